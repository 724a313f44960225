/*
 * Shows images for sharing, each loaded by Glide with rounded display and scaled to the full
 * content width. setOneWidth fits each image's aspect ratio inside a square whose side is the
 * screen width less 6·dp_2 and dp_12. When width or height isn't numeric, it falls back to a
 * cropped two-thirds square. Each ImageView is built in code rather than inflated, and setData
 * stores the caller's list and redraws everything.
 */
package com.collection.hobbist.common.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.aliLogin.AppUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.ImgEntity

class ShareImageAdapter(private val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<ShareImageAdapter.ShareImageHolder>() {

    /**
     * Null until setData is called, and getItemCount reports 0 for null.
     */
    var listData: List<ImgEntity>? = null

    override fun getItemCount(): Int {
        return if (listData == null) 0 else listData!!.size
    }

    private fun setOneWidth(imageView: ImageView, entity: ImgEntity) {
        val params = imageView.layoutParams as ViewGroup.MarginLayoutParams
        val w: Float
        var h: Float
        if (StringUtils.isNumber(entity.height) && StringUtils.isNumber(entity.width)) {
            // Landscape takes the full width, e.g. 1008 px for a 1080 px screen with dp_2 = 6 and
            // dp_12 = 36, and the height keeps the ratio, so 1600×900 gives h = 567.
            if (entity.width.toInt() > entity.height.toInt()) {
                w = AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)
                h = entity.height.toFloat() * w / entity.width.toFloat()
            } else if (entity.width.toInt() < entity.height.toInt()) {
                // Portrait uses the full width as the height instead, so 600×900 gives h = 1008
                // and w = 672.
                h = AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)
                w = entity.width.toFloat() * h / entity.height.toFloat()
            } else {
                w = AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)
                h = AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6 - Res.getDimens(R.dimen.dp_12)
            }
            params.width = w.toInt()
            params.height = h.toInt()
        } else {
            // Two thirds of the full width on each side, e.g. 1008/3·2 = 672 px.
            params.height = ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(R.dimen.dp_12).toInt()) / 3 * 2
            params.width = ((AppUtils.getPhoneWidthPixels(context) - Res.getDimens(R.dimen.dp_2) * 6).toInt() - Res.getDimens(R.dimen.dp_12).toInt()) / 3 * 2
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        }
        params.setMargins(Res.getDimens(R.dimen.dp_2).toInt(), Res.getDimens(R.dimen.dp_2).toInt(),
                Res.getDimens(R.dimen.dp_2).toInt(), Res.getDimens(R.dimen.dp_2).toInt())
        // Replaces the MATCH_PARENT params from onCreateViewHolder.
        imageView.layoutParams = params
    }

    override fun onBindViewHolder(holder: ShareImageHolder, position: Int) {
        if (listData!![position] != null) {
            // Glide loading starts before setOneWidth resizes the view in the same bind.
            GlideImageUtils.displayRound(holder.bannerImg, listData!![position].img_url, 10)//加载图片
            setOneWidth(holder.bannerImg, listData!![position])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_CENTER stays until the non-numeric branch of setOneWidth switches a holder to
        // CENTER_CROP, and recycled holders keep whatever was last set.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return ShareImageHolder(imageView)
    }

    class ShareImageHolder(var bannerImg: ImageView) : androidx.recyclerview.widget.RecyclerView.ViewHolder(bannerImg)

    fun setData(listData: List<ImgEntity>) {
        /**
         * Keeps the caller's list by reference rather than copying it.
         */
        this.listData = listData
        notifyDataSetChanged()
    }
}
