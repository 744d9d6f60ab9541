/*
 * Shows album photos in a grid where the user ticks photos to attach to feedback, with at most
 * five in all once photos already attached are counted. Items come from gl_arr when it was given
 * and otherwise from the album's bit list. Tapping a picture opens a big-picture fragment through
 * MainActivityHome with that photo's uri; tapping the select area flips the album entry's select
 * flag, adjusts photoNumber and paths, reports them to the listener and redraws the grid.
 * photoNumber and paths persist across clicks and start from values the full constructor receives.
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
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestAlbumCategoryFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestShowBigPictureFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestShowThumbnailFragment;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;

public class SuggestImgPhotoAdappter extends BaseAdapter {

    private Context context;
    private PhotoAibum aibum;
    private ArrayList<PhotoItem> gl_arr;

    /**
     * Reassigned on every getView call; the click handlers work from position, not from this
     * field.
     */
    private ViewHolder photoHolder;
    private Uri photoUri;
    private SettingSuggestAlbumCategoryFragment settingSuggestAlbumCategoryFragment;
    private SettingSuggestShowThumbnailFragment settingSuggestShowThumbnailFragment;
    private SettingSuggestFragment settingSuggestFragment;
    /**
     * Photos currently ticked; starts at phontNumberBefore in the full constructor and at 0
     * otherwise.
     */
    private int photoNumber;
    /**
     * Uri strings of the ticked photos in the order they were ticked; the same list instance is
     * handed to the listener on each change.
     */
    private ArrayList<String> paths;
    private SetOnPhotoNumberListener setOnPhotoNumberListener;
    /**
     * Photos already attached; ticking is capped at 5 minus this value.
     */
    private int photoTotalNumber;

    public interface SetOnPhotoNumberListener {
        public void photoNumber(int photoNumber, ArrayList<String> paths, boolean isAddPicture);
    }

    public SuggestImgPhotoAdappter() {
        super();
    }

    public SuggestImgPhotoAdappter(Context context,
                                   PhotoAibum aibum, ArrayList<PhotoItem> gl) {
        super();
        this.context = context;
        this.aibum = aibum;
        this.gl_arr = gl;
        // No listener is set here, so ticks update the count and paths but nothing is reported.
        paths = new ArrayList<String>(15);
    }

    /**
     * 设置照片的总数量
     *
     * @param context
     * @param aibum
     * @param gl
     * @param phontNumberBefore 之前的照片数量
     * @param phontTotalNumber  已有的照片数量，可选数量为 5 减去该值
     * @param setOnPhotoNumberListener
     */
    public SuggestImgPhotoAdappter(Context context,
                                   PhotoAibum aibum, ArrayList<PhotoItem> gl, int phontNumberBefore, int phontTotalNumber, SetOnPhotoNumberListener setOnPhotoNumberListener
            , ArrayList<String> selectItempath, SettingSuggestAlbumCategoryFragment settingSuggestAlbumCategoryFragment,
                                   SettingSuggestShowThumbnailFragment settingSuggestShowThumbnailFragment,
                                   SettingSuggestFragment settingSuggestFragment) {
        super();
        paths = new ArrayList<String>(15);
        this.gl_arr = gl;
        this.context = context;
        this.aibum = aibum;
        this.photoTotalNumber = phontTotalNumber;
        this.setOnPhotoNumberListener = setOnPhotoNumberListener;
        // photoNumber is still 0 here, so += acts as a plain assignment.
        this.photoNumber += phontNumberBefore;
        // The selected paths are copied, so later ticks and unticks change only the adapter's
        // list.
        paths.addAll(selectItempath);
        this.settingSuggestAlbumCategoryFragment = settingSuggestAlbumCategoryFragment;
        this.settingSuggestShowThumbnailFragment = settingSuggestShowThumbnailFragment;
        this.settingSuggestFragment = settingSuggestFragment;
    }

    @Override
    public int getCount() {
        // A non-null gl_arr takes precedence; otherwise the album supplies the items and must be
        // set.
        return gl_arr == null ? aibum.getBitList().size() : gl_arr.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return gl_arr == null ? aibum.getBitList().get(position) : gl_arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        photoHolder = null;
        if (convertView == null) {
            photoHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_photoalbum_gridview_item, null);
            photoHolder.showPhotoView = (ImageView) convertView.findViewById(R.id.photo_img_view);
            photoHolder.selectPhotoView = (ImageView) convertView.findViewById(R.id.photo_select);
            photoHolder.selectPicClickView = (RelativeLayout) convertView.findViewById(R.id.photo_select_clicklistener);
            convertView.setTag(photoHolder);
        } else {
            photoHolder = (ViewHolder) convertView.getTag();
        }
        if (gl_arr == null) {
            String picpath = aibum.getBitList().get(position).getUri().toString();
            // The image view's R.id.data tag is turned into a string by concatenation, giving
            // "null" when no tag is set, and passed along with the photo's uri string.
            Utils.displayWebImage(context, photoHolder.showPhotoView,
                    photoHolder.showPhotoView.getTag(R.id.data) + "", picpath);
            boolean flag = aibum.getBitList().get(position).isSelect();
            // Only album-backed cells get a tick background from the entry's select flag; cells
            // fed by gl_arr get none set here.
            if (flag) {
                photoHolder.selectPhotoView.setBackground(context.getResources().getDrawable(
                        R.drawable.forum_selected_img));
            } else {
                photoHolder.selectPhotoView.setBackground(context.getResources().getDrawable(
                        R.drawable.forum_choose_img));
            }
        } else {
            String picpath = gl_arr.get(position).getUri().toString();
            Utils.displayWebImage(context, photoHolder.showPhotoView,
                    photoHolder.showPhotoView.getTag(R.id.data) + "", picpath);
        }
        //设置跳转事件
        photoHolder.showPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The selection handler below reads from the album's list even when gl_arr is set,
                // so there a position refers to the album entry.
                photoUri = getItem(position).getUri();
                // The three fragments are handed to the big-picture fragment, and the bundle
                // carries showbit true plus the uri string under path. The cast below requires
                // context to be a MainActivityHome.
                SettingSuggestShowBigPictureFragment settingSuggestShowBigPictureFragment = new SettingSuggestShowBigPictureFragment(
                        settingSuggestAlbumCategoryFragment, settingSuggestShowThumbnailFragment, settingSuggestFragment);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showbit", true);
                bundle.putString("path", photoUri.toString());
                settingSuggestShowBigPictureFragment.setArguments(bundle);
                ((MainActivityHome) context).replaceFragment(settingSuggestShowBigPictureFragment, "showbigphic");
            }
        });
        photoHolder.selectPicClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example with photoTotalNumber 2: the limit is 3. While photoNumber is 0
                // to 2 a tap toggles the entry and moves the count by one; at exactly 3 a tap can
                // only untick, and ticking shows the forum_toast_prompt_photo toast; above 3 every
                // tap only shows the toast and the listener is not called.
                if (photoNumber < 5 - photoTotalNumber) {
                    PhotoItem gridItem = aibum.getBitList().get(position);
                    if (aibum.getBitList().get(position).isSelect()) {
                        photoNumber--;
                        // Removes the first path equal to this uri string.
                        paths.remove(gridItem.getUri().toString());
                        gridItem.setSelect(false);
                    } else {
                        photoNumber++;
                        paths.add(gridItem.getUri().toString());
                        gridItem.setSelect(true);
                    }

                    if (setOnPhotoNumberListener != null) {
                        // The false flag is passed on every report from this adapter.
                        setOnPhotoNumberListener.photoNumber(photoNumber, paths, false);
                    }
                } else {
                    if (photoNumber == 5 - photoTotalNumber) {
                        PhotoItem gridItem = aibum.getBitList().get(position);
                        if (aibum.getBitList().get(position).isSelect()) {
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
                        ToastUtils.show(context, R.string.forum_toast_prompt_photo, true);
                    }
                }
                // Runs after every tap, toast-only ones included, so ticks are redrawn from the
                // entries' select flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private ImageView showPhotoView;//显示图片
        private ImageView selectPhotoView;//选择图片
        private RelativeLayout selectPicClickView;//点击选择图片
    }
}
