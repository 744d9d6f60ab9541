/*
 * Order search screen on top of EcBaseOrderListActivity: a search box, a dropdown of saved type
 * "1" search history, and the paged order list from the base class. Keyword and status come from
 * intent extras and default to empty strings. The search icon, the keyboard search action, a
 * history row and both pull gestures each build a fuzzyCondition/curPage/pageSize/myOrder map and
 * pass it to requestOrderListWithParams. Typed searches are saved through SearchHistoryDao and the
 * history reloaded. After a search, skipNextClick swallows the next tap on the box, and a touch
 * below the history area or the back key hides the list.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.echannel.utils.widget.library.OnRefreshListener2;
import com.huawei.echannel.utils.widget.library.PullToRefreshBase;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SearchHistoryAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.database.history.SearchHistoryDao;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.SearchHistoryInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends EcBaseOrderListActivity {
    /**
     * 是否跳过下一次点击,
     */
    private boolean skipNextClick = false;

    private EditText searchEdit;
    /**
     * Null until loadSearchHistory first runs; the click and touch handlers check for null or
     * empty before using it.
     */
    private List<SearchHistoryInfo> searchHistory;
    private SearchHistoryAdapter historyAdapter;
    private String keyword;
    private String poStatus = "";
    private PopupWindow historyPopup;

    @Override
    protected void onContentReady() {
        // The selection puts the cursor at the end of the text; keyword is never null here because
        // onPreLayout replaces a missing extra with "".
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        loadSearchHistory();
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // Despite its name, requestOrderList only installs the pull and search-box listeners; it
        // sends no request itself.
        requestOrderList();
    }

    @Override
    protected void onPreLayout() {
        super.onPreLayout();
        keyword = getIntent().getStringExtra("ordernameornum");
        String status = getIntent().getStringExtra("poStatus");
        poStatus = ObjectUtils.isEmpty(status) ? "" : status;

        keyword = ObjectUtils.isEmpty(keyword) ? "" : keyword;
        initialized = true;
    }

    @Override
    protected boolean usesHeaderLayout() {
        LogUtil2.logInfo("Log");
        return false;
    }

    @Override
    protected View initViews() {
        LogUtil2.logInfo("Log");
        View contentView = super.initViews();
        // Reads the box at click time; empty text is ignored, so no search runs and nothing is
        // saved.
        contentView.findViewById(R.id.img_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    handleResponse(keyword);
                    LogUtil2.logInfo("Log");
                }
            }
        });
        // Assigned after the icon listener is set; this is fine because the listener reads
        // searchEdit only when clicked.
        searchEdit = (EditText) contentView.findViewById(R.id.et_search);
        searchEdit.setHint(R.string.order_search_txt);
        LogUtil2.logInfo("Log");
        return contentView;
    }

    private void requestOrderList() {

        pullListView.setOnRefreshListener(createRefreshListener());

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes exactly one tap after a search, so that tap does not reopen the history
                // list just hidden.
                if (skipNextClick) {
                    skipNextClick = false;
                    return;
                }
                if (null != searchHistory && !searchHistory.isEmpty()) {
                    // The history list opens only when there are saved entries.
                    if (searchHistoryList.getVisibility() != View.VISIBLE) {
                        searchHistoryList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default IME handling still run.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // Only the search action triggers a search; other editor actions fall through.
                    keyword = v.getText().toString();
                    handleResponse(keyword);
                }
                return false;
            }
        });

    }

    @NonNull
    private OnRefreshListener2 createRefreshListener() {
        return new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down always restarts at page 1 with loadMode 0 and shows no loading dialog.
                showLoadingDialog = false;
                loadMode = 0;
                pageNo = 1;
                pendingReload = true;
                Map<String, String> map = new HashMap();
                map.put("fuzzyCondition", keyword);
                map.put("myOrder", "false");
                map.put("curPage", pageNo + "");
                map.put("pageSize", "10");
                requestOrderListWithParams(map);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                showLoadingDialog = false;
                // With no orders loaded, a pull-up behaves like a first-page load; otherwise it
                // advances the page, for example from pageNo 3 to 4, with loadMode 1.
                if (orderList == null || orderList.isEmpty()) {
                    loadMode = 0;
                    pageNo = 1;
                } else {
                    loadMode = 1;
                    pageNo++;
                }
                Map<String, String> map = new HashMap();
                map.put("fuzzyCondition", keyword);
                map.put("curPage", pageNo + "");
                map.put("myOrder", "false");
                map.put("pageSize", "10");
                requestOrderListWithParams(map);
                pendingReload = true;

            }

        };
    }

    @Override
    protected Map<String, String> initActivityContext() {
        return super.initActivityContext();
    }

    /**
     * Reads type "1" history from the DAO, shows the list when it is non-empty, and installs the
     * row click handling.
     */
    private void loadSearchHistory() {
        searchHistory = SearchHistoryDao.getInstance(this).query("1");
        if (null != searchHistory && !searchHistory.isEmpty()) {
            searchHistoryList.setVisibility(View.VISIBLE);
            searchHistoryList.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
            // The adapter is created once; later reloads only swap its items.
            if (null == historyAdapter) {
                historyAdapter = new SearchHistoryAdapter(this, searchHistory);
                searchHistoryList.setAdapter(historyAdapter);
            } else {
                historyAdapter.setItems(searchHistory);

            }
            // The listener reads the searchHistory field at click time, so it sees the latest
            // reloaded list.
            searchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (position == 0) {// 第一项不响应点击
                        return;
                    }
                    // The last row clears all type "1" history. With 5 entries, position 0 is
                    // ignored, positions 1 to 3 run a search and position 4 clears everything.
                    if (searchHistory.size() - 1 == position) {
                        searchHistoryList.setVisibility(View.GONE);
                        SearchHistoryDao.getInstance(SearchResultActivity.this).deleteByType("1");
                        searchHistory.clear();
                    } else {
                        searchHistoryList.setVisibility(View.GONE);
                        EventTracker.onEventMarked(SearchResultActivity.this, "orderSearch", "orderSearch", true);
                        unregisterKillReceiver();
                        // The chosen entry's text becomes the keyword, so later pull refreshes
                        // search for it too.
                        keyword = searchHistory.get(position).getSearchContent();
                        searchEdit.setText(keyword);
                        searchEdit.setSelection(keyword.length());
                        Map<String, String> map = new HashMap();
                        map.put("fuzzyCondition", keyword);
                        map.put("pageSize", "10");
                        map.put("curPage", pageNo + "");
                        map.put("myOrder", "false");
                        requestOrderListWithParams(map);
                        SearchHistoryDao.getInstance(SearchResultActivity.this).save(searchHistory.get(position));
                    }
                }
            });
        }
    }

    /**
     * 按关键字搜索订单并保存搜索历史
     */
    private void handleResponse(String keyword) {
        // Stores the argument in the field so pull refreshes and the adapter reuse the same
        // keyword.
        this.keyword = keyword;
        EventTracker.onEventMarked(this, "orderSearch", "orderSearch", true);
        if (null != historyPopup && historyPopup.isShowing()) {
            historyPopup.dismiss();
        }
        unregisterKillReceiver();
        if (!TextUtils.isEmpty(keyword)) {// 输入不为空，保存搜索历史
            SearchHistoryInfo savedInfo = new SearchHistoryInfo();
            savedInfo.setSearchType("1");
            savedInfo.setSearchContent(keyword);
            savedInfo.setSearchDate(TimeUtils.getCurrentTimestamp());
            SearchHistoryDao.getInstance(activity).save(savedInfo);
            loadSearchHistory();
        }
        Map<String, String> map = new HashMap();
        map.put("fuzzyCondition", keyword);
        map.put("curPage", pageNo + "");
        map.put("pageSize", "10");
        map.put("myOrder", "false");
        requestOrderListWithParams(map);
        searchHistoryList.setVisibility(View.GONE);
        // Set last so the very next tap on the box is swallowed rather than reopening the history.
        skipNextClick = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open history list and leaves the screen only on a second press.
        if (searchHistoryList.isShown()) {
            searchHistoryList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击搜索历史以外的区域，搜索历史隐藏
        if (null != searchHistoryList && searchHistoryList.getChildCount() > 0) {
            // The first row's height is part of the hide threshold below, so the check is skipped
            // when that row is missing.
            if (searchHistoryList.getChildAt(0) == null) {
                return super.dispatchTouchEvent(ev);
            }
            // The threshold is the list height plus 48dp plus the first row's height. With a 300px
            // list, 48dp at 96px and a 100px row, touches below y 496 hide the list and are not
            // dispatched, because false is returned without calling super.
            if (searchHistoryList.getVisibility() == View.VISIBLE
                    && ev.getY() > (searchHistoryList.getHeight() + DensityUtils.dpToPx(this, 48.0F)
                    + searchHistoryList.getChildAt(0).getHeight())) {
                searchHistoryList.setVisibility(View.GONE);
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected HolderListAdapter<OrderInfo> createAdapter(List<OrderInfo> res) {
        // The adapter gets the keyword current at the moment it is created.
        return new SimpleOrderListAdapter(res, activity, keyword);
    }

}
