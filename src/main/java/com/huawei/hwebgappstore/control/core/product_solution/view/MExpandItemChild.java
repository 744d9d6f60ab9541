/*
 * Panel view inside each grid row. It keeps a reference to the row's bottom layout, set through
 * setParentView, and can measure that layout's natural height.
 */
package com.huawei.hwebgappstore.control.core.product_solution.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv2;

import java.util.ArrayList;
import java.util.List;

public class MExpandItemChild extends LinearLayout {

	private List<ProductAndSolutionLv2> items;
	private Context context;
	private LinearLayout parentView;
	public MExpandItemChild(Context context) {
		this(context,null);
	}

	public MExpandItemChild(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MExpandItemChild(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initItems();
	}

	private void initItems() {
		// Starts empty, with initial capacity for 15 entries.
		items = new ArrayList<>(15);
	}

	public void setParentView(LinearLayout layout) {
		this.parentView = layout;
		
	}

	/**
	 * Measures parentView with UNSPECIFIED specs, so the result is its full content height.
	 * setParentView must have been called first.
	 */
	private int getEndHeigh() { 
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		parentView.measure(width,height);
		return parentView.getMeasuredHeight();
	}
}
