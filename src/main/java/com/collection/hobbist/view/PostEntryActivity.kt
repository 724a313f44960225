/*
 * Builds an entry-creation form from the rows the presenter returns for an item type, collects
 * each row's value and submits the result along with one uploaded image. initViews creates the
 * adapter, editMap and mustList and asks the presenter for rows; getData fills the list and
 * records which rows are required. Row taps open a picker or image chooser by input_type, and
 * AddEntryEvent delivers values typed into rows; both paths store results through setEditData.
 * Submit checks that required rows are filled and an image is chosen, then uploads the image with
 * cached or fresh credentials. When an ImageUploadSuccessEvent arrives, the image JSON is put into
 * editMap and the form is posted; uploadImageSuccess then shows a dialog and closes the screen.
 */
package com.collection.hobbist.view

import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.Constant
import com.collection.hobbist.common.adapter.AddEntryAdapter
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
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
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_post_entry.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostEntryActivity : MvpActivity<PostEntryPresenter>(), PostEntryView{

    /**
     * Log tag used when the storage endpoint is built in getImageData.
     */
    private var TAG = "PostEntryActivity"
    var adapter: AddEntryAdapter? = null
    /**
     * input_type of the row being edited, set on each tap or AddEntryEvent; setEditData(entity,
     * ...) stores only when it matches the entity's own type.
     */
    var inputType = 0
    /**
     * Becomes true only after submit passes every check, so an ImageUploadSuccessEvent that
     * arrives outside a submit posts nothing; the handler resets it to false either way.
     */
    private var isClickSubmit = false
    /**
     * File name of the picked image; it becomes the last part of the object key in postImgToAli.
     */
    var avatarName: String? = null
    /**
     * Row key of the image row; on upload success its editMap value changes from the local path to
     * the image list JSON.
     */
    var imgKey: String? = null
    /**
     * Remote URL of the image, worked out in postImgToAli before the upload starts and read in the
     * upload-success handler.
     */
    private var imageUrl: String? = null
    /**
     * The picked image's path and size; submit is refused while it is null.
     */
    var avatarInfo: PostImageInfoEntity? = null
    private var editEntity: EntryEntity? = null
    /**
     * Adapter position of the last tapped row, -1 until a row is tapped; pickers write their
     * result back to this position.
     */
    var editPosition: Int = -1
    /**
     * Row key to value. Only non-empty values are kept, so a key's presence means that row is
     * filled.
     */
    private var editMap: HashMap<String, String>? = null
    private var bottomView: View? = null
    /**
     * Tells getData to end the pull-to-refresh state, both on the first load and after a swipe.
     */
    private var isRefresh = false
    private var itemType: String? = null
    private var itemClass: String? = null
    private var mSelectorUIStyle: PictureSelectorUIStyle?=null
    private var mPictureParameterStyle: PictureParameterStyle?=null
    /**
     * Keys of required rows. A reload appends them again, and duplicates do not change the
     * containment check.
     */
    private var mustList: MutableList<String>? = null
    /**
     * Reused while it exists; closePopupWindow clears it, so the next showPop builds a new window.
     */
    private var picturePop: PopupWindow? = null
    /**
     * itemType must be in the intent, because getData and postData are called with itemType!!; a
     * missing itemClass only hides the label and is sent as an empty string.
     */
    override fun initIntentData() {
        super.initIntentData()
        if(intent != null){
            itemClass =intent.getStringExtra("intent_world_detail_name")
            itemType = intent.getStringExtra("intent_coll_world_type")
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Submitting needs every required row (those collected in mustList) to have a non-empty
        // value in editMap, plus a chosen image, before any upload starts.
        rightTxt!!.setOnClickListener {
            // Holds the toast text for whichever check failed; a passing submit returns before the
            // toast.
            var checkSubmit = ""
            // With no entries at all the content hint is shown; an empty mustList leaves isContains
            // true, so filled optional rows are enough.
            if(editMap!!.size != 0){
                // Stops at the first missing required key. With mustList [a, b] and editMap {a=x},
                // b is missing, so isContains is false and the content hint is shown.
                var isContains = true
                for (key in mustList!!) {
                    isContains = editMap!!.keys.contains(key)
                    if(!isContains)
                        break
                }
                LogUtils.i("PostEntryActivity",isContains.toString())
                if(isContains){
                    if(avatarInfo!=null) {
                        isClickSubmit = true
                        // Cached upload credentials are reused only while their Expiration parses
                        // to a time after now. Otherwise mvpPresenter.postImage runs, and
                        // getImageData later caches the new ImageResultEntity and uploads with it.
                        if (AccountManageUtils.getAliyunImgInfo() != null && AccountManageUtils.getAliyunImgInfo().Expiration != null) {
                            val date = TimeUtils.dealDateFormatReverse(AccountManageUtils.getAliyunImgInfo().Expiration)
                            if (date.time > System.currentTimeMillis())
                                postImgToAli(AccountManageUtils.getAliyunImgInfo())
                            else
                                mvpPresenter.postImage()
                        } else
                            mvpPresenter.postImage()
                        // Returning here skips the toast; the rest of the submit continues when
                        // the upload-success event arrives.
                        return@setOnClickListener
                    }else
                        checkSubmit = Res.getString(R.string.check_avatar_hint)
                }else
                    checkSubmit = Res.getString(R.string.check_content_hint)
            }else
                checkSubmit = Res.getString(R.string.check_content_hint)
            showToast(checkSubmit)

        }
        // Position, type and entity are saved before dispatch so picker callbacks write to the
        // right row: 2 opens an option list, 5 a year-month picker and 3 the image chooser, while
        // other types do nothing here.
        adapter!!.setOnItemClickListener(object : AddEntryAdapter.OnItemClickListener{
            override fun onClick(entity: EntryEntity, position: Int) {
                inputType = entity.input_type
                editPosition = position
                editEntity = entity
                when (entity.input_type) {
                    2 -> {
                        setTypeOptions(entity)
                    }
                    5 -> {
                        setTypeYearMonth(entity)
                    }

                    3 -> {
                        showPop(entity)
                    }

                }
            }
        })
        entry_recycler_view.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onLoadMore() {

            }

            // Reloads the rows; isRefresh makes getData end the refresh animation when the data
            // returns.
            override fun onRefresh() {
                isRefresh = true
                mvpPresenter.getData(itemType!!)
            }

        })

    }

    /**
     * A single-level picker over entity.options that starts at index 0. Only the first index is
     * used, so with options [A, B, C] and index 1, "B" is shown in the row and stored under
     * entity.row.
     */
    private fun setTypeOptions(entity: EntryEntity) {
        //条件选择器
        val builder = OptionsPickerBuilder(this@PostEntryActivity) { options1: Int, _: Int, _: Int, _: View? ->
            //返回的分别是三个级别的选中位置
            val tx: String = entity.options!![options1]
            adapter!!.setInputData(tx, inputType, editPosition)
            setEditData(entity,tx)
        }.isDialog(false)
            .setOutSideCancelable(false) //点击外部不消失
            .setSubmitText(Res.getString(R.string.confirm))
            .setCancelText(Res.getString(R.string.cancel_hint))
            .setSubmitColor(Res.getColor(R.color.color_7559FE))
            .setCancelColor(Res.getColor(R.color.color_7559FE))
            .setTitleBgColor(Res.getColor(R.color.white)) //标题背景颜色
            .setSelectOptions(0, 0, 0)
        // The picker is typed to String because entity.options is passed to it as its single
        // level.
        val pvOptions = builder.build<String>()
        pvOptions.setPicker(entity.options)
        pvOptions.show()
    }

    /**
     * Only the year and month wheels are shown. The chosen date is formatted by TimeUtils.getTime,
     * shown in the row and stored, and the range is limited to TimeUtils.getStartDate to
     * getEndDate.
     */
    private fun setTypeYearMonth(entity: EntryEntity){
        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val time = TimeUtils.getTime(date)
            adapter!!.setInputData(time, inputType, editPosition)
            setEditData(entity,time)
        })
            .setType(booleanArrayOf(true, true, false, false, false, false)) //分别对应年月日时分秒，默认全部显示
            .setLabel("年", "月", "", "", "", "")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setOutSideCancelable(false) //点击外部不消失
            .setSubmitText(Res.getString(R.string.confirm))//确认按钮文字
            .setCancelText(Res.getString(R.string.cancel_hint))//取消按钮文字
            .setSubmitColor(Res.getColor(R.color.color_7559FE))//确定按钮文字颜色
            .setCancelColor(Res.getColor(R.color.color_7559FE))//取消按钮文字颜色
            .setTitleBgColor(Res.getColor(R.color.white)) //标题背景颜色
            .setDate(Calendar.getInstance()) // 如果不设置的话，默认是系统时间
            .setTextXOffset(0, 0, 0, 0, 0, 0)
            .setRangDate(TimeUtils.getStartDate(), TimeUtils.getEndDate()) //起始终止年月日设定
            .setDecorView(null)
            .build()
        // Opens the picker on the current month.
        pvTime.setDate(Calendar.getInstance())
        pvTime.show()
    }

    /**
     * The inputType guard drops results from a picker whose type no longer matches the entity.
     * Empty content removes the key, so clearing a required row makes the submit check fail again.
     * Callers ignore the returned map.
     */
    private fun setEditData(entity: EntryEntity,content: String): HashMap<String,String>{
        if(inputType == entity.input_type){
            if(!StringUtils.isEmptyString(content)){
                editMap!!.put(entity.row,content)
            }else{
                if (editMap!!.containsKey(entity.row)) {
                    editMap!!.remove(entity.row)
                }
            }
        }
        return editMap!!
    }

    /**
     * Same store-or-remove rule without the type guard; it is used for the image row, whose value
     * is JSON rather than picker text.
     */
    private fun setEditData(key: String, content: String): HashMap<String,String>{
        if(!StringUtils.isEmptyString(content)){
            editMap!!.put(key,content)
        }else{
            if (editMap!!.containsKey(key)) {
                editMap!!.remove(key)
            }
        }
        return editMap!!
    }

    override fun initViews() {
        super.initViews()
        // Needed for both @Subscribe handlers below; onDestroy unregisters.
        EventBusUtils.register(this)
        setTitle(Res.getString(R.string.create_item))
        setBackTxt(Res.getString(R.string.cancel_hint))
        setRightMenuTxt(Res.getString(R.string.submit_title))
        setRightMenuBgColor(R.color.color_7559FE)
        setRightMenuTxtColor(Res.getColor(R.color.white))
        // The item class label is hidden when no class was passed in.
        if (!StringUtils.isEmptyString(itemClass)) {
            entry_add_txt.text = itemClass
        }else
            entry_add_txt.visibility = View.GONE
        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle()
        mPictureParameterStyle = PictureParameterStyleUtil.getDefaultStyle()
        adapter = AddEntryAdapter(baseContext)
        entry_recycler_view.layoutManager = LinearLayoutManager(baseContext)
        entry_recycler_view.adapter = adapter
        // editMap and mustList must exist before getData runs, because the presenter callback
        // fills mustList.
        editMap = HashMap()
        mustList = ArrayList()
        // Setting isRefresh makes the first getData call end the list's refresh state as a
        // pull-to-refresh would.
        isRefresh = true
        mvpPresenter.getData(itemType!!)
    }
    override fun createPresenter(): PostEntryPresenter {
        return PostEntryPresenter(this)
    }

    /**
     * An empty list shows noneView as a header. It is removed first so repeated empty loads do not
     * stack a second copy, and any non-empty load removes it.
     */
    override fun getData(data: List<EntryEntity>) {
        if(isRefresh) {
            isRefresh = false
            entry_recycler_view.refreshComplete()
        }
        adapter!!.setData(data)
        // Required keys are collected only from non-empty results, so with no rows mustList stays
        // empty and the editMap size check blocks submit.
        if(data.size == 0) {
            entry_recycler_view.removeHeaderView(noneView)
            entry_recycler_view.addHeaderView(noneView)
        }else{
            for (item in data) {
                // optional == 0 marks a row as required; its key goes into mustList for the submit
                // check.
                if(item.optional == 0){
                    mustList!!.add(item.row)
                }
            }
            entry_recycler_view.removeHeaderView(noneView)
        }
    }

    /**
     * Shows the presenter's failure message.
     */
    override fun getDataFail(msg: String?) {
        showToast(msg)
    }

    override fun getImageData(data: ImageResultEntity) {
        AccountManageUtils.setAliyunImgInfo(JsonUtils.toJson(data))
        val endpoint = String.format("https://oss-%1\$s.aliyuncs.com", data.region)
        LogUtils.i(TAG, "endPoint = $endpoint")
        initOSS(data, endpoint)
        postImgToAli(data)
    }

    /**
     * After upload and post succeed, the only way out of the dialog is its button, which closes
     * this screen.
     */
    override fun uploadImageSuccess() {
        showMsgDialog(Res.getString(R.string.reviewing_hing), false
        ) { v: View? ->
            dismissMsgDialog()
            finish()
        }
    }

    /**
     * inputType is taken from the event's own entry, so the type guard in setEditData always
     * passes and typed values are stored or cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AddEntryEvent){
        inputType = event.entry.input_type
        setEditData(event.entry,event.content)
    }

    /**
     * The image must already be uploaded here, because its remote URL goes into the posted data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ImageUploadSuccessEvent){
        if(isClickSubmit) {
            val imgList: MutableList<PostImageInfoEntity> = ArrayList()
            val localPath = avatarInfo?.img_url
            if (avatarInfo != null)
                // The local file path is replaced with the remote URL worked out in postImgToAli
                // while the image row is serialized, and put back so a resubmit uploads the file.
                avatarInfo!!.img_url = imageUrl
            // The image row holds a list with one element, the chosen picture.
            imgList.add(avatarInfo!!)
            LogUtils.i("PostEntryActivity","onEventMainThread imgList = " + JsonUtils.toJson(imgList))
            // This replaces the local path stored under imgKey when the picture was picked.
            setEditData(imgKey!!, JsonUtils.toJson(imgList))
            avatarInfo!!.img_url = localPath
            // Posts the whole editMap; a missing itemClass is sent as an empty string.
            mvpPresenter.postData(itemType!!,itemClass ?: "",editMap!!)
        }
        isClickSubmit = false
    }

    /**
     * Needs at least two parts from StringUtils.getSplitData(bucket_path); with fewer, nothing is
     * uploaded.
     */
    private fun postImgToAli(data: ImageResultEntity) {
        val pathBucketName = StringUtils.getSplitData(data.bucket_path)
        if (pathBucketName.size > 1) {
            val aliOssBasicUrl = System.getProperty("hobbist.oss.endpoint")?.let { "$it/${pathBucketName[0]}" } ?: String.format("https://%1\$s.oss-%2\$s.aliyuncs.com", pathBucketName[0], data.region)
            AccountManageUtils.setAliyunUrl(aliOssBasicUrl)
            // The second part of bucket_path, the user id and avatarName fill
            // Constant.ALI_IMG_END_URL to build the object key.
            val objectKey = String.format(Constant.ALI_IMG_END_URL, pathBucketName[1], AccountManageUtils.getStringUid(), avatarName)
            imageUrl = "$aliOssBasicUrl/$objectKey"
            // Gallery permission is requested before the local file is read. If permission is
            // denied, nothing is uploaded and no data is posted.
            PermissionHelper.getInstance().requestGallery(this, object : PermissionHelper.PermissionListener {
                override fun onPermissionsGranted() {
                    uploadImg(objectKey, avatarInfo!!.img_url!!)
                }

                override fun onPermissionsDenied() {}
            })
        }
    }

    /**
     * bottomView is inflated once and kept. The window is rebuilt only after closePopupWindow
     * clears it. The click listener is set again on each call so it captures the current entity.
     */
    private fun showPop(entity: EntryEntity){
        if (bottomView == null) {
            bottomView = View.inflate(this, R.layout.layout_choose_pickture, null)
        }
        if (picturePop == null) {
            picturePop = PopWindowUtils.buildPopWindow(bottomView!!, true)
            // Also covers dismissal by touching outside the window, hiding the background layer
            // that is shown while the window is open.
            picturePop!!.setOnDismissListener {
                picturePop!!.dismiss()
                base_bg_layout.visibility = View.GONE
            }
        }
        val topCpButton = bottomView!!.findViewById<TextView>(R.id.choose_picture_album)
        val centerCpButton = bottomView!!.findViewById<TextView>(R.id.choose_picture_camera)
        val bottomCpButton = bottomView!!.findViewById<TextView>(R.id.choose_picture_cancel)
        base_bg_layout.visibility = View.VISIBLE
        picturePop!!.showAtLocation(post_entry_parent_layout, Gravity.BOTTOM, 0, 0)
        val clickListener = View.OnClickListener { view: View ->
            when (view.id) {
                R.id.choose_picture_album -> { //相册
                    showAlbum(entity)
                }

                R.id.choose_picture_camera -> { //拍照
                    PictureSelector
                        .create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(object : OnResultCallbackListener<LocalMedia>{
                            // Only the first result is used. Size, row key and name are saved, but
                            // the row display and editMap are updated only for a non-empty path.
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                if (result != null && result.size > 0) {
                                    if (result[0] != null) {
                                        val path = result[0].realPath
                                        if (avatarInfo == null) {
                                            avatarInfo = PostImageInfoEntity()
                                        }
                                        avatarInfo!!.img_url = path
                                        avatarInfo!!.height = result[0].height.toString()
                                        avatarInfo!!.width = result[0].width.toString()
                                        imgKey = entity.row
                                        avatarName = result[0].fileName
                                        if (!StringUtils.isEmptyString(path)) {
                                            adapter!!.setInputData(path, inputType, editPosition)
                                            setEditData(entity,path)
                                        }
                                    }
                                }
                            }

                            override fun onCancel() {}
                        })
                }
                R.id.choose_picture_cancel -> {
                }
            }
            // Runs for all three buttons, right after the chooser or camera is launched, so the
            // sheet is gone before any result comes back.
            closePopupWindow()
        }
        topCpButton.setOnClickListener(clickListener)
        centerCpButton.setOnClickListener(clickListener)
        bottomCpButton.setOnClickListener(clickListener)
    }

    //相册
    private fun showAlbum(entity: EntryEntity) {
        //单选图片
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureUIStyle(mSelectorUIStyle)
            .setLanguage(CollecWorldApplication.app.shareHelper!!.getSharedPreference("save_language", 0) as Int)
            .isPageStrategy(false)//是否开启分页策略
            .isMaxSelectEnabledMask(true)//选择数到了最大阀值列表是否启用蒙层效果
            .imageSpanCount(4)//每行显示个数 int
            .isReturnEmpty(false)//未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
            .isNotPreviewDownload(false)//是否在点击预览图片的时候可以下载 true or false
            .isOriginalImageControl(false)
            .isDisplayOriginalSize(false)
            .isEditorImage(false)
            .selectionMode(PictureConfig.SINGLE)//单选
            .isPreviewImage(true)
            .isCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Single selection, so only the first result matters. Unlike the camera path,
                // avatarInfo is created and filled only when the path is non-empty.
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result != null && result.size > 0) {
                        if (result[0] != null) {
                            val path = result[0].realPath
                            avatarName = result[0].fileName
                            if (!StringUtils.isEmptyString(path)) {
                                if(avatarInfo == null)
                                    avatarInfo = PostImageInfoEntity()
                                avatarInfo!!.img_url = path
                                avatarInfo!!.height = result[0].height.toString()
                                avatarInfo!!.width = result[0].width.toString()
                                imgKey = entity.row
                                setEditData(entity,path)
                                adapter!!.setInputData(path, inputType, editPosition)
                            }
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * The progress dialog appears only while the list is empty, so reloading over visible rows
     * shows no dialog.
     */
    override fun showLoading() {
        if(adapter!=null && adapter!!.itemCount == 0)
            showProgressDialog()
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    /**
     * The window is cleared only if it was showing, so the next showPop builds it again.
     */
    private fun closePopupWindow(){
        if (picturePop != null) {
            if (picturePop!!.isShowing) {
                picturePop!!.dismiss()
                base_bg_layout.visibility = View.GONE
                picturePop = null
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_post_entry
    }

    /**
     * Pairs with the registration in initViews so the event bus stops delivering to this finished
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

}
