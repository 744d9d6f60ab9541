/*
 * Lets the user pick or create a topic and returns it to the fragment that opened this screen.
 * initData fetches a default topic list (type 999) into searchedTopics, and that list is shown
 * only while no keyword has been entered. Enter stores the keyword, resets paging and runs
 * searchTopics (type 1000). handleTopicList then replaces the shown topics, or appends them on
 * load-more, and turns load-more on whenever a full page arrives. Tapping an existing topic
 * returns it with result code 51. Tapping the server-suggested new topic first submits it (type
 * 1001) and returns it once it has an id. keyword, pageIndex and isLoadMore are the shared state
 * that tie these requests together.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.SearchTopicAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishSearchBar;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTopicFragment extends BaseSwipeBackFragment implements ResponseCallback {
    private Context context;

    private View rootView;

    private ViewCirclePublishSearchBar searchBar;

    /**
     * 键盘管理类
     */
    private InputMethodManager inputMethodManager;
    /**
     * 网络请求
     */
    private NetworkRequest request;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;


    /**
     * The list the adapter displays. It is always cleared and refilled in place because the
     * adapter holds this instance.
     */
    private List<TopicBean> topics;
    /**
     * Holds the default topics from the type 999 reply. They are copied into topics only while no
     * keyword has been entered.
     */
    private List<TopicBean> searchedTopics;

    private SearchTopicAdapter adapter;
    /**
     * Page size sent with every request. A reply of exactly this many topics is taken to mean
     * another page may exist.
     */
    private int pageSize = 10;
    /**
     * Starts at 1. handleTopicList increments it after each full page, and a new Enter search
     * resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * Null until the first Enter. It is captured at Enter so that load-more keeps querying the
     * same term even if the text is edited afterwards.
     */
    private String keyword;
    /**
     * Decides whether a type 1000 reply replaces the list (false) or is appended to it (true).
     */
    private boolean isLoadMore;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView keeps the inner layout for findViewById and the keyboard's window token. The
        // swipe-back wrapper is what is returned.
        rootView = LayoutInflater.from(context).inflate(R.layout.search_topic_fragment_layout, null);
        return attachToSwipeBack(rootView);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        searchBar = rootView.findViewById(R.id.search_bar);
        recyclerView = rootView.findViewById(R.id.topic_rectclerView);
        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // setupAdapter must run before requestTopics, because the reply writes into the lists it
        // creates.
        searchBar.getSearchImageView().setImageResource(R.drawable.search_list_top_topic);
        searchBar.setHintText(R.string.circle_topic);
        searchBar.setMaxLength(140);
        inputMethodManager =
                (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Pull-to-refresh is off for good. Load-more stays off until handleTopicList receives a
        // full page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Allows the load-more footer even when a short list doesn't fill the screen.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        setupAdapter();
        requestTopics();
    }


    //设置列表
    private void setupAdapter() {
        topics = new ArrayList<>(15);
        searchedTopics = new ArrayList<>(15);
        // Reads the TopicBean stored on the tapped row under R.id.data. A new topic is submitted
        // first; an existing one is returned at once under key "TopicBean" with result code 51.
        adapter = new SearchTopicAdapter(context, topics, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicBean topicBean = (TopicBean) v.getTag(R.id.data);
                if (topicBean.isNewTopic()) {
                    submitTopic(topicBean);
                } else {
                    Bundle bundle = new Bundle();
                    //将搜索到的结果返回
                    bundle.putSerializable("TopicBean", topicBean);
                    setFragmentResult(51, bundle);
                    getSupportActivity().popFragment();
                }

            }
        });

        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
    }


    @Override
    public void initListener() {
        searchBar.setOnCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard using the tapped button's window token, then closes the
                // screen with no result.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                getSupportActivity().popFragment();
            }
        });

        searchBar.getSearchInputEt().setOnKeyListener(new View.OnKeyListener() {//回车键监听

            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {

                    // The current text is copied into keyword here. searchTopics and every later
                    // load-more read keyword, not the live input.
                    keyword = searchBar.getText().toString();
                    isLoadMore = false;
                    // 新的搜索从第一页开始
                    pageIndex = 1;
                    searchTopics();
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // When offline, the footer is finished as failed after 300 ms and the page is not
                // advanced. Otherwise the request asks for the pageIndex already advanced by
                // handleTopicList. For example, a first search returning 10 topics sets pageIndex
                // to 2, so load-more asks for page 2; if that returns 4, they are appended and
                // load-more turns off.
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    refreshLayout.finishLoadmore(300, false);
                    ToastUtil.showToast(context, R.string.setting_network_bad, true);
                } else {
                    isLoadMore = true;
                    // 请求数据
                    searchTopics();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 获取默认的话题
     */
    private void requestTopics() {
        // Sends no toast when offline. keyword is still null when called from initData, and
        // Android's JSONObject drops a key put with null, so "title" is left out of the request.
        // Type 999 routes the reply to the default-list branch of onSuccess2.
        if (NetworkUtils2.isNetworkConnected(context)) {
            JSONObject object = new JSONObject();
            try {
                object.put("title", keyword);
                object.put("pageSize", pageSize);
                object.put("pageIndex", pageIndex);
                object.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                object.put("w3Account", ViewUtil.getW3Account(context));
                object.put("appType", "0");
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
            Map<String, String> params = new HashMap<>(1);
            params.put("requestParamaters", object.toString());
            request =
                    new NetworkRequest("circle/findGroupTopicList", this,
                            context, 999, true);
            request.sendRequest(params);
        }
    }

    private void searchTopics() {
        // Checks the stored keyword, not the live input text. The keyboard is hidden whether the
        // request is sent, the network is down, or the keyword is empty.
        if (!TextUtils.isEmpty(keyword)) {
            if (NetworkUtils2.isNetworkConnected(context)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("title", keyword);
                    object.put("pageSize", pageSize);
                    object.put("pageIndex", pageIndex);
                    object.put("w3Account", ViewUtil.getW3Account(context));
                    object.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                    object.put("appType", "0");
                } catch (JSONException e) {
                    LogUtil2.logError(e.getMessage());
                }
                Map<String, String> params = new HashMap<>(1);
                params.put("requestParamaters", object.toString());
                // Same endpoint as the default list, but type 1000 routes the reply to
                // handleTopicList.
                request = new NetworkRequest("circle/findGroupTopicList", this, context, 1000, true);
                request.sendRequest(params);
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad));
            }
        } else {
            ToastUtil.showToast(context, R.string.search_title_cantnull, true);
        }
        //隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }


    /**
     * Posts the new topic's name to be created. Type 1001 routes the reply to the branch that
     * returns the topic with the server's id. A JSONException while building the body means no
     * request is sent.
     */
    private void submitTopic(TopicBean topicBean) {
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                JSONObject object = new JSONObject();
                object.put("w3Account", ViewUtil.getW3Account(context));
                object.put("title", topicBean.getName());
                object.put("language", SCTApplication.getLanguageIndex());
                object.put("interfaceVersion", "3.0.0.002");
                object.put("appType", "0");
                Map<String, String> map = new HashMap<>(1);
                map.put("requestParamaters", object.toString());
                request = new NetworkRequest("group/topic/submit", this, context, 1001, true);
                request.sendRequest(map);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad));
        }
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int type) {
        switch (type) {
            case 999:
                // This reply and handleTopicList check "statusCode", while the submit reply checks
                // "resultCode".
                if (200 == jsonObject.optInt("statusCode")) {
                    // Cleared before parsing, so a malformed element keeps only the topics parsed
                    // before it.
                    searchedTopics.clear();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("topicInfoList");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject result = jsonArray.getJSONObject(i);
                            TopicBean topicBean = new TopicBean();
                            topicBean.setId(result.optString("id"));
                            topicBean.setName(result.optString("title"));
                            searchedTopics.add(topicBean);
                        }

                    } catch (JSONException e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    // Skipped once a keyword exists, so a late default-list reply cannot overwrite
                    // the results of a search already made.
                    if (TextUtils.isEmpty(keyword)) {
                        showSearchResults();
                    }
                }
                break;
            case 1000:
                handleTopicList(jsonObject);
                break;
            case 1001:
                if (200 == jsonObject.optInt("resultCode")) {
                    // The new-topic bean is only ever inserted at index 0, by handleTopicList. It
                    // is marked as existing, given the returned topicId and sent back with result
                    // code 51.
                    TopicBean bean = topics.get(0);
                    bean.setIsNewTopic(false);
                    bean.setId(jsonObject.optString("topicId"));
                    Bundle bundle = new Bundle();
                    //将搜索到的结果返回
                    bundle.putSerializable("TopicBean", bean);
                    setFragmentResult(51, bundle);
                    getSupportActivity().popFragment();
                }
                break;
        }
    }

    /**
     * Shows the default list with an empty highlight term. Load-more is turned off because this
     * list is not paged here.
     */
    private void showSearchResults() {
        topics.clear();
        topics.addAll(searchedTopics);
        //在适配器中显示搜索高亮
        adapter.setSearchKeyword("");
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableLoadmore(false);
    }

    private void handleTopicList(JSONObject result) {
        if (200 == result.optInt("statusCode")) {
            try {

                JSONArray jsonArray = result.getJSONArray("topicInfoList");
                int length = jsonArray.length();

                // A fresh search clears the list and puts the server's defaultTopic, when present,
                // first as a new topic. A load-more keeps the list and finishes the footer as
                // successful after 300 ms.
                if (!isLoadMore) {
                    topics.clear();
                    String name = result.optString("defaultTopic");
                    if (!TextUtils.isEmpty(name)) {
                        // 定制话题
                        topics.add(new TopicBean(null, name, null, 0, true));
                    }
                } else {
                    refreshLayout.finishLoadmore(300, true);
                }

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TopicBean topicBean = new TopicBean();
                    topicBean.setId(jsonObject.optString("id"));
                    topicBean.setName(jsonObject.optString("title"));
                    topics.add(topicBean);
                }
                // Exactly pageSize results (10) moves to the next page and allows load-more.
                // Fewer, such as 7, means the last page was reached and load-more is turned off.
                if (length == pageSize) {
                    pageIndex++;
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
                //在适配器中显示搜索高亮
                adapter.setSearchKeyword(searchBar.getText().toString());
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }

    }

    @Override
    public void onError2(Throwable error, int type) {
        // The load-more footer is stopped only for a failed search page during load-more. The
        // bad-network toast appears for every failed request type, including 999 and 1001.
        if (type == 1000 && isLoadMore) {
            refreshLayout.finishLoadmore(300, false);
        }
        ToastUtil.showToast(context, R.string.setting_network_bad, true);
    }


}
