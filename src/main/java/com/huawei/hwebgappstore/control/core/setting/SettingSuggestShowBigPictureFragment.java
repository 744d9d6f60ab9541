/*
 * Previews picked photos before they are confirmed. It shows either one image, when the "showbit"
 * argument is true and the path is in "path", or a swipeable pager over the "paths" list. Every
 * path shown goes into selectedPaths. The top bar's confirm button hands that list to the suggest
 * fragment, pops this screen, tells the thumbnail fragment a confirm happened and asks the album
 * fragment to pop too. In pager mode the confirm label carries a "(current/total)" counter, and
 * tapping the image or any page hides or shows the top bar.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 图片大图展示
 * 
 */
@SuppressLint("ValidFragment")
public class SettingSuggestShowBigPictureFragment extends BaseSwipeBackFragment implements View.OnClickListener {
	private View rootView;
	private CommonTopBar topBar;
	private ImageView singleImage;
	private String photoPath;
	private boolean isSingle;
	private ViewPager pager;
	private ImageView previewImage;
	private List<View> previewViews;
	private ImagePagerAdapter pagerAdapter;
	private List<String> paths;
	private int previewCount;
	/**
	 * Shared by the single image and every pager page, so a toggle made on one is kept when
	 * showing another.
	 */
	private boolean barVisible = true;
	private Handler handler = new Handler();
	private String currentPath = "";
	/**
	 * Paths handed to the suggest fragment on confirm: the single path, or every path of the
	 * pager.
	 */
	private ArrayList<String> selectedPaths;
	private SettingSuggestAlbumCategoryFragment albumFragment;
	private SettingSuggestShowThumbnailFragment thumbnailFragment;
	private SettingSuggestFragment suggestFragment;

	public SettingSuggestShowBigPictureFragment() {}

	/**
	 * All three references are called from the confirm listener set in initListener.
	 */
	public SettingSuggestShowBigPictureFragment(SettingSuggestAlbumCategoryFragment albumFragment,
			SettingSuggestShowThumbnailFragment thumbnailFragment, SettingSuggestFragment suggestFragment) {
		this.albumFragment = albumFragment;
		this.thumbnailFragment = thumbnailFragment;
		this.suggestFragment = suggestFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.forum_show_bigphoto_layout, null);
		return wrapContentView(rootView);
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.showbigpicturetopbar);
		singleImage = (ImageView) rootView.findViewById(R.id.showonebigphoto);
		pager = (ViewPager) rootView.findViewById(R.id.showMorebigphoto);
	}

	@Override
	public void initData() {
		selectedPaths = new ArrayList<String>(15);
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int menuTitle = ((MainActivityHome) getFragmentActivity())
				.getMenuTitle();
		topBar.setLeftBackText(menuTitle);
		topBar.setCenterTextView(R.string.forum_ablum_name);
		topBar.insertRightText(0, getResources().getString(R.string.forum_ablum_name), R.color.white, R.dimen.defualt_textsize_1);
		Bundle args = getArguments();
		// An argument bundle with no entries shows neither the single image nor the pager.
		if (!args.isEmpty()) {
			isSingle = args.getBoolean("showbit", false);
			if (isSingle) {
				photoPath = args.getString("path");
				singleImage.setVisibility(View.VISIBLE);
				ImageLoaderFactory.createDefault().loadImage(getFragmentActivity(), singleImage, photoPath, 1, null);
				topBar.insertRightTextView(0, R.string.forum_slectablum_ensure, R.color.forum_ablume_textcolor,R.dimen.defualt_textsize_2);
				selectedPaths.add(photoPath);
			} else {
				showMultiplePhotos(args);
			}
		}
	}

	/**
	 * Sets up the pager at once with an adapter over an empty view list and fills its pages 10 ms
	 * later on the handler; for three paths the label starts at "(1/3)".
	 */
	private void showMultiplePhotos(Bundle args) {
		paths = args.getStringArrayList("paths");
		for (String path : paths) {
			selectedPaths.add(path);
		}
		pager.setVisibility(View.VISIBLE);
		topBar.insertRightText(
				0,
				getResources().getString(R.string.forum_slectablum_ensure)
						+ "(" + 1 + "/" + paths.size() + ")",
				R.color.forum_ablume_textcolor, R.dimen.defualt_textsize_2);
		previewViews = new ArrayList<View>(15);
		previewCount = paths.size();
		// The adapter below is created before this runs, so it exists by then; with no paths the
		// loop runs zero times and never touches the adapter that was not created.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Inflates one preview page per path and notifies after each, so getCount grows 1,
				// 2, 3 for three paths; previewImage and currentPath end up holding only the last
				// page's values.
				for (int index = 0; index < previewCount; index++) {
					View previewview = LayoutInflater.from(
							getFragmentActivity()).inflate(
							R.layout.forum_show_previewphoto_layout, null);
					previewImage = (ImageView) previewview
							.findViewById(R.id.show_previewPhoto);
					currentPath = paths.get(index);
					ImageLoaderFactory.createDefault().loadImage(getFragmentActivity(), previewImage, currentPath, 1, null);
					previewViews.add(previewview);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}, 10);
		if (paths.size() != 0) {
			pagerAdapter = new ImagePagerAdapter();
			pager.setAdapter(pagerAdapter);
		}
	}

	@Override
	public void initListener() {
		singleImage.setOnClickListener(this);
		topBar.setleftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getSupportActivity().popFragment();
			}
		});
		topBar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Order: the selection is handed on first, then this screen pops, then the
				// thumbnail and album screens are told to close.
				suggestFragment.onSelectionChanged(0, selectedPaths, false);
				getSupportActivity().popFragment();
				thumbnailFragment.notifyConfirmChanged(true);
				albumFragment.popBackOnConfirm(true);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page left of the scroll offset, so while dragging from the first
				// page to the second the label reads "(1/3)" until the second page settles and it
				// becomes "(2/3)".
				topBar.insertRightText(
						0,
						getResources().getString(
								R.string.forum_slectablum_ensure)
								+ "("
								+ (position + 1)
								+ "/"
								+ paths.size() + ")",
						R.color.forum_ablume_textcolor,
						R.dimen.defualt_textsize_2);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the single image uses this listener; pager pages get their own toggle in the
		// adapter.
		if (view.getId() == R.id.showonebigphoto) {
			if (barVisible) {
				topBar.setVisibility(View.GONE);
				barVisible = false;
			} else {
				topBar.setVisibility(View.VISIBLE);
				barVisible = true;
			}
		}
	}

	/**
	 * Serves the pre-built preview views; each view is also its own key object, which is why
	 * isViewFromObject compares by identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return previewViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(previewViews.get(position));
			// Gives each page the same bar toggle as the single image, attached again every time
			// the page is added.
			previewViews.get(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (barVisible) {
								topBar.setVisibility(View.GONE);
								barVisible = false;
							} else {
								topBar.setVisibility(View.VISIBLE);
								barVisible = true;
							}
						}
					});
			return previewViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(previewViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
