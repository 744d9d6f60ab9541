/*
 * Backs a photo-picker grid in which each cell shows a thumbnail taken from the album's picture
 * list, or from gl_arr when that list is passed in. Tapping the thumbnail opens a full-size
 * preview fragment through MainActivity. Tapping the select area toggles the selected flag of the
 * matching item in the album list. Selection is capped at nine minus photoTotalNumber. The running
 * count and the chosen URI strings live in this adapter, go to the listener after each tap, and
 * the grid is then redrawn so the badges match.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.forum.ForumAlbumCategoryFragment;
import com.huawei.hwebgappstore.control.core.forum.ForumSendPoastFragment;
import com.huawei.hwebgappstore.control.core.forum.ForumShowBigPictureFragment;
import com.huawei.hwebgappstore.control.core.forum.ForumShowThumbnailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;

public class PhotoAdappter extends BaseAdapter {
    private Context context;
    private PhotoAibum aibum;
    private ArrayList<PhotoItem> gl_arr;
    /**
     * Reassigned on every getView call, so it only ever holds the views of the row being bound;
     * the click listeners work from the captured position instead.
     */
    private ViewHolder photoHolder;
    private Uri photoUri;
    private SetOnPhotoNumberListener setOnPhotoNumberListener;
    /**
     * Running count of selected photos, seeded from the count given to the full constructor and
     * changed only by the select handler.
     */
    private int photoNumber;
    /**
     * Photos already counted elsewhere; the selectable cap is 9 minus this value, so the
     * three-argument constructor's 0 allows nine.
     */
    private int photoTotalNumber;
    /**
     * URI strings of the selected photos in the order they were picked; this same list object, not
     * a copy, is what the listener receives.
     */
    private ArrayList<String> paths;
    private ForumAlbumCategoryFragment forumAlbumCategoryFragment;
    private ForumShowThumbnailFragment forumShowThumbnailFragment;
    private ForumSendPoastFragment forumSendPoastFragment;

    public PhotoAdappter() {
        super();
    }

    /**
     * Leaves the listener null and photoTotalNumber at 0, so selection changes are never reported
     * and the cap is nine.
     */
    public PhotoAdappter(Context context, PhotoAibum aibum,
                         ArrayList<PhotoItem> gl_arr) {
        this.context = context;
        this.aibum = aibum;
        this.gl_arr = gl_arr;
        paths = new ArrayList<>(15);
    }

    public PhotoAdappter(Context context, PhotoAibum aibum,
                         ArrayList<PhotoItem> gl_arr, int photoNumberbefore,
                         int photoTotalNumber, SetOnPhotoNumberListener setOnPhotoNumberListener,
                         ArrayList<String> selectPaths, ForumAlbumCategoryFragment forumAlbumCategoryFragment,
                         ForumShowThumbnailFragment forumShowThumbnailFragment, ForumSendPoastFragment forumSendPoastFragment) {
        paths = new ArrayList<>(15);
        this.context = context;
        this.aibum = aibum;
        this.gl_arr = gl_arr;
        this.photoTotalNumber = photoTotalNumber;
        this.setOnPhotoNumberListener = setOnPhotoNumberListener;
        // photoNumber starts at 0, so this simply sets it to the count selected before this
        // adapter was created.
        this.photoNumber += photoNumberbefore;
        // Copies the entries into the adapter's own list, so later removals here leave the
        // caller's list untouched.
        for (String path : selectPaths) {
            paths.add(path);
        }
        this.forumAlbumCategoryFragment = forumAlbumCategoryFragment;
        this.forumShowThumbnailFragment = forumShowThumbnailFragment;
        this.forumSendPoastFragment = forumSendPoastFragment;
    }

    public int getCount() {
        // gl_arr为空时使用相册中的图片列表，否则使用gl_arr
        return gl_arr == null ? aibum.getBitList().size() : gl_arr.size();
    }

    public PhotoItem getItem(int position) {
        return gl_arr == null ? aibum.getBitList().get(position) : gl_arr
                .get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        photoHolder = null;
        if (convertView == null) {
            photoHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.forum_photoalbum_gridview_item, null);
            photoHolder.showPhotoView = (ImageView) convertView.findViewById(R.id.photo_img_view);
            photoHolder.selectPhotoView = (ImageView) convertView.findViewById(R.id.photo_select);
            photoHolder.selectPicClickView = (RelativeLayout) convertView.findViewById(R.id.photo_select_clicklistener);
            convertView.setTag(photoHolder);
        } else {
            photoHolder = (ViewHolder) convertView.getTag();
        }
        // The selection badge background is only set in this album branch; in the gl_arr branch
        // the badge view is not touched.
        if (gl_arr == null) {
            String picpath = aibum.getBitList().get(position).getUri().toString();
            Utils.displayWebImage(context, photoHolder.showPhotoView, photoHolder.showPhotoView.getTag(R.id.data) + "" + "", picpath);

            boolean flag = aibum.getBitList().get(position).isSelect();
            if (flag == true) {
                photoHolder.selectPhotoView.setBackground(context.getResources().getDrawable(R.drawable.forum_selected_img));
            } else {
                photoHolder.selectPhotoView.setBackground(context.getResources().getDrawable(R.drawable.forum_choose_img));
            }
        } else {
            String picpath = gl_arr.get(position).getUri().toString();
            Utils.displayWebImage(context, photoHolder.showPhotoView,  photoHolder.showPhotoView.getTag(R.id.data) + "" + "", picpath);

        }

        photoHolder.showPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored in the shared photoUri field; getItem resolves against gl_arr or the
                // album list the same way getCount does.
                photoUri = getItem(position).getUri();

                // The preview is shown by casting context to MainActivity, so this adapter must be
                // created with that activity as its context.
                ForumShowBigPictureFragment forumShowBigPictureFragment = new ForumShowBigPictureFragment(forumAlbumCategoryFragment, forumShowThumbnailFragment, forumSendPoastFragment);
                Bundle bundle = new Bundle();
                // The preview fragment receives showbit=true and the tapped photo's URI string
                // under the key path.
                bundle.putBoolean("showbit", true);
                bundle.putString("path", photoUri.toString());
                forumShowBigPictureFragment.setArguments(bundle);
                ((MainActivity) context).replaceFragment(forumShowBigPictureFragment, "showbigphic");
            }
        });
        photoHolder.selectPicClickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cap example: with photoTotalNumber 3 the cap is 6; at 5 selected, tapping an
                // unselected item raises the count to 6 and adds its path, while tapping a
                // selected item drops the count to 4.
                if (photoNumber < (9 - photoTotalNumber)) {
                    PhotoItem gridItem = aibum.getBitList().get(position);
                    if (aibum.getBitList().get(position).isSelect() == true) {
                        photoNumber--;
                        // remove(Object) drops only the first string equal to this URI.
                        paths.remove(gridItem.getUri().toString());
                        gridItem.setSelect(false);
                    } else {
                        photoNumber++;
                        paths.add(gridItem.getUri().toString());
                        gridItem.setSelect(true);
                    }
                    if (setOnPhotoNumberListener != null) {
                        setOnPhotoNumberListener.photoNumber(photoNumber, paths, false);
                    }
                } else if (photoNumber == (9 - photoTotalNumber)) {

                    // At the cap only deselection can happen; tapping an unselected item just
                    // shows the limit toast, and the listener is still called with the unchanged
                    // count.
                    PhotoItem gridItem = aibum.getBitList().get(position);
                    if (aibum.getBitList().get(position).isSelect() == true) {
                        photoNumber--;
                        paths.remove(gridItem.getUri().toString());
                        gridItem.setSelect(false);
                    } else {
                        ToastUtils.show(context, R.string.forum_toast_prompt_photo, true);
                    }
                    if (setOnPhotoNumberListener != null) {
                        setOnPhotoNumberListener.photoNumber(photoNumber, paths, false);
                    }
                } else {
                    // Reached when the seeded count already exceeds the cap: nothing changes and
                    // the listener is not called.
                    ToastUtils.show(context, R.string.forum_toast_prompt_photo, true);
                }
                // Rebinds the visible cells so the tapped cell's badge reflects its new selected
                // flag.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Stored as the tag of the recycled convertView, so findViewById runs only when a cell is
     * first inflated.
     */
    private static class ViewHolder {
        private ImageView showPhotoView;
        private ImageView selectPhotoView;
        private RelativeLayout selectPicClickView;
    }

    /**
     * Receives the updated count and the adapter's live paths list; this adapter always passes
     * false for isDel.
     */
    public interface SetOnPhotoNumberListener {
        void photoNumber(int photoNumber, ArrayList<String> paths, boolean isDel);
    }


}
