/*
 * Shows a list of hot topics fetched from the hotTopicInfo/hotTopicList service and opens a tapped
 * topic's link in a web view fragment. initData sends the request with this fragment as the
 * ResponseCallback. onSuccess2 parses the JSON list into the shared dataList, then either builds
 * the RecyclerView adapter or asks the host activity to show the no-data layout; onError2 also
 * shows the no-data layout. The adapter calls back through onIndex with a row position that
 * indexes the same dataList. The context is cast to MainActivityHome in the request and the
 * callbacks.
 */
package com.huawei.hwebgappstore.control.core.hottopics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.hottopics.adapter.HotTopicsAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.support.SupportWebViewFragment;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 类名：热门话题页面
 */
public class HotTopicsFragment extends BaseSwipeBackFragment implements ResponseCallback, IndexCallback {

    private Context context;
    private MyLoadingView loadingView;//加载视图
    private HotTopicsAdapter adapter;//适配器
    private RecyclerView recyclerView;//视图
    private FrameLayout noDataLayout;//无数据视图
    /**
     * The one list shared with HotTopicsAdapter; onIndex reads it by the position the adapter
     * reports, so both must see the same contents.
     */
    private List<DataInfo> dataList = new ArrayList<>(15);//数据集合
    private CommonTopBar topBar;//顶部条
    private View rootView;//根视图

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating, network checks and the casts to MainActivityHome in the callbacks.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_topics, null);
        // The view is wrapped for swipe-back before it is returned, while initView searches
        // rootView, the unwrapped layout.
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.comment_topb);
        topBar.setLeftImageViewNoLine(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_nomarl_choose50);
        topBar.setCenterTextView(R.string.common_nomarl_choose50);

        recyclerView = rootView.findViewById(R.id.rv_associative_word);
        loadingView = rootView.findViewById(R.id.mlv_loading);
        noDataLayout = rootView.findViewById(R.id.nodata_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        requestHotTopics();
    }

    /**
     * 请求热门话题数据<br/>
     * <p>功能简述：请求/服务地址：/hotTopicInfo/hotTopicList <br/>
     */
    private void requestHotTopics() {
        // The loading view stays visible until onSuccess2 or onError2 hides it.
        loadingView.setVisibility(View.VISIBLE);
        try {
            Map<String, String> params = new HashMap<>(15);
            JSONObject requestParamaters = new JSONObject();
            // The server gets one form field, requestParamaters, holding a JSON string; a language
            // index of 1 gives {"language":"1"}.
            requestParamaters.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            params.put("requestParamaters", requestParamaters.toString());
            // Flag 0 tags this request, but onSuccess2 and onError2 do not read the flag.
            NetworkRequest networkRequest = new NetworkRequest("hotTopicInfo/hotTopicList", this,
                    context, 0, false);
            ((MainActivityHome) context).setFragmentSearchTarget(networkRequest);
            networkRequest.sendRequest(params);
        } catch (Exception exception) {
            LogUtil2.logError("loadDirectoryData-->error: " + exception.getMessage());
        }
    }

    /**
     * 初始化列表<br/>
     * <p>功能简述：创建适配器，并更新视图<br/>
     */
    private void initRecyclerView() {
        // Runs on each successful load, so a new adapter replaces any earlier one; it gets
        // dataList itself, not a copy, and this fragment as its tap callback.
        adapter = new HotTopicsAdapter(context, dataList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return super.isSwipeBackEnabled();
    }

    @Override
    public void onSuccess2(JSONObject json, int flag) {
        loadingView.setVisibility(View.GONE);
        // Cleared before the status check, so on a failed status the no-data call receives a size
        // of 0.
        dataList.clear();
        // Only the string status "200" counts as success; on other statuses the last argument to
        // updateView says whether the network is disconnected.
        if ("200".equals(json.optString("statuscode"))) {
            //加载成功
            dataList.addAll(parseDataList(json));
            // An absent or empty list array gives an empty result and falls through to the no-data
            // layout.
            if (!ListUtils.isEmpty(dataList)) {
                //列表不为空
                initRecyclerView();
            } else {
                //列表为空，没有数据
                ((MainActivityHome) context).updateView(noDataLayout, dataList.size(), false);
            }
        } else {
            //加载失败，发生异常
            ((MainActivityHome) context).updateView(noDataLayout, dataList.size(),
                    !NetworkUtils2.isNetworkConnected(context));
        }
    }

    /**
     * 解析数据<br/>
     * <p>功能简述：解析热门话题列表数据<br/>
     *
     * @param json 网络请求数据
     * @return List<DataInfo> 数据集
     */
    private List<DataInfo> parseDataList(JSONObject json) {
        // A new local list that hides the field; onSuccess2 copies its items into dataList.
        List<DataInfo> dataList = new ArrayList<>(15);
        JSONArray jsonArray = json.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element becomes a DataInfo: title to the doc title, description to data
                // one, href to the doc path that onIndex opens.
                JSONObject object = jsonArray.optJSONObject(i);
                DataInfo dataInfo = new DataInfo();
                dataInfo.setDocTitle(object.optString("title"));
                dataInfo.setDataOne(object.optString("description"));
                dataInfo.setDocPath(object.optString("href"));
                dataList.add(dataInfo);
            }
        }
        return dataList;
    }

    @Override
    public void onError2(Throwable throwable, int flag) {
        // Unlike onSuccess2, this does not clear dataList, so updateView receives the size left by
        // any earlier load.
        loadingView.setVisibility(View.GONE);
        ((MainActivityHome) context).updateView(noDataLayout, dataList.size(),
                !NetworkUtils2.isNetworkConnected(context));
    }

    @Override
    public void onIndex(int index) {
        //跳转到详情界面
        Bundle bundle = new Bundle();
        SupportWebViewFragment fragment = new SupportWebViewFragment(context);
        // index is the adapter position, which matches dataList because the adapter binds from the
        // same list.
        bundle.putString("url", dataList.get(index).getDocPath());
        fragment.setShouldSetCookies(false);
        fragment.setArguments(bundle);
        ((MainActivityHome) context).openFragment(fragment, "SupportWebViewFragment");
    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
