/*
 * Shows shop configuration items in a grid, with each CommonData's valueSTR2 as the title of its
 * cell. The list can be replaced or extended directly through setListItems and addListItems, or
 * through the CommondBaseAdapter hooks, where refreshAdapterWithBack picks updateAll for operate 1
 * (reload from the first page) or addList for operate 2 (load more) and returns the new count.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p/>
 * 类说明: 商城配置项列表
 */
public class TwoShoppingSelectAdapter extends CommondBaseAdapter implements View.OnClickListener {
    /**
     * Holder of the cell bound last; getView reassigns it each call.
     */
    private ViewHolder viewHolder = null;
    private List<CommonData> listItems;
    private LayoutInflater listContainer;
    /**
     * Title of the cell bound last, overwritten on every getView call.
     */
    private String productTitle;
    private ShoppingBuyCallback shoppingBuyCallback;

    public TwoShoppingSelectAdapter(Activity activity, List<CommonData> list, ImageView productIv, TextView nameTV, BaseWebview webView) {
        super();
        listContainer = LayoutInflater.from(activity);
        listItems = new ArrayList<CommonData>(15);
        // Entries are copied, so later changes to the caller's list do not reach the adapter; list
        // must not be null.
        listItems.addAll(list);
    }

    public List<CommonData> getListItems() {
        return listItems;
    }

    public void setListItems(List<CommonData> listItems) {
        // Unlike the constructor, this keeps the caller's list itself, so later changes to it and
        // addListItems calls act on that same list; null makes getCount return 0.
        this.listItems = listItems;
        this.notifyDataSetChanged();
    }

    public void addListItems(List<CommonData> listItems) {
        this.listItems.addAll(listItems);
        this.notifyDataSetChanged();
    }

    public ShoppingBuyCallback getShoppingBuyCallback() {
        return shoppingBuyCallback;
    }

    public void setShoppingBuyCallback(ShoppingBuyCallback shoppingBuyCallback) {
        this.shoppingBuyCallback = shoppingBuyCallback;
    }

    @Override
    public int getCount() {
        return (listItems != null ? listItems.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return listItems.get(i);
    }

    @Override
    public void updateDataById(int id, Object object) {
        // Replaces the entry at index id in place; an id at or past the end leaves the list
        // unchanged and skips the redraw.
        if (listItems.size() > id) {
            listItems.remove(id);
            listItems.add(id, (CommonData) object);
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateAll(List<?> dataList) {

        if (dataList != null && listItems != null) {
            // When the same list object is passed, clearing it would also empty dataList, so only
            // the redraw runs.
            if (listItems != dataList) {
                listItems.clear();
                listItems.addAll((Collection<? extends CommonData>) dataList);
            }
            notifyDataSetChanged();
        } else {
            // A null dataList empties the adapter.
            listItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void addList(List<?> addDataList) {

        // Null or empty additions change nothing and trigger no redraw.
        if (addDataList != null && listItems != null && addDataList.size() > 0) {
            listItems.addAll((Collection<? extends CommonData>) addDataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = listContainer.inflate(R.layout.two_shoppingselect_gridview_item, null);
            viewHolder.productTitle = (TextView) view.findViewById(R.id.two_shoppingselect_product_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CommonData commData = listItems.get(position);
        // A null entry leaves the row's text untouched, which on a recycled view is the title it
        // showed before.
        if (commData != null) {
            productTitle = commData.getValueSTR2();
            viewHolder.productTitle.setText(productTitle);
        }
        return view;
    }

    @Override
    public int refreshAdapterWithBack(List<?> dataList, int operate) {
        switch (operate) {
            //重新加载数据（第一页）
            case 1:
                this.updateAll(dataList);
                break;
            //加载更多
            case 2:
                this.addList(dataList);
                break;

            default:
                break;
        }
        // For example, 10 items and operate 2 with 5 more returns 15; other operate values change
        // nothing and return the current count.
        return getCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    public interface ShoppingBuyCallback {
        void priceAsking(CommonData data);

        void addToShoppingCart(CommonData data);
    }

    private static class ViewHolder {
        private TextView productTitle;
    }
}
