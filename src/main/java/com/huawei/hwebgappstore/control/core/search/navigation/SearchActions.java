/*
 * Opens screens from the search page on the hosting MainActivityHome, which the context must be.
 * openCompare shows the cached compare products in a fragment set not editable. openApp hands a
 * chosen app entry to BUAppCore.
 */
package com.huawei.hwebgappstore.control.core.search.navigation;

import android.content.Context;

import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragmentExpand;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.core.compare.CompareCache;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActions
{
  private Context context;

  public SearchActions(Context context)
  {
    this.context = context;
  }

  public void openCompare()
  {
    // A fresh list is always passed to the fragment, so it gets a list even when the cache returns
    // none or an empty one.
    List compareList = new ArrayList(15);
    CompareCache compareCache = new CompareCache(context);
    List<CompareProductBean> list = compareCache.getCachedProducts();
    if (!ListUtils.isEmpty(list)) {
      compareList.addAll(list);
    }
    // setEditable(false) is applied before the fragment is handed to replaceFragment with its
    // fixed tag.
    ProductCompareFragmentExpand compareFragment = new ProductCompareFragmentExpand(
      compareList);
    compareFragment.setEditable(false);
    ((MainActivityHome)context).replaceFragment(compareFragment,
      "productCompareFragmentExpand");
  }

  public void openApp(List<CommonUseModle> datas, int position)
  {
    // A new BUAppCore over the shared DatabaseManager is built per call. clickApp receives the
    // whole list and the position, so the position must index into datas.
    BUAppCore buAppCore = new BUAppCore(DatabaseManager.getInstance(context));
    buAppCore.clickApp((MainActivityHome)context, datas, position);
  }
}
