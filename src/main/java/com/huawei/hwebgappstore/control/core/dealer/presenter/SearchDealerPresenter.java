/*
 * Forwards a dealer search to a SearchDealerRequest implementation and relays whatever object the
 * search produces to the DataResultCallback view. The presenter holds no search state, so each
 * call is independent, and paging is driven entirely by the caller's currentPage.
 */
package com.huawei.hwebgappstore.control.core.dealer.presenter;

import android.content.Context;
import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.control.core.dealer.request.DealerSearchRequester;
import com.huawei.hwebgappstore.control.core.dealer.request.SearchDealerRequest;
import com.huawei.hwebgappstore.control.core.dealer.view.DataResultCallback;

public class SearchDealerPresenter {
    private Context context;
    private SearchDealerRequest requester;
    private DataResultCallback view;

    /**
     * The requester is fixed to DealerSearchRequester, so the request format and encoding are
     * decided there.
     */
    public SearchDealerPresenter(Context context, DataResultCallback view) {
        this.view = view;
        this.context = context;
        this.requester = new DealerSearchRequester();
    }

    /**
     * All arguments pass through unchanged. The handler is the one the asynchronous search reports
     * through, and the result object reaches the view without being inspected.
     */
    public void searchDealers(Handler handler, String country, String city, double latitude, double longitude, int currentPage, String docName, int partnerType, SearchCriteriaBean searchCriteriaBean, int searchMode) {
        this.requester.searchDealers(this.context, handler, country, city, latitude, longitude, currentPage, docName, partnerType, searchCriteriaBean, searchMode, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                SearchDealerPresenter.this.view.onResult(object);
            }
        });
    }
}
