/*
 * Presents two rows that act as a two-way choice. Tapping the first row marks its icon selected
 * and records 1. Tapping the second records 0. Each tap passes the value to the IntResultCallback
 * if one is set. The stored value stays -1 until a row is tapped. resetIcons only swaps both icons
 * to the unselected image and leaves the stored choice alone, so getSelectResult keeps returning
 * the last tap.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.IntResultCallback;

public class PrivateSubscriptionLayout extends LinearLayout{

    private LinearLayout group1;
    private LinearLayout group2;
    private LayoutInflater inflater;
    private View rootView;
    private Context context;
    private ImageView icon1, icon2;
    /**
     * -1 means no row has been tapped yet; 1 and 0 come from the first and second row.
     */
    private int selectResult = -1;
    private IntResultCallback listener;

    public PrivateSubscriptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public PrivateSubscriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PrivateSubscriptionLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        initLayout();
    }

    public void initLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 0);
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.private_subscription_linearlayout, null);

        group1 = (LinearLayout) rootView.findViewById(R.id.ll_group1);
        group2 = (LinearLayout) rootView.findViewById(R.id.ll_group2);
        icon1 = (ImageView) rootView.findViewById(R.id.ll_iv1);
        icon2 = (ImageView) rootView.findViewById(R.id.ll_iv2);

        // Each handler sets both icons, so after any tap exactly one shows the selected image.
        group1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                icon1.setImageResource(R.drawable.click_private_law_new_new);
                icon2.setImageResource(R.drawable.unclick_private_law_new_new);
                selectResult = 1;
                if (listener != null) {
                    listener.onResult(selectResult);
                }
            }
        });

        group2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                icon1.setImageResource(R.drawable.unclick_private_law_new_new);
                icon2.setImageResource(R.drawable.click_private_law_new_new);
                // The second row records 0, not 2, matching the values listed on getSelectResult.
                selectResult = 0;
                if (listener != null) {
                    listener.onResult(selectResult);
                }
            }
        });

        // The inflated view is added with full width, wrapped height and zero weight.
        this.addView(rootView, layoutParams);
    }

    /**获取被选中的按钮
     * @return 1 为第一项，0 为第二项，-1 为未选择
     */
    public int getSelectResult() {
        int result = -1;
        result = selectResult;
        return result;
    }

    /**
     * 重置两个图标到未选中的情况
     */
    public void resetIcons() {
        icon1.setImageResource(R.drawable.unclick_private_law_new_new);
        icon2.setImageResource(R.drawable.unclick_private_law_new_new);
    }

    /**
     * 设置选择结果的监听
     */
    public void setSubscriptListener(IntResultCallback listener) {
        this.listener = listener;
    }
}
