/*
 * Callbacks TapeListPresenter drives: item header info, a page of posts, and confirmation of the
 * report and block actions.
 */
package com.collection.hobbist.presenter.tapeDetail

import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.entity.TapeInfoEntity
import com.collection.hobbist.presenter.base.BaseView

interface TapeListView : BaseView {
    fun getHeaderData(entity: TapeInfoEntity)
    fun getPostList(entities: List<DynamicsEntity>)
    fun reportSuccess()
    fun blockSuccess()
}
