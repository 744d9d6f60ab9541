/*
 * Shows dealer locations on a Google map for a dealer search screen, extending a base map view
 * whose fields (from, zoom, the dealer lists, infoWindowView, handler) it reads and writes.
 * getView resets state, inflates the layout and asks for the map asynchronously, and onMapReady
 * then wires the listeners and starts device location updates. Dealers with coordinates get
 * markers at once, while the rest are geocoded one at a time on worker threads. Each result is
 * posted to uiCallback, which places the marker and starts the next lookup, so conversions run in
 * list order. markerMap, keyed by dealer id, links markers back to list positions, mCurrentMarker
 * tracks the one blue highlighted marker while others stay red, and the from value picks how
 * markers are coloured, where the camera moves and how failures are reported.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 经销商查询---google地图视图
 * 
 */
@SuppressLint("ValidFragment")
public class SearchDealerGoogleMapView extends SearchDealerMapView implements
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * google地图对象
     */
    private GoogleMap mMap;

    /**
     * 存储marker的map集合,用于删除所有marker
     */
    private Map<Integer, Marker> markerMap;

    /**
     * google地图Fragment视图
     */
    private MapFragment mapFragment;

    /**
     * 当前点击的标记位置
     */
    private Marker mCurrentMarker;

    /**
     * 地址 -> 坐标转换
     */
    private Geocoder mGeocoder;

    /**
     * 红色气泡：未点击的经销商标记
     */
    private BitmapDescriptor redBitmapDescriptor;

    /**
     * 蓝色气泡：已点击的经销商标记
     */
    private BitmapDescriptor blueBitmapDescriptor;

    /**
     * 当前位置标记图标
     */
    private BitmapDescriptor mLocationBitDescriptor;

    /**
     * 当前位置Marker
     */
    private Marker mLocationMarker;

    /**
     * 当前位置经纬度
     */
    private LatLng myLocationLatLng;

    /**
     * 是否在定位后移动到我的位置
     */
    private boolean isShowMyLocation = false;

    /**
     * 是否需要把定位过的经销商移动到屏幕中点
     */
    private boolean isNeedMoveCenter = true;

    /**
     * 手机定位、搜索经销商地址等定位的Manger对象
     */
    private LocationManager locManger;

    /**
     * 异步回调handler：主要处理定位、搜索信息返回後异步操作
     */
    private Handler uiCallback = new Handler() {
        // Dispatches on arg1, which the two geocoding threads set: 2 for name-to-coordinates
        // results and 3 for coordinates-to-address results. The handler runs these on the looper
        // of the thread that created this view, not on the worker thread.
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case 2: // 请求将地址信息转换为经纬度值
                dealWithTurnCityToLat(msg);
                break;

            case 3: // 请求将经纬度信息转换为城市名称
                dealWithTurnLatToCity(msg);
                break;

            default:
                break;
            }
        };
    };

    /**
     * 处理地址转换为经纬度的结果
     * 
     * @param msg
     */
    private void dealWithTurnCityToLat(Message msg) {
        // arg2 is the index passed to trunAdressToLat: a position in showTurnAdressList, or a
        // negative value for a lookup not tied to that list, such as -2 for the selected city.
        int index = msg.arg2;
        int size = showTurnAdressList.size();
        // Starts the next lookup before handling this result, which chains the list one entry at a
        // time: with three entries, results for index 0 and 1 start lookups for 1 and 2, and index
        // 2 starts nothing. Negative indexes never chain.
        if (index > -1 && index < size - 1) {
            int nexIndex = index + 1;
            DealerInfo info = showTurnAdressList.get(nexIndex);
            trunAdressToLat(info.getAdress(), nexIndex);
        }
        // obj is null when the geocoder returned no address or threw.
        LatLng ll = (LatLng) msg.obj;
        if (ll != null) {
            // With from 2, index -1 puts a marker keyed -1 that matches no dealer; otherwise the
            // marker takes the id of the dealer at that list position.
            if (from == 2 && index == -1) {
                addMarekrToMap(ll, -1);
            }
            // 周边经销商定位、经销商转换地址定位
            else if (index > -1 && index < size) {
                addMarekrToMap(ll, showTurnAdressList.get(index).getId());
            }

            // 周边经销商定位并且第一个定位成功的经销商
            if ((from == 1 || from == 2)
                    && index <= 0) {
                mapMoveToCenter(ll, zoom, false);
            }
            // The mode 3 city lookup (index -2) centres at zoom 12 only while no dealer is
            // selected.
            if (from == 3 && index < 0
                    && selectDealerIndex < 0) {
                mapMoveToCenter(ll, 12, false);
            }
        }
        // 地址转换失败
        else {
            // A failure is toasted only for the first lookup, so a run of failures shows one
            // message.
            if ((from == 2 || from == 1)
                    && index <= 0) {
                ToastUtils.show(context, context.getResources().getString(
                        R.string.dont_find_adress), true);
            }
            // In modes 0 and 4 failed dealers are kept so turnAdressAgain can retry them.
            if ((from == 0 || from == 4)
                    && index > -1 && index < size) {
                turnAdressFailList.add(showTurnAdressList.get(index));
            }
        }

        // Once the last list entry has returned, the retry note appears if any lookup failed. With
        // an empty list the -1 index also passes this test.
        if (index == size - 1) {
            int failSize = turnAdressFailList.size();
            if (failSize > 0) {
                showTurnAdressNote();
            }
        }
    }

    /**
     * 处理接收到的经纬度--->城市信息
     * 
     * @param msg
     */
    private void dealWithTurnLatToCity(Message msg) {
        // obj is the first reverse-geocoded address; a null result is dropped with no message.
        Address address = (Address) msg.obj;
        if (address != null) {
            // The admin area goes into country and the locality into city. Both are handed to
            // locationMyCity with myLocationLatLng, which the location listener sets before it
            // starts this lookup.
            country = address.getAdminArea();
            city = address.getLocality();
            if (StringUtils.isEmpty(city) && StringUtils.isEmpty(country)) {
                // The toast appears only when both are empty; one non-empty value is enough to
                // continue.
                ToastUtils.show(context, "未定位到您的位置，请检查您的定位设置");
            } else {
                locationMyCity(country, city, myLocationLatLng.latitude,
                        myLocationLatLng.longitude);
            }
        }
    }

    /**
     * 当前定位监听
     */
    private android.location.LocationListener mLocationListener = new android.location.LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // The first non-null fix unregisters the listener from both providers, so each
            // getLocation call yields a single position.
            if (location != null) {
                // 得到经纬度数据
                locManger.removeUpdates(mLocationListener);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                myLocationLatLng = new LatLng(latitude, longitude);
                // The previous location marker is removed so only one is ever on the map.
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                }
                // 如果从我的位置查询经销商，则清除所有标记
                if (from == 0
                        && isFirstLocation) {
                    // Mode 0 clears the map and reverse-geocodes only on the first fix after
                    // getView, because the flag is reset there and cleared here.
                    isFirstLocation = false;
                    mMap.clear();
                    trunLatToAdress(latitude, longitude);
                    // 在地图中始终显示当前位置
                    mapMoveToCenter(myLocationLatLng, zoom, false);
                }
                // Mode 4 clears the map and reverse-geocodes on every fix, not only the first.
                if (from == 4) {
                    mMap.clear();
                    // 此处得到当前位置信息,转换为城市信息后再从服务端查询经销商信息
                    trunLatToAdress(latitude, longitude);
                    // 在地图中始终显示当前位置
                    mapMoveToCenter(myLocationLatLng, zoom, false);
                }
                // The location marker is added after any clear above, so it survives mMap.clear.
                mLocationMarker = mMap.addMarker(new MarkerOptions().position(
                        myLocationLatLng).icon(mLocationBitDescriptor));

                // Zoom 0 keeps the current zoom, but mapMoveToCenter swaps in 16 while
                // isShowMyLocation is set. In modes 0 and 4 the earlier move has already used and
                // reset the flag, so this branch is skipped.
                if (isShowMyLocation) {
                    mapMoveToCenter(myLocationLatLng, 0, false);
                }
            }
        }

        // The provider status callbacks are required by the interface and do nothing.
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
     * 标记点击事件
     */
    private GoogleMap.OnMarkerClickListener onMarkerClick = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Taps on the location marker are ignored. Returning false below leaves the map's
            // default marker behaviour in place.
            if (!marker.equals(mLocationMarker)) {
                // The previous selection goes back to red and the tapped marker turns blue. The
                // null checks cover descriptors that failed to load in initBitmapDescriptor.
                if (mCurrentMarker != null && redBitmapDescriptor != null) {
                    mCurrentMarker.setIcon(redBitmapDescriptor);
                }
                mCurrentMarker = marker;
               
                if (blueBitmapDescriptor != null) {
                    marker.setIcon(blueBitmapDescriptor);
                }

                // The search marker has no dealer entry, so tapping it hides the info window
                // instead.
                if (!marker.equals(mSearchMarker)) {
                    // The index is found by matching the marker's position against markerMap.
                    int position = getCurrentMarkerIndex(marker);
                    clickMarket(position);
                } else {
                    infoWindowView.setVisibility(View.INVISIBLE);
                }
                // Zoom 0 keeps the current zoom level, and the move is animated.
                mapMoveToCenter(marker.getPosition(), 0, true);
            }
            return false;
        };
    };

    /**
     * 我的位置按钮点击事件
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag makes the next camera move zoom to 16 when the fix arrives.
            isShowMyLocation = true;
            getLocation();
        }
    };

    /**
     * InfoWindow点击事件
     */
    private View.OnClickListener infoWindowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-asserts the blue icon and recentres on the selected marker. A failure setting the
            // icon is logged and does not stop the move.
            if (mCurrentMarker != null) {
                try {
                    mCurrentMarker.setIcon(blueBitmapDescriptor);
                } catch (Exception e) {
                    Log.e(e.toString());
                }
                mapMoveToCenter(mCurrentMarker.getPosition(), 0, true);
            }
        }
    };

    /**
     * 地图点击监听
     */
    private GoogleMap.OnMapClickListener onMapClick = new GoogleMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng arg0) {
            // Tapping empty map hides the info window and turns the selection red, but
            // mCurrentMarker keeps pointing at it.
            infoWindowView.setVisibility(View.INVISIBLE);
            if (mCurrentMarker != null && redBitmapDescriptor != null) {
                mCurrentMarker.setIcon(redBitmapDescriptor);
            }
        }
    };

    public SearchDealerGoogleMapView(Context context, Bundle savedInstanceState,
            View view) {
        super(context, savedInstanceState, view);
    }

    /**
     * Resets per-mode state before building the view: zoom 15, search tag 0, and a fresh
     * first-location flag. isGpsOpen requests the map, so onMapReady runs after this returns.
     */
    @Override
    public View getView(int from) {
        this.from = from;
        zoom = 15;
        searchTag = 0;
        isFirstLocation = true;
        View mapView = inflater.inflate(R.layout.search_dealer_google_map_view,
                null);
        initView(mapView);
        initData();
        isGpsOpen();
        return mapView;
    }

    /**
     * 初始化视图
     * 
     * @param view
     */
    public void initView(View view) {
        // The title area of the shared info window becomes the click target wired in initListener.
        infowindowTitleLayout = infoWindowView
                .findViewById(R.id.infoWindow_title_layout);
    }

    /**
     * 初始化视图监听
     */
    private void initListener() {
        // Needs mMap, so it is called only from onMapReady.
        mMap.setOnMapClickListener(onMapClick);
        mMap.setOnMarkerClickListener(onMarkerClick);
        moveToMyLocationBtn.setOnClickListener(myClickListener);
        infowindowTitleLayout.setOnClickListener(infoWindowClickListener);
    }

    /**
     * 初始化气泡图标
     */
    private void initBitmapDescriptor() {
        // Each icon is built only when null; initData nulls all three first, so each reset builds
        // a fresh set. A factory failure is logged and leaves the fields null, which is why the
        // click handlers check them.
        try {
            if (redBitmapDescriptor == null) {
                redBitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.searchdealer_bt_location);
            }
            if (blueBitmapDescriptor == null) {
                blueBitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.searchdealer_btn_location);
            }

            if (mLocationBitDescriptor == null) {
                mLocationBitDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.my_location_image);
            }
        } catch (Exception e) {
            Log.d("cmc initBitmapDescriptor : " + e.getMessage());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once getMapAsync delivers the map. Nothing that needs mMap works before this.
        mMap = googleMap;
        initListener();
        getLocation();// 开始定位
        // Mode 1 shows the single dealer stored earlier through setLocationDealer.
        if (from == 1) {
            // 定位当前经销商
            getLocationDealerAdress(locationInfo);
        }
    }

    /**
     * 数据信息进行定位
     */
    public void getLocation() {
        // Registers the same listener with both GPS and network providers, with a 3000 ms minimum
        // interval and 0 m minimum distance. The first fix from either provider removes both
        // registrations.
        locManger = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        locManger.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0,
                mLocationListener);
        locManger.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                3000, 0, mLocationListener);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Each connection callback only shows a toast naming the event.
        ToastUtils.show(context, "onConnected", true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        ToastUtils.show(context, "onConnectionSuspended", true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        ToastUtils.show(context, "onConnectionFailed:" + result.toString(),
                true);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // A new map replaces the old one, and markers already drawn stay on the map;
        // initOriginState clears the map before calling this.
        markerMap = new HashMap<Integer, Marker>(15);
        if (!ListUtils.isEmpty(dealerInfoList)) {
            // Clears the list object itself, so a list passed in through setDealerInfoList is
            // emptied as well.
            dealerInfoList.clear();
        }
        turnAdressFailList.clear();
        showTurnAdressList.clear();
        mCurrentMarker = null;
        // Nulling the icons makes initBitmapDescriptor below rebuild them.
        redBitmapDescriptor = null;
        blueBitmapDescriptor = null;
        mLocationBitDescriptor = null;
        infoWindowView.setTag(null);
        initBitmapDescriptor();
    }

    @Override
    public void setLocationDealer(DealerInfo info) {
        // Stored for onMapReady, which locates this dealer in mode 1.
        locationInfo = info;
    }

    @Override
    DealerInfo getLocationDealer() {
        return locationInfo;
    }

    /**
     * 定位指定经销商；为空时重新定位当前选中的经销商且不移动地图
     */
    @Override
    void locateDealerPos(DealerInfo dealerInfo) {
        // A given dealer becomes the selection, and its id is used as its list position.
        if (dealerInfo != null) {
            selectDealerIndex = dealerInfo.getId();
            getLocationOneDealerAdress(dealerInfo);
        } else if (selectDealerIndex != -1
                && dealerInfoList.size() > selectDealerIndex) {
            // With no argument, the current selection is redrawn without moving the camera, if the
            // index is still within the list.
            isNeedMoveCenter = false;
            DealerInfo selectedInfo = dealerInfoList.get(selectDealerIndex);
            getLocationOneDealerAdress(selectedInfo);
        }
        // Restored after either branch so later locate calls move the camera again.
        isNeedMoveCenter = true;
    }

    @Override
    void initOriginState(Context context) {
        // Takes the new context, clears the map if it is ready, then resets all data.
        this.context = context;
        if (mMap != null) {
            mMap.clear();
        }
        initData();
    }

    @Override
    void onPause() {
        // Only logs; onResume below logs the same text.
        Log.d("onMapPause");
    }

    /**
     * 检查GPS服务是否开启并初始化地图
     */
    private void isGpsOpen() {
        // GPS being off only produces a toast; the map is still set up.
        boolean isOpen = SearchDealerCore.isGpsOPen(context);
        if (!isOpen) {
            ToastUtils.show(context, R.string.open_gps, true);
        }
        // Requires the context to be a MainActivity holding a MapFragment with id map; the cast
        // and the getMapAsync call fail otherwise.
        mapFragment = (MapFragment) ((MainActivity) context)
                .getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The geocoder must exist before any trunAdressToLat or trunLatToAdress call, and the city
        // lookup below is the first.
        mGeocoder = new Geocoder(context);
        initBitmapDescriptor();
        // 获取得到到目标城市。
        if (from == 3
                && !StringUtils.isEmpty(selectCityName)) {
            // Mode 3 with a chosen city geocodes it with index -2, which centres the map, and asks
            // for dealers near that city by name with zero coordinates.
            trunAdressToLat(selectCityName, -2);
            httpGetNearDealers("", selectCityName, 0.0d, 0.0d);
        }
    }

    /**
     * 定位来自经销商详情页面的当前定位经销商
     */
    private void getLocationDealerAdress(DealerInfo info) {
        // Mode 1 replaces tmpLocationList with this dealer and appends it to dealerInfoList, then
        // locationDealer renumbers every entry by position.
        if (info != null) {
            if (tmpDealerInfoList == null) {
                tmpDealerInfoList = new ArrayList<DealerInfo>(15);
            }
            tmpLocationList.clear();
            tmpLocationList.add(info);
            dealerInfoList.add(info);
            locationDealer();
        }
    }

    /**
     * 单独定位经销商--左右滑套之后需要单独定位经销商
     */
    private void getLocationOneDealerAdress(DealerInfo info) {
        // Unlike getLocationDealerAdress, the dealer is not appended and no ids are rewritten.
        if (info != null) {
            if (tmpDealerInfoList == null) {
                tmpDealerInfoList = new ArrayList<DealerInfo>(15);
            }
            tmpLocationList.clear();
            tmpLocationList.add(info);
            locationOneDealer(info);
        }
    }

    /**
     * 定位一个经销商：从经纬度开始定位
     * 
     * @param info
     */
    private void locationOneDealer(DealerInfo info) {
        // Holds at most this one dealer, cleared on every call.
        if (tmpShowTurnAddressList == null) {
            tmpShowTurnAddressList = new ArrayList<DealerInfo>(15);
        }
        tmpShowTurnAddressList.clear();
        double latitude = info.getLatitude();
        double longitude = info.getLongitude();

        // Coordinates of -1000.0 send the dealer to geocoding. Otherwise only a marker already in
        // markerMap is highlighted; nothing new is drawn here.
        if (latitude != -1000.0
                && longitude != -1000.0) {
            LatLng ll = new LatLng(latitude, longitude);
            if (info.getId() >= 0) {
                Marker mMarker = markerMap.get(info.getId());
                if (mMarker != null && blueBitmapDescriptor != null
                        && redBitmapDescriptor != null) {
                    // 将当前点击的前一个marker设为红色，点击的Marker设为蓝色
                    if (mCurrentMarker != null) {
                        mCurrentMarker.setIcon(redBitmapDescriptor);
                    }
                    mMarker.setIcon(blueBitmapDescriptor);
                    mCurrentMarker = mMarker;
                    // 弹出对应的气泡
                    int size = dealerInfoList.size();
                    // The dealer shown comes from dealerInfoList at the dealer's id, so ids must
                    // match list positions.
                    if (size > 0 && info.getId() < size) {
                        getInfoWindowView(infoWindowView,
                                dealerInfoList.get(info.getId()));
                        infoWindowView.setVisibility(View.VISIBLE);
                    }
                    if (isNeedMoveCenter) {
                        mapMoveToCenter(ll, zoom, false);
                    }
                }
            }
        }
        // 没有经纬度的数据存放至需要转换地址的集合，重新查询
        else {
            // A dealer without coordinates is queued for address lookup.
            tmpShowTurnAddressList.add(info);
        }
        int size = tmpShowTurnAddressList.size();
        if (size > 0) {
            // The result returns through uiCallback with index 0, and dealWithTurnCityToLat reads
            // that index against showTurnAdressList.
            trunAdressToLat(tmpShowTurnAddressList.get(0).getAdress(), 0);
        }
    }

    /**
     * 定位多个经销商：从经纬度开始定位
     */
    private void locationDealer() {
        // Ids are rewritten to list positions so markerMap keys, selectDealerIndex and list
        // indexes agree; the dealer at position 2 gets id 2.
        int dealerSize = dealerInfoList.size();
        for (int i = 0; i < dealerSize; i++) {
            DealerInfo info = dealerInfoList.get(i);
            info.setId(i);
            double latitude = info.getLatitude();
            double longitude = info.getLongitude();
            if (latitude != -1000.0
                    && longitude != -1000.0) {
                LatLng ll = new LatLng(latitude, longitude);
                addMarekrToMap(ll, info.getId());
            } else {
                // Only the first queued address is looked up here; each result chains the next.
                showTurnAdressList.add(info);
            }
        }
        int size = showTurnAdressList.size();
        if (size > 0) {
            trunAdressToLat(showTurnAdressList.get(0).getAdress(), 0);
        }
    }

    /**
     * 在地图中显示marker：根据经纬度定位
     * 
     * @param ll
     *            坐标点经纬度
     * @param index
     *            选中Marker在列表中的索引
     */
    private void addMarekrToMap(LatLng ll, int index) {
        // Does nothing until the map is ready.
        if (mMap != null) {
            Marker marker = null;
            // 经销商详情点击详情地图
            if (from == 1) {
                // Mode 1 draws every marker blue and makes it the selection. The info window is
                // filled from tmpLocationList when the index is in range.
                marker = mMap.addMarker(new MarkerOptions().position(ll).icon(
                        blueBitmapDescriptor));
                mCurrentMarker = marker;
                // 弹出对应的气泡
                int size = tmpLocationList.size();
                if (size > 0 && index < size) {
                    getInfoWindowView(infoWindowView, tmpLocationList.get(index));
                    infoWindowView.setVisibility(View.VISIBLE);
                }
                markerMap.put(index, marker);
                if (isNeedMoveCenter) {
                    mapMoveToCenter(ll, zoom, false);
                }
            }
            // 搜索附近的经销商：查询结果地址定位时会进行该定位
            else if (from == 4
                    || from == 0) {
                // Modes 0 and 4 draw red markers, and only the marker keyed 0 is turned blue,
                // selected, shown in the info window and centred.
                marker = mMap.addMarker(new MarkerOptions().position(ll).icon(
                        redBitmapDescriptor));
                markerMap.put(index, marker);
                if (index == 0) {
                    if (marker != null) {
                        marker.setIcon(blueBitmapDescriptor);
                    }
                    mCurrentMarker = marker;
                    // 弹出对应的气泡
                    int size = dealerInfoList.size();
                    if (size > 0 && index < size) {
                        getInfoWindowView(infoWindowView, dealerInfoList.get(index));
                        infoWindowView.setVisibility(View.VISIBLE);
                    }
                    if (isNeedMoveCenter) {
                        mapMoveToCenter(ll, zoom, false);
                    }
                }
            }
            // 点击详情搜索地区中地图列表，显示所有的经销商
            else if (from == 2) {
                // Mode 2 highlights the marker whose index equals selectDealerIndex instead of
                // index 0.
                marker = mMap.addMarker(new MarkerOptions().position(ll).icon(
                        redBitmapDescriptor));
                markerMap.put(index, marker);
                if (index == selectDealerIndex) {
                    if (marker != null) {
                        marker.setIcon(blueBitmapDescriptor);
                    }
                    mCurrentMarker = marker;
                    // 弹出对应的气泡
                    int size = dealerInfoList.size();
                    if (size > 0 && index < size) {
                        getInfoWindowView(infoWindowView, dealerInfoList.get(index));
                        infoWindowView.setVisibility(View.VISIBLE);
                    }
                    if (isNeedMoveCenter) {
                        mapMoveToCenter(ll, zoom, false);
                    }
                }
            }
            // 条件查询结果的地图列表
            else if (from == 3) {
                // Mode 3 highlights the same way as mode 2 but stores the marker in markerMap
                // after colouring it.
                marker = mMap.addMarker(new MarkerOptions().position(ll).icon(
                        redBitmapDescriptor));
                if (index == selectDealerIndex) {
                    if (marker != null) {
                        marker.setIcon(blueBitmapDescriptor);
                    }
                    mCurrentMarker = marker;
                    // 弹出对应的气泡
                    int size = dealerInfoList.size();
                    if (size > 0 && index < size) {
                        getInfoWindowView(infoWindowView, dealerInfoList.get(index));
                        infoWindowView.setVisibility(View.VISIBLE);
                    }
                    if (isNeedMoveCenter) {
                        mapMoveToCenter(ll, zoom, false);
                    }
                }
                markerMap.put(index, marker);
            }
        }
    }

    /**
     * 让指定位置的Marker位于屏幕中央
     * 
     * @param ll
     *            坐标
     * @param jumpToZoom
     *            缩放倍数
     * @param animater
     *            是否有动画
     */
    private void mapMoveToCenter(LatLng ll, int jumpToZoom, boolean animater) {
        // A pending my-location request is used up here and forces zoom 16, whatever zoom the
        // caller passed.
        if (isShowMyLocation) {
            isShowMyLocation = false;
            jumpToZoom = 16;
        }

        CameraUpdate camer = null;
        // Zoom 0 keeps the current zoom: (ll, 15) gives newLatLngZoom at 15, and (ll, 0) only
        // pans.
        if (jumpToZoom != 0) {
            camer = CameraUpdateFactory.newLatLngZoom(ll, jumpToZoom);
        } else {
            camer = CameraUpdateFactory.newLatLng(ll);
        }
        // The move is skipped until the map is ready.
        if (camer != null && mMap != null) {
            if (animater) {
                mMap.animateCamera(camer);
            } else {
                mMap.moveCamera(camer);
            }
        }
    }

    /**
     * 从城市名称转换至经纬度
     * 
     * @param place
     * @param index
     *            待转换地址在列表中的索引
     */
    private void trunAdressToLat(final String place, final int index) {
        // Geocoding runs on a separate thread managed by ThreadManager, and the result goes back
        // through uiCallback.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // A message is sent even on failure, with a null obj, so the lookup chain keeps
                // going and the failure is counted.
                Message msg = new Message();
                msg.arg1 = 2;
                msg.arg2 = index;
                try {
                    // Up to five matches are requested, and only the first one's coordinates are
                    // used.
                    List<Address> addressToLatList = mGeocoder
                            .getFromLocationName(place, 5);
                    if (addressToLatList != null && addressToLatList.size() > 0) {
                        double lat = addressToLatList.get(0).getLatitude();
                        double lng = addressToLatList.get(0).getLongitude();
                        LatLng ll = new LatLng(lat, lng);
                        msg.obj = ll;
                    } else {
                        msg.obj = null;
                    }
                    uiCallback.sendMessage(msg);
                } catch (Exception e) {
                    msg.obj = null;
                    uiCallback.sendMessage(msg);
                    Log.d(e.toString());
                }
            }
        };
        ThreadManager.getInstance().startThread(thread);
    }

    /**
     * 从经纬度信息转换至当前所在城市信息
     */
    private void trunLatToAdress(final double lat, final double longt) {
        // arg2 is left at 0; dealWithTurnLatToCity reads only obj.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // As with trunAdressToLat, a null obj is still posted when the lookup fails or
                // throws.
                Message msg = new Message();
                msg.arg1 = 3;
                try {
                    List<Address> addressToLatList = mGeocoder.getFromLocation(
                            lat, longt, 5);
                    if (addressToLatList != null && addressToLatList.size() > 0) {
                        Address userInfo = addressToLatList.get(0);
                        msg.obj = userInfo;
                    } else {
                        msg.obj = null;
                    }
                    uiCallback.sendMessage(msg);
                } catch (Exception e) {
                    msg.obj = null;
                    uiCallback.sendMessage(msg);
                    Log.d(e.toString());
                }
            }
        };
        ThreadManager.getInstance().startThread(thread);
    }

    /**
     * 进行Marker选中
     * 
     * @param position
     */
    private void clickMarket(int position) {
        // -1 means getCurrentMarkerIndex found no matching marker; nothing changes in that case.
        if (position != -1) {
            // 经销商定位
            if (from == 1) {
                // Mode 1 reads from tmpLocationList; other modes read dealerInfoList. An index out
                // of range hides the window.
                int size = tmpLocationList.size();
                if (position > -1 && size > position) {
                    selectDealerIndex = position;
                    getInfoWindowView(infoWindowView,
                            tmpLocationList.get(position));
                    infoWindowView.setVisibility(View.VISIBLE);
                } else {
                    infoWindowView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (dealerInfoList.size() > position) {
                    selectDealerIndex = position;
                    getInfoWindowView(infoWindowView,
                            dealerInfoList.get(position));
                    infoWindowView.setVisibility(View.VISIBLE);
                } else {
                    infoWindowView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 对当前选中的Marker进行Index获取
     * 
     * @param marker
     * @return
     */
    private int getCurrentMarkerIndex(Marker marker) {
        // Markers are matched by position, not identity. Two markers at the same coordinates
        // resolve to whichever key the HashMap iterates first.
        int index = -1;
        for (int key : markerMap.keySet()) {
            Marker mMarker = markerMap.get(key);
            if (marker.getPosition().equals(mMarker.getPosition())) {
                index = key;
                return index;
            }
        }
        return index;
    }

    /**
     * 没有待绘制的经销商时停止分页绘制
     */
    @Override
    void locationNearNoDealer() {
        // Stops paged drawing by dropping the base handler once the queue is empty, and hides the
        // info window.
        if (showDrawMarkerList == null || showDrawMarkerList.size() == 0) {
            handler = null;
            if (infoWindowView != null) {
                infoWindowView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 定位分页显示经销商
     */
    @Override
    public void locationNearDealer() {
        // Each call draws at most one dealer taken from the head of the queue.
        if (showDrawMarkerList != null && showDrawMarkerList.size() != 0) {
            DealerInfo info = showDrawMarkerList.remove(0);
            if (info != null) {
                double latitude = info.getLatitude();
                double longitude = info.getLongitude();
                if (latitude != -1000.0
                        && longitude != -1000.0) {
                    LatLng ll = new LatLng(latitude, longitude);
                    addMarekrToMap(ll, info.getId());
                } else {
                    showTurnAdressList.add(info);
                }
                int size = showDrawMarkerList.size();
                // Address lookups start only after the queue is empty, so every coordinate marker
                // is drawn first.
                if (size == 0 && !ListUtils.isEmpty(showTurnAdressList)) {
                    trunAdressToLat(showTurnAdressList.get(0).getAdress(), 0);
                }
            }
        } else {
            handler = null;
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending paging messages, then removes the map fragment with a fragment
        // transaction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mapFragment != null) {
            ((MainActivity) context).getFragmentManager().beginTransaction()
                    .remove(mapFragment).commit();
            mapFragment = null;
        }
    }

    @Override
    void onResume() {
        Log.d("onMapPause");
    }

    /**
     * 显示转换地点失败提示
     */
    private void showTurnAdressNote() {
        turnAdressNoteBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 重新转换地点
     */
    @Override
    public void turnAdressAgain() {
        // Moves the failed dealers back into the lookup list and restarts the chain at index 0;
        // any that fail again return to turnAdressFailList.
        if (turnAdressFailList != null) {
            showTurnAdressList.clear();
            showTurnAdressList.addAll(turnAdressFailList);
            turnAdressFailList.clear();
            int size = showTurnAdressList.size();
            if (size > 0) {
                trunAdressToLat(showTurnAdressList.get(0).getAdress(), 0);
            }
        }
    }

    @Override
    public void searchAdressLocation(String adress) {
        // After the base search runs, any search marker held at that point is removed from the
        // map.
        super.searchAdressLocation(adress);
        if (mSearchMarker != null) {
            mSearchMarker.remove();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only shows the coordinates in a toast.
        ToastUtils.show(context,
                "当前位置:" + location.getLatitude() + "  " + location.getLongitude(),
                true);
    }

    @Override
    public List<DealerInfo> getDealerInfoList() {
        return dealerInfoList;
    }

    @Override
    public void setDealerInfoList(List<DealerInfo> dealerInfoList) {
        // Stores the reference, so later clears in initData empty the caller's list.
        this.dealerInfoList = dealerInfoList;
    }

    /**
     * Applies the same selection steps as a marker tap to the marker stored under the given key.
     * The location marker and a missing key are ignored.
     */
    public void selectMarker(int index) {
        if (index >= 0 && markerMap != null) {
            Marker marker = markerMap.get(index);
            if (marker != null && !marker.equals(mLocationMarker)) {
                // 将当前点击的前一个marker设为红色，点击的Marker设为蓝色
                if (mCurrentMarker != null && redBitmapDescriptor != null) {
                    mCurrentMarker.setIcon(redBitmapDescriptor);
                }
                mCurrentMarker = marker;
                if (blueBitmapDescriptor != null) {
                    marker.setIcon(blueBitmapDescriptor);
                }
                if (!marker.equals(mSearchMarker)) {
                    int position = getCurrentMarkerIndex(marker);
                    clickMarket(position);
                } else {
                    infoWindowView.setVisibility(View.INVISIBLE);
                }
                mapMoveToCenter(marker.getPosition(), 0, true);

            }
        }
    }
    
    /**
     * 清除所有标记
     */
    public void removeAllMarkers() {
        // Removes every tracked marker from the map, then clears the bookkeeping and both pending
        // queues. The location marker is not in markerMap, so it stays.
        if (markerMap != null) {
            Iterator<Integer> keys = markerMap.keySet().iterator();
            while (keys.hasNext()) {
                Integer key = keys.next();
                Marker marker = markerMap.get(key);
                if (marker != null) {
                    marker.remove();
                }
            }
            markerMap.clear();
            mCurrentMarker = null;
            if (showDrawMarkerList != null) {
                showDrawMarkerList.clear();
            }
            if (showTurnAdressList != null) {
                showTurnAdressList.clear();
            }
        }
    }

    /**
     * Null until the first location fix arrives.
     */
    public LatLng getMyLatLng() {
        return myLocationLatLng;
    }
}
