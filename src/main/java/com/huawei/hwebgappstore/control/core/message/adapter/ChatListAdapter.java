/*
 * Backs a RecyclerView of chat rows. Each ChatBean becomes one chat_list_item row, drawn on the
 * right when isSelfMessage matches it to the logged-in account (or, with no login, to this device)
 * and on the left otherwise. updateChats swaps in a new list, saves a server date in preferences
 * and refreshes every row. Each bind reattaches listeners. Touch listeners store the latest raw
 * touch point in shared fields, and the long-press listeners pass that point to
 * OnItemLongPressListener. Image taps go to the listener set by setShowPic, and state-image taps
 * go to OnItemActionListener.
 */
package com.huawei.hwebgappstore.control.core.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.message.listener.OnItemActionListener;
import com.huawei.hwebgappstore.control.core.message.listener.OnItemLongPressListener;
import com.huawei.hwebgappstore.model.entity.ChatBean;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemLongPressListener longPressListener;
    private OnItemActionListener actionListener;
    /**
     * The constructor or updateChats replaces this list; the adapter keeps the caller's list
     * object, not a copy.
     */
    private List<ChatBean> chats = new ArrayList<>(15);
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Raw screen coordinates of the most recent touch on any row's content text or image, shared
     * by all rows. The touch listener stores them before the long click fires, so a long press
     * reports where the finger is.
     */
    private float touchRawX = 0f;
    private float touchRawY = 0f;

    public ChatListAdapter(Context context, List<ChatBean> chats, OnItemLongPressListener longPressListener, OnItemActionListener actionListener) {
        // Both listeners are called without null checks when rows are long-pressed or their state
        // image is tapped, so they must be non-null.
        this.context = context;
        this.chats = chats;
        this.longPressListener = longPressListener;
        this.actionListener = actionListener;
    }

    /**
     * 图片点击事件
     *
     * @param itemClickListener itemClickListener
     */
    public void setShowPic(AdapterView.OnItemClickListener itemClickListener) {
        // Must be set before the user taps an image row whose ChatBean has an image URL, since the
        // click handlers call it directly.
        this.itemClickListener = itemClickListener;
    }

    /**
     * update chat data
     *
     * @param chatList chatList
     */
    public void updateChats(List<ChatBean> chatList) {
        if (chatList != null) {
            chats = chatList;
            // lastServerMessageDate is saved as empty when the only row holds the
            // consultation-time text or the device is offline; otherwise it is the first row's
            // create date. Example: with rows dated A then B and the network up, A is saved.
            if (chats.size() == 1 && context.getString(R.string.chat_consultation_time).equals(chats.get(0).getMessage())) {
                saveServerDate("");
            } else if (!NetworkUtils2.isNetworkConnected(context)) {
                saveServerDate("");
            } else {
                saveServerDate(chats.get(0).getCreateDate());
            }

            // Rebinding every row also re-evaluates each date header, the last-row chat view and
            // the lastMessageDate marker.
            notifyDataSetChanged();
        } else {
            // A null argument empties the list the adapter already holds, which is the caller's
            // earlier list object.
            chats.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout that holds both left and right views; binding decides which
        // side is visible.
        return new ChatListHolder(LayoutInflater.from(context).inflate(R.layout.chat_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no data, the holder is left exactly as it was.
        if (ListUtils.isEmpty(chats)) {
            return;
        }
        final ChatListHolder chatListHolder = (ChatListHolder) holder;
        // Only the last row shows the chat view. For example, with 3 rows, position 2 shows it and
        // positions 0 and 1 hide it.
        chatListHolder.getChatView()
                .setVisibility(chats.size() - 1 == position ? View.VISIBLE : View.GONE);
        final ChatBean chatBean = chats.get(position);

        // The last row always shows its date. Other rows show it only when DateUtil.isMinutesApart
        // returns true for this row's date and the next row's date with the value 5 (five minutes or more apart).
        if (chats.size() - 1 != position) {
            if (DateUtil.isMinutesApart(chatBean.getCreateDate(), chats.get(position + 1).getCreateDate(), 5)) {
                chatListHolder.getDateText()
                        .setText(TimeFormatUtils.formatDate(chatBean.getCreateDate()));
                chatListHolder.getDateText().setVisibility(View.VISIBLE);
            } else {
                chatListHolder.getDateText().setVisibility(View.GONE);
            }
        } else {
            chatListHolder.getDateText()
                    .setText(TimeFormatUtils.formatDate(chatBean.getCreateDate()));
            chatListHolder.getDateText().setVisibility(View.VISIBLE);
        }

        // The right-side avatar loads from getValueSTR3 of the common data. A loader exception is
        // only logged, so the rest of the row still binds.
        if (isSelfMessage(chatBean)) {
            try {
                ImageLoaderFactory.createDefault().loadImage(context,
                        chatListHolder.getRightIcon(), SCTApplication.getCommonData().getValueSTR3(),
                        9, null, true);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }

            // The text is set first; bindSelfMessage then decides whether the text or the image is
            // visible.
            chatListHolder.getRightContentText().setText(chatBean.getMessage());
            bindSelfMessage(chatListHolder, chatBean);
            bindClickListeners(chatListHolder, chatBean, position);
        } else {
            bindOtherMessage(chatListHolder, position, chatBean);
            bindOtherClickListeners(chatListHolder, chatBean, position);
        }
        // The preference is read on every bind. The marker appears on each row whose create date
        // equals it as a string, so rows that share that date all show it.
        String messageDate = PreferenceUtil.get(context, "lastMessageDate", "");
        chatListHolder.getLastText().setVisibility(messageDate.equals(chatBean.getCreateDate()) ? View.VISIBLE : View.GONE);
    }

    private void saveServerDate(String serverTime) {
        // This is the key updateChats writes; nothing in this adapter reads it back.
        PreferenceUtil.put(context, "lastServerMessageDate", serverTime);
    }

    private void bindClickListeners(final ChatListHolder chatListHolder, final ChatBean chatBean, final int position) {
        // Listeners are replaced on every bind, so each one captures the current chatBean and
        // position rather than those of the row a recycled holder showed before.
        chatListHolder.getRightContentImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an image view whose bean has no URL are ignored.
                if (StringUtil.isEmpty(chatBean.getImageUrl())) {
                    return;
                }

                // The bound position is passed as both position and id; the left side instead
                // passes the adapter position first.
                itemClickListener.onItemClick(null, v, position, position);
            }
        });

        chatListHolder.getRightContentText().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The adapter position is read when the press happens, so it tracks later inserts
                // and removals. Returning false leaves the long click unconsumed.
                longPressListener.onItemLongPress(v, chatListHolder.getAdapterPosition(), touchRawX, touchRawY);
                return false;
            }
        });

        chatListHolder.getRightContentImage().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressListener.onItemLongPress(v, chatListHolder.getAdapterPosition(), touchRawX, touchRawY);
                return false;
            }
        });

        chatListHolder.getRightContentText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the event continue, so the view's own long-click detection
                // still runs and can then read these coordinates.
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                return false;
            }
        });

        chatListHolder.getRightContentImage().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                return false;
            }
        });

        chatListHolder.getRightStateImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, whereas the left side reads
                // getAdapterPosition when clicked.
                actionListener.onItemAction(position);
            }
        });
    }

    private void bindOtherClickListeners(final ChatListHolder chatListHolder, final ChatBean chatBean, final int position) {

        chatListHolder.getLeftContentImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(chatBean.getImageUrl())) {
                    return;
                }

                // Unlike the right side, the first index is the adapter position at click time,
                // and the id is the bound position.
                itemClickListener.onItemClick(null, v, chatListHolder.getAdapterPosition(), position);
            }
        });

        chatListHolder.getLeftContentText().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String message = chatListHolder.getLeftContentText().getText().toString();

                // Long presses on the usage-hint text or the consultation-time text are not
                // reported to the listener.
                if (context.getString(R.string.message_chat_use_hint).equals(message) ||
                        context.getString(R.string.chat_consultation_time).equals(message)) {
                    return false;
                }
                longPressListener.onItemLongPress(v, chatListHolder.getAdapterPosition(), touchRawX, touchRawY);

                return false;
            }
        });

        chatListHolder.getLeftContentImage().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressListener.onItemLongPress(v, chatListHolder.getAdapterPosition(), touchRawX, touchRawY);
                return false;
            }
        });

        chatListHolder.getLeftContentText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                return false;
            }
        });

        chatListHolder.getLeftContentImage().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                return false;
            }
        });

        chatListHolder.getLeftStateImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it stays correct after rows shift.
                actionListener.onItemAction(chatListHolder.getAdapterPosition());
            }
        });
    }

    private void bindSelfMessage(final ChatListHolder chatListHolder, ChatBean chatBean) {
        // State 0 hides the state image. State 1 shows the sending drawable spinning with
        // chat_item_send_rotation. Any other value shows the error drawable with no animation.
        if (0 == chatBean.getState()) {
            chatListHolder.getRightStateImage().setVisibility(View.GONE);
        } else if (1 == chatBean.getState()) {
            chatListHolder.getRightStateImage().setVisibility(View.VISIBLE);
            chatListHolder.getRightStateImage().setBackground(context.getResources().getDrawable(R.drawable.chat_sending));

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.chat_item_send_rotation);
            chatListHolder.getRightStateImage().startAnimation(animation);
        } else {
            chatListHolder.getRightStateImage().setVisibility(View.VISIBLE);
            chatListHolder.getRightStateImage().setBackground(context.getResources().getDrawable(R.drawable.chat_error));
        }

        // Both sides are set on every bind because holders are recycled; without hiding the left
        // views, a recycled row could show both sides at once.
        chatListHolder.getRightIcon().setVisibility(View.VISIBLE);
        chatListHolder.getRightContentLayout().setVisibility(View.VISIBLE);
        // A row shows either its text or its image: an empty image URL shows the text, otherwise
        // the image.
        boolean isImageUrlEmpty = StringUtil.isEmpty(chatBean.getImageUrl());
        chatListHolder.getRightContentText().setVisibility(isImageUrlEmpty ? View.VISIBLE : View.GONE);
        chatListHolder.getRightContentImage().setVisibility(isImageUrlEmpty ? View.GONE : View.VISIBLE);

        chatListHolder.getLeftIcon().setVisibility(View.GONE);
        chatListHolder.getLeftContentLayout().setVisibility(View.GONE);

        if (!isImageUrlEmpty) {
            // Image rows get a fixed width of 144dp converted to pixels; text rows leave the image
            // width untouched.
            ViewGroup.LayoutParams params = chatListHolder.getRightContentImage().getLayoutParams();
            params.width = DensityUtil2.dpToPx(context, 144.0F);
            chatListHolder.getRightContentImage().setLayoutParams(params);
        }
        try {
            // The load runs even when the URL is empty; any exception is logged and swallowed.
            ImageLoaderFactory.createDefault().loadImage(context,
                    chatListHolder.getRightContentImage(), chatBean.getImageUrl(),
                    11, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    private void bindOtherMessage(final ChatListHolder chatListHolder, int position, ChatBean chatBean) {
        chatListHolder.getLeftContentText().setText(chatBean.getMessage());

        chatListHolder.getLeftIcon().setVisibility(View.VISIBLE);
        chatListHolder.getLeftContentLayout().setVisibility(View.VISIBLE);
        boolean isImageUrlEmpty = StringUtil.isEmpty(chatBean.getImageUrl());
        chatListHolder.getLeftContentText().setVisibility(isImageUrlEmpty ? View.VISIBLE : View.GONE);
        chatListHolder.getLeftContentImage().setVisibility(isImageUrlEmpty ? View.GONE : View.VISIBLE);
        // The state image is hidden as well, since only self messages use it and a recycled holder
        // may still show it.
        chatListHolder.getRightIcon().setVisibility(View.GONE);
        chatListHolder.getRightContentLayout().setVisibility(View.GONE);
        chatListHolder.getRightStateImage().setVisibility(View.GONE);

        if (!isImageUrlEmpty) {
            ViewGroup.LayoutParams params = chatListHolder.getLeftContentImage().getLayoutParams();
            params.width = DensityUtil2.dpToPx(context, 144.0F);
            chatListHolder.getLeftContentImage().setLayoutParams(params);
        }
        try {
            ImageLoaderFactory.createDefault().loadImage(context, chatListHolder.getLeftContentImage(),
                    chatBean.getImageUrl(), 11,
                    null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return chats == null ? 0 : chats.size();
    }

    private boolean isSelfMessage(ChatBean chatBean) {
        // With a logged-in user, a row is self when its createAccount matches the login id.
        // Without a login, the bean's deviceUUID is compared with this device's, ignoring case, so
        // "AB12" and "ab12" match.
        if (!StringUtil.isEmpty(SCTApplication.getLoginUserId())) {
            if (StringUtil.isEqual(chatBean.getCreateAccount(), SCTApplication.getLoginUserId())) {
                return true;
            }
        } else {
            if (StringUtil.equalsIgnoreCaseNullSafe(chatBean.getDeviceUUID(), ViewUtil.getDeviceUUID(context))) {
                return true;
            }
        }
        return false;
    }
}
