/*
 * Binds a list of DataInfo records to rows that show a title, a summary and an image, and opens a
 * detail screen when a row is tapped. getView reuses rows through ViewHolder. It sizes each row
 * from the width and height values carried in the image address. It also stores the row position
 * on the row's layout so the click listener can find the record later. toDetail marks the record
 * as read, both in memory and in the database, then hands it to the hosting activity as a
 * DetailFragment.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

/**
 * ICT 新闻列表适配器
 *
 */
public class HomeNewIctAdapter extends BaseAdapter {

    /**
     * Kept as a MainActivityHome; getView and toDetail cast it, so it must be one. clear() sets it to
     * null, and any later getView or click then fails.
     */
    private Context context;

    /**
     * Inflater for row layouts, built once from the constructor's context.
     */
    private LayoutInflater listContainer;

    /**
     * Held by reference from the caller, not copied; getCount and getItem read it directly, so it
     * must be non-null before the list asks for rows.
     */
    private List<DataInfo> listItems;

    private Bitmap bitmap = null;

    /**
     * Writes the read flag in toDetail; it is built over the DbHelper instance for this context
     * and nulled by clear().
     */
    private DataInfoDao dataInfoDao;


    public HomeNewIctAdapter(Context context, List<DataInfo> listItems) {
        super();
        this.context = context;
        this.dataInfoDao = new DataInfoDao(DbHelper.getInstance(context));
        listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
    }

    /**
     * 当ListView数据发生变化时, 调用此方法以更新ListView
     */
    public void updateListView(List<DataInfo> list) {
        // A null list is ignored, so the current list and the rows already shown stay as they are.
        if (list != null) {
            this.listItems = list;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Shared by every row click; updateRecommend becomes the detail screen's title only when it is
     * non-empty.
     */
    private void toDetail(DataInfo dataInfo, String updateRecommend) {
        if (dataInfo != null) {
            // 如果是未读状态，变为已读 ,并且修改数据库
            if (dataInfo.getIsClickFlag() == 0) {
                dataInfo.setIsClickFlag(1);
                dataInfoDao.updateClickFlag(dataInfo);
            }
            DetailFragment fragement = new DetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", dataInfo);
            bundle.putString("url", dataInfo.getDocPath());
            // The entity type 1003 also forms the fragment tag passed to replaceFragment below.
            bundle.putInt("entityType", 1003);
            bundle.putString("docName", dataInfo.getDocName());
            if (!StringUtils.isEmpty(updateRecommend)) {
                bundle.putString("title", updateRecommend);
            }
            fragement.setArguments(bundle);
            ((MainActivityHome) context).replaceFragment(fragement, "DetailFragment1003");
        }

    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position doubles as the id.
        return position;
    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only new rows are inflated and searched for child views; recycled rows take their
            // holder from the tag set here.
            convertView = listContainer.inflate(R.layout.home_recentnews_list_items, null);
            holder = new ViewHolder();

            holder.ict_item_title_tv = (TextView) convertView.findViewById(R.id.ict_item_title_tv);// 标题
            holder.ict_item_icon = (ImageView) convertView.findViewById(R.id.ict_item_icon);// 图片
            holder.ict_item_summary_tv = (TextView) convertView.findViewById(R.id.ict_item_summary_tv);// 摘要
            holder.baseDocListLayout = (RelativeLayout) convertView.findViewById(R.id.base_doc_list_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataInfo dataInfo = listItems.get(position);
        // The position is stored on the clickable layout rather than captured in a final local.
        // The same layout is rebound to other positions as rows recycle, and the listener must
        // read the current one at click time.
        holder.baseDocListLayout.setTag(R.id.pos, position);
        if (dataInfo != null) {
            String updateRecommend = dataInfo.getDocTitle();
            String summary = dataInfo.getSummary();
            String url = dataInfo.getImageUrl();

            // 标题
            holder.ict_item_title_tv.setText(StringUtils.isEmpty(updateRecommend) ? "" : updateRecommend);

            // 设置摘要内容
            holder.ict_item_summary_tv.setText(StringUtils.isEmpty(summary) ? "" : summary);

            // 设置图片
            if (!StringUtils.isEmpty(url) && !"null".equals(url)) {
                // An address holding the literal text "null" is treated like an empty one and gets
                // the default image.
                try {
                    holder.ict_item_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                    // 图片宽高从 url 的 w= / h= 参数中解析，按屏幕宽度等比缩放
                    int w = Integer.parseInt(url.substring(url.indexOf("w=") + 2, url.length()));
                    // Take "img?h=300&la=en&w=600": w is everything after "w=" (600, so w= must
                    // come last), and h is the text after "h=" up to the character before "la="
                    // (300). Any address that does not fit this shape, or a w of 0, throws and
                    // lands in the catch below.
                    int h = Integer.parseInt(url.substring(url.indexOf("h=") + 2, url.indexOf("la=") - 1));
                    // Row width is the screen width less 16dp; on a 1080-pixel screen at density 3
                    // that is 1080 - 48 = 1032.
                    int mWidth = DisplayUtil.getDisplay((MainActivityHome) this.context)[0] - DisplayUtil.dip2px(this.context, 16.0F);
                    // Row height keeps the image's ratio, here 1032 * 300 / 600 = 516 pixels, and
                    // is set on the whole row.
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWidth * h / w));
                    // The image load starts only after sizing succeeds; on a parse error the row
                    // keeps whatever size and image it already had.
                    ImageRequestManager.getRequest().display(this.context, holder.ict_item_icon, url, 4, null);
                } catch (Exception e) {
                    // Parse failures are only logged; the title and summary have already been set.
                    Log.e(e.getMessage());
                }
            } else {
                // Rows with no image address get the bundled default picture, cropped to fill.
                holder.ict_item_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.ict_item_icon.setImageResource(R.drawable.home_new_ict_default);
                holder.ict_item_icon.setTag(null);
            }
        }

        holder.baseDocListLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the position stored at bind time; the tag keeps the listener matched to
                // the row's current record.
                int position = (Integer) v.getTag(R.id.pos);
                DataInfo dataInfo = listItems.get(position);
                if (dataInfo != null) {
                    // The detail title is the recommend_detail string, which toDetail adds only if
                    // it is non-empty.
                    toDetail(dataInfo, context.getResources().getString(R.string.recommend_detail));
                }
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag so findViewById runs once per
     * inflated row.
     */
    private static class ViewHolder {
        private TextView ict_item_title_tv;// 标题
        private ImageView ict_item_icon;// 图片
        private TextView ict_item_summary_tv;// 摘要
        private RelativeLayout baseDocListLayout;
    }

    // 释放引用的资源
    public void clear() {
        // Drops the adapter's hold on the DAO and the context; the list and the inflater are kept.
        this.dataInfoDao = null;
        this.context = null;
    }
}
