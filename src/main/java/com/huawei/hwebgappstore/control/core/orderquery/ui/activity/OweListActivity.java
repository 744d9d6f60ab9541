/*
 * Shows the owed materials of one contract batch in a pull-to-refresh list. contractId,
 * hwContractNo and batchNo come from the launching Intent and are sent in a single request to the
 * contract service. The returned array is parsed into OwingMaterialInfo rows for OwesAdapter.
 * createContentView must set listView before a response arrives, because showOwes binds to it.
 * Tapping a row opens OweDetailActivity with that row's object as an extra.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.echannel.utils.widget.library.OnRefreshListener2;
import com.huawei.echannel.utils.widget.library.PullToRefreshBase;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OwingMaterialInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.MultifunctionListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情 ---- 欠料列表页
 */
public class OweListActivity extends BasicActivity{
	/**
	 * Filled from Intent extras in onPreLayout and copied into the request message; a missing
	 * extra leaves the field null.
	 */
	String batchNo;
	private String contractId;
	String hwContractNo;
	/**
	 * listView is the refreshable ListView inside pullListView; it receives the adapter and item
	 * clicks.
	 */
	private ListView listView;
	private OwesAdapter owesAdapter;
	private MultifunctionListView pullListView;
	
	/**
	 * Each call builds a new adapter and replaces the list's previous one, so only the latest
	 * response's rows are shown.
	 */
	private void showOwes(List<OwingMaterialInfo> data) {
		owesAdapter = new OwesAdapter(this,data);
		listView.setAdapter(owesAdapter);
	}


	@Override
	protected void onPreLayout() {
		// These extra keys must match the ones the launching screen puts; the three values are
		// what buildParams sends.
		contractId = this.getIntent().getStringExtra("contractId");
		hwContractNo = this.getIntent().getStringExtra("hwContractNo");
		batchNo = this.getIntent().getStringExtra("batchNo");
	}
	
	@Override
	protected View createContentView() {
		setTitle(R.string.title_owe_list);
		View view = View.inflate(this, R.layout.layout_pulllistview, null);
		// The cast requires lay_pulllistview to be a MultifunctionListView; getRefreshableView
		// gives the ListView used by showOwes and onLayoutReady.
		pullListView = (MultifunctionListView) view.findViewById(R.id.lay_pulllistview);
		listView = pullListView.getRefreshableView();
		return view;
	}

	@Override
	protected void onLayoutReady() {
		// Both pull directions just end the refresh; there is no paging here, because the request
		// below asks for a single page holding up to 999 rows.
		pullListView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            	pullListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	pullListView.onRefreshComplete();
            }
        });
		listView.setOnItemClickListener(new ListItemClickListener());  
		
	}

	class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(OweListActivity.this,OweDetailActivity.class);
			// The row is read from the adapter, so it matches what is displayed; putExtra accepts
			// it only as Serializable or Parcelable.
			intent.putExtra("OwingMaterialVO", (OwingMaterialInfo) parent.getAdapter().getItem(position));
			startActivity(intent);
		}
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		// The request is sent once when the content is ready; later pulls rely on
		// pullListView.onRefreshComplete rather than on building a new request.
		CallbackRequest callbackRequest = initActivityContext();
		callbackRequest.setCallback(new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				parseOwesResponse(response);
			}
			
			@Override
			public void onFailure(String errorResponse) {
				// Only the NetworkUnAvailable failure is shown to the user; any other failure
				// string leaves the list without an adapter.
				if ("NetworkUnAvailable".equals(errorResponse)) {
					AppLogger.show(OweListActivity.this.activity, R.string.no_network);
				}
			}
			
		});
		callbackRequest.setRequestMode(547);
		callbackRequest.setLoadingDialog(new DialogFactory.LoadingDialog(OweListActivity.this));
		callbackRequest.execute();
	}
	 
	@NonNull
	private CallbackRequest initActivityContext() {
		CallbackRequest callbackRequest = new CallbackRequest(this) {
			@Override
			protected Map<String, Object> buildParams() {
			    RequestUtils.buildServiceParamsWithUser("lepusContractService", "szshbj",
			    		"queryResellerOwesMaterial", ApiConfig.ApiParams.getLanguage());
		        // buildRequest merges the service envelope with the business fields in msgMap;
		        // only its msg entry is kept and added to the base class's parameters.
		        Map<String, String> params = RequestUtils.buildServiceParams("lepusContractService", "queryResellerOwesMaterial",
		        		ApiConfig.ApiParams.getLanguage());
		        HashMap<String, String> msgMap = new HashMap<>();
		        msgMap.put("hwContractNo", hwContractNo);
		        msgMap.put("contractId", contractId);
		        msgMap.put("batchNo", batchNo);
		        msgMap.put("curPage", "1");
		        msgMap.put("pageSize", "999");
		        String msg = RequestUtils.buildRequest(params, msgMap).get("msg");
				Map<String, Object> map = super.buildParams();
		        map.put("msg", msg);
		        return map;
			}

			@Override
			protected String getUrl() {
				return "services/contract/businessVisibleServer";
			}
		};
		return callbackRequest;
	}
	
	/**
	 * Expects {result:{resultMsg:{result:[...]}}} once OrderResponseChecker.isSuccess accepts the
	 * response. A missing key or wrong type throws in the inner try and is only logged, so the
	 * list keeps its previous contents. The outer catch covers text that is not JSON. When
	 * isSuccess is false, nothing is shown or logged.
	 */
	private void parseOwesResponse(String response) {
		try {
			JSONObject contentObj = new JSONObject(response);
			try {
				if (OrderResponseChecker.isSuccess(contentObj)) {
					JSONObject resultObj = (JSONObject) contentObj.get("result");
					JSONObject resultMsgObj = (JSONObject) resultObj.get("resultMsg");
					JSONArray resultArray = (JSONArray) resultMsgObj.get("result");
					List<OwingMaterialInfo> mOrderDetailList = JsonUtils.parseList(resultArray.toString(), OwingMaterialInfo.class);
					showOwes(mOrderDetailList);
				}
			} catch (Exception e) {
				AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
			}
		} catch (Exception e) {
			AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
		}
	}
	
	class OwesViewHolder{
		TextView materialNameView;
		TextView asdDateView;
		TextView countView;
	}
	
	/**
	 * Keeps the list reference it is given; getCount, getItem and getView all index into that
	 * list, and getItemId is just the position.
	 */
	public class OwesAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<OwingMaterialInfo> items;
		public OwesAdapter(Context context, List<OwingMaterialInfo> data) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.items = data;
		}
		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long)position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			OwesViewHolder viewHolder;
			// New rows inflate the item layout and store their three TextViews in an
			// OwesViewHolder set as the view's tag. Recycled rows read the holder back from that
			// tag.
			if(convertView == null) {
				viewHolder = new OwesViewHolder();
				view = this.inflater.inflate(R.layout.order_detail_owe_item, null);
				viewHolder.materialNameView = (TextView)view.findViewById(R.id.tv_materialName);
				viewHolder.asdDateView = (TextView)view.findViewById(R.id.tv_owesMaterialAsdDate);
				viewHolder.countView = (TextView)view.findViewById(R.id.tv_owesMaterialCount);

				view.setTag(viewHolder);
				
			}
			else {
				view = convertView;
				viewHolder = (OwesViewHolder)view.getTag();
			}
			OwingMaterialInfo oweInfo = this.items.get(position);
			// All three fields are set on every call, so a recycled view keeps no text from an
			// earlier row.
			viewHolder.materialNameView.setText(oweInfo.getMaterialName());
			viewHolder.asdDateView.setText(oweInfo.getReissueMaterialAsdDate());
			viewHolder.countView.setText(oweInfo.getOwesMaterialCount());

			return view;
		}
		
	}
	
}
