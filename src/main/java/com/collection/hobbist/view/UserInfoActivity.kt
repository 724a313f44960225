/*
 * Lets the signed-in user change their avatar and nickname, starting from the cached account info.
 * A picked or captured image is cropped square and previewed. It is then uploaded to Aliyun OSS,
 * using cached upload info while it is unexpired and otherwise info fetched through the presenter
 * and handed to getImageData. Completion arrives as an ImageUploadSuccessEvent on the EventBus
 * that initViews registers and onDestroy releases; the new URL goes to the presenter only if
 * isClickSubmit shows this screen started the upload. Nickname edits come back through
 * onActivityResult, and getSuccess reloads the user and broadcasts UpdateUserInfoEvent.
 */
package com.collection.hobbist.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.Constant
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.PermissionHelper
import com.collection.hobbist.common.utils.aliLogin.AppUtils
import com.collection.hobbist.common.utils.PopWindowUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.TimeUtils
import com.collection.hobbist.common.utils.event.ImageUploadSuccessEvent
import com.collection.hobbist.common.utils.event.UpdateUserInfoEvent
import com.collection.hobbist.common.utils.pictureUtils.GlideEngine
import com.collection.hobbist.entity.ImageResultEntity
import com.collection.hobbist.entity.UserEntity
import com.collection.hobbist.presenter.userInfo.UserInfoPresenter
import com.collection.hobbist.presenter.userInfo.UserInfoView
import com.collection.hobbist.view.base.MvpActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户信息
 */
class UserInfoActivity : MvpActivity<UserInfoPresenter>(), UserInfoView {
    var TAG = "UserInfoActivity"
    private var bottomView: View? = null
    private var picturePop: PopupWindow? = null
    private var mSelectorUIStyle: PictureSelectorUIStyle? = null
    private var isClickSubmit = false
    /**
     * Request code for the nickname row's startActivityForResult; onActivityResult only handles
     * results carrying this same value, 11.
     */
    private var REQUEST_CODE = 11
    /**
     * Avatar URL sent with any nickname change: it starts as the cached user's avatar, becomes
     * uploadUrl once an upload succeeds, and is replaced by the server value after getSuccess
     * reloads the user.
     */
    private var imageUrl: String? = null
    private var uploadUrl: String? = null
    private var nickName: String? = null
    /**
     * Local path of the last picked image, the cropped path when the picker cropped it and
     * otherwise the original path; this is the file handed to uploadImg.
     */
    var avatarAddress: String? = null
    /**
     * File name of the picked image, formatted into the OSS object key.
     */
    var avatarName: String? = null
    /**
     * Acts only on a popup that is showing; clearing picturePop makes the next showPop build a new
     * popup around the same inflated bottomView, and the dimming layer base_bg_layout is hidden
     * with it.
     */
    private fun closePopupWindow() {
        if (picturePop != null) {
            if (picturePop!!.isShowing) {
                picturePop!!.dismiss()
                findViewById<View>(R.id.base_bg_layout).visibility = View.GONE
                picturePop = null
            }
        }
    }

    private fun initGetAliInfo() {
        if (StringUtils.isEmptyString(avatarAddress)) {
            showToast(Res.getString(R.string.check_avatar_hint))
        } else {
            // Cleared here and set only once the upload starts in postImgToAli, so that
            // onEventMainThread knows this screen started it and sends the avatar update.
            isClickSubmit = false
            // Cached upload info is reused only while its Expiration, parsed to a date, is later
            // than now; no cache, no Expiration or a past time falls through to
            // mvpPresenter.postImage().
            if (AccountManageUtils.getAliyunImgInfo() != null && AccountManageUtils.getAliyunImgInfo().Expiration != null) {
                val date = TimeUtils.dealDateFormatReverse(AccountManageUtils.getAliyunImgInfo().Expiration)
                if (date.time > System.currentTimeMillis()) {
                    val entityResult: ImageResultEntity = AccountManageUtils.getAliyunImgInfo()
                    postImgToAli(entityResult)
                    return
                }
            }
            mvpPresenter.postImage()
        }
    }

    private fun postImgToAli(data: ImageResultEntity) {
        // bucket_path must split into at least two parts. The first is used as the bucket in the
        // host name and the second as the object key prefix. With fewer parts nothing is uploaded
        // and isClickSubmit stays clear.
        val oss = StringUtils.getSplitData(data.bucket_path)
        if (oss.size > 1) {
            val aliUrl = System.getProperty("hobbist.oss.endpoint")?.let { "$it/${oss[0]}" } ?: String.format("https://%1\$s.oss-%2\$s.aliyuncs.com", oss[0], data.region)
            AccountManageUtils.setAliyunUrl(aliUrl)
            // The key depends on the path prefix, the user's id and the picked file name, in the
            // order the format string takes them.
            val objectKey = String.format(Constant.ALI_IMG_END_URL, oss[1],
                    AccountManageUtils.getStringUid(), avatarName)
            // uploadUrl is set before the upload finishes, because onEventMainThread reads it when
            // the success event arrives; imageUrl keeps the saved avatar until then.
            uploadUrl = "$aliUrl/$objectKey"
            // The upload starts only after gallery permission is granted; on denial nothing is
            // sent, isClickSubmit stays false and any later success event is ignored by
            // onEventMainThread.
            PermissionHelper.getInstance().requestGallery(this@UserInfoActivity, object : PermissionHelper.PermissionListener {
                override fun onPermissionsGranted() {
                    LogUtils.i(TAG, "postImgToAli")
                    isClickSubmit = true
                    uploadImg(objectKey, avatarAddress!!)
                }

                override fun onPermissionsDenied() {}
            })
        }
    }

    override fun initListeners() {
        super.initListeners()
        // 头像
        findViewById<View>(R.id.mine_avatar_layout).setOnClickListener { showPop() }
        // 昵称
        findViewById<View>(R.id.mine_name_layout).setOnClickListener {
            // The displayed name is passed as nick_name only when non-empty; the edited name comes
            // back in onActivityResult under REQUEST_CODE.
            val mIntent = Intent(this@UserInfoActivity, UserEditNameActivity::class.java)
            val name = findViewById<TextView>(R.id.mine_name).text.toString()
            if (!StringUtils.isEmptyString(name)) {
                mIntent.putExtra("nick_name", name)
            }
            startActivityForResult(mIntent, REQUEST_CODE)
        }
    }

    private fun showAlbum() {
        // Single-image gallery picker with the camera button off and cropping on; both crop sides
        // are the screen width minus dp_16, so a 1080 px screen and a 48 px dimension give a 1032
        // x 1032 square.
        PictureSelector.create(this@UserInfoActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(mSelectorUIStyle)
                .setLanguage(CollecWorldApplication.app.shareHelper!!.getSharedPreference("save_language", 0) as Int) // 设置语言
                .isPageStrategy(false)  // 是否开启分页模式
                .isMaxSelectEnabledMask(true) //  选择数到了最大阀值列表是否启用蒙层效果
                .imageSpanCount(4) // 每行显示个数
                .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                .isNotPreviewDownload(false) //预览图片长按是否可以下载
                .isOriginalImageControl(false)  //  是否显示原图控制按钮
                .isDisplayOriginalSize(false)   //  Glide加载图片大小 true 全图（不压缩） false 裁剪
                .isEditorImage(false) //  是否可编辑图片
                .selectionMode(PictureConfig.SINGLE) // 单选 or 多选
                .isPreviewImage(true) // 是否可预览图片
                .isCamera(false)//是否显示拍照按钮
                .isEnableCrop(true)//是否裁剪   true or false
                .cropImageWideHigh(
                        (AppUtils.getPhoneWidthPixels(this@UserInfoActivity) - Res.getDimens(R.dimen.dp_16)).toInt(),
                        (AppUtils.getPhoneWidthPixels(this@UserInfoActivity) - Res.getDimens(R.dimen.dp_16)).toInt()
                )//裁剪图片的宽高
                .showCropFrame(true)//是否显示裁剪框
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .rotateEnabled(false)
                .isCropDragSmoothToCenter(true)//裁剪框拖动时图片自动跟随居中
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        // Only the first item is used because selection is single; an empty list
                        // keeps the current avatar and starts no upload.
                        if (result!!.size > 0) {
                            avatarName = result[0]!!.fileName
                            avatarAddress = if (result[0]!!.isCut) result[0]!!.cutPath else result[0]!!.realPath
                            GlideImageUtils.displayImage(avatarAddress,
                                    findViewById(R.id.mine_avatar))
                            // The upload starts right after the local preview, so the new image
                            // shows before the server has it.
                            initGetAliInfo()
                        }
                    }

                    override fun onCancel() {}
                })
    }

    private fun showPop() {
        // The content view is inflated once and kept, while the popup itself is rebuilt whenever
        // closePopupWindow has cleared it.
        if (bottomView == null) {
            bottomView = View.inflate(this, R.layout.layout_choose_pickture, null)
        }
        if (picturePop == null) {
            picturePop = PopWindowUtils.buildPopWindow(bottomView!!, true)
            // Any dismissal also hides the dimming layer that showPop makes visible.
            picturePop!!.setOnDismissListener(PopupWindow.OnDismissListener {
                picturePop!!.dismiss()
                findViewById<View>(R.id.base_bg_layout).visibility = View.GONE
            })
        }
        val album = bottomView!!.findViewById<TextView>(R.id.choose_picture_album) // 相册
        val camera = bottomView!!.findViewById<TextView>(R.id.choose_picture_camera) // 相机
        val cancel = bottomView!!.findViewById<TextView>(R.id.choose_picture_cancel) // 取消
        findViewById<View>(R.id.base_bg_layout).visibility = View.VISIBLE

        //显示窗口
        picturePop!!.showAtLocation(findViewById<View>(R.id.user_info_parent_layout), Gravity.BOTTOM, 0, 0) //设置layout在PopupWindow中显示的位置
        // These listeners are set again on every showPop; each button, Cancel included, ends in
        // closePopupWindow, which runs right after a picker has been opened.
        val clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.choose_picture_album ->                     //从相册里面选择图片
                    showAlbum()
                // Camera capture with the same square crop as the album but without
                // mSelectorUIStyle or the language setting; its callback also logs when nothing
                // came back.
                R.id.choose_picture_camera ->                     // 和选择图片操作类似。
                    PictureSelector.create(this@UserInfoActivity)
                            .openCamera(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                            .isEnableCrop(true)
                            .cropImageWideHigh(
                                    (AppUtils.getPhoneWidthPixels(this@UserInfoActivity) - Res.getDimens(R.dimen.dp_16)).toInt(),
                                    (AppUtils.getPhoneWidthPixels(this@UserInfoActivity) - Res.getDimens(R.dimen.dp_16)).toInt()
                            )//裁剪图片的宽高
                            .showCropFrame(true)//是否显示裁剪框
                            .scaleEnabled(true)// 裁剪是否可放大缩小图片
                            .rotateEnabled(false)
                            .isCropDragSmoothToCenter(true)//裁剪框拖动时图片自动跟随居中
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: List<LocalMedia?>?) {
                                    if (result!!.size > 0) {
                                        avatarAddress = if (result[0]!!.isCut) result[0]!!.cutPath else result[0]!!.realPath
                                        avatarName = result[0]!!.fileName
                                        GlideImageUtils.displayImage(avatarAddress,
                                                findViewById(R.id.mine_avatar))
                                        initGetAliInfo()
                                    }
                                    LogUtils.i(TAG, "camera callback onResult")
                                }

                                override fun onCancel() {}
                            })
                R.id.choose_picture_cancel -> {
                }
            }
            closePopupWindow()
        }
        album.setOnClickListener(clickListener)
        camera.setOnClickListener(clickListener)
        cancel.setOnClickListener(clickListener)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_info
    }

    override fun initViews() {
        super.initViews()
        setTitle(Res.getString(R.string.user_info_title))
        // Matched by unregister in onDestroy; without this registration onEventMainThread would
        // never receive upload results.
        EventBusUtils.register(this)
        if (AccountManageUtils.getUserInfo() != null) {
            val entity = AccountManageUtils.getUserInfo()
            GlideImageUtils.displayImage(entity.avatar, findViewById(R.id.mine_avatar))
            // Seeds imageUrl so that a nickname change before any avatar upload still sends the
            // current avatar; with no cached user it stays null and onActivityResult sends
            // nothing.
            imageUrl = entity.avatar
            findViewById<TextView>(R.id.mine_name).text = entity.loginName
            findViewById<TextView>(R.id.mine_phone).text = entity.mobile
        }
        // Default picker style, read only by showAlbum.
        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle()
    }

    public override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this)
    }

    override fun hideLoading() {}
    /**
     * Shows the failure message passed in by the presenter as a toast.
     */
    override fun getDataFail(msg: String?) {
        showToast(msg)
    }

    override fun getSuccess() {
        showToast(Res.getString(R.string.update_success))
        //重新获取用户信息 -- 监听修改 头像、昵称
        getUserInfo{
            userEntity: UserEntity?, errorMessage: String?, isSuccess: Boolean ->
            if (isSuccess){
                EventBusUtils.post(UpdateUserInfoEvent(userEntity))
                GlideImageUtils.displayImage(userEntity!!.avatar, findViewById(R.id.mine_avatar))
                imageUrl = userEntity.avatar
                findViewById<TextView>(R.id.mine_name).text = userEntity.loginName
                findViewById<TextView>(R.id.mine_phone).text = userEntity.mobile

            }else{
                showToast(errorMessage)
            }
        }
    }

    override fun getImageData(data: ImageResultEntity?) {
        // Saved as JSON in the same store that initGetAliInfo reads, so later picks skip the
        // presenter call until Expiration passes.
        AccountManageUtils.setAliyunImgInfo(JsonUtils.toJson(data))
        // This endpoint holds only the region, not the bucket, and goes to initOSS; postImgToAli
        // builds and stores its own bucket-specific URL. data is assumed non-null here.
        val aliUrl = String.format("https://oss-%1\$s.aliyuncs.com", data!!.region)
        initOSS(data, aliUrl)
        postImgToAli(data)
    }

    /**
     * 上传成功通知
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ImageUploadSuccessEvent) {
        // The flag limits updates to uploads this screen started, and clearing it afterwards stops
        // a repeated event from sending the same avatar twice.
        if (isClickSubmit) {
            // The name is read from the view at this moment, so the nickname on screen is sent
            // along with the new avatar.
            nickName =  findViewById<TextView>(R.id.mine_name).text.toString()
            imageUrl = uploadUrl
            mvpPresenter.updateAvatarInfo(imageUrl, nickName)
            isClickSubmit = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 昵称
        if (requestCode == REQUEST_CODE && data != null) {
            val nickName = data.getStringExtra("nick_name")
            // Both the new name and imageUrl must be non-empty; otherwise the view keeps its old
            // name and no update is sent.
            if (!StringUtils.isEmptyString(nickName)){
                if (!StringUtils.isEmptyString(imageUrl)){
                    findViewById<TextView>(R.id.mine_name).text = nickName
                    mvpPresenter.updateAvatarInfo(imageUrl, nickName)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }
}
