/*
 * Shows a change-password form with old, new and confirm fields, and checks them when the submit
 * button is pressed. Each field is trimmed first. One toast is shown when any field is empty, and
 * a different one when the two new entries differ.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.ToastUtil;

@SuppressLint("ValidFragment")
public class ModifyPwdFragmentPad extends EBGBaseFragmentPad {
	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText newPwdSureEdit;
	Button submitButton;
	AccountManageFragmentPad accountFragment;
	View rootView9;
	public ModifyPwdFragmentPad(){
	}
	public ModifyPwdFragmentPad(AccountManageFragmentPad f){
		this.accountFragment=f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView9 = inflater.inflate(R.layout.egb_modifypwd_layout_pad, null);
		oldPwdEdit=(EditText)rootView9.findViewById(R.id.oldpwd_et);
		newPwdEdit=(EditText)rootView9.findViewById(R.id.newpwd_et);
		newPwdSureEdit=(EditText)rootView9.findViewById(R.id.newpwdsure_et);
		submitButton=(Button)rootView9.findViewById(R.id.modify_pwd_bt);
		return rootView9;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Because of trimming, a field holding only spaces counts as empty, and "abc "
				// matches "abc" in the confirm check.
				String oldPwd=oldPwdEdit.getText().toString().trim();
				String newPwd=newPwdEdit.getText().toString().trim();
				String newPwdSure=newPwdSureEdit.getText().toString().trim();
				// Emptiness is checked first, so a missing field shows the enter-password toast
				// even when the new entries also differ.
				if(!TextUtils.isEmpty(oldPwd)&&!TextUtils.isEmpty(newPwd)&&!TextUtils.isEmpty(newPwdSure)){
					if(!newPwd.equals(newPwdSure)){
						ToastUtil.show(ModifyPwdFragmentPad.this, getString(R.string.check_new_pwd_consistence));//两次输入的密码不一致，请检查
					}
				}else{
					ToastUtil.show(ModifyPwdFragmentPad.this, getString(R.string.edit_pwd_error));//请输入密码
				}
			}
			
		});
	}
}
