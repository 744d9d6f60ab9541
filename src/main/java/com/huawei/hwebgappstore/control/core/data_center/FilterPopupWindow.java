/*
 * A popup window that shows one of three selectable filter lists (class, scene or language) in a
 * two-column grid. When a list is loaded, its selection state is snapshotted so that a cancel can
 * restore it. Changes are reported through three listener interfaces. setFilterContentData has to
 * run before revertData, onItemClick or the reset button, because they read the list and snapshot
 * picked by the last tag. Each selection change reports whether any item in the current list is
 * selected. Confirm hands all three live lists to the confirm listener and then clears the
 * snapshots.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterFilterAdapter;
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTypeBean;
import com.huawei.hwebgappstore.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupWindow extends PopupWindow implements
		DataCenterFilterAdapter.OnItemClickListener, View.OnClickListener {
	// 存储筛选数据
	private static final int FILTER_CLASS_TAG = 1;
	private static final int FILTER_SCENE_TAG = 2;
	private static final int FILTER_LANGUAGE_TAG = 3;
	/**
	 * Picks which list pair the later calls act on. It stays 0 until setFilterContentData runs,
	 * and 0 matches no case in revertData or onItemClick.
	 */
	private int mTag = 0;
	private RecyclerView mFilterContent;
	/**
	 * The m*Data lists are the caller's own lists, and selection is written into them in place.
	 * The m*DataCopy lists hold independent bean copies taken when each list was loaded.
	 */
	private List<SearchTypeBean> mClassData;
	private List<SearchTypeBean> mLanguageData;
	private List<SearchTypeBean> mClassDataCopy;
	private List<SearchTypeBean> mLanguageDataCopy;
	private List<SearchTypeBean> mSceneData;
	private List<SearchTypeBean> mSceneDataCopy;
	private OnConfirmListener mOnConfirm;
	private OnCancelListener mCancelClick;
	private OnChangeColorListener mChangeColorListener;
	private LinearLayout mParentView;
	private TextView mConfirmTv;
	private TextView mRevertTv;
	private DataCenterFilterAdapter mAdapter;
	private Activity mContext;
	private View mMenuView;

	/**
	 * parentView should already be laid out, because init reads its bottom edge to size the
	 * window.
	 */
	public FilterPopupWindow(Activity context, LinearLayout parentView,
			OnConfirmListener onConfirmListener, OnCancelListener cancelListener,
			OnChangeColorListener changeColorListener) {
		super(context);
		this.mContext = context;
		this.mOnConfirm = onConfirmListener;
		this.mCancelClick = cancelListener;
		this.mChangeColorListener = changeColorListener;
		this.mParentView = parentView;
		init();
	}

	/**
	 * The height fills the screen below the parent view, less the status bar and 3 px. For
	 * example, a 1920 px display, a parent bottom of 300 and a status bar of 75 give a height of
	 * 1920 - 300 - 75 - 3 = 1542.
	 */
	private void init() {
		mMenuView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.data_filter_popupwindow, null);
		mFilterContent = (RecyclerView) mMenuView
				.findViewById(R.id.filter_content);
		// Two columns per row of filter buttons.
		mFilterContent.setLayoutManager(new GridLayoutManager(mContext, 2));
		mConfirmTv = (TextView) mMenuView
				.findViewById(R.id.filter_confirm_btn);
		mRevertTv = (TextView) mMenuView.findViewById(R.id.filter_revert_btn);
		mConfirmTv.setOnClickListener(this);
		mRevertTv.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(DisplayUtil.getDisplay(mContext)[1]
				- mParentView.getBottom()
				- DisplayUtil.getStatusBarHeight(mContext)
				- 3);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The content view covers the whole window. An ACTION_UP below content_rl's bottom lands
		// in the translucent area, so it counts as a cancel: the cancel listener is notified and
		// the load-time selection is restored. Returning true consumes every touch on this view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点击菜单外部时关闭popupmenu并还原选中状态
				View menuView = mMenuView.findViewById(R.id.content_rl);
				int height = menuView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						mCancelClick.onCancel();
						revertData();
					}
				}
				return true;
			}
		});

	}

	/**
	 * The list is kept by reference. Its snapshot deep-copies each bean through copyBean, so later
	 * clicks do not alter the snapshot. With an unknown tag, nothing is stored, but the adapter
	 * still shows the data.
	 */
	public void setFilterContentData(List<SearchTypeBean> data, int tag) {
		mTag = tag;
		switch (mTag) {
		case FILTER_CLASS_TAG:
			mClassData = data;
			// 15 is only the starting capacity; the list grows past it.
			mClassDataCopy = new ArrayList<>(15);
			for (int i = 0; i < data.size(); i++) {
				mClassDataCopy.add(copyBean(data.get(i)));
			}
			break;
		case FILTER_SCENE_TAG:
			mSceneData = data;
			mSceneDataCopy = new ArrayList<>(15);
			for (int i = 0; i < data.size(); i++) {
				mSceneDataCopy.add(copyBean(data.get(i)));
			}
			break;
		case FILTER_LANGUAGE_TAG:
			mLanguageData = data;
			mLanguageDataCopy = new ArrayList<>(15);
			for (int i = 0; i < data.size(); i++) {
				mLanguageDataCopy.add(copyBean(data.get(i)));
			}
			break;
		default:
			break;
		}
		// A fresh adapter on each call, so the grid shows only the list for this tag.
		mAdapter = new DataCenterFilterAdapter(mContext, data, this);
		mFilterContent.setAdapter(mAdapter);
	}

	/**
	 * 取消筛选时将选中状态还原
	 */
	public void revertData() {
		// Copies each snapshot flag back onto the live bean at the same index, then reports
		// whether any restored item is selected.
		switch(mTag){
		case FILTER_CLASS_TAG:{
			boolean isClassSelected = false;
			for(int i=0;i<mClassData.size();i++){
				mClassData.get(i).setSelected(mClassDataCopy.get(i).isSelected());
				if(mClassDataCopy.get(i).isSelected()){
					isClassSelected = true;
				}
			}
			mChangeColorListener.onChangeColor(FILTER_CLASS_TAG, isClassSelected);
		}break;
		case FILTER_SCENE_TAG:{
			boolean isSceneSelected = false;
			for(int i=0;i<mSceneData.size();i++){
				mSceneData.get(i).setSelected(mSceneDataCopy.get(i).isSelected());
				if(mSceneDataCopy.get(i).isSelected()){
					isSceneSelected = true;
				}
			}
			mChangeColorListener.onChangeColor(FILTER_SCENE_TAG, isSceneSelected);
		}break;
		case FILTER_LANGUAGE_TAG:{
			boolean isLanguageSelected = false;
			for(int i=0;i<mLanguageDataCopy.size();i++){
				mLanguageData.get(i).setSelected(mLanguageDataCopy.get(i).isSelected());
				if(mLanguageDataCopy.get(i).isSelected()){
					isLanguageSelected = true;
				}
			}
			mChangeColorListener.onChangeColor(FILTER_LANGUAGE_TAG, isLanguageSelected);
		}break;
		default:break;
		}
	}

	/**
	 * Only the selected flag, parent id, title and type id are carried over to the copy.
	 */
	private SearchTypeBean copyBean(SearchTypeBean bean) {
		SearchTypeBean beanCopy = new SearchTypeBean();
		beanCopy.setSelected(bean.isSelected());
		beanCopy.setParentID(bean.getParentID());
		beanCopy.setTitle(bean.getTitle());
		beanCopy.setTypeId(bean.getTypeId());
		return beanCopy;
	}

	/**
	 * 设置popupwindow筛选按钮的选中
	 * 
	 * @param position
	 * @param isSelected
	 */
	@Override
	public void onItemClick(int position, boolean isSelected) {
		// Sets the clicked item's flag, then stops at the first selected item it finds. For
		// example, with [false, true, false] and position 1 switched off, no item is selected and
		// onChangeColor(tag, false) is sent. A position at or past the list size is ignored.
		switch (mTag) {
		case FILTER_CLASS_TAG:{
			if(position<mClassData.size()){
				boolean isClassSelected = false;
				mClassData.get(position).setSelected(isSelected);
				for(int i=0;i<mClassData.size();i++){
					if(mClassData.get(i).isSelected()){
						isClassSelected =  true;
						break;
					}else{
						isClassSelected = false;
					}
				}
				mChangeColorListener.onChangeColor(FILTER_CLASS_TAG, isClassSelected);
			}
		}break;
		case FILTER_SCENE_TAG:{
			if(position<mSceneData.size()){
				boolean isSceneSelected = false;
				mSceneData.get(position).setSelected(isSelected);
				for(int i=0;i<mSceneData.size();i++){
					if(mSceneData.get(i).isSelected()){
						isSceneSelected =  true;
						break;
					}else{
						isSceneSelected = false;
					}
				}
				mChangeColorListener.onChangeColor(FILTER_SCENE_TAG, isSceneSelected);
			}
		}break;
		case FILTER_LANGUAGE_TAG:{
			if(position<mLanguageData.size()){
				boolean isLanguageSelected = false;
				mLanguageData.get(position).setSelected(isSelected);
				for(int i=0;i<mLanguageData.size();i++){
					if(mLanguageData.get(i).isSelected()){
						isLanguageSelected =  true;
						break;
					}else{
						isLanguageSelected = false;
					}
				}
				mChangeColorListener.onChangeColor(FILTER_LANGUAGE_TAG, isLanguageSelected);
			}
		}break;
		default:break;
		}
	}

	/**
	 * 重置或确认筛选
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Reset clears every flag in the current list but keeps the snapshot, so a later cancel
		// still restores the load-time selection. Any tag other than 1 or 2 takes the language
		// branch.
		switch (v.getId()) {
		case R.id.filter_revert_btn:
			if(mTag==FILTER_CLASS_TAG){
				for(int i=0;i<mClassData.size();i++){
					mClassData.get(i).setSelected(false);
				}
				mChangeColorListener.onChangeColor(FILTER_CLASS_TAG, false);
			}else if(mTag==FILTER_SCENE_TAG){
				for(int i=0;i<mSceneData.size();i++){
					mSceneData.get(i).setSelected(false);
				}
				mChangeColorListener.onChangeColor(FILTER_SCENE_TAG, false);
			}else{
				for(int i=0;i<mLanguageData.size();i++){
					mLanguageData.get(i).setSelected(false);
				}
				mChangeColorListener.onChangeColor(FILTER_LANGUAGE_TAG, false);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.filter_confirm_btn:
			// A list whose tag was never loaded is passed as null.
			mOnConfirm.onConfirm(mClassData, mSceneData, mLanguageData);
			if(mClassDataCopy!=null){
				mClassDataCopy.clear();
			}
			if(mSceneDataCopy!=null){
				mSceneDataCopy.clear();
			}
			if(mLanguageDataCopy!=null){
				mLanguageDataCopy.clear();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the live lists with their current selection flags.
	 */
	public interface OnConfirmListener {
		void onConfirm(List<SearchTypeBean> classList,
				List<SearchTypeBean> sceneList,
				List<SearchTypeBean> languageList);
	}

	public interface OnCancelListener {
		void onCancel();
	}

	/**
	 * type is one of the tag values 1 to 3. isSelected is true when at least one item in that list
	 * is selected.
	 */
	public interface OnChangeColorListener {
		void onChangeColor(int type, boolean isSelected);
	}
}
