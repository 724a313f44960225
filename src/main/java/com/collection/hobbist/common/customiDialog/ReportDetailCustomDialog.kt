/*
 * Bottom sheet with four buttons inflated in onCreateDialog. initPop routes their clicks to
 * onClick, which posts a ReportDetailEvent with code 1, 2 or 3 and then dismisses. onStart opens
 * the sheet fully expanded.
 */
package com.collection.hobbist.common.customiDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.event.ReportDetailEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet offering dislike (1), report (2) and block (3) for a post; the choice is posted as a
 * ReportDetailEvent for the screen to act on.
 */
class ReportDetailCustomDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var contentView: View? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Needs contentView to be inflated first, which is why it is called from onCreateDialog.
     */
    fun initPop() {
        contentView!!.findViewById<View>(R.id.view_report_dislike).setOnClickListener(this)
        contentView!!.findViewById<View>(R.id.view_report_post).setOnClickListener(this)
        contentView!!.findViewById<View>(R.id.view_report_block).setOnClickListener(this)
        contentView!!.findViewById<View>(R.id.view_report_cancel).setOnClickListener(this)
    }

    /**
     * Cancel posts nothing but still closes the sheet.
     */
    override fun onClick(v: View?) {
        // A null view does nothing and leaves the sheet open.
        if (v != null) {
            when (v.id) {
                R.id.view_report_dislike -> EventBusUtils.post(ReportDetailEvent(1))
                R.id.view_report_post -> EventBusUtils.post(ReportDetailEvent(2))
                R.id.view_report_block -> EventBusUtils.post(ReportDetailEvent(3))
                R.id.view_report_cancel -> {
                }
                else -> return
            }
            // Reached for the three choices and for cancel; any other id has already returned.
            this.dismiss()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(context!!, R.style.CustomBottomSheetDialogStyle)
        this.contentView = View.inflate(context, R.layout.view_dialog_report, null)
        dialog.setContentView(this.contentView!!)
        // The parent exists only after setContentView has placed the view in the sheet container.
        mBottomSheetBehavior = BottomSheetBehavior.from<View>(this.contentView!!.parent as View)
        this.initPop()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Opens at full height rather than the peek height.
        mBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
