/*
 * Shows the collected files of one favorites folder as a paged list, read page by page from the
 * local collection table through the DAO and filtered by folder name and the parent's keyword. Two
 * structures are kept in step and shared with the list adapter: docNameList holds DocIDs in
 * display order, and data maps each DocID to its bean. Loading, collecting, cancelling and
 * returning from another screen all rebuild these structures, refresh download flags through the
 * parent and then notify the adapter. A long press opens a dialog that copies the pressed file
 * into other folders chosen there. The fragment is registered as the parent's download observer
 * from initData until onDestroy, so download progress events re-flag the rows.
 */
package com.huawei.hwebgappstore.control.core.data_center;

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

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCloudAdapter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CollectItemLongClickListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DownloadListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.SetButtonEnableCallback;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.UserOperation;
import com.huawei.hwebgappstore.control.core.ecatalog.CloudFrameLayout;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.ecatalog.EcatalogSendAdapter;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.UserOperateListener;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.MapUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCenterCollectDetailFragment extends BaseFragment implements View.OnClickListener,SetButtonEnableCallback,CollectFileOperate,
    EcatalogPullToRefreshLayout.OnRefreshListener,MainActivity.OnFragmentBakeKeyLinersener,DownloadListener,ForumCallback {
    public static final String TAG = "CollectDetailFragment";

    private View content;
    private BtnClickLayout backBtn;
    private TextView tvTitle;
    private TextView tvManage;
    private CloudFrameLayout flContainer;
    private EcatalogPullToRefreshLayout eptrl;
    private ListView lv;
    private DataCenterCloudAdapter adapter;
    /**
     * Keyed by DocID; each key also appears in docNameList, which gives the adapter its row order.
     */
    private Map<String, EcatalogBean> data;
    private List<String> docNameList;
    private UserOperation userOperation;
    /**
     * Highest page loaded so far; refreshes after a change fetch pages 1 through this value, so
     * the list keeps its depth.
     */
    private int currentPage = 1;
    private MyLoadingView loadingView;
    private MFolderBean currentFolder;
    private DataCenterFragment parent;
    private View noDataLayout;
    private EcatalogDao collectDao;
    private CommonDataDao commonDataDao;
    private Button dialogCancelText,dialogOkText;
    private Dialog sendDialog;
    private ListView folderListView;
    /**
     * Target folders for the copy dialog; index i matches index i of the dialog adapter's checked
     * list.
     */
    private List<String> foldersName;

    /**
     * Keeps the folder whose files are listed and the parent that supplies keywords, counters and
     * download state; later methods call both directly, so both must be non-null.
     */
    public DataCenterCollectDetailFragment(MFolderBean currentFolder,DataCenterFragment parent){
        this.currentFolder = currentFolder;
        this.parent = parent;
        collectDao = new EcatalogDao(DbHelper.getInstance(getActivity()),2);
        commonDataDao = new CommonDataDao(DbHelper.getInstance(getActivity()));
    }
    @Override
    public void initView() {
            // Expects onCreateView to have set content first.
            backBtn = (BtnClickLayout)content.findViewById(R.id.ll__back_data_center_collect_detail);
            tvTitle = (TextView)content.findViewById(R.id.tv_title_data_center_collect_detail);
            tvTitle.setText(currentFolder.getFolderName());
            tvManage = (TextView)content.findViewById(R.id.tv_manage_data_center_collect_detail);
            flContainer = (CloudFrameLayout)content.findViewById(R.id.fl_container_page_cloud);
            flContainer.setRefreshEnable(false);
            eptrl = (EcatalogPullToRefreshLayout)content.findViewById(R.id.ecatalog_pull_to_refresh_layout);
            // The list is created in code and becomes the container's only child, because
            // removeAllViews drops whatever the layout placed there.
            lv = new ListView(getActivity());
            FrameLayout.LayoutParams lp_list = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lv.setLayoutParams(lp_list);
            lv.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.compare_result_grid_line)));
            lv.setDividerHeight(-1);
            lv.setBackgroundColor(0xFFF5F5F5);
            flContainer.removeAllViews();
            flContainer.addView(lv);
            loadingView = (MyLoadingView)content.findViewById(R.id.mlv_loadding_data_center_collect_detail);
            noDataLayout = content.findViewById(R.id.fl_no_data_data_center_collect_detail);
            // Building the dialog here fills foldersName before initListener's long-click handler
            // reads it.
            initSendDialog();
    }

    @Override
    public void initData() {
        // Replaces the DAO instances made in the constructor.
        collectDao = new EcatalogDao(DbHelper.getInstance(getActivity()),2);
        commonDataDao = new CommonDataDao(DbHelper.getInstance(getActivity()));
        userOperation = new UserOperation(getActivity(),this,parent);
        currentPage = 1;
        // Paired with the unregister call in onDestroy; while registered, the download callbacks
        // below refresh the row flags.
        parent.registerDownloadObserver(this);
        docNameList = new ArrayList<String>(15);
        data = new HashMap<String, EcatalogBean>(15);
        // The adapter receives the same list and map objects, so later in-place clears and adds
        // show up after notifyDataSetChanged.
        adapter = new DataCenterCloudAdapter(getActivity(), docNameList, data, this, this,true,true);
        lv.setAdapter(adapter);
        // Passing true shows the shimmer placeholder, which showData hides again.
        getCollectionDetail(currentPage,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        parent.unregisterDownloadObserver(this);
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        tvManage.setOnClickListener(this);
        eptrl.setOnRefreshListener(this);
        adapter.setOnCollectItemLongClickListener(new CollectItemLongClickListener() {
            @Override
            public void longClick(int pos) {
                // The dialog opens only when at least one other folder can take the file and the
                // current folder is not the one named by the ecatalog_default_folder string.
                if(foldersName.size() > 0 && !getActivity().getResources().getString(R.string.ecatalog_default_folder).
                        equals(currentFolder.getFolderName())){
                    Log.i(TAG,"long click "+data.get(docNameList.get(pos)).getDocName());
                    // The pressed bean is set as a tag on the OK button before the dialog shows,
                    // so the OK handler copies the file that was long-pressed last.
                    dialogOkText.setTag(R.id.data,data.get(docNameList.get(pos)));
                    sendDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll__back_data_center_collect_detail:
                // Returns to the previous fragment with a back bundle that holds type 2.
                Bundle bundle = new Bundle();
                setBackBundle(bundle);
                bundle.putInt("type",2);
                getManager().back();
                break;

            case R.id.tv_manage_data_center_collect_detail:
                ((MainActivity)getActivity()).replaceFragment(new DataCenterCollectManageFragment(parent,currentFolder),"MManagerCollectFileFragment");
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume marks the download page as shown and makes this fragment the target of the
        // activity's back-key callback.
        EcatalogDownloadManager.getInstace(getActivity()).setDownloadPageIsShow(true);
        ((MainActivity)getActivity()).setOnFragmentBackKeyLinersener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        content = layoutInflater.inflate(R.layout.data_center_collect_detail_fragment,null);
        return content;
    }

    @Override
    public void setOkButtonEnable(boolean isEnable) {

    }

    @Override
    public void downloadFile(final EcatalogBean ecatalogBean) {
        // Records a browse event with codes 13 and 6 before the download starts.
        UplodaBrowserAction.getInstance(getActivity()).postUserBrowserRecode(ecatalogBean,13,6);
        userOperation.downloadFile(ecatalogBean, new UserOperateListener() {

            @Override
            public void onNetError() {
                Log.i(TAG, "downloadFile onNetError");

            }

            @Override
            public void onOperateSuccess(int collectCount,int downloadCount,int readCount,EcatalogBean bean) {
                // On success the parent's download counter is refreshed, the flags are reset for
                // every row, and the bean passed in takes the returned download count before the
                // list redraws; network errors and failures are only logged.
                parent.showDownloadCount();
                setDownloadFlag(data);
                ecatalogBean.setDownLoadNum(downloadCount);
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onOperateFailed() {
                Log.i(TAG, "downloadFile onOperateFailed");

            }

            @Override
            public void addDownloadSuccess() {

            }
        });
    }

    @Override
    public void cancelCollect(int position,EcatalogBean bean) {
        // Writes the local table with operation 4, flags the change in preferences, refreshes the
        // parent's folder counts and reloads pages 1 to currentPage so the removed file disappears
        // without losing depth; a new UserOperation then reports operation 4 to the server.
        Log.i("dev_user","======= cancel "+bean.toString());
        bean.setFavoriteDir("");
        collectDao.collectFileOperate(getActivity(), bean,4);
        PreferencesUtils.putBoolean(getActivity(), "dc_favorite_hasChange", true);
        ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.un_enshrine));
        parent.showFolderCount();
        getCollectionDetail(1,currentPage);
        userOperation.updateCollectBtn(0);
        new UserOperation(getActivity()).userOperate(bean,false,4,bean.getDocID(),
                bean.getFileID(),null,bean.getCategoryPath());
        // Only a bean without a URL triggers the download-URL update for its DocID.
        if(StringUtils.isEmpty(bean.getUrl())){
            commonDataDao.updateDownloadUrl(bean.getDocID());
        }
    }

    @Override
    public void openCollectFile(final EcatalogBean bean) {
        // Without a logged-in user nothing happens; on success only the read count of the passed
        // bean changes before the list redraws.
        if(SCTApplication.getLoginUser() != null){
            userOperation.openFile(bean,bean.getDocID(),bean.getFileID(), new UserOperateListener() {
                @Override
                public void onNetError() {

                }

                @Override
                public void onOperateSuccess(int collectCount,int downloadCount,int readCount,EcatalogBean collectBean) {
                    bean.setReadNum(readCount);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onOperateFailed() {

                }

                @Override
                public void addDownloadSuccess() {

                }
            });
        }
    }

    @Override
    public void showDetailDialog(EcatalogBean bean, int dataCenterState) {
        userOperation.showDetailDialog(bean,dataCenterState,false,this);
    }

    @Override
    public void sendFile(EcatalogBean bean) {
        parent.sendFile(bean);
    }

    @Override
    public void enterDownloadPage() {
        // Pops this fragment with a type 2 back bundle first, then asks the parent to switch to
        // its page 1.
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        setBackBundle(bundle);
        getManager().back();
        parent.switchPage(1);
    }

    @Override
    public void collectFile(int position,EcatalogBean bean) {
        // Mirrors cancelCollect with operation 2: browse event 13 and 4, local write, preference
        // flag, folder counts, reload of pages 1 to currentPage, collect button state 1, then the
        // server call.
        UplodaBrowserAction.getInstance(getActivity()).postUserBrowserRecode(bean,13,4);
        collectDao.collectFileOperate(getActivity(), bean,2);
        PreferencesUtils.putBoolean(getActivity(), "dc_favorite_hasChange",true);
        ToastUtils.show(getActivity(),getActivity().getResources().getString(R.string.enshrine));
        parent.showFolderCount();
        getCollectionDetail(1,currentPage);
        userOperation.updateCollectBtn(1);
        new UserOperation(getActivity()).userOperate(bean,false,2,bean.getDocID(),
                bean.getFileID(),null,bean.getCategoryPath());
    }

    @Override
    public void refreshFile(int state, String docId) {

    }

    @Override
    public void shareFile(String url, String docName, String docTitle, String imgUrl) {
        parent.doShare(url,docName,docTitle,imgUrl);
    }

    @Override
    public void openPreview(String docId, String previewUrl,EcatalogBean bean) {
        parent.openPreview(docId,previewUrl,bean,2);
    }

    /**
     * Either shows the shimmer placeholder and starts its animation, or hides it and stops the
     * animation.
     */
    protected void isShowLoadingView(boolean isShow){
        if(isShow){
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        }else{
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    private void showData() {
        printDetail();
        loadingView.setVisibility(View.GONE);
        loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        // An empty list or an empty map counts as no data; appLanguage 0 selects
        // default_nodata_image_china, and any other value selects default_nodata_image_en.
        if(ListUtils.isEmpty(docNameList) || MapUtils.isEmpty(data)){
            int img;
            if (SCTApplication.appLanguage == 0) {
                img = R.drawable.default_nodata_image_china;
            }else{
                img = R.drawable.default_nodata_image_en;
            }
            // When the fragment is detached the background is skipped, but the empty layout is
            // still shown and made clickable.
            if(getActivity() != null){
                noDataLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(img));
            }
            noDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setClickable(true);
        }else{
            noDataLayout.setVisibility(View.GONE);
        }
        // Pending refresh and load-more animations are ended only when the pull layout reports it
        // has been laid out.
        if(eptrl != null){
            if(eptrl.isLayout()){
                eptrl.refreshFinish();
                eptrl.loadmoreFinish();
            }
        }
    }

    @Override
    public void onRefresh(EcatalogPullToRefreshLayout ecatalogPullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(EcatalogPullToRefreshLayout ecatalogPullToRefreshLayout) {
        // The field must advance before the call, because the loader queries this.currentPage; a
        // value above 1 appends instead of clearing. Example: with pages 1 and 2 shown, a pull
        // loads page 3 and adds its rows below.
        currentPage++;
        getCollectionDetail(currentPage, false);
    }
    private void printDetail(){
        // Expects a map entry for every DocID in the list, since getDocName is called on each
        // lookup.
        for(String node : docNameList){
            EcatalogBean bean = data.get(node);
            Log.i(TAG,"print === "+bean.getDocName());
        }
    }

    @Override
    public void onBackResume(int requestCode, Bundle data) {
        super.onBackResume(requestCode, data);
        Log.i(TAG,"onBackResume");
        // Only a return that carries a bundle reloads pages 1 to currentPage.
        if(data != null){
            getCollectionDetail(1,currentPage);
        }
    }

    @Override
    public void onFragmentBakeKeyLinersener() {
        // The hardware back key takes the same exit as the back button, with a type 2 bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        setBackBundle(bundle);
        getManager().back();
    }
    private void initSendDialog(){
        sendDialog = new Dialog(getActivity());
        View dialogView = View.inflate(getActivity(), R.layout.ecatalog_send_dialog, null);
        dialogOkText = (Button)dialogView.findViewById(R.id.dialog_ok);
        dialogCancelText = (Button)dialogView.findViewById(R.id.dialog_cancel);
        folderListView = (ListView) dialogView.findViewById(R.id.ecatalog_send_lv);
        // Read once when the dialog is built, so folders added later are not offered until
        // initView runs again.
        foldersName = collectDao.getDirList(getActivity(), "data_center_dir");
        // Drops the fixed folder name and the current folder so that only other folders are
        // offered; List.remove drops only the first match of each.
        foldersName.remove("\u9ed8\u8ba4\u6587\u4ef6\u5939");
        foldersName.remove(currentFolder.getFolderName());
        int height;
        // Rows are sized in fixed steps plus a dip-based margin. Example: 3 folders give 3*120 +
        // 3*6 = 378 plus dip2px(105); 8 or more give the capped 960 + 48 = 1008 plus dip2px(105),
        // which equals the 8-row result.
        if (foldersName.size() < 8) {
            height = (foldersName.size()) * 120
                                            + (foldersName.size()) * 6 + DisplayUtil.dip2px(getActivity(),105);
        }else{
            // at most eight rows are shown
            height = (120 * 8 + 48) +
                                            DisplayUtil.dip2px(getActivity(),105);
        }
        // The adapter is built on foldersName itself, so checked index i names foldersName.get(i).
        final EcatalogSendAdapter adapter = new EcatalogSendAdapter(getActivity(),foldersName,this);
        folderListView.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(getActivity(),300), height);
        sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendDialog.setContentView(dialogView, layoutParams);
        sendDialog.setCanceledOnTouchOutside(true);
        // Dismissal by a button or an outside touch clears every check, so each opening starts
        // with nothing selected.
        sendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                List<Boolean> isCheckedList = adapter.getIsCheckedList();
                int size = isCheckedList.size();
                for(int m = 0;m < size;m++){
                    isCheckedList.set(m,false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialogOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the tagged bean into each checked folder, then flags favorites as changed
                // and closes the dialog; with nothing checked, only the flag is set.
                List<Boolean> checkedList = adapter.getIsCheckedList();
                int size = checkedList.size();
                EcatalogBean bean = (EcatalogBean) v.getTag(R.id.data);
                for(int i = 0;i < size;i++){
                    if(checkedList.get(i)){
                        collectDao.mCopyCollectFile2Dor(bean,foldersName.get(i));
                    }
                }
                PreferencesUtils.putBoolean(getActivity(), "dc_favorite_hasChange",true);
                sendDialog.dismiss();
            }
        });
        dialogCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the list from scratch from page from through page to; callers pass 1 and
     * currentPage to refresh everything already shown. Example: with currentPage 3, three queries
     * run and pages 1, 2 and 3 are merged in order.
     */
    private void getCollectionDetail(int from,int to) {
        data.clear();
        docNameList.clear();
        for(int i = from;i <= to;i++) {
            List<EcatalogBean> collectData = collectDao.findCollectByKey(currentFolder.getFolderName(), "-1",parent.getKeyWords(2),i);
            int size = collectData == null ? 0 : collectData.size();
            for (int j = 0; j < size; j++) {
                EcatalogBean tmp = collectData.get(j);
                data.put(tmp.getDocID(), tmp);
                docNameList.add(tmp.getDocID());
            }
            // Set once per page, so only the last page queried decides it: twelve or more items
            // there keep load-more on, and fewer turn it off.
            flContainer.setLoadmoreEnable(size >= 12);
        }
        currentPage = to;
        // Manage is shown only when the list is non-empty and more than one directory exists.
        tvManage.setVisibility(docNameList.size() > 0 && collectDao.getDirList(getActivity(), "data_center_dir").size() > 1 ? View.VISIBLE : View.GONE);
        setDownloadFlag(data);
        adapter.notifyDataSetChanged();
        showData();
    }

    /**
     * Loads the current page of collected files; page 1 clears the list first.
     */
    private void getCollectionDetail(int currentPage,boolean isShow) {
        // Page 1 starts over and any larger value keeps the rows and appends. The query reads the
        // field currentPage, which initData and onLoadMore set before calling; the parameter only
        // decides whether to clear.
        if(isShow){
            isShowLoadingView(true);
        }
        if(currentPage == 1){
            data.clear();
            docNameList.clear();
        }
        List<EcatalogBean> collectData = collectDao.findCollectByKey(currentFolder.getFolderName(),"-1",parent.getKeyWords(2),this.currentPage);
        // A null or empty result gives size 0, which turns load-more off and, on page 1, sends
        // showData to the empty state.
        int size = ListUtils.isEmpty(collectData) ? 0 : collectData.size();
        for(int i = 0;i < size;i++){
            EcatalogBean item = collectData.get(i);
            data.put(item.getDocID(), item);
            docNameList.add(item.getDocID());
        }
        flContainer.setLoadmoreEnable(size >= 12);
        // The whole list is checked, not only the page just loaded.
        tvManage.setVisibility(docNameList.size() > 0 && collectDao.getDirList(getActivity(), "data_center_dir").size() > 1 ? View.VISIBLE : View.GONE);
        setDownloadFlag(data);
        adapter.notifyDataSetChanged();
        showData();
    }

    private void setDownloadFlag(Map<String,EcatalogBean> data){

        // Resets the flag on each listed bean to 0, then lets the parent mark the map's entries
        // with mode 3, so each redraw takes the parent's current download state.
        for(String node : docNameList){
            EcatalogBean tmp = data.get(node);
            if(tmp != null){
                //初始化下载标识
                tmp.setIsDownload(0);
            }
        }
        parent.setDownloadStatus(data, 3);
    }

    @Override
    public void onLoading(float rate,int fileSize,String docId) {
        // Every download event re-flags all rows, whatever its docId.
        refreshDownloadState();
    }

    @Override
    public void onFinished(String docId) {
        refreshDownloadState();
    }

    @Override
    public void onFailed(String docId) {
        refreshDownloadState();
    }

    @Override
    public void onUnzipFinished(String docId) {
        refreshDownloadState();
    }

    public void refreshDownloadState(){
        // data stays null until initData runs, so events that arrive earlier are ignored.
        if(data != null){
            setDownloadFlag(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loginCallback(int statusCode, Object object) {
        // adapter is null before initData; the fragment pops back after the login callback in
        // either case.
        if(adapter != null){
            setDownloadFlag(data);
            adapter.notifyDataSetChanged();
        }
        ((MainActivity)getActivity()).getManager().back();
    }
}
