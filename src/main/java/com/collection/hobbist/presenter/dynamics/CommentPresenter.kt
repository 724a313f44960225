/*
 * Loads the comment list for a post and sends new comments, reporting results to a
 * LikeCommentView. The view is attached in init, so mvpView can be used as soon as the presenter
 * exists. Each request goes through addSubscription with a CommonObserver, and a response counts
 * as success only when its code is 0. The list request is bracketed by showLoading and
 * hideLoading. Posting a comment reports through a callback supplied by the caller and never
 * touches the loading indicator.
 */
package com.collection.hobbist.presenter.dynamics

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.entity.LikeCommentEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.presenter.base.BasePresenter

import java.util.HashMap

class CommentPresenter(view: LikeCommentView): BasePresenter<LikeCommentView>() {
    init {
        attachView(view)
    }
    /**
     * 获取评论数据
     */
    fun getCommentData(postId: String) {
        mvpView.showLoading()
        val observable = CollecWorldApplication.app.homeApi
            .getCommentList(postId)
        addSubscription(observable, object : CommonObserver<CommonEntity<List<LikeCommentEntity>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mvpView.hideLoading()
                // getData is called with an empty list before getDataFail, so the view receives a
                // list on every outcome, not just on success.
                mvpView.getData(arrayListOf())
                mvpView.getDataFail(Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<List<LikeCommentEntity>>) {
                super.onNext(t)
                mvpView.hideLoading()
                if (t.code == 0) {
                    mvpView.getData(t.data)
                } else {
                    mvpView.getData(arrayListOf())
                    mvpView.getDataFail(t.msg)
                }
            }
        })
    }

    fun postCommentData(postId: String, content: String, callback: PostCommentCallback) {
        // The request body carries the current user's uid, the post id and the comment text, all
        // sent as strings.
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = AccountManageUtils.getStringUid()
        map["post_id"] = postId
        map["content"] = content
        val observable = CollecWorldApplication.app.homeApi.postComment(map)
        addSubscription(observable, object : CommonObserver<CommonEntity<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                callback.commentState(false, Res.getString(R.string.fail_request))
                // A network error reaches both the callback and the view, but a non-zero response
                // code reaches only the callback.
                mvpView.getDataFail(Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<Any>) {
                super.onNext(t)
                // The callback gets true only for code 0, and in every case it also receives the
                // server's msg.
                callback.commentState(t.code == 0, t.msg)
            }
        })
    }
}
