/*
 * Lists either catalog documents (mode 0) or collection folders (mode 1), with row height and
 * binding chosen by a mode fixed at construction. Each row's frame starts a platform drag on long
 * press and receives drag events through an MCollectDragListener; the frame's tag holds the row's
 * position. Folder rows show the name, file count, thumbnails, a selection color and a highlighted
 * grid background. The notify methods pass events to the host through ManagerActionListener.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ecatalog.mcollect.MCollectDragListener;
import com.huawei.hwebgappstore.control.core.ecatalog.mcollect.MManagerHolder;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.util.DensityUtil2;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件夹管理
 */
public class MManagerAdapter extends RecyclerView.Adapter implements View.OnLongClickListener{
    private List<EcatalogBean> catalogs;
    private List<MFolderBean> folders;
    private Context context;
    /**
     * -1 means no folder is selected, so every folder name gets the normal color.
     */
    private int selectedPosition = -1;
    private int viewMode = 0;
    /**
     * Handed to every MCollectDragListener made during binding; createDragListener changes it.
     */
    private int dragIndex = 1;
    private ManagerActionListener listener;

    /**
     * A stored folder name in either language is displayed as the localized
     * ecatalog_default_folder string.
     */
    private static final List<String> defaultFolderNames = Arrays.asList("默认文件夹", "Default Folder");

    /**
     * Catalogs are checked last, so when both lists are given the adapter runs in catalog mode 0
     * and still keeps the folders. With only folders, it uses mode 1.
     */
    public MManagerAdapter(Context context, List<MFolderBean> folders, List<EcatalogBean> catalogs) {
        this.context = context;
        if (folders != null) {
            this.folders = folders;
            viewMode = 1;
        }
        if (catalogs != null) {
            this.catalogs = catalogs;
            viewMode = 0;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the new color appears once rows are rebound.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;

    }

    public int getViewMode() {
        return viewMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createManagerHolder(parent, viewType);
    }

    /**
     * Catalog rows are 64dp tall and folder rows 100dp, converted with DensityUtil2.dipToPx. These
     * params replace the inflated root's own.
     */
    public MManagerHolder createManagerHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.m_manager_adapter_layout, parent, false);
        if (viewType == 0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(context, 64.0F)));
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(context, 100.0F)));
        }
        return new MManagerHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItem((MManagerHolder) holder, position);
    }

    public void bindItem(final MManagerHolder holder,final int position) {
        if (viewMode == 0 && catalogs != null) {
            holder.loadCover(context, catalogs.get(position), holder.getItemImage());
            holder.getFileNameText().setText(catalogs.get(position).getDocName());
            holder.getItemFrameLayout().setTag(position);
            holder.getItemFrameLayout().setOnLongClickListener(this);
            holder.getItemFrameLayout().setOnDragListener(new MCollectDragListener(context, dragIndex));
        }
        if (viewMode == 1) {
            if (folders != null) {
                // The folder at selectedPosition gets one color and every other folder another.
                // With -1, all folders get the second color.
                if (-1 != selectedPosition) {
                    if (selectedPosition == position) {
                        holder.getFolderNameText().setTextColor(Color.parseColor("#bc272d"));
                    } else {
                        holder.getFolderNameText().setTextColor(Color.parseColor("#535353"));

                    }
                } else {
                    holder.getFolderNameText().setTextColor(Color.parseColor("#535353"));

                }
                if (defaultFolderNames.contains(folders.get(position).gtFolderName())) {
                    holder.getFolderNameText().setText(context.getResources().getString(R.string.ecatalog_default_folder));
                } else {
                    holder.getFolderNameText().setText(folders.get(position).gtFolderName());
                }
                String numContent = context.getResources().getString(R.string.data_center_collect_folder_manage_num_content);
                // The count is the size of the folder's file list, formatted with Locale.ROOT.
                holder.getFolderNumText().setText(String.format(Locale.ROOT, numContent, folders.get(position).getFileList().size()));
                holder.bindSubItems(context, folders.get(position).getFileList());
                holder.getItemFrameLayout().setTag(position);
                holder.getItemFrameLayout().setOnLongClickListener(this);
                holder.getItemFrameLayout().setOnDragListener(new MCollectDragListener(context, dragIndex));
                // Reports the bind-time position, not getAdapterPosition.
                holder.getMarkView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClicked(position);
                        }
                    }
                });
                // The plain shape is set in the else branch too, so a recycled holder does not
                // keep a previous folder's highlight.
                if (folders.get(position).isHightLight()) {
                    holder.getGridView().setBackground(context.getResources().getDrawable(R.drawable.m_collect_grid_shape_hightlight));
                } else {
                    holder.getGridView().setBackground(context.getResources().getDrawable(R.drawable.m_collect_grid_shape));
                }
            }
        }
    }

    /**
     * Stores viewMode as dragIndex, so rows bound afterwards get listeners built with the same
     * value.
     */
    public MCollectDragListener createDragListener(int viewMode) {
        this.dragIndex = viewMode;
        return new MCollectDragListener(context, viewMode);
    }

    @Override
    public int getItemViewType(int position) {
        if (viewMode == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public List<EcatalogBean> getCatalogs() {
        return catalogs;
    }

    public List<MFolderBean> getFolders(int pos) {
        return folders;
    }

    public void setCatalogs(List<EcatalogBean> catalogs, int position) {
        this.catalogs = catalogs;
    }

    public void setFolders(List<MFolderBean> folders) {
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        if (viewMode == 0) {
            return catalogs.size();
        }
        return folders.size();
    }

    /**
     * Starts a drag with an empty plain-text clip, a shadow drawn from the pressed view, and that
     * view as local state that drag events carry. Returns true to consume the press.
     */
    @Override
    public boolean onLongClick(View v) {
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(data, shadowBuilder, v, 0);
        return true;
    }

    public void setListener(ManagerActionListener listener) {
        this.listener = listener;
    }

    public void notifyItemSelected(int position) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void notifyBeanChanged(int position, EcatalogBean bean) {
        if (listener != null) {
            listener.onBeanChanged(position, bean);
        }
    }

    /**
     * Host callbacks: a folder was selected, a catalog bean changed at a position, or a folder's
     * mark view was tapped.
     */
    public interface ManagerActionListener {
        void onItemSelected(int position);
        void onBeanChanged(int position, EcatalogBean bean);
        void onItemLongClicked(int position);
    }
}
