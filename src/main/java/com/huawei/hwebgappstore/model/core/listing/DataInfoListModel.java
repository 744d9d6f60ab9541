/*
 * Fetches one page of data items for a catalogue, type, tag set and language, optionally as a
 * keyword search, and delivers a result map to the callback on the handler thread. Callers
 * configure it through the setters and then call start(), which on the executor recomputes whether
 * the default tag set is chosen, may clear cached rows, and posts startRequest() to the handler.
 * On success, timing and parsing run on the executor; for a non-refresh, non-search load with the
 * default tags the rows are stored through the DAO and the map is rebuilt from the database,
 * otherwise it is built from the response. Errors follow the same split, with the map's error flag
 * set to true.
 */
package com.huawei.hwebgappstore.model.core.listing;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.JsonParser2;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.content.DataInfoParser;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfoListModel extends BasePresenter implements ResponseCallback {
    private DataInfoDao dao;

    private int page;
    private int catalogueId;
    private int typeId;
    private int sortType;
    private String requestPath;
    private List<String> tagIds = new ArrayList<String>(15);
    private boolean refresh;
    private Handler handler;
    private int language;
    private boolean useCache;
    /**
     * Timestamps in milliseconds, used only to report the request duration.
     */
    private long requestTime;
    private long responseTime;

    private boolean clearCache;
    /**
     * Banner beans keyed by their position in the response's bannerList; the same array is reused
     * across responses.
     */
    private SparseArray<ICTBean> banners = new SparseArray<ICTBean>(15);
    /**
     * Holds a Boolean after a direct response, or whatever findNextPageCount returns after a
     * database load; starts as false.
     */
    private Object nextPageCount = false;
    private JsonParser2<DataInfo> parser;
    private List<DataInfo> dataList;
    // 0: has next page, 1: data list, 2: top items, 3: error flag, 4: banners
    private Map<Integer, Object> resultMap = new HashMap<Integer, Object>(15);
    /**
     * Recomputed from tagIds at the start of every start(), so a value from the setter lasts only
     * until then.
     */
    private boolean defaultTagSelected = true;

    private String keyword;
    private String searchText = "";//搜索关键字
    private boolean search = false;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDefaultTagSelected(boolean defaultTagSelected) {
        this.defaultTagSelected = defaultTagSelected;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds.clear();
        this.tagIds.addAll(tagIds);
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRequestPath(String path) {
        this.requestPath = path;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    public void setDao(DataInfoDao dao) {
        this.dao = dao;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setLanguage(int language) {
        this.language = language;
    }


    public boolean getUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }


    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSearch(boolean isSearch) {
        this.search = isSearch;
    }

    @Override
    public void start() {
        // Clearing runs before the request is posted, so rows deleted here are gone before this
        // response's rows are inserted; without a handler no request is sent.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateDefaultTagFlag();
                if (clearCache && !refresh && defaultTagSelected && dao != null) {
                    dao.deleteAllWithCatalogueId(catalogueId, typeId, language);
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startRequest();
                        }
                    });
                }
            }
        });
    }

    protected void startRequest() {
        // Signed-in users switch to the other media list path; the new value stays in requestPath,
        // so event tracking and later calls use it too.
        if ("mediaInfo/findMediaList".equals(requestPath) && SCTApplication.getUserInfo() != null) {
            requestPath = "mediaInfo/findMediaListNew";
        }

        // Both branches build the same request with tag 0; neither onSuccess2 nor onError2 reads
        // the tag.
        if (refresh) {
            model = new NetworkRequest(requestPath, this, getContext(), 0);
        } else {
            model = new NetworkRequest(requestPath, this, getContext(), 0);
        }

        boolean useCache = getUseCache();
        ((MainActivityHome) getContext()).setFragmentSearchTarget(model);
        // useCache is passed on as the request's loading-enabled flag.
        model.setLoadingEnabled(useCache);
        requestTime = System.currentTimeMillis();
        model.sendRequest(buildRequestParams("typeIDList"));
    }

    /**
     * Packs every filter into one JSON string stored under key: a one-entry typeIDList, pageSize
     * "10", tagIDList, curentPage and language as a string, plus keyWords, appType and
     * interfaceVersion when searching. For typeId 3, tagIds ["5"], page 1 and language 0 the JSON
     * holds typeIDList [{typeId:3}], tagIDList [{tagId:5}], curentPage 1 and language "0". A tag
     * id that is not an integer makes parseInt throw, and the method then returns null instead of
     * a map.
     */
    public Map<String, String> buildRequestParams(String key) {
        try {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONArray tagArray = new JSONArray();
            int count = tagIds.size();
            for (int i = 0; i < count; ++i) {
                JSONObject temp = new JSONObject();
                temp.put("tagId", Integer.parseInt(tagIds.get(i)));
                tagArray.put(temp);
            }
            JSONObject typeIdJson = new JSONObject();
            typeIdJson.put("typeId", typeId);
            jsonArray.put(typeIdJson);
            jsonObject.put("typeIDList", jsonArray);
            jsonObject.put("pageSize", "10");
            jsonObject.put("tagIDList", tagArray);
            jsonObject.put("curentPage", page);
            jsonObject.put("language", language + "");
            if (search) {
                jsonObject.put("keyWords", searchText);
                jsonObject.put("appType", 0);
                jsonObject.put("interfaceVersion", "3.0.0.003");
            }
            params.put(key, jsonObject.toString());
            return params;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
            return null;
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onSuccess2(final JSONObject responseJson, int type) {
        // parsing and database work run on the executor thread
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                responseTime = System.currentTimeMillis();
                // The reported duration is capped at 3000 ms: 1200 ms elapsed is sent as 1200,
                // 4500 ms as 3000.
                long time = 3000;
                if (responseTime - requestTime <= 3000) {
                    time = responseTime - requestTime;
                }

                Map<String, String> eventTackerMap = new HashMap<String, String>(1);
                eventTackerMap.put("ev_l", "goal");
                EventTracker.onEventDuration(getContext(), requestPath,
                        time, eventTackerMap);

                // Created on the first response and reused afterwards, so it keeps the
                // catalogueId, language and page in effect at that moment.
                if (parser == null) {
                    parser =
                            new DataInfoParser(catalogueId, language, page);
                }

                dataList = parser.parseList(responseJson);
                // Rows are stored under the same condition in which queryLocal later reads them
                // back below.
                if (dataList != null && dataList.size() > 0 && !search) {
                    if (!refresh && defaultTagSelected) {
                        if (dao != null) {
                            dao.insertList(dataList);
                        }
                    }
                }

                // The cached path answers from the database rather than the parsed list, which
                // also supplies top items and the DAO's next-page count.
                if (!refresh && defaultTagSelected && !search) {
                    queryLocal(false);
                } else {
                    // nextPageCount is true only when this response holds a full page, so a
                    // later short page reports no next page.
                    nextPageCount = dataList.size() == 10;

                    resultMap.put(0, nextPageCount);
                    resultMap.put(1, dataList);
                    resultMap.put(2, null);
                    resultMap.put(3, false);
                    // Key 4 is set only when bannerList is present; otherwise it keeps whatever an
                    // earlier response put in the shared map.
                    if (responseJson.has("bannerList")) {
                        JSONArray array = responseJson.optJSONArray("bannerList");
                        parseBanners(array);
                        resultMap.put(4, banners);
                    }
                    notifyResult();
                }
            }
        });
    }

    /**
     * Empty tags or the single tag "0" count as the default selection: ["0"] gives true, ["0","3"]
     * gives false.
     */
    private void updateDefaultTagFlag() {
        if (ListUtils.isEmpty(tagIds) || (1 == tagIds.size() && "0".equals(tagIds.get(0)))) {
            defaultTagSelected = true;
        } else {
            defaultTagSelected = false;
        }
    }

    /**
     * A malformed entry stops the loop, keeping the banners parsed before it.
     */
    private void parseBanners(JSONArray array) {
        int length = array.length();
        for (int i = 0; i < length; ++i) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                ICTBean ictBean = new ICTBean();
                ictBean.stImageUrl(jsonObject.optString("bannerImg"));
                ictBean.stWebUrl(jsonObject.optString("learnMore"));
                banners.put(i, ictBean);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
                break;
            }
        }
    }

    @Override
    public void onError2(Throwable throwable, int type) {
        // Errors on the cached path still show stored rows flagged as an error; other loads get an
        // empty list, no next page and the error flag.
        if (!refresh && defaultTagSelected) {
            queryLocal(true);
        } else {
            resultMap.put(0, false);
            resultMap.put(1, new ArrayList<DataInfo>(15));
            resultMap.put(2, null);
            resultMap.put(3, true);
            notifyResult();
        }
    }

    /**
     * Rebuilds the result map from the database with error at key 3. Internal employees pass "1"
     * as the last query argument, others an empty string. Without a DAO it returns without
     * notifying, so the callback receives nothing.
     */
    private void queryLocal(boolean error) {
        if (dao == null) {
            return;
        }

        List<DataInfo> top = null;

        dataList = null;

        // catalogue 8 without a keyword is queried without the top flag condition
        if (catalogueId == 8 && keyword == null) {
            dataList =
                    dao.getAllByCatalogueIdsNoCondition(catalogueId, new int[]{typeId}, sortType, language,
                            SCTApplication.isInternalEmployee() ? "1" : "");
        } else {
            dataList =

                    dao.getAllByCatalogueIdsTopFlagN(catalogueId, new int[]{typeId}, sortType, language,
                            SCTApplication.isInternalEmployee() ? "1" : "");
        }

        // Top-flagged rows always go to key 2, whichever list query ran above.
        top =

                dao.getAllByCatalogueIdsTopFlagY(catalogueId, new int[]{typeId}, sortType, language,
                        SCTApplication.isInternalEmployee() ? "1" : "");

        nextPageCount = dao.findNextPageCount(typeId, language, sortType, SCTApplication.isInternalEmployee() ? "1" : "");
        resultMap.put(0, nextPageCount);
        resultMap.put(1, dataList);
        resultMap.put(2, top);
        resultMap.put(3, error);
        notifyResult();
    }

    /**
     * The posted task reads the shared resultMap itself, not a copy, when it runs on the handler
     * thread; nothing is delivered without a handler or a callback.
     */
    private void notifyResult() {
        final Map<Integer, Object> results = resultMap;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallback() != null) {
                        getCallback().onObject(results);
                    }
                }
            });
        }
    }

}
