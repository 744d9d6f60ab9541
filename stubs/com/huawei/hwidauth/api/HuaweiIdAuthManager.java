/*
 * Stand-in for the account kit's sign-in entry (maker SDK; the account sign-in service is not
 * rebuilt). Sign-in opens a plain page asking for the account; the account the user (or a test)
 * enters comes back as the authorization code, with the state the sign-in was started with.
 * Sign-out always succeeds (status 200). No account server is contacted.
 */
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hwidauth.service.Service;
import com.huawei.hwidauth.service.ServiceHolder;

import java.util.UUID;

public final class HuaweiIdAuthManager {

    public static final String EXTRA_CODE = "hwidauth.code";
    public static final String EXTRA_STATE = "hwidauth.state";
    static final String EXTRA_PARAMS = "hwidauth.params";

    /**
     * Status of a sign-in the user left without giving an account.
     */
    public static final int STATUS_CANCELED = 2012;
    public static final int STATUS_SIGNED_OUT = 200;

    private HuaweiIdAuthManager() {
    }

    public static Service getService(Activity activity) {
        return getService(activity, new Bundle());
    }

    public static Service getService(final Activity activity, final Bundle params) {
        Service service = new Service() {
            @Override
            public Intent getSignInIntent() {
                return new Intent(activity, SignInActivity.class)
                        .putExtra(EXTRA_PARAMS, params)
                        .putExtra(EXTRA_STATE, UUID.randomUUID().toString());
            }

            @Override
            public Task<Void> signOut() {
                return Tasks.fromException(new ApiStatusResult(STATUS_SIGNED_OUT, "signed out"));
            }
        };
        ServiceHolder.setInstance(service);
        return service;
    }

    /**
     * The signed-in account from the sign-in page's result, or a canceled status when none was
     * given.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String code = data == null ? null : data.getStringExtra(EXTRA_CODE);
        if (TextUtils.isEmpty(code)) {
            return Tasks.fromException(new ApiStatusResult(STATUS_CANCELED, "sign in canceled"));
        }
        return Tasks.fromResult(new AuthHuaweiId(code, data.getStringExtra(EXTRA_STATE)));
    }

    /**
     * The sign-in page: an account field and a sign-in button.
     */
    public static class SignInActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText account = new EditText(this);
            account.setHint("account");
            Button signIn = new Button(this);
            signIn.setText("Sign in");
            signIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent result = new Intent()
                            .putExtra(EXTRA_CODE, account.getText().toString().trim())
                            .putExtra(EXTRA_STATE, getIntent().getStringExtra(EXTRA_STATE));
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
            layout.addView(account);
            layout.addView(signIn);
            setContentView(layout);
        }
    }
}
