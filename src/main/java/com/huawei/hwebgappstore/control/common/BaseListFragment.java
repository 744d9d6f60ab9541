/*
 * Shows a paged list of content items for one content type, with catalogue tabs or filter groups,
 * and loads catalogues and items through models run by PresenterLauncher, backed by a local
 * database cache, then fetches comment counts before redrawing. The constructor reports a
 * statistics event for the list path, onAttach builds the DAOs and list state, and loadData reads
 * the arguments, picks the default catalogue and wires click handling. Catalogue tabs, filter
 * dialog picks, the filter drawer, pull-to-refresh and load-more all reset or advance the shared
 * pageIndex/pageNum counters and lead into requestDataInfoList or requestDataPage, whose results
 * land in the shared dataInfos list. Each async callback returns early once onDestroy has nulled
 * activityHelper. Clicked items are marked, cached and opened in a detail fragment, and their
 * click flags are written back to the database in onStop.
 */
package com.huawei.hwebgappstore.control.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.adapter.FilterAdapter;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.core.listing.CatalogueListModel;
import com.huawei.hwebgappstore.model.core.listing.CatalogueRequest;
import com.huawei.hwebgappstore.model.core.listing.CommentCountRequest;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.model.core.listing.DataInfoPageRequest;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.FilterDataObj;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.UserInfoUtil;
import com.huawei.hwebgappstore.view.CommomXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint suppression is needed because the fragment takes its setup through a non-default
 * constructor rather than only through arguments.
 */
@SuppressLint("ValidFragment")
public class BaseListFragment extends BaseListViewFragmentExpand implements
		ResponseCallback {

	private CatalogueDao catalogueDao;
	private Handler uiHandler;
	private DataInfoDao dataInfoDao;
	private Catalogue currentCatalogue;
	/**
	 * Filled from result key 4 of a network-case response and announced through onDataReady.
	 */
	protected SparseArray<ICTBean> ictBeans;
	private DatabaseManager dbHelper;
	private List<DataInfo> dataInfos;
	/**
	 * Set only when the filter button starts a catalogue request; the response callback consumes
	 * it, so only one response per click is applied.
	 */
	private boolean isRequestingNew;
	/**
	 * Timeout value from StatisticsManager for this type; when non-zero, each list click records
	 * an action with it.
	 */
	private int typeFlag = 0;
	private String title;
	private List<FilterDataObj> filterItems;
	/**
	 * Display names kept index-aligned with catalogueGroups, so a filter dialog position picks the
	 * matching group.
	 */
	private List<String> filterNames = new ArrayList<String>(15);
	private List<Catalogue> topCatalogues = new ArrayList<Catalogue>(15);
	/**
	 * Catalogue groups by filter position: index 0 is the "all" group, index 1 is the
	 * nearest-events group for types 11 and 12, and the rest are children of each top-level
	 * catalogue.
	 */
	private List<List<Catalogue>> catalogueGroups = new ArrayList<List<Catalogue>>(
			15);
	/**
	 * Selected filter position; starts at 1 for types 11 and 12, where that slot is the
	 * nearest-events group, and at 0 otherwise.
	 */
	private int filterIndex;
	/**
	 * True while the catalogue tab gallery should stay visible; loadData hides the gallery when it
	 * is false.
	 */
	private boolean isFilterChanged;
	private Handler handler;
	private StatisticsManager dataManager;
	private boolean cacheEnabled = true;// cache flag, default true
	private List<Catalogue> catalogues;
	/**
	 * Catalogue ids whose update flag is written back to 0 after a successful load.
	 */
	private ArrayList<Integer> updateIds;
	/**
	 * Items clicked since the last onStop, whose click flags are saved in one batch.
	 */
	private List<DataInfo> clickedDataInfos = new ArrayList<DataInfo>(15);
	private boolean isLoadingMore = false;
	/**
	 * Marks a catalogue switch so that an empty response disables load-more instead of just
	 * stopping it.
	 */
	private boolean isCatalogueChanged = false;
	private CommonDataDao commonDataDao;
	/**
	 * Once a drawer filter is applied, refresh and load-more use filterIds instead of the
	 * catalogue path.
	 */
	private boolean isFilterMode = false;
	/**
	 * Copy of the last drawer selection, reused on refresh and load-more.
	 */
	private List<String> filterIds = new ArrayList<String>(15);
	/**
	 * Parent id of the current catalogue, saved on refresh and used by removeTopCatalogue to drop
	 * that parent from a fresh catalogue list.
	 */
	private int parentCatalogueId;
	/**
	 * Passed to loadmoreFinish: 0 after a non-empty page, 2 after an empty one.
	 */
	private int resultState;
	private DetailProductFragmentNew listDetailFragment;
	private int fromNewFlag;// 0: no fromNew 1:fromNew
	private boolean isPaused;
	private String account;
	private SparseArray<String> titleMap = new SparseArray<String>(15);
	private int position;
	private DetailProductFragmentNew detailFragment;
	private int screenType;
	private String infoUrl;
	private String typeUrl;
	private String timeUrl;
	private String tagUrl;
	/**
	 * pageIndex and pageNum are reset and advanced together; the model receives them as sort type
	 * and page.
	 */
	private int pageIndex;
	private int pageNum;
	/**
	 * Stays -1 except for the event list path, and is forwarded to the detail fragment.
	 */
	private int sourceMenuType = -1;
	private int language;
	/**
	 * Taken from result key 0 of the last list response and passed to setDataList when the list is
	 * empty.
	 */
	private boolean hasNextPage;
	/**
	 * Set for the network-case list path; it sends cache loads through requestDataInfoList and
	 * adds the search box text to requests.
	 */
	private boolean isNetworkCase;
	private boolean isProductList;

	/**
	 * Creates the list from the given parameters.
	 * 
	 * @param obj
	 */
	public BaseListFragment(BaseListParamterObj obj) {
		type = obj.gtTypeId();
		screenType = obj.getScreenLeave();// this parameter will determine which service to call
		infoUrl = obj.gtInfoUrl();
		typeUrl = obj.gtTypeUrl();
		timeUrl = obj.gtTimeUrl();
		tagUrl=obj.getTagUrl();
		pageIndex = 1;
		pageNum = 1;
		// Reporting happens at construction, so each new instance for a list path counts one list
		// visit.
		reportListStatistics(infoUrl);
		// Exact path matches set the flags; any other path leaves both false.
		if ("successCaseInfo/findEnterpriseNetworkCases".equals(infoUrl)) {
			isNetworkCase = true;
		} else if ("productInfo/findProductList".equals(infoUrl)) {
			isProductList = true;
		}
	}

	/**
	 * Each known list path sends one report with its own menu code; any other path falls through
	 * to dispatchProductQuery, and the event path also sets sourceMenuType to 2.
	 */
	private void reportListStatistics(String fragmentFlag) {
		// 每日特价
		if ("dailySpeciaInfo/findDailySpeciaList".equals(fragmentFlag)) {
			StatisticsManager.getInstance(application).report(
					1, "", 15, 0, "", "", "", "",
					1, 0);

			// 新品先知
		} else if ("newsInfo/findNewsList".equals(fragmentFlag)) {
			StatisticsManager
					.getInstance(application)
					.report(1, "", 8, 0, "", "",
							"", "", 1,
							0);
			// 最新活动
		} else if ("eventInfo/findEventList".equals(fragmentFlag)) {
			sourceMenuType = 2;
			StatisticsManager
					.getInstance(application)
					.report(1, "", 2, 0, "",
							"", "", "", 1,
							0);
			// 行业洞察
		} else if ("insights/findInsightsList".equals(fragmentFlag)) {
			StatisticsManager
					.getInstance(application)
					.report(1, "", 1, 0,
							"", "", "", "",
							1, 0);
			// 成功案例
		} else if ("successCaseInfo/findSuccessCaseList".equals(fragmentFlag)) {
			StatisticsManager.getInstance(application).report(
					1, "", 10, 0, "", "", "", "",
					1, 0);

			// 媒体报告
		} else if ("mediaInfo/findMediaList".equals(fragmentFlag)) {
			StatisticsManager
					.getInstance(application)
					.report(1, "", 9, 0, "", "",
							"", "", 1,
							0);
			// 产品和解决方案
		} else {
			dispatchProductQuery(fragmentFlag);
		}
	}

	/**
	 * Reports only for four product-related paths; an unmatched path sends nothing.
	 */
	private void dispatchProductQuery(String fragmentFlag) {
		if ("productInfo/findProductList".equals(fragmentFlag)) {
			StatisticsManager
					.getInstance(application)
					.report(1, "", 3, 0, "", "", "",
							"", 1, 0);
		} else if ("solutionInfo/findSolutionList".equals(fragmentFlag)) {
			LogUtil2.logInfo("LOG");
			StatisticsManager
					.getInstance(application)
					.report(1, "", 4, 0, "",
							"", "", "", 1,
							0);
		} else if ("servingInfo/findServingList".equals(fragmentFlag)) {
			LogUtil2.logInfo("LOG");
			StatisticsManager
					.getInstance(application)
					.report(1, "", 23, 0, "", "", "",
							"", 1, 0);
		} else if ("productCompare/findProductSeriesList".equals(fragmentFlag)) {
			LogUtil2.logInfo("LOG");
			StatisticsManager
					.getInstance(application)
					.report(1, "", 12, 0,
							"", "", "", "",
							1, 0);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// DAOs and lists are rebuilt on each attach, so state from an earlier attach is dropped.
		dbHelper = DatabaseManager.getInstance(getFragmentActivity());
		dataInfoDao = new DataInfoDao(dbHelper);
		catalogueDao = new CatalogueDao(dbHelper);
		activityHelper = new PresenterLauncher(getFragmentActivity());
		updateIds = new ArrayList<Integer>(15);
		catalogues = new ArrayList<Catalogue>(15);
		dataInfos = new ArrayList<DataInfo>(15);
		filterNames = new ArrayList<String>(15);
		topCatalogues = new ArrayList<Catalogue>(15);
		catalogueGroups = new ArrayList<List<Catalogue>>(15);
		filterIndex = 0;
		// Matches buildFilterItems, which preselects index 1 for these two types.
		if (type == 11 || type == 12)
			filterIndex = 1;
		clickedDataInfos= new ArrayList<DataInfo>(15);
		pageIndex = 1;
		pageNum = 1;
		uiHandler = new Handler();
		handler = new Handler();
		// Needs resources, so it runs only after attach.
		initCatalogueNames();
		dataManager = StatisticsManager.getInstance(activity
				.getApplicationContext());
		commonDataDao = new CommonDataDao(DatabaseManager
				.getInstance(getFragmentActivity()));
	}

	/**
	 * The catalogues come with the arguments or are requested in loadData.
	 */
	@Override
	public void requestCatalogue() {
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void loadData() {
		// Account and language are read here, before loadInitialData, because the comment-count
		// request and the list models use them.
		account = commonDataDao.getUerAccount(2);
		typeFlag = dataManager.getTimeout(type);
		language = SCTApplication.getLanguageIndex();
		loadInitialData();
		getTopBar().setCenterTextView(title);
		if (!isFilterChanged)
			hideGallery();
		// Runs after loadInitialData because it depends on the catalogues and position read from
		// the arguments.
		selectDefaultCatalogue();
		getTopBar().setleftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSupportActivity().goBack();
			}
		});
		// A presenter may provide its own row click handler; without one, the fragment's
		// itemClickListener is used.
		if (presenter != null) {
			AdapterView.OnItemClickListener originalListener = presenter
					.getItemClickListener();
			getListView().setOnItemClickListener(
					originalListener == null ? itemClickListener
							: originalListener);
		} else {
			getListView().setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * Only screen type 2 without a current catalogue picks one here. With catalogues from the
	 * arguments it selects the one at position and loads it; with none it shows the current,
	 * usually empty, list.
	 */
	private void selectDefaultCatalogue() {
		if (currentCatalogue != null || screenType != 2)
			return;
		if (!ListUtils.isEmpty(catalogues)) {
			currentCatalogue = catalogues.get(position);
			setCatalogues(catalogues, true);
			loadCatalogueData(currentCatalogue, true, false);
		} else {
			setDataList(dataInfos, false);
		}
	}

	/**
	 * Pop up the filter's Dailog
	 */
	private void showFilterDialog() {
		// The dialog is 310 dp wide and fills the height, with one row per filterItems entry.
		int dialogWidth = DensityUtil2.dip2px(getFragmentActivity(), 310.0F);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(getFragmentActivity()).inflate(
				R.layout.filter_parent_one_two_class_layout, null);
		ListView listView = (ListView) view
				.findViewById(R.id.adaptersourcedata);
		final FilterAdapter adapter = new FilterAdapter(filterItems,
				getFragmentActivity());
		listView.setAdapter(adapter);
		final Dialog dialog = new Dialog(getFragmentActivity(),
				R.style.buy_ask_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, param);
		dialog.show();
		// The catalogue gallery is dismissed while the dialog is open.
		dismissGallery();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				applyFilterSelection(position, adapter, dialog);
			}
		});
	}
	
	/**
	 * Moves the selection mark to the picked row, then switches filter groups. Index 0, and index
	 * 1 for types 11 and 12, hide the tabs and clear the presenter for types 4 and 8. Any other
	 * index shows the tabs and refreshes the presenter.
	 */
	private void applyFilterSelection(final int position,
			final FilterAdapter adapter, final Dialog dialog) {
		for (FilterDataObj obj : filterItems) {
			if (obj.isSelect()) {
				obj.setSelect(false);
			}
		}
		filterItems.get(position).setSelect(true);
		adapter.notifyDataSetChanged();
		dialog.dismiss();
		// Picking the already active group only closes the dialog, so the list and paging stay as
		// they are.
		if (filterIndex == position) {
			return;
		}
		scrollToFirstCategory();
		filterIndex = position;
		if (filterIndex == 0 || ((type == 11 || type == 12) && filterIndex==1)) {
			pageIndex = 1;
			hideGallery();
			isFilterChanged = false;
			if(presenter!=null&&(type==4||type==8)){
				presenter.onClear();
			}
		} else {
			pageNum = 1;
			showGallery();
			isFilterChanged = true;
			if(presenter!=null&&(type==4||type==8)){
				presenter.onRefresh();
			}
		}
		// The new group starts at its first tab, so the saved tab position is reset.
		this.position = 0;
		catalogues.clear();
		// Only the "all" group with no cached catalogues reloads from scratch; any other group is
		// copied into catalogues and its first entry becomes current, and an empty non-zero group
		// shows an empty list.
		if (catalogueGroups.get(filterIndex).size() == 0&&filterIndex==0) {
			loadInitialData();
		} else {
			pageIndex = 1;
			pageNum = 1;
			catalogues.addAll(catalogueGroups.get(filterIndex));
			if (catalogues.isEmpty()) {
				dataInfos.clear();
				setDataList(dataInfos, false);
				return;
			}
			currentCatalogue = catalogues.get(0);
			dataInfos.clear();
			isCatalogueChanged = true;
			setCatalogues(catalogues, false);
			loadCatalogueData(currentCatalogue, true, true);// default catalogue load
													// data
		}
	}

	/**
	 * Open the detail
	 * 
	 * @param dataInfo
	 */
	private void openDataDetail(DataInfo dataInfo) {
		// With a null item nothing opens.
		if (dataInfo == null)
			return;
		// With the "fromNew" preference set, a counter kept in preferences gives each detail
		// transaction a new tag, and a version query is appended to the document path only when it
		// does not carry one yet, so opening the same item again does not repeat it.
		if (fromNewFlag == 1) {
			if (detailFragment == null)
				detailFragment = new DetailProductFragmentNew();
			int detailCount = PreferenceUtil.getInt((MainActivityHome) getFragmentActivity(),
					"detail",0);
			Bundle bundle = new Bundle();
			if (dataInfo.getDocPath() == null || !dataInfo.getDocPath().contains("?version=")) {
				dataInfo.setDocPath(dataInfo.getDocPath() + "?version="
						+ SCTApplication.getVersionName());
			}
			bundle.putSerializable("entity", dataInfo);
			bundle.putSerializable("infoUrl",infoUrl);
			if(!StringUtil.isEmpty(titleText)){
				bundle.putString("title", titleText);
			}
			bundle.putInt("sourceMenuType", sourceMenuType);
			detailFragment.setArguments(bundle);
			// Example: a stored counter of 3 becomes 4 and the fragment is shown with the tag
			// "toDetail4".
			detailCount++;
			PreferenceUtil.putInt((MainActivityHome) getFragmentActivity(),"detail",detailCount);
			((MainActivityHome) getFragmentActivity()).showFragment(
					detailFragment, "toDetail" + detailCount);
		} else {
			// Without "fromNew", one detail fragment is reused under the fixed tag "toDetail".
			if (listDetailFragment == null)
				listDetailFragment = new DetailProductFragmentNew();
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", dataInfo);
			bundle.putSerializable("infoUrl",infoUrl);
			if(!StringUtil.isEmpty(titleText)){
				bundle.putString("title", titleText);
			}
			listDetailFragment.setArguments(bundle);
			((MainActivityHome) getFragmentActivity()).showFragment(
					listDetailFragment,"toDetail");
		}
	 }

	 // add the click effect
	 private void saveClickFlags() {
	 // The batch is cleared after saving so that the next onStop writes only new clicks.
	 dataInfoDao.setClickFlagState(clickedDataInfos);
	 clickedDataInfos.clear();
	 }
	
	 // interface listener catalogue tab onclick
	 @Override
	 public void onCategorySelected(int position) {
	 // Out-of-range positions are ignored. A valid tab restarts paging, clears the list and loads
	 // with refresh on, which takes the cache path when the catalogue's update flag is 0.
	 if(catalogues!=null&&catalogues.size()>position){
		 currentCatalogue = catalogues.get(position);
		 pageIndex = 1;
		 pageNum = 1;
		 this.position = position;
		 dataInfos.clear();
		 // An empty first page for the new tab will disable load-more rather than leave it
		 // spinning.
		 isCatalogueChanged = true;
		 loadCatalogueData(currentCatalogue, true, true);
		 	if(presenter!=null){
				presenter.onSelect(position);
			}
		}
	 }
	
	 /**
	  * Passes the selection list itself for the first request, while filterIds keeps a copy for
	  * later refresh and load-more calls. The filter argument is true, so the result replaces
	  * dataInfos.
	  */
	 @Override
	 protected void onFilterSelected(List<String> selectedFilterTags) {
	  isFilterMode = true;
	  filterIds.clear();
	  filterIds.addAll(selectedFilterTags);
	  pageIndex = 1;
	  pageNum = 1;
	  requestDataInfoList(type, true, selectedFilterTags, true, true ,true);
	  // The black icon shows the default state, meaning no search text and no selected filters;
	  // otherwise the plain icon marks an active filter.
	  getTopBar().insertRightImageView(
			  0,isFilterDefault() ? R.drawable.screening_black : R.drawable.screening);
	 }
	 
	 /**
	  * Visible search text or any selected drawer filter makes the state non-default.
	  */
	 private boolean isFilterDefault(){
		int visibility = searchEdit.getVisibility(); 
		if (visibility == View.VISIBLE
				&& !StringUtil.isBlank(searchEdit.getText().toString().trim())) {
			return false;
		} else if (getSelectedFilters(false).size() != 0) {
			return false;
		}
		return true;
	 }

	 @Override
	 public void onRefresh() {
	 // Offline refresh only closes the pull indicator and keeps the current list.
	 if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
	 stopRefresh();
	 return;
	 }
	 // Filter mode reloads page 1 with the saved drawer tags and skips the catalogue logic and the
	 // presenter call below.
	 if (isFilterMode) {
	  pageIndex = 1;
	  pageNum = 1;
	  getListView().setRefreshTime(DateUtil.formatNow());
	  requestDataInfoList(type, true, filterIds, true, true  ,true);
	  return;
	 }
	 if(currentCatalogue!=null)
	 parentCatalogueId = currentCatalogue.getParentId();
	 pageIndex = 1;
	 pageNum = 1;
	 getListView().setRefreshTime(DateUtil.formatNow());
	 // On screen type 1, the "all" group re-requests the whole catalogue list, and any other group
	 // reloads only the current catalogue with refresh on.
	 if (screenType == 1) {
	 if (filterIndex == 0)
	 requestDataList(type, language, true);
	 else
	 loadCatalogueData(currentCatalogue, true, true);
	 } else if (currentCatalogue != null) {
	 loadCatalogueData(currentCatalogue, true, false);
	 } else {
	 stopRefresh();
	 }
		// Any refresh that gets past the offline and filter-mode checks also notifies the
		// presenter.
		if(presenter!=null){
			presenter.onLoadMore();
		}
	}

	/**
	 * Advances both page counters, then asks for the next page without clearing, so new items are
	 * appended. Offline, it ends the load with state 1 and leaves the counters alone.
	 */
	@Override
	public void onLoadMore(CommomXListView.OnRefreshListener2 onRefreshListener2) {
		if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
			loadmoreFinish(1);
			return;
		}
		if(isFilterMode){
			isLoadingMore = true;
			pageIndex++;
			pageNum++;
			requestDataInfoList(type, false, filterIds, true, false ,true);
		}else{
			isLoadingMore = true;
			pageIndex++;
			pageNum++;
			// The "all" group queries by catalogue id with tag "0"; other groups query by type
			// with the catalogue id as the tag.
			if (filterIndex == 0) {
				List<String> tagIds=new ArrayList<String>(15);
				tagIds.clear();
				tagIds.add("0");
				requestDataInfoList(currentCatalogue.getCatalogueId(), false,
						tagIds, false,false,true);
			} else {
				List<String> tagIds=new ArrayList<String>(15);
				tagIds.clear();
				tagIds.add(String.valueOf(currentCatalogue.getCatalogueId()));
				requestDataInfoList(type, false, tagIds, true, false,true);
			}
	}
	}

	/**
	 * When request and main data bindding
	 */
	public void loadInitialData() {
		Bundle bundle = getArguments();
		// Screen type 1 fetches catalogues from the network. Every other type takes its title,
		// language, position, fromNew setting and catalogue list from the arguments and turns on
		// isFilterChanged.
		if (screenType == 1) {
			if (bundle != null)
				title = bundle.getString("title");
			requestDataList(type, language, true);
		} else {
			isFilterChanged = true;
			if (bundle != null) {
				// When an arguments bundle is present but has no "cachData" entry, this reads
				// false and turns caching off.
				cacheEnabled = bundle.getBoolean("cachData");
				if (bundle.get("firstCatalogueName") != null) {
					title = bundle.get("firstCatalogueName").toString();
				}
				if (bundle.containsKey("language")) {
					language = bundle.getInt("language");
				}
				if (bundle.containsKey("position")) {
					position = bundle.getInt("position");
				}
				// The fromNew setting decides which detail path openDataDetail uses.
				fromNewFlag = UserInfoUtil.getBoolean(getFragmentActivity(), "fromNew") ? 1
						: 0;
				if (bundle.containsKey("catalogues")) {
					try {
						List<Catalogue> serializableCatalogues = (List<Catalogue>) bundle
								.getSerializable("catalogues");
						catalogues.clear();
						catalogues.addAll(serializableCatalogues);
						// The tab title is selected only when the saved position is within the
						// list.
						if (catalogues.size() > position) {
							setSelectedCategory(catalogues.get(position).getTitle());
						}
					} catch (Exception e) {
						LogUtil2.logError(e.getMessage());
					}
				}
			}

		}
	}

	/**
	 * Request the catalogue
	 * 
	 * @param typeId
	 * @param language
	 */
	private void requestCatalogues(int typeId, int language,
			String catalogueUrl, final boolean refresh, final boolean isNew) {
		// Builds a catalogue request for the filter drawer. isNew asks for drawer groups
		// (FilterLv0Item) instead of a flat catalogue list to group.
		if (activityHelper == null){
			return;
		}
		CatalogueRequest request = new CatalogueRequest();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("catalogueUrl", catalogueUrl);
		params.put("typeId", typeId);
		params.put("isReturnNewData",isNew);
		params.put("language", language);
		request.setNeedRefresh(true);
		activityHelper.launch(request, new ObjectCallback() {

			@Override
			public void onObject(Object object) {
			if(activityHelper==null){
					return;
				}
				if (object == null||!(object instanceof List)) {
					return;
				}
				// Responses that arrive while paused, or after an earlier response has consumed
				// isRequestingNew, are dropped.
				if (isPaused || !isRequestingNew) {
					return;
				}
				isRequestingNew = false;
				try {
					// Drawer groups replace filterGroups and the drawer opens; a flat catalogue
					// list goes through buildFilterGroups and the dialog.
					if (isNew) {
						filterGroups.clear();
						filterGroups.addAll((List<FilterLv0Item>)object);
						showFilterDrawer();
					}else{
						buildFilterGroups((List<Catalogue>)object);
					}
				} catch (Exception e) {
					LogUtil2.logError(e.getMessage());
				}
			}
		}, params);
	}
	/**
	 * Groups child catalogues under their top-level parents. Example: A (parent 0, id 5), B and C
	 * (parent 5), D (parent 0, id 7) give groups [[B,C],[]] and names [A,D]; after the inserts
	 * below, groups are [all,[B,C],[]] and names ["all",A,D], and types 11 and 12 get a
	 * nearest-events group at index 1.
	 */
	private void buildFilterGroups(List<Catalogue> childCatalogues) {
		catalogueGroups.clear();	
		topCatalogues.clear();
		filterNames.clear();
		for (Catalogue catlogue : childCatalogues) {
			if (catlogue.getParentId() == 0) {
				filterNames.add(catlogue.getTitle());
				topCatalogues.add(catlogue);
			}
		}
		int topSize = topCatalogues.size();
		for (int i = 0; i < topSize; i++) {
			List<Catalogue> tempCatalogues = new ArrayList<Catalogue>(15);
			for (Catalogue catalogue : childCatalogues) {
				if (catalogue.getParentId() == topCatalogues.get(i).getCatalogueId()) {
					tempCatalogues.add(catalogue);
				}
			}
			catalogueGroups.add(tempCatalogues);
		}
		// The "all" group is a copy of the current catalogues, so later changes to catalogues
		// leave it unchanged.
		List<Catalogue> catalogueGroup = new ArrayList<Catalogue>(15);
		catalogueGroup.addAll(catalogues);
		catalogueGroups.add(0, catalogueGroup);
		filterNames.add(0, getResources().getString(R.string.filter_all));
		if (type == 11 || type == 12) {
			filterNames.add(1, getResources().getString(
					R.string.filter_nearest_enents));
			Catalogue nearestCatalogue = new Catalogue();
			nearestCatalogue.setType(type);
			// This id is negative, so requestDataInfoList drops it as a tag and the request goes
			// out unfiltered; the update flag 1 forces a network load.
			nearestCatalogue.setCatalogueId(-11);
			nearestCatalogue.setIsUpdateFlag(1);
			List<Catalogue> nearestEventGroup = new ArrayList<Catalogue>(15);
			nearestEventGroup.add(nearestCatalogue);
			catalogueGroups.add(1, nearestEventGroup);
		}
		buildFilterItems();
		showFilterDialog();
	}

	/**
	 * Rebuilds the dialog rows from filterNames and preselects the same index that onAttach gives
	 * filterIndex.
	 */
	private void buildFilterItems() {
		filterItems = new ArrayList<FilterDataObj>(15);
		for (int i = 0, size = filterNames.size(); i < size; i++) {
			String filterName = filterNames.get(i);
			FilterDataObj item;
			if (type == 11 || type == 12) {
				item = i == 1 ? new FilterDataObj(filterName, true)
						: new FilterDataObj(filterName, false);
			} else {
				item = i == 0 ? new FilterDataObj(filterName, true)
						: new FilterDataObj(filterName, false);
			}
			filterItems.add(item);
		}

	}

	/**
	 * Loads one page for a catalogue asynchronously, posting back on uiHandler. Result key 1 holds
	 * the items and key 2 the presenter's type list. A non-empty page goes on to the comment-count
	 * request.
	 */
	private void requestDataPage(int catalogueId, int currentPage, int language) {
		if (dataInfoDao == null || activityHelper == null)
			return;
		DataInfoPageRequest request = new DataInfoPageRequest();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("currentPage", currentPage);
		params.put("language", language);
		params.put("catalogueId", catalogueId);
		params.put("dataInfoDao", dataInfoDao);
		params.put("typeId", type);
		params.put("tagUrl",tagUrl);
		activityHelper.launchAsync(request, uiHandler, new ObjectCallback() {
			
			@Override
			public void onObject(Object object) {
				if(activityHelper==null){
					return;
				}
				if (object == null)
					return;
				try {
					Map<Integer, Object> results = (Map<Integer, Object>) object;
					List<DataInfo> dataList = (List<DataInfo>) results
							.get(1);
					// Runs before dataInfos is replaced so that items still shown can pass their
					// counts to the new ones.
					mergeCommentCounts(dataInfos, dataList);
					dataInfos.clear();
					dataInfos.addAll(dataList);
					if(presenter!=null){
						List<DataInfo> typeList=(List<DataInfo>)results.get(2);
						if(!ListUtils.isEmpty(typeList)){
							presenter.onClear();
							presenter.onDataLoaded(typeList);
						}else{
							presenter.onRefresh();
						}
					}
					// An empty page is shown at once and ends the refresh, because no
					// comment-count request follows to end it.
					if (dataInfos.size() == 0) {
						setDataList(dataInfos, false);
						stopRefresh();
					} else {
						requestCommentCounts(BaseListFragment.this.language);
					}
				} catch (Exception e) {
					LogUtil2.logError(e.getMessage());
				}
			}
		}, params);

	}

	/**
	 * Copies comment and praise counts onto new items from old items with the same document name.
	 * Example: an old item "A" with 5 comments gives a new "A" a comment count of 5.
	 */
	private void mergeCommentCounts(List<DataInfo> oldData, List<DataInfo> newData) {
		for (DataInfo data : newData) {
			for (DataInfo tempData : oldData) {
				if (tempData.getDocName().equals(data.getDocName())) {
					data.setCommentCount(tempData.getCommentCount());
					data.setPraiseCount(tempData.getPraiseCount());
				}
			}
		}
	}

	/**
	 * Get the catalogues data
	 * 
	 * @param typeId
	 * @param language
	 * @param cachData
	 */
	private void requestDataList(final int typeId, int language,
			final boolean cachData) {
		// Requests the catalogue list for a type. The local cache is used only for the "all"
		// group, or for nearest events on types 11 and 12.
		if (activityHelper == null){
			return;
		}
		CatalogueListModel model = new CatalogueListModel(typeId,typeUrl,language,catalogueDao, uiHandler,timeUrl,0);
		if (filterIndex == 0 || (typeId==11||typeId==12)&& filterIndex==1)
			model.setLoadLocal(cacheEnabled);
		activityHelper.launch(model, new ObjectCallback() {

			@Override
			public void onObject(Object object) {
				// A failure shows the list with its flag set only when nothing is loaded yet, so
				// items already shown stay.
				if(object instanceof Throwable){
					if(BaseListFragment.this.dataInfos.size()==0){
						setDataList(BaseListFragment.this.dataInfos, true);
					}
					stopRefresh();
					return;
				}
				if(activityHelper==null){
					return;
				}
				if (catalogues == null){
					return;
				}
				if (object != null) {
					// A Boolean result or the "isNetWorkBad" text only ends the refresh, and the
					// current list stays.
					if (object instanceof Boolean||"isNetWorkBad".equals(object.toString())) {
						stopRefresh();
					} else {
						handleCatalogueList((List<Catalogue>) object, cachData,typeId);
					}
				}

			}
		}, new HashMap<String, Object>(15));
	}

	/**
	 * Several catalogues turn into tabs and the one at position is loaded. A single catalogue is
	 * loaded without tabs, and an empty list changes nothing.
	 */
	private void handleCatalogueList(List<Catalogue> catalogueLists,
			boolean cacheData, int typeId) {
		if (catalogueLists.size() > 1) {
			showGallery();
			catalogues.clear();
			catalogues.addAll(catalogueLists);
			// Runs before the position lookup, since removing one entry shifts the later indexes.
			removeTopCatalogue(catalogues);
			currentCatalogue = catalogues.get(position);
			setCatalogues(catalogues, true);
			loadCatalogueData(currentCatalogue, cacheData, false);// default catalogue
															// load data
		} else if (catalogueLists.size() == 1) {
			catalogues.clear();
			// The field now refers to the response list itself instead of a copy.
			catalogues = catalogueLists;
			currentCatalogue = catalogues.get(position);
			// When the only catalogue has the type's own id, there is nothing to pick between, so
			// the tabs are hidden.
			if (currentCatalogue.getCatalogueId() == this.type) {
				hideGallery();
				isFilterChanged = false;
			}
			// Nearest events on types 11 and 12 load through a synthetic catalogue with id -11 and
			// the update flag set, which forces a network load.
			if (filterIndex == 1 && (typeId == 12 || typeId == 11)) {
				currentCatalogue = new Catalogue();
				currentCatalogue.setCatalogueId(-11);
				currentCatalogue.setIsUpdateFlag(1);
				currentCatalogue.setType(typeId);
				loadCatalogueData(currentCatalogue, cacheData, false);// default catalogue
																// load data
			} else {
				loadCatalogueData(currentCatalogue, cacheData, false);
			}
		}

	}

	/**
	 * remove top catalogue catalogie data
	 * 
	 * @param catalogues
	 */
	private void removeTopCatalogue(List<Catalogue> catalogues) {
		// Removes at most one entry, the first that is top-level or has the saved parent id; the
		// break also keeps the loop from indexing past the shortened list.
		for (int i = 0, size = catalogues.size(); i < size; i++) {
			if (catalogues.get(i).getParentId() == 0
					|| catalogues.get(i).getCatalogueId() == parentCatalogueId) {
				catalogues.remove(i);
				break;
			}
		}
	}

	/**
	 * Uses the cache when the catalogue's update flag is 0 and refresh is asked with caching on.
	 * With flag 1 or caching off it loads from the network, and otherwise nothing is requested.
	 * Each caller passes the currentCatalogue field, so the field and the parameter are the same
	 * object.
	 */
	private void loadCatalogueData(Catalogue currentCatalogue, boolean refresh,
			boolean isRefresh) {
		// data flags
		if (currentCatalogue.isUpdateFlag() == 0 && refresh && cacheEnabled) {
			loadCatalogueFromCache(currentCatalogue);
		} else if (currentCatalogue.isUpdateFlag() == 1 || !cacheEnabled) {
			// The refresh argument goes into the filter parameter of requestDataInfoList, so a
			// refreshing load replaces dataInfos instead of appending to it.
			if (filterIndex == 0) {
				if (isRefresh) {
					List<String> tagIds=new ArrayList<String>(15);
					tagIds.clear();
					tagIds.add("0");
					requestDataInfoList(this.currentCatalogue.getCatalogueId(),
							true, tagIds, false,
							refresh,isRefresh);
				} else {
					List<String> tagIds=new ArrayList<String>(15);
					tagIds.clear();
					tagIds.add("0");
					requestDataInfoList(this.currentCatalogue.getCatalogueId(),
							true, tagIds, false,
							refresh,isRefresh);
				}
			} else {
				// Any group other than "all" queries by type, with the catalogue id as the only
				// tag.
				List<String> tagIds=new ArrayList<String>(15);
				tagIds.clear();
				tagIds.add(String.valueOf(this.currentCatalogue.getCatalogueId()));
				requestDataInfoList(type,
						true, tagIds,true,
						refresh,isRefresh);
			}
		}
	}

	private void loadCatalogueFromCache(Catalogue currentCatalogue) {
		// Network-case lists reload through the list model with the saved drawer tags; others read
		// one page from the database.
		if (isNetworkCase) {
			requestDataInfoList(type, true, filterIds, false, true ,false);
		} else {
			requestDataPage(currentCatalogue.getCatalogueId(), pageIndex,
					language);
		}
		isCatalogueChanged = false;
	}

	/**
	 * Builds and runs the list model for one page. typeId goes in as the model's type id, while
	 * the fragment's type goes in as its catalogue id. filter decides whether the response
	 * replaces or extends dataInfos, and the callback hands the result to handleResponse.
	 */
	private void requestDataInfoList(final int typeId,
			final boolean isClearCache, List<String> tagIds,
			final boolean refresh, final boolean filter,boolean useCache) {
		// a single negative tag id means no tag filter
		if (1 == tagIds.size() && Integer.parseInt(tagIds.get(0)) < 0) {
			tagIds.clear();
		}
		// After onDestroy has nulled these, the call does nothing.
		if (dataInfoDao == null || activityHelper == null)
			return;
		DataInfoListModel model = new DataInfoListModel();
		model.setTypeId(typeId);
		model.setCatalogueId(this.type);
		model.setHandler(uiHandler);
		model.setClearCache(isClearCache);
		model.setDao(dataInfoDao);
		model.setTagIds(tagIds);
		model.setRefresh(refresh);
		model.setRequestPath(infoUrl);
		model.setLanguage(language);
		model.setSortType(pageIndex);
		model.setDefaultTagSelected(cacheEnabled);
		model.setPage(pageNum);
		model.setKeyword(tagUrl);
		// Network-case lists also send the trimmed search box text.
		if (isNetworkCase) {
			model.setSearch(isNetworkCase);
			model.setSearchText(searchEdit.getText().toString().trim());
		}
		model.setUseCache(useCache);
		activityHelper.launch(model, new ObjectCallback() {
			@Override
			public void onObject(Object object) {
				if(activityHelper==null){
					return;
				}
				if(dataInfos==null){
					return;
				}
				handleResponse(object, filter);
			}
		}, new HashMap<String, Object>(15));
	}

	/**
	 * A null result with an empty list still draws the empty list and stops load-more.
	 * isCatalogueChanged is cleared either way, so only the first response after a tab switch
	 * counts as a switch.
	 */
	private void handleResponse(Object object, boolean filter) {
		if (object != null) {
			try {
				parseResponse(filter, object);
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
		} else {
			if (dataInfos.size() == 0) {
				setDataList(dataInfos,hasNextPage);
				getListView().stopLoadMore();
			}
		}
		isCatalogueChanged = false;
	}

	@SuppressWarnings("unchecked")
	private void parseResponse(boolean filter, Object object) {
		Map<Integer, Object> results = (Map<Integer, Object>) object;
		List<DataInfo> newDataInfos = (List<DataInfo>) results.get(1);
		// Result key 0 holds the next-page flag, 1 the items, 2 the type list, 3 the error flag
		// and 4 the network-case beans; a missing key 0 makes this unboxing throw, which
		// handleResponse catches and logs.
		hasNextPage = (Boolean) results.get(0);
		// The ICT beans are refreshed only for network-case lists and only when key 4 is present.
		if(isNetworkCase){
			if(results.containsKey(4)){
				ictBeans=(SparseArray<ICTBean>) results.get(4);
				onDataReady();
			}
		}
		if (newDataInfos != null && newDataInfos.size() > 0) {
			// A non-empty page in the "all" group clears the update flag in memory and in the
			// database, so the next visit with refresh on loads from the cache.
			if (filterIndex == 0) {
				if (currentCatalogue != null)
					currentCatalogue.setUpdateFlag(0);
				// Only the first item's catalogue id is recorded.
				updateIds.add(newDataInfos.get(0).getCatalogueId());
				if (updateIds.size() > 0) {
					updateCatalogueFlags(updateIds);
					updateIds.clear();
				}
			}
			resultState = 0;
		} else {
			stopRefresh();
			if (isCatalogueChanged) {
				setLoadMoreEnabled(false);
			} else {
				getListView().stopLoadMore();
			}
			resultState = 2;
		}
		// Merge, draw, then close load-more. The comment-count request afterwards redraws once
		// more with the counts.
		applyDataInfos(filter, results, newDataInfos);
		setDataWithMode(dataInfos, pageIndex);
		loadmoreFinish(resultState);
		requestCommentCounts(language);
	}

	/**
	 * Gives the presenter the type list from key 2 only for fresh loads and tells it to refresh
	 * when that list is missing or empty. filter decides whether the new page replaces or extends
	 * dataInfos.
	 */
	private void applyDataInfos(boolean filter, Map<Integer, Object> results,
			List<DataInfo> newDataInfos) {
		if (presenter!=null&&!isLoadingMore) {
			List<DataInfo> typeList=(List<DataInfo>) results.get(2);
			if(typeList!=null){
				if(typeList.size()>0){
					presenter.onClear();
					presenter.onDataLoaded(typeList);
				}else{
					presenter.onRefresh();
				}
			}else{
				presenter.onRefresh();
			}
		}else if(presenter!=null){
			// A load-more response clears the flag here without touching the presenter.
			isLoadingMore = false;
		}
		if (filter) {
			dataInfos.clear();
		}
		if (newDataInfos != null) {
			// In filter mode, or in group 1, each item's click flag is set from whether the DAO
			// reports it collected.
			if (isFilterMode||filterIndex == 1) {
				for (int i = 0, size = newDataInfos.size(); i < size; i++) {
					DataInfo dataInfo = newDataInfos.get(i);
					int flag = dataInfoDao.isDataInfoCollect(dataInfo) ? 1 : 0;
					newDataInfos.get(i).setIsClickFlag(flag);
				}
			}
			dataInfos.addAll(newDataInfos);
		}
	}

	/**
	 * Fetches comment counts for the items shown, then redraws and closes the refresh and
	 * load-more indicators. With no items it just draws the empty list.
	 */
	private void requestCommentCounts(int language) {
		if (activityHelper == null)
			return;
		if(dataInfos.size()==0){
			dataInfos.clear();
			setDataList(dataInfos, hasNextPage);
			return;
		}
		CommentCountRequest request = new CommentCountRequest();
		Map<String, Object> params = new HashMap<String, Object>(15);
		// The "luangage" key is spelled as the request reads it.
		params.put("luangage", language);
		params.put("dataInfos", dataInfos);
		params.put("account", account);
		// Types 104 and 105 send an extra fixed type value.
		if (type == 104 || type == 105)
			params.put("type", "13");
		// The live dataInfos list goes into the request, not a copy.
		activityHelper.launch(request, new ObjectCallback() {

			@Override
			public void onObject(Object object) {
				if(activityHelper==null){
					return;
				}
				// A result that is not a Boolean, including null, counts as failure.
				boolean isSuccess = false;
				try {
					isSuccess = (Boolean) object;
				} catch (Exception e) {
					LogUtil2.logError(e.getMessage());
				}
				// On failure the list is still redrawn if it has items, so the page shows without
				// counts.
				if (isSuccess) {
					setDataWithMode(dataInfos, pageIndex);
				} else {
					if (!ListUtils.isEmpty(dataInfos)) {
						setDataWithMode(dataInfos, pageIndex);
					}
				}
				getListView().stopLoadMore();
				stopRefresh();
				loadmoreFinish(resultState);
			}
		}, params);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Click flags from this session are saved whenever the fragment stops.
		saveClickFlags();
	}

	/**
	 * Writes update flag 0 for the given catalogue ids under this type.
	 */
	private void updateCatalogueFlags(ArrayList<Integer> catalogueIds) {
		if (catalogueDao != null)
			catalogueDao.setUpdateFlagToDB(catalogueIds, type, 0);
	}

	/**
	 * Fills titles by type id for the current language. Each pair of ids shares one string, one id
	 * per language, for example 11 with index 0 and 12 otherwise.
	 */
	private void initCatalogueNames() {
		titleMap.clear();
		if (SCTApplication.getLanguageIndex() == 0) {
			titleMap.put(2, getResources().getString(
					R.string.pagetitle_nomarl_choose4));
			titleMap.put(1, getResources().getString(
					R.string.pagetitle_nomarl_choose3));
			titleMap.put(13, getResources().getString(
					R.string.pagetitle_nomarl_choose5));
			titleMap.put(4, getResources().getString(
					R.string.pagetitle_nomarl_choose1));
			titleMap.put(3, getResources().getString(
					R.string.pagetitle_nomarl_choose7));
			titleMap.put(104, getResources().getString(
					R.string.pagetitle_nomarl_choose6));
			titleMap.put(9, getResources().getString(
					R.string.pagetitle_nomarl_choose2));
			titleMap.put(11, getResources().getString(
					R.string.pagetitle_nomarl_choose10));
			titleMap.put(19, getResources().getString(
					R.string.common_nomarl_choose19));
		} else {
			titleMap.put(6, getResources().getString(
					R.string.pagetitle_nomarl_choose4));
			titleMap.put(5, getResources().getString(
					R.string.pagetitle_nomarl_choose3));
			titleMap.put(14, getResources().getString(
					R.string.pagetitle_nomarl_choose5));
			titleMap.put(8, getResources().getString(
					R.string.pagetitle_nomarl_choose1));
			titleMap.put(7, getResources().getString(
					R.string.pagetitle_nomarl_choose7));
			titleMap.put(105, getResources().getString(
					R.string.pagetitle_nomarl_choose6));
			titleMap.put(10, getResources().getString(
					R.string.pagetitle_nomarl_choose2));
			titleMap.put(12, getResources().getString(
					R.string.pagetitle_nomarl_choose10));
			titleMap.put(20, getResources().getString(
					R.string.common_nomarl_choose19));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		// The filter button exists only for lists that have a tag URL; its icon shows whether any
		// drawer filter is selected.
		if (tagUrl != null) {
			getTopBar().insertRightImageView(0,
					getSelectedFilters(false).size() == 0 ? R.drawable.screening_black : R.drawable.screening);
			getTopBar().setRightOnClickListener(new DebouncedClickListener() {

				@Override
				public void onDebouncedClick(View v, int viewFlag) {
					// Offline with no drawer groups loaded shows a network toast. Groups already
					// loaded open without a request.
					if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())
							&& filterGroups.size() == 0) {
						ToastUtil.show(getFragmentActivity(),
								R.string.setting_network_bad);
					} else {
						if (filterGroups.size() == 0) {
							isRequestingNew = true;
							// Network-case lists request drawer groups with a fixed type id
							// instead of the fragment's type.
							if (isNetworkCase)
								requestCatalogues(1177,
										language,tagUrl,true,true);
							else
								requestCatalogues(type, language,tagUrl,true,true);
						}else{
							isRequestingNew = false;
							showFilterDrawer();
						}
					}
				}
			});
		}
	}

	/**
	 * While paused, catalogue responses for the drawer are ignored.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	public void onDestroy() {
		// Pending callbacks check activityHelper and return early once it is null, so late
		// responses no longer touch the views.
		activityHelper = null;
		releaseAdapter();
		detailFragment = null;
		listDetailFragment = null;
		topCatalogues.clear();
		catalogueGroups.clear();
		filterNames.clear();
		filterIndex = 0;
		clickedDataInfos.clear();
		currentCatalogue = null;
		position = 0;
		// Nulling the DAOs makes later list and page requests return before they start.
		dataInfoDao = null;
		catalogueDao = null;
		catalogues.clear();
		((MainActivityHome) getFragmentActivity()).setNetworkRequest(null);
		commonDataDao = null;
		super.onDestroy();
	}

	/**
	 * Row clicks coming through ViewClickListener mark the item as read, cache it, queue it for
	 * onStop, redraw the row and open the detail.
	 */
	@Override
	public void initListener() {
		super.initListener();
		clickListener = new ViewClickListener() {

			@Override
			public void onItemClick(int position) {
				if (dataInfos.size() > position && position >= 0) {
					// A zero timeout value skips recording the action.
					if (typeFlag != 0) {
						dataManager.recordAction("", "",
								typeFlag,
								2, 0);
					}
					dataInfos.get(position).setIsClickFlag(1);
					dataInfoDao.cacheDataInfo(dataInfos.get(position));
					clickedDataInfos.add(dataInfos.get(position));
					replaceItem(position, dataInfos.get(position));
					openDataDetail(dataInfos.get(position));
				}
				// The list statistics are reported again on every click, including clicks with an
				// out-of-range position.
				reportListStatistics(infoUrl);
			}
		};

	}
	

	@Override
	public void onSuccess2(JSONObject object,int serviceType) {
	}

	@Override
	public void onError2(Throwable throwable,int serviceType) {
	}

	/**
	 * Handles raw ListView clicks, which count header rows; positions are shifted by the header
	 * count before the lookup.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Example: with one header, list position 3 maps to dataInfos index 2.
			final int temIndex = position
					- getListView().getHeaderViewsCount();
			if(dataInfos.size()> temIndex&& temIndex>=0){
				dataInfos.get(temIndex).setIsClickFlag(1);
				dataInfoDao.cacheDataInfo(dataInfos.get(temIndex));
				clickedDataInfos.add(dataInfos.get(temIndex));
				Log.e("LEO", "点击item的阅读量是："+dataInfos.get(temIndex).getTemCount());
				replaceItem(temIndex, dataInfos.get(temIndex));
				openDataDetail(dataInfos.get(temIndex));
			}
		}
	};
	
	/**
	 * Called from parseResponse after network-case ICT beans are stored in ictBeans; subclasses
	 * override it to use them.
	 */
	protected void onDataReady() {
	}
}
