/*
 * Shared base for the dealer search screens: it reads the launch Bundle, binds map, list and
 * info-card widgets from a supplied layout, and drives paged dealer loading. loadDealers guards
 * with the loading flag and hands the query to SearchDealerPresenter; the answer comes back
 * through onResult, which clears the flag and passes the list to showDealerList. That method
 * merges each page into dealerList, renumbers ids, finds the preselected dealer, posts
 * listTickTask and calls onDealersUpdated; subclasses supply the selection, update, tick and
 * completion hooks. bindDealerInfo fills the card for one dealer and tags the confirm button with
 * it.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.callback.ScrollCallback;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.control.core.dealer.presenter.SearchDealerPresenter;
import com.huawei.hwebgappstore.control.core.dealer.view.DataResultCallback;
import com.huawei.hwebgappstore.control.core.dealer.view.DragScrollView;
import com.huawei.hwebgappstore.control.core.dealer.view.ScrollLayout;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseDealerView implements DataResultCallback {

    /**
     * Cast to MainActivityHome and to Activity in the constructor and in click handlers, so it
     * must be a MainActivityHome or those casts throw ClassCastException.
     */
    protected Context context;

    /**
     * Set from the "entity" argument; its doc name is sent with every search.
     */
    protected DataInfo entity;
    /**
     * 根据产品搜索的实体对象
     */
    protected SearchCriteriaBean searchCriteria;

    /**
     * Passed as the province and city arguments when the login callback reloads page 1.
     */
    protected String queryCity = "";
    protected String queryArea = "";
    protected boolean hasLocation = false;
    /**
     * Set from the city of the "locationInfo" argument when one is given.
     */
    protected String city = "";

    /**
     * The launch Bundle, read once by parseArguments during construction.
     */
    private Bundle arguments;

    /**
     * Both take the "from" argument; sourceType is sent with each search and hides switchOtherText
     * for 3, 4 and 5, while sourceMode 2 makes loadDealersIfAllowed skip loading.
     */
    protected int sourceType;
    protected int sourceMode;
    protected int currentPosition;

    protected SearchDealerCore searchCore;

    /**
     * Created in the constructor and handed to the presenter with each search; the tick tasks keep
     * reposting themselves only while it is non-null.
     */
    protected Handler handler;

    /**
     * 经销商bean对象
     */
    protected DealerInfo dealerInfo;
    /**
     * 经销商的ID
     */
    private String selectedDealerId = "";

    /**
     * 该字段根据本次地图请求返回的经销商字段判定
     */
    protected boolean showNoAuthTip = true;

    protected Marker dealerMarker;
    protected Marker locationMarker;

    protected boolean mapReady;
    protected LatLng location;

    /**
     * Read from "curDealerType" with default 0 and sent with every search.
     */
    protected int dealerType = 0;

    /**
     * One-based page number passed to loadDealers and to showDealerList; page 1 replaces the
     * accumulated lists, later pages append to them.
     */
    protected int pageIndex = 1;

    /**
     * Set by loadDealers and cleared by onResult or toggleLoading(false); while it is true further
     * loadDealers calls return at once, so one request runs at a time.
     */
    protected boolean loading = false;

    /**
     * -1 means no preselected dealer; findSelectedIndex sets it to the position in dealerList
     * whose partner id equals selectedDealerId.
     */
    protected int selectedIndex = -1;

    protected DealerInfo selectedDealerInfo;

    /**
     * Holds every dealer from all pages loaded so far, renumbered 0 to size-1 after each page.
     */
    protected List<DealerInfo> dealerList;

    protected List<DealerInfo> loadedDealers;

    protected List<DealerInfo> mapDealers;

    protected List<DealerInfo> allDealers;

    protected List<DealerInfo> filteredDealers;

    protected List<DealerInfo> visibleDealers;

    protected List<DealerInfo> searchResults;

    protected BtnClickLayout searchDealerButtonLayout;

    protected ScrollLayout scrollLayout;
    protected PullToRefreshLayout pullToRefreshLayout;
    protected CommomXListView listView;

    // ScrollLayout
    protected DragScrollView infoWindow;
    protected Button moveToMyLocationButton;
    protected Button addressNoteButton;
    private ImageView mapTypeImage;// 地图类型

    private TextView titleText;
    private TextView addressText;
    private TextView phoneText;
    private TextView emailText;
    private TextView websiteText;
    private TextView certificationProgramText;
    private TextView regionalCertificationText;
    private TextView licensedProductsText;

    private DealerInfo currentDealer;

    private LottieAnimationView radarAnimation;// 雷达动画
    /**
     * 经销商的info的layout
     */
    protected LinearLayout dealerCloseLayout;
    private LinearLayout phoneButtonLayout;
    /**
     * 经销商的选择
     */
    protected Button confirmButton;
    private FrameLayout noDataLayout;// 无数据展示的布局
    protected View.OnClickListener loginListener;
    private String docName;
    private String docTitle;

    protected TextView switchOtherText;
    private RelativeLayout switchMapLayout;
    protected TextView switchMapText;
    protected Button switchMapButton;

    /**
     * Calls onMapRefresh and reposts itself every 50 ms while handler is non-null.
     */
    private Runnable mapTickTask = new Runnable() {
        @Override
        public void run() {
            onMapRefresh();
            if (handler != null) {
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Runs processNextDealer and then reposts itself every 50 ms while handler is non-null. The first
     * run is posted by showDealerList.
     */
    private Runnable listTickTask = new Runnable() {
        @Override
        public void run() {
            processNextDealer();
            if (handler != null) {
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Shows or hides the map controls as the sheet scrolls.
     */
    private ScrollCallback scrollListener = new ScrollCallback() {
        @Override
        public void onScroll(float percent) {
            // Counts as near the end when percent is within 0.1 of 1, e.g. 0.95 passes and 0.85
            // does not; then the location button and map-type icon show, and switchOtherText shows
            // unless sourceType is 3, 4 or 5.
            if (Math.abs(percent - 1) < 0.1) {
                if (5 == sourceType || 4 == sourceType || 3 == sourceType) {
                    switchOtherText.setVisibility(View.INVISIBLE);
                } else {
                    switchOtherText.setVisibility(View.VISIBLE);
                }
                moveToMyLocationButton.setVisibility(View.VISIBLE);
                mapTypeImage.setVisibility(View.VISIBLE);
            } else {
                switchOtherText.setVisibility(View.INVISIBLE);
                moveToMyLocationButton.setVisibility(View.INVISIBLE);
                mapTypeImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageChanged(int currentPage) {

        }

        @Override
        public void onStatusChanged(ScrollLayout.Status status) {

        }
    };
    /**
     * Starts as OPENED; showListView collapses the sheet only while this equals OPENED.
     */
    private ScrollLayout.InnerStatus scrollStatus = ScrollLayout.InnerStatus.OPENED;
    private TextView footText;

    /**
     * @param context 上下文对象
     * @param bundle  入参集合
     * @param view    视图布局中在此处初始化
     */
    public BaseDealerView(Context context, Bundle bundle, View view) {
        // bundle must be non-null: getInt is called on it below before parseArguments makes its
        // own null check.
        this.context = context;
        this.arguments = bundle;
        this.dealerPresenter = new SearchDealerPresenter(context, this);

        this.dealerType = bundle.getInt("curDealerType", 0);

        try {
            // A value of another type throws ClassCastException here, which is logged, leaving
            // searchCriteria null; that switches empty results from the no-data layout to toasts.
            this.searchCriteria = (SearchCriteriaBean) bundle.getSerializable("searchCriteriaBean");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

        // Runs before any view is bound and before the subclass's own field initializers, so
        // onDealerSelected reached from here sees no widgets and uninitialised subclass fields.
        parseArguments();

        mapTypeImage = (ImageView) view.findViewById(R.id.iv_map_type);
        infoWindow = (DragScrollView) view.findViewById(R.id.layout_infoWindow);
        moveToMyLocationButton = (Button) view.findViewById(R.id.btn_moveto_myLocation);
        addressNoteButton = (Button) view.findViewById(R.id.btn_turn_adress_note);

        // new Handler() binds to the Looper of the thread running this constructor, so ticks and
        // presenter callbacks run on that thread.
        this.searchCore = new SearchDealerCore(context);
        this.handler = new Handler();

        // Every list starts empty, never null, so getDealerList and the clear/addAll calls below
        // need no null checks.
        this.dealerList = new ArrayList<>(15);
        this.loadedDealers = new ArrayList<>(15);
        this.mapDealers = new ArrayList<>(15);
        this.allDealers = new ArrayList<>(15);
        this.filteredDealers = new ArrayList<>(15);
        this.visibleDealers = new ArrayList<>(15);
        this.searchResults = new ArrayList<>(15);

        // ===初始化===
        searchDealerButtonLayout = (BtnClickLayout) view.findViewById(R.id.bcl_dealers_search_dealer_map);
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root);
        scrollLayout = (ScrollLayout) view.findViewById(R.id.scroll_down_layout);
        footText = (TextView) view.findViewById(R.id.text_foot);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        listView = (CommomXListView) view.findViewById(R.id.list_view);

        radarAnimation = (LottieAnimationView) view.findViewById(R.id.lav_radar);

        // Built before the scroll layout setup; its click starts the privacy popup and a page-1
        // reload.
        this.loginListener = createLoginListener((MainActivityHome) context);

        // ScrollLayout
        switchOtherText = (TextView) view.findViewById(R.id.tv_switch_other);
        switchMapLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_switch_map);

        // Needs scrollLayout, found above, and the scroll listener it installs uses mapTypeImage
        // and moveToMyLocationButton, which are already bound.
        initScrollLayout((Activity) context);

        // Tapping the root toggles the sheet, while the foot text only collapses it.
        root.setOnClickListener(createToggleListener());
        footText.setOnClickListener(createCloseListener());
        // Binds the info-card widgets last; bindDealerInfo and showDealerList use them, so neither
        // may run before this line.
        bindViews(view);
    }

    private void initScrollLayout(Activity mainActivity) {
        scrollLayout.setMinOffset(0);
        // The sheet's largest offset is 300 dp, converted to pixels for this screen by
        // DensityUtil2.
        scrollLayout.setMaxOffset(DensityUtil2.dip2px(mainActivity, 300.0F));
        scrollLayout.setIsSupportExit(false);
        scrollLayout.setAllowHorizontalScroll(true);
        scrollLayout.setOnScrollChangedListener(scrollListener);
        // The sheet starts collapsed and invisible.
        scrollLayout.collapse();
        scrollLayout.setVisibility(View.INVISIBLE);
    }

    private void bindViews(View view) {
        switchMapText = (TextView) view.findViewById(R.id.tex_switch_map);
        switchMapButton = (Button) view.findViewById(R.id.btn_switch_map);
        titleText = (TextView) view.findViewById(R.id.tex_title);

        addressText = (TextView) view.findViewById(R.id.tex_adress);
        phoneText = (TextView) view.findViewById(R.id.tex_phone);
        emailText = (TextView) view.findViewById(R.id.tex_email);
        websiteText = (TextView) view.findViewById(R.id.tex_websit);
        certificationProgramText = (TextView) view.findViewById(R.id.tex_certificationProgramName);
        regionalCertificationText = (TextView) view.findViewById(R.id.tex_regionalCertification);
        licensedProductsText = (TextView) view.findViewById(R.id.tex_licensedProducts);
        dealerCloseLayout = (LinearLayout) view.findViewById(R.id.dealer_close_layout);
        phoneButtonLayout = (LinearLayout) view.findViewById(R.id.tex_phone_btn);
        confirmButton = (Button) view.findViewById(R.id.confirm_btn);
        noDataLayout = (FrameLayout) view.findViewById(R.id.searchdealer_nodata_layout);

    }

    /**
     * Whatever loginStatus the popup reports, the callback resets pageIndex to 1 and reloads with
     * the stored query and location; location must be set by then or location.latitude throws
     * NullPointerException.
     */
    @NonNull
    private View.OnClickListener createLoginListener(final MainActivityHome mainActivityHome) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPopupHelper.getInstance().showPrivacyPopup(mainActivityHome, new LoginCallback2() {
                    @Override
                    public void loginCallback(int loginStatus, Object object) {
                        pageIndex = 1;
                        loadDealers(queryCity, queryArea, location.latitude, location.longitude, pageIndex);
                    }
                }, 0);
            }
        };
    }

    @NonNull
    private View.OnClickListener createToggleListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollLayout.toggle();
            }
        };
    }

    @NonNull
    private View.OnClickListener createCloseListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollLayout.collapse();
            }
        };
    }

    /**
     * Each key is optional; a missing key leaves the matching field at its default.
     */
    private void parseArguments() {
        if (arguments != null) {
            if (arguments.containsKey("dealerInfo")) {
                try {
                    currentDealer = (DealerInfo) arguments.getSerializable("dealerInfo");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                if (currentDealer != null) {
                    // Calls the subclass hook during construction, before views are bound.
                    onDealerSelected(currentDealer);
                }
            }
            if (arguments.containsKey("entity")) {
                entity = (DataInfo) arguments.get("entity");
                if (entity != null) {
                    this.docName = entity.getDocName();
                    this.docTitle = entity.getDocTitle();
                }
            }
            if (arguments.containsKey("locationInfo")) {
                UserLocationInfo locationInfo = (UserLocationInfo) arguments.get("locationInfo");
                if (locationInfo != null) {
                    city = locationInfo.getCity();
                }
            }
            if (arguments.containsKey("from")) {
                // The stored value must be an Integer; it is unboxed into both sourceType and
                // sourceMode.
                sourceType = (int) arguments.get("from");
                sourceMode = (int) arguments.get("from");
            }
            if (arguments.containsKey("selectDealerId")) {
                selectedDealerId = (String) arguments.get("selectDealerId");
            }
        }

    }

    /**
     * These hooks are package-private, so only subclasses in this package can implement them.
     */
    abstract void onDealerSelected(DealerInfo dealerInfo);

    abstract void onDealersUpdated(List<DealerInfo> loadedList);

    abstract void onMapRefresh();

    abstract void processNextDealer();


    abstract void onLoadComplete();

    /**
     * Created in the constructor with this object as its DataResultCallback, so every search
     * answer arrives in onResult.
     */
    private SearchDealerPresenter dealerPresenter;

    /**
     * loadDealers: 添加加载动画
     */
    public void loadDealers(String provinceName, String cityName, double latitude, double longitude, int page) {

        // Returns at once while a request is running; with no network it shows a toast and calls
        // onLoadComplete without contacting the presenter.
        if (loading) {
            return;
        }
        loading = true;
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            onLoadComplete();
            return;
        }
        // The radar animation shows only for page 1, and only when the no-data layout is GONE, so
        // it never covers that layout.
        if (1 == page) {
            if (View.GONE == noDataLayout.getVisibility()) {
                radarAnimation.setVisibility(View.VISIBLE);
            }
        }
        dealerPresenter.searchDealers(handler, provinceName, cityName, latitude, longitude, page, docName, dealerType,
                searchCriteria, sourceType);

    }

    /**
     * Called by the presenter with either a Map holding "list" and "showNoAuthTip" or something
     * else, such as a Throwable on failure.
     */
    @Override
    public void onResult(Object result) {
        onLoadComplete();
        searchDealerButtonLayout.setVisibility(View.VISIBLE);
        pullToRefreshLayout.loadmoreFinish(5);
        loading = false;
        List<DealerInfo> dealerList = null;
        try {
            // Any result that is not such a Map, including a Throwable, fails a cast here and is
            // replaced by an empty list; a Map without a Boolean under "showNoAuthTip" also lands
            // in the catch, discarding its list.
            Map<?, ?> map = (Map<?, ?>) result;
            dealerList = (List<DealerInfo>) map.get("list");
            this.showNoAuthTip = (boolean) map.get("showNoAuthTip");
        } catch (Exception e) {
            dealerList = new ArrayList<>(15);
        }
        int size = dealerList.size();
        // Passes the current pageIndex, so the page that was requested decides whether the lists
        // are replaced or appended.
        showDealerList(result, dealerList, size, pageIndex);

    }


    /**
     * For example, page 1 with 10 dealers clears the lists and numbers them 0 to 9; a following
     * page with 5 more appends them and renumbers all 15 as 0 to 14.
     */
    private void showDealerList(Object result, List<DealerInfo> dealerList, int size, int page) {
        radarAnimation.setVisibility(View.GONE);
        if (size > 0) {
            if (page == 1) {
                this.dealerList.clear();
                this.allDealers.clear();
            }
            this.dealerList.addAll(dealerList);
            int listSize = this.dealerList.size();
            // Ids are reassigned across the whole list on every page, so each dealer's id equals
            // its current index.
            for (int i = 0; i < listSize; i++) {
                this.dealerList.get(i).setId(i);
            }
            // Runs after the new page is merged, so a preselected dealer that only arrives on a
            // later page is still found.
            findSelectedIndex();
            this.allDealers.addAll(this.dealerList);
            // Recreates the handler if it is null so the list ticks can start; each ticking run
            // reposts itself every 50 ms after this first 100 ms delay.
            if (handler != null) {
                handler.postDelayed(listTickTask, 100);
            } else {
                handler = new Handler();
                handler.postDelayed(listTickTask, 100);
            }
            onDealersUpdated(this.dealerList);
        } else {

            // An empty later page while dealers are already listed ends quietly, so the
            // no-more-data toast below shows only when a later page arrives while dealerList is
            // empty.
            if (1 != page && this.dealerList.size() > 0) {
                return;
            }
            // A Throwable whose message is "403" shows the error_403 toast and skips the no-data
            // handling.
            if (result instanceof Throwable) {
                if ("403".equalsIgnoreCase(((Throwable) result).getMessage())) {
                    ToastUtil.show(context, context.getString(R.string.error_403), true);
                    return;
                }
            }
            // With search criteria the no-data layout is shown; without them a toast appears
            // instead.
            if (searchCriteria != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                if (1 == page) {
                    ToastUtil.show(context, context.getString(R.string.map_hasno_dealers), true);
                } else {
                    ToastUtil.show(context, context.getString(R.string.has_no_more_data), true);
                }
            }
        }

    }

    protected List<DealerInfo> getDealerList() {
        return dealerList;
    }


    /**
     * A blank id leaves selectedIndex unchanged; the loop does not stop at a match, so with
     * duplicate partner ids the last one wins, and with none the earlier value, such as -1, stays.
     */
    protected void findSelectedIndex() {
        int size = this.dealerList.size();
        if (StringUtil.isBlankOrNullText(selectedDealerId)) {
            return;
        }
        for (int i = 0; i < size; i++) {
            DealerInfo dealer = dealerList.get(i);
            String partnerId = dealer.getPartnerId();
            if (selectedDealerId.equals(partnerId)) {
                this.selectedIndex = i;
            }
        }
    }

    protected void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    /**
     * Loads the current pageIndex except when sourceMode is 2, in which case nothing is requested.
     */
    protected void loadDealersIfAllowed(String provinceName, String cityName, double latitude, double longitude) {
        if (2 != sourceMode) {
            loadDealers(provinceName, cityName, latitude, longitude, pageIndex);
        }
    }

    /**
     * Fills the info card for one dealer; a value that is blank or the literal text "null" is
     * shown as empty.
     */
    protected void bindDealerInfo(final DealerInfo info) {
        String partnerName = info.gtName();
        String textAddress = info.gtAdress();
        final String textPhone = info.gtTelPhone();
        if ((StringUtil.isBlankOrNullText(partnerName)) || ("null".equals(partnerName))) {
            titleText.setText("");
        } else {
            titleText.setText(partnerName);
        }
        if ((StringUtil.isBlankOrNullText(textAddress)) || ("null".equals(textAddress))) {
            addressText.setText("");
        } else {
            addressText.setText(textAddress);
        }

        // Replaces the text set just above, so the address always appears after its label and a
        // space, e.g. the label plus " " plus the address.
        if ((StringUtil.isBlankOrNullText(textAddress)) || ("null".equals(textAddress))) {
            addressText.setText(this.context.getResources().getString(R.string.search_dealer_list_adress) + " ");
        } else {
            addressText.setText(this.context.getResources().getString(R.string.search_dealer_list_adress) + " "
                    + textAddress);
        }

        // Contact fields go first; the phone read above is then handed on so the dial button dials
        // this dealer.
        bindContactInfo(info);

        bindCertificationInfo(info, textPhone);

    }

    /**
     * The card views are shared across dealers, so each branch below sets or clears the text,
     * style and listener to avoid keeping the previous dealer's values.
     */
    private void bindContactInfo(final DealerInfo dealer) {
        if ((StringUtil.isBlankOrNullText(dealer.gtTelPhone())) || ("null".equals(dealer.gtTelPhone()))) {
            phoneText.setText(this.context.getResources().getString(R.string.search_dealer_list_phone) + " ");
        } else {
            phoneText.setText(this.context.getResources().getString(R.string.search_dealer_list_phone) + " " + dealer
                    .gtTelPhone());
        }
        if ((StringUtil.isBlankOrNullText(dealer.gtEmail())) || ("null".equals(dealer.gtEmail()))) {
            emailText.setText(this.context.getResources().getString(R.string.search_dealer_list_mail) + " ");
        } else {
            emailText.setText(this.context.getResources().getString(R.string.search_dealer_list_mail) + " " + dealer
                    .gtEmail());
        }
        if ((StringUtil.isBlankOrNullText(dealer.gtWebSite())) || ("null".equals(dealer.gtWebSite()))) {
            websiteText.setText(" ");
        } else {
            websiteText.setText(" " + dealer.gtWebSite());
        }
        // A link opens through ACTION_VIEW with the address from Utils.returnUrlOK; if starting
        // the activity throws, for example when no app can open it, a not-supported toast shows.
        if (Utils.checkUrlOK(dealer.gtWebSite())) {
            websiteText.setTextColor(this.context.getResources().getColor(R.color.website_font_color));
            websiteText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            websiteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri uri = Uri.parse(Utils.returnUrlOK(dealer.gtWebSite()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ((MainActivityHome) context).startActivity(intent);
                        SCTApplication.setOfflineMode(true);
                    } catch (Exception e) {
                        ToastUtil.show(context, context.getResources().getString(R.string
                                .not_supported_website));
                    }

                }
            });
        } else {
            // Undoes the link styling from an earlier dealer; setFlags(0) clears every paint flag,
            // not only the underline.
            websiteText.setTextColor(this.context.getResources().getColor(R.color.home_menu_text_unselect));
            websiteText.getPaint().setFlags(0);
            websiteText.setOnClickListener(null);
        }
    }

    /**
     * Fills the three certification lines the same way as the contact lines, then wires the dial
     * button and the confirm button.
     */
    private void bindCertificationInfo(final DealerInfo info, final String textPhone) {
        if ((StringUtil.isBlankOrNullText(info.gtCertificationProgramName())) || ("null".equals(info
                .gtCertificationProgramName()))) {
            certificationProgramText.setText(this.context.getResources().getString(R.string
                    .search_dealer_list_certificationprogramname) + " ");
        } else {
            certificationProgramText.setText(this.context.getResources().getString(R.string
                    .search_dealer_list_certificationprogramname) + " " + info.gtCertificationProgramName());
        }
        if ((StringUtil.isBlankOrNullText(info.gtLicensedProducts())) || ("null".equals(info.gtLicensedProducts())
        )) {
            licensedProductsText.setText(this.context.getResources().getString(R.string
                    .search_dealer_list_licensedproducts) + " ");
        } else {
            licensedProductsText.setText(this.context.getResources().getString(R.string
                    .search_dealer_list_licensedproducts) + " " + info.gtLicensedProducts());
        }
        if ((StringUtil.isBlankOrNullText(info.gtRegionalCertification())) || ("null".equals(info
                .gtRegionalCertification()))) {
            regionalCertificationText.setText(this.context.getResources().getString(R.string
                    .search_dealer_list_regionalcentification) + " ");
        } else {
            regionalCertificationText.setText(this.context.getResources().getString(R.string
                    .search_dealer_list_regionalcentification) + " " + info.gtRegionalCertification());
        }

        phoneButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Null, empty or "NA" phone values show a no-phone toast; otherwise
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    if (textPhone == null || "".equals(textPhone) || "NA".equals(textPhone)) {
                        ToastUtil.show(context, R.string.haveno_phone, true);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + textPhone));
                    ((MainActivityHome) context).startActivity(intent);
                    SCTApplication.setOfflineMode(true);
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
        // Stores the shown dealer on the confirm button under R.id.data, so it can be read back
        // from the button's tag.
        confirmButton.setTag(R.id.data, info);
    }


    /**
     * true shows the AnalyticsTracker indicator; false clears the loading flag before dismissing
     * it, so later loadDealers calls are allowed again.
     */
    protected void toggleLoading(boolean visible) {
        if (visible) {
            AnalyticsTracker.getInstance().show(context);
        } else {
            this.loading = false;
            AnalyticsTracker.getInstance().dismiss();
        }
    }


    /**
     * Switches to the list, hides the info window and collapses the sheet if scrollStatus is
     * OPENED.
     */
    protected void showListView() {
        listView.setVisibility(View.VISIBLE);
        infoWindow.setVisibility(View.GONE);
        if (ScrollLayout.InnerStatus.OPENED.equals(scrollStatus)) {
            scrollLayout.collapse();
        }
    }


}
