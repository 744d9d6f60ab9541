/*
 * Backs a RecyclerView that shows either catalog documents or folders, whichever list the
 * constructor received; if both lists are given, documents win because the second check overwrites
 * the mode. currentType fixes the view type, row height and bind path for the adapter's lifetime.
 * A long press on any row starts a platform drag carrying that row's view. The DragListener
 * attached to each row is built with ecatalogDaoType, so getDragInstance(int) must run before
 * binding for its key to reach the rows. Delete and move requests are forwarded to the
 * OnDragCallBack registered by the host.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ecatalog.MCollect.DragListener;
import com.huawei.hwebgappstore.control.core.ecatalog.MCollect.MManagerHolder;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.util.DisplayUtil;

import java.util.Arrays;
import java.util.List;

public class MManagerAdapter extends RecyclerView.Adapter<MManagerHolder> implements
        View.OnLongClickListener {

    private static final int TYPE_SUB = 0;
    private static final int TYPE_MAIN = 1;
    /**
     * Index of the folder drawn with the highlight text color; -1 means no folder is marked.
     */
    private int currentFolderPosition = -1;
    private int currentType = TYPE_SUB;
    private List<EcatalogBean> mSubDatas;
    private List<MFolderBean> mMainDatas;
    private Context context;
    private OnDragCallBack onDragCallBack;
    /**
     * Key handed to every DragListener created during binding; getDragInstance(int) replaces it.
     */
    private int ecatalogDaoType = 1;


    /**
     * Stored folder names treated as the default folder and shown with the localized resource
     * string instead of the raw name.
     */
    private static final List<String> defaultList = Arrays.asList("默认文件夹","Default Folder");

    /**
     * The later non-null check decides the mode, so passing both lists yields document mode, and
     * getItemCount needs the list for the chosen mode.
     */
    public MManagerAdapter(Context context, List<MFolderBean> mMainDatas, List<EcatalogBean> mSubDatas) {
        this.context = context;
        if(mMainDatas != null)
        {
            this.mMainDatas = mMainDatas;
            currentType = TYPE_MAIN;
        }
        if(mSubDatas != null)
        {
            this.mSubDatas = mSubDatas;
            currentType = TYPE_SUB;
        }
    }

    public int getCurrentFolderPosition(){
        return currentFolderPosition;
    }

    public void setCurrentFolderPosition(int currentPosition){
        this.currentFolderPosition = currentPosition;
    }

    public int getCurrentType(){
        return currentType;
    }


    @Override
    public MManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = LayoutInflater.from(context).inflate(R.layout.m_manager_adapter_layout, parent, false);
        // Document rows are 74dp tall and folder rows 84dp, converted to pixels for the current
        // screen density.
        if(viewType == TYPE_SUB) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 74)));
        }else
        {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 84)));
        }

        MManagerHolder holder = new MManagerHolder(item, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MManagerHolder holder, final int position) {
        if(currentType == TYPE_SUB && mSubDatas != null) {
            holder.showPhoto(context, mSubDatas.get(position), holder.getmSubItemIv());
            holder.getmSubFileName().setText(mSubDatas.get(position).getDocName());
            // The row position is stored as the tag of the drag layout, which also receives the
            // long-click and drag events for this row.
            holder.getmDragItemLayout().setTag(position);
            holder.getmDragItemLayout().setOnLongClickListener(this);

            holder.getmDragItemLayout().setOnDragListener(new DragListener(context, ecatalogDaoType));
        }
        if(currentType == TYPE_MAIN && mMainDatas != null) {

            // Only the folder whose index equals currentFolderPosition gets the highlight color;
            // every other row gets the normal color again, which overwrites colors left on
            // recycled holders.
            if(-1 != currentFolderPosition && currentFolderPosition ==position){
                holder.getmMainFoldername().setTextColor(Color.parseColor("#bc272d"));
            }else{
                holder.getmMainFoldername().setTextColor(Color.parseColor("#535353"));
            }

            if(defaultList.contains(mMainDatas.get(position).getFolderName())){
                holder.getmMainFoldername().setText(context.getResources().getString(R.string.ecatalog_default_folder));
            }else{
                holder.getmMainFoldername().setText(mMainDatas.get(position).getFolderName());
            }

            holder.setGridDatas(context, mMainDatas.get(position).getFileList());
            holder.getmDragItemLayout().setTag(position);
            holder.getmDragItemLayout().setOnLongClickListener(this);
            holder.getmDragItemLayout().setOnDragListener(new DragListener(context, ecatalogDaoType));
            holder.getMainMarkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDragCallBack != null){
                        // Reports the position captured when the row was bound, not the holder's
                        // position at click time.
                        onDragCallBack.onMainGridClick(position);
                    }
                }
            });
            // Uses the flag set by setCurrentItemHighLight to choose the grid background.
            if(mMainDatas.get(position).isHightLight()){
                holder.getmMainGrid().setBackground(context.getResources().getDrawable(R.drawable.m_collect_grid_shape_hightlight));
            }else{
                holder.getmMainGrid().setBackground(context.getResources().getDrawable(R.drawable.m_collect_grid_shape));
            }
        }
    }

    /**
     * A negative position clears every flag; otherwise only the matching index is set. For
     * example, with 5 folders and position 2, only index 2 becomes true, and position 7 leaves all
     * five false. The whole list is then redrawn so the backgrounds update.
     */
    public void setCurrentItemHighLight(int currentPositon){
        if(mMainDatas != null){
            int size = mMainDatas.size();
            if( currentPositon < 0){
                for(int i=0;i<size;i++){
                    mMainDatas.get(i).setIsHightLight(false);
                }
            }else{
                for(int i=0;i<size;i++){
                    mMainDatas.get(i).setIsHightLight(i == currentPositon);
                }
            }
            notifyDataSetChanged();
        }
    }

    public DragListener getDragInstance()
    {
        return new DragListener(context);
    }


    /**
     * Saves the key first so rows bound after this call get listeners with the same key as the
     * returned one.
     */
    public DragListener getDragInstance(int key)
    {
        ecatalogDaoType = key;
        return new DragListener(context, key);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type because the adapter shows only one list at a time.
        return currentType == TYPE_SUB ? TYPE_SUB : TYPE_MAIN;
    }

    public List<EcatalogBean> getList() {
        return mSubDatas;
    }

    /**
     * The argument is ignored; it only separates this overload from the document getter.
     */
    public List<MFolderBean> getList(int i) {
        return mMainDatas;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView or changing the mode, so the
     * caller must refresh the view.
     */
    public void updateList(List<EcatalogBean> mListItems, int i) {
        mSubDatas = mListItems;
    }

    public void updateList(List<MFolderBean> mListItems) {
        mMainDatas = mListItems;
    }

    @Override
    public int getItemCount() {
        return currentType == TYPE_SUB ? mSubDatas.size() : mMainDatas.size();
    }


    public void setOnDragCallBack(OnDragCallBack onDragCallBack) {
        this.onDragCallBack = onDragCallBack;
    }


    /**
     * Implemented by the host screen, which performs the actual deletion, folder move and folder
     * click.
     */
    public interface OnDragCallBack {
        void onDeleteCallBack(int position);

        void onUpdateFolderCallBack(int position, EcatalogBean bean);

        void onMainGridClick(int position);
    }

    /**
     * Does nothing when no callback is registered.
     */
    public void deleteSubDatas(int position) {
        if (onDragCallBack != null) {
            onDragCallBack.onDeleteCallBack(position);
        }
    }

    public void updateFolderDatas(int subPosition, EcatalogBean fileBean) {
        if (onDragCallBack != null) {
            onDragCallBack.onUpdateFolderCallBack(subPosition, fileBean);
        }
    }


    /**
     * Empty clip data is sent because the dragged view itself is the drag's local state, and a
     * shadow of the row follows the finger; returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        ClipData clipData = ClipData.newPlainText("", "");
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(clipData, dragShadowBuilder, v, 0);
        return true;
    }

}
