/*
 * Hosts SCTFragments in the FrameLayout named by the subclass's getContentLayoutId and owns the
 * FragmentController created in onCreate. Activity lifecycle calls, activity results and
 * permission results are passed to the current fragment, and finish and onDestroy reset the stack.
 * The back key pops a fragment directly, while a slow rightward swipe, read in dispatchTouchEvent
 * with a VelocityTracker, goes through handleBackPress. Both paths report the remaining fragment
 * count to backListener.
 */
package com.huawei.unistart.fragmentjar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SCTFragmentActivity extends Activity {
    private Handler handler;
    private boolean resumed;
    private FrameLayout contentLayout;
    private FragmentController fragmentController;
    private OnBackListener backListener;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private boolean tracking = false;
    private VelocityTracker velocityTracker;

    public FragmentController getFragmentController() {
        return fragmentController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentDirectories.createDirectories(this);
        fragmentController = new FragmentController(this);
        handler = new Handler();
    }

    public abstract int getContentLayoutId();

    public FrameLayout getContentLayout() {
        if (contentLayout == null) {
            // The lookup happens on first call, so it must come after the subclass has set a
            // content view that holds this id. A null result is not kept and is looked up again
            // next time.
            contentLayout = (FrameLayout) findViewById(getContentLayoutId());
        }
        return contentLayout;
    }

    public void addCurrentView(View view) {
        getContentLayout().addView(view);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // popFragment is called directly, so a fragment that intercepts back is not consulted
            // on this path.
            boolean fromController = fragmentController.popFragment();
            if (fromController) {
                if (backListener != null)
                    backListener.onBack(fragmentController.getFragmentCount());
            }
            // Returning true without calling super keeps Activity.onKeyUp's default back handling
            // from running, so the back key never finishes the activity here, even when nothing is
            // popped.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SCTFragment currentFragment = fragmentController.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (getFragmentController().getCurrentFragment() != null) {
            getFragmentController().getCurrentFragment().performRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (getFragmentController().getCurrentFragment() != null) {
            getFragmentController().getCurrentFragment().performResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (getFragmentController().getCurrentFragment() != null) {
            getFragmentController().getCurrentFragment().performPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getFragmentController().getCurrentFragment() != null) {
            getFragmentController().getCurrentFragment().performStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting drops the fragments without calling performDestroy on them, as finish also
        // does.
        fragmentController.reset();
    }

    @Override
    public void finish() {
        super.finish();
        fragmentController.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragmentController.getCurrentFragment() != null) {
            fragmentController.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void recycleVelocityTracker() {
        // This runs at ACTION_UP; the next event obtains a fresh tracker in trackVelocity.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();

        velocityTracker.addMovement(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking comes before the switch, so the velocity computed for a move includes that
        // move.
        trackVelocity(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Enables the swipe check until the gesture ends or a swipe is handled.
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                moveY = ev.getRawY();

                int leftRight = (int) (moveX - downX);
                int upDown = (int) (moveY - downY);

                // Example: a press at (100, 500) and a move to (180, 530) give leftRight 80 and
                // upDown 30. With a vertical speed of 400 px/s the test below passes. The speed
                // must be 1 to 999, so a move with no vertical speed does not count.
                int velocity = getVerticalVelocity();

                // A slow rightward swipe acts like the back key
                if (leftRight > 50 && upDown < 100 && upDown > -100 && velocity > 0 && velocity < 1000 && tracking) {
                    // handleBackPress is true when it pops, when the fragment intercepts back and
                    // when the stack is empty. Tracking is then cleared so the rest of the gesture
                    // cannot pop again. A false result leaves tracking on, so later moves retry.
                    if (fragmentController.handleBackPress()) {
                        tracking = false;
                        if (backListener != null)
                            backListener.onBack(fragmentController.getFragmentCount());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                recycleVelocityTracker();
                break;
        }
        // The event always reaches the views, whether or not a swipe was handled.
        return super.dispatchTouchEvent(ev);
    }

    private int getVerticalVelocity() {
        // The 1000 unit gives pixels per second; the absolute value drops the direction and the
        // cast truncates.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getYVelocity());
    }

    public interface OnBackListener {
        void onBack(int fragmentCount);
    }
}
