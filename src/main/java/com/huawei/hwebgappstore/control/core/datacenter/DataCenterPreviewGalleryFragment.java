/*
 * Shows a swipeable gallery of images whose sources, start index and optional path prefix come
 * from the fragment arguments. initData builds one PhotoView per source into a SparseArray keyed
 * by position, hands that array to the pager adapter and jumps to the start index. A page
 * indicator text follows the pager as it scrolls, and tapping any photo closes the gallery.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.DataCenterPreviewGalleryAdapter;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.photoview.PhotoView;
import com.huawei.hwebgappstore.view.photoview.PhotoViewPager;

import java.util.List;

/**
 * PreviewGalleryFragment fragment in data center category.
 */
public class DataCenterPreviewGalleryFragment extends BaseSwipeBackFragment
        implements View.OnClickListener {
    private PhotoViewPager galleryViewPager;  //viewpager for images
    private DataCenterPreviewGalleryAdapter galleryAdapter;
    /**
     * Keyed 0 to n-1 in source order; the adapter and onPageSelected both index into it by page
     * position.
     */
    private SparseArray<PhotoView> photoViews;
    private TextView pageTv; //page number indicator
    private List<String> imageSrcs;
    private int totalCount = 0;
    private View rootView;
    private int startPosition = 0;
    /**
     * When non-empty, each source is cut at its /images/ segment and that tail is appended to this
     * prefix.
     */
    private String imagePathPrefix;

    @Override
    public void initView() {
        galleryViewPager = (PhotoViewPager) rootView.findViewById(R.id.gallery_viewPager);
        pageTv = (TextView) rootView.findViewById(R.id.page_tv);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            startPosition = bundle.getInt("position");
            imageSrcs = bundle.getStringArrayList("imgSrcArrayList");
            totalCount = imageSrcs.size();
            imagePathPrefix = bundle.getString("path");
        }

        // Uses 1-based numbering: start index 0 with 5 images passes the values 1 and 5 to the
        // format string.
        pageTv.setText(getFragmentActivity().getResources()
                .getString(
                        R.string.data_center_preview_gallery_page_num, startPosition + 1,
                        totalCount));
        photoViews = new SparseArray<PhotoView>(15);
        // A failure while building views is only logged; the adapter still gets whatever views
        // were added before it.
        try {
            createPhotoViews();
        } catch (Exception e) {
            LogUtil2.e(e.getMessage());
        }

        galleryAdapter = new DataCenterPreviewGalleryAdapter(getFragmentActivity(), photoViews);
        galleryViewPager.setAdapter(galleryAdapter);
        galleryViewPager.setCurrentItem(startPosition);
    }

    private void createPhotoViews() {
        int k = 0;
        for (String src : imageSrcs) {
            if (!TextUtils.isEmpty(imagePathPrefix)) {
                // For prefix P and source x/images/a.png the result is P/images/a.png, keeping the
                // marker and everything after it; a source without the marker makes substring
                // throw, and initData's catch logs it.
                int pos = src.indexOf("/images/");
                StringBuffer sb = new StringBuffer();
                addPhotoView(k++,
                        sb.append(imagePathPrefix).append(src.substring(pos, src.length())).toString());
            } else {

                addPhotoView(k++, src);
            }
        }

    }

    private void addPhotoView(int index, String imgSrc) {
        PhotoView photoView = new PhotoView(getFragmentActivity());
        photoView.setOnClickListener(this);
        // The resolved path is only stored as a tag under R.id.data; nothing in this fragment
        // reads it back.
        photoView.setTag(R.id.data, imgSrc);
        photoViews.put(index, photoView);
    }

    @Override
    public void initListener() {
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback with position + 1, so the text follows the page at
                // the left edge while swiping.
                pageTv.setText(getFragmentActivity().getResources().getString(
                        R.string.data_center_preview_gallery_page_num, position + 1, totalCount));
            }

            @Override
            public void onPageSelected(int i) {
                // Resets zoom on both neighbors only for interior pages: of 5 pages, selecting 2
                // resets 1 and 3, while selecting 0 or 4 resets none.
                if (i > 0 && i < photoViews.size() - 1) {
                    photoViews.get(i - 1).setScale(1f);
                    photoViews.get(i + 1).setScale(1f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.data_center_preview_gallery, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onClick(View view) {
        // A tap on any photo pops this fragment.
        getSupportActivity().popFragment();
    }
}
