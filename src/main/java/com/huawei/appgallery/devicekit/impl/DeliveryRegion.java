/*
 * Works out the delivery country on a background task. Local checks run first in a fixed order:
 * the default Locale's country, then the system region property, then the system locale property.
 * Any of them that points to China answers "CN" at once. Otherwise a request is built with
 * InvokerParams and passed to the IStoreInvoker given to setStoreInvoker, and its JSON reply is
 * parsed into an InvokerResult. Successful answers are kept in mCacheRegion and returned by later
 * calls without further work. Failures are returned with a flag but not cached, so the next call
 * tries again.
 */
package com.huawei.appgallery.devicekit.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IDeliveryRegion;
import com.huawei.appgallery.devicekit.api.IInvokerParams;
import com.huawei.appgallery.devicekit.api.IStoreInvoker;
import com.huawei.appgallery.devicekit.api.InvokerResult;
import com.huawei.appgallery.devicekit.api.Region;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

@ApiDefine(uri = IDeliveryRegion.class)
public class DeliveryRegion implements IDeliveryRegion {

    private static final String TAG = "DeliveryRegion";

    private static final String VERSION_2 = "9.0.1";

    private static final String COUNTRY_CN = "CN";
    private static final String DEFAULT_COUNTRY = "US";
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String DEFAULT_SCRIPT = "";

    /**
     * Must be set before a store lookup; without it the lookup returns a NULL_INVOKER region
     * instead of throwing.
     */
    private IStoreInvoker mInvoker;
    /**
     * Holds only successful regions, so once it is set every later lookup returns it unchanged.
     */
    private Region mCacheRegion;

    @Override
    public void setStoreInvoker(IStoreInvoker invoker) {
        if (invoker == null) {
            throw new NullPointerException("invoker must not be null.");
        }
        mInvoker = invoker;
    }

    @Override
    public Task<Region> getDeliveryRegion(final Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }

        // The lookup reads system properties and may use the network, so it runs through
        // Tasks.callInBackground and the caller receives a Task.
        return Tasks.callInBackground(new Callable<Region>() {
            @Override
            public Region call() {
                final Region region = getDeliveryRegionImpl(context);
                DeviceKitLog.LOG.i(TAG, "Delivery region, flag: " + region.getFlag() + ", region: " + region.getCountry());
                return region;
            }
        });
    }

    @NonNull
    private Region getDeliveryRegionImpl(@NonNull Context context) {
        if (mCacheRegion != null) {
            return mCacheRegion;
        }

        // The default Locale wins first: a device set to zh_CN returns CN flagged SETTINGS_COUNTRY
        // without reading any system property.
        if (isChina(getSettingsCountry())) {
            mCacheRegion = new Region(COUNTRY_CN, Region.SETTINGS_COUNTRY);
            return mCacheRegion;
        }

        // The region property is read once here and reused by both the next check and the fallback
        // below.
        final String regionRegion = getRegion();
        if (isChina(regionRegion)) {
            mCacheRegion = new Region(COUNTRY_CN, Region.LOCALE_REGION);
            return mCacheRegion;
        }

        // The locale property is consulted only when the region property is empty; for example
        // "zh-CN" upper-cases to "ZH-CN", which contains "CN".
        if (TextUtils.isEmpty(regionRegion) && toUpperCase(getLocale()).contains(COUNTRY_CN)) {
            mCacheRegion = new Region(COUNTRY_CN, Region.LOCALE_COUNTRY);
            return mCacheRegion;
        }

        // Nothing local pointed to China, so the store decides, and its answer is cached only on
        // success.
        return getRegionFromStore(context);
    }

    @NonNull
    private Region getRegionFromStore(@NonNull Context context) {
        if (mInvoker == null) {
            return new Region("", Region.NULL_INVOKER);
        }

        if (!hasActiveNetwork(context)) {
            return new Region("", Region.NO_NETWORK);
        }

        // The country hint sent to the store comes from the region property, or else from the tail
        // of the locale property ("en-GB" gives "GB"). It may still be empty.
        String deliverCountry = getRegion();
        if (TextUtils.isEmpty(deliverCountry)) {
            deliverCountry = getRegion(getLocale());
        }

        // The builder leaves the store URL unset, so getRequestUrl on these params returns an
        // empty string until setStoreUrl is called on them.
        final IInvokerParams params = new InvokerParams.Builder()
                .setDeliverCountry(deliverCountry)
                .setLocale(getSettingsLocale(Locale.getDefault()))
                .setMcc(HwSim.getNetworkMcc())
                .setMnc(HwSim.getNetworkMnc())
                .setVersion(VERSION_2)
                .build();

        return getRegionFromStore(params);
    }

    @NonNull
    private Region getRegionFromStore(@NonNull IInvokerParams params) {
        final InvokerResult result;
        try {
            // Any exception thrown by the invoker is mapped to EXCEPTION_INVOKER, so the
            // background task returns a Region instead of failing.
            result = parseResponse(mInvoker.invoker(params));
        } catch (Exception e) {
            DeviceKitLog.LOG.e(TAG, "Exception when calling 'invoker'.");
            return new Region("", Region.EXCEPTION_INVOKER);
        }

        // A null result covers both a null response and a reply that failed to parse as JSON.
        if (result == null) {
            DeviceKitLog.LOG.e(TAG, "Null-result when calling 'invoker'.");
            return new Region("", Region.NULL_RESULT);
        }

        DeviceKitLog.LOG.i(TAG, "Response of 'client.https.getDeliverCountry', rtnCode: " + result.getRtnCode() + ", : " + result.getDeliverCountry());
        // Success needs rtnCode 0 and a non-empty country: {"rtnCode":0,"deliverCountry":"de"}
        // yields DE flagged STORE_OK, which is cached.
        if (result.getRtnCode() == InvokerResult.RTNCODE_OK && !TextUtils.isEmpty(result.getDeliverCountry())) {
            mCacheRegion = new Region(result.getDeliverCountry(), Region.STORE_OK);
            return mCacheRegion;
        } else {
            return new Region("", Region.STORE_FAILURE);
        }
    }

    @Nullable
    private InvokerResult parseResponse(@Nullable String resp) {
        if (resp == null) {
            return null;
        }

        final InvokerResult result;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            // getInt throws JSONException when rtnCode is missing or not numeric, so such a reply
            // counts as a null result. optString gives "" when deliverCountry is absent.
            final int rtnCode = jsonObject.getInt("rtnCode");
            final String deliverCountry = jsonObject.optString("deliverCountry");
            result = new InvokerResult(rtnCode, deliverCountry);
        } catch (JSONException e) {
            DeviceKitLog.LOG.e(TAG, "JSONException when parsing response.");
            return null;
        }

        return result;
    }

    private static boolean isChina(@Nullable String countryCode) {
        // equalsIgnoreCase returns false for null and matches "cn" as well as "CN".
        return COUNTRY_CN.equalsIgnoreCase(countryCode);
    }

    @NonNull
    private static String getSettingsCountry() {
        final Locale locale = Locale.getDefault();
        return locale != null ? toNonNull(locale.getCountry()) : "";
    }

    @NonNull
    private static String getRegion() {
        return toNonNull(HwSystemProperties.get("ro.product.locale.region", ""));
    }

    @NonNull
    private static String getLocale() {
        return toNonNull(HwSystemProperties.get("ro.product.locale", ""));
    }

    @NonNull
    private static String getRegion(@NonNull String locale) {
        // Splits on the last '-', or failing that on the last '_': "zh_Hans_CN" gives "CN". A
        // string with neither separator, including an empty one, is returned whole.
        int index = locale.lastIndexOf("-");
        if (index == -1) {
            index = locale.lastIndexOf("_");
        }
        if (index == -1) {
            return locale;
        }
        return SafeString.substring(locale, index + 1);
    }

    private static boolean hasActiveNetwork(@NonNull Context cxt) {
        // A null manager is treated as having no network.
        final ConnectivityManager conn = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        // getActiveNetworkInfo needs the network-state permission; a SecurityException leaves
        // networkInfo null, which reports no network.
        try {
            networkInfo = conn.getActiveNetworkInfo();
        } catch (SecurityException ignored) {
            // no permission
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    @NonNull
    private static String getSettingsLocale(@Nullable Locale settingsLocale) {
        String language = DEFAULT_LANGUAGE;
        String script = DEFAULT_SCRIPT;
        String country = DEFAULT_COUNTRY;

        if (settingsLocale != null) {
            language = settingsLocale.getLanguage();
            // Locale.getScript exists only from API 21, so older devices keep the empty default
            // script.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                script = settingsLocale.getScript();
            }
            country = settingsLocale.getCountry();
        }

        // Empty parts fall back to en, an empty script and US: a Locale with language "fr" and no
        // country gives "fr_US".
        if (TextUtils.isEmpty(language)) {
            language = DEFAULT_LANGUAGE;
        }
        if (TextUtils.isEmpty(script)) {
            script = DEFAULT_SCRIPT;
        }
        if (TextUtils.isEmpty(country)) {
            country = DEFAULT_COUNTRY;
        }

        return assembleICULocale(language, script, country);
    }

    @NonNull
    private static String assembleICULocale(String language, String script, String country) {
        String icuLocale = language;

        // When both language and country are present, the script is inserted between them if there
        // is one, so zh, Hans, CN gives "zh_Hans_CN"; otherwise the result is the language alone.
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) { // 语言和国家码必须同时存在
            // iculocale{en_US, zh_CN, zh_Hans_CN}
            if (TextUtils.isEmpty(script)) {
                icuLocale = language + "_" + country;
            } else {
                icuLocale = language + "_" + script + "_" + country;
            }
        }

        return icuLocale;
    }

    @NonNull
    private static String toUpperCase(@Nullable String s) {
        return s == null ? "" : s.toUpperCase(Locale.US);
    }

    @NonNull
    private static String toNonNull(@Nullable String s) {
        return s == null ? "" : s;
    }
}
