/*
 * Adapts a list of DataInfo products to grid cells, each with an image and a title. List
 * maintenance works as in the other adapters: it copies the data at construction, then replaces,
 * appends or swaps items, and redraws through notifyDataSetChanged. getView reuses cells through
 * ViewHolder. A missing URL, or the literal text "null", gives the placeholder drawable. Otherwise
 * the application's auto-download setting chooses between loading the web image and showing the
 * placeholder.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarShoppingSelectAdapter extends CommondBaseAdapter implements
		View.OnClickListener {

	private List<DataInfo> listItems;
	private LayoutInflater listContainer;
	private Activity iContext;
	/**
	 * Overwritten on each getView call, so it only holds the last bound item.
	 */
	private DataInfo commonData;
	/**
	 * Set on each getView call from the bound item's title.
	 */
	private String productTitle;


	public CarShoppingSelectAdapter(Activity context, List<DataInfo> listGs) {
		iContext = context;
		listContainer = LayoutInflater.from(context);
		listItems = new ArrayList<DataInfo>(15);
		listItems.addAll(listGs);
	}

	public List<DataInfo> getListItems() {

		return listItems;
	}

	/**
	 * Clears the current list before adopting the caller's list by reference, so passing the list
	 * from getListItems leaves the adapter with zero items.
	 */
	public void setListItems(List<DataInfo> listItems) {

		this.listItems.clear();
		this.listItems = listItems;
		this.notifyDataSetChanged();
	}

	public void addListItems(List<DataInfo> listItems) {

		this.listItems.addAll(listItems);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Returns 0 when setListItems was given null.
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return listItems.get(position);
	}

	/**
	 * Positions at or past the end are ignored; a negative position throws from remove.
	 */
	@Override
	public void updateDataById(int position, Object infos) {
		if (listItems.size() > position) {
			listItems.remove(position);
			listItems.add(position, (DataInfo) infos);
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateAll(List<?> listItems) {
		// A null argument empties the list instead of keeping the old items.
		if (listItems != null && this.listItems != null) {
			this.listItems.clear();
			this.listItems.addAll((Collection<? extends DataInfo>) listItems);
			notifyDataSetChanged();
		} else {
			this.listItems.clear();
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addList(List<?> listItems) {
		// A null or empty argument changes nothing and skips the redraw.
		if (listItems != null && this.listItems != null && listItems.size() > 0) {
			this.listItems.addAll((Collection<? extends DataInfo>) listItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private static class ViewHolder {
		private ImageView productIv;
		private TextView productTitle;
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.car_shoppingselect_gridview_item, null);
			
			viewHolder.productIv = (ImageView) convertView.findViewById(R.id.car_shoppingselect_product_iv);
			viewHolder.productTitle=(TextView) convertView.findViewById(R.id.car_shoppingselect_product_title);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		commonData = listItems.get(position);

		if (commonData != null) {
			
			String imageUrl = commonData.getImageUrl();
			productTitle = commonData.getDocTitle();
			
			// Treats the literal text "null" as a missing URL, the same as an empty one.
			if (StringUtils.isEmpty(imageUrl)
					|| "null".equals(imageUrl)) {
				viewHolder.productIv
						.setImageResource(R.drawable.lv_icon_default);
			} else {
				// Requires the Activity to be a MainActivityHome, or a ClassCastException follows.
				SCTApplication application = ((MainActivityHome) iContext).app;
				if (application.isAutoDownloadIcon()) {
					
					Utils.displayWebImage(iContext, viewHolder.productIv,
							viewHolder.productIv.getTag(R.id.data) + "",imageUrl);
				} else {
					viewHolder.productIv
							.setImageResource(R.drawable.lv_icon_default);
				}
			}
			
			viewHolder.productTitle.setText(productTitle);
		}
			
			
		
		return convertView;
	}


	/**
	 * Tag 1 replaces, tag 2 appends, and any other tag changes nothing; the current count is
	 * returned in every case.
	 */
	@Override
	public int refreshAdapterWithBack(List<?> list, int tag) {
		switch (tag) {
		case 1:
			updateAll(list);
			break;
		case 2:
			addList(list);
			break;
		}
		return getCount();
	}

	

	@Override
	public void onClick(View arg0) {

	}

	
}
