/*
 * Shows one forum category as a pull-to-refresh list of posts, with a strip of sub-category tabs
 * and an all/elite toggle above it, and loads both over HTTPS. Loading happens in two steps.
 * getPostaTagList fetches the tabs, and callBack parses them through ForumPostsListAction, takes
 * the tab at tagIndex as tclass, then calls getPoastList. The post response goes through
 * prepareUpdateListView. loadFlag decides whether a response replaces the list or is appended,
 * while lastUpdateTime, taken from the last shown post, is the paging cursor. The top bar's right
 * button opens the post-writing screen, after a login step when no user is logged in.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.adapter.ForumDocListAdapter;
import com.huawei.hwebgappstore.control.common.BaseListViewFragmentExpand;
import com.huawei.hwebgappstore.control.core.forum_track.ForumBrowseTrackFragment;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.core.froum.ForumPostsListAction;
import com.huawei.hwebgappstore.model.core.umeng.MobclickAgentUmeng;
import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the NetWorkCallBack of every HttpsUtils request it creates, so each response comes back
 * through callBack or callError, told apart by the action tag given to that request.
 */
public class ForumListFragment extends BaseListViewFragmentExpand implements
		NetWorkCallBack {
	/**
	 * The hosting activity, set in onAttach; it is cast to MainActivity for navigation, so this
	 * fragment must be hosted by a MainActivity.
	 */
	private Context context;

	/**
	 * Tabs parsed from the tag-list response; entries are cast back to ForumCatalogue, and index 0
	 * is dropped before the list is handed to the send-post screen.
	 */
	private List<Catalogue> postsTagList;

	private ForumDocListAdapter forumDocListAdapter;

	private UnitActionUtil unitActionUtil;

	private ForumPostsListAction forumPostsListAction;

	/**
	 * Action tags passed to HttpsUtils so callBack can route a tag-list response and a post-list
	 * response separately.
	 */
	private static final int POST_TAG_LIST = 0;

	private static final int POST_INFO_LIST = 1;

	/**
	 * Posts currently shown; a refresh replaces them and a load more appends, and the total size
	 * decides whether load more stays enabled.
	 */
	private List<ForumPosts> forumPostses;

	/**
	 * Starts at 0, so the first tab is selected until onCataloguChang picks another.
	 */
	private int tagIndex;// 当前选中的帖子分类下标

	/**
	 * Sent as tclass in the post-list request, and replaced by the selected tab's tagId once tabs
	 * arrive.
	 */
	private String tclass = "28";// 二级分类id

	/**
	 * 一级tagId
	 */
	private String tclass1 = "1387190345";

	/**
	 * 添加帖子需要
	 */
	private String tclass2 = "1387190376";

	/**
	 * Sent in the tag-list request; when the bundle carries tclass2, that value replaces both this
	 * and tclass2.
	 */
	private String tagId = "1387190376";
	/**
	 * Sent to the server as the string "true" or "false".
	 */
	private boolean dist = false;// 加精贴
	/**
	 * Page length; a response shorter than this ends paging, and a total that is a multiple of it
	 * keeps load more on.
	 */
	private int pageSize = 20;
	// 最后更新时间
	private String lastUpdateTime = "";

	private LinearLayout allPostsLayout;

	private LinearLayout elitePostsLayout;

	private TextView allPostsTex;

	private TextView elitePostsTex;

	private ImageView allPostsImage;

	private ImageView elitePostsImage;

	private View forumListHeaderView;

	private View headerLine;

	private CommomXListView xListView;
	/**
	 * Values of loadFlag: PULL_REFRESH replaces the list and PULL_LOADMORE appends to it.
	 */
	private static final int PULL_REFRESH = 0;
	private static final int PULL_LOADMORE = 1;

	/**
	 * Starts at 0, which is PULL_REFRESH, so the first response replaces the list.
	 */
	private int loadFlag;

	/**
	 * True only when a user was already logged in at the tap; it picks
	 * MainActivity.replaceFragment over getManager().replaceNoCach when the send-post screen
	 * opens.
	 */
	private boolean isNeedPut;

	private ImageView footPrintImage;

	private UserTrackManager userTrackManager;
	/**
	 * top title
	 */
	private String topTitle;

	/**
	 * Passed to each HttpsUtils request. Pull gestures and the chained post request set it false,
	 * and callBack and callError set it back to true, so the next user-started request shows the
	 * dialog.
	 */
	private boolean isShowLoadDialog = true;

	@Override
	public void onAttach(SCTFragmentActivity activity) {
		// Creates the lists here, so initDatas and the adapter depend on onAttach having run
		// first.
		super.onAttach(activity);
		this.context = activity;
		unitActionUtil = new UnitActionUtil(context);
		postsTagList = new ArrayList<Catalogue>(15);
		forumPostses = new ArrayList<ForumPosts>(15);
	}

	@Override
	public void initDatas() {
		// Bundle values are read first because setTopBar needs topTitle and getPostaTagList needs
		// tagId.
		getFrgmentBundle();
		setTopBar();
		switchPostsType();
		setMyFootPrintView();
		getPostaTagList();
		// Passes the tab list as it is at this point, possibly still empty; callBack refreshes the
		// strip when tabs arrive.
		updateCataloguListAll(postsTagList, false);
		if (forumDocListAdapter == null) {
			forumDocListAdapter = new ForumDocListAdapter(context,
					forumPostses);
		}
		xListView = getxListView();
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		// Load more starts disabled and is turned on only if the existing list is a full multiple
		// of pageSize.
		checkIsNeedLoadMore();
		if (!NetworkUtils.isConnectivityAvailable(context)) {
			xListView.setPullLoadEnable(false);
		}
		updateDataListAllAndAdapter(forumPostses, forumDocListAdapter);
		// onPause uses this manager, so initDatas must run before the fragment pauses.
		userTrackManager = UserTrackManager.getInstance(getActivity().getApplicationContext());
	}

	private void checkIsNeedLoadMore() {
		// Example: 40 posts gives 40 % 20 == 0, so load more is on; 35 posts or 0 posts turn it
		// off.
		if (forumPostses != null && forumPostses.size() > 0
				&& forumPostses.size() % pageSize == 0) {
			this.xListView.setPullLoadEnable(true);
		} else {
			this.xListView.setPullLoadEnable(false);
		}
	}

	/**
	 * 获得Fragment传递的参数
	 */
	private void getFrgmentBundle() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.containsKey("topTitle")) {
				topTitle = bundle.getString("topTitle");
			}
			if (bundle.containsKey("tclass1")) {
				tclass1 = bundle.getString("tclass1");
			}
			if (bundle.containsKey("tclass2")) {
				tclass2 = bundle.getString("tclass2");
				// The tag-list request then uses the same id that the post list sends as tclass2.
				tagId = bundle.getString("tclass2");
			}
		}
	}

	/**
	 * 设置头部导航
	 */
	private void setTopBar() {
		// topTitle stays null when the bundle has no "topTitle" key.
		getTopBar().setCenterTextView(topTitle);
		this.getTopBar().setRightImageView(R.drawable.nav_post_img,
				DisplayUtil.dip2px(context, 20),
				DisplayUtil.dip2px(context, 20));
		getTopBar().setTopBarLineVisible(false);
		getTopBar().setRightOnClickListener(new BaseClickListener() {
			@Override
			public void onClick(View v, int trice) {
				// Without a logged-in user, the login screen opens with forumCallBack, and the
				// post screen opens from that callback.
				if (SCTApplication.getLoginUser() == null) {
					isNeedPut = false;
					LoginActivity loginActivity = new LoginActivity(
							forumCallBack, 0, true);
					((MainActivity) context).replaceFragment(loginActivity,
							"LoginActivity");
				} else {
					isNeedPut = true;
					replaceToSendPoastFragment();
				}
			}
		});
		getTopBar().setleftOnClickListener(
				((MainActivity) context).getTopClickListener());
	}

	/**
	 * Ignores loginStatus and object and always goes on to the send-post screen; isNeedPut is
	 * false on this path, so replaceNoCach is used.
	 */
	private ForumCallback forumCallBack = new ForumCallback() {
		@Override
		public void loginCallback(int loginStatus, Object object) {
			replaceToSendPoastFragment();
		}
	};

	/**
	 * 跳转到发帖界面
	 */
	private void replaceToSendPoastFragment() {
		// Copies the tabs and removes the first one, so the send screen gets only the real
		// sub-categories.
		List<Catalogue> postsSendTagList = new ArrayList<Catalogue>(15);
		if (!ListUtils.isEmpty(postsTagList)) {
			postsSendTagList.addAll(postsTagList);
			postsSendTagList.remove(0);
		}
		ForumSendPoastFragment forumSendPoastFragment = new ForumSendPoastFragment(
				postsSendTagList);
		Bundle bundle = new Bundle();
		// Shifted by one to match the removed first tab: for tagIndex 2, the send screen's index
		// is 1.
		bundle.putInt("tclass", tagIndex - 1);
		bundle.putString("tclass1", tclass1);
		bundle.putString("tclass2", tclass2);
		forumSendPoastFragment.setArguments(bundle);
		if (isNeedPut) {
			((MainActivity) context).replaceFragment(forumSendPoastFragment,
					"ForumSendPoastFragment");
		} else {
			getManager().replaceNoCach(
					forumSendPoastFragment, "ForumSendPoastFragment");
		}
	}

	/**
	 * 切换全部和精贴
	 */
	private void switchPostsType() {
		forumListHeaderView = LayoutInflater.from(context).inflate(
				R.layout.forum_list_header_layout, null);
		headerLine = (View) forumListHeaderView
				.findViewById(R.id.posts_header_line);
		// Inserted as the second child of parentLayout, under the top bar and above the list.
		parentLayout.addView(forumListHeaderView, 1);
		allPostsLayout = (LinearLayout) forumListHeaderView
				.findViewById(R.id.forum_all_posts);
		elitePostsLayout = (LinearLayout) forumListHeaderView
				.findViewById(R.id.forum_elite_posts);
		allPostsImage = (ImageView) forumListHeaderView
				.findViewById(R.id.forum_all_posts_image);
		elitePostsImage = (ImageView) forumListHeaderView
				.findViewById(R.id.forum_elite_posts_image);
		allPostsTex = (TextView) forumListHeaderView
				.findViewById(R.id.forum_all_posts_tex);
		elitePostsTex = (TextView) forumListHeaderView
				.findViewById(R.id.forum_elite_posts_tex);
		allPostsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends any pending load more first, since loadFlag stays PULL_LOADMORE after an
				// append until a new query resets it.
				if (loadFlag == PULL_LOADMORE) {
					loadmoreFinish(PULL_LOADMORE);
				}
				// Acts only when switching away from elite; tapping the active "all" tab does
				// nothing.
				if (dist) {
					allPostsTex.setTextColor(context.getResources().getColor(
							R.color.forum_list_header_tex));
					elitePostsTex.setTextColor(context.getResources().getColor(
							R.color.forum_type_tex));
					allPostsImage.setImageResource(R.drawable.all_enable_btn);
					elitePostsImage
							.setImageResource(R.drawable.highlights_normal_btn);
					// Switching mode restarts paging: the empty lastUpdateTime asks for the first
					// page, and PULL_REFRESH makes it replace the list.
					loadFlag = PULL_REFRESH;// 刷新
					lastUpdateTime = "";
					dist = false;
					// With no tabs loaded yet, fetches tabs first, and that response then chains
					// the post request.
					if (ListUtils.isEmpty(postsTagList)) {
						getPostaTagList();
					} else {
						getPoastList();
					}
				}
			}
		});
		elitePostsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadFlag == PULL_LOADMORE) {
					loadmoreFinish(PULL_LOADMORE);
				}
				// Acts only when switching from "all" to elite; it resets paging the same way the
				// other tab does.
				if (!dist) {
					allPostsTex.setTextColor(context.getResources().getColor(
							R.color.forum_type_tex));
					elitePostsTex.setTextColor(context.getResources().getColor(
							R.color.forum_list_header_tex));
					allPostsImage.setImageResource(R.drawable.all_normal_btn);
					elitePostsImage
							.setImageResource(R.drawable.highlights_enable_btn);
					loadFlag = PULL_REFRESH;// 刷新
					lastUpdateTime = "";
					dist = false;
					dist = true;
					if (ListUtils.isEmpty(postsTagList)) {
						getPostaTagList();
					} else {
						getPoastList();
					}
				}
			}
		});
	}

	/**
	 * 设置我的足迹
	 */
	private void setMyFootPrintView() {
		footPrintImage = new ImageView(context);
		footPrintImage.setImageResource(R.drawable.top_footprint_img);
		// Added as the third child of the list frame, so it floats over the list.
		parentListFrameLayout.addView(footPrintImage, 2);
		// The cast relies on addView having given the frame's default layout params; the icon is
		// 40dp square at the bottom right, 25dp from the bottom and 15dp from the right.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) footPrintImage
				.getLayoutParams();
		lp.width = DisplayUtil.dip2px(context, 40);
		lp.height = DisplayUtil.dip2px(context, 40);
		lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		lp.bottomMargin = DisplayUtil.dip2px(context, 25);
		lp.rightMargin = DisplayUtil.dip2px(context, 15);
		footPrintImage.setLayoutParams(lp);
		footPrintImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ForumBrowseTrackFragment forumBrowseTrackFragment = new ForumBrowseTrackFragment();
				((MainActivity) context).replaceFragment(
						forumBrowseTrackFragment, "ForumBrowseTrackFragment");
			}
		});
	}

	/**
	 * 获得当前子类别标签列表
	 */
	private void getPostaTagList() {
		// Offline, no request is sent; the list is cleared and the base class is given a null
		// list, which gives the empty display.
		if (NetworkUtils.isConnectivityAvailable(context)) {
			Map<String, String> httpMap = new HashMap<String, String>(15);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("language",
						String.valueOf(SCTApplication.appLanguage));
				jsonObject.put("tagId", tagId);
				// The server reads its JSON parameters as one string under the key
				// "requestParamaters".
				httpMap.put("requestParamaters", jsonObject.toString());
				httpsUtils = new HttpsUtils(
						"server/bbs/category/getTopicCategory", this, context,
						POST_TAG_LIST, isShowLoadDialog);
				httpsUtils.post(httpMap);
			} catch (JSONException e) {
				// On a JSONException no request is sent and nothing is shown, so the list stays as
				// it was.
				Log.e(e.toString());
			}
		} else {
			forumPostses.clear();
			updateDataListAll(null, true);
		}
	}

	/**
	 * 获得帖子列表(定向二级)
	 */
	private void getPoastList() {
		// Does no connectivity check of its own; onRefresh and onLoadMore check before calling it.
		Map<String, String> httpMap = new HashMap<String, String>(15);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("language",
					String.valueOf(SCTApplication.appLanguage));
			jsonObject.put("tclass", tclass);
			jsonObject.put("tclass1", tclass1);
			jsonObject.put("tclass2", tclass2);
			// Each call replaces the httpsUtils field, so only the latest request is kept there.
			jsonObject.put("dist", dist + "");
			// An empty value asks for the first page; onLoadMore sets it to the last post's time
			// to fetch the next page.
			jsonObject.put("lastUpdateTime", lastUpdateTime);
			httpMap.put("requestParamaters", jsonObject.toString());
			httpsUtils = new HttpsUtils(
					"server/bbs/topic/list", this, context,
					POST_INFO_LIST, isShowLoadDialog);
			httpsUtils.post(httpMap);
		} catch (JSONException e) {
			Log.e(e.toString());
		}
	}

	@Override
	public void setBaseAdatpterListener() {
	}


	@Override
	public void onCataloguChang(int tagIndex) {
		// 判断当前是否为加载更多，结束加载更多
		if (loadFlag == PULL_LOADMORE) {
			loadmoreFinish(PULL_LOADMORE);
		}

		// Tapping the selected tab fetches nothing; it only re-renders when the list is empty, for
		// example after an offline start.
		if (this.tagIndex == tagIndex) {
			if (ListUtils.isEmpty(forumPostses)) {
				prepareUpdateListView(forumPostses);
			}
		} else {
			this.loadFlag = PULL_REFRESH;
			this.tagIndex = tagIndex;
			// Example: tapping tab 3 makes that tab's tagId the new tclass and starts a refresh
			// from the first page.
			ForumCatalogue forumCatalogue = (ForumCatalogue) postsTagList.get(tagIndex);
			this.tclass = forumCatalogue.getTagId();
			lastUpdateTime = "";
			getPoastList();
		}
	}

	@Override
	protected void onFilterCompleteClick(List<String> selectItem) {
	}

	@Override
	public void onRefresh() {
		// Offline, the spinner is stopped and the list is left unchanged.
		if (!NetworkUtils.isConnectivityAvailable(context)) {
			xListView.stopRefresh();
		} else {
			this.loadFlag = PULL_REFRESH;
			lastUpdateTime = "";
			isShowLoadDialog = false;
			// Tabs are fetched first if none have loaded yet; their response then requests the
			// posts.
			if (postsTagList.size() == 0) {
				getPostaTagList();
			} else {
				getPoastList();
			}
		}
	}

	@Override
	public void onLoadMore(CommomXListView.IXListViewListener ixListViewListener) {
		if (!NetworkUtils.isConnectivityAvailable(context)) {
			loadmoreFinish(PULL_LOADMORE);
		} else {
			this.loadFlag = PULL_LOADMORE;
			if (forumPostses != null) {
				int size = forumPostses.size();
				// The last shown post's lastUpdateTime is the cursor for the next page.
				ForumPosts forumPosts = forumPostses.get(size - 1);
				lastUpdateTime = forumPosts.getLastUpdateTime();
			}
			isShowLoadDialog = false;
			getPoastList();
		}
	}

	/**
	 * 加载到ListView上
	 * 
	 * @param forumPostses
	 */
	private void updateListView(List<ForumPosts> forumPostses) {
		int size = forumPostses.size();
		switch (loadFlag) {
		case PULL_REFRESH:
			this.forumPostses.clear();
			this.forumPostses.addAll(forumPostses);
			// A refresh replaces the shown data with the new page; a load more passes only the new
			// page to updateDataList.
			updateDataListAllPageTag(forumPostses, 1);
			xListView.stopRefresh();
			// Example: a refresh returning 20 posts keeps load more on, and one returning 12 turns
			// it off; checkIsNeedLoadMore then re-decides from the total size.
			if (size < pageSize) {
				this.xListView.setPullLoadEnable(false);
			} else {
				this.xListView.setPullLoadEnable(true);
			}
			break;
		case PULL_LOADMORE:
			this.forumPostses.addAll(forumPostses);
			updateDataList(forumPostses);
			// loadFlag is not reset here; it stays PULL_LOADMORE until a refresh, mode switch or
			// tab change sets PULL_REFRESH.
			loadmoreFinish(PULL_REFRESH);
			if (size < pageSize) {
				this.xListView.setPullLoadEnable(false);
			} else {
				this.xListView.setPullLoadEnable(true);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBack(JSONObject data, int actionTag) {
		// Resets the loading-dialog flag for the next user-started request, whatever this response
		// holds.
		isShowLoadDialog = true;
		switch (actionTag) {
		case POST_TAG_LIST:
			// A null response is ignored, so the list and the pull state stay as they were.
			if (data != null) {
				forumPostsListAction = new ForumPostsListAction();
				forumPostsListAction.setActionTag(POST_TAG_LIST);
				Map<String, Object> params = new HashMap<String, Object>(15);
				params.put("json", data);
				unitActionUtil.doAction(forumPostsListAction,
						new IAfterUnitActionDo() {
							@Override
							public void doAfter(Object object) {
								if (object != null) {
									postsTagList.clear();
									postsTagList.addAll((List<ForumCatalogue>) object);
									updateCataloguListAll(postsTagList, false);
									if (ListUtils.isEmpty(postsTagList)) {
										dismissGallery();
										headerLine.setVisibility(View.GONE);
									} else {
										showGallery();
										headerLine.setVisibility(View.VISIBLE);
									}

									// With no tabs, tclass keeps its previous value; otherwise the
									// tab at the current tagIndex decides it.
									if (!ListUtils.isEmpty(postsTagList)) {
										ForumCatalogue forumCatalogue = (ForumCatalogue) postsTagList
												.get(tagIndex);
										tclass = forumCatalogue.getTagId();
									}
									// The chained post request runs without a loading dialog.
									isShowLoadDialog = false;
									getPoastList();
								}
							}
						}, params);
			}
			break;
		case POST_INFO_LIST:
			if (data != null) {
				forumPostsListAction = new ForumPostsListAction();
				forumPostsListAction.setActionTag(POST_INFO_LIST);
				Map<String, Object> params = new HashMap<String, Object>(15);
				params.put("json", data);
				unitActionUtil.doAction(forumPostsListAction,
						new IAfterUnitActionDo() {
							@Override
							public void doAfter(Object object) {
								if (object != null) {
									// Parsed posts are rendered through prepareUpdateListView; a
									// null result leaves the list unchanged.
									List<ForumPosts> forumPostses = (List<ForumPosts>) object;
									prepareUpdateListView(forumPostses);
								}
							}
						}, params);
			}
			break;
		default:
			break;
		}
	}

	private void prepareUpdateListView(List<ForumPosts> forumPostses) {
		// The load-more state is decided twice: first from the page size, then by
		// checkIsNeedLoadMore from the total list size.
		updateListView(forumPostses);
		checkIsNeedLoadMore();
	}

	@Override
	public void callError(Throwable error, int actionTag) {
		isShowLoadDialog = true;
		// A failed refresh clears the list to show the empty state, and a failed load more keeps
		// the posts already shown.
		if (loadFlag == PULL_REFRESH) {
			forumPostses.clear();
			updateDataListAll(null, true);
		}
		checkIsNeedLoadMore();
	}

	/**
	 * Page name reported to MobclickAgentUmeng when the fragment resumes and pauses.
	 */
	private String pageStart = "论坛-列表界面";
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page started in onResume and saves a track record that includes the base
		// class's StatisticalTime.
		uMengPageEnd(pageStart);
		userTrackManager.saveUserTrack("", "", 24000, 2, StatisticalTime, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uMengPageStart(pageStart);
	}
	
	public void uMengPageStart(String pageTlitle) {
		// A null title is skipped, so no page event is recorded.
		if (pageTlitle != null)
			MobclickAgentUmeng.onPageStart(pageTlitle);
	}

	public void uMengPageEnd(String pageTlitle) {
		if (pageTlitle != null)
			MobclickAgentUmeng.onPageEnd(pageTlitle);
	}
}
