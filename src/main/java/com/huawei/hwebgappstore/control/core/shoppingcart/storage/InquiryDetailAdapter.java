/*
 * Shows the product lines of one inquiry sheet in a list, one inflated row per InquirySheet, with
 * a single status string shared by every row. The adapter keeps its own copy of the list, filled
 * at construction and swapped wholesale by replaceData. getView reads from that copy through a
 * ViewHolder cached in each row's tag.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;

import java.util.ArrayList;
import java.util.List;

public class InquiryDetailAdapter extends BaseAdapter {

	private Context context;
	private List<InquirySheet> items;
	/**
	 * Status text written into every row's status field, fixed at construction rather than read
	 * from each item.
	 */
	private String status;

	private static class ViewHolder {
		private TextView productInfoText = null;
		private TextView productNameText = null;
		private TextView quantityText = null;
		private TextView statusText = null;
		private TextView remarksText = null;
		private TextView amountText = null;
		private View itemLine = null;
	}

	public InquiryDetailAdapter(Context context, List<InquirySheet> words, String status) {
		this.context = context;
		// Copying into a private list keeps later changes to the caller's list from reaching the
		// adapter; a null list gives an empty adapter.
		this.items = new ArrayList<InquirySheet>(15);
		if (words != null) {
			this.items.addAll(words);
		}
		this.status = status;
	}

	public void replaceData(List<InquirySheet> sheets) {
		// A null argument is ignored, keeping the current rows and skipping the refresh; an empty
		// list clears all rows.
		if (sheets!= null) {
			this.items.clear();
			this.items.addAll(sheets);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a fresh row; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_detail_fragment_item, null);
			holder.productInfoText = (TextView) convertView.findViewById(R.id.product_info);
			holder.productNameText = (TextView) convertView.findViewById(R.id.product_name);
			holder.quantityText = (TextView) convertView.findViewById(R.id.quantity);
			holder.statusText = (TextView) convertView.findViewById(R.id.status);
			holder.remarksText = (TextView) convertView.findViewById(R.id.transactionr_emarks);
			holder.amountText = (TextView) convertView.findViewById(R.id.total_amount);
			holder.itemLine = convertView.findViewById(R.id.item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The header block is made visible for the first row and the divider hidden for the last,
		// e.g. with 3 items, position 0 shows the header and position 2 has no line.
		if (position == 0) {
			holder.productInfoText.setVisibility(View.VISIBLE);
		}
		if (position == getCount()-1) {
			holder.itemLine.setVisibility(View.INVISIBLE);
		}

		InquirySheet word = items.get(position);
		holder.productNameText.setText(word.getProductname());
		holder.quantityText.setText(word.getProductnumber());
		holder.statusText.setText(status);
		holder.remarksText.setText(word.getProductstatus());
		holder.amountText.setText(word.getProductmoney());
		return convertView;
	}
}
