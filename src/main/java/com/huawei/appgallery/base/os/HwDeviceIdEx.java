/*
 * Picks one identifier for the device and labels it with its source. getUniqueId tries, in order,
 * a reflected UDID, the telephony device id, a hash of the build serial, and finally a hash of a
 * random UUID kept in app preferences. Each private helper returns null when its source is
 * unavailable, and UniqueId records both the detailed source (realType) and a coarse two-value
 * type. The last step creates and stores a value when none exists, so getUniqueId never returns
 * null.
 */
package com.huawei.appgallery.base.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;

import java.util.UUID;

/**
 * 获取设备独一无二标识包装
 */
public class HwDeviceIdEx {

    private static final String PREFERENCES_NAME = "com.huawei.appgallery.os.HwDeviceIdEx";
    private static final String KEY_UUID_HASH = "uuid.hash";

    private final Context context;

    public HwDeviceIdEx(@NonNull Context context) {
        // The @NonNull annotation is not enforced at runtime, so a null context fails here rather
        // than later inside a getter.
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        this.context = context;
    }

    /**
     * 获取可用的独一无二标识
     *
     * @return UniqueId. not null
     */
    @NonNull
    public UniqueId getUniqueId() {
        UniqueId uniqueId = null;
        String udid = HwBuildEx.getUDID();
        // null means the UDID lookup itself failed, so the telephony id is tried. An empty string
        // skips both the UDID and the telephony id and goes straight to the serial hash.
        if (udid == null) {
            uniqueId = getDeviceId();
        } else if (!udid.isEmpty()) {
            uniqueId = new UniqueId(UniqueId.REAL_TYPE_UDID, udid);
        }

        if (uniqueId == null) {
            uniqueId = getSerialHash();
        }

        // 兜底
        if (uniqueId == null) {
            uniqueId = getUUIDHash();
        }
        return uniqueId;
    }

    /**
     * 设备标识
     *
     * @return DeviceId, 无法获取时返回 {@code null}
     */
    // 需要权限
    @Nullable
    public UniqueId getDeviceId() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return null;
        }
        String id = "";
        try {
            // Without the phone-state permission the SecurityException is swallowed, id stays
            // empty and null is returned.
            id = telephony.getDeviceId();
        } catch (SecurityException ignore) {
            // do nothing
        }
        return TextUtils.isEmpty(id) ? null : new UniqueId(UniqueId.REAL_TYPE_IMEI, id);
    }

    @Nullable
    private UniqueId getSerialHash() {
        String serial = HwBuildEx.getSerial();
        if (serial.isEmpty()) {
            return null;
        }
        // Only the hex-encoded digest is kept, so the raw serial does not appear in the returned
        // id.
        String serialHash = HEX.encodeString(SHA256.digest(serial));
        return new UniqueId(UniqueId.REAL_TYPE_SERIAL_HASH, serialHash);
    }

    @NonNull
    private UniqueId getUUIDHash() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String hashCode = sharedPreferences.getString(KEY_UUID_HASH, "");
        // The first call stores a new hash and later calls reuse it, so this id stays stable until
        // the app's preferences are cleared; apply writes in the background.
        if (TextUtils.isEmpty(hashCode)) {
            String uuid = UUID.randomUUID().toString();
            hashCode = HEX.encodeString(SHA256.digest(uuid));
            sharedPreferences.edit().putString(KEY_UUID_HASH, hashCode).apply();
        }
        return new UniqueId(UniqueId.REAL_TYPE_UUID_HASH, hashCode);
    }

    /**
     * 唯一标识
     *
     */
    public static class UniqueId {

        /**
         * 有权限的前提下, 是设备IMEI号或MEID
         */
        public static final int REAL_TYPE_IMEI = 2;

        /**
         * 华为设备 udid
         */
        public static final int REAL_TYPE_UDID = 1;

        /**
         * 获取 serial 的 hash
         */
        public static final int REAL_TYPE_SERIAL_HASH = 3;

        /**
         * 只在最后容灾使用
         */
        public static final int REAL_TYPE_UUID_HASH = 4;

        /**
         * TYPE of REAL_TYPE_IMEI
         */
        public static final int TYPE_IMEI = 0;

        /**
         * TYPE of every real type other than REAL_TYPE_IMEI
         */
        public static final int TYPE_UDID = 9;

        /**
         * 独一无二标识的类型
         *
         * @see #REAL_TYPE_UDID
         * @see #REAL_TYPE_IMEI
         * @see #REAL_TYPE_SERIAL_HASH
         * @see #REAL_TYPE_UUID_HASH
         */
        public final int realType;

        /**
         * @see #TYPE_IMEI
         * @see #TYPE_UDID
         */
        public final int type;

        /**
         * 独一无二标识
         */
        public final String id;

        private UniqueId(int realType, String id) {
            this.realType = realType;
            // type is derived from realType: REAL_TYPE_IMEI gives TYPE_IMEI (0) and every other
            // value gives TYPE_UDID (9).
            this.type = readTypeToType(realType);
            this.id = id;
        }

        @Override
        public String toString() {
            // Example: realType 3 with id abc gives serial_hash/9: abc.
            return readTypeToString(realType) + '/' + type + ": " + id;
        }

        private static String readTypeToString(int type) {
            switch (type) {
                case REAL_TYPE_UDID:
                    return "udid";
                case REAL_TYPE_IMEI:
                    return "imei|meid";
                case REAL_TYPE_SERIAL_HASH:
                    return "serial_hash";
                case REAL_TYPE_UUID_HASH:
                    return "uuid_hash";
            }
            return "unknown";
        }

        private int readTypeToType(int type) {
            switch (type) {
                case REAL_TYPE_UDID:
                    return TYPE_UDID;
                case REAL_TYPE_IMEI:
                    return TYPE_IMEI;
            }
            return TYPE_UDID;
        }
    }
}
