/*
 * Shows the pad login form. onCreate removes the title bar, sets the layout with a slide-in
 * animation, reads the stored user and device tokens and attaches listeners to the submit,
 * register and forgot-password controls. If an activity started with request code 1024 returns
 * result 2024 with a non-empty "result" extra, this screen returns 2024 and closes.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

@SuppressLint("NewApi")
public class LoginActivityPad extends Activity {
	SharedPreferences prefs = null;
	EditText userIdInput;
	EditText passwordInput;
	com.huawei.hwebgappstore.async.CacheManager requestHelper;
	private Button submitButton;
	private TextView registerAccountText;
	private TextView forgetPasswordText;
	private String userToken;
	private String deviceToken;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data must carry extras with a "result" string here; the intent sent back holds no extras
		// of its own.
		if (resultCode == 2024 && requestCode == 1024) {
			String result = data.getExtras().getString("result");
			if (!result.isEmpty()) {
				Intent resultIntent = new Intent();
				setResult(2024, resultIntent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.egb_login_layout_pad);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		prefs = this.getSharedPreferences("systemXml", Context.MODE_PRIVATE);
		userToken = prefs.getString("usertoken", "");
		deviceToken = prefs.getString("devicetoken", "");
		submitButton = (Button) findViewById(R.id.submit_bt);
		registerAccountText = (TextView) findViewById(R.id.register_acc_tv);
		forgetPasswordText = (TextView) findViewById(R.id.forget_pwd);
		userIdInput = (EditText) findViewById(R.id.userid);
		passwordInput = (EditText) findViewById(R.id.password);
		// super.onCreate runs after the views are looked up; the helper and listeners are set up
		// after it.
		super.onCreate(savedInstanceState);
		requestHelper = new com.huawei.hwebgappstore.async.CacheManager(this);
		submitButton.setOnClickListener(new LoginClickListener(this));
		registerAccountText.setOnClickListener(new RegisterClickListener(this));
		forgetPasswordText.setOnClickListener(new ForgetPasswordClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the right-slide exit animation, and the key is still passed on to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
