/*
 * Reads and builds favorite entries as DataInfo objects. A local lookup finds stored rows by
 * document name, language and document path. The JSON side turns a server response's "list" array
 * into DataInfo objects through the private per-item mapper. Each parsed item is stamped with the
 * current time, the caller's language, click flag 0 and source 1.
 */
package com.huawei.hwebgappstore.model.core.collect;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏Dao
 * 包含数据库查询和Json转化数据的方法
 *
 */

public class CollectDataDao extends DataInfoDao {

    public CollectDataDao(DatabaseManager db) {
        super(db);
    }

    /**
     * 按文档名、语言和路径查询本地收藏
     *
     * @param docName     文档名
     * @param language    语言
     * @param docPath   收藏docPath
     * @return 收藏缓存信息
     */
    public List<DataInfo> isHaveCollectDataInfo(String docName,
                                                int language, String docPath) {
        // 从本地数据库查询有没有收藏过
        String sql = "select * from SP_DATA_INFO_T where DOC_NAME = ? and "
                + "LANGUAGE = ? and doc_path like ?;";
        // The path goes through the inherited getTargetUrl and is matched with LIKE, so whatever
        // that returns acts as a pattern. The language is bound as its decimal string, for example
        // 1 becomes "1".
        List<DataInfo> dis = findListByWhere(sql, new String[]{docName,
                String.valueOf(language), getTargetUrl(docPath)});
        return dis;
    }

    /**
     * 解析收藏数据
     *
     * @param jobj     jsonObject数据
     * @param language 语言
     * @return 收藏数据集合
     */
    public List<DataInfo> parseCollectJson(JSONObject jobj, int language) {
        // The result is empty when the response has no "list" key or when the first element
        // already fails to parse.
        List<DataInfo> lists = new ArrayList<DataInfo>(15);
        try {
            if (jobj.has("list")) { // 解析数据
                JSONArray jarr = jobj.getJSONArray("list");
                int arrLength = jarr.length();
                for (int i = 0; i < arrLength; i++) {
                    // getJSONObject throws a JSONException for an element that is not an object.
                    // The catch below then ends the loop and keeps the items already added. For
                    // example, if the third element fails, two entries are returned.
                    lists.add(getCollectDataInfo(jarr.getJSONObject(i),
                        language));
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        return lists;
    }

    /**
     * 根据返回的json对象取收藏信息
     *
     * @param jobj     json对象
     * @param language 语言
     * @return 收藏信息对象
     */
    private DataInfo getCollectDataInfo(JSONObject jobj, int language)
            throws JSONException {
        DataInfo ce = new DataInfo();
        ce.setCreationDate(new Date());
        // 条目唯一id
        if (jobj.has("dDocId")) {
            // Each field is set only when its key is present, so absent keys leave the DataInfo
            // defaults. optInt yields 0 for a value that cannot be read as a number.
            ce.setDocId(jobj.optInt("dDocId"));
        }
        if (jobj.has("dDocName")) {
            ce.setDocName(jobj.optString("dDocName"));
        }
        if (jobj.has("dDocTitle")) {
            ce.setDocTitle(jobj.optString("dDocTitle"));
        }
        if (jobj.has("imageUrl")) {
            ce.setImageUrl(jobj.optString("imageUrl"));
        }
        if (jobj.has("lastUpdateDate")) { // 服务器对象更新时间
            ce.setLastUpdateDate(DateUtil.parseDateTime(jobj
                    .optString("lastUpdateDate")));
        }
        if (jobj.has("webURL")) { // 可用于跳转的H5页面
            // The server's webURL becomes the document path, which is the column
            // isHaveCollectDataInfo matches against.
            ce.setDocPath(jobj.optString("webURL"));
        }
        if (jobj.has("topFlag")) {
            ce.setTopFlag(jobj.optString("topFlag"));
        }
        if (jobj.has("catalogueId")) {
            ce.setCatalogueId(jobj.optInt("catalogueId"));
        }
        if (jobj.has("docTypeId")) {
            ce.setType(jobj.optInt("docTypeId"));  // 文件类型id
        }
        // Click flag, language and source are set unconditionally after the optional fields, so
        // the response cannot override them.
        ce.setIsClickFlag(0);
        ce.setLaguage(language);
        ce.setSource(1);  // 1 来自收藏请求
        return ce;
    }
}
