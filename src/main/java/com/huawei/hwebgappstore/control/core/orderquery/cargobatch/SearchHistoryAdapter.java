/*
 * Search history list that places the stored records between two extra rows: a header row at
 * position 0 and a clear-history row at the end. Both rows take their text from string resources.
 * The constructor and setItems insert these rows into the list they receive, so that list changes
 * in place and must be modifiable. getView styles the header row, the clear row and the record
 * rows differently by position.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.SearchHistoryInfo;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SearchHistoryInfo> items;
	private Context context;

	public void setItems(List<SearchHistoryInfo> items) {
		this.items = items;
		// 数据增加一条最后一项记录---清除历史记录
		SearchHistoryInfo ec = new SearchHistoryInfo();
		ec.setSearchContent(context.getResources().getString(R.string.search_clean));
		// 数据增加一条第一项记录---搜索历史记录
		SearchHistoryInfo first = new SearchHistoryInfo();
		first.setSearchContent(context.getResources().getString(R.string.search_text));

		// Passing the same list here again adds another header row and another clear row.
		items.add(ec);
		items.add(0, first);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count includes the two added rows, and items must not be null.
		return items.size();
	}

	public SearchHistoryAdapter(Context context, List<SearchHistoryInfo> items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		// 数据增加一条最后一项记录---清除历史记录
		SearchHistoryInfo ec = new SearchHistoryInfo();
		ec.setSearchContent(context.getResources().getString(R.string.search_clean));
		// 数据增加一条第一项记录---搜索历史记录
		SearchHistoryInfo first = new SearchHistoryInfo();
		first.setSearchContent(context.getResources().getString(R.string.search_text));

		// The clear row is appended first and the header is then inserted at 0. For example, 3
		// records become 5 rows: the header at 0, the records at 1 to 3 and the clear row at 4.
		items.add(ec);
		items.add(0, first);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class SearchItemHolder {
		private TextView textView;
		private ImageView copyIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchItemHolder holder=null;
		if (null == convertView) {
			holder = new SearchItemHolder();
			convertView = inflater.inflate(R.layout.text_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_searchitem_txt);
			holder.copyIcon = (ImageView) convertView.findViewById(R.id.copy_img);
			convertView.setTag(holder);
		} else {
			holder = (SearchItemHolder) convertView.getTag();
			// Only recycled views are disabled; newly inflated views keep their default enabled
			// state.
			convertView.setEnabled(false);
		}
		// This background is set on every row; the header row then overrides it with plain white.
		convertView.setBackgroundResource(R.drawable.guide_list_item_bg_selector);
		if (position == 0) { // 第一项
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.textView.setGravity(Gravity.LEFT);
			holder.textView.setTextColor(context.getResources().getColor(R.color.red));
		} else if (position == items.size() - 1) {// 最后一项
			holder.textView.setGravity(Gravity.CENTER);
			holder.copyIcon.setVisibility(View.GONE);
			holder.textView.setTextColor(Color.BLACK);
		} else {
			holder.textView.setGravity(Gravity.LEFT);
			holder.copyIcon.setVisibility(View.VISIBLE);
			holder.textView.setTextColor(Color.GRAY);
		}
		holder.textView.setText(items.get(position).getSearchContent());
		return convertView;
	}

}
