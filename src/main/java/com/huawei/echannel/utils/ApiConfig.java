package com.huawei.echannel.utils;

import android.content.Context;

import com.huawei.echannel.utils.language.LanguageUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;

/**
 * Where and in which language the order services are called.
 */
public class ApiConfig {

    /**
     * Path of the order services on the environment host; the requests add their service path
     * ("services/...") to it.
     */
    private static final String SERVICE_PATH = "/mcloud/umag/ProxyForText/prmovmanage/";

    public static class ApiParams {

        /**
         * The language the user chose for the services ("zh" or "en"); empty until one is chosen.
         */
        public static String getLanguage() {
            return LanguageUtils.getUserLanguage();
        }

        public static void setLanguage(String language, Context context) {
            LanguageUtils.saveUserLanguage(language, context);
        }

        /**
         * The environment host (see AppPackUtils.getEnvUrl) with the service path; the
         * app.backend.url setting replaces its scheme and host.
         */
        public static String getBaseUrl() {
            return UrlUtils.toBackendUrl(AppPackUtils.getEnvUrl() + SERVICE_PATH);
        }
    }
}
