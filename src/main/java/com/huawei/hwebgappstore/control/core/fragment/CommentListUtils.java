/*
 * Drives the comment list, document praise and collect controls of a detail view for one DataInfo.
 * The constructor binds the views, attaches the praise and collect click handlers and opens the
 * DAOs, and initData must run before loading because it sets the entity and the adapter. Network
 * replies come back through callBack and callError, keyed by the POST_* request codes, while
 * database work queued on DaoExecuter returns through onExecuterCallBack, keyed by tags. The
 * comment list, page number, load-more flag, comment count and praise and collect flags are shared
 * by these paths. Actions that need a login open LoginActivity with a code and resume in
 * loginCallback.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.callback.NetWorkFailureListener;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.adapter.DetailCommentAdapter;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.score.CollectIAfterUnitActionDo;
import com.huawei.hwebgappstore.control.core.score.HttpReqSender;
import com.huawei.hwebgappstore.control.interf.CommentListUtilsListener;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.BaseListFragment.DetailFragmentPostUtils;
import com.huawei.hwebgappstore.model.core.BaseListFragment.GetCommentsAndPraises;
import com.huawei.hwebgappstore.model.core.BaseListFragment.GetDetaiDocInfo;
import com.huawei.hwebgappstore.model.core.collect.CollectDataDao;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.AppLoginListener;
import com.huawei.hwebgappstore.view.util.ProductDetailUtil;
import com.huawei.hwebgappstore.view.util.ProductDetailUtilListener;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于渲染详情页评论，点赞，收藏。
 *
 */
public class CommentListUtils implements NetWorkCallBack, AppLoginListener,
		ForumCallback, NetWorkFailureListener, DaoExecuter.DaoExecuterCallBack {
	/**
	 * Request code for one page of comments; callBack uses it to refresh the pager and list, and
	 * callError uses it to end the load-more spinner.
	 */
	private static final int POST_COMMENT = 1;

	/**
	 * Request code for praising the whole document; its reply goes to showSuccessResult.
	 */
	private static final int POST_PRAISE = 2;

	/**
	 * Request code for the detail-info fetch made before collecting; its reply goes to
	 * parseDetailDataInfo.
	 */
	private static final int POST_DETAIL_DATAINFO = 3;

	/**
	 * DaoExecuter tag for the "already in the collect table" check. It shares its value with
	 * POST_DETAIL_DATAINFO but arrives through onExecuterCallBack rather than callBack.
	 */
	private static final int IS_EXSISTED_IN_TABLE = 3;

	/**
	 * DaoExecuter tag for the isEnshrine query, whose result is a Boolean.
	 */
	private static final int HAS_COLLECTED = 5;

	/**
	 * DaoExecuter tag for the list produced by parseCollectJson.
	 */
	private static final int INSERT_COLLECT_DATAINFO = 6;
	/**
	 * Tag for queued DAO calls whose result is ignored; in onExecuterCallBack it falls into the
	 * default branch.
	 */
	private static final int NO_RETURN_VALUE = -1;
	/**
	 * Login code for praising a single comment; loginCallback resumes with loginCommonData.
	 */
	private static final int LIST_PRAISE_LOGIN_CODE = 4;
    /**
     * Login code for praising the document; loginCallback reruns execPraise.
     */
    private static final int PRAISE_LOGIN_CODE = 5;
	private static final int SHOPPING_SELECTFRAGMENT_LOGIN_CALLBACK = 6;
	/**
	 * Static, so it is shared by every instance; collectData sets it to true when a collect is
	 * removed.
	 */
	public static boolean isRefresh = false;
	/**
	 * Status code treated as "already praised": pariseToUI marks the comment praised without
	 * raising its count.
	 */
	public static final String ALREALDY_PRAISE = "501";

	private View view;

	private RelativeLayout layoutCommentRl;

	private Activity context;

	private RelativeLayout praiseBtnRl;

	private RelativeLayout collectBtnRl;

	private TextView commentTitleTv;

	private ImageView collectIv;

	private ImageView praiseIv;

	private TextView praiseTv;
	
	private TextView collectTv;
	
	private TextView tvNoMoreComment;
	
	/**
	 * Built with this object as its callback and holding the same list object as comments.
	 */
	private DetailCommentAdapter detailCommentAdapter;

	private RecyclerView detailCommentRecyclerView;

	/**
	 * Drives the collect icon and text through changeEnshrineState.
	 */
	private boolean hasCollected = false;

	/**
	 * Decides in execPraise whether a document praise request is sent at all.
	 */
	private boolean isPraise = false;

	/**
	 * The adapter holds this same list, so updateCommentList and commentSendResult change it in
	 * place instead of replacing it.
	 */
	private List<CommonData> comments = new ArrayList<>(15);

	/**
	 * The document being shown. Most methods dereference it, so initData must run first.
	 */
	private DataInfo entity;

	/**
	 * Page number starting at 1, sent as "curentPage" with a page size of 10. onLoadMore
	 * increments it and clearCommentList resets it.
	 */
	private int currentPage = 1;

	private CollectDataDao collectDataDao = null;

	private List<DataInfo> collectDetaiDataInfos = null;

	/**
	 * Compared with "myCollect" when the existence check finds a row.
	 */
	private String isFrom;

	private DataInfoDao dataInfoDao;

	private DataExtAttrDao dataExtAttrDao;

	private HomePagePullToRefreshLayout homeScrollViewLayout;

	private CommonCore commonCore;

	/**
	 * Set by onLoadMore so that the next updateCommentList appends instead of replacing;
	 * updateCommentList then clears it.
	 */
	private boolean isLoadMore = false;

	private int praiseCount;

	private CommentListUtilsListener commentListUtilsListener;

	/**
	 * Total comment count as a decimal string, filled by getCommentsAndPraises. It stays null
	 * until that returns, and showNoMoreData and onLoadMore test it.
	 */
	private String commentCount;
	
	private int moudleType = 0;
	
	/**
	 * Stays -1 until setSourceMenuType runs; passed to postUserBrowserRecode.
	 */
	private int sourceMenuType = -1;
	
	// 是否为ICT文档
	private boolean isICT = false;
	
	/**
	 * Queues DAO calls named by a string method name plus arguments; results arrive in
	 * onExecuterCallBack with the given tag.
	 */
	private DaoExecuter daoExecuter;
	
	private UplodaBrowserAction uplodaBrowserAction;

	private UserTrackManager userTrackManager;

	/**
	 * initView must come before initListener, which attaches handlers to the button layouts it
	 * finds. With a null view those fields stay null and initListener throws a
	 * NullPointerException.
	 */
	public CommentListUtils(View view, Activity context) {
		this.view = view;
		this.context = context;
		initView(context);
		initListener();
		initDB();
	}

	public boolean isICT() {
		return isICT;
	}

	public void setICT(boolean iCT) {
		isICT = iCT;
	}

	/**
	 * All three DAOs are built on the DbHelper instance obtained from the application context.
	 */
	private void initDB() {
		this.dataInfoDao = new DataInfoDao(DbHelper.getInstance(context
				.getApplicationContext()));
		this.collectDataDao = new CollectDataDao(DbHelper.getInstance(context
				.getApplicationContext()));
		this.dataExtAttrDao = new DataExtAttrDao(DbHelper.getInstance(context
				.getApplicationContext()));
		daoExecuter = DaoExecuter.getNewInstance();
		uplodaBrowserAction = new UplodaBrowserAction(context);
		userTrackManager = UserTrackManager.getInstance(context
				.getApplicationContext());
	}

	private void initView(Context context) {
		if (view != null) {
			layoutCommentRl = (RelativeLayout) view
					.findViewById(R.id.rl_layout_comment);
			praiseBtnRl = (RelativeLayout) view
					.findViewById(R.id.rl_praise_btn);
			collectBtnRl = (RelativeLayout) view
					.findViewById(R.id.rl_collect_btn);
			commentTitleTv = (TextView) view
					.findViewById(R.id.tv_comment_title);
			collectIv = (ImageView) view.findViewById(R.id.iv_collect_btn);
			praiseIv = (ImageView) view.findViewById(R.id.iv_praise_btn);
			praiseTv = (TextView) view.findViewById(R.id.tv_praise_btn);
			collectTv = (TextView) view.findViewById(R.id.tv_collect_btn);
			tvNoMoreComment = (TextView)view.findViewById(R.id.tv_no_more_comment);

			detailCommentRecyclerView = (RecyclerView) view
					.findViewById(R.id.detailcomment_recyclerview);
		}
	}

	public void setCommentListUtilsListener(
			CommentListUtilsListener commentListUtilsListener) {
		this.commentListUtilsListener = commentListUtilsListener;
	}

	/**
	 * Both handlers act on entity, so clicks before initData reach a null entity.
	 */
	private void initListener() {
		this.praiseBtnRl.setOnClickListener(new BaseClickListener() {
			@Override
			public void onClick(View v, int trice) {
				execPraise();
			}
		});

		this.collectBtnRl.setOnClickListener(new BaseClickListener() {
			@Override
			public void onClick(View v, int trice) {
				collectData();
			}
		});
	}

	public void setHomeScrollViewLayout(
			HomePagePullToRefreshLayout homeScrollViewLayout) {
		this.homeScrollViewLayout = homeScrollViewLayout;
	}

	/**
	 * Sets entity and the adapter over the shared comments list, and keeps commonCore for
	 * commentSendResult.
	 */
	public void initData(DataInfo dataInfo) {
		entity = dataInfo;
		detailCommentAdapter = new DetailCommentAdapter(context, comments,
				this, false); 
		detailCommentRecyclerView.setHasFixedSize(true);
		detailCommentRecyclerView.setAdapter(detailCommentAdapter);
		detailCommentRecyclerView.setNestedScrollingEnabled(false);
		LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(
				context);
		linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
		detailCommentRecyclerView.setLayoutManager(linearLayoutManager2);
		commonCore = CommonCore.getInstance(context.getApplicationContext());

	}

	/**
	 * Replaces the list for a first or refreshed page and appends for load-more. Example: page 1
	 * gives 10 items; onLoadMore then sets isLoadMore, page 2 gives 4, and the list holds 14. Any
	 * exception is only logged.
	 */
	public void updateCommentList(JSONObject data) {
		try {
			if (comments != null) {
				if (!isLoadMore) {
					comments.clear();
				} else {
					isLoadMore = false;
				}
				// parseJsonToEntity catches its own JSON errors and returns what it parsed, so a
				// bad reply adds few or no rows rather than failing.
				comments.addAll(parseJsonToEntity(data));
			} else {
				comments = parseJsonToEntity(data);
			}
			// Covers a call made before initData built the adapter.
			if (detailCommentAdapter == null) {
				detailCommentAdapter = new DetailCommentAdapter(context,
						comments, this, false);
				detailCommentRecyclerView.setAdapter(detailCommentAdapter);
			} else {
				detailCommentAdapter.updateDatas(comments);
				detailCommentAdapter.notifyDataSetChanged();
			}
			// Ends the pull-up loading state whether the page had rows or not.
			if (homeScrollViewLayout != null) {
				homeScrollViewLayout.loadmoreFinish();
			}
		} catch (Exception e) {

			Log.d(e.toString());
		}
	}

	/**
	 * Chooses the footer from commentCount and currentPage, not from the list size. A null or
	 * non-numeric count leaves the total at 0, which shows "no comments yet".
	 */
	public void showNoMoreData() {

		int commontTotal = 0;
		try {
			commontTotal = Integer.parseInt(commentCount);
		} catch (NumberFormatException e) {

		}
		// Pages hold 10 items, matching the "pageSize" sent. Example: a total of 25 on page 3
		// gives 40 and 30, both above 25, so "no more" shows. On page 2 the 20 is not above 25, so
		// the footer is hidden.
		int nextPageTotalSize = (currentPage + 1) * 10;
		int currentPageTotalSize = currentPage * 10;
		
		// Zero comments turns off both pull-up flags so that no further page is requested.
		if(commontTotal == 0){
			
			if (homeScrollViewLayout != null) {
				homeScrollViewLayout.setCanPullUp(false);
				homeScrollViewLayout.setCanRealPullUp(false);

			}
			tvNoMoreComment.setText(context.getResources().getString(R.string.no_comments_yet));
			tvNoMoreComment.setVisibility(View.VISIBLE);
			
		}else if ((!TextUtils.isEmpty(commentCount)) && (nextPageTotalSize > commontTotal) && (currentPageTotalSize > commontTotal)) {
			if (homeScrollViewLayout != null) {
				homeScrollViewLayout.setCanPullUp(false);
				homeScrollViewLayout.setCanRealPullUp(false);

			}
			tvNoMoreComment.setText(context.getResources().getString(R.string.xlistview_footer_no_more));
			tvNoMoreComment.setVisibility(View.VISIBLE);
			
		} else {
			// Pull-up flags are not touched here; callBack turns them on before calling this
			// method.
			tvNoMoreComment.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Runs only when the entity has a docName. It wraps the entity in a one-item list, and doAfter
	 * reads the counts from that same entry after the action runs.
	 */
	public void getCommentsAndPraises(UnitActionUtil unitActionUtil,
			int luangage) {
		if (!StringUtils.isEmpty(entity.getDocName())) {
			final List<DataInfo> dataInfos = new ArrayList<>(15);
			dataInfos.add(this.entity);
			GetCommentsAndPraises action = new GetCommentsAndPraises();
			Map<String, Object> params = new HashMap<>(15);
			params.put("luangage", luangage);
			params.put("dataInfos", dataInfos);
			params.put("account", getUserName());
			// ICT documents add the fixed "type" value "12" to the parameters.
			if (isICT) {
				params.put("type", "12");
			}
			unitActionUtil.doAction(action, new IAfterUnitActionDo() {
				@Override
				public void doAfter(Object object) {

					// The count comes from an int, so the parse below only fails on unusual input;
					// formatNum then stays "0" for the title.
					commentCount = getCommentCount(dataInfos);
					praiseCount = dataInfos.get(0).getPraiseCount();
					isPraise = dataInfos.get(0).getIsPraise() == 1;
					String formatNum = "0";
					int commentCountNum = 0;
					try {
						Log.d("csc getCommentsAndPraises = " + getCommentCount(dataInfos));
						commentCountNum = Integer.parseInt(commentCount);
						formatNum = Utils.getFormatResult(commentCountNum);
					} catch (NumberFormatException e) {
						Log.e(e.getMessage());
					}
					// The listener gets the raw number, while the title shows the value formatted
					// by Utils.getFormatResult.
					if (commentListUtilsListener != null) {
						commentListUtilsListener
								.updateCommentCount(commentCountNum);
					}
					if (commentTitleTv != null) {
						commentTitleTv.setText(context.getResources()
								.getString(R.string.detail_comment_title,
										formatNum));
					}

					if (praiseTv != null) {
						praiseTv.setText(String.valueOf(praiseCount));
					}
					// The icon follows the server's isPraise flag, where 1 means praised.
					if (isPraise) {
						praiseIv.setImageResource(R.drawable.ico_detail_fragment_praiseed);
					} else {
						praiseIv.setImageResource(R.drawable.ico_detail_fragment_unpraise);
					}

				}
			}, params);
		}
	}

	/**
	 * Returns an empty string when no user is logged in.
	 */
	private String getUserName() {
		return SCTApplication.getLoginUser() != null ? SCTApplication.getLoginUser()
				.getValueSTR2() : "";
	}

	/**
	 * Reads the first entry only, for example 7 becomes "7".
	 */
	private String getCommentCount(List<DataInfo> dataInfos) {
		int count = dataInfos.get(0).getCommentCount();
		String tempCount = "" + count;
		return tempCount;

	}

	/**
	 * 解析数据
	 * 
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<CommonData> parseJsonToEntity(JSONObject data)
			throws JSONException {
		// Reads the "list" array. A missing key or bad item is logged, and the items parsed before
		// it are returned.
		ArrayList<CommonData> comments = new ArrayList<CommonData>(15);

		try {
			Log.d("csc parseJsonToEntity");
			JSONArray jArray = data.getJSONArray("list");
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				CommonData commet = getEntity(jArray.getJSONObject(i));
				comments.add(commet);

			}
		} catch (JSONException e) {

			Log.e(e.getMessage());
		}

		return comments;
	}

	/**
	 * Maps each reply item into the generic slots. STR1 holds the name, with a non-empty nickName
	 * replacing userName. Num1 is the isPraise flag tested by toPraise, Num2 the praise count, and
	 * Num3 the commentID matched by onBackResume. opt* gives "" or 0 for missing keys.
	 */
	private CommonData getEntity(JSONObject jsonItem) {
		CommonData comment = new CommonData();
		try {
			comment.setValueSTR1(jsonItem.optString("userName")); // 用户名
			if (!TextUtils.isEmpty(jsonItem.optString("nickName"))) {
				comment.setValueSTR1(jsonItem.optString("nickName"));
			}
			comment.setValueSTR2(jsonItem.optString("comment"));
			comment.setValueSTR3(jsonItem.optString("lastUpdateDate"));
			comment.setValueSTR4(jsonItem.optString("userImageUrl"));
			comment.setValueSTR5(jsonItem.optString("imageUrl")); // 评论图片
			comment.setValueSTR6(jsonItem.optString("docName")); // 资料名
			comment.setValueNum1(jsonItem.optInt("isPraise"));
			comment.setValueNum2(jsonItem.optInt("praiseCount"));
			comment.setValueNum3(jsonItem.optInt("commentID"));
			comment.setValueNum4(jsonItem.optInt("userCommentCont"));
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		return comment;
	}

	/***
	 * 加载当前页的评论
	 */
	public void getCommentFromNet() {
		// Does nothing when offline or before initData. The JSON body is sent as a string under
		// "requestParamaters", and the reply arrives in callBack with POST_COMMENT.
		if (NetworkUtils.isConnectivityAvailable(context)) {
			Log.d("csc getCommentFromNet = ");
			try {
				if (entity != null) {
					Map<String, String> map = new HashMap<String, String>(15);
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("account", SCTApplication.getUserAccount());
					jsonObj.put("docName", entity.getDocName());
					jsonObj.put("pageSize", "10");
					jsonObj.put("curentPage", currentPage);
					jsonObj.put("language", "" + SCTApplication.appLanguage);
					jsonObj.put("apptype", "0");
					jsonObj.put("interfaceVersion", "3.0.0.004");
					map.put("requestParamaters", jsonObj.toString());

					HttpsUtils httpsUtils = new HttpsUtils("commentInfo/findComment",
							 this,context, POST_COMMENT, false);
					((MainActivity) context).setCommonHttpsUtils(httpsUtils);
					httpsUtils.post(map);
					
				}
			} catch (JSONException e) {

				Log.d(e.toString());
			}
		}
	}

	/**
	 * Dispatches network replies by request code. For comments, pull-up is turned on before
	 * showNoMoreData, which may turn it off again, and the footer is decided before the new rows
	 * are added.
	 */
	@Override
	public void callBack(JSONObject data, int code) {
		Log.e("csc code = " + code + " data = " + data.toString());
		switch (code) {
		case POST_COMMENT:
			if (homeScrollViewLayout != null) {
				homeScrollViewLayout.setCanPullUp(true);
				homeScrollViewLayout.setCanRealPullUp(true);
			}
			showNoMoreData();
			updateCommentList(data);

			break;
		case POST_PRAISE:
			showSuccessResult(data);
			break;
			// 获取收藏信息回调
		case POST_DETAIL_DATAINFO:
			parseDetailDataInfo(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Only a failed comment page is handled, by ending the spinner; other failures are just
	 * logged.
	 */
	@Override
	public void callError(Throwable error, int code) {
		Log.e("csc error code = " + code + " error = " + error.toString());
		if (POST_COMMENT == code) {
			if (homeScrollViewLayout != null) {
				homeScrollViewLayout.loadmoreFinish();
			}

		}
	}

	@Override
	public void onCommentClick(CommonData commonData) {

	}

	/**
	 * Keeps the comment so that loginCallback can praise it once the login returns
	 * LIST_PRAISE_LOGIN_CODE.
	 */
	@Override
	public void toLogin(CommonData commonData) {
		ToastUtils.show(context, R.string.is_login, true);
		loginCommonData = commonData;
		((MainActivity) context).replaceFragment(new LoginActivity(this,
				LIST_PRAISE_LOGIN_CODE,false), "listpostPraise");
	}

	private CommonData loginCommonData;

	/**
	 * Resumes the action that needed a login, using the code given to LoginActivity.
	 */
	@Override
	public void loginCallback(int statusCode, Object object) {

		switch (statusCode) {
		case LIST_PRAISE_LOGIN_CODE:
			if (loginCommonData != null) {
				toPraise(loginCommonData);
			}
			break;
		case PRAISE_LOGIN_CODE:
			execPraise();
			break;
		
		case SHOPPING_SELECTFRAGMENT_LOGIN_CALLBACK:
			break;
		default:
			break;
		}

	}


	/**
	 * Records a browse action first, whatever the network state. Offline it only shows a toast.
	 * Logged in and not yet praised, it posts the praise and shows the unpraised icon until
	 * showSuccessResult sets the final one. Not logged in, it opens login with PRAISE_LOGIN_CODE.
	 */
	protected void execPraise() {
		uplodaBrowserAction.postUserBrowserRecode(entity, sourceMenuType, 3);
		if (NetworkUtils
				.isConnectivityAvailable(context.getApplicationContext())) {
			if (Utils.isLogin()) {

				if (!isPraise) {
					postPraise();
					praiseIv.setImageResource(R.drawable.ico_detail_fragment_unpraise);
				} else {
					ToastUtils.show(context, R.string.praise_already, true);
					praiseIv.setImageResource(R.drawable.ico_detail_fragment_praiseed);
				}

			} else {
				ToastUtils.show(context, R.string.is_login, true);
				((MainActivity) context).replaceFragment(new LoginActivity(
						this, PRAISE_LOGIN_CODE,false), "postPraise");
			}
			// Runs whenever the network is up, whether or not the user is logged in.
			userTrackManager.saveUserTrack(entity.getDocName(), "1", moudleType, 3, 2000);
		} else {
			ToastUtils.show(context, R.string.setting_network_bad,
					true);
		}
	}

	public void setSourceMenuType(int menuType) {
		sourceMenuType = menuType;
	}
	/**
	 * 点赞评论
	 * 
	 * @param commonData
	 */
	private void toPraise(final CommonData commonData) {// 评论点赞
		// A Num1 of 0 means this user has not praised the comment; Num3 supplies the commentID for
		// the request.
		if (commonData.getValueNum1() == 0) {
			ProductDetailUtil.getInstance().postParise(context,
					getPostHeadMap(commonData.getValueNum3()),
					new ProductDetailUtilListener() {

						@Override
						public void returnCallBack(JSONObject data) {
							pariseToUI(data, commonData);
						}

						@Override
						public void returnCallError(Throwable error) {
							ToastUtils.show(context, context.getResources()
									.getString(R.string.praise_failure));
						}
					});
		} else {
			ToastUtils.show(context, R.string.praise_already, true);
		}
	}

	/**
	 * This object is both the success callback and the failure listener. A reply reaches callBack
	 * with POST_PRAISE, and a failure reaches onFailure.
	 */
	protected void postPraise() {
		Map<String, String> map = getPostHeadMap();
		postUtils(map);
	}

	// 网络请求的工具方法
	private void postUtils(Map<String, String> map) {
		DetailFragmentPostUtils detailFragmentPostUtils = new DetailFragmentPostUtils(
				context, POST_PRAISE, this, this,map);
		detailFragmentPostUtils.postUtils();

	}

	/**
	 * Builds a body with account, docName and language. On error it logs and returns the map,
	 * which may then be empty.
	 */
	@NonNull
	private Map<String, String> getPostHeadMap() {
		Map<String, String> map = new HashMap<>(15);
		try {
			int language = SCTApplication.appLanguage;
			JSONObject jso = new JSONObject();
			jso.put("account", getUserName());
			jso.put("docName", entity.getDocName());
			jso.put("language", language);
			map.put("requestParamaters", jso.toString());
		} catch (Exception e) {
			Log.e(e.toString());
		}
		return map;
	}

	/**
	 * 点赞成功回调的方法
	 * 
	 * @param data
	 * @param bean
	 */
	private void pariseToUI(JSONObject data, CommonData bean) {
		String statusCode = data.optString("statuscode");
		Log.d("csc  statusCode commentlistutils = "+statusCode);
		if ("200".equals(statusCode) || ALREALDY_PRAISE.equals(statusCode)) {
			bean.setValueNum1(1);
			int pariseCount = bean.getValueNum2();
			if ("200".equals(statusCode)) {
				bean.setValueNum2(pariseCount + 1);
			}
			detailCommentAdapter.notifyDataSetChanged();
			String s = "";
			if (SCTApplication.appLanguage == 0) {
				s = data.optString("msg_ch");
			} else {
				s = data.optString("msg_en");
			}
			
			if(!TextUtils.isEmpty(s)){
				ToastUtils.show(context, s);
			}
		}

	}

	/**
	 * Body for praising one comment, identified by commentID, with fixed appType, type and
	 * interfaceVersion values.
	 */
	private Map<String, String> getPostHeadMap(int commentID) {
		Map<String, String> map = new HashMap<>(15);
		try {
			int language = SCTApplication.appLanguage;
			JSONObject jso = new JSONObject();
			jso.put("account",
					SCTApplication.getLoginUser() != null ? SCTApplication
							.getLoginUser().getValueSTR2() : "");
			jso.put("language", language);
			jso.put("appType", "0");
			jso.put("type", "2");
			jso.put("commentID", commentID);
			jso.put("interfaceVersion", "3.0.0.004");
			map.put("requestParamaters", jso.toString());
		} catch (Exception e) {
			Log.e(e.toString());
		}
		return map;
	}







	/**
	 * On 200 it shows the success text plus the message for the current language, sets isPraise
	 * and raises the label, for example "12" to "13". A non-numeric label throws into the catch
	 * before the icon update. On 501 it only sets isPraise.
	 */
	protected void showSuccessResult(JSONObject data) {
		try {
			String codeSuccess = paseSuccessCode(data);
			if ("200".equals(codeSuccess)) {
				String s = "";
				String msg_en = "";
				if (data.has("msg_ch")) {
					s = data.getString("msg_ch");
				}
				if (data.has("msg_en")) {
					msg_en = data.getString("msg_en");
				}
				ToastUtils.show(context,
						context.getResources().getString(R.string.praise_success)
						+(SCTApplication.appLanguage == 0 ? s: msg_en),
						true);
				isPraise = true;
				if (praiseTv != null) {					
					praiseTv.setText(String.valueOf(Integer.parseInt(praiseTv.getText().toString().trim()) + 1));
				}
			} else if (ALREALDY_PRAISE.equals(codeSuccess)) {
				ToastUtils.show(context, R.string.praise_already, true);
				isPraise = true;
			} else {
				ToastUtils.show(context, R.string.praise_failure, true);
			}
			// On other codes isPraise keeps its earlier value, so the icon shows the previous
			// state.
			if (isPraise) {
				praiseIv.setImageResource(R.drawable.ico_detail_fragment_praiseed);
			} else {
				praiseIv.setImageResource(R.drawable.ico_detail_fragment_unpraise);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * get throws a JSONException when "statuscode" is missing; a non-String value fails the cast.
	 * The caller's catch handles both.
	 */
	private String paseSuccessCode(JSONObject data) throws JSONException {
		return (String) data.get("statuscode");
	}




	/**
	 * Parsing is done by collectDataDao.parseCollectJson on DaoExecuter; the parsed list returns
	 * with INSERT_COLLECT_DATAINFO.
	 */
	private void parseDetailDataInfo(JSONObject jsonData) {

		try {
			daoExecuter.add(collectDataDao, "parseCollectJson", this,
					INSERT_COLLECT_DATAINFO, jsonData,
					SCTApplication.appLanguage);

		} catch (Exception e) {
			Log.e(e.getMessage());
		}

	}

	/**
	 * Every failure reported through this listener is shown as a praise failure.
	 */
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		ToastUtils.show(context, R.string.praise_failure, true);
	}

	@Override
	public void onExecuterCallBack(Object object, int tag) {
		switch (tag) {
		// Copies the entity's type onto the first parsed item, queues its insert without waiting
		// for the result, then marks the document collected. An empty list only shows a failure
		// toast.
		case INSERT_COLLECT_DATAINFO:
			try {
				collectDetaiDataInfos = null;
				collectDetaiDataInfos = (List<DataInfo>) object;
				if (!ListUtils.isEmpty(collectDetaiDataInfos)) {
					collectDetaiDataInfos.get(0).setType(entity.getType());
					daoExecuter.add(dataInfoDao, "insertCollectInfo", this,
							NO_RETURN_VALUE, collectDetaiDataInfos.get(0));
					afterGetCollectInfo();
				} else {
					ToastUtils.show(context, R.string.shrine_failure, true);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			break;

		// An empty result fetches the detail info. A found row for type 11 or 12 with isFrom equal
		// to "myCollect" is marked collected directly. Every other case also fetches the detail
		// info.
		case IS_EXSISTED_IN_TABLE:
			try {
				List<BaseDomain> dataInfos = (List<BaseDomain>) object;
				if (ListUtils.isEmpty(dataInfos)) {
					requestDetaiDocInfo();
				} else {
					boolean isExsisited = (this.entity.getType() == 11
							|| this.entity.getType() == 12);
					if (isExsisited) {
						if (StringUtils.isEquals(isFrom, "myCollect")) {
							afterGetCollectInfo();
						} else {
							requestDetaiDocInfo();
						}
					} else {
						requestDetaiDocInfo();
					}
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			break;
		// A Boolean from isEnshrine; the icon and text are refreshed from it.
		case HAS_COLLECTED:
			try {
				hasCollected = (Boolean) object;
				Log.d("HAS_COLLECTED  hasCollected = " + hasCollected);
				changeEnshrineState();
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets and saves the collected flag, shows a toast only when no user is logged in, then sends
	 * the score request and a user track record.
	 */
	protected void afterGetCollectInfo() {
		this.hasCollected = true;
		changeEnshrineState();
		entity.setIsCollectFlag(1);
		try {
			daoExecuter.add(dataExtAttrDao, "setEnshrineState", this,
					NO_RETURN_VALUE, entity, true);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		if (SCTApplication.getLoginUser() == null) {
			ToastUtils.show(context, R.string.enshrine, true);
		}
		HttpReqSender
				.sendHandleScoreReq(context,
						new CollectIAfterUnitActionDo(),
						30);
		 userTrackManager.saveUserTrack(entity.getDocName(), "1", moudleType, 3, 1000);
	}

	/**
	 * Only the collect icon and its text depend on hasCollected.
	 */
	private void changeEnshrineState() {
		if (hasCollected) {
			collectIv
					.setImageResource(R.drawable.ico_detail_fragment_collected);
			collectTv.setText(context.getResources().getString(R.string.forum_collected));
		} else {
			collectIv
					.setImageResource(R.drawable.ico_detail_fragment_uncollect);
			collectTv.setText(context.getResources().getString(R.string.setting_favorites_iv));
		}
	}

	@Override
	public void onExecuterCallBack(int tag) {

	}

	/**
	 * Offline, it only shows a toast and the collect does not go ahead.
	 */
	private void requestDetaiDocInfo() {

		if (NetworkUtils.isConnectivityAvailable(context
				.getApplicationContext())) {
			getDetaiDocInfo();
		} else {

			ToastUtils.show(context,
					context.getResources().getString(R.string.setting_network_bad));
		}
	}

	/**
	 * The reply reaches callBack with POST_DETAIL_DATAINFO and continues in parseDetailDataInfo.
	 */
	private void getDetaiDocInfo() {
		GetDetaiDocInfo getDetaiDocInfo = new GetDetaiDocInfo(
				entity.getType(), entity.getDocName(), this,
				context, POST_DETAIL_DATAINFO);
		getDetaiDocInfo.getDetaiDocInfo();
	}

	// 点击收藏后调用的方法
	protected void collectData() {// 收藏/取消收藏
		if (hasCollected) {
			hasCollected = false;
			changeEnshrineState();
			entity.setIsCollectFlag(0);
			try {
				daoExecuter.add(dataExtAttrDao, "setEnshrineState", this,
						NO_RETURN_VALUE, entity, false);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			ToastUtils.show(context, R.string.un_enshrine, true);
			isRefresh = true;
			userTrackManager.saveUserTrack(entity.getDocName(), "0", moudleType, 3, 1000);
		} else {
			uplodaBrowserAction.postUserBrowserRecode(entity, sourceMenuType, 4);
			if (isICT) {
				doCollectDoc();
			} else {
				prepareCollectDoc();
			}
		}
	}

	/**
	 * Inserts the current entity as a one-item list and marks it collected at once, without
	 * waiting for the insert to finish.
	 */
	private void doCollectDoc() {
		collectDetaiDataInfos = new ArrayList<DataInfo>(15);
		collectDetaiDataInfos.add(entity);
		try {
			daoExecuter.add(dataInfoDao, "insertCollectList", this, -1,
					collectDetaiDataInfos);
		} catch (Exception e) {
			Log.e(e.toString());
		}
		afterGetCollectInfo();
	}

	/**
	 * A null entity does nothing, so no collect state changes.
	 */
	private void prepareCollectDoc() {
		if (this.entity != null) {
			try {
				daoExecuter.add(collectDataDao, "isHaveCollectDataInfo", this,
						IS_EXSISTED_IN_TABLE, this.entity.getDocName(),
						SCTApplication.appLanguage);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * Looks up the stored collect state by language and docName; the result arrives with
	 * HAS_COLLECTED.
	 */
	public void getDataInfoIsCollected() {
		try {
			daoExecuter.add(dataExtAttrDao, "isEnshrine", this, HAS_COLLECTED,
					SCTApplication.appLanguage, this.entity.getDocName());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/***
	 * 发表评论回调的方法
	 * 
	 * @param commentData
	 */
	public void commentSendResult(CommonData commentData) {
		// The new comment goes first, ahead of the loaded pages.
		comments.add(0, commentData);
		detailCommentAdapter.notifyDataSetChanged();
		// Raises the count string, for example "9" to "10". A count not yet loaded stays null, and
		// then the title below falls back to "0".
		if (commentCount != null && !TextUtils.isEmpty(commentCount)) {
			try {
				commentCount = String.valueOf(Integer.parseInt(commentCount)
						+ 1);
			} catch (NumberFormatException e) {
				Log.e(e.getMessage());
			}
		}
		if (commentTitleTv != null) {
			String tempComment = "0";
			try {
				tempComment = commonCore.getCommentAndPraiseCount(Integer
						.parseInt(commentCount));
			} catch (NumberFormatException e) {
				Log.e(e.getMessage());
			}
			commentTitleTv.setText(context.getResources().getString(
					R.string.detail_comment_title, tempComment));
		}
		// The footer is re-evaluated only once the total is known.
		if (!TextUtils.isEmpty(commentCount)) {
			showNoMoreData();
		}
	}

	/**
	 * Finds the loaded comment with the same commentID in Num3 and copies its Num4 value. The
	 * break keeps index at the matched position for the redraw.
	 */
	public void onBackResume(Bundle data) {
		if (data != null && data.get("commentEntity") != null) {
			CommonData updateComment = (CommonData) data.get("commentEntity");
			int index = -1;
			for (CommonData commonData1 : comments) {
				index++;
				if (updateComment.getValueNum3() == commonData1.getValueNum3()) {
					commonData1.setValueNum4(updateComment.getValueNum4());
					break;
				}

			}
			detailCommentAdapter.notifyItemChanged(index);
		}

	}

	/**
	 * Advances the page before the request so that the new number is sent, and sets isLoadMore so
	 * the reply is appended. A count of "0" also reloads the comment and praise counts.
	 */
	public void onLoadMore(UnitActionUtil unitActionUtil) {
		currentPage = currentPage + 1;
		isLoadMore = true;
		getCommentFromNet();
		if (!TextUtils.isEmpty(commentCount) && "0".equals(commentCount)) {
			getCommentsAndPraises(unitActionUtil, SCTApplication.appLanguage);
		}
	}

	public void showCommentList() {
		if (layoutCommentRl != null) {
			layoutCommentRl.setVisibility(View.VISIBLE);
		}
	}

	public void dismissCommentList() {
		if (layoutCommentRl != null) {
			layoutCommentRl.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the shared list in place and resets the page and flags; commentCount is kept.
	 */
	public void clearCommentList() {
		if (comments != null) {
			comments.clear();
		}
		currentPage = 1;
		hasCollected = false;
		isPraise = false;
	}
}
