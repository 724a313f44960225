package com.collection.hobbist.presenter.base;

/**
 *   基础V
 */
public interface BaseView {
    /**
     * 加载失败
     *
     * @param msg
     */
    void getDataFail(String msg);

    /**
     * 显示弹窗
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();
}
