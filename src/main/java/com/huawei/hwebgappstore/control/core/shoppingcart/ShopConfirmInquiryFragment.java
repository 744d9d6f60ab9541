/*
 * Shows an inquiry confirmation screen for one or more cart products and sends the inquiry to the
 * server. onAttach creates the helpers and onCreateView inflates rootView; initView, initData and
 * initListener read those fields, so they depend on running after both. Contacts load on a
 * background executor and are shown on the UI thread, user info loads through the
 * PresenterLauncher, and industry data is refetched only when the server's last-update stamp
 * differs from the cached one. Contact, dealer, consent and subscription changes all end in
 * updateConfirmButton, which gates the button on isFormIncomplete. Submitting sends the edited
 * user info, then the inquiry JSON, and on an order id opens the result page and syncs the cart.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.callback.BooleanCallback;
import com.huawei.hwebgappstore.control.callback.DealerCallback;
import com.huawei.hwebgappstore.control.callback.IntResultCallback;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.ActionListener;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.ShoppingStorageAdapter;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingCartLoader;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataPresenter;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.ChildIndustryBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.IndustryBean;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.model.entity.forum.UserInformationObject;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.codec.ParamEncoder;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.PrivateAndLawLayout;
import com.huawei.hwebgappstore.view.PrivateSubscriptionLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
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

@SuppressLint("ValidFragment")
public class ShopConfirmInquiryFragment extends BaseSwipeBackFragment implements ResponseCallback, DealerCallback, BooleanCallback, IntResultCallback, MyContactManageFragment.ContactChangeListener, ActionListener, SearchDealerCore.LocationCallback {

    private CommonTopBar topBar;
    private View confirmButton;
    /**
     * Products shown and submitted, in the order given to the constructor; the quantity of each
     * comes from getValueNum1.
     */
    private List<CommonData> productList;
    /**
     * Sum of the products' getValueNum1 quantities, computed by updateProductTotal.
     */
    private int productTotal;
    private TextView dealerNameView;
    private TextView dealerPhoneView;
    private TextView dealerAddressView;
    private TextView inquiryNameView;
    private TextView inquiryPhoneView;
    private TextView inquiryMailboxView;
    private TextView inquiryAddressView;
    private TextView industryNameView;
    private TextView childIndustryNameView;
    private TextView productCountView;
    private PrivateAndLawLayout privateLawLayout;
    private LinearLayout productLayout;
    private ShoppingStorageAdapter productAdapter;
    private DealerInfo selectedDealer;
    private LinearLayout selectDealerLayout;
    private LinearLayout dealerInfoLayout;
    private PrivateSubscriptionLayout privateSubLayout;
    private LinearLayout contactInfoLayout;
    private LinearLayout contactWayButton;
    /**
     * Contacts for the current account, with the default contact moved to index 0 by
     * refreshContactList. That method replaces the reference from a background thread.
     */
    private List<CommonData> contactList = new ArrayList<>(15);
    /**
     * Stays null until loadDefaultContact's background task creates it; onResume and
     * updateContactCache skip their work while it is null.
     */
    private CommonDataDao commonDataDao = null;
    private LinearLayout industryLayout;
    private PresenterLauncher requestExecutor;
    private String userAccount;
    private String cityName = "";
    private Context activityContext;
    /**
     * Set on every layout pass from the height gap measured in createLayoutListener.
     */
    private boolean keyboardShown;
    private InputMethodManager inputMethodManager;
    /**
     * Starts true, so only a keyboard that has been seen open can trigger the quantity commit on
     * close.
     */
    private boolean keyboardHidden = true;
    private StatisticsManager statisticsManager;
    private UserInformationObject userInfo;
    private String userEmail;
    private String userPhone;
    private String userName;
    private SearchDealerCore searchDealerCore = null;
    /**
     * Subscription choice read from privateSubLayout; -1 means no choice and keeps
     * isFormIncomplete true. It is sent as isAccepted.
     */
    private int acceptedStatus = 0;
    /**
     * Stays -1 for the list constructor; the single-product constructor stores the starting
     * quantity so resetContactStatus can restore it.
     */
    private int productNumber = -1;
    /**
     * When true, syncCartData returns at once.
     */
    private boolean fromSingleProduct = false;
    private LinearLayout numLayout;
    private ShoppingDataDao shoppingDataDao;
    private View rootView;
    private Handler handler;

    //俩个json数据
    private String industryLastUpdate = "";
    /**
     * Holds the Chinese industry list at index 0 and the English list at index 1, as filled by
     * onSuccess2, before it is serialized by saveIndustryList.
     */
    private List<List<IndustryBean>> industryLists = new ArrayList<>(15);

    /**
     * Construct ShopConfirmInquiryFragment with List<CommonData>
     */
    public ShopConfirmInquiryFragment(List<CommonData> list) {
        // A new list holds the same CommonData objects as the caller's list, so quantity edits on
        // an element are seen by the caller too.
        productList = new ArrayList<>(15);
        productList.addAll(list);
        fromSingleProduct = false;
    }

    /**
     * Construct ShopConfirmInquiryFragment with CommonData
     */
    public ShopConfirmInquiryFragment(CommonData commonData) {
        productList = new ArrayList<>(15);
        productList.add(commonData);
        // Keeps the quantity the product arrived with, because the quantity on this shared object
        // can be edited on this screen.
        productNumber = commonData.getValueNum1();
        fromSingleProduct = true;
    }

    @Override
    public void onAttach(Activity activity) {
        // Every helper built here is used by the later lifecycle methods, so none of them can run
        // before attachment.
        super.onAttach(activity);
        activityContext = activity;
        statisticsManager = StatisticsManager.getInstance(activityContext.getApplicationContext());
        searchDealerCore =  new SearchDealerCore(activityContext);
        requestExecutor = new PresenterLauncher(activityContext);
        shoppingDataDao = new ShoppingDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        handler = SCTApplication.getMainHandler();
        inputMethodManager = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initView() {
        // rootView must already be set by onCreateView, or each lookup here fails.
        topBar = (CommonTopBar) rootView.findViewById(R.id.shop_confirm_inquiry_top);
        numLayout = (LinearLayout) rootView.findViewById(R.id.layout_num);
        confirmButton = rootView.findViewById(R.id.shop_confirm_btn);
        dealerNameView = (TextView) rootView.findViewById(R.id.dealer_company_name);
        dealerPhoneView = (TextView) rootView.findViewById(R.id.dealer_company_phone);
        dealerAddressView = (TextView) rootView.findViewById(R.id.dealer_company_address);
        inquiryNameView = (TextView) rootView.findViewById(R.id.inquiry_contents_name);
        inquiryPhoneView = (TextView) rootView.findViewById(R.id.inquiry_contents_phone_number);
        inquiryMailboxView = (TextView) rootView.findViewById(R.id.inquiry_contents_mailbox);
        inquiryAddressView = (TextView) rootView.findViewById(R.id.inquiry_contents_address);
        productCountView = (TextView) rootView.findViewById(R.id.shop_confirm_inquiry_product_count);
        productLayout = (LinearLayout) rootView.findViewById(R.id.shop_confirm_inquiry_product_layout);
        privateLawLayout = (PrivateAndLawLayout) rootView.findViewById(R.id.private_law_shop);
        contactWayButton = (LinearLayout) rootView.findViewById(R.id.my_contact_way_click);
        contactInfoLayout = (LinearLayout) rootView.findViewById(R.id.my_contact_way_infor_list);
        selectDealerLayout = (LinearLayout) rootView.findViewById(R.id.confirm_selected_dealer);
        dealerInfoLayout = (LinearLayout) rootView.findViewById(R.id.isshow_confirm_selected_dealer);
        privateSubLayout = (PrivateSubscriptionLayout) rootView.findViewById(R.id.private_sub_shop);
        industryLayout = (LinearLayout) rootView.findViewById(R.id.inquery_industry_ll);
        industryNameView = (TextView) rootView.findViewById(R.id.inquiry_industry_name);
        childIndustryNameView = (TextView) rootView.findViewById(R.id.inquiry_child_industry_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs off the UI thread. The null check means nothing is refreshed until
        // loadDefaultContact has created the DAO, which is the case when coming back from the
        // contact pages.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (commonDataDao != null) {
                    refreshContactList();
                }
            }
        });
        // onPause switches back to ADJUST_PAN, so the resize mode applies only while this screen
        // is resumed.
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With permission, a location is always requested, even when offline, where only a toast
        // is shown first; the result arrives in onLocationResult.
        if (ViewUtil.hasLocationPermission(activityContext)) {
            if (!NetworkUtils2.isNetworkConnected(activityContext)) {
                ToastUtil.show(activityContext, activityContext.getResources().getString(R.string.no_new_loc), true);
            }
            searchDealerCore.getLocation(0,0);
        } else if (ViewUtil.permissionState == 1) {
            //需要申请GPS权限
            ViewUtil.requestPermission(0, activityContext, null);
        }
        // Recomputed on every resume because contact, dealer or consent state may have changed on
        // another page.
        updateConfirmButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the pan mode that onResume replaced.
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((MainActivityHome) activityContext).resetFragment();
        // Reports the time spent on this page, stayTime, under event 26002.
        statisticsManager.recordActionWithDetail("", "", 26002, 3, stayTime, 0);
    }

    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int resId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(resId);
        topBar.setCenterTextView(R.string.comfirm_inquiry);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /**
     * Clears the contact selection flags and restores the single product's quantity before the
     * page is popped.
     */
    public void onBackClick() {
        resetContactStatus();
        popFragment();
    }

    /**
     * 重置联系状态，包括保存在数据库中的联系状态，和产品数量
     */
    private void resetContactStatus() {
        ((MainActivityHome) activityContext).resetFragment();
        if (contactList.size() != 0) {
            for (CommonData mcd : contactList) {
                if (mcd.getValueNum3() == 1) {
                    mcd.setValueNum3(0);
                    commonDataDao.updateOneMsg(mcd, commonDataDao.getUpdateSqlById(),
                            new Object[]{mcd.getId()});
                }
            }
        }
        // Only the single-product constructor sets productNumber, and it holds exactly one
        // product, so index 0 is that product.
        if (productNumber != -1) {
            productList.get(0).setValueNum1(productNumber);
        }
    }

    /**
     * Shows a progress tracker, then builds the product rows 350 ms later on a new Handler bound
     * to the calling thread.
     */
    private void populateProductList() {
        AnalyticsTracker.getInstance().show(activityContext);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The total is set before the rows are added, so the count view is filled even for
                // a list with no rows.
                updateProductTotal();
                int productSize = productList.size();
                productAdapter = new ShoppingStorageAdapter(getFragmentActivity(), productList, true, inputMethodManager);
                productAdapter.setDialogShowing(true);
                productAdapter.setCallback(ShopConfirmInquiryFragment.this);
                // Adds rows with a 1-pixel divider between them but not after the last: three
                // products give five children, p0, line, p1, line, p2.
                for (int i = 0; i < productSize; i++) {
                    View productView = productAdapter.getView(i, null, null);
                    View lineView = new View(activityContext);
                    lineView.setBackgroundColor(activityContext.getResources().getColor(R.color.max_tint_gray));
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    productLayout.addView(productView);
                    if (i < productSize - 1) {
                        productLayout.addView(lineView);
                    }
                }
                // The tracker is dismissed only while the activity is not finishing.
                if(!((Activity) activityContext).isFinishing()){
                    AnalyticsTracker.getInstance().dismiss();
                }
            }
        }, 350);
    }

    @Override
    public void initData() {
        initTopBar();
        loadDefaultContact();
        populateProductList();
        loadUserInfo();
        // Language index 0 reads the Chinese stamp key and any other index reads the English one,
        // so the comparison in onSuccess2 is per language.
        industryLastUpdate = PreferenceUtil.getString(activityContext,SCTApplication.getLanguageIndex() == 0?"industrylastupdatetimechineseshop":"industrylastupdatetimeenglishshop","");
        // false sends the last-update request, whose response arrives with tag 0.
        requestIndustryData(false);
    }

    /**
     * 加载默认联系人
     */
    private void loadDefaultContact() {
        // The database work runs on the executor, and the views are set afterward on the UI thread
        // through runOnUiThread.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so if the DAO or account lookup throws, the list stays empty and
                // the UI step shows nothing.
                contactList.clear();
                try {
                    commonDataDao = new CommonDataDao(DatabaseManager.getInstance(activityContext));
                    userAccount = commonDataDao.getUerAccount(2);
                    refreshContactList();
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                ((MainActivityHome) activityContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contactList.size() != 0) {
                            // Index 0 holds the default contact, moved there by
                            // refreshContactList, or else the first one stored.
                            CommonData mcd = contactList.get(0);
                            mcd.setValueNum3(1);
                            commonDataDao.updateOneMsg(mcd, commonDataDao.getUpdateSqlById(),
                                    new Object[]{mcd.getId()});
                            contactInfoLayout.setVisibility(View.VISIBLE);
                            inquiryNameView.setText(Utils.doDesensitizationName(mcd.getValueSTR1()));
                            // The view shows a masked name, while the raw value is kept in the
                            // R.id.data tag; validateAndSubmit reads the tags, not the text.
                            inquiryNameView.setTag(R.id.data, mcd.getValueSTR1());
                            inquiryPhoneView.setText(Utils.doDesensitizationPhone(mcd.getValueSTR2()));
                            showContactInfo(mcd);
                        }
                    }
                });

            }
        });
    }


    /**
     * 展示
     */
    private void showContactInfo(CommonData mcd) {
        // Same pattern as the name: raw phone and email go into tags, and masked text is shown.
        inquiryPhoneView.setTag(R.id.data, mcd.getValueSTR2());
        inquiryMailboxView.setText(Utils.doDesensitizationEmail(mcd.getValueSTR3()));
        inquiryMailboxView.setTag(R.id.data, mcd.getValueSTR3());
        String userCompanyAddress = mcd.getValueSTR4();

        // A stored literal "null" string is shown as empty, so the industry check in
        // validateAndSubmit treats it as missing.
        industryNameView.setText("null".equals(mcd.getValueSTR6()) ? "" : mcd.getValueSTR6());
        childIndustryNameView.setText("null".equals(mcd.getValueSTR7()) ? "" : mcd.getValueSTR7());
        // The industry row is hidden only when both names are empty.
        industryLayout.setVisibility(StringUtil.isEmpty(industryNameView.getText().toString().trim()) && StringUtil.isEmpty(childIndustryNameView.getText().toString().trim()) ? View.GONE : View.VISIBLE);

        // The address row is shown only for a non-empty address.
        if (!"".equals(userCompanyAddress)){
            inquiryAddressView.setVisibility(View.VISIBLE);
            inquiryAddressView.setText(userCompanyAddress);
        } else {
            inquiryAddressView.setVisibility(View.GONE);
        }
    }

    public void refreshContactList() {
        // Replaces the list with a fresh query for the current account, then moves the first
        // contact with valueNum1 == 1 to the front. For example, [A, B(1), C] becomes [B, A, C];
        // with no flagged contact the order is kept.
        contactList = commonDataDao.getContacMode(16, userAccount);
        CommonData mcd = null;
        for (CommonData mcc : contactList) {
            if (mcc.getValueNum1() == 1) {
                mcd = mcc;
                break;
            }
        }
        if (mcd != null) {
            contactList.remove(mcd);
            contactList.add(0, mcd);
        }

    }

    private void saveIndustryList() {
        // One file per language: index 0 writes the Chinese-named file and any other index writes
        // the English one. Each save overwrites the file with the whole two-list structure.
        File contactDir = new File(getFragmentActivity().getFilesDir().getAbsolutePath() + (SCTApplication.getLanguageIndex() == 0 ?"/local_industry_direc_cn" : "/local_industry_direc_en"));
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(contactDir);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(industryLists);
            objectOutputStream.flush();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    //行业列表
    private void requestIndustryData(boolean type) {
        // Offline, nothing is sent and the cached stamp stays as it was.
        if(NetworkUtils2.isNetworkConnected(activityContext)){
            try {
                Map<String, String> event = new HashMap<String, String>(15);
                JSONObject inquiry = new JSONObject();
                inquiry.put("type", "industry");
                ResponseCallback responseCallback = this;
                event.put("requestParamaters", inquiry.toString());
                // type picks both the endpoint and the tag: false asks for the last-update stamp
                // (tag 0) and true for the full lists (tag 1); onSuccess2 switches on that tag.
                NetworkRequest networkRequests = new NetworkRequest(type ? "inquiry/findIndustryStatList" : "inquiry/findIndustryLastUpdate",responseCallback, activityContext, type ? 1 : 0,false);
                networkRequests.sendRequest(event);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    @Override
    public void onSuccess2(JSONObject response, int tag) {
        switch (tag) {
            case 0:
                // The list is refetched only on status "200" with a stamp that differs from the
                // cached one; an equal stamp ends here.
                if("200".equals(response.optString("statuscode"))){
                    String lastDate = response.optString("lastUpdate");
                    if (!lastDate.equals(industryLastUpdate)) {
                        // After the industry data changes, the cached contact list is updated and
                        // the shown industry names are cleared, so the user has to pick a contact
                        // again before the industry check passes.
                        updateContactCache();
                        industryNameView.setText("");
                        childIndustryNameView.setText("");
                        industryLayout.setVisibility(View.GONE);
                        // The new stamp is stored before the lists are fetched, so a failed fetch
                        // is not retried on the next visit unless the server stamp changes again.
                        PreferenceUtil.putString(activityContext,SCTApplication.getLanguageIndex() == 0?"industrylastupdatetimechineseshop":"industrylastupdatetimeenglishshop",response.optString("lastUpdate"));
                        requestIndustryData(true);
                    }
                }
                break;
            case 1:
                if("200".equals(response.optString("statuscode"))){
                    try {
                        // Each language list arrives as a JSON string inside the response and is
                        // parsed on its own. A throw in either parse skips saveIndustryList.
                        industryLists.add(0, parseIndustryList(new JSONObject(response.optString("industryListCN"))));
                        industryLists.add(1, parseIndustryList(new JSONObject(response.optString("industryListEN"))));
                        saveIndustryList();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                break;
        }
    }

    private List<IndustryBean> parseIndustryList(JSONObject response) throws Exception {
        List<IndustryBean> list = new ArrayList<>(15);
        // Returns an empty list unless the inner status is "200" and subList is present. Each
        // entry must carry its own subList array, or getJSONArray throws.
        if("200".equals(response.optString("statuscode"))){
            if(response.has("subList")){
                JSONArray array = response.getJSONArray("subList");
                for(int i=0,j = array.length();i<j;i++){
                    JSONObject object = array.getJSONObject(i);
                    IndustryBean bean = new IndustryBean(object.optString("industryID"), object.optString("industryname"),parseChildIndustries(object.getJSONArray("subList")));
                    list.add(bean);
                }
            }
        }
        return list;
    }

    private List<ChildIndustryBean> parseChildIndustries(JSONArray childIndustries) throws Exception {
        List<ChildIndustryBean> list = new ArrayList<>(15);
        // Missing ids or names become empty strings through optString.
        for(int i = 0,j = childIndustries.length();i<j;i++){
            JSONObject object = childIndustries.getJSONObject(i);
            ChildIndustryBean bean = new ChildIndustryBean(object.optString("industryID"), object.optString("industryname"));
            list.add(bean);
        }
        return list;
    }


    // 更新存储的联系人列表信息
    private void updateContactCache() {
        if (commonDataDao != null) {
            // With no DAO yet, there is no cache to update and the call is skipped.
            commonDataDao.updateContactList();
        }
    }


    @Override
    public void initListener() {
        // This fragment is the listener for both layouts; the two onResult overloads it receives
        // each call updateConfirmButton.
        privateSubLayout.setSubscriptListener(this);
        privateLawLayout.setListener(this);
        confirmButton.setOnClickListener(itemClickListener);
        selectDealerLayout.setOnClickListener(itemClickListener);
        contactWayButton.setOnClickListener(itemClickListener);
        // Taps on the quantity area and on the top bar close the keyboard, and that close drives
        // the commit in the layout listener.
        numLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // The listener runs on every layout pass of the whole tree, which is how keyboard open and
        // close are detected.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(createLayoutListener());
    }

    @NonNull
    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getRootView().getWindowVisibleDisplayFrame(r);
                int screenHeight = ((MainActivityHome) activityContext).getWindow().getDecorView().getRootView().getHeight();
                // Example: a window height of 2000 with a visible bottom of 1200 gives a gap of
                // 800, above 500, so the keyboard counts as open; a bottom of 1950 gives 50, so it
                // counts as closed.
                int heightDiff = screenHeight - r.bottom;
                // A gap larger than a quarter of the window height between the window height and
                // the visible frame bottom is taken as an open keyboard. keyboardHidden records
                // the previous state, so the close is handled once per transition.
                keyboardShown = heightDiff > screenHeight / 4;
                if (keyboardShown) {
                    if (keyboardHidden) {
                        keyboardHidden = false;
                    }
                } else {
                    if (!keyboardHidden) {
                        // Before the delayed row build, the method returns without setting
                        // keyboardHidden, so the next layout pass handles the close again.
                        if (productAdapter == null) {
                            return;
                        }
                        // -1 means no quantity field is focused, and then only the flag is reset.
                        int position = productAdapter.getFocusedPosition();
                        if (position != -1) {
                            // Saves the typed quantity, then moves focus to the count view so the
                            // row's edit field gives up focus.
                            productAdapter.commitQuantityInput();
                            productLayout.getChildAt(position).clearFocus();
                            productLayout.getChildAt(position).setFocusable(false);
                            productCountView.setFocusable(true);
                            productCountView.requestFocus();
                        }
                        keyboardHidden = true;
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and rootView keeps the unwrapped layout that initView and the
        // layout listener search.
        rootView = inflater.inflate(R.layout.shop_confirm_inquiry, null);
        return wrapWithSwipeBack(rootView);
    }

    /**
     * A debounced listener, so a rapid double tap does not submit twice or open a page twice.
     */
    private DebouncedClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v, int pos) {
            switch (v.getId()) {
                case R.id.shop_confirm_btn:
                    onConfirmClick();
                    break;
                case R.id.confirm_selected_dealer:
                    openDealerSearch();
                    break;
                case R.id.my_contact_way_click:
                    // With saved contacts it opens the contact list, otherwise the new-contact
                    // page; both get this fragment and report back through onContactChanged.
                    if (contactList.size() != 0) {
                        ((MainActivityHome) getFragmentActivity()).showFragment(new MyContactListsFragment(ShopConfirmInquiryFragment.this), "MyContactListsFragment");
                    } else {
                        ((MainActivityHome) getFragmentActivity()).showFragment(new NewBuildContactWayFragment(ShopConfirmInquiryFragment.this), "NewBuildContactWayFragment");
                    }
                    break;

            }
        }
    };

    /**
     * 展示用户选中的经销商信息
     */
    private void showSelectedDealer() {
        // A null dealer is ignored, and any dealer already shown stays on screen.
        if (selectedDealer != null) {
            dealerInfoLayout.setVisibility(View.VISIBLE);
            dealerNameView.setText(selectedDealer.gtName());
            dealerAddressView.setText(selectedDealer.gtAdress());
            dealerPhoneView.setText(selectedDealer.gtTelPhone());
        }
    }

    /*
     * 获取用户信息
     */
    private void loadUserInfo() {
        ShoppingCartLoader cartLoader = new ShoppingCartLoader(2, activityContext, null, true);
        // A Throwable result leaves userInfo null, and validateAndSubmit then refuses to submit
        // with a failure toast.
        requestExecutor.launch(cartLoader, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                if (object instanceof Throwable) {
                    return;
                }
                try {
                    userInfo = (UserInformationObject) object;
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }, new HashMap<String, Object>(15));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only resultCode 1 with data counts. The dealer and the city are read independently, so
        // either may arrive alone.
        if (resultCode == 1 && data != null) {
            if (data.containsKey("dealerInfo")) {
                selectedDealer = (DealerInfo) data.get("dealerInfo");
                showSelectedDealer();
                updateConfirmButton();
            }
            if (data.containsKey("cityName")) {
                cityName = data.getString("cityName");
            }
        }
    }

    private void onConfirmClick() {
        // The statistics below are recorded on every tap, whether or not validation lets the
        // inquiry go out.
        validateAndSubmit();
        statisticsManager.recordAction("", "", 26002, 3, 3000);
        StatisticsManager.getInstance(application).report(3, PreferenceUtil.getString(activityContext, "sp_key_privacy_version"), 1, 0, "", "", "", "", 1, 0);
    }

    /**
     * 进入经销商查询页面
     */

    private void openDealerSearch() {
        // The city comes from onLocationResult or from an earlier search result, and may be empty.
        Bundle mBundle = new Bundle();
        UserLocationInfo mUserLocationInfo = new UserLocationInfo();
        mUserLocationInfo.setCountry("");
        mUserLocationInfo.setCity(cityName);
        mBundle.putSerializable("locationInfo", mUserLocationInfo);

        DataInfo mDataInfo = new DataInfo();
        // The search is keyed to the first product's series id and type; with no products an empty
        // DataInfo is passed.
        if (productList != null && productList.size() > 0) {
            mDataInfo.setDocName(productList.get(0).getValueSTR4());
            mDataInfo.setType(productList.get(0).getType());
        }
        mBundle.putSerializable("entity", mDataInfo);
        // Language index 1 opens the English list search and every other index opens the map
        // search, both in mode 3 with this fragment as their callback.
        if (1 == SCTApplication.getLanguageIndex()) {
            SearchEnglishFragment fragment = new SearchEnglishFragment(3);
            fragment.setListener(this);
            fragment.setArguments(mBundle);
            ((MainActivityHome) getFragmentActivity()).showFragment(fragment, "SearchEnglishFragment");
        } else {
            SearchDealerMapFragment fragment = new SearchDealerMapFragment(3);
            fragment.setCallback(this);
            fragment.setArguments(mBundle);
            ((MainActivityHome) getFragmentActivity()).showFragment(fragment, "SearchDealerMapFragment");
        }
    }

    /**
     * 校验提交信息
     */
    private void validateAndSubmit() {

        // With no contact shown, the text and tags are cleared so the tag reads below return empty
        // strings rather than stale values.
        if (!contactInfoLayout.isShown()) {
            inquiryNameView.setText("");
            inquiryNameView.setTag(R.id.data, "");
            industryNameView.setText("");
            childIndustryNameView.setText("");
            industryLayout.setVisibility(View.GONE);
            inquiryPhoneView.setText("");
            inquiryPhoneView.setTag(R.id.data, "");
            inquiryMailboxView.setText("");
            inquiryMailboxView.setTag(R.id.data, "");
        }
        userName = inquiryNameView.getTag(R.id.data).toString().trim();
        userPhone = inquiryPhoneView.getTag(R.id.data).toString().trim();
        userEmail = inquiryMailboxView.getTag(R.id.data).toString().trim();
        // Checks run in order and stop at the first failure: completeness, email format, both
        // industry names, network, then loaded user info.
        if (isFormIncomplete()) {
            ToastUtil.show(activityContext, R.string.buy_tex_null, true);
        } else if (!isValidEmail(userEmail)) {
            ToastUtil.show(activityContext, activityContext.getString(R.string.buy_ask_email_format), true);
        } else if (StringUtil.isEmpty(industryNameView.getText().toString().trim()) || StringUtil.isEmpty(childIndustryNameView.getText().toString().trim())) {
            ToastUtil.show(activityContext, R.string.shopping_user_info_isnot_whole, true);
        } else {
            if (!NetworkUtils2.isNetworkConnected(activityContext)){
                ToastUtil.show(activityContext, activityContext.getResources().getText(R.string.setting_network_bad), true);
            } else if (userInfo == null) {
                ToastUtil.show(activityContext, activityContext.getString(R.string.post_failure), true);
            } else {
                // The user info update is sent first, and its result is not awaited before the
                // inquiry goes out.
                submitUserInfo();
                acceptedStatus = privateSubLayout.getSelectResult();
                submitInquiry();
            }
        }
    }

    /**
     * 检查信息是否都已完成
     */
    private boolean isFormIncomplete() {
        // Returns true at the first gap: hidden contact, empty shown name, phone or email, no
        // dealer, law box not ticked, or no subscription choice (-1).
        if (View.GONE == contactInfoLayout.getVisibility()) {
            return true;
        }
        if (StringUtil.isEmpty(inquiryNameView.getText().toString().trim())) {
            return true;
        }
        if (StringUtil.isEmpty(inquiryPhoneView.getText().toString().trim())) {
            return true;
        }
        if (StringUtil.isEmpty(inquiryMailboxView.getText().toString().trim())) {
            return true;
        }
        if (selectedDealer == null) {
            return true;
        }
        if (privateLawLayout != null && !privateLawLayout.isChecked()) {
            return true;
        }
        // Has the side effect of refreshing acceptedStatus, but only when every earlier check
        // passes.
        acceptedStatus = privateSubLayout.getSelectResult();
        return -1 == acceptedStatus;
    }

    /**
     * 校验邮箱
     */

    public static boolean isValidEmail(String email) {
        // Null and empty input are rejected before the regex runs.
        if (email == null || "".equals(email))
            return false;
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 匹配邮箱
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches())
            return true;
        else
            return false;
    }


    /**
     * 首先修改用户信息
     */
    private void submitUserInfo() {
        Map<String, Object> commands = new HashMap<String, Object>(15);
        // userInfo comes from loadUserInfo asynchronously. validateAndSubmit calls this only after
        // it has loaded.
        userInfo.setUserName(userName);
        // The raw tag values replace the loaded profile fields in place, so userInfo now holds the
        // form values.
        userInfo.setUserPhone(userPhone);
        userInfo.setEmail(userEmail);
        commands.put("userInfo", userInfo);
        ShoppingCartLoader cartLoader = new ShoppingCartLoader(3, activityContext, commands);
        // Mode 3 sends the update with no callback, so a failure is not reported on this page.
        requestExecutor.launch(cartLoader, null, new HashMap<String, Object>(15));
    }

    /**
     * 提交询价数据
     */

    private void submitInquiry() {
        SCTParentApplication parentApplication = (SCTParentApplication) activityContext.getApplicationContext();
        Map<String, String> event = new HashMap<String, String>(15);
        JSONObject inquiry = new JSONObject();
        try {
            // A JSONException here or in the product loop is only logged, and whatever JSON was
            // built so far is still sent.
            fillInquiryJson(parentApplication, inquiry);
            JSONArray products = new JSONArray();
            int productSize = productList.size();
            for (int i = 0; i < productSize; i++) {
                JSONObject product = new JSONObject();
                CommonData commonData = productList.get(i);
                product.put("productid", commonData.getValueSTR1());
                product.put("productname", commonData.getValueSTR2());
                product.put("productimg", commonData.getValueSTR3());
                // Sends each product's current quantity, which may have been edited in the rows on
                // this page.
                product.put("productnumber", commonData.getValueNum1());
                product.put("productseriesid", commonData.getValueSTR4());
                products.put(product);
            }
            inquiry.put("productorder", products);

        } catch (JSONException e) {
            LogUtil2.logInfo(e.toString());
        }

        // Compatible setups send the JSON as is; others send it Base64-encoded by Base64Codec,
        // then encoded by ParamEncoder with UTF-8.
        if (CompatChecker.isCompatible()) {
            event.put("requestParamaters", inquiry.toString());
        } else {
            String params = Base64Codec.encode(activityContext, inquiry.toString());
            event.put("requestParamaters", ParamEncoder.encode(params, "utf-8"));
        }
        ShoppingCartLoader cartLoader = new ShoppingCartLoader(4, activityContext, event, true);
        requestExecutor.launch(cartLoader, createInquiryCallback(), new HashMap<String, Object>(15));
    }

    /**
     * Dereferences userInfo and selectedDealer without checks; validateAndSubmit reaches this only
     * after both have been confirmed non-null.
     */
    private void fillInquiryJson(SCTParentApplication parentApplication, JSONObject inquiry) throws JSONException {
        inquiry.put("language", SCTApplication.getLanguageIndex() + "");
        inquiry.put("deviceFlag", parentApplication.getUserToken());
        inquiry.put("type", "0");// 询价时type=0
        // The user id comes from the loaded profile, while name, phone and email come from the
        // form tags.
        inquiry.put("userid", userInfo.getUserAccount());
        inquiry.put("uname", userName);
        inquiry.put("utelephone", userPhone);
        inquiry.put("uemail", userEmail);
        inquiry.put("uconame", inquiryAddressView.getText().toString());
        inquiry.put("franchiser_id", selectedDealer.getPartnerId());
        inquiry.put("franchiser_name", selectedDealer.gtName());
        inquiry.put("franchiser_tel", selectedDealer.gtTelPhone());
        inquiry.put("franchiser_email", selectedDealer.gtEmail());
        inquiry.put("franchiser_address", selectedDealer.gtAdress());
        inquiry.put("isAccepted", acceptedStatus);
        // The trimmed industry names, which validateAndSubmit has already required to be
        // non-empty.
        inquiry.put("industry", industryNameView.getText().toString().trim());
        inquiry.put("industry1", childIndustryNameView.getText().toString().trim());
    }

    @NonNull
    private ObjectCallback createInquiryCallback() {
        return new ObjectCallback() {

            @Override
            public void onObject(Object result) {
                // A Throwable, a result that is not a map, or a missing or empty orderid each lead
                // to the failure toast.
                if (result instanceof Throwable) {
                    ToastUtil.show(activityContext, activityContext.getString(R.string.post_failure), true);
                } else {
                    String orderId = null;
                    try {
                        //noinspection unchecked
                        orderId = (String) ((Map<String, Object>) result).get("orderid");
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    if (!StringUtil.isEmpty(orderId)) {
                        // Clears the consent tick and subscription icons so they do not carry over
                        // to a later inquiry.
                        privateLawLayout.uncheck();
                        privateSubLayout.resetIcons();
                        InquiryResultFragment fragment = new InquiryResultFragment(activityContext, orderId, selectedDealer.gtTelPhone());
                        // Replaces this page with the result page, passing the order id and the
                        // dealer's phone.
                        getSupportActivity().replaceFragment(fragment, "InquiryResultFragment");
                        syncCartData(productList);
                    } else {
                        ToastUtil.show(activityContext, activityContext.getString(R.string.post_failure), true);
                    }
                }
            }
        };
    }


    /**
     * Single-product inquiries leave the cart untouched; otherwise the submitted products go to
     * ShoppingDataPresenter with tag 9, and the result is ignored.
     */
    public void syncCartData(List<CommonData> commonDatas) {
        if (fromSingleProduct) {
            return;
        }
        PresenterLauncher mPresenterLauncher = requestExecutor;
        ShoppingDataPresenter mShoppingDataPresenter = new ShoppingDataPresenter();
        HashMap<String, Object> objectCommand = new HashMap<>(15);
        objectCommand.put("CommonDataDao", shoppingDataDao);
        objectCommand.put("tag", 9);
        objectCommand.put("context", getFragmentActivity());
        objectCommand.put("commonDatas", commonDatas);
        mPresenterLauncher.launchAsync(mShoppingDataPresenter, handler, new ObjectCallback() {
            @Override
            public void onObject(Object result) {

            }
        }, objectCommand);
    }

    private void updateProductTotal() {
        // For a null or empty list the method returns early, and the count view keeps its old
        // text.
        if (ListUtils.isEmpty(productList)) {
            return;
        }
        productTotal = 0;
        for (int i = 0, j = productList.size(); i < j; i++) {
            CommonData mcd = productList.get(i);
            // Example: quantities 2, 3 and 1 give a total of 6.
            productTotal += mcd.getValueNum1();
        }
        productCountView.setText("" + productTotal);
    }

    @Override
    public void onLocationResult(int flag, Location location) {
        // Without a location, language 0 falls back to a fixed default city string, language 1 to
        // empty, and any other language keeps the current city.
        if(location == null) {
            if (SCTApplication.getLanguageIndex() == 0) {
                cityName = activityContext.getString(R.string.shenzhen);
            } else if (SCTApplication.getLanguageIndex() == 1) {
                cityName = "";
            }
        } else {
            LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The coordinates are turned into a city name by searchDealerCore.locationTurnToCity.
            cityName = searchDealerCore.locationTurnToCity(mLatLng).getCity();
            if (StringUtil.isEmpty(cityName)) {
                if (SCTApplication.getLanguageIndex() == 0) {
                    cityName = activityContext.getString(R.string.shenzhen);
                } else {
                    cityName = "";
                }
            } else {
                // Removes the first "市" when it is not the leading character, for example "X市"
                // becomes "X"; only this branch caches the city in preferences.
                StringBuffer cityNameUi = new StringBuffer(cityName);
                int city = cityNameUi.indexOf("市");
                if (city > 0) {
                    cityNameUi.deleteCharAt(city);
                }
                cityName = cityNameUi.toString();
                PreferenceUtil.putString(activityContext, "location_city_cache", cityName);
            }
        }
    }

    @Override
    public void onRefresh() {
        AnalyticsTracker.getInstance().dismiss();
        updateProductTotal();
    }

    @Override
    public boolean onBackPressed() {
        onBackClick();
        return true;
    }

    @Override
    public void onError2(Throwable error, int tag) {

    }

    @Override
    public void onPageLeave() {
        // The contact flags and the quantity are reset before the base class handles the page
        // leaving.
        resetContactStatus();
        super.onPageLeave();
    }

    @Override
    public void onContactChanged(CommonData commonData) {
        // A null contact hides the contact block, which makes isFormIncomplete true and disables
        // the button.
        if (commonData != null) {
            if (!contactInfoLayout.isShown()) {
                contactInfoLayout.setVisibility(View.VISIBLE);
            }
            // Same masking and raw-tag pattern as loadDefaultContact, but the valueNum3 flag is
            // not changed here.
            inquiryNameView.setText(Utils.doDesensitizationName(commonData.getValueSTR1()));
            inquiryNameView.setTag(R.id.data, commonData.getValueSTR1());
            inquiryPhoneView.setText(Utils.doDesensitizationPhone(commonData.getValueSTR2()));
            inquiryPhoneView.setTag(R.id.data, commonData.getValueSTR2());
            inquiryMailboxView.setText(Utils.doDesensitizationEmail(commonData.getValueSTR3()));
            inquiryMailboxView.setTag(R.id.data, commonData.getValueSTR3());
            industryNameView.setText("null".equals(commonData.getValueSTR6()) ? "" : commonData.getValueSTR6());
            childIndustryNameView.setText("null".equals(commonData.getValueSTR7()) ? "" : commonData.getValueSTR7());
            industryLayout.setVisibility(StringUtil.isEmpty(industryNameView.getText().toString().trim()) && StringUtil.isEmpty(childIndustryNameView.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            String userCompanyAddress = commonData.getValueSTR4();
            if (!"".equals(userCompanyAddress)){
                inquiryAddressView.setVisibility(View.VISIBLE);
                inquiryAddressView.setText(userCompanyAddress);
            } else {
                inquiryAddressView.setVisibility(View.GONE);
            }
        } else {
            contactInfoLayout.setVisibility(View.GONE);
        }
        updateConfirmButton();
    }

    @Override
    public void onDealerLoaded(DealerInfo dealerInfo) {
        // A null dealer is ignored, and the current selection stays.
        if (dealerInfo != null) {
            selectedDealer = dealerInfo;
            dealerInfoLayout.setVisibility(View.VISIBLE);
            dealerNameView.setText(selectedDealer.gtName());
            dealerAddressView.setText(selectedDealer.gtAdress());
            dealerPhoneView.setText(selectedDealer.gtTelPhone());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 on API 23 and above is handled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (4 == requestCode) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("KAI", "权限申请成功");
                    if (!NetworkUtils2.isNetworkConnected(activityContext)){
                        ToastUtil.show(activityContext, activityContext.getResources().getString(R.string.no_new_loc), true);
                    }
                    searchDealerCore.getLocation(0, 0);
                } else {
                    // After a denial, a false rationale flag means "don't ask again" was chosen,
                    // and that is stored as HasBanGPS = true before the page is popped.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((MainActivityHome) activityContext, AppConstants.REQUIRED_PERMISSIONS[3])) {
                        Log.e("KAI", "权限申请失败,未选择“不再提示”");
                        PreferenceUtil.putBoolean(activityContext, "HasBanGPS", false);
                    } else {
                        Log.e("KAI", "权限申请失败,选择“不再提示”");
                        PreferenceUtil.putBoolean(activityContext, "HasBanGPS", true);
                    }
                    getSupportActivity().popFragment();
                }
            }
        }
    }

    @Override
    public void onResult(boolean result) {
        updateConfirmButton();
    }

    /**
     * The button is disabled and unselected whenever the form is incomplete; the background is
     * reapplied on every call.
     */
    private void updateConfirmButton() {
        if (isFormIncomplete()) {
            confirmButton.setEnabled(false);
            confirmButton.setSelected(false);
        }else {
            confirmButton.setEnabled(true);
            confirmButton.setSelected(true);
        }
        confirmButton.setBackgroundResource(R.drawable.ok_selector);
    }

    @Override
    public void onResult(int result) {
        updateConfirmButton();
    }


}
