/*
 * Binds a list of CompareProductBean to RecyclerView items that show the product name. The
 * layoutMode chosen at construction picks the layout for every item. A tap on an item's tag
 * container sends that product and the mode to the click listener.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.CompareProductSingleListener;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;

import java.util.List;

/**
 * 功能说明 ：
 * @ about 对比产品适配器
 */
public class ProductCompareTagAdapter extends RecyclerView.Adapter<ProductCompareTagHolder> {

    /**使用基础条目布局的模式*/
    static final int MODE_GRID = 0;

    private CompareProductSingleListener clickListener;
    private Context context;
    private List<CompareProductBean> products;
    /**
     * Any value other than MODE_GRID selects product_compare_item instead of the base item layout.
     */
    private int layoutMode = MODE_GRID;

    public ProductCompareTagAdapter(Context context, List<CompareProductBean> products, int layoutMode) {
        this.context = context;
        this.products = products;
        this.layoutMode = layoutMode;
    }

    public void setClickListener(CompareProductSingleListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ProductCompareTagHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView;
        if(layoutMode == MODE_GRID) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_compare_base_item,viewGroup,false);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_compare_item,viewGroup,false);
        }
        return new ProductCompareTagHolder(convertView,i);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductCompareTagHolder productCompareTagHolder, int i) {
        final CompareProductBean product = products.get(i);
        productCompareTagHolder.getNameView().setText(product.getProductName());
        // A new listener is set on each bind and keeps the bound product, so a recycled holder
        // reports its current item. clickListener is read at tap time, so it may be set after
        // binding; while it is null, taps do nothing.
        productCompareTagHolder.getTagContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemChanged(product,
                            layoutMode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null product list counts as empty.
        return products == null ? 0 : products.size();
    }
}
