/*
 * Shows dealers on a Baidu map inside the dealer-search screen, with one marker per dealer and a
 * map from dealer index to marker so that list selections and marker taps stay in step. Dealers
 * that already have coordinates (neither value equal to -1000) are drawn directly. The rest are
 * queued in showTurnAdressList and geocoded one at a time: each geocoder callback draws its
 * marker, then pulls the next queued address, while failures collect in turnAdressFailList for a
 * later retry. A LocationClient supplies the device position, which some modes reverse-geocode
 * into a city and province used to search nearby dealers. getView must run first because it builds
 * the map, the icons and the marker map, and onResume must have run before any geocoding because
 * it creates the GeoCoder.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.adapter.SearchDealerListAdapter;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.control.interf.SelectDealerListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The from tag set by getView selects behaviour throughout. With 1, the single located dealer is
 * drawn with a blue icon; with 2, selection follows selectDealerIndex; with 0, 3 and 4, geocoding
 * failures are kept for retry and dealers are searched near the device's city; 3 also shows the
 * confirm button.
 */
public class SearchDealerBaiduMapView extends SearchDealerMapView {
    /**
     * Cleared only while locateDealerPos redraws the selected list entry, and set back to true
     * when that method ends.
     */
    private boolean isNeedMoveCenter = true;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder geoCoder;
    private LocationClient mLocationClient;
    /**
     * Red marks an unselected dealer and blue the selected one, or every new marker when from is
     * 1. initData reloads both icons on each getView or initOriginState.
     */
    private BitmapDescriptor redBitmapDescriptor;
    private BitmapDescriptor blueBitmapDescriptor;
    private boolean isLocationCity;
    private DealerInfo dealerInfo;
    /**
     * Keyed by the index passed to getMakers, which comes from DealerInfo.getId(); selectMarker
     * looks markers up in this map by list position. A repeated key keeps only the newest marker
     * here.
     */
    private Map<Integer, Marker> markerMap;
    private SearchDealerMapFragment fragment;
    private boolean needRefresh;

    /**
     * The fragment is kept only so that setSwitchBtnEnable can report a finished request back to
     * it.
     */
    public SearchDealerBaiduMapView(Context context, Bundle savedInstanceState,
                                    View controlId, SearchDealerMapFragment fragment) {
        super (context, savedInstanceState, controlId);
        this.fragment = fragment;
    }

    public void setDealerInfo(DealerInfo dealerInfo){
        this.dealerInfo = dealerInfo;
    }
    @Override
    public View getView(int tag){
        this.from = tag;
        searchTag = 0;
        isFirstLocation = true;
        View view = inflater.inflate(R.layout.search_dealer_baidu_map_view, null);
        initView(view);
        initData();
        initListener();
        return view;
    }
    private void initView(View view){
        mMapView = (TextureMapView) view.findViewById(R.id.map_near_dealer);
        // TextureMapView draws through a TextureView, which needs hardware acceleration, so below
        // API 21 it gets a hardware layer; onDestroy sets it back to none on the same condition.
        if (Build.VERSION.SDK_INT < 21) {
            mMapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Resets both geocoding queues, the cached dealer and the selected marker, reloads both icons
     * and starts a new empty markerMap. initOriginState reuses it before clearing the map
     * overlays.
     */
    private void initData() {
        if(3 == from){
            confirm_btn.setVisibility(View.VISIBLE);
        }

        turnAdressFailList.clear();
        showTurnAdressList.clear();
        cachDealer = null;
        mMarker = null;
        redBitmapDescriptor = null;
        blueBitmapDescriptor = null;
        mBaiduMap = mMapView.getMap();
        infoWindowView.setTag(null);
        setBitmapDescriptor();
        // Pull-refresh is off, so only load-more reaches listViewListener; the scroll layout is
        // tied to the list so dragging and list scrolling work together.
        recyclerView.setPullRefreshEnable(false);
        mScrollLayout.setAssociatedListView(recyclerView);
        // A new map drops references to earlier markers without removing them from the map, which
        // is why initOriginState follows this with mBaiduMap.clear().
        markerMap = new HashMap<Integer, Marker>(15);

        dealer_close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDetail();
            }
        });
    }

    @Override
    public void setLocationDealer(DealerInfo dealerInfo) {
        this.locationInfo = dealerInfo;
    }

    @Override
    DealerInfo getLocationDealer() {
        return locationInfo;
    }

    /**
     * Restarts location. In mode 1, once the application-wide first fix has already happened
     * (SCTApplication.isFirstLocation is false), the stored locationInfo dealer is drawn now,
     * because the location callback only draws it on the first fix.
     */
    public void isGpsOpen() {
        initLocation();
        android.util.Log.i("mapdebug", "from " + from + ";" + selectCityName);
        if (!SCTApplication.isFirstLocation && 1 == from) {
            getLocationDealerAdress(locationInfo);
        }
    }
    private void initListener() {
        // These go on after initData so that mBaiduMap is set; the marker click listener is
        // attached later, per marker, in getMakers.
        mBaiduMap.setOnMapClickListener(onMapClickListener);
        moveToMyLocationBtn.setOnClickListener(myClickListener);
        pullToRefreshLayout.setOnRefreshListener(listViewListener);
    }

    /**
     * Makes the given dealer the only entry in tmpLocationList, draws it at once when it has
     * coordinates or queues it for geocoding otherwise, then starts draining the queue. A null
     * dealer does nothing.
     */
    private void getLocationDealerAdress(DealerInfo locationInfo) {
        if (null != locationInfo) {
            tmpLocationList.clear();
            tmpLocationList.add(locationInfo);
            locationDealer(locationInfo);
            turnShowAdressList();
        }
    }
    /**
     * Index -1 is ignored. The camera zooms to the marker only when it is the selected dealer, or
     * when nothing is selected and this is index 0: with selectDealerIndex -1, the dealer at index
     * 0 moves the map and the one at index 3 only gets a marker.
     */
    private void drawDealerMarkers(LatLng currentPostion, int index) {
        if (index != -1) {
            getMakers(currentPostion, index);
            if ((index == selectDealerIndex)
                    || (-1 == selectDealerIndex && index == 0)) {
                if (mBaiduMap != null) {
                    MapStatusUpdate zoomUpdate = MapStatusUpdateFactory
                            .newLatLngZoom(currentPostion, zoom);
                    mBaiduMap.animateMapStatus(zoomUpdate);
                }
            }
        }
    }
    private void setBitmapDescriptor() {
        redBitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.searchdealer_bt_location);
        blueBitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.searchdealer_btn_location);
    }
    /**
     * Adds a marker that carries its index in the extra-info bundle under "index", which
     * onMarkerClick reads back, and records it in markerMap. Which marker becomes the blue,
     * topmost mMarker depends on from: every new marker for 1, index 0 for 0, 3 and 4, and the one
     * matching selectDealerIndex for 2.
     */
    private void getMakers(LatLng mLatLng, int index) {
        if (mBaiduMap != null) {
            BitmapDescriptor bitmapDescriptor;
            if (1 == from) {
                bitmapDescriptor = blueBitmapDescriptor;
            } else {
                bitmapDescriptor = redBitmapDescriptor;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            OverlayOptions markerOptions = new MarkerOptions().position(mLatLng)
                    .icon(bitmapDescriptor).draggable(true).extraInfo(bundle);
            Marker newMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
            markerMap.put(index, newMarker);
            mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
            // In mode 1 each new marker replaces mMarker, so the last one drawn ends up as the
            // current selection.
            if ((1 == from || (0 == from && index == 0) || (4 == from && index == 0) || (3 == from && index == 0))
                    && newMarker != null) {
                newMarker.setIcon(blueBitmapDescriptor);
                mMarker = newMarker;
                mMarker.setToTop();
            }
            if (2 == from && -1 == index) {
                mSearchMarker = newMarker;
            }
            if (2 == from && index == selectDealerIndex && newMarker != null) {
                newMarker.setIcon(blueBitmapDescriptor);
                newMarker.setToTop();
                mMarker = newMarker;
            }
        }
    }

    /**
     * When isShowMyLocation is set, the camera also zooms to zoom and the flag is consumed.
     * Otherwise it only pans and keeps the current zoom.
     */
    private void mapMoveToCenter(LatLng location) {
        MapStatusUpdate mapUpdate = null;
        if (isShowMyLocation) {
            mapUpdate = MapStatusUpdateFactory.newLatLngZoom(location, zoom);
            isShowMyLocation = false;
        } else {
            mapUpdate = MapStatusUpdateFactory.newLatLng(location);
        }
        if (mapUpdate != null && mBaiduMap != null) {
            mBaiduMap.animateMapStatus(mapUpdate);
        }
    }

    // 开始定位
    public void initLocation() {
        // Does nothing until getView has set mBaiduMap. Any earlier client is stopped before a new
        // one is built, so only the newest client delivers fixes to mBdLocationListener.
        if (mBaiduMap != null) {
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            // 隐藏缩放控件
            mMapView.showZoomControls(false);
            // 地图定位
            mLocationClient = new LocationClient(context.getApplicationContext());
            mLocationClient.registerNotifyLocationListener(mBdLocationListener);
            // Requests high-accuracy fixes with GPS, bd09ll coordinates (the map's own coordinate
            // system), address details and device direction, repeated every 1000 ms until the
            // listener stops the client after a usable fix.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        showLoading(false);

        if (mMapView != null) {
            mMapView.onPause();
        }

    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        // A new GeoCoder is made on every resume. turnAdressAndLatLng uses it, so onResume must
        // have run before any address is geocoded.
        geoCoder = GeoCoder.newInstance();
    }

    @Override
    protected void refreshDrawMarkers(int selectIndex){
        super.refreshDrawMarkers(selectIndex);
        needRefresh = true;
    }

    @Override
    public void locateDealerPos(DealerInfo dealerInfo) {
        if(null != dealerInfo) {
            selectDealerIndex = dealerInfo.getId();
            if (mMarker != null && redBitmapDescriptor != null) {
                mMarker.setIcon(redBitmapDescriptor);
            }
            getLocationDealerAdress(dealerInfo);
        } else if (-1 != selectDealerIndex
                && dealerInfoList.size() > selectDealerIndex) {
            isNeedMoveCenter = false;
            DealerInfo currentDealerInfo = dealerInfoList.get(selectDealerIndex);
            if (mMarker != null && redBitmapDescriptor != null) {
                mMarker.setIcon(redBitmapDescriptor);
            }
            getLocationDealerAdress(currentDealerInfo);
        }
        isNeedMoveCenter = true;
    }

    @Override
    void initOriginState(Context context) {
        initData();
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        // 强制关闭loading状态
        showLoading(false);

        if (mLocationClient != null && mBdLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBdLocationListener);
            mLocationClient.stop();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (mBaiduMap != null) {
            mBaiduMap = null;
        }

        if (mMapView != null) {
            if (Build.VERSION.SDK_INT < 21) {
                mMapView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    void locationNearNoDealer() {
        if (null == showDrawMarkerList || 0 == showDrawMarkerList.size()) {
            handler = null;
            if (null != infoWindowView) {
                infoWindowView.setVisibility(View.INVISIBLE);
            }
            return;
        }
    }

    @Override
    public void locationNearDealer() {
        if (null != showDrawMarkerList && 0 != showDrawMarkerList.size()) {
        } else {
            handler = null;
            return;
        }
        DealerInfo dealerInfo = showDrawMarkerList.remove(0);
        if (null != dealerInfo) {
            double latitude = dealerInfo.getLatitude();
            double longitude = dealerInfo.getLongitude();
            if (-1000 != latitude && -1000 != longitude) {
                LatLng mLatLng = new LatLng(latitude, longitude);
                drawDealerMarkers(mLatLng, dealerInfo.getId());
            } else {
                showTurnAdressList.add(dealerInfo);
            }
            int size = showDrawMarkerList.size();
            if (0 == size) {
                turnShowAdressList();
            }
        }
    }
    /**
     * Expects a non-null dealer. Negative ids are drawn at index 0, so the dealer counts as the
     * first one for the zoom and icon rules: id -1 draws at index 0 and turns blue in mode 0.
     */
    public void locationDealer(DealerInfo dealerInfo) {
        double latitude = dealerInfo.getLatitude();
        double longitude = dealerInfo.getLongitude();
        if (-1000 != latitude && -1000 != longitude) {
            LatLng centerLatlng = new LatLng(latitude, longitude);
            if (dealerInfo.getId() >= 0) {
                drawDealerMarkers(centerLatlng, dealerInfo.getId());
            } else {
                drawDealerMarkers(centerLatlng, 0);
            }

        } else {
            showTurnAdressList.add(dealerInfo);
        }

    }
    /**
     * turnTag 2 geocodes an address and 3 reverse-geocodes a position; any other tag sends
     * nothing. Without connectivity no request is made at all.
     */
    private void turnAdressAndLatLng(int turnTag, String adress, LatLng latlng,
                                     int index) throws OutOfMemoryError {
        if (NetworkUtils.isConnectivityAvailable(context)) {
            Log.d("turnAdressAndLatLng");
            // A fresh listener per request carries the index of the dealer being looked up
            geoCoder.setOnGetGeoCodeResultListener(new MyOnGetGeoCodeResultListener(index));
            switch (turnTag) {
                case 2:
                    // The city is left empty, so the address string alone decides the match. When
                    // geocode returns false, no callback will come, so the failure is handled here
                    // the same way the callback does: keep the dealer for retry in modes 0, 3 and
                    // 4, show a toast for the first dealer in modes 1 and 2, then move to the next
                    // address.
                    if (!geoCoder.geocode(new GeoCodeOption().city("")
                            .address(adress))) {
                        if (0 == from || 4 == from || 3 == from) {
                            turnAdressFailList.add(dealerInfoList.get(index));
                        }
                        if ((2 == from || 1 == from) && index <= 0) {
                            ToastUtils
                                    .show(context,
                                            context.getResources().getString(
                                                    R.string.dont_find_adress),
                                            true);
                        }
                        turnShowAdressList();
                    }

                    break;
                case 3:
                    // The result arrives in onGetReverseGeoCodeResult, which fills city and
                    // country for the nearby search.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(latlng));
                    break;

                default:
                    break;
            }
        }
    }

    public void setCurDealerType(int curDealerType) {
        this.curDealerType = curDealerType;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Requests the next page of nearby dealers through locationMyCity, using the country and city
     * found by reverse geocoding. Nothing is requested until a location fix has set
     * myLocationLatLng. The caller advances currentPage before calling this.
     */
    public void onSearchLoadMore(boolean isHiddenSearchLayout) {
        Log.e("csc  onSearchLoadMore = " + isHiddenSearchLayout);
        if (isHiddenSearchLayout) {
            mScrollLayout.setVisibility(View.GONE);
        }
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            ToastUtils.show(context, R.string.setting_network_bad, true);
        } else {
            if (null != myLocationLatLng) {
                locationMyCity(country, city, myLocationLatLng.latitude,
                        myLocationLatLng.longitude);
            }
        }
    }

    private void showTurnAdressNote() {
        turnAdressNoteBtn.setVisibility(View.GONE);
    }

    @Override
    public void turnAdressAgain() {
        if (null != turnAdressFailList) {
            showTurnAdressList.clear();
            showTurnAdressList.addAll(turnAdressFailList);
            turnAdressFailList.clear();
            int size = showTurnAdressList.size();
            if (size > 0) {
                turnShowAdressList();
            }
        }
    }


    /**
     * removeAllMarkers also empties both drawing queues; clear() then removes any overlays not
     * tracked in markerMap.
     */
    public void clearOverlay(){
        if(null != mBaiduMap){
            removeAllMarkers();
            mBaiduMap.clear();
        }
    }

    @Override
    public void searchAdressLocation(String adress) {
        super.searchAdressLocation(adress);
        if (null != mSearchMarker) {
            mSearchMarker.remove();
        }
    }

    /**
     * Advances the geocoding chain by one step: the front dealer is kept in cachDealer and its
     * address is sent with its id as the index, and every geocoder outcome calls back here. When
     * the queue is empty and some lookups failed, showTurnAdressNote is called.
     */
    private void turnShowAdressList() {
        int size = showTurnAdressList.size();
        if (size > 0) {
            cachDealer = showTurnAdressList.remove(0);
            try {
                // An OutOfMemoryError from the request is logged so that the chain does not crash
                // the screen.
                turnAdressAndLatLng(2, cachDealer.getAdress(), null,
                        cachDealer.getId());
            } catch (OutOfMemoryError e) {
                Log.e(e.toString());
            }
        } else if (0 == size) {
            int turnAddSize = turnAdressFailList.size();
            if (turnAddSize > 0) {
                showTurnAdressNote();
            }
        }
    }

    /**
     * A tap on open map opens the bottom scroll layout and swaps the switch buttons; taps on
     * points of interest are ignored.
     */
    private BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapPoiClick(MapPoi mapPoi) {
        }

        @Override
        public void onMapClick(LatLng latLng) {
            try {
                rightSwitchMapBtn.setVisibility(View.INVISIBLE);
                btnSwitchMap.setVisibility(View.VISIBLE);
                mScrollLayout.scrollToOpen();
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    };

    @Override
    void setSwitchBtnEnable() {
        fragment.setSwitchOtherReqFinished();
    }

    @Override
    public void setDealerInfoList(List<DealerInfo> dealerInfoList) {
        try {
            if(null == myLocationLatLng){
                return;
            }
            rightSwitchMapBtn.setVisibility(View.INVISIBLE);
            btnSwitchMap.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            infoWindowView.setVisibility(View.GONE);
            if (1 == currentPage && !ListUtils.isEmpty(dealerInfoList)) {
                if (isNotAssociate) {
                    if (5 == dealerInfoList.size()) {
                        dealerInfoList.add(new DealerInfo());
                    }
                    recyclerView.setPullLoadEnable(false);
                } else {
                    recyclerView.setPullLoadEnable(true);
                }
            }

            // 默认第一条展开
            if (null != dealerInfoList && !ListUtils.isEmpty(dealerInfoList)
                    && 1 == currentPage) {
                dealerInfoList.get(0).setOpen(true);
                selectMarker(0);
            }

            // A new adapter is built for every page, so on later pages the list scrolls to
            // (currentPage - 1) * 10 - 4: page 2 lands on row 6 and page 3 on row 16.
            searchDealerListAdapter = new SearchDealerListAdapter(context,
                    dealerInfoList, selectDealerListener);
            searchDealerListAdapter.setLoginListener(loginListener);

            recyclerView.setAdapter(searchDealerListAdapter);
            mScrollLayout.setVisibility(View.VISIBLE);
            showLoading(false);

            if (currentPage > 1) {
                int dPosition = (currentPage - 1) * 10 - 4;
                recyclerView.setSelection(dPosition);
            }
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
    }

    /**
     * Load-more without a network finishes the loading state with code 1. Otherwise, unless the
     * popup is showing, it advances currentPage and loads the next page; pull-refresh does
     * nothing.
     */
    private CommomXListView.IXListViewListener listViewListener = new CommomXListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(CommomXListView.IXListViewListener listener) {
            if (!NetworkUtils.isConnectivityAvailable(context)) {
                pullToRefreshLayout.loadmoreFinish(1);
            } else if ((null == popupWindow)
                    || (null != popupWindow
                    && !popupWindow.isShowingPopu())) {
                currentPage++;
                onSearchLoadMore(false);
            }
        }
    };

    /**
     * The position must lie within dealerInfoList, and markerMap must be non-empty. The old marker
     * goes red before the new one goes blue and to the top, then selectDealerIndex, the list and
     * the camera follow. If no marker exists for that position, mMarker becomes null and nothing
     * else changes.
     */
    public void selectMarker(int position) {
        try {
            rightSwitchMapBtn.setVisibility(View.INVISIBLE);
            btnSwitchMap.setVisibility(View.VISIBLE);
            if (position >= 0 && position < dealerInfoList.size()
                    && markerMap != null && markerMap.size() != 0) {
                Marker selectedMarker = markerMap.get(position);
                if (mMarker != null && redBitmapDescriptor != null) {
                    mMarker.setIcon(redBitmapDescriptor);
                }
                mMarker = selectedMarker;
                if (null != mMarker) {
                    // 设置拖动点在最顶层。
                    mMarker.setToTop();
                    if (blueBitmapDescriptor != null) {
                        mMarker.setIcon(blueBitmapDescriptor);
                    }
                    selectDealerIndex = position;
                    searchDealerListAdapter.notifyDataSetChanged();
                    mapMoveToCenter(mMarker.getPosition());
                }
            }
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
    }

    /**
     * Removes each tracked marker from the map, then empties markerMap and both queues and clears
     * the selection. Overlays not held in markerMap stay on the map.
     */
    public void removeAllMarkers() {
        if (markerMap != null) {
            Iterator<Integer> it = markerMap.keySet().iterator();
            while (it.hasNext()) {
                Integer key = it.next();
                Marker mMarker = markerMap.get(key);
                if (mMarker != null) {
                    mMarker.remove();
                }
            }
            markerMap.clear();
            mMarker = null;
            if (null != showDrawMarkerList) {
                showDrawMarkerList.clear();
            }
            if (null != showTurnAdressList) {
                showTurnAdressList.clear();
            }
        }
    }

    /**
     * Every result, success or failure, ends by calling turnShowAdressList, which keeps the
     * one-at-a-time geocoding chain moving.
     */
    private final class MyOnGetGeoCodeResultListener implements OnGetGeoCoderResultListener {
        private int index;

        private MyOnGetGeoCodeResultListener(int index) {
            this.index = index;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            Log.d("onGetGeoCodeResult");
            // A null result or any error counts as a failure. In modes 0, 3 and 4 the dealer is
            // kept for retry only when index is a valid position in dealerInfoList.
            if (geoCodeResult == null
                    || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if ((2 == from || 1 == from) && index <= 0) {
                    ToastUtils.show(
                            context,
                            context.getResources().getString(
                                    R.string.dont_find_adress), true);
                }
                if ((0 == from || 4 == from || 3 == from) && !ListUtils.isEmpty(dealerInfoList) && index < dealerInfoList.size()) {
                    turnAdressFailList.add(dealerInfoList.get(index));
                }
                turnShowAdressList();
            } else {
                // On success the marker is drawn at the returned point under the same index the
                // request carried.
                LatLng currentPostion = new LatLng(geoCodeResult.getLocation().latitude,
                        geoCodeResult.getLocation().longitude);
                drawDealerMarkers(currentPostion, index);
                turnShowAdressList();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            Log.d("onGetReverseGeoCodeResult");
            ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
            if (address != null) {
                SearchDealerBaiduMapView.this.city = address.city;
                SearchDealerBaiduMapView.this.country = address.province;
                if (StringUtils.isEmpty(city)
                        || StringUtils.isEmpty(country)) {
                    bclDealersSearchDealerMap.setVisibility(View.GONE);
                } else {
                    bclDealersSearchDealerMap.setVisibility(View.VISIBLE);
                }

                if ((0 == from || 4 == from || 3 == from) &&
                        !StringUtils.isEmpty(city) && !StringUtils.isEmpty(country)) {
                    locationMyCity(country, city, myLocationLatLng.latitude,
                            myLocationLatLng.longitude);
                }
            }
        }
    }

    public LatLng getMyLatLng() {
        return myLocationLatLng;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setSearchCriteriaBean(SearchCriteriaBean searchCriteriaBean) {
        this.searchCriteriaBean = searchCriteriaBean;
    }

    /**
     * Sets isShowMyLocation so that the next centring also zooms, and clears isFirstLocation so
     * that later fixes skip reverse geocoding. With a known position it moves there at once;
     * otherwise it restarts the client, and the location callback makes the move when the fix
     * arrives.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rightSwitchMapBtn.setVisibility(View.INVISIBLE);
            btnSwitchMap.setVisibility(View.VISIBLE);
            isShowMyLocation = true;
            isFirstLocation = false;
            if (null != myLocationLatLng) {
                mapMoveToCenter(myLocationLatLng);
            } else if (mLocationClient != null) {
                mLocationClient.start();
            }
        }
    };
    /**
     * Only GPS, network and offline fixes count. The client stops on the first one, so each start
     * yields a single usable fix. Any other type hides bclDealersSearchDealerMap, resets both
     * flags and restarts the client to try again.
     */
    private BDLocationListener mBdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mMapView != null) {
                android.util.Log.i("mapdebug", "location type " + location.getLocType() + ";" + location.getLatitude() + ";" + location.getLongitude());
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    mLocationClient.stop();
                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                            .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                    myLocationLatLng = latlng;

                    // Modes 0, 3 and 4 reverse-geocode the first fix to find the city and zoom to
                    // it.
                    if ((0 == from || 4 == from || 3 == from)
                            && isFirstLocation) {
                        isFirstLocation = true;
                        try {
                            turnAdressAndLatLng(3, "", latlng, 0);
                        } catch (OutOfMemoryError e) {
                            Log.e(e.toString());
                        }
                        MapStatusUpdate mUpdate = MapStatusUpdateFactory
                                .newLatLngZoom(latlng, zoom);
                        mBaiduMap.animateMapStatus(mUpdate);
                    }
                    // 只在第一次定位时显示
                    if (SCTApplication.isFirstLocation && 1 == from) {
                        // The flag is application-wide, so later mode-1 views draw locationInfo
                        // from isGpsOpen instead.
                        SCTApplication.isFirstLocation = false;
                        getLocationDealerAdress(locationInfo);
                    }

                    android.util.Log.i("mapdebug", "isShowMyLocation = " + isShowMyLocation);
                    if (isShowMyLocation) {
                        isShowMyLocation = false;
                        mapMoveToCenter(latlng);
                    }

                } else {
                    bclDealersSearchDealerMap.setVisibility(View.GONE);
                    isShowMyLocation = false;
                    isFirstLocation = true;
                    mLocationClient.restart();
                }
            }

        }
    };

    /**
     * Swaps the red and blue icons and reads the dealer index from the marker's "index" extra,
     * using 0 if it is absent. selectDealerIndex is updated only if the index fits the list for
     * the mode (tmpLocationList for 1, dealerInfoList otherwise); an out-of-range index hides the
     * info window. The matching dealer is then opened alone in the list, its details are shown and
     * the scroll layout closes. Returning true consumes the tap.
     */
    private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            rightSwitchMapBtn.setVisibility(View.INVISIBLE);
            btnSwitchMap.setVisibility(View.VISIBLE);
            int selectPosition = 0;
            if (null != mMarker && null != redBitmapDescriptor) {
                mMarker.setIcon(redBitmapDescriptor);
            }
            mMarker = marker;
            // 设置拖动点在最顶层。
            mMarker.setToTop();
            if (null != blueBitmapDescriptor) {
                marker.setIcon(blueBitmapDescriptor);
            }
            Bundle bundle = marker.getExtraInfo();
            if (null != bundle
                    && bundle.containsKey("index")) {
                selectPosition = (Integer) bundle.get("index");
            }
            if (1 == from) {
                int size = tmpLocationList.size();
                if (selectPosition > -1 && size > selectPosition) {
                    selectDealerIndex = selectPosition;
                } else {
                    infoWindowView.setVisibility(View.INVISIBLE);
                }
            } else {
                int size = dealerInfoList.size();
                if (selectPosition > -1 && size > selectPosition) {
                    selectDealerIndex = selectPosition;
                } else {
                    infoWindowView.setVisibility(View.INVISIBLE);
                }
            }
            mapMoveToCenter(marker.getPosition());
            try {
                for (DealerInfo info : dealerInfoList) {
                    info.setOpen(false);
                }
                dealerInfoList.get(selectPosition).setOpen(true);
                searchDealerListAdapter.notifyDataSetChanged();
                recyclerView.setSelection(selectPosition);
                recyclerView.setVisibility(View.GONE);
                infoWindowView.setVisibility(View.VISIBLE);
                if (dealerInfoList.size() >= selectPosition) {
                    setInfoDetail(dealerInfoList.get(selectPosition));
                }
                mScrollLayout.scrollToClose();
                mScrollLayout.setDraggable(true);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            return true;
        }
    };
    /**
     * A list tap saves the scroll layout's current state, switches from the list to the detail
     * window, selects the marker at the same position and records the dealer.
     */
    private SelectDealerListener selectDealerListener = new SelectDealerListener() {

        @Override
        public void selectDealer(DealerInfo dealerInfo, int position) {
            lastInnerStatus = mScrollLayout.getCurrentInnerStatus();
            rightSwitchMapBtn.setVisibility(View.INVISIBLE);
            btnSwitchMap.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            infoWindowView.setVisibility(View.VISIBLE);
            selectMarker(position);
            setInfoDetail(dealerInfo);
            setDealerInfo(dealerInfo);
            mScrollLayout.scrollToClose();
            mScrollLayout.setDraggable(true);
        }
    };
    private boolean scrollFlag = false;
}
