/*
 * The footer builds its content in code: a 48 dp row, centred, holding a spinner half that height
 * and the hint text. Both the pull distance and the collapse act on that inner row's layout
 * params, not on the footer itself. The pull distance is set with setBottomMargin and read back
 * with getBottomMargin. hide and show change only the row's height, so the margin and the collapse
 * are independent of each other.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * Load-more footer of the x-list views: pulling up grows its bottom margin, and its state (0
 * normal, 1 ready to release, 2 loading) sets the hint text and the spinner.
 */
public class XListViewFooter extends LinearLayout {

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintText;

    public XListViewFooter(Context context) {
        super(context);
        // 48 dp converted to pixels for the screen density; at density 3 this is 144 px, giving a
        // 72 px square spinner.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // The inner row is what margins and height are applied to; the outer footer only wraps it.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar, new LayoutParams(height / 2, height / 2));
        hintText = new TextView(context);
        hintText.setText(R.string.pullup_load_more);
        content.addView(hintText);
    }

    public void setState(int state) {
        // Only state 2 swaps the hint for the spinner; any value other than 1 sets the pull-up
        // text, including 2, where the text is hidden anyway.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        hintText.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        hintText.setText(state == 1 ? R.string.release_load_more : R.string.pullup_load_more);
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous margin stays.
        if (height < 0) {
            return;
        }
        // The cast holds because the row was added with LinearLayout params.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    /**
     * Collapses the footer to nothing (no more data, or too few rows).
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // A height of 0 collapses the row while its bottom margin is kept.
        lp.height = 0;
        content.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // After show, the row sizes to its children rather than to the fixed 48 dp set in the
        // constructor.
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
    }
}
