/*
 * Shows one level of catalogue entries for a type id in a list, filled from a local catalogue
 * database and kept current by network requests. On attach it sends a request to either the time
 * URL or the type URL. A time reply may trigger a type request, and a type reply is parsed through
 * DaoExecuter into a callback chain (modes 1, 4, 2 and 3) that compares, deletes, inserts and then
 * reloads the list. A top-bar filter dialog either opens a BaseListFragment for one entry or
 * narrows the in-memory list to one group. The host activity must be MainActivityHome, since
 * several steps cast the context to it.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.control.adapter.FilterAdapter;
import com.huawei.hwebgappstore.control.adapter.Lv1CatalogueAdapter;
import com.huawei.hwebgappstore.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstore.control.common.BaseListFragment;
import com.huawei.hwebgappstore.control.core.common.ProductRuleFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.entity.BaseLv1ClickItem;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.FilterDataObj;
import com.huawei.hwebgappstore.model.entity.FirstCatalogueNameEntity;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 一级分类的基类
 */
@SuppressLint("ValidFragment")
public class BaseLv1TypeFragment extends BaseSwipeBackFragment
        implements ResponseCallback,
        BaseFragmentActivity.BackPressListener,
        DaoExecuter.DaoExecuterCallBack {
    /**
     * Set to the host activity in onAttach and again in onResume; every cast to MainActivityHome
     * in this class goes through this reference or getFragmentActivity().
     */
    protected Context context;
    protected DaoExecuter daoExecuter;
    /**
     * Created in onAttach and set to null in onDestroy; every database path here returns early
     * when it is null, so late network or executor callbacks after destroy do nothing.
     */
    private CatalogueDao catalogueDao;
    /**
     * false：2级分类列表  true：直接请求typeUrl
     */
    private boolean useTypeUrl = false;
    /**
     * When true, initData adds a screening button to the top bar and initListener wires
     * screeningClickListener to it.
     */
    private boolean showScreening = false;// 是否显示筛选按钮
    private boolean isSpecial;
    /**
     * Found in initView; initData and initListener use it without a null check, so initView must
     * run first.
     */
    protected CommonTopBar topBar;// 脑袋上的topBar
    protected ListView listView;// 一级界面的listview
    /**
     * 暂无数据的layout,所有一级界面的底层layout
     */
    private FrameLayout noDataLayout = null;
    // 当前listview要显示的内容（即一级分类）
    private List<String> titleList = new ArrayList<>(15);
    /**
     * Row models for the adapter: each map holds a FirstCatalogueNameEntity under
     * "firstCatalogueName" and the child list under "sublist". buildFirstCatalogues and
     * buildGroups fill it, and the filter dialog can swap it for one group.
     */
    protected List<Map<String, Object>> dataList = new ArrayList<>(15);
    private StatisticsManager statisticsManager;
    // 当前的语言环境
    protected int language = 0;
    /**
     * typeId(分类id) timeUrl(最后更新时间) typeUrl(分类listUrl) infoUrl(段落信息listUrl) 均来自上一页面传递
     */
    private int typeId = 0;
    /**
     * Used by initRequest when useTypeUrl is false; the reply is checked by checkUpdate to decide
     * whether the type URL must be fetched.
     */
    private String timeUrl = "";
    /**
     * Fetched directly by initRequest when useTypeUrl is true, and by checkUpdate when the cached
     * data is not the newest.
     */
    private String typeUrl = "";
    /**
     * Passed on to the adapter and to openSubFragment; the constructor also matches it against
     * four fixed paths to pick a statistics report.
     */
    private String infoUrl = "";

    /**
     * 一级分类的Adapter
     */
    private Lv1CatalogueAdapter adapter;

    /**
     * In the type-URL flow, holds the titles of catalogues whose parent id is 0. The filter dialog
     * may insert the filter_all text at index 0.
     */
    private List<String> level1Names = new ArrayList<>(15); // 该级别下的一级分类名称
    /**
     * Index-aligned with subCatalogueLists and with the rows loadCatalogues puts in dataList.
     * openSubFragment reads both lists at the tapped position, so they must grow together.
     */
    private List<String> firstCatalogueNames = new ArrayList<>(15); // 该级别下所有一级分类名称
    /**
     * Entry i is the child list of the catalogue at firstCatalogueNames entry i. It is cast to
     * ArrayList when placed in the bundle.
     */
    private List<List<Catalogue>> subCatalogueLists = new ArrayList<>(15); // 该级别下所有二级分类列表

    /**
     * Maps a type id to the page name handed to EventTracker; filled by initTitleMap with
     * different keys per language.
     */
    private SparseArray<String> titleMap = new SparseArray<>(15);// 页面标识的map
    protected String title = ""; // titileBar的名字
    /**
     * Built lazily on the first screening tap and reused after that, so a non-empty list skips the
     * rebuild and also keeps the previous selection flags.
     */
    private List<FilterDataObj> filterData; // 过滤功能的选择器
    /**
     * Created when the fragment object is constructed. onError2 posts to it so the error view is
     * updated on that thread's looper.
     */
    private Handler uiHandler = new Handler();
    private static final int TYPE_ROUTER = 1;
    private static final int TYPE_HOME = 0;
    /**
     * Compared with TYPE_ROUTER and TYPE_HOME. The default -1 matches neither, so no rule button
     * is added and the loading view is shown.
     */
    private int menuType = -1;
    /**
     * Shown in place of loadingView when loading ends; setLoading always toggles these two views
     * as a pair.
     */
    private FrameLayout dataLayout;
    private MyLoadingView loadingView;
    // 记录当前Fragment，用于重建
    private BaseSwipeBackFragment currentFragment;
    // 重建时暂存的原Fragment
    private BaseSwipeBackFragment lastFragment;
    // 缓存数据标志
    private boolean cacheEnabled = true;
    // 监听器单选
    private ListViewController listController;

    /**
     * Copies the four request values out of the parameter object, then sends the statistics report
     * chosen by infoUrl. Every other constructor delegates here first.
     */
    public BaseLv1TypeFragment(BaseListParamterObj baseListParamterObj) {
        this.typeId = baseListParamterObj.gtTypeId();
        this.timeUrl = baseListParamterObj.gtTimeUrl();
        this.typeUrl = baseListParamterObj.gtTypeUrl();
        this.infoUrl = baseListParamterObj.gtInfoUrl();
        // 上报
        reportRequestType(infoUrl);
    }

    /**
     * Takes effect only if called before initData and initListener, which read menuType to decide
     * on the loading view and the rule button.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * 判断是否使用缓存
     *
     * @return
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * 重建页面
     *
     * @return BaseSwipeBackFragment
     */
    public BaseSwipeBackFragment recreateFragment() {
        // With no current fragment there is nothing to rebuild, and null is returned.
        if (currentFragment != null) {
            lastFragment = currentFragment;
            try {
                Class<?> clazz = lastFragment.getClass();
                // Builds a new instance of the same runtime class; Class.newInstance needs an
                // accessible no-argument constructor and throws otherwise.
                currentFragment = (BaseSwipeBackFragment) clazz.newInstance();
                Method[] methods = clazz.getDeclaredMethods();
                // Calls every declared method named setTypeId on the new instance with this
                // fragment's typeId. Inherited methods are not found by getDeclaredMethods.
                for (Method methodCtl : methods) {
                    if ("setTypeId".equals(methodCtl.getName())) {
                        methodCtl.invoke(currentFragment, typeId);
                    }
                }
                lastFragment = null;
            } catch (Exception e) {
                // On any failure the previous fragment is restored, so the caller gets the old
                // instance back instead of a half-built one.
                currentFragment = lastFragment;
                lastFragment = null;
            }
        }
        return currentFragment;
    }

    /**
     * 获取监听器
     *
     * @return ListViewController
     */
    public ListViewController getListController() {
        return listController;
    }

    // 上报数据类型
    private void reportRequestType(String infoUrl) {
        // Only these four infoUrl values send a report. The calls differ only in the third
        // argument (3, 4, 23 or 12); any other infoUrl sends nothing.
        if ("productInfo/findProductList".equals(infoUrl)) { // 产品数据类型
            StatisticsManager
                    .getInstance(application)
                    .report(1, "", 3, 0, "", "",
                            "", "", 1, 0);
        } else if ("solutionInfo/findSolutionList".equals(infoUrl)) { // 解决方案数据类型
            StatisticsManager
                    .getInstance(application)
                    .report(1, "", 4, 0, "", "",
                            "", "", 1, 0);
        } else if ("servingInfo/findServingList".equals(infoUrl)) { // 服务类型
            StatisticsManager
                    .getInstance(application)
                    .report(1, "", 23, 0, "", "",
                            "", "", 1, 0);
        } else if ("productCompare/findProductSeriesList".equals(infoUrl)) { // 系列对比类型
            StatisticsManager
                    .getInstance(application)
                    .report(1, "", 12, 0, "",
                            "", "", "", 1, 0);
        }
    }

    /**
     * 参数为 类别ID， 段落url，分类url,更新信息url、最后更新时间url
     *
     * @param baseListParamterObj 基本实体数据
     * @param listController      控制器
     */
    public BaseLv1TypeFragment(BaseListParamterObj baseListParamterObj,
            ListViewController listController) {
        // Delegates so that the four URL fields and the constructor-time report come from the
        // shared constructor before the controller is stored.
        this(baseListParamterObj);
        this.listController = listController;
    }

    /**
     * 主页菜单构造器(接收是否开启缓存和菜单类型)
     *
     * @param baseListParamterObj 基本实体数据
     * @param controlled          监听器单选
     * @param isCache             是否开启缓存
     * @param type                菜单类型
     */
    public BaseLv1TypeFragment(BaseListParamterObj baseListParamterObj,
            boolean isCache, ListViewController controlled, int type) {
        // Chains through the controller constructor and the base constructor, then overrides the
        // caching flag and the menu type; with isCache false, loadCatalogues does nothing and
        // checkUpdate always re-fetches.
        this(baseListParamterObj, controlled);
        this.cacheEnabled = isCache;
        this.menuType = type;
    }

    /**
     * 更多页面构造器
     *
     * @param baseListParamterObj  基本实体数据
     * @param currentFragment      当前界面实例
     * @param showSub              是否直接显示下一级分类
     * @param showFilter           是否显示筛选按钮
     */
    public BaseLv1TypeFragment(BaseListParamterObj baseListParamterObj,
            BaseSwipeBackFragment currentFragment,
            boolean showSub, boolean showFilter) {
        // Used for "more" pages: useTypeUrl comes from showSub, so true skips the time check and
        // builds the list from the type URL reply.
        this(baseListParamterObj);
        this.currentFragment = currentFragment;
        this.useTypeUrl = showSub;
        this.showScreening = showFilter;
    }

    public BaseLv1TypeFragment(BaseListParamterObj baseListParamterObj,
            BaseSwipeBackFragment currentFragment,
            boolean showSub, boolean isSpecial, boolean showFilter) {
        // Same as the four-flag constructor, but also stores isSpecial, which nothing else in this
        // class reads.
        this(baseListParamterObj);
        this.currentFragment = currentFragment;
        this.useTypeUrl = showSub;
        this.isSpecial = isSpecial;
        this.showScreening = showFilter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must be MainActivityHome, because initRequest casts context to it right
        // after this.
        context = getFragmentActivity();
        // setPageState posts through this handler, so setPageState cannot work before onAttach has
        // run.
        handler = new Handler();
        // 初始化分类数据库操作
        catalogueDao = new CatalogueDao(DatabaseManager.getInstance(context));
        // 初始化数据库执行器
        daoExecuter = DaoExecuter.getNewInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title"); // 获取Activity的title
        }
        language = SCTApplication.getLanguageIndex();
        // The collections are recreated here, so a reattached fragment starts from empty lists.
        // filterData is also reset, so the dialog is rebuilt on the next tap.
        level1Names = new ArrayList<>(15);
        firstCatalogueNames = new ArrayList<>(15);
        filterData = new ArrayList<>(15);
        subCatalogueLists = new ArrayList<>(15);
        titleMap = new SparseArray<>(15);
        // The request goes out before any view exists; its reply handlers must cope with listView
        // and adapter that are not set up yet.
        initRequest(); // 初始化网络请求
        initTitleMap();
    }

    private void reportStayTime() {
        statisticsManager = StatisticsManager
                .getInstance(context.getApplicationContext());
        // The report type comes from statisticsManager for this typeId; stayTime is read from the
        // base class.
        int type = statisticsManager.getTimeout(typeId);
        statisticsManager.recordActionWithDetail("", "", type, 1, stayTime, 0);
    }

    /**
     * 发送网络请求
     */
    public void initRequest() {
        Map<String, String> map = new HashMap<>(15);
        // The type id is sent as a string; for example, typeId 6 gives typeID=6.
        map.put("typeID", typeId + "");
        // The last constructor argument is the request index: 1 is handled by checkUpdate and 2 by
        // parseCatalogueJson, through the cases in onSuccess2.
        if (!useTypeUrl) {
            requestTask = new NetworkRequest(timeUrl, this, context, 1);
        } else {
            requestTask = new NetworkRequest(typeUrl, this, context, 2);
        }
        ((MainActivityHome) context).setNetworkRequest(requestTask);
        // Loading is turned off on the request, because this fragment shows its own loadingView
        // through setLoading.
        requestTask.setLoadingEnabled(false);
        requestTask.sendRequest(map);
    }

    private View rootView;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent so that attachToSwipeBack can wrap the view; initView then
        // looks up children in this rootView.
        rootView = inflater.inflate(R.layout.base_lv_one_list_fragment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {

        topBar = rootView.findViewById(R.id.base_lever1_topbar);
        listView = rootView.findViewById(R.id.base_lever1_lv);
        noDataLayout = rootView.findViewById(R.id.base_lever1_nodatalayout);
        dataLayout = rootView.findViewById(R.id.base_lv_one_list_fragment_hasdata_layout);
        loadingView = rootView.findViewById(R.id.base_lv_one_list_fragment_loading_layout);
    }

    /**
     * Keeps exactly one of loadingView and dataLayout visible. Both are found in initView, so this
     * must not run before it.
     */
    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // 当为首页路由器的时候，不显示加载页面
        if ((menuType == TYPE_ROUTER) && SCTApplication.getLanguageIndex() == 1) {
            setLoading(false);
        } else {
            setLoading(true);
        }
        // The list is hidden until setPageState makes it visible, so stale rows do not show while
        // data is loading.
        listView.setVisibility(View.GONE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setCenterTextView(title);
        // 判断是否使用过滤功能
        if (showScreening) {
            topBar.addRightTextView(R.string.screening,
                    R.color.black, R.dimen.defualt_textsize_2);
        }

        if (menuType == TYPE_HOME) {
            topBar.addRightTextView(R.string.score_rule,
                    R.color.black, R.dimen.defualt_textsize_2);
        }

        // In the time-URL flow, rows are read from the database right away, so cached entries can
        // appear before the network reply. The type-URL flow waits for the reply.
        if (!useTypeUrl) {
            loadCatalogues(language);
        }
        // The adapter is kept across repeated initData calls. The database and callback paths
        // later replace it with a new instance bound to dataList.
        if (adapter == null) {
            adapter = new Lv1CatalogueAdapter(this, context, dataList, typeUrl, infoUrl, typeId, language);
        }
        // With cached rows present, the page state is set from the adapter's catalogue map count;
        // with none, the page keeps loading until a reply or an error arrives.
        if (!ListUtils.isEmpty(dataList)) {
            setPageState(adapter.getCatalogueMaps().size(), false);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // The left button toggles the activity's drawer and does not pop this fragment.
        topBar.setleftOnClickListener(backClickListener);
        // 判断是否使用过滤功能
        if (showScreening) {
            topBar.setRightOnClickListener(screeningClickListener);
        }

        // Both the screening and the rule handlers go through setRightOnClickListener; the rule
        // handler is set second.
        if (menuType == TYPE_HOME) {
            topBar.setRightOnClickListener(ruleClickListener);
        }

    }

    /**
     * Assigned in onAttach; it is separate from uiHandler, which exists from construction.
     */
    private Handler handler;

    /**
     * 顶部左边返回监听
     */
    private DebouncedClickListener backClickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v, int position) {
            ((MainActivityHome) getSupportActivity()).toggleDrawer();
        }

    };

    /**
     * 筛选界面监听
     */
    private DebouncedClickListener screeningClickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v, int position) {
            // A filter list that is already built is shown again as it is, keeping its selection
            // flags.
            if (filterData.size() != 0) {
                showFilterDialog();
                return;
            }
            // With no network and no names from either flow there is nothing to filter, so the tap
            // is ignored.
            if (!NetworkUtils2.isNetworkConnected(context)
                    && firstCatalogueNames.size() == 0
                    && level1Names.size() == 0) {
                return;
            } else {
                // Time-URL flow: one unselected option per firstCatalogueName, in the same order,
                // so a dialog position is also an index into firstCatalogueNames and
                // subCatalogueLists.
                if (!useTypeUrl) {
                    if (firstCatalogueNames != null
                            && firstCatalogueNames.size() > 0) {
                        for (String firstCatalogueName : firstCatalogueNames) {
                            FilterDataObj filterDataObj = new FilterDataObj(
                                    firstCatalogueName, false);
                            filterData.add(filterDataObj);
                        }
                        showFilterDialog();
                        return;
                    }
                } else {
                    if (level1Names != null && level1Names.size() > 0) {
                        // Type-URL flow: the filter_all text is put in front once, so position 0
                        // means every group and position n means group n-1. For example, [A, B]
                        // becomes [all, A, B].
                        if (!level1Names
                                .get(0)
                                .equals(context.getResources().getString(
                                        R.string.filter_all))) {
                            String filterAll = context.getResources()
                                    .getString(R.string.filter_all);
                            level1Names.add(0, filterAll);
                        }
                        for (String level1Name : level1Names) {
                            FilterDataObj filterDataObj;
                            // Only an entry equal to the one_classifty_filter_title_all string
                            // starts selected; every other entry starts unselected.
                            if (level1Name
                                    .equals(context
                                            .getResources()
                                            .getString(
                                                    R.string.one_classifty_filter_title_all))) {
                                filterDataObj = new FilterDataObj(level1Name,
                                        true);
                            } else {
                                filterDataObj = new FilterDataObj(level1Name,
                                        false);
                            }
                            filterData.add(filterDataObj);
                        }
                        showFilterDialog();
                        return;
                    }
                }
            }
        }

    };

    /**
     * 产品分级说明
     */
    private DebouncedClickListener ruleClickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v, int position) {
            // The rule page is opened only with a connection; otherwise a network-problem toast is
            // shown.
            if (NetworkUtils2
                    .isNetworkConnected(getFragmentActivity()) == true) {
                getSupportActivity().showFragment(new ProductRuleFragment(),
                        "ProductRuleFragment");
            } else {
                ToastUtil.show(getFragmentActivity(),
                        R.string.setting_network_bad);
            }
        }

    };

    /**
     * 过滤选择弹框
     */
    private void showFilterDialog() {
        // The dialog is 310 dp wide, converted to pixels for the current screen, and as tall as
        // its content.
        int dialogWidth = DensityUtil2.dpToPx(getFragmentActivity(), 310);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        View filterLayout = LayoutInflater.from(context).inflate(
                R.layout.filter_parent_one_two_class_layout, null);
        ListView filterLv = filterLayout.findViewById(R.id.adaptersourcedata);
        final FilterAdapter filterAdapter = new FilterAdapter(filterData,
                context);
        filterLv.setAdapter(filterAdapter);
        final Dialog dialog = new Dialog(getFragmentActivity(),
                R.style.buy_ask_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(filterLayout, layoutParams);
        dialog.show();

        filterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Single choice: every flag is cleared before the tapped entry is set, so at most
                // one option stays selected.
                for (FilterDataObj fObj : filterData) {
                    if (fObj.isSelect()) {
                        fObj.setSelect(false);
                    }
                }
                filterData.get(position).setSelect(true);
                filterAdapter.notifyDataSetChanged();
                dialog.dismiss();
                int datasNumer;
                // Time-URL flow: the tap opens a child fragment for that entry instead of changing
                // this list.
                if (!useTypeUrl) {
                    openSubFragment(position);
                } else {
                    // Position 0 restores the full row list. Position n shows groupDataLists entry
                    // n-1; for example, tapping B in [all, A, B] (position 2) shows group 1.
                    // refreshData returns the row count used for the page state.
                    if (position == 0) {
                        // flatDataList and dataList can be the same list object after
                        // saveCatalogues, so a later clear of dataList also empties flatDataList.
                        dataList = flatDataList;
                        datasNumer = adapter.refreshData(dataList, 1);
                    } else {
                        dataList = groupDataLists.get(position - 1);
                        datasNumer = adapter.refreshData(dataList, 1);
                    }
                    setPageState(datasNumer, false);
                }
            }

        });
    }

    /**
     * 跳转到下一个Fragment
     *
     * @param position 分拣ID
     */
    private void openSubFragment(int position) {
        // The child page gets this fragment's type id and URLs, with both levels set to 2.
        BaseListParamterObj baseListParamterObj = new BaseListParamterObj();
        baseListParamterObj.stTypeId(typeId);
        baseListParamterObj.stScreenLeave(2);
        baseListParamterObj.stTypeLeave(2);
        baseListParamterObj.stTypeUrl(typeUrl);
        baseListParamterObj.stInfoUrl(infoUrl);
        BaseSwipeBackFragment baseListFragment = new BaseListFragment(
                baseListParamterObj
        );
        Bundle bundle = new Bundle();
        // Reads firstCatalogueNames and subCatalogueLists at the same position, which relies on
        // loadCatalogues filling them together.
        bundle.putString("firstCatalogueName", firstCatalogueNames.get(position));
        // The cast holds because buildFirstCatalogues stores each child list as returned by the
        // DAO; any other List type would throw ClassCastException here.
        bundle.putSerializable("catalogues",
                (ArrayList<Catalogue>) subCatalogueLists.get(position));
        bundle.putInt("language", language);
        bundle.putInt("position", 0);
        // Passes the caching flag on, so the child page follows the same cache setting.
        bundle.putBoolean("cachData",isCacheEnabled());
        baseListFragment.setArguments(bundle);
        ((MainActivityHome) getFragmentActivity()).addFragment(baseListFragment, "BaseListFragment" + typeId);
    }

    /**
     * 从数据库加载分类
     *
     * @param language 语言
     */
    private void loadCatalogues(int language) {
        // Returns without touching the lists after onDestroy has cleared the DAO.
        if (catalogueDao == null) {
            return;
        }
        // With caching off nothing is read or cleared, so the lists keep whatever the callback
        // chain last built.
        if (cacheEnabled) {
            // All four lists are cleared together to keep them index-aligned. If the DAO then
            // returns nothing, they stay empty.
            firstCatalogueNames.clear();
            subCatalogueLists.clear();
            titleList.clear();
            dataList.clear();

            List<Catalogue> catalogues = catalogueDao.getCatalogues(typeId, language);
            if (ListUtils.isEmpty(catalogues)) {
                return;
            }
            // 生成图片
            Map<String, Object> imageMaps = getImageMap();
            for (int i = 0, size = catalogues.size(); i < size; i++) {
                String title = catalogues.get(i).getTitle();
                Catalogue catalogue = catalogues.get(i);
                if (imageMaps.containsKey(title)) {
                    int drawableId = (int) imageMaps.get(title);
                    catalogue.setFirstClassifyId(drawableId);
                } else {
                    catalogue.setFirstClassifyId(R.drawable.list_default);
                }
            }
            // The icon id is stored on each Catalogue first, so buildFirstCatalogues can copy it
            // into the row entity.
            buildFirstCatalogues(language, catalogues);
        }
    }

    /**
     * 生成直接下一级分类列表
     */
    private void buildFirstCatalogues(int language, List<Catalogue> catalogues) {
        // Each top-level catalogue becomes one row. Its children come from a further DAO query
        // keyed by its catalogueId in the same language, so there is one query per row.
        for (int i = 0, size = catalogues.size(); i < size; i++) {
            FirstCatalogueNameEntity firstCatalogueNameEntity = new FirstCatalogueNameEntity();
            String title = catalogues.get(i).getTitle();
            firstCatalogueNameEntity.stFirstCatalogueName(title);
            firstCatalogueNameEntity.stFirstCataloguePicture(catalogues.get(i).getFirstClassifyId());
            firstCatalogueNameEntity.stFristCataloguePicUrl(catalogues.get(i).getFirstClassifyUrl());
            // Every row is marked to be shown.
            firstCatalogueNameEntity.stShow(true);
            // 添加二级分类
            int catalogueId = catalogues.get(i).getCatalogueId();
            List<Catalogue> subCatalogoes = catalogueDao.getCatalogues(catalogueId, language);
            // The name, the child list and the row map are appended in the same loop step, so
            // entry i of each list always refers to the same catalogue.
            firstCatalogueNames.add(title);
            subCatalogueLists.add(subCatalogoes);
            HashMap<String, Object> map = new HashMap<>(15);
            map.put("firstCatalogueName", firstCatalogueNameEntity);
            map.put("sublist", subCatalogoes);
            dataList.add(map);
        }
    }

    /**
     * 成功返回json
     *
     * @param json :返回的json index :请求类型
     */
    @Override
    public void onSuccess2(JSONObject json, int index) {
        // Index 1 is the time-URL reply and 2 the type-URL reply. Index 5 is parsed the same way
        // as 2; other indexes are ignored.
        switch (index) {
            case 1:
                checkUpdate(json);
                break;
            case 2:
            case 5:
                parseCatalogueJson(json);
                break;
            default:
                break;
        }
    }

    /**
     * 根据分类ID上的版本识别，决定是否更新
     *
     * @param json
     */
    private void checkUpdate(JSONObject json) {
        if (catalogueDao == null) {
            return;
        }
        try {
            // An empty update time ends the check with no request, so the page keeps its current
            // data.
            String saveTime = catalogueDao.parseJsonUpDateTime(json);
            boolean isNewest;
            if (StringUtil.isEmpty(saveTime)) {
                return;
            } else {
                isNewest = false;
            }
            // With caching on, the DAO compares the time against the stored one for this type and
            // language. With caching off, isNewest stays false and the catalogue is always fetched
            // again.
            if (cacheEnabled) {
                isNewest = catalogueDao.contrastLastTime(saveTime, typeId,
                        language);
            }
            if (!isNewest) {// 如果不是最新版本，就要做网络请求下载最新数据
                Map<String, String> map = new HashMap<>(15);
                map.put("typeID", typeId + "");
                // This request uses index 2, so its reply reaches parseCatalogueJson through
                // onSuccess2.
                requestTask = new NetworkRequest(typeUrl, this, context,
                        2, false);
                ((MainActivityHome) context)
                        .setNetworkRequest(requestTask);
                requestTask.sendRequest(map);
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 解析分类json数据
     *
     * @param json j
     */
    public void parseCatalogueJson(JSONObject json) {
        if (catalogueDao == null) {
            return;
        }
        try {
            // Starts the database chain: the DAO's parseJson runs through the executor and reports
            // back with mode 1 to onExecuterCallBack(Object, int), along with the typeId and
            // language arguments.
            daoExecuter.add(catalogueDao, "parseJson",
                    this, 1,
                    json, typeId, language, 0);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Filled by the mode 4 result and used at mode 3 to set update flags, so it must survive
     * between those two callbacks.
     */
    private ArrayList<Integer> deleteIds = new ArrayList<>(15);

    /**
     * Holds the parsed catalogues from mode 1 until mode 2 inserts them. Replacing it between
     * those steps would insert a different list.
     */
    private List<Catalogue> catalogueList = new ArrayList<>(15);

    /**
     * 数据库操作之前的回调方法
     *
     * @param result the database task's result
     * @param mode m
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onExecuterCallBack(Object result, int mode) {
        // Handles the callbacks that carry a result: mode 1 (parsed catalogues) and mode 4 (ids
        // from the time comparison).
        if (catalogueDao == null) {
            return;
        }
        try {
            switch (mode) {
                case 1:
                    catalogueList = (List<Catalogue>) result;
                    // 直接使用数据，不需查询
                    if (useTypeUrl || !cacheEnabled) {
                        saveCatalogues(catalogueList);
                        // A new adapter is bound to dataList, which saveCatalogues has just
                        // rebuilt.
                        adapter = new Lv1CatalogueAdapter(this, context,
                                dataList, typeUrl, infoUrl, typeId, language);
                        listView.setAdapter(adapter);
                        setPageState(dataList.size(), false);
                    } else {// 查找对比当前数据库的分拣更新时间
                        // Otherwise the parsed list is compared with the database through mode 4;
                        // an empty parse result starts no further step.
                        if (catalogueList.size() > 0) {
                            daoExecuter.add(catalogueDao,
                                    "contrastLastUpdateTime", this,
                                    4, catalogueList,
                                    typeId, language);
                        }
                    }
                    break;
                case 4:
                    deleteIds = (ArrayList<Integer>) result;
                    // After the comparison every catalogue for this type and language is deleted;
                    // completion comes back as mode 2 in onExecuterCallBack(int).
                    daoExecuter.add(catalogueDao, "deleteAll", this,
                            2,
                            typeId, language);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    // 本地数据分拣数据显示项封装
    public void saveCatalogues(List<Catalogue> catalogueList) {
        // All four working lists are cleared first, so repeated replies rebuild them instead of
        // adding to them.
        level1Names.clear();
        topDomains.clear();
        titleList.clear();
        groupDomains.clear();
        // 第一级分拣赋值
        for (BaseDomain baseDomain : catalogueList) {
            Catalogue catalogueDomain = (Catalogue) baseDomain;
            // Every parsed catalogue gets update flag 1 before grouping.
            catalogueDomain.setUpdateFlag(1);
            int parentId = catalogueDomain.getParentId();
            String catalogueTitle = catalogueDomain.getTitle();
            // A parent id of 0 marks a top-level catalogue; only these become filter names and
            // group roots.
            if (parentId == 0) {
                level1Names.add(catalogueTitle);
                topDomains.add(baseDomain);
            }
        }

        // 第一级分拣和子分拣封装成集合
        for (BaseDomain root : topDomains) {
            List<BaseDomain> group = new ArrayList<>(15);
            for (BaseDomain secBaseDomain : catalogueList) {
                Catalogue secCataDomain = (Catalogue) secBaseDomain;
                int correctParentId = secCataDomain.getParentId();
                int secParentId = ((Catalogue) root).getCatalogueId();
                if (correctParentId == secParentId) {
                    group.add(secBaseDomain);
                }
            }
            groupDomains.add(group);
        }
        // dataList and groupDataLists are emptied before buildGroups appends to them, and
        // flatDataList is then pointed at the same dataList object.
        dataList.clear();
        groupDataLists.clear();
        buildGroups(catalogueList);
        flatDataList = dataList;
    }

    /**
     * Roots found by saveCatalogues, in the order of the parsed list; groupDomains follows the
     * same order.
     */
    private List<BaseDomain> topDomains = new ArrayList<>(15);

    /**
     * Stays null until saveCatalogues runs; the filter dialog's position 0 uses it as the full
     * list.
     */
    private List<Map<String, Object>> flatDataList = null;

    /**
     * Entry i holds the rows built for root i and lines up with level1Names.
     */
    private List<List<Map<String, Object>>> groupDataLists = new ArrayList<>(15);

    private List<List<BaseDomain>> groupDomains = new ArrayList<>(15);

    /**
     * 组装本地缓存分栏数据
     *
     * @param catalogueList
     */
    private void buildGroups(List<Catalogue> catalogueList) {
        // Each group member becomes a row whose sublist is that member's own children. For
        // example, C with id 20 gets a sublist of every catalogue with parent 20. The whole
        // catalogue list is scanned for each member.
        for (List<BaseDomain> group : groupDomains) {
            List<Map<String, Object>> list = new ArrayList<>(15);
            // 生成图片
            Map<String, Object> imageMaps = getImageMap();
            for (BaseDomain baseDomain : group) {
                List<BaseDomain> sublist = new ArrayList<>(15);
                for (BaseDomain secBaseDomain : catalogueList) {
                    Catalogue catalogate = (Catalogue) secBaseDomain;
                    Catalogue rootCatalogate = (Catalogue) baseDomain;
                    if (catalogate.getParentId() == rootCatalogate
                            .getCatalogueId()) {
                        sublist.add(secBaseDomain);
                    }
                }
                FirstCatalogueNameEntity firstCatalogueNameEntity = new FirstCatalogueNameEntity();
                Catalogue rootCatalogate = (Catalogue) baseDomain;
                firstCatalogueNameEntity
                        .stFirstCatalogueName(rootCatalogate.getTitle());
                String title = rootCatalogate.getTitle();
                // Icons are matched by the row's title; titles missing from the map get
                // list_default.
                if (imageMaps.containsKey(title)) {
                    int drawableId = (int) imageMaps.get(title);
                    firstCatalogueNameEntity
                            .stFirstCataloguePicture(drawableId);
                } else {
                    firstCatalogueNameEntity
                            .stFirstCataloguePicture(R.drawable.list_default);
                }
                firstCatalogueNameEntity
                        .stFristCataloguePicUrl(rootCatalogate.getFirstClassifyUrl());
                firstCatalogueNameEntity.stShow(true);
                HashMap<String, Object> map = new HashMap<>(15);
                map.put("firstCatalogueName", firstCatalogueNameEntity);
                map.put("sublist", sublist);
                list.add(map);
            }
            // The same row list is added to the flat dataList and also kept as its own group, so
            // both views share the row maps.
            dataList.addAll(list);
            groupDataLists.add(list);
        }
    }

    /**
     * 数据库操作完毕的回调方法
     *
     * @param mode m
     */
    @Override
    public void onExecuterCallBack(int mode) {
        // Handles the completion-only callbacks: mode 2 after the delete and mode 3 after the
        // insert.
        if (catalogueDao == null) {
            return;
        }
        try {
            switch (mode) {
                case 2:
                    // The insert runs only after the delete has finished, so fresh rows are not
                    // removed; completion comes back as mode 3.
                    daoExecuter.add(catalogueDao, "insertList",
                            this, 3, catalogueList);
                    break;
                case 3:
                    // Sets update flag 1 for the ids from mode 4, then rebuilds the rows from the
                    // database through loadCatalogues and shows them with a new adapter.
                    catalogueDao.setUpdateFlagToDB(deleteIds, typeId,
                            1);
                    dataList.clear();
                    loadCatalogues(language);
                    adapter = new Lv1CatalogueAdapter(this, context,
                            dataList, typeUrl, infoUrl, typeId, language);
                    listView.setAdapter(adapter);
                    setPageState(dataList.size(), false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 完成数据库保存操作，判断暂无数据界面是否显示
     *
     * @param CatalogueLength 当前listView实际需要显示的列表ta
     */
    protected void setPageState(int CatalogueLength, boolean isError) {
        // 处理相应UI更新
        ((MainActivityHome) context).updateView(noDataLayout,
                CatalogueLength, isError);
        // After 50 ms the loading view is hidden and the list is shown. The null check covers the
        // list being cleared in onDestroy before the runnable fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }, 50
        );
    }

    // 请求失败
    @Override
    public void onError2(Throwable ex, int flag) {
        // The failure is handled on uiHandler's thread. It only marks an error when an adapter
        // exists; before initData has built one, nothing changes.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    setPageState(0, true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice across repeated resumes, because EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = getFragmentActivity();
        // The left back text follows the activity's current menu title on every resume.
        int menuIndex = ((MainActivityHome) context)
                .getMenuTitle();
        topBar.setLeftBackText(menuIndex);
        // If typeId is not a key in titleMap, the page name passed in is null.
        EventTracker.onPageStart(context, titleMap.get(typeId), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before the references are cleared, so no later BaseLv1ClickItem event
        // reaches this fragment.
        EventBus.getDefault().unregister(this);
        level1Names = null;
        firstCatalogueNames = null;
        subCatalogueLists = null;
        listView = null;
        noDataLayout = null;
        adapter = null;
        // Hides loadingView and shows dataLayout so the views are left in the not-loading state.
        setLoading(false);
        ((MainActivityHome) getFragmentActivity())
                .setNetworkRequest(null);
        listController = null;
        catalogueDao = null;
        adapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, using the same titleMap lookup.
        EventTracker.onPageEnd(context, titleMap.get(typeId), true);
        reportStayTime();
        // Reads listView directly, so it relies on the list still being set when the fragment
        // pauses.
        selectedPosition = listView.getSelectedItemPosition();
    }

    /**
     * Keys depend on the language index: index 0 uses 2, 1, 13, 100 and 19, and any other index
     * uses 6, 5, 14, 100 and 20. Key 100 maps to the same string in both cases.
     */
    public void initTitleMap() {
        titleMap.clear();
        if (SCTApplication.getLanguageIndex() == 0) {
            titleMap.put(2,
                    getResources().getString(R.string.pagetitle_nomarl_choose4));
            titleMap.put(1,
                    getResources().getString(R.string.pagetitle_nomarl_choose3));
            titleMap.put(13,
                    getResources().getString(R.string.pagetitle_nomarl_choose5));
            titleMap.put(100,
                    getResources().getString(R.string.pagetitle_nomarl_choose14));
            titleMap.put(19,
                    getResources().getString(R.string.common_nomarl_choose19));
        } else {
            titleMap.put(6,
                    getResources().getString(R.string.pagetitle_nomarl_choose4));

            titleMap.put(5,
                    getResources().getString(R.string.pagetitle_nomarl_choose3));

            titleMap.put(14,
                    getResources().getString(R.string.pagetitle_nomarl_choose5));

            titleMap.put(100,
                    getResources().getString(R.string.pagetitle_nomarl_choose14));

            titleMap.put(20,
                    getResources().getString(R.string.common_nomarl_choose19));
        }
    }

    /**
     * 为一级分类匹配图标
     *
     * @param level1Names 一级分类集合
     * @return 一级分类对应图标
     */
    public Map<String, Object> buildImageMap(List<String> level1Names) {
        // Returns one entry per name: the matching icon, or list_default for unknown names.
        // Duplicate names collapse into one key.
        Map<String, Object> maps = new HashMap<>(15);
        Map<String, Object> imageMaps = getImageMap();
        for (String level1Name : level1Names) {
            if (imageMaps.containsKey(level1Name)) {
                int drawableId = (int) imageMaps.get(level1Name);
                maps.put(level1Name, drawableId);
            } else {
                maps.put(level1Name, R.drawable.list_default);
            }
        }
        return maps;
    }

    /**
     * 分类名称对应的图标
     */
    public Map<String, Object> getImageMap() {
        // 以分类名称字符串为key
        Map<String, Object> imageMaps = new HashMap<>(15);
        // Keys are localized resource strings read at call time, so a catalogue title matches only
        // in the current language. Calling this needs context to be set.
        imageMaps.put(context.getResources().getString(R.string.switch_img), R.drawable.list_jiaohuanji_btn);
        imageMaps.put(context.getResources().getString(R.string.router_img), R.drawable.list_luyouqi_btn);
        imageMaps.put(context.getResources().getString(R.string.wifi_img), R.drawable.list_wuxianjuyuwang_btn);
        imageMaps.put(context.getResources().getString(R.string.server_img), R.drawable.list_fuwuqi_btn);
        imageMaps.put(context.getResources().getString(R.string.storage_img), R.drawable.list_cunchu_btn);
        imageMaps.put(context.getResources().getString(R.string.cloudcomputing_img), R.drawable.list_yunjishuan_btn);
        imageMaps.put(context.getResources().getString(R.string.security_img), R.drawable.list_anquan_btn);
        // Two different title strings map to the same security icon, so either spelling of that
        // title gets it.
        imageMaps.put(context.getResources().getString(R.string.security_img1), R.drawable.list_anquan_btn);
        imageMaps.put(context.getResources().getString(R.string.accessnetwork_img), R.drawable.list_jieruwnag_btn);
        imageMaps.put(context.getResources().getString(R.string.transport_img), R.drawable.list_chuansongwang_btn);
        imageMaps.put(context.getResources().getString(R.string.Networkenergy_img), R.drawable.list_wangluonengyuan_btn);
        imageMaps.put(context.getResources().getString(R.string.Fax_and_video_img), R.drawable.list_chuanzhen_btn);
        imageMaps.put(context.getResources().getString(R.string.video_surveillance_img), R.drawable.list_shiping_btn);
        imageMaps.put(context.getResources().getString(R.string.fusion_communication_img), R.drawable.list_ronghe_btn);
        imageMaps.put(context.getResources().getString(R.string.liaison_img), R.drawable.list_lianluo_btn);
        imageMaps.put(context.getResources().getString(R.string.elte_img), R.drawable.list_eltekuandai_btn);
        imageMaps.put(context.getResources().getString(R.string.eltetwo_img), R.drawable.list_eltejieru_btn);
        imageMaps.put(context.getResources().getString(R.string.gsm_img), R.drawable.list_gsm_r_btn);
        imageMaps.put(context.getResources().getString(R.string.sdn_img), R.drawable.list_wangguan_btn);
        imageMaps.put(context.getResources().getString(R.string.industry_img), R.drawable.list_hangye_btn);
        imageMaps.put(context.getResources().getString(R.string.Business_img), R.drawable.list_ywwuxuqiu_btn);
        imageMaps.put(context.getResources().getString(R.string.technology_img), R.drawable.list_jishuredian_btn);
        imageMaps.put(context.getResources().getString(R.string.zongheziliao_img), R.drawable.list_zhongheziliao_img);
        imageMaps.put(context.getResources().getString(R.string.shijianhuodong_img), R.drawable.list_shijianhuodong_btn);
        // 服务分类下
        imageMaps.put(context.getResources().getString(R.string.professional_services_img), R.drawable.list_zhuanyefuwu_img);
        imageMaps.put(context.getResources().getString(R.string.consulting_service_img), R.drawable.list_zixunfuwu_img);
        imageMaps.put(context.getResources().getString(R.string.support_services_img), R.drawable.list_zhichifuwu_img);
        imageMaps.put(context.getResources().getString(R.string.it_img), R.drawable.list_it_img);
        imageMaps.put(context.getResources().getString(R.string.enterprise_wireless_img), R.drawable.list_qiyewuxian_img);
        imageMaps.put(context.getResources().getString(R.string.enterprise_network_img), R.drawable.list_qiyewangluo_img);
        imageMaps.put(context.getResources().getString(R.string.management_system_img), R.drawable.list_guanlixitong_img);
        imageMaps.put(context.getResources().getString(R.string.communication_and_cooperation_img), R.drawable.list_tongyitongxing_img);
        imageMaps.put(context.getResources().getString(R.string.cloudenterprise_img), R.drawable.list_qiyeyuntongxin_img);

        return imageMaps;
    }

    private int selectedPosition = 0;

    /**
     * 接受事件，当一级界面 listview的最后一项的展开按钮被点击，使用一级界面最后一个可见item适配器对象，滑动list。
     *
     * @param lv1ClickItem
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBaseLv1TypeAdapterEvent(BaseLv1ClickItem lv1ClickItem) {

        // Events that arrive before the views exist or after they are cleared are ignored.
        if (listView == null || context == null) {
            return;
        }

        // 获取当前Listview最后可见item的位置
        int listLastCurrentPosition = listView.getLastVisiblePosition();

        // 获取当前点击列表项的位置
        final int clickItemPosition = lv1ClickItem.gtClickPosition();
        final int size = lv1ClickItem.gtSize();

        // Scrolls only when the tapped row is the last visible row or the one above it, because
        // its expanded content would otherwise fall below the screen.
        if ((clickItemPosition == listLastCurrentPosition)
                || (clickItemPosition == listLastCurrentPosition - 1)) {
            // Waits 200 ms, then scrolls over 200 ms by 45 dp per child. For example, with 45 dp
            // equal to 90 px and size 3, the list moves 270 px.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivityHome) (context))
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listView != null) {
                                        listView.smoothScrollBy(
                                                DensityUtil2.dpToPx(context,
                                                        45) * size, 200
                                        );
                                    }
                                }
                            });
                }
            }, 200);
        }
        // The tapped row is selected right away; the delayed scroll then moves it further up.
        listView.setSelection(clickItemPosition);
        listView.setFocusable(false);

    }

    /**
     * 清空adapter内容信息
     */
    protected void clearAdapter() {
        if (adapter != null) {
            // Hands the adapter an empty list, so the list view shows no rows; the fragment's own
            // dataList is left as it is.
            adapter.updateData(new ArrayList<Map<String, Object>>());
        }
    }

    /**
     * Does nothing, so a back press routed to this listener has no effect here.
     */
    @Override
    public void onBack() {

    }
}
