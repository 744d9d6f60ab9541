/*
 * Runs the data-center favorites page: a two-column grid of favorite folders read from a local
 * DAO, with dialogs to create and rename folders, an edit mode with select-all and delete, drag
 * reordering, and sync and upload of favorites with a server. The BasePage hooks must run in
 * order: getView, then initView, initData and initListener, each of which needs the views built by
 * the one before. onDisplay, doSearch and most actions end in refreshDataByKeywords, which
 * rebuilds mFolderDatas from the DAO through doGetCollectDbDatas and may then send a sync request.
 * Replies arrive in callBack, and a sync reply is applied only after the user confirms the shared
 * prompt dialog. State is shared through the fields syncJson, array and currentUpdateDateNet and
 * through the preference keys "dc_need_synchronization", "dc_favorite_hasChange" and
 * "dc_favorite_lastUpdateDate".
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.adapter.MCollectPageAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.callbacks.CollectFolderItemTouchCallback;
import com.huawei.hwebgappstore.control.core.data_center.listeners.FolderMovedListener;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.BasePage;
import com.huawei.hwebgappstore.control.core.ecatalog.MCollect.MCollectItemDecoration;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.core.ecatalog.EcatalogJsonParser;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.PToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, adapter item listener, folder-move listener and network
 * callback, so every event for this page arrives in the methods below. setParent must be called
 * before display, search or any refresh, because these read keywords and set icons through parent.
 */
public class DataCenterCollectPage extends BasePage implements
        View.OnClickListener, MCollectPageAdapter.OnCollectPageItemClick, FolderMovedListener,
        NetWorkCallBack {
// ------------------------------常量定义区--------------------------------------
// 用于判断数据中心-收藏Tag
    public static final String TAG = "DataCenterCollectPage";
    /**
     * Directory type passed to every DAO folder call here, so listing, creating, deleting,
     * renaming and uploading all act on the same set of folders.
     */
    public static final String TYPE_DATA_CENTER_DIR = "data_center_dir";
// 下载全网数据--更新收藏
    private static final int TAG_GET_COLLECT_FROM_NET = 100;
    private static final int TAG_UPLOAD_COLLECT_TO_NET = 101;

// ------------------------------成员变量区--------------------------------------
    /** 收藏DAO */
    private EcatalogDao collectDao;

    /** RecyclerView->ItemTouchHelper,支持拖拽 */
    private ItemTouchHelper touchHelper;

    /** 服务器返回的最后更新时间 */
    private String currentUpdateDateNet;

    /** Fragment两层嵌套，外层Fragment */
    private DataCenterFragment parent;

    /** 搜索无数据时的遮罩View */
    private View vNoData;

    /** 警示消息框 */
    private Dialog warmPromptDialog1;
    /**
     * Views of the one prompt dialog used for delete, sync and upload; the tag on the OK view
     * holds the PROMPT_ constant that opened it.
     */
    private TextView dialogOkText;
    private TextView dialogCancelText;
    private TextView dialogCountText;

    /** 编辑文件夹名dialog */
    private Dialog editNameDialog;
    /**
     * Views of the name dialog; the OK button's plain tag holds EDIT_NEW or EDIT_RENAME, and for a
     * rename its tag keyed by R.id.pos holds the folder position.
     */
    private Button mNameDialogOkBtn;
    private Button mNameDialogCancelBtn;
    private EditText mEditedFolderName;
    private TextView mEditFolderTitle;

    /** 同步请求类型 */
    private static final int TYPE_SYNC = 1;

    /** 上传请求类型 */
    private static final int TYPE_UPLOAD = 2;

    /** 编辑框上一次的有效输入 */
    private CharSequence lastCharSequence = "";

    /** Fragment的View */
    private View content;

    /** 收藏文件夹列表 */
    private RecyclerView rvCollectFolder;

    /** 底部删除编辑框 */
    private RelativeLayout rlDelete;
    private LinearLayout llCheckAll;
    private ImageView ivCheckAll;
    private TextView tvDeleteAll;

    /** 文件夹数据列表 */
    private List<MFolderBean> mFolderDatas;

    /** 是否全选标志 */
    private boolean isCheckedAll = false;

    /** 编辑添加适配器 */
    private MCollectPageAdapter mCollectPageAdapter;

    /** 对比本地和网上的更新时间,看是否需要下载全网数据 */
    private JSONObject syncJson;
    /**
     * List taken from the most recent sync reply whose date differed from the stored one; it stays
     * here until the user confirms the sync prompt and dealWithSyncType applies it.
     */
    private JSONArray array;

// 收藏三个dialog窗口用的常量
    /** 删除 */
    private static final int PROMPT_DELETE = 400;

    /** 需要拉取数据 */
    private static final int PROMPT_START_SYNC = 401;

    /** 上传更新数据 */
    private static final int PROMPT_START_UPLOAD = 402;

    /** 新建编辑框 */
    private static final int EDIT_NEW = 500;

    /** 重命名编辑框 */
    private static final int EDIT_RENAME = 501;

// ------------------------------构造方法区--------------------------------------

    public DataCenterCollectPage(Context mContext) {
        // The DAO is built once here; uploadOrSynFavorite builds a new one if this field is ever
        // null.
        super(mContext);
        this.collectDao = new EcatalogDao(DbHelper.getInstance(mContext),
                2);
    }

// ------------------------------public函数重写区------------------------------------
    @Override
    public View getView(LayoutInflater inflater) {
        Log.i("DataCenterCollectPage", "getView");
        // The root is kept in content because initView finds every child view through it, so
        // getView must run before initView.
        content = inflater.inflate(R.layout.data_center_collect_page, null);
        return content;
    }

    @Override
    public void initView() {
        Log.i("DataCenterCollectPage", "initView");

        rvCollectFolder = (RecyclerView) content
                .findViewById(R.id.rv_collect_folder_page_collect);
        // Two columns; initData gives MCollectItemDecoration the same span count of 2.
        rvCollectFolder.setLayoutManager(new GridLayoutManager(mContext, 2));
        rlDelete = (RelativeLayout) content
                .findViewById(R.id.rl_delete_page_collect);
        llCheckAll = (LinearLayout) content
                .findViewById(R.id.ll_check_page_collect);
        ivCheckAll = (ImageView) content
                .findViewById(R.id.iv_check_page_collect);
        tvDeleteAll = (TextView) content
                .findViewById(R.id.tv_delete_page_collect);

        vNoData = content.findViewById(R.id.v_nodata_page_collect);
        // A clickable overlay takes the taps itself while it is visible, so they do not reach the
        // grid beneath it.
        vNoData.setClickable(true);
        // An appLanguage of 0 selects the Chinese no-data image; any other value selects the
        // English one.
        int nodataBackgroundDrawable =SCTApplication.appLanguage== 0? R.drawable.default_nodata_image_china
                : R.drawable.default_nodata_image_en;
    
        if (mContext != null) {
            vNoData.setBackgroundDrawable(mContext.getResources().getDrawable(
                    nodataBackgroundDrawable));
        }
        // Both dialogs are built here because initListener sets click listeners on their buttons
        // and text field, which would still be null otherwise.
        initWarmPromptDialog();
        initEditNameDialog();
    }

    /**
     * Adds up the favorites of all folders and returns the sum as a string, or "0" when no user is
     * logged in. Each folder is queried with the parent's current keyword, so during a search only
     * matching files count; for example, folders with 3 and 5 matches give "8".
     */
    public String getAllFolderFileSize() {
        if (SCTParentApplication.getLoginUser()==null) {
            return "0";
        }
        int count = 0;
        List<String> folderNames = collectDao.getDirList(mContext,
                DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
        int folders = folderNames.size();

        for (int i = 0; i < folders; i++) {
            count += collectDao.findCollectByKey(mContext,
                    folderNames.get(i), "-1", parent.getKeyWords(2),
                    21).size();
        }
        return "" + count;
    }

    @Override
    public void initData() {
        Log.i("DataCenterCollectPage", "initData");
        // Capacity 15 is only a starting size. This same list instance is handed to the adapter
        // here, and doGetCollectDbDatas clears and refills it and then notifies that adapter.
        mFolderDatas = new ArrayList<MFolderBean>(15);
        mCollectPageAdapter = new MCollectPageAdapter(mContext, mFolderDatas,
                null);
        // Each call of addItemDecoration adds one more decoration, so running initData twice would
        // space the grid twice.
        rvCollectFolder.addItemDecoration(new MCollectItemDecoration(mContext,
                2));
        rvCollectFolder.setAdapter(mCollectPageAdapter);

    }

    @Override
    public void initListener() {
        Log.i("DataCenterCollectPage", "initListener");
        llCheckAll.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);
        dialogCancelText.setOnClickListener(this);
        dialogOkText.setOnClickListener(this);
        mNameDialogOkBtn.setOnClickListener(this);
        mNameDialogCancelBtn.setOnClickListener(this);

        // Caps folder names at 30 characters. Longer input is replaced by the last accepted text,
        // the cursor is moved to its end and a toast is shown. The OK button is then enabled only
        // if the accepted text is non-empty and greyed out otherwise.
        mEditedFolderName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start,
                    int before, int count) {
                try {
                    if (charsequence.toString().length() > 30) {
                        // setText calls onTextChanged again with the old text, which is at most 30
                        // characters, so this branch is not re-entered and the recursion stops
                        // after one pass.
                        mEditedFolderName.setText(lastCharSequence);
                        mEditedFolderName.setSelection(lastCharSequence
                                .length());
                        PToastUtils
                                .show(mContext, mContext
                                        .getString(R.string.comment_input_word_limit_toast),
                                        true);
                    } else {
                        // Text of 30 characters or fewer becomes the new fallback; for example, a
                        // 30-character name is kept, and typing a 31st character restores it.
                        lastCharSequence = charsequence.subSequence(0,
                                charsequence.toString().length());
                    }
                    // The check uses the accepted text, not the raw input, so reverting an
                    // over-long paste cannot leave OK enabled for text that was rejected.
                    if (StringUtils.isEmpty(lastCharSequence.toString())){
                    if (mNameDialogOkBtn != null) {
                        mNameDialogOkBtn.setEnabled(false);
                        mNameDialogOkBtn.setTextColor(Color.parseColor("#d9d9d9"));
                    }
                }else {
                    if (mNameDialogOkBtn != null) {
                        mNameDialogOkBtn.setEnabled(true);
                        mNameDialogOkBtn.setTextColor(0xFF0084FF);
                    }
                }

                } catch (Exception e) {
                    com.huawei.hwebgappstore.util.Log.e(e.getMessage());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Sends folder taps, long presses, add-folder taps and select-all changes from the adapter
        // to the callback methods of this page.
        mCollectPageAdapter.setOnCollectPageItemClick(this);
        tvDeleteAll.setOnClickListener(this);
    }

    @Override
    public void onDisplay() {
        Log.i("DataCenterCollectPage", "onDisplay");
        // 默认文件夹判断
        List<String> temFolderNames = collectDao.getDirList(mContext,
                DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
        // Creates the default folder if the stored list does not contain the fixed literal name.
        // The name is stored untranslated; doGetCollectDbDatas swaps in the localized label only
        // in the in-memory list.
        boolean hasDefaultFolder = false;
        for (String node : temFolderNames) {
            if ("默认文件夹".equals(
                    node)) {
                hasDefaultFolder = true;
                break;
            }
        }
        if (!hasDefaultFolder) {
            collectDao.createDir(mContext,
                    "默认文件夹", 0,
                    DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
        }
        // A non-empty keyword from the parent makes the refresh a search, so coming back to the
        // page keeps the filtered view.
        if (parent != null) {
            refreshDataByKeywords(
                    parent.getKeyWords(2),
                    !StringUtils
                            .isEmpty(parent.getKeyWords(2)));
            // Every call to the parent from this page passes index 2; dealWithSyncType also treats
            // page position 2 as this page.
            parent.checkSearchCondition(2);
        }
    }

    @Override
    public void onDismiss() {
        Log.i("DataCenterCollectPage", "onDismiss");
        // Leaving the page always turns edit mode off so the delete bar and check state are gone
        // when the page is shown again.
        setEditMode(false);
        parent.showCancelTextView(false);
    }

    @Override
    public void onDestroy() {
        Log.i("DataCenterCollectPage", "onDestroy");
    }

    /**
     * Empty; this page loads its data from the local DAO in doGetCollectDbDatas instead.
     */
    @Override
    public void getData(CatalogItemDataCenter curType, String keyWords,
            final String keyTag, int currentPage, boolean showAnim) {

    }


    public void setParent(DataCenterFragment dataCenterFragmentNew) {
        parent = dataCenterFragmentNew;
    }

    /**
     * Sets the message and tags the OK view with the type, which performDialogOkClick later reads.
     * An unknown type still shows the dialog, with the text and tag left by the previous call.
     */
    private void showPromptDialog(int type) {
        switch (type) {
        case PROMPT_DELETE:
            dialogCountText.setText(R.string.ecatalog_delete_folder_confirm);
            dialogOkText.setTag(type);
            break;
        case PROMPT_START_SYNC:
            dialogCountText.setText(R.string.ecatalog_synchronization_notice);
            dialogOkText.setTag(type);
            break;
        case PROMPT_START_UPLOAD:
            dialogCountText.setText(R.string.ecatalog_upload_collection_tip);
            dialogOkText.setTag(type);
            break;

        default:
            break;
        }
        warmPromptDialog1.show();

    }

    @SuppressWarnings("deprecation")
    private void initWarmPromptDialog() {
        // Dialog width is the screen width minus 72dp; the cast means mContext must be a
        // MainActivity.
        warmPromptDialog1 = new Dialog(mContext);
        View view = View.inflate(mContext, R.layout.ecatalog_delete_dialog,
                null);
        dialogOkText = (TextView) view.findViewById(R.id.dialog_ok);
        dialogCountText = (TextView) view
                .findViewById(R.id.forum_delete_dialog_title);
        dialogCancelText = (TextView) view.findViewById(R.id.dialog_cancel);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.getDisplay((MainActivity) mContext)[0]
                        - DisplayUtil.dip2px(mContext, 72), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Android rejects requestWindowFeature once content has been set, so it must come before
        // setContentView.
        warmPromptDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warmPromptDialog1.setContentView(view, params);
        warmPromptDialog1.setCanceledOnTouchOutside(true);
    }

    /**
     * 编辑文件夹的弹出框。
     * 
     * @param position
     *            重命名时为要修改的位置
     */

    @SuppressWarnings("deprecation")
    private void showEditDialog(int type, int position) {
        // New clears the text and ignores position. Rename fills in the name at position, puts the
        // cursor at its end and stores position under R.id.pos. After either case the OK button
        // state is set again from the final text, so it is right even if no text-change event
        // fired.
        switch (type) {
        case EDIT_NEW:
            mEditFolderTitle.setText(R.string.ecatalog_new_folder);
            mEditedFolderName.getText().clear();
            mNameDialogOkBtn.setTag(type);
            break;
        case EDIT_RENAME:
            mEditFolderTitle.setText(R.string.ecatalog_edit_folder_name);
            mEditedFolderName.setText(mFolderDatas.get(position)
                    .getFolderName());
            // If the stored name is longer than 30 characters, the watcher puts back the last
            // accepted text, the selection index can then exceed the text length, and the
            // exception is logged instead of crashing.
            try {
                mEditedFolderName.setSelection(mFolderDatas.get(position)
                        .getFolderName().length());
            } catch (Exception e) {
                com.huawei.hwebgappstore.util.Log.d(e.getMessage());
            }

            // The position tag is set before the type tag; on EDIT_NEW any older position tag is
            // left in place and is not read.
            mNameDialogOkBtn.setTag(R.id.pos, position);
            mNameDialogOkBtn.setTag(type);

            break;

        default:
            break;
        }
        if (StringUtils.isEmpty(mEditedFolderName.getText().toString())){
            if (mNameDialogOkBtn != null) {
                mNameDialogOkBtn.setEnabled(false);
                mNameDialogOkBtn.setTextColor(Color.parseColor("#d9d9d9"));
            }
        }else {
            if (mNameDialogOkBtn != null) {
                mNameDialogOkBtn.setEnabled(true);
                mNameDialogOkBtn.setTextColor(0xFF0084FF);
            }
        }
        editNameDialog.show();
    }

    @SuppressWarnings("deprecation")
    private void initEditNameDialog() {
        editNameDialog = new Dialog(mContext);
        // Asks for the soft keyboard to show when the dialog window has focus; focus is put on the
        // name field below.
        editNameDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View view = View.inflate(mContext, R.layout.m_edit_name_dialog, null);
        mNameDialogOkBtn = (Button) view.findViewById(R.id.m_edit_dialog_ok);
        mNameDialogCancelBtn = (Button) view
                .findViewById(R.id.m_edit_dialog_cancel);
        mEditedFolderName = (EditText) view.findViewById(R.id.m_edit_editname);
        mEditedFolderName.setFocusable(true);
        mEditedFolderName.requestFocus();
        mEditFolderTitle = (TextView) view.findViewById(R.id.m_edit_name_title);
        // Fixed width of 314dp, converted to pixels for this screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.dip2px(mContext, 314),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editNameDialog.setContentView(view, params);
        editNameDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 请求服务器全网收藏
     * 
     * 
     */
    public void httpGetServerDatas() {
        // Sends a sync request only when the device is online and "dc_need_synchronization" is
        // true (it defaults to true). uploadOrSynFavorite sets the flag to false before sending,
        // so later refreshes send no request until the flag is true again.
        boolean isNeedSync = PreferencesUtils.getBoolean(mContext,
                "dc_need_synchronization", true);
        if (NetworkUtils.isConnectivityAvailable(mContext) && isNeedSync) {
            uploadOrSynFavorite(TYPE_SYNC);
        }
    }

    /**
     * 得到数据库收藏数据.如果有搜索关键字则只进行数据库收藏搜索
     * 
     * @param isSearch
     */
    private void doGetCollectDbDatas(boolean isSearch) {
        // 清空列表
        mFolderDatas.clear();
        // 得到收藏Dir
        List<String> temFolderNames = collectDao.getDirList(mContext,
                DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
        // Logs each stored folder name, for debugging only.
        for (String node : temFolderNames) {
            Log.i("DataCenterCollectPage", "==============" + node);
        }
        // 拼接文件夹和子项
        int size = temFolderNames.size();
        // Children are always filtered by the parent's keyword; isSearch only decides whether
        // folders without matches are dropped. For example, keyword "x" with folder A (2 matches)
        // and folder B (0 matches) keeps both without a search but only A with one.
        for (int i = 0; i < size; i++) {
           List<EcatalogBean> childList = collectDao.findCollectByKey(mContext,
                    temFolderNames.get(i), "-1", parent.getKeyWords(2),
                    21);
             if (StringUtils.isEmpty(parent.getKeyWords(2))||!isSearch) {
             mFolderDatas.add(new MFolderBean(temFolderNames.get(i), childList.size(), false,childList));
             }else if (!ListUtils.isEmpty(childList)) {
                 mFolderDatas.add(new MFolderBean(temFolderNames.get(i), childList.size(), false,childList));

             }
        }
        // 默认文件夹显示本地化名称
        int folderSize = mFolderDatas.size();
        // Shows the stored default name as the localized label. The select-all and long-press
        // checks compare against this label, not against the stored literal.
        for (int i = 0; i < folderSize; i++) {
            if ("默认文件夹".equals(
                    mFolderDatas.get(i).getFolderName())) {
                Log.i("hczhang", "change default name");
                mFolderDatas.get(i).setFolderName(
                        mContext.getString(R.string.ecatalog_default_folder));
            }
        }
        printFolderAndDetail();
        // 展示全部数据，获得总数量
        int allFolderFileSize = 0;
        // folderSize was read before this loop and the list has not changed size since, so it
        // still matches; for example, folders with 2 and 3 files give a count of "5" at the top.
        for (int i = 0; i < folderSize; i++) {
            allFolderFileSize += mFolderDatas.get(i).getFileList().size();
        }
        // 更新顶部收藏数量
        parent.setFolderCount("" + allFolderFileSize);
        // Each refresh builds a new touch callback on the current list and attaches a new
        // ItemTouchHelper to the grid, and the adapter gets it so drags can start from item views.
        // Moves are reported to onFolderMoved.
        CollectFolderItemTouchCallback callback = new CollectFolderItemTouchCallback(
                mContext, mCollectPageAdapter, mFolderDatas);
        callback.registerFolderMovedListener(this);
        touchHelper = new ItemTouchHelper(callback);
        mCollectPageAdapter.setTouchHelper(touchHelper);

        touchHelper.attachToRecyclerView(rvCollectFolder);
        // 对收藏Dir进行遮罩和填充
        if (isSearch && !StringUtils.isEmpty(parent.getKeyWords(2))) {
            boolean hasData = false;
            int folderNum = mFolderDatas.size();
            for (int i = 0; i < folderNum; i++) {
                if (!ListUtils.isEmpty(mFolderDatas.get(i).getFileList())) {
                    hasData = true;
                    break;
                }
            }
            if (hasData) {
                vNoData.setVisibility(View.GONE);
            } else {
                vNoData.setVisibility(View.VISIBLE);
            }
        } else {
            vNoData.setVisibility(View.GONE);
        }
        // The add-folder tile is recomputed before notifying, so the redraw uses the new folder
        // count.
        checkAddable();
        mCollectPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // All clicks on the page and in both dialogs come here and are told apart by view id.
        switch (v.getId()) {
        case R.id.ll_check_page_collect:
            performCheckPageCollectClick();
            break;
        case R.id.tv_delete_page_collect:
            performDeletePageClick();
            break;
        case R.id.dialog_ok:
            performDialogOkClick(v);
            break;
        case R.id.dialog_cancel:
            warmPromptDialog1.dismiss();
            break;
        case R.id.m_edit_dialog_cancel:
            editNameDialog.dismiss();
            break;
        case R.id.m_edit_dialog_ok:
            performEditDialogOkClick(v);
            break;
        default:
            break;
        }
    }

    /**
     * Toggles select-all. Selecting skips the folder whose name equals the localized default
     * label, so that folder is never marked by this toggle; deselecting clears every folder.
     */
    private void performCheckPageCollectClick() {
        if (isCheckedAll) {
            // 变为全不选
            Log.i("hczhang", "cancel all");
            ivCheckAll.setImageResource(R.drawable.shopping_storage_normal_btn);
            for (int i = 0; i < mFolderDatas.size(); i++) {
                mFolderDatas.get(i).setIsChecked(false);
            }
            mCollectPageAdapter.notifyDataSetChanged();
            isCheckedAll = false;
        } else {
            // 变为全选
            Log.i("hczhang", "check all");
            ivCheckAll
                    .setImageResource(R.drawable.shopping_storage_selected_btn);
            for (int i = 0; i < mFolderDatas.size(); i++) {
                if (mFolderDatas.get(i).getFolderName()
                        .equals(mContext
                                .getString(R.string.ecatalog_default_folder))) {
                    mFolderDatas.get(i).setIsChecked(false);
                } else {
                    mFolderDatas.get(i).setIsChecked(true);
                }
            }
            mCollectPageAdapter.notifyDataSetChanged();
            isCheckedAll = true;
        }
    }

    /**
     * Shows a toast if no folder is checked, and otherwise asks for confirmation; nothing is
     * deleted until OK reaches dealWithDeleteType.
     */
    private void performDeletePageClick() {

        boolean selectedFolder = false;
        for (int i = 0; i < mFolderDatas.size(); i++) {
            if (mFolderDatas.get(i).isChecked()) {
                selectedFolder = true;
            }
        }
        if (!selectedFolder) {
            ToastUtils.show(mContext,
                    mContext.getString(R.string.ecatalog_please_select), true);
        } else {
            showPromptDialog(PROMPT_DELETE);
        }

    }

    private void performDialogOkClick(View v) {
        // The tag is the Integer set by showPromptDialog; unboxing assumes the dialog was opened
        // through that method.
        int typeSel = (Integer) v.getTag();
        if (typeSel == PROMPT_DELETE) {
            dealWithDeleteType();

        } else if (typeSel == PROMPT_START_SYNC) {
            dealWithSyncType();
        } else if (typeSel == PROMPT_START_UPLOAD) {
            dealWithUpdateType();
        }
    }

    /**
     * 编辑框确定
     * 
     * @param v
     */
    private void performEditDialogOkClick(View v) {
        // The name is checked after trimming. The watcher already disables OK for empty text, but
        // a name of only spaces still reaches here and is rejected.
        if (StringUtils.isEmpty(mEditedFolderName.getText().toString().trim())) {
            ToastUtils.show(mContext, "编辑框不能为空");
        } else {
            int type = (Integer) v.getTag();
            if (type == EDIT_NEW) {
                dealWithEditNewType();
            } else if (type == EDIT_RENAME) {
                dealWithEditReNameType(v);
            }
        }
    }

    /**
     * 上传更新
     */
    private void dealWithUpdateType() {
        // When offline the dialog stays open after the toast, so the user can press OK again.
        Log.i(TAG, "upload ============");
        if (NetworkUtils.isConnectivityAvailable(mContext)) {
            uploadOrSynFavorite(TYPE_UPLOAD);
            warmPromptDialog1.dismiss();
        } else {
            ToastUtils.show(mContext,
                    mContext.getString(R.string.setting_network_bad), true);
        }
    }

    /**
     * 下载同步
     */
    private void dealWithSyncType() {
        // Applies the list saved by checkUpdateDate and stores the server date as the local one,
        // so a later reply with the same date causes no prompt. updateLocalFavorite sets
        // "dc_favorite_hasChange" to false, and the line after it sets it back to true.
        Log.i(TAG, "sync ============");
        updateLocalFavorite(array);
        PreferencesUtils.putString(mContext,
                "dc_favorite_lastUpdateDate",
                currentUpdateDateNet);

        PreferencesUtils.putBoolean(mContext,
                "dc_favorite_hasChange", true);
        warmPromptDialog1.dismiss();
        // ---------------同步以后刷新当前页面--------------------------

        int curPageIndex = parent.getPageManager().getCurrentPos();
        // Refreshes whichever page of the parent is showing. Positions 1 and 3 are cast to the
        // download and cloud page types. Position 2 is this page: it calls deleteMoreThan12Folders
        // and then reloads with no search.
        switch (curPageIndex) {
        case 1:
            ((DataCenterDownloadPage) parent.getPage(curPageIndex))
                    .simpleRefresh();
            break;
        case 2:
            collectDao.deleteMoreThan12Folders(mContext,
                    DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
            refreshDataByKeywords(
                    parent.getKeyWords(2), false);
            checkEditable();
            break;
        case 3:
            ((DataCenterCloudPage) parent.getPage(curPageIndex))
                    .simpleRefresh();
            break;
        default:
            break;
        }

    }

    /**
     * 删除收藏
     */
    private void dealWithDeleteType() {
        // Deletes every checked folder by its shown name and marks local data as changed. It then
        // reloads without a search and resets select-all, edit mode and the parent's cancel text,
        // so the rebuilt list comes from the database after the deletes.
        Log.i("DataCenterCollectPage", "delete ============");
        for (int i = 0; i < mFolderDatas.size(); i++) {
            // 文件夹是否被选中
            if (mFolderDatas.get(i).isChecked()) {
                collectDao.deleteDir(mContext, mFolderDatas.get(i)
                        .getFolderName(), 0,
                        TYPE_DATA_CENTER_DIR);
            }
        }
        PreferencesUtils.putBoolean(mContext,
                "dc_favorite_hasChange", true);
        checkUpdatable();
        // 重新刷新
        doGetCollectDbDatas(false);
        isCheckedAll = false;
        ivCheckAll.setImageResource(R.drawable.shopping_storage_normal_btn);
        setEditMode(false);
        checkEditable();
        parent.showCancelTextView(false);
        warmPromptDialog1.dismiss();
    }

    /**
     * 重命名
     * 
     * @param v
     */
    private void dealWithEditReNameType(View v) {
        // Rejects a name that equals any shown folder name, ignoring case. This includes the
        // folder being renamed, so saving an unchanged name shows the same-name toast.
        for (int i = 0; i < mFolderDatas.size(); i++) {
            if (mEditedFolderName.getText().toString().trim()
                    .equalsIgnoreCase(mFolderDatas.get(i).getFolderName())) {
                ToastUtils.show(mContext, R.string.ecatalog_same_name);
                return;
            }
        }
        // This position comes from the tag set by showEditDialog; the same value is passed to the
        // DAO rename and used to find the old name in mFolderDatas.
        int pos = (Integer) v.getTag(R.id.pos);// position
        collectDao.modifyName(mContext, mEditedFolderName.getText().toString()
                .trim(), pos, DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
        PreferencesUtils.putBoolean(mContext,
                "dc_favorite_hasChange", true);
        checkUpdatable();
        // 获取该文件夹下全部文件，循环设置新文件夹名
        List<EcatalogBean> temList = collectDao
                .findCollectByDirName(mFolderDatas
                        .get(pos).getFolderName());
        for (int i = 0; i < temList.size(); i++) {
            temList.get(i).setFavoriteDir(
                    mEditedFolderName.getText().toString().trim());
        }
        collectDao.updateList(temList);
        refreshDataByKeywords(parent != null ? parent.getKeyWords(2)
                : "", false);
        editNameDialog.dismiss();
    }

    /**
     * 新建文件夹
     */
    private void dealWithEditNewType() {
        // 判断是否存在相同文件夹名
        for (int i = 0; i < mFolderDatas.size(); i++) {
            // Same case-insensitive duplicate check as for rename; a new folder is created only if
            // its name matches no shown folder.
            if (mEditedFolderName.getText().toString().trim()
                    .equalsIgnoreCase(mFolderDatas.get(i).getFolderName())) {
                ToastUtils.show(mContext, R.string.ecatalog_same_name);
                return;
            }
        }
        collectDao.createDitToFirst(mContext, mEditedFolderName.getText()
                .toString().trim(),
                DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
        PreferencesUtils.putBoolean(mContext,
                "dc_favorite_hasChange", true);
        checkUpdatable();
        refreshDataByKeywords(parent != null ? parent.getKeyWords(2)
                : "", false);
        editNameDialog.dismiss();
    }

    // -----------------------------回调接口实现

    @Override
    public void onAddNewFolderIvClick() {
        // The position argument is not read for EDIT_NEW, so 0 is passed.
        showEditDialog(EDIT_NEW, 0);
    }

    @Override
    public void onFolderItemCLick(int position) {
        // Outside edit mode a tap opens the detail fragment for that folder's bean with the same
        // parent; in edit mode this method does nothing.
        if (!editModel) {
            DataCenterCollectDetailFragment fragment = new DataCenterCollectDetailFragment(
                    mFolderDatas.get(position), parent);
            ((MainActivity)parent.getActivity()).replaceFragment(fragment, "CollectDetailFragment");
        }
    }

    @Override
    public void onModifyNameLayoutLongClick(int position) {
        // A long press on the default folder (matched by its localized label) does nothing, and so
        // does any long press while a keyword is set; otherwise the rename dialog opens for that
        // position.
        if (position < mFolderDatas.size()
                && mFolderDatas
                        .get(position)
                        .getFolderName()
                        .equals(mContext
                                .getString(R.string.ecatalog_default_folder))) {
            return;
        } else {
            if (!StringUtils.isEmpty(parent.getKeyWords(2))) {
                // 搜索状态不允许重命名
                return;
            }
            // 修改文件名
            showEditDialog(EDIT_RENAME, position);
        }

    }

    @Override
    public void onCheckAll(boolean isCheckedAll) {
        // The adapter reports the select-all state; this updates the field and icon only and does
        // not change any item's check state.
        this.isCheckedAll = isCheckedAll;
        ivCheckAll.setImageResource(isCheckedAll ? R.drawable.shopping_storage_selected_btn
                : R.drawable.shopping_storage_normal_btn);

    }


    /*
    * 打印收藏文件夹及其文件的日志
    *
    * */
    private void printFolderAndDetail() {
        // Logs every folder with its file names, for debugging only.
        int size = mFolderDatas.size();
        for(int i = 0; i < size; i++) {
            MFolderBean folder = mFolderDatas.get(i);
            Log.i("DataCenterCollectPage", "folder name = " + folder.getFolderName());
            List<EcatalogBean> files = folder.getFileList();
            int fileNum = files.size();
            for (int j = 0; j < fileNum; j++) {
                EcatalogBean file = files.get(j);
                Log.i("DataCenterCollectPage", "file name = " + file.getDocName());
            }
        }
    }

    @Override
    public void onFolderMoved() {
        setUploadCollectionVisibility();
    }

    public void setUploadCollectionVisibility() {
    }

    private void checkAddable() {
        // The add-folder tile shows only with fewer than 12 folders, outside edit mode and with no
        // keyword. For example, 11 folders with no search shows it; 12 folders, or any keyword,
        // hides it.
        if (mFolderDatas.size() < 12 && !mCollectPageAdapter.isCheckModle()&& 
                StringUtils.isEmpty(parent.getKeyWords(2))) {
            mCollectPageAdapter.setIsShowAddFolderLayout(true);
        } else {
            mCollectPageAdapter.setIsShowAddFolderLayout(false);
        }
    }

    public void uploadDbCollectDatasToServer() {
        // The prompt dialog is shared, so it is opened only when it is not already showing;
        // otherwise this would overwrite another prompt's message and OK tag.
        if (warmPromptDialog1 != null && !warmPromptDialog1.isShowing()) {
            showPromptDialog(PROMPT_START_UPLOAD);
        }
    }

    @Override
    public void setEditMode(boolean isEditModel) {
        // Runs only when the mode actually changes, so a repeated call does not reset selection.
        // Entering edit mode clears every check and select-all; both directions update the adapter
        // and recompute the add tile, which is hidden in edit mode.
        if (super.editModel != isEditModel) {
            super.editModel = isEditModel;

            if (isEditModel) {
                Log.i("DataCenterCollectPage", "enterEditMode " + isEditModel);
                for (int i = 0; i < mFolderDatas.size(); i++) {
                    mFolderDatas.get(i).setIsChecked(false);
                }
                rlDelete.setVisibility(View.VISIBLE);

                isCheckedAll = false;
                ivCheckAll
                        .setImageResource(R.drawable.shopping_storage_normal_btn);
            } else {
                rlDelete.setVisibility(View.GONE);
            }
            mCollectPageAdapter.setCheckModle(isEditModel);
            checkAddable();
            mCollectPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void preInit() {

        // Asks the parent to set up its shared icons before this page is shown.
        parent.initAllSpecialIcons();
    }

    /**
     * 搜索
     */
    @Override
    public void doSearch() {
        // Drag reordering is turned on only when the keyword is empty, and turned off while a
        // search is active.
        if (StringUtils.isEmpty(parent.getKeyWords(2))) {
            if (mCollectPageAdapter != null) {
                mCollectPageAdapter.setIsMove(true);
            }
        } else {
            if (mCollectPageAdapter != null) {
                mCollectPageAdapter.setIsMove(false);
            }
        }
        refreshDataByKeywords(parent.getKeyWords(2), true);
    }

    public void uploadCollect() {
        // Unlike uploadDbCollectDatasToServer, this shows the upload prompt even if the dialog is
        // already open.
        showPromptDialog(PROMPT_START_UPLOAD);
    }

    /**
     * 设置编辑按钮是否可见
     */
    private void checkEditable() {
        // The edit icon is always shown but is enabled only with more than one folder; for
        // example, when the default folder is the only one it is disabled.
        if (mFolderDatas != null && mFolderDatas.size() > 1) {
            parent.setEditIconVisibilityAndEnable(true, true);
        } else {
            parent.setEditIconVisibilityAndEnable(true, false);
        }

    }

    public void checkUpdatable() {
        // The upload icon is enabled exactly when "dc_favorite_hasChange" is true; it defaults to
        // false.
        boolean isEnable = PreferencesUtils.getBoolean(mContext,
                "dc_favorite_hasChange", false);
        if (isEnable) {
            parent.setUploadIconVisibilityAndEnable(true, true);
        } else {
            parent.setUploadIconVisibilityAndEnable(true, false);

        }
    }

    /**
     * 刷新收藏数据
     */
    public void refreshDataByKeywords(String keywords, boolean isSearch) {
        // The list is rebuilt from the database first and a sync request may follow, so the reply
        // reaches callBack later. During a keyword search both parent icons are disabled;
        // otherwise they are set from the folder count and the change flag.
        doGetCollectDbDatas(isSearch);
        httpGetServerDatas();
        if (!isSearch || StringUtils.isEmpty(parent.getKeyWords(2))) {
            checkEditable();
            checkUpdatable();
        } else {
            parent.setEditIconVisibilityAndEnable(true, false);
            parent.setUploadIconVisibilityAndEnable(true, false);
        }
    }

    /**
     * 同步或上传收藏夹信息
     * 
     */
    public void uploadOrSynFavorite(int type) {
        // If the DAO is null it is rebuilt with the same arguments as in the constructor.
        if (collectDao == null) {
            collectDao = new EcatalogDao(DbHelper.getInstance(mContext), 2);
        }
        if (type == TYPE_SYNC) {
            // The flag is set to false before the request is sent, so it stays false whether or
            // not a reply ever arrives.
            PreferencesUtils.putBoolean(mContext,
                    "dc_need_synchronization", false);
            String lastUpdateDate = PreferencesUtils.getString(mContext,
                    "dc_favorite_lastUpdateDate", "");
            // 同步
            try {
                Map<String, String> params = new HashMap<String, String>(15);
                JSONObject obj = new JSONObject();
                // The JSON object is serialized into a single "requestParamaters" form field;
                // lastUpdateDate is the stored date, which is empty before the first sync.
                obj.put("typeID", "50");
                obj.put("createdBy", SCTApplication.getUserAccount());
                obj.put("lastUpdateDate", lastUpdateDate);
                params.put("requestParamaters", obj.toString());
                HttpsUtils httpsUtils = new HttpsUtils(
                        "marketingMaterialInfo/findNewCollectDataInfoList", this,
                        mContext, TAG_GET_COLLECT_FROM_NET, false);
                Log.i(TAG, "get collect from net req " + obj.toString());
                httpsUtils.post(params);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if (type == TYPE_UPLOAD) {
            // 上传
            try {
                Map<String, String> params = new HashMap<String, String>(15);
                JSONObject obj = new JSONObject();
                obj.put("typeID", "50");
                obj.put("createdBy", SCTApplication.getUserAccount());
                // The upload body carries every local folder and file as built by
                // getAllLocalFavorite.
                obj.put("list", getAllLocalFavorite());
                params.put("requestParamaters", obj.toString());
                HttpsUtils httpsUtils = new HttpsUtils(
                        "marketingMaterialInfo/insertFolderFile", this, mContext,
                        TAG_UPLOAD_COLLECT_TO_NET, true);
                httpsUtils.post(params);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }


    @Override
    public void callBack(JSONObject json, int pos) {
        // pos is the tag given to HttpsUtils and selects the sync or upload branch.
        switch (pos) {
        case TAG_GET_COLLECT_FROM_NET:
            if (json != null) {
                Log.i(TAG, "uploadOrSynFavorite-->doAfter: " +
                json.toString());

                // A 408 message only shows a toast and breaks before showSyncDialog, so syncJson
                // from an earlier reply is left unchanged.
                if (isError408(json)) {
                    ToastUtils.show(mContext, mContext
                            .getResources().getString(
                                    R.string.error_message_408), true);
                    break;
                } else {
                    syncJson = json;
                }
            } else {
                // A null reply sets syncJson to null, so the showSyncDialog call below does
                // nothing.
                syncJson = null;
            }
            showSyncDialog();

            break;
        case TAG_UPLOAD_COLLECT_TO_NET:
            try {
                // On a 200 reply the server date is stored first, then any returned list replaces
                // all local favorites, and a toast and a refresh follow. The toast and refresh
                // happen only when the reply has data.
                if (json != null
                        && json.has("statusCode")
                        && json.getInt("statusCode") == 200) {
                    if (json.has("data")) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        if (jsonObject.has("lastUpdateDate")) {
                            String currentUpdateDate = jsonObject
                                    .getString("lastUpdateDate");
                            PreferencesUtils.putString(
                                    mContext,
                                    "dc_favorite_lastUpdateDate",
                                    currentUpdateDate);
                        }
                        if (jsonObject.has("list")) {
                            // A local variable, separate from the array field that holds pending
                            // sync data.
                            JSONArray array = jsonObject.getJSONArray("list");
                            if (array != null) {
                                // Every local favorite is deleted before the list is applied, so
                                // local data ends up matching what the server returned.
                                collectDao.deleteAllCollect(
                                        mContext,
                                        DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
                                updateLocalFavorite(array);
                            }
                        }
                        ToastUtils
                                .show(mContext,
                                        mContext.getResources().getString(
                                                R.string.collect_upload_success));

                        refreshDataByKeywords(
                                parent != null ? parent.getKeyWords(2)
                                        : "", false);
                    }
                } else {
                    // A failed upload stays silent unless its error message contains 408.
                    if (isError408(json)) {
                        ToastUtils.show(mContext, mContext
                                .getResources().getString(
                                        R.string.error_message_408), true);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void callError(Throwable e, int pos) {

    }

    // 408错误
    private boolean isError408(JSONObject json) {
        // optString returns "" for a missing key, so a reply with no errorMessage gives false; for
        // example, "request 408 timeout" gives true.
        return !TextUtils.isEmpty(json.optString("errorMessage"))
                && json.optString("errorMessage").contains("408");
    }

    /**
     * Reads data.lastUpdateDate from a 200 reply into currentUpdateDateNet, using empty if it is
     * missing, and lets checkUpdateDate decide whether to prompt. A non-200 reply or one without
     * data leaves currentUpdateDateNet empty and shows no prompt.
     */
    public void showSyncDialog() {
        if (syncJson != null) {
            String lastUpdateDate = PreferencesUtils.getString(mContext,
                    "dc_favorite_lastUpdateDate", "");
            JSONObject jsonObject;
            try {
                currentUpdateDateNet = "";
                if (syncJson.has("statusCode")
                        && syncJson.getInt("statusCode") == 200) {
                    if (syncJson.has("data")) {
                        jsonObject = syncJson.getJSONObject("data");
                        if (jsonObject.has("lastUpdateDate")) {
                            currentUpdateDateNet = jsonObject
                                    .optString("lastUpdateDate");
                            currentUpdateDateNet = StringUtils
                                    .isEmpty(currentUpdateDateNet) ? "" : currentUpdateDateNet;
                        }
                        checkUpdateDate(lastUpdateDate, jsonObject);
                        Log.i(TAG, "lastUpdateDate " + lastUpdateDate);
                        Log.i(TAG, "currentUpdateDate " + currentUpdateDateNet);
                    }
                }
            } catch (JSONException e) {
                Log.i("hczhang", "JSONException " + e.toString());
                e.getMessage();
            }
        }
    }

    /**
     * Any difference from the stored date (for example, a stored "" against a server date) saves
     * the reply list into array, shows the sync prompt and marks local data as changed. If the
     * reply has no list, array keeps its earlier value. The upload icon is refreshed only when
     * this page, position 2, is current.
     */
    private void checkUpdateDate(String lastUpdateDate, JSONObject jsonObject)
            throws JSONException {
        if (!lastUpdateDate.equals(currentUpdateDateNet)) {
            if (jsonObject.has("list")) {
                array = jsonObject.getJSONArray("list");
            }
            showPromptDialog(PROMPT_START_SYNC);// 提示同步
            PreferencesUtils.putBoolean(mContext,
                    "dc_favorite_hasChange", true);
            if (parent.getPageManager().getCurrentPos() == 2) {
                checkUpdatable();
            }
        } else {
            Log.i(TAG, "no need sync collect data");
        }
    }

    /**
     * 遍历所有dirs下的详细收藏
     * 
     * @return JSONArray
     */
    private JSONArray getAllLocalFavorite() {
        // Flattens every folder into one row per file, where docName holds the doc ID and
        // catalogueId the category name. An empty folder still adds one row with empty docName and
        // catalogueId so that it is included in the upload; for example, folder A with 2 files and
        // an empty folder B give 3 rows. A JSONException ends the loop, and the rows built so far
        // are returned.
        JSONArray list = new JSONArray();
        List<String> dirs = collectDao.getDirList(mContext,
                DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
        String createdBy = SCTApplication.getUserAccount();
        try {
            for (int i = 0; i < dirs.size(); i++) {
                String dirName = dirs.get(i);
                List<EcatalogBean> beans = collectDao.findCollectByDirName(dirName);
                for (int j = 0; j < beans.size(); j++) {
                    JSONObject fileObject = new JSONObject();
                    fileObject.put("folderName", dirName);
                    fileObject.put("docName", beans.get(j).getDocID());// docid
                    fileObject.put("createdBy", createdBy);
                    fileObject
                            .put("catalogueId", beans.get(j).getCategoryName());
                    list.put(fileObject);
                }
                // dirName没有子项
                if (beans.size() == 0) {
                    JSONObject dirObject = new JSONObject();
                    dirObject.put("folderName", dirName);
                    dirObject.put("docName", "");
                    dirObject.put("catalogueId", "");
                    dirObject.put("createdBy", createdBy);
                    list.put(dirObject);
                }

            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return list;
    }

    private void updateLocalFavorite(JSONArray array) {
        Log.e(TAG, "=====" + array.toString());
        // Filled by parserList with folder names in reply order, which the HashMap does not keep.
        List<String> dirSort = new ArrayList<String>(15);
        Map<String, List<EcatalogBean>> synData = parserList(array, dirSort);
        if (synData != null) {
            Log.e(TAG, "=====" + synData.size());
            // For each folder, createDitToFirst is called with its name. A file missing locally is
            // inserted only if both its doc ID and file ID are non-empty. A file already present
            // with no URL goes to downloadUpdate(bean, true); one with a URL first gets
            // setNewFolderName and then downloadUpdate. "dc_favorite_hasChange" is cleared only
            // when parsing succeeded.
            for (int i = 0; i < dirSort.size(); i++) {
                collectDao.createDitToFirst(mContext, dirSort.get(i),
                        DataCenterCollectPage.TYPE_DATA_CENTER_DIR);
                if (synData.get(dirSort.get(i)) == null
                        || synData.get(dirSort.get(i)).size() == 0) {
                    continue;
                }
                int currentFolderFileSize = synData.get(dirSort.get(i)).size();
                for (int j = 0; j < currentFolderFileSize; j++) {
                    EcatalogBean bean = synData.get(dirSort.get(i)).get(j);
                    if (!collectDao.isCollectDataExit(bean) && !StringUtils.isEmpty(bean.getDocID()) && !StringUtils.isEmpty(bean.getFileID())) {
                        // 全网有的收藏，本地没的
                        Log.e("newTest","update-->1");
                        collectDao.insert(bean);
                    } else if (collectDao.isCollectDataExit(bean)) {

                        if (StringUtils.isEmpty(bean.getUrl())) {
                            //本地已有，全网数据无url
                            Log.e("newTest","update-->2");
                            collectDao.downloadUpdate(bean,true);
                        }else {
                            Log.e("newTest","update-->3");
                            collectDao.setNewFolderName(bean.getFavoriteDir());//设置新名字
                            collectDao.downloadUpdate(bean);              
                        }
                    }
                }
            }
            PreferencesUtils.putBoolean(mContext,
                    "dc_favorite_hasChange", false);
        }
    }

    /**
     * Skips entries with an empty folderName or no list. Each kept name is added to dirSort and
     * mapped to its parsed beans, or to an empty list when none parse. A repeated folder name is
     * added to dirSort twice, and the map keeps the later beans. Any JSONException makes the
     * method return null, while dirSort keeps the names added before it.
     */
    public Map<String, List<EcatalogBean>> parserList(JSONArray array,
            List<String> dirSort) {

        Map<String, List<EcatalogBean>> map = new HashMap<String, List<EcatalogBean>>(15);
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                String dirName = object.optString("folderName");
                Log.e(TAG, "parserList解析:folderName=" + dirName);
                if (StringUtils.isEmpty(dirName) || !object.has("list")) {
                    continue;
                }
                dirSort.add(dirName);
                EcatalogJsonParser parser = new EcatalogJsonParser();
                JSONArray dataInfoList = object.getJSONArray("list");
                // Uses the same numeric argument 21 that doGetCollectDbDatas passes to
                // findCollectByKey.
                List<EcatalogBean> beans = parser.packageEcatalogBean(
                        dataInfoList, dirName, 21);
                if (beans != null && beans.size() > 0) {
                    Log.e(TAG, "dirName=" + dirName + "&&&&" + "beans.size" + beans.size());
                    map.put(dirName, beans);
                } else {
                    map.put(dirName, new ArrayList<EcatalogBean>(15));
                    Log.e(TAG, "parserList解析为空");
                }
            }
        } catch (JSONException e) {
            e.getMessage();
            map = null;
        }
        return map;
    }
}
