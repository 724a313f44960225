/*
 * Shows the home screen as a vertical list of groups, each row showing a label, a total count and
 * a nested grid of that group's items. setData replaces the rows and addData appends to them, and
 * both redraw the whole list. Each bind builds a fresh HomeSecondAdapter for the row's grid.
 * Tapping an item opens CollWorldActivity with the item and group details. Tapping the grid's add
 * tile is passed on to the OnAddClickListener along with the row's group. The listener is read at
 * bind time, so rows bound before setOnAddClickListener is called only get it once they are bound
 * again.
 */
package com.collection.hobbist.common.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.collection.hobbist.R
import com.collection.hobbist.common.utils.Utils
import com.collection.hobbist.entity.ListTapEntity
import com.collection.hobbist.entity.TapEntity
import com.collection.hobbist.view.CollWorldActivity
import com.luck.picture.lib.tools.ScreenUtils

/**
 * 首页列表
 *
 */
class HomeAdapter(private val context: Activity) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {
    /**
     * Declared nullable, but it starts as an empty list and this class never reassigns it, so the
     * !! calls below rely on that.
     */
    private var listTapEntity: MutableList<ListTapEntity>? = ArrayList()
    private var onAddClickListener: OnAddClickListener? = null
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var type: TextView = itemView.findViewById(R.id.item_home_coll_type_txt)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.item_home_recycler_view)
        var recyclerViewLayout: LinearLayout = itemView.findViewById(R.id.item_home_recycler_view_layout)
        var allCount: TextView = itemView.findViewById(R.id.item_home_coll_allCount_txt)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without a parent, so the XML layout_ attributes on the item's root are not
        // applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_home, null)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(tapEntity: List<ListTapEntity>) {
        // Clearing and then adding makes this a full replace, and passing an empty list leaves no
        // rows.
        if (listTapEntity!!.size > 0) {
            listTapEntity!!.clear()
        }
        listTapEntity!!.addAll(tapEntity)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(tapEntity: List<ListTapEntity>) {
        // Appends after the existing rows, so repeated pages pile up in call order.
        listTapEntity!!.addAll(tapEntity)
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return listTapEntity!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new inner adapter is made on every bind, so a recycled row never keeps the previous
        // group's items or listeners.
        val entity = listTapEntity!![position]
        val secondAdapter = HomeSecondAdapter(context)

        // The grid's layout manager, decoration, adapter and full-screen width are set only when
        // col_num is positive.
        if (entity.col_num > 0) {
            val gridLayoutManager = GridLayoutManager(context, entity.col_num, GridLayoutManager.VERTICAL, false)
            holder.recyclerView.layoutManager = gridLayoutManager
            // Holders are recycled, so this check keeps rebinds from stacking a second grid
            // decoration on the same RecyclerView.
            if (holder.recyclerView.itemDecorationCount == 0){
                holder.recyclerView.addItemDecoration(Utils.bindXGrid(context).build())
            }
            holder.recyclerView.adapter = secondAdapter
            //获取到RecycleView所在布局的布局参数
            val lp = holder.recyclerViewLayout.layoutParams
            //强转成线性布局的布局参数
            val rl = lp as LinearLayout.LayoutParams
            // Full screen width lets HomeSecondAdapter split the screen width evenly into col_num
            // cells.
            rl.width = ScreenUtils.getScreenWidth(context)
            rl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.recyclerViewLayout.layoutParams = rl
        }
        // An empty or null list leaves the inner adapter empty, so it shows only its add tile.
        if (entity.list != null && entity.list!!.isNotEmpty()) {
            secondAdapter.setData(entity)
        }
        holder.type.text = entity.desc
        holder.allCount.text = entity.type_count.toString()
        initListener(secondAdapter, entity)
        // The row's entity is captured here, so the add tile reports the group it was bound with.
        if (onAddClickListener != null) {
            secondAdapter.setOnItemAddCollClickListener(object :
                HomeSecondAdapter.OnItemAddCollClickListener {
                override fun onAddClick() {
                    onAddClickListener!!.onAddClick(entity)
                }
            })
        }
    }

    /**
     * Sends the tapped item's itemClass together with the group's type, column count and image
     * ratio, so the next screen can lay out its items the same way.
     */
    private fun initListener(secondAdapter: HomeSecondAdapter, entity: ListTapEntity) {
        secondAdapter.setOnItemClickListener(object : HomeSecondAdapter.OnItemClickListener {
            override fun onClick(tapEntity: TapEntity) {
                val intent = Intent(context, CollWorldActivity::class.java)
                intent.putExtra("intent_coll_world_classes", tapEntity.itemClass)
                intent.putExtra("intent_coll_world_type", entity.item_type)
                intent.putExtra("intent_col_num", entity.col_num)
                intent.putExtra("intent_img_ratio", entity.img_ratio)
                context.startActivity(intent)
            }
        })
    }

    /**
     * As a fun interface it can be passed as a Kotlin lambda.
     */
    fun interface OnAddClickListener {
        fun onAddClick(entity: ListTapEntity)
    }

    fun setOnAddClickListener(onAddClick: OnAddClickListener) {
        this.onAddClickListener = onAddClick
    }
}
