/*
 * Handles drag-and-drop of collected files between manager grids. The dragged item view travels as
 * the drag's local state, and an item view's tag holds its adapter position. A drop target is a
 * grid item frame or one of two recycler views. Entering or leaving a folder item toggles its
 * highlight. A drop deletes the file from its source list and database, then either files it into
 * the target folder or writes it back through insertFail.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.MCollect;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.adapter.MManagerAdapter;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.List;

public class DragListener implements View.OnDragListener {
    /**
     * Becomes true when a drop is handled; from then on, onDrag no longer makes the dragged view
     * visible again after an event.
     */
    private boolean isDropped = false;
    private EcatalogDao ecatalogDao = null;
    private Context context = null;

    public DragListener(Context context) {
        ecatalogDao = new EcatalogDao(DbHelper.getInstance(context));
        this.context = context;
    }

    /**
     * Same as the single-argument constructor, except that type is passed straight through to the
     * EcatalogDao.
     */
    public DragListener(Context context, int type) {
        ecatalogDao = new EcatalogDao(DbHelper.getInstance(context), type);
        this.context = context;
    }

    /**
     * EXITED and LOCATION return false before the visibility restore below, and so does a drop
     * that actionDrop ends early. A normal drop falls through with isDropped already true, so the
     * dragged view is not made visible here either.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("Philia", " DragEvent.ACTION_DRAG_ENTERED");
                changeShowType(v, true);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("Philia", " DragEvent.ACTION_DRAG_EXITED");
                changeShowType(v, false);
                return false;
            case DragEvent.ACTION_DRAG_LOCATION:
                return false;
            case DragEvent.ACTION_DROP:
                if (actionDrop(v, event)) {
                    return true;
                } else {
                    break;
                }
            default:
                break;
        }
        // 未放下时恢复被拖拽视图的显示
        if (!isDropped && event.getLocalState() != null) {
            ((View) event.getLocalState()).setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Returns true only when it stops early because the source view has no parent or the source
     * list is empty. Every other path returns false, after the source item has been removed and
     * then either moved into a folder or put back.
     */
    private boolean actionDrop(View v, DragEvent event) {
        Log.e("Philia", " DragEvent.ACTION_DROP");
        changeShowType(v, false);
        isDropped = true;
        int positionTarget = -1;

        View viewSource = (View) event.getLocalState();
        int viewId = v.getId();
        // Drops on any other view only clear the highlight and set isDropped.
        if (R.id.bean_item_frame_layout == viewId || R.id.m_manager_main_recycler == viewId
                || R.id.m_manager_sub_recycler == viewId) {

            RecyclerView target;
            if (R.id.m_manager_main_recycler == viewId) {
                target = (RecyclerView) v.getRootView().findViewById(R.id.m_manager_main_recycler);
            } else if (R.id.m_manager_sub_recycler == viewId) {
                target = (RecyclerView) v.getRootView().findViewById(R.id.m_manager_sub_recycler);
            } else {
                // An item frame's parent is the grid, and its tag is its adapter position, so tag
                // "3" gives positionTarget 3. Drops on a recycler background keep -1.
                target = (RecyclerView) v.getParent();
                positionTarget = Integer.parseInt(v.getTag().toString());
            }

            Log.e("Philia", " DragEvent.ACTION_DROP_positionTarget=" + positionTarget);

            if (viewSource != null) {
                RecyclerView source = (RecyclerView) viewSource.getParent();
                if (source == null) {
                    return true;
                }

                int positionSource;
                MManagerAdapter adapterSource = (MManagerAdapter) source.getAdapter();
                positionSource = Integer.parseInt(viewSource.getTag().toString());

                if (adapterSource.getList().size() < 1) {
                    return true;
                }

                // The bean is kept before removal so that it can be refiled or restored
                // afterwards.
                EcatalogBean list = adapterSource.getList().get(positionSource);
                List<EcatalogBean> listSource = adapterSource.getList();
                Log.e("Philia", " DragEvent.ACTION_DROP_positionSource=" + positionSource + "&&listSource.size()=" + listSource.size());

                if (positionSource < listSource.size()) {

                    // The file leaves the database and the source list first; each later branch
                    // then files it into a folder or re-inserts it.
                    ecatalogDao.deleteSelectedData(listSource.get(positionSource));
                    listSource.remove(positionSource);
                    adapterSource.deleteSubDatas(positionSource);
                    adapterSource.updateList(listSource, 0);
                    adapterSource.notifyDataSetChanged();
                } else {
                    Log.e("newTest", "数组越界");
                }

                //视图加到目标文件夹集合
                MManagerAdapter adapterTarget = (MManagerAdapter) target.getAdapter();

                // When the target adapter's current type is 0, nothing is filed into a folder, and
                // the item is restored through insertFail.
                if (adapterTarget.getCurrentType() == 0) {
                    insertFail(adapterSource, adapterTarget, positionSource, list);
                } else {

                    // Dropping onto the folder that is already open restores the item instead of
                    // moving it.
                    if (positionTarget == adapterTarget.getCurrentFolderPosition()) {//拖拽到同个文件夹
                        insertFail(adapterSource, adapterTarget, positionSource, list);
                    } else {
                        List<MFolderBean> mCustomListTarget = adapterTarget.getList(0);
                        if (positionTarget >= 0) {
                            // The result is true when this doc ID is already recorded under the
                            // target folder name; only when it is false is the bean appended to
                            // that folder's file list.
                            boolean isExit = insertOrUpdataToDb(mCustomListTarget.get(positionTarget), list);
                            if (!isExit) {
                                mCustomListTarget.get(positionTarget).getFileList().add(list);
                                adapterTarget.updateFolderDatas(positionTarget, list);
                                adapterTarget.updateList(mCustomListTarget);
                                adapterTarget.notifyDataSetChanged();

                                // Records in preferences that the favorite folders changed.
                                PreferencesUtils.putBoolean(context, "ec_favorite_hasChange", true);
                            } else {//文件收藏相同的文件夹内
                                ToastUtils.show(context, "当前文件夹存在相同文件");
                                insertFail(adapterSource, adapterTarget, positionSource, list);
                            }

                        } else {
                            //拖拽未选择任何个文件夹
                            insertFail(adapterSource, adapterTarget, positionSource, list);
                        }
                    }
                }
            } else {
                Log.e("Philia", "viewSource==null");
            }
        }
        return false;
    }

    /**
     * 拖动经过文件夹改变视图显示
     */
    private void changeShowType(View v, boolean showHightLight) {
        RecyclerView mTarget;
        int mPositionTarget = -1;
        MManagerAdapter mTargetAdapter;

        int mViewId = v.getId();
        switch (mViewId) {
            case R.id.bean_item_frame_layout:
            case R.id.m_manager_main_recycler:
            case R.id.m_manager_sub_recycler:

                switch (mViewId) {
                    case R.id.m_manager_main_recycler:
                        mTarget = (RecyclerView) v.getRootView().findViewById(R.id.m_manager_main_recycler);
                        break;
                    case R.id.m_manager_sub_recycler:
                        mTarget = (RecyclerView) v.getRootView().findViewById(R.id.m_manager_sub_recycler);
                        break;
                    default:
                        mTarget = (RecyclerView) v.getParent();
                        mPositionTarget = Integer.parseInt(v.getTag().toString());
                        break;
                }
                if (mTarget != null) {
                    mTargetAdapter = (MManagerAdapter) mTarget.getAdapter();
                    if (1 == mTargetAdapter.getCurrentType()) {
                        if (showHightLight && mPositionTarget != mTargetAdapter.getCurrentFolderPosition()) {
                            GridLayoutManager mLayoutManager = (GridLayoutManager) mTarget.getLayoutManager();
                            int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                            View mView;
                            // Positions above the first visible row have no attached child, so
                            // they are skipped.
                            if (mPositionTarget - firstItemPosition >= 0) {
                                mView = mTarget.getChildAt(mPositionTarget - firstItemPosition);
                                changeBackground(mView, mTarget, R.drawable.m_collect_grid_shape_hightlight);
                            }
                        } else {
                            GridLayoutManager mLayoutManager = (GridLayoutManager) mTarget.getLayoutManager();
                            int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                            View mView;
                            if (mPositionTarget - firstItemPosition >= 0) {
                                mView = mTarget.getChildAt(mPositionTarget - firstItemPosition);
                                changeBackground(mView, mTarget, R.drawable.m_collect_grid_shape);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The cast assumes that every child of these grids is held by an MManagerHolder.
     */
    private void changeBackground(View view, RecyclerView mTarget, int id) {
        if (view != null && mTarget.getChildViewHolder(view) != null) {
            MManagerHolder downloadViewHolder = (MManagerHolder) mTarget.getChildViewHolder(view);
            downloadViewHolder.getmMainGrid().setBackground(context.getResources().getDrawable(id));
        }
    }


    /**
     * Returns whether the file already sits in the target folder. If it does, the existing row is
     * updated under that folder name; otherwise the bean's favorite directory is set to the folder
     * and a new row is inserted.
     */
    private boolean insertOrUpdataToDb(MFolderBean mFolderBean, EcatalogBean list) {

        boolean isCurrentFolder = ecatalogDao.isCurrentFileCollected(list.getDocID(), mFolderBean.getFolderName());
        if (isCurrentFolder) {
            ecatalogDao.setNewFolderName(mFolderBean.getFolderName());
            ecatalogDao.update(list);
        } else {
            list.setFavoriteDir(mFolderBean.getFolderName());
            ecatalogDao.insert(list);
        }
        return isCurrentFolder;
    }

    // 放回被拖拽的文件并重新写入数据库
    public void insertFail(MManagerAdapter adapterSource, MManagerAdapter adapterTarget, int positionSource, EcatalogBean list) {
        List<EcatalogBean> mCustomListTarget = adapterSource.getList();
        if (positionSource >= 0) {
            ecatalogDao.insert(list);
            mCustomListTarget.add(positionSource, list);
        } else {
            ecatalogDao.insert(list);
            mCustomListTarget.add(list);
        }
        adapterTarget.updateList(mCustomListTarget, 0);
        adapterTarget.notifyDataSetChanged();
    }

}
