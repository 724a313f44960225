/*
 * Holds the views of one dynamics list item so a RecyclerView adapter can bind them without
 * repeated lookups. Each reference is resolved once, when the holder is built, by findViewById on
 * the item view. A layout that lacks one of these ids leaves that field null, which is why every
 * field is nullable.
 */
package com.collection.hobbist.common.view.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.view.ExpandTextView

open class DynamicsViewHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * Defaults to 0 and is never set in this class. It is separate from RecyclerView's own item
     * view type, so any other value has to be assigned from outside.
     */
    var viewType: Int = 0
    var avatar: ImageView? = view.findViewById<ImageView>(R.id.item_dynamics_avatar)
    var name: TextView? = view.findViewById<TextView>(R.id.item_dynamics_name)
    var time: TextView? = view.findViewById<TextView>(R.id.item_dynamics_time)
    var type: TextView? = view.findViewById<TextView>(R.id.item_dynamics_type)
    var like: TextView? = view.findViewById<TextView>(R.id.item_dynamics_like_txt)
    var comment: TextView? = view.findViewById<TextView>(R.id.item_dynamics_comment_txt)
    /**
     * Both desc and descNormal are looked up. Whichever of the two the inflated layout lacks stays
     * null.
     */
    var desc: ExpandTextView? = view.findViewById<ExpandTextView>(R.id.item_dynamics_desc)
    var descNormal: TextView? = view.findViewById<TextView>(R.id.item_dynamics_desc_normal)
    var more: ImageView? = view.findViewById<ImageView>(R.id.item_dynamics_more)
    var likeImg: ImageView? = view.findViewById<ImageView>(R.id.item_dynamics_like_img)
    var commentImg: ImageView? = view.findViewById<ImageView>(R.id.item_dynamics_comment_img)
    var likeLayout: LinearLayout? = view.findViewById<LinearLayout>(R.id.item_dynamics_like_layout)
    var commentLayout: LinearLayout? = view.findViewById<LinearLayout>(R.id.item_dynamics_comment_layout)
    var shareLayout: LinearLayout? = view.findViewById<LinearLayout>(R.id.item_dynamics_share_layout)
    var shareTxt: TextView? = view.findViewById<TextView>(R.id.item_dynamics_share_txt)
    /**
     * Nested RecyclerView for the item's images; no adapter or layout manager is set on it here.
     */
    var multiImageView: RecyclerView? = view.findViewById<RecyclerView>(R.id.item_dynamics_recycler)
    var parentLayout: LinearLayout? = view.findViewById<LinearLayout>(R.id.item_dynamics_layout)

    companion object {
        // Value 2, declared on the companion so it can be read without an instance; nothing in
        // this class compares against it.
        val TYPE_IMAGE = 2
    }
}
