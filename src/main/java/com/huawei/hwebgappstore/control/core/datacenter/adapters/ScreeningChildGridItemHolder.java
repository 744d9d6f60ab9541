/*
 * Holds the single text cell of a filter option, looked up once when the holder is created so that
 * each bind can reuse it.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ScreeningChildGridItemHolder extends RecyclerView.ViewHolder {
	private TextView textView;

	public ScreeningChildGridItemHolder(View itemView) {
		super(itemView);
		this.textView = itemView.findViewById(R.id.screening_child_item_btn);
	}

	public TextView getTextView() {
		return textView;
	}
}
