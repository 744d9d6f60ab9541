/*
 * Chooses up to two reachable hosts with the lowest average ping time. getPingInfo first pings one
 * fixed main host on the shared pool, and only if that succeeds does it ping every entry of
 * EDMConstants.sites in parallel. The result list, the chosen hosts and the saved main-host result
 * are instance state shared by the pool threads and updated while holding the manager's lock.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.ping;

import com.huawei.hae.mcloud.bundle.base.util.LogUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PingManager {

    private List<PingInfo> list = new ArrayList<>();
    private List<PingInfo> hostList = new ArrayList<>();
    private int length = EDMConstants.sites.length;
    private ArrayList<String> bestSites = new ArrayList<>();

    public PingManager() {
    }

    public void getPingInfo(final OnPingListener listener) {
        LogUtils.p("EDM", this, "getPingInfo");
        String host = "edm-host.example";
        ThreadPoolUtils.executeCacheRunnable(new PingRunnable(1, host, new OnPingListener() {
            @Override
            public void onResult(ArrayList<String> bestSites) {
                    // The callback runs inside execute's lock, and its bestSites parameter is the
                    // manager's own field, so clearing it resets the field before the site round.
                    if (bestSites != null && list.size() > 0 && list.get(0).isSuccess()) {
                        hostList.add(list.get(0));
                        bestSites.clear();
                        list.clear();
                        // main host reachable: ping every site, each result is counted against length
                        for (int i = 0; i < length; i++) {
                            // Every site task gets the same threshold, so only the task whose
                            // result brings list to length reports.
                            int pingTimes = length;
                            String host = EDMConstants.sites[i];
                            ThreadPoolUtils.executeCacheRunnable(new PingRunnable(pingTimes, host,listener));
                        }
                    } else {
                        // When the main host fails, the caller receives bestSites without any site
                        // being pinged.
                        listener.onResult(bestSites);
                    }
                }
            }));
    }

    public interface OnPingListener {
        void onResult(ArrayList<String> bestSites);
    }

    class PingRunnable implements Runnable {
        OnPingListener listener;
        String host;
        int pingTimes;

        public PingRunnable(int pingTimes, String host, OnPingListener listener) {
            this.host = host;
            this.listener = listener;
            this.pingTimes = pingTimes;
        }

        @Override
        public void run() {
            execute(pingTimes, host, listener);
        }
    }

    private void execute(int pingTimes, String host, OnPingListener listener) {
        PingInfo pi;
        try {
            pi = PingUtils.ping(host);
        } catch (Exception e) {
            LogUtils.p("EDM", this, "execute", "" + e);
            pi = new PingInfo(host, 0, 0, false);
        }
        // list is shared across pool threads, so the add and the count check share one lock.
        synchronized (this) {
        list.add(pi);

        if (listener != null && list.size() == pingTimes) {
            if (hostList.size() > 0) {
                // The saved main-host result joins the site results so that it competes for the
                // two slots.
                list.add(hostList.get(0));
            }
            // Sorts ascending by time, so failed entries with time 0 come first, but the success
            // check skips them. For example, sites at 40 and 25 ms with the main host at 30 give
            // bestSites of 25 and then 30.
            Collections.sort(list, new PingResultComparator());
            for (int i = 0; i < list.size(); i++) {
                LogUtils.p("EDM", this, "execute", list.get(i));
                if (list.get(i).isSuccess() && bestSites.size() < 2) {
                    bestSites.add(list.get(i).getHost());
                }
            }
            listener.onResult(bestSites);
            CacheMapUtils.setCacheArrayList(bestSites);
        }
        }
    }
}
