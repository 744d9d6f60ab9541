/*
 * Fills a video list from an internal list of DataInfo entries that the data methods edit in
 * place, not by swapping references. refreshAdapterWithBack is the shared entry point: tag 1
 * replaces everything, tag 2 appends, and both return the new count. getView recycles rows through
 * a tag-stored holder and reads a MainActivity-only app setting to decide whether to download
 * thumbnails. Taps are forwarded to the item click listener inherited from CommondBaseAdapter.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.callback.DefaultLayoutCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends CommondBaseAdapter {

	private LayoutInflater inflater;

	private List<DataInfo> lists;

	private Context mContext;
	private DefaultLayoutCallback mediaShowNoData = null;

	/**
	 * Starts with an empty list sized for 15 entries; nothing is shown until updateAll or addList
	 * is called.
	 */
	public MediaAdapter(Context context, int typeId) {
		inflater = LayoutInflater.from(context);

		// 初始化集合
		lists = new ArrayList<DataInfo>(15);

		mContext = context;

	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			Holder holder;
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.multimedia_videolist_item, null);

				holder = new Holder();
				holder.videoImageView = (ImageView) convertView
						.findViewById(R.id.videoimage);
				holder.videoNameView = (TextView) convertView
						.findViewById(R.id.videoname);
				holder.comment_tv = (TextView) convertView
						.findViewById(R.id.media_list_comment_tv);
				holder.praise_tv = (TextView) convertView
						.findViewById(R.id.media_list_praise_tv);
				holder.comment_iv = (ImageView) convertView
						.findViewById(R.id.media_list_comment_iv);
				holder.praise_iv = (ImageView) convertView
						.findViewById(R.id.media_list_praise_iv);

				holder.media_list_read_tv = (TextView) convertView
						.findViewById(R.id.media_list_read_tv);

				holder.video_rel_layout = (RelativeLayout) convertView
						.findViewById(R.id.video_rel_layout);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			DataInfo infos = lists.get(position);
			// Concatenating with an empty string turns the title into text before it is shown.
			String info = "" + infos.getDocTitle();
			holder.videoNameView.setText(info);
			// A click flag of 1 marks an entry as already opened and shows it in the selected
			// color; any other value uses the normal gray.
			if (infos.getIsClickFlag() == 1) {
				holder.videoNameView.setTextColor(mContext.getResources()
						.getColor(R.color.default_item_select));
			} else {
				holder.videoNameView.setTextColor(mContext.getResources()
						.getColor(R.color.top_gray));
			}

			if (infos.getImageUrl() != null && !"".equals(infos.getImageUrl())) {
				// 图标异步加载
				if (((MainActivity) mContext).app.isAutoDownloadIcon()) {
					ImageView imageView = holder.videoImageView;
					// Passes the path stored under the R.id.data tag, along with the new URL, to
					// Utils.displayWebImage.
					String iconPath = (String) imageView
							.getTag(R.id.data);
					Utils.displayWebImage(mContext, imageView,
							iconPath, infos.getImageUrl());

				} else {
					holder.videoImageView.setImageResource(R.drawable.lv_icon_default);
				}

			} else {
				holder.videoImageView
						.setImageResource(R.drawable.lv_icon_default);
			}

			// The counts are shown as plain numbers, converted through string concatenation.
			holder.comment_tv.setText("" + infos.getCommentCount());
			holder.praise_tv.setText("" + infos.getPraiseCount());

			holder.media_list_read_tv.setText("" + infos.getTemCount());

			holder.video_rel_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Does nothing when no listener has been registered on the base adapter.
					if (baseAdapterItemClickListener != null) {
						baseAdapterItemClickListener.onItemClick(position,
								v);
					}
				}
			});

		} catch (Exception e) {
			// On any error the row is logged and returned as it is, or as an empty view if none
			// could be created.
			Log.d(e.getMessage());
			if (convertView == null) {
				convertView = new View(mContext);
			}
		}
		return convertView;
	}

	// 更新主页视频
	@Override
	public void updateDataById(int id, Object obj) {
		// Replaces the entry at index id only when that index exists. For example, with 3 items,
		// id 2 replaces the last one and id 3 is ignored; the row order does not change.
		if (lists.size() > id) {
			lists.remove(id);
			android.util.Log.e("VIDEO", "阅读量：" + ((DataInfo) obj).getTemCount());
			lists.add(id, (DataInfo) obj);
			notifyDataSetChanged();
		}

	}

	@Override
	public void updateAll(List<?> listItems) {
		if (listItems != null && lists != null) {
			// Clears and refills the adapter's own list instead of keeping the caller's list, so
			// later changes to the argument do not affect the rows.
			lists.clear();
			lists.addAll((List<DataInfo>) listItems);
			notifyDataSetChanged();
			// Receives the incoming list, which may be empty, so the host can show or hide its
			// no-data layout.
			if (mediaShowNoData != null) {
				mediaShowNoData.showDefaultNoDataLayout(listItems);
			}
		}

	}

	@Override
	public void addList(List<?> listItems) {

		// An empty page is ignored entirely, so the no-data callback is not called and existing
		// rows stay as they are.
		if (listItems != null && lists != null && listItems.size() > 0) {
			lists.addAll((List<DataInfo>) listItems);
			notifyDataSetChanged();
			if (mediaShowNoData != null) {
				mediaShowNoData.showDefaultNoDataLayout(listItems);
			}
		}

	}

	public List<DataInfo> getListItems() {
		return lists;
	}

	/**
	 * @param list
	 * @param tag
	 *            用于判断更新数据还是添加数据
	 * @return 当前条目数
	 */
	@Override
	public int refreshAdapterWithBack(List<?> list, int tag) {
		// Any tag other than 1 or 2 leaves the list unchanged and just returns the current count.
		switch (tag) {
		case 1:
			updateAll(list);
			break;
		case 2:
			addList(list);
			break;
		default:
			break;
		}
		return getCount();
	}

	private static class Holder {
		private ImageView videoImageView, comment_iv, praise_iv;

		private TextView videoNameView, comment_tv, praise_tv,
				media_list_read_tv;

		private View video_rel_layout;
	}

}
