/*
 * Runs the home screen's two-page pager: page 0 is a CommonUseHomeView showing the user's common
 * modules and page 1 is a CommonUseHomePage. initData loads every home module and the saved common
 * list for the current language and prunes both using the module config cached in preferences. It
 * then builds the pages and, when online, fetches a fresh config (request code 3) plus the addable
 * app modules through BUAppPresenter. Clicks are routed by module id to fragments, an activity or
 * login prompts on the host, which every cast requires to be MainActivityHome. When connected,
 * each onResume also starts the push-message chain: request 1002, request 1001, DAO step 1003, DAO
 * step 1004, ending in a local broadcast and a progress callback.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.ViewPagerAdapter;
import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragmentExpand;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.MainActivity;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.core.buapp.BUAppPresenter;
import com.huawei.hwebgappstore.model.core.common.CommonModleStore;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.common.CommonUseLocalStore;
import com.huawei.hwebgappstore.model.core.compare.CompareAllListModel;
import com.huawei.hwebgappstore.model.core.compare.CompareCache;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页常用模块页面
 */
@SuppressLint("ValidFragment")
public class CommonUseFragment extends CommonBaseFragment implements
        ResponseCallback, DaoExecuter.DaoExecuterCallBack {
    // 当前通栏类型
    private int scrollPosition;
    /**
     * Time in ms of the last back press that only showed the exit toast; a second press less than
     * 3000 ms later finishes the activity.
     */
    private long lastBackPressTime;
    private CommonUseHomePage commonUseHomePage;
    private CommonUseHomeView commonUsePage;
    /**
     * Persists and loads the common list per language; read by loadCommonUseList and removeModle,
     * written by every prune and by mergeAddedModules.
     */
    private CommonModleStore commonUseModel;
    /**
     * Replaced from the store by loadCommonUseList and removeFromCommonList, and refilled in place
     * from page 0 by getCommonUseList, so its content depends on which of these ran last.
     */
    private List<CommonUseModle> commonUseList;
    /**
     * Subset of allModules whose sizeType is 1; rebuilt only by fillSmallModules.
     */
    private List<CommonUseModle> smallModules;
    /**
     * Home modules for the current language from moduleDao, minus those named for this language in
     * the cached or server config.
     */
    private List<CommonUseModle> allModules;
    /**
     * App modules built from the BUAppPresenter result in loadModules; mergeAddedModules and
     * getModulesNotAdded look modules up here by id.
     */
    private List<CommonUseModle> allModulesCache;
    // ViewPager的分页View
    private List<View> pageViews;
    /**
     * Used only in onPause, to record the stay time.
     */
    private StatisticsManager requestManager;
    /**
     * Source of the full home module list, reloaded on each removeFromAllModules and
     * loadAllModules call.
     */
    private CommonUseDataLoader moduleDao;
    /**
     * Turns each CommonData from BUAppPresenter into a CommonUseModle for the current language.
     */
    private CommonUseLocalStore moduleConverter;
    private PresenterLauncher moduleLoader;
    // 取当前系统语言
    private int languageType = SCTApplication.getLanguageIndex();
    // 保存通栏View的滚动坐标
    private int[] scrollOffset = new int[2];
    /**
     * Overwritten by each request, so it only ever refers to the latest NetworkRequest; responses
     * still arrive through onSuccess2 with their own request code.
     */
    private NetworkRequest requestHelper;
    /**
     * 请求模块配置时的请求码
     */
    private int modelRequestCode = 3;
    // 通栏滑动控件
    private ViewPagerAdapter pagerAdapter;
    // 首页分页控件
    private ViewPager viewPager;
    // 页面是否处于可见状态
    private boolean isVisible = true;
    /**
     * Runs the message DAO methods by name and reports back through onExecuterCallBack with the
     * code it was given (1003, 1004).
     */
    private DaoExecuter daoExecuter;
    private DatabaseManager messageModel;
    private MessageDao messageDao;
    /**
     * Root returned by onCreateView; initView looks the pager up in it, so initView must run after
     * onCreateView.
     */
    private View fragmentView;

    /**
     * 绑定Activity时初始化
     *
     * @param activity 宿主Activity
     */
    @Override
    public void onAttach(Activity activity) {
        // Everything below needs the host activity as context, so it is built here before any view
        // or data method runs.
        super.onAttach(activity);
        context = activity;
        commonUseModel = new CommonModleStore(context);
        moduleDao = new CommonUseDataLoader(context);
        moduleConverter = new CommonUseLocalStore(context);
        moduleLoader = new PresenterLauncher(activity);
        requestManager = StatisticsManager.getInstance(context
                .getApplicationContext());
        // All four lists start empty rather than null, so getters, loops and ListUtils checks work
        // before any data arrives.
        this.allModules = new ArrayList<CommonUseModle>(
                15);
        this.commonUseList = new ArrayList<CommonUseModle>(
                15);
        this.smallModules = new ArrayList<CommonUseModle>(
                15);
        this.allModulesCache = new ArrayList<CommonUseModle>(
                15);
        handler = new Handler();
        // Clears the "fromNew" flag on attach; onResume and showModuleFragment clear it again.
        PreferenceHelper.setBoolean(context, "fromNew", false);
        // The null checks keep an existing executor and DAO if the fragment is attached a second
        // time.
        if (daoExecuter == null) {
            daoExecuter = DaoExecuter.getNewInstance();
        }
        messageModel = DatabaseManager.getInstance(getFragmentActivity());
        if (messageDao == null) {
            messageDao = new MessageDao(messageModel);
        }
        // Writes false under the current language's first-load key; parseSysMessages reads that
        // key with default true, so it normally passes false.
        PreferenceUtil.putBoolean(getFragmentActivity(),
                SCTApplication.getLanguageIndex() == 0 ? "isFirstLoadSysMsgCN" : "isFirstLoadSysMsgEN",
                false);
    }


    /**
     * 创建页面布局
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     * @param container          If non-null, this is the parent view that the fragment's
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * @return Return the View for the fragment's UI
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the pager is looked up from this root in initView.
        fragmentView = inflater.inflate(R.layout.home_fragment, null);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the push-message chain on every resume; it does nothing when offline.
        requestNewPushMessages();
        // Skipped while viewPager is still null, i.e. before initView has run.
        if (viewPager != null) {
            // Host index 0 collapses the host and resumes page 0; any other index un-collapses it
            // and either clears the paused flag or, when the host reports the fragment as not
            // loaded, shows page 1.
            if (((MainActivityHome) context).getFragmentIndex() == 0) {
                ((MainActivityHome) context).setFragmentCollapsed(true);
                commonUsePage.resumeView();
            } else {
                ((MainActivityHome) context).setFragmentCollapsed(false);
                if (((MainActivityHome) context).isFragmentLoaded()) {
                    ((MainActivityHome) context).setFragmentPaused(false);
                } else {
                    commonUseHomePage.onShow();
                }
            }
        }
        // shouldRefresh and the "fromNew" preference are both reset on every resume, so a refresh
        // request made while paused is consumed here.
        shouldRefresh = false;
        PreferenceHelper.setBoolean(context,
                "fromNew", false);
        // Re-enables onModuleClicked, which ignores clicks while isVisible is false after onStop.
        isVisible = true;
    }

    // 统一初始化方法
    @Override
    public void initView() {
        // Must run after onCreateView because it reads fragmentView; initPages and initListener
        // then use this pager.
        viewPager = (ViewPager) fragmentView.findViewById(R.id.home_viewpager);
        // 初始化加载提示框布局
        rootView = LayoutInflater.from(context).inflate(
                R.layout.progressbar_round, null);
    }

    // 加载数据并为加载完成后的样式刷新做准备
    @Override
    public void initData() {
        // loadAllData runs first so allModules, commonUseList and smallModules are filled before
        // the pages are built and page 0 loads its data.
        this.loadAllData();
        this.initPages();
        if (commonUsePage != null) {
            commonUsePage.loadData();
        }
        // When offline, no config is requested, and the lists stay pruned only by whatever config
        // an earlier response left in preferences.
        if (NetworkUtils2
                .isNetworkConnected(getFragmentActivity())
                ) {
            requestLocalConfig();
        }
        // 获取可添加的模块
        this.loadModules();
    }

    // 通栏滑动控件的初始化
    private void initPages() {
        // Insertion order fixes the pager positions: index 0 is commonUsePage and index 1 is
        // commonUseHomePage, as onPageSelected and switchPage expect.
        pageViews = new ArrayList<View>(15);
        // Receives the same scrollOffset array that onPause later writes the scroll coordinates
        // into.
        commonUsePage = new CommonUseHomeView(context, this, scrollOffset,
                1);
        commonUseHomePage = new CommonUseHomePage(context, this);
        pageViews.add(commonUsePage.createView());
        pageViews.add(commonUseHomePage.createView());
        // The adapter holds pageViews, so both pages must be created before setAdapter.
        pagerAdapter = new ViewPagerAdapter(pageViews, context);
        viewPager.setAdapter(pagerAdapter);
    }

    // 注册监听事件的方法
    @Override
    public void initListener() {
        // 滚动通栏时的处理
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivityHome) context).setFragmentTheme(position);
                // On page 1 the host is unlocked, and page 0's video is stopped and its media
                // paused before page 1 is shown and refreshed; returning to page 0 locks the host
                // and resumes page 0.
                if (position == 1) {
                    if (commonUseHomePage != null) {
                        ((MainActivityHome) context).setFragmentLocked(false);
                        commonUsePage.stopVideo();
                        commonUsePage.pauseAll();
                        commonUseHomePage.onShow();
                        if (commonUseHomePage != null) {
                            commonUseHomePage.refresh(true);
                        }
                    }
                } else {
                    ((MainActivityHome) context).setFragmentLocked(true);
                    if (commonUsePage != null) {
                        commonUsePage.resumeView();
                    }
                }
            }
        });
    }

    /**
     * Type 0 always goes to page 0 and locks the host; type 1 toggles, e.g. from page 0 it opens
     * page 1 unlocked, from page 1 it goes back to page 0 without touching the lock. Other values
     * do nothing.
     */
    public void switchPage(int type) {
        switch (type) {
            case 0:
                ((MainActivityHome) context).setFragmentCollapsed(true);
                viewPager.setCurrentItem(0);
                ((MainActivityHome) context).setFragmentLocked(true);
                break;
            case 1:
                // Only the move to page 1 changes collapse and lock here; the move back to page 0
                // relies on onPageSelected to lock.
                if (viewPager.getCurrentItem() == 0) {
                    ((MainActivityHome) context).setFragmentCollapsed(false);
                    viewPager.setCurrentItem(1);
                    ((MainActivityHome) context).setFragmentLocked(false);
                } else {
                    viewPager.setCurrentItem(0);
                }
                break;
        }
    }

    // 通知通栏滑动控件重置显示
    public void resetPageView() {
        // Pauses page 0's view; called from onPause and safe once onDestroy has cleared
        // commonUsePage.
        if (commonUsePage != null) {
            commonUsePage.pauseView();
        }
    }

    @Override
    public void onPause() {
        // Page 0 is paused before super.onPause and before its scroll position is read below.
        resetPageView();
        super.onPause();
        // Records the time spent on this screen, using stayTime kept by the base class.
        this.requestManager.recordActionWithDetail("", "",
                1000, 0, stayTime, 0);
        if (commonUsePage != null) {
            // 保存当前滚动条坐标和通栏类型
            this.scrollOffset[0] = commonUsePage.getRefreshLayout().getScrollX();
            this.scrollOffset[1] = commonUsePage.getRefreshLayout().getScrollY();
            scrollPosition = commonUsePage.getPageType();
            commonUsePage.pauseAll();
        }
    }

    /**
     * Reports the flag set true in onResume and false in onStop; onModuleClicked uses the same
     * flag to ignore clicks.
     */
    public boolean isPageVisible() {
        return isVisible;
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on onModuleClicked ignores clicks until the next onResume.
        isVisible = false;
        if (commonUsePage != null) {
            commonUsePage.pauseView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Page 0 is released and both page references cleared, so later lifecycle calls take their
        // null-check paths.
        if (commonUsePage != null) {
            commonUsePage.release();
            commonUsePage = null;
        }
        backFragment = null;
        if (commonUseHomePage != null) {
            commonUseHomePage = null;
        }
    }

    public com.huawei.hwebgappstore.control.core.common.CommonUseHomeView getCommonUsePage() {
        return commonUsePage;
    }

    /**
     * Refills the shared field from page 0's models and drops the last one, e.g. [A, B, C, X]
     * gives [A, B, C]. The field itself is returned, so the next call clears what earlier callers
     * hold; without page 0 it comes back empty.
     */
    public List<CommonUseModle> getCommonUseList() {
        this.commonUseList.clear();
        if (commonUsePage != null) {
            this.commonUseList.addAll(commonUsePage.getCommonUseModels());
            this.commonUseList.remove(this.commonUseList.size() - 1);
        }
        return this.commonUseList;
    }

    /**
     * Rebuilds the common list from page 0 and saves it. Each type-6 entry is replaced by the
     * cached app module with the same id, flagged as added, or dropped when allModulesCache has no
     * such id. Nothing is saved when either list is empty.
     */
    public void mergeAddedModules() {
        this.getCommonUseList();
        if (ListUtils.isEmpty(this.commonUseList)
                || ListUtils.isEmpty(allModulesCache)) {
            return;
        }
        // 复制一份
        List<CommonUseModle> commonList = new ArrayList<CommonUseModle>(
                15);
        // Edits go to this copy while commonUseList is only read, so positions in the two lists
        // line up until a removal.
        commonList.addAll(this.commonUseList);
        int commonUseSize = this.commonUseList.size();
        int cachedModuleCount = allModulesCache.size();
        // Walking backwards keeps indices valid after commonList.remove(i): with four entries
        // whose types are 6 at indices 1 and 3, removing index 3 first leaves index 1 pointing at
        // the same entry.
        for (int i = commonUseSize - 1; i >= 0; i--) {
            CommonUseModle module = this.commonUseList.get(i);
            // Type 6 is the module type that onModuleClicked hands to clickAppModule.
            if (module.getModleType() == 6) {
                int position = this.openFragmentIfPermitted(module.getId());
                // The cached instance itself is stored and marked as added, so the flag is also
                // visible through allModulesCache until getModulesNotAdded clears it.
                if (position >= 0 && position < cachedModuleCount) {
                    module = allModulesCache.get(position);
                    module.setAdd(true);
                    commonList.set(i, module);
                } else {
                    commonList.remove(i);
                }
            }
        }
        commonUseModel.saveAddedCommonUses(commonList, languageType);
    }

    /**
     * Returns the index of the first cached app module whose id equals moduleId, or -1 when there
     * is none; the scan is linear.
     */
    private int openFragmentIfPermitted(int moduleId) {
        int count = allModulesCache.size();
        for (int i = 0; i < count; i++) {
            if (allModulesCache.get(i).getId() == moduleId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a new list holding every cached app module, after first setting each one's add flag
     * to false on the shared instances, which clears the flags mergeAddedModules set.
     */
    public List<CommonUseModle> getModulesNotAdded() {
        CommonUseModle module;
        List<CommonUseModle> notAddedList = new ArrayList<CommonUseModle>(
                15);
        int allCacheSize = allModulesCache.size();
        for (int i = 0; i < allCacheSize; i++) {
            module = allModulesCache.get(i);
            module.setAdd(false);
            notAddedList.add(module);
        }
        return notAddedList;
    }

    /**
     * Reloads and re-prunes from storage on every call, so a caller sees the config stored in
     * preferences at that moment.
     */
    public List<CommonUseModle> getAllModules() {
        this.loadAllModules();
        return allModules;
    }

    /**
     * 配置所有模块
     */
    private void loadAllModules() {
        // The unpruned list is published to the application before pruning; the prune below may
        // replace allModules with a newly loaded list.
        allModules = moduleDao.loadHomeModleList(languageType);
        SCTApplication.getInstance().setCommonUseList(this.allModules);
        try {
            // Uses the last server config saved by onSuccess2; if the text can't be parsed as
            // JSON, the error is logged and allModules stays as loaded.
            String jsonData = PreferenceUtil.getString(getFragmentActivity(),
                    "getModelData_from_prefrece", "");
            JSONObject config = new JSONObject(jsonData);
            parseModuleJson(config);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    // 加载常用模块
    private void loadCommonUseList() {
        // Same pattern as loadAllModules, applied to the saved common list, which
        // removeHiddenModules then writes back.
        commonUseList = commonUseModel.loadCommonUses(languageType);
        try {
            String jsonData = PreferenceUtil.getString(getFragmentActivity(),
                    "getModelData_from_prefrece", "");
            JSONObject config = new JSONObject(jsonData);
            parseCommonUseJson(config);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    // 数据加载模型实现
    private void loadModules() {
        // Loads addable app modules for the current language through PresenterLauncher; the
        // callback fills allModulesCache and triggers the merge.
        BUAppPresenter loader = new BUAppPresenter();
        Map<String, Object> params = new HashMap<String, Object>(
                15);
        params.put("language", languageType);
        moduleLoader.launch(loader, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                // A Throwable result means the load failed; the cache, the saved list and page 1
                // are then left as they were.
                if (result instanceof Throwable) {
                    return;
                }
                if (result != null) {
                    List<CommonData> dataBeans;
                    try {
                        dataBeans = (List<CommonData>) result;
                    } catch (Exception e) {
                        dataBeans = new ArrayList<CommonData>(
                                15);
                    }
                    // The cache is cleared only once a non-null result arrives, so an earlier
                    // cache survives failed loads.
                    allModulesCache.clear();
                    int size = dataBeans.size();
                    CommonData data;
                    CommonUseModle module;
                    for (int i = 0; i < size; i++) {
                        data = dataBeans.get(i);
                        module = moduleConverter.toAppModle(data, languageType);
                        allModulesCache.add(module);
                    }
                    // Merging needs the new cache, so it must follow the loop; page 1 is refreshed
                    // afterwards to show the result.
                    mergeAddedModules();
                    if (commonUseHomePage != null) {
                        commonUseHomePage.refresh(true);
                    }
                }
            }
        }, params);
    }

    // 筛选所有模块中sizeType为1的模块
    private void fillSmallModules() {
        // When allModules is empty, smallModules keeps its previous contents rather than being
        // cleared.
        if (!ListUtils.isEmpty(allModules)) {
            smallModules.clear();
            int count = allModules.size();
            int size = 0;
            CommonUseModle module;
            for (int i = 0; i < count; i++) {
                module = allModules.get(i);
                size = module.getSizeType();
                if (size == 1) {
                    smallModules.add(module);
                }
            }
        }
    }

    // 更新所有模块配置的信息
    private void parseModuleJson(final JSONObject jsonObject) {
        // Splits the config's "list" entries into en and cn holder lists by language code and
        // removes from allModules those for the current languageType. An empty or missing list
        // leaves allModules untouched.
        List<ModelInfoHolder> enModuleNames = new ArrayList<ModelInfoHolder>(
                15);
        LogUtil2.logInfo("Log");
        List<ModelInfoHolder> cnModuleNames = new ArrayList<ModelInfoHolder>(
                15);
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                LogUtil2.logInfo("Log");
                int count = jsonArray.length();
                // Returns before removeFromAllModules, so allModules is not reloaded either.
                if (count == 0) {
                    return;
                }
                for (int i = 0; i < count; i++) {
                    parseModuleItem(enModuleNames, cnModuleNames, jsonArray, i);
                }
                // languageType 0 takes the en list, any other value the cn list.
                if (languageType == 0) {
                    this.removeFromAllModules(enModuleNames);
                } else {
                    this.removeFromAllModules(cnModuleNames);
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Builds one ModelInfoHolder from entry i: modleID as name, title as summary, language as
     * path, isHide as description, terminalType as label. Code "0" adds it to the en list, "1" to
     * the cn list, "9" to both.
     */
    private void parseModuleItem(List<ModelInfoHolder> enModuleNames,
                                 List<ModelInfoHolder> cnModuleNames, JSONArray jsonArray,
                                 int i) throws JSONException {
        ModelInfoHolder info = new ModelInfoHolder();
        LogUtil2.logInfo("Log");
        JSONObject entry = jsonArray.getJSONObject(i);
        if (entry.has("modleID")) {
            info.setName(entry.getString("modleID"));
        }
        LogUtil2.logInfo("Log");
        if (entry.has("title")) {
            info.setSummary(entry.getString("title"));
        }
        if (entry.has("language")) {
            info.setPath(entry.getString("language"));
        }
        if (entry.has("isHide")) {
            info.setDescription(entry.getString("isHide"));
        }
        // The holder is added before its label is set, but the list keeps the same object, so the
        // label is present afterwards too.
        if ("9".equals(info.getPath())
                || "0".equals(info.getPath())) {
            enModuleNames.add(info);
        }
        if (entry.has("terminalType")) {
            info.setLabel(entry.getString("terminalType"));
        }
        if ("9".equals(info.getPath())
                || "1".equals(info.getPath())) {
            cnModuleNames.add(info);
        }
    }

    // 解析常用模块的json数据
    private void parseCommonUseJson(JSONObject jsonObject) {
        // Reads the cached config the same way as parseModuleEntry and removes the listed modules
        // for the current languageType from the common list, which is then saved. Whether a module
        // is removed depends only on its language code; isHide is stored but not checked.
        List<ModelInfoHolder> enModuleNames = new ArrayList<ModelInfoHolder>(
                15);
        List<ModelInfoHolder> cnModuleNames = new ArrayList<ModelInfoHolder>(
                15);
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                int count = jsonArray.length();
                if (count == 0) {
                    return;
                }
                ModelInfoHolder info;
                for (int i = 0; i < count; i++) {
                    info = new ModelInfoHolder();
                    JSONObject entry = jsonArray.getJSONObject(i);
                    if (entry.has("modleID")) {
                        info.setName(entry.getString("modleID"));
                    }
                    if (entry.has("title")) {
                        info.setSummary(entry.getString("title"));
                    }
                    if (entry.has("isHide")) {
                        info.setDescription(entry.getString("isHide"));
                    }
                    if (entry.has("language")) {
                        info.setPath(entry.getString("language"));
                    }
                    if (entry.has("terminalType")) {
                        info.setLabel(entry.getString("terminalType"));
                    }
                    // Code "9" goes into both lists, so such a module is removed in either
                    // language.
                    if ("9".equals(info.getPath())
                            || "0".equals(info
                            .getPath())) {
                        enModuleNames.add(info);
                    }
                    if ("9".equals(info.getPath())
                            || "1".equals(info
                            .getPath())) {
                        cnModuleNames.add(info);
                    }
                }
                if (languageType == 0) {
                    removeHiddenModules(enModuleNames);
                } else {
                    removeHiddenModules(cnModuleNames);
                }

            }
        } catch (JSONException jex) {
            LogUtil2.logError(jex.getMessage());
        }
    }

    // 从常用模块中去除隐藏模块并保存
    private void removeHiddenModules(List<ModelInfoHolder> moduleNames) {
        // Collects every common-list entry whose id matches a holder's name, removes them all in
        // one call, and saves the result even when nothing matched.
        List<CommonUseModle> hiddenModules = new ArrayList<CommonUseModle>(
                15);
        int count = moduleNames.size();
        for (int i = 0; i < count; i++) {
            ModelInfoHolder info = moduleNames.get(i);
            // The name must be a decimal int; Integer.parseInt throws NumberFormatException, which
            // the JSONException handler around the caller does not catch.
            int moduleID = Integer.parseInt(info.getName());
            int commonUseSize = this.commonUseList.size();
            CommonUseModle defaultModle;
            for (int j = 0; j < commonUseSize; j++) {
                defaultModle = this.commonUseList.get(j);
                if (moduleID == defaultModle.getId()) {
                    hiddenModules.add(defaultModle);
                }
            }
        }
        this.commonUseList.removeAll(hiddenModules);
        commonUseModel.saveCommonUses(this.commonUseList, languageType);
    }

    /**
     * Removes a module from the saved common list of the current language.
     */
    public void removeModle(CommonUseModle modle) {
        // Works on the stored list rather than commonUseList: every entry with the same id is
        // removed, duplicates included, and the in-memory list is left as it is.
        List<CommonUseModle> modules = commonUseModel.loadCommonUses(languageType);
        List<CommonUseModle> removed = new ArrayList<CommonUseModle>(15);
        for (CommonUseModle module : modules) {
            if (module.getId() == modle.getId()) {
                removed.add(module);
            }
        }
        modules.removeAll(removed);
        commonUseModel.saveCommonUses(modules, languageType);
    }

    // 面板点击事件的方法
    public void onModuleClicked(final CommonUseModle component) {
        // Clicks are ignored after onStop; type 6 goes to the app path, every other type to
        // openModule.
        if (isVisible) {
            if (component.getModleType() != 6) {
                openModule(component);
            } else {
                clickAppModule(component);
            }
        }
    }

    private void openModule(final CommonUseModle component) {
        // Saves the click time under "currentTimeMillis" before opening anything.
        long currentTimeMillis = System.currentTimeMillis();
        PreferenceUtil.putLong(context, "currentTimeMillis",
                currentTimeMillis);
        Bundle bundle = new Bundle();
        // The "more" module opens page 1 instead of creating a fragment.
        if (component.isMoreModle()) {
            ((MainActivityHome) context).setFragmentTheme(1);
            this.switchPage(1);
        } else {
            bundle.clear();
            // The factory is keyed by module id and may return null; the title argument is
            // attached only when the fragment has no arguments yet.
            BaseSwipeBackFragment fragment = FragmentFactory
                    .createFragment(component.getId(), new Object[]{context});
            bundle.putString("title", component.getTitle());
            if (fragment != null && fragment.getArguments() == null) {
                fragment.setArguments(bundle);
            }
            // Dispatch order matters: id 3 checks login, id 11 launches MainActivity, 13 and -13
            // and 12 and 22, 25, 26 check login with different popup codes, and all other ids go
            // to showModuleFragment.
            if (component.getId() == 3) {
                this.showHomeFragment(fragment);
            } else if (component.getId() == 11) {
                this.openMainActivity(fragment);
            } else if (component.getId() == 13
                    || component.getId() == -13) {
                this.showFragmentOrLogin(fragment);
            } else if (component.getId() == 12) {
                this.showCompareOrFragment(fragment);
            } else if (component.getId() == 11
                    || component.getId() == 22
                    || component.getId() == 25
                    || component.getId() == 26) {
                this.showFragmentAfterLogin(fragment);
            } else {
                this.showModuleFragment(component, fragment);
            }
        }
    }

    /**
     * When login is required, the fragment is kept in backFragment and the popup is shown with
     * this fragment as the callback; otherwise the host shows the fragment directly.
     */
    private void showHomeFragment(BaseSwipeBackFragment fragment) {
        if (ViewUtil.isLoginRequired()) {
            backFragment = fragment;
            this.requireLoginForFragment();
        } else {
            ((MainActivityHome) context).showFragment(fragment,
                    fragment.getTag());
        }
    }

    /**
     * Starts MainActivity rather than showing the fragment. If login is required, the popup's
     * callback starts it without checking callbackType or loginResult.
     */
    private void openMainActivity(BaseSwipeBackFragment fragment) {
        if (ViewUtil.isLoginRequired()) {
            backFragment = fragment;
            ToastUtil.showToast(context,
                    R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, new LoginCallback2() {
                @Override
                public void loginCallback(int callbackType, Object loginResult) {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            }, 2);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Same as showHomeFragment but passes popup code 6.
     */
    private void showFragmentOrLogin(BaseSwipeBackFragment fragment) {
        if (ViewUtil.isLoginRequired()) {
            backFragment = fragment;
            this.requireLoginType6();
        } else {
            ((MainActivityHome) context).showFragment(fragment,
                    fragment.getTag());
        }
    }

    /**
     * Passes popup code 8 when login is required. Otherwise, if this language's compare-cache flag
     * is set, a read-only ProductCompareFragmentExpand built from the cached products is shown in
     * place of the factory fragment.
     */
    private void showCompareOrFragment(BaseSwipeBackFragment fragment) {
        if (ViewUtil.isLoginRequired()) {
            backFragment = fragment;
            this.requireLoginType8();
        } else {
            if (PreferenceUtil
                    .getBoolean(context, "compareDataIsCache"
                            + SCTApplication.getLanguageIndex(), false)) {
                // Starts empty, so an empty or null cache still produces a compare page with no
                // products.
                List<CompareProductBean> list = new ArrayList<CompareProductBean>(
                        15);
                CompareCache compareCache = new CompareCache(context);
                List<CompareProductBean> compareProductBeansList = compareCache
                        .getCachedProducts();
                if (!ListUtils.isEmpty(compareProductBeansList)) {
                    list.addAll(compareProductBeansList);
                }
                ProductCompareFragmentExpand productComparisonFragment = new ProductCompareFragmentExpand(
                        list);
                productComparisonFragment.setEditable(false);
                ((MainActivityHome) context).showFragment(
                        productComparisonFragment, "productCompareFragmentExpand");
            } else {
                ((MainActivityHome) context).showFragment(fragment,
                        fragment.getTag());
            }
        }
    }

    /**
     * Same as showHomeFragment; popup code 2.
     */
    private void showFragmentAfterLogin(BaseSwipeBackFragment fragment) {
        if (ViewUtil.isLoginRequired()) {
            backFragment = fragment;
            this.requireLoginForCompare();
        } else {
            ((MainActivityHome) context).showFragment(fragment,
                    fragment.getTag());
        }
    }

    /**
     * Id 42 is shown directly. Id 12 uses the compare cache flag to choose between loading the
     * compare list and showing the factory fragment. Any other id is shown only when the factory
     * returned a fragment, and id 3 first clears "fromNew".
     */
    private void showModuleFragment(CommonUseModle component, BaseSwipeBackFragment fragment) {
        if (component.getId() == 42) {
            ((MainActivityHome) context).showFragment(fragment,
                    fragment.getTag());
        } else if (component.getId() == 12) {
            if (PreferenceUtil
                    .getBoolean(context, "compareDataIsCache"
                            + SCTApplication.getLanguageIndex(), false)) {
                openCompareFragment();
            } else {
                ((MainActivityHome) context).showFragment(fragment,
                        fragment.getTag());
            }
        } else {
            if (component.getId() == 3) {
                PreferenceHelper.setBoolean(getFragmentActivity(),
                        "fromNew", false);
            }
            if (null != fragment) {
                ((MainActivityHome) context).showFragment(fragment,
                        fragment.getTag());
            }
        }
    }

    /**
     * Loads the full compare list asynchronously and shows it in a new
     * ProductCompareFragmentExpand; the result must be a HashMap holding the list under
     * "productBeansList".
     */
    private void openCompareFragment() {
        PresenterLauncher mLoader = new PresenterLauncher(context);
        CompareAllListModel mCompareAllListModel = new CompareAllListModel();
        mCompareAllListModel.attachContext(getFragmentActivity());
        HashMap<String, Object> params = new HashMap<String, Object>(
                15);

        // The Handler is created on the calling thread, and onObject casts the result and touches
        // the host activity.
        mLoader.launchAsync(mCompareAllListModel, new Handler(),
                new ObjectCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onObject(final Object result) {
                        try {
                            // A wrong result type fails the cast, which is logged, and no page is
                            // shown.
                            List<CompareProductBean> list = (List<CompareProductBean>) ((HashMap<String, Object>) result)
                                    .get("productBeansList");
                            BaseSwipeBackFragment fragment = new ProductCompareFragmentExpand(
                                    list);
                            ((MainActivityHome) context).showFragment(fragment,
                                    fragment.getTag());
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                    }
                }, params);
    }

    // 点击模块事件处理
    private void clickAppModule(CommonUseModle component) {
        // App modules are handled by BUAppCore using the shared database instance.
        new BUAppCore(DatabaseManager.getInstance(context))
                .clickApp(getFragmentActivity(), component);
    }

    /**
     * Shows the login toast and opens the privacy popup with code 2, passing this fragment as the
     * callback.
     */
    private void requireLoginForFragment() {
        ToastUtil.showToast(context, R.string.is_login, true);
        PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 2);
    }

    private void requireLoginForCompare() {
        ToastUtil.showToast(context, R.string.is_login, true);
        PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 2);
    }

    /**
     * Shows the login toast and opens the privacy popup with code 6.
     */
    private void requireLoginType6() {
        ToastUtil.showToast(context, R.string.is_login, true);
        PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 6);
    }

    /**
     * Shows the login toast and opens the privacy popup with code 8.
     */
    private void requireLoginType8() {
        ToastUtil.showToast(context, R.string.is_login, true);
        PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 8);
    }

    // 网络请求成功回调
    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        // Code 3 is the config reply, 1001 the push message list and 1002 the latest push date;
        // any other code is ignored.
        if (requestCode == modelRequestCode) {
            if (response != null) {
                // The raw reply is saved before parsing so loadAllModules and loadCommonUseList
                // can re-prune from it later, even offline. Page 1 is refreshed even when the
                // reply is null.
                PreferenceUtil.putString(getFragmentActivity(),
                        "getModelData_from_prefrece", response.toString());
                handleServerConfig(response);
            }
            if (commonUseHomePage != null) {
                commonUseHomePage.refresh(true);
            }
        } else if (1001 == requestCode) {

            parseSysMessages(response);

        } else if (1002 == requestCode) {
            handleSysMsgUpdate(response);
        }
    }

    // 解析调用获取当前用户模块配置信息请求的json数据
    private void handleServerConfig(JSONObject jsonObject) {
        List<ModelInfoHolder> enModuleNames = new ArrayList<ModelInfoHolder>(
                15);
        List<ModelInfoHolder> cnModuleNames = new ArrayList<ModelInfoHolder>(
                15);
        List<ModelInfoHolder> modleNames = new ArrayList<ModelInfoHolder>(
                15);
        // Per-language key for the last applied config version: 0 uses serverVersion_ch, others
        // serverVersion_en.
        String language = languageType == 0 ? "serverVersion_ch"
                : "serverVersion_en";
        String oldversion = PreferenceUtil.getString(getFragmentActivity(),
                language, "");
        try {
            String newversion = "";
            if (jsonObject.has("version")) {
                newversion = jsonObject.getString("version");
                // A matching version (ignoring case) skips parsing. requestLocalConfig clears the
                // stored version first, so the reply to that request is always parsed.
                if (newversion.equalsIgnoreCase(oldversion)) {
                    return;
                }
            }
            // Without a "version" key, newversion stays empty, and that empty value is what gets
            // stored.
            parseServerConfig(jsonObject, modleNames, enModuleNames,
                    cnModuleNames, newversion);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    private void parseServerConfig(JSONObject jsonObject,
                                   List<ModelInfoHolder> modleNames, List<ModelInfoHolder> enModuleNames,
                                   List<ModelInfoHolder> cnModuleNames, String newversion)
            throws JSONException {
        // Version, prunes and small-module rebuild happen only when the reply has a "list" key.
        if (jsonObject.has("list")) {
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                modleNames.add(parseModuleEntry(enModuleNames, cnModuleNames,
                        jsonArray, i));
            }
            // Stored before pruning, so the next reply with the same version is skipped even if a
            // prune throws.
            String localeversion = languageType == 0 ? "serverVersion_ch"
                    : "serverVersion_en";
            PreferenceUtil.putString(getFragmentActivity(), localeversion,
                    newversion);
            // An empty list re-runs loadAllData, which re-reads the just-saved reply; otherwise
            // both lists are pruned for the current language and smallModules is rebuilt.
            if (modleNames.size() == 0) {
                this.loadAllData();
            } else if (languageType == 0) {
                removeFromAllModules(enModuleNames);
                removeFromCommonList(enModuleNames);
                fillSmallModules();
            } else {
                removeFromAllModules(cnModuleNames);
                removeFromCommonList(cnModuleNames);
                fillSmallModules();
            }
        }
    }

    /**
     * Same field mapping and language routing as parseModuleItem, but it also returns the holder,
     * so parseServerConfig can count every entry.
     */
    @NonNull
    private ModelInfoHolder parseModuleEntry(List<ModelInfoHolder> enModuleNames,
                                             List<ModelInfoHolder> cnModuleNames, JSONArray jsonArray, int i)
            throws JSONException {
        ModelInfoHolder info = new ModelInfoHolder();
        JSONObject entry = jsonArray.getJSONObject(i);
        if (entry.has("modleID")) {
            info.setName(entry.getString("modleID"));
        }

        if (entry.has("title")) {
            info.setSummary(entry.getString("title"));
        }
        if (entry.has("language")) {
            info.setPath(entry.getString("language"));
        }
        if (entry.has("isHide")) {
            info.setDescription(entry.getString("isHide"));
        }
        if (entry.has("terminalType")) {
            info.setLabel(entry.getString("terminalType"));
        }
        if ("9".equals(info.getPath())
                || "0".equals(info.getPath())) {
            enModuleNames.add(info);
        }
        if ("9".equals(info.getPath())
                || "1".equals(info.getPath())) {
            cnModuleNames.add(info);
        }
        return info;
    }

    // 从所有模块中移除
    private void removeFromAllModules(List<ModelInfoHolder> moduleNames) {
        // Reloads from moduleDao first, so earlier removals are discarded and only this config's
        // modules end up removed.
        allModules = moduleDao.loadHomeModleList(languageType);
        List<CommonUseModle> hiddenModules = new ArrayList<CommonUseModle>(
                15);
        int count = moduleNames.size();
        for (int i = 0; i < count; i++) {
            ModelInfoHolder info = moduleNames.get(i);
            // Same int-parsing rule as removeHiddenModules: a missing or non-numeric modleID
            // throws NumberFormatException.
            int moduleID = Integer.parseInt(info.getName());
            int allModuleSize = allModules.size();
            CommonUseModle defaultModle;
            for (int j = 0; j < allModuleSize; j++) {
                defaultModle = allModules.get(j);
                if (defaultModle.getId() == moduleID) {
                    hiddenModules.add(defaultModle);
                }
            }
        }
        // The list is not saved here; allModules lives only in memory.
        allModules.removeAll(hiddenModules);
    }

    // 从常用模块列表中移除
    private void removeFromCommonList(List<ModelInfoHolder> moduleNames) {
        // Starts again from the stored list, then saves the pruned result so page 0 and later
        // loads see it.
        commonUseList = commonUseModel.loadCommonUses(languageType);
        List<CommonUseModle> hiddenModules = new ArrayList<CommonUseModle>(
                15);
        int count = moduleNames.size();
        for (int i = 0; i < count; i++) {
            ModelInfoHolder info = moduleNames.get(i);
            int moduleID = Integer.parseInt(info.getName());
            int commonUseSize = commonUseList.size();
            CommonUseModle defaultModle;
            for (int j = 0; j < commonUseSize; j++) {
                defaultModle = commonUseList.get(j);
                if (defaultModle.getId() == moduleID) {
                    hiddenModules.add(defaultModle);
                }
            }
        }
        commonUseList.removeAll(hiddenModules);
        commonUseModel.saveCommonUses(commonUseList, languageType);
    }

    /**
     * Failures for every request code are ignored, with no retry and no UI.
     */
    @Override
    public void onError2(final Throwable exception, final int requestCode) {
    }

    // 请求归来后的解析保存和其他动作
    private void handleSysMsgUpdate(JSONObject response) {
        // Only a statuscode of "200" is handled.
        if (response != null) {
            String statuscode = response.optString("statuscode");
            if ("200".equals(statuscode)) {
                String date = response.optString("latestPushDate");
                // Cuts the date at the first '.', e.g. "10:00:00.0" becomes "10:00:00"; a '.' at
                // index 0 is kept.
                if (!TextUtils.isEmpty(date)
                        && date.indexOf(".") > 0) {
                    date = date.substring(0, date.indexOf("."));
                }
                // The message list is fetched only when the date differs from the stored one,
                // which has a fixed default until first saved.
                if (!PreferenceUtil
                        .getString(
                                getActivity(),
                                "SysMsgUpdateTime",
                                "1979-01-01 00:00:00").equals(date)) {
                    // The new date is saved as soon as the request is sent, so if it fails, the
                    // same date does not cause a new fetch on the next resume.
                    this.requestPushMessages();
                    PreferenceUtil
                            .putString(
                                    getActivity(),
                                    "SysMsgUpdateTime",
                                    date);
                }
            }
        }
    }

    // 请求推送消息列表
    private void requestPushMessages() {
        // Offline, nothing is sent and the chain stops.
        if (NetworkUtils2
                .isNetworkConnected(getFragmentActivity().getApplicationContext())) {
            Map<String, String> map = new HashMap<String, String>(
                    15);
            JSONObject jsonpara = new JSONObject();
            // The APK file's last-modified time, read through its sourceDir, is sent as the
            // install date; a lookup failure is caught below and the request is not sent.
            try {
                // 获取包的安装时间
                String result = DateUtil.format(new File(
                        getFragmentActivity().getPackageManager()
                                .getApplicationInfo("com.huawei.hwebgappstore", 0).sourceDir)
                        .lastModified(), DateUtil.DATE_FORMAT);
                jsonpara.put("installDate", result);
                jsonpara.put("systemType", 1);
                jsonpara.put("currentPage", 1);
                // Integer.MAX_VALUE as page size with page 1 requests every matching message in
                // one page.
                jsonpara.put("pageSize", Integer.MAX_VALUE);
                jsonpara.put("account", SCTApplication.getLoginUserId());
                map.put("requestParamaters", jsonpara.toString());
                // Reply code 1001 sends the result to parseSysMessages through onSuccess2.
                requestHelper = new NetworkRequest(
                        "msg/getPushMsgListByDate", this, getFragmentActivity(),
                        1001, false);
                requestHelper.sendRequest(map);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    // 请求最新推送消息日期
    private void requestNewPushMessages() {
        // First step of the chain, run on each onResume; reply code 1002 leads to
        // handleSysMsgUpdate.
        if (NetworkUtils2
                .isNetworkConnected(getFragmentActivity().getApplicationContext())) {
            Map<String, String> map = new HashMap<String, String>(
                    15);
            JSONObject jsonpara = new JSONObject();
            try {
                jsonpara.put("systemType", 1);
                jsonpara.put("language", SCTApplication.getLanguageIndex());
                map.put("requestParamaters", jsonpara.toString());
                requestHelper = new NetworkRequest(
                        "msg/getNewPushMsgDate", this, getFragmentActivity(),
                        1002, false);
                requestHelper.sendRequest(map);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    private void parseSysMessages(JSONObject response) {
        try {
            // Runs messageDao's parseSysMsg on the reply together with the first-load flag for the
            // current language; completion comes back as code 1003.
            daoExecuter.add(messageDao, "parseSysMsg", this,
                    1003, response,
                    SCTApplication.getLanguageIndex() == 0 ?
                            PreferenceUtil.getBoolean(getFragmentActivity(), "isFirstLoadSysMsgCN", true) :
                            PreferenceUtil.getBoolean(getFragmentActivity(), "isFirstLoadSysMsgEN", true));
        } catch (Exception e) {
            LogUtil2.logError("parseSysMsgData" + e.getMessage());
        }
    }

    /**
     * 1003 tells local listeners that system messages were saved. 1004 reports progress 1 to the shared listener,
     * if one exists.
     */
    @Override
    public void onExecuterCallBack(Object object, int method) {
        // 系统消息解析完成后发送广播
        if (method == 1003) {
            // The parsed messages are stored (1004 when done), as the start screen stores them.
            if (object instanceof List && !((List) object).isEmpty()) {
                try {
                    daoExecuter.add(messageDao, "insertMessage", this, 1004, object);
                } catch (Exception e) {
                    LogUtil2.logError("insertMessage" + e.getMessage());
                }
            }
            // Sent for every 1003, whether or not the parsed list was empty, right after any
            // insertMessage task is handed to the executor.
            Intent mSaveSysMessages = new Intent(
                    "com.huawei.hwebgappstore.SAVE_JPUSH_MESSAGE");
            LocalBroadcastManager.getInstance(getFragmentActivity())
                    .sendBroadcast(mSaveSysMessages);
        } else if (method == 1004) {
            // The application-wide listener is optional; without one, completion is not reported.
            if (SCTApplication.modelHolder.getListener() != null) {
                SCTApplication.modelHolder.getListener().onProgress(1);
            }
        }
    }

    /**
     * Clears the stored config version for language 0 or 1 so handleServerConfig can't skip the
     * reply, then requests the config with an empty version and terminalType "1" under
     * modelRequestCode.
     */
    private void requestLocalConfig() {
        try {
            // 首先清除缓存，以便于获取服务端最新的版本数据
            String languageVersion = "";
            if (languageType == 0) {
                languageVersion = "serverVersion_ch";
                PreferenceUtil
                        .putString(getFragmentActivity(), languageVersion, "");
            } else if (languageType == 1) {
                languageVersion = "serverVersion_en";
                PreferenceUtil
                        .putString(getFragmentActivity(), languageVersion, "");
            }
            Map<String, String> paramsMap = new HashMap<String, String>(
                    15);
            JSONObject jsonpara = new JSONObject();
            // The request's version is always empty, unrelated to the stored version key.
            jsonpara.put("version", "");
            jsonpara.put("terminalType", "1");
            paramsMap.put("requestParamaters", jsonpara.toString());
            requestHelper = new NetworkRequest(
                    "baseInfo/configLocalModle", this, getFragmentActivity(),
                    modelRequestCode, false);
            requestHelper.sendRequest(paramsMap);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * Order matters: fillSmallModules filters the allModules that loadAllModules has just loaded
     * and pruned.
     */
    private void loadAllData() {
        this.loadAllModules();
        this.loadCommonUseList();
        this.fillSmallModules();
    }

    @Override
    public boolean onBackPressed() {
        // Each step below that handles the press returns true, so later steps run only when
        // earlier ones did not apply.
        if (commonUsePage != null && commonUsePage.resumeVideo()) {
            return true;
        }

        // Host index 1 goes back to page 0 with theme 0 instead of leaving.
        if (((MainActivityHome) context).getFragmentIndex() == 1) {
            ((MainActivityHome) context).setFragmentTheme(0);
            this.switchPage(0);
            return true;
        }

        // More than one back-stack entry pops one fragment.
        if (this.getFragmentManager().getBackStackEntryCount() > 1) {
            popBackStack();
            return true;
        }

        // Exit needs two presses less than 3000 ms apart: a press at t = 0 shows the toast, a
        // press at t = 2500 finishes the activity, and a press at t = 3500 shows the toast again.
        long nowBackPressTime = System.currentTimeMillis();
        if (nowBackPressTime - lastBackPressTime < 3000) {
            SCTApplication.lastIndex = -1;
            getFragmentActivity().finish();
        } else {
            ToastUtil.showToast(getFragmentActivity(), R.string.back_qiute,
                    true);
            lastBackPressTime = System.currentTimeMillis();
        }
        // Always returns true, so the host never handles back itself for this fragment.
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding runs onPause and onStop by hand, saving scroll state and blocking clicks; showing
        // runs onResume, then locks or unlocks the host to match the current page.
        if (hidden) {
            onPause();
            onStop();
        } else {
            onResume();
            // Page 1 is the only page that leaves the host unlocked, matching onPageSelected.
            if (viewPager != null && viewPager.getCurrentItem() == 1) {
                ((MainActivityHome) context).setFragmentLocked(false);
            } else {
                ((MainActivityHome) context).setFragmentLocked(true);
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Forwards the flag to page 0's setMuteState; does nothing after onDestroy.
     */
    public void setEditMode(boolean isMute) {
        if (commonUsePage != null) {
            commonUsePage.setMuteState(isMute);
        }
    }

    // 页面返回结果回调
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        if (viewPager != null) {
            // Result code 123 carries a DataInfo; the comment counts on page 0 are updated only
            // while the host index is 0 and both the info and the page exist.
            if (123 == resultCode) {
                int fragmentIndex = ((MainActivityHome) context)
                        .getFragmentIndex();
                DataInfo bundledInfo = (DataInfo) data
                        .getSerializable("DataInfo");
                if (fragmentIndex == 0) {
                    if (bundledInfo != null && commonUsePage != null) {
                        commonUsePage.updateCommentCounts(bundledInfo);
                    }
                }
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Methods without a result are reported here; this fragment ignores all of them.
     */
    @Override
    public void onExecuterCallBack(int method) {
    }
}
