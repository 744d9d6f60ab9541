/*
 * Round-trip checks of CryptoUtils: URL encoding of a JSON request value, and AES-GCM sealing of
 * request parameters with a random 16-character key and 12-character IV, whose key is in turn
 * sealed with the session key from SecretKeyHelper. A plain Application is configured so the app's
 * own Application class is not started.
 */
package com.huawei.hwebgappstore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoUtilsTest {

    @Test
    public void requestValueSurvivesUrlEncodeAndDecode() {
        String json = "{\"docPath\":\"https://host/a b?x=1&y=%3A+2#top\",\"title\":\"50% off\"}";

        String encoded = CryptoUtils.urlEncode(json);

        // None of the URL-reserved characters, nor the space, may remain in the encoded text.
        assertFalse(encoded.contains(":") || encoded.contains("/") || encoded.contains("?")
                || encoded.contains("=") || encoded.contains("+") || encoded.contains(" "));
        assertEquals(json, CryptoUtils.urlDecode(encoded));
    }

    /**
     * The path NetworkRequest takes for an encrypted service: a random key and IV encrypt the
     * parameters, and the key itself is encrypted with the session key derived from the app keys.
     */
    @Test
    public void aesGcmRoundTripWithTheDerivedSessionKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String sessionKey = SecretKeyHelper.getSecretKey(context);
        assertNotNull(sessionKey);
        String aesKey = CryptoUtils.generateToken16();
        String aesIv = CryptoUtils.generateToken12();
        String params = "{\"account\":\"user01\",\"version\":\"1.0\"}";

        String sealedParams = CryptoUtils.encryptAesGcm(params.getBytes(StandardCharsets.UTF_8), aesKey, aesIv);
        // The key is sealed with the session key and a fixed 12-character IV; the same IV must be
        // given to open it.
        String sealedKey = CryptoUtils.encryptAesGcm(aesKey.getBytes(StandardCharsets.UTF_8), sessionKey, "abcdefghijkl");

        assertEquals(aesKey, CryptoUtils.decryptAesGcm(sealedKey, sessionKey, "abcdefghijkl"));
        assertEquals(params, CryptoUtils.decryptAesGcm(sealedParams, aesKey, aesIv));
        // A different random key fails to open the parameters, and the result is null rather than
        // an exception.
        assertNull(CryptoUtils.decryptAesGcm(sealedParams, CryptoUtils.generateToken16(), aesIv));
    }
}
