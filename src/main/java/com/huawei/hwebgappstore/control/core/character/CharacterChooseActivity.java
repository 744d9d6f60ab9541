/*
 * Shows a role picker and, once the user taps a role, stores that role and hands off to
 * MainActivityHome. initData must run after initView, since it scales ivDown. Each tap waits 200
 * ms, then writes the role to preferences and rebuilds the push tags from it. It then copies that
 * role's Chinese and English module lists from XML into the database. Finally it starts the main
 * screen, passing on the share extras, and finishes.
 */
package com.huawei.hwebgappstore.control.core.character;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleDB;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleXML;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PhoneUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CharacterChooseActivity extends BaseActivity implements View.OnClickListener{

	private View tvJump;
	private View tvChannel;
	private View tvManager;
	private View tvNormal;
	
	/**
	 * Stays empty until a click matches one of the four ids; onClick relies on the empty value to
	 * skip saving and navigation.
	 */
	private String userType = "";
	private CommonUseModleXML commonUseModleXML;
	private CommonUseModleDB commonUseModleDB;
	
	private ImageView ivDown;
	private boolean splash_banner_flag;//判断是否回到主页显示立即体验界面

	//分享跳转传入的参数
	private String docName = "";
	/**
	 * Forwarded only when isFromShare is set; defaults to 0.
	 */
	private int language = 0;
	private String type = "";
	private boolean isFromShare=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_choose_activity);
		commonUseModleXML = new CommonUseModleXML(CharacterChooseActivity.this);
		commonUseModleDB = new CommonUseModleDB(CharacterChooseActivity.this);
	}

	@Override
	public void initView() {
		tvJump = findViewById(R.id.character_jump_tv);
		tvChannel = findViewById(R.id.character_channel_tv);
		tvManager = findViewById(R.id.character_manager_tv);
		tvNormal = findViewById(R.id.character_normal_tv);
		ivDown = (ImageView) findViewById(R.id.character_down_iv);
	}

	@Override
	public void initData() {
		// The second element from DisplayUtil is compared with 1920: below it the image is
		// centred, otherwise it is aligned to the end.
		int pre = DisplayUtil.getDisplay(CharacterChooseActivity.this)[1];
		if(pre < 1920){
			ivDown.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else{
			ivDown.setScaleType(ImageView.ScaleType.FIT_END);
		}
		
		
		// These extras are kept in fields so that toMain can pass them on unchanged.
		splash_banner_flag = getIntent().getBooleanExtra("isShowCharety", false);
		isFromShare = getIntent().getBooleanExtra("isFromShare", false);
		
		// A missing docName or type becomes an empty string, so toMain never puts a null extra.
		if(isFromShare){
			//分享文档标题获取
			docName = getIntent().getStringExtra("docName")!= null ? getIntent().getStringExtra("docName") : "";
			//分享中英文状态获取
			language = getIntent().getIntExtra("language", 0);
			//分享文档类型获取
			type = getIntent().getStringExtra("type")!= null ? getIntent().getStringExtra("type") : "";
		}
		
	}

	@Override
	public void initListener() {
		tvJump.setOnClickListener(this);
		tvChannel.setOnClickListener(this);
		tvManager.setOnClickListener(this);
		tvNormal.setOnClickListener(this);
	}

	/**
	 * Records the running version code before leaving; finish removes this screen, so Back from
	 * the main screen does not return here.
	 */
	private void toMain() {
		//保存当前版本号
		PreferenceHelper.setInt(getApplicationContext(), "currentVersionCode", PhoneUtils
                .getVersionCode(getApplicationContext()));
		Intent intent = new Intent(CharacterChooseActivity.this,MainActivityHome.class);
		intent.putExtra("isShowCharety", splash_banner_flag);
		if(isFromShare){
			intent.putExtra("isFromShare", true);
			intent.putExtra("docName", docName);
			intent.putExtra("language", language);
			intent.putExtra("type", type);
		}
		
		startActivity(intent);
		finish();
	}
	@Override
	public CharacterChooseActivity getCurActivity() {
		return this;
	}

	/**
	 * Created with the activity on the main thread, so the delayed click handler also runs there
	 * and can start activities.
	 */
	private Handler handler = new Handler();
	@Override
	public void onClick(final View v) {
		// The tapped view is captured as final and read only when the runnable fires, 200 ms after
		// the click.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				switch (v.getId()) {
				// The jump link and the normal-user button both store the same NormalUser role.
				case R.id.character_jump_tv:
					userType = "NormalUser";
					setUserTypeAndjPushInterface("NormalUser");
					break;
	
				case R.id.character_channel_tv:
					userType = "ChannelUser";
					setUserTypeAndjPushInterface("ChannelUser");
					break;
				case R.id.character_manager_tv:
					userType = "AccountManager";
					setUserTypeAndjPushInterface("AccountManager");
					break;
				case R.id.character_normal_tv:
					userType = "NormalUser";
					setUserTypeAndjPushInterface("NormalUser");
					break;
	
				default:
					break;
				}
				
				// An id outside the four leaves userType as it was, so a first click on any other
				// view saves nothing and stays on this screen.
				if(!"".equals(userType)){
					// The role's lists are stored before MainActivityHome is started, so the main
					// screen finds them already in place.
					saveModleListToDB();
					toMain();
					
					
					// finish does not end this method, so the flag is still written after the main
					// screen is started.
					PreferencesUtils.putBoolean(getCurActivity(),
							"isCharacterVersion", true);
				}
			}
		}, 200);
		
		
	}

	/**
	 * 存储当前角色的中英文常用目录
	 */
	private void saveModleListToDB(){
		// Argument 0 loads the Chinese list and 1 the English one; both are stored whatever the
		// current app language is.
		List<CommonUseModle> modleListCN = commonUseModleXML.getCustomizedModleListFromXml(userType,  0);
		List<CommonUseModle> modleListEN = commonUseModleXML.getCustomizedModleListFromXml(userType,  1);
        commonUseModleDB.insertModleListToDB(modleListCN, 0);
		commonUseModleDB.insertModleListToDB(modleListEN, 1);
	}
	
	
	/**
	 * 设置当前用户类型，并重新设置推送标签
	 * @param type
	 */
	private void setUserTypeAndjPushInterface(String type){
		// Written before the tags are built, because jPushInterfaceInitSetAliasAndTags reads
		// UserType back from preferences.
		PreferencesUtils.putString(getCurActivity(),
				"UserType", type);
		jPushInterfaceInitSetAliasAndTags();
	}
	
	
	/**
	 * 初始化时，参数设置tags
	 */
	public void jPushInterfaceInitSetAliasAndTags() {
		// Tags in order: the language (suffixed "test" when JPUSH_APPKEY is false), the saved user
		// name if any, the device id, the version name with dots as underscores (e.g. "2.1.0"
		// gives "2_1_0"), then the role or NormalUser.
		List<String> tags = new ArrayList<String>(15);
		//推送渠道
		if(SCTApplication.JPUSH_APPKEY){
			tags.add(""+SCTApplication.appLanguage);
		}else{
			tags.add(SCTApplication.appLanguage+"test");
		}
		String alias = PreferencesUtils.getString(CharacterChooseActivity.this , "SCTUserName");
		if(!StringUtils.isEmpty(alias)){
			tags.add(alias);
		}
		tags.add(getIMEI());
		tags.add(PhoneUtils.getVersionName(this).replace(".", "_"));
		String userTypeString = PreferencesUtils.getString(this , "UserType");
		if(!StringUtils.isEmpty(userTypeString)){
			tags.add(userTypeString);
		}else{
			tags.add("NormalUser");
		}
		
		PushManager.setTags(this, tags);
	}

	/**
	 * 获取手机IMEI(用于推送标签)
	 * @return
	 */
	private String getIMEI() {
		// Stays null when the TelephonyManager call throws; the message is only logged.
		String value=null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			value=tm.getDeviceId();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return value;
	}
	
}
