/*
 * Shows the comments on one catalog document and lets the user post a comment together with a star
 * score. The document, a statistics name and a keyboard flag come in through fragment arguments.
 * Pages of comments are fetched from the server and shown in a RecyclerView, while the send button
 * posts the typed text and the chosen score. Every network reply arrives in onSuccess2, keyed by
 * the task id given when the request was built: 1 for a comment page, 2 for a posted comment and 3
 * for a score commit, which also marks the document as rated in the local database tables.
 * Emoticons in the text field are written as "[...]" tokens, which the face panel, the touch
 * handler and the length limit all treat as one unit.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DataCenterCommentAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.DataCenterCommentBean;
import com.huawei.hwebgappstore.control.core.datacenter.beans.KeyValueBean;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.FaceKeyboardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts at once as the click handler for the stars and the no-network view, as the network callback
 * and as the pull-to-refresh listener, so one instance ties all these sources to the shared fields
 * below.
 */
public class DataCenterCommentFragment extends BaseSwipeBackFragment implements OnClickListener, ResponseCallback,
	DataMarker, HomePagePullToRefreshLayout.RefreshListener {
    private EcatalogBean catalogBean;
    private Context mContext;
    private EditText contentEdit;// 评论内容
    private boolean inputLocked = false;
    private TextView sendButton, clearButton;
    private CharSequence commentText;
    private RecyclerView commentList; // 评论列表
    /**
     * Backing list for the adapter. A first-page reply replaces it with a newly parsed list and a
     * load-more reply appends to it; each time it is handed to the adapter again.
     */
    private List<DataCenterCommentBean> comments = new ArrayList<DataCenterCommentBean>(15); // 评论列表
    private DataCenterCommentAdapter commentAdapter; // 评论适配器
    private InputMethodManager inputMethodManager;
    private View rootView; // 跟节点
    private View noNetView;// 无网络的提示
    private View noDataView;// 没数据的提示
    private CommonTopBar topBar;

    // 点评模块
    private ImageView scoreLv1Image; // 一星图片
    private ImageView scoreLv2Image; // 二星图片
    private ImageView scoreLv3Image; // 三星图片
    private ImageView scoreLv4Image; // 四星图片
    private ImageView scoreLv5Image; // 五星图片
    private TextView scoreLevelText; // 评分文本
    /**
     * Starts at 5, so a comment sent without touching the stars is scored 5; star clicks change it
     * through updateScoreStars.
     */
    private int selectedScore = 5; // 用户选择的分值

    private String emptyText = "";
    /**
     * 1-based page number sent by loadComments; onRefresh resets it to 1 and onLoadMore raises it
     * only while the network is up.
     */
    private int currentPage = 1;// 当前页
    private int language = 0;// 语言
    private String account;
    /**
     * While true, the next comment-page reply is appended instead of replacing the list;
     * handleCommentList sets it back to false after appending.
     */
    private boolean isLoadingMore = false;// 默认不是加载更多
    /**
     * Number of comments in the most recently parsed page, written by parseCommentList.
     */
    private int pageSize = 0;// 默认是0
    private Bundle arguments = null;// 参数
    /**
     * True when the passed bean's isReport is "1", and set again after a successful score commit.
     */
    private boolean isReported = false;// 是否评分
    private ImageView voidImage; // 空白处图片
    private PullableScrollView scrollView;
    private HomePagePullToRefreshLayout refreshLayout;
    /**
     * Created on the first length-limit hit and reused afterwards, so repeated hits update one
     * toast instead of queuing several.
     */
    private Toast toast = null;
    private Handler handler = new Handler();
    // 表情面板的回调：插入表情，删除时整段删除表情
    private FaceKeyboardView.FaceOperateListener faceActionListener = new FaceKeyboardView.FaceOperateListener() {
	@Override
	public void onFaceSelected(SpannableString face) {
	    if (face != null) {
		int index = contentEdit.getSelectionStart();
		contentEdit.getText().insert(index, face);
	    }
	}

	@Override
	public void onDeleteClick() {
	    int index = contentEdit.getSelectionStart();
	    String text = contentEdit.getText().toString();
	    // Nothing is deleted at position 0. If the text before the cursor ends with "]",
	    // everything from the last "[" up to the cursor goes as one token; for example,
	    // "hi[smile]" with the cursor at 9 loses 2..9 and leaves "hi". Otherwise one character
	    // before the cursor is removed.
	    if (index > 0) {
		String temp = text.substring(0, index);
		if (temp.endsWith("]")) {
		    int startIndex = temp.lastIndexOf("[");
		    contentEdit.getText().delete(startIndex, index);
		    return;
		}
		contentEdit.getText().delete(index - 1, index);
	    }
	}
    };
    /**
     * Used by onSendClick to read the stored user account before sending.
     */
    private CommonDataDao commonDataDao;
    private StatisticsManager statsReporter;
    private String docName;
    /**
     * When true, onResume focuses the text field and asks for the soft keyboard.
     */
    private boolean showInputMethod;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	mContext = this.getFragmentActivity();
	application = (SCTApplication) activity.getApplication();
	language = SCTApplication.getLanguageIndex();
	commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
	statsReporter = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
	this.arguments = getArguments();
	readArguments();
    }

    /**
     * Each key is optional. A missing "bean" leaves catalogBean null, and a bean whose isReport is
     * "1" marks the document as already rated.
     */
    private void readArguments() {
	if (this.arguments != null) {
	    if (this.arguments.containsKey("bean")) {
		try {
		    // A failed read or cast is only logged, leaving catalogBean null.
		    this.catalogBean = (EcatalogBean) this.arguments.getSerializable("bean");
		} catch (Exception e) {
		    LogUtil2.logError(e.getMessage());
		}
		if (this.catalogBean != null) {
		    this.isReported = "1".equals(this.catalogBean.getIsReport());
		}
	    }
	    if (this.arguments.containsKey("docName")) {
		this.docName = this.arguments.getString("docName");
	    }
	    if (this.arguments.containsKey("isShowInputMethod")) {
		this.showInputMethod = this.arguments.getBoolean("isShowInputMethod");
	    }
	}
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	@Nullable Bundle savedInstanceState) {
	// Inflated without a parent and kept in rootView, which initView searches and the keyboard
	// calls use for the window token; the swipe-back wrapper is what gets returned.
	rootView = inflater.inflate(R.layout.activity_data_center_comment, null);
	return attachSwipeBack(rootView);
    }

    @Override
    public void initView() {
	noNetView = rootView.findViewById(R.id.view_no_net);
	noDataView = rootView.findViewById(R.id.view_no_data);
	this.topBar = (CommonTopBar) rootView.findViewById(R.id.comment_topb);
	this.sendButton = (TextView) rootView.findViewById(R.id.comment_send_bt);
	this.contentEdit = (EditText) rootView.findViewById(R.id.comments_content_et);
	this.commentList = (RecyclerView) rootView.findViewById(R.id.comment_list);
	this.commentList.setNestedScrollingEnabled(false);
	LinearLayoutManager mLayoutManager = new LinearLayoutManager(getFragmentActivity());
	mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	this.commentList.setLayoutManager(mLayoutManager);
	this.voidImage = (ImageView) rootView.findViewById(R.id.void_iv);
	this.refreshLayout = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.home_scrollview_layout);
	this.scrollView = (PullableScrollView) rootView.findViewById(R.id.home_scrollView);
	this.scrollView.setPullEnabled(true);
	this.clearButton = (TextView) rootView.findViewById(R.id.clear_edittext_value);

	// 评分初始化
	this.scoreLv1Image = (ImageView) rootView.findViewById(R.id.download_score_lv1_iv);
	this.scoreLv2Image = (ImageView) rootView.findViewById(R.id.download_score_lv2_iv);
	this.scoreLv3Image = (ImageView) rootView.findViewById(R.id.download_score_lv3_iv);
	this.scoreLv4Image = (ImageView) rootView.findViewById(R.id.download_score_lv4_iv);
	this.scoreLv5Image = (ImageView) rootView.findViewById(R.id.download_score_lv5_iv);
	this.scoreLevelText = (TextView) rootView.findViewById(R.id.download_score_lv_tv);

    }

    @Override
    public void initData() {
	setupTopBar();
	sendButton.setFocusable(false);
	commentAdapter = new DataCenterCommentAdapter(mContext, comments);
	commentList.setAdapter(commentAdapter);
	inputMethodManager = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));// 显示或者隐藏输入法的
	// The send button is red and clickable from the start, and the text watcher keeps it that way
	// in both of its branches.
	sendButton.setTextColor(getResources().getColor(R.color.background_red));
	sendButton.setClickable(true);
	loadComments();
    }

    private void setupTopBar() {
	topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
	topBar.setLeftBackText(R.string.common_back_text);
	topBar.setCenterTextView(R.string.datacenter_comment_title);
    }

    @Override
    public void initListener() {
	// 评分模块的事件初始化
	scoreLv1Image.setOnClickListener(this);
	scoreLv2Image.setOnClickListener(this);
	scoreLv3Image.setOnClickListener(this);
	scoreLv4Image.setOnClickListener(this);
	scoreLv5Image.setOnClickListener(this);

	noNetView.setOnClickListener(this);
	refreshLayout.stOnRefreshListener(this);
	setEditorActionListener();
	setTouchListener();
	topBar.setleftOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		getSupportActivity().goBack();
	    }
	});
	addTextWatcher();
	setClickListeners();
    }

    private void setEditorActionListener() {
	contentEdit.setOnEditorActionListener(new OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    InputMethodManager imm = (InputMethodManager) getFragmentActivity()
			    .getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		    return true;
		}
		return false;
	    }
	});
    }

    private void setTouchListener() {
	contentEdit.setOnTouchListener(new OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		// The 150 ms delay lets the EditText move the cursor for this touch before the selection
		// is checked below.
		handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
			((MainActivityHome) mContext).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			inputLocked = false;
			contentEdit.setFocusable(true);
			contentEdit.setFocusableInTouchMode(true);
			contentEdit.requestFocus();
			int index = contentEdit.getSelectionStart();
			// A cursor at the very end cannot sit inside a token, so only earlier positions are
			// checked.
			if (index < contentEdit.getText().toString().length()) {
			    String temp = contentEdit.getText().toString().substring(0, index);
			    // A "[" after the last "]" before the cursor means the cursor landed inside a face
			    // token, so it is moved just past that token's "]". For "ab[smile]c" touched at
			    // index 4: temp is "ab[s", textAfterCursor is "mile]c", "]" is at 4 in textAfterCursor, and the
			    // selection becomes 4 + 4 + 1 = 9, right after "]".
			    if (temp.lastIndexOf("]") < temp.lastIndexOf("[")) {
				String textAfterCursor = contentEdit.getText().toString().substring(index);
				int currentIndex = textAfterCursor.indexOf("]");
				contentEdit.setSelection(index + currentIndex + 1);
			    }
			}
		    }
		}, 150);

		return false;
	    }
	});
    }

    private void addTextWatcher() {
	contentEdit.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!StringUtil.isBlankOrNullText(s.toString().trim())) {
		    sendButton.setTextColor(getResources().getColor(R.color.background_red));
		    sendButton.setClickable(true);
		    clearButton.setVisibility(View.VISIBLE);
		    // currentLength is one less than the text length, so the limit branch fires once the
		    // text reaches 661 characters. The character or face just before the cursor is then
		    // removed, which calls this watcher again with the shorter text.
		    int currentLength = contentEdit.getText().toString().length() - 1;
		    int currentIndex = contentEdit.getSelectionStart();
		    if (currentLength >= 660) {
			String temp = s.toString().substring(0, currentIndex);
			// A face token ending at the cursor is removed whole, from its "[" to the cursor, so
			// no partial "[...]" text is left behind.
			if (temp.endsWith("]")) {
			    int wanzhengIndex = temp.lastIndexOf("[");
			    contentEdit.getText().delete(wanzhengIndex, currentIndex);
			} else {
			    contentEdit.getText().delete(currentIndex - 1, currentIndex);
			}
			if (toast != null) {
			    toast.setText(mContext.getString(R.string.comment_input_word_limit_toast));
			    toast.setDuration(Toast.LENGTH_SHORT);
			    toast.show();
			} else {
			    toast = Toast.makeText(mContext,
				    mContext.getString(R.string.comment_input_word_limit_toast), Toast.LENGTH_SHORT);
			    toast.show();
			}

		    }
		} else {
		    sendButton.setTextColor(getResources().getColor(R.color.background_red));
		    sendButton.setClickable(true);
		    clearButton.setVisibility(View.GONE);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {

	    }
	});
    }

    private void setClickListeners() {
	voidImage.setOnClickListener(this);
	// 发送键
	sendButton.setOnClickListener(new DebouncedClickListener() {
	    @Override
	    public void onDebouncedClick(View v, int viewID) {
		// Sending needs the network; without it only a toast appears and nothing is posted.
		if (NetworkUtils2.isNetworkConnected(mContext)) {
		    onSendClick();
		} else {
		    ToastUtil.show(mContext, R.string.setting_network_bad, true);
		}
	    }
	});
	clearButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Emptying the text runs the watcher, which hides the clear button again.
		contentEdit.setText("");
	    }
	});
    }

    @Override
    public boolean onBackPressed() {
	finishFragment();
	return true;
    }

    @Override
    public void onResume() {
	// The keyboard opens only when the caller asked for it in the arguments; the window is then
	// set to resize for the keyboard without showing it on its own.
	super.onResume();
	focusAndShowKeyboard(this.showInputMethod);
	this.getFragmentActivity().getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
	super.onFragmentResult(requestCode, resultCode, data);
	if (data != null) {
	    String content = data.getString("speekResult");
	    if (this.contentEdit != null && content != null) {
		this.contentEdit.setText(content);
		this.contentEdit.setSelection(content.length());
		this.contentEdit.setFocusableInTouchMode(true);
		this.contentEdit.requestFocus();
	    }
	    inputMethodManager.showSoftInput(contentEdit, 0);
	}
    }

    @Override
    public void onDestroy() {
	// Passes null to the same activity method that loadComments hands each comment request to.
	super.onDestroy();
	((MainActivityHome) getFragmentActivity()).handleMessage(null);
    }

    @Override
    public void onPause() {
	// super.onPause() has computed the stay time recorded on the next line.
	super.onPause();
	statsReporter.recordActionWithDetail(this.docName, "", 17000, 0, this.stayTime, 0);
	// Switches the window back to pan mode on leaving, replacing the resize mode that onResume
	// set.
	getFragmentActivity().getWindow()
		.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Asks for page currentPage as task 1, so the reply reaches handleCommentList through
     * onSuccess2; catalogBean must be non-null here. Without network it stops the refresh spinner
     * and shows the no-network view instead.
     */
    private void loadComments() {
	if (NetworkUtils2.isNetworkConnected(mContext.getApplicationContext())) {
	    commentList.setVisibility(View.VISIBLE);
	    try {
		Map<String, String> params = new HashMap<String, String>(15);
		JSONObject requestParams = new JSONObject();
		requestParams.put("docName", this.catalogBean.getDocID());
		requestParams.put("currentPage", String.valueOf(currentPage));
		requestParams.put("language", language + "");
		requestParams.put("pageIndex", String.valueOf(10));
		requestParams.put("appType", "0");
		requestParams.put("interfaceVersion", "3.0.0.002");
		params.put("requestParamaters", requestParams.toString());
		// The request is stored in requestTask and handed to the activity before it is sent.
		requestTask = new NetworkRequest("marketingMaterialInfo/findMarketingMaterialsComment", this, mContext,
			1, true);
		((MainActivityHome) getFragmentActivity()).handleMessage(requestTask);
		requestTask.sendRequest(params);
	    } catch (JSONException e) {
		LogUtil2.logInfo(e.toString());
	    }
	} else {
	    refreshLayout.finishRefresh();
	    ((MainActivityHome) mContext).updateView(noNetView, View.VISIBLE, true);
	}
    }

    @Override
    public void onSuccess2(JSONObject jsonObj, int msgTask) {
	switch (msgTask) {
	case 1:
	    handleCommentList(jsonObj);
	    break;
	case 2:
	    handleCommitResult(jsonObj);
	    break;
	case 3:
	    String resultCode = jsonObj.optString("resultCode");
	    if ("200".equals(resultCode)) {
		EcatalogDao edao = updateCatalogReport(jsonObj);
	    	updateCommonDataReport(jsonObj);
	    	updateEcatalogReport(jsonObj, edao);
	    }
	    break;
	default:
	    break;
	}
    }

	@NonNull
	private EcatalogDao updateCatalogReport(JSONObject jsonObj) {
		isReported = true;
		catalogBean.setIsReport("1");
		catalogBean.setCommentCount(jsonObj.optString("commentCount"));
		catalogBean.setDocGrade(jsonObj.optString("docGrade"));
		EcatalogDao edao = new EcatalogDao(DatabaseManager.getInstance(getFragmentActivity()), 3);
		LogUtil2.logInfo("log");
		// The row is looked up twice: once to test that it exists and once to fetch it for
		// editing.
		if (edao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? ",
		        new String[] { String.valueOf(20), catalogBean.getDocID() }) != null) {
		    EcatalogBean ebean = edao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? ",
		            new String[] { String.valueOf(20), catalogBean.getDocID() });
		    LogUtil2.logInfo("log");
		    ebean.setIsReport("1");		    
		    ebean.setDocGrade(jsonObj.optString("docGrade"));
		    ebean.setCommentCount(jsonObj.optString("commentCount"));
		    edao.setNewFolderName(ebean.getFavoriteDir());
		    edao.downloadUpdate(ebean);
		    LogUtil2.logInfo("log");
		}
		return edao;
	}

	/**
	 * If the current user has a TYPE_DOWNLOAD record for this document, it stores the grade in
	 * VALUE_STR16, "1" in VALUE_STR17 (the same flag value the catalog rows get for isReport) and
	 * the comment count in VALUE_STR18.
	 */
	private void updateCommonDataReport(JSONObject jsonObj) {
		CommonDataDao cdao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
		LogUtil2.logInfo("log");
		if (cdao.findOneByWhere("select * from SP_COMMON_DATA_T where TYPE= ? and VALUE_STR9= ? and VALUE_STR12 = ? ", new String[] {
				String.valueOf(CommonDataDao.TYPE_DOWNLOAD), catalogBean.getDocID(), CatalogStore.getCurrentUserName() }) != null) {
		    CommonData data = cdao.findOneByWhere("select * from SP_COMMON_DATA_T where TYPE= ? and VALUE_STR9= ? and VALUE_STR12 = ? ", new String[] {
		    		String.valueOf(CommonDataDao.TYPE_DOWNLOAD), catalogBean.getDocID(), CatalogStore.getCurrentUserName() });
		    LogUtil2.logInfo("log");
		    data.setValueSTR16(jsonObj.optString("docGrade"));
		    data.setValueSTR17("1");
		    data.setValueSTR18(jsonObj.optString("commentCount"));
		    cdao.updateIsReport2CommentCountValuePhone(data);
		}
	}

	/**
	 * Does the same update as updateCatalogReport, but for the type 21 row owned by the user that
	 * edao.checkUserId() returns. The success toast shows after any "200" score reply, whether or
	 * not a row matched.
	 */
	private void updateEcatalogReport(JSONObject jsonObj, EcatalogDao edao) {
		LogUtil2.logInfo("log");
		if (edao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ",
		        new String[] { String.valueOf(21), catalogBean.getDocID(), edao.checkUserId() }) != null) {
		    LogUtil2.logInfo("log");
		    EcatalogBean ebean = edao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ",
		            new String[] { String.valueOf(21), catalogBean.getDocID(), edao.checkUserId() });
		    LogUtil2.logInfo("log");
		    ebean.setIsReport("1");
		    ebean.setDocGrade(jsonObj.optString("docGrade"));
		    ebean.setCommentCount(jsonObj.optString("commentCount"));
		    edao.setNewFolderName(ebean.getFavoriteDir());
		    edao.downloadUpdate(ebean);
		}
		ToastUtil.show(getFragmentActivity(), getResources().getString(R.string.grade_comment_success), true);
		LogUtil2.logInfo("log");
	}

    /**
     * The list reply is checked under "statuscode", while the other replies use "resultCode". On
     * 200 a normal load replaces the list and a load-more reply adds to it; any other code, or an
     * exception while parsing, shows the no-network view. The refresh spinner is stopped
     * afterwards in either case.
     */
    private void handleCommentList(JSONObject jsonObj) {
	try {
	    String statusCode = jsonObj.optString("statuscode");
	    if ("200".equals(statusCode)) {
		noNetView.setVisibility(View.GONE);
		if (!isLoadingMore) {
		    if (comments != null) {
			// Clearing also empties the list the adapter holds, since both refer to the same
			// object until setComments swaps in the new list.
			comments.clear();
		    }
		    // Users are parsed first so that each comment can be matched to its avatar URL.
		    List<KeyValueBean> users = parseUserList(jsonObj);
		    comments = parseCommentList(jsonObj, users);
		    ((MainActivityHome) mContext).animateView(noDataView, comments.size(), false);
		    if (commentAdapter == null) {
			commentAdapter = new DataCenterCommentAdapter(mContext, comments);
			commentList.setAdapter(commentAdapter);
		    } else {
			commentAdapter.setComments(comments);
			commentAdapter.notifyDataSetChanged();
		    }
		} else {
		    List<KeyValueBean> users = parseUserList(jsonObj);
		    comments.addAll(parseCommentList(jsonObj, users));
		    commentAdapter.setComments(comments);
		    commentAdapter.notifyDataSetChanged();
		    // Resetting here means the next reply, such as one from a refresh, replaces the list
		    // again.
		    isLoadingMore = false;
		}
	    } else {
		((MainActivityHome) mContext).updateView(noNetView, View.VISIBLE, true);
	    }
	    onPageSizeChanged(pageSize);
	} catch (Exception e) {
	    LogUtil2.logInfo(e.toString());
	    ((MainActivityHome) mContext).updateView(noNetView, View.VISIBLE, true);
	}
	refreshLayout.finishRefresh();
    }

    private void onPageSizeChanged(int pageSize) {
    }

    /**
     * Does nothing when the flag is false, so handleCommitResult's call with false leaves focus
     * and keyboard as they are.
     */
    private void focusAndShowKeyboard(boolean showInputMethod) {
	if (showInputMethod) {
	    contentEdit.setFocusable(true);
	    contentEdit.setFocusableInTouchMode(true);
	    contentEdit.requestFocus();
	    inputMethodManager.showSoftInput(contentEdit, 0);
	}

    }

    /**
     * A missing or malformed "commentList" is logged instead of thrown and gives an empty or
     * partial list. pageSize becomes the count actually parsed; for example, it is 0 when the key
     * is absent.
     */
    private ArrayList<DataCenterCommentBean> parseCommentList(JSONObject jsonObj,
	    List<KeyValueBean> userImageKeyValueList) throws JSONException {
	ArrayList<DataCenterCommentBean> result = new ArrayList<DataCenterCommentBean>(15);
	try {
	    JSONArray commentJsonArray = jsonObj.getJSONArray("commentList");
	    int commentCount = commentJsonArray.length();
	    for (int j = 0; j < commentCount; j++) {
		JSONObject commentJsonObject = commentJsonArray.getJSONObject(j);
		DataCenterCommentBean bean = parseComment(commentJsonObject, userImageKeyValueList);
		result.add(bean);

	    }
	} catch (JSONException e) {
	    LogUtil2.logError(e.getMessage());
	}
	pageSize = result.size();
	return result;
    }

    /**
     * Each entry becomes a KeyValueBean mapping userName to userImageUrl; parseComment searches
     * these for avatars. As with comments, a bad array is logged and yields what was parsed so
     * far.
     */
    private ArrayList<KeyValueBean> parseUserList(JSONObject jsonObj) {
	ArrayList<KeyValueBean> result = new ArrayList<KeyValueBean>(15);
	try {
	    JSONArray userJsonArray = jsonObj.getJSONArray("userList");
	    int userCount = userJsonArray.length();
	    for (int j = 0; j < userCount; j++) {
		JSONObject userJsonObject = userJsonArray.getJSONObject(j);
		KeyValueBean bean = parseUser(userJsonObject);
		result.add(bean);

	    }
	} catch (JSONException e) {
	    LogUtil2.logError(e.getMessage());
	}
	return result;
    }

    /**
     * Copies only the fields that are present, leaving the bean's defaults for the others. It then
     * takes the image URL of the first user whose key equals the comment's userName, so a comment
     * without a userName gets no image.
     */
    private DataCenterCommentBean parseComment(JSONObject jsonObject, List<KeyValueBean> users) {
	DataCenterCommentBean bean = new DataCenterCommentBean();
	try {
	    if (jsonObject.has("userName")) {
		bean.setUserName(jsonObject.getString("userName"));
	    }
	    if (jsonObject.has("nickname")) {
		bean.setNickName(jsonObject.getString("nickname"));
	    }
	    if (jsonObject.has("comment")) {
		bean.setComment(jsonObject.getString("comment"));
	    }
	    if (jsonObject.has("publishDate")) {
		bean.setPublishDate(jsonObject.getString("publishDate"));
	    }
	    if (jsonObject.has("replier")) {
		bean.setReplier(jsonObject.getString("replier"));
	    }
	    if (jsonObject.has("replyDate")) {
		bean.setReplyDate(jsonObject.getString("replyDate"));
	    }
	    if (jsonObject.has("reply")) {
		bean.setReply(jsonObject.getString("reply"));
	    }
	    if (!ListUtils.isEmpty(users)) {
		for (KeyValueBean user : users) {
		    if (bean.getUserName() != null && bean.getUserName().equals(user.getKey())) {
			bean.setImgUrl(user.getValue());
			break;
		    }
		}
	    }
	} catch (JSONException e) {
	    LogUtil2.logError(e.getMessage());
	}
	return bean;
    }

    /**
     * Either field may be absent, leaving that part of the pair at its default.
     */
    private KeyValueBean parseUser(JSONObject jsonObject) throws JSONException {
	KeyValueBean bean = new KeyValueBean();
	try {
	    if (jsonObject.has("userName")) {
		bean.setKey(jsonObject.getString("userName"));
	    }
	    if (jsonObject.has("userImageUrl")) {
		bean.setValue(jsonObject.getString("userImageUrl"));
	    }
	} catch (JSONException e) {
	    LogUtil2.logError(e.getMessage());
	}
	return bean;
    }

    /**
     * A comment counts as accepted only when resultCode is "200" and resultMsg is exactly
     * "success"; the field is then cleared and an auditing notice shown. A missing resultCode
     * makes getResultCode throw, which is only logged, so no toast appears.
     */
    private void handleCommitResult(JSONObject jsonObj) {
	try {
	    String code = getResultCode(jsonObj);
	    String message = jsonObj.optString("resultMsg");
	    if ("200".equals(code) && "success".equals(message)) {
		contentEdit.setText("");
		ToastUtil.show(mContext, getResources().getString(R.string.comment_auditing), true);
		focusAndShowKeyboard(false);
	    } else {
		ToastUtil.show(mContext, R.string.comment_failure, true);
	    }
	} catch (JSONException e) {
	    LogUtil2.logInfo(e.getMessage());
	}
    }

    private String getResultCode(JSONObject jsonObj) throws JSONException {
	// Unlike optString, get throws JSONException when the key is absent; the cast expects a string
	// value.
	return (String) jsonObj.get("resultCode");
    }

    public void onSoftInputChanged(int visibility) {

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.view_no_net:
	    loadComments();
	    break;
	case R.id.download_score_lv1_iv:// 点击第1星
	    updateScoreStars(1);
	    break;
	case R.id.download_score_lv2_iv:// 点击第2星
	    updateScoreStars(2);
	    break;
	case R.id.download_score_lv3_iv:// 点击第3星
	    updateScoreStars(3);
	    break;
	case R.id.download_score_lv4_iv:// 点击第4星
	    updateScoreStars(4);
	    break;
	case R.id.download_score_lv5_iv:// 点击第5星
	    updateScoreStars(5);
	    break;
	}
    }

    /**
     * Lights every star up to the score and dims the rest; for example, score 3 lights stars 1 to
     * 3, dims 4 and 5, and shows the level-3 text. A score outside 0 to 5 changes the stars but
     * leaves the text as it was.
     */
    private void updateScoreStars(int score) {
	// 将选择的星级赋值给定义的星级分数
	selectedScore = score;
	scoreLv1Image
		.setImageResource(score >= 1 ? R.drawable.ico_data_center_ratingbar_light_new
			: R.drawable.ico_data_center_ratingbar_unlight_new);
	scoreLv2Image
		.setImageResource(score >= 2 ? R.drawable.ico_data_center_ratingbar_light_new
			: R.drawable.ico_data_center_ratingbar_unlight_new);
	scoreLv3Image
		.setImageResource(score >= 3 ? R.drawable.ico_data_center_ratingbar_light_new
			: R.drawable.ico_data_center_ratingbar_unlight_new);
	scoreLv4Image
		.setImageResource(score >= 4 ? R.drawable.ico_data_center_ratingbar_light_new
			: R.drawable.ico_data_center_ratingbar_unlight_new);
	scoreLv5Image
		.setImageResource(score >= 5 ? R.drawable.ico_data_center_ratingbar_light_new
			: R.drawable.ico_data_center_ratingbar_unlight_new);
	// 根据点击的星级展示相应的文字提示
	switch (score) {
	case 0:
	    scoreLevelText.setText("");
	    break;
	case 1:
	    scoreLevelText.setText(getResources().getString(R.string.download_score_dialog_lv1));
	    break;
	case 2:
	    scoreLevelText.setText(getResources().getString(R.string.download_score_dialog_lv2));
	    break;
	case 3:
	    scoreLevelText.setText(getResources().getString(R.string.download_score_dialog_lv3));
	    break;
	case 4:
	    scoreLevelText.setText(getResources().getString(R.string.download_score_dialog_lv4));
	    break;
	case 5:
	    scoreLevelText.setText(getResources().getString(R.string.download_score_dialog_lv5));
	    break;
	}
    }

    /**
     * When cached login data exists, the comment and score go out only if the stored account is
     * neither blank nor the text "null"; otherwise nothing happens. Without login data, a prompt
     * appears and the login callback sends both using the logged-in user id. The comment is sent
     * before the score, but the two requests are independent.
     */
    private void onSendClick() {
	if (SCTApplication.loadCommonData() != null) {
	    account = commonDataDao.getUerAccount(2);
	    if (!StringUtil.isBlankOrNullText(account) && !"null".equals(account)) {
	        sendComment();
	        commitScore(selectedScore);
	    }
	} else {
	    ToastUtil.show(mContext, R.string.is_login, true);
	    PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {
		@Override
		public void loginCallback(int type, Object data) {
		    account = SCTApplication.getLoginUserId();
		    sendComment();
		    commitScore(selectedScore);
		}
	    }, 0);
	}
    }

    @SuppressLint("NewApi")
    private void sendComment() {
	inputLocked = false;
	inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	commentText = contentEdit.getText();
	if (!StringUtil.isBlankOrNullText(commentText.toString().trim())) {
	    sendButton.setTextColor(getResources().getColor(R.color.background_red));
	    sendButton.setClickable(true);
	    try {
		Map<String, String> params = new HashMap<String, String>(15);
		JSONObject requestParams = new JSONObject();
		requestParams.put("docName", this.catalogBean.getDocID());
		requestParams.put("description", "");
		requestParams.put("language", language + "");
		requestParams.put("account", account);
		// The account here comes from onSendClick, while commitScore reads its account from
		// VALUE_STR2 of the login data.
		requestParams.put("nickName",
			SCTApplication.loadCommonData() != null ? SCTApplication.loadCommonData().getValueSTR1() : "");
		requestParams.put("comments", commentText);
		requestParams.put("appType", "0");
		requestParams.put("interfaceVersion", "3.0.0.002");
		params.put("requestParamaters", requestParams.toString());
		new NetworkRequest("marketingMaterialInfo/addMarketComments", this, mContext,
			2).sendRequest(params);

		// Recorded as soon as the request is started, whatever the server later replies.
		statsReporter.recordActionWithTag(this.docName, "", 17000, 0, 3000, emptyText);
	    } catch (JSONException e) {
		LogUtil2.logError(e.getMessage());
	    }
	}
    }

	@Override
	public void onRefresh(HomePagePullToRefreshLayout refreshView) {
	    // Going back to page 1 makes the reply rebuild the list from the first page.
	    currentPage = 1;
	    loadComments();
	}

	@Override
	public void onLoadMore(HomePagePullToRefreshLayout refreshView) {
	    // Without network the page number and mode stay as they are; loadComments then shows the
	    // no-network view and stops the spinner.
	    if (NetworkUtils2.isNetworkConnected(mContext)) {
	        currentPage++;
	        isLoadingMore = true;
	    }
	    loadComments();
	}

	@Override
	public void onError2(Throwable error, int msgTask) {
	    refreshLayout.finishRefresh();
	}

    @Override
    public void onStop() {
	super.onStop();
    }
    
    /**
     * Records a browse event for the document, then posts the grade as task 3, whose "200" reply
     * updates the local rows in onSuccess2. The document id goes under the lower-case key
     * "docname" here. Any exception is logged, and the request may then never be sent.
     */
    private void commitScore(int grade) {
	try {
	    BrowseRecordReporter.getInstance(mContext).recordCatalog(catalogBean, 13, 5);
	    Map<String, String> parames = new HashMap<String, String>(15);
	    JSONObject object = new JSONObject();
	    object.put("docname", catalogBean.getDocID());
	    object.put("docGrade", String.valueOf(grade));
	    object.put("account", SCTParentApplication.loadCommonData() == null ? ""
		    : SCTParentApplication.loadCommonData().getValueSTR2());
	    parames.put("requestParamaters", object.toString());
	    new NetworkRequest("marketingMaterialInfo/commitUserComment", this, getFragmentActivity(), 3,
		    true).sendRequest(parames);
	} catch (Exception e) {
	    LogUtil2.logError(e.getMessage());
	}
    }   
}
