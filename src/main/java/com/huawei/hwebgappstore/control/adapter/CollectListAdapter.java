/*
 * Backs the list of collected items with a BaseAdapter, drawing each row and handling selection,
 * deletion and opening an item's detail page. The adapter keeps its own copy of the items plus two
 * side lists: the current selection and the items deleted so far, which stay hidden when the list
 * is reloaded through update. Deletion runs either from a long press on one row or, in delete
 * mode, from a caller invoking checkDeleteDialog; both paths pass through showDeleteDialog and
 * deleteInfos. Read state and collect state are written back through daoExecuter with
 * dataExtAttrDao, and the hosting fragment is told about select-all changes and emptied lists.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.collect.CollectListFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragment;
import com.huawei.hwebgappstore.control.core.fragment.ICTMessage;
import com.huawei.hwebgappstore.control.core.fragment.ICTProgramDetailFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectListAdapter extends BaseAdapter implements DaoExecuter.DaoExecuterCallBack {
	private List<DataInfo> collectionInfos;
	private List<DataInfo> selectedInfos;
	/**
	 * Items removed by deleteInfos; update subtracts them from every reloaded list so they do not
	 * reappear.
	 */
	private List<DataInfo> hasDeletedInfos;
	private boolean isShowedDeleteView = false;
	private Context context;
	private Activity activity;
	private BaseDialog iBaseDialog;
	/**
	 * Passed to daoExecuter.add in every call here.
	 */
	private static final int NO_RETURN_VALUE = -1;
	/**
	 * Running total of deleted items since the last reset; see deleteInfos for the point where it
	 * triggers a fragment refresh.
	 */
	private int deletecount = 0;
	/**
	 * Gate that keeps checkDeleteDialog from opening a second dialog while one is still on screen.
	 */
	private boolean isShowDialog = true;
	private DaoExecuter daoExecuter;
	private UserTrackManager userTrackManager;
	private DataExtAttrDao dataExtAttrDao;
	private CollectListFragment fragment;
	private CommonCore commonCore;
	private boolean isShowInfoType = true;

	/**
	 * The activity is stored twice, as a Context and as an Activity, and is later cast to
	 * MainActivity, so callers must pass that activity.
	 */
	public CollectListAdapter(Activity context, List<DataInfo> list, CollectListFragment fragment) {
		this.context = context;
		activity = context;
		this.fragment = fragment;
		// The given list is copied into a new ArrayList, so later add or remove calls on the
		// caller's list do not change what the adapter shows.
		collectionInfos = new ArrayList<DataInfo>(15);
		collectionInfos.addAll(list);
		hasDeletedInfos = new ArrayList<DataInfo>(15);
		selectedInfos = new ArrayList<DataInfo>(15);
		dataExtAttrDao = new DataExtAttrDao(DbHelper.getInstance(context));
		daoExecuter = DaoExecuter.getNewInstance();
		userTrackManager = UserTrackManager.getInstance(context.getApplicationContext());
		commonCore = CommonCore.getInstance(context.getApplicationContext());
	}

	public void setShowInfoType(boolean isShowInfoType) {
		this.isShowInfoType = isShowInfoType;
	}

	@Override
	public int getCount() {
		// Reports 0 rather than failing when there is no list.
		return collectionInfos == null ? 0 : collectionInfos.size();
	}

	@Override
	public BaseDomain getItem(int location) {
		return collectionInfos.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addObject(DataInfo collectionInfo) {
		collectionInfos.add(collectionInfo);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the shown items, leaving out those already deleted.
	 */
	public void update(List<DataInfo> list, boolean isShowedDeleteView) {
		// removeAll matches on DataInfo.equals, so an item stays hidden only if the reloaded copy
		// is equal to the deleted one.
		this.isShowedDeleteView = isShowedDeleteView;
		collectionInfos.clear();
		collectionInfos.addAll(list);
		if (!ListUtils.isEmpty(hasDeletedInfos)) {
			collectionInfos.removeAll(hasDeletedInfos);
		}
		notifyDataSetChanged();
	}

	public void clearHasDeletedInfos() {
		if (!ListUtils.isEmpty(hasDeletedInfos)) {
			hasDeletedInfos.clear();
		}
	}

	public void clearCollectionInfos() {
		if (!ListUtils.isEmpty(collectionInfos)) {
			collectionInfos.clear();
		}
	}

	/**
	 * With true, the selection is rebuilt from every shown item; with false, it is left empty.
	 */
	public void clearSelectInfos(boolean isSelecteAll) {
		if (!ListUtils.isEmpty(selectedInfos)) {
			selectedInfos.clear();
		}
		if (isSelecteAll) {
			selectedInfos.addAll(collectionInfos);
		}
	}

	/**
	 * Switches every row between normal mode and delete mode, where the check box layout is
	 * visible.
	 */
	public void showDeleteView(boolean isShowedDeleteView) {
		this.isShowedDeleteView = isShowedDeleteView;
		notifyDataSetChanged();
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag; only a new row is inflated and
		// looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_fragment_items, null);
			holder = new ViewHolder();
			holder.collect_itme_layout = convertView.findViewById(R.id.collect_delete);
			holder.collect_delete_layout = (RelativeLayout) convertView.findViewById(R.id.collect_delete_layout);
			holder.collect_delete_image = (ImageView) convertView.findViewById(R.id.collect_delete_image);
			holder.collect_icon = (ImageView) convertView.findViewById(R.id.collect_listitems_image);
			holder.collect_time = (TextView) convertView.findViewById(R.id.collect_listitems_tv_item);
			holder.collect_name = (TextView) convertView.findViewById(R.id.collect_listitems_tv_tittle);
			holder.comment_tv = (TextView) convertView.findViewById(R.id.collect_listitems_comment_tv);
			holder.praise_tv = (TextView) convertView.findViewById(R.id.collect_listitems_praise_tv);
			holder.comment_iv = (ImageView) convertView.findViewById(R.id.collect_listitems_comment_iv);
			holder.praise_iv = (ImageView) convertView.findViewById(R.id.collect_listitems_praise_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isShowedDeleteView) {
			holder.collect_delete_layout.setVisibility(View.VISIBLE);
		} else {
			holder.collect_delete_layout.setVisibility(View.GONE);
		}
		final DataInfo collectionInfo = collectionInfos.get(position);
		// The check image follows the item's own selected flag, not membership in selectedInfos.
		holder.collect_delete_image
				.setImageResource(collectionInfo.isSelected() ? R.drawable.shopping_storage_selected_btn
						: R.drawable.shopping_storage_normal_btn);

		if (collectionInfo != null) {
			String typeTitle = "";
			// With type titles on, a non-empty title from the fragment is prefixed in brackets,
			// e.g. "[News]" + doc title; an empty title adds nothing.
			if (isShowInfoType) {
				String type = fragment.getTypeTitle(collectionInfo.getType());
				if (StringUtils.isEmpty(type)) {
					typeTitle = "";
				} else {
					typeTitle = "[" + type + "]";
				}
			}
			holder.collect_name.setText(typeTitle + collectionInfo.getDocTitle());
			int clickAble = dataExtAttrDao.getIsClickFlag(collectionInfo);
			Log.e("getView  clickAble = " + clickAble);
			// A click flag of 1 marks the item as already opened and draws its title in the select
			// color.
			if (clickAble == 1) {
				holder.collect_name.setTextColor(context.getResources().getColor(R.color.default_item_select));
			} else {
				holder.collect_name.setTextColor(context.getResources().getColor(R.color.black));
			}
			// For type 21 the time line shows only the date part of the publish date, the text
			// before the first space, or the summary when the source doc path is empty; the two
			// counters come from source and versionId instead of the comment and praise counts.
			if (collectionInfo.getType() == 21) {
				holder.collect_time.setText(collectionInfo.getPublishDate() != null ? TimeUtils.DEFAULT_DATE_FORMAT
						.format(collectionInfo.getPublishDate()).split(" ")[0] : " ");
				if (StringUtils.isEmpty(collectionInfo.getSourceDocPath())) {
					holder.collect_time.setText(collectionInfo.getSummary());
				}
				holder.comment_tv.setText(commonCore.getCommentAndPraiseCount(collectionInfo.getSource()));
				holder.praise_tv.setText(commonCore.getCommentAndPraiseCount(collectionInfo.getVersionId()));
			} else {
				Date date = collectionInfo.getLastUpdateDate();
				holder.collect_time.setText(date == null ? "" : TimeUtils.DATE_FORMAT_DATE.format(date));
				holder.comment_tv.setText(commonCore.getCommentAndPraiseCount(collectionInfo.getCommentCount()));
				holder.praise_tv.setText(commonCore.getCommentAndPraiseCount(collectionInfo.getPraiseCount()));
			}
			holder.comment_iv.setBackgroundResource(R.drawable.ict_comment);
			holder.praise_iv.setBackgroundResource(R.drawable.ict_praise);
			String imageUrl = collectionInfo.getImageUrl();
			holder.collect_icon.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(imageUrl)) {
				// The web image is loaded only when the app's auto-download setting is on;
				// otherwise the default icon is shown.
				if (((MainActivity) context).app.isAutoDownloadIcon()) {
					Utils.displayWebImage(context, holder.collect_icon, holder.collect_icon.getTag(R.id.data) + "",
							imageUrl);
				} else {
					holder.collect_icon.setImageResource(R.drawable.lv_icon_default);
				}
			} else {
				holder.collect_icon.setImageResource(R.drawable.lv_icon_default);
			}
		}
		// Listeners are bound again on each call because a recycled row must act on the item now
		// at this position.
		clickOnDeleteImage(holder.collect_delete_layout, collectionInfo);
		onItemClickToDetail(holder.collect_itme_layout, position, collectionInfo);
		longClickDelete(holder.collect_itme_layout, collectionInfo);
		return convertView;
	}

	private static class ViewHolder {
		private View collect_itme_layout;
		private ImageView collect_delete_image;
		private RelativeLayout collect_delete_layout;
		private ImageView collect_icon;
		private TextView collect_time;
		private TextView collect_name;
		private TextView comment_tv;
		private TextView praise_tv;
		private ImageView comment_iv;
		private ImageView praise_iv;
	}

	/**
	 * Long click asks to delete the item, unless the delete view is already shown.
	 */
	private void longClickDelete(View convertView, final DataInfo collectionInfo) {
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (isShowedDeleteView) {
					// Returning false leaves the long press unconsumed while delete mode is
					// active.
					return false;
				}
				checkDeleteDialog(collectionInfo);

				return true;
			}
		});

	}

	/**
	 * A null item means a bulk delete of the current selection, which needs at least one selected
	 * item, otherwise a toast asks for a selection.
	 */
	public void checkDeleteDialog(@Nullable DataInfo collectionInfo) {
		if (collectionInfo == null && selectedInfos.size() < 1) {
			ToastUtils.show(context, R.string.ecatalog_please_select_file, true);
		} else {
			// Once the previous dialog is no longer showing, the gate reopens; without this, the
			// gate would stay closed after the first dialog.
			if (iBaseDialog != null) {
				if (!iBaseDialog.isShowing()) {
					isShowDialog = true;
				}
			}
			if (isShowDialog) {
				showDeleteDialog(collectionInfo);
				isShowDialog = false;
			}
		}
	}

	private void onItemClickToDetail(View convertView, final int index, final DataInfo collectionInfo) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The flag is set in memory first so the redraw below colors the title at
					// once, while the stored value is written through daoExecuter; a failure there
					// is only logged and navigation still goes ahead.
					collectionInfo.setIsClickFlag(1);
					try {
						daoExecuter.add(dataExtAttrDao, "setIsClickFlag", CollectListAdapter.this, NO_RETURN_VALUE,
								collectionInfo);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					notifyDataSetChanged();
					goToDetailFragment(collectionInfos.get(index));
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		});
	}

	private void clickOnDeleteImage(RelativeLayout collect_delete_layout, final DataInfo collectionInfo) {
		collect_delete_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the item's flag and its membership in the selection together, so both
				// stay in step.
				if (collectionInfo.isSelected()) {
					collectionInfo.setIsSelected(false);
					selectedInfos.remove(collectionInfo);
				} else {
					collectionInfo.setIsSelected(true);
					selectedInfos.add(collectionInfo);
				}
				// The fragment's select-all state follows the counts; e.g. with 3 rows, selecting
				// the third gives 3 == 3 and reports true.
				if (selectedInfos.size() == getCount()) {
					fragment.checkIsAllSelected(true);
				} else {
					fragment.checkIsAllSelected(false);
				}
				notifyDataSetChanged();
				Log.d("collect_delete_image  click  ");
			}
		});
	}

	private void deleteInfos() {
		try {
			// Each selected item leaves the shown list, is recorded as deleted, has its collect
			// flag cleared and its stored collect state set to false.
			collectionInfos.removeAll(selectedInfos);
			hasDeletedInfos.addAll(selectedInfos);
			deletecount = deletecount + selectedInfos.size();
			for (DataInfo eList : selectedInfos) {
				eList.setIsCollectFlag(0);
				daoExecuter.add(dataExtAttrDao, "setEnshrineState", this, NO_RETURN_VALUE, eList, false);
			}
			// Only when the running total reaches exactly 10 does the fragment get onResume and
			// the total reset; e.g. deleting 4 and then 6 items triggers it on the second delete.
			if (deletecount == 10) {
				if (collectionInfos.isEmpty() || collectionInfos.size() == 0) {
					fragment.setDeletedCount();
				}
				fragment.onResume();
				deletecount = 0;
			}
			// An emptied list is reported to the fragment after every delete.
			if (collectionInfos.isEmpty() || collectionInfos.size() == 0) {
				fragment.setDeletedCount();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * A new dialog is built on each call, replacing the one referenced before.
	 */
	public void showDeleteDialog(DataInfo collectionInfo) {

		Float textSzValue = context.getResources().getDimension(R.dimen.defualt_textsize_small);
		int textSize = textSzValue.intValue();
		iBaseDialog = new BaseDialog(activity);

		iBaseDialog.init();
		iBaseDialog.setTitleText(context.getString(R.string.shop_confirm_inquiry_dialog),
				context.getResources().getColor(R.color.more_tint_gray), textSize);
		iBaseDialog.setContentText(context.getResources().getString(R.string.collect_want_delete));
		iBaseDialog.setOkButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside delete mode this is a single long-press delete, so the selection is
				// replaced by just this item; in delete mode the existing selection is deleted and
				// collectionInfo is not used.
				if (!isShowedDeleteView) {
					clearSelectInfos(false);
					if (collectionInfo != null) {
						selectedInfos.add(collectionInfo);
					}
				}
				deleteInfos();
				// The selection list is emptied after the delete so the next bulk delete starts
				// from nothing.
				clearSelectInfos(false);
				notifyDataSetChanged();
				iBaseDialog.dismissDialog();
			}
		});

		iBaseDialog.setCancleButton(context.getResources().getString(R.string.cancle_c), new View.OnClickListener() {
			public void onClick(View v) {
				iBaseDialog.dismissDialog();
			}
		});
		iBaseDialog.showDialog();

	}

	public void goToDetailFragment(final DataInfo collect) {
		// Type 21 opens its own detail page and needs a network connection; without one a toast is
		// shown and nothing is opened or tracked.
		if (collect.getType() == 21) {
			if (!NetworkUtils.isConnectivityAvailable(context)) {
				ToastUtils.show(context, R.string.setting_network_bad);
				return;
			}
			ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(context, collect,
					true);
			ictProgramDetailFragment.setOnBackListener(new ICTProgramDetailFragmentNew.OnBackListener() {
				@Override
				public void onBack() {

				}

				@Override
				public void changeCollectState(boolean isCollect) {
					// When the item is uncollected on the detail page, it is dropped from this
					// list at once and the fragment is told if the list becomes empty.
					if (!isCollect) {
						collectionInfos.remove(collect);
						if (collectionInfos.isEmpty() || collectionInfos.size() == 0) {
							fragment.setDeletedCount();
						}
						notifyDataSetChanged();
					}
				}
			});
			((MainActivity) context).replaceFragment(ictProgramDetailFragment, "ICTProgramDetailFragment");
		} else {
			int type = collect.getType();
			// Types 104 and 105 also post a sticky message with what set to 6 and pause the main
			// activity's flow layout track, when that layout exists.
			if (collect.getType() == 104
					|| collect.getType() == 105) {
				// Appends a version query to the stored doc path. This changes the item itself, so
				// the query is only added when the path does not carry one yet.
				if (!String.valueOf(collect.getDocPath()).contains("?version=")) {
					collect.setDocPath(collect.getDocPath() + "?version=" + SCTApplication.appVersion);
				}
				if (((MainActivity) context).getIctFlowLayout() != null) {
					ICTMessage controlMsg = new ICTMessage();
					controlMsg.setWhat(6);
					EventBus.getDefault().postSticky(controlMsg);
					((MainActivity) context).getIctFlowLayout().pauseTrack();
				}
			}

			// The detail page receives the item under "entity" and "myCollect" under "isFrom"; its
			// fragment tag ends in the type, e.g. "detailFragment104".
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", collect);
			bundle.putString("isFrom", "myCollect");

			bundle.putInt("sourceMenuType", Utils.getSourceMenuType(collect.getType()));
			// Utils.isCommentPage decides between the product detail page and the plain detail
			// page; both get the same arguments.
			if (Utils.isCommentPage(collect)) {
				DetailProductFragment detailFragment = new DetailProductFragment();
				detailFragment.setArguments(bundle);
				((MainActivity) context).replaceFragment(detailFragment, "detailFragment" + type);
			} else {
				DetailFragment detailFragment = new DetailFragment();
				detailFragment.setArguments(bundle);
				((MainActivity) context).replaceFragment(detailFragment, "detailFragment" + type);
			}

		}
		// A user track entry is saved for every item that was opened, on both paths.
		userTrackManager.saveUserTrack(collect.getDocName(), "",
				userTrackManager.getMoudleTypeByTypeId(collect.getType()), 0, 0);
	}

	/**
	 * Both callbacks are empty, so the results of the DAO calls made through daoExecuter are
	 * ignored.
	 */
	@Override
	public void onExecuterCallBack(Object object, int tag) {
	}

	@Override
	public void onExecuterCallBack(int tag) {
	}

	/**
	 * Returns the live selection list itself, not a copy, so changes by the caller affect the
	 * adapter.
	 */
	public List<DataInfo> getSelectedInfos() {
		return selectedInfos;
	}
}
