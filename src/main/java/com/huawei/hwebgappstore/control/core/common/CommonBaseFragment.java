/*
 * Base for swipe-back fragments that react to a finished login. The request code passed to
 * loginCallback decides what happens next: show the stored backFragment through the hosting
 * MainActivityHome, reload the language index and user id, open a read-only product comparison
 * built from cached products, or check a permission value before navigating. Subclasses must
 * assign backFragment and context before the callback arrives, because navigation is skipped when
 * backFragment is null and context is cast to MainActivityHome for the compare and
 * permission-denied paths.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragmentExpand;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.compare.CompareCache;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseFragment extends BaseSwipeBackFragment implements LoginCallback2 {

    /**
     * Only written here through the setter; nothing in this class reads it, so subclasses decide
     * what a refresh means.
     */
    protected boolean shouldRefresh = false;
    /**
     * Sets the shouldRefresh flag.
     *
     * @param shouldRefresh  boolean
     */
    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }
    protected View rootView;
    /**
     * Target of navigation after login; when null, every navigating request code does nothing.
     */
    protected BaseSwipeBackFragment backFragment;
    protected int languageIndex;
    protected String userId;
    /**
     * Used for toasts, preferences and the compare cache, and cast to MainActivityHome in codes 5
     * and 8, so it must be that activity there.
     */
    protected Context context;
    protected Handler handler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on attach, so handler is null before onAttach runs.
        handler = new Handler();
    }

    @Override
    public void loginCallback(int requestCode, Object data) {
        // Codes 1, 2, 6, 7 and 9 all show backFragment under a tag built from the code, for
        // example code 6 gives "BaseSwipeBackFragment6"; codes outside 1 to 9 are ignored.
        switch (requestCode) {
            case 1:
                if (backFragment != null) {
                    ((MainActivityHome) getFragmentActivity()).showFragment(backFragment, "BaseSwipeBackFragment"
                            + requestCode);
                }
                break;
            case 2:
                if (backFragment != null) {
                    ((MainActivityHome) getFragmentActivity()).showFragment(backFragment, "BaseSwipeBackFragment"
                            + requestCode);
                }
                break;
            case 3:
            case 4:
                // Codes 3 and 4 only refresh the cached language index and user id, then toast the
                // permission message when getValueNum7 is above zero.
                languageIndex = SCTApplication.getLanguageIndex();
                userId = SCTApplication.getLoginUserId();
                if (SCTApplication.loadCommonData() != null && SCTApplication.loadCommonData().getValueNum7() > 0) {
                    ToastUtil.showToast(context, getResources().getString(R.string.ecatalog_permission), true);
                }
                break;
            case 5:
                openFragmentIfPermitted(requestCode);
                break;
            case 6:
                if (backFragment != null) {
                    ((MainActivityHome) getFragmentActivity()).showFragment(backFragment, "BaseSwipeBackFragment"
                            + requestCode);
                }
                break;
            case 7:
                if (backFragment != null) {
                    ((MainActivityHome) getFragmentActivity()).showFragment(backFragment, "BaseSwipeBackFragment"
                            + requestCode);
                }
                break;
            case 8:
                openCompareFragment(requestCode);
                break;
            case 9:
                if (backFragment != null) {
                    ((MainActivityHome) getFragmentActivity()).showFragment(backFragment, "BaseSwipeBackFragment"
                            + requestCode);
                }
                break;
            default:
                break;
        }
    }

    private void openCompareFragment(int requestCode) {
        if (backFragment != null) {
            // The flag key carries the language index, so each language has its own cache flag,
            // for example index 1 reads "compareDataIsCache1"; an absent key counts as false.
            boolean compareDataFlag = PreferenceUtil.getBoolean(context, "compareDataIsCache"
                    + SCTApplication.getLanguageIndex(), false);
            if (compareDataFlag) {
                // Fresh list so the comparison fragment always receives a non-null list, empty
                // when the cache returns null or nothing; 15 is only the initial capacity.
                List<CompareProductBean> products = new ArrayList<CompareProductBean>(15);
                List<CompareProductBean> compareProducts = new CompareCache(context).getCachedProducts();
                if (!ListUtils.isEmpty(compareProducts)) {
                    products.addAll(compareProducts);
                }
                ProductCompareFragmentExpand productFragment = new ProductCompareFragmentExpand(products);
                // Cached comparisons open read-only.
                productFragment.setEditable(false);
                ((MainActivityHome) context).openFragment(productFragment,
                        "productCompareFragmentExpand" + requestCode);
            } else {
                ((MainActivityHome) getFragmentActivity()).showFragment(backFragment, "BaseSwipeBackFragment"
                        + requestCode);
            }
        }
    }

    private void openFragmentIfPermitted(int requestCode) {
        boolean hasFlashPermission = false;
        // Permission is granted only when common data is loaded and getValueNum9 is exactly 1;
        // missing data counts as denied.
        if (SCTApplication.loadCommonData() != null && SCTApplication.loadCommonData().getValueNum9() == 1) {
            hasFlashPermission = true;
        }
        if (hasFlashPermission) {
            if (backFragment != null) {
                ((MainActivityHome) getFragmentActivity()).showFragment(backFragment, "BaseSwipeBackFragment"
                        + requestCode);
            }
        } else {
            ((MainActivityHome) context).onPermissionDenied();
            // On denial the activity is told first, then the toast shows, whether or not
            // backFragment is set.
            ToastUtil.showToast(context, getResources().getString(R.string.ecatalog_permission), true);
        }
    }

}
