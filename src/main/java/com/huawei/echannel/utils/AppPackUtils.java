/*
 * Static helpers that decide whether a Context can still host a dialog, build image file paths
 * under the app's storage root, and build server URLs from the stored environment code. Image
 * paths join getAppPath, which hands off to ConfigUtils.getAppSystemDir, with Constants.PATH_IMAGE
 * and Constants.IMAGE_EXTENSION_NAME. URLs start from getEnvUrl, which reads the environment code
 * saved in preferences.
 */
package com.huawei.echannel.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * 容器工具类
 *
 */
public class AppPackUtils {

    private static final String TAG = "AppPackUtils";

    /**
     * 判断页面是否能显示对话框,
     * 对于Activity,页面是否despose
     * @return 是否显示
     */
    public static boolean canDoDialog(Context ctx){
        // Only a null context or a finishing Activity blocks dialogs; any other Context, such as
        // an Application, is reported as able to show one.
        return !activityIsFinish(ctx);
    }

    /**
     * 判断页面是否despose,只判断Activity
     * @param ctx 上下文
     */
    public static boolean activityIsFinish(Context ctx){

        boolean isFinish=false;

        // Null counts as finished, and because instanceof is false for null, this result is what
        // gets returned.
        if(ctx==null){
            isFinish=true;
        }

        // Contexts that are not an Activity keep false, since they have no finishing state to
        // check.
        if(ctx instanceof Activity){
            Activity act=(Activity) ctx;
            isFinish=act.isFinishing();
        }

        return isFinish;
    }
    /**
     * 获取图片显示路径
     *
     * @param fileName
     * @return
     */
    public static String getImageDisplayPath(String fileName) {
        String path = "";
        String appPath = getAppPath();
        if (!EtextUtils.isEmpty(appPath)) {
            // With fileName "a1" this gives the storage root plus "/image/a1.png"; the root comes
            // back without a trailing slash, so separators do not double.
            path = appPath + Constants.PATH_IMAGE + fileName
                    + Constants.IMAGE_EXTENSION_NAME;
            File file = new File(path);
            // A missing file yields an empty string instead of a path, so empty means there is
            // nothing to show.
            if (file.exists()) {
                path = "file://" + path;
            } else {
                path = "";
            }
        }
        return path;
    }

    /**
     * 获取图片下载存储路径
     *
     * @param fileName
     * @return
     */
    public static String getImageDownloadPath(String fileName) {
        String path = "";
        String appPath = getAppPath();
        // Unlike getImageDisplayPath, this neither checks that the file exists nor adds the file
        // scheme prefix.
        if (!EtextUtils.isEmpty(appPath)) {
            path = appPath + Constants.PATH_IMAGE + fileName
                    + Constants.IMAGE_EXTENSION_NAME;
        }
        return path;
    }

    /**
     * 获取app的根路径
     *
     * @return
     */
    public static String getAppPath() {
        return ConfigUtils.getAppSystemDir();
    }

    /**
     * 获取上传授权路径
     *
     * @return
     */
    public static String getEDMPodTokenUrl() {
        StringBuilder urlParam = new StringBuilder();
        urlParam.append(getEnvUrl()).append("/mcloud/umag/ProxyForText/prmovmanage/services/customer/getPodToken");

        return urlParam.toString();
    }

    /**
     * 获取环境地址
     *
     * @return
     */
    public static String getEnvUrl() {
        String envs = ConfigUtils.getCommentValue(Constants.LOGIN_ENV_CODE, ConfigUtils.ENV_SIT);
        StringBuilder urlParam = new StringBuilder();
        String proxy_param;
        // Matching is case-sensitive: only the exact SIT code and "pro" get their own hosts, and
        // every other value, including ENV_UAT and ENV_RELEASE, takes the last branch.
        if (envs.equals(ConfigUtils.ENV_SIT)) {
            proxy_param ="https://w3m-alpha";
        }else if(envs.equals("pro")){
            proxy_param ="https://w3m";
        } else {
            proxy_param = "https://w3m-beta";
        }
        urlParam.append(proxy_param).append(".corp.example");
        return urlParam.toString();
    }
}
