/*
 * Shows the result of a submitted inquiry. The order id and phone number given to the constructor
 * are written into the page, and two buttons lead on. Continue shopping either pops back to an
 * existing BaseLv1TypeFragment or starts the fragment built by FragmentFactory. Order details
 * opens ShopCartDetailFragment for the same order id, first going through the privacy popup when a
 * login is needed. initData fills the views found by initView, and initListener wires the top bar
 * and both buttons.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.MainFragment;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.me.yokeyword.fragmentation.ISupportFragment;

/**
 * 提交询价单结果展示界面
 *
 */
@SuppressLint("ValidFragment")
public class InquiryResultFragment extends BaseSwipeBackFragment {
    private View rootView;
    private CommonTopBar topBar;
    private TextView inquiryNumberView;
    private TextView telephoneView;
    private TextView continueBuyButton;
    private TextView orderDetailsButton;
    private StatisticsManager statsManager;
    /**
     * Order id shown on the page and passed on as the "Orderid" argument of the detail page.
     */
    private String orderId;
    private String userPhone;
    /**
     * Context given to FragmentFactory when building the shopping fragment.
     */
    private Context context;

    /**
     * This constructor leaves orderId, userPhone and context null.
     */
    public InquiryResultFragment() {
    }

    public InquiryResultFragment(Context context, String orderId, String userPhone) {
        this.context = context;
        this.orderId = orderId;
        this.userPhone = userPhone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inquiry_result_layout, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.inquiry_result_topbar);
        inquiryNumberView = (TextView) rootView.findViewById(R.id.show_inquiry_number);
        telephoneView = (TextView) rootView.findViewById(R.id.show_user_telephone);
        continueBuyButton = (TextView) rootView.findViewById(R.id.continue_to_buy_button);
        orderDetailsButton = (TextView) rootView.findViewById(R.id.order_details_button);
    }

    @Override
    public void initData() {
        statsManager = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The hosting activity must be a MainActivityHome, and its current menu title becomes the
        // back text.
        MainActivityHome main = (MainActivityHome) getFragmentActivity();
        int lastMenuId = main.getMenuTitle();
        topBar.setLeftBackText(lastMenuId);
        topBar.setCenterTextView(R.string.inquiry_result);
        inquiryNumberView.setText(orderId);
        telephoneView.setText(userPhone);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int position) {
                //返回上一页
                getSupportActivity().pop();
            }
        });

        //继续选购
        continueBuyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int position) {
                // The id check ties the handler to this button.
                if (v.getId() == R.id.continue_to_buy_button) {
                    Bundle bundle = new Bundle();
                    bundle.clear();
                    // The title bundle is set only when the factory result has no arguments yet,
                    // so arguments it already carries are kept.
                    BaseSwipeBackFragment shopcarfragment = FragmentFactory.createFragment(3, context, true);
                    bundle.putString("title", getResources().getString(R.string.common_nomarl_choose3));// 标题
                    if (shopcarfragment.getArguments() == null) {
                        shopcarfragment.setArguments(bundle);
                    }
                    // The lookup uses the class name as the tag. With no such fragment, the new
                    // fragment is started while popping back to MainFragment. Otherwise the stack
                    // is popped back to the existing one, and the fragment built above is not
                    // shown.
                    ISupportFragment fragment = (ISupportFragment) getFragmentManager().findFragmentByTag(BaseLv1TypeFragment.class.getName());
                    if (fragment == null)//如果BaseLv1TypeFragment不存在
                    {
                        getSupportActivity().startWithPopTo(shopcarfragment, MainFragment.class, false);
                    } else//如果BaseLv1TypeFragment存在
                    {//pop到BaseLv1TypeFragment
                        getSupportActivity().popTo(BaseLv1TypeFragment.class, false);
                    }
                }
            }
        });
        setOrderDetailsListener();
    }

    //查看订单详情设置
    private void setOrderDetailsListener() {
        orderDetailsButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int position) {
                if (v.getId() == R.id.order_details_button) {
                    // 如果没有登陆，跳转到登陆界面
                    boolean needLogin = ViewUtil.needLogin();
                    // When a login is needed a toast is shown and the privacy popup opens. Its
                    // callback opens the details whatever resultCode it receives.
                    if (needLogin) {
                        // 显示登录框
                        ToastUtil.showToast(getFragmentActivity(), R.string.is_login, true);
                        PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {

                            @Override
                            public void loginCallback(int resultCode, Object any) {
                                openShopCartDetail();
                            }
                        }, 0);
                    } else {
                        openShopCartDetail();
                    }
                }
            }
        });
    }

    /**
     * Builds the detail fragment with the order id under the "Orderid" key and starts it, tagged
     * with its class name.
     */
    private void openShopCartDetail() {
        Bundle mBundle = new Bundle();
        mBundle.putString("Orderid", orderId);
        ShopCartDetailFragment cartFrag = new ShopCartDetailFragment();
        cartFrag.setArguments(mBundle);
        getSupportActivity().start(cartFrag, cartFrag.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the time spent on this page with fixed action codes. statsManager is set in
        // initData, so initData must have run first.
        statsManager.recordActionWithDetail("", "", 26004, 3, stayTime, 0);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
