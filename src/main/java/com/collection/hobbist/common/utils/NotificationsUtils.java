/*
 * Builds the settings intent that fits the running Android version and starts it from the given
 * activity.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system settings where the user can allow this app's notifications.
 */
public class NotificationsUtils {
    public static void requestNotify(Activity activity) {
        Intent intent;
        // The per-app notification settings screen exists from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            // Older versions open the app details page, addressed by a package: URI.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Started from an activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }
}
