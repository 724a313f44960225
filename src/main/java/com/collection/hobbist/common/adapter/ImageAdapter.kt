/*
 * Shows a post's images as a grid, loading each ImgEntity's img_url through GlideImageUtils into
 * one ImageView per item. setData replaces the single listData list and addData appends to it, and
 * both redraw every item. When the list holds exactly one image, setOneWidth sizes it to two
 * cells' worth while keeping its aspect ratio. Otherwise setWidth gives each image a square cell
 * one third of the usable width. Taps go to the listener with the position the item was bound at.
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
import com.collection.hobbist.common.utils.aliLogin.AppUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.ImgEntity

/**
 *动态详情九宫格adapter
 */
class ImageAdapter(private val context: Activity) :
    RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    /**
     * Created non-null and never reassigned here, so the !! accesses below hold; getItemCount is
     * simply its size.
     */
    private var listData: MutableList<ImgEntity>? = ArrayList()
    /**
     * Read at bind time, so views bound before a listener is set get no click handler until they
     * are bound again.
     */
    private var onImageItemClickListener: OnImageItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<ImgEntity>) {
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The layout choice depends on the size of the whole list, so adding a second image with
        // addData resizes the first one through the full redraw.
        if (listData!!.size == 1) {
            setOneWidth(holder.img, listData!![position])
        } else {
            // width and height are compared as stored on the entity; equal values are fitted
            // whole, and any other pair is cropped to fill the square cell.
            holder.img.scaleType = if (listData!![position].width == listData!![position].height) {
                ImageView.ScaleType.FIT_CENTER
            } else {
                ImageView.ScaleType.CENTER_CROP
            }
            setWidth(holder.img, listData!![position])
        }
        GlideImageUtils.loadBigImg(listData!![position].img_url, holder.img)
        if (onImageItemClickListener != null) {
            // The captured position is the one from bind time; the full notify after each data
            // change keeps it current.
            holder.img.setOnClickListener { v ->
                onImageItemClickListener!!.onImageClick(
                    v, position
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context.applicationContext).inflate(
                R.layout.item_img_layout,
                parent, false
            )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<ImgEntity>) {
        listData?.clear()
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnImageItemClickListener(onImageItemClickListener: OnImageItemClickListener) {
        this.onImageItemClickListener = onImageItemClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.item_img)
    }

    private fun setWidth(imageView: ImageView, imgEntity: ImgEntity) {
        // This cast needs the item_img view's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        // Cell side = (phone width - 6 × dp_2 - dp_12) / 3 with integer division; for example
        // width 1080, dp_2 = 6 and dp_12 = 36 give (1080 - 36 - 36) / 3 = 336. The six dp_2 match
        // the left and right margins of three cells set below.
        params.height =
            ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(
                R.dimen.dp_12
            ).toInt()) / 3
        params.width =
            ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(
                R.dimen.dp_12
            ).toInt()) / 3
        params.setMargins(
            Res.getDimens(R.dimen.dp_2).toInt(),
            Res.getDimens(R.dimen.dp_2).toInt(),
            Res.getDimens(R.dimen.dp_2).toInt(),
            Res.getDimens(R.dimen.dp_2).toInt()
        )
        imageView.layoutParams = params
    }

    private fun setOneWidth(imageView: ImageView, entity: ImgEntity) {
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        // Both sizes must be numeric strings before toInt is called; otherwise the else branch
        // uses a fixed square and crops.
        if (StringUtils.isNumber(entity.height) && StringUtils.isNumber(entity.width)) {
            // The base is two cells' worth, computed in floats: with the numbers above, 1008 / 3 ×
            // 2 = 672. The longer side of the image gets the base and the shorter side is scaled
            // by the ratio, so 800×400 gives 672×336, 400×800 gives 336×672 and a square gives
            // 672×672.
            params.width = if (entity.width.toInt() > entity.height.toInt()) {
                (((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6) -
                        Res.getDimens(R.dimen.dp_12)) / 3 * 2).toInt()
            } else if (entity.width.toInt() < entity.height.toInt()) {
                ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 -
                        Res.getDimens(R.dimen.dp_12)) / 3 * 2 * entity.width.toFloat() / entity.height.toFloat()).toInt()
            } else {
                ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 -
                        Res.getDimens(R.dimen.dp_12)) / 3 * 2).toInt()
            }
            params.height = if (entity.width.toInt() > entity.height.toInt()) {
                (((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6) -
                        Res.getDimens(R.dimen.dp_12)) / 3 * 2 * entity.height.toFloat() / entity.width.toFloat()).toInt()
            } else if (entity.width.toInt() < entity.height.toInt()) {
                ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 -
                        Res.getDimens(R.dimen.dp_12)) / 3 * 2).toInt()
            } else {
                ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 -
                        Res.getDimens(R.dimen.dp_12)) / 3 * 2).toInt()
            }
        } else {
            // Here the conversion to Int comes before the division, so the result can differ by
            // rounding from the float branch above.
            params.height =
                ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(
                    R.dimen.dp_12
                ).toInt()) / 3 * 2
            params.width =
                ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(
                    R.dimen.dp_12
                ).toInt()) / 3 * 2
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        params.setMargins(
            Res.getDimens(R.dimen.dp_2).toInt(),
            Res.getDimens(R.dimen.dp_2).toInt(),
            Res.getDimens(R.dimen.dp_2).toInt(),
            Res.getDimens(R.dimen.dp_2).toInt()
        )
        imageView.layoutParams = params
    }

    /**
     * Callback for a tapped image, given the tapped view and its index in listData.
     */
    interface OnImageItemClickListener {
        fun onImageClick(view: View, imgPosition: Int)
    }
}
