/*
 * Lists dealers on the inquiry confirmation page and marks one as selected. The constructor copies
 * the given dealers. updateList stores the chosen DealerInfo and redraws, and getView marks the
 * row whose partner id equals that dealer's.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认提交询单页面经销店列表adapter
 */
public class ShopInquriyDealerHistoryAdapter extends BaseAdapter {
    
    private Context context;
    
    private List<DealerInfo> dealerInfoList;
    
    /**
     * Null until updateList is called, and while null no row is marked.
     */
    private DealerInfo selectDealerInfo;

    public ShopInquriyDealerHistoryAdapter(Context context, List<DealerInfo> dealerInfoList) {
        this.context = context;
        this.dealerInfoList = new ArrayList<DealerInfo>();
        // dealerInfoList must not be null; since it is copied, later changes to the caller's list
        // are not seen.
        this.dealerInfoList.addAll(dealerInfoList);
    }

    /**
     * 刷新列表
     */
    public void updateList(DealerInfo dealerInfo) {
        this.selectDealerInfo = dealerInfo;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dealerInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return dealerInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row whose tag holds no ViewHolder is replaced by a freshly inflated row.
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if(holder==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.shop_confirm_inquiry_dealer_history_item, null);
            holder.dealerTitle = (TextView) convertView.findViewById(R.id.dealer_title);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_btn);
            convertView.setTag(holder);
        }
        DealerInfo dealerInfo = dealerInfoList.get(position);
        holder.dealerTitle.setText(dealerInfo.getName());
        // Reset to the unselected image first so a recycled row does not keep an earlier selection
        // mark.
        holder.selectImage.setBackgroundResource(R.drawable.optional_btn);
        if(selectDealerInfo!=null){
            String selectDealerID = selectDealerInfo.getPartnerId();
            String dealerId = dealerInfo.getPartnerId();
            // Compares by partner id, not by object identity; the selected dealer's partner id
            // must be non-null.
            if(selectDealerID.equals(dealerId)){
                holder.selectImage.setBackgroundResource(R.drawable.selected_btn);
            }else{
                holder.selectImage.setBackgroundResource(R.drawable.optional_btn);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView dealerTitle = null;
        private ImageView selectImage = null;
    }

}
