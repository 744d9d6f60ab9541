/*
 * Loads the catalogue entries for one type id and language, delivering cached rows first and then
 * refreshing them from the network. doing() reads the cache through the DAO inside a ThreadManager
 * runnable. It passes the cached list, or the single parent row, to the after-action callback
 * through the handler, then posts the update-time request or the catalogue request. Responses
 * return through callBack, tagged POST_TIME or POST_CATALOGUE; an update-time response can trigger
 * the catalogue request, and the parsed list is flagged, written back to the DAO and delivered
 * again. dbCatalogues, parentCatalogue, netCatalogues and sortNo are filled by earlier steps and
 * read by later callbacks.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import android.os.Handler;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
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

/**
 * refrash Catalogue 刷新栏目
 */
public class RefrashCatalogue extends UnitAction implements NetWorkCallBack {
    /**
     * Request tags passed to HttpsUtils and echoed back to callBack and callError, so one callback
     * can tell the update-time response (0) from the catalogue response (1).
     */
    private static final int POST_TIME = 0;
    private static final int POST_CATALOGUE = 1;
    private Handler handler;
    private CatalogueDao dao;
    private int typeId;
    private String typeUrl;
    private String timeUrl;
    private int language;
    private boolean cachData;
    /**
     * Cached rows for typeId and language; doing() replaces this list wholesale with the DAO
     * result, and callError may append the parent row to it.
     */
    private List<Catalogue> dbCatalogues = new ArrayList<Catalogue>(15);
    private List<Catalogue> netCatalogues = new ArrayList<Catalogue>(15);
    /**
     * Row returned by findOneById with typeId passed as both ids; used as a one-item fallback when
     * no cached rows exist.
     */
    private Catalogue parentCatalogue;
    /**
     * Running sort counter, incremented by each resolveJson2Catalogue call and not reset by
     * parseJson, so numbers keep growing across parses.
     */
    private int sortNo = 0;

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public CatalogueDao getDao() {
        return dao;
    }

    public void setDao(CatalogueDao dao) {
        this.dao = dao;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public void setTypeUrl(String typeUrl) {
        this.typeUrl = typeUrl;
    }

    public String getTimeUrl() {
        return timeUrl;
    }

    public void setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isCachData() {
        return cachData;
    }

    public void setCachData(boolean cachData) {
        this.cachData = cachData;
    }

    /**
     * Posts typeID to typeUrl without a progress dialog, and the response arrives in callBack with
     * tag POST_CATALOGUE. The instance replaces the inherited httpsUtils field and is registered
     * with MainActivity, so getContext() has to be a MainActivity or the cast throws
     * ClassCastException.
     */
    protected void postCatalogues() {
        Map<String, String> map = new HashMap<String, String>(15);
        httpsUtils = new HttpsUtils(typeUrl, this, getContext(),
                POST_CATALOGUE);
        ((MainActivity)getContext()).setCommonHttpsUtils(httpsUtils);
        map.put("typeID", "" + typeId);
        httpsUtils.setShowDialog(false);
        httpsUtils.post(map);
    }

    /**
     * Same request shape as postCatalogues but against timeUrl with tag POST_TIME; here the
     * HttpsUtils stays local instead of replacing the inherited field.
     */
    protected void postUpdateTime() {
        Map<String, String> map = new HashMap<String, String>(15);
        HttpsUtils httpsUtils = new HttpsUtils(timeUrl, this, getContext(),
                POST_TIME);
        ((MainActivity)getContext()).setCommonHttpsUtils(httpsUtils);
        map.put("typeID", "" + typeId);
        httpsUtils.setShowDialog(false);
        httpsUtils.post(map);
    }

    /**
     * compare the dbLastUpDateTime and newTime if not equals then post the
     * catalogues
     */
    private void compareLastUpdateTime(JSONObject jsonData) {
        if (dao == null) {
            return;
        }
        try {
            // The DAO extracts the server's last update time. An empty result skips the refresh,
            // and the catalogue request is posted only when contrastLastTime returns false for
            // this typeId and language. Any exception is logged and swallowed, so no further
            // callback follows.
            String lastUpdateTime = dao.parseJsonUpDateTime(jsonData);
            if (!StringUtils.isEmpty(lastUpdateTime)
                    && !dao.contrastLastTime(lastUpdateTime, typeId, language)) {
                postCatalogues();
            }
        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

    @Override
    public void doing() {
        // With a null dao nothing happens at all, not even a network request. Without cachData the
        // cache is skipped and the catalogue request is posted directly.
        if (dao == null) {
            return;
        }
        if (cachData) {
            ThreadManager.getInstance().startThread(new Runnable() {
                @Override
                public void run() {
                    // Both DAO reads run inside the ThreadManager runnable. Delivery and the
                    // follow-up request are posted to the handler, and neither happens if the
                    // handler is null.
                    parentCatalogue = dao.findOneById(typeId, typeId, language);
                    dbCatalogues = dao.getCatalogues(typeId, language);
                    Handler handler = getHandler();
                    if (getHandler() != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cached rows take priority, and with none the parent row alone is
                                // delivered. With neither, nothing is delivered here and only the
                                // network result will reach the callback.
                                if (dbCatalogues != null && dbCatalogues.size() > 0) {
                                    getAfterUnitActionDo().doAfter(
                                            dbCatalogues);
                                } else if (parentCatalogue != null) {
                                    List<Catalogue> list = new ArrayList<Catalogue>(15);
                                    list.add(parentCatalogue);
                                    getAfterUnitActionDo().doAfter(list);
                                }
                                // With timeUrl set, the catalogue list is requested only when
                                // compareLastUpdateTime decides to; without it the list is always
                                // requested.
                                if (timeUrl != null) {
                                    postUpdateTime();
                                } else {
                                    postCatalogues();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            postCatalogues();
        }

    }

    @Override
    public void callBack(JSONObject jsonData, int tag) {
        switch (tag) {
        case POST_TIME:
            compareLastUpdateTime(jsonData);
           
            break;
        case POST_CATALOGUE:
            netCatalogues = parseJson(jsonData);
            if (netCatalogues != null) {
                // The next parse's sort numbers start one past the first cached row's. For
                // example, a first cached sortNo of 4 sets sortNo to 5, so the next resolved item
                // gets 6. After that, flags are set and the DAO rows are replaced.
                if (dbCatalogues != null && dbCatalogues.size() > 0) {
                    sortNo = dbCatalogues.get(0).getSortNo() + 1;
                    // Logic of Compare cache with network data Json
                    compareDbAndNet(dbCatalogues, netCatalogues);
                    getAfterUnitActionDo().doAfter(netCatalogues);
                } else if (parentCatalogue != null) {
                    List<Catalogue> list = new ArrayList<Catalogue>(15);
                    list.add(parentCatalogue);
                    compareDbAndNet(list, netCatalogues);
                    getAfterUnitActionDo().doAfter(netCatalogues);
                    
                } else {
                    // With nothing cached, rows are written only when caching is enabled; the list
                    // is delivered either way.
                    if (cachData) {
                        insertIntoDb();
                    }
                    getAfterUnitActionDo().doAfter(netCatalogues);
                }
            } else {
                getAfterUnitActionDo().doAfter(netCatalogues);
            }
            
            break;
        default:
            break;
        }
    }

    /**
     * Logic of Compare cache with network data: mark the changed items, then
     * delete the cache data and insert the network data into db
     */
    public void compareDbAndNet(final List<Catalogue> dbCatalogues,
            final List<Catalogue> netCatalogues) {
        // Flags are set before the write so the inserted rows carry them. An empty network list
        // skips the write, so an empty parse does not clear the cache. deleteAll must run before
        // insertList, or the new rows would be removed too.
        setUpdateFlag(dbCatalogues, netCatalogues);
        if (netCatalogues.size() > 0) {
            final List<Catalogue> insertCatalogues = netCatalogues;
            if (dao != null) {
                ThreadManager.getInstance().startThread(new Runnable() {
                    @Override
                    public void run() {
                        dao.deleteAll(typeId, language);
                        dao.insertList(insertCatalogues);
                    }
                });
            }
        }
    }

    /**
     * @Description : set the flag of update number <li>if different ,flag = 1
     */
    private void setUpdateFlag(List<Catalogue> dbCatalogues,
            List<Catalogue> netCatalogues) {
        // Example: a cached row and a network row share a catalogue id, and their dates give
        // getTime() values of 1000 and 2000. The network row is newer, so it gets flag 1. Equal
        // times, or a missing date on either side, leave the flag untouched by this loop.
        for (Catalogue netCatalogue : netCatalogues) {
            for (Catalogue dbCatalogue : dbCatalogues) {
                if (netCatalogue.getCatalogueId() == dbCatalogue
                        .getCatalogueId()
                        && dbCatalogue.getLastUpdateDate() != null
                        && netCatalogue.getLastUpdateDate() != null
                        && (netCatalogue.getLastUpdateDate().getTime() > dbCatalogue
                                .getLastUpdateDate().getTime())) {
                    netCatalogue.setUpdateFlag(1);
                }
            }
            // Any network row not found in the cached list, as decided by Catalogue's equals, is
            // also marked as changed.
            if (!dbCatalogues.contains(netCatalogue)) {
                netCatalogue.setUpdateFlag(1);
            }
        }
    }

    /**
     * Clears rows for this type and language and stores netCatalogues. The field is read when the
     * runnable runs, so it stores whatever list the field holds at that moment.
     */
    public void insertIntoDb() {
        if (dao != null) {
            ThreadManager.getInstance().startThread(new Runnable() {
                @Override
                public void run() {
                    dao.deleteAll(typeId, language);
                    dao.insertList(netCatalogues);
                }
            });
        }
    }

    @Override
    public void callError(Throwable error, int tag) {
        // With no connectivity, the callback receives the string isNetWorkBad instead of data;
        // otherwise the error falls back to cached rows. Adding the parent changes dbCatalogues
        // itself, so later code treats it as cached data. With nothing cached, a bare Throwable is
        // delivered.
        if(!NetworkUtils.isConnectivityAvailable((MainActivity)getContext())){
            getAfterUnitActionDo().doAfter("isNetWorkBad");
        }else{
	         if (dbCatalogues.size() == 0 && parentCatalogue != null) {
	             dbCatalogues.add(parentCatalogue);
	         }
	         if (dbCatalogues.size() > 0) {
	             getAfterUnitActionDo().doAfter(dbCatalogues);
	         } else {
	             getAfterUnitActionDo().doAfter(new Throwable());
	         }
        }
    }

    /**
     * parse the catalogue json: the header list with up to two levels of
     * sub lists, or a single catalogue object
     */
    public List<Catalogue> parseJson(JSONObject jsonData) {
        ArrayList<Catalogue> catalogues = new ArrayList<Catalogue>(15);
        try {
            // Flattens depth first. Example: list [A{subList [B{subList [C]}]}] yields A, B, C in
            // that order, with B's parent set to A's id and C's parent to B's id. Headers get no
            // parentId or sortNo here. A header without typeId gets id -(i+1), so the second
            // header becomes -2, while nested items without typeId get 0.
            if (jsonData.has("list")) {
                JSONArray headerArray = jsonData.getJSONArray("list");
                int headerArrayLength = headerArray.length();
                for (int i = 0; i < headerArrayLength; i++) {
                    Catalogue catalogue = getJsonHeadInfo(headerArray.getJSONObject(i), typeId, language,i+1);
                    catalogues.add(catalogue);
                    if (headerArray.getJSONObject(i).has("subList")) {
                        JSONArray jsArray = headerArray.getJSONObject(i).getJSONArray("subList");
                        int jsArrayLenth = jsArray.length();
                        for (int j = 0; j < jsArrayLenth; j++) {
                            JSONObject jasonObject1 = jsArray.getJSONObject(j);
                            Catalogue firstCatalogue = resolveJson2Catalogue(jasonObject1,catalogue.getCatalogueId(),0);
                            catalogues.add(firstCatalogue);
                            if (jasonObject1.has("subList")) {
                                JSONArray firstCateGoryJArray = jasonObject1.getJSONArray("subList");
                                int firstCateGoryLength = firstCateGoryJArray.length();
                                for (int k = 0; k < firstCateGoryLength; k++) {
                                    JSONObject jsonObject2 = firstCateGoryJArray.getJSONObject(k);
                                    Catalogue secondCatalogue = resolveJson2Catalogue(jsonObject2,firstCatalogue.getCatalogueId(),0);
                                    catalogues.add(secondCatalogue);
                                }
                            }
                        }
                    } 
                }
            } else {
                // A response without a list key is read as one catalogue with parent id 0.
                Catalogue catalogue = resolveJson2Catalogue(jsonData, 0,0);
                catalogues.add(catalogue);
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return catalogues;
    }

    private Catalogue resolveJson2Catalogue(JSONObject jaObject, int parentId,
            int index) throws JSONException {
        // The counter is incremented before use, so the first item after sortNo 0 gets 1.
        sortNo++;
        Catalogue catalogue = new Catalogue();
        String typeName = getJsonStringValue(jaObject, "typeName");
        int catalogueId = getJsonIntValue(jaObject, "typeId", index);
        String lastUpdateDate = getJsonStringValue(jaObject, "lastUpdateDate");
        catalogue.setAttr1(getJsonStringValue(jaObject, "attr1"));
        catalogue.setAttr2(getJsonStringValue(jaObject, "attr2"));
        catalogue.setAttr3(getJsonStringValue(jaObject, "attr3"));
        catalogue.setTitle(typeName);
        catalogue.setCatalogueId(catalogueId);
        // An empty or literal "null" date is stored as null, which setUpdateFlag skips when
        // comparing times.
        catalogue.setLastUpdateDate(StringUtils.isEmpty(lastUpdateDate)
                || "null".equals(lastUpdateDate) ? null : TimeUtils
                .stringToDateTime(lastUpdateDate));
        catalogue.setSortNo(sortNo);
        // Every parsed item starts flagged as updated.
        catalogue.setUpdateFlag(1);
        catalogue.setParentId(parentId);
        catalogue.setCreationDate(new Date());
        catalogue.setLanguage(language);
        catalogue.setType(typeId);
        return catalogue;
    }

    private Catalogue getJsonHeadInfo(JSONObject jsonData, int typeId,
            int language,int index) throws JSONException {
        Catalogue catalogue = new Catalogue();
        catalogue.setTitle(getJsonStringValue(jsonData, "typeName"));
        catalogue.setCatalogueId(getJsonIntValue(jsonData, "typeId",index));
        String lastUpdateDate = getJsonStringValue(jsonData, "lastUpdateDate");
        catalogue.setLastUpdateDate(StringUtils.isEmpty(lastUpdateDate)
                || "null".equals(lastUpdateDate) ? null : TimeUtils
                .stringToDateTime(lastUpdateDate));
        catalogue.setLanguage(language);
        catalogue.setType(typeId);
        catalogue.setUpdateFlag(1);
        catalogue.setCreationDate(new Date());
        return catalogue;
    }

    private String getJsonStringValue(JSONObject jObj, String key)
            throws JSONException {
        // Missing keys become an empty string instead of raising JSONException.
        return jObj.has(key) ? jObj.getString(key) : "";
    }

    private int getJsonIntValue(JSONObject jObj, String key,int index)
            throws JSONException {
        // A missing id becomes the negated index: -3 for index 3, and 0 for index 0. getInt throws
        // JSONException for a non-numeric value, which parseJson catches.
        return jObj.has(key) ? jObj.getInt(key) : -index;
    }

}
