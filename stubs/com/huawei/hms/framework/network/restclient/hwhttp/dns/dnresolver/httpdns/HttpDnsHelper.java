/*
 * Stand-in for the HMS HTTP DNS settings (maker SDK, not served by any registry): where the HTTP DNS
 * service is and under which account it is asked. The app configures no such service, so all three
 * are empty and HTTP DNS stays off.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

public class HttpDnsHelper {

    public String getHttpDnsUrl() {
        return "";
    }

    public String getHttpDnsHostname() {
        return "";
    }

    public String getAccountId() {
        return "";
    }
}
