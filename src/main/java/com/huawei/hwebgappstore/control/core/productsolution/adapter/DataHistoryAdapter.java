/*
 * Lists history records as RecyclerView rows, each showing a record title and either a clear icon
 * or a search icon, depending on the mode given at construction. onCreateViewHolder inflates a row
 * and wraps it in a DataViewHolder. onBindViewHolder fills that row from the shared list and
 * highlights the current search keyword in the title. Taps on the title and on the clear icon are
 * reported through the IndexCallback with the row position.
 */
package com.huawei.hwebgappstore.control.core.productsolution.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.productsolution.viewholder.DataViewHolder;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;

import java.util.List;

public class DataHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, so getItemCount and binding see the caller's later edits; the
     * caller must notify the adapter after changing it.
     */
    private List<DataInfo> dataList;
    private int mode;
    /**
     * Keeps only the most recently inflated row, because each new view holder overwrites it.
     */
    private View inflatedView;
    private IndexCallback clickListener;
    private String searchKeyword;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((DataViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Takes effect only on rows bound afterwards; rows already bound keep their old highlighting
     * until they are rebound.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public DataHistoryAdapter(Context context, List<DataInfo> data, IndexCallback clickListener, int mode) {
        this.context = context;
        this.dataList = data;
        this.clickListener = clickListener;
        this.mode = mode;
    }

    public DataViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.product_search_record_item, parent, false);
        DataViewHolder viewHolder = new DataViewHolder(inflatedView);
        return viewHolder;
    }

    public void bindItemView(DataViewHolder holder, final int position) {
        final DataInfo info = dataList.get(position);
        // mode 1 shows the clear icon instead of the search icon
        if(mode == 1){
            holder.getClearIcon().setVisibility(View.VISIBLE);
            holder.getSearchIcon().setVisibility(View.GONE);
        }else {
            holder.getClearIcon().setVisibility(View.GONE);
            holder.getSearchIcon().setVisibility(View.VISIBLE);
        }
        if(!StringUtil.isEmpty(info.getDocTitle())) {
            // With a keyword, the title is drawn with its matches colored blue_normal_bg; an empty
            // or null keyword shows the plain title.
            if(!TextUtils.isEmpty(searchKeyword)){
                holder.getRecordText().setText(EmojiSpanHelper.highlightByPattern(
                        info.getDocTitle(), searchKeyword, context.getResources().getColor(R.color.blue_normal_bg)));
            }else{
                holder.getRecordText().setText(info.getDocTitle());
            }
        }
        holder.getRecordText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is bound, so the callback gets the index into
                // dataList as it was at that time.
                clickListener.onIndex(position);
            }
        });
        holder.getClearIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onIndexSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
