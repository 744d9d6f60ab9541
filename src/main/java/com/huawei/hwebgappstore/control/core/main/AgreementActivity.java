/*
 * Shows a first-launch consent popup over a blank layout and sends the user on from it. onStart
 * clears expired cookies through a task executor and runs an integrity check. Only when that check
 * passes does it show either a rooted-device notice or the consent popup, and it also saves any
 * launching intent's data string under "shareContent". The popup text carries a clickable span
 * that opens AgreementPrivacyActivity. Accepting stores the choice in preferences and moves to
 * SplashActivity, while declining reports the refusal and exits the app once that report succeeds.
 */
package com.huawei.hwebgappstore.control.core.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.login.SplashActivity;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.dao.CookieDao;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.RootManager;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout agreementLayout;
    private BasePopupWindow popupWindow;
    private TextView privacyTextView;
    private Button cancelButton;
    private Button okButton;
    /**
     * Version string sent with both consent reports and saved on accept. It starts at "1.0.2", and
     * initData replaces it with the stored "pricacyVersion" value when that value is non-empty.
     */
    private String privacyVersion = "1.0.2";
    /**
     * Built once in initData and reused by every tap on the privacy link span.
     */
    private Intent privacyIntent;
    /**
     * Full-screen root notice, kept in a field so onDestroy can dismiss it if the activity is
     * destroyed while the notice is showing.
     */
    private PopupWindow rootHintWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);
    }

    @Override
    public void initView() {
        agreementLayout = findViewById(R.id.agreement_layout);
    }

    /**
     * Inflates the consent popup and captures its text view and buttons. initData and initListener
     * dereference these views, so this must run before they use them.
     */
    private void initPopup() {
        View popView = LayoutInflater.from(this).inflate(R.layout.agreement_popup, null);
        privacyTextView = popView.findViewById(R.id.agreement_privacy_tv);
        cancelButton = popView.findViewById(R.id.agreement_cancel_btn);
        okButton = popView.findViewById(R.id.agreement_ok_btn);
        popupWindow = new BasePopupWindow(this, popView, false);
        popupWindow.setFocusable(false);
        // Showing the popup dims the window to 0.5 alpha, so dismissal restores full opacity here.
        popupWindow.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtil.setBackgroundAlpha(AgreementActivity.this, 1.0f);
            }
        });
    }

    @Override
    public void initData() {
        initLanguage();
        initPopup();
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
        // would still render but clicks would do nothing.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.agreement_message));
        // The offsets are character positions inside the localized agreement_message string, so
        // they differ between language index 0 and the other language. Editing that string's text
        // means updating these ranges, and an end past the string length makes setSpan throw.
        if (SCTApplication.getLanguageIndex() == 0) {
            spannableString.setSpan(new PrivacyLinkSpan(), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new PrivacyLinkSpan(), 61, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyTextView.setText(spannableString);
        privacyIntent = new Intent(AgreementActivity.this, AgreementPrivacyActivity.class);
        // A version stored earlier under "pricacyVersion" replaces the default; an empty stored
        // value keeps "1.0.2".
        if (!StringUtil.isEmpty(PreferenceUtil.getString(this, "pricacyVersion", ""))) {
            privacyVersion = PreferenceUtil.getString(this, "pricacyVersion", "");
        }
    }

    /**
     * A tap opens the privacy screen through the intent built in initData; drawing sets only the
     * link colour.
     */
    private class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            startActivity(privacyIntent);
        }

        /**
         * super is not called, so ClickableSpan's default link colour and underline are not
         * applied and the text gets only this colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.setting_user_bg));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so expired cookies are purged each time the
        // screen comes back to the foreground.
        clearExpiredCookies();

        // checkIntegrity returns true when verification fails and the finish is already scheduled,
        // so neither popup is shown in that case.
        if (!checkIntegrity()) {
            // The root notice takes precedence: a rooted device whose per-version flag is still
            // true never reaches the consent popup from here.
            if (isRootShown()) {
                showRootHint();
            } else {
                showAgreementPopup();
            }
        }

        // Stores the launching intent's data string under "shareContent"; an intent without data
        // leaves any value stored earlier untouched.
        Intent shareIntent = getIntent();
        if (shareIntent != null && shareIntent.getData() != null) {
            PreferenceUtil.putString(this, "shareContent", shareIntent.getDataString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hands the cookie deletion to ParallelTaskExecutor instead of running it inline in onStart.
     * Any exception is logged and swallowed, so startup continues.
     */
    private void clearExpiredCookies() {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                CookieDao cookieDao = CookieDao.getInstance(AgreementActivity.this);
                try {
                    cookieDao.delectExpiresCookies();
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns true when CompatChecker reports that verification against the fixed encoded value
     * fails. In that case it shows a toast and finishes the activity 500 ms later, so the toast is
     * posted before the screen closes. Returns false when verification passes.
     */
    private boolean checkIntegrity() {
        boolean isSafe = CompatChecker.verifyIntegrity(this, "K0gFzTZvBokPy0/2V2xmwJQ5EPrA6Sptsb6FYcaH7MHGcSWdiv4Qaytlimtk8DZ+pU0uoMHjAObHFLfYmDxvQYDOOYA9BzECNJ+9PJIqfEc=");
        if (!isSafe) {
            ToastUtil.showToast(this, getResources().getString(R.string.apk_integrity_tips));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
            return true;
        }
        return false;
    }

    /**
     * True only when RootManager reports the device as rooted and the flag keyed by "isShowRoot"
     * plus the current version name is still true. The flag defaults to true, so each new version
     * name starts with the notice enabled.
     */
    private boolean isRootShown() {
        return RootManager.getInstance(this).isRooted() && PreferenceUtil.getBoolean(this, "isShowRoot" + AppVersionUtil.getVersionName(this), true);
    }

    /**
     * Builds a full-screen notice whose only button finishes the activity. Showing it is posted to
     * agreementLayout, and it is skipped if the activity is already finishing or destroyed when
     * the post runs.
     */
    private void showRootHint() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_root_hint_view, null);
        view.findViewById(R.id.pop_root_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootHintWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootHintWindow.setBackgroundDrawable(new BitmapDrawable());
        agreementLayout.post(new Runnable() {
            @Override
            public void run() {
                if (AgreementActivity.this.isDestroyed() || AgreementActivity.this.isFinishing()) {
                    return;
                }
                rootHintWindow.showAtLocation(privacyTextView, Gravity.CENTER, 0, 0);
                ViewUtil.setBackgroundAlpha(AgreementActivity.this, 0.5f);
            }
        });
    }

    /**
     * Shows the consent popup while "isNeedShowAgreement" is 0, its default before any accept. Any
     * other value means consent was already given, so the activity forwards to SplashActivity and
     * finishes.
     */
    private void showAgreementPopup() {
        if (PreferenceUtil.getInt(this, "isNeedShowAgreement", 0) == 0) {
            agreementLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The popup is 320 by 496 dp, converted to pixels for the current screen
                    // density, and anchored on agreementLayout.
                    popupWindow.showDropDownOffset(DensityUtil2.dip2px(AgreementActivity.this, 320.0f), DensityUtil2.dip2px(AgreementActivity.this, 496.0f), agreementLayout, 3, 0);
                    ViewUtil.setBackgroundAlpha(AgreementActivity.this, 0.5f);
                }
            });
        } else {
            startActivity(new Intent(AgreementActivity.this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Chooses index 0 for a Chinese locale and 1 otherwise, applies it through SCTApplication and
     * persists it as "sct_language". initData reads this index right afterwards to pick the span
     * offsets, so it must run first.
     */
    private void initLanguage() {
        if (BitmapUtil.isChineseLanguage(getApplicationContext())) {
            SCTApplication.setLanguageIndex(0);
        } else {
            SCTApplication.setLanguageIndex(1);
        }
        SCTApplication.getInstance().applyLanguage(this);
        PreferenceHelper.setInt(getApplicationContext(), "sct_language", SCTApplication.getLanguageIndex());
    }

    /**
     * cancelButton and okButton are assigned in initPopup, which initData calls, so initData must
     * have run before this or these calls throw NullPointerException.
     */
    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreement_cancel_btn:
                // Decline reports value 0 with the current version and exits the app only from
                // onSuccess2. If the report fails, onError2 does nothing and the popup stays on
                // screen.
                StatisticsManager.getInstance(this).postRecordWithCallback(2, privacyVersion, 0, 0, "", "", "", String.valueOf(34), 1, 0, new ResponseCallback() {
                    @Override
                    public void onSuccess2(JSONObject data, int netCode) {
                        SCTApplication.getInstance().exitApp();
                    }

                    @Override
                    public void onError2(Throwable e, int netCode) {
                    }
                });
                break;
            case R.id.agreement_ok_btn:
                // Accept reports value 1 without waiting for a response. It then persists the
                // version and sets "isNeedShowAgreement" to 1, so later launches skip the popup.
                StatisticsManager.getInstance(this).report(2, privacyVersion, 1, 0, "", "", "", String.valueOf(34), 1, 0);
                privacyVersion = !TextUtils.isEmpty(privacyVersion) ? privacyVersion : "1.0.2";
                PreferenceUtil.putString(this, "pricacyVersion", privacyVersion);
                PreferenceUtil.putInt(this, "isNeedShowAgreement", 1);
                SCTApplication.getInstance().setDisplayMode(1);
                startActivity(new Intent(AgreementActivity.this, SplashActivity.class));
                finish();
                break;
        }
    }

    /**
     * Dismisses whichever popup still exists so no window outlives the activity, then drops the
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rootHintWindow != null) {
            rootHintWindow.dismiss();
            rootHintWindow = null;
        }
        if (popupWindow != null) {
            popupWindow.dismissPopup();
            popupWindow = null;
        }
    }
}
