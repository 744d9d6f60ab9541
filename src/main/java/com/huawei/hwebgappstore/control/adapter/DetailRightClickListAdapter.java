/*
 * Feeds a popup list in which each row shows an icon and a title taken from a map. Each map
 * supplies a "title" String and an "itemTag" PopuWindowItemEnum. getView reuses rows through a
 * ViewHolder stored in the view tag and picks the icon from the tag. It reports taps by row index
 * to the OnPopuItemClickListener.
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

/**
 * 适配器
 */
public class DetailRightClickListAdapter extends BaseAdapter {

    public static final int TYPE_MAP = 50;
    // 上下文
    private Activity detailContext;


    // 自定义控件集合
    private List<Map<String, Object>> listItems;

    // 布局装载器对象
    private LayoutInflater listContainer;

    public static final int MESSAGE = 45;
    public static final int BRIDGE = 60;
    private OnPopuItemClickListener onPopuItemClickListener;

    public void setOnPopuItemClickListener(OnPopuItemClickListener onPopuItemClickListener) {
        this.onPopuItemClickListener = onPopuItemClickListener;
    }

    /**
     * 清除Context,防止Adapter持有的Activity造成内存泄露
     */
    public void clear() {
        // getView loads every icon through this activity, so call this only when no more rows will
        // be drawn.
        detailContext = null;
    }

    public DetailRightClickListAdapter(Activity detailContext, List<Map<String, Object>> data, int resource,
                                       OnPopuItemClickListener onPopuItemClickListener) {
        this.detailContext = detailContext;
        this.onPopuItemClickListener = onPopuItemClickListener;
        // 复制数据并创建布局装载器
        this.listItems = new ArrayList<>(15);
        // Because the maps are copied into a new list, later changes to the caller's list are not
        // seen by this adapter. The capacity of 15 is only an initial size, and the list still
        // grows past it.
        this.listItems.addAll(data);
        this.listContainer = LayoutInflater.from(this.detailContext);

    }

    public int getCount() {

        return listItems.size();
    }

    public Object getItem(int position) {

        return listItems.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    // ViewHolder静态类
    private static class ViewHolder {
        private ImageView imageicon;
        private TextView text;
        private View popuItemLayout;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // ViewHolder对象
        ViewHolder holder;

        // Inflates only when the list has no recycled row to offer; otherwise the holder kept in
        // the tag is reused and the findViewById lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(
                    R.layout.detailfragment_rightclick_listview, null);

            // 获取控件对象
            holder.imageicon = (ImageView) convertView
                    .findViewById(R.id.detailfragment_rightclick_listview_imageView1);

            holder.text = (TextView) convertView
                    .findViewById(R.id.detailfragment_rightclick_listview_textView1);
            holder.popuItemLayout = convertView.findViewById(R.id.detail_popu_layout);
            // 设置控件集到convertView
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = listItems.get(position);

        // Both keys must hold the right types: a wrong type throws ClassCastException, and a
        // missing "itemTag" gives null, which the switch below rejects with a
        // NullPointerException.
        String title = (String) map.get("title");
        PopuWindowItemEnum itemTag = (PopuWindowItemEnum) map.get("itemTag");
        holder.text.setText(title);

        // An enum value with no case here falls to default and leaves the image view as it already
        // is.
        switch (itemTag) {
            case PRODUCT_VS:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.info_contrast_btn));
                break;
            case ONLINE_BUY:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.shop_selected_btn2));
                break;
            case NEAR_DEALER:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.info_nearby_btn));
                break;
            case ONLINE_ASK:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.info_partners_btn));
                break;
            case PRODUCT_BUY_ASK:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.info_order_vi_btn));
                break;
            case BAIDU_MAP:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.map_baidu_click));
                break;
            case GOOGLE_MAP:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.map_google_click));
                break;
            case SYSTEM_MSG:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.system_msg_enable_btn_new));
                break;
            case CHAT_MSG:
                holder.imageicon.setImageDrawable(detailContext.getResources().getDrawable(
                        R.drawable.chat_msg_enable_btn));
                break;
            default:
                break;
        }

        // A new listener is set on every bind so that the captured position belongs to the row now
        // shown, not to the row this view showed before reuse.
        holder.popuItemLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onPopuItemClickListener != null) {
                    onPopuItemClickListener.onitemClick(position);
                }
            }
        });

        return convertView;
    }

    public interface OnPopuItemClickListener {
        void onitemClick(int position);
    }
}
