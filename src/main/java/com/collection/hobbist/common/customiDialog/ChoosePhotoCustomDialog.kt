/*
 * Shows a bottom sheet with camera, album and cancel rows. A tap on camera or album posts an
 * OpenCameraEvent or an OpenGalleryEvent through EventBusUtils and leaves the opening to whoever
 * receives it. Cancel only closes the sheet. Setup follows the same order as the language sheet:
 * inflate, take the behavior from the parent, then bind the rows, and onStart expands the sheet.
 */
package com.collection.hobbist.common.customiDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.event.OpenCameraEvent
import com.collection.hobbist.common.utils.event.OpenGalleryEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChoosePhotoCustomDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var contentView: View? = null

    /**
     * 拍摄
     */
    private var camera: TextView? = null

    /**
     * 从相册选择
     */
    private var album: TextView? = null

    /**
     * 取消
     */
    private var cancel: TextView? = null

    private var mBottomSheetBehavior : BottomSheetBehavior<View>? = null

    /**
     * Reads contentView, so it works only after onCreateDialog has inflated the layout. If it is
     * called earlier, the non-null assertions throw.
     */
    fun initPop() {
        this.camera = contentView!!.findViewById(R.id.choose_picture_camera)
        this.album = contentView!!.findViewById(R.id.choose_picture_album)
        this.cancel = contentView!!.findViewById(R.id.choose_picture_cancel)
        this.camera!!.setOnClickListener(this)
        this.album!!.setOnClickListener(this)
        this.cancel!!.setOnClickListener(this)
    }

    /**
     * 发送打开相机或相册的事件
     */
    override fun onClick(v: View?) {
        // Each of the three known rows ends in dismiss. The event rows post their event first, so
        // the event goes out before the sheet closes. An unknown id returns early, and the sheet
        // stays open.
        if(v != null){
            when (v.id) {
            R.id.choose_picture_camera -> {
                EventBusUtils.post(OpenCameraEvent())
            }
            R.id.choose_picture_album -> {
                EventBusUtils.post(OpenGalleryEvent())
            }
            R.id.choose_picture_cancel -> {
            }
            else -> return
        }
        this.dismiss()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(
            context!!,
            R.style.CustomBottomSheetDialogStyle
        )
        this.contentView = View.inflate(context, R.layout.layout_choose_pickture, null)
        dialog.setContentView(this.contentView!!)
        val parent = (this.contentView!!.parent as View)
        // The parent exists only after setContentView, so this line must follow it. from throws if
        // that parent has no BottomSheetBehavior.
        mBottomSheetBehavior = BottomSheetBehavior.from<View>(parent)
        this.initPop()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Forces the sheet fully open each time the fragment starts. The behavior captured in
        // onCreateDialog is already set by then.
        mBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {
        var TAG = "ChoosePhotoCustomDialog"
    }
}
