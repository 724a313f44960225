/*
 * Receives click codes from the sign-in page's built-in controls and logs every code with its JSON
 * payload. It acts only on the user-cancel result code, closing the page through the helper held
 * by the config and then posting a sign-in-abandoned event.
 */
package login.auth.page.view.click.listener;

import android.content.Context;

import com.collection.hobbist.common.utils.EventBusUtils;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.common.utils.aliLogin.FullPortConfig;
import com.collection.hobbist.common.utils.event.LoginOtherEvent;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.ResultCode;

/**
 * Clicks on the login page's own controls; its back button ("700000") closes the page and posts
 * LoginOtherEvent(false).
 */
public class UiClickListener implements AuthUIControlClickListener {
    private final FullPortConfig config;

    public UiClickListener(FullPortConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(String code, Context context, String jsonString) {
        LogUtils.i("UiClickListener", code + " " + jsonString);
        // The constant is the receiver, so a null code is simply ignored instead of throwing.
        if (ResultCode.CODE_ERROR_USER_CANCEL.equals(code)) {
            config.mAuthHelper.quitLoginPage();
            EventBusUtils.post(new LoginOtherEvent(false));
        }
    }
}
