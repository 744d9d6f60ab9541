/*
 * Shows the user's downloaded and in-progress catalog documents as a list that can be edited, and
 * relays each list action to the database DAOs, the DownloadManager singleton and the owning
 * fragment. The host calls createView, initView, initData and setListeners in that order, and then
 * onResume and onPause each time the page is shown or hidden. reloadData rebuilds displayItems
 * from two DAO queries, in-progress rows first and then completed rows, and keeps each row's
 * checkbox state across rebuilds. Deleting goes through a confirm dialog whose button tag picks
 * single-row or checked-rows removal of database rows and cached files. Server update checks send
 * a findFileList request, hand the JSON reply to CatalogLoadTask, and reload the list in
 * onFinished.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.BooleanPairCallback;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DataCenterAdapter2;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DownloadItemHolder;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CountCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FinishCallback;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.BasePage;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.EcatalogDownloadHandler;
import com.huawei.hwebgappstore.control.core.datacenter.task.CatalogLoadTask;
import com.huawei.hwebgappstore.control.core.ecatalog.CloudFrameLayout;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogProgressListener;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page is registered as the adapter's click, status and item listener, as the pull-to-refresh
 * listener, as the download state listener and as the network and task callback, so most public
 * methods below run on events rather than being called directly.
 */
public class DownloadPage extends BasePage implements View.OnClickListener, LoginCallback2, ResponseCallback, BooleanPairCallback, CountCallback, FileCallback, FinishCallback, EcatalogCallback, EcatalogPullToRefreshLayout.OnRefreshListener2 {
    private View rootView;
    private EcatalogPullToRefreshLayout pullToRefreshLayout;
    private CloudFrameLayout cloudLayout;
    private ListView listView;
    private FrameLayout.LayoutParams listParams;
    private MyLoadingView loadingView;
    private FrameLayout exceptionLayout;
    private View exceptionView;

    private RelativeLayout deleteLayout;
    private LinearLayout checkLayout;
    private ImageView checkImage;
    private TextView deleteText;

    private Dialog dialog;
    private TextView cancelText;
    private TextView confirmText;
    private TextView dialogTitleText;

    private DataCenterAdapter2 adapter;

    /**
     * Mirrors whether every row is checked, and decides whether the delete confirmation removes
     * everything through deleteAll or only the checked rows.
     */
    private boolean allChecked = false;

    /**
     * List scroll position saved in onPause and restored in onResume.
     */
    private int firstVisiblePos = 0;
    private DataCenterCatalogController fragment;
    /**
     * Static, so every instance shares it; setListPosition writes it and the open-file progress
     * listener reads it to choose which row receives the offset.
     */
    private static int listPosition;

    /**
     * Rows the DAO returns for status argument 1; reloadData appends them after downloadingItems.
     */
    private List<CommonData> completedItems = new ArrayList<>(15);
    private List<CommonData> downloadingItems = new ArrayList<>(15);

    /**
     * The list the adapter renders; rows are added and removed here, and list positions from the
     * adapter index into it.
     */
    private List<CommonData> displayItems = new ArrayList<>(15);
    /**
     * Row chosen for single delete by onCountLoaded; deleteSingle only acts when it is not -1.
     */
    private int selectedIndex = 0;
    /**
     * Only read, as a guard before showLoginDialog.
     */
    private boolean loginPrompted = false;

    private EcatalogDao ecatalogDao;

    private EcatalogDownloadHandler pageHelper;

    /**
     * Set by initData, so the first reloadData afterwards restarts every in-progress download once
     * and then clears the flag.
     */
    private boolean needsReload = false;

    /**
     * Fresh containers given to CatalogLoadTask in onSuccess2; onFinished reads the first docNames
     * entry as the document id to refetch.
     */
    private List<String> docNames;
    private Map<String, EcatalogBean> docBeanMap;
    /**
     * Last request code seen by onSuccess2, which onFinished uses to tell the single-file refetch
     * (1004) from the bulk update check.
     */
    private int requestType;

    public DownloadPage(Context context) {
        super(context);

    }

    /**
     * Writes the shared static row index that onItemLongPressed's progress callback writes into.
     */
    public static void setListPosition(int position) {
        listPosition = position;
    }

    /**
     * 设置fragment
     */
    public void setFragment(DataCenterFragment fragment) {
        // Must be called before initData and onResume, since nearly every method dereferences
        // fragment without a null check.
        this.fragment = fragment;
    }

    /**
     * 初始化view
     */
    @Override
    public View createView(LayoutInflater inflater) {
        // Inflates without a parent and keeps the root so initView can look up child views.
        Log.i("jdoe", "DownloadPagegetView");
        rootView = inflater.inflate(R.layout.data_center_download_page, null);
        return rootView;
    }

    /**
     * 创建view及变量初始化
     */
    @Override
    public void initView() {
        // The ListView is created in code and becomes the only child of cloudLayout, so any view
        // the layout file places there is removed first.
        pullToRefreshLayout = rootView.findViewById(R.id.ecatalog_pull_to_refresh_layout);
        cloudLayout = rootView.findViewById(R.id.fl_container_page_cloud);
        loadingView = rootView.findViewById(R.id.mlv_loading_right_page_cloud);
        // A clickable loading view takes touches, so the list beneath cannot be tapped while it
        // shows.
        loadingView.setClickable(true);
        exceptionLayout = rootView.findViewById(R.id.fl_exception_page_cloud);
        exceptionView = rootView.findViewById(R.id.v_exception_page_cloud);

        listView = new ListView(context);
        listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(listParams);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.compare_result_grid_line)));
        listView.setDividerHeight(-1);
        listView.setBackgroundColor(0xFFF5F5F5);
        cloudLayout.removeAllViews();
        cloudLayout.addView(listView);

        deleteLayout = rootView.findViewById(R.id.rl_delete_page_collect);
        checkLayout = rootView.findViewById(R.id.ll_check_page_collect);
        checkImage = rootView.findViewById(R.id.iv_check_page_collect);
        deleteText = rootView.findViewById(R.id.tv_delete_page_collect);
        // The dialog views must exist before setListeners attaches click handlers to cancelText
        // and confirmText.
        initDialog();
    }

    /**
     * Counts straight from the database rather than from displayItems, adding in-progress rows
     * (status argument 2) to completed rows (status argument 1), so the number holds even before
     * the list is loaded.
     */
    public String getDownloadCount() {
        List<CommonData> downloadingItems = commonDataDao.getEcatalogByKey("-1", fragment.getCatalogName(1), 2, 21);
        List<CommonData> completedItems = commonDataDao.getEcatalogByKey("-1", fragment.getCatalogName(1), 1, 21);
        return String.valueOf(downloadingItems.size() + completedItems.size());
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // Raising needsReload here makes the next reloadData resume the downloads already in
        // progress.
        Log.i("jdoe", "DownloadPageinitData");
        needsReload = true;
        cloudLayout.setBottomCheckEnabled(false);
        cloudLayout.setTopCheckEnabled(false);
        pageHelper = new EcatalogDownloadHandler(context, this, fragment.getListener());
        // The second constructor argument is passed as given, and collectItem and onItemSelected
        // use this DAO for their collect operations.
        ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context.getApplicationContext()), 2);
        // The loading view stays up until onResume or refreshView calls updateEmptyView.
        showLoading();
        // The adapter holds displayItems itself, so later changes to the list only need
        // notifyDataSetChanged and never a new adapter.
        adapter = new DataCenterAdapter2(context, displayItems, this, this);
        adapter.setStatusListener(this);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * 设置监听事件
     */
    @Override
    public void setListeners() {
        Log.i("jdoe", "DownloadPageinitListener");
        pullToRefreshLayout.stOnRefreshListener(this);
        checkLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

    }

    /**
     * 页面显示时回调
     */
    @Override
    public void onResume() {
        // Restore scroll first, then register for download state changes and enable progress
        // reporting before reloadData, so progress for the rebuilt rows reaches onFileReady.
        Log.i("jdoe", "DownloadPageonDisplay");
        listView.setSelection(firstVisiblePos);
        fragment.getListener().registerStateListener(this);
        DownloadManager.getInstance(context).setProgressEnabled(true);
        reloadData(true);
        updateDeleteStateAll();
        adapter.notifyDataSetChanged();
        updateEmptyView();
        // isDirty doubles as the edit-mode flag, so the fragment's refreshing state follows
        // whether the page is in edit mode.
        fragment.setRefreshing(isDirty);
        fragment.showTab(1);
    }

    /**
     * 页面隐藏时回调
     */
    @Override
    public void onPause() {
        fragment.getListener().unregisterStateListener(this);
        // Save the scroll position before setUserVisible(false) leaves edit mode and redraws the
        // list.
        firstVisiblePos = listView.getFirstVisiblePosition();
        Log.i("jdoe", "DownloadPageonDismiss");
        setUserVisible(false);
        fragment.setRefreshing(false);
    }

    /**
     * view销毁时回调
     */
    @Override
    public void onDestroy() {
        Log.i("jdoe", "DownloadPageonDestroy");
        // Unregisters from the default EventBus when the view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置编辑状态
     */
    @Override
    public void setUserVisible(boolean editMode) {
        // Returns early when the mode is unchanged, so repeated calls do not re-scan the list or
        // redraw it.
        if (this.isDirty == editMode) {
            return;
        }
        this.isDirty = editMode;
        if (editMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            // compute current selection state
            int size = displayItems.size();
            boolean allSelected = false;
            for (int i = 0; i < size; i++) {
                if (displayItems.get(i).isChecked()==0) {
                    break;
                }
                if (i == size - 1) {
                    allSelected = true;
                }
            }
            allChecked = allSelected;
            checkImage.setImageResource(allChecked ? R.drawable.shopping_storage_selected_btn_blue :
                    R.drawable.shopping_storage_normal_btn_new);
            deleteText.setTextColor(hasCheckedItem() ? context.getResources().getColor(R.color.common_text_color_blue) : context.getResources().getColor(R.color.more_tint_gray));
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        // The adapter receives the new mode whichever branch ran, and then redraws every row.
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void release() {
        // Only asks the fragment to disable its header icons; the list and its data are left as
        // they are.
        fragment.disableHeaderIcons();
    }

    @Override
    public void refreshView() {
        // Same refresh as onResume, except that the scroll position, listeners and the fragment's
        // refreshing state are left alone.
        reloadData(false);
        updateDeleteStateAll();
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }
    /**
     * 重新加载数据
     */
    public void reloadData(boolean needConnectSum) {
        // Both source lists are rebuilt from the database on every call, so rows removed elsewhere
        // vanish and new ones appear.
        completedItems.clear();
        downloadingItems.clear();
        downloadingItems.addAll(commonDataDao.getEcatalogByKey("-1", fragment.getCatalogName(1), 2, 21));
        // Runs once after initData: each in-progress row is handed back to
        // DownloadManager.startDownload, and then the flag is cleared so later reloads do not
        // restart them.
        if (needsReload) {
            for (CommonData common : downloadingItems) {
                DownloadManager.getInstance(context).startDownload(common);
            }
            needsReload = false;
        }
        completedItems.addAll(commonDataDao.getEcatalogByKey("-1", fragment.getCatalogName(1), 1, 21));
        // Saves each current row's checked flag, keyed by its STR9 value (the document id the DAOs
        // use), before displayItems is cleared, so selections survive the rebuild. Keys repeated
        // in the old list keep the last row's flag.
        Map<String, Integer> checkMap = new HashMap<>(15);
        int size = displayItems.size();
        for (int i = 0; i < size; i++) {
            checkMap.put(displayItems.get(i).getValueSTR9(), displayItems.get(i).isChecked());
        }
        displayItems.clear();
        // In-progress rows come before completed rows, so list positions follow that order.
        displayItems.addAll(downloadingItems);
        displayItems.addAll(completedItems);
        size = displayItems.size();
        if (size > 0) {
            Integer check = null;
            for (int i = 0; i < size; i++) {
                check = checkMap.get(displayItems.get(i).getValueSTR9());
                // Rows that are new or not found in checkMap start unchecked (0).
                displayItems.get(i).setIsChecked(check != null ? check : 0);
                // A Num4 of -2 is changed to 1 on the in-memory row only; requestUpdate skips rows
                // with -2, so after a reload those rows are included.
                if (displayItems.get(i).getValueNum4() == -2) {
                    displayItems.get(i).setValueNum4(1);
                }
            }
        } else {
            // An empty list tells the fragment that download actions are off; a non-empty list
            // does not change that state here, as updateEmptyView does that.
            fragment.setDownloadState(false, false);
        }
        // The fragment's count is the size of the merged list, e.g. 3 in progress plus 4 completed
        // gives "7".
        fragment.setDownloadCount("" + size);
    }

    private void updateEmptyView() {
        // Hides the loading view in both branches, then shows the no-data image when displayItems
        // is null or empty, or the list otherwise.
        loadingView.setVisibility(View.GONE);
        if (ListUtils.isEmpty(displayItems)) {
            // Language index 0 picks the Chinese placeholder image; any other index picks the
            // English one.
            int resId = SCTApplication.getLanguageIndex() == 0 ? R.drawable.default_nodata_image_china : R.drawable.default_nodata_image_en;
            if (context != null) {
                exceptionView.setBackgroundDrawable(context.getResources().getDrawable(resId));
            }
            // The placeholder is not clickable, so tapping it does not retry a load.
            exceptionLayout.setClickable(false);
            exceptionLayout.setVisibility(View.VISIBLE);
            fragment.setDownloadState(false, false);
        } else {
            fragment.setDownloadState(true, true);
            exceptionLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        exceptionLayout.setVisibility(View.GONE);
    }

    /**
     * 切换下载状态回调
     */
    @Override
    public void onItemRemoved(EcatalogBean catalog) {
        // With no network the action stops here with a toast, so nothing is recorded and no
        // download state changes.
        if (!NetworkUtils2.isNetworkConnected(context.getApplicationContext())) {
            ToastUtil.showToast(context, context.getString(R.string.setting_network_bad), true);
            return;
        }
        BrowseRecordReporter.getInstance(context).recordCatalog(catalog, 13, 6);
        // The row index comes from the bean's collect-number field, so the adapter must place the
        // row position there; an index outside displayItems throws.
        int position = catalog.getCollectNum();
        CommonData displayItem = displayItems.get(position);
        // Acts on the row's current Num3 status: 0 starts the next pending download, 1 sets 3 and
        // cancels, 3 pauses and 4 cancels. Any other value changes nothing before the database
        // re-read.
        switch (displayItem.getValueNum3()) {
            case 0:
                DownloadManager.getInstance(context).startNextPending();
                break;
            case 1:
                displayItem.setValueNum3(3);
                DownloadManager.getInstance(context).cancelDownload(displayItem);
                break;
            case 3:
                DownloadManager.getInstance(context).pause(displayItem);
                break;
            case 4:
                DownloadManager.getInstance(context).cancelDownload(displayItem);
                break;
            default:
                break;
        }
        // Re-reads the row after the DownloadManager call and copies its Num3 and Num2 into the
        // displayed row, so the list shows the status the manager stored rather than the value set
        // above.
        CommonData dbItem = commonDataDao.findOneEcatalogById(displayItem.getValueSTR9(), 21);
        int downloadStatus = dbItem.getValueNum3();
        displayItems.get(position).setValueNum3(downloadStatus);
        displayItems.get(position).setValueNum2(dbItem.getValueNum2());
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击star按钮回调
     */
    @Override
    public void onItemSelected(int position, EcatalogBean catalog) {
        // Runs the DAO collect operation with code 4 and raises the shared preference flag that
        // marks favorites as changed.
        ecatalogDao.collectFileOperate(context, catalog, 4);
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        ToastUtil.showToast(context, context.getResources().getString(R.string.un_enshrine));
        fragment.refreshFolderCount();
        // Clears Num7 on the displayed row and also on DownloadManager's copies: the head of the
        // download queue when its STR9 matches the document id, and the pending-map entry for that
        // id. All copies then hold the same value before updateEcatalogCounts persists the
        // displayed row.
        displayItems.get(position).setValueNum7(0);
        if(DownloadManager.getDownloadQueue().size()>0){
            if(DownloadManager.getDownloadQueue().get(0).getValueSTR9().equals(catalog.getDocID())){
                DownloadManager.getDownloadQueue().get(0).setValueNum7(0);
            }
        }
        if(DownloadManager.getPendingDataMap().containsKey(catalog.getDocID())){
            DownloadManager.getPendingDataMap().get(catalog.getDocID()).setValueNum7(0);
        }
        commonDataDao.updateEcatalogCounts(displayItems.get(position));
        adapter.notifyDataSetChanged();
        // Records the action through a new EcatalogDownloadHandler built from the context alone,
        // not through pageHelper.
        pageHelper.setCatalogPage(0);
        new EcatalogDownloadHandler(context).recordOperation(catalog,false, 4, catalog.getDocID(), catalog.getFileID(),null,catalog.getCategoryPath());
    }

    @Override
    public void onItemLongPressed(EcatalogBean catalog) {
        // Hands the bean to pageHelper to open the file; only onProgress does work, writing the
        // offset into Num10 of the row at the static listPosition and redrawing the list.
        pageHelper.openDownloadedFile(catalog, catalog.getDocID(), catalog.getFileID(), new EcatalogProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int status, int progress, int offset, EcatalogBean catalog) {
                displayItems.get(listPosition).setValueNum10(offset);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onItemMoved(EcatalogBean catalog, int position) {
        // Delegates to pageHelper with the row position and this page as callback, so
        // onTaskCreated and onItemDownloaded receive its results.
        pageHelper.forwardDownload(catalog, position, true,this);
    }

    @Override
    public void onLoadMore(EcatalogPullToRefreshLayout refreshView) {
        // unsupported to load more
    }

    @Override
    public void onRefresh(EcatalogPullToRefreshLayout refreshView) {
        // unsupported to refresh
    }

    /**
     * 开始下载的回调
     */
    @Override
    public void requestDownload(EcatalogBean ecatalog) {
        // The fragment opens the catalog; this page keeps no state for it.
        fragment.openEcatalog(ecatalog);
    }

    /**
     * 点击star按钮回调
     */
    @Override
    public void onItemChecked(int currPosition, EcatalogBean ecatalog) {
        // Without stored common data the privacy popup is shown with this page as login callback,
        // and the collect action does not run; otherwise the row is collected at once.
        if (SCTApplication.loadCommonData() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 0);
        } else {
            collectItem(currPosition, ecatalog);
        }
    }

    private void collectItem(int currPosition, EcatalogBean ecatalog) {
        BrowseRecordReporter.getInstance(context).recordCatalog(ecatalog, 13, 4);
        // Builds a fresh bean from the database row, field by field, instead of using the bean the
        // adapter passed. The row must exist for the document id, because dbItem is used without a
        // null check.
        CommonData dbItem = commonDataDao.findOneEcatalogById(ecatalog.getDocID(), 21);
        EcatalogBean ec = new EcatalogBean();
        ec.setDocName(dbItem.getValueSTR1());
        ec.setUrl(dbItem.getValueSTR2());
        ec.setFileSize(dbItem.getValueSTR3());
        ec.setFileType(dbItem.getValueSTR4());
        ec.setPublishDate(dbItem.getValueSTR5());
        ec.setCategoryName(dbItem.getValueSTR6());
        ec.setCoverUrl(dbItem.getValueSTR7());
        ec.setLastUpdateDate(dbItem.getValueSTR8());
        ec.setDocID(dbItem.getValueSTR9());
        ec.setCategoryPath(dbItem.getValueSTR10());
        ec.setFileID(dbItem.getValueSTR11());
        ec.setAuthor(dbItem.getValueSTR13());
        ec.setIntroduction(dbItem.getValueSTR14());
        ec.setPreviewUrl(dbItem.getValueSTR15());
        ec.setDocGrade(dbItem.getValueSTR16());
        ec.setIsReport(dbItem.getValueSTR17());
        ec.setCommentCount(dbItem.getValueSTR18());
        ec.setCollectNum(dbItem.getValueNum6());
        ec.setReadNum(dbItem.getValueNum10());
        ec.setDownLoadNum(dbItem.getValueNum1());
        ec.setIsDownloadable(dbItem.getValueSTR19());
        ec.setFinalDate(dbItem.getValueSTR20());
        // The download flag is worked out from the row by CatalogStore, and the collect flag is
        // forced to 1 for the collect operation with code 2.
        ec.setIsDownload(CatalogStore.mapDownloadStatus(dbItem));
        ec.setIsCollect(1);
        ec.setDocType(dbItem.getValueNum8());
        ecatalogDao.collectFileOperate(context, ec, 2);
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        ToastUtil.showToast(context, context.getResources().getString(R.string.enshrine));
        fragment.refreshFolderCount();
        // Sets Num7 to 1 on the displayed row and on DownloadManager's queue head and pending
        // entry for the same id, the mirror of onItemSelected, and then persists the displayed
        // row.
        displayItems.get(currPosition).setValueNum7(1);
        if(DownloadManager.getDownloadQueue().size()>0){
            if(DownloadManager.getDownloadQueue().get(0).getValueSTR9().equals(ecatalog.getDocID())){
                DownloadManager.getDownloadQueue().get(0).setValueNum7(1);
            }
        }
        if(DownloadManager.getPendingDataMap().containsKey(ecatalog.getDocID())){
            DownloadManager.getPendingDataMap().get(ecatalog.getDocID()).setValueNum7(1);
        }
        commonDataDao.updateEcatalogCounts(displayItems.get(currPosition));
        // Redraws only this row instead of notifying the whole adapter.
        refreshItemView(currPosition);
        pageHelper.setCatalogPage(1);
        new EcatalogDownloadHandler(context).recordOperation(ec,false, 2, ecatalog.getDocID(), ecatalog.getFileID(),null,ec.getCategoryPath());
    }

    /**
     * Rebinds one visible row in place. Rows outside the visible range are skipped because the
     * next scroll binds them anyway. The child index is position minus the first visible position:
     * first visible 5 and position 7 use child 2.
     */
    private void refreshItemView(int position) {
        if (listView == null
                || adapter == null)
            return;
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        if (position < firstPos
                || position > lastPos)
            return;
        View view = listView.getChildAt(position - firstPos);
        adapter.getView(position, view, listView);
    }

    @Override
    public void onTaskCreated(String first, String second, String third, String fourth) {
        // Passes the four strings through to the fragment unchanged.
        fragment.saveDownloadRecord(first, second, third, fourth);
    }

    @Override
    public void onItemDownloaded(String first, String second, EcatalogBean catalog) {
        // Forwards to the fragment's listener with a trailing state value of 1.
        fragment.getListener().updateDownloadState(first, second, catalog, 1);
    }

    /**
     *
     * @param maxSize      file size
     * @param progress     downloaded size
     * @param docId        doc id
     */
    @Override
    public void onFileReady(float maxSize, int progress, String docId) {
        // The loop does not break, so when several rows share the document id the last match is
        // the one updated; no match leaves -1 and nothing is drawn.
        int cachePosition = -1;
        for (int i = 0; i < displayItems.size(); i++) {
            if (docId.equals(displayItems.get(i).getValueSTR9())) {
                cachePosition = i;
            }

        }
        float sizeFix = maxSize * 1024f;
        if (cachePosition != -1) {
            // The percent is (progress / 1024) * 100 / (maxSize * 1024). Example: maxSize 2 and
            // progress 1048576 give 1024 * 100 / 2048 = 50. maxSize 0 gives an infinite or NaN
            // percent.
            updateProgressText(((float) progress / 1024f) * 100f / sizeFix, cachePosition);
        }
    }

    /**
     * Writes straight into the visible row's holder and skips notifyDataSetChanged, so frequent
     * progress ticks do not rebind the whole list; rows off screen are ignored.
     */
    private void updateProgressText(float percent, int position) {
        int mFirstVisibleItem = listView.getFirstVisiblePosition();
        int mLastVisibleItem = listView.getLastVisiblePosition();
        if (position >= mFirstVisibleItem && position <= mLastVisibleItem) {
            View v = listView.getChildAt(position - mFirstVisibleItem);
            if (v.getTag() instanceof DownloadItemHolder) {
                DownloadItemHolder holder = (DownloadItemHolder) v.getTag();
                // The bar receives the truncated percent without the cap, while the text is
                // floored to two decimals and capped at 99.99: 45.678 shows as "45.67%" and 100 as
                // "99.99%".
                holder.getDownloadProgress().setProgress((int) percent);
                DecimalFormat df = new DecimalFormat("#0.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                String progress = df.format(percent > 99.99F ? 99.99F : percent);
                holder.getDownloadProgressText().setText(progress + "%");
            }
        }
    }

    /**
     *
     * @param msg   error msg
     */
    @Override
    public void onFileError(String msg) {
        // Either download callback reloads from the database and redraws, so the list picks up
        // whatever status the download layer stored.
        reloadData(false);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onFileMessage(String docId) {
        reloadData(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * The first flag sent to the fragment is always true; the second one tracks whether there are
     * any rows.
     */
    private void updateDeleteStateAll() {
        if (displayItems != null && displayItems.size() > 0) {
            fragment.setButtonsEnabled(true, true);
        } else {
            fragment.setButtonsEnabled(true, false);
        }
    }

    @Override
    public void onStateChanged(boolean allChecked, boolean hasChecked) {
        // Adapter callback after a checkbox change, keeping allChecked, the select-all icon and
        // the delete button's color and enabled state in step with the rows.
        this.allChecked = allChecked;
        checkImage.setImageResource(allChecked ? R.drawable.shopping_storage_selected_btn_blue
                : R.drawable.shopping_storage_normal_btn_new);
        deleteText.setTextColor(hasChecked ? context.getResources().getColor(R.color.common_text_color_blue)
                : context.getResources().getColor(R.color.more_tint_gray));
        deleteText.setEnabled(hasChecked);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View arg0) {
        // The two dialog buttons share this handler with the page's own controls, so their ids
        // must not clash with the page layout's ids.
        switch (arg0.getId()) {
            case R.id.ll_check_page_collect:
                toggleSelectAll();
                break;
            case R.id.tv_delete_page_collect:
                checkDeleteAvailable();
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_ok:
                handleDialogClick(arg0);
                break;
            default:
                break;
        }
    }

    private void handleDialogClick(View arg0){
        // The confirm button's tag is set by showDialog before the dialog opens; 400 deletes the
        // checked rows, 401 deletes the single selected row, and any other value only refreshes
        // the fragment's count.
        int type = (int) arg0.getTag();
        if (type == 400) {
            deleteChecked();
        } else if (type == 401) {
            deleteSingle();
        }
        fragment.refreshDownloadCount();
    }

    private void deleteSingle() {
        // The index from onCountLoaded must still be valid in displayItems, since the list may
        // have been reloaded since then.
        if (selectedIndex != -1) {
            CommonData common = displayItems.get(selectedIndex);
            // For Num3 0 or 1 every download is stopped through stopAll; any other status only
            // drops this document's pending entry.
            if (common.getValueNum3() == 0 || common.getValueNum3() == 1) {
                DownloadManager.getInstance(context).stopAll(false);
            } else {
                DownloadManager.removePendingData(false, common.getValueSTR9());
            }
            commonDataDao.deleteEcatalogById(common.getValueSTR9(), 21);
            String userName = CatalogStore.getCurrentUserName();
            // The cached file path is cacheDirPath/EBG/download/eCatalog/<user>/<STR11>/<STR9>,
            // with "." plus STR4 added when STR4 is not empty. Example: STR11 "f1", STR9 "d1" and
            // STR4 "pdf" give .../f1/d1.pdf.
            File file = new File(SCTApplication.cacheDirPath + "/EBG/download/eCatalog/" + userName + "/" + common.getValueSTR11() + '/' + common.getValueSTR9() + (StringUtil.isEmpty(common.getValueSTR4()) ? "" : "." + common.getValueSTR4()));
            if (file.exists() && file.isFile()) {
                boolean success = file.delete();
                Log.i("jdoe", "========= delete file " + success);
            }
            // Also removes the dataCenter folder for the same user and STR11, then drops the row
            // from the list and updates the buttons, the empty view and the dialog.
            deleteFileDir(userName, common.getValueSTR11());
            displayItems.remove(selectedIndex);
            updateDeleteStateAll();
            updateEmptyView();
            dialog.dismiss();
            adapter.notifyDataSetChanged();
        }
    }

    private void deleteChecked() {
        Log.i("DownloadPage", "delete ============");

        // allChecked picks the bulk path that clears every pending download; otherwise only rows
        // whose flag is 1 are removed.
        if (allChecked) {
            deleteAll();
        } else {
            deleteSelectedItems();
        }
        allChecked = false;
        checkImage.setImageResource(R.drawable.shopping_storage_normal_btn_new);
        // Leaves edit mode after deleting, which hides the delete bar and redraws the list.
        setUserVisible(false);
        updateDeleteStateAll();
        updateEmptyView();
        fragment.setRefreshing(false);
        dialog.dismiss();
    }

    private void deleteSelectedItems() {
        // The iterator's remove is used because removing from displayItems inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<CommonData> it = displayItems.iterator();
        CommonData common;
        File file;
        String userName = CatalogStore.getCurrentUserName();
        while (it.hasNext()) {
            common = it.next();
            if (common.isChecked() == 1) {
                it.remove();
                // Same stop rule as deleteSingle, but this one also deletes the default-user
                // database row for each removed document.
                if (common.getValueNum3() == 0 || common.getValueNum3() == 1) {
                    DownloadManager.getInstance(context).stopAll(false);
                } else {
                    DownloadManager.removePendingData(false, common.getValueSTR9());
                }
                commonDataDao.deleteEcatalogById(common.getValueSTR9(), 21);
                commonDataDao.deleteDefaultEcatalogById(common.getValueSTR9(), 21);
                file = new File(SCTApplication.cacheDirPath + "/EBG/download/eCatalog/" + userName + "/" + common.getValueSTR11() + '/' + common.getValueSTR9() + (StringUtil.isEmpty(common.getValueSTR4()) ? "" : "." + common.getValueSTR4()));
                if (file.exists() && file.isFile()) {

                    boolean success = file.delete();
                    Log.i("jdoe", "========= delete file " + success);
                }
                deleteFileDir(userName, common.getValueSTR11());
                // When common data is loaded, the copy cached under "defaultUser" and its
                // dataCenter folder are deleted as well.
                if(SCTParentApplication.loadCommonData()!=null){
                    file = new File(SCTApplication.cacheDirPath + "/EBG/download/eCatalog/" + "defaultUser" + "/" + common.getValueSTR11() + '/' + common.getValueSTR9() + (StringUtil.isEmpty(common.getValueSTR4()) ? "" : "." + common.getValueSTR4()));
                    if (file.exists() && file.isFile()) {

                        boolean success = file.delete();
                        Log.i("jdoe", "========= delete file " + success);
                    }
                    deleteFileDir("defaultUser", common.getValueSTR11());
                }
            }
        }
    }

    private void deleteFileDir(String userName, String fileId) {
        // Deletes the whole dataCenter folder for this user and file id recursively, and logs the
        // result.
        String temp = SCTApplication.cacheDirPath + "/EBG/download/dataCenter/" + userName + "/" + fileId;
        File fileTemp = new File(temp);
        if (fileTemp.exists()) {
            LogUtil2.logInfo("file delete = "+FileUtils2.deleteRecursively(temp));
        }
    }

    private void deleteAll() {
        // Pending downloads are cleared and all downloads are stopped once, before the loop, since
        // every row is going away.
        DownloadManager.removePendingData(true, null);
        DownloadManager.getInstance(context).stopAll(false);
        File file;
        String userName = CatalogStore.getCurrentUserName();
        for (CommonData data : displayItems) {
            // Rows are deleted by URL (STR2) plus document id, for both the current user and the
            // default user.
            commonDataDao.deleteEcatalogByUrlAndDocId(21, data.getValueSTR2(), data.getValueSTR9());
            commonDataDao.deleteDefaultEcatalogByUrlAndDocId(21, data.getValueSTR2(), data.getValueSTR9());
            file = new File(SCTApplication.cacheDirPath + "/EBG/download/eCatalog/" + userName + "/" + data.getValueSTR11() + '/' + data.getValueSTR9() + (StringUtil.isEmpty(data.getValueSTR4()) ? "" : "." + data.getValueSTR4()));
            if (file.exists() && file.isFile()) {
                if (!file.delete()) {
                    LogUtil2.logError("file delete failed");
                }
            }
            deleteFileDir(userName, data.getValueSTR11());
            if(SCTParentApplication.loadCommonData()!=null){
                file = new File(SCTApplication.cacheDirPath + "/EBG/download/eCatalog/" + "defaultUser" + "/" + data.getValueSTR11() + '/' + data.getValueSTR9() + (StringUtil.isEmpty(data.getValueSTR4()) ? "" : "." + data.getValueSTR4()));
                if (file.exists() && file.isFile()) {
                    if (!file.delete()) {
                        LogUtil2.logError("file delete failed");
                    }
                }
                deleteFileDir("defaultUser", data.getValueSTR11());
            }
        }
        // The list is cleared in one step after the loop, and the fragment's count goes straight
        // to "0" without a reload.
        displayItems.clear();
        fragment.setDownloadCount("0");
    }

    private void checkDeleteAvailable() {
        boolean check = false;
        // Scans every row without stopping early; any checked row opens the bulk delete dialog
        // (400), and none shows a "select a file" toast.
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i).isChecked() == 1) {
                check = true;
            }
        }
        if (!check) {
            ToastUtil.showToast(context, context.getString(R.string.ecatalog_please_select_file), true);
        } else {
            showDialog(400);
        }
    }

    /**
     * Returns true at the first row flagged 1; a null or empty list gives false.
     */
    private boolean hasCheckedItem() {
        if (displayItems != null) {
            for (int i = 0; i < displayItems.size(); i++) {
                if (displayItems.get(i).isChecked()==1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void toggleSelectAll() {
        // Sets the delete button from the state before the toggle: if not all rows were checked
        // they are about to be, so the button turns blue and enabled, and otherwise gray and
        // disabled.
        checkDeleteAvailableState();
        // Flips every row's flag to the opposite of the current allChecked and then updates
        // allChecked to match.
        if (allChecked) {
            Log.i("jdoe", "cancel all");
            checkImage.setImageResource(R.drawable.shopping_storage_normal_btn_new);
            for (int i = 0; i < displayItems.size(); i++) {
                displayItems.get(i).setIsChecked(0);
            }
            adapter.notifyDataSetChanged();
            allChecked = false;
        } else {
            Log.i("jdoe", "check all");
            checkImage.setImageResource(R.drawable.shopping_storage_selected_btn_blue);
            for (int i = 0; i < displayItems.size(); i++) {
                displayItems.get(i).setIsChecked(1);
            }
            adapter.notifyDataSetChanged();
            allChecked = true;
        }
    }

    private void checkDeleteAvailableState() {
        deleteText.setTextColor(allChecked == false ? context.getResources().getColor(R.color.common_text_color_blue) : context.getResources().getColor(R.color.more_tint_gray));
        deleteText.setEnabled(!allChecked);
    }

    /**
     * Both known ids set the same title and store the id as the confirm button's tag for
     * handleDialogClick; any other id shows the dialog with the title and tag left from the
     * previous call.
     */
    private void showDialog(int dialogid) {
        switch (dialogid) {
            case 400:
                dialogTitleText.setText(R.string.ecatalog_delete_confirm);
                confirmText.setTag(dialogid);
                break;
            case 401:
                dialogTitleText.setText(R.string.ecatalog_delete_confirm);
                confirmText.setTag(dialogid);
                break;
            default:
                break;
        }
        dialog.show();
    }

    private void initDialog() {
        // The dialog is built once and reused by showDialog. The context must be a
        // MainActivityHome because of the casts, and the width is the screen width minus 72dp.
        dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.ecatalog_delete_dialog, null);
        cancelText = view.findViewById(R.id.dialog_cancel);
        confirmText = view.findViewById(R.id.dialog_ok);
        dialogTitleText = view.findViewById(R.id.forum_delete_dialog_title);
        ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(DensityUtil2.getScreenSize((MainActivityHome) context)[0] - DensityUtil2.dip2px((MainActivityHome) context, 72.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title feature has to be requested before setContentView, or the dialog window
        // rejects the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, vParams);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 登陆回调
     */
    @Override
    public void loginCallback(int requestCode, Object object) {
        // Switches the fragment to page index 2, then checks whether the default user has
        // completed rows (status argument 1).
        fragment.setPageIndex(2);
        if (ListUtils.isEmpty(commonDataDao.getListByKey("-1", fragment.getCatalogName(1), 1, 21, "defaultUser"))) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            // The activity's login state is refreshed unless the callback object is the string
            // "ON_RESTART".
            if(!"ON_RESTART".equals(object)){
                ((MainActivityHome) context).updateLoginState();
            }
        } else {
            if(!"ON_RESTART".equals(object)){
                ((MainActivityHome) context).updateLoginState();
            }
            // The login dialog opens only when the default user has completed rows and
            // loginPrompted is false.
            if (!loginPrompted) {
                showLoginDialog();
            }
        }
    }

    /**
     * item点击事件回调
     */
    @Override
    public void onCountLoaded(int position) {
        // Stores the tapped row for deleteSingle and opens the single-delete dialog (401).
        selectedIndex = position;
        showDialog(401);

    }

    /**
     * 请求指定文件的最新信息
     */
    @Override
    public void onFolderSelected(int position, String name) {

        try {
            // Request code 1004 routes the reply through the refetch branch of onSuccess2 and
            // onFinished. The body is a JSON string under "requestParamaters" with type "7" and a
            // one-entry list holding the given name.
            NetworkRequest req = new NetworkRequest("marketingMaterialInfo/findFileList", this, context, 1004);
            req.setLoadingEnabled(true);
            Map<String, String> reqData = new HashMap<>(15);
            JSONObject pj = new JSONObject();
            pj.put("typeID", "50");
            pj.put("type", "7");
            pj.put("interfaceVersion", "3.0.0.001");
            JSONArray ja = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("docName", name);
            ja.put(object);
            pj.put("list", ja);

            reqData.put("requestParamaters", pj.toString());
            req.sendRequest(reqData);
        } catch (JSONException e) {
            // A JSONException drops the request and nothing is shown to the user.
            e.getMessage();
        }
    }

    /**
     * Null-safe redraw for outside callers; it does nothing before initData has created the
     * adapter.
     */
    public void notifyAdapter() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Network failures are ignored here, so the list stays as it was.
     */
    @Override
    public void onError2(Throwable error, int requestType) {

    }

    @Override
    public void onSuccess2(JSONObject result, int requestType) {
        // Saved so onFinished, which has no request code of its own, can tell which reply it is
        // finishing.
        this.requestType = requestType;
        // A 1004 reply goes straight to CatalogLoadTask with tag "-1002". Other replies with no
        // "list" array, or an empty one, only show a "no update" toast. Fresh containers are
        // created on each reply, so results from earlier requests are not mixed in.
        if (1004 == requestType) {
            docNames = new ArrayList<>(15);
            docBeanMap = new HashMap<>(15);
            CatalogLoadTask task = new CatalogLoadTask(context, this, result, docNames, docBeanMap, "-1002", null, "");
            task.execute();
        } else {
            try {
                if (!result.has("list") || result.getJSONArray("list").length() <= 0) {
                    ToastUtil.showToast(context, R.string.ecatalog_noupdate);
                    return;
                }
                docNames = new ArrayList<>(15);
                docBeanMap = new HashMap<>(15);
                CatalogLoadTask task = new CatalogLoadTask(context, this, result, docNames, docBeanMap, "-1001", null, "");
                task.execute();

            } catch (JSONException e) {
                Log.e("jroe", e.getMessage());
            }
        }

    }

    @Override
    public void onFinished(boolean success, int result) {
        String docId = "";
        CommonData common = null;
        // For the refetch reply the first loaded name is used as the document id, or an empty
        // string when none loaded. A matching row is deleted, its Num4 reset to 0 and handed to
        // startDownload, which downloads it again.
        if(requestType==1004) {
            if(ListUtils.isEmpty(docNames)){
                docId = "";
            }else{
                docId = docNames.get(0);
            }
            common = commonDataDao.findOneEcatalogById(docId, 21);
            if (common != null) {
                commonDataDao.deleteEcatalogById(docId, 21);
                common.setValueNum4(0);
                DownloadManager.getInstance(context).startDownload(common);
            }
        }else{
            // For the update check a result below 1 means nothing changed, and the user gets a
            // toast.
            if (result < 1) {
                ToastUtil.showToast(context, R.string.ecatalog_noupdate);
            }
        }
        // Both branches end by reloading from the database and redrawing.
        reloadData(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 下载目录文件请求更新文件内容
     */
    public void requestUpdate() {
        try {
            JSONArray docs = new JSONArray();
            for (CommonData common : displayItems) {
                // Only rows whose Num4 is not -2 are sent, each as its document id with its STR8
                // value as lastUpdateDate. If none qualify, a toast is shown and no request is
                // made.
                if (-2 != common.getValueNum4()) {
                    JSONObject docItem = new JSONObject();
                    docItem.put("docName", common.getValueSTR9());
                    docItem.put("lastUpdateDate", common.getValueSTR8());
                    docs.put(docItem);
                }
            }
            if (docs.length() < 1) {
                ToastUtil.showToast(context, R.string.ecatalog_noupdate);
                return;
            }
            // Request code 1005 sends the reply to the non-1004 branch of onSuccess2, and the list
            // is sent with type "5".
            NetworkRequest req = new NetworkRequest("marketingMaterialInfo/findFileList", this, context, 1005);
            req.setLoadingEnabled(true);
            Map<String, String> reqData = new HashMap<>(15);
            JSONObject pj = new JSONObject();
            pj.put("typeID", "50");
            pj.put("type", "5");
            pj.put("interfaceVersion", "3.0.0.001");
            pj.put("list", docs);
            reqData.put("requestParamaters", pj.toString());
            req.sendRequest(reqData);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * 展示登陆dialog
     */
    private void showLoginDialog() {
        // Delegates entirely to AnalyticsTracker.show with the page's context.
        AnalyticsTracker.getInstance().show(context);
    }

    /**
     * No-op.
     */
    @Override
    public void onRefresh() {
        //这里不做处理
    }

    /**
     * Required by the callback interface, but this page builds its rows from the database in
     * reloadData and ignores the data passed here.
     */
    @Override
    public void bindData(CatalogItemDataCenter data, String commonUrl, String commonStar, int itemCount, boolean showNoFilesDialog) {
        //这里不做处理
    }

}
