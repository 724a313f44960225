package com.collection.hobbist.view

import android.webkit.WebView
import android.webkit.WebViewClient
import com.collection.hobbist.R
import com.collection.hobbist.view.base.BaseActivity

/**
 * Shows the page given in extra "intent_web_url"; the page title becomes the screen title.
 */
class WebActivity : BaseActivity() {
    private var url: String? = null
    private var webView: WebView? = null

    override fun getLayoutResId(): Int {
        return R.layout.view_web
    }

    override fun initIntentData() {
        super.initIntentData()
        url = intent.getStringExtra("intent_web_url")
    }

    override fun initViews() {
        super.initViews()
        webView = findViewById(R.id.view_web_view)
        // Links open inside this WebView instead of an outside browser.
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                val title = view.title
                // A page without a <title> reports its URL, which is not shown.
                if (!title.isNullOrEmpty() && title != url) setTitle(title)
            }
        }
        // With a missing extra nothing is loaded and the page stays blank.
        url?.let { webView!!.loadUrl(it) }
    }

    override fun onBackPressed() {
        // Back first walks the page history; the screen closes only when there is no history left.
        if (webView?.canGoBack() == true) webView!!.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Releases the WebView's resources; it must not be used after this.
        webView?.destroy()
        super.onDestroy()
    }
}
