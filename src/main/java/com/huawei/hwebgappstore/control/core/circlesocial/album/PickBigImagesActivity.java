/*
 * Full-screen pager fragment for picking images from a list passed in its arguments. initData
 * reads the images, the already-picked paths, the start page, the remaining quota and the maximum,
 * then sets up the pager. Page changes update the counter title and the pick icon; taps on the
 * pick icon or text toggle the current image within the quota. Each exit path returns the picked
 * paths and an isFinish flag through sendResult with code 2, then removes the fragment.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishTitle;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.BitmapCache;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @class PickBigImagesActivity
 * @brief PickBigImages Activity
 * Shows the images in full size so they can be picked
 */
public class PickBigImagesActivity extends BaseSwipeBackFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView chooseText;
    private ImageView chooseStateIcon;
    private ViewCirclePublishTitle titleBar;
    /**
     * Picked paths in the order they were chosen; this list is what gets sent back as "pick_data".
     */
    private ArrayList<String> pickedPaths;

    private PickPagerAdapter pagerAdapter;
    private ArrayList<SingleImageModel> images;
    private int currentPosition;
    private Context context;
    /**
     * True only when the Complete button closes the fragment, which lets the receiver tell
     * Complete apart from Cancel or Back.
     */
    private boolean isFinish = false;
    /**
     * How many more images may be picked; it goes down on each pick and up on each unpick, and a
     * pick at zero is refused.
     */
    private int remainingCount;
    /**
     * Used only in the limit-reached toast; it defaults to 9 when the argument is missing.
     */
    private int maxCount;
    private View rootView;

    @Override
    public void onAttach(Activity activityOne) {
        super.onAttach(activityOne);
        // The attached activity is kept as context for inflating pages, showing toasts and drawing
        // bitmaps.
        context = activityOne;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_pick_big_images, null);
        // The inflated root is wrapped by the base class so the screen can be closed with a swipe.
        return attachToSwipeBack(rootView);
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        titleBar = (ViewCirclePublishTitle) rootView.findViewById(R.id.layout_title);
        titleBar.setLeftText(getString(R.string.cancel));
        titleBar.setRightText(getString(R.string.complete));
        // Complete starts disabled and is enabled only once at least one path is picked.
        titleBar.setRightBtnAble(false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        chooseText = (TextView) rootView.findViewById(R.id.tv_choose_pic);
        chooseStateIcon = (ImageView) rootView.findViewById(R.id.iv_choose_state);
        chooseText.setOnClickListener(this);
        chooseStateIcon.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public void initData() {
        if (pickedPaths == null) {
            pickedPaths = new ArrayList<>(15);
        }
        try {
            // A missing or wrongly typed "extra_data" falls back to an empty list, which gives a
            // pager with no pages.
            images = (ArrayList<SingleImageModel>) getArguments().getSerializable("extra_data");
        } catch (Exception e) {
            images = new ArrayList<>(15);
        }
        try {
            ArrayList<String> list = (ArrayList<String>) getArguments().getSerializable("extra_pick_data");
            // If "extra_pick_data" is missing, addAll receives null and throws; the exception is
            // logged and the list stays as it was.
            pickedPaths.addAll(list);

        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        // The title is built from currentPosition before that field is read from the arguments
        // below.
        StringBuffer sbTitle = new StringBuffer().append(currentPosition + 1).append('/').append(getImageCount());
        titleBar.setCenterText(sbTitle.toString());
        // The start page comes from "extra_current_pic" and defaults to 0; with an empty image
        // list, isPickedAt below has no element to read.
        currentPosition = getArguments().getInt("extra_current_pic", 0);
        remainingCount = getArguments().getInt("extra_last_pic", 0);
        maxCount = getArguments().getInt("extra_total_pic", 9);
        if (pickedPaths.size() > 0) {
            titleBar.setRightBtnAble(true);
        }
        // The pick icon follows the stored flag of the SingleImageModel on the start page, not
        // pickedPaths.
        if (isPickedAt(currentPosition)) {
            chooseStateIcon.setBackgroundResource(R.drawable.image_choose);
        } else {
            chooseStateIcon.setBackgroundResource(R.drawable.image_not_chose);
        }
        pagerAdapter = new PickPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The page listener is registered before setCurrentItem, so the title and icon are
        // refreshed when the pager moves to the start page.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public boolean onBackPressed() {
        // Back counts as a cancel: the picks still go back, but isFinish is false.
        isFinish = false;
        finishWithResult();
        return true;
    }

    @Override
    public void onFinish() {
        isFinish = false;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pick_data", pickedPaths);
        bundle.putBoolean("isFinish", isFinish);
        // Sends the same result as finishWithResult with isFinish false, but finishes through the
        // base class instead of popping the fragment.
        sendResult(2, bundle);
        super.onFinish();
    }

    @Override
    public void initListener() {
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete is the only exit that reports isFinish true.
                isFinish = true;
                finishWithResult();
            }
        });

        titleBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFinish = false;
                finishWithResult();
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The icon is refreshed from the new page's stored pick flag before currentPosition moves
        // to it.
        if (isPickedAt(arg0)) {
            chooseStateIcon.setBackgroundResource(R.drawable.image_choose);
        } else {
            chooseStateIcon.setBackgroundResource(R.drawable.image_not_chose);
        }
        currentPosition = arg0;
        // The title is 1-based, so the first of 5 images shows as "1/5".
        StringBuffer sbTitle = new StringBuffer().append(currentPosition + 1).append('/').append(getImageCount());
        titleBar.setCenterText(sbTitle.toString());
    }

    @Override
    public void onClick(View v) {
        // The image is toggled first and its new state decides what happens next; when the quota
        // is used up the toggle is undone and nothing else changes.
        togglePickedAt(currentPosition);
        if (isPickedAt(currentPosition)) {
            if (remainingCount > 0) {
                // With remainingCount 1 the pick succeeds and the count drops to 0; the next
                // attempt then reaches the branch below.
                pickedPaths.add(getPathAt(currentPosition));
                remainingCount--;
                chooseStateIcon.setBackgroundResource(R.drawable.image_choose);
            } else { // 图片选择个数达到最大值 还原状态
                togglePickedAt(currentPosition);
                // The message formats maxCount, not remainingCount, so the user sees the overall
                // limit.
                Toast.makeText(context, String.format(Locale.ROOT, getString(R.string.choose_pic_num_out_of_index), maxCount), Toast.LENGTH_SHORT).show();
                // The early return leaves the Complete button as it was, since the picked list did
                // not change.
                return;
            }
        } else {
            // Removes the first equal path; the freed slot is given back to remainingCount.
            pickedPaths.remove(getPathAt(currentPosition));
            remainingCount++;
            chooseStateIcon.setBackgroundResource(R.drawable.image_not_chose);
        }

        // Complete is enabled exactly when at least one path is picked.
        if (pickedPaths.size() > 0) {
            titleBar.setRightBtnAble(true);
        } else {
            titleBar.setRightBtnAble(false);
        }
    }

    private class PickPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return getImageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh view, tagged with its image path so the asynchronous load can
            // find it again inside the pager.
            View itemView = LayoutInflater.from(context).inflate(R.layout.widget_zoom_iamge, null);
            final ZoomImageView viewImage = (ZoomImageView) itemView.findViewById(R.id.zoom_image_view);
            BitmapCache.getInstance().addPendingKey(getPathAt(position));
            viewImage.setTag(getPathAt(position));
            // A cached bitmap is returned at once; otherwise the callback runs later with the page
            // index as its extra argument.
            Bitmap bm = BitmapCache.getInstance().loadBitmap(context, getPathAt(position), 0, 0,
                    (bitmap, image, args) -> {
                        // The pager is searched by tag when the callback runs, so a page that was
                        // already destroyed is found as null and skipped.
                        if (((ZoomImageView) viewPager.findViewWithTag(image)) != null && bitmap != null) {
                            ((ZoomImageView) viewPager.findViewWithTag(image)).showBitmap(bitmap, (Activity) context);
                        }
                    }, position);
            if (bm != null) {
                viewImage.showBitmap(bm, (Activity) context);
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The pending key is removed along with the view, balancing the addPendingKey call in
            // instantiateItem for that path.
            BitmapCache.getInstance().removePendingKey(getPathAt(position));
        }
    }

    // 目前图片的地址
    private String getPathAt(int index) {
        // All four helpers index directly into images, so positions must lie within 0 and
        // getImageCount() - 1.
        return images.get(index).getPath();
    }

    // 图片是否已经选择
    private boolean isPickedAt(int index) {
        return images.get(index).isPicked();
    }

    // 切换图片的选择状态
    private void togglePickedAt(int index) {
        images.get(index).setPicked(!images.get(index).isPicked());
    }

    // 图片的数量
    private int getImageCount() {
        return images.size();
    }

    /**
     * Builds the result bundle from the current picks and isFinish, sends it with code 2, then
     * pops this fragment; callers set isFinish before calling.
     */
    public void finishWithResult() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pick_data", pickedPaths);
        bundle.putBoolean("isFinish", isFinish);
        sendResult(2, bundle);
        popFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
