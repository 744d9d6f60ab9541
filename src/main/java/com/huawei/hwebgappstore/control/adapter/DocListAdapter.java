/*
 * Backs a document list by keeping its own copy of DataInfo items and binding each one to a row
 * whose layout depends on the mode and on docType. Case rows show a title, a summary and an icon.
 * Other rows also show a date, comment and praise counts and sometimes a divider, and their layout
 * is chosen by productMode first, then by docType 19 or 20, then by a default. Row taps go through
 * a two-second throttle shared by all rows before they reach the ViewClickListener. setItems,
 * appendItems, updateItem and clearItems each refresh the view, and findPosition chooses replace
 * or append by flag.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文档列表数据 适配器
 */
public class DocListAdapter extends BaseListAdapter {
    private Context context;
    
    private LayoutInflater inflater;
    
    private OrderStatusHelper dataManager;
    
    private List<DataInfo> items;
    
    private ViewClickListener itemClickListener;
    
    private RequestOptions imageOptions;
    
    /**
     * When false, every row hides its icon.
     */
    private boolean showImage = true;
    
    /**
     * Set only at construction. It selects the case layout in getView and the summary-only binding
     * in fillHolder, so recycled views always match the way rows are bound.
     */
    private boolean caseMode = false;
    
    /**
     * Read only outside caseMode, where it takes precedence over docType when the layout is
     * chosen.
     */
    private boolean productMode = false;
    
    /**
     * Shared by all rows, so the two-second throttle in bindItem applies across the whole list and
     * not to each row separately.
     */
    private long lastClickTime;
    
    private long clickTime;
    
    /**
     * Values 19 and 20 select the server layout and hide the date. Values 1 and 5 make the divider
     * visible.
     */
    private int docType;
    
    /**
     * <默认构造函数>
     */
    public DocListAdapter(Context context, int docType, ViewClickListener itemClickListener,
        List<DataInfo> items, boolean showImage, boolean caseMode) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // the adapter, and changes here do not reach the caller's list.
        this.items = new ArrayList<>(15);
        this.items.addAll(items);
        this.showImage = showImage;
        this.caseMode = caseMode;
        this.dataManager = OrderStatusHelper.getInstance(context.getApplicationContext());
        this.docType = docType;
        // Used for every icon load that has a URL. It caches on disk in all forms, shows the
        // default icon while loading, for a null URL and on error, and applies center-crop before
        // rounded corners.
        imageOptions = new RequestOptions();
        imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageOptions.placeholder(R.drawable.lv_icon_default);
        imageOptions.fallback(R.drawable.lv_icon_default);
        imageOptions.error(R.drawable.lv_icon_default);
        imageOptions.transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));
    }
    
    public DocListAdapter(Context context, int docType, ViewClickListener itemClickListener,
        List<DataInfo> items,
        boolean showImage, boolean caseMode, boolean productMode) {
        // productMode is set after the other constructor has run, so the layout choice in getView
        // sees it.
        this(context,docType, itemClickListener, items, showImage, caseMode);
        this.productMode = productMode;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public void appendItems(List<?> appendList) {
        // 追加列表数据
        if (appendList != null && items != null && appendList.size() > 0) {
            items.addAll((List<DataInfo>)appendList);
            this.notifyDataSetChanged();
        }
    }
    
    public void clearItems() {
        items.clear();
        this.notifyDataSetChanged();
    }
    
    @Override
    public void setItems(List<?> resultList) {
        // A null resultList still clears the list and refreshes, which leaves zero rows.
        if (resultList != null && items != null) {
            items.clear();
            items.addAll((List<DataInfo>)resultList);
            this.notifyDataSetChanged();
        }
        else {
            items.clear();
            this.notifyDataSetChanged();
        }
    }
    
    @Override
    public void updateItem(int position, Object item) {
        // Positions at or past the end are ignored. Replacing an entry keeps the size unchanged.
        if (items.size() > position) {
            items.remove(position);
            items.add(position, (DataInfo)item);
            notifyDataSetChanged();
        }
    }
    
    @Override
    @SuppressLint("InflateParams")
    public View getView(int positon, View convertView, ViewGroup parent) {
        DocViewHolder holder = null;
        if (convertView == null) {
            // The case layout has no time, praise or divider views, so those holder fields stay
            // null for case rows.
            if (caseMode) {
                convertView = inflater.inflate(R.layout.network_case_item_layout, null);
                holder = new DocViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.network_case_title_tv);
                holder.comment = (TextView)convertView.findViewById(R.id.network_case_content_tv);
                holder.layout = convertView.findViewById(R.id.network_case_layout);
                holder.icon = (ImageView)convertView.findViewById(R.id.network_case_icon_igv);
            }
            else {
                // All three non-case layouts use the same view ids, so one block of lookups serves
                // every one of them.
                if (productMode) {
                    convertView = inflater.inflate(R.layout.base_type_doc_product_list_lv_item, null);
                } else if (docType == 19 || docType == 20) {
                    convertView = inflater.inflate(R.layout.base_doc_type_list_server_lv_item, null);
                } else {
                    convertView = inflater.inflate(R.layout.base_doc_type_list_lv_item, null);
                }
                holder = new DocViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.baseTypeDoc_list_title_tv);
                holder.icon = (ImageView)convertView.findViewById(R.id.baseTypeDoc_list_icon_igv);
                holder.time = (TextView)convertView.findViewById(R.id.baseTypeDoc_list_time_tv);
                holder.comment = (TextView)convertView.findViewById(R.id.baseTypeDoc_list_comment_tv);
                holder.praise = (TextView)convertView.findViewById(R.id.baseTypeDoc_list_praise_tv);
                holder.layout = convertView.findViewById(R.id.base_doc_list_layout);
                holder.divider = (TextView)convertView.findViewById(R.id.baseTypeDoc_list_divide);
            }
            convertView.setTag(holder);
        }
        else {
            holder = (DocViewHolder)convertView.getTag();
        }
        bindItem(positon, holder);
        return convertView;
    }
    
    private void bindItem(final int position, DocViewHolder holder) {
        DataInfo item = items.get(position);
        // Only made visible here, never hidden again, so a recycled row keeps whatever the layout
        // set; case rows have no divider, so they are skipped.
        if (!caseMode && ((docType == 1) || (docType == 5))) {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Null entries are skipped, so the row's views and click listener stay as they were.
        if (item != null) {
            fillHolder(holder, item, item.getIsClickFlag(), item.getImageUrl(),
                item.getDocTitle(), item.getLastUpdateDate());
            // A new listener is set on each bind and captures the current position, so a recycled
            // row reports the position it now shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 两次点击间隔超过2秒才响应
                    clickTime = System.currentTimeMillis();
                    // For example, a tap at 10000 ms fires and stores 10000. A tap at 11500 ms on
                    // any row is dropped because 1500 is not over 2000. A tap at 12100 ms fires.
                    // The first tap always fires because lastClickTime starts at 0.
                    if (clickTime - lastClickTime > 2000) {
                        lastClickTime = clickTime;
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, v);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * 填充条目视图,设置标题颜色与图片
     *
     */
    private void fillHolder(DocViewHolder holder, DataInfo item, int isReaded, String headImageUrl,
        String title, Date updateDay) {
        // 文档标题
        if (null != title) {
            holder.title.setText(title);
        }
        // 获取文档时间
        if (!caseMode) {

            // The date is shown only when it is present and docType is neither 19 nor 20, and it
            // is formatted with DateUtil.dateFormat.
            if (null != updateDay && (docType != 19 && docType != 20)) {
                holder.time.setText(DateUtil.dateFormat.format(updateDay));
                holder.time.setVisibility(View.VISIBLE);
            } else {
                // The time view is hidden here and shown again when a recycled row gets a date.
                holder.time.setVisibility(View.GONE);
            }

            // 评论数
            holder.comment.setText(ViewUtil.formatCount(item.getCommentCount(), context));

            // 点赞数
            holder.praise.setText(ViewUtil.formatCount(item.getPraiseCount(), context));
            
        }
        else {
            // 摘要信息
            holder.comment.setText(item.getSummary());
        }
        
        // 根据该文档是否点击过设置标题颜色
        holder.title.setTextColor(context.getResources().getColor(
            isReaded == 1 ? R.color.default_item_select : R.color.top_gray));
        // 设置图片
        if (showImage) {
            // The title colour has just been set from the read flag, with 1 giving the selected
            // colour and any other value gray. The icon is then filled only when showImage is on.
            holder.icon.setVisibility(View.VISIBLE);
            // 文档头图片URL添加
            if (!StringUtil.isEmpty(headImageUrl)) {
                holder.icon.setVisibility(View.VISIBLE);
                ImageLoaderFactory.createDefault().loadImage(context, holder.icon, headImageUrl, imageOptions, null);
            }
            else {
                // Without a URL, the default icon is set directly with center-crop and so skips
                // imageOptions and its rounded corners.
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setImageResource(R.drawable.lv_icon_default);
            }
        }
        else {
            holder.icon.setVisibility(View.GONE);
        }
    }
    @Override
    public int findPosition(List<?> resultList, int flag) {
        // Flag 1 replaces the list, flag 2 appends to it, and other flags change nothing. A null
        // resultList returns 0 whatever the flag; otherwise the result is the count after the
        // change, so 20 rows plus 10 appended returns 30.
        switch (flag) {
            // 用 setItems 方法设置显示的内容
            case 1:
                setItems(resultList);
                break;
            // 用 appendItems 方法追加显示的内容
            case 2:
                appendItems(resultList);
                break;
            default:
                break;
        }
        return resultList == null ? 0 : getCount();
    }
    
    /**
     * 设置viewholder对应的显示数据
     */
    private static class DocViewHolder {
        /**
         * For case rows, time, praise and divider stay null, and only the non-case binding reads
         * them.
         */
        private ImageView icon;
        
        private TextView title;
        
        private TextView time;
        
        private TextView comment;
        
        private TextView praise;
        
        private View layout;
        
        private TextView divider;
    }
}
