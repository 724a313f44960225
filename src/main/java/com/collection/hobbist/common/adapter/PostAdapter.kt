/*
 * Binds a feed of DynamicsEntity posts to DynamicsViewHolder rows: avatar, nickname, time,
 * counters, review tag, text and topic, and an image grid. Callers fill the adapter through
 * setData, addData or updateData, and each of these also notifies the RecyclerView. Taps are not
 * handled here; they are passed out through OnItemClickListener with an int code for each target,
 * and image taps go through OnItemJumpClickListener with both the image and list positions. Like
 * taps also change the entity's count and icon in place, so the row updates before the caller
 * reacts.
 */
package com.collection.hobbist.common.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.view.viewHolder.DynamicsViewHolder
import com.collection.hobbist.entity.DynamicsEntity

class PostAdapter(private val context: Activity) : RecyclerView.Adapter<DynamicsViewHolder>() {
    /**
     * Starts as an empty list; the methods below dereference it with !!, so setting it to null
     * would make them throw.
     */
    private var listData: MutableList<DynamicsEntity>? = mutableListOf()
    private var onItemClickListener: OnItemClickListener? = null

    private val mRequestOptions = RequestOptions().centerCrop()
    private val mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()

    /*** 跳转 ***/
    private var onItemJumpClickListener: OnItemJumpClickListener? = null


    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<DynamicsEntity>) {
        // Copies the given elements in rather than keeping the caller's list, so later changes to
        // that list do not reach the adapter until setData or addData is called again.
        listData?.clear()
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<DynamicsEntity>) {
        // Appends after the existing rows, but the whole list is redrawn rather than only the
        // inserted range.
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listData!!.size
    }

    override fun onBindViewHolder(holder: DynamicsViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (listData == null)
            return
        if (listData!!.size > 0) {
            // 获取数据实体
            val entity = listData!![position]
            GlideImageUtils.loadSmallImg(entity.t_avatar,holder.avatar)
            holder.name!!.text=entity.t_nickname
            holder.time!!.text=entity.create_dt

            // A zero counter hides its text so only the icon shows; a comment_num of 3 shows "3".
            if (entity.comment_num > 0) {
                holder.comment!!.setVisibility(View.VISIBLE)
                holder.comment!!.setText("${entity.comment_num}")
            } else {
                holder.comment!!.setVisibility(View.GONE)
            }

            if (entity.like_num > 0) {
                holder.like!!.setVisibility(View.VISIBLE)
                holder.like!!.setText("${entity.like_num}")
            } else {
                holder.like!!.setVisibility(View.GONE)
            }

            // Only a liked value of 1 draws the selected icon; any other value, not just 0, draws
            // the normal one.
            if (entity.liked == 1) {
                holder.likeImg!!.setImageDrawable(Res.getDrawable(R.mipmap.ic_feed_zan_selected))
            } else {
                holder.likeImg!!.setImageDrawable(Res.getDrawable(R.mipmap.ic_feed_zan_normal))
            }

             if (entity.share_num>0){
                 holder.shareTxt!!.visibility=View.VISIBLE
                 holder.shareTxt!!.text=entity.share_num.toString()
             }else{
                 holder.shareTxt!!.visibility=View.GONE
             }

            // Values "0" and "2" show the tag with different text and colours through setType, "1"
            // hides it, and any other value leaves the tag as this recycled holder last showed it.
            if(entity.verified=="0"){ // 审核中
                holder.type!!.visibility= View.VISIBLE
                setType(holder.type!!, R.color.color_FAAB0C,R.color.color_FDF4E0,Res.getString(R.string.reviewed_title))

            }else if(entity.verified=="1"){
                holder.type!!.visibility= View.GONE

            }else if(entity.verified=="2"){ // 已驳回
                holder.type!!.visibility= View.VISIBLE
                setType(holder.type!!, R.color.color_EE0A24,R.color.color_FDDFE3,Res.getString(R.string.rejected_title))
            }





            // There are four cases from content and item_name: both present shows the expandable
            // text and the topic line, content only shows just the text, topic only shows just the
            // topic, and neither hides both.
            if (!StringUtils.isEmptyString(entity.content)) {
                if (StringUtils.isEmptyString(entity.item_name)) {
                    holder.desc!!.visibility = View.VISIBLE
                    holder. descNormal!!.visibility = View.GONE
                    holder.desc!!.text=entity. content
                    // The expanded state lives on the entity and the listener writes it back, so a
                    // post stays expanded or collapsed after its holder is recycled and rebound.
                    holder.desc!!.setExpand(entity.isExpand)
                    holder.desc!!.setExpandStatusListener { expand ->
                        entity.isExpand = expand
                    }

                } else {
                    // 显示两个
                    holder. desc!!.visibility = View.VISIBLE
                    holder.  descNormal!!.visibility = View.VISIBLE
                    holder.desc!!.text=entity. content
                    holder.desc!!.setExpand(entity.isExpand)
                    holder.desc!!.setExpandStatusListener { expand ->
                        entity.isExpand = expand
                    }

                    // The topic is shown as "# " followed by item_name, in the same colours as the
                    // topic-only case below.
                    holder. descNormal!!.text = "# ${entity.item_name}"
                    holder. descNormal!!.setBackgroundColor(Res.getColor(R.color.color_ede8fd))
                    holder. descNormal!!.setTextColor(Res.getColor(R.color.color_7559FE))


                }

            } else {
                if (!StringUtils.isEmptyString(entity.item_name)) {
                    // 只显示话题
                    holder. desc!!.visibility = View.GONE
                    holder.  descNormal!!.visibility = View.VISIBLE
                    holder. descNormal!!.text = "# ${entity.item_name}"
                    holder. descNormal!!.setBackgroundColor(Res.getColor(R.color.color_ede8fd))
                    holder. descNormal!!.setTextColor(Res.getColor(R.color.color_7559FE))
                } else {
                    holder. desc!!.visibility = View.GONE
                    holder.  descNormal!!.visibility = View.GONE
                }
            }
            // A new ImageAdapter and layout manager are made on every bind, so the grid always
            // matches this post's images even on a reused holder.
            if (entity.thumb_img != null && entity.thumb_img!!.size>0) {
                holder.multiImageView!!.visibility=View.VISIBLE
                val adapter =ImageAdapter(context)
                adapter.setData(entity.thumb_img)

                // The column count comes from the image count: 1 image fills one column, 4 make a
                // 2 by 2 grid, and any other count uses 3 columns, so 5 images lay out as a row of
                // 3 and a row of 2.
                val manager =
                    when (entity.thumb_img!!.size) {
                        1 -> {
                            GridLayoutManager(context, 1)
                        }
                        4 -> {
                            GridLayoutManager(context, 2)
                        }
                        else -> {
                            GridLayoutManager(context, 3)
                        }
                    }
                holder.multiImageView!!.layoutManager = manager
                holder.multiImageView!!.adapter = adapter

                adapter.setOnImageItemClickListener(object : ImageAdapter.OnImageItemClickListener {
                    override fun onImageClick(view: View, imgPosition: Int) {
                        // position is the value captured at bind time; it is passed along with the
                        // image index so the caller gets both the post and the tapped picture.
                        onItemJumpClickListener?.onClick(entity, view,imgPosition, position)

                    }
                })
            } else {
                holder.multiImageView!!.visibility=View.GONE
            }

            // The local like toggle runs only for a logged-in user, but the listener receives code
            // 2 on every tap either way.
            holder.likeLayout!!.setOnClickListener {
                if (AccountManageUtils.isLogin()){
                    likeState(holder,entity)
                }
                onItemClickListener?.onClick(entity,position,2)
            }

            // Codes passed to the listener from this row: 1 more, 2 like, 3 comment, 4 avatar, 5
            // whole item, 6 share.
            holder.commentLayout!!.setOnClickListener {
                onItemClickListener?.onClick(entity,position,3)
            }

            holder.shareLayout!!.setOnClickListener {
                onItemClickListener?.onClick(entity,position,6)
            }

            holder.parentLayout!!.setOnClickListener {
                onItemClickListener?.onClick(entity,position,5)
            }

            holder.more!!.setOnClickListener {
                onItemClickListener?.onClick(entity,position,1)
            }
            holder.avatar!!.setOnClickListener {
                onItemClickListener?.onClick(entity,position,4)
            }

        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicsViewHolder {
        val mView =
            LayoutInflater.from(context.applicationContext).inflate(R.layout.item_dynamics_layout, null)
        return DynamicsViewHolder(mView)
    }


    /**
     * 点赞
     */
    private fun likeState(holder: DynamicsViewHolder, entity: DynamicsEntity) {
        // The branch follows the current liked value: 0 adds one to like_num and shows the
        // selected icon; anything else removes one without going below zero, so 1 becomes 0 and 0
        // stays 0. Only like_num and the icon change here, and liked keeps its value.
        if (entity.liked == 0){
            holder.likeImg!!.setImageDrawable(Res.getDrawable(R.mipmap.ic_feed_zan_selected))
            entity.like_num = entity.like_num + 1

        } else {
            holder.likeImg!!.setImageDrawable(Res.getDrawable(R.mipmap.ic_feed_zan_normal))
            if (entity.like_num > 0){
                entity.like_num = entity.like_num - 1
            }
        }
        holder.like!!.text="${entity.like_num}"
        // The count is shown even when it is zero, unlike onBindViewHolder, which hides a zero
        // count; this lasts until the row is next rebound.
        holder.like!!.visibility = View.VISIBLE

    }

    /*** 绑定点击 ***/
    interface OnItemClickListener {
        /**
         * type tells which part of the row was tapped, using the codes set in onBindViewHolder.
         */
        fun onClick(entity: DynamicsEntity, position: Int, type: Int)
    }

    /**绑定跳转*/
    interface OnItemJumpClickListener {
        fun onClick(entity: DynamicsEntity,v: View,  imgPosition: Int, listPosition: Int)
    }

    fun updateData(position: Int, entity: DynamicsEntity){
        // Replaces the entity at an index that must already exist, then rebinds only that row.
        listData!![position]=entity
        notifyItemChanged(position)
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.onItemClickListener=onItemClickListener
    }

    fun setOnItemJumpClickListener( onItemJumpClickListener: OnItemJumpClickListener){
        this.onItemJumpClickListener=onItemJumpClickListener
    }

    /**
     * color is resolved to a colour value before use, while bg is passed straight to
     * setBackgroundResource as a resource id.
     */
    private fun setType(textView: TextView, color: Int, bg: Int, content: String) {
        textView.text = content
        textView.setTextColor(Res.getColor(color))
        textView.setBackgroundResource(bg)

    }

}
