/*
 * Shows a paged list of delivery-time records for one product catalogue, in one of two modes
 * chosen from the fragment arguments: listType 0 queries by product line and catalogue, and
 * listType 1 queries by city, port and transport. requestCatalogue builds the state and sends the
 * first request. onSuccess2 passes the JSON response to daoExecuter, which calls
 * onExecuterCallBack with the parsed list. Request code 1 (refresh) becomes executer code 10,
 * which replaces dataInfos, and code 2 (load more) becomes 11, which appends to it. The lifecycle
 * methods show and hide the search layout and the test icon on MainActivityHome, and keep the
 * fragment registered on EventBus while it is visible, so sticky Message events can toggle a
 * filter button in the top bar.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.common.BaseListViewFragmentExpand;
import com.huawei.hwebgappstore.control.core.collect.CollectClassifyPopup;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.adapter.PieChartAdapter;
import com.huawei.hwebgappstore.model.core.delivery.OrderDeliveryCore;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.order.OrderDeliverySearchLayout;
import com.huawei.hwebgappstore.view.util.ViewTransitionAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单货期列表页
 * 
 */
public class OrderDeliveryListFragment extends BaseListViewFragmentExpand
    implements ResponseCallback, DaoExecuter.DaoExecuterCallBack, CommomXListView.OnRefreshListener2,
    OrderDeliverySearchLayout.OnSearchListener
{
    /**
     * 列表控件
     */
    private CommomXListView listView;
    
    /**
     * 异步任务框架
     */
    private DaoExecuter daoExecuter;
    
    /**
     * 核心层，专门处理UI与数据交互
     */
    private OrderDeliveryCore deliveryCore;
    
    /**
     * 数据集
     */
    private List<DataInfo> dataInfos;
    
    /**
     * 产品线
     */
    private String productLine = "";
    
    /**
     * 具体产品目录
     */
    private String productCatalogue = "";
    
    /**
     * 产品线类型
     */
    private List<Catalogue> catalogues;
    
    /**
     * 自定义adapter
     * 
     */
    private PieChartAdapter adapter;
    
    /**
     * 当前显示页码
     */
    private int currentPage = 1;
    
    /**
     * 用户的语言
     */
    private int language = 0;
    
    /**
     * 标题集合
     */
    private SparseArray<String> titleArray = null;
    
    /**
     * 用户账号
     */
    private String account = "";
    
    /**
     * pageSize
     */
    private int pageSize = 15;
    
    /**
     * 列表页类型
     */
    private int listType = 1;
    
    /**
     * 城市
     */
    private String city = "";
    
    /**
     * 港口
     */
    private String port = "";
    
    /**
     * 运输方式
     */
    private String transport = "";
    
    /**
     * Only assigned here; no shown method reads or changes it.
     */
    private String extraParam = "";
    
    private String extraParam2 = "";
    
    /**
     * 记录上个页面产品大类选择
     */
    private int selectedPosition;
    
    /**
     * 数据记录管理类
     */
    private StatisticsManager deliveryModel;
    
    /**
     * condition集合
     */
    private List<String> keyList;
    
    /**
     * 数据是否为空
     */
    private boolean isEmpty;
    
    /**
     * 是否正在加载更多
     */
    private boolean loadingMore;
    
    /**
     * 标题栏右侧按钮是否显示
     */
    private boolean rightButtonShown = false;
    
    /**
     * Records whether the search layout was visible when onPause hid it, so onResume can show it
     * again.
     */
    private boolean tabBarHidden = false;
    
    /***
     * 是否显示上拉
     */
    private boolean pullLoadEnabled = true;
    
    /**
     * Built together with filterPopup the first time showFilterPopup runs: inland at index 0 and
     * overseas at index 1.
     */
    private List<String> filterItems;
    
    /**
     * Created lazily and then reused, so the item-click listener is attached only once.
     */
    private CollectClassifyPopup filterPopup;
    
    /**
     * Runs before requestCatalogue, so account and language are ready for the first request;
     * account falls back to "" when no common data exists.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        deliveryModel = StatisticsManager.getInstance(activity.getApplicationContext());
        account = SCTApplication.getCommonData() == null ? "" : SCTApplication
            .getCommonData()
            .getValueSTR2();
        language = SCTApplication.getLanguageIndex();
    }
    
    /**
     * Order matters: the collections must exist before setContentAdapter, and catalogues must be
     * loaded before catalogues.get(selectedPosition). The "catalogues" argument needs an entry at
     * "position", which Bundle.getInt returns as 0 when absent.
     */
    @Override
    public void requestCatalogue()
    {
        titleArray = new SparseArray<String>(15);
        initTitles();
        productCatalogue = "";
        catalogues = new ArrayList<Catalogue>(15);
        dataInfos = new ArrayList<DataInfo>(15);
        deliveryCore = new OrderDeliveryCore(DatabaseManager.getInstance(getFragmentActivity()));
        daoExecuter = DaoExecuter.getNewInstance();
        productLine = getArguments().getString("firstCatalogueName");
        // A "keys" argument selects mode 1, with entries 0, 1 and 2 read as city, port and
        // transport. If the cast or index fails, the error is logged, those fields stay "" and
        // listType stays 1.
        if (getArguments().containsKey("keys"))
        {
            listType = 1;
            try
            {
                keyList = (List<String>)getArguments().getSerializable("keys");
                city = keyList.get(0);
                port = keyList.get(1);
                transport = keyList.get(2);
            }
            catch (Exception e)
            {
                LogUtil2.logError(e.getMessage());
            }
        }
        else
        {
            listType = 0;
        }
        // 根据type的不同，展示方式也不同
        getTopBar().setCenterTextView(productLine);
        // The adapter survives repeated calls and keeps the listType it was built with.
        if (adapter == null)
        {
            adapter = new PieChartAdapter(getFragmentActivity(), listType);
        }
        listView = getListView();
        listView.setPadding(0, 0, 0, DensityUtil2.dp2px(getFragmentActivity(), 8.0F));
        listView.setXListViewListener(this);
        // Pull-up loading stays off until updatePullLoadEnable sees a full page of results.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        setContentAdapter(toBaseDomains(dataInfos), adapter);
        selectedPosition = getArguments().getInt("position");// 获顺序position
        loadCatalogues();
        setCatalogues(catalogues, true);
        setLeftClickListener();
        productCatalogue = catalogues.get(selectedPosition).getTitle();// 设置catalog
        // Request code 1 with refresh=true, so the response replaces the list and no loading
        // indicator is shown.
        requestData(1, true, listType);
    }
    
    /**
     * The top-bar back arrow first closes an open search layout and only navigates back when the
     * layout is already hidden.
     */
    private void setLeftClickListener()
    {
        getTopBar().setleftOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (((MainActivityHome)getFragmentActivity()).getSearchLayout().getVisibility() == View.VISIBLE)
                { // 如果显示的是搜索框，则点击后隐藏
                    ViewTransitionAnimator.getInstance(((MainActivityHome)getFragmentActivity()).getSearchLayout(),
                        ((MainActivityHome)getFragmentActivity()).getTestIcon(),
                        getFragmentActivity()).animate(true, 600L);
                    // Clearing the right button resets rightButtonShown, so the next testIconClick
                    // with what 1 adds the button again.
                    getTopBar().clearRightLayout();
                    getTopBar().setRightOnClickListener(null);
                    rightButtonShown = false;
                }
                else
                {
                    getSupportActivity().goBack();
                }
            }
        });
    }
    
    /**
     * stopRefreshing is called right after sending, without waiting for the response; the result
     * arrives later through onSuccess2.
     */
    @Override
    public void onRefresh()
    {
        currentPage = 1;
        listView.setRefreshTime(DateUtil.formatNow());
        requestData(1, true, listType);
        listView.stopRefreshing();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @param listener
     */
    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 listener)
    {
        // The page is advanced before the request. If the request fails, onError2 moves it back so
        // the same page is asked for again.
        currentPage = currentPage + 1;
        loadingMore = true;
        // pullLoadEnabled is false after "overseas" is picked in the filter popup, and then no
        // further page is requested.
        if (pullLoadEnabled)
        {
            requestData(2, false, listType);
        }
        else
        {
            listView.setPullLoadEnable(false);
            loadmoreFinish(0);
        }
        
    }
    
    /**
     * 加载产品线分类
     * 
     */
    private void loadCatalogues()
    {
        catalogues.clear();
        try
        {
            catalogues.addAll((List<Catalogue>)getArguments().getSerializable("catalogues"));
        }
        catch (Exception e)
        {
            LogUtil2.logError(e.getMessage());
        }
        
    }
    
    /**
     * 选中catalog
     */
    @Override
    public void onCategorySelected(int position)
    {
        if (selectedPosition != position || isEmpty)
        { // 切换catalog
            selectedPosition = position;
            currentPage = 1;
            productCatalogue = catalogues.get(position).getTitle();
            dataInfos.clear();
            if (adapter != null)
            {
                adapter.clearData();
            }
            requestData(1, false, listType);
        }
    }
    
    /**
     * 网络请求
     * 
     */
    private void requestData(int what, boolean refresh, int type)
    {
        if (type == 0)
        {
            try
            {
                // Mode 0 sends account, language, product line, catalogue title and paging,
                // serialized as one JSON string under "requestParamaters".
                requestTask =
                    new NetworkRequest("orderInfo/findProductDeliveryTime",
                        this,
                        getFragmentActivity(),
                        what);
                ((MainActivityHome)getFragmentActivity()).handleMessage(requestTask);
                Map<String, String> map = new HashMap<String, String>(15);
                JSONObject requestJson = new JSONObject();
                requestJson.put("account", "" + account);
                requestJson.put("language", "" + language);
                requestJson.put("productLine", productLine);
                requestJson.put("productCatalogue", productCatalogue);
                requestJson.put("pageSize", "" + 15);
                requestJson.put("curentPage", "" + currentPage);
                map.put("requestParamaters", requestJson.toString());
                if (refresh)
                {
                    requestTask.setLoadingEnabled(false);
                }
                else
                {
                    requestTask.setLoadingEnabled(true);
                }
                requestTask.sendRequest(map);
            }
            catch (JSONException e)
            {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        else
        {
            try
            {
                // Mode 1 sends city, port, transport and the selected catalogue's attr3 as
                // catalogCode. The selected catalogue must exist, or get throws before sending.
                requestTask = new NetworkRequest("delivery/findDeliveryPeriodList", this, getFragmentActivity(), what);
                ((MainActivityHome)getFragmentActivity()).handleMessage(requestTask);
                Map<String, String> map = new HashMap<String, String>(15);
                JSONObject requestJson = new JSONObject();
                requestJson.put("city", city);
                requestJson.put("port", port);
                requestJson.put("tran", transport);
                requestJson.put("language", "" + language);
                requestJson.put("catalogCode", catalogues.get(selectedPosition).getAttr3());// 对应接口的catalogCode
                requestJson.put("pageSize", "" + 15);
                requestJson.put("currentPage", "" + currentPage);
                requestJson.put("interfaceVersion", "3.0.0.002");
                map.put("requestParamaters", requestJson.toString());
                if (refresh)
                {
                    requestTask.setLoadingEnabled(false);
                }
                else
                {
                    requestTask.setLoadingEnabled(true);
                }
                requestTask.sendRequest(map);
            }
            catch (JSONException e)
            {
                LogUtil2.logInfo(e.getMessage());
            }
        }
    }
    
    /**
     * 异步处理数据
     * 
     */
    private void parseJson(JSONObject jsonObject, int what)
    {
        try
        {
            if (listType == 0)
            {
                daoExecuter.add(deliveryCore, "parseListJson", this, what, jsonObject);
            }
            else
            {
                daoExecuter.add(deliveryCore, "parseOutListJson", this, what, jsonObject);
            }
        }
        catch (Exception e)
        {
            LogUtil2.logInfo(e.getMessage());
        }
    }
    
    /**
     * 类型封装
     * 
     * @param infos
     */
    private List<BaseDomain> toBaseDomains(List<DataInfo> infos)
    {
        List<BaseDomain> domains = new ArrayList<BaseDomain>(15);
        for (DataInfo info : infos)
        {
            domains.add(info);
        }
        return domains;
    }
    
    /**
     * Maps network code 1 to executer code 10 (replace) and 2 to 11 (append); other codes are
     * ignored.
     */
    @Override
    public void onSuccess2(JSONObject response, int what)
    {
        switch (what)
        {
            case 1: // 刷新
                parseJson(response, 10);
                break;
            case 2: // more
                // Cleared here so that a later error is not taken as a failed load-more.
                loadingMore = false;
                parseJson(response, 11);
                break;
            default:
                break;
        }
    }
    
    /**
     * For a failed load-more the page increment is undone. Example: a request for page 3 fails,
     * currentPage goes back to 2, and the next onLoadMore asks for page 3 again.
     */
    @Override
    public void onError2(Throwable failR, int what)
    {
        if (loadingMore)
        {
            loadingMore = false;
            if (currentPage > 1)
            {
                currentPage = currentPage - 1;
            }
        }
        if (listView != null)
        {
            listView.updatePullLoadStateByPage(2, pageSize);
        }
        if (adapter != null)
        {
            // An adapter count of 0 or 1 is counted as empty, which lets onCategorySelected retry
            // the same tab.
            if (adapter.getCount() > 1)
            {
                isEmpty = false;
            }
            else
            {
                isEmpty = true;
            }
        }
        loadmoreFinish(1);
        // 延迟显示空白页
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (dataInfos.size() == 0)
                {
                    // 显示空白页
                    setDataList(null, true);
                }
            }
        });
    }
    
    /**
     * 回调
     * 
     * @param result
     * @param what
     */
    @Override
    public void onExecuterCallBack(Object result, int what)
    {
        switch (what)
        {
            case 10: // 刷新
                // The result list becomes dataInfos itself, so later appends from code 11 go into
                // this same list.
                dataInfos = (List<DataInfo>)result;
                setDataList(toBaseDomains(dataInfos), false);
                updateEmptyFlag(toBaseDomains(dataInfos));
                updatePullLoadEnable();
                loadmoreFinish(0);
                break;
            case 11: // 加载更多
                dataInfos.addAll((List<DataInfo>)result);
                setDataList(toBaseDomains(dataInfos), false);
                updateEmptyFlag(toBaseDomains(dataInfos));
                updatePullLoadEnable();
                loadmoreFinish(0);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onExecuterCallBack(int what)
    {
        
    }
    
    /**
     * Sets isEmpty from the list just shown: null or size 0 means empty.
     */
    private boolean updateEmptyFlag(List<? extends BaseDomain> data)
    {
        if (data != null && data.size() > 0)
        {
            isEmpty = false;
        }
        else
        {
            // 数据为空,显示空白页
            isEmpty = true;
        }
        return isEmpty;
    }
    
    // 更新上拉标志
    private void updatePullLoadEnable()
    {
        int size = dataInfos.size();
        if (size > 0 && (size % pageSize == 0))
        {
            // Even with a full page, loading stays off while the overseas filter has disabled
            // paging.
            if (pullLoadEnabled)
            {
                listView.setPullLoadEnable(true);
            }
            else
            {
                listView.setPullLoadEnable(false);
            }
        }
        else
        {
            listView.setPullLoadEnable(false);
        }
    }
    
    /**
     * Clears titleArray and stores the page title under key 100; both language branches store the
     * same string.
     */
    private void initTitles()
    {
        titleArray.clear();
        if (SCTApplication.getLanguageIndex() == 0)
        {
            titleArray.put(100, getResources().getString(R.string.pagetitle_nomarl_choose14));
        }
        else
        {
            titleArray.put(100, getResources().getString(R.string.pagetitle_nomarl_choose14));
        }
    }
    
    /**
     * Puts back the product-line title, which testIconClick may have replaced. getTopBar is
     * checked first because it can be null at this point.
     */
    @Override
    public boolean onBackPressed()
    {
        if (getTopBar() != null)
        {// 需要判空
            getTopBar().setCenterTextView(productLine);
        }
        return super.onBackPressed();
    }
    
    /**
     * Shows the search layout again only if onPause hid it. In mode 1 the test icon is shown only
     * while the search layout is hidden. The isRegistered check stops a double EventBus
     * registration when onResume runs again without an onStop.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (((MainActivityHome)getFragmentActivity()).getSearchLayout() != null && tabBarHidden)
        {
            ((MainActivityHome)getFragmentActivity()).getSearchLayout().setVisibility(View.VISIBLE);
        }
        if (1 == listType)
        {
            if (((MainActivityHome)getFragmentActivity()).getTestIcon() != null
                && ((MainActivityHome)getFragmentActivity()).getSearchLayout().getVisibility() != View.VISIBLE)
            {
                ((MainActivityHome)getFragmentActivity()).getTestIcon().setVisibility(View.VISIBLE);
            }
        }
        ((MainActivityHome)getFragmentActivity()).getSearchLayout().setTopbarLineVisible(true);
        ((MainActivityHome)getFragmentActivity()).getSearchLayout().setOrderDeliverySearchLayoutClick(this);
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }
    
    /**
     * Logs the stay time through deliveryModel, then hides the test icon in mode 1 and hides the
     * search layout, recording its visibility in tabBarHidden for onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        deliveryModel.recordActionWithDetail(null, null, 18002, 2, stayTime, 0);
        
        if (1 == listType)
        {
            if (((MainActivityHome)getFragmentActivity()).getTestIcon() != null)
            {
                ((MainActivityHome)getFragmentActivity()).getTestIcon().setVisibility(View.GONE);
            }
        }
        if (((MainActivityHome)getFragmentActivity()).getSearchLayout() != null)
        {
            if (((MainActivityHome)getFragmentActivity()).getSearchLayout().getVisibility() == View.VISIBLE)
            {
                tabBarHidden = true;
                ((MainActivityHome)getFragmentActivity()).getSearchLayout().setVisibility(View.GONE);
            }
            else
            {
                tabBarHidden = false;
            }
            
        }
        
    }
    
    /**
     * Matches the registration in onResume; once stopped, this fragment receives no sticky events
     * until it resumes.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Takes the new city, port and transport from the search layout and always requests from the
     * mode-1 endpoint with code 1, so the response replaces the current list.
     */
    @Override
    public void onSearch(List<String> keyList)
    {
        ((MainActivityHome)getFragmentActivity()).getSearchLayout().setKeysChanged(true);
        city = keyList.get(0);
        port = keyList.get(1);
        transport = keyList.get(2);
        requestData(1, false, 1);
    }
    
    /**
     * Sticky and delivered on the main thread, so an event posted before registration still
     * arrives when the fragment resumes. what 1 toggles the top-bar filter button, which is added
     * only when the language index is 0. Every event handled here is removed afterwards, so it is
     * not delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void testIconClick(Message msg)
    {
        if (msg.what == 1)
        {
            if (!rightButtonShown)
            {
                if (SCTApplication.getLanguageIndex() == 0)
                {
                    getTopBar().addRightText(getResources().getString(R.string.order_delivery_overseas),
                        R.color.black,
                        R.dimen.defualt_textsize_2);
                    getTopBar().setRightOnClickListener(rightClickListener);
                    getTopBar().setCenterTextView(getResources()
                        .getString(R.string.pagetitle_nomarl_choose14));
                    rightButtonShown = true;
                }
            }
            else
            {
                getTopBar().clearRightLayout();
                getTopBar().setRightOnClickListener(null);
                rightButtonShown = false;
            }
        }
        EventBus.getDefault().removeStickyEvent(msg);
    }
    
    /**
     * Debounced, so rapid taps on the top-bar button should not open the popup more than once.
     */
    private DebouncedClickListener rightClickListener = new DebouncedClickListener()
    {
        
        @Override
        public void onDebouncedClick(View v, int position)
        {
            showFilterPopup();
        }
    };
    
    /**
     * On first use the popup is built with overseas selected. Choosing inland (index 0) turns
     * paging back on, posts a sticky Message with what 2 and navigates back. Choosing overseas
     * turns paging off, so onLoadMore and updatePullLoadEnable keep pull-up loading disabled.
     */
    private void showFilterPopup()
    {
        if (filterPopup == null)
        {
            filterPopup = new CollectClassifyPopup(getFragmentActivity());
            filterItems = new ArrayList<String>(15);
            filterItems.add(getResources().getString(R.string.order_delivery_inland));
            filterItems.add(getResources().getString(R.string.order_delivery_overseas));
            filterPopup.setClassifyList(filterItems);
            filterPopup.initPopup();
            filterPopup.selectClassify(getResources().getString(R.string.order_delivery_overseas));
            filterPopup.setClickListener(new AdapterView.OnItemClickListener()
            {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (position == 0)
                    { // 国内
                        pullLoadEnabled = true;
                        Message message = new Message();
                        message.what = 2;
                        EventBus.getDefault().postSticky(message);
                        getSupportActivity().goBack();
                    }
                    else
                    { // 海外
                        pullLoadEnabled = false;
                    }
                    filterPopup.dismiss();
                }
            });
        }
        
        // Shown below the top bar on every call, whether the popup was just built or reused.
        filterPopup.showDropDown(getTopBar());
    }
    
    /**
     * Required by the base class; filter choices are handled by showFilterPopup instead.
     */
    @Override
    protected void onFilterSelected(List<String> filters)
    {
        
    }
    
    /**
     * Required by the base class; loading starts from requestCatalogue and the list callbacks
     * instead.
     */
    @Override
    public void loadData()
    {
        
    }
    
}
