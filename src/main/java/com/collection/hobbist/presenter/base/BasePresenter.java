/*
 * Base for presenters: attachView stores the view, and addSubscription runs requests on the io
 * scheduler and delivers results on the main thread. After detachView, mvpView is null, so late
 * code must check it.
 */
package com.collection.hobbist.presenter.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 基础P: holds the view and the requests it started, all dropped on detachView.
 */
public class BasePresenter<V> {
    public V mvpView;
    private CompositeDisposable mCompositeDisposable;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    public void detachView() {
        this.mvpView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    /**
     * Same chain as HttpUtil.addSubscription (io, then main thread), kept per presenter.
     */
    public <T> void addSubscription(Observable<T> observable, DisposableObserver observer) {
        // Made on demand, and again after a detach, so a presenter can be attached and detached
        // more than once.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Added before subscribing, so disposing on detach also cancels it; a null observable
        // still registers the observer but starts nothing.
        mCompositeDisposable.add(observer);
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer);
        }
    }
}
