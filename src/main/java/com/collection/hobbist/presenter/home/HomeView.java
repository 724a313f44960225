package com.collection.hobbist.presenter.home;

import com.collection.hobbist.entity.ListTapEntity;
import com.collection.hobbist.presenter.base.BaseView;

import java.util.List;

/**
 *   首页V
 */

public interface HomeView extends BaseView {

    /**
     * 展示首页顶部收藏数据
     * @param list
     */
    void getHomeData(List<ListTapEntity> list);


}
