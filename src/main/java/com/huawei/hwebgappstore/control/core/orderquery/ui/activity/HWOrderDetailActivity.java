/*
 * Shows the detail of one contract order and the actions around it. createContentView reads the
 * contract number, evaluation date and customer PO from the launching intent and binds the header,
 * tab strip and the "more" popup. onContentReady then requests the order detail, and the first
 * parsed entry becomes orderInfo. That entry fills the header fields, sets the evaluate entries,
 * starts a coordinator phone lookup and builds the pages of a two-tab ViewPager. The popup's
 * favorite entry calls setFavorite, which flips orderInfo's interest flag when the server
 * confirms. On back, handleBack compares that flag with the value captured at load to pick the
 * result code.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ApiConfig.ApiParams;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.adapter.SimpleViewPagerAdapter;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.MessageInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderDetailInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PersonInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.control.core.orderquery.userinfo.UserInfoLoader;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HWOrderDetailActivity extends BasicActivity {

	/**
	 * Header text views, filled by fillOrderFields once the detail response has produced
	 * orderInfo.
	 */
	private TextView customerPoText;

	private TextView contractNameText;

	private TextView contractNoText;

	private TextView signDateText;

	private TextView productLineText;

    private TextView accountNameText;

    /**
     * Pager whose pages come from pageViews; selectTab and the page-change listener keep it in
     * step with the two tabs.
     */
    private ViewPager detailPager;// 详情滚屏

	/**
	 * Tab 0 of the strip; its text colour and indicator visibility mark which page is selected.
	 */
	private LinearLayout leftTab;// 标签

	private TextView leftTabText;

	private TextView leftTabIndicator;

	private LinearLayout rightTab;

	private TextView rightTabText;

	private TextView rightTabIndicator;

	/**
	 * Lives in the popup view, not the content view, so it is bound by bindPopupViews.
	 */
	private TextView favoriteText;// 收藏

	private ImageView favoriteImage;

	private ImageView evaluateImage;// 评价

	private TextView evaluateText;

	private TextView quoteNoText;

	private TextView completedShipmentText;


	private LinearLayout onlineLayout;// 在线联系

	private LinearLayout phoneLayout;// 联系电话

	private LinearLayout favoriteLayout;// 收藏

	private LinearLayout evaluateLayout;// 评价

	private LinearLayout evaluateLayoutEn;

	private ImageView phoneImage;// 联系电话图片

	private TextView phoneText;

    private LinearLayout accountNameLayout;

    /**
     * Stays null until a detail response yields a non-empty list. The header button refuses to
     * open the popup while it is null, and most popup listeners dereference it on that basis.
     */
    private OrderDetailInfo orderInfo;

	/**
	 * Position in this list is the pager position: index 0 sits under the left tab and index 1
	 * under the right tab.
	 */
	private List<View> pageViews;

	/**
	 * Built once in initPopupWindow; the header's right button toggles it.
	 */
	private PopupWindow morePopup;

	/**
	 * An empty value is the "not evaluated yet" case for updateEvaluateState and the evaluate
	 * click listener.
	 */
	private String creationDate;// 评价日期

	private String contractNo;// 合同编码

	private String customerPoNo;// 客户PO号

	/**
	 * Holds the interest flag as loaded ("N" until the response arrives); handleBack compares it
	 * with orderInfo's current flag.
	 */
	private String favoriteFlag = "N";// 合同详情中收藏标记

	/**
	 * Replaced in showOrderList before buildPages runs, because addFinancePage reads both slots by
	 * index.
	 */
	private String[] financeStates = new String[2]; // 财务状态，第一个为收款状态，第二个为开票状态

	List<OrderDetailInfo> detailInfoList = new ArrayList<>();

	/**
	 * Chooses, in the chat listener, between opening a session screen and closing this one.
	 */
	private boolean isNextView;// 判断接点击下一页的按钮



	/**
	 * 评价按钮状态
	 */
	private boolean evaluable = true;

	/**
	 * Scratch value shared between addBatchItem and getBatchTypeLabel; it is overwritten for every
	 * batch row, so it is only meaningful while one row is being built.
	 */
	String batchType = "";

	/**
	 * Scratch value set per batch row in addBatchItem and read by bindBatchStatus for the same
	 * row.
	 */
	String batchGather = "";

	/**
	 * Created only once a non-empty detail list has been turned into pages.
	 */
	private SimpleViewPagerAdapter pagerAdapter = null;

	/**
	 * Builds the view tree before any data arrives. The header, tab and popup views are bound
	 * here, and the network request waits for onContentReady.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected View createContentView() {
		initHeaderLayout();
		contractNo = getIntent().getStringExtra("hwContractNO");
		creationDate = getIntent().getStringExtra("creationDate");
		customerPoNo = getIntent().getStringExtra("customerPONO");

		// Marks the message that launched this screen as read, if the screen came from a message.
		markMessageRead();
		View contentView = View.inflate(activity, R.layout.hw_activity_order_detail,
				null);
		pageViews = new ArrayList<View>();
		bindTabViews(contentView);

		//客户信息展示
		boolean hideAccount = "Y".equalsIgnoreCase(ChannelUtils.getSensitiveFlag());
		// The customer-name row shows only when the sensitive flag is not "Y" (any case) and the
		// channel is not the uni-portal one. For example, a flag of "y" hides it no matter the
		// channel.
		boolean partner = ChannelUtils.isUniPortal();
		if (hideAccount) {
            accountNameLayout.setVisibility(View.GONE);
        } else if (!partner) {
            accountNameLayout.setVisibility(View.VISIBLE);
        } else {
            accountNameLayout.setVisibility(View.GONE);
        }
		// 报价单号
		quoteNoText = (TextView)contentView.findViewById(R.id.tv_quoteNo);
		// 实际完成时间
		completedShipmentText = (TextView)contentView.findViewById(R.id.tv_completedShipment);

		// 详情滚屏
		detailPager = (ViewPager) contentView.findViewById(R.id.lay_detail_list);


		// The popup layout is inflated without a parent; the PopupWindow takes ownership of it.
		View popuview = LayoutInflater.from(this).inflate(
				R.layout.order_detail_popupwindow_en, null); // 弹出窗口
		// bindPopupViews must run first: initPopupWindow attaches listeners to evaluateLayout and
		// onlineLayout, which would still be null otherwise.
		bindPopupViews(popuview);
		initPopupWindow(popuview);
		return contentView;
	}

	/**
	 * Looks up the tab strip and header text views; leftTab, rightTab and accountNameLayout must
	 * be set before createContentView and initPopupWindow use them.
	 */
	private void bindTabViews(View parent) {
		leftTab = (LinearLayout) parent.findViewById(R.id.lay_left);
		leftTabText = (TextView) parent.findViewById(R.id.lay_left_text);
		leftTabIndicator = (TextView) parent.findViewById(R.id.lay_left_red);
		rightTab = (LinearLayout) parent.findViewById(R.id.lay_right);
		rightTabText = (TextView) parent.findViewById(R.id.lay_right_text);
		rightTabIndicator = (TextView) parent.findViewById(R.id.lay_right_red);
		customerPoText = (TextView) parent
				.findViewById(R.id.tv_order_customer_po);
		contractNameText = (TextView) parent.findViewById(R.id.tv_contractName);
		contractNoText = (TextView) parent.findViewById(R.id.tv_hwContractNO);
		signDateText = (TextView) parent.findViewById(R.id.tv_signDate);
		productLineText = (TextView) parent
				.findViewById(R.id.tv_productLineName);
		accountNameText = (TextView) parent.findViewById(R.id.tv_accountName);
        accountNameLayout = (LinearLayout) parent.findViewById(R.id.linear_account_name);

	}

	/**
	 * Wraps the popup view in a WRAP_CONTENT PopupWindow and wires the tab clicks, the popup's
	 * evaluate row and online-contact row. The phone and favorite rows are wired later, in
	 * onLayoutReady.
	 */
	private void initPopupWindow(View  popuview) {
		morePopup = new PopupWindow(popuview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		evaluateText = (TextView) popuview.findViewById(R.id.hw_txt_popu_evaluate);
		// On older platform versions a PopupWindow needs a non-null background before outside
		// touches and the back key dismiss it, so an empty drawable is set.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setOutsideTouchable(true);
		morePopup.setFocusable(true);

		// 0 标签点击
		leftTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                selectTab(0);
			}
		});
		rightTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                selectTab(1);
			}
		});

		// 1 评论点击
		evaluateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only swaps the pencil icon when the order already carries a creation date; this
				// row opens no screen.
				if (orderInfo != null
						&& !TextUtils.isEmpty(orderInfo.getCreationDate())) {
					evaluateImage
							.setBackgroundResource(R.drawable.order_list_lan_qianbi);
				}

			}
		});

		// 2 在线联系
		onlineLayout.setOnClickListener(createChatClickListener());


	}

	/**
	 * 绑定弹出窗口视图
	 */
    private void bindPopupViews(View parent) {
		// Binds the rows of the popup: online contact, phone, favorite and the two evaluate
		// entries.
		onlineLayout = (LinearLayout) parent.findViewById(R.id.lay_popu_online);
        phoneLayout = (LinearLayout) parent.findViewById(R.id.lay_popu_num);
        phoneImage = (ImageView) parent.findViewById(R.id.img_popu_num);
        phoneText = (TextView) parent.findViewById(R.id.txt_popu_num);
        favoriteLayout = (LinearLayout) parent.findViewById(R.id.lay_popu_state);
        favoriteImage = (ImageView) parent
                .findViewById(R.id.img_popu_state);
        favoriteText = (TextView) parent.findViewById(R.id.txt_popu_state);
        evaluateLayout = (LinearLayout) parent
                .findViewById(R.id.lay_popu_evaluate);
        evaluateImage = (ImageView) parent
                .findViewById(R.id.img_popu_evaluate_hw);
        evaluateLayoutEn = (LinearLayout) parent.findViewById(
                R.id.lay_popu_evaluate_en);
    }

	/**
	 * Builds the online-contact handler. It expects orderInfo to be loaded, because it reads the
	 * coordinator accounts from it.
	 */
	@NonNull
	private View.OnClickListener createChatClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEventMarked(HWOrderDetailActivity.this, "chat", "chat",true);
				// When the flag is false the click just closes this screen.
				if (isNextView) {
					Intent toOrderSesionIntent = new Intent(HWOrderDetailActivity.this,
							null);
					// The service account prefers the w3 account, then the reserve coordinator,
					// else stays null. For example, an empty w3 account and reserve "abc" give
					// "abc".
					String serviceID = null;
					if(orderInfo.getW3Account() != null && orderInfo.getW3Account().length() != 0){
						serviceID = orderInfo.getW3Account();
					}else if(orderInfo.getReserveContractCoordinator() != null
							&& orderInfo.getReserveContractCoordinator().length() != 0){
						serviceID = orderInfo.getReserveContractCoordinator();
					}
					// Without a contract number nothing is launched and the screen stays open.
					if (TextUtils.isEmpty(contractNo)) {
						return;
					}
					OrderInfo order = new OrderInfo();
					order.setAgreementNumber(contractNo);
					order.setName(orderInfo.getContractName());

					order.setW3Account(serviceID);
					toOrderSesionIntent.putExtra(
							"OrderListVO", order);
					// Passes false so the next screen knows it was not reached through a next-view
					// click.
					toOrderSesionIntent.putExtra("NextViewClick", false);
					startActivity(toOrderSesionIntent);
				} else {
					finish();
				}
				}

		};

	}

	/**
	 * Adds the phone and favorite listeners once the layout is ready. Both dereference orderInfo,
	 * which is safe only because the popup holding them is never shown before orderInfo exists.
	 */
	@Override
	protected void onLayoutReady() {
		super.onLayoutReady();
						// 2拨打电话
						phoneLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// ACTION_DIAL opens the dialer with the number filled in and does
								// not place the call. The number may have been replaced by
								// loadPersonInfo.
								Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+ orderInfo.getResllerContactPhone()));
								startActivity(phoneIntent);

							}
						});

						// 3收藏点击
						favoriteLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The popup closes first, then the current interest flag picks the
								// direction: "Y" cancels, anything else (including null) adds.
								morePopup.dismiss();
								if ("Y".equals(orderInfo.getInterest())) {
									cancelFavorite();
								} else {
									addFavorite();
								}
							}
						});

	}

	/**
	 *cancel favorite
	 */
	private void cancelFavorite() {
		// Fires an async config read only for event tracking, then calls setFavorite(false) at
		// once without waiting for it. The grey text colour is applied optimistically; orderInfo's
		// flag changes only when the server answers.
		ConfigLoader.readStringAsync(new Callback() {

			@Override
			public void onFailure(int code, String message) {
			}

			@Override
			public void onSuccess(Object result) {
				onFavoriteResult((String) result);
			}
			// Boolean.parseBoolean is true only for "true" ignoring case. Any other value, such as
			// "false" or null, also records the enterprise event before the cancel event.
			public void onFavoriteResult(String enterpriseBusiness_CancelAttention) {

				if (!Boolean.parseBoolean(enterpriseBusiness_CancelAttention)) {
					EventTracker.onEventMarked(HWOrderDetailActivity.this, "EnterPrise Business_cancelAttention", "EnterPrise Business_cancelAttention", true);
				}
				EventTracker.onEventMarked(HWOrderDetailActivity.this, "cancelAttention ", "cancelAttention", true);
			}

		},"isuniportal","true");
		// The request is sent in parallel with the config read above, so tracking order and
		// request order are independent.
		setFavorite(false);
		favoriteText.setTextColor(getResources().getColor(
				R.color.settings_text));
	}

	/**
	 *add favorite
	 */
	private void addFavorite() {
		// Mirror of cancelFavorite: tracks the add event asynchronously, sends setFavorite(true)
		// immediately and colours the label blue before the server confirms.
		ConfigLoader.readStringAsync(new Callback() {

			@Override
			public void onFailure(int code, String message) {
			}

			@Override
			public void onSuccess(Object result) {
				onFavoriteResult((String) result);
			}
			public void onFavoriteResult(String enterpriseBusiness_CancelAttention) {

				if (!Boolean.parseBoolean(enterpriseBusiness_CancelAttention)) {
					EventTracker.onEventMarked(HWOrderDetailActivity.this, "EnterPrise Business_cancelAttention", "EnterPrise Business_cancelAttention", true);
				}
				EventTracker.onEventMarked(HWOrderDetailActivity.this, "addAttention ", "addAttention", true);
			}

		},"isuniportal","true");
		setFavorite(true);
		favoriteText
				.setTextColor(getResources().getColor(R.color.deepskyblue));

	}

	/**
	 * Parses the detail response and hands the list under result.resultMsg to showOrderList, but
	 * only when OrderResponseChecker accepts it. Malformed JSON, missing keys or failed casts are
	 * only logged, so the screen keeps its empty fields.
	 */
	private void handleOrderDetailResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// The inner catch covers key lookups, casts and list parsing; the outer one covers
			// text that is not a JSON object.
			try{if (OrderResponseChecker.isSuccess(jsonObject)) {
				JSONObject result= (JSONObject) jsonObject.get("result");

				JSONArray resultMsg = (JSONArray)result.get("resultMsg");

				// Re-serialises the array so JsonUtils can map every element onto OrderDetailInfo.
				List<OrderDetailInfo> orderInfos = JsonUtils.parseList(resultMsg.toString(),OrderDetailInfo.class);
				showOrderList(orderInfos);
			}

			} catch (Exception e) {
				AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
			}
		} catch (Exception e) {
			AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
		}
	}

	/**
	 * Starts the detail request once content is in place. The service name, method name and
	 * language form the service part, and the only payload field is hwContractNo.
	 */
	@Override
	protected void onContentReady() {
		super.onContentReady();
		CallbackRequest callbackRequest = new CallbackRequest(this) {
			@Override
			protected String getUrl() {
				return "services/contract/businessVisibleServer";
			}

			@Override
			protected Map<String, Object> buildParams() {
				// RequestUtils builds the envelope, and only its "msg" entry is merged into the
				// base request parameters from CallbackRequest.
				Map<String,String> serviceParams = RequestUtils.buildServiceParams("lepusContractService", "findOverseaOrderDetail", ApiParams.getLanguage());
				Map<String,String> params = new HashMap<>();
				params.put("hwContractNo", contractNo);
				String msg = RequestUtils.buildRequest(serviceParams,params).get("msg");
				Map<String, Object> requestParams = super.buildParams();
				requestParams.put("msg",msg);
				return requestParams;
			}
		};
		// The callback must be attached before execute, or the response would have no handler.
		setLoadCallback(callbackRequest);
		// setFavorite uses the same request mode value, so both calls go through the same
		// transport path.
		callbackRequest.setRequestMode(547);
		callbackRequest.setLoadingDialog(new DialogFactory.LoadingDialog(this));
		callbackRequest.execute();
	}

	/**
	 * On success the raw response is logged and parsed. On failure, only the "NetworkUnAvailable"
	 * message produces a toast; any other failure is silent.
	 */
	private void setLoadCallback(CallbackRequest callbackRequest) {
		callbackRequest.setCallback(new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				AppLogger.log("DIGNDANXIANGQING ", response);
				handleOrderDetailResponse(response);
			}

			@Override
			public void onFailure(String message) {
				if ("NetworkUnAvailable".equals(message)) {
					AppLogger.show(activity,
							R.string.no_network);
				}
			}
		});
	}

	/**
	 * Chooses the result code before finishing. With no orderInfo, or an interest flag equal to
	 * the value loaded, the result is RESULT_OK. Otherwise "Y" gives 1 and anything else 0. For
	 * example, loaded "N" and then favorited gives 1.
	 */
	private void handleBack() {
			if(orderInfo!=null){
				// favoriteFlag is the receiver here, so it is compared against whatever
				// getInterest now returns, including null.
				if (!favoriteFlag.equals(orderInfo.getInterest())) {
					if ("Y".equals(orderInfo.getInterest())) {
						setResult(1);
					}else{
						setResult(0);
					}
				}else{
					setResult(RESULT_OK);
				}
			}else{
				setResult(RESULT_OK);
			}
			finish();
		}
	/**
	 * 头部布局初始化
	 */
	private void initHeaderLayout() {
		// The left header button routes through handleBack so the result code is set. The right
		// button toggles the popup and refreshes its rows each time it opens.
		setTitle(R.string.title_order_detail);
		getHeaderView().setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		getHeaderView().setRightBtnImg(R.drawable.hw_order_detail_9, R.string.forum_see_more);
		getHeaderView().setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (morePopup.isShowing()) {
					morePopup.dismiss();
				} else {
					// Returns before showing anything until the detail has loaded. After that, the
					// phone and favorite rows are re-styled on every opening, so changes from
					// loadPersonInfo or handleFavoriteResult appear.
					if(orderInfo==null){
						return;
					}
					// 联系电话可否点击
					if (TextUtils.isEmpty(orderInfo.getResllerContactPhone())) {
						phoneLayout.setEnabled(false);
						phoneImage.setImageResource(R.drawable.online_phone);
						phoneText.setTextColor(getResources().getColor(
								R.color.settings_text));
					} else {
						phoneLayout.setEnabled(true);
						phoneImage.setImageResource(R.drawable.blue_phone);
						phoneText.setTextColor(getResources().getColor(
								R.color.deepskyblue));
					}
					// 收藏图标
					if ("Y".equals(orderInfo.getInterest())) {
						favoriteImage.setImageResource(R.drawable.order_list_popu_fullxin);
						favoriteText.setText(getResources().getString(R.string.order_detail_onmyfavorites_off_en));
						favoriteText.setTextColor(getResources().getColor(
								R.color.deepskyblue));
					} else {
						favoriteImage.setImageResource(R.drawable.order_list_popu_nonxin);

						favoriteText.setText(getResources().getString(R.string.order_detail_onmyfavorites_on_en));

						favoriteText.setTextColor(getResources().getColor(
								R.color.deepskyblue));
					}

					// Drops the popup below the header button that was clicked.
					morePopup.showAsDropDown(v);
				}
			}
		});
	}

	/**
	 * Page tracking starts here and ends in onPause, in reverse order, so every start has a
	 * matching end.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.onPageStart(this, "OrderDetailPage", true);
		EventTracker.onPageStart(this, "EnterPrise Business_Order Details", true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.onPageEnd(this, "EnterPrise Business_Order Details", true);
		EventTracker.onPageEnd(this, "OrderDetailPage", true);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Moves the pager and recolours the tabs. Only 0 and 1 change the styling; any other index
	 * just moves the pager.
	 */
	private void selectTab(int tabIndex) {
		detailPager.setCurrentItem(tabIndex);
		if (tabIndex == 0) {
			leftTabText.setTextColor(getResources().getColor(R.color.deepskyblue));
			leftTabIndicator.setVisibility(View.VISIBLE);
			rightTabText.setTextColor(getResources().getColor(
					R.color.settings_text));
			rightTabIndicator.setVisibility(View.INVISIBLE);
		} else if (tabIndex == 1) {
			leftTabText.setTextColor(getResources().getColor(
					R.color.settings_text));
			leftTabIndicator.setVisibility(View.INVISIBLE);
			rightTabText.setTextColor(getResources().getColor(R.color.deepskyblue));
			rightTabIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示订单信息
	 *
	 * @param orderList
	 *            接口返回的订单详情列表
	 */
	private void showOrderList(List<OrderDetailInfo> orderList) {
		// An empty or null list only sets RESULT_OK and leaves the pager without an adapter.
		if (orderList == null || orderList.isEmpty()) {
			setResult(RESULT_OK);
		} else {
			// Only the first entry drives the header and tabs. The phone lookup uses the contract
			// coordinator if non-empty, else the reserve coordinator, and is skipped if both are
			// empty.
			orderInfo = orderList.get(0);
			// 加载个人信息
			if((orderInfo.getContractCoordinator() != null && orderInfo.getContractCoordinator().length() != 0)){
				loadPersonInfo(orderInfo.getContractCoordinator());
			}else if(orderInfo.getReserveContractCoordinator() != null && orderInfo.getReserveContractCoordinator().length() != 0){
				loadPersonInfo(orderInfo.getReserveContractCoordinator());
			}
			// 1.填充属性
			fillOrderFields();

			// Must run before buildPages, since addFinancePage reads these two slots.
			financeStates = new String[] { orderInfo.getPaymentStatusName(),
					orderInfo.getInvoiceStatusName() };

			// 2.构建订单页面
			buildPages(orderList);

			// 3.创建页面展示数据配置滚屏展示
			pagerAdapter = new SimpleViewPagerAdapter(pageViews);
			// The adapter is made after every page has been added to pageViews, and swiping calls
			// selectTab so the tab styling follows.
			detailPager.setAdapter(pagerAdapter);
			detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	/**
	 * Channel type 0 always gets the status-driven pages from orderInfo's own detail list; both
	 * branches are identical. Other channels get a single left page: the timeline when the arrival
	 * batch count is "0", else the batch list built from the full response list.
	 */
	private void buildPages(List<OrderDetailInfo> orderList) {
		if (ChannelUtils.getChannelType() == 0) {
			if (ChannelUtils.isUniPortal()) {
				addSingleStatusPage(orderInfo);
			} else {
				addSingleStatusPage(orderInfo);
			}
		} else{
            // A null count also takes the batch-list branch, since only the exact string "0"
            // selects the timeline.
            if (!"0".equals(orderInfo.getArrivalBatchesCount())) {
                prepareListLayout(orderList, null, orderInfo);
            } else {
                prepareListLayout(orderList, "0", orderInfo);
            }
        }
	}

	/**
	 * Copies orderInfo into the header views and records the loaded interest flag for handleBack.
	 */
	private void fillOrderFields() {
		favoriteFlag = orderInfo.getInterest();
		contractNameText.setText(orderInfo.getContractName());
		contractNoText.setText(orderInfo.getHwContractNO());
		// Called here because it needs orderInfo's POD sign date and must run before any click on
		// the evaluate entries.
		updateEvaluateState();
		customerPoText.setText(orderInfo.getCustomerPONo());
		// Dates pass through TimeUtils.convertDate with the two patterns shown; the sign-date
		// label is filled from the ETA time.
		signDateText.setText(TimeUtils.convertDate(
				orderInfo.getEtaTime(), "MM/dd/yyyy", "yyyy-MM-dd"));
		productLineText.setText(orderInfo.getProductLineName());
		accountNameText.setText(orderInfo.getCustomerName());

		//实际完成时间
		quoteNoText.setText(orderInfo.getQuoteNo());
		completedShipmentText.setText(TimeUtils.convertDate(
				orderInfo.getSubmitDate(), "MM/dd/yyyy", "yyyy-MM-dd"));

	}

	/**
	 * Sets the popup evaluate row and the second evaluate entry. evaluable turns false only when
	 * an unevaluated order is outside the window, and that result decides the second entry on the
	 * uni-portal path.
	 */
	@SuppressLint("ResourceAsColor")
	private void updateEvaluateState() {
		String podSignDate = orderInfo.getPodSignDate();
		if (TextUtils.isEmpty(creationDate)) {// 未评价
			// Days from the POD sign date to now; the result decides whether evaluation is still
			// offered.
			int dayGap = TimeUtils.daysBetween(podSignDate,TimeUtils.getNowDateTime());


			// A gap of -1 is handled like a gap over 90. For example, 90 days keeps the row, while
			// 91 hides it and sets evaluable to false.
			if (dayGap == -1 || dayGap > 90) {// 超过90天
				evaluateLayout.setVisibility(View.GONE);
				evaluable = false;
			} else {
				evaluateImage
						.setImageResource(R.drawable.order_list_lan_qianbi);
				evaluateText
						.setTextColor(getResources().getColor(R.color.deepskyblue));
				evaluateText.setText(R.string.hw_evaluate);
				evaluateText.setVisibility(View.VISIBLE);
			}
		} else {// 已评价
			evaluateImage.setImageResource(R.drawable.order_list_hui_qianbi);
			evaluateText
					.setTextColor(getResources().getColor(R.color.deepskyblue));
			evaluateText.setText(R.string.hw_evaluation);
			evaluateText.setVisibility(View.VISIBLE);																					
		}
		// Channel 0 on uni-portal shows the second entry only for a delivered status when
		// evaluable is true. Channel 0 elsewhere shows it only once evaluated. Other channels
		// always hide it.
		if (ChannelUtils.getChannelType() == 0) {
			if (ChannelUtils.isUniPortal()) {
				// Accepts either the Chinese status name or "delivered" in any case.
				if ("到货签收".equals(orderInfo.getPoStatusName())||"delivered".equalsIgnoreCase(orderInfo.getPoStatusName())) {
					if (evaluable) {
						evaluateLayoutEn.setVisibility(View.VISIBLE);
					} else {
						evaluateLayoutEn.setVisibility(View.GONE);
					}
				}else{
					evaluateLayoutEn.setVisibility(View.GONE);
				}
			}else{
				if (TextUtils.isEmpty(creationDate)) {// 未评价
					evaluateLayoutEn.setVisibility(View.GONE);
				}else{
					evaluateLayoutEn.setVisibility(View.VISIBLE);
				}
			}
		}else{
			evaluateLayoutEn.setVisibility(View.GONE);
		}
		// The listener is attached even when the entry is hidden, so it is ready whenever the
		// entry becomes visible.
		evaluateLayoutEn.setOnClickListener(createEvaluateClickListener());

	}

	/**
	 * An empty creationDate opens the evaluation form for result with request code 0, passing
	 * contract and customer details. Otherwise it opens the read-only evaluation query with just
	 * the contract number.
	 */
	@NonNull
	private View.OnClickListener createEvaluateClickListener() {
		return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(creationDate)) {// 未评价
						Intent evaluateIntent = new Intent(HWOrderDetailActivity.this,
								HWEvaluateActivity.class);
						evaluateIntent.putExtra("hwContractName",orderInfo.getContractName());
						evaluateIntent.putExtra("w3Account",orderInfo.getW3Account());
						evaluateIntent.putExtra("customerName",orderInfo.getCustomerName());
						evaluateIntent.putExtra("hwContractNO",contractNo);
						evaluateIntent.putExtra("customerPONO",orderInfo.getCustomerPONo());
						startActivityForResult(evaluateIntent, 0);
					} else {// 已评价
						Intent queryEvaluateIntent = new Intent(
								activity, HWQueryEvaluateActivity.class);
						queryEvaluateIntent
								.putExtra("hwContractNO", contractNo);
						activity.startActivity(queryEvaluateIntent);
					}
				}
			};
	}


	/**
	 * Builds the pages by PO status. "110" gives one text page with no finance page. "120" gives
	 * the general timeline plus finance. Any other status gives the batch list from orderInfo's
	 * detail list plus finance.
	 */
	@SuppressLint("InflateParams")
	private void addSingleStatusPage(OrderDetailInfo orderInfo) {
		detailPager.removeAllViews();
		// Both tabs are greyed and the left tab disabled; the right tab is disabled only on
		// uni-portal.
		if ("110".equals(orderInfo.getPoStatus())) {// 订单取消
			leftTabText
					.setTextColor(getResources().getColor(R.color.settings_text));
			leftTabIndicator.setVisibility(View.INVISIBLE);
			leftTab.setVisibility(View.VISIBLE);
			leftTab.setEnabled(false);
			if(ChannelUtils.isUniPortal()){
				rightTabText.setTextColor(getResources().getColor(
						R.color.settings_text));
				rightTab.setEnabled(false);
			}

			LinearLayout orderLayout = new LinearLayout(this);
			orderLayout.setOrientation(LinearLayout.HORIZONTAL);
			orderLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			orderLayout.setBackgroundColor(getResources().getColor(
					R.color.color_main_bg));
			TextView contentText = new TextView(this);
			// Padding is in raw pixels, while the height goes through DensityUtils as 50 dp.
			contentText.setPadding(30, 0, 0, 0);
			contentText.setGravity(Gravity.CENTER_VERTICAL);
			contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			contentText.setBackgroundColor(getResources().getColor(
					R.color.white));
			contentText.setText(getResources().getString(
					R.string.order_detail_quash));
			contentText.setHeight(DensityUtils.dpToPx(activity, 50f));
			contentText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentText.setTextColor(getResources().getColor(R.color.red));
			orderLayout.addView(contentText);
			pageViews.add(orderLayout);
		} else if ("120".equals(orderInfo.getPoStatus())) {
			// The left tab is disabled while pages are added and re-enabled afterwards, along with
			// the right tab.
			leftTab.setVisibility(View.VISIBLE);
			leftTab.setEnabled(false);
			View viewItem = getLayoutInflater().inflate(
					R.layout.hwcargobath_listview_title_general_item, null);
			bindGeneralStatus(viewItem, orderInfo, View.VISIBLE);
			pageViews.add(viewItem);
			leftTab.setEnabled(true);
			rightTab.setEnabled(true);
			addFinancePage();
		} else {
			// addBatchListPage puts the batch page ahead of the finance page added next, so
			// finance lands at index 1 under the right tab.
			leftTab.setVisibility(View.VISIBLE);
			leftTab.setEnabled(false);
			addBatchListPage(orderInfo.getDetailList());
			leftTab.setEnabled(true);
			rightTab.setEnabled(true);
			addFinancePage();
		}
	}

	// 内下布局准备开始
	@SuppressLint("InflateParams")
	private void prepareListLayout(List<OrderDetailInfo> orderList,
			String powhstatus, OrderDetailInfo orderInfo) {

		// 内下布局准备开始
		detailPager.removeAllViews();
		// Builds the one-page layout for non-zero channel types. The right tab is hidden and both
		// tabs are disabled, so only the left page is reachable.
		leftTabText
				.setTextColor(getResources().getColor(R.color.settings_text));
		leftTabIndicator.setVisibility(View.VISIBLE);
		leftTabText.setVisibility(View.VISIBLE);
		leftTab.setVisibility(View.VISIBLE);
		rightTab.setVisibility(View.INVISIBLE);
		rightTab.setEnabled(false);
		leftTab.setEnabled(false);
		// "0" shows a two-step timeline page; any other value, including null, lists the batches.
		if ("0".equals(powhstatus)) {

			View viewItem = getLayoutInflater().inflate(
					R.layout.cargobath_listview_title_item, null);

			TextView publishTimeText = (TextView) viewItem
					.findViewById(R.id.ofcb_txt_publishtime);
			RelativeLayout stateLayout = (RelativeLayout) viewItem
					.findViewById(R.id.list_botom_layout);

			ImageView publishIcon = (ImageView) viewItem
					.findViewById(R.id.ofcb_img_publish);
			ImageView orderIcon = (ImageView) viewItem
					.findViewById(R.id.ofcb_img_order);
			TextView orderTimeText = (TextView) viewItem
					.findViewById(R.id.ofcb_txt_ordertime);



			String publishDate = TimeUtils.convertDate(
					orderInfo.getPublishDate(), "MM/dd/yyyy", "yyyy-MM-dd");

			String submitDate = TimeUtils.convertDate(
					orderInfo.getSubmitDate(), "MM/dd/yyyy", "yyyy-MM-dd");

			publishTimeText.setText(publishDate);
			orderTimeText.setText(submitDate);

			// Status "120" or "70" marks both steps done and shows the bottom layout. Other
			// statuses leave that layout as inflated.
			if ("120".equals(orderInfo.getPoStatus())
					|| "70".equals(orderInfo.getPoStatus())) {

				orderIcon.setImageResource(R.drawable.flowiconhove);
				publishIcon.setImageResource(R.drawable.flowiconhove);

				stateLayout.setVisibility(View.VISIBLE);

				pageViews.add(viewItem);

			} else {
				// Steps light up cumulatively: a submit date lights both, a publish date alone
				// lights the first, and no dates light neither.
				if (!TextUtils.isEmpty(submitDate)) {

					publishIcon.setImageResource(R.drawable.flowiconhove);
					orderIcon.setImageResource(R.drawable.flowiconhove);
				} else if (!TextUtils.isEmpty(publishDate)) {

					publishIcon.setImageResource(R.drawable.flowiconhove);
					orderIcon.setImageResource(R.drawable.flowicon);
				} else {

					publishIcon.setImageResource(R.drawable.flowicon);
					orderIcon.setImageResource(R.drawable.flowicon);
				}
				pageViews.add(viewItem);
			}

		} else {

			addBatchListPage(orderList);
		}

	}

	/**
	 * Builds the right-tab page with one row each for payment and invoice status, taken from
	 * financeStates in that order.
	 */
	@SuppressLint("InflateParams")
	private void addFinancePage() {
		LinearLayout financeLayout = new LinearLayout(this);
		financeLayout.setOrientation(LinearLayout.VERTICAL);
		financeLayout.setBackgroundColor(getResources().getColor(
				R.color.color_main_bg));
		financeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		String[] titles = {
				getString(R.string.order_detail_txt_paystate),
				getString(R.string.order_detail_txt_receiptstate) };
		int[] icons = { R.drawable.order_pay, R.drawable.order_kaipiao, };
		// The bound of 2 matches both titles and financeStates, which showOrderList always sets to
		// two entries.
		for (int i = 0; i < 2; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.order_detail_finance_item_en, null);
			ImageView posStatuss = (ImageView) itemView
					.findViewById(R.id.order_detail_finance_item_postatus);
			TextView statusTitle = (TextView) itemView
					.findViewById(R.id.order_detail_finance_item_status);
			TextView statusContent = (TextView) itemView
					.findViewById(R.id.order_detail_finance_item_content);
			ImageView im_zhuanfu = (ImageView) itemView
					.findViewById(R.id.cargobatch_img);
			im_zhuanfu.setVisibility(View.VISIBLE);
			// The arrow hides only when uni-portal is "true", the agency level is "0" and the role
			// code is "Y". A missing uni-portal preference defaults to "false", so the arrow stays
			// visible.
			if (Boolean.parseBoolean(PreferencesUtils.getString("isuniportal", "false"))
					&& "0".equals(PreferencesUtils.getString("agency_level", "0"))
					&& "Y".equals(PreferencesUtils.getStringOrEmpty("currentRoleCode"))) {
				im_zhuanfu.setVisibility(View.INVISIBLE);
			}
			statusTitle.setText(titles[i]);
			// A null status shows as an empty row.
			statusContent.setText(financeStates[i]);
			financeLayout.addView(itemView);
		}
		pageViews.add(financeLayout);
	}

	/**
	 * Wraps one row per batch in a viewport-filling ScrollView. An empty list is handled by
	 * initBatchListLayout, which adds the general status page instead, and no scroll page is
	 * added.
	 */
	@SuppressLint("InflateParams")
	private void addBatchListPage(List<OrderDetailInfo> orderList) {
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.setFillViewport(true);

		LinearLayout listLayout = new LinearLayout(this);
		// A true result means a fallback page was already added and nothing more may be added
		// here.
		boolean isAddItemFinished = initBatchListLayout(orderList, listLayout);
		if(isAddItemFinished){
			return;
		}

		for (int i = 0; i < orderList.size(); i++) {
			addBatchItem(orderList, listLayout, i);
		}
		scrollView.addView(listLayout);

		// When other pages already exist the batch page goes to index 0, so it stays under the
		// left tab.
		if (pageViews == null || !pageViews.isEmpty()) {
			pageViews.add(0, scrollView);
		} else {
			pageViews.add(scrollView);
		}
	}

	/**
	 * Inflates one batch row. It resets the shared batchType and batchGather fields before reading
	 * them, so values from the previous row never leak in.
	 */
	private void addBatchItem(List<OrderDetailInfo> orderList,
			LinearLayout listLayout, int i) {
		OrderDetailInfo order = orderList.get(i);
		View itemView = LayoutInflater.from(this).inflate(
				R.layout.order_detail_item, null);

		ImageView posStatus = (ImageView) itemView
				.findViewById(R.id.order_detail_item_postatus);

		TextView item_batchNo = (TextView) itemView
				.findViewById(R.id.order_detail_item_batchNo);
		TextView item_batchStatus = (TextView) itemView
				.findViewById(R.id.order_detail_item_batchStatus);
		TextView item_batchBtn = (TextView) itemView
				.findViewById(R.id.order_detail_item_btn);

		//补货标签
		TextView item_order_buhuo = (TextView) itemView.findViewById(R.id.order_order_buhuo);

		View orderLine = itemView.findViewById(R.id.order_line);
		orderLine.setBackgroundResource(R.color.color_main_bg);
		// The divider is forced to 5 dp after inflation, overriding its layout height.
		orderLine.getLayoutParams().height = DensityUtils.dpToPx(this, 5f);



		//补货标签判断
		if ("Y".equals(order.getMakeupFlag())) {
					item_order_buhuo.setVisibility(View.VISIBLE);
		}else{
					item_order_buhuo.setVisibility(View.GONE);
		}
		// Defaults to an empty string because the string switch in bindBatchStatus throws
		// NullPointerException on null; empty falls to the default case.
		String status = "";
		batchType = "";
		batchGather = "";
		// Guards batchType for the same reason: getBatchTypeLabel switches on it.
		if (order.getType() != null) {
			batchType = order.getType();
		}

		batchGather = order.getShipmentBatchGather();
		if (order.getStatus() != null) {
			status = order.getStatus();
		}
		// Needs batchType already set for this row.
		String batchNo = getBatchTypeLabel(order);
		String lang = ApiParams.getLanguage();
		Log.e("tester","语言"+lang);
		// The returned value is the localised status, not the raw one, and bindBatchClicks
		// displays it.
		status = bindBatchStatus(order, posStatus, item_batchNo, item_batchStatus, batchNo, status, lang);

		bindBatchClicks(order, itemView, item_batchStatus, item_batchBtn, status);
		listLayout.addView(itemView);
	}

	/**
	 * Maps the row type to a label. The three Chinese batch types map to fixed labels, "DN" uses
	 * the row's shipment batch gather, and anything else is returned unchanged.
	 */
	private String getBatchTypeLabel(OrderDetailInfo order) {
		String batchNo;

		switch (batchType) {
		case "要货批":
			batchNo = "要货批次";
			break;
		case "发货批":
			batchNo = "发货批次";
			break;
		case "发货单":
			batchNo = "发货单";
			break;
		case "DN":
			batchNo = order.getShipmentBatchGather();
			break;
		default:
			batchNo = ""+batchType;
			break;
		}
		return batchNo;
	}

	/**
	 * Styles the list container and reports whether the caller must stop. An empty or null list
	 * adds the general status page with its bottom layout hidden and returns true. A single-row
	 * list fills the parent.
	 */
	private boolean initBatchListLayout(List<OrderDetailInfo> orderList, LinearLayout listLayout) {
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setBackgroundColor(getResources().getColor(
				R.color.color_main_bg));
		listLayout.setFocusable(true);
		listLayout.setFocusableInTouchMode(true);
		if (orderList == null || orderList.isEmpty()) {

			// Uses orderInfo, not a list element, because the list has none.
			leftTab.setVisibility(View.VISIBLE);
			View viewItem = getLayoutInflater().inflate(
					R.layout.hwcargobath_listview_title_general_item, null);
			bindGeneralStatus(viewItem, orderInfo, View.GONE);
			pageViews.add(viewItem);
			return true;
		} else {
			// With more than one row the height stays wrap-content inside the scroll view.
			if(orderList.size() == 1){
				listLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		return false;
	}

	/**
	 * Sets the batch number text and status colour, then returns the localised status. In Chinese
	 * the label is appended to the number. In other languages the cargo_batch_title format is
	 * filled with the gather or batch number.
	 */
	private String bindBatchStatus(OrderDetailInfo order, ImageView posStatus, TextView item_batchNo, TextView item_batchStatus, String batchNo, String status, String lang) {
		// The gather value replaces the batch number only when the label is the delivery-note
		// label.
		if("zh".equals(lang)) {
			if ("发货单".equals(batchNo)) {
				item_batchNo.setText(batchGather + batchNo);
			} else {
				item_batchNo.setText(order.getBatchNo() + batchNo);
			}
		}else{
			if ("发货单".equals(batchNo)) {
				item_batchNo.setText(getString(R.string.cargo_batch_title,batchGather));
			} else {

				item_batchNo.setText(getString(R.string.cargo_batch_title,order.getBatchNo()));
			}
		}

		posStatus.setVisibility(View.GONE);

		// Only the sign-for-arrival status gets the second colour.
		if ("到货签收".equalsIgnoreCase(status)) {
			item_batchStatus.setTextColor(activity.getResources()
					.getColor(R.color.hw_order_detail_font_color4));
		} else {
			item_batchStatus.setTextColor(activity.getResources()
					.getColor(R.color.hw_order_detail_font_colo1r));
		}

		// Known statuses map to order_state_30 through order_state_60 in order. For example, the
		// second case returns order_state_40. Unknown statuses return "", leaving the status text
		// blank.
		String statusText = "";
        switch (status) {
			case "备货开始":
				statusText = getResources().getString(R.string.order_state_30);
                break;
			case "备货完成":
				statusText = getResources().getString(R.string.order_state_40);
                break;
			case "华为发货":
				statusText = getResources().getString(R.string.order_state_50);
                break;
			case "到货签收":
				statusText = getResources().getString(R.string.order_state_60);
                break;
			default:
				break;
		}
		return statusText;
	}

	/**
	 * Shows the status and wires two clicks per row. The row opens the batch detail and the
	 * shortage button opens the owed list. Both read the row's order back from the view tag.
	 */
	private void bindBatchClicks(OrderDetailInfo order, View itemView, TextView item_batchStatus, TextView item_batchBtn, String status) {
		item_batchStatus.setText(status);

		// The tag carries the row's order into the listener, so each listener gets its own
		// element.
		itemView.setTag(order);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailInfo toBatch = (OrderDetailInfo) v
						.getTag();
				Intent viewBtachIntent = new Intent(
						HWOrderDetailActivity.this,
						CargoBatchHwenActivity.class);
				// Contract, shipment and PO values come from the loaded orderInfo, while batch,
				// type and gather come from the row. Concatenation with "" turns a null into the
				// text "null".
				viewBtachIntent.putExtra("contractId", ""
						+ orderInfo.getContractId());
				viewBtachIntent
						.putExtra("hwContractNo", ""
								+ orderInfo.getHwContractNO());
				viewBtachIntent.putExtra("batchNo", ""
						+ toBatch.getBatchNo());



				viewBtachIntent.putExtra("shipmentBatch", ""
						+ orderInfo.getShipmentBatchNO());
				viewBtachIntent.putExtra("customercode", ""
						+ orderInfo.getCustomerPONo());
				viewBtachIntent.putExtra("type", ""
						+ toBatch.getType());
				viewBtachIntent.putExtra("shipmentBatchGather", ""
						+ toBatch.getShipmentBatchGather());
				startActivity(viewBtachIntent);
			}
		});
		// INVISIBLE keeps the button's space, so rows stay aligned whether or not shortage is
		// flagged.
		if ("Y".equals(order.getShortFlag())) {
			item_batchBtn.setVisibility(View.VISIBLE);
		} else {
			item_batchBtn.setVisibility(View.INVISIBLE);
		}
		item_batchBtn.setTag(order);
		item_batchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailInfo toBatch = (OrderDetailInfo) v
						.getTag();
				Intent intent = new Intent(HWOrderDetailActivity.this,
						OweListActivity.class);
				intent.putExtra("contractId", toBatch.getContractId());
				intent.putExtra("hwContractNo",
						toBatch.getHwContractNO());
				intent.putExtra("batchNo", toBatch.getBatchNo());
				startActivity(intent);
			}
		});
	}

	/**
	 * Acts only when the intent says it came from a message. A failed read of the serialized extra
	 * is logged and leaves message null, so nothing is marked.
	 */
	private void markMessageRead() {
		if (getIntent().getBooleanExtra("fromMessage", false)) {
			MessageInfo message = null;
			try {
				message = (MessageInfo) getIntent().getSerializableExtra(
						"message");
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
			if (message != null) {
				message.setRead(true);
			}
		}
	}

	/**
	 * Consumes the back key and routes it through handleBack, so the result code matches the
	 * header back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fills a four-step timeline. The icons light up to the latest step with a date: sign lights
	 * all four, accept three, submit two, publish one, none zero. For example, publish and submit
	 * dates without accept light the first two.
	 */
	private void bindGeneralStatus(View itemView, OrderDetailInfo order,
			int visibility) {
		ImageView posStatuss1 = (ImageView) itemView
				.findViewById(R.id.ofcb_img_general_state10);
		ImageView posStatuss2 = (ImageView) itemView
				.findViewById(R.id.ofcb_img_general_state20);
		ImageView posStatuss3 = (ImageView) itemView
				.findViewById(R.id.ofcb_img_general_state30);
		ImageView posStatuss4 = (ImageView) itemView
				.findViewById(R.id.ofcb_img_general_state40);

		TextView generalStatus1 = (TextView) itemView
				.findViewById(R.id.ofcb_txt_general_state10);
		TextView generalStatus2 = (TextView) itemView
				.findViewById(R.id.ofcb_txt_general_state20);
		TextView generalStatus3 = (TextView) itemView
				.findViewById(R.id.ofcb_txt_general_state30);
		TextView generalStatus4 = (TextView) itemView
				.findViewById(R.id.ofcb_txt_general_state40);
		RelativeLayout stateLayout = (RelativeLayout) itemView
				.findViewById(R.id.cargobath_botom_layout);
		stateLayout.setVisibility(visibility);

		String publishDate = TimeUtils.convertDate(
				order.getPublishDate(), "MM/dd/yyyy", "yyyy-MM-dd");

		String submitDate = TimeUtils.convertDate(
				order.getSubmitDate(), "MM/dd/yyyy", "yyyy-MM-dd");
		String acceptDate = TimeUtils.convertDate(
				order.getAcceptDate(), "MM/dd/yyyy", "yyyy-MM-dd");
		String singDate = TimeUtils.convertDate(
				order.getSingDate(), "MM/dd/yyyy", "yyyy-MM-dd");

		// Only the latest non-empty date is checked, so an accept date lights three steps even if
		// earlier dates are empty.
		if (!TextUtils.isEmpty(singDate)) {
			posStatuss1.setImageResource(R.drawable.flowiconhove);
			posStatuss2.setImageResource(R.drawable.flowiconhove);
			posStatuss3.setImageResource(R.drawable.flowiconhove);
			posStatuss4.setImageResource(R.drawable.flowiconhove);
		} else if (!TextUtils.isEmpty(acceptDate)) {
			posStatuss1.setImageResource(R.drawable.flowiconhove);

			posStatuss2.setImageResource(R.drawable.flowiconhove);

			posStatuss3.setImageResource(R.drawable.flowiconhove);

			posStatuss4.setImageResource(R.drawable.flowicon);
		} else if (!TextUtils.isEmpty(submitDate)) {
			posStatuss1.setImageResource(R.drawable.flowiconhove);
			posStatuss2.setImageResource(R.drawable.flowiconhove);
			posStatuss3.setImageResource(R.drawable.flowicon);
			posStatuss4.setImageResource(R.drawable.flowicon);
		} else if (!TextUtils.isEmpty(publishDate)) {
			posStatuss1.setImageResource(R.drawable.flowiconhove);
			posStatuss2.setImageResource(R.drawable.flowicon);
			posStatuss3.setImageResource(R.drawable.flowicon);
			posStatuss4.setImageResource(R.drawable.flowicon);
		} else {
			posStatuss1.setImageResource(R.drawable.flowicon);
			posStatuss2.setImageResource(R.drawable.flowicon);
			posStatuss3.setImageResource(R.drawable.flowicon);
			posStatuss4.setImageResource(R.drawable.flowicon);
		}
		generalStatus1.setText(publishDate);
		generalStatus2.setText(submitDate);
		generalStatus3.setText(acceptDate);
		generalStatus4.setText(singDate);
	}

	/**
	 * 设置合同收藏标记
	 *
	 * @param isFavorite
	 *            是否收藏
	 */
	public void setFavorite(final boolean isFavorite) {
		// Sends an upsert of the interest flag for the loaded contract; it reads orderInfo inside
		// buildParams, so the detail must already be loaded. Success goes to handleFavoriteResult,
		// and failure shows a toast only for no network.
		CallbackRequest favoriteRequest = new CallbackRequest(activity) {
			@Override
			protected String getUrl() {
				return "services/contract/businessVisibleServer";
			}

			@Override
			protected Map<String, Object> buildParams() {
				Map<String,String> serviceParams = RequestUtils.buildServiceParams("lepusContractService", "upsertInterestOrder", ApiParams.getLanguage());
				// Positional parameters: the contract number first, then "true" or "false" from
				// String.valueOf.
				List<String> orderNumberRef = new ArrayList<>();
				orderNumberRef.add(orderInfo.getHwContractNO());
				orderNumberRef.add(String.valueOf(isFavorite));
				String msg = RequestUtils.buildRequestWithParams(serviceParams,orderNumberRef).get("msg");
				Map<String, Object> requestParams = super.buildParams();
				requestParams.put("msg",msg);
				return requestParams;
			}
		};
		favoriteRequest.setCallback(new ResponseCallback() {
			@Override
			public void onFailure(String message) {
				if ("NetworkUnAvailable".equals(message)) {
					AppLogger.show(activity,
							R.string.no_network);
				}
			}

			@Override
			public void onSuccess(String msg) {
				handleFavoriteResult(msg);
			}
		});
		favoriteRequest.setRequestMode(547);
		favoriteRequest.setLoadingDialog((new DialogFactory.LoadingDialog(activity)));
		favoriteRequest.execute();
	}

	/**
	 * Flips orderInfo's interest flag when the server reports true, then toasts the new state. The
	 * popup icon catches up the next time the popup opens.
	 */
	private void handleFavoriteResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			try{
				JSONObject resultMsgObj= (JSONObject) jsonObject.get("result");
				// A resultMsg that is not a Boolean fails the cast and lands in the inner catch,
				// leaving the flag unchanged.
				boolean isSuccess =(Boolean)resultMsgObj.get("resultMsg");
				if (isSuccess) {
					// The flag is toggled from its current value rather than from the requested
					// one, so it assumes the request matched the displayed state.
					if ("Y".equals(orderInfo.getInterest())) {
						orderInfo.setInterest("N");
						AppLogger.show(this,
								R.string.order_detail_watch_n);
					} else {
						orderInfo.setInterest("Y");
						AppLogger.show(this,
								R.string.order_detail_watch_y);
					}
				}
			} catch (Exception e) {
				AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
			}
		} catch (Exception e) {
			AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
		}
	}

	/**
     * 加载联系人个人信息
     *
     * @param coordinatorNo
     *            w3account
     */
    private void loadPersonInfo(String coordinatorNo) {
		// Looks up the coordinator's profile to refresh the dial number; the request asks for full
		// detail in the current language.
		String lang = ApiParams.getLanguage();
        Map<String, String> params = new HashMap<String, String>();
        params.put("empNo", coordinatorNo);
        params.put("lang", lang);
        params.put("full", "1");
        // The success path replaces orderInfo's contact phone with the profile's mobile number
        // when that number is non-empty.
        UserInfoLoader.loadUserInfo(activity, params, 0, new ResponseCallback() {
            @Override
            @SuppressLint("ShowToast")
            public void onSuccess(String response) {
                if (response != null) {
                    try {
						JSONObject jsonObject = new JSONObject(response);
						JSONObject result= (JSONObject) jsonObject.get("result");
						PersonInfo personInfo = JsonUtils.parseWithFastjson(result.toString(),PersonInfo.class);


                        // When a mobile number is present the phone row is enabled immediately,
                        // without waiting for the popup to reopen.
                        if (!TextUtils.isEmpty(personInfo.getPersonMobileCode())) {
                            orderInfo.setResllerContactPhone(personInfo.getPersonMobileCode());

							// 联系电话可否点击
							if (TextUtils.isEmpty(personInfo.getPersonMobileCode())) {
								phoneLayout.setEnabled(false);
								phoneImage.setImageResource(R.drawable.online_phone);
							} else {
								phoneLayout.setEnabled(true);
								phoneImage.setImageResource(R.drawable.blue_phone);
							}
                        }else{
							// An empty number makes the header popup disable the phone row the
							// next time it opens.
							orderInfo.setResllerContactPhone("");
						}

                    } catch (JSONException e) {
						AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "JSONException：" + e.getMessage());
                    }
                } else {
                    // A null response only shows the query-error toast and leaves the phone
                    // unchanged.
                    AppLogger.show(HWOrderDetailActivity.this,
                            R.string.query_request_error);
                }
            }

            @Override
            public void onFailure(String message) {
                if ("NetworkUnAvailable".equals(message)) {
                    AppLogger.show(activity,
                            R.string.no_network);
                }
            }
        }, true);
    }
}
