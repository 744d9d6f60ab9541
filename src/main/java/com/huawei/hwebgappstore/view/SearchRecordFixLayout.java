/*
 * Lays out children in rows below one another, using spacing from the FixGridLayout parent class
 * and its own verticalMargin. When swithLineTag is 1, every row holds three items, each a third of
 * the screen width. Any other value wraps an item onto a new row when it would pass the screen
 * width. onMeasure counts the rows to work out the height. onLayout places the children with the
 * same break rule. Because the height uses a single child's height for every row, the result fits
 * only children of equal height.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.LogUtil;

public class SearchRecordFixLayout extends FixGridLayout
{
    //是否换行的类型标志
    private int swithLineTag;
    //每一行相隔的高度
    private int verticalMargin;

    public SearchRecordFixLayout(Context context)
    {
        super(context);
    }

    public SearchRecordFixLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SearchRecordFixLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public void setSwithLineTag(int swithLineTag)
    {
        this.swithLineTag = swithLineTag;
    }

    /**
     * The argument is in dp and is converted to pixels here, so each call replaces the previous
     * value.
     */
    public void setVerticalMargin(int verticalMargin)
    {
        this.verticalMargin = DensityUtil.dp2px(context, verticalMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width =  spacing, //自己的宽
                lines = 1; //自己一共占几行，默认1行
        int childMeasuredHeight = 0;
        int sChildren = getChildCount();
        for (int i = 0; i< sChildren; i++)
        {
            View childTv = getChildAt(i);
            childTv.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST), MeasureSpec
                    .makeMeasureSpec(heightMeasureSpec,MeasureSpec.AT_MOST));
            int childMeasuredWidth = childTv.getMeasuredWidth();
            childMeasuredHeight = childTv.getMeasuredHeight();

            // Child 0 always starts the first row, so the break test starts at index 1.
            if (i!=0 && isNewLine(swithLineTag,childMeasuredWidth,width,spacing,i))
            {
                width= spacing;
                lines++;
            }
            // width starts at spacing and grows by spacing plus each child's width, matching the
            // left gap and the per-item step used in onLayout.
            width += spacing+ childMeasuredWidth;
        }
        LogUtil.info(getHeight()+"!!!!!!!!!!");
        // Uses the last child's height for every row. For example, 3 lines of 40px with a margin
        // of 10 gives 3*(40+10)+10 = 160.
        int selfHeight = 0 + (childMeasuredHeight+verticalMargin)*lines+verticalMargin;
        setMeasuredDimension(widthMeasureSpec,selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int childCount = getChildCount(),
                itemchildl = spacing,
                itemChildt = verticalMargin;
        int screenWidth = 0 ;
        if (context instanceof Activity)
        {
            // Stays 0 unless the context is an Activity; index 0 is used as the width.
            screenWidth = DensityUtil.getScreenSize((Activity) context)[0];
        }
        LogUtil.info(getHeight()+"!!!!!!!!!!");
        for (int i = 0; i< childCount; i++)
        {
            View item = getChildAt(i);
            // With swithLineTag 1 each item is a third of the screen after four gaps. E.g. 1080px
            // screen, 30px spacing: (1080-120)/3 = 320. Otherwise it keeps its measured width.
            int width = swithLineTag == 1 ? (screenWidth-spacing*4)/3 : item.getMeasuredWidth();
            int measuredHeight = item.getMeasuredHeight();

            if (i!=0 && isNewLine(swithLineTag,width,itemchildl,spacing,i))
            {
                itemchildl = spacing;
                // The next row's top is the previous top plus this item's height plus the margin.
                itemChildt = measuredHeight+itemChildt+ verticalMargin;
            }
            int itemChildr = itemchildl + width;
            int itemChildBottom = itemChildt+measuredHeight;
            item.layout(itemchildl,itemChildt,itemChildr,itemChildBottom);
            itemchildl = itemchildl+spacing + width;
        }
        LogUtil.info(getHeight()+"!!!!!!!!!!");
    }
    //判断是否是新起一行
    private boolean isNewLine(int swithLineTag,int childWidth,int width, int perWidth,int i)
    {
        boolean bool =false;
        // Uses the Activity's screen size, or the display metrics for any other context.
        int screenWidth= getScreenWidth();
        switch (swithLineTag)
        {
            case 1:
                switch (i)
                {
                    // Mode 1 breaks only before indexes 3, 6, 9 and 12, which gives three items
                    // per row for up to five rows.
                    case 3:
                    case 6:
                    case 9:
                    case 12:
                        bool =true;
                        break;
                }
                break;
            default:
                // For example, on a 1080px screen a row at 900 with a 150px child and 30px spacing
                // totals 1080, which does not exceed the screen width, so the child stays on the
                // row.
                bool = width+childWidth+perWidth>screenWidth;
        }

        return bool;
    }

    private int getScreenWidth()
    {
        if (context instanceof Activity)
        {
            return DensityUtil.getScreenSize((Activity) context)[0];
        }
        return getResources().getDisplayMetrics().widthPixels;
    }
}
