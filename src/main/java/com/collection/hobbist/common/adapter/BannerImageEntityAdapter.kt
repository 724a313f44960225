/*
 * Shows a banner of BannerEntity images, loading each oss_url through GlideImageUtils and choosing
 * a scale type per item from its stated width and height.
 */
package com.collection.hobbist.common.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.entity.BannerEntity
import com.youth.banner.adapter.BannerAdapter

class BannerImageEntityAdapter(data: List<BannerEntity>) :
    BannerAdapter<BannerEntity, BannerImageEntityAdapter.BannerViewHolder>(data) {
    init {
        setDatas(data)
    }

    override fun onBindView(holder: BannerViewHolder?, data: BannerEntity?, position: Int, size: Int) {
        data?.let {
            holder?.let {
                // Square images are fitted whole and any other shape is cropped to fill the page.
                // For example, 800x800 uses FIT_CENTER, while 1080x600 uses CENTER_CROP.
                if (data.width == data.height) {
                    holder.bannerImg.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    holder.bannerImg.scaleType = ImageView.ScaleType.CENTER_CROP
                }
                // The scale type is set before loading, because a recycled holder may still carry
                // the previous item's setting.
                GlideImageUtils.displayImage(data.oss_url, holder.bannerImg)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent!!.context)
        // 注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // This default is replaced on every bind by the width/height choice in onBindView.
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
