/*
 * Renders one group's covers as grid cells inside a row of CollWorldAdapter. setData copies the
 * group's items along with the column count and ratio the parent chose. Each bind picks an image
 * source, sizes the cell from screen width, colNum and imgRatio, and wires a click that hands the
 * TapEntity back through OnItemClickListener.
 */
package com.collection.hobbist.common.adapter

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
import com.collection.hobbist.entity.ListTapEntity
import com.collection.hobbist.entity.TapEntity

class CollWorldSecondAdapter(private val context: Activity) :
    RecyclerView.Adapter<CollWorldSecondAdapter.ViewHolder>() {
    private var listEntities: MutableList<TapEntity>? = ArrayList()
    private var colNum = 0
    private var imgRatio = 0.0
    private var onItemClickListener: OnItemClickListener? = null
    private var listTapEntity: ListTapEntity? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bgImage: ImageView? = itemView.findViewById(R.id.coll_world_second_img)
    }


    // Sizes the cover to one grid cell; square when the ratio is 1, otherwise scaled by imgRatio.
    private fun setWidth(imageView: ImageView) {
        // The cast fails unless the image's parent is a RelativeLayout.
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        // Width is one column of screen width, minus 6dp, minus the converted dp_12 margin divided
        // by colNum; the Int division means colNum must be non-zero. For example, at 1080 px wide
        // with 3 columns, 6dp = 18 px and a margin of 36 px give 360 − 18 − 12 = 330.
        val smallWidth: Int =
            (AppUtils.getPhoneWidthPixels(context) / colNum - AppUtils.dp2px(
                context,
                6f
            ) - AppUtils.dp2px(
                context, Res.getDimens(
                    R.dimen.dp_12
                )
            ) / colNum)
        // Height for non-square covers: with imgRatio 1.5 and the same numbers, 1080 × 1.5 / 3 −
        // 18 = 522, truncated by toInt.
        val bigHeight = (AppUtils.getPhoneWidthPixels(context) * imgRatio / colNum -
                AppUtils.dp2px(context, 6f))
        if (imgRatio == 1.0) layoutParams.height =
            smallWidth else layoutParams.height = bigHeight.toInt()
        layoutParams.width = smallWidth
        imageView.layoutParams = layoutParams
    }


    override fun getItemCount(): Int {
        return listEntities!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tapEntity = listEntities!![position]
        if (tapEntity != null) {
            // The cover source is cover_img when id is set, oss_url when only item_id is set, and
            // a white placeholder when neither is.
            if (!StringUtils.isEmptyString(tapEntity.id)) {
                GlideImageUtils.loadSmallImg(tapEntity.cover_img, holder.bgImage)
            } else if (StringUtils.isEmptyString(tapEntity.item_id)) {
                holder.bgImage!!.setImageDrawable(Res.getDrawable(R.drawable.bg_white))
            } else {
                GlideImageUtils.loadSmallImg(tapEntity.oss_url, holder.bgImage)
            }
            setWidth(holder.bgImage!!)
        }
        // The click is wired only if a listener exists at bind time; otherwise this bind attaches
        // no click handler to the cover.
        if (null != onItemClickListener) {
            holder.bgImage!!.setOnClickListener {
                onItemClickListener!!.onClick(tapEntity)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_colle_world_second, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the items with the group's list; setWidth reads the stored ratio and column count
     * later, during binding.
     */
    fun setData(entities: ListTapEntity, colNum: Int, imgRatio: Double) {
        this.colNum = colNum
        this.imgRatio = imgRatio
        this.listTapEntity = entities
        if (null != this.listEntities) {
            if (this.listEntities!!.size > 0) {
                this.listEntities!!.clear()
            }
            this.listEntities!!.addAll(entities.list)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onClick(tapEntity: TapEntity?)
    }
}
