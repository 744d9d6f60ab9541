package com.huawei.hwebgappstore.control.core.zxing.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * zxing holder for pdf adapter
 */
public class ZxingHolder extends RecyclerView.ViewHolder {

    private LinearLayout contentLayout;

    /**
     * Defines ZxingHolder
     * 
     * @param itemView item view
     */
    public ZxingHolder(@NonNull View itemView) {
        super(itemView);
        // ll_content must exist in zxing_pdf_item, since PdfViewAdapter calls addView on it
        // without a null check.
        contentLayout = itemView.findViewById(R.id.ll_content);
    }

    /**
     * get content layout
     * 
     * @return the content layout
     */
    public LinearLayout getContentLayout() {
        return contentLayout;
    }
}
