/*
 * Wraps a single MExpandGridItem created in the constructor and sizes itself to it. setDatas
 * copies the list and passes it on, so the child rebuilds its rows.
 */
package com.huawei.hwebgappstore.control.core.product_solution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv1;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout外部框架
 */
public class MExpandGridView extends ViewGroup {

	private ArrayList<ProductAndSolutionLv1> items = new ArrayList<>(15);
	private MExpandGridItem gridItem;
	
	public MExpandGridView(Context context) {
		this(context,null);
	}
	public MExpandGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		gridItem = new MExpandGridItem(context);
		addView(gridItem, params);
	}

	public void setDatas(List<ProductAndSolutionLv1> list) {
		items.clear();
		items.addAll(list);
		gridItem.setItems(items);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The parent's measure specs go straight to the child, and this view takes exactly the
		// child's measured size.
		gridItem.measure(widthMeasureSpec,heightMeasureSpec);
		setMeasuredDimension(gridItem.getMeasuredWidth(), gridItem.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = gridItem.getMeasuredHeight();
		// Top is always 0 in local coordinates while the bottom adds t; left and right are passed
		// through unchanged.
		gridItem.layout(l,0,r,height + t);
	}
	
}
