/*
 * Click handler for the sign-in page's WeChat icon. The event is posted before quitLoginPage is
 * called, so subscribers receive it before the page closes.
 */
package login.auth.page.view.click.listener;

import android.view.View;

import com.collection.hobbist.common.utils.EventBusUtils;
import com.collection.hobbist.common.utils.event.LoginOtherEvent;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * The WeChat icon on the login page: posts LoginOtherEvent(true), then closes the page.
 */
public class WeixinLoginClickListener implements View.OnClickListener {
    /**
     * Helper whose page this click closes, fixed at construction.
     */
    private final PhoneNumberAuthHelper authHelper;

    public WeixinLoginClickListener(PhoneNumberAuthHelper authHelper) {
        this.authHelper = authHelper;
    }

    @Override
    public void onClick(View v) {
        EventBusUtils.post(new LoginOtherEvent(true));
        authHelper.quitLoginPage();
    }
}
