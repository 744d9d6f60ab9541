/*
 * Shows order search results for a keyword passed in through the intent extra "ordernameornum".
 * The user can search again from an edit box, a right-hand icon, the keyboard search key or a list
 * of saved history rows. Every path stores the keyword in ordernameornum, builds a page-1
 * parameter map with updateItemAndRefresh and passes it to the inherited
 * requestOrderListWithParams; pull-to-refresh reuses the same field for later pages. History is
 * read and written through SearchHistoryDao under type "1", and handleResponse saves each
 * non-empty keyword before reloading the history rows. The flag field links handleResponse to the
 * edit box click listener, so the tap right after a search does not reopen history.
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

import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.echannel.utils.widget.library.OnRefreshListener2;
import com.huawei.echannel.utils.widget.library.PullToRefreshBase;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.OrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SearchHistoryAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.database.history.SearchHistoryDao;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.SearchHistoryInfo;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//  *****订单查询搜索结果Activity*****
public class SearchResultHwenActivity extends EcBaseOrderListActivity {


    private PopupWindow popupWindow;
    
    /**
     * Search box; assigned in initViews and read by every search path.
     */
    private EditText et_search;
    
    /**
     * Current keyword. It is never null after onPreLayout, because a missing or empty extra
     * becomes "" and later setSelection calls take its length. Pull-to-refresh and createAdapter
     * both use whatever value it holds at that moment.
     */
    private String ordernameornum;
    
    /**
     * History rows from the last loadSearchHistory call; item clicks index into it directly by
     * list position.
     */
    private List<SearchHistoryInfo> searchHistoryItems;
    
    private SearchHistoryAdapter adapter;
    
    /**
     * Set by handleResponse after a search and consumed by the next edit box click, which then
     * returns without showing history.
     */
    private boolean flag = false;

    @Override
    protected void onPreLayout() {
        super.onPreLayout();
        // The extra may be absent; the check below replaces null or empty with "" so
        // onContentReady can call length() on it.
        ordernameornum = getIntent().getStringExtra("ordernameornum");

        if (ObjectUtils.isEmpty(ordernameornum)) {
            ordernameornum = "";
        }
        initialized = true;
    }

    @Override
    protected void onContentReady() {
        // Prefills the box with the incoming keyword and puts the cursor at its end, e.g. "ABC"
        // leaves the cursor at index 3.
        et_search.setText(ordernameornum);
        et_search.setSelection(ordernameornum.length());
        //查询历史
        loadSearchHistory();
    }

    @Override
    protected View initViews() {
        View view = super.initViews();
        //==========自定义头部View布局===========    
        View img_right = view.findViewById(R.id.img_right);
        // Icon search stores the box text in the field even when it is empty, but only sends a
        // request for non-empty text, so a later pull-to-refresh then sends an empty
        // fuzzyCondition.
        img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String keyword = et_search.getText().toString();
                        ordernameornum = keyword;
                        // 输入不为空时执行搜索
                        if (!TextUtils.isEmpty(keyword)) {
                        	handleResponse(keyword);
                        }
                    }
                });
        // Assigned after the click listener above is registered; this works because that listener
        // reads et_search only when it is clicked.
        et_search  = (EditText) view.findViewById(R.id.et_search);
        et_search.setHint(R.string.order_search_txt);
        return view;
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows exactly one click after handleResponse, which has just hidden the
                // history list, so the list stays closed.
                if (flag) {
                    flag = false;
                    return;
                }
                // Reopens history only when rows exist and the list is not already visible.
                if (searchHistoryItems != null && !searchHistoryItems.isEmpty() && 
                	searchHistoryList.getVisibility() != View.VISIBLE) {
                    searchHistoryList.setVisibility(View.VISIBLE);
                }
            }
        });
        pullListView.setOnRefreshListener(new OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        // Pull-down always restarts at page 1 with loadMode 0, the inherited
                        // marker for a fresh, replacing load.
                        loadMode = 0;
                        pageNo = 1;
                        pendingReload = true;
                        Map<String, String> param = updateItemAndRefresh(ordernameornum, pageNo);
                    	requestOrderListWithParams(param);
                    }
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        // With no orders yet a pull-up acts like a fresh load; otherwise it asks
                        // for the next page, e.g. pageNo 2 becomes 3, giving curPage "3" with
                        // loadMode 1.
                        if (orderList == null || orderList.isEmpty()) {
                            loadMode = 0;
                            pageNo = 1;
                        } else {
                            loadMode = 1;
                            pageNo = pageNo + 1;
                        }
                        Map<String, String> param = updateItemAndRefresh(ordernameornum, pageNo);
                    	requestOrderListWithParams(param);
                        pendingReload = true;
                    }
                });
        //（监听）回车搜索 
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                        // Unlike the icon, the keyboard search calls handleResponse even for empty
                        // text; handleResponse then skips saving history but still sends the
                        // request.
                        ordernameornum = v.getText().toString();
                        //执行搜索
                        handleResponse(ordernameornum);
                    break;
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // also runs.
                return false;
            }
        });
    }

    /**
     * 加载查询历史记录
     */
    private void loadSearchHistory() {
        // Type "1" is the bucket that handleResponse saves under and that the clear row deletes.
        searchHistoryItems = SearchHistoryDao.getInstance(this).
        		query("1");
        if (searchHistoryItems != null && !searchHistoryItems.isEmpty()) {
            searchHistoryList.setVisibility(View.VISIBLE);
            searchHistoryList.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
            // The adapter is created once and later given the new rows, so the repeated calls
            // after each search reuse it; the item click listener is replaced on every call.
            if (adapter == null) {
                adapter = new SearchHistoryAdapter(this, searchHistoryItems);
                searchHistoryList.setAdapter(adapter);
            } else {
                adapter.setItems(searchHistoryItems);
            }
            //历史记录点击操作
            searchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is ignored.
                    if (position == 0) {
                        return;
                    }
                    //最后一条是清除历史
                    if (searchHistoryItems.size() - 1 == position) {
                        // The row at position size-1 clears history: the list is hidden, all type
                        // "1" rows are deleted and the in-memory list is emptied.
                        searchHistoryList.setVisibility(View.GONE);
                        SearchHistoryDao.getInstance(SearchResultHwenActivity.this)
                        .deleteByType("1");
                        searchHistoryItems.clear();
                    } else {
                        //历史记录点击隐藏历史记录
                        searchHistoryList.setVisibility(View.GONE);
                        //搜索历史事件打点
                        EventTracker.onEventMarked(SearchResultHwenActivity.this, "orderSearch",
                                "orderSearch",
                                true);
                        unregisterKillReceiver();
                        // Any other row reruns its stored keyword: the box is refilled with the
                        // cursor at the end, page 1 is requested and the entry is saved again
                        // through the DAO.
                        ordernameornum = searchHistoryItems.get(position).getSearchContent();
                        et_search.setText(ordernameornum);
                        et_search.setSelection(ordernameornum.length());
                        Map<String, String> params = updateItemAndRefresh(ordernameornum, 1);
                    	requestOrderListWithParams(params);
                        SearchHistoryDao.getInstance(SearchResultHwenActivity.this)
                        .save(searchHistoryItems.get(position));
                    }
                }
            });
        }
    }

    /**
     * 构建搜索请求参数
     * @param condition 搜索条件
     * @param i 页码
     * @return 请求参数
     */
    private Map<String, String> updateItemAndRefresh(String condition, int i) {
		// Builds the request body, e.g. condition "X1" with i 2 gives fuzzyCondition=X1,
		// pageSize=10, curPage="2", myOrder="false"; the page size is fixed at 10 here.
		Map<String, String> params = new HashMap<String,String>();
		params.put("fuzzyCondition", condition);
		params.put("pageSize", "10");
		params.put("curPage",i + "");
		params.put("myOrder", "false");
		return params;
	}

	/**
     * 执行搜索并保存查询记录
     * @param keyword 搜索内容
     */
    private void handleResponse(String keyword) {
        //打点
        EventTracker.onEventMarked(this, "orderSearch",
                "orderSearch",
                true);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        unregisterKillReceiver();
        // Empty keywords are searched but not recorded. A non-empty one is saved with type "1" and
        // the current timestamp, then loadSearchHistory refreshes the rows, which also makes the
        // history list visible.
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistoryInfo historyInfo = new SearchHistoryInfo();
            historyInfo.setSearchType("1");
            historyInfo.setSearchContent(keyword);
            historyInfo.setSearchDate(TimeUtils.getCurrentTimestamp());
            // 本地保存查询记录
            SearchHistoryDao.getInstance(SearchResultHwenActivity.this).save(historyInfo);
            loadSearchHistory();
        }
        // The request uses the ordernameornum field, not keyword; callers set the field first, so
        // both carry the same text.
        Map<String, String> param = updateItemAndRefresh(ordernameornum, 1);
    	requestOrderListWithParams(param);
        // Must come after loadSearchHistory above, which may have shown the list; hiding it last
        // leaves the results in view.
        searchHistoryList.setVisibility(View.GONE);
        // Arms the one-shot guard in the edit box click listener.
        flag = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open history list; only a second press leaves the activity.
        if (searchHistoryList.isShown()) {
            searchHistoryList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

	@Override
	protected HolderListAdapter createAdapter(List<OrderInfo> orderList) {
		// Each adapter gets the keyword that is current when the adapter is created.
		return new OrderListAdapter(orderList, activity, ordernameornum);
	}
	
	@Override
	protected boolean usesHeaderLayout() {
		return false;
	}
}
