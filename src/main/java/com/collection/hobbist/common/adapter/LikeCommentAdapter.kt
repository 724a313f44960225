/*
 * Lists LikeCommentEntity rows, each showing a nickname, a time and a small avatar loaded through
 * GlideImageUtils. The constructor's type fixes the mode: with type 3 each row also shows the
 * entity's content, and with any other value the content view is hidden. setData replaces datas
 * and addData appends to it, each redrawing all rows. A tap on an avatar reports the entity, its
 * position and the type to the listener.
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
import com.collection.hobbist.entity.LikeCommentEntity

/**
 * 点赞评论adapter
 */
class LikeCommentAdapter(private val context: Context, private val type: Int) :
    RecyclerView.Adapter<LikeCommentAdapter.ViewHolder>() {

    /**
     * Copied from the constructor argument and never changed here, so the mode is fixed for the
     * life of the adapter.
     */
    private var adapterType = type
    private var datas: MutableList<LikeCommentEntity>? = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun addData(listData: List<LikeCommentEntity>) {
        datas!!.addAll(listData)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = datas!![position]
        holder.name.text = entity.t_nickname
        holder.time.text = entity.dt
        GlideImageUtils.loadSmallImg(entity.t_avatar, holder.avatar)
        // Both branches set visibility, so a recycled row never keeps a visibility left over from
        // earlier binding.
        if (adapterType == 3) {
            holder.content.text = entity.content
            holder.content.visibility = View.VISIBLE
        } else {
            holder.content.visibility = View.GONE
        }
        // The listener is checked at click time, so one set after binding still receives taps.
        holder.avatar.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(entity, position, adapterType)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent means the layout_ attributes on item_like_comment's root
        // are not applied; RecyclerView gives the item default layout params instead.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_like_comment, null))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(listData: List<LikeCommentEntity>) {
        // Recreates datas if it is null, then clears it before adding, so afterwards the list
        // holds exactly listData.
        if (datas == null)
            datas = ArrayList()
        if (datas!!.size > 0)
            datas!!.clear()
        datas!!.addAll(listData)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.like_comment_avatar)
        val name: TextView = view.findViewById(R.id.like_comment_name)
        val content: TextView = view.findViewById(R.id.like_comment_content)
        val time: TextView = view.findViewById(R.id.like_comment_time)
        val layout: View = view.findViewById(R.id.like_comment_layout)
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed to setOnItemClickListener.
     */
    fun interface OnItemClickListener {
        fun onItemClick(entity: LikeCommentEntity, position: Int, type: Int)
    }
}
