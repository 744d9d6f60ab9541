/*
 * Runs the app's post-login flow. loginPhoenix starts an OAuth login, waits for the main screen,
 * builds a minimal user record and calls finishLogin. finishLogin refreshes the main screen and
 * calls checkLoginStatus, which goes on to loginWithAccount unless the backend returns one of
 * three rejection codes. handleLoginResponse maps the profile JSON onto a CommonData row of type 2
 * and stores it in preferences, in SCTApplication, in the database and on EventBus, then starts
 * the cart, default-file, push-tag and chat refreshes. The first constructor keeps a LoginView;
 * the second keeps a LoginCallback2 and a loginSource that finishLogin passes back to it.
 */
package com.huawei.hwebgappstore.control.core.login.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.phoenixoauth.beans.MtokenAuthResult;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.cbg.phoenix.phoenixoauth.utils.PhxOauthUtils;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.login.userinfo.UserInfoFetcher;
import com.huawei.hwebgappstore.control.core.login.userinfo.UserInfoRequester;
import com.huawei.hwebgappstore.control.core.login.contract.LoginView;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.message.request.ChangeTagNameRequest;
import com.huawei.hwebgappstore.model.CommonDataHolder;
import com.huawei.hwebgappstore.model.EmptyModel;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.UpdateMsgPointEvent;
import com.huawei.hwebgappstore.model.core.homefunction.PageLoader;
import com.huawei.hwebgappstore.model.core.order.DistributorInfoModel;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.dao.ChatDataDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DaoExecuterCallBack so it can be the listener for the chat-state deletion queued in
 * refreshChatState.
 */
public class LoginController implements DaoExecuter.DaoExecuterCallBack {
    /**
     * Holds the uid of the last OAuth login. onPhoenixLoginSuccess sets it before finishLogin
     * reads it for tracking, for the stored user name and for the status check.
     */
    private String userId;
    private UserInfoFetcher userInfoFetcher;
    private LoginView loginView;
    private Context context;
    private DaoExecuter daoExecuter;
    private CommonDataDao commonDataDao;
    /**
     * Passed unchanged to loginListener.loginCallback. It stays 0 when the first constructor is
     * used.
     */
    private int loginSource;
    /**
     * Is null when the first constructor is used, so finishLogin skips the callback.
     */
    private LoginCallback2 loginListener;
    public LoginController(Context context, LoginView loginView) {
        this.loginView = loginView;
        this.context = context;
        userInfoFetcher = new UserInfoRequester();
        daoExecuter = DaoExecuter.getNewInstance();
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));

    }
    public LoginController(Context context, LoginCallback2 loginListener, int loginSource) {
        this.context = context;
        this.loginSource = loginSource;
        this.loginListener = loginListener;
        userInfoFetcher = new UserInfoRequester();
        daoExecuter = DaoExecuter.getNewInstance();
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
    }

    /**
     * Only a successful response reaches handleLoginResponse. On an error nothing happens, so no
     * profile is stored and none of the refresh steps run.
     */
    public void loginWithAccount(final String account) {
        userInfoFetcher.fetchUserInfo(context, account, new ResponseCallback() {

            @Override
            public void onSuccess2(JSONObject jsonObject, int requestId) {
                handleLoginResponse(jsonObject);
            }

            @Override
            public void onError2(Throwable ex, int requestId) {
            }
        });
    }

    /**
     * A null response skips the profile write. A JSONException stops the write midway, so later
     * fields and the database save are lost. In both cases the five refresh steps below still run.
     */
    public void handleLoginResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                saveUserInfo(jsonObject);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        new PageLoader(context).loadFunctions();
        refreshShoppingCart();
        syncDefaultUserFiles();
        initPushAndMessages();
        refreshChatState();
    }

    private void initPushAndMessages() {
        // The 15 is only an initial capacity; the list holds one tag.
        List<String> tags = new ArrayList<String>(15);
        // This throws if SCTApplication.getLoginUserId() returns null. The error propagates out of the
        // success callback.
        tags.add(SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT));
        // Registers the lower-cased login id as this device's only push tag.
        PushManager.setTags(context, tags);
        // Sends the tag from ViewUtil.getPushTag to the backend. The empty callback ignores the
        // result.
        ChangeTagNameRequest changeTagNameRequest = new ChangeTagNameRequest(context,
                ViewUtil.getPushTag(context));
        PresenterLauncher launcher = new PresenterLauncher(context);
        launcher.launch(changeTagNameRequest, new ObjectCallback() {

        }, new HashMap(15));

    }

    /**
     * Builds a new type-2 record with valueNum1 set to 1. A missing key leaves its field unset; no
     * earlier value is kept. This method, saveExtraUserInfo and applyUserProfile fill the fields
     * in that order, and a later writer overwrites an earlier one.
     */
    private void saveUserInfo(JSONObject jsonObject) throws JSONException {

        if (SCTApplication.loadCommonData() != null) {
            SCTApplication.setCommonDataNum1(1);
        }
        CommonData commonData = new CommonData();
        commonData.setType(2);
        commonData.setValueNum1(1);
        String valueSTR3;
        // The token goes only to the default_user_value preference, not to the record. An empty
        // token leaves the stored preference as it was.
        if (jsonObject.has("token")) {
            valueSTR3 = jsonObject.getString("token");
            if (!StringUtil.isEmpty(valueSTR3)) {
                PreferenceUtil.putString(context, "default_user_value", valueSTR3);
            }
        }
        if (jsonObject.has("account")) {
            // The cast expects a string. Any other JSON type raises ClassCastException, which
            // handleLoginResponse's JSONException catch does not cover.
            commonData.setValueSTR2((String) jsonObject.get("account"));
        }
        if (jsonObject.has("roleId")) {
            valueSTR3 = jsonObject.getString("roleId");
            if (!StringUtil.isEmpty(valueSTR3)) {
                commonData.setValueSTR5(valueSTR3);
                PreferenceUtil.putString(context, "role_id", valueSTR3);
            }
        }
        // Sets valueSTR1 from userName. A non-empty nickName in applyUserProfile replaces it.
        if (jsonObject.has("userName")) {
            valueSTR3 = jsonObject.getString("userName");
            if (!StringUtil.isEmpty(valueSTR3)) {
                commonData.setValueSTR1(valueSTR3);
            }
        }
        // If score is not numeric, getInt throws and the whole save stops, so grade and every
        // later field are not stored.
        if (jsonObject.has("score")) {
            commonData.setValueNum2(jsonObject.getInt("score"));
        }
        if (jsonObject.has("grade")) {
            commonData.setValueSTR8(jsonObject.getString("grade"));
        }

        saveExtraUserInfo(jsonObject, commonData);
        applyUserProfile(jsonObject, commonData);
    }

    /**
     * valueSTR3 can be written three times: by phoneNumber, then by userImageUrl even when it is
     * empty, then again in applyUserProfile when userImageUrl is non-empty. With phoneNumber "123"
     * and userImageUrl "a.png", the record ends with "a.png".
     */
    private void saveExtraUserInfo(JSONObject jsonObject, CommonData commonData)
            throws JSONException {
        String valueSTR3;
        if (jsonObject.has("phoneNumber")) {
            valueSTR3 = jsonObject.getString("phoneNumber");
            if (!StringUtil.isEmpty(valueSTR3)) {
                commonData.setValueSTR3(valueSTR3);
            }
        }
        if (jsonObject.has("userId")) {
            // Errors on userId are logged here so the remaining fields still load. In
            // saveUserInfo, by contrast, a field error ends the save.
            try {
                commonData.setValueSTR4(jsonObject.getString("userId"));
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
        if (jsonObject.has("userImageUrl")) {
            try {
                valueSTR3 = jsonObject.getString("userImageUrl");
                commonData.setValueSTR3(valueSTR3);
                PreferenceUtil.putString(context, "userImageUrl", valueSTR3);
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }

        }
        // Stores imageUrl in preferences even when it is empty. applyUserProfile writes it again
        // only when it is non-empty.
        if (jsonObject.has("imageUrl")) {
            try {
                valueSTR3 = jsonObject.getString("imageUrl");
                PreferenceUtil.putString(context, "imageUrl", valueSTR3);
            } catch (JSONException e) {
                LogUtil2.logError(e.toString());
            }

        }

    }

    /**
     * Finishes filling the record and then saves it in a fixed order: login-account preferences,
     * the in-memory copy on SCTApplication, the database row, and last an EventBus post.
     */
    private void applyUserProfile(JSONObject jsonObject, CommonData commonData) throws JSONException {
        if (jsonObject.has("userType")) {
            commonData.setValueSTR6(jsonObject.getString("userType"));
        }
        try {
            // valueSTR1 takes nickName only when nickName is non-empty. Otherwise the userName
            // value stays.
            if (jsonObject.has("nickName")
                    && !TextUtils.isEmpty(jsonObject.getString("nickName"))) {
                commonData.setValueSTR1(jsonObject.getString("nickName"));
            }
            if (jsonObject.has("imageUrl")
                    && !TextUtils.isEmpty(jsonObject.getString("imageUrl"))) {
                commonData.setValueSTR7(jsonObject.getString("imageUrl"));
                PreferenceUtil.putString(context,
                        "imageUrl", jsonObject.getString("imageUrl"));
            }
            if (jsonObject.has("userImageUrl") && !TextUtils.isEmpty(jsonObject.optString(
                    "userImageUrl"))) {
                commonData.setValueSTR3(jsonObject.optString("userImageUrl"));

            }
        } catch (JSONException e1) {
            LogUtil2.logError(e1.getMessage());
        }
        if (jsonObject.has("attr2")) {
            // attr2 must be decimal text. A JSON number 3 comes back from getString as "3" and
            // parses. Other text raises NumberFormatException, which neither catch here covers.
            commonData.setValueNum9(Integer.parseInt(jsonObject.getString("attr2")));
        }
        saveLoginAccounts(jsonObject);
        SCTApplication.setCommonData(commonData);
        saveCommonData(commonData);

        CommonDataHolder holder = new CommonDataHolder();
        // optString returns "" when nickName is missing, so the holder's key is then empty.
        holder.setKey(jsonObject.optString("nickName"));
        holder.setData(commonData);
        EventBus.getDefault().post(holder);

    }

    /**
     * Copies identity fields into preferences, each encrypted with StringUtil.encrypt. Empty
     * fields are skipped, so earlier stored values remain. attr1 is stored as a plain int. One
     * catch covers the block, so a non-integer attr1 also skips every key after it.
     */
    private void saveLoginAccounts(JSONObject jsonObject) {
        try {
            if (jsonObject.has("attr1")) {
                int type = jsonObject.getInt("attr1");
                PreferenceUtil.putInt(context, "attr1", type);
            }

            if (jsonObject.has("account")
                    && !TextUtils.isEmpty(jsonObject.getString("account"))) {
                PreferenceUtil.putString(context, "shopUserAccountLogin",
                        StringUtil.encrypt(context, jsonObject.getString("account")));
            }

            if (jsonObject.has("userName")
                    && !TextUtils.isEmpty(jsonObject.getString("userName"))) {
                PreferenceUtil.putString(context, "shopUserNameLogin",
                        StringUtil.encrypt(context, jsonObject.getString("userName")));
            }
            if (jsonObject.has("email") && !TextUtils.isEmpty(jsonObject.getString("email"))) {
                PreferenceUtil.putString(context, "shopEmailLogin",
                        StringUtil.encrypt(context, jsonObject.getString("email")));
            }
            if (jsonObject.has("phone") && !TextUtils.isEmpty(jsonObject.getString("phone"))) {
                PreferenceUtil.putString(context, "shopUserPhoneLogin",
                        StringUtil.encrypt(context, jsonObject.getString("phone")));
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Only certain status codes stop the flow. "3331" clears the token, logs out and shows
     * login_dev_limit. "3332" and "3335" do the same but show login_failed. Any other code, a
     * missing statuscode, a null response or a network error all go on to loginWithAccount. For
     * example, {"statuscode":"0"} leads to loginWithAccount(account).
     */
    public void checkLoginStatus(final String account) {
        userInfoFetcher.setLoginState(context, new ResponseCallback() {

            @Override
            public void onSuccess2(JSONObject jsonObject, int requestId) {
                if (jsonObject != null && jsonObject.has("statuscode")) {
                    String statusCode = jsonObject.optString("statuscode");
                    if ("3331".equals(statusCode)) {
                        try {
                            // Both the token reset and the logout only log their failures, so the
                            // toast is shown either way.
                            PhxOauthLiteManager.get().setMtoken("");
                            PhxOauthLiteManager.get().logout(null);
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                        ToastUtil.show(context, context.getResources()
                                .getString(R.string.login_dev_limit), true);

                        return;
                    } else if ("3332".equals(statusCode) || "3335".equals(statusCode)) {
                        try {
                            PhxOauthLiteManager.get().setMtoken("");
                            PhxOauthLiteManager.get().logout(null);
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                        ToastUtil.show(context, context.getResources()
                                .getString(R.string.login_failed), true);
                        return;
                    }
                }
                loginWithAccount(account);
            }

            @Override
            public void onError2(Throwable ex, int requestId) {
                loginWithAccount(account);
            }
        });

    }

    /**
     * Tries a silent login only when the decrypted SCTUserName equals userName and SCTUserName3 is
     * non-empty. finishLogin writes SCTUserName, so this matches the last OAuth uid. The password
     * is decoded from SCTUserName3 with Base64Codec. Any exception is logged, and no login is
     * attempted.
     */
    public void autoLogin(String userName) {

        try {
            String name = StringUtil.decrypt(context,
                    PreferenceUtil.getString(context, "SCTUserName"));
            if (!TextUtils.isEmpty(name) && name.equals(userName) && !TextUtils.isEmpty(
                    PreferenceUtil.getString(context, "SCTUserName3"))) {
                String passwd = Base64Codec
                        .decode(context,
                                PreferenceUtil.getString(context, "SCTUserName3"));
                // Both outcomes end without effect: handleUser has an empty body and onFailure
                // ignores its arguments.
                LoginCallback loginCallback = new LoginCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleUser((User) result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }

                    public void handleUser(User result) {


                    }
                };
                Lark.login(name, passwd, loginCallback);
            }

        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

    }

    public void refreshShoppingCart() {
        // Runs on ParallelTaskExecutor instead of the calling thread. It reads the account with
        // getUerAccount(2) and refreshes that account's cart for the current language index.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                ShoppingDataDao shoppingDataDao = new ShoppingDataDao(
                        DatabaseManager.getInstance(context));
                String uerAccount = shoppingDataDao.getUerAccount(2);
                shoppingDataDao
                        .refreshShoppingCart(uerAccount, SCTApplication.getLanguageIndex());
            }
        });
    }

    public void syncDefaultUserFiles() {

        // On a background task, lists the default-user entries and copies their folders into the
        // current user's folder. It then posts a sticky EmptyModel, so EventBus subscribers that
        // register later still receive the completion event.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                List<CommonData> fileList = commonDataDao
                        .synchronousDefaultUserFile("-1", "", 1, 21);
                copyDefaultUserFiles(fileList);
                EmptyModel emptyModel = new EmptyModel();
                EventBus.getDefault().postSticky(emptyModel);
            }
        });
    }

    public void refreshChatState() {
        try {
            // Queues ChatDataDao's deleteStateChatBeans on daoExecuter with this as the listener,
            // passing 110 and 2. A failure to queue is only logged. The message count is cleared
            // and UpdateMsgPointEvent is posted in either case.
            daoExecuter.add(new ChatDataDao(DatabaseManager.getInstance(context)),
                    "deleteStateChatBeans", this, 110,
                    2);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        ViewUtil.clearMessageCount(context);
        EventBus.getDefault().post(new UpdateMsgPointEvent());
    }

    /**
     * synchronized, so overlapping sync tasks copy one after another. Nothing is copied when no
     * user record is loaded. valueSTR11 names each subfolder: with valueSTR11 "docs" and account
     * valueSTR2 "u1", DATA_CENTER_DIR/defaultUser/docs is copied to DATA_CENTER_DIR/u1/docs.
     */
    private synchronized void copyDefaultUserFiles(List<CommonData> fileList) {
        if (SCTParentApplication.loadCommonData() != null) {
            for (CommonData commonData : fileList) {
                FileUtils2.copyDirectory(
                        DataCenterFragment.DATA_CENTER_DIR + File.separator + "defaultUser"
                                + File.separator + commonData.getValueSTR11(),
                        DataCenterFragment.DATA_CENTER_DIR + File.separator
                                + SCTParentApplication.loadCommonData().getValueSTR2()
                                + File.separator + commonData.getValueSTR11());
            }
        }
    }

    /**
     * Works as an upsert. If any TYPE 2 row exists it calls updateOne; otherwise it inserts. This
     * keeps one type-2 user row through this path.
     */
    public void saveCommonData(CommonData commonData) {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ?";
        String[] selectionArgs = new String[]{String.valueOf(2)};
        List<CommonData> userList = this.commonDataDao
                .findListByWhere(sql, selectionArgs);
        if (userList != null && userList.size() > 0) {
            this.commonDataDao.updateOne(commonData);
        } else {
            this.commonDataDao.insert(commonData);
        }
    }

    /**
     * Results of the queued chat deletion are ignored by both callback methods.
     */
    @Override
    public void onExecuterCallBack(int what) {

    }

    @Override
    public void onExecuterCallBack(Object result, int what) {

    }

    /**
     * Without a network connection it only shows setting_network_bad. Otherwise it sets the OAuth
     * language to "zh" for language index 0 and to "en" for any other index, then starts the
     * login. A login failure is ignored.
     */
    public void loginPhoenix() {
        if (NetworkUtils2.isNetworkConnected(context)) {
            String language = SCTApplication.getLanguageIndex() == 0 ? "zh" : "en";
            PhxOauthLiteManager.get().setLanguage(language);
            Callback phoenixCallback = new Callback() {
                @Override
                public void onSuccess(Object result) {
                    handleLoginSuccess((IphxOauth.PxUser) result);
                }

                @Override
                public void onFailure(int ret, String msg) {
                }

                // Saves the cookies on the callback thread first. It then starts a 5-second timer
                // on the UI thread that ticks every 50 ms. The first tick that finds
                // MainActivityHome on top finishes the login and cancels the timer. Otherwise
                // onFinish finishes it after 5 seconds. Either way, onPhoenixLoginSuccess runs
                // once.
                public void handleLoginSuccess(final IphxOauth.PxUser result) {
                    saveCookies();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CountDownTimer(5000, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (isMainActivityTop(context)) {
                                        onPhoenixLoginSuccess(result);
                                        cancel();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    onPhoenixLoginSuccess(result);
                                    cancel();
                                }
                            }.start();
                        }
                    });

                }

            };
            PhxOauthLiteManager.get().login(phoenixCallback);
        } else {
            String toastMessage = context.getResources().getString(R.string.setting_network_bad);
            ToastUtil.show(context, toastMessage, true);
        }
    }

    private void saveCookies() {
        // Turns the current OAuth token into cookie strings, appends fixed Domain and Path
        // attributes to each, and saves them for the host URL. If the token yields no cookies,
        // nothing is saved.
        List<String> cookies = PhxOauthUtils.tokenToCookies(PhxOauthLiteManager.get().getToken());
        if (ListUtils.isEmpty(cookies)) {
            return;
        }
        List<String> formatCookies = new ArrayList<>();
        for (String cookie : cookies) {
            StringBuffer sb = new StringBuffer(cookie);
            sb.append("; Domain=.company.example; Path=/");
            formatCookies.add(sb.toString());
        }
        CookieUtils.saveCookie(AppUtils.getHostUrl(), formatCookies);
    }

    /**
     * Compares the class name of the first running task's top activity with MainActivityHome.
     */
    private boolean isMainActivityTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity.getClassName().equals(MainActivityHome.class.getName());
    }

    /**
     * Builds a minimal type-2 record: the uid goes in both valueSTR1 and valueSTR2, and the
     * employee type goes in valueSTR6. userId must be set before finishLogin, which reads it. A
     * failed cast or any other exception is logged, and the login stops here.
     */
    private void onPhoenixLoginSuccess(IphxOauth.PxUser result) {
        try {
            MtokenAuthResult.UserinfoBean user = (MtokenAuthResult.UserinfoBean) result;
            CommonData currentUser = new CommonData();
            currentUser.setValueSTR1(user.getUid());
            currentUser.setValueSTR2(user.getUid());
            currentUser.setValueSTR6(user.getEmployeeType());
            currentUser.setValueNum1(1);
            currentUser.setType(2);
            this.userId = user.getUid();
            ChannelUtils.setAccount(userId);
            recordLoginType(user.getEmployeeType());
            finishLogin(currentUser);
            StatisticsManager statisticsManager = StatisticsManager.getInstance(context);
            String privacyVersionName = PreferenceUtil.getString(context,
                    "sp_key_privacy_version");
            // Reports the login to statistics together with the stored privacy version. The
            // remaining arguments are fixed values.
            statisticsManager.report(0, privacyVersionName,
                    1, 0, "", "", "", "",
                    1, 0);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * The order matters. The encrypted uid stored as SCTUserName is what autoLogin later matches.
     * The listener receives the minimal record before checkLoginStatus leads to the profile fetch,
     * so the full profile arrives after the listener has been called.
     */
    private void finishLogin(CommonData commonData) {
        DownloadManager.getInstance(context).setProgressEnabled(true);
        EventTracker.updateUserId(userId);
        PreferenceUtil.putString(context, "SCTUserName",
                StringUtil.encrypt(context, userId));
        ((MainActivityHome) context).refreshMain();
        reportOnlineStatus();
        if (loginListener != null) {
            loginListener.loginCallback(loginSource, commonData);
        }
        checkLoginStatus(userId);
    }

    private void reportOnlineStatus() {
        // Launches the distributor-info model with loading on. The empty callback ignores the
        // result.
        DistributorInfoModel distributorModel = new DistributorInfoModel(context);
        distributorModel.setLoading(true);
        new PresenterLauncher(context).launch(distributorModel, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
            }
        }, new HashMap(15));
    }

    /**
     * Stores the "user_iswx_login" flag for the given employee type and returns
     * whether the type is one of the E_* types.
     */
    private static boolean recordLoginType(String type) throws Exception {

        // For example, "WX" stores "true" but returns false. "E_PT" stores "false" but returns
        // true and marks the user as internal. "KF" writes nothing and returns false. The caller
        // ignores the return value; only ChannelUtils.setInternalUser uses it.
        boolean userIswxLogin = false;

        if ("E_PT".equals(type) || "E_SB".equals(type) || "E_PX".equals(type) || "E_HZ".equals(
                type) || "E_DL_MM".equals(type)) {

            ConfigLoader.putString("user_iswx_login", "false");

            userIswxLogin = true;

        } else if ("KF".equals(type) || "GW".equals(type) || "WY".equals(type) || "FW".equals(
                type)) {

            // these types leave the stored flag unchanged

        } else if ("WX".equals(type) || "8".equals(type)) {

            ConfigLoader.putString("user_iswx_login", "true");

        } else {

            ConfigLoader.putString("user_iswx_login", "false");

        }

        ChannelUtils.setInternalUser(userIswxLogin);
        return userIswxLogin;
    }

}
