/*
 * Lists inquiry sheets as rows of order number, dealer name, order status and creation date, and
 * forwards taps to a registered ItemClickListener. Rows live in a private list that can be
 * replaced, appended to or trimmed by index. getView binds each row through a cached ViewHolder
 * and attaches fresh click handlers bound to that row's position and sheet. setCallback has to be
 * called before the user can tap a row, since both handlers call the callback directly.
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

public class InquirySheetAdapter extends BaseAdapter {

	/**
	 * Receives row taps by position; a long press also passes the order id of the sheet in that
	 * row.
	 */
	public interface ItemClickListener {
		void onItemClick(int position);
		void onItemLongClick(int position, String orderId);
	}

	private Context context;
	private List<InquirySheet> sheets;

	private ItemClickListener callback;

	public void setCallback(ItemClickListener callback){
		this.callback = callback;
	}
	
	private static class ViewHolder {
		private TextView numText = null;
		private TextView franchiserText = null;
		private TextView statusText = null;
		private TextView dateText = null;
	}

	public InquirySheetAdapter(Context context, List<InquirySheet> sheets) {
		this.context = context;
		this.sheets = new ArrayList<InquirySheet>(15);
		if (sheets != null) {
			this.sheets.addAll(sheets);
		}
	}

	/**
	 * Removes by index without calling notifyDataSetChanged, so the list view shows the change
	 * only after a later refresh.
	 */
	public void removeItem(int index){
		this.sheets.remove(index);
	}

	/**
	 * A null argument is ignored and keeps the current rows; an empty list clears them.
	 */
	public void replaceData(List<InquirySheet> sheets) {
		if (sheets != null) {
			this.sheets.clear();
			this.sheets.addAll(sheets);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * New sheets go after the existing ones, e.g. 10 rows plus 5 gives positions 10 to 14 as the
	 * new rows.
	 */
	public void appendData(List<InquirySheet> sheets) {
		if (sheets != null) {
			this.sheets.addAll(sheets);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return sheets.size();
	}

	@Override
	public Object getItem(int position) {
		return sheets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_list_fragment_item, null);
			holder.numText = (TextView) convertView.findViewById(R.id.num_tv);
			holder.franchiserText = (TextView) convertView.findViewById(R.id.franchiser_name_tv);
			holder.statusText = (TextView) convertView.findViewById(R.id.orderstatus_tv);
			holder.dateText = (TextView) convertView.findViewById(R.id.createdated_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InquirySheet sheet = sheets.get(position);
		// Labels come from string resources with the values appended, e.g. the application-number
		// label, then " :" and the order id.
		holder.numText.setText(context.getString(R.string.shop_cart_inquiry_application_num) + " :" +
                sheet.getOrderid());
		holder.franchiserText.setText(context.getString(R.string.shop_cart_dealer_name) + ": " + sheet.getFranchiserName());
		holder.statusText.setText(sheet.getOrderstatus());
		holder.dateText.setText(sheet.getCreatedated());
		
		// Listeners are set on every bind, replacing those from the view's previous use, so a
		// recycled view reports its current position and sheet.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onItemClick(position);
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				callback.onItemLongClick(position, sheet.getOrderid());
				// Returning true consumes the long press, so the normal click does not also fire.
				return true;
			}
		});
		return convertView;
	}

}
