/*
 * Encrypts and decrypts strings with an AES key kept in the Android keystore under a caller-chosen
 * alias. On API 23 and later, encrypt fetches or creates the key through getSecretKey, runs
 * AES/GCM without padding and returns JSON holding the hex ciphertext under "value" and the hex IV
 * under "params_iv"; decrypt reads that JSON back with the same key. Below API 23 both calls hand
 * the string to PhxAESCBCHelper and ignore the alias. The hex helpers convert between bytes and
 * text for the JSON fields.
 */
package com.huawei.cbg.phoenix.encrypt.aes;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;

import com.huawei.cbg.phoenix.PhX;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PhxAESKeystore {
    private static final String KEY_STORE_PROVIDER = "AndroidKeyStore";
    private static final String AES_PADDING_STYLE =
            KeyProperties.KEY_ALGORITHM_AES
                    + "/"
                    + KeyProperties.BLOCK_MODE_GCM
                    + "/"
                    + KeyProperties.ENCRYPTION_PADDING_NONE;
    /**
     * These JSON keys are shared by encrypt and decrypt, so renaming one makes values stored
     * earlier unreadable.
     */
    private static final String PARAMS = "params_iv";
    private static final String PARAMS_VALUE = "value";
    /**
     * Used as the GCM authentication tag length in bits when decrypting.
     */
    private static final int KEY_128BIT_SIZE = 128;
    private static final String TAG = "PhxKeystore";

    public static String encrypt(String keyalias, String data) {
        // Below API 23 the result is the CBC helper's output rather than JSON, and failures there
        // throw a RuntimeException instead of returning null; decrypt has to take the same branch
        // to read it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PhxAESCBCHelper.getInstance().encrypt(data);
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_PADDING_STYLE);
            // No IV is passed, so the cipher creates its own at init; it is read back after
            // doFinal and stored beside the ciphertext, since decrypt cannot rebuild it any other
            // way.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(keyalias));
            // The JCA GCM output carries the authentication tag at its end, so decrypt can pass
            // the whole hex value back to doFinal.
            byte[] valueBytes = cipher.doFinal(data.getBytes("UTF-8"));
            String valueStr = parseByte2HexStr(valueBytes);
            String paramsBytes = parseByte2HexStr(cipher.getIV());
            JSONObject object = new JSONObject();
            object.put(PARAMS_VALUE, valueStr);
            object.put(PARAMS, paramsBytes);
            return object.toString();
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | BadPaddingException
                | UnsupportedEncodingException
                | IllegalBlockSizeException
                | JSONException e) {
            // Any of the listed failures is logged, and the method then falls through to return
            // null.
            String message = e.getMessage();
            PhX.log().e(TAG, "=aes encrpt error=" + message);
        }
        return null;
    }

    public static String decrypt(String keyAlias, String encrpytJson) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PhxAESCBCHelper.getInstance().decrypt(encrpytJson);
        }
        try {
            // Parses the JSON written by encrypt; a missing key throws JSONException, which ends
            // in a logged error and a null result.
            JSONObject jsonObject = new JSONObject(encrpytJson);
            String encryValue = (String) jsonObject.get(PARAMS_VALUE);
            String params = (String) jsonObject.get(PARAMS);
            // The IV from params_iv and a 128-bit tag length rebuild the GCM parameters; the tag
            // length must match the one used at encryption.
            GCMParameterSpec spec = new GCMParameterSpec(KEY_128BIT_SIZE, parseHexStr2Byte(params));
            Cipher cipher = Cipher.getInstance(AES_PADDING_STYLE);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(keyAlias), spec);
            // A wrong key or altered data makes the tag check fail with AEADBadTagException, a
            // subclass of BadPaddingException, so the call returns null.
            byte[] bytes = cipher.doFinal(parseHexStr2Byte(encryValue));
            return new String(bytes, "UTF-8");
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException
                | UnsupportedEncodingException
                | InvalidAlgorithmParameterException
                | JSONException e) {
            String message = e.getMessage();
            PhX.log().e(TAG, "=aes encrpt error=" + message);
        }
        return null;
    }

    /**
     * Creates an AES key inside AndroidKeyStore under the alias, limited to encrypt and decrypt
     * with GCM and no padding so that it fits AES_PADDING_STYLE. Generating through that provider
     * also stores the key, so later getSecretKey calls find it. Returns null when generation fails
     * or when the device is below API 23.
     */
    @NonNull private static SecretKey generateSecretKey(String keyalias) {
        SecretKey key = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                KeyGenerator keyGenerator =
                        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE_PROVIDER);
                KeyGenParameterSpec keyGenParameterSpec =
                        new KeyGenParameterSpec.Builder(
                                        keyalias,
                                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                .setRandomizedEncryptionRequired(false)
                                .build();

                keyGenerator.init(keyGenParameterSpec);
                key = keyGenerator.generateKey();
            } catch (NoSuchAlgorithmException
                    | NoSuchProviderException
                    | InvalidAlgorithmParameterException e) {
                String message = e.getMessage();
                PhX.log().e(TAG, "=aes encrpt error=" + message);
            }
        }

        return key;
    }

    /**
     * Looks up the alias in AndroidKeyStore and generates a key only when no entry exists, so
     * every call with the same alias after the first reuses one key. load(null) must run before
     * the store can be read, and its entries need no password, hence the null protection argument.
     * Errors are logged and yield null.
     */
    private static SecretKey getSecretKey(String keyalias) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
            keyStore.load(null);
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyalias, null);
            if (secretKeyEntry != null) {
                SecretKey secretKey = secretKeyEntry.getSecretKey();
                return secretKey;
            } else {
                return generateSecretKey(keyalias);
            }
        } catch (CertificateException
                | IOException
                | NoSuchAlgorithmException
                | KeyStoreException
                | UnrecoverableEntryException e) {
            String message = e.getMessage();
            PhX.log().e(TAG, "=aes encrpt error=" + message);
        }
        return null;
    }

    /**
     * Writes each byte as two uppercase hex digits: masking with 0xFF stops negative bytes from
     * sign-extending, and single digits get a leading zero, so byte -1 gives "FF" and byte 10
     * gives "0A". Locale.US keeps the case conversion the same under every device locale.
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.US));
        }
        return sb.toString();
    }
    /**
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    public static byte[] parseHexStr2Byte(String hexString) {
        // An empty string yields an empty array.
        if (hexString.length() <= 0) {
            return new byte[0];
        }
        // Reads two characters per byte; an odd trailing character is ignored, and any non-hex
        // character makes Integer.parseInt throw NumberFormatException.
        byte[] byteArray = new byte[hexString.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            int high = Integer.parseInt(hexString.substring(2 * i, 2 * i + 1), 16);
            int low = Integer.parseInt(hexString.substring(2 * i + 1, 2 * i + 2), 16);
            // high * 16 + low can reach 255, which the byte cast wraps, so "0AFF" yields the bytes
            // 10 and -1.
            byteArray[i] = ((byte) (high * 16 + low));
        }
        return byteArray;
    }
}
