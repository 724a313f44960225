/*
 * Contract for screens: the layout resource to inflate plus setup hooks for views, intent data and
 * listeners; both initViews variants may throw cipher lookup exceptions.
 */
package com.collection.hobbist.common.utils;

import android.os.Bundle;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * 视图基础的操作
 */

public interface IView {

    int getLayoutResId();

    void initViews(Bundle savedInstanceState) throws NoSuchPaddingException, NoSuchAlgorithmException;

    void initViews() throws NoSuchPaddingException, NoSuchAlgorithmException;

    void initIntentData();

    void initListeners();

}
