/*
 * Encrypts text with an RSA public key given as Base64 of an X.509 encoding and returns Base64
 * ciphertext, optionally URL-encoded for use as a request parameter. Key decoding, encryption and
 * encoding failures surface as BaseException with code -1. encryptAndURLEncoder instead logs them
 * and returns an empty string. getDefPubKey supplies the key for the current runtime environment.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtils {

    private static final String TAG = "EncUtils";
    public static final String UTF_8 = "UTF-8";

    private EncryptUtils() {
    }

    /**
     * 对字符串进行rsa进行加密
     *
     * @throws BaseException
     */
    public static String getRSAEncrypt(String pubkey, String source) throws BaseException {
        byte[] secret = null;
        try {
            PublicKey publickey = getPublicKeyByString(pubkey);
            // The source is encoded as UTF-8; a null source throws inside the try and is wrapped
            // like any other failure.
            secret = getRSAEncrypt(publickey, source.getBytes(UTF_8));
            byte[] secretBase64 = Base64.encode(secret);
            return new String(secretBase64, UTF_8);
        } catch (Exception e) {
            throw new BaseException(-1, e);
        }
    }

    /**
     * 对字节数组进行加密方法
     */
    public static byte[] getRSAEncrypt(PublicKey publickey, byte[] content) throws BaseException {
        byte[] secret = null;

        if (null != publickey) {
            try {
                // PKCS#1 v1.5 padding limits the content to the key's modulus length minus 11
                // bytes; longer content makes doFinal throw, which is wrapped in BaseException.
                // The padding is random, so the same input gives different ciphertext on each
                // call.
                Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                // 加密数据
                cipher.init(Cipher.ENCRYPT_MODE, publickey, new SecureRandom());
                secret = cipher.doFinal(content);
            } catch (Exception e) {
                throw new BaseException(-1, e);
            }
        } else {
            // A null key yields an empty array instead of an exception.
            secret = new byte[0];
        }
        return secret;
    }

    /**
     * 字符串转换为公钥
     *
     * @throws BaseException
     */
    private static PublicKey getPublicKeyByString(String key) throws BaseException {

        PublicKey publicKey = null;
        try {
            // The key string is decoded with Android's Base64, while the ciphertext is encoded by
            // the Base64 class called in the String overload above.
            byte[] keyByte = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
            // 创建X509EncodedKeySpec
            X509EncodedKeySpec peks = new X509EncodedKeySpec(keyByte);
            // RSA密钥工厂
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 生成公钥
            publicKey = keyFactory.generatePublic(peks);
        } catch (Exception e) {
            throw new BaseException(-1, e);
        }
        return publicKey;
    }

    public static String encryptAndURLEncoder(String pubKey, String content) {
        try {
            String cipherText = getRSAEncrypt(pubKey, content);
            // URL encoding turns the '+', '/' and '=' of the Base64 text into percent escapes.
            return URLEncoder.encode(cipherText, "utf-8");
        } catch (Exception e) {
            MLog.w(TAG + "encryptionParam", e.getMessage(), e);
        }
        return "";
    }

    public static String getDefPubKey(){
        String result = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbf3N5eW+PgmaLBvDE23uMjdJW/eTrT8Hrx/fUvPcgeCoGqP8czJkFy2/XtDfWzaQJ1crPZTU/jGPPUIYeG7bWM61UHsMvDFos8F/RJhnreYML52MwRE55aD8AC0UOs0UxGBtT0ByG874qM8nOanN2Homy/hsJjj/HzQZuQ/vWUQIDAQAB";
        String enviroment = AppUtils.getRuntimeEnvironment();
        MLog.p("Login", "EncUtils.getDefPubKey:"+enviroment);
        // Only the environment string 'pro' selects the second key; any other value, null
        // included, keeps the first.
        if("pro".equals(enviroment)){
            result = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGZ8X4L60JTz2nhNhJPcnLSguN+mJsm/UOZIU8fKY2OI7K6WRMfNC2U7hStea6uoVPmcAXixMhKm6l3Aa7yK5crxE4rw9NkBmz1JDJa0X0k1yUWucDgz9XxpJsQQ0Alm3hmOSPnZM5ZmcJfm+yEAoc+9fNfZ2FBA3g69vlgWe7YwIDAQAB";
        }
        return result;
    }
}
