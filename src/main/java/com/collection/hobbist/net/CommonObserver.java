/*
 * Base Rx observer for network calls. It ignores emitted values, logs completion, and turns any
 * error into a user-facing toast whose text depends on the exception type.
 */
package com.collection.hobbist.net;


import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.common.utils.Res;
import com.collection.hobbist.common.utils.StringUtils;
import com.collection.hobbist.common.utils.ToastManager;

import io.reactivex.observers.DisposableObserver;

import java.net.SocketException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava2.HttpException;

public class CommonObserver<T> extends DisposableObserver<T> {
    private static final String TAG = "CommonObserver";


    @Override
    public void onComplete() {
        LogUtils.i(TAG, "onCompleted()");
    }

    /**
     * An ApiException's own message is shown as is, so text built by the code that threw it
     * reaches the user, while HTTP-level failures always get the fixed fail_request string.
     */
    @Override
    public void onError(Throwable throwable) {
        String mes;
        // The raw message is logged only when non-empty, but a toast is shown in every branch
        // below.
        if (!StringUtils.isEmptyString(throwable.getMessage())) {
            LogUtils.i(TAG, throwable.getMessage());
        }
        if (throwable instanceof HttpException) {
            mes = Res.getString(R.string.fail_request);
            ToastManager.showToast(mes);
        } else if (throwable instanceof ApiException) {
            mes = throwable.getMessage();
            ToastManager.showToast(mes);
        } else if (throwable instanceof SocketException) {
            ToastManager.showToast(R.string.generic_server_down);
        } else if (throwable instanceof TimeoutException) {
            ToastManager.showToast(R.string.error_timeout);
        } else {
            // NetworkErrorException and any failure not listed above.
            ToastManager.showToast(R.string.generic_error);
        }
    }

    /**
     * Subclasses override this to consume results, because the base does nothing with them.
     */
    @Override
    public void onNext(T jsonObject) {

    }
}
