/*
 * Finds the PLMN of the registered network by asking OperatorWrapper about the virtual SIM
 * subscription first, then slots 0 and 1 for a physical card. It also splits that PLMN into its
 * MCC and MNC. Each MCC or MNC call queries the PLMN again.
 */
package com.huawei.appgallery.base.sim;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.sim.impl.OperatorWrapper;
import com.huawei.secure.android.common.util.SafeString;

/**
 * 统一SIM卡及运营商相关获取接口
 */
public class HwSim {
    /**
     * <p>获得注册网络的PLMN号。</p>
     * <p> 优先取插入的虚拟SIM卡的PLMN号，其次取插入的物理SIM卡的PLMN号。</p>
     *
     * @return PLMN号，由3位移动国家代码（MCC）和紧随其后的2位（某些情况下为3位）的移动网络代码（MNC）组成。
     */
    @NonNull
    public static String getNetworkPlmn() {
        String plmn = "";
        int vSimSubId = OperatorWrapper.getVSimSubId();
        // A negative id means no virtual SIM or a failed lookup. A virtual SIM that reports an
        // empty operator falls through to the physical slots.
        if (vSimSubId >= 0) {
            if (!TextUtils.isEmpty(plmn = OperatorWrapper.getNetworkOperator(vSimSubId))) {
                return plmn;
            }
        }
        if (OperatorWrapper.hasIccCard(0)) {
            if (!TextUtils.isEmpty(plmn = OperatorWrapper.getNetworkOperator(0))) {
                return plmn;
            }
        }
        if (OperatorWrapper.hasIccCard(1)) {
            if (!TextUtils.isEmpty(plmn = OperatorWrapper.getNetworkOperator(1))) {
                return plmn;
            }
        }
        return "";
    }

    /**
     * <p>获得注册网络的MCC信息。</p>
     *
     * @return MCC号，由3位移动国家代码（MCC）组成。
     */
    @NonNull
    public static String getNetworkMcc() {
        return plmnToMcc(getNetworkPlmn());
    }

    /**
     * <p>获得注册网络的MNC信息。</p>
     *
     * @return MNC号，由2位（某些情况下为3位）的移动网络代码（MNC）组成。
     */
    @NonNull
    public static String getNetworkMnc() {
        return plmnToMnc(getNetworkPlmn());
    }

    static String plmnToMcc(String plmn) {
        // The length must be strictly over 3, so a bare 3-character value gives "". Example:
        // "12345" gives MCC "123".
        if (plmn != null && plmn.length() > 3) {
            return SafeString.substring(plmn, 0, 3);
        }
        return "";
    }

    static String plmnToMnc(String plmn) {
        // Same length rule, and everything after the first three characters is the MNC, so "12345"
        // gives "45".
        if (plmn != null && plmn.length() > 3) {
            return SafeString.substring(plmn, 3);
        }
        return "";
    }
}
