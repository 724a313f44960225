// Stand-in for Anko Commons' Activity.find (org.jetbrains.anko, not served).
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<View>(id) as T
