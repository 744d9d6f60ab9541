/*
 * Static helpers for the bundle: app identity, manifest metadata and device facts read through a
 * Context registered by setContext, server host resolution from environment and login type, and
 * log-line formatting. Most getters cache their result in MemoryCache under a string key, so the
 * first call pays for the PackageManager lookup and later calls read the cache until
 * setCompleteEnv clears it. Values given to setEnv, setIsUniportal and setNeedTF take precedence
 * over manifest metadata when non-empty or true. Every Context-based method needs setContext to
 * have run first, because getContext returns null before that.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;

import static com.huawei.hae.mcloud.bundle.base.util.Constants.ENVIRONMENT_PRO;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.ENVIRONMENT_UAT;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.LOGIN_TYPE_MAG;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.LOGIN_TYPE_UMAG;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.MCLOUD_MAG;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.MCLOUD_UMAG;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.META_DATA_DOMAIN;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.META_DATA_ENV;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.META_DATA_TFENABLED;
import static com.huawei.hae.mcloud.bundle.base.util.Constants.META_DATA_UNIPORTAL;

public class AppUtils {

    /**
     * Holds the application context, since setContext unwraps whatever it is given; null until
     * setContext runs.
     */
    private static Context sContext;
    /**
     * When non-empty, overrides the manifest env in getRuntimeEnvironment; set by setEnv and
     * setCompleteEnv.
     */
    private static String env;
    /**
     * True makes getHostUrl() use the umag login type without reading metadata; false lets it fall
     * back to the uniportal metadata flag. IsUniportal() never reads this field.
     */
    private static boolean isUniportal;
    /**
     * True makes getTwoFactorEnabled return true without reading metadata.
     */
    private static boolean needTF;
    /**
     * Maps the five environment names to their base URLs from Constants; getDomain looks up the
     * runtime environment here before appending the login-type path.
     */
    private static final Map<String,String> sDomains = new HashMap<String,String>();
    private static final String LOG_TAG = "AppUtils";
    static {
        sDomains.put(Constants.ENVIRONMENT_DEV,Constants.DEV);
        sDomains.put(Constants.ENVIRONMENT_IT,Constants.IT);
        sDomains.put(Constants.ENVIRONMENT_SIT,Constants.SIT);
        sDomains.put(Constants.ENVIRONMENT_UAT,Constants.UAT);
        sDomains.put(Constants.ENVIRONMENT_PRO,Constants.PRO);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private AppUtils(){


    }

    /**
     * Must be called before any Context-based helper; it also initialises MLog with the same
     * application context, and a null argument throws.
     */
    public static void setContext(Context context){
        sContext = context.getApplicationContext();
        MLog.init(sContext);
    }

    public static Context getContext(){
        return sContext ;
    }

    /**
     * getDomain only knows the five names in sDomains, so other strings give no base URL.
     */
    public static void setEnv(String environment){
        env = environment ;
    }
    public static void setIsUniportal(boolean uniportal){
        isUniportal = uniportal ;
    }

    public static void setNeedTF(boolean value){
        needTF = value ;
    }

    /**
     * Caches the label under "appName"; on NameNotFoundException it logs and returns the empty
     * value read from the cache.
     */
    public static String getAppName(){
        String appNameStr = MemoryCache.get("appName");
        if(null == appNameStr || "".equals(appNameStr.trim())){
            try {
                PackageManager packageManager = getContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
                appNameStr = packageManager.getApplicationLabel(applicationInfo).toString();
                MemoryCache.put("appName",appNameStr);
            } catch (PackageManager.NameNotFoundException e) {
                MLog.w(LOG_TAG,"",e);
            }
        }
        return appNameStr;
    }

    /**
     * For example model "X1" on release "10" gives "android_X1_10".
     */
    public static String getDeviceName(){
        return "android_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
    }


    /**
     * Cached under "appVersion"; a lookup failure is logged and the empty cached value is
     * returned.
     */
    public static String getVersionName(){
        String versionNameStr = MemoryCache.get("appVersion");
        if(null == versionNameStr || "".equals(versionNameStr.trim())) {
            try {
                PackageManager packageManager = getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
                versionNameStr = packageInfo.versionName;
                MemoryCache.put("appVersion",versionNameStr);
            } catch (PackageManager.NameNotFoundException e) {
                MLog.w(LOG_TAG,"",e);
            }
        }
        return versionNameStr ;
    }

    /**
     * A true flag wins outright; otherwise the TFEnabled manifest boolean decides, which is false
     * when absent.
     */
    public static boolean getTwoFactorEnabled(){
        if(!needTF){
            return getBooleanFromMetaData(META_DATA_TFENABLED);
        }
        return needTF ;
    }

    /**
     * The int versionCode is turned into a decimal string, for example 42 gives "42", and cached
     * under "buildCode".
     */
    public static String getVersionCode(){
        String versionCodeStr = MemoryCache.get("buildCode");
        if(null == versionCodeStr || "".equals(versionCodeStr.trim())) {
            try {
                PackageManager packageManager = getContext().getPackageManager();
                int versionCode = packageManager.getPackageInfo(getContext().getPackageName(), 0).versionCode;
                versionCodeStr = String.valueOf(versionCode);
                MemoryCache.put("buildCode", versionCodeStr);
            } catch (PackageManager.NameNotFoundException e) {
                MLog.w(LOG_TAG,"",e);
            }
        }
        return versionCodeStr ;
    }

    /**
     * The first non-empty id from DeviceUtils is cached under "deviceId" and reused for the life
     * of the cache.
     */
    public static String getDeviceId(){
        String deviceId = MemoryCache.get("deviceId");
        if(TextUtils.isEmpty(deviceId)){
            DeviceUtils deviceUtils = new DeviceUtils();
            deviceId = deviceUtils.getDeviceId();
            MemoryCache.put("deviceId",deviceId);
        } 
        return deviceId ;
    }

    /**
     * Precedence is the env field, then the cached "env", then the manifest "env" entry. The cache
     * key equals META_DATA_ENV, so getStringFromMetaData shares that same cache slot.
     */
    public static String getRuntimeEnvironment(){
        if(StringUtils.isNotEmpty(env)){
            return env ;
        }
        String environment = MemoryCache.get("env");
        if(null == environment || "".equals(environment.trim())) {
            environment = getStringFromMetaData(META_DATA_ENV);
            MemoryCache.put("env",environment);
        }
        return environment ;
    }

    /**
     * Reads only the manifest flag and ignores the value given to setIsUniportal.
     */
    public static boolean IsUniportal(){
        return getBooleanFromMetaData(META_DATA_UNIPORTAL);
    }


    /**
     * The cache must be cleared first so cached "env" and "domain" values cannot shadow the new
     * settings. For example, (true, false) sets env "pro", after which getHostUrl() rebuilds the
     * host from the PRO base unless metadata supplies one. Cached app name, version and device id
     * are also dropped and re-read lazily.
     */
    public static void setCompleteEnv(boolean pro, boolean isUniportal){
        MemoryCache.clear();
        AppUtils.setEnv(pro ? ENVIRONMENT_PRO : ENVIRONMENT_UAT);
        AppUtils.setIsUniportal(isUniportal);
    }



    /**
     * Cache key "domain" equals META_DATA_DOMAIN, so a manifest domain read by
     * getStringFromMetaData is cached in the same slot and returned by the first check on later
     * calls. Without a manifest domain, the host is built from the runtime environment and login
     * type and then cached.
     */
    public static String getHostUrl(){
        String url = MemoryCache.get("domain");
        if(null == url || "".equals(url.trim())){
            url = getStringFromMetaData(META_DATA_DOMAIN);
            if(StringUtils.isEmpty(url)) {
                // Local copy of the static flag, so the metadata fallback never overwrites the
                // field.
                boolean isUniportal = AppUtils.isUniportal;
                if (!isUniportal) {
                    isUniportal = getBooleanFromMetaData(META_DATA_UNIPORTAL);
                }
                String env = AppUtils.getRuntimeEnvironment();
                // For example, env "uat" with uniportal false gives the UAT base followed by
                // "/mcloud/mag".
                url = getDomain(env, isUniportal ? LOGIN_TYPE_UMAG : LOGIN_TYPE_MAG);
                MemoryCache.put("domain", url);
            }
        }
        return url ;
    }

    /**
     * Module-specific lookup that is never cached as a whole. For module "im" it reads the
     * manifest keys "env_im" and "uniportal_im", and it falls back to getHostUrl() when the name
     * or its env entry is empty. The isUniportal field is ignored on this path.
     */
    public static String getHostUrl(String moduleName) {
        if (StringUtils.isEmpty(moduleName)) {
            return getHostUrl();
        }
        String env = AppUtils.getStringFromMetaData(META_DATA_ENV + "_" + moduleName);
        if (StringUtils.isEmpty(env)) {
            return getHostUrl();
        }
        boolean isUniportal = getBooleanFromMetaData(META_DATA_UNIPORTAL + "_" + moduleName);
        String url = getDomain(env, isUniportal ? LOGIN_TYPE_UMAG : LOGIN_TYPE_MAG);
        return url;
    }

    /**
     * Returns the locale's language code, such as "zh" or "en".
     */
    public static String getLanguage(){
        Locale locale = getContext().getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * A non-empty cached value returns immediately; otherwise the manifest meta-data bundle is
     * read and the result cached, even when it is null. Any exception, including a null metaData
     * bundle, is logged and the empty cached value is returned.
     */
    public static String getStringFromMetaData(String key){
        String value = MemoryCache.get(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        try{
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(),PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            value = metaData.getString(key);
            MemoryCache.put(key,value);
        }catch (Exception e){
            MLog.w(LOG_TAG, "", e);
        }
        return value ;
    }

    /**
     * Not cached, so each call queries PackageManager. A missing key yields false through
     * Bundle.getBoolean, and any exception also yields false.
     */
    private static boolean getBooleanFromMetaData(String key){
        boolean value = false ;
        try{
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(),PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            value = metaData.getBoolean(key);
        }catch (Exception e){
            MLog.w(LOG_TAG, "", e);
        }
        return value ;
    }



    /**
     * Environment plus login type pick the URL, for example ("pro", "umag") gives the PRO base
     * followed by "/mcloud/umag"; any other login type gets "/mcloud/mag".
     */
    private static String getDomain(String env,String loginType){
        String domain = sDomains.get(env);
        if (LOGIN_TYPE_UMAG.equals(loginType)) {
            return domain + MCLOUD_UMAG;
        }
        return domain + MCLOUD_MAG;
    }

    /**
     * Case-insensitive, so "PRO" and "pro" both count.
     */
    public static boolean isProduct(){
        String env = getRuntimeEnvironment();
        return ENVIRONMENT_PRO.equalsIgnoreCase(env);
    }

    /**
     * A fresh random UUID string on every call.
     */
    public static String getTraceId(){
        return UUID.randomUUID().toString().replace("_", "");
    }

    /**
     * Gives "---------" followed by the current milliseconds and "--"; two calls in the same
     * millisecond return the same text.
     */
    public static String getBoundary() {
        long now = System.currentTimeMillis();
        return "---------" + now + "--";
    }

    /**
     * 获取网络缓存路径
     * @return
     */
    public static File getNetworkCachePath() {
        // Sits under the app-specific external files directory.
        return new File(getContext().getExternalFilesDir(null), "networkCache");
    }

    /**
     * A null request gives false; otherwise the result is true only when the request's cache
     * control carries only-if-cached.
     */
    public static boolean onlyIfCached(Request request) {
        if (null == request) {
            return false;
        }
        CacheControl cacheControl = request.cacheControl();
        if (null != cacheControl && !cacheControl.onlyIfCached()) {
            return false;
        }
        return true;
    }

    /**
     * Trimmed, case-insensitive match, so a header value of " TRUE " counts while "yes" does not.
     */
    public static boolean needCookie(Headers headers){
        if(null != headers){
            String value = headers.get("needCookie");
            if(null != value && "true".equalsIgnoreCase(value.trim())){
                return true ;
            }
        }
        return false ;
    }

    /**
     * A null callback counts as not on the main thread.
     */
    public static boolean callbackIsInMainThread(NetworkCallback callback){

        return null != callback && callback.isMainThread() ;
    }

    /**
     * 当前CPU是ARM，返回true，否则返回false
     * @return
     */
    public static boolean isArmCPU() {
        // Substring match on the primary ABI, so "armeabi-v7a" and "arm64-v8a" are both true and
        // "x86" is false.
        String cpuInfo = Build.CPU_ABI;
        if (cpuInfo.contains("arm")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fallback chain: the telephony id if it is all digits, then ANDROID_ID if it is all digits,
     * then Build.SERIAL unless it is unknown or empty, and finally a random UUID. The suffix is
     * appended to whichever value wins. Only the UUID branch changes between calls.
     */
    public static String getGUID(String suffix) {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if(null != tm){
            deviceId = tm.getDeviceId() ;
        }
        if (isInvalid(deviceId)) {
            deviceId = Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
            if (isInvalid(deviceId)) {
                deviceId = Build.SERIAL;
                if (Build.UNKNOWN.equals(deviceId) || TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                }
            }
        }
        return deviceId + suffix;
    }

    /**
     * 判断IMEI号是否是有效的
     * @param deviceId
     * @return
     */
    private static boolean isInvalid(String deviceId) {
        // "123" passes, while "12a", "" and null are invalid.
        return TextUtils.isEmpty(deviceId) || !deviceId.matches("^[0-9]+$");
    }


    /**
     * Example: buildStart(this, "load", 1, new int[]{2, 3}) gives "AppUtils.load start. inParams:1
     * | [2, 3]", with no space after the colon. Map parameters go through map2String, null
     * elements print as "null", and the target must be non-null.
     */
    public static String buildStart(Object target, String method, Object... params){
        StringBuilder buffer = new StringBuilder(generateMessage(target,method,"start. inParams:"));
        if(null != params && params.length > 0 ){
            int length = params.length ;
            for(int index = 0 ;index < length ;index ++){
                if(0 != index){
                    buffer.append(" | ");
                }
                if(null != params[index] && params[index].getClass().isArray()){
                    // Arrays, including primitive arrays such as int[], are printed element by
                    // element.
                    String string = array2String(params[index]) ;
                    buffer.append(string);
                }else if(null != params[index] && params[index] instanceof Map){
                    String string = map2String((Map)params[index]) ;
                    buffer.append(string);
                }else{
                    buffer.append(params[index]);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Same formatting as buildStart, with the "end. outParams:" marker.
     */
    public static String buildEnd(Object target, String method, Object... params){
        StringBuilder buffer = new StringBuilder(generateMessage(target,method,"end. outParams:"));
        if(null != params && params.length > 0 ){
            int length = params.length ;
            for(int index = 0 ;index < length ;index ++){
                if(0 != index){
                    buffer.append(" | ");
                }
                if(null != params[index] && params[index].getClass().isArray()){
                    String string = array2String(params[index]) ;
                    buffer.append(string);
                }else if(null != params[index] && params[index] instanceof Map){
                    String string = map2String((Map)params[index]) ;
                    buffer.append(string);
                }else{
                    buffer.append(params[index]);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Keys and values are written as key:value. A separator goes in only once the buffer holds
     * more than the opening brace, and nested maps and arrays recurse. Example: {a=1} gives
     * "{a:1}", while an empty or null map returns null, which callers append as "null".
     */
    private static String map2String(Map map){
        if(null == map || map.isEmpty()){
            return null ;
        }
        StringBuilder buffer = new StringBuilder("{");
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()){
            Object key = iterator.next();
            Object value = map.get(key);
            if(buffer.length() > 1){
                buffer.append(", ");
            }
            buffer.append(key);
            buffer.append(":");
            if(null != value && value.getClass().isArray()){
                String string = array2String(value) ;
                buffer.append(string);
            }else if(null != value && value instanceof Map){
                String string = map2String((Map)value) ;
                buffer.append(string);
            }else{
                buffer.append(value);
            }
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Wrapping in Object[] lets deepToString handle primitive arrays; stripping the outer brackets
     * turns int[]{1,2} from "[[1, 2]]" into "[1, 2]".
     */
    private static String array2String(Object array){
        String string = Arrays.deepToString(new Object[]{array});
        return string.substring(1, string.length() - 1);
    }

    /**
     * Accepts either a Class, as from static callers, or an instance, and uses the simple class
     * name in both cases.
     */
    private static String generateMessage(Object target,String method,String message){
        Class sourceClass = (target instanceof Class ) ? (Class)target : target.getClass() ;
        StringBuilder buffer = new StringBuilder(sourceClass.getSimpleName());
        buffer.append(".").append(method).append(" ").append(message);
        return buffer.toString();
    }

    /**
     * ("token", "uat") gives "token_uat", while an empty suffix returns the key unchanged.
     */
    public static String buildKey(String key,String suffix){
        if(StringUtils.isEmpty(suffix)){
            return key ;
        }
        StringBuilder buffer = new StringBuilder(key);
        buffer.append("_").append(suffix);
        return buffer.toString();
    }

    /**
     * Logs the method name, " startTime: " and the current time, with threadId as the first
     * argument to MLog.p; endLog mirrors it with " endTime: ".
     */
    public static void startLog(String threadId, String methodName) {
        StringBuilder stringBuilder = new StringBuilder(methodName);
        stringBuilder.append(" startTime: ").append(DateUtils.getCurrentTime());
        MLog.p(threadId, stringBuilder.toString());
    }

    public static void endLog(String threadId, String methodName) {
        StringBuilder stringBuilder = new StringBuilder(methodName);
        stringBuilder.append(" endTime: ").append(DateUtils.getCurrentTime());
        MLog.p(threadId, stringBuilder.toString());
    }

}
