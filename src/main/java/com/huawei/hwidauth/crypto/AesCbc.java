/*
 * Encrypts a byte array with AES in CBC mode and PKCS5 padding, using the caller's IV and key, and
 * passes every JCA exception on to the caller.
 */
package com.huawei.hwidauth.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding.
 */
final class AesCbc {

    private AesCbc() {
    }

    static byte[] encrypt(byte[] data, byte[] iv, SecretKeySpec key)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The cipher gets a new key spec built from the raw key bytes under the name "AES",
        // whatever algorithm name the given spec carries. AES in CBC mode needs a 16-byte IV; any
        // other length makes init throw InvalidAlgorithmParameterException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getEncoded(), "AES"), new IvParameterSpec(iv));
        // Padding rounds the output up to the next multiple of 16 bytes and always adds at least
        // one byte: 20 bytes of input give 32, and 16 give 32.
        return cipher.doFinal(data);
    }
}
