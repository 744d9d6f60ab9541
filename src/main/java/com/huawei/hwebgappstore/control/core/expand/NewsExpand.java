/*
 * Shows a carousel of top news items as a header above a list view, with a row of dots and a title
 * for the current item, and opens a detail screen when an image is tapped. initExpandLayoutView
 * must run first: it inflates the banner, adds it as a header and creates the pager, adapter and
 * dot group that every other method uses. initExpandLayoutListener registers the page listener,
 * initExpandLayoutData starts auto scrolling, and initTopDatas or initImages rebuild the image
 * views and dots from topDataInfos. Page changes move the enabled dot and the title, and clicks
 * map an image's id back to its item.
 */
package com.huawei.hwebgappstore.control.core.expand;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.IExpandLayout;
import com.huawei.hwebgappstore.control.adapter.ViewPagerAdapter;
import com.huawei.hwebgappstore.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.AutoScrollViewPager;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonXListView;
import com.huawei.hwebgappstore.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新活动
 *
 */
public class NewsExpand implements IExpandLayout, ViewPager.OnPageChangeListener {

	private ViewPagerAdapter adapter;
	private AutoScrollViewPager viewPager;
	private LinearLayout topNewsPointGrouplLayout;
	private ImageView imageBannerbtm;
	private TextView topNewsTitleTv;
	private View pointView, parentView;
	/**
	 * Index of the dot currently enabled; it is reset to 0 whenever the images are rebuilt.
	 */
	private int pointPositon;
	private RelativeLayout upTopNewsLayout;
	/**
	 * Banner items. The image views in imgs and the dots in the point group are built from this
	 * list in the same order, so one position indexes all three.
	 */
	private List<DataInfo> topDataInfos = new ArrayList<DataInfo>(15);
	private UserTrackManager userTrackManager;
	private List<View> imgs = new ArrayList<View>(15);
	private CommomXListView xListView;
	private Activity activity;

	@Override
	public void dismissExpandLayoutView() {
		// Both removing and re-adding rely on initExpandLayoutView having set these two views.
		if (parentView != null && xListView != null) {
			xListView.removeHeaderView(parentView);
		}
	}

	@Override
	public void initExpandLayoutData() {
		// Sets the scroll interval to 5000 and restarts auto scrolling. The title is cleared here
		// and refilled by initImages when there is at least one item.
		viewPager.setAdapter(adapter);
		viewPager.setInterval(5000);
		viewPager.setAutoScrollDurationFactor(4.0);
		viewPager.startAutoScroll();
		topNewsTitleTv.setText("");
		initImages();
		adapter.updateAll(imgs);
	}

	@Override
	public void initExpandLayoutListener() {
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void showExpandLayoutView() {
		if (parentView != null && xListView != null) {
			// Adds the banner back only while the list reports fewer than two headers; otherwise
			// the call does nothing.
			if (xListView.getHeaderViewsCount() < 2)
				xListView.addHeaderView(parentView);
		}
	}

	@Override
	public void initExpandLayoutView(CommomXListView xListView, Activity activity) {
		this.activity = activity;
		this.xListView = xListView;
		parentView = LayoutInflater.from(activity).inflate(
				R.layout.banner, null);
		xListView.addHeaderView(parentView);

		viewPager = (AutoScrollViewPager) parentView
				.findViewById(R.id.auto_banner);

		topNewsPointGrouplLayout = (LinearLayout) parentView
				.findViewById(R.id.scheme_point_group_ll);
		topNewsTitleTv = (TextView) parentView
				.findViewById(R.id.scheme_benner_description_tv);

		imageBannerbtm = (ImageView) parentView.findViewById(R.id.banner_image);
		userTrackManager = UserTrackManager
				.getInstance(activity.getApplicationContext());
		userTrackManager.saveUserTrack("",
				"",
				5000,
				2, 0);
		// The adapter wraps the imgs list, which initImages later clears and refills.
		adapter = new ViewPagerAdapter(imgs, activity);
		upTopNewsLayout = (RelativeLayout) parentView
				.findViewById(R.id.layout_uptop_news_bg);
	}

	/**
	 * 直接给轮播图赋值
	 */
	public void initImages() {
		// Rebuilds images and dots from topDataInfos. With 3 items it makes image views with ids
		// 0, 1 and 2 and three dots, only the first of them enabled, matching pointPositon 0.
		imgs.clear();
		pointPositon=0;
		topNewsPointGrouplLayout.removeAllViews();
		// One 10 by 10 params object with a left margin of 10, in pixels, is shared by every dot.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
		params.leftMargin = 10;
		ImageView imgview;
		int size = topDataInfos.size();
		for (int i = 0; i < size; i++) {

			imgview = new ImageView(activity);
			imgview.setScaleType(ImageView.ScaleType.FIT_XY);
			// An empty or literal "null" URL shows the default icon. A real URL is loaded only
			// when the application allows automatic icon download.
			if (StringUtils.isEmpty(topDataInfos.get(i).getImageUrl())
					|| "null".equals(topDataInfos.get(i).getImageUrl())) {
				imgview.setImageResource(R.drawable.lv_icon_default);
			} else {
				SCTApplication application = (SCTApplication) activity
						.getApplication();
				if (application.isAutoDownloadIcon()) {
					ImageLoaderFactory.createDefault().loadImage(
							topDataInfos.get(i).getImageUrl(), imgview,
							((SCTApplication) activity.getApplicationContext())
									.getOptions(), null);
				} else {
					imgview.setImageResource(R.drawable.lv_icon_default);
				}
			}
			// The id is the item index, which the click listener passes to toDetail.
			imgview.setId(i);
			imgview.setOnClickListener(imageClickListener);
			imgs.add(imgview);
			pointView = new View(activity);
			pointView.setBackgroundResource(R.drawable.point_background);
			pointView.setLayoutParams(params);
			if (i == 0) {
				pointView.setEnabled(true);
			} else {
				pointView.setEnabled(false);
			}
			topNewsPointGrouplLayout.addView(pointView);
		}
		adapter.notifyDataSetChanged();
		if (topDataInfos.size() > 0) {
			topNewsTitleTv.setText(topDataInfos.get(0).getDocTitle());
			imageBannerbtm.setVisibility(View.VISIBLE);
			upTopNewsLayout.setBackgroundResource(R.color.white);
		} else {
			// With no items the bottom banner image is hidden and the title keeps its current
			// text.
			imageBannerbtm.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toDetail(v.getId());
		}
	};

	@Override
	public void onPageScrollStateChanged(int status) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// Turns off the old dot, turns on the new one and shows its title. This relies on the dot
		// and data counts matching the pager's pages.
		topNewsPointGrouplLayout.getChildAt(pointPositon).setEnabled(false);
		topNewsPointGrouplLayout.getChildAt(position).setEnabled(true);
		topNewsTitleTv.setText(topDataInfos.get(position).getDocTitle());
		pointPositon = position;

	}

	@Override
	public void initTopDatas(List<DataInfo> dataInfos) {
		// A null list is ignored and the current banner is kept. Otherwise the items are copied
		// into this object's own list, and the pager is given the adapter again after the update.
		if (dataInfos != null) {
			topDataInfos.clear();
			topDataInfos.addAll(dataInfos);
			initImages();
			adapter.updateAll(imgs);
			viewPager.setAdapter(adapter);
		}
	}

	@Override
	public CommondBaseAdapter getAdapter() {
		// This banner supplies no list adapter and no item click listener; both getters return
		// null.
		return null;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onCatalogueChange(int currentPosition) {

	}

	@Override
	public AdapterView.OnItemClickListener getXListViewClickListener() {
		return null;
	}
	/**
	 * 跳到详情界面
	 */
	public void toDetail(int itemId) {

		// itemId comes from the clicked view's id, so it is an index into topDataInfos; a null
		// entry opens nothing.
		DataInfo dataInfo = topDataInfos.get(itemId);
		if (dataInfo != null) {
			DetailFragment detailFragment = new DetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", dataInfo);
			detailFragment.setArguments(bundle);
			userTrackManager.saveUserTrack(dataInfo.getDocName(),
					"",
					5000,
					2, 0);
			((BaseFragmentActivity) activity)
					.replaceFragment(detailFragment, "DetailFragment");
			// Auto scrolling stops once the detail screen replaces the current fragment.
			viewPager.stopAutoScroll();
		}

	}

	@Override
	public void initExpandLayoutView(XListView xListView, Activity activity) {

	}

	@Override
	public void initExpandLayoutView(CommonXListView commonXListView,
			Activity activity) {

	}

}
