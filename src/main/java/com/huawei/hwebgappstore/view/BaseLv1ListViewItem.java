/*
 * A RelativeLayout list item that inflates base_lv_one_item_second in its constructor and exposes
 * the text view inside it. Callers can set that view's text or style it directly.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * List item that inflates its content in the two-argument constructor, which the one-argument
 * constructor delegates to.
 */
public class BaseLv1ListViewItem extends RelativeLayout {
    private TextView secondTv;
    private View contentView;
    private LayoutInflater inflater;

    public BaseLv1ListViewItem(Context context) {
        this(context, null);
    }

    public BaseLv1ListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        // Inflating with a null root ignores the XML root's layout attributes, so the content gets
        // RelativeLayout's default wrap-content parameters when addView adds it.
        contentView = inflater.inflate(R.layout.base_lv_one_item_second, null);
        secondTv = (TextView) contentView.findViewById(R.id.base_lv1_item_second_tv);
        addView(contentView);
    }

    public void setSecondCategoryName(String secondCategoryName) {
        secondTv.setText(secondCategoryName);
    }

    /**
     * Returns the inner TextView itself, so callers can change more than its text, such as its
     * color or visibility.
     */
    public TextView getBaseLv1ItemSecondTv() {
        return secondTv;
    }
}
