/*
 * Lists topics as tag views, each showing the topic name with a fixed topic label icon. The list
 * passed in is kept as is and read on every bind; a null list gives zero rows and binds nothing.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.view.PublishTagView;

import java.util.List;

/**话题列表适配器
 */

public class TopicListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TopicBean> topics;

    public TopicListAdapter(Context context, List<TopicBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.topic_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read into a local once so the null check and the get below use the same reference.
        List<TopicBean> topics = this.topics;
        if (topics == null) {
            return;
        }

        TopicBean b = topics.get(position);
        ((TopicHolder) holder).tagView.setTagText(b.getName(),false);
        ((TopicHolder) holder).tagView.getTagView().setImageResource(R.drawable.topic_label);
    }


    private final class TopicHolder extends RecyclerView.ViewHolder {

        // 话题标签
        private PublishTagView tagView;

        private TopicHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.local_type);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches the early return in onBindViewHolder.
        return topics != null ? topics.size() : 0;
    }
}
