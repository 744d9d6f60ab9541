/*
 * Callback that decides, for a page, an event and its value map, whether that tracking event is
 * intercepted.
 */
package com.huawei.cbg.phoenix.modules;

import java.util.LinkedHashMap;

public interface IEventFilter {

     boolean intercept(String page, String event, LinkedHashMap<String, String> map);
}
