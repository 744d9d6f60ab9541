/*
 * Derives a hex key string with PBKDF2. getSecretKey reads two string resources, builds a password
 * through xorStrings and passes it, with the other resource as a hex salt, to deriveKey.
 * getSecretKey logs and returns null when derivation throws.
 */
package com.huawei.hwebgappstore.model;

import android.content.Context;

import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SecretKeyHelper {

  /**
   * The key length is in bits, so 64 yields 8 bytes and a 16-character uppercase hex string; the
   * salt must be uppercase hex because CryptoUtils.hexToBytes reads it.
   */
  public static String deriveKey(String password, String salt)

      throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
    String parameters = salt;
    byte[] parameterBytes = CryptoUtils.hexToBytes(parameters);
    KeySpec keySpec =
        new PBEKeySpec(password.toCharArray(), parameterBytes, 10000, 64);
    SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
    SecretKey secretKey = factory.generateSecret(keySpec);
    byte[] secretKeyBytes = secretKey.getEncoded();
    return CryptoUtils.bytesToHex(secretKeyBytes);
  }

  /**
   * Works on the UTF-8 bytes, so "AB" with "ABC" gives two zero bytes; the result is decoded as
   * UTF-8, and bytes that are not valid UTF-8 become replacement characters.
   */
  public static String  xorStrings(String a, String b) throws UnsupportedEncodingException {
    byte[] aB = a.getBytes("UTF-8");
    byte[] bB = b.getBytes("UTF-8");
    byte[] lB;
    byte[] sB;
    if (aB.length >= bB.length) {
      lB = aB;
      sB = bB;
    } else {
      lB = bB;
      sB = aB;
    }
    byte[] res = new byte[sB.length];
    //如果a长度大于b长度，那么进行异或操作只需要b长度的数组就可以了
    for (int i = 0; i < sB.length; i++) {
      res[i] = (byte) (sB[i] ^ lB[i]);
    }
    return new String(res,"UTF-8");
  }
//把密钥1 和密钥2 转成字节流，再进行异或，作为派生密钥的 password 参数
  public  static  String getSecretKey(Context context) throws UnsupportedEncodingException {
    // The gcsk4 resource is used as the hex salt, and gcsk3 supplies the password material.
    String parameters = context.getResources().getString(R.string.gcsk4);
    String key=context.getResources().getString(R.string.gcsk3);

    String pass="";
    String pass2=key;
    pass=SecretKeyHelper.xorStrings(pass, pass2);
    String res=null;
    try {
      res=deriveKey(pass,parameters);

    } catch (NoSuchAlgorithmException e){
      LogUtil2.logError("getKey NoSuchAlgorithmException= " + e.getMessage().toString());
    }catch (InvalidKeySpecException e){
      LogUtil2.logError("getKey InvalidKeySpecException= " + e.getMessage().toString());
    }catch (UnsupportedEncodingException e){
      LogUtil2.logError("getKey UnsupportedEncodingException= " + e.getMessage().toString());
    }
    return  res;
  }

}
