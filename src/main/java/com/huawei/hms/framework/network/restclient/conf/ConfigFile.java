/*
 * Holds the metadata of one downloadable config file and checks downloaded bytes against its
 * signature. verifySignature hashes the file bytes followed by the UTF-8 version string with
 * SHA-256. It then renders the digest as lowercase hex through byteArrayToHexString and compares
 * it with the stored signature.
 */
package com.huawei.hms.framework.network.restclient.conf;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConfigFile {

    private static final String TAG = "ConfigFile";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 配置文件模块，配置文件的标识符
     */
    private String fileId;

    /**
     * 配置文件最新版本号
     */
    private String ver;

    /**
     * downloadUrl 配置文件的下载URL地址
     */
    private String downloadUrl;

    /**
     * 配置文件内容加版本号的SHA256哈希值
     */
    private String signature;

    /**
     * Lookup table from a 4-bit value to its lowercase hex digit.
     */
    private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public ConfigFile() {
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean verifySignature(byte[] byteFile){
        String version = getVer();
        // Without a version there is no salt to hash with, so the file is rejected.
        if(TextUtils.isEmpty(version)){
            return false;
        }
        byte[] byteSalt = version.getBytes(Charset.forName("UTF-8"));
        String strHash = "";
        try {
            strHash = byteArrayToHexString(hash(byteFile, byteSalt, "SHA-256"), DIGITS_LOWER);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "file is empty or no such algorithm");
        }
        return strHash.equals(signature);
    }

    private static String byteArrayToHexString(byte[] bytes, char[] digits) {
        int len = bytes.length;
        // Two hex characters per byte, so 32 digest bytes give 64 characters.
        char[] out = new char[len << 1];
        int i = 0;
        // j moves on twice per byte, once in the body and once in the loop update; for example,
        // byte 0x3C writes '3' and then 'c'.
        for (int j = 0; i < len; i++, j++) {
            out[j++] = digits[(bytes[i] & 0xF0) >>> 4];
            out[j] = digits[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    private static byte[] hash(byte[] input, byte[] salt, String algorithm) {
        if (input == null) throw new IllegalArgumentException("Data downloaded from inputstream is null.");
        if (input.length == 0) throw new IllegalArgumentException("Input file is empty.");
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(input);
            if (salt != null && salt.length > 0) {
                // 字节流分块加盐
                for (int i = 0; i < salt.length; i += BUFFER_SIZE) {
                    if ((i + BUFFER_SIZE) <= salt.length) {
                        digester.update(salt, i, BUFFER_SIZE);
                    } else {
                        digester.update(salt, i, salt.length - i);
                    }
                }
            }
            return digester.digest();
        } catch (NoSuchAlgorithmException e) {
            // Converted so that verifySignature needs only one catch.
            throw new IllegalArgumentException("No or None supported such algorithm:" + algorithm, e);
        }
    }

}
