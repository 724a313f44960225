/*
 * Screen contract that DynamicsPresenter uses to deliver posts and the results of report and block
 * requests.
 */
package com.collection.hobbist.presenter.dynamics

import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.presenter.base.BaseView

interface DynamicsView: BaseView {
    fun getData(data: List<DynamicsEntity>)

    fun reportSuccess()

    fun blockSuccess()
}
