/*
 * Turns a vertical drag into a signed pullDistance (positive pulls the header down, negative pulls
 * the footer up) and lays the header, content and footer out shifted by it. dispatchTouchEvent
 * watches every event before the children do, feeds half the finger movement to setPullDistance,
 * and on release either holds the header or footer open and calls the subclass hook, or animates
 * back to zero. The state field and pullDistance are shared by the touch code, the animator and
 * the public finish methods; a subclass supplies onPullRefresh and onPullLoadMore and must call
 * finishRefresh or loadmoreFinish to close what it opened.
 */
package com.huawei.hwebgappstore.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.Pullable;

/**
 * Pull-to-refresh container around one content view. Pulling down at the top past the header
 * height starts a refresh, pulling up at the bottom past the footer height starts a load; the
 * layout holds the header (footer) open until finishRefresh (loadmoreFinish) is called.
 * The content decides whether it is at the top or bottom: through {@link Pullable} when it
 * implements it, otherwise through canScrollVertically.
 */
public abstract class BasePullToRefreshLayout extends ViewGroup {

    /** Nothing pulled. */
    public static final int STATE_IDLE = 0;
    /** Pulled, not yet far enough. */
    public static final int STATE_PULLING = 1;
    /** Pulled far enough: releasing starts the refresh or load. */
    public static final int STATE_RELEASE = 2;
    /** Refreshing (header open). */
    public static final int STATE_REFRESHING = 3;
    /** Loading more (footer open). */
    public static final int STATE_LOADING = 4;

    // 拉动距离与手指移动距离之比
    private static final float PULL_RATIO = 0.5F;
    /**
     * Milliseconds for every animateTo, whether snapping open to the trigger distance or closing
     * to zero.
     */
    private static final long BACK_DURATION = 200L;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final LinearLayout footerView;
    private final TextView footerText;
    /**
     * Pixel height of the header and footer, the pull needed to trigger, and the distance the
     * header or footer stays open while busy.
     */
    private final int triggerDistance;

    private int state = STATE_IDLE;
    // 正数为下拉距离，负数为上拉距离
    private float pullDistance;
    private float lastY;
    private boolean dragging;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean pullUpEnabled = true;
    // 头部下移的距离（内容上方有遮挡时）
    private int headerOffset;
    private ValueAnimator backAnimator;

    public BasePullToRefreshLayout(Context context) {
        this(context, null);
    }

    public BasePullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before createStateView runs, which sizes its progress bar from it; for
        // example, 60 dp at density 2 gives 120 px.
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headerView = createStateView(context);
        // Index 1 relies on createStateView adding the progress bar first and the text second;
        // changeState relies on the same order for the progress bar at index 0.
        headerText = (TextView) headerView.getChildAt(1);
        footerView = createStateView(context);
        footerText = (TextView) footerView.getChildAt(1);
        addView(headerView);
        addView(footerView);
    }

    private LinearLayout createStateView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context);
        // Half the trigger distance, so with a trigger of 120 px the progress bar is 60 px square
        // and the text sits 30 px to its right.
        int size = triggerDistance / 2;
        layout.addView(progress, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setPadding(size / 2, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    /**
     * Called once the header was released open.
     */
    protected abstract void onPullRefresh();

    /**
     * Called once the footer was released open.
     */
    protected abstract void onPullLoadMore();

    /**
     * The content is the first child that is neither header nor footer; with no such child the
     * touch handling falls back to the default dispatch and only the header and footer are
     * measured.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Header and footer are exactly triggerDistance tall and full width, while the content
        // gets the layout's whole size.
        int stateSpec = MeasureSpec.makeMeasureSpec(triggerDistance, MeasureSpec.EXACTLY);
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), stateSpec);
        footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), stateSpec);
        View content = getContentView();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = (int) pullDistance;
        int width = r - l;
        int height = b - t;
        // The header's bottom edge touches the content's top, so at pullDistance 0 it lies above
        // the visible area; with a trigger of 120 and a pull of 120 it spans 0 to 120, moved down
        // by headerOffset.
        headerView.layout(0, offset - triggerDistance + headerOffset, width, offset + headerOffset);
        View content = getContentView();
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        // The footer hangs below the content, so a negative pullDistance lifts both and brings the
        // footer into view from the bottom.
        footerView.layout(0, offset + height, width, offset + height + triggerDistance);
    }

    protected boolean contentAtTop(View content) {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // canScrollVertically(-1) is false when the content cannot scroll further up, that is, its
        // top is showing.
        return !content.canScrollVertically(-1);
    }

    protected boolean contentAtBottom(View content) {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch restarts the movement baseline and stops any running back animation,
                // so the finger takes the header or footer from wherever it currently is.
                lastY = ev.getY();
                dragging = false;
                if (backAnimator != null) {
                    backAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Halves the finger movement: a 40 px move down adds 20 px of pull.
                float dy = (ev.getY() - lastY) * PULL_RATIO;
                lastY = ev.getY();
                // While refreshing or loading, moves pass to the content untouched, but lastY is
                // still updated above so a later pull has no jump.
                if (state == STATE_REFRESHING || state == STATE_LOADING) {
                    break;
                }
                // A pull already under way continues in its direction whatever the content
                // reports; a new one starts only from zero, moving toward the edge the content has
                // reached.
                boolean canPullDown = refreshEnabled && (pullDistance > 0 || (pullDistance == 0 && dy > 0
                        && contentAtTop(content)));
                boolean canPullUp = loadMoreEnabled && pullUpEnabled && (pullDistance < 0
                        || (pullDistance == 0 && dy < 0 && contentAtBottom(content)));
                if (canPullDown) {
                    dragging = true;
                    // The clamp at zero stops a downward pull from crossing into an upward one
                    // within a single move; pushing back past zero ends at IDLE.
                    setPullDistance(Math.max(0, pullDistance + dy));
                } else if (canPullUp) {
                    dragging = true;
                    setPullDistance(Math.min(0, pullDistance + dy));
                }
                if (dragging) {
                    // The children receive this move as a cancel so the content drops its own
                    // press or scroll, while the layout reports the event as consumed.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finishing a drag is consumed here, so the content never sees an up event for a
                // gesture it was cancelled out of.
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setPullDistance(float distance) {
        pullDistance = distance;
        if (state != STATE_REFRESHING && state != STATE_LOADING) {
            // With a trigger of 120 px, a distance of 130 gives RELEASE, 50 gives PULLING and 0
            // gives IDLE; the sign picks the header text or the footer text.
            int newState = Math.abs(distance) >= triggerDistance ? STATE_RELEASE
                    : (distance == 0 ? STATE_IDLE : STATE_PULLING);
            changeState(newState, distance >= 0);
        }
        requestLayout();
    }

    private void release() {
        // A pull of at least triggerDistance holds the header open at exactly that height and then
        // calls the subclass; a shorter pull just animates back to zero.
        if (pullDistance >= triggerDistance) {
            changeState(STATE_REFRESHING, true);
            animateTo(triggerDistance);
            onPullRefresh();
        } else if (-pullDistance >= triggerDistance) {
            changeState(STATE_LOADING, false);
            animateTo(-triggerDistance);
            onPullLoadMore();
        } else {
            animateTo(0);
        }
    }

    /**
     * Updates only the state and the chosen view's progress bar and text; the progress bar shows
     * only while refreshing or loading.
     */
    private void changeState(int newState, boolean header) {
        state = newState;
        TextView text = header ? headerText : footerText;
        View progress = (header ? headerView : footerView).getChildAt(0);
        progress.setVisibility(newState == STATE_REFRESHING || newState == STATE_LOADING ? VISIBLE : GONE);
        switch (newState) {
            case STATE_PULLING:
                text.setText(R.string.continue_downpull);
                break;
            case STATE_RELEASE:
                text.setText(R.string.release_downpull);
                break;
            case STATE_REFRESHING:
            case STATE_LOADING:
                text.setText(R.string.loading_downpull);
                break;
            default:
                text.setText("");
                break;
        }
    }

    private void animateTo(float target) {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // Starts from the current pullDistance, so a pull released midway or a busy header being
        // closed moves smoothly; each frame asks for a new layout without changing state.
        backAnimator = ValueAnimator.ofFloat(pullDistance, target);
        backAnimator.setDuration(BACK_DURATION);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullDistance = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        backAnimator.start();
    }

    /**
     * Ends a refresh and closes the header.
     */
    public void finishRefresh() {
        // Does nothing unless a refresh is running, so a call arriving after cancelRefresh or
        // during a load leaves the layout as it is.
        if (state == STATE_REFRESHING) {
            changeState(STATE_IDLE, true);
            animateTo(0);
        }
    }

    /**
     * Ends a load and closes the footer.
     */
    public void loadmoreFinish() {
        if (state == STATE_LOADING) {
            changeState(STATE_IDLE, false);
            animateTo(0);
        }
    }

    /**
     * Closes an open header or footer without waiting for the request.
     */
    public void cancelRefresh() {
        // Resets the footer text when a load is running and the header text otherwise, then always
        // animates back to zero.
        changeState(STATE_IDLE, state != STATE_LOADING);
        animateTo(0);
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /**
     * Moves the header this many pixels down, for content that starts below an overlay.
     */
    public void setHeaderOffset(int offset) {
        this.headerOffset = offset;
        requestLayout();
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Whether the content may be pulled up at all (load more needs this and setLoadMoreEnabled).
     */
    public void setPullUpEnabled(boolean enabled) {
        this.pullUpEnabled = enabled;
    }
}
