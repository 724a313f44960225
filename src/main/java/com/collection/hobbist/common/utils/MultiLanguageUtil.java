/*
 * Saves a chosen language and country in SPUtils under "save_language" and "save_country", and
 * applies them to Resources so the app's strings follow that locale. changeLanguage and
 * changeAppLanguage update the configuration of the context's resources and of the application's
 * local resources, then optionally save. Once the callbacks are registered with the Application,
 * they reapply the saved locale as each activity is created. A saved pair of empty strings means
 * the locale in the current configuration is used. saveLanguageSetting also writes a
 * picture-selector language code through the app's shareHelper.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.collection.hobbist.CollecWorldApplication;
import com.luck.picture.lib.language.LanguageConfig;

import java.util.Locale;

public class MultiLanguageUtil {
    /**
     * Only onActivityCreated does any work. It runs from inside the activity's super.onCreate, so
     * layouts inflated after that use the applied locale.
     */
    public static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            applySavedLocale(activity);
        }


        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 保存语言和地区
     *
     * @param language 语言
     * @param country  地区
     */
    public static void changeLanguage(Context context, String language, String country) {
        // Clearing the record leaves the current Resources configuration as it is. It only stops
        // applySavedLocale from forcing a saved locale in later activities.
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {//系统语言，清空保存记录
            SPUtils.put(context, "save_language", "");
            SPUtils.put(context, "save_country", "");
        } else {
            // If only one value is empty the locale is still built and saved, but getAppSaveLocale
            // and applySavedLocale ignore records with an empty part.
            Locale locale = new Locale(language, country);
            changeAppLanguage(context, locale, true);
        }
    }
    /**
     * 切换应用语言
     *
     * @param locale         待切换的语言
     * @param saveLanguage   是否保存当前语言
     */
    public static void changeAppLanguage(Context context,Locale locale, boolean saveLanguage) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        setLanguage(context,locale, configuration);
        // updateConfiguration changes the Resources object behind this context in place, so later
        // string lookups through it use the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        // The app-wide resources Res reads were made for the locale at start-up; they follow too.
        Resources local = CollecWorldApplication.Companion.getLocalResource();
        // The identity check avoids updating the same Resources object twice when the context
        // already uses the app-wide resources.
        if (local != null && local != resources) local.updateConfiguration(configuration, local.getDisplayMetrics());
        if (saveLanguage) {
            saveLanguageSetting(context,locale);
        }
    }

    /**
     * 当前应用语言是否与设置的相同
     *
     * @return true 相同
     */
    public static boolean isSameWithSetting(Context context) {
        Locale appLocale = getAppLocale(context);
        String appLanguage = appLocale.getLanguage();
        String appCountry = appLocale.getCountry();
        // With nothing saved, the empty defaults only match a locale whose language and country
        // are both empty, so this then returns false.
        String saveLanguage = (String) SPUtils.get(context, "save_language", "");
        String saveCountry = (String) SPUtils.get(context, "save_country", "");
        return appLanguage.equals(saveLanguage) && appCountry.equals(saveCountry);
    }
    /**
     * 保存当前语言
     *
     * @param locale 当前语言
     */
    public static void saveLanguageSetting(Context context, Locale locale) {
        SPUtils.put(context, "save_language", locale.getLanguage());
        SPUtils.put(context, "save_country", locale.getCountry());
        // The picture selector reads its own language code from the app's shareHelper.
        CollecWorldApplication.Companion.getApp().getShareHelper().put("save_language", "zh".equals(locale.getLanguage()) ? LanguageConfig.CHINESE : LanguageConfig.ENGLISH);
    }
    /**
     * 获取应用保存的语言
     *
     * @return 应用语言
     */
    public static Locale getAppSaveLocale(Context context) {
        String saveLanguage = (String) SPUtils.get(context, "save_language", "");
        String saveCountry = (String) SPUtils.get(context, "save_country", "");
        Locale appLocale;
        // Example: saved "en" and "US" while resources show zh_CN returns en_US. If either saved
        // part is empty, or the saved pair already matches, the locale in the current resources is
        // returned.
        if (!TextUtils.isEmpty(saveLanguage) && !TextUtils.isEmpty(saveCountry) && !isSameWithSetting(context)){
            appLocale = new Locale(saveLanguage, saveCountry);//app语言已更改
        } else {
            appLocale = getAppLocale(context);//app没变或系统语言已更改
        }
        return appLocale;
    }
    /**
     * 获取应用语言
     *
     * @return 应用语言
     */
    public static Locale getAppLocale(Context context) {
        int currentSdk = Build.VERSION.SDK_INT;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        // From Android N the configuration holds a locale list, and entry 0 is the primary locale.
        if (currentSdk >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale;
    }
    /**
     * 获取系统语言
     *
     * @return 系统语言
     */
    public static LocaleListCompat getSystemLanguage() {
        // Resources.getSystem() is not affected by the app's updateConfiguration calls, so this
        // reports the device's languages.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
    }
    /**
     * 判断语言和地区是否和当前语言相同
     *
     * @param locale  当前语言
     * @param language  目标语言
     * @param country  目标地区
     * @return true:相同,false:不同
     */
    public static boolean isSameLocale(Locale locale, String language, String country) {
        String localLanguage = locale.getLanguage();
        String localCountry = locale.getCountry();
        // The comparison is case-sensitive, and Locale normalises the language to lowercase and
        // the country to uppercase. A locale built from "en" and "us" therefore reports "US" and
        // does not match the argument "us".
        return localLanguage.equals(language) && localCountry.equals(country);
    }



    /**
     * 应用已保存的语言
     *
     * @return 当前使用的语言
     */
    private static Locale applySavedLocale(Context context) {
        String saveLanguage = (String) SPUtils.get(context, "save_language", "");
        String saveCountry = (String) SPUtils.get(context, "save_country", "");
        Locale appLocale;
        // Same test as getAppSaveLocale, but here the saved locale is also applied, with saving
        // off because the record already holds it.
        if (!TextUtils.isEmpty(saveLanguage) && !TextUtils.isEmpty(saveCountry) && !isSameWithSetting(context)) {  //app语言已更改
            appLocale = new Locale(saveLanguage, saveCountry);
            changeAppLanguage(context,appLocale, false);
        } else {
            appLocale = getAppLocale(context);
        }
        return appLocale;
    }


    /**
     * 设置语言和地区
     *
     * @param locale        语言
     * @param configuration 配置
     */
    private static void setLanguage(Context context,Locale locale, Configuration configuration) {
        int currentSdk = Build.VERSION.SDK_INT;
        configuration.setLocale(locale);
        if (currentSdk >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
            context.createConfigurationContext(configuration);
        }
    }
}
