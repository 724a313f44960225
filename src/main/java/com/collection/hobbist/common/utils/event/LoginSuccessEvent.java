package com.collection.hobbist.common.utils.event;

/**
 * The result of a login request.
 */
public class LoginSuccessEvent {
    /**
     * False means the login request failed.
     */
    private final boolean isLogin;

    public LoginSuccessEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
