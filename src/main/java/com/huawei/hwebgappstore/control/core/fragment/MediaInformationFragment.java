/*
 * Shows a tabbed list of articles for one section, with a row of sub-catalogues per tab,
 * pull-to-refresh, paging, a filter menu, and taps that open a detail screen. Each tab is picked
 * by selectPosition, which indexes parallel lists of type ids and server paths. For ordinary tabs,
 * refreshCatalogue fetches the catalogues, refreshDataInfo then chooses between the local database
 * and the network, and the results pass through loadMoreAction or the database callback into
 * currentDataInfos before comment and praise counts are requested. The tab with type id 21 takes a
 * separate route through postList, postCatalogList, callBack and callError. The action callbacks
 * compare their action's type id with the current tab's and drop results that belong to a tab the
 * user has already left.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemClickListener;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.adapter.ICTProgramDetailListAdapter;
import com.huawei.hwebgappstore.control.common.BaseListViewMediaFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.BaseListFragment.GetCatalogueFromNet;
import com.huawei.hwebgappstore.model.core.BaseListFragment.GetCommentsAndPraises;
import com.huawei.hwebgappstore.model.core.BaseListFragment.GetDataInfoFromDb;
import com.huawei.hwebgappstore.model.core.BaseListFragment.LoadMoreDataInfo;
import com.huawei.hwebgappstore.model.core.BaseListFragment.RefrashCatalogue;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.util.ParseIctData;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaInformationFragment extends BaseListViewMediaFragment
        implements NetWorkCallBack, ICTProgramDetailFragmentNew.OnBackListener {
    /**
     * itemPosition saved for the type-21 tab when the user leaves it, and restored by
     * tabOnItemClick on return.
     */
    private int ictLastPosition;
    private List<Catalogue> catalogList;
    private List<DataInfo> catalogItemList;
    /**
     * Detail beans for the type-21 program list, looked up by the tapped row position;
     * ParseIctData fills it together with catalogList and catalogItemList.
     */
    private SparseArray<ICTBean> itemListForDetail;
    private ICTProgramDetailListAdapter adapter;
    private ParseIctData parseIctData;
    /**
     * Request codes passed to HttpsUtils and handed back to callBack and callError to tell the
     * full catalogue request from a single catalogue's page request.
     */
    private static final int POST_LIST = 1;
    private static final int POST_PAGE_LIST = 2;
    /**
     * True when the type-21 list last showed no rows; onCataloguChang uses it to allow reloading
     * the same catalogue index.
     */
    private boolean isShowNodata;
    /**
     * itemPosition saved when leaving tab position 2, restored for tabs whose type id is 9 or 10.
     */
    private int insightLastPosition;
    /**
     * Parallel to tagUrls, infoUrls, timeUrls and typeUrls: index i of every list belongs to tab
     * position i, as filled by switchTypeIds.
     */
    private List<Integer> typeIds = new ArrayList<Integer>(15);
    private List<String> tagUrls = new ArrayList<String>(15);
    private List<String> infoUrls = new ArrayList<String>(15);
    private List<String> timeUrls = new ArrayList<String>(15);
    private List<String> typeUrls = new ArrayList<String>(15);
    /**
     * Per-tab caches of the filter tree and of the rows loaded under that filter, so that
     * switching back to a tab can show its filtered results without a new request; which tab uses
     * which pair is decided in saveCurrentFilter and getCurrentFilterDatas.
     */
    private List<FilterLv0Item> hotFilters = new ArrayList<FilterLv0Item>(15);
    private List<DataInfo> hotFiltersDataInfos = new ArrayList<DataInfo>(15);
    private List<FilterLv0Item> newsFilters = new ArrayList<FilterLv0Item>(15);
    private List<DataInfo> newsFiltersDataInfos = new ArrayList<DataInfo>(15);
    private List<FilterLv0Item> caseFilters = new ArrayList<FilterLv0Item>(15);
    private List<DataInfo> caseFiltersDataInfos = new ArrayList<DataInfo>(15);
    private List<FilterLv0Item> videoFilters = new ArrayList<FilterLv0Item>(15);
    private List<DataInfo> videoFiltersDataInfos = new ArrayList<DataInfo>(15);
    private List<String> filterTagNames = new ArrayList<String>(15);
    private List<Catalogue> filterTagCatalogues = new ArrayList<Catalogue>(15);
    private List<List<Catalogue>> filterDataSourceCatalogues = new ArrayList<List<Catalogue>>(
            15);
    /**
     * Rows tapped since the last onStop; setClickFlags writes their click state to the database in
     * one batch and empties the list.
     */
    private List<DataInfo> clickDataInfos = new ArrayList<DataInfo>(15);
    private String[] allModelTitles;
    private int moudleType = 0;
    private CommonDataDao commonDataDao;
    private boolean isNetWorkBad;
    /**
     * When true, catalogues whose update flag is 0 are served from the database; when false,
     * refreshDataInfo always goes to the network.
     */
    private boolean cachData = true;
    /**
     * Set in onPause and cleared in onResume; a filter tree that arrives while paused is not
     * opened as a menu.
     */
    private boolean isPause;
    private boolean isOnLoadMore = false;
    /**
     * True while a load triggered by a catalogue tap is pending; if that load returns no rows,
     * pull-up loading is disabled instead of rechecked.
     */
    private boolean isOnCatalogueChanged = false;
    /**
     * Marks that the user asked to open the filter menu and it had to be fetched first; the fetch
     * callback opens the menu only while this is set, then clears it.
     */
    private boolean isOneShowFilter;
    /**
     * True while the current tab shows filter results, so refresh and load-more reuse mFilters
     * instead of the current catalogue.
     */
    private boolean isNewlyFilterModle = false;
    private ArrayList<String> modelTitles;
    /**
     * Index of the current tab into the parallel type-id and URL lists; read from the
     * "selectPosition" argument in onAttach.
     */
    private int selectPosition = 0;
    /**
     * Page counters for the database and the server, reset to 1 by every fresh load and
     * incremented together by load-more on ordinary tabs; the type-21 tab only moves localPage.
     */
    private int localPage;
    private Handler threadHandler;
    private int netPage;
    /**
     * Filter ids last confirmed in the filter menu, reused by refresh and load-more in filter
     * mode.
     */
    private List<String> mFilters = new ArrayList<String>(15);
    /**
     * Passed to the next program-page request and then reset to true, so a false value set by
     * onBack or tabOnItemClick affects only one request.
     */
    private boolean isNotBackRefresh = true;
    /**
     * Catalogue id excluded by remove0fromCatalogue; copied from the current catalogue's parent
     * before a pull-to-refresh.
     */
    private int parentCataloguId;
    /**
     * Catalogues shown in the gallery for the current tab; itemPosition indexes it.
     */
    private List<Catalogue> topCatalogues;
    /**
     * Rows shown in the list for ordinary tabs; replaced on a fresh load and appended to on
     * load-more.
     */
    private List<DataInfo> currentDataInfos;
    /**
     * Passed to loadmoreFinish: set to 0 when a load returned rows and 2 when it returned none;
     * failure paths pass 1 directly.
     */
    private int loadMoreStatus;
    private Handler noDataHandler;
    private Catalogue currentCatalogue;
    private CatalogueDao catalogueDao;
    private DataInfoDao dataInfoDao;
    private DbHelper dbHelper;
    /**
     * Catalogue ids whose remote update flag must be written back as 0; filled and emptied within
     * loadMoreAction.
     */
    private ArrayList<Integer> updateCataloguFlags;
    private BaseFragment nextFragment;
    private UserTrackManager userTrackManager;
    private int luangage;
    /**
     * Index of the highlighted catalogue in the gallery for the current tab.
     */
    private int itemPosition;
    private String account;

    /**
     * switchTypeIds runs here, so the tab lists reflect the app language at construction time,
     * before any lifecycle call.
     */
    public MediaInformationFragment() {
        switchTypeIds();
        this.localPage = 1;
        this.netPage = 1;
    }

    /**
     * Records one user-track action whose third argument is a distinct code for each tab position
     * from 0 to 5; any other position records nothing. Called for the first tab in initDatas and
     * again on each tab switch.
     */
    private void addLog(int selectPosition) {
        if (0 == selectPosition) {
            // 今日头条
            UserTrackManager.getInstance(application).saveUserAction(1, "", 15,
                    0, "", "", "", "", 1, 0);
        } else if (1 == selectPosition) {
            // 新闻中心
            UserTrackManager.getInstance(application).saveUserAction(1, "", 8,
                    0, "", "", "", "", 1, 0);
        } else if (2 == selectPosition) {
            // 洞察
            UserTrackManager.getInstance(application).saveUserAction(1, "", 1,
                    0, "", "", "", "", 1, 0);
        } else if (3 == selectPosition) {
            // ICT
            UserTrackManager.getInstance(application).saveUserAction(1, "", 57,
                    0, "", "", "", "", 1, 0);
        } else if (4 == selectPosition) {
            // 成功案例
            UserTrackManager.getInstance(application).saveUserAction(1, "", 10,
                    0, "", "", "", "", 1, 0);
        } else if (5 == selectPosition) {
            // 媒体关注
            UserTrackManager.getInstance(application).saveUserAction(1, "", 9,
                    0, "", "", "", "", 1, 0);
        }

    }

    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        // The DAOs share one DbHelper, and the two Handlers are created here on the thread that
        // attaches the fragment; they later receive the results of actions that ran on other
        // threads.
        this.dbHelper = DbHelper.getInstance(getActivity());
        this.dataInfoDao = new DataInfoDao(this.dbHelper);
        this.catalogueDao = new CatalogueDao(this.dbHelper);
        this.unitActionUtil = new UnitActionUtil(getActivity());
        this.topCatalogues = new ArrayList<Catalogue>(15);
        this.currentDataInfos = new ArrayList<DataInfo>(15);
        this.updateCataloguFlags = new ArrayList<Integer>(15);
        // These lists are rebuilt on every attach, so a re-attached fragment does not keep entries
        // from an earlier attach.
        this.filterTagNames = new ArrayList<String>(15);
        this.filterTagCatalogues = new ArrayList<Catalogue>(15);
        this.filterDataSourceCatalogues = new ArrayList<List<Catalogue>>(15);
        this.clickDataInfos = new ArrayList<DataInfo>(15);
        this.localPage = 1;
        this.netPage = 1;
        this.threadHandler = new Handler();
        this.noDataHandler = new Handler();
        this.userTrackManager = UserTrackManager
                .getInstance(activity.getApplicationContext());
        this.commonDataDao = new CommonDataDao(DbHelper
                .getInstance(getActivity()));
        // Without arguments selectPosition keeps its previous value, 0 for a new instance.
        if (getArguments() != null) {
            this.selectPosition = getArguments().getInt("selectPosition");
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void initDatas() {
        // Startup order matters: the tab index picks typeId and the URLs before refreshCatalogue,
        // and moudleType is derived from that typeId for click reporting.
        addLog(this.selectPosition);
        // typeId is an inherited field; for example, with language 0 and selectPosition 3 it
        // becomes 21, which routes the rest of the class to the program-list path.
        this.typeId = this.typeIds.get(this.selectPosition);
        initViewPagerPosition(this.selectPosition);
        getTopBar().setCenterTextView(R.string.common_nomarl_choose48);
        getTopBar().setRightImageView(
                0,
                completeSelectFilterDatas(false).size() == 0 ? R.drawable.screening_black
                        : R.drawable.screening);
        this.allModelTitles = getActivity().getResources().getStringArray(
                R.array.news_information_modle_type_list);
        initDefinedView();
        // The account is read once here and sent with every comment and praise request.
        this.account = this.commonDataDao.getUerAccount(2);
        this.moudleType = this.userTrackManager
                .getMoudleTypeByTypeId(this.typeId);
        this.luangage = SCTApplication.appLanguage;
        // 刚进来先刷新一次栏目，然后刷新栏目对应的数据
        refreshCatalogue(true);

        getTopBar().setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getManager().back();
            }
        });
    }

    private void initDefinedView() {
        initAllTitles();
    }

    /**
     * 初始化新闻中心所有模块的标题
     */
    private void initAllTitles() {
        // Reusing and clearing the list keeps the titles from being appended twice when initDatas
        // runs again.
        if (this.modelTitles == null) {
            this.modelTitles = new ArrayList<String>(15);
        } else {
            this.modelTitles.clear();
        }
        for (String title : this.allModelTitles) {
            this.modelTitles.add(title);
        }
    }

    /**
     * 跳转到详情页面
     *
     * @param dataInfo
     */
    private void toDetail(DataInfo dataInfo, View view) {
        if (dataInfo != null) {
            // A single DetailFragment is created lazily and reused for every tap; only its
            // arguments change.
            if (this.nextFragment == null) {
                this.nextFragment = new DetailFragment();
            }
            Bundle bundle = new Bundle();
            // The app version is appended as a query parameter once: "a.html" becomes
            // "a.html?version=" plus the version on the first tap, and the contains check stops
            // later taps on the same DataInfo from appending it again.
            if (dataInfo.getDocPath() != null
                    && dataInfo.getDocPath().contains(
                    "?version=" + SCTApplication.appVersion)) {
            } else {
                dataInfo.setDocPath(dataInfo.getDocPath() + "?version="
                        + SCTApplication.appVersion);
            }
            bundle.putSerializable("entity", dataInfo);
            // The info URL and source menu type come from the current tab's entries in the
            // parallel lists.
            bundle.putSerializable("infoUrl", this.infoUrls.get(selectPosition));
            if (!StringUtils.isEmptyOrNull(detailTitle)) {
                bundle.putString("title", this.detailTitle);
            }
            bundle.putInt("sourceMenuType",
                    Utils.getSourceMenuType(this.typeIds.get(selectPosition)));
            this.nextFragment.setArguments(bundle);

            // Before a type-104 article opens, a sticky message with what set to 6 is posted and
            // the activity's floating player is paused, but only when that player layout exists.
            if (104 == dataInfo.getType()) {
                // ICT类型进入详情前暂停播放
                if (((MainActivity) getActivity()).getIctFlowLayout() != null) {
                    ICTMessage controlMsg = new ICTMessage();
                    controlMsg.setWhat(6);
                    EventBus.getDefault().postSticky(controlMsg);
                    ((MainActivity) getActivity()).getIctFlowLayout()
                            .pauseTrack();
                }
            }
            ((MainActivity) getActivity()).replaceFragment(this.nextFragment,
                    "toDetail");
        }
    }

    private void toDetailICTProgram(int position, View view) {
        if (NetworkUtils.isConnectivityAvailable(getActivity())) {
            // The program list must exist and the detail map must hold more entries than the
            // tapped position before the bean at that position is marked as playing and handed
            // over.
            if (catalogItemList != null
                    && itemListForDetail.size() > position) {
                itemListForDetail.get(position).setPlay(true);
                ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(
                        getActivity(), itemListForDetail.get(position), position, true);
                // The detail screen gets the whole map as its play list and calls onBack here when
                // it closes.
                ictProgramDetailFragment.setPlayList(itemListForDetail);
                ictProgramDetailFragment.setOnBackListener(this);

                // With a tapped view, a 250 ms ripple grows from it and fills the Rect, which the
                // detail screen receives as its entry bounds.
                if (view != null) {
                    Rect rect = new Rect();
                    RippleEnterAnimation rippleEnterAnimation = RippleEnterAnimation
                            .create(view, 2, rect);
                    rippleEnterAnimation.setDuration(250L).start();
                    ictProgramDetailFragment.setRect(rect);
                }
                ((MainActivity) getActivity()).replaceFragment(
                        ictProgramDetailFragment, "ICTProgramDetailFragment");
            }
        } else {
            // Offline taps only show a toast and never open the program detail.
            ToastUtils.show(getActivity(), R.string.setting_network_bad);
        }
    }

    /**
     * 设置被点击过的数据的点击状态
     */
    private void setClickFlags() {
        // Writes the click state of every row tapped since the last flush, then empties the list
        // so no row is written twice.
        this.dataInfoDao.setClickFlagState(this.clickDataInfos);
        this.clickDataInfos.clear();
    }

    @Override
    public void onCataloguChang(int index) {
        // For the type-21 tab, a catalogue tap clears the program list and requests the new
        // catalogue's page from the server.
        if (this.typeIds.get(selectPosition) == 21) {
            // Tapping the index that is already shown does nothing unless the list is empty. For
            // example, tapping index 2 twice reloads only if the first load showed no data.
            if (itemPosition != index || isShowNodata) {
                itemPosition = index;
                this.localPage = 1;
                this.netPage = 1;
                catalogItemList.clear();
                if (adapter != null) {
                    adapter.clearAllData();
                }
                postCatalogList();
            }
        } else {
            // Out-of-range indexes are ignored. A valid tap resets both page counters, clears the
            // rows, and sets isOnCatalogueChanged so that an empty result disables pull-up
            // loading.
            if (this.topCatalogues != null && this.topCatalogues.size() > index) {
                this.currentCatalogue = this.topCatalogues.get(index);
                this.localPage = 1;
                this.netPage = 1;
                this.itemPosition = index;
                this.currentDataInfos.clear();
                this.isOnCatalogueChanged = true;
                refreshDataInfo(this.currentCatalogue, true, true);
            }
        }
    }

    /**
     * 筛选完成后，按筛选条件重新加载资讯数据
     *
     * @param filters
     */
    @Override
    protected void onFilterCompleteClick(List<String> filters) {
        // 缓存当前筛选数据
        saveCurrentFilter();
        // 刷新数据
        this.isNewlyFilterModle = true;
        // mFilters receives a copy, because loadMoreDataInfo may clear the list it is given.
        this.mFilters.clear();
        this.mFilters.addAll(filters);
        // Reports the chosen filters as a browse record before the reload starts.
        uploadFilterData(filters);
        this.localPage = 1;
        this.netPage = 1;
        // Filtered reload: it clears the cached rows, posts for screening, treats the load as a
        // first load so currentDataInfos and this tab's filter cache are replaced, and keeps the
        // local and net pages in step.
        loadMoreDataInfo(this.typeIds.get(selectPosition), true, filters, true,
                true, true);
        // 刷新顶部UI
        getTopBar().setRightImageView(
                0,
                completeSelectFilterDatas(false).size() == 0 ? R.drawable.screening_black
                        : R.drawable.screening);
    }

    /**
     * Joins the filter ids with a comma after each one, so ["3","7"] is uploaded as "3,7,". A "-1"
     * record id marks the upload as a filter action, not an article.
     */
    private void uploadFilterData(List<String> filters) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String filter : filters) {
            stringBuilder.append(filter).append(",");
        }
        UplodaBrowserAction.getInstance(getActivity()).postUserBrowserRecode(
                "-1",
                Utils.getSourceMenuType(this.typeIds.get(selectPosition)), 1,
                stringBuilder.toString());
    }

    @Override
    public void onRefresh() {
        // Offline, the pull animation is stopped and nothing else happens.
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            stopRefresh();
            return;
        }

        // The type-21 tab restarts from page 1 with a fresh page request; loadmoreFinish(0) resets
        // the footer at once instead of waiting for the response.
        if (this.typeIds.get(selectPosition) == 21) {
            this.localPage = 1;
            this.netPage = 1;
            catalogItemList.clear();
            postCatalogList();
            loadmoreFinish(0);
        } else {
            // In filter mode the refresh repeats the filtered query from page 1 instead of
            // reloading the catalogues.
            if (this.isNewlyFilterModle) {
                this.localPage = 1;
                this.netPage = 1;
                loadMoreDataInfo(this.typeIds.get(selectPosition), true,
                        this.mFilters, true, true, true);
            } else {
                // 这个方法可以当做下拉刷新或者切换栏目刷新
                if (this.currentCatalogue != null) {
                    // The current catalogue's parent id is remembered so that remove0fromCatalogue
                    // drops that catalogue from the refreshed list.
                    this.parentCataloguId = this.currentCatalogue
                            .getParentId();
                }
                this.localPage = 1;
                this.netPage = 1;
                refreshCatalogue(true);
            }
        }
    }

    @Override
    public void onLoadMore(CommomXListView.IXListViewListener ixListViewListener) {
        // Offline, the footer is finished with status 1 and the page counters stay unchanged.
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            loadmoreFinish(1);
            return;
        }

        // Only localPage advances here; callError steps it back if the request fails.
        if (this.typeIds.get(selectPosition) == 21) {
            localPage++;
            isOnLoadMore = true;
            postCatalogList();
        } else {

            if (this.isNewlyFilterModle) {
                this.isOnLoadMore = true;
                this.localPage++;
                this.netPage++;
                // Filtered load-more: clearDb and isFirstLoading are false, so the new rows are
                // appended to currentDataInfos and to this tab's filter cache.
                loadMoreDataInfo(this.typeIds.get(selectPosition), false,
                        this.mFilters, true, false, true);
            } else {
                // Unfiltered load-more asks for the next page of the current catalogue with the
                // single filter "0", which loadMoreDataInfo keeps because it is not negative.
                this.isOnLoadMore = true;
                this.localPage++;
                this.netPage++;
                List<String> temFilters = new ArrayList<String>(15);
                temFilters.clear();
                temFilters.add("0");
                loadMoreDataInfo(this.currentCatalogue.getCatalogueId(), false,
                        temFilters, false, false, true);
            }
        }
    }

    /**
     * 获取当前筛选器数据
     */
    private void getFilterFromNet(final int typeId, final int luangage,
                                  final String url, boolean isReturnNewlyFilter) {
        // Once onDestroy has nulled unitActionUtil, no filter request is sent.
        if (this.unitActionUtil == null)
            return;
        final GetCatalogueFromNet action = new GetCatalogueFromNet();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("catalogueUrl", url);
        params.put("typeId", typeId);
        params.put("language", luangage);
        params.put("isReturnNewData", isReturnNewlyFilter);
        action.setIsShowPop(true);
        this.unitActionUtil.doAction(action, new IAfterUnitActionDo() {

            @SuppressWarnings("unchecked")
            @Override
            public void doAfter(Object object) {
                // The filter tree is dropped if the user switched to a tab with another type id
                // while the request was in flight.
                if (MediaInformationFragment.this.unitActionUtil == null
                        || (action.getTypeId() != typeIds.get(selectPosition))) {
                    Log.e("getFilterFromNet()");
                    return;
                }
                // The menu opens only for a non-null list that arrives while the fragment is not
                // paused and while the open request from onResume is still pending.
                if (object == null || !(object instanceof List<?>)
                        || isPause || !isOneShowFilter) {
                    return;
                }
                // Clearing the flag first means a second response to the same request cannot open
                // the menu again.
                isOneShowFilter = false;
                mAllFilterDatas.clear();
                mAllFilterDatas.addAll((List) object);
                openMenu();

            }
        }, params);
    }

    /**
     * 从数据库获取同一页的数据
     */
    private void getDataInfoFromDb(final int catalogueId, final int localPage,
                                   final int luangage) {
        // A destroyed fragment has null DAOs, so no database read is started.
        if (this.dataInfoDao == null || this.unitActionUtil == null)
            return;
        final GetDataInfoFromDb action = new GetDataInfoFromDb();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("currentPage", localPage);
        params.put("language", luangage);
        params.put("catalogueId", catalogueId);
        params.put("dataInfoDao", this.dataInfoDao);
        params.put("typeId", this.typeIds.get(selectPosition));
        params.put("tagUrl", this.tagUrls.get(selectPosition));
        // The read runs off the main thread and its result comes back through threadHandler. The
        // result map carries the rows under key 1.
        this.unitActionUtil.doActionInThread(action, this.threadHandler,
                new IAfterUnitActionDo() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void doAfter(Object object) {
                        if (MediaInformationFragment.this.unitActionUtil == null
                                || (action.getTypeId() != typeIds.get(selectPosition))) {
                            Log.e("csc getDataInfoFromDb()");
                            return;
                        }
                        // A null result leaves the current rows and the refresh state unchanged.
                        if (object != null) {
                            Map<Integer, Object> map = (Map<Integer, Object>) object;
                            // 取出map中的数据
                            List<DataInfo> dataInfos = (List<DataInfo>) map
                                    .get(1);
                            // 更新数据之前，将之前的点赞数和评论数复制过来
                            copyCommentsAndPraises(
                                    MediaInformationFragment.this.currentDataInfos,
                                    dataInfos);
                            MediaInformationFragment.this.currentDataInfos
                                    .clear();
                            MediaInformationFragment.this.currentDataInfos
                                    .addAll(dataInfos);
                            // 刷新当前栏目
                            if (MediaInformationFragment.this.currentDataInfos
                                    .size() == 0) {
                                // An empty page shows the no-data state without the network-error
                                // flag. Otherwise the rows are drawn with their page tag, the
                                // footer is set from loadMoreStatus, and fresh counts are
                                // requested.
                                updateDataListAll(
                                        MediaInformationFragment.this.currentDataInfos,
                                        false);
                                stopRefresh();
                            } else {
                                updateDataListAllPageTag(
                                        MediaInformationFragment.this.currentDataInfos,
                                        localPage);
                                checkXListIsNeedLoadMore();
                                stopRefresh();
                                loadmoreFinish(loadMoreStatus);
                                getCommentsAndPraises(MediaInformationFragment.this.luangage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * Matches rows by document name in a nested loop, so each new row takes the counts of the last
     * old row with an equal name; rows with no match keep their own counts.
     */
    private void copyCommentsAndPraises(List<DataInfo> oldDataInfos,
                                        List<DataInfo> newDataInfos) {
        for (DataInfo new1 : newDataInfos) {
            for (DataInfo old1 : oldDataInfos) {
                if (old1.getDocName().equals(new1.getDocName())) {
                    new1.setCommentCount(old1.getCommentCount());
                    new1.setPraiseCount(old1.getPraiseCount());
                }
            }
        }
    }

    /**
     * 刷新视图的所有栏目
     */
    private void refreshCatalogue(final boolean isFirstLoading) {
        // No catalogue request is sent after onDestroy.
        if (this.unitActionUtil == null)
            return;
        RefrashCatalogue action = new RefrashCatalogue();
        // The action receives the DAO, the app language and the current tab's type id and URLs, so
        // the catalogue list is tied to the tab active at call time.
        action.setCachData(this.cachData);
        action.setDao(this.catalogueDao);
        action.setLanguage(SCTApplication.appLanguage);
        action.setTypeId(this.typeIds.get(selectPosition));
        action.setTimeUrl(this.timeUrls.get(selectPosition));
        action.setTypeUrl(this.typeUrls.get(selectPosition));
        action.setHandler(this.threadHandler);
        this.unitActionUtil.doAction(action, new IAfterUnitActionDo() {
            @SuppressWarnings("unchecked")
            @Override
            public void doAfter(Object object) {
                // The string "isNetWorkBad" is the action's network-failure signal; it shows the
                // network no-data layout even before the stale-tab check.
                if ("isNetWorkBad".equals(object.toString())) {
                    setLoadingViewState(false);
                    showDefaultNoDataLayout(0, true, null);
                    return;
                }
                if (action.getTypeId() != typeIds.get(selectPosition)) {
                    Log.e("refreshCatalogue()");
                    return;
                }
                // On a failure, the empty state is shown only when no rows are on screen, so
                // existing rows stay visible after a failed refresh.
                if (object instanceof Throwable) {
                    int size = MediaInformationFragment.this.currentDataInfos
                            .size();
                    if (size == 0) {
                        updateDataListAll(
                                MediaInformationFragment.this.currentDataInfos,
                                true);
                    }
                    stopRefresh();
                } else {
                    if (MediaInformationFragment.this.unitActionUtil == null
                            || MediaInformationFragment.this.topCatalogues == null
                            || object == null) {
                        return;
                    }
                    // A Boolean result only stops the refresh animation; nothing else changes.
                    if (object instanceof Boolean) {
                        stopRefresh();
                    } else {
                        List<Catalogue> list = (List<Catalogue>) object;
                        // With two or more catalogues, the list is copied into topCatalogues, one
                        // entry is removed, the gallery is redrawn, and the catalogue at
                        // itemPosition is loaded. itemPosition must therefore be below the size
                        // after removal.
                        if (list.size() > 1) {
                            MediaInformationFragment.this.topCatalogues.clear();
                            MediaInformationFragment.this.topCatalogues
                                    .addAll(list);
                            remove0fromCatalogue(MediaInformationFragment.this.topCatalogues);
                            MediaInformationFragment.this.currentCatalogue = MediaInformationFragment.this.topCatalogues
                                    .get(itemPosition);
                            updateCataloguListAll(
                                    MediaInformationFragment.this.topCatalogues,
                                    true);

                            refreshDataInfo(
                                    MediaInformationFragment.this.currentCatalogue,
                                    isFirstLoading, false);
                        } else if (list.size() == 1) {
                            // With exactly one catalogue, topCatalogues becomes the returned list
                            // itself rather than a copy. Nothing is removed and the gallery is not
                            // redrawn. An empty list changes nothing.
                            MediaInformationFragment.this.topCatalogues.clear();
                            MediaInformationFragment.this.topCatalogues = list;
                            MediaInformationFragment.this.currentCatalogue = MediaInformationFragment.this.topCatalogues
                                    .get(itemPosition);
                            refreshDataInfo(
                                    MediaInformationFragment.this.currentCatalogue,
                                    isFirstLoading, false);
                        }
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * 内容不展示"全部"
     *
     * @param catalogues
     */
    private void remove0fromCatalogue(List<Catalogue> catalogues) {
        // Removes the first catalogue that is a root (parent id 0) or equals parentCataloguId,
        // then stops, so at most one entry goes. For example, [A(parent 0), B(parent 5)] becomes
        // [B].
        for (int i = 0, lenth = catalogues.size(); i < lenth; i++) {
            if (catalogues.get(i).getParentId() == 0
                    || catalogues.get(i).getCatalogueId() == this.parentCataloguId) {
                catalogues.remove(i);
                break;
            }
        }
    }

    /**
     * 刷新当前新闻栏目的资讯数据
     *
     * @param catalogue
     *            当前栏目
     * @param isFirstLoading
     *            是否是第一次加载或重新加载,true表示重新从第一页开始请求或加载，false表示追加加载和刷新
     * @param isPageSwitchNet
     *            是否本地页码和远程页码同步
     *
     */
    private void refreshDataInfo(Catalogue catalogue, boolean isFirstLoading,
                                 boolean isPageSwitchNet) {
        // Decides where rows come from: an update flag of 0 on a first load with caching on reads
        // the database. A flag of 1, or caching off, goes to the network. A flag of 0 on a
        // non-first load, or any other flag value with caching on, loads nothing.
        Log.e("catalogue.isUpdateFlag() == 0="
                + (catalogue.isUpdateFlag() == 0));
        if (catalogue.isUpdateFlag() == 0 && isFirstLoading && this.cachData) {
            // 如果当前栏目的标记位为0，则不从网络更新数据，只从本地获取数据
            getDataInfoFromDb(catalogue);
        } else if (catalogue.isUpdateFlag() == 1 || !this.cachData) {
            // 如果当前栏目的标记位为1或cachData为false(即不使用数据库缓存)，则不从数据库获取数据，只从网络获取数据
            if (isPageSwitchNet) {
                // Both page-sync cases send the same network request: the catalogue id of
                // currentCatalogue, not of the parameter, with the filter list ["0"] and clearDb
                // true.
                List<String> temFilters = new ArrayList<String>(15);
                temFilters.clear();
                temFilters.add("0");
                loadMoreDataInfo(this.currentCatalogue.getCatalogueId(), true,
                        temFilters, false, isFirstLoading, isPageSwitchNet);
            } else {
                List<String> temFilters = new ArrayList<String>(15);
                temFilters.clear();
                temFilters.add("0");
                loadMoreDataInfo(this.currentCatalogue.getCatalogueId(), true,
                        temFilters, false, isFirstLoading, isPageSwitchNet);
            }
        }
    }

    /**
     * 更新资讯列表的所有数据，只获取本地数据
     */
    private void getDataInfoFromDb(Catalogue catalogue) {
        // Reads page localPage of the catalogue in the current language, then clears
        // isOnCatalogueChanged right away, because the database path never reaches loadMoreAction.
        getDataInfoFromDb(catalogue.getCatalogueId(), this.localPage,
                this.luangage);
        this.isOnCatalogueChanged = false;
    }

    /**
     * 根据栏目Id追加或重新加载该栏目的资讯数据
     *
     * @param catalogueId
     *            栏目Id
     * @param filterIds
     *            筛选器的节点集合,如果为1个节点且小于0，表示全选
     * @param isFirstLoading
     *            是否是第一次加载或重新加载
     * @param isPageSwichNet
     *            是否本地页码和远程页码同步
     */
    private void loadMoreDataInfo(final int catalogueId, boolean clearDb,
                                  final List<String> filterIds, boolean postForScreening,
                                  final boolean isFirstLoading, final boolean isPageSwichNet) {
        // 如果只有1个筛选节点，并且小于0，表示筛选器全选状态，清空筛选节点
        if (1 == filterIds.size()) {
            // A single filter id is parsed as an int. For example, ["-1"] is emptied to mean all
            // filters, while ["0"] is kept. The list is cleared in place, so passing mFilters also
            // empties the stored selection.
            int temId = Integer.parseInt(filterIds.get(0));
            if (temId < 0) {
                filterIds.clear();
            }
        }
        // This check runs after the filter list may have been changed, so a destroyed fragment can
        // still have its list emptied.
        if (this.dataInfoDao == null || this.unitActionUtil == null)
            return;
        LoadMoreDataInfo action = new LoadMoreDataInfo();
        action.setCatalogueId(catalogueId);
        action.setTypeId(this.typeIds.get(selectPosition));
        action.setHandler(this.threadHandler);
        // clearDb asks the action to wipe this catalogue's cached rows before saving the new page.
        // The local and net pages are sent separately, and isPageSwitchNet tells the action
        // whether to keep them aligned.
        action.setClearAll(clearDb);
        action.setDao(this.dataInfoDao);
        action.setFilterIds(filterIds);
        action.setPostForScreening(postForScreening);
        action.setInfoUrl(this.infoUrls.get(selectPosition));
        action.setLanguage(this.luangage);
        action.setLocalPage(this.localPage);
        action.setCachData(this.cachData);
        action.setNetPage(this.netPage);
        action.setTagUrl(this.tagUrls.get(selectPosition));
        action.setIsPageSwitchNet(isPageSwichNet);
        // Results are delivered through threadHandler, and this callback passes non-null maps to
        // loadMoreAction. A null result means there is no further page.
        this.unitActionUtil.doAction(action, new IAfterUnitActionDo() {
            @Override
            public void doAfter(Object object) {
                if (MediaInformationFragment.this.unitActionUtil == null
                        || (action.getTypeId() != typeIds.get(selectPosition))) {
                    Log.e("csc loadMoreDataInfo()");
                    return;
                }
                // After onDestroy, currentDataInfos is not cleared, so this check only guards the
                // null case.
                if (MediaInformationFragment.this.currentDataInfos != null) {
                    if (object != null) {
                        MediaInformationFragment.this.loadMoreAction(
                                isFirstLoading, object);
                    } else {
                        // 没有下一页了
                        if (MediaInformationFragment.this.currentDataInfos
                                .size() == 0) {
                            // With no rows and a network failure, the network no-data layout
                            // replaces the list. Otherwise an empty list is drawn and the footer
                            // state is rechecked.
                            if (MediaInformationFragment.this.isNetWorkBad) {
                                setLoadingViewState(false);
                                showDefaultNoDataLayout(0, true, null);
                                return;
                            }
                            updateDataListAll(
                                    MediaInformationFragment.this.currentDataInfos,
                                    MediaInformationFragment.this.isNetWorkBad);
                            checkXListIsNeedLoadMore();
                        }
                    }
                    MediaInformationFragment.this.isOnCatalogueChanged = false;
                }
            }
        }, new HashMap<String, Object>(15));

    }

    @SuppressWarnings("unchecked")
    private void loadMoreAction(boolean isFirstLoading, Object object) {
        // The action's map carries the rows under key 1 and the network-failure flag under key 3.
        // A failure shows the no-data layout and leaves the rows and page counters untouched.
        Map<Integer, Object> map = (Map<Integer, Object>) object;
        // 取出map中的数据
        List<DataInfo> infos = (List<DataInfo>) map
                .get(1);
        this.isNetWorkBad = (Boolean) map.get(3);
        if (isNetWorkBad) {
            setLoadingViewState(false);
            showDefaultNoDataLayout(0, true, null);
            return;
        }
        // Any returned row means this catalogue is now up to date locally, so its update flag is
        // set to 0 in memory and in the database. The catalogue id is taken from the first row.
        if (infos != null && infos.size() > 0) {
            this.loadMoreStatus = 0;
            if (this.currentCatalogue != null) {
                // 更新标记位
                this.currentCatalogue
                        .setUpdateFlag(0);
            }
            this.updateCataloguFlags.add(infos.get(0).getCatalogueId());
            if (this.updateCataloguFlags.size() > 0) {
                changeUpdateFlag(this.updateCataloguFlags);
                this.updateCataloguFlags.clear();
            }
        } else {
            // 没有下一页数据了
            this.loadMoreStatus = 2;
            // An empty page sets status 2, which tells loadmoreFinish there is nothing more to
            // load.
            this.stopRefresh();
            if (this.isOnCatalogueChanged) {
                // 切换栏目后，如果上拉加载到最后一页，则设置上拉加载不可用状态
                setPullLoadEnable(false);
            } else {
                checkXListIsNeedLoadMore();
            }
        }
        // 如果是第一次加载或重新加载数据
        if (isFirstLoading) {
            // A first load replaces everything, including this tab's cached filter rows, before
            // the new page is added.
            this.currentDataInfos.clear();
            cleanCurrentFilterDatas();
        }
        if (infos != null) {
            // In filter mode each row's click flag is set to 1 when the DAO reports it as
            // collected, and to 0 otherwise. The rows are then appended to this tab's filter
            // cache.
            if (this.isNewlyFilterModle) {
                int size = infos.size();
                for (int i = 0; i < size; i++) {
                    DataInfo temInfo = infos.get(i);
                    infos.get(i).setIsClickFlag(
                            this.dataInfoDao.isDataInfoCollect(temInfo) ? 1
                                    : 0);
                }
                saveCurrentFilterDatas(infos);
            }
            this.currentDataInfos.addAll(infos);
        }
        // The whole list is redrawn with the current local page as its tag, and counts are then
        // requested for all rows, including rows from earlier pages.
        updateDataListAllPageTag(this.currentDataInfos, this.localPage);
        loadmoreFinish(this.loadMoreStatus);
        // 请求评论数和点赞数数据
        getCommentsAndPraises(this.luangage);
    }

    /**
     * 往服务器请求点赞数和评论数
     */
    private void getCommentsAndPraises(int luangage) {
        if (this.unitActionUtil == null)
            return;
        final GetCommentsAndPraises action;
        // With no rows there is nothing to count, so the empty list is drawn with the current
        // network flag instead of sending a request.
        if (this.currentDataInfos.size() == 0) {
            this.currentDataInfos.clear();
            updateDataListAll(this.currentDataInfos, this.isNetWorkBad);
        } else {
            action = new GetCommentsAndPraises();
            action.setTypeId(this.typeIds.get(selectPosition));
            Map<String, Object> params = new HashMap<String, Object>(15);
            params.put("luangage", luangage);
            params.put("dataInfos", this.currentDataInfos);
            params.put("account", this.account);
            // Tabs with type id 104 or 105 send an extra "type" value of "13" with the count
            // request.
            if (this.typeIds.get(selectPosition) == 104
                    || this.typeIds.get(selectPosition) == 105)
                params.put("type", "13");
            this.unitActionUtil.doAction(action, new IAfterUnitActionDo() {
                @Override
                public void doAfter(Object object) {
                    if (MediaInformationFragment.this.unitActionUtil == null
                            || (action.getTypeId() != typeIds.get(selectPosition))) {
                        Log.e("csc getCommentsAndPraises()");
                        return;
                    }
                    // The action answers with a Boolean, true when any count changed. The list is
                    // redrawn only then, but the footer and refresh state are reset either way.
                    boolean isChanged = (Boolean) object;
                    if (isChanged) {
                        updateAll(MediaInformationFragment.this.currentDataInfos);
                    }
                    checkXListIsNeedLoadMore();
                    stopRefresh();
                }
            }, params);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Click states are flushed each time the fragment stops, so taps are not lost if it is
        // destroyed later.
        setClickFlags();
    }

    /**
     * 更新远程标记位
     *
     * @param catalogueIds
     */
    private void changeUpdateFlag(ArrayList<Integer> catalogueIds) {
        if (this.catalogueDao == null)
            return;
        // Writes update flag 0 for the given catalogue ids under the current tab's type id.
        this.catalogueDao.setUpdateFlagToDB(catalogueIds,
                this.typeIds.get(selectPosition), 0);
    }

    private void tabOnItemClick(int position) {
        // Reselecting the current tab does nothing. Before switching, the highlighted catalogue of
        // tab position 2 or of the type-21 tab is saved so it can be restored later.
        if (this.selectPosition != position) {
            if (this.selectPosition == 2) {
                insightLastPosition = itemPosition;
            } else if (21 == this.typeIds.get(selectPosition)) {
                ictLastPosition = itemPosition;
            }
            this.dismissFixGridGallery();
            addLog(position);
            // Filter mode is cleared before the new tab's cached filter tree is restored, so the
            // new tab starts in catalogue mode unless it has cached filter rows.
            this.isNewlyFilterModle = false;
            this.selectPosition = position;
            // 重新获取该Tab已缓存的数据
            getCurrentFilter();
            // 初始化顶部UI
            changeTopBarRightView();
            setLoadingViewState(true);
            // The type-21 tab restores its saved catalogue index. Index 0 rebuilds the program
            // lists and requests all catalogues, while any other index reuses the existing lists
            // and requests only that catalogue's page.
            if (this.typeIds.get(selectPosition) == 21) {
                itemPosition = ictLastPosition;
                if (itemPosition == 0) {
                    initIctView();
                } else {
                    isNotBackRefresh = false;
                    postCatalogList();
                }
            } else {
                setPullLoadEnable(true);
                // 初始化相关请求的页面页码
                this.localPage = 1;
                this.netPage = 1;
                // Type ids 9 and 10 belong to tab position 2 in the two language layouts. They
                // restore the saved gallery position before reloading catalogues.
                if (this.typeIds.get(selectPosition) == 10
                        || this.typeIds.get(selectPosition) == 9) {
                    itemPosition = insightLastPosition;
                    setItemPosition(itemPosition);
                    refreshCatalogue(true);
                } else {
                    // 初始化高亮显示的选择栏目的位置
                    itemPosition = 0;
                    // 如果有缓存数据，直接显示
                    if (getCurrentFilterDatas() != null) {
                        // Cached filter rows exist only when the tab has a stored filter tree. In
                        // that case the selection is rebuilt from it and the cached rows are shown
                        // at once; an empty cache triggers a filtered reload from page 1.
                        this.isNewlyFilterModle = true;
                        this.mFilters.clear();
                        this.mFilters
                                .addAll(completeSelectFilterDatas(false));
                        this.currentDataInfos.clear();
                        this.currentDataInfos.addAll(getCurrentFilterDatas());
                        if (this.currentDataInfos.size() == 0) {
                            // 如果筛选缓存数据为0，直接开始刷新
                            loadMoreDataInfo(
                                    this.typeIds.get(selectPosition), true,
                                    this.mFilters, true, true, true);
                        } else {
                            updateDataListAll(this.currentDataInfos, false);
                        }
                        getCommentsAndPraises(this.luangage);
                    } else {
                        // Without a cached filter, the tab reloads its catalogues and then the
                        // first catalogue's rows.
                        refreshCatalogue(true);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on every resume for ordinary tabs that already show rows, so
        // changes made on the detail screen appear.
        if (currentDataInfos.size() > 0 && this.typeIds.get(selectPosition) != 21) {
            getCommentsAndPraises(this.luangage);
        }
        isPause = false;
        changeTopBarRightView();
        // The filter button is rebound on each resume and re-reads the current tab's cached filter
        // tree. Offline taps with no cached tree only toast.
        getTopBar().setRightOnClickListener(new BaseClickListener() {

            @Override
            public void onClick(View v, int trice) {
                if (!NetworkUtils
                        .isConnectivityAvailable(getActivity())
                        && mAllFilterDatas.size() == 0) {
                    ToastUtils.show(getActivity(),
                            R.string.setting_network_bad);
                    return;
                }
                getCurrentFilter();
                // With no cached tree, the tree is fetched from the current tab's tag URL, and
                // isOneShowFilter lets the callback open the menu. With a cached tree, the menu
                // opens at once.
                if (mAllFilterDatas.size() == 0) {
                    isOneShowFilter = true;
                    getFilterFromNet(typeIds.get(selectPosition),
                            luangage,
                            tagUrls.get(selectPosition), true);
                } else {
                    isOneShowFilter = false;
                    openMenu();
                }
            }
        });
    }

    private void changeTopBarRightView() {
        // The filter icon depends on the app language: in language 0 it is hidden on positions 2
        // and 3, and in other languages only on position 2. Otherwise it shows the selected or
        // unselected variant.
        if (SCTApplication.appLanguage == 0) {
            if (selectPosition != 2 && selectPosition != 3) {
                getTopBar()
                        .setRightImageView(
                                0,
                                completeSelectFilterDatas(false).size() == 0 ? R.drawable.screening_black
                                        : R.drawable.screening);
                return;
            }
        } else if (selectPosition != 2) {
            getTopBar()
                    .setRightImageView(
                            0,
                            completeSelectFilterDatas(false).size() == 0 ? R.drawable.screening_black
                                    : R.drawable.screening);
            return;
        }
        getTopBar().removeRightImageView();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only the flag changes here; pending requests keep running and their callbacks check
        // isPause where it matters.
        this.isPause = true;
    }

    @Override
    public void onDestroy() {
        // Nulling unitActionUtil first makes pending action callbacks return early instead of
        // touching the state released below.
        this.unitActionUtil = null;
        clearAll();
        this.nextFragment = null;
        this.filterTagNames.clear();
        this.filterTagCatalogues.clear();
        this.filterDataSourceCatalogues.clear();
        this.clickDataInfos.clear();
        this.currentCatalogue = null;
        this.itemPosition = 0;
        this.dataInfoDao = null;
        this.catalogueDao = null;
        this.topCatalogues.clear();
        ((MainActivity) getActivity()).setCommonHttpsUtils(null);
        // The activity's reference to this fragment's HTTPS request is cleared above;
        // commonDataDao is released last before the superclass teardown.
        this.commonDataDao = null;
        super.onDestroy();
    }

    @Override
    public void setBaseAdatpterListener() {
        this.baseAdapterItemClickListener = new BaseAdapterItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                int currentPosition = position;
                android.util.Log.e("LEO", "currentPosition=" + currentPosition);
                android.util.Log.e("LEO", "currentDataInfos.size()="
                        + currentDataInfos.size());
                // Taps on the type-21 tab go to the program detail. On other tabs, out-of-range
                // positions are ignored.
                if (typeIds.get(selectPosition) == 21) {
                    toDetailICTProgram(currentPosition, view);
                } else {
                    if (currentDataInfos.size() > currentPosition
                            && currentPosition >= 0) {
                        // A module click is reported only when initDatas found a non-zero module
                        // type for this tab's type id.
                        if (MediaInformationFragment.this.moudleType != 0)
                            // 任务检查-模块点击统计
                            ((MainActivity) getActivity()).umengEvent(
                                    MediaInformationFragment.this.moudleType, 2,
                                    0);
                        // 标记为已点击
                        currentDataInfos.get(
                                currentPosition).setIsClickFlag(1);
                        // The tapped row is marked and cached right away, queued for the batched
                        // write in onStop, and redrawn in place before the detail opens.
                        MediaInformationFragment.this.dataInfoDao
                                .cacheDataInfo(currentDataInfos
                                        .get(currentPosition));
                        // 加入点击列表，用于退出时统一更新点击状态
                        MediaInformationFragment.this.clickDataInfos
                                .add(currentDataInfos.get(currentPosition));
                        MediaInformationFragment.this.updateDataByIndex(
                                currentPosition,
                                currentDataInfos.get(currentPosition));
                        toDetail(currentDataInfos.get(currentPosition), view);
                    }
                }
            }
        };
    }

    @Override
    public void callBack(JSONObject data, int code) {
        android.util.Log.e("csc", "data=" + data.toString());
        // Responses are handled only while the type-21 tab is active; any other tab ignores them.
        if (this.typeIds.get(selectPosition) == 21) {
            setLoadingViewState(false);
            switch (code) {
                case POST_LIST:
                    // The full response fills catalogList, catalogItemList and itemListForDetail
                    // through the shared parser. The gallery is redrawn only if catalogues came
                    // back.
                    parseIctData.parseAllList(data);
                    updateDataListAll(getBaseDomainList(catalogItemList), false);
                    if (!ListUtils.isEmpty(catalogList)) {
                        updateCataloguListAll(catalogList, true);
                    }
                    isShowNodata(getBaseDomainList(catalogItemList));
                    break;
                case POST_PAGE_LIST:
                    // A page response without a "list" array leaves catalogItemList as
                    // postCatalogList cleared it. A JSON error is logged and the list is redrawn
                    // anyway.
                    if (data.has("list")) {
                        try {
                            parseIctData.parseSubList(data.getJSONArray("list"));
                        } catch (JSONException e) {
                            Log.e(e.getMessage());
                        }
                    }
                    updateDataListAll(getBaseDomainList(catalogItemList), false);
                    isShowNodata(getBaseDomainList(catalogItemList));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void callError(Throwable error, int code) {
        // Offline failures on any tab show the network no-data layout. Other failures are handled
        // only on the type-21 tab.
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            setLoadingViewState(false);
            showDefaultNoDataLayout(0, true, null);
        } else {
            android.util.Log.e("LEO", "请求失败");
            if (this.typeIds.get(selectPosition) == 21) {
                setLoadingViewState(false);
                // A failed load-more steps localPage back, but never below 1, so the next attempt
                // asks for the same page again.
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    if (localPage > 1) {
                        localPage--;
                    }
                }

                // isShowNodata is set only when an adapter exists: a count above 1 clears it, any
                // smaller count sets it.
                if (adapter != null) {
                    int count = adapter.getCount();
                    if (count > 1) {
                        isShowNodata = false;
                    } else {
                        isShowNodata = true;
                    }
                }

                loadmoreFinish(1);
                // The error-state empty list is posted to run after the current message, and only
                // when no programs are loaded.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (catalogItemList != null
                                && catalogItemList.size() == 0) {
                            updateDataListAll(null, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 初始化ICT节目列表
     */
    private void initIctView() {
        this.catalogList = new ArrayList<Catalogue>(15);
        this.catalogItemList = new ArrayList<DataInfo>(15);
        this.itemListForDetail = new SparseArray<ICTBean>(15);
        // The parser writes into these same list instances, so callBack can redraw from
        // catalogItemList without copying results back.
        this.parseIctData = new ParseIctData(this.catalogList,
                this.catalogItemList, this.itemListForDetail);
        this.adapter = new ICTProgramDetailListAdapter(getActivity());
        this.adapter
                .setBaseAdapterItemClickListener(new BaseAdapterItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Same tap handling as toDetailICTProgram, minus the size check and the
                        // ripple animation.
                        if (NetworkUtils
                                .isConnectivityAvailable(getActivity())) {
                            if (MediaInformationFragment.this.catalogItemList != null) {

                                MediaInformationFragment.this.itemListForDetail
                                        .get(position).setPlay(true);
                                ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(
                                        getActivity(),
                                        MediaInformationFragment.this.itemListForDetail
                                                .get(position), position, true);
                                ictProgramDetailFragment
                                        .setPlayList(MediaInformationFragment.this.itemListForDetail);
                                ictProgramDetailFragment
                                        .setOnBackListener(MediaInformationFragment.this);

                                ((MainActivity) getActivity()).replaceFragment(
                                        ictProgramDetailFragment,
                                        "ICTProgramDetailFragment");
                            }
                        } else {
                            ToastUtils.show(getActivity(),
                                    R.string.setting_network_bad);
                        }
                    }
                });
        // Pull-up loading is disabled before the empty list and the program adapter are installed;
        // the catalogue request then fills them.
        setPullLoadEnable(false);
        this.updateDataListAllAndAdapter(getBaseDomainList(catalogItemList),
                adapter);
        postList();
    }

    /**
     * Widens the rows to BaseDomain by copying them into a new list, so the caller's list is never
     * handed to the list view.
     */
    private List<BaseDomain> getBaseDomainList(List<DataInfo> list) {
        List<BaseDomain> baseDomains = new ArrayList<BaseDomain>(15);
        for (DataInfo info : list) {
            baseDomains.add(info);
        }
        return baseDomains;
    }

    private void postList() {
        try {
            // The request is registered with the activity, whose reference onDestroy clears. Its
            // body is a single form field holding a JSON object with typeId "12".
            httpsUtils = new HttpsUtils("audioVoice/findAudioCatalogs", this,
                    getActivity(), POST_LIST, false);
            ((MainActivity) getActivity()).setCommonHttpsUtils(httpsUtils);
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("typeId", "12");
            map.put("requestParamaters", jsonObj.toString());
            android.util.Log.e("LEO", "postList requestParamaters=" + jsonObj.toString());
            httpsUtils.post(map);
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
    }

    private void postCatalogList() {
        try {
            // Any request still in flight is cancelled, so only the latest catalogue tap can
            // deliver a page.
            if (httpsUtils != null) {
                httpsUtils.cancelCurrentRequest();
            }
            catalogItemList.clear();
            httpsUtils = new HttpsUtils("audioVoice/findAudioDatas", this,
                    getActivity(), POST_PAGE_LIST, isNotBackRefresh);
            // The false value set by onBack or tabOnItemClick is used for this one request only.
            isNotBackRefresh = true;
            ((MainActivity) getActivity()).setCommonHttpsUtils(httpsUtils);
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("typeId", "12");
            // The catalogue id comes from the entry at itemPosition, so catalogList must already
            // hold more entries than itemPosition.
            jsonObj.put("cataId", catalogList.get(itemPosition).getAttr1());
            map.put("requestParamaters", jsonObj.toString());
            android.util.Log.e("LEO", "requestParamaters=" + jsonObj.toString());
            httpsUtils.post(map);
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
    }

    /**
     * A null or empty list sets the no-data flag. The flag is both stored and returned.
     */
    private boolean isShowNodata(List<? extends BaseDomain> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            isShowNodata = true;
        } else {
            isShowNodata = false;
        }
        return isShowNodata;
    }

    /**
     * ICT节目详情返回时重新请求当前栏目的节目列表
     */
    @Override
    public void onBack() {
        // Returning from the program detail reloads the current catalogue's page, passing false
        // for isNotBackRefresh on that single request.
        isNotBackRefresh = false;
        catalogItemList.clear();
        postCatalogList();
    }

    @Override
    public void changeCollectState(boolean isCollect) {
        Log.e("isCollect=" + isCollect);
    }

    /**
     * 给typeIds，tagUrls，infoUrls，timeUrls，typeUrls赋值
     */
    private void switchTypeIds() {
        // Clears the lists first so a second call cannot append duplicates. The first three URL
        // entries are shared by both languages, the middle block depends on the language, and the
        // last two are appended for both.
        this.typeIds.clear();
        this.tagUrls.clear();
        this.infoUrls.clear();
        this.timeUrls.clear();
        this.typeUrls.clear();
        this.tagUrls.add("dailySpeciaInfo/findTag");
        this.tagUrls.add("newsInfo/findTag");
        this.tagUrls.add("INSIGHT");
        this.infoUrls.add("dailySpeciaInfo/findDailySpeciaList");
        this.infoUrls.add("newsInfo/findNewsList");
        this.infoUrls.add("insights/findInsightsList");
        this.timeUrls.add("dailySpeciaInfo/findTypeInfo");
        this.timeUrls.add("newsInfo/findTypeInfo");
        this.timeUrls.add("insights/findTypeInfo");
        this.typeUrls.add("dailySpeciaInfo/findType");
        this.typeUrls.add("newsInfo/findType");
        this.typeUrls.add("insights/findType");

        // Language 0 gets six tabs: type ids 15, 4, 9, 21, 3 and 104, with "ICT" entries at index
        // 3 in every URL list. Other languages get five: 16, 8, 10, 7 and 105.
        if (SCTApplication.appLanguage == 0) {
            this.typeIds.add(15);
            this.typeIds.add(4);
            this.typeIds.add(9);
            this.typeIds.add(21);
            this.typeIds.add(3);
            this.typeIds.add(104);
            this.tagUrls.add("ICT");
            this.infoUrls.add("ICT");
            this.timeUrls.add("ICT");
            this.typeUrls.add("ICT");
        } else {
            this.typeIds.add(16);
            this.typeIds.add(8);
            this.typeIds.add(10);
            this.typeIds.add(7);
            this.typeIds.add(105);
        }
        this.tagUrls.add("successCaseInfo/findTag");
        this.tagUrls.add("mediaInfo/findTag");
        this.infoUrls.add("successCaseInfo/findSuccessCaseList");
        this.infoUrls.add("mediaInfo/findMediaList");
        this.timeUrls.add("successCaseInfo/findTypeInfo");
        this.timeUrls.add("mediaInfo/findTypeInfo");
        this.typeUrls.add("successCaseInfo/findType");
        this.typeUrls.add("mediaInfo/findType");
    }

    @Override
    protected void saveCurrentFilter() {
        // Positions map to caches by language: 0 and 1 always have one, 3 uses the case cache
        // outside language 0, 4 uses the video cache outside language 0 and the case cache in it,
        // and 5 uses the video cache. Position 2 is not cached.
        switch (selectPosition) {
            case 0:
                this.hotFilters.clear();
                this.hotFilters.addAll(this.mAllFilterDatas);
                break;
            case 1:
                this.newsFilters.clear();
                this.newsFilters.addAll(this.mAllFilterDatas);
                break;
            case 3:
                if (SCTApplication.appLanguage != 0) {
                    this.caseFilters.clear();
                    this.caseFilters.addAll(this.mAllFilterDatas);
                }
                break;
            case 4:
                if (SCTApplication.appLanguage != 0) {
                    this.videoFilters.clear();
                    this.videoFilters.addAll(this.mAllFilterDatas);
                } else {
                    this.caseFilters.clear();
                    this.caseFilters.addAll(this.mAllFilterDatas);
                }
                break;
            case 5:
                this.videoFilters.clear();
                this.videoFilters.addAll(this.mAllFilterDatas);
                break;
        }
    }

    private void getCurrentFilter() {
        // Mirrors saveCurrentFilter; for uncached positions mAllFilterDatas is left empty, so the
        // filter button fetches the tree from the server.
        this.mAllFilterDatas.clear();
        switch (selectPosition) {
            case 0:
                this.mAllFilterDatas.addAll(this.hotFilters);
                break;
            case 1:
                this.mAllFilterDatas.addAll(this.newsFilters);
                break;
            case 3:
                if (SCTApplication.appLanguage != 0)
                    this.mAllFilterDatas.addAll(this.caseFilters);
                break;
            case 4:
                if (SCTApplication.appLanguage != 0) {
                    this.mAllFilterDatas.addAll(videoFilters);
                } else {
                    this.mAllFilterDatas.addAll(caseFilters);
                }
                break;
            case 5:
                this.mAllFilterDatas.addAll(this.videoFilters);
                break;
        }
    }

    private void saveCurrentFilterDatas(List<DataInfo> infos) {
        // Appends rather than replaces; cleanCurrentFilterDatas, called on every first load,
        // clears the matching cache beforehand.
        switch (selectPosition) {
            case 0:
                this.hotFiltersDataInfos.addAll(infos);
                break;
            case 1:
                this.newsFiltersDataInfos.addAll(infos);
                break;
            case 3:
                if (SCTApplication.appLanguage != 0) {
                    this.caseFiltersDataInfos.addAll(infos);
                }
                break;
            case 4:
                if (SCTApplication.appLanguage != 0) {
                    this.videoFiltersDataInfos.addAll(infos);
                } else {
                    this.caseFiltersDataInfos.addAll(infos);
                }
                break;
            case 5:
                this.videoFiltersDataInfos.addAll(infos);
                break;
        }
    }

    private void cleanCurrentFilterDatas() {
        // Uses the same position-to-cache mapping as saveCurrentFilterDatas, so a first load only
        // clears the cache that will receive its rows.
        switch (selectPosition) {
            case 0:
                this.hotFiltersDataInfos.clear();
                break;
            case 1:
                this.newsFiltersDataInfos.clear();
                break;
            case 3:
                if (SCTApplication.appLanguage != 0)
                    this.caseFiltersDataInfos.clear();
                break;
            case 4:
                if (SCTApplication.appLanguage == 0) {
                    this.caseFiltersDataInfos.clear();
                    break;
                }
                this.videoFiltersDataInfos.clear();
                break;
            case 5:
                this.videoFiltersDataInfos.clear();
                break;
        }
    }

    private List<DataInfo> getCurrentFilterDatas() {
        List<DataInfo> list = null;
        // Returns null when no filter tree is restored or the position has no cache, for example
        // position 3 in language 0. tabOnItemClick treats null as "no cached filter".
        if (!ListUtils.isEmpty(this.mAllFilterDatas)) {
            switch (selectPosition) {
                case 0:
                    list = this.hotFiltersDataInfos;
                    break;
                case 1:
                    list = this.newsFiltersDataInfos;
                    break;
                case 3:
                    if (SCTApplication.appLanguage != 0) {
                        list = this.caseFiltersDataInfos;
                    }
                    break;
                case 4:
                    list = SCTApplication.appLanguage == 0 ? this.caseFiltersDataInfos
                            : videoFiltersDataInfos;
                    break;
                case 5:
                    list = this.videoFiltersDataInfos;
                    break;
            }
        }

        return list;
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // The indicator reports page changes, and only the new page index is used, as a tab
        // switch.
        tabOnItemClick(currentItem);
    }


    @Override
    public void onGalleryCategoryItemClick(int index) {
        // A gallery tap is handled exactly like a catalogue change.
        onCataloguChang(index);
    }
}
