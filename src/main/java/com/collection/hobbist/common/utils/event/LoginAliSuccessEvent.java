package com.collection.hobbist.common.utils.event;

/**
 * The one-click login page returned a token.
 */
public class LoginAliSuccessEvent {
    /**
     * Passed on as received from the login page.
     */
    private final String token;

    public LoginAliSuccessEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
