/*
 * Shows a list of posts in a RecyclerView, one row per PostEntity, with avatar, nickname, content,
 * creation time and a review-state label. Callers fill it with setData, which replaces all rows,
 * or with addData, which appends rows, and both redraw the whole list. On each bind, a text view
 * whose field is empty is hidden, and the more button shows only while AccountManageUtils reports
 * a login. Tapping that button passes the row's entity to the listener given to
 * setOnMoreClickListener.
 */
package com.collection.hobbist.common.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.PostEntity

import java.util.ArrayList

class TapDetailInfoAdapter(private val context: Activity, private val isMineBuild: Boolean) : RecyclerView.Adapter<TapDetailInfoAdapter.ViewHolder>() {
    /**
     * The list is created in init and is then only cleared or added to, never reassigned, so the
     * non-null assertions below hold.
     */
    private var entities: MutableList<PostEntity>? = null
    private var nullDataLayout = false
    /**
     * Null until setOnMoreClickListener is called, so taps made before then do nothing.
     */
    private var onMoreClickListener: OnMoreClickListener? = null

    init {
        entities = ArrayList()
    }

    /**
     * The color argument is a color resource read through Res, and bg is a resource set as the
     * background.
     */
    private fun setType(textView: TextView, color: Int, bg: Int, content: String) {
        textView.text = content
        textView.setTextColor(Res.getColor(color))
        textView.setBackgroundResource(bg)
    }

    /**
     * Appends to the current rows; an empty list adds nothing but still redraws the list.
     */
    fun addData(entity: List<PostEntity>) {
        entities!!.addAll(entity)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return entities!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = entities!![position]
        if (entity != null) {
            GlideImageUtils.displayImage(entity.t_avatar, holder.avatar)
            if (!StringUtils.isEmptyString(entity.t_nickname)) {
                holder.name.text = entity.t_nickname
                holder.name.visibility = VISIBLE
            } else {
                holder.name.visibility = GONE
            }
            if (!StringUtils.isEmptyString(entity.content)) {
                holder.desc.text = entity.content
                holder.desc.visibility = VISIBLE
            } else {
                holder.desc.visibility = GONE
            }
            if (!StringUtils.isEmptyString(entity.create_dt)) {
                holder.time.text = entity.create_dt
                holder.time.visibility = VISIBLE
            } else {
                holder.time.visibility = GONE
            }
            holder.type.visibility= VISIBLE
            // 0: under review, 1: approved (no label), 2: rejected
            if (entity.verified == 0) {
                holder.type.visibility = VISIBLE
                setType(holder.type, R.color.color_FAAB0C, R.color.color_FDF4E0, Res.getString(R.string.reviewed_title))
            } else if (entity.verified == 1) {
                holder.type.visibility = GONE
            } else if (entity.verified == 2) {
                holder.type.visibility = VISIBLE
                setType(holder.type, R.color.color_EE0A24, R.color.color_FDDFE3, Res.getString(R.string.rejected_title))
            }

            // Login is checked on every bind, so after a login change the button updates only when
            // rows are bound again.
            if(AccountManageUtils.isLogin()){
                holder.more.visibility = VISIBLE
            }else{
                holder.more.visibility = GONE
            }

            // The listener is read at tap time, so one set after binding still gets clicks, and
            // each bind captures that row's entity for the recycled holder.
            holder.more.setOnClickListener {
                onMoreClickListener?.onMoreClick(entity)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tape_list, null)
        return ViewHolder(view)
    }

    /**
     * Replaces every row: for example, null or an empty list leaves zero rows and sets
     * nullDataLayout to true, while a list of three leaves exactly those three.
     */
    fun setData(entity: List<PostEntity>?) {
        if (entities != null) if (entities!!.size > 0) entities!!.clear()

        nullDataLayout = entity == null || entity.size == 0

        if (!nullDataLayout) {
            entities!!.addAll(entity!!)
        }

        notifyDataSetChanged()
    }

    /**
     * Finds each row view once per holder, so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar = itemView.findViewById<ImageView>(R.id.item_tape_list_avatar)
        var name = itemView.findViewById<TextView>(R.id.item_tape_list_name)
        var time = itemView.findViewById<TextView>(R.id.item_tape_list_time)
        var desc = itemView.findViewById<TextView>(R.id.item_tape_list_desc)
        var type = itemView.findViewById<TextView>(R.id.item_tape_list_info_type)
        var more = itemView.findViewById<ImageView>(R.id.item_tape_list_more)
    }

    fun setOnMoreClickListener(onMoreClickListener: OnMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener
    }

    interface OnMoreClickListener {
        fun onMoreClick(entity: PostEntity)
    }
}
