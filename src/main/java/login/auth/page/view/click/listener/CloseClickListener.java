package login.auth.page.view.click.listener;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * The close button on the login page: closes the page.
 */
public class CloseClickListener implements View.OnClickListener {
    private final PhoneNumberAuthHelper authHelper;

    public CloseClickListener(PhoneNumberAuthHelper authHelper) {
        this.authHelper = authHelper;
    }

    @Override
    public void onClick(View v) {
        // Only closes the page; unlike the back button in UiClickListener, no LoginOtherEvent is
        // posted.
        authHelper.quitLoginPage();
    }
}
