/*
 * Holds the title, description and clickable container views of one hot-topic row, looked up once
 * when the holder is built so binding can reuse them without more findViewById calls.
 */
package com.huawei.hwebgappstore.control.core.hottopics.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/*
 * 类名：热门话题列表项视图持有者
 */
public class HotTopicsHolder extends RecyclerView.ViewHolder {

    private TextView titleView;//标题
    private TextView descView;//描述
    private RelativeLayout container;//项目容器

    public HotTopicsHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_desc);
        // The adapter sets its tap listener on this container, not on the whole item view.
        container = itemView.findViewById(R.id.rl_layout);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }
    public RelativeLayout getContainer() {
        return container;
    }
}
