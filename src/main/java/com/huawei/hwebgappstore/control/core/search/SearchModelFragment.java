/*
 * Lets the user search the app's modules by title and opens the chosen one. When the box is empty,
 * the list shows hot-recommend titles from a string resource, matched to the module list. As text
 * is typed, DataFillFilter narrows the cached title list and each hit is mapped back to a module.
 * Tapping a row looks the module up by title and either opens it as an app through SearchActions
 * or builds a fragment with FragmentFactory, with some module ids gated behind a login popup.
 * initView must run before initData, because initData uses the views it looks up.
 */
package com.huawei.hwebgappstore.control.core.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.common.CommonBaseFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.search.adapter.HomeSearchAdapter;
import com.huawei.hwebgappstore.control.core.search.navigation.SearchActions;
import com.huawei.hwebgappstore.model.core.search.DataFillFilter;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <功能简述> sct首页搜索功能的相关模块
 */
@SuppressLint("ValidFragment")
public class SearchModelFragment extends CommonBaseFragment implements
        ClearEditText.SearchTextWatcher {
    /**
     * <列表列表>
     */
    private ListView recordListView;
    /**
     * <搜索编辑框>
     */
    private ClearEditText editSearch;
    /**
     * <标题>
     */
    private TextView headerText;
    /**
     * <返回>
     */
    private BtnClickLayout backLayout;
    /**
     * Modules currently shown in the list; cleared and refilled in place on every text change,
     * then handed to the adapter again.
     */
    private List<CommonUseModle> matchedModels;
    /**
     * <所有的模块数据总集合>
     */
    private List<CommonUseModle> allModels;
    /**
     * <过滤后的结果集>
     */
    private List<String> filteredTitles;
    /**
     * <搜索提示数组>
     */
    private String[] hotRecommendArray;
    /**
     * <热门推荐标题集合>
     */
    private ArrayList<String> hotRecommendList;
    /**
     * Made visible again whenever the input is cleared in afterTextChanged.
     */
    private LinearLayout hotRecommendLayout;
    /**
     * <没有搜索结果的层>
     */
    private FrameLayout noDataLayout;
    /**
     * <适配器>
     */
    private HomeSearchAdapter adapter;
    /**
     * <搜索输入框输入的内容>
     */
    private String keyword = "";
    /**
     * <搜索结果输入框输入的内容>
     */
    private String inputText;
    /**
     * Looked up in initView; onResume uses it to show the keyboard and onPause to hide it.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Every findViewById in initView goes through this view rather than rootView.
     */
    private View searchRootView;
    /**
     * Singleton assigned in initData; filterModels and afterTextChanged dereference it, so neither
     * may run before initData.
     */
    private DataFillFilter dataFillFilter;
    /** <关键字搜索相关管理类> */
    private SearchActions searchHelper;
    /**
     * <列表条目点击事件>
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only positions inside the adapter's item count open a module; others are ignored.
            if (position < adapter.getCount()) {
                String title = adapter.getModel(position).getTitle();
                // The row's title is the only key passed on, so the module is found again by
                // title.
                openModelByTitle(title);
            }
        }

    };

    /**
     * Leaves allModels null, so the hot list stays empty, typing does not filter and taps open
     * nothing.
     */
    public SearchModelFragment() {
    }

    /**
     * <带参数构造方法>
     *
     * @param models
     */
    public SearchModelFragment(List<CommonUseModle> models) {
        // Stores the caller's list reference; the title lookups read this same list.
        allModels = models;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and handler are inherited fields, filled here before any view code runs.
        context = activity;
        handler = new Handler();
        // Used later for app-type modules and for opening the compare screen.
        searchHelper = new SearchActions(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // searchRootView holds the search layout, while rootView is reset in initView to a separate
        // progress layout.
        searchRootView = inflater.inflate(R.layout.home_search_model, null);
        return initRootView(searchRootView);
    }

    @Override
    public void initView() {
        editSearch = (ClearEditText) searchRootView
                .findViewById(R.id.edit_search_record);
        backLayout = (BtnClickLayout) searchRootView
                .findViewById(R.id.search_record_backimage);
        recordListView = (ListView) searchRootView
                .findViewById(R.id.listview_search_record);
        hotRecommendLayout = (LinearLayout) searchRootView
                .findViewById(R.id.search_home_model_tvlayout);
        headerText = (TextView) searchRootView.findViewById(R.id.search_home_model_tv);

        inputMethodManager = (InputMethodManager) searchRootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        noDataLayout = (FrameLayout) searchRootView
                .findViewById(R.id.homesearch_nodata_layout);
        // This replaces rootView with a progress layout that is not attached to searchRootView.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.progressbar_round, null);
    }

    /**
     * <显示输入法>
     */
    @Override
    public void onResume() {
        super.onResume();
        // Flag 0 requests the keyboard without forcing it; shouldRefresh is an inherited flag
        // reset on each resume.
        inputMethodManager.showSoftInput(editSearch, 0);
        shouldRefresh = false;
    }

    /**
     * <关闭输入法>
     */
    @Override
    public void onPause() {
        super.onPause();
        // Guards the window-token call, since both fields are only set once the views and initView
        // have run.
        if (inputMethodManager != null && editSearch != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    editSearch.getWindowToken(), 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        if (bundle != null) {
            // Key used as written; when present, the text goes into the box with the cursor at its
            // end and focus on the box.
            String resultStr = bundle.getString("speekResult");
            if (editSearch != null && resultStr != null) {
                editSearch.setText(resultStr);
                editSearch.setSelection(resultStr.length());
                editSearch.setFocusableInTouchMode(true);
                editSearch.requestFocus();
            }
        }
    }

    @Override
    public void initData() {
        // 15 is only the starting capacity; the lists grow as needed.
        matchedModels = new ArrayList<CommonUseModle>(15);
        hotRecommendList = new ArrayList<String>(15);
        hotRecommendArray = getResources().getStringArray(
                R.array.homesearch_hot_recommendlist);
        // Copies the resource array into the list in order, so hot titles keep their resource
        // order.
        if (hotRecommendArray != null) {
            for (int i = 0; i < hotRecommendArray.length; i++) {
                hotRecommendList.add(hotRecommendArray[i]);
            }
        }
        // 得到适配器
        adapter = new HomeSearchAdapter(context);
        recordListView.setVisibility(View.VISIBLE);
        recordListView.setAdapter(adapter);
        // Must be set before filterModels on the following lines, which calls into it.
        dataFillFilter = DataFillFilter.getInstance();
        editSearch.setFocusable(true);
        editSearch.setTextListener(this);
        editSearch.requestFocus();
        editSearch.setText(keyword);
        // The cursor is moved to the end only for a non-empty keyword; an empty string has no
        // position to set.
        if (keyword != null && !"".equals(keyword)) {
            editSearch.setSelection(keyword.length());
        }
        filterModels();
        // For each hot title in order, the first module whose title equals it ignoring case is
        // added, and the break stops further matches for that title. For example, hot titles
        // "Cases","Tools" with modules "tools","News" give the list ["tools"]; "Cases" has no
        // module and is skipped.
        if (allModels != null) {
            matchedModels.clear();
            int numss = hotRecommendList.size();
            for (int i = 0; i < numss; i++) {
                int modesize = allModels.size();
                for (int j = 0; j < modesize; j++) {
                    if (!TextUtils.isEmpty(allModels.get(j).getTitle())
                            && allModels.get(j).getTitle()
                            .equalsIgnoreCase(hotRecommendList.get(i))) {
                        matchedModels.add(allModels.get(j));
                        break;
                    }

                }

            }
            adapter.setItems(matchedModels);
        }
    }

    /**
     * <得到所有模块过滤后的标题集合>
     */
    public void filterModels() {
        // The result is kept in a field and reused on every keystroke, so later changes to
        // allModels are not seen until this runs again.
        filteredTitles = dataFillFilter.getCompareDataList(allModels);
    }

    /**
     * 设置控件响应
     */
    @Override
    public void initListener() {
        recordListView.setOnItemClickListener(itemClickListener);
        // 返回
        backLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back hands navigation to the hosting activity.
                getSupportActivity().goBack();
            }
        });
        editSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action, so nothing else handles
                // it; results already update as the user types.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * <根据标题进行跳转>
     *
     * @param title void
     */
    private void openModelByTitle(String title) {
        // Without modules or a title there is nothing to match, so the tap does nothing.
        if (allModels == null || TextUtils.isEmpty(title)) {
            return;
        }

        // 查询得到所点击的的标题位置
        int index = -1;
        int size = allModels.size();
        // Exact, case-sensitive match, unlike the case-insensitive matching that filled the list;
        // the first module with that title wins.
        for (int i = 0; i < size; i++) {
            if (title.equals(allModels.get(i).getTitle())) {
                index = i;
                break;
            }
        }
        // 模块id通过标题为可以得到
        if (index != -1) {
            // 模块类型如果不为应用的话 直接跳转
            if (allModels.get(index).getModleType() != 6) {
                openModel(allModels, index);
            } else {
                searchHelper.openApp(allModels, index);
            }

        }
    }

    /**
     * <等到点击的模块，并跳转>
     *
     * @param models
     */
    private void openModel(List<CommonUseModle> models, int position) {
        Bundle bundle = new Bundle();
        CommonUseModle modle = models.get(position);
        // 更多模块不走以下逻辑
        if (modle.isMoreModle()) {
            // Modules flagged as "more" open nothing from search.
            return;
        }
        BaseSwipeBackFragment fragment = null;
        bundle.clear();
        // Arguments are attached only when the created fragment has none, so any the factory set
        // are kept; the null check stops setArguments on a missing fragment.
        fragment = FragmentFactory.createFragment(modle.getId(),
                context);
        bundle.putString("title", modle.getTitle());
        if (fragment != null && fragment.getArguments() == null) {
            fragment.setArguments(bundle);
        }
        // Which container and whether login is required depend on the module id.
        navigateToFragment(modle, fragment);

    }

    /**
     * 根据模块类型跳转
     */
    private void navigateToFragment(CommonUseModle modle,
                                    BaseSwipeBackFragment fragment) {
        // Ids 11, 22, 25 and 26 need a login: the fragment is parked in backFragment and the login
        // popup opens with code 1; if already logged in, it is added at once.
        if (modle.getId() == 11
                || modle.getId() == 22
                || modle.getId() == 25
                || modle.getId() == 26) {
            if (ViewUtil.needsLogin()) {
                backFragment = fragment;
                startLogin();
            } else {
                ((MainActivityHome) context).addFragment(
                        fragment, fragment.getTag());
            }
            return;
        }
        // Id 12 goes through openWithLogin, which shows the fragment through showFragment, either
        // directly or after login.
        if (modle.getId() == 12) {
            openWithLogin(fragment);
            return;
        }
        // Id 13 parks the fragment like the ids above, but shows the popup with code 6 after a
        // toast.
        if (modle.getId() == 13) {
            if (ViewUtil.needsLogin()) {
                backFragment = fragment;
                ToastUtil.show(context, R.string.is_login, true);
                PrivacyPopupHelper.getInstance().showPrivacyPopup(
                        context, this,
                        6);
            } else {
                ((MainActivityHome) context).addFragment(
                        fragment, fragment.getTag());
            }
            return;
        }
        // Id 3 resets the "fromNew" preference to false before falling through to the plain add
        // below.
        if (modle.getId() == 3) {
            PreferenceHelper.setBoolean(getFragmentActivity(),
                    "fromNew", false);
        }
        ((MainActivityHome) context).addFragment(
                fragment, fragment.getTag());
    }

    /**
     * If a login is needed, the fragment is parked and a popup opens with an inline callback. That
     * callback ignores requestCode and loginResult and shows whatever backFragment holds at that
     * moment.
     */
    private void openWithLogin(final BaseSwipeBackFragment fragment) {
        // 权限管理
        if (ViewUtil.needsLogin()) {
            backFragment = fragment;
            ToastUtil.show(context, R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(
                    context, new LoginCallback2() {
                        @Override
                        public void loginCallback(int requestCode,
                                                  Object loginResult) {
                            if (backFragment != null) {
                                showFragment(backFragment);
                            }

                        }
                    }, 0);
        } else {
            showFragment(fragment);
        }
    }

    /**
     * 显示fragment
     *
     * @param fragment
     */
    private void showFragment(BaseSwipeBackFragment fragment) {
        // The flag is stored per language, so the key is "compareDataIsCache" followed by the
        // language index, with false as the default.
        boolean cache = PreferenceUtil.getBoolean(
                context, "compareDataIsCache"
                        + SCTApplication.getLanguageIndex(),
                false);
        // With no cached data the given fragment is switched in; with cached data it is skipped
        // and SearchActions opens the compare screen.
        if (!cache) {
            ((MainActivityHome) getFragmentActivity())
                    .switchFragment(fragment, fragment.getTag());
        } else {
            searchHelper.openCompare();
        }
    }

    /**
     * 打开登录页
     */
    private void startLogin() {
        // Shows the login toast, then the popup with code 1 and this fragment as the callback, the
        // same route as ids 11, 22, 25 and 26.
        ToastUtil.show(context, R.string.is_login, true);
        PrivacyPopupHelper
                .getInstance().showPrivacyPopup(
                context, this,
                1);
    }

    /**
     * <输入框输入数据的监听事件>
     *
     * @param s
     * @param start
     * @param before
     * @param count  void
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 记录输入的内容
        if (!TextUtils.isEmpty(s)) {
            // Only records the text; afterTextChanged reads inputText, so it depends on this
            // running first for each edit.
            inputText = s.toString();
        } else {
            inputText = "";
        }
    }

    // 输入数据后的监听事件
    @Override
    public void afterTextChanged(Editable editable) {
        // 数据匹配相关设置
        if (!TextUtils.isEmpty(inputText)) {
            // Filters the titles cached by filterModels. Each returned title is then mapped to the
            // first module whose title matches it ignoring case, in the filter's order.
            List<String> data = dataFillFilter.filterList(
                    inputText.toString(), filteredTitles);
            // If the filter returns null or there are no modules, the list and header stay as they
            // were.
            if (data != null && allModels != null) {
                matchedModels.clear();
                int numss = data.size();
                for (int i = 0; i < numss; i++) {
                    int modesize = allModels.size();
                    for (int j = 0; j < modesize; j++) {
                        if (!TextUtils.isEmpty(allModels.get(j)
                                .getTitle())
                                && allModels.get(j)
                                .getTitle()
                                .equalsIgnoreCase(data.get(i))) {
                            matchedModels.add(allModels.get(j));
                            break;
                        }

                    }
                }
                adapter.setItems(matchedModels);
                // Both branches set the same header; only the no-data layer differs. For example,
                // a keyword that matches nothing leaves an empty list with the no-data layer
                // shown.
                if (matchedModels.size() > 0) {
                    headerText.setText(R.string.search_record_result);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    headerText.setText(R.string.search_record_result);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Clearing the box rebuilds the hot-recommend list with the same first-match rule as
            // initData and restores its header and layout.
            if (hotRecommendList != null && allModels != null) {
                headerText.setText(R.string.homesearch_hot_recommend);
                hotRecommendLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                matchedModels.clear();
                int hotrecommSize = hotRecommendList.size();
                int modesize = allModels.size();
                for (int i = 0; i < hotrecommSize; i++) {
                    for (int j = 0; j < modesize; j++) {
                        if (!TextUtils.isEmpty(allModels.get(j)
                                .getTitle())
                                && allModels.get(j).getTitle()
                                .equalsIgnoreCase(hotRecommendList.get(i))) {
                            matchedModels.add(allModels.get(j));
                            break;
                        }

                    }
                }
                // The cleared and refilled list is passed to the adapter again so the shown rows
                // match the hot titles.
                adapter.setItems(matchedModels);
            }

        }
    }
}
