/*
 * Shows downloaded file names in a RecyclerView, with a type icon chosen from the file suffix and,
 * in edit mode, a check box per row. Check states live in a map keyed by file name and shared with
 * the caller; only names already present as keys are ever updated. A long press turns on edit mode
 * and redraws every row. In edit mode a tap toggles the row's box; otherwise it opens the file
 * through IReadFile. After each change, changedDownloadedBottomState reports whether all rows and
 * whether any rows are checked. The listeners are called without null checks.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.List;
import java.util.Map;

public class DownloadedAdapter extends RecyclerView.Adapter<DownloadedItemHolder> {
    private IAllItemChecked iAllItemChecked;
    private IOnItemClick iOnItemClick;
    private IReadFile iReadFile;

    private Context context;
    private List<String> downloadedList;
    private Map<String, Boolean> downloadedCheckedMap;
    private boolean isEditMode = false;
    private String savePath = SCTApplication.sdCardPath + "/EBG/download/";

    public void setiReadFile(IReadFile iReadFile) {
        this.iReadFile = iReadFile;
    }

    public void setiOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    public void setiAllItemChecked(IAllItemChecked iAllItemChecked) {
        this.iAllItemChecked = iAllItemChecked;
    }

    public DownloadedAdapter(Context context, List<String> downloadedList, Map<String, Boolean> downloadedCheckedMap) {
        this.context = context;
        this.downloadedList = downloadedList;
        this.downloadedCheckedMap = downloadedCheckedMap;
    }

    @Override
    public DownloadedItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.downloaded_item_layout, parent, false);
        DownloadedItemHolder holder = new DownloadedItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DownloadedItemHolder holder, final int position) {
        // Only the first row gets the rounded-top background; every other row is set back to white
        // because holders are reused across positions.
        if (position == 0) {
            holder.getRootView().setBackground(context.getResources().getDrawable(R.drawable.bg_radius_top_2dp));
        } else {
            holder.getRootView().setBackgroundColor(Color.WHITE);
        }
        holder.getTitleTv().setText(downloadedList.get(position));
        if (isEditMode) {
            holder.getCheckCb().setVisibility(View.VISIBLE);
            // A name missing from the map, or mapped to null, shows unchecked.
            holder.getCheckCb().setChecked(downloadedCheckedMap.get(downloadedList.get(position)) == null ? false : downloadedCheckedMap.get(downloadedList.get(position)));
        } else {
            holder.getCheckCb().setVisibility(View.GONE);
        }
        //根据文件后缀设置图标
        String fileSuffix = downloadedList.get(position).substring(downloadedList.get(position).lastIndexOf(".") + 1, downloadedList.get(position).length());
        Utils.setDownloadFileIcon(fileSuffix, holder.getTypeIv());
        holder.getCheckCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out changes made in code, such as setChecked during binding or
                // from the row tap below, so those do not write the map or report state a second
                // time.
                if (buttonView.isPressed()) {
                    if (downloadedCheckedMap.containsKey(downloadedList.get(position))) {
                        downloadedCheckedMap.put(downloadedList.get(position), isChecked);
                    }
                    changedDownloadedBottomState();
                }

            }
        });
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    boolean isChecked = holder.getCheckCb().isChecked();
                    holder.getCheckCb().setChecked(!isChecked);
                    if (downloadedCheckedMap.containsKey(downloadedList.get(position))) {
                        // Stores the inverse of the state read before the toggle, matching what
                        // the box now shows.
                        downloadedCheckedMap.put(downloadedList.get(position), isChecked ? false : true);
                    }
                    changedDownloadedBottomState();
                } else {
                    iReadFile.showPDFContent(savePath + downloadedList.get(position));
                }
            }
        });

        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isEditMode) {
                    isEditMode = true;
                    // Redraws every row so each one binds again with its check box visible.
                    notifyItemRangeChanged(0, downloadedList.size());
                }
                iOnItemClick.onDownloadedItemLongClick(isEditMode);
                iAllItemChecked.onDownloadedAllItemChecked(false);
                // Returning false does not consume the press, so the click listener can also run
                // when the finger lifts.
                return false;
            }
        });
    }

    /**
     * 更新全选状态和删除按钮状态
     */
    private void changedDownloadedBottomState() {
        //全选
        boolean isAllChecked = true;
        // Names absent from the map are skipped, so when no listed name is a key, the result stays
        // true.
        for (int i = 0; i < downloadedList.size(); i++) {
            if (downloadedCheckedMap.containsKey(downloadedList.get(i))) {
                boolean isChecked = downloadedCheckedMap.get(downloadedList.get(i));
                if (!isChecked) {
                    isAllChecked = false;
                    break;
                }
            }
        }
        iAllItemChecked.onDownloadedAllItemChecked(isAllChecked);

        //删除
        boolean isSomeoneChecked = false;
        // A single checked name found in the map is enough to report true.
        for (int i = 0; i < downloadedList.size(); i++) {
            if (downloadedCheckedMap.containsKey(downloadedList.get(i))) {
                boolean isChecked = downloadedCheckedMap.get(downloadedList.get(i));
                if (isChecked) {
                    isSomeoneChecked = true;
                    break;
                }
            }
        }
        iOnItemClick.onDownloadedDelChangeColor(isSomeoneChecked);
    }

    /**
     * Only stores the flag; rows change only after the caller redraws them.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @Override
    public int getItemCount() {
        return downloadedList.size();
    }

    /**
     * Drops only the check state of a listed name; the name stays in the list and nothing is
     * redrawn.
     */
    public void removeItem(String filename) {
        if (downloadedList.contains(filename)) {
            downloadedCheckedMap.remove(filename);
        }
    }

    public interface IOnItemClick {
        void onDownloadedItemLongClick(boolean isEditMode);

        void onDownloadedDelChangeColor(boolean isChecked);
    }

    public interface IAllItemChecked {
        void onDownloadedAllItemChecked(boolean isChecked);
    }

    public interface IReadFile {
        void showPDFContent(String sourcePath);
    }
}
