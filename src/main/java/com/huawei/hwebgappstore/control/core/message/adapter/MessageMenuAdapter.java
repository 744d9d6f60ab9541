/*
 * Shows a menu of message entries in a list, with each row built from a ChatItemInfo, and opens a
 * page in MainActivityHome when a row is tapped. getView reuses rows through a tag holder, sets
 * the label, icon and red point, and attaches a click listener that calls openPage with the row
 * position. openPage picks the fragment from the position alone, so the order of the list must
 * match the three cases it handles.
 */
package com.huawei.hwebgappstore.control.core.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.fragment.EirobotFragment;
import com.huawei.hwebgappstore.control.core.fragment.MarketPlaceFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.message.MessageChatFragment;
import com.huawei.hwebgappstore.control.core.message.model.ChatItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageMenuAdapter extends BaseAdapter {

    private List<ChatItemInfo> items = new ArrayList<>(15);

    private Context context;

    public MessageMenuAdapter(Context context, List<ChatItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Null clears the held list instead of replacing it. In both cases notifyDataSetChanged makes
     * the list redraw.
     */
    public void setItems(List<ChatItemInfo> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        } else {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuItemHolder holder = null;
        View rowView = convertView;
        if (null == convertView) {
            holder = new MenuItemHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
            holder.icon = (ImageView) rowView.findViewById(R.id.message_icon);
            holder.title = (TextView) rowView.findViewById(R.id.message_title_tv);
            holder.redPoint = (ImageView) rowView.findViewById(R.id.message_redpoint);
            rowView.setTag(holder);
        } else {
            holder = (MenuItemHolder) rowView.getTag();
        }
        ChatItemInfo itemInfo = items.get(position);
        holder.title.setText(itemInfo.getLabel());
        // The item's type value is passed as a drawable resource id, so it must name an existing
        // drawable.
        holder.icon.setImageResource(itemInfo.getType());
        // The red point shows only when the count is above zero. For example, a count of 3 shows
        // it and a count of 0 hides it.
        holder.redPoint.setVisibility(itemInfo.getCount() > 0 ? View.VISIBLE : View.GONE);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(position);
            }
        });
        return rowView;
    }

    /**
     * 打开页面
     */
    private void openPage(int pos) {
        // Positions 0, 1 and 2 open MessageChatFragment, EirobotFragment and MarketPlaceFragment;
        // any other position does nothing. Each fragment is shown under a tag equal to its class
        // name.
        switch (pos) {
            case 0:
                MessageChatFragment chatFragment = new MessageChatFragment();
                ((MainActivityHome) context).showFragment(chatFragment, "MessageChatFragment");
                break;
            case 1:
                EirobotFragment eirobotFragment = new EirobotFragment();
                ((MainActivityHome) context).showFragment(eirobotFragment, "EirobotFragment");
                break;
            case 2:
                BaseSwipeBackFragment marketFragment = new MarketPlaceFragment();
                // The tagType argument of 77 is put into the bundle and attached before
                // showFragment, so the fragment has it when it starts.
                Bundle bundle = new Bundle();
                bundle.putInt("tagType", 77);
                marketFragment.setArguments(bundle);
                ((MainActivityHome) context).showFragment(marketFragment, "MarketPlaceFragment");
                break;
        }
    }


    private static class MenuItemHolder {

        private ImageView icon;

        private TextView title;

        private ImageView redPoint;
    }


}
