/*
 * Lets the user enter dealer-search criteria and returns them to the map as a fragment result.
 * initData reads the dealer type and product from the arguments and shows only that type's fields.
 * It refills the text fields from preferences and takes the filter options from the SCTApplication
 * cache, or else asks DealerInfoPresenter to load them with this fragment as listener. Tapping a
 * filter lists its options in optionList, and the pick comes back through onLv0Select, which
 * stores it and redraws the labels. search builds a SearchCriteriaBean, saves the values and pops;
 * reset clears the screen without touching preferences.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.dealer.adapters.BaseDataFilterAdapter;
import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstore.control.core.dealer.beans.DealerFilterOptions;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.control.core.dealer.listeners.FilterSelectListener;
import com.huawei.hwebgappstore.control.core.dealer.presenter.DealerInfoPresenter;
import com.huawei.hwebgappstore.control.core.dealer.view.DealerDataListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：经销商地图的搜索页面（按区域、名称、地址及认证条件查找经销商）.
 * The map opens it with the dealer type (0 sale, 1 service), the province it shows and the product
 * the search started from; it hands the criteria back to the map as its fragment result. The
 * filter options come from public/baseData (cached in SCTApplication.dealerBeanZh); the entered
 * values are kept in the Search_map_* preferences, which the map clears when it opens or closes.
 */
public class SearchDealersFragment extends BaseSwipeBackFragment
        implements View.OnClickListener, FilterSelectListener, DealerDataListener {

    /**
     * Filter lists, passed to the adapter as its type.
     */
    private static final int TYPE_REGION = 0;
    /**
     * These codes double as the adapter's type and as the cases of onLv0Select, so each must stay
     * distinct and match both.
     */
    private static final int TYPE_AUTH_LEVEL = 1;
    private static final int TYPE_CSP_LEVEL = 2;
    private static final int TYPE_PROGRAM = 3;

    private View rootView;
    /**
     * Kept from onAttach for the preferences, the presenter and the option adapter.
     */
    private Activity activity;

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText zsNoEdit;
    private TextView regionText;
    private TextView authLevelText;
    private TextView cspLevelText;
    private TextView programText;
    private ListView optionList;

    /**
     * Read from "curDealerType". A value of 0 shows the sale fields; any other value shows the
     * service fields.
     */
    private int dealerType;
    /**
     * The product passed in, or the one delivered by onDataInfoLoaded. It is sent back with the
     * result only when it is non-null.
     */
    private DataInfo entity;
    /**
     * Set only by onUserLocationLoaded. Until then, search saves an empty city and sends no
     * location.
     */
    private UserLocationInfo locationInfo;
    /**
     * Stays null until onFilterOptionsLoaded runs. While it is null, onClick asks for a reload
     * instead of opening a list.
     */
    private DealerFilterOptions filterOptions;
    private DealerInfoPresenter presenter;

    /**
     * The current choice per filter, where null means none. label and code both treat null as
     * unset.
     */
    private BaseDataBean region;
    private BaseDataBean authLevel;
    private BaseDataBean cspLevel;
    private BaseDataBean program;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_dealers_fragment, null);
        // The inflated layout is wrapped for swipe-back, but the views are still looked up in
        // rootView.
        return createSwipeBackView(rootView);
    }

    @Override
    public void initView() {
        nameEdit = (EditText) rootView.findViewById(R.id.search_dealers_name);
        addressEdit = (EditText) rootView.findViewById(R.id.search_dealers_address);
        zsNoEdit = (EditText) rootView.findViewById(R.id.search_dealers_zs_no);
        regionText = (TextView) rootView.findViewById(R.id.search_dealers_region);
        authLevelText = (TextView) rootView.findViewById(R.id.search_dealers_auth_level);
        cspLevelText = (TextView) rootView.findViewById(R.id.search_dealers_csp_level);
        programText = (TextView) rootView.findViewById(R.id.search_dealers_program);
        optionList = (ListView) rootView.findViewById(R.id.search_dealers_options);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments the type stays 0, so the page behaves as a sale search.
            dealerType = arguments.getInt("curDealerType", 0);
            if (arguments.containsKey("entity")) {
                entity = (DataInfo) arguments.getSerializable("entity");
            }
        }
        // Sale dealers are searched by authorisation level and certificate number, service
        // dealers by CSP level and programme.
        int saleVisibility = dealerType == 0 ? View.VISIBLE : View.GONE;
        // Any non-zero type takes the service branch, here and in search.
        int serviceVisibility = dealerType == 0 ? View.GONE : View.VISIBLE;
        authLevelText.setVisibility(saleVisibility);
        zsNoEdit.setVisibility(saleVisibility);
        cspLevelText.setVisibility(serviceVisibility);
        programText.setVisibility(serviceVisibility);

        // The text fields refill from the values the last search saved, or an empty string when
        // nothing was saved.
        nameEdit.setText(PreferenceUtil.getString(activity, "Search_map_name", ""));
        addressEdit.setText(PreferenceUtil.getString(activity, "Search_map_address", ""));
        zsNoEdit.setText(PreferenceUtil.getString(activity, "Search_map_zs_no", ""));

        presenter = new DealerInfoPresenter(activity, this);
        // Options cached from an earlier load are applied straight away. Otherwise loadBaseData is
        // asked for them, and onFilterOptionsLoaded applies them when they arrive.
        if (SCTApplication.dealerBeanZh != null) {
            onFilterOptionsLoaded(SCTApplication.dealerBeanZh);
        } else {
            presenter.loadBaseData();
        }
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.search_dealers_back).setOnClickListener(this);
        rootView.findViewById(R.id.search_dealers_reset).setOnClickListener(this);
        rootView.findViewById(R.id.search_dealers_confirm).setOnClickListener(this);
        regionText.setOnClickListener(this);
        authLevelText.setOnClickListener(this);
        cspLevelText.setOnClickListener(this);
        programText.setOnClickListener(this);
    }

    /**
     * The options as parseJsonBaseData files them: the server's countryList (the regions) under
     * authProductList and its authLevelList under countryList, as the English search reads them
     * too. The region the map shows is preselected when none was chosen before.
     */
    @Override
    public void onFilterOptionsLoaded(DealerFilterOptions options) {
        filterOptions = options;
        // A region saved by an earlier search wins. The map's "country" argument is used only when
        // none was saved.
        String savedRegion = PreferenceUtil.getString(activity, "Search_map_country", "");
        if (savedRegion.isEmpty() && getArguments() != null) {
            savedRegion = getArguments().getString("country", "");
        }
        // Each select call rewrites the select flags of its whole list, so the flags show only the
        // current choice.
        region = select(options.getAuthProductList(), savedRegion);
        authLevel = select(options.getCountryList(), PreferenceUtil.getString(activity, "Search_map_auth_level", ""));
        cspLevel = select(options.getCspLevelList(), PreferenceUtil.getString(activity, "Search_map_csp", ""));
        program = select(options.getProgramList(), PreferenceUtil.getString(activity, "Search_map_plan", ""));
        showSelections();
    }

    @Override
    public void onDataInfoLoaded(DataInfo dataInfo) {
        entity = dataInfo;
    }

    @Override
    public void onUserLocationLoaded(UserLocationInfo userLocationInfo) {
        locationInfo = userLocationInfo;
    }

    /**
     * The option whose code or Chinese name is the saved value, marked selected; null when none.
     */
    private BaseDataBean select(List<BaseDataBean> list, String value) {
        // Only the first option matching by code or by Chinese name is flagged and returned, and
        // every other option is unflagged. For value "CN" and option codes CN, CN, US, the flags
        // become true, false, false. An empty value matches nothing, so all flags are cleared and
        // null is returned.
        BaseDataBean found = null;
        for (BaseDataBean bean : list) {
            boolean match = !value.isEmpty()
                    && (value.equals(bean.getDataCode()) || value.equals(bean.getDataValueCH()));
            bean.setSelect(match && found == null);
            if (match && found == null) {
                found = bean;
            }
        }
        return found;
    }

    private void showSelections() {
        regionText.setText(label(region, R.string.search_dealers_region));
        authLevelText.setText(label(authLevel, R.string.search_dealers_auth_level));
        cspLevelText.setText(label(cspLevel, R.string.search_dealers_csp_level));
        programText.setText(label(program, R.string.search_dealers_program));
    }

    private String label(BaseDataBean bean, int nameId) {
        // With no choice the bare field name is shown. Otherwise the label is the field name, then
        // ": ", then the option's Chinese value.
        return bean == null ? getString(nameId) : getString(nameId) + ": " + bean.getDataValueCH();
    }

    private void showOptions(List<BaseDataBean> options, int type) {
        if (options == null || options.isEmpty()) {
            // Not loaded yet (or the server had none): ask again.
            presenter.loadBaseData();
            return;
        }
        // A new adapter is made on each tap, bound to the tapped list and its type, so the pick
        // reports back under that type.
        optionList.setAdapter(new BaseDataFilterAdapter(options, activity, this, type));
        optionList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLv0Select(BaseDataBean filterItem, int type) {
        // The picked option replaces the choice for its list. An unknown type changes nothing, but
        // the list is still hidden and the labels redrawn.
        switch (type) {
            case TYPE_REGION:
                region = filterItem;
                break;
            case TYPE_AUTH_LEVEL:
                authLevel = filterItem;
                break;
            case TYPE_CSP_LEVEL:
                cspLevel = filterItem;
                break;
            case TYPE_PROGRAM:
                program = filterItem;
                break;
            default:
                break;
        }
        optionList.setVisibility(View.GONE);
        showSelections();
    }

    @Override
    public void onClick(View v) {
        // Back, reset and confirm are checked before filterOptions, so they work while the options
        // are still loading. Any other tap at that point only asks for the options again.
        int id = v.getId();
        if (id == R.id.search_dealers_back) {
            pop();
        } else if (id == R.id.search_dealers_reset) {
            reset();
        } else if (id == R.id.search_dealers_confirm) {
            search();
        } else if (filterOptions == null) {
            presenter.loadBaseData();
        } else if (id == R.id.search_dealers_region) {
            showOptions(filterOptions.getAuthProductList(), TYPE_REGION);
        } else if (id == R.id.search_dealers_auth_level) {
            showOptions(filterOptions.getCountryList(), TYPE_AUTH_LEVEL);
        } else if (id == R.id.search_dealers_csp_level) {
            showOptions(filterOptions.getCspLevelList(), TYPE_CSP_LEVEL);
        } else if (id == R.id.search_dealers_program) {
            showOptions(filterOptions.getProgramList(), TYPE_PROGRAM);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A back press first closes an open option list and consumes the event. It falls through
        // (false) only when the list is hidden.
        if (optionList.getVisibility() == View.VISIBLE) {
            optionList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Clears only the screen and the select flags. The saved preferences keep the old values until
     * the next search overwrites them.
     */
    private void reset() {
        nameEdit.setText("");
        addressEdit.setText("");
        zsNoEdit.setText("");
        region = null;
        authLevel = null;
        cspLevel = null;
        program = null;
        // Before the options have loaded there are no flags to clear.
        if (filterOptions != null) {
            for (List<BaseDataBean> list : allOptionLists()) {
                for (BaseDataBean bean : list) {
                    bean.setSelect(false);
                }
            }
        }
        optionList.setVisibility(View.GONE);
        showSelections();
    }

    private List<List<BaseDataBean>> allOptionLists() {
        // The lists are in the same order as the four TYPE_ codes.
        List<List<BaseDataBean>> lists = new ArrayList<>(4);
        lists.add(filterOptions.getAuthProductList());
        lists.add(filterOptions.getCountryList());
        lists.add(filterOptions.getCspLevelList());
        lists.add(filterOptions.getProgramList());
        return lists;
    }

    /**
     * Saves the entered values and hands the criteria (with the product and the user's place when
     * known) to the map, which then searches from page 1.
     */
    private void search() {
        SearchCriteriaBean criteria = new SearchCriteriaBean();
        criteria.setDealerType(dealerType);
        criteria.setPartnerName(nameEdit.getText().toString().trim());
        criteria.setAddress(addressEdit.getText().toString().trim());
        criteria.setCountry(region);
        // Only the current dealer type's fields go into the criteria. The other type's choices
        // stay on screen but are not sent.
        if (dealerType == 0) {
            criteria.setAuthLevel(authLevel);
            criteria.setZsNo(zsNoEdit.getText().toString().trim());
        } else {
            criteria.setCspLevel(cspLevel);
            criteria.setProgram(program);
        }
        PreferenceUtil.put(activity, "Search_map_name", criteria.getPartnerName());
        PreferenceUtil.put(activity, "Search_map_address", criteria.getAddress());
        // Codes rather than display names are saved; select matches either one, so the next
        // opening restores the choice.
        PreferenceUtil.put(activity, "Search_map_country", code(region));
        // The city is saved only when a location has arrived; otherwise it is saved as an empty
        // string.
        PreferenceUtil.put(activity, "Search_map_city", locationInfo == null ? "" : String.valueOf(locationInfo.getCity()));
        PreferenceUtil.put(activity, "Search_map_auth_level", code(criteria.getAuthLevel()));
        // For service dealers the certificate number is saved as empty, so a later sale search
        // starts with a blank field.
        PreferenceUtil.put(activity, "Search_map_zs_no", dealerType == 0 ? criteria.getZsNo() : "");
        PreferenceUtil.put(activity, "Search_map_csp", code(criteria.getCspLevel()));
        PreferenceUtil.put(activity, "Search_map_plan", code(criteria.getProgram()));

        Bundle result = new Bundle();
        result.putSerializable("searchCriteriaBean", criteria);
        if (entity != null) {
            result.putSerializable("entity", entity);
        }
        if (locationInfo != null) {
            result.putSerializable("locationInfo", locationInfo);
        }
        // Result code 1. The bundle always carries searchCriteriaBean, and carries entity and
        // locationInfo only when they are known.
        setFragmentResult(1, result);
        pop();
    }

    /**
     * No choice (null) becomes "", which select treats as no match on the next load.
     */
    private static String code(BaseDataBean bean) {
        return bean == null ? "" : bean.getDataCode();
    }
}
