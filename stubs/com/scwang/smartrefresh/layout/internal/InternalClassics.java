/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * the shared part of ClassicsHeader and ClassicsFooter, a line of text telling the state.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A header or footer made of one centred line of text: what pulling does, then that the work
 * runs, then how it ended.
 *
 * @param <T> the concrete class, returned by {@link #setSpinnerStyle(SpinnerStyle)}
 */
public abstract class InternalClassics<T extends InternalClassics<T>> extends LinearLayout {

    private final TextView titleText;
    private final String pullText;
    private final String releaseText;
    private final String runningText;
    private final String finishText;
    private final String failedText;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    protected InternalClassics(Context context, AttributeSet attrs, String pullText, String releaseText,
        String runningText, String finishText, String failedText) {
        super(context, attrs);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.runningText = runningText;
        this.finishText = finishText;
        this.failedText = failedText;
        setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setText(pullText);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings("unchecked")
    public T setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return (T) this;
    }

    public View getView() {
        return this;
    }

    public void onPulling(float percent, int offset, int height, int extendHeight) {
        titleText.setText(percent >= 1f ? releaseText : pullText);
    }

    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        titleText.setText(runningText);
    }

    public int onFinish(RefreshLayout layout, boolean success) {
        titleText.setText(success ? finishText : failedText);
        return 500;
    }
}
