/*
 * Backs a list of unsubmitted inquiry sheets in the shopping cart and keeps its own copy of the
 * rows. Each row shows the order id and dealer name with localized labels, plus status and
 * creation date. A tap passes the position to ItemClickCallBack, and a long press passes the
 * position with the order id. The update methods replace or append rows and refresh the list,
 * while removeItem leaves the refresh to the caller.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 購物車未提交詢單列表adapter
 */
public class ShopCartListAdapter extends BaseAdapter {
    
    /**
     * The adapter's own copy of the rows; the constructor and the update methods copy into it with
     * addAll.
     */
    private List<InquirySheet> list;
    
    private Context context;
    
    public interface ItemClickCallBack{
        /**
         * Receives the adapter position of the tapped row.
         */
        void itemClick(int position);
        /**
         * 提示刪除詢單
         * @param orderNumber
         */
        void itemLongClick(int position,String orderNumber);
    }

    /**
     * Must be set before any row is tapped or long-pressed, because the listeners call it without
     * a null check.
     */
    private ItemClickCallBack itemClickCallBack;
    
    /**
     * 設置點擊事件回調
     * 
     * @param itemClickCallBack
     */
    public void setItemClickCallBack(ItemClickCallBack itemClickCallBack){
        this.itemClickCallBack = itemClickCallBack;
    }
    
    public ShopCartListAdapter(Context context, List<InquirySheet> list){
        this.context = context;
        // A null list gives an empty adapter.
        this.list = new ArrayList<InquirySheet>();
        if(list!=null){
            this.list.addAll(list);
        }
    }
    
    public void removeItem(int position){
        // Does not call notifyDataSetChanged, so the caller has to; a position outside the list
        // throws.
        this.list.remove(position);
    }
    
    public void updateAllList(List<InquirySheet> list){
        // A null list is ignored and the current rows stay.
        if (list!=null) {
            this.list.clear();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }
    
    public void updateLoadMoreAllList(List<InquirySheet> list){
      if (list!=null) {
          // Appends a further page after the existing rows.
          this.list.addAll(list);
          this.notifyDataSetChanged();
      }
  }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 列表item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The four text views are looked up once per new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.shop_cart_list_fragment_item, null);
            holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
            holder.franchiser_name_tv = (TextView) convertView.findViewById(R.id.franchiser_name_tv);
            holder.orderstatus_tv = (TextView) convertView.findViewById(R.id.orderstatus_tv);
            holder.createdated_tv = (TextView) convertView.findViewById(R.id.createdated_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final InquirySheet inquirySheet = list.get(position);
        holder.num_tv
                .setText(context.getString(R.string.shop_cart_inquiry_application_num) +" :"+ inquirySheet.getOrderid());
        holder.franchiser_name_tv.setText(context.getString(R.string.shop_cart_dealer_name)+": "+
                inquirySheet.getFranchiser_name());
        holder.orderstatus_tv.setText(inquirySheet.getOrderstatus());
        holder.createdated_tv.setText(inquirySheet.getCreatedated());
        // The listeners are set again on each bind so they capture this row's current position and
        // sheet.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickCallBack.itemClick(position);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickCallBack.itemLongClick(position,inquirySheet.getOrderid());
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
        return convertView;
    }
    
    private static class ViewHolder{
        private TextView num_tv = null;
        private TextView franchiser_name_tv = null;
        private TextView orderstatus_tv = null;
        private TextView createdated_tv = null;
    }

}
