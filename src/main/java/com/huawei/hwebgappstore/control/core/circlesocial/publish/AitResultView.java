/*
 * Builds a list of users that can be @-mentioned, with a letter side bar for jumping through it.
 * getView inflates the layout, binds views, wires an adapter, a title decoration and the side bar
 * to fresh lists, and then sends a network request. The reply arrives in onSuccess2, which parses,
 * sorts, indexes by letter and refreshes, in that order. The lists handed to the adapter,
 * decoration and side bar are cleared and refilled in place and are not reassigned after
 * setupList. The side bar stays hidden until a reply with at least one user arrives.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.AitListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.control.core.circlesocial.util.PinYinComparator;
import com.huawei.hwebgappstore.control.core.circlesocial.view.BaseSideBar;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TitleItemDecoration;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.CaseUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 ：可@的用户列表界面
 */
public class AitResultView implements ResponseCallback {
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Users shown in the list, ordered by PinYinComparator once a reply is parsed.
     */
    private List<AitBean> aitList;
    private AitListAdapter adapter;
    private BaseSideBar sideBar;
    private LinearLayout sideBarContainer;
    /**
     * Distinct index letters in list order, given to the side bar.
     */
    private List<String> letters;
    /**
     * Maps each index letter to the position of its first user in the sorted list.
     */
    private Map<String,Integer> letterPositions;
    private View.OnClickListener itemClickListener;
    private NetworkRequest request;

    public AitResultView(Context context,List<AitBean> aitList,View.OnClickListener itemClickListener) {
        this.context = context;
        this.aitList = aitList;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each call inflates a new view and sends a new request, so callers should keep the returned
     * view rather than calling this again.
     */
    public View getView() {
        createView();
        return rootView;
    }

    private void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ait_index_recycler_view,null);
        bindViews();
        setupList();
        setupSideBarListener();
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.ait_index_recyclerView);
        sideBarContainer = rootView.findViewById(R.id.sideBar_ll);
        sideBar = rootView.findViewById(R.id.sideBar);
    }

    private void setupList() {
        // The lists created here are the ones passed to the adapter, decoration and side bar
        // below, so later steps must fill them in place.
        aitList = new ArrayList<>(15);
        letters = new ArrayList<>(15);
        letterPositions = new HashMap<>(15);
        adapter = new AitListAdapter(context, aitList,itemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new TitleItemDecoration(context, aitList));
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        sideBar.setLetterList(letters);
        // Stays hidden until updateSideBarVisibility finds users.
        sideBarContainer.setVisibility(View.GONE);
        loadAitUsers();
    }

    private void setupSideBarListener() {
        sideBar.setOnTouchingLetterChangedListener(new BaseSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                //该字母首次出现的位置
                int position = letterPositions.get(letter);
                // Offset 0 puts the first user with the touched letter at the top of the list.
                if (position > -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    /**
     * Does nothing when offline, and no retry follows. Request code 1000 is how onSuccess2
     * recognises the reply.
     */
    public void loadAitUsers() {
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("userId", SCTApplication.getLoginUserId());
                requestJson.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                requestJson.put("interfaceVersion", "3.0.0.002");
                requestJson.put("appType", "0");
                Map<String, String> requestMap = new HashMap<>(1);
                // The whole JSON payload travels as one string value under this single key.
                requestMap.put("requestParamaters",requestJson.toString());
                request = new NetworkRequest("group/user/selectInterestedUser",
                        this, context, 1000, true);
                request.sendRequest(requestMap);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        // Sorting must come before indexing, because the stored positions refer to the sorted
        // order.
        if(1000 == requestCode) {
            this.parseUsers(response);
            this.sortAitList();
            this.buildLetterIndex();
            this.refreshList();
        }
    }

    private void parseUsers(JSONObject response) {
        // Any resultCode other than 200 leaves the current list untouched. If a JSONException
        // occurs mid-array, the users parsed so far are kept.
        if (200 == response.optInt("resultCode")) {
            try {
                JSONArray dataList = response.getJSONArray("dataList");
                aitList.clear();
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject dataItem = dataList.getJSONObject(i);
                    AitBean aitUser = new AitBean();
                    String userName = dataItem.optString("nickName");
                    aitUser.setUserName(userName);
                    aitUser.setW3Account(dataItem.optString("w3Account"));
                    aitUser.setUserIcon(dataItem.optString("userImageUrl"));
                    aitUser.setUid(dataItem.optString("userId"));
                    this.setIndexLetter(aitUser,userName);
                    aitList.add(aitUser);
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    @Deprecated
    private void setIndexLetter(AitBean user,String userName) {
        String identity = CaseUtils.identity(userName);
        // The tag is the upper-cased first character of CaseUtils.identity(userName), or "#" when
        // that result is empty or CaseUtils.isUpperCase rejects it.
        String pinyin = identity.isEmpty() ? "#" : identity.substring(0,1).toUpperCase(Locale.ROOT);
        if(CaseUtils.isUpperCase(pinyin)) {
            user.setTag(pinyin);
        } else {
            user.setTag("#");
        }
    }

    /**
     * A letter is recorded each time a tag differs from the previous one. For example, tags A, A,
     * B, # give letters [A, B, #] and positions A→0, B→2, #→3. This relies on the sort keeping
     * equal tags together.
     */
    private void buildLetterIndex() {
        letters.clear();
        letterPositions.clear();
        String previousLetter = null;
        for(int position = 0 ; position < aitList.size() ; position ++) {
            AitBean user = aitList.get(position);
            if(previousLetter == null || !previousLetter.equals(user.getTag())) {
                previousLetter = user.getTag();
                letters.add(user.getTag());
                letterPositions.put(user.getTag(),position);
            }
        }
    }

    private void sortAitList() {
        // An empty list skips sorting.
        if(!ListUtils.isEmpty(aitList)) {
            PinYinComparator comparator = new PinYinComparator();
            Collections.sort(aitList,comparator);
        }
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // Redraws the side bar so it shows the refilled letters.
        sideBar.invalidate();
        updateSideBarVisibility();
    }

    private void updateSideBarVisibility() {
        if(aitList.size() == 0){
            sideBarContainer.setVisibility(View.GONE);
        }else {
            sideBarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError2(Throwable error, int requestCode) {

    }
}
