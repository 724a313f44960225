package com.collection.hobbist.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Post text collapsed to COLLAPSED_LINES with an ellipsis; a tap expands or collapses long text and
 * reports the new state to the listener (setExpand does not report, so rows can restore it).
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private var expand = false
    private var expandStatusListener: ExpandStatusListener? = null

    init {
        // Applied during construction, so text starts collapsed at four lines before any layout
        // pass.
        applyExpand()
        setOnClickListener {
            // There is no layout before the first measure, so a tap then does nothing.
            val layout = layout ?: return@setOnClickListener
            // Only text that is cut when collapsed, or longer than the collapsed size, toggles.
            val canToggle = if (expand) lineCount > COLLAPSED_LINES else layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
            if (canToggle) {
                setExpand(!expand)
                expandStatusListener?.onExpandStatusChanged(expand)
            }
        }
    }

    fun setExpand(expand: Boolean) {
        this.expand = expand
        applyExpand()
    }

    fun setExpandStatusListener(listener: ExpandStatusListener) {
        expandStatusListener = listener
    }

    private fun applyExpand() {
        // The collapsed height is COLLAPSED_LINES (4). The fourth line ends in an ellipsis when
        // text is cut, and that ellipsis is what lets a tap expand it.
        maxLines = if (expand) Int.MAX_VALUE else COLLAPSED_LINES
        ellipsize = if (expand) null else TextUtils.TruncateAt.END
    }

    fun interface ExpandStatusListener {
        fun onExpandStatusChanged(expanded: Boolean)
    }

    companion object {
        const val COLLAPSED_LINES = 4
    }
}
