/*
 * Loads the first page of hot news for the current language and passes the list to the presenter
 * callback.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.HomeDataInfoCore;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;

import java.util.List;

public class HotNewsPresenter extends BasePresenter {

    private Context context;

    public HotNewsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        // Runs synchronously on the calling thread, so the callback must be set before start is
        // called.
        HomeDataInfoCore dataInfoCore = new HomeDataInfoCore(context);
        List<HomePageHotNewsBean> result = dataInfoCore.getHotNewFirstPage(SCTApplication
                .getLanguageIndex());
        getCallback().onObject(result);
    }

}
