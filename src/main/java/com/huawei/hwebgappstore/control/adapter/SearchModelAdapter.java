/*
 * Displays search hits of mixed kinds, each a CommonUseModle, in a recycled list with one text and
 * one icon per row. getView branches on the item's type: type 5 items get an installed or
 * not-installed image and a title in the app's current language, while every other type shows its
 * plain title and an icon looked up by resource name through getId. updateAll is the only place
 * data enters the list; the other CommondBaseAdapter update hooks do nothing.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Search result list's adapter
 * 
 */
public class SearchModelAdapter extends CommondBaseAdapter {

    private Context context;

    /**
     * Starts empty and is filled only by updateAll.
     */
    private List<CommonUseModle> list;
    
    /**
     * Used only to check whether a type 5 item's package is installed on the device.
     */
    protected BUAppCore appCore;

    /**
     * Constructor with params
     * 
     * @param context
     *            --Context type
     */
    public SearchModelAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<CommonUseModle>(15);
        appCore = new BUAppCore(DatabaseManager.getInstance(context));
        
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CommonUseModle getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches child views only for a new row; a recycled row reuses the ViewHolder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.homesearch_fragment_listitem, null);
            viewHolder = new ViewHolder();
            
            viewHolder.texTitle = (TextView) convertView
                    .findViewById(R.id.tex_search_result_item);
            viewHolder.drawable = (ImageView) convertView
                    .findViewById(R.id.homesearch_item_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommonUseModle commonUseModle = list.get(position);
        String info = commonUseModle.getTitle();
        String strIcon = commonUseModle.getCommonChooseDrawableIdStr();
               
        switch(commonUseModle.getModleType()) {
        // A type-5 entry with no package name shows no icon.
        case 5:
            if(null != commonUseModle.getAppPakageName()) {
                // Any exception from the install check or image loading is only logged, leaving
                // the icon as it was.
                try {
                    if (appCore.isAppInstalled(context,commonUseModle.getAppPakageName())){
                        // Loads the item's image URL into the icon, passing the view's R.id.data
                        // tag as a string.
                        Utils.displayWebImage(context, viewHolder.drawable, viewHolder.drawable.getTag(R.id.data)
                                + "",commonUseModle.getImageUrl());
                    } else {
                        // pic of buapp not installed
                        viewHolder.drawable.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.buapp_uninstall_image));
                    }
                } catch (Exception e) {
                    Log.d(e.getMessage());
                }
            } else {
                viewHolder.drawable.setImageDrawable(null);
            }
            // appLanguage 0 selects the Chinese title; any other value selects the English one,
            // and the plain getTitle value is not used for this type.
            if (SCTApplication.appLanguage == 0) {
                viewHolder.texTitle.setText(commonUseModle.getTitleCN());
            } else {
                viewHolder.texTitle.setText(commonUseModle.getTitleEN());
            }
            break;
            
        default:
            viewHolder.texTitle.setText(info);
            // An empty or null icon name skips the lookup, and a name getId cannot resolve gives
            // 0, which also leaves the icon untouched.
            if (!TextUtils.isEmpty(strIcon)) {
                int icon = getId(strIcon, "drawable");
                if (icon != 0) {
                    viewHolder.drawable
                            .setImageDrawable(context.getResources()
                                    .getDrawable(icon));
                }
            }                
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView texTitle;

        private ImageView drawable;
    }


    @Override
    public void updateDataById(int id, Object newData) {
        //no implementations
    }

    /**
     * Replaces all items with the given list
     * 
     * @param infos
     *            modified list items
     */
    @Override
    @SuppressWarnings("unchecked")
    public void updateAll(List<?> infos) {
        // A null infos leaves the current rows unchanged rather than clearing them; otherwise
        // contents are replaced in place and the view redrawn.
        if (null == infos || null == list) {
            return;
        } else {
            list.clear();
            // Callers must pass CommonUseModle items; the cast is unchecked, so a wrong element
            // type surfaces only when getView reads it.
            list.addAll((Collection<? extends CommonUseModle>) infos);
            notifyDataSetChanged();
        }
    }

    /**
     * Add more list items to the existing list item
     * 
     * @param infos
     *            new list item added
     */
    @Override
    public void addList(List<?> infos) {
        // not implemented
    }

    /**
     * Always returns 0 without changing the list.
     */
    @Override
    public int refreshAdapterWithBack(List<?> infos, int addIndex) {

        return 0;
    }
    
    /**
     * Resolves a resource name to its id within the app package, e.g. getId(name, "drawable") for
     * R.drawable.name; returns 0 for a null name or when no such resource exists.
     */
    public int getId(String imageName, String imageType)
    {
      int nResId = 0;
       if (null != imageName) {
            nResId = context.getResources().getIdentifier(imageName, imageType,
                    "com.huawei.hwebgappstore"); 
        }
        return nResId;
    }
}
