package com.huawei.hwebgappstore.util.https;

import android.app.Application;
import android.content.Context;

import com.huawei.echannel.utils.EcnInitializer;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts and decrypts values with the app's AES key, the one EcnInitializer derives from the
 * app resources (hex text out, hex text in).
 */
public final class Encode {
    private Encode() {
    }

    private static EcnInitializer cipher(Context context) {
        EcnInitializer.init((Application) context.getApplicationContext());
        return EcnInitializer.getInstance();
    }

    public static String getAESEncrypt(Context context, String text) {
        return cipher(context).encrypt(text);
    }

    public static String getAESDecryptStr(Context context, String text) {
        return cipher(context).decrypt(text);
    }

    public static byte[] getAESDecrypt(Context context, String text) {
        String plain = getAESDecryptStr(context, text);
        return plain == null ? new byte[0] : plain.getBytes(StandardCharsets.UTF_8);
    }
}
