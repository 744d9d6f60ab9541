/*
 * Previews every file of a folder, given as the intent extra mPicViewFilePath, as swipeable
 * zoomable pages loaded through Glide, under a bar with close and folder buttons. A tap shows or
 * hides that bar; it is found by comparing the raw touch-down and touch-up points against the
 * touch slop. The folder button opens GalleryThumbActivity with request code 5. The page that
 * activity returns as choosePage becomes currentPage, and all pages are rebuilt there. currentPage
 * is shared by the pager listener, the gallery launch, its result and each rebuild.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.adapter.PhotoPagerAdapter;
import com.huawei.hwebgappstore.view.gallery.GalleryThumbActivity;
import com.huawei.hwebgappstore.view.photoview.OnPhotoTapListener;
import com.huawei.hwebgappstore.view.photoview.PhotoView;
import com.huawei.hwebgappstore.view.photoview.PhotoViewPager;

import java.io.File;

/**
 *
 * 我的图片预览
 *
 */
public class LocalPicsPreviewActivity extends Activity implements View.OnClickListener, OnPhotoTapListener {

    private PhotoViewPager viewPager;
    private RelativeLayout controlBar;
    private ImageView closeButton;
    private ImageView folderButton;

    /**
     * Folder whose files become pages; it keeps this empty value only when the intent has no
     * extras.
     */
    private String picViewFilePath = "";
    private String picFileId;
    private String currentPicPath;
    /**
     * Index of the page shown; set by swipes and gallery results, and used as the first item on
     * every rebuild.
     */
    private int currentPage = 0;
    /**
     * Flipped by each tap and applied again after a configuration change.
     */
    private boolean controlsVisible = true;

    /**
     * Maps each page index to its view, in the folder's listing order; this map is what the pager
     * adapter shows.
     */
    private SparseArray<PhotoView> photoViews;
    private PhotoView currentPhotoView;
    /**
     * Shared by every load: the default icon on error, the decoded result cached on disk, and the
     * image scaled to fit centered.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .error(R.drawable.lv_icon_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();

    /**
     * Raw screen coordinates of the last touch down and touch up, compared on each touch up.
     */
    private float upX;
    private float upY;
    private float downX;
    private float downY;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_pic_preview_layout);
        readIntentExtras();
        findViews();
        initPhotoViews();
        setListeners();
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            picViewFilePath = mBundle.getString("mPicViewFilePath");
            picFileId = mBundle.getString("mPicFileId");
        }
    }

    private void findViews() {
        viewPager = (PhotoViewPager) findViewById(R.id.local_pic_preview_vp);
        controlBar = (RelativeLayout) findViewById(R.id.me_pdf_rl);
        closeButton = (ImageView) findViewById(R.id.me_pdf_close_iv);
        folderButton = (ImageView)findViewById(R.id.me_pdf_folder_iv);

    }

    /**
     * GONE also frees the bar's space in the layout.
     */
    private void setControlsVisible(boolean controlsVisible) {
        controlBar.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A new map is made on each call, so the rebuilds after a configuration change or a gallery
     * result start from fresh views.
     */
    private void initPhotoViews() {
        photoViews = new SparseArray<>(15);
        loadLocalPictures();

    }

    private void loadLocalPictures() {
        File localPicsDirFile = new File(picViewFilePath);
        // When the path is not an existing folder, no page is built and the pager is left as it
        // was.
        if (localPicsDirFile.exists() && localPicsDirFile.isDirectory()) {
            File[] pics = localPicsDirFile.listFiles();
            // listFiles gives no fixed order, so pages follow whatever order the system lists.
            for (int i = 0, len = pics.length; i < len; i++) {
                currentPhotoView = new PhotoView(this);
                currentPhotoView.setOnPhotoTapListener(this);
                currentPicPath = pics[i].getAbsolutePath();
                File picFile = new File(currentPicPath);
                // A file may be gone since the listing; its page then shows the default icon
                // instead.
                if (!picFile.exists()) {
                    currentPhotoView.setImageResource(R.drawable.lv_icon_default);
                } else {
                    currentPhotoView.setTag(R.id.data,"file://"+currentPicPath);
                    Glide.with(getApplicationContext())
                            .load("file://"+currentPicPath).apply(requestOptions)
                            .into(currentPhotoView);
                }
                photoViews.put(i, currentPhotoView);
            }
            setupViewPager(photoViews);

        }

    }

    /**
     * Lists the folder again and returns the absolute path at that index, e.g. index 2 of five
     * files gives the third file. It returns an empty string when the folder is missing or the
     * index is out of range. It matches the pages only while the listing keeps its order.
     */
    private String getPicPathAt(int currentPage) {
        String currentPicPath = "";
        File localPicsDirFile = new File(picViewFilePath);
        if (localPicsDirFile.exists() && localPicsDirFile.isDirectory()) {
            File[] pics = localPicsDirFile.listFiles();
            for (int i = 0, len = pics.length; i < len; i++) {
                String picPath = pics[i].getAbsolutePath();
                if (i == currentPage) {
                    currentPicPath = picPath;
                }
            }
        }
        return currentPicPath;
    }

    private void setupViewPager(SparseArray<PhotoView> photoViews) {
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(photoViews, this);
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                currentPicPath = getPicPathAt(currentPage);
                currentPhotoView = new PhotoView(LocalPicsPreviewActivity.this);
                currentPhotoView.setOnPhotoTapListener(LocalPicsPreviewActivity.this);
                File currentPicFile = new File(currentPicPath);
                if (!currentPicFile.exists()) {
                    currentPhotoView.setImageResource(R.drawable.lv_icon_default);
                } else {
                    Glide.with(getApplicationContext()).load("file://"+currentPicPath)
                            .apply(requestOptions)
                            .into(currentPhotoView);
                }
                // Resets zoom on both neighbours only when the page has one on each side: with
                // five pages, page 2 resets pages 1 and 3, while pages 0 and 4 reset neither.
                if (currentPage > 0 && currentPage < photoViews.size() - 1) {
                    photoViews.get(currentPage - 1).setScale(1.0f);
                    photoViews.get(currentPage + 1).setScale(1.0f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Rebuilds the pages at currentPage and reapplies the bar state on a handled configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initPhotoViews();
        setControlsVisible(controlsVisible);
    }

    private void setListeners() {
        folderButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void openGallery(int currentPage) {
        // Drops the last path segment, so /a/b/pics gives /a/b as the gallery's folder.
        String imagesPath = picViewFilePath.substring(0, picViewFilePath.lastIndexOf(File.separator));
        Intent gIntent = new Intent(this, GalleryThumbActivity.class);
        final Bundle args = new Bundle();
        args.putInt("currentPage", currentPage);
        args.putString("imagesPath", imagesPath);
        gIntent.putExtras(args);
        startActivityForResult(gIntent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data came back; a missing choosePage means page
        // 0.
        if (5 == requestCode && data != null) {
            currentPage = data.getIntExtra("choosePage", 0);
            initPhotoViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_pdf_folder_iv:
                openGallery(currentPage);
                break;
            case R.id.me_pdf_close_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
    }

    /**
     * Sees every touch before the views below it and always passes it on, so swipes and zooms
     * still reach the pager.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getRawX();
                upY = event.getRawY();
                // 手指抬起时x,y坐标差值小于手机固定的参数则认为是点击事件
                if (Math.abs(upX - downX) < ViewConfiguration.get(this).getScaledTouchSlop() &&
                        Math.abs(upY - downY) < ViewConfiguration.get(this).getScaledTouchSlop()) {
                    // With a slop of 24 px, a 10 px drag counts as a tap and toggles the bar,
                    // while a 30 px swipe does not.
                    controlsVisible = !controlsVisible;
                    setControlsVisible(controlsVisible);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
