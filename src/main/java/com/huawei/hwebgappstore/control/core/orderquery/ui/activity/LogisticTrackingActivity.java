/*
 * Shows the logistics tracking of one shipment for a contract. onPreLayout reads the contract
 * number, batch values, a flag, the country and a DN number from the intent. onContentReady calls
 * initActivityContext, which places the shipment batch value under a query key chosen by the flag
 * and sends an encrypted getOrderHtmMainApp request. The returned TrackingInfo2 list feeds
 * showTracking, which fills the header from the first element and then lets showFollowItems draw
 * one timeline row per element. onResume and onPause mark the start and end of the
 * "OrderLogistPage" page for EventTracker.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.request.ActivityCallback;
import com.huawei.echannel.utils.request.RequestTask;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.TrackingInfo2;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class LogisticTrackingActivity extends BasicActivity {

	private TextView contractNameText;
	private TextView shipmentIdText;
	TextView shipmentId2Text;
	private TextView etaText;
	private TextView linkManText;
	private TextView linkPhoneText;
	private LinearLayout followList;
	private TextView batchNoText;
	private TextView shipmentBatchText;
	private TextView hwContractNoText;
	private TextView linkManTitleText;

	private String hwContractNo;
	String shipmentBatch;
	String batchNo;
	String flag;
	String country;
	String dnNo;
	String shipmentBatchGather;

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.onPageStart(this, "OrderLogistPage", true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.onPageEnd(this, "OrderLogistPage", true);
	}

	/**
	 * Bounds must be set from the drawable's minimum size because setCompoundDrawables draws with
	 * the bounds as given; the icon sits left of the text with 3dp of padding.
	 */
	private void setAddressDrawable(TextView addressTV) {
		Drawable addressDrawable = getResources().getDrawable(
				R.drawable.transit_delivery_address);
		addressDrawable.setBounds(0, 0, addressDrawable.getMinimumWidth(),
				addressDrawable.getMinimumHeight());
		addressTV.setCompoundDrawablePadding(DensityUtils.dpToPx(
				LogisticTrackingActivity.this, 3.0F));
		addressTV.setCompoundDrawables(addressDrawable, null, null, null);
	}

	@Override
	protected void onPreLayout() {
		// This key is "hwContractNo" with a lowercase o, unlike the key used by the evaluation
		// screen.
		hwContractNo = getIntent().getStringExtra("hwContractNo");
		shipmentBatch = getIntent().getStringExtra("shipmentBatch");
		shipmentBatchGather = getIntent().getStringExtra("shipmentBatchGather");
		batchNo = getIntent().getStringExtra("batchNo");
		flag = getIntent().getStringExtra("flag");
		country = getIntent().getStringExtra("country");
		dnNo = getIntent().getStringExtra("DNNo");

	}

	@Override
	protected View createContentView() {
		setTitle(R.string.title_logistics);
		View view = View.inflate(this, R.layout.activity_follow, null);

		contractNameText = (TextView) view.findViewById(R.id.tv_contractName);
		hwContractNoText = (TextView) view.findViewById(R.id.tv_hwContractNO);
		batchNoText = (TextView) view.findViewById(R.id.tv_batchNo);
		shipmentBatchText = (TextView) view
				.findViewById(R.id.tv_shipmentBatch);
		shipmentIdText = (TextView) view.findViewById(R.id.tv_shipmentid);
		etaText = (TextView) view.findViewById(R.id.tv_eta);
		linkManText = (TextView) view.findViewById(R.id.tv_linkMan);
		linkPhoneText = (TextView) view.findViewById(R.id.tv_linkPhone);
		followList = (LinearLayout) view.findViewById(R.id.lay_follow_list);
		linkManTitleText = (TextView) view.findViewById(R.id.tv_linkMan_title);
		shipmentId2Text = (TextView) view.findViewById(R.id.tv_shipmentid2);
		return view;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		initActivityContext();

	}

	@Override
	protected void onLayoutReady() {
	}

	@SuppressWarnings("serial")
	protected void initActivityContext() {
		// String concatenation turns a null extra into the text "null" instead of a null map
		// value; releaseGid is always sent empty.
		Map<String, String> params = new HashMap<String, String>() {
			{
				put("contractno", "" + hwContractNo);
				put("releaseGid", "");
				put("languag", "" + ApiConfig.ApiParams.getLanguage());
			}
		};
		// The flag decides which query field carries the shipment batch value
		switch (flag) {
		// Exactly one of the four keys receives shipmentBatchGather and the rest are empty; for
		// example, flag "DN" with the value "X" gives dn="X" and empty shipSet, deliveryNumber and
		// batchno, and any unlisted flag falls through to batchno.
		case "SHIP_SET":
			params.put("shipSet", "" + shipmentBatchGather);
			params.put("deliveryNumber", "");
			params.put("batchno", "");
			params.put("dn", "");
			break;
		case "DN":
			params.put("shipSet", "");
			params.put("deliveryNumber", "");
			params.put("batchno", "");
			params.put("dn", "" + shipmentBatchGather);
			break;
		case "DELIVERY_NO":
			params.put("shipSet", "");
			params.put("deliveryNumber", "" + shipmentBatchGather);
			params.put("batchno", "");
			params.put("dn", "");
			break;
		default:
			params.put("shipSet", "");
			params.put("deliveryNumber", "");
			params.put("batchno", "" + shipmentBatchGather);
			params.put("dn", "");
			break;
		}

		// The flat parameter map is wrapped together with the method name getOrderHtmMainApp into
		// the request body.
		Map<String, Object> reqParams = RequestUtils.buildHanaPoRequest(params,
				"getOrderHtmMainApp");
		requestTracking(reqParams);
	}

	private void requestTracking(Map<String, Object> reqParams) {
		// The reply is parsed as a list of TrackingInfo2, using request mode 2 with encryption
		// switched on.
		new RequestTask.Builder(activity,
				"services/customer/getCustomerScmServer", TrackingInfo2.class)
				.setMode(2).setParams(reqParams)
				.setEncrypted(true)
				.setCallback(new ActivityCallback<List<TrackingInfo2>>(activity, 0) {

					@Override
					public boolean onSuccess(List<TrackingInfo2> tracks) {
						// Any rendering exception is only logged, and the callback returns true in
						// every case.
						try {
							showTracking(tracks);
						} catch (Exception e) {
							Log.e("Exception", e.getMessage());
						}
						return true;
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}).build().execute();
	}

	public void showTracking(List<TrackingInfo2> tracks) {
		// The header is filled only when the list is non-empty and its first record has a contract
		// number; otherwise the screen is left untouched.
		if (tracks.size() != 0 && !TextUtils.isEmpty(tracks.get(0).getContractno())) {
			TrackingInfo2 trackMess = tracks.get(0);

			contractNameText.setText(trackMess.getProjectname());
			hwContractNoText.setText(trackMess.getContractno());
			batchNoText.setText(trackMess.getBacthno());
			shipmentBatchText.setText(shipmentBatchGather);
			// The gather value stays unless the country is not CN (compared case-insensitively)
			// and dnNo is non-empty; for example, country "US" with dnNo "D1" shows "D1", while
			// country "cn" keeps the gather value.
			if ("CN".equalsIgnoreCase(country) || TextUtils.isEmpty(dnNo)) {
			} else {
				shipmentBatchText.setText(dnNo);

			}

			shipmentIdText.setText(trackMess.getMawb());
			shipmentId2Text.setText(trackMess.getHawb());
			etaText.setText(trackMess.getEta());
			linkManTitleText.setText(R.string.follow_data_g);
			linkManText.setText(R.string.link_phone_email);

			// Outside UniPortal, the contact rows are hidden whenever the first record's country
			// is not CN.
			if (!ChannelUtils.isUniPortal()) {
				if (!trackMess.getCountry().equalsIgnoreCase("CN")) {
					findViewById(R.id.lly_linkman).setVisibility(View.GONE);
					findViewById(R.id.lly_linkphone).setVisibility(View.GONE);
				}
			}
			showFollowItems(tracks);
		}
	}

	@SuppressLint("InflateParams")
	private void showFollowItems(List<TrackingInfo2> followInfo) {
		if (followInfo == null || followInfo.isEmpty()) {
			return;
		}
		// Earlier rows are cleared so that a repeated call does not duplicate the timeline.
		followList.removeAllViews();
		for (int i = 0; i <= followInfo.size() - 1; i++) {
			TrackingInfo2 course = followInfo.get(i);
			View viewitem = LayoutInflater.from(this).inflate(
					R.layout.cargobath_follow_item, null);
			View middleLine = viewitem.findViewById(R.id.ofcb_viw_line);
			ImageView imgOrder = (ImageView) viewitem
					.findViewById(R.id.ofcb_img_order);
			ImageView mapimg = (ImageView) viewitem
					.findViewById(R.id.img_open_map1);
			View lastLine = viewitem.findViewById(R.id.ofcb_viw_line0);
			View firstLine = viewitem.findViewById(R.id.ofcb_viw_line1);
			TextView eventDescRiption = (TextView) viewitem
					.findViewById(R.id.tv_follow_eventDescRiption);
			TextView eventPlaceText = (TextView) viewitem
					.findViewById(R.id.tv_follow_eventDescRiption2);
			TextView eventDate = (TextView) viewitem
					.findViewById(R.id.tv_follow_eventDate);

			// A single row gets no connector; otherwise the first row shows firstLine, the last
			// shows lastLine and the rest show middleLine, so a list of three rows maps to first,
			// middle and last.
			if (followInfo.size() != 1) {
				if (i == followInfo.size() - 1 && followInfo.size() >= 1) {
					lastLine.setVisibility(View.VISIBLE);
				} else if (i == 0 && followInfo.size() >= 1) {
					firstLine.setVisibility(View.VISIBLE);
				} else if (followInfo.size() >= 1) {
					middleLine.setVisibility(View.VISIBLE);
				}
			}
			// The place line, with its icon and a trailing space, appears only when the event
			// place is non-empty; otherwise it is removed from the layout.
			if (!TextUtils.isEmpty(course.getEventPlace())) {
				eventPlaceText.setVisibility(View.VISIBLE);
				setAddressDrawable(eventPlaceText);
				eventPlaceText.setText(course.getEventPlace() + " ");
			} else {
				eventPlaceText.setVisibility(View.GONE);
			}

			eventDescRiption.setText("" + course.getNodeName());
			eventDate.setText("" + course.getEventTime());
			// Every row uses the same node icon, whatever its position in the list.
			imgOrder.setImageResource(R.drawable.flowiconhove);
			followList.addView(viewitem);
		}
	}

}
