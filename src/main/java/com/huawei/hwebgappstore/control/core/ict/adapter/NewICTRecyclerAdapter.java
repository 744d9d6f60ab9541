/*
 * Shows the latest ICT DataInfo records in a RecyclerView, binding the title, the summary and a
 * cover image. Each row's height follows the width and height numbers found in the image URL. A
 * tap reads the row's position tag. When the record's directory type is Y it opens a fixed
 * external web page; otherwise it marks the record clicked in the database through DataInfoDao and
 * shows a DetailFragment on the hosting activity. The context must be a MainActivityHome, because
 * both the height calculation and the detail navigation cast it.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewICTRecyclerAdapter extends RecyclerView.Adapter {
    private List<DataInfo> dataList;
    private Context context;
    // 资讯数据库访问
    private DataInfoDao dataInfoDao;

    /**
     * Holds only the most recently inflated row view.
     */
    private View currentView;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((NewICTItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public NewICTRecyclerAdapter(Context context, List<DataInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
    }

    public void setData(List<DataInfo> dataList) {
        // A null list is ignored and the old data stays; a non-null list is kept by reference.
        if (dataList != null) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    public NewICTItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        /*绑定对应的layout*/
        currentView = LayoutInflater.from(context).inflate(R.layout.home_recentnews_list_items, parent, false);
        NewICTItemViewHolder holder = new NewICTItemViewHolder(currentView);
        return holder;
    }

    public void bindItem(final NewICTItemViewHolder holder, final int position) {
        final DataInfo dataInfo = dataList.get(position);
        // The position goes on the root view, so the click handler reads the position of the
        // latest bind.
        holder.getRootLayout().setTag(R.id.pos, position);
        // A null record skips all binding, so a recycled row keeps showing the previous record's
        // views.
        if (dataInfo != null) {
            String title = dataInfo.getDocTitle();
            String summary = dataInfo.getSummary();
            String undexstanding = dataInfo.getImageUrl();
            holder.getTitleView().setText(StringUtil.isEmpty(title) ? "" : title);

            holder.getSummaryView().setText(StringUtil.isEmpty(summary) ? "" : summary);
            // Both an empty value and the literal text "null" count as having no image.
            if (!StringUtil.isEmpty(undexstanding) && !"null".equals(undexstanding)) {
                try {
                    ImageLoaderFactory.createDefault().loadImage(context,
                            holder.getIconView(), undexstanding, 4, null);
                    holder.getIconView().setScaleType(ImageView.ScaleType.FIT_XY);
                    // Example: a URL containing w=750 and h=300, on a 1080-pixel screen where 16dp
                    // is 48 px, gives 1032 * 300 / 750 = 412.8, which is cast to a 412-pixel row.
                    // If either number is missing, extractNumberAfter returns an empty string and
                    // parseInt throws. The catch then logs it, after the image load and scale type
                    // have already been applied, and the row keeps its earlier layout params.
                    int week = Integer.parseInt(extractNumberAfter(undexstanding, "w="));
                    int hight = Integer.parseInt(extractNumberAfter(undexstanding, "h="));
                    // Width is the screen width minus 16dp. The cast throws when the context is
                    // not MainActivityHome, and the catch below absorbs that as well.
                    int screenWidth = DensityUtil2.getScreenSize((MainActivityHome) context)[0] - DensityUtil2.dip2px(context, 16.0F);
                    float scalWeek = screenWidth * (float) hight / week;
                    //按图片宽高比重设item高度
                    holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) scalWeek));
                } catch (Exception e) {
                    LogUtil2.error(e.getMessage());
                }

            } else {
                // Resetting to WRAP_CONTENT undoes any image-based height that a recycled row got
                // from an earlier bind.
                holder.getIconView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.getIconView().setImageResource(R.drawable.home_new_ict_default);
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.getIconView().setTag(null);
            }
        }

        holder.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the boxed Integer set in bindItem rather than a captured position.
                int pos = (int) v.getTag(R.id.pos);
                DataInfo dataInfo = dataList.get(pos);
                if (dataInfo != null) {
                    // 打开页面
                    openDetail(dataInfo, context.getResources().getString(R.string.recommend_detail));
                }
            }
        });
    }

    /**
     * 获取URL中指定格式的数字
     */
    private String extractNumberAfter(String content, String group) {
        String match = "";
        StringBuffer result = new StringBuffer();
        // 匹配目标字符串的模式
        Pattern pattern = Pattern.compile(group + "[0-9]{1,}");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            match = matcher.group();
            // Keeps only the digits after group, e.g. "750"; when nothing matches, an empty string
            // is returned.
            result.append(match.substring(match.indexOf(group) + group.length(), match.length()));
        }
        return result.toString();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 打开详情页
     */
    private void openDetail(DataInfo dataInfo, String title) {
        if (dataInfo != null) {
            /*跳转抖音H5*/
            if ("Y".equalsIgnoreCase(dataInfo.getDirectoryTypeIds())) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://verbose.douyin.com/NTBE6n/");
                intent.setData(content_url);
                // NEW_TASK lets the activity start even if the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Targets one fixed browser activity. If it cannot be resolved, the component is
                // cleared so the intent becomes implicit and the system picks any app that handles
                // ACTION_VIEW.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    intent.setComponent(null);
                }
                context.startActivity(intent);
                return;
            }
            // Only the first click writes to the database. The in-memory flag is set before the
            // update, so the object passed to the DAO already carries 1.
            if (dataInfo.getIsClickFlag() == 0) {
                dataInfo.setIsClickFlag(1);
                dataInfoDao.updateClickFlag(dataInfo); // 先修改数据库的值
            }

            // 点击后进入本模块的DetailFragment
            DetailFragment detailFragment = new DetailFragment();
            Bundle bundle = new Bundle();
            // The detail page receives the whole record plus its document path and name. The title
            // is added only when it is non-empty, so an empty title leaves that key absent.
            bundle.putSerializable("entity", dataInfo);
            bundle.putString("url", dataInfo.getDocPath());
            bundle.putInt("entityType", 1003);
            bundle.putString("docName", dataInfo.getDocName());
            bundle.putInt("sourceMenuType", 66);
            if (!StringUtil.isEmpty(title)) {
                bundle.putString("title", title);
            }

            // The fragment tag used next combines its name with the same 1003 entity type put in
            // the bundle.
            detailFragment.setArguments(bundle);
            ((MainActivityHome) context).showFragment(detailFragment, "DetailFragment1003");
        }
    }
}
