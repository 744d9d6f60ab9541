/*
 * A fragment that lists search results in pages of 15 and runs follow-up searches from the same
 * screen. initData builds a SearchRequestParser from the passed CommonData and asks the
 * SearchNavigator presenter for the first page. The presenter answers through onSuccess or
 * onError, and setListData either replaces the list or appends to it depending on loadType. A
 * search typed into the box or picked from history (onIndex) swaps the parser's data, saves the
 * term and searches again. The fields pageNo, loadType, isLoadingMore and searchResultList are the
 * state shared across these calls, and clearing the search text navigates back.
 */
package com.huawei.hwebgappstore.control.core.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.productsolution.history.ProductSolutionHistory;
import com.huawei.hwebgappstore.control.core.search.adapter.ProductAdapter;
import com.huawei.hwebgappstore.control.core.search.callback.SearchCallback;
import com.huawei.hwebgappstore.control.core.search.navigation.SearchNavigator;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.search.SearchRequestParser;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment takes arguments in its constructor, which the ValidFragment lint check flags, so
 * that check is suppressed here.
 */
@SuppressLint({"ValidFragment"})
public class SearchResultFragment extends BaseSwipeBackFragment implements IndexCallback, SearchCallback {
    // Created once in initData when null and reused afterwards, so a recreated view keeps the same
    // adapter.
    private ProductAdapter adapter;
    private Button mBtnIntelligentCustomerService;
    private Button mBtnOnlineConsultation;
    // Built in onAttach with this fragment as its SearchCallback, so it exists before initData
    // issues the first search.
    private SearchNavigator presenter;
    private View rootView;
    private SearchRequestParser searchParser;
    // Stays 0 unless setSourceType changes it; 0 makes initData show the top search bar prefilled
    // with the query.
    private int sourceType;
    private CommonTopBar topBar;
    // Selects the branch in setListData: 0 replaces the list with a new result, 1 appends a loaded
    // page.
    private int loadType;
    private StatisticsManager mStatisticsManager;
    // Starts at 1 and only grows, through onLoadMore; every search call sends the current value.
    private int pageNo = 1;
    private FrameLayout searchNoDataLayout = null;
    // Null until initData first runs; that null check is what limits the automatic first search to
    // one time.
    private List<DataInfo> searchResultList;
    // Set true when a fresh search starts; onError shows the no-data view only while it is set,
    // and onSuccess or postNoData clear it.
    private boolean isLoadingMore = false;
    // Bound to the thread that constructs the fragment; postNoData posts its UI update through it.
    private Handler handler = new Handler();
    // Sent as the page size on every search and also used as the threshold for enabling pull-up
    // loading.
    private int pageSize = 15;
    private InputMethodManager imm;
    private LinearLayout mLl;
    private RecyclerView associativeRecyclerView;
    private RelativeLayout associativeLayout;
    private ClearEditText searchEditText;
    private CommomXListView listView;
    private View loadingView;
    private PullToRefreshLayout refreshLayout;
    // Passed unchanged into every presenter.search call.
    private List<Integer> searchTypes;
    private ProgressView progressView;
    private FrameLayout hasDataLayout;
    private MyLoadingView loadingLayout;
    // Initial query; getValueSTR1 holds the text shown in the search box and used by the parser.
    private CommonData commonData;

    public SearchResultFragment(CommonData commonData,List<Integer> types) {
        this.commonData = commonData;
        this.searchTypes = types;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application field is inherited from the base fragment.
        this.application = (SCTApplication) activity.getApplicationContext();
        this.mStatisticsManager = StatisticsManager.getInstance(activity.getApplicationContext());
        this.presenter = new SearchNavigator(activity, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also clears the host's network request; the cast assumes the host activity is a
        // MainActivityHome.
        EventBus.getDefault().unregister(this);
        ((MainActivityHome) getFragmentActivity()).setNetworkRequest(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; wrapSwipeBack supplies the returned container.
        this.rootView = inflater.inflate(R.layout.search_list_fragment, null);
        return wrapSwipeBack(this.rootView);
    }

    @Override
    public void initView() {
        this.associativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_associative_word);
        this.associativeRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_associative_word);
        this.searchEditText = (ClearEditText) rootView.findViewById(R.id.edit_search_record);
        this.topBar = (CommonTopBar) rootView.findViewById(R.id.search_activity_titlebar);
        this.mLl = (LinearLayout) rootView.findViewById(R.id.ll_topbar);
        this.listView = (CommomXListView) rootView.findViewById(R.id.search_activity_listview);
        this.searchNoDataLayout = (FrameLayout) rootView.findViewById(R.id.search_activity_nodatalayout);
        this.mBtnIntelligentCustomerService = (Button) this.rootView.findViewById(R.id.btn_intelligent_customer_service);
        this.mBtnOnlineConsultation = (Button) this.rootView.findViewById(R.id.btn_online_consultation);
        // Only for language index 0 are the two consultation buttons shown; otherwise they keep
        // their layout visibility.
        if (SCTApplication.getLanguageIndex()==0) {
            this.mBtnIntelligentCustomerService.setVisibility(View.VISIBLE);
            this.mBtnOnlineConsultation.setVisibility(View.VISIBLE);
        }
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        // Inflated on its own and not attached here; only its progress view reference is kept.
        loadingView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.load_data_animation_laytou, null);
        progressView = (ProgressView) loadingView.findViewById(R.id.load_data_progressview);
        hasDataLayout =(FrameLayout)rootView.findViewById(R.id.search_list_fragment_hasdata_layout);
        loadingLayout =(MyLoadingView)rootView.findViewById(R.id.search_list_fragment_loading_layout);
    }

    // Switches between the result area and the loading view; true hides results and shows the
    // loader.
    private void showLoading(boolean show) {
        if (!show) {
            hasDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            hasDataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        this.imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Cursor is moved to the end of the prefilled text; a null or empty query skips
        // setSelection.
        if (this.sourceType == 0) {
            mLl.setVisibility(View.VISIBLE);
            searchEditText.setText(commonData.getValueSTR1());
            if (commonData.getValueSTR1()!=null && !"".equals(commonData.getValueSTR1())) {
                searchEditText.setSelection(commonData.getValueSTR1().length());
            }

        }

        // The loader stays up until onSuccess or onError calls showLoading(false).
        showLoading(true);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        topBar.setCenterTextView(R.string.search_record_result);
        if (this.adapter == null) {
            this.adapter = new ProductAdapter(getFragmentActivity());
        }
        // Pull-down refresh is off; only pull-up load-more is used.
        listView.setPullRefreshEnable(false);

        searchParser = new SearchRequestParser(getFragmentActivity(), commonData);

        loadType = 0;

        // Only the first call searches; later calls reuse the existing list and show it without a
        // new request.
        if (this.searchResultList == null) {
            this.searchResultList = new ArrayList(this.pageSize);
            this.isLoadingMore = true;
            presenter.search(searchParser, searchTypes, pageSize, pageNo);
        }
        // Load-more is enabled only when the list is non-empty and an exact multiple of pageSize,
        // e.g. 30 items enables it, 22 or 0 disables it; on the first run the list is empty, so it
        // stays off until results arrive.
        this.listView.setPullLoadEnable(this.searchResultList.size() == 0 || this.searchResultList.size() % this.pageSize > 0 ? false : true);

        this.adapter.setProducts(this.searchResultList);
        this.listView.setAdapter(this.adapter);
    }

    // Without a network connection the no-data container is emptied first, then both layouts and
    // the flag are handed to the host's swapViews.
    private void showNoData(boolean isShow) {
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            searchNoDataLayout.removeAllViews();
        }
        ((MainActivityHome) this.getFragmentActivity()).swapViews(this.refreshLayout, searchNoDataLayout, 0, isShow);
    }

    // Type 0 replaces the list and type 1 appends to it; in both cases load-more stays on only if
    // the page came back full, e.g. 15 of 15 enables it, 9 disables it.
    public void setListData(List<DataInfo> data, int type) {
        updateClickFlags(data);
        switch (type) {
            case 0:// 新数据
                // Holds the callback's list object itself, so later appends grow that same list.
                this.searchResultList = data;
                this.refreshLayout.setVisibility(View.VISIBLE);
                // An empty new result goes through showNoData with false; a non-empty one hides
                // the no-data layout directly.
                if (this.searchResultList.size() == 0) {
                    if (this.searchNoDataLayout != null) {
                        showNoData(false);
                    }
                } else {
                    if (this.searchNoDataLayout != null) {
                        this.searchNoDataLayout.setVisibility(View.GONE);
                    }
                }
                this.adapter.setProducts(this.searchResultList);
                this.adapter.notifyDataSetChanged();
                if (data.size() < this.pageSize) {
                    this.listView.setPullLoadEnable(false);

                } else {
                    //是否可以上拉刷新
                    this.listView.setPullLoadEnable(true);

                }
                break;
            case 1:// 加载更多
                // Relies on searchResultList being non-null, which initData guarantees before any
                // load-more can fire.
                this.searchResultList.addAll(data);
                this.adapter.setProducts(this.searchResultList);
                this.adapter.notifyDataSetChanged();
                // Success ends the load-more animation with 0; onError ends it with 1.
                this.refreshLayout.loadmoreFinish(0);
                if (data.size() < this.pageSize) {
                    this.listView.setPullLoadEnable(false);
                } else {
                    this.listView.setPullLoadEnable(true);
                }
                break;
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(refreshListener);
        // The same listener serves both the pull layout and the list, so onLoadMore runs from
        // either one.
        listView.setXListViewListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled; any other action returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank input and input of one character after trimming are rejected with a
                    // toast, and the action is still consumed.
                    if (TextUtils.isEmpty(searchEditText.getText()
                            .toString().trim())) {
                        ToastUtil.showToast(getFragmentActivity(),
                                R.string.search_title_cantnull, true);
                        return true;
                    } else if (searchEditText.getText().toString().trim()
                            .length() <= 1) {
                        ToastUtil.showToast(getFragmentActivity(),
                                R.string.search_title_cant_length, true);
                        return true;
                    }

                    // Replaces the parser's query with the typed text as type 1 before searching.
                    CommonData data = new CommonData();
                    data.setValueSTR1(searchEditText.getText().toString());
                    data.setType(1);
                    searchParser.setData(data);
                    saveSearchHistory(searchEditText.getText().toString());

                    // A fresh list and isLoadingMore set to true let onError show the no-data view
                    // for this search.
                    searchResultList = new ArrayList(pageSize);
                    isLoadingMore = true;

                    associativeLayout.setVisibility(View.GONE);
                    // Searches with the current pageNo and loadType fields.
                    presenter.search(searchParser, searchTypes, pageSize, pageNo);

                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(this.textWatcher);
        setButtonListeners();
    }
    // Both buttons delegate to the presenter; they are only visible for language index 0.
    private void setButtonListeners(){
        this.mBtnIntelligentCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openEirobot();
            }
        });
        this.mBtnOnlineConsultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMarketPlace();
            }
        });
    }

    // Removed around programmatic setText calls in saveSearchHistory so that writing text doesn't
    // trigger the empty-text goBack.
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int count) {
            // Leave the result page once the search text has been cleared
            if (TextUtils.isEmpty(s.toString().trim())) {
                getSupportActivity().goBack();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adapter positions are offset by one from searchResultList, e.g. position 1 maps to
            // index 0; the picked item is kept for the report in onPause.
            selectedData = searchResultList.get(position - 1);
            presenter.onItemClick(
                    searchResultList, view, position,
                    searchParser, adapter);
        }
    };

    // onLoadMore advances pageNo and sets loadType to 1, so the next onSuccess appends; onRefresh
    // does nothing since pull refresh is disabled.
    private CommomXListView.OnRefreshListener2 refreshListener = new CommomXListView.OnRefreshListener2() {
        @Override
        public void onLoadMore(CommomXListView.OnRefreshListener2 finishRefresher) {
            pageNo++;
            loadType = 1;
            presenter.search(searchParser, searchTypes, pageSize, pageNo);
        }

        @Override
        public void onRefresh() {

        }
    };
    // onIndex reads entries from this list by index.
    private List<DataInfo> historyList = new ArrayList(15);
    private DataInfo selectedData;

    // Does nothing when the no-data layout is missing; otherwise the swap and the flag reset run
    // later on the handler's thread.
    private void postNoData(boolean isNoData) {
        if (this.searchNoDataLayout != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    SearchResultFragment.this.showNoData(isNoData);
                    SearchResultFragment.this.isLoadingMore = false;
                }
            });
        }
    }

    /**
     * 更新每个dataInfo对象是否被点击的标志位
     *
     * @param dataInfoList
     */
    private void updateClickFlags(List<DataInfo> dataInfoList) {
        // An empty list returns early; otherwise each item gets 0 when the parser's default count
        // for it is 0 and 1 for any other count.
        if (dataInfoList.size() <= 0)
            return;
        for (DataInfo dataInfo : dataInfoList) {
            if (searchParser.getDefaultCount(dataInfo) == 0) {
                dataInfo.setIsClickFlag(0);
            } else {
                dataInfo.setIsClickFlag(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.selectedData != null) {
            this.mStatisticsManager.report(this.selectedData.getDocName(), "", 15000, 2, stayTime, 0);
        } else {
            this.mStatisticsManager.report("", "", 15000, 2, stayTime, 0);
        }
    }

    // Takes effect only if set before initData reads it.
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onIndex(int index) {
        CommonData data = new CommonData();
        data.setValueSTR1(historyList.get(index).getDocTitle());
        data.setType(1);
        searchParser.setData(data);
        saveSearchHistory(historyList.get(index).getDocTitle());

        searchResultList = new ArrayList(pageSize);
        isLoadingMore = true;

        associativeLayout.setVisibility(View.GONE);
        presenter.search(searchParser, searchTypes, pageSize, pageNo);

        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    private void saveSearchHistory(String name) {
        // Detaching the watcher while setting the text keeps the programmatic change from
        // triggering goBack.
        searchEditText.removeTextChangedListener(textWatcher);
        searchEditText.setText(name);
        searchEditText.addTextChangedListener(textWatcher);

        DataInfo recordInfo = new DataInfo();
        recordInfo.setDocTitle(name);
        String filePath = "";
        // History is stored under a Chinese or an English path depending on the language index.
        if (SCTApplication.getLanguageIndex() == 0) {
            filePath = "/local_types_product_solution_record_history_cn";
        } else {
            filePath = "/local_types_product_solution_record_history_en";
        }
        ProductSolutionHistory.addToHistory(
                getActivity(), recordInfo, filePath, true);
    }

    @Override
    public void onSuccess(List<DataInfo> result) {
        showLoading(false);
        isLoadingMore = false;
        if (listView!=null) {
            listView.updatePullLoadStateByPage(2, pageSize);
        }

        setListData(result, loadType);
    }

    @Override
    public void onError(Throwable e, int what) {
        showLoading(false);
        if (isLoadingMore) {
            postNoData(true);
        }
        if (listView!=null) {
            listView.updatePullLoadStateByPage(2, pageSize);
        }
        refreshLayout.loadmoreFinish(1);
    }
}
