/*
 * Shows the products of one product group as a grid, lets the user add them to a locally stored
 * shopping cart, and opens a price-inquiry screen for a chosen product. onAttach creates the
 * database DAO and the action runner. initView binds the views. initData reads the group entity
 * from the arguments and shows a shimmer placeholder. It then requests the group's product list
 * and reads the cart count for the badge. The result goes through doCallbackAction, then doAction2
 * when the list is empty, then dataInfo2Common, which fills the list shared with the adapter.
 * isGoInitData keeps onResume from re-reading the badge count right after initData.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.adapter.ShoppingSelectAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.compare.GetCompareProductList;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataAction;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.core.umeng.MobclickAgentUmeng;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's callback for buy and price-ask taps, and as the ForumCallback that
 * receives login results by tag id.
 */
public class ShoppingSelectFragment extends BaseFragment implements
        ShoppingSelectAdapter.ShoppingBuyCallback, ForumCallback {
    private View shoppingView;
    private CommonTopBar shoppingTopbar;
    private RelativeLayout shoppingRighttopbarLayout;
    private TextView shoppingCountTv;
    private GridView shoppingGridview;
    private FrameLayout shoppingSelectNodata;
    private FrameLayout mHasDataLayout;
    private MyLoadingView mLoadingLayout;
    private UnitActionUtil unitActionUtil;
    private ShoppingSelectAdapter shoppingSelectAdapter;
    /**
     * Raw product entries from the last list result; dataInfo2Common converts them into
     * tmpCommondatas.
     */
    private List<DataInfo> tmpSubInfo = new ArrayList<DataInfo>(15);
    /**
     * The same list instance is handed to the adapter constructor, so clearing and refilling it
     * changes what the adapter holds.
     */
    private List<CommonData> tmpCommondatas = new ArrayList<CommonData>(15);
    private List<CommonData> tmpAddShoppingDatas = new ArrayList<CommonData>(15);
    /**
     * Doc name of the group entity from the arguments; it is the request key, and it is written
     * into valueSTR4 of every row.
     */
    private String groupDocName;
    private DataInfo groupDataInfo;
    private ShoppingDataDao dao;
    /**
     * Account read from the DAO, or "" when empty; it keys the cart count and is stamped into each
     * added item.
     */
    private String loginAccount;
    private CommonData tmpPriceAskData;
    private UserTrackManager userTrackManager;
    private ProgressBar shoppingProgressWheel;
    /**
     * Tag id that loginCallback reacts to.
     */
    private static final int SHOPPING_SELECTFRAGMENT_LOGIN_CALLBACK = 1;
    /**
     * Badge count, read from the DAO in initData and onResume and incremented locally after each
     * add.
     */
    private int currentCount;
    private Animation collectAinmation;
    /**
     * Set by initData and cleared by onStop, so onResume refreshes the badge only when initData
     * has not just done it.
     */
    private boolean isGoInitData = false;
    private FrameLayout shoppingSelectLoadData;
    /**
     * Spinner layout inflated detached; startLoadAnimation hands it to progressViewThread together
     * with shoppingSelectLoadData.
     */
    private View loadAnimationView;
    private ProgressView progressViewThread;

    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        // The DAO and the action runner must exist before initData or onResume query the cart
        // count.
        this.dao = new ShoppingDataDao(DbHelper.getInstance(getActivity()));
        this.unitActionUtil = new UnitActionUtil(getActivity());
        userTrackManager = UserTrackManager.getInstance(activity
                .getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        shoppingView = layoutInflater.inflate(
                R.layout.shopping_select_fragment, null);
        return shoppingView;
    }

    @Override
    public void initView() {
        shoppingTopbar = (CommonTopBar) shoppingView
                .findViewById(R.id.shopping_select_tb);
        shoppingTopbar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The host is cast to MainActivity here and throughout, so this fragment works only inside
        // that activity.
        int backText = ((MainActivity) getActivity()).getBackTextId();
        shoppingTopbar.setLeftBackText(backText);
        shoppingTopbar.setCenterTextView(R.string.online_buying);
        shoppingTopbar.setTopBarLineVisible(false);
        shoppingRighttopbarLayout = (RelativeLayout) shoppingView
                .findViewById(R.id.shopping_select_righttopbar_layout);
        shoppingCountTv = (TextView) shoppingView
                .findViewById(R.id.shopping_redpoint_imageView);
        shoppingGridview = (GridView) shoppingView
                .findViewById(R.id.shopping_select_gridview);
        shoppingSelectNodata = (FrameLayout) shoppingView
                .findViewById(R.id.shopping_select_gridtview_noDataLayout);
        shoppingProgressWheel = (ProgressBar) shoppingView
                .findViewById(R.id.progress_wheel);
        shoppingProgressWheel.setVisibility(View.GONE);
        shoppingSelectLoadData = (FrameLayout) shoppingView
                .findViewById(R.id.shopping_select_download_animation);
        // Inflated without a parent; it is shown only through startLoadAnimation.
        loadAnimationView = LayoutInflater.from(getActivity()).inflate(
                R.layout.load_data_animation_laytou,
                null);
        progressViewThread = (ProgressView) loadAnimationView
                .findViewById(R.id.load_data_progressview);
        mHasDataLayout = (FrameLayout) shoppingView.findViewById(R.id.shopping_select_fragment_hasdata_layout);
        mLoadingLayout = (MyLoadingView) shoppingView.findViewById(R.id.shopping_select_fragment_loading_layout);
    }

    /**
     * Switches between the content layout and the shimmer placeholder, starting or stopping the
     * shimmer so it never runs while hidden.
     */
    private void setLoadingViewState(boolean showLoading){
        if(showLoading){
            mHasDataLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.getShimmerFrameLayout().startShimmerAnimation();
        }else{
            mHasDataLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingLayout.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the adapter; it relies on initData having created the
        // adapter.
        shoppingSelectAdapter.setShoppingBuyCallback(null);
    }

    @Override
    public void initData() {
        // Tells the next onResume that the badge count is already current.
        isGoInitData = true;
        tmpAddShoppingDatas.clear();
        shoppingSelectAdapter = new ShoppingSelectAdapter(getActivity(),
                tmpCommondatas);
        shoppingSelectAdapter.setShoppingBuyCallback(this);
        collectAinmation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shoppingcart_add_anim_click);
        Bundle bundle = getArguments();
        // Without an "entity" argument, groupDocName stays null and postHWProducts goes straight
        // to the no-data state.
        if (bundle != null) {
            if (bundle.containsKey("entity")) {
                groupDataInfo = (DataInfo) bundle.getSerializable("entity");
                groupDocName = groupDataInfo.getDocName();
            }
        }
        // The placeholder is hidden again in doCallbackAction, or in the empty-name branch of
        // postHWProducts.
        setLoadingViewState(true);
        postHWProducts(groupDocName);
        // Account lookup with type 2; an empty result becomes "" so the count query uses one
        // consistent key.
        loginAccount = dao.getUerAccount(2);
        if ((StringUtils.isEmpty(loginAccount))) {
            loginAccount = "";
        }
        // The cart count is per account and per app language.
        currentCount = dao.getShoppingCount(loginAccount,SCTApplication.appLanguage);
        showMessagePoint(currentCount);
        ((MainActivity) getActivity()).umengEvent(
                26001,
                2, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped right after initData; after onStop the flag is false, so returning to this
        // screen re-reads a count that may have changed elsewhere.
        if(!isGoInitData){
            loginAccount = dao.getUerAccount(2);
            if ((StringUtils.isEmpty(loginAccount))) {
                loginAccount = "";
            }
            currentCount = dao.getShoppingCount(loginAccount,SCTApplication.appLanguage);
            showMessagePoint(currentCount);
        }
        uMengPageStart(getActivity().getResources().getString(R.string.pagetitle_shopcart_product_list));
    }

    @Override
    public void initListener() {
        shoppingTopbar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getManager().back();
            }
        });
        shoppingRighttopbarLayout.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v, int trice) {
                ShoppingStorageFragment shoppingStorageFragment = new ShoppingStorageFragment();
                shoppingStorageFragment.setEndInAndOutAnimation(true);
                // replaceToTop reports whether the storage screen was opened; only then is the
                // bottom menu state adjusted, depending on whether the manager's queue holds
                // exactly one entry.
                boolean canReplace = ((MainActivity) getActivity()).replaceToTop(
                        shoppingStorageFragment, "shoppingRighttopbarLayout");
                if (canReplace) {
                    if(getManager().getQueueCount() != 1) {
                        ((MainActivity) getActivity()).setBottomMenuImage(2,false);
                        ((MainActivity) getActivity()).setCurrentView(0);
                    }else{
                        ((MainActivity) getActivity()).setBottomMenuImage(0,false);
                    }
                }
            }
        });
    }

    /**
     * With a non-empty name, requests the product list with type 0 and flag "Y", popup suppressed,
     * and handles the result in doAfter; with an empty name it shows the no-data state at once.
     */
    private void postHWProducts(String compareDocName) {
        boolean isEmpty = StringUtils.isEmpty(compareDocName);
        if (!isEmpty) {
            int currentType = 0;
            GetCompareProductList action = new GetCompareProductList(
                    compareDocName, SCTApplication.appLanguage, currentType,
                    "Y");
            action.setIsShowPopuwindow(false);
            unitActionUtil.doAction(action, new IAfterUnitActionDo() {
                @Override
                public void doAfter(Object object) {
                    // A Throwable result shows the language-specific no-data image (language 0
                    // picks the china image) and hides the grid. It then still reaches
                    // doCallbackAction, which hides the placeholder and ignores the non-list
                    // object.
                    if (object instanceof Throwable) {
                        if (SCTApplication.appLanguage == 0) {
                            ShoppingSelectFragment.this.shoppingSelectNodata.setBackground(getActivity().getResources()
                                    .getDrawable(
                                            R.drawable.default_nodata_image_china));
                        } else {
                            ShoppingSelectFragment.this.shoppingSelectNodata.setBackground(getActivity().getResources()
                                    .getDrawable(
                                    R.drawable.default_nodata_image_en));
                        }
                        shoppingGridview.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).showDefaultNodataLayout(
                                shoppingSelectNodata,
                                0, true);
                    }
                    doCallbackAction(object);
                }
            }, new HashMap<String, Object>(15));
        } else {
            // No request is made here, so the placeholder must be hidden directly.
            setLoadingViewState(false);
            if (SCTApplication.appLanguage == 0) {
                shoppingSelectNodata.setBackground(getActivity().getResources()
                        .getDrawable(
                                R.drawable.default_nodata_image_china));
            } else {
                shoppingSelectNodata.setBackground(getActivity().getResources()
                        .getDrawable(
                                R.drawable.default_nodata_image_en));
            }
            shoppingGridview.setVisibility(View.GONE);
            ((MainActivity) getActivity()).showDefaultNodataLayout(
                    shoppingSelectNodata, 0, true);
        }
    }

    /**
     * Only List results fill the grid: a non-empty list is shown as is, an empty one falls back to
     * doAction2, and any other object only ends the loading state.
     */
    private void doCallbackAction(Object object) {
        setLoadingViewState(false);
        if (object instanceof List) {
            List<DataInfo> list = (List<DataInfo>) object;
            // Cleared before adding so a repeated callback replaces the entries instead of
            // appending duplicates.
            tmpSubInfo.clear();
            tmpSubInfo.addAll(list);
            if (list.size() > 0) {
                shoppingGridview.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).showDefaultNodataLayout(
                        shoppingSelectNodata, list.size());
                dataInfo2Common(tmpSubInfo);
            } else {
                doAction2();
            }
        }
    }

    /**
     * With an empty result, shows the group entity itself as a single product; with no entity,
     * shows the no-data image and hides the grid.
     */
    private void doAction2() {
        if (groupDataInfo != null) {
            shoppingGridview.setVisibility(View.VISIBLE);
            tmpSubInfo.add(groupDataInfo);
            dataInfo2Common(tmpSubInfo);
        } else {
            shoppingGridview.setVisibility(View.GONE);
            if (SCTApplication.appLanguage == 0) {
                shoppingSelectNodata.setBackground(getActivity().getResources()
                        .getDrawable(
                                R.drawable.default_nodata_image_china));
            } else {
                shoppingSelectNodata.setBackground(getActivity().getResources()
                        .getDrawable(
                                R.drawable.default_nodata_image_en));
            }
            ((MainActivity) getActivity()).showDefaultNodataLayout(
                    shoppingSelectNodata, 0, true);
        }
    }

    /**
     * Rebuilds tmpCommondatas as one type-13 row per entry, holding doc name, title, image URL and
     * group name; for example, three entries give three rows. The count returned by
     * refreshAdapterWithBack decides whether the no-data layout shows.
     */
    private void dataInfo2Common(List<DataInfo> dataInfos) {
        tmpCommondatas.clear();
        int size = dataInfos.size();
        for (int i = 0; i < size; i++) {
            CommonData data = new CommonData();
            data.setType(13);
            data.setValueSTR1(dataInfos.get(i).getDocName());
            data.setValueSTR2(dataInfos.get(i).getDocTitle());
            data.setValueSTR3(dataInfos.get(i).getImageUrl());
            data.setValueSTR4(groupDocName);
            tmpCommondatas.add(data);
        }
        int count = shoppingSelectAdapter.refreshAdapterWithBack(
                tmpCommondatas, 1);
        ((MainActivity) getActivity()).showDefaultNodataLayout(
                shoppingSelectNodata, count, true);
        // The adapter is attached only after its data is refreshed.
        shoppingGridview.setAdapter(shoppingSelectAdapter);
    }

    /**
     * @see com.huawei.hwebgappstore.control.adapter.ShoppingSelectAdapter.ShoppingBuyCallback#addToShoppingCart(com.huawei.hwebgappstore.model.DO.CommonData)
     */
    @Override
    public void addToShoppingCart(CommonData commondataTmp) {
        // The badge animation starts at tap time, before the cart write completes.
        shoppingCountTv.startAnimation(collectAinmation);
        addShoppingCartAction(commondataTmp);
    }

    @Override
    public void onStop() {
        super.onStop();
        isGoInitData = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        uMengPageEnd(getActivity().getResources().getString(R.string.pagetitle_shopcart_product_list));
        // Records the page visit using StatisticalTime from the base fragment.
        userTrackManager.saveUserTrack("", "",
                26001,
                2, StatisticalTime, 0);
    }

    /**
     * Fills the tapped row in place before storing it: type 13, current time in STR5, account in
     * STR9, Num1 = 1, Num2 = 0, language in Num3. The DAO and tag 31 go into the params map for
     * ShoppingDataAction.
     */
    private void addShoppingCartAction(CommonData commondataTmp) {
        ShoppingDataAction<ShoppingDataDao> action = new ShoppingDataAction<ShoppingDataDao>();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao", dao);
        params.put("tag", 31);
        commondataTmp.setType(13);
        String dataTime = TimeUtils.getTime(System.currentTimeMillis(),
                TimeUtils.DEFAULT_DATE_FORMAT);
        commondataTmp.setValueSTR5(dataTime);
        commondataTmp.setValueSTR9(loginAccount);
        commondataTmp.setValueNum1(1);
        commondataTmp.setValueNum2(0);
        commondataTmp.setValueNum3(SCTApplication.appLanguage);
        params.put("commonData", commondataTmp);
        params.put("context", getActivity());
        // The badge is incremented and a success toast shown for whatever object comes back; the
        // count is not re-read from the DAO.
        unitActionUtil.doAction(action, new IAfterUnitActionDo() {
            @Override
            public void doAfter(Object object) {
                currentCount++;
                showMessagePoint(currentCount);
                ToastUtils
                        .show(getActivity(),
                                getResources()
                                .getString(
                                        R.string.shop_cart_add_to_shoppingcart_success),
                                true);
            }
        }, params);
    }

    /**
     * Badge rules by count: 0 or less hides it; 5 shows "5" on a 14dp round background; 42 shows
     * "42" at 20dp with the wider background; 150 shows "99+" at 20dp.
     */
    public void showMessagePoint(int count) {
        if (count > 0) {
            shoppingCountTv.setVisibility(View.VISIBLE);
            shoppingCountTv.setText(String.valueOf(count));
            // Replaces the number just set, so any count from 100 up reads "99+".
            if (count >= 100) {
                shoppingCountTv.setText("99+");
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shoppingCountTv
                    .getLayoutParams();
            if (count > 9) {
                lp.width = DisplayUtil.dip2px(getActivity(), 20f);
                shoppingCountTv.setBackgroundResource(R.drawable.message_point_bg);
            } else {
                lp.width = DisplayUtil.dip2px(getActivity(), 14f);
                shoppingCountTv.setBackgroundResource(R.drawable.message_count_point);
            }
            shoppingCountTv.setLayoutParams(lp);
        } else {
            shoppingCountTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void priceAsking(CommonData commonData) {
        preToLoginActivity(commonData);
    }
    /**
     * Returns true when the application's user account is empty.
     */
    private boolean checkIsLogin(){
        String userCount = SCTApplication.getUserAccount();
        boolean isNotLogin= TextUtils.isEmpty(userCount);
        return isNotLogin;
    }

    private void preToLoginActivity(CommonData commonData) {
        ShopConfirmInquiryFragment shopConfirmInquiryFragment = new ShopConfirmInquiryFragment(commonData);
        ((MainActivity) getActivity()).replaceFragment(
                shopConfirmInquiryFragment, "ShopConfirmInquiryFragment");
    }
    /**
     * Only tag SHOPPING_SELECTFRAGMENT_LOGIN_CALLBACK is handled: when tmpPriceAskData is
     * non-null, it opens the inquiry screen through replaceNoCach under a tag with the id
     * appended, e.g. "ShopConfirmInquiryFragment1".
     */
    @Override
    public void loginCallback(int postTagId, Object object) {
        switch (postTagId) {
            case SHOPPING_SELECTFRAGMENT_LOGIN_CALLBACK:
                if (tmpPriceAskData != null) {
                    ShopConfirmInquiryFragment shopConfirmInquiryFragment = new ShopConfirmInquiryFragment(tmpPriceAskData);
                    ((MainActivity) getActivity())
                            .getManager()
                            .replaceNoCach(
                                    shopConfirmInquiryFragment,
                                    "ShopConfirmInquiryFragment"
                                            + postTagId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null titles are skipped, so analytics page tracking only receives real names.
     */
    public void uMengPageStart(String pageTlitle) {
            String curPagetitle=pageTlitle;
            if(curPagetitle!=null)
            {
                MobclickAgentUmeng.onPageStart(curPagetitle);
            }
    }

    /**
     * Must receive the same title as uMengPageStart, so the start and end events pair up.
     */
    public void uMengPageEnd(String pageTlitle) {

        String curPagetitle=pageTlitle;
        if(curPagetitle!=null)
        {
            MobclickAgentUmeng.onPageEnd(curPagetitle);
        }
    }

    /*
    * this method used for loading spin animation
    *  */
    public void startLoadAnimation() {
        // Places loadAnimationView into shoppingSelectLoadData and starts the spinning progress.
        progressViewThread.startProgressAnimation(
                shoppingSelectLoadData, loadAnimationView);
    }

    /*
     * this method used for stops spin animation
     * */
    public void stopLoadAnimation() {
        // Acts only while the spinner is on screen, then hides both the spinner and its container.
        if (loadAnimationView.isShown()) {
            progressViewThread.stopProgressAnimation();
            loadAnimationView.setVisibility(View.GONE);
            shoppingSelectLoadData.setVisibility(View.GONE);
        }
    }
}
