/*
 * Looks up a scanned code on the server, shows the matching product, and then offers five actions
 * on a related document. initData sends request task 0 with the scan code. That reply fills the
 * name, code and serial fields and yields productCode, which drives request task 1 for
 * relationship data. The task 1 reply stores dataInfo and reveals the function panel. Every reply
 * comes back through onSuccess2 or onError2, told apart by task id: 0, 3, or any other. Whether
 * productCodeText holds text decides if a click acts as a retry or as one of the actions.
 */
package com.huawei.hwebgappstore.control.core.zxing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.common.VoiceResultFragment;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterSearchResultFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.shoppingcart.ShopConfirmInquiryFragment;
import com.huawei.hwebgappstore.control.core.zxing.info.ProductInfo;
import com.huawei.hwebgappstore.control.core.zxing.parser.ZxingResponseParser;
import com.huawei.hwebgappstore.model.core.listing.DocInfoRequest;
import com.huawei.hwebgappstore.model.core.common.SpeechListLoader;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataPresenter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback because every NetworkRequest and DocInfoRequest started here passes
 * this fragment as its callback.
 */
@SuppressLint("ValidFragment")
public class ScanProductResultFragment extends BaseSwipeBackFragment implements View.OnClickListener, ResponseCallback {

    private View rootView;
    private TextView nameText;
    private TextView codeText;
    private TextView snText;
    private LinearLayout productHomeLayout;
    private LinearLayout newsLayout;
    private LinearLayout shoppingLayout;
    private LinearLayout buyAskLayout;
    private LinearLayout dataCenterLayout;
    private TextView productCodeText;
    private RelativeLayout fourFunctionLayout;
    private View downView;
    private View badNetworkView;

    private CommonTopBar topBar;

    private RelativeLayout noResultLayout;

    private MyLoadingView loadingView;

    private ZxingResponseParser parser;
    /**
     * Set from the task 0 reply. Read later by showFourFunctions, searchVoiceResult and
     * openDataCenter, which call its getters without a null check.
     */
    private ProductInfo scanResult;
    /**
     * Set from the task 1 reply. Handed to the detail page and the inquiry page, and cloned as the
     * base of a cart entry.
     */
    private DataInfo dataInfo;
    private ShoppingDataDao shoppingDataDao;
    /**
     * 用来搜索四个功能project code
     */
    private String productCode;

    /**
     * Comes from the constructor, or is restored from the arguments in onCreateView. It is sent
     * again when the bad-network view is tapped.
     */
    private String scanCode;

    public ScanProductResultFragment() {
    }

    /**
     * Takes the scan code through a non-default constructor and also keeps it in the arguments, so
     * the fragment can be rebuilt after a restore; the lint warning is suppressed at class level.
     */
    public ScanProductResultFragment(String scanCode) {
        this.scanCode = scanCode;
        Bundle args = new Bundle();
        args.putString("scanCode", scanCode);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After recreation the no-argument constructor runs and scanCode is null, so it is read
        // back from the "scanCode" argument the other constructor stored.
        if (scanCode == null && getArguments() != null) {
            scanCode = getArguments().getString("scanCode");
        }
        rootView = inflater.inflate(R.layout.activity_scan_product_result, null);
        return createSwipeView(rootView);

    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.common_topbar);
        nameText = (TextView) rootView.findViewById(R.id.tv_scan_name);
        codeText = (TextView) rootView.findViewById(R.id.tv_scan_code);
        snText = (TextView) rootView.findViewById(R.id.tv_scan_sn);
        productCodeText = (TextView) rootView.findViewById(R.id.tv_product_code);
        productHomeLayout = (LinearLayout) rootView.findViewById(R.id.ll_product_home);
        dataCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_data_center);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.ll_news);
        shoppingLayout = (LinearLayout) rootView.findViewById(R.id.ll_shopping);
        buyAskLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy_ask);
        fourFunctionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_four_function);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.loading_view);
        noResultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_scan_no_result);
        badNetworkView = rootView.findViewById(R.id.product_solution_bad_network_fl);
        downView = rootView.findViewById(R.id.v_down);
    }

    @Override
    public void initData() {
        // addToShoppingCart returns early while this DAO is null, so it must be created before any
        // cart action.
        shoppingDataDao = new ShoppingDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.certificate_bar_code_result);
        // The parser must exist before the query below, because onSuccess2 uses it to parse the
        // replies.
        parser = new ZxingResponseParser(getContext());
        queryQrCodeInfo(scanCode);

    }

    private void queryQrCodeInfo(String scanCode) {
        // Shows the spinner and hides the bad-network view first, so a retry started from that
        // view begins from a clean state.
        loadingView.setVisibility(View.VISIBLE);
        badNetworkView.setVisibility(View.GONE);

        // The bad-network view shown here is a click target; handleRetryClick calls this method
        // again when it is tapped.
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), R.string.setting_network_bad, true);
            loadingView.setVisibility(View.GONE);
            badNetworkView.setVisibility(View.VISIBLE);
            return;
        }

        Map<String, String> textParams = null;
        try {
            textParams = new HashMap<String, String>(15);
            JSONObject requestParams = new JSONObject();
            requestParams.put("serialNumbers", scanCode);
            // The server receives the code as a JSON string under "requestParamaters", for example
            // {"serialNumbers":"ABC"} for scan code "ABC".
            textParams.put("requestParamaters", requestParams.toString());

            // Task id 0 routes the reply to the showProductInfo branch of onSuccess2 and onError2.
            requestTask = new NetworkRequest("authorizationInfo/findQRCodeInfo", this, getContext(), 0, false);

            requestTask.sendRequest(textParams);
        } catch (Exception e) {
            loadingView.setVisibility(View.GONE);
            badNetworkView.setVisibility(View.VISIBLE);
            return;
        }

    }

    @Override
    public void initListener() {
        productHomeLayout.setOnClickListener(this);
        dataCenterLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        buyAskLayout.setOnClickListener(this);
        downView.setOnClickListener(this);
        badNetworkView.setOnClickListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });

    }

    @Override
    public void onSuccess2(JSONObject result, int taskId) {
        // Id 3 is the document lookup from openNews, and 0 is the scan-code query. Every other id,
        // here 1 from queryRelationshipInfo, is treated as relationship data.
        if (3 == taskId) {
            handleRelationResponse(result);
        } else if (taskId == 0) {
            scanResult = parser.parseProductInfo(result);
            showProductInfo(scanResult);
        } else {
            dataInfo = parser.parseDataInfo(result);

            showFourFunctions(dataInfo, scanResult);

        }

    }

    @Override
    public void onError2(Throwable error, int taskId) {
        if (3 == taskId) {
            // A failed task 3 only shows a toast; the page itself stays as it is.
            ToastUtil.showToast(getContext(), R.string.scan_product_result_shopcart_add_fail, true);
        } else if (taskId == 0) {
            loadingView.setVisibility(View.GONE);
            badNetworkView.setVisibility(View.VISIBLE);
        } else {
            // The panel and downView are shown without setting productCodeText, so onClick stays
            // in retry mode and tapping downView repeats queryRelationshipInfo.
            fourFunctionLayout.setVisibility(View.VISIBLE);
            downView.setVisibility(View.VISIBLE);
        }

    }

    private void showProductInfo(ProductInfo result) {
        loadingView.setVisibility(View.GONE);
        // A null result, or one with both offering names empty, shows the no-result layout and
        // stops; no relationship query is sent.
        if (result == null || (StringUtil.isEmpty(result.getOfferingCn()) && StringUtil.isEmpty(result.getOfferingEn()))) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {

            nameText.setText(result.getDescCn());
            codeText.setText(result.getProductCode());
            snText.setText(result.getShipBarCode());
            // Prefers the Chinese offering name. For example, with Cn empty and En "X",
            // productCode is "X", and that value is the search key for task 1.
            productCode = StringUtil.isEmpty(result.getOfferingCn()) ? result.getOfferingEn() : result.getOfferingCn();

            queryRelationshipInfo(productCode);

        }

    }

    private void showFourFunctions(DataInfo result, ProductInfo productInfo) {
        if (result != null) {
            fourFunctionLayout.setVisibility(View.VISIBLE);
            if (productInfo != null) {
                // Filling productCodeText is what switches onClick from retry handling to the five
                // actions. When the result is null, the panel stays hidden after
                // queryRelationshipInfo hid it.
                productCodeText.setText(StringUtil.isEmpty(productInfo.getOfferingCn()) ? productInfo.getOfferingEn() : productInfo.getOfferingCn());
            }
        }

    }

    private void queryRelationshipInfo(String code) {
        // The panel and the retry view are hidden while task 1 runs; each failure path below shows
        // them again.
        fourFunctionLayout.setVisibility(View.GONE);
        downView.setVisibility(View.GONE);
        // An empty code gets the same network toast as a lost connection, and it also leaves
        // downView visible as a retry target.
        if (TextUtils.isEmpty(code) || !NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), R.string.setting_network_bad, true);
            fourFunctionLayout.setVisibility(View.VISIBLE);
            downView.setVisibility(View.VISIBLE);
            return;
        }

        Map<String, String> textParams = null;
        try {
            textParams = new HashMap<String, String>(15);
            JSONObject requestParams = new JSONObject();
            requestParams.put("findStr", code);
            textParams.put("requestParamaters", requestParams.toString());
            // Task id 1 falls into the final else branch of both callbacks.
            requestTask = new NetworkRequest("authorizationInfo/findQRCodeRelationshipInfo", this, getContext(), 1);

            requestTask.sendRequest(textParams);
        } catch (Exception e) {
            fourFunctionLayout.setVisibility(View.VISIBLE);
            downView.setVisibility(View.VISIBLE);
            return;
        }

    }

    @Override
    public void onClick(View v) {
        // An empty product code means the relationship data has not loaded yet. In that case only
        // downView and the bad-network view respond, and taps on the function rows fall through to
        // the default case.
        if (TextUtils.isEmpty(productCodeText.getText())) {
            handleRetryClick(v);
        } else {
            checkLoginAndHandleClick(v);
        }
    }

    private void checkLoginAndHandleClick(View v) {
        // When login is needed, the privacy popup runs first and its callback dispatches the
        // click, skipping the network check below.
        if (ViewUtil.needLogin()) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(getContext(),
                    new LoginCallback2() {
                        @Override
                        public void loginCallback(int type, Object object) {
                            dispatchFunctionClick(v);
                        }
                    }, 1005);
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), R.string.setting_network_bad, true);
            return;
        }
        dispatchFunctionClick(v);
    }

    private void dispatchFunctionClick(View v) {
        // The news row runs the keyword search. The shopping row calls openNews, which requests
        // document info as task 3 and, on success, adds the document to the cart.
        switch (v.getId()) {
            case R.id.ll_product_home:// productHome
                openProductDetail();
                break;
            case R.id.ll_data_center:// dataCenter
                openDataCenter();
                break;
            case R.id.ll_news:// news
                searchVoiceResult();
                break;
            case R.id.ll_shopping: // shopping
                openNews();
                break;
            case R.id.ll_buy_ask: // buy-ask
                openBuyAsk();
                break;
            default:
                break;
        }
    }

    private void handleRetryClick(View v) {
        switch (v.getId()) {
            // downView repeats the relationship query with the stored productCode, and the
            // bad-network view repeats the scan-code query.
            case R.id.v_down:
                queryRelationshipInfo(productCode);
                break;
            case R.id.product_solution_bad_network_fl:
                queryQrCodeInfo(scanCode);
                break;
            default:
                break;
        }

    }

    private void searchVoiceResult() {
        // Uses the same Cn-before-En rule as productCode, read from scanResult.
        final String keyword = StringUtil.isEmpty(scanResult.getOfferingCn()) ? scanResult.getOfferingEn() : scanResult.getOfferingCn();

        List<String> dataType = new ArrayList<String>(15);
        // Language index 0 selects a type list that includes 10. The list holds a single
        // comma-separated string, not one entry per type.
        if (SCTApplication.getLanguageIndex() == 0) {
            dataType.add("3,4,8,6,9,10,12");
        } else {
            dataType.add("3,4,8,6,9,12");
        }

        // The loader's result, either a list or a Throwable, is passed to showVoiceResult together
        // with the same keyword.
        new PresenterLauncher(getFragmentActivity()).launch(new SpeechListLoader(getFragmentActivity(), keyword, dataType), new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                showVoiceResult(object, keyword);
            }
        }, new HashMap<String, Object>(15));
    }

    private void showVoiceResult(Object object, String keyword) {
        boolean networkException = false;

        List result = new ArrayList(15);
        // A non-Throwable object is cast to List. If the cast fails, the error is logged and an
        // empty list is shown.
        if (object != null && !(object instanceof Throwable)) {
            try {
                List result_t = (List) object;
                result = result_t;
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        } else {
            // Null, TimeoutError and NetworkError end with a network toast. Any other Throwable
            // still opens the result page, with an empty list.
            if (object == null || (object instanceof TimeoutError) || (object instanceof NetworkError)) {
                networkException = true;
            } else {
                networkException = false;
            }
        }

        if (networkException) {
            ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad);
            return;
        }

        VoiceResultFragment VoiceResultFragment2 = new VoiceResultFragment(keyword, result, false);
        ((MainActivityHome) getFragmentActivity()).showFragment(VoiceResultFragment2, "VoiceResultFragment");

    }

    private void openProductDetail() {
        Bundle bundle = new Bundle();
        // The detail page gets dataInfo as "entity", and its tag includes the type; for example,
        // type 5 gives "detailFragment5".
        bundle.putSerializable("entity", dataInfo);
        // 插入面包屑参数
        bundle.putInt("sourceMenuType", Utils.getSourceMenuType(dataInfo.getType()));
        DetailProductFragmentNew fragment = new DetailProductFragmentNew();
        fragment.setArguments(bundle);
        ((MainActivityHome) getContext()).pushFragment(fragment, "detailFragment" + dataInfo.getType());
    }

    private void openDataCenter() {
        // The data-center search uses the same offering name as the other actions, preferring Cn.
        String keyword = StringUtil.isEmpty(scanResult.getOfferingCn()) ? scanResult.getOfferingEn() : scanResult.getOfferingCn();
        DataCenterSearchResultFragment dataCenterSearchResultFragment = new DataCenterSearchResultFragment(keyword, true);
        ((MainActivityHome) getFragmentActivity()).pushFragment(dataCenterSearchResultFragment, "DataCenterSearchResultFragment");
    }

    private void handleRelationResponse(JSONObject result) {
        String statusCode = result.optString("statuscode");
        // Only a statuscode of exactly "200" with a non-empty "list" leads to a cart add; anything
        // else shows the failure toast.
        if (!TextUtils.isEmpty(statusCode) && "200".equals(statusCode)) {
            JSONArray array = result.optJSONArray("list");
            if (array != null && array.length() > 0) {
                try {
                    // Works on a clone so the dataInfo kept for the other actions is not changed.
                    // Only the first list entry is used.
                    DataInfo dataInfo_t = dataInfo.clone();
                    JSONObject infoObject = array.optJSONObject(0);
                    dataInfo_t.setDocPath(infoObject.optString("webURL"));
                    dataInfo_t.setImageUrl(infoObject.optString("imageUrl"));
                    dataInfo_t.setType(infoObject.optInt("docTypeId"));
                    dataInfo_t.setDocTitle(infoObject.optString("dDocTitle"));
                    dataInfo_t.setmLastUpdataData(infoObject.optString("lastUpdateDate"));

                    addToShoppingCart(dataInfo_t);
                } catch (CloneNotSupportedException e) {
                    LogUtil2.logError(e.getMessage());
                }
            } else {
                ToastUtil.showToast(getContext(), R.string.scan_product_result_shopcart_add_fail, true);
            }
        } else {
            ToastUtil.showToast(getContext(), R.string.scan_product_result_shopcart_add_fail, true);
        }

    }

    private CommonData toCommonData(DataInfo info) {

        CommonData commonData = new CommonData();
        // Every cart entry built here gets type 13, valueNum1 1 and valueNum2 0, and it records
        // the current language index in valueNum3.
        commonData.setValueNum1(1);
        commonData.setType(13);
        commonData.setValueSTR10(info.getDocPath());
        commonData.setValueNum7(info.getType());
        commonData.setValueNum8(info.getPraiseCount());
        commonData.setValueNum9(info.getCommentCount());
        commonData.setValueSTR1(info.getDocName());// docName
        commonData.setValueSTR2(info.getDocTitle());// docTitle
        commonData.setValueSTR3(info.getImageUrl());
        commonData.setValueSTR4(info.getDocName());
        commonData.setValueSTR5(info.getmLastUpdataData());
        // The account lookup is called with 2, and null or empty is stored as "".
        commonData.setValueSTR9(StringUtil.isEmpty(shoppingDataDao.getUerAccount(2)) ? "" : shoppingDataDao.getUerAccount(2));
        commonData.setValueNum2(0);
        commonData.setValueNum3(SCTApplication.getLanguageIndex());
        return commonData;
    }

    private void openNews() {
        // Task id 3 sends the reply to handleRelationResponse, which builds the cart entry.
        new DocInfoRequest(dataInfo.getType(), dataInfo.getDocName(), this, getContext(), 3).requestDocInfo();

    }

    private void addToShoppingCart(DataInfo dataTemp) {
        if (shoppingDataDao == null) {
            return;
        }

        // create query data Bean
        CommonData commonData = toCommonData(dataTemp);
        // The presenter reads the DAO, tag 31, the entry and the context from this map. The
        // success toast appears whatever object the callback receives.
        ShoppingDataPresenter task = new ShoppingDataPresenter<>();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao", shoppingDataDao);
        params.put("tag", 31);
        params.put("commonData", commonData);
        params.put("context", getContext());
        activityHelper.launch(task, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                ToastUtil.showToast(getContext(), R.string.shop_cart_add_to_shoppingcart_success, true);

            }
        }, params);

    }

    private void openBuyAsk() {

        // 构造Data_Common指令参数
        CommonData commonData = toCommonData(dataInfo);

        // 递增询价页打开次数，并用作 Fragment 标签
        int detailPageOpenCount = PreferenceUtil.getInt(getContext(), "detail", 0);
        // The count is read, incremented and saved before use; for example, a stored 4 becomes 5
        // and the tag becomes "ShopConfirmInquiryFragment5".
        PreferenceUtil.putInt(getContext(), "detail", ++detailPageOpenCount);

        ShopConfirmInquiryFragment fragment = new ShopConfirmInquiryFragment(commonData);
        ((MainActivityHome) getContext()).pushFragment(fragment, "ShopConfirmInquiryFragment" + detailPageOpenCount);

    }

}
