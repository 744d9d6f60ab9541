/*
 * Presenter that parses the JSONObject passed under the "json" parameter into forum categories and
 * hands the list to the callback. When that parameter is absent, the callback is never invoked.
 */
package com.huawei.hwebgappstore.model.core.forum;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumCatalogueTask extends BasePresenter {
   private ForumCategoryParser parser;

   @Override
   public void start() {
      String jsonKey = "json";
      this.parser = new ForumCategoryParser();
      Map<String, Object> params = this.getParams();
      if(params.get(jsonKey) != null) {
         List<Map<String, Object>> categories = this.parser.parseCategories((JSONObject)params.get(jsonKey));
         this.getCallback().onResult(categories);
      }
   }
}
