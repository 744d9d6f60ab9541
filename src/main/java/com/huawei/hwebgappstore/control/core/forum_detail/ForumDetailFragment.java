/*
 * Shows a forum topic inside a WebView that loads a bundled HTML page, and links that page to
 * native buttons for replying, praising and collecting. The topic id, title and content come from
 * the fragment arguments in initData. The page then gets its data through javascript: calls and
 * talks back through the NativeJs bridge, whose callbacks post their UI work to the shared
 * application handler. Each button action first checks connectivity and login; when the account is
 * empty it opens LoginActivity with a tag, and loginCallback later repeats the action for that
 * tag. Praise and collect run through UnitActionUtil, update local flags and icons, then tell the
 * page to refresh its counts, while replies open ForumReplyFragment and come back through
 * replyCallback. The bottom comment bar appears only after the page reports a valid load, and is
 * hidden or shown again with animations as the page scrolls.
 */
package com.huawei.hwebgappstore.control.core.forum_detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.score.CollectIAfterUnitActionDo;
import com.huawei.hwebgappstore.control.core.score.HttpReqSender;
import com.huawei.hwebgappstore.control.interf.ReplySucCallback;
import com.huawei.hwebgappstore.model.core.forum_detail.ForumDetailCollectAction;
import com.huawei.hwebgappstore.model.core.forum_detail.ForumDetailPraiseAction;
import com.huawei.hwebgappstore.model.core.forum_detail.ReplyData;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BaseWebview;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛web详情
 */
public class ForumDetailFragment extends BaseFragment implements View.OnClickListener, ForumCallback,
        NetWorkCallBack, BaseWebview.IReStarWebview, ReplySucCallback {
    // -------------------------------Constant------------------------
    /**
     * 提交回复
     */
    public static final int FORUM_REPLY_TAG = 1;
    /**
     * 提交回复评论
     */
    public static final int FORUM_WEBVIEW_REPLY_TAG = 2;
    /**
     * 提交引用评论
     */
    public static final int FORUM_WEBVIEW_REFERENCE_TAG = 3;
    /**
     * Passed as text to the page's bbsSort4Html. reverseCurrentOrder switches to NEGATIVE when the
     * order is POSITIVE, and back to POSITIVE otherwise.
     */
    private static final int FORUM_REPLY_ORDER_NEGATIVE = 0;
    private static final int FORUM_REPLY_ORDER_POSITIVE = 1;
    /**
     * Selects the branch in postActionTag. These are separate from the R.id values and the public
     * reply tags that loginCallback switches on.
     */
    private static final int FORUM_PRAISE_ACTION_TAG = 0;
    private static final int FORUM_COLLECT_ACTION_TAG = 1;
    // --------------------------------Count------------------------------
    private static final String URL_FORUM = "file:///android_asset/forum/enterprise_ver1.0/bbs.html";
    private static final String detailUrl = "http://portal.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/server/bbs/topic/info";
    // ----------------------------------Widgets--------------------------------
    private CommonTopBar detailTopBar;
    /**
     * Found in the layout by initView. It must exist before initData builds ForumWebviewClient,
     * whose constructor needs it as the enclosing instance.
     */
    private BaseWebview detailBasewbv;
    // 回复、收藏、赞view
    private ImageView praiseIv;
    /**
     * The write-comment row; a tap opens the reply screen through preToForumReplyFragment.
     */
    private View commentsContentEt;
    private TextView forumTextViewHint;
    private RelativeLayout commentountRL;
    private ImageView collectImageView;
    private String pageTitle = "论坛-详情界面";
    private BasePopupWindow popupWindow;
    private View loadingView;
    private ImageView iv_back;
    private ImageView iv_more;

    // -------------------------------Value-----------------------------------
    // 数据共享
    private String detailTopicId;
    private String detailTopicTitle;
    private String detailContent;
    // 动态改变当前的评论排序规则
    private int currentReplyOrder;
    /**
     * Holds the page's last reported orientation flag: true goes with POSITIVE, false with
     * NEGATIVE. It starts true.
     */
    private boolean currentReverseTag;
    /**
     * Set by the page through setCollectAndLike or after a successful request. When true,
     * changeCollectState and changePraiseState disable the matching button.
     */
    private boolean isAlreadyCollected;
    private boolean isAlreadyPraise;
    /**
     * Hold the target post id and quoted text of a web reply while the user is sent to log in.
     * loginCallback reads them and then resets them.
     */
    private String webReplyId;
    private String refenceContent;
    /**
     * True when the reply screen opens directly while logged in, false when it follows a login.
     * toForumReplyFragment uses it to choose between replace and replaceNoCach.
     */
    private boolean isNeedPut;
    /**
     * Nickname of the quoted author for a reference reply. A null argument becomes empty in
     * preToForumReplyFragment.
     */
    private String mReferenceNickName;
    // ------------------------------Manager----------------
    private Handler forumHandler;
    private UserTrackManager userTrackManager;
    // -----------------------------------------Util-----------------------------
    private Activity activity;
    private Context context;

    /**
     * Built in onAttach and used by postActionTag to run the praise and collect actions with a
     * completion callback.
     */
    private UnitActionUtil unitActionUtil;
    private View view;
    /**
     * True while the bottom comment bar is shown or being shown. goneView and visView flip it, so
     * repeated scroll callbacks start only one animation.
     */
    private boolean isVis;
    private boolean isVis_top;
    private LinearLayout detail_comment_layout;
    /**
     * Raised on every page start, every load error and every invalid finishLoad. Only finishLoad
     * with "true" clears it. While it is set, the comment bar stays hidden.
     */
    private boolean isError404 = false;

    /**
     * Returns true when the stored account is null or empty, meaning the user is not logged in.
     * postCollectAction and postPraise send the user to login when it returns true.
     */
    public static boolean checkForumLogin() {
        // 判断是否登录
        String userCount = SCTApplication.getUserAccount();
        boolean isNotLogin = TextUtils.isEmpty(userCount);
        return isNotLogin;
    }

    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        // The context and UnitActionUtil are set here, before initView and initData use them for
        // inflation, the popup and action requests.
        context = getActivity();
        unitActionUtil = new UnitActionUtil(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        // Inflated with no parent. initView finds every widget inside this root, so it must run
        // after onCreateView.
        view = layoutInflater.inflate(R.layout.forum_common_detail, null);
        activity = getActivity();
        return view;
    }

    @Override
    public void initView() {
        detailTopBar = (CommonTopBar) view.findViewById(R.id.common_detail_tb);
        detailBasewbv = (BaseWebview) view.findViewById(R.id.common_detail_basewbv);
        // The popup wraps a progress bar 88dp square and is shown while a praise or collect
        // request is running.
        loadingView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
        popupWindow = new BasePopupWindow((Activity) context, loadingView, false,
                DisplayUtil.dip2px(context, 88), DisplayUtil.dip2px(context, 88));

        praiseIv = (ImageView) view.findViewById(R.id.praise_iv);
        commentsContentEt = view.findViewById(R.id.comment_write_ll);
        forumTextViewHint = (TextView) view.findViewById(R.id.comments_content_tv);
        forumTextViewHint.setHint(getResources().getString(R.string.forum_reply_host));
        commentountRL = (RelativeLayout) view.findViewById(R.id.comment_count_rl);
        collectImageView = (ImageView) view.findViewById(R.id.comment_count_iv);
        iv_back = (ImageView) view.findViewById(R.id.personal_back);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        detail_comment_layout = (LinearLayout) view.findViewById(R.id.detail_comment_layout);
        // The comment bar starts hidden and appears only after the page calls finishLoad with
        // "true".
        detail_comment_layout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView timers apply to every WebView in the process. They are resumed here and paused
        // in onDestroy.
        detailBasewbv.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records a track entry for this screen with the elapsed StatisticalTime. userTrackManager
        // is set at the end of initData, so initData must have run before a pause.
        userTrackManager.saveUserTrack("", "", 24000, 2, StatisticalTime, 0);
    }

    private void setTopBar(int stringId) {
        detailTopBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Casts the host activity to MainActivity, which supplies the back label text id.
        int backText = ((MainActivity) getActivity()).getBackTextId();
        detailTopBar.setLeftBackText(backText);
        detailTopBar.setCenterTextView(stringId);
    }

    /**
     * Delegates to the one-argument form, so only the title id is applied here.
     */
    private void setTopBar(int stringId, int stringRight, int drawableid) {
        setTopBar(stringId);
    }

    /**
     * 调用web端函数，获取评论及喜欢排行
     */
    private void setCountWebview(int praiseCount, int replyCount) {
        // An empty cookie text stays empty; any other text is passed on as is.
        String cookieStr = LoginUtils.getLoginCookies().toString();
        String cookie = "";
        if (!"".equals(cookieStr)) {
            cookie = cookieStr;
        }
        String url = "http://portal.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
        // The server root is the part of the base url before the sp/publicservices/ marker. For a
        // base of the form root + marker + rest it keeps only root. When the marker is absent,
        // getData is not called.
        int charIndex = url.indexOf("sp/publicservices/");
        if (charIndex != -1) {
            String realUrl = url.substring(0, charIndex);
            // Passes language, topic id, cookie text and server root to the page's getData as
            // single-quoted JS string arguments.
            detailBasewbv.loadUrl("javascript:getData('" + SCTApplication.appLanguage + "','" + detailTopicId + "','"
                    + cookie + "','" + realUrl + "')");
        }
    }

    @Override
    public void initData() {
        isVis = true;
        isVis_top = true;
        detailBasewbv.setOnReStarWebview(this);
        detailBasewbv.setActivity(activity);
        currentReverseTag = true;
        // The order starts POSITIVE with the orientation flag true, which matches the
        // inverted-order label that finishLoad later puts on the top bar.
        currentReplyOrder = FORUM_REPLY_ORDER_POSITIVE;
        forumHandler = SCTApplication.getmApHanlder();
        // The client is set before any load, so onPageStarted, onReceivedError and onPageFinished
        // fire for the first page.
        detailBasewbv.setWebViewClient(new ForumWebviewClient());
        Bundle bundle = getArguments();
        // The topic fields stay null unless the arguments carry a non-null ForumPosts under
        // "entity".
        if (!bundle.isEmpty() && bundle.containsKey("entity")) {
            ForumPosts forumPost = (ForumPosts) bundle.getSerializable("entity");
            if (forumPost != null) {
                // String concatenation turns the numeric topic id into text, for example 42
                // becomes "42".
                detailTopicId = forumPost.getTopicId() + "";
                detailTopicTitle = forumPost.getTopicTitle();
                detailContent = forumPost.getContent();
            }
        }

        // topBar
        setTopBar(R.string.forum_detail_title, R.string.forum_check_inverted_order, R.drawable.forum_detail_inverse_img_same);
        // Registered before the page loads, so the page's scripts can call it under the name
        // NativeJs from the start.
        detailBasewbv.addJavascriptInterface(new NativeJs(context), "NativeJs");

        // When offline, the 404 page is shown instead of the bundled forum page. onRestarWebView
        // makes the same choice.
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            detailBasewbv.load404Page(detailBasewbv);
        } else {
            detailBasewbv.loadUrl(URL_FORUM);
        }
        // Set last, so onClick, reverseCurrentOrder and onPause can only record tracks after
        // initData has run.
        userTrackManager = UserTrackManager.getInstance(activity.getApplicationContext());

    }

    public void sendInfoToJs(View view) {
        // Reads the hint of the comment text view inside the given view and passes it to the
        // page's showInfoFromJava as a single-quoted string.
        String msg1 = ((TextView) view.findViewById(R.id.comments_content_tv)).getHint().toString();
        detailBasewbv.loadUrl("javascript:showInfoFromJava('" + msg1 + "')");
    }

    @Override
    public void initListener() {
        detailTopBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The back arrow pops this fragment through the manager, and does nothing when no
                // manager is attached.
                if (getManager() != null) {
                    getManager().back();
                }
            }
        });
        // The right button toggles the reply order. finishLoad later sets an identical listener
        // after adding the right views.
        detailTopBar.setRightOnClickListener(new BaseClickListener() {

            @Override
            public void onClick(View v, int trice) {
                reverseCurrentOrder();
            }
        });

        praiseIv.setOnClickListener(this);
        commentsContentEt.setOnClickListener(this);
        commentountRL.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    private void reverseCurrentOrder() {
        // When offline, only a toast is shown and the order stays unchanged.
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), true);
        } else {
            Log.v("detailTopBar  :");
            // 在此处应该经过逻辑判断之后再切换字符串：正序、倒序
            Log.v("detailTopBar  :");
            // The label shows the order the next tap will switch to. Moving to NEGATIVE shows the
            // positive-order text; moving to POSITIVE shows the inverted-order text.
            if (currentReplyOrder == FORUM_REPLY_ORDER_POSITIVE) {
                // 切换为倒序
                currentReplyOrder = FORUM_REPLY_ORDER_NEGATIVE;
                detailTopBar.setRightTextView(0, R.string.forum_check_positive_order, R.color.background_red, R.dimen.defualt_textsize_2);
            } else {
                // 切换为正序
                currentReplyOrder = FORUM_REPLY_ORDER_POSITIVE;
                detailTopBar.setRightTextView(0, R.string.forum_check_inverted_order, R.color.background_red, R.dimen.defualt_textsize_2);
            }// 将评论排序相应的提及传递到web端
            // Geolocation, content, universal and file-URL access are turned off before the page
            // call is made.
            detailBasewbv.getSettings().setGeolocationEnabled(false);
            detailBasewbv.getSettings().setAllowContentAccess(false);
            detailBasewbv.getSettings().setAllowUniversalAccessFromFileURLs(false);
            detailBasewbv.getSettings().setAllowFileAccessFromFileURLs(false);
            // The order is sent as text; for example, the first tap from the initial POSITIVE
            // state sends '0'.
            detailBasewbv.loadUrl("javascript:bbsSort4Html('" + currentReplyOrder + "')");
            // Records the sort action for tracking and reports the same event through the host
            // MainActivity.
            userTrackManager.saveUserTrack("", "", 24000, 3, 11000);
            ((MainActivity) activity).umengEvent(24000, 3, 11000);

        }
    }

    @Override
    public void onClick(View v) {
        // Every button is blocked with one toast when offline, before any login check.
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), true);
        } else {
            String url;
            JSONObject jsonObject;
            switch (v.getId()) {
                case R.id.comment_write_ll:
                    Log.v("forum  :comment_write_ll");
                    // The write row opens the reply screen with FORUM_REPLY_TAG, no quoted content
                    // and no target post; the login check happens inside preToForumReplyFragment.
                    url = getPostUrl(R.id.comment_write_ll);
                    jsonObject = getPostJson(R.id.comment_write_ll);
                    preToForumReplyFragment(R.id.comment_write_ll, FORUM_REPLY_TAG, null, "", "");
                break;
            case R.id.comment_count_rl:
                Log.v("forum  :comment_count_rl");
                url = getPostUrl(R.id.comment_count_rl);
                jsonObject = getPostJson(R.id.comment_count_rl);
                // Collect and praise record a tracking event right after starting, whether the
                // user was logged in or sent to login.
                postCollectAction(R.id.comment_count_rl, jsonObject, url);
                userTrackManager.saveUserTrack("", "", 24000, 3, 1000, "1");
                ((MainActivity) activity).umengEvent(24000, 3, 1000);
                break;
            case R.id.praise_iv:
                Log.v("forum  :praise");

                url = getPostUrl(R.id.praise_iv);
                jsonObject = getPostJson(R.id.praise_iv);
                postPraise(R.id.praise_iv, jsonObject, url);
                userTrackManager.saveUserTrack("", "", 24000, 3, 2000, "1");
                ((MainActivity) activity).umengEvent(24000, 3, 2000);
                break;
            default:
                break;
            }
        }
    }

    /**
     * web端提交收藏
     *
     * @param viewid
     * @param jsonObject
     * @param url
     */
    private void postCollectAction(int viewid, JSONObject jsonObject, String url) {
        // When not logged in, the collect view id goes to LoginActivity, and loginCallback later
        // gets it back and sends the collect request.
        boolean isNotLogin = checkForumLogin();
        if (isNotLogin) {
            ToastUtils.show(context, R.string.is_login, true);
            ((MainActivity) context).replaceFragment(new LoginActivity(this, viewid, false),
                    "LoginActivity");
        } else {
            postActionTag(FORUM_COLLECT_ACTION_TAG);
        }
    }

    /**
     * web端提交点赞
     *
     * @param viewId
     * @param jsonObject
     * @param url
     */
    private void postPraise(int viewId, JSONObject jsonObject, String url) {
        // Same flow as postCollectAction, with the praise view id as the login tag.
        boolean isNotLogin = checkForumLogin();
        if (isNotLogin) {
            ToastUtils.show(context, R.string.is_login, true);
            ((MainActivity) context).replaceFragment(new LoginActivity(this, viewId, false),
                    "LoginActivity");
        } else {
            // 添加赞方法
            postActionTag(FORUM_PRAISE_ACTION_TAG);
        }
    }

    /**
     * 访问web端之前先判断是否登录
     *
     * @param viewId
     */
    public void preToForumReplyFragment(int viewId, int replyTag, String refenceContent, String replyId, String referenceNickName) {
        String userCount = SCTApplication.getUserAccount();
        boolean isNotLogin = TextUtils.isEmpty(userCount);
        // The reply screen opens straight away only for a non-null, non-empty account.
        if (userCount != null && !isNotLogin) {
            // Setting isNeedPut true makes toForumReplyFragment use replace on this direct path.
            isNeedPut = true;
            this.mReferenceNickName = referenceNickName;
            // A null nickname becomes empty so toForumReplyFragment never stores null for a
            // reference reply.
            if (mReferenceNickName == null) {
                mReferenceNickName = "";
            }

            toForumReplyFragment(userCount, replyTag, refenceContent, replyId);// 传递到回复界面
        } else {
            // viewId才是成功标示符
            this.refenceContent = refenceContent;
            this.webReplyId = replyId;
            ToastUtils.show(context, R.string.is_login, true);
            // Setting isNeedPut false makes the reply screen open with replaceNoCach after the
            // login.
            isNeedPut = false;

            // 点击回复，收藏，点赞，以及在详情页进行WebView交互情况下<回复>，<提及>等操作时进入登录界面
            ((MainActivity) context).replaceFragment(
                    new LoginActivity(this, viewId, true),
                    "LoginActivity");
        }

    }

    /**
     * 跳转到回复界面
     */
    public void toForumReplyFragment(String userCount, int replyTag, String refenceContent, String webReplyId) {
        // Passes this fragment as the ReplySucCallback, so a successful reply comes back to
        // replyCallback.
        ForumReplyFragment replyFragment = new ForumReplyFragment(this);
        ReplyData data = new ReplyData();
        data.setReplyTopicId(detailTopicId);
        // 设置时间
        long currentMillis = System.currentTimeMillis();
        // The date holds year-month-day only, with no time of day.
        String dataTime = currentTimeToString(currentMillis);
        data.setDataTime(dataTime);
        // FORUM_REPLY_TAG (1) sets only the topic id and date. Tag 2 adds the replied post id and
        // content. Tag 3 adds the quoted post id, content and the stored nickname.
        if (replyTag == FORUM_WEBVIEW_REPLY_TAG) {
            data.setReplyReplyId(webReplyId);
            data.setContent(refenceContent);
        } else if (replyTag == FORUM_WEBVIEW_REFERENCE_TAG) {
            data.setQuoteReplyId(webReplyId);
            data.setContent(refenceContent);
            data.setUserNickName(mReferenceNickName);
        }
        Bundle bundle = new Bundle();
        // The fragment tag includes the reply tag, for example ForumReplyFragment3 for a reference
        // reply, so each kind gets its own entry.
        bundle.putInt("TYPE", replyTag);
        bundle.putSerializable("ReplyData", data);
        replyFragment.setArguments(bundle);
        if (isNeedPut) {
            getManager().replace(replyFragment, "ForumReplyFragment" + replyTag);
        } else {
            getManager().replaceNoCach(replyFragment, "ForumReplyFragment" + replyTag);
        }
    }

    /**
     * 获取当前时间
     *
     * @param time
     * @return
     */
    public String currentTimeToString(long time) {
        Date date = new Date(time);
        // A new formatter is made on each call. The output uses the pattern yyyy-MM-dd with the
        // default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpleDateFormat.format(date);
        return dateStr;
    }

    // -----------------------------------------------------登录回调-----------------------------------------------
    @Override
    public void loginCallback(int postTagId, Object object) {
        String userCount;
        // postTagId is the value passed to LoginActivity: one of three R.id values from the
        // buttons, or reply tag 2 or 3 from the web page.
        switch (postTagId) {
        case R.id.comment_write_ll:
            Log.v("forum  :comment_write_ll");
            userCount = SCTApplication.getUserAccount();
            // A fresh reply has no target post. isNeedPut was set false before login, so the
            // screen opens with replaceNoCach.
            toForumReplyFragment(userCount, FORUM_REPLY_TAG, null, "");

            break;
        case R.id.comment_count_rl:
            Log.v("forum  :comment_count_rl");
            // 发送收藏请求
            postActionTag(FORUM_COLLECT_ACTION_TAG);

            break;
        case R.id.praise_iv:
            Log.v("forum  :praise");
            // 发送点赞请求
            postActionTag(FORUM_PRAISE_ACTION_TAG);

            break;
        case FORUM_WEBVIEW_REPLY_TAG:
            // 点击了web回复按钮
            userCount = SCTApplication.getUserAccount();
            // Uses the post id and text stored before login, then clears them so a later login
            // does not repeat an old reply.
            toForumReplyFragment(userCount, FORUM_WEBVIEW_REPLY_TAG, refenceContent, webReplyId);
            refenceContent = null;
            webReplyId = "";
            break;
        case FORUM_WEBVIEW_REFERENCE_TAG:
            // 点击了web提及按钮
            userCount = SCTApplication.getUserAccount();
            toForumReplyFragment(userCount, FORUM_WEBVIEW_REFERENCE_TAG, refenceContent, webReplyId);
            refenceContent = null;
            webReplyId = "";
            break;
        default:
            break;
        }
    }

    /**
     * 基于枚举类型的网络请求方法
     */
    private void postActionTag(int tag) {
        // A tag other than the two action tags does nothing.
        if (tag == FORUM_PRAISE_ACTION_TAG) {
            // 显示popupwindow
            popupWindow.show();
            ForumDetailPraiseAction forumDetailPraiseAction = new ForumDetailPraiseAction();
            // Params carry the topic id, context and app language for ForumDetailPraiseAction.
            Map<String, Object> params = new HashMap<String, Object>(15);
            params.put("topicId", detailTopicId);
            params.put("context", context);
            params.put("language", SCTApplication.appLanguage);
            // 调用
            unitActionUtil.doAction(forumDetailPraiseAction, new IAfterUnitActionDo() {
                @Override
                public void doAfter(Object object) {
                    // 消去popupwindow
                    popupWindow.dissmis();
                    // A Throwable result means the request failed. True means the praise was
                    // counted and false means it was already given. Null or any other type only
                    // dismisses the popup.
                    if (object instanceof Throwable) {
                        // 吐出一个失败的消息
                        ToastUtils.show(context, context.getResources().getString(R.string.praise_failure), true);
                    } else if (object != null && object instanceof Boolean) {
                        boolean isSuccess = (Boolean) object;
                        if (isSuccess) {
                            ToastUtils.show(context, context.getResources().getString(R.string.praise_success), true);
                            // On success the flag disables the praise icon, and the page is told
                            // to mark the praise and reload its comment counts.
                            isAlreadyPraise = true;
                            changePraiseState();
                            detailBasewbv.loadUrl("javascript:addGoodSuc()");
                            // 更新点赞收藏个数
                            detailBasewbv.loadUrl("javascript:moreComment()");
                        } else {
                            // 弹出toast
                            ToastUtils.show(context, context.getResources().getString(
                                    R.string.praise_already), true);
                        }

                    }
                }
            }, params);
        } else if (tag == FORUM_COLLECT_ACTION_TAG) {
            // 显示popupwindow
            popupWindow.show();
            ForumDetailCollectAction forumDetailCollectAction = new ForumDetailCollectAction();
            Map<String, Object> params = new HashMap<String, Object>(15);
            params.put("context", context);
            params.put("language", SCTApplication.appLanguage);
            // Collect params use the topic title and id with an empty comment, while getPostJson
            // puts the topic content there.
            params.put("favoriteTitle", detailTopicTitle);
            params.put("favoriteReferId", detailTopicId);
            params.put("favoriteComment", "");
            // 调用
            unitActionUtil.doAction(forumDetailCollectAction, new IAfterUnitActionDo() {

                @Override
                public void doAfter(Object object) {
                    // 消去popupwindow
                    popupWindow.dissmis();
                    // A Throwable shows the failure toast, true marks the topic as collected, and
                    // false shows the already-collected toast.
                    if (object instanceof Throwable) {
                        // 弹出toast
                        ToastUtils.show(context, context.getResources().getString(
                                R.string.shrine_failure), true);
                    } else if (object != null && object instanceof Boolean) {
                        // 更新底部初始状态值
                        boolean isSuccess = (Boolean) object;
                        if (isSuccess) {
                            // On success the collect row is disabled and the page refreshed, then
                            // a score request with value 30 is sent through HttpReqSender.
                            isAlreadyCollected = true;
                            changeCollectState();
                            detailBasewbv.loadUrl("javascript:addFavouriteSuc()");
                            detailBasewbv.loadUrl("javascript:moreComment()");
                            // 积分统计
                            HttpReqSender.sendHandleScoreReq(
                                    context, new CollectIAfterUnitActionDo(),
                                    30);
                        } else {
                            // 弹出toast
                            ToastUtils.show(context, R.string.forum_collected, true);
                        }

                    }
                }
            }, params);
        }

    }

    /**
     * 根据枚举标示返回相关url
     *
     * @param tag
     * @return
     */
    private String getPostUrl(int tag) {

        // An unknown tag adds an empty suffix, so the result is the bare base url.
        String url = "";
        switch (tag) {
        case R.id.comment_write_ll:
            url = "publicservices/server/bbs/post/add";
            break;
        case R.id.comment_count_rl:
            url = "publicservices/server/bbs/topic/addFavorite";
            break;
        case R.id.praise_iv:
            url = "publicservices/server/bbs/topic/good";
            break;
        default:
            break;
        }
        // Each path is appended to the same service base; for example, the praise id gives the
        // base followed by publicservices/server/bbs/topic/good.
        return "http://portal.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/" + url;
    }

    /**
     * 根据不同的ViewId获取不同赋值获取不同数值的jsonobject
     *
     * @param tag
     * @return
     */
    private JSONObject getPostJson(int tag) {
        // Returns null for any other tag. Each JSON carries the login cookies and language 0, plus
        // the fields for its action.
        JSONObject commonJson = null;
        switch (tag) {
        case R.id.comment_write_ll:
            commonJson = new JSONObject();
            try {
                // A JSONException is only logged; the fields put before it stay in the object.
                commonJson.put("Cookie", LoginUtils.getLoginCookies());
                commonJson.put("language", 0);
                commonJson.put("replyContent", detailContent);
                commonJson.put("replyTopicId", detailTopicId);
                commonJson.put("replyReplyId", "");
                commonJson.put("quoteReplyId", "");
            }
            catch (JSONException e) {
                Log.e(e.getMessage());
            }
            break;
        case R.id.comment_count_rl:
            commonJson = new JSONObject();
            try {
                commonJson.put("Cookie", LoginUtils.getLoginCookies());
                commonJson.put("language", 0);
                commonJson.put("favoriteTitle", detailTopicTitle);
                commonJson.put("favoriteReferId", detailTopicId);
                commonJson.put("favoriteComment", detailContent);

            }
            catch (JSONException e) {
                Log.e(e.getMessage());
            }
            break;
        case R.id.praise_iv:
            commonJson = new JSONObject();
            try {
                commonJson.put("Cookie", LoginUtils.getLoginCookies());
                commonJson.put("language", 0);
                commonJson.put("topicId", detailTopicId);
                // topicId为文章在论坛中的Id号
            }
            catch (JSONException e) {
                Log.e(e.toString());
            }
            break;
        default:
            break;
        }
        return commonJson;
    }

    /**
     * 单独访问网络获取文章内容
     */
    public void httpUtilsDetailAction() {
        // Builds a one-page request (pageSize 10, start 0) for a fixed topic id, wraps the JSON
        // text under requestParamaters and posts it. Results arrive in callBack or callError.
        Map<String, String> httpMap = new HashMap<String, String>(15);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Cookie", LoginUtils.getLoginCookies());
            jsonObject.put("language", SCTApplication.appLanguage);
            jsonObject.put("topicId", "10259457");
            // topicId为文章在论坛中的Id号
            jsonObject.put("pageSize", 10);
            // 每页显示的内容条数
            jsonObject.put("start", 0);
            // 当前页的起始标记

            httpMap.put("requestParamaters", jsonObject.toString());
            // The fragment passes itself as the NetWorkCallBack, with code 1.
            httpsUtils = new HttpsUtils("bbs/topic/list", this, context, 1);
            httpsUtils.post(httpMap);
        } catch (JSONException e) {
            Log.e(e.toString());

        }
    }

    @Override
    public void callBack(JSONObject data, int code) {
        // Responses are only logged; nothing on screen changes.
        Log.v("cmc :" + data);
        Log.v("cmc :" + data);
    }

    @Override
    public void callError(Throwable error, int code) {
        Log.v("cmc :" + error);
        Log.v("cmc :" + error);
    }

    /**
     * A praised topic makes the icon unclickable and shows the enabled image. Otherwise the icon
     * is clickable and shows the normal image.
     */
    private void changePraiseState() {
        if (isAlreadyPraise) {
            praiseIv.setClickable(false);
            praiseIv.setImageDrawable(getResources().getDrawable(R.drawable.praise_enable_img));
        } else {
            praiseIv.setClickable(true);
            praiseIv.setImageDrawable(getResources().getDrawable(R.drawable.praise_normal_img));
        }
    }

    /**
     * Same rule for collect, except clickability is set on the row while the image changes on its
     * icon.
     */
    private void changeCollectState() {
        if (isAlreadyCollected) {
            commentountRL.setClickable(false);
            collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collect_enable_img));
        } else {
            commentountRL.setClickable(true);
            collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collect_normal_img));
        }
    }

    /**
     * Hooks page load events: every start or error hides the comment bar and the top-bar right
     * views, and every finish hands data to the page through setCountWebview.
     */
    private final class ForumWebviewClient extends BaseWebview.BaseWebviewClient {
        /**
         * The qualified super call is needed because BaseWebviewClient is an inner class of
         * BaseWebview, so detailBasewbv must be non-null when this client is built.
         */
        private ForumWebviewClient() {
            // BaseWebviewClient is an inner class of BaseWebview
            detailBasewbv.super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // No extra routing here; the base client decides.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page can take getData only after it has finished loading.
            setCountWebview(10, 100);
        }

        /**
         * 当页面开始加载时
         *
         * @param webView
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (null != forumHandler) {
                // The UI changes are posted to the handler. isError404 is raised so scroll
                // animations cannot reveal the bar until finishLoad reports a valid page.
                forumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         isError404 = true;
                        if (null != detailTopBar && null != detail_comment_layout) {
                            detailTopBar.setRightViewNull();
                            detail_comment_layout.setVisibility(View.GONE);
                        }
                    }

                });

            }
        }

        /**
         * 页面加载错误
         *
         * @param webView
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (null != forumHandler) {
                // A load error gets the same handling as a page start: error flag set, right views
                // removed, comment bar hidden.
                forumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         isError404 = true;
                        if (null != detailTopBar && null != detail_comment_layout) {
                            detailTopBar.setRightViewNull();
                            detail_comment_layout.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }
    }

    /**
     * Exposed to page scripts as NativeJs. Its annotated methods run on the WebView's bridge
     * thread rather than the UI thread, so the ones that change views post that work to
     * forumHandler.
     */
    private final class NativeJs {
        /**
         * Used for the offline toast in isOnline.
         */
        private final Context mContext;

        private NativeJs(Context mContext) {
            this.mContext = mContext;
        }

        // 给html用于跳转到他人详情界面
        @JavascriptInterface
        public void openUserInfo(String userId, Object msg) {
            if (null != forumHandler) {
                forumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        // 回复
        @JavascriptInterface
        public void forumReplyCallback(final String topicId, final String postId, final int replyTag,
                final int postCount, Object msg) {
            if (null != forumHandler) {
                forumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null or empty post ids are ignored. The web reply tag serves as both the
                        // login tag and the reply kind, with no quoted text.
                        if (postId != null && !"".equals(postId)) {
                            preToForumReplyFragment(FORUM_WEBVIEW_REPLY_TAG,
                                    FORUM_WEBVIEW_REPLY_TAG, "", postId, "");
                        }
                    }
                });
            }
        }

        // 引用
        @JavascriptInterface
        public void forumReferenceCallback(String topicId, final String postId, final String replyContent,
                String time, final String userId, final int replyTag, final int postCount,
                Object msg) {
            if (null != forumHandler) {
                forumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the quoted text and post id, and the page's userId becomes the
                        // nickname used for the reference reply.
                        preToForumReplyFragment(FORUM_WEBVIEW_REFERENCE_TAG,
                                FORUM_WEBVIEW_REFERENCE_TAG, replyContent, postId, userId);
                    }
                });
            }
        }

        /**
         * XOR is true only when the page's flag differs from the stored one. For example, stored
         * true and tag false switches the order to NEGATIVE. An equal flag changes nothing and
         * logs a failure.
         */
        @JavascriptInterface
        public void setCommentOrientation(boolean tag, Object msg) {
            // 在此处应该经过逻辑判断之后再切换字符串：正序、倒序
            if (currentReverseTag ^ tag) {
                currentReverseTag = tag;
                if (currentReverseTag) {
                    // 切换为正序
                    currentReplyOrder = FORUM_REPLY_ORDER_POSITIVE;
                } else {
                    // 切换为倒序
                    currentReplyOrder = FORUM_REPLY_ORDER_NEGATIVE;
                }
                Log.v("cmc :" + "更改成功");
            } else {
                Log.v("cmc :" + "更改失败");
            }

        }

        /**
         * 设置收藏和点赞状态
         *
         * @param collectTag
         * @param likeTag
         * @param msg
         */
        @JavascriptInterface
        public void setCollectAndLike(boolean collectTag, boolean likeTag, Object msg) {
            // The flags are written on the bridge thread and then the icon update is posted. If
            // the handler is null, the flags change but the icons do not.
            isAlreadyCollected = collectTag;
            isAlreadyPraise = likeTag;
            if (null != forumHandler) {
                forumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeCollectState();
                        changePraiseState();
                    }
                });
            }

        }

        /**
         * 若出错，显示404页面
         */
        @JavascriptInterface
        public void bbsDetailNoInfo() {
            // Called by the page when it has no topic data. Loads the 404 page if the view still
            // exists.
            if (null != detailBasewbv) {
                detailBasewbv.load404Page(detailBasewbv);
            }

        }

        /**
         * 返回cookie的数据.
         *
         * @return
         */
        @JavascriptInterface
        public String getCookStr() {
            // Gives the page the login cookies as text, the same value setCountWebview sends to
            // getData.
            String cookieStr = LoginUtils.getLoginCookies().toString();
            return cookieStr;
        }

        @JavascriptInterface
        public void finishLoad(final String isValid, Object msg) {
            if (null != forumHandler) {
                forumHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact text "true" counts as valid; null or any other text leads
                        // to the 404 page.
                        if (null != isValid && "true".equals(isValid)) {
                            // A valid page clears the error flag, adds the order label and sort
                            // icon, sets the sort tap again and shows the comment bar.
                            isError404 = false;
                            detailTopBar.setRightTextView(0, R.string.forum_check_inverted_order, R.color.background_red, R.dimen.defualt_textsize_2);
                            detailTopBar.setRightImageView(1, R.drawable.nav_permutation_img, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px(context, 19));
                            detailTopBar.setRightOnClickListener(new BaseClickListener() {
                                
                                @Override
                                public void onClick(View v, int trice) {
                                    reverseCurrentOrder();
                                    
                                }
                            });
                            detail_comment_layout.setVisibility(View.VISIBLE);
                        } else {
                            // An invalid page keeps the bar hidden and the error flag set, so
                            // visView will not bring the bar back.
                            isError404 = true;
                            detailTopBar.setRightViewNull();
                            detail_comment_layout.setVisibility(View.GONE);
                            if (null != detailBasewbv) {
                                detailBasewbv.load404Page(detailBasewbv);
                            }



                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void isOnline(Object msg) {
            // When offline, the page gets no call and a toast is posted. When online, file access
            // is turned off and the page's moreStorey is called.
            if (!(NetworkUtils.isConnectivityAvailable(context))) {
                // 断网
                if (null != forumHandler) {
                    forumHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(mContext, getResources().getString(R.string.setting_network_bad), true);
                        }
                    });
                }
            } else {
                // 联网
                detailBasewbv.getSettings().setAllowFileAccess(false);
                detailBasewbv.getSettings().setAllowUniversalAccessFromFileURLs(false);
                detailBasewbv.getSettings().setAllowFileAccessFromFileURLs(false);
                detailBasewbv.loadUrl("javascript:moreStorey()");
            }
        }
    }

    @Override
    public void onRestarWebView() {
        // Called when BaseWebview asks for a restart. Makes the same offline or bundled-page
        // choice as initData.
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            detailBasewbv.load404Page(detailBasewbv);
        } else {
            detailBasewbv.loadUrl(URL_FORUM);
        }

    }

    @Override
    public void goneView() {
        // Hides the comment bar with an animation when the page scrolls.
        Animation gone = AnimationUtils.loadAnimation(context, R.anim.view_gone);
        gone.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // When the animation starts, the WebView drops to wrap-content with a 3 px bottom
                // margin and the bar is hidden at once.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 3);
                detailBasewbv.setLayoutParams(layoutParams);
                detail_comment_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        // Runs only when the bar is marked visible, is not already gone, and no load error is
        // flagged.
        if (isVis && detail_comment_layout.getVisibility() != View.GONE && !isError404) {
            // 使用isVis 是为了防止快速滑动容器,造成的动画重复叠加效果
            detail_comment_layout.startAnimation(gone);
            isVis = false;
        }
        Animation animation_detailTopBar = AnimationUtils.loadAnimation(context, R.anim.view_gone_top);
        animation_detailTopBar.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        if (isVis_top && detailTopBar.getVisibility() != View.GONE) {
            Log.d("");
        }
    }

    @Override
    public void visView() {
        // Brings the comment bar back when the page scrolls the other way.
        Animation vis = AnimationUtils.loadAnimation(context, R.anim.view_vis);
        vis.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // 获得像素值
                int height = getResources().getDimensionPixelOffset(
                        R.dimen.product_comment_topbar_height);
                // 创建布局参数
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The bottom margin equals the product_comment_topbar_height dimension, so the bar
                // does not cover the end of the page.
                layoutParams.setMargins(0, 0, 0, height);
                // 设置 html边距
                detailBasewbv.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            @TargetApi(14)
            public void onAnimationEnd(Animation animation) {
                // isError404 is checked again at the end, in case a load started or failed during
                // the animation.
                if (!isError404) {
                    detail_comment_layout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Mirrors goneView's guard: runs only when the bar is marked hidden, is not already
        // visible, and no error is flagged.
        if (!isVis && detail_comment_layout.getVisibility() != View.VISIBLE && !isError404) {
            detail_comment_layout.startAnimation(vis);
            isVis = true;
        }

    }

    @Override
    public void visTopView() {

    }

    // ------------------------------<回复成功的后续操作>--------------------------
    @Override
    public void replyCallback(String classInfoId, int state) {
        // After a successful reply, passes the given id and the app language to the page's
        // rePlaySuc.
        if (null != detailBasewbv) {
            detailBasewbv.loadUrl("javascript:rePlaySuc('" + classInfoId + "','"
                    + SCTApplication.appLanguage + "')");
        }
    }

    // -------------------------------------LifeCycle---------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses timers for all WebViews in the process; onResume turns them back on.
        detailBasewbv.pauseTimers();
    }

}
