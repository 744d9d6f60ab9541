/*
 * Renders in-progress download tasks in a RecyclerView, where the user can pause, queue or resume
 * each one and select several in a long-press edit mode. Each row is bound from its task's
 * CommonData: URL-decoded valueSTR1 gives the title and type icon, valueNum4 picks the progress
 * view or the paused/waiting view, and checkedMap, keyed by the raw valueSTR1, backs the checkbox.
 * Tap handlers change state by writing valueNum4 and valueNum5 on that shared data and calling
 * downloadManager. A paused task is queued instead of resumed while another task is downloading.
 * Binds that carry a payload only refresh the percentage text.
 */
package com.huawei.hwebgappstore.control.core.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.core.download.FileDownloadTask;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Told the edit mode on each long press and, after each selection change, whether any task is
     * checked; must be set before either happens.
     */
    private OnDownloadingCheckedListener editListener;

    /**
     * Told whether every tracked task is checked; a long press always sends false.
     */
    private OnDownloadingEditListener allCheckListener;

    private boolean editMode = false;
    private List<FileDownloadTask> tasks;

    /**
     * Keyed by the undecoded valueSTR1; taps only update keys that the caller has already put in.
     */
    private Map<String, Boolean> checkedMap;
    private DownloadTaskManager downloadManager;

    public interface OnDownloadingCheckedListener {
        void updateDownloadingDeleteColor(boolean isSelected);

        void setDownloadingEditMode(boolean editMode);
    }

    public interface OnDownloadingEditListener {
        void setDownloadingAllChecked(boolean val);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadingItemHolder) holder, position);
    }

    /**
     * RecyclerView calls this overload; an empty payload list falls through to a full bind inside
     * updateProgress.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        updateProgress((DownloadingItemHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public DownloadingAdapter(Context context, List<FileDownloadTask> tasks, Map<String, Boolean> checkedMap, DownloadTaskManager downloadManager) {
        this.context = context;
        this.tasks = tasks;
        this.checkedMap = checkedMap;
        this.downloadManager = downloadManager;
    }

    public void setEditListener(OnDownloadingCheckedListener listener) {
        this.editListener = listener;

    }

    public void setAllCheckListener(OnDownloadingEditListener listener) {
        this.allCheckListener = listener;

    }

    public DownloadingItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.downloading_item_layout, parent, false);
        DownloadingItemHolder holder = new DownloadingItemHolder(view);
        return holder;
    }

    /**
     * Refreshes only the percentage, and only while valueNum4 is 0; other states keep the text
     * from the last full bind. Unlike bindStatus, no 99% cap is applied here.
     */
    public void updateProgress(final DownloadingItemHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            final CommonData item = tasks.get(position).getData();
            if (item.getValueNum4() == 0) {
                // If valueSTR5 does not parse, fileSize stays 0 and the float division below gives
                // NaN or infinity rather than throwing.
                float fileSize = 0;
                try {
                    fileSize = Float.parseFloat(item.getValueSTR5());
                } catch (Exception e) {
                    LogUtil2.logError(e.toString());
                }
                // Math.round(x * 100) / 100 on an int truncates to whole units: valueNum2 524288
                // gives 512, and with valueSTR5 "1" the divisor is 1024, so 512 / 1024 * 100 shows
                // 50%.
                int completed = Math.round(item.getValueNum2() / 1024f * 100) / 100;
                float progress = completed / (fileSize * 1024f) * 100f;

                String progressStr = Math.round(progress) + "%";
                holder.getProgressText().setText(progressStr);
            }

        }
    }

    /**
     * Fills the row's text, icon, layout and state, then installs fresh listeners so they capture
     * this bind's position and item.
     */
    public void bindItem(final DownloadingItemHolder holder, final int position) {
        final CommonData item = tasks.get(position).getData();
        if (position == 0) {
            holder.getRootLayout().setBackground(context.getResources().getDrawable(R.drawable.bg_radius_top_2dp));
        } else {
            holder.getRootLayout().setBackgroundColor(Color.WHITE);
        }
        // Stays empty if decoding fails, which then gives an empty title and an empty type.
        String fileName = "";

        try {
            fileName = java.net.URLDecoder.decode(item.getValueSTR1(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil2.logError(e.getMessage());
        }
        // For a name containing .hw, the title drops everything from the last .hw, and the type
        // runs from after the first dot up to the last three characters: hello.sct.hw gives title
        // hello.sct and type sct.
        if (fileName.contains(".hw")) {
            String fileType = "";
            holder.getTitleText().setText(fileName.substring(0, fileName.lastIndexOf(".hw")));
            // If the first dot lies past the cut point, as in a.hw, substring throws and the type
            // stays empty.
            try {
                //hello.sct.hw
                fileType = fileName.substring(fileName.indexOf(".") + 1, fileName.length() - 3);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            Utils.setDownloadFileIcon(fileType, holder.getTypeImage());
        } else {
            holder.getTitleText().setText(fileName);
            // Other names use the text after the last dot, or the whole name when there is no dot.
            Utils.setDownloadFileIcon(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()), holder.getTypeImage());
        }

        bindLayout(holder, item);
        bindStatus(holder, item);
        setActionClickListener(holder, position, item);
        setCheckListener(holder, position);
        setRootClickListener(holder, position);
        setCancelClickListener(holder, position, item);
        setLongClickListener(holder);
    }

    /**
     * Rebuilds the title's params on every bind: right of the type icon, vertically centred, with
     * a 12dp left margin. Language index 1 gets a 110dp right margin and any other index gets
     * 100dp.
     */
    private void bindLayout(final DownloadingItemHolder holder, final CommonData item) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.getTitleText().getLayoutParams());

        if (SCTApplication.getLanguageIndex() == 1) {
            params.setMargins(DensityUtil2.dpToPx(this.context, 12f), 0, DensityUtil2.dpToPx(this.context, 110f), 0);
            params.addRule(RelativeLayout.RIGHT_OF, holder.getTypeImage().getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.getTitleText().setLayoutParams(params);
        } else {
            params.setMargins(DensityUtil2.dpToPx(this.context, 12f), 0, DensityUtil2.dpToPx(this.context, 100f), 0);
            params.addRule(RelativeLayout.RIGHT_OF, holder.getTypeImage().getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.getTitleText().setLayoutParams(params);
        }

        if (editMode) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            // A task with no map entry shows as unchecked.
            holder.getCheckBox().setChecked(checkedMap.get(item.getValueSTR1()) != null ? checkedMap.get(item.getValueSTR1()) : false);
        } else {
            holder.getCheckBox().setVisibility(View.GONE);
        }
    }

    /**
     * State 0 shows the progress layout; states 1 and 3 show the control layout with a paused or
     * waiting label and icon. Any other value changes neither layout, leaving whatever the
     * recycled holder last showed.
     */
    private void bindStatus(final DownloadingItemHolder holder, final CommonData item) {
        if (item.getValueNum4() == 0) {
            holder.getProgressControlLayout().setVisibility(View.VISIBLE);
            holder.getDownloadingControlLayout().setVisibility(View.GONE);

            float fileSize = 0;
            try {
                fileSize = Float.parseFloat(item.getValueSTR5());
            } catch (Exception e) {
                LogUtil2.logError(e.toString());
            }
            // This uses the same truncation as updateProgress: valueNum2 3000 gives 2.93, then
            // 293, then 2.
            int completed = Math.round(item.getValueNum2() / 1024f * 100) / 100;
            float progress = completed * 1024 / fileSize * 100f;

            LogUtil2.logError("completed : " + completed + "   fileSize : " + (fileSize / 1024f) +
                    "  progress : " + Math.round(progress) + "%");
            int roundedProgress = Math.round(progress);
            // Because of this cap, a full bind never shows more than 99% while the task is still
            // in state 0.
            if (roundedProgress >= 99) {
                roundedProgress = 99;
            }


            String progressStr = roundedProgress + "" + '%';
            holder.getProgressText().setText(progressStr);
        } else if (item.getValueNum4() == 1) {//0 - 正在下载，1 - 暂停，3- 等待
            holder.getProgressControlLayout().setVisibility(View.GONE);
            holder.getDownloadingControlLayout().setVisibility(View.VISIBLE);
            holder.getDownloadingStateText().setText(R.string.downloading_pause);
            holder.getDownloadingStateImage().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));
        } else if (item.getValueNum4() == 3) {//0 - 正在下载，1 - 暂停，3- 等待
            holder.getProgressControlLayout().setVisibility(View.GONE);
            holder.getDownloadingControlLayout().setVisibility(View.VISIBLE);
            holder.getDownloadingStateText().setText(R.string.downloading_waiting);
            holder.getDownloadingStateImage().setBackground(context.getResources().getDrawable(R.drawable.downloading_wait));
        }

        LogUtil2.logInfo("log");

    }

    /**
     * Handles the paused and waiting cases the same way as toggleDownload, but has no branch for
     * state 0; with no network it only shows a toast.
     */
    private void setActionClickListener(final DownloadingItemHolder holder, final int position, final CommonData item) {

        holder.getDownloadingControlLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    LogUtil2.logInfo("log");
                    ToastUtil.show(context, R.string.setting_network_bad, true);
                    return;
                }

                if (item.getValueNum4() == 1) {//0 - 正在下载，1 - 暂停，3- 等待
                    boolean isDownloading = false;
                    LogUtil2.logInfo("log");
                    // The tapped task is in state 1, so it cannot count itself as downloading.
                    for (int i = 0; i < tasks.size(); i++) {
                        if (tasks.get(i).getData().getValueNum4() == 0) {
                            isDownloading = true;
                            break;
                        }
                    }

                    LogUtil2.logInfo("log");
                    // If another task is in state 0, this one is queued as waiting; otherwise it
                    // is set to 0 and restarted through retryTask.
                    if (isDownloading) {
                        holder.getDownloadingStateText().setText(R.string.downloading_waiting);
                        holder.getDownloadingStateImage().setBackground(context.getResources().getDrawable(R.drawable.downloading_wait));
                        item.setValueNum4(3);
                        item.setValueNum5(0);
                        LogUtil2.logInfo("log");
                    } else {
                        holder.getDownloadingControlLayout().setVisibility(View.GONE);
                        holder.getProgressText().setText("0%");
                        item.setValueNum4(0);
                        item.setValueNum5(1);
                        // Uses the task at the position captured at bind time.
                        downloadManager.retryTask(tasks.get(position));
                        LogUtil2.logInfo("log");
                    }

                } else if (item.getValueNum4() == 3) {//0 - 正在下载，1 - 暂停，3- 等待
                    // Waiting goes back to paused without calling downloadManager.
                    holder.getDownloadingStateText().setText(R.string.downloading_pause);
                    holder.getDownloadingStateImage().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));
                    item.setValueNum4(1);
                    item.setValueNum5(0);
                    LogUtil2.logInfo("log");
                }
            }
        });
    }


    /**
     * isPressed skips programmatic setChecked calls, and the size check skips a position that no
     * longer exists after tasks has shrunk.
     */
    private void setCheckListener(final DownloadingItemHolder holder, final int position) {
        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean val) {
                if (buttonView.isPressed()) {
                    if (position < tasks.size()) {
                        if (checkedMap.containsKey(tasks.get(position).getData().getValueSTR1())) {
                            checkedMap.put(tasks.get(position).getData().getValueSTR1(), val);
                        }
                        updateSelectState();
                    }
                }

            }
        });
    }


    /**
     * Outside edit mode a row tap does nothing. In edit mode the map is updated by hand, because
     * this setChecked is not a press and the checkbox listener ignores it.
     */
    private void setRootClickListener(final DownloadingItemHolder holder, final int position) {
        holder.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    boolean isChecked = holder.getCheckBox().isChecked();
                    holder.getCheckBox().setChecked(!isChecked);
                    if (checkedMap.containsKey(tasks.get(position).getData().getValueSTR1())) {
                        checkedMap.put(tasks.get(position).getData().getValueSTR1(), !isChecked);
                    }
                    updateSelectState();
                }
            }
        });
    }


    private void setCancelClickListener(final DownloadingItemHolder holder, final int position, final CommonData item) {
        holder.getProgressControlLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDownload(item, holder, position);
            }
        });
    }

    /**
     * Steps valueNum4 through the states: 1 becomes 3 or 0 as in the action listener, 3 becomes 1,
     * and 0 becomes 1 with cancelTask. For example, tapping a task in state 0 sets it to 1, shows
     * the paused label and calls cancelTask.
     */
    private void toggleDownload(final CommonData item, final DownloadingItemHolder holder, final int position) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            return;
        }

        if (item.getValueNum4() == 1) {//0 - 正在下载，1 - 暂停，3- 等待
            boolean isDownloading = false;
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getData().getValueNum4() == 0) {
                    isDownloading = true;
                    break;
                }
            }


            if (isDownloading) {
                holder.getDownloadingStateText().setText(R.string.downloading_waiting);
                holder.getDownloadingStateImage().setBackground(context.getResources().getDrawable(R.drawable.downloading_wait));
                item.setValueNum4(3);
                item.setValueNum5(0);
            } else {
                holder.getDownloadingControlLayout().setVisibility(View.GONE);
                holder.getProgressText().setText("0%");
                item.setValueNum4(0);
                item.setValueNum5(1);
                downloadManager.retryTask(tasks.get(position));
            }

        } else if (item.getValueNum4() == 3) {//0 - 正在下载，1 - 暂停，3- 等待
            holder.getDownloadingStateText().setText(R.string.downloading_pause);
            holder.getDownloadingStateImage().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));
            item.setValueNum4(1);
            item.setValueNum5(0);
        } else if (item.getValueNum4() == 0) {
            holder.getDownloadingControlLayout().setVisibility(View.VISIBLE);
            holder.getDownloadingStateText().setText(R.string.downloading_pause);
            holder.getDownloadingStateImage().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));

            item.setValueNum4(1);
            item.setValueNum5(0);
            downloadManager.cancelTask(tasks.get(position));
        }
    }

    /**
     * Entering edit mode rebinds every row so the checkboxes show. Both listeners are told on
     * every long press, even when edit mode is already on, and the click is not consumed.
     */
    private void setLongClickListener(final DownloadingItemHolder holder) {
        holder.getRootLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    editMode = true;
                    notifyItemRangeChanged(0, tasks.size());
                }
                editListener.setDownloadingEditMode(editMode);
                allCheckListener .setDownloadingAllChecked(false);
                return false;
            }
        });
    }

    /**
     * Both checks skip tasks whose valueSTR1 is missing from checkedMap; an empty list reports all
     * checked and none selected.
     */
    private void updateSelectState() {
        boolean allChecked = true;

        for (int i = 0; i < tasks.size(); i++) {
            if (checkedMap.containsKey(tasks.get(i).getData().getValueSTR1()) && !checkedMap.get(tasks.get(i).getData().getValueSTR1())) {
                allChecked = false;
                break;
            }
        }
        allCheckListener.setDownloadingAllChecked(allChecked);

        boolean isSelected = false;
        for (int i = 0; i < tasks.size(); i++) {
            if (checkedMap.containsKey(tasks.get(i).getData().getValueSTR1()) && checkedMap.get(tasks.get(i).getData().getValueSTR1())) {
                isSelected = true;
                break;
            }
        }
        editListener.updateDownloadingDeleteColor(isSelected);
    }

    /**
     * Does not rebind rows; the caller must notify the adapter for the checkboxes to appear or
     * hide.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Ids equal positions, so a task's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
