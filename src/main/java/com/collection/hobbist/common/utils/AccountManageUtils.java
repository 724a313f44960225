/*
 * Every accessor goes through sp(), the application's CommSharedUtil, so values persist across
 * launches and share its rules: null removes a key, and reads fall back to a default. Strings
 * default to empty, so isLogin stays false until saveLogin stores a non-empty token. The user and
 * the OSS credentials are stored as JSON and parsed again on each read. logOut removes the session
 * keys but leaves FIRST and ALIYUN_URL.
 */
package com.collection.hobbist.common.utils;

import android.text.TextUtils;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.entity.ImageResultEntity;
import com.collection.hobbist.entity.UserEntity;

/**
 * The signed-in account (token, uid, user), the first-start flag and the cached OSS credentials,
 * kept in the application's shared preferences.
 */
public class AccountManageUtils {
    private static final String TOKEN = "token";
    private static final String UID = "uid";
    private static final String USER_INFO = "user_info";
    private static final String FIRST = "first";
    private static final String ALIYUN_IMG_INFO = "aliyun_img_info";
    private static final String ALIYUN_URL = "aliyun_url";

    private static CommSharedUtil sp() {
        return CollecWorldApplication.Companion.getApp().getShareHelper();
    }

    private static String getString(String key) {
        // A missing key yields "" rather than null; the cast expects the key to have been stored
        // as a string.
        return (String) sp().getSharedPreference(key, "");
    }

    public static void saveLogin(String token, String uid, UserEntity user) {
        sp().put(TOKEN, token);
        sp().put(UID, uid);
        setUserInfo(user);
    }

    public static void setUserInfo(UserEntity user) {
        // A null user removes the key, so getUserInfo returns null afterwards.
        sp().put(USER_INFO, user == null ? null : JsonUtils.toJson(user));
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return getString(TOKEN);
    }

    public static String getStringUid() {
        return getString(UID);
    }

    public static UserEntity getUserInfo() {
        String json = getString(USER_INFO);
        // An empty or missing value is not parsed and gives null.
        return TextUtils.isEmpty(json) ? null : JsonUtils.<UserEntity>jsonToList(json, UserEntity.class);
    }

    /** True once the user agreement was accepted (CStylePreferences.putBoolean("first", true)). */
    public static boolean IsFirstStart() {
        // Defaults to false when the flag was never written.
        return (Boolean) sp().getSharedPreference(FIRST, false);
    }

    public static void logOut() {
        // Putting null removes each key, so getToken returns "" afterwards and isLogin becomes
        // false.
        for (String key : new String[]{TOKEN, UID, USER_INFO, ALIYUN_IMG_INFO}) sp().put(key, null);
    }

    public static void setAliyunImgInfo(String json) {
        sp().put(ALIYUN_IMG_INFO, json);
    }

    public static ImageResultEntity getAliyunImgInfo() {
        String json = getString(ALIYUN_IMG_INFO);
        return TextUtils.isEmpty(json) ? null : JsonUtils.<ImageResultEntity>jsonToList(json, ImageResultEntity.class);
    }

    public static void setAliyunUrl(String url) {
        sp().put(ALIYUN_URL, url);
    }
}
