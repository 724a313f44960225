package com.collection.hobbist.presenter.collWorldPresenter;

import com.collection.hobbist.entity.ListTapEntity;
import com.collection.hobbist.presenter.base.BaseView;

import java.util.List;

/**
 *  收藏世界V
 */


public interface CollWorldView extends BaseView {


    /**
     * 获取收藏世界列表
     *
     * @param list
     */
    void getWorldData(List<ListTapEntity> list);
}
