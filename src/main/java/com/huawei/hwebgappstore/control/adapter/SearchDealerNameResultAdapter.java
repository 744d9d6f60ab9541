/*
 * Shows dealer search results as a list of names, one row per DealerInfo. The constructor copies
 * the given dealers into the adapter's own list, getView draws each name and hides the divider
 * under the final row, and updateAll swaps the contents in place and asks the list view to redraw.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * Dealer name search result list adapter
 * 
 */
public class SearchDealerNameResultAdapter extends BaseAdapter {

    private Context context;

    /**
     * Adapter-owned copy of the dealers; getList returns this same object, so callers see later
     * updateAll changes.
     */
    private List<DealerInfo> list;

    /**
     * Constructor with params
     * 
     * @param context
     *            --Context type
     * @param list
     *            -- List<DealerInfo>
     * @param info
     *            -- not used
     */
    public SearchDealerNameResultAdapter(Context context,
            List<DealerInfo> list, DataInfo info) {
        super();
        this.context = context;
        // Copies the entries so later changes to the caller's list do not reach the adapter; a
        // null list argument makes addAll throw.
        this.list = new ArrayList<DealerInfo>(15);
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DealerInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so a divider hidden for the last row never
        // carries over to another position.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.search_dealer_name_item, null);
        TextView texTitle = (TextView) convertView
                .findViewById(R.id.tex_search_result_itme);
        View divideView = convertView
                .findViewById(R.id.show_divide_search_city);
        DealerInfo dealerInfo = list.get(position);
        texTitle.setText(dealerInfo.getName());
        // Index of the last row: with three dealers it is 2, so only position 2 loses its divider.
        int currentPosition = list.size() - 1;
        // no divider below the last item
        if (position == currentPosition) {
            divideView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Getter method
     * 
     * @return the list --List<DealerInfo>
     */
    public List<DealerInfo> getList() {
        return list;
    }

    public void updateAll(List<?> infos) {
        // A null infos empties the adapter, leaving no rows after the refresh.
        if (infos == null || list == null) {
            list.clear();
            notifyDataSetChanged();
        } else {
            list.clear();
            list.addAll((Collection<? extends DealerInfo>) infos);
            notifyDataSetChanged();
        }
    }

}
