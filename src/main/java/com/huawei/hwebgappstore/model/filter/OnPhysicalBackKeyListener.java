package com.huawei.hwebgappstore.model.filter;

/**
 * <pre>
 *     desc   : 物理键 返回键
 * </pre>
 */
public interface OnPhysicalBackKeyListener {
    /**
     * Called when the hardware back key is pressed.
     */
    void onPhysicalBakKeyClick();
}
