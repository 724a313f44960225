/*
 * Collects the field values for a new collection item and posts them. The presenter supplies the
 * fields as a list of EntryEntity rows, and the adapter shows them in a list. Tapping a row opens
 * an options picker, an image-source popup or a year-month picker, depending on input_type; typed
 * values arrive as AddEntryEvent on the event bus. Every value lands in editMap, keyed by row.
 * Submit checks editMap against the required rows in mustList and needs a picked image. It then
 * uploads the image to OSS with either cached credentials or new ones from the presenter. Only
 * when a submit is pending does the ImageUploadSuccessEvent handler post the map;
 * uploadImageSuccess then shows the review dialog and closes the screen.
 */
package com.collection.hobbist.view

import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.Constant
import com.collection.hobbist.common.adapter.AddEntryAdapter
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.PermissionHelper
import com.collection.hobbist.common.utils.PopWindowUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.TimeUtils
import com.collection.hobbist.common.utils.event.AddEntryEvent
import com.collection.hobbist.common.utils.event.ImageUploadSuccessEvent
import com.collection.hobbist.common.utils.pictureUtils.GlideEngine
import com.collection.hobbist.common.utils.pictureUtils.PictureParameterStyleUtil
import com.collection.hobbist.entity.EntryEntity
import com.collection.hobbist.entity.ImageResultEntity
import com.collection.hobbist.entity.PostImageInfoEntity
import com.collection.hobbist.presenter.postEntry.PostEntryPresenter
import com.collection.hobbist.presenter.postEntry.PostEntryView
import com.collection.hobbist.view.base.MvpActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureSelectorUIStyle

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostEntrySecondActivity() : MvpActivity<PostEntryPresenter>(), PostEntryView {
    override fun createPresenter() = PostEntryPresenter(this)
    /**
     * Holds the image-source popup while it is open; closePopupWindow sets it back to null so the
     * next showPop builds a new one.
     */
    private var picturePop: PopupWindow? = null

    /**
     * Set to the tapped row's input_type, or to the event entry's type, just before a value is
     * stored; setEditData(EntryEntity, String) stores only when this matches the entry's
     * input_type.
     */
    var inputType = 0
    private var itemType: String? = null
    private var itemClass: String? = null
    /**
     * Row key to entered text for every filled field; a value that is cleared removes its key, so
     * that row counts as missing again at submit.
     */
    private var editMap: HashMap<String, String>? = null
    private var editEntity: EntryEntity? = null

    /**
     * Set only by the submit button, so an ImageUploadSuccessEvent that no submit started posts
     * nothing.
     */
    private var isClickSubmit = false
    /**
     * Row keys of entries whose optional flag is 0, filled in getData.
     */
    private var mustList: MutableList<String>? = null

    private var bottomView: View? = null
    private var isRefresh: Boolean = false
    private var mSelectorUIStyle: PictureSelectorUIStyle? = null
    private var mPictureParameterStyle: PictureParameterStyle? = null

    var adapter: AddEntryAdapter? = null
    var avatarName: String? = null
    var avatarInfo: PostImageInfoEntity? = null
    /**
     * Row key of the entry that holds the picked image; the image JSON is stored under this key on
     * submit.
     */
    var imgKey: String? = null
    /**
     * Remote URL built in postImgToAli; it replaces the local path only while the data is posted.
     */
    private var imageUrl: String? = null
    private var TAG = "PostCollectionActivity"
    private var finishPop: PopupWindow? = null

    /**
     * Stays -1 until a row is tapped; pickers and image results write back to the adapter at this
     * position.
     */
    var editPosition: Int = -1

    override fun getLayoutResId(): Int {
        return R.layout.activity_post_entry
    }

    override fun initViews() {
        super.initViews()
        //注册事件总线
        EventBusUtils.register(this)
        setTitle(Res.getString(R.string.create_item))
        setBackTxt(Res.getString(R.string.cancel_hint))
        setRightMenuTxt(Res.getString(R.string.submit_title))

        setRightMenuBgColor(R.color.color_7559FE)
        setRightMenuTxtColor(Res.getColor(R.color.white))
        // With both values present the header reads "type / class", e.g. itemType "Coins" and
        // itemClass "Silver" give "Coins / Silver"; if either is empty the header is hidden.
        if (StringUtils.isEmptyString(itemType)
            || StringUtils.isEmptyString(itemClass)
        ) {
            findViewById<TextView>(R.id.entry_add_txt).visibility = View.GONE
        } else {
            val text = itemType + " / " + itemClass
            findViewById<TextView>(R.id.entry_add_txt).text = text
        }
        // editMap and mustList are created before the first load, since getData adds required rows
        // to mustList.
        editMap = HashMap()
        mustList = ArrayList()

        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle()
        mPictureParameterStyle = PictureParameterStyleUtil.getDefaultStyle()

        adapter = AddEntryAdapter(baseContext)
        val recyclerView = findViewById<XRecyclerView>(R.id.entry_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(baseContext)
        recyclerView.setAdapter(adapter)
        recyclerView.setLoadingMoreEnabled(false)
        // Marks the first load like a pull-to-refresh, so getData calls refreshComplete on the
        // list.
        isRefresh = true
        mvpPresenter.getNewData(itemType!!)
    }

    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            // Both extras must be read before initViews, which uses itemType for the first
            // getNewData call.
            itemClass = intent.getStringExtra("intent_world_detail_name")
            itemType = intent.getStringExtra(
                "intent_coll_world_type"
            )
        }
    }

    override fun initListeners() {
        super.initListeners()
        rightTxt!!.setOnClickListener {
            // Submission needs at least one filled field, every row in mustList present in
            // editMap, and a picked image. Each failure shows its own hint.
            if (editMap!!.size != 0) {
                var flag = true
                // Stops at the first required row that is missing. If mustList is empty, flag
                // stays true, so the filled entries are enough.
                for (key in mustList!!) {
                    flag = editMap!!.keys.contains(key)
                    if (!flag) {
                        break
                    }
                }
                val alarm: String
                if (flag) {
                    if (avatarInfo != null) {
                        // Marks this upload as started by submit; the event handler checks the
                        // flag and resets it.
                        isClickSubmit = true
                        // Reuse the cached upload credentials while they have not expired
                        if (AccountManageUtils.getAliyunImgInfo() != null
                            && AccountManageUtils.getAliyunImgInfo().Expiration != null
                            && TimeUtils.dealDateFormatReverse(AccountManageUtils.getAliyunImgInfo().Expiration)!!.time > System.currentTimeMillis()
                        ) {
                            postImgToAli(
                                AccountManageUtils.getAliyunImgInfo()
                            )
                        } else {
                            // With no credentials, or ones whose Expiration is not in the future,
                            // the presenter fetches new ones; they come back through getImageData.
                            mvpPresenter.postImage()
                        }
                    } else {
                        alarm = Res.getString(R.string.check_avatar_hint)
                        showToast(alarm)
                    }
                } else {
                    alarm = Res.getString(R.string.check_content_hint)
                    showToast(alarm)
                }
            } else {
                val alarm = Res.getString(R.string.check_content_hint)
                showToast(alarm)
            }
        }

        adapter!!.setOnItemClickListener(object : AddEntryAdapter.OnItemClickListener {
            override fun onClick(entryEntity: EntryEntity, position: Int) {
                inputType = entryEntity.input_type
                editEntity = entryEntity
                editPosition = position
                // Type 2 opens a single-level options picker, 3 the image-source popup and 5 a
                // year-month picker; a tap on any other input type only records the type, entity
                // and position.
                when (entryEntity.input_type) {
                    2 -> {
                        setTypeOptions(entryEntity)
                    }
                    3 -> {
                        showPop(entryEntity)
                    }
                    5 -> {
                        setTypeYearMonth(entryEntity)
                    }
                }
            }
        })
        findViewById<XRecyclerView>(R.id.entry_recycler_view).setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A pull-to-refresh reloads the fields for the same itemType; getData then ends
                // the refresh animation.
                isRefresh = true
                mvpPresenter.getNewData(itemType!!)
            }

            override fun onLoadMore() {
            }

        })
    }

    private fun closePopupWindow() {
        // Acts only when the popup is showing; it also hides the dim background layer and drops
        // the reference so showPop creates a fresh popup.
        if (null != picturePop) {
            if (picturePop!!.isShowing) {
                picturePop!!.dismiss()
                findViewById<LinearLayout>(R.id.base_bg_layout).visibility = View.GONE
                picturePop = null
            }
        }
    }

    private fun setTypeOptions(entryEntity: EntryEntity?) {
        val pvOptions =
            OptionsPickerBuilder(this@PostEntrySecondActivity, OnOptionsSelectListener { option1, option2, options3, v ->
                val data = entryEntity!!.options.get(option1)
                setEditData(entryEntity, data)
                //选择数据后回调(edittext存在多个)
                adapter!!.setInputData(
                    data,
                    inputType,
                    editPosition
                )
            })
                .isDialog(
                    false
                )
                .setOutSideCancelable(false)
                .setSubmitText(Res.getString(R.string.confirm))
                .setCancelText(Res.getString(R.string.cancel_hint))
                .setSubmitColor(Res.getColor(R.color.color_7559FE))
                .setCancelColor(Res.getColor(R.color.color_7559FE))
                .setTitleBgColor(Res.getColor(R.color.white))
                .setSelectOptions(0, 0, 0)
                .build<String>()
        pvOptions.setPicker(entryEntity!!.options)
        pvOptions.show()
    }

    private fun postImgToAli(data: ImageResultEntity?) {
        val splitData = StringUtils.getSplitData(data!!.bucket_path)
        // If the bucket path splits into fewer than two parts, no URL is built and nothing is
        // uploaded.
        if (splitData.size > 1) {
            //生成aliyunUrl
            val aliyunUrl =
                System.getProperty("hobbist.oss.endpoint")?.let { "$it/${splitData[0]}" } ?: String.format("https://%1\$s.oss-%2\$s.aliyuncs.com", splitData[0], data.region)
            AccountManageUtils.setAliyunUrl(aliyunUrl)
            //生成imageUrl
            val uploadFileName =
                String.format(
                    Constant.ALI_IMG_END_URL,
                    splitData[1],
                    AccountManageUtils.getStringUid(),
                    avatarName
                )
            imageUrl = "$aliyunUrl/$uploadFileName"
            // The local file is uploaded only after gallery permission is granted; a denial leaves
            // isClickSubmit set and posts nothing.
            PermissionHelper.getInstance()
                .requestGallery(this@PostEntrySecondActivity, object : PermissionHelper.PermissionListener {
                    override fun onPermissionsGranted() {
                        uploadImg(uploadFileName, avatarInfo!!.img_url)
                    }

                    override fun onPermissionsDenied() {
                    }
                })
        }

    }

    private fun setTypeYearMonth(entryEntity: EntryEntity?) {
        val pvTime = TimePickerBuilder(
            this@PostEntrySecondActivity,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val time = TimeUtils.getTime(date)
                    adapter!!.setInputData(time, inputType, editPosition)
                    setEditData(entryEntity!!, time)
                }

            }
        )
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "", "", "", "")
            .isCenterLabel(false)
            .setOutSideCancelable(false)
            .setSubmitText(Res.getString(R.string.confirm))
            .setCancelText(Res.getString(R.string.cancel_hint))
            .setSubmitColor(Res.getColor(R.color.color_7559FE))
            .setCancelColor(Res.getColor(R.color.color_7559FE))
            .setTitleBgColor(Res.getColor(R.color.white))
            .setDate(Calendar.getInstance())
            .setTextXOffset(0, 0, 0, 0, 0, 0)
            .setRangDate(TimeUtils.getStartDate(), TimeUtils.getEndDate())
            .setDecorView(null)
            .build()
        // Opens the picker on the current month each time it is shown.
        pvTime.setDate(Calendar.getInstance())
        pvTime.show()
    }

    override fun showLoading() {
        // The progress dialog appears only while the list is empty, so a refresh of a filled list
        // shows just the list's own refresh header.
        if (adapter != null) {
            if (adapter!!.itemCount == 0) {
                showProgressDialog()
            }
        }
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    override fun getData(data: List<EntryEntity>) {
        // Replaces the rows shown; editMap keeps any values already entered under their row keys.
        adapter!!.setData(data)
        if (isRefresh) {
            isRefresh = false
            findViewById<XRecyclerView>(R.id.entry_recycler_view).refreshComplete()
        }

        // noneView is removed before it is added, so repeated empty loads never stack two copies
        // of the header.
        if (data.size == 0) {
            findViewById<XRecyclerView>(R.id.entry_recycler_view).removeHeaderView(noneView)
            findViewById<XRecyclerView>(R.id.entry_recycler_view).addHeaderView(noneView)
        } else {
            for (entity in data) {
                if (entity.optional == 0) {
                    // mustList is never cleared, so a pull-to-refresh adds the same required rows
                    // again. Duplicates do not change the containment check.
                    mustList!!.add(entity.row)
                }
            }
            findViewById<XRecyclerView>(R.id.entry_recycler_view).removeHeaderView(noneView)
        }
    }

    override fun getDataFail(msg: String?) {
        showToast(msg)
    }

    override fun getImageData(data: ImageResultEntity) {
        // Stores the new credentials as JSON; the submit handler checks
        // getAliyunImgInfo().Expiration on later submits before asking for new ones.
        AccountManageUtils.setAliyunImgInfo(JsonUtils.toJson(data))
        //拼接地址
        val aliyunUrl = String.format("https://oss-%1\$s.aliyuncs.com", data.region)
        //初始化AliOSS配置
        initOSS(data, aliyunUrl)
        postImgToAli(data)
    }

    override fun uploadImageSuccess() {
        // Shown after the post succeeds; the dialog has no cancel option, and its button closes
        // the dialog and finishes the activity.
        showMsgDialog(Res.getString(R.string.reviewing_hing), false,
            View.OnClickListener {
                dismissMsgDialog()
                finish()
            })

    }

    private fun showPop(entryEntity: EntryEntity?) {
        // The popup content view is inflated once and reused; only the PopupWindow itself is
        // rebuilt after closePopupWindow.
        if (bottomView == null) {
            bottomView = View.inflate(this, R.layout.layout_choose_pickture, null)
        }

        if (null == picturePop) {
            picturePop = PopWindowUtils.buildPopWindow(bottomView!!, true)
            // Hides the dim background layer when the popup is dismissed by any means, including a
            // touch outside it.
            picturePop!!.setOnDismissListener {
                picturePop!!.dismiss()
                findViewById<LinearLayout>(R.id.base_bg_layout).visibility = View.GONE
            }
        }

        val album = bottomView?.findViewById<TextView>(R.id.choose_picture_album)
        val camera = bottomView?.findViewById<TextView>(R.id.choose_picture_camera)
        val cancel = bottomView?.findViewById<TextView>(R.id.choose_picture_cancel)
        findViewById<LinearLayout>(R.id.base_bg_layout).visibility = View.VISIBLE
        picturePop?.showAtLocation(
            findViewById<LinearLayoutCompat>(R.id.post_entry_parent_layout), Gravity.BOTTOM,
            0, 0
        )
        // One listener serves all three buttons; it starts the album or camera selector by view id
        // and then always closes the popup, so cancel only closes it.
        val onClickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.choose_picture_album -> showAlbum(entryEntity)
                R.id.choose_picture_camera -> {
                    PictureSelector.create(this@PostEntrySecondActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                // An empty or missing camera result leaves avatarInfo, the adapter
                                // and editMap unchanged.
                                if (null == result || result.size <= 0 || result[0] == null) {
                                    return
                                }
                                val avatar = result[0].realPath
                                // The row key is recorded before the path check, so a result with
                                // an empty path still changes imgKey while nothing else is stored.
                                imgKey = entryEntity!!.row
                                if (!StringUtils.isEmptyString(avatar)) {
                                    if (avatarInfo == null) {
                                        avatarInfo =
                                            PostImageInfoEntity()
                                    }
                                    avatarInfo?.img_url = avatar
                                    avatarInfo?.height = result[0].height.toString()
                                    avatarInfo?.width = result[0].width.toString()

                                    // The file name becomes the last part of the upload file name
                                    // in postImgToAli.
                                    avatarName = result[0].fileName
                                    adapter!!.setInputData(avatar, inputType, editPosition)
                                    setEditData(entryEntity, avatar)
                                }
                            }

                            override fun onCancel() {
                            }

                        })
                }
                R.id.choose_picture_cancel -> {
                }
            }
            closePopupWindow()
        }

        album!!.setOnClickListener(onClickListener)
        camera!!.setOnClickListener(onClickListener)
        cancel!!.setOnClickListener(onClickListener)
    }

    private fun showAlbum(entryEntity: EntryEntity?) {
        PictureSelector.create(this@PostEntrySecondActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureUIStyle(mSelectorUIStyle)
            .setLanguage(CollecWorldApplication.app.shareHelper!!.getSharedPreference("save_language",
                0
            ) as Int)
            .isPageStrategy(false)
            .isMaxSelectEnabledMask(true)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .isNotPreviewDownload(false)
            .isOriginalImageControl(false)
            .isDisplayOriginalSize(false)
            .isEditorImage(false)
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {

                }

                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A cancelled pick, an empty list or an empty realPath returns early and keeps
                    // the previous image.
                    if (null == result || result.size <= 0 || result[0] == null || StringUtils.isEmptyString(result[0].realPath)) {
                        return
                    }
                    val avatar = result[0].realPath
                    avatarName = result[0].fileName
                    imgKey = entryEntity!!.row

                    if (avatarInfo == null) {
                        avatarInfo =
                            PostImageInfoEntity()
                    }
                    avatarInfo?.img_url = avatar
                    avatarInfo?.height = result[0].height.toString()
                    avatarInfo?.width = result[0].width.toString()

                    // An empty path has already returned above, so avatarInfo is only filled for a
                    // picked file.
                    if (!StringUtils.isEmptyString(avatar)) {
                        adapter!!.setInputData(avatar, inputType, editPosition)
                        setEditData(entryEntity, avatar)
                    }
                }
            })
    }


    /**
     * Stores a non-empty value under the entry's row; an empty one removes the row. Both happen
     * only when inputType matches the entry, so callers set inputType first.
     */
    private fun setEditData(entryEntity: EntryEntity?, content: String) {
        if (inputType == entryEntity!!.input_type) {
            if (!StringUtils.isEmptyString(content)) {
                editMap!![entryEntity.row] = content
            } else {
                if (editMap!!.containsKey(entryEntity.row)) {
                    editMap!!.remove(entryEntity.row)
                }
            }
        }
    }

    /**
     * Same store-or-remove rule as the overload above, but without the inputType check; used for
     * the image row, whose key comes from imgKey.
     */
    private fun setEditData(key: String, content: String): HashMap<String, String>? {
        if (!StringUtils.isEmptyString(content)) {
            editMap!![key] = content
        } else {
            if (editMap!!.containsKey(key)) {
                editMap!!.remove(key)
            }
        }
        return editMap
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消注册事件总线
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AddEntryEvent) {
        // Sets inputType from the event's entry, so the type check in setEditData always passes
        // for typed values.
        inputType = event.entry.input_type
        setEditData(event.entry, event.content)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ImageUploadSuccessEvent) {
        // Only a submit sets the flag; any other upload event just resets it below.
        if (isClickSubmit) {
            var urlInfo: MutableList<PostImageInfoEntity> = ArrayList()
            // The local file path is replaced with the remote URL built in postImgToAli just
            // before posting, and put back afterwards so a resubmit uploads the file again.
            val localPath = avatarInfo!!.img_url
            avatarInfo!!.img_url = imageUrl
            urlInfo.add(avatarInfo!!)
            // The image row stores a JSON list that holds one PostImageInfoEntity with the remote
            // URL, width and height.
            setEditData(imgKey!!, JsonUtils.toJson(urlInfo))
            avatarInfo!!.img_url = localPath
            // A missing itemClass is posted as an empty string; itemType must be present.
            mvpPresenter.postData(itemType!!, itemClass ?: "", editMap!!)
        }
        isClickSubmit = false
    }
}
