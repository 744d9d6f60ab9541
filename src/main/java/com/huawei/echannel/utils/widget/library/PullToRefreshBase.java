/*
 * Lays out a vertical row that, by default, holds the header spinner, a FrameLayout wrapping the
 * refreshable view, and the footer spinner. Subclasses create the view and report when it sits at
 * an edge. onInterceptTouchEvent watches each gesture and takes it over once it moves past the
 * touch slop toward an edge that the mode allows and the view reports ready. onTouchEvent then
 * drags the wrapper and, on release far enough, starts a refresh. The pulling, pullingFromStart
 * and initialY fields carry the gesture between these two methods.
 */
package com.huawei.echannel.utils.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Wraps a scrolling view so that pulling it past its top or bottom edge asks the listener for
 * fresh or more content. A spinner shows at the pulled edge until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which edges may be pulled.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * How far, in pixels, the view must be pulled to start a refresh.
     */
    private final int pullThreshold;
    /**
     * Minimum finger travel before a move counts as a pull, so taps and slight jitter still reach
     * the child.
     */
    private final int touchSlop;
    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final ProgressBar headerSpinner;
    private final ProgressBar footerSpinner;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while it is true no new pull can
     * begin.
     */
    private boolean refreshing;
    private boolean pulling;
    private boolean pullingFromStart;
    /**
     * Y of the ACTION_DOWN that began the gesture; both touch methods measure distance from it.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels; for example, at density 2.0 the threshold is 128 px.
        pullThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        headerSpinner = createSpinner(context);
        footerSpinner = createSpinner(context);
        // Called from this constructor before any subclass field is initialised, so an
        // implementation cannot rely on its own fields here.
        refreshableView = (T) createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the wrapper all the height the spinners leave.
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Runs last so that an override can already reach the refreshable view, as the list
        // version does by adding rows to it.
        addLoadingViews(headerSpinner, footerSpinner);
    }

    private ProgressBar createSpinner(Context context) {
        ProgressBar spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        return spinner;
    }

    /**
     * Puts the spinners above and below the refreshable view.
     */
    protected void addLoadingViews(View header, View footer) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Index 0 puts the header above the wrapper; the footer is appended after it.
        addView(header, 0, params);
        addView(footer, new LayoutParams(params));
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /**
     * Starts a refresh from the top as if the user had pulled the view down.
     */
    public void setRefreshing(boolean notifyListener) {
        // Always refreshes from the header whatever the mode. With notifyListener false, only the
        // spinner shows.
        startRefresh(true, notifyListener);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerSpinner.setVisibility(GONE);
        footerSpinner.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart, boolean notifyListener) {
        refreshing = true;
        (fromStart ? headerSpinner : footerSpinner).setVisibility(VISIBLE);
        // The spinner shows either way; the listener is told only when asked and when one is set.
        if (notifyListener && refreshListener != null) {
            if (fromStart) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every event to the child, so a refresh in progress also blocks
        // starting a second one.
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // Each new gesture starts unpulled; pullingFromStart keeps its old value until a
                // move decides it.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - initialY;
                // For example, with a touch slop of 16 px, a move 20 px below the down point at
                // the list's top starts a pull from start, and a move 20 px above it at the bottom
                // starts a pull from end.
                if (distance > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = true;
                    pullingFromStart = true;
                } else if (distance < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = true;
                    pullingFromStart = false;
                }
                break;
            default:
                // Up, cancel and other actions end interception.
                pulling = false;
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent instead of the child.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declines any gesture the intercept did not take over.
        if (!pulling) {
            return false;
        }
        float distance = event.getY() - initialY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The wrapper moves half the finger's distance, so the drag lags behind the
                // finger.
                refreshableViewWrapper.setTranslationY(distance / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                refreshableViewWrapper.setTranslationY(0);
                // Half the distance is compared, matching what was shown, so a 128 px threshold
                // needs 256 px of finger travel. A cancel never refreshes.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(distance) / 2 >= pullThreshold) {
                    startRefresh(pullingFromStart, true);
                }
                return true;
            default:
                return true;
        }
    }
}
