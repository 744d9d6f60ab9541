/*
 * Shows the entries of a popup menu. Each entry is a map holding a display string under "title"
 * and a PopuWindowItemEnum under "itemTag", which picks the row's icon. The constructor copies the
 * given maps into its own list, and taps on a row reach the registered OnPopuItemClickListener as
 * the row position. detach clears the Activity reference that bindItemIcon reads for icon
 * resources, so it belongs after the popup has stopped drawing rows.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.PopuWindowItemEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PopuWindowAdapter extends BaseAdapter {
    private OnPopuItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;
    private Activity activity;

    /**
     * Replaces the listener given to the constructor; the click handlers read this field at tap
     * time, so the change also applies to rows already bound.
     */
    public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void detach() {
        activity = null;
    }

    // 构造函数
    public PopuWindowAdapter(Activity activity, List<Map<String, Object>> list, int style, OnPopuItemClickListener listener) {
        this.activity = activity;
        this.itemClickListener = listener;
        // Copying into a new list keeps the adapter's rows fixed even if the caller later edits
        // its own list.
        items = new ArrayList<>(15);
        items.addAll(list);
        // The inflater is created from the activity while it is still set, and detach does not
        // clear it.
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PopuViewHolder viewHolder = null;
        View view;
        // 当convertView为空时，我们需要加载布局，创建viewHolder，然后设置tag，反之，我们则直接复用convertView
        if (convertView == null) {
            viewHolder = new PopuViewHolder();

            // 加载布局，并初始化里面的控件
            view = inflater.inflate(R.layout.detailfragment_rightclick_listview, null);
            viewHolder.iconView = (ImageView) view
                    .findViewById(R.id.detailfragment_rightclick_listview_imageView1);
            viewHolder.titleView = (TextView) view
                    .findViewById(R.id.detailfragment_rightclick_listview_textView1);
            viewHolder.rowLayout = view.findViewById(R.id.detail_popu_layout);
            // 为viewHolder设置tag
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (PopuViewHolder) view.getTag();
        }

        // 获取当前item并显示出来
        Map<String, Object> dataMap = items.get(position);
        // The casts require "title" to map to a String and "itemTag" to a PopuWindowItemEnum.
        // Every map needs an itemTag, because a switch on a null enum throws NullPointerException.
        String title = (String) dataMap.get("title");
        PopuWindowItemEnum itemEnum = (PopuWindowItemEnum)dataMap.get("itemTag");
        viewHolder.titleView.setText(title);
        bindItemIcon(position, viewHolder, itemEnum);
        return view;
    }

    private void bindItemIcon(final int position, PopuViewHolder viewHolder, final PopuWindowItemEnum itemEnum) {
        // Each enum case sets one drawable; a value with no case leaves the icon view as it was,
        // so a recycled row keeps its earlier icon.
        switch (itemEnum){
            case PRODUCT_VS:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.info_contrast_btn));
                break;
            case ONLINE_BUY:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.shop_selected_btn2));
                break;
            case NEAR_DEALER:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.info_nearby_btn));
                break;
            case ONLINE_ASK:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.info_partners_btn));
                break;
            case PRODUCT_BUY_ASK:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.info_order_vi_btn));
                break;
            case BAIDU_MAP:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.map_baidu_click));
                break;
            case GOOGLE_MAP:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.map_google_click));
                break;
            case SYSTEM_MSG:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.system_msg_enable_btn_new));
                break;
            case CHAT_MSG:
                viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.chat_msg_enable_btn));
            default:
                break;
        }
        // A new listener is attached on every bind, so a recycled row reports its current
        // position, not the one it was created for.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Receives an index into the adapter's list, which getItem turns back into the entry's map.
     */
    public interface OnPopuItemClickListener {
        void onItemClick(int position);
    }

    private static class PopuViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private View rowLayout;
    }
}
