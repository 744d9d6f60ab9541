/*
 * Base class for pull-to-refresh order lists: it inflates the list layout, asks the subclass for
 * an adapter and request parameters, and fetches pages from the contract service. loadOrderList
 * sends the request and executeRequest attaches the callbacks. handleResponse parses
 * result.resultMsg.result into OrderInfo objects, and onDataLoaded either replaces orderList
 * (loadMode 0) or appends to it (loadMode 1). The pull listeners set loadMode and pageNo before
 * each load, and isUpdate blocks item clicks from a pull until data arrives. An item click opens a
 * detail screen with request code 3; its result code 1 or 0 writes "Y" or "N" into the clicked
 * order's interest and rebinds the list at the same scroll position.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.echannel.utils.ApiConfig.ApiParams;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicFragment;
import com.huawei.echannel.utils.widget.library.OnRefreshListener2;
import com.huawei.echannel.utils.widget.library.PullToRefreshBase;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.MultifunctionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * （抽象类Fragment）订单和关注列表父类
 */
public abstract class EcBaseOrderListFragment extends BasicFragment{
    /**
     * 列表
     */
    protected ListView  listView;

    /**
     * Pull-to-refresh wrapper; listView is its inner refreshable list.
     */
    protected MultifunctionListView pullListView;

    protected Context mContext;
    // 是否显示底部视图
    protected boolean showFooterView = true;
    // 开始加载模式,0:全新加载，1追加加载
    protected int loadMode = 0;//0全新加载,1追加加载

    /**
     * 1-based page counter; pull-up increments it only when orderList already has rows.
     */
    protected int pageNo = 1;
    /**
     * ListView适配器
     */
    protected HolderListAdapter orderadapter;
    
    /**
     * Null until the first page arrives; a fresh page replaces it and an appended page grows it.
     */
    protected List<OrderInfo> orderList;

    /**
     * Index into orderList of the last clicked row, which is the list position minus one.
     */
    protected int selectedPosition = 0;

    /**
     * Top pixel offset of the clicked row, used to restore the scroll position after the detail
     * screen returns.
     */
    protected int listVisiblePosition;

    /**
     * Holds whatever setDetailIntent last received; item clicks pass this field back into
     * setDetailIntent.
     */
    private Intent intent;
    // 判断是否下拉刷新
    protected boolean drawUpIsOrdainedUpdateOrderList = false;
    /**
     * 当前是否已经加载了数据
     */
    protected boolean hasLoadedData = false;
    /**
     * Cleared by executeRequest, so only the first view creation loads automatically; set it again
     * to reload when the view is recreated.
     */
    public boolean autoLoad = true;
    /**
     * Also cleared by executeRequest once a request has started.
     */
    public boolean needsReload = true;
    // 刷新中，期间不允许点击item
    protected boolean isUpdate = false;

    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle bundle) {
        View mRootView = inflater.inflate(R.layout.layout_pulllistview, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Paging is reset before the first request, so a recreated view starts from page 1 in
        // replace mode.
        mContext = getActivity();
        // 开始加载模式,0:首次加载或刷新出数据，1在原有基础上增加数据
        pageNo = 1;
        loadMode = 0;
        // The adapter may be built from a null orderList here, so createAdapter implementations
        // must accept null.
        orderadapter = createAdapter(orderList);
        // The views must exist before setListeners and loadOrderList use pullListView and
        // listView.
        initialComponent(view);
        setListeners();
        if (autoLoad) {
            loadOrderList();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void initialComponent(View view) {
        pullListView = (MultifunctionListView) view.findViewById(R.id.lay_pulllistview);
        listView = pullListView.getRefreshableView();
        // BOTH allows pull-down and pull-up; onDataLoaded narrows this to pull-down once a short
        // page arrives.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(orderadapter);
        pullListView.setEmptyView(R.layout.layout_empty_view);
    }

    /**
     * 发送Http请求
     */
      public void loadOrderList() {
          FragmentActivity activity = getActivity();
          // A detached fragment has no activity to host dialogs or messages, so no request is
          // sent.
          if (activity == null) {
              return;
          }
          executeRequest(activity, new CallbackRequest(getActivity()) {
              @Override
              protected boolean isCallbackNull() {
                  return getData() == null;
              }
              @Override
              protected Map<String, Object> buildParams() {
                  // RequestUtils builds the full request from the service name, the method, the
                  // language and the subclass's getRequestParams; only its "msg" entry is merged
                  // into the base callback parameters.
                  String msginfo = RequestUtils.buildRequest(RequestUtils.buildServiceParams("lepusContractService",
                          "findOrderListSimple", ApiParams.getLanguage()),
                          EcBaseOrderListFragment.this.getRequestParams()).get("msg");
                  Map<String, Object> params = super.buildParams();
                  params.put("msg", msginfo);
                  return params;
              }
              @Override
              protected String getUrl() {
                  return "services/contract/businessVisibleServer";
              }
          });
      }

    private void executeRequest(final Context context, CallbackRequest request) {
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The refresh indicator is stopped before parsing, so it ends even if
                // handleResponse fails.
                pullListView.onRefreshComplete();
                EcBaseOrderListFragment.this.handleResponse(result);
            }

            @Override
            public void onFailure(String error) {
                // Only the "NetworkUnAvailable" error shows a message; other failures just end the
                // refresh.
                if ("NetworkUnAvailable".equals(error)) {
                    AppLogger.show(context, R.string.no_network);
                }
                pullListView.onRefreshComplete();
            }
        });
        // The loading dialog is attached only while showFooterView is true; both pull listeners
        // set it to false, so loads started by a pull run without a dialog.
        request.setRequestMode(547)
                .setLoadingDialog(showFooterView ? new DialogFactory.LoadingDialog(getActivity()) : null);
        request.execute();
        // These flags record that a request was started, not that it succeeded.
        autoLoad = false;
        needsReload = false;
    }

    /**
     * Subclasses override this to supply the query fields; the base version returns null.
     */
    protected Map<String, String> getRequestParams() {
        return null;
    }

    public void handleResponse(String result) {
        try {
            JSONObject res = new JSONObject(result);
            try {
                // A response that fails the check is dropped without a message; the refresh
                // indicator was already stopped in onSuccess.
                if (OrderResponseChecker.isSuccess(res)) {
                    // The expected shape is {"result":{"resultMsg":{"result":[...]}}}; a missing
                    // key or a wrong type throws and is caught below.
                    List<OrderInfo> ordinfo = JsonUtils.parseList(((JSONArray) ((JSONObject) (((JSONObject) res.get("result")).get("resultMsg")))
                                    .get("result")).toString(), OrderInfo.class);
                    onDataLoaded(ordinfo);
                }
            } catch (Exception e) {
                //显示error
            	pullListView.showErrorState();
            	AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(),
            			"接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            // The outer catch handles a body that is not valid JSON; both catches show the error
            // state and log the message.
            pullListView.showErrorState();
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(),
                        "接口请求出错：" + e.getMessage());
        }
    }

    private void onDataLoaded(List<OrderInfo> ordinfo) {
        pullListView.onRefreshComplete();
        if (isUpdate) {
            isUpdate = false;
        }

        hasLoadedData = true;

        // A page shorter than 10 rows is treated as the last one, so pull-up is turned off, e.g. a
        // page of 7 rows leaves only pull-down.
        if (ordinfo.size() < 10) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // An empty page shows the error state; a fresh load then reports a query error and an
        // appended load reports that no more data exists.
        if (ordinfo != null && ordinfo.size() > 0) {
            addorderinfo(ordinfo);
        } else {
        	//显示error
        	pullListView.showErrorState();
            // 首次加载的数据为空
            if (isFirstPage()) {
            	// 没有任何数据友好提示
            	AppLogger.show(getActivity(), R.string.query_request_error);
            } else {
                AppLogger.show(getActivity(), R.string.no_more_data);
            }
        }
    }

    protected abstract HolderListAdapter createAdapter(List<OrderInfo> orderList);

    private void addorderinfo(List<OrderInfo> ordinfo) {
        // loadMode 0 replaces the list with this page, and loadMode 1 appends the page to it.
        if (isFirstPage()) {
            updateorderUI(ordinfo);
        } else {
            moredataorderUI(ordinfo);
        }
    }

    private void setListeners() {
        pullListView.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down resets to page 1 in replace mode and suppresses the loading dialog for
                // this load and later ones.
                showFooterView = false;
                loadMode = 0;//全新加载
                pageNo = 1;
                // 刷新重新加载
                loadOrderList();//下拉刷新
                // isUpdate blocks item clicks until onDataLoaded clears it.
                isUpdate = true;
                drawUpIsOrdainedUpdateOrderList = true;
                hasLoadedData = false;
              
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                showFooterView = false;
                // With nothing loaded a pull-up is handled like a pull-down; otherwise the next
                // page is appended, e.g. pageNo 3 becomes 4 with loadMode 1.
                if (orderList == null || orderList.isEmpty()) {
                    loadMode = 0;
                    pageNo = 1; // 上拉未获得任何数据时按照下拉处理
                } else {
                    loadMode = 1;
                    pageNo = pageNo+1;
                }
                loadOrderList();//上拉刷新
                isUpdate = true;
                drawUpIsOrdainedUpdateOrderList = false;
                hasLoadedData = true;
                
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 刷新时不允许点击item
                if (isUpdate) {
                    return;
                } else {
                	// item position 减一
                    selectedPosition = position - 1;
                    listVisiblePosition = view.getTop();
                    // Request code 3 is matched in onActivityResult; the intent comes from
                    // setDetailIntent, which subclasses can override to build the detail intent.
                    startActivityForResult(setDetailIntent(intent), 3);// 订单跳转走的Activity
                }
            }

        });

    }

    /**
     * The base version only stores its argument and returns it.
     */
    protected Intent setDetailIntent(Intent intent) {
        this.intent  = intent;
        return intent;
    }

    private void updateorderUI(List<OrderInfo> ordinfo) {
        // A fresh page replaces the list reference and gets a new adapter built from it.
        orderList = ordinfo;
        orderadapter = createAdapter(orderList);
        listView.setAdapter(orderadapter);
        if (orderadapter != null) {
            orderadapter.notifyDataSetChanged();
        }
    }

    private void moredataorderUI(List<OrderInfo> ordinfo) {
        if (orderList == null) {
            orderList = new ArrayList<OrderInfo>();
        }
        // Appends to the existing list, creating it first if it is still null, and hands the whole
        // list to the adapter.
        orderList.addAll(ordinfo);
        if (orderadapter != null) {
            orderadapter.setItems(orderList);
            orderadapter.notifyDataSetChanged();
        }
    }


    /**
     * True for fresh loads (loadMode 0); this decides between replace and append and which
     * empty-page message appears.
     */
    public boolean isFirstPage() {
        return loadMode == 0;
    }

	public boolean isUpdate() {
		return isUpdate;
	}


    private void updateView(String text, int selectedPosition) {
        // 修改数据
        setItemStatus(text, selectedPosition);
        // 重新绑定适配器
        orderadapter = createAdapter(orderList);
        // Setting a new adapter resets the scroll, so the next step restores it, e.g.
        // selectedPosition 4 and a saved top of 120 px put row position 5 back at 120 px from the
        // top.
        listView.setAdapter(orderadapter);
        // 设置显示的选中项
        listView.setSelectionFromTop(this.selectedPosition + 1, listVisiblePosition);
        // 通知适配器数据改变
        orderadapter.notifyDataSetChanged();
    }

    protected void setItemStatus(String text, int selectedPosition) {
        // Subclasses may override this to change what the detail result updates; the index must be
        // valid in orderList.
        orderList.get(selectedPosition).setInterest(text);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 marks the order "Y" and result 0 marks it "N"; Activity.RESULT_CANCELED is 0,
        // so leaving the detail screen without setting a result also gives "N". Other codes leave
        // the order unchanged.
        if (requestCode == 3) {
            if (resultCode == 1) {
                updateView("Y", selectedPosition);
            } else if (resultCode == 0) {
                updateView("N", selectedPosition);
            }
        }
    }

	public List<OrderInfo> getOrderList() {
		// Never returns null: if nothing has loaded, an empty list is created and kept.
		if (orderList == null) {
			orderList = new ArrayList<OrderInfo>();
		}
		return orderList;
	}
}
