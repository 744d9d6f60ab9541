/*
 * Connects ForumCatalogueView to a CatalogueRepository created in the constructor. pushCatalogue
 * can cache the JSON first, then sends it and passes the result and the saveLocal flag to
 * view.onSuccess. fetchCatalogue sends network success to onDataLoaded and errors to onError.
 * getLocalCatalogue reads the cache with the context it is given, not the stored one.
 */
package com.huawei.hwebgappstore.control.core.forum.presenter;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.core.forum.data.CatalogueDataSource;
import com.huawei.hwebgappstore.control.core.forum.data.CatalogueRepository;
import com.huawei.hwebgappstore.control.core.forum.view.ForumCatalogueView;

import org.json.JSONObject;

public class CatalogPresenter {
    private ForumCatalogueView view;
    private CatalogueDataSource repository;
    private Context context;

    public CatalogPresenter(Context context, ForumCatalogueView view) {
        this.view = view;
        this.context = context;
        repository = new CatalogueRepository();
    }

    public JSONObject getLocalCatalogue(Context context) {
        return repository.loadCatalogue(context);
    }

    public void pushCatalogue(JSONObject jsonObject, boolean saveLocal) {
        if (saveLocal) {
            // The cache is written before the request is sent, whatever the request later returns.
            repository.saveCatalogue(context, jsonObject.toString());
        }
        repository.requestCatalogue(context, jsonObject, new ObjectCallback() {
            @Override public void onObject(Object data) {
                // The saveLocal argument is passed unchanged to the view together with the task
                // result.
                view.onSuccess(data, saveLocal);
            }
        });
    }

    public void fetchCatalogue() {
        repository.fetchCategories(context, new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject jsonObject, int requestType) {
                view.onDataLoaded(jsonObject);
            }

            @Override
            public void onError2(Throwable e, int requestType) {
                view.onError(e);
            }
        });
    }
}
