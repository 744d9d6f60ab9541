/*
 * A login screen built on a swipe-back fragment that signs users in either with an account and
 * password through Lark.login or through a third-party authorization started with Lark.auth. Text
 * watchers and the privacy checkbox report back through onViewAction and onResult, which keep the
 * login button enabled only while both fields have text and the checkbox is ticked. A password
 * login locks the form with showLoginProgress, then on success stores the login channel and user
 * info, and on failure updates a per-account count of remaining attempts. The third-party result
 * arrives later as a sticky ResultBean event, which trackControl handles only while
 * welinkAuthPending is set. onAttach must run first, because it creates the context, presenter and
 * handler, and onCreateView must supply rootView before initView, initListener or initData look up
 * views.
 */
package com.huawei.hwebgappstore.control.core.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.callback.BooleanCallback;
import com.huawei.hwebgappstore.control.callback.TwoIntCallback;
import com.huawei.hwebgappstore.control.callback.ViewStringCallback;
import com.huawei.hwebgappstore.control.core.common.CommonBaseFragment;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.login.contract.LoginView;
import com.huawei.hwebgappstore.control.core.login.session.LoginController;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.setting.SettingLegalAndPrivacy;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.homefunction.PageLoader;
import com.huawei.hwebgappstore.model.core.order.DistributorInfoModel;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.ResultBean;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.ClearEditTextSearch;
import com.huawei.hwebgappstore.view.PrivateAndLawLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.InputLengthWatcher;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 *
 */
@SuppressLint("ValidFragment")
public class LoginActivity extends BaseSwipeBackFragment
        implements BooleanCallback, ViewStringCallback, LoginView, DaoExecuter.DaoExecuterCallBack {

    private boolean pendingFlag = false;
    private StatisticsManager trackManager;
    private Context activityContext;
    private View rootView;
    private CommonTopBar topBar;
    private ClearEditTextSearch accountEdit;
    private ClearEditTextSearch pwdEdit;
    private LinearLayout loginButton;
    private ProgressBar loginProgress;
    private TextView loginTextView;
    private TextView registerText;
    private TextView forgetPwdText;
    private ImageView pwdVisibleImage;
    /**
     * Both flags start true, so hideLoginProgress keeps the button disabled until the text
     * watchers report input; onViewAction keeps them in step with the two fields.
     */
    private boolean accountEmpty = true;
    private boolean pwdEmpty = true;
    /**
     * Tracks whether the password is shown as plain text; the eye icon's click branch flips it
     * together with the icon's selected state and the field's input type.
     */
    private boolean pwdVisible = false;
    /**
     * Set by loginWithAccount and, for the third-party path, by trackControl; saveUserInfo reads
     * both fields after a successful sign-in.
     */
    private String userAccount;
    private String userPassword;
    private boolean isEmbedded = false;
    private Intent settingIntent;
    /**
     * 0 marks an account/password login and 6 a third-party login; the value is passed to
     * PrivacyPopup in startThirdPartyLogin.
     */
    private int loginType = 0;
    private LoginController loginPresenter;
    private PrivateAndLawLayout privacyLayout;

    private TextView loginTextLabel;
    private TextView welinkLoginText;


    /**
     * True from showLoginProgress until hideLoginProgress; markDismissed cancels outstanding
     * requests only while this is set.
     */
    private boolean isLoading = false;
    private boolean dismissed = false;


    /**
     * Set only when Lark.auth reports that authorization started (result 0), and cleared by the
     * first event trackControl handles, so sticky results that arrive with no pending request are
     * ignored.
     */
    private boolean welinkAuthPending = false;

    /**
     * One debounced listener is shared by every clickable view, and it dispatches on the view id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v, int pos) {
            int id = v.getId();
            if (id == R.id.btn_login) {
                // 登陆
                ((MainActivityHome) getFragmentActivity()).resetFragment();
                doLogin();
                // doLogin does not read loginType, so setting it after the call does not change
                // the current attempt.
                loginType = 0;
            } else if (id == R.id.tex_forget_pwd) {
                // 忘记密码
                ((MainActivityHome) getFragmentActivity()).openFragment(new ForgetPwdActivity(), 0);
            } else if (id == R.id.tex_register) {
                // 注册
                ((MainActivityHome) getFragmentActivity()).openFragment(new RegisterActivity(), 0);
            } else if (id == R.id.image_pwd_isvisible) {
                if (pwdVisible) {
                    pwdVisibleImage.setSelected(false);
                    pwdEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdVisible = false;
                } else {
                    pwdVisibleImage.setSelected(true);
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdVisible = true;
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // typed password.
                pwdEdit.setSelection(pwdEdit.getText().toString().length());
            } else if (id == R.id.welink_login) {
                loginType = 6;
                // The third-party flow first shows the privacy popup; authorization starts only
                // from the popup's result callback.
                startThirdPartyLogin(loginType);
            }
        }
    };
    /**
     * Created in onAttach; it runs the delayed keyboard popup and is cleared when the top bar
     * closes the page, so the runnable cannot fire after the page is gone.
     */
    private Handler uiHandler;
    private Handler delayHandler = new Handler();
    private InputMethodManager inputMethodManager;

    /**
     * With this constructor parentCallback stays null and fromPage stays 0, so onLoginResult takes
     * neither of its page-specific branches.
     */
    public LoginActivity() {

    }

    /**
     * fromPage selects the post-login behaviour in onLoginResult (3 and 4 on failure, 9 on
     * success), and parentCallback is only used when it is a CommonBaseFragment.
     */
    public LoginActivity(LoginCallback2 loginCallback2, int page, boolean isEmbedded) {
        this.parentCallback = loginCallback2;
        this.fromPage = page;
        this.isEmbedded = isEmbedded;
    }

    /**
     * Everything the later lifecycle methods depend on (context, presenter, statistics manager,
     * handler) is created here. FLAG_SECURE stops screenshots and screen recording of the
     * credentials and is cleared again in onDestroy.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activityContext = context;
        loginPresenter = new LoginController(activityContext, this);
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        loginHelper = new PageLoader(activityContext);
        trackManager = StatisticsManager.getInstance(activityContext.getApplicationContext());
        uiHandler=new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent so that wrapContentView can place the layout in its own
        // container.
        rootView = inflater.inflate(R.layout.login_activity, null);
        inputMethodManager = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return wrapContentView(rootView);
    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded; it
        // must happen before a sticky ResultBean can reach trackControl.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        settingIntent = new Intent(activityContext, SettingLegalAndPrivacy.class);
        privacyLayout = rootView.findViewById(R.id.private_law_shop);
        topBar = rootView.findViewById(R.id.login_topbar);
        accountEdit = rootView.findViewById(R.id.edit_login_account);
        pwdEdit = rootView.findViewById(R.id.edit_login_pwd);

        loginButton = rootView.findViewById(R.id.btn_login);
        // The button starts disabled because both fields are empty; onViewAction and onResult
        // enable it later.
        loginButton.setEnabled(false);
        loginTextView = rootView.findViewById(R.id.tv_login);
        loginProgress = rootView.findViewById(R.id.pb_login);

        loginProgress.setVisibility(View.GONE);
        registerText = rootView.findViewById(R.id.tex_register);
        forgetPwdText = rootView.findViewById(R.id.tex_forget_pwd);
        pwdVisibleImage = rootView.findViewById(R.id.image_pwd_isvisible);

        loginTextLabel = rootView.findViewById(R.id.login_text);
        welinkLoginText = rootView.findViewById(R.id.welink_login);
    }

    @Override
    public void initListener() {
        // The privacy layout calls back into onResult, so ticking or unticking the checkbox
        // re-evaluates whether login is allowed.
        privacyLayout.setListener(this);
        loginButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        forgetPwdText.setOnClickListener(clickListener);
        pwdVisibleImage.setOnClickListener(clickListener);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing cancels in-flight login requests and drops the pending keyboard runnable
                // before the fragment is popped.
                markDismissed();
                uiHandler.removeCallbacksAndMessages(null);
                getSupportActivity().popFragment();
            }
        });
        welinkLoginText.setOnClickListener(clickListener);
        // Long press and text selection are turned off on the password field, so its content
        // cannot be selected and copied.
        pwdEdit.setLongClickable(false);
        pwdEdit.setTextIsSelectable(false);
        pwdEdit.setbPwdText(true);
        // The watchers cap the account at 50 and the password at 60 characters, and each change is
        // reported to onViewAction with this fragment as the callback.
        accountEdit.addTextChangedListener(new InputLengthWatcher(accountEdit, 50, activityContext, this));
        pwdEdit.addTextChangedListener(new InputLengthWatcher(pwdEdit, 60, activityContext, this));
    }

    /**
     * The popup's result arguments are ignored; any result locks the form and starts
     * authorization, and the form stays locked until checkWelinkAuth or trackControl unlocks it.
     */
    private void startThirdPartyLogin(int type) {
        PrivacyPopup popup = new PrivacyPopup(activityContext, type);
        popup.show();
        popup.setResultListener(new TwoIntCallback() {
            @Override
            public void onChanged(int what, int arg2) {
                showLoginProgress();
                checkWelinkAuth();
            }
        });
        popup.showAt(rootView);
    }

    /**
     * Lark.auth returns a status code. 0 means authorization was handed off, so the form stays
     * locked and welinkAuthPending waits for the ResultBean event. Codes 1, 2 and 3 each show
     * their own message and unlock the form at once.
     */
    private void checkWelinkAuth() {
        try {
            int result = Lark.auth();
            if (result == 0) {
                welinkAuthPending = true;
                ToastUtils.show(activityContext,
                        activityContext.getResources().getString(R.string.login_welink_start), true);
            } else if (result == 1) {
                ToastUtils.show(activityContext,
                        activityContext.getResources().getString(R.string.login_welink_no_install), true);
                hideLoginProgress();
            } else if (result == 2) {
                ToastUtils.show(activityContext,
                        activityContext.getResources().getString(R.string.login_welink_verify_signature_fail), true);
                hideLoginProgress();
            } else if (result == 3) {
                ToastUtils.show(activityContext,
                        activityContext.getResources().getString(R.string.login_welink_no_support), true);
                hideLoginProgress();
            }
        } catch (Exception e) {
            ToastUtils.show(activityContext,
                    activityContext.getResources().getString(R.string.third_party_login_oauth_failure), true);
        }

    }

    /**
     * Pan mode keeps the focused field visible above the keyboard instead of resizing the layout.
     */
    @Override
    public void initData() {
        ((MainActivityHome) activityContext).getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        topBar.setLeftImageView(R.drawable.ic_login_close);
        // The back label of the top bar takes the title of the screen this page was opened from.
        int fragmentTag = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(fragmentTag);
        topBar.setCenterTextView(R.string.login);
        topBar.setTopBarLineVisible(false);
        // When hideWelink is set, both the third-party label and its entry point are hidden,
        // leaving only password login.
        if (hideWelink) {
            loginTextLabel.setVisibility(View.GONE);
            welinkLoginText.setVisibility(View.GONE);
        }
    }

    /**
     * 校验输入后登录
     */
    private void doLogin() {
        // Both values are trimmed, so input made only of spaces counts as empty and fails the
        // checks below.
        String account = accountEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        // Checks run in this order: account, then password, then network, and only the first
        // failure is shown.
        if ("".equals(account)) {
            ToastUtils.show(activityContext, R.string.input_account, true);
            return;
        }
        if ("".equals(pwd)) {
            ToastUtils.show(activityContext, R.string.input_password, true);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activityContext)) {
            ToastUtils.show(activityContext, activityContext.getResources().getString(R.string.setting_network_bad),
                    true);
            return;
        }
        // Exceptions thrown while starting the login are only logged; no message is shown to the
        // user.
        try {
            loginWithAccount(account, pwd);
        } catch (Exception e2) {
            LogUtil2.logInfo(e2.getMessage());
        }
    }

    /**
     * Fields are stored before the asynchronous Lark.login call because the success path reads
     * them later in saveUserInfo. Cookies are cleared first so no earlier session goes out with
     * the new login.
     */
    public void loginWithAccount(final String account, final String pwd) {
        userAccount = account;
        userPassword = pwd;
        showLoginProgress();
        LogUtil2.logInfo("HttpsUtils --- Lark.login start");
        CookieUtils.removeAllCookie();
        Lark.login(account, pwd, new LoginCallback() {
            @Override
            public void onSuccess(Object result) {
                // handleSuccess is a helper on the anonymous callback; the result is cast to User
                // to read its user type.
                handleSuccess((User) result);
            }

            public void handleSuccess(User user) {
                try {
                    // The failed-attempt counter is stored under the account string itself; a
                    // successful login resets it to 4, the value handlePwdError starts counting
                    // down from.
                    PreferenceUtil.putInt(activityContext, account, 4);
                    ChannelUtils.setAccount(accountEdit.getText().toString().trim());
                    // Records whether this is an internal account and whether it came through the
                    // flagged channel before user info is saved.
                    saveLoginChannel(user.getUserType());
                    saveUserInfo();
                    // 上报隐私协议政策上传结果
                    StatisticsManager.getInstance(activityContext).report(0,
                            PreferenceUtil.getString(activityContext, "sp_key_privacy_version"), 1, 0, "", "", "", "", 1, 0);
                } catch (Exception e) {
                    LogUtil2.logInfo(e.getMessage());
                }
            }

            @Override
            public void onFailure(final int code, final String msg) {
                // On failure onLoginResult only clears the parent's refresh flag for pages 3 and
                // 4; the error code and message then drive the attempt counter.
                onLoginResult(false);
                handlePwdError(accountEdit.getText().toString().trim(), code, msg);
                hideLoginProgress();
            }
        });
    }

    /**
     * Locks every input so the request cannot be started twice or edited while in flight;
     * hideLoginProgress reverses it.
     */
    private void showLoginProgress() {
        isLoading = true;
        accountEdit.setEnabled(false);
        pwdEdit.setEnabled(false);
        pwdVisibleImage.setEnabled(false);
        registerText.setEnabled(false);
        forgetPwdText.setEnabled(false);
        loginButton.setEnabled(false);
        loginTextView.setText(R.string.logining);
        loginProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoginProgress() {
        isLoading = false;
        accountEdit.setEnabled(true);
        pwdEdit.setEnabled(true);
        pwdVisibleImage.setEnabled(true);
        registerText.setEnabled(true);
        forgetPwdText.setEnabled(true);
        loginTextView.setText(R.string.login);
        loginProgress.setVisibility(View.GONE);
        // The button's state is rebuilt from the two emptiness flags only, not from the current
        // field text.
        if (accountEmpty || pwdEmpty) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundDrawable(
                    activityContext.getResources().getDrawable(R.drawable.shape_login_btn_bg_unable));
        } else {
            loginButton.setEnabled(true);
            loginButton.setBackgroundDrawable(
                    activityContext.getResources().getDrawable(R.drawable.shoppingstorage_nodata_btn_bg));
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // Saves the encoded user name, refreshes the main screen, then asks the presenter to check
        // the login status and fires the distributor report; userAccount must be set before this
        // runs.
        DownloadManager.getInstance(activityContext).setProgressEnabled(true);
        EventTracker.updateUserId(userAccount);
        PreferenceUtil.putString(activityContext, "SCTUserName",
                StringUtils.encode(activityContext, userAccount));
        ((MainActivityHome) activityContext).refreshMain();
        if (!TextUtils.isEmpty(userPassword)) {
            PreferenceUtil.putString(activityContext, "SCTUserName2",
                    Base64Codec.encode(activityContext, userPassword));
            PreferenceUtil.putString(activityContext, "SCTUserName3",
                    Base64Codec.encode(activityContext, userPassword));
        }
        loginPresenter.checkLoginStatus(userAccount);
        reportLoginEvent();
    }

    /**
     * Loads distributor info through the presenter launcher with an empty parameter map; the
     * callback ignores the result.
     */
    private void reportLoginEvent() {
        DistributorInfoModel model = new DistributorInfoModel(activityContext);
        model.setLoading(true);
        PresenterLauncher presenterLauncher = new PresenterLauncher(activityContext);
        presenterLauncher.launch(model, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // 结果无需处理
            }
        }, new HashMap(15));
    }

    /**
     * Maps the user type to stored flags. E_PT, E_SB, E_PX, E_HZ and E_DL_MM mark an internal
     * user, set the flag to false and return true. KF, GW, WY and FW mark an external user and
     * leave the stored flag as it was. WX and 8 set the flag to true. Anything else, null
     * included, sets it to false. Every case except the first returns false.
     */
    private static boolean saveLoginChannel(String str) throws Exception {
        String str2 = "user_iswx_login";
        if ("E_PT".equals(str) || "E_SB".equals(str) || "E_PX".equals(str) || "E_HZ".equals(str)
                || "E_DL_MM".equals(str)) {
            ConfigLoader.putString(str2, "false");
            ChannelUtils.setInternalUser(true);
            return true;
        } else if ("KF".equals(str) || "GW".equals(str) || "WY".equals(str)
                || "FW".equals(str)) {
            ChannelUtils.setInternalUser(false);
            return false;
        } else if ("WX".equals(str) || "8".equals(str)) {
            ConfigLoader.putString("user_iswx_login", "true");
            ChannelUtils.setInternalUser(false);
            return false;
        } else {
            ConfigLoader.putString("user_iswx_login", "false");
            ChannelUtils.setInternalUser(false);
            return false;
        }
    }

    /**
     * On success from page 9 it opens the legal and privacy screen with the previewUrl argument
     * and pops itself. On failure from page 3 or 4 it stops a CommonBaseFragment parent from
     * refreshing.
     */
    private void onLoginResult(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.show(activityContext, R.string.login_success, true);

            if (fromPage == 9) {
                Intent intent = new Intent(activityContext, SettingLegalAndPrivacy.class);
                intent.setAction("");
                Bundle bundle = getArguments();
                intent.putExtra("previewUrl", bundle.getString("previewUrl"));
                activityContext.startActivity(intent);
                getSupportActivity().popFragment();
            }
        } else if ((fromPage == 3
                || fromPage == 4)
                && parentCallback != null && parentCallback instanceof CommonBaseFragment) {
            ((CommonBaseFragment) parentCallback).setShouldRefresh(false);
        }
    }

    /**
     * Clears session and persistent cookies from the shared WebView CookieManager; it is static
     * and synchronized because logout can call it with any context.
     */
    public static synchronized void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
    }

    /**
     * The keyboard request is delayed 200 ms so the focused field is attached before showSoftInput
     * runs; posting through uiHandler lets the close button cancel it.
     */
    @Override
    public void onStart() {
        super.onStart();
        accountEdit.requestFocus();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(accountEdit, 0);
            }
        },200);
    }


    @Override
    public void onPause() {
        super.onPause();
        ((MainActivityHome) getFragmentActivity()).resetFragment();

        // Records how long the page was visible using the stayTime kept by the base class.
        trackManager.recordActionWithDetail("", "", 13006, 0, stayTime, 6000);
    }

    /**
     * The length parameter is the login error code and value is the server message. Code 1120
     * stores 0 for the account and takes the lock time from the digits in the message. Any other
     * positive code stores the digits of the message as the remaining count. Example: message with
     * 3 stores 3, reads 3, shows "3" and stores 2. Later, with no digits, the stored 2 is read and
     * shown. When the count reaches 0 the lock message uses the default of 300.
     */
    private void handlePwdError(String account, int length, String value) {
        int number = 0;
        LogUtil2.logInfo("setPwdInputTimes index = " + length + " str = " + value);
        String mLockTime = String.valueOf(300);
        if (length > 0) {
            if (1120 == length) {
                PreferenceUtil.putInt(activityContext, account, 0);
                mLockTime = StringUtils.extractDigits(value);
                // 锁定剩余时间
                number = 0;
            } else {
                String sTime = StringUtils.extractDigits(value);
                if (!TextUtils.isEmpty(sTime)) {
                    int times = Integer.parseInt(sTime);
                    PreferenceUtil.putInt(activityContext, account, times);
                }
                number = 4;
            }
        } else {
            number = 4;
        }
        // Reads the stored counter; number is only the default used when nothing is stored for the
        // account.
        try {
            number = PreferenceUtil.getInt(activityContext, account, number);
        } catch (Exception e3) {
            LogUtil2.logInfo(e3.getMessage());
        }
        // Negative counts show nothing, and decrementing after each message makes later failures
        // report one fewer attempt.
        if (number > 0) {
            ToastUtils.show(activityContext,
                    activityContext.getResources().getString(R.string.pwd_error_tost1) + number
                            + activityContext.getResources().getString(R.string.pwd_error_tost2),
                    true);
            PreferenceUtil.putInt(activityContext, account, number - 1);
        } else if (number == 0) {
            ToastUtils.show(activityContext,
                    String.format(Locale.ROOT, activityContext.getString(R.string.login_fail_tost), mLockTime),
                    true);
        }
    }

    /**
     * Removes the screenshot block added in onAttach; the window is reached through
     * activityContext, so it must still be the host activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivityHome) activityContext).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE);
        clickListener = null;
    }

    /**
     * 注销
     */
    public void logout(Context context) {
        if (context != null) {
            CommonData commonData = SCTApplication.loadCommonData();
            CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(context));
            ((MainActivityHome) context).refreshMain();
            if (commonData != null) {

                commonData.setValueNum1(0);
                try {
                    dao.updateOne(commonData);
                    dao.deleteAll(2, SCTApplication.getLanguageIndex());
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                SCTApplication.setCommonDataNum1(0);
                PreferenceUtil.putString(context, "default_user_value", "");
                clearCookies();

                ((MainActivityHome) context).clearFragment();
            }
        }
    }

    /**
     * Called by the text watchers with the field's current text. An empty field always disables
     * the button; a non-empty one enables it only if the other field has text and the privacy box
     * is ticked.
     */
    @Override
    public void onViewAction(View view, String str) {
        int vId = view.getId();
        switch (vId) {
            case R.id.edit_login_account:
                if (str == null || "".equals(str)) {
                    accountEmpty = true;
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundDrawable(
                            activityContext.getResources().getDrawable(R.drawable.shape_login_btn_bg_unable));
                } else {
                    accountEmpty = false;
                    if (!accountEmpty && !pwdEmpty && privacyLayout.isChecked()) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundDrawable(
                                activityContext.getResources().getDrawable(R.drawable.shoppingstorage_nodata_btn_bg));
                    }
                }
                break;
            case R.id.edit_login_pwd:
                if (str == null || "".equals(str)) {
                    pwdEmpty = true;
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundDrawable(
                            activityContext.getResources().getDrawable(R.drawable.shape_login_btn_bg_unable));
                } else {
                    pwdEmpty = false;
                    if (!accountEmpty && !pwdEmpty && privacyLayout.isChecked()) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundDrawable(
                                activityContext.getResources().getDrawable(R.drawable.shoppingstorage_nodata_btn_bg));
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Returns true so the host does not also handle back after closePage.
     */
    @Override
    public boolean onBackPressed() {
        markDismissed();
        closePage();
        return true;
    }

    /**
     * Leaving the page cancels an in-progress login the same way closing or pressing back does.
     */
    @Override
    public void onPageLeave() {
        markDismissed();
        super.onPageLeave();
    }

    /**
     * Cancels the outstanding login requests, but only while a login is in progress.
     */
    private void markDismissed() {
        if (isLoading && requestTask != null) {
            requestTask.cancelAll();
        }
        dismissed = true;
    }

    private PageLoader loginHelper;

    /**
     * Set only by the three-argument constructor; onLoginResult casts it to CommonBaseFragment
     * after an instanceof check.
     */
    private LoginCallback2 parentCallback;

    private int fromPage;

    private boolean hideWelink;

    /**
     * The isTrue argument is ignored; the button state is recomputed from the trimmed text of both
     * fields and the checkbox.
     */
    @Override
    public void onResult(boolean isTrue) {
        if (!TextUtils.isEmpty(accountEdit.getText().toString().trim())
                && !TextUtils.isEmpty(pwdEdit.getText().toString().trim()) && privacyLayout.isChecked()) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundDrawable(
                    activityContext.getResources().getDrawable(R.drawable.shoppingstorage_nodata_btn_bg));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundDrawable(
                    activityContext.getResources().getDrawable(R.drawable.shape_login_btn_bg_unable));
        }
    }

    /**
     * 接收WeLink授权登录结果
     *
     * @param resultBean 授权结果
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void trackControl(ResultBean resultBean) {
        // Sticky delivery on the main thread lets a result posted while the page was in the
        // background still arrive once registered. What 0 with code "0" signs in the returned
        // account and runs the same saving and reporting as a password login. Any other code, or
        // an empty one, shows a failure and unlocks the form. What 1 only unlocks the form.
        if (welinkAuthPending) {
            welinkAuthPending = false;
            if (resultBean != null && resultBean.getWhat() == 0) {
                if (!TextUtils.isEmpty(resultBean.getCode())) {
                    if ("0".equals(resultBean.getCode())) {
                        userAccount = resultBean.getAccount();
                        loginPresenter.autoLogin(userAccount);
                        try {
                            saveLoginChannel(resultBean.getUserType());
                        } catch (Exception e) {
                            LogUtil2.logInfo(e.getMessage().toString());
                        }
                        saveUserInfo();
                        // 上报隐私协议政策上传结果
                        StatisticsManager.getInstance(activityContext)
                                .report(0, PreferenceUtil.getString(activityContext, "sp_key_privacy_version"),
                                        1, 0, "", "", "", "", 1, 0);
                    } else {
                        ToastUtils.show(activityContext,
                                activityContext.getResources().getString(R.string.third_party_login_oauth_failure),
                                true);
                        hideLoginProgress();
                    }
                } else {
                    ToastUtils.show(activityContext,
                            activityContext.getResources().getString(R.string.third_party_login_oauth_failure), true);
                    hideLoginProgress();
                }
                EventBus.getDefault().removeStickyEvent(resultBean);
            } else if (resultBean != null && 1 == resultBean.getWhat()) {
                hideLoginProgress();
            }
            // Removing the sticky event keeps a later registration from seeing the same result
            // again; events that arrive while nothing is pending are left in place.
            EventBus.getDefault().removeStickyEvent(resultBean);
        }

    }
}
