/*
 * Pad screen for writing a comment on a document. It reads the user and device tokens from the
 * "systemXml" preferences and the document details from intent extras. Cancel closes the screen
 * with the slide-out animation, and send is handled by SendCommentClickListener, which receives
 * this activity. When a child started with request 1024 returns 2024 with a non-empty "result",
 * this screen also returns 2024 to its caller and finishes.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.CacheManager;

@SuppressLint("NewApi")
public class CommentActivityPad extends Activity{

	private String docTitle,inDate;
	String docName;
	private CacheManager commentHelper;
	private String userToken,deviceToken;
	SharedPreferences prefs = null;
	EditText commentEdit;
	private Button cancelButton,sendButton;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Precondition for the 2024/1024 case: the returned intent must carry extras with a
		// "result" string, otherwise this line throws.
		if(resultCode == 2024 && requestCode == 1024 && data.getExtras().getString("result").isEmpty() == false){
			Intent dataa = new Intent();
			setResult(2024, dataa);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egb_comment_layout_pad);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		prefs = this.getSharedPreferences("systemXml", Context.MODE_PRIVATE);
		userToken = prefs.getString("usertoken", "");
		deviceToken = prefs.getString("devicetoken", "");
		cancelButton = (Button) findViewById(R.id.cancel_bt);
		sendButton = (Button) findViewById(R.id.send_bt);
		commentEdit = (EditText) findViewById(R.id.comment_et);
		docTitle = getIntent().getStringExtra("dDocTitle");
		docName = getIntent().getStringExtra("dDocName");
		inDate = getIntent().getStringExtra("dInDate");
		
		commentHelper = new CacheManager(this);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
			}
		});
		sendButton.setOnClickListener(new SendCommentClickListener(this));
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
