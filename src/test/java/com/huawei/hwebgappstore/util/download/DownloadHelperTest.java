package com.huawei.hwebgappstore.util.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

import com.huawei.hwebgappstore.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The new version's package: it is handed to the system download manager for Downloads/ebgapp.apk
 * with its id kept for the completion broadcast, and a package not signed with the maker's
 * certificate is refused by CompatChecker.verifyApk, so no installer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void thePackageGoesToTheDownloadManagerUnderItsFixedName() {
        DownloadHelper.startDownload(application, "http://127.0.0.1:1/files/app-1.1.apk", "00ff");

        long id = PreferenceUtil.getLong(application, "downloadId", -1L);
        DownloadManager.Request request = shadowOf((DownloadManager) application
                .getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals("http://127.0.0.1:1/files/app-1.1.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/ebgapp.apk"));
    }

    @Test
    public void aPackageNotSignedByTheMakerIsNotOfferedForInstall() throws Exception {
        File apk = new File(application.getFilesDir(), "ebgapp.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K', 3, 4, 0, 0});
        }

        DownloadHelper.installApk(application, apk.getPath());

        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
