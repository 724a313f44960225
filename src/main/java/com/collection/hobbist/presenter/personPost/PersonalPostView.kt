package com.collection.hobbist.presenter.personPost

import com.collection.hobbist.entity.PersonalPostEntity
import com.collection.hobbist.presenter.base.BaseView

/**
 * Receives the loaded posts, plus separate signals for a completed block and a completed report.
 */
interface PersonalPostView : BaseView{
    fun getData(data: PersonalPostEntity)
    fun blockSuccess()
    fun reportSuccess()
}
