package com.huawei.hwebgappstore.view.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * The voice assistant's dots as its layout gives them: the waiting loop the screen starts when a
 * recording ends stops when the screen stops it, and ends with its worker when the view leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceAnimatorTest {

    private VoiceAnimator animator;
    private Set<Thread> before;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        before = workers();
        View root = LayoutInflater.from(activity).inflate(R.layout.voice_fragment, null);
        activity.setContentView(root);
        animator = (VoiceAnimator) root.findViewById(R.id.voice_animator);
        animator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animator.layout(0, 0, animator.getMeasuredWidth(), animator.getMeasuredHeight());
        animator.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @After
    public void tearDown() {
        // A loop left running would hold its worker, and the next test's reset waits on it.
        animator.setAnimating(false);
    }

    private static Set<Thread> workers() {
        Set<Thread> found = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("VoiceAnimator".equals(thread.getName())) {
                found.add(thread);
            }
        }
        return found;
    }

    @Test
    public void loopStoppedRightAfterItStartsStaysStopped() throws Exception {
        // As when a recording ends with no network: levels, then the loop, then at once the stop.
        animator.setValue(0.5f);
        Thread.sleep(50);
        animator.startLoopAnimation();
        animator.setAnimating(false);

        Thread.sleep(1000);
        for (int i = 0; i < animator.getChildCount(); i++) {
            assertNull(animator.getChildAt(i).getAnimation());
        }
    }

    @Test
    public void detachWhileLoopingEndsTheWorker() throws Exception {
        Set<Thread> started = workers();
        started.removeAll(before);
        assertEquals(1, started.size());
        animator.startLoopAnimation();
        Thread.sleep(100);

        ((ViewGroup) animator.getParent()).removeView(animator);
        for (Thread thread : started) {
            thread.join(1000);
            assertFalse(thread.isAlive());
        }
    }
}
