/*
 * Shows the page named by the "webURL" argument in a WebView with JavaScript on, hiding the
 * progress bar. onCreateView only inflates and looks up the views; onActivityCreated configures
 * them and loads the page, then sets DealerWebViewClient.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.huawei.hwebgappstore.R;

/**
 *经销商网点查询界面
 */
public class WebViewDealeQueryFragmentPad extends EBGBaseFragmentPad  {
	private ProgressBar progressBar;
	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.webinfo_site_pad_min, null);
		webView = (WebView) rootView.findViewById(R.id.webview_site);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loadDataProBar);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		// The fragment must be created with an arguments Bundle, or getArguments() returns null
		// and this line throws.
		String url = getArguments().getString("webURL");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new DealerWebViewClient(
				WebViewDealeQueryFragmentPad.this));
	}

}
