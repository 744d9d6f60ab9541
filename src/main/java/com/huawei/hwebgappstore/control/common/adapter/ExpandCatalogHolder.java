/*
 * ViewHolder that caches a row's text view and its root view, so the catalog adapter's binding
 * needs no lookups.
 */
package com.huawei.hwebgappstore.control.common.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * <p>Title:  ExpandCatalogHolder.java <p>
 * @Description:目录显示的holder
 **/
public class ExpandCatalogHolder extends RecyclerView.ViewHolder {
    private TextView textView;
    private View rootView;

    public ExpandCatalogHolder(@NonNull View itemView) {
        super(itemView);
        // The item layout must contain a view with id panding_text, or getTextView returns null.
        textView = itemView.findViewById(R.id.panding_text);
        rootView = itemView;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getRootView() {
        return rootView;
    }

}
