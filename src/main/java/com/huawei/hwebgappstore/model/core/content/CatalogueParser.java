/*
 * Converts a catalogue response into a flat list of Catalogue rows. parseList walks up to three
 * levels: entries of "list" become top rows, their "subList" entries become children, and those
 * entries' own "subList" entries become grandchildren. Each child row carries its parent's id.
 * buildTopCatalogue and buildCatalogue fill the rows. The shared helpers supply empty strings or
 * fallback ids when keys are missing. The sortNo counter lives on the instance and is shared by
 * every nested row built.
 */
package com.huawei.hwebgappstore.model.core.content;

import com.huawei.hwebgappstore.common.interfaces.JsonParser2;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueParser implements JsonParser2<Catalogue> {
   private int language;
   /**
    * Counter bumped by every buildCatalogue call on this instance. It is never reset, so a second
    * parseList call on the same parser continues numbering where the first stopped.
    */
   private int sortNo = 0;
   private int type;
   /**
    * Copied only onto top-level rows. The two-argument constructor leaves it at 0, while nested
    * rows always get 1.
    */
   private int updateFlag = 0;

   public CatalogueParser(int type, int language) {
      this.type = type;
      this.language = language;
   }

   public CatalogueParser(int type, int language, int updateFlag) {
      this.type = type;
      this.language = language;
      this.updateFlag = updateFlag;
   }

   /**
    * Builds a nested row under parentId, incrementing sortNo first so the first nested row parsed
    * gets 1. Every caller passes defaultId 0, so a missing typeId yields id 0.
    */
   private Catalogue buildCatalogue(int catalogueLanguage, int catalogueType, JSONObject json, int parentId, int defaultId) throws JSONException {
      String dateKey = "lastUpdateDate";
      ++this.sortNo;
      Catalogue catalogue = new Catalogue();
      String title = this.getStringOrEmpty(json, "typeName");
      int catalogueId = this.getIntOrNegative(json, "typeId", defaultId);
      String lastUpdateDate = this.getStringOrEmpty(json, dateKey);
      catalogue.setAttr1(this.getStringOrEmpty(json, "attr1"));
      catalogue.setAttr2(this.getStringOrEmpty(json, "attr2"));
      catalogue.setAttr3(this.getStringOrEmpty(json, "attr3"));
      catalogue.setTitle(title);
      catalogue.setCatalogueId(catalogueId);
      // A blank value or the literal text "null" leaves the date null instead of being handed to
      // DateUtil.parseDate.
      catalogue.setLastUpdateDate(!StringUtil.isEmpty(lastUpdateDate) && !"null".equals(lastUpdateDate) ? DateUtil.parseDate(lastUpdateDate) : null);
      catalogue.setSortNo(this.sortNo);
      catalogue.setUpdateFlag(1);
      catalogue.setLanguage(catalogueLanguage);
      catalogue.setParentId(parentId);
      catalogue.setType(catalogueType);
      catalogue.setCreationDate(new Date());
      return catalogue;
   }

   /**
    * Builds a top-level row. Unlike buildCatalogue, it sets no sortNo or parentId and takes
    * updateFlag from the constructor.
    */
   private Catalogue buildTopCatalogue(JSONObject json, int catalogueType, int catalogueLanguage, int defaultId) throws JSONException {
      String dateKey = "lastUpdateDate";
      Catalogue catalogue = new Catalogue();
      int catalogueId = this.getIntOrNegative(json, "typeId", defaultId);
      String lastUpdateDate = this.getStringOrEmpty(json, dateKey);
      String title = this.getStringOrEmpty(json, "typeName");
      catalogue.setCatalogueId(catalogueId);
      catalogue.setTitle(title);
      catalogue.setLastUpdateDate(!StringUtil.isEmpty(lastUpdateDate) && !"null".equals(lastUpdateDate) ? DateUtil.parseDate(lastUpdateDate) : null);
      catalogue.setLanguage(catalogueLanguage);
      catalogue.setType(catalogueType);
      catalogue.setUpdateFlag(this.updateFlag);
      catalogue.setCreationDate(new Date());
      return catalogue;
   }

   private String getStringOrEmpty(JSONObject json, String key) throws JSONException {
      String value;
      if(json.has(key)) {
         value = json.getString(key);
      }
      else {
         value = "";
      }

      return value;
   }

   // Falls back to the negated default when the key is missing
   private int getIntOrNegative(JSONObject json, String key, int defaultValue) throws JSONException {
      int value;
      if(json.has(key)) {
         value = json.getInt(key);
      }
      else {
         // Example: a top entry at index 2 without typeId gets default 3, so its id becomes -3. A
         // default of 0 stays 0.
         value = -defaultValue;
      }

      return value;
   }

   @Override
   public List<Catalogue> parseList(JSONObject json) {
      String subListKey = "subList";
      ArrayList<Catalogue> catalogues = new ArrayList<>(15);
      try {
         if(json.has("list")) {
            JSONArray topArray = json.getJSONArray("list");
            int count = topArray.length();
            int index;
            for(index = 0; index < count; ++index) {
               Catalogue topCatalogue = this.buildTopCatalogue(topArray.getJSONObject(index), this.type, this.language, index + 1);
               catalogues.add(topCatalogue);
               if(topArray.getJSONObject(index).has(subListKey)) {
                  JSONArray subArray = topArray.getJSONObject(index).getJSONArray(subListKey);
                  int subCount = subArray.length();
                  int subIndex;
                  for(subIndex = 0; subIndex < subCount; ++subIndex) {
                     JSONObject subJson = subArray.getJSONObject(subIndex);
                     // Children take the top row's id, which is negative when that row had no
                     // typeId.
                     Catalogue subCatalogue = this.buildCatalogue(this.language, this.type, subJson, topCatalogue.getCatalogueId(), 0);
                     catalogues.add(subCatalogue);
                     if(!subJson.has(subListKey)) {
                        continue;
                     }

                     // Types 9 and 10 only keep two levels
                     if(this.type == 9 || this.type == 10) {
                        continue;
                     }

                     JSONArray thirdArray = subJson.getJSONArray(subListKey);
                     int thirdCount = thirdArray.length();
                     int thirdIndex;
                     for(thirdIndex = 0; thirdIndex < thirdCount; ++thirdIndex) {
                        // Grandchildren point at the child row's id, not at the top row.
                        catalogues.add(this.buildCatalogue(this.language, this.type, thirdArray.getJSONObject(thirdIndex), subCatalogue.getCatalogueId(), 0));
                     }
                  }
               }
            }
         }
         else {
            // Without a "list" key, the whole object is read as a single nested row with parent 0,
            // and it still consumes one sortNo.
            catalogues.add(this.buildCatalogue(this.language, this.type, json, 0, 0));
         }
      }
      catch(JSONException e) {
         LogUtil2.logError(e.getMessage());
      }

      return catalogues;
   }
}
