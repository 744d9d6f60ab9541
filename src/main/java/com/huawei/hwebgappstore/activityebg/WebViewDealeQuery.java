/*
 * Opens the page named by the webURL intent extra under the title from the webTitle extra. It
 * reuses a web layout and hides its bottom bar, right button, progress bar and satellite menu.
 * JavaScript is enabled and loading starts before DealeQueryViewClient is installed, with an 800
 * ms pause in between. Back finishes the activity with the reverse slide.
 */
package com.huawei.hwebgappstore.activityebg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.sat.SatelliteMenu;

/**
 * 网站URL加载界面  只是个WebView的加载
 *
 */
public class WebViewDealeQuery extends EBGBaseActivity {

	private TextView titleView9;
	WebView webView;
	 private ImageView leftButton,rightButton;
	 private ProgressBar progressBar;
	 private SatelliteMenu menu;
	 private LinearLayout bottomLayout ;
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			setContentView(R.layout.webinfo_site);
			titleView9 =(TextView) findViewById(R.id.detail_title);
			webView = (WebView) findViewById(R.id.webview_site);
			bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
			bottomLayout.setVisibility(View.GONE);
			// Both extras are read without defaults, so an absent extra gives null.
			String title=	getIntent().getStringExtra("webTitle");
			titleView9.setText(title);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setVisibility(View.VISIBLE);
			progressBar=(ProgressBar)findViewById(R.id.loadDataProBar);
			progressBar.setVisibility(View.INVISIBLE);
			menu = (SatelliteMenu)findViewById(R.id.menu11);
			menu.setVisibility(View.GONE);
			leftButton = (ImageView) findViewById(R.id.left);
			rightButton = (ImageView) findViewById(R.id.right);
			rightButton.setVisibility(View.GONE);
			String url=getIntent().getStringExtra("webURL");
			leftButton.setOnClickListener(new DealeQueryBackClickListener(this));
			
					webView.getSettings().setJavaScriptEnabled(true);
					
					webView.loadUrl(url);
					try {
						// Blocks the main thread for 800 ms before the view client is attached; an
						// interrupt only prints the stack trace.
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					webView.setWebViewClient(new DealeQueryViewClient(this));

		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes Back, so the superclass does not handle it as well.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
