/*
 * Asks for a user ID and, if one is entered, opens ModifyPwdActivity with it under the "userId"
 * extra; an empty entry only shows a prompt toast. A result with request code 1024, result code
 * 2024 and a non-empty "result" extra closes this screen and passes 2024 back to its caller. The
 * title image and the back key both close the screen with a right-slide animation.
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
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class ForgetPwdActivity extends EBGBaseActivity {

	 Button submitButton;
	 EditText userIdInput;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data.getExtras() and its "result" string are read without checks, so a matching result
		// must carry that extra.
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

		// The views are looked up before super.onCreate; leftView and titleView are fields of the
		// base activity, since this class does not declare them.
		setContentView(R.layout.egb_forget_pwd_layout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		submitButton = (Button) findViewById(R.id.submit_bt);
		leftView = (ImageView) findViewById(R.id.left);
		titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(getString(R.string.get_pwd));
		userIdInput = (EditText) findViewById(R.id.userid);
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

			@Override
			public void onClick(View v) {
				
				String userId = userIdInput.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty.
				if(null==userId||"".equals(userId)){
					Toast.makeText(ForgetPwdActivity.this,
							getString(R.string.forgetpwd_string),
							Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					// trim returns a non-null string, so this passes the same trimmed text that
					// was checked above.
					intent.putExtra("userId", userIdInput.getText().toString().trim()==null?"":userIdInput.getText().toString().trim());
					intent.setClass(ForgetPwdActivity.this, ModifyPwdActivity.class);
					ForgetPwdActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.out_to_left);
					}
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
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("ForgetPwdScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdScreen");
	}
}
