/*
 * Abstract host activity that owns a FragmentTaskStack of SCTFragment pages and a FrameLayout
 * container whose id the subclass supplies. Its Activity lifecycle, onActivityResult and
 * permission results are forwarded to the stack's current fragment. The back key and a rightward
 * swipe do not pop pages themselves: they report the stack's previous task id to a
 * TaskChangeListener, which must perform the switch. onCreate has to run first because it creates
 * the task stack and handler that every other method uses.
 */
package com.huawei.unistart.fragment_jar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 架构方式 分发任务 分发生命周期
 * 监听任务改变的类
 * 滑动返回上一个任务也是这个类
 */
public abstract class SCTFragmentActivity extends Activity {
    /**
     * Created in onCreate; every lifecycle forward and both navigation paths read it.
     */
    private FragmentTaskStack taskStack;
    private Handler handler;
    //容器
    private FrameLayout container;
    /**
     * Written in onResume and onPause; nothing in this class reads it.
     */
    private boolean resumed;
    //task 监听类
    private TaskChangeListener taskChangeListener;
    private VelocityTracker velocityTracker;
    /**
     * The down fields hold where the current gesture started and the move fields its latest point,
     * in raw screen coordinates.
     */
    private float downX, downY, moveX, moveY;
    /**
     * Set on ACTION_DOWN and cleared once a swipe is reported or on ACTION_UP, so one gesture
     * triggers at most one task change.
     */
    private boolean swiping = false;

    //监听接口
    public interface TaskChangeListener {
        void onTaskChange(int currentTaskId);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setTaskChangeListener(TaskChangeListener taskChangeListener) {
        this.taskChangeListener = taskChangeListener;
    }

    /**
     * 获取fragment 任务堆栈 存储 状态
     */
    public FragmentTaskStack getTaskStack() {
        return taskStack;
    }

    //创建时候的操作
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sctHelper.attach(this);
        taskStack = new FragmentTaskStack(this);
        handler = new Handler();
    }

    public FrameLayout getContainer() {
        // Looked up once and cached, so the first call must come after the layout containing
        // getContainerId() has been set.
        if (container == null) {
            container = (FrameLayout) findViewById(getContainerId());
        }
        return container;
    }

    public void addCurrentView(View view) {
        getContainer().addView(view);
    }

    public abstract int getContainerId();

    //按键点击事件
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed: when the stack can pop, the listener is asked to switch to the
        // previous task, and nothing happens if no listener is set; otherwise the activity
        // finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            boolean need_finish = !taskStack.canPop();
            if (!need_finish) {
                if (taskChangeListener != null) {
                    Log.e("jdoe ", " onKeyUp onFragmentTaskChange ");
                    taskChangeListener.onTaskChange(taskStack.getPreviousTask());
                }
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        taskStack.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The current fragment can be absent, so the permission result is passed on only when one
        // exists.
        if (taskStack.getCurrentFragment() != null) {
            taskStack.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (getTaskStack().getCurrentFragment() != null) {
            getTaskStack().getCurrentFragment().onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (getTaskStack().getCurrentFragment() != null) {
            getTaskStack().getCurrentFragment().onResume2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (getTaskStack().getCurrentFragment() != null) {
            getTaskStack().getCurrentFragment().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getTaskStack().getCurrentFragment() != null) {
            getTaskStack().getCurrentFragment().onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stack is released here and also in finish, so a finish followed by destruction
        // releases it from both places.
        taskStack.release();
    }


    @Override
    public void finish() {
        super.finish();
        taskStack.release();
    }

    //滑动处理部分
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is added to the tracker before the switch so the velocity computed on
        // ACTION_MOVE includes it.
        trackMotion(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                swiping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                moveY = event.getRawY();
                int distanceX = (int) (moveX - downX);
                int distanceY = (int) (moveY - downY);
                int ySpeed = computeYVelocity();
                // Example: a down at (100, 500) and a move to (170, 540) give distanceX 70 and
                // distanceY 40; with a vertical speed of 300 px/s this passes, but a speed of
                // exactly 0 or 1000 and above does not.
                if (distanceX > 50 && distanceY < 100 && distanceY > -100 && ySpeed > 0 && ySpeed < 1000) {
                    Log.e("jdoe ", " distanceX ==== " + distanceX + " distanceY = " + distanceY + " ySpeed = " + ySpeed);
                    // canSwipe lets the stack veto gestures, and clearing swiping stops further
                    // moves of the same gesture from reporting again.
                    if (swiping && taskStack.canSwipe()) {
                        swiping = false;
                        if (taskChangeListener != null) {
                            Log.e("jdoe ", " onFragmentTaskChange ");
                            taskChangeListener.onTaskChange(taskStack.getPreviousTask());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                swiping = false;
                // The next ACTION_DOWN obtains a new tracker through trackMotion, so velocity
                // never mixes two gestures that both ended with ACTION_UP.
                recycleVelocityTracker();
                break;
            default:
                break;

        }
        // Gesture detection only observes, and every event still reaches the view hierarchy.
        return super.dispatchTouchEvent(event);
    }

    private void trackMotion(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int computeYVelocity() {
        // A unit of 1000 gives pixels per second, and the absolute value drops the direction, so
        // up and down movement count the same.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getYVelocity());
    }
}
