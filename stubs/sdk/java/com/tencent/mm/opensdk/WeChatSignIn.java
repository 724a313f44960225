// Stand-in for WeChat sign-in (no WeChat SDK is served): answers a sign-in request, on the main thread, with a generated one-time code.
package com.tencent.mm.opensdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class WeChatSignIn {

    public interface Callback {
        void onCode(String code);
    }

    public static void requestCode(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCode("wx-" + UUID.randomUUID()));
    }
}
