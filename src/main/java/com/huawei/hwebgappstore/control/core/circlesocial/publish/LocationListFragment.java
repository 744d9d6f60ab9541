/*
 * Finds the device location and lists nearby points of interest, then returns the one the user
 * picks. On each resume it checks permission and network and starts a location client. The first
 * usable fix stores the coordinates, stops the client and runs a nearby search with the default
 * keyword, sorted by distance. That first result is saved as the default list. Later keyword
 * searches use comprehensive sorting and show the no-data view when nothing matches. Tapping an
 * item returns it under result code 52 and pops the fragment.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.LocationListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishSearchBar;
import com.huawei.hwebgappstore.control.core.ecatalog.mcollect.RecycleViewDivider;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 地址列表界面
 */
public class LocationListFragment extends BaseSwipeBackFragment implements View.OnClickListener {
    private Context context;
    private View rootView;
    private ViewCirclePublishSearchBar searchBar;
    //地址列表(会因为搜索结果而变化)
    private List<PoiInfo> poiList;
    //获取定位后，默认进入页面时展示的列表
    private List<PoiInfo> defaultPoiList;
    private LocationListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Filled by LocationReceiver; both stay 0 until a fix arrives.
     */
    private double latitude;
    private double longitude;
    private LocationClient locationClient;
    private MyLoadingView loadingView;
    private RelativeLayout noDataView;
    private BDLocationListener locationListener;
    private PoiSearch poiSearch;
    //搜索关键字
    private String keyword = "\u516c\u53f8";
    //true:首次按距离排序,false:综合排序
    private boolean sortByDistance = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Activity, because later code casts it to Activity and to MainActivityHome.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_list_fragment,null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        searchBar = rootView.findViewById(R.id.search_bar);
        loadingView = rootView.findViewById(R.id.loading_view);
        noDataView = rootView.findViewById(R.id.search_no_data);
        recyclerView = rootView.findViewById(R.id.location_data_recyclerView);
    }

    @Override
    public void initData() {
        searchBar.getSearchImageView().setImageResource(R.drawable.nav_search_record_img);
        searchBar.setHintText(R.string.input_search_title);
        defaultPoiList = new ArrayList<>(15);
        poiList = new ArrayList<>(15);
        adapter = new LocationListAdapter(context,poiList);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the PoiInfo stored on the clicked item view under R.id.data.
                PoiInfo poiInfo = (PoiInfo) v.getTag(R.id.data);
                Bundle bundle = new Bundle();
                bundle.putParcelable("poiInfo",poiInfo);
                // The caller receives the choice under request code 52 with the bundle key
                // "poiInfo".
                setFragmentResult(52,bundle);
                getSupportActivity().popFragment();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(RecyclerView.VERTICAL,
                Color.parseColor("#cccccc")));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every resume, so returning from a permission prompt or network change
        // starts a new location attempt.
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        // Without permission, a request is made only when ViewUtil.permissionState is 1; in any
        // other state nothing happens.
        if(ViewUtil.hasLocationPermission(context)) {
            if (!NetworkUtils2.isNetworkConnected(context)) {
                ToastUtil.show(context,context.getResources().getString(R.string.no_new_loc),true);
            } else {
                startLocation();
            }
        } else if(ViewUtil.permissionState == 1) {
            ViewUtil.requestPermission(0, context, null);
        }
    }

    private void startLocation() {
        // Stops the previous client so that repeated resumes do not leave an old client running. A
        // new client and listener are built each time.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationListener = new LocationReceiver();
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS on, polling every 1000 ms until LocationReceiver stops the
        // client after its first usable fix.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        option.setNeedDeviceDirect(true);// 设置需要设备方向结果
        option.setIsNeedAddress(true);// 设置需要地址信息
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void initListener() {
        //取消事件
        searchBar.setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });
        //搜索事件
        searchBar.getSearchInputEt().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Fires only on key-up, so one Enter press triggers one search. Returning false
                // lets the event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchByKeyword();
                }
                return false;
            }
        });
        searchBar.getSearchInputEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Restores the saved default list only after a keyword search has replaced the
                // default keyword; clearing the box before any search changes nothing.
                if(TextUtils.isEmpty(s) && !"\u516c\u53f8".equals(keyword)) {
                    //清空关键字后展示默认列表
                    poiList.clear();
                    poiList.addAll(defaultPoiList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void searchByKeyword() {
        // Empty input shows a toast, and offline input shows a network toast; only non-empty input
        // while online updates the keyword and searches. resetFragment runs after every branch.
        if (!TextUtils.isEmpty(searchBar.getText().toString())) {
            if (NetworkUtils2.isNetworkConnected(context)) {
                keyword = searchBar.getText().toString();
                searchNearby();
            } else {
                ToastUtil.show(context,context.getResources().getString(R.string.setting_network_bad));
            }
        } else {
            ToastUtil.show(context,R.string.search_title_cantnull,true);
        }
        ((MainActivityHome)context).resetFragment();
    }

    /**
     * The PoiSearch and its listener are created once and reused. Each search asks for the first
     * page of at most 20 results within radius 10000 of the stored coordinates.
     */
    private void searchNearby() {
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        }
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(new LatLng(latitude, longitude));
        nearbySearchOption.keyword(keyword);
        nearbySearchOption.radius(10000);
        // sortByDistance is true only until the first result arrives; the result handler then
        // switches it to false, so all later searches use comprehensive sorting.
        if (sortByDistance) {
            nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        } else {
            nearbySearchOption.sortType(PoiSortType.comprehensive);
        }
        nearbySearchOption.pageCapacity(20);
        nearbySearchOption.pageNum(0);
        poiSearch.searchNearby(nearbySearchOption);
    }

    private void updateEmptyView() {
        if (ListUtils.isEmpty(poiList)) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        getSupportActivity().popFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 4 on Android M and later. Denial records in the "HasBanGPS"
        // preference whether the user chose not to be asked again, then closes the screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (4 == requestCode) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("LEO","权限申请成功");
                    checkLocationPermission();
                } else {
                    if(ActivityCompat.shouldShowRequestPermissionRationale((MainActivityHome) context,
                            AppConstants.REQUIRED_PERMISSIONS[3])) {
                        Log.e("LEO","权限申请失败,未选择“不再提示”");
                        PreferenceUtil.putBoolean(context,"HasBanGPS",false);
                    } else {
                        Log.e("LEO","权限申请失败,选择“不再提示”");
                        PreferenceUtil.putBoolean(context,"HasBanGPS",true);
                    }
                    getSupportActivity().popFragment();
                }
            }
        }
    }

    private OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            List<PoiInfo> responsePoiList = poiResult.getAllPoi();
            // Cleared first, so an empty response leaves the list with no items.
            poiList.clear();
            if (!ListUtils.isEmpty(responsePoiList)) {
                poiList.addAll(responsePoiList);
            }
            adapter.notifyDataSetChanged();
            // The first, distance-sorted result becomes the default list and never shows the
            // no-data view; later results update that view instead.
            if (sortByDistance) {
                sortByDistance = false;
                defaultPoiList.clear();
                defaultPoiList.addAll(poiList);
            } else {
                updateEmptyView();
            }
            // The loading view is hidden after any result, including an empty one.
            loadingView.setVisibility(View.GONE);
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix type other than GPS, offline or network counts as a failure, and the client is
            // restarted to try again.
            if (bdLocation == null) {
                return;
            }
            int locType = bdLocation.getLocType();
            //定位失败时重新定位
            if (locType != BDLocation.TypeGpsLocation
                    && locType != BDLocation.TypeOffLineLocation
                    && locType != BDLocation.TypeNetWorkLocation) {
                locationClient.restart();
                return;
            }
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            // Stopping after the first usable fix limits a location attempt to a single nearby
            // search.
            locationClient.stop();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The search starts on the UI thread, and its result listener updates the
                    // adapter and views.
                    searchNearby();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and releases the search object when the fragment is destroyed.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }
}
