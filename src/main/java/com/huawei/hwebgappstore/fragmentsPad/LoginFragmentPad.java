/*
 * Shows the pad login form and wires its three actions. Submit goes to a LoginSubmitListener built
 * around this fragment, while the register and forgot-password links open their pages through
 * navigateTo. Before wiring these, it calls onResume on the host's left menu so the menu header
 * reads the stored name and avatar again.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activityebgPad.LeftAndRightActivityPad;
import com.huawei.hwebgappstore.async.CacheManager;

@SuppressLint({ "NewApi", "ValidFragment" })
public class LoginFragmentPad extends EBGBaseFragmentPad{
	private Button submitButton;
	private TextView registerText;
	private TextView forgetPwdText;
	EditText userIdEdit,passwordEdit;
	CacheManager loader;
	AccountManageFragmentPad accountFragment;
	public LoginFragmentPad(){
	}
	// Keeps the account page that holds this form, so the two links can clear its selectLogin
	// flag.
	public LoginFragmentPad(AccountManageFragmentPad fragment){
		this.accountFragment=fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.egb_login_layout_pad, null);
		submitButton=(Button)rootView.findViewById(R.id.submit_bt);
		registerText=(TextView)rootView.findViewById(R.id.register_acc_tv);
		forgetPwdText=(TextView)rootView.findViewById(R.id.forget_pwd);
		userIdEdit=(EditText)rootView.findViewById(R.id.userid);
		passwordEdit=(EditText)rootView.findViewById(R.id.password);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((LeftAndRightActivityPad)getActivity()).leftMenuFragment.onResume();
		loader=new CacheManager(getActivity());
		// 登陆
		submitButton.setOnClickListener(new LoginSubmitListener(this));

		// 注册
		registerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both links pass an empty title and rightIcon 0 and then write selectLogin on
				// accountFragment, which only the one-argument constructor sets.
				navigateTo(new RightRegisterFragmentPad(), "", 0);
				LoginFragmentPad.this.accountFragment.selectLogin=false;
			}
		});

		// 忘记密码
		forgetPwdText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				navigateTo(new RightForgetPwdFragmentPad(), "", 0);
				LoginFragmentPad.this.accountFragment.selectLogin=false;
			}
		});
		
	}
		
}
