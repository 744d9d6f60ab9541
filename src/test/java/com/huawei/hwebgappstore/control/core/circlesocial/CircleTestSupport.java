package com.huawei.hwebgappstore.control.core.circlesocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;
import com.huawei.me.yokeyword.fragmentation.SupportFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendRule;

/**
 * The state the circle tests start from: a seed user signed in as the login leaves it (the mtoken
 * kept, the user row stored, the gateway's session cookie set), and a wait for background answers.
 */
public final class CircleTestSupport {

    private CircleTestSupport() {
    }

    /**
     * The page a circle page is opened from, in a host of its own: it receives the page's result.
     */
    public static class OpeningPage extends SupportFragment {
        public int resultCode;
        public Bundle result;

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            this.resultCode = resultCode;
            this.result = data;
        }
    }

    /**
     * A host activity showing an OpeningPage, over which the page under test is opened.
     */
    public static OpeningPage openingPage(SupportActivity host) {
        OpeningPage page = new OpeningPage();
        host.loadRootFragment(android.R.id.content, page);
        return page;
    }

    /**
     * Signs in the seed user with this account and user id (alice 10001, bob 10002); the session
     * cookie is kept for the backend and, as the sign-in pages keep it, for the app's host address.
     */
    public static void signIn(BackendRule backend, String account, String userId) {
        PhxOauthLiteManager.get().setMtoken("mt-seed-" + account);
        CommonData user = new CommonData();
        user.setType(2);
        user.setValueNum1(1);
        user.setValueSTR1(account);
        user.setValueSTR2(account);
        user.setValueSTR4(userId);
        SCTParentApplication.commonDataDao.insert(user);
        String sid = backend.store().openSession(account);
        CookieManager.getInstance().setCookie(backend.url(), "sid=" + sid);
        CookieManager.getInstance().setCookie(AppUtils.getHostUrl(), "sid=" + sid);
    }

    /**
     * Runs the main looper until done holds (at most thirty seconds), for answers that come back on
     * OkHttp's threads.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Like waitFor, with the main looper's clock running (timers and delayed posts fire).
     */
    public static void waitWithClock(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The first view under root (depth first) showing exactly this text, or null.
     */
    public static TextView findText(View root, String text) {
        return findText(root, shown -> text.contentEquals(shown.getText()));
    }

    /**
     * The first shown text view under root (depth first) whose text passes the test, or null.
     */
    public static TextView findText(View root, Predicate<TextView> test) {
        if (root instanceof TextView && root.isShown() && test.test((TextView) root)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Clicks the view showing this text, or the nearest clickable view holding it.
     */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity, text);
        assertTrue("no view shows " + text, view != null);
        tappable(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view itself when it is clickable, else the nearest clickable view holding it.
     */
    public static View tappable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The nearest view of this id holding the view (the view itself included), or null.
     */
    public static View ancestor(View view, int id) {
        while (view != null && view.getId() != id) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * The shown view of this id in the activity, once there is one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T waitForView(Activity activity, int id) throws InterruptedException {
        waitFor(() -> shownView(activity.getWindow().getDecorView(), id) != null);
        return (T) shownView(activity.getWindow().getDecorView(), id);
    }

    private static View shownView(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = shownView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
