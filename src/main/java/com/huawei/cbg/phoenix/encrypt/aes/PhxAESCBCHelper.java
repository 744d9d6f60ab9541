/*
 * Wraps the AES-CBC calls of AesCryptUtil with a work key read from a ConfigsVO that is loaded
 * once when the class initializes. Callers obtain the helper through getInstance and call the
 * public encrypt and decrypt, which pass the work key to the private overloads. Checked crypto and
 * decoding errors come back as RuntimeException that keeps the original cause.
 */
package com.huawei.cbg.phoenix.encrypt.aes;

import com.huawei.cbg.phoenix.encrypt.aes.crypt.DecoderException;
import com.huawei.cbg.phoenix.encrypt.aes.crypt.aes.AesCryptUtil;
import com.huawei.cbg.phoenix.encrypt.aes.crypt.config.ConfigsVO;
import com.huawei.cbg.phoenix.encrypt.aes.crypt.config.KeyConifgPropertyUtil;

import java.security.GeneralSecurityException;

public class PhxAESCBCHelper {

    /**
     * Loaded once at class initialization; every encrypt and decrypt call reads its work key from
     * here.
     */
    private static ConfigsVO configsVo = KeyConifgPropertyUtil.initRootKey();
    private static ThreadLocal<PhxAESCBCHelper> threadlocal = new ThreadLocal<>();
    private static PhxAESCBCHelper aesUtils = null;

    /**
     * 解密
     */
    private String decrypt(String content, String key) {
        String decryptResult = null;
        try {
            decryptResult = AesCryptUtil.decryptByAesCbc(content, key);
        } catch (GeneralSecurityException | DecoderException ex) {
            String message = ex.getMessage();
            throw new RuntimeException("AES CBC decrypt exception.error msg:" + message, ex);
        }
        return decryptResult;
    }

    /**
     * 加密
     */
    private String encrypt(String content, String key) {
        String encryptResult = null;

        try {
            encryptResult = AesCryptUtil.encryptByAESCbc(content, key);
        } catch (GeneralSecurityException | DecoderException ex) {
            String message = ex.getMessage();
            throw new RuntimeException("AES CBC encrypt exception.error msg:" + message, ex);
        }
        return encryptResult;
    }

    /**
     * Each thread caches the reference in its own ThreadLocal slot, but all threads receive the
     * same aesUtils object, which is created once under the class lock.
     */
    public static PhxAESCBCHelper getInstance() {
        if (threadlocal.get() == null) {
            synchronized (PhxAESCBCHelper.class) {
                if (aesUtils == null) {
                    aesUtils = new PhxAESCBCHelper();
                }
            }
            threadlocal.set(aesUtils);
        }
        return threadlocal.get();
    }

    public String decrypt(String content) {
        return decrypt(content, configsVo.getWorkKey());
    }

    public String encrypt(String content) {
        return encrypt(content, configsVo.getWorkKey());
    }
}
