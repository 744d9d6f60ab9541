/*
 * Builds the kill-activity permission name, suffixed with the configured environment unless that
 * environment is pro.
 */
package com.huawei.echannel.utils;

public class ActivityPermissionHelper {
    private static String envSuffix(String evn){
        // Example: "sit" gives "_sit", while "pro" adds no suffix.
        return "pro".equals(evn) ? "" : "_" + evn;
    }

    public static String getKillActivityPermission(){
        String evn = ConfigLoader.getString("evn_param", "sit");
        if(!ObjectUtils.isEmpty(evn)){
            return "com.huawei.echannel.permission.killActivityPermission" + envSuffix(evn);
        }
        return "com.huawei.echannel.permission.killActivityPermission";
    }
}
