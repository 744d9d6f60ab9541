/*
 * Runs official-site searches and turns a tapped result into a detail screen. search builds
 * request parameters through the SearchRequestParser and sends them with
 * OfficialSiteSearchRequest. On reply it parses the JSON with the same parser and language index,
 * then hands the list to the SearchCallback. onItemClick maps a list position to a result, records
 * the visit, opens its detail and may mark it clicked in the ProductAdapter. Every open method
 * replaces the current fragment on the MainActivityHome that the context must be.
 */
package com.huawei.hwebgappstore.control.core.search.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.fragment.EirobotFragment;
import com.huawei.hwebgappstore.control.core.fragment.MarketPlaceFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.productsolution.history.ProductSolutionHistory;
import com.huawei.hwebgappstore.control.core.search.adapter.ProductAdapter;
import com.huawei.hwebgappstore.control.core.search.callback.SearchCallback;
import com.huawei.hwebgappstore.control.core.search.request.OfficialSiteSearchRequest;
import com.huawei.hwebgappstore.control.core.search.request.SearchRequestHandler;
import com.huawei.hwebgappstore.model.core.search.SearchRequestParser;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchNavigator
{
  private SearchRequestHandler requestHandler;
  private SearchCallback callback;
  private Context context;

  public SearchNavigator(Context context, SearchCallback callback)
  {
    this.callback = callback;
    this.context = context;
    // Fixed to the official-site request. Any other SearchRequestHandler would have to be set
    // here.
    this.requestHandler = new OfficialSiteSearchRequest();
  }

  public void search(final SearchRequestParser parser, List<Integer> entityTypes, int pageNum, int pageSize)
  {
    // Read once and captured, so the reply is parsed in the same language the request was built
    // with, even if the setting changes meanwhile.
    final int languageIndex = SCTApplication.getLanguageIndex();
    Map<String, String> map = parser.buildRequestParams(pageNum, pageSize, languageIndex, entityTypes);
    this.requestHandler.execute(this.context, map,
      new ResponseCallback() {
        public void onSuccess2(JSONObject response, int requestType) {
          // Errors skip parsing and go to the callback with the request type unchanged.
          List<DataInfo> list = parser.parseDataInfoList(response, languageIndex);
          SearchNavigator.this.callback.onSuccess(list);
        }

        public void onError2(Throwable throwable, int requestType) {
          SearchNavigator.this.callback.onError(throwable, requestType);
        }
      });
  }

  public void onItemClick(List<DataInfo> datas, View view, int position, SearchRequestParser parser, ProductAdapter adapter)
  {
    DataInfo info = null;
    try {
      // The list has one header row, so the tapped position is one past the data index: position 3
      // reads datas.get(2). Position 0 gives index -1, and that exception is caught and logged
      // below.
      int headerViewCount  = 1;
      info = datas.get(position - headerViewCount);
      // Results of type 13 or 14 are neither recorded nor opened here.
      boolean isEirobot = (info.getType() == 13) || (info.getType() == 14);
      if (position <= datas.size() && !isEirobot)
      {
        // The visit is recorded with 55, the same value passed as sourceMenuType to the detail
        // screen.
        BrowseRecordReporter.getInstance(this.context).recordDataInfo(info, 55, 1);
        openDetail(info);
        int count = parser.getDefaultCount(info);
        // When the parser reports a count of 0 for the item, the item is reset and flagged as
        // clicked. The adapter is then rebound to the list and notified, so the row is redrawn in
        // the selected color.
        if (count == 0) {
          parser.resetInfo(info);
          info.setIsClickFlag(1);
          adapter.setProducts(datas);
          adapter.notifyDataSetChanged();
        }
      }
    } catch (Exception e) {
      LogUtil2.logInfo(e.getMessage());
    }
  }

  public void openDetail(DataInfo entity)
  {
	Bundle bundle = new Bundle();
    // Types 104 and 105 get the app version added as a query parameter, only when the path does
    // not carry one yet, so opening the same object twice does not repeat it.
    if (((entity.getType() == 104) || (entity.getType() == 105))
        && (entity.getDocPath() == null || !entity.getDocPath().contains("?version=")))
      entity.setDocPath(entity.getDocPath() + "?version=" + SCTApplication.getVersionName());
    bundle.putSerializable("entity", entity);
    bundle.putInt("sourceMenuType", 55);
    // The history store depends on language: index 0 uses the Chinese store, and any other index
    // uses the English one.
    String localTypes = SCTApplication.getLanguageIndex() == 0 ? "/local_types_product_solution_history_cn" : "/local_types_product_solution_history_en";
    ProductSolutionHistory.addToHistory(context, entity, localTypes, false);
    DetailProductFragmentNew productFragment = new DetailProductFragmentNew();
    
    // The fragment tag includes the type, so type 104 gives "detailFragment104".
    productFragment.setArguments(bundle);
    ((MainActivityHome)context).replaceFragment(productFragment,
      "detailFragment" + entity.getType());
  }

  public void openMarketPlace()
  {
    BaseSwipeBackFragment marketPlaceFragment = new MarketPlaceFragment();
    Bundle bundle = new Bundle();
    // The market place fragment receives tagType 77 as its only argument.
    bundle.putInt("tagType", 77);
    marketPlaceFragment.setArguments(bundle);
    ((MainActivityHome)context).replaceFragment(marketPlaceFragment,
      "MarketPlaceFragment");
  }

  public void openEirobot()
  {
    EirobotFragment eirobotFragment = new EirobotFragment();
    ((MainActivityHome)context).replaceFragment(eirobotFragment, "EirobotFragment");
  }
}
