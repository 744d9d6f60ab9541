/*
 * Shows one circle post in detail. onAttach stores the host activity as context, and onCreateView
 * inflates contentView. initView then looks up every view field that the binders use. initData
 * reads a serialized CircleDynamicBean and a type int from the arguments. If the bean has a record
 * id, initData binds the header, text, body and tags, then starts the detail load and the forward,
 * comment and praise list loads. The follow button passes through a login check that can finish in
 * loginCallback with request code 1004. It then calls toggleFocus, which updates the shared
 * mCircleBean on success.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.callback.CircleDynamicCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.TopicListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.album.BigImagePopup;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.circlesocial.request.FocusRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ArticleView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ForwardView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.NineMiyagiImageView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.fragment.CommentInputHelper;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implementing LoginCallback2 lets this fragment be handed to the privacy popup, so a login
 * started from the follow button returns here through loginCallback.
 */
public class CircleDetailFragment extends BaseCircleDetailFragment implements View.OnClickListener, LoginCallback2, ResponseCallback, CircleDynamicCallback, BasePopupWindow.PopupDismissListener, HomePagePullToRefreshLayout.RefreshListener{
    /**
     * Tapping this header view, or the icon layout below it, opens the publisher's personal
     * homepage.
     */
    private View mUserHead;
    private View mHeadIconLayout;
    private ImageView mUserIconBg;
    /**
     * Follow button; shown only for posts the viewer does not follow and did not publish, and
     * hidden again after a successful follow request.
     */
    private TextView mFocusText;
    /**
     * Container around the post body; clickable only when the body is a forwarded post.
     */
    private LinearLayout mMultiLinear;
    /**
     * Horizontal row of the post's topics, hidden when there are none.
     */
    private RecyclerView mTopicList;

    /**
     * Later code casts context to Activity and MainActivityHome, so the host activity must be a
     * MainActivityHome or those casts throw ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater=inflater;
        // The layout is inflated with a null parent, so its root layout attributes are not
        // resolved against container. contentView keeps the unwrapped layout that initView
        // searches, and the wrapped view is what gets returned.
        contentView=inflater.inflate(R.layout.fragment_circle_detail,null);
        return wrapContentView(contentView);
    }

    @Override
    public void initView() {
            // Every lookup reads contentView, so this must run after onCreateView. The binding
            // methods later use these fields and would fail on null views if this step were
            // skipped.
            topBar=contentView.findViewById(R.id.comment_topb);
            contenLyt=contentView.findViewById(R.id.frame_layout);
            mUserHead=contentView.findViewById(R.id.user_head);
            userImageView= contentView.findViewById(R.id.userimage_iv);
            mHeadIconLayout= contentView.findViewById(R.id.head_icon_rl);
            mUserIconBg= contentView.findViewById(R.id.usericon_bg);
            userNameTv=contentView.findViewById(R.id.user_name);
            positionTv=contentView.findViewById(R.id.user_lv);
            publishTimeTv=contentView.findViewById(R.id.commit_timer);
            mFocusText= contentView.findViewById(R.id.focus_text);

            articleRtv= contentView.findViewById(R.id.tv_detail_content);
            circleBodyContent= contentView.findViewById(R.id.multi_view);
            mMultiLinear= contentView.findViewById(R.id.multi_linear);
            mTopicList= contentView.findViewById(R.id.topic_type_list);
            circleTagIV= contentView.findViewById(R.id.local_type);

            //scroll view
            mPullToRefreshLayout = contentView.findViewById(R.id.home_scrollview_layout);
            mPullableScrollView= contentView.findViewById(R.id.detail_pullable_scrollview);
            // Lets the scroll view take part in pull-to-refresh gestures inside the layout found
            // above.
            mPullableScrollView.setPullEnabled(true);
            mForwardListView= contentView.findViewById(R.id.rv_forward);
            mCommentListRv= contentView.findViewById(R.id.rv_comment);
            mGoodRecyclerView= contentView.findViewById(R.id.rv_praise);
            passForwardRl=contentView.findViewById(R.id.rl_forward);
            passItemRl=contentView.findViewById(R.id.rl_comment);
            passGoodRl=contentView.findViewById(R.id.rl_praise);

            mNoFileTv=contentView.findViewById(R.id.tv_empty);
            passForwardIcTv=contentView.findViewById(R.id.tv_forward_selected);
            passItemIcTv=contentView.findViewById(R.id.tv_comment_selected);
            passGoodIcTv=contentView.findViewById(R.id.tv_praise_selected);
            transpondNumTv=contentView.findViewById(R.id.tv_forward_num);
            commentNumTv=contentView.findViewById(R.id.tv_comment_num);
            praiseNumTv=contentView.findViewById(R.id.tv_praise_num);
            passForwardStatusTV=contentView.findViewById(R.id.tv_forward);
            passItemStatusTV=contentView.findViewById(R.id.tv_comment);
            passGoodStatusTV=contentView.findViewById(R.id.tv_praise);
            forwardNoDataTv= contentView.findViewById(R.id.tv_empty_forward);
            commentNoDataTv= contentView.findViewById(R.id.tv_empty_comment);
            praiseNoDataTv= contentView.findViewById(R.id.tv_empty_praise);

            forwardRelativeLayout=contentView.findViewById(R.id.ll_forward);
            commentRelativeLayout=contentView.findViewById(R.id.ll_comment);
            goodRelativeLayout=contentView.findViewById(R.id.ll_praise);

            LogUtil2.logInfo("Log");

            rlForwardBottom=contentView.findViewById(R.id.forward_control);
            rlCommenBottom=contentView.findViewById(R.id.comment_control);
            rlFavoriteBottom=contentView.findViewById(R.id.praise_control);

            favoriteIcon=contentView.findViewById(R.id.point_img);
            // The helper gets the whole content view and the host cast to MainActivityHome, which
            // throws ClassCastException under any other activity.
            commentInputHelper=new CommentInputHelper(contentView,(MainActivityHome) context);
            LogUtil2.logInfo("Log");

        }

    /**
     * 添加监听事件的视图
     * */
    @Override
    public void initListener() {
        // Adds nothing here; all listener setup comes from the superclass, and the click listeners
        // in this class are attached while binding.
        super.initListener();
    }

    @Override
    public void initData() {
        LogUtil2.logInfo("Log");
        super.initData();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LogUtil2.logInfo("Log");
        if(getArguments()!=null){
            // A missing or wrongly typed extra is only logged; mCircleBean then stays null and no
            // loads run.
            try{
                mCircleBean= (CircleDynamicBean) getArguments().getSerializable("CircleDynamicBean");
            }catch (Exception e){
                LogUtil2.logError(e.getMessage());
            }
            // Bundle.getInt returns 0 when the key is absent, so viewType is 0 unless the caller
            // passed another value, as ArticleDetailFragment's caller passes 1.
            viewType=getArguments().getInt("CircleDynamicType");
            if(mCircleBean!=null){
                // A null or empty record id skips binding and all four loads, leaving the page as
                // inflated.
                if(!TextUtils.isEmpty(mCircleBean.getRecordId())) {
                    dynamicId=mCircleBean.getRecordId();
                    //bind dynamic view
                    bindDynamic(mCircleBean);
                    //load dynamic detail
                    loadDetailData();
                    //load dynamic forward
                    loadForwardList(mCircleBean.getRecordId(),"");
                    //load dynamic comment list
                    loadCommentList(mCircleBean.getRecordId(),"");
                    //load dynamic praise list
                    loadPraiseList(mCircleBean.getRecordId(),"");
                }
            }
        }
    }
    /**
     * Fills the page from the bean in a fixed order: avatar images, user info, follow button,
     * text, one body variant, then topics and location. It ends by calling loadDynamicInfo with
     * dynamicId, which initData sets just before calling this.
     */
    private void bindDynamic(final CircleDynamicBean bean){
            try{
                // Image load failures are only logged, so a bad avatar URL does not stop the rest
                // of the post from binding.
                ImageLoaderFactory.createDefault().loadImage(context, userImageView, bean.getUserImg(), 9, null, true);
            }catch (Exception e){
                LogUtil2.logInfo(e.getMessage());
            }
            // The background image is requested only for a non-null, non-empty URL; otherwise the
            // view keeps its layout image.
            if(bean.getHeadIconImg()!= null&&!bean.getHeadIconImg().isEmpty()){
                try{
                    ImageLoaderFactory.createDefault().loadImage(context, mUserIconBg, bean.getHeadIconImg(), 9, null, true);
                }catch (Exception e){
                    LogUtil2.logInfo(e.getMessage());
                }

            }
            //user info
            bindUserInfo(bean);
            // The button shows when the post is not followed and the viewer is either logged out
            // (empty user code) or not the publisher. Example: isFocus 0, user code "u1",
            // publisher "u1" hides it; publisher "u2" shows it.
            if(bean.getIsFocus()==0&&(SCTApplication.getUserCode().isEmpty()||!SCTApplication.getUserCode().equals(bean.getPublisherId()))){
                //not focus
                bindFocusButton(bean);
            }else{
                mFocusText.setVisibility(View.GONE);
            }

            //content
            showRichContent(bean.getNoticeList(),bean.getSuperTxt(),articleRtv);
            // Body clicks are off by default; only bindForward turns them back on.
            mMultiLinear.setClickable(false);
            //multi data
            mMultiLinear.setVisibility(View.VISIBLE);
            // The default padding is 20dp on both sides with no bottom padding. bindImages
            // replaces it to add 12dp at the bottom.
            circleBodyContent.setPadding(TimeFormatUtils.dpToPx(context, 20.0F), 0, TimeFormatUtils.dpToPx(context, 20.0F), 0);
            // One body variant is chosen by priority: article, then images, then forward. A bean
            // with both images and a forwarded post shows only the images.
            if(bean.getIsArticle() == 1){
                //article
                bindArticle(bean);
            }else if(bean.getListImgUrl()!= null && bean.getListImgUrl().size() >0 ){
                //img list
                bindImages(bean);
            }else if(bean.getForwardBean()!=null){
                //forward the dynamic
                bindForward(bean);
            }else{
                // No body content at all, so the body container is hidden.
                mMultiLinear.setVisibility(View.GONE);
            }

            //topic list and location
            bindTopicAndLocation(bean);
            // Uses the dynamicId set in initData and the inherited userId.
            loadDynamicInfo(dynamicId,userId);
    }

    /**
     * bind user info
     * */
    private void bindUserInfo(final CircleDynamicBean bean){
        // An empty name leaves the layout's default text in place.
        if(!TextUtils.isEmpty(bean.getUserName())) {
            userNameTv.setText(bean.getUserName());
        }
        // The tag includes the current time, so every tap adds a new homepage fragment under a
        // unique tag.
        mHeadIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean != null) {
                    ((MainActivityHome)getFragmentActivity()).addFragment(new PersonalHomepageFragment(bean.getPublisherId()),"PersonalHomepageFragment_"+System.currentTimeMillis());
                }
            }
        });
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean != null) {
                    ((MainActivityHome)getFragmentActivity()).addFragment(new PersonalHomepageFragment(bean.getPublisherId()),"PersonalHomepageFragment_"+System.currentTimeMillis());
                }
            }
        });
        // The formatted value is set last, so it is what the view shows. An empty timer leaves the
        // layout text unchanged.
        if(!TextUtils.isEmpty(bean.getTimer())) {
            publishTimeTv.setText(bean.getTimer());
            publishTimeTv.setText(TimeFormatUtils.formatDate(bean.getTimer()));
        }
        // Example: level 3 is shown as "Lv.3" in bold italic.
        positionTv.setText("Lv."+bean.getLevel());
        positionTv.setTypeface(Typeface.DEFAULT_BOLD,Typeface.ITALIC);
        // The three counters come straight from the bean as decimal text, for example 12 forwards
        // shows "12".
        transpondNumTv.setText(String.valueOf(bean.getForwardCount()));
        commentNumTv.setText(String.valueOf(bean.getCommentCount()));
        praiseNumTv.setText(String.valueOf(bean.getPointCount()));
    }
    /**
     * show the follow button; asks for login first when needed
     * */
    private void bindFocusButton(final CircleDynamicBean bean){
        // Styles the button in its "not followed" state, with a 12dp icon drawn left of the text.
        mFocusText.setText(R.string.circle_no_focus);
        mFocusText.setTextColor(context.getResources().getColor(R.color.btn_bg_publish));
        Drawable drawable= context.getResources().getDrawable(R.drawable.add_focus);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // icon would not show at the intended size.
        drawable.setBounds(0, 0,DensityUtil.dp2px(12.0F),DensityUtil.dp2px(12.0F));
        mFocusText.setCompoundDrawables(drawable,null,null,null);
        mFocusText.setVisibility(View.VISIBLE);
        mFocusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the privacy popup with request code 1004; loginCallback
                // watches for that code to finish the follow after login.
                if(!ViewUtil.isLogin()){
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, CircleDetailFragment.this, 1004);
                }else{
                    toggleFocus(bean);
                }
            }
        });
    }

    /**
     * Adds an article preview with cover image and title to the body. Tapping the body opens
     * ArticleDetailFragment with the same bean and type 1.
     */
    private void bindArticle(final CircleDynamicBean bean){
        mMultiLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
        ArticleView articleView = new ArticleView(context);
        articleView.setArticleData(bean.getImgUrl(),bean.getTitle());
        // Appended to the body container next to whatever it already holds.
        circleBodyContent.addView(articleView);
        circleBodyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetailFragment articleDetailFragment=new ArticleDetailFragment();
                Bundle bundle=new Bundle();
                bundle.putSerializable("CircleDynamicBean", bean);
                bundle.putInt("CircleDynamicType",1);
                articleDetailFragment.setArguments(bundle);
                ((MainActivityHome)context).addFragment(articleDetailFragment,"ArticleDetailFragment_"+System.currentTimeMillis());
            }
        });
    }

    private void bindImages(final CircleDynamicBean bean){
        mMultiLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Exactly one image gets a single rounded, center-cropped image. Two or more go to a
        // NineMiyagiImageView grid.
        if(1 == bean.getListImgUrl().size()){
            ImageView imageView = new ImageView(context);
            RequestOptions options = new RequestOptions();
            // The same default drawable covers loading, error and a null URL.
            // DiskCacheStrategy.ALL caches both the source and the transformed image.
            options.placeholder(R.drawable.home_event_default).error(R.drawable.home_event_default).fallback(R.drawable.home_event_default).
                    diskCacheStrategy(DiskCacheStrategy.ALL);
            // Cropping runs before corner rounding, so the corners are cut from the
            // already-cropped image.
            options.transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));
            ImageLoaderFactory.createDefault().loadImage(context, imageView, bean.getListImgUrl().get(0).getOriginalUrl(), options, null);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping opens the original-size URL in a popup instead of the cropped
                    // thumbnail.
                    BigImagePopup bigPopImagePopup = new BigImagePopup(context,bean.getListImgUrl().get(0).getOriginalUrl());
                    bigPopImagePopup.show();
                }
            });
            // Replaces the 20/0/20/0 padding set in bindDynamic, adding 12dp below the image.
            circleBodyContent.setPadding(TimeFormatUtils.dpToPx(context,20.0F),0,TimeFormatUtils.dpToPx(context, 20.0F),TimeFormatUtils.dpToPx(context, 12.0F));
            circleBodyContent.addView(imageView);
        }else{
            NineMiyagiImageView nineMiyagiImageView = new NineMiyagiImageView(context);
            nineMiyagiImageView.setDatas(bean.getListImgUrl());
            circleBodyContent.setPadding(TimeFormatUtils.dpToPx(context,20.0F),0,TimeFormatUtils.dpToPx(context, 20.0F),TimeFormatUtils.dpToPx(context, 12.0F));
            circleBodyContent.addView(nineMiyagiImageView);
        }
    }

    /**
     * bind forward
     * */
    private void bindForward(final CircleDynamicBean dynamicBean){
        // A forward with no text of its own shows a fixed forward title in the text area, so that
        // area is not left blank.
        if(dynamicBean.getSuperTxt().isEmpty()){
            showRichContent(null, context.getResources().getString(R.string.forward_dynamic_title),articleRtv);
        }
        // A different background sets the forwarded post apart from the forwarder's own text.
        mMultiLinear.setBackgroundColor(context.getResources().getColor(R.color.btn_bottombar_bg));
        ForwardView forwardView = new ForwardView(context);
        forwardView.setDatas(dynamicBean.getForwardBean());
        circleBodyContent.addView(forwardView);
        // Body clicks are re-enabled here. A tap opens a new CircleDetailFragment for the
        // forwarded post with type 0, under the fixed tag "CircleDetailFragmentMore".
        mMultiLinear.setClickable(true);
        mMultiLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dynamicBean!=null&&dynamicBean.getForwardBean()!=null) {
                    CircleDetailFragment circleDetailFragment=new CircleDetailFragment();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("CircleDynamicBean", dynamicBean.getForwardBean());
                    bundle.putInt("CircleDynamicType", 0);
                    circleDetailFragment.setArguments(bundle);
                    ((MainActivityHome)context).addFragment(circleDetailFragment,"CircleDetailFragmentMore");
                }
            }
        });

    }

    /**
     * bind topic and location
     * */
    private void bindTopicAndLocation(final CircleDynamicBean bean){
            //topic list
            if(bean.getTopicList()!=null&&bean.getTopicList().size()>0){
                // Topics scroll horizontally in one row through TopicListAdapter.
                mTopicList.setVisibility(View.VISIBLE);
                mTopicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
                TopicListAdapter topicAdapter=new TopicListAdapter(context,bean.getTopicList());
                mTopicList.setAdapter(topicAdapter);
            }else{
                mTopicList.setVisibility(View.GONE);
            }
            //local type
            if(bean.getLocal()!=null){
                circleTagIV.setVisibility(View.VISIBLE);
                // The location tag shows the address text with a blue location icon.
                circleTagIV.setTagText(bean.getLocal().address,false);
                circleTagIV.getTagView().setImageResource(R.drawable.location_bule);
            }else{
                circleTagIV.setVisibility(View.GONE);
            }
            // This reads the field mCircleBean, not the bean parameter; both are the same object
            // here because initData passes the field.
            favoriteIcon.setImageResource(1==mCircleBean.getIsPraised()?R.drawable.circle_point_on:R.drawable.circle_point_off);
    }



    /**
     * after  login success to do sth.
     * */
    @Override
    public void loginCallback(int requestCode, Object result) {
        // The superclass handles the callback first; only request code 1004 gets extra handling
        // here.
        super.loginCallback(requestCode, result);
        // Code 1004 comes from the follow button tap. After login the pending follow runs on
        // mCircleBean, and it is skipped if no bean was loaded.
        if(1004 ==requestCode&&mCircleBean!=null){
            //focus
            toggleFocus(mCircleBean);
        }
    }

    /**
     * follow or unfollow the publisher of the dynamic.
     * @param bean the dynamic whose publisher is followed
     * */
    private void toggleFocus(final CircleDynamicBean bean){
        // The last argument is true when the post is not yet followed (isFocus 0), which asks for
        // a follow; when it is 1, it asks to unfollow.
        FocusRequest request = new FocusRequest(context, bean.getPublisherId(),0 == bean.getIsFocus());
        activityHelper.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // Read when the response arrives. isFocus changes only on success, so this still
                // matches the direction of the request sent.
                boolean isCancel = (1 == bean.getIsFocus());
                int msgRes = isCancel ? R.string.circle_cancel_focus_failed : R.string.circle_add_focus_failed;
                // A null result or any Throwable counts as failure. Null, timeout and network
                // errors show the bad-network message; other throwables show the follow or
                // unfollow failure message.
                if(object == null || (object instanceof Throwable)) {
                    boolean isNetworkProblem = object == null || (object instanceof TimeoutError) || (object instanceof NetworkError);
                    ToastUtil.show(context, context.getResources().getString(isNetworkProblem ? R.string.setting_network_bad : msgRes));
                } else {
                    String resultCode = null;
                    try {
                        // If the result is not a JSONObject, the exception is logged, resultCode
                        // stays null and the failure toast is shown.
                        resultCode = ((JSONObject)object).optString("resultCode");
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    // Only the string "200" counts as success. Both follow and unfollow then flip
                    // isFocus and hide the button.
                    if("200".equals(resultCode)) {
                        bean.setIsFocus(isCancel ? 0 : 1);
                        mFocusText.setVisibility(View.GONE);
                    } else {
                        ToastUtil.show(context, context.getResources().getString(msgRes));
                    }
                }
            }
        },new HashMap(15));
    }

    @Override
    public void onDestroy() {
        // Runs after super.onDestroy and sets the host window to ADJUST_PAN instead of the mode
        // initData applied.
        super.onDestroy();
        ((MainActivityHome)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
