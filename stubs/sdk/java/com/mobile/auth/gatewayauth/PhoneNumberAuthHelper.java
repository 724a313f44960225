// Stand-in for the phone-number sign-in SDK's PhoneNumberAuthHelper (not served): keeps the page settings it is given and answers a token request with success, or with user-cancel when the page is left first.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private boolean loginPageShown, loginLoading;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Opens the sign-in page and answers, on the main thread, with a success TokenRet carrying a new token. */
    public void getLoginToken(Context context, int timeout) {
        // Timeout is ignored here, unlike the SDK, which fails the request after that many
        // milliseconds.
        loginPageShown = true;
        loginLoading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loginPageShown) return;
            loginLoading = false;
            if (listener != null) listener.onTokenSuccess(new TokenRet(ResultCode.CODE_SUCCESS, "success",
                    "token-" + UUID.randomUUID()).toJsonString());
        });
    }

    public void hideLoginLoading() {
        loginLoading = false;
    }

    /** Leaving the page before the token came answers with the user-cancel code. */
    public void quitLoginPage() {
        if (loginLoading && listener != null) {
            TokenResultListener l = listener;
            new Handler(Looper.getMainLooper()).post(() -> l.onTokenFailed(new TokenRet(ResultCode.CODE_ERROR_USER_CANCEL, "", null).toJsonString()));
        }
        loginPageShown = false;
        loginLoading = false;
    }

    public boolean isLoginPageShown() {
        return loginPageShown;
    }

    public boolean isLoginLoading() {
        return loginLoading;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public AuthUIControlClickListener getUIClickListener() {
        return uiClickListener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public List<AuthRegisterXmlConfig> getAuthRegisterXmlConfigs() {
        return xmlConfigs;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /**
     * Empty here; the SDK's method removes registered custom views.
     */
    public void removeAuthRegisterViewConfig() {
    }
}
