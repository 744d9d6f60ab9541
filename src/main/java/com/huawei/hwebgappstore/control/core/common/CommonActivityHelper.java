/*
 * Helper shared by activities. It converts a DataInfo record into a HomePageHotNewsBean, turns
 * pipe-separated text into lines, picks one entry from a list of position maps, and tells
 * MainActivityHome to open a web page or show its scroll layout. The Context-taking methods cast
 * to MainActivityHome, so they must be given that activity. The only state is the lazily created
 * instance.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.fragment.adapter.HomePageHotNewsAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.support.SupportWebViewFragment;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;
import java.util.Map;

/**
 * 存放activity共用的业务逻辑
 */
public class CommonActivityHelper {

    private static CommonActivityHelper instance;

    private CommonActivityHelper() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. The null
     * check has no locking, so it relies on calls coming from one thread.
     */
    public static CommonActivityHelper getInstance() {
        if (instance == null)
            instance = new CommonActivityHelper();
        return instance;
    }

    /**
     * Returns null for a null item. Otherwise it copies the fields across, turning the counts and
     * the type into strings by concatenation, and it always sets recommend to true.
     */
    public HomePageHotNewsBean toHotNewsBean(DataInfo item) {
        HomePageHotNewsBean bean = null;
        if (item != null) {
            bean = new HomePageHotNewsBean();
            // An empty file type falls back to the second data field. getFileType must not return
            // null here.
            bean.stFileType(item.getFileType().isEmpty() ? item.getDataTwo() : item.getFileType());// 类型
            bean.stImageUrl(item.getImageUrl());
            bean.stDescription(item.getDescription());
            bean.stDocTitle(item.getDocTitle());
            bean.stTopFlag(item.getTopFlag());
            bean.stDocPath(item.getDocPath());
            bean.stPublishDate(DateUtil.formatDate(item.getPublishDate()));
            bean.stDocName(item.getDocName());
            bean.stPraiseCounts(item.getPraiseCount() + "");
            bean.stCommentCounts(item.getCommentCount() + "");
            bean.stSummary(item.getSummary());
            bean.stType(item.getType() + "");
            bean.stRecommend(true);
            bean.stVideoUrl(item.getSourceDocPath());
            bean.stPlayCounts(item.getDataAttribute());
            bean.stRegion(item.getRegion());
            bean.stMaxDuring(item.getDataOne());
            bean.setContent(item.getDataFour());
        }
        return bean;
    }

    /**
     * Text must not be null. The pipe is escaped because split takes a regex. For example, "a|b|c"
     * becomes "a\nb\nc". Trailing empty pieces are dropped, so "a|b|" gives "a\nb".
     */
    public String replacePipesWithNewlines(String text) {
        if (text.contains("|")) {
            String[] split = text.split("\\|");
            // Input made only of pipes, such as "||", splits into an empty array, hence the guard.
            StringBuffer sb = new StringBuffer(split.length > 0 ? split[0] : "");
            for (int i = 1; i < split.length; i++) {
                sb.append("\n");
                sb.append(split[i]);
            }
            return sb.toString();
        }
        return text;
    }

    /**
     * A null or empty list gives null, and a single entry is returned as is. Otherwise each
     * adjacent pair is compared by the distance between lastY and centerWindowY, and the index
     * moves to the later entry when its distance is not larger. For example, distances 5, 2, 8
     * select index 1. Pairs with a null map are skipped, and a map missing either key throws on
     * unboxing.
     */
    public Map<String, Integer> selectClosestWindowMap(
            List<Map<String, Integer>> listVisibleHotNewsPositions) {
        if (ListUtils.isEmpty(listVisibleHotNewsPositions)) {
            return null;
        }
        if (listVisibleHotNewsPositions.size() == 1) {
            return listVisibleHotNewsPositions.get(0);
        }
        int mostVisiablePostion = 0;
        for (int i = 0; i < listVisibleHotNewsPositions.size() - 1; i++) {
            Map<String, Integer> holder1 = listVisibleHotNewsPositions.get(i);
            Map<String, Integer> holder2 = listVisibleHotNewsPositions.get(i + 1);
            if (holder1 != null && holder2 != null) {
                int top1 = holder1.get("lastY");
                int center1 = holder1.get("centerWindowY");
                int top2 = holder2.get("lastY");
                int center2 = holder2.get("centerWindowY");
                int delta1 = Math.abs(top1 - center1);
                int delta2 = Math.abs(top2 - center2);
                if (delta1 >= delta2) {
                    mostVisiablePostion = i + 1;
                }
            }
        }
        return listVisibleHotNewsPositions.get(mostVisiablePostion);
    }

    /**
     * Opens SupportWebViewFragment without setting cookies. A null or empty url becomes the /cn
     * webinar page when the language index is 0, and the /en page otherwise.
     */
    public void openSupportWebView(Context context, String url) {
        Bundle bundle;
        SupportWebViewFragment supportWebViewFragment = new SupportWebViewFragment(
                context);
        supportWebViewFragment.setShouldSetCookies(false);
        bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        } else {
            if (SCTApplication.getLanguageIndex() == 0) {
                bundle.putString("url","https://portal.example/cn/webinar");
            }else{
                bundle.putString("url","https://portal.example/en/webinar");
            }
        }
        supportWebViewFragment.setArguments(bundle);
        ((MainActivityHome) context).openFragment(supportWebViewFragment,
                "SupportWebViewFragment");
    }

    public void refreshMainPage(Context context) {
        ((MainActivityHome) context).showScrollLayout();
    }

    /**
     * Returns false when the activity has no scroll layout.
     */
    public boolean isHomeTabActive(Context context) {
        MainActivityHome homeActivity = (MainActivityHome) context;
        boolean onHomeTab = false;
        if (homeActivity.getScrollLayout() != null) {
            onHomeTab = homeActivity.getScrollLayout().isShown();
        }
        return onHomeTab;
    }

    /**
     * The item is rebound with payload 1001 only if the played-positions array maps the index to
     * itself. A missing key reads as 0, so index 0 passes whenever the array is non-empty.
     */
    public void notifyHotNewsChanged(HomePageHotNewsAdapter hotNewsAdapter, int targetIndex) {
        if (targetIndex != -1) {
            SparseIntArray playedPositions = hotNewsAdapter.getPlayedPositions();
            if (null == playedPositions || playedPositions.size() == 0)
                return;
            if (playedPositions.get(targetIndex) == targetIndex) {
                hotNewsAdapter.notifyItemChanged(targetIndex, Integer.valueOf(1001));
            }
        }
    }

}
