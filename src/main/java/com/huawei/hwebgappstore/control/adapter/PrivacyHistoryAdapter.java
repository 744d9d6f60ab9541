/*
 * Shows a list of privacy policy versions, one row per PrivacyInfoEntity, with a version label and
 * the date part of its creation time. Rows start as a copy of the constructor's list and grow
 * through addItems, and getView reuses row views through a holder kept in the view tag.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.setting.PrivacyInfoEntity;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyHistoryAdapter extends BaseAdapter {

    /** 上下文对象 */
    private Context context;

    /** 数据列表 */
    private List<PrivacyInfoEntity> privacyList = new ArrayList<PrivacyInfoEntity>(15);

    public PrivacyHistoryAdapter(Context context, List<PrivacyInfoEntity> privacyList) {
        this.context = context;
        // Copies the caller's entries into the adapter's own list, so later changes to the passed
        // list do not affect the rows; the passed list must not be null, since addAll rejects
        // null.
        this.privacyList.addAll(privacyList);
    }

    public void addItems(List<PrivacyInfoEntity> list) {
        // An empty or null batch adds nothing but still triggers a refresh.
        if (!ListUtils.isEmpty(list)) {
            privacyList.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it appear only after the
     * next refresh.
     */
    public List<PrivacyInfoEntity> getPrivacyList() {
        return privacyList;
    }

    @Override
    public int getCount() {
        return privacyList.size();
    }

    @Override
    public Object getItem(int position) {
        return privacyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivacyHistoryViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.privacy_history_layout, null);

            holder = new PrivacyHistoryViewHolder();
            holder.versionView = (TextView) convertView.findViewById(R.id.privacy_history_version_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.privacy_history_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (PrivacyHistoryViewHolder) convertView.getTag();
        }

        // The entity's version is passed as the format argument of the privacy_version string
        // resource.
        holder.versionView.setText(context.getResources().getString(R.string.privacy_version,
                privacyList.get(position).getPricacyVersion()));
        String date = "";
        // Keeps only the text before the first space, e.g. "day time" shows as "day"; a null or
        // empty creation time shows an empty string.
        if (!TextUtils.isEmpty(privacyList.get(position).getCreateDate())) {
            date = privacyList.get(position).getCreateDate().split(" ")[0];
        }
        holder.dateView.setText(date);

        return convertView;
    }

    private static class PrivacyHistoryViewHolder {
        private TextView versionView;
        private TextView dateView;
    }
}
