/*
 * Shows a bottom sheet that lets the user pick English, Simplified Chinese or the system language,
 * or cancel. A tap on a language row posts a ChooseLanguageEvent through EventBusUtils, and any of
 * the four rows then closes the sheet. onCreateDialog inflates the layout, takes the sheet's
 * behavior from the content's parent and wires the rows through initPop, in that order. onStart
 * then opens the sheet fully. The sheet only broadcasts the choice and applies nothing itself.
 */
package com.collection.hobbist.common.customiDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.event.ChooseLanguageEvent
import com.collection.hobbist.view.SettingActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChooseLanguageCustomDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var contentView: View? = null

    /**
     * English
     */
    private var english: TextView? = null

    /**
     * 简体中文
     */
    private var chinese: TextView? = null


    /**
     * 跟随系统
     */
    private var system: TextView? = null

    /**
     * 取消
     */
    private var cancel: TextView? = null

    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Binds the four rows and makes this fragment their click listener. It must run only after
     * contentView is inflated, or the non-null assertions throw.
     */
    private fun initPop() {
        this.english = this.contentView!!.findViewById(R.id.english_txt)
        this.chinese = this.contentView!!.findViewById(R.id.chinese_txt)
        this.system = this.contentView!!.findViewById(R.id.system_txt)
        this.cancel = this.contentView!!.findViewById(R.id.choose_picture_cancel)
        this.english!!.setOnClickListener(this)
        this.chinese!!.setOnClickListener(this)
        this.system!!.setOnClickListener(this)
        this.cancel!!.setOnClickListener(this)
    }

    /**
     * A null view is ignored, and an unknown id returns without closing the sheet. The cancel
     * branch is empty, so cancel only falls through to dismiss.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.english_txt -> {
                    // The event carries the enum ordinal as an Int, so reordering MultiLanguage
                    // changes the number every receiver gets.
                    EventBusUtils.post(ChooseLanguageEvent(SettingActivity.MultiLanguage.ENGLISH.ordinal))
                }

                R.id.chinese_txt -> {
                    EventBusUtils.post(ChooseLanguageEvent(SettingActivity.MultiLanguage.SIMPLIFY_CHINESE.ordinal))
                }

                R.id.system_txt -> {
                    EventBusUtils.post(ChooseLanguageEvent(SettingActivity.MultiLanguage.FOLLOW_SYSTEM.ordinal))
                }

                R.id.choose_picture_cancel -> {
                }

                else -> return
            }
            this.dismiss()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        val dialog = BottomSheetDialog(
            context!!,
            R.style.CustomBottomSheetDialogStyle
        )
        this.contentView = View.inflate(context, R.layout.layout_choose_language, null)
        dialog.setContentView(this.contentView!!)
        // After setContentView, the parent is the sheet container that holds the behavior;
        // BottomSheetBehavior.from throws if that view has no BottomSheetBehavior.
        val parent = (this.contentView!!.parent as View)
        mBottomSheetBehavior = BottomSheetBehavior.from(parent)
        this.initPop()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The behavior is set in onCreateDialog, which runs before onStart, so it is non-null
        // here. Expanding here opens the sheet at full height rather than at its peek height.
        mBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {
        var TAG = "ChoosePhotoCustomDialog"
    }
}
