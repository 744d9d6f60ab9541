/*
 * Builds and drives one event list page: a pull-to-refresh RecyclerView whose rows open a detail
 * fragment. Construct it with a Context that is a MainActivityHome, and set type, tags, forecast
 * mode, info URL and any preset data. Then call createView(), which inflates the layout, sets up
 * the list and attaches listeners in that order. Each load runs an EventListTask through a
 * PresenterLauncher. handleResult replaces the list on refresh or appends on load-more, advances
 * page, and switches the empty-state image, refresh and load-more on or off.
 */
package com.huawei.hwebgappstore.control.core.event.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DividerItemDecoration;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.event.data.EventListTask;
import com.huawei.hwebgappstore.control.core.event.adapter.EventListAdapter;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own pull-to-refresh and load-more listener.
 */
public class EventListFragment implements OnLoadmoreListener, OnRefreshListener {

	private View rootView;
	private SmartRefreshLayout refreshLayout;
	private RecyclerView eventListView;
	private EventListAdapter eventListAdapter;
	private ImageView defaultBgView;

	private Context context;
	private List<DataInfo> dataList = new ArrayList<DataInfo>(15);
	private List<String> tagIds = new ArrayList<String>(15);
	/**
	 * page is the next page to request. It starts at 1, resets to 1 on refresh, and grows by one
	 * after each successful load that leaves dataList non-empty.
	 */
	private int page = 1;
	private int typeId;
	private int languageType;
	private String infoUrl;
	/**
	 * The value 1 means forecast mode: no request is made on creation and the preset dataList is
	 * shown. The value is also sent as the task's forecast flag.
	 */
	private int isForecast = 0;

	public EventListFragment(Context context) {
		this.context = context;
	}

	public void setIsForecast(int isForecast) {
		this.isForecast = isForecast;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public void setTagIds(List<String> tagIds) {
		this.tagIds = tagIds;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setDataList(List<DataInfo> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Must run before loadData or any listener fires, since those use presenterLauncher,
	 * refreshLayout and eventListAdapter, which are all set here.
	 */
	public View createView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.event_list_layout, null);
		initViews();
		initList();
		bindListeners();
		return rootView;
	}

	private void initViews() {
		refreshLayout = (SmartRefreshLayout) rootView
				.findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new ClassicsHeader(context));
		refreshLayout.setRefreshFooter(new ClassicsFooter(context));
		refreshLayout.setBackgroundResource(R.color.white);
		refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(context, 15.0f));
		refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(context, 12.0f));
		eventListView = (RecyclerView) rootView
				.findViewById(R.id.event_list_rv);
		defaultBgView = (ImageView) rootView.findViewById(R.id.default_bg);
		// 设置RecyclerView的当前布局
		LinearLayoutManager linearLayoutListManager = new LinearLayoutManager(
				context, LinearLayoutManager.VERTICAL, false);
		eventListView.setLayoutManager(linearLayoutListManager);
	}

	protected PresenterLauncher presenterLauncher;

	private void initList() {
		presenterLauncher = new PresenterLauncher(context);
		languageType = SCTApplication.getLanguageIndex();
		// Outside forecast mode, the first load is a fresh request without cache. In forecast
		// mode, only the empty-state view is toggled, based on the preset list size and the
		// network state.
		if (1 != isForecast) {
			loadData(true, false);
		} else {
			((MainActivityHome) context).toggleView(defaultBgView,
					dataList.size(), !NetworkUtils2.isNetworkConnected(context));
		}
		eventListAdapter = new EventListAdapter(context, dataList,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the item from the adapter's list, which handleResult replaces on
						// refresh.
						openDetail(eventListAdapter.getDataList().get(position),
								view);
					}

				});
		eventListView.setAdapter(eventListAdapter);
		eventListView.addItemDecoration(new DividerItemDecoration(1,
				context.getResources().getColor(R.color.line)));

		// Load-more starts off and is turned on only after a page returns ten or more items.
		refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
		refreshLayout.setEnableAutoLoadmore(true);
		refreshLayout.setEnableLoadmore(false);
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(EventListFragment.this);
		refreshLayout.setOnLoadmoreListener(EventListFragment.this);
		defaultBgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty-state image retries a refresh with cache allowed, but only
				// when the network is up.
				if (NetworkUtils2.isNetworkConnected(context)) {
					loadData(true, true);
				}
			}
		});
	}

	private BaseSwipeBackFragment detailFragment;

	/**
	 * One DetailFragment is created lazily and reused, receiving fresh arguments each time an item
	 * opens.
	 */
	private void openDetail(DataInfo info, View view) {
		if (null != info) {
			if (detailFragment == null) {
				detailFragment = new DetailFragment();
			}
			Bundle bundle = new Bundle();
			// Appends "?version=" plus the app version once; the contains check stops a second
			// append when the same item opens again. The change is made on the list's own
			// DataInfo.
			if (null == info.getDocPath()
					|| !info.getDocPath().contains(
							"?version=" + SCTApplication.getVersionName())) {
				info.setDocPath(info.getDocPath() + "?version="
						+ SCTApplication.getVersionName());
			}
			bundle.putSerializable("entity", info);
			bundle.putSerializable("infoUrl", infoUrl);
			if (!StringUtil.isEmpty(info.getDocTitle())) {
				bundle.putString("title", info.getDocTitle());
			}
			bundle.putInt("sourceMenuType", info.getType());
			detailFragment.setArguments(bundle);
			((MainActivityHome) context).showFragment(detailFragment,
					"toDetail");
		}
	}

	/**
	 * A refresh resets page to 1 before the task is built. The task copies page at launch, so the
	 * increment in handleResult only affects the next call.
	 */
	public void loadData(final boolean refresh, boolean useCache) {
		if (refresh) {
			this.page = 1;
		}

		final EventListTask task = new EventListTask();
		task.setTypeId(typeId);
		task.setTagIds(tagIds);
		task.setLanguage(languageType);
		task.setForecastFlag(isForecast + "");
		task.setPage(page);
		task.setUseCache(useCache);
		presenterLauncher.launch(task, new ObjectCallback() {

			@Override
			public void onObject(Object result) {
				handleResult(result, refresh, task);
			}

		}, new HashMap<String, Object>(15));
	}

	@SuppressWarnings("unchecked")
	private void handleResult(Object result, boolean refresh, EventListTask task) {
		List<DataInfo> list = new ArrayList<DataInfo>(15);
		if (null != result && !(result instanceof Throwable)) {
			try {
				list = (List<DataInfo>) result;
			} catch (Exception e) {
				list = new ArrayList<DataInfo>(15);
			}
			if (refresh) {
				dataList = list;
				eventListAdapter.setDataList(dataList);
				((MainActivityHome) context).toggleView(defaultBgView,
						dataList.size(), false);
				refreshLayout.finishRefresh();
			} else {
				dataList.addAll(list);
				refreshLayout.finishLoadmore();
			}
			// A page of ten or more items, the task's page size, means more may follow; a shorter
			// page turns load-more off.
			if (10 <= list.size()) {
				refreshLayout.setEnableLoadmore(true);
			} else {
				refreshLayout.setEnableLoadmore(false);
			}
			// An empty first page turns pull-to-refresh off; tapping the empty-state image still
			// reloads.
			if (refresh && ListUtils.isEmpty(list)) {
				refreshLayout.setEnableRefresh(false);
			} else {
				refreshLayout.setEnableRefresh(true);
			}
			// For example, a refresh returning 10 items moves page from 1 to 2, so the next
			// load-more asks for page 2.
			if (!ListUtils.isEmpty(dataList)) {
				page++;
				eventListAdapter.notifyDataSetChanged();
			}
		} else {
			// A null result, a timeout or a Volley network error selects the bad-network message;
			// any other Throwable selects the generic one.
			boolean isNetWorkError = (null == result
					|| (result instanceof TimeoutError) || (result instanceof NetworkError));
			if (refresh) {
				((MainActivityHome) context).toggleView(defaultBgView, 0,
						isNetWorkError);
			}
			ToastUtil
					.showToast(
							context,
							context.getResources().getString(
									isNetWorkError ? R.string.setting_network_bad
											: R.string.networe_error));
		}
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// When offline, a refresh shows a toast and closes the spinner without sending a request.
		if (!NetworkUtils2.isNetworkConnected(context)) {
			ToastUtil.showToast(context, R.string.setting_network_bad, true);
			refreshLayout.finishRefresh();
			return;
		}
		loadData(true, true);
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		if (!NetworkUtils2.isNetworkConnected(context)) {
			ToastUtil.showToast(context, R.string.setting_network_bad, true);
			refreshLayout.finishLoadmore();
			return;
		}
		// Load-more always bypasses the cache and keeps the current page number.
		loadData(false, false);
	}
}
