/*
 * Builds the fragment screen for a numeric module id and keeps a per-language history of recently
 * opened module ids in SharedPreferences. creatFragment first refills the shared static typeIds
 * list for the current SCTApplication.appLanguage, then records the id through addHistoryId, then
 * walks a long if/else chain to build and tag a new fragment. Several private builders read a type
 * id from typeIds by index, so switchTypeIds must run before any of them. History is stored as int
 * entries under keys made of a language tag plus an index, in one of two preference files chosen
 * by language. getUseHistory reads the list, addHistoryId moves an id to the front,
 * resetHistoryIds rewrites certain ids, and convertHistory copies entries from the older single
 * file into the per-language files.
 */
package com.huawei.hwebgappstore.model.fragmentres;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.common.BaseListFragment;
import com.huawei.hwebgappstore.control.core.buapp.BUAppFragment;
import com.huawei.hwebgappstore.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstore.control.core.compare.CompareExpand;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.expand.EventsExpand;
import com.huawei.hwebgappstore.control.core.expand.InsightExpand;
import com.huawei.hwebgappstore.control.core.expand.MediaExpand;
import com.huawei.hwebgappstore.control.core.forum.ForumTypeFragment;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.fragment.BuyAskFragment;
import com.huawei.hwebgappstore.control.core.fragment.CommandQueryToolFragment;
import com.huawei.hwebgappstore.control.core.fragment.CooperativePartnerFragment;
import com.huawei.hwebgappstore.control.core.fragment.DrivingPolicyFragment;
import com.huawei.hwebgappstore.control.core.fragment.EirobotFragment;
import com.huawei.hwebgappstore.control.core.fragment.HuaweiAuditoriumFragment;
import com.huawei.hwebgappstore.control.core.fragment.ICTFragment;
import com.huawei.hwebgappstore.control.core.fragment.MarketPlaceFragment;
import com.huawei.hwebgappstore.control.core.fragment.MediaInformationFragment;
import com.huawei.hwebgappstore.control.core.fragment.SocietyMediaFragent;
import com.huawei.hwebgappstore.control.core.fragment.SolutionDesignFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderDeliveryFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderDeliveryListFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderListFragment;
import com.huawei.hwebgappstore.control.core.product_solution.ProductAndSolutionFragment;
import com.huawei.hwebgappstore.control.core.shoppingcart.ShoppingStorageFragment;
import com.huawei.hwebgappstore.control.core.support.SupportFragment;
import com.huawei.hwebgappstore.control.core.support.SupportWebViewFragment;
import com.huawei.hwebgappstore.control.core.zxing.CaptureFragment;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleXML;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv1;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members, so typeIds and the history files are shared by every caller in the
 * process.
 */
public class FragmentFactory {

    public static final String FRAGMENT_RECOMMEND = "recommend";

    public static final String FRAGMENT_VIDEO = "video";

    public static final String FRAGMENT_CASE = "case";

    public static final String FRAGMENT_INSIGHT = "insight";

    public static final String FRAGMENT_SEARCHDEALERLIST = "searchDealersList";

    public static final String FRAGMENT_SOLUTIONDESIGN = "solutionDesign";

    public static final String FRAGMENT_CHANNEL = "channel";

    public static final String FRAGMENT_ACTION = "action";

    public static final String FRAGMENT_SCAN = "scan";

    public static final String FRAGMENT_NEWS = "news";

    public static final String FRAGMENT_BUAAPP = "buaApp";

    public static final String FRAGMENT_DOWNLOADLIST = "downLoadList";

    public static final String FRAGMENT_SOCIETYMEDIA = "societyMedia";

    public static final String FRAGMENT_ORDERVISIBLITY = "orderVisiblity";

    public static final String FRAGMENT_BUYASK = "buyAsk";

    public static final String FRAGMENT_SOLUTION = "solution";

    public static final String FRAGMENT_PRODUCT = "product";

    public static final String FRAGMENT_PRODUCTVS = "productVS";

    public static final String FRAGMENT_COMMONUSE = "commonuse";

    public static final String FRAGMENT_FORUM = "forum";

    public static final String FRAGMENT_SEARCHDEALERMAP = "searchDealerMap";

    /**
     * fragment复用池
     */
    public static final Map<String, BaseFragment> fragmentResourcePool = new HashMap<String, BaseFragment>(
            15);

    /**
     * Passed to DrivingPolicyFragment for module 17 when appLanguage is anything but 0; the field
     * below is used when it is 0.
     */
    private static String DRIVING_POLICY_URL_EN = "http://www.company.example/en/partner/partner-program";
    private static String DRIVING_POLICY_URL_CH = "http://partner.company.example/web/china/partner-policy";

    // 从各个Modle转换过来后的typeId存放在typeIds集合中,[0] [1][2] [3]分别为:解决方案designType id，
    // 产品型号详细信息id，新闻id,案例id
    private static List<Integer> typeIds = new ArrayList<Integer>(15);

    /**
     * 根据模块id创建对应的fragment，并记录使用历史
     *
     * @param modleID
     * @return
     */
    public static BaseFragment creatFragment(int modleID, Object... args) {
        // Must come first: it clears and refills typeIds for the current language. The builders
        // below read typeIds by index, for example 7 for events and 14 for the service list, so
        // without this the list could be empty and throw, or could still hold the other language's
        // ids.
        switchTypeIds();
        BaseFragment fragment = null;
        // The id is recorded before any fragment is built, so it is recorded even when no branch
        // below matches and null is returned; addHistoryId itself skips some ids.
        addHistoryId(modleID, SCTApplication.appLanguage);
        // The branches are tested in order and exactly one fragment is built; an id that matches
        // none leaves fragment null.
        if (modleID == 18) {
            // 常用
            fragment = new CommonUseFragment();
            fragment.setTag("CommonUseFragment");
        } else if (modleID == CommonUseModle.PRODUCT) {
            // 产品-> fragment
            boolean isTurnToOldProductModle = false;
            // args[1] is read only when at least two arguments are given. With none, the flag
            // stays false and the newer ProductAndSolutionFragment is built. A non-Boolean in
            // args[1] fails the cast with ClassCastException.
            if (args.length >= 2) {
                isTurnToOldProductModle = (boolean) args[1];
            }
            fragment = getProductFragment(isTurnToOldProductModle);
        } else if (modleID == CommonUseModle.SOLUTIONS) {
            // 方案 fragment
            fragment = getSolutionFragment();
        } else if (modleID == CommonUseModle.PRODUCT_VS) {

            // 型号比较 fragment
            fragment = getCompareVsFragment();

        } else if (modleID == 5) {
            // 经销商查询 -> fragment
            if (1 == SCTApplication.appLanguage) {
                // Only appLanguage 1 gets the English search screen; every other value, including
                // 0, gets the map screen. Both share one tag, so a lookup by that tag finds
                // whichever was built.
                fragment = new SearchEnglishFragment(0);
                fragment.setTag("SearchDealerMapFragment");
            } else {
                fragment = new SearchDealerMapFragment(0);
                fragment.setTag("SearchDealerMapFragment");
            }
        } else if (modleID == 6 || modleID == -6) {
            // 经销商查询 -> fragment
            if (1 == SCTApplication.appLanguage) {
                fragment = new SearchEnglishFragment(0);
                fragment.setTag("SearchDealerMapFragment");
            } else {
                fragment = new SearchDealerMapFragment(0);
                fragment.setTag("SearchDealerMapFragment");
            }
        } else if (modleID == 8) {
            // Modules 8, 9, 10, 15, 48 and INSIGHT all open MediaInformationFragment and differ
            // only in the selectPosition value passed in its arguments.
            fragment = getMediaInformationFragment(1);
        } else if (modleID == 9) {
            // Example: with appLanguage 0, module 9 opens position 5; with any other language it
            // opens position 4.
            fragment = getMediaInformationFragment(SCTApplication.appLanguage == 0 ? 5 : 4);
        } else if (modleID == 10) {
            // The reverse of module 9: a language other than 0 gives position 3, and language 0
            // gives position 4.
            fragment = getMediaInformationFragment(SCTApplication.appLanguage != 0 ? 3 : 4);
        } else if (modleID == CommonUseModle.EVENTS) {
            // 活动 - > fragment
            BaseListParamterObj groupObj = new BaseListParamterObj();
            // Index 7 of typeIds is 11 for language 0 and 12 otherwise; the same id also goes to
            // EventsExpand.
            groupObj.setTypeId(typeIds.get(7));
            groupObj.setScreenLeave(1);
            groupObj.setTypeLeave(1);
            groupObj.setTimeUrl("eventInfo/findTypeInfo");
            groupObj.setTypeUrl("eventInfo/findType");
            groupObj.setInfoUrl("eventInfo/findEventList");
            groupObj.setTagUrl("eventInfo/findTag");
            groupObj.setAllowSlideMenu(true);
            // This list uses one screen level and one type level, has a slide menu, and takes four
            // endpoint paths, all under eventInfo.
            fragment = new BaseListFragment(groupObj, new EventsExpand(typeIds.get(7)));
            fragment.setTag("BaseListFragment");
        } else if (modleID == CommonUseModle.BUA_APP) {
            // MobileOffice -> fragment
            fragment = new BUAppFragment();
            fragment.setTag("BUAppFragment");
        } else if (modleID == CommonUseModle.INSIGHT) {
            // Insight -> fragment
            fragment = getMediaInformationFragment(2);
        } else if (modleID == CommonUseModle.DOWNLOAD || modleID == -13) {
            // 下载 -> fragment
            fragment = new DataCenterFragment();
            fragment.setTag("DataCenterFragment");
        } else if (modleID == 15) {
            fragment = getMediaInformationFragment(0);
        } else if (modleID == 16) {
            // 社交媒体 -> fagment
            fragment = new SocietyMediaFragent();
            fragment.setTag("SocietyMediaFragent");
        } else if (modleID == 19) {
            // 方案设计&评估 -> fragment
            fragment = new SolutionDesignFragment();
            fragment.setTag("SolutionDesignFragment");
        } else if (modleID == 17) {
            // 合作伙伴政策->公共可见部分 -> fragment
            String url = "";
            // Language 0 takes the CH address; every other language takes the EN one.
            if(SCTApplication.appLanguage == 0){
                url = FragmentFactory.DRIVING_POLICY_URL_CH;
            }else{
                url = FragmentFactory.DRIVING_POLICY_URL_EN;
            }

            // 17 is passed to DrivingPolicyFragment along with the chosen address.
            fragment = new DrivingPolicyFragment(17,url);
            fragment.setTag("DrivingPolicyFragment");
        } else if (modleID == CommonUseModle.ORDER_VISIBLITY) {
            // 订单&交付可见 -> fragment
            fragment = getOrderVisFragment();
        } else if (modleID == 7) {
            // 询价 -> fragment
            fragment = new BuyAskFragment();
            fragment.setTag("BuyAskFragment");
        } else if (modleID == 20) {
            // 扫一扫 -> fragment
            fragment = new CaptureFragment(true);
            fragment.setTag("CaptureFragment");
        } else if (modleID == 31) {
            fragment = new CaptureFragment(false);
            fragment.setTag("CaptureFragment1");
        } else if (modleID == 21) {
            // 论坛 ->fragment
            fragment = new ForumTypeFragment();
            // Tagged ForumTypeFragment2, not the class name, so a lookup by tag must use this
            // exact string.
            fragment.setTag("ForumTypeFragment2");
        } else if (modleID == 23) {
            // 技术支持 ->fragment
            fragment = getServiceFragment();
        } else if (modleID == 22) {
            // 发货查询 ->fragment
            fragment = getDeliveryQueryFragment();
        } else if (modleID == 25) {
            // 命令查询
            Context context = (Context) args[0];
            int position = (int) args[1];
            List<SupportBeanLv1> data = (List<SupportBeanLv1>) args[2];
            fragment = new CommandQueryToolFragment(context, position, data);
            fragment.setTag("CommandQueryToolCommandFragment");
        } else if (modleID == 26) {
            // 告警查询
            Context context = (Context) args[0];
            int position = (int) args[1];
            List<SupportBeanLv1> data = (List<SupportBeanLv1>) args[2];
            fragment = new CommandQueryToolFragment(context, position, data);
            // Same construction as module 25; only the tag differs, CommandQueryToolAlarmFragment
            // instead of CommandQueryToolCommandFragment.
            fragment.setTag("CommandQueryToolAlarmFragment");
        } else if (modleID == 27) {
            // 讲堂 ->fragment
            fragment = new HuaweiAuditoriumFragment();
            fragment.setTag("HuaweiAuditoriumFragment");
        } else if (modleID == 24) {
            // AI 助手 ->fragment
            fragment = new EirobotFragment();
            fragment.setTag("EirobotFragent");
        } else if (modleID == 28) {
            // 购物车 ->fragment
            fragment = new ShoppingStorageFragment();
            fragment.setTag("ShoppingStorageFragment");
        } else if (modleID == 42) {
            // ict ->fragment
            fragment = getICTFragment();
        } else if (modleID == 43) {
            // 服务热线 ->系统内嵌WebViewFragment
            Context context = (Context) args[0];
            // Module 43 needs a Context in args[0]; with no arguments the read above throws
            // ArrayIndexOutOfBoundsException.
            fragment = getSupportServiceLine(context);

        } else if (modleID == 44) {
            // 合作商查询
            fragment = new CooperativePartnerFragment();
            fragment.setTag("CooperativePartnerFragment");
        } else if (modleID == 45) {
            // 技术支持
            Context context = (Context) args[0];
            // Module 45 also needs a Context in args[0]. Besides module 43's web screen, this is
            // the other screen that takes the caller's Context.
            fragment = getSupportFragment(context);
        } else if (modleID == 46) {
            // 合作伙伴栏目
            fragment = new MarketPlaceFragment();
            // Modules 46 and 47 build the same class and differ only by tag, the decimal string of
            // the id, "46" or "47".
            fragment.setTag(String.valueOf(46));
        } else if (modleID == 47) {
            // 合作提报
            fragment = new MarketPlaceFragment();
            fragment.setTag(String.valueOf(47));
        } else if (modleID == 48) {
            // Opens position 0, the same as module 15. addHistoryId records 48 in place of some
            // media ids that are not in the module list, and selecting that history entry later
            // lands here.
            fragment = getMediaInformationFragment(0);
        } else if (modleID == 52) {
            Context context = (Context) args[0];
            int position = (int) args[1];
            List<SupportBeanLv1> data = (List<SupportBeanLv1>) args[2];
            fragment = new CommandQueryToolFragment(context, position, data);
            // Modules 49 to 52 share module 25's tag, CommandQueryToolCommandFragment, so these
            // fragments cannot be told apart by tag.
            fragment.setTag("CommandQueryToolCommandFragment");
        } else if (modleID == 49) {
            Context context = (Context) args[0];
            int position = (int) args[1];
            List<SupportBeanLv1> data = (List<SupportBeanLv1>) args[2];
            fragment = new CommandQueryToolFragment(context, position, data);
            fragment.setTag("CommandQueryToolCommandFragment");
        } else if (modleID == 50) {
            Context context = (Context) args[0];
            int position = (int) args[1];
            List<SupportBeanLv1> data = (List<SupportBeanLv1>) args[2];
            fragment = new CommandQueryToolFragment(context, position, data);
            fragment.setTag("CommandQueryToolCommandFragment");
        } else if (modleID == 51) {
            Context context = (Context) args[0];
            int position = (int) args[1];
            List<SupportBeanLv1> data = (List<SupportBeanLv1>) args[2];
            fragment = new CommandQueryToolFragment(context, position, data);
            fragment.setTag("CommandQueryToolCommandFragment");
        }
        // Null when the id matched no branch, for example 0 or any unlisted number; callers must
        // check for it.
        return fragment;
    }

    /**
     * 媒体信息，资讯
     *
     * @param position
     * @return
     */
    private static BaseFragment getMediaInformationFragment(int position) {
        // Each call builds a new fragment. The position goes into its arguments bundle under
        // selectPosition, and every media entry gets the same tag.
        BaseFragment fragment = new MediaInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selectPosition", position);
        fragment.setArguments(bundle);
        fragment.setTag("MediaInformationFragment");
        return fragment;
    }

    /**
     * web服务热线
     *
     * @param context
     * @return
     */
    private static BaseFragment getSupportServiceLine(Context context) {
        // The Context is given to the constructor directly, not through a Bundle.
        BaseFragment fragment = new SupportWebViewFragment(context);
        fragment.setTag("SupportWebViewFragment");
        return fragment;
    }

    /**
     * 订单查询
     *
     * @return
     */
    @NonNull
    private static BaseFragment getOrderVisFragment() {
        OrderListParamterObj paramterObj = new OrderListParamterObj();
        // Scope 0 and module id 1 are fixed for the order list, whatever the language.
        paramterObj.setScope(0);
        paramterObj.setOrderModeleId(1);
        BaseFragment fragment = new OrderListFragment(paramterObj);
        fragment.setTag("OrderListFragment");
        return fragment;
    }

    /**
     * 发货查询
     *
     * @return
     */
    @NonNull
    private static BaseFragment getDeliveryQueryFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        // Index 15 of typeIds is 100 in both language lists, so this screen has the same type id
        // whatever the language.
        groupObj.setTypeId(typeIds.get(15));
        groupObj.setTimeUrl("orderInfo/findProductDeliveryTime");
        groupObj.setTypeUrl("orderInfo/findProductDeliveryTime");
        // The delivery fragment gets a new OrderDeliveryListFragment as its list, plus two flags,
        // true and false. The time and type endpoints are the same path.
        BaseFragment fragment = new OrderDeliveryFragment(groupObj,
                new OrderDeliveryListFragment(), true, false);
        fragment.setTag("OrderDeliveryFragment");
        return fragment;
    }

    /**
     * 技术支持
     *
     * @return
     */
    @NonNull
    private static BaseFragment getServiceFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        // Index 14 is 19 for language 0 and 20 otherwise. No expand object is passed (null), and
        // both flags are false.
        groupObj.setTypeId(typeIds.get(14));
        groupObj.setTimeUrl("servingInfo/findTypeInfo");
        groupObj.setTypeUrl("servingInfo/findType");
        groupObj.setInfoUrl("servingInfo/findServingList");
        BaseFragment fragment = new BaseLv1TypeFragment(groupObj, null, false,
                false);
        fragment.setTag("BaseLv1TypeFragment");
        return fragment;
    }

    /**
     * 每日一荐 初始化头部LV1，LV2,列表数据
     *
     * @return
     */
    @NonNull
    private static BaseFragment getRecommendFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        groupObj.setTypeId(typeIds.get(10));
        groupObj.setScreenLeave(1);
        groupObj.setTypeLeave(1);
        groupObj.setTimeUrl("dailySpeciaInfo/findTypeInfo");
        groupObj.setTypeUrl("dailySpeciaInfo/findType");
        groupObj.setInfoUrl("dailySpeciaInfo/findDailySpeciaList");
        groupObj.setTagUrl("dailySpeciaInfo/findTag");
        groupObj.setAllowSlideMenu(true);
        BaseFragment fragment = new BaseListFragment(groupObj, null, true);
        fragment.setTag("BaseListFragment");
        return fragment;
    }

    /**
     * 洞察 初始化头部LV1，LV2,列表数据
     *
     * @return
     */
    @NonNull
    private static BaseFragment getInsightFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        groupObj.setTypeId(typeIds.get(6));
        groupObj.setScreenLeave(1);
        groupObj.setTypeLeave(1);
        groupObj.setTimeUrl("insights/findTypeInfo");
        groupObj.setTypeUrl("insights/findType");
        groupObj.setInfoUrl("insights/findInsightsList");
        BaseFragment fragment = new BaseListFragment(groupObj,
                new InsightExpand());
        fragment.setTag("BaseListFragment");
        return fragment;
    }

    /**
     * 案例 初始化头部LV1，LV2,列表数据
     *
     * @return
     */
    @NonNull
    private static BaseFragment getCaseFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        groupObj.setTypeId(typeIds.get(3));
        groupObj.setScreenLeave(1);
        groupObj.setTypeLeave(1);
        groupObj.setTimeUrl("successCaseInfo/findTypeInfo");
        groupObj.setTypeUrl("successCaseInfo/findType");
        groupObj.setInfoUrl("successCaseInfo/findSuccessCaseList");
        groupObj.setTagUrl("successCaseInfo/findTag");
        groupObj.setAllowSlideMenu(true);
        BaseFragment fragment = new BaseListFragment(groupObj);
        fragment.setTag("BaseListFragment");
        return fragment;
    }

    /**
     * 视频 初始化头部LV1，LV2,列表数据
     *
     * @return
     */
    @NonNull
    private static BaseFragment getVideoFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        groupObj.setTypeId(typeIds.get(4));
        groupObj.setScreenLeave(1);
        groupObj.setTypeLeave(1);
        groupObj.setTimeUrl("mediaInfo/findTypeInfo");
        groupObj.setTypeUrl("mediaInfo/findType");
        groupObj.setInfoUrl("mediaInfo/findMediaList");
        groupObj.setTagUrl("mediaInfo/findTag");
        BaseFragment fragment = new BaseListFragment(groupObj,
                new MediaExpand(typeIds.get(0)));
        fragment.setTag("BaseListFragment");
        return fragment;
    }

    /**
     * 新闻 初始化头部LV1，LV2,列表数据
     *
     * @return
     */
    @NonNull
    private static BaseFragment getNewsFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        groupObj.setTypeId(typeIds.get(2));
        groupObj.setScreenLeave(1);
        groupObj.setTypeLeave(1);
        groupObj.setTimeUrl("newsInfo/findTypeInfo");
        groupObj.setTypeUrl("newsInfo/findType");
        groupObj.setInfoUrl("newsInfo/findNewsList");
        groupObj.setTagUrl("newsInfo/findTag");
        groupObj.setAllowSlideMenu(true);
        BaseFragment fragment = new BaseListFragment(groupObj, null);
        fragment.setTag("BaseListFragment");
        return fragment;
    }

    /**
     * 产品型号比较
     *
     * @return
     */
    @NonNull
    private static BaseFragment getCompareVsFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        // Uses the same typeIds index 1 and time endpoint as the old product list, but its type
        // and info endpoints are under productCompare, with a CompareExpand attached.
        groupObj.setTypeId(typeIds.get(1));
        groupObj.setTimeUrl("productInfo/findTypeInfo");
        groupObj.setTypeUrl("productCompare/findType");
        groupObj.setInfoUrl("productCompare/findProductSeriesList");
        BaseFragment fragment = new BaseLv1TypeFragment(groupObj, false, new CompareExpand(), 0);
        fragment.setTag("BaseLv1TypeFragment");
        return fragment;
    }

    /**
     * 方案
     *
     * @return
     */
    @NonNull
    private static BaseFragment getSolutionFragment() {
        BaseListParamterObj groupObj = new BaseListParamterObj();
        // Index 0 of typeIds is 2 for language 0 and 6 otherwise.
        groupObj.setTypeId(typeIds.get(0));
        groupObj.setTimeUrl("solutionInfo/findTypeInfo");
        groupObj.setTypeUrl("solutionInfo/findType");
        groupObj.setInfoUrl("solutionInfo/findSolutionList");
        BaseFragment fragment = new BaseLv1TypeFragment(groupObj, null, false, true, true);
        fragment.setTag("BaseLv1TypeFragment");
        return fragment;
    }

    /**
     * 产品
     *
     * @return
     */
    @NonNull
    private static BaseFragment getProductFragment(boolean isTurnToOldProductModle) {
        BaseFragment fragment = null;
        // true selects the older type list, backed by the productInfo endpoints and typeIds index
        // 1; false, the default in creatFragment, builds ProductAndSolutionFragment.
        if (isTurnToOldProductModle) {
            BaseListParamterObj groupObj = new BaseListParamterObj();
            groupObj.setTypeId(typeIds.get(1));
            groupObj.setTimeUrl("productInfo/findTypeInfo");
            groupObj.setTypeUrl("productInfo/findTypeAll");
            groupObj.setInfoUrl("productInfo/findProductList");
            fragment = new BaseLv1TypeFragment(groupObj);
            fragment.setTag("BaseLv1TypeFragment");
        } else {
            fragment = new ProductAndSolutionFragment();
            fragment.setTag("ProductAndSolutionFragment");
        }
        return fragment;
    }

    /**
     * 系统内嵌webView，技术支持
     *
     * @param context
     * @return
     */
    @NonNull
    private static BaseFragment getSupportFragment(Context context) {
        // Like the service-line screen, this receives the caller's Context through its
        // constructor.
        BaseFragment fragment = new SupportFragment(context);
        fragment.setTag("SupportFragment");
        return fragment;
    }

    /**
     * ICT
     *
     * @return
     */
    @NonNull
    private static BaseFragment getICTFragment() {
        BaseFragment fragment = new ICTFragment();
        fragment.setTag("ICTFragment");
        return fragment;
    }

    private static void switchTypeIds() {
        // Clearing first keeps each value at a fixed index. Without it, a second call would append
        // another 16 entries, and get(i) would still return the first batch, which could belong to
        // the previous language.
        typeIds.clear();
        // Only appLanguage 0 takes the first list; any other value takes the second. Both lists
        // add 16 entries, so indexes 0 to 15 are always valid after this method.
        if (SCTApplication.appLanguage == 0) {
            typeIds.add(2);// 方案0
            typeIds.add(1);// 产品型号详细信息1
            typeIds.add(4);// 新闻2
            typeIds.add(3);// 案例3
            typeIds.add(104);// 视频4
            typeIds.add(106);
            typeIds.add(9);// 洞察6
            typeIds.add(11);// 活动7
            typeIds.add(13);
            typeIds.add(17);
            typeIds.add(15);// 每日一荐 10
            typeIds.add(1010);
            typeIds.add(1012);
            typeIds.add(1014);
            typeIds.add(19); // 技术支持 14
            typeIds.add(100); // 发货查询 15
        } else {
            typeIds.add(6);
            typeIds.add(5);
            typeIds.add(8);
            typeIds.add(7);
            typeIds.add(105);
            typeIds.add(107);
            typeIds.add(10);
            typeIds.add(12);
            typeIds.add(14);
            typeIds.add(18);
            typeIds.add(16);
            typeIds.add(1011);
            typeIds.add(1013);
            typeIds.add(1015);
            typeIds.add(20);
            typeIds.add(100);
        }

    }

    public static final String SP_NAME = "ebg_use_history";

    public static final String SP_NAME_EN = "ebg_use_history_en";

    public static final String SP_NAME_CN = "ebg_use_history_cn";

    public static List<Integer> getUseHistory(int app_language) {
        // The starting values are overwritten by the language check below; language 0 maps to the
        // CN file and tag, every other value to the EN ones.
        String sp_name = SP_NAME_CN;
        String tag = "history_CN_";
        if (app_language == 0) {
            sp_name = SP_NAME_CN;
        } else {
            sp_name = SP_NAME_EN;
        }
        SharedPreferences settings = SCTApplication.getInstance()
                .getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        List<Integer> history = new ArrayList<Integer>(15);
        if (app_language == 0) {
            tag = "history_CN_";
        } else {
            tag = "history_EN_";
        }
        // Reads keys tag+0, tag+1, and so on, up to the number of entries in the file; a missing
        // key yields -1. Example: if only history_CN_0=5 and history_CN_2=7 exist, the count is 2,
        // so the result is [5, -1] and the 7 is never read.
        for (int i = 0; i < settings.getAll().size(); i++) {
            int result = settings.getInt(tag + i, -1);
            history.add(result);
        }
        return history;
    }

    /**
     * True only for ids 20, 22, 24, 25, 26 and 31. resetHistoryIds uses this to fold those entries
     * into a single 45 entry.
     */
    private static boolean checkNeedAddSupport(int id) {
        boolean needAddSupport = false;
        switch (id) {
            case 20:
            case 22:
            case 24:
            case 25:
            case 26:
            case 31:
                needAddSupport = true;
                break;
            default:
                break;
        }
        return needAddSupport;
    }

    /**
     * 点击时，数据的排重
     *
     * @param modleId
     * @param app_language
     */
    public static void addHistoryId(int modleId, int app_language) {
        // These ids are never recorded; the method returns before reading or writing any
        // preference file.
        if (modleId == 24
                || modleId == 43
                || modleId == 26
                || modleId == 25
                || modleId == 20
                || modleId == 31
                || modleId == -6
                || modleId == -13) {
            return;
        }
        // A media id that isInAllModels cannot find among the known modules is recorded as 48 in
        // its place, so history holds an id that can still be resolved.
        if (modleId == 15
                || modleId == 8
                || modleId == 9
                || modleId == 10
                || modleId == CommonUseModle.INSIGHT) {
            if(!isInAllModels(modleId)){
                modleId = 48;
            }
        }
        Log.e("modleId="+modleId);
        // Reads the current list before the editor is cleared, so the existing entries are carried
        // over.
        List<Integer> history = getUseHistory(app_language);
        String name = SP_NAME_CN;
        String tag = "history_CN_";
        if (app_language == 0) {
            name = SP_NAME_CN;
        } else {
            name = SP_NAME_EN;
        }
        if (app_language == 0) {
            tag = "history_CN_";
        } else {
            tag = "history_EN_";
        }
        SharedPreferences settings = SCTApplication.getInstance()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor SettingEditor = settings.edit();
        // On commit, SharedPreferences applies clear before the puts, whatever order they are
        // called in, so the file ends up holding exactly the rewritten entries with keys 0 to n-1.
        SettingEditor.clear();
        // Removes every copy of modleId through the iterator, so a duplicate left by earlier
        // writes is also dropped before the id goes back in at the front.
        for (Iterator<Integer> i = history.iterator(); i.hasNext();){
            int id = i.next();
            if (id == modleId) {
                i.remove();
            }
        }

        // The newest id always ends up at index 0, with the older ids shifted one place back in
        // their previous order.
        history.add(0, modleId);
        // 最多保留8条历史
        if (history.size() > 8) {
            // Drops only the ninth entry. Example: stored [1,2,3,4,5,6,7,8] and new id 9 give
            // [9,1,2,3,4,5,6,7]; stored [1..8] and id 3 give [3,1,2,4,5,6,7,8] with nothing
            // dropped.
            history.remove(8);
        }
        for (int i = 0; i < history.size(); i++) {
            SettingEditor.putInt(tag + i, history.get(i));
        }
        // commit writes to disk synchronously on the calling thread before returning.
        SettingEditor.commit();
    }

    public static void resetHistoryIds(int app_language) {
        String name = SP_NAME_CN;
        if (app_language == 0) {
            name = SP_NAME_CN;
        } else {
            name = SP_NAME_EN;
        }
        String tag = "history_CN_";
        if (app_language == 0) {
            tag = "history_CN_";
        } else {
            tag = "history_EN_";
        }
        SharedPreferences settings = SCTApplication.getInstance()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
        // Rebuilds the stored list: ids 17 and the support ids from checkNeedAddSupport are
        // replaced by single entries 44 and 45, placed where the first such id was found, and -1
        // and 4 are dropped.
        List<Integer> history = new ArrayList<Integer>(15);
        boolean needAddPartners = false;
        boolean needAddSupport = false;
        int addPartnersPosition = -1;
        int addSupportPosition = -1;
        // Positions are recorded against the list as read, before removals, so each can later
        // point past the shortened list; only the first match of each kind is kept.
        for (int i = 0; i < settings.getAll().size(); i++) {
            int result = settings.getInt(tag + i, -1);
            // Both 17 and 6 trigger the 44 entry, but only 17 is removed below; 6 stays in the
            // list beside the new 44.
            if ((result == 17
                    || result == 6)
                    && !needAddPartners) {
                needAddPartners = true;
                addPartnersPosition = i;
            }
            if(checkNeedAddSupport(result) && !needAddSupport){
                needAddSupport = true;
                addSupportPosition = i;
            }
            history.add(result);
        }
        Iterator<Integer> it = history.iterator();
        while (it.hasNext()) {
            int id = it.next();
            // The three conditions never match the same id, so remove is called at most once per
            // element, as Iterator requires.
            if (id == -1 || id == 4) {
                it.remove();
            }
            if (id == 17) {
                it.remove();
            }
            if (checkNeedAddSupport(id)) {
                it.remove();
            }
        }
        if (needAddPartners) {
            // A position beyond the shortened list appends 44 at the end. A position equal to the
            // size falls to the else branch, which ArrayList.add also accepts.
            if (addPartnersPosition > history.size()) {
                history.add(history.size(), 44);
            } else {
                history.add(addPartnersPosition, 44);
            }
        }
        // Example: stored [20, 6, 3, -1] records partners position 1 and support position 0;
        // removals leave [6, 3]; adding 44 at 1 gives [6, 44, 3]; adding 45 at 0 gives [45, 6, 44,
        // 3].
        if (needAddSupport) {
            if (addSupportPosition > history.size()) {
                history.add(history.size(), 45);
            } else {
                history.add(addSupportPosition, 45);
            }
        }
        SharedPreferences.Editor SettingEditor = settings.edit();
        // Clearing before the rewrite renumbers keys 0 to n-1, which closes any gaps that
        // addAllHistory left.
        SettingEditor.clear();
        for (int i = 0; i < history.size(); i++) {
            SettingEditor.putInt(tag + i, history.get(i));
        }
        SettingEditor.commit();
    }

    public static void convertHistory() {
        SharedPreferences settings = SCTApplication.getInstance()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        List<Integer> history_cn = new ArrayList<Integer>(15);
        List<Integer> history_en = new ArrayList<Integer>(15);
        String tag_cn = "history_CN_";
        String tag_en = "history_EN_";
        // Reads every entry of the older shared file, ebg_use_history. Any key containing
        // history_CN_ goes to the Chinese list and any containing history_EN_ to the English one,
        // in the map's iteration order, not by the index in the key.
        Map<String, Integer> map = (Map<String, Integer>) settings.getAll();
        if (map != null && map.size() > 0) {
            Set<String> set = map.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (key.contains(tag_cn)) {
                    history_cn.add(map.get(key));
                }
                if (key.contains(tag_en)) {
                    history_en.add(map.get(key));
                }
            }
            if (!ListUtils.isEmpty(history_cn)) {
                // Each language's ids are first written to its own file and then put through
                // resetHistoryIds, which renumbers the keys and applies the 44 and 45
                // replacements. A language with no matching keys is left untouched.
                addAllHistory(history_cn, 0);
                resetHistoryIds(0);
            }
            if (!ListUtils.isEmpty(history_en)) {
                addAllHistory(history_en, 1);
                resetHistoryIds(1);
            }
        }
    }

    private static void addAllHistory(List<Integer> history, int app_language) {
        String name = SP_NAME_CN;
        String tag = "history_CN_";
        if (app_language == 0) {
            name = SP_NAME_CN;
        } else {
            name = SP_NAME_EN;
        }
        if (app_language == 0) {
            tag = "history_CN_";
        } else {
            tag = "history_EN_";
        }
        SharedPreferences settings = SCTApplication.getInstance()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor SettingEditor = settings.edit();
        // Each id keeps its list index as its key suffix, even when earlier entries are skipped,
        // so gaps can appear. Example: [5, 4, 7] writes tag+0=5 and tag+2=7. There is no clear, so
        // existing keys at other indexes stay.
        for (int i = 0; i < history.size(); i++) {
            int id = history.get(i);
            if (id != -1 && id != 4) {
                SettingEditor.putInt(tag + i, id);
            }
        }
        SettingEditor.commit();
    }

    /**
     * 判断此modelId是否存在于所有的modles中
     * @param modelId
     * @return
     */
    private static boolean isInAllModels(int modelId) {
        // Uses the in-memory module list when it has entries. Otherwise it reads the list from XML
        // for the current appLanguage, and it returns false when both are empty.
        List<CommonUseModle> allModles = SCTApplication.getInstance().getAllModleList();
        if(ListUtils.isEmpty(allModles)){//若全局模块列表为空，则从xml读取
            CommonUseModleXML modleXML = new CommonUseModleXML(SCTApplication.getInstance());
            allModles = modleXML.getModleListFromXml(SCTApplication.appLanguage);
        }

        if(!ListUtils.isEmpty(allModles)){
            for (CommonUseModle modle : allModles){
                // Matches on CommonUseModle.getId only; the first equal id ends the search with
                // true.
                if(modelId == modle.getId()) return true;
            }
        }
        return false;
    }

}
