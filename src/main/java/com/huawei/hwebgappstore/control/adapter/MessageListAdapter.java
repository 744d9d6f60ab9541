/*
 * Binds the user's message list to rows, each item cast to CommonData: ValueSTR3 is the title,
 * ValueSTR2 the date, ValueSTR5 the icon URL and ValueNum3 the read marker. getView recycles rows
 * through a ViewHolder and rebinds text, read state, icon, delete-mode visibility and click
 * listeners on every call. The list is held by reference, not copied, and updateAll or setMsgList
 * swap it out. Deletion is only reported through the DeleteMessage callback.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.List;

/**
 * 我的消息列表适配器
 * 
 */
public class MessageListAdapter extends CommondBaseAdapter {
    /**
     * Only NORMAL and EDIT change the delete strip; other values leave a recycled row's visibility
     * as it was.
     */
    private int model;// 1 为正常模式，2为删除模式
    private final static int NORMAL = 1;
    private final static int EDIT = 2;
    private final static int CLICKED = 1;
    private final static int UNCLICKED = 0;
    private int clickFlag = UNCLICKED;
    private Context context;
    private LayoutInflater inflater;
    private List<BaseDomain> myMsg;
    private DeleteMessage deleteMessage;

    public MessageListAdapter(Context context, List<BaseDomain> list,
            CommonDataDao systemMessageDao) {
        this.context = context;
        // Keeps the caller's list itself, so changes made by the caller show up after the next
        // notifyDataSetChanged.
        this.myMsg = list;
        this.inflater = LayoutInflater.from(context);
        this.model = NORMAL;
    }

    public void setDeleteMessage(DeleteMessage deleteMessage) {
        this.deleteMessage = deleteMessage;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view draws nothing instead of failing.
        return myMsg == null ? 0 : myMsg.size();
    }

    @Override
    public Object getItem(int pos) {
        return myMsg.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_fragment_items,
                    null);
            vHolder.title = (TextView) convertView
                    .findViewById(R.id.message_title_item_tv);
            vHolder.createDate = (TextView) convertView
                    .findViewById(R.id.message_createdate_item_tv);
            vHolder.deleteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.message_edititem_layout);
            vHolder.messageIv = (ImageView) convertView
                    .findViewById(R.id.message_listitems_image);
            vHolder.messageTopIv = (ImageView) convertView
                    .findViewById(R.id.message_read);
            vHolder.messageItemLayout = convertView
                    .findViewById(R.id.message_listview_ll);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        final RelativeLayout delLayout = vHolder.deleteLayout;
        if (model == NORMAL) {
            delLayout.setVisibility(View.GONE);
        } else if (model == EDIT) {
            delLayout.setVisibility(View.VISIBLE);
        }
        final TextView title = vHolder.title;
        TextView createDate = vHolder.createDate;

        ImageView messageTopIv = vHolder.messageTopIv;
        // data of a line in list
        final CommonData msg = (CommonData) myMsg.get(position);
        // A value of 1 marks the item as opened: title in the selected colour and no badge; any
        // other value shows the badge with the top_gray title.
        clickFlag = msg.getValueNum3();
        title.setText(msg.getValueSTR3());
        // 判断是否点击过
        if (clickFlag == CLICKED) {
            title.setTextColor(context.getResources().getColor(
                    R.color.default_item_select));
            messageTopIv.setVisibility(View.GONE);
            clickFlag = UNCLICKED;
        } else {
            messageTopIv.setVisibility(View.VISIBLE);
            // 未点击添加标记
            title.setTextColor(context.getResources().getColor(
                    R.color.top_gray));
        }
        createDate.setText(msg.getValueSTR2());
        String imageUrl = msg.getValueSTR5();
        // 对应的图片路径
        if (!StringUtils.isEmpty(imageUrl)) {
            // 根据是否加载设置默认图片
            boolean isAutoDownloadIcon = ((MainActivityHome) context).app
                    .isAutoDownloadIcon();
            if (isAutoDownloadIcon) {
                // 是否加载网络图片
                Utils.displayWebImage(context, vHolder.messageIv, ""
                        + vHolder.messageIv.getTag(R.id.data), imageUrl);
            } else {
                // 加载默认图片
                vHolder.messageIv.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            vHolder.messageIv.setImageResource(R.drawable.lv_icon_default);
        }

        // Listeners are set on each bind so the captured msg and position match the item now shown
        // in the recycled row.
        delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(deleteMessage!=null){
                    deleteMessage.deleteMessage(msg);
                }
            }
        });
        // 点击事件
        vHolder.messageItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (baseAdapterItemClickListener != null) {
                    baseAdapterItemClickListener.onItemClick(position);
                }
            }
        });

        vHolder.messageItemLayout
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        if (baseAdapterItemLongClickListener != null) {
                            baseAdapterItemLongClickListener
                                    .onItemLongClick(position);
                        }
                        // Consumes the long press so the normal click does not also fire.
                        return true;
                    }
                });
        return convertView;
    }

    @Override
    public void updateDataById(int pos, Object info) {
    }

    @Override
    public void updateAll(List<?> listItems) {
        if(listItems!=null){
            // Adopts the given list directly, with no copy, and redraws.
            myMsg = (List<BaseDomain>) listItems;
            this.notifyDataSetChanged();
        } else{
            // A null argument clears the current list in place.
            myMsg.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void addList(List<?> listItems) {
    }

    @Override
    public int refreshAdapterWithBack(List<?> listItems, int tag) {
        return 0;
    }

    private static class ViewHolder {
        private TextView title;
        private TextView createDate;
        private RelativeLayout deleteLayout;
        private ImageView messageIv;
        private ImageView messageTopIv;
        private View messageItemLayout;
    }

    /**
     * Sets the mode and redraws at once so all visible rows update their delete strip.
     */
    public void changeItems(int model) {
        this.model = model;
        this.notifyDataSetChanged();
    }

    /**
     * set the mode without refreshing the list
     */
    public void changeItemsOnly(int model) {
        this.model = model;
    }

    public interface DeleteMessage {
        void deleteMessage(CommonData commonData);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setMsgList(List<BaseDomain> myMsg) {
        this.myMsg = myMsg;
    }
}
