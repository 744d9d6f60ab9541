/*
 * Handles drag-and-drop of catalog items between the collection manager's RecyclerViews and keeps
 * the database rows in step through ecatalogDao. onDrag highlights the grid cell under the drag on
 * enter and clears it on exit. On drop, handleDrop deletes the dragged bean from the database and
 * from the source adapter's list. placeItem then either files the bean into the folder cell it was
 * dropped on or hands it to insertItem, which puts it back in the list. Because dropped is set by
 * the first drop and never reset, the dragged view is only made visible again before any drop has
 * happened.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.mcollect;

import android.content.Context;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.MManagerAdapter;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.List;

public class MCollectDragListener implements View.OnDragListener {
    /**
     * Built once per listener for the given user type; every insert, update and delete caused by a
     * drop goes through it.
     */
    private EcatalogDao ecatalogDao;
    private boolean dropped = false;
    private Context context;

    public MCollectDragListener(Context context, int userType){
        super();
        ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context), userType);
        this.context = context;
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("MCollectDrag"," DragEvent.ACTION_DRAG_ENTERED");
                setHighlight(v, true);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("MCollectDrag"," DragEvent.ACTION_DRAG_EXITED");
                setHighlight(v, false);
                return false;
            case DragEvent.ACTION_DRAG_LOCATION:
                // We don't do anything with this.
                return false;

            // handleDrop returns true only on its early exits; on its normal path this breaks out,
            // and the method still returns true, with the dragged view left hidden because dropped
            // is now set.
            case DragEvent.ACTION_DROP:
                if(handleDrop(v, event)) return true; else break;

            // Returning true on DRAG_STARTED is what keeps this view receiving the later events of
            // the same drag.
            case DragEvent.ACTION_DRAG_STARTED:
            default:
                break;
        }

        // Before any drop, the dragged view carried as local state is made visible again on every
        // event that reaches here, such as start, enter and end.
        if(!dropped && event.getLocalState() != null) {
            ((View) event.getLocalState()).setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Only drops onto an item frame or one of the two manager recyclers are handled; any other
     * target returns false with nothing changed, although dropped is already true.
     */
    private boolean handleDrop(View targetLayout, DragEvent event) {
        setHighlight(targetLayout, false);
        dropped = true;
        View viewSource = (View)event.getLocalState();
        int targetLayoutId = targetLayout.getId();
        if(R.id.bean_item_frame_layout==targetLayoutId
                ||R.id.m_manager_main_recycler == targetLayoutId
                ||R.id.m_manager_sub_recycler == targetLayoutId){
            RecyclerView targetView = null;
            // A drop on a whole recycler keeps -1, which placeItem treats as "not a folder cell".
            int targetIndex = -1;
            if (R.id.m_manager_main_recycler == targetLayoutId) {
                targetView = (RecyclerView) targetLayout.getRootView().findViewById(R.id.m_manager_main_recycler);
                targetIndex = -1;
            } else if (R.id.m_manager_sub_recycler == targetLayoutId){
                targetView = targetLayout.getRootView().findViewById(R.id.m_manager_sub_recycler);
                targetIndex = -1;
            } else {
                targetView = (RecyclerView) targetLayout.getParent();
                // Item frames carry their adapter position as a decimal string in the tag; a drop
                // on a frame targets that position.
                targetIndex = Integer.parseInt(targetLayout.getTag().toString());
            }
            if(viewSource!=null){
                RecyclerView sourceView = (RecyclerView)viewSource.getParent();
                if(sourceView==null) return true;
                MManagerAdapter sourceViewAdapter = (MManagerAdapter)sourceView.getAdapter();
                int sourceIndex = Integer.parseInt(viewSource.getTag().toString());
                if(sourceViewAdapter.getCatalogs().size()<1) return true;
                EcatalogBean bean = sourceViewAdapter.getCatalogs().get(sourceIndex);
                List<EcatalogBean> temp = sourceViewAdapter.getCatalogs();
                if(sourceIndex < temp.size()) {
                    // The row is deleted from the database before the bean leaves the list;
                    // setCatalogs and notifyDataSetChanged then redraw the source without it.
                    ecatalogDao.deleteSelectedData(temp.get(sourceIndex));
                    temp.remove(sourceIndex);
                    sourceViewAdapter.notifyItemSelected(sourceIndex);
                    sourceViewAdapter.setCatalogs(temp,0);
                    sourceViewAdapter.notifyDataSetChanged();
                }
                else{
                    Log.e("newTest","数组越界");
                    //out of boundary
                }
                // The removed bean is passed on, so the drop ends with it either filed in a folder
                // or reinserted into the list.
                placeItem(targetIndex, targetView, sourceViewAdapter, sourceIndex, bean);
            }else {
                Log.e("MCollectDrag","viewSource==null");
            }
        }
        return false;
    }

    /**
     * place item to target view
     * @param toIndex
     * @param targetView
     * @param sourceViewAdapter
     * @param fromIndex
     * @param bean
     */
    private void placeItem(int toIndex, RecyclerView targetView, MManagerAdapter sourceViewAdapter, int fromIndex, EcatalogBean bean) {
        // Example: source list [A,B,C], B (tag "1") dropped on folder cell "3" in view mode 1 with
        // position 0 selected; B is removed, leaving [A,C], addToFolder inserts B under folder 3
        // and returns false, so B joins that folder's file list; if folder 3 already held B's
        // document, a toast is shown and insertItem restores [A,B,C].
        MManagerAdapter targetAdapter = (MManagerAdapter) targetView.getAdapter();
        // Every non-folder path passes fromIndex, so the bean goes back to the slot it was removed
        // from.
        if (targetAdapter.getViewMode() == 0) { // without folder
            insertItem(sourceViewAdapter, targetAdapter, fromIndex, bean);
        } else if (toIndex == targetAdapter.getSelectedPosition()) {// with other folder(m_manager_sub_recycler)
            insertItem(sourceViewAdapter, targetAdapter, fromIndex, bean);
        } else { // with folder(cover layout)
            List<MFolderBean> folders = targetAdapter.getFolders(0);
            if(toIndex >= 0) {
                // addToFolder returns true when the document was already in that folder, so false
                // here means a new entry was added.
                boolean updated = addToFolder(folders.get(toIndex), bean);
                if(!updated) {
                    // success
                    folders.get(toIndex).getFileList().add(bean);
                    targetAdapter.notifyBeanChanged(toIndex, bean);
                    targetAdapter.setFolders(folders);
                    targetAdapter.notifyDataSetChanged();
                    // The favourites-changed flag in preferences is set only on this path, where a
                    // file was newly filed into a folder.
                    PreferenceUtil.putBoolean(context, "ec_favorite_hasChange", true);
                } else {
                    // failed
                    ToastUtil.showToast(context, "当前文件夹存在相同文件");
                    insertItem(sourceViewAdapter, targetAdapter, fromIndex, bean);
                }
            } else {
                insertItem(sourceViewAdapter, targetAdapter, fromIndex, bean);
            }
        }
    }

    /**
     * set background as hightlight and normal
     * @param v
     * @param isEntered
     */
    private void setHighlight(View v, boolean isEntered) {
        // Acts only in view mode 1; the cell's child index is its adapter position minus the first
        // visible position, e.g. position 7 with position 4 first visible gives child 3, and a
        // negative index is skipped.
        int targetLayoutId = v.getId();
        if(R.id.bean_item_frame_layout==targetLayoutId
                ||R.id.m_manager_main_recycler == targetLayoutId
                ||R.id.m_manager_sub_recycler == targetLayoutId){
            int itemPos = -1;
            RecyclerView rv;
            if (R.id.m_manager_main_recycler == targetLayoutId) {
                rv = (RecyclerView)v.getRootView().findViewById(R.id.m_manager_main_recycler);
            } else if (R.id.m_manager_sub_recycler == targetLayoutId){
                rv = v.getRootView().findViewById(R.id.m_manager_sub_recycler);
            }    else {
                rv = (RecyclerView)v.getParent();
                itemPos = Integer.parseInt(v.getTag().toString());
            }
            if(rv==null) {
                return;
            }

            MManagerAdapter adapter = (MManagerAdapter)rv.getAdapter();
            if (adapter.getViewMode() == 1) {
                // Entering the selected cell, or leaving any cell, restores the normal grid shape
                // instead of the highlight.
                if(true == isEntered && itemPos != adapter.getSelectedPosition()) {
                    int firstPos = ((GridLayoutManager)rv.getLayoutManager()).findFirstVisibleItemPosition();
                    int index = itemPos - firstPos;
                    if(index>=0) {
                        setHighlightBackground(rv.getChildAt(index), rv, R.drawable.m_collect_grid_shape_hightlight);
                    }
                } else {
                    int firstPos = ((GridLayoutManager)rv.getLayoutManager()).findFirstVisibleItemPosition();
                    int index = itemPos - firstPos;
                    if(index>=0) {
                        setHighlightBackground(rv.getChildAt(index), rv,R.drawable.m_collect_grid_shape);
                    }
                }
            }
        }
    }

    /**
     * setHightLight
     * @param view
     * @param rv
     * @param index
     */
    private void setHighlightBackground(View view, RecyclerView rv, int index) {
        // The last argument is a drawable resource id, not a position; getChildAt gives null for
        // an index past the visible children, which the null check skips, and the holder is cast
        // to MManagerHolder so its grid view gets the background.
        if (view != null && rv.getChildViewHolder(view) != null) {
            ((MManagerHolder)rv.getChildViewHolder(view)).getGridView()
                    .setBackground(context.getResources().getDrawable(index));
        }
    }

    /**
     * add file to folderName
     * @param folder
     * @param bean
     * @return
     */
    private boolean addToFolder(MFolderBean folder, EcatalogBean bean) {
        // When the document is already collected under this folder name, the existing row is
        // updated with the folder name set on the DAO and true is returned; otherwise the bean's
        // favourite dir becomes the folder and a new row is inserted.
        boolean isExist = ecatalogDao.isCurrentFileCollected(bean.getDocID(), folder.gtFolderName());
        if(isExist) {
            ecatalogDao.setNewFolderName(folder.gtFolderName());
            ecatalogDao.update(bean);
        } else {
            bean.setFavoriteDir(folder.gtFolderName());
            ecatalogDao.insert(bean);
        }
        return isExist;
    }

    /***
     * insert item to target view
     * @param sourceAdapter
     * @param targetAdapter
     * @param toIndex
     * @param bean
     */
    public void insertItem(MManagerAdapter sourceAdapter, MManagerAdapter targetAdapter, int toIndex, EcatalogBean bean){
        // The index is the position the bean was taken from, and a negative index appends; the
        // bean is inserted into the database and into the source adapter's list, and that list is
        // then given to the target adapter.
        List<EcatalogBean> temp = sourceAdapter.getCatalogs();
        if(toIndex >= 0){
            ecatalogDao.insert(bean);
            temp.add(toIndex, bean);
        } else {
            ecatalogDao.insert(bean);
            temp.add(bean);
        }
        targetAdapter.setCatalogs(temp,0);
        targetAdapter.notifyDataSetChanged();
    }
}
