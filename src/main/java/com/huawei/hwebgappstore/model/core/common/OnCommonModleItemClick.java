/*
 * Routes a tap on a common-use item. Items of type 5 are handed to BUAppCore as apps; any other
 * type opens its fragment in the MainActivity host, or switches to view 1 for the "more" entry.
 * Some module ids need a logged-in account: when there is none, the fragment is held in
 * currentClickFragment and the login screen opens with this object as its callback. loginCallback
 * with tag 2 then shows the held fragment. The Context must be a MainActivity, because every path
 * casts it.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.fragmentres.FragmentFactory;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.unistart.fragment_jar.SCTFragment;

/**
 * <b>该类用于管理点击常用模块所触发的一系列事件</b>
 * 
 * <p>
 * 将所有自定义的常用模块设置监听事件用本类回调管理
 * <p>
 * 1.点击跳转到新模块，替换掉首页界面
 * <p>
 * 2.应用条目点击事件，根据应用类型做相应的处理
 * 
 */
public final class OnCommonModleItemClick implements ForumCallback {

	
	/**
	 * Passed to the login screen and matched in loginCallback, so only logins started here open
	 * the held fragment.
	 */
	private static final int COMMONUSERVIEW_LOGIN_CALLBACK_TAG = 2;
	private Context context;

	public OnCommonModleItemClick(Context context) {
		this.context = context;
	}

	public void onModleItemClick(CommonUseModle modle) {
		// 类型 5 为应用，其余为模块
		if (modle.getModleType() != 5) {
			clickModle(modle);
		} else {
			clickApp(modle);
		}
	}
	
	
	/**
	 * <b>点击进入常用模块的操作</b>
	 */
	private void clickModle(CommonUseModle modle) {
		Bundle bundle = new Bundle();
		boolean isMoreModle = modle.isMoreModle();
		if (!isMoreModle) {
			bundle.clear();
			SCTFragment fragment = FragmentFactory.creatFragment(modle.getId(),
					context);
			bundle.putString("title", modle.getTitle());
			// The title is only attached when the factory returned a fragment without arguments;
			// existing arguments are left as they are, and the title is not added to them.
			if (fragment.getArguments() == null) {
				fragment.setArguments(bundle);
			}
			if (modle.getId() == CommonUseModle.ORDER_VISIBLITY
					|| modle.getId() == 22
					|| modle.getId() == 25
					|| modle.getId() == 26
					) {// 这些模块需要先登录
				boolean isNotLogin = checkIsNotLogin();
				if (isNotLogin) {
					// Kept so loginCallback can open this fragment after login. It stays set
					// afterwards, so it always holds the last gated fragment that was tapped.
					currentClickFragment = fragment;
					additionOrderListAction();//提示需要登录
					
				} else {
					((MainActivity) context).replaceFragment(fragment, fragment.getTag());
				}
			} else {
				((MainActivity) context).replaceFragment(fragment, fragment.getTag());
			}
			
		} else {// more view
			((MainActivity) context).setCurrentView(1);
		}
	}

	/**
	 * <b>添加点击我的订单需要登陆后的操作</b>
	 */
	private void additionOrderListAction() {
		ToastUtils.show(context, R.string.is_login, true);
		((MainActivity) context).replaceFragment(new LoginActivity(
				this, COMMONUSERVIEW_LOGIN_CALLBACK_TAG, true), "LoginActivity");

	}

	
	
	
	
	/**
	 * <b>点击进入常用应用功能处理操作</b>
	 */
	private void clickApp(CommonUseModle modle) {
		BUAppCore core = new BUAppCore(
				DbHelper.getInstance(context));
		core.clickApp((MainActivity) context, modle);
	}


	private SCTFragment currentClickFragment;

	

	/**
	 * <b>检查是否已经登陆的操作</b>
	 */
	private boolean checkIsNotLogin() {
		String userCount = SCTApplication.getUserAccount();
		// A null or empty account string counts as logged out.
		boolean isNotLogin = TextUtils.isEmpty(userCount);
		return isNotLogin;
	}

	@Override
	public void loginCallback(int flag, Object obj) {
		switch (flag) {
		
		case COMMONUSERVIEW_LOGIN_CALLBACK_TAG:
			// This is null when no login-gated module was tapped first, and then nothing opens.
			// The flag is 2 here, so the tag is "SCTFragment2".
			if (currentClickFragment != null) {
				((MainActivity) context).getManager().replaceNoCach(
						currentClickFragment, "SCTFragment" + flag);
			}
			break;
		default:
			break;
		}
	}
}
