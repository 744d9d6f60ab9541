/*
 * Backs the list of collected entries: it keeps its own copy of the rows, draws each one, switches
 * between a browse mode and an edit mode with checkboxes, and deletes entries after a confirmation
 * dialog. Database work is queued on a DaoExecuter with an action code, and onExecuterCallBack
 * routes code 1 (program list for types 21 and 22) to an ICT program page and code 2 (delete done)
 * to onDeleteFinished. Row views, selection, the pending-delete list and the delete counter share
 * the adapter's fields. openItem must set currentInfo before its query, because the callback
 * matches results against it.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.collect.callback.CollectDataListener;
import com.huawei.hwebgappstore.control.core.collect.label.ClassifyLabelResolver;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.ict.ICTProgramDetailFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.VideoCenterFragment;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives the results of the DAO calls queued below; the int passed with each add call picks the
 * branch taken in onExecuterCallBack.
 */
public class CollectAdapter extends BaseAdapter implements DaoExecuter.DaoExecuterCallBack {

	/**
	 * Both fields hold the activity given to the constructor; context is cast to MainActivityHome
	 * for navigation and the icon setting, so that activity must be one.
	 */
	private Context context;
	private Activity activity;
	/** 数据集合 **/
	private List<DataInfo> dataList = new ArrayList<DataInfo>(15);
	/** 用来临时存放删除的数据 **/
	private List<DataInfo> pendingDeleteList;
	/** 底层数据库辅助类 **/
	private DataInfoDao dataInfoDao;
	/** 用来存放复选数据 **/
	private List<DataInfo> selectedList;
	/** 数据访问控制辅助类 **/
	private DaoExecuter daoExecuter;
	/** 当前查询的对象 **/
	private DataInfo currentInfo;
	/** 是否处于多选删除模式 **/
	private boolean isEditMode = false;
	/**
	 * Running total of entries removed by deleteSelected; onDeleteFinished resets it only when it
	 * equals 10 exactly.
	 */
	private int deletedCount = 0;
	private CollectDataListener listener;
	private BaseDialog dlg;
	/**
	 * Gates handleDelete so only one confirm dialog opens at a time; it is cleared once a dialog
	 * is shown and set again when dlg reports it is no longer showing.
	 */
	private boolean hasDialog = true;
	/**
	 * When true, bindItem puts a "[label]" type prefix before each title.
	 */
	private boolean showTypePrefix = true;
	/** 数据库辅助类 **/
	private DataExtAttrDao dataExtAttrDao;
	private StatisticsManager statisticsHelper;
	/** 收藏类型管理的辅助类 **/
	private ClassifyLabelResolver collectTypeHelper;

	/**
	 * Copies the entries into the internal list, so later adds or removals on the caller's list do
	 * not change the rows; both DAOs use the same DatabaseManager.
	 */
	public CollectAdapter(Activity activity, List<DataInfo> dataList,
						  CollectDataListener listener) {
		this.context = activity;
		this.activity = activity;
		this.listener = listener;
		this.dataList.clear();
		this.dataList.addAll(dataList);
		pendingDeleteList = new ArrayList<DataInfo>(15);
		selectedList = new ArrayList<DataInfo>(15);
		dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(activity));
		dataExtAttrDao = new DataExtAttrDao(DatabaseManager.getInstance(activity));
		daoExecuter = DaoExecuter.getNewInstance();
		collectTypeHelper = new ClassifyLabelResolver(activity);
		statisticsHelper = StatisticsManager.getInstance(activity.getApplicationContext());

	}

	/**
	 * 设置是否显示类型的标志
	 *
	 * @param showTypePrefix
	 */
	public void setShowTypePrefix(boolean showTypePrefix) {
		this.showTypePrefix = showTypePrefix;
	}

	/**
	 * Replaces the selection with the given entries; if the current selection is empty, a fresh
	 * list is made instead of clearing it. The entries' isSelected flags are left unchanged.
	 */
	public void setSelectedList(List<DataInfo> data) {
		if (!ListUtils.isEmpty(selectedList)) {
			selectedList.clear();
		} else {
			selectedList = new ArrayList<DataInfo>();
		}
		selectedList.addAll(data);

	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return getDataAt(position);
	}

	/**
	 * Throws on an out-of-range position, because List.get does.
	 */
	public BaseDomain getDataAt(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids change whenever rows are removed or reloaded.
		return position;
	}

	/**
	 * Replaces the rows and the mode together; entries still in pendingDeleteList are filtered
	 * out, so a reload cannot bring back rows that are being deleted.
	 */
	public void updateData(List<DataInfo> dataList, boolean isSelect) {
		this.isEditMode = isSelect;
		this.dataList.clear();
		this.dataList.addAll(dataList);
		if (!ListUtils.isEmpty(pendingDeleteList)) {
			this.dataList.removeAll(pendingDeleteList);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空待删除集合
	 */
	public void clearPendingDelete() {
		if (!ListUtils.isEmpty(pendingDeleteList)) {
			pendingDeleteList.clear();
		}
	}

	/**
	 * 清空数据集合
	 */
	public void clearDataList() {
		if (!ListUtils.isEmpty(dataList)) {
			dataList.clear();
		}
	}

	/**
	 * 全选和全不选
	 *
	 * @param selectAll
	 */
	public void selectAll(boolean selectAll) {
		if (!ListUtils.isEmpty(selectedList)) {
			selectedList.clear();
		}
		if (selectAll) {
			selectedList.addAll(dataList);
		}

	}

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemViewHolder holder;
		// Inflates and caches view lookups only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_fragment_items, null);
			holder = new ItemViewHolder();

			holder.deleteButton = convertView
					.findViewById(R.id.collect_delete);
			holder.deleteLayout = (RelativeLayout) convertView
					.findViewById(R.id.collect_delete_layout);
			holder.showLayout = (RelativeLayout) convertView
					.findViewById(R.id.collect_show_layout);
			holder.deleteImage = (ImageView) convertView
					.findViewById(R.id.collect_delete_image);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.collect_listitems_image);
			holder.itemText = (TextView) convertView
					.findViewById(R.id.collect_listitems_tv_item);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.collect_listitems_tv_tittle);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.collect_listitems_comment_tv);
			holder.praiseText = (TextView) convertView
					.findViewById(R.id.collect_listitems_praise_tv);
			holder.commentIcon = (ImageView) convertView
					.findViewById(R.id.collect_listitems_comment_iv);
			holder.praiseIcon = (ImageView) convertView
					.findViewById(R.id.collect_listitems_praise_iv);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Edit mode shows the checkbox layout in place of the normal content layout.
		if (isEditMode) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.showLayout.setVisibility(View.GONE);
		} else {
			holder.deleteLayout.setVisibility(View.GONE);
			holder.showLayout.setVisibility(View.VISIBLE);
		}
		final DataInfo info = dataList.get(position);
		// The checkbox image follows the entry's own isSelected flag, not its membership in
		// selectedList.
		holder.deleteImage.setImageResource(info.isSelected() ? R.drawable.shopping_storage_selected_btn
				: R.drawable.shopping_storage_normal_btn);
		if (info != null) {
			bindItem(holder, info);
		}
		// Both clickable views carry the entry under R.id.data, so later code can read it back
		// from the view.
		holder.deleteButton.setTag(R.id.data, info);
		holder.deleteLayout.setTag(R.id.data, info);
		// 选择数据监听
		bindSelectListener(holder.deleteLayout, info);
		// 点击打开详情
		bindClickListener(holder.deleteButton, position, info);
		// Outside edit mode a long press starts a single-entry delete; in edit mode it returns
		// false and leaves the event unconsumed.
		bindLongClickListener(holder.deleteButton, info);
		return convertView;
	}

	private void bindItem(ItemViewHolder holder, DataInfo info) {
		// Example: a type whose label is "Video" gives "[Video]" before the title; an empty label
		// or showTypePrefix off gives no prefix.
		String classTypeName = "";
		if (showTypePrefix) {
			classTypeName = collectTypeHelper.getLabel(info.getType());
			classTypeName = StringUtil.isEmpty(classTypeName) ? ""
					: "[" + classTypeName + "]";
		}

		holder.titleText.setText(classTypeName + info.getDocTitle());
		// A click flag of 1 marks an entry already opened, which is shown in the selected color.
		if (dataExtAttrDao.getIsClickFlag(info) == 1){
			holder.titleText.setTextColor(context.getResources().getColor(R.color.default_item_select));
		}else{
			holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
		}
		// For types 21 and 22 the second line shows only the text before the first space of the
		// formatted publish date, or the summary when sourceDocPath is empty; the counts come from
		// the source and versionId fields instead of comment and praise counts.
		if (info.getType() == 21 || info.getType() == 22) {
			holder.itemText
					.setText(info.getPublishDate() != null ? DateUtil
							.formatDate(info.getPublishDate()).split(" ")[0]
							: " ");
			if (StringUtil.isEmpty(info.getSourceDocPath())) {
				holder.itemText.setText(info.getSummary());
			}

			holder.commentText.setText(ViewUtil.formatCount(
					info.getSource(), context));
			holder.praiseText.setText(ViewUtil.formatCount(info.getVersionId(),
					context));
		} else {
			Date date = info.getLastUpdateDate();
			holder.itemText.setText(date == null ? "" : DateUtil
					.formatDate(date));
			holder.commentText.setText(ViewUtil.formatCount(info.getCommentCount(),
					context));
			holder.praiseText.setText(ViewUtil.formatCount(info.getPraiseCount(),
					context));
		}

		holder.commentIcon.setBackgroundResource(R.drawable.ico_circle_detail_replay);
		holder.praiseIcon.setBackgroundResource(R.drawable.circle_point_off);

		// The web image is loaded only when the app allows automatic icon download; otherwise, or
		// with no URL, the default icon is shown. The key passed is the image view's R.id.data tag
		// turned into a string.
		String url = info.getImageUrl();
		holder.itemImage.setVisibility(View.VISIBLE);
		if (!StringUtil.isEmpty(url)) {
			if (((MainActivityHome) context).app
					.isAutoDownloadIcon()) {
				Utils.displayWebImage(context, holder.itemImage, holder.itemImage.getTag(R.id.data)+"", url);
			} else {
				holder.itemImage.setImageResource(R.drawable.lv_icon_default);
			}
		} else {
			holder.itemImage.setImageResource(R.drawable.lv_icon_default);
		}
	}

	private void bindLongClickListener(View itemView, final DataInfo info) {
		itemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (isEditMode)
					return false;
				handleDelete(info);
				return true;
			}
		});
	}

	/**
	 * A null info means a batch delete of selectedList, and with nothing selected only a toast is
	 * shown.
	 */
	public void handleDelete(@Nullable DataInfo info) {
		if (info == null && selectedList.size() < 1) {
			ToastUtil.show(context, R.string.ecatalog_please_select_file, true);
			return;
		}
		if (dlg != null && !dlg.isDialogShowing()) {
			hasDialog = true;
		}
		if (hasDialog) {
			showDeleteConfirm(info);
			hasDialog = false;
		}
	}

	/**
	 * On click the entry is marked as opened and the flag is queued for saving with action code
	 * -1, which neither callback branch handles; the row is then redrawn and the entry at the
	 * current position is opened. Errors are logged, not thrown.
	 */
	private void bindClickListener(View deleteButton, final int position,
								   final DataInfo info) {
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					info.setIsClickFlag(1);
					try {
						daoExecuter.add(dataExtAttrDao, "setIsClickFlag", CollectAdapter.this,
								-1, info);
					}catch (Exception e) {
						LogUtil2.error(e.getMessage());
					}

					notifyDataSetChanged();
					openItem(dataList.get(position));
				}catch (Exception e) {
					LogUtil2.error(e.getMessage());
				}
			}
		});
	}

	/**
	 * Toggles the entry's flag and its membership in selectedList together, so the two agree, then
	 * passes the full row list to the listener.
	 */
	private void bindSelectListener(RelativeLayout layout, final DataInfo info) {
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.isSelected()) {
					info.setIsSelected(false);
					selectedList.remove(info);

				} else {
					info.setIsSelected(true);
					selectedList.add(info);
				}
				listener.onDataAppended(dataList);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 批量删除
	 */
	private void deleteSelected() {
		try {
			// 先移除数据，再执行删除操作
			dataList.removeAll(selectedList);
			pendingDeleteList.addAll(selectedList);
			deletedCount += selectedList.size();
			deleteData(selectedList);
			if (listener != null) {
				listener.onDataLoaded(selectedList);
			}
		}catch (Exception e) {
			LogUtil2.error(e.getMessage());
		}
	}

	/**
	 * 删除数据
	 *
	 * @param dataList
	 */
	private void deleteData(List<DataInfo> dataList) {
		AnalyticsTracker.getInstance().show(context);
		List<DataInfo> lst = new ArrayList<DataInfo>(15);
		lst.addAll(dataList);
		try {
			daoExecuter.add(dataExtAttrDao, "deleteData", this,
					2, lst);
		}catch (Exception e) {
			LogUtil2.error(e.getMessage());
		}
	}

	/**
	 * Builds a new dialog on each call. On confirm, outside edit mode the selection is replaced by
	 * the single given entry; in edit mode the given entry is ignored and the current selection is
	 * deleted. The selection and pending list are then cleared.
	 */
	public void showDeleteConfirm(final DataInfo info) {
		// The dimension in pixels is cut to an int for the title text size.
		int smallestDefualtTextsize = Float.valueOf(this.context.getResources()
				.getDimension(R.dimen.defualt_textsize_small)).intValue();
		dlg = new BaseDialog(this.activity);
		dlg.createDialog();
		dlg.setTitle(this.context
				.getString(R.string.shop_confirm_inquiry_dialog), this.context
				.getResources().getColor(R.color.more_tint_gray),
				smallestDefualtTextsize);
		dlg.setContent(this.context.getResources().getString(
				R.string.collect_want_delete));
		dlg.setOkButton(this.context.getResources()
						.getString(R.string.confirm), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isEditMode) {
							selectAll(false);
							if (info != null)
								selectedList.add(info);
						}

						deleteSelected();
						selectAll(false);
						clearPendingDelete();
						notifyDataSetChanged();
						dlg.dismissDialog();
					}
				});
		dlg.setCancelButton(this.context.getResources().getString(R.string.cancle_c),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dlg.dismissDialog();
					}

				});
		dlg.showDialog();
	}
	
	public void openItem(DataInfo info) {
		// currentInfo is kept for onExecuterCallBack and openDetail, which read it later.
		this.currentInfo = info;
		int type;
		// Types 21 and 22 open as an ICT program list that is loaded again from the database,
		// which needs a network connection. The list type depends on the language: 21 when its
		// index is 0, otherwise 22.
		if (info.getType() == 21
				|| info.getType() == 22) {
			if (!NetworkUtils2.isNetworkAvailable(context)) {
				ToastUtil.show(context, R.string.setting_network_bad);
				return;
			}
			type = SCTApplication.getLanguageIndex()
					== 0 ? 21
					: 22;
			try {
				// Action code 1 routes the result to the ICT page branch of onExecuterCallBack;
				// the last argument is "1" for internal employees and empty otherwise.
				daoExecuter.add(dataInfoDao, "getCollectList", this,
						1, type,
						SCTApplication.isInternalEmployee() ? "1" : "");
			}catch (Exception e) {
				LogUtil2.error(e.getMessage());
			}
		} else {
			type = info.getType();
			if (info.getType() == 104
					|| info.getType() == 105) {

				// The version query is only appended when the doc path does not carry one yet, so
				// opening the same item again does not add it twice.
				if (!String.valueOf(info.getDocPath()).contains("?version=")) {
					info.setDocPath(info.getDocPath() + "?version=" + SCTApplication.getVersionName());
				}
				((MainActivityHome) context).showScrollLayout();
				// An entry with a non-empty dataThree opens in the video center as a one-item list
				// after the current player is released, and returns before any statistics are
				// recorded.
				if (!StringUtil.isEmpty(info.getDataThree())) {
					info.setIsCollectFlag(1);
					List<DataInfo> dataList = new ArrayList<DataInfo>(15);
					dataList.add(info);
					VideoCenterFragment baseRecyclerViewFragment = new VideoCenterFragment(dataList, 0, null, false);
					com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.getInstance().releaseVideoPlayer();
					((MainActivityHome) context)
							.replaceFragment(baseRecyclerViewFragment, "VideoCenterFragment");
					return;
				}
			}
			openDetail(info, type);
		}
		// Reached after the program query is queued or a detail page is opened; the offline and
		// video paths return earlier and record nothing.
		statisticsHelper.recordAction(info.getDocName(), "",
				statisticsHelper.getCategoryId(info.getType()), 0, 0);
	}

	/**
	 * 打开详情，根据类型打开不同的
	 */
	private void openDetail(DataInfo info, int type) {
		Bundle args;
		args = new Bundle();
		args.putSerializable("entity", info);
		args.putString("isFrom", "myCollect");
		int sourceMenuType = Utils.getSourceMenuType(info.getType());
		args.putInt("sourceMenuType",
				sourceMenuType);
		// Product items open the product detail page when their doc path points at the resource path
		// or dataOne is not "nc"; otherwise they open the newer fragment. For other items, the
		// resource path chooses the newer fragment.
		if (Utils.isCommentPage(info)) {
			if (!TextUtils.isEmpty(info.getDocPath()) && info.getDocPath().contains("unistar/ebgapp/res") ||
					!info.getDataOne().equals("nc")){
				DetailProductFragmentNew detailProductFragment = new DetailProductFragmentNew();
				detailProductFragment.setArguments(args);
				((MainActivityHome) context).replaceFragment(detailProductFragment,
						"detailFragment" + currentInfo.getType());
			}else {
				LogUtil2.error("csc ##### docpath = " + currentInfo.getDocPath());
				DetailProductFragmentNew detailProductFragmentNew = new DetailProductFragmentNew();
				detailProductFragmentNew.setArguments(args);
				((MainActivityHome) context).replaceFragment(detailProductFragmentNew,
						"detailFragment" + currentInfo.getType());
			}

		} else {
			if (!TextUtils.isEmpty(info.getDocPath()) && info.getDocPath().contains("unistar/ebgapp/res")){
				LogUtil2.error("csc ##### docpath = " + currentInfo.getDocPath());
				DetailProductFragmentNew detailProductFragmentNew = new DetailProductFragmentNew();
				detailProductFragmentNew.setArguments(args);
				((MainActivityHome) context).replaceFragment(detailProductFragmentNew,
						"detailFragment" + currentInfo.getType());
			}else {
				DetailFragment detailFragment = new DetailFragment();
				detailFragment.setArguments(args);
				((MainActivityHome) context).replaceFragment(detailFragment,
						"detailFragment" + type);
			}
		}
	}

	/**
	 * For code 1, each loaded entry becomes an ICTBean keyed by its list index, and the page
	 * starts at the last one whose web URL equals currentInfo's sourceDocPath, or at 0 if none
	 * match. Example: 5 results with a match at index 3 open bean 3, with all 5 as the play list.
	 * Code 2 ends a delete; any other code is ignored.
	 */
	@Override
	public void onExecuterCallBack(Object result, int actionType) {
		if (1 == actionType) {
			try {
				SparseArray<ICTBean> array = new SparseArray<ICTBean>(15);
				List<DataInfo> dataList = (List<DataInfo>) result;
				DataInfo info;
				ICTBean bean;
				int index = 0;
				for (int i = 0; i < dataList.size(); i++) {
					info = dataList.get(i);
					bean = toIctBean(info);
					if (this.currentInfo != null
							&& this.currentInfo.getSourceDocPath().equals(
							bean.gtWebUrl())) {
						index = i;
					}
					array.append(i, bean);
				}
				ICTProgramDetailFragmentNew fragment = new ICTProgramDetailFragmentNew(
						context, array.get(index), index, false);
				fragment.setPlayList(array);
				fragment.setSuspended(true);
				fragment.setCollectListener(new ICTProgramDetailFragmentNew.OnCollectChangeListener() {

					@Override
					public void onCollectChanged(boolean isCollected) {
						// Un-collecting on the program page removes currentInfo from the rows, and
						// an empty list is reported through onLoadFinished.
						if (!isCollected) {
							CollectAdapter.this.dataList.remove(currentInfo);
							if (CollectAdapter.this.dataList.isEmpty() || CollectAdapter.this.dataList.size() == 0) {
								listener.onLoadFinished();
							}
							notifyDataSetChanged();
						}
					}
				});
				((MainActivityHome) context).replaceFragment(fragment,
						"ICTProgramDetailFragment");
			}catch (Exception e) {
				LogUtil2.error(e.getMessage());
			}
		} else if (2 == actionType) {
			onDeleteFinished();
		}
	}

	/**
	 * This overload has an empty body, so flag-only results have no effect.
	 */
	@Override
	public void onExecuterCallBack(int flag) {
	}

	/**
	 * Hides the progress indicator; when exactly 10 entries have been deleted since the last
	 * reset, it asks the listener to load again and resets the counter (4 then 6 triggers this).
	 * An empty list is reported through onLoadFinished.
	 */
	private void onDeleteFinished() {
		AnalyticsTracker.getInstance().dismiss();
		if (deletedCount == 10) {
			if (dataList.isEmpty() || dataList.size() == 0) {
				listener.onLoadFinished();
			}
			listener.onLoadStarted();
			deletedCount = 0;
		}
		if (dataList.isEmpty() || dataList.size() == 0) {
			listener.onLoadFinished();
		}
	}

	/**
	 * Copies display fields into an ICTBean; the web URL comes from sourceDocPath, which
	 * onExecuterCallBack matches against currentInfo, and a missing publish date becomes a single
	 * space.
	 */
	private ICTBean toIctBean(DataInfo info) {
		ICTBean ictBean = new ICTBean();
		ictBean.stDocName(info.getDocName());
		ictBean.stImageUrl(info.getImageUrl());
		ictBean.stWebUrl(info.getSourceDocPath());
		ictBean.stTitleICT(info.getDocTitle());
		ictBean.stDesc(info.getSummary());
		ictBean.stPublishDate(info.getPublishDate() != null ? DateUtil
				.formatDate(info.getPublishDate()) : " ");
		ictBean.stPlayCounts(info.getProductCount());
		return ictBean;
	}

	/**
	 * Caches the row's child views so getView looks each one up only once per inflated row.
	 */
	private static class ItemViewHolder {
		View deleteButton;
		RelativeLayout deleteLayout;
		RelativeLayout showLayout;
		ImageView deleteImage;// 选中标志
		ImageView itemImage;
		TextView itemText;
		TextView titleText;
		TextView commentText;
		TextView praiseText;
		ImageView commentIcon;
		ImageView praiseIcon;
	}

}
