/*
 * Provides a delivery search panel with three pickers, for city, port and transport mode, and a
 * search button. City and transport options are fetched from the delivery/findDeliveryFilterInfo
 * endpoint through the ResponseCallback methods and parsed into OrderDeliverySearchBean lists.
 * They are then shown in CollectClassifyPopup pickers that are built lazily, while the port
 * options come from the chosen city's bean. A picker item click writes the chosen name into the
 * field recorded in pickingView, and pickerType tells the shared listener which list the click
 * belongs to. Search checks all three fields and the network, then hands the three texts to the
 * OnSearchListener in city, port, transport order.
 */
package com.huawei.hwebgappstore.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.collect.CollectClassifyPopup;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.OrderDeliverySearchBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewTransitionAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliverySearchLayout extends FrameLayout implements
        View.OnClickListener, ResponseCallback {

    private Context context;
    /**
     * Set before a filter request is sent and cleared in onSuccess2 and onError2, so repeated taps
     * while a request is pending do not send another one.
     */
    private boolean requesting; // 禁止连击标志位

    /* 容器相关 */
    private View inflatedView; // 布局view
    private OnSearchListener listener;

    private View topbarLine; // 顶部线条
    private LinearLayout cityLayout; // 发货地点布局
    private TextView cityEdit; // 发货地点
    private LinearLayout portLayout; // 发货港口布局
    private TextView portEdit; // 发货港口
    private LinearLayout transportLayout; // 运输方式布局
    private TextView transportEdit; // 运输方式
    private Button searchButton; // 查询按钮

    /**
     * Filled by parseFilterInfo; while cities is empty, a tap on the city or transport field
     * starts a network fetch instead of opening a picker.
     */
    private List<OrderDeliverySearchBean> cities = new ArrayList<>(15);
    private List<OrderDeliverySearchBean> transports = new ArrayList<>(15);
    private List<OrderDeliverySearchBean> ports = new ArrayList<>(15);
    /**
     * Set by onClick to the field that was tapped, then read by the picker item listener to decide
     * which field receives the chosen name.
     */
    private TextView pickingView; // 操作的选取器
    /**
     * 0 city, 1 port, 2 transport; showPicker sets it and the shared item listener reads it, so it
     * names the picker opened last.
     */
    private int pickerType = 0;

    /**
     * Each popup is created and filled only on its first show. Later showPicker calls reuse it
     * with its original list until it is set to null: a city change drops portPicker, and
     * clearPickers drops all three.
     */
    private CollectClassifyPopup cityPicker;
    private CollectClassifyPopup portPicker;
    private CollectClassifyPopup transportPicker;

    private List<String> pickerNames = new ArrayList<>(15);
    private String selectedName;
    /**
     * The city bean picked last; its gtPorts list feeds the port picker, and picking a different
     * city empties the port field.
     */
    private OrderDeliverySearchBean selectedBean;

    private ViewTransitionAnimator progress;
    /**
     * One list instance reused across searches: it is cleared and refilled with the city, port and
     * transport texts, and the same instance goes to the listener and is returned by getKeys.
     */
    private List<String> keys = new ArrayList<>(15);
    private boolean keysChanged = false;

    public boolean isKeysChanged() {
        return keysChanged;
    }

    public void setKeysChanged(boolean keysChanged) {
        this.keysChanged = keysChanged;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setOrderDeliverySearchLayoutClick(
            OnSearchListener orderDeliverySearchLayoutOnClick) {
        listener = orderDeliverySearchLayoutOnClick;
    }

    public interface OnSearchListener {
        void onSearch(List<String> keys);
    }

    public OrderDeliverySearchLayout(@NonNull Context context) {
        this(context, null);
    }

    public OrderDeliverySearchLayout(@NonNull Context context,
                                     @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDeliverySearchLayout(@NonNull Context context,
                                     @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        bindClickListeners();
    }

    private void initViews(Context context) {
        inflatedView = View.inflate(context, R.layout.order_delivery_search_layout, this);
        topbarLine = inflatedView.findViewById(R.id.topbar_line);

        cityLayout = (LinearLayout) inflatedView.findViewById(R.id.ll_city);
        cityEdit = (TextView) inflatedView.findViewById(R.id.edt_city);

        portLayout = (LinearLayout) inflatedView.findViewById(R.id.ll_port);
        portEdit = (TextView) inflatedView.findViewById(R.id.edt_port);

        transportLayout = (LinearLayout) inflatedView
                .findViewById(R.id.ll_transport);
        transportEdit = (TextView) inflatedView.findViewById(R.id.edt_transport);

        searchButton = (Button) inflatedView.findViewById(R.id.search_btn);
        // Sets the initial button background from the current texts of the three fields.
        updateSearchButtonBackground();
    }

    private void bindClickListeners() {
        cityLayout.setOnClickListener(this);
        portLayout.setOnClickListener(this);
        transportLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    public void setTopbarLineVisible(boolean visible) {
        if (visible) {
            topbarLine.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the panel height does not
            // change when the line is hidden.
            topbarLine.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_city:
                pickingView = cityEdit;
                // With no data yet, this fetches the filter info; type 0 comes back as myaction in
                // onSuccess2, and the city picker opens after parsing.
                if (ListUtils.isEmpty(cities)) {
                    requestFilterInfo(0);
                } else {
                    showPicker(cities, cityLayout, 0);
                }
                break;
            case R.id.ll_port:
                pickingView = portEdit;
                // Ports exist only under a city, so the port picker needs a chosen city;
                // selectedBean is set when a city is picked. A city without ports shows none.
                if (validateCity() && selectedBean != null) {
                    List<OrderDeliverySearchBean> ports = selectedBean.gtPorts();
                    showPicker(null != ports ? ports : new ArrayList<OrderDeliverySearchBean>(15), portLayout, 1);
                }
                break;
            case R.id.ll_transport:
                pickingView = transportEdit;
                // Transport options arrive in the same response as cities, so an empty cities list
                // decides whether to fetch; type 2 makes the response open the transport picker.
                if (ListUtils.isEmpty(cities)) {
                    requestFilterInfo(2);
                } else {
                    showPicker(transports, transportLayout, 2);
                }
                break;
            case R.id.search_btn:
                if (validateInput()) {
                    // The context must be a MainActivityHome, because the cast throws otherwise;
                    // the animation starts before the listener is told to search.
                    progress = ViewTransitionAnimator.getInstance(this, ((MainActivityHome) context).getTestIcon(), (MainActivityHome) context);
                    progress.recordBounds();
                    progress.animate(true, 600L);
                    // Keys keep a fixed order, index 0 city, 1 port, 2 transport, which
                    // setTextView relies on when it restores the fields.
                    keys.clear();
                    keys.add(cityEdit.getText().toString());
                    keys.add(portEdit.getText().toString());
                    keys.add(transportEdit.getText().toString());
                    if (listener != null) {
                        listener.onSearch(keys);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in the order city, port, transport, network; the first failure shows its toast
     * and returns false, so each tap shows one message at most.
     */
    private boolean validateInput() {
        if (StringUtil.isEmpty(cityEdit.getText().toString())) {
            ToastUtil.show(context, context.getResources().getString(R.string.order_delivery_tips_city), true);
            return false;
        }

        if (StringUtil.isEmpty(portEdit.getText().toString())) {
            ToastUtil.show(context, context.getResources().getString(R.string.order_delivery_tips_port), true);
            return false;
        }

        if (StringUtil.isEmpty(transportEdit.getText().toString())) {
            ToastUtil.show(context, context.getResources().getString(R.string.order_delivery_tips_tran), true);
            return false;
        }

        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context,
                    context.getResources().getString(R.string.setting_network_bad),
                    true);
            return false;
        }
        return true;
    }

    /**
     * The list builds a popup only the first time; on later calls only its size reaches
     * showAtPosition, together with the anchor and the type.
     */
    public void showPicker(List<OrderDeliverySearchBean> list, View outerView, int type) {
        this.pickerType = type;
        switch (type) {
            case 0:
                if (cityPicker == null) {
                    cityPicker = new CollectClassifyPopup(context);
                    setupPicker(cityPicker, list);
                }
                cityPicker.showAtPosition(outerView, type, list.size());
                break;
            case 1:
                if (portPicker == null) {
                    portPicker = new CollectClassifyPopup(context);
                    setupPicker(portPicker, list);
                }
                portPicker.showAtPosition(outerView, type, list.size());
                break;
            case 2:
                if (transportPicker == null) {
                    transportPicker = new CollectClassifyPopup(context);
                    setupPicker(transportPicker, list);
                }
                transportPicker.showAtPosition(outerView, type, list.size());
                break;
            default:
                break;
        }
    }

    private void setupPicker(final CollectClassifyPopup picker, final List<OrderDeliverySearchBean> list) {
        // Names are taken in list order, so a popup position maps straight back to the bean at the
        // same index of list.
        pickerNames = new ArrayList<>(15);
        for (int i = 0; i < list.size(); i++) {
            pickerNames.add(list.get(i).gtName());
        }
        picker.setClassifyList(pickerNames);
        picker.initPopup();
        picker.setClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener closes over the list given when the popup was created, so position
                // indexes that list.
                selectedName = list.get(position).gtName();
                // For a city pick, position also indexes cities. Choosing a city other than
                // selectedBean empties the port field and drops portPicker, so the next port tap
                // builds a popup from the new city's ports. Example: picking city A and then city
                // B clears the port chosen under A.
                if (pickerType == 0) {
                    if (selectedBean != null && !selectedBean.gtName().equals(cities.get(position).gtName())) {
                        portEdit.setText("");
                        portPicker = null;
                    }
                    selectedBean = cities.get(position);
                }

                // Tapping the name already in the field toggles it off: the field is emptied,
                // deselecting a city also empties the port, and the popup marks the default choose
                // text instead of a name.
                if (selectedName.equals(pickingView.getText())) {
                    pickingView.setText("");
                    if (pickerType == 0) portEdit.setText("");
                    picker.selectClassify(context.getResources().getString(R.string.common_nomarl_choose8));
                } else {
                    pickingView.setText(selectedName);
                    picker.selectClassify(selectedName);
                }
                picker.dismiss();
                // Recomputed after every pick so the button background follows the three fields.
                updateSearchButtonBackground();
            }
        });
    }

    // 获取发货筛选信息
    private void requestFilterInfo(int type) {
        // When a request is pending, later calls return at once and their type is dropped.
        if (requesting) {
            return;
        }

        try {
            requesting = true;

            Map<String, String> paramsMap = new HashMap<>(15);

            JSONObject reqObj = new JSONObject();
            // The request body is a JSON string sent under the requestParamaters form key and
            // carries the language index from SCTApplication.
            reqObj.put("version", "3.0.0.002");
            reqObj.put("language", SCTApplication.getLanguageIndex() + "");
            paramsMap.put("requestParamaters", reqObj.toString());

            // type is passed as the action code and returned as myaction in onSuccess2, which uses
            // it to pick the list to show.
            NetworkRequest request = new NetworkRequest(
                    "delivery/findDeliveryFilterInfo", this, context, type
            );

            request.setLoadingEnabled(true);
            request.sendRequest(paramsMap);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int myaction) {
        // A null result skips parsing but still clears requesting, so a later tap can retry.
        if (result != null) {
            parseFilterInfo(result, myaction);
        }
        requesting = false;
    }

    /**
     * Each cityPort entry becomes a type 0 bean whose childs array, when present, becomes its type
     * 1 port beans; each tran entry becomes a type 2 bean. Beans are appended to cities and
     * transports. A missing cityPort or tran array, or an element that is not an object, throws
     * inside the try and ends in the network toast. Example: one city with two childs gives cities
     * of size 1, whose gtPorts holds 2 beans.
     */
    private void parseFilterInfo(JSONObject result, int type) {
        try {
            JSONArray cityPortArray = result.optJSONArray("cityPort");
            for (int i = 0; i < cityPortArray.length(); i++) {
                OrderDeliverySearchBean city = new OrderDeliverySearchBean();
                city.stType(0);
                city.stCode(cityPortArray.optJSONObject(i).optString("code"));
                city.stName(cityPortArray.optJSONObject(i).optString("name"));
                JSONArray cityPortArrayPorts = cityPortArray.optJSONObject(i).optJSONArray("childs");
                if (cityPortArrayPorts != null) {
                    List<OrderDeliverySearchBean> citysPort = new ArrayList<>(15);
                    for (int j = 0; j < cityPortArrayPorts.length(); j++) {
                        OrderDeliverySearchBean port = new OrderDeliverySearchBean();
                        port.stType(1);
                        port.stCode(cityPortArrayPorts.optJSONObject(j).optString("code"));
                        port.stName(cityPortArrayPorts.optJSONObject(j).optString("name"));
                        citysPort.add(port);
                    }
                    city.stPorts(citysPort);
                }

                cities.add(city);
            }
            JSONArray tranArray = result.optJSONArray("tran");
            for (int i = 0; i < tranArray.length(); i++) {
                OrderDeliverySearchBean tran = new OrderDeliverySearchBean();
                tran.stType(2);
                tran.stCode(tranArray.optJSONObject(i).optString("code"));
                tran.stName(tranArray.optJSONObject(i).optString("name"));
                transports.add(tran);
            }

            // The picker opens only if the panel is still visible when the response arrives,
            // anchored at the text field rather than at the row layout used in onClick. Any type
            // other than 0 opens the transport picker.
            if (getVisibility() == VISIBLE) {
                showPicker(type == 0 ? cities : transports, type == 0 ? cityEdit : transportEdit, type);
            }
        } catch (Exception e) {
            ToastUtil.show(context,
                    context.getResources().getString(R.string.setting_network_bad),
                    true);
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onError2(Throwable error, int statuscode) {
        // Clears requesting so the next tap can retry; the lists stay empty, so that tap fetches
        // again.
        ToastUtil.show(context,
                context.getResources().getString(R.string.setting_network_bad),
                true);
        requesting = false;
    }

    private boolean validateCity() {
        if (StringUtil.isEmpty(cityEdit.getText().toString())) {
            ToastUtil.show(context,
                    context.getResources().getString(
                            R.string.order_delivery_tips_city),
                    true);
            return false;
        }
        return true;
    }

    /**
     * Empties the fields, lists and popups, so the next city or transport tap fetches fresh filter
     * info, and the port picker is rebuilt from the next city chosen.
     */
    public void reset() {
        clearInputs();
        pickerNames.clear();
        keys.clear();
        clearPickers();
        cities.clear();
        transports.clear();
        ports.clear();
        selectedBean = null;
    }

    public void clearPickers() {
        if (cityPicker != null) {
            cityPicker.dismiss();
        }
        if (portPicker != null) {
            portPicker.dismiss();
        }
        if (transportPicker != null) {
            transportPicker.dismiss();
        }
        // Nulling after dismiss makes showPicker build new popups from whatever list it gets next.
        cityPicker = null;
        portPicker = null;
        transportPicker = null;
    }

    public void clearInputs() {
        cityEdit.setText("");
        portEdit.setText("");
        transportEdit.setText("");
    }

    // 刷新三个输入栏数据
    public void setTextView(List<String> keys) {
        // Expects at least three entries, in the order written by the search click: city, port,
        // transport.
        cityEdit.setText(keys.get(0));
        portEdit.setText(keys.get(1));
        transportEdit.setText(keys.get(2));
    }

    private void updateSearchButtonBackground() {
        // The click background appears only when all three fields have text; any empty field gives
        // the normal background.
        if (StringUtil.isEmpty(cityEdit.getText().toString())
                || StringUtil.isEmpty(portEdit.getText().toString())
                || StringUtil.isEmpty(transportEdit.getText().toString())
        ) {
            searchButton.setBackgroundResource(R.drawable.order_delivery_normal_bg);
        } else {
            searchButton.setBackgroundResource(R.drawable.order_delivery_click_bg);
        }
    }
}
