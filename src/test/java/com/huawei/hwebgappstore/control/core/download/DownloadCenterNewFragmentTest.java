/*
 * Drives the download centre end to end under Robolectric. It seeds the download folder with a
 * finished PDF and an unfinished '.hw' part, signs in through the test server and opens the centre
 * from the me tab. It then checks the listed rows, the viewer intent a tap starts, and deletion in
 * edit mode, waiting for each page or view to appear before tapping it.
 */
package com.huawei.hwebgappstore.control.core.download;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterJobsTest;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendRule;

/**
 * The download centre opened from the me tab: it lists the finished files of the download folder,
 * opens one in the viewer of its type and deletes the ones chosen in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterNewFragmentTest {

    /**
     * Runs the test server for this test; the sign-in below goes through it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void finishedFilesAreListedOpenedByTypeAndDeleted() throws Exception {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        // The folder the centre reads, under the app's cache directory; mkdirs simply returns
        // false if it already exists.
        File folder = new File(SCTApplication.cacheDirPath + "/EBG/download");
        folder.mkdirs();
        File brochure = new File(folder, "Router brochure.pdf");
        // A small file with a .pdf name; the viewer intent's type is later checked against the
        // mapping set below for this extension.
        Files.write(brochure.toPath(), "%PDF-1.4 router".getBytes(StandardCharsets.UTF_8));
        // One byte under a '.pdf.hw' name: the list must leave it out, which the count of 1 below
        // checks.
        Files.write(new File(folder, "Switch datasheet.pdf.hw").toPath(), new byte[] {1});
        // Robolectric's MimeTypeMap starts with no extensions, so without this mapping the opened
        // intent would carry no 'application/pdf' type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");

        // setup() runs create, start and resume; idling the main looper then drains what those
        // posted.
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 3 selects the me tab, where the download centre entry is.
        home.setFragmentItem(3, false);
        HomeTestSupport.tap(DataCenterJobsTest.whenShown(() -> home.findViewById(R.id.setting_downloadcenter_ll)));
        waitFor(() -> home.findViewById(R.id.downloaded_rv) != null);
        // downloaded_ll switches the page to the finished-files list; the recycler is read only
        // after waitFor has seen it.
        HomeTestSupport.tap(DataCenterJobsTest.whenShown(() -> home.findViewById(R.id.downloaded_ll)));

        // The unfinished ".hw" part is not offered.
        RecyclerView files = home.findViewById(R.id.downloaded_rv);
        assertEquals(1, files.getAdapter().getItemCount());
        View row = DataCenterJobsTest.shownRow(files, 0);
        assertEquals("Router brochure.pdf", HomeTestSupport.shown((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        HomeTestSupport.tap(row);
        // Tapping the row starts a viewer activity, which the shadow records instead of launching.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());

        // A long press enters edit mode, so the following tap selects the row instead of opening
        // it.
        row.performLongClick();
        HomeTestSupport.tap(DataCenterJobsTest.shownRow(files, 0));
        View page = files;
        // The delete button sits outside the recycler, so the loop climbs parent views until one
        // contains delete_tv.
        while (page.findViewById(R.id.delete_tv) == null) {
            page = (View) page.getParent();
        }
        // Copied into a final local so the lambda below can capture it, since page is reassigned
        // in the loop.
        View bar = page;
        HomeTestSupport.tap(DataCenterJobsTest.whenShown(() -> bar.findViewById(R.id.delete_tv)));
        // Deleting removes the file from disk and its row from the adapter.
        assertFalse(brochure.exists());
        assertEquals(0, files.getAdapter().getItemCount());
    }
}
