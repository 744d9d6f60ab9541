/*
 * Binds in-progress download tasks to RecyclerView rows. Each row shows a name, a file-type icon,
 * and either a percentage or a paused/waiting control, and taps change the task's state. The state
 * is the integer valueNum4 of each task's CommonData: 0 shows progress, 1 is paused and 3 is
 * waiting. The tap handlers rewrite that value and call DownloadTaskManager to resume or pause the
 * task. A long press turns on edit mode, which shows check boxes whose states live in a shared
 * map, and each check change is reported through the two listener interfaces.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.core.download.CommonTask;
import com.huawei.hwebgappstore.model.core.download.DownloadTask;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingItemHolder> {

    private Context context;
    private List<DownloadTask> downloadingList;
    /**
     * Check state per task, keyed by valueSTR1 and owned by the caller. The adapter only updates
     * keys that are already present, so the caller must add an entry for each selectable task.
     */
    private Map<String, Boolean> downloadingCheckedMap;
    private IOnItemClick iOnItemClick;
    private IAllItemChecked iAllItemChecked;
    /**
     * Set by setEditMode or by a long press. It is read during bind to show the check boxes, and
     * on row taps to toggle them.
     */
    private boolean isEditMode = false;
    private DownloadTaskManager manager;

    public void setiOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    public void setiAllItemChecked(IAllItemChecked iAllItemChecked) {
        this.iAllItemChecked = iAllItemChecked;
    }

    public DownloadingAdapter(Context context, List<DownloadTask> downloadingList,
            Map<String, Boolean> downloadingCheckedMap, DownloadTaskManager manager) {
        this.context = context;
        this.downloadingList = downloadingList;
        this.downloadingCheckedMap = downloadingCheckedMap;
        this.manager = manager;
    }

    @Override
    public DownloadingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.downloading_item_layout, parent, false);
        DownloadingItemHolder holder = new DownloadingItemHolder(view);
        return holder;
    }


    /**
     * Partial rebind. With no payload it runs the full bind. With any payload it only refreshes
     * the percentage text, and only for tasks in state 0; unlike the full bind, the result is not
     * capped at 99.
     */
    @Override
    public void onBindViewHolder(DownloadingItemHolder holder, int position, List<Object> payloads) {
        if(payloads.isEmpty()){
            this.onBindViewHolder(holder,position);
        }else{
            CommonData commonData = downloadingList.get(position).getDbData();
            if (commonData.getValueNum4() == 0) {
                // If valueSTR5 does not parse as a float, the error is logged and the size stays
                // 0.
                float fileSize = 0;
                try {
                    fileSize = Float.parseFloat(commonData.getValueSTR5());
                } catch (Exception e) {
                    Log.e(e.toString());
                }
                // The int division keeps only the whole part of valueNum2 divided by 1024, so
                // 2048000 gives 2000. Dividing that by 1024 times the size gives the fraction
                // done: with a size string of 4 this is 2000 / 4096, about 0.49, shown as 49%.
                int completed = Math.round(commonData.getValueNum2() / 1024f * 100f) / 100;
                String progressTxt = Math.round(completed /( 1024f * fileSize) * 100f)   + "%";
                holder.getProgressTv().setText(progressTxt);
            }
        }
    }


    @Override
    public void onBindViewHolder(final DownloadingItemHolder holder, final int position) {
        final CommonData commonData = downloadingList.get(position).getDbData();
        // The first row gets a drawable with rounded top corners. Every other row is set back to
        // white, so a recycled first-row view loses the rounding.
        if(position == 0){
            holder.getRootView().setBackground(context.getResources().getDrawable(R.drawable.bg_radius_top_2dp));
        }else {
            holder.getRootView().setBackgroundColor(Color.WHITE);
        }
        // valueSTR1 is URL-decoded only for display; the raw value is the key into the checked
        // map.
        String name = URLDecoder.decode(commonData.getValueSTR1());
        // For a name containing .hw, the title drops everything from the last .hw. The icon suffix
        // runs from after the first dot to three characters before the end, so report.pdf.hw gives
        // the title report.pdf and the suffix pdf. If that range is invalid, the exception is
        // logged and an empty suffix is used.
        if (name.contains(".hw")) {
            String fileSuffix = "";
            holder.getTitleTv().setText(name.substring(0, name.lastIndexOf(".hw")));
            try {
                fileSuffix = name.substring(name.indexOf(".") + 1, name.length() - 3);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            Utils.setDownloadFileIcon(fileSuffix, holder.getTypeIv());
        } else {
            holder.getTitleTv().setText(name);
            // The suffix is the text after the last dot. With no dot, lastIndexOf returns -1, so
            // the whole name becomes the suffix.
            String fileSuffix = name.substring(name.lastIndexOf(".") + 1, name.length());
            Utils.setDownloadFileIcon(fileSuffix, holder.getTypeIv());
        }
        // The title params are rebuilt on every bind, placed right of the type icon and centred
        // vertically. Only the right margin depends on the language: 110dp when appLanguage is 1,
        // otherwise 100dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.getTitleTv().getLayoutParams());
        if(SCTApplication.appLanguage ==1){
            layoutParams.setMargins(DisplayUtil.dip2px(context,12),0,DisplayUtil.dip2px(context,110),0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.getTypeIv().getId());
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.getTitleTv().setLayoutParams(layoutParams);
        }else {
            layoutParams.setMargins(DisplayUtil.dip2px(context,12),0,DisplayUtil.dip2px(context,100),0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.getTypeIv().getId());
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.getTitleTv().setLayoutParams(layoutParams);
        }
        if (isEditMode) {
            holder.getCheckCb().setVisibility(View.VISIBLE);
            // A task that is missing from the map shows as unchecked.
            holder.getCheckCb().setChecked((downloadingCheckedMap.get(commonData.getValueSTR1()) == null ? false
                    : downloadingCheckedMap.get(commonData.getValueSTR1())));
        } else {
            holder.getCheckCb().setVisibility(View.GONE);
        }
        // States 0, 1 and 3 each show exactly one of progressRl and controlRl.
        if (commonData.getValueNum4() == 0) { // 如果正在下载任务，则显示进度
            holder.getProgressRl().setVisibility(View.VISIBLE);
            holder.getControlRl().setVisibility(View.GONE);
            float fileSize = 0;
            try {
                fileSize = Float.parseFloat(commonData.getValueSTR5());
            } catch (Exception e) {
                Log.e(e.toString());
            }
            int completed = Math.round(commonData.getValueNum2() / 1024f * 100f) / 100;
            String progressTxtLog = "completed : " + completed + "   fileSize : " + 1024f * fileSize + "  progress : "
                    + Math.round(completed / (1024f * fileSize) * 100f) + "%";
            Log.e(progressTxtLog);
            int progress = Math.round(completed / (1024f * fileSize) * 100f);
            // The full bind caps the shown percentage at 99, so a task still in state 0 never
            // reads 100%.
            String progressTxt = (progress >= 99 ? 99 : progress) + "" + '%';
            holder.getProgressTv().setText(progressTxt);
        } else if (commonData.getValueNum4() == 1) {
            holder.getProgressRl().setVisibility(View.GONE);
            holder.getControlRl().setVisibility(View.VISIBLE);
            holder.getStateTv().setText(R.string.downloading_pause);
            holder.getStateIv().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));
        } else if (commonData.getValueNum4() == 3) {
            holder.getProgressRl().setVisibility(View.GONE);
            holder.getControlRl().setVisibility(View.VISIBLE);
            holder.getStateTv().setText(R.string.downloading_waiting);
            holder.getStateIv().setBackground(context.getResources().getDrawable(R.drawable.downloading_wait));
        }
        // Tapping a paused (1) task starts it only when no task in the list is in state 0.
        // Otherwise the task is marked waiting (3) and the manager is not called. Tapping a
        // waiting task returns it to paused, also without the manager. The new state is written
        // into the CommonData fetched when this row was bound.
        holder.getControlRl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isConnectivityAvailable(context)) {
                    ToastUtils.show(context, R.string.setting_network_bad, true);
                    return;
                }
                if (commonData.getValueNum4() == 1) {
                    //如果没有正在下载的任务，直接开始下载；如果有正在下载的任务，则添加到等待任务中
                    boolean isOneInDownload = false;
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (downloadingList.get(i).getDbData().getValueNum4() == 0 ) {
                            isOneInDownload = true;
                            Log.e("downloadingList item : " + downloadingList.get(i).getDbData().toString());
                            break;
                        }
                    }
                    if (isOneInDownload){ //如果有正在下载的任务，则添加到等待任务中
                        holder.getStateTv().setText(R.string.downloading_waiting);
                        holder.getStateIv().setBackground(context.getResources().getDrawable(R.drawable.downloading_wait));
                        commonData.setValueNum4(3);//等待任务
                        commonData.setValueNum5(0);
                        return;
                    }
                    //如果没有正在下载的任务，则直接开始下载
                    holder.getControlRl().setVisibility(View.GONE);
                    holder.getProgressRl().setVisibility(View.VISIBLE);
                    String progressTxt = 0 + "%";
                    holder.getProgressTv().setText(progressTxt);
                    // Starting writes state 0 with valueNum5 set to 1 before resumeTask is called.
                    // The wait and pause paths set valueNum5 to 0 instead.
                    commonData.setValueNum4(0);
                    commonData.setValueNum5(1);
                    manager.resumeTask(downloadingList.get(position));
                } else if (commonData.getValueNum4() == 3) {
                    holder.getStateTv().setText(R.string.downloading_pause);
                    holder.getStateIv().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));
                    commonData.setValueNum4(1);
                    commonData.setValueNum5(0);//任务是手动取消的
                }
            }
        });
        // isPressed filters out setChecked calls made during bind and by the row tap, so only a
        // direct touch on the box is handled here. The size check skips a position captured at
        // bind time if the list has since shrunk.
        holder.getCheckCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonview, boolean ischecked) {
                if (buttonview.isPressed()) { // 如果只有当前项的选择状态是用户主动触发的，才进行逻辑处理
                    if (position < downloadingList.size()) {
                        if (downloadingCheckedMap.containsKey(downloadingList.get(position)
                                .getDbData().getValueSTR1())) {
                            downloadingCheckedMap.put(downloadingList.get(position)
                                    .getDbData().getValueSTR1(), ischecked);
                        }
                        changedDownloadingBottomState();
                    }
                }
            }
        });
        // In edit mode, a tap anywhere on the row flips the box and writes the new state to the
        // map directly, because the box's own listener ignores programmatic changes. Outside edit
        // mode the tap does nothing.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    boolean checkState = holder.getCheckCb().isChecked();
                    holder.getCheckCb().setChecked(!checkState);
                    if (downloadingCheckedMap
                            .containsKey(downloadingList.get(position).getDbData().getValueSTR1())) {
                        downloadingCheckedMap.put(downloadingList.get(position).
                                getDbData().getValueSTR1(), checkState ? false : true);
                    }
                    changedDownloadingBottomState();
                }
            }
        });
        // The progress area handles states 1 and 3 the same way as the control area. It also
        // pauses a running task: state 0 becomes 1, the control area is shown, and pauseTask is
        // called.
        holder.getProgressRl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnectivityAvailable(context)) {
                    ToastUtils.show(context, R.string.setting_network_bad, true);
                    return;
                }
                if (commonData.getValueNum4() == 1) {
                    //如果没有正在下载的任务，直接开始下载；如果有正在下载的任务，则添加到等待任务中
                    boolean isOneInDownload = false;
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (downloadingList.get(i).getDbData().getValueNum4() == 0) {
                            isOneInDownload = true;
                            Log.e("downloadingList item : " + downloadingList.get(i).getDbData().toString());
                            break;
                        }
                    }
                    if (isOneInDownload) { //如果有正在下载的任务，则添加到等待任务中
                        holder.getStateTv().setText(R.string.downloading_waiting);
                        holder.getStateIv().setBackground(context.getResources().getDrawable(R.drawable.downloading_wait));
                        commonData.setValueNum4(3);//等待任务
                        commonData.setValueNum5(0);
                        return;
                    }
                    //如果没有正在下载的任务，则直接开始下载
                    holder.getControlRl().setVisibility(View.GONE);
                    String progressTxt = 0 + "%";
                    holder.getProgressTv().setText(progressTxt);
                    commonData.setValueNum4(0);
                    commonData.setValueNum5(1);
                    manager.resumeTask(downloadingList.get(position));
                } else if (commonData.getValueNum4() == 3) {
                    holder.getStateTv().setText(R.string.downloading_pause);
                    holder.getStateIv().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));
                    commonData.setValueNum4(1);
                    commonData.setValueNum5(0);//任务是手动取消的
                } else if(commonData.getValueNum4() == 0){
                    holder.getControlRl().setVisibility(View.VISIBLE);
                    holder.getStateTv().setText(R.string.downloading_pause);
                    holder.getStateIv().setBackground(context.getResources().getDrawable(R.drawable.downloading_pause));
                    commonData.setValueNum4(1);
                    commonData.setValueNum5(0);//任务是手动取消的
                    manager.pauseTask(downloadingList.get(position));
                }
            }
        });
        // The first long press turns on edit mode and rebinds every row so all check boxes appear.
        // Both listeners are called on every long press, so they must be set beforehand. Returning
        // false leaves the event unconsumed.
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               if(!isEditMode) {
                   isEditMode = true;
                   notifyItemRangeChanged(0, downloadingList.size());
               }
               iOnItemClick.onDownloadingItemLongClick(isEditMode);
               iAllItemChecked.onDownloadingAllItemChecked(false);
                return false;
            }
        });
    }

    /**
     * Recomputes the bottom bar state from the map. All-checked is true unless some task in the
     * map maps to false; tasks not in the map are skipped, so an empty list reports true.
     * Any-checked is true when at least one task maps to true, and it drives the highlight of the
     * delete button.
     */
    private void changedDownloadingBottomState() {
        boolean isAllChecked = true;
        for (int i = 0; i < downloadingList.size(); i++) {
            if (downloadingCheckedMap
                    .containsKey(downloadingList.get(i).getDbData().getValueSTR1())) {
                if (!downloadingCheckedMap
                        .get(downloadingList.get(i).getDbData().getValueSTR1())) {
                    isAllChecked = false;
                    break;
                }
            }
        }
        iAllItemChecked.onDownloadingAllItemChecked(isAllChecked);
        boolean isSomeoneChecked = false; //是否有选中的条目，用来控制底部按钮是否需要高亮
        for (int i = 0; i < downloadingList.size(); i++) {
            if (downloadingCheckedMap
                    .containsKey(downloadingList.get(i).getDbData().getValueSTR1())) {
                if (downloadingCheckedMap
                        .get(downloadingList.get(i).getDbData().getValueSTR1())) {
                    isSomeoneChecked = true;
                    break;
                }
            }
        }
        iOnItemClick.onDownloadingDelChangeColor(isSomeoneChecked);
    }

    /**
     * Only stores the flag. The caller must rebind the rows for the check boxes to appear or
     * disappear.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @Override
    public int getItemCount() {
        return downloadingList.size();
    }

    /**
     * The long-press callback receives the edit-mode flag. onDownloadingDelChangeColor receives
     * whether any task is checked.
     */
    public interface IOnItemClick {
        public void onDownloadingItemLongClick(boolean isEdit);

        public void onDownloadingDelChangeColor(boolean isSomeonChecked);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives false on each long press, and the recomputed all-checked flag after each check
     * change.
     */
    public interface IAllItemChecked {
        public void onDownloadingAllItemChecked(boolean isChecked);
    }

}
