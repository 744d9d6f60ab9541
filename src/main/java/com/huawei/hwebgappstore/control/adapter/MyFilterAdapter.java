/*
 * Shows a list of filter options, one FilterDataObj per row, with its text and a tick plus
 * highlight when it is selected. isShowView, true by default, turns the selected styling off when
 * false.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.FilterDataObj;

import java.util.List;

/**
 * @ClassName: MyFilterAdapter  
 * @Description: 筛选适配器
 */
public class MyFilterAdapter extends BaseAdapter {
	private List<FilterDataObj> filterItemList;
	private	Context context;
	/**
	 * When false, selected items look the same as unselected ones.
	 */
	private boolean isShowView = true;

	public MyFilterAdapter(List<FilterDataObj> filterItemList, Context context) {
		this.filterItemList = filterItemList;
		this.context = context;
	}
	
	public MyFilterAdapter(List<FilterDataObj> filterItemList, Context context,boolean isShowView) {
		this.filterItemList = filterItemList;
		this.context = context;
		this.isShowView = isShowView;
	}

	@Override
	public int getCount() {
		
		return filterItemList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return filterItemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so unselected rows simply keep
		// the layout defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.filter_list_layout,null);
		TextView titleContent = (TextView)view.findViewById(R.id.title_contnet);
		ImageView titleSelectPhoto = (ImageView)view.findViewById(R.id.title_select_mark);
		FilterDataObj filterDataObj = filterItemList.get(position);
		boolean isSelect = filterDataObj.isSelect();
		titleContent.setText(filterDataObj.getDataSource());
		// Selected styling needs both isShowView and the item's select flag; a selected item in a
		// list built with isShowView false gets no tick.
		if(isShowView&&isSelect){
			//显示选择
			titleSelectPhoto.setBackgroundResource(R.drawable.tick_img);
			//显示背景
			view.setBackgroundResource(R.color.popuwindow_select_color);
		}
		return view;
	}

}
