/*
 * Loads one page of document entries. doing optionally clears cached rows on a worker thread, then
 * moves to the handler's thread to post the request. callBack parses the reply on a worker thread
 * and either hands the parsed list straight back or caches it and re-reads the page from the DAO.
 * Results reach the after-action callback as a map: key 0 is the next-page flag, 1 the entries, 2
 * a second list or null, 3 the network-failed flag, and 4 the banners when the reply has them.
 * Network-only handling applies when postForScreening or isOnlineCase is set, or when cachData is
 * false.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IJsonParse;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.core.json.DataInfoJson;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.HwaServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载资料内容
 * 
 */
public class LoadMoreDataInfo extends UnitAction implements NetWorkCallBack {

    private DataInfoDao dao;
    private String infoUrl;
    private String tagUrl;
    private int typeId;
    private int catalogueId;

    private int netPage; // 该网络请求所对应的页数
    private int localPage; // 该网络请求所对应的从本地数据库获取数据时的偏移页值

    private int language;

    /**
     * When true, the request shows a progress dialog.
     */
    private boolean isPageSwitchNet;

    /**
     * Both the request and the result delivery are posted to this handler. With none set, doing
     * sends nothing and results are dropped.
     */
    private Handler handler;

    /**
     * 是否展示了下一页
     * 
     */
    private Object showNextPage = false;

    /**
     * 是否要先清空本地数据
     * 
     */
    private boolean clearAll;

    /**
     * 是否缓存数据到本地，默认缓存
     * 
     */
    private boolean cachData = true;
    /**
     * If unset, a DataInfoJson for the current typeId, language and netPage is created on the
     * first response and reused for later ones.
     */
    private IJsonParse<DataInfo> jsonPaser;

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    /**
     * setFilterIds copies into this list, so later changes to the caller's list do not reach it.
     * getFilterIds returns this live list. Entries must be numeric strings.
     */
    private List<String> filterIds = new ArrayList<String>(15);

    public boolean isCachData() {
        return cachData;
    }

    public void setCachData(boolean cachData) {
        this.cachData = cachData;
    }

    public IJsonParse<DataInfo> getJsonPaser() {
        return jsonPaser;
    }

    public void setJsonPaser(IJsonParse<DataInfo> jsonPaser) {
        this.jsonPaser = jsonPaser;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getLocalPage() {
        return localPage;
    }

    public void setLocalPage(int localPage) {
        this.localPage = localPage;
    }

    public List<String> getFilterIds() {
        return filterIds;
    }

    public void setFilterIds(List<String> filterIds) {
        this.filterIds.clear();
        this.filterIds.addAll(filterIds);
    }

    public boolean isPostForScreening() {
        return postForScreening;
    }

    public void setPostForScreening(boolean postForScreening) {
        this.postForScreening = postForScreening;
    }

    /**
     * 当前是用于过滤用的post请求还是获取格式化好的对象
     * 
     */
    private boolean postForScreening;

    /** 广告位列表 **/
    private SparseArray<ICTBean> bannerList = new SparseArray<ICTBean>(15);

    /**
     * The same instance is refilled and passed on every delivery, so an entry from an earlier
     * response stays until it is overwritten.
     */
    private Map<Integer, Object> map = new HashMap<Integer, Object>(15);
    private List<DataInfo> dataInfos = null;
    /**
     * postTime is stamped just before sending and responseTime when the reply is handled, to
     * report the request duration.
     */
    private long postTime;
    private long responseTime;

    public int getNetPage() {
        return netPage;
    }

    public void setNetPage(int netPage) {
        this.netPage = netPage;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public DataInfoDao getDao() {
        return dao;
    }

    public void setDao(DataInfoDao dao) {
        this.dao = dao;
    }

    public boolean isClearAll() {
        return clearAll;
    }

    public void setClearAll(boolean clearAll) {
        this.clearAll = clearAll;
    }

    public int getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isPageSwitchNet() {
        return isPageSwitchNet;
    }

    public void setIsPageSwitchNet(boolean isPageSwitchNet) {
        this.isPageSwitchNet = isPageSwitchNet;
    }

    private String keywords = "";

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    private boolean isOnlineCase = false;

    public void setOnlineCase(boolean onlineCase) {
        isOnlineCase = onlineCase;
    }

    @Override
    public void doing() {
        // Without a DAO, doing returns without sending anything.
        if (dao != null) {
            ThreadManager.getInstance().startThread(new Runnable() {
                @Override
                public void run() {
                    // 是否需要把对应的typeid和language的数据清空
                    if (clearAll && !postForScreening && cachData) {
                        // Rows are deleted only when caching and not for a screening post. The
                        // delete finishes on the worker thread before the request is posted, so it
                        // cannot remove the page being fetched.
                        dao.deleteAllWithCatalogueId(typeId, catalogueId, language);
                    }
                    // 跳转到主线程中去发送请求
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                postDataInfos();

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Must run on the handler's thread. The context must be a MainActivity, because the request is
     * registered there.
     */
    protected void postDataInfos() {
        // 从网络获取资料内容
        if (postForScreening) {
            httpsUtils = new HttpsUtils(infoUrl, this, getContext(), 0);
        } else {
            httpsUtils = new HttpsUtils(infoUrl, this, getContext(), 0);
        }

        boolean isShowPop = isPageSwitchNet();
        ((MainActivity) getContext()).setCommonHttpsUtils(httpsUtils);
        httpsUtils.setShowDialog(isShowPop);
        // Stamped before posting so the duration reported in callBack covers the whole round trip.
        postTime = System.currentTimeMillis();
        httpsUtils.post(getPostDataInfosParams("typeIDList"));
    }

    /**
     * Builds the request body as one JSON string stored under postName. It returns null after
     * logging if a filter id is not a number or building fails. For example, with filterIds
     * ["3","7"], catalogueId 12, netPage 2 and language 1 in screening mode, the body is
     * {"typeIDList":[{"typeId":12}],"pageSize":"10","tagIDList":[{"tagId":3},{"tagId":7}],"curentPage":2,"language":"1"}.
     */
    public Map<String, String> getPostDataInfosParams(String postName) {
        try {
            Map<String, String> map = new HashMap<String, String>(15);

            JSONObject jObject = new JSONObject();

            JSONArray typeIdList = new JSONArray();

            JSONArray tagIdList = new JSONArray();

            // 根据filter筛选标签
            int size = filterIds.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonTagId = new JSONObject();
                jsonTagId.put("tagId", Integer.parseInt(filterIds.get(i)));
                tagIdList.put(jsonTagId);
            }

            JSONObject jsonTypeId = new JSONObject();
            // The typeId entry carries catalogueId, not the typeId field.
            jsonTypeId.put("typeId", catalogueId);
            typeIdList.put(jsonTypeId);

            jObject.put("typeIDList", typeIdList);

            // Network-only modes ask for 10 per page, sent as a string, while caching mode asks
            // for 30, sent as a number.
            if (postForScreening || isOnlineCase) {
                jObject.put("pageSize", "10");
            } else {
                if (cachData) {
                    // 缓存到本地时每页加载30条
                    jObject.put("pageSize", 30);
                } else {
                    jObject.put("pageSize", "10");
                }
            }
            if (postForScreening || isOnlineCase) {
                jObject.put("tagIDList", tagIdList);
            }

            jObject.put("curentPage", netPage);

            jObject.put("language", "" + language);

            // Online-case requests also carry the keywords, an app type of 0 and a fixed interface
            // version string.
            if (isOnlineCase) {
                jObject.put("keyWords", keywords);
                jObject.put("appType", 0);
                jObject.put("interfaceVersion", "3.0.0.003");
            }

            Log.e("post params " + jObject.toString());
            map.put(postName, jObject.toString());
            return map;
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return null;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void callBack(final JSONObject data, int code) {
        // data must be non-null, since it is used here before any check.
        Log.e4chw("MOTO","data : " + data.toString());
        ThreadManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                responseTime = System.currentTimeMillis();
                // The duration is capped at 3000 ms, so a 4500 ms round trip reports 3000 and a
                // 1200 ms one reports 1200.
                long dValue = responseTime - postTime > 3000L
                        ? 3000L : responseTime
                        - postTime;
                Map<String, String> params = new HashMap<String, String>(1);
                params.put("ev_l", "goal");
                HwaServiceFactory.onEventDuration(getContext(), infoUrl, dValue, params);
                if (jsonPaser == null) {
                    jsonPaser = new DataInfoJson(typeId, language, netPage);
                }
                dataInfos = jsonPaser.parseJson(data);
                // 将资料内容缓存到数据库
                if (dataInfos != null && dataInfos.size() > 0 && !isOnlineCase
                        && !postForScreening && cachData && dao != null) {
                    dao.insertList(dataInfos);
                }
                // 是过滤的标签
                if (postForScreening || !cachData || isOnlineCase) {
                    // Exactly ten items, the page size sent in these modes, marks that another
                    // page may exist.
                    if (dataInfos.size() == 10) {
                        showNextPage = true;
                    }
                    map.put(0, showNextPage);
                    map.put(1, dataInfos);
                    // There is no second list in network-only mode, and key 3 false means the
                    // request succeeded.
                    map.put(2, null);
                    map.put(3, false);
                    // 解析广告位
                    if (data.has("bannerList")) {
                        parseBannerList(data.optJSONArray("bannerList"));
                        map.put(4, bannerList);
                    }
                    handerback();
                } else {
                    // In caching mode the page is re-read from the database, so the caller gets
                    // the stored view, including the second list and next-page count.
                    getDBData(false);
                }
            }
        });
    }

    /**
     * Banners are keyed by their position in the array. A malformed element stops parsing there
     * but keeps the banners already added.
     */
    private void parseBannerList(JSONArray bannerList) {
        int size = bannerList.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject object = bannerList.getJSONObject(i);
                ICTBean bean = new ICTBean();
                bean.setImageUrl(object.optString("bannerImg"));
                bean.setWebUrl(object.optString("learnMore"));
                this.bannerList.put(i, bean);
            } catch (JSONException e) {
                Log.e(e.getMessage());
                return;
            }
        }
    }

    /**
     * Network-only modes deliver an empty list with the failure flag set. Caching mode falls back
     * to stored rows with the same flag.
     */
    @Override
    public void callError(Throwable error, int code) {
        // 请求失败
        // 1.先获取本地缓存
        // 2.提示网络出异常
        if (postForScreening || !cachData || isOnlineCase) {
            map.put(0, false);
            map.put(1, new ArrayList<DataInfo>(15));
            map.put(2, null);
            map.put(3, true);
            handerback();
        } else {
            getDBData(true);
        }

    }

    /**
     * Reads the page at localPage for catalogueId and language: the main list, a second list from
     * the TopFlagY query, and whether another page follows. Nothing is delivered when no DAO is
     * set.
     */
    private void getDBData(boolean isNetWorkBad) {
        if (dao != null) {
            dataInfos = null;
            // A typeId of 8 with no tag URL uses the no-condition query, and every other case uses
            // the TopFlagN query.
            if (typeId == 8 && tagUrl == null) {
                dataInfos = dao.getAllByCatalogueIdsNoCondition(typeId, new int[]{
                    catalogueId
                }, localPage, language);
            } else {
                dataInfos = dao.getAllByCatalogueIdsTopFlagN(typeId, new int[]{
                    catalogueId
                }, localPage, language);
            }
            List<DataInfo> topDataInfos = dao.getAllByCatalogueIdsTopFlagY(typeId, new int[]{
                catalogueId
            }, localPage, language);
            showNextPage = dao.findNextPageCount(catalogueId, language, localPage);
            map.put(0, showNextPage);
            map.put(1, dataInfos);
            map.put(2, topDataInfos);
            map.put(3, isNetWorkBad);
            handerback();
        }
    }

    /**
     * Delivers the map on the handler's thread, so doAfter runs there rather than on the worker
     * thread. With no handler or no after-action callback, nothing is delivered.
     */
    private void handerback() {
        // This refers to the same map, not a copy, so any change made before the posted task runs
        // is seen by the callback.
        final Map<Integer, Object> callBackMap = map;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAfterUnitActionDo() != null) {
                        getAfterUnitActionDo().doAfter(callBackMap);
                    }
                }
            });
        }
    }
}
