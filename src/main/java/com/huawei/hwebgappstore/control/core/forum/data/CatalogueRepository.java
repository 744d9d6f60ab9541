/*
 * Serves forum catalogue data from a per-language cache file in the app's files directory and from
 * two network paths. The cache holds the catalogue JSON as one serialized String. loadCatalogue
 * reads it back through SafeObjectInputStream and parses it, returning null when the file is
 * missing or anything fails. saveCatalogue rewrites that same file. requestCatalogue runs
 * ForumCatalogueTask through PresenterLauncher, and fetchCategories sends the language index to
 * the category endpoint.
 */
package com.huawei.hwebgappstore.control.core.forum.data;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.forum.ForumCatalogueTask;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueRepository implements CatalogueDataSource {

    @Override public JSONObject loadCatalogue(Context context) {
        //读取本地缓存文件，语言索引为0时使用中文文件
        File file = new File(context.getFilesDir().getAbsolutePath() + (SCTApplication.getLanguageIndex() == 0
            ? "/local_forum_catalogue_datas_cn"
            : "/local_forum_catalogue_datas_en"));
        JSONObject catalogue = null;
        // A missing file is not an error: the method simply returns null.
        if (file.exists()) {
            FileInputStream fi = null;
            SafeObjectInputStream ois = null;
            try {
                fi = new FileInputStream(file);
                ois = new SafeObjectInputStream(fi);
                // The file must hold a single serialized String of valid JSON. A different object
                // type or bad JSON is caught below, and null is returned.
                String data = (String) ois.readObject();
                catalogue = new JSONObject(data);
            } catch (Exception e) {
                LogUtil2.logError("csc getLocalForumDatas-->error: " + e.getMessage());
            } finally {
                /**读完或者出错后都要关闭流*/
                try {
                    // Each close has its own try, so a failure closing one stream does not skip
                    // closing the other.
                    if (fi != null) {
                        fi.close();
                    }
                } catch (IOException e) {
                    e.getMessage();
                }
                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return catalogue;
    }

    @Override public void saveCatalogue(Context context, String data) {
        //将data存储到本地缓存文件
        File file = new File(context.getFilesDir().getAbsolutePath() + (SCTApplication.getLanguageIndex() == 0
            ? "/local_forum_catalogue_datas_cn"
            : "/local_forum_catalogue_datas_en"));
        // A failed delete is only logged. Opening a FileOutputStream on the path truncates the
        // file anyway.
        if (file.exists() && !file.delete()) {
            LogUtil2.logError("error");
        }
        FileOutputStream output = null;
        ObjectOutputStream os = null;
        try {
            output = new FileOutputStream(file);
            os = new ObjectOutputStream(output);
            // Writes one String object, which is the format loadCatalogue casts back to, and both
            // methods build the same language-based file name.
            os.writeObject(data);
            // The flush matters because the finally block closes the file stream before the object
            // stream, and without it buffered bytes would not reach the file.
            os.flush();
        } catch (IOException e) {
            LogUtil2.logError("csc saveForunCatalogueDates-->error: " + e.getMessage());
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.getMessage();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    @Override public void requestCatalogue(Context context, JSONObject jsonObject, ObjectCallback back) {
        ForumCatalogueTask forumCatalogueTask = new ForumCatalogueTask();
        Map<String, Object> map = new HashMap<>(15);
        // The request JSON travels to the task in a parameter map under the key "json".
        map.put("json", jsonObject);
        new PresenterLauncher(context).launch(forumCatalogueTask, back, map);
    }

    @Override public void fetchCategories(Context context, final ResponseCallback back) {
        Map<String, String> maps = new HashMap<>(15);
        JSONObject requestJsObject = new JSONObject();
        try {
            requestJsObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            // The language index goes as a string field, and the whole JSON goes as text under
            // requestParamaters.
            maps.put("requestParamaters", requestJsObject.toString());
            NetworkRequest categoryRequest = new NetworkRequest("bbs/category/getCategory", back, context, 0);
            ((MainActivityHome) context).registerRequest(categoryRequest);
            categoryRequest.setLoadingEnabled(false);
            categoryRequest.sendRequest(maps);
        } catch (JSONException e) {
            // On a JSONException the request is never sent and the callback is never invoked.
            LogUtil2.logError(e.toString());
        }
    }
}
