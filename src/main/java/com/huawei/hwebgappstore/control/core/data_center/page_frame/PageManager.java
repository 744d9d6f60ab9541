/*
 * Hosts a set of pages in one FrameLayout and shows one page view at a time. setPages must run
 * first: it copies the list, resets the position to 0, and creates and shows page 0. switchPage
 * then builds the target page's view, hides the old page, swaps the child view and shows the new
 * page. When the layout leaves its window, onDestroy is called on each page in the list.
 */
package com.huawei.hwebgappstore.control.core.data_center.page_frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理器
 */
public class PageManager extends FrameLayout {

	/**
	 * 所有页面列表
	 */
	private List<Page> pages = new ArrayList<Page>(15);

	/**
	 * 当前页面位置，默认显示第一页
	 */
	private int currentPos = 0;
	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater;

	public PageManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置要显示的全部页面列表
	 * @param pages
	 * @throws ListIsEmptyException
	 */
	public void setPages(List<Page> pages)
			throws ListIsEmptyException {
		// Throws before the old list is cleared, so a rejected list leaves the current pages
		// unchanged.
		if (CollectionUtils.isEmpty(pages)) {
			throw new ListIsEmptyException();
		}
		this.pages.clear();
		this.pages.addAll(pages);

		currentPos = 0;
		Page page = pages.get(currentPos);
		page.onCreate();
		View view = page.createView(inflater);
		page.onViewCreated();
		addView(view);
		page.onShow();
	}

	/**
	 * 页面切换
	 * @param position
	 */
	public void switchPage(int position) {
		// Choosing the current position does nothing. Otherwise the new view is built before the
		// old page is hidden and its view removed.
		if (position != currentPos) {
			Page page = pages.get(position);
			page.onCreate();
			View view = page.createView(inflater);
			page.onViewCreated();
			pages.get(currentPos).onHide();
			removeAllViews();
			addView(view);
			page.onShow();
			currentPos = position;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		for (Page page : pages) {
			page.onDestroy();
		}
	}

	/**
	 * 当前页面位置
	 * @return 返回页面位置
	 */
	public int getCurrentPos() {
		return currentPos;
	}
}
