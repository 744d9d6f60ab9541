/*
 * Shows the detail screen for one purchase order, keyed by the contract number passed in the
 * fragment arguments. initData starts fetchOrderInfo. On a data response, handleOrderResponse
 * fills the header from the first order, then queryShipmentBatches fetches shipment batches and
 * merges them into that order's detail list before setupPages builds the ViewPager pages. Two tabs
 * map to pages 0 and 1 through switchTab, and the page-change listener keeps them in step. The
 * page builders share pageViews, currentOrderInfo and statusValues, and the item binders share
 * currentStatusType and currentBatchGather.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.DateUtils;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.adapter.SimpleViewPagerAdapter;
import com.huawei.echannel.utils.request.ActivityCallback;
import com.huawei.echannel.utils.request.RequestTask;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderDetailInfo;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.core.order.DateChecker;
import com.huawei.hwebgappstore.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstore.model.entity.OrderDetailBaseInfo;
import com.huawei.hwebgappstore.model.entity.OrderDetailFinanceInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener,
		ResponseCallback {
	/**
	 * Orders parsed from the first response. Element 0 supplies the header fields and receives the
	 * merged shipment batches.
	 */
	private List<OrderDetailInfo> orderDetailInfos;
	private CommonTopBar topBar;
	private TextView poNameTv;
	private TextView poNumberContentTv;
	private TextView quotePoContentTv;
	private TextView signDateContentTv;
	private TextView quoteNoContentTv;
	private TextView completedShipmentContentTv;
	private TextView productLineNameContentTv;
	private TextView customerNameContentTv;
	private ImageView noNetBg;
	private ViewPager detailViewPager;
	private FrameLayout dataLayout;
	private FrameLayout hasDataLayout;
	/**
	 * Pages handed to the ViewPager adapter. The add* builders fill it, and the left tab selects
	 * index 0 while the right tab selects index 1.
	 */
	private List<View> pageViews;
	private TextView lay_left_text;
	private TextView lay_left_red;
	private TextView lay_right_text;
	private TextView lay_right_red;
	private LinearLayout lay_left;
	private LinearLayout lay_right;
	private TextView signDateLabelTv;
	private SimpleViewPagerAdapter pagerAdapter;
	private OrderDetailBaseInfo baseInfo = new OrderDetailBaseInfo();
	private OrderDetailFinanceInfo financeInfo = new OrderDetailFinanceInfo();
	/**
	 * Starts as an empty object, so setupPages can still read status names if the order list it
	 * receives is empty.
	 */
	private OrderDetailInfo currentOrderInfo = new OrderDetailInfo();
	private String naFlag = "N";
	private View rootView;
	/**
	 * Taken from the "poId" argument. It is sent as hwContractNo and P_CONTRACT_NUM and passed on
	 * to the finance detail screen.
	 */
	private String poContractNo;
	/**
	 * Holds the payment status name at index 0 and the invoice status name at index 1. These
	 * indexes line up with the two finance items built in addFinancePage.
	 */
	private String[] statusValues = new String[2];
	private String[] batchTrackNames = null;
	/**
	 * Chosen in initData: the exception icon map when partnerLevel is "Reseller", the status icon
	 * map otherwise.
	 */
	private Map<String, Integer> stateCodeMap;
	private List<BatchOrGatherEntity> batchOrGatherList = null;
	private MyLoadingView loadingView;
	private String account = "";
	private String partnerLevel = "";

	private boolean baseInfoLoaded = false;
	private boolean financeInfoLoaded = false;
	private boolean batchInfoLoaded = false;
	private boolean gatherInfoLoaded = false;
	private boolean showBaseInfo = true;
	private boolean showFinanceInfo = true;
	/**
	 * Set when initData finds no connection or when onError2 runs. While it is true, initData
	 * shows the no-network image instead of the data.
	 */
	private boolean networkUnavailable = false;
	private boolean networkBad = false;
	private boolean batchLoading = false;
	private boolean gatherLoading = false;
	/**
	 * The activity from onAttach. It is cast to MainActivityHome throughout, so this fragment must
	 * be hosted by that activity.
	 */
	private Context mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		parseArguments();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent and then wrapped by attachToSwipeBack, which supplies the view
		// actually returned.
		rootView = inflater.inflate(R.layout.order_detail_fragment, null);
		return attachToSwipeBack(rootView);
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) rootView
				.findViewById(R.id.order_detail_topbar);
		poNameTv = (TextView) rootView.findViewById(R.id.po_name_tv);
		poNumberContentTv = (TextView) rootView
				.findViewById(R.id.po_number_content_tv);
		quotePoContentTv = (TextView) rootView
				.findViewById(R.id.quote_po_content_tv);
		signDateLabelTv = (TextView) rootView.findViewById(R.id.sign_date_tv);
		signDateContentTv = (TextView) rootView
				.findViewById(R.id.sign_date_content_tv);
		quoteNoContentTv = (TextView) rootView
				.findViewById(R.id.quote_no_content_tv);
		completedShipmentContentTv = (TextView) rootView
				.findViewById(R.id.completed_shipment_content_tv);
		productLineNameContentTv = (TextView) rootView
				.findViewById(R.id.product_line_name_content_tv);
		customerNameContentTv = (TextView) rootView
				.findViewById(R.id.customer_name_content_tv);

		noNetBg = (ImageView) rootView.findViewById(R.id.no_net_bg);
		dataLayout = (FrameLayout) rootView.findViewById(R.id.data_layout);

		hasDataLayout=(FrameLayout) rootView.findViewById(R.id.order_detail_fragment_hasdata_layout);
		loadingView=(MyLoadingView) rootView.findViewById(R.id.order_detail_fragment_loading_layout);

		pageViews = new ArrayList<View>(15);
		lay_left = (LinearLayout) rootView.findViewById(R.id.lay_left);
		lay_left_text = (TextView) rootView.findViewById(R.id.lay_left_text);
		lay_left_red = (TextView) rootView.findViewById(R.id.lay_left_red);
		lay_right = (LinearLayout) rootView.findViewById(R.id.lay_right);
		lay_right_text = (TextView) rootView.findViewById(R.id.lay_right_text);
		lay_right_red = (TextView) rootView.findViewById(R.id.lay_right_red);
		detailViewPager = (ViewPager) rootView.findViewById(R.id.lay_detail_list);
		lay_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchTab(0);
			}
		});
		lay_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchTab(1);
			}
		});
	}

	/**
	 * Toggles between the loading view and the data layout, so exactly one of the two is visible
	 * at a time.
	 */
	private void setLoadingVisible(boolean isVisible){
		if (isVisible) {
			hasDataLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}else {
			hasDataLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}
	@Override
	public void initData() {
		fetchOrderInfo();
		if ("Reseller".equals(partnerLevel)) {
			stateCodeMap = OrderStatusHelper.getInstance(mActivity.getApplicationContext()).getExceptionIconMap();
		} else {
			stateCodeMap =  OrderStatusHelper.getInstance(mActivity.getApplicationContext()).getStatusIconMap();
		}
		batchTrackNames = mActivity.getResources().getStringArray(
				R.array.batch_track_name);
		setupTopBar();
		// Without a connection, both flags become true, the data layout is hidden and the
		// no-network image is shown. With a connection, networkBad is reset to false.
		if (!NetworkUtils2.isNetworkConnected(mActivity)) {
			networkUnavailable = true;
			networkBad = true;
			dataLayout.setVisibility(View.GONE);
			noNetBg.setVisibility(View.VISIBLE);
			((MainActivityHome)mActivity).toggleView(noNetBg, 0, true);
		} else {
			networkBad = false;
		}
		// Repeats the no-network display whenever networkUnavailable is true. networkBad goes to
		// toggleView, and it is false when a connection exists right now.
		if (networkUnavailable) {
			noNetBg.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			((MainActivityHome)mActivity).toggleView(noNetBg, 0, networkBad);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void initListener() {
		topBar.setleftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportActivity().goBack();
			}
		});
		// Tapping the no-network image is handled by onClick, which retries the fetch.
		noNetBg.setOnClickListener(this);
	}

	private void parseArguments() {
		// Only keys that are present are read, so a missing key keeps the field's default: null
		// for poContractNo, "" for the other two.
		Bundle bundle = getArguments();
		if (null != bundle) {
			if (bundle.containsKey("poId")) {
				poContractNo = bundle.getString("poId");
			}
			if (bundle.containsKey("account")) {
				account = bundle.getString("account");
			}
			if (bundle.containsKey("partnerLevel")) {
				partnerLevel = bundle.getString("partnerLevel");
			}
		}
	}

	private void fetchOrderInfo() {
		// Shows loading and registers a NetworkRequest with the host via handleMessage, with its
		// own loading display turned off. It then sends a CallbackRequest to
		// businessVisibleServer. Failure goes to showError. Success hides loading and passes the
		// text to handleOrderResponse.
		setLoadingVisible(true);
		final Map<String, String> params = new HashMap<String, String>(15);
		requestTask = new NetworkRequest("orderInfo/findOrderInfo", this,
				mActivity, 0);
		requestTask.setLoadingEnabled(false);
		((MainActivityHome) mActivity).handleMessage(requestTask);
		CallbackRequest callbackRequest = new CallbackRequest(mActivity) {

			@Override
			protected Map<String, Object> buildParams() {
				// The service head selects findOrderDetail and uses "en" when the language index
				// is 1, otherwise "zh".
				Map<String, String> head= RequestUtils.buildServiceParams("lepusContractService", "findOrderDetail", SCTApplication.getLanguageIndex() == 1 ? "en" : "zh");
				Map<String, String> body = new HashMap<String, String>();
				body.put("hwContractNo", poContractNo);
				// Only the "msg" entry of the built request is kept. It replaces "msg" in the base
				// parameters returned by super.buildParams.
				String requestStr = RequestUtils.buildRequest(head,body).get("msg");
				Map<String, Object> data = super.buildParams();
				data.put("msg", requestStr);
				return data;
			}

			@Override
			protected String getUrl() {
				return "services/contract/businessVisibleServer";
			}
		};
		callbackRequest.setCallback(new com.huawei.echannel.utils.login.ResponseCallback() {
			@Override
			public void onFailure(String error) {
				showError(error);
			}

			@Override
			public void onSuccess(String text) {
				setLoadingVisible(false);
				handleOrderResponse(text);
			}
		});
		callbackRequest.setRequestMode(547);
		callbackRequest.setLoadingDialog(new DialogFactory.LoadingDialog(mActivity));
		callbackRequest.execute();
	}

	/**
	 * Hides the data and shows the no-network image for any error. Only the error text
	 * "NetworkUnAvailable" also shows the network error message and passes true to toggleView;
	 * other errors pass false. Loading is hidden last.
	 */
	private void showError(String error) {
		dataLayout.setVisibility(View.GONE);
		noNetBg.setVisibility(View.VISIBLE);
		if("NetworkUnAvailable".equals(error)){
			AppLogger.show(mActivity,R.string.networe_error);
			((MainActivityHome) mActivity).toggleView(noNetBg, 0, true);
		}else{
			((MainActivityHome) mActivity).toggleView(noNetBg, 0, false);
		}

		setLoadingVisible(false);
	}

	private void handleOrderResponse(String text) {
		// The data branch runs only when DateChecker.isFailure returns true. In that case the
		// no-network image is hidden and result.resultMsg is parsed as a list of OrderDetailInfo.
		// A malformed body, a missing key or a wrong cast is logged and dropped. Loading is
		// already hidden by onSuccess, so the screen then shows an empty data layout.
		try {
			JSONObject jsonObject = new JSONObject(text);
			try {
				if (DateChecker.isFailure(jsonObject)) {
					noNetBg.setVisibility(View.GONE);
					dataLayout.setVisibility(View.VISIBLE);
					((MainActivityHome) mActivity).toggleView(noNetBg, 1, false);
					JSONObject resultBody = (JSONObject) jsonObject.get("result");
					JSONArray array = (JSONArray) resultBody.get("resultMsg");
					orderDetailInfos = JsonUtils.parseList(
							array.toString(), OrderDetailInfo.class);
					// bindOrderInfo reads element 0, so an empty resultMsg array throws here. The
					// catch then skips the batch query and no pages are built.
					bindOrderInfo();
					queryShipmentBatches(orderDetailInfos);
					
				}
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	@Override
	public void onError2(Throwable e, int tag) {
		setLoadingVisible(false);
		dismissProgress();
		networkUnavailable = true;
	}

	@Override
	public void onSuccess2(JSONObject jsonObject, int tag) {

	}

	private void dismissProgress() {
		AnalyticsTracker.getInstance().dismiss();
	}

	private void setupTopBar() {
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		// The back text shown beside the back arrow is supplied by the host activity.
		int backId=((MainActivityHome)getFragmentActivity()).getBackTextId();
		topBar.setLeftBackText(backId);
		topBar.setCenterTextView(R.string.order_list);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivityHome) getFragmentActivity()).handleMessage(null);
	}

	@Override
	public void onClick(View v) {
		// A retry happens only when a connection exists; otherwise the tap does nothing.
		if (v.getId() == R.id.no_net_bg) {
			if (NetworkUtils2.isNetworkConnected(mActivity)) {
				dataLayout.setVisibility(View.GONE);
				fetchOrderInfo();
			}

		}
	}

	private void switchTab(int index) {
		// Moves the pager, then turns the selected tab's text red and shows its indicator while
		// greying the other tab. Any index other than 0 or 1 only moves the pager.
		detailViewPager.setCurrentItem(index);
		if (index == 0) {
			lay_right_text
					.setTextColor(mActivity.getResources().getColor(
							R.color.settings_text));
			lay_right_red.setVisibility(View.INVISIBLE);
			lay_left_text.setTextColor(mActivity.getResources().getColor(
					R.color.order_line_red));
			lay_left_red.setVisibility(View.VISIBLE);

		} else if (index == 1) {
			lay_left_text
					.setTextColor(mActivity.getResources().getColor(
							R.color.settings_text));
			lay_right_text.setTextColor(mActivity.getResources().getColor(
					R.color.order_line_red));
			lay_left_red.setVisibility(View.INVISIBLE);
			lay_right_red.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Collects the batches returned by queryShipmentBatches that have a non-empty batch number.
	 * onFinish copies them into the first order's detail list.
	 */
	List<OrderDetailInfo> shipmentBatchInfos = new ArrayList<OrderDetailInfo>(15);
	private void queryShipmentBatches(final List<OrderDetailInfo> orders){
		// Requests the first page only, with page size 20, type "1" and empty batch filters, for
		// the current contract number.
		Map<String, String> head = new HashMap<String, String>(15);
		head.put("P_CONTRACT_NUM", poContractNo);
		head.put("P_BATCH_NO", "");
		head.put("P_SHIPMENT_BATCH","");
		head.put("P_PAGE_NUM", "20");
		head.put("P_TYPE", "1");
		head.put("P_PAGE_CUR", "1");

		Map<String, Object> data = RequestUtils.buildHanaOrderRequest(head, "getShipmentBatchApp");
		String serviceId = "services/customer/getCustomerScmServer";


		// The request uses mode 2 and encryption, and the response is parsed into OrderDetailInfo
		// items.
		new RequestTask.Builder(mActivity, serviceId, OrderDetailInfo.class)
				.setMode(2)
				.setParams(data)
				.setEncrypted(true)
				.setCallback(new ActivityCallback<List<OrderDetailInfo>>(mActivity, 0) {
							@Override
							public boolean onSuccess(List<OrderDetailInfo>result) {
								try {
									for (OrderDetailInfo shipmentBatchInfo : result) {
										// Entries without a batch number are dropped. Any
										// exception while filtering is logged, and the callback
										// still reports success.
										if (!TextUtils.isEmpty(shipmentBatchInfo.getBatchNo())) {
											shipmentBatchInfos.add(shipmentBatchInfo);
										}
									}
								} catch (Exception e) {
									LogUtil2.logError(e.getMessage());
								}
								return true;
							}

							@Override
							public void onFinish() {
								super.onFinish();
								List<OrderDetailInfo> shipmentInfos = new ArrayList<OrderDetailInfo>();
								// The shared shipment list of the first order is reused rather
								// than copied, so clearing it and adding the filtered batches
								// changes the list that addGeneralPage later reads from the same
								// order. An order without a shipment list gets the fresh one.
								// This call assumes orders has at least one element.
								if (orders.get(0).getDetailList() != null) {
									shipmentInfos = orders.get(0).getDetailList();
								}
								orders.get(0).setDetailList(shipmentInfos);
								// When no batches were kept, the detail list stays as it was. For
								// example, an order holding 3 detail rows and 2 returned batches
								// ends up with exactly those 2 batches.
								if (!ListUtils.isEmpty(shipmentBatchInfos)) {
									shipmentInfos.clear();
									shipmentInfos.addAll(shipmentBatchInfos);
								}
								// Pages are built here, only after the batch merge, so
								// addGeneralPage sees the merged list.
								setupPages(orders);
							}
						}).build().execute();
	}
	
	private void setupPages(List<OrderDetailInfo> orders) {
		// Uses the first order as the current one and records its payment and invoice status names
		// for the finance page. Channel type 0 builds pages from the PO status; other channels
		// build progress or list pages from the arrival batch count. The adapter is created only
		// after pageViews is filled.
		if (orders.size() > 0) {
			currentOrderInfo = orders.get(0);
		}
		statusValues = new String[]{currentOrderInfo.getPaymentStatusName(), currentOrderInfo.getInvoiceStatusName()};

		if(ChannelUtils.getChannelType()==0){
			// Both branches make the same call.
			if (ChannelUtils.isUniPortal()) {
				addPagesForStatus(currentOrderInfo);
			} else {
				addPagesForStatus(currentOrderInfo);
			}
		}else {
			// A count of "3", or a null count, passes null and lists every order. Only the text
			// "0" passes "0", which shows the publish and submit progress page instead.
			if(!"0".equals(currentOrderInfo.getArrivalBatchesCount())){
				addTitlePages(orders,null, currentOrderInfo);
			}else {
				addTitlePages(orders,"0", currentOrderInfo);
			}
		}


		pagerAdapter = new SimpleViewPagerAdapter(pageViews);
		detailViewPager.setAdapter(pagerAdapter);
		// Swiping between pages updates the tab highlight through switchTab.
		detailViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				switchTab(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@SuppressLint("InflateParams")
	private void addPagesForStatus(OrderDetailInfo info) {
		detailViewPager.removeAllViews();
		if ("110".equals(info.getPoStatus())) {//取消状态
			lay_left_text.setTextColor(mActivity.getResources().getColor(R.color.top_gray));
			lay_left_red.setVisibility(View.INVISIBLE);
			lay_left.setVisibility(View.VISIBLE);
			lay_left.setEnabled(false);
			if (ChannelUtils.isUniPortal()) {
				lay_right.setVisibility(View.VISIBLE);
				lay_right_red.setVisibility(View.INVISIBLE);
				lay_right.setEnabled(false);
				lay_right_text.setTextColor(mActivity.getResources().getColor(R.color.top_gray));
			}
			LinearLayout  detailList = new LinearLayout(mActivity);
			detailList.setOrientation(LinearLayout.HORIZONTAL);
			detailList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					 ViewGroup.LayoutParams.WRAP_CONTENT));
			detailList.setBackgroundColor(mActivity.getResources().getColor(R.color.line));
			TextView textView = new TextView(mActivity);
			// The left padding is 30 pixels. The height is 50 dp converted to pixels for the
			// device density.
			textView.setPadding(30, 0, 0, 0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			textView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
			textView.setText(mActivity.getResources().getString(R.string.order_detail_quash));
			int width=DensityUtils.dpToPx(mActivity,50.0F);
			textView.setHeight(width);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			 ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setTextColor(mActivity.getResources().getColor(R.color.red));
			detailList.addView(textView);
			pageViews.add(detailList);
		} else if ("120".equals(info.getPoStatus())) {
			addBatchPage(info);
		} else {
			addGeneralPage(info);
		}
	}

	@SuppressLint("InflateParams")
	private void addBatchPage(OrderDetailInfo info) {
		lay_left.setVisibility(View.VISIBLE);
		lay_left.setEnabled(false);

		View cargoBathListViewTitle = LayoutInflater.from(mActivity).inflate(
				R.layout.cargobath_listview_title_general_item, null);

		// A vision of 0 equals View.VISIBLE, so the bottom layout of the progress item is shown.
		bindGeneralItem(cargoBathListViewTitle, info,0);
		pageViews.add(cargoBathListViewTitle);

		lay_right.setVisibility(View.VISIBLE);
		lay_left.setEnabled(true);
		lay_right.setEnabled(true);
		addFinancePage();
	}

	private void addGeneralPage(OrderDetailInfo info) {
		// Builds the list page from the first order's detail list, which onFinish has filled with
		// the filtered batches, and then adds the finance page. Because addOrderDetailPages
		// inserts at index 0 when pageViews is not empty, the list page stays ahead of any page
		// already present.
		LogUtil2.logInfo("LOG");
		lay_left.setVisibility(View.VISIBLE);
		lay_left.setEnabled(false);
		addOrderDetailPages(info.getDetailList());
		lay_right.setVisibility(View.VISIBLE);
		lay_left.setEnabled(true);
		lay_right.setEnabled(true);
		addFinancePage();
	}

	@SuppressLint("InflateParams")
	private void addTitlePages(List<OrderDetailInfo> orders, String arrivalBatchesCount, OrderDetailInfo info) {
		detailViewPager.removeAllViews();
		lay_left_text.setTextColor(mActivity.getResources().getColor(R.color.top_gray));
		lay_left_red.setVisibility(View.VISIBLE);
		lay_left_text.setVisibility(View.VISIBLE);
		lay_left.setVisibility(View.VISIBLE);
		lay_right.setVisibility(View.INVISIBLE);
		lay_right.setEnabled(false);
		lay_left.setEnabled(false);

		if ("0".equals(arrivalBatchesCount)) {
			View listitem = LayoutInflater.from(mActivity).inflate(
					R.layout.cargobath_listview_title_item, null);
			RelativeLayout ly=(RelativeLayout) listitem.findViewById(R.id.list_botom_layout);
			TextView publihTime=(TextView) listitem.findViewById(R.id.ofcb_txt_publishtime);
			TextView orderTime=(TextView) listitem.findViewById(R.id.ofcb_txt_ordertime);
			ImageView publihTimeImage = (ImageView) listitem.findViewById(R.id.ofcb_img_publish);
			ImageView orderTimeImage = (ImageView) listitem.findViewById(R.id.ofcb_img_order);
			// The converted dates are used only to test for emptiness; the raw publish and submit
			// dates are what get displayed.
			String first=DateUtils.convertDate(info.getPublishDate(),"MM/dd/yyyy","yyyy-MM-dd");
			String second=DateUtils.convertDate(info.getSubmitDate(),"MM/dd/yyyy","yyyy-MM-dd");
			LogUtil2.logInfo("Log");
			publihTime.setText(info.getPublishDate());
			orderTime.setText(info.getSubmitDate());
			// For statuses other than "120" and "70", the icons follow the dates. A submit date
			// highlights both icons; only a publish date highlights the first; no dates highlight
			// neither. For example, a publish date with an empty submit date lights only the
			// publish icon.
			if(!"120".equals(info.getPoStatus())&&!"70".equals(info.getPoStatus())){
				if(!TextUtils.isEmpty(second)){
					publihTimeImage.setImageResource(R.drawable.flowiconhove);
					orderTimeImage.setImageResource(R.drawable.flowiconhove);
				}else if (!TextUtils.isEmpty(first)){
					publihTimeImage.setImageResource(R.drawable.flowiconhove);
					LogUtil2.logInfo("Log");
					orderTimeImage.setImageResource(R.drawable.flowicon);
				}else {
					publihTimeImage.setImageResource(R.drawable.flowicon);
					orderTimeImage.setImageResource(R.drawable.flowicon);
				}
				pageViews.add(listitem);
				LogUtil2.logInfo("Log");
			}else {
				// Statuses "120" and "70" highlight both icons and also reveal the bottom layout.
				orderTimeImage.setImageResource(R.drawable.flowiconhove);
				publihTimeImage.setImageResource(R.drawable.flowiconhove);
				ly.setVisibility(View.VISIBLE);
				LogUtil2.logInfo("Log");
				pageViews.add(listitem);
			}
		} else {
			addOrderDetailPages(orders);
		}
	}

	@SuppressLint("InflateParams")
	private void addFinancePage() {
		LogUtil2.logInfo("Log");
		LinearLayout financeListViews = new LinearLayout(mActivity);
		financeListViews.setOrientation(LinearLayout.VERTICAL);
		financeListViews.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		financeListViews.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String text_payStateStr = mActivity.getResources().getString(R.string.order_detail_txt_paystate);
		String text_receiptStateStr = mActivity.getResources().getString(R.string.order_detail_txt_receiptstate);
		String[] finance_txtStateArray = {text_payStateStr, text_receiptStateStr};
		int[] finance_imgStateArray = {R.drawable.order_pay, R.drawable.order_kaipiao};

		for (int i = 0; i < 2; i++) {
			View financeItem = LayoutInflater.from(mActivity).inflate(
					R.layout.order_detail_finance_item, null);
			ImageView finance_statusImg = (ImageView) financeItem
					.findViewById(R.id.order_detail_finance_item_postatus);
			TextView finance_statusTxt = (TextView) financeItem
					.findViewById(R.id.order_detail_finance_item_status);
			TextView finance_valueTxt = (TextView) financeItem
					.findViewById(R.id.order_detail_finance_item_content);
			ImageView cargobatchImg = (ImageView) financeItem.findViewById(R.id.cargobatch_img);
			cargobatchImg.setVisibility(View.VISIBLE);

			// The arrow is hidden when the isuniportal preference is true, agency_level is "0" and
			// the country is not China (compared case-insensitively). The item still keeps its
			// click listener.
			if (Boolean.parseBoolean(PreferencesUtils.getString("isuniportal", "false") )&&
					"0".equals(PreferencesUtils.getString("agency_level", "0")) &&
					!"China".equalsIgnoreCase(PreferencesUtils.getStringOrEmpty("GeographyCountry"))) {
				cargobatchImg.setVisibility(View.INVISIBLE);
			}

			finance_statusImg.setImageResource(finance_imgStateArray[i]);
			finance_statusTxt.setText(finance_txtStateArray[i]);
			finance_valueTxt.setText(statusValues[i]);
			financeItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFinanceDetail();
				}
			});
			financeListViews.addView(financeItem);
		}
		pageViews.add(financeListViews);
	}

	private void openFinanceDetail() {
		// Reads the "is_China" configuration value asynchronously with "true" as the fallback. The
		// decision to open the screen is made inside the callback.
		ConfigLoader.readStringAsync(
                new Callback() {
                    @Override
                    public void onFailure(int code, String message) {
                    }
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((String) result);
                    }

                    public void handleResult(String configValue) {
                    	// configValue is the "is_China" config value, with "true" as its fallback.
                    	// When it is true, agency level is "0" and the country is not China, the
                    	// tap does nothing. If the config lookup fails, onFailure does nothing and
                    	// no screen opens.
                    	if (Boolean.valueOf(configValue)&& "0".equals(PreferencesUtils.getString("agency_level", "0")) && !"China".equalsIgnoreCase(PreferencesUtils.getStringOrEmpty("GeographyCountry"))) {
							return;
						}
                        // When the user_iswx_login preference is true, a no-permission message is
                        // shown instead of opening FinanceDetailFragment.
                        if(Boolean.parseBoolean(PreferencesUtils.getString("user_iswx_login", "false"))){
                                AppLogger.show(mActivity,getString(R.string.account_without_permission));
						}else {
                        	FinanceDetailFragment financeDetailFragment = new FinanceDetailFragment();
                        	Bundle args = new Bundle();
                        	args.putString("hwContractNo", poContractNo);
							financeDetailFragment.setArguments(args);
                        	((MainActivityHome) mActivity).showFragment(financeDetailFragment, "OrderFulfillmentFragment");

						}

                    }
                }, "is_China"
				, "true");

	}


	@SuppressLint("InflateParams")
	private void addOrderDetailPages(List<OrderDetailInfo> orders) {
		ScrollView mScrollView = new ScrollView(mActivity);
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mScrollView.setFillViewport(true);

		LinearLayout  detailList = new LinearLayout(mActivity);
		detailList.setOrientation(LinearLayout.VERTICAL);
		detailList.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		if (null == orders || orders.isEmpty()) {
			lay_left.setVisibility(View.VISIBLE);
			lay_right.setVisibility(View.VISIBLE);
			View genralItem = LayoutInflater.from(mActivity).inflate(
					R.layout.cargobath_listview_title_general_item, null);
			// A vision of 8 equals View.GONE, which hides the bottom layout.
			bindGeneralItem(genralItem, currentOrderInfo,8);
			pageViews.add(genralItem);
			return;
		}
		// With a single order the list fills the page height. With several orders it uses the
		// default layout parameters.
		if (orders.size() == 1) {
			detailList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					 ViewGroup.LayoutParams.MATCH_PARENT));
		}
		for (int j = 0; j < orders.size(); j++) {
			final OrderDetailInfo info = orders.get(j);
			View listitem = LayoutInflater.from(mActivity).inflate(
					R.layout.order_detail_item, null);
			
			TextView itemBtn = (TextView) listitem
					.findViewById(R.id.order_detail_item_btn);
			TextView count_order_info_tag = (TextView) listitem
					.findViewById(R.id.order_order_buhuo);
			TextView itemBatchNo = (TextView) listitem
					.findViewById(R.id.order_detail_item_batchNo);
			TextView itemBatchStatus = (TextView) listitem
					.findViewById(R.id.order_detail_item_batchStatus);
			if ("Y".equals(info.getMakeupFlag())) {
				count_order_info_tag.setVisibility(View.VISIBLE);
			} else {
				count_order_info_tag.setVisibility(View.GONE);
			}
			// The shared scratch fields are reset before each item, so an item without a type is
			// labelled as "要货批" rather than inheriting the previous item's type.
			currentStatusType = "要货批";
			currentBatchGather = "";
			String batchStatus = bindItemText(info, itemBatchNo,
					itemBatchStatus);
			// bindStatusText sets text and colour from a configuration callback, and setStatusText
			// then sets the mapped text directly. Which text remains depends on when that callback
			// runs.
			bindStatusText(info, itemBatchStatus, batchStatus);
			setStatusText(itemBatchStatus, batchStatus);
			bindItemClick(detailList, info, listitem, itemBtn);
		}
		mScrollView.addView(detailList);
		if (pageViews != null && pageViews.isEmpty()) {
			pageViews.add(mScrollView);
		} else {
			pageViews.add(0, mScrollView);
		}
	}

	/**
	 * Scratch state for the item being bound. bindItemText writes these fields and getTypeLabel
	 * reads them.
	 */
	String currentStatusType = "";
	String currentBatchGather = "";

	private String bindItemText(OrderDetailInfo info, TextView itemBatchNo,
								TextView itemBatchStatus) {
		// Picks the item's number text and status colour, and returns the status name or "" when
		// it is null. In Chinese, an item of type "发货单" shows the gather string alone when it is
		// 20 or more characters, or with the type label appended when shorter. Other languages
		// format the gather string or batch number with cargo_batch_title.
		String batchStatus = "";
		if (null != info.getType()) {
			currentStatusType = info.getType();
		}
		currentBatchGather = info.getShipmentBatchGather();
		if (null != info.getBatchStatusName()) {
			batchStatus = info.getBatchStatusName();
		}
		String typeLabel = getTypeLabel();
		String language=ApiConfig.ApiParams.getLanguage();
		Log.e("dev","语言"+language);
		if ("zh".equals(language)) {
			if ("发货单".equals(currentStatusType)) {
				// For example, a 22-character gather string is shown as is, while a 10-character
				// one gets the label appended.
				if(20<=currentBatchGather.length()){
					itemBatchNo.setText(currentBatchGather);
				}else {
					itemBatchNo.setText(currentBatchGather + typeLabel);
				}
			}else {
				itemBatchNo.setText(info.getBatchNo() + typeLabel);
			}
		}else {
			if ("发货单".equals(currentStatusType)) {
				if(20<=currentBatchGather.length()){
					itemBatchNo.setText(currentBatchGather);
				}else {
					itemBatchNo.setText(mActivity.getResources().getString(R.string.cargo_batch_title, currentBatchGather));
				}
			}else {
				itemBatchNo.setText(mActivity.getResources().getString(R.string.cargo_batch_title, info.getBatchNo()));
			}
		}

		// Only the status name "到货签收" turns orange; every other status, including "", is green.
		if ("到货签收".equals(batchStatus)) {
			itemBatchStatus.setTextColor(mActivity.getResources().getColor(R.color.order_status_orange));
		} else {
			itemBatchStatus.setTextColor(mActivity.getResources().getColor(R.color.order_status_green));
		}
		return batchStatus;
	}

	@NonNull
	private String getTypeLabel() {
		String typeLabel;
		switch (currentStatusType) {
			case "要货批":
				typeLabel = "要货批次";
				break;
			case "发货批":
				typeLabel = "发货批次";
				break;
			case "发货单":
				typeLabel = "发货单";
				break;
			default:
				typeLabel = "" + currentStatusType;
				break;
		}
		return typeLabel;
	}

	private void setStatusText(TextView itemBatchStatus, String batchStatus) {
		// Maps four known status names to the order_state_30 to order_state_60 strings. Any other
		// name sets the text to "".
		String statusText = "";
		switch (batchStatus) {
			case "备货开始":
				statusText = mActivity.getResources().getString(R.string.order_state_30);
				LogUtil2.logInfo("LOG");
				break;
			case "备货完成":
				statusText = mActivity.getResources().getString(R.string.order_state_40);
				break;
			case "华为发货":
				statusText = mActivity.getResources().getString(R.string.order_state_50);
				break;
			case "到货签收":
				statusText = mActivity.getResources().getString(R.string.order_state_60);
				break;
			default:
				break;
		}
		itemBatchStatus.setText(statusText);
	}

	private void bindStatusText(final OrderDetailInfo info, final TextView itemBatchStatus, final String batchStatus) {
        // Reads agency_level asynchronously with "0" as the fallback. At level 0 the raw status
        // name is shown, in orange only for batch status "100". Other levels use
        // OrderResponseChecker's text, in orange only for status "60". A non-numeric value makes
        // parseInt throw inside the callback, and a failed lookup changes nothing.
        ConfigLoader.readStringAsync(
                new Callback() {
                    @Override
                    public void onFailure(int code, String message) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((String) result);
                    }

                    public void handleResult(String agencyLevel) {
                        if (Integer.parseInt(agencyLevel) == 0) {
                            itemBatchStatus.setText(batchStatus);
                            if ("100".equals(info.getBatchStatus())) {
                                itemBatchStatus.setTextColor(mActivity.getResources().getColor(R.color.order_status_orange));
                            } else {
                                itemBatchStatus.setTextColor(mActivity.getResources().getColor(R.color.order_status_green));
                            }
                        } else {
                            itemBatchStatus.setText(OrderResponseChecker.getStatusText(mActivity, info.getBatchStatus()));
                            if ("60".equals(info.getBatchStatus())) {
                                itemBatchStatus.setTextColor(mActivity.getResources().getColor(R.color.order_status_orange));
                            } else {
                                itemBatchStatus.setTextColor(mActivity.getResources().getColor(R.color.order_status_green));
                                LogUtil2.logInfo("LOG");
                            }
                        }
                    }
                }, "agency_level", "0");
		LogUtil2.logInfo("LOG");
    }

	private void bindItemClick(final LinearLayout detailList,
			final OrderDetailInfo info, final View listitem, final TextView itemBtn) {
		// The tag carries each item's own info into the click handler, while the contract fields
		// come from currentOrderInfo. Tapping an item requires a connection; without one, a toast
		// replaces navigation to the fulfilment screen.
		listitem.setTag(info);
		listitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailInfo tempInfo = (OrderDetailInfo) v.getTag();
				if (!NetworkUtils2.isNetworkConnected(mActivity)) {
					ToastUtil.show(mActivity, mActivity.getResources()
							.getString(R.string.setting_network_bad), true);
					return;
				}
				OrderFulfillmentFragment fragment=new OrderFulfillmentFragment();
				Bundle args=new Bundle();
				// Concatenating with "" turns the id into text, and a null value becomes the text
				// "null". The type and gather arguments below behave the same way.
				args.putString("contractId", currentOrderInfo.getContractId() + "");
				args.putString("hwContractNo", currentOrderInfo.getHwContractNO());
				// A blank batch number on the item falls back to the current order's batch number.
				args.putString("batchNo", StringUtil.isBlank(tempInfo.getBatchNo()) ?
						currentOrderInfo.getBatchNo() : tempInfo.getBatchNo());
				args.putString("country", currentOrderInfo.getCountry());
				args.putString("customercode", currentOrderInfo.getCustomerPONo());
				args.putString("commerceShipContFlag", currentOrderInfo.getCommerceShipContFlag());
				args.putString("type", "" + tempInfo.getType());
				args.putString("shipmentBatchGather", "" + tempInfo.getShipmentBatchGather());
				fragment.setArguments(args);
				((MainActivityHome) mActivity).showFragment(fragment,
						"OrderFulfillmentFragment");
			}
		});
		// INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not the
		// short flag is "Y".
		if ("Y".equals(info.getShortFlag())) {
			itemBtn.setVisibility(View.VISIBLE);
		} else {
			itemBtn.setVisibility(View.INVISIBLE);
		}
		itemBtn.setTag(info);
		itemBtn.setOnClickListener(new OrderShortClickListener(info));
		// The row is added to the list only after its click handlers are attached.
		detailList.addView(listitem);
	}

	/**
	 * Captures the contract number and batch number when the row is bound, and opens
	 * OrderShortFragment with those values and the fragment's account.
	 */
	private class OrderShortClickListener implements View.OnClickListener {
		private String poNumber = "";
		private String batchNo = "";

		OrderShortClickListener(OrderDetailInfo info) {
			poNumber = info.getHwContractNO();
			batchNo = info.getBatchNo();
		}

		@Override
		public void onClick(View v) {
			OrderShortFragment fragment=new OrderShortFragment();
			Bundle args=new Bundle();
			args.putString("account", account);
			args.putString("poNumber", poNumber);
			args.putString("batchNo", batchNo);
			fragment.setArguments(args);
			((MainActivityHome) mActivity).showFragment(fragment,
					"OrderShortFragment");
		}
	}

	private void bindGeneralItem(View urgencyListView, OrderDetailInfo info,int vision) {
		// Converts four dates from MM/dd/yyyy to yyyy-MM-dd. The latest stage with a non-empty
		// date sets how many icons are highlighted: the sign date lights all four, the accept date
		// three, the submit date two, the publish date one, and no dates none. vision sets the
		// visibility of the bottom layout.
		ImageView generalStatus40 = (ImageView) urgencyListView
				.findViewById(R.id.ofcb_img_general_state40);
		TextView generalStatus10 = (TextView) urgencyListView
				.findViewById(R.id.ofcb_txt_general_state10);
		TextView generalStatus20 = (TextView) urgencyListView
				.findViewById(R.id.ofcb_txt_general_state20);
		ImageView generalStatus10Img = (ImageView) urgencyListView
				.findViewById(R.id.ofcb_img_general_state10);
		ImageView generalStatus20Img = (ImageView) urgencyListView
				.findViewById(R.id.ofcb_img_general_state20);
		ImageView generalStatus30Img = (ImageView) urgencyListView
				.findViewById(R.id.ofcb_img_general_state30);
		String orderTime=DateUtils.convertDate(info.getPublishDate(),"MM/dd/yyyy","yyyy-MM-dd");
		String generalStatus20String=DateUtils.convertDate(info.getSubmitDate(),"MM/dd/yyyy","yyyy-MM-dd");
		String generalStatus30String=DateUtils.convertDate(info.getAcceptDate(),"MM/dd/yyyy","yyyy-MM-dd");
		String generalStatus40String=DateUtils.convertDate(info.getSingDate(),"MM/dd/yyyy","yyyy-MM-dd");

		TextView generalstatus30 = (TextView) urgencyListView
				.findViewById(R.id.ofcb_txt_general_state30);
		TextView generalstatus40 = (TextView) urgencyListView
				.findViewById(R.id.ofcb_txt_general_state40);
		LogUtil2.logInfo("log");
		RelativeLayout ly=(RelativeLayout) urgencyListView.findViewById(R.id.cargobath_botom_layout);
		ly.setVisibility(vision);
		// For example, empty sign and accept dates with a present submit date take the third
		// branch, which highlights icons 10 and 20 only.
		if(!TextUtils.isEmpty(generalStatus40String)){
			generalStatus30Img.setImageResource(R.drawable.flowiconhove);
			generalStatus10Img.setImageResource(R.drawable.flowiconhove);
			generalStatus20Img.setImageResource(R.drawable.flowiconhove);
			generalStatus40.setImageResource(R.drawable.flowiconhove);
			LogUtil2.logInfo("log");
		}else if (!TextUtils.isEmpty(generalStatus30String)){
			generalStatus30Img.setImageResource(R.drawable.flowiconhove);
			generalStatus10Img.setImageResource(R.drawable.flowiconhove);
			generalStatus20Img.setImageResource(R.drawable.flowiconhove);
			generalStatus40.setImageResource(R.drawable.flowicon);
			LogUtil2.logInfo("log");
		}else if (!TextUtils.isEmpty(generalStatus20String)){
			generalStatus30Img.setImageResource(R.drawable.flowicon);
			generalStatus40.setImageResource(R.drawable.flowicon);
			generalStatus10Img.setImageResource(R.drawable.flowiconhove);
			generalStatus20Img.setImageResource(R.drawable.flowiconhove);
		}else if (!TextUtils.isEmpty(orderTime)){
			generalStatus30Img.setImageResource(R.drawable.flowicon);
			generalStatus40.setImageResource(R.drawable.flowicon);
			generalStatus10Img.setImageResource(R.drawable.flowiconhove);
			generalStatus20Img.setImageResource(R.drawable.flowicon);
			LogUtil2.logInfo("log");
		}else {
			generalStatus20Img.setImageResource(R.drawable.flowicon);
			generalStatus30Img.setImageResource(R.drawable.flowicon);
			generalStatus10Img.setImageResource(R.drawable.flowicon);
			generalStatus40.setImageResource(R.drawable.flowicon);
		}
		generalstatus30.setText(generalStatus30String);
		generalStatus10.setText(orderTime);
		generalStatus20.setText(generalStatus20String);
		generalstatus40.setText(generalStatus40String);
		LogUtil2.logInfo("log");
	}

	private void bindOrderInfo() {
		// Needs at least one parsed order. For any country other than "CN", the date label
		// switches to the out label and shows the ETA, with "Self Pickup" replaced by the
		// whetherDelivery string. For "CN" it shows the sign date.
		OrderDetailInfo info = orderDetailInfos.get(0);
		poNameTv.setText(info.getContractName());
		poNumberContentTv.setText(info.getHwContractNO());
		quotePoContentTv.setText(info.getCustomerPONo());
		if (!"CN".equals(info.getCountry())) {
			signDateLabelTv.setText(R.string.order_query_list_item_out);
		    if("Self Pickup".equals(info.getEtaTime())){
				signDateContentTv.setText(mActivity.getResources().getString(R.string.whetherDelivery));
			}else {
				signDateContentTv.setText(info.getEtaTime());
			}
		} else {
			signDateLabelTv.setText(R.string.orderlist_item_time_tv);
			signDateContentTv.setText(info.getSignDate());
		}
		quoteNoContentTv.setText(info.getQuoteNo());
		completedShipmentContentTv.setText(info.getCompletedShipment());
		productLineNameContentTv.setText(info.getProductLineName());
		customerNameContentTv.setText(info.getCustomerName());
	}

}
