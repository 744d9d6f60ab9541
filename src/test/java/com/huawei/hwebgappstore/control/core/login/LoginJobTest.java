/*
 * Drives the app's sign-in and sign-out flows from start to finish under Robolectric, with each
 * test talking to the server that BackendRule supplies. Every test begins from the hub that
 * openHub builds. It then taps views and hands result intents between activities by hand, because
 * Robolectric only records activity starts and results. Where work is asynchronous, it polls with
 * CircleTestSupport until the effect appears in the stored CommonData, the OAuth token manager,
 * preferences or the latest toast. findWebView is shared by the tests that must dig a WebView out
 * of an activity's view tree to read its loaded URL or its client.
 */
package com.huawei.hwebgappstore.control.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.huawei.cbg.phoenix.phoenixoauth.PhxOauthConstants;
import com.huawei.cbg.phoenix.phoenixoauth.PhxOauthLiteActivity;
import com.huawei.cbg.phoenix.phoenixoauth.PhxOauthWebviewActivity;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthJsBridge;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.MainFragment;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.view.util.LogoutManager;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwidauth.api.HuaweiIdAuthManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendRule;

/**
 * Sign-in and sign-out from the hub, against the replacement backend: the phoenix OAuth pages
 * with the account sign-in page, the stored user, the logout, the refused password login, the
 * WeLink sign-in without WeLink and the register and forgot-password web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * A fresh backend for each test; assertions read its store back, for example the devices it
     * has recorded per account.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Robolectric's application object; openHub casts it to SCTApplication, so that cast fails
     * unless the test manifest names that class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rebuilt before every test; the login tests add their fragments to this activity.
     */
    private MainActivityHome home;

    /**
     * The hub as the splash leaves it (SDKs initialised, fast-click guard off), on top of its task.
     */
    @Before
    public void openHub() {
        ((SCTApplication) app).initEnterpriseSdks();
        // Set before the hub is built, so the views it creates already see the guard switched off.
        ViewUtil.setFastClickEnabled(false);
        home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        // The shadow activity manager gets one task whose top activity is the hub, so code asking
        // which activity is in front finds the hub.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivityHome.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setTasks(Collections.singletonList(top));
        // Runs the main-thread work the hub posted during setup, so its startup callbacks are done
        // before a test starts tapping.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInFromTheMeTabThroughThePhoenixPagesStoresTheUser() throws Exception {
        // Draining the looper after switching tabs creates the Me tab's views before the username
        // label is looked up.
        home.setFragmentItem(MainFragment.TAB_ME, false);
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(home.findViewById(R.id.setting_username_tv2));

        // The shadow only records this start, so the intent is taken and replayed into a real lite
        // activity built by Robolectric.
        Intent liteIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhxOauthLiteActivity.class.getName(), liteIntent.getComponent().getClassName());
        ActivityController<PhxOauthLiteActivity> lite =
            Robolectric.buildActivity(PhxOauthLiteActivity.class, liteIntent).setup();
        // the account sign-in page: the account typed in comes back as the authorization code
        Intent signInIntent = shadowOf(lite.get()).getNextStartedActivityForResult().intent;
        // Built from the intent the lite activity started for a result, so the result can be fed
        // back to it afterwards.
        Activity signIn = Robolectric.buildActivity(HuaweiIdAuthManager.SignInActivity.class, signInIntent)
            .setup().get();
        // The form has no ids that the test uses: its first child is the account field and its
        // second is the button that submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("alice");
        form.getChildAt(1).performClick();
        // Robolectric does not deliver activity results, so the sign-in's code and intent are
        // passed to the lite activity by hand; only after this does it start the web page.
        shadowOf(lite.get()).receiveResult(signInIntent, shadowOf(signIn).getResultCode(),
            shadowOf(signIn).getResultIntent());
        // the web page exchanging the code: loaded as the web view would, its script calls the bridge
        Intent webIntent = shadowOf(lite.get()).getNextStartedActivityForResult().intent;
        Activity web = Robolectric.buildActivity(PhxOauthWebviewActivity.class, webIntent).setup().get();
        String page;
        // The page is read straight from the web view's last loaded URL with URL.openStream, so
        // the HTML comes from the backend without rendering.
        try (InputStream in = new URL(shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl())
            .openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the single-quoted argument of the first webLoader.intoApp call: for example,
        // webLoader.intoApp('abc') gives group 1 "abc". If no call is found, the assertion prints
        // the whole page.
        Matcher script = Pattern.compile("webLoader\\.intoApp\\('([^']*)'\\)").matcher(page);
        assertTrue(page, script.find());
        // Calls the bridge with that argument the way the page's script would; the web activity's
        // result that follows is handed back to the lite activity as before.
        new PhxOauthJsBridge(web).intoApp(script.group(1));
        shadowOf(lite.get()).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        // loadCommonData stays null until sign-in completes, so it is null-checked before STR4 is
        // compared. The wait advances the clock while it polls.
        CircleTestSupport.waitWithClock(() -> SCTApplication.loadCommonData() != null
            && "10001".equals(SCTApplication.loadCommonData().getValueSTR4()));
        CommonData user = SCTApplication.loadCommonData();
        assertEquals("alice", user.getValueSTR2());
        assertEquals("alice", user.getValueSTR1());
        assertEquals(120, user.getValueNum2());
        // Exactly one device recorded for the account shows that sign-in also registered this
        // device with the backend.
        assertEquals(1, backend.store().devices("alice").size());
    }

    @Test
    public void logoutForgetsTheUserAndItsTokens() throws Exception {
        // The user is signed in through the support helper rather than the pages, so only the
        // logout path is exercised here.
        CircleTestSupport.signIn(backend, "alice", "10001");
        // A one-element array lets the callback lambda record the outcome, since the lambda cannot
        // assign to a local variable.
        final boolean[] done = new boolean[1];

        new LogoutManager(home).logout(result -> done[0] = result);

        // The wait ends only when the callback reports true; a false result leaves it polling.
        CircleTestSupport.waitWithClock(() -> done[0]);
        assertNull(SCTApplication.loadCommonData());
        // Logout leaves the token as an empty string, not null.
        assertEquals("", PhxOauthLiteManager.get().getMtoken());
    }

    @Test
    public void refusedPasswordLoginShowsTheAttemptsLeftAndStoresNoUser() throws Exception {
        // The login screen is put on the hub as a fragment, and the looper is drained so its
        // fields and button exist before they are filled in.
        home.addFragment(new LoginActivity(null, 0, false), "LoginActivity");
        shadowOf(Looper.getMainLooper()).idle();
        // The expected toast is the two string resources around the count: prefix, then "4", then
        // suffix.
        String leftOf4 = app.getString(R.string.pwd_error_tost1) + 4 + app.getString(R.string.pwd_error_tost2);

        ((EditText) home.findViewById(R.id.edit_login_account)).setText("alice");
        ((EditText) home.findViewById(R.id.edit_login_pwd)).setText("not-her-password");
        HomeTestSupport.tap(home.findViewById(R.id.btn_login));

        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        CircleTestSupport.waitWithClock(() -> leftOf4.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The remaining attempts are stored under a preference key that is the account name
        // itself. It holds 3 here, one fewer than the 4 the toast showed; the default of -1 would
        // mean the key is absent.
        assertEquals("the next refusal counts one attempt less", 3, PreferenceUtil.getInt(app, "alice", -1));
        assertNull(SCTApplication.loadCommonData());

        // WeLink sign-in, agreed to, on a phone without WeLink: its tip, and the inputs back
        Thread.sleep(1000); // the page takes one tap a second
        // The sign-in button opens a privacy popup; only agreeing in it leads on to the toast
        // checked next.
        home.findViewById(R.id.welink_login).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.privacy_agree).performClick();
        assertEquals(app.getString(R.string.login_welink_no_install), ShadowToast.getTextOfLatestToast());
        // The account field is enabled again after the attempt, so the form can be used once more.
        assertTrue(home.findViewById(R.id.edit_login_account).isEnabled());
    }

    @Test
    public void registerAndForgotPasswordLinksOpenTheirWebPages() throws Exception {
        home.addFragment(new LoginActivity(null, 0, false), "LoginActivity");
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the register link replaces the sign-in page; waitForView polls until the page's
        // web view exists.
        HomeTestSupport.tap(home.findViewById(R.id.tex_register));
        WebView register = CircleTestSupport.waitForView(home, R.id.webview_register);
        HomeTestSupport.shown(CircleTestSupport.findText(home, app.getString(R.string.register)));
        // Only the path is checked, so the backend's host does not affect the result.
        assertTrue(shadowOf(register).getLastLoadedUrl().contains("/accounts/phone/register"));
        // the page took the sign-in page's place, so its back button returns to the hub
        HomeTestSupport.tap(((ViewGroup) ((View) register.getParent()).findViewById(R.id.topbar_leftlayout_ll)).getChildAt(0));

        // The back tap returned to the hub, so the sign-in page is added again before its
        // forgot-password link is tapped.
        home.addFragment(new LoginActivity(null, 0, false), "LoginActivity");
        shadowOf(Looper.getMainLooper()).idle();
        // The freshly added fragment's views appear only after its transaction runs, hence the
        // wait rather than a direct lookup.
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.tex_forget_pwd));
        WebView forgot = CircleTestSupport.waitForView(home, R.id.webview_forget_pwd);
        assertTrue(shadowOf(forgot).getLastLoadedUrl().contains("actionFlag=toGetPassword"));
    }

    @Test
    public void theCodeExchangePageStaysOnALinkWhoseHostItCannotRead() {
        // The intent carries an authorization code and a state, which is what the lite activity
        // passes to this page.
        Intent webIntent = new Intent(app, PhxOauthWebviewActivity.class)
            .putExtra(PhxOauthConstants.EXTRA_KEY_AUTH_CODE, "alice").putExtra(PhxOauthConstants.EXTRA_KEY_STATE, "s");
        WebView view = findWebView(Robolectric.buildActivity(PhxOauthWebviewActivity.class, webIntent).setup().get()
            .getWindow().getDecorView());
        // The URL loaded on creation is kept so the test can confirm afterwards that the web view
        // has not navigated away from it.
        String loaded = shadowOf(view).getLastLoadedUrl();
        // A request as the web view would report it for a link the user tapped: main frame, not a
        // redirect, with a gesture, a GET and no headers.
        WebResourceRequest link = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("https://sso_login.example.com/help");
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };

        // The client returns true, taking over the navigation, and the last loaded URL is
        // unchanged, so the link is neither followed nor loaded.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals(loaded, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order that returns the first WebView it meets, the given view
     * included, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
