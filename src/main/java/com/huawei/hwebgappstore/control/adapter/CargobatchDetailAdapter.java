/*
 * Shows cargo detail rows, each with an amount, a materiel code and a description, from a list the
 * caller owns. The adapter keeps that list by reference, so updateList and addList change the
 * caller's list as well. updateList swaps the contents only for a non-empty input; an empty or
 * null input leaves the current rows shown. getView reuses rows through ViewHolder.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.OrderCargoDetailInfoVo;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class CargobatchDetailAdapter extends BaseAdapter {

	private Context context;
	private List<OrderCargoDetailInfoVo> tmpList;
	
	public CargobatchDetailAdapter(Context context, List<OrderCargoDetailInfoVo> list) {
		this.context = context;
		// Not copied: clear and addAll below act on the caller's list.
		tmpList = list;
	}
	
	public void updateList(List<OrderCargoDetailInfoVo> list) {
		if (!ListUtils.isEmpty(list)) {
			tmpList.clear();
			tmpList.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	public void addList(List<OrderCargoDetailInfoVo> list) {
		if (!ListUtils.isEmpty(list)) {
			tmpList.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return tmpList.size();
	}

	@Override
	public Object getItem(int position) {
		return tmpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cargobatch_detail_list_item, null);
			holder.detailAmount = (TextView) convertView.findViewById(R.id.detail_amount);
			holder.materielCode = (TextView) convertView.findViewById(R.id.detail_materiel_code);
			holder.materielDesc = (TextView) convertView.findViewById(R.id.detail_materiel_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Skips filling a null entry, so a recycled row keeps its earlier text.
		if (!ListUtils.isEmpty(tmpList) && tmpList.get(position) != null) {
			OrderCargoDetailInfoVo entity = tmpList.get(position);
			holder.detailAmount.setText(entity.getAmount());
			holder.materielCode.setText(entity.getMaterielCode());
			holder.materielDesc.setText(entity.getMaterielDesc());
		}
		
		return convertView;
	}

	private static class ViewHolder {
		private TextView detailAmount;
		private TextView materielCode;
		private TextView materielDesc;
	}
}
