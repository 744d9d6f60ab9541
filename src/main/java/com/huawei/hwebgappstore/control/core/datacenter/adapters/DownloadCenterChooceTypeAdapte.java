/*
 * Shows a single-choice list of EcatalogBean documents, each row with its name, a file-type icon
 * and a check mark visible only for the bean flagged as checked. onCreateViewHolder inflates a row
 * and onBindViewHolder fills it. Tapping a row checks that bean and unchecks all others, then
 * redraws every row so only the tapped one shows its mark. The beans list belongs to the caller
 * and is changed in place.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.List;

public class DownloadCenterChooceTypeAdapte extends RecyclerView.Adapter{
    private List<EcatalogBean> beans;
    private Context context;

    public DownloadCenterChooceTypeAdapte(Context context,List<EcatalogBean> beans){
        this.beans = beans;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChooseTypeViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ChooseTypeViewHolder)holder,position);
    }

    public ChooseTypeViewHolder createChooseTypeViewHolder(@NonNull ViewGroup parent, int viewType){
        return new ChooseTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.data_center_download_choose_item,parent,false));
    }

    /**
     * Reads the bean by the holder's layout position, not the position argument. The mark uses
     * INVISIBLE rather than GONE, so it keeps its space and the row layout does not shift when the
     * selection moves.
     */
    public void bindItem(final ChooseTypeViewHolder holder,final int position){
        final int pos = holder.getLayoutPosition();
        EcatalogBean entity = beans.get(pos);
        String name = entity.getDocName();
        holder.getFileName().setText(name);
        Utils.setDownloadFileIcon(entity.getFileType(), holder.getTypeIcon());
        if(entity.isChecked()){
            holder.getTypeChoice().setVisibility(View.VISIBLE);
        }else{
            holder.getTypeChoice().setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the row's current place in the
                // list.
                selectItem(holder.getLayoutPosition());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Checks only index pos. For example, with 3 beans and pos 1 the flags become false, true,
     * false. A pos outside 0..size-1 leaves every bean unchecked.
     */
    private void selectItem(int pos){
        for (int i=0;i< beans.size();i++){
            if(i==pos){
                beans.get(i).setIsChecked(true);
            }else{
                beans.get(i).setIsChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }
}
