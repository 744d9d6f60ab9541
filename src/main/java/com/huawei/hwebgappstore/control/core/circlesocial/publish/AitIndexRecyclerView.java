/*
 * Builds a view listing the users the logged-in user is interested in, grouped by the upper-case
 * first pinyin letter of each nickname, with a letter side bar for jumping between groups. getView
 * inflates the layout, binds an adapter, a title decoration and the side bar to shared lists, then
 * posts a request. The response arrives in callBack, which parses, sorts, indexes and refreshes in
 * that order. The adapter, decoration and side bar keep references to datas and tags, so those
 * lists are cleared and refilled in place rather than replaced.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.AitListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.control.core.circlesocial.util.PinYinComparator;
import com.huawei.hwebgappstore.control.core.circlesocial.view.BaseSideBar;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TitleItemDecoration;
import com.huawei.hwebgappstore.model.entity.SideBar;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @用户索引列表
 */

public class AitIndexRecyclerView implements NetWorkCallBack {

    /**
     * Request code passed to HttpsUtils and checked in callBack to recognise this response.
     */
    public static final int FIND_CONCERNED_CODE = 1000;

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private View mView;

    private RecyclerView mAitRecyclerView;
    private AitListAdapter mAitAdapter;
    private List<AitBean> datas;
    private LinearLayoutManager mManager;
    private BaseSideBar mSideBar;
    private LinearLayout LLsideBar;
    private HttpsUtils mHttpsUtils;
    private List<String> tags;
    /**
     * Maps each tag to the position of its first row in the sorted list; filled by parseTagsIndex.
     */
    private Map<String, Integer> tagIndexs;


    public AitIndexRecyclerView(Context context, List<AitBean> datas, View.OnClickListener listener) {
        this.mContext = context;
        this.datas = datas;
        mOnClickListener = listener;
    }

    /**
     * Each call inflates a fresh view and sends a new request, replacing the views and lists held
     * in the fields.
     */
    public View getView() {
        init();
        return mView;
    }


    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.ait_index_recycler_view, null);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mAitRecyclerView = (RecyclerView) mView.findViewById(R.id.ait_index_recyclerView);
        LLsideBar = (LinearLayout) mView.findViewById(R.id.sideBar_ll);
        mSideBar = (BaseSideBar) mView.findViewById(R.id.sideBar);
    }


    private void initData() {
        // A new list replaces the one passed to the constructor, and the adapter and decoration
        // below are bound to this new list.
        datas = new ArrayList<>(15);
        tags = new ArrayList<>(15);
        tagIndexs = new HashMap<>(15);
        mAitAdapter = new AitListAdapter(mContext, datas, mOnClickListener);
        mAitRecyclerView.setAdapter(mAitAdapter);
        mAitRecyclerView.addItemDecoration(new TitleItemDecoration(mContext, datas));
        mManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAitRecyclerView.setLayoutManager(mManager);
        // The side bar draws from this same list, which parseTagsIndex refills later.
        mSideBar.setLetterList(tags);
        // Stays hidden until a response with at least one user arrives.
        LLsideBar.setVisibility(View.GONE);
        getDataFromNet();
    }

    private void initListener() {
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String letter) {
                // Scrolls so the first row with the touched letter sits at the top, e.g. touching
                // B with tagIndexs {A:0, B:2} brings row 2 to the top.
                int index = tagIndexs.get(letter);
                if (index > -1) {
                    mManager.scrollToPositionWithOffset(index, 0);
                }
            }
        });
    }

    /**
     * 获取关注的用户
     */
    public void getDataFromNet() {
        // Without connectivity nothing is sent, and the list stays empty with the side bar hidden.
        if (NetworkUtils.isConnectivityAvailable(mContext)) {
            try {
                JSONObject object = new JSONObject();
                object.put("userId", SCTApplication.getLoginUserId());
                object.put("language", String.valueOf(SCTApplication.appLanguage));
                object.put("interfaceVersion",
                        "3.0.0.002");
                object.put("appType", "0");
                Map<String, String> params = new HashMap<>(1);
                // The whole JSON body is sent as one string form field.
                params.put("requestParamaters", object.toString());
                mHttpsUtils = new HttpsUtils("group/user/selectInterestedUser",
                        this, mContext, FIND_CONCERNED_CODE, true);
                mHttpsUtils.post(params);
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
        }

    }

    @Override
    public void callBack(JSONObject data, int code) {
        // Order matters: parseTagsIndex records positions in the sorted list, so sorting must come
        // first, and the refresh must follow both.
        if (code == FIND_CONCERNED_CODE) {
            paresConcernedData(data);
            sortListByUpperCase();
            parseTagsIndex();
            notifyDataSetChanged();
        }
    }

    @Override
    public void callError(Throwable ex, int code) {

    }

    /**
     * 解析json数据
     *
     * @param data json数据
     */
    private void paresConcernedData(JSONObject data) {
        // A response whose resultCode is not 200 leaves the previous list as it was, though
        // callBack still re-sorts and refreshes it.
        if (200 == data.optInt(
                "resultCode")) {
            try {
                JSONArray dataList = data.getJSONArray(
                        "dataList");
                // The list is cleared only after dataList is found, so a missing array keeps the
                // old rows, and an error partway through leaves the rows parsed so far.
                datas.clear();
                for (int num = 0; num < dataList.length(); num++) {
                    JSONObject object = dataList.getJSONObject(num);
                    AitBean bean = new AitBean();
                    String nickName = object.optString("nickName");
                    bean.setUserName(nickName);
                    bean.setW3Account(object.optString("w3Account"));
                    bean.setUserIcon(object.optString("userImageUrl"));
                    bean.setUid(object.optString("userId"));
                    setAitBeanTag(bean, nickName);
                    datas.add(bean);
                }
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
        }
    }

    /**
     * 设置索引
     *
     * @param aitBean
     * @param nickName
     */
    private void setAitBeanTag(AitBean aitBean, String nickName) {
        // The tag is the first pinyin letter in upper case, and anything outside A-Z becomes "#".
        // An empty pinyin result also becomes "#".
        String pinyin = PinYinUtils.toPinyin(nickName);
        // For example, if toPinyin returns "wang" the tag is "W", and if it returns text beginning
        // with a digit the tag becomes "#".
        String sortString = pinyin.isEmpty() ? "#" : pinyin
                .substring(0, 1)
                .toUpperCase();
        if (PinYinUtils.isUpperCaseAToZ(sortString)) {
            aitBean.setTag(sortString);
        } else {
            aitBean.setTag("#");
        }
    }

    /**
     * 解析索引
     */
    private void parseTagsIndex() {
        tags.clear();
        tagIndexs.clear();
        String lastTag = null;
        // A tag is added each time it differs from the previous row's tag, which relies on the
        // sort keeping equal tags adjacent; tags A, A, B, D give tags [A, B, D] and tagIndexs
        // {A:0, B:2, D:3}.
        for (int i = 0; i < datas.size(); i++) {
            AitBean aitBean = datas.get(i);
            if (lastTag == null || !lastTag.equals(aitBean.getTag())) {
                lastTag = aitBean.getTag();
                tags.add(aitBean.getTag());
                tagIndexs.put(aitBean.getTag(), i);
            }
        }
    }

    /**
     * 排序
     */
    private void sortListByUpperCase() {
        // An empty list is left as it is.
        if (!ListUtils.isEmpty(datas)) {
            PinYinComparator comparator = new PinYinComparator();
            Collections.sort(datas, comparator);
        }
    }

    /**
     * 刷新标签，显示是否有数据
     */
    private void notifyDataSetChanged() {
        mAitAdapter.notifyDataSetChanged();
        // The redraw makes the side bar pick up the refilled tags list.
        mSideBar.invalidate();
        showNoData();
    }

    /**
     * 是否显示右边的索引
     */
    private void showNoData() {
        if (datas.size() == 0) {
            LLsideBar.setVisibility(View.GONE);
        } else {
            LLsideBar.setVisibility(View.VISIBLE);
        }
    }
}
