package com.huawei.cbg.phoenix.encrypt.aes.crypt.config;

import android.content.Context;

import com.huawei.cbg.phoenix.PhX;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the key configuration from the asset "keyconfig.properties" (key WORK_KEY, hex).
 */
public final class KeyConifgPropertyUtil {
    private static final String TAG = "KeyConifgPropertyUtil";

    private static final String KEY_CONFIG_FILE = "keyconfig.properties";

    private KeyConifgPropertyUtil() {
    }

    /**
     * A missing file or key leaves the work key null, so encrypting and decrypting fail.
     */
    public static ConfigsVO initRootKey() {
        String workKey = null;
        Context context = PhX.getApplicationContext();
        if (context != null) {
            try (InputStream in = context.getAssets().open(KEY_CONFIG_FILE)) {
                Properties properties = new Properties();
                properties.load(in);
                workKey = properties.getProperty("WORK_KEY");
            } catch (IOException e) {
                PhX.log().e(TAG, "load key config failed: " + e.getMessage());
            }
        }
        return new ConfigsVO(workKey);
    }
}
