/*
 * Abstract base Application that keeps process-wide state in static fields: the user record,
 * tokens, the common-data DAO and a lazily built Volley queue. onCreate attaches a
 * LifecycleWatcher: when the app comes to the foreground it starts the DAO executor and takes
 * transient audio focus, and in the background it stops the executor. loadCommonData works out the
 * current user from the PhX mtoken preference, the database and the OAuth user info, and the many
 * user getters all go through it. A subclass must assign commonDataDao, as SCTApplication's
 * constructor does, before any user lookup.
 */
package com.huawei.hwebgappstore.addition;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.phoenixoauth.beans.MtokenAuthResult;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SCTParentApplication extends Application {
    /**
     * The systemHeaderConstants header sent with every request: app id and system type.
     */
    public static final String SYSTEM_HEADER_APP_ID = "{\"appId\":\"0\", \"systemType\":\"1\"}";
    private static RequestQueue requestQueue;
    public static boolean dbReady;
    /**
     * Assigned by the subclass constructor; loadCommonData dereferences it, including in its catch
     * block.
     */
    public static CommonDataDao commonDataDao;
    public static String sessionToken;
    public List<Activity> activities = new ArrayList<>(15);
    protected static String userToken = "";
    protected static String homeToken = "";
    /**
     * The last user loaded; each loadCommonData call overwrites it, null included.
     */
    protected static CommonData userData;
    protected String title = "";
    protected String keyword = "";
    protected String sortOrder = "";
    protected String category = "";
    protected String filterTag = "";
    protected String subtitle = "";
    protected String pageTag = "";

    public String getUserToken() {
        return userToken;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    protected boolean foreground;
    protected String extraInfo = "";

    private LifecycleWatcher lifecycleWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        initLifecycleWatcher();
    }

    private void initLifecycleWatcher() {
        lifecycleWatcher = new LifecycleWatcher();
        lifecycleWatcher.register(this, new LifecycleWatcher.ForegroundListener() {
            @Override
            public void onForeground() {
                // Resumes the DAO executor's work when the first activity starts; onBackground
                // pauses it again.
                DaoExecuter.getNewInstance().setDoRun(true);
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Requests transient audio focus on the music stream, with no change listener,
                // each time the app returns to the foreground.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            @Override
            public void onBackground() {
                DaoExecuter.getNewInstance().setDoRun(false);
            }
        });
    }

    /**
     * No mtoken means signed out, and the result is null. With a token, the stored user is
     * preferred. If the database has no user, one is built from the OAuth user info: the uid goes
     * in string slots 1 and 2, the employee type in slot 6, number slot 1 is set to 1 and the type
     * to 2. Any exception, such as a failed cast or missing user info, falls back to the database
     * read alone, and an exception from that read reaches the caller.
     */
    public static CommonData loadCommonData() {
        try {
            String mToken = PxSharedPreferences.getString(PhX.getApplicationContext(), "mtoken", "");
            if (!TextUtils.isEmpty(mToken)) {
                userData = commonDataDao.getUserFromDB();
                if (userData == null) {
                    userData = new CommonData();
                    final MtokenAuthResult.UserinfoBean user = (MtokenAuthResult.UserinfoBean) PhxOauthLiteManager.get().getUserInfo();
                    userData.setValueSTR1(user.getUid());
                    userData.setValueSTR2(user.getUid());
                    userData.setValueSTR6(user.getEmployeeType());
                    userData.setValueNum1(1);
                    userData.setType(2);
                }
            } else {
                userData = null;
            }
        } catch (Exception e) {
            userData = commonDataDao.getUserFromDB();
            LogUtil2.logError(e.getMessage());
        }
        return userData;
    }

    /**
     * Re-runs loadCommonData, so it reads the preferences and database again on each call.
     */
    public static CommonData getCommonData() {
        return loadCommonData();
    }

    /**
     * True only when OAuth reports a user with a non-empty user name whose employee type equals
     * one of the seven listed codes. Any exception, including a ClassCastException when the user
     * object is not a UserinfoBean, gives false.
     */
    public static boolean isInternalEmployee() {
        try {
            IphxOauth.PxUser user = PhxOauthLiteManager.get().getUserInfo();
            return user != null && !TextUtils.isEmpty(user.getUserName())
                    && (("HWE".equals(((MtokenAuthResult.UserinfoBean) user).getEmployeeType()))
                    || ("HT".equals(((MtokenAuthResult.UserinfoBean) user).getEmployeeType()))
                    || ("WX".equals(((MtokenAuthResult.UserinfoBean) user).getEmployeeType()))
                    || ("GW".equals(((MtokenAuthResult.UserinfoBean) user).getEmployeeType()))
                    || ("WY".equals(((MtokenAuthResult.UserinfoBean) user).getEmployeeType()))
                    || ("KF".equals(((MtokenAuthResult.UserinfoBean) user).getEmployeeType()))
                    || ("FW".equals(((MtokenAuthResult.UserinfoBean) user).getEmployeeType())));
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        return false;
    }

    /**
     * Reloads the user on each call and returns string slot 4, or "" when no user is signed in.
     */
    public static String getUserCode() {
        userData = loadCommonData();
        if (userData != null) {
            return userData.getValueSTR4();
        }
        return "";
    }

    /**
     * Returns string slot 2 of the user data, which holds the uid for users built from OAuth info.
     * Returns an empty string when there is none. (Not named getUserId: a static getUserId would
     * clash with Context.getUserId of the platform.)
     */
    public static String getLoginUserId() {
        userData = loadCommonData();
        if (userData != null) {
            return userData.getValueSTR2();
        }
        return "";
    }

    /**
     * The signed-in user, as loadCommonData reads it; the screens ask for it under these names.
     */
    public static CommonData getLoginUser() {
        return loadCommonData();
    }

    public static CommonData getUserInfo() {
        return loadCommonData();
    }

    public static CommonData getCurrentUser() {
        return loadCommonData();
    }

    public static CommonData getUserAccount() {
        return loadCommonData();
    }

    public static CommonData getSessionId() {
        return loadCommonData();
    }

    public static CommonData getAccount() {
        return loadCommonData();
    }

    public static CommonData getCurrentCommonData() {
        return loadCommonData();
    }

    public static CommonData getUserData() {
        return loadCommonData();
    }

    /**
     * The signed-in user's account id (getLoginUserId) under the name the circle and data screens
     * use.
     */
    public static String getW3Account() {
        return getLoginUserId();
    }

    /**
     * The one Volley queue of the app, built on first use. Its stack sends each request to
     * UrlUtils.toBackendUrl of its URL, so the app.backend.url setting applies to it too.
     */
    public synchronized RequestQueue getRequestQueue(Context context) {
        // Being synchronized, concurrent first calls build only one queue. The application context
        // keeps the queue from holding on to an activity, and the context argument matters only on
        // the first call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return UrlUtils.toBackendUrl(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    /**
     * The client IP the server reported, "" while unknown; the Wi-Fi address is used then.
     */
    public String getIp() {
        return "";
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Each pass finishes the current first activity, unless it is already finishing, and then
     * removes it. With three activities, the loop takes them in order and leaves the list empty
     * before the process is killed.
     */
    public void exitApp() {
        PreferenceUtil.putValue(this, "SEARCH_TEXT", "");
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (activities.get(0) != null && !activities.get(0).isFinishing()) {
                activities.get(0).finish();
            }
            activities.remove(0);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The watcher is null only if onCreate never ran; otherwise its callbacks are detached.
        if (lifecycleWatcher != null) {
            lifecycleWatcher.unregister(this);
        }
    }
}
