/*
 * Shows topic search results in a RecyclerView: a topic flagged as new gets a create-topic row,
 * and any other topic gets a plain row whose name can be highlighted. getItemViewType picks view
 * type 3 or 2 from isNewTopic, onCreateViewHolder maps that type to one of two holders, and
 * onBindViewHolder branches on the holder class. setSearchKeyword only stores the keyword, so rows
 * already on screen change only after the caller refreshes the list. Each row carries its topic
 * and position as view tags for the shared click listener.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;

import java.util.List;

/** 话题搜索适配器
 */
public class SearchTopicAdapter<T extends TopicBean> extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list itself is kept, so later changes to it show after a refresh; it may be
     * null, and then getItemCount reports zero rows.
     */
    private List<T> topics;
    private String searchKeyword; // 搜索关键字
    /**
     * Given by the caller and may be null, in which case row clicks do nothing.
     */
    private View.OnClickListener itemClickListener;

    public SearchTopicAdapter(Context context, List<T> topics, View.OnClickListener itemClick) {
        this.context = context;
        this.topics = topics;
        this.itemClickListener = itemClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemViewHolder = null;
        // Type 3 comes from getItemViewType for topics flagged new; any other value, including 2,
        // gets the plain search row layout.
        if (viewType == 3) {
            itemViewHolder = new CreateTopicHolder(LayoutInflater.from(context).inflate(R.layout.search_create_topic_adapter_layout, parent, false));
        } else {
            itemViewHolder = new SearchTopicHolder(LayoutInflater.from(context).inflate(R.layout.search_topic_adapter_layout, parent, false));
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicBean topic = topics.get(position);
        // Branching on the holder class keeps the casts below matched to the layout chosen in
        // onCreateViewHolder.
        if (holder instanceof CreateTopicHolder) {
            ((CreateTopicHolder) holder).topicName.setText(topic.getName());
            ((CreateTopicHolder) holder).topicHeat.setText(R.string.circle_new_topic);
            ((CreateTopicHolder) holder).topicImage.setImageResource(R.drawable.new_topic_big);
        } else {
            // A null or empty keyword shows the plain name; otherwise EmojiSpanHelper gets the
            // name, the keyword and the publish button colour to build the highlighted text.
            if (!TextUtils.isEmpty(searchKeyword)) {
                ((SearchTopicHolder) holder).topicName.setText(EmojiSpanHelper.highlightByPattern(topic.getName(), searchKeyword, context.getResources().getColor(R.color.btn_bg_publish)));
            } else {
                ((SearchTopicHolder) holder).topicName.setText(topic.getName());
            }
        }

        // The click listener only receives the row view, so it reads the topic back from tag
        // R.id.data and its index from R.id.pos.
        holder.itemView.setTag(R.id.data, topic);
        holder.itemView.setTag(R.id.pos, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's listener is called with the clicked row view, not with the topic.
                if (SearchTopicAdapter.this.itemClickListener != null) {
                    SearchTopicAdapter.this.itemClickListener.onClick(v);
                }
            }
        });
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // 3 marks a topic flagged new and 2 any other; onCreateViewHolder only tests for 3.
        return topics.get(position).isNewTopic() ? 3 : 2;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }


    /**
     * Row for a topic flagged new: it shows the topic name, the new-topic label in the heat slot
     * and a fixed big icon.
     */
    private static class CreateTopicHolder extends RecyclerView.ViewHolder {

        private ImageView topicImage;
        private TextView topicName;
        private TextView topicHeat;

        CreateTopicHolder(View itemView) {
            super(itemView);
            topicImage = itemView.findViewById(R.id.topic_image);
            topicName = itemView.findViewById(R.id.topic_name);
            topicHeat = itemView.findViewById(R.id.topic_heat);
        }
    }

    private static class SearchTopicHolder extends RecyclerView.ViewHolder {

        private TextView topicName;

        SearchTopicHolder(View itemView) {
            super(itemView);
            topicName = itemView.findViewById(R.id.topic_name);
        }
    }

}
