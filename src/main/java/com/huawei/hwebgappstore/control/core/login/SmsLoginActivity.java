/*
 * SMS login screen that keeps the login button disabled until both the account field and the code
 * field contain text. Two InputLengthWatchers, each given a length of 30, take this fragment as
 * their ViewStringCallback, and onViewAction uses the view id to update the accountEmpty and
 * pwdEmpty flags and the button's enabled state and background. The calls depend on each other in
 * order: onAttach creates the handler, onCreateView inflates the layout and gets the input method
 * service, and initView finds the views, all before initData and initListener use them. initData
 * focuses the account field and asks for the soft keyboard 200 ms later.
 */
package com.huawei.hwebgappstore.control.core.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.callback.ViewStringCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.ClearEditTextSearch;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.InputLengthWatcher;

/**
 * sms登陆界面
 */
public class SmsLoginActivity extends BaseSwipeBackFragment implements ViewStringCallback {
    private View rootView;
    private CommonTopBar topBar;
    private Handler handler;
    private ClearEditTextSearch accountInput;
    private ClearEditTextSearch pwdInput;
    private Button loginButton;
    private Button getCodeButton;
    private InputMethodManager inputMethodManager; // 软键盘
    /**
     * Both flags start true to match the button being disabled in initView; each one only turns
     * false once its field reports non-empty text.
     */
    private boolean accountEmpty = true;
    private boolean pwdEmpty = true;

    @Override
    public void initView() {
        loginButton = rootView.findViewById(R.id.btn_login);
        loginButton.setEnabled(false);
        getCodeButton = rootView.findViewById(R.id.get_code);
        topBar = rootView.findViewById(R.id.login_topbar);
        accountInput = rootView.findViewById(R.id.edit_login_account);
        pwdInput = rootView.findViewById(R.id.edit_login_pwd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A Handler built with no arguments uses the looper of the calling thread; onAttach runs
        // on the main thread, so posted tasks also run there and may touch views.
        handler = new Handler();
    }

    // 按钮点击暂无处理
    private DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v, int position) {
            if (v.getId() != R.id.btn_login) {
            }
        }
    };

    @Override
    public void initData() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitleIndex = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitleIndex);
        topBar.setCenterTextView(R.string.sms_login);

        //弹出输入法
        accountInput.requestFocus();
        // The keyboard request is posted with a 200 ms delay after requestFocus instead of being
        // made at once; it depends on inputMethodManager, which onCreateView has already set.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                inputMethodManager.showSoftInput(accountInput, 0);
            }
        }, 200);
    }

    @Override
    public void initListener() {
        // The login and get-code buttons share one DebouncedClickListener, which tells them apart
        // by view id.
        loginButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);

        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().finishFragment();
            }
        });

        //设置输入框限制
        accountInput.addTextChangedListener(new InputLengthWatcher(accountInput, 30, getFragmentActivity(),
                SmsLoginActivity.this));
        // The password field uses the same limit and the same callback, so onViewAction receives
        // edits from both fields and uses the view id to tell them apart.
        pwdInput.addTextChangedListener(new InputLengthWatcher(pwdInput, 30, getFragmentActivity(),
                SmsLoginActivity.this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sms_login_activity, null);
        // The service is taken from the inflated view's context here so that it is ready before
        // initData posts the keyboard request.
        inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return wrapView(rootView);
    }

    @Override
    public void onViewAction(View v, String editStr) {
        switch (v.getId()) {
            case R.id.edit_login_account:
                // A null or empty string counts as empty; the button is disabled at once, whatever
                // the state of the password field.
                if (editStr == null || "".equals(editStr)) {
                    accountEmpty = true;
                    loginButton.setEnabled(false);
                    // The background is changed together with the enabled state, gray while the
                    // button is disabled and setting_exit_btstyle while it is enabled.
                    loginButton.setBackgroundDrawable(getFragmentActivity().getResources().
                            getDrawable(R.drawable.corner_btn_shape_gray));
                } else {
                    accountEmpty = false;
                    // Example: typing "a" into the account field while the code field is still
                    // empty sets accountEmpty to false, but pwdEmpty is still true, so the button
                    // stays disabled; typing "1" into the code field then makes both flags false
                    // and enables it.
                    if (!accountEmpty && !pwdEmpty) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundDrawable(getFragmentActivity().getResources().
                                getDrawable(R.drawable.setting_exit_btstyle));
                    }
                }
                break;
            case R.id.edit_login_pwd:
                // This branch mirrors the account branch, using pwdEmpty instead of accountEmpty.
                if (editStr == null || "".equals(editStr)) {
                    pwdEmpty = true;
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundDrawable(getFragmentActivity().getResources().
                            getDrawable(R.drawable.corner_btn_shape_gray));
                } else {
                    pwdEmpty = false;
                    if (!accountEmpty && !pwdEmpty) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundDrawable(getFragmentActivity().getResources().
                                getDrawable(R.drawable.setting_exit_btstyle));
                    }
                }
                break;
            // Callbacks from any other view id change nothing.
            default:
                break;
        }
    }
}
