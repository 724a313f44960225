package com.collection.hobbist;

import static com.collection.hobbist.TestSupport.dialogWith;
import static com.collection.hobbist.TestSupport.like;
import static com.collection.hobbist.TestSupport.post;
import static com.collection.hobbist.TestSupport.str;
import static com.collection.hobbist.TestSupport.settle;
import static com.collection.hobbist.TestSupport.signIn;
import static com.collection.hobbist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.common.utils.threadUtils.CrashLogCatch;
import com.collection.hobbist.standin.Backend;
import com.collection.hobbist.view.HomeActivity;
import com.collection.hobbist.view.SplashActivity;
import java.time.Duration;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start-up, splash, agreement, notification prompt, update check, unread badge, tabs. */
@RunWith(AppTestRunner.class)
public class StartupJobsTest {
    @Test
    public void startUpSetsUpLanguageHttpAndPush() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CollecWorldApplication);
        assertNotNull(CollecWorldApplication.Companion.getLocalResource());
        assertNotNull(CollecWorldApplication.Companion.getApp().getHomeApi());
        // Only checks that the push service reports a device id after the application is created.
        assertNotNull(PushServiceFactory.getCloudPushService().getDeviceId());
    }

    @Test
    public void releaseCrashIsPassedToThePreviousHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        boolean debug = LogUtils.DEBUG;
        // A one-element array lets the lambda record the throwable it receives.
        Throwable[] passedOn = {null};
        try {
            // The recording handler is installed before initCrashLog, so it is the handler in
            // place when the crash log is set up.
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
            // With DEBUG off, the test exercises the non-debug path.
            LogUtils.DEBUG = false;
            CrashLogCatch.initCrashLog(RuntimeEnvironment.getApplication());
            RuntimeException crash = new RuntimeException("crash on main");
            // Calls whatever default handler is installed now, and the original exception must
            // arrive at the recorder unchanged.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("main"), crash);
            assertSame(crash, passedOn[0]);
        } finally {
            LogUtils.DEBUG = debug;
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void splashOpensHomeAfterOneSecond() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 900 ms nothing has started yet; by 1100 ms HomeActivity has started and the splash
        // is finishing, which places the delay between 0.9 s and 1.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementIsAskedOnFirstStartOnly() {
        // Only the hint's first 20 characters are used, matched with contains by findText.
        String hint = str(R.string.agreement_hint).substring(0, 20);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog agreement = dialogWith(hint);
        assertNotNull(agreement);
        agreement.findViewById(R.id.base_dialog_confirm).performClick();
        // After confirming, IsFirstStart() reports true, and a second HomeActivity shows no
        // agreement dialog.
        assertTrue(AccountManageUtils.IsFirstStart());
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(dialogWith(hint));
    }

    @Test
    public void disabledNotificationsAreAskedFor() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow turns off notification permission before HomeActivity starts, which brings up
        // the prompt.
        shadowOf(nm).setNotificationsEnabled(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog ask = dialogWith(str(R.string.request_notification_permission));
        ask.findViewById(R.id.base_dialog_confirm).performClick();
        // Confirming the prompt opens the system's app notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(nm).setNotificationsEnabled(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(dialogWith(str(R.string.request_notification_permission)));
    }

    @Test
    public void newerVersionOpensTheUpdateDialogAndItsDownload() {
        Backend.Version latest = Backend.data().version.get("android");
        String known = latest.version;
        latest.version = "99.0.0";
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The version check answers asynchronously, so the test waits for its dialog.
            waitFor("update dialog", () -> dialogWith(str(R.string.update_version_hint)) != null);
            dialogWith(str(R.string.update_version_hint)).findViewById(R.id.base_dialog_confirm).performClick();
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(latest.url, download.getDataString());
        } finally {
            latest.version = known;
        }
        // Clearing the recorded dialogs keeps the earlier update dialog from matching the check
        // below. settle gives the new check a second to run before the dialog's absence is
        // asserted.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        settle(1000);
        assertNull(dialogWith(str(R.string.update_version_hint)));
    }

    @Test
    public void unreadNotificationsShowOnTheBadge() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String owner = "owner-" + UUID.randomUUID();
        signIn(home, owner);
        String postId = post("badge test", false);

        signIn(home, "fan-" + UUID.randomUUID());
        like(postId);

        signIn(home, owner);
        View dot = home.findViewById(R.id.collection_dot);
        home.findViewById(R.id.collection_txt).performClick();
        waitFor("badge", () -> dot.getVisibility() == View.VISIBLE);
        // One like from another user shows as a visible badge with the text "1".
        assertEquals("1", ((android.widget.TextView) dot).getText().toString());
    }

    @Test
    public void bottomTabsSwitchPagesAndMineAsksToSignIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager2 pager = home.findViewById(R.id.coll_content_layout);
        home.findViewById(R.id.collection_txt).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The collection tab selects page 1 and sets the title to the collection title.
        assertEquals(str(R.string.coll_world_title), home.getTitle().toString());

        home.findViewById(R.id.mine_layout).performClick();
        // Signed out, the mine tab starts a sign-in instead of switching pages, so the pager stays
        // on page 1 until a second tap.
        waitFor("sign-in from the mine tab", AccountManageUtils::isLogin);
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.mine_layout).performClick();
        assertEquals(2, pager.getCurrentItem());

        home.findViewById(R.id.dynamics_txt).performClick();
        assertEquals(0, pager.getCurrentItem());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the "press again" toast; the second, sent right after
        // without advancing the clock, finishes the activity.
        assertEquals(str(R.string.logout_click_again_hint), TestSupport.latestToast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
