/*
 * Shows the mall widgets as rows, each with an icon and either its integral value or an owned
 * label, and highlights the chosen one. selectedImageUrl identifies the current widget:
 * replaceItems and addItems mark the first row whose image URL equals it as selected, current and
 * owned, and getView shows the tick on that row. A row click moves the isSelect flag to that row,
 * refreshes, and tells the ScoreMallCallback whether the clicked widget differs from the current
 * one. The flags live on the list items themselves, so the highlight survives view recycling.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.ScoreMallCallback;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreMallAdapter extends BaseAdapter {
    private Context context;

    /**
     * Rows whose image URL equals this value count as the current widget. When both this value and
     * a row's URL are empty, getView treats that row as the current default widget.
     */
    private String selectedImageUrl;

    private ScoreMallCallback itemClickListener;

    /**
     * The constructor replaces this list with the caller's own list object, which is then mutated
     * in place, so the two stay shared; it must not be null.
     */
    private List<ScoreMallList> mallList = new ArrayList<ScoreMallList>(15);

    public ScoreMallAdapter(Context context, List<ScoreMallList> mallList,
            String selectedImageUrl) {
        this.mallList = mallList;
        this.context = context;
        this.selectedImageUrl = selectedImageUrl;
    }

    /**
     * Takes effect for the tick at the next getView call; the isSelect and ownership flags already
     * on the items are left unchanged here.
     */
    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public void setOnGroupItemClickListener(ScoreMallCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every item must have a non-null image URL, since each one is compared with equals. Only the
     * first match is marked, and a null list empties the adapter.
     */
    public void replaceItems(List<ScoreMallList> items) {
        if (items != null) {
            mallList.clear();
            mallList.addAll(items);
            for (int i = 0; i < mallList.size(); i++) {
                // With a null selectedImageUrl nothing matches, because equals(null) is false.
                if (mallList.get(i).getImageUrl().equals(selectedImageUrl)) {
                    mallList.get(i).setIsSelect(1);
                    mallList.get(i).setIsCurrentWidget(1);
                    mallList.get(i).setOwnerTag("1");
                    break;
                }
            }
            this.notifyDataSetChanged();
        } else {
            mallList.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Before appending, clears isSelect on existing rows other than the current widget, which
     * drops a highlight a click left on another row. It then re-marks the first match across the
     * old and new rows. A null or empty batch changes nothing and does not refresh.
     */
    public void addItems(List<ScoreMallList> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < mallList.size(); i++) {
                if (!mallList.get(i).getImageUrl().equals(selectedImageUrl)) {
                    mallList.get(i).setIsSelect(0);
                }
            }
            this.mallList.addAll(items);
            for (int i = 0; i < mallList.size(); i++) {
                if (mallList.get(i).getImageUrl().equals(selectedImageUrl)) {
                    mallList.get(i).setIsCurrentWidget(1);
                    mallList.get(i).setOwnerTag("1");
                    mallList.get(i).setIsSelect(1);
                    break;
                }
            }
            this.notifyDataSetChanged();
        }
    }

    public List<ScoreMallList> getMallList() {
        return mallList;
    }

    @Override
    public int getCount() {
        return mallList.size();
    }

    @Override
    public Object getItem(int position) {
        return mallList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScoreMallViewHolder holder;

        if (convertView == null) {
            holder = new ScoreMallViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.score_mall_item, null);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.score_mall_item_icon);
            holder.numView = (TextView) convertView
                    .findViewById(R.id.score_mall_item_num);
            holder.exchangeView = (TextView) convertView
                    .findViewById(R.id.score_mall_item_exchange);
            holder.integralLayout = (LinearLayout) convertView.findViewById(R.id.ll_jf_lv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_is_select);
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bg);

            convertView.setTag(holder);
        } else {
            holder = (ScoreMallViewHolder) convertView.getTag();
        }

        // ownerTag is true for any tag other than "0", including null, so rows without a tag are
        // shown as owned.
        ScoreMallList item = mallList.get(position);
        boolean ownerTag = !"0".equals(item.getOwnerTag());
        String imageUrl = item.getImageUrl();
        // The tick is hidden first because the view may be recycled from the row that had it.
        holder.selectIcon.setVisibility(View.GONE);
        // A flag of 1 draws the highlight background; any other value resets it to white, which
        // also clears a highlight left on a recycled view.
        if (1 == item.getIsSelect()) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_mall_widget_bg);
        } else {
            holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // 判断为空的
        if (!StringUtil.isEmpty(imageUrl)) {
            if (imageUrl.equals(selectedImageUrl)) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            }
            loadBitmap(imageUrl,
                    R.drawable.lv_icon_default, holder.iconView
            );
        } else {
            // Clearing the Glide request stops an earlier load on this recycled view from
            // replacing the default icon.
            Glide.with(context).clear(holder.iconView);
            holder.iconView.setImageResource(R.drawable.lv_icon_default);
            // A row without an image is the default widget, and it gets the tick only when no
            // selected URL is set either.
            if (TextUtils.isEmpty(imageUrl)
                    && TextUtils.isEmpty(selectedImageUrl)) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            }
        }

        bindItemView(position, convertView, holder, item, ownerTag, imageUrl);

        return convertView;
    }

    /**
     * Each load builds fresh options: the image is fitted inside 300 by 300 pixels, only the
     * transformed result is cached on disk, and the default icon shows while loading, for a null
     * URL and on error.
     */
    private void loadBitmap(String url, int defaultResId, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultResId);
        options.fallback(defaultResId);
        options.error(defaultResId);
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.fitCenter();
        options.override(300, 300);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 对资源进行绑定显示
     */
    private void bindItemView(final int position, View convertView, ScoreMallViewHolder holder,
            ScoreMallList item, boolean ownerTag, String imageUrl) {
        holder.numView.setText(item.getIntegral());

        // Owned rows hide the integral layout and show a label instead: the default-widget text
        // when the row has no image, otherwise the exchanged text.
        if (ownerTag) { // 已拥有
            holder.exchangeView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(imageUrl)) {
                holder.exchangeView.setText(R.string.score_mall_default_widget);
            } else {
                holder.exchangeView.setText(R.string.score_mall_exchanged);
            }

            holder.integralLayout.setVisibility(View.GONE);
        } else {
            holder.exchangeView.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.VISIBLE);
        }

        // The position is stored in the view tag, so the click handler reads the row this view
        // shows at the moment of the click.
        convertView.setTag(R.id.data, position);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any failure in the click, such as a missing tag or a position beyond a list that
                // has since shrunk, is logged and the click is dropped.
                try {
                    int clickedPosition = (Integer) v.getTag(R.id.data);
                    // Every isSelect flag is cleared before the clicked one is set, so exactly one
                    // row is highlighted after a click.
                    for (int i = 0; i < mallList.size(); i++) {
                        mallList.get(i).setIsSelect(0);
                    }
                    mallList.get(clickedPosition).setIsSelect(1);
                    notifyDataSetChanged();
                    if (null != itemClickListener) {
                        // The third argument is true when the clicked widget is not the current
                        // one; clicking the row whose URL equals selectedImageUrl passes false.
                        itemClickListener.onScoreMallItem(v, position,
                                !mallList.get(clickedPosition).getImageUrl().equals(selectedImageUrl), mallList
                                        .get(clickedPosition));
                    }
                } catch (Exception ex) {
                    LogUtil2.logError("exception error " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Holds the child views of one row, stored in that row's tag by getView.
     */
    private static class ScoreMallViewHolder {
        private ImageView iconView;

        private TextView numView;

        private TextView exchangeView;

        private LinearLayout integralLayout;

        private ImageView selectIcon;

        private RelativeLayout backgroundLayout;
    }
}
