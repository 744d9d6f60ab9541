/*
 * Runs a paged news list shown in a MediaMultiView. It first fetches the column (catalogue) list
 * and picks the column at catalogueIndex. It then either pulls a page through DataInfoPageRequest
 * or sends the list request that the subclass builds, and finally fetches like and comment counts
 * for the items shown. Every loader reply arrives in an ObjectCallback that merges results into
 * the shared dataInfos list and passes it to the subclass's showList. initView must run before any
 * load, because it creates the DAOs, the loader, the handler and the lists that the callbacks use.
 */
package com.huawei.hwebgappstore.control.core.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.listing.CatalogueListModel;
import com.huawei.hwebgappstore.model.core.listing.CommentCountRequest;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.model.core.listing.DataInfoPageRequest;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.MediaMultiView;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract base class for paged news lists
 */
public abstract class AbstractNewsListFragment implements CommomXListView.OnRefreshListener2 {
    /**
     * Tag ids used as the list filter. setTagFilters replaces the contents in place, and
     * onLoadMoreEnd reloads the column list only while this list is empty.
     */
    protected List<String> tagFilters = new ArrayList<String>(15);

    /**
     * List adapter
     */
    protected BaseListAdapter adapter;
    /**
     * Current tabId selected
     */
    protected int typeId;
    /**
     * Tag data URL
     */
    protected String tagUrl;
    /**
     * Context
     */
    protected Context context;
    /**
     * List of news information
     */
    protected List<DataInfo> dataInfos;

    /**
     * DataInfoListModel
     */
    protected DataInfoListModel request;

    /**
     * Method of obtaining data
     */
    protected String typeInfoUrl;

    /**
     * Get the URL of the list
     */
    protected String typeUrl;

    protected boolean pullLoading = false;

    /**
     * Data LOADER
     */
    protected PresenterLauncher dataLoader;
    private DatabaseManager dbHelper;
    /**
     * Data access object of the news column
     */
    private CatalogueDao catalogueDao;
    /**
     * News data access object
     */
    protected DataInfoDao dataInfoDao;
    /**
     * Page index
     */
    protected int pageIndex;
    /**
     * Sent as the request page by executeRequest, while pageIndex is sent as the sort type. Both
     * start at 1 in initView and are reset together on reload.
     */
    protected int refreshCount;
    /**
     * Language index
     */
    protected int pageSize;
    /**
     * Cached list of columns
     */
    protected List<Catalogue> catalogues;
    /**
     * Custom multimedia interface control
     */
    protected MediaMultiView mediaView;
    /**
     * Current column
     */
    protected Catalogue catalogue;
    /**
     * Cached news collection
     */
    protected List<DataInfo> collectedDataInfos;
    /**
     * User account number
     */
    protected String userAccount;

    private CommonDataDao commonDataDao;
    /**
     * Index of the target column
     */
    protected int catalogueIndex;

    /**
     * Top column parameters
     */
    protected int topCatalogueId;

    /**
     * State passed to the pull-to-refresh layout when loading finishes
     */
    private int loadState;

    /**
     * The last no-more flag read from a list reply (map key 3). It keeps its previous value when a
     * reply cannot be read, and it decides the null-reply branch in executeRequest.
     */
    private boolean hasNoMore;

    protected boolean loadingMore;

    /**
     * Cleared after each handled list reply. While it is true, an empty reply turns pull-to-load
     * off instead of re-evaluating it.
     */
    protected boolean isRefreshing = false;

    /**
     * Cache option
     */
    protected boolean cacheEnabled = true;

    protected Handler handler;


    /**
     * Created on the first open and reused afterwards; each open gives it a new argument Bundle.
     */
    private BaseSwipeBackFragment detailFragment;

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Must run before any load, because every load path and callback uses the DAOs, loader,
     * Handler and lists created here. Paging starts at 1.
     */
    protected void initView(MediaMultiView mediaView, Context context) {
        this.context = context;
        // pageSize receives the language index, not an item count. It is later sent as the
        // language of list, page and count requests.
        pageSize = SCTApplication.getLanguageIndex();
        dbHelper = DatabaseManager.getInstance(context);
        dataInfoDao = new DataInfoDao(dbHelper);
        catalogueDao = new CatalogueDao(dbHelper);
        dataLoader = new PresenterLauncher(context);
        handler = new Handler();
        commonDataDao = new CommonDataDao(dbHelper);
        // The account is read with key 2 here and read again before each count request in
        // onCategoryClick.
        userAccount = commonDataDao.getUerAccount(2);
        dataInfos = new ArrayList<DataInfo>(15);
        catalogues = new ArrayList<Catalogue>(15);
        pageIndex = 1;
        refreshCount = 1;
        this.mediaView = mediaView;
    }

    /**
     * Click on the item to jump to the detail page
     *
     * @param dataInfo
     */
    protected void openDetail(final DataInfo dataInfo, String url, int clickItemType) {
        // A null item does nothing. The context must be a MainActivityHome, since it is cast below
        // without a check.
        if (dataInfo != null) {
            if (detailFragment == null) {
                detailFragment = new DetailFragment();
            }
            Bundle bundle = new Bundle();
            // Appends "?version=" and the app version name to the doc path unless that exact
            // suffix is already there, so opening the same item twice does not add it twice.
            if (dataInfo.getDocPath() == null || (dataInfo.getDocPath() != null && (!dataInfo.getDocPath().contains("?version=" + SCTApplication.getVersionName())))) {
                dataInfo.setDocPath(dataInfo.getDocPath() + "?version=" + SCTApplication.getVersionName());
            }
            bundle.putSerializable("entity", dataInfo);
            bundle.putSerializable("infoUrl", url);
            bundle.putInt("sourceMenuType", Utils.getSourceMenuType(clickItemType));
            detailFragment.setArguments(bundle);
            // Items of type 104 or 105 post a sticky ItemState with position 6 and toggle the
            // scroll layout's expansion before the detail page replaces the current one. Because
            // the event is sticky, a subscriber that registers later still receives it.
            if (104 == dataInfo.getType() || 105 == dataInfo.getType()) {
                if (((MainActivityHome) context).getScrollLayout() != null) {
                    ItemState itemState = new ItemState();
                    itemState.setPosition(6);
                    EventBus.getDefault().postSticky(itemState);
                    ((MainActivityHome) context).getScrollLayout().toggleExpand();
                }
            }
            ((MainActivityHome) context).replaceFragment(detailFragment, "toDetail");
        }
    }

    /**
     * Updates the list state after data is loaded
     *
     * @param state
     */
    public void onDataLoaded(int state, boolean hasNoMore, List<?> dataInfos) {
        // Nothing is shown without a media view. A state of 0 or less, such as the 0 passed for an
        // empty or unreachable source, also switches to the no-data layout.
        if (mediaView != null) {
            ((MainActivityHome) context).showLoadState(mediaView.getPullToRefreshLayout(), mediaView.getNoDataLayout(), state, hasNoMore);
            if (state <= 0) {
                mediaView.showNoData();
            }
        }
    }

    /**
     * Restarts from page 1 with the new tags, clearing the cache and replacing the list rather
     * than appending to it.
     */
    public void reloadWithTags(List<String> tagIds) {
        pageIndex = 1;
        refreshCount = 1;
        setTagFilters(tagIds);
        loadData(typeId, true, tagFilters, true, true, true);
    }

    protected abstract void releaseResources();

    /**
     * Load news list data
     *
     * @param typeId         Column Id
     * @param clearCache     Do you need to clear the cache
     * @param tagIds         Filtered Tag
     * @param requestRefresh Whether to force a refresh request
     * @param reload         Whether the current list is replaced by the loaded data
     * @param cacheEnabled   Whether cache is enabled
     */
    protected void loadData(int typeId, boolean clearCache, List<String> tagIds, boolean requestRefresh, boolean reload, boolean cacheEnabled) {
        // Both guards drop loads made before initView has run.
        if (dataInfoDao == null) {
            return;
        }
        if (dataLoader == null) {
            return;
        }

        // Sends the request that the subclass's override has just built. If it is null,
        // executeRequest fails. reload decides whether the reply replaces dataInfos or extends it;
        // the other parameters matter only to the override.
        executeRequest(reload, request);
    }

    private void executeRequest(final boolean refresh, DataInfoListModel model) {
        // pageIndex travels as the sort type and refreshCount as the page, so after one load-more
        // both are 2.
        model.setSortType(pageIndex);
        model.setPage(refreshCount);
        dataLoader.launch(model, new ObjectCallback() {
            @Override
            public void onObject(Object returnObject) {
                if (dataLoader == null) {
                    return;
                }
                if (null == dataInfos) {
                    return;
                }
                if (returnObject != null) {
                    handleLoadResult(refresh, returnObject);
                } else {
                    // A null reply changes the list only when it is empty. If hasNoMore is set,
                    // the no-data state is shown and isRefreshing is left as it was. Otherwise the
                    // empty list goes to showList and pull-to-load is re-evaluated.
                    if (dataInfos.size() == 0) {
                        if (hasNoMore) {
                            mediaView.setLoading(false);
                            AbstractNewsListFragment.this.onDataLoaded(0, true, null);
                            return;
                        } else {
                            setData(dataInfos, hasNoMore);
                            mediaView.getCommomXListView().updatePullLoadState();
                        }
                    }
                }
                isRefreshing = false;
            }
        }, new HashMap<String, Object>(15));

    }

    private void handleLoadResult(boolean refresh, Object returnObject) {
        List list = null;
        try {
            // The reply is a map keyed by integers: 1 holds the item list and 3 the no-more flag.
            // A cast or unboxing failure is only logged, so list may stay null and hasNoMore may
            // keep its old value.
            Map map = (Map) returnObject;
            list = (List) map.get(1);
            hasNoMore = (Boolean) map.get(3);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        // When the source is exhausted and nothing is shown yet, this goes straight to the no-data
        // state and skips appendData.
        if (hasNoMore && ListUtils.isEmpty(dataInfos)) {
            mediaView.setLoading(false);
            AbstractNewsListFragment.this.onDataLoaded(0, true, null);
            return;
        }
        if (list != null && list.size() > 0) {
            // loadState 0 marks a reply with items and 2 marks an empty one. appendData later
            // passes it to refreshFinish.
            loadState = 0;
            if (catalogue != null) {
                catalogue.setUpdateFlag(0);
                if (!ListUtils.isEmpty(collectedDataInfos)) {
                    // For types 104 and 105, each new item whose doc name matches a cached
                    // collected item gets the collect flag. The nested loop makes list size times
                    // collection size comparisons.
                    if (104 == typeId || 105 == typeId) {
                        // Mark the items that are already collected
                        for (DataInfo dataInfo : (List<DataInfo>) list) {
                            for (DataInfo collected : collectedDataInfos) {
                                if (collected.getDocName().equals(dataInfo.getDocName())) {
                                    dataInfo.setIsCollectFlag(1);
                                }
                            }
                        }
                    }
                }
            }
            ArrayList<Integer> catalogueIds = new ArrayList<Integer>();
            // Only the catalogue id of the first item is written back to the database with update
            // flag 0.
            if (list.get(0) != null) {
                catalogueIds.add(Integer.valueOf(((DataInfo) list.get(0)).getCatalogueId()));
                markCatalogueUpdated(catalogueIds);
            }
        } else {
            loadState = 2;
            stopLoading();
            // With no items, pull-to-load is switched off when isRefreshing is set; otherwise its
            // state is re-evaluated.
            if (isRefreshing) {
                mediaView.getCommomXListView().setPullLoadEnable(false);
            } else {
                mediaView.getCommomXListView().updatePullLoadState();
            }
        }
        // Also runs for empty or unreadable replies, so a refresh still clears the shown list.
        appendData(refresh, list);
    }

    /**
     * On refresh the list is cleared first, so the reply replaces it; otherwise the reply is
     * appended after the items already shown.
     */
    private void appendData(boolean refresh, List<DataInfo> list) {
        if (refresh) {
            dataInfos.clear();
        }
        if (list != null) {
            int size = list.size();
            for (int index = 0; index < size; index++) {
                DataInfo dataInfo = list.get(index);
                // Each item's click flag comes from the DAO's isDataInfoCollect lookup, one lookup
                // per item.
                list.get(index).setIsClickFlag(dataInfoDao.isDataInfoCollect(dataInfo) ? 1 : 0);
            }
            dataInfos.addAll(list);
        }
        setData(dataInfos, false);
        if (refresh) {
            if (mediaView != null) {
                mediaView.getCommomXListView().setSelection(0);
            }
        }
        onLoadFinished(loadState);
        // The count request is sent after the list is shown. When it answers, the adapter is
        // refilled with the same dataInfos list.
        onCategoryClick(pageSize);
    }


    protected abstract void showList(List<?> returnObject, boolean refresh);

    /**
     * A null list is ignored. The flag is passed on unchanged as the second argument of showList.
     */
    public void setData(List<? extends DataInfo> dataInfos, boolean hasNoMore) {
        if (dataInfos != null) {
            showList(dataInfos, hasNoMore);
        }
    }

    /**
     * Load more
     */

    public void onLoadMoreStart() {
        loadingMore = true;
    }

    /**
     * Told when the user switches away from this page's tab: its list stops its loading
     * indicators.
     */
    public void onTabLeave() {
        stopLoading();
    }

    public void onLoadMoreEnd() {
        // If load-more ends with an empty list, a media view and no tag filter, the whole column
        // list is fetched again, with refresh true.
        if (dataInfos.size() <= 0 && mediaView != null && tagFilters.size() == 0) {
            loadTypeList(true);
        }
        loadingMore = false;
    }

    /**
     * Load a list of columns
     *
     * @param refresh Whether updates are required
     */
    public void loadTypeList(final boolean refresh) {
        if (null == dataLoader) {
            return;
        }
        // Shows the loading state, then asks for the columns of typeId in the current language.
        // setLoadLocal follows cacheEnabled.
        mediaView.setLoading(true);
        final CatalogueListModel model = new CatalogueListModel(typeId, typeUrl, SCTApplication.getLanguageIndex(),
                catalogueDao, handler, typeInfoUrl, 1);
        model.setLoadLocal(cacheEnabled);
        dataLoader.launch(model, new ObjectCallback() {

            @Override
            public void onObject(Object returnObject) {
                // A reply whose text is "isNetWorkBad" ends in the no-data state without touching
                // the columns.
                if ("isNetWorkBad".equals(returnObject.toString())) {
                    mediaView.setLoading(false);
                    AbstractNewsListFragment.this.onDataLoaded(0, true, null);
                    return;
                }
                handleTypeResult(returnObject, model, refresh);
            }
        }, new HashMap<String, Object>(15));
    }

    private void handleTypeResult(Object returnObject, CatalogueListModel model, boolean refresh) {
        // Replies for a typeId that is no longer current are dropped, so a reply that arrives
        // after typeId has changed cannot overwrite the list.
        if (model.getTypeId() != typeId) {
            return;
        }
        // A failure shows the empty list when nothing is loaded and stops the refresh indicator.
        if (returnObject instanceof Throwable) {
            if (dataInfos.size() == 0) {
                setData(dataInfos, true);
            }
            stopLoading();
            return;
        }
        if (null == catalogues) {
            return;
        }
        if (null == dataLoader) {
            return;
        }
        if (returnObject != null) {
            // A Boolean reply carries no columns and only stops the refresh indicator.
            if (returnObject instanceof Boolean) {
                stopLoading();
                return;
            }
            List<Catalogue> newCatalogues;
            List<Catalogue> result;
            // A reply that is not a List becomes an empty list. That matches neither size branch
            // below, so nothing more loads.
            try {
                result = (List<Catalogue>) returnObject;
            } catch (Exception e) {
                result = new ArrayList<Catalogue>(15);
            }
            newCatalogues = result;
            // With several columns, the cache is replaced and the root entry is removed, so
            // catalogueIndex must fall within what remains. For example, 3 columns including the
            // root leave indexes 0 and 1.
            if (newCatalogues.size() > 1) {
                /**
                 * There are two or more columns
                 */
                catalogues.clear();
                catalogues.addAll(newCatalogues);
                removeRootCatalogue(catalogues);

                // Select the target column
                catalogue = catalogues.get(catalogueIndex);
                // Notification interface update
                onCatalogueLoaded(catalogues, true);
                // Continue to load
                loadCatalogue(catalogue, refresh, false);
            } else if (newCatalogues.size() == 1) {
                // A single column is used only when catalogueIndex is 0. Its root is not removed,
                // and the cache becomes the reply list itself after the old list is cleared.
                if (newCatalogues.size() > catalogueIndex) {
                    /**
                     * There is only one column
                     */
                    catalogues.clear();
                    catalogues = newCatalogues;
                    if (catalogues != null && catalogues.size() > catalogueIndex) {
                        // Set the target column
                        catalogue = catalogues.get(catalogueIndex);
                    }
                    // Continue to load
                    loadCatalogue(catalogue, refresh, false);
                }
            }
        }
    }

    /**
     * Remove the top entry
     *
     * @param newsCatalogues
     */
    private void removeRootCatalogue(List<Catalogue> newsCatalogues) {
        // Removes only the first entry whose parent id is 0 or whose id equals topCatalogueId. The
        // break also avoids reading past the list after the removal shortens it.
        int len = newsCatalogues.size();
        for (int index = 0; index < len; index++) {
            if (newsCatalogues.get(index).getParentId() == 0 || newsCatalogues.get(index).getCatalogueId() == topCatalogueId) {
                newsCatalogues.remove(index);
                break;
            }
        }
    }

    /**
     * Hook with an empty default. It is called only when a reply has several columns.
     */
    protected void onCatalogueLoaded(List<Catalogue> catalogues, boolean refresh) {

    }

    /**
     * With update flag 0, refresh on and cache on, a page is fetched through loadPage; column 104
     * skips this while a user is signed in. With update flag 1, or with cache off, a full list
     * load runs for the field catalogue with tag "0", and heavyLoad is passed as its cacheEnabled.
     * Flag 0 with refresh off and cache on loads nothing.
     */
    protected void loadCatalogue(Catalogue catalogue, boolean refresh, boolean heavyLoad) {
        boolean loadHeavy = true;
        // Column 104 skips the paged load while a user is signed in.
        if (104 == catalogue.getCatalogueId()) {
            if (SCTApplication.getLoginUser() != null) {
                loadHeavy = false;
            }
        }
        if (catalogue.isUpdateFlag() == 0 && refresh && cacheEnabled) {
            if (loadHeavy) {
                loadPage(catalogue.getCatalogueId(), pageIndex, pageSize);
            }
        } else if (catalogue.isUpdateFlag() == 1 || !cacheEnabled) {
            if (heavyLoad) {
                final List<String> tagIds = new ArrayList<String>(15);
                tagIds.clear();
                tagIds.add("0");
                loadData(this.catalogue.getCatalogueId(), true, tagIds, false, refresh, heavyLoad);
            } else {
                final List<String> tagIds = new ArrayList<String>(15);
                tagIds.clear();
                tagIds.add("0");

                loadData(this.catalogue.getCatalogueId(), true, tagIds, false, refresh, heavyLoad);
            }
        }

    }

    /**
     * Does nothing before initView has run. Otherwise it fetches the page asynchronously through
     * the handler; size is the language index, not a count.
     */
    private void loadPage(final int contentId, final int index, final int size) {
        if (dataInfoDao == null) {

            return;
        }
        if (dataLoader == null) {
            return;
        }

        DataInfoPageRequest model = new DataInfoPageRequest();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("currentPage", index);
        params.put("language", size);
        params.put("catalogueId", contentId);
        params.put("dataInfoDao", dataInfoDao);
        params.put("typeId", typeId);
        params.put("tagUrl", tagUrl);

        dataLoader.launchAsync(model, handler, new ObjectCallback() {
            @Override
            public void onObject(Object returnObject) {
                if (dataLoader == null) {
                    return;
                }
                if (returnObject != null) {
                    List<DataInfo> dataList;
                    try {
                        dataList = (List<DataInfo>) ((Map) returnObject).get(1);
                    } catch (Exception e) {
                        dataList = new ArrayList<DataInfo>(15);
                    }
                    // Counts of items already shown are copied into the new items by doc name
                    // before the list is replaced, so they stay visible until the count request
                    // answers.
                    copyCounts(dataInfos, dataList);
                    dataInfos.clear();
                    dataInfos.addAll(dataList);
                    // Only a non-empty page finishes the indicators here and triggers the count
                    // request.
                    if (dataInfos.size() > 0) {
                        onLoadFinished(loadState);
                        onCategoryClick(size);
                    }
                    setData(dataInfos, false);
                    mediaView.getCommomXListView().updatePullLoadState();
                    stopLoading();
                }
            }
        }, params);

    }

    /**
     * For each target item, every source item with an equal doc name copies its praise and comment
     * counts onto it, so the last match wins. The cost is target size times source size.
     */
    private void copyCounts(List<DataInfo> source, List<DataInfo> target) {
        for (DataInfo targetDataInfo : target) {
            for (DataInfo sourceDataInfo : source) {
                if (sourceDataInfo.getDocName().equals(targetDataInfo.getDocName())) {
                    targetDataInfo.setPraiseCount(sourceDataInfo.getPraiseCount());
                    targetDataInfo.setCommentCount(sourceDataInfo.getCommentCount());
                }
            }
        }
    }

    /**
     * Fetches like and comment counts for the whole dataInfos list and refills the adapter when
     * the request reports true.
     */
    private void onCategoryClick(int language) {
        // Get the number of likes and comments
        if (dataLoader == null) {
            return;
        }
        userAccount = commonDataDao.getUerAccount(2);
        // An empty list is pushed to showList with the current hasNoMore, and no request is sent.
        if (dataInfos.size() == 0) {
            dataInfos.clear();
            setData(dataInfos, hasNoMore);
            return;
        }
        final CommentCountRequest model = new CommentCountRequest();

        // The request carries typeId as its state so the reply can be matched to the current type.
        // Types 104 and 105 add type "13".
        model.setState(typeId);
        Map<String, Object> parmeters = new HashMap<String, Object>(15);
        parmeters.put("luangage", language);
        parmeters.put("dataInfos", dataInfos);
        parmeters.put("account", userAccount);
        if (typeId == 104 || typeId == 105) {
            parmeters.put("type", "13");
        }

        dataLoader.launch(model, new ObjectCallback() {

            @Override
            public void onObject(Object returnObject) {
                if (dataLoader == null) {
                    return;
                }
                // Drops replies that arrive after typeId has changed.
                if (model.getState() != typeId) {
                    return;
                }
                boolean re = false;
                try {
                    // Any reply that is not a Boolean is logged and treated as false. The adapter
                    // is refreshed only on true, but the indicators stop in both cases.
                    re = (Boolean) returnObject;
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                if (re && null != adapter) {
                    adapter.setItems(dataInfos);
                }
                mediaView.getCommomXListView().updatePullLoadState();
                stopLoading();
            }
        }, parmeters);
    }

    private void markCatalogueUpdated(ArrayList<Integer> list) {
        if (catalogueDao != null) {
            // Writes update flag 0 for the listed catalogue ids under the current typeId.
            catalogueDao.setUpdateFlagToDB(list, typeId, 0);
        }
    }

    /**
     * Stops the list loading indicators
     *
     * @param loadType state passed to the pull-to-refresh layout
     */
    public void onLoadFinished(int loadType) {
        // Stops both the refresh and load-more indicators, then reports loadType to the
        // pull-to-refresh layout.
        if (mediaView == null || mediaView.getCommomXListView() == null) {
            return;
        }
        if (null != mediaView.getCommomXListView()) {
            mediaView.getCommomXListView().stopRefreshing();
            mediaView.getCommomXListView().stopLoadMore();
        }
        if (mediaView.getPullToRefreshLayout() != null) {
            mediaView.getPullToRefreshLayout().refreshFinish(loadType);
        }
    }

    /**
     * Stops only the refresh indicator; load-more and the pull-to-refresh layout are left as they
     * are.
     */
    public void stopLoading() {
        if (mediaView != null && mediaView.getCommomXListView() != null) {
            mediaView.getCommomXListView().stopRefreshing();
        }
    }

    /**
     * Replaces the current tag filters
     */
    public void setTagFilters(List<String> tagFilters) {
        // Copies the given ids into the field's own list, so later changes to the caller's list
        // are not seen.
        this.tagFilters.clear();
        this.tagFilters.addAll(tagFilters);
    }

    /**
     * Checks the network
     *
     * @return true if the network is unavailable
     */
    protected boolean handleNoNetwork() {
        // When offline with nothing shown, switches to the no-data state. When offline with items
        // shown, shows a toast and ends loading with state 0. Returns true in both cases, so the
        // caller skips its load.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            if (ListUtils.isEmpty(dataInfos)) {
                mediaView.setLoading(false);
                AbstractNewsListFragment.this.onDataLoaded(0, true, null);
            } else {
                ToastUtil.showToast(context, context.getString(R.string.setting_network_bad), true);
                onLoadFinished(0);
            }
            return true;
        }
        return false;
    }
}
