/*
 * The header builds its views in code. The list changes only the outer container's height. The 60
 * dp content sits at the container's bottom, so as that height grows from 0 the content is
 * revealed from its lower edge upwards. setVisiableHeight and getVisiableHeight write and read
 * that height in pixels. setState updates the text and the spinner only when the state actually
 * changes.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * Pull-down header of {@link CommomXListView}: its visible height follows the finger, and its
 * state (0 normal, 1 ready to release, 2 refreshing) sets the hint text and the spinner.
 */
public class XListViewHeader extends LinearLayout {

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView hintText;
    private int state = 0;

    public XListViewHeader(Context context) {
        super(context);
        // 60 dp in pixels for the screen density; the spinner gets half of it on each side.
        int contentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        // The header starts with height 0, so only its pulled part shows.
        container = new LinearLayout(context);
        // Bottom gravity pins the content to the container's lower edge, so a short container
        // shows the bottom of the content.
        container.setGravity(Gravity.BOTTOM);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.xlistview_header_content);
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        row.addView(progressBar, new LayoutParams(contentHeight / 2, contentHeight / 2));
        hintText = new TextView(context);
        hintText.setText(R.string.continue_downpull);
        row.addView(hintText);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The spinner-and-text row is centred in the fixed-height content area.
        rowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(row, rowParams);
    }

    public void setState(int state) {
        // Repeated calls with the same state return at once; the tracked state starts at 0, so
        // setState(0) on a new header does nothing.
        if (state == this.state) {
            return;
        }
        // The spinner shows only while refreshing (state 2); the text stays visible in every
        // state.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 1:
                hintText.setText(R.string.release_downpull);
                break;
            case 2:
                hintText.setText(R.string.loading_downpull);
                break;
            // Any other value, including negatives, shows the keep-pulling prompt.
            default:
                hintText.setText(R.string.continue_downpull);
                break;
        }
        this.state = state;
    }

    public void setVisiableHeight(float height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Fractions are truncated and negatives become 0: 45.9 gives 45, and -12.7 casts to -12
        // and then becomes 0.
        lp.height = Math.max((int) height, 0);
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // This is the container's height as last set, 0 until the first pull.
        return container.getLayoutParams().height;
    }
}
