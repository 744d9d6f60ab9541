/*
 * Lists phone-number strings, one TextView row per entry, reading the ArrayList from the
 * constructor by reference. Rows are recycled through a holder kept as the row view's tag.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

import java.util.ArrayList;

public class PhoneAdapter extends BaseAdapter {
    private ArrayList<String> phones;

    private Context context;

    public PhoneAdapter(Context context, ArrayList<String> phones) {
        this.context = context;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneViewHolder holder;
        // On a row's first use, the layout is inflated and its TextView lookup is cached in a
        // holder tag, so recycled rows skip findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_item, null);
            holder = new PhoneViewHolder();
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone_tv);
            convertView.setTag(holder);
        } else {
            holder = (PhoneViewHolder) convertView.getTag();
        }
        // The text is set on every call, whether the row is new or recycled, so a reused row never
        // keeps the previous number.
        holder.phoneText.setText(phones.get(position));
        return convertView;
    }

    /**
     * Caches the row's single TextView; it is stored with setTag and read back with getTag.
     */
    private static class PhoneViewHolder {
        private TextView phoneText;

    }
}
