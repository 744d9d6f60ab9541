/*
 * Static helpers for hex conversion, AES-GCM encryption and decryption of strings, random
 * alphanumeric tokens and percent-escaping of nine URL characters. The two AES methods hash the
 * key string with SHA-256 into a 32-byte key, use the UTF-8 bytes of iv as the nonce and bind the
 * same fixed associated data, so a ciphertext decrypts only when key and iv match. Both return
 * null and log the message on any exception. urlDecode undoes urlEncode.
 */
package com.huawei.hwebgappstore.model;

import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.crypto.Sha256Digest;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

  /**
   * Each byte becomes two uppercase digits, high nibble first; masking with 0xFF turns -81 into
   * 175, giving 'A' (175 >>> 4 = 10) then 'F' (175 & 0x0F = 15).
   */
  public static String bytesToHex(byte[] bytes) {
    final char[] hexArray = "0123456789ABCDEF".toCharArray();
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

  /**
   * Reads two characters per byte, so an odd trailing character is ignored; digits must be
   * uppercase, since hexCharValue finds only 0-9 and A-F and returns -1 for anything else,
   * lowercase included.
   */
  public static byte[] hexToBytes(String s) {
    byte[] b = new byte[s.length() / 2];
    char[] c = s.toCharArray();
    for (int i = 0; i < b.length; i++) {
      int pos = i * 2;
      b[i] = (byte) (CryptoUtils.hexCharValue(c[pos]) << 4 | CryptoUtils.hexCharValue(c[pos + 1]));
    }
    return b;
  }

  private static int hexCharValue(char c) {
    final String hexArray = "0123456789ABCDEF";
    return (byte) hexArray.indexOf(c);
  }

  public static String encryptAesGcm(byte[] plainT,String key, String iv) {
    String res;
    try {
      byte[] filebytes = key.getBytes(StandardCharsets.UTF_8);
      // the AES key is the 32-byte digest of the key string
      com.huawei.hwebgappstore.util.crypto.Sha256Digest sha256Digest = new Sha256Digest();
      sha256Digest.update(filebytes);
      byte[] keyDigest = new byte[32];
      sha256Digest.doFinal(keyDigest);

      SecretKeySpec skeySpec =
              new SecretKeySpec(keyDigest, "AES");

      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // The tag is 128 bits and the nonce is the UTF-8 bytes of iv, so a 12-character ASCII iv
      // such as one from generateToken12 gives a 12-byte nonce.
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new GCMParameterSpec(128, iv.getBytes("UTF-8")));
      cipher.updateAAD("ABCDEFGHIJKL".getBytes("UTF-8"));

      // The output is the encrypted bytes followed by the 16-byte tag; Base64 line breaks are
      // stripped so the result is one line.
      byte[] ciphertext = cipher.doFinal(plainT);
      res = Base64Codec.encode(ciphertext).replaceAll("\n", "");
      return res;
    } catch (Exception e) {
      res = null;
      LogUtil2.logError(e.getMessage());
      return res;
    }
  }

  public static String decryptAesGcm(String ciphertext, String key, String iv) {
    String res;
    try {
      byte[] cipherB = Base64Codec.decode(ciphertext);
      byte[] filebytes = key.getBytes(StandardCharsets.UTF_8);
      com.huawei.hwebgappstore.util.crypto.Sha256Digest sha256Digest = new Sha256Digest();
      sha256Digest.update(filebytes);
      byte[] keyDigest = new byte[32];
      sha256Digest.doFinal(keyDigest);
      SecretKeySpec skeySpec =
              new SecretKeySpec(keyDigest, "AES");

      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, new GCMParameterSpec(128, iv.getBytes("UTF-8")));
      cipher.updateAAD("ABCDEFGHIJKL".getBytes("UTF-8"));

      // Checks the tag against key, nonce and associated data; any mismatch or altered input
      // throws, and the catch turns that into null.
      byte[] plainB = cipher.doFinal(cipherB);
      res=new String(plainB, "UTF-8");
      return res;
    } catch (Exception e) {
      res = null;
      LogUtil2.logError(e.getMessage());
      return res;
    }
  }

  /**
   * Each of the 16 characters is drawn uniformly from the 62 letters and digits, since nextInt(62)
   * returns 0 to 61.
   */
  public static String generateToken16() {
    String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    SecureRandom secureRandom = new SecureRandom();
    StringBuffer sb=new StringBuffer();
    for(int i=0;i<16;i++)
    {
      char ch=str.charAt(secureRandom.nextInt(62));

      sb.append(ch);
    }
    return sb.toString();
  }

  public static String generateToken12() {
    String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    SecureRandom secureRandom = new SecureRandom();
    StringBuffer sb=new StringBuffer();
    for(int i=0;i<12;i++)
    {
      char ch=str.charAt(secureRandom.nextInt(62));

      sb.append(ch);
    }
    return sb.toString();
  }

  public static String urlEncode(String url) {
    String res = url;
    // Percent goes first so the % signs added by later replacements are not escaped again: "a b"
    // becomes "a%20b", not "a%2520b".
    res = res.replaceAll("%", "%25");
    res = res.replaceAll("\\+", "%2B");
    res = res.replaceAll(" ", "%20");
    res = res.replaceAll("/", "%2F");
    res = res.replaceAll("\\?", "%3F");
    res = res.replaceAll("#", "%23");
    res = res.replaceAll("&", "%26");
    res = res.replaceAll("=", "%3D");
    res = res.replaceAll(":", "%3A");
    return res;
  }

  public static String urlDecode(String url) {
    String res = url;
    res = res.replaceAll("%2B", "+");
    res = res.replaceAll("%20", " ");
    res = res.replaceAll("%2F", "/");
    res = res.replaceAll("%3F", "?");
    res = res.replaceAll("%23", "#");
    res = res.replaceAll("%26", "&");
    res = res.replaceAll("%3D", "=");
    res = res.replaceAll("%3A", ":");
    // %25 is restored last, so "%252B" (the encoding of "%2B") comes back as "%2B" rather than
    // "+".
    res = res.replaceAll("%25", "%");
    return res;
  }
}
