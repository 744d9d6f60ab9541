/*
 * Binds a list of CommonUseModle entries to home search rows, each with a title and an icon.
 * setItems replaces the whole list and refreshes the view. getView then fills each row in one of
 * two ways: from a drawable named by the model, or, for model type 6, from whether the app is
 * installed and from the current language. Rows are reused through a ViewHolder kept in the view
 * tag, so each bind overwrites only the fields it sets.
 */
package com.huawei.hwebgappstore.control.core.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HomeSearchAdapter extends BaseListAdapter {

    private Context context;
    /**
     * Filled only by setItems. It starts empty with capacity 15, so getCount reports 0 until the
     * first setItems.
     */
    private List<CommonUseModle> models;
    /**
     * Used in getView to check whether the app of a type 6 entry is installed. It is built from
     * the DatabaseManager for this context.
     */
    protected BUAppCore buAppCore;

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public HomeSearchAdapter(Context context) {
        this.context = context;
        models = new ArrayList<>(15);
        buAppCore = new BUAppCore(DatabaseManager.getInstance(context));
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * The index must lie in 0 to getCount()-1, otherwise List.get throws.
     */
    public CommonUseModle getModel(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a ViewHolder on the tag. A reused row takes the cached holder
        // instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homesearch_fragment_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tex_search_result_item);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.homesearch_item_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommonUseModle modle = models.get(position);
        String title = modle.getTitle();
        String iconName = modle.getCommonChooseDrawableIdStr();


        // Models not of type 6 show their own title and an icon looked up by name among the app's
        // drawables. An empty name, or one with no matching resource (id 0), leaves the icon as it
        // was.
        if (modle.getModleType() != 6) {
            viewHolder.titleView.setText(title);
            if (!TextUtils.isEmpty(iconName)) {
                int drawableId = getResourceId(iconName, "drawable");
                if (drawableId != 0) {
                    viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(drawableId));
                }
            }
        } else {
            // Type 6 entries are filled only when a package name is present. An installed app
            // shows its web image, otherwise the uninstalled placeholder is shown. Exceptions from
            // the install check or the image load are logged, so the row still gets its title
            // below.
            if (null != modle.getAppPakageName()) {//判断app的安装情况
                try {
                    if (buAppCore.isAppInstalled(context, modle.getAppPakageName())) {
                        Utils.displayWebImage(context, viewHolder.iconView, viewHolder.iconView.getTag(R.id.data)+"", modle.getImageUrl());

                    } else {
                        viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.buapp_uninstall_image));
                    }
                } catch (Exception e) {
                    LogUtil2.logInfo(e.getMessage());
                }
                // Language index 0 picks the Chinese title, and any other index picks the English
                // one.
                if (SCTApplication.getLanguageIndex() == 0) {
                    viewHolder.titleView.setText(modle.getTitleCN());
                } else {
                    viewHolder.titleView.setText(modle.getTitleEN());
                }
            }
        }

        return convertView;
    }

    @Override
    public void appendItems(List<?> newItems) {

    }

    @Override
    public int findPosition(List<?> newItems, int positionInFrag) {
        return 0;
    }

    @Override
    public void setItems(List<?> newItems) {
        // A null list is ignored and the current items stay. Otherwise the contents are copied
        // into the adapter's own list. The cast is unchecked, so the elements must be
        // CommonUseModle objects.
        if (newItems != null && models != null) {
            models.clear();
            models.addAll((Collection<? extends CommonUseModle>) newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateItem(int position, Object newItem) {

    }

    private static class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
    }

    /**
     * Resolves a resource id by name and type in the app package. For example, key "icon_a" with
     * type "drawable" finds R.drawable.icon_a. A null key or an unknown name gives 0.
     */
    public int getResourceId(String key, String type) {
        if (key == null) {
            return 0;
        }
        return context.getResources().getIdentifier(key, type, "com.huawei.hwebgappstore");
    }


}
