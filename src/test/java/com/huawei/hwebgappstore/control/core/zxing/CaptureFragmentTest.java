/*
 * Feeds the scanner pictures as if picked from the gallery and checks which page the decoded code
 * opens. A CODE_128 bar code opens the product result, a QR text containing a comma opens the
 * certificate page, and other QR text opens channel verification. Further tests pass a Downloads
 * document URI whose id holds the file path after "raw:", and a result with no intent that must
 * leave the scanner on top. A last test scrolls a rendered PDF page list to its end and back.
 * Pictures come from DecodeTaskTest.code, are written to a temp PNG, and reach onActivityResult
 * with the scanner's pickRequestCode.
 */
package com.huawei.hwebgappstore.control.core.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.zxing.adapter.PdfViewAdapter;
import com.huawei.hwebgappstore.model.zxing.decoding.DecodeTaskTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * Scanning a code from a picture picked on the scanner: a bar code opens the product result, a QR
 * code holding a comma the authorisation certificate, and any other QR code the channel
 * verification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureFragmentTest {

    /**
     * A fresh backend per test, answering the lookups of the pages opened after a scan.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Runs the application's enterprise SDK setup before each test, ahead of building the home
        // activity.
        SCTApplication.getInstance().initEnterpriseSdks();
        // the scanner's beep, played by the host's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the camera and the pictures were allowed at an earlier scan
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aPickedCodeOpensThePageOfItsKind() throws Exception {
        // The home is built fully and the main looper drained, so startup work finishes before the
        // first scan.
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A 400 by 120 CODE_128 picture, wider than tall as linear bar codes are drawn.
        pick(home, DecodeTaskTest.code("2102310QGN10K5000123", BarcodeFormat.CODE_128, 400, 120));
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof ScanProductResultFragment);
        // the product's model and what to do with it (its documents found by the model)
        View product = HomeTestSupport.topPage(home).getView();
        // The model text and the shopping row load after the page appears, so both are awaited.
        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(product, "S5735") != null
                && product.findViewById(R.id.ll_shopping).isShown());
        HomeTestSupport.shown(product.findViewById(R.id.ll_shopping));

        // The comma in this QR text is what routes it to the certificate page.
        pick(home, DecodeTaskTest.code("AUTH-2024-001,Example Partner", BarcodeFormat.QR_CODE, 300, 300));
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof Certificate);
        View certificate = HomeTestSupport.topPage(home).getView();
        CircleTestSupport.waitFor(() -> certificate.findViewById(R.id.tv_content).isShown());
        HomeTestSupport.shown(certificate.findViewById(R.id.tv_content));

        // This text has no comma, so it goes to channel verification.
        pick(home, DecodeTaskTest.code("CHANNEL-77", BarcodeFormat.QR_CODE, 240, 240));
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof ChannelVerificationFragment);
    }

    /**
     * Opens the scanner and hands it the picture as the gallery hands back a pick.
     */
    private static void pick(MainActivityHome home, Bitmap picture) throws Exception {
        // A new scanner is shown for every picture, so each pick starts from a fresh fragment.
        CaptureFragment scanner = new CaptureFragment(true);
        home.showFragment(scanner, "CaptureFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // Written as PNG, which is lossless and ignores the quality of 100, so the decoder reads
        // the exact pixels drawn.
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the album pick on the scanner's bar opens the gallery, which hands the picture back
        HomeTestSupport.tap(scanner.getView().findViewById(R.id.capture_photo));
        // Checks that the album tap really asked for a gallery pick before the test supplies its
        // answer.
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // The result goes straight to the scanner with its own request code and a file URI.
        scanner.onActivityResult(scanner.pickRequestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aCodePickedFromDownloadsOpensItsPage() throws Exception {
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the Downloads of recent Android versions, whose document ids carry the file's path after "raw:"
        ResolveInfo downloads = new ResolveInfo();
        // Registering a provider with this authority for the documents interface lets the URI be
        // treated as a document from that provider.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            DecodeTaskTest.code("2102310QGN10K5000123", BarcodeFormat.CODE_128, 400, 120).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureFragment scanner = new CaptureFragment(true);
        home.showFragment(scanner, "CaptureFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // The document id is "raw:" followed by the absolute path, so the scanner must map it back
        // to the temp file to decode it.
        scanner.onActivityResult(scanner.pickRequestCode, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + file.getAbsolutePath())));

        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof ScanProductResultFragment);
    }

    @Test
    public void aPickHandedBackWithoutDataLeavesTheScannerOpen() throws Exception {
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CaptureFragment scanner = new CaptureFragment(true);
        home.showFragment(scanner, "CaptureFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // some galleries end a pick that was not cancelled without handing back an intent
        scanner.onActivityResult(scanner.pickRequestCode, Activity.RESULT_OK, (Intent) null);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the very same scanner instance to remain the top page.
        assertSame(scanner, HomeTestSupport.topPage(home));
    }

    @Test
    public void aLetterOfManyPagesScrollsDownAndBackToItsFirstPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ImageView> pages = new ArrayList<>();
        // Eight pages, each at least 2000 px tall, so only part of the list is laid out at a time.
        for (int i = 0; i < 8; i++) {
            ImageView page = new ImageView(activity);
            page.setMinimumHeight(2000);
            pages.add(page);
        }
        // the rendered pages in a list, each taller than the screen
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new PdfViewAdapter(pages));
        shadowOf(Looper.getMainLooper()).idle();

        // Scrolls one position at a time down to the last page, draining the looper after each
        // step so layout and recycling run.
        for (int i = 1; i < pages.size(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Then walks back up to position 0 in the same way.
        for (int i = pages.size() - 2; i >= 0; i--) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the round trip the first page is attached again, and its parent holds exactly one
        // child.
        assertEquals(1, ((ViewGroup) pages.get(0).getParent()).getChildCount());
    }
}
