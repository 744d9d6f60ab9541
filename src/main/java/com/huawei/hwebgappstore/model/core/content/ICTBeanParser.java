/*
 * Builds ICTBean objects from JSON and packs them into SparseArrays. parseBanners, parseItems and
 * parseList each drop entries lacking a webUrl. They then renumber the survivors so the keys run
 * from 0 without gaps. parseBean handles a single object and is reused by parseList, while the
 * other two copy fields themselves.
 */
package com.huawei.hwebgappstore.model.core.content;

import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hwebgappstore.model.entity.ICTBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ICTBeanParser {
   /**
    * Returns null when webUrl is missing or empty. isNew is read from newFlag only when mode is
    * nonzero, so mode 0 always gives false.
    */
   public static ICTBean parseBean(JSONObject json, int mode) {
      String newFlagKey = "newFlag";
      String playCountsKey = "playCounts";
      String descKey = "desc";
      String titleKey = "title";
      if(TextUtils.isEmpty(json.optString("webUrl"))) {
         return null;
      }

      ICTBean bean = new ICTBean();
      bean.stTitleICT(json.optString(titleKey));
      bean.stDesc(json.optString(descKey));
      bean.stPublishDate(json.optString("publishDate"));
      bean.stDocName(json.optString("docName"));
      bean.stImageUrl(json.optString("imageUrl"));
      bean.stWebUrl(json.optString("webUrl"));
      bean.stPlayCounts(json.optString(playCountsKey));
      bean.setAuthor(json.optString("author"));
      boolean isNew = false;
      if(mode != 0) {
         isNew = json.optBoolean(newFlagKey);
      }

      bean.setIsNew(isNew);
      return bean;
   }

   /**
    * Copies title, image and link, keeping only entries with a non-empty webUrl. Example: three
    * entries with the middle one lacking webUrl give keys 0 and 1.
    */
   public static SparseArray<ICTBean> parseBanners(JSONArray array) {
      String webUrlKey = "webUrl";
      String imageUrlKey = "imageUrl";
      String titleKey = "title";
      SparseArray<ICTBean> banners = new SparseArray<>(15);
      List<ICTBean> beans = new ArrayList<>(15);
      int index;
      for(index = 0; index < array.length(); ++index) {
         JSONObject json = array.optJSONObject(index);
         ICTBean bean = new ICTBean();
         bean.stTitleICT(json.optString(titleKey));
         bean.stImageUrl(json.optString(imageUrlKey));
         bean.stWebUrl(json.optString(webUrlKey));
         if(!TextUtils.isEmpty(json.optString(webUrlKey))) {
            beans.add(bean);
         }
      }

      // Filtering first and keying afterwards keeps keys contiguous, matching positions in the
      // filtered order.
      for(index = 0; index < beans.size(); ++index) {
         banners.put(index, beans.get(index));
      }

      return banners;
   }

   /**
    * Same filtering and renumbering as parseBanners, with document name, date, description and
    * play count also copied.
    */
   public static SparseArray<ICTBean> parseItems(JSONArray array) {
      String playCountsKey = "playCounts";
      String descKey = "desc";
      String imageUrlKey = "imageUrl";
      String docNameKey = "docName";
      SparseArray<ICTBean> items = new SparseArray<>(15);
      List<ICTBean> beans = new ArrayList<>(15);
      int index;
      for(index = 0; index < array.length(); ++index) {
         JSONObject json = array.optJSONObject(index);
         ICTBean bean = new ICTBean();
         bean.stDocName(json.optString(docNameKey));
         bean.stWebUrl(json.optString("webUrl"));
         bean.stImageUrl(json.optString(imageUrlKey));
         bean.stTitleICT(json.optString("title"));
         bean.stPublishDate(json.optString("publishDate"));
         bean.stDesc(json.optString(descKey));
         bean.stPlayCounts(json.optString(playCountsKey));
         if(!TextUtils.isEmpty(json.optString("webUrl"))) {
            beans.add(bean);
         }
      }

      for(index = 0; index < beans.size(); ++index) {
         items.put(index, beans.get(index));
      }

      return items;
   }

   /**
    * Delegates to parseBean with mode 0, so no entry is marked new. Null elements and entries
    * parseBean rejects are dropped before renumbering.
    */
   public static SparseArray<ICTBean> parseList(JSONArray array) {
      SparseArray<ICTBean> list = new SparseArray<>(15);
      List<ICTBean> beans = new ArrayList<>(15);
      int index;
      for(index = 0; index < array.length(); ++index) {
         JSONObject json = array.optJSONObject(index);
         if(json != null) {
            ICTBean bean = ICTBeanParser.parseBean(json, 0);
            if(bean != null) {
               beans.add(bean);
            }
         }
      }

      for(index = 0; index < beans.size(); ++index) {
         list.put(index, beans.get(index));
      }

      return list;
   }
}
