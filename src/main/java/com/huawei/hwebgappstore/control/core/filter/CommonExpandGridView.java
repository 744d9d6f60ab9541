/*
 * Lays out filter child options as a fixed three-column grid built from nested LinearLayouts
 * rather than an adapter. Each row is a horizontal line of cells with 10dp grey spacers between
 * them, and a 10dp grey divider follows each row. setChildren copies the options and rebuilds
 * every view. Tapping a cell tells the FilterChildListener, flips the option's checked state in
 * the list and rebuilds again, so colours follow the new state. setParentView must be called
 * before refreshViews(true), because the height animation resizes that parent.
 */
package com.huawei.hwebgappstore.control.core.filter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterChildListener;
import com.huawei.hwebgappstore.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 *   类描述: 二级列表限界View
 *
 */
public class CommonExpandGridView extends LinearLayout {

    private static final int COLUMN = 3;
    /**
     * 分割线宽度
     */
    private int dividerSize;
    /**
     * 筛选列表限界
     */
    private List<FilterChildInfo> children = new ArrayList<>(15);

    private Context context;
    /**
     * GridView父布局
     */
    private LinearLayout parentView;

    private FilterChildListener childClickListener;
    private int itemHeight;
    private int itemWidth;

    public CommonExpandGridView(Context context) {
        super(context);
        init(context);
    }

    public CommonExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setChildClickListener(FilterChildListener listener) {
        this.childClickListener = listener;
    }

    /**
     * @param context
     * @FuncName init
     * @Description 初始化
     * @ReturnType void
     */
    private void init(Context context) {
        this.context = context;
        // Width of the spacer between cells and height of the divider between rows: 10dp converted
        // to pixels.
        dividerSize = DensityUtil2.dip2px(this.context, 10);
        View itemView = View.inflate(this.context, R.layout.gridview_child_layoutview, null);
        TextView nameTV = itemView.findViewById(R.id.gridview_child_name_tv);
        nameTV.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Every cell gets a fixed 81dp by 32dp size, whatever the label's measured size.
        itemHeight = DensityUtil2.dip2px(context, 32.0f);
        itemWidth = DensityUtil2.dip2px(context, 81.0f);

    }

    /**
     * @param children
     * @FuncName setChildren
     * @Description 设置子集限界
     * @ReturnType void
     */
    public void setChildren(List<FilterChildInfo> children) {
        // The list is copied, but the FilterChildInfo objects are shared, so checked changes made
        // here are visible to the caller.
        this.children.clear();
        this.children.addAll(children);
        refreshViews(false);

    }

    public void refreshViews(boolean isAnimation) {
        removeAllViews();
        //计算行数
        int rowCount = children.size() / COLUMN + (children.size() % COLUMN > 0 ? 1 : 0);
        LinearLayout.LayoutParams containerLp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(dividerSize, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerSize);
        for (int i = 0; i < rowCount; i++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // lineLp is reused as the params of every cell in the row, which gives each cell the
            // fixed itemWidth by itemHeight size.
            lineLp.width = itemWidth;
            lineLp.height = itemHeight;
            for (int j = 0; j < COLUMN; j++) {
                addChildCell(line, lineLp, colParams, i, j);
            }
            addView(line, containerLp);
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#f7f7f7"));
            // The divider after the last row gets zero height, so no gap is left at the bottom.
            addView(divider, i == (rowCount - 1) ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                    : rowParams);
            // When animating, parentView's height is tweened from this view's current height to
            // itemHeight × rowCount.
            if (isAnimation) {
                animateHeight(parentView, getHeight(),
                        itemHeight * rowCount);
            }
        }
    }

    private void addChildCell(LinearLayout parent, LayoutParams params, LayoutParams colParams, int row, int col) {
        // Row-major index: row 2, column 0 maps to option 6.
        int index = row * COLUMN + col;
        boolean col_valid = index < children.size();
        final FilterChildInfo child = col_valid ? children.get(index) : null;
        final View itemView = View.inflate(context, R.layout.gridview_child_layoutview, null);
        LinearLayout llView = itemView.findViewById(R.id.groupview_child_ll);
        final TextView nameTV = itemView.findViewById(R.id.gridview_child_name_tv);
        // Cells past the end of the list are blank and grey and have no click handler, so every
        // row keeps three equal cells.
        if (col_valid) {
            nameTV.setText(child.getTypeName());
            nameTV.setTextColor(getResources().getColor(child.isChecked() ? R.color.common_filter_gv_color_1 : R.color.common_filter_tv_color_1));

            llView.setBackgroundResource(R.drawable.screening_child_item_selector);
            llView.setSelected(child.isChecked());
            nameTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing. With one, the listener hears about
                    // the option before its checked state flips, and then the grid is rebuilt
                    // without animation.
                    if (childClickListener != null) {
                        childClickListener.onChildChanged(child);
                        selectItem(index);
                        refreshViews(false);
                    }
                }
            });
        } else {
            nameTV.setText("");
            llView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }

        parent.addView(itemView, params);
        // Spacers go only between cells, so each row holds three cells and two spacers.
        if (col != COLUMN - 1) {
            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#f7f7f7"));
            parent.addView(view, colParams);
        }
    }

    private void selectItem(int index) {
        int len = children.size();
        // The first option's multi-select flag sets the mode for the whole list. In single-select
        // mode every other option is unchecked before the tapped one toggles.
        if (!children.get(0).isMultiSelect()) {
            for (int i = 0; i < len; i++) {
                if (i != index) {
                    children.get(i).setChecked(false);
                }
            }
        }
        FilterChildInfo firstChild = children.get(index);
        // The tapped option toggles, so in either mode tapping a checked option unchecks it.
        firstChild.setChecked(!firstChild.isChecked());
    }

    /**
     * @param view
     * @param start
     * @param end
     * @FuncName animateHeight
     * @Description 动画演示
     * @ReturnType void
     */
    public void animateHeight(final View view, int start, int end) {
        // 创建将产生动画效果的整型数- 值动画发生器
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        // 为ValueAnimator增加动画更新用户侦听器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取ValueAnimatior当前状态的动画值
                Integer value = (Integer) animation.getAnimatedValue();

                // Each frame writes the current value into the target's layout height and
                // reapplies the params so it is laid out again. The animation runs for 200 ms.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value.intValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Target of the height animation in refreshViews. Without it, an animated refresh has no view
     * to resize.
     */
    public void setParentView(LinearLayout parentView) {
        this.parentView = parentView;
    }

}
