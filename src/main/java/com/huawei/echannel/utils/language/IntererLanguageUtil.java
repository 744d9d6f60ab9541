/*
 * Works out which language code the app should show and applies it as the locale of a context's
 * resources. A support list is chosen from login flags in preferences and config. It is matched
 * first against the user's saved choice, which is stored per login name, and then against the
 * device language held in config, falling back to the list's first entry. Codes are bare language
 * codes except Portuguese and Italian, which carry an underscore country suffix;
 * combinationLangCountry builds them and splitLangCountry turns them back into Locale parts.
 * setAppLanguage stores a choice and immediately re-applies it through this same chain.
 */
package com.huawei.echannel.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.huawei.echannel.utils.ConfigUtils;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.log.LogUtils;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class IntererLanguageUtil {

    private static final String TAG = "IntererLanguageUtil";

    //企业网
    private static String[][] QiyewangLang = new String[][]{
            {"en", "zh", "ja", "es", "pt_pt", "pt_br", "fr", "ru", "de"},
            {"en", "zh"},
            {"en", "ja", "es", "pt_pt", "pt_br", "fr", "ru", "de", "it_IT"},
            {"en", "ja", "pt_pt", "pt_br", "es", "fr", "ru", "de", "it_IT"}
    };

    //云营商
    private static String[][] YunyingshangLang = new String[][]{
            {"en", "zh", "fr", "ru", "pt_br", "ja", "pt_pt", "es", "de"}
    };


    /**
     * Keys map to the support arrays above. getCurrentSupportLangs picks one entry by login flags,
     * and getFirstSupportLangs merges every entry.
     */
    private static Map<String, String[]> sLanguageSupportMap = new HashMap<>();
    static {
        sLanguageSupportMap.put("qyw_china_in", QiyewangLang[0]);
        sLanguageSupportMap.put("qyw_china_out", QiyewangLang[1]);
        sLanguageSupportMap.put("qyw_overseas_in", QiyewangLang[2]);
        sLanguageSupportMap.put("qyw_overseas_out", QiyewangLang[3]);
        sLanguageSupportMap.put("yys", YunyingshangLang[0]);
    }

    /**
     * 获取当前显示的语言
     * @return
     */
    public static String getCurrentDisplayLang() {
        Context ccontext = AppUtils.getContext();
        String currentLang = null;
        // Reads the locale from the app resources, which updateLangConfiguration sets, so after an
        // update this returns the applied code; for example, a pt/BR locale gives "pt_br".
        Locale currentLocale = ccontext.getResources().getConfiguration().locale;
        currentLang = combinationLangCountry(currentLocale);
        return currentLang;
    }

    /**
     * 获取当前应该显示的语言
     * @return
     */
    public static String getCurrentShouldDisplayLang() {
        String displayLang = "", setLang = "", sysLang = "";
        String finalDisplayLang = "";
        String[] supportLangs = getCurrentSupportLangs();
        //跟随系统语言
        sysLang = getSystemLangStr();
        Log.e("tester", "系统语言" + sysLang);
        sysLang = pickSupportLang(sysLang, supportLangs);
        setLang = getCurrentSetLang();
        Log.e("tester", "用户设置过的语言" + setLang);
        String setPickLang = pickSupportLang(setLang, supportLangs);
        // Precedence is a supported saved choice, then a supported system language, then
        // supportLangs[0]. Example: with support {"en","zh"}, saved "fr" and system "zh", the
        // result is "zh"; with system "ja" instead, it is "en".
        if (TextUtils.isEmpty(setLang)) {
            if (TextUtils.isEmpty(sysLang)) {
                displayLang = supportLangs[0];
            } else {
                displayLang = sysLang;
            }
        } else {
            // 用户设置的语言不受支持时跟随系统语言
            if (TextUtils.isEmpty(setPickLang)) {
                if (TextUtils.isEmpty(sysLang)) {
                    displayLang = supportLangs[0];
                } else {
                    displayLang = sysLang;
                }
            } else {
                displayLang = setPickLang;
            }
        }
        finalDisplayLang = displayLang;
        Log.e("", "finalDisplayLang" + finalDisplayLang);
        return finalDisplayLang;
    }

    /**
     * 获取系统语言
     *
     * @return
     */
    private static String getSystemLangStr() {
        String lang = Locale.getDefault().getLanguage();
        LogUtils.logTest(TAG, "getSystemLangStr>>lan default:" + lang);
        // The system language is read from the config key "device_local_language" (default "en")
        // with the country from "device_local_country", so ("pt","PT") becomes "pt_pt".
        lang = ConfigUtils.getCommentValue("device_local_language", "en");
        String country = ConfigUtils.getCommentValue("device_local_country", "");
        LogUtils.logTest(TAG, "getSystemLangStr>>lan SharePerf:" + lang);
        String currentLang = combinationLangCountry(lang, country);
        return currentLang;
    }

    /**
     * 从配置中更新应用的语言
     */
    public static void updateLangConfiguration() {
        String language = getCurrentShouldDisplayLang();
        Log.e("tester", "应用级别更新语言" + language);
        updateLangConfiguration(AppUtils.getContext(), language);
    }

    public static void updateLangConfiguration(Context context) {
        String language = getCurrentShouldDisplayLang();
        updateLangConfiguration(context, language);
    }

    /**
     * 更新语言
     *
     * @param lang
     */
    private static void updateLangConfiguration(Context context, String lang) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Splits the app code into Locale parts: "pt_br" gives Locale("pt","br"), and "en" gives
        // Locale("en","").
        String[] langCountryStrs = splitLangCountry(lang);
        String language = null;
        String country = null;
        Locale local = null;
        language = langCountryStrs[0];
        country = langCountryStrs[1];
        local = new Locale(language, country);
        // Mutates the current Configuration in place and then pushes it back with the existing
        // display metrics, so only the locale changes.
        config.locale = local;
        resources.updateConfiguration(config, dm);
        Log.e("tester", "local:---->>>>"+local.getLanguage()+","+local.getCountry() +","+local.getDisplayLanguage() +","+local.getDisplayName());
    }

    /**
     * 设置应用语言
     *
     * @param lang
     */
    public static void setAppLanguage(String lang) {
        String userId = ConfigUtils.getCommentValue("login_name", "");
        // Concatenating the login name keeps a separate choice per login; with no login name, the
        // key is just "app_language".
        String langSavedKey = userId+"app_language";
        // Must be saved before the update, because updateLangConfiguration reads the choice back
        // through getCurrentSetLang.
        PreferencesUtils.putValue(langSavedKey, lang);
        //更新多语言
        updateLangConfiguration();
    }

    /**
     * @return 当前用于显示的语言, 是指用户设定的语言. 即使用户设定的语言不在支持列表中, 也会返回该语言.
     * <p>
     * 原则上调用此函数的地方, 要么是需要把用户语言设置写入到配置文件中去, 或者需要直接显示用户原始配置的项时, 才调用此函数.
     * <p>
     * 其它地方应该调用 getCurrentSetSupportLang()
     */
    public static String getCurrentSetLang() {
        String userId = ConfigUtils.getCommentValue("login_name", "");
        // Returns "" when nothing was saved, which getCurrentShouldDisplayLang treats as following
        // the system language.
        String language = PreferencesUtils.getString(userId+"app_language", "");
        return language;
    }

    /**
     * @return 当前用于显示的语言, 如果用户设定的语言不在支持列表中, 则返回auto, 否则返回用户设定的语言.
     */
    public static String getCurrentSetSupportLang() {
        String language = getCurrentSetLang();
        language = pickCurrentSupportLang(language);
        // "" here means either unset or not in the current support list; both report as "auto".
        if ("".equals(language)) {
            language = "auto";
        }
        return language;
    }

    /**
     * @return 当前应用支持的语言字符串数组
     */
    public static String[] getCurrentSupportLangs() {
        String[] supportLangs;
        // 判断当前登录用户， 如是企业网，则使用企业网的语言， 否则使用云应用的语言
        // 8193 表示企业网登录
        int loginWhichAuto = PreferencesUtils.getInt("loginWhichAuto", -1);
        // -1 means no value was stored, so the union of all lists is offered instead of one list.
        if (loginWhichAuto == -1) {
            supportLangs = getFirstSupportLangs();
        } else {
            boolean isEnterprise = loginWhichAuto == 8193 ? true : false;
            String isuniportal = ConfigUtils.getCommentValue("isuniportal", "false");
            // Boolean.valueOf yields true only for "true" in any letter case; any other value,
            // including the default "false", counts as false.
            boolean isUniportal = Boolean.valueOf(isuniportal);
            String isChinaStr = ConfigUtils.getCommentValue("is_China", "false");
            boolean isChina = Boolean.valueOf(isChinaStr);
            Log.e("tester", "是否是企业网----"+isEnterprise + "----是否是外部账号-----"+isUniportal+"----是否是中国区账号"+isChina);
            // With 8193 the China flag picks the first or second pair of keys and the uniportal
            // flag picks within the pair; any other stored value uses "yys".
            if (isEnterprise) {
                if (isChina) {
                    if (!isUniportal) {//企业网中国区内部账号
                        supportLangs = sLanguageSupportMap.get("qyw_china_in");
                    } else {//企业网中国区外部账号
                        supportLangs = sLanguageSupportMap.get("qyw_china_out");
                    }
                } else {
                    if (!isUniportal) {//企业网海外内部账号
                        supportLangs = sLanguageSupportMap.get("qyw_overseas_in");
                    } else {//企业网海外外部账号
                        supportLangs = sLanguageSupportMap.get("qyw_overseas_out");
                    }
                }
            } else {
                supportLangs = sLanguageSupportMap.get("yys");
            }
        }
        return supportLangs;
    }

    private static String[] getFirstSupportLangs() {
        // Seeding with "en" makes it element 0, which getCurrentShouldDisplayLang uses as the last
        // fallback. The contains check drops duplicates, but the order after "en" follows HashMap
        // iteration and is not fixed.
        ArrayList<String> langList = new ArrayList<String>();
        langList.add("en");
        Set<Map.Entry<String, String[]>> entries = sLanguageSupportMap.entrySet();
        for (Map.Entry<String, String[]> entry : entries) {
            String[] value = entry.getValue();
            for (String lang : value) {
                if (langList.contains(lang)) {
                    continue;
                } else {
                    langList.add(lang);

                }
            }
        }
        String[] supportLangs = langList.toArray(new String[langList.size()]);
        return supportLangs;
    }

    /**
     * 根据当前期望语言,拿出支持语言,如果支持, 则返回, 否则返回""
     *
     * @param wishLanguage 用户期望的语言
     * @param supportLangs 支持的语言列表
     * @return
     */
    public static String pickSupportLang(String wishLanguage, String[] supportLangs) {
        // An empty list always yields "". Matching is exact and case-sensitive, so "pt_BR" does
        // not match "pt_br", and a null wish returns "".
        if (supportLangs.length < 1) {
            return "";
        }
        boolean isFind = false;
        for (String supportLang : supportLangs) {
            if (supportLang.equals(wishLanguage)) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            wishLanguage = "";
        }
        return wishLanguage;
    }

    /**
     * @param wishLanguage 用户期望的语言
     * @return 从当前支持的语言中返回用户希望的语言, 如果支持, 则返回, 否则返回""
     */
    private static String pickCurrentSupportLang(String wishLanguage) {
        String[] supportLangs = getCurrentSupportLangs();
        return pickSupportLang(wishLanguage, supportLangs);
    }


    /**
     * locale.getLanguage() 仅语言
     * locale.getCountry()  仅国家
     */
    public static String combinationLangCountry(String Language, String Country) {
        String lang = Language;
        String country = Country;
        // "pt" with country "pt" (any case) gives "pt_pt"; "pt" with any other country, including
        // "", gives "pt_br". "it" always gives "it_IT". Any other language drops its country, so
        // ("zh","CN") gives "zh".
        if ("pt".equalsIgnoreCase(lang)) {
            if ("pt".equalsIgnoreCase(country)) {
                lang = "pt_pt";
            } else {
                lang = "pt_br";
            }
        } else if ("it".equalsIgnoreCase(lang)) {
            lang = "it_IT";
        }
        return lang;
    }

    /**
     * @param locale 系统的locale
     * @return 语言标识, 仅葡萄牙语和意大利语带国家, 如 pt_br.
     */
    public static String combinationLangCountry(Locale locale) {
        return combinationLangCountry(locale.getLanguage(), locale.getCountry());
    }

    /**
     * lang[0] - lang
     * lang[1] - country
     *
     * @param langCountry
     * @return
     */
    public static String[] splitLangCountry(String langCountry) {
        String[] langCountryArr = new String[2];
        // Only the first two parts are kept: "it_IT" gives {"it","IT"}. Without an underscore, the
        // country is "", which Locale accepts.
        if (langCountry.contains("_")) {
            String[] splitStr = langCountry.split("_");
            langCountryArr[0] = splitStr[0];
            langCountryArr[1] = splitStr[1];
        } else {
            langCountryArr[0] = langCountry;
            langCountryArr[1] = "";
        }
        return langCountryArr;
    }
}
