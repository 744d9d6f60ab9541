/*
 * Opens the page named by the intent's webURL extra in a WebView with JavaScript enabled and a
 * title from webTitle, with the bottom bar, progress bar and right button hidden. A
 * WebChromeClient watches loading progress and, at 100, runs a JavaScript URL that adds an outside
 * script to the page; the left button and the back key both close the screen with a slide-out
 * transition.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class WebViewDealeQueryPad extends EBGBaseActivityPad {
	private WebView webView;
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;
	private ProgressBar progressBar;
	private RelativeLayout bottomLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		setContentView(R.layout.webinfo_site_pad);

		titleView = (TextView) findViewById(R.id.detail_title);// 获取页面标题
		webView = (WebView) findViewById(R.id.webview_site);// 获取webview控件
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.GONE);

		titleView.setText(this.getIntent().getStringExtra("webTitle"));
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.loadDataProBar);
		progressBar.setVisibility(View.INVISIBLE);
		leftButton = (ImageView) findViewById(R.id.left);// 获取左上角按钮
		rightButton = (ImageView) findViewById(R.id.right);// 获取右上角按钮
		rightButton.setVisibility(View.GONE);

		String url = this.getIntent().getStringExtra("webURL");

		leftButton.setOnClickListener(new BackClickListener(
				WebViewDealeQueryPad.this));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The injection runs each time progress reports 100, so a page that reports 100
				// more than once has the script appended again.
				if (newProgress == 100) {
					// Once the page has loaded, this appends a script element to the page head,
					// which only works because JavaScript was enabled above.
					view.loadUrl("javascript:"
							+ "{var jsNode = document.createElement('script'); "
							+ "jsNode.setAttribute('src','https://portal.example/js/sales.js'); "
							+ "document.head.appendChild(jsNode);}");
				}
			}
		});
		// The chrome client is set before loading starts, so it gets the progress updates from the
		// very first load.
		webView.loadUrl(url);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按的是返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.out_to_right);
			// Returning true consumes the back key, so the superclass never handles it on top of
			// the finish above.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
