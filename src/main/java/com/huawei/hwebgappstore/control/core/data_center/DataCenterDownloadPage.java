/*
 * Shows the catalog files stored for download, unfinished ones first and then finished ones, in a
 * list that is rebuilt from the database on every load, search and download callback. getAllDatas
 * merges the two database queries into allDatas, the list the adapter draws, and keeps each row's
 * check state across reloads. Edit mode adds check-all and delete through a confirmation dialog,
 * which removes records, queued tasks and files on disk. Update checks and single-file refreshes
 * post a request, hand the reply to ParseAndRestoreTask, and finish in done(). Calls must come in
 * order: setParent, getView (which keeps content), initView (which also builds the dialog),
 * initData (which creates the adapter), initListener (which needs the dialog buttons), and then
 * onDisplay.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.app.AlertDialog;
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
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterDownloadAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CollectItemLongClickListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DownloadListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.ParseAndRestoreFinishedListener;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.BasePage;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.UserOperation;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ParseAndRestoreTask;
import com.huawei.hwebgappstore.control.core.data_center.utils.Utils;
import com.huawei.hwebgappstore.control.core.ecatalog.CloudFrameLayout;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.UserOperateListener;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.interf.OnDownloadPageItemClick;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;

import java.io.File;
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
 * One object serves as the refresh listener, the adapter's item and collect callbacks, the
 * download observer registered through parent, the login callback, the network callback and the
 * parse-finished listener, so every one of these paths ends up changing the same allDatas list and
 * adapter.
 */
public class DataCenterDownloadPage extends BasePage implements EcatalogPullToRefreshLayout.OnRefreshListener,
        CollectFileOperate, DownloadListener, OnDownloadPageItemClick, View.OnClickListener, ForumCallback,
        CollectItemLongClickListener, NetWorkCallBack, ParseAndRestoreFinishedListener {
    /**
     * Both prompt codes are stored as the dialog OK button's tag in showPromptDialog and read back
     * in performDialogOkClick to choose between deleting all checked rows and deleting the
     * long-pressed row.
     */
    private final static int PROMPT_DELETE = 400;
    private final static int PROMPT_DELETE_SINGLE = 401;
    private static final String TAG = "DownloadPage";
    private AlertDialog popupWindow;
    private DataCenterFragment parent;
    /** 列表控件 */
    private ListView lv;
    /** FrameLayout的布局参数 */
    private FrameLayout.LayoutParams lp_list;
    private EcatalogPullToRefreshLayout eptrl;
    private CloudFrameLayout flContainer;
    private MyLoadingView mlvLoadding;
    private FrameLayout flException;
    private View vException;
    /** 记录列表刷新后的位置 */
    private int lastPos = 0;
    private LinearLayout llCheckAll;
    private ImageView ivCheckAll;
    private TextView tvDeleteAll;
    private RelativeLayout rlDelete;
    private boolean isCheckedAll = false;
    private DataCenterDownloadAdapter adapter;
    /** 此页签对应的内容view */
    private View content;
    /**
     * Rebuilt on every getAllDatas call from the query with status argument 1; it is only a
     * staging list for allDatas.
     */
    private List<CommonData> finishDatas = new ArrayList<>(15);
    /**
     * Rebuilt on every getAllDatas call from the query with status argument 2; its rows go ahead
     * of the finished ones in allDatas.
     */
    private List<CommonData> unFinishDatas = new ArrayList<>(15);
    /**
     * The same list instance is given to the adapter in initData, so it is only ever cleared and
     * refilled in place; assigning a new list would leave the adapter drawing the old one.
     */
    private List<CommonData> allDatas = new ArrayList<>(15);
    private Dialog warmPromptDialog;
    private TextView dialogOkText;
    private TextView dialogCancelText;
    private TextView dialogCountText;
    private EcatalogDao daoCollect;
    /**
     * Index into allDatas recorded by longClick and consumed by performPromptDeleteSingleEvent; a
     * value of -1 makes the single delete do nothing.
     */
    private int longClickItemPos = 0;
    /**
     * Set in initData and cleared by the first getAllDatas call, so unfinished records are handed
     * to the download manager once per initData rather than on every reload.
     */
    private boolean isInit = false;
    private UserOperation userOperation;
    /**
     * Request code of the last network reply seen in callBack; done() reads it to tell a
     * single-file refresh (1004) from an update check.
     */
    private int postCode;
    /**
     * New containers are created for each reply in callBack and passed to ParseAndRestoreTask to
     * fill; done() reads the first name from docNameList.
     */
    private List<String> docNameList;
    private Map<String, EcatalogBean> dataMap;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Set by refleshSynchronous; loginCallback opens the blocking progress dialog only while this
     * is still false.
     */
    private boolean isFileSynchronousFinish = false;
    /**
     * Static, so it is shared by every instance; openCollectFile's success callback uses it as the
     * row index, so setPosition must be called before a file is opened from this page.
     */
    private static int positione;

    public static void setPosition(int position) {
        positione = position;

    }

    public DataCenterDownloadPage(Context mContext) {
        super(mContext);
    }

    public void setParent(DataCenterFragment parent) {
        this.parent = parent;
    }

    /**
     * Keeps the inflated layout in content, which initView then searches for its child views, so
     * this must run first.
     */
    @Override public View getView(LayoutInflater inflater) {
        Log.i("hczhang", "DownloadPagegetView");
        content = inflater.inflate(R.layout.data_center_download_page, null);
        return content;
    }

    /**
     * The list is built in code and put into the container after all its children are removed, so
     * the layout supplies only the container and not the list itself.
     */
    @Override public void initView() {
        eptrl = (EcatalogPullToRefreshLayout) content.findViewById(R.id.ecatalog_pull_to_refresh_layout);
        flContainer = (CloudFrameLayout) content.findViewById(R.id.fl_container_page_cloud);
        mlvLoadding = (MyLoadingView) content.findViewById(R.id.mlv_loading_right_page_cloud);
        mlvLoadding.setClickable(true);
        flException = (FrameLayout) content.findViewById(R.id.fl_exception_page_cloud);
        vException = content.findViewById(R.id.v_exception_page_cloud);
        lv = new ListView(mContext);
        lp_list = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lv.setLayoutParams(lp_list);
        lv.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.compare_result_grid_line)));
        lv.setDividerHeight(-1);
        lv.setBackgroundColor(0xfff5f5f5);
        flContainer.removeAllViews();
        flContainer.addView(lv);
        rlDelete = (RelativeLayout) content.findViewById(R.id.rl_delete_page_collect);
        llCheckAll = (LinearLayout) content.findViewById(R.id.ll_check_page_collect);
        ivCheckAll = (ImageView) content.findViewById(R.id.iv_check_page_collect);
        tvDeleteAll = (TextView) content.findViewById(R.id.tv_delete_page_collect);
        // 初始化提示框对象
        initWarmPromptDialog();
    }

    /**
     * Returns a record count, not a size: it runs the same two queries as getAllDatas (status
     * arguments 2 and 1) and adds their lengths, so 3 unfinished and 5 finished records give "8".
     */
    public String getAllDownloadFileSize() {
        int unFinishFileSize = commonDataDao.getEcatalogByKey("-1", parent.getKeyWords(1),
                2, 21).size();
        int finishFileSize = commonDataDao.getEcatalogByKey("-1", parent.getKeyWords(1),
                1, 21).size();
        return String.valueOf(unFinishFileSize + finishFileSize);
    }

    /**
     * Leaves the loading view showing until onDisplay calls showData; refresh and load-more are
     * turned off on the container, so the empty onRefresh and onLoadMore are not reached from that
     * path.
     */
    @Override public void initData() {
        Log.i("hczhang", "DownloadPageinitData");
        isInit = true;
        flContainer.setLoadmoreEnable(false);
        flContainer.setRefreshEnable(false);
        userOperation = new UserOperation(mContext, this, parent);
        // A separate DAO built with argument 2; it carries the collect and uncollect operations,
        // while the inherited commonDataDao carries the download records.
        daoCollect = new EcatalogDao(DbHelper.getInstance(mContext.getApplicationContext()), 2);
        showLoading();
        adapter = new DataCenterDownloadAdapter(mContext, allDatas, this, this);
        adapter.setFragment(parent);
        adapter.setOnDownloadPageItemClick(this);
        adapter.setOnCollectItemLongClickListener(this);
        lv.setAdapter(adapter);
    }

    @Override public void initListener() {
        Log.i("hczhang", "DownloadPageinitListener");
        eptrl.setOnRefreshListener(this);
        llCheckAll.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);
        dialogCancelText.setOnClickListener(this);
        dialogOkText.setOnClickListener(this);
    }

    /**
     * Each display re-registers the page with parent as a download observer, tells the download
     * manager the page is visible and reloads from the database; checkEditable and showData come
     * after the reload because both read allDatas.
     */
    @Override public void onDisplay() {
        Log.i("hczhang", "DownloadPageonDisplay");
        lv.setSelection(lastPos);
        parent.registerDownloadObserver(this);
        EcatalogDownloadManager.getInstace(mContext).setDownloadPageIsShow(true);
        getAllDatas(true);
        checkEditable();
        adapter.notifyDataSetChanged();
        showData();
        parent.showCancelTextView(editModel);
        parent.checkSearchCondition(1);
    }

    /**
     * Stores the first visible row so the next onDisplay scrolls back to it, and leaves edit mode
     * so the page always comes back showing the plain list.
     */
    @Override public void onDismiss() {
        parent.unregisterDownloadObserver(this);
        lastPos = lv.getFirstVisiblePosition();
        Log.i("hczhang", "DownloadPageonDismiss");
        setEditMode(false);
        parent.showCancelTextView(false);
    }

    @Override public void onDestroy() {
        Log.i("hczhang", "DownloadPageonDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override public void getData(CatalogItemDataCenter curType, String breadcrumbs, String keyWords, int curPage,
            boolean first) {
    }

    /**
     * Does nothing unless the mode actually changes. On entering edit mode, the loop sets the
     * check-all icon only when every row is checked: with flags 1,1,0 it breaks at the first 0 and
     * stays false, with 1,1,1 it reaches the last index and becomes true, and with an empty list
     * it stays false.
     */
    @Override public void setEditMode(boolean enterEditMode) {
        if (editModel != enterEditMode) {
            editModel = enterEditMode;
            if (enterEditMode) {
                Log.i(TAG, "enterEditMode " + enterEditMode);
                rlDelete.setVisibility(View.VISIBLE);
                // 获取信息大小
                int size = allDatas.size();
                // 默认非全选
                boolean bAll = false;
                // 遍历大小
                for (int i = 0; i < size; i++) {
                    // 判断条件
                    if (allDatas.get(i).isChecked() == 0) {
                        break;
                    } else if (i == size - 1) {
                        bAll = true;
                    }
                }
                // 设置逻辑判断的最终结果
                isCheckedAll = bAll;
                ivCheckAll.setImageResource(isCheckedAll ? R.drawable.shopping_storage_selected_btn
                        : R.drawable.shopping_storage_normal_btn);
            } else {
                rlDelete.setVisibility(View.GONE);
            }

            // The adapter is told the new mode and redrawn in both directions, so the per-row
            // check boxes appear and disappear together with the delete bar.
            adapter.setCheckModle(enterEditMode);
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void preInit() {
        parent.initAllSpecialIcons();
    }

    /**
     * Reloads with whatever search keywords parent currently holds and refreshes the edit icon and
     * empty view, just like onDisplay but without observer registration.
     */
    @Override public void doSearch() {
        getAllDatas(false);
        checkEditable();
        adapter.notifyDataSetChanged();
        showData();
    }

    @Override public void onRefresh(EcatalogPullToRefreshLayout ecatalogPullToRefreshLayout) {

    }

    @Override public void onLoadMore(EcatalogPullToRefreshLayout ecatalogPullToRefreshLayout) {

    }

    /**
     * Checks adapter for null because this can be called from outside before initData has created
     * it.
     */
    public void refreshGradeStars() {
        getAllDatas(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取数据信息的方法
     */
    public void getAllDatas(boolean autoResume) {
        // Both queries use key "-1", the keywords parent returns for index 1, and record type 21;
        // status argument 2 fills the unfinished list and 1 fills the finished list.
        finishDatas.clear();
        unFinishDatas.clear();
        unFinishDatas.addAll(commonDataDao.getEcatalogByKey("-1", parent.getKeyWords(1),
                2, 21));
        // Only on the first load after initData is each unfinished record queued with the download
        // manager again; later reloads from download callbacks must not queue them a second time.
        if (isInit) {
            for (CommonData data : unFinishDatas) {
                EcatalogDownloadManager.getInstace(mContext).addDownloadTask(data);
            }
            isInit = false;
        }
        finishDatas.addAll(commonDataDao.getEcatalogByKey("-1", parent.getKeyWords(1),
                1, 21));

        // 增加选中信息的缓存集合
        Map<String, Integer> checkState = new HashMap<>(15);
        // 获取集合大小
        int size = allDatas.size();
        // 遍历
        for (int i = 0; i < size; i++) {
            // 存放选中状态
            checkState.put(allDatas.get(i).getValueSTR9(), allDatas.get(i).isChecked());
        }

        // Refilled in place, unfinished first, because the adapter holds this exact list.
        allDatas.clear();
        allDatas.addAll(unFinishDatas);
        allDatas.addAll(finishDatas);
        // 重新获取新的集合大小
        size = allDatas.size();
        // 判断是否有数据
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // 获取旧数据中的状态信息
                Integer check = checkState.get(allDatas.get(i).getValueSTR9());
                // 把旧状态赋值到新数据上
                allDatas.get(i).setIsChecked(check != null ? check : 0);
                // A getValueNum4 value of -2 is turned into 1 on the in-memory object only; this
                // method writes nothing back to the database.
                if (allDatas.get(i).getValueNum4() == -2) {
                    allDatas.get(i).setValueNum4(1);
                }
            }
        } else { // 如果无数据就隐藏同步图标
            parent.setSyncIconVisibilityAndEnable(false, false);
        }
        // The total count of unfinished plus finished rows is passed to parent as a string, even
        // when it is zero.
        parent.setDownloadCount("" + size);
    }

    // 显示正常数据的方法
    private void showData() {
        // 设置loading界面可见性
        mlvLoadding.setVisibility(View.GONE);
        mlvLoadding.getShimmerFrameLayout().stopShimmerAnimation();
        if (ListUtils.isEmpty(allDatas)) {
            // A language value of 0 picks one empty-state drawable, and any other value picks the
            // other.
            int imageid = SCTApplication.appLanguage == 0 ? R.drawable.default_nodata_image_china
                    : R.drawable.default_nodata_image_en;
            if (mContext != null) {
                vException.setBackgroundDrawable(mContext.getResources().getDrawable(imageid));
            }
            flException.setClickable(false);
            flException.setVisibility(View.VISIBLE);
            // 设置更新图标不可见，不可用
            parent.setSyncIconVisibilityAndEnable(false, false);
        } else {
            // 设置更新图标可见，可用
            parent.setSyncIconVisibilityAndEnable(true, true);
            flException.setVisibility(View.GONE);
        }
    }

    // 显示loadding的方法
    private void showLoading() {
        mlvLoadding.setVisibility(View.VISIBLE);
        mlvLoadding.getShimmerFrameLayout().startShimmerAnimation();
        flException.setVisibility(View.GONE);
    }

    // ==============================下载页面、收藏页面监听开始====================================

    @Override public void downloadFile(EcatalogBean bean) {
        // Without a network connection it only shows a toast; no task changes and the row is not
        // touched.
        if (!NetworkUtils.isConnectivityAvailable(mContext.getApplicationContext())) {
            ToastUtils.show(mContext, mContext.getString(R.string.setting_network_bad), true);
        } else {
            // 列表位置保存在collectNum中
            int listPosition = bean.getCollectNum();
            // 获取出对象
            CommonData data = allDatas.get(listPosition);
            // Status 0 pauses the running task, 1 marks the row as 3 and resumes, 3 starts it, 4
            // resumes it; any other status skips the manager. For example, a paused row (1) is
            // passed on already marked 3.
            int status = data.getValueNum3();
            switch (status) {
                case 0: // "下载中->暂停"
                    EcatalogDownloadManager.getInstace(mContext).pause();
                    break;
                case 1: // "暂停中->等待中"
                    data.setValueNum3(3);
                    EcatalogDownloadManager.getInstace(mContext).resume(data);
                    break;
                case 3: // "等待中 -> 下载"
                    EcatalogDownloadManager.getInstace(mContext).start(data);
                    break;
                case 4:
                    EcatalogDownloadManager.getInstace(mContext).resume(data);
                    break;
                default:
                    break;
            }
            // After the action the row is read again from the database by document id, and its
            // status and getValueNum2 are copied back, so the list shows what the manager stored
            // rather than the local guess.
            CommonData common = commonDataDao.findOneEcatalogById(data.getValueSTR9(), 21);
            status = common.getValueNum3();
            allDatas.get(listPosition).setValueNum3(status);
            allDatas.get(listPosition).setValueNum2(common.getValueNum2());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends collect-operation code 4 to daoCollect, sets a preference flag that other screens
     * read, and clears getValueNum7 on the row. The same flag is cleared on the download manager's
     * current task and waiting entry when they have this document id, so a later save from the
     * manager keeps the uncollected state.
     */
    @Override public void cancelCollect(int position, EcatalogBean bean) {
        daoCollect.collectFileOperate(mContext, bean, 4);
        PreferencesUtils.putBoolean(mContext, "dc_favorite_hasChange", true);
        // 取消收藏成功toast
        ToastUtils.show(mContext, mContext.getResources().getString(R.string.un_enshrine));
        parent.showFolderCount();
        // 修改数据库里的isCollect信息
        allDatas.get(position).setValueNum7(0);

        if (EcatalogDownloadManager.getDownloadList().size() > 0) {
            if (EcatalogDownloadManager.getDownloadList().get(0).getValueSTR9().equals(bean.getDocID())) {
                EcatalogDownloadManager.getDownloadList().get(0).setValueNum7(0);
            }
        }

        if (EcatalogDownloadManager.getWaitingMap().containsKey(bean.getDocID())) {
            EcatalogDownloadManager.getWaitingMap().get(bean.getDocID()).setValueNum7(0);
        }
        // The row is saved with its new flag before the adapter redraws, and the page's own
        // UserOperation updates its collect button to 0.
        commonDataDao.updateEcatalogCounts(allDatas.get(position));
        adapter.notifyDataSetChanged();
        userOperation.updateCollectBtn(0);

        // A second UserOperation built from the context alone reports operation 4 for this
        // document and file; it is a local variable that hides the field of the same name.
        UserOperation userOperation = new UserOperation(mContext);
        userOperation.userOperate(bean, false, 4, bean.getDocID(), bean
                .getFileID(), null, bean.getCategoryPath());
    }

    /**
     * On success, the read count returned by the operation is written into the row at the static
     * positione, not at a position taken from the bean; failure, network error and add-download
     * callbacks do nothing.
     */
    @Override public void openCollectFile(EcatalogBean bean) {
        userOperation.openFile(bean, bean.getDocID(), bean.getFileID(), new UserOperateListener() {

            @Override public void onOperateFailed() {

            }

            @Override public void onOperateSuccess(int folderCount, int downLoadNumber, int readNumber,
                    EcatalogBean collectBean) {
                allDatas.get(positione).setValueNum10(readNumber);
                adapter.notifyDataSetChanged();
            }

            @Override public void addDownloadSuccess() {
            }

            @Override public void onNetError() {

            }
        });

    }

    @Override public void enterDownloadPage() {

    }

    @Override public void showDetailDialog(EcatalogBean bean, int position) {
        userOperation.showDetailDialog(bean, position, true, this);
    }

    @Override public void sendFile(EcatalogBean bean) {
        parent.sendFile(bean);
    }

    /**
     * Without a logged-in user it opens the login fragment with this page as the callback, so
     * loginCallback runs after login and the collect itself is not carried out there.
     */
    @Override public void collectFile(int position, EcatalogBean beanTmp) {
        if (SCTApplication.getLoginUser() == null) {
            ((MainActivity) mContext).replaceFragment(new LoginActivity(this, 0, true), "LoginActivity");// 直接切换到登录fragment
        } else {
            dealWithCollectOperation(position, beanTmp);
        }
    }

    /**
     * 收藏逻辑处理
     */
    private void dealWithCollectOperation(int position, EcatalogBean beanTmp) {
        // 收藏成功打点
        UplodaBrowserAction.getInstance(mContext).postUserBrowserRecode(beanTmp, 13, 4);

        CommonData data = commonDataDao.findOneEcatalogById(beanTmp.getDocID(), 21);
        EcatalogBean bean = new EcatalogBean();
        bean.setDocName(data.getValueSTR1());
        bean.setUrl(data.getValueSTR2());
        bean.setFileSize(data.getValueSTR3());
        bean.setFileType(data.getValueSTR4());
        bean.setPublishDate(data.getValueSTR5());
        bean.setCategoryName(data.getValueSTR6());
        bean.setCoverUrl(data.getValueSTR7());
        bean.setLastUpdateDate(data.getValueSTR8());
        bean.setDocID(data.getValueSTR9());
        bean.setCategoryPath(data.getValueSTR10());
        bean.setFileID(data.getValueSTR11());
        bean.setAuthor(data.getValueSTR13());
        bean.setIntroduction(data.getValueSTR14());
        bean.setPreviewUrl(data.getValueSTR15());
        bean.setDocGrade(data.getValueSTR16());
        bean.setIsReport(data.getValueSTR17());
        bean.setCommentCount(data.getValueSTR18());
        bean.setCollectNum(data.getValueNum6());
        bean.setReadNum(data.getValueNum10());
        bean.setDownLoadNum(data.getValueNum1());
        bean.setIsDownloadable(data.getValueSTR19());
        bean.setFinalDate(data.getValueSTR20());
        bean.setIsDownload(parent.getDownloadStatus(data));
        bean.setIsCollect(1);
        bean.setDocType(data.getValueNum8());

        daoCollect.collectFileOperate(mContext, bean, 2);
        PreferencesUtils.putBoolean(mContext, "dc_favorite_hasChange", true);
        // 添加收藏成功toast
        ToastUtils.show(mContext, mContext.getResources().getString(R.string.enshrine));
        parent.showFolderCount();
        // 修改数据库里的isCollect信息
        allDatas.get(position).setValueNum7(1);

        if (EcatalogDownloadManager.getDownloadList().size() > 0) {
            if (EcatalogDownloadManager.getDownloadList().get(0).getValueSTR9().equals(beanTmp.getDocID())) {
                EcatalogDownloadManager.getDownloadList().get(0).setValueNum7(1);
            }
        }

        if (EcatalogDownloadManager.getWaitingMap().containsKey(beanTmp.getDocID())) {
            EcatalogDownloadManager.getWaitingMap().get(beanTmp.getDocID()).setValueNum7(1);
        }
        commonDataDao.updateEcatalogCounts(allDatas.get(position));
        adapter.notifyDataSetChanged();
        userOperation.updateCollectBtn(1);

        // A local UserOperation created from the context alone reports operation 2, separate from
        // the page's field used for the button update above.
        UserOperation userOperation = new UserOperation(mContext);
        userOperation.userOperate(bean, false, 2, beanTmp.getDocID(), beanTmp
                .getFileID(), null, bean.getCategoryPath());
    }

    @Override public void shareFile(String docId, String title, String urlId, String coveUrl) {
        parent.doShare(docId, title, urlId, coveUrl);
    }

    @Override public void openPreview(String fileDocId, String fileType, EcatalogBean bean) {
        parent.openPreview(fileDocId, fileType, bean, 1);
    }

    // ==============================下载页面、收藏页面监听结束======================================

    // =================================下载接口回调方法开始========================================

    @Override public void onLoading(float fileTotalSize, int fileDownloadSize, String docID) {
        getAllDatas(false);
        adapter.notifyDataSetChanged();
    }

    @Override public void onFinished(String docID) {
        getAllDatas(false);
        adapter.notifyDataSetChanged();

    }

    @Override public void onFailed(String docId) {
        getAllDatas(false);
        adapter.notifyDataSetChanged();

    }

    @Override public void onUnzipFinished(String docId) {
        getAllDatas(false);
        adapter.notifyDataSetChanged();
    }

    // =================================下载回调方法结束========================================

    /**
     * <p>
     * 功能描述：判断编辑图标是否可点击可见的方法
     * </p>
     */
    private void checkEditable() {
        if ((null == allDatas) || (allDatas.size() <= 0)) {
            parent.setEditIconVisibilityAndEnable(true, false);
        } else {
            parent.setEditIconVisibilityAndEnable(true, true);
        }

    }

    @Override public void onModifyNameLayoutLongClick(int position) {

    }

    /**
     * Called by the adapter when row checks change; it updates only the flag and the icon and
     * leaves the rows' own check states untouched.
     */
    @Override public void onCheckAll(boolean checkAll) {
        isCheckedAll = checkAll;
        ivCheckAll.setImageResource(checkAll ? R.drawable.shopping_storage_selected_btn
                : R.drawable.shopping_storage_normal_btn);
    }

    /**
     * The same handler serves the page's check-all and delete controls and the buttons of the
     * confirmation dialog, which is why initListener registers this page on the dialog buttons
     * too.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        // 点击全选的控件
        case R.id.ll_check_page_collect:
            performCheckPageCollectClick();
            break;
        // 点击删除的控件
        case R.id.tv_delete_page_collect:
            performDeletePageCollectClick();
            break;
        // 点击提示框的删除按钮
        case R.id.dialog_ok:
            performDialogOkClick(v);
            break;
        // 点击提示框的取消按钮
        case R.id.dialog_cancel:
            warmPromptDialog.dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * The tag is the boxed int set by showPromptDialog and is unboxed here, so the dialog must
     * have been opened through showPromptDialog first. The download count on parent is refreshed
     * after either kind of delete.
     */
    private void performDialogOkClick(View v) {
        // 获取出tag数据
        int typeSel = (int) v.getTag();
        if (typeSel == PROMPT_DELETE) {
            performPromptDeleteEvent();
        } else if (typeSel == PROMPT_DELETE_SINGLE) {
            performPromptDeleteSingleEvent();
        }
        parent.showDownloadCount();
    }

    /**
     * A row with status 0 or 1 is the manager's current task, so the current task is dropped; any
     * other status only removes this document id from the waiting list. The database record is
     * deleted before the file.
     */
    private void performPromptDeleteSingleEvent() {
        if (longClickItemPos != -1) {
            CommonData common = allDatas.get(longClickItemPos);
            if (common.getValueNum3() == 0
                    || common.getValueNum3() == 1) {
                EcatalogDownloadManager.getInstace(mContext).dropTask();
            } else {
                EcatalogDownloadManager.clearWaitingList(false, common.getValueSTR9());
            }
            commonDataDao.deleteEcatalogById(common.getValueSTR9(), 21);
            // 删除文件
            File file = new File(SCTApplication.sdCardPath
                    + "/EBG"
                    + "/download/eCatalog"
                    + '/'
                    + Utils.getDefaultFolderUser()
                    + '/'
                    + common.getValueSTR11()
                    + '/'
                    + common.getValueSTR9()
                    + (StringUtils.isEmpty(common.getValueSTR4()) ? "" : "." + common.getValueSTR4()));
            // Only an existing regular file is deleted, and a failed delete is only logged, so the
            // row still disappears from the list.
            if (file.exists() && file.isFile()) {
                boolean b = file.delete();
                Log.i("hczhang", "========= delete file " + file.getAbsolutePath() + b);
            }
            // 删除对应的集合数据
            allDatas.remove(longClickItemPos);
            checkEditable();
            showData();
            // 让提示框隐藏
            warmPromptDialog.dismiss();
            // 刷新列表
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The check-all flag decides the route: when it is set, every row is deleted, including any
     * row that was unchecked one by one afterwards; otherwise only rows with check flag 1 are
     * deleted.
     */
    private void performPromptDeleteEvent() {
        Log.i(TAG, "delete ============");
        // 判断收否是全选状态
        if (isCheckedAll) {
            performDeleteAll();
        } else {
            performDeletePart();
        }

        // The check-all flag and icon are reset before setEditMode(false), which hides the delete
        // bar and turns off the adapter's check mode; showData then shows the empty view if
        // nothing is left.
        isCheckedAll = false;
        // 恢复未勾选图标
        ivCheckAll.setImageResource(R.drawable.shopping_storage_normal_btn);
        // 退出编辑
        setEditMode(false);
        checkEditable();
        showData();
        parent.showCancelTextView(false);
        // 让提示框隐藏
        warmPromptDialog.dismiss();
    }

    /**
     * Removes through the iterator so that the list can shrink while it is being walked. Each
     * checked row is taken off the manager (current task dropped for status 0 or 1, otherwise
     * removed from the waiting list), deleted from both database record sets and removed from
     * disk.
     */
    private void performDeletePart() {
        // 部分文件删除
        // 获取出集合对象
        Iterator<CommonData> iterator = allDatas.iterator();
        while (iterator.hasNext()) {
            CommonData deleteBean = iterator.next();

            if (deleteBean.isChecked() == 1) {
                // 删除对应的集合数据
                iterator.remove();
                if (deleteBean.getValueNum3() == 0
                        || deleteBean.getValueNum3() == 1) {
                    EcatalogDownloadManager.getInstace(mContext).dropTask();
                } else {
                    EcatalogDownloadManager.clearWaitingList(false, deleteBean.getValueSTR9());
                }
                commonDataDao.deleteEcatalogById(deleteBean.getValueSTR9(), 21);
                commonDataDao.deleteDefaultEcatalogById(deleteBean.getValueSTR9(), 21);
                // 删除文件
                File file = new File(SCTApplication.sdCardPath
                        + "/EBG"
                        + "/download/eCatalog"
                        + '/'
                        + Utils.getDefaultFolderUser()
                        + '/'
                        + deleteBean.getValueSTR11()
                        + '/'
                        + deleteBean.getValueSTR9()
                        + (StringUtils.isEmpty(deleteBean.getValueSTR4()) ? "" : "."
                                + deleteBean.getValueSTR4()));
                if (file.exists() && file.isFile()) {
                    boolean b = file.delete();
                    Log.i("hczhang", "========= delete file " + file.getAbsolutePath() + b);
                }
                // While a user is logged in, the copy under the "defaultUser" folder with the same
                // sub-path is deleted as well; with no login only the folder from
                // getDefaultFolderUser is checked.
                if (SCTParentApplication.getLoginUser() != null) {
                    file = new File(SCTApplication.sdCardPath
                            + "/EBG"
                            + "/download/eCatalog"
                            + '/'
                            + "defaultUser"
                            + '/'
                            + deleteBean.getValueSTR11()
                            + '/'
                            + deleteBean.getValueSTR9()
                            + (StringUtils.isEmpty(deleteBean.getValueSTR4()) ? "" : "."
                                    + deleteBean.getValueSTR4()));
                    if (file.exists() && file.isFile()) {
                        boolean b = file.delete();
                        Log.i("hczhang", "========= delete file " + file.getAbsolutePath() + b);
                    }
                }
            }

        }
    }

    /**
     * The whole waiting list is cleared and the current task dropped once, before the loop,
     * instead of row by row. Each row is then deleted from both record sets by URL and document
     * id, and from disk in the user folder and, when logged in, in the "defaultUser" folder;
     * failed file deletes are only logged.
     */
    private void performDeleteAll() {
        // 全部删除
        EcatalogDownloadManager.clearWaitingList(true, null);
        // 丢弃当前任务
        EcatalogDownloadManager.getInstace(mContext).dropTask();
        for (CommonData commonData : allDatas) {
            // 从数据库删除对应数据
            commonDataDao.deleteEcatalogByUrlAndDocId(21, commonData.getValueSTR2(), commonData.getValueSTR9());
            commonDataDao.deleteDefaultEcatalogByUrlAndDocId(21, commonData.getValueSTR2(), commonData.getValueSTR9());
            // 删除文件
            File file = new File(SCTApplication.sdCardPath
                    + "/EBG"
                    + "/download/eCatalog"
                    + '/'
                    + Utils.getDefaultFolderUser()
                    + '/'
                    + commonData.getValueSTR11()
                    + '/'
                    + commonData.getValueSTR9()
                    + (StringUtils.isEmpty(commonData.getValueSTR4()) ? "" : "."
                            + commonData.getValueSTR4()));
            if (file.exists() && file.isFile()) {
                Log.i("hczhang", "delete file " + file.getAbsolutePath());
                boolean fileOperateSuccess = file.delete();
                if (!fileOperateSuccess) {
                    com.huawei.hwebgappstore.util.Log.e("file delete failed");
                }

            }
            if (SCTParentApplication.getLoginUser() != null) {
                file = new File(SCTApplication.sdCardPath
                        + "/EBG"
                        + "/download/eCatalog"
                        + '/'
                        + "defaultUser"
                        + '/'
                        + commonData.getValueSTR11()
                        + '/'
                        + commonData.getValueSTR9()
                        + (StringUtils.isEmpty(commonData.getValueSTR4()) ? "" : "."
                                + commonData.getValueSTR4()));
                if (file.exists() && file.isFile()) {
                    Log.i("hczhang", "delete file " + file.getAbsolutePath());
                    boolean fileOperateSuccess = file.delete();
                    if (!fileOperateSuccess) {
                        com.huawei.hwebgappstore.util.Log.e("file delete failed");
                    }

                }
            }
        }
        // 清空对应的集合对象
        allDatas.clear();
        parent.setDownloadCount("" + 0);
    }

    /**
     * Looks at every row and opens the confirmation only if at least one is checked; otherwise a
     * toast asks the user to select a file.
     */
    private void performDeletePageCollectClick() {
        boolean selectedFolder = false;
        for (int i = 0; i < allDatas.size(); i++) {
            if (allDatas.get(i).isChecked() == 1) {
                selectedFolder = true;
            }
        }
        if (!selectedFolder) {
            ToastUtils.show(mContext, mContext.getString(R.string.ecatalog_please_select_file), true);
        } else {
            // 显示提示框的删除方法
            showPromptDialog(PROMPT_DELETE);
        }
    }

    /**
     * Toggles between checking and unchecking every row, based on the current check-all flag
     * rather than on the rows, and redraws once after the loop.
     */
    private void performCheckPageCollectClick() {
        if (isCheckedAll) { // 状态1 -》全选状态执行操作
            // 日志输出
            Log.i("hczhang", "cancel all");
            ivCheckAll.setImageResource(R.drawable.shopping_storage_normal_btn);
            for (int i = 0; i < allDatas.size(); i++) {
                allDatas.get(i).setIsChecked(0);
            }
            adapter.notifyDataSetChanged();
            isCheckedAll = false;
        } else { // 状态2 -》非全选状态执行操作
            // 日志输出
            Log.i("hczhang", "check all");
            // 修改控件的状态
            ivCheckAll.setImageResource(R.drawable.shopping_storage_selected_btn);
            // 遍历对应的集合设置选中属性
            for (int i = 0; i < allDatas.size(); i++) {
                allDatas.get(i).setIsChecked(1);
            }
            // 刷新列表控件
            adapter.notifyDataSetChanged();
            isCheckedAll = true;
        }
    }

    /**
     * Both delete types show the same text; only the tag on the OK button differs, and
     * performDialogOkClick uses it to choose the action. An unknown type still opens the dialog
     * with the previous text and tag.
     */
    private void showPromptDialog(int type) {
        // 设置提示框的信息
        switch (type) {
        // 删除
        case PROMPT_DELETE:
            dialogCountText.setText(R.string.ecatalog_delete_confirm);
            dialogOkText.setTag(type);

            break;
        // 删除一条数据
        case PROMPT_DELETE_SINGLE:
            dialogCountText.setText(R.string.ecatalog_delete_confirm);
            dialogOkText.setTag(type);

            break;
        default:
            break;
        }
        warmPromptDialog.show();
    }

    /**
     * Casts mContext to MainActivity, so the page must be created with that activity as its
     * context. The width is the screen width minus 72dp: if 72dp is 216 px on a 1080 px wide
     * screen, the dialog is 864 px wide.
     */
    private void initWarmPromptDialog() {
        warmPromptDialog = new Dialog(mContext);
        // 提示框对应的view
        View dialogView = View.inflate(mContext, R.layout.ecatalog_delete_dialog, null);
        // 取消按钮的初始化
        dialogCancelText = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        // 确定按钮的初始化
        dialogOkText = (TextView) dialogView.findViewById(R.id.dialog_ok);
        // 提示内容的初始化
        dialogCountText = (TextView) dialogView.findViewById(R.id.forum_delete_dialog_title);
        // 计算对话框的宽度
        int miniWidth = DisplayUtil.getDisplay((MainActivity) mContext)[0]
                - DisplayUtil.dip2px((MainActivity) mContext, 72);
        // 创建对话框对应的布局参数
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(miniWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置无标题，只有内容
        warmPromptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置内容
        warmPromptDialog.setContentView(dialogView, layoutParams);
        // 设置点击外部区域时关闭提示框
        warmPromptDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * After login, parent syncs the old file information with code 2, and the finished records
     * stored under "defaultUser" are counted. Both branches go back (unless the object is
     * "onRestart") and clear the catalog; only when such records exist is the blocking progress
     * dialog shown, unless refleshSynchronous has already run.
     */
    @Override public void loginCallback(int loginType, Object object) {
        parent.syncOldFileInfo(2);
        List<CommonData> defaulrUserList = commonDataDao.getListByKey("-1", parent.getKeyWords(1),
                1, 21, "defaultUser");
        com.huawei.hwebgappstore.util.Log.e("defaulrUserList = " + defaulrUserList.size());
        if (ListUtils.isEmpty(defaulrUserList)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (!"onRestart".equals(object)) {
                ((MainActivity) mContext).getManager().back();
            }
            ((MainActivity) mContext).setCatalog(null);

        } else {
            if (!"onRestart".equals(object)) {
                ((MainActivity) mContext).getManager().back();
            }
            ((MainActivity) mContext).setCatalog(null);
            if (!isFileSynchronousFinish) {
                showProgressDialog();
            }

        }

    }

    /**
     * Only records the position and opens the single-delete confirmation; nothing is removed until
     * OK is pressed.
     */
    @Override public void longClick(int postion) {
        // 记录长按的位置
        longClickItemPos = postion;
        // 删除提示
        showPromptDialog(PROMPT_DELETE_SINGLE);
    }

    /**
     * Redraws the current rows without a database reload, unlike refreshGradeStars.
     */
    public void simpleRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Posts a file-list request of type "7" whose list holds one object naming docId, with request
     * code 1004, so callBack takes the parse path with "-1002" and done() re-queues that file.
     */
    @Override public void refreshFile(int position, String docId) {
        try {
            HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/findFileList", this, mContext, 1004);
            httpsUtils.setShowDialog(true);
            Map<String, String> map = new HashMap<>(15);
            JSONObject request = new JSONObject();
            request.put("typeID", "50");
            request.put("type", 7 + "");
            request.put("interfaceVersion", "3.0.0.001");
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("docName", docId);
            jsonArray.put(jsonObject);
            request.put("list", jsonArray);
            map.put("requestParamaters", request.toString());
            httpsUtils.post(map);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * postCode is stored first so that done() later knows which request finished. A 1004 reply is
     * always parsed; any other reply is parsed with "-1001" only when it has a non-empty "list",
     * and otherwise the no-update toast is shown with no parse and no done() call.
     */
    @Override public void callBack(JSONObject jsob, int code) {
        postCode = code;
        if (1004 == code) {
            docNameList = new ArrayList<>(15);
            dataMap = new HashMap<>(15);
            new ParseAndRestoreTask(mContext, this, jsob, docNameList, dataMap, "-1002", null, "")
                    .execute();
        } else {
            try {
                if (jsob.has("list") && jsob.getJSONArray("list").length() > 0) {
                    docNameList = new ArrayList<>(15);
                    dataMap = new HashMap<>(15);
                    new ParseAndRestoreTask(mContext, this, jsob, docNameList, dataMap, "-1001",
                            null, "").execute();
                } else {
                    ToastUtils.show(mContext, R.string.ecatalog_noupdate);
                }
            } catch (JSONException e) {
                Log.e("YU", e.getMessage());
            }
        }

    }

    @Override public void callError(Throwable throwable, int code) {

    }

    /**
     * For a refresh (1004), the first parsed document name is looked up as a type-21 record; if
     * found, the record is deleted and the object is queued again with getValueNum4 set to 0. For
     * an update check, a what below 1 means nothing was updated, and a toast says so.
     */
    @Override public void done(boolean result, int what) {
        if (postCode == 1004) {
            String s;
            if (ListUtils.isEmpty(docNameList)) {
                s = "";
            } else {
                s = docNameList.get(0);
            }
            CommonData newDown = commonDataDao.findOneEcatalogById(s, 21);
            if (newDown != null) {
                commonDataDao.deleteEcatalogById(s, 21);
                newDown.setValueNum4(0);
                EcatalogDownloadManager.getInstace(mContext).addDownloadTask(newDown);
            }
        } else {
            if (what < 1) {
                ToastUtils.show(mContext, R.string.ecatalog_noupdate);
            }
        }

        // Both paths end with a full reload so the list shows the re-queued or updated records.
        getAllDatas(false);
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds one entry (document id and last update date) for each row whose getValueNum4 is not
     * -2; with 3 rows of which one is -2, two entries are sent. With no entries it only shows the
     * no-update toast; otherwise it posts type "5" with request code 1005, so the reply takes the
     * non-1004 branch in callBack.
     */
    public void checkFileUpdate() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (CommonData data : allDatas) {
                if (-2 != data.getValueNum4()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("docName", data.getValueSTR9());
                    jsonObject.put("lastUpdateDate", data.getValueSTR8());
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() < 1) {
                ToastUtils.show(mContext, R.string.ecatalog_noupdate);
            } else {
                HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/findFileList", this, mContext, 1005);
                httpsUtils.setShowDialog(true);
                Map<String, String> map = new HashMap<>(15);
                JSONObject request = new JSONObject();
                request.put("typeID", "50");
                request.put("type", 5 + "");
                request.put("interfaceVersion", "3.0.0.001");
                request.put("list", jsonArray);
                map.put("requestParamaters", request.toString());
                httpsUtils.post(map);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call and keeps it in popupWindow for
     * refleshSynchronous to dismiss. The shimmer is stopped first if it is already running so that
     * the animation restarts, and the window is sized to an 88dp square after show().
     */
    private void showProgressDialog() {
        final View loadingView = LayoutInflater.from(mContext).inflate(R.layout.activity_data_center_zg_bg, null);
        shimmerFrameLayout = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        popupWindow = builder.create();
        popupWindow.setView(loadingView, 0, 0, 0, 0);
        popupWindow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupWindow.setCanceledOnTouchOutside(false);
        popupWindow.setCancelable(false);
        if (shimmerFrameLayout != null) {
            if (shimmerFrameLayout.isAnimationStarted()) {
                shimmerFrameLayout.stopShimmerAnimation();
            }
            shimmerFrameLayout.startShimmerAnimation();
        }
        popupWindow.show();
        int size = DisplayUtil.dip2px(mContext, 88);
        popupWindow.getWindow().setLayout(size, size);
    }

    /**
     * Marks the sync as finished so a later loginCallback skips the progress dialog, then closes
     * the dialog if one was ever created and redraws the rows.
     */
    public void refleshSynchronous() {
        isFileSynchronousFinish = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

}
