/*
 * Writes small PNG pages into a temporary doc/images folder and starts GalleryThumbActivity with
 * the doc folder as imagesPath. It then inspects the first child of its CoverFlowView, whose
 * children are the page covers. One test taps a cover and reads the result the activity finishes
 * with. The other shows that a file name without a page number is still listed.
 */
package com.huawei.hwebgappstore.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Page thumbnails of a previewed document: the pages of the folder are shown in page-number order
 * and tapping one returns result code 2 with its page.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryThumbActivityTest {

    /**
     * Each test gets a fresh folder, removed afterwards, so page files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappedPageIsReturned() throws IOException {
        // The activity is given doc, while the pages sit in doc/images beneath it.
        File images = folder.newFolder("doc", "images");
        // The pages are written out of order, with 10 before 2, so a plain text sort (1, 10, 2)
        // would differ from the page-number order expected.
        for (int page : new int[]{10, 2, 1}) {
            try (FileOutputStream out = new FileOutputStream(new File(images, "page_" + page + ".png"))) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent intent = new Intent().putExtra("imagesPath", new File(folder.getRoot(), "doc").getPath())
                .putExtra("currentPage", 0);
        ActivityController<GalleryThumbActivity> controller =
                Robolectric.buildActivity(GalleryThumbActivity.class, intent).setup();
        // Idled after setup, so work posted during start-up has run before the covers are counted.
        shadowOf(Looper.getMainLooper()).idle();
        GalleryThumbActivity activity = controller.get();
        CoverFlowView coverFlow = activity.findViewById(R.id.coverflow);
        ViewGroup row = (ViewGroup) coverFlow.getChildAt(0);
        // Three files give three covers in the row.
        assertEquals(3, row.getChildCount());

        // Sorted by page number: 1, 2, 10; the last cover is page index 2.
        row.getChildAt(2).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadow.getResultCode());
        // choosePage is the zero-based index in sorted order, so page_10.png, the third cover, is
        // returned as 2, matching the result code.
        assertEquals(2, shadow.getResultIntent().getIntExtra("choosePage", -1));
    }

    @Test
    public void fileWithoutAPageNumberStillOpens() throws IOException {
        File images = folder.newFolder("doc", "images");
        // cover.png has no page number and sits between numbered files; opening must not fail on
        // it.
        for (String name : new String[]{"page_2.png", "cover.png", "page_1.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(images, name))) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // No currentPage extra is given here, so the activity must start without it.
        Intent intent = new Intent().putExtra("imagesPath", new File(folder.getRoot(), "doc").getPath());
        GalleryThumbActivity activity = Robolectric.buildActivity(GalleryThumbActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CoverFlowView coverFlow = activity.findViewById(R.id.coverflow);
        // All three files are shown, the unnumbered one included.
        assertEquals(3, ((ViewGroup) coverFlow.getChildAt(0)).getChildCount());
    }
}
