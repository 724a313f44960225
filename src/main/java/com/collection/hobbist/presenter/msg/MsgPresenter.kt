/*
 * Loads paged notifications for the current uid and clears single notifications, both through
 * homeApi. getNotificationData drives a MsgView with a loading state and a list result.
 * clearNotification instead reports to a caller-supplied NotificationCallback and touches the view
 * only on a transport error. The view is attached in init, before either method can run.
 */
package com.collection.hobbist.presenter.msg

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.entity.MsgEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.presenter.base.BasePresenter

class MsgPresenter(view: MsgView) : BasePresenter<MsgView>() {
    init {
        attachView(view)
    }

    /**
     * 获取消息列表数据
     */
    fun getNotificationData(page: Int) {
        mvpView.showLoading()
        addSubscription(
            CollecWorldApplication.app.homeApi.getNotificationList(
                AccountManageUtils.getStringUid(), page),
            object : CommonObserver<CommonEntity<List<MsgEntity>>>() {
                // On failure the view first gets an empty list, then the fail_request message.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mvpView.hideLoading()
                    mvpView.getData(ArrayList())
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<List<MsgEntity>>) {
                    super.onNext(t)
                    mvpView.hideLoading()
                    // A non-zero code reports msg before sending the empty list, the reverse of
                    // the order on the error path.
                    if (t.code ==0){
                        mvpView.getData(t.data)
                    }else{
                        mvpView.getDataFail(t.msg)
                        mvpView.getData(ArrayList())
                    }
                }
            })
    }

    /**
     * 清除通知
     */
    fun clearNotification(postId: String,type :String,callback: NotificationCallback) {
        // No loading indicator is shown here; the callback's boolean is true only for code 0, and
        // the server msg is passed either way.
        addSubscription(
            CollecWorldApplication.app.homeApi.getClearNotification(
                AccountManageUtils.getStringUid(),postId,type
            ),
            object : CommonObserver<CommonEntity<Any>>() {
                // A transport error notifies both the callback and the view.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback.callback(false,Res.getString(R.string.fail_request))
                    mvpView.getDataFail(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<Any>) {
                    super.onNext(t)
                    callback.callback(t.code ==0,t.msg)
                }
            })
    }
}
