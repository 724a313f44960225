/*
 * Backs the profile-editing screen: postImage fetches image info from the home API with a fixed
 * password constant, and updateAvatarInfo sends a new avatar URL and nickname to the mine API as a
 * JSON body keyed by the signed-in uid. Neither call shows or hides a loading indicator; results
 * reach the view as getImageData, getSuccess or getDataFail.
 */
package com.collection.hobbist.presenter.userInfo;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.HttpUtil;
import com.collection.hobbist.common.utils.JsonUtils;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.common.utils.Res;
import com.collection.hobbist.entity.ImageResultEntity;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;
import com.collection.hobbist.net.HttpRequest;
import com.collection.hobbist.presenter.base.BasePresenter;

import java.util.HashMap;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {
    public UserInfoPresenter(UserInfoView mvpView) {
        attachView(mvpView);
    }

    public void postImage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("password", HttpRequest.OSS_PASSWORD);
        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().getImageInfo(map), new CommonObserver<CommonEntity<ImageResultEntity>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.getDataFail(Res.getString(R.string.fail_request));
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<ImageResultEntity> t) {
                super.onNext(t);
                LogUtils.i("RxJava...", t.toString());
                // A non-zero code forwards the server's msg; transport errors use the generic
                // request-failure string.
                if (t.code == 0) {
                    mvpView.getImageData(t.data);
                } else {
                    mvpView.getDataFail(t.msg);
                }
            }
        });
    }

    /**
     * 更新头像和昵称
     */
    public void updateAvatarInfo(String url, String nickname) {
        HashMap<String, String> map = new HashMap<>();

        map.put("avatar", url);
        map.put("nickname", nickname);
        map.put("present", "");
        // The map is serialised to JSON twice, once for this log line and once for the request
        // body.
        LogUtils.i( "UserInfoPresenter", "updataAvatar data = " + JsonUtils.toJson(map));


        // The uid goes in its own argument while the fields travel as a JSON body built by
        // HttpUtil.createJsonBody.
        addSubscription(CollecWorldApplication.Companion.getApp().getMineApi().updateUserInfo(AccountManageUtils.getStringUid(),  HttpUtil.createJsonBody(JsonUtils.toJson(map))), new CommonObserver<CommonEntity<String>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                mvpView.getDataFail(Res.getString(R.string.fail_request));
            }

            @Override
            public void onNext(CommonEntity<String> t) {
                super.onNext(t);

                // This response is read through resultCode and result rather than code and msg; 0
                // means success and result becomes the failure text.
                if (t.resultCode == 0) {
                    mvpView.getSuccess();
                } else {
                    mvpView.getDataFail(t.result );
                }
            }
        });
    }
}
