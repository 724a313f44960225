package com.collection.hobbist.common.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.collection.hobbist.R
import java.io.Serializable

/**
 * ViewPager2 pages of full-screen images; a tap on a page calls onPageClick.
 */
class ImagePagerAdapter(private val urls: List<String>, private val imageSize: ImageSize?, private val onPageClick: () -> Unit) :
    RecyclerView.Adapter<ImagePagerAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return urls.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = ImageView(parent.context)
        // ViewPager2 requires match_parent pages.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_CENTER shows the whole image inside the page, scaled without cropping.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A failed load shows the grey colour resource instead of an image.
        val request = Glide.with(holder.img).load(urls[position]).error(R.color.color_999999)
        // The tapped thumbnail's size decodes a quick preview first; the full image replaces it.
        if (imageSize != null && imageSize.width > 0 && imageSize.height > 0) {
            request.thumbnail(Glide.with(holder.img).load(urls[position]).override(imageSize.width, imageSize.height))
        }
        request.into(holder.img)
        // The image is the whole page, so any tap on the page calls onPageClick.
        holder.img.setOnClickListener { onPageClick() }
    }

    class ViewHolder(val img: ImageView) : RecyclerView.ViewHolder(img)

    /**
     * Measured size of the thumbnail that opened the pager.
     */
    class ImageSize(val width: Int, val height: Int) : Serializable
}
