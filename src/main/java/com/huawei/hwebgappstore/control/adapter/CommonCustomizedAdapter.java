/*
 * Lists every module with a checkbox that mirrors its isAdd flag. Each bind counts the checked
 * items across the whole list, so once 13 are checked, unchecked rows hide their checkbox. Until
 * setList is called the list is null and getCount reports 0.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import java.util.List;

public class CommonCustomizedAdapter extends BaseAdapter{

	private Context context;

	private List<CommonUseModle> list;

	public CommonCustomizedAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.common_customized_item, null);
			holder = new ViewHolder();
			holder.checkBox= (CheckBox) convertView.findViewById(R.id.checkbox_customized_choose_item);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_common_choose_item);
			holder.textView= (TextView) convertView.findViewById(R.id.tex_common_choose_item);
			holder.bottomLine=convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		int size=list.size();
		// Only the last row shows the bottom divider; with 5 items, position 4 shows it and
		// positions 0 to 3 hide it.
		if (position == size-1) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		CommonUseModle modle = list.get(position);
		holder.textView.setText(modle.getTitle());
		String drawableStr=modle.getCommonChooseDrawableIdStr();
		int drawableId=getId(drawableStr, "drawable");
		// A missing or null drawable name gives id 0, which removes the background instead of
		// failing.
		holder.imageView.setBackgroundResource(drawableId);
		
		// The checkbox state is set from isAdd on each bind; this adapter does not write toggles
		// back to the item.
		holder.checkBox.setChecked(modle.isAdd());
		// once 13 modules are chosen, unchecked ones can no longer be selected
		if(getCheckedModleCount()==13&& !holder.checkBox.isChecked()){
			
			holder.checkBox.setVisibility(View.GONE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		
		int modleId=modle.getId();
		// Only these three ids get the home_check_default background.
		if(modleId==CommonUseModle.PRODUCT||modleId==CommonUseModle.SOLUTIONS||modleId==CommonUseModle.BUA_APP){
			holder.checkBox.setBackgroundResource(R.drawable.home_check_default);
		}
		return convertView;
	}
	
	/**
	 * Walks the whole list on every call, so each bind costs O(n). For example, with 13 of 20
	 * items added it returns 13, and unchecked rows then hide their checkbox.
	 */
	private int getCheckedModleCount(){
		int count=0;
		int size=list.size();
		for(int index=0;index<size;index++){
			if(list.get(index).isAdd()){
				count++;
			}
		}
		return count;
	}
	
	private static class ViewHolder{
		private CheckBox checkBox;
		private ImageView imageView;
		private TextView textView;
		private View bottomLine;
	}
	public List<CommonUseModle> getList() {
		return list;
	}

	public void setList(List<CommonUseModle> list) {
		this.list = list;
	}

	public int getId(String idStr, String defType) {
		int id = 0;
		if (idStr != null) {
			id = context.getResources().getIdentifier(idStr, defType, "com.huawei.hwebgappstore");
		}
		return id;
	}

}
