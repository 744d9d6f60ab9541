/*
 * Lists past search terms, each row showing the term and a clear button, and forwards taps to a
 * SearchRecordListener as row positions so the caller decides what to search or delete.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.interf.SearchRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * search records list adapter
 * 
 */
public class SearchRecordAdapter extends BaseAdapter {

    /**
     * search records' name
     */
    private List<String> searchNameList = new ArrayList<String>(15);

    /**
     * Receives search and clear taps; it must be non-null by the time any row is clicked.
     */
    private SearchRecordListener listener;

    /**
     * Context type
     */
    private Context context;

    /**
     * Constructor with params
     * 
     * @param context
     *            --Context type
     * @param searchNameList
     *            -- List<String>
     * @param listener
     *            -- SearchRecordListener
     */
    public SearchRecordAdapter(Context context, List<String> searchNameList,
            SearchRecordListener listener) {
        super();
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so edits the caller makes show once
        // the adapter is notified; a null list yields no rows.
        this.searchNameList = searchNameList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return searchNameList == null ? 0 : searchNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when none is recycled; otherwise the cached ViewHolder from the tag
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.product_search_record_item, null);
            holder = new ViewHolder();
            holder.searchTv = (TextView) convertView
                    .findViewById(R.id.tex_search_record_item);
            holder.clearImg = (ImageView) convertView
                    .findViewById(R.id.clear_record_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.searchTv.setText(searchNameList.get(position));
        // Click handlers are set again on every bind so a recycled row reports its current
        // position, not the one it was first built for.
        holder.searchTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSearchClick(position);
            }
        });
        holder.clearImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes only the position; the listener must map it back to searchNameList, for
                // example position 0 is the first term.
                listener.onClearClick(position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView searchTv;

        private ImageView clearImg;
    }
}
