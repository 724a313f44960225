/*
 * Shows one group's items as grid cells and adds one extra "add" tile at the end. setData stores
 * the group, which setWidth uses for sizing, and copies its item list. Both cell types use the
 * same layout. onBindViewHolder switches between them by changing which views are visible, and it
 * attaches either the item-click or the add-click listener. Each cell's size comes from the screen
 * width, the group's col_num and img_ratio. Listeners are read when a cell is bound, so they
 * should be set before data arrives.
 */
package com.collection.hobbist.common.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.collection.hobbist.R
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.aliLogin.AppUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.entity.ListTapEntity
import com.collection.hobbist.entity.TapEntity

/**
 * 首页列表本类名称： RecyclerView的Adapter
 *
 */
class HomeSecondAdapter(private val context: Activity) :
    RecyclerView.Adapter<HomeSecondAdapter.ViewHolder>() {
    private var listEntities: MutableList<TapEntity>? = ArrayList()
    /**
     * Remains null until setData runs, and while it is null setWidth leaves cell sizes unchanged.
     */
    private var listTapEntity: ListTapEntity? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemAddCollClickListener: OnItemAddCollClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bgImage: ImageView? = itemView.findViewById(R.id.home_coll_img)
        var name: TextView? = itemView.findViewById(R.id.home_coll_name)
        var homeLayout: RelativeLayout? = itemView.findViewById(R.id.home_coll_layout)
        var count: TextView? = itemView.findViewById(R.id.home_coll_count_txt)
        var normalLayout: LinearLayout? = itemView.findViewById(R.id.item_home_coll_normal_layout)
        var addLayout: LinearLayout? = itemView.findViewById(R.id.item_home_coll_add_layout)
    }

    /**
     * These codes only come from getItemViewType, because onCreateViewHolder inflates the same
     * layout whatever the type.
     */
    val TYPE_NORMAL = 0x01
    val TYPE_ADD_COLLECTION = 0x02

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_collection, null)
        return ViewHolder(view)
    }

    fun setData(entities: ListTapEntity) {
        this.listTapEntity = entities
        if (listEntities != null) {
            if (listEntities!!.size > 0) {
                listEntities!!.clear()
            }
            // Copies the items, so later changes to the group's list do not reach this adapter
            // until setData is called again.
            listEntities!!.addAll(entities.list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        // The +1 is the add tile, so an empty group still shows one cell.
        return listEntities!!.size + 1
    }

    /**
     * With 4 items, positions 0 to 3 are normal cells and position 4 is the add tile.
     */
    private fun isShowAddItem(position: Int): Boolean {
        return position == listEntities!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) TYPE_ADD_COLLECTION
        else TYPE_NORMAL
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (getItemViewType(position) == TYPE_NORMAL) {
            // A holder may be reused after showing the add tile, so each visibility is set again
            // on every bind.
            holder.addLayout!!.visibility = View.GONE
            holder.name!!.visibility = View.VISIBLE
            holder.count!!.visibility = View.VISIBLE

            val entity: TapEntity = listEntities!![position]
            if (entity != null) {
                GlideImageUtils.loadSmallImg(entity.cover_url, holder.bgImage)
                holder.name!!.text = entity.itemClass
                var countText = Res.getString(R.string.model_hint)
                countText = String.format(countText, entity.count)
                holder.count!!.text = countText
            }
            // Only the image is clickable, and only if a listener was set before this bind.
            if (onItemClickListener != null) {
                holder.bgImage!!.setOnClickListener {
                    onItemClickListener!!.onClick(entity)
                }
            }
        } else {
            // INVISIBLE keeps the text space, so the add tile lines up with the normal cells.
            holder.name!!.visibility = View.INVISIBLE
            holder.count!!.visibility = View.INVISIBLE
            holder.addLayout!!.visibility = View.VISIBLE
            holder.addLayout!!.setOnClickListener {
                onItemAddCollClickListener?.onAddClick()
            }
        }
            // Runs for both cell types, so the add tile gets the same size as the items.
            setWidth(holder.homeLayout!!)
    }

    private fun setWidth(homeLayout: View) {
        val lp = homeLayout.layoutParams
        val rl = lp as LinearLayout.LayoutParams
        if (listTapEntity != null) {
            if (listTapEntity!!.col_num > 0) {
                // Width example, assuming density 3, a 1080px screen and col_num 3: 1080/3 - 18 =
                // 342. getDimens gives dp_12 in pixels, 36, so the margin is 36/3 = 12 and
                // realWidth is 330.
                val width = (AppUtils.getPhoneWidthPixels(context) / listTapEntity!!.col_num
                        - AppUtils.dp2px(context, 6f))
                // Splits dp_12 evenly across the columns.
                val margin = Res.getDimens(R.dimen.dp_12).toInt() / listTapEntity!!.col_num
                val realWidth = width - margin
                // Uses the same 1080px, col_num 3 case: with img_ratio 1.5, 1080 × 1.5 / 3 − 18 =
                // 522. Unlike the width, no margin is taken off.
                val height = ((AppUtils.getPhoneWidthPixels(context).toDouble()
                        * listTapEntity!!.img_ratio) / listTapEntity!!.col_num - AppUtils.dp2px(context, 6f))
                LogUtils.i("secondAdapter", "width = $realWidth, height = $height, ratio = ${listTapEntity!!.img_ratio}")
                rl.width = realWidth
                // Only an exact 1.0 ratio gives a square of realWidth (330); any other ratio uses
                // the computed height truncated to an int.
                rl.height = if ( listTapEntity!!.img_ratio == 1.0) realWidth else height.toInt()
                homeLayout.layoutParams = rl
            }
        }
    }

    /**
     * Receives the tapped TapEntity; HomeAdapter uses it to start the detail screen.
     */
    interface OnItemClickListener {
        fun onClick(tapEntity: TapEntity)
    }

    /**
     * Takes no arguments; HomeAdapter adds the group when it passes the click on.
     */
    interface OnItemAddCollClickListener {
        fun onAddClick()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemAddCollClickListener(onItemAddCollClickListener: OnItemAddCollClickListener) {
        this.onItemAddCollClickListener = onItemAddCollClickListener
    }


}
