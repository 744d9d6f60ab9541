/*
 * Shows photo frames held in a position-keyed SparseArray, loads each thumbnail with Glide, shows
 * or hides its state overlays, and keeps one frame selected. Binding reads the selected flag from
 * each bean and remembers that position. A click clears the flag at the remembered position, sets
 * it on the clicked bean, redraws every row and reports the new position to the listener.
 * Positions are used directly as SparseArray keys while the item count is the array size, so
 * binding expects keys 0 to size-1.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.PhotoFrameBean;

public class PhotoFrameSelectAdapter extends RecyclerView.Adapter<PhotoFrameViewHolder> {
    private Context context;
    private SparseArray<PhotoFrameBean> photoFrames;
    /**
     * Holds the bean of the most recently bound row; each bind overwrites it.
     */
    private PhotoFrameBean photoFrame;
    private RequestOptions requestOptions;
    /**
     * Key of the bean whose selected flag the click handler clears. It starts at 0 and changes
     * whenever a bound bean reports selected or a row is clicked.
     */
    private int selectedPosition = 0;
    private OnPhotoFrameSelectListener listener;

    @Override
    public PhotoFrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhotoFrameViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoFrameViewHolder holder, int position) {
        bindPhotoFrameViewHolder(holder, position);
    }

    public PhotoFrameSelectAdapter(Context context, SparseArray<PhotoFrameBean> photoFrames, OnPhotoFrameSelectListener listener) {
        this.context = context;
        if (photoFrames != null) {
            this.photoFrames = photoFrames;
        } else {
            // An empty array with initial capacity 15 stands in for a null argument, so
            // getItemCount returns 0 instead of failing.
            this.photoFrames = new SparseArray<>(15);
        }
        // Every thumbnail request caches on disk and is sized to 300 by 300 pixels.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(300, 300);
        this.listener = listener;
    }

    public PhotoFrameViewHolder createPhotoFrameViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.photo_frame_item, parent, false);
        PhotoFrameViewHolder holder = new PhotoFrameViewHolder(view);
        return holder;
    }

    public void bindPhotoFrameViewHolder(PhotoFrameViewHolder holder, int position) {
        photoFrame = photoFrames.get(position);
        // A frame code of "-1" shows the bundled default frame drawable instead of loading a URL.
        if ("-1".equals(photoFrame.getPhotoFrameCode())) {
            Glide.with(context)
                    .load(R.drawable.photo_frame_default)
                    .apply(requestOptions)
                    .into(holder.getPhotoFrameImage());
        } else {
            Glide.with(context)
                    .load(photoFrame.getPhotoFrameUrl())
                    .apply(requestOptions)
                    .into(holder.getPhotoFrameImage());
        }

        // State 0 shows the default overlay, state 2 shows the lock overlay, and any other value
        // hides both.
        if (photoFrame.getState() == 0) {
            holder.getDefaultStateStub().setVisibility(View.VISIBLE);
            holder.getLockStateStub().setVisibility(View.GONE);
        } else if (photoFrame.getState() == 2) {
            holder.getDefaultStateStub().setVisibility(View.GONE);
            holder.getLockStateStub().setVisibility(View.VISIBLE);
        } else {
            holder.getDefaultStateStub().setVisibility(View.GONE);
            holder.getLockStateStub().setVisibility(View.GONE);
        }

        if (photoFrame.isSelected()) {
            // Recorded during binding so that a later click knows which bean's flag to clear.
            selectedPosition = position;
            holder.getSelectedStateStub().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectedStateStub().setVisibility(View.GONE);
        }

        // The listener captures this bind's position. Each rebind replaces the listener, so a
        // recycled row reports its current position.
        holder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags drive the overlays, so the old flag must be cleared before the rebind.
                // Example: with 0 selected, a click on 3 clears bean 0, sets bean 3, and the full
                // redraw shows the selected overlay only on row 3.
                photoFrames.get(selectedPosition).setSelected(false);
                selectedPosition = position;
                photoFrames.get(selectedPosition).setSelected(true);
                PhotoFrameSelectAdapter.this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onPhotoFrameSelected(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoFrames.size();
    }

    public interface OnPhotoFrameSelectListener {
        void onPhotoFrameSelected(int position);
    }
}
