/*
 * Serializable token bundle that pairs a token and secretKey with a site list. The soaToken,
 * tokenUrl and name-indexed siteMap fields are transient, so Java serialization and the Gson JSON
 * from toString both leave them out. After deserialization, siteMap is null until sites2Map is
 * called again.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EdmToken implements Serializable {
    private static final long serialVersionUID = -7946027565740574026L;

    public transient String soaToken;
    public Site[] sitelist;
    public transient Map<String, Site> siteMap;
    public String secretKey;
    public transient String tokenUrl;
    public String token;

    public EdmToken() {
    }

    public EdmToken(String soaToken, Site[] sitelist, String secretKey, String tokenUrl, String token) {
        this.soaToken = soaToken;
        this.sitelist = sitelist;
        this.secretKey = secretKey;
        this.tokenUrl = tokenUrl;
        this.token = token;
    }

    /**
     * Reuses an existing map by clearing it first, and a null or empty sitelist leaves siteMap as
     * it was, possibly null. When sites share a name, the last one wins, and a null name makes the
     * ConcurrentHashMap put throw.
     */
    public void sites2Map() {
        if (sitelist != null && sitelist.length > 0) {
            if (siteMap == null) {
                siteMap = new ConcurrentHashMap<String, Site>();
            } else {
                siteMap.clear();
            }
            for (Site s : sitelist) {
                siteMap.put(s.name, s);
            }
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
