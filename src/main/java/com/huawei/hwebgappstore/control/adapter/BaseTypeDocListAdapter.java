/*
 * Adapts a list of DataInfo documents to list rows, using one of two row layouts chosen once by
 * isOnlineCase. The adapter keeps its own ArrayList copy of the constructor data. Its update
 * methods replace, append or swap entries and then call notifyDataSetChanged. getView builds or
 * reuses a row through ViewHolder, fills it in setHolderDatas, and attaches a click listener. That
 * listener forwards the position to the BaseAdapterItemClickListener, with one shared timestamp so
 * all rows together pass at most one click per 2000 ms. refreshAdapterWithBack maps tag 1 to a
 * full replace and tag 2 to an append.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemClickListener;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class BaseTypeDocListAdapter extends CommondBaseAdapter {

	private List<DataInfo> listItems;
	private LayoutInflater listContainer;
	private Context iContext;
	/**
	 * When false, setHolderDatas sets the image container's width to 0 instead of loading an icon.
	 */
	private boolean isShowImage = true;
	/**
	 * Value 1 or 5 makes the row divider visible; value 19 or 20 hides the date.
	 */
	private int typeId;

	/**
	 * Formats the comment and praise counts shown in each non-online row.
	 */
	private CommonCore commonCore = null;

	// 最后一次点击的时间
	private long lastTime;
	// 当前点击的时间
	private long currentTime;
	
	private BaseAdapterItemClickListener baseAdapterItemClickListener;
	private boolean isOnlineCase = false;
	/**
	 * Created on the first toDetail call and reused afterwards; its arguments are replaced on
	 * every call.
	 */
	private BaseFragment nextFragment;

	public BaseTypeDocListAdapter(Context context, int typeId,
			BaseAdapterItemClickListener baseAdapterItemClickListener,
			List<DataInfo> listData, boolean isShowImage, boolean isOnlineCase) {
		iContext = context;
		this.baseAdapterItemClickListener = baseAdapterItemClickListener;
		listContainer = LayoutInflater.from(context);
		// Copies the given items so later changes to listData do not reach the adapter; a null
		// listData throws from addAll.
		listItems = new ArrayList<DataInfo>(15);
		listItems.addAll(listData);
		this.isShowImage = isShowImage;
		this.isOnlineCase = isOnlineCase;
		commonCore = CommonCore.getInstance(context.getApplicationContext());
		this.typeId = typeId;
	}

	/**
	 * Returns the backing list itself, so edits made through it bypass notifyDataSetChanged.
	 */
	public List<DataInfo> getListItems() {
		return listItems;
	}

	/**
	 * Clears the current backing list unless the same list is passed, then adopts the caller's list by reference; later edits to
	 * that list show up here, and the caller must not pass null.
	 */
	public void setListItems(List<DataInfo> listItems) {
		if (this.listItems != listItems) {
			this.listItems.clear();
		}
		this.listItems = listItems;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without a null or empty check, unlike addList, and always notifies.
	 */
	public void addListItems(List<DataInfo> listItems) {
		this.listItems.addAll(listItems);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * Replaces only an existing slot: with 3 items, position 3 or higher is ignored, while a
	 * negative position throws from remove.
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
		// A null argument falls to the else branch and leaves the adapter empty.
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

	/**
	 * Replaces one entry and returns the resulting item count.
	 */
	private int refreshAdapterWithBackById(int position, Object infos) {
		updateDataById(position, infos);
		return getCount();
	}

	public void clearAll() {
		listItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Holds views for both layouts; the online layout fills only title, comment_tv,
	 * baseDocListLayout and icon, and the other fields stay null.
	 */
	private static class ViewHolder {
		private TextView title;
		private ImageView icon;
		private ImageView praise_iv;
		private ImageView comment_iv;
		private TextView praise_tv;
		private TextView time;
		private TextView comment_tv;
		private View imageLayout;
		private View baseDocListLayout;
		private TextView baseDiverLiner;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final ViewHolder holder;

		// isOnlineCase never changes after construction, so every recycled row carries a holder
		// that matches its layout.
		if (convertView == null) {

			if (isOnlineCase) {
				convertView = listContainer.inflate(
						R.layout.network_case_item_layout, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView
						.findViewById(R.id.network_case_title_tv);
				holder.comment_tv = (TextView) convertView
						.findViewById(R.id.network_case_content_tv);
				holder.baseDocListLayout = convertView
						.findViewById(R.id.network_case_layout);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.network_case_icon_igv);
			} else {
				convertView = listContainer.inflate(
						R.layout.base_doc_type_list_lv_item, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView
						.findViewById(R.id.baseTypeDoc_list_title_tv);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.baseTypeDoc_list_icon_igv);
				holder.time = (TextView) convertView
						.findViewById(R.id.baseTypeDoc_list_time_tv);
				holder.comment_tv = (TextView) convertView
						.findViewById(R.id.baseTypeDoc_list_comment_tv);
				holder.praise_tv = (TextView) convertView
						.findViewById(R.id.baseTypeDoc_list_praise_tv);
				holder.comment_iv = (ImageView) convertView
						.findViewById(R.id.baseTypeDoc_list_comment_iv);
				holder.praise_iv = (ImageView) convertView
						.findViewById(R.id.baseTypeDoc_list_praise_iv);
				holder.imageLayout = (View) convertView
						.findViewById(R.id.baseTypeDoc_list_icon_layout);
				holder.baseDocListLayout = (View) convertView
						.findViewById(R.id.base_doc_list_layout);
				holder.baseDiverLiner = (TextView) convertView
						.findViewById(R.id.baseTypeDoc_list_divide);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataInfo dataInfo = listItems.get(position);

		// The divider is only ever switched on here, so every other type keeps the layout's
		// default visibility.
		if (typeId == 1 || typeId == 5) {
			holder.baseDiverLiner.setVisibility(View.VISIBLE);
		}


		// For a null entry, the row keeps the text and click listener from the item it showed
		// before.
		if (dataInfo != null) {

			int isClickFlag = dataInfo.getIsClickFlag();
			String imageUrl = dataInfo.getImageUrl();
			String title = dataInfo.getDocTitle();
			Date date = dataInfo.getLastUpdateDate();

			setHolderDatas(holder, dataInfo, isClickFlag, imageUrl, title, date);

			// The listener is replaced on every bind, so a recycled row reports its current
			// position.
			holder.baseDocListLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					currentTime = System.currentTimeMillis();
					// The shared lastTime starts at 0, so the first click always passes; with
					// clicks at 1000 ms and 2500 ms the second is dropped, and a click at 3001 ms
					// is forwarded.
					if (currentTime - lastTime > 2000) {
						lastTime = currentTime;

						if (baseAdapterItemClickListener != null) {
							baseAdapterItemClickListener.onItemClick(position,v);
						}
					}
				}
			});
		}

		return convertView;
	}

	private void setHolderDatas(final ViewHolder holder, DataInfo dataInfo,
			int isClickFlag, String imageUrl, String title, Date date) {
		// A null title leaves the previous item's text on a recycled row.
		if (title != null)
			holder.title.setText(title);

		if (!isOnlineCase) {
			// Type ids 19 and 20 never show a date; a hidden time view is made visible again
			// when the row is recycled for an item with a date.
			if (date != null && typeId != 19
					&& typeId != 20) {
				holder.time.setText(TimeUtils.DATE_FORMAT_DATE.format(date));
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.time.setVisibility(View.GONE);
			}
			holder.comment_tv.setText(commonCore
					.getCommentAndPraiseCount(dataInfo.getCommentCount()));
			holder.praise_tv.setText(commonCore
					.getCommentAndPraiseCount(dataInfo.getPraiseCount()));
		} else {
			holder.comment_tv.setText(dataInfo.getSummary()); // 在线案例的摘要
		}

		// isClickFlag 1 gives the selected color; any other value gives gray.
		holder.title.setTextColor(iContext.getResources().getColor(
				(isClickFlag == 1) ? R.color.default_item_select
						: R.color.top_gray));

		if (isShowImage) {
			if (!StringUtils.isEmpty(imageUrl)) {

				// Requires the context to be a MainActivity; the app-wide auto-download setting
				// decides between a web load and the placeholder.
				SCTApplication application = ((MainActivity) iContext).app;
				if (application.isAutoDownloadIcon()) {
					holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The row's R.id.data tag is joined with an empty string, so a missing tag
					// becomes the text "null".
					Utils.displayWebImage(iContext, holder.icon,
							holder.icon.getTag(R.id.data) + "", imageUrl);
				} else {
					holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.icon.setImageResource(R.drawable.lv_icon_default);
				}
			} else {
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.icon.setImageResource(R.drawable.lv_icon_default);
			}
		} else {
			// Assumes the image container's parent is a RelativeLayout, since the cast needs
			// RelativeLayout.LayoutParams.
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.imageLayout
					.getLayoutParams();
			lParams.width = 0;
			holder.imageLayout.setLayoutParams(lParams);
		}
	}

	/**
	 * Public alias of updateDataById with a typed item.
	 */
	public void updateDataByIndex(int index, DataInfo dataInfo) {
		updateDataById(index, dataInfo);
	}

	/**
	 * The item travels to DetailFragment as a Serializable under the key "entity", and the
	 * activity is cast to MainActivity to swap fragments.
	 */
	public void toDetail(DataInfo dataInfo) {
		if (dataInfo != null) {
			if (nextFragment == null) {
				nextFragment = new DetailFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", dataInfo);
			nextFragment.setArguments(bundle);
			((MainActivity) iContext).replaceFragment(nextFragment, "toDetail");
		}
	}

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
		// Example: 10 items plus tag 2 with 5 new items returns 15; any other tag changes nothing,
		// and a null list returns 0.
		return list != null ? getCount() : 0;
	}
}
