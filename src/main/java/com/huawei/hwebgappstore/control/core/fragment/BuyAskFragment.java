/*
 * Runs a purchase-inquiry form screen. The user types name, company, contact and project text,
 * picks job, region, industry, project scale and products from popup dialogs, and submits
 * everything as one JSON request. Job, scale and product options come from BuyAskOptionLoader.
 * Regions are fetched one level at a time (country, then province, then city), and the country
 * level is skipped for language index 0. Industries come from a server list that is cached to a
 * file and fetched again only when its last-update stamp changes. Network replies come back
 * through onSuccess2 and onError2, told apart by request code, while field edits, dialog
 * selections and the privacy layouts' callbacks all lead to updateSubmitButton.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.adapter.PhoneAdapter;
import com.huawei.hwebgappstore.control.callback.BooleanCallback;
import com.huawei.hwebgappstore.control.callback.IntResultCallback;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.buyask.BuyAskOptionLoader;
import com.huawei.hwebgappstore.model.entity.ChildIndustryBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.IndustryBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.codec.ParamEncoder;
import com.huawei.hwebgappstore.view.PrivateAndLawLayout;
import com.huawei.hwebgappstore.view.PrivateSubscriptionLayout;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.InputFilterFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every row and button, as the network callback for its own
 * requests, and as the listener both privacy layouts call through onResult. Selections are kept in
 * plain String fields that the dialogs write and the validator, the button-state check and the
 * JSON builder read.
 */
public class BuyAskFragment extends BaseSwipeBackFragment implements View.OnClickListener, ResponseCallback, BooleanCallback, IntResultCallback {
    /**
     * Request codes given to NetworkRequest and handed back to onSuccess2 and onError2, which use
     * them to decide how to parse each reply. Each kind of request needs a distinct code.
     */
    private static final int REQUEST_PROVINCE = 4;
    private static final int REQUEST_COUNTRY = 3;
    private static final int REQUEST_INDUSTRY_LIST = 1;
    private static final int REQUEST_CITY = 5;
    private static final int REQUEST_SUBMIT = 2;
    private static final int REQUEST_CHECK = 0;
    /**
     * Type strings sent to the server: the industry one goes out as "type", and the region ones go
     * out as "categoryName" from requestMdmRegions.
     */
    private static final String TYPE_INDUSTRY = "industry";
    private static final String TYPE_CITY = "CITY";
    private static final String TYPE_COUNTRY = "COUNTRY";
    private static final String TYPE_PROVINCE = "PROVINCE";
    /**
     * Names of option sets passed to BuyAskOptionLoader.loadOptions, together with the current
     * language index.
     */
    private static final String JOB_DIALOG = "joblist";
    private static final String PROJECT_SCALE_DIALOG = "projectscalelist";
    private static final String PROJECT_PRODUCT_DIALOG = "productlist";
    private static final float ITEM_TEXT_VIEW_HEIGHT = 45f;
    /**
     * Keys inside each option map: "title" is the text shown in a row and "value" is the id stored
     * on selection.
     */
    private static final String DIALOG_TITLE = "title";
    private static final String DIALOG_VALUE = "value";
    /**
     * Product maps keep their check state under these keys as "0" or "1". The strings are read
     * back with Integer.parseInt, and the all-checked flag is kept and read on entry 0 only.
     */
    private static final String PRODUCTLIST_STATE = "isChecked";
    private static final String PRODUCTLIST_ALL_STATE = "allChecked";
    /**
     * Preference keys for the industry list's last-update stamp, one for each language, so the two
     * languages keep separate stamps.
     */
    private static final String KEY_INDUSTRY_UPDATE_TIME_CHINESE = "industrylastupdatetimechinese";
    private static final String KEY_INDUSTRY_UPDATE_TIME_ENGLISH = "industrylastupdatetimeenglish";
    /**
     * The reply stores each language's industry list as a JSON string under these keys, and
     * parseIndustryList parses that string again.
     */
    private static final String INDUSTRY_LIST_CN = "industryListCN";
    private static final String INDUSTRY_LIST_EN = "industryListEN";
    private static final String KEY_INDUSTRY_NAME = "industryname";
    private static final String KEY_INDUSTRY_ID = "industryID";
    private static final String KEY_SUB_LIST = "subList";
    private static final String CODE_SUCCESS = "200";
    private static final String FIELD_STATUSCODE = "statuscode";
    private static final String CALL_CENTER_NUMBER = "4001234567";
    /**
     * Dialog type codes that PopupItemClickListener hands to handleSelection to choose which field
     * a picked row fills. The values only have to differ from each other.
     */
    private static final int DIALOG_TYPE_JOB = 0;
    private static final int DIALOG_TYPE_COUNTRY = 1;
    private static final int DIALOG_TYPE_PROVINCE = 7;
    private static final int DIALOG_TYPE_CITY = 8;
    private static final int DIALOG_TYPE_IDUSTRY = 5;
    private static final int DIALOG_TYPE_IDUSTRY_CHILD = 6;
    private static final int DIALOG_TYPE_PROJECT_SCALE = 3;
    private static final int DIALOG_TYPE_PRODUCT = 4;
    private static final int INPUT_COUNT = 22;
    /**
     * Upper limit, in characters, on the project description. It is kept as a string and parsed on
     * every keystroke by suggestTextWatcher.
     */
    private static final String MAX_NUM = "660";
    /**
     * Maximum length of the phone number field, enforced by an InputFilter.LengthFilter.
     */
    private static final int PHONE_LENGTH_LIMIT = 16;
    /**
     * Code passed to ScoreTaskLauncher.launch after a successful submit when common data is
     * present.
     */
    private static final int COMMIT_SUCCESS = 90;
    private BuyAskOptionLoader optionLoader;
    /**
     * The host activity, stored in onAttach. Later casts to Activity and MainActivityHome depend
     * on this being that activity.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView inputCountTex;
    private TextView confirmBtn;
    private TextView jobNameTex;
    private TextView countryTex;
    private TextView provinceTex;
    private TextView cityTex;
    private TextView productTex;
    private TextView projectScaleTex;
    private TextView industryNameTex;
    private TextView childIndustryNameTex;
    private PrivateSubscriptionLayout privateSubscriptionLayout;
    private PrivateAndLawLayout privateLawLayout;

    private EditText purchaseMailEt;
    private EditText projectDescEt;
    private EditText realFirstNameEt;
    private EditText realLastNameEt;
    private EditText unitNameEt;
    private EditText phoneNumberEt;
    private EditText mainDemandEt;

    private View buyAskBackLayout;
    private LinearLayout jobNameLayout;

    // 国家
    private LinearLayout countryLayout;
    private View countryDiv;

    // 省区
    private LinearLayout provinceLayout;
    // 城市
    private LinearLayout cityLayout;
    //一级行业
    private LinearLayout industryNameLayout;
    //二级行业
    private LinearLayout childIndustryNameLayout;

    private LinearLayout productLayout;
    private LinearLayout projectScaleLayout;

    private TextView buyAskCompanyNameTex;
    private TextView phoneNumberTex;
    private TextView buyAskCountryTex;
    private TextView buyAskProvinceTex;
    private TextView buyAskCityTex;

    private View searchDealersBtn;
    private View phoneDealersBtn;

    /**
     * Option lists. Each entry maps "title" to display text and "value" to an id. The region lists
     * are replaced whenever a region reply is parsed and are cleared when a parent level changes.
     */
    private List<Map<String, String>> jobList;
    private List<Map<String, String>> countryList;
    private List<Map<String, String>> provinceList;
    private List<Map<String, String>> cityList;
    private List<Map<String, String>> projectScaleList;
    /**
     * Product entries also carry the "isChecked" and "allChecked" strings, which the product
     * dialog changes in place.
     */
    private List<Map<String, String>> productList;

    /**
     * Industry lists for both languages, filled either from the server or from the cache file.
     * Each list's index matches the row index in the industry dialog built from it.
     */
    private List<IndustryBean> industryListCn = new ArrayList<>(15);
    private List<IndustryBean> industryListEn = new ArrayList<>(15);
    /**
     * Holds exactly two lists when filled: index 0 is the Chinese list and index 1 the English
     * list. The cache file is written and read in this form.
     */
    private List<List<IndustryBean>> industryCache = new ArrayList<>(15);
    /**
     * Last-update stamp from preferences for the current language, compared with the server's
     * stamp to decide whether the cached industry list is still current.
     */
    private String lastUpdateTime = "";

    /**
     * Dialogs are built ahead of time and only shown on click. The two industry dialogs are null
     * until their data exists, and the click handlers check for that.
     */
    private Dialog countryDialog;
    private Dialog provinceDialog;
    private Dialog cityDialog;
    private Dialog jobDialog;
    private Dialog projectScaleDialog;
    private Dialog productScreenDialog;
    private Dialog industryDialog;
    private Dialog childIndustryDialog;

    /**
     * Values the form submits. The text ones are read again from the EditTexts in
     * updateSubmitButton and submitForm, and the id and name ones are written by handleSelection.
     */
    private String firstName = "";
    private String lastName = "";
    private String business = "";
    private String companyName = "";
    private String email = "";
    private String phone = "";
    private String itemSummary = "";
    /**
     * Previous ids hold the value from before the latest pick, so a new pick can tell whether the
     * parent region changed and lower levels must be cleared.
     */
    private String previousCountryId = "";
    private String countryId = "";
    private String countryName = "";
    private String previousProvinceId = "";
    private String provinceId = "";
    private String provinceName = "";
    private String cityId = "";
    private String cityName = "";
    /**
     * Set to empty in resetForm and not sent in the submitted JSON.
     */
    private String interestText = "";
    private String projectScope = "";
    /**
     * Comma-joined product names built by applyProductSelection and shown in productTex.
     */
    private String selectedProductText = "";
    private String relationHw = "";
    private String industry = "";
    private String industry1 = "";
    /**
     * Names of products checked at the moment the product dialog was confirmed. buildProductArray
     * reads them into the submitted JSON.
     */
    private List<String> selectedProductNames = new ArrayList<>(15);
    /**
     * Snapshot of product check states, taken when the product dialog opens and restored into
     * productList if the dialog closes without confirm. It is indexed in step with productList.
     */
    private List<Map<String, String>> productListBackup;
    private View rootView;
    /**
     * Set just before applyProductSelection dismisses the product dialog, so the dismiss listener
     * keeps the new states instead of restoring the snapshot. The listener then clears the flag.
     */
    private boolean ignoreDismiss = false;
    /**
     * Subscription choice read from privateSubscriptionLayout at submit time and sent as
     * "isAccepted". It is -1 until the first submit.
     */
    private int selectResult = -1;
    /**
     * Set when a country or province row is clicked before its list has loaded.
     * handleRegionResponse then shows the freshly built dialog once and clears the flag.
     */
    private boolean pendingShow = false;

    private DataInfo dataInfo;
    /**
     * Timestamps around initData, used to report how long setup took.
     */
    private long startTime, endTime;
    private TextWatcher suggestTextWatcher;
    private TextWatcher formTextWatcher;
    private StatisticsManager statisticsManager;
    private View.OnClickListener phoneClickListener;
    private ScreenItemClickListener screenItemListener = null;
    /**
     * Holds only the submit request, so back navigation and fragment exit can cancel it. Region
     * and industry requests are kept in local variables.
     */
    private NetworkRequest request;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attaching activity as context. Later code casts context to Activity and
        // MainActivityHome, so the host must be that activity.
        this.context = activity;
        statisticsManager = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflates without a parent, and attachSwipeBack wraps the result. rootView is kept
        // because initView looks up every child through it.
        rootView = inflater.inflate(R.layout.buy_ask_fargment, null);
        return attachSwipeBack(rootView);

    }

    @Override
    public void initView() {
        searchDealersBtn = rootView.findViewById(R.id.search_dealers_btn);
        phoneDealersBtn = rootView.findViewById(R.id.phone_deaers_btn);
        confirmBtn = (TextView) rootView.findViewById(R.id.confirm_btn);
        // 初始化未输入前，按钮不可点击
        confirmBtn.setEnabled(false);
        purchaseMailEt = (EditText) rootView.findViewById(R.id.purchase_mail_et);
        // Every text field gets the InputFilterFactory filter. Email and names are capped at 30
        // characters, phone at PHONE_LENGTH_LIMIT and company at 100.
        purchaseMailEt.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) context), new InputFilter.LengthFilter(30)});
        projectDescEt = (EditText) rootView.findViewById(R.id.projectDesc_et);
        // The project description has no length filter. suggestTextWatcher enforces its MAX_NUM
        // limit by truncating instead.
        projectDescEt.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) context)});
        realFirstNameEt = (EditText) rootView.findViewById(R.id.real_first_name_et);
        realLastNameEt = (EditText) rootView.findViewById(R.id.real_last_name_et);
        realFirstNameEt.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) context), new InputFilter.LengthFilter(30)});
        realLastNameEt.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) context), new InputFilter.LengthFilter(30)});
        phoneNumberEt = (EditText) rootView.findViewById(R.id.phone_number_et);
        phoneNumberEt.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) context), new InputFilter.LengthFilter(PHONE_LENGTH_LIMIT)});
        unitNameEt = (EditText) rootView.findViewById(R.id.unit_name_edt);
        mainDemandEt = (EditText) rootView.findViewById(R.id.main_demand_et);
        unitNameEt.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) context), new InputFilter.LengthFilter(100)});
        mainDemandEt.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) context)});

        jobNameLayout = (LinearLayout) rootView.findViewById(R.id.job_name_ll);
        jobNameTex = (TextView) rootView.findViewById(R.id.job_name_tex);

        // 国家
        countryDiv = rootView.findViewById(R.id.country_div);
        countryLayout = (LinearLayout) rootView.findViewById(R.id.country_ll);
        countryTex = (TextView) rootView.findViewById(R.id.country_tex);

        // 省区
        provinceLayout = (LinearLayout) rootView.findViewById(R.id.province_ll);
        provinceTex = (TextView) rootView.findViewById(R.id.province_tex);

        // 城市
        cityLayout = (LinearLayout) rootView.findViewById(R.id.city_ll);
        cityTex = (TextView) rootView.findViewById(R.id.city_tex);

        productTex = (TextView) rootView.findViewById(R.id.product_tex);

        productLayout = (LinearLayout) rootView.findViewById(R.id.product_ll);
        projectScaleLayout = (LinearLayout) rootView.findViewById(R.id.project_scale_ll);
        projectScaleTex = (TextView) rootView.findViewById(R.id.project_scale_tex);

        buyAskCompanyNameTex = (TextView) rootView.findViewById(R.id.buy_ask_company_name_tex);
        phoneNumberTex = (TextView) rootView.findViewById(R.id.phone_number_tex);
        buyAskCountryTex = (TextView) rootView.findViewById(R.id.buy_ask_country_tex);
        buyAskProvinceTex = (TextView) rootView.findViewById(R.id.buy_ask_province_tex);
        buyAskCityTex = (TextView) rootView.findViewById(R.id.buy_ask_city_tex);
        buyAskBackLayout = rootView.findViewById(R.id.buy_ask_back_layout);
        searchBackTex = (TextView) rootView.findViewById(R.id.tv_search_back);
        privateLawLayout = (PrivateAndLawLayout) rootView.findViewById(R.id.private_law_buy);
        inputCountTex = (TextView) rootView.findViewById(R.id.buy_ask_input_text);
        privateSubscriptionLayout = (PrivateSubscriptionLayout) rootView.findViewById(R.id.private_subscript_buy);
        industryNameLayout = (LinearLayout) rootView.findViewById(R.id.industry_name_ll);
        industryNameTex = (TextView) rootView.findViewById(R.id.industry_name_tex);
        childIndustryNameLayout = (LinearLayout) rootView.findViewById(R.id.child_industry_name_ll);
        childIndustryNameTex = (TextView) rootView.findViewById(R.id.child_industry_name_tex);
        // For language index 1 the company, phone and region labels switch to wrap-content width.
        if (SCTApplication.getLanguageIndex() == 1) {
            LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) buyAskCompanyNameTex
                    .getLayoutParams();
            nameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            buyAskCompanyNameTex.setLayoutParams(nameParams);

            LinearLayout.LayoutParams phoneParams = (LinearLayout.LayoutParams) phoneNumberTex.getLayoutParams();
            phoneParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            phoneNumberTex.setLayoutParams(phoneParams);

            // A single LayoutParams object is given to the province, country and city labels, so
            // all three share it and any later change to it affects all three.
            LinearLayout.LayoutParams countryParams = (LinearLayout.LayoutParams) buyAskProvinceTex.getLayoutParams();
            countryParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            buyAskProvinceTex.setLayoutParams(countryParams);
            buyAskCountryTex.setLayoutParams(countryParams);
            buyAskCityTex.setLayoutParams(countryParams);
        }
        // the counter starts at zero characters
        inputCountTex.setText(getFragmentActivity().getResources()
                .getString(R.string.suggest_num, (INPUT_COUNT + "").length() - 2));
    }

    @Override
    public void initData() {
        // 统计内容： 统计买主询价页面
        startTime = System.currentTimeMillis();
        // Picks the stamp key for the current language, so switching language compares against
        // that language's own last fetch.
        lastUpdateTime = PreferenceUtil.getString(context,
                SCTApplication.getLanguageIndex() == 0 ? KEY_INDUSTRY_UPDATE_TIME_CHINESE : KEY_INDUSTRY_UPDATE_TIME_ENGLISH, "");
        layoutInflater = LayoutInflater.from(context);
        // The "entity" argument is optional. When present it is passed on to the dealer search
        // screen, and a failed cast is only logged, leaving dataInfo null.
        Bundle args = getArguments();
        if (args != null && args.containsKey("entity")) {
            try {
                dataInfo = (DataInfo) args.getSerializable("entity");
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }

        // Order matters here. loadDropdownData fills the lists and puts "0" check states on every
        // product entry. initDialogs and buildProductDialog build from those lists and parse those
        // states. The industry request comes last because its reply builds the industry dialog.
        optionLoader = new BuyAskOptionLoader();
        this.loadDropdownData();
        this.initDialogs();
        this.buildProductDialog();
        this.requestIndustryList(false);
        // Reports the page view to StatisticsManager with fixed numeric codes.
        StatisticsManager.getInstance(application).report(1, "", 7, 0, "", "", "", "", 1, 0);

        // event tracking
        endTime = System.currentTimeMillis();
        // Caps the reported setup time at 3000 ms. For example, 4500 ms elapsed is reported as
        // 3000 and 1200 ms as 1200.
        long time = endTime - startTime > 3000L ? 3000L : endTime - startTime;
        Map<String, String> map = new HashMap<>(1);
        map.put("ev_l", "goal");
        EventTracker.onEventDuration(application, "BuyAskFragment",
                time, map);
    }

    /**
     * With flag false it asks only for the industry list's last-update stamp (REQUEST_CHECK), and
     * with flag true it fetches the full list (REQUEST_INDUSTRY_LIST). The check reply decides
     * whether a full fetch is needed.
     */
    private void requestIndustryList(boolean flag) {
        // Offline, it falls back to the cached file, which builds the industry dialog if the file
        // exists.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            loadIndustryCache();
            return;
        }
        try {
            Map<String, String> requestParam = new HashMap<>(15);
            JSONObject param = new JSONObject();
            param.put("type", TYPE_INDUSTRY);
            requestParam.put("requestParamaters", param.toString());
            // The endpoint and the request code are both chosen from flag, so onSuccess2 sends the
            // reply to handleIndustryLastUpdate or to parseIndustryList.
            NetworkRequest request = new NetworkRequest(
                    flag ? "inquiry/findIndustryStatList" : "inquiry/findIndustryLastUpdate",
                    this, context, flag ? REQUEST_INDUSTRY_LIST : REQUEST_CHECK, false);
            request.sendRequest(requestParam);
        } catch (Exception e) {
            e.getMessage();
            loadIndustryCache();
        }
    }

    /**
     * Serializes industryCache (both language lists) into a file in the app's private files
     * directory. IOExceptions are swallowed, so a failed write only means the next offline start
     * finds an older file or none.
     */
    private void saveIndustryCache() {
        // The file name follows the current language, yet the content always has both languages
        // because the whole two-element cache is written.
        File file = new File(getFragmentActivity().getFilesDir().getAbsolutePath()
                + (SCTApplication.getLanguageIndex() == 0 ? "/local_industry_direc_cn" : "/local_industry_direc_en"));
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        LogUtil.logInfo("Log");
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // Must run after industryCache has been filled with both lists, because
            // loadIndustryCache reads entries 0 and 1.
            oos.writeObject(industryCache);
            oos.flush();
            LogUtil.logInfo("Log");
        } catch (IOException e) {
            e.getMessage();
        } finally {
            try {
                // The file stream is closed first and the object stream after it, each in its own
                // try, so a failure closing one does not skip the other.
                if (fos != null) {
                    fos.close();
                    LogUtil.logInfo("Log");
                }
            } catch (IOException e) {
                e.getMessage();
            }

            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.getMessage();
                LogUtil.logInfo("Log");
            }
        }
    }

    /**
     * Reads the two-element cache written by saveIndustryCache back into industryCache and the two
     * language lists, then builds the industry dialog for the current language. A missing file
     * leaves everything unchanged.
     */
    private void loadIndustryCache() {
        File file = new File(getFragmentActivity().getFilesDir().getAbsolutePath()
                + (SCTApplication.getLanguageIndex() == 0 ? "/local_industry_direc_cn" : "/local_industry_direc_en"));
        FileInputStream fis = null;
        SafeObjectInputStream ois = null;
        // With no cache file nothing is loaded, the industry lists stay empty, and clicking the
        // industry row shows the network-bad toast.
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                ois = new SafeObjectInputStream(fis);
                // Each list is cleared before refilling, so loading again replaces the data
                // instead of adding duplicates.
                industryCache.clear();
                industryCache.addAll((List<List<IndustryBean>>) ois.readObject());
                industryListCn.clear();
                industryListCn.addAll(industryCache.get(0));
                industryListEn.clear();
                industryListEn.addAll(industryCache.get(1));
                // Any failure along the way, such as a corrupt file or a list shorter than two,
                // lands in the catch and skips building the dialog.
                showIndustryDialog(SCTApplication.getLanguageIndex() == 0 ? industryListCn : industryListEn);
            } catch (Exception e) {
                e.getMessage();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.getMessage();
                }

                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the window resize for the soft keyboard, with the keyboard hidden at start, while
        // this form is showing. The window belongs to the activity, so onPause puts pan mode back.
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the stay time with fixed numeric action codes.
        statisticsManager.recordActionWithDetail("", "", 12000, 0, stayTime, 0);
        // Restores pan mode, because the soft-input mode set in onResume would otherwise stay on
        // for other screens in the same activity.
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void initListener() {
        // Both privacy layouts call back into onResult, which re-runs updateSubmitButton so that
        // ticking or unticking them enables or disables submit.
        privateSubscriptionLayout.setSubscriptListener(this);
        privateLawLayout.setListener(this);
        buyAskBackLayout.setOnClickListener(this);
        searchDealersBtn.setOnClickListener(this);
        phoneDealersBtn.setOnClickListener(this);
        jobNameLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        projectScaleLayout.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        industryNameLayout.setOnClickListener(this);
        childIndustryNameLayout.setOnClickListener(this);
        // Uses the host activity's menu title as the back-label text, which depends on the host
        // being MainActivityHome.
        int title_num = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        searchBackTex.setText(title_num);
        initPhoneListener();
        confirmBtn.setOnClickListener(this);
        // The watchers must exist before they are attached below. initTextWatchers creates each
        // one only once, so repeated calls reuse the same objects.
        initTextWatchers();
        projectDescEt.addTextChangedListener(suggestTextWatcher);
        realFirstNameEt.addTextChangedListener(formTextWatcher);
        realLastNameEt.addTextChangedListener(formTextWatcher);
        unitNameEt.addTextChangedListener(formTextWatcher);
        purchaseMailEt.addTextChangedListener(formTextWatcher);
        phoneNumberEt.addTextChangedListener(formTextWatcher);
    }

    /**
     * Creates two watchers. The first limits and counts the project description. The second is
     * shared by the five contact fields and only re-checks the submit button.
     */
    private void initTextWatchers() {
        if (suggestTextWatcher == null) {
            suggestTextWatcher = new TextWatcher() {
                private CharSequence lastText = "";

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // Text longer than MAX_NUM is cut to MAX_NUM characters. Pasting 700
                    // characters leaves 660 and the counter shows 660.
                    if (s.length() > Integer.parseInt(MAX_NUM)) {
                        lastText = s.subSequence(0, Integer.parseInt(MAX_NUM));
                        // setText re-enters this watcher with the cut text, which then takes the
                        // else branch. The cursor is moved to the end, because setText would
                        // otherwise put it at the start.
                        projectDescEt.setText(lastText);
                        projectDescEt.setSelection(lastText.length());
                    } else {
                        lastText = s;
                    }

                    // The counter shows the kept length, which for over-long input is the
                    // truncated length.
                    inputCountTex.setText(getFragmentActivity().getResources()
                            .getString(R.string.suggest_num, lastText.length()));
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                              final int after) {
                }

                @Override
                public void afterTextChanged(final Editable text) {

                }
            };
        }
        if (formTextWatcher == null) {
            // One instance is attached to first name, last name, company, email and phone, so an
            // edit in any of them re-checks whether submit can be enabled.
            formTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateSubmitButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
        }
    }

    private void initPhoneListener() {
        if (phoneClickListener == null) {
            // Builds a debounced call-center handler that opens the phone dialog with the single
            // CALL_CENTER_NUMBER entry.
            phoneClickListener = new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(final View v, final int second) {
                    List<String> phones = new ArrayList<>(15);
                    phones.add(CALL_CENTER_NUMBER);
                    showPhoneDialog(phones);
                    statisticsManager.recordAction(CALL_CENTER_NUMBER, "", 12000, 0,
                            7000);
                }
            };
        }
    }

    /**
     * <br>
     * 说明: 打开搜索合作商
     */
    private void openSearchFragment() {
        // Opens the dealer search screen: the English search for language index 1 and the map
        // search otherwise. Both are constructed with the argument 4.
        BaseSwipeBackFragment searchFragment;
        if (1 == SCTApplication.getLanguageIndex()) {
            searchFragment = new SearchEnglishFragment(4);
        } else {
            searchFragment = new SearchDealerMapFragment(4);
        }

        // Passes the entity received in initData on to the search screen only when one was given.
        if (this.dataInfo != null) {
            Bundle searchBundle = new Bundle();
            searchBundle.putSerializable("entity", dataInfo);
            searchFragment.setArguments(searchBundle);
        }
        ((MainActivityHome) getFragmentActivity()).addFragment(searchFragment, "SearchDealerMapFragment");
    }

    @Override
    public void onSuccess2(final JSONObject object, final int requestCode) {
        // Sends each reply to its handler by request code. Country, province and city replies
        // share one parser, which tells them apart by the same code.
        switch (requestCode) {
            case REQUEST_CHECK:
                handleIndustryLastUpdate(object);
                break;

            case REQUEST_INDUSTRY_LIST:
                parseIndustryList(object);
                break;

            case REQUEST_SUBMIT:
                // After a successful submit it clears the in-flight flag, resets the form, sets
                // every product back to unchecked, and rebuilds the product dialog so its icons
                // match the cleared states.
                submitting = false;
                resetForm();
                this.resetSelections();
                this.buildProductDialog();
                break;

            case REQUEST_COUNTRY:
            case REQUEST_PROVINCE:
            case REQUEST_CITY:
                handleRegionResponse(object, requestCode);
                break;

            default:
                break;
        }
    }

    /**
     * Compares the server's last-update stamp with the stored one. A match means the cache is
     * current and is loaded. A new stamp is saved, and then the full list is requested.
     */
    private void handleIndustryLastUpdate(final JSONObject object) {
        if (BuyAskFragment.CODE_SUCCESS.equals(object.optString(FIELD_STATUSCODE))) {
            if (object.optString("lastUpdate").equals(lastUpdateTime)) {
                loadIndustryCache();
            } else {
                // The new stamp is stored before the full list arrives, so later starts compare
                // against it.
                PreferenceUtil.putString(context,
                        SCTApplication.getLanguageIndex() == 0
                                ? KEY_INDUSTRY_UPDATE_TIME_CHINESE : KEY_INDUSTRY_UPDATE_TIME_ENGLISH,
                        object.optString("lastUpdate"));
                requestIndustryList(true);
            }
        }

    }

    /**
     * Parses both language lists from the reply and caches them. It only proceeds when statuscode
     * is "200"; otherwise the industry lists stay as they were.
     */
    private void parseIndustryList(final JSONObject object) {
        if (CODE_SUCCESS.equals(object.optString(FIELD_STATUSCODE))) {
            try {
                // Each list field holds a JSON string that is parsed into its own object, which
                // has its own statuscode and subList.
                JSONObject industryListCnObj = new JSONObject(object.optString(INDUSTRY_LIST_CN));
                JSONObject industryListEnObj = new JSONObject(object.optString(INDUSTRY_LIST_EN));
                industryListCn.addAll(parseIndustryBeans(industryListCnObj));
                industryListEn.addAll(parseIndustryBeans(industryListEnObj));
                // Puts the Chinese list at index 0 and the English list at index 1, the order
                // loadIndustryCache reads back.
                industryCache.add(0, industryListCn);
                industryCache.add(1, industryListEn);
                saveIndustryCache();
                // Builds the industry dialog for the current language but does not show it. The
                // industry row's click shows it.
                showIndustryDialog(SCTApplication.getLanguageIndex() == 0 ? industryListCn : industryListEn);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Set while a submit request is in flight, so repeated taps on confirm send only one request.
     * It is cleared by a validation failure, onSuccess2 or onError2.
     */
    private boolean submitting = false;

    /**
     * Shows a success toast, or launches a score task when common data is present, then clears
     * every text field and selection except country and city. It also rebuilds the dialogs whose
     * row check marks would otherwise still show the old choice.
     */
    private void resetForm() {
        if (SCTApplication.getCommonData()==null) {
            ToastUtil.showToast(context, context.getString(R.string.post_success), true);
        } else {
            ScoreTaskLauncher.launch(context, null,
                    COMMIT_SUCCESS);
        }
        privateSubscriptionLayout.resetIcons();
        privateLawLayout.uncheck();

        purchaseMailEt.setText("");
        projectDescEt.setText("");
        realFirstNameEt.setText("");
        realLastNameEt.setText("");
        phoneNumberEt.setText("");
        unitNameEt.setText("");
        mainDemandEt.setText("");

        this.jobNameTex.setText("");
        this.countryTex.setText("");
        this.provinceTex.setText("");
        this.cityTex.setText("");
        this.productTex.setText("");
        this.projectScaleTex.setText("");


        this.business = "";
        this.provinceId = "";
        this.provinceName = "";
        this.interestText = "";
        this.projectScope = "";
        this.relationHw = "";

        this.industryNameTex.setText("");
        // The industry dialogs are set to null, so the industry row builds a fresh dialog from the
        // loaded lists on its next click. The child row shows its "select industry first" toast
        // until a parent industry is picked again.
        this.industryDialog = null;
        this.childIndustryNameTex.setText("");
        this.childIndustryDialog = null;
        this.industry = "";
        this.industry1 = "";
        // Rebuilds the job and project-scale dialogs so that no row is marked as checked.
        initDialogs();
        // Language 0 rebuilds the province dialog from the province list it already has, and
        // empties the city list. Other languages rebuild the country dialog and empty both lower
        // levels, so a province and city must be chosen again.
        if (SCTApplication.getLanguageIndex() == 0) {
            this.provinceDialog = buildDropdownDialog(DIALOG_TYPE_PROVINCE, provinceList, provinceName);
            cityList.clear();
        } else {
            this.countryDialog = buildDropdownDialog(DIALOG_TYPE_COUNTRY, countryList, countryName);
            provinceList.clear();
            cityList.clear();
        }
    }

    /**
     * Parses a region reply into the matching list and rebuilds that level's dialog. Any request
     * code other than country or city is treated as province.
     */
    private void handleRegionResponse(final JSONObject object, final int requestCode) {
        if (requestCode == REQUEST_COUNTRY) {
            countryList = optionLoader.parseJsonOptions(object);
            this.countryDialog = buildDropdownDialog(DIALOG_TYPE_COUNTRY, countryList, countryName);
            // Country and province replies show their dialog right away when a click was waiting
            // for the data, and the flag is cleared so the dialog opens only once.
            if (pendingShow) {
                this.countryDialog.show();
                pendingShow = false;
            }
        } else if (requestCode == REQUEST_CITY) {
            // City replies only rebuild the dialog. The city row's click shows it once the list is
            // filled.
            cityList = optionLoader.parseJsonOptions(object);
            this.cityDialog = buildDropdownDialog(DIALOG_TYPE_CITY, cityList, cityName);
        } else {
            provinceList = optionLoader.parseJsonOptions(object);
            this.provinceDialog = buildDropdownDialog(DIALOG_TYPE_PROVINCE, provinceList, provinceName);
            if (pendingShow) {
                this.provinceDialog.show();
                pendingShow = false;
            }
        }
    }

    /**
     * Builds, without showing, the second-level industry dialog from one parent's children. An
     * empty child list returns early and leaves the dialog null, so the child row keeps showing
     * its "select industry first" toast.
     */
    private void showChildIndustryDialog(final List<ChildIndustryBean> mlist) {
        if (mlist.size() == 0) {
            return;
        }
        childIndustryDialog = new Dialog(context, R.style.buy_ask_dialog);
        childIndustryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.buy_ask_product_screen, null);
        RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_bar);
        bottomLayout.setVisibility(View.GONE);
        view.findViewById(R.id.v_line).setVisibility(View.GONE);
        LinearLayout industryLayout = (LinearLayout) view
                .findViewById(R.id.buy_ask_product_screen_layout);
        int[] screenSize = DensityUtil2.getScreenSize((Activity) context);
        int deviceWidth = screenSize[0];
        // The dialog width is the screen width minus 16dp. Rows take the full width at
        // ITEM_TEXT_VIEW_HEIGHT dp.
        deviceWidth = deviceWidth - DensityUtil2.dpToPx(context, 16f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deviceWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mlist.size(); i++) {
            ChildIndustryBean map = mlist.get(i);
            TextView textView;
            ImageView imageView;
            View rowView = layoutInflater.inflate(R.layout.buy_ask_job_popu_itme, null);
            textView = (TextView) rowView.findViewById(R.id.tex);
            imageView = (ImageView) rowView.findViewById(R.id.check_image);
            textView.setText(map.getIndustryname());
            rowView.setBackgroundResource(R.drawable.download_spinner_selector);
            imageView.setVisibility(View.GONE);
            // Each row's listener keeps its index i, which is also the row's child index in
            // industryLayout because rows are added in list order.
            rowView.setOnClickListener(new PopupItemClickListener(DIALOG_TYPE_IDUSTRY_CHILD, i,
                    industryLayout, map.getIndustryname(),
                    map.getIndustryname(), childIndustryDialog)
            );

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dpToPx(context, ITEM_TEXT_VIEW_HEIGHT));
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            rowView.setLayoutParams(itemParams);
            industryLayout.addView(rowView);
        }
        childIndustryDialog.setContentView(view, params);
    }

    /**
     * Builds, without showing, the first-level industry dialog from the given language's list.
     * Each row passes the industry name as both label and id, and its index, which
     * handleIndustrySelected uses to find that industry's children.
     */
    private void showIndustryDialog(final List<IndustryBean> mlist) {
        industryDialog = new Dialog(context, R.style.buy_ask_dialog);
        industryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.buy_ask_product_screen, null);
        RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_bar);
        bottomLayout.setVisibility(View.GONE);
        view.findViewById(R.id.v_line).setVisibility(View.GONE);
        LinearLayout industryLayout = (LinearLayout) view
                .findViewById(R.id.buy_ask_product_screen_layout);
        int[] screenSize = DensityUtil2.getScreenSize((Activity) context);
        int deviceWidth = screenSize[0];
        deviceWidth = deviceWidth - DensityUtil2.dpToPx(context, 16f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deviceWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mlist.size(); i++) {
            IndustryBean map = mlist.get(i);
            TextView textView;
            ImageView imageView;
            View rowView = layoutInflater.inflate(R.layout.buy_ask_job_popu_itme, null);
            textView = (TextView) rowView.findViewById(R.id.tex);
            imageView = (ImageView) rowView.findViewById(R.id.check_image);
            textView.setText(map.getIndustryname());
            rowView.setBackgroundResource(R.drawable.download_spinner_selector);
            imageView.setVisibility(View.GONE);
            rowView.setOnClickListener(new PopupItemClickListener(DIALOG_TYPE_IDUSTRY, i, industryLayout,
                    map.getIndustryname(), map.getIndustryname(), industryDialog));
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dpToPx(context, ITEM_TEXT_VIEW_HEIGHT));
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            rowView.setLayoutParams(itemParams);
            industryLayout.addView(rowView);
        }
        industryDialog.setContentView(view, params);
    }

    /**
     * Turns one language's JSON object into IndustryBeans with their children. It returns an empty
     * list unless statuscode is "200" and subList is present.
     */
    private List<IndustryBean> parseIndustryBeans(final JSONObject object) throws Exception {
        LogUtil.logInfo("log");
        List<IndustryBean> retList = new ArrayList<>(15);
        if (CODE_SUCCESS.equals(object.optString(FIELD_STATUSCODE))
                && object.has(KEY_SUB_LIST)) {
            JSONArray array = object.getJSONArray(KEY_SUB_LIST);
            int len = array.length();
            LogUtil.logInfo("log");
            for (int i = 0; i < len; i++) {
                JSONObject industryJson = array.getJSONObject(i);
                retList.add(new IndustryBean(industryJson.optString(KEY_INDUSTRY_ID),
                        industryJson.optString(KEY_INDUSTRY_NAME),
                        parseChildIndustries(industryJson.getJSONArray(KEY_SUB_LIST))));
            }
            LogUtil.logInfo("log");
        }

        return retList;
    }

    /**
     * Builds a ChildIndustryBean for each entry, in array order. Missing id or name fields become
     * empty strings through optString.
     */
    private List<ChildIndustryBean> parseChildIndustries(final JSONArray array) throws Exception {
        LogUtil.logInfo("log");
        List<ChildIndustryBean> retList = new ArrayList<>(15);
        ChildIndustryBean bean = null;
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject childJsonObj = array.getJSONObject(i);
            bean = new ChildIndustryBean(childJsonObj.optString(KEY_INDUSTRY_ID),
                    childJsonObj.optString(KEY_INDUSTRY_NAME));
            retList.add(bean);
        }
        LogUtil.logInfo("log");

        return retList;
    }

    @Override
    public void onError2(final Throwable error, final int requestCode) {
        // Only submit failures are handled. The in-flight flag is cleared so the user can try
        // again. Failed region and industry requests leave their lists unchanged.
        if (REQUEST_SUBMIT == requestCode) {
            submitting = false;
            ToastUtil.showToast(getFragmentActivity(), R.string.post_failure, true);
        }
    }

    /**
     * Builds, without showing, a single-choice list dialog 320dp wide with 48dp rows. More than 7
     * entries fixes the height at 360dp, and 7 or fewer wrap their content. Clicking a row goes
     * through PopupItemClickListener to handleSelection.
     */
    private Dialog buildDropdownDialog(final int dialogType, final List<Map<String, String>> list,
                                       final String currentName) {

        int size = list.size();
        final Dialog dropdown = new Dialog(getFragmentActivity(), R.style.buy_ask_dialog);
        dropdown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = layoutInflater.inflate(R.layout.buy_ask_product_screen, null);
        RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_bar);
        bottomLayout.setVisibility(View.GONE);
        view.findViewById(R.id.v_line).setVisibility(View.GONE);
        LinearLayout itemLayout = (LinearLayout) view
                .findViewById(R.id.buy_ask_product_screen_layout);
        int displayHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        // For example, 8 entries get a 360dp dialog, while 5 entries wrap at 5 × 48 = 240dp of
        // rows.
        if (7 < size) {
            displayHeight = DensityUtil2.dpToPx(context, 360f);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil2.dpToPx(context, 320f),
                displayHeight);
        for (int i = 0; i < size; i++) {
            Map<String, String> map = list.get(i);
            String nameStr = map.get(DIALOG_TITLE);
            String valueStr = map.get(DIALOG_VALUE);

            View rowView = layoutInflater.inflate(R.layout.buy_ask_job_popu_itme, null);
            TextView showText = (TextView) rowView.findViewById(R.id.tex);
            ImageView checkImage = (ImageView) rowView.findViewById(R.id.check_image);
            showText.setText(nameStr);
            rowView.setBackgroundResource(R.drawable.download_spinner_selector);
            checkImage.setVisibility(View.GONE);
            // The title is shown and the value is passed on as the id. The index ties the listener
            // to the row's child position in itemLayout.
            rowView.setOnClickListener(new PopupItemClickListener(dialogType, i, itemLayout,
                    nameStr, valueStr, dropdown));

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dpToPx(context, 48f));
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            rowView.setLayoutParams(itemParams);
            itemLayout.addView(rowView);
        }
        dropdown.setContentView(view, params);
        return dropdown;
    }

    /**
     * Stores a picked or cleared choice into the matching field and label, and then re-checks the
     * submit button. A cleared choice arrives as empty label and id.
     */
    private void handleSelection(final int dialogType, final String label, final String id,
                                 final int position) {
        switch (dialogType) {
            case DIALOG_TYPE_JOB:
                this.business = id;
                this.jobNameTex.setText(label);
                break;
            case DIALOG_TYPE_COUNTRY:
                handleCountrySelected(label, id);
                break;

            case DIALOG_TYPE_PROJECT_SCALE:
                this.projectScope = id;
                this.projectScaleTex.setText(label);
                break;

            case DIALOG_TYPE_PRODUCT:
                // A product-type pick only stores relationHw and does not change any label.
                this.relationHw = id;
                break;

            case DIALOG_TYPE_PROVINCE:
                handleProvinceSelected(label, id);
                break;

            case DIALOG_TYPE_CITY:
                this.cityId = id;
                this.cityName = label;
                this.cityTex.setText(label);
                break;

            case DIALOG_TYPE_IDUSTRY:
                handleIndustrySelected(label, id, position);
                break;

            case DIALOG_TYPE_IDUSTRY_CHILD:
                this.industry1 = id;
                this.childIndustryNameTex.setText(label);
                break;

            default:
                break;
        }
        // Runs for every dialog type, so clearing a choice also disables submit when that field
        // was required.
        this.updateSubmitButton();
    }

    /**
     * Stores the country and, only when its id differs from the previous one, clears province and
     * city and requests the new country's provinces. Picking the same country again keeps the
     * lower levels.
     */
    private void handleCountrySelected(final String label, final String id) {
        previousCountryId = countryId;
        countryId = id;
        countryName = label;
        this.countryTex.setText(label);
        if (!previousCountryId.equals(countryId)) {
            if (provinceList != null) {
                provinceList.clear();
                provinceTex.setText("");
                // previousProvinceId takes the old province, and provinceId is emptied so the next
                // province pick is seen as a change.
                previousProvinceId = provinceId;
                provinceId = "";
                provinceName = "";
            }
            if (cityList != null) {
                cityList.clear();
                cityTex.setText("");
            }
            // Clearing the country (empty id) only empties the lower levels and sends no province
            // request.
            if (!TextUtils.isEmpty(id)) {
                requestMdmRegions(REQUEST_PROVINCE, countryId, true);
            }
        }
    }

    /**
     * Stores the province and, when it changed, clears the city and requests that province's
     * cities. The reply fills cityList for the city row.
     */
    private void handleProvinceSelected(final String label, final String id) {
        previousProvinceId = provinceId;
        provinceId = id;
        provinceName = label;
        this.provinceTex.setText(label);
        if (!previousProvinceId.equals(provinceId)) {
            if (cityList != null) {
                cityList.clear();
                cityTex.setText("");
            }
            if (!TextUtils.isEmpty(id)) {
                requestMdmRegions(REQUEST_CITY, provinceId, true);
            }
        }
    }

    /**
     * Stores the parent industry and always clears the child choice. A non-empty id then builds
     * the child dialog from that industry's children.
     */
    private void handleIndustrySelected(final String label, final String id, final int position) {
        industry = id;
        this.industryNameTex.setText(label);
        this.childIndustryDialog = null;
        this.childIndustryNameTex.setText("");
        industry1 = "";
        if (!TextUtils.isEmpty(id)) {
            // position is the clicked row's index in the dialog built from this same language's
            // list, so it selects the matching IndustryBean.
            showChildIndustryDialog(
                    SCTApplication.getLanguageIndex() == 0
                            ? industryListCn.get(position).getChildIndustryBeanList()
                            : industryListEn.get(position).getChildIndustryBeanList());
        }
    }

    /**
     * Loads the job, scale and product options and asks for the top region level: provinces for
     * language 0 (where the country row is hidden) and countries otherwise. countryLayout must
     * already be set by initView.
     */
    private void loadDropdownData() {
        jobList = optionLoader.loadOptions(getFragmentActivity(), JOB_DIALOG, SCTApplication.getLanguageIndex());
        projectScaleList = optionLoader.loadOptions(getFragmentActivity(), PROJECT_SCALE_DIALOG,
                SCTApplication.getLanguageIndex());
        productList = optionLoader.loadOptions(getFragmentActivity(), PROJECT_PRODUCT_DIALOG,
                SCTApplication.getLanguageIndex());
        // The backup is loaded by a second call and read index by index alongside productList.
        productListBackup = optionLoader.loadOptions(getFragmentActivity(), PROJECT_PRODUCT_DIALOG,
                SCTApplication.getLanguageIndex());
        if (SCTApplication.getLanguageIndex() == 0) {
            requestMdmRegions(REQUEST_PROVINCE, null, false);
            countryLayout.setVisibility(View.GONE);
            countryDiv.setVisibility(View.GONE);
        } else {
            requestMdmRegions(REQUEST_COUNTRY, null, false);
            countryLayout.setVisibility(View.VISIBLE);
            countryDiv.setVisibility(View.VISIBLE);
        }

        // Puts "0" check states into every product entry. buildProductDialog and the product
        // listeners parse those strings and would fail on entries without them.
        resetSelections();
    }

    /**
     * Builds the job and project-scale dialogs from their loaded lists. The lists must already be
     * loaded.
     */
    private void initDialogs() {
        jobDialog = buildDropdownDialog(DIALOG_TYPE_JOB, jobList, business);
        projectScaleDialog = buildDropdownDialog(DIALOG_TYPE_PROJECT_SCALE, projectScaleList, projectScope);
    }

    /**
     * Unchecks every product in both productList and its backup, pairing them by index. The backup
     * must have at least as many entries as productList.
     */
    private void resetSelections() {
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            Map<String, String> map = productList.get(i);
            map.put(PRODUCTLIST_STATE, "0");
            map.put(PRODUCTLIST_ALL_STATE, "0");
            Map<String, String> copyMap = productListBackup.get(i);
            copyMap.put(PRODUCTLIST_STATE, "0");
            copyMap.put(PRODUCTLIST_ALL_STATE, "0");
        }
    }

    /**
     * Builds the multi-select product dialog with one row per product, showing each row's icon
     * from its stored check state, plus a select-all row and a confirm button. The dialog is 320
     * by 338 dp.
     */
    private void buildProductDialog() {
        productScreenDialog = new Dialog(getFragmentActivity(), R.style.buy_ask_dialog);
        productScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = layoutInflater.inflate(R.layout.buy_ask_product_screen, null);
        TextView confirmView = (TextView) view.findViewById(R.id.product_screen_confirm);
        LinearLayout allSelectLayout = (LinearLayout) view
                .findViewById(R.id.ll_all_select);
        ImageView allSelectImage = (ImageView) view.findViewById(R.id.iv_all_select);
        allSelectImage.setBackgroundResource(R.drawable.not_selected_btn_new);
        LinearLayout itemLayout = (LinearLayout) view
                .findViewById(R.id.buy_ask_product_screen_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil2.dpToPx(context, 320f),
                DensityUtil2.dpToPx(context, 338f));

        // Without a product list no rows, confirm or listeners are set up, and the dialog keeps no
        // content view.
        if (productList == null) {
            return;
        }

        int size = productList.size();
        ImageView screenBtn = null;
        for (int i = 0; i < size; i++) {
            Map<String, String> map = productList.get(i);
            String nameStr = map.get(DIALOG_TITLE);
            View rowView = layoutInflater.inflate(R.layout.screen_item_layout, null);
            screenBtn = (ImageView) rowView.findViewById(R.id.screen_btn);
            TextView screenStr = (TextView) rowView.findViewById(R.id.screen_str);
            // Spaces are removed only from the displayed text. The submitted names come from the
            // unchanged map title.
            nameStr = nameStr.replaceAll(" ", "");
            screenStr.setText(nameStr);
            int checked = Integer.parseInt(map.get(PRODUCTLIST_STATE));
            if (checked == 0) {
                screenBtn.setBackgroundResource(R.drawable.not_selected_btn_new);
            } else {
                screenBtn.setBackgroundResource(R.drawable.selected_btn_new);
            }

            // Each row's listener toggles its own index. screenBtn ends up pointing at the last
            // row's icon after the loop and is handed to the select-all setup.
            screenItemListener = new ScreenItemClickListener(i, screenBtn, itemLayout, false,
                    allSelectImage);
            rowView.setOnClickListener(screenItemListener);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dpToPx(context, ITEM_TEXT_VIEW_HEIGHT));
            itemParams.setMargins(DensityUtil2.dpToPx(context, 16f), 0, 0, 0);
            rowView.setLayoutParams(itemParams);
            itemLayout.addView(rowView);
        }

        setupProductDialog(view, confirmView, params);
        setupSelectAll(allSelectLayout, allSelectImage, itemLayout, screenBtn);
    }

    /**
     * Wires confirm to onClick and installs the dismiss listener. A dismiss that was not a confirm
     * copies the opening snapshot back into productList, so the changes are thrown away.
     */
    private void setupProductDialog(final View view, final TextView confirmView,
                                    final LinearLayout.LayoutParams params) {
        confirmView.setOnClickListener(this);

        productScreenDialog.setContentView(view, params);
        productScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                // A dismiss by back key or outside tap takes this branch and restores the
                // "allChecked" flag on entry 0 and every "isChecked" from the backup.
                if (!ignoreDismiss) {
                    if (!ListUtils.isEmpty(productList)) {
                        productList.get(0).put(PRODUCTLIST_ALL_STATE,
                                productListBackup.get(0).get(PRODUCTLIST_ALL_STATE));
                    }
                    for (int i = 0; i < productList.size(); i++) {
                        productList.get(i).put(PRODUCTLIST_STATE,
                                productListBackup.get(i).get(PRODUCTLIST_STATE));
                    }
                } else {
                    // A confirm set the flag, so the new states are kept and the flag is reset for
                    // the next time the dialog opens.
                    ignoreDismiss = false;
                }
            }
        });
    }

    /**
     * On each show, redraws the select-all and row icons from productList, because the row views
     * persist between openings and may show states that were later restored or cleared. It also
     * attaches the select-all handler.
     */
    private void setupSelectAll(final LinearLayout allSelectLayout, final ImageView allSelectImage,
                                final LinearLayout itemLayout, final ImageView screenBtn) {
        productScreenDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The select-all icon follows entry 0's "allChecked" flag.
                int allState = Integer.parseInt(productList.get(0).get(PRODUCTLIST_ALL_STATE));
                if (allState == 0) {
                    allSelectImage.setBackgroundResource(R.drawable.not_selected_btn_new);
                } else {
                    allSelectImage.setBackgroundResource(R.drawable.selected_btn_new);
                }

                for (int i = 0; i < productList.size(); i++) {
                    View v = itemLayout.getChildAt(i);
                    ImageView screenigBtn = (ImageView) v.findViewById(R.id.screen_btn);
                    int screenState = Integer.parseInt(productList.get(i).get(PRODUCTLIST_STATE));
                    if (screenState == 1) {
                        screenigBtn.setBackgroundResource(R.drawable.selected_btn_new);
                    } else {
                        screenigBtn.setBackgroundResource(R.drawable.not_selected_btn_new);
                    }
                }
            }
        });

        // Index -1 with isAll true sends this listener's clicks to selectAll instead of toggling a
        // single row.
        screenItemListener = new ScreenItemClickListener(-1, screenBtn, itemLayout, true, allSelectImage);
        allSelectLayout.setOnClickListener(screenItemListener);
    }

    private TextView searchBackTex;

    /**
     * Cancels and releases the pending submit request, if any, before leaving, and returns true to
     * mark the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (request != null) {
            request.cancelAll();
            request.release();
        }
        getSupportActivity().goBack();
        return true;
    }

    /**
     * Does the same request cleanup when the fragment exits by another path.
     */
    @Override
    public void onFragmentExit() {
        if (request != null) {
            request.cancelAll();
            request.release();
        }
        super.onFragmentExit();
    }

    @Override
    public void onClick(final View v) {
        // Handles back, the industry rows and dealer search here and passes every other id down a
        // chain: handleClickId, then handleLocationClick, then handleScreenClick.
        switch (v.getId()) {
            case R.id.buy_ask_back_layout:
                if (request != null) {
                    request.cancelAll();
                    request.release();
                }
                getSupportActivity().goBack();
                break;

            case R.id.industry_name_ll:
                List<IndustryBean> tempList = (SCTApplication.getLanguageIndex() == 0
                        ? industryListCn : industryListEn);
                // An empty industry list for the current language means neither the server nor the
                // cache supplied one, so the network-bad toast is shown.
                if (tempList.size() < 1) {
                    ToastUtil.showToast(getFragmentActivity(),
                            getFragmentActivity().getString(R.string.setting_network_bad), true);
                } else {
                    // A dialog already built, from a reply or the cache, is shown. After a form
                    // reset it is null and is rebuilt here, but not shown until the next click.
                    if (industryDialog != null) {
                        industryDialog.show();
                    } else {
                        showIndustryDialog(SCTApplication.getLanguageIndex() == 0 ? industryListCn : industryListEn);
                    }
                }
                break;

            case R.id.child_industry_name_ll:
                // Shows the child dialog only after a parent with children has been picked, and
                // otherwise tells the user to pick an industry first.
                if (childIndustryDialog != null) {
                    childIndustryDialog.show();
                } else {
                    ToastUtil.showToast(context, R.string.industry_select_no, true);
                }
                break;
            // Records the action, resets the host's fragments, then opens the dealer search.
            case R.id.search_dealers_btn:
                statisticsManager.recordAction("", "", 12001, 0, 0);
                ((MainActivityHome) context).resetFragment();
                openSearchFragment();
                break;

            default:
                handleClickId(v.getId());
                break;
        }

    }

    /**
     * Handles confirm, job and phone clicks. Any other id goes on to handleLocationClick.
     */
    private void handleClickId(final int id) {
        switch (id) {
            // The network check comes first, so offline taps only toast and do not set the submit
            // flag.
            case R.id.confirm_btn:
                if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                    ToastUtil.showToast(getFragmentActivity(),
                            getFragmentActivity().getResources().getString(R.string.setting_network_bad), true);
                } else {
                    statisticsManager.recordAction("", "", 12000, 0,
                            3000);
                    submitForm();
                    // After submitForm, it reports the action with the stored privacy version
                    // preference.
                    StatisticsManager.getInstance(application).report(4, PreferenceUtil.getString(getFragmentActivity(), "sp_key_privacy_version"), 1, 0, "", "", "", "", 1, 0);
                }
                break;

            case R.id.job_name_ll:
                jobDialog.show();
                break;

            case R.id.phone_deaers_btn:
                List<String> phones = new ArrayList<>(15);
                phones.add(CALL_CENTER_NUMBER);
                showPhoneDialog(phones);
                statisticsManager.recordAction("", "", 12000, 0, 7000);
                break;

            default:
                handleLocationClick(id);
                break;
        }

    }

    /**
     * Country and province rows show their dialog when the list is loaded. Otherwise they request
     * the list and let the reply open the dialog.
     */
    private void handleLocationClick(final int id) {
        switch (id) {
            case R.id.country_ll:
                if (ListUtils.isEmpty(countryList)) {
                    if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                        ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad, true);
                    }
                    // Only non-zero language indexes use countries. pendingShow makes
                    // handleRegionResponse open the dialog when the list arrives.
                    if (SCTApplication.getLanguageIndex() != 0) {
                        pendingShow = true;
                        requestMdmRegions(REQUEST_COUNTRY, null, false);
                    }
                } else {
                    countryDialog.show();
                }
                break;

            case R.id.province_ll:
                if (ListUtils.isEmpty(provinceList)) {
                    if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                        ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad, true);
                    }
                    // Language 0 loads provinces with no parent. Other languages load provinces
                    // only through a country pick, so here they just ask for a country first.
                    if (SCTApplication.getLanguageIndex() == 0) {
                        pendingShow = true;
                        requestMdmRegions(REQUEST_PROVINCE, null, false);
                    }
                    if (SCTApplication.getLanguageIndex() != 0 && (TextUtils.isEmpty(countryTex.getText()))) {
                        ToastUtil.showToast(context, R.string.buy_ask_select_country_first);
                    }
                } else {
                    provinceDialog.show();
                }
                break;

            default:
                handleScreenClick(id);
        }
    }

    /**
     * Handles the city, project-scale and product rows and the product dialog's confirm button.
     */
    private void handleScreenClick(final int id) {
        switch (id) {
            case R.id.city_ll:
                // An empty city list with no province chosen asks for a province first. With a
                // province chosen but no cities loaded yet, the click does nothing.
                if (ListUtils.isEmpty(cityList)) {
                    if (TextUtils.isEmpty(provinceTex.getText())) {
                        ToastUtil.showToast(context, R.string.buy_ask_select_province_first);
                    }
                } else {
                    if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                        ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad, true);
                    }
                    cityDialog.show();
                }
                break;

            case R.id.project_scale_ll:
                projectScaleDialog.show();
                break;

            // Snapshots the current check states into the backup before showing, so a cancel can
            // restore exactly what was there on opening.
            case R.id.product_ll:
                if (!ListUtils.isEmpty(productList)) {
                    productListBackup.get(0)
                            .put(PRODUCTLIST_ALL_STATE, productList.get(0).get(PRODUCTLIST_ALL_STATE));
                }
                for (int i = 0; i < productList.size(); i++) {
                    productListBackup.get(i).put(PRODUCTLIST_STATE,
                            productList.get(i).get(PRODUCTLIST_STATE));
                }
                productScreenDialog.show();
                break;

            case R.id.product_screen_confirm:
                applyProductSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the privacy layouts when their state changes. Both overloads only re-check the
     * submit button.
     */
    @Override
    public void onResult(boolean value) {
        updateSubmitButton();
    }

    @Override
    public void onResult(int value) {
        updateSubmitButton();
    }

    /**
     * Keeps the checked products and writes them to productTex as a comma-separated list.
     */
    private void applyProductSelection() {
        // Must be set before dismiss so the dismiss listener keeps the new states instead of
        // restoring the snapshot.
        ignoreDismiss = true;
        selectedProductNames.clear();
        selectedProductText = "";
        StringBuffer textBuffer = new StringBuffer();
        productScreenDialog.dismiss();
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            Map<String, String> map = productList.get(i);
            String productName = map.get(DIALOG_TITLE);
            int selected = Integer.parseInt(map.get(PRODUCTLIST_STATE));
            if (selected == 1) {
                selectedProductNames.add(productName);
            }

        }
        // Joins with commas and no trailing comma. Checked "A", "B", "C" give "A,B,C", one product
        // gives "A", and none give "".
        int nameCount = selectedProductNames.size();
        for (int i = 0; i < nameCount; i++) {
            if (i == nameCount - 1) {
                textBuffer.append(selectedProductNames.get(i));
            } else {
                textBuffer.append(selectedProductNames.get(i) + ",");
            }
        }
        selectedProductText = textBuffer.toString();
        this.productTex.setText(selectedProductText);
    }

    /**
     * Reads and trims every field, checks required values and the email format, then sends the
     * form as one request. The stored request lets back and exit cancel it.
     */
    private void submitForm() {
        // A submit already in flight ignores the tap. onSuccess2 or onError2 clears the flag.
        if (submitting) {
            return;
        }
        submitting = true;
        firstName = realFirstNameEt.getText().toString().trim();
        lastName = realLastNameEt.getText().toString().trim();
        companyName = unitNameEt.getText().toString().trim();
        email = purchaseMailEt.getText().toString().trim();
        phone = phoneNumberEt.getText().toString().trim();
        itemSummary = projectDescEt.getText().toString().trim();
        // Each failed check shows a toast and clears the flag, so the user can correct the form
        // and tap again.
        if (isFormIncomplete()) {
            ToastUtil.showToast(context, R.string.buy_tex_null, true);
            submitting = false;
            return;
        }
        // 邮箱格式校验
        if (!isValidEmail(email)) {
            ToastUtil.showToast(context,
                    context.getString(R.string.buy_ask_email_format), true);
            confirmBtn.setPressed(true);
            submitting = false;
            return;
        }
        // Read here so that "isAccepted" carries the choice as it was at submit time.
        selectResult = privateSubscriptionLayout.getSelectResult();

        String json = buildSubmitJson().toString();
        Map<String, String> params = new HashMap<>(15);
        // Legacy devices send the raw JSON string. Others send it passed through
        // Base64Codec.encode and then ParamEncoder.encodeParam with "utf-8".
        if (CompatChecker.isLegacy()) {
            params.put("requestParamaters", json.toString());
        } else {
            params.put("requestParamaters",
                    ParamEncoder.encodeParam(Base64Codec.encode(context, json), "utf-8"));
        }
        request = new NetworkRequest(
                "partnerInfo/submitPurchaseIntentPost",
                this, getFragmentActivity(), REQUEST_SUBMIT);
        request.sendRequest(params);
    }

    /**
     * Builds the submission object from the stored field values. A JSONException is caught and
     * leaves an object that may be missing later keys.
     */
    private JSONObject buildSubmitJson() {
        JSONObject json = new JSONObject();
        try {
            if (SCTApplication.getLanguageIndex() == 0) {
                json.put("lang", "cn");
            } else {
                json.put("lang", "en");
            }
            json.put("firstName", "" + firstName);
            json.put("lastName", "" + lastName);
            json.put("business", "" + business);
            json.put("companyName", "" + companyName);
            json.put("email", "" + email);
            json.put("phone", "" + phone);
            // Both product keys receive separate arrays built from the same selectedProductNames,
            // so they hold the same names.
            json.put("productArray", buildProductArray());
            json.put("selectItemproductArray", buildProductArray());
            json.put("itemSummarize", "" + itemSummary);
            json.put("projectScope", "" + projectScope);
            json.put("relationHw", "" + relationHw);
            json.put("industry", industry);
            json.put("industry1", industry1);
            json.put("interestOther", "");
            json.put("account", "");
            // Appending "" turns the int into a string, so -1 becomes "-1".
            json.put("isAccepted", selectResult + "");
            json.put("countryId", "" + countryId);
            json.put("countryName", "" + countryName);
            json.put("provinceId", "" + provinceId);
            json.put("provinceName", "" + provinceName);
            json.put("cityId", "" + cityId);
            json.put("cityName", "" + cityName);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Copies the confirmed product names into a new JSON array in selection order. It is empty
     * when nothing was confirmed.
     */
    private JSONArray buildProductArray() {
        JSONArray array = new JSONArray();
        if (!ListUtils.isEmpty(selectedProductNames)) {
            int size = selectedProductNames.size();
            for (int i = 0; i < size; i++) {
                array.put(selectedProductNames.get(i));
            }
        }
        return array;

    }

    /**
     * Returns true if any required value is empty. Country is required only when the language
     * index is not 0. Industries are checked through their label text, and the privacy checkboxes
     * are not checked here.
     */
    private boolean isFormIncomplete() {
        if (TextUtils.isEmpty(firstName)) {
            return true;
        }
        if (TextUtils.isEmpty(lastName)) {
            return true;
        }
        if (TextUtils.isEmpty(companyName)) {
            return true;
        }
        if (TextUtils.isEmpty(email)) {
            return true;
        }
        if (TextUtils.isEmpty(phone)) {
            return true;
        }
        if (TextUtils.isEmpty(itemSummary)) {
            return true;
        }
        if (TextUtils.isEmpty(business)) {
            return true;
        }
        if (SCTApplication.getLanguageIndex() != 0 && TextUtils.isEmpty(countryId)) {
            return true;
        }
        if (TextUtils.isEmpty(provinceId)) {
            return true;
        }
        if (TextUtils.isEmpty(cityId)) {
            return true;
        }
        // The industry labels are trimmed first, so a label holding only spaces counts as empty.
        if (TextUtils.isEmpty(industryNameTex.getText().toString().trim())) {
            return true;
        }
        if (TextUtils.isEmpty(childIndustryNameTex.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    /**
     * Drops references to the entity and the listener objects when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dataInfo = null;
        project_desc_cleanup();
        suggestTextWatcher = null;
        phoneClickListener = null;
        screenItemListener = null;
    }

    private void project_desc_cleanup() {
        projectDescEt.addTextChangedListener(null);
    }

    /**
     * Returns false for null or empty input. Otherwise the whole string must match the pattern, as
     * matches() requires, not just part of it.
     */
    public static boolean isValidEmail(final String email) {
        if (email == null || "".equals(email)) {
            return false;
        }

        String rex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Asks for one region level's entries under parentNode. The category comes from the request
     * code, and any code other than country or city means province. isResponse is passed straight
     * to NetworkRequest.
     */
    private void requestMdmRegions(final int requestCode, final String parentNode,
                                   final boolean isResponse) {
        String categoryName = "";
        if (requestCode == REQUEST_COUNTRY) {
            categoryName = TYPE_COUNTRY;
        } else if (requestCode == REQUEST_CITY) {
            categoryName = TYPE_CITY;
        } else {
            categoryName = TYPE_PROVINCE;
        }

        // Offline, it returns without a request or a toast. The click handlers show the
        // network-bad toast themselves.
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            return;
        }
        Map<String, String> params = new HashMap<>(15);
        JSONObject json = new JSONObject();
        try {
            json.put("language", SCTApplication.getLanguageIndex());
            json.put("categoryName", categoryName);
            // With a null parentNode, org.json's put removes the key instead of storing null, so
            // top-level requests send no parent.
            json.put("parentNode", parentNode);
            json.put("appType", "0");
            json.put("interfaceVersion", "3.0.0.004");
        } catch (JSONException e) {
            LogUtil.logError(e.getMessage());
        }
        params.put("requestParamaters", json.toString());
        NetworkRequest request = new NetworkRequest(
                "partnerInfo/findMdmRegionList", this, getFragmentActivity(), requestCode, isResponse);
        request.sendRequest(params);
    }

    /**
     * Re-reads the six text fields and enables submit only when every required text, the two
     * industries, job, province, city, country (only when the language index is 1), the legal
     * checkbox and a subscription choice of 0 or more are all present.
     */
    private void updateSubmitButton() {
        firstName = realFirstNameEt.getText().toString().trim();
        lastName = realLastNameEt.getText().toString().trim();
        companyName = unitNameEt.getText().toString().trim();
        email = purchaseMailEt.getText().toString().trim();
        phone = phoneNumberEt.getText().toString().trim();
        itemSummary = projectDescEt.getText().toString().trim();
        // Country term: language 0 passes without a country. Language 1 with an empty countryId
        // makes the negated group true and keeps the button disabled.
        if (TextUtils.isEmpty(industry) || TextUtils.isEmpty(industry1)
                || TextUtils.isEmpty(business) || TextUtils.isEmpty(provinceId)
                || !(SCTApplication.getLanguageIndex() == 0
                || (SCTApplication.getLanguageIndex() == 1
                && !TextUtils.isEmpty(countryId)))
                || TextUtils.isEmpty(cityId)
                || TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)
                || TextUtils.isEmpty(companyName)
                || TextUtils.isEmpty(email) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(itemSummary)
                || !privateLawLayout.isChecked() || privateSubscriptionLayout.getSelectResult() < 0) {
            confirmBtn.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.shape_login_btn_bg_unable));
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.shoppingstorage_nodata_btn_bg));
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * <br>
     * 说明: 展示电话号码处理框
     */
    private void showPhoneDialog(final List<String> phones) {
        // Shows a list of numbers in a dialog the width of the screen minus 40dp, which closes on
        // an outside touch. Tapping a number opens the dialer prefilled with "tel:" and that
        // number.
        final Dialog phoneDialog = new Dialog(context, R.style.buy_ask_dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.phone_dialog_view, null);
        ListView phoneLv = (ListView) dialogView.findViewById(R.id.phone_listview);

        int[] screenSize = DensityUtil2.getScreenSize((Activity) context);
        int deviceWidth = screenSize[0];
        deviceWidth = deviceWidth - DensityUtil2.dpToPx(context, 40f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deviceWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        PhoneAdapter adapter = new PhoneAdapter(context, (ArrayList) phones);
        phoneLv.setAdapter(adapter);
        phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneDialog.setCanceledOnTouchOutside(true);
        phoneDialog.setContentView(dialogView, params);
        phoneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(position)));
                ((MainActivityHome) context).startActivity(intent);
                if (phoneDialog != null) {
                    phoneDialog.dismiss();
                }
            }
        });
        phoneDialog.show();
    }

    /**
     * Click handler for one row of a single-choice dialog. It closes the dialog and either clears
     * the choice, when the row was already marked, or selects it and marks only that row.
     */
    private class PopupItemClickListener implements View.OnClickListener {

        private int type;
        private int position;
        private LinearLayout layout;
        private String name;
        private String value;
        private Dialog dialog;

        PopupItemClickListener(final int dialogType, final int index, final LinearLayout itemLayout,
                               final String label, final String id, final Dialog alertDialog) {
            this.type = dialogType;
            this.position = index;
            this.layout = itemLayout;
            this.name = label;
            this.dialog = alertDialog;
            this.value = id;
        }

        @Override
        public void onClick(final View v) {
            // The dialog is closed first, and the row's check mark is then read from the layout it
            // still holds.
            dialog.dismiss();
            ImageView checkView = (ImageView) layout.getChildAt(position)
                    .findViewById(R.id.check_image);
            // A marked row was the current choice, so clicking it again hides the mark and clears
            // the field through handleSelection with empty strings.
            if (checkView.getVisibility() == View.VISIBLE) {
                checkView.setVisibility(View.GONE);
                handleSelection(type, "", "", position);
            } else {
                handleSelection(type, name, value, position);
                int childCount = layout.getChildCount();
                // Marks only the clicked row. Every row keeps the same selector background either
                // way.
                for (int i = 0; i < childCount; i++) {
                    ImageView qCheckView = (ImageView) layout.getChildAt(i)
                            .findViewById(R.id.check_image);
                    LinearLayout itemlayout = (LinearLayout) layout.getChildAt(i)
                            .findViewById(R.id.layout);
                    if (i == position) {
                        itemlayout.setBackgroundResource(R.drawable.download_spinner_selector);
                        qCheckView.setVisibility(View.VISIBLE);
                    } else {
                        qCheckView.setVisibility(View.GONE);
                        itemlayout.setBackgroundResource(R.drawable.download_spinner_selector);
                    }
                }
            }
        }
    }

    /**
     * Click handler for the product dialog. With isAll it checks or unchecks every product, and
     * otherwise it toggles one row's "isChecked" and keeps entry 0's "allChecked" flag in line.
     */
    private class ScreenItemClickListener implements View.OnClickListener {

        private int index;
        private ImageView screenBtn;
        private LinearLayout layout;
        private boolean allItem;
        private ImageView allBtn;

        ScreenItemClickListener(final int position, final ImageView btn,
                                final LinearLayout itemLayout, final boolean isAll, final ImageView allIamge) {
            this.index = position;
            this.screenBtn = btn;
            this.layout = itemLayout;
            this.allItem = isAll;
            this.allBtn = allIamge;
        }

        @Override
        public void onClick(final View v) {
            if (allItem) {
                selectAll();
            } else {
                toggleItem();
            }
        }

        /**
         * Flips on entry 0's "allChecked" flag. Going from 0 sets every product to "1" and draws
         * every row icon selected, and going from 1 clears them all.
         */
        private void selectAll() {
            int allState = Integer.parseInt(productList.get(0).get(PRODUCTLIST_ALL_STATE));
            if (allState == 0) {
                allBtn.setBackgroundResource(R.drawable.selected_btn_new);
                int count = productList.size();
                if (!ListUtils.isEmpty(productList)) {
                    productList.get(0).put(PRODUCTLIST_ALL_STATE, "1");
                }
                for (int i = 0; i < count; i++) {
                    productList.get(i).put(PRODUCTLIST_STATE, "1");
                    View v = layout.getChildAt(i);
                    ImageView screenigBtn = (ImageView) v.findViewById(R.id.screen_btn);
                    screenigBtn.setBackgroundResource(R.drawable.selected_btn_new);
                }
            } else {
                allBtn.setBackgroundResource(R.drawable.not_selected_btn_new);
                int count = productList.size();
                if (!ListUtils.isEmpty(productList)) {
                    productList.get(0).put(PRODUCTLIST_ALL_STATE, "0");
                }
                for (int i = 0; i < count; i++) {
                    productList.get(i).put(PRODUCTLIST_STATE, "0");
                    View v = layout.getChildAt(i);
                    ImageView screenigBtn = (ImageView) v.findViewById(R.id.screen_btn);
                    screenigBtn.setBackgroundResource(R.drawable.not_selected_btn_new);
                }
            }
        }

        /**
         * Flips this row's state. Unchecking always clears the all-checked flag and icon. Checking
         * sets them only when no entry from index 1 onward is still "0".
         */
        private void toggleItem() {
            Map<String, String> map = productList.get(index);
            int selected = Integer.parseInt(map.get(PRODUCTLIST_STATE));
            if (selected == 0) {
                map.put(PRODUCTLIST_STATE, "1");
                screenBtn.setBackgroundResource(R.drawable.selected_btn_new);
                int size = productList.size();
                boolean allMatch = true;
                // Starts at index 1, so entry 0's own state is not part of the check. For states
                // [0, 1, 1] after the click, allMatch stays true, and entry 0's all flag, row icon
                // and the select-all icon are turned on.
                for (int i = 1; i < size; i++) {
                    Map<String, String> tempMap = productList.get(i);
                    int state = Integer.parseInt(tempMap.get(PRODUCTLIST_STATE));
                    if (state == 0) {
                        allMatch = false;
                        break;
                    }
                }
                if (allMatch) {
                    productList.get(0).put(PRODUCTLIST_ALL_STATE, "1");
                    View v = layout.getChildAt(0);
                    ImageView screenigBtn = (ImageView) v.findViewById(R.id.screen_btn);
                    screenigBtn.setBackgroundResource(R.drawable.selected_btn_new);
                    allBtn.setBackgroundResource(R.drawable.selected_btn_new);
                }
            } else {
                // Any single uncheck means not everything is checked, so entry 0's all flag and
                // the select-all icon are cleared before this row is updated.
                productList.get(0).put(PRODUCTLIST_ALL_STATE, "0");
                allBtn.setBackgroundResource(R.drawable.not_selected_btn_new);
                map.put(PRODUCTLIST_STATE, "0");
                screenBtn.setBackgroundResource(R.drawable.not_selected_btn_new);
            }
        }
    }

}
