/*
 * Shows a form for a user ID and, on submit, forwards the entered text to the account-management
 * fragment as a message on that fragment's handler, with what set to 1. While the form is visible
 * it also reports page start and end to Umeng analytics.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.umeng.analytics.MobclickAgent;

/**
 * ValidFragment is suppressed because a constructor takes an argument; when the system recreates
 * this fragment through the no-argument constructor, accountFragment is not set.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ForgetPwdFagmentPad extends EBGBaseFragmentPad {
	Button submitButton;
	EditText userIdInput;
	AccountManageFragmentPad accountFragment;

	public ForgetPwdFagmentPad() {
	}

	public ForgetPwdFagmentPad(AccountManageFragmentPad accountFragment) {
		this.accountFragment = accountFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.egb_forget_pwd_layout_pad, null);
		submitButton = (Button) rootView.findViewById(R.id.submit_bt);
		userIdInput = (EditText) rootView.findViewById(R.id.userid);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // The message carries the raw entered text, an empty string included, and
                // sendToTarget queues it on accountFragment.handler, so that handler acts on the
                // request rather than this fragment.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = userIdInput.getText().toString();
                msg.setTarget(accountFragment.handler);
                msg.sendToTarget();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("ForgetPwdScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdScreen");
	}
}
