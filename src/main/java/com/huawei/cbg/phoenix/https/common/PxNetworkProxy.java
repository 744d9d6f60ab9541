/*
 * Process-wide holder for one IPxNetwork implementation chosen by class name at run time.
 * initNetwork creates it by reflection and initialises it. Until that call succeeds, getNetwork
 * returns null and setResponseParse does nothing.
 */
package com.huawei.cbg.phoenix.https.common;

import android.content.Context;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;
import com.huawei.cbg.phoenix.face.network.IPxNetwork;
import com.huawei.cbg.phoenix.face.network.IPxResponseParse;

public class PxNetworkProxy<RequestBeans, ResultBeans> {
    private static final String TAG = "PxNetworkProxy";
    private static PxNetworkProxy networkProxy;
    private IPxNetwork<RequestBeans, ResultBeans> network = null;

    private PxNetworkProxy() {
    }

    public synchronized static PxNetworkProxy getInstance() {
        if (networkProxy == null) {
            networkProxy = new PxNetworkProxy();
        }
        return networkProxy;
    }

    public IPxNetwork<RequestBeans, ResultBeans> getNetwork() {
        return this.network;
    }

    public IPxNetwork initNetwork(String cls, Context context, String reverseProxy, IPxHttpsCookieProcess httpsCookieProcess) {
        try {

            // Needs a class with an accessible no-argument constructor; the field is replaced only
            // when creation succeeds, so a failed call keeps any earlier network.
            network = (IPxNetwork) Class.forName(cls).newInstance();
            network.initNetwork(context, reverseProxy, httpsCookieProcess);
            return network;
        } catch (InstantiationException e) {
            PhX.log().e(TAG, e.getMessage());

        } catch (IllegalAccessException e) {
            PhX.log().e(TAG, e.getMessage());

        } catch (ClassNotFoundException e) {
            PhX.log().e(TAG, e.getMessage());

        }


        // Reached only after a logged reflection failure; callers get null rather than an
        // exception.
        return null;
    }

    public void setResponseParse(IPxResponseParse ParserImp) {
        // The parser is not stored here, so one passed before initNetwork is lost.
        if (network != null) {
            network.setResponseParse(ParserImp);
        }
    }

}
