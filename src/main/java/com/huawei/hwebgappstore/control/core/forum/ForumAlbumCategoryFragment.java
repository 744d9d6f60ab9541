/*
 * Reads every image in the device's external media store, groups the images by bucket into album
 * objects, and shows the albums in a grid. The album list is built in initData and rebuilt with a
 * fresh adapter on every resume. The grid adapter and the click handler therefore always index the
 * same list. Tapping an album marks it selected and opens a thumbnail fragment. That fragment
 * receives the album, its name and the picture count taken from this fragment's arguments. The two
 * go-back callbacks pop this fragment, so later screens can unwind through it.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.adapter.PhotoAibumAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ForumAlbumCategoryFragment extends BaseFragment implements ForumShowThumbnailFragment.OnClickListenerFragmentGoBack, ForumShowBigPictureFragment.BeforeFragmentGoBack {

    /**
     * getPhotoAlbum reads columns by position: 1 is DATA, 3 is _ID, 4 is BUCKET_ID and 5 is
     * BUCKET_DISPLAY_NAME. Reordering this array would break those reads.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME, // 显示名称
            MediaStore.Images.Media.DATA, // 绝对路径 一般显示大图和创建文件的时候使用
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME // 专辑名字
    };
    private MyGridView aibumGV;
    private View parentView;
    private CommonTopBar topBar;
    private PhotoAibumAdapter photoAibumAdapter;
    private List<PhotoAibum> photoAibums;
    private Bundle bundlethumbnail;
    private ForumSendPoastFragment forumSendPoastFragment;
    /**
     * Read from the "picNumber" argument and forwarded to the thumbnail fragment under the key
     * "photoNumber".
     */
    private int picNumber;

    /**
     * The send-post fragment is only held here so it can be passed on to the thumbnail fragment.
     */
    public ForumAlbumCategoryFragment(ForumSendPoastFragment forumSendPoastFragment) {
        this.forumSendPoastFragment = forumSendPoastFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        parentView = inflater.inflate(R.layout.forum_album_category_layout, null);
        return parentView;
    }

    @Override
    public void initView() {
        aibumGV = (MyGridView) parentView.findViewById(R.id.album_gridview);
        topBar = (CommonTopBar) parentView.findViewById(R.id.albumcategory);
    }

    @Override
    public void initData() {
        photoAibums = getPhotoAlbum();
        photoAibumAdapter = new PhotoAibumAdapter(getActivity(), photoAibums);
        aibumGV.setAdapter(photoAibumAdapter);
        // getArguments() must be non-null here; if the key is absent, Bundle.getInt returns 0.
        picNumber = getArguments().getInt("picNumber");
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        topBar.setCenterTextView(R.string.forum_ablum_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on initData having set photoAibums. The adapter is rebuilt as well, so the grid
        // never points at the cleared list.
        photoAibums.clear();
        photoAibums = getPhotoAlbum();
        photoAibumAdapter = new PhotoAibumAdapter(getActivity(), photoAibums);
        aibumGV.setAdapter(photoAibumAdapter);
    }

    @Override
    public void initListener() {
        aibumGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the current adapter was built from, because
                // initData and onResume always replace both together.
                PhotoAibum photoAibum = photoAibums.get(position);
                // Marks the shared album object itself, so the flag is visible both through the
                // list and through the serialized bundle entry.
                photoAibum.setIsSelect(true);
                // Passes this fragment as the callback target, so the thumbnail screen can later
                // call goback to pop it.
                ForumShowThumbnailFragment forumShowThumbnailFragment = new ForumShowThumbnailFragment(forumSendPoastFragment, ForumAlbumCategoryFragment.this, photoAibums);
                bundlethumbnail = new Bundle();
                bundlethumbnail.putSerializable("AbbreviationPhoto", photoAibum);
                bundlethumbnail.putString("albumName", photoAibums.get(position).getName());
                bundlethumbnail.putInt("photoNumber", picNumber);
                forumShowThumbnailFragment.setArguments(bundlethumbnail);
                ((MainActivity) getActivity()).replaceFragment(forumShowThumbnailFragment, "showthumbnai");
            }
        });
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getManager().back();
            }
        });
    }

    /**
     * 获取手机本地图片，按相册归类
     */
    private List<PhotoAibum> getPhotoAlbum() {
        // 15 is only an initial capacity; the list grows with the number of buckets.
        List<PhotoAibum> photoAibums = new ArrayList<PhotoAibum>(15);
        Cursor cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES);
        Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>(15);
        // An empty cursor skips the loop, and an empty album list results.
        boolean isnext = cursor.moveToNext();
        while (isnext) {
            String path = cursor.getString(1); // 获取路径
            String id = cursor.getString(3); // 获取id
            String dir_id = cursor.getString(4);
            String dir = cursor.getString(5); // 相册名称
            // Reads the same _ID as column 3, this time as an int, to build the content URI below.
            int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The image's content URI is formed by appending its row id to the external images
            // path.
            Uri uri = Uri.parse("content://media/external/images/media/" + _id);
            // Groups by bucket id rather than display name, so two folders sharing a name stay
            // separate albums. The first image of a bucket sets the album's name, cover id and
            // URI.
            if (!countMap.containsKey(dir_id)) {
                PhotoAibum pa = new PhotoAibum();
                pa.setName(dir);
                pa.setBitmap(Integer.parseInt(id));
                pa.setCount("1");
                pa.setUri(uri);
                pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path, uri));
                pa.setIsSelect(false);
                countMap.put(dir_id, pa);
            } else {
                PhotoAibum pa = countMap.get(dir_id);
                // The count is held as a string, so it is parsed, incremented and stored back.
                // Example: the third image of a bucket turns "2" into "3".
                pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
                pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path, uri));
            }
            isnext = cursor.moveToNext();
        }
        // Closed before the albums are collected; the loop above has already copied all the data
        // it needs.
        cursor.close();
        // HashMap key order is unspecified, so the grid's album order does not follow the cursor
        // order.
        Iterator<String> iterator = countMap.keySet().iterator();
        while (iterator.hasNext()) {
            photoAibums.add(countMap.get(iterator.next()));
        }
        return photoAibums;
    }

    @Override
    public void goback(boolean isback) {
        // Called by the thumbnail fragment; true pops this fragment off the back stack.
        if (isback) {
            getManager().back();
        }
    }

    @Override
    public void fragmentGoBack(boolean isfragmentgoback) {
        // Called by the big-picture screen after the user confirms a selection; true pops this
        // fragment as well.
        if (isfragmentgoback) {
            getManager().back();
        }
    }

}
