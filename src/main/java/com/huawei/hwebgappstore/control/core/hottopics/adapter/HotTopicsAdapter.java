/*
 * Binds hot-topic DataInfo entries to RecyclerView rows inflated from fragment_hot_topics_rv_item.
 * The framework's create and bind hooks delegate to createHolder and bindHolder, and the bind hook
 * casts to HotTopicsHolder. A tap on a row's container forwards that row's position to the
 * IndexCallback.
 */
package com.huawei.hwebgappstore.control.core.hottopics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.hottopics.holder.HotTopicsHolder;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.List;

/*
 * 类名：热门话题适配器
 */
public class HotTopicsAdapter extends RecyclerView.Adapter {

    private IndexCallback listener;//索引回调接口
    private Context context;//上下文
    /**
     * Overwritten on each createHolder call, so it only ever refers to the most recently inflated
     * row.
     */
    private View itemView;//列表项视图
    private List<DataInfo> dataList;//数据集

    public HotTopicsAdapter(Context context, List<DataInfo> dataList, IndexCallback listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    public HotTopicsHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params and
        // leaves attaching the row to RecyclerView.
        itemView = LayoutInflater.from(context).inflate(
                R.layout.fragment_hot_topics_rv_item, parent, false);
        return new HotTopicsHolder(itemView);
    }

    public void bindHolder(HotTopicsHolder holder, final int position) {
        DataInfo dataInfo = dataList.get(position);
        // Text is written only when StringUtil reports the value non-empty.
        if (!StringUtil.isEmpty(dataInfo.getDocTitle())) holder.getTitleView().setText(dataInfo.getDocTitle());
        if (!StringUtil.isEmpty(dataInfo.getDataOne())) holder.getDescView().setText(dataInfo.getDataOne());
        // position is captured at bind time and the listener is replaced on each rebind; taps are
        // dropped when no callback was given.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIndex(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotTopicsHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
