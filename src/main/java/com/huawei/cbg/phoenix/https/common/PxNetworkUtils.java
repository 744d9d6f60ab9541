/*
 * Static helpers that read the device's connection state through the Android connectivity, Wi-Fi
 * and telephony services: the local IPv4 address, the carrier name, a WIFI/2G/3G/4G/unknown label
 * and whether any network is available. They also build an ASCII-only user agent, name the network
 * cache directory, read the uniportal meta-data flag and rewrite URLs to a backend given by a
 * system property. Methods without a Context parameter use PhX.getApplicationContext().
 */
package com.huawei.cbg.phoenix.https.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PxNetworkUtils {

    public static final String NETWORK_STATUS_WIFI = "WIFI";
    public static final String NETWORK_STATUS_2G = "2G";
    public static final String NETWORK_STATUS_3G = "3G";
    public static final String NETWORK_STATUS_4G = "4G";
    public static final String NETWORK_STATUS_UNKNOWN = "unknown";

    public static final String META_DATA_UNIPORTAL = "uniportal";

    public static final String CACHE_DIR = "networkCache";

    /**
     * Default for isUniportal when the meta-data entry is absent.
     */
    private static final boolean DEFAULT_IS_UNIPORTAL = Boolean.valueOf(true).booleanValue();

    private static final String TAG = "PxNetworkUtils";

    private static final String BACKEND_URL_PROPERTY = "app.backend.url";

    /**
     * Matches a leading scheme, "://" and the authority up to the first '/', '?' or '#';
     * toBackendUrl keeps whatever follows the match.
     */
    private static final Pattern SCHEME_AND_HOST = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

    /**
     * 获取IP地址
     *
     * @param context 上下文
     * @return 返回IP地址
     */
    public static String getIPAddress(Context context) {
        // Only a connected active network counts. On mobile the result is null when no interface
        // yields an address, and any other network type gives null.
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
                String ipAddress = getIpAddressFromMobileNet();
                if (null != ipAddress) {
                    return ipAddress;
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
                return getIpAddressFromWifiNet(context);
            }
        }
        return null;
    }

    public static String getISP(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String saveOperator = telephonyManager.getNetworkOperatorName();
        // A null or empty operator name gives the fixed text "SIM non-existent".
        return TextUtils.isEmpty(saveOperator) ? "SIM non-existent" : saveOperator;
    }

    /**
     * Takes the next interface from the caller's enumeration, so each call advances it by one;
     * returns that interface's first non-loopback IPv4 address, or null.
     */
    @Nullable
    private static String getInetAddress(Enumeration<NetworkInterface> networkInterfaceEnumeration) {
        NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
        for (Enumeration<InetAddress> enumerIpAddr = inetAddresses; enumerIpAddr.hasMoreElements(); ) {
            InetAddress inetAddress = enumerIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                return inetAddress.getHostAddress();
            }
        }

        return null;
    }

    @Nullable
    private static String getIpAddressFromMobileNet()
    {
        try {
            // Scans the interfaces in the order the system lists them and returns the first
            // non-loopback IPv4 address found on any of them.
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnumeration.hasMoreElements(); ) {
                final String host = getInetAddress(networkInterfaceEnumeration);
                if (host != null) {
                    return host;
                }
            }

        } catch (SocketException ex) {
            PhX.log().e(TAG, "getIpAddressFromMobileNet", ex);
        }
        return null;
    }

    private static String getIpAddressFromWifiNet(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(
                context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The int is decoded lowest byte first by intIP2StringIP.
        int ipAddress = wifiInfo.getIpAddress();

        // 将IP地址转换为String类型
        return intIP2StringIP(ipAddress);
    }

    public static File getNetworkCachePath() {
        // getExternalFilesDir can return null, in which case File(null, name) yields the relative
        // path "networkCache".
        File cacheDir = new File(PhX
                .getApplicationContext().getExternalFilesDir(null), CACHE_DIR);
        return cacheDir;
    }

    /**
     * 获取当前手机网络类型
     *
     * @return 网络类型字符串
     */
    @Nullable
    private static String getNetworkStatusBySubType(int networkType) {
        // Any subtype not listed returns null, which getNetworkType turns into "unknown".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
                return NETWORK_STATUS_2G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 12
            case TelephonyManager.NETWORK_TYPE_EHRPD: //api<11 : replace by 14
            case TelephonyManager.NETWORK_TYPE_HSPAP: //api<13 : replace by 15
                return NETWORK_STATUS_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:   //api<11 : replace by 13
                return NETWORK_STATUS_4G;

            default:
                return null;
        }
    }

    public static String getNetworkType() {
        return getNetworkType(PhX.getApplicationContext());
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType(Context context) {
        if (null == context) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi takes precedence over mobile, and a Wi-Fi link that is still connecting already
        // counts as WIFI.
        if (networkInfo != null &&
                (networkInfo.getState() == NetworkInfo.State.CONNECTED
                        || networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
            return NETWORK_STATUS_WIFI;
        }

        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // No mobile network info gives "unknown"; when the info exists, its subtype is used even
        // if that network is not connected.
        if (networkInfo == null) { //2G/3G/4G has not open
            return NETWORK_STATUS_UNKNOWN;
        }

        String status = getNetworkStatusBySubType(networkInfo.getSubtype());
        return null != status ? status : NETWORK_STATUS_UNKNOWN;
    }

    public static String getUserAgent() {

        String webUserAgent = null;

        // From API 17 the WebView default agent is used, with the "http.agent" system property as
        // a fallback if that call throws.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                webUserAgent = WebSettings.getDefaultUserAgent(PhX.getApplicationContext());
            } catch (Exception ignore) {
                webUserAgent = System.getProperty("http.agent");
            }
        } else {
            webUserAgent = System.getProperty("http.agent");
        }

        StringBuffer newUserAgent = new StringBuffer();
        int length = webUserAgent.length();
        for (int i = 0; i < length; i++) {
            char c = webUserAgent.charAt(i);
            if (c > 31 && c < 127) {
                // ASCII 可见字符不编码
                newUserAgent.append(c);
            } else {
                newUserAgent.append(String.format("\\u%04x", (int) c));
            }
        }

        return newUserAgent.toString();

    }

    public static Boolean hasInternet(Context context) {
        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            activeNetworkInfo = connectivity.getActiveNetworkInfo();
        }
        if (activeNetworkInfo == null) {
            // 无网络
            return Boolean.valueOf(false);
        } else {
            // A network that is only available, not yet connected, also counts as having internet.
            if (activeNetworkInfo.isConnected() || activeNetworkInfo.isAvailable()) {
                return Boolean.valueOf(true);
            }
            // 连接已断开
            return Boolean.valueOf(false);
        }
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Points an app server URL at the backend named by the system property "app.backend.url":
     * its scheme, host and port take the place of the URL's own and the path stays. Values
     * without a scheme, and every value while the property is unset, come back unchanged.
     */
    public static String toBackendUrl(String url) {
        // Read on every call, so setting or clearing the property changes later results; a null or
        // empty url is also returned as is.
        String backend = System.getProperty(BACKEND_URL_PROPERTY);
        if (TextUtils.isEmpty(backend) || TextUtils.isEmpty(url)) {
            return url;
        }
        Matcher matcher = SCHEME_AND_HOST.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        return base + url.substring(matcher.end());
    }

    public static boolean isUniportal() {
        // Reads the "uniportal" meta-data flag, which is true when the entry is absent.
        return PxMetaData.getMetaDataBoolean(META_DATA_UNIPORTAL, DEFAULT_IS_UNIPORTAL);
    }
}
