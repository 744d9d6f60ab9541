/*
 * Converts a document-list response into DataInfo rows with sort numbers that continue across
 * pages. parseList reads the optional enterprise banner first, then sorts each "list" item into
 * one of two shapes. Items with a "subList" have each child built by buildDataInfo under the
 * item's typeId. Plain items are read by parseDataInfo. Both paths share one running sortNo, and
 * the authority text is mapped to a marker stored in dataTwo.
 */
package com.huawei.hwebgappstore.model.core.content;

import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.JsonParser2;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfoParser implements JsonParser2<DataInfo> {
   /**
    * Set by parseList for type 7 and copied into each type-7 row's description. It keeps its value
    * across later parseList calls on the same instance.
    */
   private String enterPriseBanner = "";
   private int language;
   private int pageNo;
   private int type;

   public DataInfoParser(int type, int language, int pageNo) {
      this.type = type;
      this.language = language;
      this.pageNo = pageNo;
   }

   /**
    * Builds a row from a subList element. Its catalogueId comes from the enclosing item's typeId,
    * not from this object.
    */
   private DataInfo buildDataInfo(int infoType, int catalogueId, JSONObject json, int sortNo, int infoLanguage, boolean internalEmployee) throws JSONException {
      String publicAuthority = "ENT-PUBLIC";
      String topFlagKey = "topFlag";
      String topFlagValue = "N";
      DataInfo info = new DataInfo();
      info.setCreationDate(new Date());
      if(json.has("dDocId")) {
         info.setDocId(json.getInt("dDocId"));
      }

      info.setDocName(json.optString("dDocName"));
      info.setDocTitle(json.optString("dDocTitle"));
      info.setImageUrl(json.optString("imageUrl"));
      if(json.has("lastUpdateDate")) {
         info.setLastUpdateDate(DateUtil.parseDate(json.getString("lastUpdateDate")));
      }

      info.setDocPath(json.optString("webURL"));
      // Whenever topFlag is present, "N" is stored, whatever the JSON value is.
      if(json.has(topFlagKey)) {
         info.setTopFlag(topFlagValue);
      }

      if(json.has("attr1")) {
         // attr1 must be numeric text. A NumberFormatException propagates to parseList's catch and
         // stops the remaining items.
         info.setDownFileSize(Float.valueOf(json.getString("attr1")));
      }

      info.setRegion(json.optString("region"));
      info.setCity(json.optString("city"));
      if(json.has("audioUrl")) {
         info.setDataThree(json.optString("audioUrl"));
      }

      info.setDataFour(json.optString("content"));
      info.setSortNo(sortNo);
      info.setIsClickFlag(0);
      info.setCatalogueId(catalogueId);
      info.setType(infoType);
      info.setLaguage(infoLanguage);
      if(7 == infoType) {
         info.setDescription(this.enterPriseBanner);
      }

      // The three authority checks test distinct values, so at most one applies, and any other
      // authority leaves dataTwo untouched. Example: "ENT-HWSTAFF" gives "11", and a missing
      // authority gives "". "PARTNER-AUTHORIZED" gives "1" only for internal employees.
      if((internalEmployee) && ("PARTNER-AUTHORIZED".equals(json.optString("authority")))) {
         info.setDataTwo("1");
      }

      if((publicAuthority.equals(json.optString("authority"))) || (StringUtil.isEmpty(json.optString("authority")))) {
         info.setDataTwo("");
      }

      if("ENT-HWSTAFF".equals(json.optString("authority"))) {
         info.setDataTwo("11");
      }

      return info;
   }

   /**
    * Reads a flat item in which every field is optional. When both docName and dDocName exist,
    * dDocName is applied last and wins.
    */
   private DataInfo parseDataInfo(JSONObject json, int sortNo, int infoLanguage) throws JSONException {
      String summaryKey = "summary";
      String dateKey = "lastUpdateDate";
      String topFlagKey = "topFlag";
      DataInfo info = new DataInfo();
      info.setCreationDate(new Date());
      if(json.has(topFlagKey)) {
         info.setTopFlag(json.getString(topFlagKey));
      }

      if(json.has("dDocId")) {
         info.setDocId(json.getInt("dDocId"));
      }

      if(json.has("docName")) {
         info.setDocName(json.getString("docName"));
      }

      if(json.has("dDocName")) {
         info.setDocName(json.getString("dDocName"));
      }

      if(json.has("dDocTitle")) {
         info.setDocTitle(json.getString("dDocTitle"));
      }

      if(json.has("imageUrl")) {
         info.setImageUrl(json.getString("imageUrl"));
      }

      if(json.has(dateKey)) {
         info.setLastUpdateDate(DateUtil.parseDate(json.getString(dateKey)));
      }

      if(json.has("region")) {
         info.setRegion(json.getString("region"));
      }

      if(json.has("city")) {
         info.setCity(json.getString("city"));
      }

      if(json.has("webURL")) {
         info.setDocPath(json.getString("webURL"));
      }

      if(json.has("catalogueId")) {
         info.setCatalogueId(json.getInt("catalogueId"));
      }

      if(json.has("docTypeId")) {
         info.setType(json.getInt("docTypeId"));
      }

      info.setSortNo(sortNo);
      info.setIsClickFlag(0);
      info.setLaguage(infoLanguage);
      info.setSummary(json.optString(summaryKey));
      return info;
   }

   /**
    * Example: pageNo 3 starts the counter at 60, so the first row built gets 61.
    */
   @Override
   public List<DataInfo> parseList(JSONObject json) {
      // Sort numbers continue after the earlier pages of 30 items
      int sortNo = (this.pageNo - 1) * 30;
      ArrayList<DataInfo> dataInfos = new ArrayList<>(15);
      try {
         // Read before the loop so that buildDataInfo sees this response's banner.
         if((7 == this.type) && (json.has("enterPriseNetworkBanner"))) {
            this.enterPriseBanner = json.optString("enterPriseNetworkBanner");
         }

         // Looked up once per call, so every row in one response uses the same employee status.
         boolean internalEmployee = SCTApplication.isInternalEmployee();
         if(json.has("list")) {
            JSONArray items = json.getJSONArray("list");
            int count = items.length();
            int index;
            for(index = 0; index < count; ++index) {
               JSONObject item = items.getJSONObject(index);
               // Items carrying their own "list" key are skipped without consuming a sort number.
               if(!item.has("list")) {
                  if(item.has("subList")) {
                     // Items with a subList but no typeId are skipped. A non-numeric typeId throws
                     // NumberFormatException, which is caught below and ends the parse.
                     if(!TextUtils.isEmpty(item.optString("typeId"))) {
                        int catalogueId = Integer.parseInt(item.getString("typeId"));
                        JSONArray subItems = item.getJSONArray("subList");
                        int subCount = subItems.length();
                        int subIndex;
                        for(subIndex = 0; subIndex < subCount; ++subIndex) {
                           JSONObject subItem = subItems.getJSONObject(subIndex);
                           // Incremented before each add, so numbering runs across subList
                           // children and flat items in response order.
                           ++sortNo;
                           dataInfos.add(this.buildDataInfo(this.type, catalogueId, subItem, sortNo, this.language, internalEmployee));
                        }
                     }
                  }
                  else {
                     ++sortNo;
                     dataInfos.add(this.parseDataInfo(item, sortNo, this.language));
                  }
               }
            }
         }
      }
      catch(Exception e) {
         // Catching Exception also covers the number-parsing errors. The returned list holds the
         // rows added before the failure.
         LogUtil2.logError(e.getMessage());
      }

      return dataInfos;
   }
}
