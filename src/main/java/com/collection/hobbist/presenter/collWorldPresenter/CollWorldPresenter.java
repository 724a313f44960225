/*
 * Requests the dimension list for a type, class and tab through the application's HomeApi and
 * hands the result to a CollWorldView as a list of ListTapEntity. The constructor attaches the
 * view, so mvpView is set before getCollWorldData runs. Every outcome calls getWorldData, with an
 * empty list on a network error, on missing data or on a non-zero code, so the view always gets a
 * list to show. The data field is typed Object and is converted one of two ways depending on its
 * runtime type.
 */
package com.collection.hobbist.presenter.collWorldPresenter;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.JsonUtils;
import com.collection.hobbist.common.utils.Res;
import com.collection.hobbist.entity.ListTapEntity;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;
import com.collection.hobbist.presenter.base.BasePresenter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏世界P
 */


public class CollWorldPresenter extends BasePresenter<CollWorldView> {


    public CollWorldPresenter(CollWorldView mvpView) {
        attachView(mvpView);
    }


    /**
     * 获取收藏世界数据
     *
     * @param dim_id
     * @param big_class_id
     * @param tab_id
     */
    public void getCollWorldData(String dim_id, String big_class_id, String tab_id) {

        // Every path through the callbacks below calls hideLoading, so each showLoading here is
        // matched by exactly one hide.
        mvpView.showLoading();

        // dim_id, big_class_id and tab_id are sent as item_type, item_class and item_tab, in that
        // order.
        addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().getDimList(dim_id, big_class_id, tab_id), new CommonObserver<CommonEntity<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mvpView.hideLoading();
                // The view gets an empty list and then the fixed timeout text, whatever the actual
                // cause of the error.
                mvpView.getWorldData(new ArrayList<ListTapEntity>());
                mvpView.getDataFail(Res.getString(R.string.error_timeout));
            }

            @Override
            public void onNext(CommonEntity<Object> response) {
                super.onNext(response);
                mvpView.hideLoading();

                // Code 0 means success; any other code passes the server's msg to getDataFail.
                if (response.code == 0) {

                    if (response.data != null) {
                        // data may arrive either as a JSON string or as an already parsed list
                        if (response.data instanceof String) {
                            // An anonymous TypeToken subclass keeps the generic element type that
                            // Gson needs, which a plain List.class would lose.
                            Type type = new TypeToken<List<ListTapEntity>>() {
                            }.getType();
                            List<ListTapEntity> classList = JsonUtils.jsonToList((String) response.data, type);
                            mvpView.getWorldData(classList);
                        } else {
                            // Covers data that Gson has already turned into a non-String object,
                            // converted element by element to ListTapEntity.
                            mvpView.getWorldData(JsonUtils.castList(response.data, ListTapEntity.class));
                        }
                    } else {
                        // A successful code with null data shows the none_data text; here the
                        // message comes before the empty list, the reverse of the other failure
                        // branches.
                        mvpView.getDataFail(Res.getString(R.string.none_data));
                        mvpView.getWorldData(new ArrayList<ListTapEntity>());
                    }


                } else {
                    mvpView.getWorldData(new ArrayList<ListTapEntity>());
                    mvpView.getDataFail(response.msg);
                }
            }
        });
    }

}
