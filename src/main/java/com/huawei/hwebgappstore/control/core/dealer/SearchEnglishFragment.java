/*
 * Builds an English-language screen for searching dealers by country, partner type, product and
 * partner name, then opens a result list with the chosen filters. Option lists come from one
 * base-data request whose parsed result is kept in baseData and cached in SCTApplication; each
 * selector row reuses that data or requests it with its own status code. onSuccess2 routes each
 * reply by that status, so a reply can fill the cache silently or also open the popup the user
 * tapped. Popups are built into the DetailPopup content area; a pick comes back through
 * onItemClick, which stores the selection and updates the row. An optional "entity" argument adds
 * a product detail card, loaded by a separate request.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.DealerCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.dealer.adapters.DealerEnglishConditionAdapter;
import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstore.control.core.dealer.beans.DealerFilterOptions;
import com.huawei.hwebgappstore.control.core.dealer.view.PartnerTypeView;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.pop.PopDismissListener;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager.OnIndicatorPageChangeListener;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：渠道查询页面的Fragment
 */
@SuppressLint("ValidFragment")
public class SearchEnglishFragment extends BaseSwipeBackFragment implements View.OnClickListener, ResponseCallback,
        DealerEnglishConditionAdapter.OnConditionClickListener, PopDismissListener, OnIndicatorPageChangeListener {
    
    private CommonTopBar topBar;
    /**
     * popContainer hosts the DetailPopup, and popContentLayout is that popup's content area, which
     * both show methods clear and refill every time a popup opens.
     */
    private FrameLayout popContainer;
    private DetailPopup popMenu;
    private RelativeLayout popContentLayout;
    
    private View rootView;
    /**
     * Each of the three selector rows pairs a label that shows either a hint in gray or the chosen
     * value in a darker color with a delete icon that is visible only while a value is chosen.
     */
    private LinearLayout countryLayout, partnerTypeLayout, productLayout;
    private TextView countryText, partnerTypeText, productText;
    private ClearEditText partnerNameEdit;
    private TextView resetButton, searchButton;
    private View productDetailLayout;
    private ImageView productImage, deleteCountryIcon, deletePartnerIcon, deleteProductIcon;
    private TextView productTitleText, productContentText;
    
    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Set only when the partner popup is built, so onIndicatorPageChange checks it for null before
     * use.
     */
    private ViewPager partnerViewPager;
    /**
     * Holds whichever page view getViewForPage built or reused last; it is overwritten for every
     * page.
     */
    private PartnerTypeView partnerTypeView;
    
    /**
     * productInfo is filled by the status 3 reply; entityInfo comes from the "entity" argument and
     * supplies the docName and type that the detail request sends.
     */
    private DataInfo productInfo, entityInfo;
    
    /**
     * A null selection means no filter on that field: onItemClick sets these, the clear methods
     * and resetFilters null them, and openSearchResult leaves out the matching key when one is
     * null; only selectedCountry is required to search.
     */
    private BaseDataBean selectedCountry, selectedPartnerType, selectedProduct;
    /**
     * The partnerSource value passed to onItemClick with a partner pick; it is null until a pick
     * or a clear, after which clears set it to an empty string, and openSearchResult always sends
     * it.
     */
    private String selectedPartnerSource;
    
    /**
     * The shared option lists; set from the cache in initData or by any base-data reply, and read
     * by every click handler and both show methods.
     */
    private DealerFilterOptions baseData;
    
    private SearchDealerCore dealerCore;

    private DealerCallback listener;
    /**
     * Forwarded to the result list as "from"; the value 3 also hides the product detail card in
     * loadEntityArgument.
     */
    private int sourceType;
    
    /**
     * Tab labels for the partner popup; their order matches the positions in getViewForPage and
     * the labels given to the five adapters, and the array length sets the page count and the
     * pager's offscreen limit.
     */
    private String[] tabTitles = {"Tier-1", "Tier-2", "Solution partner", "Service Partner", "HALP"};
    /**
     * Each adapter wraps one list from baseData and is rebuilt every time showPartnerCondition
     * runs.
     */
    private DealerEnglishConditionAdapter tier1Adapter, tier2Adapter, solutionPartnerAdapter, servicePartnerAdapter, halpAdapter;
    
    /**
     * Leaves sourceType at 0, so the product detail card is not hidden for source reasons.
     */
    public SearchEnglishFragment() {
    }
    
    /**
     * Constructor
     * @param from 请求来源
     */
    public SearchEnglishFragment(int from) {
        this.sourceType = from;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The core is created here so it exists before any reply reaches onSuccess2 and needs it
        // for parsing.
        dealerCore = new SearchDealerCore(this.activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // Inflated without a parent and then wrapped by createSwipeBackView, which returns the
        // view the fragment actually shows.
        rootView = inflater.inflate(R.layout.fragment_deal_search_english, null);
        return createSwipeBackView(rootView);
    }
    
    @Override
    public void initView() {
        // Every lookup goes through rootView, so onCreateView must have run first.
        topBar = (CommonTopBar) rootView.findViewById(R.id.search_dealer_topbar);
        popContainer = (FrameLayout) rootView.findViewById(R.id.pop_layout);
        
        countryLayout = (LinearLayout) rootView.findViewById(R.id.ll_country);
        partnerTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_partner_type);
        productLayout = (LinearLayout) rootView.findViewById(R.id.ll_product);
        
        countryText = (TextView) rootView.findViewById(R.id.tex_country_silent);
        partnerTypeText = (TextView) rootView.findViewById(R.id.tv_partner_type);
        productText = (TextView) rootView.findViewById(R.id.tv_product);
        partnerNameEdit = (ClearEditText) rootView.findViewById(R.id.edit_partner_name);
        
        // The popup and its content area are created here, so both show methods and onSuccess2
        // depend on initView having run; before that popContentLayout is null and the guards in
        // onSuccess2 skip the popup.
        popMenu = new DetailPopup(activity, this.popContainer);
        popContentLayout = popMenu.getRlContent();

        resetButton = (TextView) rootView.findViewById(R.id.reset_btn);
        searchButton = (TextView) rootView.findViewById(R.id.search_btn);
        
        productDetailLayout = rootView.findViewById(R.id.layout_product_detail);
        productImage = (ImageView) rootView.findViewById(R.id.image_product_detail);
        productTitleText = (TextView) rootView.findViewById(R.id.tex_product_title);
        productContentText = (TextView) rootView.findViewById(R.id.tex_product_content);
        
        deleteCountryIcon = (ImageView) rootView.findViewById(R.id.iv_del_country);
        deletePartnerIcon = (ImageView) rootView.findViewById(R.id.iv_del_partner);
        deleteProductIcon = (ImageView) rootView.findViewById(R.id.iv_del_product);
        
    }
    
    @Override
    public void initData() {
        setupTopBar();
        
        popMenu.setDismissOnClick(true);
        
        // The entity is read here with get and read again in loadEntityArgument with
        // getSerializable.
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey("entity")) {
                entityInfo = (DataInfo) this.getArguments().get("entity");
            }
        }
        
        // 英文环境下使用已缓存的数据，否则重新加载
        if (1 == SCTApplication.getLanguage() && SCTApplication.dealerBeanEn != null) {
            // With the cache in place no request is sent, and the click handlers open popups
            // straight from this data.
            baseData = SCTApplication.dealerBeanEn;
        } else {
            // The status 1 reply only parses and caches the lists without opening any popup, so a
            // later tap finds the data ready if the reply has arrived.
            requestBaseData(1);
        }
        
        loadEntityArgument();
    }
    
    /**
     * Hides the detail card when there are no arguments, no "entity" key, or sourceType is 3;
     * otherwise it reloads the entity and either requests its detail (status 3, whose reply calls
     * showProductDetail) or shows the already loaded productInfo.
     */
    private void loadEntityArgument() {
        // 检查传递的参数
        if ((this.getArguments() == null)
                || !this.getArguments().containsKey("entity")
                || (3 == sourceType)) {
            productDetailLayout.setVisibility(View.GONE);
        } else {
            try {
                // A failed read is logged and entityInfo keeps the value initData gave it.
                entityInfo = (DataInfo) this.getArguments().getSerializable("entity");
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            
            // With no entity the card keeps its layout-defined visibility.
            if (entityInfo != null) {
                if (productInfo == null) {
                    requestProductDetail();
                } else {
                    showProductDetail();
                }
            }
        }
    }
    
    /**
     * 加载详情页面的内容
     */
    private void showProductDetail() {
        
        // productInfo must be non-null here; both callers call it only after productInfo has been
        // loaded.
        LogUtil2.logInfo("Log");
        productDetailLayout.setVisibility(View.VISIBLE);
        
        String productName = productInfo.getDocTitle();
        String productDesc = productInfo.getDescription();
        String imageUrl = productInfo.getImageUrl();
        
        LogUtil2.logInfo("Log");
        // 名称
        if (!StringUtil.isEmpty(productName) && !"null".equals(productName)) {
            productTitleText.setText(productInfo.getDocTitle());
        } else {
            productTitleText.setText("");
        }
        
        LogUtil2.logInfo("Log");
        // 描述
        if (productDesc != null && !"null".equals(productDesc)) {
            productContentText.setText(productInfo.getDescription());
        } else {
            productContentText.setText("");
        }
        
        LogUtil2.logInfo("Log");
        // logo
        if (!StringUtil.isEmpty(imageUrl)) {
            // The host activity is cast to MainActivityHome to read the app setting: with
            // auto-download on, the URL is loaded into productImage; with it off, or with no URL,
            // the default icon is shown.
            if (((MainActivityHome) activity).app.isAutoDownloadIcon()) {
                ImageLoaderFactory.createDefault().loadImage(activity, productImage, imageUrl, 1, null);
            } else {
                productImage.setImageResource(R.drawable.lv_icon_default);
                LogUtil2.logInfo("Log");
            }
            
        } else {
            productImage.setImageResource(R.drawable.lv_icon_default);
        }
    }
    
    /**
     * 加载TopBar内容
     */
    private void setupTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        
        // The back label on the top bar uses the menu title that the host activity reports.
        int menuTitle = ((MainActivityHome) this.getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.dealer_sale);
        
    }
    
    @Override
    public void initListener() {
        topBar.setleftOnClickListener(backClickListener);
        countryLayout.setOnClickListener(this);
        partnerTypeLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteCountryIcon.setOnClickListener(this);
        deletePartnerIcon.setOnClickListener(this);
        deleteProductIcon.setOnClickListener(this);
        
        popMenu.setDismissListener(this);
    }
    
    // topBar返回按钮的点击事件
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back navigation in the top bar is handed to the host activity rather than handled in
            // onBackPressed.
            getSupportActivity().goBack();
        }
    };
    
    @Override
    public void onError2(Throwable error, int status) {
    }
    
    @Override
    public void onSuccess2(JSONObject json, int status) {
        // The status is the one passed when each NetworkRequest was built. Statuses 1, 2, 5 and 6
        // all parse the base data and store it globally; 2, 5 and 6 then open the popup for the
        // row that asked, using the same emptiness checks as the click handlers, so a reply
        // without those lists opens nothing.
        switch (status) {
            case 1:   // 获取BaseData
                baseData = dealerCore.parseJsonEnBaseData(json);
                SCTApplication.setDealerBean(baseData);
                break;
            case 2:   // 国家
                baseData = dealerCore.parseJsonEnBaseData(json);
                SCTApplication.setDealerBean(baseData);
                // 加载国家AuthProduct
                if (popContentLayout != null && baseData != null && !ListUtils.isEmpty(baseData.getAuthProductList())) {
                    // Type 0 tells the adapter and onItemClick that the pick is a country.
                    showCountryCondition(popContentLayout, baseData.getAuthProductList(), 0);
                }
                break;
            case 5:
                baseData = dealerCore.parseJsonEnBaseData(json);
                SCTApplication.setDealerBean(baseData);
                // 加载Partner Type
                if (popContentLayout != null && baseData != null &&
                        (!ListUtils.isEmpty(baseData.getLanguageList()) ||
                                !ListUtils.isEmpty(baseData.getStateList()) ||
                                !ListUtils.isEmpty(baseData.getRegionList()) ||
                                !ListUtils.isEmpty(baseData.getDealerTypeList()) ||
                                !ListUtils.isEmpty(baseData.getPartnerTypeList()))) {
                    showPartnerCondition(popContentLayout);
                }
                
                break;
            case 6:
                baseData = dealerCore.parseJsonEnBaseData(json);
                SCTApplication.setDealerBean(baseData);
                // 加载项目
                if (popContentLayout != null && baseData != null && !ListUtils.isEmpty(baseData.getAuthLevelList())) {
                    // The product popup reuses the country layout with type 2 and the auth-level
                    // list.
                    showCountryCondition(popContentLayout, baseData.getAuthLevelList(), 2);
                }
                break;
            case 3:
                // Parsing and showing happen together, which makes the detail card visible.
                productInfo = dealerCore.parseJsonProduct(json);
                showProductDetail();
                break;
            default:
                break;
        }
    }
    
    
    @Override
    public void onClick(View view) {
        ((MainActivityHome) activity).resetFragment();
        // resetFragment on the host runs before every click, whatever view was tapped, and then
        // the id picks the action.
        switch (view.getId()) {
            case R.id.ll_country:
                
                onCountryClick();
                
                break;
            case R.id.ll_partner_type:

                onPartnerTypeClick();
                
                break;
            case R.id.ll_product:
                onProductClick();
                break;
            case R.id.search_btn:
                
                onSearchClick();
                
                break;
            case R.id.iv_del_country:
                clearCountry();
                break;
            case R.id.iv_del_partner:
                clearPartnerType();
                break;
            case R.id.iv_del_product:
                clearProduct();
                break;
            case R.id.reset_btn:
                resetFilters();
                break;
            default:
                break;
        }
    }
    
    /**
     * Opens the country popup from baseData when its list is present; otherwise, with a network,
     * it requests base data with status 2 so the reply opens the popup, and also requests the
     * product detail if an entity is set but not yet loaded.
     */
    private void onCountryClick() {
        
        // 加载国家AuthProduct
        if (popContentLayout != null && baseData != null && !ListUtils.isEmpty(baseData.getAuthProductList())) {
            showCountryCondition(popContentLayout, baseData.getAuthProductList(), 0);
        } else {
            if (!NetworkUtils2.isNetworkConnected(activity)) {
                ToastUtil.showToast(activity, R.string.setting_network_bad, true);
                return;
            } else {
                // 请求Country数据
                requestBaseData(2);
                // 请求ProductDetail
                if (this.entityInfo != null && this.productInfo == null) {
                    // The detail request is retried here so a card whose first load did not finish
                    // can still fill in on a later tap.
                    requestProductDetail();
                }
            }
        }
    }
    
    /**
     * Shows the partner popup if any one of the five tab lists has entries; otherwise it requests
     * base data with status 5 so the reply opens the popup.
     */
    private void onPartnerTypeClick() {
        
        // 加载Partner Type
        if (popContentLayout != null && baseData != null &&
                (!ListUtils.isEmpty(baseData.getLanguageList()) ||
                        !ListUtils.isEmpty(baseData.getStateList()) ||
                        !ListUtils.isEmpty(baseData.getRegionList()) ||
                        !ListUtils.isEmpty(baseData.getDealerTypeList()) ||
                        !ListUtils.isEmpty(baseData.getPartnerTypeList()))) {
            showPartnerCondition(popContentLayout);
        } else {
            if (!NetworkUtils2.isNetworkConnected(activity)) {
                ToastUtil.showToast(activity, R.string.setting_network_bad, true);
                return;
            } else {
                // 请求PartnerType数据
                requestBaseData(5);
                // 请求ProductDetail
                if (entityInfo != null && productInfo == null) {
                    requestProductDetail();
                }
            }
        }
    }
    
    /**
     * Same pattern as the country row, but it checks the auth-level list and uses status 6, whose
     * reply opens the popup with type 2.
     */
    private void onProductClick() {
        
        // 加载项目
        if (popContentLayout != null && baseData != null && !ListUtils.isEmpty(baseData.getAuthLevelList())) {
            showCountryCondition(popContentLayout, baseData.getAuthLevelList(), 2);
        } else {
            if (!NetworkUtils2.isNetworkConnected(activity)) {
                ToastUtil.showToast(activity, R.string.setting_network_bad, true);
                return;
            } else {
                // 请求Product数据
                requestBaseData(6);
                // 请求ProductDetail
                if (entityInfo != null && productInfo == null) {
                    requestProductDetail();
                }
            }
        }
    }
    
    /**
     * A country must be chosen before searching; without one, or without a network, a toast is
     * shown and no result screen opens.
     */
    private void onSearchClick() {
        
        if (selectedCountry == null) {
            ToastUtil.showToast(activity, getResources().getString(R.string.buy_ask_select_country_first), true);
        } else if (!NetworkUtils2.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.setting_network_bad), true);
        } else {
            
            openSearchResult();
        }
    }
    
    /**
     * 清除国家过滤
     */
    private void clearCountry() {
        selectedCountry = null;
        deleteCountryIcon.setVisibility(View.INVISIBLE);
        countryText.setText(activity.getResources().getString(R.string.search_english_dealer_country_hint));
        countryText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
    }
    
    /**
     * 清除Partner Type过滤
     */
    private void clearPartnerType() {
        selectedPartnerType = null;
        // The source is reset to an empty string rather than null, so openSearchResult still sends
        // an empty value.
        selectedPartnerSource = "";
        deletePartnerIcon.setVisibility(View.INVISIBLE);
        partnerTypeText.setText(activity.getResources().getString(R.string.search_english_dealer_partner_type_hint));
        partnerTypeText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
    }
    
    /**
     * 清除Product过滤
     */
    private void clearProduct() {
        selectedProduct = null;
        deleteProductIcon.setVisibility(View.INVISIBLE);
        productText.setText(activity.getResources().getString(R.string.search_english_dealer_product_hint));
        productText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
    }
    
    /**
     * 重置
     */
    private void resetFilters() {
        // Unlike the single clear methods, this also empties the partner name field; every row
        // goes back to its hint text in the gray color.
        selectedPartnerSource = "";
        selectedCountry = null;
        selectedPartnerType = null;
        selectedProduct = null;
        deleteCountryIcon.setVisibility(View.INVISIBLE);
        deletePartnerIcon.setVisibility(View.INVISIBLE);
        deleteProductIcon.setVisibility(View.INVISIBLE);
        partnerNameEdit.setText("");
        countryText.setText(activity.getResources().getString(R.string.search_english_dealer_country_hint));
        countryText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
        partnerTypeText.setText(activity.getResources().getString(R.string.search_english_dealer_partner_type_hint));
        partnerTypeText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
        productText.setText(activity.getResources().getString(R.string.search_english_dealer_product_hint));
        productText.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
    }
    
    /**
     * 查询全部
     */
    private void openSearchResult() {
        // Keys for absent selections are left out, while "partner" and "partnerSource" are always
        // put. For example, a country pick with the name field set to "  Acme " gives countryCode,
        // partner "Acme", partnerSource and from, but no partnerType or product.
        Bundle args = new Bundle();
        
        // 传递docName
        if (productInfo != null) {
            args.putString("docName", productInfo.getDocName());
        }
        
        // 传递国家Code
        if (selectedCountry != null) {
            // The country is sent by its English display value, the same text shown in the row.
            args.putString("countryCode", selectedCountry.getDataValueEN());
        }
        // 传递Partner
        args.putString("partner", partnerNameEdit.getText().toString().trim());
        // 传递Partner Source
        args.putString("partnerSource", selectedPartnerSource);
        // 传递Partner Type
        if (selectedPartnerType != null) {
            args.putString("partnerType", selectedPartnerType.getDataValueEN());
        }
        // 传递Product
        if (selectedProduct != null) {
            // The product is sent by its data code, not by its display value.
            args.putString("product", selectedProduct.getDataCode());
        }

        // 携带请求来源
        args.putInt("from", sourceType);
        
        // Each search builds a new list fragment and hands it to the host activity to show.
        SearchEnglishListFragment fragment = new SearchEnglishListFragment();
        fragment.setArguments(args);
        
        ((MainActivityHome) activity).showFragment(fragment, "SearchEnglishListFragment");
    }
    
    /**
     * 点击筛选条件的点击事件
     * @param bean
     * @param type
     * @param partnerSource
     */
    @Override
    public void onItemClick(BaseDataBean bean, int type, String partnerSource) {
        // 移除弹框
        popMenu.dismiss();
        
        // The popup is closed before the selection is stored. The type is the one the delivering
        // adapter was built with: 0 for country, 2 for product, and 1 for every partner tab. Only
        // type 1 keeps partnerSource.
        switch (type) {
            case 0:
                selectedCountry = bean;
                countryText.setText(bean.getDataValueEN());
                // The darker color and the visible delete icon mark the row as chosen, and the
                // clear methods undo both.
                countryText.setTextColor(activity.getResources().getColor(R.color.top_gray));
                deleteCountryIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                selectedPartnerSource = partnerSource;
                selectedPartnerType = bean;
                partnerTypeText.setText(bean.getDataValueEN());
                partnerTypeText.setTextColor(activity.getResources().getColor(R.color.top_gray));
                deletePartnerIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                selectedProduct = bean;
                productText.setText(bean.getDataValueEN());
                productText.setTextColor(activity.getResources().getColor(R.color.top_gray));
                deleteProductIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // Partner pages allow sideways movement in the popup, and the popup is pointed at the
        // RecyclerView of the current page. The child at index currentItem is cast to
        // PartnerTypeView; the offscreen limit set in showPartnerCondition keeps all five pages
        // created.
        if (partnerViewPager != null) {
            popMenu.setCanLeftRightMove(true);
            popMenu.setListView(((PartnerTypeView) (partnerViewPager.getChildAt(currentItem))).getRecyclerView());
        }
    }
    
    /**
     * Nothing to restore when a popup closes: each one rebuilds its content when it is shown.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onBackPressed() {
        // The back press is always consumed: it first closes an open popup, and only when none is
        // showing does it leave the fragment.
        if (popMenu.isShowing()) {
            popMenu.dismiss();
        } else {
            // 退到Parent Fragment
            popBack();
        }
        return true;
    }
    
    @Override
    public void onPause() {
        // The keyboard is hidden whether the fragment pauses or is hidden, so it does not stay up
        // over another screen.
        hideSoftInput();
        super.onPause();
    }
    
    @Override
    public void onFragmentHidden() {
        hideSoftInput();
    }
    
    public void setListener(DealerCallback listener) {
        this.listener = listener;
    }
    
    /**
     * 请求查询的basedata中的AuthProduct, Language
     */
    private void requestBaseData(int status) {

        // Without a network only a toast is shown and no request is sent. Otherwise the body is a
        // JSON string under "requestParamaters" holding the app language, appType "0" and seven
        // type codes sent as strings.
        if (!NetworkUtils2.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, R.string.setting_network_bad, true);
        }else {
            // The status given here comes back unchanged in onSuccess2 and selects the branch
            // there.
            requestTask = new NetworkRequest("public/findBaseData4Partner", this, activity, status, true);
            Map<String, String> params = new HashMap<>(15);
            // 组装数据成json
            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("language", SCTApplication.getLanguage());
                paramsJson.put("appType", "0");
                JSONArray array = new JSONArray();
                array.put(String.valueOf(1001));
                array.put(String.valueOf(1002));
                array.put(String.valueOf(1003));
                array.put(String.valueOf(1005));
                array.put(String.valueOf(1006));
                array.put(String.valueOf(1007));
                array.put(String.valueOf(1008));
                paramsJson.put("type", array);
            } catch (JSONException e) {
                // A JSON error is only logged, and whatever was built so far is still sent.
                LogUtil2.logInfo("getBaseData" + e.toString());
            }
            
            params.put("requestParamaters", paramsJson.toString());
            
            this.requestTask.sendRequest(params);
        }


    }
    
    /**
     * 加载ProductDetail
     */
    private void requestProductDetail() {
        
        // The status 3 reply parses the product and shows the card. entityInfo must be non-null
        // here, which every caller checks first; there is no network check in this method.
        requestTask = new NetworkRequest("baseInfo/findDocInfoList", this, activity, 3, false);
        
        Map<String, String> map = new HashMap<>(15);
        JSONObject paramsJson = new JSONObject();
        
        try {
            JSONArray requestDocList = new JSONArray();
            // The request list holds a single document built from the entity's docName and type.
            JSONObject requestDoc = new JSONObject();
            requestDoc.put("docName", entityInfo.getDocName());
            requestDoc.put("docTypeId", entityInfo.getType());
            requestDocList.put(requestDoc);
            // 传递requestDocList列表
            paramsJson.put("requestDocList", requestDocList);
        } catch (JSONException e) {
            LogUtil2.logInfo("httpGetProductDeatil" + e.getMessage());
        }
        map.put("requestParamaters", paramsJson.toString());
        
        requestTask.sendRequest(map);
    }
    
    /**
     * 展示国家或产品数据Adapter
     */
    private void showCountryCondition(RelativeLayout layout, List<BaseDataBean> dataSource, int type) {
        // Used for both country (type 0) and product (type 2). The content area is cleared and a
        // fresh view is inflated on every call, so an earlier popup's views and text watcher never
        // carry over.
        layout.removeAllViews();
        View view = layoutInflater.inflate(R.layout.view_search_dealer_english_country, null);
        ClearEditText clearEditText = (ClearEditText) view.findViewById(R.id.edit_partner_name);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_country);
        LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        View dividerView = view.findViewById(R.id.v_line);
        
        popMenu.getDrawerView().getDetailIv().setVisibility(View.GONE);
        popMenu.getDetailTv().setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
        
        // The search row and divider are made visible only for countries; for products they keep
        // the visibility the layout defines.
        if (0 == type) {
            popMenu.setDetailText(activity.getResources().getString(R.string.search_english_dealer_country_condition));
            searchLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            popMenu.setDetailText(activity.getResources().getString(R.string.search_english_dealer_product_condition));
        }
        // This single-list popup does not move sideways, unlike the tabbed partner popup, and the
        // popup is given this popup's RecyclerView.
        popMenu.setCanLeftRightMove(false);
        popMenu.setListView(recyclerView);
        
        // Adapter
        final DealerEnglishConditionAdapter adapter = new DealerEnglishConditionAdapter(activity, dataSource, type);
        adapter.stOnItemClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
    
        // 输入监听，搜索
        clearEditText.addTextChangedListener(new TextWatcher() {
        
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
                // Non-empty input filters the auth-product list through filterBySequence, for
                // example "ger" keeps entries whose English value contains "ger" in any case;
                // clearing the field restores the full list.
                if (!TextUtils.isEmpty(s)) {
                    List<BaseDataBean> results = filterBySequence(s, baseData.getAuthProductList());
                    adapter.setData(results);
                } else {
                    adapter.setData(baseData.getAuthProductList());
                }
            }
        
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The view must be added to the content area before show, so the popup opens with its
        // content already in place.
        layout.addView(view);

        popMenu.show();

    }
    
    /**
     * 展示Partner Type数据Adapter
     */
    private void showPartnerCondition(RelativeLayout layout) {
        // Builds a tabbed popup with one adapter per tab, each wrapping one list of baseData and
        // carrying its tab label; all five adapters share type 1, so every partner pick updates
        // the partner row.
        layout.removeAllViews();
        View view = layoutInflater.inflate(R.layout.view_search_dealer_english_partner, null);
        partnerViewPager = (ViewPager) view.findViewById(R.id.tab_viewPager);
        ScrollIndicatorView indicator = (ScrollIndicatorView) view.findViewById(R.id.tab_indicator);
        
        tier1Adapter = new DealerEnglishConditionAdapter(activity, baseData.getLanguageList(), 1, "Tier-1");
        tier2Adapter = new DealerEnglishConditionAdapter(activity, baseData.getStateList(), 1, "Tier-2");
        solutionPartnerAdapter = new DealerEnglishConditionAdapter(activity, baseData.getRegionList(), 1, "Solution partner");
        servicePartnerAdapter = new DealerEnglishConditionAdapter(activity, baseData.getDealerTypeList(), 1, "Service Partner");
        halpAdapter = new DealerEnglishConditionAdapter(activity, baseData.getPartnerTypeList(), 1, "HALP");
        tier1Adapter.stOnItemClickListener(this);
        tier2Adapter.stOnItemClickListener(this);
        solutionPartnerAdapter.stOnItemClickListener(this);
        servicePartnerAdapter.stOnItemClickListener(this);
        halpAdapter.stOnItemClickListener(this);
        
        popMenu.getDrawerView().getDetailIv().setVisibility(View.GONE);
        popMenu.getDetailTv().setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
        popMenu.setDetailText(activity.getResources().getString(R.string.search_english_dealer_partner_condition));
        // The tab text changes color as the pager moves, and the slide bar gets a 3 dp size in its
        // constructor and a 24 dp width, both converted to pixels.
        indicator.setOnTransitionListener(new ColorTransitionBuilder().setColor(getResources().getColor(R.color.setting_user_bg), getResources().getColor(R.color.top_gray)));
        ScaleAndColorBar slideBar = new ScaleAndColorBar(activity, getResources().getColor(R.color.common_text_color_blue), TimeFormatUtils.dpToPx(activity, 3.0F));
        slideBar.setWidth(TimeFormatUtils.dpToPx(activity, 24.0F));
        indicator.setScrollBar(slideBar);
        // All tabs are kept alive, so onIndicatorPageChange can find the current page among the
        // pager's children.
        partnerViewPager.setOffscreenPageLimit(tabTitles.length);
        IndicatorViewPager tabIndicator = new IndicatorViewPager(indicator, partnerViewPager);
        tabIndicator.stOnIndicatorPageChangeListener(this);
        // Attaching the adapter makes the indicator build the tabs and pages from
        // PartnerTabAdapter.
        tabIndicator.setAdapter(new PartnerTabAdapter());
        layout.addView(view);

        popMenu.show();
    }

    /**
     * Supplies one tab label view and one PartnerTypeView page per entry in tabTitles, reusing
     * convertView when the indicator provides one.
     */
    private class PartnerTabAdapter extends IndicatorPagerAdapter {
    
        @Override
        public int getCount() {
            return tabTitles.length;
        }
    
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.dealer_tab_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.dealer_item_name)).setText(tabTitles[position]);
            return view;
        }
    
        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED keeps existing pages in place when the pager is notified, so
            // pages are not rebuilt.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    
        @Override
        public View getViewForPage(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A reused view keeps its type, but the adapter for its position is set again
                // below.
                partnerTypeView = new PartnerTypeView(activity);
            } else {
                partnerTypeView = (PartnerTypeView) convertView;
            }
            // 按页签设置对应的Adapter
            if (position == 0) {
                if (tier1Adapter != null) {
                    partnerTypeView.setAdapter(tier1Adapter);
                }
            } else if (position == 1) {
                if (tier2Adapter != null) {
                    partnerTypeView.setAdapter(tier2Adapter);
                }
            } else if (position == 2) {
                if (solutionPartnerAdapter != null) {
                    partnerTypeView.setAdapter(solutionPartnerAdapter);
                }
            } else if (position == 3) {
                if (servicePartnerAdapter != null) {
                    partnerTypeView.setAdapter(servicePartnerAdapter);
                }
            } else if (position == 4) {
                if (halpAdapter != null) {
                    partnerTypeView.setAdapter(halpAdapter);
                }
            }
            return partnerTypeView;
        }
    }

    /**
     * Returns a new list of the entries whose English value contains the typed text, compared in
     * lower case with Locale.ROOT so the result does not depend on the device locale; the source
     * list is left unchanged, and an empty source gives an empty result.
     */
    private List<BaseDataBean> filterBySequence(CharSequence s, List<BaseDataBean> dataSource) {
        List<BaseDataBean> temps = new ArrayList<>(15);
        for (BaseDataBean entity : dataSource) {
            if (entity.getDataValueEN().toLowerCase(Locale.ROOT).contains(s.toString().toLowerCase(Locale.ROOT))) {
                temps.add(entity);
            }
        }
        return temps;
    }
}
