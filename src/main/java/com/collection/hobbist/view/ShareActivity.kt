/*
 * initIntentData parses the post from the extra. initViews fills in the text and picture list and
 * asks for the share image by post id, and the button sends either that image URL or the post's
 * text and first picture through ACTION_SEND. shareImgUrl is the only state shared between the
 * request and the button, and it stays null until a request succeeds with a usable URL.
 */
package com.collection.hobbist.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.ShareImageAdapter
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.HttpUtil
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.view.base.BaseActivity

/**
 * Shares a post (extra "intent_share_data", DynamicsEntity JSON): asks the server for the share
 * image, shows it above the post's pictures, and hands its URL to the system share sheet.
 */
class ShareActivity : BaseActivity() {
    private var entity: DynamicsEntity? = null
    /**
     * Set only by a successful share-image request; read by the share button.
     */
    private var shareImgUrl: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.view_share
    }

    override fun initIntentData() {
        super.initIntentData()
        entity = JsonUtils.jsonToList<DynamicsEntity>(intent.getStringExtra("intent_share_data"), DynamicsEntity::class.java)
    }

    override fun initViews() {
        super.initViews()
        setTitle(Res.getString(R.string.view_share_title))
        // Without a parsed post the screen keeps only its title.
        val post = entity ?: return
        val content = findViewById<TextView>(R.id.view_share_content)
        content.text = post.content
        content.visibility = if (StringUtils.isEmptyString(post.content)) View.GONE else View.VISIBLE
        val adapter = ShareImageAdapter(this)
        val recycler = findViewById<RecyclerView>(R.id.view_share_recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.isNestedScrollingEnabled = false
        recycler.adapter = adapter
        if (post.detail_img != null) adapter.setData(post.detail_img)
        // No request is made without an id, so shareImgUrl stays null and the button uses the
        // fallback.
        if (!StringUtils.isEmptyString(post.id)) getShareImg(post.id)
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.view_share_btn).setOnClickListener {
            val post = entity
            // Without a generated image the post's text and first picture are shared instead.
            val text = shareImgUrl ?: listOfNotNull(post?.content, post?.detail_img?.firstOrNull()?.img_url).joinToString("\n")
            // Fallback example: text "hi" and first picture "u" are joined by a newline;
            // listOfNotNull drops missing parts, so with neither the shared text is empty.
            val send = Intent(Intent.ACTION_SEND)
            send.type = "text/plain"
            send.putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(send, Res.getString(R.string.view_share_title)))
        }
    }

    private fun getShareImg(postId: String) {
        // The dialog is dismissed on both paths below.
        showProgressDialog()
        HttpUtil.addSubscription(CollecWorldApplication.app.homeApi.shareImgGen(postId), object : CommonObserver<CommonEntity<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                dismissProgressDialog()
            }

            override fun onNext(t: CommonEntity<Any>) {
                super.onNext(t)
                dismissProgressDialog()
                // Code 0 is success; otherwise the server's msg is shown.
                if (t.code == 0) {
                    // The image URL comes as a plain string or inside an object.
                    val data = t.data
                    // Gson reads an untyped JSON object as a Map, so the first string value
                    // starting with "http" is taken; a bare string is taken as is, and anything
                    // else gives null.
                    shareImgUrl = if (data is Map<*, *>) data.values.firstOrNull { it is String && it.startsWith("http") } as String? else data as? String
                    // The image view is shown only once a URL exists.
                    if (!StringUtils.isEmptyString(shareImgUrl)) {
                        val img = findViewById<ImageView>(R.id.view_share_img)
                        img.visibility = View.VISIBLE
                        GlideImageUtils.loadBigImg(shareImgUrl, img)
                    }
                } else {
                    showToast(t.msg)
                }
            }
        })
    }
}
