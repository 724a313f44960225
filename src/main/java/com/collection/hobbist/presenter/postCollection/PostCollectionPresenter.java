/*
 * Drives the post-a-collection screen through two server calls: postCollection fetches image info
 * by sending a fixed password constant, and postData submits the item's fields tagged with the
 * item id and the signed-in user's uid. Each request is handed with an anonymous CommonObserver to
 * addSubscription, and each observer calls its superclass handler first, then reports back to the
 * attached view. Failures surface on the view as getDataFail, with the generic request-failure
 * string for transport errors.
 */
package com.collection.hobbist.presenter.postCollection;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.common.utils.Res;
import com.collection.hobbist.entity.ImageResultEntity;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;
import com.collection.hobbist.net.HttpRequest;
import com.collection.hobbist.presenter.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class PostCollectionPresenter extends BasePresenter<PostCollectionView> {

    public PostCollectionPresenter(PostCollectionView mvpView) {
        attachView(mvpView);
    }

    public void postCollection() {
        mvpView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("password", HttpRequest.OSS_PASSWORD);
        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().getImageInfo(map), new CommonObserver<CommonEntity<ImageResultEntity>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.hideLoading();
                mvpView.getDataFail(Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<ImageResultEntity> result) {
                super.onNext(result);
                // A null response is handled like a transport failure, while a non-zero code
                // passes the server's own msg to the view.
                if (result != null) {
                    if (result.code == 0) {
                        // Only the failure branches hide the loading indicator here; on success
                        // the view receives the data with loading still shown.
                        mvpView.getData(result.data);
                    } else {
                        mvpView.hideLoading();
                        mvpView.getDataFail(result.msg);
                    }
                } else {
                    mvpView.hideLoading();
                    mvpView.getDataFail(Res.getString(R.string.fail_request));
                }
            }
        });
    }


    /**
     * 上传集藏信息
     */
    public void postData(String id, Map<String, String> data) {
        LogUtils.i("PostCollection ", data.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("item_id", id);
        map.put("uid", AccountManageUtils.getStringUid());
        // putAll runs last, so a key in data named item_id or uid replaces the value set above.
        map.putAll(data);
        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().createPost(map), new CommonObserver<CommonEntity<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.hideLoading();
                mvpView.getDataFail(Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<Object> t) {
                super.onNext(t);
                LogUtils.i("PostEntryPresenter...", t.toString());
                mvpView.hideLoading();
                // A non-zero code shows the generic failure string, not the server's msg.
                if (t.code == 0) {
                    mvpView.uploadSuccess();
                } else {
                    mvpView.getDataFail(Res.getString(R.string.fail_request));
                }
            }
        });
    }
}
