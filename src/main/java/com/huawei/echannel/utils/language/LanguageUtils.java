/*
 * Picks and applies the app's display language. getLanguageOptions chooses a list of supported
 * language tags from stored login data. getDisplayLanguage matches the per-user saved choice, then
 * the configured device language, against that list. applyLanguage writes the winner into a
 * Context's resource configuration and records its language code for the package. Tags are plain
 * language codes or underscore-joined language and region such as "pt_br"; normalizeLanguage
 * builds them and splitLocale takes them apart.
 */
package com.huawei.echannel.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageUtils {

    /**
     * Each row is one account category's language list, and every row starts with "en", so the
     * first option used as a fallback in getDisplayLanguage is always "en".
     */
    private static String[][] SUPPORTED_LANGUAGES = {
            {"en", "zh", "ja", "es", "pt_pt", "pt_br", "fr", "ru", "de", "it_IT"},
            {"en", "zh"},
            {"en", "ja", "es", "pt_pt", "pt_br", "fr", "ru", "de", "it_IT"},
            {"en", "ja", "pt_pt", "pt_br", "es", "fr", "ru", "de", "it_IT"}
    };

    private static String[][] YYS_LANGUAGES = {
            {"en", "zh", "fr", "ru", "pt_br", "ja", "pt_pt", "es", "de"}
    };

    private static Map<String,String[]> LANGUAGE_MAP = new HashMap<>();

    static {
        // The map is filled only here; these keys are the category names getLanguageOptions looks
        // up.
        LANGUAGE_MAP.put("qyw_china_in",SUPPORTED_LANGUAGES[0]);
        LANGUAGE_MAP.put("qyw_china_out",SUPPORTED_LANGUAGES[1]);
        LANGUAGE_MAP.put("qyw_overseas_in",SUPPORTED_LANGUAGES[2]);
        LANGUAGE_MAP.put("qyw_overseas_out",SUPPORTED_LANGUAGES[3]);
        LANGUAGE_MAP.put("yys",YYS_LANGUAGES[0]);
    }

    public static String getCurrentLanguage() {
        // Reads the locale now set on the application Context's resources, so after applyLanguage
        // it reflects the applied tag: for example, Locale("pt", "BR") yields "pt_br".
        Locale locale = AppUtils.getContext().getResources().getConfiguration().locale;
        return getLocaleTag(locale);
    }

    public static String getDisplayLanguage() {
        // Priority is the saved user choice if it is in the options, else the device language if
        // it is, else the first option, "en". Example: with no saved choice and a device setting
        // of "pt" with "BR", the tag is "pt_br", which the "yys" list holds, so it is returned;
        // the "qyw_china_out" list lacks it, so "en" is returned.
        String[] supportedLanguages = getLanguageOptions();
        String systemLanguage = getSystemLanguage();
        Log.e("LanguageUtils", "系统语言" + systemLanguage);
        String systemDisplayLanguage = matchLanguage(systemLanguage, supportedLanguages);

        String userLanguage = getUserLanguage();
        Log.e("LanguageUtils", "用户设置过的语言" + userLanguage);
        String userDisplayLanguage = matchLanguage(userLanguage, supportedLanguages);

        String finalDisplayLanguage;
        // Both branches reach the same fallback, so an unsupported saved choice acts like no saved
        // choice.
        if (TextUtils.isEmpty(userLanguage)) {
            finalDisplayLanguage = TextUtils.isEmpty(systemDisplayLanguage) ? supportedLanguages[0] : systemDisplayLanguage;
        } else {
            finalDisplayLanguage = TextUtils.isEmpty(userDisplayLanguage) ? (TextUtils.isEmpty(systemDisplayLanguage) ? supportedLanguages[0] : systemDisplayLanguage) : userDisplayLanguage;
        }
        Log.e("","finalDisplayLang"+finalDisplayLanguage);
        return finalDisplayLanguage;
    }

    private static String getSystemLanguage() {
        // Language and country come from ConfigLoader, not the Locale API; with neither set, the
        // result is "en".
        String systemLanguage = ConfigLoader.getString("device_local_language", "en");
        String systemCountry = ConfigLoader.getString("device_local_country", "");
        return normalizeLanguage(systemLanguage, systemCountry);
    }

    public static void applyLanguage(Context context) {
        String language = getDisplayLanguage();
        updateResources(context, language);
    }

    /**
     * Saves only the language code, so "pt_pt" and "pt_br" both store "pt" under this package name
     * in the "plugin_lan" preferences.
     */
    private static void updateResources(Context context, String language) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        String[] parts = splitLocale(language);
        String languageCode = parts[0];
        String countryCode = parts[1];
        // 保存插件使用的语种信息
        savePluginLanguage(context.getPackageName(), languageCode);

        // "zh" and "en" map to the fixed locales zh_CN and en_US; other tags build a Locale from
        // their parts, so "it_IT" gives it_IT and "ja" gives a locale with no country.
        switch (language) {
            case "zh":
                setConfigLocale(configuration, Locale.SIMPLIFIED_CHINESE);
                break;
            case "en":
                setConfigLocale(configuration, Locale.US);
                break;
            default:
                setConfigLocale(configuration, new Locale(languageCode, countryCode));
                break;
        }

        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void setConfigLocale(Configuration configuration, Locale locale) {
        // Configuration.setLocale exists from API 17; older releases only have the public locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
    }

    public static void savePluginLanguage(String packageName, String language) {
        try {
            // commit writes synchronously, and a storage exception is logged and swallowed, so
            // updateResources still goes on to set the locale.
            AppUtils.getContext().getSharedPreferences("plugin_lan", Context.MODE_PRIVATE).edit().putString(packageName, language).commit();
        } catch (Exception e) {
            MLog.e("Plugin", "setPluginLanguage have an exception:", e);
        }
    }

    public static void saveUserLanguage(String language, Context context) {
        // The key is the login name plus "app_language", so each user keeps a separate choice;
        // with no login name the key is just "app_language". The choice is applied to the given
        // Context at once.
        String userName = ConfigLoader.getString("login_name", "");
        PreferencesUtils.putValue(userName + "app_language", language);

        applyLanguage(context);

    }

    public static String getUserLanguage() {
        String userName = ConfigLoader.getString("login_name", "");
        return PreferencesUtils.getString(userName + "app_language", "");
    }

    public static String[] getLanguageOptions() {

        // -1 means no login type is stored, so every known language is offered. 0x2001 selects the
        // enterprise lists, split by the is_China and isuniportal settings; any other stored type
        // gets the "yys" list.
        int loginType = PreferencesUtils.getInt("loginWhichAuto", -1);
        if (loginType == -1) {
            return getAllLanguages();
        }
        boolean qydwang = loginType == 0x2001;
        // Boolean.valueOf returns true only for "true" in any case, so a missing or malformed
        // setting counts as false.
        boolean externalPortal = Boolean.valueOf(ConfigLoader.getString("isuniportal", "false"));
        boolean isChina = Boolean.valueOf(ConfigLoader.getString("is_China", "false"));
        Log.e("LanguageUtils","是否是企业网----"+qydwang+"----是否是外部账号-----"+externalPortal+"----是否是中国区账号"+isChina);
        if (qydwang) {
            if (isChina) {
                return !externalPortal ? LANGUAGE_MAP.get("qyw_china_in") : LANGUAGE_MAP.get("qyw_china_out");
            } else {
                return !externalPortal ? LANGUAGE_MAP.get("qyw_overseas_in") : LANGUAGE_MAP.get("qyw_overseas_out");
            }
        } else {
            return LANGUAGE_MAP.get("yys");
        }
    }

    private static String[] getAllLanguages() {
        // "en" goes first so it stays at index 0 whatever the HashMap iteration order; tags found
        // in several lists are added once.
        List<String> languages = new ArrayList<>();
        languages.add("en");
        for (Map.Entry<String,String[]> entry : LANGUAGE_MAP.entrySet()) {
            for (String language : entry.getValue()) {
                if (!languages.contains(language)) {
                    languages.add(language);
                }
            }
        }
        return languages.toArray(new String[languages.size()]);
    }

    /**
     * The match is exact and case-sensitive: it returns the language itself if the array holds it,
     * else ""; an empty array or a null language also gives "". For example, "it_it" does not
     * match "it_IT".
     */
    public static String matchLanguage(String language, String[] localLanguages) {
        int size = localLanguages.length;
        if (size < 1) {
            return "";
        }
        boolean support = false;
        for (int i = 0; i < size; i++) {
            if (localLanguages[i].equals(language)) {
                support = true;
                break;
            }
        }
        return support ? language : "";
    }

    public static String normalizeLanguage(String language, String country) {
        // Portuguese with country "PT" becomes "pt_pt"; any other country, including empty or
        // "BR", becomes "pt_br". Italian always becomes "it_IT"; other languages pass through
        // unchanged.
        if ("pt".equalsIgnoreCase(language)) {
            if ("pt".equalsIgnoreCase(country)) {
                language = "pt_pt";
            } else {
                language = "pt_br";
            }
        }
        if ("it".equalsIgnoreCase(language)) {
            language = "it_IT";
        }
        return language;
    }

    public static String getLocaleTag(Locale locale) {
        return normalizeLanguage(locale.getLanguage(), locale.getCountry());
    }

    public static String[] splitLocale(String language) {
        String[] strings = new String[2];
        // Only the first two underscore parts are kept; a tag with no underscore gets an empty
        // country.
        if (language.contains("_")) {
            String[] parts = language.split("_");
            strings[0] = parts[0];
            strings[1] = parts[1];
        } else {
            strings[0] = language;
            strings[1] = "";
        }
        return strings;
    }
}
