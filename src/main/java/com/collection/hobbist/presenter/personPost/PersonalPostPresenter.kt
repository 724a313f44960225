/*
 * Wraps the requests around a user's posts: loading them, liking, deleting, blocking and
 * reporting. getData is the only call that shows a loading state, and it always hands
 * PersonalPostView an entity, including when the request fails. like and deletePost answer through
 * caller-supplied callbacks, so each caller can react on its own. blockUser and reportPost signal
 * success through the view's blockSuccess and reportSuccess. Every request sends the logged-in uid
 * from AccountManageUtils except deletePost, which sends only postId.
 */
package com.collection.hobbist.presenter.personPost

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.listener.DeletePostCallBack
import com.collection.hobbist.entity.PersonalPostEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.presenter.base.BasePresenter
import com.collection.hobbist.presenter.dynamics.LikeCommentCallback

class PersonalPostPresenter(view: PersonalPostView) : BasePresenter<PersonalPostView>() {
    init {
        attachView(view)
    }

    /**
     * 获取动态列表接口封装
     */
    fun getData(num: Int,uid:String) {
        // Both the uid argument and the account's own uid go to getUserPost, so the two may
        // differ.
        mvpView.showLoading()
        addSubscription(
            CollecWorldApplication.app.mineApi.getUserPost(num,uid, AccountManageUtils.getStringUid()),
            object : CommonObserver<CommonEntity<PersonalPostEntity>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.hideLoading()
                    mvpView.getData(PersonalPostEntity())
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<PersonalPostEntity>) {
                    super.onNext(t)
                    mvpView.hideLoading()
                    // Only code 0 passes t.data through; otherwise a PersonalPostEntity built with
                    // its no-argument constructor is delivered before the msg, matching the error
                    // path.
                    if (t.code ==0){
                        mvpView.getData(t.data)
                    }else{
                        mvpView.getData(PersonalPostEntity())
                        mvpView.getDataFail(t.msg)
                    }
                }
            })
    }

    /**
     * 动态点赞/取消点赞接口封装
     */
    fun like(postId: String, isLike: Int,callback: LikeCommentCallback) {
        // The request body is a map holding uid, post_id, and isLike under the key unlike, sent
        // unchanged as an Int.
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = AccountManageUtils.getStringUid()
        map["post_id"] = postId
        map["unlike"] = isLike
        addSubscription(
            CollecWorldApplication.app.homeApi.postLike(map),
            object : CommonObserver<CommonEntity<Any>>() {
                // On failure the callback reports false and the view also gets fail_request; on a
                // response, success means code 0 and msg comes from the server.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback.likeState(false,Res.getString(R.string.fail_request))
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<Any>) {
                    super.onNext(t)
                    callback.likeState(t.code ==0,t.msg)
                }
            })
    }

    /**
     * 动态删除接口封装
     */
    fun deletePost(postId: String,callBack: DeletePostCallBack) {
        addSubscription(
            CollecWorldApplication.app.homeApi.deletePostInfo(postId),
            object : CommonObserver<CommonEntity<Any>>() {
                // Unlike like, a failed delete reaches only the callback and never the view's
                // getDataFail.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    callBack.delete(false,Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<Any>) {
                    super.onNext(t)
                    callBack.delete(t.code ==0,t.msg)
                }
            })
    }
    /**
     * 拉黑用户
     */
    fun blockUser(blockUid:String,lockType:Int) {
        // lockType is forwarded as given; success calls blockSuccess, while both a non-zero code
        // and a transport error go to getDataFail.
        addSubscription(
            CollecWorldApplication.app.tapeDetailApi.blockUser(AccountManageUtils.getStringUid(),
                blockUid,lockType),
            object : CommonObserver<CommonEntity<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }
                override fun onNext(t: CommonEntity<Any>) {
                    super.onNext(t)
                    if (t.code ==0){
                        mvpView.blockSuccess()
                    }else{
                        mvpView.getDataFail(t.msg)
                    }
                }
            })
    }
    /**
     * 动态举报
     */
    fun reportPost(post_id:String,post_type:Int) {
        // Same shape as blockUser: post_id and post_type go to reportPost with the account uid,
        // and only code 0 triggers reportSuccess.
        addSubscription(
            CollecWorldApplication.app.tapeDetailApi.reportPost(post_id,
                AccountManageUtils.getStringUid(),post_type
            ),
            object : CommonObserver<CommonEntity<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<Any>) {
                    super.onNext(t)
                    if (t.code ==0){
                        mvpView.reportSuccess()
                    }else{
                        mvpView.getDataFail(t.msg)
                    }
                }
            })
    }
}
