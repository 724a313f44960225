/*
 * Shows a vertical list of ListTapEntity groups, each row holding a header text and a nested grid
 * of covers. Data enters through setData or addData. Each bind builds a fresh
 * CollWorldSecondAdapter, sorts the group's items by index, passes them through Util.getTapEntity,
 * and hands them with colNum and imgRatio to that child. The grid is installed only when colNum is
 * above zero, which only the setData overload taking colNum sets. A cover click travels back from
 * the child and reaches the listener registered here as a single id string.
 */
package com.collection.hobbist.common.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.Util
import com.collection.hobbist.common.utils.Utils
import com.collection.hobbist.entity.ListTapEntity
import com.collection.hobbist.entity.TapEntity

class CollWorldAdapter(private val context: Activity) :
    RecyclerView.Adapter<CollWorldAdapter.ViewHolder>() {
    private var listEntities: MutableList<ListTapEntity>? = ArrayList()
    private var colNum = 0
    private var imgRatio = 0.0
    private var onItemClickListener: OnItemClickListener? = null
    private var type: String? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var years: TextView? = itemView.findViewById(R.id.item_coll_world_year_txt)
        var recyclerView: RecyclerView? = itemView.findViewById(R.id.item_coll_world_recycler_view)
    }


    /**
     * Bridges child clicks to this adapter's listener, preferring id and falling back to item_id;
     * when both are empty, or no listener is set, the click is dropped. The field is read at click
     * time, so a listener registered after binding still receives clicks.
     */
    private fun initListener(adapter: CollWorldSecondAdapter, listTapEntity: ListTapEntity) {
        adapter.setOnItemClickListener(object : CollWorldSecondAdapter.OnItemClickListener {
            override fun onClick(tapEntity: TapEntity?) {
                if (null != onItemClickListener && null != tapEntity) {
                    if (!StringUtils.isEmptyString(tapEntity.id)) {
                        onItemClickListener!!.onItemClick(tapEntity.id)
                    } else if (!StringUtils.isEmptyString(tapEntity.item_id)) {
                        onItemClickListener!!.onItemClick(tapEntity.item_id)
                    }
                }
            }
        })
    }

    /**
     * Appends rather than replaces, then redraws every row.
     */
    fun addData(entities: List<ListTapEntity>) {
        if (null != this.listEntities) {
            this.listEntities!!.addAll(entities)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listEntities!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tapEntity = listEntities!![position]
        // A new child adapter is made on every bind, so rebinding a recycled row discards the
        // previous child's data and listener.
        val adapter: CollWorldSecondAdapter = CollWorldSecondAdapter(context)
        if (tapEntity != null) {
            // The header shows release_year if present, else type_tag; with neither, it is
            // cleared.
            if (!StringUtils.isEmptyString(tapEntity.release_year)) {
                holder.years!!.text = tapEntity.release_year
            } else if (!StringUtils.isEmptyString(tapEntity.type_tag)) {
                holder.years!!.text = tapEntity.type_tag
            } else {
                holder.years!!.text = ""
            }
            // With colNum still 0, for example after only the type overload of setData, no layout
            // manager or adapter is set up for this row's grid.
            if (colNum > 0) {
                val layoutManager: GridLayoutManager =
                    object : GridLayoutManager(context, colNum, RecyclerView.VERTICAL, false) {
                        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                            //重点在这里实现动态的改变高度
                            return RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT
                            )
                        }
                    }
                holder.recyclerView!!.layoutManager = layoutManager
                // Decorations stack, so adding one only when none exists keeps recycled rows from
                // gaining extra spacing on each bind.
                if (holder.recyclerView!!.itemDecorationCount == 0) {
                    holder.recyclerView!!.addItemDecoration(Utils.bindXGrid(context).build())
                }
                holder.recyclerView!!.adapter = adapter
            }
        }
        // Sorting mutates the entity's own list, and the result of Util.getTapEntity replaces it,
        // so the stored group changes on every bind of this row.
        if (null != tapEntity.list && !tapEntity.list.isEmpty()) {
            val list = tapEntity.list
            list.sortWith(Comparator { o1, o2 -> o1.index.compareTo(o2.index) })
            tapEntity.list = Util.getTapEntity(list)
            adapter.setData(tapEntity, colNum, imgRatio)
        }
        // This runs even for empty groups. The child reads its listener while binding its covers,
        // which happens in a later layout pass, after this call.
        initListener(adapter, tapEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with no parent, so the item root's layout_* attributes are not resolved against
        // the RecyclerView.
        val view: View = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.item_coll_world, null, false)
        return ViewHolder(view)
    }

    fun setData(entities: List<ListTapEntity>, colNum: Int, imgRatio: Double) {
        this.colNum = colNum
        this.imgRatio = imgRatio
        if (null != this.listEntities) {
            if (this.listEntities!!.size > 0) {
                this.listEntities!!.clear()
            }
            this.listEntities!!.addAll(entities)
        }
        notifyDataSetChanged()
    }

    /**
     * Keeps colNum and imgRatio from any earlier call; if none was made, they remain 0 and rows
     * show only their headers.
     */
    fun setData(entities: List<ListTapEntity>, type: String) {
        this.type = type
        if (null != this.listEntities) {
            if (this.listEntities!!.size > 0) {
                this.listEntities!!.clear()
            }
            this.listEntities!!.addAll(entities)
        }
        notifyDataSetChanged()
    }


    fun setOnItemAddClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(id: String)
    }
}
