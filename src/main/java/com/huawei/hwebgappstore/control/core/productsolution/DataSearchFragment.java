/*
 * Runs a search screen in one of two modes fixed at construction: mode 0 searches products and
 * solutions, and any other value searches the data center. initData chooses a history file by mode
 * and language, and onResume loads that file into the history list. In non-zero mode, typing
 * requests associative words, and onSuccess2 rebuilds the suggestion list from the response. Row
 * taps come back through onIndex and onIndexSelected, and startSearch saves the keyword before
 * opening a result screen for the mode. searchKeyword is shared by the editor action, the text
 * watcher and row selection, and onResume relies on historyPath having been set by initData.
 */
package com.huawei.hwebgappstore.control.core.productsolution;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterSearchResultFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.productsolution.adapter.DataHistoryAdapter;
import com.huawei.hwebgappstore.control.core.productsolution.history.ProductSolutionHistory;
import com.huawei.hwebgappstore.control.core.productsolution.history.ResponseParser;
import com.huawei.hwebgappstore.control.core.search.SearchResultFragment;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 产品解决方案or数据中心搜索
 */
@SuppressLint("ValidFragment")
public class DataSearchFragment extends BaseSwipeBackFragment implements ResponseCallback, IndexCallback {

    //历史记录、联想词
    private LinearLayout searchBackImage;
    private TextView historyTitleTv, clearHistoryTv;
    private RecyclerView historyRecyclerView, associativeWordRecyclerView;
    private DataHistoryAdapter historyAdapter, associativeWordAdapter;
    /**
     * The adapters wrap these two list objects directly, so clearing or adding to them and then
     * calling notifyDataSetChanged updates the shown rows in place.
     */
    private List<DataInfo> historyDataList = new ArrayList<>(15);
    private List<DataInfo> associativeWordList = new ArrayList<>(15);

    /**
     * Refilled on every performSearch call, so the types never pile up across searches.
     */
    private List<Integer> searchTypes = new ArrayList<>(15);
    private Context context;
    private ClearEditText searchEditText;
    private InputMethodManager inputMethodManager;
    /**
     * searchKeyword starts empty and is written into the box by initData. historyPath stays null
     * until initData picks a file.
     */
    private String searchKeyword = "", historyPath;
    /**
     * 0 selects the product/solution history, endpoint and result screen; any other value selects
     * the data-center ones.
     */
    private int mode;
    private View rootView;
    private BaseDialog baseDialog;
    private Float textSize;
    /**
     * Holds the latest suggestion request so that the next keystroke can cancel it before sending
     * a new one.
     */
    private NetworkRequest networkRequest;
    private RelativeLayout associativeWordLayout;

    public DataSearchFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_search, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void initView() {
        associativeWordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_associative_word);
        associativeWordRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_associative_word);
        searchEditText = (ClearEditText) rootView.findViewById(R.id.edit_search_record);
        searchBackImage = (LinearLayout) rootView.findViewById(R.id.search_record_backimage);
        clearHistoryTv = (TextView) rootView.findViewById(R.id.search_clear_history_tv);//清空全部搜索记录
        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.listview_search_record);//当前用户搜索历史
        historyTitleTv = (TextView) rootView.findViewById(R.id.search_record_history_tv);//搜索历史记录标题
        // Used by onResume to bring the keyboard up over the search box.
        inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading so that resuming the fragment again does not duplicate the
        // saved entries.
        historyDataList.clear();
        if (mode == 0) {
            historyDataList.addAll(ProductSolutionHistory.loadDirectoryData(context, historyPath));
        } else {
            historyDataList.addAll(ProductSolutionHistory.loadDirectoryData(context, historyPath));
        }
        // The clear-all link is shown only when at least one history entry exists.
        clearHistoryTv.setVisibility(ListUtils.isEmpty(historyDataList) ? View.GONE : View.VISIBLE);
        // A new adapter is built on each resume around the reloaded list.
        initHistoryList();
        inputMethodManager.showSoftInput(searchEditText, 0);
    }

    @Override
    public void initData() {
        if (mode == 0) {
            // Language index 0 picks the _cn file and any other index picks the _en file, so each
            // mode keeps a separate history per language.
            historyPath = SCTApplication.getLanguageIndex() == 0 ? "/local_types_product_solution_record_history_cn"
                : "/local_types_product_solution_record_history_en";
        } else {
            historyPath = SCTApplication.getLanguageIndex() == 0 ? "/local_types_data_center_record_history_cn"
                : "/local_types_data_center_record_history_en";
        }
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        searchEditText.setText(searchKeyword);
        // Puts the cursor after any prefilled keyword; for "router" the selection is set to 6.
        if (searchKeyword != null && !"".equals(searchKeyword)) {
            searchEditText.setSelection(searchKeyword.length());
        }
    }

    private void initHistoryList() {
        historyAdapter = new DataHistoryAdapter(context, historyDataList, this, 1);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        historyRecyclerView.setAdapter(historyAdapter);
    }

    private void initAssociativeList() {
        associativeWordAdapter = new DataHistoryAdapter(context, associativeWordList, this, 2);
        // The adapter gets the current keyword when it is built, so the list is rebuilt each time
        // the suggestions change rather than just notified.
        associativeWordAdapter.setSearchKeyword(searchKeyword);
        associativeWordRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        associativeWordRecyclerView.setAdapter(associativeWordAdapter);
    }

    @Override
    public void initListener() {
        clearHistoryTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int type) {
                showClearHistoryDialog();
            }
        });
        searchBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKeyword)) {
                        ToastUtil.show(getFragmentActivity(), R.string.search_title_cantnull, true);
                        return true;
                    }
                    // The trimmed keyword must have at least two characters: "a" is rejected with
                    // a toast, and "ab" is searched.
                    if (searchKeyword.length() <= 1) {
                        ToastUtil.show(getFragmentActivity(), R.string.search_title_cant_length, true);
                        return true;
                    }
                    startSearch(searchKeyword);
                    return true;
                }
                return false;
            }
        });
        addSearchTextWatcher();
    }

    /**
     * 监听输入框的变化,动态刷新联想词
     */
    private void addSearchTextWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions exist only in non-zero mode. In mode 0, typing does not touch
                // searchKeyword, and only the search action reads the box.
                if (mode != 0) {
                    searchKeyword = s.toString().trim();
                    // An empty box hides the suggestion layout, which makes selectKeyword resolve
                    // taps against the history list.
                    if (TextUtils.isEmpty(searchKeyword)) {
                        associativeWordLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Old suggestions are removed right away so that stale words are not shown
                    // while the new request is pending.
                    associativeWordList.clear();
                    if (associativeWordAdapter != null) {
                        associativeWordAdapter.notifyDataSetChanged();
                    }
                    associativeWordLayout.setVisibility(View.VISIBLE);
                    loadAssociativeWords(searchKeyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Mode 0 path, called from startSearch after the keyword has been saved to history.
     */
    private void performSearch(String queryText) {
        if (TextUtils.isEmpty(queryText)) {
            ToastUtil.show(getFragmentActivity(), R.string.search_title_cantnull, true);
            return;
        }
        BrowseRecordReporter.getInstance(getFragmentActivity()).recordSearch(3, queryText);
        ((MainActivityHome) context).resetFragment();
        searchKeyword = queryText.trim();
        searchTypes.clear();
        searchTypes.add(1);
        searchTypes.add(2);
        searchTypes.add(13);
        if (searchTypes.size() != 0) {
            CommonData data = new CommonData();
            data.setValueSTR1(searchKeyword);
            data.setType(1);
            SearchResultFragment searchResultFragment = new SearchResultFragment(data, searchTypes);
            searchResultFragment.setSourceType(0);
            ((MainActivityHome) getFragmentActivity()).addFragment(searchResultFragment, "SearchResultFragment");
        }
    }

    /**
     * 弹出清空确认框
     */
    private void showClearHistoryDialog() {
        textSize = getResources().getDimension(R.dimen.defualt_textsize_small);
        baseDialog = new BaseDialog(getFragmentActivity());
        baseDialog.createDialog();
        baseDialog.setTitle(getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog),
            getResources().getColor(R.color.more_tint_gray), textSize.intValue());
        baseDialog.setContent(getResources().getString(R.string.clear_search_record_msg));
        baseDialog.setOkButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming empties the in-memory list, overwrites the saved file with that empty
                // list and then refreshes the rows.
                historyDataList.clear();
                ProductSolutionHistory.saveDirectoryData(context, historyDataList, historyPath);
                historyAdapter.notifyDataSetChanged();
                baseDialog.dismissDialog();
            }
        });
        baseDialog.setCancelButton(getResources().getString(R.string.cancle_c), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismissDialog();
            }
        });
        baseDialog.showDialog();
    }

    /**
     * 删除搜索记录
     */
    private void removeHistoryItem(int position) {
        // The position comes from the adapter's delete callback. The row is removed from memory
        // first, and the shortened list is then persisted.
        historyDataList.remove(position);
        historyAdapter.notifyDataSetChanged();
        ProductSolutionHistory.saveDirectoryData(context, historyDataList, historyPath);
    }

    @Override
    public void onSuccess2(JSONObject response, int code) {
        // Any status code other than "200" leaves the suggestion list empty, but the adapter is
        // still rebuilt so the old rows disappear.
        associativeWordList.clear();
        if ("200".equals(response.optString("statuscode"))) {
            associativeWordList.addAll(ResponseParser.parse(response));
        }
        initAssociativeList();
    }

    /**
     * Failures are ignored, and the suggestion list stays as loadAssociativeWords left it, empty.
     */
    @Override
    public void onError2(Throwable ex, int code) {

    }

    /**
     * 点击列表中指定条目,开始搜索
     */
    @Override
    public void onIndex(int position) {
        selectKeyword(position);
    }

    private void selectKeyword(int position) {
        // The visibility of the suggestion layout decides which list the tapped position refers
        // to.
        if (associativeWordLayout.getVisibility() == View.VISIBLE) {
            // An out-of-range position leaves searchKeyword unchanged, so the search runs with the
            // previous keyword.
            if (!ListUtils.isEmpty(associativeWordList) && associativeWordList.size() > position) {
                searchKeyword = associativeWordList.get(position).getDocTitle();
            }
        } else {
            if (!ListUtils.isEmpty(historyDataList) && historyDataList.size() > position) {
                searchKeyword = historyDataList.get(position).getDocTitle();
            }
        }
        startSearch(searchKeyword);
    }

    @Override
    public void onIndexSelected(int position) {
        // Called for a row's delete action; it removes the entry from the saved history.
        removeHistoryItem(position);
    }

    /**
     * 搜索入口
     */
    private void startSearch(String keyWord) {
        // When offline, nothing is recorded or saved, and the user only sees a toast.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            return;
        }
        if (!TextUtils.isEmpty(keyWord)) {
            BrowseRecordReporter.getInstance(getFragmentActivity()).recordSearch(3, keyWord);
        }
        DataInfo info = new DataInfo();
        info.setDocTitle(keyWord);
        // Every online search, including one started from a history or suggestion row, is added to
        // this mode's history file before navigation.
        ProductSolutionHistory.addToHistory(context, info, historyPath, true);
        if (mode == 0) {
            performSearch(keyWord);
        } else {
            DataCenterSearchResultFragment resultFragment = new DataCenterSearchResultFragment(keyWord);
            ((MainActivityHome) getFragmentActivity()).addFragment(resultFragment, "DataCenterSearchResultFragment");
        }
        // Clearing the box fires onTextChanged with empty text, which in non-zero mode hides the
        // suggestion layout again.
        searchEditText.setText("");
    }

    /**
     * 联想词查询
     * productServer -> 产品服务解决方案
     */
    private void loadAssociativeWords(String keywords) {
        // The list is emptied and the adapter rebuilt before the network check, so stale
        // suggestions are gone even when offline.
        associativeWordList.clear();
        initAssociativeList();
        if (!NetworkUtils2.isNetworkConnected(context)) {
            return;
        }
        String url;
        if (networkRequest != null) {
            // Each keystroke cancels the previous request before a new one is created.
            networkRequest.cancelWithTimeout();
        }
        try {
            // The server receives a single form field, requestParamaters, holding a JSON string
            // with keyWords and the language index.
            Map<String, String> params = new HashMap<>(15);
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("keyWords", keywords);
            paramsObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            params.put("requestParamaters", paramsObject.toString());
            if (mode == 0) {
                url = "baseInfo/findProductServerAssociativeWord";
            } else {
                url = "marketingMaterialInfo/findMarketMaterialAssociativeWord";
            }
            networkRequest = new NetworkRequest(url, this, context, 1, false);
            ((MainActivityHome) context).registerRequest(networkRequest);
            networkRequest.sendRequest(params);
        } catch (Exception e) {
            LogUtil2.logError("loadDirectoryData-->e: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden when paused and shown again by onResume.
        hideSoftInput();
    }
}
