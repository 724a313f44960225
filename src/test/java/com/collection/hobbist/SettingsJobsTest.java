package com.collection.hobbist;

import static com.collection.hobbist.TestSupport.str;
import static com.collection.hobbist.TestSupport.findText;
import static com.collection.hobbist.TestSupport.launch;
import static com.collection.hobbist.TestSupport.signIn;
import static com.collection.hobbist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.MultiLanguageUtil;
import com.collection.hobbist.common.utils.PopWindowUtils;
import com.collection.hobbist.common.utils.StringUtils;
import com.collection.hobbist.common.utils.SPUtils;
import com.collection.hobbist.standin.Backend;
import com.collection.hobbist.view.BlockListActivity;
import com.collection.hobbist.view.EmailLoginActivity;
import com.collection.hobbist.view.HomeActivity;
import com.collection.hobbist.view.SettingActivity;
import com.collection.hobbist.view.WebActivity;
import java.time.Duration;
import java.util.Locale;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Language, log out, blocked users, permission page, e-mail login screen. */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {
    /**
     * Resolves the string on a copy of the app configuration set to the given locale, so the
     * expected text for that language does not depend on the app's current locale and the app's
     * own configuration is left unchanged.
     */
    private static String strIn(Locale locale, int id) {
        Configuration c = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        c.setLocale(locale);
        return RuntimeEnvironment.getApplication().createConfigurationContext(c).getString(id);
    }

    /**
     * Walks up the parent chain until a view with the id is found; an ancestor with that id must
     * exist, or the walk runs past the view tree and fails.
     */
    private static View ancestor(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /**
     * Opens the language dialog, taps the given row and checks that settings finishes and restarts
     * HomeActivity. It then launches that restart intent and returns the new home screen's title,
     * so callers can compare it with localized text.
     */
    private static String chooseLanguage(int row) {
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.language_txt).performClick();
        // The dialog is shown through the main looper, so it must run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        return launch(HomeActivity.class, restart).getTitle().toString();
    }

    @Test
    public void chosenLanguageRestartsTheAppInIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The expected titles are resolved up front: Chinese for the Chinese row, and US English
        // for the system row.
        String zh = strIn(Locale.SIMPLIFIED_CHINESE, R.string.dynamics_title), system = strIn(Locale.US, R.string.dynamics_title);
        try {
            assertEquals(zh, chooseLanguage(R.id.chinese_txt));
            // Choosing Chinese stores "zh" under save_language; choosing the system row stores an
            // empty string.
            assertEquals("zh", SPUtils.get(app, "save_language", ""));
            assertEquals(system, chooseLanguage(R.id.system_txt));
            assertEquals("", SPUtils.get(app, "save_language", ""));
        } finally {
            // Puts the app back on the system's first language even if an assertion failed.
            MultiLanguageUtil.changeAppLanguage(app, MultiLanguageUtil.getSystemLanguage().get(0), false);
            MultiLanguageUtil.changeLanguage(app, null, null);
        }
    }

    @Test
    public void logoutAfterConfirmForgetsTheUserAndUnbindsPush() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        signIn(home, "leaver-" + UUID.randomUUID());
        // A second HomeActivity is built after sign-in so that it starts in the signed-in state.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Push binding finishes asynchronously, so the looper runs until the bound push account
        // equals the signed-in uid.
        waitFor("push bound", () -> AccountManageUtils.getStringUid().equals(PushServiceFactory.getCloudPushService().getBoundAccount()));
        home.findViewById(R.id.mine_layout).performClick();
        ViewPager2 pager = home.findViewById(R.id.coll_content_layout);
        assertEquals(2, pager.getCurrentItem());

        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.logout_txt).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(str(R.string.logout_hint), ((TextView) pop.findViewById(R.id.pop_title)).getText().toString());
        pop.findViewById(R.id.pop_sure).performClick();
        // Lets the work posted by the confirm button run before the logout results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse(AccountManageUtils.isLogin());
        assertNull(AccountManageUtils.getUserInfo());
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals(0, pager.getCurrentItem());
        // A freshly launched settings screen hides the logout entry once no one is signed in.
        assertEquals(View.GONE, launch(SettingActivity.class, null).findViewById(R.id.logout_txt).getVisibility());
    }

    @Test
    public void shownLogoutPopupIsClosedByDismissPopWindow() {
        signIn(Robolectric.buildActivity(HomeActivity.class).setup().get(), "stayer-" + UUID.randomUUID());
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.logout_txt).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Closing the popup through the utility hides it without logging out.
        PopWindowUtils.dismissPopWindow(pop);
        assertFalse(pop.isShowing());
        assertTrue(AccountManageUtils.isLogin());
    }

    @Test
    public void blockedUsersAreListedAndUnblocked() {
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.block_list_text).performClick();
        // Before sign-in, tapping the block list starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());

        signIn(settings, "blocker-" + UUID.randomUUID());
        String uid = AccountManageUtils.getStringUid();
        CollecWorldApplication.Companion.getApp().getTapeDetailApi().blockUser(uid, "2", 0).blockingFirst();
        settings.findViewById(R.id.block_list_text).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(BlockListActivity.class.getName(), open.getComponent().getClassName());

        BlockListActivity list = launch(BlockListActivity.class, open);
        View root = list.getWindow().getDecorView();
        waitFor("blocked row", () -> findText(root, "Bob") != null);
        // The tap goes to the row's item_block_layout container, found by walking up from the
        // "Bob" text.
        ancestor(findText(root, "Bob"), R.id.item_block_layout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.unblock_hint), ((TextView) ask.findViewById(R.id.base_dialog_msg_txt)).getText().toString());
        ask.findViewById(R.id.base_dialog_confirm).performClick();
        waitFor("row removed", () -> findText(root, "Bob") == null);
        assertTrue(Backend.data().blocks.stream().noneMatch(b -> b.uid.equals(uid)));
    }

    @Test
    public void permissionDescriptionOpensTheAssetPage() throws Exception {
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.permission_text).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // The page address comes from the intent_web_url extra; the web view must load exactly
        // that address.
        String url = open.getStringExtra("intent_web_url");
        WebActivity web = launch(WebActivity.class, open);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.view_web_view)).getLastLoadedUrl());
        assertNotNull(web.getAssets().open(url.substring("file:///android_asset/".length())));
    }

    @Test
    public void pageAddressParametersAreReadByTheirName() {
        // In this address, "id" must give 42, not the 7 of user_id, and lang must be read even
        // though it follows "&amp;" instead of a plain "&".
        String url = "file:///android_asset/page.html?user_id=7&id=42&amp;lang=en";
        assertEquals("42", StringUtils.getValueByName(url, "id"));
        assertEquals("en", StringUtils.getValueByName(url, "lang"));
    }

    @Test
    public void emailLoginNeedsAnAddressThenCountsDown() {
        EmailLoginActivity email = launch(EmailLoginActivity.class, null);
        TextView send = email.findViewById(R.id.email_verification_send);
        email.findViewById(R.id.email_verification_code).performClick();
        // Without an address, the tap only shows a toast, and the send label keeps its "send code"
        // text.
        assertEquals(str(R.string.verification_hint), TestSupport.latestToast());
        assertEquals(str(R.string.send_code), send.getText().toString());

        ((EditText) email.findViewById(R.id.email_address)).setText("me@example.com");
        email.findViewById(R.id.email_verification_code).performClick();
        assertEquals(str(R.string.input_code_hint), TestSupport.latestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s the label starts with 5 and one more digit, meaning 50 to 59 seconds are
        // left.
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\d\\D*"));
        // a second tap restarts the countdown; the first one's end leaves it counting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        email.findViewById(R.id.email_verification_code).performClick();
        // The second tap came at about 31.5 s. At about 76.5 s the first run would be over, but
        // the label reads 1x, which fits a fresh run started by the second tap at about 60 s with
        // roughly 15 s left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(send.getText().toString(), send.getText().toString().matches("1\\d\\D*"));
        assertEquals(email.getColor(R.color.white), send.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // At about 136.5 s the second run has ended, and the label shows "send code" again.
        assertEquals(str(R.string.send_code), send.getText().toString());
    }
}
