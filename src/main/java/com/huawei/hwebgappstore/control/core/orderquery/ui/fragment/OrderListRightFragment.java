package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import java.util.Map;

/**
 * Right page of OrderListFragment: the orders of the left page that are the user's own
 * (myOrder=true).
 */
public class OrderListRightFragment extends OrderListLeftFragment {

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("myOrder", "true");
        return params;
    }
}
