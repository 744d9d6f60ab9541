/*
 * Builds an order-filter screen and, on send, opens FiltrateResultActivity with the chosen
 * criteria as Intent extras. The criteria are scope radio buttons, at most one time range, any
 * number of statuses, and a cascading region, office and country picker. All three location lists
 * share one PopupWindow and ListView, and popupMode records which list is on show so item clicks
 * reach the right handler. Lists arrive through asynchronous requests to one endpoint;
 * handleResponse unwraps the reply and parseOffices replaces the matching list and notifies its
 * adapter. Choosing a region loads offices, and choosing an office, or getting an empty office
 * list, loads countries.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicFragment;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OfficeBean;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.FiltrateResultActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.MainActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.FlowLayout;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单筛选选项
 */
@SuppressLint({"RtlHardcoded", "InflateParams"})
public class FiltrateFragment extends BasicFragment
{
	// Holds one CheckBox per time option, each tagged with its 1-based position as an Integer,
	// which collectTimeFilter returns.
	FlowLayout timeContainer;
	// Holds one CheckBox per status, each tagged with its code from statusCodes, which
	// collectStatusFilter joins.
	FlowLayout statusContainer;
	Button clearButton;
	RadioButton allRadio;
	RadioButton eyeRadio;
	RadioButton myOrderRadio;
	RadioButton exceptionRadio;
	RadioButton evalueRadio;
	private OfficeAdapter officeAdapter;
	private RegionAdapter regionAdapter;
	private CountryAdapter countryAdapter;
	private Button countryButton;
	private Button regionButton;
	private LinearLayout countryLayout;
	private LinearLayout regionLayout;
	private LinearLayout officeLayout;
	private Button sendButton;
	private Button officeButton;// 打开弹出菜单
	// The three lists are replaced wholesale by parseOffices; the adapters read these fields on
	// every call, so a new list shows up after notifyDataSetChanged.
	private List<OfficeBean> countryList = new ArrayList<OfficeBean>();
	private List<OfficeBean> officeList = new ArrayList<OfficeBean>();
	// Selected location keys, sent as extras on search; null means nothing chosen at that level.
	private String countryKey;
	private String officeKey;
	private String regionId;
	private List<OfficeBean> regionList = new ArrayList<OfficeBean>();
	// Set true when the last office response was empty, so the country button may open without an
	// office being chosen.
	private boolean officeEmpty = false;
	// timeValues are the shown time texts and timeLabels the tracking ids, matched by index; the
	// four status arrays are likewise parallel and must be the same length, because
	// populateOptions and collectStatusFilter index them together.
	String[] timeValues;
	String[] statusNames;
	String[] timeLabels;
	String[] statusCodes;
	String[] statusEventIds;
	String[] statusLabels;
	private ListView popupList;
	private PopupWindow popupWindow;
	// Set by the button that opened the popup: 1 country, 2 region, 3 office; 0 until a popup is
	// first shown.
	private int popupMode = 0;
	// False while the evaluate radio is checked; status boxes are then drawn gray and get no
	// check-change background switching.
	private boolean showAllStatus = true; // 状态选项是否可用

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The string arrays must be loaded before bindViews, because populateOptions reads them
		// while building the option boxes.
		View view = inflater.inflate(R.layout.fragment_filtrate_option, null);
		timeValues = getResources().getStringArray(R.array.filtrate_times);
		timeLabels = getResources().getStringArray(R.array.filtrate_times_label);
		loadStatusArrays();
		bindViews(view);
		return view;
	}

	/**
	 * 初始化弹出框
	 */
	private void initPopupWindow() {
		// Popup is 150 dp wide and 200 dp tall; a background drawable plus outside-touchable lets
		// a tap outside dismiss it, and focusable lets it take key events such as back.
		popupWindow = new PopupWindow(popupList, DensityUtils.dpToPx(getActivity(), 150.0F), DensityUtils.dpToPx(getActivity(), 200.0F));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setClippingEnabled(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Creates fresh adapter instances once more; popupList only receives an adapter when a
		// location button is clicked, so the latest instances are the ones shown.
		initAdapters();
	}

	/**
	 * 初始化 适配器
	 */
	private void initAdapters() {
		countryAdapter = new CountryAdapter();
		officeAdapter = new OfficeAdapter();
		regionAdapter = new RegionAdapter();
	}

	/**
	 * 加载大区或国家数据
	 */
	private void loadRegionData(final String action, final String cripper)
	{
		// action is either "findRegion" or "findOverseaCountry", and cripper is sent as
		// regOfficeId. On success the reply is routed by action; on failure only a missing network
		// is reported to the user, and other error codes are silent.
		CallbackRequest request = new CallbackRequest(getActivity(), new ResponseCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				if ("findRegion".equals(action)) {
					handleResponse(response, "findRegion");
				} else {
					handleResponse(response, "findOverseaCountry");
				}
			}
			@Override
			public void onFailure(String errorCode) {
				if ("NetworkUnAvailable".equals(errorCode)) {
					AppLogger.show(getActivity(), R.string.no_network);
				}
			}
		}) {
			@Override
			protected Map<String, Object> buildParams() {
				Map<String, String> params = RequestUtils.buildServiceParams("lepusContractService",
						action, ApiConfig.ApiParams.getLanguage());
				HashMap<String, String> serviceParams = new HashMap<String, String>();
				serviceParams.put("regOfficeId", cripper);

				Map<String, String> finalParams;
				// Country lookups use buildRequest and region lookups use buildRequestWithFlag
				// with true; in both cases only the built "msg" entry is copied into the base
				// request parameters.
				if ("findOverseaCountry".equals(action)) {
					finalParams = RequestUtils.buildRequest(params, serviceParams);
				} else {
					finalParams = RequestUtils.buildRequestWithFlag(params, serviceParams, true);
				}
				String msg = finalParams.get("msg");
				AppLogger.log(FiltrateFragment.class.getSimpleName(), msg);
				Map<String, Object> requestParams = super.buildParams();
				requestParams.put("msg", msg);
				return requestParams;
			}

			@Override
			protected String getUrl() {
				return "services/contract/businessVisibleServer";
			}
		};
		// Runs without a loading dialog; the popup may already be open and fills in when the reply
		// arrives.
		request.setLoadingDialog(null);
		request.setRequestMode(547);
		request.execute();
	}

	/**
	 * 动态加载单选项
	 * @param container 容器
	 * @param options 选项名
	 * @param checkListener 选项事件
	 * @param actualStatusFlag 状态选项是否可用
	 */
	@SuppressLint("InflateParams")
	private void populateOptions(FlowLayout container,
								 String[] options,
								 View.OnClickListener checkListener,
								 boolean actualStatusFlag) {
		// Clears earlier boxes so that re-populating, as on an evaluate toggle, does not duplicate
		// options; the new boxes start unchecked.
		container.removeAllViewsInLayout();
		for (int index = 0; index < options.length; index++) {
			CheckBox item = (CheckBox) LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_filtrate_option_item, null);
			item.setText(options[index]);
			// A non-null listener marks time options: the tag is index + 1, so the first option
			// yields 1 and 0 can mean "no time chosen".
			if (checkListener != null) {
				// 时间选项独立处理
				item.setBackground(getResources().getDrawable(R.drawable.selector_item_checkbox));
				item.setOnClickListener(checkListener);
				item.setTag(index + 1);
			} else {
				// 状态选项处理
				item.setTag(statusCodes[index]);
				final String eventId = statusEventIds[index];
				final String eventLabel = statusLabels[index];
				// When statuses are disabled the box is unchecked and grayed, and no check
				// listener is added, so its background stays in the unselected style even if
				// checked.
				if (!actualStatusFlag) {
					item.setChecked(false);
					item.setTextColor(getResources().getColor(R.color.gray));
					item.setBackground(getResources().getDrawable(R.drawable.bg_info_card_no));
				} else {
					item.setTextColor(Color.BLACK);
					item.setBackground(getResources().getDrawable(R.drawable.bg_info_card_no));
				}
				if (actualStatusFlag) {
					item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							if (isChecked)
							{
								item.setBackground(getResources().getDrawable(R.drawable.bg_info_card));
							}
							else
							{
								item.setBackground(getResources().getDrawable(R.drawable.bg_info_card_no));
							}
						}
					});
				}
				item.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						EventTracker.onEventMarked(getActivity(), eventId, eventLabel, true);
					}
				});
			}
			container.addView(item);
		}
	}

	/**
	 * 初始化页面组件
	 */
	@SuppressLint("ResourceAsColor")
	private void bindViews(View root) {
		timeContainer = (FlowLayout) root.findViewById(R.id.layout_time_container);
		statusContainer = (FlowLayout) root.findViewById(R.id.layout_status_container);
		allRadio = (RadioButton) root.findViewById(R.id.cbx_screen_all);
		eyeRadio = (RadioButton) root.findViewById(R.id.cbx_screen_eye);
		myOrderRadio = (RadioButton) root.findViewById(R.id.cbx_screen_myOrder);
		exceptionRadio =(RadioButton) root.findViewById(R.id.cbx_screen_exceptioncode);
		evalueRadio =(RadioButton) root.findViewById(R.id.cbx_screen_evalue);
		sendButton = (Button) root.findViewById(R.id.btn_screen_send);
		clearButton = (Button) root.findViewById(R.id.tn_screen_clear);
		regionButton = (Button) root.findViewById(R.id.bt_fragment_filtrate_option_region);
		countryButton = (Button) root.findViewById(R.id.bt_fragment_filtrate_option_country);
		officeButton = (Button) root.findViewById(R.id.bt_fragment_filtrate_option_office);
		officeLayout = (LinearLayout) root.findViewById(R.id.ll_fragment_filtrate_option_office);
		regionLayout = (LinearLayout) root.findViewById(R.id.ll_fragment_filtrate_option_region);
		countryLayout = (LinearLayout) root.findViewById(R.id.ll_fragment_filtrate_option_country);

		// Outside UniPortal the region, office and country rows are shown and the evaluate radio
		// hidden; inside UniPortal only the evaluate radio visibility is set, and the location
		// rows keep their layout visibility.
		if (!ChannelUtils.isUniPortal())
		{
			officeLayout.setVisibility(View.VISIBLE);
			regionLayout.setVisibility(View.VISIBLE);
			countryLayout.setVisibility(View.VISIBLE);
			evalueRadio.setVisibility(View.GONE);
		}else {
			evalueRadio.setVisibility(View.VISIBLE);
		}

		// initStatusSection creates popupList, which initPopupWindow uses as the popup content and
		// bindListeners attaches the item listener to, so it must run first.
		initStatusSection();
		populateOptions(timeContainer, timeValues, new TimeOptionListener(),showAllStatus);
		populateOptions(statusContainer, statusNames, null,showAllStatus);
		initAdapters();
		initPopupWindow();
		bindListeners();
	}

	/**
	 * 初始化状态部分UI和弹窗
	 */
	private void initStatusSection() {
		// popupList is built only once; its header TextView takes position 0, so every item-click
		// handler subtracts 1 to index its list.
		if (popupList == null) {
			popupList = new ListView(getActivity());
			popupList.setBackgroundResource(R.drawable.p_saixuan);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupList.setLayoutParams(lp);

			TextView textView = new TextView(getActivity()); // 必须先new一个TextView
			textView.setWidth(DensityUtils.dpToPx(getActivity(), 200.0F));
			textView.setHeight(DensityUtils.dpToPx(getActivity(), 35.0F));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setBackgroundResource(R.drawable.filter_option_pop_tv_bg_selector);
			textView.setTextColor(getResources().getColorStateList(R.color.filter_option_pop_tv_selector));
			textView.setText(getActivity().getString(R.string.fragment_filtrate_option_select));
			popupList.addHeaderView(textView);
		}
		allRadio.setChecked(true);

		// 根据代理商级别控制异常订单显示
		ConfigLoader.readStringAsync(new Callback() {
			@Override
			public void onSuccess(Object object) {
				String result = (String) object;
				int agencyLevel = Integer.valueOf(result);
				if (0 == agencyLevel) {
					exceptionRadio.setVisibility(View.VISIBLE);
				} else if (1 == agencyLevel) {
					exceptionRadio.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {}
		}, "agency_level", "0");

		eyeRadio.setVisibility(View.VISIBLE);
	}

	private void bindListeners() {
		popupList.setOnItemClickListener(createItemClickListener());
		regionButton.setOnClickListener(createRegionClickListener());
		countryButton.setOnClickListener(createCountryClickListener());
		officeButton.setOnClickListener(createOfficeClickListener());
		evalueRadio.setOnCheckedChangeListener(createStatusCheckListener());
		sendButton.setOnClickListener(createSearchClickListener());
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFilters();
			}
		});
	}

	@NonNull
	private AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener()
            {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Routes the click to the list currently shown, according to popupMode.
                    switch (popupMode)
                    {
                        case 1:
                            onCountrySelected(position);
                            break;
                        case 2:
                            onRegionSelected(position);
                            break;
                        case 3:
                            onOfficeSelected(position);
                            break;
                        default:
                            break;
                    }
                }
		};
	}

	// Position 0 is the header row and only restores the placeholder text; any other position maps
	// to countryList[position - 1], e.g. position 2 selects the second country.
	private void onCountrySelected(int position) {
		if (position == 0)
		{
			countryButton.setText(getResources().getString(R.string.fragment_filtrate_option_select));
			countryButton.setBackgroundResource(R.drawable.bg_info_card_no);
		}
		else
		{
			countryButton.setText(countryList.get(position - 1).getCountry());
			countryButton.setBackgroundResource(R.drawable.bg_info_card);
			countryKey = countryList.get(position - 1).getKey();
		}
		popupWindow.dismiss();
	}

	// A chosen region loads its offices and is stored as regionId; the header clears regionId. In
	// both cases the office button returns to its placeholder.
	private void onRegionSelected(int position) {
		if (position == 0)
		{
			regionButton.setText(getResources().getString(R.string.fragment_filtrate_option));
			regionButton.setBackgroundResource(R.drawable.bg_info_card_no);
			regionId = null;
		}
		else
		{
			regionButton.setText(regionList.get(position - 1).getRegion());
			loadOffices(regionList.get(position - 1).getKey());// 加载办事处
			regionButton.setBackgroundResource(R.drawable.bg_info_card);
			regionId = regionList.get(position - 1).getKey();
		}
		officeButton.setText(getResources().getString(R.string.fragment_filtrate_option));
		officeButton.setBackgroundResource(R.drawable.bg_info_card_no);
		popupWindow.dismiss();
	}

	// Choosing an office stores its key and loads that office's countries, using the office key as
	// regOfficeId.
	private void onOfficeSelected(int position) {
		if (position == 0)
		{
			officeButton.setText(getResources().getString(R.string.fragment_filtrate_option));
			officeButton.setBackgroundResource(R.drawable.bg_info_card_no);
		}
		else
		{
			officeButton.setText(officeList.get(position - 1).getRegOffice());
			officeButton.setBackgroundResource(R.drawable.bg_info_card);
			loadRegionData("findOverseaCountry", officeList.get(position - 1).getKey());
			officeKey = officeList.get(position - 1).getKey();
		}
		popupWindow.dismiss();
	}

	@NonNull
	private View.OnClickListener createOfficeClickListener() {
		return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears countryKey. If regions have been loaded, the popup opens only after a
                // region is chosen and offices have arrived; if no regions are loaded, offices for
                // an empty region id are requested and the popup opens at once, filling when the
                // reply arrives.
                countryKey = null;
                if (regionList != null && regionList.size() > 0)
                {
                    if (regionId == null || officeList == null || officeList.isEmpty())
                    {
                        AppLogger.show(getActivity(), getString(R.string.select_location));
                        return;
                    }

                }
                else
                {
                    loadOffices("");
                }
                popupList.setAdapter(officeAdapter);
                int[] locations = new int[2];
                officeButton.getLocationInWindow(locations);
                // Places the popup 10 dp right of the office button and one region-button height
                // below its top.
                popupWindow.showAtLocation(officeButton, Gravity.TOP | Gravity.LEFT, locations[0]+DensityUtils.dpToPx(getActivity(),10.0F), locations[1] + regionButton.getMeasuredHeight());
                popupMode = 3;
            }
		};
	}

	@NonNull
	private View.OnClickListener createCountryClickListener() {
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The country list opens only after an office is chosen or when the office list
				// came back empty; otherwise the user is asked to pick an office.
				if (true == officeEmpty || officeKey != null)
				{
					popupList.setAdapter(countryAdapter);
					int[] locations = new int[2];
					countryButton.getLocationInWindow(locations);
					popupWindow.showAtLocation(countryButton, Gravity.TOP | Gravity.LEFT, locations[0], locations[1]+ regionButton.getMeasuredHeight());
					popupMode = 1;
				}
				else
				{
					AppLogger.show(getActivity(), getString(R.string.select_office));
				}
			}
		};
	}

	@NonNull
	private View.OnClickListener createRegionClickListener() {
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening the region list resets the country and office keys and the country
				// button, then reloads regions on every click; regionId remains until a new region
				// item is chosen.
				countryKey = null;
				officeKey = null;
				countryButton.setText(getResources().getString(R.string.fragment_filtrate_option));
				countryButton.setBackgroundResource(R.drawable.bg_info_card_no);
				loadRegionData("findRegion", "");
				popupList.setAdapter(regionAdapter);
				int[] locations = new int[2];
				regionButton.getLocationInWindow(locations);
				popupWindow.showAtLocation(regionButton, Gravity.TOP | Gravity.LEFT, locations[0], locations[1] + regionButton.getMeasuredHeight());
				popupMode = 2;
			}
		};
	}

	@NonNull
	private CompoundButton.OnCheckedChangeListener createStatusCheckListener() {
		return new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking evaluate rebuilds the status boxes as disabled, and unchecking rebuilds
				// them as enabled; either way earlier status checks are lost because new boxes are
				// created.
				if (isChecked)
				{
					showAllStatus = false;
					populateOptions(statusContainer, statusNames, null, showAllStatus);
					EventTracker.onEventMarked(getActivity(), "P0267", "选“待评价”按钮，查看", true);
				}
				else
				{
					showAllStatus = true;
					populateOptions(statusContainer, statusNames, null, showAllStatus);
				}
			}
		};
	}

	@NonNull
	private View.OnClickListener createSearchClickListener() {
		return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Logs a tracking event for the first checked scope radio in the order all,
                // attention, exception; evaluate logs none.
                if (allRadio.isChecked())
                {
                    EventTracker.onEventMarked(getActivity(), "allOrder", "allOrder", true);
                }
                else if (eyeRadio.isChecked())
                {
                    EventTracker.onEventMarked(getActivity(), "myAttentionOrder", "myAttentionOrder", true);
                }
                else if (exceptionRadio.isChecked())
                {
                    EventTracker.onEventMarked(getActivity(), "abnormalOrder", "abnormalOrder", true);
                }else if(evalueRadio.isChecked())
                {
                }
                // Each radio's state and the collected filters go out as separate extras;
                // collectTimeFilter and collectStatusFilter also log their own tracking events.
                Intent intent = new Intent(getActivity(), FiltrateResultActivity.class);
                intent.putExtra("screen_all",allRadio.isChecked());
                intent.putExtra("screen_eye", eyeRadio.isChecked());
                intent.putExtra("screen_evalute", evalueRadio.isChecked());
                intent.putExtra("screen_my_order", myOrderRadio.isChecked());
                intent.putExtra("screen_exceptioncode", exceptionRadio.isChecked());
                intent.putExtra("screen_time", collectTimeFilter());
                intent.putExtra("screen_state", collectStatusFilter());
                intent.putExtra("countryKey", countryKey);
                intent.putExtra("regionKey", regionId);
                intent.putExtra("officeKey", officeKey);
				// When hosted by MainActivity, its initViews runs before the result screen starts.
				FragmentActivity activity = getActivity();
				if (activity instanceof MainActivity)
				{
					((MainActivity) activity).initViews();
                }
                activity.startActivity(intent);


            }
		};
	}

	/**
	 * 清除选中项
	 */
	public void clearFilters() {
		// Resets the filters. The location reset runs inside the isuniportal callback, default
		// "false", so it only happens for non-UniPortal and may land after the synchronous resets
		// below.
		allRadio.setChecked(true);
		ConfigLoader.readStringAsync(new Callback() {
			@Override
			public void onSuccess(Object object) {
				String result = (String) object;
				boolean isuniportal = Boolean.valueOf(result);
				if(!isuniportal) {
					countryKey = null;
					regionId = null;
					officeKey = null;
					regionButton.setText(getActivity().getString(R.string.fragment_filtrate_option));
					countryButton.setText(getActivity().getString(R.string.fragment_filtrate_option));
					officeButton.setText(getActivity().getString(R.string.fragment_filtrate_option));
					regionButton.setBackgroundResource(R.drawable.bg_info_card_no);
					countryButton.setBackgroundResource(R.drawable.bg_info_card_no);
					officeButton.setBackgroundResource(R.drawable.bg_info_card_no);
				}
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {}
		}, "isuniportal", "false");

		eyeRadio.setChecked(false);
		exceptionRadio.setChecked(false);
		clearChecks(timeContainer);
		clearChecks(statusContainer);
	}

	// Unchecks every CheckBox child of the group and ignores any other view.
	private void clearChecks(ViewGroup group) {
		for(int index = 0; index < group.getChildCount(); index++){
			View child = group.getChildAt(index);
			if (child instanceof CheckBox) {
				((CheckBox)child).setChecked(false);
			}
		}
	}

	// Returns the tag of the last checked box, or 0 if none; TimeOptionListener allows at most one
	// check. E.g. with the third box checked the result is 3.
	private int collectTimeFilter() {
		int value = 0;
		for (int index = 0; index < timeContainer.getChildCount(); index++)
		{
			CheckBox item = (CheckBox) timeContainer.getChildAt(index);
			if (item.isChecked()) {
				value = (int) item.getTag();
				EventTracker.onEventMarked(getActivity(), timeLabels[index], timeLabels[index], true);
			}
		}
		return value;
	}

	// Joins the codes of checked boxes with commas and trims the final comma, e.g. codes A and C
	// give "A,C"; with none checked the result is "".
	private String collectStatusFilter() {
		StringBuffer buffer = new StringBuffer();
		for (int index = 0; index < statusContainer.getChildCount(); index++) {
			CheckBox item = (CheckBox) statusContainer.getChildAt(index);
			if (item.isChecked()) {
				buffer.append(item.getTag());
				buffer.append(",");
				EventTracker.onEventMarked(getActivity(), statusEventIds[index], statusLabels[index], true);
			}
		}
		String result = buffer.toString();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	// Channel type 0 loads the general status arrays and 1 the secondary ones; any other value
	// leaves all four unassigned.
	private void loadStatusArrays() {
		int orderListTag = ChannelUtils.getChannelType();
		if (orderListTag == 0) {
			statusNames = getResources().getStringArray(R.array.filtrate_status_general);
			statusCodes = getResources().getStringArray(R.array.filtrate_status_code_general);
			statusEventIds = getResources().getStringArray(R.array.filtrate_status_eventid_general);
			statusLabels = getResources().getStringArray(R.array.filtrate_status_label_general);
		} else if (1 == orderListTag) {
			statusNames = getResources().getStringArray(R.array.filtrate_status_secondary);
			statusCodes = getResources().getStringArray(R.array.filtrate_status_code_secondary);
			statusEventIds = getResources().getStringArray(R.array.filtrate_status_eventid_secondary);
			statusLabels = getResources().getStringArray(R.array.filtrate_status_label_secondary);
		}
	}

	// Region rows come straight from regionList; getItem returns null and getItemId 0, and the
	// click handlers index regionList themselves.
	class RegionAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			if (regionList != null)
			{
				return regionList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // Region rows are 199 by 35 dp.
		    return buildOptionView(convertView, regionList.get(position).getRegion(), 199, 35);
		}
	}

	class OfficeAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return officeList == null ? 0 : officeList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return buildOptionView(convertView, officeList.get(position).getRegOffice(), 200, 40);
		}
	};

	class CountryAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return countryList != null ? countryList.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			return buildOptionView(convertView, countryList.get(position).getCountry(), 200, 35);
		}
	};

	/**
	 * 构造一个简单的选项视图
	 * @param label 选项名称
	 * @param width 视图宽度(dp)
	 * @param height 视图高度(dp)
     */
	private TextView buildOptionView(View convertView, String label, int width, int height) {
		// Reuses convertView as a TextView when the ListView recycles one, and otherwise creates a
		// new one; the width and height are dp values converted to pixels.
		TextView textView = null;
		if (convertView == null) {
			textView = new TextView(getActivity());
		} else {
			textView =(TextView) convertView;
		}
		textView.setWidth(DensityUtils.dpToPx(getActivity(), width));
		textView.setHeight(DensityUtils.dpToPx(getActivity(), height));
		textView.setBackgroundResource(R.drawable.filter_option_pop_tv_bg_selector);
		textView.setTextColor(getActivity().getResources().getColorStateList(R.color.filter_option_pop_tv_selector));
		textView.setText(label);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		return textView;
	}

	/**
	 * 加载响应
	 */
	private void handleResponse(String response, String action) {
		// A JSON parse failure or a missing or mistyped "result" or "resultMsg" field is only
		// logged, leaving the current lists unchanged. The array is handed on only when
		// OrderResponseChecker reports success.
		try
		{
			JSONObject object = new JSONObject(response);
			try
			{
				if (OrderResponseChecker.isSuccess(object))
				{
					JSONObject reObject = (JSONObject) object.get("result");
					JSONArray array = (JSONArray) reObject.get("resultMsg");
					parseOffices(action, array);
				}
			}
			catch (Exception e)
			{
				AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
			}
		}
		catch (Exception e)
		{
			AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
		}
	}

	// "findRegion" fills regionList and "findOffice" fills officeList; any other action is treated
	// as a country list.
	private void parseOffices(String action, JSONArray array) {
		if("findRegion".equals(action)) {
			this.regionList = JsonUtils.parseList(array.toString(), OfficeBean.class);
			regionAdapter.notifyDataSetChanged();
		} else if ("findOffice".equals(action)) {
			this.officeList = JsonUtils.parseList(array.toString(), OfficeBean.class);
			// An empty office list makes the office button unclickable, loads countries with
			// regionId as regOfficeId, and sets officeEmpty so the country button may open.
			if (officeList == null || officeList.size() == 0) {
				officeButton.setClickable(false);
				loadRegionData("findOverseaCountry", regionId);
				officeEmpty = true;
			} else {
				officeEmpty = false;
				officeButton.setClickable(true);
			}

			// Removes offices whose key is one of the listed values; i-- after each removal
			// re-reads the element that slid into slot i. E.g. for keys [a, x, b] with x listed, x
			// is removed at 1, i drops to 0, and the loop next reads b at 1.
			if (officeList != null && officeList.size() > 0) {
				for (int i = 0; i < officeList.size(); i++) {
					if (officeList.get(i).getKey().equals("2670") || officeList.get(i).getKey().equals("654256") || officeList.get(i).getKey().equals("2701")|| officeList.get(i).getKey().equals("4196")|| officeList.get(i).getKey().equals("4187")|| officeList.get(i).getKey().equals("611381")) {
						officeList.remove(i);
						i--;
					}
				}
			}

			officeAdapter.notifyDataSetChanged();
		} else {
			this.countryList = JsonUtils.parseList(array.toString(), OfficeBean.class);
			if (countryList != null && countryList.size() > 0) {
				// Removes countries whose key is one of the listed codes, stepping back after each
				// removal as in the office loop.
				for (int i = 0 ; i < countryList.size() ; i++) {
					if (countryList.get(i).getKey().equals("IR") || countryList.get(i).getKey().equals("SD") || countryList.get(i).getKey().equals("CU") || countryList.get(i).getKey().equals("SY") || countryList.get(i).getKey().equals("KP")) {
						countryList.remove(i);// 隐藏伊朗 苏丹 古巴 叙利亚 朝鲜
						i--;
					}
				}
			}

			countryAdapter.notifyDataSetChanged();
		}
	}

	// Sends id as regionId, an empty string when no region list is in use, through
	// buildRequestObject with flag false; the reply always goes to handleResponse as "findOffice".
	private void loadOffices(final String id) {
		CallbackRequest loader = new CallbackRequest(getActivity(), new ResponseCallback() {
			@Override
			public void onFailure(String errorCode) {
				if ("NetworkUnAvailable".equals(errorCode)) {
					AppLogger.show(getActivity(), R.string.no_network);
				}
			}
			@Override
			public void onSuccess(String response) {
				handleResponse(response, "findOffice");
			}
		}) {
			@Override
			protected Map<String, Object> buildParams() {
				Map<String, String> params = RequestUtils.buildServiceParams(
						"lepusContractService", "findOfRepOffice",
						ApiConfig.ApiParams.getLanguage());

				HashMap<String, String> serviceParams = new HashMap<String, String>();
				serviceParams.put("regionId", id);
				Map<String, Object> finalParams = RequestUtils.buildRequestObject(params, serviceParams, false);
				String msg = (String) finalParams.get("msg");
				Map<String, Object> requestParams = super.buildParams();
				requestParams.put("msg", msg);
				return requestParams;
			}

			@Override
			protected String getUrl() {
				return "services/contract/businessVisibleServer";
			}
		};

		loader.setLoadingDialog(null);
		loader.setRequestMode(547);
		loader.execute();
	}

	// Makes the time boxes single-choice. The click arrives after the box has toggled: if it is
	// now checked, all boxes are cleared and it is checked again; if it is now unchecked, all are
	// cleared, e.g. tapping the checked second box leaves no time selected.
	private class TimeOptionListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			CheckBox checkBox = (CheckBox) view;
			if (checkBox.isChecked())
			{
				clearChecks(timeContainer);
				checkBox.setChecked(true);
			}
			else
			{
				clearChecks(timeContainer);
			}
		}
	}
}
