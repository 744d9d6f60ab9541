/*
 * Caches the views of a deeper list row: a clickable title strip, the enclosing relative layout, a
 * checked indicator, the title text, two right-hand arrows and a linear container. Each view is
 * looked up by id once in the constructor and exposed through a getter. Binding code can then
 * toggle state and fill the container on every rebind without repeated lookups.
 */
package com.huawei.hwebgappstore.control.core.product_solution.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.BtnClickLayout;

public class Lv2ViewHolder extends RecyclerView.ViewHolder {
    /**
     * The clickable strip is separate from rootView, so click handling can be attached to the
     * title area alone rather than to the whole row.
     */
    private BtnClickLayout titleView;
    private RelativeLayout rootView;
    private View checkedView;
    private TextView title;
    private ImageView rightArrow1;
    private ImageView rightArrow2;
    /**
     * Container for content placed inside this row; the holder only finds and exposes it, and
     * filling or clearing it is left to the code that binds the row.
     */
    private LinearLayout lv3And4ContentLl;

    public Lv2ViewHolder(View itemView) {
        super(itemView);
        titleView = (BtnClickLayout) itemView.findViewById(R.id.lv2_title_content);
        rootView = (RelativeLayout) itemView.findViewById(R.id.lv2_root);
        checkedView = itemView.findViewById(R.id.lv2_checked);
        title = (TextView) itemView.findViewById(R.id.lv2_title);
        rightArrow1 = (ImageView) itemView.findViewById(R.id.lv2_right_1_arrow);
        rightArrow2 = (ImageView) itemView.findViewById(R.id.lv2_right_2_arrow);
        lv3And4ContentLl = (LinearLayout) itemView.findViewById(R.id.lv3_4_content_rl);
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getRightArrow1() {
        return rightArrow1;
    }

    public ImageView getRightArrow2() {
        return rightArrow2;
    }

    public LinearLayout getLv3And4ContentLl() {
        return lv3And4ContentLl;
    }

    public BtnClickLayout getTitleView() {
        return titleView;
    }

    public View getCheckedView() {
        return checkedView;
    }
}
