/*
 * Lists blocked users with their nickname and small avatar, and reports a tapped row to an
 * optional OnItemClickListener. setData replaces the list, while addData appends to it. Both
 * refresh the whole RecyclerView with notifyDataSetChanged.
 */
package com.collection.hobbist.common.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.entity.BlockUserEntity

class BlockListAdapter(private val context: Activity) : RecyclerView.Adapter<BlockListAdapter.ViewHolder>() {
    /**
     * Starts as an empty list, so getItemCount is 0 until data is added.
     */
    private var list: MutableList<BlockUserEntity>? = java.util.ArrayList<BlockUserEntity>()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Appends after the existing items, for example when loading another page, and redraws every
     * row.
     */
    fun addData(list: List<BlockUserEntity>) {
        this.list!!.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity: BlockUserEntity = list!![position]
        if (entity != null) {
            holder.name.text = entity.t_nickname
            GlideImageUtils.loadSmallImg(entity.t_avatar, holder.avatar)
        }
        // The listener is replaced on every bind so the captured entity matches the row's current
        // position. It is looked up at click time, so a listener set after binding still receives
        // clicks.
        holder.layout.setOnClickListener({ view ->
            if (this.onItemClickListener != null) {
                onItemClickListener!!.onClick(entity)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without a parent, so the root's layout_ attributes in item_block are not turned
        // into layout params at this point.
        val view: View = LayoutInflater.from(this.context).inflate(R.layout.item_block, null)
        return ViewHolder(view)
    }

    /**
     * Clears the current items, then copies the new ones in. Passing an empty list leaves the
     * adapter empty.
     */
    fun setData(list: List<BlockUserEntity>) {
        if (this.list != null) {
            if (this.list!!.size > 0) this.list!!.clear()
        }
        this.list!!.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onClick(entity: BlockUserEntity)
    }

    /**
     * Views are looked up once per holder. If item_block lacks one of these ids, construction
     * throws because the fields are non-null.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById<TextView>(R.id.block_name)
        val avatar: ImageView = itemView.findViewById<ImageView>(R.id.block_avatar)
        val layout: View = itemView.findViewById<View>(R.id.item_block_layout)
    }
}
