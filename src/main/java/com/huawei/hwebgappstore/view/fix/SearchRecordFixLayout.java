/*
 * Lays out search records with FixGridLayout's margins, giving every child the same width: a third
 * of the screen width minus four viewMargins, so three fit a row with gaps on both sides and
 * between them. isLineBreak decides when a row ends: tag 1 breaks at fixed child indices, and any
 * other value breaks when the next child would pass the screen width. Rows are separated by
 * verticalMargin, set in dp through its setter. onDraw only logs, so the parent's bottom divider
 * is not drawn.
 */
package com.huawei.hwebgappstore.view.fix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;

public class SearchRecordFixLayout extends FixGridLayout {

	/**
	 * 换行标志，为1时每行固定3个
	 */
	private int switchLineTag;
	/**
	 * 设置上下距离
	 */
	private int verticalMargin;

	public SearchRecordFixLayout(Context context) {
		super(context);
	}

	public SearchRecordFixLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchRecordFixLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwithLineTag(int switchLineTag) {
		this.switchLineTag = switchLineTag;
	}

	public void setVerticalMargin(int verticalMargin) {
		int margins = DensityUtil2.dip2px(context, verticalMargin);
		this.verticalMargin = margins;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nChildCount = getChildCount();
		int lastWidth = 0;// 当前想加的宽
		lastWidth += viewMargin;// 向右偏移
		int height = 0;
		int rowCount = 1;// 行数
		int totalWidth = 0;
		if (context instanceof Activity) {// 获取屏幕宽
			totalWidth = DensityUtil2.getScreenSize((Activity) this.context)[0];
		}
		for (int i = 0; i < nChildCount; i++) {
			View view = getChildAt(i);
			view.measure(
					MeasureSpec.makeMeasureSpec(widthMeasureSpec,
							MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
							heightMeasureSpec, MeasureSpec.AT_MOST));
			// Example: a 1080 px screen with viewMargin 10 gives (1080 - 40) / 3 = 346 px per
			// child.
			int listWidth = (totalWidth - viewMargin * 4) / 3;
			// As in the parent class, the height of the last child is taken for every row.
			height = view.getMeasuredHeight();
			if (i != 0
					&& isLineBreak(switchLineTag, listWidth, lastWidth,
							viewMargin, i)) {
				lastWidth = viewMargin;
				rowCount += 1;// 行数加一
			}
			lastWidth += viewMargin + listWidth;
		}
		LogUtil2.logInfo(getHeight() + "!!!!!!!!!!");
		// Height is rows times (height + verticalMargin) plus one closing margin, e.g. 2 rows of
		// 100 px with a margin of 20 give 260.
		setMeasuredDimension(widthMeasureSpec,
				(height + verticalMargin) * rowCount + verticalMargin);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int nRowTotal = this.getChildCount();
		int lastWidth = 0;
		// The first row starts one verticalMargin below the top.
		int nLastHeight = verticalMargin;
		int totalWidth = 0;
		lastWidth += viewMargin;// 偏移
		if (context instanceof Activity) {// 获取屏幕宽
			totalWidth = DensityUtil2.getScreenSize((Activity) this.context)[0];
		}
		LogUtil2.logInfo(getHeight() + "!!!!!!!!!!");
		for (int i = 0; i < nRowTotal; i++) {
			View view = getChildAt(i);
			// Children are laid out at the computed third width, whatever their measured width is.
			int nWidth = (totalWidth - viewMargin * 4) / 3;
			int nHeight = view.getMeasuredHeight();
			if (i != 0
					&& isLineBreak(switchLineTag, nWidth, lastWidth,
							viewMargin, i)) {// 换行
				lastWidth = viewMargin;
				nLastHeight = nLastHeight + verticalMargin + nHeight;
			}
			// 左上右下
			view.layout(lastWidth, nLastHeight, lastWidth + nWidth, nLastHeight
					+ nHeight);
			lastWidth += (viewMargin + nWidth);
		}
		LogUtil2.logInfo(getHeight() + "!!!!!!!!!!");
	}

	/**
	 * 根据条件判断控件是否换行
	 * @param switchLineTag 换行标志
	 * @param viewWidth 控件宽
	 * @param nowWidth 当前宽
	 * @param viewMargin 控件间隙
	 * @param childIndex 当前个数
	 * @return
	 */
	private boolean isLineBreak(int switchLineTag, int viewWidth,
			int nowWidth, int viewMargin, int childIndex) {
		int screenWidth = screenWidthPx();
		switch (switchLineTag) {
		case 1:
			// Only indices 3, 6, 9 and 12 start a row, so with this tag there are at most five
			// rows and later children stay on the fifth.
			if (childIndex == 3 || childIndex == 6 || childIndex == 9 || childIndex == 12) {//每列有3个记录，超过3个则换行
				return true;
			} else {
				return false;
			}
		default:
			// Continuing the example, after three children the width is 1078, and 1078 + 346 + 10
			// > 1080 starts a new row.
			if (nowWidth + viewWidth + viewMargin > screenWidth) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LogUtil2.logInfo("onDraw");
	}

}
