/*
 * Shows BannerEntity images, loaded from oss_url, as fixed 44dp square thumbnails with 6dp side
 * margins, and tracks one selected thumbnail. setData replaces listData and addData appends to it.
 * setSelected moves the selection flag across the entities and redraws, and onBindViewHolder
 * copies each entity's isSelected onto its ImageView. Taps report the bound position to the
 * listener.
 */
package com.collection.hobbist.common.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.entity.BannerEntity

/**
 *动态详情缩略图adapter
 */
class ImageThumbBannerAdapter(private val context: Activity) :
    RecyclerView.Adapter<ImageThumbBannerAdapter.ViewHolder>() {

    /**
     * Created non-null and never reassigned, so the !! uses below hold.
     */
    private var listData: MutableList<BannerEntity>? = ArrayList()
    private var onImageItemClickListener: OnImageItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<BannerEntity>) {
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Equal width and height values fit the image whole; any other pair is cropped to the
        // square thumbnail.
        holder.img.scaleType = if (listData!![position].width == listData!![position].height) {
            ImageView.ScaleType.FIT_CENTER
        } else {
            ImageView.ScaleType.CENTER_CROP
        }
        setWidth(holder.img)
        GlideImageUtils.loadBigImg(listData!![position].oss_url, holder.img)
        if (onImageItemClickListener != null) {
            // Set only if a listener exists at bind time; views bound earlier get it on the next
            // full redraw.
            holder.img.setOnClickListener { v ->
                onImageItemClickListener!!.onImageClick(
                    v, position
                )
            }
        }
        // Set on every bind because views are recycled; skipping it would let a reused view keep
        // another item's selected state.
        holder.img.isSelected = listData!![position].isSelected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context.applicationContext).inflate(
                R.layout.item_banner_img,
                parent, false
            )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<BannerEntity>) {
        listData?.clear()
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnImageItemClickListener(onImageItemClickListener: OnImageItemClickListener) {
        this.onImageItemClickListener = onImageItemClickListener
    }

    /**
     * Clears every flag first so at most one thumbnail is selected, and passing false leaves none
     * selected. position must lie within listData or the index throws.
     */
    fun setSelected(position: Int, isSelected: Boolean) {
        listData!!.forEach {
            it.isSelected = false
        }
        listData!![position].isSelected = isSelected
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.item_banner_img)
    }

    private fun setWidth(imageView: ImageView) {
        // The cast requires the item_banner_img view's parent to be a RelativeLayout.
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        params.height = Res.getDimens(R.dimen.dp_44).toInt()
        params.width = Res.getDimens(R.dimen.dp_44).toInt()
        params.setMargins(
            Res.getDimens(R.dimen.dp_6).toInt(),
            0,
            Res.getDimens(R.dimen.dp_6).toInt(),
            0
        )
        imageView.layoutParams = params
    }

    interface OnImageItemClickListener {
        fun onImageClick(view: View, imgPosition: Int)
    }
}
