/*
 * Shows data center images as a swipeable full-screen gallery. initData reads the start position,
 * the image URL list and an optional local path from the arguments. It then builds one PhotoView
 * per image, keyed by index with its URL stored as a tag, hands that SparseArray to the adapter
 * and jumps to the start page. A page counter follows scrolling, and tapping a photo goes back.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.adapter.DataCenterPreviewGalleryAdapter;
import com.huawei.hwebgappstore.view.photoview.OnPhotoTapListener;
import com.huawei.hwebgappstore.view.photoview.PhotoView;
import com.huawei.hwebgappstore.view.photoview.PhotoViewPager;

import java.util.List;

/**
 * <p>
 * 数据中心大图预览
 * </p>
 */
public class DataCenterPreviewGalleryFragment extends BaseFragment implements OnPhotoTapListener 
{


	/** 数据源路径 **/
	private List<String> imgSrcArrayList;

	/** rootView **/
	private View rootView;

	/** 前期预览本地化的路径 */
	private String path;

	/** 当前第几页 **/
	private int currentPageNum = 0;

	/** 总页数 **/
	private int totalPageNum = 0;

	/** container **/
	private SparseArray<PhotoView> imageViewList;

	/** 相册viewPager **/
	private PhotoViewPager galleryViewPager;

	/** 当前页数 **/
	private TextView pageNumTv;

	/** viewPager适配器 **/
	private DataCenterPreviewGalleryAdapter viewPagerAdapter;

	@Override
	public void initView() 
	{
		galleryViewPager = (PhotoViewPager) rootView.findViewById(R.id.gallery_viewPager);
		pageNumTv = (TextView) rootView.findViewById(R.id.page_tv);
	}

	@Override
	public void initData() 
	{
		Bundle data = getArguments();
		if (data != null) {
			currentPageNum = data.getInt("position");
			imgSrcArrayList = data.getStringArrayList("imgSrcArrayList");
			// Whenever arguments are present, they must carry imgSrcArrayList, because its size is
			// read directly.
			totalPageNum = imgSrcArrayList.size();
			path = data.getString("path");
		}
		// The counter is 1-based; for example, position 0 of 5 images shows page 1 of 5.
		pageNumTv.setText(getActivity().getResources().getString(R.string.data_center_preview_gallery_page_num, (currentPageNum + 1), totalPageNum));
		imageViewList = new SparseArray<PhotoView>(15);
		initImageViewList();
		viewPagerAdapter = new DataCenterPreviewGalleryAdapter(getActivity(), imageViewList);
		galleryViewPager.setAdapter(viewPagerAdapter);
		galleryViewPager.setCurrentItem(currentPageNum);

	}

	/** 初始数据集合 **/
	private void initImageViewList() 
	{
		int index = 0;
		for (String url : imgSrcArrayList) {
			if (!TextUtils.isEmpty(path)) {
				// With a local path, everything from "/images/" onward is appended to it; for
				// example, path "/sdcard/dc" and "a/images/x.png" give "/sdcard/dc/images/x.png".
				// The URL must contain "/images/", since indexOf returning -1 makes substring
				// throw.
				url = path + url.substring(url.indexOf("/images/"), url.length()); // 拼装本地存储的路径
				addViewPagerItem(index++, url);
			} else {
				addViewPagerItem(index++, url);
			}
		}
	}

	/** 添加数据集合 */
	private void addViewPagerItem(int index, String imageUrl) 
	{
		PhotoView iv = new PhotoView(getActivity());
		iv.setOnPhotoTapListener(DataCenterPreviewGalleryFragment.this);
		// The resolved URL travels with the view as a tag under R.id.data.
		iv.setTag(R.id.data, imageUrl);
		imageViewList.put(index, iv);
	}

	@Override
	public void initListener() 
	{
		galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				// onPageScrolled reports the leftmost visible page, so the counter changes while
				// the user is still dragging.
				pageNumTv.setText(getActivity().getResources().getString(R.string.data_center_preview_gallery_page_num, (position + 1), totalPageNum));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater) 
	{
		rootView = inflater.inflate(R.layout.data_center_preview_gallery, null);
		return rootView;
	}

	@Override
	public void onPhotoTap(ImageView view, float x, float y) 
	{
		// A tap anywhere on a photo closes the gallery.
		getManager().back();
	}

}
