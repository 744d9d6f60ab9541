/*
 * Holds one process-wide BestSite, created eagerly in a static initializer. In the pro runtime
 * environment it prefers the first cached ping result (priority 1) and otherwise a fixed fallback
 * domain (priority 2); other environments always use a fixed domain (priority 0). setBestSite
 * later replaces it for all callers.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.bestsite;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.ping.CacheMapUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.ArrayList;

public class BestSiteManager {

    private static BestSiteManager bestSiteManager;
    private BestSite bestSite;

    static {
        // The constructor runs here at class load, so the ping cache is read only once, when the
        // class is first used.
        bestSiteManager = new BestSiteManager();
    }

    private BestSiteManager() {
        bestSite = new BestSite();
        String bestSiteStr = getSiteByPing();
        MLog.p("EDM","get ping site: " + bestSiteStr);
        if("pro".equalsIgnoreCase(AppUtils.getRuntimeEnvironment())){
            if(TextUtils.isEmpty(bestSiteStr)){
                bestSite.setDomain("storage.example");
                bestSite.setPriority(2);
            }
            else{
                bestSite.setDomain(bestSiteStr);
                bestSite.setPriority(1);
            }
        }
        else {
            bestSite.setDomain("storage-beta.example");
            bestSite.setPriority(0);
        }
    }

    public static BestSiteManager getInstance() {
        return bestSiteManager;
    }

    public BestSite getBestSite() {
        return bestSite;
    }

    public void setBestSite(BestSite destSite) {
        this.bestSite = destSite;
    }

    /**
     * Takes the first entry of the cached ping list; a null or empty list gives null, which the
     * constructor treats as no ping result.
     */
    private String getSiteByPing(){
        String site = null;
        ArrayList<String> list = CacheMapUtils.getCacheArrayList();
        if(list != null && list.size() != 0){
            site = list.get(0);
        }
        return site;
    }


}
