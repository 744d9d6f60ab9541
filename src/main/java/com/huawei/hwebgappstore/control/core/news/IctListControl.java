/*
 * Lists ICT programs in two network steps: request 1 fetches catalogues and request 2 fetches the
 * programs of the catalogue at selectedIndex. Both requests use NetworkRequest with this fragment
 * as the ResponseCallback. ListDataParser fills the shared ictCatalogues, dataInfos and ictBeans.
 * onSuccess2 hands a copy of dataInfos to setData, and after catalogues arrive it shows their
 * titles and requests content at once. Refresh, load-more, category clicks and returning from the
 * detail screen all go through requestContent, which first fetches catalogues when none are
 * loaded. Tapping a program opens ICTProgramDetailFragmentNew with the whole ictBeans array as its
 * play list.
 */
package com.huawei.hwebgappstore.control.core.news;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.core.ict.ICTProgramDetailFragmentNew;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTDataAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.MediaMultiView;
import com.huawei.hwebgappstore.view.util.ListDataParser;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ICT程序界面逻辑
 */
public class IctListControl extends AbstractNewsListFragment implements
		ResponseCallback, ICTProgramDetailFragmentNew.OnBackListener,
		MediaMultiView.OnCategoryClickListener {

	/**
	 * Maps a list position to its ICTBean. ListDataParser fills it together with ictCatalogues and
	 * dataInfos.
	 */
	private SparseArray<ICTBean> ictBeans;
	private ViewClickListener itemClickListener;
	private ListDataParser dataHelper;
	protected NetworkRequest requestTask;
	private List<Catalogue> ictCatalogues;
	private List<String> catalogueTitles;
	/**
	 * Index into ictCatalogues whose attr1 is sent as cataId. onCatalogueLoaded resets it to 0
	 * unless preserve is true.
	 */
	private int selectedIndex;
	/**
	 * emptyFlag is true after an empty result or an error with at most one adapter row, which lets
	 * onCategoryClick reload the current category. firstLoad is handed to the next content
	 * request; onBack sets it to false for one request only.
	 */
	private boolean emptyFlag, firstLoad = true;

	@Override
	public void initView(MediaMultiView mediaView, Context context) {
		super.initView(mediaView, context);
		// 如果需要新增其他语言则需要修改此处
		typeId = SCTApplication.getLanguageIndex() == 0 ? 21 : 22;

		typeUrl = "ICT";
		typeInfoUrl = "ICT";
		tagUrl = "ICT";
		catalogueTitles = new ArrayList<String>(15);
		itemClickListener = new ViewClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				if (NetworkUtils2.isNetworkConnected(context)) {
					// The index is checked against ictBeans, whose keys are list positions, before
					// the bean is read.
					if (dataInfos == null || ictBeans.size() <= position) {
						return;
					}
					ictBeans.get(position).stPlay(true);
					ICTProgramDetailFragmentNew fragment = new ICTProgramDetailFragmentNew(
							context, ictBeans.get(position), position, true);
					fragment.setPlayList(ictBeans);
					fragment.stOnBackListener(IctListControl.this);
					if (view != null) {
						// The same Rect given to the ripple animation is passed to the fragment as
						// its anchor. This happens only when a view was supplied.
						Rect rect = new Rect();
						RippleEnterAnimation.createWithRect(view,
								2, rect)
								.setDuration(250L).start();
						fragment.setAnchorRect(rect);
					}
					((MainActivityHome) context).addFragment(fragment,
							"ICTProgramDetailFragment");
				} else {
					// Offline, a toast is shown and no detail screen opens.
					ToastUtil.show(context, R.string.setting_network_bad);
				}
			}
		};

		adapter = new ICTDataAdapter(context);
		adapter.setListener(itemClickListener);
		ictCatalogues = new ArrayList<Catalogue>(15);
		ictBeans = new SparseArray<ICTBean>(15);
		dataHelper = new ListDataParser(ictCatalogues, dataInfos, ictBeans);
		// Pull-up loading is turned off in the list view for this screen.
		mediaView.getCommomXListView().setPullLoadEnable(false);
	}

	/**
	 * Only one request runs at a time: any request still running is cancelled before the catalogue
	 * request (id 1) is sent. The parameters go as one JSON string under "requestParamaters", with
	 * typeId "12" and the language index.
	 */
	private void requestCatalogues() {
		try {
			if (requestTask != null) {
				requestTask.cancelAll();
			}
			requestTask = new NetworkRequest("audioVoice/findAudioCatalogs",
					this, context, 1, false);
			((MainActivityHome) context).setFragmentSearchTarget(requestTask);
			Map<String, String> params = new HashMap<String, String>(15);
			JSONObject param = new JSONObject();
			param.put("typeId", "12");
			param.put("language",
					String.valueOf(SCTApplication.getLanguageIndex()));
			params.put("requestParamaters", param.toString());
			requestTask.sendRequest(params);
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
	}

	@Override
	public void loadTypeList(boolean fromCache) {
		// fromCache is ignored, so type loading always goes through requestContent and the
		// network.
		requestContent();
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtils2.isNetworkConnected(context)) {
			stopLoading();
			return;
		}
		pageIndex = 1;
		refreshCount = 1;
		// The old items are dropped before new content is requested. The superclass is told the
		// load finished without waiting for the response.
		dataInfos.clear();
		requestContent();
		super.onLoadFinished(0);
	}

	private void requestContent() {
		// With no catalogues yet, only the catalogue request is sent. Its success branch calls
		// requestContent again once ictCatalogues is filled.
		if (ListUtils.isEmpty(ictCatalogues)) {
			requestCatalogues();
			return;
		}
		try {
			if (requestTask != null) {
				requestTask.cancelAll();
			}

			if (ListUtils.isEmpty(ictCatalogues)
					&& !(NetworkUtils2.isNetworkConnected(context))) {
				mediaView.setLoading(false);
				onDataLoaded(0, true, null);
				return;
			}
			dataInfos.clear();
			requestTask = new NetworkRequest("audioVoice/findAudioDatas", this,
					context, 2, firstLoad);
			// firstLoad has already been passed to the request, so resetting it limits a false
			// value from onBack to this single request.
			firstLoad = true;
			((MainActivityHome) context).setFragmentSearchTarget(requestTask);
			Map<String, String> params = new HashMap<String, String>(15);
			JSONObject param = new JSONObject();
			param.put("typeId", "12");
			// selectedIndex must be a valid index into ictCatalogues.
			param.put("cataId", ictCatalogues.get(selectedIndex).getAttr1());
			param.put("language",
					String.valueOf(SCTApplication.getLanguageIndex()));
			params.put("requestParamaters", param.toString());
			requestTask.sendRequest(params);
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
	}

	/**
	 * Stores in emptyFlag whether the list is null or empty and returns the same value. Callers
	 * here use only the stored flag.
	 */
	private boolean removeRootCatalogue(List<? extends BaseDomain> datainfos) {
		if (datainfos != null && datainfos.size() > 0) {
			emptyFlag = false;
		} else {
			emptyFlag = true;
		}
		return emptyFlag;
	}

	/**
	 * Builds a new list that holds the same DataInfo objects. setData therefore gets a list apart
	 * from dataInfos, which requestContent and the parser clear and refill.
	 */
	private List<DataInfo> copyDataList(List<DataInfo> sourceDatas) {
		List<DataInfo> distDatas = new ArrayList<DataInfo>(15);
		for (DataInfo info : sourceDatas) {
			distDatas.add(info);
		}
		return distDatas;
	}

	@Override
	public void onSuccess2(JSONObject response, int requestId) {
		mediaView.setLoading(false);
		switch (requestId) {
		// Catalogues arrive here. Parsing fills the shared collections, titles are shown with the
		// current selection kept, and the content request follows.
		case 1:
			dataHelper.parse(response);
			setData(copyDataList(dataInfos), false);
			if (!ListUtils.isEmpty(ictCatalogues)) {
				onCatalogueLoaded(ictCatalogues, true);
			}
			removeRootCatalogue(copyDataList(dataInfos));
			requestContent();
			break;
		case 2:
			try {
				// A response without "list" adds nothing, so setData gets whatever dataInfos
				// holds. After requestContent cleared it, that is an empty list. A parse error is
				// only logged.
				if (response.has("list")) {
					dataHelper.parseDataInfos(response.getJSONArray("list"));
				}
			} catch (JSONException e) {
				LogUtil2.logError(e.getMessage());
			}
			setData(copyDataList(dataInfos), false);
			removeRootCatalogue(copyDataList(dataInfos));
			break;
		}
	}

	@Override
	public void onError2(Throwable error, int requestId) {
		// Offline, loading stops and an empty result marked as from cache is reported.
		if (!NetworkUtils2.isNetworkConnected(context)) {
			mediaView.setLoading(false);
			onDataLoaded(0, true, null);
			return;
		}
		if (pullLoading) {
			pullLoading = false;
			// Undoes the page step of a failed load-more. For example, pageIndex 2 goes back to 1,
			// and it never drops below 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
		}
		if (adapter != null) {
			// An adapter with one row or none counts as empty, so a later tap on the same category
			// reloads it.
			if (adapter.getCount() > 1) {
				emptyFlag = false;
			} else {
				emptyFlag = true;
			}
		}
		super.onLoadFinished(1);
		// Runs after the current callback returns. If no items were loaded by then, setData(null,
		// true) is called.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (dataInfos != null && dataInfos.size() == 0) {
					setData(null, true);
				}
			}
		});
	}

	@Override
	public void onBack() {
		// After returning from the detail screen, the current catalogue's content is requested
		// again with firstLoad false.
		firstLoad = false;
		dataInfos.clear();
		requestContent();
	}

	@Override
	protected void showList(List<?> data, boolean fromCache) {
		int selectedItem = 0;
		if (adapter != null && data != null && data.size() > 0) {
			selectedItem = adapter.findPosition(data, 1);
		}
		mediaView.setLoading(false);
		onDataLoaded(selectedItem, fromCache, data);
	}

	@Override
	public void onLoadMore(CommomXListView.OnRefreshListener2 listener) {
		if(handleNoNetwork()){
			return ;
		}
		pageIndex++;
		pullLoading = true;
		requestContent();
	}

	@Override
	public void onCategoryClick(int index) {
		// Tapping the selected category again reloads only when the last result was empty.
		if (selectedIndex != index || emptyFlag) {
			selectedIndex = index;
			pageIndex = 1;
			refreshCount = 1;
			dataInfos.clear();
			requestContent();
		}
	}

	@Override
	public void onCatalogueLoaded(List<Catalogue> list,boolean preserve) {
		catalogueTitles.clear();
		if (!preserve) {
			selectedIndex = 0;
		}
		// Titles follow the order of list, so a category index maps directly to ictCatalogues.
		for (Catalogue catalogue : list) {
			catalogueTitles.add(catalogue.getTitle());
		}
		mediaView.setCategories(catalogueTitles);
	}

	@Override
	protected void releaseResources() {

	}

}
