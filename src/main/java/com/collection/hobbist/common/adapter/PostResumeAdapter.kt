/*
 * Lists a post's title and value pairs, one TapeResumeEntity per row, with a TextView for each
 * side. setData appends the given entries to the current ones and redraws the whole list. A null
 * argument only triggers the redraw.
 */
package com.collection.hobbist.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.TapeResumeEntity

class PostResumeAdapter(private val context:Context):RecyclerView.Adapter<PostResumeAdapter.ViewHolder>() {
   private var listData:MutableList<TapeResumeEntity>? = mutableListOf()
    override fun getItemCount(): Int {
        return listData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val  entity  = listData!![position]
        if (null!=entity) {
            // An empty title or value hides its TextView with INVISIBLE, which keeps its space.
            // The visible branch restores it because holders are recycled.
            if (!StringUtils.isEmptyString(entity.title)) {
                holder.keyTxt.text = entity.title
                holder.keyTxt.visibility = View.VISIBLE
            } else {
                holder.keyTxt.visibility = View.INVISIBLE
            }

            if (!StringUtils.isEmptyString(entity.value)) {
                holder.valueTxt.text = entity.value
                holder.valueTxt.visibility = View.VISIBLE
            } else {
                holder.valueTxt.visibility = View.INVISIBLE
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With a null root, the item layout's own layout_width and layout_height attributes are
        // not applied.
        val v = LayoutInflater.from(context).inflate(R.layout.item_post_resume, null)
        return ViewHolder(v)
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        val keyTxt: TextView = view.findViewById(R.id.post_resume_key)
        val valueTxt: TextView = view.findViewById(R.id.post_resume_value)
    }

    fun setData(data:List<TapeResumeEntity>?){
        if(null!=data){
            this.listData!!.addAll(data)
        }
        notifyDataSetChanged()
    }
}
