package com.huawei.hwebgappstore.control.core.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.me.yokeyword.fragmentation.SupportFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the products area's tests share: the home host as the splash screen leaves it, a module
 * opened as its home tile opens it, and waits that also run the pages' delayed work.
 */
public final class ProductsTestSupport {

    private ProductsTestSupport() {
    }

    /**
     * The home host after the splash screen (enterprise SDKs started), in the device's language.
     */
    public static MainActivityHome openHome() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Opens the module of this tile id as CommonUseFragment does: FragmentFactory with the host
     * as context, then the host shows the page.
     */
    public static BaseSwipeBackFragment openModule(MainActivityHome home, int typeId) {
        BaseSwipeBackFragment page = FragmentFactory.createFragment(typeId, home);
        home.showFragment(page, page.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The home tests' wait (main looper and its clock until done holds, at most ten seconds), then
     * the work the last step posted: answers come on OkHttp's and the DAO executor's threads, pages
     * reveal their lists a moment later.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        HomeTestSupport.waitFor(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> CircleTestSupport.findText(activity, text) != null);
    }

    /**
     * Waits for the page in front to be of this class and returns it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitForPage(MainActivityHome home, Class<T> type)
            throws InterruptedException {
        waitFor(() -> type.isInstance(top(home)));
        return (T) top(home);
    }

    /**
     * The page in front: the last page the host shows (libraries add fragments of their own).
     */
    private static Fragment top(MainActivityHome home) {
        Fragment top = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            top = page instanceof SupportFragment ? page : top;
        }
        return top;
    }

    /**
     * Taps the list row showing this text, as the list reports a tap on its item.
     */
    public static void clickRow(Activity activity, String text) {
        View row = CircleTestSupport.findText(activity, text);
        assertTrue("no row shows " + text, row != null);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The address the shown web view of this id last loaded.
     */
    public static String loadedUrl(View page, int webViewId) {
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }
}
