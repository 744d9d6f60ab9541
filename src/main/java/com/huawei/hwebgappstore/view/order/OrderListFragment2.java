/*
 * Shows a paged list of the logged-in user's orders and lets the user filter, refresh, page and
 * open them. initData first shows whatever orderItems already holds, then checks login and network
 * before calling fetchPartnerLevel. fetchPartnerLevel looks up partnerLevel when it is missing and
 * then calls loadOrderList, which fetches page one. The result goes through refreshAdapter, which
 * picks the visible layout and rebuilds the adapter. Pulling up calls onLoadMore, which appends
 * the next page, and onSelected reloads page one with new filters. All requests share orderItems,
 * currentPage and one requestParams map.
 */
package com.huawei.hwebgappstore.view.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.interfaces.SelectionCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderDetailFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderSearchFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.adapter.OrderListAdapter;
import com.huawei.hwebgappstore.model.core.order.OrderListModel;
import com.huawei.hwebgappstore.model.core.order.DistributorInfoModel;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint check for fragments without a no-argument constructor, since all state
 * arrives through the constructor rather than through arguments.
 */
@SuppressLint("ValidFragment")
public class OrderListFragment2 extends BaseFragment implements SelectionCallback, OrderListAdapter.OnOrderRemovedListener, CommomXListView.OnRefreshListener2 {

	private View rootView = null;
	private CommonTopBar topBar;
	private CommomXListView listView;
	private PullToRefreshLayout refreshLayout;
	private FrameLayout noDataLayout;
	private FrameLayout networkBadLayout;
	/**
	 * The list on screen: page-one loads replace it and onLoadMore appends to it.
	 */
	private ArrayList<OrderItem> orderItems = null;
	private OrderListAdapter adapter = null;
	private PresenterLauncher dataLoader;
	private Context context = null;
	/**
	 * One-based number of the last page appended; onLoadMore asks for currentPage + 1 and
	 * increments only after a non-empty page arrives, so a failed page is asked for again.
	 */
	private int currentPage = 1;
	/**
	 * A single map reused by every request; it is created in loadOrderList, and putRequestParams
	 * clears and refills it.
	 */
	private Map<String, Object> requestParams;
	private String account = "";
	private String partnerLevel;
	private int scope, submitDateFlag;
	private String searchKey;
	private List<Integer> poStatusList;
	private int orderModelId;
	private Handler handler;

	/**
	 * submitDateFlag starts at -1 and searchKey starts empty; poStatusList stays null until
	 * onSelected sets it.
	 */
	public OrderListFragment2(Activity context, OrderListParamterObj orderListParamterObj) {
		this.context = context;
		this.account = orderListParamterObj.gtAccount();
		this.partnerLevel = orderListParamterObj.gtPartnerLevel();
		this.scope = orderListParamterObj.gtScope();
		this.submitDateFlag = -1;
		this.searchKey = "";
		this.orderModelId = orderListParamterObj.gtOrderModeleId();
		orderItems = new ArrayList<OrderItem>(15);
		this.handler = new Handler();
	}

	/**
	 * A non-empty partnerLevel set here makes the next fetchPartnerLevel skip the distributor
	 * lookup.
	 */
	public void setAccountInfo(String account, String partnerLevel) {
		this.account = account;
		this.partnerLevel = partnerLevel;
	}

	@Override
	public void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.orderlist_view, null);
		initView();
		initListener();
		return rootView;
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.orderlist_topbar);
		listView = (CommomXListView) rootView.findViewById(R.id.orderlist_xlv);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
		noDataLayout = (FrameLayout) rootView.findViewById(R.id.layout_no_data);
		networkBadLayout = (FrameLayout) rootView.findViewById(R.id.layout_network_bad);
		topBar.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// Every fetch goes through dataLoader, so initData has to run before fetchPartnerLevel,
		// onLoadMore or onSelected.
		dataLoader = new PresenterLauncher(context);
		// 本地数据先出来
		if (null != orderItems) {
			// Shows the current list before any network result arrives.
			refreshAdapter(false);
		}
		int orderModelId = this.orderModelId;
		// Without a logged-in user only the no-data layout shows and no request is sent.
		if (SCTApplication.getLoginUser() == null) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			// The list stays hidden until the loadOrderList callback shows it again.
			refreshLayout.setVisibility(View.GONE);
			if (NetworkUtils2.isNetworkConnected(context)) {
				fetchPartnerLevel();
			} else {
				showNetworkError();
			}
		}
	}

	private void fetchPartnerLevel() {
		// This show is matched by the dismiss in the loadOrderList callback.
		AnalyticsTracker.getInstance().show(context);
		// A known partnerLevel goes straight to the order request and avoids an extra round trip.
		if (null != this.partnerLevel && !this.partnerLevel.isEmpty()) {
			loadOrderList();
			return;
		}

		Map<String, Object> paraMap = new HashMap<String, Object>(15);
		paraMap.put("account", this.account);
		DistributorInfoModel model = new DistributorInfoModel(context);
		model.setLoading(true);
		// Looks up partnerLevel for the account and delivers the result through the handler
		// created in the constructor.
		dataLoader.launchAsync(model, handler, new ObjectCallback() {

			@Override
			public void onResult(Object result) {
				try {
					// If the cast fails, the error is logged and partnerLevel keeps its old value;
					// the order list loads either way.
					OrderListFragment2.this.partnerLevel = (String) result;
				} catch (Exception e) {
					LogUtil2.logError(e.getMessage());
				}
				loadOrderList();
			}
		}, paraMap);
	}

	private void loadOrderList() {
		// Every full load starts again from page one with postCode 0.
		this.currentPage = 1;
		this.requestParams = new HashMap<String, Object>(15);
		putRequestParams(0, this.currentPage);
		OrderListModel orderListModel = new OrderListModel(context);
		orderListModel.setLoading(true);
		dataLoader.launchAsync(orderListModel, handler, new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				refreshLayout.setVisibility(View.VISIBLE);
				networkBadLayout.setVisibility(View.GONE);
				// A null or Throwable result counts as a network failure.
				if (null != result && !(result instanceof Throwable)) {
					try {
						// If the cast fails, orderItems keeps its previous list; setItemsCollected
						// sets the collect flag on each new item.
						orderItems = (ArrayList<OrderItem>) result;
						// 手动进行设置显示item的内容
						setItemsCollected(orderItems);
					} catch (Exception e) {
						LogUtil2.logError(e.getMessage());
					}
					refreshAdapter(false);
				} else {
					refreshAdapter(true);
				}
				AnalyticsTracker.getInstance().dismiss();
			}
		}, this.requestParams);
	}

	/**
	 * Empty list and failure shows the network error; empty list and success shows the no-data
	 * overlay over the list; a non-empty list hides that overlay.
	 */
	private void updateListState(boolean netWorkFail) {
		if (ListUtils.isEmpty(orderItems)) {
			if (netWorkFail) {
				showNetworkError();
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
				networkBadLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	private void showNetworkError() {
		refreshLayout.setVisibility(View.GONE);
		networkBadLayout.setVisibility(View.VISIBLE);
		networkBadLayout.setBackgroundResource(R.drawable.default_no_network);
		// Turns the error layout into a retry button; a tap reloads only when the network is back.
		networkBadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils2.isNetworkConnected(context)) {
					fetchPartnerLevel();
				}
			}
		});
	}

	@Override
	public void initListener() {
		refreshLayout.setOnRefreshListener(this);
		topBar.setleftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getController().popFragment();
			}
		});
		topBar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current filters to the search screen, with this fragment as the
				// callback, so the user's choice comes back through onSelected; the model id sent
				// is 0.
				OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
				orderListParamterObj.stPartnerLevel(partnerLevel);
				orderListParamterObj.setScope(scope);
				orderListParamterObj.setSubmitDateFlag(submitDateFlag);
				orderListParamterObj.stOrderModeleId(0);
				OrderSearchFragment fragment = new OrderSearchFragment(OrderListFragment2.this, orderListParamterObj,
						poStatusList);
				((MainActivityHome) context).showFragment(fragment, "OrderSearchFragment");
			}
		});
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int adapterPosition, long id) {
				OrderDetailFragment fragment = new OrderDetailFragment();
				// Adapter positions include header rows, so they are shifted to index orderItems:
				// with one header, position 3 maps to index 2.
				int position = adapterPosition - listView.getHeaderViewsCount();
				OrderItem item = orderItems.get(position);
				Bundle bundle = null;
				// A null item leaves the bundle null, so the detail screen gets no arguments.
				if (null != item) {
					bundle = new Bundle();
					bundle.putString("poId", item.getAgreementNumber());
					bundle.putString("account", account);
					bundle.putString("partnerLevel", partnerLevel);
				}
				fragment.setArguments(bundle);
				((MainActivityHome) context).showFragment(fragment, "OrderDetailFragment");
			}
		});
	}

	/**
	 * Builds a new adapter on each call instead of updating the old one, and registers this
	 * fragment through setCargoAdapter.
	 */
	private void refreshAdapter(boolean netWorkFail) {
		updateListState(netWorkFail);
		OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
		orderListParamterObj.stAccount(account);
		orderListParamterObj.stOrderModeleId(this.orderModelId);
		orderListParamterObj.stPartnerLevel(partnerLevel);
		adapter = new OrderListAdapter(context, orderItems, orderListParamterObj);
		adapter.setCargoAdapter(this);
		updateLoadMore(orderItems.size());
		listView.setAdapter(adapter);
		listView.stopRefreshing();
	}

	private void updateLoadMore(int size) {
		// Pages hold 10 items, so a shorter page is the last one: 7 items disables pull-to-load
		// and 10 enables it.
		if (size < 10) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down reloads from page one through fetchPartnerLevel; offline it only stops the
		// spinner, and the refresh time is updated in both cases.
		if (NetworkUtils2.isNetworkConnected(context)) {
			fetchPartnerLevel();
			listView.setRefreshTime(DateUtil.formatNow());
		} else {
			listView.stopRefreshing();
			listView.setRefreshTime(DateUtil.formatNow());
		}
	}

	private void putRequestParams(int code, int current) {
		// Clears the map first so no key from an earlier request is left over; code is 0 for
		// page-one loads and 2 for load-more.
		requestParams.clear();
		requestParams.put("postCode", code);
		requestParams.put("account",
				SCTApplication.getLoginUser() != null ? SCTApplication.getLoginUser().getValueSTR2() : "");
		requestParams.put("language", SCTApplication.getLanguageIndex());
		requestParams.put("pageSize", 10);
		requestParams.put("curentPage", current);
		requestParams.put("scope", scope);
		requestParams.put("submitDateFlag", submitDateFlag);
		requestParams.put("poStatus", poStatusList);
		requestParams.put("key", searchKey);
	}

	@Override
	public void performResume() {
		super.performResume();
	}

	@Override
	public void performPause() {
		super.performPause();
	}

	@Override
	public void onLoadMore(CommomXListView.OnRefreshListener2 onRefreshListener2) {
		// Offline, or on a Throwable, null or empty result, loadmoreFinish(1) ends the pull;
		// loadmoreFinish(0) marks a page that was appended.
		if (NetworkUtils2.isNetworkConnected(context)) {
			putRequestParams(2, currentPage + 1);
			dataLoader.launch(new OrderListModel(context), new ObjectCallback() {

				@Override
				public void onResult(Object result) {
					if (result instanceof Throwable) {
						refreshLayout.loadmoreFinish(1);
						return;
					}
					ArrayList<OrderItem> items = null;
					try {
						items = (ArrayList<OrderItem>) result;
						// 手动进行设置显示item的内容
						setItemsCollected(items);
					} catch (Exception e) {
						LogUtil2.logError(e.getMessage());
					}
					if (null == items) {
						refreshLayout.loadmoreFinish(1);
					} else {
						if (0 == items.size()) {
							refreshLayout.loadmoreFinish(1);
							// An empty page means no more data, so further pulls are disabled.
							listView.setPullLoadEnable(false);
						} else {
							orderItems.addAll(items);
							adapter.replaceOrders(orderItems);
							// Uses the size of the new page, not the total: a full page of 10
							// keeps load-more on, and 4 items turns it off.
							updateLoadMore(items.size());
							currentPage = currentPage + 1;
							refreshLayout.loadmoreFinish(0);
						}
					}
				}
			}, this.requestParams);
		} else {
			refreshLayout.loadmoreFinish(1);
		}
	}

	@Override
	public void onSelected(int scope, int submitDateFlag, List<Integer> poStatusList, String searchKey) {
		// Stores the chosen filters so that later load-more requests keep them, and starts again
		// from page one.
		this.scope = scope;
		this.submitDateFlag = submitDateFlag;
		this.poStatusList = poStatusList;
		this.searchKey = searchKey;
		this.currentPage = 1;
		putRequestParams(0, currentPage);
		dataLoader.launch(new OrderListModel(context), new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				ArrayList<OrderItem> items = new ArrayList<OrderItem>(15);
				OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
				orderListParamterObj.stAccount(account);
				orderListParamterObj.stOrderModeleId(orderModelId);
				orderListParamterObj.stPartnerLevel(partnerLevel);
				// Installs an empty adapter before looking at the result, so the old rows vanish
				// at once; an empty result leaves that empty adapter in place.
				adapter = new OrderListAdapter(context, items, orderListParamterObj);
				updateLoadMore(items.size());
				listView.setAdapter(adapter);
				if (null == result || result instanceof Throwable) {
					refreshAdapter(true);
					return;
				}
				try {
					// If the cast fails, orderItems keeps its previous list.
					orderItems = (ArrayList<OrderItem>) result;
				} catch (Exception e) {
					LogUtil2.logError(e.getMessage());
				}
				if (!ListUtils.isEmpty(orderItems)) {
					refreshAdapter(false);
				}
			}
		}, requestParams);
	}

	// 手动进行设置显示item的内容
	private void setItemsCollected(ArrayList<OrderItem> items) {
		// Sets the collect flag to 1 on each item, changing the list in place before it is shown.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).stIsCollect(1);
		}
	}

	@Override
	public void onListEmpty() {
		// Called when the list has become empty; runs the same reload as a refresh, starting from
		// page one.
		fetchPartnerLevel();
	}

}
