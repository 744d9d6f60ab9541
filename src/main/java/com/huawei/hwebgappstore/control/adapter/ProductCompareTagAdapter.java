/*
 * Shows compare products as a RecyclerView of name tags, one product_compare_item per bean. A tap
 * passes the bean and this adapter's tagType to an optional click listener, so one listener can
 * serve several tag lists.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.OnCompareGridItemClick;

import java.util.List;

public class ProductCompareTagAdapter
        extends RecyclerView.Adapter<ProductCompareTagHolder> {
    private List<CompareProductBean> mProductDatas;
    private Context mContext;
    private OnCompareGridItemClick onCompareGridItemClick;
    //标志这个adapter 是用来处理哪个显示tag
    private int tagType = 0;
    /**
     * Keeps the given list itself rather than a copy, so the caller's changes show up after the
     * adapter is notified.
     */
    public ProductCompareTagAdapter(Context context,
            List<CompareProductBean> compareProductDatas, int tagType) {
        this.mContext = context;
        this.mProductDatas = compareProductDatas;
        this.tagType = tagType;
    }

    public void setOnCompareGridItemClick(
            OnCompareGridItemClick onCompareGridItemClick) {
        this.onCompareGridItemClick = onCompareGridItemClick;
    }

    @Override
    public ProductCompareTagHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.product_compare_item, parent, false);
        ProductCompareTagHolder holder = new ProductCompareTagHolder(
                contentView, viewType);
        return holder;
    }

    /**
     * Binds the product name and attaches the click to the holder's convert view; the listener is
     * checked at click time, so it may be set after binding.
     */
    @Override
    public void onBindViewHolder(ProductCompareTagHolder holder,
            final int position) {
        final CompareProductBean currentCompareProductBean = mProductDatas.get(
                position);
        holder.getCompareProductNameTv()
                .setText(currentCompareProductBean.getProductName());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onCompareGridItemClick != null) {
                    onCompareGridItemClick.onGridItemClick(currentCompareProductBean, tagType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mProductDatas == null ? 0 : mProductDatas.size();
    }
}
