/*
 * Supplies the tiles of a photo gallery. Each attachment is drawn as an add button with its
 * caption, as a blank placeholder, or as its picture loaded by name. Each call inflates a new view
 * and marks it with dataTag under R.id.data.
 */
package com.huawei.hwebgappstore.control.core.setting.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.forum.AttachmentObject;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.List;

public class PhotoGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<AttachmentObject> attachments;
    private int dataTag;
    private ImageView imageView;

    public PhotoGalleryAdapter(List<AttachmentObject> attachments, Context context, int dataTag) {
        this.attachments = attachments;
        this.context = context;
        this.dataTag = dataTag;
    }

    @Override
    public int getCount() {
        return this.attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a new view is inflated on every call.
        View view = LayoutInflater.from(context).inflate(R.layout.forum_showphotogallay_layout, null);
        imageView = view.findViewById(R.id.imageview_photocontext);
        //处理加号的显示
        AttachmentObject attachmentObject = attachments.get(position);
        // The add check comes first, so an attachment flagged as both add and blank is drawn as
        // the add button.
        if ((attachmentObject).isAdd()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.yjfk_add_btn));
            view.findViewById(R.id.photo_add_text).setVisibility(View.VISIBLE);
        } else
        //处理占位空图片的显示
        if(attachmentObject.isBlank())
        {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.yjfk_xk_pic));
        } else
        //展示图片
        {
            try
            {
                // Any exception from the loader is caught here and its message logged, rather than
                // passed up to the list.
                ImageLoaderFactory.createDefault().loadImage(context, imageView, attachmentObject.gtPicName(), 1, null);
            } catch (Exception e)
            {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        view.setTag(R.id.data, dataTag);
        return view;
    }
}
