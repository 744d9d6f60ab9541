/*
 * Hosts a dealer search map screen whose map work is delegated to a DealerMapView presenter, while
 * this fragment manages the surrounding buttons, dialogs and navigation. Each onStart requests
 * coarse location unless it is returning from offline mode. A granted permission builds the
 * presenter from stateBundle (filled by initData), attaches its view to mapLayout and reloads it.
 * A denied permission sends the user home. Search results from a child search fragment come back
 * through onFragmentResult and refresh the presenter. Most presenter calls run only while mapType
 * is 0, and several search fields are cached in preferences and wiped by clearSearchCache on every
 * reset path.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.callback.DealerCallback;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.control.core.dealer.view.DragScrollView;
import com.huawei.hwebgappstore.control.core.dealer.view.ScrollLayout;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.DataReporter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;

/**
 * Lint is suppressed because of the extra constructor; a fragment recreated by the framework goes
 * through the no-argument constructor, so sourceTag falls back to 0.
 */
@SuppressLint("ValidFragment")
public class SearchDealerMapFragment extends BaseSwipeBackFragment
        implements View.OnClickListener, PermissionRequest.PermissionCallback {
    private FrameLayout mapLayout;
    private TextView switchMapText;
    private Button switchMapButton;
    private View dealerMapLayout;
    private TextView switchOtherText;
    private Button addressNoteButton;
    private TextView dividerText;
    private TextView titleText;
    private TextView titleChangeText;
    private View topbarBack;
    protected Button confirmButton;
    private ImageView mapTypeIcon;

    /**
     * Selects which map is in use; most presenter work here is gated on the value 0, which
     * resetMapState and switchToBaiduMap assign.
     */
    private int mapType;
    private View mapView;
    private View emptyView;

    private DragScrollView infoWindow;
    private ScrollLayout scrollLayout;

    private Context context;
    private View mapInvisibleLayout;
    private View rootView;

    /**
     * Arguments handed to the DealerMapView constructor in initMap; built by initData before the
     * map exists.
     */
    private Bundle stateBundle;

    private UserLocationInfo userLocation;
    private SearchCriteriaBean searchCriteria;
    private DataInfo dataInfo;

    private String selectedDealerId;
    private BaseDialog noteDialog;

    /**
     * Identifies the screen that opened this one; values 3, 4 and 5 hide the dealer-type switch,
     * and 3 also suppresses the null callback on exit.
     */
    private int sourceTag;
    private FrameLayout noDataLayout;

    /**
     * 0 and 1 are the two dealer list modes; onSwitchDealerType flips between them and the
     * presenter receives the value through setListMode.
     */
    private int dealerType = 0;

    private DealerMapView mapPresenter;
    private DealerCallback callback;

    private boolean initialLoad = true;



    public SearchDealerMapFragment() {
        super();
    }

    /**
     * Stores the caller's source tag, which initData copies into stateBundle under "from" and
     * which is also passed to createView and to the search fragment.
     */
    public SearchDealerMapFragment(int sourceTagId) {
        super();
        sourceTag = sourceTagId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context is taken from the hosting activity and is later cast to MainActivityHome for the
        // dialog, so this fragment assumes that host.
        context = getFragmentActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_dealer_map_new_fargment, null);
        return createView(rootView);
    }

    @Override
    public void initView() {
        // Arguments are optional; without them dealerType stays 0 and dataInfo stays null.
        if (getArguments() != null) {
            dealerType = getArguments().getInt("curDealerType", 0);
            if (getArguments().containsKey("entity")) {
                dataInfo = (DataInfo) getArguments().get("entity");
            }
        }
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.searchdealer_nodata_layout);
        infoWindow = (DragScrollView) rootView.findViewById(R.id.layout_infoWindow);
        topbarBack = rootView.findViewById(R.id.dealer_map_topbar_back);
        titleText = (TextView) rootView.findViewById(R.id.topbar_tv);
        int titleTextResId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        titleText.setText(titleTextResId);

        switchMapText = (TextView) rootView.findViewById(R.id.tex_switch_map);

        dealerMapLayout = rootView.findViewById(R.id.bcl_dealers_search_dealer_map);

        mapLayout = (FrameLayout) rootView.findViewById(R.id.layout_map);
        addressNoteButton = (Button) rootView.findViewById(R.id.btn_turn_adress_note);

        mapInvisibleLayout = rootView.findViewById(R.id.layout_map_invisible);

        titleChangeText = (TextView) rootView.findViewById(R.id.titlechange);
        dividerText = (TextView) rootView.findViewById(R.id.fujinhuopan_divede);
        switchMapButton = (Button) rootView.findViewById(R.id.btn_switch_map);
        scrollLayout = (ScrollLayout) rootView.findViewById(R.id.scroll_down_layout);
        // The label names the map to switch to, so with mapType 0 it offers the Google map and
        // otherwise the Baidu map.
        switchMapText.setText(mapType == 0 ? getString(R.string.switch_to) + getString(R.string.google_map)
                : getString(R.string.switch_to) + getString(R.string.baidu_map));
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);

        switchOtherText = (TextView) rootView.findViewById(R.id.tv_switch_other);
        // The label offers the opposite dealer type: type 0 shows the service option, type 1 the
        // sale option.
        switchOtherText
                .setText(dealerType == 0
                        ? context.getString(R.string.switch_to) + context.getString(R.string.dealer_type_service)
                        : context.getString(R.string.switch_to) + context.getString(R.string.dealer_type_sale));
        // These sources do not offer switching the dealer type
        if (5 == sourceTag || 4 == sourceTag || 3 == sourceTag) {
            switchOtherText.setVisibility(View.INVISIBLE);
        }
        mapTypeIcon = (ImageView) rootView.findViewById(R.id.iv_map_type);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning from offline mode only clears the flag and skips the location request, so
        // onPermissionsGranted never runs on that start and initMap is not called.
        if (SCTApplication.offlineMode) {
            SCTApplication.setOfflineMode(false);
        } else {
            PermissionRequest.with(this).requestCode(0)
                    .permissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"})
                    .request();
        }
    }

    /**
     * Clears the shared dealer beans and cached search fields first, so a new map never starts
     * from a previous search.
     */
    @Override
    public void initData() {
        SCTApplication.clearDealerBeans();
        clearSearchCache();

        // When arguments exist, this is the fragment's own arguments bundle, so the keys written
        // below are added to it rather than to a copy.
        stateBundle = getArguments();
        if (stateBundle == null) {
            stateBundle = new Bundle();
        }
        stateBundle.putInt("from", sourceTag);
        stateBundle.putString("selectDealerId", selectedDealerId);
        stateBundle.putInt("curDealerType", dealerType);
        // Criteria and location are included only when onFragmentResult has already stored them;
        // otherwise those keys stay absent.
        if (searchCriteria != null) {
            stateBundle.putSerializable("searchCriteriaBean", searchCriteria);
        }
        if (userLocation != null) {
            stateBundle.putSerializable("locationInfo", userLocation);
        }
    }

    /**
     * Called only from onPermissionsGranted, so each granted request replaces mapPresenter with a
     * fresh instance built from stateBundle.
     */
    private void initMap() {
        mapPresenter = new DealerMapView(context, stateBundle, rootView);
        // clearMap also calls resetMapState, which creates the map view; it must therefore follow
        // the presenter assignment above.
        clearMap();

        titleChangeText.setText(dealerType == 0 ? context.getResources().getString(R.string.dealer_sale)
                : context.getResources().getString(R.string.dealer_server));

        DataReporter.getInstance(context).report(1, "", 6, 0, "", "", "", "", 1, 0);

        mapTypeIcon.setImageResource(mapType == 0 ? R.drawable.dealer_map_ico_baidu : R.drawable.dealer_map_ico_google);

        // After a 200 ms delay the first dealer is selected, which gives the newly attached map
        // view time to come up before the selection is made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapType == 0) {
                    mapPresenter.selectDealerAt(0);
                }
            }
        }, 200);
    }

    @Override
    public void initListener() {
        switchOtherText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        switchMapButton.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        switchMapText.setOnClickListener(this);
        addressNoteButton.setOnClickListener(this);
        dealerMapLayout.setOnClickListener(this);

    }

    /**
     * Empties the container and prepares a new map view without attaching it; onPermissionsGranted
     * and switchToBaiduMap perform the attachment.
     */
    private void clearMap() {
        mapLayout.removeAllViews();
        resetMapState();
    }

    private void resetMapState() {
        // Forces the map type back to 0 and keeps the icon in step with it.
        mapType = 0;
        mapTypeIcon.setImageResource(mapType == 0 ? R.drawable.dealer_map_ico_baidu : R.drawable.dealer_map_ico_google);
        // The view created here is only stored; it is added to mapLayout later by
        // onPermissionsGranted or switchToBaiduMap.
        mapView = mapPresenter.createView(sourceTag);
        emptyView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // An overlay is shown over the map while paused and hidden again in onResume.
        mapInvisibleLayout.setVisibility(View.VISIBLE);
        if (mapPresenter != null) {
            mapPresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mapInvisibleLayout.setVisibility(View.INVISIBLE);

        if (mapPresenter != null) {
            // The latest data, criteria and dealer type are pushed into the presenter, with paging
            // reset to page 1, before it resumes, so it reloads with the fragment's current state.
            mapPresenter.setDataInfo(dataInfo);
            mapPresenter.setCriteria(searchCriteria);
            mapPresenter.setListMode(dealerType);
            mapPresenter.setPage(1);
            mapPresenter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Clears offline mode so the next instance's onStart asks for location permission again.
        SCTApplication.setOfflineMode(false);
        clearSearchCache();
        mapInvisibleLayout.setVisibility(View.VISIBLE);
        if (mapPresenter != null) {
            mapPresenter.onDestroy();
        }
        topbarBack.setOnClickListener(null);
        switchMapText.setOnClickListener(null);
        addressNoteButton.setOnClickListener(null);
        super.onDestroy();
    }

    /**
     * Writes an empty string to each of the nine cached search fields rather than removing the
     * keys.
     */
    private void clearSearchCache() {
        PreferenceUtil.put(context, "Search_map_name", "");
        PreferenceUtil.put(context, "Search_map_country", "");
        PreferenceUtil.put(context, "Search_map_city", "");
        PreferenceUtil.put(context, "Search_map_address", "");
        PreferenceUtil.put(context, "Search_map_auth_level", "");
        PreferenceUtil.put(context, "Search_map_zs_no", "");
        PreferenceUtil.put(context, "Search_map_auth_product", "");
        PreferenceUtil.put(context, "Search_map_csp", "");
        PreferenceUtil.put(context, "Search_map_plan", "");
    }

    @SuppressWarnings("deprecation")
    private void showTurnAddressDialog() {
        float textSize = context.getResources().getDimension(R.dimen.defualt_textsize_small);
        noteDialog = new BaseDialog((MainActivityHome) context);
        noteDialog.createDialog();
        noteDialog.setTitle(context.getString(R.string.shop_confirm_inquiry_dialog),
                context.getResources().getColor(R.color.more_tint_gray), (int) textSize);
        noteDialog.setContent(getFragmentActivity().getString(R.string.turnadress_note));
        // Confirming hides the address note button and flushes the presenter's pending dealers,
        // then dismisses; cancelling only dismisses.
        noteDialog.setOkButton(context.getResources().getString(R.string.try_argin), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onTurnAddressConfirmed();
                noteDialog.dismissDialog();
            }
        });
        noteDialog.setCancelButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteDialog.dismissDialog();
            }
        });
        noteDialog.showDialog();
    }

    private void onTurnAddressConfirmed() {
        addressNoteButton.setVisibility(View.GONE);
        if (mapType == 0) {
            mapPresenter.flushPendingDealers();
        }
    }

    @Override
    public boolean onBackPressed() {
        // An open info window makes back advance the presenter to the next dealer and then defer
        // to the base handling; otherwise the fragment exits and the press is consumed.
        if (infoWindow.getVisibility() == View.VISIBLE) {
            if (mapType == 0 && mapPresenter != null) {
                mapPresenter.processNextDealer();
            }
            return super.onBackPressed();
        }
        exitFragment();
        return true;
    }

    public void setCallback(DealerCallback dealerCallback) {
        callback = dealerCallback;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A result code of 0 is ignored; any other code means the search screen returned data to
        // apply.
        if (resultCode != 0) {

            noDataLayout.setVisibility(View.GONE);

            if (mapType == 0 && mapPresenter != null) {
                mapPresenter.processNextDealer();
            }
            // Each key is optional, so only the values present replace the stored entity, criteria
            // or location; missing keys keep the earlier values.
            if (data.containsKey("entity")) {
                dataInfo = (DataInfo) data.get("entity");
                mapPresenter.setDataInfo(dataInfo);
            }
            if (data.containsKey("searchCriteriaBean")) {
                searchCriteria = (SearchCriteriaBean) data.get("searchCriteriaBean");
                mapPresenter.setCriteria(searchCriteria);
            }
            if (data.containsKey("locationInfo")) {
                userLocation = (UserLocationInfo) data.get("locationInfo");
            }

            // With map type 0 the map is cleared and reloaded from page 1 in the current dealer
            // mode, using the refreshed location.
            if (mapType == 0) {
                mapPresenter.clearMap();
                mapPresenter.setListMode(dealerType);
                mapPresenter.setPage(1);
                mapPresenter.refreshLocation(true);
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bcl_dealers_search_dealer_map:
                openSearchDealers();
                break;
            case R.id.btn_turn_adress_note:
                switchMapText.setVisibility(View.INVISIBLE);
                switchMapButton.setVisibility(View.VISIBLE);

                showTurnAddressDialog();
                break;
            case R.id.tex_switch_map:
                try {
                    // The requested type is the opposite of the current one, but onMapTypeSwitched
                    // acts only on a request for type 0.
                    onMapTypeSwitched(mapType == 0 ? 1 : 0);
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }

                break;
            case R.id.dealer_map_topbar_back:
                onTopbarBack();
                break;
            case R.id.confirm_btn:
                // The selected dealer travels as a tag on the confirm button under R.id.data and
                // is returned to the caller with result code 1 under "dealerInfo".
                DealerInfo selectDealer = (DealerInfo) v.getTag(R.id.data);

                Bundle bundle = new Bundle();
                bundle.putSerializable("dealerInfo", selectDealer);
                setFragmentResult(1, bundle);
                getSupportActivity().resetHome();
                break;
            case R.id.btn_switch_map:
                toggleMapType();
                break;
            case R.id.tv_switch_other:
                onSwitchDealerType();
                break;
            default:
                break;
        }
    }

    private void onTopbarBack() {
        // A hidden no-data layout means results are showing, so back leaves the screen; with the
        // no-data layout visible, back resets the search and stays.
        if (noDataLayout.getVisibility() == View.GONE) {
            mapInvisibleLayout.setVisibility(View.VISIBLE);

            SCTApplication.clearDealerBeans();

            clearSearchCache();
            getSupportActivity().resetHome();
            // Every source except 3 is told through the callback that no dealer was chosen.
            if (sourceTag != 3 && callback != null) {
                callback.onDealerLoaded(null);
            }
        } else {
            resetSearch();
        }
    }

    private void toggleMapType() {
        // The button's new state is read from the text's updated visibility, so exactly one of the
        // two is visible; for example a visible text becomes invisible and the button becomes
        // visible.
        switchMapText.setVisibility(switchMapText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        switchMapButton.setVisibility(switchMapText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        switchMapText.setText(mapType == 0 ? getString(R.string.switch_to) + getString(R.string.google_map)
                : getString(R.string.switch_to) + getString(R.string.baidu_map));
    }

    private void openSearchDealers() {
        switchMapText.setVisibility(View.INVISIBLE);
        switchMapButton.setVisibility(View.VISIBLE);
        SearchDealersFragment searchDealersFragment = new SearchDealersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("curDealerType", dealerType);
        bundle.putInt("sourceTag", sourceTag);
        if (mapType == 0 && mapPresenter != null) {
            // The presenter's province is passed to the search screen under the key "country".
            bundle.putString("country", mapPresenter.getProvince());
        }
        if (dataInfo != null) {
            bundle.putSerializable("entity", dataInfo);
        }
        searchDealersFragment.setArguments(bundle);

        ((MainActivityHome) getFragmentActivity()).addFragment(searchDealersFragment, "SearchDealersFragment");
    }

    /**
     * Drops the criteria and reloads the map without the flag passed as true elsewhere, then hides
     * the no-data layout.
     */
    private void resetSearch() {
        clearSearchCache();
        if (mapType == 0 && mapPresenter != null) {
            mapPresenter.setCriteria(null);
            mapPresenter.clearMap();
            mapPresenter.refreshLocation(false);
        }
        noDataLayout.setVisibility(View.GONE);
    }

    private void onSwitchDealerType() {
        // Switching is only possible once the map presenter has something to work with
        if ((mapPresenter == null || !mapPresenter.isRetryEnabled())
                && (mapPresenter == null || ListUtils.isEmpty(mapPresenter.getDealerList()))) {
            return;
        }
        switchMapText.setVisibility(View.INVISIBLE);
        switchMapButton.setVisibility(View.VISIBLE);
        // The old criteria and cached fields belong to the previous dealer type, so they are
        // dropped before the toggle.
        searchCriteria = null;
        clearSearchCache();
        dealerType = dealerType == 0 ? 1 : 0;
        switchOtherText
                .setText(dealerType == 0
                        ? context.getString(R.string.switch_to) + context.getString(R.string.dealer_type_service)
                        : context.getString(R.string.switch_to) + context.getString(R.string.dealer_type_sale));
        if (mapPresenter != null) {
            mapPresenter.setRetryEnabled(false);
        }
        // Retry and the switch text are both disabled while the new list loads, which blocks
        // repeated toggles.
        switchOtherText.setEnabled(false);
        scrollLayout.setVisibility(View.GONE);
        mapPresenter.setCriteria(null);
        mapPresenter.clearMap();
        if (mapType == 0) {
            mapPresenter.setSelectedIndex(-1);
            mapPresenter.setListMode(dealerType);
            mapPresenter.setPage(1);
            mapPresenter.refreshLocation(true);
        }

    }

    /**
     * A request for type 0 clears the cached search and switches; any other value changes nothing.
     */
    private void onMapTypeSwitched(int newType) {
        if (newType == 0) {
            clearSearchCache();
            switchToBaiduMap();
        }
    }

    private void switchToBaiduMap() {
        // Already on type 0, so no view is rebuilt.
        if (mapType == 0) {
            return;
        }

        hideMapAndReset();
        mapPresenter.setListMode(dealerType);
        mapPresenter.setPage(1);
        mapPresenter.setSelectedIndex(-1);
        mapType = 0;
        mapTypeIcon.setImageResource(mapType == 0 ? R.drawable.dealer_map_ico_baidu : R.drawable.dealer_map_ico_google);
        scrollLayout.setVisibility(View.INVISIBLE);
        addressNoteButton.setVisibility(View.GONE);

        // The old map view is removed before the new one is created, so the container holds one
        // map view at a time.
        mapLayout.removeAllViews();

        mapView = mapPresenter.createView(sourceTag);
        if (mapView != null) {
            mapLayout.addView(mapView);
        }
        // Dealers queued in the presenter are handed to the new view once it is attached.
        mapPresenter.flushPendingDealers();
    }

    private void hideMapAndReset() {
        infoWindow.setVisibility(View.INVISIBLE);
        switchMapText.setVisibility(View.INVISIBLE);
        switchMapButton.setVisibility(View.VISIBLE);

        mapPresenter.setCriteria(null);
        mapPresenter.clearMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionRequest receives the result and reports back through the PermissionCallback
        // methods implemented below.
        PermissionRequest.with(this).handleRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... permissions) {
        // The flag is written as true whenever permission is granted; onPermissionsDenied writes
        // false.
        PreferenceUtil.put(context, "HasBanGPS", true);
        if (!NetworkUtils2.isNetworkConnected(context)) {
            // The missing network only produces a toast; the map is still built and reloaded.
            ToastUtil.showToast(context, context.getResources().getString(R.string.no_new_loc), true);
        }
        initMap();
        mapLayout.removeAllViews();
        // A null map view from createView leaves the container empty and skips reload.
        if (mapView != null) {
            mapLayout.addView(mapView);
            mapPresenter.reload();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... permissions) {
        // Without location the screen is left at once, and every source except 3 receives a null
        // dealer through the callback.
        PreferenceUtil.put(context, "HasBanGPS", false);
        getSupportActivity().resetHome();
        if (sourceTag != 3 && callback != null) {
            callback.onDealerLoaded(null);
        }
    }

}
