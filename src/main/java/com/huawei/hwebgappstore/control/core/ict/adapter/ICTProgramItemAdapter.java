/*
 * Binds ICTBean items held in a SparseArray to RecyclerView program cards. Each card loads its
 * cover with shared rounded-corner image options and shows the title, date and play count. Items
 * flagged as new get a colored, bold prefix before their title. The adapter itself is the click
 * listener of every card: the bound position is stored in the card's tag and passed, together with
 * the list type given at construction, to the ItemClickListener.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

/**
 * ICT 节目列表适配器
 */
public class ICTProgramItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private SparseArray<ICTBean> items;
    private ItemClickListener clickListener;
    /**
     * Not used for binding; it is only handed back in each click callback, so one listener can
     * tell several lists apart.
     */
    private int listType;/*列表类型*/
    private RequestOptions requestOptions;
    /**
     * Overwritten on every bind, so it names the last bound item, not the clicked one.
     */
    private ICTBean currentItem;

    /*绑定数据*/
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ICTItemHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ICTProgramItemAdapter(Context context, SparseArray<ICTBean> items, ItemClickListener listener, int listType) {
        this.context = context;
        this.items = items;
        this.clickListener = listener;
        this.listType = listType;
        // One options object built here serves every cover: full disk caching, the same default
        // drawable for placeholder, fallback and error, then center crop followed by rounded
        // corners.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.placeholder(R.drawable.lv_icon_default);
        requestOptions.fallback(R.drawable.lv_icon_default);
        requestOptions.error(R.drawable.lv_icon_default);
        requestOptions.transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));
    }

    public void setItems(SparseArray<ICTBean> items) {
        // Only swaps the reference and requests no redraw, so the caller has to notify the adapter
        // itself.
        this.items = items;
    }

    public ICTItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ict_program_item_layout, parent, false);
        ICTItemHolder holder = new ICTItemHolder(view);
        return holder;
    }

    /*绑定数据*/
    public void bindItem(final ICTItemHolder holder, final int position) {
        // A null array or a position at or beyond its size leaves the holder as it was.
        // SparseArray.get looks up by key, so position equals the index only when the keys run
        // from 0 to size-1.
        if (items == null || position >= items.size()) return;
        currentItem = items.get(position);
        ImageLoaderFactory.createDefault().loadImage(context,
                holder.getCoverImage(), currentItem.gtImageUrl(), requestOptions, null);
        if (currentItem.getIsNew()) {
            holder.getTitleView().setText(highlightNewTitle(currentItem.gtTitleICT()));
        } else {
            holder.getTitleView().setText(currentItem.gtTitleICT());
        }
        holder.getDateView().setText(currentItem.gtPublishDate());
        holder.getPlayCountView().setText(currentItem.gtPlayCounts());
        // One shared listener serves all cards; the tag set next carries the position it reports.
        holder.getRootLayout().setOnClickListener(this);
        holder.getRootLayout().setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The tag holds the boxed position stored in bindItem.
            clickListener.onItemClick((Integer) v.getTag(), listType, v);
        }
    }


    /**
     * item点击回调接口
     */
    public interface ItemClickListener {
        void onItemClick(int position, int listType, View v);
    }

    /*最新标题对象增加前缀*/
    private SpannableString highlightNewTitle(String title) {
        String newICTHead = context.getResources().getString(R.string.ict_hot_news_recommon);
        // The text is the prefix, two spaces, then the title, so both spans cover only [0,
        // headLength). With a 2-character prefix, characters 0 and 1 are styled, 2 and 3 are
        // spaces, and the title starts at 4.
        String fullTitleValue = newICTHead + "  " + title;
        int headLength = context.getResources().getString(R.string.ict_hot_news_recommon).length();
        SpannableString spannableString = new SpannableString(fullTitleValue);
        //前缀颜色Span
        ForegroundColorSpan networkStyleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.data_center_font_slected));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the prefix outside the span.
        spannableString.setSpan(networkStyleSpan, 0, headLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //样式Span：前缀加粗
        StyleSpan qTypeStyleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(qTypeStyleSpan, 0, headLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
