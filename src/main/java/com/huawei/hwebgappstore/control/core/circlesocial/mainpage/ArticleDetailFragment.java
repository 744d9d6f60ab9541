/*
 * Shows the detail page of an article-style circle post: it inflates the layout, binds its views,
 * reads the post bean from the fragment arguments and fills the header and counters. The steps
 * depend on one another through shared fields. onAttach stores context, onCreateView stores
 * contentView, initView finds every view inside contentView, and initData then fills those views.
 * fillData relies on dynamicId having been set by initData just before it runs. Loading more
 * detail is handed to loadDetailData and loadDynamicInfo, which this class does not define.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.CircleDynamicCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.fragment.CommentInputHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;

/**
 * Implements the click, login, response, dynamic, popup-dismiss and refresh listener types, so an
 * instance can be registered wherever any of those is expected.
 */
public class ArticleDetailFragment extends BaseCircleDetailFragment implements View.OnClickListener,LoginCallback2,
        ResponseCallback,CircleDynamicCallback, BasePopupWindow.DismissListener, HomePagePullToRefreshLayout.RefreshListener {

    @Override
    public void onAttach(Activity mainActivity) {
        super.onAttach(mainActivity);
        // The stored context is cast later, to Activity in initData and to MainActivityHome in
        // initView, so onAttach must run before either of them.
        context = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflater in a shared field so later code can inflate views without this
        // method's parameter.
        layoutInflater = inflater;
        // With a null parent, the root's layout_ attributes from the XML are not applied against
        // any container.
        contentView = inflater.inflate(R.layout.fragment_article_detail, null);
        // The wrapped view is what the system shows, but contentView stays the root that initView
        // searches with findViewById.
        return wrapView(contentView);
    }

    @Override
    public void initView() {
        // Every lookup below searches contentView, so onCreateView must already have set it.
        topBar = (CommonTopBar) contentView.findViewById(R.id.comment_topb);
        contenLyt = (FrameLayout) contentView.findViewById(R.id.frame_layout);
        userNameTv = (TextView) contentView.findViewById(R.id.tv_title);
        publishTimeTv = (TextView) contentView.findViewById(R.id.tv_time);
        readCountTV = (TextView) contentView.findViewById(R.id.tv_readnum);
        articleRtv = (RichTextView) contentView.findViewById(R.id.tv_detail_content);

        mPullToRefreshLayout = (HomePagePullToRefreshLayout) contentView.findViewById(R.id.home_scrollview_layout);
        mPullableScrollView = (PullableScrollView) contentView.findViewById(R.id.detail_pullable_scrollview);
        // Turns on pulling for the scroll view that sits inside the pull-to-refresh layout found
        // just above.
        mPullableScrollView.setPullEnabled(true);
        mForwardListView = (RecyclerView) contentView.findViewById(R.id.rv_forward);
        mCommentListRv = (RecyclerView) contentView.findViewById(R.id.rv_comment);
        mGoodRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_praise);
        // Each of the forward, comment and praise sections pairs a tab row with a selected marker,
        // a status label, a counter and a list.
        passForwardRl = (RelativeLayout) contentView.findViewById(R.id.rl_forward);
        passItemRl = (RelativeLayout) contentView.findViewById(R.id.rl_comment);
        passGoodRl = (RelativeLayout) contentView.findViewById(R.id.rl_praise);

        passForwardIcTv = (TextView) contentView.findViewById(R.id.tv_forward_selected);
        passItemIcTv = (TextView) contentView.findViewById(R.id.tv_comment_selected);
        passGoodIcTv = (TextView) contentView.findViewById(R.id.tv_praise_selected);
        passForwardStatusTV = (TextView) contentView.findViewById(R.id.tv_forward);
        passItemStatusTV = (TextView) contentView.findViewById(R.id.tv_comment);
        passGoodStatusTV = (TextView) contentView.findViewById(R.id.tv_praise);
        transpondNumTv = (TextView) contentView.findViewById(R.id.tv_forward_num);
        commentNumTv = (TextView) contentView.findViewById(R.id.tv_comment_num);
        praiseNumTv = (TextView) contentView.findViewById(R.id.tv_praise_num);
        forwardRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.ll_forward);
        commentRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.ll_comment);
        goodRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.ll_praise);

        // One empty-state text per list, plus a general empty view.
        forwardNoDataTv = (TextView) contentView.findViewById(R.id.tv_empty_forward);
        commentNoDataTv = (TextView) contentView.findViewById(R.id.tv_empty_comment);
        praiseNoDataTv = (TextView) contentView.findViewById(R.id.tv_empty_praise);
        mNoFileTv = (TextView) contentView.findViewById(R.id.tv_empty);

        //更多控件
        rlForwardBottom = (RelativeLayout) contentView.findViewById(R.id.forward_control);
        // Bottom controls for the forward, comment and praise actions.
        rlCommenBottom = (RelativeLayout) contentView.findViewById(R.id.comment_control);
        rlFavoriteBottom = (RelativeLayout) contentView.findViewById(R.id.praise_control);

        //点赞控件
        favoriteIcon = (ImageView) contentView.findViewById(R.id.point_img);
        // Needs context to be a MainActivityHome; any other host throws ClassCastException here.
        commentInputHelper = new CommentInputHelper(contentView, (MainActivityHome) context);
    }

    @Override
    public void initData() {
        // The base setup runs first. The keyboard then starts hidden, and the window resizes when
        // the keyboard opens instead of drawing over the content.
        super.initData();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (getArguments() != null) {
            // A failed cast or read of the "CircleDynamicBean" argument is only logged;
            // mCircleBean then keeps its earlier value, and nothing is filled if that value
            // is null.
            try {
                mCircleBean = (CircleDynamicBean) getArguments().getSerializable("CircleDynamicBean");
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            // Read even when the bean is missing; if the key is absent, Bundle.getInt returns 0.
            viewType = getArguments().getInt("CircleDynamicType");
            // Data is filled only when the bean has a non-empty record id, because dynamicId
            // is taken from it and passed to loadDynamicInfo; without an id the page stays blank.
            if (mCircleBean != null && !TextUtils.isEmpty(mCircleBean.getRecordId())) {
                dynamicId = mCircleBean.getRecordId();
                fillData(mCircleBean);
            }
        }
    }

    private void fillData(CircleDynamicBean mCircleBean) {
        // This guard covers callers other than initData, which has already checked for null.
        if (mCircleBean != null) {
            // Detail loading starts before the header texts are set.
            loadDetailData();
            // Title and time are written only when non-empty, so the layout's own text stays for
            // blank values.
            if (!TextUtils.isEmpty(mCircleBean.getTitle())) {
                userNameTv.setText(mCircleBean.getTitle());
            }
            if (!TextUtils.isEmpty(mCircleBean.getTimer())) {
                publishTimeTv.setText(mCircleBean.getTimer());
            }

            // String.valueOf turns a count such as 12 into "12". Calling setText with an int would
            // treat it as a string resource id.
            transpondNumTv.setText(String.valueOf(mCircleBean.getForwardCount()));
            commentNumTv.setText(String.valueOf(mCircleBean.getCommentCount()));
            praiseNumTv.setText(String.valueOf(mCircleBean.getPointCount()));
            // The praise icon is on only when the post is praised (1).
            favoriteIcon.setImageResource(1 == mCircleBean.getIsPraised() ? R.drawable.circle_point_on : R.drawable.circle_point_off);
            // Uses the id set in initData, not one read from the parameter, so dynamicId
            // must be assigned before this method runs.
            loadDynamicInfo(dynamicId, userId);
        }
    }

    @Override
    public void initListener() {
        // Adds no listeners of its own; all wiring comes from the base class.
        super.initListener();
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the base class's teardown.
        super.onDestroy();
    }

}
