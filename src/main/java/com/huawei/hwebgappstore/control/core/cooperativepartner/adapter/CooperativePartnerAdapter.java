/*
 * Shows a flat list of partner entries in a RecyclerView, drawing entries whose parent id is 0 as
 * full-width section titles and all others as half-width tappable cells. getItemViewType picks
 * type 1 or 2 from the parent id, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sizes each row from the screen width and sets its title. Taps on normal cells
 * go to the registered OnItemClickListener with the row's current position. The context must be a
 * MainActivityHome because binding casts it, and setListener has to be called before any normal
 * cell is tapped.
 */
package com.huawei.hwebgappstore.control.core.cooperativepartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.CooperativePartnerBean;
import com.huawei.hwebgappstore.util.DensityUtil2;

import java.util.List;

public class CooperativePartnerAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnItemClickListener listener;
    private List<CooperativePartnerBean> beans;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public CooperativePartnerAdapter(Context context, List<CooperativePartnerBean> beans){
        this.beans = beans;
        this.context = context;
    }



    /**
     * True for every row that is not a section title, that is, for entries whose parent id is not
     * 0 (view type 2).
     */
    public boolean isNormalItem(int position){
        return getItemViewType(position) != 1 ;
    }

    // top-level entries (parentId 0) are shown as section titles
    @Override
    public int getItemViewType(int position) {
        if(beans.get(position).getParentId()==0){
            return 1;
        }else{
            return 2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==1){
            return new CooperativePartnerTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cooperative_partner_title_item,parent,false));
        }else{
            return new CooperativePartnerNormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cooperative_partner_normal_item,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The holder's current layout position picks the entry rather than the position argument.
        CooperativePartnerBean data = beans.get(holder.getLayoutPosition());
        if(holder instanceof CooperativePartnerTitleViewHolder){
            int[] screenSize = DensityUtil2.getScreenSize((MainActivityHome)context);
            // Title rows span the screen width minus 20dp and are 44dp tall; on a 1080px screen at
            // density 3 that gives 1080 - 60 = 1020px wide and 132px high.
            ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(screenSize[0]- DensityUtil2.dip2px(context,20.0F),DensityUtil2.dip2px(context,44.0F));
            holder.itemView.setLayoutParams(params);
            ((CooperativePartnerTitleViewHolder)holder).getLeftTextView().setText(data.getTitle());
        }else{
            int[] screenSize = DensityUtil2.getScreenSize((MainActivityHome)context);
            // Half of the title width, using integer division, so two normal cells together are as
            // wide as one title row: (1080 - 60) / 2 = 510px on the screen above.
            int itemWith = (screenSize[0]-DensityUtil2.dip2px(context,20.0F))/2;
            ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(itemWith,DensityUtil2.dip2px(context,48.0F));
            holder.itemView.setLayoutParams(params);
            ((CooperativePartnerNormalViewHolder)holder).getTextView().setText(data.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound, so
                    // the index passed on matches the row's place in the layout at that moment.
                    listener.onItemClick(holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }
}
