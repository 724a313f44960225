/*
 * Fetches one page of the current account's MineBuildEntity list through mineApi and passes the
 * outcome to a MineBuildView attached in init, before any request can run. Each request shows
 * loading first and hides it on either outcome. The view always gets a list, empty when the call
 * fails or returns a non-zero code, followed by a failure message in those cases.
 */
package com.collection.hobbist.presenter.mineBuild

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.entity.MineBuildEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.presenter.base.BasePresenter

class MineBuildPresenter(view: MineBuildView) : BasePresenter<MineBuildView>() {
    init {
        attachView(view)
    }

    fun getMineBuild(page:Int) {
        mvpView.showLoading()
        addSubscription(
            CollecWorldApplication.app.mineApi.getMineBuild(
                page,
                AccountManageUtils.getStringUid()
            ),
            object : CommonObserver<CommonEntity<List<MineBuildEntity>>>() {
                // A transport error still delivers an empty list so the view can clear itself, and
                // it reports the none_data string rather than a request-failure text.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.hideLoading()
                    mvpView.getMineBuild(ArrayList())
                    e.printStackTrace()
                    mvpView.getDataFail(Res.getString(R.string.none_data))
                }

                override fun onNext(t: CommonEntity<List<MineBuildEntity>>) {
                    super.onNext(t)
                    mvpView.hideLoading()
                    // Only code 0 counts as success; any other code yields an empty list plus the
                    // server's msg.
                    if (t.code == 0) {
                        mvpView.getMineBuild(t.data)
                    } else {
                        mvpView.getMineBuild(ArrayList())
                        mvpView.getDataFail(t.msg)
                    }
                }
            })
    }
}
