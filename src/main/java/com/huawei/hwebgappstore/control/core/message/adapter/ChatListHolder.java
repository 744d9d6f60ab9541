/*
 * Caches the child views of one chat row for a RecyclerView, so an adapter can fill a row without
 * searching its view tree on every bind. A row has a date line, a trailing text view, and a left
 * side and a right side. Each side has an avatar icon, a content layout holding text and an image,
 * and a state image. The constructor looks up every view once, and the getters hand back those
 * same references; the holder itself sets no text, image or visibility.
 */
package com.huawei.hwebgappstore.control.core.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ChatListHolder extends RecyclerView.ViewHolder {

    private View chatView;

    private TextView dateText;

    private ImageView leftIcon;

    private TextView leftContentText;

    private ImageView leftStateImage;

    private ImageView rightIcon;

    private TextView rightContentText;

    private RelativeLayout leftContentLayout;

    public RelativeLayout getLeftContentLayout() {
        return leftContentLayout;
    }

    public RelativeLayout getRightContentLayout() {
        return rightContentLayout;
    }

    private RelativeLayout rightContentLayout;

    private TextView lastText;

    private ImageView leftContentImage;

    public ImageView getLeftContentImage() {
        return leftContentImage;
    }

    public ImageView getRightContentImage() {
        return rightContentImage;
    }

    private ImageView rightContentImage;

    private ImageView rightStateImage;

    /**
     * Every id is searched within itemView, so the inflated layout must contain all of them. An id
     * the layout lacks leaves that field null, and a view whose type differs from its cast makes
     * the cast throw ClassCastException.
     */
    public ChatListHolder(View itemView) {
        super(itemView);
        chatView = itemView.findViewById(R.id.chat_view);
        dateText = (TextView) itemView.findViewById(R.id.chat_date_tv);
        leftIcon = (ImageView) itemView.findViewById(R.id.chat_left_icon);
        leftContentText = (TextView) itemView.findViewById(R.id.chat_left_content_tv);
        leftContentImage = (ImageView) itemView.findViewById(R.id.chat_left_content_iv);
        leftContentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_left_content_layout);
        leftStateImage = (ImageView) itemView.findViewById(R.id.chat_left_state_iv);

        rightIcon = (ImageView) itemView.findViewById(R.id.chat_right_icon);
        rightContentText = (TextView) itemView.findViewById(R.id.chat_right_content_tv);
        rightContentImage = (ImageView) itemView.findViewById(R.id.chat_right_content_iv);
        rightContentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_right_content_layout);
        rightStateImage = (ImageView) itemView.findViewById(R.id.chat_right_state_iv);

        lastText = (TextView) itemView.findViewById(R.id.chat_last_tv);
    }

    public TextView getLastText() {
        return lastText;
    }

    /**
     * chatView is stored as a plain View with no cast, so callers get only View methods on it
     * unless they cast it themselves.
     */
    public View getChatView() {
        return chatView;
    }


    public TextView getDateText() {
        return dateText;
    }


    public ImageView getLeftIcon() {
        return leftIcon;
    }


    public TextView getLeftContentText() {
        return leftContentText;
    }


    public ImageView getLeftStateImage() {
        return leftStateImage;
    }


    public ImageView getRightIcon() {
        return rightIcon;
    }


    public TextView getRightContentText() {
        return rightContentText;
    }

    public ImageView getRightStateImage() {
        return rightStateImage;
    }
}
