package com.huawei.appgallery.base.simopt;

/**
 * <p>此工具类用于获取虚拟SIM卡相关的信息，{@code android.telephony.TelephonyManager} 亦提供类似的接口，
 * 若当前场景非虚拟SIM卡场景，你可以使用 {@code android.telephony.TelephonyManager} 来替代。</p>
 *
 *
 */
public interface VSimApi {
    /**
     * 获取虚拟SIM卡的subscription ID，并非SIM卡对应的ID。
     *
     * @return 若失败，则返回 -1；若成功，则返回一个大于等于0(>=0)的值。
     */
    int getVSimSubId();

    /**
     * 获取当前注册网络的PLMN号
     *
     * @param subid 启用虚拟SIM卡时，请传入虚拟SIM卡的subscription ID；
     *             启用物理SIM卡时，请传入判断出的当前物理SIM卡ID。
     * @return PLMN号，由3位移动国家代码（MCC）和紧随其后的2位（某些情况下为3位）的移动网络代码（MNC）组成。
     */
    String getNetworkOperator(int subid);

    /**
     * 判断SIM卡是否可用
     *
     * @param subId 启用虚拟SIM卡时，请传入虚拟SIM卡的subscription ID；
     *             启用物理SIM卡时，请传入判断出的当前物理SIM卡ID。
     * @return true表示SIM卡可用，false表示SIM卡不可用
     */
    boolean hasIccCard(int subId);
}
