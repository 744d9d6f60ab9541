/*
 * Shows a single-choice list popup in the inherited list view, drawing a check mark and pressed
 * background on the row at selectPopuItemIndex. Clicking a row stores its index, redraws the list
 * and forwards the click to the inherited listener. Unless a constructor gives explicit sizes,
 * initView makes the list 320dp wide and tall enough for every 45dp row plus 16dp top and bottom
 * margins. The translucent flag is applied each time show() runs.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class BaseScreenPopuWindow extends BasePopupWindow {
	
	/**
	 * Starts at 0, so the first row shows as selected until a row is clicked.
	 */
	private int selectPopuItemIndex;
	private boolean isTranslucent;

	public BaseScreenPopuWindow(Activity context, List<String> list) {
		super(context, list);
		setPopuListView();
	}

	public BaseScreenPopuWindow(Activity context, List<String> list,
			boolean isTranslucent) {
		super(context, list);
		this.isTranslucent = isTranslucent;
		setPopuListView();
	}

	public BaseScreenPopuWindow(Activity context, List<String> list,
			boolean isTranslucent, int widht, int height) {
		super(context, list);
		this.isTranslucent = isTranslucent;
		popWidth = widht;
		popHeight = height;
		setPopuListView();
	}

	private class ScreenPopuAdapter extends BaseAdapter {

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so each row's look is rebuilt from
			// selectPopuItemIndex; the fixed 45dp height set below matches the row height used to
			// size the popup.
			View view = LayoutInflater.from(context).inflate(
					R.layout.buy_ask_job_popu_itme, null);
			TextView titleContent = (TextView) view.findViewById(R.id.tex);
			ImageView titleSelectPhoto = (ImageView) view
					.findViewById(R.id.check_image);
			if (!ListUtils.isEmpty(list))
				titleContent.setText(list.get(position));

			if (selectPopuItemIndex == position) {
				titleSelectPhoto.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.clr_pressed);
			} else {
				titleSelectPhoto.setVisibility(View.GONE);
				view.setBackgroundResource(R.drawable.download_spinner_selector);
			}
			AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(context, 45));
			view.setLayoutParams(lParams);
			return view;
		}
	}

	private void setPopuListView() {
		popupwindowListView
				.setBackgroundResource(R.drawable.buy_ask_dialog_background);
		popuplistAdapter = new ScreenPopuAdapter();
		popupwindowListView.setAdapter(popuplistAdapter);
	}

	@Override
	public void initView() {
		super.initView();
		setPopuWindowLayoutParms();
	}

	private void setPopuWindowLayoutParms() {
		// Unlike the adapter, this reads list.size() directly, so list must be non-null when
		// initView runs.
		int count = list.size();
		// Zero means no size was given; the third constructor sets both values, and a nonzero
		// value skips these defaults.
		if (popWidth == 0) {
			popWidth = DisplayUtil.dip2px(context, 320);
		}
		if (popHeight == 0) {
			// For example, if dip2px gives 135 px for 45dp and 48 px for 16dp, five items yield
			// 135 * 5 + 48 * 2 = 771 px, room for the rows plus both margins.
			popHeight = (DisplayUtil.dip2px(context, 45) * count)
					+ (DisplayUtil.dip2px(context, 16) * 2);
		}
		android.widget.RelativeLayout.LayoutParams lParams = new android.widget.RelativeLayout.LayoutParams(
				popWidth, popHeight);
		lParams.topMargin = DisplayUtil.dip2px(context, 16);
		lParams.bottomMargin = DisplayUtil.dip2px(context, 16);
		popupwindowListView.setLayoutParams(lParams);
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), once the popup is displayed.
		if (isTranslucent) {
			isTranslucent();
		}
	}

	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// notifyDataSetChanged makes getView redraw every row, which moves the check mark to the
		// clicked one.
		selectPopuItemIndex = position;
		popuplistAdapter.notifyDataSetChanged();
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(view, position);
		}
	}
}
