/*
 * PictureSelector loads full images, previews, folder covers and grid thumbnails through this
 * Glide-backed engine, the last two via GlideImageUtils.loadSmallImg. The constructor is private
 * and the engine holds no state, so createGlideEngine always returns the same shared instance.
 */
package com.collection.hobbist.common.utils.pictureUtils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.collection.hobbist.common.utils.GlideImageUtils
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, backed by Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    /**
     * Plain load straight into the view, with Glide's default options and no callback.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview: the picture goes to longImageView when the selector made that one visible (long
     * images), else to imageView.
     */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // The loading indicator is shown before the request and hidden on failure or once a bitmap
        // arrives.
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            // ImageViewTarget also calls setResource with null when a load starts or is cleared,
            // so null returns early and leaves the indicator as it is.
            override fun setResource(resource: Bitmap?) {
                if (resource == null) return
                callback?.onHideLoading()
                if (longImageView != null && longImageView.visibility == View.VISIBLE) {
                    longImageView.setImage(ImageSource.cachedBitmap(resource))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        GlideImageUtils.loadSmallImg(url, imageView, context)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        GlideImageUtils.loadSmallImg(url, imageView, context)
    }

    companion object {
        private val instance = GlideEngine()

        /**
         * Same instance on every call, created with the class.
         */
        fun createGlideEngine(): GlideEngine = instance
    }
}
