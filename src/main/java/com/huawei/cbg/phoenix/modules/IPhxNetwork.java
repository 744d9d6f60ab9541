/*
 * Network module contract: it builds HTTP client builders and REST client builders for a base URL,
 * and switches request execution and performance reporting on or off.
 */
package com.huawei.cbg.phoenix.modules;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

public interface IPhxNetwork extends IPhxModule {
    HttpClient.Builder buildClient();

    RestClient.Builder create(String baseUrl, HttpClient client);

    RestClient.Builder create(String baseUrl);

    void setRequestEnable(boolean enable);

    void enablePerformanceReport(boolean enable);
}
