package com.huawei.hwebgappstore.control.core.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.Presenter;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendRule;

/**
 * What the home area's tests share: the home screen as the start screen opens it, a module opened
 * as its tile opens it, a presenter launched as the pages launch it, with the answer waited for,
 * and documents added to the replacement backend.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /**
     * Launches the presenter through PresenterLauncher with these parameters and returns what it
     * hands to its callback (a failure it hands on fails the test).
     */
    public static Object launch(Context context, Presenter presenter, Map<String, Object> params)
            throws InterruptedException {
        final Object[] result = new Object[1];
        final boolean[] answered = new boolean[1];
        new PresenterLauncher(context).launch(presenter, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                result[0] = object;
                answered[0] = true;
            }
        }, params == null ? new HashMap<String, Object>() : params);
        CircleTestSupport.waitFor(() -> answered[0]);
        if (result[0] instanceof Throwable) {
            throw new AssertionError("the request failed", (Throwable) result[0]);
        }
        return result[0];
    }

    public static JsonObject add(BackendRule backend, String list, String json) {
        return backend.store().add(list, JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * The home screen as the start screen leaves it (the enterprise SDKs set up, then
     * MainActivityHome), with its first requests answered.
     */
    public static MainActivityHome openHome() throws InterruptedException {
        SCTApplication.getInstance().initEnterpriseSdks();
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        run(2500);
        return home;
    }

    /**
     * Clicks the home tile of this module id, as the module grid does.
     */
    public static void openModule(MainActivityHome home, int id) throws InterruptedException {
        for (CommonUseModle module : new CommonUseDataLoader(home).loadHomeModleList(SCTApplication.getLanguageIndex())) {
            if (module.getId() == id) {
                for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
                    for (androidx.fragment.app.Fragment child : page.getChildFragmentManager().getFragments()) {
                        if (child instanceof CommonUseFragment) {
                            ((CommonUseFragment) child).onModuleClicked(module);
                            run(500);
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no home tile " + id);
    }

    /**
     * Runs the main looper and its clock for this many milliseconds (delayed posts included),
     * giving answers on background threads time to come.
     */
    public static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Runs the hub's right-hand drawer's slide until it is open (or shut) and shown so; Robolectric
     * draws no frames, which move the slide on a device.
     */
    public static void waitForDrawer(MainActivityHome home, boolean open) throws InterruptedException {
        DrawerLayout drawers = home.getDrawerLayout();
        waitFor(() -> {
            drawers.computeScroll();
            return drawers.isDrawerOpen(Gravity.END) == open && drawers.getChildAt(1).isShown() == open;
        });
    }

    /**
     * The view as a user sees it on the laid-out window: shown, with a width and a height.
     */
    public static <T extends View> T shown(T view) {
        assertTrue(view + " is not shown with a size",
                view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /**
     * Draws the window once, as the device's screen does each frame (Robolectric lays views out
     * but never draws them; views that build their parts in onDraw need it).
     */
    public static void draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Taps the view after checking that it is shown with a size.
     */
    public static void tap(View view) {
        shown(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags a finger over the view from one height to another, in ten moves.
     */
    public static void pull(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10F;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * The page on top of the hub: the last fragment in its page container (Glide adds its own
     * container-less fragment once a page loads an image, which may come after the page).
     */
    public static androidx.fragment.app.Fragment topPage(MainActivityHome home) {
        androidx.fragment.app.Fragment top = null;
        for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            top = page.getId() != 0 ? page : top;
        }
        return top;
    }

    /**
     * Taps the shown view showing this text (or the nearest tappable view holding it), after
     * checking that it is shown with a size.
     */
    public static void tapText(Activity activity, String text) {
        tap(CircleTestSupport.tappable(shown(CircleTestSupport.findText(activity, text))));
    }

    /**
     * Runs the main looper and its clock until done holds (at most thirty seconds).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
