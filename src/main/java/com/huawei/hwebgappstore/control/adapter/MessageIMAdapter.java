/*
 * Binds a list of chat conversations to list rows, one CommonData per row: ValueSTR1 is the sender
 * name, ValueSTR2 the last message text, ValueSTR3 the date, ValueSTR4 the avatar URL and
 * ValueNum2 the read marker. getView recycles rows through a ViewHolder, then delegates name,
 * content, read state, avatar and click wiring to helper methods. The adapter keeps its own copy
 * of the rows; updateAll, addList, updateDataById and deleteOneChatData change that copy and call
 * notifyDataSetChanged. The model field switches every row between normal and delete mode, and
 * deletes are reported through the DeleteIMMessage callback rather than performed here.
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
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageIMAdapter extends CommondBaseAdapter {
    /**
     * Only NORMAL and EDIT change the delete strip; any other value leaves its visibility as the
     * recycled row last had it.
     */
    private int model;// 1 为正常模式，2为删除模式
    private final static int NORMAL = 1;
    private final static int EDIT = 2;
    private final static int CLICKED = 1;
    private final static int UNCLICKED = 0;
    /**
     * Scratch value overwritten from each row's ValueNum2 while binding, so it holds no per-item
     * state between calls.
     */
    private int clickFlag = UNCLICKED;
    private Context context;
    private LayoutInflater inflater;
    private List<CommonData> msgList;
    private DeleteIMMessage deleteIMMessage;

    public MessageIMAdapter(Context context, List<CommonData> msgChatList) {
        this.context = context;
        // Copies the caller's elements into the adapter's own list, so adding to or removing from
        // the caller's list later does not change what is shown.
        this.msgList = new ArrayList<CommonData>(15);
        msgList.addAll(msgChatList);
        this.model = NORMAL;
        this.inflater = LayoutInflater.from(context);
        // These inherited flags are set here so the base adapter treats this list as supporting
        // item click and long-click listeners.
        isSetAdapterItemClickListener = true;
        isSetAdapterItemLongClickListener = true;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int pos) {
        return msgList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // tag; a recycled row reuses that holder, so every bind must reset all visible state.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_chat_items, null);
            vHolder.title = (TextView) convertView
                    .findViewById(R.id.msgchat_title_item_tv);
            vHolder.content = (TextView) convertView
                    .findViewById(R.id.msgchat_content_item_tv);
            vHolder.chatDate = (TextView) convertView
                    .findViewById(R.id.msgchat_createdate_item_tv);
            vHolder.messageIv = (ImageView) convertView
                    .findViewById(R.id.msgchat_listitems_image);
            vHolder.messageSignIv = (ImageView) convertView
                    .findViewById(R.id.msgchat_read);
            vHolder.deleteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.msgchat_edititem_layout);
            vHolder.messagItemLayout = convertView
                    .findViewById(R.id.message_chat_layout);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        final RelativeLayout delLayout = vHolder.deleteLayout;
        // Delete mode is applied on every bind because a recycled row may come from a row drawn in
        // the other mode.
        if (model == NORMAL) {
            delLayout.setVisibility(View.GONE);
        } else if (model == EDIT) {
            delLayout.setVisibility(View.VISIBLE);
        }
        final CommonData msg = msgList.get(position);
        
        String staticUsername = msg.getValueSTR1();
        // The literal text "null" is treated like an empty name; for example ValueSTR1 = "null" or
        // "" shows the unknown-person string, while "Alice" is shown as is.
        boolean nullFlag = "null".equals(staticUsername);
        boolean emptyFlag = StringUtils.isEmpty(staticUsername);
        String username = "";
        if (nullFlag || emptyFlag) {
            username = context.getResources().getString(R.string.message_chat_unknow_person);
        } else {
            username = msg.getValueSTR1();
        }
        vHolder.title.setText(username);
        
        // Media placeholders in the content are replaced by the localized label before display.
        String curContent = dealWithContent(msg);
        vHolder.content.setText(curContent);
        vHolder.chatDate.setText(msg.getValueSTR3());
        
        // Read marker must be set on each bind, since both the title colour and the unread badge
        // persist on recycled rows.
        dealWithClickFlag(vHolder, msg);
        diaplayUserImage(vHolder, msg);
        setClickEvent(position, vHolder, delLayout, msg);
        return convertView;
    }

    private void dealWithClickFlag(ViewHolder vHolder, CommonData msg) {
        // A value of 1 means the row has been opened: grey-selected title and no badge; any other
        // value shows the badge with the top_gray title.
        clickFlag = msg.getValueNum2();
        // 判断是否点击过
        if (clickFlag == CLICKED) {
            vHolder.title.setTextColor(context.getResources().getColor(
                    R.color.default_item_select));
            vHolder.messageSignIv.setVisibility(View.GONE);
            // Reset after use; the next bind reads a fresh value anyway.
            clickFlag = UNCLICKED;
        } else {
            vHolder.messageSignIv.setVisibility(View.VISIBLE);
            // 未点击添加标记
            vHolder.title.setTextColor(context.getResources().getColor(
                    R.color.top_gray));
        }
    }

    /**
     * Loads the avatar from ValueSTR4 only when a URL is present and the app allows icon
     * downloads; otherwise shows the default chat image. The context must be a MainActivityHome or the
     * cast throws.
     */
    private void diaplayUserImage(ViewHolder vHolder, CommonData msg) {
        String imageUrl = msg.getValueSTR4();
        // 对应的图片路径
        if (!StringUtils.isEmpty(imageUrl)) {
            // 根据是否加载设置默认图片
            boolean isAutoDownloadIcon = ((MainActivityHome) context).app
                    .isAutoDownloadIcon();
            // The image tag under R.id.data is passed as text; if no tag is set, string
            // concatenation yields "null".
            if (isAutoDownloadIcon) {
                // 是否加载网络图片
                Utils.displayWebImage(context, vHolder.messageIv, ""
                        + vHolder.messageIv.getTag(R.id.data), imageUrl);
            } else {
                // 加载默认图片
                vHolder.messageIv
                        .setImageResource(R.drawable.message_chat_default_image);
            }
        } else {
            vHolder.messageIv
                    .setImageResource(R.drawable.message_chat_default_image);
        }
    }

    private String dealWithContent(CommonData msg) {
        String curContent = msg.getValueSTR2();
        // When appLanguage is 1 the _cn placeholder strings are matched, when 0 the _en ones; a
        // match on picture, voice or video is replaced by the current-locale label, and any other
        // content passes through unchanged.
        if (SCTApplication.appLanguage == 1) {
            if (curContent.equals(context.getResources().getString(
                    R.string.picture_cn))) {
                curContent = context.getResources().getString(R.string.picture);
            } else if (curContent.equals(context.getResources().getString(
                    R.string.voice_cn))) {
                curContent = context.getResources().getString(R.string.voice);
            } else if (curContent.equals(context.getResources().getString(
                    R.string.video_cn))) {
                curContent = context.getResources().getString(R.string.video);
            }
        } else if (SCTApplication.appLanguage == 0) {
            if (curContent.equals(context.getResources().getString(
                    R.string.picture_en))) {
                curContent = context.getResources().getString(R.string.picture);
            } else if (curContent.equals(context.getResources().getString(
                    R.string.voice_en))) {
                curContent = context.getResources().getString(R.string.voice);
            } else if (curContent.equals(context.getResources().getString(
                    R.string.video_en))) {
                curContent = context.getResources().getString(R.string.video);
            }
        }
        return curContent;
    }

    private void setClickEvent(final int position, ViewHolder vHolder,
            RelativeLayout delLayout, final CommonData msg) {
        // Listeners are replaced on each bind so the captured msg and position always belong to
        // the row now shown, not to the row the recycled view last showed.
        delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(deleteIMMessage!=null){
                    deleteIMMessage.deleteIMMessage(msg);
                }
            }
        });
        // 点击事件
        vHolder.messagItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (baseAdapterItemClickListener != null) {
                    baseAdapterItemClickListener.onItemClick(position);
                }
            }
        });

        vHolder.messagItemLayout
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        if (baseAdapterItemLongClickListener != null) {
                            baseAdapterItemLongClickListener
                                    .onItemLongClick(position);
                        }
                        // Returning true consumes the long press, so the ordinary click listener
                        // does not also fire for it.
                        return true;
                    }
                });
    }

    @Override
    public void updateDataById(int pos, Object info) {
        // A position at or past the end is ignored; otherwise the element is swapped in place,
        // keeping the list size the same.
        if (msgList.size() > pos) {
            msgList.remove(pos);
            msgList.add(pos, (CommonData) info);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void updateAll(List<?> listItems) {
        // A null list still clears the rows, so passing null empties the list view.
        if (listItems != null && msgList != null) {
            msgList.clear();
            msgList.addAll((Collection<? extends CommonData>) listItems);
            this.notifyDataSetChanged();
        } else {
            msgList.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void addList(List<?> listItems) {
        // Null or empty input is ignored and causes no redraw.
        if (listItems != null && msgList != null && listItems.size() > 0) {
            msgList.addAll((Collection<? extends CommonData>) listItems);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int refreshAdapterWithBack(List<?> listItems, int tag) {
        // 1 为全部刷新，2 为追加
        switch (tag) {
        case 1:
            updateAll(listItems);
            break;
        case 2:
            addList(listItems);
            break;
        }
        // Returns the row count after the change, or 0 when the input was null; for example 10
        // rows plus 5 appended with tag 2 returns 15.
        return listItems == null ? 0 : getCount();
    }

    private static class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView chatDate;
        private ImageView messageIv;
        private ImageView messageSignIv;
        private RelativeLayout deleteLayout;
        private View messagItemLayout;
    }

    /**
     * Sets the mode and redraws, so every visible row shows or hides its delete strip at once.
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
    
    /**
     * set delete click callback
     */
    public void setDeleteIMMessage(DeleteIMMessage deleteMessage) {
        this.deleteIMMessage = deleteMessage;
    }
    
    /**
     * Implemented by the owner of the list, which decides how to remove the message and then calls
     * back into the adapter.
     */
    public interface DeleteIMMessage{
        void deleteIMMessage(CommonData comdata);
    }
    
    /**
     * Returns the index of the last element equal to commonData, or 0 when it is null or absent,
     * and removes the first equal element before redrawing.
     */
    public int deleteOneChatData(CommonData commonData) {
        int position = 0;
        if(msgList != null && commonData != null && msgList.contains(commonData)){
            int size = msgList.size();
            // With duplicate entries the loop keeps overwriting position, so it ends on the last
            // match while remove drops the first.
            for (int i = 0; i < size; i++) {
                if(msgList.get(i).equals(commonData)){
                    position = i;
                }
            }
            msgList.remove(commonData);
            this.notifyDataSetChanged();
        }
        return position;
    }
}
