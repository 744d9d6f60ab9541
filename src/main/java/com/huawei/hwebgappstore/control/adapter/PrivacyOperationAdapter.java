/*
 * Lists privacy consent records, showing each record's version, its creation date and a text for
 * its operation type. The constructor copies its entries into an internal list, and addEntries
 * appends more entries and refreshes the view. getEntries returns that same internal list, so
 * callers who change it change what is shown. Rows are recycled through a holder in the view tag.
 * getView trims a trailing ".0" part from the date and maps the operate type through
 * describeOperation.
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

public class PrivacyOperationAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: both the constructor and addEntries copy elements in rather than
     * keeping the caller's list.
     */
    private List<PrivacyInfoEntity> entries = new ArrayList<PrivacyInfoEntity>(15);

    private Context context;

    public PrivacyOperationAdapter(Context context, List<PrivacyInfoEntity> temp) {
        this.context = context;
        // temp must not be null, since addAll on null throws.
        entries.addAll(temp);
    }

    public void addEntries(List<PrivacyInfoEntity> extras) {
        // When ListUtils reports extras as empty, nothing is added, but notifyDataSetChanged still
        // runs below.
        if (!ListUtils.isEmpty(extras)) {
            entries.addAll(extras);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list rather than a copy; direct edits need notifyDataSetChanged
     * before they show.
     */
    public List<PrivacyInfoEntity> getEntries() {
        return entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivacyViewHolder holder;
        // The row is inflated once and its three TextViews are cached in the holder; recycled rows
        // fetch the holder from the tag.
        if (convertView == null) {
            View mView = View.inflate(context, R.layout.privacy_operation_layout, null);
            convertView = mView;
            holder = new PrivacyViewHolder();
            holder.versionText = (TextView) convertView.findViewById(R.id.privacy_operation_version_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.privacy_operation_date_tv);
            holder.noteText = (TextView) convertView.findViewById(R.id.privacy_operation_note_tv);
            convertView.setTag(holder);
        } else {
            holder = (PrivacyViewHolder) convertView.getTag();
        }
        holder.versionText.setText(entries.get(position).getPricacyVersion());
        String dateTime = entries.get(position).getCreateDate();
        // Null or empty dates are shown as they are.
        if (!TextUtils.isEmpty(dateTime)) {
            if (dateTime.contains(".0")) {
                // Cuts the string at the first ".0" it finds; for example "10:20:30.0" becomes
                // "10:20:30".
                dateTime = dateTime.substring(0, dateTime.indexOf(".0"));
            }
        }
        holder.dateText.setText(dateTime);
        String notdstr = describeOperation(entries.get(position).getOperateType());
        holder.noteText.setText(notdstr);
        return convertView;
    }

    /**
     * "0" gives the disagree text and "2" the revocation text; any other value, including null,
     * falls through to the agree text. Calling equalsIgnoreCase on the literal keeps a null
     * operateType from throwing.
     */
    private String describeOperation(String operateType) {
        String description = "";
        if ("0".equalsIgnoreCase(operateType)) {
            description = context.getResources().getString(R.string.privacy_disagree);
        } else if ("2".equalsIgnoreCase(operateType)) {
            description = context.getResources().getString(R.string.setting_revocation);
        } else {
            description = context.getResources().getString(R.string.privacy_agree);
        }
        return description;
    }

    private static class PrivacyViewHolder {
        private TextView versionText;

        private TextView dateText;

        private TextView noteText;

    }
}
