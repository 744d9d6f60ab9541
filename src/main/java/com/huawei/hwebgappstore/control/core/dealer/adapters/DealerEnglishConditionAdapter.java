/*
 * Shows BaseDataBean filter values by their English text in a RecyclerView and reports row taps to
 * one registered listener. Each tap returns the tapped bean along with the conditionType and
 * conditionValue given at construction, so one adapter instance serves one condition. setData
 * swaps the whole list and redraws every row.
 */
package com.huawei.hwebgappstore.control.core.dealer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;

import java.util.List;

public class DealerEnglishConditionAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null while the adapter is attached, because getItemCount and onBindViewHolder
     * read it directly.
     */
    private List<BaseDataBean> dataList;
    private Context context;

    public DealerEnglishConditionAdapter(Context context, List<BaseDataBean> dataList, int conditionType,
        String conditionValue) {
        this.dataList = dataList;
        this.context = context;
        this.conditionType = conditionType;
        this.conditionValue = conditionValue;
    }

    private int conditionType;
    private String conditionValue;
    private OnConditionClickListener itemClickListener;

    /**
     * This constructor leaves conditionValue null, so listeners get null as the third argument of
     * onItemClick.
     */
    public DealerEnglishConditionAdapter(Context context, List<BaseDataBean> dataList, int conditionType) {
        this.dataList = dataList;
        this.context = context;
        this.conditionType = conditionType;
    }

    public void setData(List<BaseDataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealerEnglishConditionHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_dealer_english_contidion_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseDataBean baseDataBean = dataList.get(position);
        DealerEnglishConditionHolder conditionHolder = (DealerEnglishConditionHolder)holder;
        // The bean is stored on the view under R.id.data, so the click handler reports the bean
        // last bound to this recycled view.
        conditionHolder.getConditionText().setTag(R.id.data, baseDataBean);
        conditionHolder.getConditionText().setText(baseDataBean.getDataValueEN());
        conditionHolder.getConditionText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDataBean dataBean = (BaseDataBean)v.getTag(R.id.data);
                // Taps that happen before stOnItemClickListener is called are dropped.
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(dataBean, conditionType, conditionValue);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void stOnItemClickListener(OnConditionClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnConditionClickListener {
        void onItemClick(BaseDataBean dataBean, int conditionType, String conditionValue);
    }
}
