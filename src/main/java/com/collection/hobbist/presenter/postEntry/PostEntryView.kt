/*
 * Callbacks PostEntryPresenter drives: entry lists, image upload info, and success of item
 * creation.
 */
package com.collection.hobbist.presenter.postEntry

import com.collection.hobbist.entity.EntryEntity
import com.collection.hobbist.entity.ImageResultEntity
import com.collection.hobbist.presenter.base.BaseView

interface PostEntryView : BaseView {
    fun getData(data: List<EntryEntity>)
    fun getImageData(data: ImageResultEntity)
    fun uploadImageSuccess()
}
