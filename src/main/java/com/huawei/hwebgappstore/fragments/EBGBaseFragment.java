/*
 * Shared base for the app's screen fragments: onActivityCreated builds the image display options
 * and a loading dialog, configures and fills the satellite menu, and reads the user token and
 * device id from the "systemXml" preferences. Subclasses must assign satelliteMenu and
 * searchButton, usually in their own onCreateView, before that runs, because both are used without
 * a null check. isNetworkAvailable and getSafeContext give subclasses and their background tasks a
 * connectivity check and a context that may be null. onResume and onPause report each visible
 * period to the analytics agent as a matching pair.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.navigation.FragmentNavigator;
import com.huawei.hwebgappstore.custom.LoadingDialog;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.sat.SatelliteMenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class EBGBaseFragment extends Fragment {
	/**依赖的Activity*/
	LeftAndRightActivity activity;
	/**设备唯一码*/
	protected String deviceUuid;

	/**用户身份令牌*/
	protected String userToken;

	/**系统配置文件*/
	protected SharedPreferences preferences = null;

	/**访问缓存图片工具*/
	protected  ImageLoader imageLoader = ImageLoader.getInstance();
	/**图片缓存设置*/
	protected DisplayImageOptions imageOptions;

	/**搜索按钮*/
	protected ImageView searchButton;

	/**选择页面*/
	protected FragmentNavigator navigator;
	/**动态栏*/
	protected SatelliteMenu satelliteMenu;
	/**Loading*/
	protected LoadingDialog loadingDialog;
	/** 返回按钮 */
	protected ImageView backButton;
	/**右侧按钮*/
	protected ImageView rightButton;
	/** 显示的view */
	View rootView;

	/**
	 * The navigator stays null until this is called, so code that switches screens through it has
	 * to check it or be sure it was set.
	 */
	public final void setNavigator(FragmentNavigator navigator) {
		this.navigator = navigator;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Returns whatever rootView holds; subclasses override this to inflate their own layout
		// and assign the widgets that onActivityCreated uses.
		return rootView;
	}

	/**
	 *	初始化缓存图片设置
	 *	初始化等待框
	 *	初始化动态栏
	 *	初始化用户配置文件
	 *	初始化用户身份令牌
	 *	初始化统一设备码
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Empty URIs and failed loads show fixed drawables; RGB_565 stores two bytes per pixel
		// instead of the four of ARGB_8888, which halves bitmap memory.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty_new)
				.showImageOnFail(R.drawable.ic_error_new)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loadingDialog= new LoadingDialog(getActivity());

		// 120 dp is converted to pixels for the current screen, for example 240 px at density 2.0,
		// and the float is truncated when passed to the menu.
		float d = 120;
		d=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, getResources().getDisplayMetrics());
		satelliteMenu.setSatelliteDistance((int) d);
		satelliteMenu.setExpandDuration(500);
		satelliteMenu.setCloseItemsOnClick(true);
		satelliteMenu.setTotalSpacingDegree(90);

		// Missing keys yield empty strings, so userToken and deviceUuid hold an empty string
		// rather than null when nothing was stored.
		preferences = getActivity().getSharedPreferences("systemXml", getActivity().MODE_PRIVATE);
		userToken = preferences.getString("usertoken","");
		deviceUuid = preferences.getString("deviceUuid","");


		// 动态栏 增加item
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		// Each item pairs an id with a drawable; clicks go to a MenuSelectListener that is given
		// this fragment.
		items.add(new SatelliteMenuItem(4, R.drawable.ic_4));
		items.add(new SatelliteMenuItem(3, R.drawable.ic_5));
		items.add(new SatelliteMenuItem(2, R.drawable.ic_6));
		items.add(new SatelliteMenuItem(1, R.drawable.ic_2));
		satelliteMenu.addItems(items);
		satelliteMenu.setOnItemClickedListener(new MenuSelectListener(this));

		// 竖向栏 按钮点击事件
		searchButton.setOnClickListener(new SearchButtonListener(this));
	}

	/**
	 * 判断网络是否可用
	 * @return true :可用
	 */
	protected final boolean isNetworkAvailable() {
		// Returns false when getSafeContext gives null (the resulting exception is caught), when
		// any other exception occurs, when there is no active network, or when the network is not
		// both connected and available.
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) getSafeContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null
					&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED
					&& activeNetworkInfo.isAvailable()) {
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}

	/**
	 * When detached, uses the root view's context if there is a view; otherwise uses the
	 * activity's application context, which outlives the fragment. Returns null when neither a
	 * view nor an activity is present.
	 */
	protected final Context getSafeContext(){
		Context context = null;
		if(isDetached()){
			if(getView() != null)
				context = getView().getContext();
		}else{
			if(getActivity() != null)
				context = getActivity().getApplicationContext();
		}
		return context;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics agent can time the period this
		// activity is visible.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
