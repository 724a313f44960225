/*
 * Base fragment that builds its presenter when created, detaches it when destroyed, and shows or
 * hides the base progress dialog for loading.
 */
package com.collection.hobbist.view.base

import android.os.Bundle
import com.collection.hobbist.presenter.base.BasePresenter

/**
 * MVPFragment基类
 */
abstract class MvpFragment<P : BasePresenter<*>> : BaseFragment() {

    var mvpPresenter: P? = null

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so anything the superclass does during creation can
        // already reach the presenter.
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
        showProgressDialog()
    }


    open fun hideLoading() {
        dismissProgressDialog()
    }
}
