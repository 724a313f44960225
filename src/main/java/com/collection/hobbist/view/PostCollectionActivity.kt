/*
 * Runs the screen where a user writes a collection post with up to nine images, picked from the
 * gallery or camera, reordered by dragging and deleted by dropping them on a delete zone. Pressing
 * submit stores the text in editMap. It then either reuses cached image-upload info whose
 * Expiration is still in the future or asks the presenter for it, in which case getData receives
 * the fresh info and starts the upload. postAliYunImg builds one PostImageInfoEntity per selected
 * image and uploads each file. Each ImageUploadSuccessEvent is counted, and once the count reaches
 * the number of entities, editMap goes to presenter.postData and uploadSuccess closes the screen.
 * initListeners uses the adapter through !!, so it depends on initViews having created it.
 */
package com.collection.hobbist.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Canvas
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.Constant
import com.collection.hobbist.common.adapter.GridImageAdapter
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.PermissionHelper
import com.collection.hobbist.common.utils.PopWindowUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.TimeUtils
import com.collection.hobbist.common.utils.event.ImageUploadSuccessEvent
import com.collection.hobbist.common.utils.pictureUtils.DragListener
import com.collection.hobbist.common.utils.pictureUtils.GlideEngine
import com.collection.hobbist.common.utils.pictureUtils.PictureParameterStyleUtil
import com.collection.hobbist.entity.ImageResultEntity
import com.collection.hobbist.entity.PostImageInfoEntity
import com.collection.hobbist.presenter.postCollection.PostCollectionPresenter
import com.collection.hobbist.presenter.postCollection.PostCollectionView
import com.collection.hobbist.view.base.MvpActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.manager.PictureCacheManager
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.imagepicker.view.GridSpacingItemDecoration

import java.util.Collections

import kotlinx.android.synthetic.main.activity_post_collection.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发布藏品
 */
class PostCollectionActivity: MvpActivity<PostCollectionPresenter>(), PostCollectionView {
    /**
     * Owns the image list shown in the grid; its data is what gets previewed, reordered, deleted
     * and finally uploaded.
     */
    var adapter: GridImageAdapter? = null
    /**
     * Snapshot of the adapter data taken when submit is pressed; postAliYunImg and the upload
     * callbacks read it by index.
     */
    private var selectList: MutableList<LocalMedia>? = null
    /**
     * Counts ImageUploadSuccessEvent deliveries and is reset to 0 once it matches
     * imgALiYunAddressList.size.
     */
    private var upLoadCount: Int = 0 //图片上传成功的张数
    /**
     * Set to the grid position of the last tapped image.
     */
    private var picturePosition: Int = -1
    private var itemName: String? = null
    private var itemClass: String? = null
    private var itemType: String? = null
    /**
     * Passed unchanged to presenter.postData as the id the post is attached to.
     */
    private var itemId: String? = null
    /**
     * Set on submit and cleared after postData, so upload events are only turned into a post while
     * a submit is in progress.
     */
    private var isClickSubmit: Boolean = false

    private var mSelectorUIStyle: PictureSelectorUIStyle? = null
    private var mPictureParameterStyle: PictureParameterStyle? = null

    private var mItemTouchHelper: ItemTouchHelper? = null
    private var mDragListener: DragListener? = null
    /**
     * needScaleBig lets onChildDraw enlarge a dragged item once per long press, and needScaleSmall
     * allows it to shrink back. isUpward is set when the drag is released, so a drop inside the
     * delete zone deletes the item.
     */
    private var needScaleBig = true //需要放大
    private var needScaleSmall = true //需要缩小
    private var isUpward = false // 是否需要上滑

    override fun getLayoutResId(): Int {
        return R.layout.activity_post_collection
    }

    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            // All four extras may be absent; itemName, itemClass and itemType only feed the
            // breadcrumb text.
            itemName = intent.getStringExtra("intent_world_detail_name")
            itemClass = intent.getStringExtra("intent_world_detail_class")
            itemType = intent.getStringExtra("intent_world_detail_type")
            itemId = intent.getStringExtra("intent_world_detail_id")
        }
    }

    override fun initViews() {
        super.initViews()
        EventBusUtils.register(this)
        setTitle(Res.getString(R.string.post_collec_title))
        setBackTxt(Res.getString(R.string.cancel_hint))
        setRightMenuTxt(Res.getString(R.string.submit_title))
        setRightMenuBgColor(R.color.color_407559FE)
        setRightMenuTxtColor(Res.getColor(R.color.white))
        // Both collections must exist before any submit, because postAliYunImg and setEditData
        // dereference them with !!.
        imgALiYunAddressList = java.util.ArrayList()
        editMap = HashMap()

        // The breadcrumb reads "type / class / name" and is shown only when all three parts are
        // non-empty; otherwise its view is removed from layout.
        if (!StringUtils.isEmptyString(itemClass)&&!StringUtils.isEmptyString(itemType)&&!StringUtils.isEmptyString(itemName)) {
            val add = "$itemType / $itemClass / $itemName"
            post_coll_add_txt.text = add
        } else {
            post_coll_add_txt.visibility = View.GONE
        }

        // Three columns with 8dp spacing; the same span of 3 is given to the spacing decoration so
        // the gaps line up.
        val manager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) //网格布局
        post_coll_recycler.layoutManager = manager
        val itemDecoration = GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8f), false) //图片间距
        post_coll_recycler.addItemDecoration(itemDecoration)
        // The adapter calls the lambda to open the album/camera chooser, and setSelectMax caps the
        // grid at nine images.
        adapter = GridImageAdapter(baseContext) { showPop() }
        adapter?.setSelectMax(9)
        post_coll_recycler.adapter = adapter
        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle()
        mPictureParameterStyle = PictureParameterStyleUtil.getDefaultStyle()
        // Fades the delete label to 0.7 alpha when not armed and shows it only while a drag is in
        // progress.
        mDragListener = object : DragListener {
            override fun deleteState(isDelete: Boolean) {
                tv_delete_text.alpha = if (isDelete) 1f else 0.7f
            }

            override fun dragState(isStart: Boolean) {
                tv_delete_text.visibility = if (isStart) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        //提交
        rightTxt!!.setOnClickListener {
            // Submit needs more than one adapter item; otherwise the check_avatar_hint toast is
            // shown and nothing is sent.
            if (adapter!!.itemCount>1){
                selectList = adapter!!.data
                isClickSubmit = true
                // The post text is stored before any upload starts, so it is already in editMap
                // when the last upload event calls postData.
                editMap!![contentKey] = post_coll_edit.text.toString()
                // Cached upload info is reused only when it exists, has an Expiration, and that
                // parsed time is later than now; in every other case the presenter is asked again.
                if (AccountManageUtils.getAliyunImgInfo()!=null&&AccountManageUtils.getAliyunImgInfo().Expiration !=null) {
                    val dateFormat = TimeUtils.dealDateFormatReverse(AccountManageUtils.getAliyunImgInfo().Expiration)
                    if (dateFormat.time> System.currentTimeMillis()) {
                        postAliYunImg(AccountManageUtils.getAliyunImgInfo())
                    } else {
                        mvpPresenter.postCollection()
                    }
                } else {
                    mvpPresenter.postCollection()
                }
            } else {
                showToast(Res.getString(R.string.check_avatar_hint))
            }
        }
        // Submit starts disabled; the text watcher and a non-empty image pick enable it and switch
        // the button to the solid color.
        rightTxt!!.isClickable = false

        //编辑框监听
        post_coll_edit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Clearing the text disables submit again even if images are already selected.
                if (!StringUtils.isEmptyString(s.toString())){
                    rightTxt!!.isClickable = true
                    setRightMenuBgColor(R.color.color_7559FE)
                } else if (StringUtils.isEmptyString(s.toString())){
                    rightTxt!!.isClickable = false
                    setRightMenuBgColor(R.color.color_407559FE)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        //图片点击
        adapter!!.setOnItemClickListener { v: View?, position: Int ->
            picturePosition = position
            // Opens a full-screen preview of the whole image list starting at the tapped position,
            // with downloading from the preview allowed.
            PictureSelector.create(this)
                .setPictureStyle(mPictureParameterStyle)
                .isOriginalImageControl(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isNotPreviewDownload(false)
                .openExternalPreview(position, adapter!!.data)
        }

        //设置拖拽监听
        adapter!!.setItemLongClickListener { viewHolder, pos, v ->
            needScaleBig = true
            // Re-arming both scale flags on each long press makes the next onChildDraw enlarge the
            // item once.
            needScaleSmall = true
            val size = adapter!!.data.size
            // Any held item may be dragged, except that when the data holds exactly nine entries
            // the one at the last position is not.
            if (size!=9) {
                mItemTouchHelper!!.startDrag(viewHolder)
            } else {
                //最后一个不可以拖动
                if (viewHolder.layoutPosition!=size-1) {
                    //如果不是最后一个添加按钮
                    mItemTouchHelper!!.startDrag(viewHolder)
                }
            }
        }

        // Handles drag-only gestures with no swipe. Items of TYPE_ADD are skipped by
        // getMovementFlags, onChildDraw and clearView, and onMove won't drop onto one.
        mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback(){
            override fun getAnimationDuration(recyclerView: RecyclerView, animationType: Int, animateDx: Float, animateDy: Float): Long {
                // Reached when the drag is released; it arms isUpward for the delete check and
                // allows the item to shrink back.
                needScaleSmall = true
                isUpward = true
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
            }

            // Fades any real image to 0.7 alpha as a drag cue; clearView restores it to 1.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                if (viewHolder.itemViewType!=GridImageAdapter.TYPE_ADD) {
                    viewHolder.itemView.alpha = 0.7f
                }
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                if (viewHolder.itemViewType != GridImageAdapter.TYPE_ADD) {
                    if (mDragListener == null) return
                    // The enlargement runs once per drag, and clearing needScaleSmall here keeps
                    // the item from shrinking back until the drag is released.
                    if (needScaleBig) {
                        //如果需要放大
                        viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).duration = 100
                        needScaleBig = false
                        needScaleSmall = false
                    }
                    // dY is the drag offset from the item's start. The delete zone starts at
                    // tv_delete_text.bottom minus the combined heights. With a 900px list, a 60px
                    // label and a label bottom of 1200, the threshold is 1200 - 960 = 240, so
                    // dragging 240px or more down arms deletion.
                    val height = recyclerView.height + tv_delete_text.height
                    if (dY >= tv_delete_text.bottom - height) {
                        mDragListener!!.deleteState(true)
                        // Deletion happens only after release inside the zone. The item is hidden,
                        // removed from the adapter and the flags reset, and super is skipped so
                        // the removed view isn't drawn again.
                        if (isUpward) {
                            // 拖到删除处消失
                            viewHolder.itemView.visibility = View.INVISIBLE
                            adapter!!.delete(viewHolder.adapterPosition)
                            resetState()
                            return
                        }
                    } else {
                        if (View.INVISIBLE == viewHolder.itemView.visibility) {
                            mDragListener!!.dragState(false)
                        }
                        // Outside the zone the item shrinks back to normal scale only after the
                        // drag has been released, and the delete label returns to its faded look.
                        if (needScaleSmall) {
                            viewHolder.itemView.animate().scaleX(1f).scaleY(1f).duration = 100
                        }
                        mDragListener!!.deleteState(false)
                    }
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }

            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // A null holder falls back to TYPE_ADD, so super runs only for real images.
                // dragState(true) shows the delete label as a drag begins.
                val type = viewHolder?.itemViewType ?: GridImageAdapter.TYPE_ADD
                if (type!=GridImageAdapter.TYPE_ADD) {
                    if (ItemTouchHelper.ACTION_STATE_DRAG==actionState) {
                        if (mDragListener!=null) mDragListener!!.dragState(true)
                    }
                    super.onSelectedChanged(viewHolder, actionState)
                }
            }

            // Restores alpha, refreshes the whole grid so positions match the reordered data, then
            // clears the drag and delete state.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (viewHolder.itemViewType!=GridImageAdapter.TYPE_ADD) {
                    viewHolder.itemView.alpha = 1f
                    super.clearView(recyclerView, viewHolder)
                    adapter!!.notifyDataSetChanged()
                    resetState()
                }
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                try {
                    // Moves by adjacent swaps. Dragging from 0 to 3 swaps (0,1), (1,2) and (2,3),
                    // putting the item at index 3 and shifting the others back by one. Dragging
                    // from 3 to 0 runs the mirror image downward.
                    val fromPosition = viewHolder.adapterPosition
                    val toPosition = target.adapterPosition
                    if (target.itemViewType!=GridImageAdapter.TYPE_ADD) {
                        if (fromPosition<toPosition) {
                            for (i in fromPosition until toPosition) {
                                Collections.swap(adapter!!.data, i, i + 1)
                            }
                        } else {
                            for (i in fromPosition downTo toPosition+1) {
                                Collections.swap(adapter!!.data, i, i-1)
                            }
                        }
                        // The adapter is told about the move only when the data was actually
                        // changed; a drop onto the add cell changes nothing.
                        adapter!!.notifyItemMoved(fromPosition, toPosition)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Exceptions from the swaps are only printed, and true is returned in every case.
                return true
            }
        })
        mItemTouchHelper?.attachToRecyclerView(post_coll_recycler)
    }

    /**
     * 重置拖动删除状态
     */
    private fun resetState() {
        if (mDragListener!=null) {
            mDragListener!!.deleteState(false)
            mDragListener!!.dragState(false)
        }
        // Clears isUpward so that a later drag has to be released again before it can delete.
        isUpward = false
    }

    /**
     * 显示选择图片的pop
     */
    private var bottomView: View? = null
    private var picturePop: PopupWindow? = null
    private fun showPop() {
        // The chooser view and the popup are built once and reused; closePopupWindow nulls
        // picturePop, so the next call builds a new popup around the same view.
        if (bottomView == null) {
            bottomView = View.inflate(this, R.layout.layout_choose_pickture, null)
        }
        if (picturePop == null) {
            picturePop = PopWindowUtils.buildPopWindow(bottomView!!, true)
            // Dismissing the popup in any way also hides the dimming layer that showPop makes
            // visible.
            picturePop?.setOnDismissListener{
                picturePop!!.dismiss()
                base_bg_layout.visibility = View.GONE
            }
        }
        val btnAlbum = bottomView!!.findViewById<TextView>(R.id.choose_picture_album)
        val btnCamera = bottomView!!.findViewById<TextView>(R.id.choose_picture_camera)
        val btnCancel = bottomView!!.findViewById<TextView>(R.id.choose_picture_cancel)
        // The dimming layer is shown before the popup so the two appear together at the bottom of
        // the parent layout.
        base_bg_layout.visibility = View.VISIBLE
        picturePop!!.showAtLocation(post_parent_layout, Gravity.BOTTOM, 0, 0)
        // One listener serves all three buttons, and every branch, cancel included, ends by
        // closing the popup.
        val clickListener = View.OnClickListener { v ->
            when(v.id){
                R.id.choose_picture_album ->{ showAlbum() }
                R.id.choose_picture_camera ->{
                    //照相机
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionData(adapter!!.data)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                // Both picker callbacks replace the grid with the full result.
                                // selectionData passes in the current images, so the result is the
                                // whole new selection.
                                if (result!!.size>0) {
                                    //有选中的图片
                                    rightTxt!!.isClickable = true
                                    setRightMenuBgColor(R.color.color_7559FE)
                                }
                                adapter!!.setList(result)
                            }

                            override fun onCancel() {
                            }
                        })
                }
                R.id.choose_picture_cancel ->{
                }
            }
            // Closing here runs right after the picker is launched; picker results arrive later
            // through forResult.
            closePopupWindow()
        }
        btnAlbum.setOnClickListener(clickListener)
        btnCamera.setOnClickListener(clickListener)
        btnCancel.setOnClickListener(clickListener)
    }

    /**
     * 相册
     */
    private fun showAlbum() {
        // Opens the multi-select gallery allowing between one and nine images, previewable and
        // with originals offered. The current grid is passed as the existing selection and the
        // camera tile is hidden.
        PictureSelector.create(this@PostCollectionActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())  //使用Glide加载对应的
            .setPictureUIStyle(mSelectorUIStyle)
            .setLanguage(CollecWorldApplication.app.shareHelper!!.getSharedPreference("save_language",0) as Int)
            .isPageStrategy(false) //是否开启分页
            .isMaxSelectEnabledMask(true)
            .maxSelectNum(9) //最多选择9张
            .minSelectNum(1) //最少选择1张
            .imageSpanCount(4) //相册每行个数
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) //竖屏还是横屏
            .isNotPreviewDownload(false)
            .isOriginalImageControl(true) //是否开启原图
            .isDisplayOriginalSize(true) //进入预览界面是否默认选中原图
            .isEditorImage(false) //是否开启图片编辑
            .selectionMode(PictureConfig.MULTIPLE) //多选或单选
            .isPreviewImage(true) //是否可预览图片
            .selectionData(adapter!!.data)
            .isCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result!!.size>0) {
                        //有选中的图片
                        rightTxt!!.isClickable = true
                        setRightMenuBgColor(R.color.color_7559FE)
                    }
                    // Replacing the list with the result also drops images the user deselected in
                    // the picker.
                    adapter!!.setList(result)
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * 是否关闭拍照的pop
     */
    private fun closePopupWindow() {
        // Dismisses only a popup that is currently showing, hides the dim layer and drops the
        // reference so showPop rebuilds it.
        picturePop?.let {
            if (it.isShowing) {
                picturePop!!.dismiss()
                base_bg_layout.visibility = View.GONE
                picturePop = null
            }
        }
    }

    /**
     * Delivered on the main thread, which keeps upLoadCount and editMap off other threads. The
     * subscription lasts from initViews until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ImageUploadSuccessEvent) {
        // Every event is counted, but a post is only built while isClickSubmit is set.
        upLoadCount++
        if (isClickSubmit) {
            // The full address list is serialized and stored under imgKey on each event, so the
            // last store holds every entity.
            val jsonList = JsonUtils.toJson(imgALiYunAddressList)
            setEditData(imgKey, jsonList)
            // The post goes out once, when the count reaches the number of entities. With three
            // images the third event resets the count, calls postData and clears the submit flag.
            if (upLoadCount == imgALiYunAddressList!!.size) {
                upLoadCount = 0
                mvpPresenter.postData(itemId, editMap!!)
                isClickSubmit = false
            }
        }
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    private var editMap: MutableMap<String, String>? = null
    private fun setEditData(title: String, txt: String?) {
        // A null or empty value removes the key instead of storing an empty entry.
        if (!StringUtils.isEmptyString(txt)) {
            editMap!![title] = txt!!
        } else if (editMap!!.containsKey(title)) {
            editMap!!.remove(title)
        }
    }

    /**
     * Returns result code 11 with refresh=1 to the caller, then closes the screen.
     */
    override fun uploadSuccess() {
        val intent = Intent()
        intent.putExtra("refresh",1)
        setResult(11, intent)
        finish()
    }

    //清除图片缓存
    private fun clearCache() {
        // The cache folders are deleted only after the camera permission request is granted; a
        // denial shows the picture_jurisdiction toast instead.
        PermissionHelper.getInstance().requestCamera(this, object : PermissionHelper.PermissionListener {
            override fun onPermissionsGranted() {
                PictureCacheManager.deleteAllCacheDirFile(this@PostCollectionActivity)
            }

            override fun onPermissionsDenied() {
                showToast(getString(R.string.picture_jurisdiction))
            }
        })
    }

    override fun createPresenter(): PostCollectionPresenter {
        return PostCollectionPresenter(this)
    }

    private var imgALiYunAddressList: MutableList<PostImageInfoEntity>? = null
    private fun postAliYunImg(data: ImageResultEntity) {
        // Entries from an earlier submit are cleared, so the list size matches this submit's
        // images, which onEventMainThread compares against.
        if (imgALiYunAddressList!!.size > 0) imgALiYunAddressList!!.clear()
        val splitData: Array<String?> = StringUtils.getSplitData(data.bucket_path)
        // bucket_path must split into at least two parts; otherwise nothing is built or uploaded
        // and no post is sent.
        if (splitData.size>1) {
            for ((index) in selectList!!.withIndex()) {
                val url = System.getProperty("hobbist.oss.endpoint")?.let { "$it/${splitData[0]}" } ?: String.format("https://%1\$s.oss-%2\$s.aliyuncs.com", splitData[0], data.region)
                AccountManageUtils.setAliyunUrl(url)
                // The object key is built from Constant.ALI_IMG_END_URL with the second path part,
                // the user id and the image file name. The same key is used for the stored URL and
                // for the upload.
                val end = String.format(Constant.ALI_IMG_END_URL, splitData[1], AccountManageUtils.getStringUid(), selectList!![index].fileName)
                val imgUrl = "$url/$end"
                val postImgEntity = PostImageInfoEntity()
                postImgEntity.img_url = imgUrl
                // Width and height are stored as strings, as read from the picked LocalMedia.
                postImgEntity.width = selectList!![index].width.toString()
                postImgEntity.height = selectList!![index].height.toString()
                LogUtils.i(TAG, "imgWidth = ${postImgEntity.width }, imgHeight = ${postImgEntity.height }")
                // The entity is added before the permission request, so the list counts every
                // image whether or not its upload starts.
                imgALiYunAddressList!!.add(postImgEntity)
                // Each image is uploaded from its realPath only inside the permission-granted
                // callback; a denial is silently ignored.
                PermissionHelper.getInstance().requestGallery(this, object : PermissionHelper.PermissionListener {
                    override fun onPermissionsGranted() {
                        uploadImg(end, selectList!![index].realPath)
                    }

                    override fun onPermissionsDenied() {
                    }
                })
            }
        }
    }

    /**
     * Stores the fresh info as JSON so the next submit can check its Expiration. It then
     * initializes the uploader with the regional endpoint and starts uploading this submit's
     * images.
     */
    override fun getData(data: ImageResultEntity) {
        AccountManageUtils.setAliyunImgInfo(JsonUtils.toJson(data))
        // The endpoint here is regional only and does not use the bucket or the system property
        // that postAliYunImg uses for image URLs.
        val url = String.format("https://oss-%1\$s.aliyuncs.com", data.region)
        initOSS(data, url)
        postAliYunImg(data)
    }

    override fun getDataFail(msg: String?) {
        showToast(msg)
    }

    private var TAG = "PostCollectionActivity"
    private var imgKey = "oss_url"
    private var contentKey = "content"

    /**
     * Unregisters from the event bus, pairing the registration made in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

}
