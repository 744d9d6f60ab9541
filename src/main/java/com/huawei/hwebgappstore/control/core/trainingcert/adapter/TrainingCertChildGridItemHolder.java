/*
 * Keeps the root view and the button-like TextView of one grid item. TrainingCertChildGridAdapter
 * uses them to set margins on the root, and text, selection and clicks on the button, without
 * repeated lookups.
 */
package com.huawei.hwebgappstore.control.core.trainingcert.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class TrainingCertChildGridItemHolder extends RecyclerView.ViewHolder {

    private TextView itemButton;

    private View rootView;

    public TrainingCertChildGridItemHolder(View root) {
        super(root);
        rootView = root;
        itemButton = root.findViewById(R.id.forum_type_child_item_btn);
    }

    public TextView getItemButton() {
        return itemButton;
    }

    public View getRootView() {
        return rootView;
    }
}
