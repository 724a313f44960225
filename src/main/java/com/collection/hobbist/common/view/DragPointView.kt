package com.collection.hobbist.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Unread-count badge: the number centred on a red dot, unless the layout gives its own background.
 */
class DragPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        // Only when the layout gives no background. A background from the layout also keeps its
        // own text colour.
        if (background == null) {
            val dot = GradientDrawable()
            // OVAL fills the view's bounds, so the dot is round only when width equals height.
            dot.shape = GradientDrawable.OVAL
            dot.setColor(Color.RED)
            background = dot
            setTextColor(Color.WHITE)
        }
    }
}
