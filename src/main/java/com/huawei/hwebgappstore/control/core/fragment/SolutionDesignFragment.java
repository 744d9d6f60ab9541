/*
 * Shows a web page in a BaseWebview under a CommonTopBar, with back handling that walks the page's
 * history before closing the fragment. initView finds the web view and top bar, and initData and
 * initListener use them, so initView has to run first. initData sets the web view up and loads one
 * of two URLs chosen by the app's language index. PageWebViewClient stores each finished URL in
 * currentUrl, and handleBack compares it with homeUrl to pick between going back in the page and
 * closing. onPause reports stay time and onDestroy tears the web view down.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

/**
 * Solution design page shown in a WebView.
 */
public class SolutionDesignFragment extends BaseSwipeBackFragment implements BaseWebview.ScrollListener {

	/**
	 * Loaded when the language index is 0; it is also the only URL handleBack treats as the home
	 * page.
	 */
	private String homeUrl = "http://solutions.example/m/solutionAction!showHome.action";
	/**
	 * Loaded for any language index other than 0.
	 */
	private String secondaryHomeUrl = "http://solutions.example/m/solutionAction!showHome.action";

	private CommonTopBar topBar;

	private Context activity;

	private View rootView;
	private BaseWebview webView;
	/**
	 * Null until the first page finishes loading.
	 */
	private String currentUrl;

	private StatisticsManager statisticsReporter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as a Context, but initView casts it to MainActivityHome, so the host must be that
		// type.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, and the view returned is the swipe-back wrapper around it.
		rootView = inflater.inflate(R.layout.solution_design_fragment, null);
		return attachToSwipeBack(rootView);
	}


	@Override
	public void onDestroy() {

		super.onDestroy();
		// webView is cleared after destroy, so a later handleBack finds it null and closes the
		// fragment.
		if (webView != null) {
			webView.pauseTimers();
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// WebView timers are shared across the process, and this undoes the pauseTimers call in
		// onDestroy.
		webView.resumeTimers();
	}

	@Override
	public void onStop() {
		super.onStop();
		webView.stopLoading();
		webView.clearFocus();
		// With the history cleared, canGoBack is false after the page comes back, so the next back
		// press closes the fragment.
		webView.clearHistory();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 上报离开时长
		statisticsReporter = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
		// The reporter is fetched again on every pause and sends the inherited stayTime value.
		statisticsReporter.recordActionWithDetail("", "", 22000, 2,
				stayTime, 0);
	}

	@Override
	public void initView() {
		webView = (BaseWebview) rootView.findViewById(R.id.society_webview);
		topBar = (CommonTopBar) rootView.findViewById(R.id.topbar);
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int menuId = ((MainActivityHome) activity).getMenuTitle();
		topBar.setLeftBackText(menuId);
		topBar.setCenterTextView(R.string.common_nomarl_solutiondesign);
		topBar.addRightTextView(R.string.formun_detail_tobar_close, R.color.topbar_left_text_color, R.dimen.defualt_textsize_2);
	}


	@Override
	public void initData() {
		//设置H5页面的监听
		webView.setScrollListener(this);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setActivity(getFragmentActivity());
		// These four settings turn off file and content access in the page.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowContentAccess(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		int languageIndex = SCTApplication.getLanguageIndex();
		if (languageIndex == 0) {
			webView.loadUrl(homeUrl);
		} else {
			webView.loadUrl(secondaryHomeUrl);
		}

		// The load progress bar is drawn in the top bar's line layout.
		webView.attachProgressBar(topBar.getTopBarLineLayout());

		// 强制刷新
		webView.setForceNetwork(true);

		// Runs once each time initData is called, so it counts entries to the page.
		StatisticsManager.getInstance(application)
				.report(1, "", 19, 0, "", "", "", "", 1, 0);
	}

	@Override
	public boolean onBackPressed() {
		// Always consumes the back press, and handleBack decides whether that means going back or
		// closing.
		handleBack();
		return true;
	}


	@Override
	public void initListener() {
		topBar.setleftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleBack();
			}
		});
		topBar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close button shuts the fragments through the host activity without walking
				// the page history.
				getSupportActivity().closeFragments();
			}
		});
	}

	/**
	 * For example, offline means close. Online on a sub page with history means one step back.
	 * Online on homeUrl, or with no history, means close.
	 */
	private void handleBack() {
		if (webView != null && NetworkUtils2.isNetworkConnected(activity)) {
			if (!homeUrl.equals(currentUrl)) {
				if (webView.canGoBack()) {
					webView.goBackSafely();
				} else {
					closeFragment();
				}
			} else {
				closeFragment();
			}
		} else {
			closeFragment();
		}
	}

	/**
	 * Required by BaseWebview.ScrollListener, and like the other three callbacks it does nothing.
	 */
	@Override
	public void onScrollUpdate() {

	}

	@Override
	public void onNearBottom() {

	}

	@Override
	public void onScrollDownNear() {

	}

	@Override
	public void onReachedTop() {

	}

	/**
	 * Its constructor is a qualified superclass call on webView, so it can only be built after
	 * initView has set webView.
	 */
	private final class PageWebViewClient extends BaseWebview.PageWebViewClient {

		// The base client is an inner class of the web view instance.
		private PageWebViewClient() {
			SolutionDesignFragment.this.webView.super();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This is the only place currentUrl is set.
			currentUrl = url;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the web view load each link itself.
			return false;
		}
	}
}
