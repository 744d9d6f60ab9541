/*
 * Converts home-page JSON responses into display beans. parseHotNewsList merges three
 * recommendation arrays into HomePageHotNewsBean objects, using Gson and then fixing individual
 * fields by hand. parseHomeData gathers the banner, live, event and recommend arrays into DataInfo
 * records, tags each with a per-section hot type, and stores the layout setting in preferences.
 * parseExtInfoList pairs each "list" entry's DataInfo with a DataExtAttr. Fields are read with
 * opt* accessors, so absent keys become empty strings, zero or the given default rather than
 * errors.
 */
package com.huawei.hwebgappstore.model.core.content;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.DataExtAttr;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataParser {

    public static List<HomePageHotNewsBean> parseHotNewsList(
            JSONObject response) {
        List<HomePageHotNewsBean> hotNewList = new ArrayList<>(15);

        // Arrays are appended in this order: GPS recommendations, recommendations, then downloaded
        // home items. Only the first two are flagged as recommended.
        if (response != null && response.has("gpsRecommendList")) {
            JSONArray jsonArray = response.optJSONArray("gpsRecommendList");
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                try {
                    hotNewList.add(parseHotNews(jsonArray.getJSONObject(i),true));
                } catch (JSONException e) {
                    LogUtil2.logError(e.toString());
                    // A bad element stops only the current array; items already added stay, and
                    // the next array is still read.
                    break;
                }
            }
        }

        if (response != null && response.has("recommendList")) {
            JSONArray jsonArray = response.optJSONArray("recommendList");
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                try {
                    hotNewList.add(parseHotNews(jsonArray.getJSONObject(i),true));
                } catch (JSONException e) {
                    LogUtil2.logError(e.toString());
                    break;
                }
            }
        }

        if (response != null && response.has("downHomeList")) {
            JSONArray jsonArray = response.optJSONArray("downHomeList");
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                try {
                    hotNewList.add(parseHotNews(jsonArray.getJSONObject(i),false));
                } catch (JSONException e) {
                    LogUtil2.logError(e.toString());
                    break;
                }
            }
        }

        return hotNewList;
    }

    private static HomePageHotNewsBean parseHotNews(JSONObject newsObject, boolean isRecommend) {
        Gson gson = new Gson();

        // Gson fills the bean from the matching JSON fields first; the lines below then override
        // or add the fields that need conversion.
        HomePageHotNewsBean hotNews = gson.fromJson(newsObject.toString(), HomePageHotNewsBean.class);

        // Type "8" documents get the running app's version name appended as a query parameter, so
        // docPath "/a.html" with version name "2.1" becomes "/a.html?version=2.1". Other types
        // keep docPath as sent.
        if(null != hotNews && "8".equals(hotNews.gtType())){

            hotNews.stDocPath(newsObject.optString("docPath")+"?version="+SCTApplication.getVersionName());

        }else{
            hotNews.stDocPath(newsObject.optString("docPath"));
        }
        // Type "12" takes its summary from the "description" field.
        if (null != hotNews && "12".equals(hotNews.gtType())){
            hotNews.stSummary(newsObject.optString("description"));
        }
        String videoTime=newsObject.optString("videoTime");  //追加时长
        try {
            // videoTime arrives in seconds and is stored as a millisecond string, so "90" becomes
            // "90000". An empty or non-numeric value is logged and leaves whatever Gson set.
            int time= Integer.parseInt(videoTime)*1000;
            videoTime=""+time;
            hotNews.stMaxDuring(videoTime);
        }
        catch (NumberFormatException e){
            LogUtil2.logError("yx"+e.getMessage());
        }
        hotNews.stVideoUrl(newsObject.optString("videoUrl"));
        hotNews.setContent(newsObject.optString("content")); //内容
        // A false flag is never written, so downHomeList items keep the value Gson read from the
        // JSON.
        if(isRecommend) {
            hotNews.stRecommend(isRecommend);
        }
        return hotNews;
    }

    public static List<DataInfo> parseHomeData(Context context, JSONObject response, int language) {
        List<DataInfo> homeDataList = new ArrayList<>(15);

        if (response != null) {
            try {

                // Sections are appended in a fixed order with hot types: topBanner 4, elive 8,
                // banner 3, event 5, recommend 7.
                if (response.has("topBannerList")) {
                    homeDataList.addAll(parseBannerList(response.getJSONArray("topBannerList"), language,4));
                }

                if (response.has("eliveList")) {
                    homeDataList.addAll(parseEliveList(response.getJSONArray("eliveList"), language,8));
                }

                if (response.has("bannerList")) {
                    homeDataList.addAll(parseBannerList(response.getJSONArray("bannerList"), language,3));
                }

                if (response.has("eventList")) {
                    homeDataList.addAll(parseBannerList(response.getJSONArray("eventList"), language,5));
                }

                if (response.has("recommendList")) {
                    homeDataList.addAll(parseRecommendList(response.getJSONArray("recommendList"), language,7));
                }

                if (response.has("displayLayout")) {
                    // Language 0 stores its layout under "displayLayout"; any other language value
                    // uses "displayLayout_en".
                    PreferenceUtil.putString(context, language == 0 ? "displayLayout" : "displayLayout_en", response.optString("displayLayout"));
                }
            } catch (JSONException e) {
                // A JSONException in one section skips that section and every section after it,
                // including the layout setting. Lists already appended are still returned.
                LogUtil2.logError(e.toString());
            }
        }

        return homeDataList;
    }

    private static List<DataInfo> parseBannerList(JSONArray jsonArray, int language,int dataHottype) throws JSONException {
        List<DataInfo> bannerList = new ArrayList<>(15);

        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject bannerObject = jsonArray.getJSONObject(i);

            // Every record is marked with the region "is_new_home_data". A missing "type" becomes
            // -1, and the link is taken from "webUrl".
            DataInfo bannerData = new DataInfo();
            bannerData.setRegion("is_new_home_data");
            bannerData.setDocName(bannerObject.optString("docName"));
            bannerData.setImageUrl(bannerObject.optString("imgUrl"));
            bannerData.setType(bannerObject.optInt("type", -1));
            bannerData.setDocTitle(bannerObject.optString("title"));
            bannerData.setTopFlag(bannerObject.optString("totalTitle"));
            bannerData.setSummary(bannerObject.optString("summary"));
            bannerData.setDocPath(bannerObject.optString("webUrl"));
            bannerData.setLaguage(language);
            bannerData.setDescription(bannerObject.optString("attr1"));
            bannerData.setSortNo(bannerObject.optInt("sortNo"));
            bannerData.setDataHottype(dataHottype);
            applyDataAttribute(bannerObject, bannerData);

            bannerList.add(bannerData);
        }

        return bannerList;
    }

    private static List<DataInfo> parseEliveList(JSONArray jsonArray, int language,int dataHottype) throws JSONException {
        List<DataInfo> eliveList = new ArrayList<>(15);

        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject eliveObject = jsonArray.getJSONObject(i);

            DataInfo eliveData = new DataInfo();
            eliveData.setRegion("is_new_home_data");
            eliveData.setDocName(eliveObject.optString("docName"));
            eliveData.setImageUrl(eliveObject.optString("imgUrl"));
            eliveData.setDocTitle(eliveObject.optString("title"));
            eliveData.setTopFlag(eliveObject.optString("totalTitle"));
            eliveData.setType(eliveObject.optInt("type", -1));
            eliveData.setSummary(eliveObject.optString("summary"));
            // Live entries differ from banners only in taking their link from "dataLink" instead
            // of "webUrl".
            eliveData.setDocPath(eliveObject.optString("dataLink"));
            eliveData.setLaguage(language);
            eliveData.setDescription(eliveObject.optString("attr1"));
            eliveData.setSortNo(eliveObject.optInt("sortNo"));
            eliveData.setDataHottype(dataHottype);
            applyDataAttribute(eliveObject, eliveData);

            eliveList.add(eliveData);
        }

        return eliveList;
    }

    private static List<DataInfo> parseRecommendList(JSONArray jsonArray, int language,int dataHottype) throws JSONException {
        List<DataInfo> recommendList = new ArrayList<>(15);

        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject recommendObject = jsonArray.getJSONObject(i);

            DataInfo recommendData = new DataInfo();
            recommendData.setRegion("is_new_home_data");
            recommendData.setDocName(recommendObject.optString("docName"));
            recommendData.setImageUrl(recommendObject.optString("imageUrl"));
            recommendData.setDocTitle(recommendObject.optString("docTitle"));
            recommendData.setTopFlag(recommendObject.optString("totalTitle"));
            recommendData.setCommentCount(recommendObject.optInt("commentCounts"));
            // This description is overwritten further down by "attr1", so the stored description
            // ends up as attr1's value, empty when absent.
            recommendData.setDescription(recommendObject.optString("description"));
            recommendData.setFileType(recommendObject.optString("fileType"));
            recommendData.setDataTwo(recommendObject.optString("fileType"));
            recommendData.setPraiseCount(recommendObject.optInt("praiseCounts"));

            String updateDate = recommendObject.optString("lastUpdateDate");
            // An empty lastUpdateDate falls back to publishDate, so both dates are parsed from the
            // same text when no update date is sent.
            if (TextUtils.isEmpty(updateDate)) {
                updateDate = recommendObject.optString("publishDate");

            }
            recommendData.setLastUpdateDate(DateUtil.parseDate(updateDate));
            recommendData.setPublishDate(DateUtil.parseDate(recommendObject.optString("publishDate")));

            recommendData.setType(recommendObject.optInt("type", -1));
            recommendData.setSummary(recommendObject.optString("summary"));
            recommendData.setDocPath(recommendObject.optString("docPath"));
            recommendData.setLaguage(language);
            recommendData.setDescription(recommendObject.optString("attr1"));
            recommendData.setSortNo(recommendObject.optInt("sortNo"));
            // Video data goes into generic slots: videoUrl becomes the source path, content goes
            // into dataFour, and the duration in milliseconds into dataOne.
            recommendData.setSourceDocPath(recommendObject.optString("videoUrl"));
            recommendData.setDataFour(recommendObject.optString("content"));
            // The play count is stored in dataAttribute, but applyDataAttribute replaces it
            // whenever the item has a "dataAttribute" key.
            recommendData.setDataAttribute(recommendObject.optString("playCounts"));
            recommendData.setDataOne(getVideoDurationMillis(recommendObject));
            recommendData.setDataHottype(dataHottype);
            applyDataAttribute(recommendObject, recommendData);

            recommendList.add(recommendData);
        }

        return recommendList;
    }

    private static String getVideoDurationMillis(JSONObject recommendObject) {
        String result;

        String videoDurationStr = recommendObject.optString("videoTime");
        try {
            // Seconds become milliseconds, so "45" gives "45000"; empty or non-numeric input gives
            // "0".
            result = "" + Integer.parseInt(videoDurationStr) * 1000;
        } catch (NumberFormatException e) {
            LogUtil2.logError("yx" + e.getMessage());
            result = "0";
        }

        return result;
    }

    private static DataInfo applyDataAttribute(JSONObject dataObject, DataInfo dataInfo) {
        try {
            // dataAttribute holds a JSON object encoded as a string; its isOutsideUrl value goes
            // into directoryTypeIds and the raw string is kept. If the string is not valid JSON,
            // the exception is logged before either setter runs, and both fields keep their
            // earlier values.
            if (dataObject.has("dataAttribute")) {
                String dataAttrStr = dataObject.optString("dataAttribute");
                dataInfo.setDirectoryTypeIds(new JSONObject(dataAttrStr).optString("isOutsideUrl"));
                dataInfo.setDataAttribute(dataAttrStr);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return dataInfo;
    }

    public static ArrayList<Object[]> parseExtInfoList(JSONObject response, int language,int dataHottype) {
        ArrayList<Object[]> extlanguageRecommList = new ArrayList<>(15);
        // Without a "list" key the result is an empty list; a JSON error stops the loop and
        // returns the pairs parsed so far.
        if (response.has("list")) {
            extlanguageRecommList = new ArrayList<>(15);

            try {
                JSONArray listArray = response.getJSONArray("list");
                int listLength = listArray.length();
                for (int i = 0; i < listLength; i++) {
                    JSONObject item = listArray.getJSONObject(i);
                    // Each element is a two-slot array: index 0 holds the DataInfo, index 1 the
                    // DataExtAttr.
                    extlanguageRecommList.add(parseDataAndAttr(item, language,dataHottype));
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        return extlanguageRecommList;
    }


    /**
     * 将后台返回的数据 转换为数据中心数据
     */
    public static Object[] parseDataAndAttr(JSONObject jsonObject, int language,int dataHottype) {
        Object[] result = new Object[2];
        DataInfo dataInfo = new DataInfo();
        DataExtAttr attr = new DataExtAttr();
        if (jsonObject == null) {
            return null;
        }
        // The attr's type carries the caller's hot type, while valueNum holds the item's own
        // "type".
        attr.setType(dataHottype);
        try {
            attr.setValueNum(jsonObject.optInt("type"));
            dataInfo.setTopFlag(jsonObject.optString("tag"));
            int docTypeId = jsonObject.optInt("docTypeId");
            // A zero or missing docTypeId falls back to catalogueId, so docTypeId 0 with
            // catalogueId 12 gives type 12.
            dataInfo.setType(docTypeId == 0 ? jsonObject.optInt("catalogueId") : docTypeId);
            dataInfo.setCatalogueId(jsonObject.optInt("catalogueId"));

            String dDocTitle = jsonObject.optString("dDocTitle");
            // dDocTitle is preferred; docTitle is used only when dDocTitle is empty.
            dataInfo.setDocTitle(StringUtil.isEmpty(dDocTitle) ? jsonObject.optString("docTitle") : dDocTitle);
            dataInfo.setDocName(jsonObject.optString("docName"));
            attr.setDocName(dataInfo.getDocName());
            dataInfo.setImageUrl(jsonObject.optString("imageUrl"));
            attr.setValueSTR(jsonObject.optString("imageUrl"));
            dataInfo.setDocPath(jsonObject.optString("webURL"));
            dataInfo.setDescription(jsonObject.optString("dDocDesc"));
            // lastUpdateDate is parsed only when present, so an absent key leaves the date unset
            // instead of parsing an empty string.
            if (jsonObject.has("lastUpdateDate")) {
                dataInfo.setLastUpdateDate(DateUtil.parseDateTime(jsonObject.getString("lastUpdateDate")));
            }
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // Creation date and language are set even after a JSON error, so a partly filled record is
        // still returned.
        dataInfo.setCreationDate(new Date());
        dataInfo.setLaguage(language);
        result[0] = dataInfo;
        result[1] = attr;
        return result;
    }

}
