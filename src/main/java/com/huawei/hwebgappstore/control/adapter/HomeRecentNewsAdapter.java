/*
 * Binds a list of DataInfo news entries to rows showing an optional 【flag】-prefixed title, a
 * formatted date and an icon, and opens a DetailFragment when a row is tapped. getView stores each
 * row's position in a tag on the row layout. The shared click listener reads that tag back, picks
 * the entry from listItems and hands it to toDetail. toDetail marks the entry as clicked, both in
 * memory and in the database, and getView uses that flag to choose the title colour the next time
 * it binds the row. The context is cast to MainActivityHome, both for navigation and for the
 * icon-download setting.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.Date;
import java.util.List;

/**
 * Adapter for the home recent-news list. The context must be a MainActivityHome, because row clicks
 * and icon loading cast it to one.
 */
public class HomeRecentNewsAdapter extends BaseAdapter {
    /**
     * Rows shown by the adapter; the given list is assigned as is, not copied, and it must not be
     * null because getCount and getView read it directly.
     */
    private List<DataInfo> listItems;
    private LayoutInflater listContainer;
    private Context context;
    private DataInfoDao dataInfoDao;
    private UserTrackManager userTrackManager;

    public HomeRecentNewsAdapter(Context context, List<DataInfo> entity) {
        this.context = context;
        // Used only by toDetail, to persist the click flag.
        this.dataInfoDao = new DataInfoDao(DbHelper.getInstance(context));
        userTrackManager = UserTrackManager.getInstance(context.getApplicationContext());
        listContainer = LayoutInflater.from(context);
        listItems = entity;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the given list is adopted and
     * the view is refreshed.
     */
    public void updateListView(List<DataInfo> entites) {
        if (entites != null) {
            listItems = entites;
            notifyDataSetChanged();
        }
    }

    private void toDetail(DataInfo entity, String title) {
        if (entity != null) {
            // Only the first click writes to the database, because a flag already at 1 skips the
            // update. After that write, getView paints the title in the default_item_select
            // colour.
            if (entity.getIsClickFlag() == 0) {
                entity.setIsClickFlag(1);
                dataInfoDao.updateClickFlag(entity);
            }
            DetailFragment fragment = new DetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            bundle.putString("url", entity.getDocPath());
            // The type code 1003 is also appended to the fragment tag below, so every detail
            // opened from here is replaced under the tag DetailFragment1003.
            bundle.putInt("entityType", 1003);
            bundle.putString("docName", entity.getDocName());
            if (title != null) {
                bundle.putString("title", title);
            }
            fragment.setArguments(bundle);
            ((MainActivityHome) context).replaceFragment(fragment, "DetailFragment" + 1003);
        }

    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int arg0) {
        return listItems.get(arg0);
    }

    /**
     * Ids are the row positions, so they change when the list is replaced.
     */
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * holds the item views for reuse
     */
    private static class ViewHolder {
        private TextView title;
        private TextView time;
        private View imageLayout;
        private View baseDocListLayout;
        private ImageView icon;
    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.home_recentnews_list_items, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.baseTypeDoc_list_title_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.baseTypeDoc_list_icon_igv);
            holder.time = (TextView) convertView
                    .findViewById(R.id.baseTypeDoc_list_time_tv);
            holder.imageLayout = convertView.findViewById(R.id.baseTypeDoc_list_icon_layout);
            holder.baseDocListLayout = convertView.findViewById(R.id.base_doc_list_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataInfo dataInfo = listItems.get(position);
        // The position is kept as a tag instead of being captured by the listener. A recycled row
        // clicked later therefore resolves to the entry it currently shows.
        holder.baseDocListLayout.setTag(R.id.pos, position);
        if (dataInfo != null) {
            String title = dataInfo.getDocTitle();
            int isClick = dataInfo.getIsClickFlag();
            String imageUrl = dataInfo.getImageUrl();
            Date date = dataInfo.getLastUpdateDate();

            if (title != null) {
                String topFlag = "";
                // A non-empty top flag becomes a bracketed prefix, so the flag Hot and the title
                // News give 【Hot】News.
                if (!StringUtils.isEmpty(dataInfo.getTopFlag())) {
                    topFlag = "【"+ dataInfo.getTopFlag() + "】";
                }
                holder.title.setText(topFlag +title);
                // Clicked entries (flag 1) use the select colour; any other value uses the normal
                // title colour.
                if (isClick == 1) {
                    holder.title.setTextColor(context.getResources()
                            .getColor(R.color.default_item_select));
                } else {
                    holder.title.setTextColor(context.getResources()
                            .getColor(R.color.hot_news_title_color));
                }
            }
            if (date != null) {
                holder.time.setText(TimeUtils.DATE_FORMAT_DATE.format(date));
            }
            // The literal string "null" counts as no URL. A web image is fetched only when the URL
            // is usable and the app setting allows automatic icon downloads; every other case
            // shows lv_icon_default and clears the icon's tag.
            if (!StringUtils.isEmpty(imageUrl) && !"null".equals(imageUrl)) {
                SCTApplication app = ((MainActivityHome) context).app;
                if (app.isAutoDownloadIcon()) {
                    holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The tag is passed as text, so a tag cleared by the default branches arrives
                    // as the string "null".
                    Utils.displayWebImage(context, holder.icon,
                            holder.icon.getTag() + "", imageUrl);
                } else {
                    holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.icon.setImageResource(R.drawable.lv_icon_default);
                    holder.icon.setTag(null);
                }
            } else {
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setImageResource(R.drawable.lv_icon_default);
                holder.icon.setTag(null);
            }
        }
        holder.baseDocListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int post = (int)v.getTag(R.id.pos);
                final DataInfo entity = listItems.get(post);
                if (entity != null) {
                    View titleTV = v.findViewById(R.id.baseTypeDoc_list_title_tv);
                    titleTV.setSelected(true);
                    // The detail screen title is always the recommend_detail string, whichever
                    // entry was tapped.
                    toDetail(entity, context.getResources().getString(R.string.recommend_detail));
                }
            }
        });
        return convertView;
    }

    /**
     * Drops the dao, tracker and context references. getView, row clicks and toDetail all read
     * context, and toDetail also uses dataInfoDao, so they rely on this not having been called
     * yet.
     */
    public void clear() {
        dataInfoDao = null;
        userTrackManager = null;
        context = null;
    }
}
