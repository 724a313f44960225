/*
 * Binds a list of DynamicsEntity posts to RecyclerView rows, filling avatar, name, time, counts,
 * review badge, text, topic label and an image grid for each row. Taps on parts of a row go to one
 * OnItemClickListener as an entity, position and numeric type code, while taps on grid images go
 * to a separate OnItemJumpClickListener. A like tap updates the entity's count and the row's icon
 * before the listener is told. setData replaces and addData appends to the shared backing list,
 * and each then redraws every row; updateData swaps one entry and redraws only that row.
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
import com.collection.hobbist.common.view.viewHolder.TapeListViewHolder
import com.collection.hobbist.entity.DynamicsEntity

class TapeListAdapter(private val context: Activity) :
    RecyclerView.Adapter<TapeListViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemJumpClickListener: OnItemJumpClickListener? = null
    /**
     * Backing list read by getItemCount and onBindViewHolder and changed by the data setters,
     * which dereference it with !!, so it has to stay non-null.
     */
    private var listData: MutableList<DynamicsEntity>? = ArrayList()
    private var mRequestOptions: RequestOptions? = RequestOptions().centerCrop()
    private var mDrawableTransitionOptions: DrawableTransitionOptions? =
        DrawableTransitionOptions.withCrossFade()

    /**
     * Every branch below both shows and hides views, because holders are recycled and would
     * otherwise keep the state of the post they showed before.
     */
    override fun onBindViewHolder(holder: TapeListViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (listData != null && listData!!.size > 0) {
            val entity: DynamicsEntity = listData!![position]
            GlideImageUtils.loadSmallImg(entity.t_avatar, holder.avatar, context)
            holder.name!!.text = entity.t_nickname
            holder.time!!.text = entity.create_dt
            // A count of zero hides its number so only the icon shows; for example, comment_num 0
            // leaves the comment text GONE.
            if (entity.comment_num > 0) {
                holder.comment!!.visibility = View.VISIBLE
                holder.comment!!.text = entity.comment_num.toString()
            } else {
                holder.comment!!.visibility = View.GONE
            }
            if (entity.like_num > 0) {
                holder.like!!.visibility = View.VISIBLE
                holder.like!!.text = entity.like_num.toString()
            } else {
                holder.like!!.visibility = View.GONE
            }
            // Only liked == 1 selects the filled icon; any other value shows the normal one.
            holder.likeImg!!.setImageDrawable(
                Res.getDrawable(
                    if (entity.liked == 1) R.mipmap.ic_feed_zan_selected else R.mipmap.ic_feed_zan_normal))

            if (entity.share_num > 0) {
                holder.share!!.visibility = View.VISIBLE
                holder.share!!.text = entity.share_num.toString()
            } else {
                holder.share!!.visibility = View.GONE
            }
            // verified "0" shows the amber reviewed badge, "1" hides the badge, and "2" shows the
            // red rejected badge.
            holder.type!!.visibility = View.VISIBLE
            if (entity.verified == "0") { //已审核
                holder.type!!.visibility = View.VISIBLE
                setType(
                    holder.type!!, R.color.color_FAAB0C, R.color.color_FDF4E0,
                    Res.getString(R.string.reviewed_title))
            } else if (entity.verified == "1") {
                holder.type!!.visibility = View.GONE
            } else if (entity.verified == "2") {
                holder.type!!.visibility = View.VISIBLE
                setType(
                    holder.type!!, R.color.color_EE0A24, R.color.color_FDDFE3,
                    Res.getString(R.string.rejected_title)
                )
            }

            // Four cases: content without item_name shows only desc; item_name without content
            // shows only descNormal; both show both; neither hides both.
            if (!StringUtils.isEmptyString(entity.content)
                && StringUtils.isEmptyString(entity.item_name)
            ) {
                holder.desc!!.visibility = View.VISIBLE
                holder.descNormal!!.visibility = View.GONE
                holder.desc!!.text = entity.content
                holder.desc!!.setExpand(entity.isExpand)
                // The expanded state is written back to the entity so that rebinding this post
                // into any holder restores it through setExpand.
                holder.desc!!.setExpandStatusListener { isExpanded ->
                    entity.isExpand = isExpanded
                }
            } else {
                if (StringUtils.isEmptyString(entity.content)
                    && !StringUtils.isEmptyString(entity.item_name)
                ) {
                    holder.desc!!.visibility = View.GONE
                    holder.descNormal!!.visibility = View.VISIBLE
                } else if (!StringUtils.isEmptyString(entity.content)
                    && !StringUtils.isEmptyString(entity.item_name)
                ) {
                    holder.desc!!.visibility = View.VISIBLE
                    holder.descNormal!!.visibility = View.VISIBLE
                    holder.desc!!.text = entity.content
                    holder.desc!!.setExpand(entity.isExpand)
                    holder.desc!!.setExpandStatusListener { isExpanded ->
                        entity.isExpand = isExpanded
                    }
                } else {
                    holder.desc!!.visibility = View.GONE
                    holder.descNormal!!.visibility = View.GONE
                }
                // the topic label is only filled when there is a topic name
                if (!StringUtils.isEmptyString(entity.item_name)) {
                    // For example, an item_name of "Coins" is shown as "# Coins" with a purple
                    // background.
                    holder.descNormal!!.text = "# " + entity.item_name
                    holder.descNormal!!.setBackgroundColor(Res.getColor(R.color.color_ede8fd))
                    holder.descNormal!!.setTextColor(Res.getColor(R.color.color_7559FE))
                }
            }
            if (entity.thumb_img != null && entity.thumb_img.size > 0) {
                holder.multiImageView!!.visibility = View.VISIBLE
                // A new ImageAdapter and layout manager are made on every bind, so the grid never
                // keeps images from a recycled post.
                val adapter = ImageAdapter(context)
                adapter.setData(entity.thumb_img)
                // The column count follows the image count: 1 image gives 1 column, 4 images give
                // a 2x2 grid, and any other count uses 3 columns, so 2 images sit in one row of 3.
                when (entity.thumb_img.size) {
                    1 -> {
                        holder.multiImageView!!.layoutManager = GridLayoutManager(context, 1)
                    }
                    4 -> {
                        holder.multiImageView!!.layoutManager = GridLayoutManager(context, 2)
                    }
                    else -> {
                        holder.multiImageView!!.layoutManager = GridLayoutManager(context, 3)
                    }
                }

                holder.multiImageView!!.adapter = adapter
                adapter.setOnImageItemClickListener(object : ImageAdapter.OnImageItemClickListener {
                    override fun onImageClick(view: View, imgPosition: Int) {
                        if (null != onItemJumpClickListener) {
                            // Passes the tapped image's index together with the row position
                            // captured at bind time.
                            onItemJumpClickListener!!.onClick(entity, view, imgPosition, position)
                        }
                    }
                })
            } else {
                holder.multiImageView!!.visibility = View.GONE
            }
            holder.likeLayout!!.setOnClickListener {
                // The icon and count change locally (when logged in) before the listener runs, so
                // the listener sees the already updated like_num.
                if (AccountManageUtils.isLogin()) likeState(holder, entity)
                // Type codes sent to onClick are 1 for more, 2 for like, 3 for comment, 4 for
                // avatar, 5 for the row body and 6 for share.
                if (null != onItemClickListener) {
                    onItemClickListener!!.onClick(entity, position, 2)
                }
            }
            holder.commentLayout!!.setOnClickListener {
                if (null != onItemClickListener) {
                    onItemClickListener!!.onClick(entity, position, 3)
                }
            }
            holder.shareLayout!!.setOnClickListener {
                if (null != onItemClickListener) {
                    onItemClickListener!!.onClick(entity, position, 6)
                }
            }
            holder.parentLayout!!.setOnClickListener {
                if (null != onItemClickListener) {
                    onItemClickListener!!.onClick(entity, position, 5)
                }
            }
            holder.more!!.setOnClickListener {
                if (null != onItemClickListener) {
                    onItemClickListener!!.onClick(entity, position, 1)
                }
            }
            holder.avatar!!.setOnClickListener {
                if (null != onItemClickListener) {
                    onItemClickListener!!.onClick(entity, position, 4)
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TapeListViewHolder {
        // Inflated without a parent, so the item root's layout_* attributes are not resolved
        // against the RecyclerView; the SuppressLint silences that lint warning.
        val view: View = LayoutInflater.from(context.applicationContext)
            .inflate(R.layout.item_tape_list, null)
        return TapeListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData!!.size
    }

    //点赞
    private fun likeState(holder: TapeListViewHolder, entity: DynamicsEntity) {
        // When liked is 0 the icon turns filled and the count rises by one, for example 3 to 4;
        // otherwise the icon turns normal and the count drops by one but not below 0. entity.liked
        // itself is not changed here.
        if (entity.liked == 0) {
            holder.likeImg!!.setImageDrawable(Res.getDrawable(R.mipmap.ic_feed_zan_selected))
            entity.like_num++
        } else {
            holder.likeImg!!.setImageDrawable(Res.getDrawable(R.mipmap.ic_feed_zan_normal))
            if (entity.like_num > 0) {
                entity.like_num--
            }
        }
        holder.like!!.text = entity.like_num.toString()
        // The count is made visible even when it becomes 0, so unliking a post with one like shows
        // "0" until the row is rebound.
        holder.like!!.visibility = View.VISIBLE
    }

    private fun setType(
        textView: TextView,
        color: Int,
        bg: Int,
        content: String
    ) {
        // color is resolved to a color int through Res, while bg is a resource id passed directly
        // to setBackgroundResource.
        textView.text = content
        textView.setTextColor(Res.getColor(color))
        textView.setBackgroundResource(bg)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<DynamicsEntity>) {
        // The passed elements are copied into the backing list, so later changes to the caller's
        // list do not reach the adapter.
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<DynamicsEntity>) {
        if (listData != null) {
            // Clearing before adding makes this a full replacement; an empty list leaves the
            // adapter with zero rows.
            listData!!.clear()
        }
        listData!!.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 自定义监听器，监听item和item的操作
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        // Only one listener is held, so a later call replaces the earlier one.
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        /**
         * type identifies which part of the row was tapped, using the codes set in
         * onBindViewHolder.
         */
        fun onClick(entity: DynamicsEntity, position: Int, type: Int)
    }

    /**
     * 自定义监听器，监听item和item的操作
     */

    fun setOnItemJumpClickListener(onItemJumpClickListener: OnItemJumpClickListener) {
        this.onItemJumpClickListener = onItemJumpClickListener
    }

    interface OnItemJumpClickListener {
        /**
         * imgPosition is the image's index within thumb_img, and listPosition is the row's
         * position in the adapter.
         */
        fun onClick(entity: DynamicsEntity, view: View, imgPosition: Int, listPosition: Int)
    }

    fun updateData(position: Int, entity: DynamicsEntity) {
        // position must lie within the current list, or the list throws IndexOutOfBoundsException;
        // only that row is then rebound.
        listData!![position] = entity
        notifyItemChanged(position)
    }
}
