/*
 * Opens support-area pages the way their home tiles open them, through ProductsTestSupport, and
 * reads what each web view loaded from Robolectric's shadow. The private open helper chains
 * opening the module, waiting for the web view id and reading the URL from the front page's view.
 * Several tests then work on the same home host. Others call the web view client or the page's
 * JavaScript bridge directly, and some build BaseWebview instances of their own to check timer
 * pausing and download announcements.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/**
 * The web pages of the support area opened from their home tiles: the support robot (24), the
 * auditorium (27), the marketplace (46) and online tools (47), the channel partner policy
 * (17), each loading its address; the robot keeps its own pages in the view and asks before a
 * link of another site leaves for the browser; the social media page (16) switches to the network
 * chosen in its menu; a web view closed while a page stays open leaves that page's timers running;
 * a file a page hands over for download is announced at its size.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportWebPagesTest {
    /**
     * The local backend; its url() forms the download and image addresses given to the web views.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void tilesLoadTheirPages() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        // Tiles 24, 46 and 47 all use the id society_webview, so open reads the URL from the page
        // in front rather than the first match in the activity.
        assertEquals("http://support.vendor.example/eirobot/index5.html?from=app", open(home, 24, R.id.society_webview));
        assertEquals("http://webinar.vendor.example/cn", open(home, 27, R.id.huawei_auditorum_basewebview));
        assertEquals("http://marketplace.vendor.example/?lang=en_US", open(home, 46, R.id.society_webview));
        assertEquals("http://support.vendor.example/onlinetoolsweb/tsrev/en/index.html", open(home, 47, R.id.society_webview));
        assertEquals("http://enterprise.example/en/partner/partner-program", open(home, 17, R.id.forum_detail_webview));
    }

    @Test
    public void robotKeepsItsPagesAndAsksBeforeLeaving() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 24);
        EirobotFragment robot = ProductsTestSupport.waitForPage(home, EirobotFragment.class);
        WebView view = robot.getView().findViewById(R.id.society_webview);

        // Calling shouldOverrideUrlLoading directly acts like a tapped link; an address on the
        // robot's own site is loaded in the same view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://support.vendor.example/eirobot/content-box.html");
        assertEquals("http://support.vendor.example/eirobot/content-box.html", shadowOf(view).getLastLoadedUrl());
        // The robot site's logout address is not loaded, because the last loaded URL is still
        // content-box.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "http://support.vendor.example/eirobot/hLogout.action?indexName=index5.html");
        assertEquals("http://support.vendor.example/eirobot/content-box.html", shadowOf(view).getLastLoadedUrl());

        // A link to another site loads nothing and starts no activity until the user answers.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/story.html");
        assertEquals("http://support.vendor.example/eirobot/content-box.html", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Runs the posted work so the leave dialog is actually shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the leave dialog, also when the hub's start check put its own dialog up after it
        View yes = null;
        // Every shown dialog is searched, and the last one holding the "yes" text wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            View found = CircleTestSupport.findText(shown.getWindow().getDecorView(), home.getString(R.string.yes));
            yes = found != null ? found : yes;
        }
        // The text view found is climbed up to its first clickable ancestor, the view that takes
        // the tap.
        while (!yes.isClickable()) {
            yes = (View) yes.getParent();
        }
        HomeTestSupport.tap(yes);
        // After "yes", the foreign address leaves as an ACTION_VIEW intent carrying that URL as
        // its data.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/story.html", browser.getDataString());
    }

    @Test
    public void closingAWebViewLeavesTheTimersOfThePageStillOpenRunning() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        open(home, 27, R.id.huawei_auditorum_basewebview);
        // JavaScript timers are paused and resumed for all of the app's web views at once
        boolean[] timersRunning = {true};
        // The subclass records whether pauseTimers is called; destroyWebView must not call it, so
        // timersRunning stays true.
        BaseWebview closed = new BaseWebview(home) {
            @Override
            public void pauseTimers() {
                timersRunning[0] = false;
            }
        };
        closed.destroyWebView();
        assertTrue(timersRunning[0]);
        // The closed view itself is still paused.
        assertTrue(shadowOf(closed).wasOnPauseCalled());
    }

    @Test
    public void aFileOfHalfAMegabyteIsAnnouncedAtItsSize() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        BaseWebview page = new BaseWebview(home);
        Announced announced = new Announced();
        EventBus.getDefault().register(announced);
        try {
            // 512 * 1024 = 524288 bytes, which is 524288 / 1048576 = 0.5 MB; the assert expects
            // exactly 0.5 in the "fileSize" float.
            page.onDownloadStart(backend.url() + "/files/guide.pdf", "", "attachment; filename=guide.pdf",
                    "application/pdf", 512 * 1024);
        } finally {
            // Unregistered in finally, so a throwing call does not leave the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(announced);
        }
        // EventBus's default POSTING mode delivers on the posting thread, so the message is
        // already recorded when onDownloadStart returns.
        assertEquals(0.5f, announced.message.getData().getFloat("fileSize"), 0f);
    }

    public static class Announced {
        Message message;

        @Subscribe
        public void onMessage(Message posted) {
            message = posted;
        }
    }

    /**
     * Opens the tile's module, waits until the web view id appears anywhere in the host, then
     * returns the URL of that id within the page in front.
     */
    private static String open(MainActivityHome home, int tile, int webViewId) throws InterruptedException {
        ProductsTestSupport.openModule(home, tile);
        ProductsTestSupport.waitFor(() -> home.findViewById(webViewId) != null);
        return ProductsTestSupport.loadedUrl(ProductsTestSupport.waitForPage(home,
                androidx.fragment.app.Fragment.class).getView(), webViewId);
    }

    @Test
    public void socialMediaSwitchesToTheChosenNetwork() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        assertEquals("http://www.facebook.com/ExampleCompany", open(home, 16, R.id.society_webview));

        // The switch control opens a popup menu of networks, which is read from the latest popup
        // window.
        HomeTestSupport.tap(home.findViewById(R.id.tex_switch_click));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        HomeTestSupport.tap(menu.findViewById(R.id.ll_twitter));
        assertEquals("http://twitter.com/#!/ExampleCo", ProductsTestSupport.loadedUrl(
                ProductsTestSupport.waitForPage(home, SocietyMediaFragent.class).getView(), R.id.society_webview));
        // The bar's label follows the chosen network.
        assertEquals("Twitter", ((TextView) home.findViewById(R.id.tex_switch_socity_media)).getText().toString());
    }

    @Test
    public void pictureTappedInAPageOpensTheGalleryAtIt() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        open(home, 27, R.id.huawei_auditorum_basewebview);
        WebView page = home.findViewById(R.id.huawei_auditorum_basewebview);
        // The page's script hands the bridge the tapped picture's index and all of the page's.
        ((BaseWebview.ImageBridge) shadowOf(page).getJavascriptInterface("App")).openImage(1, new String[] {
            backend.url() + "/images/p1.jpg", backend.url() + "/images/p2.jpg", backend.url() + "/images/p3.jpg"});
        ProductsTestSupport.waitFor(() -> home.getSupportFragmentManager()
                .findFragmentByTag("DataCenterPreviewGalleryFragment") != null);
        View gallery = home.getSupportFragmentManager().findFragmentByTag("DataCenterPreviewGalleryFragment").getView();
        // The pager opens at the given index, 1, and the label counts from one over the total:
        // "2/3".
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) gallery.findViewById(R.id.gallery_viewPager)).getCurrentItem());
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.page_tv)).getText().toString());
    }
}
