/*
 * Shows dealers on a map with a sliding list and detail panel, driven by the device position.
 * startLocation runs a location client whose listener, on the first accepted fix, reverse geocodes
 * the position; the resulting province and city feed loadDealersIfAllowed, and onDealersUpdated
 * fills the list. Dealers become markers keyed by index in markers, and those without stored
 * coordinates are queued in filteredDealers and geocoded one at a time, each result callback
 * calling geocodeNextDealer for the next. List taps, marker taps and selectDealerAt keep the
 * highlighted marker, selectedIndex and the open list row in step. createView must be called
 * before startLocation, and the host forwards onPause, onResume and onDestroy to the map view.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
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
import com.huawei.hwebgappstore.control.callback.DealerClickCallback;
import com.huawei.hwebgappstore.control.core.dealer.adapters.DealerListAdapter;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.CommomXListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealerMapView extends BaseDealerView {
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private DealerInfo selectedDealer;
    private DealerListAdapter adapter;

    /**
     * Icon for unselected dealer markers; select is the icon for the highlighted one. Both are
     * built in initIcons and swapped whenever the selection moves.
     */
    private BitmapDescriptor look;
    private BitmapDescriptor select;
    /**
     * Markers keyed by the index stored in each marker's extra bundle, so selectDealerAt can find
     * a dealer's marker from its list position.
     */
    private Map<Integer, Marker> markers;
    /**
     * One geocoder is shared by all lookups, and each request installs a fresh GeocodeListener, so
     * only the latest request's handler is current; this is why dealers are geocoded one after
     * another.
     */
    private GeoCoder geoCoder;
    private TextureMapView mapView;
    // 地图缩放级别
    private int zoom = 16;
    /**
     * Set by enableRetry after a load completes or when the network is absent; callers read and
     * reset it through isRetryEnabled and setRetryEnabled.
     */
    private boolean retry = false;

    /**
     * Handles the my-location button. Setting hasLocation makes the next animateMapTo zoom to
     * level zoom, and clearing mapReady stops the location listener from reverse geocoding and
     * reloading dealers again. With a known position it recenters at once; otherwise it starts the
     * location client so the listener recenters on the next fix.
     */
    private View.OnClickListener listButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switchMapText.setVisibility(View.INVISIBLE);
            switchMapButton.setVisibility(View.VISIBLE);
            hasLocation = true;
            mapReady = false;
            if (location != null) {
                animateMapTo(location);
            } else {
                if (null != locationClient) {
                    locationClient.start();
                }
            }
        }
    };
    /**
     * Load-more handler for the dealer list. Offline, it ends the load-more state with status 1;
     * otherwise, unless the tracker reports something already showing, it advances pageIndex and
     * refetches around the last position, and onDealersUpdated later scrolls to the new page.
     */
    private CommomXListView.OnRefreshListener2 refreshListener = new CommomXListView.OnRefreshListener2() {
        @Override
        public void onLoadMore(CommomXListView.OnRefreshListener2 refreshView) {
            if (!NetworkUtils2.isNetworkConnected(context)) {
                pullToRefreshLayout.loadmoreFinish(1);
                return;
            }
            boolean isLoading = AnalyticsTracker.getInstance().isShowing();
            if (!isLoading) {
                pageIndex++;
                refreshLocation(false);
            }
        }

        @Override
        public void onRefresh() {
        }
    };
    /**
     * Tapping empty map collapses the sliding dealer panel; exceptions from the views are logged
     * rather than propagated.
     */
    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng arg0) {
            try {
                switchMapText.setVisibility(View.INVISIBLE);
                switchMapButton.setVisibility(View.VISIBLE);
                scrollLayout.collapse();
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }

        @Override
        public void onMapPoiClick(MapPoi arg0) {
        }
    };
    /**
     * Marker taps move the highlight: the previous dealerMarker gets look back, the tapped one is
     * raised and gets select, and its index is read from the bundle written by addDealerMarker (0
     * if missing) before onMarkerSelected syncs list and detail panel. Returning true consumes the
     * tap.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            switchMapText.setVisibility(View.INVISIBLE);
            switchMapButton.setVisibility(View.VISIBLE);
            if (dealerMarker != null && look != null) {
                dealerMarker.setIcon(look);
            }
            dealerMarker = marker;
            dealerMarker.setToTop();
            if (select != null) {
                marker.setIcon(select);
            }
            int index = 0;
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null && bundle.containsKey("index")) {
                index = (Integer) bundle.get("index");
            }
            onMarkerSelected(marker, index);
            return true;
        }
    };
    /**
     * Receives fixes from the location client. Only GPS, network and offline fixes are accepted
     * and stop the client; any other type hides the search button, sets mapReady and restarts the
     * client to try again.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            Log.i("devuser", "location type " + location.getLocType());
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation) {
                locationClient.stop();
            } else {
                searchDealerButtonLayout.setVisibility(View.GONE);
                hasLocation = false;
                mapReady = true;
                locationClient.restart();
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            // The fix is stored in location, which refreshLocation, the reverse-geocode handler
            // and onDealersUpdated all depend on; onDealersUpdated ignores results until it is
            // set.
            baiduMap.setMyLocationData(locData);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            DealerMapView.this.location = latLng;
            // For source types 0, 3 and 4 with mapReady set, the fix is reverse geocoded to find
            // the province and city that drive the dealer query, and the map zooms to it.
            if (sourceType == 0 || sourceType == 4 || sourceType == 3) {
                if (mapReady) {
                    mapReady = true;
                    try {
                        // An OutOfMemoryError from issuing the lookup is caught and logged so the
                        // listener keeps running.
                        geocodeOrReverse(3, "", latLng, 0);
                    } catch (OutOfMemoryError e) {
                        LogUtil2.logError(e.toString());
                    }
                    MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
                    baiduMap.animateMapStatus(status);
                }
            }
            // With wifiOnly and source type 1, showing the single dealer waits for a fix; the flag
            // is cleared so this happens once. reload covers the case where the flag is not set.
            if (SCTApplication.wifiOnly && (1 == sourceType)) {
                SCTApplication.wifiOnly = false;
                showSingleDealer(selectedDealerInfo);
            }
            Log.i("devuser", "hasLocation = " + hasLocation);
            // hasLocation is cleared before animateMapTo, so this recenter pans without changing
            // the zoom.
            if (hasLocation) {
                hasLocation = false;
                animateMapTo(latLng);
            }
        }
    };
    /**
     * Called by the list adapter when a row is tapped: swaps the list for the detail panel,
     * highlights the matching marker through selectDealerAt, fills the detail view and expands the
     * panel.
     */
    private DealerClickCallback dealerSelectListener = new DealerClickCallback() {

        @Override
        public void onDealerClick(DealerInfo item, int index) {
            switchMapText.setVisibility(View.INVISIBLE);
            switchMapButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            infoWindow.setVisibility(View.VISIBLE);
            selectDealerAt(index);
            bindDealerInfo(item);
            setSelectedDealer(item);
            scrollLayout.expand();
            scrollLayout.setDraggable(true);
        }
    };

    public DealerMapView(Context context, Bundle arg, View parentView) {
        super(context, arg, parentView);
    }

    /**
     * Must run before startLocation and the other map calls, because initMap is what sets
     * baiduMap. mapReady starts true so the first accepted fix triggers the reverse geocode and
     * dealer load.
     */
    public View createView(int queryMode) {
        this.sourceType = queryMode;
        this.currentPosition = 0;
        this.mapReady = true;
        View view = LayoutInflater.from(context).inflate(R.layout.search_dealer_baidu_map_view, null);
        initMapView(view);
        initMap();
        bindListeners();
        return view;
    }

    private void initMapView(View view) {
        mapView = (TextureMapView) view.findViewById(R.id.map_near_dealer);
        // Below API 21 the texture map view gets a hardware layer; onDestroy resets it to none.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Resets state left by a previous use of the view: the pending and failed geocode lists, the
     * selected marker and the info window tag, then rebuilds the icons and the marker map.
     * Pull-to-refresh is turned off, leaving only load-more.
     */
    private void initMap() {
        geoCoder = GeoCoder.newInstance();
        if (3 == sourceType) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        searchResults.clear();
        filteredDealers.clear();
        dealerInfo = null;
        dealerMarker = null;
        look = null;
        select = null;
        baiduMap = mapView.getMap();
        infoWindow.setTag(null);
        initIcons();
        listView.setPullRefreshEnable(false);
        scrollLayout.setAssociatedListView(listView);
        markers = new HashMap<Integer, Marker>(15);
        // 刷新按钮添加监听事件
        dealerCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListView();
            }
        });
    }

    @Override
    public void onDealerSelected(DealerInfo item) {
        // Kept for showSingleDealer, which reload and the location listener call with it.
        this.selectedDealerInfo = item;
    }

    public void setSelectedDealer(DealerInfo selectedDealer) {
        this.selectedDealer = selectedDealer;
    }

    /**
     * Restarts location. For source type 1 without wifiOnly the single dealer is drawn at once;
     * with wifiOnly the location listener draws it after the first accepted fix.
     */
    public void reload() {
        startLocation();
        if (!SCTApplication.wifiOnly && 1 == sourceType) {
            showSingleDealer(selectedDealerInfo);
        }
    }

    private void bindListeners() {
        baiduMap.setOnMapClickListener(mapClickListener);
        moveToMyLocationButton.setOnClickListener(listButtonListener);
        pullToRefreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Replaces mapDealers with just this dealer, places it or queues it for geocoding if it lacks
     * coordinates, then starts draining the geocode queue.
     */
    private void showSingleDealer(DealerInfo dealer) {
        if (dealer == null) {
            return;
        }
        mapDealers.clear();
        mapDealers.add(dealer);
        addDealerToMap(dealer);
        geocodeNextDealer();
    }

    /**
     * Index -1 is ignored. The camera only follows the selected index, or index 0 when nothing is
     * selected, so a batch of placements ends centred on one dealer rather than on the last one
     * placed.
     */
    private void moveMapToMarker(LatLng latLng, int index) {
        if (index == -1) {
            return;
        }
        addDealerMarker(latLng, index);
        if (index == selectedIndex || (-1 == selectedIndex && index == 0)) {
            if (baiduMap != null) {
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
                baiduMap.animateMapStatus(status);
            }
        }
    }

    private void initIcons() {
        look = BitmapDescriptorFactory.fromResource(R.drawable.searchdealer_bt_location);
        select = BitmapDescriptorFactory.fromResource(R.drawable.searchdealer_btn_location);
    }

    /**
     * Each marker carries its index in an extra bundle, which the marker click listener reads
     * back. Source type 1 starts every marker with select; other types start with look.
     */
    private void addDealerMarker(LatLng latLng, int index) {
        if (baiduMap == null) {
            return;
        }
        BitmapDescriptor icon = sourceType == 1 ? select : look;
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(icon).draggable(true).extraInfo(bundle);
        Marker marker = (Marker) baiduMap.addOverlay(options);
        markers.put(index, marker);
        baiduMap.setOnMarkerClickListener(markerClickListener);
        // In source type 1 each new marker becomes dealerMarker, so the last one placed holds it;
        // in types 0, 3 and 4 only index 0 does. In type 2 the marker at selectedIndex is
        // highlighted.
        if (sourceType == 1 || (sourceType == 0 && index == 0)
            || (sourceType == 4 && index == 0) || (sourceType == 3 && index == 0)) {
            if (marker != null) {
                marker.setIcon(select);
                dealerMarker = marker;
                dealerMarker.setToTop();
            }
        }

        if (sourceType == 2 && index == -1) {
            locationMarker = marker;
        }
        if (sourceType == 2 && index == selectedIndex) {
            if (marker != null) {
                marker.setIcon(select);
                marker.setToTop();
                dealerMarker = marker;
            }
        }
    }

    /**
     * selectedIndex changes only when index lies within mapDealers (source type 1) or dealerList
     * (other types); otherwise the info window is hidden. The map then pans to the marker and the
     * list row at index is opened, scrolled to and shown in the detail panel.
     */
    private void onMarkerSelected(Marker marker, int index) {
        if (sourceType == 1) {
            int len = mapDealers.size();
            if (index > -1 && len > index) {
                selectedIndex = index;
            } else {
                infoWindow.setVisibility(View.INVISIBLE);
            }
        } else {
            int len = dealerList.size();
            if (index > -1 && len > index) {
                selectedIndex = index;
            } else {
                infoWindow.setVisibility(View.INVISIBLE);
            }
        }

        LatLng latLng = marker.getPosition();
        animateMapTo(latLng);
        // Any exception in these steps is logged and the remaining steps are skipped.
        try {
            for (DealerInfo dealer : dealerList) {
                dealer.setOpen(false);
            }
            dealerList.get(index).setOpen(true);
            adapter.notifyDataSetChanged();
            listView.setSelection(index);
            listView.setVisibility(View.GONE);
            infoWindow.setVisibility(View.VISIBLE);
            if (dealerList.size() >= index) {
                this.bindDealerInfo(this.dealerList.get(index));
            }
            scrollLayout.expand();
            scrollLayout.setDraggable(true);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * hasLocation acts as a one-shot flag: when set, this call zooms to level zoom and clears it;
     * otherwise it pans and keeps the current zoom. Example: after the my-location button with a
     * known position, the first call zooms to 16 and later selections only pan.
     */
    private void animateMapTo(LatLng latLng) {
        MapStatusUpdate status = null;
        if (hasLocation) {
            status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
            hasLocation = false;
        } else {
            status = MapStatusUpdateFactory.newLatLng(latLng);
        }
        if (null != status && null != baiduMap) {
            baiduMap.animateMapStatus(status);
        }
    }

    /**
     * Does nothing until createView has set baiduMap. Any previous client is stopped before a new
     * one is created with the listener, so only the newest client is left running.
     */
    public void startLocation() {
        if (baiduMap == null) {
            return;
        }
        if (null != locationClient) {
            locationClient.stop();
        }
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false); // false屏幕俯视手势无效
        baiduMap.setMyLocationEnabled(true);// 定位有传感器，显示浮动层
        mapView.showZoomControls(false);// 隐藏缩放按钮

        // 获取定位服务
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        // 设置定位配置
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 定位模式（高精度定位模式，低功耗定位模式，仅用设备定位模式）
        option.setOpenGps(true); // 使用GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The listener stops the client on the first accepted fix, so this interval only matters
        // while fixes are being rejected.
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为
        option.setIsNeedAddress(true); // 反地理编码，获取当前地址
        option.setNeedDeviceDirect(true); // 需要设备方向
        locationClient.setLocOption(option);

        locationClient.start();
    }

    /**
     * Lifecycle hooks the host forwards so the map view pauses and resumes with the screen.
     */
    public void onPause() {
        toggleLoading(false);
        if (null != mapView) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    /**
     * Teardown order: the listener is unregistered and the client stopped so no fix arrives after
     * teardown, pending handler messages are dropped, then the map view is destroyed and nulled;
     * the location listener checks mapView for null.
     */
    public void onDestroy() {
        this.toggleLoading(false);
        if (null != locationClient && null != locationListener) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (baiduMap != null) {
            baiduMap = null;
        }
        if (null != mapView) {
            if (android.os.Build.VERSION.SDK_INT < 21) {
                mapView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    void onMapRefresh() {
        // When no dealers remain to place, the handler is dropped and the info window hidden.
        if (allDealers == null || allDealers.size() == 0) {
            handler = null;
            if (infoWindow != null) {
                infoWindow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Takes one dealer from the front of allDealers per call. Dealers whose latitude or longitude
     * is -1000 are queued for address geocoding; others get a marker at their stored position
     * keyed by id. When the last one is taken the geocode queue starts, e.g. three dealers with
     * one -1000 entry give two markers, then one geocode request.
     */
    @Override
    public void processNextDealer() {
        if (allDealers == null || allDealers.size() == 0) {
            handler = null;
            return;
        }
        DealerInfo selectedDealerInfo = allDealers.remove(0);
        if (selectedDealerInfo == null) {
            return;
        }
        double latitude = selectedDealerInfo.getLatitude();
        double longitude = selectedDealerInfo.getLongitude();
        if (latitude == -1000 || longitude == -1000) {
            filteredDealers.add(selectedDealerInfo);
        } else {
            LatLng latLng = new LatLng(latitude, longitude);
            moveMapToMarker(latLng, selectedDealerInfo.getId());
        }
        if (allDealers.size() == 0) {
            geocodeNextDealer();
        }
    }

    /**
     * Same placement rule as processNextDealer for a single dealer; a negative id is placed under
     * index 0 so it still gets a marker and camera focus.
     */
    public void addDealerToMap(DealerInfo dealer) {
        double lat = dealer.getLatitude();
        double lon = dealer.getLongitude();
        if (lat == -1000 || lon == -1000) {
            filteredDealers.add(dealer);
        } else {
            if (dealer.getId() >= 0) {
                LatLng latLng = new LatLng(lat, lon);
                moveMapToMarker(latLng, dealer.getId());
            } else {
                LatLng latLng = new LatLng(lat, lon);
                moveMapToMarker(latLng, 0);
            }
        }
    }

    // 2: geocode the given address, 3: reverse geocode the given position
    private void geocodeOrReverse(int mode, String address, LatLng latLng, int index) throws OutOfMemoryError {
        // Offline, nothing is requested, and the geocode chain stops here because no result
        // callback will call geocodeNextDealer.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            return;
        }
        // A new listener per request carries the dealer index so the asynchronous result can be
        // matched to its marker.
        geoCoder.setOnGetGeoCodeResultListener(new GeocodeListener(index));
        switch (mode) {
            case 2:
                // When the request cannot be issued, the same failure handling as GeocodeListener
                // runs and the chain moves on synchronously so the queue does not stall.
                if (!geoCoder.geocode(new GeoCodeOption().city("").address(address))) {
                    if (0 == this.sourceType
                        || 4 == this.sourceType
                        || 3 == this.sourceType) {
                        searchResults.add(dealerList.get(index));
                    }
                    if (2 == this.sourceType || 1 == this.sourceType) {
                        if (0 >= index) {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.dont_find_adress),
                                true);
                        }
                    }
                    geocodeNextDealer();
                }
                break;
            case 3:
                // The result arrives in onGetReverseGeoCodeResult.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                break;
            default:
                break;
        }
    }

    /**
     * Refetches dealers for queryCity and queryArea around the last fix; with no fix yet it does
     * nothing, and offline it shows a toast and enables retry.
     */
    public void refreshLocation(boolean isFromClick) {
        if (isFromClick) {
            scrollLayout.setVisibility(View.GONE);
        }
        // wifi or 2/3G connected
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
            enableRetry();
        } else {
            if (location != null) {
                loadDealersIfAllowed(queryCity, queryArea, location.latitude, location.longitude);
            }
        }
    }

    private void enableRetry() {
        retry = true;
        switchOtherText.setEnabled(true);
    }

    public boolean isRetryEnabled() {
        return retry;
    }

    public void setRetryEnabled(boolean retry) {
        this.retry = retry;
    }

    private void hidePromptView() {
        addressNoteButton.setVisibility(View.GONE);
    }

    /**
     * Moves dealers whose geocoding failed back into the queue and starts another pass;
     * searchResults is emptied first so the new pass collects only new failures.
     */
    public void flushPendingDealers() {
        if (searchResults != null) {
            filteredDealers.clear();
            filteredDealers.addAll(searchResults);
            searchResults.clear();
            int remains = filteredDealers.size();
            if (remains > 0) {
                geocodeNextDealer();
            }
        }
    }

    /**
     * Takes the next queued dealer into dealerInfo and geocodes its address; each result calls
     * back here, forming a sequential chain that ends when the queue is empty. At that point, if
     * any dealer failed, the address prompt is hidden.
     */
    private void geocodeNextDealer() {
        int n = filteredDealers.size();
        if (n > 0) {
            dealerInfo = filteredDealers.remove(0);
            try {
                geocodeOrReverse(2, dealerInfo.gtAdress(), null,
                    dealerInfo.getId());
            } catch (OutOfMemoryError e) {
                LogUtil2.logError(e.toString());
            }
        } else if (n == 0) {
            if (searchResults.size() > 0) {
                hidePromptView();
            }
        }
    }

    /**
     * Result handler for one geocoder request, bound to the dealer index it was created for.
     */
    private final class GeocodeListener implements OnGetGeoCoderResultListener {
        private int dealerIndex;

        private GeocodeListener(int index) {
            dealerIndex = index;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // On success a marker is placed at the found position. On failure, types 1 and 2 show
            // a toast only for index 0 or below, and types 0, 3 and 4 record the dealer in
            // searchResults for flushPendingDealers. The chain continues in every case.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                LatLng latLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
                moveMapToMarker(latLng, dealerIndex);
                geocodeNextDealer();
            } else {
                if (2 == sourceType || 1 == sourceType) {
                    if (0 >= dealerIndex) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.dont_find_adress), true);
                    }
                }
                if ((0 == sourceType || 4 == sourceType
                    || 3 == sourceType)
                    && !ListUtils.isEmpty(dealerList) && dealerIndex < dealerList.size()) {
                    searchResults.add(dealerList.get(dealerIndex));
                }

                geocodeNextDealer();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // The province is stored in queryCity and the city in queryArea, which is why
            // getProvince returns queryCity. Without an address component, handling ends and the
            // search button is left unchanged.
            ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
            if (component != null) {
                queryArea = component.city;
                queryCity = component.province;
            } else {
                return;
            }
            // The search button is shown only when both names are present, and only then are
            // dealers loaded for types 0, 3 and 4.
            if (StringUtil.isEmpty(queryArea) || StringUtil.isEmpty(queryCity)) {
                searchDealerButtonLayout.setVisibility(View.GONE);
            } else {
                searchDealerButtonLayout.setVisibility(View.VISIBLE);
            }
            if (0 == sourceType || 4 == sourceType
                || 3 == sourceType) {
                if (!StringUtil.isEmpty(queryArea) && !StringUtil.isEmpty(queryCity)) {
                    loadDealersIfAllowed(queryCity, queryArea, location.latitude, location.longitude);
                }
            }
        }
    }

    @Override
    void onLoadComplete() {
        // Re-enables switchOtherText once a load has finished.
        enableRetry();
    }

    /**
     * Rebuilds the adapter from the given list for each page and shows list mode. Nothing is done
     * until a location fix exists. On page 1 the first dealer is opened and its marker
     * highlighted.
     */
    @Override
    public void onDealersUpdated(List<DealerInfo> list) {
        try {
            if (location == null) {
                return;
            }
            switchMapText.setVisibility(View.INVISIBLE);
            switchMapButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            infoWindow.setVisibility(View.GONE);
            // With showNoAuthTip set, load-more is turned off and a five-entry first page is
            // padded with a blank DealerInfo, giving the adapter a sixth row.
            if (1 == pageIndex && !ListUtils.isEmpty(list)) {
                if (showNoAuthTip) {
                    if (5 == list.size()) {
                        list.add(new DealerInfo());
                    }
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            }
            if (list != null) {
                if (!ListUtils.isEmpty(list) && 1 == pageIndex) {
                    list.get(0).setOpen(true);
                    selectDealerAt(0);
                }
            }
            adapter = new DealerListAdapter(context, list, dealerSelectListener, showNoAuthTip);
            adapter.setLoginListener(loginListener);
            listView.setAdapter(adapter);
            scrollLayout.setVisibility(View.VISIBLE);
            this.toggleLoading(false);
            // A new adapter puts the list back at its top, so this scrolls to a row near the newly
            // loaded page, e.g. pageIndex 3 gives (3 - 1) * 10 - 4 = 16.
            if (pageIndex > 1) {
                int item = (pageIndex - 1) * 10 - 4;
                listView.setSelection(item);
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * Highlights the marker stored under index and pans to it. Returns early for an index outside
     * dealerList or when no markers exist; if no marker has that key, the old highlight is still
     * cleared and dealerMarker becomes null.
     */
    public void selectDealerAt(int index) {
        try {
            switchMapText.setVisibility(View.INVISIBLE);
            switchMapButton.setVisibility(View.VISIBLE);
            int size = dealerList.size();
            if (index < 0 || index >= size) {
                return;
            }
            if (markers == null || markers.size() == 0) {
                return;
            }
            Marker marker = markers.get(index);
            if (dealerMarker != null && look != null) {
                dealerMarker.setIcon(look);
            }
            dealerMarker = marker;
            if (marker == null) {
                return;
            }
            dealerMarker.setToTop();
            if (select != null) {
                dealerMarker.setIcon(select);
            }
            selectedIndex = index;
            adapter.notifyDataSetChanged();
            animateMapTo(dealerMarker.getPosition());
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * Removes each marker overlay, forgets the selection and empties both placement queues so
     * queued dealers are not placed afterwards.
     */
    public void clearMarkers() {
        if (markers != null) {
            Marker marker;
            for (Integer key : markers.keySet()) {
                marker = markers.get(key);
                if (marker != null) {
                    marker.remove();
                }
            }
            markers.clear();
            dealerMarker = null;
            if (allDealers != null) {
                allDealers.clear();
            }
            if (filteredDealers != null) {
                filteredDealers.clear();
            }
        }
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.entity = dataInfo;
    }

    public void setCriteria(SearchCriteriaBean criteria) {
        this.searchCriteria = criteria;
    }

    public void setPage(int page) {
        this.pageIndex = page;
    }

    public void setListMode(int dealerType) {
        this.dealerType = dealerType;
    }

    public String getProvince() {
        // queryCity holds the province name from reverse geocoding, hence the getter name.
        return queryCity;
    }

    /**
     * Drops tracked markers and queues, then clears every overlay from the map.
     */
    public void clearMap() {
        if (null != baiduMap) {
            clearMarkers();
            baiduMap.clear();
        }
    }
}
