/*
 * Shows the comment thread for one data-center document, lets the user post a comment with a 1–5
 * star grade, and stores the returned grade and comment count in the local database. Requests go
 * through HttpsUtils with this fragment as callback, and each is tagged with a type code. callBack
 * uses that code to send the response to the list updater, the comment-result handler or the grade
 * handler. The comment list grows with pull-to-load-more using the shared currentPage, isLoadMore
 * and comments fields. A tap on send checks login, then posts the comment text and the current
 * grade as two separate requests.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.callback.NetWorkFailureListener;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCommentAdapter;
import com.huawei.hwebgappstore.control.core.data_center.beans.DataCenterCommentBean;
import com.huawei.hwebgappstore.control.core.data_center.beans.HeadImageBean;
import com.huawei.hwebgappstore.control.core.data_center.utils.Utils;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.control.core.xfun.XFSpeechPopupWindows;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.SelectFaceHelper;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 资料中心评论
 *
 */

public class DataCenterCommentFragment extends BaseFragment implements NetWorkCallBack,
        NetWorkFailureListener, View.OnClickListener, HomePagePullToRefreshLayout.OnRefreshListener,
        XFSpeechPopupWindows.ResultCallback {

    /**
     * Request type codes. Each is passed to an HttpsUtils constructor and returned to callBack,
     * which picks the handler with it; the list fetch uses the literal 1, which matches
     * POST_COMMENT.
     */
    private static final int SEND_GRADE = 3;
    private HomePagePullToRefreshLayout homeScrollViewLayout;
    private PullableScrollView detailPullableScrollview;
    private boolean isShowEditState = false;
    private Context context;
    private CommonDataDao commonDataDao;
    private String userAccount;
    private RecyclerView commentListView;
    private DataCenterCommentAdapter commentAdapter;
    private InputMethodManager inputMethodManager;
    private CommonTopBar commentTb;
    private EditText commentContentEt;
    private TextView commentSendBt;
    private String content = "";
    /**
     * Page number sent with each list request. It starts at 1, onRefresh resets it to 1, and
     * onLoadMore raises it by one only when the network is available.
     */
    private int currentPage = 1;
    private int language = 0;
    /**
     * True from a load-more pull until its response is handled. upDateCommentList then appends the
     * page instead of replacing the list, and clears the flag.
     */
    private boolean isLoadMore = false;
    /**
     * Size of the last page parsed by parseJsonToEntity, kept as a side effect of each parse.
     */
    private int postReturnSize = 0;
    private Bundle bundle = null;
    private static final String NULL_STR = "null";
    /**
     * Starts from the bean's isReport value ("1" means graded) and becomes true after a grade
     * request succeeds.
     */
    private boolean isGraded = false;
    /**
     * Backing list shared with commentAdapter. A refresh replaces it with a new parsed list and a
     * load-more appends to it; both then hand it to the adapter again.
     */
    private List<DataCenterCommentBean> comments = new ArrayList<>(15);
    private UserTrackManager userTrackManager;
    /**
     * Success code compared against "statuscode" in list responses and "resultCode" in comment and
     * grade responses.
     */
    private static final String RSP_RESULT_OK = "200";
    private static final int POST_COMMENT = 1;
    private static final int SEND_COMMENT = 2;
    /**
     * Text-length cap checked in onTextChanged. num is length minus one, so a 661-character text
     * gives num 660 and the last input is removed, which leaves 660 characters.
     */
    private static final int MAX_NUM = 660;
    private View view;
    private View noNetView;
    private View noDataView;
    private EcatalogBean bean;
    private ImageView mLv1StartIv;
    private ImageView mLv2StartIv;
    private ImageView mLv3StartIv;
    private ImageView mLv4StartIv;
    private ImageView mLv5StartIv;
    private TextView mLvStartTv;
    /**
     * Grade sent with each submission. It stays 5 unless the user taps a star, so an untouched
     * rating posts a full grade.
     */
    private int commentGrade = 5;
    private TextView clearEditText;
    private String docName;
    private boolean isShowInputMethod;
    private ImageView voidIv;
    /**
     * One Toast kept and reused, so repeated limit hits update a single toast and don't stack new
     * ones.
     */
    private Toast toast = null;
    /**
     * Text of the EditText at submit time; it is sent as the "comments" value.
     */
    private CharSequence preContent;
    /**
     * Main-thread handler that runs the cursor correction after a touch has been handled.
     */
    private Handler getSelectionHandler = new Handler();
    /**
     * Collects context, language, DAOs and the tracker, then reads the arguments. This runs before
     * initView/initData, so bean and the flags are set before the first request is built.
     */
    @Override
    public void onAttach(SCTFragmentActivity mActivity) {
        super.onAttach(mActivity);
        context = getActivity();
        application = (SCTApplication) mActivity.getApplication();
        language = SCTApplication.appLanguage;
        commonDataDao = new CommonDataDao(DbHelper.getInstance(getActivity()));
        userTrackManager = UserTrackManager.getInstance(getActivity().getApplicationContext());
        bundle = getArguments();
        getArgument();
    }

    @SuppressWarnings("unchecked")
    private void getArgument() {
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                bean = (EcatalogBean) bundle.getSerializable("bean");
                isGraded = "1".equals(bean.getIsReport());
            }
            if (bundle.containsKey("docName")) {
                docName = bundle.getString("docName");
            }
            if (bundle.containsKey("isShowInputMethod")) {
                isShowInputMethod = bundle.getBoolean("isShowInputMethod");
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        // Inflated with no parent. The view is kept in a field because initView finds children in
        // it and the IME calls use its window token.
        view = inflater.inflate(R.layout.activity_data_center_comment, null);
        return view;
    }

    @Override
    public void initView() {
        noNetView = view.findViewById(R.id.view_no_net);
        noDataView = view.findViewById(R.id.view_no_data);
        commentTb = (CommonTopBar) view.findViewById(R.id.comment_topb);
        commentSendBt = (TextView) view.findViewById(R.id.comment_send_bt);
        commentContentEt = (EditText) view.findViewById(R.id.comments_content_et);
        commentListView = (RecyclerView) view.findViewById(R.id.comment_list);
        // Nested scrolling is turned off so the RecyclerView doesn't take scroll gestures from the
        // enclosing PullableScrollView, which owns pull-to-refresh and load-more.
        commentListView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentListView.setLayoutManager(linearLayoutManager);
        voidIv = (ImageView) view.findViewById(R.id.void_iv);

        homeScrollViewLayout = (HomePagePullToRefreshLayout) view
                .findViewById(R.id.home_scrollview_layout);
        detailPullableScrollview = (PullableScrollView) view.findViewById(R.id.home_scrollView);
        // Lets a pull at the bottom trigger onLoadMore on the refresh layout.
        detailPullableScrollview.setLoadmoreEnable(true);
        clearEditText = (TextView) view.findViewById(R.id.clear_edittext_value);
        // 评分控件布局控件初始化
        mLv1StartIv = (ImageView) view.findViewById(R.id.download_score_lv1_iv);
        mLv2StartIv = (ImageView) view.findViewById(R.id.download_score_lv2_iv);
        mLv3StartIv = (ImageView) view.findViewById(R.id.download_score_lv3_iv);
        mLv4StartIv = (ImageView) view.findViewById(R.id.download_score_lv4_iv);
        mLv5StartIv = (ImageView) view.findViewById(R.id.download_score_lv5_iv);
        mLvStartTv = (TextView) view.findViewById(R.id.download_score_lv_tv);
    }

    @Override
    public void initData() {
        // The adapter is attached before the first fetch, so upDateCommentList finds a non-null
        // commentAdapter and updates it instead of creating a new one.
        initTopBar();
        // A non-focusable send button can't take focus from the comment field when tapped.
        commentSendBt.setFocusable(false);
        commentAdapter = new DataCenterCommentAdapter(context, comments);
        commentListView.setAdapter(commentAdapter);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        commentSendBt.setTextColor(getResources().getColor(R.color.background_red));
        commentSendBt.setClickable(true);
        // First page request; its response arrives in callBack with type 1.
        getCommentFromNet();
    }

    private void initTopBar() {
        commentTb.setLeftImageView(R.drawable.topbar_comment_back_up);
        commentTb.setLeftBackText(R.string.common_back_text);
        commentTb.setCenterTextView(R.string.datacenter_comment_title);
    }

    @Override
    public void initListener() {
        // 评分监听
        mLv1StartIv.setOnClickListener(this);
        mLv2StartIv.setOnClickListener(this);
        mLv3StartIv.setOnClickListener(this);
        mLv4StartIv.setOnClickListener(this);
        mLv5StartIv.setOnClickListener(this);
        noNetView.setOnClickListener(this);
        homeScrollViewLayout.setOnRefreshListener(this);
        // Only the IME search action hides the keyboard and returns true to consume the event;
        // other actions return false and get default handling.
        commentContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean temp = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    temp = true;
                }
                return temp;
            }
        });
        commentContentEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The 150 ms delay lets the EditText handle the touch first, because onTouch
                // returns false, and move its cursor before the runnable reads getSelectionStart.
                getSelectionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) context).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        isShowEditState = false;
                        commentContentEt.setFocusable(true);
                        commentContentEt.setFocusableInTouchMode(true);
                        commentContentEt.requestFocus();
                        int start = commentContentEt.getSelectionStart();
                        int length = commentContentEt.getText().toString().length();
                        Log.e("setOnTouchListener");
                        // 光标落在表情标记内部时移到标记之后
                        if (start < length) {
                            String temp = commentContentEt.getText().toString().substring(0, start);
                            int position1 = temp.lastIndexOf("]");
                            int position2 = temp.lastIndexOf("[");
                            // The cursor is inside a tag only when the last "[" before it comes
                            // after the last "]". If no "]" follows, indexOf gives -1 and the
                            // cursor stays at start.
                            if (position1 < position2) {
                                int targetPosition = commentContentEt.getText().toString().substring(start).indexOf("]");
                                commentContentEt.setSelection(targetPosition + start + 1);
                            }
                        }
                    }
                }, 150);

                // Returning false lets the EditText keep its normal touch handling (focus, cursor
                // placement) alongside the delayed fix.
                return false;
            }
        });
        commentTb.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getManager().back();
            }
        });
        commentContentEt.addTextChangedListener(new TextWatcher() {
            // Both branches leave the send button red and clickable; only the clear-text button's
            // visibility depends on whether the trimmed text is empty.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!StringUtils.isEmpty(text.toString().trim())) {
                    commentSendBt.setTextColor(getResources().getColor(R.color.background_red));
                    commentSendBt.setClickable(true);
                    clearEditText.setVisibility(View.VISIBLE);
                    // Deleting text inside this callback fires it again. After one removal the
                    // length is at most 660, so num is at most 659 and the limit branch doesn't
                    // run a second time.
                    int num = commentContentEt.getText().toString().length() - 1;
                    int selectionStart = commentContentEt.getSelectionStart();
                    Log.e("onTextChanged");
                    if (num >= MAX_NUM) {
                        String temp = text.toString().substring(0, selectionStart);
                        // If the character before the cursor closes an emoji tag, the whole
                        // "[...]" tag is removed so no half tag is left; otherwise only the one
                        // character before the cursor is removed.
                        if (temp.endsWith("]")) {
                            int startP = temp.lastIndexOf("[");
                            commentContentEt.getText().delete(startP, selectionStart);
                        } else {
                            commentContentEt.getText().delete(selectionStart - 1, selectionStart);
                        }
                        // The existing toast is reused with new text and duration; the first time,
                        // a new one is created and kept.
                        if (toast != null) {
                            toast.setText(context.getString(R.string.comment_input_word_limit_toast));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            toast = Toast.makeText(context,
                                    context.getString(R.string.comment_input_word_limit_toast), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } else {
                    commentSendBt.setTextColor(getResources().getColor(R.color.background_red));
                    commentSendBt.setClickable(true);
                    clearEditText.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        voidIv.setOnClickListener(this);
        // A send tap first checks connectivity; only when online does isLogIn decide between
        // submitting now and going to the login screen first.
        commentSendBt.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v, int trice) {
                if (NetworkUtils.isConnectivityAvailable(context)) {

                    isLogIn();
                } else {
                    ToastUtils.show(context, R.string.setting_network_bad, true);
                }
            }
        });
        clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged again, which takes the empty branch and
                // hides this clear button.
                commentContentEt.setText("");
            }
        });
        ((MainActivity) getActivity())
                .setOnFragmentBackKeyLinersener(new MainActivity.OnFragmentBakeKeyLinersener() {
                    @Override
                    public void onFragmentBakeKeyLinersener() {
                        // The hardware back key is routed to the fragment manager's back, the same
                        // as the top-bar back button; onDestroy removes this listener.
                        getManager().back();
                    }
                });
    }

    /**
     * Emoji-picker callbacks that edit the text at the cursor, keeping "[...]" tags whole in the
     * same way as the length check.
     */
    private SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                // The spanned emoji is inserted at the cursor, not appended, so text after the
                // cursor is kept.
                int start = commentContentEt.getSelectionStart();
                commentContentEt.getText().insert(start, spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            int selection = commentContentEt.getSelectionStart();
            String text = commentContentEt.getText().toString();
            // With the cursor at 0 there is nothing to delete, so nothing changes.
            if (selection > 0) {
                String text2 = text.substring(0, selection);
                // Example: "hi[smile]" with the cursor at 9 removes from 2 to 9 and leaves "hi".
                // "hi" with the cursor at 2 removes only "i".
                if (text2.endsWith("]")) {
                    int start = text2.lastIndexOf("[");
                    int end = selection;
                    commentContentEt.getText().delete(start, end);
                    return;
                }
                commentContentEt.getText().delete(selection - 1, selection);

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the comment field only when the "isShowInputMethod" argument was
        // true.
        showHintInputMethod(isShowInputMethod);
        // The hidden-state, adjust-resize mode is set while visible; onPause switches the window
        // back to adjust-pan.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void onBackResume(int operateType, Bundle bundle) {
        super.onBackResume(operateType, bundle);
        // A voice-recognition result comes back under "speekResult". When it is present it
        // replaces the field's text, and the cursor goes to its end.
        String speekResult = bundle.getString("speekResult");
        // 接受语音识别的结果
        if (commentContentEt != null && speekResult != null) {
            commentContentEt.setText(speekResult);
            commentContentEt.setSelection(speekResult.length());
            commentContentEt.setFocusableInTouchMode(true);
            commentContentEt.requestFocus();
        }
        // 显示输入法
        inputMethodManager.showSoftInput(commentContentEt, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(null);
        ((MainActivity) getActivity()).setCommonHttpsUtils(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records a usage-track entry for the document name, passing StatisticalTime with the
        // other fixed arguments.
        userTrackManager.saveUserTrack(docName, "", 17000, 0,
                StatisticalTime, 0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 从网络上获取评论详情
     */
    private void getCommentFromNet() {
        // When offline, the load-more spinner is stopped and the no-network layout is shown.
        // Tapping that layout calls this method again through onClick.
        if (NetworkUtils.isConnectivityAvailable(context.getApplicationContext())) {
            commentListView.setVisibility(View.VISIBLE);
            try {
                Map<String, String> map = new HashMap<>(15);
                JSONObject jsonObj = new JSONObject();

                // The document ID from the bean is sent under the key "docName".
                jsonObj.put("docName", bean.getDocID());
                jsonObj.put("currentPage", String.valueOf(currentPage));
                jsonObj.put("language", "" + language);
                // pageIndex is always "10"; only currentPage changes between requests.
                jsonObj.put("pageIndex", String.valueOf(10));

                jsonObj.put("appType", "0");
                jsonObj.put("interfaceVersion", "3.0.0.002");

                Log.e("jsonObj" +jsonObj.toString());

                map.put("requestParamaters", jsonObj.toString());
                // Type 1 sends the response to upDateCommentList. The instance is also registered
                // with MainActivity, which is cleared in onDestroy.
                httpsUtils = new HttpsUtils("marketingMaterialInfo/findMarketingMaterialsComment",
                        this, context, 1, true);
                ((MainActivity)getActivity()).setCommonHttpsUtils(httpsUtils);
                httpsUtils.post(map);
            } catch (JSONException e) {
                Log.d(e.toString());
            }
        } else {
            homeScrollViewLayout.loadmoreFinish();
            ((MainActivity) context).showDefaultNodataLayout(noNetView, 0, true);
        }
    }

    private void showOrHintLoadMore(int j) {

    }

    @Override
    public void callBack(JSONObject data, int type) {
        switch (type) {
            case POST_COMMENT:
                upDateCommentList(data);
                break;
            case SEND_COMMENT:
                showSuccessResult(data);
                break;
            case SEND_GRADE:
                // Grade responses report success in "resultCode". A non-200 code changes nothing
                // and shows no message.
                String resultCode = data.optString("resultCode");
                if (RSP_RESULT_OK.equals(resultCode)) {
                    // 更新EcatalogBean对象
                    isGraded = true;
                    // The in-memory bean is updated first, so this screen sees the new grade and
                    // count even if no database row matches.
                    bean.setIsReport("1");
                    bean.setCommentCount(data.optString("commentCount"));
                    bean.setDocGrade(data.optString("docGrade"));
                    EcatalogDao ecatalogDao = new EcatalogDao(DbHelper.getInstance(getActivity()),
                            3);
                    String where = "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? ";
                    // Each lookup runs twice, once to test for a row and once to load it for
                    // update. The row found is the one with TYPE 20 and this document ID.
                    if (ecatalogDao.findOneByWhere(where,
                            new String[]{
                                    String.valueOf(20),
                                    bean.getDocID()}) != null) {
                        EcatalogBean temEcatalogBean = ecatalogDao.findOneByWhere(where,
                                new String[]{
                                        String.valueOf(20),
                                        bean.getDocID()});

                        temEcatalogBean.setIsReport("1");
                        temEcatalogBean.setDocGrade(data.optString("docGrade"));
                        temEcatalogBean.setCommentCount(data.optString("commentCount"));
                        // The folder name is taken from the row's favorite directory before
                        // downloadUpdate writes the row back.
                        ecatalogDao.setNewFolderName(temEcatalogBean.getFavoriteDir());
                        ecatalogDao.downloadUpdate(temEcatalogBean);
                    }
                    CommonDataDao commonDataDao = new CommonDataDao(
                            DbHelper.getInstance(getActivity()));
                    where = "select * from SP_COMMON_DATA_T where TYPE= ? and VALUE_STR9= ? and VALUE_STR12 = ? ";
                    // In the common-data table, the document ID sits in VALUE_STR9 and the default
                    // folder user in VALUE_STR12. STR16 gets the grade, STR17 gets "1" and STR18
                    // gets the comment count.
                    if (commonDataDao.findOneByWhere(where,
                            new String[]{String.valueOf(21), bean.getDocID(), Utils.getDefaultFolderUser()}) != null) {
                        CommonData commonData = commonDataDao.findOneByWhere(where,
                                new String[]{String.valueOf(21), bean.getDocID(), Utils.getDefaultFolderUser()});
                        commonData.setValueSTR16(data.optString("docGrade"));
                        commonData.setValueSTR17("1");
                        commonData.setValueSTR18(data.optString("commentCount"));
                        commonDataDao.updateIsReport2CommentCountValuePhone(commonData);
                    }
                    // 如果对于个人收藏，同样更新DB
                    where = "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ";
                    // Same update for the TYPE 21 row of this document, filtered by the current
                    // user ID from checkUserId.
                    if (ecatalogDao.findOneByWhere(where,
                            new String[]{String.valueOf(21), bean.getDocID(),
                                    ecatalogDao.checkUserId()}) != null) {
                        EcatalogBean temEcatalogBean = ecatalogDao.findOneByWhere(where,
                                new String[]{String.valueOf(21), bean.getDocID(),
                                        ecatalogDao.checkUserId()});
                        temEcatalogBean.setIsReport("1");
                        temEcatalogBean.setDocGrade(data.optString("docGrade"));
                        temEcatalogBean.setCommentCount(data.optString("commentCount"));
                        ecatalogDao.setNewFolderName(temEcatalogBean.getFavoriteDir());
                        ecatalogDao.downloadUpdate(temEcatalogBean);
                    }
                    // The success toast appears only after all three database updates have been
                    // tried.
                    ToastUtils.show(getActivity(),
                            getResources().getString(R.string.grade_comment_success), true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a list response: replaces the list on a refresh or first load, appends on a
     * load-more, and always stops the load-more spinner at the end.
     */
    private void upDateCommentList(JSONObject data) {
        try {
            // List responses carry their code in "statuscode", unlike the "resultCode" used by the
            // other two request types.
            String result= data.optString("statuscode");
            if (RSP_RESULT_OK.equals(result) ) {
                noNetView.setVisibility(View.GONE);
                if (!isLoadMore) {
                    if (comments != null) {
                        // The old list is cleared before the new one is assigned; the adapter is
                        // then given the new list through setComments.
                        comments.clear();
                    }
                    // Avatars are parsed from "userList" first, so each comment can take its image
                    // URL during parsing. The size then picks whether the no-data layout is shown,
                    // for example 0 comments shows it.
                    comments = parseJsonToEntity(data, parseHeadJsonToEntity(data));
                    ((MainActivity) context).showSelfNodataLayout(noDataView, comments.size(),
                            false);
                    if (commentAdapter == null) {
                        commentAdapter = new DataCenterCommentAdapter(context, comments);
                        commentListView.setAdapter(commentAdapter);
                    } else {
                        commentAdapter.setComments(comments);
                        commentAdapter.notifyDataSetChanged();
                    }

                } else {
                    // The next page is appended to the existing list, then isLoadMore is reset so
                    // the next refresh replaces the list again.
                    comments.addAll(parseJsonToEntity(data, parseHeadJsonToEntity(data)));
                    commentAdapter.setComments(comments);
                    commentAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                }

            } else {
                ((MainActivity) context).showDefaultNodataLayout(noNetView, 0, true);
            }
            showOrHintLoadMore(postReturnSize);
        } catch (Exception e) {
            Log.d(e.toString());
            ((MainActivity) context).showDefaultNodataLayout(noNetView, 0, true);
        }
        // Runs on every path, including errors, so the pull-to-load spinner never stays open after
        // a response.
        homeScrollViewLayout.loadmoreFinish();
    }

    /**
     * 显示各种情况的输入法
     */
    private void showHintInputMethod(boolean isShowInputMethod) {
        // A false argument does nothing; it doesn't hide a keyboard that is already shown.
        if (isShowInputMethod) {
            commentContentEt.setFocusable(true);
            commentContentEt.setFocusableInTouchMode(true);
            commentContentEt.requestFocus();
            inputMethodManager.showSoftInput(commentContentEt, 0);
        }
    }

    private ArrayList<DataCenterCommentBean> parseJsonToEntity(JSONObject data,
                                                               List<HeadImageBean> headImageBeanList)
            throws JSONException {
        ArrayList<DataCenterCommentBean> comments = new ArrayList<>(15);
        try {
            JSONArray jArray = data.getJSONArray("commentList");
            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                DataCenterCommentBean commet = getEntity(jArray.getJSONObject(i),
                        headImageBeanList);
                comments.add(commet);
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        // Stores the page size as a side effect; it becomes 0 when parsing fails.
        postReturnSize = comments.size();
        return comments;
    }
    private ArrayList<HeadImageBean> parseHeadJsonToEntity(JSONObject data) {
        // A missing "userList" is logged and gives an empty list, so comments just get no image
        // URL.
        ArrayList<HeadImageBean> headList = new ArrayList<>(15);
        try {
            JSONArray jArray = data.getJSONArray("userList");
            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                HeadImageBean commet = getSubEntity(jArray.getJSONObject(i));
                headList.add(commet);
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return headList;
    }

    /**
     * 解析返回的json数据，装入实体类，将其并入到评论列表中进行显示
     *
     * @param jsonItem json数据
     */
    private DataCenterCommentBean getEntity(JSONObject jsonItem,
                                            List<HeadImageBean> headImageBeanList) {
        // Each field is copied only when its key is present, so missing keys leave the bean's
        // defaults. The avatar is then matched by user name.
        DataCenterCommentBean comment = new DataCenterCommentBean();
        try {
            if (jsonItem.has("userName")) {
                comment.setUserName(jsonItem.getString("userName"));
            }
            if (jsonItem.has("nickname")) {
                comment.setNickName(jsonItem.getString("nickname"));
            }
            if (jsonItem.has("comment")) {
                comment.setComment(jsonItem.getString("comment"));
            }
            if (jsonItem.has("publishDate")) {
                comment.setPublishDate(jsonItem.getString("publishDate"));
            }
            if (jsonItem.has("replier")) {
                comment.setReplier(jsonItem.getString("replier"));
            }
            if (jsonItem.has("replyDate")) {
                comment.setReplyDate(jsonItem.getString("replyDate"));
            }
            if (jsonItem.has("reply")) {
                comment.setReply(jsonItem.getString("reply"));
            }

            if (!ListUtils.isEmpty(headImageBeanList)) {
                for(HeadImageBean headBean : headImageBeanList){
                    // The first avatar whose user name equals the comment's is used. A comment
                    // without a userName gets no image.
                    if(comment.getUserName() != null && comment.getUserName().equals(headBean.getUserName())){
                        comment.setImgUrl(headBean.getImageUrl());
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            Log.e(e.getMessage());
        }

        return comment;
    }
    private HeadImageBean getSubEntity(JSONObject jsonItem) throws JSONException {
        // Absent keys leave the fields unset. A lookup error is logged here and the bean is still
        // returned, partly filled.
        HeadImageBean comment = new HeadImageBean();
        try {
            if (jsonItem.has("userName")) {
                comment.setUserName(jsonItem.getString("userName"));
            }
            if (jsonItem.has("userImageUrl")) {
                comment.setImageUrl(jsonItem.getString("userImageUrl"));
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return comment;
    }
    private void showSuccessResult(JSONObject json) {
        // Handles the post-comment response. It succeeds only when resultCode is "200" and
        // resultMsg is exactly "success"; anything else shows the failure toast.
        try {
            String codeSuccess = parseSuccessCode(json);
            if (RSP_RESULT_OK.equals(codeSuccess)
                    && "success".equals(json.optString("resultMsg"))) {
                // The field is cleared only on success, so after a failure the user's text stays
                // for a retry.
                commentContentEt.setText("");
                ToastUtils.show(context, getResources().getString(R.string.comment_auditing), true);
                showHintInputMethod(false);
            } else {
                ToastUtils.show(context, R.string.comment_failure, true);
            }
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
    }

    private String parseSuccessCode(JSONObject json) throws JSONException {
        // get throws JSONException when "resultCode" is missing; showSuccessResult catches it and
        // logs it with no toast.
        String result = (String) json.get("resultCode");
        return result;
    }

    @Override
    public void onFailure(Throwable error, int errorNo, String strMsg) {
        ToastUtils.show(context, R.string.comment_failure, true);
    }

    @Override
    public void onClick(View v) {
        // Handles the no-network retry view and the five star icons; each star passes its position
        // as the new grade.
        switch (v.getId()) {
            case R.id.view_no_net:
                getCommentFromNet();
                break;
            case R.id.download_score_lv1_iv:
                dealWithXingStatus(1);
                break;
            case R.id.download_score_lv2_iv:
                dealWithXingStatus(2);
                break;
            case R.id.download_score_lv3_iv:
                dealWithXingStatus(3);
                break;
            case R.id.download_score_lv4_iv:
                dealWithXingStatus(4);
                break;
            case R.id.download_score_lv5_iv:
                dealWithXingStatus(5);
                break;
            default:
                break;
        }
    }

    private void dealWithXingStatus(int clickPos) {
        // Example: clickPos 3 sets commentGrade to 3, lights stars 1–3, dims stars 4–5 and shows
        // the level-3 label.
        commentGrade = clickPos;
        // 最多是5分
        mLv1StartIv.setImageResource(clickPos >= 1 ? R.drawable.ico_data_center_ratingbar_light
                : R.drawable.ico_data_center_ratingbar_unlight);
        mLv2StartIv.setImageResource(clickPos >= 2 ? R.drawable.ico_data_center_ratingbar_light
                : R.drawable.ico_data_center_ratingbar_unlight);
        mLv3StartIv.setImageResource(clickPos >= 3 ? R.drawable.ico_data_center_ratingbar_light
                : R.drawable.ico_data_center_ratingbar_unlight);
        mLv4StartIv.setImageResource(clickPos >= 4 ? R.drawable.ico_data_center_ratingbar_light
                : R.drawable.ico_data_center_ratingbar_unlight);
        mLv5StartIv.setImageResource(clickPos >= 5 ? R.drawable.ico_data_center_ratingbar_light
                : R.drawable.ico_data_center_ratingbar_unlight);
        // Only values 1–5 set a label; 0 clears it and other values leave it unchanged.
        switch (clickPos) {
            case 0:
                mLvStartTv.setText("");
                break;
            case 1:
                mLvStartTv.setText(getResources().getString(R.string.download_score_dialog_lv1));
                break;
            case 2:
                mLvStartTv.setText(getResources().getString(R.string.download_score_dialog_lv2));
                break;
            case 3:
                mLvStartTv.setText(getResources().getString(R.string.download_score_dialog_lv3));
                break;
            case 4:
                mLvStartTv.setText(getResources().getString(R.string.download_score_dialog_lv4));
                break;
            case 5:
                mLvStartTv.setText(getResources().getString(R.string.download_score_dialog_lv5));
                break;
            default:
                break;
        }
    }
    /**
     * 判断是否登陆
     */
    private void isLogIn() {
        // A logged-in user submits at once. Otherwise LoginActivity opens, and its callback does
        // the same submit after login succeeds.
        if (SCTApplication.getLoginUser() != null) {
            userAccount = commonDataDao.getUerAccount(2);
            // An empty stored account, or the literal string "null", takes the empty branch, so
            // nothing is posted.
            if (StringUtils.isEmpty(userAccount) || NULL_STR.equals(userAccount)) {
            } else {
                // The comment post and the grade post are separate requests, made one after the
                // other. The grade is sent even when the comment text is blank and isInputText
                // posts nothing.
                isInputText();
                sengGrade(commentGrade);
            }
        } else {
            ToastUtils.show(context, R.string.is_login, true);
            ((MainActivity) getActivity()).replaceFragment(new LoginActivity(new ForumCallback() {
                @Override
                public void loginCallback(int code, Object bean2) {
                    // After login, the account is read from SCTApplication, not from
                    // commonDataDao. The login screen is popped before both posts are made.
                    userAccount = SCTApplication.getUserAccount();
                    getManager().back();
                    isInputText();
                    sengGrade(commentGrade);
                }
            }, 0, true), "LoginActivity");
        }
    }

    /**
     * 提交输入的评论
     */
    @SuppressLint("NewApi")
    private void isInputText() {
        // The keyboard is hidden before the text check, so it closes even when nothing is sent.
        isShowEditState = false;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        preContent = commentContentEt.getText();
        // Only text that is non-blank after trimming is posted. For example, "   " sends nothing
        // and shows no message.
        if (!StringUtils.isEmpty(preContent.toString().trim())) {
            commentSendBt.setTextColor(getResources().getColor(R.color.background_red));
            commentSendBt.setClickable(true);
            try {
                Map<String, String> map = new HashMap<>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("docName", bean.getDocID());
                jsonObj.put("description", "");
                jsonObj.put("language", "" + language);
                jsonObj.put("account", userAccount);
                // The nickname comes from the login user's STR1 value; sengGrade uses STR2 of the
                // same object as its account.
                jsonObj.put("nickName", SCTApplication.getLoginUser().getValueSTR1());
                jsonObj.put("comments", preContent);
                jsonObj.put("appType", "0");
                jsonObj.put("interfaceVersion", "3.0.0.002");

                map.put("requestParamaters", jsonObj.toString());

                // Type 2 sends the response to showSuccessResult. This instance is not registered
                // with MainActivity, unlike the list request.
                HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/addMarketComments",
                        this, context, 2);

                httpsUtils.post(map);

                // Records a usage-track entry after the comment request is started.
                userTrackManager.saveUserTrack(docName, "", 17000, 0,
                        3000, content);
            } catch (JSONException e) {
                Log.d(e.getMessage());
            }
        }
    }
    @Override
    public void callError(Throwable error, int type) {
        homeScrollViewLayout.loadmoreFinish();
    }
    @Override
    public void onResult(String result) {

        // The voice icon returns to its idle gray image when a result arrives.
        voidIv.setImageResource(R.drawable.voice_input_gray);

        // The recognized text is appended after the current text, not inserted at the cursor.
        commentContentEt.setText(commentContentEt.getText() + result);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Posts the grade for the current document under the lowercase key "docname". The account is
     * the login user's STR2 value, or "" when no one is logged in.
     */
    private void sengGrade(int grade) {
        try {
            Map<String, String> postMap = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("docname", bean.getDocID());
            jsonObject.put("docGrade", String.valueOf(grade));
            jsonObject.put("account",
                    SCTParentApplication.getLoginUser() == null ? "" : SCTParentApplication
                            .getLoginUser().getValueSTR2());
            postMap.put("requestParamaters", jsonObject.toString());
            // 提交评分请求
            HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/commitUserComment", this,
                    getActivity(), SEND_GRADE, true);
            // The response comes back with type SEND_GRADE, and callBack then updates the bean and
            // the matching database rows.
            httpsUtils.post(postMap);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    @Override
    public void onRefresh(HomePagePullToRefreshLayout pullToRefreshLayout) {
        // A refresh always starts again from page 1; isLoadMore stays false, so the response
        // replaces the list.
        currentPage = 1;
        getCommentFromNet();
    }

    @Override
    public void onLoadMore(HomePagePullToRefreshLayout pullToRefreshLayout) {
        // Offline, the page number and flag are not changed; getCommentFromNet then shows the
        // no-network layout and stops the spinner.
        if (NetworkUtils.isConnectivityAvailable(context)) {
            currentPage = currentPage + 1;
            isLoadMore = true;
        }
        // Fetches currentPage, which was raised by one above when online. The response is appended
        // because isLoadMore is now true.
        getCommentFromNet();
    }

    @Override
    public void onScroll(int scrollY) {
    }

}
