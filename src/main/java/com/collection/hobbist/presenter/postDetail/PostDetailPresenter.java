/*
 * Loads one post and carries out the actions a reader can take on it: liking, commenting,
 * deleting, blocking a user and reporting. Each method sends one request through addSubscription,
 * attaching the current uid from AccountManageUtils where the request needs it, and routes the
 * outcome differently: getDetail, blockUser and reportPost talk only to the view, deletePost only
 * to the passed callback, while like and postCommentData report results to their callback and also
 * push transport errors to the view. A response code of 0 means success throughout.
 */
package com.collection.hobbist.presenter.postDetail;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.Res;
import com.collection.hobbist.common.utils.listener.DeletePostCallBack;
import com.collection.hobbist.entity.DynamicsEntity;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;
import com.collection.hobbist.presenter.base.BasePresenter;
import com.collection.hobbist.presenter.dynamics.LikeCommentCallback;
import com.collection.hobbist.presenter.dynamics.PostCommentCallback;

import java.util.HashMap;

public class PostDetailPresenter extends BasePresenter<PostDetailView> {

    /**
     * The view is attached at construction, so every method can use mvpView straight away.
     */
    public PostDetailPresenter(PostDetailView mvpView) {
        attachView(mvpView);
    }


    public void getDetail(String pid) {
        mvpView.showLoading();
        // Without a login no request is made; the view just gets an empty DynamicsEntity, so
        // getPostDetail is still called.
        if (AccountManageUtils.isLogin()) {
            addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().getPostInfo(pid, AccountManageUtils.getStringUid()), new CommonObserver<CommonEntity<DynamicsEntity>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mvpView.hideLoading();
                    // An empty entity is delivered before the failure text, so each branch of this
                    // method calls getPostDetail exactly once.
                    mvpView.getPostDetail(new DynamicsEntity());
                    mvpView.getDataFail(Res.getString(R.string.fail_request));
                    e.printStackTrace();
                }

                @Override
                public void onNext(CommonEntity<DynamicsEntity> t) {
                    super.onNext(t);
                    mvpView.hideLoading();
                    if (t.code == 0) {
                        mvpView.getPostDetail(t.data);
                    } else {
                        mvpView.getPostDetail(new DynamicsEntity());
                        mvpView.getDataFail(t.msg);
                    }
                }
            });
        } else {
            mvpView.hideLoading();
            mvpView.getPostDetail(new DynamicsEntity());
        }
    }

    /**
     * 点赞
     */
    public void like(String pid, int like, LikeCommentCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", AccountManageUtils.getStringUid());
        map.put("post_id", pid);
        // The like argument is sent as given under the unlike key; its value is not checked here.
        map.put("unlike", like);
        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().postLike(map), new CommonObserver<CommonEntity<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors reach both the callback and the view, whereas server-side
                // failures reach only the callback, carrying the server's msg.
                callback.likeState(false, Res.getString(R.string.fail_request));
                mvpView.getDataFail(Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<Object> t) {
                super.onNext(t);
                // Success is just code 0; the server msg is forwarded on both outcomes.
                callback.likeState(t.code == 0, t.msg);
            }
        });
    }

    /**
     *  评论
     */
    public void postCommentData(String pid, String msg, PostCommentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", AccountManageUtils.getStringUid());
        map.put("post_id", pid);
        map.put("content", msg);
        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().postComment(map), new CommonObserver<CommonEntity<Object>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Same routing as like: the callback sees every outcome, the view only transport
                // errors.
                callback.commentState(false, Res.getString(R.string.fail_request));
                mvpView.getDataFail(Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<Object> t) {
                super.onNext(t);
                callback.commentState(t.code == 0, t.msg);
            }
        });
    }

    public void deletePost(String id, DeletePostCallBack callBack) {
        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi()
                .deletePostInfo(id), new CommonObserver<CommonEntity<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Deletion never touches the view, not even the loading state; the caller's
                // callback is the only listener.
                callBack.delete(false, Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<Object> t) {
                super.onNext(t);
                if (t.code == 0) {
                    callBack.delete(true, t.msg);
                } else {
                    callBack.delete(false, t.msg);
                }
            }
        });
    }

    public void blockUser(String blocked_uid, int current_state) {
        addSubscription(CollecWorldApplication.Companion.getApp()
                .getTapeDetailApi().blockUser(AccountManageUtils.getStringUid(), blocked_uid, current_state), new CommonObserver<CommonEntity<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.getDataFail(Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<Object> response) {
                super.onNext(response);
                if (response.code == 0) {
                    // Neither blockUser nor reportPost shows or hides a loading indicator.
                    mvpView.blockSuccess();
                } else {
                    mvpView.getDataFail(response.msg);
                }
            }
        });
    }

    public void reportPost(String id, int type) {
        addSubscription(CollecWorldApplication.Companion.getApp()
                .getTapeDetailApi().reportPost(id, AccountManageUtils.getStringUid(), type), new CommonObserver<CommonEntity<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.getDataFail(Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<Object> response) {
                super.onNext(response);
                if (response.code == 0) {
                    mvpView.reportSuccess();
                } else {
                    // A non-zero code passes the server's msg to the view.
                    mvpView.getDataFail(response.msg);
                }
            }
        });
    }

}
