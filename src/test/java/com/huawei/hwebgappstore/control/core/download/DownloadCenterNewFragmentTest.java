package com.huawei.hwebgappstore.control.core.download;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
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

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void finishedFilesAreListedOpenedByTypeAndDeleted() throws Exception {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        File folder = new File(SCTApplication.cacheDirPath + "/EBG/download");
        folder.mkdirs();
        File brochure = new File(folder, "Router brochure.pdf");
        Files.write(brochure.toPath(), "%PDF-1.4 router".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "Switch datasheet.pdf.hw").toPath(), new byte[] {1});
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");

        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.setFragmentItem(3, false);
        waitFor(() -> home.findViewById(R.id.setting_downloadcenter_ll) != null);
        home.findViewById(R.id.setting_downloadcenter_ll).performClick();
        waitFor(() -> home.findViewById(R.id.downloaded_rv) != null);
        home.findViewById(R.id.downloaded_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The unfinished ".hw" part is not offered.
        RecyclerView files = home.findViewById(R.id.downloaded_rv);
        assertEquals(1, files.getAdapter().getItemCount());
        View row = row(files, 0);
        row.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());

        row.performLongClick();
        row(files, 0).performClick();
        View page = files;
        while (page.findViewById(R.id.delete_tv) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.delete_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(brochure.exists());
        assertEquals(0, files.getAdapter().getItemCount());
    }

    /**
     * The clickable root of a bound row of the list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.root_downloaded_item_view);
    }
}
