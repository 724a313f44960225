/*
 * Measures an Android view's screen position and how much of it is visible. getLocationOnScreen
 * gives absolute coordinates, and getLocalVisibleRect gives the unclipped part in the view's own
 * coordinates. One method returns a 0–1 fraction, the other a whole 0–100 percent that counts a
 * non-VISIBLE view as zero.
 */
package com.daldezo.common.utils

import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.View

object ScreenUtils {
    var TAG = "ScreenUtils"
    fun getViewScreenLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    fun getViewScreenRectF(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Adds the view's size to its screen origin, so origin (10, 200) with size 100x50 gives
        // (10, 200, 110, 250).
        return RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + view.width).toFloat(), (location[1] + view.height).toFloat())
    }

    fun getViewVisiblePercent(view: View?): Float {
        if (view == null) return 0f
        val viewHeight = view.height.toFloat()
        val visibleRect = Rect()
        val visibility = view.getLocalVisibleRect(visibleRect)
        return if (!visibility) {
            0f
        } else {
            val visibleHeight = visibleRect.bottom.toFloat() - visibleRect.top.toFloat()
            Log.e(TAG, "getViewVisiblePercent: emm $visibleHeight, height = $viewHeight")
            visibleHeight / viewHeight
        }
    }


    fun getVisibilityPercents(view: View): Int {
        val currentView = view
        val percentage: Int
        val rect = Rect()
        val height = if (currentView.visibility == View.VISIBLE) currentView.height else 0
        if (height == 0) {
            percentage = 0
        } else {
            percentage = if (currentView.getLocalVisibleRect(rect)) {
                // A positive top means rows above it are clipped; height 200 with top 50 gives
                // (200-50)*100/200 = 75.
                if (viewIsPartiallyHiddenTop(rect)) {
                    (height - rect.top) * 100 / height
                } else if (viewIsPartiallyHiddenBottom(rect, height)) {
                    // Integer division truncates, so bottom 133 of height 200 gives 66.
                    100 * rect.bottom / height
                } else {
                    100
                }
            } else {
                // Not visible on screen at all
                0
            }
        }
        return percentage
    }

    private fun viewIsPartiallyHiddenBottom(currentViewRect: Rect, height: Int): Boolean {
        // A bottom equal to height means no rows are cut off at the bottom, so the range stops at
        // height - 1.
        return currentViewRect.bottom in 1..(height - 1)
    }

    private fun viewIsPartiallyHiddenTop(currentViewRect: Rect): Boolean {
        return currentViewRect.top > 0
    }
}
