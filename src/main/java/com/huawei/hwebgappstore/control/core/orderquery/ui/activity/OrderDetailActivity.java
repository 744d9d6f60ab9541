/*
 * Shows one order's detail screen. It requests the order detail for the contract number in the
 * launching intent, then binds the first record returned into header fields, a two-page ViewPager
 * and a drop-down popup with phone, watch and evaluate actions. bindDetail is the hub: it starts a
 * coordinator phone lookup, decides the evaluate item, then fillDetailViews builds the pages
 * through setupPages and the tab builders, all of which append to the shared pageViews list before
 * the adapter is created. createContentView must run before onContentReady, because the request
 * handlers write into the views and the popup it binds. The watch flag captured at bind time is
 * compared on exit to report whether watching changed.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.adapter.SimpleViewPagerAdapter;
import com.huawei.echannel.utils.ApiConfig.ApiParams;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.userinfo.UserInfoLoader;
import com.huawei.hwebgappstore.control.core.orderquery.modle.MessageInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderDetailInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PersonInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages live in one ViewPager whose indexes match the two tab constants, and the detail record,
 * page list and watch snapshot are fields shared by the response handlers and the click listeners.
 */
public class OrderDetailActivity extends BasicActivity {
    /**
     * Page index of the left tab, which holds the batch or progress page; it matches the ViewPager
     * index that selectTab sets.
     */
    private static final int TAB_BATCH = 0;

    /**
     * Page index of the right tab, which holds the finance page when addFinanceTab appends one.
     */
    private static final int TAB_FINANCE = 1;

    /**
     * The left tab container, its label and its red indicator; selectTab switches the label colour
     * and indicator visibility as a pair.
     */
    private LinearLayout leftTab;

    private TextView leftTabText;

    private TextView leftTabRed;

    /**
     * The right tab container, label and indicator, handled the same way as the left trio.
     */
    private LinearLayout rightTab;

    private TextView rightTabText;

    private TextView rightTabRed;

    /**
     * Hosts pageViews through pagerAdapter; swiping calls selectTab so that the tab highlight
     * follows the page.
     */
    private ViewPager viewPager;

    /**
     * Items of the drop-down popup, bound from the popup layout in bindPopupViews rather than from
     * the content view.
     */
    private LinearLayout onlineLayout;

    private LinearLayout phoneLayout;

    private ImageView phoneIcon;

    private TextView phoneText;

    private LinearLayout watchLayout;

    private ImageView watchIcon;

    private TextView watchText;

    private LinearLayout evaluateLayout;

    private TextView evaluateText;

    private ImageView evaluateIcon;

    /**
     * Built in bindPopupViews; the header's right button toggles it, and the watch item dismisses
     * it before sending its request.
     */
    private PopupWindow morePopup;

    /**
     * Created once the pages are built, so its contents are fixed when fillDetailViews runs.
     */
    private SimpleViewPagerAdapter pagerAdapter;

    /**
     * Views handed to the pager adapter. It is created empty in createContentView, then filled by
     * addTabContent, buildBatchTab, addBatchItems and addFinanceTab in that call order.
     */
    private List<View> pageViews;

    /**
     * Starts as an empty record so that listeners firing before the response arrives have an
     * object to read; bindDetail replaces it with the first parsed record.
     */
    private OrderDetailInfo detailInfo = new OrderDetailInfo();

    private TextView customerPoText;

    private TextView contractNameText;

    private TextView hwContractNoText;

    private TextView signDateText;

    private TextView productLineText;

    private TextView quoteNoText;

    private TextView completedShipmentText;

    private TextView customerCodeText;

    private TextView signDateLabel;

    /**
     * Payment and invoice status names given to the finance page; fillDetailViews sets them before
     * setupPages reads them.
     */
    private String[] statusNames = new String[2];

    /**
     * Watch flag ("Y" or "N") as it stood when the detail was bound. finishWithResult compares it
     * with the live value in detailInfo.
     */
    private String interest = "N";

    /**
     * Values taken from the launching intent in createContentView and forwarded as extras to the
     * evaluate screens. An empty creationDate means that no evaluation exists yet.
     */
    private String name;

    private String resellerCIS;

    private String creationDate;

    private String resellerName;

    private String podSignDate;

    private String hwContractNO;

    private String customerCode;

    private String country;

    /**
     * Defaults to true when the extra is missing; when false, the chat item closes this screen
     * instead.
     */
    private boolean nextViewClick;

    /**
     * Cleared by updateEvaluateButton once the sign date is more than 90 days old; nothing sets it
     * back to true.
     */
    private boolean evaluable = true;

    List<OrderDetailInfo> detailInfoList = new ArrayList<>();

    /**
     * Per-row state: addBatchItem resets and fills both fields for each batch, and bindBatchTitle
     * reads them right after, so the two calls must stay paired for each row.
     */
    String batchType = "";

    String shipmentBatchGather = "";

    /**
     * Reports whether the user changed the watch state. Opened with "N" and now "Y" gives 1,
     * opened with "Y" and now "N" gives 0 (the value of RESULT_CANCELED), and no change gives
     * RESULT_OK. The caller can refresh its list on those codes.
     */
    private void finishWithResult() {
        // Compares the snapshot with the live flag, which handleWatchResponse flips after each
        // successful watch request.
        if(detailInfo != null && !interest.equals(detailInfo.getInterest())){
            if("Y".equals(detailInfo.getInterest()))
                setResult(1);
            else
                setResult(0);
        }else
            setResult(Activity.RESULT_OK);
        // The result is set before finish, so it reaches the caller's onActivityResult.
        this.finish();
    }

    /**
     * Page tracking is paired: onResume starts the "OrderDetailPage" timer and onPause ends it
     * under the same name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "OrderDetailPage", true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this, "OrderDetailPage", true);
    }

    /**
     * Moves the pager and recolours both tabs: the chosen tab gets deepskyblue text and a visible
     * red indicator, the other gets settings_text and a hidden one. An index other than 0 or 1
     * only moves the pager.
     */
    private void selectTab(int selectIndex) {
        viewPager.setCurrentItem(selectIndex);
        // Tab clicks and page swipes both come through here, so the highlight matches the page in
        // either case.
        if (selectIndex == TAB_BATCH) {
            rightTabText.setTextColor(getResources().getColor(R.color.settings_text));
            rightTabRed.setVisibility(View.INVISIBLE);
            leftTabText.setTextColor(getResources().getColor(R.color.deepskyblue));
            leftTabRed.setVisibility(View.VISIBLE);
        } else if (selectIndex == TAB_FINANCE) {
            leftTabText.setTextColor(getResources().getColor(R.color.settings_text));
            rightTabText.setTextColor(getResources().getColor(R.color.deepskyblue));
            leftTabRed.setVisibility(View.INVISIBLE);
            rightTabRed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point after a successful detail response. It picks the first record, starts the
     * asynchronous coordinator phone lookup, snapshots the watch flag, fills the name and number
     * fields, decides the evaluate item, and then builds all the detail views and pages.
     */
    private void bindDetail(List<OrderDetailInfo> detailItems) {
        // With an empty list the earlier detailInfo, initially the empty placeholder, stays in
        // use.
        if(detailItems.size() > 0)
            detailInfo = detailItems.get(0);
        // The contract coordinator takes precedence over the reserve coordinator for the phone
        // lookup. If both are null or empty, no lookup runs, and the phone stays as the detail
        // record gave it.
        if(detailInfo.getContractCoordinator() != null && detailInfo.getContractCoordinator().length() != 0)
            queryPersonInfo(detailInfo.getContractCoordinator());
        else if(detailInfo.getReserveContractCoordinator() != null && detailInfo.getReserveContractCoordinator().length() != 0)
            queryPersonInfo(detailInfo.getReserveContractCoordinator());
        // Baseline for finishWithResult. It is taken here so that only later changes made through
        // the watch item count.
        interest = detailInfo.getInterest();

        contractNameText.setText(detailInfo.getContractName());
        hwContractNoText.setText(detailInfo.getHwContractNO());
        // Runs before fillDetailViews, which attaches the evaluate click listener that reads the
        // same creationDate.
        updateEvaluateButton(detailInfo.getPodSignDate());
        fillDetailViews(detailItems);
    }

    /**
     * Decides the evaluate item in two stages. First, with no creationDate, a sign date within 90
     * days shows the blue "add" star; an older date clears evaluable and hides the item. An
     * existing creationDate shows the grey "query" star instead. Second, the channel checks below
     * set the final visibility. Example: 30 days since signing, portal build, channel type 1 and
     * status name "delivered" leave it visible; 120 days leaves it hidden.
     */
    private void updateEvaluateButton(String date) {
        // An empty creationDate from the intent means that no evaluation has been submitted yet.
        if (TextUtils.isEmpty(creationDate)) {
            // Days from the proof-of-delivery sign date to now; the code treats -1 as having no
            // usable distance, which hides the item.
            int submitDate = TimeUtils.daysBetween(date, TimeUtils.getNowDateTime());
            // Example: 90 days still counts as eligible, and 91 days falls to the else branch.
            if (submitDate != -1 && submitDate <= 90) {
                evaluateIcon.setImageResource(R.drawable.order_list_lan_star);
                evaluateText.setText(R.string.add_envalation);
                evaluateText.setTextColor(getResources().getColor(R.color.deepskyblue));
                evaluateLayout.setVisibility(View.VISIBLE);
            } else{//超过90天不可评价
                // Stays false for the rest of this screen, and the status-name check below then
                // hides the item too.
                evaluable = false;
                evaluateLayout.setVisibility(View.GONE);
            }
        } else {
            // An evaluation already exists, so the item switches to "query evaluation" with the
            // grey star; this stage leaves visibility unchanged.
            evaluateIcon.setImageResource(R.drawable.order_list_hui_star);
            evaluateText.setTextColor(getResources().getColor(R.color.deepskyblue));
            evaluateText.setText(R.string.inquery_envalation);
        }
        // This stage overrides the first one: non-portal builds and channel types other than 0 and
        // 1 hide the item.
        if(ChannelUtils.isUniPortal()){
            if(1 == ChannelUtils.getChannelType() || ChannelUtils.getChannelType() == 0){
                if(ChannelUtils.isUniPortal()){
                    // The status name must be exactly "到货签收", or "delivered" in any letter case;
                    // any other status hides the item.
                    if ("到货签收".equals(detailInfo.getPoStatusName()) || "delivered".equalsIgnoreCase(detailInfo.getPoStatusName())) {
                        if(evaluable){
                            evaluateLayout.setVisibility(View.VISIBLE);
                        }else{
                            evaluateLayout.setVisibility(View.GONE);
                        }
                    }else {
                        evaluateLayout.setVisibility(View.GONE);
                    }
                }else if(creationDate == null){
                    evaluateLayout.setVisibility(View.GONE);
                }else{
                    evaluateLayout.setVisibility(View.VISIBLE);
                }
            } else{
                evaluateLayout.setVisibility(View.GONE);
            }
        } else{
            evaluateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header text views from detailInfo, attaches the evaluate listener, stores the
     * status names for the finance page, builds the pages, and then attaches the pager adapter and
     * the swipe listener.
     */
    private void fillDetailViews(List<OrderDetailInfo> detailItems) {

        // The listener is attached on every bind, and it reads creationDate when the item is
        // clicked, not when it is attached.
        evaluateLayout.setOnClickListener(createEvaluateClickListener());
        customerPoText.setText(detailInfo.getCustomerPONo());
        // A country other than "CN", including null, relabels the date field and shows the ETA;
        // "CN" shows the sign date. Both convert month/day/year input into year-month-day text.
        if(!"CN".equals(detailInfo.getCountry())){
            signDateLabel.setText(R.string.order_query_list_item_out);
            // The literal ETA value "Self Pickup" is shown as a localized label instead of being
            // converted as a date.
            if ("Self Pickup".equals(detailInfo.getEtaTime()))
                signDateText.setText(activity.getResources().getString(R.string.self_pickup));
            else
                signDateText.setText(TimeUtils.convertDate(
                        detailInfo.getEtaTime(), "MM/dd/yyyy",
                        "yyyy-MM-dd"));
        }else{
            // The sign date is read from getSignDate here; bindGeneralState reads getSingDate for
            // its own delivery step.
            signDateLabel.setText(R.string.order_detail_txt_c);
            signDateText.setText(TimeUtils.convertDate(
                    detailInfo.getSignDate(), "MM/dd/yyyy",
                    "yyyy-MM-dd"));
        }
        productLineText.setText(detailInfo.getProductLineName());
        quoteNoText.setText(detailInfo.getQuoteNo());
        // Only the exact flag "Y" shows the yes text; null or any other value shows no.
        if("Y".equals(detailInfo.getShortFlag()))
            completedShipmentText.setText(getResources().getString(R.string.order_detail_y));
        else
            completedShipmentText.setText(getResources().getString(R.string.order_detail_n));

        // The field named for the customer code actually shows the customer name.
        customerCodeText.setText(detailInfo.getCustomerName());

        // Must be set before setupPages, because addFinanceTab passes this array to the finance
        // page.
        statusNames = new String[]{detailInfo.getPaymentStatusName(), detailInfo.getInvoiceStatusName()};
        // Fills pageViews; the adapter below is built from the list as it stands after this call.
        setupPages(detailItems);

        // The adapter takes the finished page list, so a page added later would not appear until
        // the adapter is rebuilt.
        pagerAdapter = new SimpleViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab highlight in step with swipes; the scroll callbacks are left empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                selectTab(index);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Chooses the page builder by channel type. Type 0 builds status-based tabs through
     * addTabContent; other types build a single batch page through buildBatchTab. Every branch
     * here hides the online-chat popup item.
     */
    private void setupPages(List<OrderDetailInfo> detailItems) {
        // Reads detailItems.get(0), so the list must be non-empty by this point.
        if(ChannelUtils.getChannelType() == 0){
            if(ChannelUtils.isUniPortal()){
    			if (OrderResponseChecker.isFinalStatus(detailItems.get(0).getPoStatus()))
    				onlineLayout.setVisibility(View.GONE);
                else
                	onlineLayout.setVisibility(View.GONE);
                addTabContent(detailInfo);
            }else{
				onlineLayout.setVisibility(View.GONE);
                addTabContent(detailInfo);
            }
        }else{
			if (OrderResponseChecker.isWaitingStatus(detailItems.get(0).getPoStatus()))
				onlineLayout.setVisibility(View.GONE);
			else
				onlineLayout.setVisibility(View.GONE);
            // The count is compared as a string. "0" makes buildBatchTab show the two-step
            // progress card; any other value, including null, passes null and lists the batches.
            if (!"0".equals(detailInfo.getArrivalBatchesCount())) 
                buildBatchTab(detailItems, null, detailInfo);
            else
                buildBatchTab(detailItems, "0", detailInfo);
        }
    }

    /**
     * Builds the evaluate listener. Without a creationDate it opens EvaluateActivity for a result;
     * with one it opens a screen that lists existing evaluations.
     */
    @NonNull
    private View.OnClickListener createEvaluateClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same emptiness test as updateEvaluateButton, so the action matches the star
                // and label shown.
                if(TextUtils.isEmpty(creationDate)){
                    // Both "hwContractName" and "name" carry the contract name; the receiving
                    // screen reads these exact keys.
                    Intent i = new Intent(OrderDetailActivity.this, EvaluateActivity.class);
                    i.putExtra("hwContractName", detailInfo.getContractName());
                    i.putExtra("name", detailInfo.getContractName());
                    i.putExtra("w3Account", detailInfo.getW3Account());
                    i.putExtra("customerName", detailInfo.getCustomerName());
                    i.putExtra("hwContractNO", hwContractNO);
                    i.putExtra("resellerName", resellerName);
                    i.putExtra("resellerCIS", resellerCIS);
                    i.putExtra("podSignDate", podSignDate);
                    // The key is spelled "costomerCode" to match the key this screen reads in
                    // createContentView and the one the receiver expects.
                    i.putExtra("costomerCode", customerCode);
                    startActivityForResult(i, 0);
                }else{
                    Intent i;
                    // The intent's country is used here, not detailInfo's: a non-"CN" value (in
                    // any case), or null, opens HWQueryEvaluateActivity. For "CN", portal builds
                    // open QueryEvaluateActivity and other builds open
                    // QueryInterEvaluateListActivity.
                    if(!"CN".equalsIgnoreCase(country))
                        i = new Intent(activity, HWQueryEvaluateActivity.class);
                    else{
                        if(ChannelUtils.isUniPortal())
                            i = new Intent(activity, QueryEvaluateActivity.class);
                        else
                            i = new Intent(activity, QueryInterEvaluateListActivity.class);
                    }
                    i.putExtra("hwContractNO", hwContractNO);
                    i.putExtra("country", country);
                    i.putExtra("name", name);
                    i.putExtra("customerName", detailInfo.getCustomerName());
                    activity.startActivity(i);
                }
            }
        };
    }

    /**
     * Sets the title and the header buttons. The left button exits through finishWithResult, like
     * the back key. The right button toggles the popup and refreshes the phone and watch items
     * just before showing it.
     */
    private void setupTitleBar() {
    	setTitle(R.string.title_order_detail);
    	// The left button uses finishWithResult, not finish, so that a watch change still reaches
    	// the caller.
    	getHeaderView().setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finishWithResult();
			}
		});
    	getHeaderView().setRightBtnImg(R.drawable.more_classify_icon, R.string.forum_see_more);
    	// The listener reads morePopup only when clicked; by then bindPopupViews, which runs later
    	// in createContentView, has created it.
    	getHeaderView().setRightBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap on the right button closes an open popup instead of reopening it.
				if (morePopup.isShowing()) {
					morePopup.dismiss();
				} else {
				    if(detailInfo == null)
				        return;
                    // The phone item is disabled and greyed while no contact phone is known.
                    // queryPersonInfo fills the phone in asynchronously, so reopening the popup
                    // can show it enabled.
                    if (TextUtils.isEmpty(detailInfo.getResllerContactPhone())) {
                        phoneLayout.setEnabled(false);
                        phoneIcon.setImageResource(R.drawable.online_phone);
                        phoneText.setTextColor(getResources().getColor(R.color.settings_text));
                    } else {
                        phoneLayout.setEnabled(true);
                        phoneIcon.setImageResource(R.drawable.blue_phone);
                        phoneText.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The label always offers the opposite of the current watch state, read from
                    // the live flag.
                    if("Y".equals(detailInfo.getInterest())){
                        watchIcon.setImageResource(R.drawable.order_list_popu_fullxin);
                        watchText.setText(getResources().getString(R.string.order_detail_nowatch));
                    }else{
                        watchIcon.setImageResource(R.drawable.order_list_popu_nonxin);
                        watchText.setText(getResources().getString(R.string.order_detail_addwatch));
                    }

					// Anchors the drop-down below the header's right button.
					morePopup.showAsDropDown(v);
				}
			}
		});
    }

    /**
     * Builds pages for channel type 0 by PO status code. "110" yields one page of red text with
     * the tabs greyed. "120" yields a general progress card followed by the finance page. Any
     * other status lists the batches of the record's own detail list, followed by the finance
     * page.
     */
    @SuppressLint("InflateParams")
    private void addTabContent(final OrderDetailInfo detailInfo) {
        // Clears the pager's child views before the new pages are added to pageViews.
        viewPager.removeAllViews();
        // For "110" no finance page is added, so the tabs are disabled to keep selection on the
        // single page.
        if ("110".equals(detailInfo.getPoStatus())) {
            leftTabText.setTextColor(getResources().getColor(R.color.settings_text));
            leftTabRed.setVisibility(View.INVISIBLE);
            leftTab.setVisibility(View.VISIBLE);
            leftTab.setEnabled(false);
            if(ChannelUtils.isUniPortal()){
                rightTab.setVisibility(View.VISIBLE);
                rightTabRed.setVisibility(View.INVISIBLE);
                rightTab.setEnabled(false);
                rightTabText.setTextColor(getResources().getColor(R.color.settings_text));
            }
            // The one-row notice page is built in code: a 50 dp white row with 16 sp red text,
            // padded 30 px on the left, inside a full-width container.
            LinearLayout ll = new LinearLayout(OrderDetailActivity.this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setBackgroundColor(getResources().getColor(R.color.color_main_bg));

            TextView tv = new TextView(OrderDetailActivity.this);
            tv.setPadding(30, 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setText(getResources().getString(R.string.order_detail_quash));
            tv.setHeight(DensityUtils.dpToPx(activity, 50));
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(getResources().getColor(R.color.red));

            ll.addView(tv);
            pageViews.add(ll);
        } else if ("120".equals(detailInfo.getPoStatus())) {
            leftTab.setVisibility(View.VISIBLE);
            leftTab.setEnabled(false);
            // 备货阶段展示
        	View generalView = getLayoutInflater().inflate(
					R.layout.cargobath_listview_title_general_item, null);
        	// VISIBLE shows the card's bottom line; addBatchItems passes GONE for the same card
        	// when there are no batches.
        	bindGeneralState(generalView, detailInfo, View.VISIBLE);
        	pageViews.add(generalView);
            rightTab.setVisibility(View.VISIBLE);
            leftTab.setEnabled(true);
            rightTab.setEnabled(true);
            // Appended after the first page, so finance sits at TAB_FINANCE; addFinanceTab may
            // instead hide the right tab and add nothing.
            addFinanceTab();
        } else {
            // The batch list is built from the record's nested detail list, not from the top-level
            // response list.
            leftTab.setVisibility(View.VISIBLE);
            leftTab.setEnabled(false);
            // pageViews is still empty here, so the scroll page is appended at index 0 and finance
            // follows it.
            addBatchItems(detailInfo.getDetailList());
            rightTab.setVisibility(View.VISIBLE);
            leftTab.setEnabled(true);
            rightTab.setEnabled(true);
            addFinanceTab();
        }
    }

    /**
     * Builds the only page for channel types other than 0. The right tab is hidden and both tabs
     * are disabled. A count of "0" shows a two-step publish/order progress card; anything else
     * lists the batches of the top-level response list.
     */
    @SuppressLint("InflateParams")
    private void buildBatchTab(List<OrderDetailInfo> detailItems, String arrivalBatchesCount, OrderDetailInfo detailInfo) {
        // Clears the pager's child views before the single page is added.
        viewPager.removeAllViews();
        leftTabText.setTextColor(getResources().getColor(R.color.settings_text));
        leftTabRed.setVisibility(View.VISIBLE);
        leftTabText.setVisibility(View.VISIBLE);
        leftTab.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the right tab's space in the row while it cannot be tapped.
        rightTab.setVisibility(View.INVISIBLE);
        rightTab.setEnabled(false);
        leftTab.setEnabled(false);
        // Only the exact string "0" chooses the card; setupPages passes null for any other count.
        if ("0".equals(arrivalBatchesCount)) {
            View view = getLayoutInflater().inflate(
                    R.layout.cargobath_listview_title_item, null);
            RelativeLayout cargobathBotomLayout = (RelativeLayout) view
                    .findViewById(R.id.list_botom_layout);
            TextView orderTime = (TextView) view
                    .findViewById(R.id.ofcb_txt_publishtime);
            TextView submitTime = (TextView) view
                    .findViewById(R.id.ofcb_txt_ordertime);
            ImageView ofcbImgPublish = (ImageView) view
                    .findViewById(R.id.ofcb_img_publish);
            ImageView ofcbImgOrder = (ImageView) view
                    .findViewById(R.id.ofcb_img_order);
            // The converted dates only choose the icons; the text views below show the raw publish
            // and submit strings.
            String publishTime = TimeUtils.convertDate(detailInfo.getPublishDate(),
                    "MM/dd/yyyy", "yyyy-MM-dd");
            String orderDate = TimeUtils.convertDate(detailInfo.getSubmitDate(),
                    "MM/dd/yyyy", "yyyy-MM-dd");
            // The view named for order time shows the publish date, and the one named for submit
            // time shows the submit date, matching their layout ids.
            orderTime.setText(detailInfo.getPublishDate());
            submitTime.setText(detailInfo.getSubmitDate());
            // Status codes "120" and "70" mark both steps reached and show the bottom line,
            // whatever the dates are.
            if ("120".equals(detailInfo.getPoStatus())
                    || "70".equals(detailInfo.getPoStatus())) {
                ofcbImgOrder.setImageResource(R.drawable.flowiconhove);
                ofcbImgPublish.setImageResource(R.drawable.flowiconhove);
                cargobathBotomLayout.setVisibility(View.VISIBLE);
                pageViews.add(view);
            } else {
                // The icons are cumulative: a submit date lights both steps, a publish date alone
                // lights only publish, and neither lights none.
                if (!TextUtils.isEmpty(orderDate)) {
                    ofcbImgPublish.setImageResource(R.drawable.flowiconhove);
                    ofcbImgOrder.setImageResource(R.drawable.flowiconhove);
                } else if (!TextUtils.isEmpty(publishTime)) {
                    ofcbImgPublish.setImageResource(R.drawable.flowiconhove);
                    ofcbImgOrder.setImageResource(R.drawable.flowicon);
                } else {
                    ofcbImgPublish.setImageResource(R.drawable.flowicon);
                    ofcbImgOrder.setImageResource(R.drawable.flowicon);
                }
                pageViews.add(view);
            }
        } else {
            // Passes the top-level list, so each parsed record becomes one batch row.
            addBatchItems(detailItems);
        }
    }

    /**
     * Adds the finance page unless this is a portal build with channel type 0 and the stored
     * "currentRoleCode" preference equals "Y" in any case; in that case it hides the right tab and
     * adds no page.
     */
    @SuppressLint("InflateParams")
    private void addFinanceTab() {
    	// The preference is read as an empty string when it is missing, which never matches "Y".
    	if(ChannelUtils.getChannelType() == 0 
    			&& ChannelUtils.isUniPortal()
    			&& "Y".equalsIgnoreCase(PreferencesUtils.getStringOrEmpty("currentRoleCode"))){
    		rightTab.setVisibility(View.GONE);
    	}else{
	        // The finance page is built from the intent's contract number and the payment and
	        // invoice status names.
	        FinanceDetailView financeView = new FinanceDetailView();
	        View finView = financeView.buildView(this, hwContractNO, statusNames);
	        pageViews.add(finView);
    	}
    }
    
    /**
     * Builds the batch page: a vertical list of rows inside a ScrollView that fills the viewport,
     * with one row per item.
     */
    @SuppressLint("InflateParams")
    private void addBatchItems(List<OrderDetailInfo> detailItems) {
        ScrollView scrollView = new ScrollView(OrderDetailActivity.this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        LinearLayout ll = new LinearLayout(OrderDetailActivity.this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
        // With no items, a general progress card (bottom line hidden) is added in place of the
        // list, and the scroll view built above is discarded.
        if(detailItems==null || detailItems.isEmpty()) {
            leftTab.setVisibility(View.VISIBLE);
            rightTab.setVisibility(View.VISIBLE);
    		View generalView = getLayoutInflater().inflate(
					R.layout.cargobath_listview_title_general_item, null);
    		bindGeneralState(generalView, detailInfo, View.GONE);
    		pageViews.add(generalView);
    		return;
    	}else{
    		// A single row gets a full-height container, so it fills the page; with two or more
    		// rows the container wraps its content and scrolls.
    		if(detailItems.size()==1)
    			ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	}
        // Each call inflates one row, appends it to ll and may start an asynchronous status-icon
        // load for it.
        for (int i = 0; i < detailItems.size(); i++) {
            addBatchItem(detailItems, ll, i);
        }
        scrollView.addView(ll);
        // The batch page goes at index 0 when other pages already exist, so it stays under
        // TAB_BATCH; into an empty list it is simply appended.
        if (pageViews != null && pageViews.isEmpty()) {
            pageViews.add(scrollView);
        } else {
            pageViews.add(0, scrollView);
        }

    }

    /**
     * Builds one batch row. It shows the make-up marker, derives the type suffix, and then runs
     * the three binders: the title (which reads the row fields set here), the stored-level icon
     * and text, and the status text plus click handlers.
     */
    @SuppressLint("InflateParams")
    private void addBatchItem(List<OrderDetailInfo> detailItems,
            LinearLayout parent, int position) {

        OrderDetailInfo detailInfo = detailItems.get(position);

        View view = LayoutInflater.from(OrderDetailActivity.this).inflate(
                R.layout.order_detail_item, null);
        ImageView statusIconView = (ImageView) view.findViewById(R.id.order_detail_item_postatus);
        TextView txtView = (TextView) view.findViewById(R.id.order_detail_item_btn);
        TextView order_order_buhuo = (TextView) view.findViewById(R.id.order_order_buhuo);
        TextView order_detail_item_batchNo = (TextView) view.findViewById(R.id.order_detail_item_batchNo);
        TextView order_detail_item_batchStatus = (TextView) view.findViewById(R.id.order_detail_item_batchStatus);
        // The make-up marker shows only for the exact flag "Y".
        if("Y".equals(detailInfo.getMakeupFlag())){
            order_order_buhuo.setVisibility(View.VISIBLE);
        }else{
            order_order_buhuo.setVisibility(View.GONE);
        }
        // Both shared fields are reset before each row, so values from the previous row do not
        // carry over.
        batchType = "";
        shipmentBatchGather = "";
        if (detailInfo.getType()!=null) {
            batchType = detailInfo.getType();
        }
        shipmentBatchGather = detailInfo.getShipmentBatchGather();

        String batchStatus = "";
        if(detailInfo.getStatus()!=null)
            batchStatus = detailInfo.getStatus();
        String showBatchStutsType = "";
        // Maps the raw batch type to the suffix used in Chinese titles: "要货批" becomes "要货批次",
        // "发货批" becomes "发货批次", "发货单" stays as it is, "DN" uses the shipment batch gather value,
        // and any other type is used as given (empty when the type is null).
        switch (batchType) {
        case "要货批":
            showBatchStutsType = "要货批次";
            break;
        case "发货批":
            showBatchStutsType = "发货批次";
            break;
        case "发货单":
            showBatchStutsType = "发货单";
            break;
        case "DN":
            showBatchStutsType = detailInfo.getShipmentBatchGather();
            break;
        default:
            showBatchStutsType = "" + batchType;
            break;
        }
        // Must follow the field updates above, because bindBatchTitle reads batchType and
        // shipmentBatchGather from the fields.
        bindBatchTitle(detailInfo, order_detail_item_batchNo, order_detail_item_batchStatus, showBatchStutsType, batchStatus);
        // Both this callback and bindBatchStatus write the status text; whichever of the two
        // writes last decides what shows.
        loadAgencyLevel(detailInfo, statusIconView, order_detail_item_batchStatus,batchStatus);
        // Appends the row to parent as its last step, after all of its views are bound.
        bindBatchStatus(parent, detailInfo, view, txtView,order_detail_item_batchStatus, batchStatus);
    }

    /**
     * Sets the row title from the language, the batch type and the batch number, then may replace
     * it with the DN number, and colours the status text by the raw status.
     */
    private void bindBatchTitle(OrderDetailInfo detailInfo, TextView order_detail_item_batchNo, TextView order_detail_item_batchStatus, String type, String batchStatus) {
        String language = ApiParams.getLanguage();
        Log.e("dev", "语言"+language);
        // Chinese: a "发货单" title is the gather value alone when it has 20 or more characters,
        // otherwise the gather value plus the suffix; other types give batch number plus suffix.
        // Example: batch "3" of type "发货批" shows "3发货批次".
        if ("zh".equals(language)) {
            if ("发货单".equals(batchType)) {
                // The 20-character threshold is the same in both language branches.
                if (20 <= shipmentBatchGather.length())
                    order_detail_item_batchNo.setText(shipmentBatchGather);
                else
                    order_detail_item_batchNo.setText(shipmentBatchGather + type);
            } else {
                order_detail_item_batchNo.setText(detailInfo.getBatchNo() + type);
            }
        } else {
            if ("发货单".equals(batchType)) {
                if (20 <= shipmentBatchGather.length())
                    order_detail_item_batchNo.setText(shipmentBatchGather);
                else
                    order_detail_item_batchNo.setText(getString(R.string.cargo_batch_title, shipmentBatchGather));
            } else if ("DN".equals(batchType)) {
                order_detail_item_batchNo.setText(detailInfo.getShipmentBatchGather());
            } else {
                order_detail_item_batchNo.setText(getString(R.string.cargo_batch_title, detailInfo.getBatchNo()));
            }
        }

        // Outside "CN" (the country comes from the header record, not the row), a non-empty DN
        // number on the row replaces any title chosen above.
        if (!"CN".equalsIgnoreCase(this.detailInfo.getCountry()) && !TextUtils.isEmpty(detailInfo.getDnno())) {
            order_detail_item_batchNo.setText(detailInfo.getDnno());
        }

        // The colour is set from the raw Chinese status; loadAgencyLevel later sets it again from
        // the status code.
        if ("到货签收".equals(batchStatus)) {
            order_detail_item_batchStatus.setTextColor(activity.getResources().getColor(R.color.order_status_orange));
        } else{
            order_detail_item_batchStatus.setTextColor(activity.getResources().getColor(R.color.order_status_green));
        }
    }

    /**
     * Reads the stored "agency_level" setting, defaulting to "0", and styles the row's status from
     * it. At level 0 the row gets the regular icon, the raw status text, and orange when the code
     * is "100". At any other level it gets the default-channel icon, the localized text, and
     * orange when the code is "60". Other codes are green.
     */
    private void loadAgencyLevel(final OrderDetailInfo detailInfo, final ImageView statusIconView, final TextView order_detail_item_batchStatus, final String batchStatus) {
        // On failure the row keeps the text and colour set by the other binders.
        ConfigLoader.readStringAsync(new Callback() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(Object result) {
                applyAgencyLevel((String) result);
            }

            public void applyAgencyLevel(String agencyLevel){
                // The stored setting is a string and is parsed as a decimal integer before the
                // comparison.
                if (Integer.parseInt(agencyLevel) == 0) {
                    statusIconView.setImageResource(OrderResponseChecker.getStatusIcon(detailInfo.getBatchStatus()));
                    order_detail_item_batchStatus.setText(batchStatus);
                    if ("100".equals(detailInfo.getBatchStatus())){
                        order_detail_item_batchStatus.setTextColor(activity.getResources().getColor(R.color.order_status_orange));
                    } else {
                        order_detail_item_batchStatus.setTextColor(activity.getResources().getColor(R.color.order_status_green));
                    }
                } else {
                    // Non-zero levels use the checker's default-channel icon and localized status
                    // text in place of the raw value.
                    statusIconView.setImageResource(OrderResponseChecker.getDefaultChannelStatusIcon(detailInfo.getBatchStatus()));
                    order_detail_item_batchStatus.setText(OrderResponseChecker.getStatusText(OrderDetailActivity.this, detailInfo.getBatchStatus()));
                    if ("60".equals(detailInfo.getBatchStatus())) {
                        order_detail_item_batchStatus.setTextColor(activity.getResources().getColor(R.color.order_status_orange));
                    } else {
                        order_detail_item_batchStatus.setTextColor(activity.getResources().getColor(R.color.order_status_green));
                    }
                }
            }
        }, "agency_level", ""+0);
    }

    /**
     * Maps the raw Chinese batch status to a localized state string, leaving the text empty when
     * nothing matches. It then tags the row and its shortage button with the record, wires their
     * clicks, and appends the row. The parameter named orderDate receives the batch status view.
     */
    private void bindBatchStatus(LinearLayout parent, OrderDetailInfo detailInfo,View view, TextView txtView, TextView order_detail_item_orderDate, String batchStatus) {
        String state40Name1 = "";
        // Only these four status strings are mapped; any other status, including empty, clears the
        // text.
        switch (batchStatus) {
                 case "备货开始":
                     state40Name1 = getResources().getString(R.string.order_state_30);
                         break;
                 case "备货完成":
                     state40Name1 = getResources().getString(R.string.order_state_40);
                     break;
                 case "华为发货":
                     state40Name1 = getResources().getString(R.string.order_state_50);
                     break;
                 case "到货签收":
                     state40Name1 = getResources().getString(R.string.order_state_60);
                     break;
                 }
        order_detail_item_orderDate.setText(state40Name1);

        // The tag carries the row's record to the shared detail listener, which reads the batch
        // number and type from it.
        view.setTag(detailInfo);
        view.setOnClickListener(createDetailClickListener());
        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not they
        // have a shortage.
        if ("Y".equals(detailInfo.getShortFlag())) {
            txtView.setVisibility(View.VISIBLE);
        } else {
            txtView.setVisibility(View.INVISIBLE);
        }
        txtView.setTag(detailInfo);
        // Opens the shortage list for this batch, reading every id from the button's own tag.
        txtView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderDetailInfo tempInfo = (OrderDetailInfo) v.getTag();
                Intent intent = new Intent(OrderDetailActivity.this,
                        OweListActivity.class);
                intent.putExtra("contractId", tempInfo.getContractId());
                intent.putExtra("hwContractNo", tempInfo.getHwContractNO());
                intent.putExtra("batchNo", tempInfo.getBatchNo());
                startActivity(intent);
            }
        });
        // The row is added only after its listeners are set, in the order the caller loops.
        parent.addView(view);
    }

    /**
     * Opens the batch detail screen. The contract id, number, country, PO number, shipping flag
     * and DN number come from the header record; the batch number, type and gather value come from
     * the tapped row's tag.
     */
    @NonNull
    private View.OnClickListener createDetailClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailInfo obj = (OrderDetailInfo) v.getTag();
                if(ChannelUtils.isUniPortal()){
                    EventTracker.onEventMarked(getApplicationContext(), "BatchList", "BatchList", true);
                }
                Intent intent = new Intent(OrderDetailActivity.this,
                        CargoBatchActivity.class);
                // String concatenation turns a null value into the text "null", so every extra
                // sent is a non-null string.
                intent.putExtra("contractId", "" + detailInfo.getContractId());
                intent.putExtra("hwContractNo", "" + detailInfo.getHwContractNO());
                // The row-specific values come from the tag, so every row shares one listener
                // without capturing its own record.
                intent.putExtra("batchNo", "" + obj.getBatchNo());
                intent.putExtra("country", ""+detailInfo.getCountry());
                intent.putExtra("customercode", "" + detailInfo.getCustomerPONo());
                intent.putExtra("commerceShipContFlag", "" + detailInfo.getCommerceShipContFlag());
                intent.putExtra("type", ""+obj.getType());
                intent.putExtra("shipmentBatchGather", ""+obj.getShipmentBatchGather());
                intent.putExtra("DNNo", ""+detailInfo.getDnno());
                startActivity(intent);
            }
        };
    }

    /**
     * When the launch came from a message, it marks the MessageInfo carried in the intent as read.
     */
    private void markMessageRead() {
        Intent intent = getIntent();
        // The "message" extra is read only when "fromMessage" is true; the default is false.
        if (intent.getBooleanExtra("fromMessage", false)) {
            MessageInfo msg = null;
            try {
                // A failed read or cast is logged, and the message is then skipped because msg
                // stays null.
                msg = (MessageInfo) intent.getSerializableExtra("message");
            } catch (Exception e) {
                Log.e("handlePushMessage", e.getMessage());
            }
            // The read flag is set on the object taken from the intent.
            if (msg != null)
                msg.setRead(true);
        }
    }

    /**
     * Back is consumed and sent through finishWithResult, so the caller gets the watch result;
     * other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the four-step progress card: publish (10), order (20), stock (30) and delivery (40).
     * The steps light cumulatively from the latest non-empty converted date. Example: a stock date
     * with no delivery date lights steps 10, 20 and 30. The caller chooses whether the bottom line
     * shows.
     */
    private void bindGeneralState(View generalView, OrderDetailInfo detailInfo,
                                  int visibility) {
        ImageView ofcbImgGeneral40 = (ImageView) generalView
                .findViewById(R.id.ofcb_img_general_state40);
        TextView ofcbTxtGenearl10 = (TextView) generalView
                .findViewById(R.id.ofcb_txt_general_state10);
        TextView ofcbTxtGenearl20 = (TextView) generalView
                .findViewById(R.id.ofcb_txt_general_state20);
        ImageView ofcbImgGeneral10 = (ImageView) generalView
                .findViewById(R.id.ofcb_img_general_state10);
        ImageView ofcbImgGeneral20 = (ImageView) generalView
                .findViewById(R.id.ofcb_img_general_state20);
        ImageView ofcbImgGeneral30 = (ImageView) generalView
                .findViewById(R.id.ofcb_img_general_state30);
        // All four dates convert from month/day/year to year-month-day, and the same converted
        // strings become the step labels.
        String publishTime = TimeUtils.convertDate(detailInfo.getPublishDate(),
                "MM/dd/yyyy", "yyyy-MM-dd");
        String orderDate = TimeUtils.convertDate(detailInfo.getSubmitDate(),
                "MM/dd/yyyy", "yyyy-MM-dd");
        String stockDate = TimeUtils.convertDate(detailInfo.getAcceptDate(),
                "MM/dd/yyyy", "yyyy-MM-dd");
        String deliverTime = TimeUtils.convertDate(detailInfo.getSingDate(),
                "MM/dd/yyyy", "yyyy-MM-dd");

        TextView ofcbTxtGenearl30 = (TextView) generalView
                .findViewById(R.id.ofcb_txt_general_state30);
        TextView ofcbTxtGenearl40 = (TextView) generalView
                .findViewById(R.id.ofcb_txt_general_state40);
        RelativeLayout cargobathBotomLayout = (RelativeLayout) generalView
                .findViewById(R.id.cargobath_botom_layout);
        cargobathBotomLayout.setVisibility(visibility);// 判断是否显示底部线
        // Checked from the latest step back: the first non-empty date decides how many steps are
        // highlighted.
        if (!TextUtils.isEmpty(deliverTime)) {
            ofcbImgGeneral30.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral10.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral20.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral40.setImageResource(R.drawable.flowiconhove);
        } else if (!TextUtils.isEmpty(stockDate)) {
            ofcbImgGeneral30.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral10.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral20.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral40.setImageResource(R.drawable.flowicon);
        } else if (!TextUtils.isEmpty(orderDate)) {
            ofcbImgGeneral30.setImageResource(R.drawable.flowicon);
            ofcbImgGeneral40.setImageResource(R.drawable.flowicon);
            ofcbImgGeneral10.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral20.setImageResource(R.drawable.flowiconhove);
        } else if (!TextUtils.isEmpty(publishTime)) {
            ofcbImgGeneral30.setImageResource(R.drawable.flowicon);
            ofcbImgGeneral40.setImageResource(R.drawable.flowicon);
            ofcbImgGeneral10.setImageResource(R.drawable.flowiconhove);
            ofcbImgGeneral20.setImageResource(R.drawable.flowicon);
        } else {
            ofcbImgGeneral20.setImageResource(R.drawable.flowicon);
            ofcbImgGeneral30.setImageResource(R.drawable.flowicon);
            ofcbImgGeneral10.setImageResource(R.drawable.flowicon);
            ofcbImgGeneral40.setImageResource(R.drawable.flowicon);
        }
        // The labels are set on every path, so a step without a date shows the converted empty
        // value.
        ofcbTxtGenearl30.setText(stockDate);
        ofcbTxtGenearl10.setText(publishTime);
        ofcbTxtGenearl20.setText(orderDate);
        ofcbTxtGenearl40.setText(deliverTime);
    }

    /**
     * Wires the watch item once the layout is ready; the request it sends is chosen from the live
     * flag at click time.
     */
    @Override
    protected void onLayoutReady() {
        // Closes the popup first, then asks for the opposite of the current state: "Y" sends false
        // (unwatch) and any other value sends true.
        watchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePopup.dismiss();
                // The event ids carry a trailing space, while the second argument does not.
                if("Y".equals(detailInfo.getInterest())){
                    EventTracker.onEventMarked(OrderDetailActivity.this, "cancelAttention ", "cancelAttention", true);
                    updateWatch(false);
                }else{
                    EventTracker.onEventMarked(OrderDetailActivity.this, "addAttention ", "addAttention", true);
                    updateWatch(true);
                }
            }
        });
    }

    /**
     * Builds the content in order: header buttons, intent extras, the message read flag, the
     * layout, the header and tab views, and then the popup. bindPopupViews wires the tab clicks,
     * so the tabs must be found before it runs.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        // Only installs listeners here, so its later reads of morePopup happen after the popup
        // exists.
        setupTitleBar();
        Intent intent = getIntent();
        // Intent extras are read once here; later code uses the fields, not the intent.
        nextViewClick = intent.getBooleanExtra("NextViewClick", true);
        name = intent.getStringExtra("name");
        hwContractNO = intent.getStringExtra("hwContractNO");
        resellerCIS = intent.getStringExtra("resellerCIS");
        creationDate = intent.getStringExtra("creationDate");
        resellerName = intent.getStringExtra("resellerName");
        podSignDate = intent.getStringExtra("podSignDate");
        customerCode = intent.getStringExtra("costomerCode");
        country = intent.getStringExtra("country");
        markMessageRead();

        View contentView = View.inflate(this, R.layout.activity_order_detail, null);

        // Every page builder appends to this list, so it must exist before the detail response is
        // handled.
        pageViews = new ArrayList<>();

        leftTab = (LinearLayout) contentView.findViewById(R.id.lay_left);
        leftTabText = (TextView) contentView.findViewById(R.id.lay_left_text);
        leftTabRed = (TextView) contentView.findViewById(R.id.lay_left_red);
        rightTab = (LinearLayout) contentView.findViewById(R.id.lay_right);
        rightTabText = (TextView) contentView.findViewById(R.id.lay_right_text);
        rightTabRed = (TextView) contentView.findViewById(R.id.lay_right_red);
        customerPoText = (TextView) contentView.findViewById(R.id.tv_order_customer_po);
        contractNameText = (TextView) contentView.findViewById(R.id.tv_contractName);
        hwContractNoText = (TextView) contentView.findViewById(R.id.tv_hwContractNO);
        signDateText = (TextView) contentView.findViewById(R.id.tv_signDate);
        productLineText = (TextView) contentView.findViewById(R.id.tv_productLineName);
        quoteNoText = (TextView) contentView.findViewById(R.id.tv_quoteNo);
        completedShipmentText = (TextView) contentView.findViewById(R.id.tv_completedShipment);
        customerCodeText = (TextView) contentView.findViewById(R.id.tv_customerCode);
        signDateLabel = (TextView) contentView.findViewById(R.id.sign_date);
        viewPager = (ViewPager) contentView.findViewById(R.id.lay_detail_list);

        // The popup content is inflated separately and is not attached to the content view;
        // morePopup displays it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.order_detail_popupwindow, null);
        bindPopupViews(popupView);

        return contentView;
    }

    /**
     * Finds the popup items, creates the popup, and sets the tab and online-chat click listeners.
     * It needs leftTab and rightTab to be assigned already.
     */
    private void bindPopupViews(View popupView) {
        onlineLayout = (LinearLayout) popupView.findViewById(R.id.lay_popu_online);
        phoneLayout = (LinearLayout) popupView.findViewById(R.id.lay_popu_num);
        phoneIcon = (ImageView) popupView.findViewById(R.id.img_popu_num);
        phoneText = (TextView) popupView.findViewById(R.id.txt_popu_num);
        watchLayout = (LinearLayout) popupView.findViewById(R.id.lay_popu_state);
        watchIcon = (ImageView) popupView.findViewById(R.id.img_popu_state);
        watchText = (TextView) popupView.findViewById(R.id.txt_popu_state);
        evaluateText = (TextView) popupView.findViewById(R.id.txt_popu_evaluate);
        evaluateIcon = (ImageView) popupView.findViewById(R.id.img_popu_evaluate);
        evaluateLayout = (LinearLayout) popupView.findViewById(R.id.lay_popu_evaluate);
        // Width and height wrap the content; the window is created non-focusable and made
        // focusable just below.
        morePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // A background together with outside-touchable lets a tap outside close the popup;
        // focusable lets the back key dismiss it before onKeyDown sees it.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        // Tab taps go through selectTab, which moves the pager and updates the highlight together.
        leftTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(TAB_BATCH);
            }
        });
        rightTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(TAB_FINANCE);
            }
        });

        // The online-chat item is hidden by setupPages in every branch, but it keeps this
        // listener.
        onlineLayout.setOnClickListener(createChatListener());
    }

    /**
     * Chat item listener: it records a "chat" event and, when nextViewClick is false, closes the
     * screen. When nextViewClick is true, the visible effect is a message if no contract number
     * was passed.
     */
    @NonNull
    private View.OnClickListener createChatListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventTracker.onEventMarked(OrderDetailActivity.this, "chat", "chat", true);
                // A false value from the intent makes the chat item act as a way back.
                if (nextViewClick) {
                    if(detailInfo.getW3Account() != null && detailInfo.getW3Account().length() != 0){
                        detailInfo.getW3Account();
                    } else if(detailInfo.getReserveContractCoordinator() != null && detailInfo.getReserveContractCoordinator().length() != 0){
                        detailInfo.getReserveContractCoordinator();
                    }
                    // Only hwContractNO from the intent is tested here, not the parsed record's
                    // number.
                    if (TextUtils.isEmpty(hwContractNO)) {
                        AppLogger.show(OrderDetailActivity.this, getResources().getString(R.string.order_detail_no_numcall));
                    }
                } else {
                    finish();
                }
            }
        };
    }

    /**
     * Sends the detail request once the content is ready, showing a loading dialog while it runs.
     * A success goes to handleDetailResponse; a failure adds nothing here. It also wires the phone
     * item to the delayed dialer.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The anonymous request supplies the service parameters and the relative endpoint; the
        // base class sends the request and runs the callback.
        CallbackRequest request = new CallbackRequest(this) {
            @Override
            protected Map<String, Object> buildParams() {
                // Service "lepusContractService", method "findOrderDetail", in the app's current
                // language.
                Map<String, String> sysInfo = RequestUtils.buildServiceParams("lepusContractService",
                        "findOrderDetail", ApiParams.getLanguage());

                //查询订单详情业务服务所需参数
                Map<String, String> businessInfo = new HashMap<>();
                businessInfo.put("hwContractNo", hwContractNO);
                // Builds the full request object only to take its "msg" entry.
                Map<String, Object> params = RequestUtils.buildRequestObject(sysInfo, businessInfo, false);
                String msg = (String)params.get("msg");
                // The base class's parameters replace the local map, and only "msg" is carried
                // over into them.
                params = super.buildParams();
                params.put("msg", msg);
                return params;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        // The success callback hands the raw body to handleDetailResponse, which parses it and
        // binds the views.
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleDetailResponse(response);
            }

            @Override
            public void onFailure(String error) {
            }
        });
        // The same mode value is used by updateWatch.
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(this));
        request.execute();
        // Set here rather than in bindPopupViews, after the request has started; the phone item's
        // enabled state is managed elsewhere.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhoneDialog();
            }
        });
    }

    /**
     * Kept as a field so the delayed runnable can dismiss the same dialog.
     */
    Dialog phoneDialog;

    /**
     * Shows the phone dialog, sized to 80% of the screen width, and after 3000 ms dismisses it and
     * opens the dialer prefilled with the contact phone. ACTION_DIAL only opens the dialer; the
     * user still places the call.
     */
    private void showPhoneDialog() {
        phoneDialog = new Dialog(this, R.style.AlertDialogStyle);
        View phoneView = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        phoneDialog.setContentView(phoneView);
        phoneDialog.show();

        // The window attributes are changed after show(), once the dialog window is set up.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = phoneDialog.getWindow().getAttributes();
        // Example: a display 1080 px wide gives a dialog 864 px wide; the cast truncates any
        // fraction.
        lp.width = (int) (display.getWidth() * 0.8);
        phoneDialog.getWindow().setAttributes(lp);

        // The phone number is read when the runnable runs, so a lookup that finishes during the
        // 3000 ms delay is still used.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (phoneDialog != null)
                    phoneDialog.dismiss();
                // An empty phone yields the bare "tel:" URI, which opens the dialer with no
                // number.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
                        .parse("tel:" + detailInfo.getResllerContactPhone()));
                startActivity(phoneIntent);
            }
        }, 3000);
    }

    /**
     * Parses the detail response and binds it. The outer catch handles a body that is not JSON;
     * the inner catch also covers exceptions thrown while bindDetail builds the views.
     */
    private void handleDetailResponse(String response) {
        try {
            // The expected shape is an object whose "result" object holds a "resultMsg" array of
            // detail records.
            JSONObject jsonObject = new JSONObject(response);
            try {
                // A response that fails the check is dropped with no message. Parse or cast errors
                // are logged under the list fragment's name.
                if (OrderResponseChecker.isSuccess(jsonObject)) {
                    // A missing key or a value of the wrong type throws, and the inner catch logs
                    // it; bindDetail is then not called.
                    JSONObject jsonResult = (JSONObject) jsonObject.get("result");
                    JSONArray jsonResultMsg = (JSONArray) jsonResult.get("resultMsg");
                    List<OrderDetailInfo> detailList = new ArrayList<>();
                    List<OrderDetailInfo> parseList = JsonUtils.parseList(jsonResultMsg.toString(),
                            OrderDetailInfo.class);
                    bindDetail(parseList);
                }
            } catch (Exception e) {
                AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "订单接口请求出错："+e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
        }
    }

    /**
     * Looks up a coordinator by employee number and stores their mobile number as the contact
     * phone. A non-empty number enables the phone item with the blue icon; an empty one clears the
     * phone. A null response shows the request-error message, and a failure does nothing.
     */
    private void queryPersonInfo(String cordinatorId){

        String language = ApiParams.getLanguage();
        Map<String, String> params = new HashMap<>();
        // The lookup sends the employee number, the current language, and "full" set to "1".
        params.put("empNo", cordinatorId);
        params.put("lang", language);
        params.put("full", "1");
        // The callback may arrive after the popup was built; the title bar refreshes the phone
        // item from detailInfo each time the popup opens.
        UserInfoLoader.loadUserInfo(activity, params, 0, new ResponseCallback() {
            @SuppressLint("ShowToast")
            @Override
            public void onSuccess(String response) {
                // Only a null body shows the error message; a body that fails to parse is logged.
                if(response != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonResult = (JSONObject) jsonObject.get("result");
                        PersonInfo personInfo = JsonUtils.parseWithFastjson(jsonResult.toString(), PersonInfo.class);
                        // The number is stored on detailInfo, so showPhoneDialog and the popup
                        // refresh read it later.
                        if(!TextUtils.isEmpty(personInfo.getPersonMobileCode())) {
                            detailInfo.setResllerContactPhone(personInfo.getPersonMobileCode());
                            if(TextUtils.isEmpty(personInfo.getPersonMobileCode())) {
                                phoneIcon.setImageResource(R.drawable.online_phone);
                                phoneLayout.setEnabled(false);
                            }else {
                                phoneLayout.setEnabled(true);
                                phoneIcon.setImageResource(R.drawable.blue_phone);
                            }
                        }else{
                            // Clears any phone that came with the detail record when the lookup
                            // returns no number.
                            detailInfo.setResllerContactPhone("");
                        }
                    } catch (JSONException e) {
                        AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "Exception："+ e.getMessage());
                    }
                }else {
                    AppLogger.show(OrderDetailActivity.this, R.string.query_request_error);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        }, true );
    }

    /**
     * Asks the server to set the watch state for this contract. A success goes to
     * handleWatchResponse, which flips the local flag; a failure leaves it unchanged.
     */
    public void updateWatch(final boolean interest){
        CallbackRequest request = new CallbackRequest(activity) {
            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> sysInfo = RequestUtils.buildServiceParams("lepusContractService", "upsertInterestOrder", ApiParams.getLanguage());

                //更新订单关注状态所需参数
                List<String> companyTypeList = new ArrayList<>();
                // The positional parameters are the contract number followed by the requested
                // state.
                companyTypeList.add(detailInfo.getHwContractNO());
                // String.valueOf gives "true" or "false", not the "Y"/"N" form used locally.
                companyTypeList.add(String.valueOf(interest));
                // Copies the built request into a mutable map, and only its "msg" entry is kept
                // below.
                Map<String, Object> params = new HashMap<String, Object>(RequestUtils.buildRequestWithParams(sysInfo, companyTypeList));
                String msg = (String)params.get("msg");
                params = super.buildParams();
                params.put("msg", msg);
                return params;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        // The result is handled in handleWatchResponse, which updates detailInfo and shows a
        // message.
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleWatchResponse(response);
            }

            @Override
            public void onFailure(String error) {
            }
        });
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(activity));
        request.execute();
    }

    /**
     * Reads a Boolean at result.resultMsg. When it is true, the local flag flips between "Y" and
     * "N" and a matching message appears; when false, nothing changes. Example: the flag is "N",
     * the user taps watch, the server returns true, the flag becomes "Y" and the "watched" message
     * shows.
     */
    private void handleWatchResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            try {
                JSONObject jsonResult = (JSONObject) jsonObject.get("result");
                // A non-Boolean value raises ClassCastException, which the inner catch logs.
                Boolean isInterest = (Boolean) jsonResult.get("resultMsg");
                // The flag flips from its current local value rather than being set to the
                // requested state, so it stays in step with the label chosen in the title bar.
                if(isInterest){
                    if("Y".equals(detailInfo.getInterest())){
                        detailInfo.setInterest("N");
                        AppLogger.show(this, R.string.order_detail_watch_n);
                    }else{
                        detailInfo.setInterest("Y");
                        AppLogger.show(this, R.string.order_detail_watch_y);
                    }
                }
            } catch (Exception e) {
                AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
        }
    }

}
