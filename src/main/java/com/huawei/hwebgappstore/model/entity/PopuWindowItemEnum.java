/*
 * Lists the fixed set of popup-window item kinds as enum constants, with no fields or behaviour.
 */
package com.huawei.hwebgappstore.model.entity;

public enum PopuWindowItemEnum {
	PRODUCT_VS, ONLINE_BUY, NEAR_DEALER, ONLINE_ASK, PRODUCT_BUY_ASK, BAIDU_MAP, GOOGLE_MAP, SYSTEM_MSG, CHAT_MSG
}
