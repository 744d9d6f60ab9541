/*
 * Lists map points of interest from PoiInfo, showing each place's name and an address line. Each
 * row stores its PoiInfo and position as view tags. It forwards its click to the single listener
 * set through setOnItemClickListener, which can read those tags from the clicked view.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.huawei.hwebgappstore.R;

import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter {

    /**
     * May be null. getItemCount then reports zero, so onBindViewHolder is never asked for a row.
     */
    private List<PoiInfo> poiList;

    private Context context;

    private View.OnClickListener itemClickListener;

    public LocationListAdapter(Context context, List<PoiInfo> poiInfoList) {

        this.context = context;

        poiList = poiInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.location_list_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PoiInfo poiInfo = poiList.get(position);

        AddressViewHolder viewHolder = (AddressViewHolder)holder;

        viewHolder.nameText.setText(poiInfo.name);

        // With no address, the city and name are joined with nothing between them, so city "A" and
        // name "B" display as "AB".
        if (TextUtils.isEmpty(poiInfo.address)) {

            viewHolder.addressText.setText(poiInfo.city + poiInfo.name);
        } else {

            viewHolder.addressText.setText(poiInfo.address);
        }

        holder.itemView.setTag(R.id.data, poiInfo);

        // Stores the bind-time position, which is refreshed only when the row is bound again.
        holder.itemView.setTag(R.id.pos, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is looked up when the click happens, so one set after rows are
                // bound still receives their clicks. With no listener set, the tap does nothing.
                if (null != itemClickListener) {

                    itemClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 设置点击事件
     * @param listener View.OnClickListener
     */
    public void setOnItemClickListener(View.OnClickListener listener) {

        // Replaces any earlier listener; one listener serves every row.
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {

        return poiList != null ? poiList.size() : 0;
    }


    private final class AddressViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private TextView addressText;

        private AddressViewHolder(View itemView) {

            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.location_address_name);

            addressText = (TextView) itemView.findViewById(R.id.location_address_addr);
        }
    }
}
