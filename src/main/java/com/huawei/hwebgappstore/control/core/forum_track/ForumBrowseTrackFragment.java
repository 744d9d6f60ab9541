/*
 * Lists the forum browse history stored in SP_COMMON_DATA_T for the current app language, ten rows
 * per page, newest first by VALUE_STR5. Users can page through it and clear it all through a
 * confirm dialog. Each database step is a ForumBrowseAction, given a params map and a tag and run
 * through unitActionUtil with the application handler and a callback. Every query callback refills
 * the shared forumBrowseDatas list before the adapter or the pruning step reads it. onAttach must
 * set up the DAO, context and handler before initData runs the first query. When the fragment
 * stops, rows ranked past the kept history size are deleted.
 */
package com.huawei.hwebgappstore.control.core.forum_track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.adapter.ForumBrowseAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.core.forum_track.ForumBrowseAction;
import com.huawei.hwebgappstore.model.core.forum_track.ForumTrackDataDao;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumBrowseTrackFragment extends BaseFragment implements
		CommomXListView.IXListViewListener {

	private View forumView;
	private CommomXListView forumListView;
	private CommonTopBar forumTopBar;
	private PullToRefreshLayout pullToRefreshLayout;
	private ForumBrowseAdapter forumBrowseAdapter;
	/**
	 * Holds only the rows of the most recent query result, because each callback clears it first;
	 * the adapter is built on this same list.
	 */
	private List<CommonData> forumBrowseDatas = new ArrayList<CommonData>(15);
	private UnitActionUtil unitActionUtil;
	private Handler mHandler;
	private Context mForumBrowseContext;
	private FrameLayout noDataLayout;
	private BaseDialog baseDialog;
	private ForumTrackDataDao dao;
	/**
	 * Row offset where pruning starts: rows at this position or later, in VALUE_STR5 descending
	 * order, are removed on stop.
	 */
	private static final int BROWSE_DATA_MAX_SIZE = 100;

	@Override
	public void onAttach(SCTFragmentActivity activity) {
		super.onAttach(activity);
		// The context, DAO, action helper and handler set here are used by initData and every
		// query, so they must exist before initView and initData run.
		mForumBrowseContext = getActivity();
		dao = new ForumTrackDataDao(DbHelper.getInstance(getActivity()));
		unitActionUtil = new UnitActionUtil(getActivity());
		mHandler = SCTApplication.getmApHanlder();
	}

	@Override
	public void initView() {
		forumTopBar = (CommonTopBar) forumView
				.findViewById(R.id.forum_browse_tb);
		forumListView = (CommomXListView) forumView
				.findViewById(R.id.forum_browse_listview);
		noDataLayout = (FrameLayout) forumView
				.findViewById(R.id.forum_browse_listview_noDataLayout);

		pullToRefreshLayout = (PullToRefreshLayout) forumView
				.findViewById(R.id.pull_to_refresh_layout);

		// The cast needs the host activity to be MainActivity; the dialog is built here so that
		// initData can fill in its text and buttons.
		baseDialog = new BaseDialog((MainActivity) mForumBrowseContext);
		baseDialog.init();
	}

	@Override
	public void initData() {
		forumTopBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int backText = ((MainActivity) getActivity()).getBackTextId();
		forumTopBar.setLeftBackText(backText);
		forumTopBar.setCenterTextView(R.string.forum_browse_track);
		// Pull-down refresh is off, which leaves onRefresh empty; only load-more paging is active.
		forumListView.setPullRefreshEnable(false);
		forumListView.setPullLoadEnable(true);
		forumBrowseAdapter = new ForumBrowseAdapter(mForumBrowseContext,
				forumBrowseDatas);
		forumListView.setAdapter(forumBrowseAdapter);

		// First page: offset 0, load tag 1.
		findBrowseDatas(0, 1);

		Float textSzValue = mForumBrowseContext.getResources().getDimension(
				R.dimen.defualt_textsize_small);
		int textSize = textSzValue.intValue();
		baseDialog.setTitleText(
				mForumBrowseContext.getString(R.string.shop_confirm_inquiry_dialog),
				getActivity().getResources().getColor(
						R.color.more_tint_gray), textSize);
		baseDialog.setContentText(getResources().getString(
				R.string.forum_browse_track_clearall));

		baseDialog.setOkButton(mForumBrowseContext.getResources().getString(
				R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes and then reloads; the dialog is closed right away rather than after the
				// delete callback.
				deleteBrowseDatas();
				baseDialog.dismissDialog();
			}
		});

		baseDialog.setCancleButton(mForumBrowseContext.getResources()
				.getString(R.string.cancle_c), new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseDialog.dismissDialog();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		forumView = layoutInflater.inflate(
				R.layout.forum_browsetrack_fragment, null);
		return forumView;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore(CommomXListView.IXListViewListener ixListViewListener) {
		if (forumBrowseAdapter != null) {
			// The next offset is the number of rows the adapter already shows, e.g. 20 rows gives
			// "limit 20,10", with tag 2 for appending.
			findBrowseDatas(forumBrowseAdapter.getCount(), 2);
			// Ends the load-more animation at once, before the query callback has run.
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	public void showLoadMore(int count) {
		// Ten is the page size of the query, so a page with fewer rows is the last one: a 4-row
		// page turns paging off, a 10-row page keeps it on.
		if (count < 10) {
			forumListView.setPullLoadEnable(false);
		} else {
			forumListView.setPullLoadEnable(true);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String currentTimeToString(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * start is the row offset bound to the LIMIT placeholder. loadTag is passed to the adapter,
	 * which returns the count that drives the paging, empty-view and delete-icon decisions.
	 */
	private void findBrowseDatas(int start, final int loadTag) {
		// The three placeholders take the TYPE value, the language and the offset, in that order.
		String where = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? order by VALUE_STR5 desc  limit ?,10";
		List<String> values = new ArrayList<String>(15);
		values.add(String.valueOf(12));
		values.add(String.valueOf(SCTApplication.appLanguage));
		values.add(String.valueOf(start));

		ForumBrowseAction<ForumTrackDataDao> action = new ForumBrowseAction<ForumTrackDataDao>();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("CommonDataDao", dao);
		params.put("tag", 7);
		params.put("context", mForumBrowseContext);
		params.put("where", where);
		params.put("whereValues", values);

		unitActionUtil.doActionInThread(action, mHandler,
				new IAfterUnitActionDo() {
					@SuppressWarnings("unchecked")
					@Override
					public void doAfter(Object object) {
						if (object != null) {
							List<CommonData> datas = (List<CommonData>) object;
							forumBrowseDatas.clear();
							forumBrowseDatas.addAll(datas);

							int count = forumBrowseAdapter
									.refreshAdapterWithBack(forumBrowseDatas,
											loadTag);
							// Once the adapter reports more than 90 rows, paging stops whatever
							// the page size. Otherwise showLoadMore decides from this page's row
							// count.
							if (count > 90) {
								forumListView.setPullLoadEnable(false);
							} else {
								showLoadMore(forumBrowseDatas.size());
							}

							((MainActivity) getActivity())
									.showDefaultNodataLayout(noDataLayout,
											count);
							// The delete icon appears only when rows are listed; a null result
							// also removes it.
							if (count > 0) {
								forumTopBar.setRightImageView(0,
										R.drawable.nav_delete_img, DisplayUtil
												.dip2px(getActivity(), 21.0F),
										DisplayUtil
												.dip2px(getActivity(), 20.0F));
							} else {
								forumTopBar.setRightViewNull();
							}
						} else {
							forumTopBar.setRightViewNull();
						}
					}
				}, params);
	}

	/**
	 * Removes every history row for this TYPE and language, then reloads with tag 1 at the
	 * adapter's current count as offset.
	 */
	private void deleteBrowseDatas() {
		String where = "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? ";
		List<String> values = new ArrayList<String>(15);
		values.add(String.valueOf(12));
		values.add(String.valueOf(SCTApplication.appLanguage));

		ForumBrowseAction<ForumTrackDataDao> action = new ForumBrowseAction<ForumTrackDataDao>();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("CommonDataDao", dao);
		params.put("tag", 8);
		params.put("context", mForumBrowseContext);
		params.put("where", where);
		params.put("whereValues", values);

		unitActionUtil.doActionInThread(action, mHandler,
				new IAfterUnitActionDo() {
					@Override
					public void doAfter(Object object) {
						Log.d((String) object);
						if (forumBrowseAdapter != null) {
							findBrowseDatas(forumBrowseAdapter.getCount(), 1);
						}
					}
				}, params);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pruning runs on every stop as a two-step chain: a query first, then a delete inside its
		// callback.
		findOverBrowseDatas();
	}

	// Loads the records beyond the kept history size so they can be removed
	private void findOverBrowseDatas() {
		// Fetches at most ten rows from offset 100. For example, with 115 rows it returns ranks
		// 101 to 110, and ranks 111 to 115 wait for a later stop.
		String where = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? order by VALUE_STR5 desc limit ?,10";
		List<String> values = new ArrayList<String>(15);
		values.add(String.valueOf(12));
		values.add(String.valueOf(SCTApplication.appLanguage));
		values.add(String.valueOf(BROWSE_DATA_MAX_SIZE));

		ForumBrowseAction<ForumTrackDataDao> action = new ForumBrowseAction<ForumTrackDataDao>();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("CommonDataDao", dao);
		params.put("tag", 7);
		params.put("context", mForumBrowseContext);
		params.put("where", where);
		params.put("whereValues", values);

		unitActionUtil.doActionInThread(action, mHandler,
				new IAfterUnitActionDo() {
					@SuppressWarnings("unchecked")
					@Override
					public void doAfter(Object object) {
						List<CommonData> datas = (List<CommonData>) object;
						if (datas != null) {
							forumBrowseDatas.clear();
							forumBrowseDatas.addAll(datas);
							// Passes the shared list itself, not a copy, to the delete action.
							deleteOverBrowseDatas(forumBrowseDatas);
						}
					}
				}, params);
	}

	/**
	 * Runs the action with tag 4 on the given rows and only logs the String it returns.
	 */
	private void deleteOverBrowseDatas(List<CommonData> datas) {
		ForumBrowseAction<ForumTrackDataDao> action = new ForumBrowseAction<ForumTrackDataDao>();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("CommonDataDao", dao);
		params.put("tag", 4);
		params.put("context", mForumBrowseContext);
		params.put("commonDatas", datas);
		unitActionUtil.doActionInThread(action, mHandler,
				new IAfterUnitActionDo() {
					@Override
					public void doAfter(Object object) {
						Log.d((String) object);
					}
				}, params);
	}

	@Override
	public void initListener() {
		pullToRefreshLayout.setOnRefreshListener(this);
		forumTopBar.setleftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getManager().back();
			}
		});

		forumTopBar.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear-all dialog opens only while the adapter has rows.
				if (forumBrowseAdapter != null
						&& forumBrowseAdapter.getCount() > 0) {
					baseDialog.showDialog();
				}
			}
		});

		forumListView.setXListViewListener(this);
	}

}
