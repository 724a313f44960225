/*
 * Bottom sheet fragment whose arguments come from newInstance and are read by initPop. initPop is
 * called only from onCreateDialog, once the content view has been inflated. The sheet behavior is
 * taken from the content view's parent and set to expanded in onStart each time the fragment
 * starts.
 */
package com.collection.hobbist.common.customiDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.PostResumeAdapter
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.TapeResumeEntity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.reflect.TypeToken

/**
 * Bottom sheet with an item's description and its more_info title/value rows.
 */
class PostResumeCustomDialog : BottomSheetDialogFragment() {
    private var contentView: View? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * moreInfoJson is the JSON of a List<TapeResumeEntity>.
     */
    fun newInstance(moreInfoJson: String, desc: String): PostResumeCustomDialog {
        // The arguments are set on this same instance, which is returned, so call it on a fresh
        // dialog before showing it. The keys match those read in initPop.
        val bundle = Bundle()
        bundle.putString("intent_more_info", moreInfoJson)
        bundle.putString("intent_desc", desc)
        arguments = bundle
        return this
    }

    /**
     * Needs contentView to be set already; called before inflation, the !! calls would throw.
     */
    fun initPop() {
        val desc = arguments?.getString("intent_desc")
        val descTxt = contentView!!.findViewById<TextView>(R.id.view_post_resume_desc)
        descTxt.text = desc
        // A null or empty description hides the text view.
        descTxt.visibility = if (StringUtils.isEmptyString(desc)) View.GONE else View.VISIBLE
        val adapter = PostResumeAdapter(requireContext())
        val recycler = contentView!!.findViewById<RecyclerView>(R.id.view_post_resume_recycler)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        // The anonymous TypeToken subclass captures the full List<TapeResumeEntity> type for
        // parsing, which a plain class literal cannot carry.
        val type = object : TypeToken<List<TapeResumeEntity>>() {}.type
        adapter.setData(JsonUtils.jsonToList<List<TapeResumeEntity>>(arguments?.getString("intent_more_info"), type))
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(context!!, R.style.CustomBottomSheetDialogStyle)
        this.contentView = View.inflate(context, R.layout.view_dialog_post_resume, null)
        dialog.setContentView(this.contentView!!)
        // BottomSheetDialog places the content view inside its sheet container during
        // setContentView, so the parent exists only after the previous line.
        mBottomSheetBehavior = BottomSheetBehavior.from<View>(this.contentView!!.parent as View)
        this.initPop()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet at full height instead of the peek height.
        mBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
