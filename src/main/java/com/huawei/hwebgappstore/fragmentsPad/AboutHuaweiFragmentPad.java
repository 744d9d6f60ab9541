/*
 * Shows a fixed introduction page in a WebView, in Chinese or English depending on the value of a
 * string resource. onCreateView inflates the layout and keeps the WebView and progress bar.
 * onActivityCreated runs later and uses those views to build one HTML string and load it.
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
 * 关于华为界面，通过WebView显示中文或英文的介绍内容
 */
public class AboutHuaweiFragmentPad extends EBGBaseFragmentPad {

	WebView webView;

	ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.webinfo_site_pad_min, null);
		// 加载页面控件
		webView = (WebView) rootView.findViewById(R.id.webview_site);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loadDataProBar);
		return rootView;
	}

	/**
	 * 初始化
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		// Nothing is fetched over the network, so the progress bar is hidden at once and the
		// WebView is shown.
		progressBar.setVisibility(View.INVISIBLE);
		// The language comes from the resource text, not from the system locale: only a value
		// exactly equal to "cn" selects Chinese, and any other value gives English.
		boolean isChinese = getString(R.string.about_huawei).equals("cn");
		// The head and the start of a CSS body rule are built first; the rule stays open so the
		// language branch can add its own declarations before it is closed.
		String aboutHuaweiHtml = "<html>"
				+ "<head>"
				+ "<meta charset='utf-8' />"
				+ "<meta name='viewport' content='width=device-width, initial-scale=1' />"
				+ (isChinese ? "<title>关于</title>" : "<title>About</title>")
				+ "<style>"
				+ "body {"
				+ "margin: 15px;"
				+ "word-wrap: break-word;"
				+ "word-break: break-all;"
				+ "color: #4d4d4d;"
				+ "background-color: #FFF;" + "padding-bottom: 50px;"
				+ "line-height: 1.5em;";
		String text = "";
		if (isChinese) {
			// Only the Chinese paragraphs get a two-character first-line indent; the English
			// paragraphs start flush.
			aboutHuaweiHtml += "text-indent: 2em;";
			text = "华为是全球领先的信息与通信解决方案供应商。我们围绕客户的需求持续创新，与合作伙伴开放合作，在电信网络、企业网络、消费者和云计算等领域构筑了端到端的解决方案优势。目前，华为的产品和解决方案已经应用于140多个国家，服务全球1/3的人口。"
					+ "<p>"
					+ "依托强大的研发和综合技术能力，华为在企业市场坚持“被集成”战略，理解客户需求，提供ICT基础设施，包括企业网络、云计算与数据中心、统一通信与协作、企业无线、网络能源等，与合作伙伴开放合作，为全球政府和公共事业、企业提供有竞争力的ICT解决方案和服务。"
					+ "<p>"
					+ "展望未来，我们致力于成为企业信息化的最佳创新合作伙伴，推动企业信息化进程，提升企业运作效率，希望能和全球企业客户、合作伙伴一起，共同迎接ICT转型挑战，合力打造良性的产业生态链，推动ICT产业健康发展，推动整个社会信息化进程。";
		} else {
			text = "Huawei is a leading global ICT solutions provider. Through our dedication to customer-centric innovation and strong partnerships, we have established end-to-end capabilities and strengths across the carrier networks, enterprise, consumer, and cloud computing fields. We are committed to creating maximum value for telecom carriers, enterprises, and consumers by providing competitive ICT solutions and services. Our products and solutions have been deployed in over 140 countries, serving more than one third of the world's population."
					+ "<p>"
					+ "By leveraging our strong R&D capabilities and comprehensive technical expertise, Huawei’s strategy in the enterprise domain focuses on close cooperation and integration with partners to deliver a wide range of highly efficient customer-centric ICT solutions and services that are based on a deep understanding of customer needs. In line with our strategy, we offer a broad portfolio of innovative ICT solutions that cater to global vertical industry and enterprise customers across government and public sector, finance, transportation, energy, large enterprises, and small and midsize enterprises (SMEs). Our portfolio covers enterprise networking, unified communications & collaboration (UC&C), cloud computing & data center, enterprise wireless, network energy and infrastructure services."
					+ "<p>"
					+ "Looking ahead, we are committed to serving as the most innovative and optimal ICT technology partner for global enterprises, accelerating their ICT development and improving their operational efficiency. We will work with our global enterprise customers and partners to jointly embrace the challenges brought about by ICT transformations, build a favorable industry ecosystem, and promote the sound development of the ICT industry and society at large."
					+ "</body></html>";
		}
		// Closes the body rule, the style block and the head, then opens the body and the first
		// paragraph; later paragraphs begin at each <p> inside text.
		aboutHuaweiHtml += "}"
				+ "</style>"
				+ "</head><body><p>"
				+ text;
		// The base URL and history URL are both null, so the HTML loads as inline data; UTF-8 is
		// declared here and in the meta tag so the Chinese text is decoded the same way in both
		// places.
		webView.loadDataWithBaseURL(null, aboutHuaweiHtml, "text/html",
				"utf-8", null);

	}

}
