/*
 * A RelativeLayout holding one inflated row layout whose TextView shows a category name. Both
 * constructors inflate the same content. Callers set the text through setSecondCategoryName, or
 * style the view returned by getBaseLv1ItemSecondTv directly.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class BaseLv1ListViewItem extends RelativeLayout {
    private LayoutInflater inflater;
    private View itemView;
    private TextView secondTv;

    public BaseLv1ListViewItem(Context context) {
        // Inflates the same content as the XML constructor, so the setter works on either.
        this(context, null);
    }

    public BaseLv1ListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's XML layout params. addView then gives the
        // row default wrap-content params.
        itemView = inflater.inflate(R.layout.base_lv_one_item_second, null);
        secondTv = (TextView) itemView.findViewById(R.id.base_lv1_item_second_tv);
        this.addView(itemView);
    }


    public void setSecondCategoryName(String name) {
        secondTv.setText(name);
    }

    public TextView getBaseLv1ItemSecondTv() {
        return secondTv;
    }
}
