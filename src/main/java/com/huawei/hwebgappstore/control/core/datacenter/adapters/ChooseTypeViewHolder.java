/*
 * Holds a list row's name text, type icon and choice mark image, looked up once from the row view
 * so an adapter can fill them on each bind through the getters.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ChooseTypeViewHolder extends RecyclerView.ViewHolder {
    private TextView fileName;
    private ImageView typeIcon;
    private ImageView typeChoice;

    /**
     * The row view has to contain file_name, type_icon and type_choice, and the lookups run only
     * here, once per holder.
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
