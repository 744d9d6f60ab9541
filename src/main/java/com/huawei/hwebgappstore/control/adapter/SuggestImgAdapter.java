/*
 * Shows attachment thumbnails for a feedback form from a list of AttachmentObject held by
 * reference, so entries the caller adds or removes appear once the view is refreshed. Each cell
 * picks its picture by flags: an add entry shows the add button, a blank entry shows a
 * placeholder, and any other entry is loaded by its picture name through ImageRequestManager.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.forum.AttachmentObject;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

public class SuggestImgAdapter extends BaseAdapter {

    private List<AttachmentObject> photoObjectList;
    private Context context;
    /**
     * Shared across calls, it ends up holding the image view of whichever cell was built last.
     */
    private ImageView showPhotoImageView;

    public SuggestImgAdapter(List<AttachmentObject> photoobjlist, Context context) {
        super();
        this.photoObjectList = photoobjlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photoObjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoObjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.forum_showphotogallay_layout, null);
        showPhotoImageView = (ImageView) view.findViewById(R.id.imageview_photocontext);
        AttachmentObject picObject = photoObjectList.get(position);
        // isAdd is tested first, so an entry flagged both ways shows the add button.
        if (picObject.isAdd()) {
            showPhotoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            showPhotoImageView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.yjfk_add_btn));
        } else if (picObject.isBlank()) {
            showPhotoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            showPhotoImageView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.yjfk_xk_pic));
        } else {
            try {

                ImageRequestManager.getRequest().display(context, showPhotoImageView, picObject.gtPicName(),
                        1, null);
            } catch (Exception e) {
                // A failed load is only logged, leaving the cell without a picture.
                Log.d(e.getMessage());
            }
        }
        return view;
    }

}
