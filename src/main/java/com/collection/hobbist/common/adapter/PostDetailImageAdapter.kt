/*
 * Shows a post's images in a RecyclerView, sizing each ImageView from the screen width and the
 * image's own width and height values before Glide loads it. A lone image goes through
 * setOneWidth, which keeps its aspect ratio within screen limits. With two or more images,
 * setWidth makes every cell a square one third of the row. setData replaces the list and addData
 * extends it, and both redraw every item. A listener from setOnImageItemClickListener is attached
 * only in binds that run after it is set.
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

class PostDetailImageAdapter(private val context: Activity) : RecyclerView.Adapter<PostDetailImageAdapter.ViewHolder>() {
    /**
     * Starts empty and is never reassigned in this class, so the !! accesses below hold.
     */
    private var listData:MutableList<ImgEntity>? = mutableListOf()
    private var onImageItemClickListener : OnImageItemClickListener? = null

    interface OnImageItemClickListener {
        fun onImageClick(view : View, imgPosition : Int)
    }

    /**
     * The two-cell size used below is (screen width - 6·dp_2 - dp_12)/3·2, e.g. (1080 - 36 -
     * 36)/3·2 = 672 px with dp_2 = 6 and dp_12 = 36. Width and height pass StringUtils.isNumber
     * before toInt, so non-numeric values fall to the default square.
     */
    private fun setOneWidth(imageView: ImageView, entity: ImgEntity) {
        // The cast needs item_img to sit directly in a RelativeLayout in item_img_layout, or it
        // throws ClassCastException.
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        var w: Float
        var h: Float
        if (StringUtils.isNumber(entity.height) && StringUtils.isNumber(entity.width)) {
            // Landscape: a width past the screen width less dp_24 is capped to that, any other
            // width becomes the two-cell size, and the height keeps the ratio. With dp_24 = 72, a
            // 2000×1000 image on a 1080 px screen gives w = 1008 and h = 504.
            if (entity.width.toInt() > entity.height.toInt()) {
                w = if (entity.width.toInt() > AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_24)) {
                    AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_24)

                } else {
                    (AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)) / 3 * 2
                }
                h = entity.height.toFloat() * w / entity.width.toFloat()

            } else if (entity.width.toInt() < entity.height.toInt()) {
                // A portrait image is capped by screen height first; a width that then comes out
                // past the screen width less dp_24 is capped to it, and the height follows.
                h = if (entity.height.toInt() > AppUtils.getPhoneHeightPixels(context) - Res.getDimens(R.dimen.dp_24)) {
                    AppUtils.getPhoneHeightPixels(context) - Res.getDimens(R.dimen.dp_24)
                } else {
                    (AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)) / 3 * 2
                }
                w = entity.width.toFloat()*h/entity.height.toFloat()
                if (w > AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_24)) {
                    w = AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_24)
                    h = entity.height.toFloat() * w / entity.width.toFloat()
                }

            } else {

                // Square: both sides become the screen width less dp_24 when the image is at least
                // that wide, otherwise the two-cell size.
                if (entity.width.toInt() >= AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_24)) {
                    h = AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_24)
                    w = h
                } else {
                    h = ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)) / 3) * 2
                    w = (AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)) / 3 * 2
                }
            }
            params.width = w.toInt()
            params.height = h.toInt()

        } else {
            // Non-numeric width or height gives a two-cell square cropped to fill, and only this
            // branch sets a scale type.
            params.height = ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(R.dimen.dp_12).toInt()) / 3 * 2
            params.width = this.context.let {
                ((AppUtils.getPhoneWidthPixels(it) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(R.dimen.dp_12).toInt()) / 3 * 2
            }
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        }
        params.setMargins(Res.getDimens(R.dimen.dp_2).toInt(), Res.getDimens(R.dimen.dp_2).toInt(),
                Res.getDimens(R.dimen.dp_2).toInt(), Res.getDimens(R.dimen.dp_2).toInt())
        imageView.layoutParams = params

    }

    private fun setWidth(imageView: ImageView,imgEntity: ImgEntity) {
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        // A square one third of (screen width - 6·dp_2 - dp_12), e.g. 1008/3 = 336 px, so three
        // cells share a row.
        params.height = ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(R.dimen.dp_12).toInt()) / 3
        params.width = ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(R.dimen.dp_12).toInt()) / 3
        params.setMargins(Res.getDimens(R.dimen.dp_2).toInt(), Res.getDimens(R.dimen.dp_2).toInt(),
                Res.getDimens(R.dimen.dp_2).toInt(), Res.getDimens(R.dimen.dp_2).toInt())
        imageView.layoutParams = params

    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<ImgEntity>) {
        // Appends without clearing, so the same list added twice shows every image twice.
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<ImgEntity>) {
        if (listData != null) {
            listData!!.clear()
        }
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The branch depends on the whole list size, so going from one image to two changes the
        // first image's layout too. The full notifyDataSetChanged in addData and setData rebinds
        // it.
        if (listData!!.size == 1) {

            setOneWidth(holder.img,listData!![position])
        }else{
            // Equal width and height values, compared as stored, fit whole in the square cell, and
            // any other ratio is cropped to fill it.
            holder.img.scaleType = if(listData!![position].width==listData!![position].height){
               ImageView.ScaleType.FIT_CENTER
            } else{
                ImageView.ScaleType.CENTER_CROP
            }
            setWidth(holder.img,listData!![position])
        }
        GlideImageUtils.loadBigImg(listData!![position].img_url, holder.img)
        if(onImageItemClickListener!=null){
            holder.img.setOnClickListener {
                // The position reported is the one captured at this bind.
                onImageItemClickListener!!.onImageClick(it,position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the root its parent's layout params without
        // adding it.
        val v = LayoutInflater.from(context.applicationContext).inflate(R.layout.item_img_layout, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.item_img)
    }

    fun setOnImageItemClickListener(onImageItemClickListener: OnImageItemClickListener) {
        this.onImageItemClickListener = onImageItemClickListener
    }
}
