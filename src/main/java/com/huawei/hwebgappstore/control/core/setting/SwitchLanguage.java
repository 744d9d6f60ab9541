/*
 * Settings screen for choosing between Chinese and English. On load, the stored "sct_language"
 * value decides which check mark shows: 0 is Chinese, 1 is English, and -1 follows the device
 * locale. A click first closes the ICT floating view if its service is running. It then sets temp
 * and calls applyLanguage, which acts only when the choice differs from the app's current index.
 * In that case it saves the choice, updates SCTApplication, starts TransActivity and finishes the
 * host activity.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.TransActivity;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class SwitchLanguage extends BaseSwipeBackFragment implements OnClickListener{

	private View rootView;
	private RelativeLayout englishLayout;
	private RelativeLayout chineseLayout;
	private ImageView englishCheck;
	private ImageView chineseCheck;
	/**
	 * Chosen language index: 0 for Chinese, 1 for English; loadLanguageSetting may also load -1
	 * from preferences.
	 */
	private int temp = 0;
	private CommonTopBar topBar;
	private SCTApplication sctApplication;
	private Context context;
	
	/**
	 * The attached activity is kept as context and later cast to MainActivityHome for the floating
	 * view and for finishing.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sctApplication = (SCTApplication) activity.getApplication();
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.switch_language_activity, null);
		return wrapSwipeBackView(rootView);
	}

	@Override
	public void initView() {
		englishCheck = (ImageView) rootView
				.findViewById(R.id.setting_language_en_ck);
		chineseCheck = (ImageView) rootView
				.findViewById(R.id.setting_language_cn_ck);
		englishLayout = (RelativeLayout) rootView
				.findViewById(R.id.setting_language_en_rl);
		chineseLayout = (RelativeLayout) rootView
				.findViewById(R.id.setting_language_cn_rl);
		initTopBar();
	}

	private void initTopBar() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.switch_language_topbar);
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int titleID = ((MainActivityHome) getFragmentActivity())
				.getMenuTitle();
		topBar.setLeftBackText(titleID);
		topBar.setCenterTextView(R.string.setting_switch_language);
		topBar.setleftOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getSupportActivity().popCurrentFragment();
			}
		});
	}

	@Override
	public void initData() {
		loadLanguageSetting();
		topBar.setTopBarLineVisible(false);
		StatisticsManager.getInstance(sctApplication).report(
				1, "", 43, 0, "", "", "", "",
				1, 0);
	}

	@Override
	public void initListener() {
		englishLayout.setOnClickListener(this);
		chineseLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//如果是ictflowlayout界面则关闭
		stopIctService();
		switch (v.getId()) {
		case R.id.setting_language_cn_rl:
			temp = 0;
			showChineseChecked();
			applyLanguage();
			break;
		case R.id.setting_language_en_rl:
			showEnglishChecked();
			temp = 1;
			applyLanguage();
			break;
		}
	}
	
	/**
	 * 如果是ictflowlayout界面则关闭
	 */
	private void stopIctService(){
		boolean isRunning= ViewUtil.isServiceRunning(context,
				"com.huawei.hwebgappstore.control.service.ICTPlayTrackService");
		if(isRunning){
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			ItemState itemState = new ItemState(); 
	        itemState.setPosition(9);
			EventBus.getDefault().postSticky(itemState);
			
			if(((MainActivityHome) context).getScrollLayout() != null){
				//从窗口移除
				wm.removeView(((MainActivityHome) context).getScrollLayout());
				//把加入窗口的view赋空
				((MainActivityHome) context).setScrollLayout(null);
			}			
		}
	}
	

	/**
	 * 第一次加载数据
	 */
	private void loadLanguageSetting() {
		// Overwrites temp with the stored value; values other than -1, 0 or 1 leave both check
		// marks unchanged.
		temp = PreferenceHelper
				.getInt(sctApplication, "sct_language");
		switch (temp) {
		case -1:
			// For example, a stored -1 on a device whose locale language is "zh" shows the Chinese
			// check mark.
			if (isChineseLocale()) {
				showChineseChecked();
			} else {
				showEnglishChecked();
			}
			break;
		case 0:
			showChineseChecked();
			break;
		case 1:
			showEnglishChecked();
			break;
		default:
			break;
		}
	}

	/**
	 * 应用语言改变
	 */
	private void applyLanguage() {
		// Choosing the language already in use does nothing, so no restart happens.
		if (SCTApplication.getLanguageIndex() != temp) {
			DownloadManager.getInstance(context).setProgressEnabled(false);
			// The new index is taken from BitmapUtil.isChineseLanguage after the preference is
			// written, not copied from temp.
			PreferenceHelper.setInt(sctApplication,
					"sct_language", temp);
			// 应用语言
			if (BitmapUtil.isChineseLanguage(context
					.getApplicationContext()) == true) {
				SCTApplication.setLanguageIndex(0);
			} else {
				SCTApplication.setLanguageIndex(1);
			}
			SCTApplication.getInstance().applyLanguage(context);
			SCTApplication.nightMode = true;
			// Starting TransActivity and finishing the current host rebuilds the screens with the
			// newly applied language.
			Intent intent = new Intent(context, TransActivity.class);
			context.startActivity(intent);
			((MainActivityHome) context).finish();
		}
	}

	private boolean isChineseLocale() {
		// Only the language code is tested, so any locale whose language ends with "zh" counts as
		// Chinese.
		if (getFragmentActivity().getResources().getConfiguration().locale
				.getLanguage().endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}

	private void showChineseChecked() {
		englishCheck.setVisibility(View.GONE);
		chineseCheck.setVisibility(View.VISIBLE);
	}

	private void showEnglishChecked() {
		englishCheck.setVisibility(View.VISIBLE);
		chineseCheck.setVisibility(View.GONE);
	}

}
