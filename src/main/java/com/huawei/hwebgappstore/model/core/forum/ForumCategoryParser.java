/*
 * Turns a forum category response into a list of maps, one per entry of "category". Each map holds
 * the name under "categoryName" and, under "subCategory", a list of ForumCatalogue objects built
 * by parseCatalogue. Callers such as the forum presenter read these two keys.
 */
package com.huawei.hwebgappstore.model.core.forum;

import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumCategoryParser {
   /**
    * Keys are put only when present in the JSON, so readers must handle a missing name or
    * subcategory list. On a JSONException, the category being built is dropped and the earlier
    * ones are returned. Without a "category" key, the list is empty.
    */
   public List<Map<String, Object>> parseCategories(JSONObject json) {
      String categoryKey = "category";
      List<Map<String, Object>> categories = new ArrayList<>(15);
      if(json.has(categoryKey)) {
         try {
            JSONArray categoryArray = json.getJSONArray(categoryKey);
            int index;
            int count = categoryArray.length();
            for(index = 0; index < count; ++index) {
               Map<String, Object> category = new HashMap<>(15);
               JSONObject categoryJson = categoryArray.getJSONObject(index);
               if(categoryJson.has("categoryName")) {
                  category.put("categoryName", categoryJson.getString("categoryName"));
               }

               if(categoryJson.has("subCategory")) {
                  List<ForumCatalogue> subCategories = new ArrayList<>(15);
                  JSONArray subCategoryArray = categoryJson.getJSONArray("subCategory");
                  int subCount = subCategoryArray.length();
                  int subIndex;
                  for(subIndex = 0; subIndex < subCount; ++subIndex) {
                     subCategories.add(this.parseCatalogue(subCategoryArray.getJSONObject(subIndex)));
                  }

                  category.put("subCategory", subCategories);
               }

               categories.add(category);
            }

            return categories;
         }
         catch(JSONException e) {
            LogUtil2.logError(e.toString());
         }
      }

      return categories;
   }

   /**
    * Copies id, name and url where present. An error keeps the fields read before it and still
    * returns the object, never null.
    */
   public ForumCatalogue parseCatalogue(JSONObject json) {
      String urlKey = "url";
      String nameKey = "categoryName";
      ForumCatalogue catalogue = new ForumCatalogue();
      try {
         if(json.has("categoryId")) {
            // The id is kept as a string via getString rather than parsed as a number.
            catalogue.setSecondCategoryId(json.getString("categoryId"));
         }

         if(json.has(nameKey)) {
            catalogue.setSecondCategoryName(json.getString(nameKey));
         }

         if(json.has(urlKey)) {
            catalogue.setUri(json.getString(urlKey));
         }
      }
      catch(JSONException e) {
         LogUtil2.logError(e.toString());
      }

      return catalogue;
   }
}
