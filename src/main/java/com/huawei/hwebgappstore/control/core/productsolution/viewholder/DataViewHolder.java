/*
 * Caches the search icon, record text and clear icon of one history row, looking them up once when
 * the holder is created. DataHistoryAdapter can then change their visibility, text and click
 * handlers on every bind without repeating the lookups.
 */
package com.huawei.hwebgappstore.control.core.productsolution.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class DataViewHolder extends RecyclerView.ViewHolder {
    private TextView recordText;
    private ImageView clearIcon;
    private ImageView searchIcon;

    public DataViewHolder(View itemView) {
        super(itemView);
        searchIcon = (ImageView)itemView.findViewById(R.id.iv_search);
        recordText = (TextView)itemView.findViewById(R.id.tex_search_record_item);
        clearIcon = (ImageView)itemView.findViewById(R.id.clear_record_item);
    }

    public TextView getRecordText() {
        return recordText;
    }

    public ImageView getClearIcon() {
        return clearIcon;
    }

    public ImageView getSearchIcon() {
        return searchIcon;
    }
}
