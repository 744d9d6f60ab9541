/*
 * Shows a grid of apps loaded in the background, and lets the user open one or fetch it. onAttach
 * builds the loader and the core, and onCreateView inflates the layout. initView must then run
 * before initData, because initData uses the grid and the loading views found in initView before
 * it calls loadApps. The loader's callback hides the loading view and hands the list to fillGrid,
 * which pads it with blank entries before giving it to the adapter. A tap launches the installed
 * package or opens its download link, and onPause reports a statistic for the last tapped item.
 */
package com.huawei.hwebgappstore.control.core.buapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.adapter.BUAppAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.core.buapp.BUAppPresenter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.ErrorLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BUAppFragment extends BaseSwipeBackFragment implements
		AdapterView.OnItemClickListener {

	private View rootView;
	private CommonTopBar topBar;

	private FrameLayout dataLayout;

	private GridView gridView;

	private ImageView noDataView;

	private WindowManager windowManager;

	private FrameLayout loadDataLayout;

	private ProgressView progressView;

	private View loadAnimView;

	private Context context;

	private StatisticsManager statManager;

	private BUAppCore core;

	/**
	 * Index read from SCTApplication in initData. It is sent as the "language" request parameter
	 * and passed to the adapter, so it stays 0 until initData runs.
	 */
	private int language = 0;

	private BUAppAdapter adapter;

	private PresenterLauncher dataLoader;

	/**
	 * Null until the load callback stores the result. fillGrid then appends blank entries to this
	 * same list, so grid positions index it directly.
	 */
	private List<CommonData> dataList = null;

	private MyLoadingView loadingView;

	// 选中的商品
	private CommonData selectedData = null;

	/**
	 * Runs before the view exists, so the loader, core and context are ready by the time initData
	 * calls loadApps. The core is built on the shared database manager.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.dataLoader = new PresenterLauncher(activity);
		this.core = new BUAppCore(DatabaseManager.getInstance(activity));
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.buapp_main_fragment,
				null);
		return attachToSwipeBack(rootView);
	}
	/**
	 * Swaps the content layout and the loading view. Both are found in initView, so calling this
	 * earlier fails on null views.
	 */
	private void showLoading(boolean show) {
		if (show) {
			dataLayout.setVisibility(View.GONE);
			this.loadingView.setVisibility(View.VISIBLE);
		} else {
			dataLayout.setVisibility(View.VISIBLE);
			this.loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.buapp_topbar);
		gridView = (GridView) rootView.findViewById(R.id.buapp_gv);
		noDataView = (ImageView) rootView.findViewById(R.id.buapp_nodata);
		loadDataLayout = (FrameLayout)rootView.findViewById(R.id.show_load_data_pic);

		loadAnimView = LayoutInflater.from(getFragmentActivity()).inflate(
				R.layout.load_data_animation_laytou, null);
		progressView = (ProgressView) loadAnimView
				.findViewById(R.id.load_data_progressview);

		dataLayout = (FrameLayout) rootView
				.findViewById(R.id.buapp_main_fragment_hasdata_layout);
		loadingView = (MyLoadingView) rootView
				.findViewById(R.id.buapp_main_fragment_loading_layout);
		// 顶部控件初始化
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		// The cast requires the host activity to be MainActivityHome. Its menu title becomes the
		// back label.
		int titleResid = ((MainActivityHome) getFragmentActivity())
				.getMenuTitle();
		topBar.setLeftBackText(titleResid);
		topBar.setCenterTextView(R.string.buapp_introduce);
	}

	@Override
	public void initData() {
		// Loading is shown first and the adapter is set on the grid before loadApps, so the
		// callback can hide loading and fill the adapter. windowManager is set here because
		// fillGrid needs it.
		showLoading(true);
		this.statManager = StatisticsManager.getInstance(context
				.getApplicationContext());
		windowManager = (WindowManager) getFragmentActivity().getSystemService(
				Context.WINDOW_SERVICE);
		this.language = SCTApplication.getLanguageIndex();
		adapter = new BUAppAdapter(application, language);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadApps();
	}

	@Override
	public void initListener() {
		topBar.setleftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportActivity().goBack();
			}
		});
	}

	// 网络请求数据，获取数据列表
	private void loadApps() {
		BUAppPresenter presenter = new BUAppPresenter();
		// Only one entry is put; 15 is just the initial capacity.
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("language", language);
		dataLoader.launch(presenter, new ObjectCallback() {
			@Override
			public void onObject(Object object) {
				// Loading is hidden on every outcome, including a null result, which leaves the
				// content layout visible with nothing filled in.
				showLoading(false);
				// A Throwable marks a failed load. The empty view is then shown with true, whereas
				// fillGrid passes false for an empty list.
				if (object instanceof Throwable) {
					((MainActivityHome) context).updateView(noDataView,
							0, true);
					return;
				}
				if (object != null)
					try {
						// The cast is unchecked. Any exception from it or from fillGrid is logged,
						// and the grid stays unfilled.
						dataList = (List<CommonData>) object;
						fillGrid();
					} catch (Exception e) {
						LogUtil2.logError(e.getMessage());
					}
			}
		}, params);
	}

	// 填充栅格视图
	private void fillGrid() {
		// count is taken before padding, so it stays the number of real entries.
		int count = dataList.size();
		if (count > 0) {
			// 获取网格项高度
			int itemHeight = DensityUtil2.dpToPx(application, 119.0F);
			// 获取屏幕高度
			int screenHeight = this.windowManager.getDefaultDisplay()
					.getHeight()
					- DensityUtil2.dpToPx(application, 48.0F);
			// 比例
			Double ratio = 1.0;
			// Worked example: screenHeight / itemHeight is integer division, so a 1800 px height
			// with 357 px items gives 5 rows and visibleCount 15. The ratio of 1.0 and the floor
			// leave that unchanged.
			int visibleCount = Double.valueOf(
					Math.floor((screenHeight / itemHeight) * ratio)).intValue()
					* 3;
			// With count 7 and visibleCount 15, eight blank CommonData entries are added so the
			// visible area is full.
			if (visibleCount > count) {
				int sum = visibleCount - count;
				for (int i = 0; i < sum; i++) {
					CommonData data = new CommonData();
					dataList.add(data);
				}
			} else {
				// Otherwise count % 3 - 1 sets the number of blanks: 17 gives one blank, making
				// 18, while remainders of 1 and 0 give none. Each blank added here also replaces
				// selectedData.
				for (int i = 0; i < (count % 3 - 1); i++) {
					selectedData = new CommonData();
					dataList.add(selectedData);
				}
			}
			adapter.setItems(dataList);
			// The count before padding is passed here, not the padded list size.
			adapter.setVisibleCount(count);
		} else {
			((MainActivityHome) context).updateView(noDataView,
					0, false);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped entry is kept for reportStat on pause. Its STR3 value is used as the package
		// name and its STR5 value as the download link.
		this.selectedData = dataList.get(position);
		String packageName = selectedData.getValueSTR3();
		if (core.isAppInstalled(application, packageName))
			launchApp(packageName);
		else
			try {
				String downloadURL = selectedData.getValueSTR5();
				// When the package is missing, the link goes to whatever activity handles
				// ACTION_VIEW. NEW_TASK is set because the start goes through application rather
				// than an activity.
				Intent downloadApp = new Intent(Intent.ACTION_VIEW);
				downloadApp.setData(Uri.parse(downloadURL));
				downloadApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				application.startActivity(downloadApp);
			} catch (Exception e) {
				LogUtil2.logInfo(e.getMessage());
			}
	}

	/**
	 * Looks up the package first and stops silently if it is absent. It then resolves the
	 * package's launcher activity and starts it by explicit component.
	 */
	private void launchApp(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = application.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLog.logError("NameNotFoundException", e);
		}

		if (packageInfo == null)
			return;
		try {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<android.content.pm.ResolveInfo> resolveInfoList = application
					.getPackageManager().queryIntentActivities(resolveIntent, 0);
			// An empty result makes next() throw NoSuchElementException. The catch below logs it
			// instead of launching.
			ResolveInfo resolveinfo = resolveInfoList.iterator().next();
			if (resolveinfo != null) {
				String pkg = resolveinfo.activityInfo.packageName;
				String className = resolveinfo.activityInfo.name;
				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName componentName = new ComponentName(pkg, className);
				// setAction replaces ACTION_MAIN, so the intent that is sent carries ACTION_VIEW
				// with the launcher category and the explicit component.
				launchIntent.setAction(Intent.ACTION_VIEW);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.setComponent(componentName);
				application.startActivity(launchIntent);
			}
		} catch (Exception e) {
			ErrorLog.logError("Exception", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reporting on pause covers leaving this screen as well as a tapped app coming to the
		// foreground.
		reportStat();
	}

	/**
	 * Records nothing when no item was tapped or when the entry's first numeric value is 0.
	 * Otherwise that value, as a string, is the id sent along with stayTime.
	 */
	public void reportStat() {
		if (null == selectedData) {
			return;
		}
		int id = selectedData.getValueNum1();
		if (id != 0) {
			String appIdStr = Integer.toString(selectedData.getValueNum1());
			this.statManager.recordActionWithDetail(appIdStr, "",
					19002,
					0, this.stayTime,
					3000);
		}
	}
}
