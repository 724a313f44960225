package com.collection.hobbist.common.utils.event;

/**
 * The login page closed: isLogin is true when WeChat login was chosen.
 */
public class LoginOtherEvent {
    /**
     * False means the page closed without WeChat login being chosen.
     */
    private final boolean isLogin;

    public LoginOtherEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
