/*
 * Hosts a chart page in a WebView and, once the page has loaded far enough, passes it the data of
 * a DataInfo by calling the page's echartsFun function. init sets the app display mode and
 * language, enables JavaScript and installs two callbacks. The chrome client calls renderChart
 * when progress reaches 80 on a URL containing pie_chat.html. The page client calls it whenever
 * any page finishes. renderChart reads the dataInfo field, so setDataInfo must be called before
 * loading. pageLoaded becomes true on the first render attempt, even without data. Scrolling is
 * pinned at the origin.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PieWebView extends WebView {
	private DataInfo dataInfo;
	/**
	 * Set by renderChart on its first call, whether or not any data was sent, and never reset to
	 * false.
	 */
	private boolean pageLoaded = false;
	private EditText hiddenInput;

	public boolean isPageLoaded() {
		return pageLoaded;
	}

	public PieWebView(Context context) {
		super(context);
		init(context);
	}

	public PieWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public void setDataInfo(DataInfo dataInfo) {

		this.dataInfo = dataInfo;
	}

	public void init(Context context) {
		// In the layout editor the view is left unconfigured and no clients are installed.
		if (isInEditMode()) {
			return;
		}
		if (BitmapUtil.isTablet(context.getApplicationContext())) {
			SCTApplication.getInstance().setDisplayMode(0);
		} else {
			SCTApplication.getInstance().setDisplayMode(1);
		}
		SCTApplication.getInstance().applyLanguage(context);
		getSettings().setJavaScriptEnabled(true);
		setScrollContainer(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);

		// addView gives the child default layout params, which is why its width and height can
		// only be shrunk to 1x1 after that call.
		hiddenInput = new EditText(context);
		hiddenInput.setBackgroundResource(android.R.color.transparent);
		addView(hiddenInput);
		hiddenInput.getLayoutParams().width = 1;
		hiddenInput.getLayoutParams().height = 1;
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// This can fire for several progress steps and again in onPageFinished, so the
				// chart may be rendered more than once per load.
				if (newProgress >= 80 && getUrl() != null
						&& getUrl().contains("pie_chat.html")) {
					renderChart();
				}
			}
		});
		this.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				renderChart();
			}
		});
	}

	private void renderChart() {
		pageLoaded = true;
		// For title T, read count 5 and one sub-item with 3 comments by A, the script is
		// echartsFun(languageIndex, "T", "5", "[{\"value\":3,\"name\":\"A\"}]"), and a null title
		// or count arrives as the string null.
		if (dataInfo != null) {
			// values are passed as quoted JS string literals so quotes in the data cannot break the script
			evaluateJavascript("javascript:echartsFun("
					+ SCTApplication.getLanguageIndex() + ", "
					+ JSONObject.quote(String.valueOf(dataInfo.getDocTitle())) + ", "
					+ JSONObject.quote(String.valueOf(dataInfo.getReadNum())) + ", "
					+ JSONObject.quote(buildChartData(dataInfo).toString()) + ")", null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Any scroll request becomes (0, 0), and overScrollBy below refuses overscroll, so the content
	 * always stays at its origin.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(0, 0);
	}

	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return false;
	}
	
	/**
	 * Builds one slice per sub-item, with value from getCommentCount and name from getAuthor. On a
	 * JSONException the error is logged and the slices built so far are returned.
	 */
	public JSONArray buildChartData(DataInfo data) {
		JSONArray arr = new JSONArray();
		try {
			List<DataInfo> aimData = data.getSubInfos();
			for (DataInfo info : aimData) {
				JSONObject slice = new JSONObject();
				slice.put("value", info.getCommentCount());
				slice.put("name", info.getAuthor());
				arr.put(slice);
			}
		} catch (JSONException e) {
			LogUtil2.logError(e.getMessage());
		}
		return arr;
	}
}
