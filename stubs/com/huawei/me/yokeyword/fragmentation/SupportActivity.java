/*
 * Stand-in for the Fragmentation library (the maker's repackaged build of
 * YoKeyword's Fragmentation): SupportActivity, the host of the page stack. It loads the root page
 * into a container, starts pages on top of it and pops them, finds pages, and routes the back key to
 * the page the user sees before popping. Most members after onBackPressed are other names the app's
 * callers use for the operations above them.
 */
package com.huawei.me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * An activity hosting a stack of {@link SupportFragment} pages.
 */
public class SupportActivity extends FragmentActivity {

    /** The container of the root page; pages started before any root go to the content view. */
    private int rootContainerId = android.R.id.content;

    /**
     * Loads the root page into the container.
     */
    public void loadRootFragment(int containerId, SupportFragment rootFragment) {
        rootContainerId = containerId;
        TransactionDelegate.loadRootFragment(getSupportFragmentManager(), containerId, rootFragment);
    }

    /**
     * The last added page of exactly this class, or null.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return TransactionDelegate.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * Starts the page on top of the current one, which is hidden. Returns false when the host does
     * not take the action now ({@link #canStartFragment()}).
     */
    public boolean start(SupportFragment fragment, String tag) {
        if (!canStartFragment()) {
            return false;
        }
        TransactionDelegate.start(getSupportFragmentManager(), rootContainerId, fragment, tag, true);
        return true;
    }

    /**
     * Starts the page over the current one without hiding it (a viewer drawn over its page).
     */
    public void startDontHideSelf(SupportFragment fragment, String tag) {
        if (canStartFragment()) {
            TransactionDelegate.start(getSupportFragmentManager(), rootContainerId, fragment, tag, false);
        }
    }

    /**
     * Pops the current page and starts the given one in its place.
     */
    public void startWithPop(SupportFragment fragment, String tag) {
        if (canStartFragment()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransactionDelegate.pop(fragmentManager);
            TransactionDelegate.start(fragmentManager, rootContainerId, fragment, tag, true);
        }
    }

    /**
     * Pops back to the page of the given class and starts the given page on it.
     */
    public void startWithPopTo(SupportFragment fragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        if (canStartFragment()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransactionDelegate.popTo(fragmentManager, targetFragmentClass, includeTargetFragment);
            TransactionDelegate.start(fragmentManager, rootContainerId, fragment, null, true);
        }
    }

    /**
     * Pops every page above the page of the given class; with includeTargetFragment that page too.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        TransactionDelegate.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /**
     * The top page of the stack, or null.
     */
    public ISupportFragment getTopFragment() {
        return TransactionDelegate.getTopFragment(getSupportFragmentManager());
    }

    /**
     * Whether the host starts a page now; a subclass may refuse, for example to drop a second tap.
     * Always true here.
     */
    public boolean canStartFragment() {
        return true;
    }

    /**
     * Pops the top page.
     */
    public void pop() {
        TransactionDelegate.pop(getSupportFragmentManager());
    }

    /**
     * Steps back one page: pops the top page, or finishes the activity when only the root page is
     * left.
     */
    public void popOrFinish() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    /**
     * Called when no page took the back key.
     */
    public void onBackPressedSupport() {
        popOrFinish();
    }

    /**
     * Offers the back key to the page the user sees, then to the pages that hold it, then to
     * {@link #onBackPressedSupport()}.
     */
    @Override
    public void onBackPressed() {
        SupportFragment fragment = TransactionDelegate.getActiveFragment(getSupportFragmentManager());
        while (fragment != null) {
            if (fragment.onBackPressedSupport()) {
                return;
            }
            fragment = fragment.getParentFragment() instanceof SupportFragment
                ? (SupportFragment) fragment.getParentFragment() : null;
        }
        onBackPressedSupport();
    }

    public ISupportFragment getCurrentFragment() {
        return getTopFragment();
    }

    public void showFragment(SupportFragment fragment, String tag) {
        start(fragment, tag);
    }

    public void addFragment(SupportFragment fragment, String tag) {
        start(fragment, tag);
    }

    public void replaceFragment(SupportFragment fragment, String tag) {
        start(fragment, tag);
    }

    public void openFragment(SupportFragment fragment, String tag) {
        start(fragment, tag);
    }

    public void pushFragment(SupportFragment fragment, String tag) {
        start(fragment, tag);
    }

    public void startFragment(SupportFragment fragment, String tag) {
        start(fragment, tag);
    }

    public void switchFragment(SupportFragment fragment, String tag) {
        start(fragment, tag);
    }

    public void popFragment() {
        pop();
    }

    public void goBack() {
        pop();
    }

    public void popCurrentFragment() {
        pop();
    }

    public void popBackFragment() {
        pop();
    }

    public void finishFragment() {
        pop();
    }

    public void finishCurrentFragment() {
        pop();
    }

    public void closeFragment() {
        pop();
    }

    public void finishPage() {
        pop();
    }

    public void closePage() {
        pop();
    }

    public void backToPrevious() {
        pop();
    }

    public void resetHome() {
        pop();
    }

    public void backToFragment(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment);
    }

    /**
     * Pops every page above the root page.
     */
    public void closeAllFragments() {
        TransactionDelegate.popToRoot(getSupportFragmentManager());
    }

    public void closeFragments() {
        closeAllFragments();
    }

    public void backToHome() {
        closeAllFragments();
    }

    /**
     * Hides the soft keyboard of the focused view.
     */
    public void hideSoftInput() {
        hideSoftInput(this, getCurrentFocus());
    }

    /**
     * Hides the soft keyboard shown for the view (or, without one, for the activity's window).
     */
    static void hideSoftInput(Activity activity, View focus) {
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager inputManager =
            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboard() {
        hideSoftInput();
    }
}
