/*
 * Base class for a page that runs its setup once and builds its view lazily. Subclasses supply the
 * view, the data binding and the lifecycle hooks, and each gets a data-access object on the shared
 * database.
 */
package com.huawei.hwebgappstore.control.core.datacenter.pageframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;

public abstract class BasePage {
	private View contentView;
	protected Context context;
	private boolean loaded = false;
	/**
	 * Set when load is called again after setup and cleared by the first load; nothing in this
	 * class reads it.
	 */
	protected boolean reloadRequested = false;
	protected CommonDataDao commonDataDao;
	protected boolean isDirty = false;
	
	public BasePage(Context context){
		this.context = context;
		// The database manager is obtained with the application context rather than the page's
		// context.
		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context.getApplicationContext()));
	}

	// Initializes only once; later calls just flag a reload request.
	public void load() {
		if (loaded) {
			reloadRequested = true;
			return;
		}
		// Views are created before data and listeners, so those two steps can use them.
		initView();
		initData();
		setListeners();
		// Set only after all three steps finish, so a step that throws leaves the next load to
		// redo the full setup.
		loaded = true;
		reloadRequested = false;
	}

	/**
	 * Reloads the page's data the way it is loaded when shown again.
	 */
	public void reload() {
		onResume();
	}

	public View getView(LayoutInflater inflater) {
		// createView runs at most once; later calls return the cached view and ignore the inflater
		// passed in.
		if (contentView == null) {
			contentView = createView(inflater);
		}
		return contentView;
	}

	public abstract View createView(LayoutInflater inflater);

	public abstract void initView();

	public abstract void bindData(CatalogItemDataCenter item, String type,
			String lable, int nextPageMaxNum, boolean isHotListVisible);

	public abstract void initData();

	public abstract void setUserVisible(boolean isVisibleToUser);

	public abstract void onResume();

	public abstract void setListeners();

	public abstract void onPause();

	public abstract void onDestroy();

	public abstract void release();

	public abstract void refreshView();

	/**
	 * Called by pages that hide their own content; nothing here.
	 */
	public void onHide() {
	}
}
