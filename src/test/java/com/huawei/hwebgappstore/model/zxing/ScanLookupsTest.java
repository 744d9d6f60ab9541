/*
 * Drives the two scan-result loaders through HomeTestSupport.launch against a BackendRule, and
 * checks what each returns for a known code and for an unknown one. The rule is a JUnit field, so
 * it wraps each test. setUp runs before each test, starting the application's SDKs and building
 * the activity that both loaders use as their Context. The certificate test expects data the
 * backend already holds. The channel test stores its own record first, so that letter exists only
 * within that test.
 */
package com.huawei.hwebgappstore.model.zxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.zxing.ScanBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import backend.BackendRule;

/**
 * What a scanned QR code is looked up as, against the replacement backend: an authorisation
 * certificate (its first comma field names it) read into the certificate page's fields, and a
 * distributor's authorisation letter downloaded as the PDF file the channel page shows; unknown
 * codes give no certificate and no file.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLookupsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // A set-up activity serves as the Context given to both loaders and to launch.
        context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aCertificateCodeReadsIntoTheCertificateFields() throws Exception {
        // The result is cast to ScanBean, so a found certificate must come back as that type; the
        // trailing int arguments are the same in both lookups.
        ScanBean certificate = (ScanBean) HomeTestSupport.launch(context,
                new CertificateLoader(context, "AUTH-2024-001,Example Partner", 0, 0), null);
        // AUTH-0 is not a certificate the backend answers, so the result is kept as Object and is
        // expected to be null rather than an empty bean.
        Object unknown = HomeTestSupport.launch(context, new CertificateLoader(context, "AUTH-0,Nobody", 0, 0), null);

        assertEquals("SN-2024-001", certificate.getSwiftNumber());
        assertEquals("Example Partner", certificate.getDealerName());
        assertNull(unknown);
    }

    @Test
    public void aChannelCodeDownloadsTheDistributorLetter() throws Exception {
        // The exact bytes matter, because the downloaded file must match them byte for byte.
        byte[] letter = "%PDF-1.4 letter of CN-77".getBytes(StandardCharsets.UTF_8);
        // The record carries cerNum CN-77 and the letter Base64-encoded in data; the loader must
        // turn it back into these bytes on disk.
        backend.store().add("distributorAuthorizations", JsonParser.parseString(
                "{\"cerNum\":\"CN-77\",\"data\":\"" + Base64.getEncoder().encodeToString(letter) + "\"}").getAsJsonObject());

        Map<String, Object> found = letter("CN-77");
        // CN-00 has no record, so this lookup takes the not-found path.
        Map<String, Object> unknown = letter("CN-00");

        // filePath names the file the loader wrote, and reading it back must give the stored bytes
        // unchanged.
        assertArrayEquals(letter, Files.readAllBytes(Paths.get((String) found.get("filePath"))));
        // Not found gives an empty filePath, and isNetBad stays false, so an unknown code is
        // reported as no letter rather than as a bad network.
        assertEquals("", unknown.get("filePath"));
        assertEquals(false, unknown.get("isNetBad"));
    }

    /**
     * Passes the scanned code under the scanResult key and casts the result to a map whose
     * filePath and isNetBad entries the test reads.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> letter(String code) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("scanResult", code);
        return (Map<String, Object>) HomeTestSupport.launch(context, new AuthorizationPdfLoader(context), params);
    }
}
