/*
 * Lists catalog items as fixed-size tiles built in code, each showing the item's type name.
 * Position 0 and every checked item get red text on a red container, and the rest get black text
 * on white. setClear empties the list that was handed in and redraws; clear drops the context, so
 * it should only be called once no more tiles will be built.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class CommonFirstLevelGalleryAdapter extends BaseAdapter {
	
	private Context context;
	private List<CatalogItemDataCenter> ilist;
	/**
	 * Nulls the context that getView needs for building views and reading colours.
	 */
	public void clear(){
		context=null;
	}
	public CommonFirstLevelGalleryAdapter(Context context,List<CatalogItemDataCenter> ilist){
		super();
		this.context = context;
		this.ilist = ilist;
	}

	@Override
	public int getCount() {
		return this.ilist.size();
	}

	@Override
	public CatalogItemDataCenter getItem(int location) {
		return this.ilist.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new tile from scratch.
		final LinearLayout itemLayout = new LinearLayout(context);
		// The tile size is 54 by 45 dp, converted to pixels for the current screen.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context,
				54f), DisplayUtil.dip2px(context, 45f));
		itemLayout.setLayoutParams(itemParams);

		final TextView nameText = new TextView(context);
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The 1 dp bottom margin leaves a strip of the container uncovered under the white text
		// background. That strip shows red on highlighted tiles and white on the others.
		params.bottomMargin = DisplayUtil.dip2px(context, 1f);
		nameText.setLayoutParams(params);
		
		nameText.setText(this.ilist.get(position).getTypeName());
		nameText.setTextSize(14f);
		nameText.setBackgroundResource(R.color.white);
		itemLayout.addView(nameText);
		
		// Position 0 is always highlighted, even when another item is checked.
		if(!ListUtils.isEmpty(ilist) && (position == 0 || ilist.get(position).isChecked())){
			nameText.setTextColor(context.getResources().getColor(R.color.redcolor));
			itemLayout.setBackgroundColor(context.getResources().getColor(R.color.redcolor));
		}else{
			nameText.setTextColor(context.getResources().getColor(R.color.black));
			itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		return itemLayout;

	}
	
	public void setClear(){
		if(ilist!=null){
			// Clears the same list object the constructor received, so the caller's list is
			// emptied too.
			this.ilist.clear();
			this.notifyDataSetChanged();
		}
		
	}
	

}
