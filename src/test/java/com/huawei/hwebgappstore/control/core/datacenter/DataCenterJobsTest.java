/*
 * Runs the data centre hub end to end for a signed-in user. Each test starts from setUp, which
 * builds the home activity, opens the hub and waits until the catalogue tabs and recommended list
 * hold rows. Tests drive the hub only through taps, drags, pulls and waits on the main looper.
 * They check results in three places: the laid-out views, the backend rule's store lists
 * (dcCollects, dcGrades, dcComments) and the local database through CommonDataDao and EcatalogDao.
 * The public static helpers search or wait on view trees. The shared state is the home field,
 * which tearDown uses to stop downloads, and the static SCTApplication.cacheDirPath that one test
 * resets.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.CloudItemHolder;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.startup.StartupHelper;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import android.webkit.MimeTypeMap;

import com.huawei.hwebgappstore.control.core.datacenter.adapters.DataCenterViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendRule;

/**
 * The data centre as a signed-in user opens it from the home screen (StartupHelper.openDataCenter),
 * against the replacement backend's seed catalogue and documents. What a test taps or reads is shown
 * with a size on the laid-out window.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterJobsTest {

    /**
     * Each test runs against this rule's backend. Seeds are added through HomeTestSupport.add
     * before the screens ask for them, and what the app sends is read back through
     * backend.store().
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Built in setUp before every test and used by tearDown. Any field left null here would make
     * tearDown's stopAll fail.
     */
    private MainActivityHome home;

    @Before
    public void setUp() throws Exception {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        // setup() takes the activity through its start to a resumed state. idle() then runs what
        // the start posted to the main looper, before the hub is opened.
        home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for both the "Switches" tab text and a recommended list with rows.
        // recommendedList() returns null until the recommend view is in the window, so it is
        // checked before its adapter.
        StartupHelper.openDataCenter(home);
        waitFor(() -> findText(home, "Switches") != null && recommendedList() != null
            && recommendedList().getAdapter().getCount() > 0);
    }

    /**
     * Depth-first, pre-order search that tests the view itself first, then each child in index
     * order. It returns the first match or null when there is none. For example, find(frame,
     * ListView.class) returns the first ListView under frame, even if a later sibling holds
     * another one.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null while no DataCenterRecommendCatalogView is attached. Otherwise it returns the
     * first ListView inside that view.
     */
    private ListView recommendedList() {
        DataCenterRecommendCatalogView recommend = find(home.getWindow().getDecorView(),
            DataCenterRecommendCatalogView.class);
        return recommend == null ? null : find(recommend, ListView.class);
    }

    /**
     * The cloud page container holds the list of a catalogue's documents, and also the list of the
     * downloads tab once that tab is chosen. The method returns null before the container exists.
     */
    private ListView cloudList() {
        View frame = home.findViewById(R.id.fl_container_page_cloud);
        return frame == null ? null : find(frame, ListView.class);
    }

    /**
     * The recommended list's row at this position, waited for until it is laid out and shown.
     */
    private CloudItemHolder recommendedRow(int position) throws InterruptedException {
        return laidOutRow(recommendedList(), position);
    }

    /**
     * The holder of the row the list shows at this position on the laid-out window, the row shown
     * with a size.
     */
    @SuppressWarnings("unchecked")
    public static <T> T laidOutRow(ListView list, int position) throws InterruptedException {
        // A ListView keeps child views only for the rows on screen, so the child index is the
        // position less the first visible position. For example, with row 3 first on screen,
        // position 5 is child 2. The wait lasts until that many children exist.
        HomeTestSupport.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        // The row's tag is its holder. The unchecked cast hands back whichever holder type the
        // caller assigns to, CloudItemHolder or DataCenterViewHolder.
        return (T) HomeTestSupport.shown(list.getChildAt(position - list.getFirstVisiblePosition())).getTag();
    }

    @After
    public void tearDown() {
        // Stops every download through the same manager instance the hub uses. This keeps a
        // download a test started from running on after the test ends.
        DownloadManager.getInstance(home).stopAll(true);
    }

    @Test
    public void catalogueTabsSubCataloguesAndRecommendedMaterialComeFromTheServer() throws Exception {
        // All three tabs (cloud, downloads and folders) must be laid out and shown.
        for (int tab : new int[] {R.id.data_center_cloud_tv, R.id.data_center_download_tv, R.id.data_center_folder_tv}) {
            HomeTestSupport.shown(home.findViewById(tab));
        }
        HomeTestSupport.tapText(home, "Routers");
        // Tapping "Routers" moves the hub's CustomerViewPager to page 1.
        assertEquals(1, find(home.getWindow().getDecorView(), com.huawei.hwebgappstore.view.custom.CustomerViewPager.class).getCurrentItem());
        HomeTestSupport.shown(findText(home, "Access routers"));
        // The recommended list now holds the one recommended item of the Routers catalogue.
        assertEquals(1, recommendedList().getAdapter().getCount());
        assertEquals("Access router brochure", HomeTestSupport.shown(recommendedRow(0).getTitleText()).getText().toString());
    }

    @Test
    public void catalogueDocumentsNarrowedByTheFilterDrawer() throws Exception {
        // Adds a pptx document to catalogue 130101, so "Access routers" lists two documents: the
        // seeded one and this one.
        HomeTestSupport.add(backend, "dcDocuments", "{\"dDocName\": \"DC0003_EBG_3\", \"dDocTitle\": \"Access router slides\","
            + " \"docId\": \"F0003\", \"categary\": \"1301,130101\", \"catalogueId\": \"130101\", \"fileType\": \"pptx\","
            + " \"attr1\": \"0.01\", \"isDownload\": \"Y\", \"language\": \"en\"}");
        HomeTestSupport.tapText(home, "Access routers");
        // cloudList() is null until the catalogue page is in the window, so that check comes
        // first.
        waitFor(() -> cloudList() != null && cloudList().getAdapter().getCount() == 2);

        // The filter panel is the hub's right-hand drawer: hidden beside the list until its button opens it.
        View drawer = home.getDrawerLayout().getChildAt(1);
        // The drawer is closed before the filter button is tapped.
        assertTrue(!drawer.isShown());
        // whenShown waits until the filter button is shown with a height, so the tap lands on a
        // laid-out view.
        HomeTestSupport.tap(whenShown(() -> home.findViewById(R.id.iv_screening)));
        HomeTestSupport.waitForDrawer(home, true);
        // The document list stays shown beside the open drawer.
        HomeTestSupport.shown(cloudList());
        android.widget.ExpandableListView groups = home.findViewById(R.id.data_center_screening_lv);
        // The filter offers two groups of choices.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        HomeTestSupport.waitFor(() -> findText(drawer, "PPTX") != null);
        // Choosing PPTX and confirming closes the drawer. The list narrows to the one pptx
        // document added above.
        HomeTestSupport.tap(findText(drawer, "PPTX"));
        HomeTestSupport.tap(drawer.findViewById(R.id.data_center_screening_ok_btn));
        HomeTestSupport.waitForDrawer(home, false);
        waitFor(() -> cloudList().getAdapter().getCount() == 1);
        CloudItemHolder row = laidOutRow(cloudList(), 0);
        assertEquals("Access router slides", HomeTestSupport.shown(row.getTitleText()).getText().toString());
    }

    @Test
    public void searchSuggestsAssociativeWordsAndListsTheChosenOnesDocuments() throws Exception {
        // Opening search adds the search fragment under the tag "DataSearchFragment".
        HomeTestSupport.tap(home.findViewById(R.id.iv_search));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DataSearchFragment") != null);
        View search = home.getSupportFragmentManager().findFragmentByTag("DataSearchFragment").getView();
        ((android.widget.EditText) whenShown(() -> search.findViewById(R.id.edit_search_record))).setText("router");
        // Typing "router" fills the associative word list, and the test waits for exactly one
        // suggestion.
        RecyclerView words = search.findViewById(R.id.rv_associative_word);
        waitFor(() -> words.getAdapter() != null && words.getAdapter().getItemCount() == 1);
        View word = shownRow(words, 0);
        assertTrue(texts(word).contains("Access router brochure"));
        // Taps the first TextView in the suggestion row, which is the first one that find's
        // pre-order search reaches.
        HomeTestSupport.tap(find(word, android.widget.TextView.class));

        // The chosen word opens the result fragment. Its list holds the one matching document.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DataCenterSearchResultFragment") != null);
        View results = home.getSupportFragmentManager().findFragmentByTag("DataCenterSearchResultFragment").getView();
        ListView list = results.findViewById(R.id.listview_search_record);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        CloudItemHolder found = laidOutRow(list, 0);
        assertEquals("Access router brochure", HomeTestSupport.shown(found.getTitleText()).getText().toString());
    }

    @Test
    public void downloadedDocumentEndsOnDiskAndInTheDownloadsTab() throws Exception {
        HomeTestSupport.tapText(home, "Access routers");
        waitFor(() -> cloudList() != null && cloudList().getAdapter().getCount() == 1);
        // Tapping the download frame of the catalogue's only document starts the download flow.
        HomeTestSupport.tap(((CloudItemHolder) laidOutRow(cloudList(), 0)).getDownloadFrame());
        // Off Wi-Fi the download is confirmed first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        // bound again meanwhile (as when another download starts), the row shows the size the server gave
        View again = cloudList().getAdapter().getView(0, null, cloudList());
        assertEquals("0.01M", ((CloudItemHolder) again.getTag()).getSizeText().getText().toString());
        HomeTestSupport.tap(whenShown(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok)));

        // The download lands under the cache folder in /EBG/download/dataCenter/, then the current
        // user's name and the document's docId. The file is named by the document's title with the
        // .pdf extension.
        File file = new File(SCTApplication.cacheDirPath + "/EBG/download/dataCenter/" + CatalogStore.getCurrentUserName()
            + "/F0001", "Access router brochure.pdf");
        CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(home));
        // The download record for the document is looked up by its dDocName. The test waits until
        // the record exists and its getValueNum3 reads 5 before it reads the file.
        waitFor(() -> dao.findOneDownloadById("DC0001_EBG_1") != null
            && dao.findOneDownloadById("DC0001_EBG_1").getValueNum3() == 5);
        // The file holds exactly the bytes the backend served for the seeded document.
        assertEquals("%PDF-1.4 access router brochure", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // On the downloads tab, the same container lists the downloaded document with a
        // DataCenterViewHolder row.
        HomeTestSupport.tap(home.findViewById(R.id.data_center_download_ll));
        waitFor(() -> cloudList() != null && cloudList().getAdapter().getCount() == 1);
        DataCenterViewHolder downloaded = laidOutRow(cloudList(), 0);
        assertEquals("Access router brochure", HomeTestSupport.shown(downloaded.getTitleText()).getText().toString());
    }

    @Test
    public void collectedDocumentAndNewFolderAreUploadedToTheServer() throws Exception {
        // Leaves one document collected in the default folder and an empty "Partners" folder on
        // the folders tab.
        collectIntoNewFolder("Partners");

        // Upload asks for confirmation first, and the dialog's OK starts it.
        HomeTestSupport.tap(home.findViewById(R.id.iv_upload));
        HomeTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        // The default folder goes by its stored name.
        waitFor(() -> backend.store().list("dcCollects").size() == 2);
        // Entries are gathered as "folder/docName" strings in a set, so their order in the store
        // does not matter.
        java.util.Set<String> saved = new java.util.HashSet<>();
        for (JsonElement entry : backend.store().list("dcCollects")) {
            saved.add(entry.getAsJsonObject().get("folderName").getAsString() + "/"
                + entry.getAsJsonObject().get("docName").getAsString());
        }
        // The default folder is saved under its stored name, not the "Default Folder" text the
        // list shows. The new folder carries no document, so its entry ends in "/".
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("默认文件夹/DC0001_EBG_1",
            "Partners/")), saved);
    }

    /**
     * Collects the catalogue's document into the default folder with its row's star, then adds a
     * folder of this name on the folders tab; returns the folders tab's list.
     */
    private RecyclerView collectIntoNewFolder(String name) throws Exception {
        // Opens the catalogue whose only document is then collected by tapping its row's star
        // icon.
        HomeTestSupport.tapText(home, "Access routers");
        waitFor(() -> cloudList() != null && cloudList().getAdapter().getCount() == 1);
        HomeTestSupport.tap(((CloudItemHolder) laidOutRow(cloudList(), 0)).getStartIcon());

        // The folders tab lists the default folder and, after it, a row for adding a folder.
        HomeTestSupport.tap(home.findViewById(R.id.data_center_folder_ll));
        RecyclerView folders = home.findViewById(R.id.rv_collect_folder_page_collect);
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 2);
        assertTrue(texts(shownRow(folders, 0)).contains("Default Folder"));
        // The add-folder row at position 1 opens the naming dialog. The name is typed once the
        // field is shown.
        HomeTestSupport.tap(shownRow(folders, 1).findViewById(R.id.p_add_folder_layout));
        android.app.Dialog naming = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) whenShown(() -> naming.findViewById(R.id.m_edit_editname))).setText(name);
        HomeTestSupport.tap(naming.findViewById(R.id.m_edit_dialog_ok));
        // After OK the list holds three items: the default folder, the new folder and the
        // add-folder row.
        assertEquals(3, folders.getAdapter().getItemCount());
        return folders;
    }

    @Test
    public void previewPageGradesADocumentOnce() throws Exception {
        // Opens the preview of the first recommended document, whose page posts its bridge
        // messages through EventBus.
        openPreview();
        // The page's grade button: the document's graded state is asked first, then the dialog.
        postFromPage(2);
        // The wait lasts until the latest dialog is the grading one, which is recognised by its
        // third score level.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
            && ShadowDialog.getLatestDialog().findViewById(R.id.download_score_lv3_iv) != null);
        android.app.Dialog grading = ShadowDialog.getLatestDialog();
        // Picking level 3 and confirming sends one grade of "3" to the backend.
        HomeTestSupport.tap(whenShown(() -> grading.findViewById(R.id.download_score_lv3_iv)));
        HomeTestSupport.tap(grading.findViewById(R.id.download_dialog_ok));
        waitFor(() -> backend.store().list("dcGrades").size() == 1);
        assertEquals("3", backend.store().list("dcGrades").get(0).getAsJsonObject().get("grade").getAsString());

        // Graded already: the server says so and no dialog opens again.
        int shown = ShadowDialog.getShownDialogs().size();
        // The second request must open no dialog. With nothing to wait for, the test idles the
        // main looper and sleeps 20 times for 50 ms each, which gives the reply about a second to
        // arrive.
        postFromPage(2);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // No dialog was shown since the count was taken, and the earlier grading dialog is closed.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(!grading.isShowing());
    }

    @Test
    public void downloadedCataloguePackageOpensItsPagesInThePicturePreview() throws Exception {
        // A process has one cache folder, and the data centre fixed its folders when its class was
        // first used (by an earlier test of this run, whose cache folder was another).
        SCTApplication.cacheDirPath = DataCenterFragment.DATA_CENTER_DIR.substring(0,
            DataCenterFragment.DATA_CENTER_DIR.length() - "/EBG/download/dataCenter".length());
        // Stops any download still running before the package is seeded and downloaded.
        DownloadManager.getInstance(home).stopAll(true);
        // Builds a zip with one pdf and two images under images/. Each entry's content is its own
        // name.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[] {"Catalogue.pdf", "images/page1.jpg", "images/page2.jpg"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // The backend serves this zip, base64-encoded in the store, for the file id F0005.
        HomeTestSupport.add(backend, "dcFiles", "{\"down\": \"F0005\", \"fileName\": \"F0005.zip\","
            + " \"contentType\": \"application/zip\", \"encoding\": \"base64\", \"content\": \""
            + Base64.getEncoder().encodeToString(zip.toByteArray()) + "\"}");
        // The address is built on backend.url(). It serves as the document's web, preview and
        // download URL, with down=F0005 selecting the zip seeded above.
        String address = backend.url() + "/mcloud/umag/ProxyForDownLoad/ebgapp_service_download/download?dlType=maket&down=F0005";
        // The document's download entry has supportgallery 1, and that is the document opened
        // later in the picture preview.
        HomeTestSupport.add(backend, "dcDocuments", "{\"dDocName\": \"DC0005_EBG_5\", \"dDocTitle\": \"Router catalogue\","
            + " \"docId\": \"F0005\", \"categary\": \"1301,130101\", \"catalogueId\": \"130101\", \"fileType\": \"pdf\","
            + " \"attr1\": \"0.01\", \"isDownload\": \"Y\", \"language\": \"en\", \"webURL\": \"" + address + "\","
            + " \"previewUrl\": \"" + address + "\", \"downloadFiles\": [{\"fileName\": \"Router catalogue\","
            + " \"fileSize\": \"0.01MB\", \"filetype\": \"pdf\", \"isEditable\": \"N\", \"supportgallery\": 1,"
            + " \"fileUrl\": \"" + address + "\"}]}");
        // Maps the pdf extension to application/pdf in the shadow MimeTypeMap, so lookups by
        // extension find the type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        HomeTestSupport.tapText(home, "Access routers");
        waitFor(() -> cloudList() != null && cloudList().getAdapter().getCount() == 2);
        ListView list = cloudList();
        // The two rows of "Access routers" may come in either order, so the position is taken from
        // the first row's title.
        int position = "Router catalogue".equals(((CloudItemHolder) list.getAdapter().getView(0, null, list).getTag())
            .getTitleText().getText().toString()) ? 0 : 1;
        ((CloudItemHolder) list.getAdapter().getView(position, null, list).getTag()).getDownloadFrame().performClick();
        // The download is confirmed through the same OK dialog as in the single-document download
        // test, and the test waits on the same record check.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(home));
        waitFor(() -> dao.findOneDownloadById("DC0005_EBG_5") != null
            && dao.findOneDownloadById("DC0005_EBG_5").getValueNum3() == 5);

        // The downloads tab lists the one downloaded package. Its open view starts an activity
        // instead of a fragment.
        home.findViewById(R.id.data_center_download_ll).performClick();
        waitFor(() -> cloudList() != null && cloudList().getAdapter().getCount() == 1);
        ListView downloads = cloudList();
        ((DataCenterViewHolder) downloads.getAdapter().getView(0, null, downloads).getTag()).getOpenFileView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent of the next activity started from home is read back and used to build that
        // activity for real.
        android.content.Intent pictures = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalPicsPreviewActivity.class.getName(), pictures.getComponent().getClassName());
        LocalPicsPreviewActivity preview = Robolectric.buildActivity(LocalPicsPreviewActivity.class, pictures).setup().get();
        // The preview has two pages, one for each image in the zip's images folder. Catalogue.pdf
        // is not a page.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.local_pic_preview_vp))
            .getAdapter().getCount());
    }

    @Test
    public void pictureTappedInThePreviewOpensTheGalleryAtIt() throws Exception {
        openPreview();
        // The preview fragment's web view, whose JavaScript interface named imagePreviewListener
        // the page's script calls.
        android.webkit.WebView page = home.getSupportFragmentManager().findFragmentByTag("PreviewFragment")
            .getView().findViewById(R.id.webview);
        // The page's script calls the bridge with the tapped picture and all of the document's.
        Object bridge = shadowOf(page).getJavascriptInterface("imagePreviewListener");
        // openImage is looked up by its declared signature (int, String[]) and made accessible, so
        // it can be called as the script would call it.
        java.lang.reflect.Method openImage = bridge.getClass().getDeclaredMethod("openImage", int.class, String[].class);
        openImage.setAccessible(true);
        // Index 1 of three pictures is passed, so the gallery must open on the second picture.
        openImage.invoke(bridge, 1, new String[] {backend.url() + "/images/p1.jpg", backend.url() + "/images/p2.jpg",
            backend.url() + "/images/p3.jpg"});
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DataCenterPreviewGalleryFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        View gallery = home.getSupportFragmentManager().findFragmentByTag("DataCenterPreviewGalleryFragment").getView();
        androidx.viewpager.widget.ViewPager pictures = gallery.findViewById(R.id.gallery_viewPager);
        // The gallery pages through all three picture URLs and starts at item 1. Its counter reads
        // "2/3" because the count shown starts at 1.
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
        assertEquals("2/3", ((android.widget.TextView) gallery.findViewById(R.id.page_tv)).getText().toString());
    }

    @Test
    public void catalogueDocumentsComeTwelveAPageAndPullingUpLoadsTheNext() throws Exception {
        // Adds twelve documents, i = 10 to 21, named DC0110_EBG_10 to DC0121_EBG_21. With the
        // seeded one the catalogue holds 13, so the first page of 12 leaves one for the next page.
        for (int i = 10; i < 22; i++) {
            HomeTestSupport.add(backend, "dcDocuments", "{\"dDocName\": \"DC01" + i + "_EBG_" + i + "\", \"dDocTitle\":"
                + " \"Router note " + i + "\", \"docId\": \"F01" + i + "\", \"categary\": \"1301,130101\","
                + " \"catalogueId\": \"130101\", \"fileType\": \"pdf\", \"attr1\": \"0.01\", \"language\": \"en\"}");
        }
        HomeTestSupport.tapText(home, "Access routers");
        waitFor(() -> cloudList() != null && cloudList().getAdapter().getCount() == 12);

        ListView list = cloudList();
        // The pull-to-refresh layout wrapping the list must be shown before it is dragged.
        View refresh = HomeTestSupport.shown(home.findViewById(R.id.ecatalog_pull_to_refresh_layout));
        // Waits until the first row is laid out, so the list has a height to scroll.
        laidOutRow(list, 0);

        // Above the last row an upward drag scrolls the list and loads nothing.
        HomeTestSupport.pull(refresh, refresh.getHeight() * 0.9f, refresh.getHeight() * 0.1f);
        // HomeTestSupport.run lets the drag from 90% up to 10% of the layout's height settle
        // before the list is read.
        HomeTestSupport.run(500);
        // The drag scrolled the list and loaded no more rows.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(12, list.getAdapter().getCount());

        // At the last row the user pulls the list's footer up and releases it.
        list.setSelection(11);
        // With row 11 laid out, the list is at its last row. The same upward pull now loads the
        // next page.
        laidOutRow(list, 11);
        HomeTestSupport.pull(refresh, refresh.getHeight() * 0.9f, refresh.getHeight() * 0.1f);
        // The second page adds the 13th document, and row 12 is then shown with its title.
        waitFor(() -> list.getAdapter().getCount() == 13);
        list.setSelection(12);
        HomeTestSupport.shown(((CloudItemHolder) laidOutRow(list, 12)).getTitleText());
    }

    @Test
    public void folderOpensWithItsDocumentWhichIsDraggedToAnotherFolderThatIsThenDeleted() throws Exception {
        RecyclerView folders = collectIntoNewFolder("Partners");
        // The default folder's row counts the one document collected into it.
        assertTrue("the folder shows its count", texts(shownRow(folders, 0)).contains("Files: 1"));

        // Tapping the folder's normal area opens its detail. The detail's list lives in a cloud
        // container of its own.
        HomeTestSupport.tap(shownRow(folders, 0).findViewById(R.id.p_collect_page_normal));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CollectDetailFragment") != null);
        View detail = home.getSupportFragmentManager().findFragmentByTag("CollectDetailFragment").getView();
        ListView documents = find(detail.findViewById(R.id.fl_container_page_cloud), ListView.class);
        waitFor(() -> documents.getAdapter().getCount() == 1);
        assertTrue(texts(HomeTestSupport.shown(documents)).contains("Access router brochure"));
        laidOutRow(documents, 0);

        // The manage button opens the move screen, which shows a one-time hint first.
        HomeTestSupport.tap(whenShown(() -> detail.findViewById(R.id.tv_manage_data_center_collect_detail)));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("MManagerCollectFileFragment") != null);
        View manage = home.getSupportFragmentManager().findFragmentByTag("MManagerCollectFileFragment").getView();
        // A first visit shows how to move documents; its button closes the hint.
        HomeTestSupport.tap(whenShown(() -> manage.findViewById(R.id.me_know_new_version)));
        // The folders appear on one list and the chosen folder's documents on the other. There are
        // two folders here, since this screen has no add-folder row.
        RecyclerView managedFolders = manage.findViewById(R.id.m_manager_main_recycler);
        RecyclerView managedDocuments = manage.findViewById(R.id.m_manager_sub_recycler);
        waitFor(() -> managedDocuments.getAdapter() != null && managedDocuments.getAdapter().getItemCount() == 1);
        assertEquals(2, managedFolders.getAdapter().getItemCount());
        View document = shownRow(managedDocuments, 0);
        assertTrue(texts(document).contains("Access router brochure"));

        // The document is held, dragged and dropped on the other folder.
        document.performLongClick();
        // Partners is folder row 1. It gets DRAG_STARTED first and then a DROP at its centre, both
        // carrying the document row as local state.
        View partners = shownRow(managedFolders, 1);
        partners.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
            .setLocalState(document).build());
        partners.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(document)
            .setX(partners.getWidth() / 2f).setY(partners.getHeight() / 2f).build());
        // The move is done once the document list shows its no-data view (the default folder is
        // empty now) and the Partners row reads "Files: 1".
        HomeTestSupport.waitFor(() -> manage.findViewById(R.id.m_manager_no_data_view).getHeight() > 0
            && texts(managedFolders.getLayoutManager().findViewByPosition(1)).contains("Files: 1"));
        HomeTestSupport.shown(manage.findViewById(R.id.m_manager_no_data_view));
        shownRow(managedFolders, 1);
        EcatalogDao collected = new EcatalogDao(DatabaseManager.getInstance(home), 2);
        // The database has the document collected in Partners and no longer in the default folder.
        assertTrue(collected.isCurrentFileCollected("DC0001_EBG_1", "Partners"));
        assertTrue(!collected.isCurrentFileCollected("DC0001_EBG_1", "Default Folder"));

        // Back on the folders tab, the other folder is chosen in edit mode and deleted.
        home.onBackPressed();
        // The two backs leave the move screen and then the folder detail, which returns to the
        // folders tab.
        home.onBackPressed();
        HomeTestSupport.waitFor(folders::isShown);
        // the folders' counts are those after the move (the hub's page shown again resumes the tab)
        HomeTestSupport.waitFor(() -> texts(folders.getLayoutManager().findViewByPosition(0)).contains("Files: 0"));
        // After the move Partners counts the document, and the default folder's row counts none.
        assertTrue(texts(shownRow(folders, 1)).contains("Files: 1"));
        // In edit mode Partners is checked, deleted and confirmed. The test then waits until the
        // stored folder list no longer has it.
        HomeTestSupport.tap(home.findViewById(R.id.iv_edit));
        HomeTestSupport.tap(shownRow(folders, 1).findViewById(R.id.p_collect_item_check));
        HomeTestSupport.tap(home.findViewById(R.id.tv_delete_page_collect));
        HomeTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        HomeTestSupport.waitFor(() -> !collected.getDirList(home, "data_center_dir").contains("Partners"));
        // The default folder stays first, and the add-folder row moves up to position 1.
        assertTrue(texts(shownRow(folders, 0)).contains("Default Folder"));
        assertTrue(shownRow(folders, 1).findViewById(R.id.p_add_folder_layout).isShown());
    }

    @Test
    public void previewedDocumentTakesACommentAndAStarGrade() throws Exception {
        // Seeds a comment on DC0001_EBG_1, the document of the first recommended row that
        // openPreview opens.
        HomeTestSupport.add(backend, "dcComments", "{\"docName\": \"DC0001_EBG_1\", \"userName\": \"bob\","
            + " \"nickname\": \"Bob\", \"comment\": \"Clear overview\", \"publishDate\": \"2024-05-02 09:00:00\"}");
        openPreview();
        assertNotNull(findText(home, "Access router brochure"));

        // The preview page's comments button (its JavaScript bridge) opens the comments.
        postFromPage(6);
        // Message code 6 from the page opens the comments. The list shows the one seeded comment.
        RecyclerView list = home.findViewById(R.id.comment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(shownRow(list, 0)).contains("Clear overview"));

        // The new comment and a level-4 grade go out with a single send. The test waits until the
        // backend holds both the grade and the comment text.
        HomeTestSupport.shown((android.widget.EditText) home.findViewById(R.id.comments_content_et)).setText("Useful for partners");
        HomeTestSupport.tap(home.findViewById(R.id.download_score_lv4_iv));
        HomeTestSupport.tap(home.findViewById(R.id.comment_send_bt));
        waitFor(() -> backend.store().list("dcGrades").size() == 1 && has("dcComments", "Useful for partners"));
        JsonObject grade = backend.store().list("dcGrades").get(0).getAsJsonObject();
        assertEquals("4", grade.get("grade").getAsString());
        // The grade is stored under the account that setUp signed in.
        assertEquals("alice", grade.get("account").getAsString());
    }

    @Test
    public void refreshedCommentsShowAReplyOnlyUnderTheCommentItAnswers() throws Exception {
        // This seeded comment carries a reply, and the reply must show under it.
        HomeTestSupport.add(backend, "dcComments", "{\"docName\": \"DC0001_EBG_1\", \"userName\": \"bob\","
            + " \"nickname\": \"Bob\", \"comment\": \"Clear overview\", \"publishDate\": \"2024-05-02 09:00:00\","
            + " \"replier\": \"Editor\", \"reply\": \"Thanks, Bob\", \"replyDate\": \"2024-05-03 10:00:00\"}");
        openPreview();
        postFromPage(6);
        RecyclerView list = home.findViewById(R.id.comment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(shownRow(list, 0)).contains("Thanks, Bob"));

        // a newer comment without a reply comes first once the list is pulled down
        HomeTestSupport.add(backend, "dcComments", "{\"docName\": \"DC0001_EBG_1\", \"userName\": \"bob\","
            + " \"nickname\": \"Bob\", \"comment\": \"Any update?\", \"publishDate\": \"2024-05-04 09:00:00\"}");
        // A downward pull, from y 100 to 700, on the scroll layout around the comment list
        // refreshes it.
        HomeTestSupport.pull(CircleTestSupport.ancestor(list, R.id.home_scrollview_layout), 100, 700);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The newer comment comes first and shows no reply. The reply stays under the comment it
        // answers, now at row 1.
        assertTrue(texts(shownRow(list, 0)).contains("Any update?"));
        assertFalse(texts(shownRow(list, 0)).contains("Thanks, Bob"));
        assertTrue(texts(shownRow(list, 1)).contains("Thanks, Bob"));
    }

    /**
     * The view once the laid-out window shows it with a size.
     */
    public static View whenShown(java.util.function.Supplier<View> view) throws InterruptedException {
        // Waits until the supplier yields a view that is shown and has a height.
        HomeTestSupport.waitFor(() -> view.get() != null && view.get().isShown() && view.get().getHeight() > 0);
        // The supplier is called again, so the caller gets the view current at the end of the
        // wait.
        return view.get();
    }

    /**
     * The row at this position as the list lays it out on the window, shown with a size.
     */
    public static View shownRow(RecyclerView list, int position) throws InterruptedException {
        // Waits until the layout manager has a view bound at this position, then checks it through
        // HomeTestSupport.shown.
        HomeTestSupport.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return HomeTestSupport.shown(list.getLayoutManager().findViewByPosition(position));
    }

    /**
     * The texts of the TextViews under the view, shown or not.
     */
    public static java.util.List<String> texts(View view) {
        // Collects the view's own text first, then its children's texts in index order,
        // depth-first. Hidden views count too.
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private void openPreview() throws InterruptedException {
        // Taps the icon area of the first recommended row. The preview fragment is then found by
        // its tag, and the looper is idled once more so the fragment's view is there.
        HomeTestSupport.tap(recommendedRow(0).getIconLayout());
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("PreviewFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the preview page's JavaScript bridges post for the native page.
     */
    private static void postFromPage(int what) {
        // Takes a Message from the pool and sets only its what code, then posts it on the default
        // EventBus. In these tests code 2 asks for grading and code 6 opens the comments.
        Message message = Message.obtain();
        message.what = what;
        EventBus.getDefault().post(message);
    }

    private boolean has(String list, String comment) {
        // Looks through the store list in order and returns true on the first item whose "comment"
        // text is the one given.
        for (JsonElement item : backend.store().list(list)) {
            if (comment.equals(item.getAsJsonObject().get("comment").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
