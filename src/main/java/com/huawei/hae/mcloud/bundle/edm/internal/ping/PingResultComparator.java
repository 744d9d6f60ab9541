/*
 * Orders ping results by ascending average reply time, so a sort puts the fastest host first; for
 * example, comparing 25 with 40 returns -1.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.ping;

import java.util.Comparator;

public class PingResultComparator implements Comparator<PingInfo> {
    /**
     * @return 1 pi1时间更大；-1 pi1时间更小；0 相同或存在null
     */
    @Override
    public int compare(PingInfo pi1, PingInfo pi2) {
        if (pi1 == null || pi2 == null) {
            return 0;
        }

        if (pi1.getPingSuccessTime() > pi2.getPingSuccessTime()) {
            return 1;
        } else if (pi1.getPingSuccessTime() < pi2.getPingSuccessTime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
