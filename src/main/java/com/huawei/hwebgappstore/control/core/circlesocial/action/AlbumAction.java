/*
 * Requests one page of a user's album, up to PAGE_SIZE items after lastItemId, from the
 * group/home/galleryList endpoint. It passes either the raw JSON or the error to the UnitAction's
 * after-action. The static helpers then process that JSON: paresData builds AlbumBeans, sorts them
 * with AlbumComparator and splits them into runs that share a year-month key. getLastItemId
 * returns the last entry's id, to pass as lastItemId when requesting the next page.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.action;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.util.AlbumComparator;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人相册请求类
 */

public class AlbumAction extends UnitAction implements NetWorkCallBack{
    private Context mContext;
    private HttpsUtils mHttpsUtils;
    private Map<String, String> parmas;

    public static final int PAGE_SIZE = 18;
    private String userId;
    private String lastItemId;
    /**
     * Sent with every request as the interfaceVersion parameter.
     */
    public static final String interfaceVersion = "3.0.0.002";

    public AlbumAction(Context context, String userId, String lastItemId) {
        mContext = context;
        this.userId = userId;
        this.lastItemId = lastItemId;
    }

    @Override
    public void doing() {
        // All parameters go into one JSON object, which is posted as a string under the single
        // form key "requestParamaters", with this object as the network callback and request type
        // 0.
        try {
            JSONObject object = new JSONObject();
            object.put("userId", userId);
            object.put("lastItemId", lastItemId);
            object.put("pageSize", PAGE_SIZE);
            object.put("interfaceVersion", interfaceVersion);
            object.put("appType", "0");
            object.put("language", SCTApplication.appLanguage);

            parmas = new HashMap<>(1);
            parmas.put("requestParamaters", object.toString());
            mHttpsUtils = new HttpsUtils("group/home/galleryList", this,
                    mContext, 0, false);
            mHttpsUtils.post(parmas);

        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject data, int requestType) {
        // Success and failure both go to doAfter; the receiver tells them apart by whether it gets
        // a JSONObject or a Throwable.
        getAfterUnitActionDo().doAfter(data);
    }

    @Override
    public void callError(Throwable t, int requestType) {
        getAfterUnitActionDo().doAfter(t);
    }

    /**
     * Returns an empty list when resultCode is not 200. A JSONException partway through also
     * returns an empty list, because grouping runs only after the whole loop.
     */
    public static List<List<AlbumBean>> paresData(JSONObject data) {
        List<List<AlbumBean>> list = new ArrayList<>(15);
        if (200 == data.optInt("resultCode")) {
            try {
                JSONArray dataList = data.getJSONArray("dataList");
                List<AlbumBean> beanList = new ArrayList<>(15);
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject object = dataList.getJSONObject(i);
                    AlbumBean albumBean = new AlbumBean();
                    // URLs are baseUrl and the file name concatenated directly, with no separator
                    // added.
                    String smallUrl = object.optString("baseUrl") + object.optString("breName");
                    String originalUrl = object.optString("baseUrl") + object.optString("oriName");
                    albumBean.setSmallUrl(smallUrl);
                    albumBean.setOriginalUrl(originalUrl);
                    albumBean.setUploadTime(object.optString("creationDate"));
                    albumBean.setTime(dataTotime(object.optString("creationDate")));
                    albumBean.setShortTime(getShortTime(object.optString("creationDate")));
                    beanList.add(albumBean);
                }
                AlbumComparator comparator = new AlbumComparator();
                // Sorting has to come first, because getGroupData merges only neighbouring beans
                // with equal keys.
                Collections.sort(beanList, comparator);
                list.addAll(getGroupData(beanList));
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
        }
        return list;
    }

    public static String getLastItemId(JSONObject data){
        String lastItemId = null;
        // Returns null when resultCode is not 200. An empty dataList makes getJSONObject(-1) throw
        // a JSONException, which is logged, and null is returned.
        if (200 == data.optInt("resultCode")) {
            try {
                JSONArray dataList = data.getJSONArray("dataList");
                lastItemId = dataList.getJSONObject(dataList.length() - 1).optString("id");
            } catch (JSONException e){
                Log.e(e.getMessage());
            }
        }
        return lastItemId;
    }

    // 按年月自动分组
    private static List<List<AlbumBean>> getGroupData
            (List<AlbumBean> albumBeanList) {
        // Walks the sorted beans and starts a new group whenever the key differs from the previous
        // one; each group is added when the next starts, and the last after the loop. Keys A, A, B
        // give [[a1, a2], [b]]. Beans with an empty key always start a fresh group, so unparseable
        // dates each stand alone.
        List<List<AlbumBean>> dataList = new ArrayList<>(15);
        if (albumBeanList.size() != 0){
            String time = "";
            List<AlbumBean> list = null;
            for (int i = 0; i < albumBeanList.size(); i++){
                AlbumBean bean = albumBeanList.get(i);
                if (TextUtils.isEmpty(time) || !time.equals(bean.getTime())){
                    time = bean.getTime();
                    if (!ListUtils.isEmpty(list)){
                        dataList.add(list);
                    }
                    list = new ArrayList<>(1);
                }
                list.add(bean);
            }
            dataList.add(list);
        }
        return dataList;
    }

    private static String dataTotime(String time){
        String ff = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ff);
        String data = "";
        try {
            Date date = simpleDateFormat.parse(time);
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(date);
            // The key is the year followed by the zero-based, unpadded Calendar.MONTH, so January
            // keys end in 0 and December keys in 11. A parse failure leaves the key empty.
            data = "" + nowCal.get(Calendar.YEAR) + nowCal.get(Calendar.MONTH);
        } catch (ParseException e) {
            Log.e(e.getMessage());
        }
        return data;
    }

    private static String getShortTime(String time){
        String ff = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ff);
        String shortTime = "";
        try {
            Date date = simpleDateFormat.parse(time);
            // Formats the parsed time as a year and two-digit month with Chinese unit characters,
            // and returns an empty string when parsing fails.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy" + "年" + "MM" + "月");
            shortTime = sf.format(date);
        } catch (ParseException e) {
            Log.e(e.getMessage());
        }
        return shortTime;
    }
}
