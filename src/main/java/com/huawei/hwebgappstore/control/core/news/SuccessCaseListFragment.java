/*
 * Shows the success-case list on top of the shared paging logic. initView picks typeId 3 for
 * language index 0 and 7 otherwise, sets the successCaseInfo endpoints, and makes a DocListAdapter
 * whose item clicks mark, cache and open the item. Pull-down and pull-up call loadData with reload
 * true or false after resetting or advancing the paging counters, and loadData builds the request
 * the base class sends. showList uses the adapter's findPosition result as the load state, so 0
 * shows the no-data layout.
 */
package com.huawei.hwebgappstore.control.core.news;

import android.content.Context;
import android.view.View;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.adapter.DocListAdapter;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.MediaMultiView;

import java.util.ArrayList;
import java.util.List;

public class SuccessCaseListFragment extends AbstractNewsListFragment {

    private ViewClickListener itemClickListener;

    @Override
    public void initView(MediaMultiView mediaView, Context context) {
        super.initView(mediaView, context);
        typeId = SCTApplication.getLanguageIndex() == 0 ? 3 : 7;
        typeUrl = "successCaseInfo/findType";
        typeInfoUrl = "successCaseInfo/findTypeInfo";
        tagUrl = "successCaseInfo/findTag";

        itemClickListener = new ViewClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Positions outside dataInfos are ignored. A valid item is marked clicked and
                // stored through the DAO before its detail page opens.
                if (dataInfos.size() > position && position >= 0) {
                    dataInfos.get(position).setIsClickFlag(1);
                    if (dataInfoDao != null) {
                        dataInfoDao.cacheDataInfo(dataInfos.get(position));
                        dataInfoDao.setClickState(dataInfos.get(position));
                    }
                    openDetail(dataInfos.get(position), "successCaseInfo/findSuccessCaseList", typeId);
                }
            }
        };
        adapter = new DocListAdapter(context, typeId, itemClickListener, new ArrayList<>(15), true, false);
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Drop-down refresh
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            stopLoading();
            return;
        }
        // Restarts at page 1 with the current tags, clearing the cache and replacing the list.
        pageIndex = 1;
        refreshCount = 1;
        loadData(typeId, true, tagFilters, false, true, true);
    }

    /**
     * Pull up to load more
     */

    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 refreshView) {
        if (handleNoNetwork()) {
            return;
        }
        pullLoading = true;
        // Both counters advance together, for example from 1 to 2. The reply is appended, the
        // cache is kept and a refresh is forced.
        pageIndex += 1;
        refreshCount += 1;
        loadData(typeId, false, tagFilters, true, false, true);
    }


    @Override
    protected void loadData(int typeId, boolean clearCache, List<String> tagIds, boolean requestRefresh, boolean reload, boolean cacheEnabled) {
        // A new request is built for every load. The catalogue id is the field typeId, default tag
        // selection follows the field cacheEnabled, and cache use follows the parameter.
        request = new DataInfoListModel();
        request.setTypeId(typeId);
        request.setCatalogueId(this.typeId);
        request.setHandler(handler);
        request.setClearCache(clearCache);
        request.setDao(dataInfoDao);
        request.setTagIds(tagIds);
        request.setRefresh(requestRefresh);
        request.setRequestPath("successCaseInfo/findSuccessCaseList");
        request.setLanguage(pageSize);
        request.setSortType(pageIndex);
        request.setDefaultTagSelected(this.cacheEnabled);
        request.setPage(refreshCount);
        request.setKeyword("successCaseInfo/findTag");
        request.setUseCache(cacheEnabled);
        super.loadData(typeId, clearCache, tagIds, requestRefresh, reload, cacheEnabled);
    }

    @Override
    protected void showList(List<?> listRec, boolean hasNoMore) {
        int total = 0;
        if (adapter != null && null != listRec && listRec.size() > 0) {
            // total stays 0 for an empty list, which makes onDataLoaded show the no-data layout.
            total = adapter.findPosition(listRec, 1);
        }
        mediaView.setLoading(false);
        onDataLoaded(total, hasNoMore, listRec);
    }

}
