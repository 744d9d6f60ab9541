/*
 * Lists file names, each row with a check mark that a tap toggles, and after every tap tells a
 * callback whether any row is selected. Selection is kept in a boolean list that runs parallel to
 * the names by index and is filled with false in the constructor. Callers read the result through
 * getSelectedStates, which returns that live list.
 */
package com.huawei.hwebgappstore.control.core.ecatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.callback.ResultCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：Ecatalog发送Adapter
 */
public class EcatalogSendAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's argument; its entries are matched to selectedStates by index.
     */
    private List<String> fileNames = new ArrayList<String>(15);
    private List<Boolean> selectedStates = new ArrayList<Boolean>(15);
    private Context context;
    private ResultCallback2 listener;

    public EcatalogSendAdapter(Context context, List<String> fileNames, ResultCallback2 callback2) {
        this.context = context;
        // Keeps the caller's list object; selectedStates is sized to it only here, one entry per
        // name.
        this.fileNames = fileNames;
        for (int i = 0, size = fileNames.size(); i < size; i++) {
            selectedStates.add(false);
        }
        this.listener = callback2;
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SendItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ecatalog_send_item, parent, false);
            viewHolder = new SendItemViewHolder();
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ecatalog_send_ll);
            viewHolder.fileNameText = (TextView) convertView.findViewById(R.id.ecatalog_filename_tv);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.ecatalog_send_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SendItemViewHolder) convertView.getTag();
        }
        // Set on every bind because a reused row may still show the mark of another position.
        viewHolder.checkImage.setVisibility(!selectedStates.get(position) ? View.GONE : View.VISIBLE);
        // A new listener is attached on every bind, capturing this row's position and holder.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = !selectedStates.get(position);
                viewHolder.checkImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                selectedStates.set(position, isSelected);
                // Stops at the first true entry; for example, a tap on row 0 of [false, false]
                // gives [true, false], so the callback receives true.
                boolean isChecked = false;
                for (boolean selected : selectedStates) {
                    if (selected) {
                        isChecked = true;
                        break;
                    }
                }
                // The callback is optional and only learns whether any row is selected, not how
                // many rows are.
                if (listener != null) {
                    listener.onResult(isChecked);
                }
            }
        });
        viewHolder.fileNameText.setText(fileNames.get(position));

        return convertView;
    }

    private final static class SendItemViewHolder {
        private RelativeLayout itemLayout;
        private TextView fileNameText;
        private ImageView checkImage;
    }

    /**
     * Returns the field itself, not a copy, so writes to it change which marks appear on the next
     * redraw.
     */
    public List<Boolean> getSelectedStates() {
        return selectedStates;
    }
}
