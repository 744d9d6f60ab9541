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
 * Shows one circle dynamic as an article: title, time, rich-text body and the forward, comment and
 * praise lists, with pull-to-refresh on the scroll view.
 */
public class ArticleDetailFragment extends BaseCircleDetailFragment implements View.OnClickListener,LoginCallback2,
        ResponseCallback,CircleDynamicCallback, BasePopupWindow.DismissListener, HomePagePullToRefreshLayout.RefreshListener {

    @Override
    public void onAttach(Activity mainActivity) {
        super.onAttach(mainActivity);
        // Kept for initView and initData, which cast it to MainActivityHome and Activity.
        activity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Inflated with a null parent so the view can be wrapped by wrapView before it is returned
        // to the framework.
        rootView = inflater.inflate(R.layout.fragment_article_detail, null);
        return wrapView(rootView);
    }

    @Override
    public void initView() {
        commentTopBar = (CommonTopBar) rootView.findViewById(R.id.comment_topb);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_layout);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvReadNum = (TextView) rootView.findViewById(R.id.tv_readnum);
        tvDetailContent = (RichTextView) rootView.findViewById(R.id.tv_detail_content);

        scrollviewLayout = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.home_scrollview_layout);
        detailScrollView = (PullableScrollView) rootView.findViewById(R.id.detail_pullable_scrollview);
        // Pulling is turned on here so the surrounding refresh layout can react to the scroll
        // view.
        detailScrollView.setPullEnabled(true);
        rvForward = (RecyclerView) rootView.findViewById(R.id.rv_forward);
        rvComment = (RecyclerView) rootView.findViewById(R.id.rv_comment);
        rvPraise = (RecyclerView) rootView.findViewById(R.id.rv_praise);
        rlForward = (RelativeLayout) rootView.findViewById(R.id.rl_forward);
        rlComment = (RelativeLayout) rootView.findViewById(R.id.rl_comment);
        rlPraise = (RelativeLayout) rootView.findViewById(R.id.rl_praise);

        tvForwardSelected = (TextView) rootView.findViewById(R.id.tv_forward_selected);
        tvCommentSelected = (TextView) rootView.findViewById(R.id.tv_comment_selected);
        tvPraiseSelected = (TextView) rootView.findViewById(R.id.tv_praise_selected);
        tvForward = (TextView) rootView.findViewById(R.id.tv_forward);
        tvComment = (TextView) rootView.findViewById(R.id.tv_comment);
        tvPraise = (TextView) rootView.findViewById(R.id.tv_praise);
        tvForwardNum = (TextView) rootView.findViewById(R.id.tv_forward_num);
        tvCommentNum = (TextView) rootView.findViewById(R.id.tv_comment_num);
        tvPraiseNum = (TextView) rootView.findViewById(R.id.tv_praise_num);
        llForward = (RelativeLayout) rootView.findViewById(R.id.ll_forward);
        llComment = (RelativeLayout) rootView.findViewById(R.id.ll_comment);
        llPraise = (RelativeLayout) rootView.findViewById(R.id.ll_praise);

        tvEmptyForward = (TextView) rootView.findViewById(R.id.tv_empty_forward);
        tvEmptyComment = (TextView) rootView.findViewById(R.id.tv_empty_comment);
        tvEmptyPraise = (TextView) rootView.findViewById(R.id.tv_empty_praise);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);

        //更多控件
        forwardControl = (RelativeLayout) rootView.findViewById(R.id.forward_control);
        commentControl = (RelativeLayout) rootView.findViewById(R.id.comment_control);
        praiseControl = (RelativeLayout) rootView.findViewById(R.id.praise_control);

        //点赞控件
        pointImg = (ImageView) rootView.findViewById(R.id.point_img);
        // Needs activity to be a MainActivityHome; any other host throws ClassCastException here.
        fragmentHelper = new CommentInputHelper(rootView, (MainActivityHome) activity);
    }

    @Override
    public void initData() {
        super.initData();
        ((Activity) activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (getArguments() != null) {
            // A failed cast or read of the "CircleDynamicBean" argument is only logged;
            // circleDynamicBean then keeps its earlier value, and nothing is filled if that value
            // is null.
            try {
                circleDynamicBean = (CircleDynamicBean) getArguments().getSerializable("CircleDynamicBean");
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            circleDynamicType = getArguments().getInt("CircleDynamicType");
            // Data is filled only when the bean has a non-empty record id, because circleDynamicId
            // is taken from it and passed to loadDynamicInfo; without an id the page stays blank.
            if (circleDynamicBean != null && !TextUtils.isEmpty(circleDynamicBean.getRecordId())) {
                circleDynamicId = circleDynamicBean.getRecordId();
                fillData(circleDynamicBean);
            }
        }
    }

    private void fillData(CircleDynamicBean circleDynamicBean) {
        if (circleDynamicBean != null) {
            // The full detail load starts before the summary fields are set, so the list fields
            // are filled from the bean while that load runs.
            loadDetailData();
            // An empty title or timer leaves whatever the layout already shows, rather than
            // overwriting it with an empty string.
            if (!TextUtils.isEmpty(circleDynamicBean.getTitle())) {
                tvTitle.setText(circleDynamicBean.getTitle());
            }
            if (!TextUtils.isEmpty(circleDynamicBean.getTimer())) {
                tvTime.setText(circleDynamicBean.getTimer());
            }

            tvForwardNum.setText(String.valueOf(circleDynamicBean.getForwardCount()));
            tvCommentNum.setText(String.valueOf(circleDynamicBean.getCommentCount()));
            tvPraiseNum.setText(String.valueOf(circleDynamicBean.getPointCount()));
            // The praise icon is on only when getIsArticle() returns exactly 1; any other value
            // shows it off.
            pointImg.setImageResource(1 == circleDynamicBean.getIsArticle() ? R.drawable.circle_point_on : R.drawable.circle_point_off);
            // Uses the id set in initData, not one read from the parameter, so circleDynamicId
            // must be assigned before this method runs.
            loadDynamicInfo(circleDynamicId, pendingState);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
