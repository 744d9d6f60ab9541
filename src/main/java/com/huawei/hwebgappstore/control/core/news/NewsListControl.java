/*
 * Shows the news article list. initView picks a type id by language, sets the news endpoint paths
 * and builds a DocListAdapter whose click handler marks the item as clicked, stores it through
 * dataInfoDao when one exists and opens its detail. Refresh and load-more only adjust the shared
 * paging fields and call loadData, which copies them into a new DataInfoListModel before
 * delegating to the superclass.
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

public class NewsListControl extends AbstractNewsListFragment {

	private ViewClickListener itemClickListener;

	@Override
	public void initView(MediaMultiView mediaView, Context context) {
		super.initView(mediaView, context);
		// 如果需要新增其他语言则需要修改此处
		typeId = SCTApplication.getLanguageIndex() == 0 ? 4 : 8;
		typeUrl = "newsInfo/findType";
		typeInfoUrl = "newsInfo/findTypeInfo";
		tagUrl = "newsInfo/findTag";
		itemClickListener = new ViewClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				// Taps on positions outside dataInfos, such as a stale index after a clear, are
				// ignored.
				if(dataInfos.size() > position && position >= 0){
					dataInfos.get(position).setIsClickFlag(1);
					if (dataInfoDao != null) {
						dataInfoDao.cacheDataInfo(dataInfos.get(position));
			            dataInfoDao.setClickState(dataInfos.get(position));
					}
					openDetail(dataInfos.get(position),"newsInfo/findNewsList",typeId);
				}
			}
		};

		adapter = new DocListAdapter(context, typeId, itemClickListener,
				new ArrayList(15), true, false);
	}

	@Override
	public void onRefresh() {
		// Offline, only the loading indicator stops and the paging stays unchanged.
		if (!NetworkUtils2.isNetworkConnected(context)) {
			stopLoading();
			return;
		}
		pageIndex = 1;
		refreshCount = 1;
		// The first page is loaded with clearFlag true, replacing what is shown.
		loadData(typeId, true, tagFilters, false, true, true);
	}

	@Override
	public void onLoadMore(CommomXListView.OnRefreshListener2 listener) {
		if(handleNoNetwork()){
			return ;
		}
		pullLoading = true;
		// Both counters step together; after a refresh the first load-more makes them 2 and 2.
		pageIndex++;
		refreshCount++;
		loadData(typeId, false, tagFilters, true, false,true);

	}

	@Override
	protected void showList(List<?> data, boolean fromCache) {
		int selectedItem = 0;
		if (adapter != null && data != null && data.size() > 0) {
			// The selection stays 0 when there is no adapter or no data.
			selectedItem = adapter.findPosition(data, 1);
		}
		mediaView.setLoading(false);
		onDataLoaded(selectedItem, fromCache, data);
	}

	@Override
	protected void loadData(int typeId, boolean clearFlag, List<String> tagFilters,
			boolean cacheFlag, boolean firstFlag,boolean fromCache) {
		// Each load gets a fresh model, so settings from an earlier page do not remain.
		request = new DataInfoListModel();
		request.setTypeId(typeId);
		// The catalogue id is taken from the field this.typeId, not the parameter.
		request.setCatalogueId(this.typeId);
		request.setHandler(handler);
		request.setClearCache(clearFlag);
		request.setDao(dataInfoDao);
		request.setTagIds(tagFilters);
		request.setRefresh(cacheFlag);
		request.setRequestPath("newsInfo/findNewsList");
		request.setLanguage(pageSize);
		request.setSortType(pageIndex);
		request.setDefaultTagSelected(cacheEnabled);
		request.setPage(refreshCount);
		request.setKeyword("newsInfo/findTag");
		request.setUseCache(fromCache);
		super.loadData(typeId, clearFlag, tagFilters, cacheFlag, firstFlag,fromCache);
	}


	@Override
	protected void releaseResources() {

	}
}
