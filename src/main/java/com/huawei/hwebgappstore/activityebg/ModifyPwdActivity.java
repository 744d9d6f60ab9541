/*
 * Lets the user enter old, new and confirmation passwords, but on submit only the new password is
 * checked. If it is non-empty after trimming, the screen finishes with result code 0103; otherwise
 * a toast asks for it. The title image closes the screen with a right-slide animation.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.umeng.analytics.MobclickAgent;

public class ModifyPwdActivity extends EBGBaseActivity {

	Button submitButton;
	EditText oldPwdInput;
	EditText newPwdInput;
	EditText confirmPwdInput;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Views are bound before super.onCreate; leftView is a field of the base activity.
		setContentView(R.layout.egb_modifypwd_layout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		leftView = (ImageView) findViewById(R.id.left);
		oldPwdInput = (EditText) findViewById(R.id.oldpwd_et);
		newPwdInput = (EditText) findViewById(R.id.newpwd_et);
		confirmPwdInput = (EditText) findViewById(R.id.newpwdsure_et);
		submitButton = (Button) findViewById(R.id.modify_pwd_bt);

		
		super.onCreate(savedInstanceState);
		leftView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.out_to_right);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String newPwd = newPwdInput.getText().toString().trim();
				
				// Input made only of spaces is trimmed to empty and is rejected here.
				if (null == newPwd || "".equals(newPwd)) {
					Toast.makeText(ModifyPwdActivity.this,
							getString(R.string.input_createpwd),
							Toast.LENGTH_SHORT).show();
					return;
				}

				else {
					Intent intent = new Intent();
					// 0103 is an octal literal in Java, so the result code delivered to the caller
					// is 67.
					setResult(0103, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
								R.anim.out_to_right);
				}
			
			}
		});

	}

	@Override
	public void onResume() {

		super.onResume();
		// The page name, leading space included, matches the string passed to onPageEnd in
		// onPause, so the two calls pair up.
		MobclickAgent.onPageStart(" ModifyPwdScreen");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(" ModifyPwdScreen");
	}
}
