/*
 * Lists downloaded file names in a RecyclerView, with a long-press edit mode for selecting several
 * of them. Each row shows the name, an icon chosen from the extension and, in edit mode, a
 * checkbox backed by checkedMap, which the caller shares and which is keyed by file name. A tap
 * outside edit mode hands the full path to deleteListener.openFile. A tap inside edit mode flips
 * the checkbox and its map entry, then updateSelectState reports all-checked to allCheckListener
 * and any-checked to editListener.
 */
package com.huawei.hwebgappstore.control.core.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.List;
import java.util.Map;

public class DownloadedAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Must be set before a row is tapped outside edit mode.
     */
    private OnDownloadedCheckedListener deleteListener;

    private DownloadedAdapter.OnDeleteColorListener editListener;

    private OnFileOpenListener allCheckListener;
    private List<String> fileNames;
    /**
     * A tap only updates names that are already keys here, so the caller seeds one entry for each
     * file that can be selected.
     */
    private Map<String, Boolean> checkedMap;

    private boolean editMode = false;

    /**
     * This prefix is joined directly with a list entry to build the path passed to openFile, for
     * example this prefix plus report.pdf.
     */
    private String downloadDir = SCTApplication.cacheDirPath + "/EBG/download/";


    public interface OnDownloadedCheckedListener {
        void openFile(String filePath);
    }


    public interface OnFileOpenListener {
        void setDownloadedAllChecked(boolean val);
    }

    public interface OnDeleteColorListener {
        void updateDownloadedDeleteColor(boolean isSelected);

        void setEditMode(boolean editMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadedItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public DownloadedAdapter(Context context, List<String> fileNames, Map<String, Boolean> checkedMap) {
        this.context = context;
        this.fileNames = fileNames;
        this.checkedMap = checkedMap;
    }

    public void setDeleteListener(OnDownloadedCheckedListener listener) {
        this.deleteListener = listener;
    }

    public void setEditListener(OnDeleteColorListener listener) {
        this.editListener = listener;

    }

    public void setAllCheckListener(OnFileOpenListener listener) {
        this.allCheckListener = listener;

    }

    public DownloadedItemHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.context).inflate(R.layout.downloaded_item_layout, parent, false);
        DownloadedItemHolder holder = new DownloadedItemHolder(view);
        return holder;
    }

    public void bindItem(final DownloadedItemHolder holder, final int position) {
        // Both branches set the background because holders are recycled; the first row gets the
        // rounded-top drawable and every other row plain white.
        if (position == 0) {
            holder.getRootView().setBackground(context.getResources().getDrawable(R.drawable.bg_radius_top_2dp));
        } else {
            holder.getRootView().setBackgroundColor(Color.WHITE);
        }
        holder.getTitleView().setText(fileNames.get(position));
        if (editMode) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            // A name with no map entry shows as unchecked.
            holder.getCheckBox().setChecked(checkedMap.get(fileNames.get(position)) != null ? checkedMap.get(fileNames.get(position)) : false);
        } else {
            holder.getCheckBox().setVisibility(View.GONE);
        }

        // The extension is everything after the last dot, so report.final.pdf gives pdf; a name
        // without a dot is passed whole, since lastIndexOf returns -1.
        Utils.setDownloadFileIcon(fileNames.get(position).substring(fileNames.get(position).lastIndexOf(".") + 1, fileNames.get(position).length()), holder.getTypeIcon());

        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean val) {
                // isPressed screens out programmatic setChecked calls, such as the one during
                // binding and the one in the row click handler, so only a direct touch on the
                // checkbox updates the map here.
                if (buttonView.isPressed()) {
                    if (checkedMap.containsKey(fileNames.get(position))) {
                        checkedMap.put(fileNames.get(position), val);
                    }
                    updateSelectState();
                }

            }
        });

        setItemListeners(holder, position);

    }

    private void setItemListeners(final DownloadedItemHolder holder, final int position) {
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    boolean isChecked = holder.getCheckBox().isChecked();
                    // This setChecked is not a press, so the checkbox listener skips it and the
                    // map is updated by hand below.
                    holder.getCheckBox().setChecked(!isChecked);
                    if (checkedMap.containsKey(fileNames.get(position))) {
                        checkedMap.put(fileNames.get(position), !isChecked);
                    }
                    updateSelectState();
                } else {
                    deleteListener.openFile(downloadDir + fileNames.get(position));
                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    editMode = true;
                    // Rebinds every row so that its checkbox becomes visible; returning false
                    // below leaves the long click unconsumed.
                    notifyItemRangeChanged(0, fileNames.size());
                }
                editListener.setEditMode(editMode);
                allCheckListener.setDownloadedAllChecked(false);
                return false;
            }
        });
    }

    /**
     * Both checks skip files that are missing from checkedMap. With {a: true, b: false} the result
     * is not all checked but some selected; an empty list gives all checked and none selected.
     */
    private void updateSelectState() {
        boolean allChecked = true;

        for (int i = 0; i < fileNames.size(); i++) {
            if (checkedMap.containsKey(fileNames.get(i)) && !checkedMap.get(fileNames.get(i))) {
                allChecked = false;
                break;
            }
        }
        allCheckListener.setDownloadedAllChecked(allChecked);

        boolean isSelected = false;
        for (int i = 0; i < fileNames.size(); i++) {
            if (checkedMap.containsKey(fileNames.get(i)) && checkedMap.get(fileNames.get(i))) {
                isSelected = true;
                break;
            }
        }
        editListener.updateDownloadedDeleteColor(isSelected);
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
        return fileNames.size();
    }

    /**
     * Removes only the selection entry; fileNames is left as is, so the row count does not change.
     */
    public void removeItem(String fileName) {
        if (fileNames.contains(fileName)) {
            checkedMap.remove(fileName);
        }
    }
}
