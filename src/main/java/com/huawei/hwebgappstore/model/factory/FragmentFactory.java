/*
 * Maps integer screen ids to configured fragment instances, and keeps a per-language,
 * most-recent-first history of opened ids in SharedPreferences. createFragment refills the
 * language-dependent typeIds list and records the id in the history. It then tests the id against
 * a chain of branches split across createFragmentBatchOne, Two and Three, where each hands
 * unmatched ids to the next; an id that no branch matches yields null. Several helpers take
 * category ids from typeIds, so they rely on initTypeIds having run first. The history lives in
 * the files ebg_use_history_cn and ebg_use_history_en under a language prefix plus a zero-based
 * index; the load, save, refresh and migrate methods all read or rewrite it.
 */
package com.huawei.hwebgappstore.model.factory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.buapp.BUAppFragment;
import com.huawei.hwebgappstore.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstore.control.core.compare.CompareListPresenter;
import com.huawei.hwebgappstore.control.core.cooperativepartner.CooperativePartnerFragment;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.event.EventFragment;
import com.huawei.hwebgappstore.control.core.forum.ForumTypeFragment;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.fragment.BuyAskFragment;
import com.huawei.hwebgappstore.control.core.fragment.CommandQueryToolFragment;
import com.huawei.hwebgappstore.control.core.fragment.DrivingPolicyFragment;
import com.huawei.hwebgappstore.control.core.fragment.EirobotFragment;
import com.huawei.hwebgappstore.control.core.fragment.HuaweiAuditoriumFragment;
import com.huawei.hwebgappstore.control.core.fragment.MarketPlaceFragment;
import com.huawei.hwebgappstore.control.core.fragment.SocietyMediaFragent;
import com.huawei.hwebgappstore.control.core.fragment.SolutionDesignFragment;
import com.huawei.hwebgappstore.control.core.hottopics.HotTopicsFragment;
import com.huawei.hwebgappstore.control.core.ict.ICTFragment;
import com.huawei.hwebgappstore.control.core.news.NewsFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderDeliveryFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderDeliveryListFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderListFragment;
import com.huawei.hwebgappstore.control.core.productsolution.ProductAndSolutionFragment;
import com.huawei.hwebgappstore.control.core.shoppingcart.ShoppingStorageFragment;
import com.huawei.hwebgappstore.control.core.support.SupportFragment;
import com.huawei.hwebgappstore.control.core.support.SupportWebViewFragment;
import com.huawei.hwebgappstore.control.core.trainingcert.TrainingCertificationFragment;
import com.huawei.hwebgappstore.control.core.zxing.CaptureFragment;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentFactory {
    public static final Map<String, BaseSwipeBackFragment> fragmentMap = new HashMap<String, BaseSwipeBackFragment>(15);

    /**
     * Picked only for id 17: the Chinese URL when the language index is 0, the English URL for any
     * other index.
     */
    private static String ENGLISH_POLICY_URL = "http://enterprise.example/en/partner/partner-program";
    private static String CHINESE_POLICY_URL = "http://partner.example/web/china/partner-policy";

    /**
     * Holds 16 category ids whose values depend on the language, and is read only by position (0,
     * 1, 7, 14, 15). It is cleared and refilled on every createFragment call, so the positions
     * always match the current language. If it were read before the first refill it would be
     * empty, and get() would throw.
     */
    private static List<Integer> typeIds = new ArrayList<Integer>(15);

    /**
     * otherParams depend on the id: id 3 may carry a Boolean at index 1, and ids 43, 45, 75 and 78
     * and the query-tool ids need a Context at index 0. The call returns null when no branch in
     * any batch matches typeId.
     */
    public static BaseSwipeBackFragment createFragment(int typeId, Object... otherParams) {
        // This must run before any branch, because the solution, product, compare, event, serving
        // and order-delivery builders index into typeIds.
        initTypeIds();
        // History is written before the fragment is built and uses the current language. It is
        // written even when the id later turns out to match nothing and null is returned.
        saveUseHistory(typeId, SCTApplication.getLanguageIndex());
        BaseSwipeBackFragment fr = null;
        if (typeId == 18) {
            fr = new CommonUseFragment();
        } else if (typeId == 3) {
            boolean isBaseTypeFragment = false;
            // Only a second parameter selects the base type list. With zero or one parameter the
            // product id falls back to ProductAndSolutionFragment.
            if (otherParams.length >= 2) {
                isBaseTypeFragment = ((Boolean) otherParams[1]);
            }
            fr = createProductFragment(isBaseTypeFragment);
        } else if (typeId == 4) {
            fr = createSolutionFragment();
        } else if (typeId == 12) {
            fr = createProductCompareFragment();
        } else if (typeId == 5) {
            fr = getDealer(0);
        } else if (typeId == 6 || typeId == -6) {
            fr = getDealer(0);
        } else if (typeId == 8) {
            fr = createNewsFragment(2);
        } else if (typeId == 9) {
            fr = createNewsFragment(6);
        } else {
            fr = createFragmentBatchOne(typeId, fr, otherParams);
        }
        return fr;
    }

    /**
     * Only language index 1 selects the English search page. Every other index, including 0, gets
     * the map-based search. Most other language branches in this class test for index 0 instead.
     */
    private static BaseSwipeBackFragment getDealer(int type) {
        BaseSwipeBackFragment fr = null;
        if (1 == SCTApplication.getLanguageIndex()) {
            fr = new SearchEnglishFragment(type);
        } else {
            fr = new SearchDealerMapFragment(type);
        }
        return fr;
    }

    /**
     * fr arrives as null from createFragment and is passed on unchanged to the next batch, which
     * is how an unmatched id ends up as null.
     */
    private static BaseSwipeBackFragment createFragmentBatchOne(int typeId, BaseSwipeBackFragment fr, Object[] otherParams) {
        if (typeId == 10) {
            fr = createNewsFragment(5);
        } else if (typeId == 2) {
            // typeIds position 7 is 11 for Chinese and 12 for other languages. The two strings are
            // endpoint paths handed to the fragment.
            fr = new EventFragment(typeIds.get(7), "eventInfo/findTag", "eventInfo/findEventList");
        } else if (typeId == 14) {
            fr = new BUAppFragment();
        } else if (typeId == 1) {
            fr = createNewsFragment(3);
        } else if (typeId == 13 || typeId == -13) {
            fr = new DataCenterFragment();
        } else if (typeId == 15) {
            fr = createNewsFragment(1);
        } else if (typeId == 16) {
            fr = new SocietyMediaFragent();
        } else if (typeId == 19) {
            fr = new SolutionDesignFragment();
        } else if (typeId == 17) {
            // Same selection rule as the constants above: index 0 gives the Chinese policy page,
            // and anything else gives the English one.
            String url = SCTApplication.getLanguageIndex() == 0 ? CHINESE_POLICY_URL : ENGLISH_POLICY_URL;
            fr = new DrivingPolicyFragment(17, url);
        } else if (typeId == 11) {
            fr = createOrderListFragment();
        } else if (typeId == 7) {
            fr = new BuyAskFragment();
        } else if (typeId == 20) {
            fr = new CaptureFragment(true);
        } else if (typeId == 31) {
            fr = new CaptureFragment(false);
        } else if (typeId == 21) {
            fr = new ForumTypeFragment();
        } else if (typeId == 23) {
            fr = createServingFragment();
        } else if (typeId == 22) {
            fr = createOrderDeliveryFragment();
        } else if (typeId == 25) {
            // Ids 25, 26, 49, 50, 51 and 52: from the support page otherParams hold a Context, the
            // tool's position and the tool list; from a home tile or the module search only a
            // Context, and the page loads the list itself.
            fr = createQueryToolFragment(typeId, otherParams);
        } else {
            return createFragmentBatchTwo(typeId, fr, otherParams);
        }
        return fr;
    }

    /**
     * Ids 43 and 45 cast otherParams[0] to Context without a length check, so callers must pass a
     * Context first or the array access throws.
     */
    private static BaseSwipeBackFragment createFragmentBatchTwo(int typeId, BaseSwipeBackFragment fr, Object[] otherParams) {
        if (typeId == 26) {
            fr = createQueryToolFragment(typeId, otherParams);
        } else if (typeId == 27) {
            fr = new HuaweiAuditoriumFragment();
        } else if (typeId == 24) {
            fr = new EirobotFragment();
        } else if (typeId == 28) {
            fr = new ShoppingStorageFragment();
        } else if (typeId == 42) {
            fr = createIctFragment();
        } else if (typeId == 43) {
            fr = createSupportWebViewFragment((Context) otherParams[0]);
        } else if (typeId == 44) {
            fr = new CooperativePartnerFragment();
        } else if (typeId == 45) {
            fr = createSupportFragment((Context) otherParams[0]);
        } else if (typeId == 46) {
            fr = createMarketPlaceFragment(46);
        } else if (typeId == 47) {
            fr = createMarketPlaceFragment(47);
        } else if (typeId == 48) {
            // Id 48 is the id that saveUseHistory records for news ids not on the common-use list.
            // It opens news position 1 in Chinese and position 2 otherwise.
            if (SCTApplication.getLanguageIndex() == 0) {
                fr = createNewsFragment(1);
            } else {
                fr = createNewsFragment(2);
            }
        } else if (typeId == 52) {
            fr = createQueryToolFragment(typeId, otherParams);
        } else {
            return createFragmentBatchThree(typeId, fr, otherParams);
        }
        return fr;
    }

    /**
     * The id is stored under tagType, so one fragment class serves ids 46, 47, 77 and 79.
     */
    private static BaseSwipeBackFragment createMarketPlaceFragment(int type) {
        BaseSwipeBackFragment fr = new MarketPlaceFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("tagType", type);
        fr.setArguments(arguments);
        return fr;
    }

    /**
     * This is the last batch. An id not matched here returns the null that was passed in from
     * createFragment.
     */
    private static BaseSwipeBackFragment createFragmentBatchThree(int typeId, BaseSwipeBackFragment fr, Object[] otherParams) {
        if (typeId == 49) {
            fr = createQueryToolFragment(typeId, otherParams);
        } else if (typeId == 50) {
            fr = createQueryToolFragment(typeId, otherParams);
        } else if (typeId == 51) {
            fr = createQueryToolFragment(typeId, otherParams);
        } else if (typeId == 75) {
            fr = createSupportWebViewFragment((Context) otherParams[0]);
            if (fr instanceof SupportWebViewFragment) {
                ((SupportWebViewFragment) fr).setShouldSetCookies(false);
            }
            // A new Bundle with only the webinar url is set here, replacing any arguments the
            // fragment may already hold.
            Bundle arguments = new Bundle();
            String url = "";
            if (SCTApplication.getLanguageIndex() == 0) {
                url = "https://enterprise.example/cn/webinar";
            } else {
                url = "https://enterprise.example/en/webinar";
            }
            arguments.putString("url", url);
            fr.setArguments(arguments);
        } else if (typeId == 76) {
            fr = new HotTopicsFragment();
        } else if (typeId == 77) {
            fr = createMarketPlaceFragment(77);
        } else if (typeId == 78) {
            fr = createEblogFragment((Context) otherParams[0]);
        } else if (typeId == 79) {
            fr = createMarketPlaceFragment(79);
        } else if (typeId == 80) {
            fr = createTrainingCertificationFragment();
        }
        return fr;
    }

    /**
     * Fewer than three parameters means the caller sent only a Context. The typeId is then passed
     * so the page can find its own tool list. With three or more, index 1 must be an Integer
     * position and index 2 a List, and typeId is not passed on. In both cases otherParams must
     * hold at least one element.
     */
    private static BaseSwipeBackFragment createQueryToolFragment(int typeId, Object[] otherParams) {
        if (otherParams.length < 3) {
            return new CommandQueryToolFragment((Context) otherParams[0], typeId);
        }
        return new CommandQueryToolFragment((Context) otherParams[0], (Integer) otherParams[1], (List) otherParams[2]);
    }

    private static BaseSwipeBackFragment createTrainingCertificationFragment() {
        return new TrainingCertificationFragment();
    }

    /**
     * Builds a web view for the eblog page with cookie setting turned off. The address is the
     * Chinese page when the language index is 0 and the English page for any other index.
     */
    private static BaseSwipeBackFragment createEblogFragment(Context view) {
        SupportWebViewFragment supportWebViewFragment = new SupportWebViewFragment(view);
        supportWebViewFragment.setShouldSetCookies(false);
        String url = "";
        if (SCTApplication.getLanguageIndex() == 0) {
            url = "https://enterprise.example/cn/eblog";
        } else {
            url = "https://enterprise.example/en/eblog";
        }
        Bundle args = new Bundle();
        args.putString("url", url);
        supportWebViewFragment.setArguments(args);
        return supportWebViewFragment;
    }

    /**
     * The number is stored under selectPosition. For example, id 8 gives position 2, id 9 gives 6,
     * id 10 gives 5, id 1 gives 3 and id 15 gives 1.
     */
    private static BaseSwipeBackFragment createNewsFragment(int type) {
        BaseSwipeBackFragment fr;
        fr = new NewsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("selectPosition", type);
        fr.setArguments(arguments);
        return fr;
    }

    private static BaseSwipeBackFragment createSupportWebViewFragment(Context view) {
        return new SupportWebViewFragment(view);
    }

    @NonNull
    private static BaseSwipeBackFragment createOrderListFragment() {
        // Scope 0 and module id 1 are fixed here, so every order list opened through this factory
        // starts with the same filter.
        OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
        orderListParamterObj.setScope(0);
        orderListParamterObj.stOrderModeleId(1);
        return new OrderListFragment(orderListParamterObj);
    }

    @NonNull
    private static BaseSwipeBackFragment createOrderDeliveryFragment() {
        BaseListParamterObj orderDeliveryParamterObj = new BaseListParamterObj();
        // Position 15 is 100 in both language lists, so order delivery uses the same category
        // whatever the language. Both the time URL and the type URL point at the same
        // delivery-time endpoint.
        orderDeliveryParamterObj.stTypeId(typeIds.get(15));
        orderDeliveryParamterObj.stTimeUrl("orderInfo/findProductDeliveryTime");
        orderDeliveryParamterObj.stTypeUrl("orderInfo/findProductDeliveryTime");
        return new OrderDeliveryFragment(orderDeliveryParamterObj, new OrderDeliveryListFragment(), true, false);
    }

    @NonNull
    private static BaseSwipeBackFragment createServingFragment() {
        BaseListParamterObj baseListParamterObj = new BaseListParamterObj();
        // Position 14 is 19 for Chinese and 20 otherwise. No child fragment is passed, only the
        // parameter object with its three endpoints.
        baseListParamterObj.stTypeId(typeIds.get(14));
        baseListParamterObj.stTimeUrl("servingInfo/findTypeInfo");
        baseListParamterObj.stTypeUrl("servingInfo/findType");
        baseListParamterObj.stInfoUrl("servingInfo/findServingList");
        return new BaseLv1TypeFragment(baseListParamterObj, null, false, false);
    }

    @NonNull
    private static BaseSwipeBackFragment createProductCompareFragment() {
        BaseListParamterObj baseListParamterObj = new BaseListParamterObj();
        // Shares typeIds position 1 and the type-info endpoint with the product list, but reads
        // types and series from the compare endpoints, and a CompareListPresenter is attached.
        baseListParamterObj.stTypeId(typeIds.get(1));
        baseListParamterObj.stTimeUrl("productInfo/findTypeInfo");
        baseListParamterObj.stTypeUrl("productCompare/findType");
        baseListParamterObj.stInfoUrl("productCompare/findProductSeriesList");
        return new BaseLv1TypeFragment(baseListParamterObj, false, new CompareListPresenter(), 0);
    }

    @NonNull
    private static BaseSwipeBackFragment createSolutionFragment() {
        BaseListParamterObj baseListParamterObj = new BaseListParamterObj();
        // Position 0 is the solution category: 2 for Chinese and 6 for other languages.
        baseListParamterObj.stTypeId(typeIds.get(0));
        baseListParamterObj.stTimeUrl("solutionInfo/findTypeInfo");
        baseListParamterObj.stTypeUrl("solutionInfo/findType");
        baseListParamterObj.stInfoUrl("solutionInfo/findSolutionList");
        return new BaseLv1TypeFragment(baseListParamterObj, null, false, true, true);
    }

    @NonNull
    private static BaseSwipeBackFragment createProductFragment(boolean isBaseTypeFragment) {
        BaseSwipeBackFragment fr;
        // True builds the flat product type list from typeIds position 1. False opens the combined
        // product and solution page instead.
        if (isBaseTypeFragment) {
            BaseListParamterObj baseListParamterObj = new BaseListParamterObj();
            baseListParamterObj.stTypeId(typeIds.get(1));
            baseListParamterObj.stTimeUrl("productInfo/findTypeInfo");
            baseListParamterObj.stTypeUrl("productInfo/findTypeAll");
            baseListParamterObj.stInfoUrl("productInfo/findProductList");
            fr = new BaseLv1TypeFragment(baseListParamterObj);
        } else {
            fr = new ProductAndSolutionFragment();
        }
        return fr;
    }

    @NonNull
    private static BaseSwipeBackFragment createIctFragment() {
        return new ICTFragment();
    }

    @NonNull
    private static BaseSwipeBackFragment createSupportFragment(Context view) {
        return new SupportFragment(view);
    }

    private static void initTypeIds() {
        // The list is cleared before it is refilled, so repeated calls always leave exactly 16
        // entries and never append duplicates.
        typeIds.clear();

        // Both branches add values in the same order, so each position means the same category in
        // either language. Only the values differ.
        if (SCTApplication.getLanguageIndex() == 0) {
            typeIds.add(2);
            typeIds.add(1);
            typeIds.add(4);
            typeIds.add(3);
            typeIds.add(104);
            typeIds.add(106);
            typeIds.add(9);
            typeIds.add(11);
            typeIds.add(13);
            typeIds.add(17);
            typeIds.add(15);
            typeIds.add(1010);
            typeIds.add(1012);
            typeIds.add(1014);
            typeIds.add(19);
            typeIds.add(100);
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

    /**
     * Only language index 0 reads the Chinese file. Any other value reads the English file.
     */
    public static List<Integer> loadUseHistory(int languageIndex) {
        String fileName = languageIndex == 0 ? "ebg_use_history_cn" : "ebg_use_history_en";
        SharedPreferences data = SCTApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        List<Integer> id = new ArrayList<Integer>(15);
        String baseKey = languageIndex == 0 ? "history_CN_" : "history_EN_";
        // Keys are read as prefix plus 0 up to the number of stored entries minus one, which
        // relies on saved indexes being contiguous from zero. A missing key comes back as -1 and
        // is kept in the list.
        for (int i = 0; i < data.getAll().size(); i++) {
            int typeId = data.getInt(baseKey + i, -1);
            // Id 23 is dropped on read, so it never shows in history and disappears the next time
            // saveUseHistory rewrites the file.
            if (23 != typeId) {
                id.add(typeId);
            }
        }
        return id;
    }

    public static void saveUseHistory(int typeId, int languageIndex) {
        // 这些入口不记录到使用历史
        if (typeId == 24 || typeId == 43 || typeId == 26 || typeId == 25 || typeId == 20 || typeId == 31
                || typeId == -6 || typeId == -13) {
            return;
        }
        // 不在常用列表中的新闻类入口统一记录为48
        if (typeId == 15 || typeId == 8
                || typeId == 9 || typeId == 10
                || typeId == 1) {
            if (!isInCommonUse(typeId)) {
                typeId = 48;
            }
        }
        // The whole list is loaded, edited in memory and written back, which keeps each id in the
        // file at most once.
        List<Integer> data = loadUseHistory(languageIndex);
        String fileName = languageIndex == 0 ? "ebg_use_history_cn" : "ebg_use_history_en";
        String baseKey = languageIndex == 0 ? "history_CN_" : "history_EN_";
        // clear() on the editor is applied before the puts when committed. Keys beyond the new
        // list length are therefore removed rather than left behind.
        SharedPreferences.Editor save = SCTApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        save.clear();
        Iterator<Integer> iterator = data.iterator();
        while (iterator.hasNext()) {
            // The Integer from the iterator is unboxed here, so values are compared and not
            // references.
            if (iterator.next() == typeId) {
                iterator.remove();
            }
        }
        // Moves the id to the front and caps the list at eight. For example, [3, 5, 18] plus 5
        // becomes [5, 3, 18]. With eight entries and a new id, the ninth (oldest) entry at index 8
        // is dropped.
        data.add(0, typeId);
        if (data.size() > 8) {
            data.remove(8);
        }
        for (int i = 0; i < data.size(); i++) {
            save.putInt(baseKey + i, data.get(i));
        }
        // commit() writes synchronously, so a loadUseHistory call right after this sees the new
        // order.
        save.commit();
    }

    /**
     * 刷新用户使用历史记录：移除无效记录，并在原位置插入新的入口
     *
     * @param languageIndex 0 为中文，其他为英文
     */
    public static void refreshUseHistory(int languageIndex) {
        // Only language index 0 maps to the Chinese file and prefix. Every other value uses the
        // English ones.
        String fileName = languageIndex == 0 ? "ebg_use_history_cn" : "ebg_use_history_en";
        String key = languageIndex == 0 ? "history_CN_" : "history_EN_";
        SharedPreferences sp = SCTApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        List<Integer> data = new ArrayList<Integer>(15);
        // Marks the first slot holding 17 or 6, where a 44 entry will be inserted. Also marks the
        // first slot holding any special code, where one 45 entry will be inserted.
        boolean findPGP = false;
        int indexPGP = -1;
        boolean findSC = false;
        int indexSC = -1;
        for (int i = 0; i < sp.getAll().size(); i++) {
            int typeId = sp.getInt(key + i, -1);
            if ((typeId == 17 || typeId == 6) && !findPGP) {
                findPGP = true;
                indexPGP = i;
            }
            if (isSpecialCode(typeId) && !findSC) {
                findSC = true;
                indexSC = i;
            }
            data.add(typeId);
        }
        // Indexes were recorded before removal, so they are applied to the shortened list. For
        // example, [3, 17, 25, 8] gives indexPGP 1 and indexSC 2, then becomes [3, 8], then [3,
        // 44, 8], and finally [3, 44, 45, 8].
        removeInvalidHistory(data);
        if (findPGP) {
            // If the recorded slot now lies past the end, the entry is appended instead. Without
            // this, add() would throw an IndexOutOfBoundsException.
            if (indexPGP <= data.size()) {
                data.add(indexPGP, 44);
            } else {
                int lastSite = data.size();
                data.add(lastSite, 44);
            }
        }
        if (findSC) {
            if (indexSC <= data.size()) {
                data.add(indexSC, 45);
            } else {
                int lastSite = data.size();
                data.add(lastSite, 45);
            }
        }
        // This rewrite does not apply the eight-entry cap that saveUseHistory keeps.
        writeHistoryList(key, sp, data);
    }

    private static void removeInvalidHistory(List<Integer> data) {
        Iterator<Integer> iterator = data.iterator();
        while (iterator.hasNext()) {
            int typeId = iterator.next();
            // Removes -1 (a missing key) and 4, as well as 17 and the special codes. A 6 is kept
            // even though it triggers the 44 insertion.
            if (typeId == -1 || typeId == 4) {
                iterator.remove();
            }
            if (typeId == 17) {
                iterator.remove();
            }
            if (isSpecialCode(typeId)) {
                iterator.remove();
            }
        }
    }

    private static void writeHistoryList(String key, SharedPreferences sp, List<Integer> data) {
        SharedPreferences.Editor edit = sp.edit();
        // The file is cleared first, so the stored keys become exactly 0 to size minus one with no
        // leftovers.
        edit.clear();
        for (int i = 0; i < data.size(); i++) {
            edit.putInt(key + i, data.get(i));
        }
        edit.commit();
    }

    /**
     * 将旧的合并历史记录文件中的数据迁移到按语言区分的文件中
     */
    public static void migrateLegacyHistory() {
        // Reads the single combined file, which mixes both language prefixes. Nothing in this
        // method clears that file afterwards.
        SharedPreferences sp = SCTApplication.getInstance().getSharedPreferences("ebg_use_history", Context.MODE_PRIVATE);
        List<Object> cnData = new ArrayList<Object>(15);
        List<Object> enData = new ArrayList<Object>(15);
        Map<String, ?> all = sp.getAll();
        // Stops early when the legacy file is empty, so the per-language files are left untouched.
        if (all == null || all.size() <= 0) {
            return;
        }
        // Values are collected in the map's key iteration order, not by the numeric key suffix. A
        // key is matched if it contains the prefix anywhere.
        for (String key : all.keySet()) {
            if (key.contains("history_CN_")) {
                cnData.add(all.get(key));
            }
            if (key.contains("history_EN_")) {
                enData.add(all.get(key));
            }
        }
        // Each language is copied and then refreshed right away, so migrated entries get the same
        // 44 and 45 rewriting as current data.
        if (!ListUtils.isEmpty(cnData)) {
            writeHistory(cnData, 0);
            refreshUseHistory(0);
        }
        if (!ListUtils.isEmpty(enData)) {
            writeHistory(enData, 1);
            refreshUseHistory(1);
        }
    }

    /**
     * The target file is not cleared, so keys already present and not overwritten remain. Each
     * value must be an Integer, or the cast throws.
     */
    private static void writeHistory(List<Object> data, int languageIndex) {
        String fileName = languageIndex == 0 ? "ebg_use_history_cn" : "ebg_use_history_en";
        String key = languageIndex == 0 ? "history_CN_" : "history_EN_";
        SharedPreferences.Editor edit = SCTApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < data.size(); i++) {
            int typeId = (Integer) data.get(i);
            // A skipped -1 or 4 leaves its index unused. Later entries keep their original index
            // and are not shifted down.
            if (typeId == -1 || typeId == 4) {
                continue;
            }
            edit.putInt(key + i, typeId);
        }
        edit.commit();
    }

    /**
     * Prefers the application's cached common-use list. When that list is empty, it loads the home
     * list for the application's current language, which can differ from the languageIndex passed
     * to saveUseHistory.
     */
    private static boolean isInCommonUse(int typeId) {
        List<CommonUseModle> modleList = SCTApplication.getInstance().getCommonUseList();
        if (!ListUtils.isEmpty(modleList)) {
            for (CommonUseModle entity : modleList) {
                if (typeId == entity.getId()) {
                    return true;
                }
            }
        } else {
            CommonUseDataLoader commonUseDataLoader = new CommonUseDataLoader(SCTApplication.getInstance());
            List<CommonUseModle> commonUseModles = commonUseDataLoader.loadHomeModleList(SCTApplication.getLanguageIndex());
            for (CommonUseModle commonUseModle : commonUseModles) {
                if (typeId == commonUseModle.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * These codes are removed by refreshUseHistory and replaced by one 45 entry at the first one's
     * position. All but 22 are also never recorded by saveUseHistory.
     */
    private static boolean isSpecialCode(int typeId) {
        return typeId == 20 || typeId == 22 || typeId == 31
                || typeId == 24
                || typeId == 25
                || typeId == 26;
    }
}
