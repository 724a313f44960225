package com.collection.hobbist.common.utils.event;

/**
 * The WeChat auth result: the code passed on to login.
 */
public class WeChatLoginUserInfoEvent {
    /**
     * Holds the one-time code that WeChatSignIn.requestCode hands to BaseActivity.initWeixin.
     */
    private final String userInfo;

    public WeChatLoginUserInfoEvent(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
