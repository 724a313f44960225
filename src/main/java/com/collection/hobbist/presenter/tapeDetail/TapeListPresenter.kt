/*
 * Loads a collection item's header info and paged posts, and sends block, report, delete and like
 * actions for them. Each method builds a request from the application's tapeDetailApi or homeApi,
 * adding the current account uid where needed, and subscribes a CommonObserver through
 * addSubscription. Results go to the TapeListView attached in init, except deletePost and like,
 * which answer through callbacks supplied by the caller. Code 0 means success; other codes forward
 * the server message to getDataFail.
 */
package com.collection.hobbist.presenter.tapeDetail

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.listener.DeletePostCallBack
import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.entity.TapeInfoEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.presenter.base.BasePresenter
import com.collection.hobbist.presenter.dynamics.LikeCommentCallback
import io.reactivex.Observable

class TapeListPresenter(view: TapeListView) : BasePresenter<TapeListView>() {
    init {
        attachView(view)
    }

    /**
     * Blocks blockUid for the current account with the given lockType. No loading indicator is
     * shown, and only success or failure reaches the view.
     */
    fun blockUser(blockUid: String, lockType: Int) {
        addSubscription(CollecWorldApplication.app.tapeDetailApi
                .blockUser(AccountManageUtils.getStringUid(), blockUid, lockType),
                object : CommonObserver<CommonEntity<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mvpView.getDataFail(Res.getString(R.string.fail_request))
                        e.printStackTrace()
                    }

                    override fun onNext(t: CommonEntity<Any>) {
                        super.onNext(t)
                        if (t.code == 0) {
                            mvpView.blockSuccess()
                        } else {
                            mvpView.getDataFail(t.msg)
                        }
                    }
                })
    }

    /**
     * Reports through the caller's callback rather than the view: success is code == 0 with the
     * server message, and an error gives false with fail_request.
     */
    fun deletePost(postId: String, callBack: DeletePostCallBack) {
        addSubscription(CollecWorldApplication.app.homeApi.deletePostInfo(postId),
                object : CommonObserver<CommonEntity<Any>>() {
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
     * getCollectionList takes id before itemType, the reverse of this method's parameter order.
     * Code 0 with a null body is reported as no data, and errors also use none_data rather than
     * fail_request.
     */
    fun getData(itemType: String, id: String) {
        addSubscription(CollecWorldApplication.app.tapeDetailApi
                .getCollectionList(id, itemType),
                object : CommonObserver<CommonEntity<TapeInfoEntity>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        e.printStackTrace()
                        mvpView.getDataFail(Res.getString(R.string.none_data))
                    }

                    override fun onNext(t: CommonEntity<TapeInfoEntity>) {
                        super.onNext(t)
                        if (t.code == 0) {
                            if (t.data != null) {
                                mvpView.getHeaderData(t.data!!)
                            } else {
                                mvpView.getDataFail(Res.getString(R.string.none_data))
                            }
                        } else {
                            mvpView.getDataFail(t.msg)
                        }
                    }
                })
    }

    /**
     * Variant that passes an explicit uid. A null body with a zero code is reported as no data, as
     * in the two-argument form.
     */
    fun getData(itemType: String, id: String, uid: String) {
        // getCollectionList again gets id before itemType, with uid appended as the third
        // argument.
        addSubscription(CollecWorldApplication.app.tapeDetailApi
                .getCollectionList(id, itemType, uid),
                object : CommonObserver<CommonEntity<TapeInfoEntity>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        e.printStackTrace()
                        mvpView.getDataFail(Res.getString(R.string.none_data))
                    }

                    override fun onNext(t: CommonEntity<TapeInfoEntity>) {
                        super.onNext(t)
                        if (t.code == 0) {
                            if (t.data != null) {
                                mvpView.getHeaderData(t.data!!)
                            } else {
                                mvpView.getDataFail(Res.getString(R.string.none_data))
                            }
                        } else {
                            mvpView.getDataFail(t.msg)
                        }
                    }
                })
    }

    /**
     * Loads one page of posts for the current account. The request depends on itemId, while both
     * branches handle the response the same way.
     */
    fun getPostList(page: Int, itemId: String) {
        mvpView.showLoading()
        var request: Observable<CommonEntity<List<DynamicsEntity>>>
        var observer: CommonObserver<CommonEntity<List<DynamicsEntity>>>
        // A non-empty itemId picks the three-argument getPostList with the item. An empty one,
        // such as "", calls the two-argument form with page and uid only.
        if (!StringUtils.isEmptyString(itemId)) {
            request = CollecWorldApplication.app.homeApi.getPostList(page, AccountManageUtils.getStringUid(), itemId)
            observer = object : CommonObserver<CommonEntity<List<DynamicsEntity>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.hideLoading()
                    // Failure hands the view an empty list before the message, so the view gets
                    // both calls in that order.
                    mvpView.getPostList(ArrayList())
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<List<DynamicsEntity>>) {
                    super.onNext(t)
                    mvpView.hideLoading()
                    if (t.code == 0) {
                        // Code 0 must carry a list, since t.data!! throws if the body is null.
                        mvpView.getPostList(t.data!!)
                    } else {
                        mvpView.getPostList(ArrayList())
                        mvpView.getDataFail(t.msg)
                    }
                }
            }
        } else {
            request = CollecWorldApplication.app.homeApi.getPostList(page, AccountManageUtils.getStringUid())
            observer = object : CommonObserver<CommonEntity<List<DynamicsEntity>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.hideLoading()
                    mvpView.getPostList(ArrayList())
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<List<DynamicsEntity>>) {
                    super.onNext(t)
                    mvpView.hideLoading()
                    if (t.code == 0) {
                        mvpView.getPostList(t.data!!)
                    } else {
                        mvpView.getPostList(ArrayList())
                        mvpView.getDataFail(t.msg)
                    }
                }
            }
        }
        // Both vars are assigned in each branch, so one subscription covers either case.
        addSubscription(request, observer)
    }

    /**
     * The isLike argument is sent under the unlike key exactly as given. A nonzero code goes to
     * the callback alone, with the server message.
     */
    fun like(postId: String, isLike: Int, callback: LikeCommentCallback) {
        val map = HashMap<String, Any>()
        map["uid"] = AccountManageUtils.getStringUid()
        map["post_id"] = postId
        map["unlike"] = isLike
        addSubscription(CollecWorldApplication.app.homeApi.postLike(map),
                object : CommonObserver<CommonEntity<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        callback.likeState(false, Res.getString(R.string.fail_request))
                        // A thrown error is reported twice: once to the callback and once to the
                        // view's getDataFail.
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
     * Reports post_id for the current account with the given post_type. Success calls
     * reportSuccess; otherwise the server message goes to getDataFail.
     */
    fun reportPost(post_id: String, post_type: Int) {
        addSubscription(CollecWorldApplication.app.tapeDetailApi
                .reportPost(post_id, AccountManageUtils.getStringUid(), post_type),
                object : CommonObserver<CommonEntity<Any>>() {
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

}
