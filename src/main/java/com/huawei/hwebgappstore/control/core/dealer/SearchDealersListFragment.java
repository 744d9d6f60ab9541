/*
 * Shows a paged list of dealers fetched from the server endpoint
 * "server/partnerInfo/findPartnerList", with pull-to-refresh and load-more, and returns the chosen
 * dealer to the previous screen through setBackBundle and setBackCode. Search criteria come from
 * the arguments bundle, from a device location result (or a 5-second timeout standing in for one),
 * or from the bundle handed back by the filter screen in onBackResume. Every request goes through
 * getDealersList, and the response arrives in callBack. callBack uses loadFlag to choose between
 * replacing the list and appending to it. loadFlag and currentPage are shared state, so each entry
 * point sets them before it calls getDealersList.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.adapter.SearchDealerListAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.shoppingcart.ShopSearchDealerFragment;
import com.huawei.hwebgappstore.control.interf.SelectDealerListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.core.umeng.MobclickAgentUmeng;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives every event that drives a load: network results, list pull gestures,
 * location results, map selections and the adapter's locate requests.
 */
public class SearchDealersListFragment extends BaseFragment implements NetWorkCallBack,
        CommomXListView.IXListViewListener, SearchDealerCore.ReturnLacationListener,
        SearchDealerMapFragment.DealerInterfaceGoBack, SearchDealerListAdapter.LocateDealerListener {
    //从搜索经销商界面
    public static final int FROM_SEARCH_DEALER = 0;
    /**
     * With this origin the map button and filter icon are shown, requests carry selectiveFlag "Y",
     * and the filter button opens ShopSearchDealerFragment.
     */
    public static final int FROM_COMFIRM_QUIRY = 1;
    //从聊天界面
    public static final int FROM_CHAT_FRAGMENT = 2;
    private BtnClickLayout topbargobackView;
    private BtnClickLayout topbarMapClickViw;
    private TextView topbarTitleView;
    private ImageView topbarFilterView;
    private BtnClickLayout topbarAddresscClickView;
    private TextView topBarAddressContentView;
    private CommomXListView dealerListView;
    private ImageView nodataImageView;
    private PullToRefreshLayout pullToRefreshLayout;
    private FrameLayout showLoadDataLayout;
    private View loadAnimationView;
    private ProgressView progressViewThread;
    private int from;
    private FrameLayout mHasDataLayout;
    private MyLoadingView mLoadingLayout;
    private FrameLayout searchDealerNodata;
    /**
     * The adapter is built over this list. refreshListView clears and refills it, and
     * loadMoreListView appends to it. setDealerList replaces the reference, so it must run before
     * initDealerListView for the adapter to see the preloaded data.
     */
    private List<DealerInfo> dealerInfoList = new ArrayList<DealerInfo>(15);
    private View view;
    private SearchDealersFragment searchDealersFragment;
    /**
     * One-based page index. onLoadMore increments it before requesting, and callError decrements
     * it on failure so the same page is requested again next time.
     */
    private int currentPage = 1;
    private static final int PULL_REFRESH = 0;
    private static final int PULL_LOADMORE = 1;
    private static final int PULL_INITLIST = 3;
    private SearchDealerListAdapter searchDealerListAdapter;
    private static final int POST_DEALERS = 0;
    /**
     * Starts as PULL_INITLIST. updateListView and callError read it to decide how a response or
     * failure is applied.
     */
    private int loadFlag = PULL_INITLIST;
    private SearchDealerCore searchDealerCore;
    private DataInfo dataInfo;
    private String partnerName;
    private String country = "";
    private String city;
    private UserTrackManager userTrackManager;
    private String docName;
    private String selectDealerId;

    public SearchDealersListFragment() {
        
    }

    public SearchDealersListFragment(int from) {
        this.from = from;
    }

    public SearchDealersListFragment(int from, String dealerId) {
        this.from = from;
        this.selectDealerId = dealerId;
    }

    /**
     * Starts location at construction. isLoadCurrentCity makes loadBundleDealerList skip its
     * request, so the first load comes from getUserLocationResult or from the timeout.
     */
    public SearchDealersListFragment(Context context, boolean isLoadCurrentCity,int from) {
        this.from = from;
        this.isLoadCurrentCity = isLoadCurrentCity;
        startLocation(context, true);

    }
    
    /**
     * -1 means no coordinates. getDealersList adds latitude and longitude only when both differ
     * from -1.
     */
    private double latitude = -1;
    private double longitude = -1;
    
    public SearchDealersListFragment(UpdateDealersListener updateDealersListener) {
        mUpdateDealersListener = updateDealersListener;
    }
    /**
     * Replaces the backing list. If the list is non-empty, loadBundleDealerList shows it without a
     * network request.
     */
    public void setDealerList(List<DealerInfo> dealerList){
        dealerInfoList = dealerList;
    }
    
    private Handler searchDealerHd = new Handler();
    private SearchDealerCore searchDealer=null;
    private boolean isLoadCurrentCity = false;
   
    /**
     * Requests a location and arms a one-shot Timer for 5000 ms. If no location result has cleared
     * isLoadTotal by then, a LOATION_TIME_OUT message is posted so the list still loads without
     * coordinates.
     */
    private void startLocation(Context context, boolean IsShow) {
        searchDealer = new SearchDealerCore(context);
        searchDealer.setIsShow(IsShow);
        searchDealer.setLocationInfo(this);
        Log.e("Dobo","大家好我开始定位了");
        searchDealer.getLocation(0, 0);
        Log.e("Dobo","666");
        //设置一个计时器，如果超过一段时间没有定位到调用一次网络请求
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's own thread, so the work is passed to
                        // mhandler rather than done here.
                        if(isLoadTotal){
                            mhandler.sendEmptyMessage(LOATION_TIME_OUT);
                        }
                    }
                }, 5000);
    }

    @Override
    public void onAttach(SCTFragmentActivity mainActivity) {
        super.onAttach(mainActivity);
        // This instance parses responses in callBack. The separate searchDealer field handles
        // location.
        searchDealerCore = new SearchDealerCore(mainActivity);
        userTrackManager = UserTrackManager.getInstance(mainActivity
                .getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        String curPagetitle = getActivity().getResources().getString(
                R.string.pagetitle_dealer_list);
        MobclickAgentUmeng.onPageStart(curPagetitle);
        // StatisticalTime is an inherited field, not set in this class.
        userTrackManager.saveUserTrack(null, null, 12001, 2,
                StatisticalTime, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        String curPagetitle = getActivity().getResources().getString(
                R.string.pagetitle_dealer_list);
        MobclickAgentUmeng.onPageEnd(curPagetitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Kept in a field because initView looks up every child from it.
        view = inflater.inflate(R.layout.search_dealer_list_fragment, null);
        return view;
    }

    @Override
    public void initView() {
        topbargobackView = (BtnClickLayout) view
                .findViewById(R.id.search_partner_goback);
        topbarTitleView = (TextView) view
                .findViewById(R.id.search_partner_topbar_title);
        topbarMapClickViw = (BtnClickLayout) view
                .findViewById(R.id.search_partner_enter_map);
        topbarAddresscClickView = (BtnClickLayout) view
                .findViewById(R.id.search_partner_enter_address);
        topbarFilterView = (ImageView) view
                .findViewById(R.id.search_partner_filter_bg);
        topBarAddressContentView = (TextView) view
                .findViewById(R.id.search_partner_enter_address_content);

        dealerListView = (CommomXListView) view
                .findViewById(R.id.listview_dealers);
        nodataImageView = (ImageView) view
                .findViewById(R.id.default_nodata_iv);
        pullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.pull_to_refresh_layout);
        showLoadDataLayout = (FrameLayout) view
                .findViewById(R.id.ssearch_dealer_download_fragment);

        // The progress animation is a separate inflated view. startLoadAnimation and
        // stopLoadAnimation use it, not the shimmer loading layout.
        loadAnimationView = LayoutInflater.from(getActivity()).inflate(
                R.layout.load_data_animation_laytou, null);
        progressViewThread = (ProgressView) loadAnimationView
                .findViewById(R.id.load_data_progressview);
        searchDealerNodata = (FrameLayout) view
                .findViewById(R.id.searchdealer_nodata_layout);
        mHasDataLayout = (FrameLayout) view
                .findViewById(R.id.search_dealer_list_fragment_hasdata_layout);
        mLoadingLayout = (MyLoadingView) view
                .findViewById(R.id.search_dealer_list_fragment_loading_layout);

    }

    /**
     * Switches between the shimmer placeholder and the data layout. initData turns it on, callBack
     * and callError turn it off, and loadBundleDealerList turns it off when preloaded data needs
     * no request.
     */
    private void setLoadingViewState(boolean isLoading) {
        if (isLoading) {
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
     * Shows the search-specific empty layout only for an empty, non-null list; any other list
     * hides it.
     */
    private void checkShowNodata(){
        if (dealerInfoList != null&& dealerInfoList.size() == 0) {
            ((MainActivity) getActivity()).showSelfNodataLayout(
                    searchDealerNodata, 0, true);
        } else {
            searchDealerNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        Log.e("Dobo","initData");
        // The loading state goes first so the placeholder covers the list while the top bar is set
        // and the data loads.
        setLoadingViewState(true);
        setTopBarView();
        loadBundleDealerList();
    }

    /**
     * Does nothing while isLoadCurrentCity is set, leaving the first load to the location path.
     * After a search, coordinates are cleared so the search criteria alone decide the results.
     */
    private void loadBundleDealerList() {
        if (!isLoadCurrentCity) {

            if (!isSearch) {
                Bundle bundle = getArguments();
                getSearchDealerWhere(bundle);
            } else {

                latitude = -1;
                longitude = -1;
            }
            initDealerListView();
            int size = dealerInfoList.size();
            
            if (size == 0) {
                Log.e("Dobo","initData网络请求");
                // From the chat screen every criterion is blanked, so the request is unfiltered.
                if(from == FROM_CHAT_FRAGMENT){
                    city = "";
                    country = "";
                    latitude = -1;
                    longitude = -1;
                }
                // The shimmer stays on until callBack or callError turns it off.
                getDealersList(false, currentPage);
            } else {
                setLoadingViewState(false);
            }
        }
    }

    /**
     * The confirm-inquiry origin gets the map button and filter icon. Every other origin gets the
     * text "filter" button.
     */
    private void setTopBarView() {
        if (from == FROM_COMFIRM_QUIRY) {
            topbarMapClickViw.setVisibility(View.VISIBLE);
            topbarFilterView.setVisibility(View.VISIBLE);
            topbarTitleView.setText(R.string.shop_search_dealer_top);
            topbarFilterView.setBackground(getResources().getDrawable(R.drawable.jxs_sx_btn));
        } else {
            topBarAddressContentView.setVisibility(View.VISIBLE);
            topbarTitleView.setText(R.string.common_nomarl_choose18);
            topBarAddressContentView.setText(getResources().getString(R.string.filter));
        }
    }

    /**
     * Stamps the start time used by the timing logs, then reads the criteria. A null bundle, as on
     * the timeout path, leaves every criterion field as it was.
     */
    private void getSearchDealerWhere(Bundle bundle) {
        initDataSpce();
        if (bundle != null) {
            getLocationInfo(bundle);
            getDataEntityInfo(bundle);
        }

    }

    /**
     * When "entity" is absent, docName becomes "" but dataInfo keeps its previous value.
     */
    private void getDataEntityInfo(Bundle bundle) {
        if (bundle.containsKey("entity")) {
            dataInfo = (DataInfo) bundle.get("entity");
            docName = dataInfo.getDocName();
        } else {
            docName = "";
        }
    }

    /**
     * A missing "locationInfo" key resets name, city and country to "".
     */
    private void getLocationInfo(Bundle bundle) {
        if (bundle.containsKey("locationInfo")) {
            UserLocationInfo searcInfo = (UserLocationInfo) bundle
                    .get("locationInfo");
            partnerName = searcInfo.getPartnerName();
            city = searcInfo.getCity();
            country = searcInfo.getCountry();
        } else {
            partnerName = "";
            city = "";
            country = "";
        }
    }

    /**
     * Start timestamp. callBack logs the elapsed milliseconds against it.
     */
    private long currentTime = 0;

    private void initDataSpce() {
        currentTime = System.currentTimeMillis();
    }

    /**
     * Builds a new HttpsUtils for each request and registers it with MainActivity. The parameter
     * shadows the field, so onRefresh can request page 1 while the field is reset only on success
     * in refreshListView. For example, page 3 sends {"pageSize":"10","currentPage":"3",...} with
     * the current name, country, city and docName.
     */
    private void getDealersList(boolean isShow, int currentPage) {
        Log.e("Dobo", "getDealersList");
        httpsUtils = new HttpsUtils("server/partnerInfo/findPartnerList", this, getActivity(),
                POST_DEALERS);
        ((MainActivity)getActivity()).setCommonHttpsUtils(httpsUtils);
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", SCTApplication.appLanguage);
            // The page size of 10 is what the size checks elsewhere compare against to decide
            // whether another page may exist.
            jsonObject.put("pageSize", "10");
            jsonObject.put("currentPage",currentPage + "");
            jsonObject.put("name", partnerName);
            jsonObject.put("country", country);
            jsonObject.put("city", city);
            jsonObject.put("docName", docName);
            if (from == FROM_COMFIRM_QUIRY) {
                jsonObject.put("selectiveFlag", "Y");
            }
        } catch (JSONException e) {
            com.huawei.hwebgappstore.util.Log.d(e.toString());
        }
        if( latitude != -1  && longitude != -1){
                try {
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("longitude", longitude);
                } catch (JSONException e) {
                    com.huawei.hwebgappstore.util.Log.d(e.toString());
                }
            
        }
        com.huawei.hwebgappstore.util.Log.d("请求经销商列表:" + jsonObject.toString());
        // The whole JSON travels as the single form field "requestParamaters".
        map.put("requestParamaters", jsonObject.toString());
        Log.i("hczhang", "get dealers by " + jsonObject.toString());
        // No dialog is shown; the fragment's own shimmer layout acts as the progress indicator.
        httpsUtils.setShowDialog(false);
        httpsUtils.post(map);
    }

    /**
     * Creates a new adapter over the same dealerInfoList each time it runs. Load-more is enabled
     * only when the list size is a non-zero multiple of 10: a preloaded size of 20 enables it,
     * while 15 disables it because the last page was partial.
     */
    private void initDealerListView() {
        searchDealerListAdapter = new SearchDealerListAdapter(getActivity(),
                from, dealerInfoList, dataInfo,searchDealerHd,selectDealerListener,selectDealerId);
        searchDealerListAdapter.setLocateDealerListener(this);
        dealerListView.setAdapter(searchDealerListAdapter);
        dealerListView.setXListViewListener(this);
        dealerListView.setPullRefreshEnable(true);
        dealerListView.setPullLoadEnable(false);
        int size = dealerInfoList.size();
        if (size > 0 && size % 10 == 0) {
            dealerListView.setPullLoadEnable(true);
        } else {
            dealerListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void initListener() {
        topbargobackView.setOnClickListener(leftClickListener);
        topbarAddresscClickView.setOnClickListener(rightClickListener);
        topbarMapClickViw.setOnClickListener(enterDealerMapClickListener);
        // Item selection goes through the listeners given to the adapter, not through the list
        // view.
        dealerListView.setOnItemClickListener(null);
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Opens the map with the current city and, when one was preselected, the dealer id. This
     * fragment is registered to receive the map's selection through dealerGoback.
     */
    private BaseClickListener enterDealerMapClickListener = new BaseClickListener() {

        @Override
        public void onClick(View v, int position) {
            SearchDealerMapFragment searchDealerMapFragment;
            if(selectDealerId != null){
                 searchDealerMapFragment = new SearchDealerMapFragment(
                        city, 3,selectDealerId);
            }else{
                 searchDealerMapFragment = new SearchDealerMapFragment(
                        city, 3);
            }
            Bundle bundleMap = new Bundle();
            UserLocationInfo locationInfoMap = new UserLocationInfo();
            locationInfoMap.setCity(city);
            bundleMap.putSerializable("locationInfo", locationInfoMap);
            searchDealerMapFragment.setArguments(bundleMap);
            searchDealerMapFragment
                    .setDealerInterfaceGoBack(SearchDealersListFragment.this);
            getManager().replace(searchDealerMapFragment,
                    "SearchDealerMapFragment");
        }
    };
    /**
     * For the search and chat origins, one SearchDealersFragment instance is reused across clicks
     * and gets the current DataInfo when there is one. A back result with code 1 is handled in
     * onBackResume as a new search.
     */
    private BaseClickListener rightClickListener = new BaseClickListener() {

        @Override
        public void onClick(View v, int position) {
            if (from == FROM_SEARCH_DEALER || from == FROM_CHAT_FRAGMENT) {
                if (searchDealersFragment == null) {
                    searchDealersFragment = new SearchDealersFragment();
                }
                if (dataInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", dataInfo);
                    searchDealersFragment.setArguments(bundle);
                }
                ((MainActivity) getActivity()).replaceFragment(
                        searchDealersFragment, "SearchDealersFragment");
            } else if (from == FROM_COMFIRM_QUIRY) {
                ShopSearchDealerFragment shopSearchDealerFragment = new ShopSearchDealerFragment(
                        city);
                getManager().replace(shopSearchDealerFragment,
                        "ShopSearchDealerFragment");
            }

        }
    };

    private View.OnClickListener leftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back code 0 means the user left without choosing a dealer.
            setBackCode(0);
            getManager().back();
        }
    };

    /**
     * 
     * 将选中的经销商返回上一页，并记录用户行为
     */
    private SelectDealerListener selectDealerListener = new SelectDealerListener() {

        @Override
        public void selectDealer(DealerInfo dealerInfo) {
            // The chosen dealer and current city go back under "dealerInfo" and "cityName". Code 1
            // separates a selection from a plain back (0) and a locate request (10).
            Bundle bundle = new Bundle();
             bundle.putSerializable("dealerInfo", dealerInfo);
             bundle.putString("cityName", city);
             setBackBundle(bundle);
             setBackCode(1);

             getManager().back();
            // Tracking is recorded after navigation has been requested.
            userTrackManager.saveUserTrack("", "", 26000, 3, 0);
            ((MainActivity) getActivity()).umengEvent(26000, 3, 0);
        }
    };
    /**
     * Stays true until any location result arrives. getUserLocationResult clears it, so the timer
     * then does nothing.
     */
    private boolean isLoadTotal = true;
    private int LOATION_TIME_OUT = 100;
    /**
     * Set by onBackResume after a search. It switches empty results to the search empty layout and
     * makes loadBundleDealerList drop the coordinates.
     */
    private boolean isSearch = false;
    
    /**
     * Both log lines report the milliseconds since getSearchDealerWhere last ran. Whatever the
     * flag, the shimmer is turned off at the end.
     */
    @Override
    public void callBack(JSONObject jsonResult, int flag) {
      
      currentTime1 = System.currentTimeMillis();
      com.huawei.hwebgappstore.util.Log.e("cds"+(currentTime1-currentTime));
        switch (flag) {
        case POST_DEALERS:
            List<DealerInfo> dealerList = searchDealerCore.paseJsonDealers(jsonResult);
            updateListView(dealerList);
            break;

        default:
            break;
        }
        com.huawei.hwebgappstore.util.Log.e("cds"+(System.currentTimeMillis()-currentTime));
        setLoadingViewState(false);
    }

    /**
     * Refresh and initial load both replace the list, while load-more appends. The update listener
     * is notified in each of these three cases, and an unknown flag changes nothing.
     */
    private void updateListView(List<DealerInfo> dealerList) {
        int size = dealerList.size();
        switch (loadFlag) {
        case PULL_REFRESH:
            refreshListView(dealerList, size);
            if(mUpdateDealersListener!=null){
                mUpdateDealersListener.onUpdateDealers();
            }
            break;
        case PULL_INITLIST:
            refreshListView(dealerList, size);
            if(mUpdateDealersListener!=null){
                mUpdateDealersListener.onUpdateDealers();
            }
            break;
        case PULL_LOADMORE:
            loadMoreListView(dealerList, size);
            if(mUpdateDealersListener!=null){
                mUpdateDealersListener.onUpdateDealers();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fewer than 10 items marks the last page and disables load-more. A full page keeps it
     * enabled, so with 24 dealers the pages return 10, 10 and 4, and the third load disables it.
     */
    private void loadMoreListView(List<DealerInfo> dealerList, int size) {
        dealerInfoList.addAll(dealerList);
        searchDealerListAdapter.notifyDataSetChanged();
        pullToRefreshLayout.loadmoreFinish(0);
        if (size < 10) {
            dealerListView.setPullLoadEnable(false);
        } else {
            dealerListView.setPullLoadEnable(true);
        }
    }

    /**
     * The list now holds only the first page, so currentPage goes back to 1. dealerInfoList is
     * refilled as well as the adapter because loadMoreListView appends to it and checkShowNodata
     * reads it.
     */
    private void refreshListView(List<DealerInfo> dealerList, int size) {
        currentPage = 1;
        searchDealerListAdapter.updateData(dealerList);
        dealerInfoList.clear();
        dealerInfoList.addAll(dealerList);
        dealerListView.stopRefresh();
        pullToRefreshLayout.setVisibility(View.VISIBLE);
        
        // Empty results show the search empty layout after a search and the default empty image
        // otherwise.
        if (size == 0) {
            if(isSearch){
                checkShowNodata();
            }else{
                ((MainActivity) getActivity()).showDefaultNodataLayout(nodataImageView, 0);
            }
        } else {
            if(isSearch){
                checkShowNodata();
            }
            nodataImageView.setVisibility(View.GONE);
        }

        if (size < 10) {
            dealerListView.setPullLoadEnable(false);
        } else {
            dealerListView.setPullLoadEnable(true);
        }
    }
    
    /**
     * On timeout, runs the initial load with the criteria already set (the null bundle changes
     * none) and with coordinates only if they were set elsewhere.
     */
    private class LoationHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == LOATION_TIME_OUT){
                loadFlag = PULL_INITLIST;
                getSearchDealerWhere(null);
                initDealerListView();
               getDealersList(false, currentPage);
            }
        }
        
    }
    private long currentTime1 = 0;
    private Handler mhandler = new LoationHandler();
    private UpdateDealersListener mUpdateDealersListener;

    /**
     * Applies the failure according to loadFlag, then removes the shimmer whatever the flag.
     */
    @Override
    public void callError(Throwable t, int flag) {
       callError();
       setLoadingViewState(false);
    }

    /**
     * A failed refresh only stops the spinner and keeps the list. A failed load-more rolls the
     * page back: from page 2, onLoadMore makes it 3, the failure returns it to 2, and the next
     * pull asks for 3 again. Any other flag clears the list and shows the empty layout.
     */
    private void callError() {
        switch (loadFlag) {
        case PULL_REFRESH:
            dealerListView.stopRefresh();
            break;

        case PULL_LOADMORE:
            currentPage--;
            pullToRefreshLayout.loadmoreFinish(1);
            break;

        default:
            dealerInfoList.clear();
            searchDealerListAdapter.notifyDataSetChanged();
            ((MainActivity) getActivity()).showDefaultNodataLayout(
                    pullToRefreshLayout, nodataImageView,0,true);
            break;
        }
    }

    /**
     * Without a connection the spinner is only stopped. Otherwise page 1 is requested without
     * touching currentPage, which refreshListView resets on success.
     */
    @Override
    public void onRefresh() {
        Log.e("Dobo", "onRefresh");
        dealerListView.setRefreshTime(TimeUtils.getCurrentTimeInString());
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            dealerListView.stopRefresh();
        } else {
            loadFlag = PULL_REFRESH;
            getDealersList(false, 1);
        }
    }

    @Override
    public void onLoadMore(CommomXListView.IXListViewListener mListener) {
        if (NetworkUtils.isConnectivityAvailable(getActivity())) {
            currentPage++;
            loadFlag = PULL_LOADMORE;
            Log.e("Dobo", "onLoadMore");
            getDealersList(false, currentPage);
        } else {
           pullToRefreshLayout.loadmoreFinish(1);
        }
    }

    @Override
    public void onBackResume(int from, Bundle bundle) {
        super.onBackResume(from, bundle);
        if (from == 1) {
            isSearch = true;
            currentPage = 1;
            if (searchDealerListAdapter != null) {
                loadFlag = PULL_INITLIST;
                getSearchDealerWhere(bundle);
                Log.e("Dobo", "onBackResume");
                getDealersList(false, currentPage);
            }
        }
    }

    @Override
    public void getUserLocationResult(int state, Location location) {
        isLoadTotal = false;
        Bundle bundle = new Bundle();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            LatLng lat = new LatLng(location.getLatitude(), location.getLongitude());
            // 根据经纬度获取城市
            UserLocationInfo userLocationInfo = searchDealer.locationTurnToCity(lat);
            String cityName = userLocationInfo.getCity();
            String country = userLocationInfo.getProvince();
            Log.e("Dobo","接口回调 location.getLongitude()"+location.getLongitude());
            Log.e("Dobo","接口回调 location.getLatitude()"+location.getLatitude());
            Log.e("Dobo","接口回调 cityName"+cityName);
            if (!StringUtils.isEmpty(cityName) || StringUtils.isEmpty(country)) {
                UserLocationInfo locationInfo = new UserLocationInfo();
                locationInfo.setCity(cityName);
                bundle.putSerializable("locationInfo", locationInfo);
            }
            loadFlag = PULL_INITLIST;
            // 获取当前位置后发出请求获取经销商列表
            if (isLoadCurrentCity) {
                getSearchDealerWhere(bundle);
                initDealerListView();
                Log.e("Dobo","我进行了第一次网络请求");
                getDealersList(false, currentPage);
                isLoadCurrentCity = false;
            }
        }
    }

    /**
     * Pops this fragment first, then forwards the dealer chosen on the map to the registered
     * listener, if any.
     */
    @Override
    public void dealerGoback(DealerInfo dealerInfo) {
        getManager().back();
        if(dealerInterfaceGoBack != null){
            dealerInterfaceGoBack.dealerGoback(dealerInfo);
        }
    }

    /**
     * Receives dealers chosen on the map. It is set through setDealerInfor and may stay null.
     */
    private SearchDealerMapFragment.DealerInterfaceGoBack dealerInterfaceGoBack;

    public void setDealerInfor(SearchDealerMapFragment.DealerInterfaceGoBack dealerInterfaceGoBack) {
        this.dealerInterfaceGoBack = dealerInterfaceGoBack;
    }

    public void startLoadAnimation() {
        progressViewThread.startProgressAnimation(showLoadDataLayout,
                loadAnimationView);
    }

    public void stopLoadAnimation() {
        // Stops only when the animation view is showing, so calling this with no animation running
        // has no effect.
        if (loadAnimationView.isShown()) {
            progressViewThread.stopProgressAnimation();
            loadAnimationView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Removes the refresh listener and clears MainActivity's reference to this fragment's
     * HttpsUtils.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	pullToRefreshLayout.setOnRefreshListener(null);
    	((MainActivity)getActivity()).setCommonHttpsUtils(null);
    }
    
    /**
     * Returns the dealer's position in the list under "dealerIndex" with back code 10.
     */
    @Override
    public void onLocateDealer(int dealerIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("dealerIndex", dealerIndex);
        setBackBundle(bundle);
        setBackCode(10);
        getManager().back();
    }
    
    /**
     * Set latitude and longitude together: a request includes coordinates only when neither is -1.
     */
    public void setLat(double lat){
        this.latitude = lat;
    }
    
    public void setLng(double lng){
        this.longitude = lng;
    }
    
    
}
