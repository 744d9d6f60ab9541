/*
 * Binds a list of voice-search results grouped by module, where each row shows the module's icon
 * and title plus up to five of its items, with download buttons for list types 13 and 14. Tapping
 * a row's "more" control requests the module's first page of results and shows it in a popup list,
 * which then pages in more results through pull-to-refresh and load-more callbacks. Download
 * clicks from rows and from the popup share one path: the clicked item and button are remembered
 * in fields, a download helper is invoked, and on success a download task is queued. The popup
 * views must be created by showHeader before results are written into them, and download flags are
 * re-read from the download task store whenever a result list arrives.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.callback.DataInfoCallback;
import com.huawei.hwebgappstore.control.callback.TwoIntCallback;
import com.huawei.hwebgappstore.control.core.common.PullDownTouchListener;
import com.huawei.hwebgappstore.control.core.common.VoiceResultPopup;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ThumbnailLoader;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.common.SpeechDetailLoader;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.core.download.FileDownloadTask;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ModuleInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.CustomToast;
import com.huawei.hwebgappstore.view.util.DownloadHelper;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements LoginCallback2 so a download can resume after login, and OnRefreshListener2 so the
 * popup list's refresh and load-more gestures call back into this adapter.
 */
public class VoiceResultAdapter extends BaseAdapter implements LoginCallback2, CommomXListView.OnRefreshListener2 {
    private Context context;
    /**
     * Holds its own copy of the constructor's list, so later changes to the caller's list do not
     * change what the rows show.
     */
    private List<ModuleInfo> modules = new ArrayList<>(15);
    private List<CommonUseModle> commonUseModules;
    /**
     * Static, so every instance shares it: it caps how many items a row draws and is the threshold
     * above which the "more" control appears.
     */
    private static int maxShowCount = 5;
    private ViewGroup container;
    private String voiceContent;
    private TwoIntCallback itemSelectListener;
    /**
     * The item whose download is in progress, set when a download is first requested and read by
     * the login, result and enqueue steps that follow.
     */
    private DataInfo currentInfo;
    private FileDownloadTask currentTask;
    private StatisticsManager downloadManager;
    private DownloadTaskManager downloadStore;
    private CommonDataDao commonDataDao;
    /**
     * Base directory for downloaded files; file opening and task creation both check that a file
     * resolves inside it.
     */
    private String downloadDir = SCTApplication.cacheDirPath + "/EBG/download";
    private int pageSize = 15;
    /**
     * One-based page index of the popup list; it is reset to 1 on a first-page load and only
     * increases after a non-empty load-more result.
     */
    private int currentPage = 1;
    private ModuleInfo currentModule;
    private VoiceResultPopup headerController;
    private RelativeLayout headerLayout;
    private ImageView headerIcon;
    private TextView headerTitle;
    private CommomXListView listView;
    private PullToRefreshLayout refreshLayout;
    private VoiceResultDetailAdapter innerAdapter;
    private DataInfoCallback dataInfoCallback;
    /**
     * The button last clicked through DownloadClickHandler; later callbacks restyle this button,
     * not the one bound to the item.
     */
    private Button downloadButton;
    private int loginRequestCode = 100;
    /**
     * Maps an integer download result to a UI outcome: 200 records the action and queues the task,
     * 500 and 600 show a toast and restore the button, and any other value does nothing.
     */
    private ObjectCallback downloadResultCallback = new ObjectCallback() {
        @Override
        public void onObject(Object object) {
            if (currentInfo == null) {
                return;
            }
            // Stays 0 when the object is not an Integer, so a failed cast falls through to the
            // default branch.
            int downloadIntResult = 0;
            try {
                downloadIntResult = (int) object;
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            switch (downloadIntResult) {
                case 200:
                    downloadManager.recordAction(currentInfo.getDocTitle(), currentInfo.getDocPath(), 8000, 2, 3000);
                    // The "downloading" flag 1 is only set once the task was accepted; otherwise
                    // the button is put back to its download state.
                    if (enqueueDownload(currentInfo)) {
                        currentInfo.setDownLoadFlag(1);
                    } else {
                        resetDownloadButton(currentInfo, downloadButton);
                    }
                    break;
                case 500:
                    ToastUtil.show(context, R.string.setting_network_bad, true);
                    resetDownloadButton(currentInfo, downloadButton);
                    break;
                case 600:
                    CustomToast.showToast(context, context.getString(R.string.score_not_enough), true);
                    resetDownloadButton(currentInfo, downloadButton);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the icon-and-title models for the current language index, and gets the statistics,
     * download-task and database helpers from the application context, which must be an
     * SCTApplication.
     */
    public VoiceResultAdapter(Context context, List<ModuleInfo> moduleInfos, String content, ViewGroup container) {
        this.context = context;
        this.container = container;
        voiceContent = content;
        modules.clear();
        modules.addAll(moduleInfos);
        commonUseModules = new CommonUseDataLoader(context).loadHomeVoiceModleList(SCTApplication.getLanguageIndex());
        downloadManager = StatisticsManager.getInstance(context.getApplicationContext());
        downloadStore = DownloadTaskManager.getInstance((SCTApplication) context.getApplicationContext());
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance((SCTApplication) context.getApplicationContext()));
    }

    public void setDataInfoCallback(DataInfoCallback listener) {
        dataInfoCallback = listener;
    }

    public void setItemSelectListener(TwoIntCallback listener) {
        itemSelectListener = listener;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.voice_result_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.voice_result_module_iv);
            viewHolder.title = convertView.findViewById(R.id.voice_result_module_tv);
            viewHolder.productContainer = convertView.findViewById(R.id.voice_result_product_ll);
            viewHolder.moreButton = convertView.findViewById(R.id.voice_result_more_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ModuleInfo info = modules.get(position);
        // Resolves the row's style in two steps: list type to a title string resource, then that
        // title's text to a model, matched without regard to case.
        final CommonUseModle model = findModelByTitle(context.getResources().getString(getTitleResId(modules.get(position).gtListType())));
        if (info != null && model != null) {
            viewHolder.icon.setBackgroundResource(getResIdByName(model.getCommonChooseDrawableIdStr(), "drawable"));
            viewHolder.title.setText(model.getTitle());
            // Example: a module with a count of 7 shows "more" because 7 exceeds 5, while a count
            // of 5 hides it; a new listener is set on each bind because views are recycled.
            if (maxShowCount < info.getCount()) {
                viewHolder.moreButton.setVisibility(View.VISIBLE);
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFirstPage(info, false);
                    }
                });
            } else if (maxShowCount >= info.getCount()) {
                viewHolder.moreButton.setVisibility(View.GONE);
            }
            // Recycled rows still hold the item views of their previous binding, so they are
            // cleared before the new items are added.
            viewHolder.productContainer.removeAllViews();
            // The container is hidden when the row is empty and shown again otherwise, so a
            // recycled row that was once empty shows its items after it is bound to them.
            if (info.getDataInfos().size() == 0) {
                viewHolder.productContainer.setVisibility(View.GONE);
            } else {
                viewHolder.productContainer.setVisibility(View.VISIBLE);
            }
            // The full item count is passed, and bindProductItems caps it at maxShowCount.
            bindProductItems(position, viewHolder, info, info.getDataInfos().size());
        }
        return convertView;
    }

    /**
     * Inflates a fresh item view for each index below both count and maxShowCount, so a module
     * with 12 items draws 5 of them.
     */
    private void bindProductItems(final int position, ViewHolder viewHolder, final ModuleInfo info, int count) {
        for (int i = 0; i < count && i < maxShowCount; i++) {
            final int index = i;
            View itemView = LayoutInflater.from(context).inflate(R.layout.voice_result_item, null);
            ImageView icon = itemView.findViewById(R.id.voice_result_product_iv);
            TextView title = itemView.findViewById(R.id.voice_result_product_tv);
            final Button downloadButton = itemView.findViewById(R.id.voice_result_product_btn);
            // The context must be a MainActivityHome, since it is cast here to read the
            // auto-download-icon setting; when that setting is off, a default icon is shown and
            // nothing is fetched.
            if (((MainActivityHome) context).app.isAutoDownloadIcon()) {
                // A thumbnail document id takes priority, and the view is tagged with that id
                // before the load; otherwise the item's image URL is loaded.
                if (!TextUtils.isEmpty(info.getDataInfos().get(index).getThumDocId())) {
                    icon.setTag(R.id.thum_pic, info.getDataInfos().get(index).getThumDocId());
                    ThumbnailLoader.getInstance().load(context, icon, info.getDataInfos().get(index).getThumDocId(), 1, null);
                } else {
                    ImageLoaderFactory.createDefault().loadImage(context, icon, info.getDataInfos().get(index).getImageUrl(), 1, null);
                }
            } else {
                icon.setImageResource(R.drawable.lv_icon_default);
            }
            title.setText(info.getDataInfos().get(index).getDocTitle());
            // Items flagged as clicked (flag 1) get the selected text colour, and all others get
            // grey.
            if (info.getDataInfos().get(index).getIsClickFlag() == 1) {
                title.setTextColor(context.getResources().getColor(R.color.default_item_select));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.top_gray));
            }
            updateDownloadButton(info.getDataInfos().get(index), downloadButton, info.gtListType());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {
                        // Reports both the row position and the item's index within the row, so
                        // the listener can find the exact DataInfo.
                        itemSelectListener.onChanged(position, index);
                    }
                }
            });
            viewHolder.productContainer.addView(itemView);
        }
    }

    /**
     * Only list types 13 and 14 get a visible download button; flags 0, 1 and 2 select the
     * download, downloading and read styles, and any other flag keeps the inflated text and
     * background.
     */
    private void updateDownloadButton(DataInfo dataInfo, Button downloadButton, int listType) {
        if (listType == 13 || listType == 14) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(new DownloadClickHandler(dataInfo));
            switch (dataInfo.getDownLoadFlag()) {
                case 0:
                    downloadButton.setText(R.string.voice_result_download);
                    downloadButton.setBackground(context.getResources().getDrawable(R.drawable.voice_result_download));
                    break;
                case 1:
                    downloadButton.setText(R.string.voice_result_downloading);
                    downloadButton.setBackground(context.getResources().getDrawable(R.drawable.voice_result_downloading));
                    break;
                case 2:
                    downloadButton.setText(R.string.voice_result_read);
                    downloadButton.setBackground(context.getResources().getDrawable(R.drawable.voice_result_read));
                    break;
                default:
                    break;
            }
            // Runs after the flag styling and overrides it: an empty document type or "url"
            // (compared case-insensitively) disables the button and gives it the not-downloadable
            // look.
            if (TextUtils.isEmpty(dataInfo.getDocType()) || "url".equals(dataInfo.getDocType().toLowerCase(Locale.ROOT))) {
                downloadButton.setEnabled(false);
                downloadButton.setBackground(context.getResources().getDrawable(R.drawable.voice_result_undownload));
                downloadButton.setText(R.string.doc_effectiveness);
            } else {
                downloadButton.setEnabled(true);
            }
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first model whose title matches without regard to case; when none matches, it
     * returns the last model examined, or null if the list is empty, and getView then skips the
     * row's contents.
     */
    private CommonUseModle findModelByTitle(String title) {
        LogUtil2.logInfo("log");
        CommonUseModle model = null;
        for (int i = 0; i < commonUseModules.size(); i++) {
            model = commonUseModules.get(i);
            if (title.equalsIgnoreCase(model.getTitle())) {
                return commonUseModules.get(i);
            }
        }
        return model;
    }

    /**
     * Maps each pair of list types (for example 2 and 6) to one title resource, and passes any
     * type not listed here to getMoreTitleResId.
     */
    private int getTitleResId(int listType) {
        LogUtil2.logInfo("log");
        int titleResId = R.string.common_nomarl_choose25;
        switch (listType) {
            case 1:
            case 5:
                titleResId = R.string.common_nomarl_choose25;
                break;
            case 2:
            case 6:
                titleResId = R.string.common_nomarl_choose4;
                LogUtil2.logInfo("log");
                break;
            case 3:
            case 7:
                titleResId = R.string.common_nomarl_choose7;
                LogUtil2.logInfo("log");
                break;
            case 4:
            case 8:
                titleResId = R.string.common_nomarl_choose1;
                break;
            case 11:
            case 12:
                titleResId = R.string.common_nomarl_choose10;
                LogUtil2.logInfo("log");
                break;
            case 13:
            case 14:
                titleResId = R.string.common_nomarl_choose5;
                break;
            case 104:
            case 105:
                titleResId = R.string.common_nomarl_choose6;
                LogUtil2.logInfo("log");
                break;
            default:
                titleResId = getMoreTitleResId(listType);
                break;
        }
        return titleResId;
    }

    /**
     * Second half of the list-type mapping; any type still unmatched falls back to the same title
     * as types 1 and 5.
     */
    private int getMoreTitleResId(int listType) {
        int titleResId;
        switch (listType) {
            case 9:
            case 10:
                titleResId = R.string.searchrecord_text_type6;
                break;
            case 15:
            case 16:
                titleResId = R.string.common_nomarl_choose15;
                LogUtil2.logInfo("log");
                break;
            case 17:
            case 18:
                titleResId = R.string.common_nomarl_choose16;
                break;
            case 19:
            case 20:
                titleResId = R.string.common_nomarl_choose19;
                LogUtil2.logInfo("log");
                break;
            case 21:
            case 22:
                titleResId = R.string.common_nomarl_choose41;
                break;
            case 26:
            case 27:
                titleResId = R.string.common_nomarl_choose26;
                LogUtil2.logInfo("log");
                break;
            case 1006:
            case 1007:
                titleResId = R.string.common_nomarl_choose9;
                LogUtil2.logInfo("log");
                break;
            case 1008:
            case 1009:
                titleResId = R.string.common_nomarl_choose11;
                break;
            default:
                titleResId = R.string.common_nomarl_choose25;
                break;
        }
        return titleResId;
    }

    /**
     * Looks the resource up by name in the fixed app package; a null name gives 0, and
     * Resources.getIdentifier also returns 0 when no such resource exists.
     */
    private int getResIdByName(String resName, String defType) {
        if (resName != null) {
            return context.getResources().getIdentifier(resName, defType, "com.huawei.hwebgappstore");
        }
        return 0;
    }

    /**
     * Acts only on request code 100 and re-runs the download helper for currentInfo, with the
     * document type taken from the "attr1" preference (default 0).
     */
    @Override
    public void loginCallback(int request, Object object) {
        if (request == loginRequestCode) {
            int docType = PreferenceUtil.getInt(context, "attr1", 0);
            DownloadHelper downloadHelper = new DownloadHelper(context);
            downloadHelper.handleDownloadClick(currentInfo, docType, new DataInfoCallback() {
                @Override
                public void onDataInfo(DataInfo dataInfo) {
                    //添加下载上报
                    BrowseRecordReporter.getInstance(context).recordDataInfo(dataInfo, 13, 6);
                    // The button is switched to "downloading" before the task is queued, so
                    // afterDownloadStarted can still set flag 1 or restore the button if queuing
                    // fails.
                    showDownloadingButton(dataInfo, downloadButton);
                    afterDownloadStarted();
                }
            });
        }
    }

    /**
     * Chooses the action from the item's download flag: 0 starts a download, 1 is ignored while a
     * download runs, 2 opens the saved file, and any other value does nothing.
     */
    private void handleDownloadAction(DataInfo dataInfo, View view) {
        switch (dataInfo.getDownLoadFlag()) {
            case 0:
                // The network check comes before currentInfo is assigned, so an offline tap leaves
                // the previously tracked item unchanged.
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    ToastUtil.show(context, context.getResources().getString(R.string.setting_network_bad), true);
                } else {
                    currentInfo = dataInfo;
                    int docType = PreferenceUtil.getInt(context, "attr1", 0);
                    DownloadHelper downloadHelper = new DownloadHelper(context);
                    downloadHelper.handleDownloadClick(currentInfo, docType, new DataInfoCallback() {
                        @Override
                        public void onDataInfo(DataInfo dataInfo) {
                            //添加下载上报
                            BrowseRecordReporter.getInstance(context).recordDataInfo(dataInfo, 13, 6);
                            showDownloadingButton(dataInfo, downloadButton);
                            afterDownloadStarted();
                        }
                    });
                }
                break;
            case 1:
                break;
            case 2:
                // The stored file name is resolved against downloadDir, and the file is opened
                // only if it exists and its canonical path stays inside that directory.
                File downloadFile = new File(downloadDir, dataInfo.getDownFileName());
                if (downloadFile.exists() && isInsideDownloadDir(downloadFile)) {
                    String mimeType = MimeTypeUtil.getMimeType(downloadFile);
                    if ("application/pdf".equalsIgnoreCase(mimeType)) {
                        ViewUtil.openFile(context, downloadFile);
                    } else {
                        ViewUtil.openFile(context, downloadFile);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the download action, queues the task, and sets flag 1, which replaces the flag 3 set
     * by showDownloadingButton; if queuing is refused, the button is restored to flag 0.
     */
    private void afterDownloadStarted() {
        downloadManager.recordAction(currentInfo.getDocTitle(), currentInfo.getDocPath(), 8000, 2, 3000);
        if (enqueueDownload(currentInfo)) {
            currentInfo.setDownLoadFlag(1);
        } else {
            resetDownloadButton(currentInfo, downloadButton);
        }
    }

    /**
     * The view must be a Button, since it is cast to set the label; the item's flag is set back to
     * 0 so the next click starts a download again.
     */
    private void resetDownloadButton(DataInfo currentInfo, View view) {
        currentInfo.setDownLoadFlag(0);
        view.setBackground(context.getResources().getDrawable(R.drawable.voice_result_download));
        ((Button) view).setText(context.getResources().getString(R.string.voice_result_download));
    }

    /**
     * Sets flag 3 on the clicked item, then flag 1 on the matching row item, and refreshes the
     * rows so they show the downloading state as well.
     */
    private void showDownloadingButton(DataInfo dataInfo, View view) {
        dataInfo.setDownLoadFlag(3);
        view.setBackground(context.getResources().getDrawable(R.drawable.voice_result_downloading));
        ((Button) view).setText(context.getResources().getString(R.string.voice_result_downloading));
        markItemDownloaded(dataInfo);
        notifyDataSetChanged();
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved before the check; any I/O
     * failure counts as outside.
     */
    private boolean isInsideDownloadDir(File file) {
        try {
            String basePath = new File(downloadDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is added so a sibling such as ".../download2/a" does not pass as a
            // child of ".../download".
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
            return false;
        }
    }

    /**
     * Returns false when the target path falls outside downloadDir or the document path cannot be
     * URL-decoded; otherwise it builds the task record and returns true as soon as the save is run
     * or scheduled.
     */
    private boolean enqueueDownload(DataInfo dataInfo) {
        // Appending "" turns a null file name into the text "null", so this check and the task
        // record both get a string.
        if (!isInsideDownloadDir(new File(downloadDir, dataInfo.getDownFileName() + ""))) {
            return false;
        }
        CommonData commonData = new CommonData();
        String docPath = "";
        try {
            // The document path is stored URL-decoded, so for example "a%20b" becomes "a b" in the
            // task record.
            docPath = URLDecoder.decode(dataInfo.getDocPath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil2.logError(e.getMessage());
            return false;
        }
        commonData.setValueSTR1(dataInfo.getDownFileName() + "");
        commonData.setValueSTR2(docPath);
        commonData.setValueSTR3(dataInfo.getDownFileSize() + "");
        commonData.setValueSTR5(dataInfo.getDownFileSize() + "");

        // Authority values come back in a map, and their "down" and "token" entries go into two
        // task fields.
        Map<String, String> downloadParams = Utils.getFileAuthority(context, 0, "", dataInfo.getDocName());
        commonData.setValueSTR21(downloadParams.get("down"));
        commonData.setValueSTR22(downloadParams.get("token"));
        commonData.setValueSTR23(dataInfo.getDownDocId());
        commonData.setValueSTR24("");
        commonData.setValueSTR25(dataInfo.getPreDocId());
        commonData.setValueSTR26(dataInfo.getThumDocId());

        commonData.setHandler(null);
        // Items with a download document id are saved on the calling thread; those without one are
        // saved on the shared parallel executor.
        if (!TextUtils.isEmpty(dataInfo.getDownDocId())) {
            saveDownloadDataSync(commonData);
        } else {
            saveDownloadDataAsync(commonData);
        }
        return true;
    }

    /**
     * Task creation and queuing happen together; any exception shows the too-many-threads toast,
     * and currentTask may then keep its earlier value.
     */
    private void saveDownloadDataSync(CommonData commonData) {
        try {
            currentTask = downloadStore.createTask(commonData);
            downloadStore.addTask(currentTask);
        } catch (Exception e) {
            ToastUtil.show(context, R.string.thread_too_more, true);
        }
    }

    /**
     * Same steps as saveDownloadDataSync, but run on the parallel executor, so the caller
     * continues before the task exists.
     */
    private void saveDownloadDataAsync(final CommonData commonData) {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    currentTask = downloadStore.createTask(commonData);
                    downloadStore.addTask(currentTask);
                } catch (Exception e) {
                    ToastUtil.show(context, R.string.thread_too_more, true);
                }
            }
        });
    }

    /**
     * Starts a fresh result set for the module: resets the page to 1, remembers the module for
     * refresh and load-more, and maps its list type to a category id for the request; isShow is
     * true on refresh, where the popup must not be reopened.
     */
    private void loadFirstPage(ModuleInfo moduleInfo, final boolean isShow) {
        currentPage = 1;
        currentModule = moduleInfo;
        int listType = downloadManager.getCategoryId(moduleInfo.gtListType());
        SpeechDetailLoader detailLoader = new SpeechDetailLoader(context);
        Map<String, Object> params = new HashMap<>(15);
        params.put("voiceContent", voiceContent);
        params.put("docType", listType);
        params.put("pageSize", pageSize);
        params.put("currentPage", currentPage);
        PresenterLauncher launcher = new PresenterLauncher(context);
        launcher.launch(detailLoader, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                handleFirstPageResult(object, isShow);
            }
        }, params);
    }

    /**
     * A null result or a timeout or network error shows the bad-network toast, while any other
     * Throwable shows the generic error; in both cases the list is left as it was.
     */
    @SuppressWarnings("unchecked")
    private void handleFirstPageResult(Object object, boolean isShow) {
        if (null != listView) {
            listView.stopRefreshing();
        }
        List<DataInfo> detailInfos = null;
        if (object == null || object instanceof Throwable) {
            if (object == null || object instanceof TimeoutError || object instanceof NetworkError) {
                ToastUtil.show(context, R.string.setting_network_bad);
            } else {
                ToastUtil.show(context, R.string.networe_error);
            }
            return;
        }

        try {
            // If the result is not a List, the cast throws, detailInfos stays null, and the
            // empty-result toast follows.
            detailInfos = (List<DataInfo>) object;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        if (ListUtils.isEmpty(detailInfos)) {
            ToastUtil.show(context, R.string.networe_error);
        } else {
            if (null != listView) {
                // Load-more is enabled only for a full page: 15 results out of a page size of 15
                // enable it, while 9 disable it.
                listView.setPullLoadEnable(detailInfos.size() == pageSize);
            }
            // The popup is opened only when it is not already attached and this is not a refresh,
            // so repeated "more" taps do not open it twice.
            if (null == headerController || !headerController.isAttached()) {
                if (!isShow) {
                    showHeader();
                }
            }
            updateHeaderAndList(detailInfos);
        }
    }

    /**
     * Builds the popup only once, and later calls return early; the list's own pull gestures are
     * disabled, and the refresh layout drives refresh and load-more through this adapter.
     */
    private void initHeaderView() {
        if (headerController != null) {
            return;
        }
        headerController = new VoiceResultPopup(context, container);
        headerLayout = headerController.getDetailTopBar();
        headerIcon = headerController.getDetailIv();
        headerTitle = headerController.getDetailTv();
        listView = headerController.getDetailLv();
        refreshLayout = headerController.getPullToRefreshLayout();
        headerController.setOnTouchDragDownlistener(new PullDownTouchListener(headerController));
        headerLayout.setOnTouchListener(new PullDownTouchListener(headerController));
        // Makes the top bar clickable with no action of its own, while the pull-down touch
        // listener handles drags on it.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        refreshLayout.setOnRefreshListener(this);
        // 创建适配器
        innerAdapter = new VoiceResultDetailAdapter(context, new ArrayList<DataInfo>(15), new ArrayList<DebouncedClickListener>(15), dataInfoCallback);
        listView.setAdapter(innerAdapter);
        headerController.setDetailShown(true);
    }

    /**
     * Requires initHeaderView to have run, since it writes to the header icon, title and list; it
     * syncs download flags, styles the header from the first item's type, replaces the data and
     * scrolls to the top.
     */
    private void updateHeaderAndList(List<DataInfo> detailInfos) {
        if (ListUtils.isEmpty(detailInfos)) {
            return;
        }
        syncDownloadStatus(detailInfos);
        CommonUseModle model = findModelByTitle(context.getResources().getString(getTitleResId(detailInfos.get(0).getType())));
        headerIcon.setBackgroundResource(getResIdByName(model.getCommonChooseDrawableIdStr(), "drawable"));
        headerTitle.setText(model.getTitle());
        listView.setPullLoadEnable(detailInfos.size() == pageSize);
        listView.setSelection(0);
        // 创建列表点击事件监听器
        List<DebouncedClickListener> itemClickListeners = new ArrayList<>(15);
        for (int i = 0; i < detailInfos.size(); i++) {
            // Each item gets its own click handler bound to that DataInfo, kept in a list parallel
            // to the data.
            itemClickListeners.add(new DownloadClickHandler(detailInfos.get(i)));
        }
        // 设置数据
        innerAdapter.setData(detailInfos, itemClickListeners);

        // Setting the adapter again resets the list to the new data set.
        listView.setAdapter(innerAdapter);
    }

    /**
     * Re-reads download flags for the popup's current items and redraws them, but only while the
     * popup is attached.
     */
    public void refreshCurrentList() {
        if (headerController != null && headerController.isAttached()) {
            List<DataInfo> dataInfos = innerAdapter.getDataList();
            syncDownloadStatus(dataInfos);
            innerAdapter.notifyDataSetChanged();
        }
    }

    public boolean isHeaderShowing() {
        if (headerController == null) {
            return false;
        }
        return headerController.isAttached();
    }

    /**
     * Call only after showHeader has created the popup, because headerController is null until
     * then.
     */
    public void closeHeader() {
        headerController.hide();
    }

    /**
     * Creates the popup on first use, then shows it.
     */
    public void showHeader() {
        initHeaderView();
        headerController.show();
    }

    /**
     * Bound to one DataInfo; each click stores the clicked view as the shared downloadButton, so
     * the later restyling reaches the right button.
     */
    private class DownloadClickHandler extends DebouncedClickListener {
        private DataInfo dataInfo;

        private DownloadClickHandler(DataInfo dataInfo) {
            this.dataInfo = dataInfo;
        }

        @Override
        public void onDebouncedClick(View v, int position) {
            downloadButton = (Button) v;
            // A missing file name is derived once from the title and type: "Guide" with type "pdf"
            // becomes "Guide.pdf", and a null type leaves just "Guide".
            if (dataInfo.getDownFileName() == null) {
                if (dataInfo.getDocType() == null) {
                    dataInfo.setDownFileName(dataInfo.getDocTitle());
                } else {
                    dataInfo.setDownFileName(dataInfo.getDocTitle() + "." + dataInfo.getDocType());
                }
            }
            handleDownloadAction(dataInfo, v);
        }
    }

    /**
     * Reloads page 1 for the remembered module without reopening the popup; when offline, it stops
     * the spinner and still updates the refresh time.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils2.isNetworkConnected(context)) {
            loadFirstPage(currentModule, true);
            listView.setRefreshTime(DateUtil.formatNow());
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.setting_network_bad), true);
            listView.stopRefreshing();
            listView.setRefreshTime(DateUtil.formatNow());
        }
    }

    /**
     * Requests the page after currentPage; the counter itself advances only when that page comes
     * back non-empty, so a failed request can be retried for the same page.
     */
    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 refreshListener) {
        int listType = downloadManager.getCategoryId(currentModule.gtListType());
        SpeechDetailLoader detailLoader = new SpeechDetailLoader(context);
        Map<String, Object> params = new HashMap<>(15);
        params.put("voiceContent", voiceContent);
        params.put("docType", listType);
        params.put("pageSize", pageSize);
        params.put("currentPage", currentPage + 1);
        PresenterLauncher launcher = new PresenterLauncher(context);
        launcher.launch(detailLoader, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                handleLoadMoreResult(object);
            }
        }, params);
    }

    /**
     * Ends the load-more gesture first, then reports errors in the same way as the first-page
     * handler.
     */
    @SuppressWarnings("unchecked")
	private void handleLoadMoreResult(Object object) {
        if (null != refreshLayout) {
            refreshLayout.loadmoreFinish(0);
        }
        List<DataInfo> detailInfos = null;
        if (object == null || object instanceof Throwable) {
            if (object == null || object instanceof TimeoutError || object instanceof NetworkError) {
                ToastUtil.show(context, R.string.setting_network_bad);
            } else {
                ToastUtil.show(context, R.string.networe_error);
            }
            return;
        }

        try {
            detailInfos = (List<DataInfo>) object;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        if (ListUtils.isEmpty(detailInfos)) {
            // An empty page means there are no more results, so load-more is turned off.
            ToastUtil.show(context, R.string.has_no_more_data);
            listView.setPullLoadEnable(false);
        } else {
            currentPage++;
            if (null != listView) {
                listView.setPullLoadEnable(detailInfos.size() == pageSize);
            }
            // 将下载状态同步到数据实体内
            syncDownloadStatus(detailInfos);
            // 创建并设置监听器
            List<DebouncedClickListener> listeners = new ArrayList<>(15);
            for (int i = 0; i < detailInfos.size(); i++) {
                listeners.add(new DownloadClickHandler(detailInfos.get(i)));
            }

            try {
                // The list wraps its adapter in a HeaderViewListAdapter, so the detail adapter is
                // unwrapped before items are appended; a failure here is logged and the page is
                // dropped.
                VoiceResultDetailAdapter adapter = (VoiceResultDetailAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                adapter.addData(detailInfos, listeners);
            } catch (Exception e) {
                LogUtil2.logError("csc" + " Exception = " + e.getMessage());
            }
        }
    }

    /**
     * 将下载状态赋值到数据实体内部
     */
    private void syncDownloadStatus(List<DataInfo> dataInfos) {
        // Downloaded tasks are fetched once and checked against each item, rather than queried
        // once per item.
        List<CommonData> downloadedTasks = downloadStore.getDownloadedTasks();
        for (DataInfo dataInfo : dataInfos) {
            int flag = downloadStore.checkDownloadStatus(dataInfo, downloadedTasks);
            dataInfo.setDownLoadFlag(flag);
        }
    }

    /**
     * Returns null until showHeader has created the popup.
     */
    public VoiceResultDetailAdapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * Searches only modules of type 13 or 14, matches on document name, and sets flag 1 on the
     * first match only, then stops.
     */
    private void markItemDownloaded(DataInfo dataInfo) {
        for (int i = 0; i < modules.size(); i++) {
            ModuleInfo info = modules.get(i);
            if (13 == info.gtListType() || 14 == info.gtListType()) {
                for (int j = 0; j < info.getDataInfos().size(); j++) {
                    DataInfo child = info.getDataInfos().get(j);
                    if (dataInfo.getDocName().equals(child.getDocName())) {
                        child.setDownLoadFlag(1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private ImageView icon;
        private TextView title;
        private LinearLayout productContainer;
        private TextView moreButton;
    }
}
