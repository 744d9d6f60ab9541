package com.huawei.hms.framework.network.restclient.conf;

public final class R {
    public static final class string {

        public static final int app_name = 2131689565;

        public static final int networkkit_httpdns_domain = 2131690434;

        private string() {
        }
    }
    
    private R() {
    }
}
