/*
 * Stand-in for the HMS hwhttp plugin interceptor (maker SDK, not served by any registry): the
 * interceptor a plugin adds to a client.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.plugin;

import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;

public abstract class PluginInterceptor implements Interceptor {
}
