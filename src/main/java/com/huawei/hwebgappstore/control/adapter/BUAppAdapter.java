/*
 * Shows a list of CommonData entries as rows in a grid three wide, each with an icon, a name and
 * an optional right-hand border. setItems copies the given entries into the adapter's own list and
 * refreshes. getView builds or reuses a row through a tag-cached holder. A row whose valueSTR3 is
 * non-empty asks BUAppCore whether that package is installed, then shows the web image from
 * valueSTR6 or a fixed placeholder. A row without it gets a white background and no icon. nameMode
 * picks whether the label comes from valueSTR1 or valueSTR2.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BUAppAdapter extends BaseListAdapter {

    /**
     * Number of leading positions, 0 to visibleCount - 1, that may draw the divider; it stays 0
     * until setVisibleCount is called.
     */
    private int visibleCount;

    private Context context;
    /**
     * Owned list, created with capacity 15; setItems copies into it, so later changes to the
     * caller's list are not seen until setItems runs again.
     */
    private List<CommonData> items;
    private int nameMode = 0;

    private BUAppCore appCore;

    /**
     * Creates the adapter.
     *
     * @param context context
     * @param nameMode 0 shows the first name field, otherwise the second one
     */
    public BUAppAdapter(Context context, int nameMode) {
        this.context = context;
        this.items = new ArrayList<>(15);
        this.nameMode = nameMode;
        // Built once per adapter from the DatabaseManager singleton; getView uses it on every row
        // with a package name.
        appCore = new BUAppCore(DatabaseManager.getInstance(context));
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems calls.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BUAppAdapter.BUAppHolder holder;
        // A new row is inflated only when there is no view to recycle; its holder goes into the
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.buapp_items, null);
            holder = new BUAppAdapter.BUAppHolder();
            holder.itemLayout = convertView.findViewById(
                    R.id.buapps_item_ll);
            holder.icon = convertView.findViewById(R.id.buapp_image_iv);
            holder.nameText = convertView.findViewById(R.id.buapp_item_text);
            holder.divider = convertView.findViewById(R.id.buapp_rline);
            convertView.setTag(holder);
        } else {
            holder = (BUAppHolder) convertView.getTag();
        }
        // Show the right border within the visible count, except on the last item of each row of three
        if ((position + 1) % 3 != 0
                && position <= visibleCount - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        }

        CommonData appEntity = items.get(position);
        //If packname is not empty, an additional judgement is made as to whether the caller is installed
        if (!TextUtils.isEmpty(appEntity.getValueSTR3())) {
            holder.itemLayout
                    .setBackgroundResource(R.drawable.gridview_item_click_style);
            holder.icon.setVisibility(View.VISIBLE);
            // A failed install check or image load is only logged, so the row stays bound with
            // whatever icon the holder already had.
            try {
                if (appCore.isAppInstalled(context,
                        appEntity.getValueSTR3())) {
                    Utils.displayWebImage(context, holder.icon, holder.icon
                            .getTag(R.id.data) + "", appEntity.getValueSTR6());
                } else {
                    holder.icon.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.buapp_uninstall_image));
                }
            } catch (Exception exception) {
                LogUtil2.logInfo(exception.getMessage());
            }
        } else { //If packname is empty, use a plain background and hide the icon.
            holder.itemLayout.setBackgroundResource(R.color.white);
            // The icon is hidden here; rows with a package name make it visible again.
            holder.icon.setVisibility(View.GONE);
        }
        // Any nameMode other than 0 falls through to the second name field.
        if (nameMode == 0) {
            holder.nameText.setText(appEntity.getValueSTR1());
        } else {
            holder.nameText.setText(appEntity.getValueSTR2());
        }
        return convertView;
    }

    @Override
    public void setItems(List<?> items) {
        // A null argument is ignored: the old entries stay and no refresh is sent.
        if (items != null && this.items != null) {
            this.items.clear();
            // The cast is unchecked, so callers must pass CommonData elements; another type only
            // fails when getView reads that row.
            this.items.addAll((Collection<? extends CommonData>) items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void appendItems(List<?> items) {}

    @Override
    public void updateItem(int position, Object object) {}

    @Override
    public int findPosition(List<?> items, int id) {
        return 0;
    }

    /**
     * Sets how many leading items may show a right border.
     *
     * @param visibleCount visibleCount
     */
    public void setVisibleCount(int visibleCount) {
        // Sends no refresh; the new count applies only to rows bound afterwards.
        this.visibleCount = visibleCount;
    }

    /**
     * Cached per row view through setTag, so each recycled view keeps the four child views it was
     * inflated with.
     */
    private static class BUAppHolder {
        private LinearLayout itemLayout;
        private ImageView icon;
        private TextView nameText;
        private View divider;
    }

}
