/*
 * Shows the selected images full screen in one of two modes, chosen by the "showbit" argument. In
 * the first mode, a single path is shown in one ImageView. In the second, a list of paths becomes
 * pages of a ViewPager whose page views are inflated after a short delay. Every path shown is
 * collected into photoUriList. The top bar's confirm button hands that list to the send-post
 * fragment and then unwinds this screen, the thumbnail screen and the album screen. Tapping any
 * image toggles the top bar, and topbarisdismiss is shared between the single view and every page.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.ArrayList;
import java.util.List;

public class ForumShowBigPictureFragment extends BaseFragment implements View.OnClickListener {

    private View parentView;
    private CommonTopBar topBar;
    private ImageView showBigPhoto;
    private ViewPager showMoreBigPhoto;
    private ImageView showpreview;
    private boolean viewMark;
    private String path;
    /**
     * True while the top bar is visible. Both click handlers flip it together with the bar's
     * visibility.
     */
    private boolean topbarisdismiss = true;
    private List<View> viewsList;
    private List<String> paths;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Binds to the looper of the thread that constructs the fragment; the delayed page building
     * runs there.
     */
    private Handler handler = new Handler();
    /**
     * A copy of the path count for the delayed runnable's loop.
     */
    private int pathSize;
    /**
     * Holds whichever path the page loop displayed last.
     */
    private String duoSelectPath = "";

    /**
     * The paths handed to the send-post fragment when the confirm button is pressed.
     */
    private ArrayList<String> photoUriList;

    private ForumAlbumCategoryFragment forumAlbumCategoryFragment;
    private ForumShowThumbnailFragment forumShowThumbnailFragment;
    private ForumSendPoastFragment forumSendPoastFragment;

    /**
     * This constructor leaves the three callback fragments null; only the three-argument one sets
     * them, and the confirm handler uses them.
     */
    public ForumShowBigPictureFragment() {
    }

    public ForumShowBigPictureFragment(ForumAlbumCategoryFragment forumAlbumCategoryFragment,
                                       ForumShowThumbnailFragment forumShowThumbnailFragment,
                                       ForumSendPoastFragment forumSendPoastFragment) {
        this.forumAlbumCategoryFragment = forumAlbumCategoryFragment;
        this.forumShowThumbnailFragment = forumShowThumbnailFragment;
        this.forumSendPoastFragment = forumSendPoastFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        parentView = inflater.inflate(R.layout.forum_show_bigphoto_layout, null);
        return parentView;
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) parentView.findViewById(R.id.showbigpicturetopbar);
        showBigPhoto = (ImageView) parentView.findViewById(R.id.showonebigphoto);
        showMoreBigPhoto = (ViewPager) parentView.findViewById(R.id.showMorebigphoto);
    }

    @Override
    public void initData() {
        photoUriList = new ArrayList<String>(15);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int backNameId = ((MainActivity) getActivity()).getBackTextId();
        topBar.setLeftBackText(backNameId);
        topBar.setCenterTextView(R.string.forum_ablum_name);
        // A placeholder right text; each branch below overwrites it with the confirm label.
        topBar.setRightTextView(0, getResources().getString(R.string.forum_ablum_name), R.color.white, R.dimen.defualt_textsize_1);
        Bundle bundle = getArguments();
        // Empty arguments leave both image views at their layout visibility and photoUriList
        // empty.
        if (!bundle.isEmpty()) {
            // A missing "showbit" key defaults to false, which selects the multi-image pager.
            viewMark = bundle.getBoolean("showbit", false);
            if (viewMark) {
                path = bundle.getString("path");
                showBigPhoto.setVisibility(View.VISIBLE);
                ImageRequestManager.getRequest().display((SCTApplication) getActivity().getApplicationContext(), showBigPhoto, path, 1, null);
                topBar.setRightTextView(0, R.string.forum_slectablum_ensure, R.color.forum_ablume_textcolor, R.dimen.defualt_textsize_2);
                // In single mode that one path is the whole selection sent back.
                photoUriList.add(path);
            } else {
                paths = bundle.getStringArrayList("paths");
                for (String str : paths) {
                    photoUriList.add(str);
                }
                showMoreBigPhoto.setVisibility(View.VISIBLE);
                // The counter starts at 1. Example: with three paths the button reads the confirm
                // label followed by "(1/3)".
                topBar.setRightTextView(0, getResources().getString(R.string.forum_slectablum_ensure) + "(" + 1 + "/" + paths.size() + ")", R.color.forum_ablume_textcolor, R.dimen.defualt_textsize_2);
                viewsList = new ArrayList<View>(15);
                pathSize = paths.size();
                // The runnable fires at least 10 ms later, after the adapter below has been
                // attached. When paths is empty, pathSize is 0 and the loop never touches the
                // adapter, which stays null.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < pathSize; i++) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.forum_show_previewphoto_layout, null);
                            showpreview = (ImageView) view.findViewById(R.id.show_previewPhoto);
                            duoSelectPath = paths.get(i);
                            ImageRequestManager.getRequest().display((SCTApplication) getActivity().
                                    getApplicationContext(), showpreview, duoSelectPath, 1, null);
                            viewsList.add(view);
                            // Notifying after each page lets the pager's count grow as pages are
                            // added, one at a time.
                            myPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }, 10);
                // Created synchronously, so it exists before the delayed runnable runs.
                if (paths.size() != 0) {
                    myPagerAdapter = new MyPagerAdapter();
                    showMoreBigPhoto.setAdapter(myPagerAdapter);
                }
            }
        }
    }

    @Override
    public void initListener() {
        showBigPhoto.setOnClickListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getManager().back();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. First the list goes to the send-post fragment, then this screen
                // is popped. Next the thumbnail and album screens get fragmentGoBack(true); the
                // album screen then pops itself.
                forumSendPoastFragment.photoNumber(0, photoUriList, false);
                getManager().back();
                forumShowThumbnailFragment.fragmentGoBack(true);
                forumAlbumCategoryFragment.fragmentGoBack(true);
            }
        });
        /**
         * ViewPager的回调函数
         */
        showMoreBigPhoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs while dragging. Position is the leftmost visible page, so page 0 of 3 shows
                // "(1/3)".
                topBar.setRightTextView(0, getResources().getString(R.string.forum_slectablum_ensure) +
                        "(" + (position + 1) + "/" + paths.size() + ")", R.color.forum_ablume_textcolor, R.dimen.defualt_textsize_2);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the single-image view registers this listener; pages use their own listener in
        // instantiateItem.
        switch (v.getId()) {
            case R.id.showonebigphoto:
                if (topbarisdismiss) {
                    topBar.setVisibility(View.GONE);
                    topbarisdismiss = false;
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    topbarisdismiss = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the album screen, which pops itself when passed true.
     */
    public interface BeforeFragmentGoBack {
        void fragmentGoBack(boolean isBack);
    }


    /**
     * Pages are the pre-inflated views in viewsList, so getCount tracks how many the delayed loop
     * has added so far.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewsList.get(position));
            // The click listener is reset on each instantiation and toggles the same shared flag,
            // so bar visibility stays consistent across pages.
            View view = viewsList.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topbarisdismiss) {
                        topBar.setVisibility(View.GONE);
                        topbarisdismiss = false;
                    } else {
                        topBar.setVisibility(View.VISIBLE);
                        topbarisdismiss = true;
                    }
                }
            });
            return viewsList.get(position);
        }

    }
}
