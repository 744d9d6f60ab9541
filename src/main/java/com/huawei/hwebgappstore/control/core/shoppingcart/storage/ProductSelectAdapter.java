/*
 * Backs a grid of selectable products, each cell showing a DataInfo's image and title. Data sits
 * in a private list changed through setItems, appendItems, updateItem or findPosition, each
 * calling notifyDataSetChanged when it changes something. getView shows a default icon when the
 * item has no image URL or when the hosting MainActivityHome's application turns off automatic
 * icon download; otherwise it hands the URL to Utils.displayWebImage.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProductSelectAdapter extends BaseListAdapter implements
        View.OnClickListener {
	private LayoutInflater inflater;
	private List<DataInfo> dataList;
	private Activity activity;
	/**
	 * currentItem and docTitle only hold the item bound in the latest getView call.
	 */
	private DataInfo currentItem;
	private String docTitle;

	/**
	 * The list is copied into a fresh one, so it must be non-null here; activity must be a
	 * MainActivityHome because getView casts it.
	 */
	public ProductSelectAdapter(Activity activity, List<DataInfo> list) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		dataList = new ArrayList<DataInfo>(15);
		dataList.addAll(list);
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView title;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setItems(List<? extends Object> list) {
		// A null list clears all items instead of being ignored.
		if (list != null && dataList != null) {
			dataList.clear();
			// The unchecked cast assumes every element is a DataInfo; a wrong element type fails
			// only when getView reads it back as DataInfo.
			dataList.addAll((Collection<? extends DataInfo>) list);
			notifyDataSetChanged();
		} else {
			dataList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void updateItem(int position, Object item) {
		// Positions at or past the end are ignored; otherwise the item at that slot is swapped in
		// place, e.g. updateItem(2, x) on 5 items keeps the size at 5.
		if (dataList.size() > position) {
			dataList.remove(position);
			dataList.add(position, (DataInfo) item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int findPosition(List<? extends Object> list, int mode) {
		// 1: replace the data, 2: append to it
		switch (mode) {
		case 1:
			setItems(list);
			break;
		case 2:
			appendItems(list);
			break;
		default:
			break;
		}
		// Returns the item count after the change, e.g. appending 4 to 6 items returns 10; any
		// other mode leaves the data unchanged and returns the current count.
		return getCount();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_shoppingselect_gridview_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.car_shoppingselect_product_iv);
			holder.title = (TextView) convertView
					.findViewById(R.id.car_shoppingselect_product_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		currentItem = dataList.get(position);
		if (currentItem != null) {
			String cover = currentItem.getImageUrl();
			docTitle = currentItem.getDocTitle();
			// The literal string "null" counts as a missing URL alongside whatever
			// StringUtil.isEmpty rejects.
			if (StringUtil.isEmpty(cover) || "null".equals(cover)) {
				holder.image.setImageResource(R.drawable.lv_icon_default);
			} else {
				if(((MainActivityHome)activity).app.isAutoDownloadIcon()) {
					// The image view's R.id.data tag is passed as a string; concatenating with ""
					// turns a missing tag into the text "null".
					Utils.displayWebImage(
							activity, 
							holder.image, 
							holder.image.getTag(R.id.data) + "", 
							cover);
				} else {
					holder.image.setImageResource(R.drawable.lv_icon_default);
				}
			}
			holder.title.setText(docTitle);
		}
		return convertView;
	}

	@Override
	public void appendItems(List<? extends Object> list) {
		// Null or empty lists are skipped, so no refresh is triggered when nothing is added.
		if (list != null && dataList != null && list.size() > 0) {
			dataList.addAll((Collection<? extends DataInfo>) list);
			notifyDataSetChanged();
		}
	}
}
