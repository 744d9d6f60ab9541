/*
 * Drives a dealer-search screen that combines a map, a slide-up dealer list and a dealer detail
 * panel, and leaves map drawing, lifecycle and list rows to subclasses. The constructor reads
 * launch options from the Bundle, binds widgets from a supplied root view, and sets up the
 * ScrollLayout, whose open or closed progress shows or hides the map controls. httpGetNearDealers
 * builds a JSON query from the location and the optional SearchCriteriaBean, sends it encoded
 * through UnitActionUtil, and on reply merges the page into dealerInfoList, renumbers ids and
 * posts showMarketRunnable. The refreshDrawMarkers overloads fill showDrawMarkerList and post one
 * of the two marker runnables. isHttpReqing lets one request run at a time and is cleared by the
 * reply callback or by showLoading(false).
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.adapter.SearchDealerListAdapter;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.control.core.dealer.view.DragScrollView;
import com.huawei.hwebgappstore.control.core.dealer.view.ScrollLayout;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.interf.OnScrollChangedListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerMapAction;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.Base64;
import com.huawei.hwebgappstore.util.https.Encode;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchDealerMapView {

    public static boolean isNotAssociate = true;
    /**
     * searchAdressLocation sets from to TURN_CITY_TO_LATLNG (2), and locationMyCity skips the
     * dealer request when firstFrom equals this same value 2.
     */
    protected final static int TURN_CITY_TO_LATLNG = 2;
    protected final static int TURN_LATLNG_TO_CITY = 3;
    protected int zoom = 16;
    /**
     * 未登录点击事件监听
     */
    protected View.OnClickListener loginListener;

    /**
     * Start empty and are what loginListener sends again after login, together with
     * myLocationLatLng.
     */
    protected String country = "";
    protected String city = "";

    protected LayoutInflater inflater;

    /**
     * 上下文,手机中的一个activity
     */
    protected Context context;

    /**
     * 信息窗口视图
     */
    protected DragScrollView infoWindowView;

    /**
     * 回到我的定位
     */
    protected Button moveToMyLocationBtn;

    protected Button btnSwitchMap;

    protected boolean isShowMyLocation = false;

    // 切换到addnote模式
    protected Button turnAdressNoteBtn;

    /**
     * Filled from the city of the optional "locationInfo" bundle entry; otherwise stays empty.
     */
    protected String selectCityName = "";

    /**
     * Read from the bundle key "curDealerType" with a default of 0; sent as "type", and it decides
     * which criteria fields the request carries: 0 takes the auth-level branch, any other value
     * the csp-level branch.
     */
    protected int curDealerType = 0;
    /**
     * One-based page number for the dealer request; page 1 makes the reply replace the lists
     * instead of appending to them.
     */
    protected int currentPage = 1;
    /**
     * Gate for httpGetNearDealers: while true, further calls return at once. The reply callback
     * and showLoading(false) clear it.
     */
    protected boolean isHttpReqing = false;

    protected SearchDealerCore searchDealerCore;

    protected Handler handler;

    protected BasePopupWindow popupWindow;

    /**
     * 我选择的经销商
     */
    private String selectDealerId = "";
    private Handler searchDealerHd = new Handler();
    /**
     * -1 means no selection; getSelectDelaerIndex sets it to the list position of the dealer whose
     * partner id equals selectDealerId.
     */
    protected int selectDealerIndex = -1;

    /*
     * 执行逆编码的经销商
     */
    protected DealerInfo cachDealer;

    private UnitActionUtil unitActionUtil;

    protected SearchDealerListAdapter searchDealerListAdapter;

    protected int searchTag;
    protected List<DealerInfo> dealerInfoList;
    /**
     * Snapshot of the list from the last refresh; the non-1 branch of refreshDrawMarkers compares
     * its size with the incoming list to find the dealers appended since then.
     */
    protected List<DealerInfo> tmpDealerInfoList;
    protected List<DealerInfo> tmpLocationList;
    /**
     * 下次需要重画的经销商列表
     */
    protected List<DealerInfo> showDrawMarkerList;
    protected List<DealerInfo> showTurnAdressList;
    protected List<DealerInfo> tmpShowTurnAddressList;
    protected List<DealerInfo> turnAdressFailList;
    protected BtnClickLayout bclDealersSearchDealerMap;
    /**
     * Calls the subclass's locationNearDealer and reposts itself every 50 ms as long as handler is
     * non-null, so after one post it keeps running until handler is cleared or the runnable is
     * removed.
     */
    private Runnable showMarketRunnable = new Runnable() {
        @Override
        public void run() {
            locationNearDealer();
            if (handler != null) {
                handler.postDelayed(this, 50);
            }

        }
    };

    /**
     * Same 50 ms self-reposting loop as showMarketRunnable, but it calls locationNearNoDealer; it
     * is posted when the list to draw is empty.
     */
    private Runnable showNoMarketRunnable = new Runnable() {
        @Override
        public void run() {
            locationNearNoDealer();
            if (handler != null) {
                handler.postDelayed(this, 50);
            }

        }
    };


    protected Marker mMarker;
    protected Marker mSearchMarker;
    protected boolean isFirstLocation;
    /**
     * Read by the post-login callback to send the dealer request again, so it must hold a position
     * before a login can finish.
     */
    protected LatLng myLocationLatLng;

    protected ScrollLayout mScrollLayout;
    private TextView text_foot;
    protected PullToRefreshLayout pullToRefreshLayout;
    protected CommomXListView recyclerView;
    protected TextView tv_switch_other;
    private RelativeLayout rl_btn_switch_map;
    protected TextView rightSwitchMapBtn;

    /**
     * Origin code taken from the bundle key "from". Values 3, 4 and 5 keep tv_switch_other hidden,
     * 3 adds selectiveFlag to the request, and searchAdressLocation overwrites it with 2.
     */
    protected int from;

    private ImageView ivMapType;

    protected DealerInfo locationInfo;
    private Bundle extraBundle;
    protected SearchCriteriaBean searchCriteriaBean;

    private String docName;
    private String productTitle;

    private DealerInfo dealerInfo;

    /**
     * Launch value of from, kept when from is later changed; locationMyCity checks this copy and
     * not from.
     */
    protected int firstFrom;

    protected DataInfo dataInfo;

    private TextView tex_title, tex_adress, tex_phone, tex_email, tex_websit, tex_certificationProgramName,
            tex_regionalCertification, tex_licensedProducts;
    protected LinearLayout dealer_close_layout;
    private LinearLayout tex_phone_btn;
    protected Button confirm_btn;

    private FrameLayout searchdealer_nodata_layout;

    protected ShimmerFrameLayout shimmerFrameLayout;

    /**
     * closeDetail reopens the sheet only when this equals OPENED; it starts as OPENED.
     */
    protected ScrollLayout.InnerStatus lastInnerStatus = ScrollLayout.InnerStatus.OPENED;

    private OnScrollChangedListener mOnScrollChangedListener = new OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            // Progress within 0.1 of 1 counts as opened. For example 0.95 gives |0.95 - 1| = 0.05
            // < 0.1, so it is opened, while 0.85 gives 0.15, so it is closed.
            if (Math.abs(currentProgress - 1) < 0.1) {
                // opened
                if (5 != from && 4 != from && 3 != from) {
                    tv_switch_other.setVisibility(View.VISIBLE);
                } else {
                    tv_switch_other.setVisibility(View.INVISIBLE);
                }
                moveToMyLocationBtn.setVisibility(View.VISIBLE);
                ivMapType.setVisibility(View.VISIBLE);
            } else {
                // closed
                tv_switch_other.setVisibility(View.INVISIBLE);
                moveToMyLocationBtn.setVisibility(View.INVISIBLE);
                // GONE takes the map-type icon out of the layout, while the other two controls use
                // INVISIBLE and keep their space.
                ivMapType.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {

        }

        @Override
        public void onChildScroll(int top) {

            Log.e("top" + top);

        }
    };


    /**
     * Preconditions: extraBundle must be non-null, because getInt is called on it before any null
     * check; context must be an Activity (it is cast when sizing the sheet) and a MainActivity for
     * the login and link clicks; contorlView must contain every id looked up here. The Handler
     * created here is tied to the Looper of the calling thread.
     */
    public SearchDealerMapView(Context context, Bundle extraBundle, View contorlView) {

        this.context = context;
        this.extraBundle = extraBundle;
        curDealerType = extraBundle.getInt("curDealerType", 0);
        searchCriteriaBean = (SearchCriteriaBean) extraBundle.getSerializable("searchCriteriaBean");
        this.inflater = LayoutInflater.from(context);

        // Runs before the widgets below are bound. It may call the subclass's setLocationDealer
        // from inside this constructor, before any subclass field initializers have run, so that
        // override must not depend on either.
        getLocationDealerAdress();
        ivMapType = (ImageView) contorlView.findViewById(R.id.iv_map_type);

        infoWindowView = (DragScrollView) contorlView.findViewById(R.id.layout_infoWindow);

        moveToMyLocationBtn = (Button) contorlView.findViewById(R.id.btn_moveto_myLocation);
        // 切换到addnote模式
        turnAdressNoteBtn = (Button) contorlView.findViewById(R.id.btn_turn_adress_note);

        searchDealerCore = new SearchDealerCore(context);
        // 经销商消息的消息processer
        handler = new Handler();
        // 网络请求工具
        unitActionUtil = new UnitActionUtil(context);
        // 经销商的信息列表
        dealerInfoList = new ArrayList<DealerInfo>(15);
        // 临时存放获取的数据信息，比较新数据与上一次数据的变化
        tmpDealerInfoList = new ArrayList<DealerInfo>(15);
        // 临时存放本地回显数据
        tmpLocationList = new ArrayList<DealerInfo>(15);
        // 下次需要重新画的经销商信息
        showDrawMarkerList = new ArrayList<DealerInfo>(15);
        // 下次要逆编码的经销商列表
        showTurnAdressList = new ArrayList<DealerInfo>(15);
        // 下次要继续逆编码的经销商列表
        tmpShowTurnAddressList = new ArrayList<DealerInfo>(15);
        // 逆编码失败需要再次调用逆编码的列表
        turnAdressFailList = new ArrayList<DealerInfo>(15);
        // 连续点击
        bclDealersSearchDealerMap = (BtnClickLayout) contorlView.findViewById(R.id.bcl_dealers_search_dealer_map);

        mScrollLayout = (ScrollLayout) contorlView.findViewById(R.id.scroll_down_layout);
        RelativeLayout relativeLayout = (RelativeLayout) contorlView.findViewById(R.id.root);
        text_foot = (TextView) contorlView.findViewById(R.id.text_foot);
        pullToRefreshLayout = (PullToRefreshLayout) contorlView.findViewById(R.id.pull_to_refresh_layout);
        recyclerView = (CommomXListView) contorlView.findViewById(R.id.list_view);

        /**
         * 未登录点击事件监听
         */
        loginListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login screen is shown as a fragment of MainActivity. Its callback resets
                // currentPage to 1 and fetches again with the saved country, city and
                // myLocationLatLng, whatever status the login reports.
                MainActivity mContext = (MainActivity) context;
                mContext.replaceFragment(new LoginActivity(new ForumCallback() {

                    @Override
                    public void loginCallback(int status, Object obj) {
                        // Page 1 makes doAfter clear the old list and markers before it adds the
                        // fresh results.
                        currentPage = 1;
                        httpGetNearDealers(country, city, myLocationLatLng.latitude, myLocationLatLng.longitude, currentPage);

                    }
                }, 0, false), "LoginActivity");
            }
        };


        tv_switch_other = (TextView) contorlView.findViewById(R.id.tv_switch_other);
        rl_btn_switch_map = (RelativeLayout) contorlView.findViewById(R.id.rl_btn_switch_map);
        mScrollLayout.setMinOffset(0);
        // The sheet can move from offset 0 up to half the screen height; on a 1920 px tall screen,
        // for example, the maximum offset is (int)(1920 * 0.5) = 960.
        mScrollLayout.setMaxOffset((int) (DisplayUtil.getScreenHeight(((Activity) context)) * 0.5));
        mScrollLayout.setIsSupportExit(false);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setOnScrollChangedListener(
                mOnScrollChangedListener);
        mScrollLayout.setToOpen();
        // Starts in the open state but hidden, so the progress listener sees it as open once it is
        // shown.
        mScrollLayout.setVisibility(View.INVISIBLE);

        // Tapping the root animates the sheet open with scrollToOpen, while the footer text below
        // jumps straight to open with setToOpen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollLayout.scrollToOpen();
            }
        });

        text_foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollLayout.setToOpen();
            }
        });


        rightSwitchMapBtn = (TextView) contorlView.findViewById(R.id.tex_switch_map);
        btnSwitchMap = (Button) contorlView.findViewById(R.id.btn_switch_map);

        tex_title = (TextView) contorlView.findViewById(R.id.tex_title);
        tex_adress = (TextView) contorlView.findViewById(R.id.tex_adress);
        tex_phone = (TextView) contorlView.findViewById(R.id.tex_phone);
        tex_email = (TextView) contorlView.findViewById(R.id.tex_email);
        tex_websit = (TextView) contorlView.findViewById(R.id.tex_websit);
        tex_certificationProgramName = (TextView) contorlView.findViewById(R.id.tex_certificationProgramName);
        tex_regionalCertification = (TextView) contorlView.findViewById(R.id.tex_regionalCertification);
        tex_licensedProducts = (TextView) contorlView.findViewById(R.id.tex_licensedProducts);
        dealer_close_layout = (LinearLayout) contorlView.findViewById(R.id.dealer_close_layout);
        tex_phone_btn = (LinearLayout) contorlView.findViewById(R.id.tex_phone_btn);

        confirm_btn = (Button) contorlView.findViewById(R.id.confirm_btn);

        searchdealer_nodata_layout = (FrameLayout) contorlView.findViewById(R.id.searchdealer_nodata_layout);

    }

    /**
     * @category 获取显示的地址
     */
    private void getLocationDealerAdress() {
        // Each key is optional and missing keys leave the defaults. "dealerInfo" goes to the
        // subclass through setLocationDealer, "entity" supplies docName for the request, and
        // "from" fills both from and firstFrom.
        if (extraBundle != null) {
            if (extraBundle.containsKey("dealerInfo")) {
                dealerInfo = (DealerInfo) extraBundle.getSerializable("dealerInfo");
                if (dealerInfo != null) {
                    setLocationDealer(dealerInfo);
                }
            }

            if (extraBundle.containsKey("entity")) {
                dataInfo = (DataInfo) extraBundle.get("entity");
                if (dataInfo != null) {
                    docName = dataInfo.getDocName();
                    productTitle = dataInfo.getDocTitle();
                }
            }
            // 获取用户当前的地址信息
            if (extraBundle.containsKey("locationInfo")) {
                UserLocationInfo locationInfo = (UserLocationInfo) extraBundle.get("locationInfo");
                if (locationInfo != null) {
                    selectCityName = locationInfo.getCity();

                }
            }
            if (extraBundle.containsKey("from")) {
                // The value is cast to Integer and unboxed, so a "from" entry that is null or is
                // not an Integer throws here.
                from = (Integer) extraBundle.get("from");
                firstFrom = (Integer) extraBundle.get("from");
            }

            if (extraBundle.containsKey("selectDealerId")) {
                selectDealerId = (String) extraBundle.get("selectDealerId");
            }
        }

    }

    /**
     * @category 切换到地址转经纬度模式
     * @param adress
     *            字符串地址
     */
    public void searchAdressLocation(String adress) {
        // Only switches from to TURN_CITY_TO_LATLNG (2). From then on from no longer equals 3, so
        // requests leave out selectiveFlag and the switch text follows the sheet state again.
        from = SearchDealerMapView.TURN_CITY_TO_LATLNG;
    }


    /**
     * 设置切换状态
     */
    abstract void setSwitchBtnEnable();

    /**
     * 获取附近经销商
     *
     * @param country
     *            国家
     * @param city
     *            城市
     * @param latitude
     *            纬度
     * @param longtitude
     *            经度
     * @param currentPage
     *            第几页
     */
    public void httpGetNearDealers(String country, String city, double latitude, double longtitude, final int currentPage) {
        // Gate against overlapping requests. With no connectivity only a toast is shown and the
        // flag stays true, so later calls return at once until showLoading(false) clears it.
        if (isHttpReqing) {
            return;
        }
        isHttpReqing = true;
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            ToastUtils.show(context, R.string.setting_network_bad, true);
        } else {
            // Ends up holding one entry, the encoded JSON under "requestParamaters".
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("language", SCTApplication.appLanguage);
                // Page size goes as the string "10", while currentPage, latitude, longitude and
                // type go as JSON numbers.
                jsonObject.put("pageSize", "10");
                jsonObject.put("currentPage", currentPage);
                // Blank by default; overwritten below when the criteria carry a partner name.
                jsonObject.put("name", "");
                jsonObject.put("docName", docName);
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longtitude);
                jsonObject.put("type", curDealerType);
                jsonObject.put("country", country);
                jsonObject.put("city", city);
                // Only origin 3 sends selectiveFlag "Y".
                if (3 == from) {
                    jsonObject.put("selectiveFlag", "Y");
                }

                if (searchCriteriaBean != null) {
                    if (!TextUtils.isEmpty(searchCriteriaBean.getAddress())) {
                        jsonObject.put("address", searchCriteriaBean.getAddress());
                    }

                    if (!TextUtils.isEmpty(searchCriteriaBean.getPartnerName())) {
                        jsonObject.put("name", searchCriteriaBean.getPartnerName());
                    }

                    // A chosen country replaces the located one, using the CH value when
                    // appLanguage is 0 and the EN value otherwise, and city is blanked. For
                    // example, criteria with a country give {"country": <that value>, "city": ""}
                    // whatever city was passed in.
                    if (searchCriteriaBean.getCountry() != null) {
                        jsonObject.put("country", SCTApplication.appLanguage == 0 ? searchCriteriaBean.getCountry()
                                .getDataValueCH() : searchCriteriaBean.getCountry().getDataValueEN());
                        jsonObject.put("city", "");
                    } else {

                        // With no country chosen but an address entered, both country and city are
                        // blanked, so the address alone sets the area.
                        if (!TextUtils.isEmpty(searchCriteriaBean.getAddress())) {
                            jsonObject.put("country", "");
                            jsonObject.put("city", "");
                        }

                    }

                    // Type 0 sends the auth level as cspLevel, plus the certificate number in
                    // language 0 or the product category in other languages. Other types send
                    // their own cspLevel and, only in language 0, a specialization that uses the
                    // CH value, or the EN value when CH is empty.
                    if (0 == curDealerType) {

                        if (searchCriteriaBean.getAuthLevel() != null) {
                            jsonObject.put("cspLevel", searchCriteriaBean.getAuthLevel().getDataCode());
                        }

                        if (SCTApplication.appLanguage == 0) {

                            if (!TextUtils.isEmpty(searchCriteriaBean.getZsNo())) {
                                jsonObject.put("certificateNum", searchCriteriaBean.getZsNo());
                            }

                        } else {

                            if (searchCriteriaBean.getAuthProduct() != null) {
                                jsonObject.put("productCategoryNo", searchCriteriaBean.getAuthProduct().getDataCode());
                            }

                        }

                    } else {

                        if (searchCriteriaBean.getCspLevel() != null) {
                            jsonObject.put("cspLevel", searchCriteriaBean.getCspLevel().getDataCode());
                        }

                        if (SCTApplication.appLanguage == 0) {

                            if (searchCriteriaBean.getProgram() != null)
                                jsonObject.put(
                                        "specialization",
                                        !TextUtils.isEmpty(searchCriteriaBean.getProgram().getDataValueCH()) ? searchCriteriaBean
                                                .getProgram().getDataValueCH() : searchCriteriaBean.getProgram()
                                                .getDataValueEN());
                        }

                    }

                }

            } catch (JSONException e) {
                // A JSONException is only logged, and the request still goes out with whatever
                // fields were put before it.
                Log.d(e.getMessage());
            }
            Log.d("请求经销商列表:" + jsonObject.toString());
            android.util.Log.i("devtester", "Map get Dealers " + jsonObject.toString());
            // 请求参数加密
            params.put("requestParamaters", Base64.encode(Encode.getAESEncrypt(context, jsonObject.toString()), "utf-8"));

            SearchDealerMapAction searchDealerMapAction = new SearchDealerMapAction(context, params);

            // 获取数据成功返回后回调
            IAfterUnitActionDo afterUnitActionDo = new IAfterUnitActionDo() {

                @SuppressWarnings("unchecked")
                @Override
                public void doAfter(Object object) {
                    // Runs on each reply, empty or not: the switch state is reset, the list is
                    // shown, load-more ends and the request gate reopens before the result is
                    // read.
                    setSwitchBtnEnable();
                    bclDealersSearchDealerMap.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.loadmoreFinish(5);
                    isHttpReqing = false;
                    // The reply object is cast to List<DealerInfo> without a check, so
                    // SearchDealerMapAction must deliver exactly that type.
                    List<DealerInfo> dealerList = (List<DealerInfo>) object;
                    int listSize = dealerList.size();
                    if (listSize > 0) {
                        // Page 1 replaces and later pages append. For example, page 1 returning 10
                        // dealers gives ids 0-9, and page 2 returning 10 more gives a list of 20
                        // with ids 0-19.
                        if (1 == currentPage) {
                            dealerInfoList.clear();
                            showDrawMarkerList.clear();
                        }

                        dealerInfoList.addAll(dealerList);
                        // 经销商设置id
                        int tmpSize = dealerInfoList.size();
                        // Ids are renumbered over the whole merged list, so each dealer's id
                        // equals its position in dealerInfoList.
                        for (int i = 0; i < tmpSize; i++) {
                            DealerInfo tmpDealer = dealerInfoList.get(i);
                            tmpDealer.setId(i);
                        }
                        // Redone after each merge because a newly loaded page may contain the
                        // preselected partner id.
                        getSelectDelaerIndex();
                        // On page 1 this list was cleared, so it then equals dealerInfoList; on
                        // later pages the full list is added to whatever it still holds.
                        showDrawMarkerList.addAll(dealerInfoList);

                        // If handler has been set to null, a new one is made so the marker loop
                        // can start again.
                        if (SearchDealerMapView.this.handler != null) {
                            SearchDealerMapView.this.handler.postDelayed(showMarketRunnable, 100);
                        } else {
                            SearchDealerMapView.this.handler = new Handler();
                            SearchDealerMapView.this.handler.postDelayed(showMarketRunnable, 100);
                        }

                        // Gives the subclass the whole merged list, not only the new page.
                        setDealerInfoList(dealerInfoList);
                    } else {

                        // An empty reply reports only on page 1 or when nothing is loaded yet.
                        // With criteria the no-data layout is shown; without criteria page 1 shows
                        // the no-dealers toast and a later page shows the no-more-data toast. An
                        // empty later page with dealers already loaded shows nothing.
                        if (1 == currentPage || dealerInfoList.size() <= 0) {
                            if (searchCriteriaBean != null) {
                                searchdealer_nodata_layout.setVisibility(View.VISIBLE);
                            } else {
                                if (1 == currentPage) {
                                    ToastUtils.show(context, context.getString(R.string.map_hasno_dealers), true);
                                } else {
                                    ToastUtils.show(context, context.getString(R.string.has_no_more_data), true);
                                }
                            }
                        }

                    }

                }

            };

            // Hands the action, the current handler, the callback and an empty map to
            // UnitActionUtil; the result arrives in doAfter above.
            unitActionUtil.doActionInThread(searchDealerMapAction, handler, afterUnitActionDo, new HashMap<String, String>(
                    15));

        }

    }

    /**
     * 刷新地图上的经销商图标
     *
     * @param refreshFlag
     *            1 重新绘制全部经销商，其他值只绘制新增的经销商
     */
    protected void refreshDrawMarkers(List<DealerInfo> dealerList, int selectDealerIndex, int refreshFlag) {
        // With refreshFlag 1 the whole list is renumbered and drawn again. Any other flag draws
        // only the tail added since the last snapshot; for example, a snapshot of 10 and a new
        // list of 15 draws entries 10-14 with ids 10-14. If the new list is not longer, nothing is
        // queued to draw, but a marker runnable is still posted. A null list returns right after
        // the selection is stored.
        this.selectDealerIndex = selectDealerIndex;
        showDrawMarkerList = new ArrayList<DealerInfo>(15);
        if (dealerList == null || dealerList.size() < 0) {
            return;
        }

        if (1 == refreshFlag) {

            int listSize = dealerList.size();
            for (int i = 0; i < listSize; i++) {
                DealerInfo dealerInfo = dealerList.get(i);
                dealerInfo.setId(i);
            }
            dealerInfoList.clear();
            tmpDealerInfoList.clear();
            // Taking the snapshot here lets the next non-1 refresh find only the entries added
            // after this one.
            tmpDealerInfoList.addAll(dealerList);
            dealerInfoList.addAll(dealerList);
            showDrawMarkerList.clear();
            showDrawMarkerList.addAll(dealerInfoList);
        } else {
            if (tmpDealerInfoList.size() < dealerList.size()) {
                showDrawMarkerList.clear();
                int lastTmpSize = tmpDealerInfoList.size();
                int listSize = dealerList.size();
                for (int i = lastTmpSize; i < listSize; i++) {
                    DealerInfo dealerInfo = dealerList.get(i);
                    dealerInfo.setId(i);
                    showDrawMarkerList.add(dealerInfo);

                }
                tmpDealerInfoList.clear();
                tmpDealerInfoList.addAll(dealerList);
                dealerInfoList.clear();
                dealerInfoList.addAll(dealerList);
            }
        }
        if (handler != null) {
            // An empty list posts the no-dealer loop; any other size posts the marker loop.
            if (dealerList.size() == 0) {
                handler.postDelayed(showNoMarketRunnable, 100);
            } else {
                handler.postDelayed(showMarketRunnable, 100);
            }
        } else {
            handler = new Handler();
            if (dealerList.size() == 0) {
                handler.postDelayed(showNoMarketRunnable, 100);
            } else {
                handler.postDelayed(showMarketRunnable, 100);
            }
        }
    }

    /**
     * 点击经销商列表刷新marker图标
     */
    protected void refreshDrawMarkers(int selectDealerIndex) {
        // -1 keeps the current selection; any other value replaces it. The whole of dealerInfoList
        // is then renumbered and queued for drawing.
        if (selectDealerIndex != -1) {
            this.selectDealerIndex = selectDealerIndex;
        }

        showDrawMarkerList = new ArrayList<DealerInfo>(15);
        int listSize = dealerInfoList.size();
        for (int i = 0; i < listSize; i++) {
            DealerInfo dealerInfo = dealerInfoList.get(i);
            dealerInfo.setId(i);
        }

        tmpDealerInfoList.clear();
        tmpDealerInfoList.addAll(dealerInfoList);
        showDrawMarkerList.clear();
        showDrawMarkerList.addAll(dealerInfoList);

        if (handler != null) {
            if (dealerInfoList.size() == 0) {
                handler.postDelayed(showNoMarketRunnable, 100);
            } else {
                handler.postDelayed(showMarketRunnable, 100);
            }

        } else {
            handler = new Handler();
            if (dealerInfoList.size() == 0) {
                handler.postDelayed(showNoMarketRunnable, 100);
            } else {
                handler.postDelayed(showMarketRunnable, 100);
            }
        }
    }

    abstract void setDealerInfoList(List<DealerInfo> dealerInfoList);

    abstract void locationNearDealer();


    abstract void locationNearNoDealer();

    abstract void turnAdressAgain();

    protected List<DealerInfo> getDealerInfoList() {
        return dealerInfoList;
    }

    /**
     * Linear scan over dealerInfoList. An empty selectDealerId skips it, no match leaves the
     * previous index unchanged, and with duplicate partner ids the last match wins.
     */
    protected void getSelectDelaerIndex() {

        int dealerInfoSize = dealerInfoList.size();
        if (!StringUtils.isEmpty(selectDealerId)) {
            for (int i = 0; i < dealerInfoSize; i++) {
                DealerInfo tmpDealer = dealerInfoList.get(i);
                String dealerId = tmpDealer.getPartnerId();
                if (selectDealerId.equals(dealerId)) {
                    selectDealerIndex = i;

                }

            }
        }

    }

    /**
     *
     * @category 更新选中的dealer
     * @param selectDealerIndex
     *            选中的索引值
     */
    public void setSelectDealerId(int selectDealerIndex) {
        // Takes a list index, not a partner id; selectDealerId is left as it is.
        this.selectDealerIndex = selectDealerIndex;
    }

    /**
     * 城市定位回调
     *
     * @param locationCity
     *            当前地址
     */
    protected void locationMyCity(String country, String locationCity, double latitude, double longtitude) {
        // Sends the located values to the listener when one is set, then fetches dealers with the
        // current currentPage unless the screen was opened with origin 2.
        if (onSelectDealerLintener != null) {
            onSelectDealerLintener.setCurLocationCity(locationCity);
            onSelectDealerLintener.setCurLocationCountry(country);
            onSelectDealerLintener.setCurLatitude(latitude);
            onSelectDealerLintener.setCurLongtitude(longtitude);
        }
        if (firstFrom != 2) {
            // 获取经销商信息
            httpGetNearDealers(country, locationCity, latitude, longtitude, currentPage);
        }

    }

    /**
     * Null until setOnSelectDealerLintener is called; locationMyCity checks it before use.
     */
    private OnSelectDealerLintener onSelectDealerLintener;

    /**
     * Callbacks the host registers to learn the chosen dealer and the located city, country and
     * coordinates.
     */
    public interface OnSelectDealerLintener {
        void selectDealer(DealerInfo dealer);

        void setCurLocationCity(String city);

        void setCurLocationCountry(String country);

        void setCurLatitude(double latitude);

        void setCurLongtitude(double longtitude);

    }

    abstract DealerInfo getLocationDealer();

    /**
     * Called from the constructor when the bundle carries a "dealerInfo" entry.
     */
    abstract void setLocationDealer(DealerInfo dealer);

    abstract void initOriginState(Context adapterContext);


    abstract void onPause();

    abstract void onDestroy();

    abstract void onResume();

    abstract void locateDealerPos(DealerInfo dealerInfo);

    public void setOnSelectDealerLintener(OnSelectDealerLintener onSelectDealerLintener) {
        this.onSelectDealerLintener = onSelectDealerLintener;
    }

    /**
     * Fills the detail panel from one dealer. A field counts as blank when it is empty or the
     * literal text "null", and blank fields show only their label followed by a space.
     */
    protected void setInfoDetail(DealerInfo dealerInfo) {
        String name = dealerInfo.getName();
        String adress = dealerInfo.getAdress();
        String telPhone = dealerInfo.getTelPhone();
        if (!StringUtils.isEmpty(name) && !"null".equals(name)) {
            tex_title.setText(name);
        } else {
            tex_title.setText("");
        }
        if (!StringUtils.isEmpty(adress) && !"null".equals(adress)) {
            tex_adress.setText(adress);
        } else {
            tex_adress.setText("");
        }
        // The address label form replaces the plain text set just above; for example, an address
        // "X" shows as the address label, a space and "X".
        tex_adress.setText(!StringUtils.isEmpty(adress) && !"null".equals(adress) ? context.getResources().getString(
                R.string.search_dealer_list_adress) + " " + adress : context.getResources().getString(
                R.string.search_dealer_list_adress) + " ");
        tex_phone.setText(!StringUtils.isEmpty(dealerInfo.getTelPhone()) && !"null".equals(dealerInfo.getTelPhone()) ? context
                .getResources().getString(R.string.search_dealer_list_phone) + " " + dealerInfo.getTelPhone() : context
                .getResources().getString(R.string.search_dealer_list_phone) + " ");
        tex_email.setText(!StringUtils.isEmpty(dealerInfo.getEmail()) && !"null".equals(dealerInfo.getEmail()) ? context
                .getResources().getString(R.string.search_dealer_list_mail) + " " + dealerInfo.getEmail()
                : context.getResources().getString(R.string.search_dealer_list_mail) + " ");
        // Unlike the other fields, the website has no label, only a leading space.
        tex_websit.setText(!StringUtils.isEmpty(dealerInfo.getWebSite()) && !"null".equals(dealerInfo.getWebSite()) ? " "
                + dealerInfo.getWebSite() : " ");

        // checkUrlOK decides whether the website is styled as a link. A click opens the address
        // from returnUrlOK with ACTION_VIEW, and any exception while parsing or starting it shows
        // a toast instead.
        if (Utils.checkUrlOK(dealerInfo.getWebSite())) {
            tex_websit.setTextColor(context.getResources().getColor(R.color.website_font_color));
            tex_websit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            tex_websit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse(Utils.returnUrlOK(dealerInfo.getWebSite()));
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        ((MainActivity) context).startActivity(it);
                        // Set after the browser launch, the same as after the dial intent.
                        SCTApplication.setIsToDialing(true);

                    } catch (Exception e) {
                        ToastUtils.show(context, context.getResources().getString(R.string.not_supported_website));
                    }
                }
            });

        } else {
            // Flags 0 removes the underline and any other paint flag, and removing the listener
            // stops a reused panel from still opening the previous dealer's site.
            tex_websit.setTextColor(context.getResources().getColor(R.color.home_menu_text_unselect));
            tex_websit.getPaint().setFlags(0);
            tex_websit.setOnClickListener(null);
        }
        tex_certificationProgramName.setText(!StringUtils.isEmpty(dealerInfo.getCertificationProgramName())
                && !"null".equals(dealerInfo.getCertificationProgramName()) ? context.getResources().getString(
                R.string.search_dealer_list_certificationprogramname)
                + " " + dealerInfo.getCertificationProgramName() : context.getResources().getString(
                R.string.search_dealer_list_certificationprogramname)
                + " ");
        tex_licensedProducts.setText(!StringUtils.isEmpty(dealerInfo.getLicensedProducts())
                && !"null".equals(dealerInfo.getLicensedProducts()) ? context.getResources().getString(
                R.string.search_dealer_list_licensedproducts)
                + " " + dealerInfo.getLicensedProducts() : context.getResources().getString(
                R.string.search_dealer_list_licensedproducts)
                + " ");
        tex_regionalCertification.setText(!StringUtils.isEmpty(dealerInfo.getRegionalCertification())
                && !"null".equals(dealerInfo.getRegionalCertification()) ? context.getResources().getString(
                R.string.search_dealer_list_regionalcentification)
                + " " + dealerInfo.getRegionalCertification() : context.getResources().getString(
                R.string.search_dealer_list_regionalcentification)
                + " ");

        // Uses the raw telPhone taken at the top, so a null or empty value shows the no-phone
        // toast. Otherwise a dial intent limited to the com.android.contacts package is started.
        tex_phone_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (telPhone == null || "".equals(telPhone)) {
                    ToastUtils.show(context, R.string.haveno_phone, true);
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setPackage("com.android.contacts");
                    intent.setData(Uri.parse("tel:" + telPhone));
                    ((MainActivity) context).startActivity(intent);
                    SCTApplication.setIsToDialing(true);
                }

            }
        });
        // Stores the shown dealer on the confirm button under R.id.data, so its click handler can
        // read it back.
        confirm_btn.setTag(R.id.data, dealerInfo);

    }

    /**
     * true builds a new 88 dp square popup with a shimmer each time it is called. false stops the
     * shimmer, dismisses the popup, clears the reference and also reopens the request gate.
     */
    protected void showLoading(boolean isShow) {

        if (isShow) {
            View dialLog = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
            shimmerFrameLayout = (ShimmerFrameLayout) dialLog.findViewById(R.id.show_load_data_shimmer_view);
            popupWindow = new BasePopupWindow((Activity)context, dialLog, false, DisplayUtil.dip2px(context, 88),
                    DisplayUtil.dip2px(context, 88));
            popupWindow.setCanClickOut(false);
            if (shimmerFrameLayout != null) {
                if (shimmerFrameLayout.isAnimationStarted()) {
                    shimmerFrameLayout.stopShimmerAnimation();
                }
                shimmerFrameLayout.startShimmerAnimation();
            }
            popupWindow.show();

        } else {
            isHttpReqing = false;
            if (shimmerFrameLayout != null && shimmerFrameLayout.isAnimationStarted()) {
                shimmerFrameLayout.stopShimmerAnimation();
            }
            if (popupWindow != null) {
                popupWindow.dissmis();
                popupWindow = null;
            }
        }
    }

    /**
     * 关闭详情页面
     */
    protected void closeDetail() {
        // Brings back the list in place of the detail panel, and reopens the sheet only if it was
        // open before.
        recyclerView.setVisibility(View.VISIBLE);
        infoWindowView.setVisibility(View.GONE);
        if (ScrollLayout.InnerStatus.OPENED.equals(lastInnerStatus)) {
            mScrollLayout.setToOpen();
        }


    }

    abstract View getView(int position);


}
