/*
 * Builds a horizontal strip of text labels entirely in code: each item is a FrameLayout holding a
 * TextView and a thin underline View layered on top of it. Position 0 is drawn as the selected
 * item, in red with its underline shown. Every other item is black with its underline hidden.
 * Items read the supplied list directly and need the context until clear() is called.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DisplayUtil;

import java.util.List;

public class CommonAllModesGalleryAdapter extends BaseAdapter {

	private List<String> ilist;

	private Context context;

	/**
	 * Drops the context; getView dereferences it on every call, so no item can be built after
	 * this.
	 */
	public void clear() {
		context = null;
	}

	public CommonAllModesGalleryAdapter(Context context, List<String> ilist) {

		this.context = context;
		this.ilist = ilist;
	}

	@Override
	public int getCount() {
		return ilist.size();
	}

	@Override
	public String getItem(int location) {
		return ilist.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new container is built on every call and convertView is not reused, so nothing from an
		// earlier binding carries over.
		FrameLayout linearLayout = new FrameLayout(context);
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(linearParams);

		final TextView itextView = new TextView(context);
		android.widget.FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParams.gravity = Gravity.CENTER_VERTICAL;
		itextView.setLayoutParams(textViewParams);
		itextView.setText(ilist.get(position));
		itextView.setTextSize(16);
		itextView.setBackgroundResource(R.color.white);
		linearLayout.addView(itextView);

		View view = new View(context);
		android.widget.FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
				DisplayUtil.dip2px(context, 60),
				DisplayUtil.dip2px(context, 3));
		viewParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The 45 top margin places the 60 by 3 bar lower in the same FrameLayout than the
		// vertically centered label.
		viewParams.topMargin = DisplayUtil.dip2px(context, 45);
		view.setLayoutParams(viewParams);
		view.setBackgroundResource(R.drawable.gallery_line_red_bg);
		linearLayout.addView(view);
		itextView.setPadding(DisplayUtil.dip2px(context, 12), 0,
				DisplayUtil.dip2px(context, 12), 0);
			// Selection is fixed to position 0 here. INVISIBLE rather than GONE keeps the
			// underline's space in the layout, so unselected items measure the same as the
			// selected one.
			if (position == 0) {
				itextView.setTextColor(context.getResources().getColor(R.color.gallery_red));
				view.setVisibility(View.VISIBLE);
			}else {
				itextView.setTextColor(context.getResources().getColor(R.color.black));
				view.setVisibility(View.INVISIBLE);
			}
		return linearLayout;
	}

}
