/*
 * Loads the collection list for the top of the home page through HomeApi getCollectionList and
 * passes it to a HomeView. The constructor attaches the view so mvpView is usable when getHomeData
 * runs. Loading is shown before the request and hidden in both callbacks, and every outcome hands
 * the view a list. The response is already typed as List<ListTapEntity>, so no JSON conversion
 * happens.
 */
package com.collection.hobbist.presenter.home;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.Res;
import com.collection.hobbist.entity.ListTapEntity;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;
import com.collection.hobbist.presenter.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */


public class HomePresenter extends BasePresenter<HomeView> {


    public HomePresenter(HomeView mvpView) {
        attachView(mvpView);
    }


    /**
     * 获取首页数据
     */
    public void getHomeData() {

        // Matched by hideLoading in both onError and onNext below.
        mvpView.showLoading();

        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().getCollectionList(), new CommonObserver<CommonEntity<List<ListTapEntity>>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.hideLoading();
                // The view is given an empty list first, then the fixed timeout message.
                mvpView.getHomeData(new ArrayList<ListTapEntity>());
                mvpView.getDataFail(Res.getString(R.string.error_timeout));
            }

            @Override
            public void onNext(CommonEntity<List<ListTapEntity>> response) {
                super.onNext(response);
                mvpView.hideLoading();

                // The null check on response covers a missing envelope; a non-zero code falls
                // into the same branch and shows the timeout text rather than the server message.
                if (response != null && response.code == 0) {
                    // data is passed through without a null check, so a success envelope with no
                    // data reaches getHomeData as null.
                    mvpView.getHomeData(response.data);
                } else {
                    mvpView.getHomeData(new ArrayList<ListTapEntity>());
                    mvpView.getDataFail(Res.getString(R.string.error_timeout));
                }
            }
        });
    }

}
