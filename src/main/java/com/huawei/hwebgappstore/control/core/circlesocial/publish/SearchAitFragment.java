/*
 * Lets the user search for a user by nickname and hand the chosen user back to the fragment that
 * opened this screen. Pressing Enter calls searchAit, which posts the query as request type 1000.
 * onSuccess2 passes that reply to handleSearchResult. It refills the shared aitBeans list with the
 * followed-users group first and the other users second, then showResult swaps contentFrame out
 * for the list or the no-data layout. Clearing the input switches contentFrame back in. A tap on a
 * user, whether in resultView or in the list, goes through itemClickListener. It returns the
 * tapped AitBean with result code 50 and closes the screen.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.AitListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TitleItemDecoration;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishSearchBar;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAitFragment extends BaseSwipeBackFragment implements ResponseCallback {

    /**
     * Set in onAttach. Used for the adapter, the network checks, the toasts and string lookups.
     */
    private Context context;

    /**
     * Holds resultView's view. Its GONE state marks "search results are on screen", and
     * afterTextChanged tests that state.
     */
    private FrameLayout contentFrame;

    /*头部搜索框*/
    private ViewCirclePublishSearchBar searchBar;
    /**
     * Created in initData and drawn full-size inside contentFrame. Its clicks share
     * itemClickListener with the result list.
     */
    private AitResultView resultView;

    /**
     * 键盘管理类
     */
    private InputMethodManager inputMethodManager;

    /**
     * Shown in place of the list when a successful search returns no users.
     */
    private RelativeLayout noDataLayout;

    private View rootView;

    private RecyclerView resultRecyclerView;
    private Bundle arguments;

    /**
     * 网络请求
     */
    private NetworkRequest request;
    /**
     * Sent as pageIndex in every search. No code in this class changes it, so each search asks for
     * page 1 with a page size of 10.
     */
    private int pageIndex = 1;
    private AitListAdapter adapter;
    /**
     * The adapter and the TitleItemDecoration are both built on this same list instance.
     * handleSearchResult therefore refills it in place rather than replacing it.
     */
    private List<AitBean> aitBeans;
    private int selectedIndex = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity becomes the context for adapters, network checks and toasts.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // rootView keeps the inner layout for findViewById and for the window token used to hide
        // the keyboard. The swipe-back wrapper is what the fragment actually returns.
        rootView = inflater.inflate(R.layout.search_ait_fragment_layout, null);
        return attachToSwipeBack(rootView);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // initData reads these views, so this has to run before initData.
        contentFrame = rootView.findViewById(R.id.root_view);
        searchBar = rootView.findViewById(R.id.search_bar);
        resultRecyclerView = rootView.findViewById(R.id.search_ait_data_recyclerView);
        noDataLayout = rootView.findViewById(R.id.search_ait_no_data);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        arguments = getArguments();
        searchBar.setHintText(R.string.search_ait_hint);
        searchBar.getSearchImageView().setImageResource(R.drawable.search_list_top_ait);
        // Caps the nickname query at 36.
        searchBar.setMaxLength(36);
        inputMethodManager =
                (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // resultView's view fills contentFrame, which is what the user sees before any search.
        resultView = new AitResultView(context, null, itemClickListener);
        contentFrame.addView(resultView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setupResultList();
    }

    /**
     * Creates the empty result list with initial capacity 15. The adapter and the item decoration
     * are both attached to it.
     */
    private void setupResultList() {

        aitBeans = new ArrayList<>(15);

        adapter = new AitListAdapter(context, aitBeans, itemClickListener);

        resultRecyclerView.setAdapter(adapter);

        resultRecyclerView.addItemDecoration(new TitleItemDecoration(context, aitBeans));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        resultRecyclerView.setLayoutManager(linearLayoutManager);

    }


    @Override
    public void initListener() {
        // Closes the screen without setting a fragment result.
        searchBar.setOnCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });

        searchBar.getSearchInputEt().setOnKeyListener(new View.OnKeyListener() {//回车键监听

            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                LogUtil2.logInfo("Log");
                // Only the key-up counts, so one Enter press runs one search rather than one on key
                // down and one on key up. Returning false still lets the edit text handle the key
                // itself.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    searchAit();
                }
                return false;
            }
        });

        searchBar.getSearchInputEt().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the text becomes empty while results are showing (contentFrame
                // GONE). For example, the user searches "li", sees results, then deletes every
                // character: the list or no-data view is hidden and contentFrame comes back.
                if (TextUtils.isEmpty(s) && contentFrame.getVisibility() == View.GONE) {
                    showResult(false);
                    LogUtil2.logInfo("Log");
                }
            }
        });
    }


    /**
     * 艾特搜索
     */
    private void searchAit() {
        // There are three outcomes: empty input gives the "cannot be empty" toast, no network
        // gives the bad-network toast, otherwise the request is sent. The keyboard is hidden after
        // each of them.
        if (!TextUtils.isEmpty(searchBar.getText().toString())) {
            if (NetworkUtils2.isNetworkConnected(context)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("nickName", searchBar.getText().toString());
                    object.put("userId", SCTApplication.getUserCode());
                    object.put("pageSize", 10);
                    object.put("pageIndex", pageIndex);
                    object.put("interfaceVersion", "3.0.0.002");
                    object.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                    object.put("appType", "0");
                } catch (JSONException e) {
                    LogUtil2.logError(e.getMessage());
                }
                // The whole JSON body travels as one string under the single form key
                // "requestParamaters".
                Map<String, String> params = new HashMap<>(1);
                params.put("requestParamaters", object.toString());
                // Type 1000 is the tag onSuccess2 checks to route the reply to handleSearchResult.
                request = new NetworkRequest("group/user/selectSearchUser", this, context, 1000, true);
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

    @Override
    public void onStop() {
        super.onStop();
        //隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int type) {
        // Replies with any type other than 1000 are ignored.
        if (type == 1000) {
            handleSearchResult(jsonObject);
        }
    }

    private void handleSearchResult(JSONObject result) {
        // Any resultCode other than 200 leaves the current list and view state as they are.
        if (200 == result.optInt("resultCode")) {
            try {

                // Both arrays are read before the clear. If either key is missing, the
                // JSONException skips the clear and the old results stay on screen.
                JSONArray heardArray = result.getJSONArray("interestedList");
                JSONArray contentArary = result.getJSONArray("dataList");
                aitBeans.clear();

                // Followed users go in first and the rest after them. Each group gets its own tag
                // string on every bean.
                parseUsers(heardArray, context.getResources().getString(R.string.search_ait_concerned_tag));
                parseUsers(contentArary, context.getResources().getString(R.string.search_ait_unconcerned_tag));

                adapter.notifyDataSetChanged();
                showResult(true);

            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }

        }
    }


    /**
     * true hides contentFrame and shows either the list (one or more users) or noDataLayout (zero
     * users). false shows contentFrame and hides both result views.
     */
    private void showResult(boolean show) {

        if (show) {

            contentFrame.setVisibility(View.GONE);
            if (aitBeans.size()>0){
                resultRecyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }else {
                resultRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        } else {
            contentFrame.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 解析被艾特的用户并加入列表
     */
    private void parseUsers(JSONArray dataArray, String tag) {

        try {
            // optString yields an empty string for a missing field. If an element is not a JSON
            // object, getJSONObject throws and the loop stops there, keeping the users already
            // added.
            for (int j = 0; j < dataArray.length(); j++) {
                JSONObject result = dataArray.getJSONObject(j);
                AitBean aitBean = new AitBean();
                aitBean.setTag(tag);
                aitBean.setUid(result.optString("userId"));
                aitBean.setUserIcon(result.optString("userImageUrl"));
                aitBean.setW3Account(result.optString("w3Account"));
                aitBean.setUserName(result.optString("nickName"));
                aitBeans.add(aitBean);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * A failed request changes nothing on screen.
     */
    @Override
    public void onError2(Throwable error, int type) {

    }

    /**
     * Reads the AitBean stored on the tapped view under R.id.data. It returns the bean under key
     * "AitBean" with result code 50, then closes the screen.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AitBean aitBean = (AitBean) v.getTag(R.id.data);
            Bundle bundle = new Bundle();
            //将搜索到的结果返回
            bundle.putSerializable("AitBean", aitBean);
            setFragmentResult(50, bundle);
            getSupportActivity().popFragment();
        }
    };


}
