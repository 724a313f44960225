// Stand-in for Aliyun push's CloudPushService (not served): registers with a local device id and binds an account locally; every call succeeds.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {

    private String deviceId;
    private String boundAccount;
    private int notificationSmallIcon;

    /**
     * Makes a random local id and always succeeds; the real service registers with its server and
     * can fail.
     */
    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) deviceId = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setNotificationSmallIcon(int icon) {
        notificationSmallIcon = icon;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public void bindAccount(String account, CommonCallback callback) {
        boundAccount = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        boundAccount = null;
        callback.onSuccess("");
    }

    public String getBoundAccount() {
        return boundAccount;
    }
}
