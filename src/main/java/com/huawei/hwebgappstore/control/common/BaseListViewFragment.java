/*
 * Base fragment for list screens with a horizontal gallery strip above the list. It inflates a
 * shared layout and keeps the gallery, list and selection state for subclasses. On every resume it
 * posts a runnable that, once layout is done, scrolls the horizontal strip so that a selected item
 * lying past the middle of the screen moves toward the centre. On destroy it removes the list's
 * scroll listener.
 */
package com.huawei.hwebgappstore.control.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.view.DefinedGallery;
import com.huawei.hwebgappstore.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: BaseListViewFragment.java</p>
 */
public abstract class BaseListViewFragment extends BaseSwipeBackFragment implements XListView.XListViewListener {
    private List<View> itemViews = new ArrayList<>(15);
    private LayoutInflater inflater;
    private View rootView;
    private HorizontalScrollView scrollView;
    private DefinedGallery gallery;
    /**
     * Index of the selected gallery item; scrollRunnable uses it to measure and place that item.
     */
    private int currentPosition;
    private String title = "";
    private List<String> titles = new ArrayList<>(15);
    private List<BaseDomain> domains = new ArrayList<>(15);
    private XListView listView;
    /**
     * Starts true, marking that no load has been done yet.
     */
    private boolean firstLoad = true;
    private FrameLayout emptyContainer = null;
    protected ListViewController loadListener = null;
    protected boolean isLoadEnabled = true;
    protected ViewClickListener dataListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // With a null parent, the root element's layout params in the XML are ignored.
        rootView = inflater.inflate(R.layout.base_type_doc_list_fragment, null);
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Posting to the root view delays the scroll until after layout, so the gallery's item
        // positions and widths are measured.
        rootView.post(scrollRunnable);
    }

    private Runnable scrollRunnable = new Runnable() {

        private int targetX;
        private int itemLeft;

        @Override
        public void run() {
            // Returns without scrolling while the gallery or scroll view has not been set.
            if (gallery == null || scrollView == null) {
                return;
            }
            // 选中项的中心超过屏幕一半时，横向滚动使其靠近中间
            if (gallery.getItemLeft(currentPosition) + itemLeft + gallery.getItemWidth(currentPosition) / 2 > ((MainActivityHome) getFragmentActivity()).getScreenSize()[0] / 2) {
                targetX = itemLeft - gallery.getItemWidth(currentPosition) / 2 + gallery.getItemLeft(currentPosition);
                scrollView.smoothScrollTo(targetX, 0);
            }
        }
    };


    @Override
    public void onDestroy() {
        // listView is not assigned in the code shown, so the listener is only cleared when it
        // has been set.
        if (listView != null) {
            listView.setOnScrollListener(null);
        }
        super.onDestroy();
    }

}
