/*
 * Part of the replacement backend (see BackendServer): one family of the app servers' paths.
 */
package backend;

/**
 * Answers the requests of some paths. A class in package backend whose name ends in "Handler" and
 * that implements this interface (with a no-argument constructor) is found and registered by
 * BackendServer at start; no list needs editing. Two handlers naming the same path stop the start.
 */
public interface Handler {

    /**
     * The paths answered, each the tail of the request path that names the service, for example
     * "baseInfo/findUserInfo" for ".../FreeProxyForText/ebgapp_service_common/baseInfo/findUserInfo"
     * or "LoginAndGetMToken" for "/mcloud/umag/LoginAndGetMToken". The longest registered tail of
     * a request path wins.
     */
    String[] paths();

    /**
     * The answer to one request. Errors the app should see go in the JSON body with HTTP 200 (the
     * app's gateway client fails over to another host on 404 and 5xx).
     */
    Answer handle(Request request) throws Exception;
}
