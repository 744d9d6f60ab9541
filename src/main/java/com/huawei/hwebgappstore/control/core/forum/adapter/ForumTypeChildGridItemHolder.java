/*
 * Caches the root view and the text button of one child grid item so that binding does not look
 * them up on every pass.
 */
package com.huawei.hwebgappstore.control.core.forum.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ForumTypeChildGridItemHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView textView;

    public ForumTypeChildGridItemHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        // The button is looked up by id inside the item view passed in, and the cast expects a
        // TextView there.
        this.textView = (TextView) itemView.findViewById(R.id.forum_type_child_item_btn);
    }

    public TextView getTextView() {
        return this.textView;
    }

    public View getRootView() {
        return this.rootView;
    }
}
