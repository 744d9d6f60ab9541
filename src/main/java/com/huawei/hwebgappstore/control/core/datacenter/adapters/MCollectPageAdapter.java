/*
 * Shows collection folders as RecyclerView items, optionally followed by one extra add-folder
 * slot, and reports user actions through PageActionListener. Each folder row shows a name, count,
 * cover and check image. In manage mode, every folder except the default one gets a check area;
 * tapping it toggles that folder's checked flag and recomputes whether all non-default folders are
 * checked. Outside manage mode, a tap opens the folder and a long press on the card starts an
 * ItemTouchHelper drag. The folders list is the caller's, read and changed in place.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ecatalog.mcollect.MCollectPageHolder;
import com.huawei.hwebgappstore.model.entity.MFolderBean;

import java.util.List;
import java.util.Locale;

/**
 * 收藏页适配器
 */
public class MCollectPageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MFolderBean> folders;
    private boolean manageMode = false;
    private ItemTouchHelper touchHelper;

    private boolean dragEnabled = true;
    private boolean showAddItem = true;
    private PageActionListener listener;

    public MCollectPageAdapter(Context context, List<MFolderBean> folders, ItemTouchHelper touchHelper) {
        this.context = context;
        this.folders = folders;
        this.touchHelper = touchHelper;
    }

    /**
     * Only stores the flag. It also changes getItemCount, so rows already laid out keep the old
     * count until the adapter is notified.
     */
    public void setShowAddItem(boolean needAdd) {
        this.showAddItem = needAdd;
    }

    public boolean isManageMode() {
        return this.manageMode;
    }

    /**
     * Only stores the flag. Rows show or hide their check area the next time they are bound.
     */
    public void setManageMode(boolean ifMark) {
        this.manageMode = ifMark;
    }

    public void setDragEnabled(boolean ifDrag) {
        this.dragEnabled = ifDrag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPageHolder(parent, viewType);
    }

    /**
     * The add-folder handler is attached to every created holder, whatever its viewType. It acts
     * only once a listener is set.
     */
    public MCollectPageHolder createPageHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.m_collect_page_adapter_new_layout, parent, false);
        MCollectPageHolder mCollectPageHolder = new MCollectPageHolder(view, viewType);
        //新增的收藏夹
        mCollectPageHolder.getAddFolderLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClicked();
                }
            }
        });
        return mCollectPageHolder;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder,final int position) {
        bindItem((MCollectPageHolder) holder, position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindItem(final MCollectPageHolder holder , final int position) {
        // The slot at index folders.size() is the add item and gets no folder data. For example,
        // with 3 folders and the add item shown, positions 0-2 are bound here and position 3 stays
        // as inflated.
        if (folders.size() != position) {
            holder.getFolderNameText().setText(folders.get(position).gtFolderName());
            String countFormat = context.getResources().getString(R.string.data_center_collect_folder_num_content);
            holder.getFolderCountText().setText(String.format(Locale.ROOT, countFormat, folders.get(position).getFolderCount()));
            holder.bindCover(context, folders.get(position).getFileList());
            if (folders.get(position).isChecked()) {
                holder.getCheckImage().setImageResource(R.drawable.shopping_storage_selected_btn_blue);
            } else {
                holder.getCheckImage().setImageResource(R.drawable.shopping_storage_normal_btn_new);
            }
            // The default folder is recognised by either its Chinese or its English literal name
            // and never gets a check control.
            if (manageMode && !"默认文件夹".equals(folders.get(position).gtFolderName())
                    && !"Default Folder".equals(folders.get(position).gtFolderName())) {
                holder.getCheckLayout().setVisibility(View.VISIBLE);
            } else {
                holder.getCheckLayout().setVisibility(View.GONE);
            }
            // Reads the position through getAdapterPosition at click time. It flips the flag and
            // image, redraws all rows, then reports the select-all state.
            holder.itemView.findViewById(R.id.p_collect_item_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击
                    Log.i("devlog", "click item " + holder.getAdapterPosition());
                    if (folders.get(holder.getAdapterPosition()).isChecked()) {
                        Log.i("devlog", "cancel " + folders.get(holder.getAdapterPosition()).gtFolderName());
                        holder.getCheckImage().setImageResource(R.drawable.shopping_storage_normal_btn_new);
                        folders.get(holder.getAdapterPosition()).stIsChecked(false);
                    } else {
                        Log.i("devlog", "check " + folders.get(holder.getAdapterPosition()).gtFolderName());
                        holder.getCheckImage().setImageResource(R.drawable.shopping_storage_selected_btn_blue);
                        folders.get(holder.getAdapterPosition()).stIsChecked(true);
                    }
                    notifyDataSetChanged();
                    updateSelectAllState();
                }
            });
            // Only folder rows get these listeners; the add slot keeps just the handler set at
            // creation.
            bindClickListeners(holder);
        }
    }

    /**
     * Sends card taps to onPageClicked and long presses to dragging or onFolderLongClicked. Every
     * handler does nothing in manage mode and reads the position when fired.
     */
    private void bindClickListeners(final MCollectPageHolder holder) {
        View.OnClickListener listener_click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!manageMode) {
                        Log.i("devlog", "click pos " + holder.getAdapterPosition());
                        listener.onPageClicked(holder.getAdapterPosition());
                    }
                }
            }
        };
        holder.itemView.findViewById(R.id.p_collect_page_normal).setOnClickListener(listener_click);
        holder.itemView.findViewById(R.id.m_collect_mark_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !manageMode) {
                    listener.onPageClicked(holder.getAdapterPosition());
                }
            }
        });
        // Returns true even when no drag starts, so the press is consumed. A drag needs a touch
        // helper, dragging enabled and a row other than the add slot.
        holder.itemView.findViewById(R.id.m_collect_mark_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Log.i("devlog", "onLongClick " + holder.getAdapterPosition());
                if (!manageMode && touchHelper != null && holder.getAdapterPosition() != folders.size()) {
                    if (dragEnabled) {
                        Log.i("devlog", "start drag " + holder.getAdapterPosition());
                        touchHelper.startDrag(holder);
                    }
                }
                return true;
            }
        });
        holder.itemView.findViewById(R.id.p_collect_folder_name_tv).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && !manageMode) {
                    listener.onFolderLongClicked(holder.getAdapterPosition());
                }
                // Returning false reports this long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Type 0 marks the add slot and 1 every folder. For example, with 2 folders and showAddItem
     * true, position 2 is type 0. With showAddItem false, no position reaches folders.size().
     */
    @Override
    public int getItemViewType(int position) {
        if (folders.size() == position&&showAddItem) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        if (showAddItem) {
            return folders.size() + 1;
        }
        return folders.size();
    }

    public void setListener(PageActionListener listener) {
        this.listener = listener;
    }

    public void setTouchHelper(ItemTouchHelper helper) {
        this.touchHelper = helper;
    }

    public interface PageActionListener {
        void onAddClicked();

        void onPageClicked(int pos);

        void onFolderLongClicked(int pos);

        void onAllCheckedChanged(boolean checked);
    }

    /**
     * Reports true only if every folder except the default one is checked, stopping at the first
     * unchecked folder. An empty list, or one holding only the default folder, gives true. The
     * default folder is matched here against the ecatalog_default_folder string resource, not the
     * literals used when binding.
     */
    private void updateSelectAllState() {
        boolean if_all = true;
        for (MFolderBean folder : folders) {
            if (!folder.gtFolderName().equals(context.getString(R.string.ecatalog_default_folder))) {
                if (!folder.isChecked()) {
                    if_all = false;
                    break;
                }
            }
        }
        if (listener != null) {
            listener.onAllCheckedChanged(if_all);
        }
    }

    /**
     * Returns true as soon as one non-default folder is checked, and false for an empty list.
     */
    public boolean hasCheckedFolders() {
        boolean ifChecked = false;
        for (MFolderBean folder : folders) {
            if (!folder.gtFolderName().equals(context.getString(R.string.ecatalog_default_folder))) {
                if (folder.isChecked()) {
                    ifChecked = true;
                    break;
                }
            }
        }
        return ifChecked;
    }

}
