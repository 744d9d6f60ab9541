/*
 * Static entry point for HTTP GET, POST, PUT, DELETE and upload calls. Each method first makes
 * sure the headers carry a "phoenixOid" value. It then either calls NetworkSync and returns its
 * NetworkResponse to the blocked caller, or records a start time and hands the request, the
 * callback, this class's name and a method label to NetworkAsync, returning at once. Overloads
 * without a result class use String, and those without a progress listener pass null. cancel goes
 * straight to OkHttpHelper by tag.
 */
package com.huawei.cbg.phoenix.filetransfer.network;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;
import com.huawei.cbg.phoenix.filetransfer.network.okhttp.OkHttpHelper;
import com.huawei.cbg.phoenix.log.PxOidManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Network {

    private static final String TAG = "Network";

    /**
     * These labels serve as the method name for async uploads and deletes and in cancel's log
     * lines.
     */
    public static final String UPLOAD_STR = "upload";

    public static final String CANCEL_STR = "cancel";

    public static final String DELETE_STR = "delete";

    private Network() {

    }

    public static NetworkResponse<String> get(
            String url,
            Map<String, String> headers,
            Map<String, String> params) {

        // The delegated overload repeats this call; for a non-null map its containsKey check makes
        // the second call a no-op.
        putOid2Header(headers);

        return get(url, headers, params, String.class);
    }

    public static <T> NetworkResponse<T> get(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            Class<T> clazz) {

        putOid2Header(headers);

        // Blocks until NetworkSync returns a response typed by clazz.
        return NetworkSync.getInstance().get(url, headers, params, clazz);
    }

    public static void get(String url, Map<String, String> headers,
                           Map<String, String> params,
                           NetworkCallback callback) {
        // Captured before the oid step, then handed with the class name and the "get" label to
        // NetworkAsync, which passes them on to OkHttpHelper together with the callback.
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        // Returns at once; the outcome arrives only through callback.
        NetworkAsync.getInstance().get(url, headers, params, callback, Network.class.getName(), "get", start);
    }

    public static NetworkResponse<String> post(
            String url,
            Map<String, String> headers,
            Map<String, String> params){

        putOid2Header(headers);

        return post(url, headers, params, String.class, null);
    }

    public static NetworkResponse<String> post(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            NetworkProgress callback){

        putOid2Header(headers);

        return post(url, headers, params, String.class, callback);
    }

    public static <T> NetworkResponse<T> post(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            Class<T> clazz,
            NetworkProgress callback) {

        putOid2Header(headers);

        // Map-body synchronous post; the JSON-string overloads below differ only in the body type
        // they hand to NetworkSync.
        return NetworkSync.getInstance().post(url, headers, params, clazz, callback);
    }

    public static NetworkResponse<String> post(
            String url,
            Map<String, String> headers,
            String bodyJson){

        putOid2Header(headers);

        return post(url, headers, bodyJson, String.class, null);
    }

    public static NetworkResponse<String> post(
            String url,
            Map<String, String> headers,
            String bodyJson,
            NetworkProgress callback){

        putOid2Header(headers);

        return post(url, headers, bodyJson, String.class, callback);
    }

    public static <T> NetworkResponse<T> post(
            String url,
            Map<String, String> headers,
            String bodyJson,
            Class<T> clazz,
            NetworkProgress callback){

        putOid2Header(headers);

        return NetworkSync.getInstance().post(url, headers, bodyJson, clazz, callback);
    }

    public static void post(String url, Map<String, String> headers,
                                      String bodyJson, NetworkCallback callback){
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        // JSON-body variant. The map variant further below has the same name and is chosen by the
        // type of the third argument, and NetworkAsync sends that one as a form.
        NetworkAsync.getInstance().post(url, headers, bodyJson, callback, Network.class.getName(), "post", start);
    }

    public static NetworkResponse<String> delete(String url, Map<String, String> headers, Map<String, String> params){

        putOid2Header(headers);

        return delete(url, headers, params, String.class);
    }

    public static <T> NetworkResponse<T> delete(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz){

        putOid2Header(headers);

        return NetworkSync.getInstance().delete(url, headers, params, clazz);
    }

    public static void delete(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        // Uses DELETE_STR as the label that NetworkAsync receives as methodName.
        NetworkAsync.getInstance().delete(url, headers, params, callback, Network.class.getName(), DELETE_STR, start);
    }

    public static void post(String url, Map<String, String> headers,
                                      Map<String, String> params, NetworkCallback callback){
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        // Form post: NetworkAsync builds this map body with form() and logs it as "form".
        NetworkAsync.getInstance().post(url, headers, params, callback, Network.class.getName(), "post", start);
    }

    public static NetworkResponse<String> put(
            String url,
            Map<String, String> headers,
            String bodyJson){
        putOid2Header(headers);

        return put(url, headers, bodyJson, String.class, null);
    }

    public static NetworkResponse<String> put(
            String url,
            Map<String, String> headers,
            String bodyJson,
            NetworkProgress callback){

        putOid2Header(headers);

        return put(url, headers, bodyJson, String.class, callback);
    }

    public static <T> NetworkResponse<T> put(
            String url,
            Map<String, String> headers,
            String bodyJson,
            Class<T> clazz,
            NetworkProgress callback){

        putOid2Header(headers);

        // Synchronous PUT; only a JSON string body is offered for this verb.
        return NetworkSync.getInstance().put(url, headers, bodyJson, clazz, callback);
    }

    public static void put(String url, Map<String, String> headers,
                                     String bodyJson,
                                     NetworkCallback callback){
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        NetworkAsync.getInstance().put(url, headers, bodyJson, callback, Network.class.getName(), "put", start);
    }

    public static void upload(
            String url,
            Map<String, String> headers,
            File file,
            NetworkCallback callback){
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        // Single-file async upload; NetworkAsync checks that the file exists and is not a
        // directory before sending.
        NetworkAsync.getInstance().upload(url, headers, file, callback, Network.class.getName(), UPLOAD_STR, start);
    }

    public static NetworkResponse<String> upload(
            String url,
            Map<String, String> headers,
            File file){

        putOid2Header(headers);

        return upload(url, headers, file, String.class, null);
    }

    public static NetworkResponse<String> upload(
            String url,
            Map<String, String> headers,
            File file,
            NetworkProgress progress){

        putOid2Header(headers);

        return upload(url, headers, file, String.class, progress);
    }

    public static <T> NetworkResponse<T> upload(
            String url,
            Map<String, String> headers,
            File file,
            Class<T> clazz,
            NetworkProgress progress){

        putOid2Header(headers);

        return NetworkSync.getInstance().upload(url, headers, file, clazz, progress);
    }

    public static void upload(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            Map<String, File> files,
            NetworkCallback callback){
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        NetworkAsync.getInstance().upload(url, headers, params, files, callback, Network.class.getName(), UPLOAD_STR, start);
    }

    public static NetworkResponse<String> upload(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            Map<String, File> files,
            NetworkProgress progress){

        putOid2Header(headers);

        // Calls NetworkSync directly with String.class instead of the generic overload below, so
        // the oid step runs only once here.
        return NetworkSync.getInstance().upload(url, headers, params, files, String.class, progress);
    }

    public static <T> NetworkResponse<T> upload(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            Map<String, File> files,
            Class<T> clazz,
            NetworkProgress progress){

        putOid2Header(headers);

        return NetworkSync.getInstance().upload(url, headers, params, files, clazz, progress);
    }

    public static void upload(
            String url,
            Map<String, String> headers,
            File[] files,
            NetworkCallback callback){
        long start = System.currentTimeMillis();

        putOid2Header(headers);

        // Array upload; NetworkAsync stops at the first null element and checks each preceding
        // file.
        NetworkAsync.getInstance().upload(url, headers, files, callback, Network.class.getName(), UPLOAD_STR, start);
    }

    public static NetworkResponse<String> upload(
            String url,
            Map<String, String> headers,
            File[] files){

        putOid2Header(headers);

        return upload(url, headers, files, String.class, null);
    }

    public static NetworkResponse<String> upload(
            String url,
            Map<String, String> headers,
            File[] files,
            NetworkProgress callback){

        putOid2Header(headers);

        return upload(url, headers, files, String.class, callback);
    }

    public static <T> NetworkResponse<T> upload(
            String url,
            Map<String, String> headers,
            File[] files,
            Class<T> clazz,
            NetworkProgress callback){

        putOid2Header(headers);

        return NetworkSync.getInstance().upload(url, headers, files, clazz, callback);
    }

    /**
     * Cancels by tag through OkHttpHelper, with start and end log lines built from CANCEL_STR and
     * the tag around the call.
     */
    public static void cancel(String tag){
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, CANCEL_STR, tag));
        OkHttpHelper.getInstance().cancel(tag);
        PhX.log().i(TAG, NetworkUtils.buildEnd(Network.class, CANCEL_STR, tag));
    }

    /**
     * Adds an oid header unless one is present, so a caller that already set "phoenixOid" keeps
     * its own value. A fresh oid is generated and registered with PxOidManager before it is put in
     * the map.
     */
    private static void putOid2Header (Map<String, String> headers) {
        // When headers is null, the oid goes into a new local map that the caller does not see,
        // and each nested overload call generates and registers another oid.
        if (headers == null) {
            headers = new HashMap<>();
        }

        if (!headers.containsKey("phoenixOid")) {
            String oid = PxOidManager.getInstance().generateOid();
            PxOidManager.getInstance().put(oid);
            headers.put("phoenixOid", oid);
        }
    }

}
