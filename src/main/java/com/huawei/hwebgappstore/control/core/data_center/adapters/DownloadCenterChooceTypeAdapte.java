/*
 * Lists document types as rows with a name, an icon chosen by Utils.setDownloadFileIcon from the
 * file type, and a check mark on checked entries. A tap makes the tapped row the only checked one
 * and redraws the list. getTypes hands back the live list, so a caller can read which type is
 * checked.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.List;

/**
 *
 * 选择下载文档类型的adapter
 *
 */
public class DownloadCenterChooceTypeAdapte extends RecyclerView.Adapter<ChooseTypeViewHolder> {

    private List<EcatalogBean> types;

    private Context mContext;

    public DownloadCenterChooceTypeAdapte(Context mContext,List<EcatalogBean> datas) {
        this.types = datas;
        this.mContext=mContext;
    }

    /**
     * A null or empty list is ignored, and the current types stay shown.
     */
    public void updateList(List<EcatalogBean> list){
        if (!ListUtils.isEmpty(list)){
            this.types=list;
            notifyDataSetChanged();
        }
    }


    @Override
    public ChooseTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChooseTypeViewHolder viewHolder=new ChooseTypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_center_download_choose_item, parent, false));
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(final ChooseTypeViewHolder holder, int position) {
        // The entity is fetched by the holder's layout position rather than by the position
        // argument.
        EcatalogBean entity=types.get(holder.getLayoutPosition());
        String fileName=entity.getDocName();
        holder.getFileName().setText(fileName);
       Utils.setDownloadFileIcon(entity.getFileType(),holder.getTypeIcon());
        if (entity.isChecked()){
            holder.getTypeChoice().setVisibility(View.VISIBLE);
        }else {
            holder.getTypeChoice().setVisibility(View.INVISIBLE);
        }

        // The position is read from the holder at tap time instead of being captured at bind time,
        // so it matches the row's current place in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击选中变化
                changeCheckStatus(holder.getLayoutPosition());
                notifyDataSetChanged();
            }
        });

    }

    //单选
    private void changeCheckStatus(int position){
        // Single choice: with three types and position 1, the flags become false, true, false; a
        // position outside the list unchecks them all.
        for (int i=0;i<types.size();i++){
            if (i==position){
                types.get(i).setIsChecked(true);
            }else {
                types.get(i).setIsChecked(false);
            }
        }
    }

    @Override
    public int getItemCount(){
        return types.size();
    }

    public List<EcatalogBean> getTypes(){
        return this.types;
    }
}
