/*
 * Builds a three-step search form: a city is picked from a popup, then one of that city's ports,
 * then a transport mode, and the three chosen texts go to an OnSearchListener. City and transport
 * options come from a single POST request, and its response fills cityList and transportList
 * together. The first click on either of those rows sends the request, and the response callback
 * opens the popup for the row that asked. Ports are the children of the city entity last picked,
 * so the port row opens only after a city pick. Each popup is built on first use and cached until
 * a city change, resetPopups or reset discards it.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.net.ResponseCallback;
import com.huawei.hwebgappstore.control.core.filter.FilterPopup;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.net.ApiRequest;
import com.huawei.hwebgappstore.model.entity.FilterItemEntity;
import com.huawei.hwebgappstore.util.ListUtil;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so the same instance receives the filter request's result in
 * callBack or callError, together with the type code it sent.
 */
public class OrderDeliverySearchLayout extends FrameLayout implements
        View.OnClickListener, ResponseCallback {
    private View rootView;
    private View topbarLine;
    /**
     * Receives the keys list in city, port, transport order; it is the same instance getKeys
     * returns, cleared and refilled on each valid search.
     */
    public interface OnSearchListener {
        public void onSearch(List<String> keys);
    }

    /**
     * Only stored and returned; nothing else in this class sets or reads the flag.
     */
    public boolean isKeysChanged() {
        return keysChanged;
    }

    public void setKeysChanged(boolean keysChanged) {
        this.keysChanged = keysChanged;
    }

    /**
     * Returns the live list, not a copy, so its contents change on the next valid search click or
     * on reset.
     */
    public List<String> getKeys() {
        return keys;
    }

    private LoadingDialog loadingDialog;

    private OnSearchListener listener;

    /**
     * A null listener is allowed; a search click then still validates and fills keys but notifies
     * no one.
     */
    public void setOrderDeliverySearchLayoutClick(OnSearchListener listener) {
        this.listener = listener;
    }
    /**
     * Both shorter constructors delegate to the three-argument one, which inflates the views and
     * binds the listeners.
     */
    public OrderDeliverySearchLayout(@NonNull Context context) {
        this(context, null);
    }

    public OrderDeliverySearchLayout(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 港口选择弹出框
    private FilterPopup portPopup;
    // 海外城市选择弹出框
    private FilterPopup cityPopup;
    // 物流选择弹出框
    private FilterPopup transportPopup;

    /**
     * Name of the most recent popup pick, compared against the active field's text to decide
     * between setting and clearing that field.
     */
    private String selectedName;
    /**
     * Level-0 entries from the response's cityPort array, each carrying its ports as level-1
     * children; while this list is empty, a city or transport click sends a fetch.
     */
    private List<FilterItemEntity> cityList = new ArrayList<FilterItemEntity>(15);
    /**
     * Level-2 entries from the response's tran array, filled by the same response as cityList.
     */
    private List<FilterItemEntity> transportList = new ArrayList<FilterItemEntity>(15);
    private List<FilterItemEntity> entityList = new ArrayList<FilterItemEntity>(15);
    private FilterItemEntity selectedEntity; // 选中的城市

    /**
     * Must be a MainActivity for the search click, which casts it.
     */
    private Context context;
    private LinearLayout cityLayout;
    private TextView cityEdit;
    private LinearLayout portLayout;
    private TextView portEdit;
    private LinearLayout transportLayout;
    private TextView transportEdit;
    private Button searchButton;
    /**
     * Field that the next popup pick writes to; onClick sets it before a popup is shown or a
     * request is sent, and the popup item listener reads it.
     */
    private TextView currentEdit;
    private int currentType = 0; // 0 城市 1 港口 2 物流要与弹出框type对应

    public OrderDeliverySearchLayout(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Views must exist before bindClickListeners attaches this instance as their listener.
        initViews(context);
        bindClickListeners();
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated views directly to this FrameLayout.
        rootView = View.inflate(context, R.layout.order_delivery_search_layout,
                this);
        topbarLine = rootView.findViewById(R.id.topbar_line);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_city);
        cityEdit = (TextView) rootView.findViewById(R.id.edt_city);

        portLayout = (LinearLayout) rootView.findViewById(R.id.ll_port);
        portEdit = (TextView) rootView.findViewById(R.id.edt_port);

        transportLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_transport);
        transportEdit = (TextView) rootView.findViewById(R.id.edt_transport);

        searchButton = (Button) rootView.findViewById(R.id.search_btn);
        // Sets the initial background while all three fields are still empty.
        updateSearchButton();
    }

    private void bindClickListeners() {
        cityLayout.setOnClickListener(this);
        portLayout.setOnClickListener(this);
        transportLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }
    
    /**
     * 设置顶部横线是否可见
     */
    public void setTopLineVisible(boolean b){
        // INVISIBLE keeps the line's space in the layout, so content below does not shift.
        topbarLine.setVisibility(b ? VISIBLE : INVISIBLE);
        
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_city:
            currentEdit = cityEdit;
            // An empty list means no response has been parsed yet or reset cleared it; type 0
            // travels with the request so the callback opens the city popup.
            if (ListUtil.isEmpty(cityList)) {
                requestFilterInfo(0);
            } else {
                showFilterPopup(cityList, cityLayout, 0);
            }
            break;

        case R.id.ll_port:
            currentEdit = portEdit;
            // validateCity toasts when the city text is empty, and selectedEntity is set only by a
            // city pick, so city text restored through setTextView alone does not open the port
            // popup; a city without children opens an empty popup.
            if (validateCity() && null != selectedEntity) {
                List<FilterItemEntity> children = selectedEntity.getChildren();
                showFilterPopup(null != children ? children
                        : new ArrayList<FilterItemEntity>(15), portLayout, 1);
            }
            break;

        case R.id.ll_transport:
            currentEdit = transportEdit;
            // 城市与物流数据由同一请求返回
            if (ListUtil.isEmpty(cityList)) {
                // Checks cityList rather than transportList because one response fills both; type
                // 2 makes the callback open the transport popup.
                requestFilterInfo(2);
            } else {
                showFilterPopup(transportList, transportLayout, 2);
            }
            break;

        case R.id.search_btn:
            if (validateInputs()) {
                // Casts context to MainActivity; any other host context throws ClassCastException
                // here.
                loadingDialog = LoadingDialog.create(this, ((MainActivity) context).getTestIcon(),(MainActivity) context);
                loadingDialog.show();
                loadingDialog.hideDelayed(true, 600);
                // keys is cleared and refilled in place, so the list passed to onSearch is the one
                // getKeys returns.
                keys.clear();
                keys.add(cityEdit.getText().toString());
                keys.add(portEdit.getText().toString());
                keys.add(transportEdit.getText().toString());
                if (null != listener) {
                    listener.onSearch(keys);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Checks city, port, then transport and toasts only for the first empty one; for example, an
     * empty port and transport show only the port tip.
     */
    private boolean validateInputs() {
        boolean flag = true;
        if (StringUtil.isEmpty(cityEdit.getText().toString())) {
            ToastUtil.show(context,
                    R.string.order_delivery_tips_city, true);
            flag = false;
        } else if (StringUtil.isEmpty(portEdit.getText().toString())) {
            ToastUtil.show(context,
                    R.string.order_delivery_tips_port, true);
            flag = false;
        } else if (StringUtil.isEmpty(transportEdit.getText().toString())) {
            ToastUtil.show(context,
                    R.string.order_delivery_tips_tran, true);
            flag = false;
        }
        return flag;
    }

    /**
     * setupPopup replaces this with a new list on each call, so reset clears only the most recent
     * one.
     */
    private List<String> displayNames = new ArrayList<String>(15);
    private List<String> keys = new ArrayList<String>(15);
    private boolean keysChanged = false;

    /***
     * 显示下拉框
     */
    public void showFilterPopup(final List<FilterItemEntity> list, View view, int type) {
        // 保存显示类型，点击回调使用
        currentType = type;

        switch (type) {
        case 0:
            if (cityPopup == null) {
                cityPopup = new FilterPopup(context);
                setupPopup(cityPopup, list);
            }
            cityPopup.show(view, type, list.size());
            break;
        case 1:
            if (portPopup == null) {
                portPopup = new FilterPopup(context);
                setupPopup(portPopup, list);
            }
            portPopup.show(view, type, list.size());
            break;
        case 2:
            if (transportPopup == null) {
                transportPopup = new FilterPopup(context);
                setupPopup(transportPopup, list);
            }
            transportPopup.show(view, type, list.size());
            break;
        default:
            break;
        }
    }

    /**
     * Copies entity names into a fresh displayNames list for the popup and installs an item
     * listener that indexes back into list by position, so the popup rows must stay in list order.
     */
    private void setupPopup(final FilterPopup popup, final List<FilterItemEntity> list) {
        displayNames = new ArrayList<String>(15);

        for (int i = 0; i < list.size(); i++) {
            displayNames.add(list.get(i).getName());
        }
        popup.setItems(displayNames);
        popup.init();
        popup.setClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                    int postion, long id) {
                selectedName = list.get(postion).getName();
                // For a city pick, a city name that differs from the previous selectedEntity
                // clears the port text and drops portPopup, so the next port click rebuilds it
                // from the new city's children.
                if (currentType == 0) {
                    if (null != selectedEntity
                            && !selectedEntity
                                    .getName()
                                    .equals(cityList.get(postion)
                                            .getName())) {
                        portEdit.setText("");
                        portPopup = null;
                    }
                    selectedEntity = cityList.get(postion);
                }
                // When equals reports that the pick matches the field's current text, the pick
                // toggles the field off and also clears the port if it was the city; the popup
                // caption then reverts to the common_nomarl_choose8 string.
                if (selectedName.equals(currentEdit.getText())) {
                    currentEdit.setText("");
                    if (currentType == 0) {
                        portEdit.setText("");
                    }
                    popup.setSelectedText(context.getResources().getString(
                            R.string.common_nomarl_choose8));
                } else {
                    currentEdit.setText(selectedName);
                    popup.setSelectedText(selectedName);
                }
                popup.dismiss();
                // Refreshes the search button background after any change a pick makes to the
                // fields.
                updateSearchButton();
            }
        });
    }

    /**
     * Sends a POST to delivery/findDeliveryFilterInfo with one form parameter, requestParamaters,
     * which holds a JSON string of version and language. The type goes to ApiRequest and comes
     * back in callBack or callError. A JSONException while building the body is only logged, and
     * no request goes out.
     */
    private void requestFilterInfo(int type) {
        try {

            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject requestParamaters = new JSONObject();
            requestParamaters.put("version", "3.0.0.002");
            requestParamaters.put("language", "" + SCTApplication.language);
            params.put("requestParamaters", requestParamaters.toString());

            ApiRequest request = new ApiRequest(
                    "delivery/findDeliveryFilterInfo", this, context, type);
            request.setPost(true);
            request.execute(params);
        } catch (JSONException e) {
            LogUtil.info(e.getMessage());
        }

    }

    @Override
    public void callBack(JSONObject result, int type) {
        // A null result is dropped with no toast and no popup.
        if (result != null) {

            parseFilterInfo(result, type);
        }
    }

    /**
     * Appends to cityList and transportList rather than replacing them. Any exception shows the
     * network toast, including a missing cityPort or tran array, where optJSONArray returns null.
     * Entries appended before the failure stay in the lists.
     */
    private void parseFilterInfo(JSONObject content, int type) {
        try {

            JSONArray array = content.optJSONArray("cityPort");
            for (int i = 0; i < array.length(); i++) {
                FilterItemEntity entity = new FilterItemEntity();
                entity.setLevel(0);
                entity.setCode(array.optJSONObject(i)
                        .optString("code"));
                entity.setName(array.optJSONObject(i)
                        .optString("name"));
                JSONArray arraychild = array.optJSONObject(i).optJSONArray(
                        "childs");
                // A city without childs keeps the default children of FilterItemEntity; the port
                // click treats null children as an empty list.
                if (null != arraychild) {
                    List<FilterItemEntity> entityChilds = new ArrayList<FilterItemEntity>(15);
                    for (int j = 0; j < arraychild.length(); j++) {
                        FilterItemEntity childEntity = new FilterItemEntity();
                        childEntity.setLevel(1);
                        childEntity.setCode(arraychild.optJSONObject(j)
                                .optString("code"));
                        childEntity.setName(arraychild
                                .optJSONObject(j).optString("name"));
                        entityChilds.add(childEntity);
                    }
                    entity.setChildren(entityChilds);
                }
                cityList.add(entity);
            }
            array = content.optJSONArray("tran");
            for (int i = 0; i < array.length(); i++) {
                FilterItemEntity entity = new FilterItemEntity();
                entity.setLevel(2);
                entity.setCode(array.optJSONObject(i)
                        .optString("code"));
                entity.setName(array.optJSONObject(i)
                        .optString("name"));
                transportList.add(entity);
            }
            // Type 0 shows cities and any other type shows transports; the anchor here is the text
            // field, not the row layout that onClick uses.
            showFilterPopup(type == 0 ? cityList : transportList,
                    type == 0 ? cityEdit : transportEdit, type);

        } catch (Exception e) {
            ToastUtil.show(context,
                    R.string.setting_network_bad, true);
            LogUtil.error(e.toString());
        }

    }

    @Override
    public void callError(Throwable ex, int type) {
        // The same network toast is shown for every failure, whatever the type.
        ToastUtil
                .show(context, R.string.setting_network_bad, true);
    }

    /**
     * 校验是否已选择城市
     */
    private boolean validateCity() {
        boolean flag = true;
        if (StringUtil.isEmpty(cityEdit.getText().toString())) {
            ToastUtil.show(context,
                    R.string.order_delivery_tips_city, true);
            flag = false;
        }
        return flag;
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Clearing cityList makes the next city or transport click fetch again, and nulling the
        // popups forces them to be rebuilt from the new lists.
        clearInputs();
        displayNames.clear();
        keys.clear();
        resetPopups();
        cityList.clear();
        transportList.clear();
        entityList.clear();
        selectedEntity = null;
    }

    /**
     * 将popup各置空
     */
    public void resetPopups() {
        cityPopup = null;
        portPopup = null;
        transportPopup = null;
    }

    /**
     * 重置EDIT
     */
    public void clearInputs() {
        // Does not call updateSearchButton, so the button background keeps its last state until
        // the next popup pick.
        cityEdit.setText("");
        portEdit.setText("");
        transportEdit.setText("");
    }

    public void setTextView(List<String> selectedFilters) {
        // Expects at least three entries in city, port, transport order, the same order as keys;
        // fewer entries throw IndexOutOfBoundsException, and selectedEntity is left as it was.
        cityEdit.setText(selectedFilters.get(0));
        portEdit.setText(selectedFilters.get(1));
        transportEdit.setText(selectedFilters.get(2));
    }

    /**
     * 搜索按钮可点击状态变更
     */
    private void updateSearchButton() {
        // Only the background changes; the button stays clickable, and validateInputs still guards
        // the search.
        if (StringUtil.isEmpty(cityEdit.getText().toString())
                || StringUtil.isEmpty(portEdit.getText().toString())
                || StringUtil.isEmpty(transportEdit.getText()
                        .toString())) {
            searchButton
                    .setBackgroundResource(R.drawable.order_delivery_normal_bg);
        } else {
            searchButton
                    .setBackgroundResource(R.drawable.order_delivery_click_bg);
        }
    }
    
}
