/*
 * Holds the views of one list row so an adapter can bind data to them without looking them up
 * again. Each field is looked up once by id when the holder is constructed. If an id is missing
 * from the inflated layout, that field stays null, so callers must null-check before use. viewType
 * and TYPE_IMAGE give the adapter a way to record which kind of row a holder was built for.
 */
package com.collection.hobbist.common.view.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.collection.hobbist.R
import com.collection.hobbist.common.view.ExpandTextView

open class TapeListViewHolder(view: View) : RecyclerView.ViewHolder(view){
    var avatar: ImageView? = view.findViewById(R.id.item_tape_list_avatar)
    var name: TextView? = view.findViewById(R.id.item_tape_list_name)
    var time: TextView? = view.findViewById(R.id.item_tape_list_time)
    var type: TextView? = view.findViewById(R.id.item_tape_list_info_type)
    var like: TextView? = view.findViewById(R.id.item_tape_list_like_txt)
    var comment: TextView? = view.findViewById(R.id.item_tape_list_comment_txt)
    var share: TextView? = view.findViewById(R.id.item_tape_list_share_txt)
    var desc: ExpandTextView? = view.findViewById(R.id.item_tape_list_desc)
    var descNormal: TextView? = view.findViewById(R.id.item_tape_list_desc_normal)
    var more: ImageView? = view.findViewById(R.id.item_tape_list_more)
    var likeImg: ImageView? = view.findViewById(R.id.item_tape_list_like_img)
    var commentImg: ImageView? = view.findViewById(R.id.item_tape_list_comment_img)
    var likeLayout: LinearLayout? = view.findViewById(R.id.item_tape_list_like_layout)
    var commentLayout: LinearLayout? = view.findViewById(R.id.item_tape_list_comment_layout)
    var shareLayout: LinearLayout? = view.findViewById(R.id.item_tape_list_share_layout)
    var multiImageView: RecyclerView? = view.findViewById(R.id.item_tape_list_recycler)
    var parentLayout: LinearLayout? = view.findViewById(R.id.item_tape_list_layout)
    /**
     * Starts at 0 and is never assigned in this class, so code that creates the holder has to set
     * it before comparing it with TYPE_IMAGE.
     */
    var viewType = 0

    companion object {
        /**
         * Declared as a plain val rather than const, so Java callers read it through the
         * companion's getter.
         */
        val TYPE_IMAGE = 2
    }
}
