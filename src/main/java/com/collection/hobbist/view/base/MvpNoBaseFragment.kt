/*
 * Gives the same presenter lifecycle as MvpFragment but sits directly on RxFragment. The presenter
 * is created before super.onCreate and detached after super.onDestroy. The loading hooks are empty
 * for subclasses to fill.
 */
package com.collection.hobbist.view.base

import android.os.Bundle
import com.collection.hobbist.presenter.base.BasePresenter
import com.trello.rxlifecycle.components.support.RxFragment

/**
 * MVPFragment基类
 */
abstract class MvpNoBaseFragment<P : BasePresenter<*>> : RxFragment() {

    var mvpPresenter: P? = null

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        mvpPresenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mvpPresenter != null) {
            mvpPresenter!!.detachView()
        }
    }

    open fun showLoading() {

    }


    open fun hideLoading() {

    }

}
