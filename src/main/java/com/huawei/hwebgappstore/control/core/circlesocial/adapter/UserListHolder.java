/*
 * Holds the six views of a search-user row, looked up once by id when the row is created, so that
 * binding reads fields instead of searching the view tree. UserListAdapter reaches each view
 * through a getter.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.RoundImageView;

public class UserListHolder extends RecyclerView.ViewHolder {

    private LinearLayout userHead;
    private RoundImageView userImage;
    private ImageView userIconBg;
    private TextView userName;
    private TextView fansCount;
    private TextView focusText;

    public UserListHolder(View itemView) {
        super(itemView);
        // These casts require the layout's views to have these types; a mismatch throws while the
        // holder is being built.
        userHead = (LinearLayout) itemView.findViewById(R.id.user_head);
        userImage = (RoundImageView) itemView.findViewById(R.id.userimage_iv);
        // No cast is written here because the generic findViewById infers ImageView from the
        // field.
        userIconBg = itemView.findViewById(R.id.usericon_bg);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        fansCount = (TextView) itemView.findViewById(R.id.fans_count);
        focusText = (TextView) itemView.findViewById(R.id.focus_text);
    }

    public LinearLayout getUserHead() {
        return userHead;
    }


    public ImageView getUserIconBg() {
        return userIconBg;
    }

    public RoundImageView getUserImage() {
        return userImage;
    }

    public TextView getUserName() {
        return userName;
    }

    public TextView getFansCount() {
        return fansCount;
    }

    public TextView getFocusText() {
        return focusText;
    }
}
