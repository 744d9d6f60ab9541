/*
 * Shows the device's download center as a two-page ViewPager: page 0 lists finished files found in
 * the cache download folder, and page 1 lists the tasks held by DownloadTaskManager. Each page has
 * its own list, selection map, adapter, bottom delete bar and select-all box. The top bar's right
 * button toggles a shared edit mode. Progress and state changes reach the fragment as sticky
 * EventBus events, handled on the main thread, which update task rows or start the next task.
 * onCreateView must run before initView and initData, because they read rootView and
 * layoutInflater.
 */
package com.huawei.hwebgappstore.control.core.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.download.adapter.DownloadCenterPagerAdapter;
import com.huawei.hwebgappstore.control.core.download.adapter.DownloadedAdapter;
import com.huawei.hwebgappstore.control.core.download.adapter.DownloadingAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.model.core.download.DownloadTask2;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.core.download.FileDownloadTask;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.CollectionUtils;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadCenterNewFragment extends BaseSwipeBackFragment implements DownloadedAdapter.OnFileOpenListener,
                                                                                DownloadedAdapter.OnDeleteColorListener, DownloadedAdapter.OnDownloadedCheckedListener,
                                                                                DownloadingAdapter.OnDownloadingEditListener, DownloadingAdapter.OnDownloadingCheckedListener {
    /**
     * Host activity saved in onAttach; it is also cast to MainActivityHome in onResume and
     * onDestroy.
     */
    private Context context;
    /**
     * Chosen through the one-argument constructor; when true, setupPagers opens on page 0 instead
     * of page 1.
     */
    private boolean showDownloadedTab;
    private View rootView;
    private DownloadedAdapter downloadedAdapter;
    /**
     * Selection state for finished files, keyed by file name. loadFinishedFileNames replaces it
     * with a new map on each call, with every entry false.
     */
    private Map<String, Boolean> downloadedSelection;
    /**
     * Finished file names shown on page 0, with names ending in ".hw" left out. Delete handlers
     * remove entries from this list directly.
     */
    private List<String> finishedFileNames;
    private CommonTopBar topBar;
    private LinearLayout downloadedTab;
    private LinearLayout downloadingTab;
    private TextView downloadedTitle;
    private TextView downloadingTitle;
    private View downloadedRedLine;
    private View downloadingRedLine;
    private ViewPager viewPager;
    private LayoutInflater layoutInflater;
    private RelativeLayout downloadedBottomBar;
    private CheckBox downloadedAllChecked;
    private TextView downloadedDeleteButton;
    private RecyclerView downloadedRecyclerView;
    private MyGridLayoutManager gridLayoutManager;
    /**
     * Holds the two inflated pages, keyed 0 for finished files and 1 for downloading tasks, and is
     * given to the pager adapter.
     */
    private SparseArray<View> pagerViews;
    private RecyclerView downloadingRecyclerView;
    private TextView startAllButton;
    private TextView pauseAllButton;
    private RelativeLayout downloadingBottomBar;
    private CheckBox downloadingAllChecked;
    private TextView downloadingDeleteButton;
    private LinearLayout downloadingControlBar;
    /**
     * Snapshot of the manager's tasks taken in syncTasks. The start, pause, delete and event
     * handlers all edit the task data in this list, and it is not refilled from the manager
     * afterwards.
     */
    private List<FileDownloadTask> downloadingTasks;
    /**
     * Selection state for downloading rows, keyed by the task data's valueSTR1, which the delete
     * and event code also use as the file name.
     */
    private Map<String, Boolean> downloadingSelection;
    private DownloadingAdapter downloadingAdapter;
    private DownloadTaskManager downloadTaskManager;
    private String downloadDir;
    private StatisticsManager statisticsReporter;
    private CommonDataDao commonDataDao;
    /**
     * One flag for both pages. onPageChanged resets it, so edit mode never survives a page switch.
     */
    private boolean editMode = false;
    /**
     * Set from onPageScrolled. Event handlers read it to decide whether the downloading list needs
     * a redraw.
     */
    private boolean isDownloadingPage = true;
    /**
     * Right top-bar button handler; it is attached only while the current page has rows.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleEditMode();
        }
    };
    /**
     * Set by pause-all when it cancels a task. The next type 3 event then clears the flag instead
     * of starting another task, so pausing does not at once start the following task.
     */
    private boolean skipNextRemove = false;
    /**
     * Start-all: every task whose valueNum4 is not 0 is set to 3, the value startNextPendingTask
     * looks for. If no task already has 0, the first task is reset and retried to begin the chain.
     */
    private View.OnClickListener startAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ends as the index of the last task whose valueNum4 is 0, or -1 if there is none.
            int flag = -1;

            for (int i = 0; i < downloadingTasks.size(); i++) {
                if (downloadingTasks.get(i).getData().getValueNum4() != 0) {
                    downloadingTasks.get(i).getData().setValueNum4(3);
                } else {
                    flag = i;
                }

            }

            // Example: values [1,1,1] become [3,3,3], then task 0 is reset to 0 and retried.
            // Values [3,0,1] become [3,0,3], flag is 1, and nothing new is retried because a task
            // already has 0.
            if ((flag == -1) && (downloadingTasks.size() > 0)) {
                downloadingTasks.get(0).getData().setValueNum5(1);
                downloadingTasks.get(0).getData().setValueNum2(0);
                downloadingTasks.get(0).getData().setValueNum4(0);
                downloadTaskManager.retryTask(downloadingTasks.get(0));
            }

            downloadingAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Pause-all: each task with valueNum4 0 is cancelled through the manager, and then every task
     * is set to 1, so startNextPendingTask has no task marked 3 to pick.
     */
    private View.OnClickListener pauseAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < downloadingTasks.size(); i++) {
                if (downloadingTasks.get(i).getData().getValueNum4() == 0) {
                    // Armed before cancelTask so the type 3 event it may produce is absorbed by
                    // downloadFileCallBack.
                    skipNextRemove = true;
                    downloadTaskManager.cancelTask(downloadingTasks.get(i));
                }
                downloadingTasks.get(i).getData().setValueNum4(1);
            }

            downloadingAdapter.notifyDataSetChanged();
        }
    };

    /**
     * No-argument constructor; showDownloadedTab stays false, so the downloading page opens first.
     */
    public DownloadCenterNewFragment() {
    }

    /**
     * Suppresses the lint rule against non-default fragment constructors. The argument is lost if
     * the system rebuilds the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public DownloadCenterNewFragment(final boolean forDownloadedPage) {
        this.showDownloadedTab = forDownloadedPage;
    }

    /**
     * Gets the shared statistics, task manager and DAO objects and fixes the download folder.
     * Marks the manager suspended until onDestroy clears it.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.statisticsReporter = StatisticsManager.getInstance(this.context.getApplicationContext());
        this.downloadTaskManager = DownloadTaskManager.getInstance((SCTApplication) this.application);
        this.commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this.context));
        // Both the finished-file listing and every file deletion build paths from this folder plus
        // "/" plus the name.
        this.downloadDir = SCTApplication.cacheDirPath + "/EBG/download";
        this.downloadTaskManager.setSuspended(true);
    }

    /**
     * Looks up the header views in rootView, so it needs onCreateView to have run first.
     */
    @Override
    public void initView() {
        this.topBar = rootView.findViewById(R.id.download_topbar);
        this.downloadedTab = rootView.findViewById(R.id.downloaded_ll);
        this.downloadingTab = rootView.findViewById(R.id.downloading_ll);
        this.downloadedTitle = rootView.findViewById(R.id.downloaded_tv);
        this.downloadingTitle = rootView.findViewById(R.id.downloading_tv);
        this.downloadedRedLine = rootView.findViewById(R.id.downloaded_red_line);
        this.downloadingRedLine = rootView.findViewById(R.id.downloading_red_line);
        this.viewPager = rootView.findViewById(R.id.download_view_pager);
    }

    /**
     * The order matters. The finished names, and with them downloadedSelection, must exist before
     * setupPagers checks them and before setupDownloadedList hands them to the adapter.
     * setupPagers must inflate both pages before either list or syncTasks uses their
     * RecyclerViews.
     */
    @Override
    public void initData() {
        long start = System.currentTimeMillis();
        this.finishedFileNames = loadFinishedFileNames();
        final List<CommonData> unfinishedTasks = queryUnfinishedTasks();
        setupPagers();
        setupDownloadedList();
        syncTasks(unfinishedTasks);
        // Logs one statistics record each time the center is opened, along with the elapsed setup
        // time below.
        StatisticsManager.getInstance(this.application).postRecord(1, "", 44, 0, "",  "", "", "", 1, 0);
        long duration = System.currentTimeMillis() - start;
        // The reported setup time is capped, so a 4200 ms setup is sent as 3000 ms.
        if (duration > 3000) {
            duration = 3000;
        }
        // Capacity 1 because the map carries only the single "ev_l" entry.
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("ev_l", "goal");
        EventTracker.onEventDuration(this.application, "DownloadCenterNewFragment", duration, map);
    }

    /**
     * Brings the download manager in line with the unfinished records in the database. Records are
     * matched by valueSTR2. Any record the manager does not hold, and whose valueNum4 is not 2,
     * has its row deleted and its task handed to the manager again (addTask), which starts it
     * when no other task runs. A failure is only logged, and the loop moves on to the next record.
     */
    private void syncTasks(final List<CommonData> unfinishedTasks) {
        boolean exist;

        // Only records read from the database are checked here. Tasks the manager already holds
        // stay as they are.
        int taskCount = unfinishedTasks.size();
        for (int i = 0; i < taskCount; i++) {
            CommonData data = unfinishedTasks.get(i);
            exist = false;

            // Linear scan of the manager's tasks for each record, so the cost grows with records
            // times tasks.
            for (FileDownloadTask task : this.downloadTaskManager.getTasks()) {
                if (task.getData().getValueSTR2().equals(data.getValueSTR2())) {
                    exist = true;
                    break;
                }
            }

            // Example: a record whose valueSTR2 no manager task has, and whose valueNum4 is 0, is
            // deleted and recreated. A record with valueNum4 2 is left alone even when unmatched.
            if (!exist && data.getValueNum4() != 2) {
                // The row is removed first, so the task created from the same data does not leave
                // a duplicate row.
                this.commonDataDao.deleteByUrlAndThreadId(data.getType(), data.getValueSTR2(), data.getValueNum1());
                try {
                    FileDownloadTask task = this.downloadTaskManager.createTask(data);
                    this.downloadTaskManager.addTask(task);
                } catch (Exception e) {
                    LogUtil2.logError(e.toString());
                }
            }
        }

        // Rereads the manager's count, so tasks added by the loop above are included in the list.
        taskCount = this.downloadTaskManager.getTasks().size();
        // 15 is only the starting capacity. Both collections grow past it.
        this.downloadingTasks = new ArrayList<FileDownloadTask>(15);
        this.downloadingSelection = new HashMap<String, Boolean>(15);

        for (int i = 0; i < taskCount; i++) {
            // Tasks that are null or have null data are skipped, so every entry in
            // downloadingTasks can be dereferenced through getData().
            if (this.downloadTaskManager.getTask(i) != null && this.downloadTaskManager.getTask(i).getData() != null) {
                this.downloadingTasks.add(this.downloadTaskManager.getTask(i));
                // Every listed task starts unselected. Two tasks with the same valueSTR1 would
                // share one selection entry.
                this.downloadingSelection.put(this.downloadTaskManager.getTask(i).getData().getValueSTR1(), false);
            }
        }

        // The page title shows the task count through a format string, for example 3 tasks gives
        // the "underway" text with 3.
        this.downloadingTitle.setText(this.context.getResources().getString(R.string.download_center_underway, this.downloadingTasks.size()));
        this.downloadingAdapter = new DownloadingAdapter(this.context, this.downloadingTasks, this.downloadingSelection, this.downloadTaskManager);
        this.downloadingAdapter.setEditMode(false);
        this.downloadingAdapter.setAllCheckListener(this);
        this.downloadingAdapter.setEditListener(this);
        // One column, with scrolling turned off, so the page holding the RecyclerView scrolls
        // instead of the list itself.
        this.gridLayoutManager = new MyGridLayoutManager(this.context, 1);
        this.gridLayoutManager.setScrollEnabled(false);
        this.downloadingRecyclerView.setLayoutManager(this.gridLayoutManager);
        this.downloadingRecyclerView.setAdapter(this.downloadingAdapter);

        // The Edit button is added here even when page 0 is showing. It targets whichever page is
        // current when pressed.
        if (this.downloadingTasks.size() > 0) {
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(this.editClickListener);
            showDownloadingControls();
        } else {
            hideDownloadingControls();
        }
    }

    /**
     * Builds the finished-files adapter on the current finishedFileNames and downloadedSelection
     * and sets the page 0 title count. removeDownloadingTask calls it again after reloading those
     * collections.
     */
    private void setupDownloadedList() {
        this.downloadedAdapter = new DownloadedAdapter(this.context, this.finishedFileNames, this.downloadedSelection);
        this.downloadedAdapter.setEditMode(false);
        this.downloadedAdapter.setDeleteListener(this);
        this.downloadedAdapter.setEditListener(this);
        this.downloadedAdapter.setAllCheckListener(this);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this.context, 1);
        layoutManager.setScrollEnabled(false);
        this.downloadedRecyclerView.setLayoutManager(layoutManager);
        this.downloadedRecyclerView.setAdapter(this.downloadedAdapter);
        this.downloadedTitle.setText(this.context.getResources().getString(R.string.download_center_finish, this.finishedFileNames.size()));
    }

    /**
     * Inflates both pages, fills the top bar, attaches the pager adapter and selects the starting
     * page from showDownloadedTab.
     */
    private void setupPagers() {
        this.pagerViews = new SparseArray<View>(2);
        initDownloadedPager();
        initDownloadingPager();
        setupTopBar(getFragmentActivity().getResources().getString(R.string.setting_download_iv));
        DownloadCenterPagerAdapter pagerAdapter = new DownloadCenterPagerAdapter(this.pagerViews);
        this.viewPager.setAdapter(pagerAdapter);

        // When the downloading page is shown first, its Edit button is set up later in syncTasks,
        // once the task count is known.
        if (!this.showDownloadedTab) {
            setDownloadingTabSelected(true);
            this.downloadingRedLine.setVisibility(View.VISIBLE);
            this.viewPager.setCurrentItem(1);
        } else {
            setDownloadedTabSelected(true);
            this.downloadedRedLine.setVisibility(View.VISIBLE);
            this.viewPager.setCurrentItem(0);

            // Page 0 offers Edit only when there are finished files. Otherwise the right text is
            // blanked and its click handler cleared.
            if (!this.finishedFileNames.isEmpty()) {
                this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.black, R.dimen.defualt_textsize_minimum);
                this.topBar.setRightOnClickListener(this.editClickListener);
            } else {
                this.topBar.insertRightText(0, "", R.color.black, R.dimen.defualt_textsize_minimum);
                this.topBar.setRightOnClickListener(null);
            }
        }
    }

    /**
     * Selected tab title: red, 16sp, fake bold. Unselected: opaque black, 14sp, normal weight.
     * setDownloadingTabSelected applies the same styling to the other title.
     */
    private void setDownloadedTabSelected(final boolean isSelected) {
        if (isSelected) {
            this.downloadedTitle.setTextColor(this.context.getResources().getColor(R.color.new_btn_red_normal));
            this.downloadedTitle.setTextSize(16.0f);
            TextPaint paint = this.downloadedTitle.getPaint();
            paint.setFakeBoldText(true);
        } else {
            this.downloadedTitle.setTextColor(0xFF000000);
            this.downloadedTitle.setTextSize(14.0f);
            TextPaint paint = this.downloadedTitle.getPaint();
            paint.setFakeBoldText(false);
        }
    }

    private void setDownloadingTabSelected(final boolean isSelected) {
        if (isSelected) {
            this.downloadingTitle.setTextColor(this.context.getResources().getColor(R.color.new_btn_red_normal));
            this.downloadingTitle.setTextSize(16.0f);
            TextPaint paint = this.downloadingTitle.getPaint();
            paint.setFakeBoldText(true);
        } else {
            this.downloadingTitle.setTextColor(0xFF000000);
            this.downloadingTitle.setTextSize(14.0f);
            TextPaint paint = this.downloadingTitle.getPaint();
            paint.setFakeBoldText(false);
        }
    }

    /**
     * Inflates page 1 with no parent and caches its controls. The all-check box and delete button
     * use the same ids as on page 0, but each lookup is scoped to its own page view.
     */
    private void initDownloadingPager() {
        View downloading = this.layoutInflater.inflate(R.layout.downloading_pager_layout, null);
        this.pagerViews.put(1, downloading);
        this.downloadingRecyclerView = downloading.findViewById(R.id.downloading_rv);
        this.downloadingAllChecked = downloading.findViewById(R.id.all_checked_rb);
        this.downloadingDeleteButton = downloading.findViewById(R.id.delete_tv);
        this.pauseAllButton = downloading.findViewById(R.id.all_pause);
        this.startAllButton = downloading.findViewById(R.id.all_start);
        this.downloadingBottomBar = downloading.findViewById(R.id.downloading_bottom_rl);
        this.downloadingControlBar = downloading.findViewById(R.id.downloading_bottom_control_ll);
    }

    private void initDownloadedPager() {
        View downloaded = this.layoutInflater.inflate(R.layout.downloaded_pager_layout, null);
        // Key 0 must match the item index passed to viewPager.setCurrentItem for the
        // finished-files page.
        this.pagerViews.put(0, downloaded);
        this.downloadedRecyclerView = downloaded.findViewById(R.id.downloaded_rv);
        this.downloadedBottomBar = downloaded.findViewById(R.id.downloaded_bottom_rl);
        this.downloadedAllChecked = downloaded.findViewById(R.id.all_checked_rb);
        this.downloadedDeleteButton = downloaded.findViewById(R.id.delete_tv);
    }

    /**
     * Fills the top bar. The host must be a MainActivityHome, because the cast throws otherwise.
     * Back navigation goes through the host's goBack.
     */
    private void setupTopBar(final String pageTitle) {
        this.topBar.setVisibility(View.VISIBLE);
        this.topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        this.topBar.setLeftBackText(R.string.common_back_text);
        MainActivityHome activity = (MainActivityHome) this.getFragmentActivity();
        int titleId = activity.getMenuTitle();
        // The host's menu title replaces the default back label set just above.
        this.topBar.setLeftBackText(titleId);
        this.topBar.setCenterTextView(pageTitle);
        this.topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getSupportActivity().goBack();
            }
        });
        // The top bar's divider line is hidden on this screen.
        this.topBar.setTopBarLineVisible(false);
    }

    /**
     * Flips edit mode for the current pager page only. Leaving edit mode clears every selection on
     * that page and, on the downloading page, brings back the start and pause controls.
     */
    private void toggleEditMode() {
        if (this.editMode) {
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.black, R.dimen.defualt_textsize_minimum);

            // Page index 0 is the finished-files page, as keyed in pagerViews.
            if (this.viewPager.getCurrentItem() == 0) {
                hideDownloadedBottomBar();

                // Resets selections in place instead of rebuilding the map, so the adapter keeps
                // the same map.
                for (int i = 0; i < this.finishedFileNames.size(); i++) {
                    this.downloadedSelection.put(this.finishedFileNames.get(i), false);
                }

                this.downloadedAdapter.setEditMode(false);
                this.downloadedAdapter.notifyDataSetChanged();
            } else {
                hideDownloadingBottomBar();

                for (int i = 0; i < this.downloadingTasks.size(); i++) {
                    this.downloadingSelection.put(this.downloadingTasks.get(i).getData().getValueSTR1(), false);
                }

                this.downloadingAdapter.setEditMode(false);
                showDownloadingControls();
                this.downloadingAdapter.notifyDataSetChanged();
            }

            this.editMode = false;
        } else {
            // Entering edit mode shows the delete bar. On the downloading page it also hides start
            // and pause and detaches their listeners.
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_finish, R.color.black, R.dimen.defualt_textsize_minimum);

            if (this.viewPager.getCurrentItem() == 0) {
                showDownloadedBottomBar();
                this.downloadedAdapter.setEditMode(true);
                this.downloadedAdapter.notifyDataSetChanged();
            } else {
                this.downloadingAdapter.setEditMode(true);
                this.downloadingAdapter.notifyDataSetChanged();
                hideDownloadingControls();
                showDownloadingBottomBar();
            }

            this.editMode = true;
        }
    }

    /**
     * Select-all for finished files: it sets every entry in downloadedSelection to the box's state
     * and recolors the delete button to match.
     */
    private void setupDownloadedSelectAll() {
        this.downloadedAllChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Only presses by the user count. Calls to setChecked from code, such as
                // setDownloadedAllChecked or hideDownloadedBottomBar, must not overwrite what the
                // user selected.
                if (!buttonView.isPressed()) {
                    return;
                }

                if (isChecked) {
                    for (int i = 0; i < DownloadCenterNewFragment.this.finishedFileNames.size(); i++) {
                        DownloadCenterNewFragment.this.downloadedSelection.put(DownloadCenterNewFragment.this.finishedFileNames.get(i), true);
                    }

                    DownloadCenterNewFragment.this.downloadedAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < DownloadCenterNewFragment.this.finishedFileNames.size(); i++) {
                        DownloadCenterNewFragment.this.downloadedSelection.put(DownloadCenterNewFragment.this.finishedFileNames.get(i), false);
                    }

                    DownloadCenterNewFragment.this.downloadedAdapter.notifyDataSetChanged();
                }

                // The delete button turns red when everything is selected and black when
                // everything is cleared.
                DownloadCenterNewFragment.this.updateDownloadedDeleteColor(isChecked);
            }
        });
    }

    /**
     * Wires pager, tab, select-all, delete, start and pause handlers. It uses views from both
     * inflated pages, so setupPagers must have run already.
     */
    @Override
    public void initListener() {
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Position is the left-most visible page, so a drag from page 1 toward page 0
                // reports 0 and switches off list refreshes before the page settles.
                DownloadCenterNewFragment.this.isDownloadingPage = false;

                if (position == 0) {
                    DownloadCenterNewFragment.this.isDownloadingPage = false;
                } else {
                    DownloadCenterNewFragment.this.isDownloadingPage = true;
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // Top-bar, tab styling and edit-state updates happen only on a settled page
                // change.
                DownloadCenterNewFragment.this.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
        setupDownloadedSelectAll();
        // Deletes every finished file whose entry in downloadedSelection is true. Files that have
        // no entry are kept.
        this.downloadedDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The Iterator allows safe removal from finishedFileNames during the loop. The
                // list shrinks before removeDownloadedItem reads its size for the title.
                Iterator<String> filesIterator = DownloadCenterNewFragment.this.finishedFileNames.iterator();

                while (filesIterator.hasNext()) {
                    String fileName = filesIterator.next();

                    if (DownloadCenterNewFragment.this.downloadedSelection.containsKey(fileName) && DownloadCenterNewFragment.this.downloadedSelection.get(fileName)) {
                        filesIterator.remove();
                        DownloadCenterNewFragment.this.removeDownloadedItem(fileName);
                    }
                }

                // Redraws once after all removals instead of once per file.
                DownloadCenterNewFragment.this.downloadedAdapter.notifyDataSetChanged();
                DownloadCenterNewFragment.this.downloadedDeleteButton.setTextColor(Color.BLACK);
            }
        });
        this.downloadedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DownloadCenterNewFragment.this.viewPager.setCurrentItem(0);
            }
        });
        setupDownloadingListeners();
    }

    /**
     * Wires the downloading tab and the controls on page 1.
     */
    private void setupDownloadingListeners() {
        this.downloadingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DownloadCenterNewFragment.this.viewPager.setCurrentItem(1);
            }
        });
        this.pauseAllButton.setOnClickListener(this.pauseAllListener);
        this.startAllButton.setOnClickListener(this.startAllListener);
        this.downloadingDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Deletion runs only when there are tasks and a non-empty selection map. An
                // all-false map still goes through, but deletes nothing.
                if (!ListUtils.isEmpty(DownloadCenterNewFragment.this.downloadingTasks) && !CollectionUtils.isEmpty(DownloadCenterNewFragment.this.downloadingSelection)) {
                    DownloadCenterNewFragment.this.deleteSelectedDownloading();
                }
            }
        });
        // Select-all for downloading rows, mirroring the finished-files version but keyed by
        // valueSTR1.
        this.downloadingAllChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Programmatic setChecked calls, for example from setDownloadingAllChecked, are
                // ignored here.
                if (!buttonView.isPressed()) {
                    return;
                }

                if (isChecked) {
                    for (int i = 0; i < DownloadCenterNewFragment.this.downloadingTasks.size(); i++) {
                        DownloadCenterNewFragment.this.downloadingSelection.put(DownloadCenterNewFragment.this.downloadingTasks.get(i).getData().getValueSTR1(), true);
                    }

                    DownloadCenterNewFragment.this.downloadingAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < DownloadCenterNewFragment.this.downloadingTasks.size(); i++) {
                        DownloadCenterNewFragment.this.downloadingSelection.put(DownloadCenterNewFragment.this.downloadingTasks.get(i).getData().getValueSTR1(), false);
                    }

                    DownloadCenterNewFragment.this.downloadingAdapter.notifyDataSetChanged();
                }

                DownloadCenterNewFragment.this.updateDownloadingDeleteColor(isChecked);
            }
        });
    }

    /**
     * Updates the top bar, tab styling and red underline for the newly selected page. Switching
     * always ends edit mode and hides both delete bars.
     */
    private void onPageChanged(final int position) {
        if (position == 0) {
            if (!this.finishedFileNames.isEmpty()) {
                this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.black, R.dimen.defualt_textsize_minimum);
                this.topBar.setRightOnClickListener(this.editClickListener);
            } else {
                this.topBar.insertRightText(0, "", R.color.black, R.dimen.defualt_textsize_minimum);
                this.topBar.setRightOnClickListener(null);
            }

            this.downloadedRedLine.setVisibility(View.VISIBLE);
            setDownloadedTabSelected(true);
            this.downloadedAdapter.notifyDataSetChanged();
            this.downloadingRedLine.setVisibility(View.GONE);
            setDownloadingTabSelected(false);
        } else {
            // Page 1 gets Edit plus the start and pause controls only when tasks exist. With no
            // tasks, the controls shrink to zero height and lose their listeners.
            if (!this.downloadingTasks.isEmpty()) {
                this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.black, R.dimen.defualt_textsize_minimum);
                this.topBar.setRightOnClickListener(this.editClickListener);
                showDownloadingControls();
            } else {
                this.topBar.insertRightText(0, "", R.color.black, R.dimen.defualt_textsize_minimum);
                this.topBar.setRightOnClickListener(null);
                hideDownloadingControls();
            }

            this.downloadedRedLine.setVisibility(View.GONE);
            setDownloadedTabSelected(false);
            this.downloadingRedLine.setVisibility(View.VISIBLE);
            setDownloadingTabSelected(true);
            // Switching to the downloading page also clears every selection and edit flag on the
            // finished page, so nothing stays checked off-screen.
            this.downloadedAdapter.setEditMode(false);

            for (int i = 0; i < this.finishedFileNames.size(); i++) {
                this.downloadedSelection.put(this.finishedFileNames.get(i), false);
            }

            // A range update redraws only the existing rows, which is enough because only
            // selection and mode changed, not the rows themselves.
            this.downloadedAdapter.notifyItemRangeChanged(0, this.finishedFileNames.size());
            this.downloadingAdapter.setEditMode(false);

            for (int i = 0; i < this.downloadingTasks.size(); i++) {
                this.downloadingSelection.put(this.downloadingTasks.get(i).getData().getValueSTR1(), false);
            }

            this.downloadingAdapter.notifyItemRangeChanged(0, this.downloadingTasks.size());
        }

        // Both bars are hidden whichever page is selected. Hiding also unchecks both select-all
        // boxes and resets the delete colors.
        hideDownloadingBottomBar();
        hideDownloadedBottomBar();
        this.editMode = false;
    }

    /**
     * Removes every selected task from the list, the selection map, disk, the database and the
     * manager. It then refreshes page 1 and, if the list is empty, removes its controls and the
     * Edit button.
     */
    private void deleteSelectedDownloading() {
        // Collects the removed tasks so deleteFilesAndRecords can handle them again and then empty
        // the list.
        List<FileDownloadTask> toDelete = new ArrayList<FileDownloadTask>(15);
        Iterator<FileDownloadTask> taskIterator = this.downloadingTasks.iterator();

        while (taskIterator.hasNext()) {
            FileDownloadTask task = taskIterator.next();
            String fileName = task.getData().getValueSTR1();

            // Only entries that are present and true are deleted. The containsKey check avoids
            // unboxing a missing value.
            if (this.downloadingSelection.containsKey(fileName) && this.downloadingSelection.get(fileName)) {
                // Removes through the iterator, so the scan below already sees the list without
                // this task.
                taskIterator.remove();
                toDelete.add(task);
                this.downloadingSelection.remove(fileName);
                MimeTypeUtil.deleteFile(this.downloadDir + "/" + task.getData().getValueSTR1());
                this.commonDataDao.deleteAllByFileName(3, task.getData().getValueSTR1());
                // Looks for a task other than this one that still has valueNum4 0. The next
                // pending task is started only when none remains.
                boolean exist = false;

                for (int i = 0; i < this.downloadingTasks.size(); i++) {
                    if (!fileName.equals(this.downloadingTasks.get(i).getData().getValueSTR1()) && this.downloadingTasks.get(i).getData().getValueNum4() == 0) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    startNextPendingTask(fileName);
                }

                // The manager's copy is deleted only after the local list and files are updated.
                this.downloadTaskManager.deleteTask(task);
                // Clears every sticky event, not only those for this task, so none is replayed
                // when the subscriber registers again.
                EventBus.getDefault().removeAllStickyEvents();
            }
        }

        // These tasks were already removed inside the loop, so this call changes nothing in the
        // list.
        this.downloadingTasks.removeAll(toDelete);
        deleteFilesAndRecords(toDelete);
        this.downloadingAdapter.notifyDataSetChanged();

        // With no tasks left, the Edit button, start and pause controls, and delete bar all go,
        // since there is nothing left to act on.
        if (this.downloadingTasks.size() == 0) {
            hideDownloadingControls();
            this.topBar.insertRightText(0, "", R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(null);
            hideDownloadingBottomBar();
        }

        this.downloadingDeleteButton.setTextColor(Color.BLACK);
        this.downloadingTitle.setText(this.context.getResources().getString(R.string.download_center_underway, this.downloadingTasks.size()));
    }

    /**
     * Deletes each task's file and its type 3 rows by valueSTR1, then empties the given list.
     */
    private void deleteFilesAndRecords(final List<FileDownloadTask> tasksToDelete) {
        for (FileDownloadTask task : tasksToDelete) {
            MimeTypeUtil.deleteFile(this.downloadDir + "/" + task.getData().getValueSTR1());
            this.commonDataDao.deleteAllByFileName(3, task.getData().getValueSTR1());
        }

        tasksToDelete.clear();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // Inflated without a parent and then wrapped by the base class so swipe-back works.
        // initView and initPagers rely on the rootView and layoutInflater kept here.
        rootView = inflater.inflate(R.layout.download_center_list_new_fragment, null);
        return wrapWithSwipeBack(rootView);
    }

    /**
     * Registers for download events each time the fragment resumes. The isRegistered check matters
     * because EventBus throws on a second registration of the same subscriber.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivityHome) this.context).setPage(1);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Sends a record with stayTime, a field inherited from the base fragment.
        this.statisticsReporter.recordActionWithDetail("", "", 13004, 0, this.stayTime, 0);
    }

    /**
     * Unregisters from EventBus and lifts the suspend flag set in onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivityHome) this.context).setPage(-1);
        this.downloadTaskManager.setSuspended(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lists the download folder through the manager, drops names ending in ".hw", and rebuilds
     * downloadedSelection with every kept name false.
     */
    private List<String> loadFinishedFileNames() {
        List<String> fileNames = this.downloadTaskManager.listDownloadFiles(this.downloadDir);
        List<String> toRemove = new ArrayList<String>(15);

        for (String fileName : fileNames) {
            // Example: ["report.pdf","video.mp4.hw"] becomes ["report.pdf"].
            if (fileName.endsWith(".hw")) {
                toRemove.add(fileName);
            }
        }

        fileNames.removeAll(toRemove);
        // A new map object each call. Any adapter built on the old map must be recreated, as
        // removeDownloadingTask does through setupDownloadedList.
        this.downloadedSelection = new HashMap<String, Boolean>(15);

        for (int i = 0; i < fileNames.size(); i++) {
            this.downloadedSelection.put(fileNames.get(i), false);
        }

        return fileNames;
    }

    /**
     * Reads unfinished task rows through the DAO. The two arguments are passed through without
     * change.
     */
    private List<CommonData> queryUnfinishedTasks() {
        return this.commonDataDao.getUnFinishDownloadTask(3, 2);
    }

    /**
     * Adapter callback. It opens the file only if the path exists on disk, and a missing file is
     * ignored without any message.
     */
    @Override
    public void openFile(final String name) {
        File file = new File(name);

        if (file.exists()) {
            String mimeType = MimeTypeUtil.getMimeType(file);

            if ("application/pdf".equalsIgnoreCase(mimeType)) {
                ViewUtil.openFile(this.context, file);
            } else {
                ViewUtil.openFile(this.context, file);
            }
        }
    }

    /**
     * Adapter callback for the finished page. It sets the shared flag, shows or hides the delete
     * bar, and keeps the Edit or Finish label in step with the flag.
     */
    @Override
    public void setEditMode(final boolean isEdit) {
        this.editMode = isEdit;

        if (isEdit) {
            showDownloadedBottomBar();
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_finish, R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(this.editClickListener);
        } else {
            hideDownloadedBottomBar();
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(this.editClickListener);
        }
    }

    /**
     * Red when at least one item is selected, as reported by the caller, and black otherwise.
     */
    @Override
    public void updateDownloadedDeleteColor(final boolean isSelected) {
        if (isSelected) {
            this.downloadedDeleteButton.setTextColor(this.context.getResources().getColor(R.color.new_btn_red_normal));
        } else {
            this.downloadedDeleteButton.setTextColor(Color.BLACK);
        }
    }

    /**
     * Always consumes back. In edit mode with downloading tasks, back only leaves edit mode. In
     * every other case, including edit mode with no tasks, it pops the fragment.
     */
    @Override
    public boolean onBackPressed() {
        if (this.editMode) {
            if (this.downloadingTasks.size() > 0) {
                toggleEditMode();
            } else {
                pop();
            }
        } else {
            pop();
        }

        return true;
    }

    /**
     * Lets the adapter reflect a full or partial selection on the box. The isPressed guard stops
     * this from changing the selection map.
     */
    @Override
    public void setDownloadedAllChecked(final boolean isChecked) {
        this.downloadedAllChecked.setChecked(isChecked);
    }

    /**
     * Deletes one finished file from disk, the adapter and the database. The caller must already
     * have removed the name from finishedFileNames so the title count is correct.
     */
    private void removeDownloadedItem(final String name) {
        MimeTypeUtil.deleteFile(this.downloadDir + "/" + name);
        this.downloadedAdapter.removeItem(name);
        this.downloadedTitle.setText(this.context.getResources().getString(R.string.download_center_finish, this.finishedFileNames.size()));
        this.commonDataDao.deleteAllByFileName(3, name);

        // When the last file goes, edit mode ends and the Edit button is removed, since page 0 is
        // now empty.
        if (this.finishedFileNames.size() == 0) {
            hideDownloadedBottomBar();
            this.editMode = false;
            this.downloadedAdapter.setEditMode(this.editMode);
            this.topBar.insertRightText(0, "", R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(null);
        }
    }

    /**
     * Hides by setting height to 0 rather than changing visibility. It also unchecks select-all,
     * which the isPressed guard keeps from clearing selections, and resets the delete color.
     */
    private void hideDownloadedBottomBar() {
        ViewGroup.LayoutParams layoutParams = this.downloadedBottomBar.getLayoutParams();
        layoutParams.height = 0;
        this.downloadedBottomBar.setLayoutParams(layoutParams);
        this.downloadedAllChecked.setChecked(false);
        this.downloadedDeleteButton.setTextColor(Color.BLACK);
    }

    private void showDownloadedBottomBar() {
        ViewGroup.LayoutParams layoutParams = this.downloadedBottomBar.getLayoutParams();
        // Shows the bar at 56dp, converted to pixels for the screen density.
        layoutParams.height = DensityUtil2.dip2px(this.context, 56.0f);
        this.downloadedBottomBar.setLayoutParams(layoutParams);
    }

    /**
     * Same approach as hideDownloadedBottomBar, for page 1.
     */
    private void hideDownloadingBottomBar() {
        ViewGroup.LayoutParams layoutParams = this.downloadingBottomBar.getLayoutParams();
        layoutParams.height = 0;
        this.downloadingBottomBar.setLayoutParams(layoutParams);
        this.downloadingAllChecked.setChecked(false);
        this.downloadingDeleteButton.setTextColor(Color.BLACK);
    }

    private void showDownloadingBottomBar() {
        ViewGroup.LayoutParams layoutParams = this.downloadingBottomBar.getLayoutParams();
        layoutParams.height = DensityUtil2.dip2px(this.context, 56.0f);
        this.downloadingBottomBar.setLayoutParams(layoutParams);
    }

    /**
     * Collapses the start and pause row and detaches its listeners, so neither action can run
     * while the row is hidden.
     */
    private void hideDownloadingControls() {
        ViewGroup.LayoutParams layoutParams = this.downloadingControlBar.getLayoutParams();
        layoutParams.height = 0;
        this.downloadingControlBar.setLayoutParams(layoutParams);
        this.startAllButton.setOnClickListener(null);
        this.pauseAllButton.setOnClickListener(null);
    }

    /**
     * Restores the row at 56dp and reattaches the shared start-all and pause-all listeners.
     */
    private void showDownloadingControls() {
        ViewGroup.LayoutParams layoutParams = this.downloadingControlBar.getLayoutParams();
        layoutParams.height = DensityUtil2.dip2px(this.context, 56.0f);
        this.downloadingControlBar.setLayoutParams(layoutParams);
        this.startAllButton.setOnClickListener(this.startAllListener);
        this.pauseAllButton.setOnClickListener(this.pauseAllListener);
    }

    /**
     * Sticky subscription on the main thread, so UI changes here are allowed and the last posted
     * event reaches a newly registered fragment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void downloadFileCallBack(final DownloadFileEvent event) {
        int eventType = event.getType();
        String filename = null;

        try {
            // The event carries a URL-encoded name. It is decoded so it can match valueSTR1. If
            // decoding fails, filename stays null.
            filename = URLDecoder.decode(event.getFilename(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Exception", e.getMessage());
        }

        // The event is removed once received, so it is not delivered again on the next
        // registration in onResume.
        EventBus.getDefault().removeStickyEvent(event);

        switch (eventType) {
        case 1:
            updateProgress(event, filename);
            break;

        // Type 2 starts the next pending task while this task is still in the list, so its
        // position can be found. Then it removes the task and reloads the finished page.
        case 2:
            startNextPendingTask(filename);
            removeDownloadingTask(filename);
            break;

        // Type 3 starts the next pending task, unless pause-all armed skipNextRemove, in which
        // case the flag is consumed instead.
        case 3:
            if (!this.skipNextRemove) {
                startNextPendingTask(filename);
            } else {
                this.skipNextRemove = false;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Finds the named task and starts the first later task whose valueNum4 is 3. If none follows,
     * it wraps to the earlier tasks. Nothing starts if the name is not in the list.
     */
    private void startNextPendingTask(final String completedFileName) {
        for (int i = 0; i < this.downloadingTasks.size(); i++) {
            if (completedFileName.equals(this.downloadingTasks.get(i).getData().getValueSTR1())) {
                boolean foundPending = false;

                // Example: values [3, done, 1, 3] with the done task at index 1 start index 3.
                // Values [3, done, 1, 1] find nothing after it and wrap around to start index 0.
                for (int j = i + 1; j < this.downloadingTasks.size(); j++) {
                    if (this.downloadingTasks.get(j).getData().getValueNum4() == 3) {
                        // Before retrying, the chosen task is set to 0 with valueNum5 1 and
                        // progress valueNum2 0, the same reset start-all uses.
                        this.downloadingTasks.get(j).getData().setValueNum4(0);
                        this.downloadingTasks.get(j).getData().setValueNum5(1);
                        this.downloadingTasks.get(j).getData().setValueNum2(0);
                        this.downloadTaskManager.retryTask(this.downloadingTasks.get(j));
                        foundPending = true;
                        break;
                    }
                }

                if (!foundPending) {
                    for (int j = 0; j < i; j++) {
                        if (this.downloadingTasks.get(j).getData().getValueNum4() == 3) {
                            this.downloadingTasks.get(j).getData().setValueNum4(0);
                            this.downloadingTasks.get(j).getData().setValueNum5(1);
                            this.downloadingTasks.get(j).getData().setValueNum2(0);
                            this.downloadTaskManager.retryTask(this.downloadingTasks.get(j));
                            break;
                        }
                    }
                }

                break;
            }
        }

        // Only a list that is on screen is refreshed. The data has changed either way.
        if (this.isDownloadingPage) {
            this.downloadingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the named task from the list and its selection, then reloads finished files and
     * rebuilds the page 0 adapter so the newly finished file appears.
     */
    private void removeDownloadingTask(final String failedFileName) {
        int failIndex = -1;

        // Keeps scanning after a match, so if names repeat, the last matching index is the one
        // removed.
        for (int i = 0; i < this.downloadingTasks.size(); i++) {
            if (failedFileName.equals(this.downloadingTasks.get(i).getData().getValueSTR1())) {
                failIndex = i;
            }
        }

        this.downloadingSelection.remove(this.downloadingTasks.get(failIndex).getData().getValueSTR1());
        this.downloadingTasks.remove(failIndex);
        this.downloadingAdapter.notifyDataSetChanged();
        // Reloading replaces downloadedSelection, so setupDownloadedList must follow to bind the
        // new list and map.
        this.finishedFileNames = loadFinishedFileNames();
        setupDownloadedList();
        this.downloadingTitle.setText(this.context.getResources().getString(R.string.download_center_underway, this.downloadingTasks.size()));
        this.downloadedTitle.setText(this.context.getResources().getString(R.string.download_center_finish, this.finishedFileNames.size()));

        // An empty page 1 loses its controls and its Edit button.
        if (this.downloadingTasks.isEmpty()) {
            hideDownloadingControls();
            this.topBar.insertRightText(0, "", R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(null);
        }
    }

    /**
     * Stores the event's current value as the task's valueNum2 for the first task whose valueSTR1
     * matches. Unknown names change nothing but may still trigger a refresh.
     */
    private void updateProgress(final DownloadFileEvent event, final String fileName) {
        for (int i = 0; i < this.downloadingTasks.size(); i++) {
            if (fileName.equals(this.downloadingTasks.get(i).getData().getValueSTR1())) {
                int progress = event.getCurrent();
                this.downloadingTasks.get(i).getData().setValueNum2(progress);
                break;
            }
        }

        if (this.isDownloadingPage) {
            this.downloadingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the downloading adapter mirror its selection on the select-all box. The isPressed guard
     * stops this from changing selections.
     */
    @Override
    public void setDownloadingAllChecked(final boolean isChecked) {
        this.downloadingAllChecked.setChecked(isChecked);
    }

    /**
     * Adapter callback for page 1. Edit mode swaps the start and pause row for the delete bar and
     * shows Finish, and leaving edit mode swaps them back.
     */
    @Override
    public void setDownloadingEditMode(final boolean isEdit) {
        this.editMode = isEdit;

        if (isEdit) {
            showDownloadingBottomBar();
            hideDownloadingControls();
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_finish, R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(this.editClickListener);
        } else {
            hideDownloadingBottomBar();
            showDownloadingControls();
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.black, R.dimen.defualt_textsize_minimum);
            this.topBar.setRightOnClickListener(this.editClickListener);
        }
    }

    /**
     * Red when the adapter reports a selection, black otherwise.
     */
    @Override
    public void updateDownloadingDeleteColor(final boolean isSelected) {
        if (isSelected) {
            this.downloadingDeleteButton.setTextColor(this.context.getResources().getColor(R.color.new_btn_red_normal));
        } else {
            this.downloadingDeleteButton.setTextColor(Color.BLACK);
        }
    }
}
