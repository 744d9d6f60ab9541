/*
 * Drives the account page shown inside MainActivityHome: the avatar, avatar frame, nickname,
 * level, score, sign-in state and social counts of the logged-in user, plus entries that open
 * other fragments. On each resume it takes the cached CommonData record from SCTApplication and
 * renders it, or renders a logged-out state. It then sends a user-info request; the response
 * (request code 1) updates the views and the shared commonData object, which is written back to
 * SP_COMMON_DATA_T through DaoExecuter with updateCommonDataSql. Nickname edits (1001) and frame
 * changes (2) come back through the same onSuccess2. Entries that need a login open the
 * privacy/login popup with a request code, and loginCallback maps that code back to the page to
 * open.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.FocusListFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.PersonalHomepageFragment;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.download.DownloadCenterNewFragment;
import com.huawei.hwebgappstore.control.core.forum.ForumListNewFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderListFragment;
import com.huawei.hwebgappstore.control.core.score.MyScoreFragment;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.control.core.shoppingcart.ShopCartListFragment;
import com.huawei.hwebgappstore.model.CommonDataHolder;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.zxing.camera.CameraManager;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.codec.ParamEncoder;
import com.huawei.hwebgappstore.view.AlterIconPopupWindow;
import com.huawei.hwebgappstore.view.baseview.BaseScrollView;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMainFragment extends BaseSwipeBackFragment implements View.OnClickListener, LoginCallback2, ResponseCallback, PhotoFramePopup.PhotoFrameCallback, DaoExecuter.DaoExecuterCallBack, PermissionRequest.PermissionCallback {
    /**
     * Header opacity derived from scrolling, kept between 0 and 255. It is static, so every
     * instance shares it, which is why initView resets it to 0.
     */
    private static int scrollAlpha;
    private ImageView avatarIv;
    private String appChannel;
    private ImageView avatarFrame;
    private TextView userNickName;
    private TextView levelTextView;
    private RelativeLayout nickLayout;
    private TextView loginTextView;
    private TextView xfTv;
    private TextView scoreTv;
    private LinearLayout suggestLayout;
    private LinearLayout detailLayout;
    private LinearLayout integralLayout;
    private AlterIconPopupWindow alterIconPop;
    private View firstLine;
    private Handler handler = new Handler();
    private View secondLine;
    /**
     * File URI of the photo the camera is asked to write, set in openCameraForHead.
     * onActivityResult falls back to it when the result Intent is null.
     */
    private Uri uri;
    private MessageDao messageDao;
    private RelativeLayout centerIcon;
    private BaseScrollView scrollView;
    private DaoExecuter daoExecuter;
    private PermissionRequest permissionRequest;
    private ImageView loginPointView;
    /**
     * Set only in onCreateView. initView, initUserInfo and every later findViewById go through it,
     * so onCreateView must run before them.
     */
    private View rootView; // 缓存Fragment view
    /**
     * The logged-in user's record, replaced in onResume and by onEventMainThread. A null value
     * makes the login entries in onClick open the login popup. The response handlers, apply*
     * methods and save* methods read and change it directly, so they rely on onResume having set
     * it.
     */
    private CommonData commonData = null;
    private ImageView integralRedPoint;
    /**
     * Stays -1 until applyScore parses the server's score. A score that cannot be parsed is stored
     * as 0.
     */
    private int score = -1;
    private Context context;
    private ImageView thirdLoginIconView, nightIconView;
    private LinearLayout downloadCenterLayout;
    private View dividerLine;
    private LinearLayout myInquiryLayout;
    private ImageView initTextView;
    private TextView markAdd;
    private RelativeLayout signInLayout;
    private LinearLayout signIn;
    private LinearLayout signed;
    private LinearLayout collectLayout;

    private RelativeLayout dynamicLayout;
    private TextView dynamicNumTv, dynamicTv;
    private RelativeLayout focusLayout;
    private TextView focusNumTv, focusTv;
    private RelativeLayout fansLayout;
    private TextView fansNumTv, fansTv;
    private LottieAnimationView lavNight;
    private RelativeLayout rlNight;

    private LinearLayout circleLayout;

    private CommonDataDao commonDataDao = null;

    /**
     * Request codes handed to PrivacyPopupHelper.showPrivacyPopup and compared in loginCallback to
     * choose the page to open after login. The values must stay distinct from each other and from
     * -1, which the bare login entries pass.
     */
    private int requestMyPost = 6;
    private int requestMyReply = 7;
    private int requestOrderList = 2;
    private int requestShopCart = 3;
    private int requestScore = 5;
    private int requestPersonalHome = 10;
    private int requestFocusList = 11;
    private int requestFansList = 12;
    private LinearLayout myOrderLayout;
    private Dialog nicknameDialog;

    /**
     * Updates one user row: 40 SET placeholders, then TYPE and VALUE_STR2 in the WHERE clause.
     * Every call in this class passes the array {2, commonData.getValueSTR2()}, whose two entries
     * line up with those two WHERE placeholders, so only the type-2 row of the current account is
     * touched.
     */
    private final String updateCommonDataSql = "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? where TYPE = ? and VALUE_STR2 = ? ";

    /**
     * Keeps the activity as context until onCreateView replaces it with the inflated view's
     * context. It also builds both DAOs over the shared DatabaseManager instance and takes a fresh
     * DaoExecuter, which all later database writes and message-count queries are queued on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        messageDao = new MessageDao(DatabaseManager.getInstance(getFragmentActivity()));
        daoExecuter = DaoExecuter.getNewInstance();
    }

    // 初始化
    @Override
    public void initView() {
        // Looks up the menu views from rootView, then initUserInfo looks up the header views. Both
        // rely on onCreateView having inflated rootView.
        initTextView = (ImageView) rootView.findViewById(R.id.tv_jf_txt);
        // 意见反馈
        suggestLayout = (LinearLayout) rootView.findViewById(R.id.setting_suggest_ll);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.setting_detail_fragment);
        // 我的积分layout
        integralLayout = (LinearLayout) rootView.findViewById(R.id.setting_integral);

        firstLine = rootView.findViewById(R.id.setting_line0);
        secondLine = rootView.findViewById(R.id.setting_line1);
        downloadCenterLayout = (LinearLayout) rootView.findViewById(R.id.setting_downloadcenter_ll);
        collectLayout = (LinearLayout) rootView.findViewById(R.id.setting_collect_ll);
        centerIcon = (RelativeLayout) rootView.findViewById(R.id.setting_user_icon_rl);
        dividerLine = rootView.findViewById(R.id.line);
        myOrderLayout = (LinearLayout) rootView.findViewById(R.id.setting_my_order_sheet_ll);
        myInquiryLayout = (LinearLayout) rootView.findViewById(R.id.setting_my_inquiry_sheet_ll);
        // With language index 1, the inquiry entry and its divider line are hidden, so they cannot
        // be tapped.
        if (SCTApplication.getLanguageIndex() == 1) {
            myInquiryLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        // Resets the shared static alpha so a new page does not start with the value left by an
        // earlier instance.
        scrollAlpha = 0;
        levelTextView = (TextView) rootView.findViewById(R.id.iv_lv);
        initUserInfo();
    }

    private void initUserInfo() {
        // 头像
        avatarIv = (ImageView) rootView.findViewById(R.id.setting_usericon_ig);
        avatarIv.setTag(R.id.is_always_show, true);
        // bringToFront moves a view to the end of its parent's child order, so it draws above its
        // siblings.
        avatarIv.bringToFront();
        avatarFrame = (ImageView) rootView.findViewById(R.id.setting_usericon_bg);
        // Brought forward after the avatar, so when both share a parent the frame ends up drawn
        // over the avatar.
        avatarFrame.bringToFront();
        // 昵称
        userNickName = (TextView) rootView.findViewById(R.id.setting_username_tv);
        nickLayout = (RelativeLayout) rootView.findViewById(R.id.ll_setting_username);
        loginTextView = (TextView) rootView.findViewById(R.id.setting_username_tv2);
        // 上等电量
        xfTv = (TextView) rootView.findViewById(R.id.score_number_tv);
        // 登录
        scoreTv = (TextView) rootView.findViewById(R.id.login_tv);
        // 消息点
        loginPointView = (ImageView) rootView.findViewById(R.id.setting_redpoint);

        integralRedPoint = (ImageView) rootView.findViewById(R.id.setting_integral_redpoint);
        scrollView = (BaseScrollView) rootView.findViewById(R.id.scroll);
        nightIconView = (ImageView) rootView.findViewById(R.id.iv_night);
        thirdLoginIconView = (ImageView) rootView.findViewById(R.id.user_type_icon);
        signInLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sign_in);
        // The sign-in row stays hidden until applySignStatus has a server answer. requestUserInfo
        // hides it again for logged-out users.
        signInLayout.setVisibility(View.INVISIBLE);
        markAdd = (TextView) rootView.findViewById(R.id.tv_mark_add);
        // The "+score" label is shown only while animateScore's fade runs; its listener makes it
        // visible at the start and hides it at the end.
        markAdd.setVisibility(View.INVISIBLE);

        signIn = (LinearLayout) rootView.findViewById(R.id.v_sign_in);
        signed = (LinearLayout) rootView.findViewById(R.id.v_signed);

        circleLayout = (LinearLayout) rootView.findViewById(R.id.circle_layout);
        dynamicLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_layout);
        dynamicNumTv = (TextView) rootView.findViewById(R.id.dynamic_num_tv);
        dynamicTv = (TextView) rootView.findViewById(R.id.dynamic_tv);
        focusLayout = (RelativeLayout) rootView.findViewById(R.id.focus_layout);
        focusNumTv = (TextView) rootView.findViewById(R.id.focus_num_tv);
        focusTv = (TextView) rootView.findViewById(R.id.focus_tv);
        fansLayout = (RelativeLayout) rootView.findViewById(R.id.fans_layout);
        fansNumTv = (TextView) rootView.findViewById(R.id.fans_num_tv);
        fansTv = (TextView) rootView.findViewById(R.id.fans_tv);
        lavNight = (LottieAnimationView) rootView.findViewById(R.id.lav_night);
        rlNight = (RelativeLayout) rootView.findViewById(R.id.rl_night);
    }

    /**
     * The dot is hidden only when all three conditions hold: MainActivityHome reports no red
     * point, the first-launch flag for this version is false, and the display mode is not 0.
     * Example: right after an install, the key "isFirstIn"+versionName is missing, getBoolean
     * returns its default true, and the dot shows.
     */
    private void updateRedPoint() {
        if (!MainActivityHome.shouldShowRedPoint() && !PreferenceUtil.getBoolean(getFragmentActivity(), "isFirstIn" + getAppVersionName(), true)
                && SCTApplication.getInstance().getDisplayMode() != 0) {
            loginPointView.setVisibility(View.GONE);
        } else {
            loginPointView.setVisibility(View.VISIBLE);
        }
    }

    private void updateIntegralRedPoint() {
        // The default is true, so the dot shows until false has been stored under
        // "isScoreMallNewChar".
        boolean isNewInt = PreferenceUtil.getBoolean(getFragmentActivity(), "isScoreMallNewChar", true);
        if (isNewInt) {
            integralRedPoint.setVisibility(View.VISIBLE);
        } else {
            integralRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" when the package lookup fails. The first-launch key in updateRedPoint then
     * becomes plain "isFirstIn".
     */
    private String getAppVersionName() {
        String verName = "";
        String pkgName = getFragmentActivity().getPackageName();
        try {
            verName = getFragmentActivity().getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return verName;
    }

    /**
     * Sets the night switch icon from the saved NIGHT_MODEL flag, readies CameraManager and reads
     * the app channel.
     */
    @Override
    public void initData() {
        boolean isNight = PreferenceUtil.getBoolean(context, "NIGHT_MODEL");
        nightIconView.setImageResource(isNight ? R.drawable.seting_switch_on : R.drawable.seting_switch_off);

        // CameraManager must be initialised before isSdCardWritable and openCameraForHead call
        // CameraManager.getInstance().
        CameraManager.init(application);

        loadAppChannel();

        // Posts one statistics record through StatisticsManager each time initData runs.
        StatisticsManager.getInstance(application).postRecord(1, "", 42, 0, "", "", "", "", 1, 0);
    }

    /**
     * Most entries share this fragment's onClick, which switches on the view id. The detail entry
     * and the order entry get their own listeners.
     */
    @Override
    public void initListener() {
        nightIconView.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        userNickName.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        // Opens SettingDetailFragment directly, without a network or login check.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainActivityHome mainUI = (MainActivityHome) getFragmentActivity();
                mainUI.addFragment(new SettingDetailFragment(), "SettingDetailFragment");
            }
        });
        setListeners();
    }

    private void setListeners() {
        downloadCenterLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        // The order entry goes through DebouncedClickListener's onDebouncedClick instead of the
        // shared onClick. It opens the order list, or asks for login first.
        myOrderLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int clickCount) {
                openPhotoOrDetail();
            }
        });
        avatarIv.setOnClickListener(this);
        scoreTv.setOnClickListener(this);
        myInquiryLayout.setOnClickListener(this);
        // Turns the vertical scroll offset t into scrollAlpha, using the header's measured height.
        // Nothing happens before the header has been laid out, while its height is still 0.
        scrollView.setOnScrollChangedListener(new BaseScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
                if (centerIcon != null && centerIcon.getHeight() > 0) {
                    int headerHeight = centerIcon.getHeight();// header布局高
                    if (t >= 0 && t < headerHeight) {// 当滑动小于header高度的时候才改变透明度
                        // alpha = t / headerHeight * 320, cut to an integer and capped at 255.
                        // Example with a 400 px header: t=300 gives 0.75*320=240.0, so 240; t=350
                        // gives 280.0, which is capped to 255. An offset equal to the height
                        // matches neither branch and keeps the previous value.
                        Float scale = (float) t / headerHeight;
                        Float alphaFloat = scale * 320;
                        String alphaStr = alphaFloat.toString();
                        // Cuts off the fraction by keeping the text before the decimal point of
                        // Float.toString, e.g. "240.0" becomes "240".
                        alphaStr = alphaStr.substring(0, alphaStr.indexOf("."));
                        Integer alpha = 0;
                        // If the cut text does not parse, alpha stays 0 and the error is only
                        // logged.
                        try {
                            alpha = Integer.parseInt(alphaStr);
                        } catch (NumberFormatException e) {
                            LogUtil2.logError(e.toString());
                        }
                        if (alpha < 255) {
                            scrollAlpha = alpha;
                        } else
                            scrollAlpha = 255;
                    } else if (t > headerHeight && t >= 0) {
                        // Scrolled past the header: fully opaque.
                        scrollAlpha = 255;
                    }
                }
            }
        });
    }

    // daoExecuter 回调
    @Override
    public void onExecuterCallBack(Object result, int requestCode) {

    }

    /**
     * Runs when a queued DaoExecuter job reports back with only a request code. Whatever the code,
     * it re-reads the application's CommonData and shows its nickname; any exception is only
     * logged.
     */
    @Override
    public void onExecuterCallBack(int requestCode) {
        try {
            CommonData commonData = SCTApplication.getCommonData();
            if (commonData != null) {
                userNickName.setText(SCTApplication.getCommonData().getValueSTR1());
            }
        } catch (Exception e) {
            LogUtil2.logError("SettingMainFragment onExecuterCallBack" + e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after a successful sign-in. It fades the "+score" label in over 500 ms, switches the
     * row to the signed state and counts the shown score up over 300 ms. It then stores the new
     * score and hands the level to saveLevel, which persists the record.
     */
    private void animateScore(final int newScore, String level) {
        // 加分动画
        final AlphaAnimation scoreAnim = new AlphaAnimation(0, 1);
        scoreAnim.setDuration(500);
        scoreAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                markAdd.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                markAdd.setVisibility(View.VISIBLE);
            }
        });
        markAdd.startAnimation(scoreAnim);
        // Same end state as the signed branch of applySignStatus. Removing the listener stops a
        // second sign-in from this button.
        signIn.setEnabled(false);
        signed.setEnabled(false);
        signIn.setVisibility(View.GONE);
        signed.setVisibility(View.VISIBLE);
        signIn.setOnClickListener(null);

        // 分数从旧值到新值的变化动画
        ValueAnimator scoreNumAnim = ValueAnimator.ofInt(commonData.getValueNum2(), newScore);
        scoreNumAnim.setDuration(300);
        scoreNumAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int score = (int) animation.getAnimatedValue();
                xfTv.setText(score + "");
            }
        });
        scoreNumAnim.start();
        commonData.setValueNum2(newScore);
        saveLevel(level);
    }

    /**
     * Shows "Lv." plus the parsed level, or "Lv.1" when the level is not a number. The raw level
     * string is stored either way, and the whole record is queued for the SQL update with request
     * code 0.
     */
    private void saveLevel(String level) {
        try {
            levelTextView.setText("Lv." + Integer.parseInt(level));
        } catch (NumberFormatException e) {
            levelTextView.setText("Lv." + 1);
        }
        commonData.setValueSTR8(level);// 等级
        try {
            daoExecuter.add(commonDataDao, "updateOneMsg", SettingMainFragment.this, 0, commonData, updateCommonDataSql, new Object[]{2, commonData.getValueSTR2()});
        } catch (Exception error) {
            LogUtil2.logError("SettingMainFragment-->error: " + error.getMessage());
        }
    }

    /**
     * Stores the new avatar path in VALUE_STR3 and queues the same row update as saveLevel.
     */
    private void saveSignature(String strSub) {
        commonData.setValueSTR3(strSub);// 头像地址
        try {
            daoExecuter.add(commonDataDao, "updateOneMsg", this, 0, commonData, updateCommonDataSql, new Object[]{2, commonData.getValueSTR2()});
        } catch (Exception error) {
            LogUtil2.logError("SettingMainFragment-->error: " + error.getMessage());
        }
    }

    /**
     * Sorts responses by request code: 1001 is the nickname change, 1 is the user-info request
     * from requestUserInfo, and 2 is the frame change. Any other code is ignored.
     */
    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 1001:
                // 修改昵称
                try {
                    handleNicknameResult(response);
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
                break;
            case 1:
                // 请求用户信息
                try {
                    // Login details and counts are saved first. Each following field is applied
                    // only when its key is present, and each apply* changes commonData only in
                    // memory.
                    saveLoginInfo(response);
                    showCounts(response);
                    try {
                        if (response.has("attr1")) {
                            try {
                                // attr1 is stored as an int only when it parses. Otherwise the old
                                // stored value stays.
                                int attr1 = Integer.parseInt(response.getString("attr1"));
                                PreferenceUtil.putInt(getFragmentActivity(), "attr1", attr1);
                            } catch (NumberFormatException e) {
                                LogUtil2.logInfo(e.getMessage());
                            }
                        }
                        // Read before applyGrade so it can serve as the fallback when the response
                        // has no usable nickName.
                        final String currentNickName = commonData.getValueSTR1();

                        if (response.has("grade")) {
                            applyGrade(response, currentNickName);
                        }
                        if (response.has("score")) {
                            applyScore(response);
                        }
                        if (response.has("userImageUrl")) {
                            applyUserImage(response);
                        }
                        if (response.has("signStatus")) {
                            applySignStatus(response);
                        }
                        if (response.has("imageUrl")) {
                            applyFrameImage(response);
                        }
                        // Runs after all apply* calls, so one write carries every change from this
                        // response. Any exception in this block skips the write and is only
                        // logged.
                        refreshUserInfo();
                    } catch (Exception error) {
                        LogUtil2.logInfo(error.getMessage());
                    }
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
                break;

            case 2:
                try {
                    handleFrameChangeResult(response);
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Queries on the calling thread for rows with TYPE 2. If any exist, it queues the update
     * through DaoExecuter. If none exist, it inserts commonData on ParallelTaskExecutor. Only the
     * TYPE filter decides between update and insert; the account appears only in the update's
     * WHERE.
     */
    private void refreshUserInfo() throws Exception {
        List<CommonData> commonDatas = commonDataDao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ?", new String[]{String.valueOf(2)});
        if (commonDatas != null && commonDatas.size() > 0) {
            daoExecuter.add(commonDataDao, "updateOneMsg", SettingMainFragment.this, 0, commonData, updateCommonDataSql, new Object[]{2, commonData.getValueSTR2()});
        } else {
            ParallelTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    commonDataDao.insert(commonData);
                }
            });
        }
    }

    /**
     * A status that is blank, null-text or "0" means not yet signed in: the sign-in button is
     * enabled and wired to photoClickListener. Any other value shows the signed state with no
     * listener. The row is made visible in both cases.
     */
    private void applySignStatus(JSONObject response) {
        String signStatus = response.optString("signStatus");
        if (StringUtil.isBlankOrNullText(signStatus) || "0".equals(signStatus)) {
            signIn.setEnabled(true);
            signed.setEnabled(false);
            signIn.setVisibility(View.VISIBLE);
            signed.setVisibility(View.GONE);
            signIn.setOnClickListener(photoClickListener);
        } else {
            signIn.setEnabled(false);
            signed.setEnabled(false);
            signIn.setVisibility(View.GONE);
            signed.setVisibility(View.VISIBLE);
            signIn.setOnClickListener(null);
        }
        signInLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the frame picture into avatarFrame at 300x300, with both original and resized images
     * kept in Glide's disk cache, and records the URL in VALUE_STR7.
     */
    private void applyFrameImage(JSONObject response) throws Exception {
        String imageUrl = response.getString("imageUrl");
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(300, 300))
                .into(avatarFrame);
        avatarFrame.setVisibility(View.VISIBLE);
        commonData.setValueSTR7(imageUrl);
    }

    /**
     * A failure inside the image loader is only logged. The header background and VALUE_STR3 are
     * still updated with the URL.
     */
    private void applyUserImage(JSONObject response) throws Exception {
        String userImageUrl = response.getString("userImageUrl");
        try {
            ImageLoaderFactory.createDefault().loadImage(context, avatarIv, userImageUrl, 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        setAvatarImage(userImageUrl);
        commonData.setValueSTR3(userImageUrl);
    }

    /**
     * A score that cannot be parsed becomes 0, e.g. "abc" is shown as 0 and saved as 0.
     */
    private void applyScore(JSONObject response) throws Exception {
        try {
            score = Integer.parseInt(response.getString("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        xfTv.setText("" + score);
        commonData.setValueNum2(score);// 上等电的数量
    }

    /**
     * The nickname is replaced only when the response carries a non-empty nickName; otherwise the
     * current one is written back unchanged. This runs only when "grade" is present, so a nickname
     * without a grade is not applied.
     */
    private void applyGrade(JSONObject response, String currentNickName) throws Exception {
        String level = response.getString("grade");
        try {
            levelTextView.setText("Lv." + Integer.parseInt(level));
        } catch (NumberFormatException e) {
            levelTextView.setText("Lv." + 1);
        }
        // Starts as the current nickname so that a missing or empty nickName leaves VALUE_STR1 as
        // it was.
        String nickName = currentNickName;
        if (response.has("nickName") && !TextUtils.isEmpty(response.getString("nickName"))) {
            nickName = response.getString("nickName");
            userNickName.setText(nickName);
        }
        commonData.setValueSTR1(nickName);
        commonData.setValueSTR8(level);// 等级
    }

    /**
     * A null frame hides avatarFrame and stores "" under the "imageUrl" preference; otherwise the
     * frame is shown, loaded and stored there. In both cases the chosen item id is sent to the
     * server. The preference holds the pending frame until saveFrameToDb reads it after a 200
     * reply.
     */
    @Override
    public void onFrameChosen(String frameIconRsp, String currentId) {
        if (frameIconRsp == null) {
            avatarFrame.setVisibility(View.INVISIBLE);
            PreferenceUtil.putString(getFragmentActivity(), "imageUrl", "");

        } else {
            avatarFrame.setVisibility(View.VISIBLE);
            Glide.with(context).load(frameIconRsp).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(avatarFrame);
            PreferenceUtil.putString(getFragmentActivity(), "imageUrl", frameIconRsp);
        }
        changePhotoFrame2Server(currentId);
    }

    /**
     * Request code 2 routes the reply to handleFrameChangeResult through onSuccess2.
     */
    private void changePhotoFrame2Server(String currentId) {
        Map<String, String> param = new HashMap<String, String>(15);
        param.put("itemCode", currentId);
        param.put("account", commonData.getValueSTR2());
        requestTask = new NetworkRequest("baseInfo/changeUserImageFrame", this, rootView.getContext(), 2, false);
        requestTask.sendRequest(param);
    }

    // 更换头像框的结果
    private void handleFrameChangeResult(JSONObject response) {
        // A reply without "statuscode" produces neither a toast nor a save. "200" saves the
        // pending frame and shows success; any other code shows the failure toast.
        if (response.has("statuscode")) {
            try {
                String statuscode = response.getString("statuscode");
                if (statuscode != null && "200".equals(statuscode)) {
                    saveFrameToDb();
                    ToastUtil.show(context, getResources().getString(R.string.photo_frame_change_success));
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.photo_frame_change_fail));
                }
            } catch (JSONException e) {
                LogUtil2.logError("SettingMainFragment-->callBack error: " + e.getMessage());
            }
        }
    }

    /**
     * Success requires statuscode "200", a "userInfo" value that parses as a JSON object, and a
     * non-empty nickName inside it. Only then is the nickname stored, the row update queued, the
     * dialog closed and the success toast shown. "401" shows comment_error. Any other outcome,
     * including an exception, shows the failure toast, and the dialog stays open.
     */
    private void handleNicknameResult(JSONObject response) {
        try {
            String status = response.optString("statuscode");
            if ("200".equals(status)) {
                if (response.has("userInfo")) {
                    JSONObject userObject = new JSONObject(response.getString("userInfo"));
                    if (userObject.has("nickName") && !TextUtils.isEmpty(userObject.getString("nickName"))) {
                        commonData.setValueSTR1(userObject.getString("nickName"));
                        daoExecuter.add(commonDataDao, "updateOneMsg", SettingMainFragment.this, 0, commonData, updateCommonDataSql, new Object[]{2, commonData.getValueSTR2()});
                        nicknameDialog.dismiss();
                        ToastUtil.show(context, getResources().getString(R.string.photo_frame_change_success));
                    } else {
                        ToastUtil.show(context, getResources().getString(R.string.photo_frame_change_fail));
                    }
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.photo_frame_change_fail));
                }
            } else if ("401".equals(status)) {
                ToastUtil.show(context, R.string.comment_error);
            } else {
                ToastUtil.show(context, getResources().getString(R.string.photo_frame_change_fail));
            }
        } catch (Exception e) {
            ToastUtil.show(context, getResources().getString(R.string.photo_frame_change_fail));
            LogUtil2.logError(e.getMessage());
        }
    }

    // 保存更换的头像框的url到本地
    private void saveFrameToDb() {
        // Reads the URL stored by onFrameChosen; "" means the frame was removed. The URL is
        // reloaded into avatarFrame, copied into VALUE_STR7 and queued for the row update.
        String imageUrl = PreferenceUtil.getString(getFragmentActivity(), "imageUrl");
        Glide.with(context).load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(avatarFrame);
        commonData.setValueSTR7(imageUrl);
        try {
            daoExecuter.add(commonDataDao, "updateOneMsg", SettingMainFragment.this, 0, commonData, updateCommonDataSql, new Object[]{2, commonData.getValueSTR2()});
        } catch (Exception error) {
            LogUtil2.logError("changePhotoFrame2Db" + error.getMessage());
        }
    }

    /**
     * Copies each non-empty account, userName, email and phone into preferences after
     * StringUtil.resolveContact. userImageUrl is stored unchanged whenever the key exists, even
     * when empty. All keys share one try, so a JSONException skips the keys after it.
     */
    private void saveLoginInfo(JSONObject response) {
        // 保存登录信息到本地
        try {
            if (response.has("account") && !TextUtils.isEmpty(response.getString("account"))) {
                PreferenceUtil.putString(context, "shopUserAccountLogin", StringUtil.resolveContact(context, response.getString("account")));
            }
            if (response.has("userName") && !TextUtils.isEmpty(response.getString("userName"))) {
                PreferenceUtil.putString(context, "shopUserNameLogin", StringUtil.resolveContact(context, response.getString("userName")));
            }
            if (response.has("email") && !TextUtils.isEmpty(response.getString("email"))) {
                PreferenceUtil.putString(context, "shopEmailLogin", StringUtil.resolveContact(context, response.getString("email")));
            }
            if (response.has("phone") && !TextUtils.isEmpty(response.getString("phone"))) {
                PreferenceUtil.putString(context, "shopUserPhoneLogin", StringUtil.resolveContact(context, response.getString("phone")));
            }
            // Unlike the keys above, this value is not checked for emptiness.
            if (response.has("userImageUrl")) {
                PreferenceUtil.putString(context, "shopUserHeadLogin", response.getString("userImageUrl"));
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Failed requests change nothing, so the views keep what was rendered from the cached record.
     */
    @Override
    public void onError2(Throwable error, int requestCode) {
    }

    @Override
    public void onCancel() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. The view's context then replaces the
        // activity stored in onAttach.
        rootView = inflater.inflate(R.layout.setting_main_fragment_two, null);
        context = rootView.getContext();
        return rootView;
    }

    /**
     * Handles taps from the menu entries and from the avatar popup's buttons (gallery, camera,
     * frame), which are cases of this same switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_username_tv2:
            case R.id.login_tv://登录
                // Both login entries act only when no record is loaded. They pass -1, which
                // matches none of loginCallback's codes, so a completed login opens nothing extra.
                if (commonData == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, -1);
                }
                break;
            case R.id.setting_downloadcenter_ll:
                MainActivityHome mainUI = (MainActivityHome) getFragmentActivity();
                mainUI.addFragment(new DownloadCenterNewFragment(), "DownloadCenterNewFragment");
                break;
            case R.id.setting_collect_ll:
                MainActivityHome collectui = (MainActivityHome) getFragmentActivity();
                collectui.addFragment(new SettingCollectionFragment(), "SettingCollectionFragment");
                break;
            //询价单
            case R.id.setting_my_inquiry_sheet_ll:
                openShopCart();
                break;
            case R.id.setting_suggest_ll://意见反馈
                ((MainActivityHome) context).addFragment(new SettingSuggestFragment(), "SettingSuggestFragment");
                break;
            // The about and language cases both cast context to MainActivityHome, so context must
            // be that activity.
            case R.id.setting_about_ll:
                ((MainActivityHome) context).addFragment(new SettingAboutNew(), "SettingAboutNew");
                break;
            case R.id.setting_integral:
                // My score checks the network first, and then the login in openMyScore.
                if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                    openMyScore();
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.setting_network_bad), true);
                }
                break;
            case R.id.setting_usericon_ig:
                // Without a record, the avatar tap opens the login popup, and its callback calls
                // AnalyticsTracker.show on the UI thread. With a record, it opens the
                // change-avatar popup at the bottom of the page.
                if (commonData == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, new LoginCallback2() {
                        @Override
                        public void loginCallback(int requestCode, Object result) {
                            //主线程刷新
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AnalyticsTracker.getInstance().show(context);
                                }
                            });
                        }
                    }, -1);
                } else {
                    alterIconPop = new AlterIconPopupWindow(getFragmentActivity(), SettingMainFragment.this);
                    // 根据用户类型更新状态
                    alterIconPop.updateVisibility(commonData.getValueNum7());
                    alterIconPop.showAtLocation((View) rootView.findViewById(R.id.setting_main_parent_layout), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.setting_username_tv:
                showNicknameDialog();
                break;
            case R.id.setting_switch_language_ll:
                ((MainActivityHome) context).addFragment(new SwitchLanguage(), "SwitchLanguage");
                break;
            case R.id.btn_alter_pic_photo:
                // Gallery access asks for READ_EXTERNAL_STORAGE with code 1 and the camera asks
                // for CAMERA with code 0. onPermissionsGranted and onPermissionsDenied tell them
                // apart by these codes.
                permissionRequest = PermissionRequest.with(this).requestCode(1).permissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}).request();
                break;
            case R.id.btn_alter_pic_camera:
                // Camera permission is requested first; the camera opens only from
                // onPermissionsGranted.
                takePhotoWithCamera();
                break;
            case R.id.btn_change_photo_circle:
                showHeadPopup();
                break;
            case R.id.focus_layout:
                openFocusList();
                break;
            case R.id.fans_layout:
                openFansList();
                break;
            case R.id.dynamic_layout:
                openPersonalHomepage();
                break;
            case R.id.iv_night:
                toggleNightMode();
                break;
            default:
                break;
        }
    }

    /**
     * Without a login user, the popup gets requestShopCart, and loginCallback then shows the cart
     * with showFragment instead of addFragment.
     */
    private void openShopCart() {
        if (SCTApplication.getLoginUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, requestShopCart);
        } else {
            ((MainActivityHome) context).addFragment(new ShopCartListFragment(), "ShopCartListFragment");
        }
    }

    private void takePhotoWithCamera() {
        permissionRequest = PermissionRequest.with(this).requestCode(0).permissions(new String[]{"android.permission.CAMERA"}).request();
    }

    /**
     * Needs the network. It opens PhotoFramePopup with this fragment as its PhotoFrameCallback, so
     * a choice arrives in onFrameChosen.
     */
    private void showHeadPopup() {
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            new PhotoFramePopup(getFragmentActivity(), this).showAtLocation((View) rootView.findViewById(R.id.setting_main_parent_layout), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            // This case is reached from the avatar popup, so alterIconPop was created by the
            // avatar tap before this point.
            alterIconPop.dismiss();
        } else {
            ToastUtil.show(context, getResources().getString(R.string.setting_network_bad), true);
        }
    }

    /**
     * Network check, then login check (requestPersonalHome), then open. The tag includes the
     * current time in milliseconds, so each open gets a distinct tag.
     */
    private void openPersonalHomepage() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, getResources().getString(R.string.setting_network_bad), true);
            return;
        }
        if (SCTApplication.getLoginUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, requestPersonalHome);
            return;
        }
        //我的动态
        ((MainActivityHome) context).addFragment(new PersonalHomepageFragment(SCTApplication.getLoginUserId()), "PersonalHomepageFragment_" + System.currentTimeMillis());
    }

    /**
     * Same checks as openPersonalHomepage. FocusListFragment opens with true here and with false
     * for the fans list.
     */
    private void openFocusList() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, getResources().getString(R.string.setting_network_bad), true);
            return;
        }
        if (SCTApplication.getLoginUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, requestFocusList);
            return;
        }
        //关注列表
        ((MainActivityHome) context).addFragment(new FocusListFragment(SCTApplication.getLoginUserId(), true), "FocusListFragment" + System.currentTimeMillis());
    }

    /**
     * Fans list: the same flow as openFocusList, with requestFansList for the login case and false
     * passed to FocusListFragment.
     */
    private void openFansList() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, getResources().getString(R.string.setting_network_bad), true);
            return;
        }
        if (SCTApplication.getLoginUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, requestFansList);
            return;
        }
        //我的粉丝
        ((MainActivityHome) context).addFragment(new FocusListFragment(SCTApplication.getLoginUserId(), false), "FocusListFragment" + System.currentTimeMillis());
    }

    /**
     * The animation is chosen from the old state, then the opposite state is applied, shown on the
     * icon and saved. Example: stored false plays day_night.json, turns night mode on, shows the
     * "on" icon and saves true.
     */
    private void toggleNightMode() {
        boolean isNight = PreferenceUtil.getBoolean(context, "NIGHT_MODEL");
        // 播放动画
        playNightAnimation(isNight);
        // Applied before the flag is saved, so ViewUtil gets the new value as an argument rather
        // than reading it from preferences.
        ViewUtil.setNightMode(context, !isNight);
        //页面图标
        nightIconView.setImageResource(isNight ? R.drawable.seting_switch_off : R.drawable.seting_switch_on);
        PreferenceUtil.putBoolean(context, "NIGHT_MODEL", !isNight);
    }

    /**
     * Shows the full-screen overlay and plays the Lottie file for the direction of the switch,
     * with images from the "images" assets folder. The update listener hides the overlay when the
     * fraction reaches exactly 1, and onPause hides it too if the page leaves mid-animation.
     */
    private void playNightAnimation(boolean isNight) {
        //显示夜间模式切换动画
        rlNight.setVisibility(View.VISIBLE);
        lavNight.setImageAssetsFolder("images");
        // Only the night-to-day direction sets the overlay background; day-to-night keeps whatever
        // background the overlay already has.
        if (isNight) {
            rlNight.setBackgroundResource(R.drawable.night_day_bg);
            lavNight.setAnimation("anim/night_day.json");
        } else {
            lavNight.setAnimation("anim/day_night.json");
        }
        lavNight.loop(false);
        lavNight.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (1 == animation.getAnimatedFraction()) {
                    //动画结束后隐藏
                    rlNight.setVisibility(View.GONE);
                }
            }
        });
        lavNight.playAnimation();
    }

    /**
     * 拍照获取头像
     */
    private void openCameraForHead() {
        // Nothing is launched when external storage is not mounted, but the avatar popup is still
        // dismissed at the end.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (!isSdCardWritable()) {
                ToastUtil.show(context, R.string.setting_head_dialog, true);
                // isSdCardWritable opened the camera through CameraManager, so the camera is
                // released on both paths before any other app can use it.
                CameraManager.getInstance().release();
                return;
            } else {
                CameraManager.getInstance().release();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Pictures go to a "headimage" folder under the app's external Downloads
                // directory. A failed mkdir is only logged.
                String file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/headimage";
                File mImageDir = new File(file);
                if (!mImageDir.exists() && !mImageDir.mkdir()) {
                    LogUtil2.logError("mkdir failed");
                }

                // The file name is the local time formatted as yyyyMMdd_HHmmss plus ".jpg", so
                // pictures taken in different seconds do not overwrite each other.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File mImageFile = new File(file, timeStamp + ".jpg");
                uri = Uri.fromFile(mImageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", mImageFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Request code 2. onActivityResult does not check the code, so camera and gallery
                // results take the same path.
                startActivityForResult(intent, 2);
            }
        }
        alterIconPop.dismiss();
    }

    /**
     * Without a login user the popup gets requestScore, and loginCallback then shows
     * MyScoreFragment.
     */
    private void openMyScore() {
        if (SCTApplication.getLoginUser() == null) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, requestScore);
        } else {
            ((MainActivityHome) context).addFragment(new MyScoreFragment(), "MyScoreFragment");
        }
    }

    /**
     * Opens the order list when a user is logged in. Otherwise it shows the login prompt with
     * requestOrderList, which loginCallback turns back into the order list.
     */
    private void openPhotoOrDetail() {
        if (SCTApplication.getLoginUser() != null) {
            openOrderListWithSignIn();
        } else {
            promptLogin();
        }
    }

    private void openOrderListWithSignIn() {
        openOrderList();
    }

    /**
     * EventBus is unregistered here and registered again in onResume, so nickname events arrive
     * only while the page is in front. The overlay and the avatar popup are closed so they do not
     * remain when the page returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        //隐藏夜间模式切换动画
        if (rlNight != null) {
            rlNight.setVisibility(View.GONE);
        }
        EventBus.getDefault().unregister(this);
        if (alterIconPop != null) alterIconPop.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check stops a double registration, since onHiddenChanged can call
        // onResume as well.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        updateRedPoint();
        updateIntegralRedPoint();
        ((MainActivityHome) context).reloadFragment();
        this.loadAppChannel();
        // Must be set before requestUserInfo and saveFrameAndRefresh, which both read it.
        commonData = SCTApplication.getCommonData();
        requestUserInfo();

        // Renders the cached record right away, whatever the server later answers.
        saveFrameAndRefresh(commonData);
        // 获取系统消息数量
        refreshMessageCount();
    }

    /**
     * A user counts as logged in when the record exists and VALUE_NUM1 is 1. Then the nickname,
     * level, score label, avatar, header background, frame and type badge are shown from the
     * cache. Otherwise the logged-out state is shown.
     */
    private void saveFrameAndRefresh(CommonData curCommonData) {
        //用户已登录
        if (curCommonData != null && curCommonData.getValueNum1() == 1) {
            userNickName.setText(curCommonData.getValueSTR1());
            userNickName.setVisibility(View.VISIBLE);
            nickLayout.setVisibility(View.VISIBLE);
            xfTv.setVisibility(View.VISIBLE);
            levelTextView.setVisibility(View.VISIBLE);
            userNickName.setVisibility(View.VISIBLE);
            loginTextView.setVisibility(View.GONE);
            initTextView.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.GONE);
            try {
                ImageLoaderFactory.createDefault().loadImage(context, avatarIv, curCommonData.getValueSTR3(), 9, null, true);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
            // Uses the same Glide settings as applyFrameImage: full disk caching and a 300x300
            // size.
            Glide.with(context).load(curCommonData.getValueSTR7()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(avatarFrame);

            setAvatarImage(curCommonData.getValueSTR3());
            avatarFrame.setVisibility(View.VISIBLE);
            // 更新用户类型图片
            updateThirdPartyIcon();
            AnalyticsTracker.getInstance().dismiss();
        } else { //用户未登录
            showLoggedOutState();
        }
    }

    /**
     * User-type values 1 to 5 each pick a badge drawable, bring it forward and hide both divider
     * lines. Any other value, including 0, hides the badge and shows the lines.
     */
    private void updateThirdPartyIcon() {
        if (commonData.getValueNum7() == 2) {
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            thirdLoginIconView.setVisibility(View.VISIBLE);
            thirdLoginIconView.bringToFront();
            thirdLoginIconView.setImageResource(R.drawable.type_qq);
        } else if (commonData.getValueNum7() == 3) {
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            thirdLoginIconView.setVisibility(View.VISIBLE);
            thirdLoginIconView.bringToFront();
            thirdLoginIconView.setImageResource(R.drawable.type_weibo);
        } else if (commonData.getValueNum7() == 4) {
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            thirdLoginIconView.setVisibility(View.VISIBLE);
            thirdLoginIconView.bringToFront();
            thirdLoginIconView.setImageResource(R.drawable.third_party_login_ly);
        } else if (commonData.getValueNum7() == 1) {
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            thirdLoginIconView.setVisibility(View.VISIBLE);
            thirdLoginIconView.bringToFront();
            thirdLoginIconView.setImageResource(R.drawable.third_party_login_wechat);
        } else if (commonData.getValueNum7() == 5) {
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            thirdLoginIconView.setVisibility(View.VISIBLE);
            thirdLoginIconView.bringToFront();
            thirdLoginIconView.setImageResource(R.drawable.third_party_login_sms);
        } else {
            firstLine.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.VISIBLE);
            thirdLoginIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the header to defaults: the placeholder avatar, a plain background colour, hidden
     * name and level, the login text, and all three counts set to "0".
     */
    private void showLoggedOutState() {
        avatarIv.setImageResource(R.drawable.usericon);
        setAvatarImage("");
        userNickName.setVisibility(View.INVISIBLE);
        nickLayout.setVisibility(View.INVISIBLE);
        xfTv.setVisibility(View.GONE);
        levelTextView.setVisibility(View.INVISIBLE);
        userNickName.setVisibility(View.INVISIBLE);
        loginTextView.setVisibility(View.VISIBLE);
        initTextView.setVisibility(View.GONE);
        scoreTv.setVisibility(View.GONE);

        thirdLoginIconView.setVisibility(View.GONE);
        firstLine.setVisibility(View.VISIBLE);
        secondLine.setVisibility(View.VISIBLE);

        avatarFrame.setVisibility(View.INVISIBLE);

        dynamicNumTv.setText("0");
        focusNumTv.setText("0");
        fansNumTv.setText("0");
    }

    /**
     * A blank URL gives a plain background colour; any other URL is loaded by ImageLoaderFactory
     * as the header's background.
     */
    private void setAvatarImage(String avatarUrl) {
        if (StringUtil.isBlankOrNullText(avatarUrl)) {
            centerIcon.setBackgroundColor(getResources().getColor(R.color.setting_user_bg));
        } else {
            ImageLoaderFactory.createDefault().loadBackground(context, centerIcon, avatarUrl);
        }
    }

    private void showCounts(JSONObject response) {
        // optInt gives 0 for a missing or non-numeric key, so absent counts show as CatalogStore's
        // format of 0.
        int dynamicCount = response.optInt("dynamicCount");
        int focusCount = response.optInt("interestedCount");
        int fansCount = response.optInt("fansCount");
        dynamicNumTv.setText(CatalogStore.formatCount(context, dynamicCount));
        focusNumTv.setText(CatalogStore.formatCount(context, focusCount));
        fansNumTv.setText(CatalogStore.formatCount(context, fansCount));
    }

    /**
     * Logged-out users get a hidden sign-in row and no request. Logged-in users see the cached
     * score and level at once, then the account and app version are sent to baseInfo/findUserInfo
     * with request code 1.
     */
    private void requestUserInfo() {
        if (commonData == null || commonData.getValueNum1() != 1) {
            signInLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // 显示上等币的数量
        xfTv.setText(commonData.getValueNum2() + "");
        // An empty cached level leaves the label as it is. A non-numeric one shows "Lv.1".
        String sLevel = commonData.getValueSTR8();//等级
        if (!TextUtils.isEmpty(sLevel)) {
            try {
                levelTextView.setText("Lv." + Integer.parseInt(sLevel));
            } catch (NumberFormatException e) {
                levelTextView.setText("Lv." + 1);
            }
        }

        // 获取用户信息
        try {
            Map<String, String> param = new HashMap<>(15);
            JSONObject params = new JSONObject();
            params.put("account", commonData.getValueSTR2());
            params.put("version", SCTApplication.getVersionName());

            // CompatChecker.isLegacy decides the format: legacy sends the JSON text as is;
            // otherwise it goes through Base64Codec.encrypt and is then encoded with ParamEncoder
            // as UTF-8. saveNickname uses the same rule.
            if (CompatChecker.isLegacy()) {
                param.put("requestParamaters", params.toString());
            } else {
                param.put("requestParamaters", ParamEncoder.encode(Base64Codec.encrypt(context, params.toString()), "utf-8"));
            }
            requestTask = new NetworkRequest("baseInfo/findUserInfo", this, rootView.getContext(), 1, false);
            requestTask.sendRequest(param);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 刷新消息数量
     */
    public void refreshMessageCount() {
        // Without a stored account, counts come from getMessageCount with the language index only.
        // With one, getMsgIMCount also gets the account. Both are queued with request code 1 and
        // this fragment as callback.
        String account = messageDao.getUerAccount(2);
        if (StringUtil.isBlankOrNullText(account)) {
            try {
                daoExecuter.add(messageDao, "getMessageCount", SettingMainFragment.this, 1, SCTApplication.getLanguageIndex()); // 获取系统消息数量
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
        } else {
            try {
                daoExecuter.add(messageDao, "getMsgIMCount", SettingMainFragment.this, 1, SCTApplication.getLanguageIndex(), account); // 获取系统消息数量
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
    }

    /**
     * Runs after a login started from this page and opens the page that matches requestCode, using
     * showFragment. A code that matches no branch, such as -1, opens nothing.
     */
    @Override
    public void loginCallback(int requestCode, Object result) {
        if (requestCode == requestMyPost) {// 我的发帖
            ForumListNewFragment fragment = new ForumListNewFragment(getString(R.string.forum_my_post), "http://forum.example/community/m/TopicList.html?type=myTopic&container=webview&navBar=0&lang=zh");
            ((MainActivityHome) getFragmentActivity()).showFragment(fragment, "ForumListNewFragment");
        } else if (requestCode == requestMyReply) {// 我的跟帖
            ForumListNewFragment fragment = new ForumListNewFragment(getString(R.string.forum_my_reply), "http://forum.example/community/m/TopicList.html?type=myReply&container=webview&navBar=0&lang=zh");
            ((MainActivityHome) context).showFragment(fragment, "ForumListNewFragment");
        } else if (requestCode == requestOrderList) {// 订单列表
            // Reloads the channel before reaching the order list, as login may have just happened.
            loadAppChannel();
            openOrderListWithSignIn();
        } else if (requestCode == requestShopCart) {// 询价单
            ((MainActivityHome) context).showFragment(new ShopCartListFragment(), "ShopCartListFragment");
        } else if (requestCode == requestScore) {// 我的积分
            ((MainActivityHome) context).showFragment(new MyScoreFragment(), "MyScoreFragment");
        } else if (requestCode == requestPersonalHome) {
            //我的动态
            ((MainActivityHome) context).showFragment(new PersonalHomepageFragment(SCTApplication.getLoginUserId()), "PersonalHomepageFragment_" + System.currentTimeMillis());
        } else if (requestCode == requestFocusList) {
            //我的关注
            ((MainActivityHome) context).showFragment(new FocusListFragment(SCTApplication.getLoginUserId(), true), "FocusListFragment" + System.currentTimeMillis());
        } else if (requestCode == requestFansList) {
            //我的粉丝
            ((MainActivityHome) context).showFragment(new FocusListFragment(SCTApplication.getLoginUserId(), false), "FocusListFragment" + System.currentTimeMillis());
        }
    }

    // 加载当前的渠道
    private void loadAppChannel() {
        // Copies the channel held by SCTApplication into the appChannel field.
        String channelId = SCTApplication.getAppChannel();
        appChannel = channelId;

    }

    // 显示登录界面
    private void promptLogin() {
        // Tells the user to log in, then opens the popup with requestOrderList.
        ToastUtil.show(context, R.string.is_login, true);
        PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, requestOrderList);
    }

    /**
     * Opens OrderListFragment with scope 0 and module id 3.
     */
    private void openOrderList() {
        OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
        orderListParamterObj.setScope(0);
        orderListParamterObj.stOrderModeleId(3);
        ((MainActivityHome) context).addFragment(new OrderListFragment(orderListParamterObj), "OrderListFragment");
    }

    /**
     * Any result that is not cancelled opens the crop page with a "data" Uri. The gallery's Uri
     * comes from the result Intent; when the Intent is null, as when the camera wrote to
     * EXTRA_OUTPUT, the stored file URI is used. The crop result returns through onFragmentResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        getFragmentActivity();
        if (resultCode != Activity.RESULT_CANCELED) {
            Bundle bundle = new Bundle();
            if (data != null) {
                bundle.putParcelable("data", data.getData());
            } else {
                bundle.putParcelable("data", uri);
            }
            SettingHeadPhotoFragment settingHeadPhotoFragment = new SettingHeadPhotoFragment();
            settingHeadPhotoFragment.setArguments(bundle);
            ((MainActivityHome) getFragmentActivity()).addFragment(settingHeadPhotoFragment, "SettingHeadPhotoFragment");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void pickImageFromGallery() {
        // 通过android内部默认的Intent进入图片选择按钮
        Intent intent = null;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");

        // 通过startActivityForResult调用手机图库
        startActivityForResult(intent, 1);
    }

    /**
     * Returns true when CameraManager can open the camera and false on any exception. The caller
     * releases the camera in both cases.
     */
    private boolean isSdCardWritable() {
        try {
            CameraManager.getInstance().open(null);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Builds the nickname dialog, filled with the current nickname and fully selected. Input is
     * limited by nicknameFilter and to 30 characters. The listener greys out and disables the OK
     * button while the field is empty.
     */
    private void showNicknameDialog() {
        nicknameDialog = new Dialog(getFragmentActivity(), R.style.dialog);
        View tv = View.inflate(context, R.layout.dialog_mine_nickname_edit, null);
        EditText etNick = tv.findViewById(R.id.et_nick);
        etNick.setText(this.userNickName.getText().toString());
        // Selects the whole old name, so typing replaces it.
        etNick.setSelection(0, etNick.getText().toString().length());
        // The filters run in order: nicknameFilter first, then the 30-character limit.
        etNick.setFilters(new InputFilter[]{nicknameFilter, new InputFilter.LengthFilter(30)});
        TextView cancel = (TextView) tv.findViewById(R.id.dialog_cancle);
        TextView finish = (TextView) tv.findViewById(R.id.dialog_ok);
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                //判断输入框是否为空
                if (TextUtils.isEmpty(s.toString())) {
                    finish.setEnabled(false);
                    finish.setTextColor(getFragmentActivity().getResources().getColor(R.color.xf_not_speaking_state_color));
                } else {
                    finish.setTextColor(getFragmentActivity().getResources().getColor(R.color.common_text_color_blue));
                    finish.setEnabled(true);
                }
            }
        });
        setupNicknameDialog(tv, etNick, cancel, finish);
    }

    /**
     * @param tv     对话框内容
     * @param etNick 昵称输入框
     * @param cancel 取消按钮
     * @param finish 确定按钮
     */
    private void setupNicknameDialog(View tv, final EditText etNick, TextView cancel, TextView finish) {
        // Cancel hides the keyboard and closes the dialog. OK checks the network and the
        // characters, then sends the request; the dialog is closed later, by handleNicknameResult
        // on success.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etNick.getWindowToken(), 0);
                nicknameDialog.dismiss();

            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = etNick.getText().toString().trim();
                // With no network, nothing is sent and the dialog stays open.
                if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                    ToastUtil.show(context, context.getResources().getString(R.string.setting_network_bad));
                } else {
                    // The name has been trimmed first, so leading and trailing spaces never reach
                    // this check or the server.
                    if (isNicknameInvalid(nickName)) {
                        ToastUtil.show(context, context.getResources().getString(R.string.nick_name_error));
                    } else {
                        saveNickname(nickName);
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(etNick.getWindowToken(), 0);
                    }
                }
            }
        });
        // The dialog is the screen width minus 72 dp wide, with height that fits its content.
        int width = DensityUtil2.getScreenSize((MainActivityHome) context)[0];
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(width - DensityUtil2.dipToPx(context, 72), ViewGroup.LayoutParams.WRAP_CONTENT);
        // FEATURE_NO_TITLE must be requested before setContentView, or the platform throws.
        nicknameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nicknameDialog.setContentView(tv, lParams);
        nicknameDialog.setCanceledOnTouchOutside(true);
        nicknameDialog.show();
        etNick.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested 200 ms after show() and requestFocus().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(etNick, 0);
            }
        }, 200);
    }

    /**
     * Sends the new nickname to baseInfo/modifyUserNickName with request code 1001. The userId is
     * the login user's VALUE_STR4, or "" when there is no login user. Any exception is only
     * logged, and no toast is shown.
     */
    private void saveNickname(String nickName) {
        try {
            Map<String, String> param = new HashMap<>(15);
            JSONObject params = new JSONObject();
            params.put("userId", SCTApplication.getLoginUser() != null ? SCTApplication.getLoginUser().getValueSTR4() : "");
            params.put("nickName", nickName);

            String paramStr = params.toString();
            if (CompatChecker.isLegacy()) {
                param.put("requestParamaters", paramStr);
            } else {
                paramStr = ParamEncoder.encode(Base64Codec.encrypt(context, paramStr), "utf-8");
                param.put("requestParamaters", paramStr);
            }
            LogUtil2.logError(params.toString());
            requestTask = new NetworkRequest("baseInfo/modifyUserNickName", this, rootView.getContext(), 1001, false);
            requestTask.sendRequest(param);

        } catch (Exception error) {
            LogUtil2.logError(error.getMessage());
        }

    }

    /**
     * Returning "" drops the whole inserted text when any character in it is not allowed;
     * returning null keeps the input as typed. Example: pasting "ab!" inserts nothing, while "ab_"
     * is kept.
     */
    private InputFilter nicknameFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                for (int i = start; i < end; i++) {
                    if (!isAllowedChar(src.charAt(i))) {
                        return "";
                    }
                }
            } catch (Exception error) {
                LogUtil2.logError(error.getMessage());
            }

            return null;
        }

    };

    /**
     * 判断输入字符是否合法
     *
     * @param c 待检查的字符
     * @return 字符是否合法
     */

    private boolean isAllowedChar(char c) {
        // Accepts one character that is a CJK ideograph in U+4E00–U+9FA5, an ASCII digit, an ASCII
        // letter, or one of hyphen, underscore and space. Every other character returns false. The
        // patterns are compiled again on every call.
        Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
        String charStr = String.valueOf(c);
        Matcher cjkMatcher = pat.matcher(charStr);
        if (cjkMatcher.matches()) {
            return true;
        }
        // Tested against a single character, "[0-9]*" matches only a digit.
        pat = Pattern.compile("[0-9]*");
        Matcher digitMatcher = pat.matcher(charStr);
        if (digitMatcher.matches()) {
            return true;
        }
        pat = Pattern.compile("[a-zA-Z]");
        Matcher letterMatcher = pat.matcher(charStr);
        if (letterMatcher.matches()) {
            return true;
        }
        pat = Pattern.compile("[-_ ]");
        Matcher separatorMatcher = pat.matcher(charStr);
        if (separatorMatcher.matches()) {
            return true;
        }

        return false;
    }

    // 收到用户信息变更事件时刷新界面
    @Subscribe
    public void onEventMainThread(CommonDataHolder nicknameHolder) {
        // Takes the nickname from the event key and the record from its data, then renders again.
        // It only arrives between onResume and onPause, while this fragment is registered.
        userNickName.setText(nicknameHolder.getKey());
        commonData = nicknameHolder.getData();
        saveFrameAndRefresh(commonData);
    }

    // 检查昵称中是否含有非法字符
    private boolean isNicknameInvalid(String nickName) {
        // An empty name returns false, so this check does not block it. The OK button's state
        // comes from the text watcher, which sees the untrimmed text. Example: "a b" is valid;
        // "a!b" returns true.
        if (TextUtils.isEmpty(nickName)) {
            return false;
        }
        char[] charArray = nickName.toCharArray();
        if ((charArray.length > 0)) {
            for (int i = 0; i < charArray.length; i++) {
                if (!isAllowedChar(charArray[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes the result to the PermissionRequest built by the last gallery or camera tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); // 系统调用
        permissionRequest.handleRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * Hiding or showing a fragment with a transaction does not run its lifecycle callbacks. So
     * this calls onPause and onStop when hidden, which unregisters EventBus and closes popups.
     * When shown again, it calls onResume, which reloads the user, and then locks the fragment in
     * the activity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // 如果不显示在最前端
            onPause();
            onStop();
        } else {
            onResume();
            ((MainActivityHome) getFragmentActivity()).setFragmentLocked(true);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            // The crop page names the new picture head_path; the points mall, opened from the frame
            // popup, names it headPath.
            String strSub = data.getString("head_path", data.getString("headPath"));
            try {
                ImageLoaderFactory.createDefault().loadImage(context, avatarIv, strSub, 9, null, true);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
            setAvatarImage(strSub);
            // The avatar and background are refreshed even for an empty path, but only a non-empty
            // path is written to the database.
            if (!TextUtils.isEmpty(strSub)) {
                saveSignature(strSub);
            }
            avatarFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 权限申请通过的回调
     *
     * @param requestCode 申请码
     * @param permissions 申请的权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, String... permissions) {
        // 摄像头拍照
        if (requestCode == 0) {

            // Code 0 (camera) stores banCamera as true and opens the camera. Code 1 (gallery)
            // opens the picker and closes the avatar popup.
            PreferenceUtil.putBoolean(getFragmentActivity(), "banCamera", true);
            openCameraForHead();
        } else if (1 == requestCode) {
            pickImageFromGallery();
            alterIconPop.dismiss();
        }
    }

    /**
     * Any denial closes the avatar popup. A camera denial also stores banCamera as false.
     */
    @Override
    public void onPermissionsDenied(int requestCode, String... permissions) {
        // 返回用户选择框
        if (alterIconPop != null) {
            alterIconPop.dismiss();
        }
        if (requestCode == 0) {
            PreferenceUtil.putBoolean(getFragmentActivity(), "banCamera", false);
        }
    }


    /**
     * Sign-in tap: needs the network, then disables the button against repeat taps while
     * ScoreTaskLauncher runs. A result of 200 adds 5 to the stored score through animateScore,
     * e.g. 120 becomes 125. Any other result re-enables the button.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!NetworkUtils2.isNetworkConnected(context)) {
                ToastUtil.show(context, R.string.setting_network_bad, true);
                return;
            }
            signIn.setEnabled(false);
            // 签到逻辑
            ScoreTaskLauncher.launch(context, new ObjectCallback() {
                @Override
                public void onObject(Object score) {
                    int retCode;//成功200
                    try {
                        // A result that is not an Integer throws ClassCastException here and is
                        // treated as 0, which counts as failure.
                        retCode = (int) score;
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                        retCode = 0;
                    }
                    if (retCode == 200) {
                        // 相加上等币并更新
                        animateScore(commonData.getValueNum2() + 5, commonData.getValueSTR8());
                    } else {
                        signIn.setEnabled(true);
                    }

                }
            }, 100);

        }
    };
}
