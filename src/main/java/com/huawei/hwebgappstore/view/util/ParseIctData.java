/*
 * Turns a catalogue JSON response into the three collections handed to the constructor, filling
 * them in place rather than returning new ones. parseAllList reads the top-level list array.
 * parseList builds one Catalogue per entry and passes any subList to parseSubList. parseSubList
 * builds a list-row DataInfo and a detail-page ICTBean for each item. The caller keeps ownership
 * and sees the results through its own references.
 */
package com.huawei.hwebgappstore.view.util;

import android.util.SparseArray;

import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ICT解析。>
 * <ICT目录列表（含子项）>
 * 
 */

public class ParseIctData
{
    /**
     * Caller-owned; cleared and refilled with one Catalogue per top-level entry on each parse.
     */
    private List<Catalogue> catalogList;
    
    /**
     * Holds the DataInfo rows of the most recently parsed subList; position i here matches key i
     * in itemListForDetail.
     */
    private List<DataInfo> catalogItemList;
    
    /**
     * Detail-page beans keyed by subList position, so a tap on row i can look up key i.
     */
    private SparseArray<ICTBean> itemListForDetail;
    
    public ParseIctData(List<Catalogue> catalogList, List<DataInfo> catalogItemList,
                        SparseArray<ICTBean> itemListForDetail)
    {
        super();
        this.catalogList = catalogList;
        this.catalogItemList = catalogItemList;
        this.itemListForDetail = itemListForDetail;
    }
    
    /**
     * ICT目录列表（含子项）解析
     * @param data
     */
    public void parseAllList(JSONObject data)
    {
        // opt returns null when the key is absent, so a response without a list leaves all three
        // collections as they were.
        if (data.opt("list") != null)
        {
            try
            {
                parseList(data.getJSONArray("list"));
            }
            catch (JSONException e)
            {
                Log.e(e.getMessage());
            }
        }
    }
    
    private void parseList(JSONArray list)
    {
        // Clearing first makes each parse replace earlier results instead of appending to them.
        catalogList.clear();
        try
        {
            JSONObject jsonObject;
            Catalogue catalogue;
            for (int i = 0; i < list.length(); i++)
            {
                jsonObject = list.optJSONObject(i);
                catalogue = new Catalogue();
                catalogue.setTitle(jsonObject.optString("cataName"));
                catalogue.setAttr1(jsonObject.optString("cataId"));
                // parseSubList clears both item collections before filling them, so when several
                // catalogues carry a subList the collections end up holding the items of the last
                // one parsed.
                if (jsonObject.has("subList"))
                {
                    parseSubList(jsonObject.getJSONArray("subList"));
                }
                catalogList.add(catalogue);
            }
        }
        catch (JSONException e)
        {
            Log.e(e.getMessage());
        }
    }
    
    public void parseSubList(JSONArray subList)
    {
        itemListForDetail.clear();
        catalogItemList.clear();
        JSONObject jsonObject;
        DataInfo dataInfo;
        ICTBean subListBean;
        String imageUrl;
        String webUrl;
        String title;
        String playCounts;
        String publishDate;
        String docName;
        for (int j = 0; j < subList.length(); j++)
        {
            // optString yields an empty string for a missing key, so absent fields are stored as
            // "" rather than null.
            jsonObject = subList.optJSONObject(j);
            dataInfo = new DataInfo();
            imageUrl= jsonObject.optString("imageUrl");
            webUrl = jsonObject.optString("webUrl");
            title = jsonObject.optString("title");
            playCounts = jsonObject.optString("playCounts");
            publishDate = jsonObject.optString("publishDate");
            docName = jsonObject.optString("docName");
            // 将数据存到ListItem的bean中，跟普通文档一样
            dataInfo.setImageUrl(imageUrl);
            dataInfo.setWebUrl(webUrl);
            dataInfo.setDocTitle(title); // ICT的名字
            dataInfo.setReadNum(playCounts);
            dataInfo.setPublishDateForCN(publishDate);
            dataInfo.setDocName(docName);
            
            // 视频和音频详情页相关设置
            subListBean = new ICTBean();
            subListBean.setWebUrl(webUrl);
            subListBean.setImageUrl(imageUrl);
            subListBean.setTitleICT(title);
            subListBean.setDesc(jsonObject.optString("desc")); // 只有音频详情页顶部有描述，视频没有，但这里赋值前请判空！
            subListBean.setPublishDate(publishDate);
            subListBean.setPlayCounts(playCounts);
            subListBean.setDocName(docName);
            // Every item starts in the not-playing state.
            subListBean.setPlay(false);
            
            catalogItemList.add(dataInfo);
            itemListForDetail.put(j, subListBean); // 两个列表的下表一一对应，便于点击跳转时的设值
        }
    }
}
