/*
 * Adapter that shows each string of a list as a row of text. The row equal to the current classify
 * gets a grey background and every other row gets white. Rows are reused through a holder stored
 * in the view tag.
 */
package com.huawei.hwebgappstore.control.core.collect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

import java.util.List;

public class CollectClassifyChoicePopAdapter extends BaseAdapter{
    
	private Context context;
	private List<String> typeList;
	private String currentClassify = "";
	
	public CollectClassifyChoicePopAdapter(Context context,List<String> datas) {
		this.context = context;
		this.typeList = datas;
		// The default current entry comes from a string resource, so until setCurrentClassify is
		// called, the row equal to that string is the one highlighted.
		this.currentClassify = context.getResources().getString(R.string.common_nomarl_choose8);
	}
	
	/**
	 * Replaces the list reference and asks the list view to redraw. The list is not copied here.
	 */
	public void updateList(List<String> datas) {
		this.typeList = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = View.inflate(context, R.layout.collect_classify_item, null);
			itemHolder.mTagTv = (TextView) convertView.findViewById(R.id.classify_tv);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		// One of the two colours is set on every bind, because a reused row may still carry the
		// highlight from its previous position.
		if (currentClassify.equals(typeList.get(position))) {
			itemHolder.mTagTv.setBackgroundColor(Color.parseColor("#eeeeee"));
		} else {
			itemHolder.mTagTv.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		itemHolder.mTagTv.setText(typeList.get(position));
		return convertView;
	}

	public void setCurrentClassify(String currentClassify) {
		this.currentClassify = currentClassify;
	}

	private static class ItemHolder {
		private TextView mTagTv;
	}

}
