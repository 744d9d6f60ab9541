/*
 * Backs a single-choice list view whose rows are the beans of a caller-supplied list. Each row
 * shows one of the bean's two text values, picked by SCTApplication.appLanguage (0 picks
 * getDataValueCH), and shows a tick when the bean's select flag is set. Tapping a row clears the
 * flag on every bean, sets it on the tapped one, redraws the list and then reports the bean and
 * the adapter's type to the FilterSelectListener. The selection is stored in the beans themselves,
 * so clicks change the caller's list objects.
 */
package com.huawei.hwebgappstore.control.core.dealer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstore.control.core.dealer.listeners.FilterSelectListener;

import java.util.List;

public class BaseDataFilterAdapter extends BaseAdapter {
	private List<BaseDataBean> filterItemList;
	private Context context;
	private FilterSelectListener listener;
	/**
	 * Passed back unchanged to the listener with every selection.
	 */
	private int type;
	/**
	 * Nothing here sets this to false; if it were false, getView would leave the tick image
	 * exactly as the layout inflates it.
	 */
	private boolean isShowView = true;
	
	/**
	 * Only swaps the list and does not redraw, so call notifyDataSetChanged afterwards.
	 */
	public void setFilterItemList(List<BaseDataBean> filterItemList) {
		this.filterItemList = filterItemList;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BaseDataFilterAdapter(List<BaseDataBean> filterItemList,
			Context context, FilterSelectListener listener, int type) {
		this.filterItemList = filterItemList;
		this.context = context;
		this.listener = listener;
		this.type = type;
	}

	@Override
	public int getCount() {
		// filterItemList must not be null, because size() is called on it directly.
		return filterItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return filterItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new row and attaches a new tag and
		// click listener to it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.filter_list_layout, null);
		TextView titleContent = (TextView) view
				.findViewById(R.id.title_contnet);
		ImageView titleSelectPhoto = (ImageView) view
				.findViewById(R.id.title_select_mark);
		BaseDataBean filterDataObj = filterItemList.get(position);
		boolean isSelect = filterDataObj.isSelect();
		titleContent.setText(SCTApplication.appLanguage == 0 ? filterDataObj
				.getDataValueCH() : filterDataObj.getDataValueEN());
		// The click handler reads the bean back from this tag rather than capturing the position.
		view.setTag(R.id.data, filterDataObj);
		if (isShowView) {
			if (isSelect) {
				titleSelectPhoto.setVisibility(View.VISIBLE);
				titleSelectPhoto.setBackgroundResource(R.drawable.tick_img);
			} else {
				// INVISIBLE rather than GONE keeps the tick's space reserved in the row.
				titleSelectPhoto.setVisibility(View.INVISIBLE);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDataBean filter = (BaseDataBean) v.getTag(R.id.data);
				// Clearing every flag first leaves at most one bean selected; for example, with A
				// selected and B tapped, A becomes false and B becomes true.
				for (BaseDataBean bean : filterItemList) {
					bean.setSelect(false);
				}
				filter.setSelect(true);
				// The list is redrawn before the listener runs, so the tick has already moved when
				// the callback fires.
				notifyDataSetChanged();
				if (listener != null) {
					listener.onLv0Select(filter,type);
				}
			}
		});
		return view;
	}
}
