/*
 * Installs a process-wide handler for uncaught exceptions that wraps whatever handler was set
 * before it. On a crash it builds a header from the process name and the time. It then passes the
 * throwable to the earlier handler in debug builds, or when the thread is not named
 * THREAD_NAME_REMOTE; for that one thread it kills its own process instead. sendExceptionLog
 * copies each top-level key and value of a JSON string into a map.
 */
package com.collection.hobbist.common.utils.threadUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.collection.hobbist.common.utils.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 捕获异常
 */
public class CrashLogCatch {
    public static final String THREAD_NAME_REMOTE = "com.example.ABC:remote_service";

    /**
     * Scans the running app processes for an entry whose pid equals this process's pid; returns an
     * empty string when none matches or the lookup throws.
     */
    private static String getCurProcessName(Context context) {
        String processName = "";
        try {
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo app : activityManager
                    .getRunningAppProcesses()) {
                if (app.pid == pid) {
                    processName = app.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }

    public static void initCrashLog(final Context context) {
        // Read before the replacement is installed so the new handler can delegate to it; it is
        // null if no default handler existed.
        final Thread.UncaughtExceptionHandler crashHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    StringBuilder exceptionStr = new StringBuilder();
                    exceptionStr.append(getCurProcessName(context) + "\n");
                    exceptionStr.append("uncaught exception at "
                            + new Date(System.currentTimeMillis()) + "\n");

                    // Checked before the thread-name routing, so in debug builds even the named
                    // thread reaches the earlier handler.
                    if (LogUtils.DEBUG) {
                        crashHandler.uncaughtException(thread, ex);
                        return;
                    }

                    // Only a thread named exactly THREAD_NAME_REMOTE is routed apart; a crash on any
                    // other thread goes to the previous handler.
                    String threadName = thread.getName();
                    if (threadName.equals(THREAD_NAME_REMOTE)) {
                        // Ends the process directly; the earlier handler never sees this
                        // throwable.
                        Process.killProcess(Process.myPid());
                    } else {
                        crashHandler.uncaughtException(thread, ex);
                    }

                } catch (Exception e) {
                }

            }
        });
    }

    private static void sendExceptionLog(String json) {
        try {
            // A malformed string throws JSONException, which is printed below, so no map is built.
            JSONObject jsonObj = new JSONObject(json);
            @SuppressWarnings("unchecked")
            Iterator<String> itr = jsonObj.keys();
            Map<String, Object> params = new HashMap<String, Object>();
            String key = null;
            Object val = null;
            while (itr.hasNext()) {
                key = itr.next();
                // Nested objects and arrays are stored as JSONObject or JSONArray values, not
                // converted to maps or lists.
                val = jsonObj.get(key);
                params.put(key, val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
