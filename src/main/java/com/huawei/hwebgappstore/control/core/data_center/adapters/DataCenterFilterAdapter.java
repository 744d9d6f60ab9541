/*
 * Shows filter options from SearchTypeBean items as rows whose title colour and check mark follow
 * each bean's selected flag. Tapping a row flips that flag, restyles the row in place without a
 * redraw, and reports the position and new state to the OnItemClickListener given at construction.
 * setReset unselects every bean and redraws, setClear empties the list, and setData replaces it.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTypeBean;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

/**
 * 
 * 数据中心筛选Adapter
 * 
 */

public class DataCenterFilterAdapter extends
		RecyclerView.Adapter<DataFilterViewHolder> {
	private Context mContext;
	private List<SearchTypeBean> mData;
	private OnItemClickListener mOnItemClick;
	private RelativeLayout.LayoutParams params1;

	/**
	 * Receives the bound position and whether that row is selected after the tap.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, boolean iselected);
	}

	public DataCenterFilterAdapter(Context context, List<SearchTypeBean> data,
			OnItemClickListener onItemClick) {
		this.mContext = context;
		this.mData = data;
		this.mOnItemClick = onItemClick;
	}

	@Override
	public DataFilterViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.data_filter_item, parent, false);
		DataFilterViewHolder holder = new DataFilterViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final DataFilterViewHolder holder,
			final int position) {
		final SearchTypeBean bean = mData.get(position);
		holder.getFilterNameTv().setText(bean.getTitle());
		if (bean.isSelected()) {
			holder.getFilterNameTv().setTextColor(
					mContext.getResources()
							.getColor(R.color.home_menu_text_red));
			holder.getFilterChooseIv().setVisibility(View.VISIBLE);
		} else {
			holder.getFilterNameTv().setTextColor(Color.BLACK);
			holder.getFilterChooseIv().setVisibility(View.GONE);
		}
		// The click handler captures the bean, holder and position from this bind; it updates the
		// views directly and calls no notify, so the other rows are not redrawn.
		holder.getFilterItemRoot().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.isSelected()){
					holder.getFilterNameTv().setTextColor(Color.BLACK);
					holder.getFilterChooseIv().setVisibility(View.GONE);
					bean.setSelected(false);
					mOnItemClick.onItemClick(position,false);
				}else {
					holder.getFilterNameTv().setTextColor(
							mContext.getResources()
									.getColor(R.color.home_menu_text_red));
					holder.getFilterChooseIv().setVisibility(View.VISIBLE);
					bean.setSelected(true);
					mOnItemClick.onItemClick(position,true);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
	
	// 设置在外部重置
	public void setReset() {
		// Does nothing for a null or empty list; otherwise every bean is unselected and all rows
		// are redrawn.
		if (mData == null || ListUtils.isEmpty(mData))
			return;
		for (SearchTypeBean bean : mData) {
			bean.setSelected(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the held list in place; that is the same list object passed in at construction or to
	 * setData, so the caller's list is emptied too.
	 */
	public void setClear() {
		if (mData == null)
			return;
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored and the current rows stay; otherwise the old list is cleared
	 * before the new one is held.
	 */
	public void setData(List<SearchTypeBean> filterBeans) {
		if (filterBeans == null)
			return;
		mData.clear();
		mData = filterBeans;
		notifyDataSetChanged();
	}
}
