/*
 * Menu screen offering three order queries: order list, delivery status and rebate amount. Each
 * tap first checks connectivity and then looks at the login account captured by initAccount. With
 * no account it shows a toast and swaps to the login screen. Delivery queries go straight to a
 * factory-built fragment. List and rebate queries need the partner level, which is fetched through
 * OrderPartnerLevel and cached in partnerLevel before an OrderListFragment is built. All
 * navigation goes through MainActivity.replaceFragment, so the host activity must be a
 * MainActivity.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.core.ordervisibility.OrderPartnerLevel;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.model.fragmentres.FragmentFactory;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.TopBar;
import com.huawei.unistart.fragment_jar.SCTFragment;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderVisibilityFragment extends BaseFragment implements
		View.OnClickListener
{

    private View view;

    private TopBar topBar;

    /**
     * Host activity saved in onAttach; it is later cast to MainActivity for navigation, so it must
     * be set before any click.
     */
    private Context context;

    private RelativeLayout ordervisi_list_rl;//订单信息 订单，升级，续费

    private RelativeLayout ordervisi_delivery_rl;//订单状态 交货状态

    private RelativeLayout ordervisi_collect_rl; //返点金额查询

    /**
     * Login account read by initAccount; it is an empty string when nobody is logged in, which
     * sends every query to the login screen.
     */
    private String account;

    /**
     * Partner level returned by OrderPartnerLevel; null until the first fetch delivers a result,
     * and never reset here, so later queries reuse it.
     */
    private String partnerLevel;
    
    

    @Override
    public void onAttach(SCTFragmentActivity activity)
    {
        super.onAttach(activity);
        this.context = activity;
    }
    
    
    public OrderVisibilityFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater)
    {
        view = layoutInflater.inflate(R.layout.ordervisibility_fragment, null);
        return view;
    }

    @Override
    public void initView()
    {
        topBar = (TopBar) view.findViewById(R.id.ordervisibility_topbar);
        ordervisi_list_rl = (RelativeLayout) view.findViewById(R.id.ordervisi_list_rl);
        ordervisi_delivery_rl = (RelativeLayout) view.findViewById(R.id.ordervisi_delivery_rl);
        ordervisi_collect_rl = (RelativeLayout) view.findViewById(R.id.ordervisi_collect_rl);
    }

    @Override
    public void initData()
    {
        initAccount();
        initTopBar();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-reads the account on every resume, so a login done on another screen takes effect on
        // return.
        initAccount();
    }

    /**
     * 因为userinfo2有可能还没设置尚未设置
     */
    private void initAccount()
    {
        // Falls back to an empty string when no user is logged in, so callers test for emptiness
        // rather than null.
        account =
                (SCTApplication.getLoginUser() == null) ? "" : SCTApplication.getLoginUser().getValueSTR2();
    }

    private void initTopBar()
    {
        topBar.setLeftViewType(TopBar.ViewType.eImageView);
        topBar.setLeftViewBackground(R.drawable.topbar_back_style);
        topBar.setCenterTitleText(getActivity().getResources().getString(R.string.ordervisi_sys),
                R.color.white, R.dimen.defualt_textsize_1);
    }

    @Override
    public void initListener()
    {
        topBar.setleftOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // If getManager() is null, the back tap does nothing.
                if (getManager() != null) {
                    getManager().back();
                }
            }
        });

        ordervisi_list_rl.setOnClickListener(this);
        ordervisi_delivery_rl.setOnClickListener(this);
        ordervisi_collect_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Connectivity is checked before any navigation; offline taps only show a toast.
        if (NetworkUtils.isConnectivityAvailable(context))
        {
            switch (view.getId())
            {
                case R.id.ordervisi_list_rl:
                    // Type 0 leads to the order search and type 1 (the collect row below) to the
                    // rebate list; see goToOrderListFragment.
                    goToOrderListFragment(0);
                    break;
                case R.id.ordervisi_delivery_rl:
                    goToOrderDeliveryFragment();
                    break;
                case R.id.ordervisi_collect_rl:
                    //金额查询
                    goToOrderListFragment(1);
                    break;
                default:
                    break;
            }
        }
        else
        {
            ToastUtils.show(context, R.string.setting_network_bad, true);
        }

    }
    
    /**
     * 跳转到交货查询界面
     */
    private void goToOrderDeliveryFragment()
    {
        if(!StringUtils.isEmpty(account))
        {
            // Builds the factory fragment for id 22 and passes the title and account to it through
            // its arguments Bundle.
            SCTFragment fragment = FragmentFactory.creatFragment(22);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.order_cargodate));
            bundle.putString("account", account);
            fragment.setArguments(bundle);
            ((MainActivity) context).replaceFragment(fragment, "OrderDeliveryFragment");
        }
        else
        {
            // 跳转到登录页面
            logIn();
        }
    }

    /**
     * 跳转订单列表和返点明显
     * @param type
     * 0：订单，升级，续费
     * 1：返点明细
     */
    private void goToOrderListFragment(final int type)
    {
        if(!StringUtils.isEmpty(account))
        {
            // With no cached level, navigation waits and happens only inside doAfter, once the
            // action returns a result.
            if(partnerLevel==null)
            {
                // The only parameter sent to OrderPartnerLevel is the account.
                Map<String, Object> params = new HashMap<String, Object>(15);
                params.put("account", account);
                OrderPartnerLevel action = new OrderPartnerLevel(context);
                getUnitActionUtil().doAction(action, new IAfterUnitActionDo()
                {
                    @Override
                    public void doAfter(Object object)
                    {
                        // The result is cast to String and cached, so later taps take the else
                        // branch; a null result leaves it null, and the next tap fetches again.
                        partnerLevel=(String) object;
                        switch (type)
                        {
                            case 0:
                                gotoOrdrerSearch();
                                break;
                            case 1:
                                gotoCollect();
                                break;
                            default:
                                break;
                        }
                        
                    }
                }, params);
            }
            else
            {
                // The level is already cached, so navigation happens at once with the same type
                // mapping as in doAfter.
                switch (type)
                {
                    case 0:
                        gotoOrdrerSearch();
                        break;
                    case 1:
                        gotoCollect();
                        break;
                    default:
                        break;
                }
                
            }
            
        }
        else
        {
            logIn();
        }
    }


    private void gotoOrdrerSearch()
    {
        // Differs from gotoCollect only in two numbers: scope 0 and module id 1 here, against
        // scope 1 and module id 0 there.
        OrderListParamterObj orderListParamterObj=new OrderListParamterObj();
        orderListParamterObj.setAccount(account);
        orderListParamterObj.setPartnerLevel(partnerLevel);
        orderListParamterObj.setScope(0);
        orderListParamterObj.setOrderModeleId(1);
        ((MainActivity) context).replaceFragment(new OrderListFragment(orderListParamterObj), "OrderListFragment");
    }
    
    private void gotoCollect()
    {
        OrderListParamterObj orderListParamterObj=new OrderListParamterObj();
        orderListParamterObj.setAccount(account);
        orderListParamterObj.setPartnerLevel(partnerLevel);
        orderListParamterObj.setScope(1);
        orderListParamterObj.setOrderModeleId(0);
        ((MainActivity) context).replaceFragment(new OrderListFragment(orderListParamterObj), "OrderListFragment");
    }
    
    /**
     * Shows the login-required toast, then replaces this screen with LoginActivity, which is
     * passed to replaceFragment as a fragment.
     */
    private void logIn(){
        ToastUtils.show(context, R.string.is_login, true);
        ((MainActivity) context).replaceFragment(new LoginActivity(), "LoginActivity");
    }
    
    
    
}
