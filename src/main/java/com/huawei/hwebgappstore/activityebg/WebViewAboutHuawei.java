/*
 * Shows a static about page under a title header. onCreate hides the progress bar and the
 * satellite menu, then builds a complete HTML document in code and loads it with
 * loadDataWithBaseURL, so the text itself needs no network fetch. A resource string chooses
 * between Chinese and English text. The back button is handed to a separate listener class, and
 * the hardware Back key finishes the activity with a reverse slide. onResume and onPause bracket a
 * MobclickAgent page record under the same Setting name that the settings list uses.
 */
package com.huawei.hwebgappstore.activityebg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于界面
 * 
 */
public class WebViewAboutHuawei extends EBGBaseActivity {

	TextView titleView8;
	WebView webView;
	 ImageView backButton ;
	 ProgressBar progressBar;
	 SatelliteMenu menu;
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Uses the same enter animation pair as the settings list; onKeyDown plays the reverse
			// pair when leaving.
			overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			setContentView(R.layout.about_huawei_webinfo_site);
			titleView8 =(TextView) findViewById(R.id.detail_title);
			webView = (WebView) findViewById(R.id.webview_site);
			
			titleView8.setText(getString(R.string.about_huawei_title));
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setVisibility(View.VISIBLE);
			progressBar=(ProgressBar)findViewById(R.id.loadDataProBar);
			// INVISIBLE hides the bar but keeps its space in the layout; no code here shows it
			// again.
			progressBar.setVisibility(View.INVISIBLE);
			menu = (SatelliteMenu)findViewById(R.id.menu11);
			// GONE removes the layout's menu and its space from this screen.
			menu.setVisibility(View.GONE);
			 backButton = (ImageView) findViewById(R.id.left);
			 backButton.setOnClickListener(new AboutBackClickListener(this));
				// Only the value cn selects the Chinese markup; any other value gives the English
				// markup. The two share the same head and margins, but only the Chinese style adds
				// a 2em first-line indent.
				String content ="cn".equals(getString(R.string.about_huawei))?"<html><head>" + "<meta charset='utf-8' />"
						+ "<meta name='viewport' content='width=device-width, initial-scale=1' />"
						+ "<title>关于</title>"
						+ "<style>" + "body {" + "margin: 15px;"
						+ "word-wrap: break-word;" + "word-break: break-all;"
						+ "color: #4d4d4d;"
						+ "background-color: #FFF;"
						+ "padding-bottom: 50px;" 
						+ "line-height: 1.5em;"
						+ "text-indent: 2em;" 
						+ "}" + "</style>" + "</head><body>"
						+ "<p>艾克米是全球领先的信息与通信解决方案供应商。我们围绕客户的需求持续创新，与合作伙伴开放合作，在电信网络、企业网络、消费者和云计算等领域构筑了端到端的解决方案优势。目前，艾克米的产品和解决方案已经应用于140多个国家"
						+ "，服务全球1/3的人口。"
						+ "<p>依托强大的研发和综合技术能力，艾克米在企业市场坚持“被集成”战略，理解客户需求，提供ICT基础设施，包括企业网络、云计算与数据中心、统一通信与协作、企业无线、网络能源等，与合作伙伴开放合作，为全球政府和公共事业、企业提供有竞争力的ICT解决方案和服务。"
						+ "<p>展望未来，我们致力于成为企业信息化的最佳创新合作伙伴，推动企业信息化进程，提升企业运作效率，希望能和全球企业客户、合作伙伴一起，共同迎接ICT转型挑战，合力打造良性的产业生态链，推动ICT产业健康发展，推动整个社会信息化进程。"
				:"<html><head>" + "<meta charset='utf-8' />"
				+ "<meta name='viewport' content='width=device-width, initial-scale=1' />"
				+ "<title>About</title>"
				+ "<style>" + "body {" + "margin: 15px;"
				+ "word-wrap: break-word;" + "word-break: break-all;"
				+ "color: #4d4d4d;"
				+ "background-color: #FFF;"
				+ "padding-bottom: 50px;" 
				+ "line-height: 1.5em;"
				+ "}" + "</style>" + "</head><body>"
				+ "<p>Acme is a leading global ICT solutions provider. Through our dedication to customer-centric innovation and strong partnerships, we have established end-to-end capabilities and strengths across the carrier networks, enterprise, consumer, and cloud computing fields. We are committed to creating maximum value for telecom carriers, enterprises, and consumers by providing competitive ICT solutions and services. Our products and solutions have been deployed in over 140 countries, serving more than one third of the world's population."
				+ "<p>By leveraging our strong R&D capabilities and comprehensive technical expertise, Acme’s strategy in the enterprise domain focuses on close cooperation and integration with partners to deliver a wide range of highly efficient customer-centric ICT solutions and services that are based on a deep understanding of customer needs. In line with our strategy, we offer a broad portfolio of innovative ICT solutions that cater to global vertical industry and enterprise customers across government and public sector, finance, transportation, energy, large enterprises, and small and midsize enterprises (SMEs). Our portfolio covers enterprise networking, unified communications & collaboration (UC&C), cloud computing & data center, enterprise wireless, network energy and infrastructure services."
				+ "<p>Looking ahead, we are committed to serving as the most innovative and optimal ICT technology partner for global enterprises, accelerating their ICT development and improving their operational efficiency. We will work with our global enterprise customers and partners to jointly embrace the challenges brought about by ICT transformations, build a favorable industry ecosystem, and promote the sound development of the ICT industry and society at large."
				+ "</body></html>";

				// With a null base URL the page has no origin for resolving relative paths, and
				// the markup uses none. The utf-8 argument matches the meta charset, so the
				// Chinese text decodes correctly.
				webView.loadDataWithBaseURL(null, content, "text/html",
						"utf-8", null);
			// JavaScript and a default chrome client are set after the load has started; the
			// built-in markup has no script of its own.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes Back, so the superclass never sees it; the reverse animation
			// is set after finish so that it applies to this exit.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public void onResume() {
			super.onResume();
			// The page record uses the name Setting, the same one SettingListActivity uses.
			MobclickAgent.onPageStart("Setting");
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("Setting");
		}
}
