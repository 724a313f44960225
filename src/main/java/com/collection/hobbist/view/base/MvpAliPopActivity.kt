package com.collection.hobbist.view.base

import android.os.Bundle
import com.collection.hobbist.presenter.base.BasePresenter
import org.json.JSONObject

/**
 * MvpActivity that a push notification can open: the notification's "title", "summary" and "ext"
 * (JSON object) extras are handed to onSysNoticeOpened.
 */
abstract class MvpAliPopActivity<P : BasePresenter<*>> : MvpActivity<P>() {

    /**
     * extMap is never null; it is empty when the notification carried no usable "ext".
     */
    protected abstract fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called after super.onCreate, so views and presenter exist when onSysNoticeOpened runs.
        super.onCreate(savedInstanceState)
        val title = intent?.getStringExtra("title")
        val summary = intent?.getStringExtra("summary")
        // A normal launch without either extra skips the hook. One extra is enough; the missing
        // one is passed as "".
        if (title != null || summary != null) {
            val extMap = HashMap<String, String>()
            // A missing or non-JSON "ext" leaves the map empty instead of failing. optString turns
            // non-string values into text, e.g. {"id":5} gives "5".
            intent.getStringExtra("ext")?.let { runCatching { JSONObject(it) }.getOrNull() }?.let { json ->
                json.keys().forEach { extMap[it] = json.optString(it) }
            }
            onSysNoticeOpened(title ?: "", summary ?: "", extMap)
        }
    }
}
