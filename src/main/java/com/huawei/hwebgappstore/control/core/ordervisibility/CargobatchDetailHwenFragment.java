/*
 * Shows a paged list of cargo detail rows for one shipment batch, fetched from a contract service.
 * initData reads the bundle arguments, puts two of them in the header, binds the adapter and
 * requests page 1. onRefresh resets the page to 1 and replaces the rows, while onLoadMore moves to
 * the next page and appends rows. The shared page counter is set before each request and stepped
 * back when a load-more fails or returns nothing, so the next attempt asks for the same page
 * again. Each parse decides whether the default background shows and whether pull-up loading stays
 * on.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.adapter.CargoDetailAdapter;
import com.huawei.hwebgappstore.model.entity.OrderCargoDetailInfoVo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CargobatchDetailHwenFragment extends BaseSwipeBackFragment implements CommomXListView.OnRefreshListener2 {

    private Context activity;
    private View rootView;
    private CommonTopBar topBar;
    private PullToRefreshLayout refreshLayout;
    private CommomXListView listView;
    private CargoDetailAdapter adapter;
    private TextView poNumberView;
    private TextView codeView;
    private RelativeLayout contentLayout;
    private ImageView defaultBg;
    private MyLoadingView loadingView;
    /**
     * The four request identifiers start as empty strings, so the header and request get "" rather
     * than null when a bundle key is missing.
     */
    private String contractNo = "";
    private String batchNo = "";
    private String shipmentBatch = "";
    private String customerCode = "";
    /**
     * 1-based page number, sent as curPage; onLoadMore raises it before the request, and a failed
     * or empty load-more lowers it again.
     */
    private int page = 1;
    private List<OrderCargoDetailInfoVo> orderList = new ArrayList<>(15);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cargobatch_layout, null);
        return wrapWithSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.cargo_batch_topbar);
        poNumberView = rootView.findViewById(R.id.tv_po_number);
        codeView = rootView.findViewById(R.id.tv_code);
        refreshLayout = rootView.findViewById(R.id.cargo_batch_layout);
        listView = rootView.findViewById(R.id.cargo_batch_list_xlv);
        contentLayout = rootView.findViewById(R.id.cargo_batch_rl);
        defaultBg = rootView.findViewById(R.id.default_bg);
        loadingView = rootView.findViewById(R.id.order_detail_fragment_loading_layout);
        initTopBar();
    }

    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setCenterTextView(R.string.batch_detail);
    }

    /**
     * Each field is overwritten only when its key exists and otherwise keeps its "" default; a
     * null bundle leaves all four unchanged.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("hwContractNo")) {
                contractNo = bundle.getString("hwContractNo");
            }
            if (bundle.containsKey("batchNo")) {
                batchNo = bundle.getString("batchNo");
            }
            if (bundle.containsKey("shipmentBatch")) {
                shipmentBatch = bundle.getString("shipmentBatch");
            }
            if (bundle.containsKey("customercode")) {
                customerCode = bundle.getString("customercode");
            }
        }
    }


    @Override
    public void initData() {
        // Arguments must be read first, because both the header text and the first request's
        // parameters use these fields.
        readArguments();
        orderList = new ArrayList<>(15);
        // The customer code goes into the PO number view and the shipment batch into the code
        // view.
        poNumberView.setText(customerCode);
        codeView.setText(shipmentBatch);
        adapter = new CargoDetailAdapter(activity, orderList);
        listView.setAdapter(adapter);
        // The first load is a full refresh (isClear true) of page 1, with the content hidden
        // behind the loading view until a callback calls showLoading(false).
        showLoading(true);
        loadData(true);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getSupportActivity().goBack();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        // Tapping the default background after an empty or failed load hides the content and
        // retries a full refresh.
        defaultBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading(true);
                onRefresh();
            }
        });
    }

    /**
     * Content and loading views are kept mutually exclusive: exactly one is VISIBLE and the other
     * GONE.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * isClear picks the replace or append path on success and the page handling on failure; the
     * caller must set page beforehand, because buildParams reads it when the request is built.
     */
    private void loadData(final boolean isClear) {
        CallbackRequest request = createRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                showLoading(false);
                listView.stopLoadMore();
                if (isClear) {
                    parseOrderList(data);
                } else {
                    parseMoreOrderList(data);
                }
            }

            @Override
            public void onFailure(String error) {
                handleLoadError(error, isClear);
            }
        });
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(activity));
        request.execute();
    }

    @NonNull
    private CallbackRequest createRequest() {
        return new CallbackRequest(activity) {
            @Override
            protected Map<String, Object> buildParams() {
                // The language argument is "en" when the app language index is 1, and "zh" for any
                // other index.
                Map<String, String> params = RequestUtils.buildServiceParams("lepusContractService",
                        "findMaterielsDetail",
                        SCTApplication.getLanguageIndex() == 1 ? "en" : "zh");

                // pageSize is fixed at "10", and updatePullLoadEnable relies on that size; curPage
                // is taken from the current value of page.
                Map<String, String> request = new HashMap<>(15);
                request.put("hwContractNo", contractNo);
                request.put("batchNo", batchNo);
                request.put("shipmentBatch", shipmentBatch);
                request.put("curPage", page + "");
                request.put("pageSize", "10");
                // Only the "msg" entry of the built request is kept and added to the base
                // parameters that CallbackRequest supplies.
                final String msg = RequestUtils.buildRequest(params, request).get("msg");

                Map<String, Object> msgParams = super.buildParams();
                msgParams.put("msg", msg);
                return msgParams;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
    }

    /**
     * 处理数据加载失败
     */
    private void handleLoadError(String error, boolean isClear) {
        // A "NetworkUnAvailable" error shows the network message and passes true to toggleView;
        // any other error passes false, both with a count of 0.
        if ("NetworkUnAvailable".equals(error)) {
            AppLogger.show(activity, R.string.networe_error);
            ((MainActivityHome) activity).toggleView(defaultBg, 0, true);
        } else {
            ((MainActivityHome) activity).toggleView(defaultBg, 0, false);
        }
        // A failed load-more steps page back to undo onLoadMore's increment, so a retry asks for
        // the same page; a failed refresh keeps page as it is (1 after onRefresh).
        page = isClear ? page : --page;
        showLoading(false);
        listView.stopLoadMore();
    }

    /**
     * 解析刷新返回的明细列表数据
     */
    private void parseOrderList(String jsonString) {
        // Rows are read from the path result.resultMsg.result; a missing resultMsg or an empty
        // body is treated as zero rows for toggleView.
        if (!TextUtils.isEmpty(jsonString.toString())) {
            try {
                JSONObject response = new JSONObject(jsonString);
                JSONObject result = response.optJSONObject("result");
                JSONObject resultMsg = result.optJSONObject("resultMsg");
                if (resultMsg != null) {
                    List<OrderCargoDetailInfoVo> list = JsonUtils.parseList(resultMsg.optJSONArray("result")
                            .toString(), OrderCargoDetailInfoVo.class);
                    // An empty page leaves the adapter's current items in place; toggleView still
                    // receives 0 as the count.
                    if (!list.isEmpty()) {
                        adapter.replaceItems(list);
                    }
                    ((MainActivityHome) activity).toggleView(defaultBg, list.size(), false);
                } else {
                    ((MainActivityHome) activity).toggleView(defaultBg, 0, false);
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }

        } else {
            ((MainActivityHome) activity).toggleView(defaultBg, 0, false);
        }
        // Pull-up loading is re-evaluated after every refresh, including empty or unparsable
        // responses.
        updatePullLoadEnable(orderList.size());
    }

    /**
     * 载入更多的明细列表数据
     */
    private void parseMoreOrderList(String jsonString) {
        if (!TextUtils.isEmpty(jsonString.toString())) {
            try {
                JSONObject response = new JSONObject(jsonString);
                JSONObject result = response.optJSONObject("result");
                JSONObject resultMsg = result.optJSONObject("resultMsg");
                if (resultMsg != null) {
                    List<OrderCargoDetailInfoVo> list = JsonUtils.parseList(resultMsg.optJSONArray("result")
                            .toString(), OrderCargoDetailInfoVo.class);
                    if (!list.isEmpty()) {
                        adapter.appendItems(list);
                    } else {
                        // An empty page means there is nothing past the previous page, so page
                        // steps back and the next pull asks for the same number again.
                        page = --page;
                    }
                } else {
                    page = --page;
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
            // A body that was present finishes the load-more with status 0; an empty body and the
            // offline case in onLoadMore use status 1.
            refreshLayout.loadmoreFinish(0);
            updatePullLoadEnable(orderList.size());
        } else {
            page = --page;
            refreshLayout.loadmoreFinish(1);
            updatePullLoadEnable(orderList.size());
        }
    }

    @Override
    public void onRefresh() {
        // When offline, a refresh changes neither page nor the list; it only shows a toast and
        // stops the load-more indicator.
        if (NetworkUtils2.isNetworkConnected(activity)) {
            page = 1;
            loadData(true);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string
                    .setting_network_bad), true);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 listener) {
        if (NetworkUtils2.isNetworkConnected(activity)) {
            // The increment must come before loadData, because the request reads page when it
            // builds its parameters.
            page++;
            loadData(false);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string
                    .setting_network_bad), true);
            refreshLayout.loadmoreFinish(1);
        }
    }

    /**
     * 控制上拉加载是否可用，不足一页时关闭
     */
    private void updatePullLoadEnable(int productCount) {
        // With a page size of 10, a count that is not a multiple of 10 means the last page was
        // partial, so pull-up is turned off. For example, 23 % 10 = 3 turns it off, while 20 % 10
        // = 0 keeps it on. A count of 0 also gives 0 and keeps it on.
        if (productCount % 10 != 0) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

}
