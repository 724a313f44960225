package com.collection.hobbist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.standin.Backend;
import com.google.gson.Gson;
import com.collection.hobbist.view.base.BaseActivity;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: waiting for the app's requests, signing in through the app's own login. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until cond holds; the app's requests run on background threads meanwhile. */
    public static void waitFor(String what, BooleanSupplier cond) {
        // The 15-second limit is wall-clock time, because the app's requests run on real threads
        // that the looper's clock does not drive.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass moves the paused main looper on by 50 ms, so callbacks posted by finished
            // requests run before cond is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and the app's requests run for a while. */
    public static void settle(long ms) {
        // The condition below is always true, so each loop pass idles the looper once and returns.
        // The looper keeps running for about ms of wall time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) waitFor("nothing", () -> true);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(500);
        return activity;
    }

    /** Signs in as the stand-in's seed user through BaseActivity.login, as the screens do. */
    public static void signIn(BaseActivity activity, String code) {
        // A one-element array, because the lambda cannot assign a captured local. Only a
        // successful sign-in ends the wait, so a failed one times out.
        boolean[] done = {false};
        activity.login("code", code, (user, msg, ok) -> {
            done[0] = ok;
            return null;
        });
        waitFor("sign-in", () -> done[0]);
    }

    public static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The first shown TextView under root whose text contains part, or null. */
    public static TextView findText(View root, String part) {
        // isShown() is false when the view or any ancestor is hidden, so hidden text is never
        // matched.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static String str(int id, Object... args) {
        return args.length == 0 ? RuntimeEnvironment.getApplication().getString(id) : RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The showing dialog whose text contains text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were dismissed later, which is why isShowing
            // is checked.
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /** Posts as the signed-in user through the app's API (with a seed post's pictures); returns the new post's id. */
    public static String post(String content, boolean pictures) {
        Map<String, String> m = new HashMap<>();
        m.put("uid", AccountManageUtils.getStringUid());
        m.put("item_id", Backend.data().items.get(0).id);
        m.put("content", content);
        // With no pictures the content must not be blank, because send_post refuses a post that
        // has neither.
        m.put("oss_url", pictures ? new Gson().toJson(Backend.data().posts.get(0).imgs) : "[]");
        CollecWorldApplication.Companion.getApp().getHomeApi().createPost(m).blockingFirst();
        // send_post appends the new post, so once blockingFirst returns it is the last one.
        return Backend.data().posts.get(Backend.data().posts.size() - 1).id;
    }

    /** Likes the post as the signed-in user through the app's API. */
    public static void like(String postId) {
        Map<String, Object> like = new HashMap<>();
        like.put("uid", AccountManageUtils.getStringUid());
        like.put("post_id", postId);
        // "0" always sets a like rather than toggling it, so liking twice leaves the post liked.
        like.put("unlike", "0");
        CollecWorldApplication.Companion.getApp().getHomeApi().postLike(like).blockingFirst();
    }
}
