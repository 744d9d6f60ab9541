/*
 * Encrypts bytes with AES in CBC mode with PKCS5 padding under a fresh random IV. It returns the
 * hex IV, a colon and the hex ciphertext. The key is cut or filled to 16 bytes before use.
 */
package com.huawei.hwidauth.crypto;

import android.annotation.SuppressLint;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private static final int DEFAULT_IV_LEN = 16;

    private static final int DEFAULT_AES_KEY_LEN = 16;

    /**
     * The IV is 16 random characters hex-encoded to 32 characters; decoded again it gives the 16
     * bytes CBC needs.
     */
    @SuppressLint("TrulyRandom")
    private static String generateIv() {
        EncryptUtil.setBouncycastleFlag(true);
        String ivPlain = EncryptUtil.generateSecureRandomStr(DEFAULT_IV_LEN);
        return HexUtil.toHexString(ivPlain.getBytes(Charset.defaultCharset()), ivPlain.length());
    }

    /**
     * A keyLength of zero, negative or past the array's end means the whole array, and the result
     * is then capped at 16. So a 32-byte key uses its first 16 bytes, and a shorter key has the
     * remaining bytes filled with zeros.
     */
    private static SecretKeySpec buildAesKey(byte[] bAesDharedKey, int keyLength) {
        if (keyLength <= 0 || keyLength > bAesDharedKey.length) {
            keyLength = bAesDharedKey.length;
        }
        if (keyLength > DEFAULT_AES_KEY_LEN) {
            keyLength = DEFAULT_AES_KEY_LEN;
        }
        byte[] mAesKey = new byte[DEFAULT_AES_KEY_LEN];
        for (int i = 0; i < DEFAULT_AES_KEY_LEN; i++) {
            mAesKey[i] = 0x00;
        }
        for (int i = 0; i < keyLength; i++) {
            mAesKey[i] = bAesDharedKey[i];
        }
        String mAesAlgorithm = "AES/CBC/PKCS5Padding";
        return new SecretKeySpec(mAesKey, 0, DEFAULT_AES_KEY_LEN, mAesAlgorithm);
    }

    public static String encrypt(byte[] bSrcData, byte[] bAesDharedKey)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The same hex IV string is decoded for the cipher and placed before the colon, so the
        // output carries the IV it was encrypted with.
        String ivBase64 = generateIv();
        String dstData = ivBase64 + ":"
                + HexUtil.toHex(AesCbc.encrypt(bSrcData,
                    HexUtil.hexToBytes(ivBase64), buildAesKey(bAesDharedKey, 0)));
        return dstData;
    }
}
