/*
 * Loads the catalogue list for one type and language, optionally showing rows cached through the
 * DAO first and then refreshing them from the network. start() either sends the list request at
 * once or, when local loading is on, reads the cached parent and child rows on the executor, hands
 * them to the callback on the handler thread, then sends the fallback request if a fallback path
 * exists or the list request otherwise. Responses come back through onSuccess2 and onError2 tagged
 * 0 for the fallback request and 1 for the list request. A fallback response can trigger the list
 * request, whose parsed rows replace the cached ones and go to the callback, which may receive a
 * Catalogue list (possibly null), the string "isNetWorkBad" or a Throwable.
 */
package com.huawei.hwebgappstore.model.core.listing;

import android.os.Handler;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.content.CatalogueParser;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CatalogueListModel extends BasePresenter implements ResponseCallback {

    private int typeId;
    private String requestPath;
    private int language;
    private CatalogueDao dao;
    private Handler handler;
    private String fallbackPath;
    private int pageNo = 0;
    /**
     * Cached row looked up with the type id as its own id in start(); shown as a one-item list
     * when there are no cached children.
     */
    private Catalogue localCatalogue;
    /**
     * Replaced by the DAO result in start(); the initial empty list lets onError2 call size() when
     * the local load never ran.
     */
    private List<Catalogue> childCatalogues = new ArrayList<Catalogue>(15);
    private List<Catalogue> resultCatalogues = new ArrayList<Catalogue>(15);
    private boolean loadLocal;//是否加载本地数据
    /**
     * Set when a list response arrives to the first cached child's sort number plus one, e.g. a
     * first child with sortNo 5 gives 6.
     */
    private int nextSortNo = 0;

    public CatalogueListModel(int typeId, String requestPath, int language, CatalogueDao dao, Handler handler,
                              String fallbackPath, int pageNo) {
        this.typeId = typeId;
        this.requestPath = requestPath;
        this.language = language;
        this.dao = dao;
        this.handler = handler;
        this.fallbackPath = fallbackPath;
        this.pageNo = pageNo;
    }

    public void setLoadLocal(boolean loadLocal) {
        this.loadLocal = loadLocal;
    }

    public int getTypeId() {
        return typeId;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Tag 1 makes onSuccess2 parse the response as the full list; registering the request as the
     * search target requires the context to be a MainActivityHome.
     */
    protected void requestCatalogues() {
        Map<String, String> params = new HashMap<String, String>(15);
        model = new NetworkRequest(requestPath, this, getContext(), 1);
        ((MainActivityHome) getContext()).setFragmentSearchTarget(model);
        params.put("typeID", typeId + "");
        model.setLoadingEnabled(false);
        model.sendRequest(params);
    }

    /**
     * Tag 0 routes the response to checkUpdateTime only, so this request never fills the list by
     * itself.
     */
    protected void requestFallback() {
        Map<String, String> params = new HashMap<String, String>(15);
        NetworkRequest request = new NetworkRequest(fallbackPath, this, getContext(), 0);
        ((MainActivityHome) getContext()).setFragmentSearchTarget(request);
        params.put("typeID", typeId + "");
        request.setLoadingEnabled(false);
        request.sendRequest(params);
    }

    /**
     * Type id 104 is refetched whenever SCTApplication.getUserInfo() is non-null; other types only
     * when the response holds a non-empty update time that the DAO's contrastLastTime rejects for
     * this type and language. Any exception is logged and no request follows.
     */
    private void checkUpdateTime(JSONObject responseJson) {
        if (dao == null) {
            return;
        }

        try {
            String updateTime = dao.parseJsonUpDateTime(responseJson);
            if (104 == typeId && SCTApplication.getUserInfo() != null) {
                requestCatalogues();
            } else if (!StringUtil.isEmpty(updateTime) && !dao.contrastLastTime(updateTime, typeId, language)) {
                requestCatalogues();
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void start() {
        if (null == dao) {
            return;
        }

        // The DAO reads run off the handler thread and the results are posted back; with a null
        // handler nothing is delivered and no request is sent.
        if (loadLocal) {
            ParallelTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    localCatalogue = dao.findOneById(typeId, typeId, language);
                    childCatalogues = dao.getCatalogues(typeId, language);

                    Handler handler = getHandler();
                    if (null != getHandler()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cached children take priority over the parent row; with neither,
                                // the callback is not called here and only the network result
                                // arrives later.
                                if (null != childCatalogues && childCatalogues.size() > 0) {
                                    getCallback().onObject(childCatalogues);
                                } else if (null != localCatalogue) {
                                    List<Catalogue> temp = new ArrayList<Catalogue>(15);
                                    temp.add(localCatalogue);
                                    getCallback().onObject(temp);
                                }

                                if (null != fallbackPath) {
                                    requestFallback();
                                } else {
                                    requestCatalogues();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            requestCatalogues();
        }
    }

    @Override
    public void onSuccess2(final JSONObject responseJson, int type) {
        switch (type) {
            case 0:
                // fallback request json object
                checkUpdateTime(responseJson);
                break;
            case 1:
                // normal request json object
                resultCatalogues = new CatalogueParser(typeId, language, pageNo).parseList(responseJson);
                if (null != resultCatalogues) {
                    // The cached set that was shown is what the fresh rows are compared with and
                    // replace; rows are saved directly only when nothing was cached, and then only
                    // in local-loading mode.
                    if (null != childCatalogues && childCatalogues.size() > 0) {
                        nextSortNo = childCatalogues.get(0).getSortNo() + 1;
                        replaceCatalogues(childCatalogues, resultCatalogues);
                        getCallback().onObject(resultCatalogues);
                    } else if (null != localCatalogue) {
                        List<Catalogue> localCatalogues = new ArrayList<Catalogue>(15);
                        localCatalogues.add(localCatalogue);
                        replaceCatalogues(localCatalogues, resultCatalogues);
                        getCallback().onObject(resultCatalogues);
                    } else {
                        if (loadLocal) {
                            saveResults();
                        }
                        getCallback().onObject(resultCatalogues);
                    }
                } else {
                    // A null parse result is still passed on, so the callback must accept null.
                    getCallback().onObject(resultCatalogues);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flags new or changed rows, then, if newList is non-empty, deletes every stored row for this
     * type and language and inserts newList on the executor, so the callback may see the list
     * before the write ends. An empty newList leaves stored rows untouched.
     */
    public void replaceCatalogues(List<Catalogue> originalList, final List<Catalogue> newList) {
        markUpdated(originalList, newList);

        if (newList.size() > 0) {
            if (dao == null) {
                return;
            }

            ParallelTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    dao.deleteAll(typeId, language);
                    dao.insertList(newList);
                }
            });
        }
    }

    /**
     * Sets update flag 1 on each new row whose id matches an original with a strictly later
     * lastUpdateDate (id 7 dated after the stored id 7), and on each new row the original list
     * does not contain by equals(). Flags are only set here, and matched rows need non-null dates.
     */
    private void markUpdated(List<Catalogue> originalList, final List<Catalogue> newList) {
        for (Catalogue catalogueNew : newList) {
            for (Catalogue catalogueOriginal : originalList) {
                if (catalogueNew.getCatalogueId() == catalogueOriginal.getCatalogueId()
                        && (catalogueNew.getLastUpdateDate().getTime() > catalogueOriginal.getLastUpdateDate().getTime())) {
                    catalogueNew.setUpdateFlag(1);
                }
            }
            if (!originalList.contains(catalogueNew)) {
                catalogueNew.setUpdateFlag(1);
            }
        }
    }

    /**
     * resultCatalogues is read when the task runs, not when it is queued.
     */
    public void saveResults() {
        if (dao == null) {
            return;
        }

        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll(typeId, language);
                dao.insertList(resultCatalogues);
            }
        });
    }

    @Override
    public void onError2(Throwable throwable, int type) {
        // With no connection only the "isNetWorkBad" marker is sent, even if cached rows exist.
        if (!NetworkUtils2.isNetworkConnected((MainActivityHome)getContext())) {
            getCallback().onObject("isNetWorkBad");
            return;
        }
        // The parent row is added into childCatalogues itself, so it remains there for later
        // calls.
        if (childCatalogues.size() == 0) {
            if (null != localCatalogue) {
                childCatalogues.add(localCatalogue);
            }

        }
        if (childCatalogues.size() > 0) {
            getCallback().onObject(childCatalogues);
        } else {
            // A bare Throwable means neither network nor cached data can be shown.
            getCallback().onObject(new Throwable());
        }

    }

}
