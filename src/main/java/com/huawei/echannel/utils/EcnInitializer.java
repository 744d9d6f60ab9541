/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived once in the constructor
 * by PBKDF2 over a fixed password and a salt read as hex from an app string resource. init must
 * receive the Application before the first getInstance call, since the constructor reads that
 * resource through it. The instance holds the key and IV that every encrypt and decrypt call
 * reuses. encrypt turns UTF-8 bytes into ciphertext passed through ByteEncoder, while decrypt
 * expects hex text that hexToBytes can read.
 */
package com.huawei.echannel.utils;

import android.app.Application;

import com.huawei.echannel.utils.logging.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EcnInitializer {
    /**
     * Set by init and read only in the constructor; stays null until init runs.
     */
    private static Application application;
    private static EcnInitializer instance;
    private final String cipherTransformation;
    private final int iterationCount;
    private final String keyFactoryAlgorithm;
    private final int keyLength;
    private SecretKeySpec aesKeySpec;
    private SecretKeyFactory keyFactory;
    private IvParameterSpec ivSpec;
    private PBEKeySpec pbeKeySpec;
    private char[] password;
    private SecretKey secretKey;

    public static void init(Application app) {
        application = app;
    }

    public static EcnInitializer getInstance() {
        if (instance == null) {
            instance = new EcnInitializer();
        }
        return instance;
    }

    public EcnInitializer() {
        this.keyFactoryAlgorithm = "PBKDF2WithHmacSHA1";
        this.iterationCount = 10000;
        this.keyLength = 256;
        this.password = new char[]{'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r'};
        this.cipherTransformation = "AES/CBC/PKCS7Padding";
        this.keyFactory = null;
        this.secretKey = null;
        this.aesKeySpec = null;
        try {
            // 10000 PBKDF2 iterations and a 256-bit key length give a 32-byte key, which the AES
            // key spec below wraps for AES-256.
            this.pbeKeySpec = new PBEKeySpec(this.password, hexToBytes(application.getResources().getString(R.string.s_a_value)), 10000, 256);
            this.keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            this.secretKey = this.keyFactory.generateSecret(this.pbeKeySpec);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logVerbose("Encryptor", "no key factory support for PBEWITHSHAANDTWOFISH-CBC");
        } catch (InvalidKeySpecException e) {
            LogUtils.logVerbose("Encryptor", "invalid key spec for PBEWITHSHAANDTWOFISH-CBC");
        }
        // Needs the derived key from the block above; it wraps those raw 32 bytes as an AES key.
        this.aesKeySpec = new SecretKeySpec(this.secretKey.getEncoded(), "AES");
        try {
            // The PKCS5Padding cipher is created only to read the AES block size, 16 bytes, so the
            // IV is a 16-byte array.
            this.ivSpec = new IvParameterSpec(new byte[Cipher.getInstance("AES/CBC/PKCS5Padding").getBlockSize()]);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logVerbose("Encryptor", "NoSuchAlgorithmException " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            LogUtils.logVerbose("Encryptor", "NoSuchPaddingException for " + e.getMessage());
        }
    }

    /**
     * Reads two characters per byte, high nibble first: "3F" gives (3 << 4) | 15 = 63. An odd
     * trailing character is ignored.
     */
    public static byte[] hexToBytes(String str) {
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        char[] charArray = str.toCharArray();
        for (int i = 0; i < length; i++) {
            int charIndex = i * 2;
            bArr[i] = (byte) (hexDigitValue(charArray[charIndex + 1]) | (hexDigitValue(charArray[charIndex]) << 4));
        }
        return bArr;
    }

    /**
     * Encrypts with the shared key and IV; the ciphertext's textual form is whatever
     * ByteEncoder.encode produces.
     */
    public String encryptBytes(byte[] bArr) {
        return ByteEncoder.encode(doEncrypt("AES/CBC/PKCS7Padding", this.aesKeySpec, this.ivSpec, bArr));
    }

    private static int hexDigitValue(char c) {
        // Only uppercase hex digits map to 0 to 15; indexOf gives -1 for lowercase or other
        // characters.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public String decrypt(String str) {
        // Null or empty input, as ObjectUtils judges it, is returned as is without touching the
        // cipher.
        if (ObjectUtils.isEmpty(str)) {
            return str;
        }
        byte[] bytes = hexToBytes(str);
        return new String(doDecrypt("AES/CBC/PKCS7Padding", this.aesKeySpec, this.ivSpec, bytes));
    }

    public String encrypt(String str) {
        if (ObjectUtils.isEmpty(str)) {
            return str;
        }
        try {
            // UTF-8 is named explicitly so the plaintext bytes do not depend on the device's
            // default charset.
            return encryptBytes(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("UnsupportedEncodingException", e);
            return "";
        }
    }

    private byte[] doEncrypt(String str, SecretKey key, IvParameterSpec ivParameterSpec, byte[] bArr) {
        try {
            Cipher instance = Cipher.getInstance(str);
            // Mode 1 is Cipher.ENCRYPT_MODE; every checked failure below is logged at verbose
            // level and yields null.
            instance.init(1, key, ivParameterSpec);
            return instance.doFinal(bArr);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logVerbose("Encryptor", "no cipher getinstance support for " + str);
            return null;
        } catch (NoSuchPaddingException e) {
            LogUtils.logVerbose("Encryptor", "no cipher getinstance support for padding " + str);
            return null;
        } catch (InvalidKeyException e) {
            LogUtils.logVerbose("Encryptor", "invalid key exception");
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.logVerbose("Encryptor", "invalid algorithm parameter exception");
            return null;
        } catch (IllegalBlockSizeException e) {
            LogUtils.logVerbose("Encryptor", "illegal block size exception");
            return null;
        } catch (BadPaddingException e) {
            LogUtils.logVerbose("Encryptor", "bad padding exception");
            return null;
        }
    }

    private byte[] doDecrypt(String str, SecretKey key, IvParameterSpec ivParameterSpec, byte[] bArr) {
        try {
            Cipher instance = Cipher.getInstance(str);
            // Mode 2 is Cipher.DECRYPT_MODE; a wrong key, wrong IV or corrupted ciphertext
            // typically ends in BadPaddingException and a null result.
            instance.init(2, key, ivParameterSpec);
            return instance.doFinal(bArr);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logVerbose("Encryptor", "no cipher getinstance support for " + str);
            return null;
        } catch (NoSuchPaddingException e) {
            LogUtils.logVerbose("Encryptor", "no cipher getinstance support for padding " + str);
            return null;
        } catch (InvalidKeyException e) {
            LogUtils.logVerbose("Encryptor", "invalid key exception");
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.logVerbose("Encryptor", "invalid algorithm parameter exception");
            return null;
        } catch (IllegalBlockSizeException e) {
            LogUtils.logVerbose("Encryptor", "illegal block size exception");
            return null;
        } catch (BadPaddingException e) {
            LogUtils.logVerbose("Encryptor", "bad padding exception");
            return null;
        }
    }
}
