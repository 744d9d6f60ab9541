/*
 * Splits a URL string into its base and a map of query parameters, both returned in a small
 * mutable holder, without percent-decoding.
 */
package com.huawei.cbg.phoenix.update.plugin.util;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    public static class UrlEntity {
        private String baseUrl;
        private Map<String, String> params;

        public String getBaseUrl() {
            return baseUrl;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }

    public static UrlEntity parse(String url) {
        UrlEntity result = new UrlEntity();
        // Null or blank input leaves both fields null.
        if (url == null) {
            return result;
        }

        String tmpUrl = url.trim();
        if (tmpUrl.equals("")) {
            return result;
        }

        String[] parts = tmpUrl.split("\\?");
        if (parts.length > 0) {
            result.baseUrl = parts[0];
            if (parts.length == 1) {
                return result;
            }

            String paramStr = parts[1];
            String[] paramList = paramStr.split("&");
            result.params = new HashMap<>();
            for (String param : paramList) {
                // 'a=' and 'a' are skipped, 'a=b=c' keeps 'b', and a repeated key keeps its last
                // value.
                String[] keyValuePair = param.split("=");
                if (keyValuePair.length > 1) {
                    result.params.put(keyValuePair[0], keyValuePair[1]);
                }
            }
        }
        return result;
    }

}
