/*
 * Binds a list of DataInfo event documents to rows that show a title, time, region, city and an
 * optional web icon. Row taps go to the base adapter's item-click listener by position. Every
 * method that changes the rows calls notifyDataSetChanged, so the list view re-reads getCount and
 * getView. refreshAdapterWithBack chooses between replacing and appending by a numeric tag.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsTypeDocListAdapter extends CommondBaseAdapter{

	private List<DataInfo> listItems;
	private LayoutInflater listContainer;
	/** controller调用该Model Activity上下文 */
	private Context iContext;
	/** 是否显示图片 */
	private boolean isShowImage = true;
	/** 页面类型 */
	private int typeId;

	public List<DataInfo> getListItems() {
		return listItems;
	}

	/**
	 * Empties the current list and then adopts the caller's list object itself. Later changes the
	 * caller makes to that list show up here after the next notify.
	 */
	public void setListItems(List<DataInfo> listItems) {
		this.listItems.clear();
		this.listItems = listItems;
		notifyDataSetChanged();
	}

	public void addListItems(List<DataInfo> listItems) {
		this.listItems.addAll(listItems);
		notifyDataSetChanged();
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public void updateDataById(int position, Object infos) {
		if (listItems.size() > position) {
			listItems.remove(position);
			listItems.add(position, (DataInfo) infos);
			notifyDataSetChanged();
		}
	}

	@Override
	public void updateAll(List<?> listItems) {
		if (listItems != null && this.listItems != null) {
			this.listItems.clear();
			this.listItems.addAll((List<DataInfo>) listItems);
			notifyDataSetChanged();
		} else {
			this.listItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void addList(List<?> listItems) {
		if (listItems != null && this.listItems != null && listItems.size() > 0) {
			this.listItems.addAll((List<DataInfo>) listItems);
			notifyDataSetChanged();
		}
	}

	private int refreshAdapterWithBackById(int positon, Object infos) {
		updateDataById(positon, infos);
		return getCount();
	}

	public void clearAll() {
		listItems.clear();
		notifyDataSetChanged();
	}

	public EventsTypeDocListAdapter(Context context, int typeId) {
		this.iContext = context;
		listContainer = LayoutInflater.from(context);
		listItems = new ArrayList<DataInfo>(15);
		this.typeId = typeId;
		isSetAdapterItemClickListener = true;
	}

	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.events_doc_type_list_lv_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.baseTypeDoc_list_title_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.baseTypeDoc_list_icon_igv);
			holder.time = (TextView) convertView.findViewById(R.id.baseTypeDoc_list_time_tv);
			holder.region = (TextView) convertView.findViewById(R.id.events_region_tex);
			holder.city = (TextView) convertView.findViewById(R.id.events_city_tex);

			holder.imageLayout = convertView.findViewById(R.id.baseTypeDoc_list_icon_layout);
			holder.baseDocListLayout = (View) convertView.findViewById(R.id.base_doc_list_layout);
			holder.baseDiverLiner = (TextView) convertView.findViewById(R.id.baseTypeDoc_list_divide);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DataInfo dataInfo = listItems.get(position);
		// Only type ids 1 and 5 force the divider visible; other types leave it as the layout or
		// the recycled row had it.
		if(typeId==1 || typeId==5){
			holder.baseDiverLiner.setVisibility(View.VISIBLE);
		}
		if (dataInfo != null) {

			String title = dataInfo.getDocTitle();
			int isClickFlag = dataInfo.getIsClickFlag();
			String imageUrl = dataInfo.getImageUrl();
			String region = dataInfo.getRegion();
			String city = dataInfo.getCity();
			Date date = dataInfo.getLastUpdateDate();
			if (title != null) {
				holder.title.setText(title);
			}
			if(region != null){
				holder.region.setText(region);	
			}
			if(city != null){
				holder.city.setText(city);
			}
			// A click flag of 1 gives the selected colour; any other value gives grey.
			if(isClickFlag == 1){
				holder.title.setTextColor(iContext.getResources().getColor(R.color.default_item_select));
			}else{
				holder.title.setTextColor(iContext.getResources().getColor(R.color.top_gray));
			}
			if (date != null) {
				holder.time.setText(TimeUtils.DATE_FORMAT_DATE.format(date));
			}
			if (isShowImage) {
				// The literal text "null" counts as no URL. The context must be a MainActivity,
				// whose app field supplies the auto-download setting; when that setting is off,
				// the default icon is shown.
				if (!StringUtils.isEmpty(imageUrl) && !"null".equals(imageUrl)) {
					SCTApplication application = ((MainActivity) iContext).app;
					if (application.isAutoDownloadIcon()) {
						Utils.displayWebImage(iContext, holder.icon,
								"" + holder.icon.getTag(R.id.data), imageUrl);
					} else {
					holder.icon.setImageResource(R.drawable.lv_icon_default);
					}

				} else {
					holder.icon.setImageResource(R.drawable.lv_icon_default);
				}

			} else {
				// With images off, the icon container gets a width of 0 so the text can use the
				// whole row.
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.imageLayout
						.getLayoutParams();
				lParams.width = 0;
				holder.imageLayout.setLayoutParams(lParams);

			}
			// The listener is set again on every bind so that a recycled row reports its current
			// position.
			holder.baseDocListLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (baseAdapterItemClickListener != null) {
						baseAdapterItemClickListener.onItemClick(position);
					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView title;
		private TextView time;
		private TextView region;
		private TextView city;
		private View imageLayout;
		private ImageView icon;
		private View baseDocListLayout;
		private TextView baseDiverLiner;
	}

	

	@Override
	public int refreshAdapterWithBack(List<?> listitems, int tag) {
		// Tag 1 replaces the rows, tag 2 appends, and any other tag does nothing. The result is 0
		// whenever listitems is null, even for tag 2, where the existing rows stay. Otherwise it
		// is the row count, so 10 rows plus 5 appended returns 15.
		switch (tag) {
		case 1:
			this.updateAll(listitems);
			break;
		case 2:
			this.addList(listitems);
			break;

		default:
			break;
		}
		return listitems == null ? 0 : this.getCount();
	}

}
