/*
 * Gathers helpers for the dealer search screens: a one-shot network location request, reverse
 * geocoding of a coordinate into address fields, and parsers that turn server JSON into DealerInfo
 * lists, a DataInfo and DealerFilterOptions lists. Location works in two steps. A caller registers
 * a LocationCallback with setLocationInfo, then calls getLocation, whose tag is kept in resultTag
 * and returned with the first fix. The parsers read no instance state. They log JSON errors and
 * return what they have built so far instead of throwing.
 */
package com.huawei.hwebgappstore.model.core.dealer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstore.control.core.dealer.beans.DealerFilterOptions;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchDealerCore
 *
 */
public class SearchDealerCore implements LoginCallback2 {
    private static final int POST_REQUEST_IM_ACCOUNT = 0;

    private static final int SEARCHDEALERCORE_LOGIN_CHAT_LOGIN = 1;
    private String curFirstChat = "";

    private String account;
    private int mPosition = -1;
    private DealerInfo tmpInfo;
    private List<CommonData> mDatas;
    private Dialog phoneDialog;

    /**
     * Defaults to false, so getLocation shows no GPS toast until setIsShow(true) is called.
     */
    private boolean isShow = false;

    private Handler searchDealerHandler;
    private Activity searchDealerActivity;

    /**
     * Receives location fixes once set through setLocationInfo. While it is null, a fix is dropped
     * after updates are removed.
     */
    private LocationCallback loacationListener;
    private String tmpDocName;
    private BaseSwipeBackFragment nextFragment;

    /**
     * Set by getLocation and passed back as resultCode in onLocationResult, so one callback can
     * tell requests apart. Each new getLocation call overwrites it.
     */
    private int resultTag;
    /**
     * Assigned only in getLocation, and locationListener relies on it being set before any fix
     * arrives.
     */
    private LocationManager locManger;

    private DatabaseManager dbHelper;


    private StatisticsManager userTrackManager;

    private Context context;

    /**
     * PresenterLauncher
     */
    private PresenterLauncher unitActionUtil;

    /**
     * 构造方法
     */
    public SearchDealerCore(Context context) {
        this.context = context;
        unitActionUtil = new PresenterLauncher(this.context);
        dbHelper = DatabaseManager.getInstance(this.context);
        userTrackManager = StatisticsManager.getInstance(
                context.getApplicationContext());
    }

    /**
     * Affects only the GPS toast in getLocation. The location request runs either way.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public Activity getSearchDealerActivity() {
        return searchDealerActivity;
    }

    public void setSearchDealerActivity(Activity searchDealerActivity) {
        this.searchDealerActivity = searchDealerActivity;
    }

    public void setSearchDealerHandler(Handler searchDealerHandler) {
        this.searchDealerHandler = searchDealerHandler;
    }

    /**
     * 判断gps是否打开
     *
     * @param context
     * @return
     */
    public static boolean isGpsOPen(Context context) {
        // Returns true only when the location service exists and reports the GPS provider enabled.
        // A missing service, or any exception from the query, gives false, and the exception is
        // logged.
        LocationManager alm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean status = false;
        if (alm != null) {

            try {
                status = alm
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                LogUtil2
                        .logError(e.toString());
                status = false;
            }

            if (status) {
                return true;
            } else {
                return false;
            }
        }
        return status;
    }

    /**
     * Replaces any earlier receiver; passing null makes later fixes be dropped.
     */
    public void setLocationInfo(LocationCallback listener) {
        loacationListener = listener;
    }

    /**
     * 监听方法（监听地理位置的变化）
     */
    public final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Updates are removed on the first fix, so each getLocation call delivers at most one
            // location. getLocation is the only place that registers this listener, so locManger
            // is already set when this runs.
            locManger.removeUpdates(locationListener);
            if (loacationListener != null) {
                // resultTag holds the value from the latest getLocation, so overlapping requests
                // all report the newest tag.
                loacationListener.onLocationResult(resultTag, location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Registers locationListener with the network provider. Its first fix goes to the registered
     * LocationCallback together with resultGo, so setLocationInfo should be called first.
     */
    @SuppressWarnings("ResourceType")
    public void getLocation(int resultGo, long timeCost) {
        // The GPS check only decides the toast. The request below uses the network provider, so a
        // fix can still arrive while GPS is off.
        if (isGpsOPen(context) == false && isShow) {
            ToastUtil.showToast(context,
                    R.string.open_gps, true);
        }
        resultTag = resultGo;
        locManger = (LocationManager) (context
                .getSystemService(Context.LOCATION_SERVICE));
        // timeCost is the minimum time between updates in milliseconds and 0 is the minimum
        // distance in meters. This overload delivers callbacks on the calling thread's Looper, so
        // it must be called from a thread that has one, such as the main thread.
        locManger.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                timeCost, 0, locationListener);
    }

    public UserLocationInfo locationTurnToCity(LatLng latLng) {
        UserLocationInfo location = new UserLocationInfo();
        // getFromLocation is a blocking lookup of up to 5 addresses. A failure is only logged and
        // leaves addresses null.
        Geocoder geoCoder = new Geocoder(context);
        List<Address> addresses = null;
        try {
            addresses = geoCoder.getFromLocation(latLng.latitude,
                    latLng.longitude, 5);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // Only the first match is used. With no match, or after a failed lookup, the returned
        // UserLocationInfo keeps its default fields, so callers always get a non-null object.
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            location.setAdress(addresses.get(0).getAddressLine(0));
            location.setCity(address.getLocality());
            location.setCountry(address.getCountryName());
            location.setProvince(address.getAdminArea());
        }
        return location;

    }

    /**
     * 将json解析成dealer
     *
     * @param object
     * @return 结果
     */
    public List<DealerInfo> paseJsonDealers(JSONObject object) {
        // Without a list key the result is an empty list, never null.
        List<DealerInfo> results = new ArrayList<DealerInfo>(15);

        try {
            if (object.has("list")) {
                // If list is present but not an array, getJSONArray throws and the catch below
                // returns the empty list.
                JSONArray array = object.getJSONArray("list");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws on an element that is not an object, and the catch then
                    // returns only the dealers parsed before it, so the result can be partial.
                    JSONObject childObject = array.getJSONObject(i);
                    results.add(jsonToDealer(childObject));
                }
            } else {
                return results;
            }

        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // 返回结果集合
        return results;
    }

    private DealerInfo jsonToDealer(JSONObject childObject) {
        DealerInfo dealer = new DealerInfo();
        // A null input gives null instead of an empty dealer. This cannot happen from
        // paseJsonDealers, because getJSONObject throws rather than returning null.
        if (childObject == null) {
            return null;
        }
        // Each key is read on its own. A missing key leaves that DealerInfo field at its default,
        // and a failed read is logged without stopping the other fields. getString also turns
        // numbers into text.
        if (childObject.has("address")) {
            try {
                dealer.setAdress(childObject.getString("address"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (childObject.has("name")) {
            try {
                dealer.setName(childObject.getString("name"));// 姓名
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (childObject.has("url")) {
            try {
                dealer.setWebSite(childObject.getString("url"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (childObject.has("mail")) {
            try {
                dealer.setEmail(childObject.getString("mail"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        // Both helpers write further fields into the same dealer object.
        readPhoneCertificationAndLongitude(childObject, dealer);
        readLatitudeDistanceAndPartner(childObject, dealer);
        return dealer;
    }

    private void readPhoneCertificationAndLongitude(JSONObject childObject, DealerInfo dealer) {
        if (childObject.has("tel")) {
            try {
                dealer.setTelPhone(childObject.getString("tel"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (childObject.has("certificationProgramTitle")) {
            try {
                dealer.setCertificationProgramName(childObject
                        .getString("certificationProgramTitle"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (childObject.has("licensedProducts")) {
            try {
                dealer.setLicensedProducts(
                        childObject.getString("licensedProducts"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (childObject.has("certificationRegion")) {
            try {
                dealer.setRegionalCertification(
                        childObject.getString("certificationRegion"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (childObject.has("longitude")) {
            try {
                String longi = childObject.getString("longitude");
                // With the platform org.json, a JSON null reads back as the text "null". So an
                // empty or null longitude is stored as -1000.0, a value no real longitude (-180 to
                // 180) can take.
                if (!"".equals(longi) && !"null".equals(longi)) {
                    dealer.setLongitude(Double.valueOf(longi));
                } else {
                    dealer.setLongitude(-1000.0);
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
        }
    }

    private void readLatitudeDistanceAndPartner(JSONObject childObject, DealerInfo dealer) {
        if (childObject.has("latitude")) {
            try {
                String lati = childObject.getString("latitude");

                // Same rule as longitude: empty or null text becomes -1000.0, outside the -90 to
                // 90 latitude range.
                if (!"".equals(lati) && !"null".equals(lati)) {
                    dealer.setLatitude(Double.valueOf(lati));
                } else {
                    dealer.setLatitude(-1000.0);
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
        }
        if (childObject.has("partnerId")) {
            try {
                String partnerId = childObject.getString("partnerId");
                // An empty or null partnerId becomes the empty string, so the field never holds
                // the text "null" when the key is present.
                if (!"".equals(partnerId) && !"null".equals(partnerId)) {
                    dealer.setPartnerId(partnerId);
                } else {
                    dealer.setPartnerId("");
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
        }
        if (childObject.has("distance")) {
            try {
                // Distance is kept as the server's text and is not parsed or converted.
                dealer.setDistance(childObject.getString("distance"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
        }
        if (childObject.has("partnerType")) {
            try {
                dealer.setPartnerType(childObject.getString("partnerType"));
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
        }
    }

    /**
     * 将json解析成商品
     *
     * @param object jsonobject
     * @return DataInfo
     */
    public DataInfo parseJsonProduct(JSONObject object) {
        // A DataInfo is returned even when list is absent or parsing fails. The catch takes any
        // Exception, including those propagated from getDataInfo and DateUtil.parseDate.
        DataInfo results = new DataInfo();
        try {
            if (object.has("list")) {
                JSONArray array = object.getJSONArray("list");

                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject childObject = array.getJSONObject(i);
                    results = getDataInfo(childObject);
                }
            }

        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return results;
    }

    /**
     * Unlike jsonToDealer, there is no catch per field here. The first bad value throws
     * JSONException out of this method and skips the remaining fields of this object.
     */
    private DataInfo getDataInfo(JSONObject childObject) throws JSONException {
        DataInfo dataInfo = new DataInfo();
        // creationDate is the local time of parsing, not a value from the JSON.
        Date creationDate = new Date();
        dataInfo.setCreationDate(creationDate);
        if (childObject.has("imageUrl")) {
            dataInfo.setImageUrl(childObject.getString("imageUrl"));
        }
        if (childObject.has("lastUpdateDate")) {
            dataInfo.setLastUpdateDate(
                    DateUtil.parseDate(
                            childObject.getString("lastUpdateDate")));
        }
        if (childObject.has("webURL")) {
            dataInfo.setDocPath(childObject.getString("webURL"));// webURL
        }
        if (childObject.has("topFlag")) {
            dataInfo.setTopFlag(childObject.getString("topFlag"));
        }
        if (childObject.has("dDocName")) {
            dataInfo.setDocName(childObject.getString("dDocName"));
        }
        if (childObject.has("dDocTitle")) {
            dataInfo.setDocTitle(childObject.getString("dDocTitle"));
        }
        if (childObject.has("catalogueId")) {
            // getInt accepts numbers and numeric strings. Anything else throws and ends this
            // object's parsing, as do bad docTypeId values below.
            dataInfo.setCatalogueId(childObject.getInt("catalogueId"));
        }
        if (childObject.has("docTypeId")) {
            dataInfo.setType(childObject.getInt("docTypeId"));
        }
        if (childObject.has("summary")) {
            String summary = childObject.getString("summary");
            dataInfo.setDescription(summary);
        }
        return dataInfo;
    }

    /**
     * 将json解析成商品基础数据
     *
     * @param object jsonobject
     * @return DealerFilterOptions
     */
    public DealerFilterOptions parseJsonBaseData(JSONObject object) {
        // Each named array is parsed independently. An absent or malformed array yields an empty
        // or partial list, so every setter below receives a non-null list.
        DealerFilterOptions dealerFilterOptions = new DealerFilterOptions();
        List<BaseDataBean> authLevelList = parseJsonBaseDataList(
                "authLevelList", object);
        List<BaseDataBean> authProductList = parseJsonBaseDataList(
                "authProductList", object);
        List<BaseDataBean> countryList = parseJsonBaseDataList(
                "countryList", object);
        List<BaseDataBean> cspLevelList = parseJsonBaseDataList(
                "cspLevelList", object);
        List<BaseDataBean> programList = parseJsonBaseDataList(
                "programList", object);

        dealerFilterOptions.setCountryList(authLevelList);
        dealerFilterOptions.setAuthLevelList(authProductList);
        dealerFilterOptions.setAuthProductList(countryList);
        dealerFilterOptions.setCspLevelList(cspLevelList);
        dealerFilterOptions.setProgramList(programList);
        return dealerFilterOptions;
    }

    /**
     * 将json解析成商品基础数据
     *
     * @param object jsonobject
     * @return DealerFilterOptions
     */
    public DealerFilterOptions parseJsonEnBaseData(JSONObject object) {
        DealerFilterOptions dealerFilterOptions = new DealerFilterOptions();
        // Keys here contain spaces and mixed case. has() compares keys literally, so they must
        // match the server's text exactly.
        List<BaseDataBean> countryList = parseJsonBaseDataList(
                "countryList", object);
        List<BaseDataBean> halpList = parseJsonBaseDataList(
                "HALP", object);
        List<BaseDataBean> servicePartnerList = parseJsonBaseDataList(
                "Service Partner", object);
        List<BaseDataBean> solutionPartnerList = parseJsonBaseDataList(
                "Solution partner", object);
        List<BaseDataBean> tier1List = parseJsonBaseDataList(
                "Tier-1", object);
        List<BaseDataBean> tier2List = parseJsonBaseDataList(
                "Tier-2", object);
        List<BaseDataBean> authProductList = parseJsonBaseDataList(
                "authProductList", object);
        dealerFilterOptions.setPartnerTypeList(halpList);
        dealerFilterOptions.setAuthLevelList(authProductList);
        dealerFilterOptions.setDealerTypeList(servicePartnerList);
        dealerFilterOptions.setRegionList(solutionPartnerList);
        dealerFilterOptions.setLanguageList(tier1List);
        dealerFilterOptions.setStateList(tier2List);
        dealerFilterOptions.setAuthProductList(countryList);
        return dealerFilterOptions;
    }

    /**
     * 将json中指定名称的数组解析成基础数据列表
     *
     * @param listName 数组名称
     * @param object jsonobject
     * @return 基础数据列表
     */
    public List<BaseDataBean> parseJsonBaseDataList(
            String listName, JSONObject object) {
        List<BaseDataBean> results = new ArrayList<BaseDataBean>(15);
        // A missing array gives an empty list. A JSONException part way through, such as from a
        // non-object element, keeps the beans read before it.
        if (object.has(listName)) {
            try {
                JSONArray array = object.getJSONArray(listName);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject childObject = array.getJSONObject(i);
                    results.add(jsonToBase(childObject));
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        // 返回结果集合
        return results;
    }

    private BaseDataBean jsonToBase(JSONObject childObject) {
        BaseDataBean dataBean = new BaseDataBean();
        // A null input gives null. parseJsonBaseDataList never passes null, because getJSONObject
        // throws first.
        if (childObject == null) {
            return null;
        }

        // All three reads share one try, so the first failing read leaves the fields after it
        // unset. Missing keys are just skipped.
        try {
            if (childObject.has("dataCode")) {
                dataBean.setDataCode(childObject.getString("dataCode"));
            }
            if (childObject.has("dataValueCH")) {
                dataBean.setDataValueCH(childObject.getString("dataValueCH"));
            }
            if (childObject.has("dataValueEN")) {
                dataBean.setDataValueEN(childObject.getString("dataValueEN"));
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return dataBean;
    }

    @Override
    public void loginCallback(int requestCode, Object loginResult) {
    }


    /**
     * 监听方法
     */
    public interface LocationCallback {

        /**
         * @param resultCode int
         * @param location location
         */
        void onLocationResult(int resultCode, Location location);

    }


}
