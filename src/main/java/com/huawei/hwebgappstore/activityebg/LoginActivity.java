/*
 * Collects a user ID and password. When both are non-empty after trimming, it passes them to
 * CacheManager.login, signals "USER_LOGIN" through notifyState, and finishes with result code 2024
 * for its caller. The register link opens RegisterActivity for a result with request code 1024,
 * while the forgot-password link opens ForgetPwdActivity without expecting one. When registration
 * returns 2024 with a non-empty "result" extra, this screen also finishes with 2024, so its caller
 * gets the same code as after a direct login.
 */
package com.huawei.hwebgappstore.activityebg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.CacheManager;

@SuppressLint("NewApi")
public class LoginActivity extends EBGBaseActivity {
	 Button submitButton;
	 TextView registerText;
	 TextView forgetPwdText;
	 EditText userIdInput;
	 EditText passwordInput;

	 CacheManager loginRequester;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extras and their "result" string are read without checks, so a 2024 result from
		// registration must carry that extra.
		if ((resultCode == 2024) && (requestCode == 1024)) {
			if(data.getExtras().getString("result").isEmpty()){
				
			}else{
			Intent intent = new Intent(); 

			setResult(2024, intent);
			finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Views are bound before super.onCreate; leftView and titleView are fields of the base
		// activity.
		setContentView(R.layout.egb_login_layout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		submitButton = (Button) findViewById(R.id.submit_bt);
		leftView = (ImageView) findViewById(R.id.left);
		titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(getString(R.string.user_login));
		registerText = (TextView) findViewById(R.id.register_acc_tv);
		forgetPwdText = (TextView) findViewById(R.id.forget_pwd);
		userIdInput = (EditText) findViewById(R.id.userid);
		passwordInput = (EditText) findViewById(R.id.password);
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, with this activity as its context.
		loginRequester = new CacheManager(this);
		leftView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.out_to_right);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = userIdInput.getText().toString().trim();
				String pwd = passwordInput.getText().toString().trim();
				// Both fields are trimmed, so either one holding only spaces counts as empty and
				// only the toast is shown.
				if(null==userId||"".equals(userId)||null==pwd||"".equals(pwd)){
					Toast.makeText(LoginActivity.this,
							getString(R.string.login_string),
							Toast.LENGTH_SHORT).show();
				}else{
					// The screen finishes straight after these two calls; result 2024 is the same
					// code this class checks for in onActivityResult.
					loginRequester.login(userId, pwd);
					loginRequester.notifyState("USER_LOGIN");
					Intent intent = new Intent();
				    setResult(2024, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.out_to_right);
					}
			}
		});
		registerText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				// Request code 1024 is the value onActivityResult matches before passing 2024 on.
				startActivityForResult(intent, 1024);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.out_to_left);
			}
		});

		forgetPwdText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
				// Started without a request code, so this screen gets no result back from it.
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.out_to_left);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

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
