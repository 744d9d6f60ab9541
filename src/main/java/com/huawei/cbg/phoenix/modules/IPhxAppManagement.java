package com.huawei.cbg.phoenix.modules;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.update.plugin.service.PhxAppManagerService;

import java.util.List;

/**
 * Update checks for the app, its mini apps and dynamic pages, and the list of mini apps, from the
 * app management service.
 */
public interface IPhxAppManagement extends IPhxModule {

    void checkAppUpdate(Callback<PhxUpdateInfo> callback);

    /**
     * On an update the page package is downloaded first; its local path then comes back as the
     * rule's update description.
     */
    void checkDynamicPageUpdate(String pluginId, int version, Callback<PhxUpdateInfo> callback);

    void checkMiniAppUpdate(String appId, int version, Callback<PhxUpdateInfo> callback);

    void getMiniAppList(Callback<List<PhxApplicationInfo>> callback);

    /**
     * Replaces the configured base URL of the service.
     */
    void setAppBaseUrl(String baseUrl);

    void setAppManagerService(Class<? extends PhxAppManagerService> service);

    /**
     * A published bundle: app, mini app or dynamic page.
     */
    class PhxApplicationInfo {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    /**
     * How the client should update: "0" in updateSuggest means no update.
     */
    class PhxUpdateRule {
        private String updateSuggest;

        private String updateDescription;

        public String getUpdateSuggest() {
            return updateSuggest;
        }

        public void setUpdateDescription(String updateDescription) {
            this.updateDescription = updateDescription;
        }
    }

    /**
     * Answer of an update check: the newest bundle and the rule for updating to it.
     */
    class PhxUpdateInfo {
        private PhxApplicationInfo application;

        private PhxUpdateRule rule;

        public PhxApplicationInfo getApplication() {
            return application;
        }

        public PhxUpdateRule getRule() {
            return rule;
        }
    }
}
