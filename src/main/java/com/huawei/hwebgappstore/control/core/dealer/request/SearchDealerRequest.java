/*
 * Declares the dealer search contract. Implementations take location, paging, type, optional
 * criteria and a search mode, and deliver the result object through an ObjectCallback.
 */
package com.huawei.hwebgappstore.control.core.dealer.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;

public interface SearchDealerRequest {
    void searchDealers(Context context, Handler handler, String country, String city, double latitude, double longitude, int currentPage, String docName, int type, SearchCriteriaBean searchCriteriaBean, int searchMode, ObjectCallback callback);
}
