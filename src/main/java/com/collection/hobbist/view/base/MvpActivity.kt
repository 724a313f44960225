/*
 * Activity base that builds its presenter from createPresenter before BaseActivity's onCreate
 * runs, detaches it after super.onDestroy, and maps showLoading and hideLoading onto the progress
 * dialog.
 */
package com.collection.hobbist.view.base

import android.os.Bundle
import com.collection.hobbist.presenter.base.BasePresenter

/**
 * MVPActivity基类
 */
abstract class MvpActivity<P : BasePresenter<*>> : BaseActivity() {

    lateinit var mvpPresenter: P

    protected abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, which runs initViews, so the screens find it set there.
        mvpPresenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // If createPresenter threw during onCreate, the lateinit field is still unset, and this
        // access throws.
        mvpPresenter.detachView()
    }

    open fun showLoading() {
        showProgressDialog()
    }

    open fun hideLoading() {
        dismissProgressDialog()
    }
}
