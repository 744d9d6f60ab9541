/*
 * Holds a row's name text, type icon and choice icon, looked up once from the item view so that
 * binding needs no repeated lookups.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class ChooseTypeViewHolder extends RecyclerView.ViewHolder {
	private TextView fileName;
	private ImageView typeIcon;
	private ImageView typeChoice;
	
	/**
	 * The item layout needs file_name, type_icon and type_choice; findViewById returns null for a
	 * missing id.
	 */
	public ChooseTypeViewHolder(View itemView) {
		super(itemView);
		fileName = (TextView) itemView.findViewById(R.id.file_name);
		typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
		typeChoice = (ImageView) itemView.findViewById(R.id.type_choice);
	}

	public TextView getFileName() {
		return fileName;
	}
	
	public ImageView getTypeIcon() {
		return typeIcon;
	}

	public ImageView getTypeChoice() {
		return typeChoice;
	}
}
