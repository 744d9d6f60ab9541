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
  /**
   * The three collections are owned by the caller and filled in place, so any view holding them
   * sees the results without new references.
   */
  private List<Catalogue> catalogues;
  
  private List<DataInfo> dataInfos;
  
  private SparseArray<ICTBean> ictBeans;
  
  public ListDataParser(List<Catalogue> paramList, List<DataInfo> paramList1, SparseArray<ICTBean> paramSparseArray)
  {
    this.catalogues = paramList;
    this.dataInfos = paramList1;
    this.ictBeans = paramSparseArray;
  }
  
  public void parse(JSONObject paramJSONObject)
  {
    // A missing "list" key leaves all three collections untouched; a present but non-array value
    // is logged and also leaves them unchanged.
    if (paramJSONObject.opt("list") != null)
      try
      {
        parseCatalogues(paramJSONObject.getJSONArray("list"));
        return;
      }
      catch (JSONException e)
      {
        LogUtil2.logError(e.getMessage());
      }
  }
  
  private void parseCatalogues(JSONArray paramJSONArray)
  {
    // Only the catalogues are cleared here; the data infos and beans are cleared by each
    // parseDataInfos call.
    this.catalogues.clear();
    try
    {
      for (int i = 0; i < paramJSONArray.length(); ++i)
      {
        JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
        Catalogue localCatalogue = new Catalogue();
        localCatalogue.setTitle(localJSONObject.optString("cataName"));
        localCatalogue.setAttr1(localJSONObject.optString("cataId"));
        // Each subList replaces the previous one, so after the loop the data infos and beans hold
        // only the last catalogue that had a subList.
        if (localJSONObject.has("subList"))
          parseDataInfos(localJSONObject.getJSONArray("subList"));
        this.catalogues.add(localCatalogue);
      }
    }
    catch (JSONException localJSONException)
    {
      LogUtil2.logError(localJSONException.getMessage());
    }
  }
  
  /**
   * Clears and refills the data infos and beans; bean keys are the positions 0..n-1 in the array,
   * matching the data info order.
   */
  public void parseDataInfos(JSONArray paramJSONArray)
  {
    this.ictBeans.clear();
    this.dataInfos.clear();
    for (int i = 0; i < paramJSONArray.length(); ++i)
    {
      // A non-object element yields null here and the next optString call throws, which is not
      // caught in this method.
      JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
      DataInfo localDataInfo = new DataInfo();
      String str1 = localJSONObject.optString("imageUrl");
      String str2 = localJSONObject.optString("webUrl");
      String str3 = localJSONObject.optString("title");
      String str4 = localJSONObject.optString("playCounts");
      String str5 = localJSONObject.optString("publishDate");
      String str6 = localJSONObject.optString("docName");
      localDataInfo.setImageUrl(str1);
      localDataInfo.setWebUrl(str2);
      localDataInfo.setDocTitle(str3);
      localDataInfo.setReadNum(str4);
      localDataInfo.setPublishDateForCN(str5);
      localDataInfo.setDocName(str6);
      // The bean gets the same strings as the data info plus "desc", and always starts in the
      // not-playing state.
      ICTBean localICTBean = new ICTBean();
      localICTBean.stWebUrl(str2);
      localICTBean.stImageUrl(str1);
      localICTBean.stTitleICT(str3);
      localICTBean.stDesc(localJSONObject.optString("desc"));
      localICTBean.stPublishDate(str5);
      localICTBean.stPlayCounts(str4);
      localICTBean.stDocName(str6);
      localICTBean.stPlay(false);
      this.dataInfos.add(localDataInfo);
      this.ictBeans.put(i, localICTBean);
    }
  }
}
