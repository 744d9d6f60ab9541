/*
 * Drives an English-language order filter screen: time and status checkbox rows, a filter-type
 * radio group, and a cascading region → office → country picker, all feeding one search Intent.
 * Option rows are built from string resources. initStatusArrays must run before initViews, because
 * buildOptionItems reads the status arrays. The three pickers share one PopupWindow and ListView.
 * Each button swaps in its own adapter and sets popupShowID, so the single item listener knows
 * which selection a tap belongs to. Region data is requested while the view is set up, offices
 * when a region is picked and countries when an office is picked; each response lands in
 * handleResponse, which replaces the list field and notifies the matching adapter.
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
import android.widget.RadioGroup;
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
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.FiltrateResultHwenActivity;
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
 * Fragment state lives in view fields plus three selected keys (regionId, officeId, countryId),
 * which the search button copies into the result Intent.
 */
public class FiltrateHwenFragment extends BasicFragment {
    private RadioGroup filterTypeGroup;
    RadioButton evalueRadio;
    RadioButton eyeRadio;
    RadioButton myOrderRadio;
    RadioButton exceptionRadio;
    private RadioButton allRadio;

    private Button sendButton;
    Button clearButton;
    FlowLayout timeContainer;
    FlowLayout statusContainer;
    /**
     * Display texts for the time row; timeLabels is read at the same index to name the tracking
     * event for a checked time option.
     */
    String[] timeValues;
    String[] statusValues;
    String[] timeLabels;
    /**
     * Status arrays are parallel by index to statusValues: statusCodes supplies each checkbox tag,
     * while statusEventIds and statusLabels supply its tracking event; all must be at least as
     * long as statusValues.
     */
    String[] statusCodes;
    String[] statusEventIds;
    String[] statusLabels;

    /**
     * These lists are replaced wholesale by handleResponse; the adapters read the fields on every
     * call, so a new list shows once notifyDataSetChanged runs.
     */
    private List<OfficeBean> countryList = new ArrayList<>();
    private List<OfficeBean> officeList = new ArrayList<>();
    private List<OfficeBean> regionList = new ArrayList<>();
    private PopupWindow popupWindow;
    private ListView popupList;
    private CountryAdapter countryAdapter;
    private OfficeAdapter officeAdapter;
    private RegionAdapter regionAdapter;
    private Button countryButton;
    private Button officeButton;
    private Button regionButton;
    private LinearLayout countryContainer;
    private LinearLayout officeContainer;
    private LinearLayout regionContainer;
    /**
     * Selected keys for the location pickers; null means nothing was chosen, and null values are
     * passed on as Intent extras unchanged.
     */
    private String officeId;
    private String countryId;
    private String regionId;

    /**
     * Which picker the shared popup is showing: 1 country, 2 region, 3 office; the initial 0 makes
     * the item listener fall to its default branch and do nothing.
     */
    private int popupShowID;

    /**
     * False while the evaluation radio is checked; buildOptionItems then renders the status boxes
     * gray and unchecked.
     */
    private boolean isCheck = true;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so no parent layout params are applied; the string arrays are
        // loaded first because initViews builds the checkbox rows from them.
        View view = inflater.inflate(R.layout.fragment_filtrate_option_hwen, null);
        timeValues = getResources().getStringArray(R.array.filtrate_times);
        timeLabels = getResources().getStringArray(R.array.filtrate_times_label_en);
        // Only channel types 0 and 1 fill the status arrays; any other type leaves them null.
        initStatusArrays();
        initViews(view);
        return view;
    }

    /**
     * 初始化PopupWindow
     */
    private void setupPopupWindow() {
        // Fixed popup size of 150 by 200 dp; longer lists scroll inside the ListView.
        int width = DensityUtils.dpToPx(getActivity(), 150);
        int height = DensityUtils.dpToPx(getActivity(), 200);
        popupWindow = new PopupWindow(popupList, width, height);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable lets outside touches dismiss the window on older Android
        // versions, together with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Focusable so the list takes touches and the back key dismisses the popup.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
    }

    private void initAdapters() {
        // The region request is sent before the adapters are created; the response arrives
        // asynchronously and calls regionAdapter.notifyDataSetChanged, by which time the adapter
        // exists.
        requestBusinessVisible("findRegion", "");
        countryAdapter = new CountryAdapter();
        officeAdapter = new OfficeAdapter();
        regionAdapter = new RegionAdapter();
    }

    /**
     * Looks up either regions ("findRegion") or countries for an office ("findOverseaCountry"),
     * sending id as regOfficeId; any action other than findRegion is routed to handleResponse as a
     * country result.
     */
    private void requestBusinessVisible(String actionName, String id) {
        CallbackRequest callback = new CallbackRequest(getActivity(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if ("findRegion".equals(actionName)) {
                            handleResponse(result, "findRegion");
                            AppLogger.log("findRegion---------------->", result);
                        } else {
                            //findOverseaCountry
                            handleResponse(result, "findOverseaCountry");
                            AppLogger.log("findOverseaCountry", result);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Only a missing network is reported to the user; other failures are
                        // dropped silently.
                        if ("NetworkUnAvailable".equals(errorMessage))
                            AppLogger.show(
                                    getActivity(), R.string.no_network);
                    }
                }) {

            @Override
            protected Map<String, Object> buildParams() {
                // The service name, action and language form the envelope; the business parameters
                // are packed with it into the "msg" value.
                Map<String, String> map = RequestUtils
                        .buildServiceParams(
                                "lepusContractService",
                                actionName, ApiConfig.ApiParams.getLanguage());
                HashMap<String, String> businessParams = new HashMap<String, String>();
                businessParams.put("regOfficeId", id);
                String token;
                // Country lookups use buildRequest while region lookups use buildRequestWithFlag
                // with true; only the "msg" entry of either result is kept.
                if ("findOverseaCountry".equals(actionName)) {
                    token = RequestUtils.buildRequest(map, businessParams).get("msg");
                } else {
                    token = RequestUtils.buildRequestWithFlag(map, businessParams, true).get("msg");
                }
                // The base parameters from CallbackRequest are kept and msg is added on top of
                // them.
                Map<String, Object> paramsMap = super.buildParams();
                paramsMap.put("msg", token);
                return paramsMap;
            }

            @Override
            protected String getUrl() {
                // Region, country and office lookups all hit this one endpoint; the action name
                // inside msg tells them apart.
                return "services/contract/businessVisibleServer";
            }
        };
        callback.setRequestMode(547);
        callback.execute();
    }

    /**
     * Builds one row of checkboxes in two modes. With a listener it is the time row, tagged with a
     * 1-based index. With a null listener it is the status row, tagged with the status code, and
     * each click logs a tracking event. Each box is (4/5 of screen width − 140) / 2 wide; a 1080
     * px screen gives 864, then (864 − 140) / 2 = 362 px, so two boxes fit per line.
     */
    @SuppressLint("InflateParams")
    private void buildOptionItems(FlowLayout container, String[] values, android.view.View.OnClickListener listener, boolean isCheck) {
        int[] screenSize = DensityUtils.getScreenSize(getActivity());
        int width = screenSize[0] * 4 / 5;
        // Clears the previous boxes so a rebuild, triggered by the evaluation radio, does not
        // duplicate the row.
        container.removeAllViewsInLayout();
        for (int i = 0; i < values.length; i++) {
            CheckBox option = (CheckBox) LayoutInflater.from(
                    getActivity()).inflate(R.layout.layout_filtrate_option_item_en, null);
            option.setLayoutParams(new ViewGroup.LayoutParams((width - 140) / 2,
                    DensityUtils.dpToPx(getActivity(), 31)));
            option.setText(values[i]);
            if (listener != null) {
                option.setOnClickListener(listener);
                // Tags start at 1, so getTimeParam can return 0 to mean no time chosen; the third
                // box carries tag 3.
                option.setTag(i + 1);
            } else {
                // The status code goes into the tag; getStatusParam joins these tags to form the
                // search value.
                option.setTag(statusCodes[i]);
                final String eventId = statusEventIds[i];
                final String label = statusLabels[i];
                // This isCheck is the parameter, which shadows the field; false draws the box gray
                // on the unchecked background.
                if (!isCheck) {
                    option.setChecked(false);
                    option.setTextColor(getResources().getColor(R.color.gray));
                    option.setBackground(getResources().getDrawable(R.drawable.bg_filter_solid_corner_uncheck));
                } else {
                    // In the enabled case only the text turns white; the background stays as the
                    // item layout defines it.
                    option.setTextColor(Color.WHITE);
                }
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEventMarked(getActivity(), eventId, label, true);
                    }
                });
                // This one longer label gets a smaller text size so it fits the box width.
                if ("Production Finished".equals(values[i])) {
                    option.setTextSize(11);
                }
            }
            container.addView(option);
        }
    }

    private void initViews(View view) {
        timeContainer = (FlowLayout) view.findViewById(R.id.layout_time_container);
        statusContainer = (FlowLayout) view.findViewById(R.id.layout_status_container);
        filterTypeGroup = (RadioGroup) view.findViewById(R.id.filter_type_group);
        evalueRadio = (RadioButton) view.findViewById(R.id.cbx_screen_evalue);
        allRadio = (RadioButton) view.findViewById(R.id.cbx_screen_all);
        eyeRadio = (RadioButton) view.findViewById(R.id.cbx_screen_eye);
        myOrderRadio = (RadioButton) view.findViewById(R.id.cbx_screen_myOrder);
        exceptionRadio = (RadioButton) view.findViewById(R.id.cbx_screen_exceptioncode);
        sendButton = (Button) view.findViewById(R.id.btn_screen_send);
        clearButton = (Button) view.findViewById(R.id.tn_screen_clear);

        regionButton = (Button) view.findViewById(R.id.bt_fragment_filtrate_option_region);
        countryButton = (Button) view.findViewById(R.id.bt_fragment_filtrate_option_country);
        officeButton = (Button) view.findViewById(R.id.bt_fragment_filtrate_option_office);

        officeContainer = (LinearLayout) view.findViewById(R.id.ll_fragment_filtrate_option_office);
        regionContainer = (LinearLayout) view.findViewById(R.id.ll_fragment_filtrate_option_region);
        countryContainer = (LinearLayout) view.findViewById(R.id.ll_fragment_filtrate_option_country);

        // The three location pickers are made visible only outside the UniPortal channel;
        // otherwise they keep the visibility set in the layout.
        if (!ChannelUtils.isUniPortal()) {
            officeContainer.setVisibility(View.VISIBLE);
            regionContainer.setVisibility(View.VISIBLE);
            countryContainer.setVisibility(View.VISIBLE);
        }
        // The list is built once with a header row, so it sits at position 0; item positions are
        // therefore one ahead of the list indexes, and a tap on position 0 resets a picker.
        if (popupList == null) {
            popupList = new ListView(getActivity());
            popupList.setBackgroundResource(R.drawable.p_saixuan_en);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupList.setLayoutParams(layoutParams);
            TextView textView = new TextView(getActivity());
            textView.setWidth(DensityUtils.dpToPx(getActivity(), 200));
            textView.setHeight(DensityUtils.dpToPx(getActivity(), 35));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.drawable.filter_option_pop_tv_bg_selector);
            textView.setTextColor(getResources().getColorStateList(R.color.filter_option_pop_tv_selector));
            textView.setText(getActivity().getString(R.string.fragment_filtrate_option_select));
            popupList.addHeaderView(textView);
        }
        // All is checked before bindListeners runs, so this default choice fires no tracking
        // event.
        allRadio.setChecked(true);
        eyeRadio.setVisibility(View.VISIBLE);
        // The time row gets a single-select listener, while the status row gets none and stays
        // multi-select.
        buildOptionItems(timeContainer, timeValues, new StatusCheckClickListener(), isCheck);
        buildOptionItems(statusContainer, statusValues, null, isCheck);

        // popupList must exist before setupPopupWindow wraps it, and the listeners are bound last,
        // once every view is in place.
        initAdapters();
        setupPopupWindow();

        bindListeners();
    }

    @SuppressLint("RtlHardcoded")
    private void bindListeners() {
        // One item listener serves all three pickers, dispatching on popupShowID.
        popupList.setOnItemClickListener(createPopupItemListener());
        regionButton.setOnClickListener(createRegionClickListener());
        countryButton.setOnClickListener(createCountryClickListener());
        officeButton.setOnClickListener(createOfficeClickListener());
        // Only the evaluation radio reacts to its own check change; it restyles the status row.
        evalueRadio.setOnCheckedChangeListener(createStatusChangeListener());
        sendButton.setOnClickListener(createSearchListener());
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });
        filterTypeGroup.setOnCheckedChangeListener(createFilterTypeListener());
    }

    @NonNull
    private AdapterView.OnItemClickListener createPopupItemListener() {
        return new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes the tap to the picker that opened the popup; position 0 is the header
                // row.
                switch (popupShowID) {
                    case 1://国家
                        onCountrySelected(position);
                        break;
                    case 2:
                        onRegionSelected(position);
                        break;
                    case 3://办事处
                        // Choosing an office stores its key and requests that office's countries;
                        // the header row only resets the button's text and background.
                        if (position != 0) {
                            officeButton.setText(officeList.get(position - 1).getRegOffice());
                            officeButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_check);
                            officeId = officeList.get(position - 1).getKey();
                            requestBusinessVisible("findOverseaCountry", officeId);
                        } else {
                            officeButton.setText(getResources().getString(R.string.fragment_filtrate_option));
                            officeButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
                        }
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Picking a region stores its key and requests its offices; the header row clears regionId. In
     * both cases the office button is reset, because the office list depends on the region.
     */
    private void onRegionSelected(int position) {
        if (position != 0) {
            regionButton.setText(regionList.get(position - 1).getRegion());
            requestOffices(regionList.get(position - 1).getKey());
            regionButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_check);
            regionId = regionList.get(position - 1).getKey();
        } else {
            regionButton.setText(getResources().getString(R.string.fragment_filtrate_option));
            regionButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
            regionId = null;
        }
        officeButton.setText(getResources().getString(R.string.fragment_filtrate_option));
        officeButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
        popupWindow.dismiss();
    }

    /**
     * Stores the chosen country key and shows its name; the header row resets only the button.
     */
    private void onCountrySelected(int position) {
        if (position != 0) {
            countryButton.setText(countryList.get(position - 1).getCountry());
            countryButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_check);
            countryId = countryList.get(position - 1).getKey();
        } else {
            countryButton.setText(getResources().getString(R.string.fragment_filtrate_option_select));
            countryButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
        }
        popupWindow.dismiss();
    }

    /**
     * Opening the region picker clears office and country first, so those choices never outlive a
     * region change. The popup opens just below the button: a button at window position (40, 600)
     * with height 90 opens it at (40, 690).
     */
    @NonNull
    private View.OnClickListener createRegionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                officeId = null;
                countryId = null;
                countryButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
                countryButton.setText(R.string.fragment_filtrate_option);
                officeButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
                officeButton.setText(R.string.fragment_filtrate_option);

                // A fresh RegionAdapter is set each time; it reads regionList directly, so it
                // shows whatever the last response stored.
                popupList.setAdapter(new RegionAdapter());
                int[] location = new int[2];
                regionButton.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                popupWindow.showAtLocation(regionButton, Gravity.LEFT | Gravity.TOP,
                        x, y + regionButton.getMeasuredHeight());
                // The ID is set after the popup is shown; taps are handled on the same thread, so
                // none can arrive before this line runs.
                popupShowID = 2;
            }
        };
    }

    /**
     * Countries are fetched per office, so the picker refuses to open until an office key is set.
     */
    @NonNull
    private View.OnClickListener createCountryClickListener() {
        return new View.OnClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void onClick(View v) {
                if (officeId == null) {
                    AppLogger.show(getActivity(), R.string.select_office);
                    return;
                }
                popupList.setAdapter(new CountryAdapter());
                int[] location = new int[2];
                countryButton.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                popupWindow.showAtLocation(countryButton, Gravity.LEFT | Gravity.TOP,
                        x, y + regionButton.getMeasuredHeight());
                popupShowID = 1;
            }
        };
    }

    /**
     * When regions exist, the office picker needs a chosen region and a loaded office list. When
     * no regions were loaded, it requests every office with an empty region ID and opens at once;
     * the list fills in when the response notifies officeAdapter. The popup is shifted 10 dp to
     * the right of the button.
     */
    @NonNull
    private View.OnClickListener createOfficeClickListener() {
        return new View.OnClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void onClick(View v) {
                countryButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
                countryButton.setText(R.string.fragment_filtrate_option);
                if (regionList != null && regionList.size() > 0) {
                    if (regionId == null || officeList == null || officeList.isEmpty()) {
                        AppLogger.show(getActivity(), R.string.select_location);
                        return;
                    }
                } else {
                    requestOffices("");
                }
                // Unlike the other pickers, this one reuses the shared officeAdapter, which is the
                // instance handleResponse notifies.
                popupList.setAdapter(officeAdapter);
                int[] location = new int[2];
                officeButton.getLocationInWindow(location);
                int x = location[0] + DensityUtils.dpToPx(getActivity(), 10);
                int y = location[1];
                popupWindow.showAtLocation(officeButton, Gravity.LEFT | Gravity.TOP,
                        x, y + regionButton.getMeasuredHeight());
                popupShowID = 3;
            }
        };
    }

    /**
     * Toggling the evaluation radio rebuilds the status row with new checkboxes, so any status
     * already checked is lost on every toggle; a checked radio renders the row gray.
     */
    @NonNull
    private CompoundButton.OnCheckedChangeListener createStatusChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheck = false;
                    buildOptionItems(statusContainer, statusValues, null, isCheck);
                    EventTracker.onEventMarked(getActivity(), "P0267", "选“待评价”按钮，查看", true);
                } else {
                    isCheck = true;
                    buildOptionItems(statusContainer, statusValues, null, isCheck);
                }
            }
        };
    }

    /**
     * Logs which filter type is active, then packs every selection into the result Intent: filter
     * types as booleans, time as an int, status as a comma-joined string and location keys that
     * may be null.
     */
    @NonNull
    private View.OnClickListener createSearchListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allRadio.isChecked()) {
                    EventTracker.onEventMarked(getActivity(), "allOrder", "allOrder", true);
                } else if (eyeRadio.isChecked()) {
                    EventTracker.onEventMarked(getActivity(), "myAttentionOrder", "myAttentionOrder", true);
                } else if (exceptionRadio.isChecked()) {
                    EventTracker.onEventMarked(getActivity(), "abnormalOrder", "abnormalOrder", true);
                } else if (evalueRadio.isChecked()) {
                }

                Intent intent = new Intent(getActivity(),
                        FiltrateResultHwenActivity.class);
                intent.putExtra("screen_all", allRadio.isChecked());
                intent.putExtra("screen_eye", eyeRadio.isChecked());
                intent.putExtra("screen_evalute", evalueRadio.isChecked());
                intent.putExtra("screen_my_order", myOrderRadio.isChecked());
                intent.putExtra("screen_exceptioncode", exceptionRadio.isChecked());
                // getTimeParam and getStatusParam also log a tracking event for each checked
                // option, so building the Intent records the chosen filters.
                intent.putExtra("screen_time", getTimeParam());
                intent.putExtra("screen_state", getStatusParam());
                intent.putExtra("officeKey", officeId);
                intent.putExtra("regionKey", regionId);
                intent.putExtra("countryKey", countryId);
                FragmentActivity activity = getActivity();
                // MainActivity is asked to re-run its initViews before the result screen starts.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).initViews();
                }
                getActivity().startActivity(intent);
            }
        };
    }

    /**
     * Logs events only for the All and Favorites choices; the other radio IDs pass through without
     * action.
     */
    @NonNull
    private RadioGroup.OnCheckedChangeListener createFilterTypeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cbx_screen_all) {
                    EventTracker.onEventMarked(getActivity(), "EnterPrise Business_ALL", "EnterPrise Business_ALL", true);
                } else if (checkedId == R.id.cbx_screen_eye) {
                    EventTracker.onEventMarked(getActivity(), "EnterPrise Business_My Favorites", "EnterPrise Business_My Favorites", true);
                }
            }
        };
    }

    /**
     * All is checked at once. Everything else runs in the callback after the "isuniportal" setting
     * is read asynchronously, with "false" as its default.
     */
    public void resetFilters() {

        allRadio.setChecked(true);
        ConfigLoader.readStringAsync(new Callback<String>() {

            @Override
            public void onSuccess(String isUniportal) {
                handleFlag(isUniportal);

            }

            private void handleFlag(String isUniporta) {
                // Boolean.valueOf yields true only for "true", ignoring case; any other value,
                // null included, clears the location keys and buttons.
                if (!Boolean.valueOf(isUniporta)) {
                    countryId = null;
                    regionId = null;
                    officeId = null;
                    regionButton.setText(getActivity().getString(R.string.fragment_filtrate_option));
                    countryButton.setText(getActivity().getString(R.string.fragment_filtrate_option));
                    officeButton.setText(getActivity().getString(R.string.fragment_filtrate_option));
                    regionButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
                    countryButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
                    officeButton.setBackgroundResource(R.drawable.bg_filter_solid_corner_uncheck);
                }
                eyeRadio.setChecked(false);
                exceptionRadio.setChecked(false);
                // Unchecks the boxes but keeps their current styling; the gray status look follows
                // the evaluation radio, not this reset.
                clearCheckBoxes(timeContainer);
                clearCheckBoxes(statusContainer);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        }, "isuniportal", "false");

    }

    /**
     * Only CheckBox children are unchecked; any other child view is skipped.
     */
    private void clearCheckBoxes(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Returns the tag of the last checked time box, or 0 when none is checked.
     * StatusCheckClickListener keeps at most one checked, so with the second box checked the
     * result is 2. Every child is cast to CheckBox, which holds because buildOptionItems adds
     * nothing else.
     */
    private int getTimeParam() {
        int result = 0;
        for (int i = 0; i < timeContainer.getChildCount(); i++) {
            CheckBox option = (CheckBox) timeContainer.getChildAt(i);
            if (option.isChecked()) {
                result = (Integer) option.getTag();
                EventTracker.onEventMarked(getActivity(), timeLabels[i], timeLabels[i], true);
            }
        }
        return result;
    }

    /**
     * Joins the codes of the checked status boxes, each followed by a comma: codes "x" and "y"
     * give "x,y,", and no checked box gives an empty string.
     */
    private String getStatusParam() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < statusContainer.getChildCount(); i++) {
            CheckBox option = (CheckBox) statusContainer.getChildAt(i);
            if (option.isChecked()) {
                result.append(option.getTag()).append(",");
                EventTracker.onEventMarked(getActivity(), statusEventIds[i], statusLabels[i], true);
            }
        }
        return result.toString();
    }

    /**
     * The channel type chooses which resource set fills the four parallel status arrays.
     */
    private void initStatusArrays() {
        switch (ChannelUtils.getChannelType()) {
            case 0:
                statusValues = getResources().getStringArray(R.array.filtrate_status_general);
                statusCodes = getResources().getStringArray(R.array.filtrate_status_code_general_en);
                statusEventIds = getResources().getStringArray(R.array.filtrate_status_eventid_general_en);
                statusLabels = getResources().getStringArray(R.array.filtrate_status_label_general_en);
                break;
            case 1:
                statusValues = getResources().getStringArray(R.array.filtrate_status_secondary);
                statusCodes = getResources().getStringArray(R.array.filtrate_status_code_secondary_en);
                statusEventIds = getResources().getStringArray(R.array.filtrate_status_eventid_secondary_en);
                statusLabels = getResources().getStringArray(R.array.filtrate_status_label_secondary_en);
                break;
            default:
                break;
        }
    }

    /**
     * The regionId parameter shadows the field; an empty string asks for offices without a region
     * filter. The response is handled under the name "findOffice".
     */
    private void requestOffices(final String regionId) {
        CallbackRequest callback = new CallbackRequest(getActivity(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleResponse(result, "findOffice");
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if ("NetworkUnAvailable".equals(errorMessage))
                            AppLogger.show(
                                    getActivity(), R.string.no_network);
                    }
                }) {

            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> map = RequestUtils
                        .buildServiceParams(
                                "lepusContractService",
                                "findOfRepOffice", ApiConfig.ApiParams.getLanguage());
                HashMap<String, String> businessParams = new HashMap<String, String>();
                businessParams.put("regionId", regionId);
                String token = RequestUtils.buildRequest(map, businessParams).get("msg");
                Map<String, Object> paramsMap = super.buildParams();
                paramsMap.put("msg", token);
                return paramsMap;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        callback.setRequestMode(547);
        callback.execute();
    }

    /**
     * Parses the JSON and, only when OrderResponseChecker reports success, reads result.resultMsg
     * as an array of OfficeBean. The action picks which list to replace and which adapter to
     * notify. A failed response leaves the lists untouched, and any parse or cast error is logged
     * and swallowed.
     */
    private void handleResponse(String result, String action) {
        JSONObject js;
        try {
            js = new JSONObject(result);
            JSONArray resultMsg = null;
            try {
                if (OrderResponseChecker.isSuccess(js)) {
                    JSONObject resultJSON = (JSONObject) js.get("result");
                    resultMsg = (JSONArray) resultJSON.get("resultMsg");
                    if ("findRegion".equals(action)) {
                        regionList = JsonUtils.parseList(resultMsg.toString(),
                                OfficeBean.class);
                        regionAdapter.notifyDataSetChanged();
                    } else if ("findOffice".equals(action)) {
                        officeList = JsonUtils.parseList(resultMsg.toString(),
                                OfficeBean.class);
                        // Drops offices whose key is in a fixed set. The i-- after remove rechecks
                        // the element that shifted into slot i: for keys [a, m, m, b] where m
                        // matches, both m entries are removed.
                        if (officeList != null && officeList.size() > 0) {
                            for (int i = 0; i < officeList.size(); i++) {
                                if ((officeList.get(i).getKey()).equals("2670") || (officeList.get(i).getKey()).equals("654256")
                                        || (officeList.get(i).getKey()).equals("2701") || (officeList.get(i).getKey()).equals("4196")
                                        || (officeList.get(i).getKey()).equals("4187") || (officeList.get(i).getKey()).equals("611381")) {
                                    officeList.remove(i);
                                    i--;
                                }
                            }
                        }
                        officeAdapter.notifyDataSetChanged();
                    } else {
                        // Every action other than region or office is treated as a country result.
                        countryList = JsonUtils.parseList(resultMsg.toString(),
                                OfficeBean.class);
                        if (countryList != null && countryList.size() > 0) {
                            // Same removal loop as for offices, against a fixed set of five
                            // country keys.
                            for (int i = 0; i < countryList.size(); i++) {
                                if ((countryList.get(i).getKey()).equals("IR") || (countryList.get(i).getKey()).equals("SD")
                                        || (countryList.get(i).getKey()).equals("CU") || (countryList.get(i).getKey()).equals("SY")
                                        || (countryList.get(i).getKey()).equals("KP")) {
                                    countryList.remove(i);
                                    i--;
                                }
                            }
                        }
                        countryAdapter.notifyDataSetChanged();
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
     * Office rows show getRegOffice of officeList at each position; the row view is reused when
     * the list passes one back. getItem and getItemId only echo the position.
     */
    class OfficeAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            if (officeList != null) {
                return officeList.size();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(getActivity());
            } else {
                textView = (TextView) convertView;
            }
            textView.setWidth(DensityUtils.dpToPx(getActivity(), 200));
            textView.setHeight(DensityUtils.dpToPx(getActivity(), 40));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.filter_option_pop_tv_bg_selector);
            textView.setText(officeList.get(position).getRegOffice());
            return textView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Region rows mirror the office rows, but show getRegion and are 199 dp wide.
     */
    class RegionAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return regionList != null ? regionList.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(getActivity());
            } else {
                textView = (TextView) convertView;
            }
            textView.setWidth(DensityUtils.dpToPx(getActivity(), 199));
            textView.setHeight(DensityUtils.dpToPx(getActivity(), 35));
            textView.setBackgroundResource(R.drawable.filter_option_pop_tv_bg_selector);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(regionList.get(position).getRegion());
            textView.setTextColor(getResources().getColor(R.color.white));
            return textView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * The item listener uses only the tap position, so getItem returning null and getItemId
     * returning 0 never matter here.
     */
    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (countryList != null) {
                return countryList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(getActivity());
            } else {
                textView = (TextView) convertView;
            }
            textView.setHeight(DensityUtils.dpToPx(getActivity(), 35));
            textView.setWidth(DensityUtils.dpToPx(getActivity(), 200));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.drawable.filter_option_pop_tv_bg_selector);
            textView.setTextColor(getResources().getColor(R.color.white));
            // The row text comes from the field at draw time, so it shows the list stored by the
            // latest country response.
            textView.setText(countryList.get(position).getCountry());
            return textView;
        }

    }

    /**
     * Makes the time row single-select. The box has already toggled when onClick runs, so
     * isChecked is its new state. With box 1 checked, tapping box 3 clears all boxes and rechecks
     * box 3, and getTimeParam returns 3; tapping a checked box clears the whole row.
     */
    private class StatusCheckClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            CheckBox optionClicked = (CheckBox) v;
            if (optionClicked.isChecked()) {
                clearCheckBoxes(timeContainer);
                optionClicked.setChecked(true);
            } else {
                clearCheckBoxes(timeContainer);
            }
            Object tag = optionClicked.getTag();
            if (tag != null && tag instanceof Integer) {
                int key = ((Integer) tag).intValue();
            }
        }
    }

}
