/*
 * Binds MineBuildEntity items into rows that show an image, a name, a class and type line and a
 * coloured review-status label, and passes row taps to a registered listener. setData replaces the
 * list contents and addData appends to them, and both redraw every row. Each bind sets the row's
 * click handler to report that row's entity. The handler calls the listener with !!, so a listener
 * is expected to be set before any row is tapped.
 */
package com.collection.hobbist.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.collection.hobbist.R
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.MineBuildEntity

class MineBuildAdapter(var context: Context) :
    RecyclerView.Adapter<MineBuildAdapter.ViewHolder>() {

    /**
     * Created once here and never reassigned; setData and addData change only its contents.
     */
    private var dataList: MutableList<MineBuildEntity>? = mutableListOf()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Clears and then adds, so passing an empty list empties the adapter; the size check only
     * skips clearing a list that is already empty.
     */
    fun setData(datas: List<MineBuildEntity>) {
        if (dataList!!.size > 0) {
            dataList!!.clear()
        }
        dataList!!.addAll(datas)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onClick(entity: MineBuildEntity)
    }

    /**
     * Appends after the existing items without checking for duplicates, and redraws the whole list
     * rather than only the inserted range.
     */
    fun addData(datas: List<MineBuildEntity>) {
        dataList!!.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = dataList!![position]
        if (entity != null) {
            GlideImageUtils.displayImage(entity.oss_url, holder.img)
            // An empty item_name clears the name a reused holder showed.
            if (!StringUtils.isEmptyString(entity.item_name)) {
                holder.name.text = entity.item_name
            } else {
                holder.name.text = ""
            }
            // When both classes and item_type are empty, content is cleared.
            if (!StringUtils.isEmptyString(entity.item_type) && !StringUtils.isEmptyString(entity.classes)) {
                // For example, classes "A" and item_type "B" give "A | B"; when only one of them
                // is present, that value is shown alone.
                holder.content.text = entity.classes + " | " + entity.item_type
            } else if (!StringUtils.isEmptyString(entity.item_type) && StringUtils.isEmptyString(entity.classes)) {
                holder.content.text = entity.item_type
            } else if (StringUtils.isEmptyString(entity.item_type) && !StringUtils.isEmptyString(entity.classes)) {
                holder.content.text = entity.classes
            } else {
                holder.content.text = ""
            }
            // verified values 0, 1 and 2 choose the reviewed, pass and rejected label styles; any
            // other value leaves the label as a reused holder last set it.
            val verified = entity.verified
            if (verified == 0) {
                setType(
                    holder.type,
                    R.color.color_FAAB0C,
                    R.color.color_FDF4E0,
                    Res.getString(R.string.reviewed_title)
                )
            } else if (verified == 1) {
                setType(
                    holder.type,
                    R.color.color_07C160,
                    R.color.color_E1F7EB,
                    Res.getString(R.string.pass_title)
                )
            } else if (verified == 2) {
                setType(
                    holder.type,
                    R.color.color_EE0A24,
                    R.color.color_FDDFE3,
                    Res.getString(R.string.rejected_title)
                )
            }
            // Set again on each bind so that the lambda captures the entity for this position
            // rather than one from an earlier bind.
            holder.buildLayout.setOnClickListener { view ->
                onItemClickListener!!.onClick(entity)
            }
        }
    }

    /**
     * color and bg are resource ids: color is resolved through Res.getColor for the text, while bg
     * is passed unresolved as a background resource.
     */
    private fun setType(textView: TextView, color: Int, bg: Int, content: String) {
        textView.text = content
        textView.setTextColor(Res.getColor(color))
        textView.setBackgroundResource(bg)
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img: ImageView = itemView.findViewById(R.id.mine_build_img)
        var name: TextView = itemView.findViewById(R.id.mine_build_name)
        var content: TextView = itemView.findViewById(R.id.mine_build_content)
        var type: TextView = itemView.findViewById(R.id.mine_build_type)
        var buildLayout: LinearLayout = itemView.findViewById(R.id.mine_build_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent means the item root's layout_ attributes are not applied
        // against the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_mine_build, null)
        return ViewHolder(view)
    }
}
