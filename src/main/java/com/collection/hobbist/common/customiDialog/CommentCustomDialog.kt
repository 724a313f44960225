/*
 * Shows a bottom sheet for writing a comment, with a text field and a send label. While the user
 * types, the send label switches between two colors, depending on whether the text is empty.
 * Tapping send posts a PostCommentEvent with the text through EventBusUtils and closes the sheet.
 * If the text is empty, a toast appears and the sheet stays open. initPop also asks for the soft
 * keyboard on the field, so typing can start as soon as the sheet opens.
 */
package com.collection.hobbist.common.customiDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.KeyboardUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.common.utils.event.PostCommentEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CommentCustomDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var contentView: View? = null

    /**
     * 评论内容
     */
    private var commentEdit: EditText? = null

    /**
     * 发送
     */
    private var postTxt: TextView? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Needs contentView inflated first, because every lookup asserts non-null. It binds the field
     * and the send label, attaches the color watcher and requests the keyboard.
     */
    fun initPop() {
        commentEdit = contentView!!.findViewById(R.id.comment_dialog_comment_txt)
        postTxt = contentView!!.findViewById(R.id.comment_dialog_post_txt)
        postTxt!!.setOnClickListener(this)
        commentEdit!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            // Runs after every edit, so the label color follows the current text. Typing "a" gives
            // color_7559FE. Deleting back to "" gives color_407559FE.
            override fun afterTextChanged(s: Editable?) {
                if (!StringUtils.isEmptyString(s.toString()) && s!!.isNotEmpty()) {
                    postTxt!!.setTextColor(Res.getColor(R.color.color_7559FE))
                } else {
                    postTxt!!.setTextColor(Res.getColor(R.color.color_407559FE))
                }
            }
        })
        // This is called from onCreateDialog, so the keyboard request is made while the dialog is
        // still being built.
        KeyboardUtils.showSoftInput(context, commentEdit)
    }

    /**
     * Only the send label is handled. Any other id does nothing and leaves the sheet open.
     */
    override fun onClick(v: View?) {
        if(v != null){
            when (v.id) {
                R.id.comment_dialog_post_txt -> {
                    //内容
                    val content = commentEdit!!.text.toString()
                    // The text is checked with StringUtils.isEmptyString before it is posted. If
                    // that check finds it empty, the text is not sent and a none_data toast
                    // appears instead.
                    if (!StringUtils.isEmptyString(content)) {
                        EventBusUtils.post(PostCommentEvent(content))
                        // The sheet closes only after a successful post, so text that fails the
                        // check stays in the field.
                        dismiss()
                    } else {
                        ToastManager.showToast(Res.getString(R.string.none_data))
                    }
                }
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(
            context!!,
            R.style.CustomBottomSheetDialogBgTransStyle
        )
        contentView = View.inflate(context, R.layout.layout_comment_custom_dialog, null)
        dialog.setContentView(contentView!!)
        val parent = (contentView!!.parent as View)
        // Taken from the parent that setContentView created, so it must come after that call.
        mBottomSheetBehavior = BottomSheetBehavior.from(parent)
        initPop()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet at full height on start, using the behavior captured in onCreateDialog.
        mBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {
        var TAG = "ChoosePhotoCustomDialog"
    }
}
