/*
 * Loads the list of likes for a post into an attached LikeCommentView, following the same flow as
 * the comment list in CommentPresenter. The view is attached in init. getLikeData sends its
 * request through addSubscription and always hands the view a list. It adds an error message when
 * the request fails or the server returns a non-zero code.
 */
package com.collection.hobbist.presenter.dynamics

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.entity.LikeCommentEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.presenter.base.BasePresenter

class LikePresenter(view: LikeCommentView) : BasePresenter<LikeCommentView>() {
    init {
        attachView(view)
    }
    /**
     * 获取点赞数据
     */
    fun getLikeData(postId: String) {
        // Loading is hidden on both success and failure, so every showLoading here is paired with
        // a hideLoading.
        mvpView.showLoading()
        val observable = CollecWorldApplication.app.homeApi
            .getLikeList(postId)
        addSubscription(observable, object : CommonObserver<CommonEntity<List<LikeCommentEntity>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mvpView.hideLoading()
                // An empty list is delivered before the error message, so the view gets a getData
                // call even when the request fails.
                mvpView.getData(arrayListOf())
                mvpView.getDataFail(Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<List<LikeCommentEntity>>) {
                super.onNext(t)
                mvpView.hideLoading()
                if (t.code == 0) {
                    // Server data reaches the view only when the code is 0. Any other code yields
                    // an empty list and the server's msg.
                    mvpView.getData(t.data)
                } else {
                    mvpView.getData(arrayListOf())
                    mvpView.getDataFail(t.msg)
                }
            }
        })
    }
}
