/*
 * Binds MsgEntity items into message rows that show a title chosen by message_type, an avatar, the
 * dt text and an unread count badge. setData replaces the list contents, addData appends to them
 * and updateData swaps one item, redrawing only that row. Taps go to an optional listener, which
 * receives the entity and the position captured at bind time.
 */
package com.collection.hobbist.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.collection.hobbist.R
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.MsgEntity

class MsgAdapter(private val context: Context) :
    RecyclerView.Adapter<MsgAdapter.ViewHolder>() {

    /**
     * Nullable although it starts as an empty list; setData recreates it if it is null, while the
     * other methods use it with !!.
     */
    private var datas: MutableList<MsgEntity>? = mutableListOf()

    private var onItemClickListener: OnItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setData(listData: List<MsgEntity>) {
        if (datas == null) {
            datas = mutableListOf()
        }
        if (datas!!.size > 0) {
            datas!!.clear()
        }
        datas!!.addAll(listData)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(entity: MsgEntity, position: Int)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(listData: List<MsgEntity>) {
        datas!!.addAll(listData)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(position: Int, data: MsgEntity) {
        datas!![position] = data
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return datas!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = datas!![position]
        val message_type = entity.message_type
        if (message_type == 1) {//点赞
            // An empty send_uid or the literal text "null" selects the single-sender template with
            // only t_nickname. A positive integer selects the match template. For example, "3"
            // passes t_nickname and "3", while "0" falls back to the single-sender template.
            if (StringUtils.isEmptyString(entity.send_uid) || entity.send_uid == "null") {
                holder.title.text = String.format(
                    Res.getString(R.string.msg_praise_one_title), entity.t_nickname)
            } else if (entity.send_uid.toInt() > 0) {
                holder.title.text = String.format(
                    Res.getString(R.string.msg_praise_match_title), entity.t_nickname, entity.send_uid)
            } else {
                holder.title.text = String.format(
                    Res.getString(R.string.msg_praise_one_title), entity.t_nickname)
            }
        } else if (message_type == 2) {//评论
            if (StringUtils.isEmptyString(entity.send_uid) || entity.send_uid == "null") {
                holder.title.text = String.format(
                    Res.getString(R.string.msg_comment_one_title), entity.t_nickname)
            } else if (entity.send_uid.toInt() > 0) {
                holder.title.text = String.format(
                    Res.getString(R.string.msg_comment_match_title), entity.t_nickname, entity.send_uid.toDouble().toInt())
            } else {
                holder.title.text = String.format(
                    Res.getString(R.string.msg_comment_one_title), entity.t_nickname)
            }
        }
        // The avatar uses loadSmallImg, and the dt string is shown as the content without
        // formatting.
        GlideImageUtils.loadSmallImg(entity.oss_url, holder.avatar)
        holder.content.text = entity.dt

        val is_read = entity.is_read
        // is_read 0 decides whether the badge shows from msg_num, and 1 hides it. Any other value
        // leaves the visibility that a reused holder last had.
        if (is_read == 0) {
            // The count shows only when msg_num is numeric and above zero; otherwise the badge
            // is hidden.
            if (!StringUtils.isEmptyString(entity.msg_num)
                && entity.msg_num != "null"
                && StringUtils.isNumber(entity.msg_num)
                && entity.msg_num.toDouble() > 0
            ) {
                // Values that StringUtils.isDouble accepts are truncated to whole numbers before
                // display. For example, "5.0" shows as "5" and "2.7" as "2".
                if (StringUtils.isDouble(entity.msg_num)) {
                    holder.num.text = entity.msg_num.toDouble().toInt().toString()
                } else {
                    holder.num.text = entity.msg_num
                }
                holder.num.visibility = View.VISIBLE
            } else {
                holder.num.visibility = View.GONE
            }
        } else if (is_read == 1) {
            holder.num.visibility = View.GONE
        }
        // Because of the safe call, taps do nothing while no listener is set. The position passed
        // is the one bound here, not a position recomputed at tap time.
        holder.layout.setOnClickListener { onItemClickListener?.onItemClick(entity, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with no parent, so the item root's layout_ attributes are not applied against
        // the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg, null)
        return ViewHolder(view)
    }

    /**
     * Holds the row's five views, looked up once when the holder is created and reused on every
     * later bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.msg_img)
        val title: TextView = view.findViewById(R.id.msg_title)
        val content: TextView = view.findViewById(R.id.msg_content)
        val num: TextView = view.findViewById(R.id.msg_num)
        val layout: View = view.findViewById(R.id.msg_layout)
    }
}
