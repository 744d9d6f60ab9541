/*
 * Lists audio programmes fetched from the backend and opens a detail player fragment when one is
 * tapped. loadData builds three shared collections and a ListDataParser over them.
 * requestCatalogue then asks for the catalogues (tag 1), and onCategorySelected, onRefresh,
 * onLoadMore and onBack each call requestDataInfos, which fetches the items of the catalogue at
 * categoryIndex (tag 2). Both responses arrive in onSuccess2, which parses into the shared
 * collections, pushes dataInfos to the base list and records whether it is empty, while onError2
 * rolls paging back and shows the empty state. loadData must run before any request, because every
 * later step uses the collections and parser it creates.
 */
package com.huawei.hwebgappstore.control.core.ict;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.common.BaseListViewFragmentExpand;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTDataAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.ListDataParser;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ICTProgramListFragment extends BaseListViewFragmentExpand implements ResponseCallback, ICTProgramDetailFragmentNew.OnBackListener {
    
    /**
     * Filled through ictDataManager; requestDataInfos reads the entry at categoryIndex for its
     * cataId, so it needs at least categoryIndex plus one entries before any data request.
     */
    private List<Catalogue> catalogues;
    private List<DataInfo> dataInfos;
    /**
     * Read with the tapped row position as key in the click handler, and handed whole to the
     * detail fragment as its play list.
     */
    private SparseArray<ICTBean> ictBeans;

    private CommomXListView listView;
    private ListDataParser ictDataManager;
    private ICTDataAdapter listAdapter;
    
    /**
     * Set by onLoadMore so that onError2 knows to step pageNo back after a failed page request.
     */
    private boolean isLoadingMore;
    /**
     * Lets onCategorySelected refetch the already selected catalogue when the last result was
     * empty or failed.
     */
    private boolean isListEmpty;
    private int categoryIndex = 0;
    private int pageNo = 1;
    private int pageSize = 15;
    private Context context;
    
    public ICTProgramListFragment() {
       
    }


    /**
     * The context is used for the network check and is cast to MainActivityHome to show the detail
     * fragment, so it must be that activity.
     */
    public ICTProgramListFragment(Context context){
        this.context = context;
    }

    @Override
    public void loadData() {

        // Fresh collections on each call; the parser gets these same instances, and later steps
        // read them directly after parsing.
        catalogues = new ArrayList<>(15);
        dataInfos = new ArrayList<>(15);
        ictBeans = new SparseArray<>(15);
        
        ictDataManager = new ListDataParser(catalogues, dataInfos, ictBeans);
        getTopBar().setCenterTextView(R.string.classify_program);
        // The adapter and its click listener are created once and kept if loadData runs again.
        if (listAdapter == null) {
            listAdapter = new ICTDataAdapter(getActivity());
            listAdapter.setListener(new ViewClickListener() {
                
                @Override
                public void onItemClick(int position, View v) {
                    if (NetworkUtils2.isNetworkConnected(context)) {
                        if (dataInfos != null) {
                            Rect rect = new Rect();
                            // Marks the tapped bean as playing before the detail fragment takes
                            // it; onResume clears these flags when the list is shown again.
                            ictBeans.get(position).stPlay(true);
                            ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(context, ictBeans.get(position), position, true);
                            ictProgramDetailFragment.setPlayList(ictBeans);
                            ictProgramDetailFragment.stOnBackListener(ICTProgramListFragment.this);
                            // Animation
                            RippleEnterAnimation.createWithRect(v, 2, rect).setDuration(250L).start();
                            ictProgramDetailFragment.setAnchorRect(rect);
                            ((MainActivityHome) context).showFragment(ictProgramDetailFragment, "ICTProgramDetailFragment");
                        }
                    } else {
                        ToastUtil.show(getActivity(), R.string.setting_network_bad);
                    }
                }
            });
        }
        
        listView = getListView();
        listView.setXListViewListener(this);
        listView.setDividerHeight(DensityUtil2.dip2px(getActivity(), 1.0F));
        // Pull-to-refresh is on and pull-up load-more is off; onError2 can later change the footer
        // through updatePullLoadStateByPage.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        setContentAdapter(toBaseDomains(dataInfos), listAdapter);

        initTitleBar();
    }

    private void resetPlayState() {
        if (ictBeans == null) {
            return;
        }
        // Walks keys 0 to size minus one, the same keys the click handler uses as positions, and
        // clears each bean's playing flag.
        for (int i = 0, size = ictBeans.size(); i < size; i++) {
            ictBeans.get(i).stPlay(false);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        resetPlayState();
    }

    /**
     * Copies into a new List of BaseDomain because a List of DataInfo is not assignable to it; a
     * null argument throws NullPointerException in the loop.
     */
    private List<BaseDomain> toBaseDomains(List<DataInfo> list) {
        List<BaseDomain> datas = new ArrayList<>(15);
        for (DataInfo dataInfo : list) {
            datas.add(dataInfo);
        }
        return datas;
    }


    @Override
    public void requestCatalogue() {
        try {
            // Tag 1 routes the reply to the catalogue branch of onSuccess2; requestTask is
            // replaced on each call, so onCategorySelected can cancel whichever request is
            // current.
            requestTask = new NetworkRequest("audioVoice/findAudioCatalogs", this,
                    getActivity(), 1, false);
            ((MainActivityHome) getFragmentActivity()).setFragmentSearchTarget(requestTask);
            Map<String, String> requestMap = new HashMap<>(15);
            JSONObject requestJson = new JSONObject();
            requestJson.put("language", SCTApplication.getLanguageIndex());
            requestJson.put("typeId", "12");
            requestMap.put("requestParamaters", requestJson.toString());
            requestTask.sendRequest(requestMap);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    @Override
    public void onCategorySelected(int position) {
        // Example: with categoryIndex 2, choosing 2 again does nothing unless the list is empty,
        // while choosing 3 cancels the current request, resets to page 1, clears the rows and
        // refetches.
        if (categoryIndex != position || isListEmpty) {
            if (requestTask != null) {
                requestTask.cancelSilently();
            }
            categoryIndex = position;
            pageNo = 1;
            dataInfos.clear();
            if (listAdapter != null) {
                listAdapter.clearData();
            }
            requestDataInfos();
        }
    }
    
    private void requestDataInfos() {
        try {
            // Tag 2 routes the reply to the data branch of onSuccess2; only typeId, language and
            // cataId are sent.
            requestTask = new NetworkRequest("audioVoice/findAudioDatas", this, getActivity(), 2, true);
            ((MainActivityHome) getFragmentActivity()).setFragmentSearchTarget(requestTask);
            Map<String, String> para = new HashMap<>(15);
            JSONObject requestJson = new JSONObject();
            
            requestJson.put("typeId", "12");
            requestJson.put("language", SCTApplication.getLanguageIndex());
            // Throws IndexOutOfBoundsException if catalogues has no entry at categoryIndex.
            requestJson.put("cataId", catalogues.get(categoryIndex).getAttr1());
            
            para.put("requestParamaters", requestJson.toString());
            requestTask.sendRequest(para);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    protected void showCategories(List<String> categories) {

    }

    @Override
    public void onRefresh() {
        // dataInfos is cleared before sending, so the rows come back only with the tag 2 reply;
        // stopRefreshing runs right after sending, not after the reply.
        pageNo = 1;
        listView.setRefreshTime(DateUtil.formatNow());
        dataInfos.clear();
        requestDataInfos();
        listView.stopRefreshing();
    }

    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 type) {
        // Raised before the request and lowered again in onError2 if it fails.
        pageNo++;
        isLoadingMore = true;
        requestDataInfos();
    }


    private void initTitleBar() {
        getTopBar().setleftOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getSupportActivity().popBackFragment();
            }
        });
    }
    
    public void onNetworkRestored() {

    }

    @Override
    public void onSuccess2(JSONObject response, int tag) {

        switch (tag) {
            case 1:
                // Catalogue reply: after parsing, the items and then the catalogue list are pushed
                // to the base class.
                ictDataManager.parse(response);
                setDataList(toBaseDomains(dataInfos), false);
                setCatalogues(catalogues, true);
                checkListEmpty(toBaseDomains(dataInfos));
                break;
            case 2:
                // A reply without a list key leaves dataInfos unchanged, but the list is still
                // redrawn and the empty flag recomputed.
                if (response.has("list")) {
                    try {
                        ictDataManager.parseDataInfos(response.getJSONArray("list"));
                    } catch (JSONException e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
                LogUtil2.logInfo("LOG");
                setDataList(toBaseDomains(dataInfos), false);
                checkListEmpty(toBaseDomains(dataInfos));
                
                break;
            default:
                break;
        }
    }

    @Override
    public void onError2(Throwable error, int tag) {
        LogUtil2.logInfo("Log");
        
        // Example: onLoadMore moved pageNo from 1 to 2; a failure sets it back to 1, and it never
        // drops below 1 here.
        if (isLoadingMore) {
            isLoadingMore = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        if (listView != null) {
            LogUtil2.logInfo("Log");
            listView.updatePullLoadStateByPage(2, pageSize);
        }
        if (listAdapter != null) {
            // More than one row counts as filled, so a single row also marks the list empty.
            if (listAdapter.getCount() > 1) {
                isListEmpty = false;
                LogUtil2.logInfo("Log");
            }
            else {
                isListEmpty = true;
            }
        }
        // Ends the pull-up footer as failed, so a load-more can be tried again.
        loadmoreFinish(PullToRefreshLayout.FAIL);
        // Posted to the calling thread's looper, so the empty-state call runs in a later message,
        // and only if dataInfos still holds no items.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dataInfos != null && dataInfos.size() == 0) {
                    setDataList(null, true);
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        // After this the collections are null; code that reaches them later must check for null,
        // as the click handler and the posted task in onError2 do.
        super.onDestroy();
        if (catalogues != null) {
            catalogues = null;
        }
        if (dataInfos != null) {
            dataInfos = null;
        }
        if (ictBeans != null) {
            ictBeans = null;
        }
    }

    /**
     * Empty and null both set isListEmpty to true; the result is also returned, though onSuccess2
     * ignores it.
     */
    private boolean checkListEmpty(List<? extends BaseDomain> datas) {
        if (datas != null && datas.size() > 0) {
            isListEmpty = false;
        }
        else {
            isListEmpty = true;
        }
        return isListEmpty;
    }


    /**
     * The programme list offers no filter drawer.
     */
    @Override
    protected void onFilterSelected(List<String> titleList) {
    }

    /**
     * Called by the detail fragment on return; clears the rows and refetches the current
     * catalogue's items.
     */
    @Override
    public void onBack() {
        dataInfos.clear();
        requestDataInfos();
    }

}
