package com.huawei.hwebgappstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.control.core.login.SplashActivity;
import com.huawei.hwebgappstore.control.core.main.AgreementActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendRule;

/**
 * The start command (README): runs the app in Robolectric with the replacement backend, from its
 * launcher. The launcher refuses this build (its integrity check), so after recording what it
 * shows, the run goes on where the launcher would: the splash (guide, enter), then the hub. Each
 * screen is left in the directory of the system property start.out (default target/start) as a
 * picture (NAME.png) and its visible text (NAME.txt).
 * Run: mvn -o test -Dtest=StartApp [-Dstart.out=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final File out = new File(System.getProperty("start.out", "target/start"));

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // The native graphics runtime sets itself up on its first use; here on this thread, not on
        // the image loaders' threads, where it cannot find its classes.
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        first.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        first.copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
        Activity launcher = Robolectric.buildActivity(AgreementActivity.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        leave("1-launcher", launcher, "toast: " + ShadowToast.getTextOfLatestToast()
            + "\nclosing: " + closes(launcher));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(2000);
        leave("2-splash-guide", splash, "");
        ViewPager guide = splash.findViewById(R.id.splash_viewpager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        run(500);
        splash.findViewById(R.id.goto_mainactivity_iv).performClick();

        Intent hub = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(
            Class.forName(hub.getComponent().getClassName()).asSubclass(Activity.class), hub).setup().get();
        // Less than the live-event ticker's first turn: Robolectric's ViewAnimator fails to turn an empty one.
        run(2500);
        leave("3-home", home, "");
        System.out.println("start: screens left in " + out.getAbsolutePath());
    }

    private static boolean closes(Activity activity) {
        run(1000);
        return activity.isFinishing();
    }

    /**
     * Lets the app work for this long on the main looper's clock (answers from the backend arrive
     * on their threads meanwhile).
     */
    private static void run(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void leave(String name, Activity activity, String note) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
            Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream file = new FileOutputStream(new File(out, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        if (!note.isEmpty()) {
            text.append(note).append('\n');
        }
        visibleText(screen, text);
        Files.write(new File(out, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void visibleText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
