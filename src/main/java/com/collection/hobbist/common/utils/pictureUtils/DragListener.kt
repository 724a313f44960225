package com.collection.hobbist.common.utils.pictureUtils

/**
 * Drag state of a picked picture: dragState while dragging, deleteState while it is over the
 * delete bar.
 */
interface DragListener {
    /**
     * Called with true while the dragged picture is over the delete bar, and false once it leaves.
     */
    fun deleteState(isDelete: Boolean)

    fun dragState(isStart: Boolean)
}
