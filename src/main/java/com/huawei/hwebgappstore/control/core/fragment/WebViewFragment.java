/*
 * Shows a web page inside the main activity, optionally under a top bar with a title and back
 * button. The URL and top-bar choice come in through the constructors and are used only in
 * initData, after initView has bound the web view and top bar from the inflated layout. While the
 * fragment lives it hides the main activity's menu, and it shows the menu again on destroy. On
 * stop it halts loading and clears focus and navigation history.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.view.BaseWebview;
import com.huawei.hwebgappstore.view.TopBar;

@SuppressLint("ValidFragment")
public class WebViewFragment extends BaseFragment {

	private View view;
	private String url;
	private BaseWebview registerWebView;
	private TopBar topBar;
	private boolean isShowTopBar = false;
	private String topBarTitle = null;

	/**
	 * With this constructor url stays null and the top bar is not set up.
	 */
	public WebViewFragment() {
		super();
	}

	public WebViewFragment(String url) {
		super();
		this.url = url;
	}

	/**
	 * @param isShowTopBar
	 *            是否带有界面的topbar
	 * @param topBarTitle
	 * @param url
	 */
	public WebViewFragment(boolean isShowTopBar, String topBarTitle, String url) {
		super();
		this.isShowTopBar = isShowTopBar;
		this.topBarTitle = topBarTitle;
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		view = layoutInflater.inflate(R.layout.webview_fragment, null);
		return view;
	}

	@Override
	public void initView() {
		registerWebView = (BaseWebview) view.findViewById(R.id.webview);
		topBar = (TopBar) view.findViewById(R.id.topbar);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		((MainActivity) getActivity()).setMenuVisible(false);
		// Any load still in progress is stopped before the new URL starts.
		registerWebView.stopLoading();
		registerWebView.loadUrl(url);
		// Without isShowTopBar the bar keeps its layout defaults and gets no title or back
		// listener.
		if (isShowTopBar) {
			topBar.setCenterTitleText(topBarTitle, R.color.white, R.dimen.defualt_textsize_1);
			topBar.setLeftViewType(TopBar.ViewType.eImageView);
			topBar.setLeftViewBackground(R.drawable.topbar_back_style);
			topBar.setleftOnClickListener(((MainActivity) getActivity()).getTopClickListener());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		registerWebView.stopLoading();
		registerWebView.clearFocus();
		registerWebView.clearHistory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivity) getActivity()).setMenuVisible(true);
	}
}
