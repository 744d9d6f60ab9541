/*
 * Holds the four views of one follow-list row. They are found once in the constructor and handed
 * out by getters, so FocusListAdapter can fill them and attach click handlers.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.RoundImageView;

public class FocusListHolder extends RecyclerView.ViewHolder {

    // 点击区域
    private RelativeLayout focusItem;

    // 用户头像
    private RoundImageView focusUserIcon;

    // 用户名称
    private TextView focusTitle;

    // 关注按钮
    private TextView focusText;

    public FocusListHolder(View itemView) {
        super(itemView);

        focusItem = (RelativeLayout) itemView.findViewById(R.id.focus_item);

        focusUserIcon = (RoundImageView) itemView.findViewById(R.id.focus_usericon_ig);

        focusTitle = (TextView) itemView.findViewById(R.id.focus_title_tv);

        // The lookup searches only this row's own inflated tree, so each row gets its own follow
        // button view.
        focusText = (TextView) itemView.findViewById(R.id.focus_text);
    }

    public RelativeLayout getFocusItem() {
        return focusItem;
    }

    /**
     * Returns the RoundImageView typed as a plain ImageView, so callers see only ImageView
     * methods.
     */
    public ImageView getFocusUserIcon() {
        return focusUserIcon;
    }

    public TextView getFocusTitle() {
        return focusTitle;
    }

    public TextView getFocusText() {
        return focusText;
    }
}
