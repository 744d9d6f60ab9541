/*
 * Supplies the adapter and item-click handling for an expandable compare list. The CommomXListView
 * variant of initExpandLayoutView stores the activity, and getAdapter then builds a fresh
 * CompareAdapter from that activity and the app language, keeping it in a field. Clicks, catalogue
 * changes and refreshes all act on that stored adapter, so getAdapter has to run after that init
 * and before these callbacks.
 */
package com.huawei.hwebgappstore.control.core.compare;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.IExpandLayout;
import com.huawei.hwebgappstore.control.adapter.CompareAdapter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonXListView;
import com.huawei.hwebgappstore.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CompareExpand implements IExpandLayout, AdapterView.OnItemClickListener {
	private Activity context;
	private CompareAdapter adapter;

	@Override
	public void initExpandLayoutView(CommomXListView commomXListView,
			Activity context) {
		// Only this overload keeps the activity; getAdapter reads it, so the CommomXListView path
		// is the one that must be used.
		this.context = context;
	}

	@Override
	public void initExpandLayoutView(XListView xListView, Activity context) {
	}

	@Override
	public void initExpandLayoutView(CommonXListView commonXListView,
			Activity context) {
	}

	@Override
	public void initExpandLayoutData() {
	}

	@Override
	public void initExpandLayoutListener() {
	}

	@Override
	public void initTopDatas(List<DataInfo> topDatas) {
	}

	@Override
	public CommondBaseAdapter getAdapter() {
		int appLanguage = SCTApplication.appLanguage;
		// Each call replaces the stored adapter with a new one on an empty list, so callbacks
		// afterwards act only on the latest adapter.
		adapter = new CompareAdapter(context, new ArrayList<DataInfo>(15),
				appLanguage);
		adapter.setStackNoCache(false);
		return adapter;
	}

	@Override
	public AdapterView.OnItemClickListener getXListViewClickListener() {
		// This object is returned, so list clicks reach onItemClick below.
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("onItemClick");
		if (adapter != null) {
			// The adapter handles the click itself; before getAdapter has run, clicks are only
			// logged.
			adapter.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public void onCatalogueChange(int tag) {
		if (adapter != null) {
			// -1 is passed so the adapter's current open tag is reset whenever the catalogue
			// changes.
			adapter.setCurOpenTag(-1);
		}
	}

	@Override
	public void onRefresh() {
		// Unlike onCatalogueChange this has no null check, so getAdapter must already have run.
		adapter.setCurOpenTag(-1);
	}

	@Override
	public void showExpandLayoutView() {
	}

	@Override
	public void dismissExpandLayoutView() {
	}
}
