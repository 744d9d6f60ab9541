/*
 * Backs a list of cargo batch detail rows, showing the amount, material code and material
 * description of each OrderCargoDetailInfoVo. The list given to the constructor is kept by
 * reference. replaceItems and appendItems change that list in place and then call
 * notifyDataSetChanged so the view redraws. getView reuses recycled rows through a holder stored
 * as the view's tag.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.OrderCargoDetailInfoVo;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

/**
 * 商品批次适配器
 */
public class CargoDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the same list object the caller passed in, so the caller sees the clearing and
     * additions made here. It must not be null, since getCount dereferences it.
     */
    private List<OrderCargoDetailInfoVo> items;

    private static class CargoDetailHolder{
        //数量
        private TextView amountView;
        //商品编码
        private TextView materielCodeView;
        //商品描述
        private TextView materielDescView;
    }

    public CargoDetailAdapter(Context context, List<OrderCargoDetailInfoVo> items){
        this.context = context;
        this.items = items;
    }

    /**
     * An input that ListUtils.isEmpty rejects leaves the current rows unchanged, so this method
     * cannot be used to empty the list.
     */
    public void replaceItems(List<OrderCargoDetailInfoVo> items){
        if (!ListUtils.isEmpty(items)){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void appendItems(List<OrderCargoDetailInfoVo> items){
        if(!ListUtils.isEmpty(items)){
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CargoDetailHolder holder = null;
        View itemView = null;
        if(convertView == null){
            holder = new CargoDetailHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.cargobatch_detail_list_item,null);
            holder.amountView = (TextView) itemView.findViewById(R.id.detail_amount);
            holder.materielCodeView = (TextView) itemView.findViewById(R.id.detail_materiel_code);
            holder.materielDescView = (TextView) itemView.findViewById(R.id.detail_materiel_desc);
            itemView.setTag(holder);
        } else {
            holder = (CargoDetailHolder) convertView.getTag();
            itemView = convertView;
        }
        // A null entry skips binding, so a recycled row keeps the texts of the row it showed
        // before.
        if (!ListUtils.isEmpty(items)&&items.get(position)!=null){
            OrderCargoDetailInfoVo vo = items.get(position);
            holder.amountView.setText(vo.getAmount());
            holder.materielCodeView.setText(vo.getMaterielCode());
            holder.materielDescView.setText(vo.getMaterielDesc());
        }
        return itemView;
    }
}
