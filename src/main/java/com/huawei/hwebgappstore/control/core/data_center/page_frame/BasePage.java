/*
 * Abstract base for data center pages. The constructor opens a CommonDataDao over the shared
 * DbHelper. init runs the subclass's initView, initData and initListener once, and restoreView
 * caches the inflated view so repeat visits reuse it. Subclasses supply lifecycle hooks, edit
 * mode, search and paged data loading, and may override onStartDownload, which does nothing by
 * default.
 */
package com.huawei.hwebgappstore.control.core.data_center.page_frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;

public abstract class BasePage {
	protected Context mContext;
	protected CommonDataDao commonDataDao;
	private static final String TAG = "BasePage";
	private View content;
	protected boolean editModel = false;
	private boolean isInit = false;
	protected boolean isSecondIn = false;

	public BasePage(Context context) {
		mContext = context;
		commonDataDao = new CommonDataDao(DbHelper.getInstance(mContext.getApplicationContext()));
	}

	/**
	 * <text>初始化页面（只执行一次），再次调用时标记为二次进入</text>
	 */
	public void init() {
		// A second call only sets isSecondIn, so subclasses can tell a repeat entry from the first
		// one. The three init steps never run again on this instance.
		if (isInit) {
			isSecondIn = true;
		} else {
			initView();
			initData();
			initListener();
			isInit = true;
			isSecondIn = false;

		}
	}

	public abstract void initView();

	/**
	 * <text>初始化各控件的数据适配器</text>
	 * <text>When the Page View Change you should SetData,You should Invoke
	 * this(Pagechange)</text>
	 */
	public abstract void initData();

	public abstract void initListener();

	public abstract View getView(LayoutInflater inflater);

	/**
	 * getView runs only while no view is cached. If it returns null, the next call tries again.
	 */
	public View restoreView(LayoutInflater inflater) {
		if (content == null) {
			content = getView(inflater);
		}
		return content;
	}

	public abstract void preInit();

	public abstract void onDestroy();

	public abstract void onDisplay();

	public abstract void onDismiss();

	/**
	 * <text>设置编辑模式</text>
	 * <text>Set Edit Mode</text>
	 */
	public abstract void setEditMode(boolean mode);


	/**
	 * 开始下载时的回调，默认不处理
	 */
	public void onStartDownload(EcatalogBean bean) {
	}

	/**
	 * 执行搜索
	 */
	public abstract void doSearch();

	/**
	 * <text>加载数据</text>
	 * <text>Get data</text> If you Want to Get Data You Invoke this function
	 *
	 * @param isRefresh
	 *            是否为刷新模式
	 */
	public abstract void getData(CatalogItemDataCenter tag, String startType, String startId, int pageNum, boolean isRefresh);

}
