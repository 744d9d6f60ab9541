/*
 * A horizontal strip of TextViews built from a BaseAdapter; tapping one reports its index and, if
 * enabled, colours it as selected. setAdapter gives each view its position as its view id, and
 * both the click handler and highlightChild match on that id. A Boolean tag on the gallery can
 * pause all clicks. Flags set before setAdapter decide whether taps are reported and whether item
 * colours change.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.DebouncedClickListener;

public class DefinedGallery extends LinearLayout {

    private OnItemsClickListener itemClickListener;
    private boolean itemClickable = true;
    private boolean changeItemColor = true;

    /**
     * Loaded from a string resource in the constructor and read only in highlightChild.
     */
    private final String sizeHint;
    private Context context;

    public interface OnItemsClickListener {
        void onItemClick(View v, int position);
    }

    public DefinedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHint = context.getString(R.string.cases_category_item_size);
    }

    public void setIsChangeItemColor(boolean isShould) {
        changeItemColor = isShould;
    }

    public void setItemClickAble(boolean isAble) {
        this.itemClickable = isAble;
    }

    public void setOnItemsClickListener(OnItemsClickListener itemsClickListener) {
        this.itemClickListener = itemsClickListener;
    }

    public void setBackgroudDrawable(Drawable backgroundDrawable) {
        setBackgroundDrawable(backgroundDrawable);
    }

    public void setBackgroudColor(int resid) {
        setBackgroundColor(getResources().getColor(resid));
    }

    /**
     * Each call removes the previous children and rebuilds them. getView is called with no
     * convertView and no parent, and it must return a TextView or the cast fails. Children get ids
     * 0 to count - 1.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.removeAllViews();

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) adapter.getView(i, null, null);
            textView.setId(i);
            // 因为gallery继承与LinijearLayout所以必须对里面的每个view 添加onclicklistener
            // 响应事件
            textView.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View v, int position) {
                    // The gallery's tag, when non-null, must be a Boolean; false suppresses both
                    // the report and the highlight.
                    boolean tag = true;
                    if (getTag() != null) {
                        tag = (Boolean) getTag();
                    }
                    if (tag) {
                        if (null != itemClickListener && itemClickable) {
                            // The index comes from the view id, not from the listener's position
                            // argument.
                            itemClickListener.onItemClick(v, v.getId());
                        }

                        if (changeItemColor) {
                            highlightChild(v.getId());
                        }
                    }
                }
            });
            // 为每一个View在左右设置padding
            int padding = (int) getResources().getDimension(R.dimen.app_defualt_margin);
            textView.setPadding(padding, 0, padding, 0);
            // changeItemColor is read while the items are built, so changing it after setAdapter
            // does not recolour existing items.
            if (!changeItemColor) {
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }
            setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            addView(textView, lp);
        }

        // The first item starts highlighted; with an empty adapter no child exists to match id 0.
        if (changeItemColor) {
            highlightChild(0);
        }
    }

    /**
     * The child whose id equals id gets order_line_red and every other child black; an id with no
     * match leaves them all black. Every child must be a TextView for the cast to hold.
     */
    public void highlightChild(int id) {
        int nChildCount = getChildCount();
        for (int i = 0; i < nChildCount; i++) {
            TextView child = (TextView) getChildAt(i);
            String countStr = child.getText().toString();
            if (nChildCount == 1) {
                if (countStr.contains(sizeHint)) {
                }
            }
            child.setGravity(Gravity.CENTER);
            if (child.getId() == id) {
                child.setTextColor(context.getResources().getColor(R.color.order_line_red));
            } else {
                child.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Returns 0 for an invalid index, the same value as for a child at the left edge; the left
     * position is relative to this gallery.
     */
    public int getChildLeft(int childIndex) {
        final int ChildCount = getChildCount();
        if (childIndex < 0 || childIndex >= ChildCount || getChildAt(childIndex) == null) {
            return 0;
        }
        return getChildAt(childIndex).getLeft();
    }


    /**
     * getChildAt returns null outside the child range, so an invalid index gives 0; the measured
     * width is also 0 before the first measure pass.
     */
    public int getChildWidth(int childIndex){
        int childWidth = 0;
        if(getChildAt(childIndex)!=null){
            childWidth = getChildAt(childIndex).getMeasuredWidth();
        }
        return childWidth;
    }

}
