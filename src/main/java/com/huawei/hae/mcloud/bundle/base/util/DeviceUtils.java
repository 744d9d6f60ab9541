/*
 * Picks one device identifier in a fixed order of preference: the hardware serial, then an
 * all-digit telephony device id, then the Android ID, then a random UUID. The constructor computes
 * the value at once, and getDeviceId recomputes it only while the held value is empty. A UUID
 * result lives only in this instance, so another instance may produce a different one.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.UUID;

class DeviceUtils {
    private static final String TAG = "DeviceHelp";
    private static final String EMULATOR_DEVICE_ID_15 = "000000000000000";
    private static final String EMULATOR_DEVICE_ID_14 = "00000000000000";
    private static final String UNKNOWN = "unknown";
    /**
     * Written by setDeviceAttributes; read and refilled under the instance lock in getDeviceId.
     */
    private String mDeviceId;

    public DeviceUtils() {
        setDeviceAttributes();
    }

    public synchronized String getDeviceId() {

        if (TextUtils.isEmpty(mDeviceId)) {
            setDeviceAttributes();
        }

        return mDeviceId;
    }

    private void setDeviceAttributes() {
        String serialNo = null;
        String androidId = null;

        serialNo = Build.SERIAL;
        androidId = Settings.Secure.getString(AppUtils.getContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);

        mDeviceId = getDeviceId(androidId, serialNo);
    }

    private String getDeviceId(String androidId, String serialNo) {

        // Besides empty values, the literal 'unknown' is rejected as a serial.
        if (StringUtils.isNotEmpty(serialNo)
                && !UNKNOWN.equals(serialNo)) {

            MLog.p(TAG, "DeviceId is serialNO");
            return serialNo;
        }

        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String deivceId = tm.getDeviceId();

            // All-zero ids and '0' are replaced by a UUID. A UUID holds letters and hyphens, so it
            // fails the digits-only check below, and control falls through to the Android ID.
            if (EMULATOR_DEVICE_ID_15.equals(deivceId) || "0".equals(deivceId)
                    || EMULATOR_DEVICE_ID_14.equals(deivceId)) {
                deivceId = getUUID();
                MLog.p(TAG, "It is a emulator, set the DeviceId to : " + deivceId);
            }

            if (StringUtils.isNotEmpty(deivceId) && deivceId.matches("^[0-9]+$")) {
                return deivceId;
            }
        } catch (Exception e) {
            MLog.p(TAG, "Can't get tm.getDeviceId()");
        }

        if (StringUtils.isNotEmpty(androidId)) {
            MLog.p(TAG, "DeviceId is AndroidId");
            return androidId;
        }

        MLog.p(TAG, "DeviceId is UUID");
        return getUUID();
    }

    private String getUUID() {
        return UUID.randomUUID().toString();
    }

}
