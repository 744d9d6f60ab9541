/*
 * Fills caller-owned collections from a JSON list response. Each entry of "list" becomes a
 * Catalogue, and each object in a catalogue's "subList" becomes both a DataInfo and an ICTBean
 * built from the same fields. The collections are passed in and changed in place, so the caller
 * sees the results without a return value.
 */
package com.huawei.hwebgappstore.view.util;

import android.util.SparseArray;

import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析类。
 */
public class ListDataParser
{
  private List<Catalogue> catalogues;
  
  private List<DataInfo> dataInfos;
  
  private SparseArray<ICTBean> ictBeans;
  
  public ListDataParser(List<Catalogue> catalogues, List<DataInfo> dataInfos, SparseArray<ICTBean> ictBeans)
  {
    this.catalogues = catalogues;
    this.dataInfos = dataInfos;
    this.ictBeans = ictBeans;
  }
  
  public void parse(JSONObject json)
  {
    // Nothing changes when the "list" key is absent. A JSON error is logged and leaves whatever
    // was parsed before it.
    if (json.opt("list") != null)
      try
      {
        parseCatalogues(json.getJSONArray("list"));
        return;
      }
      catch (JSONException e)
      {
        LogUtil2.logError(e.getMessage());
      }
  }
  
  private void parseCatalogues(JSONArray catalogueArray)
  {
    // The catalogues are cleared before parsing. An exception stops the loop but keeps the
    // catalogues already added.
    this.catalogues.clear();
    try
    {
      for (int i = 0; i < catalogueArray.length(); ++i)
      {
        JSONObject catalogueJson = catalogueArray.optJSONObject(i);
        Catalogue catalogue = new Catalogue();
        catalogue.setTitle(catalogueJson.optString("cataName"));
        catalogue.setAttr1(catalogueJson.optString("cataId"));
        if (catalogueJson.has("subList"))
          parseDataInfos(catalogueJson.getJSONArray("subList"));
        this.catalogues.add(catalogue);
      }
    }
    catch (JSONException e)
    {
      LogUtil2.logError(e.getMessage());
    }
  }
  
  public void parseDataInfos(JSONArray dataArray)
  {
    // Both outputs are cleared on every call, so when several catalogues have a subList, only the
    // items of the last one remain.
    this.ictBeans.clear();
    this.dataInfos.clear();
    for (int i = 0; i < dataArray.length(); ++i)
    {
      JSONObject dataJson = dataArray.optJSONObject(i);
      DataInfo dataInfo = new DataInfo();
      String imageUrl = dataJson.optString("imageUrl");
      String webUrl = dataJson.optString("webUrl");
      String title = dataJson.optString("title");
      String playCounts = dataJson.optString("playCounts");
      String publishDate = dataJson.optString("publishDate");
      String docName = dataJson.optString("docName");
      dataInfo.setImageUrl(imageUrl);
      dataInfo.setWebUrl(webUrl);
      dataInfo.setDocTitle(title);
      dataInfo.setReadNum(playCounts);
      dataInfo.setPublishDateForCN(publishDate);
      dataInfo.setDocName(docName);
      ICTBean ictBean = new ICTBean();
      ictBean.stWebUrl(webUrl);
      ictBean.stImageUrl(imageUrl);
      ictBean.stTitleICT(title);
      ictBean.stDesc(dataJson.optString("desc"));
      ictBean.stPublishDate(publishDate);
      ictBean.stPlayCounts(playCounts);
      ictBean.stDocName(docName);
      ictBean.stPlay(false);
      this.dataInfos.add(dataInfo);
      // ICTBeans are keyed by their position in the array, matching the order of dataInfos.
      this.ictBeans.put(i, ictBean);
    }
  }
}
