/*
 * Shows one fixed web page in a WebView with JavaScript, zoom and caching enabled. onCreate sets
 * mode to 0, so the switch always takes its first case. That case installs WebPageLoadClient in
 * place of PageViewClient, marks the script as pending and starts the load. When PageChromeClient
 * sees progress reach 100, it injects a script tag once and posts WINDOW_LOAD_COMPELT to the
 * handler. Back steps through the page history before it leaves the activity.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwebgappstore.R;

public class WebPage extends Activity {
	private final Context context = this;

	private String currentUrl = null;
	private WebView webView;
	private int mode;
	/**
	 * Set before loading and cleared on the first full load, so the script is injected at most
	 * once even when later pages reach 100 percent.
	 */
	private boolean scriptPending = false;
	ProgressDialog progressDialog ;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.gc();
		setContentView(R.layout.webinfo_site);
		
		mode = 0;

		webView = (WebView) findViewById(R.id.webview_site);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new PageViewClient());
	
		webView.setWebChromeClient(new PageChromeClient());
	    
		
		switch (mode) {
		case 0:
			// This replaces the PageViewClient set above, because a WebView keeps only one view
			// client.
			webView.setWebViewClient(new WebPageLoadClient(this));
			// The script is added once the page has finished loading (see PageChromeClient).
			scriptPending = true;
			webView.loadUrl("https://www.vendor.example/cnapp/1317/page_133502.htm");
			break;
		default:
			break;
		}
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("       Loading......");
		
		handler = new WebPageHandler(this);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is consumed, by returning true, only while the WebView has history; otherwise the
		// superclass handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final class PageViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Loads each clicked link in this same WebView and returns true, so no outside browser
			// is asked to open it.
			view.loadUrl(url);
			Log.e("RevoWebViewClient--", "");
			return true;
		}
		
		
	}
	private final class PageChromeClient extends WebChromeClient{

		@Override
		public final void onProgressChanged(final WebView view, final int newProgress) {
			// A value of 100 means the page has finished loading; smaller values reach only the
			// superclass call.
			if (newProgress == 100) {
				// 网页加载完成
				if (scriptPending) {
					scriptPending = false;
					// A javascript: URL runs inside the loaded page and appends a script element
					// to its head, so the extra script loads after the page itself.
					view.loadUrl("javascript:{var jsNode = document.createElement('script'); " 
			                +"jsNode.setAttribute('src','https://scripts.example/app/js/optimize.js'); "  
			        		+"document.head.appendChild(jsNode);}"); 
				}
				handler.sendEmptyMessage(WINDOW_LOAD_COMPELT);
			} else {
				// 加载中
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public final void onReceivedTitle(final WebView view, final  String title) {
			// 获取网页的标题
			Log.e("获取网页的标题", " " + title);
			if(title.equals("1")){
			}
			
			super.onReceivedTitle(view, title);
		}
		
		@Override
		public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
			// 在点击javascript的alert时调用
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public final boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue,
				final JsPromptResult result) {
			// 在javascript中调用prompt时，调用
			Log.e("JavaScript输入框", " " + message + "," + result);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public final boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
			// 在javascript中调用confirm方法时
			Log.e("JavaScript确认框", " " + message + "," + result);
			return super.onJsConfirm(view, url, message, result);
		}
		
		
	}
	
	
	

	public void buttonOnClickEvent(View v) {
		// The tag must be a String that holds an integer. Tag 1 closes the activity, any other
		// number does nothing, and a non-numeric tag throws NumberFormatException.
		int index = Integer.parseInt((String) v.getTag());
		switch (index) {
		case 1:
			this.finish();
			System.gc();
			break;
		default:
			break;
		}
	}

	/**
	 * Message code sent to handler each time a page reaches full progress.
	 */
	static final int WINDOW_LOAD_COMPELT = 1;
	
}
