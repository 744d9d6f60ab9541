/*
 * Runs the download center screen, which shows files still downloading as rows built by hand in a
 * container and finished files through DownloadCenterAdapter in a list. initData reconciles
 * unfinished download records from the database with the tasks held by DownloadTaskManager,
 * re-creates lost tasks in a paused state, adds one row per task and then sets up the adapter.
 * After that, the rows change through taps, long-press deletion and sticky EventBus
 * DownloadFileEvent messages, which locate a row by the task's index in the manager. The finished
 * list is rebuilt from the download directory, and the two heading counters are recalculated after
 * each change. The host activity must be a MainActivityHome, because it is cast to that type for
 * the menu title and the page index.
 */
package com.huawei.hwebgappstore.control.core.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.download.adapter.DownloadCenterAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.DataReporter.StatisticsManager;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.model.core.download.DownloadTask2;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.core.download.FileDownloadTask;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyListView;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载中心界面
 */
public class DownLoadCenterFragment extends BaseSwipeBackFragment implements
        DownloadCenterAdapter.OnFileOpenListener,
        DownloadCenterAdapter.OnFileActionListener {

    private MyListView mListView;
    private CommonTopBar mTopBar;

    private LinearLayout mDownloadingContainer; // 正在下载的容器
    private TextView mDownloadingTv; // 正在下载的文件总数
    private TextView mDownloadedTv; // 下载完成的总数加完成的listview

    // 下载完成的列表展示是否隐藏
    private boolean mListHidden = false;
    // 正在下载列表展示是否隐藏
    private boolean mDownloadingHidden = false;

    private Context mContext;
    private CommonDataDao mCommonDataDao;
    private DownloadTaskManager mDownloadTaskManager;
    /**
     * Directory scanned for finished files and used as the parent path when a local file is
     * deleted; it is set once in onAttach.
     */
    private String mDownloadDir;
    /**
     * Names of finished downloads from listDownloadedFileNames; the same list object is handed to
     * the adapter, and the edit label and dialog logic check it for emptiness.
     */
    private List<String> mFileNames;
    // 未完成的任务，包括暂停的任务
    private List<CommonData> mUnfinishedTaskData;
    /**
     * Holds the most recently created confirmation dialog; the long-press dialog and the
     * finished-file dialog share this field, and their buttons dismiss whatever it holds at click
     * time.
     */
    private BaseDialog mDialog;
    private StatisticsManager requestManager;

    // 适配器是否处于编辑模式
    private boolean mIsEnterAdapterEditMode;
    // 标记正处于编辑模式
    private boolean mIsInEditMode;
    private View rootView;
    /**
     * Created in setupAdapter, so onFileAction, deleteFile and the event callback depend on
     * initData having run first.
     */
    private DownloadCenterAdapter mDownloadAdapter;

    /**
     * Gathers the singletons and the DAO before any view exists, because initData and the click
     * handlers use them without null checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        requestManager = StatisticsManager.getInstance(mContext
                .getApplicationContext());
        mDownloadTaskManager = DownloadTaskManager
                .getInstance((SCTApplication) mApplication);
        mCommonDataDao = new CommonDataDao(
                DatabaseManager.getInstance(mContext));
        // For example, if cacheDirPath is "/x", the finished files are read from
        // "/x/EBG/download".
        mDownloadDir = SCTApplication.cacheDirPath + "/EBG/download";
    }

    /**
     * Inflates without a parent and keeps the raw layout in rootView, because initView looks up
     * its children there rather than in the wrapped view that is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.download_center_list_fragment, null);
        return wrapView(rootView);
    }

    /**
     * Must run before initData, since setupAdapter, addDownloadingItem and updateCounts write to
     * the views bound here.
     */
    @Override
    public void initView() {
        mTopBar = (CommonTopBar)rootView.findViewById(R.id.download_list_topbar);
        mListView = (MyListView)rootView.findViewById(R.id.download_listView);
        mTopBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The back label takes its text from the host's current menu title, so attaching this
        // fragment to a different activity type fails with a ClassCastException.
        int titleId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        mTopBar.setLeftBackText(titleId);
        mTopBar.setCenterTextView(R.string.download_center);
        mDownloadingContainer = (LinearLayout)rootView.findViewById(R.id.downloading_ll);
        mDownloadingTv = (TextView)rootView.findViewById(R.id.downloading_tv);
        mDownloadedTv = (TextView)rootView.findViewById(R.id.downloaded_tv);
    }

    /**
     * Reconciles stored unfinished records with the manager's live tasks, fills the downloading
     * container and then builds the finished list; the container must be filled before
     * setupAdapter, because setupAdapter counts its children.
     */
    @Override
    public void initData() {
        // 获取未下载完成的任务
        mUnfinishedTaskData = getUnfinishedTasks();
        // 获取已下载的列表数据
        mFileNames = listDownloadedFileNames();
        // Set again for each record, so a match on one record does not carry over to the next one.
        boolean flag = false;
        // 清理出现异常的任务
        int unFinishTasksSize = mUnfinishedTaskData.size();
        for (int i = 0; i < unFinishTasksSize; i++) {
            CommonData data = mUnfinishedTaskData.get(i);
            flag = false;
            // 判断这个正在下载队列里是否有之前出现异常的任务
            for (FileDownloadTask task : mDownloadTaskManager.getTasks()) {
                // Records and tasks are matched on getValueSTR2, the same key that
                // deleteByUrlAndThreadId and resumeDownload use.
                if (((DownloadTask2) task).getData().getValueSTR2()
                        .equals(data.getValueSTR2())) {
                    flag = true;
                    break;
                }
            }
            // 如果正在下载队列里没有该任务并且其状态值不为2
            if (!flag && data.getValueNum4() != 2) {
                // A record with no live task and a status other than 2 has its stored rows removed
                // by type, STR2 and thread id before a new task is created for it.
                mCommonDataDao.deleteByUrlAndThreadId(data.getType(),
                        data.getValueSTR2(), data.getValueNum1());
                // A failure while re-creating one task is only logged, so the remaining records
                // are still processed.
                try {
                    // 创建任务并暂停
                    mDownloadTaskManager
                            .pauseTask(mDownloadTaskManager.createTask(data));
                } catch (Exception e) {
                    LogUtil2.logError(e.toString());
                }
            }
        }
        // 展示下载任务到列表中
        int downloadTaskSize = mDownloadTaskManager.getTasks().size();
        // Status 1 becomes a row shown as paused (isPuse false) and status 0 a row shown as
        // running (isPuse true); tasks with any other status or with no data get no row.
        for (int i = 0; i < downloadTaskSize; i++) {
            if (mDownloadTaskManager.getTask(i) != null
                    && mDownloadTaskManager.getTask(i).getData() != null
                    && mDownloadTaskManager.getTask(i).getData()
                            .getValueNum4() == 1) {
                addDownloadingItem(mDownloadTaskManager.getTask(i), false);
            } else if (mDownloadTaskManager.getTask(i) != null
                    && mDownloadTaskManager.getTask(i).getData() != null
                    && mDownloadTaskManager.getTask(i).getData()
                            .getValueNum4() == 0) {
                addDownloadingItem(mDownloadTaskManager.getTask(i), true);
            }
        }

        // 设置适配器
        setupAdapter();
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // The fragment registers itself for both the open and the action callbacks, and the
        // adapter starts in whatever selection mode the flag currently holds.
        mDownloadAdapter = new DownloadCenterAdapter(
                rootView.getContext(), mFileNames, this);
        mListView.setAdapter(mDownloadAdapter);
        mDownloadAdapter
                .setFileOpenListener((DownloadCenterAdapter.OnFileOpenListener) this);
        mDownloadAdapter
                .setFileActionListener((DownloadCenterAdapter.OnFileActionListener) this);
        mDownloadAdapter.setSelectionMode(mIsEnterAdapterEditMode);
        updateCounts();
        // The edit label appears only when at least one finished file exists; initListener applies
        // the same test before it binds the toggle.
        if (!mFileNames.isEmpty()) {
            mTopBar.insertRightTextView(0, R.string.collect_topbar_right_edit,
                    R.color.black, R.dimen.defualt_textsize_minimum);
        }
        // 进入到下载中心界面，进行统计分析
        StatisticsManager.getInstance(mApplication).reportEvent(
                1, "", 44, 0, "", "", "", "", 1, 0);
    }

    /**
     * 展示列表
     */
    private List<String> listDownloadedFileNames() {
        // Drops every name ending in ".hw" and keeps the rest as finished downloads; for example
        // ["a.pdf", "b.pdf.hw"] gives ["a.pdf"]. The list returned by the manager is changed in
        // place and returned.
        List<String> fileNames = mDownloadTaskManager
                .listDownloadFiles(mDownloadDir);
        List<String> temp = new ArrayList<String>(15);
        for (String fileName : fileNames) {
            if (!fileName.endsWith(".hw")) {
                continue;
            }
            temp.add(fileName);
        }
        fileNames.removeAll(temp);
        return fileNames;
    }

    /**
     * 获取未完成的任务集合
     */
    private List<CommonData> getUnfinishedTasks() {
        // Asks the DAO for records of type 3 with the argument 2; deleteFile removes rows with the
        // same type 3.
        return mCommonDataDao.getUnFinishDownloadTask(3, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivityHome) mContext).setPage(1);
        // onResume can run many times during the fragment's life, so the check prevents a second
        // registration; the matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Reports a statistics event that carries the inherited stayTime value.
        requestManager.reportEvent("", "", 13004, 0, stayTime,
                0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivityHome) mContext).setPage(-1);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads mFileNames, so initData must have run first. It can be called again from updateCounts,
     * which replaces the top bar's right listener and rebinds the tab listeners.
     */
    @Override
    public void initListener() {
        if (!mFileNames.isEmpty()) {
            mTopBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsInEditMode) { // 停止编辑
                        mTopBar.insertRightTextView(
                                0,
                                R.string.collect_topbar_right_edit,
                                R.color.black,
                                R.dimen.defualt_textsize_minimum);
                        mIsInEditMode = false;
                    } else { // 开始编辑
                        mTopBar.insertRightTextView(
                                0,
                                R.string.collect_topbar_right_finish,
                                R.color.black,
                                R.dimen.defualt_textsize_minimum);
                        mIsInEditMode = true;
                    }

                    // Both flags start false and flip on every tap, so the label state and the
                    // adapter's selection mode stay in step; for example, two taps return both to
                    // false.
                    if (!mIsEnterAdapterEditMode) { // 开始编辑
                        mIsEnterAdapterEditMode = true;
                        mDownloadAdapter
                                .refreshSelectionMode(mIsEnterAdapterEditMode);
                    } else {
                        mIsEnterAdapterEditMode = false;
                        mDownloadAdapter
                                .refreshSelectionMode(mIsEnterAdapterEditMode);
                    }
                }
            });
        }
        // The back button and the two heading toggles are bound even when there are no finished
        // files.
        bindTabClickListeners();
    }

    /**
     * 设置选项卡点击事件
     */
    private void bindTabClickListeners() {
        // Each heading tap flips its hidden flag and sets the list or container to match, so the
        // first tap hides it and the second shows it again.
        mTopBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });

        mDownloadedTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListHidden) {
                    mListHidden = false;
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListHidden = true;
                    mListView.setVisibility(View.GONE);
                }
            }
        });
        mDownloadingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mDownloadingHidden) {
                    mDownloadingHidden = false;
                    mDownloadingContainer.setVisibility(View.VISIBLE);
                } else {
                    mDownloadingHidden = true;
                    mDownloadingContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 添加一条正在下载的信息到UI界面
     * 
     * @param task
     *            下载的任务数据对象
     * @param isPuse
     *            是否开始下载
     */
    @SuppressLint("HandlerLeak")
    private void addDownloadingItem(final FileDownloadTask task,
            final boolean isPuse) {
        // Builds one row for a task, fills in its name and progress, binds the pause/continue
        // button and the long-press delete, and then appends it. The row position must match the
        // task's index in the manager, because event handling looks rows up by that index.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.downloading_listview_item, null);
        TextView tv = (TextView) view.findViewById(R.id.file_name_tv);
        final TextView speedTv = (TextView) view.findViewById(R.id.net_speed_tv);
        final TextView pauseTv = (TextView) view
                .findViewById(R.id.download_pause_tv);
        final RelativeLayout downloadPuseRl = (RelativeLayout) view
                .findViewById(R.id.download_puse_rl);
        TextView countTv = (TextView) view.findViewById(R.id.download_count);
        ProgressBar progress = (ProgressBar) view
                .findViewById(R.id.download_pb);
        final ImageView pauseImage = (ImageView) view
                .findViewById(R.id.download_stat_iv);
        // Fills in the initial name and size from the task's stored data; later updates arrive
        // through downloadFileCallBack.
        updateProgress(task, tv, countTv, progress);

        // The button's tag records the current state: a null tag falls back to isPuse, true means
        // the next tap pauses, and false means it resumes. onDownloadPaused and resumeDownload set
        // the tag to the opposite value.
        downloadPuseRl.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int interval) {
                // When offline, the row is only shown in the continue style and a toast is raised,
                // with no change to the tag or the task, so the next tap checks the network again.
                if (!NetworkUtils2.isNetworkConnected(mContext)) {
                    pauseImage.setBackgroundResource(R.drawable.start_download);
                    pauseTv.setText(R.string.contiue);
                    ToastUtil.showToast(mContext, R.string.setting_network_bad,
                            true);
                    return;
                }
                Boolean isContinue = (Boolean) v.getTag();
                if (isContinue == null) {
                    // On the first tap a running row (isPuse true) is paused and a paused row is
                    // resumed.
                    isContinue = isPuse ? true : false;
                }
                if (isContinue) {
                    onDownloadPaused(v, task, pauseImage, pauseTv, speedTv);
                } else {
                    resumeDownload(v, pauseImage, pauseTv, task);
                }
            }

        });
        // Rows for tasks that are not running start with the continue icon and label, while
        // running rows keep the layout's default pause style.
        if (!isPuse) {// 未在下载时默认显示暂停的样式
            pauseImage.setBackgroundResource(R.drawable.start_download);
            pauseTv.setText(R.string.contiue);
        }
        mDownloadingContainer.addView(view);
        // Binds the long-press after the row is attached, so the dialog's remove call finds the
        // row in the container.
        setDeleteOnLongClick(task, view);

    }

    /**
     * 更新下载进度
     * 
     * @param task
     *            下载任务
     * @param tv
     *            显示更新的TextView
     * @param countTv
     *            显示下载大小的TextView
     * @param progress
     *            进度条
     */
    private void updateProgress(final FileDownloadTask task, TextView tv,
            TextView countTv, ProgressBar progress) {
        // Uses an empty name if decoding fails. For example, if STR1 is "report.pdf.hw", the shown
        // name is "report.pdf", cut at the last ".hw".
        String fileName = "";
        try {
            fileName = URLDecoder.decode(task.getData().getValueSTR1(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil2.logError(e.getMessage());
        }
        if (fileName.contains(".hw")) {
            fileName = fileName.substring(0,
                    fileName.lastIndexOf(".hw"));
            tv.setText(fileName);
        } else {
            tv.setText(fileName);
        }
        progress.setMax(100);
        int curLen = task.getData().getValueNum2();
        // Integer division keeps whole megabytes only: 3,670,016 bytes gives 3.5 * 100 = 350, and
        // 350 / 100 = 3.
        int lenght = Math.round(curLen / (1024f * 1024f) * 100) / 100;
        float len = 0;
        try {
            // STR5 is read as the total size in megabytes; text that cannot be parsed leaves it at
            // 0, which selects the unknown-size display below.
            len = Float.parseFloat(task.getData().getValueSTR5());
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }

        // The same byte count is rounded to two decimals for display: 3,670,016 bytes gives 350 /
        // 100.0f = 3.5.
        float cur = Math.round(task.getData().getValueNum2() / (1024f * 1024f) * 100) / 100.0f;
        // A total of zero or less shows the current size against the unknown-size text and leaves
        // the bar at 0.
        if (len <= 0) {
            countTv.setText(cur
                    + "M/"
                    + getResources()
                            .getString(R.string.downloading_unknow_size));
            progress.setProgress(0);
        } else {
            countTv.setText(cur + "M/" + len + "M ");
            // The bar uses the whole-megabyte value from above: a current value of 3 and a total
            // of 7.0 give round(42.86) = 43 out of 100.
            int proc = Math.round((lenght / len) * 100);
            progress.setProgress(proc);
        }
    }

    /**
     * 数据下载暂停
     * 
     * @param v
     *            要暂停或开启的文件对应的子条目View
     * @param task
     *            要操作的下载任务
     * @param bg
     *            要显示状态的图标
     * @param tv
     *            要显示状态的文本内容
     * @param netSpeedTv
     *            显示网速的文本
     */
    private void onDownloadPaused(View v, FileDownloadTask task,
            ImageView bg, TextView tv, TextView netSpeedTv) {
        // Stops the task in the manager and then shows the continue style with a zero speed; the
        // false tag makes the next tap call resumeDownload.
        mDownloadTaskManager.stopTask(task);
        v.setTag(false);
        bg.setBackgroundResource(R.drawable.start_download);
        tv.setText(R.string.contiue);
        netSpeedTv.setText("0Kb/s");
    }

    /**
     * 恢复下载
     * 
     * @param v
     *            要暂停或开启的文件对应的子条目View
     * @param bg
     *            要显示状态的图标
     * @param tv
     *            要显示状态的文本内容
     * @param task
     *            要操作的下载任务
     */
    private void resumeDownload(View v, ImageView bg, TextView tv,
            FileDownloadTask task) {
        // Switches the row to the running style before touching the task; the true tag makes the
        // next tap pause again.
        v.setTag(true);
        bg.setBackgroundResource(R.drawable.pause_download);
        tv.setText(R.string.download_pause);
        boolean isRun = false;
        // The task counts as live only if the manager holds a task with the same STR2 value.
        for (FileDownloadTask downTask : mDownloadTaskManager
                .getTasks()) {
            if (task.getData().getValueSTR2()
                    .equals(downTask.getData().getValueSTR2())) {
                isRun = true;
                break;
            }
        }
        // A live task is simply resumed. Otherwise the record is saved with status 0, its leftover
        // rows are deleted by type, STR2 and thread id, and the task is handed to pauseTask again,
        // with a failure only logged.
        if (isRun) {
            mDownloadTaskManager.resumeTask(task);
        } else {
            // 先更新数据库
            task.getData().setValueNum4(0);
            mCommonDataDao.updateOneDown(task.getData());
            // 删除可能存在的脏数据
            mCommonDataDao.deleteByUrlAndThreadId(task.getData().getType(),
                    task.getData().getValueSTR2(), task.getData()
                            .getValueNum1());
            try {
                // 重新加入任务
                mDownloadTaskManager.pauseTask(task);
            } catch (Exception e) {
                LogUtil2.logError(e.toString());
            }
        }
    }

    /**
     * 给文件设置长按删除事件
     * 
     * @param task
     *            下载的任务数据对象
     * @param view
     *            文件对应的子条目View
     */
    private void setDeleteOnLongClick(final FileDownloadTask task,
            final RelativeLayout view) {
        // A long press opens a confirmation dialog. Confirming deletes the partial file at
        // mDownloadDir plus the task's STR1 value as stored, removes the task from the manager and
        // the row from the container, and then refreshes the counters.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Converts the dimension resource to an int text size by truncation, for example
                // 13.5f becomes 13.
                int size = Float.valueOf(
                        mContext.getResources().getDimension(
                                R.dimen.defualt_textsize_small)).intValue();
                mDialog = new BaseDialog((Activity)mContext);
                mDialog.createDialog();
                mDialog.setTitle(
                        mContext.getString(R.string.shop_confirm_inquiry_dialog),
                        mContext.getResources()
                                .getColor(R.color.more_tint_gray),
                        size);
                mDialog.setContent(getResources().getString(R.string.want_drop));
                mDialog.setOkButton(
                        getResources().getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // 根据文件的真实路径删除本地文件
                                MimeTypeUtil.deleteFile(mDownloadDir + "/" + task.getData()
                                                .getValueSTR1());
                                // 删除任务
                                mDownloadTaskManager.deleteTask(task);
                                // 更新UI
                                mDownloadingContainer.removeView(view);
                                mDialog.dismissDialog();
                                // Runs after the row is removed, so the downloading count is one
                                // lower than before.
                                updateCounts();
                            }
                        });
                mDialog.setCancelButton(
                        getResources().getString(R.string.cancle_c),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mDialog.dismissDialog();
                            }
                        });
                mDialog.showDialog();
                return true;
            }
        });
    }

    /**
     * 更新数量
     */
    private void updateCounts() {
        // The downloading count is the number of rows in the container, and the finished count
        // comes from a new scan of the download directory, so it reflects files on disk rather
        // than the adapter's list.
        int downloadingSize = mDownloadingContainer.getChildCount();
        int downloadedSize = 0;
        // The directory is scanned twice here, once for the null test and once for the size.
        if (listDownloadedFileNames() != null) {
            downloadedSize = listDownloadedFileNames().size();
            if (downloadedSize == 1) {
                mTopBar.insertRightTextView(0,
                        R.string.collect_topbar_right_edit, R.color.black,
                        R.dimen.defualt_textsize_minimum);
                // A count of exactly one shows the edit label again and calls initListener to
                // rebind; initListener binds the edit toggle only if mFileNames is not empty.
                initListener();
            }
        }

        // 更新UI
        if (null != mDownloadedTv && null != mDownloadingTv) {
            // Both counters are wrapped in the same prefix and suffix strings, for example the
            // downloading prefix, then 2, then the dchar suffix.
            mDownloadingTv.setText(getString(R.string.downloading)
                    + downloadingSize + getString(R.string.dchar));
            mDownloadedTv.setText(getString(R.string.finish_download_count)
                    + downloadedSize + getString(R.string.dchar));
        }
    }

    /**
     *  重写DownloadCenterAdapter类中的OnFileActionListener的onFileAction方法
     * 对不同的文件操作进行相应的逻辑处理
     * 
     * @param fileName
     *            要操作的具体的文件名称
     * @param actionType
     *            操作的类型
     */
    @Override
    public void onFileAction(String fileName, int actionType) {

        // Action 2 asks for confirmation first, action 3 deletes at once, and any other value
        // shows the success toast and rewrites the finished count from mFileNames.
        if (2 == actionType) {
            // 弹出确认框，询问是否删除
            showDropDialog(fileName);
        } else if (3 == actionType) {
            deleteFile(fileName);
        } else {
            ToastUtil.showToast(mContext, R.string.drop_success, true);

            // This branch ends the text with ") " instead of the dchar resource used in the other
            // counter updates.
            mDownloadedTv.setText(getString(R.string.finish_download_count)
                    + mFileNames.size() + ") ");
        }

    }

    /**
     * 展示确认对话框
     *
     * @param fileName 完成下载的文件名称
     */
    private void showDropDialog(final String fileName) {
        // After the user confirms, the file is deleted. If mFileNames is then empty, the right
        // text is cleared and the top bar's click listener is set to null.
        int size = Float.valueOf(
                mContext.getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();
        mDialog = new BaseDialog((Activity)mContext);
        mDialog.createDialog();
        mDialog.setTitle(mContext.getString(R.string.shop_confirm_inquiry_dialog),
                mContext.getResources().getColor(R.color.more_tint_gray), size);
        mDialog.setContent(getResources().getString(R.string.want_drop));
        mDialog.setOkButton(getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 删除文件
                        deleteFile(fileName);
                        mDialog.dismissDialog();
                        // Checks mFileNames, the list handed to the adapter in setupAdapter,
                        // rather than the adapter's count.
                        if (mFileNames.isEmpty()) { // 如果列表为空则清除右上角文字
                            mTopBar.insertRightText(0, "", R.color.black,
                                    R.dimen.defualt_textsize_minimum);
                            mTopBar.setOnClickListener(null);
                        }
                    }
                });
        mDialog.setCancelButton(getResources().getString(R.string.cancle_c),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mDialog.dismissDialog();
                    }
                });
        mDialog.showDialog();
    }

    /**
     * 删除文件进行相应的操作逻辑
     *
     * @param fileName 完成下载的文件名称
     */
    private void deleteFile(String fileName) {
        // 根据文件的真实路径删除本地文件
        MimeTypeUtil.deleteFile(mDownloadDir + "/" + fileName);
        // 删除适配器中的文件显示
        mDownloadAdapter.removeFileName(fileName);
        // The finished count is read from the adapter after the name is removed, so it already
        // excludes the deleted file.
        mDownloadedTv.setText(getString(R.string.finish_download_count)
                + mDownloadAdapter.getCount() + getString(R.string.dchar));
        // 删除数据库中数据
        mCommonDataDao.deleteAllByFileName(3,
                fileName);
    }


    /*
     * 重写DownloadCenterAdapter类中的OnFileOpenListener的onFileOpen方法
     * 对下载完成的文件具体如何打开及操作进行逻辑处理
     */
    @Override
    public void onFileOpen(String filePath) {
        // A path that does not exist does nothing; any existing file goes to ViewUtil.openFile
        // whatever its MIME type, and PDFs only return earlier.
        File selectedFile = new File(filePath);
        if (selectedFile.exists()) {
            String mimeType = MimeTypeUtil.getMimeType(selectedFile);
            if ("application/pdf".equalsIgnoreCase(mimeType)) {
                ViewUtil.openFile(mContext, selectedFile);
                return;
            } else {
                ViewUtil.openFile(mContext, selectedFile);
            }
        }
    }

    /**
     * When the new content is empty, the edit label text is cleared and the top bar's click
     * listener is set to null; a non-empty list changes nothing.
     */
    public void onDownloadListChanged(List<String> newContent) {
        if (newContent.isEmpty()) {
            mTopBar.insertRightText(0, "", R.color.black,
                    R.dimen.defualt_textsize_minimum);
            mTopBar.setOnClickListener(null);
        }
    }

    /**
     * The subscription is sticky and runs on the main thread, so the last event posted before
     * registration in onResume is delivered on registration. Type 1 updates progress, type 2 moves
     * a finished file into the finished list, and type 3 shows the row as paused.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void downloadFileCallBack(DownloadFileEvent event) {
        int type = event.getType();
        String fileName = null;
        try {
            // If decoding fails, fileName stays null, indexOfFile finds no match and the early
            // return below ends the call.
            fileName = URLDecoder.decode(event.getFilename(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
           LogUtil2.logError(e.getMessage());
        }
        // indexOfFile returns -1 when no task matches; getChildAt gives null for -1 or for any
        // index past the last row, so the method returns there.
        int curCount = indexOfFile(fileName);
        View contentView = mDownloadingContainer.getChildAt(curCount);
        // This early return skips removeStickyEvent, so the sticky event stays posted.
        if (contentView == null) {
            return;
        }
        TextView tv = (TextView) contentView.findViewById(R.id.file_name_tv);
        TextView speedTv = (TextView) contentView.findViewById(R.id.net_speed_tv);
        TextView pauseTv = (TextView) contentView.findViewById(R.id.download_pause_tv);
        RelativeLayout downloadPuseRl = (RelativeLayout) contentView.findViewById(R.id.download_puse_rl);
        TextView countTv = (TextView) contentView.findViewById(R.id.download_count);
        ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.download_pb);
        ImageView pauseImage = (ImageView) contentView.findViewById(R.id.download_stat_iv);

        switch (type) {
            case 1:
                updateDownloadProgress(event, fileName, tv, speedTv, countTv, progress);
                break;
            case 2:
                // Reloads the finished list from disk before removing the row, so the adapter
                // shows the new file and updateCounts counts one fewer downloading row.
                mDownloadAdapter.setFileNames(listDownloadedFileNames());
                mDownloadingContainer.removeViewAt(curCount);
                updateCounts();
                break;
            case 3:
                pauseImage.setBackgroundResource(R.drawable.start_download);
                pauseTv.setText(R.string.contiue);
                speedTv.setText("0Kb/s");
                // A false tag makes the next tap on this row call resumeDownload, the same as a
                // tap-initiated pause.
                downloadPuseRl.setTag(false);
                break;

            default:
                break;
        }
        // Removing the handled sticky event stops EventBus from delivering it again at the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 根据下载事件更新文件名、进度、大小和网速
     */
    private void updateDownloadProgress(DownloadFileEvent event, String fileName, TextView tv, TextView speedTv, TextView countTv, ProgressBar progress) {
        // Treats event.getCount() as the total shown in MB and event.getCurrent() as bytes, which
        // are converted to megabytes with two decimals before the bar and text are set.
        int len = 0;
        len = event.getCount();
        // For example, 5,242,880 bytes gives 5.0 * 100 = 500, which rounds to 500, and 500 / 100f
        // = 5.0.
        float curLen = Math.round(event.getCurrent() / (1024f * 1024f) * 100) / 100f;
        if (fileName.contains(".hw")) {
            fileName = fileName.substring(0, fileName.lastIndexOf(".hw"));
            tv.setText(fileName);
        } else {
            tv.setText(fileName);
        }
        // For example, a current value of 5.0 and a count of 20 give round(0.25 * 100) = 25 out of
        // the bar's maximum.
        progress.setProgress(Math.round(curLen / (float) len * 100));
        String unit = "MB";
        // A negative count shows the unknown-size text as the total, and any other count is
        // formatted as a megabyte figure.
        if (len < 0) {
            String tipUnknowSize = getResources().getString(
                    R.string.downloading_unknow_size);
            countTv.setText(ViewUtil.formatSize(curLen, unit) + "/"
                    + tipUnknowSize);
        } else {
            countTv.setText(ViewUtil.formatSize(curLen, unit) + "/"
                    + ViewUtil.formatSize((float) len, unit));
        }
        int speed = event.getSpeed();
        // Speeds of 1024 and above are shown in M/s with two decimals, for example 1536 gives 1.5;
        // lower values are shown as a whole number with "Kb/s".
        if (speed >= 1024) {
            float speedMBf = Math.round(speed / 1024f * 100) / 100f;
            speedTv.setText(ViewUtil.formatSize(speedMBf, "M/s"));
        } else {
            speedTv.setText(speed + "Kb/s");
        }
    }

    /**
     * 根据文件名进行查找到当前文件在下载任务列表中位置
     * @param fileName 查找的文件名
     * @return 返回的下载任务的索引
     */
    public int indexOfFile(String fileName) {
        // Returns the position of the first task whose STR1 equals the given name, or -1 if none
        // matches; callers use the result as a child index in the downloading container.
        int curCount = -1;
        for(int i = 0;i < mDownloadTaskManager.getTasks().size();i++) {
            FileDownloadTask task = mDownloadTaskManager.getTasks().get(i);
            // 根据当前下载的文件的真实文件名字在当前下载列表中进行查找
            if(task.getData().getValueSTR1().equals(fileName)) {
                // The loop stops at the first match, so with duplicate names the earliest task
                // wins.
                curCount = i;
                break;
            }
        }
        return curCount;
    }
}
