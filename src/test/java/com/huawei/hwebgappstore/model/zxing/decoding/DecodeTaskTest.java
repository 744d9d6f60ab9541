/*
 * Encodes text into QR and Code 128 bitmaps with ZXing's MultiFormatWriter, then checks both of
 * DecodeTask's paths. One is the static decode on a bitmap. The other is ImageDecodeTask, which
 * reads a picture file path and reports through a ScanResultCallback. That task is asynchronous,
 * so pick writes the picture to a temporary PNG, starts the task and pumps the main looper until
 * the callback fires or 30 s pass. Native graphics mode makes pixels and PNG compression real, so
 * the decoder sees actual black and white modules.
 */
package com.huawei.hwebgappstore.model.zxing.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The scanner's decoding on the ZXing core: a QR code and a bar code read back with their format
 * (which decides between the product, certificate and channel pages), from a bitmap and from a
 * picked picture file; a picture without a code reads as nothing, handed on as an empty text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeTaskTest {

    @Test
    public void codesReadBackWithTheirFormat() throws Exception {
        // A 300x300 QR code; text containing a comma reads back whole, and the format stays
        // QR_CODE.
        Result certificate = DecodeTask.decode(code("AUTH-2024-001,Example Partner", BarcodeFormat.QR_CODE, 300, 300));
        // A wide, short Code 128 strip; its format must come back as CODE_128, not QR_CODE.
        Result product = DecodeTask.decode(code("2102310QGN10K5000123", BarcodeFormat.CODE_128, 400, 120));

        assertEquals("AUTH-2024-001,Example Partner", certificate.getText());
        assertEquals(BarcodeFormat.QR_CODE, certificate.getBarcodeFormat());
        assertEquals("2102310QGN10K5000123", product.getText());
        assertEquals(BarcodeFormat.CODE_128, product.getBarcodeFormat());
    }

    @Test
    public void aPickedPictureIsReadAndAPictureWithoutCodeIsHandedOnAsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // All white, so there is no finder pattern or bar to find.
        blank.eraseColor(Color.WHITE);
        // The bitmap path returns null when nothing is found.
        assertNull(DecodeTask.decode(blank));

        assertEquals("CHANNEL-77", pick(activity, code("CHANNEL-77", BarcodeFormat.QR_CODE, 240, 240)).getText());
        // Unlike the bitmap path, the file path still calls back, with a Result whose text is
        // empty, so pick returns non-null here.
        assertEquals("", pick(activity, blank).getText());
    }

    /**
     * Returns the Result the callback received, or null if none arrived before the deadline.
     */
    private static Result pick(Activity activity, Bitmap picture) throws Exception {
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file holds the bitmap pixel for pixel; the quality argument
            // of 100 is ignored for PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the anonymous callback store its result, since a captured local
        // must be effectively final.
        final Result[] found = new Result[1];
        new DecodeTask.ImageDecodeTask(activity, new ScanResultCallback() {
            @Override
            public void onScanResult(Result result, Bitmap barcode) {
                found[0] = result;
            }

            @Override
            public void drawViewfinder() {
            }

            @Override
            public boolean isAdded() {
                return true;
            }
        }).execute(file.getPath());
        // The 30 s deadline keeps the loop from hanging if the task never calls back.
        long end = System.currentTimeMillis() + 30000;
        while (found[0] == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs whatever result the task has posted there; the short
            // sleep gives the background decoding time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return found[0];
    }

    /**
     * The code of this text and format drawn black on white (also the scanner page's test pictures).
     */
    public static Bitmap code(String text, BarcodeFormat format, int width, int height) throws Exception {
        // The bitmap takes the matrix's own width and height, which can exceed the requested ones
        // when the code needs more room.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // A set module is drawn black and every other pixel white, giving the decoder full
                // contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
