/*
 * Stand-in for the Fragmentation library (the maker's repackaged build of
 * YoKeyword's Fragmentation): SupportFragment, the base of every page. A page gets its visible and
 * invisible callbacks when it is first shown, covered by a started page, shown again by a pop, or
 * popped itself; it hands a result to the page below with setFragmentResult, and takes the back key
 * first through onBackPressedSupport.
 */
package com.huawei.me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * A page of the Fragmentation stack, hosted by a {@link SupportActivity}.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    /** The host activity, set when the page is attached. */
    protected FragmentActivity _mActivity;

    /** True while the page is shown to the user. */
    protected boolean isSupportVisible;

    /**
     * True once the page is leaving (popped): its invisible callback is then followed by its own
     * onPause, so it need not pause itself.
     */
    protected boolean isLeaving;

    /** The container this page was added to. */
    int containerId;

    /** The name of the back stack entry that added this page. */
    String stackEntryName;

    /** The page on top of which this one was started: it receives this page's result. */
    SupportFragment resultTarget;

    private boolean resultSet = false;
    private int resultCode;
    private Bundle resultData;

    private boolean supportVisible = false;
    private boolean firstResumeDone = false;
    private boolean lazyLoaded = false;

    @Override
    public void onAttach(Context context) {
        // Set before the androidx attach, which calls onAttach(Activity): pages read their host there.
        if (context instanceof FragmentActivity) {
            _mActivity = (FragmentActivity) context;
        }
        super.onAttach(context);
    }

    /**
     * Pages shown inside another page (a tab of a pager) are never attached; their owner calls
     * this with the host, and they read it through getFragmentActivity as attached pages do.
     */
    @Override
    public void onAttach(android.app.Activity activity) {
        if (activity instanceof FragmentActivity) {
            _mActivity = (FragmentActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume shows the page; later ones come with the host's own resume and
        // are not a change of page.
        if (!firstResumeDone) {
            firstResumeDone = true;
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(isVisibleToUser);
        }
    }

    /**
     * Turns the page (and the shown pages inside it) visible or invisible; each change calls
     * {@link #onSupportVisible()} or {@link #onSupportInvisible()} once.
     */
    void dispatchSupportVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        if (visible && (!isAdded() || isHidden() || !getUserVisibleHint() || !isParentSupportVisible())) {
            return;
        }
        supportVisible = visible;
        isSupportVisible = visible;
        if (visible) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                onLazyLoad();
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof SupportFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((SupportFragment) child).dispatchSupportVisible(visible);
                }
            }
        }
    }

    private boolean isParentSupportVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible;
    }

    /** The page is being popped: its invisible callbacks run now, its own pause follows. */
    void dispatchLeave() {
        isLeaving = true;
        dispatchSupportVisible(false);
    }

    /** Hands the result set on this (popped) page to the page that started it. */
    void deliverResult(FragmentManager fragmentManager) {
        if (!resultSet) {
            return;
        }
        resultSet = false;
        SupportFragment target = resultTarget != null && resultTarget.isAdded()
            ? resultTarget : TransactionDelegate.getTopFragment(fragmentManager);
        resultTarget = null;
        if (target != null) {
            target.onFragmentResult(0, resultCode, resultData);
        }
    }

    /**
     * Called when the page becomes visible: first shown, or shown again after the page above it
     * was popped.
     */
    public void onSupportVisible() {
        onFragmentVisible();
        onFragmentReturned();
    }

    /** Called once, before the first visible callback. */
    public void onLazyLoad() {
    }

    /**
     * Called when the page stops being visible: covered by a started page, or popped. The hooks
     * below are the names the app's pages override for it.
     */
    public void onSupportInvisible() {
        onFragmentHidden();
        onLeavePage();
        onPageLeave();
        onPageHide();
        onFragmentExit();
        onExit();
    }

    public void onFragmentVisible() {
    }

    public void onFragmentReturned() {
    }

    public void onFragmentHidden() {
    }

    public void onLeavePage() {
    }

    public void onPageLeave() {
    }

    public void onPageHide() {
    }

    public void onFragmentExit() {
    }

    public void onExit() {
    }

    /**
     * Sets the result handed to the page below when this page is popped.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultSet = true;
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void setResult(int resultCode, Bundle bundle) {
        setFragmentResult(resultCode, bundle);
    }

    public void sendResult(int resultCode, Bundle bundle) {
        setFragmentResult(resultCode, bundle);
    }

    public void notifyResult(int resultCode, Bundle bundle) {
        setFragmentResult(resultCode, bundle);
    }

    /**
     * Receives the result of a page started on top of this one, once that page is popped; the
     * hooks it calls are the names the app's pages override for it.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        onActivityResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
        onLoginResult(requestCode, resultCode, data);
        onNavigationResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    public void handleResult(int requestCode, int resultCode, Bundle data) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onLoginResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNavigationResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * The back key, offered to the page the user sees (then to its parents) before the activity
     * pops. Returns true when the page consumed it.
     */
    public boolean onBackPressedSupport() {
        return onBackPressed() || onBackKeyPressed();
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onBackKeyPressed() {
        return false;
    }

    /**
     * Pops the top page of the stack this page is in.
     */
    public void pop() {
        if (isAdded()) {
            TransactionDelegate.pop(getFragmentManager());
        }
    }

    public void closeFragment() {
        pop();
    }

    public void closePage() {
        pop();
    }

    public void finishFragment() {
        pop();
    }

    public void popBack() {
        pop();
    }

    public void popFragment() {
        pop();
    }

    public void exitFragment() {
        pop();
    }

    public void closeDetail() {
        pop();
    }

    public void performBack() {
        pop();
    }

    public void popBackStack() {
        pop();
    }

    public void popSelf() {
        pop();
    }

    /**
     * The last added page of exactly this class in this page's stack, or null.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return isAdded() ? TransactionDelegate.findFragment(getFragmentManager(), fragmentClass) : null;
    }

    /**
     * Hides the soft keyboard; called when the page pauses.
     */
    public void hideSoftInput() {
        if (_mActivity != null) {
            SupportActivity.hideSoftInput(_mActivity, getView() != null ? getView().findFocus() : null);
        }
    }

    public void hideKeyboard() {
        hideSoftInput();
    }

    public void hideInputMethod() {
        hideSoftInput();
    }
}
