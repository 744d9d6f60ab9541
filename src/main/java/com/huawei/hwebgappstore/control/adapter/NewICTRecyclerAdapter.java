/*
 * Shows a list of DataInfo news items in a RecyclerView, each row with a title, a summary and an
 * image, and opens the tapped item. onBindViewHolder fills a row and, when the image URL carries
 * "w=" and "h=" digits, sets the row height so the image keeps that aspect ratio across the screen
 * width minus 16dp. The tap handler reads the row position back from a view tag and passes the
 * item to toDetail. toDetail either fires an external VIEW intent or marks the item clicked in the
 * database and shows a DetailFragment through MainActivity. Sizing and navigation cast the Context
 * to MainActivity.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewICTRecyclerAdapter extends RecyclerView.Adapter<NewICTItemViewHolder> {

    /**
     * Replaced as a whole by updateListView. Binding, the item count and the click handler all
     * read it at use time, so taps resolve against the current list.
     */
    private List<DataInfo> listItems;

    private Context mContext;
    /**
     * Used only to persist the clicked flag in toDetail.
     */
    private DataInfoDao dataInfoDao;

    /**
     * Holds only the most recently inflated row and is overwritten on every onCreateViewHolder
     * call.
     */
    private View rootView;

    public NewICTRecyclerAdapter(Context context, List<DataInfo> objects) {
        super();
        this.mContext = context;
        this.listItems = objects;
        this.dataInfoDao = new DataInfoDao(DbHelper.getInstance(context));
    }

    /**
     * A null argument is ignored and the previous list stays shown. Otherwise the given list
     * reference itself is kept and every row is redrawn.
     */
    public void updateListView(List<DataInfo> infos) {
        if (infos != null) {
            this.listItems = infos;
            notifyDataSetChanged();
        }
    }

    @Override
    public NewICTItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater lf = LayoutInflater.from(mContext);
        rootView = lf.inflate(R.layout.home_recentnews_list_items, parent, false);
        NewICTItemViewHolder holder = new NewICTItemViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewICTItemViewHolder holder, int position) {
        DataInfo dataInfo = listItems.get(position);
        // The click handler reads the position back from this tag instead of using the bind
        // parameter.
        holder.getBaseDocListLayout().setTag(R.id.pos, position);
        if (dataInfo != null) {
            String title = dataInfo.getDocTitle();
            String summary = dataInfo.getSummary();
            String imageUrl = dataInfo.getImageUrl();
            holder.getIct_item_title_tv().setText(StringUtils.isEmpty(title) ? "" : title);
            holder.getIct_item_summary_tv().setText(StringUtils.isEmpty(summary) ? "" : summary);

            // The literal text "null" is treated the same as a missing URL.
            if (StringUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
                holder.getIct_item_icon().setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.getIct_item_icon().setImageResource(R.drawable.home_new_ict_default);// 默认图片
                // Row height is reset to wrap content, so a recycled row that was sized for an
                // earlier image does not keep that height.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.getIct_item_icon().setTag(null);
            } else {

                try {
                    ImageRequestManager.getRequest().display(mContext, holder.getIct_item_icon(), imageUrl,
                            4, null);
                    holder.getIct_item_icon().setScaleType(ImageView.ScaleType.FIT_XY);
                    // Example: a URL with "w=640&h=360" on a 1080px screen at density 3 gives
                    // totalWidth 1080-48=1032 and a height of 1032*360/640=580.5, cast to 580. If
                    // a dimension is missing, the parse of "" throws and the catch leaves the row
                    // size as it was.
                    int bWidth = Integer.parseInt(cutDigitalSubString(imageUrl, "w="));
                    int bHeight = Integer.parseInt(cutDigitalSubString(imageUrl, "h="));
                    // item的实际宽度
                    int totalWidth = DisplayUtil.getDisplay((MainActivity) mContext)[0]
                            - DisplayUtil.dip2px(mContext, 16);
                    // item等比缩放后的高度
                    float afterHeight = ((float) totalWidth * bHeight / bWidth);
                    // 根据item的真是宽度和item等比缩放后的高度重新设置item的大小
                    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) afterHeight);
                    holder.itemView.setLayoutParams(param);
                } catch (Exception e) {
                    // By this point the image request has already been issued, so a failure here
                    // only skips the resize.
                    Log.e(e.getMessage());
                }
            }

        }
        holder.getBaseDocListLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.pos);
                DataInfo infos = listItems.get(position);
                if (infos != null) {
                    toDetail(infos, mContext.getResources().getString(R.string.recommend_detail));
                }
            }
        });
    }

    /**
     * Returns the digits that follow the first match of tag plus one or more digits, or "" when
     * there is no match. For example, "img.jpg?w=640" with "w=" yields "640".
     */
    private String cutDigitalSubString(String target_string, String tag) {
        String return_string = "";
        Pattern p = Pattern.compile(tag + "[0-9]{1,}");// 样式 w=+数字 和 h=+数字
        Matcher m = p.matcher(target_string);
        if (m.find()) {
            return_string = m.group();
            return_string = return_string.substring(return_string.indexOf(tag) + tag.length(),
                    return_string.length());
        }
        return return_string;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    private void toDetail(DataInfo info, String title) {
        DetailFragment frag;
        if (info != null) {
            // A case-insensitive "Y" in directoryTypeIds sends the tap to a fixed external URL
            // instead of the in-app detail page.
            if ("Y".equalsIgnoreCase(info.getDirectoryTypeIds())) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://v.douyin.com/NTBE6n/");
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A specific browser activity is requested first. If it does not resolve, the
                // component is cleared so the system may pick any handler for the VIEW intent.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                    intent.setComponent(null);
                }
                mContext.startActivity(intent);
            } else {
                // Only a 0 flag is changed to 1 and written, so later taps on the same item skip
                // the database write.
                if (info.getIsClickFlag() == 0) {
                    info.setIsClickFlag(1);
                    dataInfoDao.updateClickFlag(info);
                }
                frag = new DetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("entity", info);
                args.putString("url", info.getDocPath());
                args.putInt("entityType", 1003);
                args.putString("docName", info.getDocName());
                args.putInt("sourceMenuType", 66);
                // The title key is added only when it is non-empty, so otherwise the fragment gets
                // no title argument.
                if (!StringUtils.isEmpty(title)) {
                    args.putString("title", title);
                }
                frag.setArguments(args);
                ((MainActivity) mContext).replaceFragment(frag, "DetailFragment1003");
            }
        }
    }

}
