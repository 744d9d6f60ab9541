/*
 * Shows the daily-special article list. initView picks a type id from the language index, sets the
 * three endpoint paths and builds a DocListAdapter whose click handler marks the tapped item as
 * clicked, stores it through dataInfoDao when one exists and opens its detail. onRefresh and
 * onLoadMore only change the shared paging fields and then call loadData. loadData copies those
 * fields into a new DataInfoListModel, so the fields must be updated before it runs. showList
 * passes each result on to onDataLoaded.
 */
package com.huawei.hwebgappstore.control.core.news;

import android.content.Context;
import android.view.View;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.adapter.DocListAdapter;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.MediaMultiView;

import java.util.ArrayList;
import java.util.List;

public class DailySpecialListControl extends AbstractNewsListFragment {

	private ViewClickListener itemClickListener;

	@Override
	public void initView(MediaMultiView mediaView, Context context) {
		super.initView(mediaView, context);
		// 如果需要新增其他语言则需要修改此处
		typeId = SCTApplication.getLanguageIndex() == 0 ? 15 : 16;
		typeUrl = "dailySpeciaInfo/findType";
		typeInfoUrl = "dailySpeciaInfo/findTypeInfo";
		tagUrl = "dailySpeciaInfo/findTag";
		itemClickListener = new ViewClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				// A position outside dataInfos does nothing. For example, position 5 with 3 loaded
				// items opens no detail.
				if(dataInfos.size() > position && position >= 0){
					dataInfos.get(position).setIsClickFlag(1);
					if (dataInfoDao != null) {
						dataInfoDao.cacheDataInfo(dataInfos.get(position));
			            dataInfoDao.setClickState(dataInfos.get(position));
					}
					openDetail(dataInfos.get(position),"dailySpeciaInfo/findDailySpeciaList",typeId);
				}
			}
		};

		adapter = new DocListAdapter(context, typeId, itemClickListener,
				new ArrayList(15), true, false);
	}

	@Override
	public void onRefresh() {
		// Without a network the loading indicator stops and pageIndex and refreshCount stay as
		// they were.
		if (!NetworkUtils2.isNetworkConnected(context)) {
			stopLoading();
			return;
		}
		pageIndex = 1;
		refreshCount = 1;
		// The arguments are clearFlag true, cacheFlag false and firstFlag true. This first page
		// replaces the current list.
		loadData(typeId, true, tagFilters, false, true, true);
	}

	@Override
	public void onLoadMore(CommomXListView.OnRefreshListener2 listener) {
		if(handleNoNetwork()){
			return ;
		}
		pullLoading = true;
		// Both counters grow together. After a refresh both are 1, and the first load-more sets
		// both to 2.
		refreshCount++;
		pageIndex++;
		loadData(typeId, false, tagFilters, true, false,true);
	}

	@Override
	protected void showList(List<?> data, boolean fromCache) {
		int selectedItem = 0;
		if (adapter != null && data != null && data.size() > 0) {
			// The selection stays 0 when the adapter is missing or the data is null or empty.
			selectedItem = adapter.findPosition(data, 1);
		}
		mediaView.setLoading(false);
		onDataLoaded(selectedItem, fromCache, data);
	}

	@Override
	protected void releaseResources() {
		LogUtil2.logError("release");
	}

	@Override
	protected void loadData(int typeId, boolean clearFlag, List<String> tagFilters,
			boolean cacheFlag, boolean firstFlag,boolean fromCache) {
		// Each call builds a fresh model, so nothing from the previous page's request carries
		// over.
		request = new DataInfoListModel();
		request.setTypeId(typeId);
		// The catalogue id comes from the field this.typeId, not from the typeId parameter.
		request.setCatalogueId(this.typeId);
		request.setHandler(handler);
		request.setClearCache(clearFlag);
		request.setDao(dataInfoDao);
		request.setTagIds(tagFilters);
		request.setRefresh(cacheFlag);
		request.setRequestPath("dailySpeciaInfo/findDailySpeciaList");
		request.setLanguage(pageSize);
		request.setSortType(pageIndex);
		request.setDefaultTagSelected(cacheEnabled);
		request.setPage(refreshCount);
		request.setKeyword("dailySpeciaInfo/findTag");
		request.setUseCache(fromCache);
		super.loadData(typeId, clearFlag, tagFilters, cacheFlag, firstFlag,fromCache);
	}

}
