/*
 * Backs a RecyclerView of collection folders, one card per folder showing its name, item count,
 * thumbnail grid and check mark, plus an optional trailing cell for adding a folder. Taps, long
 * presses and the add cell are reported through the OnCollectPageItemClick listener, and a long
 * press on a folder starts a drag through the supplied ItemTouchHelper. In check mode the folder
 * checkbox toggles that folder's checked flag and redraws the list. It then reports through
 * onCheckAll whether every non-default folder is checked. The folder list is the caller's own list
 * rather than a copy, so positions seen by the handlers index that same list.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ecatalog.MCollect.MCollectPageHolder;
import com.huawei.hwebgappstore.model.entity.MFolderBean;

import java.util.List;

public class MCollectPageAdapter extends
		RecyclerView.Adapter<MCollectPageHolder>{

	private Context context;
	
	private List<MFolderBean> mFolderDatas;
	
	private OnCollectPageItemClick onCollectPageItemClick;
	
	/**
	 * True while folders are being selected. It shows the check layout on non-default folders and
	 * blocks opening, renaming and dragging.
	 */
	private boolean checkMode = false;
	
	/**
	 * Set through setIsMove; when false, a long press does not start a drag.
	 */
	private boolean isMode = true;	
	
	private ItemTouchHelper touchHelper;
	
	/**
	 * When true, getItemCount adds one extra cell after the folders for creating a new folder.
	 */
	private boolean isShowAddFolderLayout = true;

	public MCollectPageAdapter(Context context, List<MFolderBean> mFolderDatas, ItemTouchHelper helper){
		this.context = context;
		this.mFolderDatas = mFolderDatas;
		this.touchHelper = helper;
	}

	public boolean isShowAddFolderLayout() {
		return isShowAddFolderLayout;
	}

	public void setIsShowAddFolderLayout(boolean isShowAddFolderLayout) {
		this.isShowAddFolderLayout = isShowAddFolderLayout;
	}

	public boolean isCheckModle(){
		return checkMode;
	}
	
	public void setCheckModle(boolean checkModle) {
		this.checkMode = checkModle;
	}
	
	public void setIsMove(boolean mode){
		this.isMode = mode;
	}
	
	@Override
	public MCollectPageHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.m_collect_page_adapter_layout, parent, false);
		// The viewType comes from getItemViewType: 0 for the add-folder cell and 1 for folders.
		// The add-folder listener is attached to every holder.
		MCollectPageHolder pCollectPageHolder = new MCollectPageHolder(view, viewType);
		pCollectPageHolder.getAddFolderLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(onCollectPageItemClick != null){
					onCollectPageItemClick.onAddNewFolderIvClick();
				}
			}
		});
		return pCollectPageHolder;
	}
	
	/**
	 * Wraps the count in parentheses; for example, 12 becomes (12).
	 */
	public void setFolderCountTv(TextView tv, String value){
		tv.setText("(" + value + ")");
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onBindViewHolder(final MCollectPageHolder holder, final int position) {
		// The add-folder cell sits at the index equal to the folder count, so it gets no folder
		// data or folder listeners.
		if(mFolderDatas.size() != position){//为了避免最后一项显示数据
			holder.getFolderName().setText(mFolderDatas.get(position).getFolderName());
			setFolderCountTv(holder.getFolderCount(), String.valueOf(mFolderDatas.get(position).getFolderCount()));
			holder.setGridDatas(context, mFolderDatas.get(position).getFileList());
			if(mFolderDatas.get(position).isChecked()){
				holder.getCheckIv().setImageResource(R.drawable.shopping_storage_selected_btn);
			}else{
				holder.getCheckIv().setImageResource(R.drawable.shopping_storage_normal_btn);
			}
			// The default folder, matched by either of its two literal names, never shows a check
			// layout and so cannot be selected here.
			if(checkMode && !"默认文件夹".equals(mFolderDatas.get(position).getFolderName()) &&
					!"Default Folder".equals(mFolderDatas.get(position).getFolderName())){
				holder.getCheckLayout().setVisibility(View.VISIBLE);
			}else{
				holder.getCheckLayout().setVisibility(View.GONE);
			}
			// The handlers read holder.getAdapterPosition() at click time rather than the bound
			// position, so they still reach the right folder after a drag has moved the card.
			holder.itemView.findViewById(R.id.p_collect_item_check).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Log.i("collectpage", "click item " + holder.getAdapterPosition());
					if(mFolderDatas.get(holder.getAdapterPosition()).isChecked()){
						Log.i("collectpage", "cancel " + mFolderDatas.get(holder.getAdapterPosition()).getFolderName());
						holder.getCheckIv().setImageResource(R.drawable.shopping_storage_normal_btn);
						mFolderDatas.get(holder.getAdapterPosition()).setIsChecked(false);
					}else{
						Log.i("collectpage", "check " + mFolderDatas.get(holder.getAdapterPosition()).getFolderName());
						holder.getCheckIv().setImageResource(R.drawable.shopping_storage_selected_btn);
						mFolderDatas.get(holder.getAdapterPosition()).setIsChecked(true);
					}
					// Redraws every card, then reports the new select-all state.
					notifyDataSetChanged();
					checkIsCheckedAll();
				}
			});
			holder.itemView.findViewById(R.id.m_collect_mark_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(onCollectPageItemClick != null && !checkMode){
						Log.i("collectpage", "click pos " + holder.getAdapterPosition());
						onCollectPageItemClick.onFolderItemCLick(holder.getAdapterPosition());
					}
				}
			});
			holder.itemView.findViewById(R.id.m_collect_mark_layout).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Log.i("collectpage", "onLongClick " + holder.getAdapterPosition());
					// A drag needs check mode off, a touch helper, moving enabled and a card that
					// is not the add-folder cell. Returning true consumes the long press in every
					// case.
					if(!checkMode && touchHelper != null && holder.getAdapterPosition() != mFolderDatas.size() && isMode){
						Log.i("collectpage", "start drag " + holder.getAdapterPosition());
						touchHelper.startDrag(holder);
					}
					return true;
				}
			});
			holder.itemView.findViewById(R.id.p_collect_bottom_layout).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					if(onCollectPageItemClick != null && !checkMode){
						onCollectPageItemClick.onModifyNameLayoutLongClick(holder.getAdapterPosition());
					}
					// Returning false leaves this long press unconsumed.
					return false;
				}
			});
		}
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// The position equal to the folder count is the add-folder cell only while that cell is
		// shown. With 3 folders, position 3 gives 0 and positions 0 to 2 give 1.
		return mFolderDatas.size() == position && isShowAddFolderLayout ? 0 : 1;
	}

	

	@Override
	public int getItemCount() {
		// For example, 3 folders give 4 items with the add-folder cell and 3 without it.
		return isShowAddFolderLayout ? mFolderDatas.size() + 1 : mFolderDatas.size();
	}
	
	public interface OnCollectPageItemClick{
		/**
		 * 新增文件夹点击
		 */
		public void onAddNewFolderIvClick();
		
		/**
		 * 文件夹item点击
		 * @param position
		 */
		public void onFolderItemCLick(int position);
		
		/**
		 * 全选
		 * @param isCheckedAll
		 */
		public void onCheckAll(boolean isCheckedAll);
		
		/**
		 * 文件夹名称及其背景重命名长按
		 * @param position
		 */
		public void onModifyNameLayoutLongClick(int position);
	}

	public void setOnCollectPageItemClick(OnCollectPageItemClick onCollectPageItemClick) {
		this.onCollectPageItemClick = onCollectPageItemClick;
	}


	
	public void setTouchHelper(ItemTouchHelper itemTouchHelper) {
		this.touchHelper = itemTouchHelper;
	}
	
	/**
	 * Scans every folder except the one named by ecatalog_default_folder and stops at the first
	 * unchecked one. With no other folders the result is true. The listener, if set, receives the
	 * result.
	 */
	private void checkIsCheckedAll(){
		boolean isCheckedAll = true;
		for(MFolderBean node : mFolderDatas){
			if(!node.getFolderName().equals(context.getString(R.string.ecatalog_default_folder))){
				if(!node.isChecked()){
					isCheckedAll = false;
					break;
				}
			}
		}
		if(onCollectPageItemClick != null){
			onCollectPageItemClick.onCheckAll(isCheckedAll);
		}
	}

}
