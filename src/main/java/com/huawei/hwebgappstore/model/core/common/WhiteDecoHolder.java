/*
 * RecyclerView view holder that only keeps the given item view, with no fields or binding of its
 * own.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WhiteDecoHolder extends RecyclerView.ViewHolder {

    public WhiteDecoHolder(View itemView) {
        super(itemView);
    }
}
