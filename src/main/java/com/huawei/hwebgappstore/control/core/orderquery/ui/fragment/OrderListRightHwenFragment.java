package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import java.util.Map;

/**
 * Right page of OrderListHwenFragment: the orders of the left page that are the user's own
 * (myOrder=true).
 */
public class OrderListRightHwenFragment extends OrderListLeftHwenFragment {

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("myOrder", "true");
        return params;
    }
}
