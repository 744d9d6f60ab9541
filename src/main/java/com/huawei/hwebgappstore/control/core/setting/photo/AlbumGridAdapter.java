/*
 * Shows an album's photos as a grid of thumbnails with a select mark, and lets the user choose at
 * most 5 - reservedCount of them. Items come from the given photo list when it is non-null,
 * otherwise from the album's own list. getView binds each cell and attaches two click listeners
 * for its position. The select listener toggles the item's select flag, keeps selectedCount and
 * selectedPaths in step, reports them to the SelectionListener and redraws the grid. The preview
 * listener opens a full-size picture fragment through the hosting activity.
 */
package com.huawei.hwebgappstore.control.core.setting.photo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestAlbumCategoryFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestShowBigPictureFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestShowThumbnailFragment;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhotoItem> photoItems;
    /**
     * Uri strings of the chosen photos, seeded from the caller's paths and changed together with
     * selectedCount on each toggle.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Number of chosen photos, compared with 5 - reservedCount to decide whether a click may add
     * another pick.
     */
    private int selectedCount;
    private PhotoAibum album;
    private ViewHolder holder;
    private SelectionListener selectionListener;
    private int reservedCount;
    private SettingSuggestAlbumCategoryFragment categoryFragment;
    private SettingSuggestShowThumbnailFragment thumbnailFragment;
    private SettingSuggestFragment suggestFragment;
    /**
     * Uri of the photo whose preview was opened most recently.
     */
    private Uri selectedUri;

    public AlbumGridAdapter(Context context, PhotoAibum photoAibum, ArrayList<PhotoItem> albinumItems,
                            int chooseCount, int albumPicNum, SelectionListener selectionListener, ArrayList<String> imagePaths,
                            SettingSuggestAlbumCategoryFragment categoryFragment, SettingSuggestShowThumbnailFragment thumbnailFragment, SettingSuggestFragment suggestFragment) {

        // The 15 is only an initial capacity, and the list grows past it as needed.
        selectedPaths = new ArrayList<String>(15);

        this.photoItems = albinumItems;
        this.context = context;
        this.album = photoAibum;
        //已占用的图片数量，从最多可选的5张中扣除
        this.reservedCount = albumPicNum;
        this.selectionListener = selectionListener;
        //已选中的图片数量。
        this.selectedCount += chooseCount;

        // The paths are copied into this adapter's own list, so later adds and removes leave the
        // caller's list unchanged.
        this.selectedPaths.addAll(imagePaths);
        this.categoryFragment = categoryFragment;
        this.thumbnailFragment = thumbnailFragment;
        this.suggestFragment = suggestFragment;
    }

    /**
     * Leaves every field unset, while getCount and getView need context and either album or
     * photoItems.
     */
    public AlbumGridAdapter() {

    }

    @Override
    public int getCount() {
        // A null photo list makes the album's own list the data source, and getPhotoItem and
        // getView make the same choice.
        if (photoItems == null) {
            return album.getBitList().size();
        } else {
            return photoItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getPhotoItem(position);
    }

    public PhotoItem getPhotoItem(int position) {
        if (photoItems == null) {
            return album.getBitList().get(position);
        } else {
            return photoItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // A cell is inflated only when there is no view to recycle, and a recycled view carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_photoalbum_gridview_item, null);
            holder.photoImage = convertView.findViewById(R.id.photo_img_view);
            holder.selectIcon = convertView.findViewById(R.id.photo_select);
            holder.selectArea = convertView.findViewById(R.id.photo_select_clicklistener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The select icon is refreshed from the selection flag of the item shown in this cell.
        if (photoItems == null) {
            String path = album.getBitList().get(position).getUri().toString();
            // The image view's R.id.data tag is passed as a string, together with the photo's Uri
            // string.
            Utils.displayWebImage(context, holder.photoImage, holder.photoImage.getTag(R.id.data) + "", path);

            if (album.getBitList().get(position).isSelect()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.forum_selected_img));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.forum_choose_img));
            }
        } else {
            String path = photoItems.get(position).getUri().toString();
            Utils.displayWebImage(context, holder.photoImage, holder.photoImage.getTag(R.id.data) + "", path);

            if (photoItems.get(position).isSelect()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.forum_selected_img));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.forum_choose_img));
            }
        }

        //跳转预览详情
        holder.photoImage.setOnClickListener(createPreviewListener(position));
        //添加选择事件
        holder.selectArea.setOnClickListener(createSelectListener(position));
        return convertView;
    }

    @NonNull
    private View.OnClickListener createPreviewListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click listeners index album.getBitList() by position, whichever list the
                // cell was drawn from.
                selectedUri = album.getBitList().get(position).getUri();

                SettingSuggestShowBigPictureFragment fragment = new SettingSuggestShowBigPictureFragment(
                        categoryFragment, thumbnailFragment, suggestFragment);
                Bundle args = new Bundle();
                args.putBoolean("showbit", true);
                args.putString("path", selectedUri.toString());
                fragment.setArguments(args);
                ((MainActivityHome) context).showFragment(fragment, "showbigphic");

            }
        };
    }

    @NonNull
    private View.OnClickListener createSelectListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below the limit a click toggles the item. For example, with reservedCount 2 the
                // limit is 3: at selectedCount 1, selecting a photo makes it 2, and tapping a
                // selected photo makes it 0.
                if (selectedCount < 5 - reservedCount) {
                    PhotoItem photoItem = album.getBitList().get(position);
                    if (album.getBitList().get(position).isSelect()) {
                        selectedCount -= 1;
                        selectedPaths.remove(photoItem.getUri().toString());
                        photoItem.setSelect(false);
                    } else {
                        selectedCount += 1;
                        selectedPaths.add(photoItem.getUri().toString());
                        photoItem.setSelect(true);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedCount, selectedPaths, false);
                    }
                } else if (selectedCount == 5 - reservedCount) {
                    PhotoItem photoItem = album.getBitList().get(position);
                    if (album.getBitList().get(position).isSelect()) {
                        selectedCount -= 1;
                        selectedPaths.remove(photoItem.getUri().toString());
                        photoItem.setSelect(false);
                    } else {
                        ToastUtil.showToast(context,R.string.forum_toast_prompt_photo,true);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedCount, selectedPaths, false);
                    }
                } else {
                    // Above the limit, for example when the initial chooseCount already exceeds 5
                    // - reservedCount, each click only shows the toast.
                    ToastUtil.showToast(context,R.string.forum_toast_prompt_photo,true);

                }
                // Redraws every cell so the select icons match the changed flags.
                notifyDataSetChanged();

            }
        };
    }


    //选中状态改变时回调该方法。
    public interface SelectionListener {
        /**
         * This adapter passes false for deleted in both of its calls.
         */
        void onSelectionChanged(int selectedCount, ArrayList<String> selectedImagePaths, boolean deleted);
    }

    private static class ViewHolder {
        private ImageView photoImage;
        private ImageView selectIcon;
        private RelativeLayout selectArea;
    }
}
