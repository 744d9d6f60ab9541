/*
 * Lists BaseDataBean options for one filter tab in a ListView and lets the user pick at most one.
 * Each row shows the Chinese text when SCTApplication.getLanguageIndex() is 0 and the English text
 * otherwise, with a tick on the selected row. A tap toggles selection, redraws the list and
 * reports the tapped bean, with the tab index given at construction, to the BaseDataCallback.
 */
package com.huawei.hwebgappstore.control.core.dealer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.dealer.callback.BaseDataCallback;
import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;

import java.util.List;

public class FilterAdapter extends BaseAdapter {
    private BaseDataCallback selectListener;
    private List<BaseDataBean> items;
    private Context context;
    /**
     * While true, getView shows the tick on selected rows and hides it on the rest while keeping
     * its space.
     */
    private boolean showTicks = true;
    /**
     * Holds the tab index, not a row index; getView's parameter of the same name shadows it, so
     * the click handler reads it as FilterAdapter.this.position.
     */
    private int position;

    public FilterAdapter(List<BaseDataBean> items, Context context, BaseDataCallback callback, int tabPosition) {
        this.items = items;
        this.context = context;
        this.selectListener = callback;
        this.position = tabPosition;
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
        // A fresh row is inflated on every call, so no state carries over between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_list_layout, null);
        TextView titleText = (TextView)view.findViewById(R.id.title_contnet);
        ImageView titleTick = (ImageView)view.findViewById(R.id.title_select_mark);
        BaseDataBean tempItem = items.get(position);
        boolean selected = tempItem.isSelect();
        if (SCTApplication.getLanguageIndex() == 0) {
            titleText.setText(tempItem.getDataValueCH());
        } else {
            titleText.setText(tempItem.getDataValueEN());
        }
        view.setTag(R.id.data, tempItem);
        if (showTicks) {
            if (selected) {
                titleTick.setVisibility(View.VISIBLE);
                titleTick.setBackgroundResource(R.drawable.tick_img);
            } else {
                titleTick.setVisibility(View.INVISIBLE);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDataBean dataBean = (BaseDataBean)view.getTag(R.id.data);
                boolean dataSelect = dataBean.isSelect();
                // Tapping the selected row clears it and leaves nothing selected; tapping another
                // row clears every bean first, so picking the third row after the first leaves
                // only the third selected.
                if (dataSelect) {
                    dataBean.setSelect(false);
                } else {
                    for (BaseDataBean bean : items) {
                        bean.setSelect(false);
                    }
                    dataBean.setSelect(true);
                }
                notifyDataSetChanged();
                // The callback also fires on deselection, with a bean whose isSelect is now false.
                if (selectListener != null) {
                    selectListener.onBaseDataLoaded(dataBean, FilterAdapter.this.position);
                }
            }
        });

        return view;
    }
}
