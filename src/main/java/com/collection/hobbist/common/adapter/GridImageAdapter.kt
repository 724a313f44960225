/*
 * Shows the picked LocalMedia in a grid, with a trailing add tile while data.size is below
 * selectMax, so position data.size is the tile whenever it exists. setList replaces the pictures,
 * and delete removes one and tells RecyclerView how the tile moves. The listeners set from outside
 * receive a picture's current adapter position. setSelectMax does not notify, so it needs to be
 * called before data is shown or be followed by a refresh.
 */
package com.collection.hobbist.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.GlideImageUtils
import com.luck.picture.lib.entity.LocalMedia

/**
 * Grid of picked pictures followed by an "add" tile (view type 1) while fewer than selectMax are
 * picked; tapping the tile calls onAddPicClick.
 */
class GridImageAdapter(private val context: Context, private val onAddPicClick: () -> Unit) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {
    /**
     * setList assigns the caller's list itself, not a copy, so later changes to that list show
     * after the next notify.
     */
    var data: MutableList<LocalMedia> = ArrayList()
    private var selectMax = 9
    private var onItemClickListener: ((View?, Int) -> Unit)? = null
    private var itemLongClickListener: ((RecyclerView.ViewHolder, Int, View) -> Unit)? = null

    fun setSelectMax(selectMax: Int) {
        this.selectMax = selectMax
    }

    /**
     * Replaces the pictures with the picker's result; null clears them.
     */
    fun setList(list: MutableList<LocalMedia>?) {
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    fun delete(position: Int) {
        if (position !in data.indices) return
        // Recorded before removal. Example: with selectMax 9 and 9 pictures there is no tile;
        // after the removal 8 remain, and the tile is inserted at position 8.
        val hadAddTile = data.size < selectMax
        data.removeAt(position)
        notifyItemRemoved(position)
        // Dropping below selectMax brings the add tile back at the end.
        if (!hadAddTile) notifyItemInserted(data.size)
        // Rebinds everything from position to the end, tile included. Example: 5 pictures,
        // delete(1) leaves 4 pictures plus the tile, and positions 1 to 4 are rebound.
        notifyItemRangeChanged(position, itemCount - position)
    }

    fun setOnItemClickListener(listener: (View?, Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setItemLongClickListener(listener: (RecyclerView.ViewHolder, Int, View) -> Unit) {
        itemLongClickListener = listener
    }

    override fun getItemCount(): Int {
        // With selectMax 9, 3 pictures give 4 items and 9 pictures give 9 items.
        return if (data.size < selectMax) data.size + 1 else data.size
    }

    override fun getItemViewType(position: Int): Int {
        // position equals data.size only when the tile is shown; otherwise the last position is
        // data.size - 1.
        return if (position == data.size) TYPE_ADD else TYPE_PICTURE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_item_grid_image, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.add.visibility = View.VISIBLE
            holder.img.visibility = View.GONE
            holder.itemView.setOnClickListener { onAddPicClick() }
            // A recycled holder may still carry a picture's long-click listener, so it is cleared
            // for the tile.
            holder.itemView.setOnLongClickListener(null)
            return
        }
        holder.add.visibility = View.GONE
        holder.img.visibility = View.VISIBLE
        val media = data[position]
        // The compressed path wins over the cropped path, which wins over the original path.
        val path = if (media.isCompressed) media.compressPath else if (media.isCut) media.cutPath else media.path
        GlideImageUtils.displayImage(path, holder.img)
        // bindingAdapterPosition is read at tap time, so positions that shifted after a delete are
        // reported correctly.
        holder.itemView.setOnClickListener { v -> onItemClickListener?.invoke(v, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener { v ->
            itemLongClickListener?.invoke(holder, holder.bindingAdapterPosition, v)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.view_grid_image_img)
        val add: TextView = view.findViewById(R.id.view_grid_image_add)
    }

    companion object {
        const val TYPE_ADD = 1
        const val TYPE_PICTURE = 2
    }
}
