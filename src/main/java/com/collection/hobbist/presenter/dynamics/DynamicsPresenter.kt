/*
 * Drives the post feed: it loads a page of posts, likes or unlikes, deletes, reports a post and
 * blocks a user. Every request is handed to addSubscription. The DynamicsView is attached in init.
 * Results go back to the view, except for like and delete, which also or only report to a callback
 * supplied per call. Every handler treats code 0 as success and forwards the server's msg for any
 * other code. Network errors use the shared fail_request string. getData shows loading before its
 * request and hides it on every outcome.
 */
package com.collection.hobbist.presenter.dynamics

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.listener.DeletePostCallBack
import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.presenter.base.BasePresenter

import java.util.HashMap

class DynamicsPresenter(view: DynamicsView): BasePresenter<DynamicsView>() {
    init {
        attachView(view)
    }

    /**
     * page is passed to the API unchanged. When StringUtils.isEmptyString judges itemId empty, the
     * getPostList overload without an item id is used. Otherwise itemId is added as a third
     * argument. Both branches handle the response the same way.
     */
    fun getData(page: Int, itemId: String) {
        mvpView.showLoading()
        if (!StringUtils.isEmptyString(itemId)) {
            val observable = CollecWorldApplication.app.homeApi.getPostList(page, AccountManageUtils.getStringUid(), itemId)
            addSubscription(observable, object : CommonObserver<CommonEntity<List<DynamicsEntity>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.hideLoading()
                    mvpView.getData(arrayListOf())
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<List<DynamicsEntity>>) {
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
        } else {
            val observable = CollecWorldApplication.app.homeApi.getPostList(page, AccountManageUtils.getStringUid())
            addSubscription(observable, object : CommonObserver<CommonEntity<List<DynamicsEntity>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // This branch hands the empty list to the view before hiding loading, while
                    // the other branch hides loading first. Both branches make both calls.
                    mvpView.getData(arrayListOf())
                    mvpView.hideLoading()
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<List<DynamicsEntity>>) {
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
    }

    /**
     * isLike is sent unchanged under the key "unlike", so passing 1 sends unlike = 1. The map
     * holds Any, so the value stays an Int rather than being turned into a string.
     */
    fun like(postId: String, isLike: Int, callback: LikeCommentCallback) {
        val map:MutableMap<String, Any> = HashMap()
        map["uid"] = AccountManageUtils.getStringUid()
        map["post_id"] = postId
        map["unlike"] = isLike
        val observable = CollecWorldApplication.app.homeApi.postLike(map)
        addSubscription(observable, object : CommonObserver<CommonEntity<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                callback.likeState(false, Res.getString(R.string.fail_request))
                // A network error notifies both the callback and the view, but a non-zero code
                // reaches only the callback.
                mvpView.getDataFail(Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<Any>) {
                super.onNext(t)
                callback.likeState(t.code == 0, t.msg)
            }
        })
    }

    /**
     * Only the callback hears the result: mvpView is not touched on either path, so a failed
     * delete never triggers the view's getDataFail.
     */
    fun deletePost(postId: String, callBack: DeletePostCallBack) {
        val observable = CollecWorldApplication.app.homeApi.deletePostInfo(postId)
        addSubscription(observable, object : CommonObserver<CommonEntity<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                callBack.delete(false, Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<Any>) {
                super.onNext(t)
                callBack.delete(t.code == 0, t.msg)
            }
        })
    }

    /**
     * Sends the post id, the current uid and post_type to tapeDetailApi. Success is signalled only
     * through the view's reportSuccess, since there is no callback.
     */
    fun reportPost(post_id: String, post_type: Int) {
        val observable = CollecWorldApplication.app.tapeDetailApi.reportPost(post_id, AccountManageUtils.getStringUid(), post_type)
        addSubscription(observable, object : CommonObserver<CommonEntity<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mvpView.getDataFail(Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<Any>) {
                super.onNext(t)
                if (t.code == 0) {
                    mvpView.reportSuccess()
                } else {
                    mvpView.getDataFail(t.msg)
                }
            }

        })
    }

    /**
     * The current user's uid goes first and the user to block second. lockType is passed through
     * unchanged.
     */
    fun blockUser(blockUid: String, lockType: Int) {
        val observable = CollecWorldApplication.app.tapeDetailApi.blockUser(AccountManageUtils.getStringUid(), blockUid, lockType)
        addSubscription(observable, object : CommonObserver<CommonEntity<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mvpView.getDataFail(Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<Any>) {
                super.onNext(t)
                if (t.code == 0) {
                    // blockSuccess is called only for code 0. Any other code is reported with the
                    // server's msg.
                    mvpView.blockSuccess()
                } else {
                    mvpView.getDataFail(t.msg)
                }
            }
        })
    }
}
