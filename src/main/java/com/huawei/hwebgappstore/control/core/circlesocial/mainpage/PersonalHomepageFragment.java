/*
 * Shows one user's profile page: a collapsing header with avatar, background image, nickname,
 * level and follow and fan counts, above three swipeable tabs holding the user's posts, albums and
 * a second post list whose request type a popup switches. User info, praise and favorite calls go
 * through NetworkRequest with integer flags that onSuccess2 routes back, while the three lists and
 * follow changes go through PresenterLauncher requests with inline callbacks. On refresh a list
 * callback replaces its tab's list; on load-more it appends, and per-tab page counters or an album
 * cursor hold the paging state between calls. Row actions from the post adapters first record the
 * touched bean and its position, so later async replies and post-login callbacks update that same
 * row. Actions that need a session open the login popup with a numeric flag, which loginCallback
 * uses to resume the action; initView must run before initListener, because initListener wires
 * onto the fragments and views initView creates.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.callback.CircleDynamicCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.request.AlbumListRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.request.DynamicListRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.request.FocusRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.PersonalTabAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.PublishDynamicFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.BubbleLayout;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the non-default constructor, through which the profile owner's id
 * arrives instead of through fragment arguments.
 */
@SuppressLint("ValidFragment")
public class PersonalHomepageFragment extends BaseSwipeBackFragment
        implements OnClickListener, LoginCallback2, ResponseCallback
        , CircleDynamicCallback, com.huawei.hwebgappstore.control.core.circlesocial.mainpage.CircleDynamicCallback
        , BasePopupWindow.PopupDismissListener, IndicatorViewPager.OnIndicatorPageChangeListener, OnLoadmoreListener, OnRefreshListener {

    /**
     * Released in onDestroy when it has been set; nothing in this class assigns it.
     */
    protected ImmersionBar immersionBar;
    private View rootView;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Set once the app bar first reaches its fully collapsed offset on a device that supports dark
     * status-bar fonts, and cleared again as soon as it leaves that offset.
     */
    private boolean darkFontEnabled;
    /**
     * Starts true so the first full collapse can set darkFontEnabled; it flips opposite to
     * darkFontEnabled, so the pair only changes on a real transition into or out of the collapsed
     * state.
     */
    private boolean darkFontPending = true;
    /**
     * Whether the logged-in user follows this profile. bindUserInfo sets it from the server, and a
     * successful toggleFocus flips it; it picks between the unfollow dialog and a direct follow.
     */
    private boolean isFocused;
    /**
     * Tab views in ViewPager order: posts at 0, albums at 1, second post list at 2. onLoadmore,
     * onRefresh and the notify calls all depend on this order.
     */
    private ArrayList<View> pageViews = new ArrayList<>(15);
    private ArrayList<CircleDynamicBean> dynamicBeans = new ArrayList<>(15);
    private List<List<AlbumBean>> albumGroups = new ArrayList<>(15);//相册

    private ArrayList<CircleDynamicBean> secondDynamicBeans = new ArrayList<>(15);
    private ArrayList<CircleDynamicBean> pendingDynamicBeans = new ArrayList<>(15);
    /**
     * Next page index for the posts tab: reset to 0 on refresh and raised by one after each
     * response that is not an error.
     */
    private int dynamicPage = 0;
    /**
     * Next page index for tab 2, reset on refresh; it only rises when the result could be cast to
     * a bean list.
     */
    private int secondPage = 0;
    /**
     * Selects which list tab 2 shows. true sends request type 5 and false sends type 4 in
     * loadDynamicByType, and the popup options compare against it to ignore picking the current
     * choice again.
     */
    private boolean praiseSelected = true;
    /**
     * Adapter position of the last row acted on, stored together with selectedBean so async
     * callbacks can call notifyItemChanged on that row.
     */
    private int itemPosition = 0;
    /**
     * Id of the profile owner. It is compared case-insensitively with the login id to decide
     * whether the viewer is looking at their own page.
     */
    private String userId;
    /**
     * Half of the refresh header's pull offset; it is the translation applied to the parallax
     * image while pulling.
     */
    private int scrollOffset = 0;
    private String albumCursor;//相册翻页
    /**
     * Tab titles from resources. Index 2 is rewritten when the popup switches tab 2's list.
     */
    private String[] titles;
    private Context context;
    private PersonalDynamicFragment dynamicFragment;
    private PersonalDynamicFragment dynamicListFragment;
    private UserAlbumFragment albumFragment;
    private ScrollIndicatorView indicatorView;
    private IndicatorViewPager indicatorAdapter;
    private ViewPager viewPager;
    private LinearLayout addLayout;
    private TextView addTextView;
    private ImageView parallaxImage;
    private PresenterLauncher requestSender;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private SmartRefreshLayout refreshLayout;
    private ButtonBarLayout buttonBarLayout;
    private Toolbar toolbar;
    private ImageView backImage;
    private TextView levelTextView;
    private RoundImageView userIconImage;
    private ImageView userBgImage;
    private TextView nicknameTextView;
    private TextView nicknameTitleTextView;
    private RelativeLayout focusLayout;
    private TextView focusTextView;
    private RelativeLayout fansLayout;
    private TextView fansTextView;
    private SharePopup circleOptDialog;
    /**
     * Bean of the last row action; the praise, focus and publish follow-ups, including those
     * resumed after login, read it.
     */
    private CircleDynamicBean selectedBean;
    /**
     * Bean of the last favorite toggle, so the 1002 and 1003 replies can set its collected flag.
     */
    private CircleDynamicBean favoriteBean;
    private TextView praiseTextView;
    private TextView collectPraiseTextView;
    private BaseDialog confirmDialog;

    public PersonalHomepageFragment(String userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, then wrapped by attachToSwipeBack, whose returned view
        // becomes the fragment's content.
        rootView = inflater.inflate(R.layout.personal_homepage_fragment, null);
        View contentView = attachToSwipeBack(rootView);
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the host activity; later code casts it to MainActivityHome for navigation and
        // toggleView, so the host must be that activity.
        context = activity;
    }

    @Override
    public void initView() {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        indicatorView = (ScrollIndicatorView) rootView.findViewById(R.id.personal_tab_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        addLayout = (LinearLayout) rootView.findViewById(R.id.personal_add_layout);
        addTextView = (TextView) rootView.findViewById(R.id.personal_add_tv);
        parallaxImage = (ImageView) rootView.findViewById(R.id.iv_parallax);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        buttonBarLayout = (ButtonBarLayout) rootView.findViewById(R.id.buttonBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        backImage = (ImageView) rootView.findViewById(R.id.personal_back);

        //个人信息
        userIconImage = (RoundImageView) rootView.findViewById(R.id.personal_usericon_ig);//头像
        userBgImage = (ImageView) rootView.findViewById(R.id.personal_usericon_bg);
        nicknameTextView = (TextView) rootView.findViewById(R.id.personal_nickname);//昵称
        nicknameTitleTextView = (TextView) rootView.findViewById(R.id.nickname_title);
        levelTextView = (TextView) rootView.findViewById(R.id.personal_lv_tv);//等级
        focusLayout = (RelativeLayout) rootView.findViewById(R.id.personal_focus_layout);
        focusTextView = (TextView) rootView.findViewById(R.id.personal_focus_tv);//关注
        fansLayout = (RelativeLayout) rootView.findViewById(R.id.personal_fans_layout);
        fansTextView = (TextView) rootView.findViewById(R.id.personal_fans_tv);//粉丝


        // The popup and tabs are built last because initTabs needs indicatorView and viewPager
        // found above.
        initPopupWindow();
        initTabs();

    }

    /**
     * The confirm button calls toggleFocus. Only onAddFocusClick and the login resume show this
     * dialog, and both do so when isFocused is true, so confirming sends an unfollow.
     */
    private void showUnfollowDialog() {

        // The dimension comes back in pixels as a float and is cut to int for the dialog title
        // size.
        Float textSize = getResources().getDimension(R.dimen.defualt_textsize_small);
        confirmDialog = new BaseDialog(getFragmentActivity());
        confirmDialog.createDialog();
        confirmDialog.setTitle(getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog), getResources().getColor(R.color.more_tint_gray), textSize.intValue());
        confirmDialog.setContent(getResources().getString(R.string.circle_cancel_msg));
        confirmDialog.setOkButton(getResources().getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFocus();
                confirmDialog.dismissDialog();
            }
        });

        confirmDialog.setCancelButton(getResources().getString(R.string.cancle_c), new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismissDialog();
            }
        });
        confirmDialog.showDialog();

    }

    /**
     * Places the popup just under the tab strip, pulled up slightly so it overlaps it. Example at
     * density 3: strip top 300px and height 120px, 6dp = 18px, so y = 300 + 120 - 18 = 402, and
     * with RIGHT gravity x = 60px is measured from the right edge.
     */
    private void showPopupWindow() {
        int[] location = new int[2];
        indicatorView.getLocationOnScreen(location);
        int x = DensityUtil2.dip2px(context, 20);
        int yOffset = DensityUtil2.dip2px(context, 6);
        int y = location[1] + indicatorView.getHeight() - yOffset;
        popupWindow.showAtLocation(indicatorView, Gravity.TOP | Gravity.RIGHT, x, y);
        // Dims the activity background while the popup is open; the dismiss listener in
        // initPopupWindow sets it back to 1.0.
        ViewUtil.setBackgroundAlpha(context, 0.9f);
    }

    private void initPopupWindow() {
        // Built once and reused for every showPopupWindow call; both options route to this
        // fragment's onClick.
        popupView = LayoutInflater.from(context).inflate(R.layout.personal_popup, null);
        BubbleLayout bubbleLayout = (BubbleLayout) popupView.findViewById(R.id.bubble_layout);
        bubbleLayout.setColor(R.color.white);
        praiseTextView = (TextView) popupView.findViewById(R.id.personal_parise);
        collectPraiseTextView = (TextView) popupView.findViewById(R.id.collect_parise);
        praiseTextView.setOnClickListener(this);
        collectPraiseTextView.setOnClickListener(this);
        // The width is fixed at 148dp and the height wraps the two option rows.
        popupWindow = new PopupWindow(popupView,
                DensityUtil2.dip2px(context, 148), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is given a background and set to be touchable, focusable and
        // outside-touchable, so a tap outside it or the back key dismisses it and so runs the
        // alpha restore below.
        Drawable drawable = getResources().getDrawable(R.drawable.tran_bg1);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtil.setBackgroundAlpha(context, 1.0f);
            }
        });
    }

    /**
     * Each tab fragment is only used to build a view: its onCreateView is called directly with no
     * container, and the returned view is added to pageViews, whose order fixes tab positions 0, 1
     * and 2.
     */
    private void initTabs() {
        titles = getResources().getStringArray(R.array.circle_personal_title_list);
        dynamicFragment = new PersonalDynamicFragment(context, dynamicBeans);
        albumFragment = new UserAlbumFragment(context, albumGroups);//相册
        dynamicListFragment = new PersonalDynamicFragment(context, secondDynamicBeans);
        pageViews.add(dynamicFragment.onCreateView(LayoutInflater.from(context),
                null, null));
        pageViews.add(albumFragment.onCreateView(LayoutInflater.from(context), null,
                null));
        pageViews.add(dynamicListFragment.onCreateView(LayoutInflater.from(context), null,
                null));
        // The page-change listener gets this fragment, so onIndicatorPageChange can show or hide
        // the tab strip's extra control.
        indicatorAdapter = new IndicatorViewPager(indicatorView, viewPager);
        indicatorAdapter.stOnIndicatorPageChangeListener(this);
        indicatorAdapter.setAdapter(new PersonalTabAdapter(context, titles, pageViews));
        indicatorView.setOnTransitionListener(new ColorTransitionBuilder().setColor
                (getResources().getColor(R.color.top_gray),
                        getResources().getColor(R.color.more_tint_gray)));
        // The sliding bar under the selected tab is 3dp high and 24dp wide, in the blue text
        // color.
        ScaleAndColorBar bar = new ScaleAndColorBar(context, getResources().getColor(R.color.common_text_color_blue),
                TimeFormatUtils.dpToPx(context, 3));
        bar.setWidth(TimeFormatUtils.dpToPx(context, 24));
        indicatorView.setScrollBar(bar);
        // Allowing as many offscreen pages as there are titles keeps all three tab views alive, so
        // data loaded into a tab that is not visible is kept.
        viewPager.setOffscreenPageLimit(titles.length);

    }

    @Override
    public void initData() {
        // Created before any load call, because every list and follow request goes through it.
        requestSender = new PresenterLauncher(context);
        // Lets load-more fire even when a short first page does not fill the screen.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // All three tabs load at start, not only the visible one. Only the posts tab shows a
        // loading dialog; the album request takes no dialog flag, and tab 2 passes false.
        requestUserInfo();//个人信息
        loadDynamicList(true, true);//博文
        loadAlbumList(true);// 相册
        loadDynamicByType(true, false);
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setEnableAutoLoadmore(true);
        // Row actions from both post lists come back to onDynamicAction; the album tab has no such
        // adapter.
        dynamicFragment.getAdapter().setListener(this);
        dynamicListFragment.getAdapter().setListener(this);
        // Tapping a tab's empty-state view retries a full refresh of that tab only.
        dynamicFragment.getDefaultBg().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDynamicList(true, true);
            }
        });
        albumFragment.getDefaultBg().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlbumList(true);
            }
        });
        dynamicListFragment.getDefaultBg().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDynamicByType(true, true);
            }
        });
        // Registered last, after the tab fragments from initTabs have their listeners.
        setRefreshAndScrollListeners();
    }

    private void setRefreshAndScrollListeners() {
        // Pulling the refresh header moves the parallax image by half the drag. A 200px pull
        // shifts it 100px, so the image trails the content.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent,
                                        int offset, int headerHeight, int extendHeight) {
                scrollOffset = offset / 2;
                parallaxImage.setTranslationY(scrollOffset);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent,
                                          int offset, int headerHeight, int extendHeight) {
                scrollOffset = offset / 2;
                parallaxImage.setTranslationY(scrollOffset);
            }
        });
        // verticalOffset is 0 when the header is fully expanded and grows negative as it
        // collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                parallaxImage.setTranslationY(verticalOffset);
                // Fully collapsed means an offset exactly equal to the 164dp header height minus
                // the toolbar height. At density 3 with a 168px toolbar, that is 492 - 168 = 324,
                // so only an offset of -324 takes the white-scrim branch; every other offset takes
                // the transparent branch.
                if (Math.abs(verticalOffset) == DensityUtil.dp2px(164)
                    - toolbar.getHeight()) {
                    if (darkFontPending && ImmersionBar.isSupportStatusBarDarkFont()) {
                        darkFontEnabled = true;
                        darkFontPending = false;
                    }
                    // When collapsed, the title bar with the nickname is shown, the scrim turns
                    // white and the back arrow switches to the icon for a light background.
                    buttonBarLayout.setVisibility(View.VISIBLE);
                    collapsingToolbar.setContentScrimResource(R.color.white);
                    backImage.setBackgroundResource(R.drawable.topbar_comment_back_up);
                } else {
                    if (darkFontEnabled) {
                        darkFontEnabled = false;
                        darkFontPending = true;
                    }
                    buttonBarLayout.setVisibility(View.INVISIBLE);
                    collapsingToolbar.setContentScrimResource(R.color.transparent);
                    backImage.setBackgroundResource(R.drawable.arrow_back_white);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_back:
                getSupportActivity().goBack();
                break;
            case R.id.personal_focus_layout://关注
                openFocusList();
                break;
            case R.id.personal_fans_layout:
                openFansList();
                break;
            case R.id.personal_add_tv:
                onAddFocusClick();
                break;
            // Picking the option that is already selected returns early, so the popup stays open
            // and nothing reloads.
            case R.id.personal_parise:
                if (praiseSelected) {
                    return;
                }
                selectPraiseTab();
                break;
            case R.id.collect_parise:
                if (!praiseSelected) {
                    return;
                }
                selectCollectTab();
                break;
        }
    }

    /**
     * Offline, it shows a toast and stops. Without a session it opens the login popup with flag
     * 11, which loginCallback turns into the same list after login.
     */
    private void openFocusList() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, getResources().getString
                    (R.string.setting_network_bad), true);
            return;
        }
        if (SCTApplication.getCurrentUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 11);
        } else {
            ((MainActivityHome) context).addFragment(new FocusListFragment(userId, true),
                    FocusListFragment.class.getSimpleName() + System.currentTimeMillis());
        }
    }

    /**
     * Same flow as openFocusList, but it opens the fan list (false) and resumes through login flag
     * 12.
     */
    private void openFansList() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, getResources().getString
                    (R.string.setting_network_bad), true);
            return;
        }
        if (SCTApplication.getCurrentUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 12);
        } else {
            ((MainActivityHome) context).addFragment(new FocusListFragment(userId, false),
                    FocusListFragment.class.getSimpleName() + System.currentTimeMillis());
        }
    }

    /**
     * Goes through the network and login checks, with flag 13 for the resume. Unfollowing asks for
     * confirmation first, while following sends the request straight away.
     */
    private void onAddFocusClick() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, getResources().getString
                    (R.string.setting_network_bad), true);
            return;
        }
        if (SCTApplication.getCurrentUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 13);
        } else {
            if (isFocused) {
                showUnfollowDialog();
            } else {
                toggleFocus();
            }
        }
    }

    /**
     * Makes tab 2 use praiseSelected = true: it recolors the two options, renames tab 2, shows the
     * tab's extra control and reloads tab 2 from page 0 with a dialog, because the request type
     * depends on the flag.
     */
    private void selectPraiseTab() {
        praiseSelected = true;
        praiseTextView.setTextColor(context.getResources()
                .getColor(R.color.personal_popup_tv));
        collectPraiseTextView.setTextColor(context.getResources()
                .getColor(R.color.top_gray));
        // Only the titles array is changed; notifyDataSetChanged makes the indicator redraw the
        // tab text.
        titles[2] = context.getResources().getString(R.string.personal_parise);
        indicatorAdapter.notifyDataSetChanged();
        ((PersonalTabAdapter) indicatorAdapter.getAdapter())
                .getMoreLayout().setVisibility(View.VISIBLE);
        loadDynamicByType(true, true);
        popupWindow.dismiss();
    }

    /**
     * Mirror of selectPraiseTab for praiseSelected = false, which makes loadDynamicByType send
     * request type 4.
     */
    private void selectCollectTab() {
        praiseSelected = false;
        praiseTextView.setTextColor(context.getResources()
                .getColor(R.color.top_gray));
        collectPraiseTextView.setTextColor(context.getResources()
                .getColor(R.color.personal_popup_tv));
        titles[2] = context.getResources().getString(R.string.collect_parise);
        indicatorAdapter.notifyDataSetChanged();
        ((PersonalTabAdapter) indicatorAdapter.getAdapter())
                .getMoreLayout().setVisibility(View.VISIBLE);
        loadDynamicByType(true, true);
        popupWindow.dismiss();
    }

    /**
     * Switches on the state argument. Values 0 and 1 hide the adapter's extra control; 2 shows it
     * only on the owner's own page and also makes the tab item open the popup.
     */
    @Override
    public void onIndicatorPageChange(int position, int state) {
        switch (state) {
            case 0:
                ((PersonalTabAdapter) indicatorAdapter.getAdapter())
                        .getMoreLayout().setVisibility(View.GONE);
                break;

            case 1:
                ((PersonalTabAdapter) indicatorAdapter.getAdapter())
                        .getMoreLayout().setVisibility(View.GONE);
                break;

            case 2:
                // On another user's page tab 2 has no popup; the control stays hidden and the tab
                // item gets no extra click handler.
                if (!SCTApplication.getLoginUserId().equalsIgnoreCase(userId)) {
                    ((PersonalTabAdapter) indicatorAdapter.getAdapter())
                            .getMoreLayout().setVisibility(View.GONE);
                    return;
                }
                ((PersonalTabAdapter) indicatorAdapter.getAdapter())
                        .getMoreLayout().setVisibility(View.VISIBLE);
                ((PersonalTabAdapter) indicatorAdapter.getAdapter()).getItemView()
                        .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap on tab 2 only switches to it; a tap while already on tab 2
                        // opens the popup.
                        if (2 == viewPager.getCurrentItem()) {
                            showPopupWindow();
                        } else {
                            viewPager.setCurrentItem(2);
                        }

                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        switch (viewPager.getCurrentItem()) {
            case 0:
                loadDynamicList(false, false);
                break;
            case 1:
                loadAlbumList(false);
                break;
            case 2:
                loadDynamicByType(false, false);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Every pull refreshes the header counts and follow state as well as the visible tab's
        // list.
        requestUserInfo();
        switch (viewPager.getCurrentItem()) {
            case 0:
                loadDynamicList(true, false);
                break;
            case 1:
                loadAlbumList(true);
                break;
            case 2:
                loadDynamicByType(true, false);
                break;
        }
    }

    @Override
    public void onSuccess2(JSONObject json, int flag) {
        // Dispatches on the flag given to each NetworkRequest: 1001 is user info, 1002 add
        // favorite, 1003 cancel favorite, 1004 praise and 1005 cancel praise. Success is an
        // integer resultCode of 200, and optInt gives 0 when the key is missing.
        if (1002 == flag) {
            if (200 == json.optInt("resultCode")) {
                ToastUtil.showToast(context, context.getResources().getText(R.string.enshrine));
                if (favoriteBean != null) {
                    favoriteBean.setIsCollected(1);
                }
            } else {
                ToastUtil.showToast(context, context.getResources()
                        .getText(R.string.shrine_failure));
            }
        } else if (1003 == flag) {
            if (200 == json.optInt("resultCode")) {
                ToastUtil.showToast(context, context.getResources()
                        .getText(R.string.cancel_favorite_sucess));
                if (favoriteBean != null) {
                    favoriteBean.setIsCollected(0);
                }
            } else {
                ToastUtil.showToast(context, context.getResources()
                        .getText(R.string.cancel_favorite_error));
            }
        } else if (1004 == flag) {
            if (200 == json.optInt("resultCode")) {
                if (selectedBean != null) {
                    handlePraiseResult(json,selectedBean);
                }
            } else {
                ToastUtil.showToast(context, context.getResources()
                        .getText(R.string.praise_failure));
            }
        } else if (1005 == flag) {
            if (200 == json.optInt("resultCode")) {
                ToastUtil.showToast(context, context.getResources()
                        .getText(R.string.circle_detail_cancle_praise_success));
                if (selectedBean != null) {
                    handleCancelPraise(selectedBean);
                }
            } else {
                ToastUtil.showToast(context, context.getResources()
                        .getText(R.string.circle_detail_cancle_praise_fail));
            }
        } else if (1001 == flag) {
            // The user-info reply is bound without a resultCode check. bindUserInfo returns early
            // when there is no userInfo object, and the follow button is refreshed in either case.
            bindUserInfo(json);
            updateFocusButton();
        }
    }

    /**
     * Marks the bean praised and shows an already-praised or success toast depending on the
     * reply's isPraise value. Both branches leave the count at one above its value on entry (7
     * becomes 8); then only the row at itemPosition in the visible post tab is redrawn.
     */
    private void handlePraiseResult(JSONObject json,CircleDynamicBean selectedBean){
        int favCount = selectedBean.getPointCount();
        selectedBean.setIsPraised(1);
        /*点赞*/
        if ("Y".equals(json.optString("isPraise"))) {
            ToastUtil.showToast(context, context.getResources()
                    .getText(R.string.praise_already), true);
        } else {
            ToastUtil.showToast(context, context.getResources().getText(R.string.praise_success));
            selectedBean.setPointCount(favCount + 1);
        }
        /*更新数据*/
        selectedBean.setPointCount(favCount + 1);
        // Tab 1 holds albums, so only tabs 0 and 2 have a post row to refresh.
        if (viewPager.getCurrentItem() == 0) {
            dynamicFragment.getAdapter().notifyItemChanged(itemPosition, selectedBean);
        } else if (viewPager.getCurrentItem() == 2) {
            dynamicListFragment.getAdapter().notifyItemChanged(itemPosition, selectedBean);
        }
    }

    /**
     * Lowers the praise count without letting it go negative: 5 becomes 4, while 0 gives -1, which
     * fails the check, so the count stays 0. It then clears the praised flag and redraws the row.
     */
    private void handleCancelPraise(CircleDynamicBean dynamicBean){
        int favoriteCount = dynamicBean.getPointCount() - 1;
        if (favoriteCount > -1) {
            dynamicBean.setPointCount(favoriteCount);
        }
        /*更新数据*/
        dynamicBean.setIsPraised(0);
        if (viewPager.getCurrentItem() == 0) {
            dynamicFragment.getAdapter().notifyItemChanged(itemPosition, dynamicBean);
        } else if (viewPager.getCurrentItem() == 2) {
            dynamicListFragment.getAdapter().notifyItemChanged(itemPosition, dynamicBean);
        }
    }

    /**
     * optInt yields 0 and optString yields an empty string for missing keys, so absent counts show
     * as 0 and isFocused is true only for an explicit 1.
     */
    private void bindUserInfo(JSONObject json) {
        JSONObject userInfo = json.optJSONObject("userInfo");
        if (userInfo == null) {
            return;
        }
        int focusCount = userInfo.optInt("interestedCount");
        int fansCount = userInfo.optInt("fansCount");
        isFocused = 1 == userInfo.optInt("isFocused");
        String nickName = userInfo.optString("nickName");
        String levelTag = userInfo.optString("gradeLevel");
        String imgUrl = userInfo.optString("avatarUrl");
        String bgUrl = userInfo.optString("imageUrl");
        focusTextView.setText(CatalogStore.formatCount(context, focusCount));
        fansTextView.setText(CatalogStore.formatCount(context, fansCount));
        nicknameTextView.setText(nickName);
        nicknameTitleTextView.setText(nickName);
        try {
            // Wrapped in a try so that a failing avatar load is logged and the background, level
            // and rest of the header still get filled.
            ImageLoaderFactory.createDefault().loadImage(context, userIconImage, imgUrl, 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // The background image is cached on disk in every form Glide keeps and is requested at a
        // 300x300 size.
        Glide.with(context)
                .load(bgUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                .into(userBgImage);

        try {
            // A numeric grade shows as "Lv." plus its integer value ("03" gives "Lv.3"); an empty
            // or non-numeric grade falls back to "Lv.1".
            levelTextView.setText("Lv." + Integer.parseInt(levelTag));//等级
        } catch (NumberFormatException e) {
            levelTextView.setText("Lv.1");
        }
    }

    private void updateFocusButton() {
        // On the viewer's own page the follow button is hidden entirely; otherwise its text, color
        // and icon follow isFocused and it is made visible.
        if (SCTApplication.getLoginUserId().equalsIgnoreCase(userId)) {
            addLayout.setVisibility(View.GONE);
        } else {
            if (isFocused) {
                addTextView.setText(R.string.circle_focused);
                addTextView.setTextColor(context.getResources().getColor(R.color.hint_gray));
                addTextView.setCompoundDrawables(null, null, null, null);
            } else {
                addTextView.setText(R.string.circle_no_focus);
                addTextView.setTextColor(context.getResources().getColor(R.color.btn_bg_publish));
                Drawable drawable = context.getResources().getDrawable(R.drawable.add_focus);
                // setCompoundDrawables draws a drawable at the bounds it already has, so the 16dp
                // by 16dp bounds must be set first or the icon would not show.
                drawable.setBounds(0, 0, DensityUtil.dp2px(16), DensityUtil.dp2px(16));
                addTextView.setCompoundDrawables(drawable, null, null, null);
            }
            addLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关注/取消关注
     */
    private void toggleFocus() {
        //新关注状态
        boolean focus = !isFocused;
        // The requested state is the opposite of isFocused at send time, so true asks to follow
        // and false asks to unfollow.
        FocusRequest focusRequest = new FocusRequest(context, userId, focus);
        requestSender.launch(focusRequest, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                // The failure message is chosen from isFocused at reply time. It is unchanged by
                // then unless another toggle finished in between, so it still names the attempted
                // action.
                int resId = isFocused ? R.string.circle_cancel_focus_failed
                        : R.string.circle_add_focus_failed;
                if (null == result || result instanceof Throwable) {
                    // A null result counts as a network problem, as do Volley timeout and network
                    // errors; any other Throwable gets the action-specific failure text.
                    boolean networkError = (result == null) || (result instanceof TimeoutError)
                            || (result instanceof NetworkError);
                    int msgId = networkError ? R.string.setting_network_bad : resId;
                    ToastUtil.showToast(context, getFragmentActivity().getResources().getString(msgId));
                } else {
                    String resultCode = null;
                    try {
                        // A result that is not a JSONObject fails the cast; resultCode then stays
                        // null and the failure toast is shown.
                        JSONObject json = (JSONObject) result;
                        resultCode = json.optString("resultCode");
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    if ("200".equals(resultCode)) {
                        // The local state is flipped only after the server confirms, and the
                        // button is redrawn from it.
                        isFocused = !isFocused;
                        updateFocusButton();
                    } else {
                        ToastUtil.showToast(context, getFragmentActivity().getResources().getString(resId));
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * 根据用户ID获取用户信息
     */
    private void requestUserInfo() {
        try {
            // Both ids go into one JSON string under the requestParamaters key, which is the shape
            // every NetworkRequest call in this class sends.
            Map<String, String> map = new HashMap<>(15);
            JSONObject PJO = new JSONObject();
            PJO.put("userId", userId);//被查用户ID
            PJO.put("loginUserId", SCTApplication.getLoginUserId());//当前登录用户ID
            map.put("requestParamaters", PJO.toString());
            // Flag 1001 routes the reply to the bindUserInfo branch of onSuccess2.
            NetworkRequest request = new NetworkRequest("circle/findGroupUserInfo", this, context, 1001, false);
            request.sendRequest(map);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 博文
     */
    private void loadDynamicList(boolean needRefresh, boolean needDialog) {
        // A refresh restarts at page 0; a load-more asks for the page after the last successful
        // response.
        if (needRefresh) {
            dynamicPage = 0;
        }
        // This tab always requests list type 3 for the profile owner.
        DynamicListRequest dynamicListRequest = new DynamicListRequest(context, 3, userId, dynamicPage, needDialog);
        requestSender.launch(dynamicListRequest, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                // Starts empty so a failed request still reaches the branch below with a size of 0
                // and an empty list.
                ArrayList<CircleDynamicBean> beans = new ArrayList<CircleDynamicBean>(15);
                boolean networkError = false;
                if (null == result || result instanceof Throwable) {
                    //网络错误
                    networkError = (result == null) || (result instanceof TimeoutError)
                            || (result instanceof NetworkError);
                    int stringId = networkError ? R.string.setting_network_bad : R.string.networe_error;
                    ToastUtil.showToast(context, getResources().getString(stringId));
                } else {
                    try {
                        beans = (ArrayList<CircleDynamicBean>) result;
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    // The page advances for any non-error result, even when the cast above failed.
                    dynamicPage++;
                }
                // On refresh the empty-state view is judged from the new page, which then replaces
                // the list. On load-more the page is appended, and an empty or failed page appends
                // nothing.
                if (needRefresh) {
                    ((MainActivityHome) context).toggleView(dynamicFragment.getDefaultBg()
                            , beans.size(),
                            networkError);
                    dynamicBeans = beans;
                    dynamicFragment.replaceList(dynamicBeans);
                    refreshLayout.finishRefresh();
                } else {
                    dynamicBeans.addAll(beans);
                    dynamicFragment.appendList(beans);
                    refreshLayout.finishLoadmore();
                }
            }
        }, new HashMap<String, Object>(15));
    }

    /*相册*/
    private void loadAlbumList(boolean needRefresh) {
        // A refresh clears albumCursor so the request starts from the first page; a load-more
        // sends the last cursor the server returned.
        if (needRefresh) {
            albumCursor = null;
        }
        AlbumListRequest albumListRequest = new AlbumListRequest(context, userId, albumCursor);
        requestSender.launch(albumListRequest, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                List<List<AlbumBean>> albumList = new ArrayList<List<AlbumBean>>(15);
                boolean networkError = false;
                if (null == result || result instanceof Throwable) {
                    networkError = (result == null) || (result instanceof TimeoutError) || (result instanceof NetworkError);
                    int stringId = networkError ? R.string.setting_network_bad : R.string.networe_error;
                    ToastUtil.showToast(context, getResources().getString(stringId));
                } else {
                    try {
                        albumList = AlbumListRequest.parseAlbums((JSONObject) result);
                        if (!ListUtils.isEmpty(albumList)) {
                            // The cursor only moves when a non-empty page was parsed, so an empty
                            // page leaves it at the last item of the previous page.
                            albumCursor = AlbumListRequest.lastItemIdOf((JSONObject) result);
                        }
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
                if (needRefresh) {
                    ((MainActivityHome) context).toggleView(albumFragment.getDefaultBg(), albumList.size(), networkError);
                    albumGroups = albumList;
                    albumFragment.replaceAlbums(albumGroups);
                    refreshLayout.finishRefresh();
                } else {
                    // On load-more the field is set to the newly fetched groups alone, and only
                    // these are handed to updateAlbums.
                    albumGroups = albumList;
                    albumFragment.updateAlbums(albumGroups);
                    refreshLayout.finishLoadmore();
                }
            }
        }, new HashMap<String, Object>(15));
    }

    private void loadDynamicByType(boolean needRefresh, boolean needDialog) {
        if (needRefresh) {
            secondPage = 0;
        }
        DynamicListRequest dynamicListRequest = null;
        // The request type comes from praiseSelected at call time, 5 when true and 4 when false,
        // so a popup switch must be followed by a reload, as both select methods do.
        dynamicListRequest = new DynamicListRequest(context,
                praiseSelected ? 5 : 4,
                userId, secondPage, needDialog);
        requestSender.launch(dynamicListRequest, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                ArrayList<CircleDynamicBean> beans = new ArrayList<CircleDynamicBean>(15);
                boolean networkError = false;
                if (null == result || result instanceof Throwable) {
                    networkError = (result == null) || (result instanceof TimeoutError) || (result instanceof NetworkError);
                    int networkId = networkError ? R.string.setting_network_bad : R.string.networe_error;
                    ToastUtil.showToast(context, getResources().getString(networkId));
                } else {
                    try {
                        beans = (ArrayList<CircleDynamicBean>) result;
                        // Advancing the page inside the try means it only moves on when the result
                        // really was a bean list.
                        secondPage++;
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
                if (needRefresh) {
                    ((MainActivityHome) context).toggleView(dynamicListFragment.getDefaultBg(),
                            beans.size(), networkError);
                    secondDynamicBeans = beans;
                    dynamicListFragment.replaceList(secondDynamicBeans);
                    refreshLayout.finishRefresh();
                } else {
                    secondDynamicBeans.addAll(beans);
                    dynamicListFragment.appendList(beans);
                    refreshLayout.finishLoadmore();
                }
            }
        }, new HashMap<String, Object>(15));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both resources are released only if they were created: the bar is never set here, and
        // the share popup only after a first share.
        if (null != immersionBar) {
            immersionBar.destroy();
        }
        if (null != circleOptDialog) {
            circleOptDialog.release();
        }
    }

    @Override
    public void loginCallback(int loginFlag, Object content) {
        switch (loginFlag) {
            case 11:
                ((MainActivityHome) context).replaceFragment(new FocusListFragment(userId, true),
                        FocusListFragment.class.getSimpleName() + System.currentTimeMillis());
                break;
            case 12:
                ((MainActivityHome) context).replaceFragment(new FocusListFragment(userId, false),
                        FocusListFragment.class.getSimpleName() + System.currentTimeMillis());
                break;
            case 13:
                // If the account that just logged in owns this profile, there is nothing to
                // follow, so the button is hidden.
                if (SCTApplication.getLoginUserId().equalsIgnoreCase(userId)) {
                    addLayout.setVisibility(View.GONE);
                    return;
                }
                if (isFocused) {
                    showUnfollowDialog();
                } else {
                    toggleFocus();
                }
                break;
            case 33:
                if (null != selectedBean) {
                    PublishDynamicFragment.open(context, selectedBean);
                }
                break;
            case 34:
                if (null != selectedBean) {
                    // Praise flag "0" praises a post that is not yet praised, and "1" withdraws an
                    // existing praise; the reply comes back as 1004 or 1005.
                    if (selectedBean.getIsPraised() == 0) {
                        praiseDynamic(selectedBean.getRecordId(), "0");//点赞
                    } else {
                        LogUtil2.logInfo("LOG");
                        praiseDynamic(selectedBean.getRecordId(), "1");
                    }
                }
                break;
            case 35:
                if (null != selectedBean) {
                    toggleBeanFocus(selectedBean);
                }
                break;
        }
    }

    @Override
    public void onDynamicAction(CircleDynamicBean bean, int action, int position) {
        // Position and bean are stored before any branch, because the follow, praise and login
        // callbacks read these fields later, not the arguments.
        itemPosition = position;
        selectedBean = bean;
        switch (action) {
            // Action codes from the adapter: 5 follows or unfollows the publisher, 6 opens the
            // publisher's page, 1 shares, 2 opens PublishDynamicFragment, 3 toggles praise and 4
            // opens the detail page. Codes 2, 3 and 5 need a session.
            case 5:
                checkLoginAndFocus();
                break;
            case 6:
                openPersonalHomepage(bean);
                break;
            case 1:
                showShareDialog(bean);
                break;
            case 2:
                if (!ViewUtil.isLoggedIn()) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 33);
                    return;
                }
                PublishDynamicFragment.open(context, bean);
                break;
            case 3:
                if (!ViewUtil.isLoggedIn()) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 34);
                    return;
                }
                if (bean.getIsPraised() == 0) {
                    praiseDynamic(bean.getRecordId(), "0");//点赞
                } else {
                    praiseDynamic(bean.getRecordId(), "1");
                }
                break;
            case 4:
                openDetail(bean);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the detail page with the bean serialized under "CircleDynamicBean" and type 0, tagged
     * with a timestamp so each open is a new entry.
     */
    private void openDetail(CircleDynamicBean bean) {
        CircleDetailFragment circleDetailFragment = new CircleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CircleDynamicBean", bean);
        bundle.putInt("CircleDynamicType", 0);
        circleDetailFragment.setArguments(bundle);
        ((MainActivityHome) context).addFragment(circleDetailFragment, CircleDetailFragment.
                class.getSimpleName() + "_" + System.currentTimeMillis());
    }

    /**
     * Without a session it defers to the login popup with flag 35; otherwise it toggles the follow
     * state for selectedBean's publisher.
     */
    private void checkLoginAndFocus() {
        if (!ViewUtil.isLoggedIn()) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 35);
        } else {
            toggleBeanFocus(selectedBean);
        }
    }

    private void openPersonalHomepage(CircleDynamicBean dynamicBean) {
        // Tapping a publisher who is this page's own user does nothing, so the same profile is not
        // pushed again.
        if (dynamicBean == null || userId.equalsIgnoreCase(dynamicBean.getPublisherId())) {
            return;
        }
        PersonalHomepageFragment homepageFragment = new PersonalHomepageFragment(dynamicBean.getPublisherId());
        ((MainActivityHome) context).addFragment(homepageFragment, PersonalHomepageFragment.
                class.getSimpleName() + "_" + System.currentTimeMillis());
    }

    private void toggleBeanFocus(final CircleDynamicBean dynamicBean) {
        // Asks to follow when the bean's isFocus is 0 and to unfollow otherwise, targeting the
        // publisher, not the profile owner.
        FocusRequest focusRequest = new FocusRequest(
                context, dynamicBean.getPublisherId(), dynamicBean.getIsFocus() == 0);
        requestSender.launch(focusRequest, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                // Read again at reply time. On success 1 becomes 0 and 0 becomes 1, and the
                // message on failure matches the attempted action.
                boolean focus = 1 == dynamicBean.getIsFocus();
                int resId = focus ? R.string.circle_cancel_focus_failed : R.string.circle_add_focus_failed;
                if (null == result || result instanceof Throwable) {
                    boolean networkError = (result == null) || (result instanceof TimeoutError) || (result instanceof NetworkError);
                    int msgId = networkError ? R.string.setting_network_bad : resId;
                    ToastUtil.showToast(context, context.getResources().getString(msgId));

                } else {
                    String resultCode = "";
                    try {
                        JSONObject json = (JSONObject) result;
                        resultCode = json.optString("resultCode");
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    if ("200".equals(resultCode)) {
                        dynamicBean.setIsFocus(focus ? 0 : 1);
                        if (viewPager.getCurrentItem() == 0) {
                            // Redraws the stored row in whichever post tab is visible; other rows
                            // by the same publisher keep their old flag until reloaded.
                            dynamicFragment.getAdapter().notifyItemChanged(itemPosition, dynamicBean);
                        } else if (viewPager.getCurrentItem() == 2) {
                            dynamicListFragment.getAdapter().notifyItemChanged(itemPosition, dynamicBean);
                        }
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(resId));
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }

    private void showShareDialog(CircleDynamicBean bean) {

        if (bean == null) {
            return;
        }

        DataInfo shareInfo = new DataInfo();
        // The shared image is the post image, or the poster's avatar when the post has none.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            shareInfo.setImageUrl(bean.getImgUrl());
        } else {
            shareInfo.setImageUrl(bean.getUserImg());
        }
        shareInfo.setDocTitle(bean.getUserName());
        // The shared link is the article or post URL chosen by getShareUrl, plus the post id, the
        // sharer's login id and p=build, for example "...?dynamicId=42&userId=<login id>&p=build".
        shareInfo.setDocPath(ViewUtil.getShareUrl(bean.getIsArticle()) + "?dynamicId="
                + bean.getRecordId() + "&userId=" + SCTApplication.getLoginUserId() + "&p=build");//取文章id分享


        // The share popup is built once, then rebound with new data for each later share, so its
        // dismiss listener is only registered the first time.
        if (null == circleOptDialog) {
            circleOptDialog = new SharePopup(getFragmentActivity(), shareInfo,1);
            circleOptDialog.setCircleBean(bean);
            circleOptDialog.setup();
            circleOptDialog.setDissmissListener(this);
        } else {
            circleOptDialog.setCircleBean(bean);
            circleOptDialog.bind(getFragmentActivity(), shareInfo);
        }

        circleOptDialog.stOnCircleOptListener(this);
        circleOptDialog.showPopup(rootView);
        // Dims the whole window while the share popup is open; onDismiss sets it back to full
        // opacity.
        setWindowAlpha(0.7f);
    }

    /**
     * Offline it returns without a toast or request. Flag 0 sends 1004 and anything else sends
     * 1005, which picks the branch onSuccess2 handles.
     */
    private void praiseDynamic(String id, String isPraise) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject PJO = new JSONObject();
            PJO.put("w3Account", SCTApplication.getW3Account());
            PJO.put("interfaceVersion", "3.0.0.002");
            PJO.put("praiseFlag", isPraise);//0是点赞,1是取消赞
            PJO.put("groupId", id);
            PJO.put("appType", "0");
            PJO.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            PJO.put("source", "0");
            map.put("requestParamaters", PJO.toString());
            NetworkRequest request = new NetworkRequest("group/operate/praise",
                    PersonalHomepageFragment.this, context, "0".equals(isPraise) ? 1004 : 1005, true);
            request.sendRequest(map);
        } catch (Exception e) {
            LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
        }
    }

    /**
     * Writes the alpha into the window attributes and adds the dim-behind flag. Calling it with
     * 1.0 restores opacity, but the flag stays added.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((MainActivityHome) getFragmentActivity()).getWindow().getAttributes();
        lp.alpha = alpha;
        ((MainActivityHome) getFragmentActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((MainActivityHome) getFragmentActivity()).getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        // Called by the share popup through PopupDismissListener.
        setWindowAlpha(1.0f);
    }

    @Override
    public void onLiked(CircleDynamicBean b) {
        if (b == null) {
            return;
        }
        // Stored so the 1002 and 1003 replies can update the collected flag of this bean; a
        // collected value of 1 sends a cancel, any other value sends an add.
        favoriteBean = b;
        if (b.getIsCollected() == 1) {
            cancelFavorite(b.getRecordId());
        } else {
            addFavorite(b.getRecordId());
        }
    }

    private void addFavorite(String id) {
        // Flag 1002 sends the reply to onSuccess2. The loading indicator is turned off for this
        // background action.
        NetworkRequest request = new NetworkRequest("group/dynamic/addFavorite",
                PersonalHomepageFragment.this, context, 1002);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject PJO = new JSONObject();
            // Without a current user the id is sent as an empty string.
            PJO.put("userId", SCTApplication.getCurrentUser() != null ? SCTApplication.getCurrentUser().getValueSTR4() : "");
            PJO.put("dynamicId", id);
            PJO.put("interfaceVersion", "3.0.0.002");
            PJO.put("appType", "0");
            map.put("requestParamaters", PJO.toString());
            request.sendRequest(map);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }

    }

    private void cancelFavorite(String id) {
        // Mirror of addFavorite using the cancel endpoint and flag 1003, which onSuccess2 uses to
        // clear the collected flag.
        NetworkRequest request = new NetworkRequest("group/dynamic/cancelFavorite",
                PersonalHomepageFragment.this, context, 1003);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject PJO = new JSONObject();
            PJO.put("userId", SCTApplication.getCurrentUser() != null ? SCTApplication.getCurrentUser().getValueSTR4() : "");
            PJO.put("dynamicId", id);
            PJO.put("appType", "0");
            PJO.put("interfaceVersion", "3.0.0.002");
            map.put("requestParamaters", PJO.toString());
            request.sendRequest(map);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onCommented(CircleDynamicBean bean) {
        // The share popup's comment action opens the publish page for the same post.
        PublishDynamicFragment.open(context, bean);
    }

    @Override
    public void onError2(Throwable e, int flag) {
    }
}
