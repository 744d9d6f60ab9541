package com.huawei.hwidauth;

public final class R {
    private R() {
    }
    
    public static final class drawable {
        public static final int hwid_auth_img_cancel = 2131231656;
        public static final int hwid_auth_progress_horizontal = 2131231657;
        public static final int hwid_auth_progress_horizontal_emui5 = 2131231658;
        
        private drawable() {
        }
    }
    
    public static final class layout {
        public static final int hwid_auth_webview = 2131493266;
        
        private layout() {
        }
    }
    
    public static final class color {
        public static final int hwid_auth_black_100_percent = 2131099926;
        public static final int hwid_auth_blue_text = 2131099927;
        public static final int hwid_auth_dowanload_progressbar_color = 2131099928;
        
        private color() {
        }
    }
    
    public static final class id {
        public static final int hwid_auth_Progressbar = 2131297518;
        public static final int hwid_auth_close_imageview = 2131297519;
        public static final int hwid_auth_loading = 2131297520;
        public static final int hwid_auth_title_text = 2131297521;
        public static final int hwid_auth_top_view = 2131297522;
        public static final int hwid_auth_webView = 2131297523;
        
        private id() {
        }
    }
    
    public static final class string {

        public static final int networkkit_httpdns_domain = 2131690434;

        public static final int spec_ip_0 = 2131691237;

        public static final int spec_ip_1 = 2131691238;

        public static final int spec_ip_2 = 2131691239;
        public static final int app_name = 2131689565;
        
        private string() {
        }
    }
}
