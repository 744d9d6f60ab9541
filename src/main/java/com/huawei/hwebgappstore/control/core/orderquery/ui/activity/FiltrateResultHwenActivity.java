/*
 * Turns the filter choices passed in the launching Intent into the query parameters for a filtered
 * order list. onCreate copies the Intent extras into fields before calling super.onCreate, so they
 * are already set when anything run during the base class's creation reads them.
 * initActivityContext builds a map with the status, region, paging and filter-type entries. The
 * private helpers then add the date range, exception and myOrder entries according to screenTime.
 * createAdapter supplies a removable-row adapter for the resulting list.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.RemovableOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：筛选结果列表
 */
public class FiltrateResultHwenActivity extends EcBaseOrderListActivity {

    /**
     * Selects the branch in initActivityContext: 0 all orders, 1 followed, 2 exception, 3 my
     * orders, 4 not evaluated.
     */
    private int screenType = 0;//筛选类型  (默认为全部订单)
    /**
     * 0 means no date limit; 1 to 4 each take the start date from a different TimeUtils helper,
     * and every helper sets the end date to TimeUtils.getCurrentDate().
     */
    private int screenTime = 0;//筛选时间  (默认无时间限制)

    private String screenState;//筛选的状态
    private RemovableOrderListAdapter orderAdapter;
    /**
     * Becomes true only when the screen_my_order extra is set, and stays true even if the later
     * screen_evalute check changes screenType to 4.
     */
    private boolean myOrderOnly = false;
    // 区域
    private String regionKey;
    // 办事处
    private String officeKey;
    // 国家
    private String countryKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent data = getIntent();
        myOrderOnly = false;
        // The flags are checked in a fixed order and each true one overwrites screenType, so when
        // several are set the last one wins; for example, screen_eye and screen_evalute together
        // give 4.
        if(data.getBooleanExtra("screen_all",false)) {
            screenType = 0;
        }
        if(data.getBooleanExtra("screen_eye",false)) {
            screenType = 1;
        }
        if(data.getBooleanExtra("screen_exceptioncode",false)) {
            screenType = 2;
        }
        if(data.getBooleanExtra("screen_my_order",false)) {
            screenType = 3;
            myOrderOnly = true;
        }
        if(data.getBooleanExtra("screen_evalute",false)) {
            screenType = 4;
        }
        // Missing extras leave screenTime at 0, and screenState and the three location keys at
        // null.
        screenTime = data.getIntExtra("screen_time",0);
        screenState = data.getStringExtra("screen_state");
        officeKey = data.getStringExtra("officeKey");
        countryKey = data.getStringExtra("countryKey");
        regionKey = data.getStringExtra("regionKey");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        this.setTitle(R.string.title_sift);
        return super.createContentView();
    }

    @Override
    public Map<String, String> initActivityContext() {
        // fuzzyCondition is always sent empty, and poStatus is null when no screen_state extra was
        // given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fuzzyCondition", "");
        params.put("poStatus", screenState);//筛选状态
        // 根据选择的区域、办事处、国家查询
        if(!ObjectUtils.isEmpty(regionKey)) {
            params.put("regionId", regionKey);
            if(!TextUtils.isEmpty(officeKey)) {
                extraParams.put("regOfficeId", officeKey);
            }
            if(!TextUtils.isEmpty(countryKey)) {
                extraParams.put("countryId", countryKey);
            }
        }
        // pageNo is inherited and read at the time of each call; the page size is fixed at 10.
        params.put("curPage", "" + pageNo);// 当前page
        params.put("pageSize", "10");// 每次加载10条记录
        // Each filter type delegates the date, exception and myOrder parameters to one helper. A
        // screenType outside 0 to 4 adds none of them.
        switch (screenType) {
            case 0://全部订单
                // The all-orders filter sends only the common keys plus what addNonMyOrderParams
                // adds.
                addNonMyOrderParams(params);
                break;
            case 1://关注单
                // For example, screenType 1 with screenTime 2 yields interest=true,
                // submitDateFrom=TimeUtils.getShortDate() and
                // submitDateTo=TimeUtils.getCurrentDate(), with no exception or myOrder key.
                params.put("interest","true");
                addTimeRangeParams(params);
                break;
            case 2://异常单
                addExceptionParams(params);
                break;
            case 3://我的订单
                // The my-orders filter is the only branch in which myOrder becomes true; every
                // other helper writes false or leaves it out.
                addDefaultTimeParams(params);
                break;
            case 4://未评价订单
                // The helper called next doesn't overwrite noComments, so this filter differs from
                // all orders only by this key.
                params.put("noComments","Y");
                addNonMyOrderParams(params);
                break;
        }
        return params;
    }

    private void addDefaultTimeParams(Map<String, String> params) {
        // Empty dates and exception false are written first as defaults, and cases 1 to 4 then
        // overwrite both dates. With screenTime 0 the dates stay empty, and with screenTime 3 the
        // result is submitDateFrom=getDateFormatPattern(), submitDateTo=getCurrentDate(),
        // myOrder=true.
        params.put("submitDateFrom", "");
        params.put("submitDateTo", "");
        params.put("exception", "false");
        // myOrder is set to true in every listed case, either directly or through
        // addMyOrderTimeParams. A screenTime outside 0 to 4 leaves myOrder unset.
        switch(screenTime){
            case 0:
                params.put("myOrder",String.valueOf(true));
                break;
            case 1:
                params.put("submitDateFrom", TimeUtils.getCurrentDateTime());
                addMyOrderTimeParams(params);
                break;
            case 2:
                params.put("submitDateFrom", TimeUtils.getShortDate());
                addMyOrderTimeParams(params);
                break;
            case 3:
                params.put("submitDateFrom", TimeUtils.getDateFormatPattern());
                addMyOrderTimeParams(params);
                break;
            case 4:
                params.put("submitDateFrom", TimeUtils.getDateSuffix());
                addMyOrderTimeParams(params);
                break;
        }
    }

    /**
     * Shared tail for screenTime 1 to 4 of the my-orders filter: the range ends today and the
     * query is marked as my orders.
     */
    private void addMyOrderTimeParams(Map<String, String> params) {
        params.put("submitDateTo", TimeUtils.getCurrentDate());
        params.put("myOrder",String.valueOf(true));
    }

    /**
     * Exception-order filter. Only case 0 sends empty dates and myOrder false; cases 1 to 4 send
     * a date range and exception true but leave myOrder unset.
     */
    private void addExceptionParams(Map<String, String> params) {
        // Cases 1 to 4 set only the start date here and let addExceptionTimeParams add the end
        // date and the exception flag; a screenTime outside 0 to 4 adds nothing.
        switch (screenTime){
            case 0:
                params.put("submitDateFrom", "");
                params.put("submitDateTo", "");
                params.put("exception", "true");
                params.put("myOrder",String.valueOf(false));
                break;
            case 1:
                params.put("submitDateFrom", TimeUtils.getCurrentDateTime());
                addExceptionTimeParams(params);
                break;
            case 2:
                params.put("submitDateFrom", TimeUtils.getShortDate());
                addExceptionTimeParams(params);
                break;
            case 3:
                params.put("submitDateFrom", TimeUtils.getDateFormatPattern());
                addExceptionTimeParams(params);
                break;
            case 4:
                params.put("submitDateFrom", TimeUtils.getDateSuffix());
                addExceptionTimeParams(params);
                break;
        }
    }

    /**
     * Shared tail for screenTime 1 to 4 of the exception filter: the end date is today and
     * exception is true.
     */
    private void addExceptionTimeParams(Map<String, String> params) {
        params.put("submitDateTo", TimeUtils.getCurrentDate());
        params.put("exception","true");
    }

    /**
     * Unlike the other helpers, screenTime 0 or any value outside 1 to 4 puts no date keys at all
     * rather than empty strings. This helper never sets exception or myOrder.
     */
    private void addTimeRangeParams(Map<String, String> params) {
        switch (screenTime){
            case 1:
                params.put("submitDateFrom",TimeUtils.getCurrentDateTime());
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                break;
            case 2:
                params.put("submitDateFrom",TimeUtils.getShortDate());
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                break;
            case 3:
                params.put("submitDateFrom",TimeUtils.getDateFormatPattern());
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                break;
            case 4:
                params.put("submitDateFrom",TimeUtils.getDateSuffix());
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                break;
        }
    }

    /**
     * Used for both the all-orders and the not-evaluated filters. Every case sends myOrder false
     * and exception false; only the start of the date range differs.
     */
    private void addNonMyOrderParams(Map<String, String> params) {
        // A screenTime outside 0 to 4 adds none of these keys. The order of the puts differs
        // between cases, but each case produces the same four keys.
        switch(screenTime){
            case 0:
                params.put("myOrder",String.valueOf(false));
                params.put("exception","false");
                params.put("submitDateFrom","");
                params.put("submitDateTo","");
                break;
            case 1:
                params.put("myOrder",String.valueOf(false));
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                params.put("exception","false");
                params.put("submitDateFrom",TimeUtils.getCurrentDateTime());
                break;
            case 2:
                params.put("myOrder",String.valueOf(false));
                params.put("exception","false");
                params.put("submitDateFrom",TimeUtils.getShortDate());
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                break;
            case 3:
                params.put("myOrder",String.valueOf(false));
                params.put("submitDateFrom",TimeUtils.getDateFormatPattern());
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                params.put("exception","false");
                break;
            case 4:
                params.put("myOrder",String.valueOf(false));
                params.put("submitDateTo",TimeUtils.getCurrentDate());
                params.put("exception","false");
                params.put("submitDateFrom",TimeUtils.getDateSuffix());
                break;
        }
    }

    @Override
    protected HolderListAdapter createAdapter(List<OrderInfo> orderList) {
        // The adapter is kept in orderAdapter as well as returned, and its third constructor
        // argument is passed as null.
        return orderAdapter = new RemovableOrderListAdapter(orderList, activity, null);
    }
}
