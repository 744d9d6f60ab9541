/*
 * Shows support entries as a RecyclerView of icon tiles and turns a tapped tile into a page to
 * open. Each SupportBeanLv1 item supplies a function code, title, optional image address and extra
 * info. toItemType maps the numeric function code to a page type, and that type selects both the
 * built-in icon and the arguments used to build a fragment through FragmentFactory. The fragment
 * and its type go to the OnSupportItemClickListener given to the constructor, which decides how to
 * show the page.
 */
package com.huawei.hwebgappstore.control.core.support.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.support.viewholder.SupportItemViewHolder;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv1;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.List;

/**
 * The adapter is raw, so onBindViewHolder casts to SupportItemViewHolder; the cast holds because
 * inflateViewHolder is the only source of holders.
 */
public class SupportItemAdapter extends RecyclerView.Adapter {
    private List<SupportBeanLv1> items;
    /**
     * Only the most recently inflated tile is held here; each inflate overwrites it.
     */
    private View itemView;
    private Context context;

    private OnSupportItemClickListener listener;
    private RequestOptions glideOptions ;
    /**
     * Receives the page type from toItemType together with the already built fragment.
     */
    public interface OnSupportItemClickListener {
        void onItemSelected(int fragmentId, BaseSwipeBackFragment fragment);
    }

    public SupportItemAdapter(Context context, List<SupportBeanLv1> items,OnSupportItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        // Built once and shared by every bind: the default icon shows while loading and on
        // failure, and both original and transformed images are cached on disk.
        glideOptions = new RequestOptions()
                .placeholder(R.drawable.lv_icon_default)  // 占位符
                .error(R.drawable.lv_icon_default)        // 错误时显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL); // 缓存策略（根据需求调整）
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SupportItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SupportItemViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout params in the tile XML are dropped; bindItem
        // sets the tile size explicitly on each bind.
        itemView = LayoutInflater.from(context).inflate(R.layout.support_item_recyclerview_layout, null);
        SupportItemViewHolder supportItemViewHolder = new SupportItemViewHolder(itemView);
        return supportItemViewHolder;
    }

    public void bindItem(SupportItemViewHolder supportItemViewHolder, final int position) {
        bindItemIcon(position, supportItemViewHolder);

        //动态设置每个item的宽高
        ViewGroup.LayoutParams itemRootLayoutParam = new ViewGroup.LayoutParams(DensityUtil2.dp2px(context,74),DensityUtil2.dp2px(context,68));
        // Without these params the tile, having been inflated without a parent, would get default
        // sizing from the RecyclerView.
        supportItemViewHolder.getItemRoot().setLayoutParams(itemRootLayoutParam);

        supportItemViewHolder.getItemRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read at tap time from the bound position. It must be numeric,
                // because parseInt throws on anything else; an unknown code maps to -1, so the tap
                // does nothing. For example, "1001003" maps to 43.
                String fragmentCode = items.get(position).getFunctionCode();
                int itemType = toItemType(Integer.parseInt(fragmentCode));
                if (itemType != -1) {
                    BaseSwipeBackFragment fragment = null;
                    // Type 22 receives only a title; type 43 receives a title and, in "url", the
                    // item's extra info; the list types receive the position and the whole list;
                    // every other type is built from the context alone, with no arguments.
                    if (itemType == 22) {
                        fragment = FragmentFactory.createFragment(
                                itemType, new Object[]{context});
                        Bundle bundle = new Bundle();
                        bundle.putString("title", items.get(position).getTitle());
                        fragment.setArguments(bundle);
                    } else if(itemType == 43){
                        fragment = FragmentFactory.createFragment(
                                itemType, new Object[]{context});
                        Bundle bundle = new Bundle();
                        bundle.putString("title", items.get(position).getTitle());
                        bundle.putString("url", items.get(position).getExtraInfo());
                        fragment.setArguments(bundle);
                    } else if(itemType == 25
                            ||itemType == 26
                            ||itemType == 52
                            ||itemType == 49
                            ||itemType == 50
                            ||itemType == 51){
                        // 这些页面需要当前位置和完整列表
                        fragment = FragmentFactory.createFragment(
                                itemType, context, position, items);
                    }else {
                        fragment = FragmentFactory.createFragment(
                                itemType, new Object[]{context});
                    }
                    // The listener is called once for each tap with a known code, so it must not
                    // be null.
                    listener.onItemSelected(itemType,  fragment);
                }
            }
        });
    }

    /**
     * 设置每个item图标
     * @param position 当前item位置
     */
    private void bindItemIcon(final int position, SupportItemViewHolder supportItemViewHolder) {
        // With no image address, any pending Glide load on this recycled icon is cleared so an
        // earlier item's image cannot land here, and a local background is used instead.
        if (StringUtil.isEmpty(items.get(position).getLocalImgUrl())) {
            Glide.with(context).clear(supportItemViewHolder.getItemIcon());
            setItemBackground(position, supportItemViewHolder);
        } else {
            Glide.with(context).load(items.get(position).getLocalImgUrl()).apply(glideOptions).into(supportItemViewHolder.getItemIcon());
        }
        supportItemViewHolder.getItemText().setText(items.get(position).getTitle());
    }

    /**
     * 设置本地背景图片
     * @param position  当前item位置
     * @param supportItemViewHolder 当前的viewholder
     */
    private void setItemBackground(final int position, SupportItemViewHolder supportItemViewHolder) {
        // Types with no case below, including -1 for unknown codes, leave the icon background as
        // it was.
        int itemType = toItemType(Integer.parseInt(items.get(position).getFunctionCode()
                + ""));
        if (itemType == 24) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_intellegent);
        } else if (itemType == 43) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_fuwurexian);
        } else if (itemType == 22) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_huoqi);
        } else if (itemType == 25) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_mingling);
        } else if (itemType == 26) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_jinggao);
        } else if (itemType == 31) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_shouquanhan);
        } else if (itemType == 20) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_zhengshu);
        } else if (itemType == 52) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_log);
        } else if (itemType == 49) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_error_code);
        } else if (itemType == 50) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_mib);
        } else if (itemType == 51) {
            supportItemViewHolder.getItemIcon().setBackgroundResource(R.drawable.support_event);
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return items.size();
    }

    /**
     * Codes 1001002 to 1001014 map to page types, except 1001004 and 1001008, which have no case;
     * for example, 1001011 gives 52 and 1001004 gives -1. Both the tap handler and
     * setItemBackground rely on this single mapping.
     */
    public static int toItemType(int code){
        // 将功能码转换为页面类型，未知的功能码返回 -1
        int itemID = -1;
        switch (code){
            case 1001002:
                itemID = 24;
                break;
            case 1001003:
                itemID = 43;
                break;
            case 1001005:
                itemID = 22;
                break;
            case 1001006:
                itemID = 25;
                break;
            case 1001007:
                itemID = 26;
                break;
            case 1001009:
                itemID = 31;
                break;
            case 1001010:
                itemID = 20;
                break;
            case 1001011:
                itemID = 52;
                break;
            case 1001012:
                itemID = 49;
                break;
            case 1001013:
                itemID = 50;
                break;
            case 1001014:
                itemID = 51;
                break;
        }
        return itemID;
    }
}
