/*
 * Shows the user's favorite folders as a one-column list built from the local catalog DAO, and
 * lets the user add, rename and delete folders and keep them in step with a server. The lifecycle
 * calls must come in order: createView, initView (which builds both dialogs), initData (which
 * builds the adapter), then setListeners. setPageHost must come before onResume, because most
 * paths use callbacks without a null check. Every reload goes through refreshAll, which rebuilds
 * the shared folders list in place and redraws, then may send a sync query. A server response
 * whose date differs from the stored one brings up a confirmation, and confirming merges the
 * server's folders into the DAO. Uploading sends every local folder and file and merges the list
 * that comes back; dialog buttons carry action codes as tags, so one click handler routes every
 * confirmation.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.RefreshCallback;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.MCollectPageAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.callbacks.CollectFolderItemTouchCallback;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.BasePage;
import com.huawei.hwebgappstore.control.core.ecatalog.mcollect.MCollectItemDecoration;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.ecatalog.CollectParser;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.TouchOutsideDialog;
import com.huawei.hwebgappstore.view.util.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, network response callback, refresh callback and adapter action
 * listener, so dialog buttons, adapter events and request results all land back in this object.
 */
public class DataCenterCollectPage extends BasePage implements View.OnClickListener, ResponseCallback, RefreshCallback, MCollectPageAdapter.PageActionListener{
    private RecyclerView recyclerView;
    private MCollectPageAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private View pageView;
    private DataCenterCatalogController callbacks;
    /**
     * True once the select-all toggle has checked every non-default folder; toggleSelectAll flips
     * it, and onAllCheckedChanged overwrites it with the state the adapter reports.
     */
    private boolean editMode = false;
    private LinearLayout checkAllLayout;
    private RelativeLayout deleteLayout;
    private ImageView checkImage;
    private TextView deleteText;
    /**
     * Backing list shared by reference with the adapter and each CollectFolderItemTouchCallback;
     * loadFolders clears and refills it in place so those holders see new contents, and positions
     * from the adapter index into it.
     */
    private List<MFolderBean> folders;

    private EcatalogDao dao;
    private Dialog folderDialog;
    private TextView dialogTitle;
    private TextView dialogOkText;
    private TextView cancelText;
    private View editDialogView;
    private Dialog editDialog;
    private EditText editText;
    private TextView editTitle;
    private Button editOkButton;
    /**
     * Last accepted folder-name text, never longer than 30 characters; the text watcher puts it
     * back when an edit goes over the limit.
     */
    private CharSequence lastInput = "";
    private Button editCancelButton;
    private View noDataView;
    /**
     * Date read from the latest sync response; handleSyncResponse clears it before reading, and
     * syncFolders writes it to preferences only after the user confirms the sync dialog.
     */
    private String lastUpdateDate;
    /**
     * Folder list from the latest sync response whose date differed from the stored one; held
     * until the user confirms, then saved by syncFolders.
     */
    private JSONArray syncArray;
    /**
     * Body of the latest sync (code 100) response, or null when the response was null;
     * handleSyncResponse returns at once while it is null.
     */
    private JSONObject syncResult;

    public DataCenterCollectPage(Context context) {
        super(context);
        // One DAO serves every folder and file read and write on this page; sendRequest recreates
        // it if it is ever null.
        dao = new EcatalogDao(DatabaseManager.getInstance(context),2);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        Log.i("DataCenterCollectPage", "getView");
        // Kept so initView can find every child view from it.
        pageView = inflater.inflate(R.layout.data_center_collect_page, null);
        return pageView;
    }

    @Override
    public void initView() {
        Log.i("DataCenterCollectPage", "initView");
        recyclerView = (RecyclerView) pageView.findViewById(R.id.rv_collect_folder_page_collect);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        deleteLayout = (RelativeLayout) pageView.findViewById(R.id.rl_delete_page_collect);
        checkAllLayout = (LinearLayout) pageView.findViewById(R.id.ll_check_page_collect);
        checkImage = (ImageView) pageView.findViewById(R.id.iv_check_page_collect);
        deleteText = (TextView) pageView.findViewById(R.id.tv_delete_page_collect);
        noDataView = pageView.findViewById(R.id.v_nodata_page_collect);
        noDataView.setClickable(true);
        // Language index 0 picks the Chinese no-data image; any other index picks the English one.
        int noDataImageId = SCTApplication.getLanguageIndex() == 0 ? R.drawable.default_nodata_image_china : R.drawable.default_nodata_image_en;
        if (context != null) {
            noDataView.setBackgroundDrawable(context.getResources().getDrawable(noDataImageId));
        }
        // Both dialogs must exist before setListeners, which attaches listeners to their buttons
        // and text field.
        initDeleteDialog();
        initEditDialog();
    }

    @Override
    public void initData() {
        Log.i("DataCenterCollectPage", "initData");
        // Created empty; loadFolders fills it on resume or refresh.
        folders = new ArrayList<MFolderBean>(15);
        adapter = new MCollectPageAdapter(context, folders,null);
        recyclerView.addItemDecoration(new MCollectItemDecoration(context, 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        Log.i("DataCenterCollectPage", "initListener");
        checkAllLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        dialogOkText.setOnClickListener(this);
        editOkButton.setOnClickListener(this);
        editCancelButton.setOnClickListener(this);
        // Enforces a 30-character limit: an edit that makes the text longer than 30 restores the
        // previous accepted text, moves the cursor to its end and shows a toast; otherwise the new
        // text becomes lastInput. For example, pasting 5 characters into a 28-character name gives
        // 33, so the 28-character name comes back.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.toString().length() > 30) {
                        editText.setText(lastInput);
                        editText.setSelection(lastInput.length());
                        CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
                    } else {
                        lastInput = s.subSequence(0, s.toString().length());
                    }
                    // A blank accepted name greys and disables OK so it cannot be confirmed;
                    // onEditConfirm checks again after trimming.
                    if (StringUtil.isBlankOrNullText(lastInput.toString())) {
                        if (editOkButton != null) {
                            editOkButton.setTextColor(Color.parseColor("#d9d9d9"));
                            editOkButton.setEnabled(false);
                        }
                    } else {
                        if (editOkButton != null) {
                            editOkButton.setTextColor(-16743169);
                            editOkButton.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Add-tile taps, folder taps, long presses and check changes from the adapter come back to
        // this page.
        adapter.setListener(this);
        deleteText.setOnClickListener(this);
    }

    /**
     * Sums the item counts the DAO returns for the current catalog name over every directory under
     * data_center_dir, and returns the total as text, or "0" when the common data is not loaded.
     * callbacks must be set.
     */
    public String countCollects() {
        if (SCTParentApplication.loadCommonData() == null) {
            return "0";
        }
        int count = 0;

        List<String> dirList = dao.getDirList(context,"data_center_dir");
        int length = dirList.size();

        for (int i = 0; i < length; i++) {
            List<EcatalogBean> beans = dao.findCollectByKey(context, dirList.get(i), "-1", callbacks.getCatalogName(2),21);
            count += beans.size();
        }

       return "" + count;
    }

    @Override
    public void onResume() {
        Log.i("DataCenterCollectPage", "onDisplay");
        List<String> dirList = dao.getDirList(context,"data_center_dir");
        boolean createDefaultFlag = false;
        for (String dirSingle : dirList) {
            // This literal is the stored name of the default folder; loadFolders shows it under
            // the localized ecatalog_default_folder string instead.
            if ("默认文件夹".equals(dirSingle)) {
                createDefaultFlag = true;
                break;
            }
        }
        if (createDefaultFlag == false) {
            dao.createDir(context, "默认文件夹", 0,"data_center_dir");
        }
        if (callbacks != null) {
            refreshAll(callbacks.getCatalogName(2), !StringUtil.isBlankOrNullText(callbacks.getCatalogName(2)));
            callbacks.showTab(2);
        }
    }

    public void onHide() {

    }

    @Override
    public void onPause() {
        // Leaves manage mode and stops the host's refresh indicator; callbacks must already be
        // set.
        Log.i("DataCenterCollectPage", "onDismiss");
        setUserVisible(false);
        callbacks.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        Log.i("DataCenterCollectPage", "onDestroy");
    }

    public void setPageHost(DataCenterCatalogController callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * One dialog serves three confirmations: the action code goes on the OK text's tag and
     * onConfirmClick reads it back. An unknown type shows the dialog with whatever title and tag
     * it last had.
     */
    private void showTipDialog(int type) {
        switch (type) {
            case REMOVE_FOLDER:
                dialogTitle.setText(R.string.ecatalog_delete_folder_confirm);
                dialogOkText.setTag(type);
                break;
            case SYNC_FOLDER:
                dialogTitle.setText(R.string.ecatalog_synchronization_notice);
                dialogOkText.setTag(type);
                break;
            case UPLOAD_FOLDER:
                dialogTitle.setText(R.string.ecatalog_upload_collection_tip);
                dialogOkText.setTag(type);
                break;
        }
        folderDialog.show();
    }

    private void initDeleteDialog() {
        folderDialog = new Dialog(context);
        View dialog = View.inflate(context, R.layout.ecatalog_delete_dialog, null);
        dialogOkText = (TextView) dialog.findViewById(R.id.dialog_ok);
        dialogTitle = (TextView) dialog.findViewById(R.id.forum_delete_dialog_title);
        cancelText = (TextView) dialog.findViewById(R.id.dialog_cancel);
        // Width is the screen width minus 72dp; the cast requires the context to be a
        // MainActivityHome.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.getScreenSize((MainActivityHome) context)[0] - DensityUtil2.dp2px(context, 72.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        folderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        folderDialog.setContentView(dialog, params);
        folderDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * One edit dialog serves both create and rename. Add clears the field; rename prefills the
     * folder's current name and stores its position under the R.id.pos tag for renameFolder. The
     * OK button state is then re-applied from the field's text, so it is correct when the dialog
     * opens whether or not a text change fired.
     */
    private void showFolderEditDialog(int type, int pos) {
        switch (type) {
            case ADD_FOLDER:
                editTitle.setText(R.string.ecatalog_new_folder);
                editText.getText().clear();
                editOkButton.setTag(type);
                break;
            case RENAME_FOLDER:
                editTitle.setText(R.string.ecatalog_edit_folder_name);
                editText.setText(folders.get(pos).gtFolderName());
                // A selection failure is only logged, so the dialog still opens.
                try{
                    editText.setSelection(folders.get(pos).gtFolderName().length());
                }catch (Exception e){
                    LogUtil2.logInfo(e.getMessage());
                }
                // The keyed tag holds the list position and the plain tag holds the action code;
                // renameFolder and onEditConfirm read them back.
                editOkButton.setTag(R.id.pos, pos);
                editOkButton.setTag(type);
                break;

        }
        if (StringUtil.isBlankOrNullText(editText.getText().toString())) {
            if(editOkButton != null){
                editOkButton.setEnabled(false);
                editOkButton.setTextColor(Color.parseColor("#d9d9d9"));
            }
        } else {
            if (editOkButton != null) {
                editOkButton.setEnabled(true);
                editOkButton.setTextColor(-16743169);
            }
        }
        editDialog.show();
    }

    /**
     * Action codes used as view tags: ADD_FOLDER and RENAME_FOLDER route the edit dialog's OK
     * button, and the other three route the confirmation dialog's OK text. Values need only differ
     * within their own group, since each OK view is checked only against its own set.
     */
    private static final int ADD_FOLDER = 500;
    private static final int REMOVE_FOLDER = 400;
    private static final int RENAME_FOLDER = 501;
    private static final int SYNC_FOLDER = 401;
    private static final int UPLOAD_FOLDER = 402;

    /**
     * Rejects any inserted text containing a slash, percent sign or backslash: the whole inserted
     * chunk is replaced with nothing and a toast is shown, while returning null keeps the input as
     * typed. For example, pasting "a/b" inserts nothing, not "ab".
     */
    private InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String regEx = "[/%\\\\]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(source.toString());
            if(m.find()){
                ToastUtil.show(context, context.getResources().getString(R.string.data_center_collect_dir_update_limit));
                return "";
            }
            return null;
        }
    };

    private void initEditDialog() {
        editDialog = new TouchOutsideDialog(context);
        // The keyboard is asked to show with the dialog; hideKeyboard closes it again after
        // confirm or cancel.
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editDialogView = View.inflate(context, R.layout.m_edit_name_dialog, null);
        editOkButton = (Button) editDialogView.findViewById(R.id.m_edit_dialog_ok);
        editCancelButton = (Button) editDialogView.findViewById(R.id.m_edit_dialog_cancel);
        editText = (EditText) editDialogView.findViewById(R.id.m_edit_editname);
        editText.setFocusable(true);
        editText.requestFocus();
        // setFilters replaces any filters from the layout, so nameFilter is the only one; the
        // length limit is kept by the text watcher instead.
        editText.setFilters(new InputFilter[]{nameFilter});
        editTitle = (TextView) editDialogView.findViewById(R.id.m_edit_name_title);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dp2px(context, 314.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(editDialogView, params);
        editDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Sends the sync query only when the network is up and dc_need_synchronization is true (true
     * when unset). sendRequest(1) clears that flag, so later calls here send nothing until the
     * flag is set again.
     */
    public void checkSync() {
        boolean needSync = PreferenceUtil.getBoolean(context, "dc_need_synchronization", true);
        if (NetworkUtils2.isNetworkConnected(context) && needSync) {
            sendRequest(1);
        }
    }

    /**
     * Rebuilds folders from the DAO, turning each directory into one MFolderBean with its files
     * for the current catalog. With no catalog name every folder is kept; with a catalog name and
     * isRemoveDirEmpty, folders with no files are dropped. The stored default name is then swapped
     * for the localized one and the file total is sent to the host. A new ItemTouchHelper is built
     * over the same list for refreshList to attach.
     */
    private void loadFolders(boolean isRemoveDirEmpty) {
        //清空文件夹数据
        folders.clear();
        List<String> dirList =  dao.getDirList(context,"data_center_dir");
        for (String dir : dirList) {
            Log.i("DataCenterCollectPage", "==============" + dir);
        }
        int i = 0;
        int length = dirList.size();
        while (i < length) {
            List<EcatalogBean> fileList =  dao.findCollectByKey(context,dirList.get(i),"-1",callbacks.getCatalogName(2),21);
            if (StringUtil.isBlankOrNullText(callbacks.getCatalogName(2))) {
                MFolderBean bean = new MFolderBean(dirList.get(i), fileList.size(), false,fileList);
                folders.add(bean);
            }else {
                if(isRemoveDirEmpty) {
                    if(!ListUtils.isEmpty(fileList)) {
                        MFolderBean bean = new MFolderBean(dirList.get(i), fileList.size(), false, fileList);
                        folders.add(bean);
                    }
                }else{
                    MFolderBean bean = new MFolderBean(dirList.get(i), fileList.size(), false,fileList);
                    folders.add(bean);
                }
            }
            i++;
        }
        // length now counts the kept folders, not the directories, and the loops below index
        // folders with it.
        length = folders.size();
        for (int k = 0; k < length; k++) {
            if ("默认文件夹".equals(folders.get(k).gtFolderName())) {
                Log.i("jdoe", "change default name");
                folders.get(k).setFolderName(context.getString(R.string.ecatalog_default_folder));
            }
        }
        iterateFiles();
        // For example, two kept folders holding 3 and 0 files report "3" to the host.
        int fileNumber = 0;
        for (int j = 0; j < length; j++) {
            fileNumber += folders.get(j).getFileList().size();
        }

        callbacks.setFolderCount("" + fileNumber);
        // The callback gets the adapter and this same folders list, and reports back to this page
        // through setListener.
        CollectFolderItemTouchCallback callback = new CollectFolderItemTouchCallback(context, adapter, folders);
        callback.setListener(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        refreshList(isRemoveDirEmpty);
    }

    /**
     * The no-data image shows only when empty folders were filtered under a catalog name and no
     * kept folder has files; in every other case it is hidden, even for an empty list. For
     * example, with a catalog name set and every folder empty, folders ends up empty, isDataNull
     * stays true and the image shows.
     */
    private void refreshList(boolean isRemoveDirEmpty) {
        adapter.setTouchHelper(itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        if(isRemoveDirEmpty && !StringUtil.isBlankOrNullText(callbacks.getCatalogName(2))) {
            boolean isDataNull = true;
            for (MFolderBean bean:folders) {
                List<EcatalogBean> fileList =  bean.getFileList();
                if(!ListUtils.isEmpty(fileList)){
                    isDataNull = false;
                    break;
                }
            }
            if(!isDataNull) {
                noDataView.setVisibility(View.GONE);
            }else{
                noDataView.setVisibility(View.VISIBLE);
            }
        }else{
            noDataView.setVisibility(View.GONE);
        }
        updateAddButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the edit dialog's title view for the window token, and does nothing before
     * initEditDialog has set it.
     */
    private void hideKeyboard() {
        if(editTitle != null) {
            InputMethodManager imm = (InputMethodManager) editTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; the two dialog OK views then route again by their tag.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                folderDialog.dismiss();
                break;
            case R.id.dialog_ok:
                onConfirmClick(v);
                break;
            case R.id.ll_check_page_collect:
                toggleSelectAll();
                break;
            case R.id.m_edit_dialog_cancel:
                editDialog.dismiss();
                hideKeyboard();
                break;
            case R.id.m_edit_dialog_ok:
                onEditConfirm(v);
                break;
            case R.id.tv_delete_page_collect:
                confirmDelete();
                break;
        }
    }

    /**
     * Flips between checking every folder except the default one and unchecking all. The delete
     * text's color and enabled state are set from editMode before it flips, so they are enabled on
     * the way into select-all and disabled on the way out. The default folder is matched by its
     * localized name, which loadFolders has already substituted.
     */
    private void toggleSelectAll() {
        deleteText.setTextColor(!editMode ? context.getResources().getColor(R.color.common_text_color_blue) : context.getResources().getColor(R.color.more_tint_gray));
        deleteText.setEnabled(!editMode);
        if (editMode) {
            checkImage.setImageResource(R.drawable.shopping_storage_normal_btn_new);
            Log.i("jdoe", "cancel all");
            for (int i = 0; i < folders.size(); i++) {
                folders.get(i).stIsChecked(false);
            }
            adapter.notifyDataSetChanged();
            editMode = false;
        } else {
            Log.i("jdoe", "check all");
            checkImage.setImageResource(R.drawable.shopping_storage_selected_btn_blue);
            int length = folders.size();
            for (int i = 0; i < length; i++) {
                if (folders.get(i).gtFolderName().equals(context.getString(R.string.ecatalog_default_folder))) {
                    folders.get(i).stIsChecked(false);
                } else {
                    folders.get(i).stIsChecked(true);
                }
            }
            adapter.notifyDataSetChanged();
            editMode = true;
        }
    }


    /**
     * Shows the delete confirmation only if at least one folder is checked; otherwise a toast asks
     * for a selection and nothing else changes.
     */
    private void confirmDelete() {
        boolean hasSelected = false;
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).isChecked()) {
                hasSelected = true;
            }
        }
        if (!hasSelected) {
            ToastUtil.show(context, context.getString(R.string.ecatalog_please_select), true);
            return;
        }
        showTipDialog(REMOVE_FOLDER);

    }


    private void onConfirmClick(View v) {
        // Reads the action code showTipDialog stored on the OK text before showing the dialog.
        int tag = (int) v.getTag();
        if (tag == REMOVE_FOLDER) {
            deleteSelectedFolders();
        } else if (tag == SYNC_FOLDER) {
            syncFolders();
        } else if (tag == UPLOAD_FOLDER) {
            uploadFolders();
        }

    }

    /**
     * Names that are blank after trimming get a toast and leave the dialog open. Create and rename
     * dismiss the dialog themselves on success, and on a duplicate name they return early with the
     * dialog still open. The keyboard is hidden in both cases.
     */
    private void onEditConfirm(View v) {
        if (StringUtil.isBlankOrNullText(editText.getText().toString().trim())) {
            ToastUtil.show(context, "编辑框不能为空");
            return;
        }
        int tag = (int) v.getTag();
        if (tag == ADD_FOLDER) {
            createFolder();
        } else if (tag == RENAME_FOLDER) {
            renameFolder(v);
        }
        hideKeyboard();
    }

    /**
     * The dialog closes only once the request is sent; with no network it stays open and a toast
     * is shown.
     */
    private void uploadFolders() {
        Log.i("DataCenterCollectPage", "upload ============");
        if (NetworkUtils2.isNetworkConnected(context)) {
            sendRequest(2);
            folderDialog.dismiss();
        } else {
            ToastUtil.show(context, context.getString(R.string.setting_network_bad), true);
        }
    }

    /**
     * Applies the sync the user confirmed: it saves the held folder list, stores the new date and
     * marks the favorites changed. saveDownloadedFolders resets the change flag to false when it
     * finishes, so setting it true afterwards leaves it true. The host then reloads.
     */
    private void syncFolders() {
        Log.i("DataCenterCollectPage", "sync ============");
        saveDownloadedFolders(syncArray);
        PreferenceUtil.putString(context, "dc_favorite_lastUpdateDate", lastUpdateDate);
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        folderDialog.dismiss();
        callbacks.reloadData();
    }

    /**
     * Trims folders through the DAO, reloads without empty-folder filtering, then updates the host
     * buttons for the new count.
     */
    public void onFolderLimitExceeded() {
        dao.deleteMoreThan12Folders(context,"data_center_dir");
        refreshAll(callbacks.getCatalogName(2), false);
        notifyFolderCount();
    }

    /**
     * Deletes the directory of each checked folder, marks the favorites changed and reloads the
     * list from the DAO. Only then does it leave manage mode, so setUserVisible(false) hides the
     * delete bar and recomputes the add tile for the shorter list.
     */
    private void deleteSelectedFolders() {
        Log.i("DataCenterCollectPage", "delete ============");
        int length = folders.size();
        for (int i = 0; i < length; i++) {
            if (folders.get(i).isChecked()) {
                dao.deleteDir(context, folders.get(i).gtFolderName(), 0, "data_center_dir");
            }
        }
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        notifyChangeState();
        loadFolders(false);
        editMode = false;
        checkImage.setImageResource(R.drawable.shopping_storage_normal_btn_new);
        setUserVisible(false);
        notifyFolderCount();
        callbacks.setRefreshing(false);
        folderDialog.dismiss();
    }

    /**
     * Refuses a name equal, ignoring case, to any listed folder's name, including the folder's own
     * name, so re-entering the current name shows the same-name toast. Otherwise it renames the
     * directory at the stored position and moves every file of the old folder to the new name. The
     * old name comes from folders before refreshAll rebuilds the list; read afterwards, it would
     * already be the new name.
     */
    private void renameFolder(View v) {
        for (int i = 0; i < folders.size(); i++) {
            if (editText.getText().toString().trim().equalsIgnoreCase(folders.get(i).gtFolderName())) {
                ToastUtil.show(context, R.string.ecatalog_same_name);
                return;
            }
        }
        int pos = (int) v.getTag(R.id.pos);
        dao.modifyName(context, editText.getText().toString().trim(), pos, "data_center_dir");
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        notifyChangeState();
        List<EcatalogBean> fileList = dao.findCollectByDirName(folders.get(pos).gtFolderName());
        for (int i = 0; i < fileList.size(); i++) {
            fileList.get(i).setFavoriteDir(editText.getText().toString().trim());
        }
        dao.updateList(fileList);
        refreshAll(callbacks != null ? callbacks.getCatalogName(2) : "", false);
        editDialog.dismiss();
        hideKeyboard();
    }

    /**
     * Uses the same case-insensitive duplicate check as renameFolder against the listed names,
     * then creates the directory, marks the favorites changed and reloads.
     */
    private void createFolder() {
        for (int i = 0; i < folders.size(); i++) {
            if (editText.getText().toString().trim().equalsIgnoreCase(folders.get(i).gtFolderName())) {
                ToastUtil.show(context, R.string.ecatalog_same_name);
                return;
            }
        }
        dao.createDitToFirst(context, editText.getText().toString().trim(), "data_center_dir");
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        notifyChangeState();
        refreshAll(callbacks != null ? callbacks.getCatalogName(2) : "", false);
        editDialog.dismiss();
        hideKeyboard();
    }

    @Override
    public void onAddClicked() {
        // The position argument is not used when adding.
        showFolderEditDialog(ADD_FOLDER, 0);
    }

    @Override
    public void onPageClicked(int position) {
        // The folder detail opens only outside manage mode (the inherited isDirty flag); the cast
        // again requires a MainActivityHome context.
        if (!isDirty) {
            DataCenterCollectDetailFragment collectDetailFragment = new DataCenterCollectDetailFragment(folders.get(position), callbacks);
            ((MainActivityHome)context).addFragment(collectDetailFragment,"CollectDetailFragment");
        }
    }

    @Override
    public void onFolderLongClicked(int position) {
        // A long press renames only ordinary folders: the default folder is ignored, and so is any
        // folder while a catalog name filters the list.
        if (position < folders.size() && folders.get(position).gtFolderName().equals(context.getString(R.string.ecatalog_default_folder))) {
            return;
        }
        if(!StringUtil.isBlankOrNullText(callbacks.getCatalogName(2))){
            return;
        }
        showFolderEditDialog(RENAME_FOLDER, position);
    }

    @Override
    public void onAllCheckedChanged(boolean isCheckAll) {
        editMode = isCheckAll;
        checkImage.setImageResource(isCheckAll ? R.drawable.shopping_storage_selected_btn_blue : R.drawable.shopping_storage_normal_btn_new);
        if (adapter != null) {
            boolean hasChecked = adapter.hasCheckedFolders();
            deleteText.setTextColor(hasChecked ? context.getResources().getColor(R.color.common_text_color_blue) : context.getResources().getColor(R.color.more_tint_gray));
            deleteText.setEnabled(hasChecked);
        }
    }

    private void iterateFiles() {
        int size = folders.size();
        for (int i = 0; i < size; i++) {
            List<EcatalogBean> fileList = folders.get(i).getFileList();
            int fileListSize = fileList.size();
            for (int j = 0; j < fileListSize; j++) {
                EcatalogBean bean = fileList.get(j);
            }
        }
    }

    @Override
    public void onRefresh() {
        onHide();
    }

    private void updateAddButton() {
        // The add tile shows only with fewer than 12 folders, outside manage mode and with no
        // catalog name; for example, at 12 folders it disappears.
        if (folders.size() < 12 && !adapter.isManageMode() && StringUtil.isBlankOrNullText(callbacks.getCatalogName(2))) {
            adapter.setShowAddItem(true);
        } else {
            adapter.setShowAddItem(false);
        }
    }


    @Override
    public void setUserVisible(boolean isDirty) {
        if (this.isDirty == isDirty) {
            return;
        }
        this.isDirty = isDirty;
        if (isDirty) {
            Log.i("DataCenterCollectPage", "enterEditMode " + isDirty);
            int length = folders.size();
            for (int i = 0; i < length; i++) {
                folders.get(i).stIsChecked(false);
            }
            deleteLayout.setVisibility(View.VISIBLE);
            editMode = false;
            checkImage.setImageResource(R.drawable.shopping_storage_normal_btn_new);

        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        adapter.setManageMode(isDirty);
        updateAddButton();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindData(CatalogItemDataCenter data, String title, String catalogName, int frameType,boolean isCollectedTab) {

    }

    @Override
    public void release() {
        // callbacks must be set.
        callbacks.disableHeaderIcons();
    }

    @Override
    public void refreshView() {
        // Dragging is allowed only when no catalog name is set. The reload below always asks for
        // empty-folder filtering, which loadFolders applies only under a catalog name.
        if (StringUtil.isBlankOrNullText(callbacks.getCatalogName(2))) {
           if(adapter != null) {
               adapter.setDragEnabled(true);
           }
        } else {
           if(adapter != null) {
               adapter.setDragEnabled(false);
           }
        }
        refreshAll(callbacks.getCatalogName(2), true);
    }

    public void showUploadTip(){
        showTipDialog(UPLOAD_FOLDER);
    }

    /**
     * The second argument is true only with more than one folder; for example, a list holding only
     * the default folder passes false.
     */
    private void notifyFolderCount(){
        if(folders != null && folders.size() > 1){
            callbacks.setButtonsEnabled(true,true);
        }else{
            callbacks.setButtonsEnabled(true,false);
        }
    }

    public void notifyChangeState(){
        // Passes the stored dc_favorite_hasChange flag, false when unset, as the second argument.
        if(PreferenceUtil.getBoolean(context,"dc_favorite_hasChange",false)){
            callbacks.setPanelState(true,true);
        }else{
            callbacks.setPanelState(true,false);
        }
    }

    /**
     * Reloads the list, may send a sync query, then updates the host controls. Under a catalog
     * name with empty-folder filtering both controls get false, whatever the folder count or
     * change flag.
     */
    public void refreshAll(String currentChildID, boolean isRemoveDirEmpty){
        loadFolders(isRemoveDirEmpty);
        checkSync();
        if(isRemoveDirEmpty && !StringUtil.isBlankOrNullText(callbacks.getCatalogName(2))){
            callbacks.setButtonsEnabled(true,false);
            callbacks.setPanelState(true,false);
        }else {
            notifyFolderCount();
            notifyChangeState();
        }
    }

    /**
     * what 1 sends the sync query (request code 100) with the stored last update date, which is
     * empty until a date has been stored. what 2 uploads the whole local folder tree (request code
     * 101), and any other value sends nothing. The parameters travel as one JSON string under the
     * key requestParamaters.
     */
    public void sendRequest(int what) {
        if (dao == null) {
            dao = new EcatalogDao(DatabaseManager.getInstance(context), 2);
        }
        if (what == 1) {
            //同步
            PreferenceUtil.putBoolean(context, "dc_need_synchronization", false);
            String lastUpdate = PreferenceUtil.getString(context, "dc_favorite_lastUpdateDate", "");
            try {
                Map<String, String> map = new HashMap<String, String>(15);
                JSONObject requestParams = new JSONObject();
                requestParams.put("typeID", "50");
                requestParams.put("createdBy", SCTApplication.getLoginUserId());
                requestParams.put("lastUpdateDate", lastUpdate);
                map.put("requestParamaters", requestParams.toString());
                new NetworkRequest("marketingMaterialInfo/findNewCollectDataInfoList", this, context, 100, false).sendRequest(map);
            } catch (Exception e) {
                Log.e("DataCenterCollectPage", e.toString());
            }
        } else if (what == 2) {
            //上传
            try {
                Map<String, String> map = new HashMap<String, String>(15);
                JSONObject requestParams = new JSONObject();
                requestParams.put("typeID", "50");
                requestParams.put("createdBy", SCTApplication.getLoginUserId());
                requestParams.put("list", buildUploadArray());
                map.put("requestParamaters", requestParams.toString());
                new NetworkRequest("marketingMaterialInfo/insertFolderFile", this, context, 101, true).sendRequest(map);
            } catch (Exception e) {
                Log.e("DataCenterCollectPage", e.toString());
            }
        }
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int requestCode) {
        // Code 100 stores the body and passes it to handleSyncResponse; a 408 error message stops
        // with a toast before either step, leaving syncResult unchanged.
        switch (requestCode) {
            case 100:
                if(jsonObject != null) {
                    if(isError408(jsonObject)){
                        ToastUtil.show(context, context.getResources().getString(R.string.error_message_408), true);
                        return;
                    }
                    syncResult = jsonObject;
                }else{
                    syncResult = null;
                }
                handleSyncResponse();
                break;
            case 101:
                try {
                    // Only a statusCode of 200 with a data object counts as success: the server's
                    // date is stored and any returned folder list is merged before the success
                    // toast and reload. A 200 without data does nothing.
                    if(jsonObject != null && jsonObject.has("statusCode") && jsonObject.getInt("statusCode") == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("lastUpdateDate")) {
                                String currentUpdateDate = data.getString("lastUpdateDate");
                                PreferenceUtil.putString(context, "dc_favorite_lastUpdateDate", currentUpdateDate);
                            }
                            if (data.has("list")) {
                                JSONArray array = data.getJSONArray("list");
                                if(array != null){
                                    saveDownloadedFolders(array);
                                }
                            }
                            ToastUtil.show(context, context.getResources().getString(R.string.collect_upload_success));
                            refreshAll(callbacks != null ? callbacks.getCatalogName(2) : "",false);
                        }
                    } else {
                        if(isError408(jsonObject)){
                            ToastUtil.show(context, context.getResources().getString(R.string.error_message_408), true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.e("DataCenterCollectPage", e.toString());
                }
                break;
        }
    }

    /**
     * True when errorMessage is non-empty and contains "408" anywhere, for example "timeout 408".
     */
    private boolean isError408(JSONObject jsonObject){
        if(!TextUtils.isEmpty(jsonObject.optString("errorMessage")) && jsonObject.optString("errorMessage").contains("408")){
            return true;
        }
        return false;
    }

    @Override
    public void onError2(Throwable arg0, int requestCode) {
    }


    /**
     * The local lastUpdateDate holds the stored date, while this.lastUpdateDate holds the server's
     * date. The field is cleared first, so a response without a date compares as empty. Only a 200
     * status with a data object reaches applySyncData.
     */
    public void handleSyncResponse() {
        if (syncResult == null) {
            return;
        }
        String lastUpdateDate = PreferenceUtil.getString(context, "dc_favorite_lastUpdateDate", "");
        try {
            this.lastUpdateDate = "";
            if (syncResult.has("statusCode") && syncResult.getInt("statusCode") == 200) {
                if (syncResult.has("data")) {
                    JSONObject data = syncResult.getJSONObject("data");
                    if (data.has("lastUpdateDate")) {
                        this.lastUpdateDate = data.optString("lastUpdateDate");
                        if (StringUtil.isBlankOrNullText(this.lastUpdateDate)) {
                            this.lastUpdateDate = "";
                        }
                    }
                    applySyncData(lastUpdateDate, data);
                    Log.i("DataCenterCollectPage", "lastUpdateDate " + lastUpdateDate);
                    Log.i("DataCenterCollectPage", "currentUpdateDate " + this.lastUpdateDate);
                }
            }
        }catch (JSONException e) {
            Log.i("jdoe", "JSONException " + e.toString());
            e.getMessage();
        }

    }

    private void applySyncData(String lastUpdateDate, JSONObject data) throws JSONException {
        // Differing dates mean the server has changes: the folder list is held for syncFolders and
        // the sync dialog is shown. For example, a stored "" and a non-empty server date bring up
        // the dialog, while equal dates, including both empty, skip it. If the response has no
        // list, syncArray keeps its earlier value.
        if (!lastUpdateDate.equals(this.lastUpdateDate)) {
            if (data.has("list")) {
                syncArray = data.getJSONArray("list");
            }
            showTipDialog(SYNC_FOLDER);
            PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
            // The change state goes to the host only while index 2 is selected there.
            if(callbacks.getSelectedIndex() == 2) {
                notifyChangeState();
            }
        } else {
            Log.i("DataCenterCollectPage", "no need sync collect data");
        }
    }

    /**
     * Flattens every directory into one entry per file, with the folder name, the doc ID as
     * docName and the category name as catalogueId. An empty folder still gets one entry with
     * empty doc and catalogue fields, so the folder itself is sent. For example, folder A with 2
     * files and folder B with none give 3 entries. A JSON error stops the loop and returns the
     * entries built so far.
     */
    private JSONArray buildUploadArray() {
        JSONArray array = new JSONArray();
        List<String> dirList = dao.getDirList(context,"data_center_dir");
        String staffId = SCTApplication.getLoginUserId();
        try {
            for (int i = 0; i < dirList.size(); i++) {
                String dirName = dirList.get(i);
                List<EcatalogBean> fileList = dao.findCollectByDirName(dirName);
                for (int j = 0; j < fileList.size(); j++) {
                    JSONObject fileEntry = new JSONObject();
                    fileEntry.put("folderName", dirName);
                    fileEntry.put("docName", fileList.get(j).getDocID());
                    fileEntry.put("createdBy", staffId);
                    fileEntry.put("catalogueId",fileList.get(j).getCategoryName());
                    array.put(fileEntry);
                }
                if (fileList.size() == 0) {
                    JSONObject fileEntry = new JSONObject();
                    fileEntry.put("folderName", dirName);
                    fileEntry.put("docName", "");
                    fileEntry.put("catalogueId", "");
                    fileEntry.put("createdBy", staffId);
                    array.put(fileEntry);
                }
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return array;
    }

    /**
     * Creates each parsed folder, then handles each of its files. A file not yet stored is
     * inserted when it has both a doc ID and a file ID, and otherwise skipped. A stored file with
     * no URL goes through the two-argument update; one with a URL is updated after
     * setNewFolderName is given its folder. A parse failure returns before any write, leaving the
     * change flag untouched; otherwise the flag ends false.
     */
    private void saveDownloadedFolders(JSONArray array) {
        List<String> dirNames = new ArrayList<String>(15);
        Map<String,List<EcatalogBean>> list = parseFolders(array,dirNames);
        if (list == null) {
            return;
        }
        Log.e("DataCenterCollectPage", "=====" + list.size());
        for (int index = 0; index < dirNames.size(); index++) {
            dao.createDitToFirst(context, dirNames.get(index), "data_center_dir");
            if (list.get(dirNames.get(index)) == null || list.get(dirNames.get(index)).size() == 0) {
                continue;
            }
            int itemSize = list.get(dirNames.get(index)).size();
            for (int j = 0; j < itemSize; j++) {
                EcatalogBean bean = list.get(dirNames.get(index)).get(j);
                if (!dao.isCollectDataExit(bean) && !StringUtil.isBlankOrNullText(bean.getDocID()) && !StringUtil.isBlankOrNullText(bean.getFileID())) {
                    Log.e("newTest", "update-->1");
                    dao.insert(bean);
                } else if (dao.isCollectDataExit(bean)) {
                    if(StringUtil.isBlankOrNullText(bean.getUrl())){
                        Log.e("newTest", "update-->2");
                        dao.downloadUpdate(bean,true);
                    }else{
                        Log.e("newTest", "update-->3");
                        dao.setNewFolderName(bean.getFavoriteDir());
                        dao.downloadUpdate(bean);
                    }
                }
            }
        }
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", false);
    }

    /**
     * Fills dirNames in response order and returns a map from folder name to files. Entries
     * without a non-blank folderName or without a list key are skipped. A folder whose list parses
     * to nothing maps to an empty list, so it is still created. A repeated name appears twice in
     * dirNames while the map keeps only the later list. Any JSONException discards the result and
     * returns null, though dirNames may already hold names.
     */
    public Map<String,List<EcatalogBean>> parseFolders(JSONArray array,List<String> dirNames) {
        Map<String,List<EcatalogBean>> map = new HashMap<String,List<EcatalogBean>>(15);
        try {
            int length = array.length();
            for (int index = 0; index < length; index++) {
                JSONObject folderObj = array.getJSONObject(index);
                String folderName = folderObj.optString("folderName");
                if(StringUtil.isBlankOrNullText(folderName) || !folderObj.has("list")){
                    continue;
                }
                dirNames.add(folderName);
                List<EcatalogBean> ecatalogBeanList = new CollectParser().parseEcatalogList(folderObj.getJSONArray("list"),folderName,21);
                if(ecatalogBeanList != null && ecatalogBeanList.size() > 0) {
                    map.put(folderName,ecatalogBeanList);
                }else{
                    map.put(folderName,new ArrayList<EcatalogBean>(15));
                    Log.e("DataCenterCollectPage","parserList解析为空");
                }
            }
            return map;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }
}
