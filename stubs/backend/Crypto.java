/*
 * Part of the replacement backend (see BackendServer): the server side of the app's sealed
 * request parameters.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * For the paths the app seals, requestParamaters is AES-GCM text under a per-request key and IV,
 * and those two travel in systemHeaderConstants (aesKey, aesIV), sealed in turn under the session
 * key the app derives from its key resources gcsk3/gcsk4/gcskv. The server holds the same key
 * resources (read from the app's values file, path in system property backend.keys, default
 * src/main/res/values/strings.xml) and opens both the way the app's CryptoUtils and
 * SecretKeyHelper seal them.
 */
final class Crypto {

    private static final String AAD = "ABCDEFGHIJKL";

    private Crypto() {
    }

    /**
     * The plain JSON text of a sealed requestParamaters value; "" when it cannot be opened.
     */
    static String openRequest(String sealed, JsonObject systemHeader) {
        try {
            String values = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.keys",
                    "src/main/res/values/strings.xml"))), StandardCharsets.UTF_8);
            String sessionKey = sessionKey(resource(values, "gcsk3"), resource(values, "gcsk4"));
            String sessionIv = new String(Base64.getMimeDecoder().decode(resource(values, "gcskv")),
                    StandardCharsets.UTF_8);
            String key = open(urlDecode(Request.string(systemHeader, "aesKey")), sessionKey, sessionIv);
            String iv = open(urlDecode(Request.string(systemHeader, "aesIV")), sessionKey, sessionIv);
            return open(sealed, key, iv);
        } catch (IOException | RuntimeException | java.security.GeneralSecurityException e) {
            System.err.println("backend: cannot open sealed parameters: " + e);
            return "";
        }
    }

    /**
     * AES-GCM (128-bit tag, fixed AAD) under the SHA-256 of the key text, IV = the IV text's bytes.
     */
    private static String open(String base64, String key, String iv) throws java.security.GeneralSecurityException {
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new GCMParameterSpec(128, iv.getBytes(StandardCharsets.UTF_8)));
        cipher.updateAAD(AAD.getBytes(StandardCharsets.UTF_8));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /**
     * The session key as the app derives it: PBKDF2-HMAC-SHA256, 10000 rounds, 64 bits, of the
     * password (the app's byte-wise XOR of "" and gcsk3, which is as long as the shorter one) with
     * the salt gcsk4 read as hex by the app's digit table (upper-case digits), as upper-case hex.
     */
    private static String sessionKey(String gcsk3, String gcsk4) throws
            java.security.GeneralSecurityException {
        byte[] a = "".getBytes(StandardCharsets.UTF_8);
        byte[] b = gcsk3.getBytes(StandardCharsets.UTF_8);
        byte[] xor = new byte[Math.min(a.length, b.length)];
        for (int i = 0; i < xor.length; i++) {
            xor[i] = (byte) (a[i] ^ b[i]);
        }
        String password = new String(xor, StandardCharsets.UTF_8);
        final String digits = "0123456789ABCDEF";
        byte[] salt = new byte[gcsk4.length() / 2];
        for (int i = 0; i < salt.length; i++) {
            int high = (byte) digits.indexOf(gcsk4.charAt(2 * i));
            int low = (byte) digits.indexOf(gcsk4.charAt(2 * i + 1));
            salt[i] = (byte) (high << 4 | low);
        }
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 64)).getEncoded();
        StringBuilder hex = new StringBuilder();
        for (byte each : key) {
            hex.append(digits.charAt((each & 0xFF) >>> 4)).append(digits.charAt(each & 0x0F));
        }
        return hex.toString();
    }

    private static String resource(String values, String name) {
        Matcher matcher = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(values);
        if (!matcher.find()) {
            throw new IllegalStateException("no string resource " + name);
        }
        return matcher.group(1).trim();
    }

    private static String urlDecode(String text) throws java.io.UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
