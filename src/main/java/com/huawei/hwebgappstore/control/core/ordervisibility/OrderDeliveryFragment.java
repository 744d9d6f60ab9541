/*
 * Shows the order-delivery product catalogue and lets the user switch between inland and overseas
 * delivery views. When attached, it creates an OrderDeliveryCore in inland mode. initRequest then
 * either asks the server for inland delivery times or opens the overseas search panel. The panel
 * lives in MainActivityHome and calls back through onSearch. Parsed catalogues reach
 * saveCatalogues, which turns them into first-level entries, each with its own second-level
 * sublist. The fields overseasSelected, selectedTypeIndex and selectedKeys drive back handling,
 * and onPause/onResume save and restore the shared panel's visibility.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.collect.CollectClassifyPopup;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.delivery.OrderDeliveryCore;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.FirstCatalogueNameEntity;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.order.OrderDeliverySearchLayout;
import com.huawei.hwebgappstore.view.util.ViewTransitionAnimator;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OrderDeliveryFragment extends BaseLv1TypeFragment implements OrderDeliverySearchLayout.OnSearchListener {
    /**
     * Request codes given to NetworkRequest to tell the two responses apart: delivery times for
     * the inland view, the delivery catalog after an overseas search.
     */
    private static final int REQUEST_DELIVERY_TIME = 2;
    private static final int REQUEST_DELIVERY_CATALOG = 5;

    private OrderDeliveryCore orderDeliveryCore;

    /**
     * Keys from the last overseas search, in city, port, tran order. A non-empty list means a
     * search has run, so back only animates the panel instead of reverting to inland.
     */
    private List<String> selectedKeys = new ArrayList<String>(15);
    /**
     * Falls back to an empty string when common data is null; it is sent as the account in the
     * delivery-time request.
     */
    private String account = "";

    /**
     * Animator for the activity's search layout; it stays null until the overseas panel is first
     * shown and is reset to null in onDestroy.
     */
    private ViewTransitionAnimator dropdownPopup;
    /**
     * True while the overseas view is active; combined with the search layout's visibility, it
     * decides whether back closes the panel or leaves the fragment.
     */
    private boolean overseasSelected = false;

    /**
     * Index into typeLabels, where 0 is inland and 1 is overseas; the selector compares it with
     * the clicked position so that picking the current type again does not reload.
     */
    private int selectedTypeIndex = 0;
    private CollectClassifyPopup optionListPopup;
    /**
     * Stays null until the selector is first opened; the back handlers test it for emptiness
     * because resetToInland needs the selector popup built alongside it.
     */
    private List<String> typeLabels;

    /**
     * Set in onPause from the search layout's visibility, then used in onResume to show the layout
     * again.
     */
    private boolean panelWasVisible = false;

    public OrderDeliveryFragment(BaseListParamterObj baseListParamterObj, BaseSwipeBackFragment baseSwipeBackFragment, boolean isBackBarVisible, boolean isListVisible) {
        super(baseListParamterObj, baseSwipeBackFragment, isBackBarVisible, isListVisible);
        // The account is read here and again in onAttach, so a value that appears between
        // construction and attach is still picked up.
        account = SCTApplication.getCommonData() == null ? "" : SCTApplication.getCommonData().getValueSTR2();
        StatisticsManager.getInstance(application).report(1, "", 22, 0, "", "", "", "", 1, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        // A fresh core is built on each attach and starts in inland mode, matching
        // selectedTypeIndex 0.
        orderDeliveryCore = new OrderDeliveryCore(DatabaseManager.getInstance(activity));
        orderDeliveryCore.setOverSeasCatalog(false);
        account = SCTApplication.getCommonData() == null ? "" : SCTApplication.getCommonData().getValueSTR2();
        super.onAttach(activity);
        setMenuType(1);
    }

    @Override
    public void initData() {
        super.initData();
        ((MainActivityHome) this.context).getTestIcon().setVisibility(View.INVISIBLE);
        // Only language index 0 gets the inland/overseas selector; other languages go straight to
        // the overseas panel in initRequest.
        if (SCTApplication.getLanguageIndex() == 0) {
            topBar.setRightTextWithArrow(getResources().getString(R.string.order_delivery_inland), R.color.black, R.dimen.defualt_textsize_2);
            topBar.setRightOnClickListener(rightClickListener);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        this.topBar.setleftOnClickListener(leftClickListener);
        ((MainActivityHome) this.context).getTestIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because the panel animator exists only after the overseas panel has been
                // shown once.
                if (dropdownPopup != null) {
                    dropdownPopup.animate(false, 600);
                }
            }
        });
    }

    private DebouncedClickListener leftClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v, int position) {
            // The tap is dropped when ViewUtil.isFastClick(1000) reports a fast repeat.
            if (!ViewUtil.isFastClick(1000)) {
                // This is the same decision as handleBackPressed. With the overseas panel open and
                // the selector built, a finished search animates the panel, while no search
                // reverts to inland; every other case leaves the fragment.
                if (((MainActivityHome) context).getSearchLayout().getVisibility() == View.VISIBLE && overseasSelected && !ListUtils.isEmpty(typeLabels)) {
                    if (!ListUtils.isEmpty(selectedKeys)) {
                        ViewTransitionAnimator.getInstance(((MainActivityHome) getFragmentActivity()).getSearchLayout(), ((MainActivityHome) getFragmentActivity()).getTestIcon(), getFragmentActivity()).animate(true, 600);
                    } else {
                        resetToInland();
                    }
                } else {
                    ((MainActivityHome) context).getTestIcon().setVisibility(View.GONE);
                    ((MainActivityHome) context).getSearchLayout().reset();
                    if (dropdownPopup != null) {
                        dropdownPopup.dismiss();
                    }
                    getSupportActivity().goBack();
                    ((MainActivityHome) context).resetFragment();
                }
            }
        }
    };

    private DebouncedClickListener rightClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v, int position) {
            showTypeSelector();
        }
    };

    /**
     * The popup and labels are built once on the first open. Labels are added inland first, then
     * overseas, so a list position equals the selectedTypeIndex value.
     */
    private void showTypeSelector() {
        if (optionListPopup == null) {
            optionListPopup = new CollectClassifyPopup(context);
            typeLabels = new ArrayList<String>(15);
            typeLabels.add(getResources().getString(R.string.order_delivery_inland));
            typeLabels.add(getResources().getString(R.string.order_delivery_overseas));
            optionListPopup.setClassifyList(typeLabels);
            optionListPopup.initPopup();
            optionListPopup.selectClassify(getResources().getString(R.string.order_delivery_inland));
            optionListPopup.setClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedLabel = typeLabels.get(position);
                    optionListPopup.selectClassify(selectedLabel);
                    topBar.setRightTextWithArrow(selectedLabel, R.color.black, R.dimen.defualt_textsize_2);
                    // When the same type is picked again, only the label is refreshed and the
                    // popup is closed.
                    if (selectedTypeIndex != position) {
                        selectedTypeIndex = position;
                        // Inland clears the panel's pickers and keys and reloads delivery times.
                        // Overseas clears the old keys and opens the panel; its catalogue loads
                        // only after the user searches through onSearch.
                        if (position == 0) {
                            orderDeliveryCore.setOverSeasCatalog(false);
                            overseasSelected = false;
                            if (dropdownPopup != null) {
                                dropdownPopup.dismiss();
                            }
                            ((MainActivityHome) context).getSearchLayout().clearPickers();
                            ((MainActivityHome) context).getSearchLayout().getKeys().clear();
                            initRequest();
                        } else {
                            selectedKeys.clear();
                            overseasSelected = true;
                            orderDeliveryCore.setOverSeasCatalog(true);
                            ((MainActivityHome) context).getSearchLayout().clearInputs();
                            showDropdownPopup();
                        }
                    }
                    optionListPopup.dismiss();
                }
            });
        }
        optionListPopup.showDropDown(topBar);
    }

    /**
     * Order matters here: the search layout is made visible, then the animator gets a 56 dp top
     * offset converted to pixels, and only then is recordBounds called.
     */
    private void showDropdownPopup() {
        ((MainActivityHome) context).getSearchLayout().setVisibility(View.VISIBLE);
        dropdownPopup = ViewTransitionAnimator.getInstance(((MainActivityHome) context).getSearchLayout(), ((MainActivityHome) context).getTestIcon(), getFragmentActivity());
        dropdownPopup.setStatusBarOffset(DensityUtil2.dpToPx(getFragmentActivity(), 56.0f));
        dropdownPopup.recordBounds();
    }

    @Override
    public void initRequest() {
        // Language index 0 requests delivery times with the account and language. Any other
        // language skips inland and switches the core to overseas with the panel open.
        if (SCTApplication.getLanguageIndex() == 0) {
            try {
                Map<String, String> paramaters = new HashMap<String, String>(15);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", account);// the account;
                jsonObject.put("language", language + "");// language
                paramaters.put("requestParamaters", jsonObject.toString());
                requestTask = new NetworkRequest("orderInfo/findProductDeliveryTime", this, context, REQUEST_DELIVERY_TIME);
                ((MainActivityHome) getFragmentActivity()).addRequest(requestTask);
                // The request is queued with the activity and sent with its loading indicator
                // turned off.
                requestTask.setLoadingEnabled(false);
                requestTask.sendRequest(paramaters);
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        } else {
            orderDeliveryCore.setOverSeasCatalog(true);
            ((MainActivityHome) context).getSearchLayout().clearInputs();
            showDropdownPopup();
        }
    }

    @Override
    public void parseCatalogueJson(JSONObject jsonObject) {
        try {
            // Parsing is handed to daoExecuter, which runs orderDeliveryCore.parseJson with this
            // fragment, 1, the JSON and the language; any exception is only logged.
            daoExecuter.add(orderDeliveryCore, "parseJson", OrderDeliveryFragment.this, 1, jsonObject, language);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    @Override
    public void saveCatalogues(List<Catalogue> catalogues) {
        //一级分类List<String>
        dataList.clear();
        // Works in three passes over the list: collect titles, attach an icon id to each title,
        // then build entries for type-1 catalogues only.
        int catalogueSize = catalogues.size();
        for (int i = 0, size = catalogues.size(); i < size; i++) {
            Catalogue template = catalogues.get(i);
            catalogTitles.add(template.getTitle());
        }
        Map<String, Object> icons = buildImageMap(catalogTitles);
        for (int i = 0, size = catalogues.size(); i < size; i++) {
            String title = catalogues.get(i).getTitle();
            // Every title in this call is present in icons, because buildImageMap gives unknown
            // titles the default drawable.
            if (icons.containsKey(title)) {
                catalogues.get(i).setFirstClassifyId((Integer) icons.get(title));
            }
        }
        for (int i = 0; i < catalogueSize; i++) {
            Map<String, Object> map = new HashMap<String, Object>(15);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(15);
            Catalogue parent = catalogues.get(i);
            // A first-level catalogue finds its children through its own parentId. For example, a
            // type-1 item with parentId 7 collects every type-2 item whose parentId is also 7.
            int id = parent.getParentId();
            if (parent.getType() == 1) {
                FirstCatalogueNameEntity name = new FirstCatalogueNameEntity();
                name.stFirstCatalogueName(parent.getTitle());
                name.stFirstCataloguePicture(parent.getFirstClassifyId());
                name.stFristCataloguePicUrl(parent.getFirstClassifyUrl());
                name.stShow(true);
                // Each dataList entry is a map with two keys: firstCatalogueName holds the display
                // entity, and sublist holds the matching second-level catalogues.
                map.put("firstCatalogueName", name);
                map.put("sublist", filterChildCatalogues(catalogues, id));
                list.add(map);
                dataList.addAll(list);
            }
        }
    }

    // filter all the second level corresponding to the data
    private List<Catalogue> filterChildCatalogues(List<Catalogue> catalogues, int id) {
        List<Catalogue> partList = new ArrayList<>(15);
        for (int j = 0, size = catalogues.size(); j < size; j++) {
            Catalogue children = catalogues.get(j);
            //  add a second level directory
            if (children.getParentId() == id && children.getType() == 2) {
                partList.add(children);
            }
        }
        return partList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs many times, and EventBus throws if the same subscriber registers twice, so
        // registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((MainActivityHome) this.context).getSearchLayout().setTopbarLineVisible(false);
        ((MainActivityHome) this.context).getSearchLayout().setOrderDeliverySearchLayoutClick(this);
        // Keys kept in the shared layout are shown again. If they changed while the fragment was
        // away, the search is rerun once and the changed flag is cleared first, so it does not
        // repeat.
        List<String> keys = ((MainActivityHome) context).getSearchLayout().getKeys();
        if (!ListUtils.isEmpty(keys)) {
            ((MainActivityHome) context).getSearchLayout().setTextView(keys);
            if (((MainActivityHome) context).getSearchLayout().isKeysChanged()) {
                ((MainActivityHome) context).getSearchLayout().setKeysChanged(false);
                onSearch(keys);
            }
        } else {
            ((MainActivityHome) context).getSearchLayout().clearInputs();
        }
        // Brings back the panel visibility that onPause recorded.
        if(((MainActivityHome) context).getSearchLayout() != null && panelWasVisible) {
            ((MainActivityHome) context).getSearchLayout().setVisibility(View.VISIBLE);
        }
        // The test icon appears in overseas contexts (language index 1 or overseas selected), but
        // only while the panel is hidden.
        if ((1 == SCTApplication.getLanguageIndex() || 1 == selectedTypeIndex)&&((MainActivityHome) context).getTestIcon()!=null && ((MainActivityHome) context).getSearchLayout().getVisibility() != View.VISIBLE) {
            ((MainActivityHome) this.context).getTestIcon().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Since the icon and search layout belong to the activity, they are hidden on pause. The
        // layout's visibility is remembered in panelWasVisible before it is hidden.
        if (optionListPopup != null) {
            optionListPopup.dismiss();
        }
        if(((MainActivityHome) context).getTestIcon()!=null) {
            ((MainActivityHome) this.context).getTestIcon().setVisibility(View.GONE);
        }
        if(((MainActivityHome) context).getSearchLayout() != null) {
            if(((MainActivityHome) context).getSearchLayout().getVisibility() == View.VISIBLE) {
                panelWasVisible = true;
                ((MainActivityHome) context).getSearchLayout().setVisibility(View.GONE);
            } else {
                panelWasVisible = false;
            }
        }
    }

    @Override
    public Map<String, Object> buildImageMap(List<String> tagerts) {
        Map<String, Object> imageMap = new HashMap<String, Object>(15);
        Map<String, Object> map = getImageMap();
        for (String title : tagerts) {
            if (map.containsKey(title)) {
                imageMap.put(title, map.get(title));
            } else {
                imageMap.put(title, R.drawable.list_default);
            }
        }

        return imageMap;
    }

    @Override
    public Map<String, Object> getImageMap() {
        // Keys are localized strings, so a server title only gets its specific icon when it equals
        // the current locale's resource text exactly.
        Map<String, Object> iconMap = new HashMap<String, Object>(15);
        iconMap.put(getResources().getString(R.string.it_img), R.drawable.list_it_img);
        iconMap.put(getResources().getString(R.string.enterprise_wireless_img), R.drawable.list_qiyewuxian_img);
        iconMap.put(getResources().getString(R.string.enterprise_network_img), R.drawable.list_qiyewangluo_img);
        iconMap.put(getResources().getString(R.string.management_system_img), R.drawable.list_guanlixitong_img);
        iconMap.put(getResources().getString(R.string.communication_and_cooperation_img), R.drawable.list_tongyitongxing_img);
        iconMap.put(getResources().getString(R.string.network_energy_img), R.drawable.list_wangluonengyuan_btn);
        iconMap.put(getResources().getString(R.string.order_delivery_ai_solution), R.drawable.list_zhinengfangan_img);
        iconMap.put(getResources().getString(R.string.order_delivery_solution), R.drawable.list_fuwuyujiejuefangan_img);
        iconMap.put(getResources().getString(R.string.order_delivery_cloud), R.drawable.list_qiyeyuntongxun_img);
        iconMap.put(getResources().getString(R.string.order_delivery_data_center), R.drawable.list_qiyeshujuzhongxin_img);
        iconMap.put(getResources().getString(R.string.order_delivery_ai), R.drawable.list_zhinengnibianqi_img);
        return iconMap;
    }

    @Override
    public void onDestroy() {
        // Undoes what this fragment changed on the shared activity views, closes both popups,
        // clears the animator and unregisters from EventBus.
        super.onDestroy();
        ((MainActivityHome) this.context).getTestIcon().setVisibility(View.GONE);
        ((MainActivityHome) this.context).getSearchLayout().reset();
        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
        }
        if (optionListPopup != null) {
            optionListPopup.dismiss();
        }
        dropdownPopup = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filled by saveCatalogues and passed to buildImageMap; as a field initializer it is set at
     * construction, even though it is declared after its first use.
     */
    private List<String> catalogTitles = new ArrayList<String>(15);

    /**
     * @param deliverDate data[0,1,2] stands for city,port,tran
     */
    @Override
    public void onSearch(List<String> deliverDate) {
        // Stores a copy of the keys so the back logic can see that a search has run; this also
        // forces overseas mode.
        selectedKeys.clear();
        selectedKeys.addAll(deliverDate);
        overseasSelected = true;
        topBar.setTopBarLineVisible(true);
        requestDeliveryCatalog(deliverDate);
    }

    private void requestDeliveryCatalog(List<String> deliverDate) {
        try {
            Map<String, String> paramaters = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            // deliverDate needs at least three entries. A shorter list throws
            // IndexOutOfBoundsException, which the JSONException catch does not handle.
            jsonObject.put("city", deliverDate.get(0));//city
            jsonObject.put("port", deliverDate.get(1));//port
            jsonObject.put("tran", deliverDate.get(2));//tran
            jsonObject.put("language", language + "");// language
            paramaters.put("requestParamaters", jsonObject.toString());
            requestTask = new NetworkRequest("delivery/findDeliveryCatalog", this, context, REQUEST_DELIVERY_CATALOG);
            ((MainActivityHome) getFragmentActivity()).addRequest(requestTask);
            requestTask.setLoadingEnabled(false);
            requestTask.sendRequest(paramaters);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed: with the overseas panel visible it goes to handleBackPressed,
        // otherwise performBack runs.
        if (((MainActivityHome) context).getSearchLayout().getVisibility() == View.VISIBLE && overseasSelected) {
            handleBackPressed();
            return true;
        }
        performBack();
        return true;
    }

    private void handleBackPressed() {
        // If the selector was never opened, typeLabels is still null, and back simply leaves.
        if (!ListUtils.isEmpty(typeLabels)) {
            if (!ListUtils.isEmpty(selectedKeys)) {
                ViewTransitionAnimator.getInstance(((MainActivityHome) getFragmentActivity()).getSearchLayout(), ((MainActivityHome) getFragmentActivity()).getTestIcon(), getFragmentActivity()).animate(true, 600);
            } else {
                resetToInland();
            }
        } else {
            performBack();
        }
    }

    /**
     * Does the same as picking inland in the selector, and also moves the selector highlight and
     * label. It relies on optionListPopup, which exists whenever typeLabels is non-empty because
     * both are built together.
     */
    private void resetToInland() {
        String inlandLabel = typeLabels.get(0);
        optionListPopup.selectClassify(inlandLabel);
        topBar.setRightTextWithArrow(inlandLabel, R.color.black, R.dimen.defualt_textsize_2);
        selectedTypeIndex = 0;
        orderDeliveryCore.setOverSeasCatalog(false);
        overseasSelected = false;
        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
        }
        ((MainActivityHome) context).getSearchLayout().clearPickers();
        ((MainActivityHome) context).getSearchLayout().getKeys().clear();
        initRequest();
    }

    /**
     * A sticky subscriber on the main thread, so a Message posted before registration still
     * arrives. A what value of 2 resets to inland like resetToInland, but it checks for the
     * selector popup first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void openSearchLayout(Message message) {
        if (message.what == 2) {
            orderDeliveryCore.setOverSeasCatalog(false);
            overseasSelected = false;
            if (dropdownPopup != null) {
                dropdownPopup.dismiss();
            }
            ((MainActivityHome) context).getSearchLayout().clearPickers();
            ((MainActivityHome) context).getSearchLayout().getKeys().clear();
            initRequest();
            topBar.setRightTextWithArrow(getResources().getString(R.string.order_delivery_inland), R.color.black, R.dimen.defualt_textsize_2);
            // the type selector only exists once it has been opened
            if (optionListPopup != null) {
                optionListPopup.selectClassify(getResources().getString(R.string.order_delivery_inland));
            }
            selectedTypeIndex = 0;
        }
        // The sticky event is removed whatever its what value, so it is not delivered again on the
        // next registration in onResume.
        EventBus.getDefault().removeStickyEvent(message);
    }
}
