/*
 * Drives an abstract detail page for one circle post: a header, an optional rich article body,
 * three tabbed lists (forwards, comments, praises) and a bottom bar for commenting, forwarding and
 * praising. This class never assigns its view fields, so a subclass must bind them before initData
 * and initListener run, because both dereference them directly. loadDynamicInfo sends request 103,
 * and onSuccess2 routes every response by its action id. The 103 handler fills the header and then
 * loads all three lists with an empty cursor, which selects the clearing ids 100 to 102; paging
 * with a non-empty cursor selects the appending ids 104 to 106. Praise results (107 to 110) and
 * favorite results (1002, 1003) update mCircleBean, the last tapped comment or the bean passed by
 * the share popup.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.CircleDynamicCallback;
import com.huawei.hwebgappstore.control.callback.CommonDataCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.CommentListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.ForwardListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.PraiseListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleCommentBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicDetailBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.PublishDynamicFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.request.GroupActionRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.view.PublishTagView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.fragment.CommentInputHelper;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.xrichtext.RichTextUtil;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子动态详情基础页面
 */
public abstract class BaseCircleDetailFragment extends BaseSwipeBackFragment
        implements View.OnClickListener, LoginCallback2, ResponseCallback, CircleDynamicCallback,
        BasePopupWindow.PopupDismissListener, HomePagePullToRefreshLayout.RefreshListener {
    /**
     * Root view of the page; showSharePopup uses it as the anchor when it shows the share popup.
     */
    protected View contentView;
    /**
     * Set in onAttach to the hosting activity. initData casts it to MainActivityHome to get the
     * screen height, so the page must be hosted by that activity type.
     */
    protected Context context;

    protected CommonTopBar topBar;
    protected FrameLayout contenLyt;
    protected RelativeLayout detailHeaderLayout;
    protected LinearLayout layMoreToBottom;

    protected RoundImageView userImageView;
    protected ImageView attentionIv;
    protected TextView userNameTv;
    protected TextView positionTv;
    protected TextView dateTv;
    protected TextView conetntTv;
    protected TextView publishTimeTv;
    protected RichTextView articleRtv;
    protected TextView readCountTV;
    protected FrameLayout circleBodyContent;
    protected LinearLayout bottomLayout;
    protected PublishTagView circleTagIV;
    protected RecyclerView mListView;
    protected HomePagePullToRefreshLayout mPullToRefreshLayout;
    protected PullableScrollView mPullableScrollView;
    protected RecyclerView mGoodRecyclerView;
    protected RelativeLayout passForwardRl;
    protected RelativeLayout passItemRl;
    protected TextView passItemIcTv;
    protected TextView passForwardIcTv;
    protected TextView passGoodIcTv;
    protected TextView transpondNumTv;
    protected TextView passForwardStatusTV;
    protected TextView commentNumTv;
    protected TextView praiseNumTv;
    protected TextView passItemStatusTV;
    protected TextView forwardNoDataTv;
    protected TextView passGoodStatusTV;
    protected TextView commentNoDataTv;
    protected TextView praiseNoDataTv;
    protected RelativeLayout commentRelativeLayout;
    protected RelativeLayout forwardRelativeLayout;
    protected RelativeLayout goodRelativeLayout;
    protected TextView mNoFileTv;
    protected RelativeLayout rlForwardBottom;
    protected RelativeLayout rlCommenBottom;
    protected ImageView favoriteIcon;
    protected LayoutInflater layoutInflater;
    /**
     * All three adapters are built in initData over the same list instances the response handlers
     * fill, so appending to a list and notifying the adapter is enough to show new rows.
     */
    protected CommentListAdapter commentListAdapter;
    protected ForwardListAdapter forwardAdapter;
    protected PraiseListAdapter mPraiseAdapter;
    /**
     * Summary of the shown post. The bottom bar handlers, the praise handlers and the share button
     * read it without a null check (only showSharePopup returns early on null), so it must be set
     * before those run. onDestroy returns it to the caller.
     */
    protected CircleDynamicBean mCircleBean;
    /**
     * Created on the first share tap and reused after that by rebinding it to the current post;
     * onDestroy releases it.
     */
    private SharePopup sharePopup;
    /**
     * Parsed from the data of response 103 and used only to fill the header and body.
     */
    protected CircleDynamicDetailBean mDynamicDetailBean;
    protected Gson gson;
    /**
     * May stay null. Every caller that opens the input checks it first, but showCommentInput
     * itself dereferences it.
     */
    protected CommentInputHelper commentInputHelper;//点赞评论helper
    /**
     * Adapter position of the comment row whose reply or praise action was tapped last. It is
     * passed to notifyItemChanged when the praise response for action 108 or 110 arrives.
     */
    protected int lastClickPosition;
    /**
     * Holds only the most recent tap, so a praise response always updates whichever comment was
     * tapped last. It is recorded before the network and login checks, so it changes even when no
     * request is sent.
     */
    protected CircleCommentBean lastClickCommentBean;
    /**
     * Set by onLiked from the share popup. It only receives the isCollected flip when a favorite
     * or cancel-favorite call succeeds.
     */
    private CircleDynamicBean mFavoriteCircleBean;
    protected RelativeLayout rlFavoriteBottom;
    protected RelativeLayout passGoodRl;
    protected RecyclerView mForwardListView;
    protected RecyclerView mCommentListRv;


    /**
     * Backing lists for the three tabs. They are cleared on refresh responses and appended on
     * paging responses, and the last item's id is the next page cursor; an initial capacity of 15
     * matches the pageSize sent with every list request.
     */
    protected List<CircleDynamicDetailBean> mForwardList = new ArrayList<>(15);
    protected List<CircleCommentBean> mCommentList = new ArrayList<>(15);
    protected List<CircleDynamicDetailBean> mGoodList = new ArrayList<>(15);

    /**
     * Id of the post whose lists are loaded. It starts empty, so a subclass must set it before any
     * list or praise request is made.
     */
    protected String dynamicId = "";
    /**
     * Copied once from the login state in initData. A later login does not update it, so list
     * requests keep sending the value captured at that time.
     */
    protected String userId = "";//用户
    /**
     * Read by onLoadMore to pick which list to page; only the show*Tab methods change it, so until
     * a tab is chosen paging targets the forward list.
     */
    protected int mSelectTabFlag = 0;//0-转发 1-评论 2-点赞
    /**
     * When 1, fillDynamicDetail renders the rich article body and showSharePopup prefers the
     * post's main image. It is also passed to ViewUtil.getShareUrl to build the share link.
     */
    protected int viewType = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before any other setup because every later helper takes this context.
        context = activity;
    }

    /**
     * Must run before initListener, because initListener registers a click listener on
     * commentListAdapter, which is created here.
     */
    @Override
    public void initData() {
        gson = new Gson();
        userId = SCTApplication.getLoginUserId();
        gson = new Gson();

        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        topBar.setCenterTextView(R.string.circle_publish_article_body);
        // The right icon is a 24dp square converted to pixels for the current screen density.
        topBar.addRightImageView(R.drawable.more_classify_icon, DensityUtil2.dpToPx(context, 24), DensityUtil2.dpToPx(context, 24));
        // the word beside the icon, in the right layout its tap listener is set on
        topBar.addRightTextView(R.string.data_center_share, 0, 0);
        topBar.setRightLayoutMargin(DensityUtil2.dpToPx(context, 12));
        // The right area opens the share popup for mCircleBean; showSharePopup ignores the tap
        // while that bean is still null.
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup(mCircleBean);
            }
        });
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().finishPage();
            }
        });
        //转发
        forwardAdapter = new ForwardListAdapter(context, mForwardList);
        //评论
        commentListAdapter = new CommentListAdapter(context, mCommentList, 0);
        // 赞
        mPraiseAdapter = new PraiseListAdapter(context, mGoodList);

        // Each list gets its own manager because a RecyclerView rejects a LayoutManager already
        // attached to another one.
        mForwardListView.setLayoutManager(createLinearLayoutManager());
        mCommentListRv.setLayoutManager(createLinearLayoutManager());
        mGoodRecyclerView.setLayoutManager(createLinearLayoutManager());

        // The empty-hint height is the screen height minus 56dp and 48dp. For example, if dpToPx
        // returns 168 and 144 pixels on a 1920-pixel screen, the hint is 1608 pixels tall.
        int mNoDataHeight = DensityUtil2.getScreenHeight((MainActivityHome) context) - DensityUtil2.dpToPx((MainActivityHome) context, 56) - DensityUtil2.dpToPx((MainActivityHome) context, 48);

        //设置点赞转发评论无数据时的布局
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mNoDataHeight);

        // One LayoutParams object is shared by all four hints, so changing its fields later would
        // resize all of them.
        forwardNoDataTv.setLayoutParams(layoutParams);
        commentNoDataTv.setLayoutParams(layoutParams);
        praiseNoDataTv.setLayoutParams(layoutParams);
        mNoFileTv.setLayoutParams(layoutParams);
        mForwardListView.setAdapter(forwardAdapter);
        mCommentListRv.setAdapter(commentListAdapter);
        mGoodRecyclerView.setAdapter(mPraiseAdapter);

    }

    /**
     * Returns a new instance on every call, since one manager cannot serve several RecyclerViews.
     */
    private LinearLayoutManager createLinearLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the layout manager size the RecyclerView from its items when the view
        // is wrap_content.
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }


    /**
     * Clears the view first so that calling this again replaces the body instead of appending to
     * it. The image-click listener it installs does nothing.
     */
    protected void showRichContent(List<NoticeBean> noticeBeans, String webContent, RichTextView richTextView) {
        richTextView.clear();
        fillRichText(noticeBeans, webContent, richTextView);
        richTextView.stOnRtImageClickListener(new RichTextView.OnRichImageClickListener() {
            @Override
            public void onRtImageClick() {
            }
        });
    }


    /**
     * Splits the HTML into segments and appends each one at the current end of the view, so
     * segment order is kept. Image segments become inline images; every other segment becomes
     * styled text built with the notice list. Any exception stops the loop and is only logged, so
     * segments added before the failure stay on screen.
     */
    private void fillRichText(List<NoticeBean> noticeBeans, String richText, RichTextView mRichText) {
        try {
            List<String> textList = RichTextUtil.splitRichText(richText);
            for (int i = 0; i < textList.size(); i++) {
                String currentStr = textList.get(i);
                if (mRichText != null) {
                    // Both markers must be present: a segment such as "<img alt=x>" that lacks
                    // "src=" is rendered as text.
                    if (currentStr.contains("<img") && currentStr.contains("src=")) {
                        //如果找到图片
                        String imageUrl = RichTextUtil.getImageUrl(currentStr);
                        mRichText.insertImage(mRichText.getLastIndex(), imageUrl);
                    } else {
                        //如果没找到图片，说明是文字
                        Spanned span = CircleTextUtil.buildSpanned(context, noticeBeans, currentStr, 0);
                        mRichText.addTextAtIndex(mRichText.getLastIndex(), span);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.logError("showEditData :" + e.getMessage());
        }
    }


    /**
     * Wires taps, paging and scroll hiding. It depends on the adapters and views prepared in
     * initData.
     */
    @Override
    public void initListener() {
        // This fragment receives both refresh callbacks; onRefresh is empty, so only pulling up to
        // load more has an effect.
        mPullToRefreshLayout.stOnRefreshListener(this);
        passForwardRl.setOnClickListener(this);
        passItemRl.setOnClickListener(this);
        passGoodRl.setOnClickListener(this);
        rlCommenBottom.setOnClickListener(this);
        rlFavoriteBottom.setOnClickListener(this);
        rlForwardBottom.setOnClickListener(this);

        // type 0 means reply to the comment; any other value toggles the user's praise on it.
        commentListAdapter.stOnItemClickListener(new CommentListAdapter.OnCommentActionListener() {
            @Override
            public void onActionClick(int position, CircleCommentBean bean, int type) {
                // Saved before the checks so that the praise response handlers know which row and
                // bean to update.
                lastClickCommentBean = bean;
                lastClickPosition = position;
                // 网络判断
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    ToastUtil.show(context, R.string.setting_network_bad, true);
                    return;
                }
                //没登录，去登录
                if (SCTApplication.getUserInfo() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, BaseCircleDetailFragment.this, 0);
                    return;
                }
                // The reply hint names the tapped comment's author, and the tapped bean is handed
                // to the input helper as the comment being replied to.
                if (type == 0) {//评论
                    if (commentInputHelper != null) {
                        showCommentInput(bean, bean.getNickName());
                        commentInputHelper.setCommentLayoutVisible(true);
                    }
                } else {//点赞
                    // Only the exact string "0" counts as not praised; any other value, including
                    // null, sends a cancel request. Source 1 marks a comment praise, so the result
                    // comes back as 108 or 110.
                    if ("0".equals(lastClickCommentBean.getIsPraise())) {
                        requestPraise(lastClickCommentBean.getId(), 1);
                    } else {
                        requestCancelPraise(lastClickCommentBean.getId(), 1);
                    }
                }
            }
        });

        bindScrollTouch();
        bindScrollListeners();
    }

    /**
     * Hides the comment input as soon as the scroll view is touched. Returning false leaves the
     * event to the scroll view, so scrolling still works.
     */
    private void bindScrollTouch() {
        mPullableScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (commentInputHelper != null) {
                    commentInputHelper.setCommentLayoutVisible(false);
                }
                return false;
            }

        });

    }

    /**
     * Any scroll in any of the three lists also hides the comment input, keeping it out of the way
     * while the user reads.
     */
    private void bindScrollListeners() {
        mGoodRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (commentInputHelper != null) {
                    commentInputHelper.setCommentLayoutVisible(false);
                }
            }
        });
        mCommentListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (commentInputHelper != null) {
                    commentInputHelper.setCommentLayoutVisible(false);
                }
            }
        });
        mForwardListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (commentInputHelper != null) {
                    commentInputHelper.setCommentLayoutVisible(false);
                }
            }
        });
    }


    private void showCommentInput(CircleCommentBean bean, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            String format = getString(R.string.reply) + "@" + nickname;
            commentInputHelper.getCommentEditText().setHint(format);
        } else {
            commentInputHelper.getCommentEditText().setHint(getString(R.string.write_comment_detail));
        }
        commentInputHelper.getCommentEditText().setText("");
        commentInputHelper.setIsReply(true);
        commentInputHelper.setCircleComment(bean);
        commentInputHelper.setDataListener(new CommonDataCallback() {
            @Override
            public void onDataLoaded(CommonData data) {
                // Falls back to 0 when the label is not a plain integer. A label of "12" becomes
                // "13", and a non-numeric label becomes "1".
                int num = 0;
                try {
                    num = Integer.parseInt(commentNumTv.getText().toString().trim());
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
                commentNumTv.setText(String.valueOf(num + 1));
                // An empty cursor selects action 100, so the list is cleared and refilled from the
                // first page when the response arrives.
                loadCommentList(dynamicId, "");
            }
        });
    }


    /**
     * Acts only on result code 200 with a bundle. It adds updateNum (default 0) to the comment
     * count label, so "5" with updateNum 2 becomes "7", and then reloads comments from the first
     * page.
     */
    @Override
    public void onLoginResult(int requestCode, int resultCode, Bundle data) {
        if (200 == resultCode && data != null) {
            int updateNum = data.getInt("updateNum", 0);
            int num = 0;
            try {
                num = Integer.parseInt(commentNumTv.getText().toString().trim());
            } catch (NumberFormatException e) {
                LogUtil2.logError(e.getMessage());
            }
            commentNumTv.setText(String.valueOf(num + updateNum));
            //刷新评论列表
            loadCommentList(dynamicId, "");
        }
    }

    /**
     * Hides the comment input before dispatching, so any tab or bottom-bar tap dismisses it first.
     */
    @Override
    public void onClick(View v) {
        if (commentInputHelper != null) {
            commentInputHelper.setCommentLayoutVisible(false);
        }
        switch (v.getId()) {
            case R.id.rl_comment:// 评论
                startTabScrollAnimation(R.id.rl_comment);
                break;
            case R.id.rl_forward://转发
                startTabScrollAnimation(R.id.rl_forward);
                break;
            case R.id.rl_praise:// 点赞
                startTabScrollAnimation(R.id.rl_praise);
                break;
            case R.id.comment_control:// 评论底部按钮
                handleCommentViewClick();
                break;
            case R.id.forward_control:// 转发底部按钮
                handleForwardViewClick();
                break;
            case R.id.praise_control:// 点赞底部按钮
                handleFavoriteViewClick();
                break;
            default:
                break;
        }
    }

    /**
     * Forwarding requires a logged-in user; otherwise the privacy/login popup opens with this
     * fragment as the callback.
     */
    private void handleForwardViewClick() {
        if (SCTApplication.getUserInfo() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 0);
            return;
        }
        PublishDynamicFragment.open(context, mCircleBean);
    }

    /**
     * Builds a new top-level comment with the post's record id and an empty parent id, then opens
     * the input for it. If commentInputHelper is null, nothing visible happens after the login
     * check.
     */
    private void handleCommentViewClick() {
        if (SCTApplication.getUserInfo() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 0);
            return;
        }
        if (commentInputHelper != null) {
            CircleCommentBean circleCommentBean = new CircleCommentBean();
            // Uses mCircleBean's record id, so mCircleBean must be non-null here.
            circleCommentBean.setDynamicId(mCircleBean.getRecordId());
            circleCommentBean.setParentId("");
            showCommentInput(circleCommentBean, "");
            commentInputHelper.setCommentLayoutVisible(true);
        }
    }

    /**
     * Toggles the post praise based on mCircleBean.getIsPraised(): 0 sends a praise and any other
     * value sends a cancel, both with source 0, which map to results 107 and 109.
     * fillDynamicDetail sets the icon from the detail bean's isPraise, while this decision reads
     * mCircleBean.
     */
    private void handleFavoriteViewClick() {
        if (SCTApplication.getUserInfo() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 0);
            return;
        }
        if (mCircleBean.getIsPraised() == 0) {
            requestPraise(dynamicId, 0);
        } else {
            requestCancelPraise(dynamicId, 0);
        }
    }


    /**
     * Resets all six tab labels to gray, then lets the chosen tab's method recolor its own two
     * labels. Without the reset, a previously selected tab would keep its highlight.
     */
    private void startTabScrollAnimation(int id) {
        transpondNumTv.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        commentNumTv.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        praiseNumTv.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        passForwardStatusTV.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        passItemStatusTV.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        passGoodStatusTV.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        switch (id) {
            case R.id.rl_comment:
                showCommentTab();
                break;
            case R.id.rl_forward:
                showForwardTab();
                break;
            case R.id.rl_praise:
                showPraiseTab();
                break;
            default:
                break;
        }
    }

    /**
     * Each tab method shows its own list, container and indicator and hides the other two, stores
     * the tab index for paging, and then refreshes only its own empty hint.
     */
    private void showForwardTab() {
        mForwardListView.setVisibility(View.VISIBLE);
        mCommentListRv.setVisibility(View.GONE);
        mGoodRecyclerView.setVisibility(View.GONE);
        forwardRelativeLayout.setVisibility(View.VISIBLE);
        commentRelativeLayout.setVisibility(View.GONE);
        goodRelativeLayout.setVisibility(View.GONE);
        transpondNumTv.setTextColor(context.getResources().getColor(R.color.top_gray));
        passForwardStatusTV.setTextColor(context.getResources().getColor(R.color.top_gray));

        passForwardIcTv.setVisibility(View.VISIBLE);
        passItemIcTv.setVisibility(View.INVISIBLE);
        passGoodIcTv.setVisibility(View.INVISIBLE);
        // 设置标识
        mSelectTabFlag = 0;
        // The hint shows now if the forward list is still empty, for example when its request has
        // not returned yet.
        updateEmptyHints(R.id.rl_forward);
    }

    private void showCommentTab() {
        mForwardListView.setVisibility(View.GONE);
        mCommentListRv.setVisibility(View.VISIBLE);
        mGoodRecyclerView.setVisibility(View.GONE);
        forwardRelativeLayout.setVisibility(View.GONE);
        commentRelativeLayout.setVisibility(View.VISIBLE);
        goodRelativeLayout.setVisibility(View.GONE);

        commentNumTv.setTextColor(context.getResources().getColor(R.color.top_gray));
        passItemStatusTV.setTextColor(context.getResources().getColor(R.color.top_gray));

        passForwardIcTv.setVisibility(View.INVISIBLE);
        passItemIcTv.setVisibility(View.VISIBLE);
        passGoodIcTv.setVisibility(View.INVISIBLE);
        // 设置标识
        mSelectTabFlag = 1;
        updateEmptyHints(R.id.rl_comment);
    }

    private void showPraiseTab() {
        mForwardListView.setVisibility(View.GONE);
        mCommentListRv.setVisibility(View.GONE);
        mGoodRecyclerView.setVisibility(View.VISIBLE);
        forwardRelativeLayout.setVisibility(View.GONE);
        commentRelativeLayout.setVisibility(View.GONE);
        goodRelativeLayout.setVisibility(View.VISIBLE);
        praiseNumTv.setTextColor(context.getResources().getColor(R.color.top_gray));
        passGoodStatusTV.setTextColor(context.getResources().getColor(R.color.top_gray));

        passForwardIcTv.setVisibility(View.INVISIBLE);
        passItemIcTv.setVisibility(View.INVISIBLE);
        passGoodIcTv.setVisibility(View.VISIBLE);
        // 设置标识
        mSelectTabFlag = 2;
        updateEmptyHints(R.id.rl_praise);
    }

    /**
     * Touches only the hint of the given tab. The hints of hidden tabs keep their old state, but
     * their containers are hidden. An empty list shows the hint and a non-empty one hides it.
     */
    private void updateEmptyHints(int viewId) {
        switch (viewId) {
            case R.id.rl_forward:
                if (mForwardList.size() > 0) {
                    forwardNoDataTv.setVisibility(View.GONE);
                } else {
                    forwardNoDataTv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_comment:
                if (mCommentList.size() > 0) {
                    commentNoDataTv.setVisibility(View.GONE);
                } else {
                    commentNoDataTv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_praise:
                if (mGoodList.size() > 0) {
                    praiseNoDataTv.setVisibility(View.GONE);
                } else {
                    praiseNoDataTv.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the load-more spinner for every successful response, list or not, before dispatching.
     * Refresh ids clear the list before parsing; paging ids append to it.
     */
    @Override
    public void onSuccess2(JSONObject response, int actionId) {
        mPullToRefreshLayout.loadmoreFinish();
        switch (actionId) {
            case 100://刷新评论列表
                // The list is cleared only when the response arrives, so the old rows stay visible
                // while the request is in flight.
                mCommentList.clear();
                handleCommentList(response);
                break;
            case 101://刷新转发列表
                mForwardList.clear();
                handleForwardOrGoodList(response, 0);
                break;
            case 102://刷新点赞列表
                mGoodList.clear();
                handleForwardOrGoodList(response, 2);
                break;
            // The detail response also triggers the first load of all three lists.
            case 103:// 获取详情
                handleDynamicInfo(response);
                break;
            case 104:// 评论列表
                handleCommentList(response);
                break;
            case 105:// 转发列表
                handleForwardOrGoodList(response, 0);
                break;
            case 106:// 点赞列表
                handleForwardOrGoodList(response, 2);
                break;
            // 107 and 108 are praise results for the post and for a comment; 109 and 110 are the
            // matching cancel results.
            case 107:// 点赞操作
                handlePraiseResult(response, 0);
                break;
            case 108:// 评论点赞操作
                handlePraiseResult(response, 1);
                break;
            case 109:// 取消点赞操作
                handleCancelPraiseResult(response, 0);
                break;
            case 110:// 评论取消点赞操作
                handleCancelPraiseResult(response, 1);
                break;
            // These ids come from addFavorite and cancelFavorite, which are reached only through
            // the share popup's onLiked.
            case 1002:// 收藏
                handleFavoriteResult(response);
                break;
            case 1003:// 取消收藏
                handleCancelFavoriteResult(response);
                break;
            default:
                break;
        }
    }


    //收藏请求处理
    private void handleFavoriteResult(JSONObject response) {
        // 结果码
        int resultCode = response.optInt("resultCode");
        // optInt returns 0 when resultCode is missing, so a response without it shows the failure
        // toast.
        if (200 == resultCode) {
            // 收藏成功
            ToastUtil.show(context, context.getResources().getText(R.string.enshrine), true);
            // Only the bean last passed to onLiked is marked as collected; mCircleBean itself is
            // not changed.
            if (!(mFavoriteCircleBean == null)) {
                mFavoriteCircleBean.setIsCollected(1);
            }
        } else {
            ToastUtil.show(context, context.getResources().getText(R.string.shrine_failure), true);
        }
    }

    //取消收藏请求处理
    private void handleCancelFavoriteResult(JSONObject response) {
        // 结果码
        int resultCode = response.optInt("resultCode");
        // The same rule applies: a missing or non-200 resultCode shows the error toast and leaves
        // the flag unchanged.
        if (200 == resultCode) {
            ToastUtil.show(context, context.getResources().getText(R.string.cancel_favorite_sucess), true);
            if (!(mFavoriteCircleBean == null)) {
                mFavoriteCircleBean.setIsCollected(0);
            }
        } else {
            ToastUtil.show(context, context.getResources().getText(R.string.cancel_favorite_error), true);
        }
    }


    /**
     * 处理动态详情响应
     *
     * @param response
     */
    private void handleDynamicInfo(JSONObject response) {
        // Without a "data" key nothing happens, and the three lists are not loaded either.
        if (response.has("data")) {
            String dataStr = response.optString("data");
            // A null or empty data value makes Gson return null, and then nothing further happens.
            mDynamicDetailBean = gson.fromJson(dataStr, CircleDynamicDetailBean.class);
            if (mDynamicDetailBean != null) {
                fillDynamicDetail(mDynamicDetailBean);
                // Empty cursors select the refresh ids 101, 100 and 102, so each list is cleared
                // and refilled.
                loadForwardList(dynamicId, "");
                loadCommentList(dynamicId, "");
                loadPraiseList(dynamicId, "");
            }
        }
    }


    /**
     * Each text field is overwritten only when the bean has a non-empty value, so earlier text
     * stays otherwise. The title goes into the user name view. The praise icon follows the bean's
     * isPraise, and the rich body is drawn only when viewType is 1.
     */
    private void fillDynamicDetail(CircleDynamicDetailBean bean) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getTitle())) {
                if (null != userNameTv) {
                    userNameTv.setText(bean.getTitle());
                }
            }
            if (!TextUtils.isEmpty(bean.getCreationDate())) {
                if (null != publishTimeTv) {
                    publishTimeTv.setText(TimeFormatUtils.formatDate(bean.getCreationDate()));
                }
            }
            if (!TextUtils.isEmpty(bean.getReadCnt())) {
                if (null != readCountTV) {
                    // A read count that is not an integer is logged and leaves the view unchanged;
                    // a valid one is formatted by CatalogStore.formatCount.
                    try {
                        readCountTV.setText(CatalogStore.formatCount(context, Integer.parseInt(bean.getReadCnt())));
                    } catch (NumberFormatException e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
            }
            if (!TextUtils.isEmpty(bean.getForwardCnt())) {
                transpondNumTv.setText(bean.getForwardCnt());
            }
            if (!TextUtils.isEmpty(bean.getCommentCnt())) {
                commentNumTv.setText(bean.getCommentCnt());
            }
            if (!TextUtils.isEmpty(bean.getPraiseCnt())) {
                praiseNumTv.setText(bean.getPraiseCnt());
            }
            // Only the string "1" shows the praised icon; every other value, including null, shows
            // the unpraised one.
            favoriteIcon.setImageResource("1".equals(bean.getIsPraise()) ? R.drawable.circle_point_on : R.drawable.circle_point_off);
            if (1 == viewType) {
                showRichContent(bean.getNoticeList(), bean.getContent(), articleRtv);
            }
        }
    }

    /**
     * 处理点赞/评论点赞响应
     *
     * @param response
     * @param actionId 0-动态点赞 其他-评论点赞
     */
    private void handlePraiseResult(JSONObject response, int actionId) {
        // Success is tested as the string "200"; optString also turns a numeric 200 into that
        // string. An isPraise of "Y" means the server already had the praise: a toast is shown and
        // the counts stay as they are, but the praised state is still set.
        String praiseFlag = response.optString("isPraise");
        String msg = response.optString("resultCode");
        if ("200".equals(msg)) {
            if (actionId == 0) {
                favoriteIcon.setImageResource(R.drawable.circle_point_on);
                mCircleBean.setIsPraised(1);
                int praiseNum = 0;
                try {
                    // A non-numeric label is treated as 0, so a successful new praise then shows
                    // "1"; "7" becomes "8".
                    praiseNum = Integer.parseInt(praiseNumTv.getText().toString().trim());
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
                if ("Y".equals(praiseFlag)) {
                    ToastUtil.show(context, context.getResources().getText(R.string.praise_already), true);
                } else {
                    mCircleBean.setPointCount(mCircleBean.getPointCount() + 1);
                    praiseNumTv.setText(String.valueOf(praiseNum + 1));
                }
            } else {
                // The comment is marked praised before its count is parsed. If the count is not a
                // number, the exception skips both the count update and the row refresh, so the
                // row keeps its old look.
                try {
                    lastClickCommentBean.setIsPraise("1");
                    // The new count is computed even when praiseFlag is "Y", but it is stored only
                    // in the other case; "3" becomes "4".
                    int num = Integer.parseInt(lastClickCommentBean.getPraiseCnt()) + 1;
                    if ("Y".equals(praiseFlag)) {
                        ToastUtil.show(context, context.getResources().getText(R.string.praise_already), true);
                    } else {
                        // Comment praises change only the comment's own count.
                        lastClickCommentBean.setPraiseCnt(String.valueOf(num));
                    }
                    commentListAdapter.notifyItemChanged(lastClickPosition, lastClickCommentBean);
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        } else {
            // Any non-200 result shows the praise failure toast and changes no state.
            ToastUtil.show(context, context.getResources().getString(R.string.praise_failure), true);
        }
    }

    /**
     * 处理取消点赞/评论取消点赞响应
     *
     * @param response
     * @param actionId 0-动态取消点赞 其他-评论取消点赞
     */
    private void handleCancelPraiseResult(JSONObject response, int actionId) {
        // An isPraise of "N" means the server had no praise to remove. This is only logged, but
        // the icon and the mCircleBean flag are still switched to unpraised.
        String praiseFlag = response.optString("isPraise");
        String msg = response.optString("resultCode");
        if ("200".equals(msg)) {
            if (actionId == 0) {
                favoriteIcon.setImageResource(R.drawable.circle_point_off);
                mCircleBean.setIsPraised(0);
                int praiseNum = 0;
                try {
                    praiseNum = Integer.parseInt(praiseNumTv.getText().toString().trim());
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }

                if ("N".equals(praiseFlag)) {
                    LogUtil2.logError("error");
                } else {
                    mCircleBean.setPointCount(mCircleBean.getPointCount() - 1);
                    int num = praiseNum - 1;
                    // The label never goes below zero: "0" stays "0" while "5" becomes "4".
                    if (num >= 0) {
                        praiseNumTv.setText(String.valueOf(praiseNum - 1));
                    }
                }
            } else {
                try {
                    // The comment is marked unpraised before the flag check. Its count is lowered
                    // by one with no floor, so "1" becomes "0".
                    lastClickCommentBean.setIsPraise("0");
                    if ("N".equals(praiseFlag)) {
                        LogUtil2.logError("error");
                    } else {
                        int num = Integer.parseInt(lastClickCommentBean.getPraiseCnt()) - 1;
                        lastClickCommentBean.setPraiseCnt(String.valueOf(num));
                    }
                    // Passing the bean as payload asks the adapter for a partial rebind of just
                    // that row.
                    commentListAdapter.notifyItemChanged(lastClickPosition, lastClickCommentBean);
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.circle_detail_cancle_praise_fail), true);
        }
    }


    /**
     * type 0 fills the forward list and any other value fills the praise list (callers pass 2).
     * Each array element is turned back into a JSON string and parsed by Gson. The whole list is
     * then handed back to its adapter and the matching empty hint is updated.
     */
    private void handleForwardOrGoodList(JSONObject response, int type) {
        if (response.has("dataList")) {
            JSONArray dataList = response.optJSONArray("dataList");
            try {
                for (int i = 0; i < dataList.length(); i++) {
                    String dataListStr = dataList.get(i).toString();
                    CircleDynamicDetailBean bean = gson.fromJson(dataListStr, CircleDynamicDetailBean.class);
                    if (type == 0) {//转发
                        mForwardList.add(bean);
                    } else {//点赞
                        mGoodList.add(bean);
                    }
                }
                if (type == 0) {//转发
                    forwardAdapter.setItems(mForwardList);
                    forwardAdapter.notifyDataSetChanged();
                    updateEmptyHints(R.id.rl_forward);
                } else {//点赞
                    mPraiseAdapter.setItems(mGoodList);
                    mPraiseAdapter.notifyDataSetChanged();
                    updateEmptyHints(R.id.rl_praise);
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * 处理评论
     *
     * @param response
     */
    private void handleCommentList(JSONObject response) {
        // Appends the parsed comments to mCommentList, which action 100 cleared first and action
        // 104 keeps, and then rebinds the adapter and the empty hint.
        if (response.has("dataList")) {
            JSONArray dataList = response.optJSONArray("dataList");
            try {
                for (int i = 0; i < dataList.length(); i++) {
                    String dataListStr = dataList.get(i).toString();
                    CircleCommentBean bean = gson.fromJson(dataListStr, CircleCommentBean.class);
                    mCommentList.add(bean);
                }
                commentListAdapter.setComments(mCommentList);
                commentListAdapter.notifyDataSetChanged();
                updateEmptyHints(R.id.rl_comment);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }


    /***
     * 获取转发信息
     */
    protected void loadForwardList(String dynamicId, String lastItemId) {
        // Wraps the parameters as one JSON string under the key "requestParamaters". An empty
        // lastItemId asks for the first page and selects action 101; otherwise the request
        // continues after that id with action 105. Without a network only a toast is shown.
        if (NetworkUtils2.isNetworkConnected(context)) {// 网络判断
            try {
                Map<String, String> paraMap = new HashMap<String, String>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("dynamicId", dynamicId);
                jsonObj.put("userId", userId);
                jsonObj.put("lastItemId", lastItemId);
                jsonObj.put("pageSize", 15);
                jsonObj.put("interfaceVersion", "3.0.0.002");
                jsonObj.put("appType", "0");
                jsonObj.put("language", String.valueOf(SCTApplication.getLanguage()));
                paraMap.put("requestParamaters", jsonObj.toString());

                NetworkRequest request = new NetworkRequest("group/detail/forwardList", this, context,
                        TextUtils.isEmpty(lastItemId) ? 101 : 105, false);
                request.sendRequest(paraMap);

            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.setting_network_bad));
        }
    }

    /**
     * 获取评论信息
     */
    protected void loadCommentList(String dynamicId, String lastItemId) {
        // Same scheme as loadForwardList: an empty cursor selects 100 (clear and refill) and a
        // non-empty cursor selects 104 (append), with 15 items per page.
        if (NetworkUtils2.isNetworkConnected(context)) {// 网络判断
            try {
                Map<String, String> paraMap = new HashMap<String, String>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("dynamicId", dynamicId);
                jsonObj.put("userId", userId);
                jsonObj.put("lastItemId", lastItemId);
                jsonObj.put("interfaceVersion", "3.0.0.002");
                jsonObj.put("pageSize", 15);
                jsonObj.put("appType", "0");
                jsonObj.put("language", String.valueOf(SCTApplication.getLanguage()));
                paraMap.put("requestParamaters", jsonObj.toString());

                NetworkRequest request = new NetworkRequest("group/comment/list", this, context,
                        TextUtils.isEmpty(lastItemId) ? 100 : 104, false);
                request.sendRequest(paraMap);

            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.setting_network_bad));
        }
    }

    /***
     * 获取点赞信息
     */
    protected void loadPraiseList(String dynamicId, String lastItemId) {

        // An empty cursor selects 102 and a non-empty one selects 106. Without a network the
        // load-more spinner is not stopped here; onLoadMore checks the network before calling
        // this.
        if (NetworkUtils2.isNetworkConnected(context)) {// 网络判断
            try {
                Map<String, String> paraMap = new HashMap<String, String>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("userId", userId);
                jsonObj.put("dynamicId", dynamicId);
                jsonObj.put("lastItemId", lastItemId);
                jsonObj.put("pageSize", 15);
                jsonObj.put("interfaceVersion", "3.0.0.002");
                jsonObj.put("appType", "0");
                jsonObj.put("language", String.valueOf(SCTApplication.getLanguage()));
                paraMap.put("requestParamaters", jsonObj.toString());
                NetworkRequest request = new NetworkRequest("group/detail/priseList", this, context,
                        TextUtils.isEmpty(lastItemId) ? 102 : 106, false);

                request.sendRequest(paraMap);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        } else {
            ToastUtil.show(context, R.string.setting_network_bad, true);
        }
    }


    /**
     * 点赞请求
     */
    private void requestPraise(String groupId, int actionId) {

        // Shares its endpoint with requestCancelPraise; praiseFlag "0" means add. groupId is the
        // post id when actionId is 0 and a comment id when it is 1, and source carries actionId so
        // the server can tell them apart. The result id is 107 for the post and 108 for a comment.
        if (NetworkUtils2.isNetworkConnected(context)) {// 网络判断
            try {
                Map<String, String> paraMap = new HashMap<String, String>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("w3Account", SCTApplication.getW3Account());
                jsonObj.put("interfaceVersion", "3.0.0.002");
                jsonObj.put("praiseFlag", "0");
                jsonObj.put("appType", "0");
                jsonObj.put("language", String.valueOf(SCTApplication.getLanguage()));
                jsonObj.put("groupId", groupId);
                jsonObj.put("source", actionId);
                paraMap.put("requestParamaters", jsonObj.toString());

                NetworkRequest request = new NetworkRequest("group/operate/praise", this, context,
                        actionId == 0 ? 107 : 108, true);
                request.sendRequest(paraMap);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        } else {
            ToastUtil.show(context, R.string.setting_network_bad, true);
        }

    }

    /**
     * 取消点赞请求
     */
    private void requestCancelPraise(String groupId, int actionId) {

        // Uses praiseFlag "1" for removal on the same endpoint; the result id is 109 for the post
        // and 110 for a comment.
        if (NetworkUtils2.isNetworkConnected(context)) {// 网络判断
            try {
                Map<String, String> paraMap = new HashMap<String, String>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("w3Account", SCTApplication.getW3Account());
                jsonObj.put("interfaceVersion", "3.0.0.002");
                jsonObj.put("praiseFlag", "1");
                jsonObj.put("appType", "0");
                jsonObj.put("language", String.valueOf(SCTApplication.getLanguage()));
                jsonObj.put("groupId", groupId);
                jsonObj.put("source", actionId);
                paraMap.put("requestParamaters", jsonObj.toString());

                NetworkRequest request = new NetworkRequest("group/operate/praise", this, context,
                        actionId == 0 ? 109 : 110, true);
                request.sendRequest(paraMap);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        } else {
            ToastUtil.show(context, R.string.setting_network_bad, true);
        }
    }


    /**
     * 上拉加载更多<br>
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(HomePagePullToRefreshLayout pullToRefreshLayout) {
        // Stops the spinner right away when offline, since no response will arrive to stop it.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            mPullToRefreshLayout.loadmoreFinish();
            return;
        }
        // The last item's id is the cursor for the next page. For example, with 15 comments on the
        // comment tab, the id of the 15th is sent as lastItemId, the request uses action 104 and
        // the new page is appended. An empty list ends loading at once.
        switch (mSelectTabFlag) {
            case 0:
                if (!ListUtils.isEmpty(mForwardList)) {
                    loadForwardList(dynamicId, mForwardList.get(mForwardList.size() - 1).getId());
                } else {
                    mPullToRefreshLayout.loadmoreFinish();
                }
                break;
            case 1:
                if (!ListUtils.isEmpty(mCommentList)) {
                    loadCommentList(dynamicId, mCommentList.get(mCommentList.size() - 1).getId());
                } else {
                    mPullToRefreshLayout.loadmoreFinish();
                }
                break;
            case 2:
                if (!ListUtils.isEmpty(mGoodList)) {
                    loadPraiseList(dynamicId, mGoodList.get(mGoodList.size() - 1).getId());
                } else {
                    mPullToRefreshLayout.loadmoreFinish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置屏幕透明度
     *
     * @param alpha
     */
    private void setWindowAlpha(float alpha) {
        // 0.7 dims the activity window while the share popup is open and 1.0 restores it on
        // dismiss. The cast requires the host to be MainActivityHome.
        WindowManager.LayoutParams lp = ((MainActivityHome) getFragmentActivity()).getWindow().getAttributes();
        lp.alpha = alpha;
        ((MainActivityHome) getFragmentActivity()).getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_DIM_BEHIND);
        ((MainActivityHome) getFragmentActivity()).getWindow().setAttributes(lp);
    }


    /**
     * 显示分享弹窗
     */
    public void showSharePopup(CircleDynamicBean circleDynamicBean) {
        // Picks the share image in this order: the main image when viewType is 1 and it is
        // non-empty, else the first list image's small URL, else the user's avatar. For a
        // three-image post with viewType 0 that is the first image's small URL. The link adds the
        // record id, the login user id and p=build to the base URL for viewType.
        if (null == circleDynamicBean) {
            return;
        }
        DataInfo dataInfo = new DataInfo();
        if (1 == viewType && !TextUtils.isEmpty(circleDynamicBean.getImgUrl())) {
            dataInfo.setImageUrl(circleDynamicBean.getImgUrl());
        } else if (!ListUtils.isEmpty(circleDynamicBean.getListImgUrl())) {
            dataInfo.setImageUrl(circleDynamicBean.getListImgUrl().get(0).getSmallUrl());
        } else {
            dataInfo.setImageUrl(circleDynamicBean.getUserImg());
        }
        dataInfo.setDocTitle(circleDynamicBean.getUserName());
        dataInfo.setDocPath(ViewUtil.getShareUrl(viewType) + "?dynamicId=" + circleDynamicBean.getRecordId()
                + "&userId=" + SCTApplication.getLoginUserId() + "&p=build");
        // The popup is set up once and rebound on later taps. The circle-operation listener is
        // attached again on every call so that its like and forward actions reach onLiked and
        // onCommented.
        if (null == sharePopup) {
            sharePopup = new SharePopup(getFragmentActivity(), dataInfo, 1);
            sharePopup.setCircleBean(circleDynamicBean);
            sharePopup.setup();
            sharePopup.setDissmissListener(this);
        } else {
            sharePopup.setCircleBean(circleDynamicBean);
            sharePopup.bind(getFragmentActivity(), dataInfo);
        }
        sharePopup.stOnCircleOptListener(this);
        sharePopup.showPopup(contentView);
        // Dimming is applied after the popup is shown; onDismiss undoes it.
        setWindowAlpha(0.7f);
    }


    /**
     * Hands mCircleBean back to the opener under "detailBean" with result code 3001, including any
     * praise flag and count changes made by the praise handlers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != sharePopup) {
            sharePopup.release();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("detailBean", mCircleBean);
        setResult(3001, bundle);
    }


    @Override
    public void onDismiss() {
        setWindowAlpha(1.0f);
    }

    /**
     * Stores the bean before the login check, so a later favorite result updates this bean.
     * isCollected 1 cancels the favorite and any other value adds it.
     */
    @Override
    public void onLiked(CircleDynamicBean circleDynamicBean) {
        if (null == circleDynamicBean) {
            return;
        }
        mFavoriteCircleBean = circleDynamicBean;

        if (SCTApplication.getUserInfo() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, BaseCircleDetailFragment.this, 0);
            return;
        }
        if (circleDynamicBean.getIsCollected() == 1) {
            cancelFavorite(circleDynamicBean.getRecordId());
        } else {
            addFavorite(circleDynamicBean.getRecordId());
        }
    }

    /**
     * The forward action from the share popup opens the publish page for the given bean after the
     * login check; a null bean is passed on unchanged.
     */
    @Override
    public void onCommented(CircleDynamicBean circleDynamicBean) {
        //没登录，去登录
        if (SCTApplication.getUserInfo() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 0);
            return;
        }
        // 部落转发
        PublishDynamicFragment.open(context, circleDynamicBean);
    }

    /**
     * 添加收藏
     *
     * @param dynamicId
     */
    private void addFavorite(String dynamicId) {

        // Sends the userId taken from getValueSTR4 of the current user info, not the userId field.
        // Loading is disabled and the result id is 1002.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            return;
        }

        NetworkRequest request = new NetworkRequest("group/dynamic/addFavorite", this, context,
                1002);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> paraMap = new HashMap<String, String>(1);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userId",
                    SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR4() : "");
            jsonObj.put("interfaceVersion", "3.0.0.002");
            jsonObj.put("appType", "0");
            jsonObj.put("dynamicId", dynamicId);
            paraMap.put("requestParamaters", jsonObj.toString());
            request.sendRequest(paraMap);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * 取消收藏
     */
    private void cancelFavorite(String dynamicId) {
        // Mirrors addFavorite with result id 1003; both send only userId, interfaceVersion,
        // appType and dynamicId.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            return;
        }
        NetworkRequest request = new NetworkRequest("group/dynamic/cancelFavorite", this, context,
                1003);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> paraMap = new HashMap<String, String>(1);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userId",
                    SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR4() : "");
            jsonObj.put("interfaceVersion", "3.0.0.002");
            jsonObj.put("dynamicId", dynamicId);
            jsonObj.put("appType", "0");
            paraMap.put("requestParamaters", jsonObj.toString());
            request.sendRequest(paraMap);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onError2(Throwable response, int actionId) {
        // Every failure, whatever its action id, stops the load-more spinner and shows the same
        // network toast; no list or counter is changed.
        mPullToRefreshLayout.loadmoreFinish();
        ToastUtil.show(context, R.string.setting_network_bad, true);
    }

    @Override
    public void onRefresh(HomePagePullToRefreshLayout view) {

    }

    /**
     * 获取动态信息
     */
    protected void loadDynamicInfo(String dynamicId, String userId) {

        // The userId parameter shadows the field, so the caller chooses which user id is sent. On
        // an exception or when offline, the comment tab's empty hint is updated so the empty page
        // still shows its message.
        if (NetworkUtils2.isNetworkConnected(context)) {// 网络判断
            try {
                Map<String, String> paraMap = new HashMap<String, String>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("dynamicId", dynamicId);
                jsonObj.put("userId", userId);
                jsonObj.put("interfaceVersion", "3.0.0.002");
                jsonObj.put("appType", "0");
                jsonObj.put("language", String.valueOf(SCTApplication.getLanguage()));
                paraMap.put("requestParamaters", jsonObj.toString());

                NetworkRequest request = new NetworkRequest("group/detail/dynamicInfo", this,
                        context, 103, true);
                request.sendRequest(paraMap);

            } catch (Exception e) {
                updateEmptyHints(R.id.rl_comment);
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        } else {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            updateEmptyHints(R.id.rl_comment);
        }


    }


    protected void loadDetailData() {
        // Sends a GroupActionRequest for the post's record id with code 1 through activityHelper;
        // the callback ignores the response. Nothing is sent while mCircleBean is null.
        if (null != mCircleBean) {
            GroupActionRequest request = new GroupActionRequest(context, mCircleBean.getRecordId(), 1);
            activityHelper.launch(request, new ObjectCallback() {
                @Override
                public void onObject(Object response) {
                }
            }, new HashMap(15));
        }

    }


    @Override
    public void loginCallback(int resultCode, Object response) {
    }

    @Override
    public void onPageHide() {
        // Hides the emoji panel before the base class hides the page, so it does not stay visible
        // over another page.
        if (null != commentInputHelper) {
            commentInputHelper.hideEmojiPanel();
        }
        super.onPageHide();
    }

    @Override
    public boolean onBackPressed() {
        // Hides the emoji panel and still lets the base class decide whether the back press is
        // consumed.
        if (null != commentInputHelper) {
            commentInputHelper.hideEmojiPanel();
        }
        return super.onBackPressed();
    }

    public void onResultCode(int resultCode) {
    }

}
