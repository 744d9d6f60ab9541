/*
 * Shows one inquiry order: the dealer, the applicant's details and the products on it, fetched by
 * order id. initData reads "Orderid" from the arguments, shows the loading layout and calls
 * requestData. requestData checks the network and either shows the error layout or calls
 * fetchOrderDetail. fetchOrderDetail runs an InquiryDetail request through PresenterLauncher, and
 * its callback fills the text views and the product adapter. showLoading and showNetworkError both
 * set noDataLayout, and the error layout's click listener repeats the same request once the
 * network is back.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.InquiryDetailAdapter;
import com.huawei.hwebgappstore.model.core.shoppingcart.InquiryDetail;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车详细界面
 */
public class ShopCartDetailFragment extends BaseSwipeBackFragment {
    private View rootView;
    private TextView dealerInfoText;
    private TextView addressText;
    private TextView addressTitleText;
    private TextView phoneText;
    private CommomXListView listView;
    private View loadingView;
    private TextView applicationNumText;
    private TextView nameText;
    private TextView emailText;
    private TextView submittedOnText;
    private TextView phoneInfoText;
    private TextView companyNameText;
    private CommonTopBar topBar;
    private String orderId;// 订单ID
    private ProgressView progressView;
    private InquirySheet inquirySheet;//订单对象数据
    private FrameLayout noDataLayout;
    private FrameLayout hasDataLayout;
    private MyLoadingView loadingLayout;
    /**
     * Created on the first successful load and then refilled with replaceData, so a retry reuses
     * the same adapter.
     */
    private InquiryDetailAdapter productAdapter;
    private StatisticsManager statisticsManager;
    private PresenterLauncher presenterLauncher;

    @Override
    public void initView() {
        dealerInfoText=(TextView) rootView.findViewById(R.id.dealer_info);
        addressText=(TextView) rootView.findViewById(R.id.address);
        phoneText=(TextView) rootView.findViewById(R.id.phone);
        applicationNumText=(TextView) rootView.findViewById(R.id.application_num);
        nameText=(TextView) rootView.findViewById(R.id.name);
        emailText=(TextView) rootView.findViewById(R.id.email);
        submittedOnText=(TextView) rootView.findViewById(R.id.submitted_on);
        phoneInfoText=(TextView) rootView.findViewById(R.id.phone_info);
        companyNameText=(TextView) rootView.findViewById(R.id.company_name);
        addressTitleText=(TextView) rootView.findViewById(R.id.address_title);
        // The label is set once here and the address value goes into a separate view, so the title
        // stays fixed while the data loads.
        addressTitleText.setText(getFragmentActivity().getResources().getString(
                R.string.shop_cart_address) + " :  " + "  ");
        listView=(CommomXListView) rootView.findViewById(R.id.xlistView);
        // 初始化无数据布局
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_cart_noDataLayout);

        topBar=(CommonTopBar) rootView.findViewById(R.id.topbar);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.shop_cart_order_info);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });
        loadingView = LayoutInflater.from(getFragmentActivity()).inflate(
                R.layout.load_data_animation_laytou, null);
        progressView = (ProgressView) loadingView
                .findViewById(R.id.load_data_progressview);
        hasDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_cart_detail_fragment_hasdata_layout);
        loadingLayout = (MyLoadingView) rootView.findViewById(R.id.shop_cart_detail_fragment_loading_layout);
    }

    /**
     * 切换加载中与数据布局的显示
     */
    private void showLoading(boolean isLoading){
        if (isLoading) {
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            hasDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        statisticsManager = StatisticsManager.getInstance
                (getFragmentActivity().getApplicationContext());
        showLoading(true);
        presenterLauncher=new PresenterLauncher(getFragmentActivity());
        Bundle bundle = getArguments();
        // If the bundle is empty or has no "Orderid" key, orderId stays null and that null is what
        // gets requested.
        if(!bundle.isEmpty()){
            if(bundle.containsKey("Orderid")){
                orderId = bundle.getString("Orderid");
            }
        }
        requestData();
    }
    private void requestData(){
        // When offline no request is sent; the loading view is swapped for the error layout, whose
        // click listener retries.
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            showLoading(false);
            showNetworkError(true);
            return;
        }
        fetchOrderDetail();
    }

    /**
     * 获取选中订单的详情
     */
    private void fetchOrderDetail() {
        InquiryDetail inquiryDetail=new InquiryDetail(orderId,getFragmentActivity());
        // The callback gets a Throwable on failure, null when there is nothing to show, or
        // otherwise an InquirySheet. Loading is hidden first in every case, so a null result
        // leaves the layouts as showLoading(false) set them.
        presenterLauncher.launch(inquiryDetail, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                showLoading(false);
                if(object instanceof Throwable){
                    showNetworkError(true);
                    return;
                }
                if(object != null){
                    // Any exception while filling the views, such as a failed cast or a missing
                    // field, is logged and dropped, so the page keeps any fields already set
                    // rather than showing an error.
                    try{
                        inquirySheet = (InquirySheet)object;
                        dealerInfoText.setText(inquirySheet.getFranchiserName());
                        addressText.setText(inquirySheet.getFranchiserAddress());
                        phoneText.setText(getFragmentActivity().getResources().
                                getString(R.string.shop_cart_phone_num) + " :    "
                                + inquirySheet.getFranchiserTel());
                        applicationNumText.setText(inquirySheet.getOrderid());
                        nameText.setText(inquirySheet.getUname());
                        emailText.setText(inquirySheet.getUemail());
                        submittedOnText.setText(inquirySheet.getCreatedated());
                        phoneInfoText.setText(inquirySheet.getUtelephone());
                        companyNameText.setText(inquirySheet.getUconame());

                        List<InquirySheet> yglProductachinesData = inquirySheet.getProductorder();
                        // The order status is passed in only when the adapter is first built, but
                        // the product list is replaced on every load.
                        if (productAdapter == null) {
                            productAdapter = new InquiryDetailAdapter(
                                    getFragmentActivity(), yglProductachinesData, inquirySheet.getOrderstatus());
                        }
                        productAdapter.replaceData(yglProductachinesData);
                        listView.setAdapter(productAdapter);
                        ((MainActivityHome)getFragmentActivity())
                                .updateView(noDataLayout, yglProductachinesData.size(), false);
                    }catch (Exception e){
                        LogUtil2.logError(e.getMessage());
                    }
                }
            }
        },new HashMap<String, Object>(15));
    }

    @Override
    public void initListener() {
        // Returning true consumes every touch before the list handles it, so the product list
        // neither scrolls nor reacts to taps.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_cart_detail_fragment, null);
        return wrapView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        statisticsManager.recordActionWithDetail("", "", 26003, 3, stayTime, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivityHome) getFragmentActivity()).handleMessage(null);
    }
    /**
     * True shows a toast and the error layout and sets its click listener again, replacing the
     * previous one. A tap retries only while connected: it shows loading, hides the error and
     * calls requestData again. If the device is still offline, a tap does nothing. False just
     * hides the layout.
     */
    private void showNetworkError(boolean isNetworkError){
        if(noDataLayout == null){
            return;
        }
        if(!isNetworkError){
            noDataLayout.setVisibility(View.GONE);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils2.isNetworkConnected(getFragmentActivity())){
                        showLoading(true);
                        showNetworkError(false);
                        requestData();
                    }
                }
            });
        }
    }
}
