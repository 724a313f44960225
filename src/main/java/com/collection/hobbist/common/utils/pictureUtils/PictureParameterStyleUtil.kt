/*
 * Builds the dark theme for the picture-selector album pages. A fresh PictureParameterStyle gets
 * status, title and navigation bars in #393a3e, a black container, white title and cancel text,
 * and grey bottom bars. The preview and complete labels use the fa632d color resource, paired with
 * white. The numbered-check and completed-count styles stay off, and the delete button in external
 * preview is hidden. Colors come partly from literal hex strings and partly from app color
 * resources read through Res, so those resources must exist.
 */
package com.collection.hobbist.common.utils.pictureUtils

import android.graphics.Color
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.Res
import com.luck.picture.lib.style.PictureParameterStyle

/**
 * Holds no state; every style comes from getDefaultStyle.
 */
object PictureParameterStyleUtil {
    /**
     * Creates a new style object on each call and never returns null, despite the nullable return
     * type. A caller can change the result without affecting any other caller.
     */
    fun getDefaultStyle(): PictureParameterStyle? {
        //相册主题
        val mPictureParameterStyle = PictureParameterStyle()
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e")
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e")
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = Res.getColor(R.color.black)
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor =
            Res.getColor(R.color.picture_color_white)
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor =
            Res.getColor(R.color.picture_color_white)
        // 图片列表勾选样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.album_picture_checkbox
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor =
            Res.getColor(R.color.picture_color_grey)
        // 相册列表底下预览文字色值
        mPictureParameterStyle.picturePreviewTextColor =
            Res.getColor(R.color.picture_color_fa632d)
        // Paired with the color above: picturePreviewTextColor takes fa632d and this one takes
        // white.
        mPictureParameterStyle.pictureUnPreviewTextColor =
            Res.getColor(R.color.picture_color_white)
        // 相册列表底下完成文字色值
        mPictureParameterStyle.pictureCompleteTextColor =
            Res.getColor(R.color.picture_color_fa632d)
        // Same pairing as the preview text: fa632d above, white here.
        mPictureParameterStyle.pictureUnCompleteTextColor =
            Res.getColor(R.color.picture_color_white)
        // 相册列表预览背景色
        mPictureParameterStyle.picturePreviewBottomBgColor =
            Res.getColor(R.color.picture_color_grey)

        // 预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete
        // 预览界面原图按钮样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.album_picture_checkbox
        // 预览界面原图字体色值
        mPictureParameterStyle.pictureOriginalFontColor = Res.getColor(R.color.white)

        // 是否需要隐藏预览界面删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true
        // 底部导航条背景色
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e")
        // 文件夹列表字体颜色
        mPictureParameterStyle.folderTextColor = Color.parseColor("#4d4d4d")
        // 文件夹列表字体大小
        mPictureParameterStyle.folderTextSize = 16
        return mPictureParameterStyle
    }
}
