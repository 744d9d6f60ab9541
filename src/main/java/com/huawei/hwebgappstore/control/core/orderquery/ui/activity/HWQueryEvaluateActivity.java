/*
 * Shows a saved order evaluation as five star ratings plus a comment text. onPreLayout reads the
 * contract number, the five score strings, the comment and a flag from the intent;
 * createContentView inflates the layout and binds the bars and text view. onContentReady then
 * picks one of two paths: when the flag is "HWEvaluateActivity" it fills the views from the intent
 * extras, otherwise it posts a findAppraise query and routes the reply through handleResponse into
 * showEvaluate. The extras must be read before onContentReady runs, since both paths depend on
 * them.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.EvaluateBean;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HWQueryEvaluateActivity extends BasicActivity {
	/**
	 * Each bar is filled from a fixed score in both paths: ratingPoIssued from fractionTimely,
	 * ratingProduction from fractionStockup, ratingLogistics from fractionTransport,
	 * ratingVisibility from fractionPacking and ratingTotalSatisfy from fractionIntegral.
	 */
	private RatingBar ratingPoIssued;
	private RatingBar ratingProduction;
	private RatingBar ratingTotalSatisfy;
	private RatingBar ratingLogistics;
	private RatingBar ratingVisibility;
	private TextView evaluateText;

	/**
	 * Scores arrive as strings and are parsed to floats only on the flag path.
	 */
	private String fractionTimely;
	private String fractionStockup;
	private String fractionTransport;
	private String fractionPacking;
	private String fractionIntegral;
	private String evaluateContent;
	private String hwContractNo;
	private String flag;

	private String fractionShip;

	@Override
	protected void onPreLayout() {
		// The key is "hwContractNO", ending in a capital O, so the sender must use that exact
		// spelling.
		hwContractNo = getIntent().getStringExtra("hwContractNO");

		fractionPacking = getIntent().getStringExtra("fractionPacking");
		fractionStockup = getIntent().getStringExtra("fractionStockup");
		fractionTransport = getIntent().getStringExtra("fractionTransport");
		fractionShip = getIntent().getStringExtra("fractionShip");
		fractionTimely = getIntent().getStringExtra("fractionTimely");
		fractionIntegral = getIntent().getStringExtra("fractionIntegral");
		evaluateContent = getIntent().getStringExtra("mEvaluateContent");
		flag = getIntent().getStringExtra("flag");
		super.onPreLayout();
	}

	@Override
	protected View createContentView() {
		setTitle(R.string.evaluate_hw_title);
		View view = View.inflate(this, R.layout.activity_query_evaluate_hw,
				null);
		ratingPoIssued = (RatingBar) view
				.findViewById(R.id.q_rb_on_time_po_issued);
		ratingProduction = (RatingBar) view
				.findViewById(R.id.q_rb_on_time_producition);
		ratingTotalSatisfy = (RatingBar) view
				.findViewById(R.id.Oder_total_satify);
		ratingLogistics = (RatingBar) view
				.findViewById(R.id.q_rb_logistics_service);
		evaluateText = (TextView) view.findViewById(R.id.q_tv_evaluate_text_hw);
		ratingVisibility = (RatingBar) view
				.findViewById(R.id.q_Oder_visibility_performance_hw);

		return view;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();

		// Opened from the evaluation screen: show the passed-in scores, otherwise query them
		if (flag != null && "HWEvaluateActivity".equals(flag)) {
			// Each score extra must hold a numeric string; for example "3.5" gives three and a
			// half stars, while a null or non-numeric value makes parseFloat throw.
			ratingPoIssued.setRating(Float.parseFloat(fractionTimely));
			ratingProduction.setRating(Float.parseFloat(fractionStockup));
			ratingLogistics.setRating(Float.parseFloat(fractionTransport));
			ratingVisibility.setRating(Float.parseFloat(fractionPacking));
			ratingTotalSatisfy.setRating(Float.parseFloat(fractionIntegral));
			evaluateText.setText(evaluateContent);
		} else {
			CallbackRequest request = new CallbackRequest(this) {

				@Override
				protected Map<String, Object> buildParams() {
					// The service name, method and language are wrapped together with the contract
					// number, and only the resulting "msg" entry is copied into the base POST
					// parameters.
					Map<String, String> params = RequestUtils
							.buildServiceParams("lepusContractService",
									"findAppraise",
									ApiConfig.ApiParams.getLanguage());
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("hwContractNo", hwContractNo);
					Map<String, Object> vpsParams = RequestUtils.buildRequestObject(
							params, pairs, false);
					String msg = (String) vpsParams.get("msg");

					Map<String, Object> postParams = super.buildParams();
					postParams.put("msg", msg);
					return postParams;
				}

				@Override
				protected String getUrl() {
					return "services/contract/businessVisibleServer";
				}
			};

			request.setCallback(new ResponseCallback() {

				@Override
				public void onSuccess(String response) {
					handleResponse(response);
				}

				@Override
				public void onFailure(String errorMsg) {
					// Only the no-network failure is shown to the user; any other error message is
					// ignored.
					if ("NetworkUnAvailable".equals(errorMsg)) {
						AppLogger.show(activity,
								R.string.no_network);
					}
				}
			});
			request.setRequestMode(547).setLoadingDialog(null);
			request.execute();
		}
	}

	private void handleResponse(String resultStr) {
		try {
			// The outer catch handles unparsable JSON and the inner one handles missing keys or
			// failed casts; both only log the error.
			JSONObject resultJson = new JSONObject(resultStr);
			try {

				// When the checker reports failure nothing is shown, so the views keep whatever
				// the layout set.
				if (OrderResponseChecker.isSuccess(resultJson)) {

					JSONObject outJson = (JSONObject) resultJson.get("result");

					JSONObject resultMsgJson = (JSONObject) outJson
							.get("resultMsg");
					// The bean is parsed from the text of result.resultMsg; a null result falls
					// through to the reset branch of showEvaluate.
					EvaluateBean evaluteDetail = JsonUtils.parseWithFastjson(
							resultMsgJson.toString(), EvaluateBean.class);
					showEvaluate(evaluteDetail);
				}

			} catch (Exception e) {
				AppLogger.logError(
						EcBaseOrderListFragment.class.getSimpleName(),
						"接口请求出错：" + e.getMessage());
			}
		} catch (Exception e) {
			AppLogger.logError(
					EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："
							+ e.getMessage());
		}
	}

	protected void showEvaluate(EvaluateBean evaluteDetail) {
		// A missing evaluation shows a failure toast and zeroes every bar and the text, so no
		// values from the intent remain on screen.
		if (evaluteDetail == null) {
			AppLogger.show(activity, R.string.query_envalate_fail);
			ratingPoIssued.setRating(0);
			ratingProduction.setRating(0);
			ratingLogistics.setRating(0);
			ratingVisibility.setRating(0);
			ratingTotalSatisfy.setRating(0);
			evaluateText.setText("");
		} else {
			ratingPoIssued.setRating(evaluteDetail.getFractionTimely());
			ratingProduction.setRating(evaluteDetail.getFractionStockup());
			ratingLogistics.setRating(evaluteDetail.getFractionTransport());
			ratingVisibility.setRating(evaluteDetail.getFractionPacking());
			ratingTotalSatisfy.setRating(evaluteDetail.getFractionIntegral());
			evaluateText.setText(evaluteDetail.getAppraise());
		}
	}
}
