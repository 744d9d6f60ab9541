/*
 * Lists video entries as rows with a 16:9 cover, a title, and comment, praise and read counts, and
 * forwards each row click with its position to the inherited listener. Rows arrive through
 * findPosition, which either replaces the list (request type 1) or appends a page (type 2). Both
 * paths refresh the view and pass the incoming page to listLoadedListener when one is set. getView
 * works out the cover height from the current screen width on every bind and leaves the rest to
 * bindItem.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.callback2.ListCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ArbitraryCornersImageView;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseListAdapter {
	/**
	 * The adapter's own list, which setItems and appendItems fill by copying elements in; it is
	 * never replaced, only cleared or extended.
	 */
	private List<DataInfo> items;

	private Context context;

	private ListCallback listLoadedListener = null;

	private LayoutInflater inflater;

	/**
	 * Glide options shared by every cover load: both original and transformed images are cached on
	 * disk, and the default icon shows while loading, for a null URL and on error.
	 */
	private RequestOptions requestOptions;

	public VideoListAdapter(Context context, int windowWidth) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<DataInfo>(15);
		this.context = context;
		requestOptions = new RequestOptions();
		requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
		requestOptions.placeholder(R.drawable.lv_icon_default);
		requestOptions.fallback(R.drawable.lv_icon_default);
		requestOptions.error(R.drawable.lv_icon_default);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			VideoViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.multimedia_videolist_item, null);
				viewHolder = new VideoViewHolder();
				viewHolder.coverImage = (ArbitraryCornersImageView) convertView
						.findViewById(R.id.videoimage);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.videoname);
				viewHolder.commentView = (TextView) convertView
						.findViewById(R.id.media_list_comment_tv);
				viewHolder.praiseView = (TextView) convertView
						.findViewById(R.id.media_list_praise_tv);
				viewHolder.commentIcon = (ImageView) convertView
						.findViewById(R.id.media_list_comment_iv);
				viewHolder.praiseIcon = (ImageView) convertView
						.findViewById(R.id.media_list_praise_iv);
				viewHolder.readView = (TextView) convertView
						.findViewById(R.id.media_list_read_tv);
				viewHolder.maskView = convertView.findViewById(R.id.view_mask);
				viewHolder.rootLayout = (RelativeLayout) convertView
						.findViewById(R.id.video_rel_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (VideoViewHolder) convertView.getTag();
			}
			// Cover height is 9/16 of the screen width minus 40dp, in whole pixels; e.g. on a 1080
			// px screen where 40dp is 120 px, 960 * 9 / 16 = 540. The cast requires an Activity
			// context.
			int windowWidth = DensityUtil2.getScreenWidth((Activity) context)
					- DensityUtil2.dip2px(context, 40.0F);
			int height = windowWidth * 9 / 16;
			bindItem(position, viewHolder, height);
			return convertView;
		} catch (Exception e) {
			LogUtil2.logInfo(e.getMessage());
			// On any exception the row view is returned as it stands, or an empty view if none exists.
			return convertView != null ? convertView : new View(context);
		}
	}

	private void bindItem(final int position, VideoViewHolder viewHolder,
			int height) {
		
		// The image and the mask over it get the same height so the mask covers the cover exactly.
		ViewGroup.LayoutParams lp = viewHolder.coverImage.getLayoutParams();
		lp.height = height;
		viewHolder.coverImage.setLayoutParams(lp);
		ViewGroup.LayoutParams maskParams = viewHolder.maskView.getLayoutParams();
		maskParams.height = height;
		viewHolder.maskView.setLayoutParams(maskParams);
		DataInfo temp = items.get(position);
		String titleStr = "" + temp.getDocTitle();
		viewHolder.titleView.setText(titleStr);
		// An entry with isClickFlag 1 is drawn in the selected color, any other value in gray.
		if (temp.getIsClickFlag() == 1) {
			viewHolder.titleView.setTextColor(context.getResources().getColor(
					R.color.default_item_select));
		} else {
			viewHolder.titleView.setTextColor(context.getResources().getColor(
					R.color.top_gray));
		}
		String url = temp.getImageUrl();
		// Only a non-empty URL is loaded, with 8dp rounding on all four corners; otherwise the
		// default icon is set directly.
		if (temp.getImageUrl() != null && !"".equals(url)) {
			viewHolder.coverImage.setRadius(DensityUtil2.dip2px(context, 8.0F));
			viewHolder.coverImage.setRadiusCorners(true, true, true, true);
			ImageLoaderFactory.createDefault().loadImage(context,
					viewHolder.coverImage, url, requestOptions, null);
		} else {
			viewHolder.coverImage
					.setImageResource(R.drawable.lv_icon_default);
		}
		// The counts are turned into strings because setText with an int would be read as a
		// resource id.
		viewHolder.commentView.setText(temp.getCommentCount() + "");
		viewHolder.praiseView.setText(temp.getPraiseCount() + "");
		viewHolder.readView.setText(temp.getTemCount() + "");

		viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured when the row is bound, so the click reports the row's
				// position as of that bind.
				if (listener != null) {
					listener.onItemClick(position, v);
				}
			}

		});

	}

	@Override
	public void updateItem(int row, Object item) {
		// Rows at or past the end of the list are ignored; otherwise the entry is replaced in
		// place and the view refreshed.
		if (items.size() > row) {
			items.remove(row);
			items.add(row, (DataInfo) item);
			notifyDataSetChanged();
		}
	}

	// Replaces the items with the given list
	@SuppressWarnings("unchecked")
	@Override
	public void setItems(List<?> src) {
		// A null page is ignored, while an empty one clears the list and still notifies
		// listLoadedListener.
		if (src != null && items != null) {
			items.clear();
			items.addAll((List<DataInfo>) src);
			notifyDataSetChanged();
			if (listLoadedListener != null) {
				listLoadedListener.onListLoaded(src);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendItems(List<?> src) {
		// Unlike setItems, an empty page changes nothing and does not notify listLoadedListener.
		if (src != null && items != null && src.size() > 0) {
			items.addAll((List<DataInfo>) src);
			notifyDataSetChanged();
			if (listLoadedListener != null) {
				listLoadedListener.onListLoaded(src);
			}
		}
	}

	private static class VideoViewHolder {
		private ArbitraryCornersImageView coverImage;

		private TextView titleView;

		private TextView praiseView;

		private TextView commentView;

		private ImageView commentIcon;

		private ImageView praiseIcon;

		private TextView readView;

		private View rootLayout;

		private View maskView;
	}

	// 1 replaces the items, 2 appends them
	@Override
	public int findPosition(List<?> src, int requestType) {
		switch (requestType) {
		case 1:
			setItems(src);
			break;
		case 2:
			appendItems(src);
			break;
		default:
			break;
		}

		// Returns the item count after the update; e.g. 10 rows plus an appended page of 5 returns
		// 15, and an unknown request type changes nothing and returns the current count.
		return this.getCount();
	}


}
