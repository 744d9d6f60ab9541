/*
 * Stand-in for the HMS hwhttp plugin type (maker SDK, not served by any registry): a feature that
 * joins a client through its interceptor.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.plugin;

public interface BasePlugin {
    PluginInterceptor getInterceptor();
}
