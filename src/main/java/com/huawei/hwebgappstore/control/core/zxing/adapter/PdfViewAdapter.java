package com.huawei.hwebgappstore.control.core.zxing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

import java.util.List;

/**
 * PDF view adapter
 */
public class PdfViewAdapter extends RecyclerView.Adapter {

    /**
     * Each ImageView is added directly into a row, so a view can only sit in one parent at a time.
     */
    private List<ImageView> images;

    /**
     * Defines PdfViewAdapter
     * 
     * @param images
     *            the image views to show
     */
    public PdfViewAdapter(List<ImageView> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public ZxingHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        View view = inflate.inflate(R.layout.zxing_pdf_item, parent, false);
        return new ZxingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        ZxingHolder zHolder = (ZxingHolder) holder;
        // Earlier children of a recycled holder are cleared, and the ImageView is detached from
        // any previous parent before it is added, since a view can sit in only one parent.
        ImageView image = images.get(position);
        zHolder.getContentLayout().removeAllViews();
        if (image.getParent() instanceof ViewGroup) {
            ((ViewGroup) image.getParent()).removeView(image);
        }
        zHolder.getContentLayout().addView(image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
