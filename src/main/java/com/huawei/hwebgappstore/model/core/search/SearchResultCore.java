/*
 * Builds search requests and turns search replies into DataInfo rows. getHttpMap packs the keyword
 * from the stored search record, paging, language and checked content types into one JSON string
 * under requestParamaters. paseResultJson walks the reply's list array and hands each object to
 * paseOneResult, which maps server type codes through CommonCore and copies whichever fields are
 * present. The context is needed only for that type mapping, and the record only for the keyword.
 */
package com.huawei.hwebgappstore.model.core.search;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultCore {
    /**
     * Source of the search keyword, read through getValueSTR1 each time a request map is built.
     */
    private CommonData searchRecord;
    private Context context;

    /**
     * Both arguments are stored as given; a null context fails later in paseOneResult as soon as a
     * row has a type.
     */
    public SearchResultCore(Context context, CommonData searchRecord) {
        this.searchRecord = searchRecord;
        this.context = context;
    }

    /**
     * Every checked value except 0 becomes one type entry as it is; 0 expands to the full category
     * set. Entries are not merged, so checking 0 and 1 sends type 1 twice. Example: [0] with
     * appLanguage 0 yields 13 entries, with any other language 11.
     */
    public Map<String, String> getHttpMap(int count, int currentPage,int languageCode, List<Integer> checkedTypeList) {
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject jObject = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            for(int typeValue:checkedTypeList){
                if(typeValue!=0){
                    JSONObject typeJson = new JSONObject();
                    typeJson.put("type", typeValue+"");
                    jArray.put(typeJson);
                }else{
                    JSONObject productjson = new JSONObject();
                    productjson.put("type", "1");//产品
                    JSONObject solutionjson = new JSONObject();
                    solutionjson.put("type", "2");//解决方案
                    JSONObject casejson = new JSONObject();
                    casejson.put("type", "3");//客户案例
                    JSONObject newsjson = new JSONObject();
                    newsjson.put("type", "4");//新闻资讯
                    JSONObject videojson = new JSONObject();
                    videojson.put("type", "8");//华为视频
                    JSONObject insightjson = new JSONObject();
                    insightjson.put("type", "9");//华为洞见
                    JSONObject actionjson = new JSONObject();
                    actionjson.put("type", "6");//动作
                    JSONObject channelJson = new JSONObject();
                    channelJson.put("type", "11");
                    JSONObject serviceJson = new JSONObject();
                    serviceJson.put("type", "31");//技术服务
                    JSONObject downloadJson = new JSONObject();
                    downloadJson.put("type", "32");//资料下载
                    JSONObject industriesJson = new JSONObject();
                    industriesJson.put("type", "13");//按行业

                    jArray.put(productjson);
                    jArray.put(solutionjson);
                    jArray.put(casejson);
                    jArray.put(newsjson);
                    jArray.put(videojson);
                    jArray.put(insightjson);
                    jArray.put(actionjson);
                    // Types 10 and 12 are only requested when appLanguage is 0.
                    if (SCTApplication.appLanguage == 0) {
                        JSONObject recommendJson = new JSONObject();
                        recommendJson.put("type", "10");
                        jArray.put(recommendJson);
                        JSONObject ictTalkJson = new JSONObject();
                        ictTalkJson.put("type", "12");
                        jArray.put(ictTalkJson);
                    }
                    jArray.put(channelJson);
                    jArray.put(serviceJson);
                    jArray.put(downloadJson);
                    jArray.put(industriesJson);
                }
            }
            jObject.put("typeList", jArray);
            jObject.put("key", searchRecord.getValueSTR1());// 搜索关键字
            // Paging and language go out as strings, not JSON numbers.
            jObject.put("pageSize", new StringBuilder().append(count).append("").toString());
            jObject.put("currentPage", new StringBuilder().append(currentPage).append("").toString());
            jObject.put("language", new StringBuilder().append(languageCode).append("").toString());// 语言，中文，英文，全球普通话
            // An absent login user sends an empty account rather than omitting the key.
            jObject.put("userAccount", SCTParentApplication.getLoginUser()==null?"":SCTApplication.getLoginUser().getValueSTR2());
        } catch (JSONException e) {
            // A JSON error is only logged; whatever was put so far is still sent.
            Log.d(e.getMessage());
        }
        // The map carries one entry holding the whole query as JSON text.
        map.put("requestParamaters", jObject.toString());
        return map;
    }



    /**
     * Returns an empty list for a null reply or one without list. A JSON error mid-array is logged
     * and the rows parsed before it are kept, in array order.
     */
    public List<DataInfo> paseResultJson(JSONObject data, int language) {
        List<DataInfo> list = new ArrayList<DataInfo>(15);
        if (data == null || !data.has("list")) {
            return list;
        }
        try {
            JSONArray jsonArray = data.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                list.add(paseOneResult(obj, language));
            }
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
        return list;
    }



    /**
     * Each field is set only when its key is present. A JSON error skips the remaining fields, but
     * the click flag and language are still set. An empty or non-numeric fileSize is logged and
     * leaves the file size unset.
     */
    private DataInfo paseOneResult(JSONObject data, int language) {
        DataInfo searchInfo = new DataInfo();
        Log.e4chw("NNN", " SearchResultCore data : " + data.toString());
        // The creation date is the parse time, not a server value.
        searchInfo.setCreationDate(new Date());
        try {
            if (data.has("type")) {
                // The raw server type is translated per language into the local type id.
                int typeId = CommonCore.getInstance(context.getApplicationContext()).getTypeId(data.getInt("type"),language);
                searchInfo.setType(typeId);
            }
            if (data.has("docType"))
                searchInfo.setDocType(data.getString("docType"));
            if (data.has("fileSize")) {
                try {
                    searchInfo.setDownFileSize(Float.valueOf(data.getString("fileSize")));
                } catch (NumberFormatException e) {
                    Log.d(e.getMessage());
                }
            }
            if (data.has("dDocName"))
                searchInfo.setDocName(data.getString("dDocName"));
            if (data.has("dDocTitle"))
                searchInfo.setDocTitle(data.getString("dDocTitle"));
            if (data.has("imageUrl"))
                searchInfo.setImageUrl(data.getString("imageUrl"));
            if (data.has("lastUpdateDate")) {
                String lastUpdateDate = data.getString("lastUpdateDate");
                // Empty and literal null dates leave the update date unset.
                if (!StringUtils.isEmpty(lastUpdateDate) && !"null".equals(lastUpdateDate)) {
                    searchInfo.setLastUpdateDate(TimeUtils.stringToDateTime(lastUpdateDate));
                }
            }
            if (data.has("webURL")) {
                Log.e("LEO_webURL="+data.getString("webURL"));
                // webURL is stored as the document path; the web URL field is only filled for
                // audio rows below.
                searchInfo.setDocPath(data.getString("webURL"));
            }
            if (data.has("topFlag"))
                searchInfo.setTopFlag(data.getString("topFlag"));
            if (data.has("dataType"))
                searchInfo.setIsBridge(data.getString("dataType"));
            // This check uses the raw server type, not the mapped id, so audio rows are recognised
            // by server code 12.
            if (data.optInt("type") == 12) {
                if (data.has("audioUrl"))
                    searchInfo.setWebUrl(data.optString("audioUrl"));
                if (data.has("playCounts"))// 播放量
                    searchInfo.setProductCount(data.optString("playCounts"));
                if (data.has("lastUpdateDate")) {
                    // Keeps only the text before the first space, so a date-time value keeps just
                    // its date part.
                    searchInfo.setPublishDateForCN(data.optString("lastUpdateDate").split(" ")[0]);
                }
            }
            if (data.has("docDesc"))
                searchInfo.setSummary(data.optString("docDesc"));
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
        searchInfo.setIsClickFlag(0);
        searchInfo.setLaguage(language);
        return searchInfo;
    }

    public void saveClickSearchResult(DataInfo data) {
    }

    /**
     * Returns 0 in every case, since the list it measures is created empty here.
     */
    public int getResultIsClick(DataInfo data) {
        List<DataInfo> list = new ArrayList<DataInfo>(15);
        return list.size();
    }


}
