/*
 * Lets the user search dealers by name within a city (when the app language is 0) or within a
 * country (otherwise), and hands the results and any tapped dealer to a registered
 * SearchAdressListener. initData either reuses the static dealerInfoList or fetches page 1 from
 * partnerInfo/findPartnerList. For language 1 with no country and a live network, it first fetches
 * a country list and picks the first entry. Responses come back through callBack with a request
 * code, and loadFlag decides whether a page replaces or extends the list. onStop saves the query,
 * region and entry point, which isNeedSecSearch later compares to decide whether a fresh request
 * is needed.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.adapter.SearchDealerNameResultAdapter;
import com.huawei.hwebgappstore.control.adapter.SelectCityExpandableAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.Base64;
import com.huawei.hwebgappstore.util.https.Encode;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.SlideListView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页绿色输入框页面
 */
public class SearchDealerMapEditFragment extends BaseFragment implements ClearEditText.OnClearEditTextChange,
        NetWorkCallBack, SearchDealerCore.ReturnLacationListener, SelectCityExpandableAdapter.GetHotCityName {
    /**
     * Request codes passed to HttpsUtils and returned in callBack. POST_DEALERS also serves as the
     * loadFlag for a first-page refresh, POST_DEALERS + 1 (1) marks a load-more append, and
     * POST_COUNTRY (2) marks the country-list request.
     */
    private static final int POST_DEALERS = 0;
    private static final int POST_COUNTRY = 2;

    private LinearLayoutManager layoutManager;
    private SearchDealerNameResultAdapter searchResultAdapter;
    private List<String> foreignCountrys;
    private List<DealerInfo> tmpDealers;
    private View view;
    private ClearEditText editAdress;
    private InputMethodManager inPutMM;
    /**
     * Static, so it is shared by every instance and outlives the fragment's views; this is what
     * lets initDealerInfoList show the previous results again without a request.
     */
    private static List<DealerInfo> dealerInfoList = new ArrayList<DealerInfo>(15);
    private Context context;
    /**
     * Page size sent as pageSize and used to decide whether pull-to-load-more is offered.
     */
    private int loadCount = 15;
    private int searchResutCurrentPage = 1;
    private String cityName = "";
    private String searchAdressStr;
    /**
     * Set only when a dealer response arrives, so it holds the query of the last completed search;
     * it stays null until the first one completes.
     */
    private String lastSearchAdressStr = null;
    /**
     * Query text captured in onStop; execSearch also searches again when it differs from
     * lastSearchAdressStr.
     */
    private String lastLeaveAddressStr = null;
    private CommomXListView commonXListView;
    private EditText cityTex;
    private String lastChooseCity = null;
    private String lastChooseCountry = null;
    private boolean isNeedSearchAgain = false;
    private boolean isSwitchChooseCity = false;
    private View loadAnimationView;
    private ProgressView progressViewThread;
    private TextView searchAdress;
    private BtnClickLayout chooseCityLayout;
    private FrameLayout searchDealerNodata;
    private LinearLayout searchDealerInnerNodata;
    private FrameLayout showDataFragment;
    /**
     * Starts true and becomes false after an item tap, a refresh or a search; onStop only
     * auto-locates a dealer once it is false.
     */
    private boolean isNeedLocDefault = true;
    private PullToRefreshLayout showLoadDataLayout;
    /**
     * Entry point saved in onStop; its -1 start makes the first initDealerInfoList fetch unless
     * from is itself -1.
     */
    private int lastFrom = -1;
    private String country = "";
    private String city;
    private double curLatitude;
    private double curLongtitude;
    private int from;
    private int loadFlag;
    private String docName = "";
    /**
     * True while the list came from the seed dealers; it stops onStop from defaulting the
     * selection to the first dealer.
     */
    private boolean isTmpDealersValid = false;
    private SearchDealerCore searchDealerCore;

    private Bundle curBundle;
    private SearchAdressListener searchAdressListener;
    /**
     * Index of the tapped dealer in dealerInfoList, or -1 when none is chosen.
     */
    private int chooseDealerIndex;
    private FrameLayout mHasDataLayout;
    private MyLoadingView mLoadingLayout;

    /**
     * Seeds the entry point, region, coordinates and an optional ready-made dealer list; the seed
     * list is used once by initDealerInfoList.
     */
    public SearchDealerMapEditFragment(int from, String city, String country,
                                       double latitude, double longtitud, List<DealerInfo> dealers) {

        this.from = from;
        this.city = city;
        this.country = country;
        this.curLatitude = latitude;
        this.curLongtitude = longtitud;
        this.tmpDealers = dealers;
    }

    /**
     * Replaces the seed region, coordinates and dealers without changing the entry point, so the
     * next initDealerInfoList shows these dealers instead of fetching.
     */
    public void setTmpDealers(String city, String country,
                                     double latitude, double longtitud, List<DealerInfo> dealers){
        this.city = city;
        this.country = country;
        this.curLatitude = latitude;
        this.curLongtitude = longtitud;
        this.tmpDealers = dealers;
    }

    @Override
    public void onAttach(SCTFragmentActivity scMainActivity) {
        super.onAttach(scMainActivity);
        this.context = scMainActivity;
        // Parses dealer and country responses and turns coordinates into a city.
        this.searchDealerCore = new SearchDealerCore(scMainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated with no parent; the returned view is the root that initView searches.
        view = inflater.inflate(R.layout.search_dealer_map_edit_fragment, null);
        return view;
    }

    @Override
    public void initView() {
        cityTex = (EditText) view.findViewById(R.id.searchdealer_map_choose_city);
        searchAdress = (TextView) view.findViewById(R.id.tex_search_adress);
        editAdress = (ClearEditText) view.findViewById(R.id.edit_adress);
        commonXListView = (CommomXListView) view.findViewById(R.id.search_activity_listview);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        showLoadDataLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        // Inflated separately and not attached here; startLoadAnimation hands it to
        // progressViewThread together with showLoadDataLayout.
        loadAnimationView = LayoutInflater.from(context).inflate(R.layout.load_data_animation_laytou, null);
        progressViewThread = (ProgressView) loadAnimationView.findViewById(R.id.load_data_progressview);
        chooseCityLayout = (BtnClickLayout) view.findViewById(R.id.searchdealer_choose_city_layout);
        searchDealerNodata = (FrameLayout) view.findViewById(R.id.searchdealer_nodata_layout);
        searchDealerInnerNodata = (LinearLayout) view.findViewById(R.id.searchdealer_inner_nodata_layout);
        showDataFragment = (FrameLayout) view.findViewById(R.id.list_view_show_data_fragment);

        mHasDataLayout = (FrameLayout) view.findViewById(R.id.search_dealer_map_edit_fragment_hasdata_layout);
        mLoadingLayout = (MyLoadingView) view.findViewById(R.id.search_dealer_map_edit_fragment_loading_layout);
    }

    /**
     * Swaps the results container and the shimmer placeholder, starting or stopping the shimmer to
     * match. callBack always ends by hiding the placeholder, and callError does so for dealer
     * failures.
     */
    private void setLoadingViewState(boolean show) {

        if(show) {
            mHasDataLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.getShimmerFrameLayout().startShimmerAnimation();
        } else {
            mHasDataLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingLayout.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    /**
     * Fills the region box from the constructor values. For language 0 it drops the first "市"
     * unless it is the first character, so "深圳市" (index 2) becomes "深圳", and it falls back to the
     * shenzhen string when city is empty. For other languages the country is shown unchanged, or
     * left empty.
     */
    private void getCurrentCity() {
        if (SCTApplication.appLanguage == 0) {
            if (!TextUtils.isEmpty(city)) {
                StringBuffer sbCity = new StringBuffer(city);
                int index = sbCity.indexOf("市");
                if (index > 0) {
                    sbCity.deleteCharAt(index);//截取市之前的城市名字
                }
                cityName = sbCity.toString();
                city = cityName;
                cityTex.setText(cityName);
            } else {
                cityName = context.getString(R.string.shenzhen);
                city = cityName;
                cityTex.setText(cityName);
            }
        } else {

            if (!TextUtils.isEmpty(country)) {
                // The StringBuffer only copies the text; no trimming happens on this path.
                StringBuffer sbCountry = new StringBuffer(country);
                cityName = sbCountry.toString();
                country = cityName;
                cityTex.setText(cityName);
            } else {
                cityName = "";
                country = cityName;
                cityTex.setText(country);
            }
        }
    }

    @Override
    public void initData() {
        foreignCountrys = new ArrayList<String>(15);
        loadFlag = POST_DEALERS;
        chooseDealerIndex = -1;
        getCurrentCity();
        Bundle bundle = getArguments();
        // entity is reset on each call and set only when the arguments hold "entity". When the
        // bundle is empty, docName keeps whatever value it had before.
        entity = null;
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("entity")) {
                entity = (DataInfo) bundle.getSerializable("entity");
                // A null serialized entity is replaced by an empty DataInfo, so the adapter and
                // docName always get an object on this path.
                entity = entity == null ? new DataInfo() : entity;
                docName = entity.getDocName() != null ? entity.getDocName() : "";
            } else {
                docName = "";
            }
        }
        // Puts the query kept from the last visit back into the box, or normalizes a null query to
        // "".
        if (!StringUtils.isEmpty(searchAdressStr)) {
            editAdress.setText(searchAdressStr);
        } else {
            searchAdressStr = "";
        }
        // From here, onTextChanged keeps searchAdressStr in step with typing.
        editAdress.setOnTextChange(SearchDealerMapEditFragment.this);
        inPutMM = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        showKeyBoad();
        // With language 1, a missing country and a live network, the country list is fetched
        // first; both callBack and callError for POST_COUNTRY then call initDealerInfoList, so the
        // dealer list is always built afterward.
        if(SCTApplication.appLanguage == 1){
            //如果当前是国外
            if(TextUtils.isEmpty(country) && NetworkUtils.isConnectivityAvailable(context)){
                getHttpCountry();
            }else{
                initDealerInfoList();
            }
        }else{
            initDealerInfoList();
        }
    }

    /**
     * Chooses one of three sources. Non-empty seed dealers are copied into the shared list and
     * then dropped so they are used only once. A changed query or region, or a different entry
     * point, clears the list and requests page 1. Otherwise the cached list is shown again and
     * sent to the listener as a single page.
     */
    private void initDealerInfoList() {
        if (tmpDealers != null && tmpDealers.size() > 0) {
            this.isTmpDealersValid = true;
            dealerInfoList.clear();
            dealerInfoList.addAll(tmpDealers);
            initSearchDealerAdapter(entity);
            tmpDealers = null;
        } else {
            if (isNeedSecSearch() || from != lastFrom) {
                dealerInfoList.clear();
                initSearchDealerAdapter(entity);
                getDealersList(false, 1);
            } else {
                loadFlag = POST_DEALERS;
                // Re-announces the saved query and cached list so the listener matches what the
                // list shows, without a network round trip.
                if (loadFlag == POST_DEALERS && dealerInfoList.size() >= 0 && searchAdressListener != null) {
                    searchAdressListener.searchAdressLocation(searchAdressStr, curBundle);
                    searchAdressListener.refreshCurrentDealerList(city, country, dealerInfoList, chooseDealerIndex, SearchAdressListener.REFRESH_ONE_PAGE);
                }
                initSearchDealerAdapter(entity);
                checkShowNodata();
            }
        }
    }

    /**
     * An empty list hides the results and shows both no-data layouts through MainActivity;
     * otherwise the results are shown and the outer no-data layout is hidden.
     */
    private void checkShowNodata() {
        if(null!=dealerInfoList && dealerInfoList.size()==0){
            showDataFragment.setVisibility(View.GONE);
            searchDealerInnerNodata.setVisibility(View.VISIBLE);
            ((MainActivity) context).showSelfNodataLayout(searchDealerNodata, 0, true);
        }else{
            showDataFragment.setVisibility(View.VISIBLE);
            searchDealerNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over the shared list each time. Load-more is enabled only when the list
     * is non-empty and a whole multiple of loadCount: 30 items (30 % 15 = 0) enable it, while 22
     * items mean the last page was short, so it is disabled.
     */
    private void initSearchDealerAdapter(DataInfo entity) {
        searchResultAdapter = new SearchDealerNameResultAdapter(context, dealerInfoList, entity);
        commonXListView.setPullRefreshEnable(true);
        if (dealerInfoList.size() == 0 || dealerInfoList.size() % loadCount > 0) {
            commonXListView.setPullLoadEnable(false);
        } else {
            commonXListView.setPullLoadEnable(true);
        }

        commonXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter positions, so position 1 maps to item 0
                // and position - 1 is used for both the lookup and the selected index.
                if (searchResultAdapter != null && position - 1 < searchResultAdapter.getCount()) {
                    isNeedLocDefault = false;
                }
                if (searchResultAdapter != null) {
                    goToNearbyPartnerMap(searchResultAdapter.getItem(position - 1), position - 1);
                }
            }

        });
        commonXListView.setAdapter(searchResultAdapter);
    }

    /**
     * When offline it only shows a toast and keeps the user here. When online it packs the dealer
     * with a null entity and leaves through backCallback, which records the bundle and index for
     * onStop.
     */
    private void goToNearbyPartnerMap(DealerInfo dealerInfo, int selectIndex) {
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("dealerInfo", dealerInfo);
            bundle.putSerializable("entity", null);
            backCallback(bundle, selectIndex);
        }
    }

    /**
     *  判断是否需要二次搜索
     * 中文：
     * 如果搜索框内的关键字和城市有任一一个不同时则需要重新搜索
     * 英文：
     * 如果搜索框内的关键字和国家有任一一个不同时则需要重新搜索
     */
    private boolean isNeedSecSearch() {
        // Nulls are turned into "" so the equals calls below cannot fail. Because
        // lastSearchAdressStr is null until a response arrives, the first check always reports
        // that a search is needed.
        if(searchAdressStr == null){
            searchAdressStr = "";
        }
        if(city == null){
            city = "";
        }
        if(country == null){
            country = "";
        }
        if (SCTApplication.appLanguage == 0) {
            if (searchAdressStr.equals(lastSearchAdressStr) && city.equals(lastChooseCity)) {
                isNeedSearchAgain = false;
            } else {
                isNeedSearchAgain = true;
            }
        } else {
            if (searchAdressStr.equals(lastSearchAdressStr) && country.equals(lastChooseCountry)) {
                isNeedSearchAgain = false;
            } else {
                isNeedSearchAgain = true;
            }
        }
        return isNeedSearchAgain;
    }

    /**
     * Runs when the user leaves. It saves the entry point, then auto-locates a dealer, then
     * snapshots region and query for the next isNeedSecSearch, then pushes the query and bundle to
     * the listener.
     */
    @Override
    public void onStop() {
        super.onStop();
        lastFrom = from;
        ((MainActivity) context).setKeyBordInVisible();
        if (!isSwitchChooseCity && !isNeedLocDefault) {

            // A valid tapped index locates that dealer, with its id set to its list index. With no
            // tap and a fetched (not seeded) list, the first dealer is chosen by default.
            if (chooseDealerIndex != -1 && chooseDealerIndex < dealerInfoList.size()) {
                DealerInfo dealer = dealerInfoList.get(chooseDealerIndex);
                dealer.setId(chooseDealerIndex);
                searchAdressListener.locateOneDealer(dealer);
            }else if(chooseDealerIndex == -1 && dealerInfoList.size() >0 && !isTmpDealersValid){
                chooseDealerIndex = 0;//默認定位第一個
                DealerInfo dealer = dealerInfoList.get(chooseDealerIndex);
                dealer.setId(chooseDealerIndex);
                searchAdressListener.locateOneDealer(dealer);
            }

        }
        Log.d("cmc if: searchAdressStr" + searchAdressStr + " curBundle :" + curBundle);
        lastChooseCity = city;
        lastChooseCountry = country;
        // The saved query is trimmed here, and the same text also becomes lastLeaveAddressStr.
        searchAdressStr = editAdress.getText().toString().trim();
        lastLeaveAddressStr = searchAdressStr;
        if (searchAdressListener != null) {
            searchAdressListener.searchAdressLocation(searchAdressStr, curBundle);
        }
    }

    @Override
    public void initListener() {
        searchAdress.setOnClickListener(onClickListener);
        // Acts on any key event whose code is ENTER, whatever its action. It returns false, so the
        // event still goes on to the normal key handling.
        editAdress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    execSearch();
                }
                return false;
            }
        });
        // The same listener drives both the pull-to-refresh layout and the list, so a refresh from
        // either goes through onRefresh and onLoadMore below.
        showLoadDataLayout.setOnRefreshListener(xListViewListenerListView);
        commonXListView.setXListViewListener(xListViewListenerListView);

        chooseCityLayout.setOnClickListener(new BaseClickListener() {

            @Override
            public void onClick(View v, int trice) {

            }

        });
        commonXListView.setOnScrollListener(new SlideListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pushes the list down 8dp while the first row is visible, leaves it as is when
                // the last row is visible, and resets it to 0 otherwise.
                int commonButtom = DisplayUtil.dip2px(getActivity(), 8);
                if (commonXListView.getFirstVisiblePosition() == 0) {
                    commonXListView.setY(commonButtom);
                } else if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    Log.d("");
                } else {
                    commonXListView.setY(0);
                }
            }
        });
    }

    /**
     * 点击搜索实际执行的方法
     */
    protected void execSearch() {
        ((MainActivity) getActivity()).setKeyBordInVisible();
        // Takes the query from the box and the region from cityTex. Language 0 treats the region
        // as a city and clears country; other languages treat it as a country and clear city,
        // matching the fields sent in getDealersList.
        if (editAdress.getText() != null) {
            searchAdressStr = editAdress.getText().toString();
        } else {
            searchAdressStr = "";
        }

        if (SCTApplication.appLanguage == 0) {
            if (cityTex.getText() != null) {
                city = cityTex.getText().toString();
                cityName = city;
                country = "";
            } else {
                cityName = "";
                country = "";
                city = "";
            }
        } else {
            if (cityTex.getText() != null) {
                country = cityTex.getText().toString();
                cityName = country;
                city = "";
            } else {
                cityName = "";
                country = "";
                city = "";
            }
        }

        // Example: the last search was "abc" in 深圳 and nothing has changed, but the user left with
        // "ab". isNeedSecSearch is false, yet "ab" differs from "abc", so the list is cleared and
        // page 1 is requested. If neither condition holds, nothing is sent.
        if (isNeedSecSearch() || (lastLeaveAddressStr != null && !lastLeaveAddressStr.equals(lastSearchAdressStr))) {
            dealerInfoList.clear();
            if (searchResultAdapter != null) {
                searchResultAdapter.updateAll(dealerInfoList);
            }
            if (searchDealerNodata != null) {
                searchDealerNodata.setVisibility(View.GONE);
            }
            isNeedLocDefault = false;
            isTmpDealersValid = false;
            searchResutCurrentPage = 1;
            loadFlag = POST_DEALERS;
            getDealersList(false, 1);
        }
    }


    /**
     * 点击搜索框实际执行的监听方法
     */
    private View.OnClickListener onClickListener = new BaseClickListener() {
        @Override
        public void onClick(View v, int trice) {
            switch (v.getId()) {
                case R.id.tex_search_adress:
                    execSearch();
                    break;

            }
        }

    };
    /**
     * Argument entity passed to every new result adapter; goToNearbyPartnerMap does not forward
     * it.
     */
    private DataInfo entity;

    /**
     * 查询经销商的信息
     * @param showDialog
     * @param page
     */
    private void getDealersList(boolean showDialog, int page) {
        // Registered with MainActivity as the current request; onDestroy clears that registration.
        httpsUtils = new HttpsUtils("partnerInfo/findPartnerList", this, context, POST_DEALERS, true);
        ((MainActivity) context).setCommonHttpsUtils(httpsUtils);
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", SCTApplication.appLanguage);
            jsonObject.put("pageSize", loadCount);
            // The page comes from searchResutCurrentPage, sent as a string such as "2", not from
            // the page argument.
            jsonObject.put("currentPage", searchResutCurrentPage + "");
            jsonObject.put("name", searchAdressStr);
            jsonObject.put("country", country);
            jsonObject.put("city", city);
            jsonObject.put("docName", docName);
            if (SCTApplication.appLanguage != 1) {
                // A coordinate of 0 is treated as unknown, so latitude and longitude are sent only
                // when both are non-zero.
                if (curLongtitude != 0 && curLatitude != 0) {
                    jsonObject.put("latitude", curLatitude);
                    jsonObject.put("longitude", curLongtitude);
                }
            } else {
                if (curLatitude != 0 && curLongtitude != 0) {
                    jsonObject.put("latitude", curLatitude);
                    jsonObject.put("longitude", curLongtitude);
                }
            }

            // Entry point 3 adds selectiveFlag "Y" to the request.
            if (from == 3) {
                jsonObject.put("selectiveFlag", "Y");//是否筛选用户设置为Y
            }
        } catch (JSONException e) {
            Log.d(e.toString());
        }
        Log.d("\u8bf7\u6c42\u7ecf\u9500\u5546\u5217\u8868:" + jsonObject.toString());
        //添加加密
        map.put("requestParamaters", Base64.encode(Encode.getAESEncrypt(context, jsonObject.toString()), "utf-8"));
        httpsUtils.post(map);

    }

    /**
     * Requests the country/province list only for language 1. The JSON is sent without encryption,
     * with empty pageSize and currentPage, and the answer arrives as POST_COUNTRY.
     */
    private void getHttpCountry() {
        //只有在国外才请求
        if(SCTApplication.appLanguage == 1) {
            httpsUtils = new HttpsUtils("partnerInfo/findCountryOrProvinceList", this, context, POST_COUNTRY, false);
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("language", SCTApplication.appLanguage);
                jsonObject.put("pageSize", "");
                jsonObject.put("currentPage", "");
            } catch (JSONException e) {
                Log.d(e.toString());
            }
            Log.d("\u8bf7\u6c42\u56fd\u5bb6/\u7701\u4efd:" + jsonObject.toString());
            map.put("requestParamaters", jsonObject.toString());
            httpsUtils.post(map);
        }
    }

    @Override
    public void callBack(JSONObject data, int code) {
        // Any pending refresh indicator is stopped before either kind of response is handled.
        commonXListView.stopRefresh();
        switch (code) {
            case POST_DEALERS:
                // Recording the query only on a successful answer is what lets isNeedSecSearch and
                // execSearch tell a completed search from an edited one.
                lastSearchAdressStr = searchAdressStr;
                List<DealerInfo> list = searchDealerCore.paseJsonDealers(data);
                // The loadFlag set by whoever sent the request decides whether this page replaces
                // the list or is appended to it.
                if (loadFlag == POST_DEALERS + 1) {
                    preUpdateListView(list, POST_DEALERS + 1);
                } else {
                    preUpdateListView(list, POST_DEALERS);
                }
                break;
            case POST_COUNTRY:
                Log.d("\u8bf7\u6c42\u56fd\u5bb6/\u7701\u4efd:" + data.toString());
                if (!TextUtils.isEmpty(data.toString())) {
                    List<String> countrylist = searchDealerCore.parseJsonCountry(data);
                    // A null parse keeps the previous country list. The first country then becomes
                    // the default region, or the region is cleared when the list is empty, before
                    // the dealer list is built.
                    if (countrylist != null) {
                        foreignCountrys.clear();
                        foreignCountrys.addAll(countrylist);
                    }
                }
                int countrySize = foreignCountrys.size();
                if(countrySize > 0){
                    cityName = foreignCountrys.get(0);
                    country = cityName;
                    cityTex.setText(cityName);
                }else{
                    country = "";
                    cityName = country;
                    cityTex.setText(country);
                }
                initDealerInfoList();
                break;
            default:
                break;
        }
        setLoadingViewState(false);
    }

    /**
     * A first page (POST_DEALERS) replaces the shared list and updates the no-data views, while a
     * load-more page (POST_DEALERS + 1) only appends. The listener is then told about the change
     * in the matching mode.
     */
    public void preUpdateListView(List<DealerInfo> list, int curloadFlag) {
        switch (curloadFlag) {
            case POST_DEALERS:
                //当且仅当是刷新操作时更新地图和清空，否则直接通知列表变化即可
                dealerInfoList.clear();
                dealerInfoList.addAll(list);
                searchResultAdapter.updateAll(dealerInfoList);
                if (dealerInfoList.size() == 0) {
                    showDataFragment.setVisibility(View.GONE);
                    searchDealerInnerNodata.setVisibility(View.VISIBLE);
                    ((MainActivity) context).showSelfNodataLayout(searchDealerNodata, 0, true);
                } else {
                    showDataFragment.setVisibility(View.VISIBLE);
                    searchDealerNodata.setVisibility(View.GONE);
                }
                if (commonXListView != null) {
                    commonXListView.checkIsNeedLoadMoreWithCount(1, loadCount);
                }

                break;
            case POST_DEALERS + 1:
                //加载更多的获得数据后的操作
                showLoadDataLayout.loadmoreFinish(0);
                dealerInfoList.addAll(list);
                searchResultAdapter.updateAll(dealerInfoList);
                if (commonXListView != null) {
                    commonXListView.checkIsNeedLoadMoreWithCount(1, loadCount);
                }
                break;
            default:
                break;
        }
        // A first page is always reported with the region. A load-more is reported only once the
        // list is past one page: a full first page of 15 plus a second page of 15 gives 30 > 15
        // and is reported, while an empty second page leaves 15 and is not.
        if (curloadFlag == POST_DEALERS && dealerInfoList.size() >= 0 && searchAdressListener != null) {
            searchAdressListener.searchAdressLocation(searchAdressStr, curBundle);
            searchAdressListener.refreshCurrentDealerList(city, country, dealerInfoList,
                    chooseDealerIndex, SearchAdressListener.REFRESH_ONE_PAGE);
        } else if (curloadFlag == POST_DEALERS + 1 && dealerInfoList.size() > loadCount && searchAdressListener != null) {
            searchAdressListener.searchAdressLocation(searchAdressStr, curBundle);
            searchAdressListener.refreshCurrentDealerList(dealerInfoList,
                    chooseDealerIndex, SearchAdressListener.REFRESH_LOADMORE_PAGE);
        }
    }

    /**
     * Both handlers set loadFlag before sending, so callBack knows whether to replace or append.
     */
    private CommomXListView.IXListViewListener xListViewListenerListView = new CommomXListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // When offline, a refresh sends nothing. When online, it resets to page 1, cancels
            // seed and default-location handling, and asks for a fresh first page.
            if (NetworkUtils.isConnectivityAvailable(context)) {
                isNeedLocDefault = false;
                isTmpDealersValid = false;
                searchResutCurrentPage = 1;
                loadFlag = POST_DEALERS;
                getDealersList(false, 1);
            }
        }

        @Override
        public void onLoadMore(com.huawei.hwebgappstore.view.CommomXListView.IXListViewListener ixListViewListener) {
            if (!NetworkUtils.isConnectivityAvailable(context)) {
                showLoadDataLayout.loadmoreFinish(1);
            } else {
                // The page counter goes up before the request so getDealersList sends the next
                // page. When offline, the counter is left alone and the gesture is finished with
                // 1.
                searchResutCurrentPage++;
                loadFlag = POST_DEALERS + 1;
                getDealersList(false, 1); 
            }
        }
    };


    /**
     * Shows the separately inflated loading view over showLoadDataLayout; stopLoadAnimation hides
     * it only if it is on screen.
     */
    public void startLoadAnimation() {
        progressViewThread.startProgressAnimation(showLoadDataLayout, loadAnimationView);
    }

    public void stopLoadAnimation() {
        if (loadAnimationView.isShown()) {
            progressViewThread.stopProgressAnimation();
            loadAnimationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackResume(int code, Bundle data) {
        super.onBackResume(code, data);
        String speekResult;
        // Text returned under "speekResult" replaces the query, and the cursor is moved to its end
        // before the keyboard is shown again.
        speekResult = data.getString("speekResult");
        if (speekResult != null && editAdress != null) {
            editAdress.setText(speekResult);
            editAdress.setSelection(speekResult.length());
        }
        showKeyBoad();
    }

    private void showKeyBoad() {
        editAdress.setFocusableInTouchMode(true);
        editAdress.requestFocus();
        // SHOW_FORCED through toggleSoftInput switches the keyboard state, so it opens the
        // keyboard only when it is hidden.
        inPutMM.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    @Override
    public void callError(Throwable error, int code) {
        commonXListView.stopRefresh();
        if (code == POST_DEALERS) {
            // A failed first page clears the list and shows the default no-data layout. A failed
            // later page keeps the loaded dealers, but in both cases the results container and the
            // inner no-data view are hidden.
            if (searchResutCurrentPage == 1) {
                dealerInfoList.clear();
                if (searchResultAdapter != null) {
                    searchResultAdapter.updateAll(dealerInfoList);
                }
                ((MainActivity) context).showDefaultNodataLayout(searchDealerNodata, 0, true);
            }
            showDataFragment.setVisibility(View.GONE);
            searchDealerInnerNodata.setVisibility(View.GONE);
            setLoadingViewState(false);
        } else if(code==POST_COUNTRY){
            // A failed country request still builds the dealer list, using whatever country is set
            // at that moment.
            initDealerInfoList();
        }
    }

    /**
     * Stores the selection for onStop to use, then pops this fragment, which leads to onStop
     * running the locate and listener steps.
     */
    public void backCallback(Bundle bundle, int selectIndex) {
        curBundle = bundle;
        chooseDealerIndex = selectIndex;
        ((MainActivity) context).getManager().back();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume; onStop skips auto-locating while it is true.
        isSwitchChooseCity = false;
        if (xListViewListenerListView == null) {
            Log.d("cmc : null");
        } else {
            Log.d("cmc :! null");
        }
    }

    /**
     * Turns a device location into a region name: the shenzhen string (language 0) or "" when
     * there is no fix or no city, else the geocoded city with "市" dropped as in getCurrentCity.
     * Only cityName and the box change; city and country are picked up from the box by the next
     * execSearch.
     */
    @Override
    public void getUserLocationResult(int tag, Location coord) {
        if(coord == null){
            if (SCTApplication.appLanguage == 0) {
                cityName = context.getString(R.string.shenzhen);
            }else if(SCTApplication.appLanguage == 1){
                cityName = "";
            }
        }else{
            LatLng locDataLatLng = new LatLng(coord.getLatitude(),
                    coord.getLongitude());
            UserLocationInfo userLocationInfo = searchDealerCore.locationTurnToCity(locDataLatLng);
            cityName = userLocationInfo.getCity();
            if(StringUtils.isEmpty(cityName)){
                if (SCTApplication.appLanguage == 0) {
                    cityName = context.getString(R.string.shenzhen);
                }else{
                    cityName = "";
                }
            }else{
                StringBuffer sbCity = new StringBuffer(cityName);
                int index = sbCity.indexOf("市");
                if (index > 0) {
                    sbCity.deleteCharAt(index);//截取市之前的城市名字
                }
                cityName = sbCity.toString();
            }
        }
        cityTex.setText(cityName);
    }

    /**
     * Sets the picked name as city (language 0) or country (otherwise), clears the other field,
     * and searches at once; execSearch then reads the same name back from cityTex.
     */
    @Override
    public void getHotCityAndSelectName(String cityname) {
        if (SCTApplication.appLanguage == 0) {
            cityName = cityname;
            city = cityname;
            country = "";
            cityTex.setText(cityName);
        } else {
            cityName = cityname;
            country = cityname;
            city = "";
            cityTex.setText(cityName);
        }

        execSearch();
    }

    /**
     * Receiver of this fragment's results. REFRESH_ONE_PAGE marks a replaced first page and
     * REFRESH_LOADMORE_PAGE an appended one.
     */
    public interface SearchAdressListener {
        int REFRESH_ONE_PAGE = 1;
        int REFRESH_LOADMORE_PAGE = 2;

        void searchAdressLocation(String searchAdressStr, Bundle bundle);

        void refreshCurrentDealerList(String city, String country, List<DealerInfo> dealerlist,
                                      int chooseDealerIndex, int REFRESH_PAGE);

        void locateOneDealer(DealerInfo dealer);

        void refreshCurrentDealerList(List<DealerInfo> dealerlist,
                                      int chooseDealerIndex, int refreshLoadmorePage);
    }

    public SearchAdressListener getSearchAdressListener() {
        return searchAdressListener;
    }

    public void setSearchAdressListener(SearchAdressListener searchAdressListener) {
        this.searchAdressListener = searchAdressListener;
    }

    @Override
    public void onDestroy() {
        // Clears the request registered with MainActivity in getDealersList.
        super.onDestroy();
        ((MainActivity) getActivity()).setCommonHttpsUtils(null);
    }


    @Override
    public void startTalk() {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null text is stored as "", so searchAdressStr is never null after typing.
        if (s != null) {
            searchAdressStr = s.toString();
        } else {
            searchAdressStr = "";
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
    }
}
