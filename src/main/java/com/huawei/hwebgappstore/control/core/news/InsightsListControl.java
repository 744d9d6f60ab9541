/*
 * Shows the insights list grouped by catalogue. Category titles come from onCatalogueLoaded, and a
 * tap switches the inherited catalogue field and calls loadCatalogue. Refresh and load-more
 * request the selected catalogue's id with a fixed tag list holding "0" instead of tagFilters, so
 * catalogue must be set before either runs. loadData puts that id into the request's type id while
 * the language-based typeId becomes the catalogue id. Tapped items are marked as clicked, stored
 * through dataInfoDao when one exists, and opened as details.
 */
package com.huawei.hwebgappstore.control.core.news;

import android.content.Context;
import android.view.View;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.adapter.InsightListAdapter;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.MediaMultiView;

import java.util.ArrayList;
import java.util.List;

public class InsightsListControl extends AbstractNewsListFragment implements MediaMultiView.OnCategoryClickListener{

	private ViewClickListener itemClickListener;
	private List<String> catalogueTitles;
	
	@Override
	public void initView(MediaMultiView mediaView, Context context) {
		super.initView(mediaView, context);
		// 如果需要新增其他语言则需要修改此处
		typeId = SCTApplication.getLanguageIndex() == 0 ? 9 : 10;
		typeUrl = "insights/findType";
		typeInfoUrl = "insights/findTypeInfo";
		tagUrl = "INSIGHT";
		itemClickListener = new ViewClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				// Positions outside dataInfos are ignored.
				if(dataInfos.size() > position && position >= 0){
					dataInfos.get(position).setIsClickFlag(1);
					if (dataInfoDao != null) {
						dataInfoDao.cacheDataInfo(dataInfos.get(position));
			            dataInfoDao.setClickState(dataInfos.get(position));
					}
					openDetail(dataInfos.get(position),"insights/findInsightsList",typeId);
				}
			}
		};
		catalogueTitles = new ArrayList<String>(15);
		adapter = new InsightListAdapter(context);
		adapter.setListener(itemClickListener);
	}

	@Override
	public void onLoadMore(CommomXListView.OnRefreshListener2 listener) {
		if(handleNoNetwork()){
			return ;
		}
		// The page and refresh counters both advance; for example, from 1 and 1 to 2 and 2.
		pullLoading = true;
		pageIndex++;
		refreshCount++;
		List<String> tagIds = new ArrayList<String>(15);
		tagIds.clear();
		// Every load uses a new list holding the single tag "0".
		tagIds.add("0");
		loadData(catalogue.getCatalogueId(), false, tagIds, false, false,true);
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtils2.isNetworkConnected(context)) {
			stopLoading();
			return;
		}
		if (catalogue != null) {
			// The parent id of the current catalogue becomes topCatalogueId before the first page
			// is reloaded.
			topCatalogueId = catalogue.getParentId();
		}
		pageIndex = 1;
		refreshCount = 1;
		List<String> tagIds = new ArrayList<String>(15);
		tagIds.clear();
		tagIds.add("0");
		// clearFlag and firstFlag are true, so the first page of the selected catalogue replaces
		// the list.
		loadData(catalogue.getCatalogueId(), true, tagIds, false, true,true);
	}
	
	@Override
	protected void showList(List<?> data, boolean fromCache) {
		int selectedItem = 0;
		if (adapter != null && data != null && data.size() > 0) {
			// The selection defaults to 0 when there is no adapter or no data.
			selectedItem = adapter.findPosition(data, 1);
		}
		mediaView.setLoading(false);
		onDataLoaded(selectedItem, fromCache, data);
	}

	@Override
	protected void loadData(int typeId, boolean clearFlag, List<String> tagFilters,
			boolean cacheFlag, boolean firstFlag,boolean fromCache) {
		request = new DataInfoListModel();
		// typeId here is the catalogue id passed by the callers in this class.
		request.setTypeId(typeId);
		// The language-based field this.typeId is used, not the parameter.
		request.setCatalogueId(this.typeId);
		request.setHandler(handler);
		request.setClearCache(clearFlag);
		request.setDao(dataInfoDao);
		request.setTagIds(tagFilters);
		request.setRefresh(cacheFlag);
		request.setRequestPath("insights/findInsightsList");
		request.setLanguage(pageSize);
		request.setSortType(pageIndex);
		request.setDefaultTagSelected(cacheEnabled);
		request.setPage(refreshCount);
		request.setKeyword("INSIGHT");
		request.setUseCache(fromCache);
		super.loadData(typeId, clearFlag, tagFilters, cacheFlag, firstFlag,fromCache);
	}

	@Override
	public void onCategoryClick(int index) {
		// An index at or past the end of catalogues is ignored and nothing reloads.
		if (catalogues != null && catalogues.size() > index) {
			catalogue = catalogues.get(index);
			pageIndex = 1;
			refreshCount = 1;
			catalogueIndex = index;
			dataInfos.clear();
			// The refresh flag is set before loadCatalogue, and paging restarts at page 1 for the
			// new catalogue.
			isRefreshing = true;
			loadCatalogue(catalogue, true,true);
		}
	}
	
	@Override
	protected void onCatalogueLoaded(List<Catalogue> list,boolean preserve) {
		catalogueTitles.clear();
		if(!preserve){
			// preserve false moves the selection back to the first catalogue. Titles are added in
			// list order, so tab indexes match catalogues.
			catalogueIndex = 0;
		}
		for (Catalogue catalogue : list) {
			catalogueTitles.add(catalogue.getTitle());
		}
		mediaView.setCategories(catalogueTitles);
	}
	
	@Override
	protected void releaseResources() {

	}

}
