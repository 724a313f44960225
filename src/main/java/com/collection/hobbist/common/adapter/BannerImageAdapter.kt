/*
 * Shows a banner of images, one page per URL string, using full-size ImageViews loaded through
 * GlideImageUtils.
 */
package com.collection.hobbist.common.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.common.utils.GlideImageUtils
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(data: List<String>) : BannerAdapter<String, BannerImageAdapter.BannerViewHolder>(data) {
    init {
        setDatas(data)
    }

    /**
     * If either the URL or the holder is null, nothing is loaded and the page keeps whatever image
     * it showed before.
     */
    override fun onBindView(holder: BannerViewHolder?, data: String?, position: Int, size: Int) {
        data?.let {
            holder?.let {
                GlideImageUtils.displayImage(data, holder.bannerImg)
            }
        }
    }

    /**
     * Throws NullPointerException if the banner passes a null parent.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent!!.context)
        // 注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // FIT_CENTER scales the whole image to fit inside the page, leaving empty bands when the
        // aspect ratios differ.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return BannerViewHolder(imageView)
    }

    class BannerViewHolder(imageView: ImageView) : RecyclerView.ViewHolder(imageView) {
        var bannerImg: ImageView

        init {
            this.bannerImg = imageView
        }
    }
}
