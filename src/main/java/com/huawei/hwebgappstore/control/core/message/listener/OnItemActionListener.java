package com.huawei.hwebgappstore.control.core.message.listener;

/**
 * chat item action listener
 *
 */
public interface OnItemActionListener {
    /**
     * on item action
     *
     * @param position position
     */
    void onItemAction(int position);
}
