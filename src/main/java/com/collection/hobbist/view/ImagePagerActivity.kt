/*
 * startImagePagerActivity turns a list of ImgEntity or strings into URL strings and passes them as
 * extras, along with the start index and an optional size. initIntentData reads them back before
 * initViews builds the ViewPager2. The page callback and one direct call keep the title in step
 * with the shown page.
 */
package com.collection.hobbist.view

import android.app.Activity
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.ImagePagerAdapter
import com.collection.hobbist.entity.ImgEntity
import com.collection.hobbist.view.base.BaseActivity

/**
 * Pages through a post's images full screen, starting at the tapped one; the title shows "n/total".
 */
class ImagePagerActivity : BaseActivity() {
    private var urls: ArrayList<String> = ArrayList()
    private var position = 0
    private var imageSize: ImagePagerAdapter.ImageSize? = null

    override fun getLayoutResId(): Int {
        return R.layout.view_image_pager
    }

    override fun initIntentData() {
        super.initIntentData()
        // Missing extras fall back to an empty list, page 0 and no size.
        urls = intent.getStringArrayListExtra(INTENT_IMAGE_URLS) ?: ArrayList()
        position = intent.getIntExtra(INTENT_IMAGE_POSITION, 0)
        imageSize = intent.getSerializableExtra(INTENT_IMAGE_SIZE) as ImagePagerAdapter.ImageSize?
    }

    override fun initViews() {
        super.initViews()
        val pager = findViewById<ViewPager2>(R.id.view_image_pager)
        // The adapter's callback closes the screen.
        pager.adapter = ImagePagerAdapter(urls, imageSize) { finish() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Zero-based to one-based: page index 2 of 5 shows "3/5".
                setTitle("${position + 1}/${urls.size}")
            }
        })
        // Jumps without animation. ViewPager2 clamps the index to the adapter's range, and moving
        // to the page already shown fires no onPageSelected, so the title is also set by hand
        // below.
        pager.setCurrentItem(position, false)
        if (urls.isNotEmpty()) setTitle("${pager.currentItem + 1}/${urls.size}")
    }

    companion object {
        private const val INTENT_IMAGE_URLS = "intent_image_urls"
        private const val INTENT_IMAGE_POSITION = "intent_image_position"
        private const val INTENT_IMAGE_SIZE = "intent_image_size"

        /**
         * The list holds ImgEntity (some callers cast it to a String list); plain strings are taken
         * as URLs.
         */
        fun startImagePagerActivity(activity: Activity, list: List<*>?, position: Int, imageSize: ImagePagerAdapter.ImageSize?) {
            val urls = ArrayList<String>()
            // Items that are neither ImgEntity nor String, and null URLs, are left out.
            list?.forEach { item: Any? ->
                val url = if (item is ImgEntity) item.img_url else item as? String
                if (url != null) urls.add(url)
            }
            val intent = Intent(activity, ImagePagerActivity::class.java)
            intent.putStringArrayListExtra(INTENT_IMAGE_URLS, urls)
            intent.putExtra(INTENT_IMAGE_POSITION, position)
            intent.putExtra(INTENT_IMAGE_SIZE, imageSize)
            activity.startActivity(intent)
        }
    }
}
