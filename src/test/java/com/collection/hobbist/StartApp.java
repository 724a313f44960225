package com.collection.hobbist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app on the JVM: mvn -q test -Dtest=StartApp (surefire's default includes skip it).
 * The runner starts the backend stand-in; Robolectric creates CollecWorldApplication from the
 * manifest; this launches the LAUNCHER activity, lets the main looper run, follows every
 * startActivity() and prints the visible text of the resumed activity and of a showing dialog.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        // Can be set with -Dstart.waitMs. It is split into 100 ms looper steps.
        long waitMs = Long.getLong("start.waitMs", 1500);
        // At most five hops, so activities that keep starting one another still let the run end.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("launching: " + cls.getName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            for (long t = 0; t < waitMs; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The short real sleep gives background threads time to post their results to the
                // looper.
                Thread.sleep(20);
            }
            // The activity the current one started, if any, becomes the next hop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("resumed activity: " + current.getClass().getName());
        printTexts(current.getWindow().getDecorView(), "  ");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            System.out.println("dialog: " + d.getClass().getName());
            printTexts(d.getWindow().getDecorView(), "  ");
        }
    }

    private static void printTexts(View v, String indent) {
        // Hidden views are skipped together with everything under them.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            if (v.getId() != View.NO_ID) {
                // Some ids have no resource name and throw here. Such text is printed without an
                // id.
                try { id = "#" + v.getResources().getResourceEntryName(v.getId()) + " "; } catch (RuntimeException noName) { }
            }
            System.out.println(indent + id + "\"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
