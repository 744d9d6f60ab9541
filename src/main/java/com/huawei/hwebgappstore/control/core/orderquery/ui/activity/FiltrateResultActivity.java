/*
 * Shows the order list filtered by options passed in the launching Intent. onPreLayout copies the
 * filter flags, time code, order status and region keys into fields. initActivityContext, an
 * override that EcBaseOrderListActivity calls, turns those fields into the request map for the
 * current page, and createAdapter supplies the row adapter. screenType decides which apply*Filter
 * method adds the filter flag and the date bounds.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiltrateResultActivity extends EcBaseOrderListActivity {
    private String screenState;
    private int screenTime;
    private String officeKey;
    private String regionKey;
    private String countryKey;
    private int screenType = 0;

    /**
     * true 筛选选择我的订单
     * false 筛选非我的订单
     */
    private boolean  myOrderFilter  = false;
    @Override
    protected View createContentView() {
        setTitle(R.string.title_sift);
        return super.createContentView();
    }

    @Override
    protected void onPreLayout() {
            // The flags are checked in order and each true flag overwrites screenType, so when
            // several are set the last one wins: screen_eye and screen_evalute together give 4.
            // With no flag set, screenType stays 0.
            if (getIntent().getBooleanExtra("screen_all", false)) {// 筛选所有
                screenType = 0;
            }
            if (getIntent().getBooleanExtra("screen_eye", false)) {
                screenType = 1; // 筛选我关注的
            }
            if(getIntent().getBooleanExtra("screen_exceptioncode",false)){
                screenType = 2;
            }
            if(getIntent().getBooleanExtra("screen_my_order",false)){
                screenType = 3;
                myOrderFilter = true;
            }
            if(getIntent().getBooleanExtra("screen_evalute",false)){
                screenType = 4;
            }
            // screen_time defaults to 0, which matches no case in the apply methods, so no date
            // bounds are sent.
            screenTime = getIntent().getIntExtra("screen_time", 0);
            screenState = getIntent().getStringExtra("screen_state");// 订单状态筛选条件参数
            officeKey = getIntent().getStringExtra("officeKey");
            countryKey = getIntent().getStringExtra("countryKey");
            regionKey = getIntent().getStringExtra("regionKey");
    }

    @Override
    protected Map<String, String> initActivityContext() {
        Map<String, String> postData = new HashMap<String, String>();
            // poStatus is always put, even when screen_state is absent and the value is null.
            postData.put("poStatus",
                    screenState);// 订单状态筛选条件参数
        // Office and country ids are sent only with a non-empty regionKey; without a region, both
        // are dropped even when they are set.
        if(!ObjectUtils.isEmpty(regionKey)){
            postData.put("regionId",regionKey);
            if(!TextUtils.isEmpty(officeKey)){
                postData.put("regOfficeId",officeKey);
            }
            if(!TextUtils.isEmpty(countryKey)){
                postData.put("countryId",countryKey);
            }
        }
        // pageNo comes from the base list activity, and each request asks for 10 rows of that
        // page.
        postData.put("curPage", pageNo+"");// 当前第几页
        postData.put("pageSize", "10"); // 页面大小
        switch (screenType) {
            case 0:
                applyDefaultFilter(postData);
                break;
            case 1:
                applyInterestFilter(postData);
                break;
            case 2:
                applyExceptionFilter(postData);
                break;
            case 3:
                applyMyOrderFilter(postData);
                break;
            case 4:
                // Mode 4 is the default filter plus noComments=Y.
                postData.put("noComments","Y");
                applyDefaultFilter(postData);
                break;
            default:
                break;
        }
        return postData;
    }

    /**
     * 我的订单筛选
     * @param postData 请求参数
     */
    private void applyMyOrderFilter(Map<String, String> postData) {
        // Time codes 1 to 4 select ranges of increasing length, all ending at
        // TimeUtils.getCurrentDate(). The order of the two puts does not matter.
        postData.put("myOrder",String.valueOf(true));
        switch (screenTime) {
            case 1:
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                postData.put("submitDateFrom", TimeUtils.getCurrentDateTime());
                break;
            case 2:
                postData.put("submitDateFrom", TimeUtils.getShortDate());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
                case 3:
                postData.put("submitDateFrom", TimeUtils.getDateFormatPattern());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
                case 4:
                postData.put("submitDateFrom", TimeUtils.getDateSuffix());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            default:
                break;
        }
    }

    private void applyExceptionFilter(Map<String, String> postData) {
        // Adds exception=true and myOrder=false, then uses the same date-code table as the other
        // filters.
        postData.put("exception","true"); //筛选异常订单
        postData.put("myOrder",String.valueOf(false));
        switch (screenTime) {
            case 1:
                postData.put("submitDateFrom", TimeUtils.getCurrentDateTime());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            case 2:
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                postData.put("submitDateFrom", TimeUtils.getShortDate());
                break;
            case 3:
                postData.put("submitDateFrom", TimeUtils.getDateFormatPattern());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            case 4:
                postData.put("submitDateFrom", TimeUtils.getDateSuffix());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            default:
                break;
        }
    }

    /**
     * 我的关注筛选
     * @param postData 请求参数
     */
    private void applyInterestFilter(Map<String, String> postData) {
        // Adds interest=true with myOrder=false; the date codes match the other filters, and the
        // order of the two puts in case 3 has no effect.
        postData.put("interest", "true");// 筛选我关注的
        postData.put("myOrder",String.valueOf(false));
        switch (screenTime) {
            case 1:
                postData.put("submitDateFrom", TimeUtils.getCurrentDateTime());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            case 2:
                postData.put("submitDateFrom", TimeUtils.getShortDate());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            case 3:
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                postData.put("submitDateFrom", TimeUtils.getDateFormatPattern());
                break;
            case 4:
                postData.put("submitDateFrom", TimeUtils.getDateSuffix());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            default:
                break;
        }
    }

    /**
     * 默认筛选
     * @param postData 请求参数
     */
    private void applyDefaultFilter(Map<String, String> postData) {
        // Sends only myOrder=false plus the optional date bounds; modes 0 and 4 both end up here.
        postData.put("myOrder",String.valueOf(false));
        switch (screenTime) {
            case 1:
                postData.put("submitDateFrom", TimeUtils.getCurrentDateTime());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            case 2:
                postData.put("submitDateFrom", TimeUtils.getShortDate());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            case 3:
                postData.put("submitDateFrom", TimeUtils.getDateFormatPattern());
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                break;
            case 4:
                postData.put("submitDateTo", TimeUtils.getCurrentDate());
                postData.put("submitDateFrom", TimeUtils.getDateSuffix());
                break;
            default:
                break;
        }
    }

    @Override
    protected HolderListAdapter createAdapter(List<OrderInfo> orderList) {
        // Rows are drawn by SimpleOrderListAdapter over the list that the base activity passes in.
        return new SimpleOrderListAdapter(orderList,this);
    }
}
