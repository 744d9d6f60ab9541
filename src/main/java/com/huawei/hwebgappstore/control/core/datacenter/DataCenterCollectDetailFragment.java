/*
 * Shows the documents saved in one favorites folder as a paged list and lets the user copy an
 * entry to another folder, unfavorite or favorite it, open it, or download it. initData creates a
 * docID list and a docID-to-bean map that the adapter is given; loadPage appends one page to them,
 * and loadCollectRange rebuilds them over pages 1 through pageIndex after a change. Every load
 * ends the same way: download flags are reset, the map goes to the catalog controller, the adapter
 * is notified, and the list or the empty view is shown. Download state arrives through the
 * controller's listener (registered in initData, unregistered in onDestroy) and through file
 * callbacks that redraw progress on visible rows. Each exit path hands the previous fragment a
 * result bundle whose type is 2.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.CloudItemHolder;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DataCenterAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CountCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.ResultCallback2;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.EcatalogDownloadHandler;
import com.huawei.hwebgappstore.control.core.ecatalog.CloudFrameLayout;
import com.huawei.hwebgappstore.control.core.ecatalog.EcatalogSendAdapter;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogProgressListener;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.util.CollectionUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资料中心：查看收藏夹文件详情
 */

@SuppressLint("ValidFragment")
public class DataCenterCollectDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener,LoginCallback2,FileCallback,
        ResultCallback2,EcatalogCallback,EcatalogPullToRefreshLayout.OnRefreshListener2{

    /**
     * 返回上级目录
     */
    private BtnClickLayout back;

    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * 收藏夹管理
     */
    private TextView tvManager;

    /**
     * 收藏夹目录cloudFrame
     */
    private CloudFrameLayout mFl_page_cloud;

    /**
     * cloudFrame中显示目录的ListView
     */
    private ListView lvCatalog;

    /**
     * 根布局
     */
    private View view;

    //收藏共用对象
    private EcatalogDao dbAdapter;
    /**
     * Starts, forwards and opens downloads. It is created in initData with this fragment as the
     * callback and the controller's listener, so it is null until initData has run.
     */
    private EcatalogDownloadHandler pageFrameHelper;
    private CommonDataDao commonDao;

    /**
     * 可复制到的收藏夹名称列表
     */
    private List<String> dirNameList;

    /**
     * 目录页匹配adapter
     */
    private DataCenterAdapter cloudCatalogAdapter;

    /**
     * 目录页下文件程序队列
     */
    private List<String> progList;

    /**
     * 目录页下文件程序对应数据map
     */
    private Map<String, EcatalogBean> filesMap;

    /**
     * 目录页pullToRefresh刷新布局
     */
    private EcatalogPullToRefreshLayout mPullToRefreshLayout;

    /**
     * 资料中心目录控制器
     */
    private DataCenterCatalogController mDCController;

    /**
     * 加载中视图
     */
    private MyLoadingView loadingView;

    /**
     * 当前收藏夹
     */
    private MFolderBean mFolder;
    private static final String TAG = "CollectDetailFragment";
    /**
     * The last page loaded, starting at 1. onLoadMore raises it before loading, and
     * loadCollectRange requeries pages 1 through this value so a reload keeps the same depth.
     */
    private int pageIndex = 1;
    /**
     * The copy-to-folder dialog, built once in initSendDialog. The bean to copy travels as the
     * R.id.data tag of its OK button.
     */
    private Dialog dsendcatalog;
    private Button btnSearchDialog;
    private Button btnDialogCancel;

    /**
     * 空白布局
     */
    private View view_nodata_cloud;

    /**
     * Lists the target folder names inside the copy dialog. Its row order matches dirNameList,
     * which the OK handler relies on.
     */
    private ListView ecatalog_send_lv;

    /**
     * Keeps the folder and controller that nearly every method reads. The DAOs made here are
     * replaced by fresh ones in initData.
     */
    public DataCenterCollectDetailFragment(MFolderBean mFolder,DataCenterCatalogController mDCController) {
        this.mFolder = mFolder;
        this.mDCController = mDCController;
        dbAdapter = new EcatalogDao(DatabaseManager.getInstance(getFragmentActivity()),2);
        commonDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
    }

    /**
     * Binds views from the root inflated in onCreateView, so onCreateView must run first.
     * initSendDialog runs here and fills dirNameList, which the item listener in initListener
     * reads.
     */
    @Override
    public void initView() {
        back = (BtnClickLayout) view.findViewById(R.id.ll__back_data_center_collect_detail);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_data_center_collect_detail);
        tvTitle.setText(mFolder.gtFolderName());
        tvManager = (TextView) view.findViewById(R.id.tv_manage_data_center_collect_detail);
        mFl_page_cloud = (CloudFrameLayout) view.findViewById(R.id.fl_container_page_cloud);
        // The top check is turned off here; the bottom check is switched on or off after each page
        // load, depending on how many rows came back.
        mFl_page_cloud.setTopCheckEnabled(false);
        mPullToRefreshLayout = (EcatalogPullToRefreshLayout) view.findViewById(R.id.ecatalog_pull_to_refresh_layout);
        lvCatalog = new ListView(getFragmentActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lvCatalog.setLayoutParams(layoutParams);
        ColorDrawable divider = new ColorDrawable(getFragmentActivity().getResources().getColor(R.color.compare_result_grid_line));
        lvCatalog.setDivider(divider);
        lvCatalog.setDividerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        lvCatalog.setBackgroundColor(0xfff5f5f5);
        // The cloud frame is emptied first so the list view created in code is its only child.
        mFl_page_cloud.removeAllViews();
        mFl_page_cloud.addView(lvCatalog);
        loadingView = (MyLoadingView) view.findViewById(R.id.mlv_loadding_data_center_collect_detail);
        view_nodata_cloud = view.findViewById(R.id.fl_no_data_data_center_collect_detail);
        initSendDialog();
    }

    /**
     * Needs initView first, because lvCatalog receives the adapter here. The adapter is given
     * these same list and map objects, and later loads clear and refill them in place rather than
     * assigning new ones.
     */
    @Override
    public void initData() {
        dbAdapter = new EcatalogDao(DatabaseManager.getInstance(getFragmentActivity()),2);
        commonDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        pageFrameHelper = new EcatalogDownloadHandler(getFragmentActivity(), this,mDCController.getListener());
        pageIndex = 1;
        // This registration is undone in onDestroy. Without that, the listener would keep calling
        // this fragment after it is gone.
        mDCController.getListener().registerStateListener(this);
        progList = new ArrayList<String>(15);
        filesMap = new HashMap<String, EcatalogBean>(15);
        cloudCatalogAdapter = new DataCenterAdapter(getFragmentActivity(), progList, filesMap, this, this, true,true);
        lvCatalog.setAdapter(cloudCatalogAdapter);
        loadPage(pageIndex, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDCController.getListener().unregisterStateListener(this);
    }

    /**
     * Uses back, tvManager and cloudCatalogAdapter, so initView and initData must both have run
     * before this.
     */
    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tvManager.setOnClickListener(this);
        mPullToRefreshLayout.stOnRefreshListener(this);
        cloudCatalogAdapter.setItemListener(new CountCallback() {
            // which is a row index into progList. The dialog opens only when at least one other
            // folder exists and the current folder is not the default one, compared by its
            // localized name.
            @Override
            public void onCountLoaded(int which) {
                if (dirNameList.size() > 0&&!getFragmentActivity().getResources().getString(R.string.ecatalog_default_folder).equals(mFolder.gtFolderName())) {
                    // The bean travels with the OK button, so the dialog's click handler knows
                    // which entry to copy.
                    btnSearchDialog.setTag(R.id.data,filesMap.get(progList.get(which)));
                    dsendcatalog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reports type 2 back to the previous fragment, then pops this one off the stack.
            case R.id.ll__back_data_center_collect_detail:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                setFragmentResult(0, bundle);
                getSupportActivity().popFragment();
                break;
            // Opens the manage screen for the same folder and controller. When it returns a
            // bundle, onFragmentResult reloads the list.
            case R.id.tv_manage_data_center_collect_detail:
                ((MainActivityHome) getFragmentActivity())
                        .addFragment(new DataCenterCollectManageFragment(mDCController, mFolder),
                                "MManagerCollectFileFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Turns progress reporting back on in the download manager every time the fragment comes to
     * the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        DownloadManager.getInstance(getFragmentActivity()).setProgressEnabled(true);
    }

    /**
     * Inflates without a parent and wraps the root for swipe-back. The unwrapped root is kept in
     * view, and initView searches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.data_center_collect_detail_fragment, null);
        return attachSwipeBack(view);
    }

    /**
     * Builds the dialog once. The list of target folders is fixed at this point, so folders
     * created later do not appear until the fragment is built again.
     */
    private void initSendDialog(){
        dsendcatalog = new Dialog(getFragmentActivity());
        View dview = View.inflate(getFragmentActivity(), R.layout.ecatalog_send_dialog, null);
        btnSearchDialog = (Button) dview.findViewById(R.id.dialog_ok);
        btnDialogCancel = (Button) dview.findViewById(R.id.dialog_cancel);
        ecatalog_send_lv = (ListView) dview.findViewById(R.id.ecatalog_send_lv);
        // Removes the default folder, by its literal name, and the current folder. remove(Object)
        // drops only the first match of each name.
        dirNameList = dbAdapter.getDirList(getFragmentActivity(), "data_center_dir");
        dirNameList.remove("默认文件夹");
        dirNameList.remove(mFolder.gtFolderName());
        int height = 0;
        // Height in raw pixels is 126 per row plus 105dp. For example, 3 folders give 3*120+3*6 =
        // 378 px plus 105dp. Eight or more folders are capped at 1008 px, which is 8*126, plus
        // 105dp.
        if(dirNameList.size() < 8){
            height = dirNameList.size()*120+dirNameList.size()*6+DensityUtil2.dip2px(getFragmentActivity(), 105);
        }else{
            height = DensityUtil2.dip2px(getFragmentActivity(), 105)+1008;
        }
        final EcatalogSendAdapter el = new EcatalogSendAdapter(getFragmentActivity(), dirNameList, this);
        ecatalog_send_lv.setAdapter(el);
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(DensityUtil2.dip2px(getFragmentActivity(), 300), height);
        dsendcatalog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dsendcatalog.setContentView(dview, lp);
        dsendcatalog.setCanceledOnTouchOutside(true);
        // Clears every check mark on dismiss, so the next time the dialog opens no folder is
        // pre-selected.
        dsendcatalog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                List<Boolean> mapStatus = el.getSelectedStates();
                int size = mapStatus.size();
                for (int i = 0; i < size; i++) {
                    mapStatus.set(i, false);
                }
                el.notifyDataSetChanged();
            }
        });
        btnSearchDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter was built on dirNameList, so selected index i names folder
                // dirNameList.get(i). The bean is copied once to each checked folder.
                List<Boolean> mapStatus = el.getSelectedStates();
                int size = mapStatus.size();
                EcatalogBean item = (EcatalogBean)v.getTag(R.id.data);
                for (int i = 0; i < size; i++) {
                    if (mapStatus.get(i)) {
                        dbAdapter.mCopyCollectFile2Dor(item, dirNameList.get(i));
                    }

                }

                // Sets the shared change flag even when nothing was checked.
                PreferenceUtil.putBoolean(getFragmentActivity(), "dc_favorite_hasChange",true);
                dsendcatalog.dismiss();
            }
        });
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dsendcatalog.dismiss();
            }
        });
    }

    /**
     * 加载多页
     * @param pageIndexBegin 起始页
     * @param pageIndexEnd 结束页
     *
     */
    private void loadCollectRange(int pageIndexBegin, int pageIndexEnd) {
        // Clears both collections and then requeries each page from pageIndexBegin to
        // pageIndexEnd. After the loop, the bottom check reflects only the last page. For example,
        // if pageIndex is 3 and page 3 returns 5 rows, load-more is switched off.
        filesMap.clear();
        progList.clear();
        for (int i = pageIndexBegin; i <= pageIndexEnd; i++) {
            List<EcatalogBean> temp = dbAdapter.findCollectByKey(mFolder.gtFolderName(), "-1",
                    mDCController.getCatalogName(2), i);
            int tempSize = 0;
            // A null result counts as zero rows, so the page adds nothing.
            if (temp != null) {
                tempSize = temp.size();
            }
            for (int j = 0; j < tempSize; j++) {
                EcatalogBean item = temp.get(j);
                // If a docID repeats, the map keeps the last bean while progList holds the id
                // twice.
                filesMap.put(item.getDocID(), item);
                progList.add(item.getDocID());
            }

            // A page with 12 or more rows keeps load-more enabled; a shorter page disables it.
            mFl_page_cloud.setBottomCheckEnabled(tempSize >= 12);
        }
        pageIndex = pageIndexEnd;
        tvManager.setVisibility((progList.size()>0&&dbAdapter.getDirList(getFragmentActivity(), "data_center_dir").size()>1)?View.VISIBLE:View.GONE);
        refreshDownloads(filesMap);
        cloudCatalogAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * Appends one page to the shared collections; page 1 clears them first. The query reads the
     * pageIndex field, which both callers (initData and onLoadMore) set to the requested page just
     * before calling.
     */
    private void loadPage(int page, boolean showLoading) {
        if (showLoading) {
            // The spinner is hidden again inside refreshViews, whether or not any rows came back.
            setLoadingVisible(true);
        }

        if (page == 1) {
            filesMap.clear();
            progList.clear();
        }
        List<EcatalogBean> temp = dbAdapter.findCollectByKey(mFolder.gtFolderName(), "-1",
                mDCController.getCatalogName(2), pageIndex);
        int tempSize = 0;
        // isEmpty also covers a null result, so tempSize stays 0 in that case.
        if(ListUtils.isEmpty(temp) == false) {
            tempSize = temp.size();
        }
        for (int i = 0; i < tempSize; i++) {
            EcatalogBean item = temp.get(i);
            filesMap.put(item.getDocID(), item);
            progList.add(item.getDocID());
        }
        mFl_page_cloud.setBottomCheckEnabled(tempSize >= 12);
        // The manage entry is shown only when the list holds rows and more than one data-center
        // folder exists. The whole list is checked, not only the page just loaded.
        tvManager.setVisibility((progList.size()>0&&dbAdapter.getDirList(getFragmentActivity(), "data_center_dir").size()>1)?View.VISIBLE:View.GONE);
        refreshDownloads(filesMap);
        cloudCatalogAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * Records the item with the reporter and then starts its download. Each progress tick
     * refreshes the controller's download count, resets the download flags, stores the downloaded
     * count on the bean and redraws the list.
     */
    @Override
    public void onItemRemoved(final EcatalogBean item) {
        BrowseRecordReporter.getInstance(getFragmentActivity()).recordCatalog(item,13,6);
        pageFrameHelper.startDownload(item, new EcatalogProgressListener() {

            @Override
            public void onStart() {
                Log.i(TAG, "downloadFile onNetError");
            }

            @Override
            public void onProgress(int progress, int downloadNum, int totalNum, EcatalogBean bean) {
                mDCController.refreshDownloadCount();
                refreshDownloads(filesMap);//更新下载状态
                item.setDownLoadNum(downloadNum);
                cloudCatalogAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "downloadFile onOperateFailed");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onItemMoved(EcatalogBean item, int toCatalog) {
        // Forwards the download to the given catalog, with this fragment receiving the task and
        // finish callbacks.
        pageFrameHelper.forwardDownload(item, toCatalog, false, this);
    }

    /**
     * Sends the same type-2 result as the back button, pops this fragment, and then asks the
     * controller to select tab 1.
     */
    @Override
    public void onRefresh() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        setFragmentResult(0, bundle);
        getSupportActivity().popFragment();
        mDCController.selectTab(1);
    }

    @Override
    public void onItemLongPressed(EcatalogBean item) {
        mDCController.openEcatalog(item);
    }

    @Override
    public void onRefresh(EcatalogPullToRefreshLayout view) {
    }

    /**
     * Loads the next page without the spinner. refreshViews ends the layout's load-more state once
     * the rows are added.
     */
    @Override
    public void onLoadMore(EcatalogPullToRefreshLayout view) {
        pageIndex++;
        loadPage(pageIndex, false);

    }

    /**
     * Unfavorites the entry: it clears the favorite folder, runs DAO operation 4, sets the change
     * flag and shows a toast. It then reloads pages 1 through pageIndex so the removed row
     * disappears without losing scroll depth.
     */
    @Override
    public void onItemSelected(int position, EcatalogBean item) {
        item.setFavoriteDir("");
        dbAdapter.collectFileOperate(getFragmentActivity(), item, 4);
        PreferenceUtil.putBoolean(getFragmentActivity(), "dc_favorite_hasChange",true);
        ToastUtil.show(getFragmentActivity(),
                getFragmentActivity().getResources().getString(R.string.un_enshrine));
        mDCController.refreshFolderCount();
        loadCollectRange(1, pageIndex);
        pageFrameHelper.setCatalogPage(0);
        new EcatalogDownloadHandler(getFragmentActivity()).recordOperation(item, false, 4, item.getDocID(), item.getFileID(), null, item.getCategoryPath());
        //取消收藏清除资料库中下载地址
        if(StringUtil.isNotEmpty(item.getUrl())) {
            commonDao.updateDownloadUrl(item.getDocID());
        }
    }

    /**
     * Does nothing when no user is logged in. Otherwise it opens the downloaded file, and each
     * progress tick stores totalNum as the bean's read count.
     */
    @Override
    public void requestDownload(final EcatalogBean item) {
        if (SCTApplication.getLoginUser() == null) {
            return;
        }
        pageFrameHelper.openDownloadedFile(item, item.getDocID(), item.getFileID(), new EcatalogProgressListener() {

            @Override
            public void onProgress(int progress, int downloadNum, int totalNum, EcatalogBean bean) {
                item.setReadNum(totalNum);
                cloudCatalogAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The favorite counterpart of onItemSelected: it runs DAO operation 2, sets the flag, shows a
     * toast, refreshes the folder count and reloads the loaded pages.
     */
    @Override
    public void onItemChecked(int position, EcatalogBean item) {
        BrowseRecordReporter.getInstance(getFragmentActivity()).recordCatalog(item,13,4);
        dbAdapter.collectFileOperate(getFragmentActivity(), item, 2);
        PreferenceUtil.putBoolean(getFragmentActivity(), "dc_favorite_hasChange",true);
        ToastUtil.show(getFragmentActivity(),
                getFragmentActivity().getResources().getString(R.string.enshrine));
        mDCController.refreshFolderCount();
        loadCollectRange(1, pageIndex);
        pageFrameHelper.setCatalogPage(1);
        new EcatalogDownloadHandler(getFragmentActivity()).recordOperation(item, false, 2, item.getDocID(), item.getFileID(), null, item.getCategoryPath());
    }

    @Override
    public void onFolderSelected(int position, String folderName) {

    }

    /**
     * Passes the new download task to the controller, which saves the record.
     */
    @Override
    public void onTaskCreated(String mUrl, String path, String mFileName, String type) {
        mDCController.saveDownloadRecord(mUrl, path, mFileName, type);
    }

    /**
     * Passes state code 2 for the finished item to the controller's listener.
     */
    @Override
    public void onItemDownloaded(String docid, String serverFileId, EcatalogBean item) {
        mDCController.getListener().updateDownloadState(docid, serverFileId, item, 2);
    }

    protected void setLoadingVisible(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty view when either the id list or the bean map is empty. Language index 0
     * picks the Chinese image, and any other value picks the English one.
     */
    private void refreshViews() {
        iterateBeans();
        loadingView.setVisibility(View.GONE);
        if(ListUtils.isEmpty(progList) || CollectionUtils.isEmpty(filesMap)) {
            int getImage = R.drawable.default_nodata_image_china;
            if (SCTApplication.getLanguageIndex() == 0) {
                getImage = R.drawable.default_nodata_image_china;
            } else {
                getImage = R.drawable.default_nodata_image_en;
            }
            // Guards against a detached fragment; the empty view is still made visible even if its
            // image cannot be set.
            if (getFragmentActivity() != null) {
                view_nodata_cloud.setBackgroundDrawable(getFragmentActivity().getResources()
                        .getDrawable(getImage));
            }
            view_nodata_cloud.setVisibility(View.VISIBLE);
            view_nodata_cloud.setClickable(true);
        } else {
            view_nodata_cloud.setVisibility(View.GONE);
        }
        //end 空白页

        if (mPullToRefreshLayout != null && mPullToRefreshLayout.isLoading()) {
            mPullToRefreshLayout.finishRefresh();
            mPullToRefreshLayout.loadmoreFinish();
        }
    }

    private void iterateBeans() {
        for (String proName : progList) {
            EcatalogBean mEcatalogBean = filesMap.get(proName);
        }
    }

    /**
     * Any non-null bundle, such as one returned by the manage screen, triggers a reload of pages 1
     * through pageIndex.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        super.onFragmentResult(requestCode, resultCode, bundle);
        Log.i(TAG, "onBackResume");
        if (bundle != null) {
            loadCollectRange(1, pageIndex);
        }
    }

    /**
     * Returns true so the back press is consumed here after the type-2 result is set.
     */
    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        setFragmentResult(0, bundle);
        finishFragment();
        return true;
    }

    @Override
    public void onExit() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        setFragmentResult(0, bundle);
        super.onExit();
    }

    /**
     * Resets the download flag to 0 on every listed bean, then hands the map to the controller
     * with mode 3. Every caller passes filesMap, so the reset and the hand-off cover the same
     * beans.
     */
    private void refreshDownloads(Map<String, EcatalogBean> beans) {
        for (String proName : progList) {
            EcatalogBean mEcatalogBean = filesMap.get(proName);
            if(mEcatalogBean != null) {
                mEcatalogBean.setIsDownload(0);
            }
        }
        mDCController.showEcatalogs(beans, 3);
    }

    /**
     * filesMap stays null until initData runs, so callbacks that arrive earlier do nothing.
     */
    public void refresh() {
        if(filesMap != null) {
            refreshDownloads(filesMap);
            cloudCatalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only rows on screen are updated, and the child index is the position minus the first visible
     * one. For example, first visible 10 and index 13 give child 3. The text is floored to two
     * decimals and capped at 99.99: 42.678 shows as 42.67%, and 100 shows as 99.99%. The bar is
     * set before the cap.
     */
    private void updateDownloadProgress(float progress, int index) {
        int lastItem = lvCatalog.getLastVisiblePosition();
        int firstItem = lvCatalog.getFirstVisiblePosition();
        if (index < firstItem || index > lastItem) {
            return;
        }
        View v = lvCatalog.getChildAt(index - firstItem);
        if (v.getTag() instanceof CloudItemHolder) {
            CloudItemHolder holder = (CloudItemHolder) v.getTag();
            holder.getDownloadProgress().setProgress((int) progress);
            DecimalFormat df = new DecimalFormat("#0.##");
            df.setRoundingMode(RoundingMode.FLOOR);
            if(progress > 99.99) {
                progress = (float)99.99;
            }
            String result = df.format(progress);
            holder.getDownloadProgressText().setText(result + "%");
        }
    }

    /**
     * Scans every row for the bean whose docID equals urlKey; if several match, the last one wins.
     * For example, size 2 gives 2048 and completeSize 1048576 gives 1024, so progress is
     * 1024*100/2048 = 50. A size of 0 produces an infinite or NaN float rather than an exception.
     */
    @Override
    public void onFileReady(float size, int completeSize, String urlKey) {
        int index = -1;
        for(int i = 0; i < cloudCatalogAdapter.getCount(); i++) {
            if(cloudCatalogAdapter.getEcatalogMap() != null && cloudCatalogAdapter.getItem(i) != null) {
                EcatalogBean temp = cloudCatalogAdapter.getEcatalogMap().get(cloudCatalogAdapter.getItem(i));
                if(temp != null && urlKey.equals(temp.getDocID())) {
                    index = i;
                }
            }
        }
        float fSize = size * 1024;
        float fCompleteSize = completeSize / (float) 1024;
        float progress = fCompleteSize * 100 / fSize;
        if (index != -1) {
            updateDownloadProgress(progress, index);
        }
    }

    /**
     * A file message and a file error both lead to the same redraw of download state.
     */
    @Override
    public void onFileMessage(String url) {
        refresh();
    }

    @Override
    public void onFileError(String url) {
        refresh();
    }

    @Override
    public void onResult(boolean success) {

    }

    /**
     * After a login, download flags are recomputed and the list is redrawn. Nothing happens before
     * initData has created the adapter.
     */
    @Override
    public void loginCallback(int requestCode, Object object) {
        if (cloudCatalogAdapter != null) {
            refreshDownloads(filesMap);//更新下载状态
            cloudCatalogAdapter.notifyDataSetChanged();
        }
    }

}
