/*
 * Lists the options of one filter group as clickable text cells, with the first cell acting as
 * "select all". A click flips the checked flags in the shared ScreeningBean list. It then reports
 * the clicked bean's parent ID to the listener, if one is set.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;

import java.util.List;

public class ScreeningChildGridAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<ScreeningBean> items;

	private OnSelectionListener listener;

	public ScreeningChildGridAdapter(Context context, List<ScreeningBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setListener(OnSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return createHolder(parent, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ScreeningChildGridItemHolder) holder, position);
	}

	public ScreeningChildGridItemHolder createHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.screening_child_item, parent, false);
		return new ScreeningChildGridItemHolder(view);
	}

	public void bindHolder(ScreeningChildGridItemHolder holder, final int position) {
		final ScreeningBean bean = items.get(position);
		holder.getTextView().setText(bean.getTypeName());
		// A checked option is drawn selected and in red, and an unchecked one in black.
		holder.getTextView().setTextColor(bean.getChecked() ? context.getResources().getColor(R.color
				.new_btn_red_normal) : context.getResources().getColor(R.color.black));
		holder.getTextView().setSelected(bean.getChecked());
		holder.getTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = bean.getChecked();
				// Clicking the first cell sets every item, itself included, to the opposite of the
				// first cell's previous state.
				if (position == 0) {
					for (int i = 0, size = items.size(); i < size; i++) {
						items.get(i).setChecked(!checked);
					}
				} else {
					bean.setChecked(!checked);
					// count starts at 1 to stand for item 0, so item 0 ends up checked only when
					// every other item is checked. For example, with four items and items 1 to 3
					// checked, count reaches 4, which equals size.
					int count = 1;
					for (int i = 1, size = items.size(); i < size; i++) {
						if (items.get(i).getChecked()) {
							count++;
						}
						if (count == size) {
							items.get(0).setChecked(true);
						} else {
							items.get(0).setChecked(false);
						}
					}
				}
				if (listener != null) {
					listener.onSelectionChanged(bean.getParentID());
				}
			}
		});
	}

	public interface OnSelectionListener {
		void onSelectionChanged(int parentId);
	}
}
