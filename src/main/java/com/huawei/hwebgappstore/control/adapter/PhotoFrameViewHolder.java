/*
 * Caches the views of one photo frame row. The constructor looks each one up once by id, so
 * binding never searches the row again. Three ViewStubs hold the default, selected and lock
 * overlays, which the adapter shows or hides through the getters.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class PhotoFrameViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout root;
    private ImageView photoFrameImage;
    /**
     * These are kept as ViewStub references. ViewStub inflates its layout the first time it is
     * made visible, so an overlay costs nothing until the adapter shows it.
     */
    private ViewStub defaultStateStub;
    private ViewStub selectedStateStub;
    private ViewStub lockStateStub;

    public PhotoFrameViewHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.root);
        photoFrameImage = itemView.findViewById(R.id.photo_frame);
        defaultStateStub = itemView.findViewById(R.id.photo_frame_default_state);
        selectedStateStub = itemView.findViewById(R.id.photo_frame_selected_state);
        lockStateStub = itemView.findViewById(R.id.photo_frame_lock_state);
    }

    public ViewStub getDefaultStateStub() {
        return defaultStateStub;
    }

    public ViewStub getLockStateStub() {
        return lockStateStub;
    }

    public ImageView getPhotoFrameImage() {
        return photoFrameImage;
    }

    public ViewStub getSelectedStateStub() {
        return selectedStateStub;
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
