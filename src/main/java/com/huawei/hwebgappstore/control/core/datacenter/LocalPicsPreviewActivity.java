/*
 * Shows a full-screen pager previewing the images of a local directory whose path comes from the
 * launching intent. onCreate reads the extras, binds the views, builds one PhotoView per directory
 * entry (subdirectories first, then ordered by the number at the end of each name) and hands them
 * to the pager adapter. Each entry is turned into an image path by ViewUtil.getPicPath; missing
 * images show the default icon and existing ones load through Glide. A tap anywhere, meaning down
 * and up within the touch slop, toggles the toolbar. The folder button opens GalleryThumbActivity
 * on the parent folder, and the page picked there rebuilds the pager at that page, as does a
 * configuration change.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.adapter.LocalPhotoViewPagerAdapter;
import com.huawei.hwebgappstore.view.gallery.GalleryThumbActivity;
import com.huawei.hwebgappstore.view.photoview.OnPhotoTapListener;
import com.huawei.hwebgappstore.view.photoview.PhotoView;
import com.huawei.hwebgappstore.view.photoview.PhotoViewPager;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

//本地加载后本页面进行放大预览
public class LocalPicsPreviewActivity extends Activity implements View.OnClickListener, OnPhotoTapListener {
    private PhotoViewPager viewPager;
    private RelativeLayout toolbar;
    private ImageView closeButton;
    private ImageView folderButton;
    private SparseArray<PhotoView> photoViews;
    private PhotoView currentPhotoView;
    /**
     * Page the pager opens at when setupPager runs; updated on page selection and from the gallery
     * result.
     */
    private int currentPage = 0;
    /**
     * Directory whose entries become pages; its parent folder is what the gallery is given.
     */
    private String picDirPath = "";
    private String currentPicPath;
    private String picFileId;
    /**
     * Raw screen coordinates of the last down and up, used to tell a tap from a swipe.
     */
    private float downX, downY, upY, upX;
    /**
     * Kept across toggles so onConfigurationChanged can reapply the toolbar state.
     */
    private boolean barVisible = true;
    /**
     * Shared Glide options: default icon on load failure, caching of the transformed resource on
     * disk, and fit-center scaling.
     */
    private RequestOptions glideOptions = new RequestOptions()
            .error(R.drawable.lv_icon_default)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fitCenter();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_pic_preview_layout);
        readIntentExtras();
        bindViews();
        initPhotoViews();
        bindClickListeners();
    }

    private void readIntentExtras() {
        // Without extras the path fields keep their defaults.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        picDirPath = bundle.getString("mPicViewFilePath");
        picFileId = bundle.getString("mPicFileId");
    }

    private void bindViews() {
        viewPager = findViewById(R.id.local_pic_preview_vp);
        toolbar = findViewById(R.id.me_pdf_rl);
        closeButton = findViewById(R.id.me_pdf_close_iv);
        folderButton = findViewById(R.id.me_pdf_folder_iv);
    }




    private void setBarVisible(boolean barVisible) {
        toolbar.setVisibility(barVisible ? View.VISIBLE : View.GONE);
    }

    private void initPhotoViews() {
        // A fresh array on every call, so each call rebuilds every page from the directory.
        photoViews = new SparseArray<>(15);
        loadPhotosFromDir();
    }

    private void loadPhotosFromDir() {
        File file = new File(picDirPath);
        // Nothing is built and no adapter is set unless the path is an existing directory.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // Arrays.asList is backed by the array, so sorting the list reorders files in place.
            Collections.sort(Arrays.asList(files), new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File) lhs, (File) rhs);
                }

                private int compareFiles(File file1, File file2) {
                    if (file1.isDirectory() && file2.isFile()) {
                        return -1;
                    }
                    if (file1.isFile() && file2.isDirectory()) {
                        return 1;
                    }

                    // Files compare by trailing number, so page2.png comes before page10.png,
                    // unlike plain name order.
                    return parseFileIndex(file1.getName()) - parseFileIndex(file2.getName());
                }
            });
            int count = files.length;
            for (int j = 0; j < count; j++) {
                currentPhotoView = new PhotoView(this);
                currentPhotoView.setOnPhotoTapListener(this);
                currentPicPath = ViewUtil.getPicPath(files[j]);
                boolean isExist = new File(currentPicPath).exists();
                if (!isExist) {
                    currentPhotoView.setImageResource(R.drawable.lv_icon_default);
                } else {
                    // Stores the file URI as the view's R.id.data tag, only for images that exist.
                    currentPhotoView.setTag(R.id.data,"file://" + currentPicPath);
                    Glide.with(getApplicationContext())
                            .load("file://" + currentPicPath)
                            .apply(glideOptions)
                            .into(currentPhotoView);
                }
                // Keys are positions in sorted order, which is the order the adapter shows.
                photoViews.put(j, currentPhotoView);
            }
            setupPager(photoViews);
        }
    }

    //解析文件1.2.3...10.写为001...010
    private int parseFileIndex(String name) {
        // Takes the digits just before the extension. Example: img012.jpg has extension .jpg, the
        // scan starts at the 2 and stops at the g, giving 012 and so 12; cover.png has no digits,
        // the substring is empty, parseInt throws and 0 is returned; 123.png scans past the start
        // and takes 123.
        String fileAttr = name.substring(name.lastIndexOf("."));
        int startIndex = name.length() - 1 - fileAttr.length();

        while (true) {
            if (startIndex < 0) {
                startIndex++;
                break;
            }
            if (name.charAt(startIndex) >= '0' && name.charAt(startIndex) <= '9') {
                --startIndex;
            } else {
                startIndex++;
                break;
            }
        }
        try {
            return Integer.parseInt(name.substring(startIndex, name.length() - fileAttr.length()));
        } catch (Throwable tw) {
            return 0;
        }
    }

    private String getPicPathAt(int page) {
        // Lists the directory again and returns the path of the entry at that index in the order
        // listFiles returns, or an empty string when the index or the directory is missing.
        String filePath = "";
        File file = new File(picDirPath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            int count = files.length;
            for (int j = 0; j < count; j++) {
                if (j == page) {
                    filePath = ViewUtil.getPicPath(files[j]);
                }
            }
        }
        return filePath;
    }

    private void setupPager(SparseArray<PhotoView> photoViews) {
        LocalPhotoViewPagerAdapter adapter = new LocalPhotoViewPagerAdapter(photoViews, this);
        viewPager.setAdapter(adapter);
        // Opens at currentPage, which is 0 at start or the page chosen in the gallery.
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the selected page and its image path so the folder button opens the
                // gallery at this page.
                currentPage = i;
                currentPicPath = getPicPathAt(currentPage);
                currentPhotoView = new PhotoView(LocalPicsPreviewActivity.this);

                currentPhotoView.setOnPhotoTapListener(LocalPicsPreviewActivity.this);
                boolean isExist = new File(currentPicPath).exists();
                if (!isExist) {
                    currentPhotoView.setImageResource(R.drawable.lv_icon_default);
                } else {
                    Glide.with(getApplicationContext())
                            .load("file://" + currentPicPath)
                            .apply(glideOptions)
                            .into(currentPhotoView);
                }

                // Resets both neighbors to scale 1 only when the selected page has two neighbors.
                // With 5 pages, selecting page 2 resets pages 1 and 3, while selecting page 0 or 4
                // resets none.
                if (currentPage > 0 && currentPage < photoViews.size() - 1) {
                    photoViews.get(currentPage - 1).setScale(1.0f);
                    photoViews.get(currentPage + 1).setScale(1.0f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds all pages for the new configuration and reapplies the saved toolbar state.
        initPhotoViews();
        setBarVisible(barVisible);
    }

    private void bindClickListeners() {
        folderButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void openThumbGallery(int page) {
        // Cuts picDirPath at its last separator to get the parent folder, so a/b/c becomes a/b.
        String folderPath = picDirPath.substring(0, picDirPath.lastIndexOf(File.separator));
        Intent intent = new Intent(this, GalleryThumbActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("currentPage", page);
        bundle.putString("imagesPath", folderPath);
        intent.putExtras(bundle);
        // The request code is matched in onActivityResult.
        startActivityForResult(intent, 5);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing choosePage falls back to page 0; the pager is then rebuilt at the chosen page.
        if (5 == requestCode && data != null) {
            currentPage = data.getIntExtra("choosePage", 0);
            initPhotoViews();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_pdf_close_iv:

                finish();
                break;
            case R.id.me_pdf_folder_iv:
                openThumbGallery(currentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the child views; super is still called at the end, so the pager
        // and photo views receive the same events.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                upX = ev.getRawX();
                upY = ev.getRawY();
                //移动的距离小于触摸阈值时认为是点击事件
                if (Math.abs(upX - downX) < ViewConfiguration.get(this).getScaledTouchSlop() && Math.abs(upY - downY) < ViewConfiguration.get(this).getScaledTouchSlop()) {
                    barVisible = !barVisible;
                    setBarVisible(barVisible);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
