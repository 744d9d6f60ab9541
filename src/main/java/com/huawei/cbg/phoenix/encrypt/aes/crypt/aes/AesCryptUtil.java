/*
 * Encrypts and decrypts strings with AES-CBC, taking the key as a hex string and exchanging cipher
 * text as lowercase hex. Each encryption draws a fresh random IV and puts its hex in front of the
 * encrypted bytes, and decryption splits the decoded bytes back at 16 bytes. The key's hex length
 * picks the AES variant: 32, 48 or 64 hex characters give a 16-, 24- or 32-byte key, and any other
 * length makes cipher init throw.
 */
package com.huawei.cbg.phoenix.encrypt.aes.crypt.aes;

import com.huawei.cbg.phoenix.encrypt.aes.crypt.DecoderException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with PKCS5 padding. The key is given as hex; the cipher text is the hex of a random
 * 16-byte IV followed by the encrypted bytes.
 */
public final class AesCryptUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private AesCryptUtil() {
    }

    public static String encryptByAESCbc(String content, String hexKey)
        throws GeneralSecurityException, DecoderException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(decodeHex(hexKey), "AES"), new IvParameterSpec(iv));
        // PKCS5 pads to whole 16-byte blocks. For example, 5 bytes of text become 16 encrypted
        // bytes, which with the IV makes 32 bytes, or 64 hex characters.
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return encodeHex(iv) + encodeHex(encrypted);
    }

    public static String decryptByAesCbc(String content, String hexKey)
        throws GeneralSecurityException, DecoderException {
        byte[] all = decodeHex(content);
        // Valid input needs the IV plus at least one block, so 16 bytes or fewer are rejected
        // before the cipher sees them.
        if (all.length <= IV_LENGTH) {
            throw new DecoderException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decodeHex(hexKey), "AES"),
            new IvParameterSpec(Arrays.copyOf(all, IV_LENGTH)));
        byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String encodeHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask gives 0 to 255, so a byte of -1 prints as ff rather than as a sign-extended
            // value.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] decodeHex(String hex) throws DecoderException {
        // A null string is reported with the same odd-length message.
        if (hex == null || hex.length() % 2 != 0) {
            throw new DecoderException("odd number of hex characters");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new DecoderException("illegal hex character at " + (2 * i));
            }
            // For example, "a3" gives high 10 and low 3, so 0xa3, which as a signed byte is -93.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
