/*
 * Stand-in for the Fragmentation library (the maker's repackaged build of
 * YoKeyword's Fragmentation): the page stack on an androidx FragmentManager. Each started page is
 * added to the container of the page below it and hides that page, in a back stack entry of its
 * own; a pop reverses the top entry and hands the popped page's result to the page that started it.
 */
package com.huawei.me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Starts, pops and finds the pages of one FragmentManager.
 */
final class TransactionDelegate {

    /** Makes every back stack entry name unique, so that a pop to a page finds its own entry. */
    private static int entryNumber = 0;

    private TransactionDelegate() {
    }

    /**
     * The page added last and not being removed, or null.
     */
    static SupportFragment getTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && !fragment.isRemoving()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The page the user sees: the top shown page of this manager, or, where that page holds
     * shown pages of its own, the deepest of them.
     */
    static SupportFragment getActiveFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()
                && !fragment.isRemoving() && fragment.getUserVisibleHint()) {
                SupportFragment child = getActiveFragment(fragment.getChildFragmentManager());
                return child != null ? child : (SupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The last added page of exactly this class, or null.
     */
    @SuppressWarnings("unchecked")
    static <T> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getClass() == fragmentClass && !fragment.isRemoving()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * Puts the first page into the container; it is the bottom entry of the back stack.
     */
    static void loadRootFragment(FragmentManager fragmentManager, int containerId, SupportFragment root) {
        root.containerId = containerId;
        String tag = root.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, root, tag);
        root.stackEntryName = nextEntryName(tag);
        transaction.addToBackStack(root.stackEntryName);
        commit(fragmentManager, transaction);
    }

    /**
     * Adds the page on top of the current top page, in the same container. With hideFrom the page
     * below is hidden (it gets its invisible callbacks); without, it stays drawn under the new one.
     *
     * @param defaultContainerId the container used when the manager holds no page yet
     * @param tag the fragment tag; null gives the class name
     */
    static void start(FragmentManager fragmentManager, int defaultContainerId, SupportFragment to, String tag,
        boolean hideFrom) {
        SupportFragment from = getTopFragment(fragmentManager);
        String fragmentTag = tag != null ? tag : to.getClass().getName();
        to.containerId = from != null && from.containerId != 0 ? from.containerId : defaultContainerId;
        to.resultTarget = from;
        FragmentTransaction transaction =
            fragmentManager.beginTransaction().add(to.containerId, to, fragmentTag);
        if (from != null && hideFrom) {
            transaction.hide(from);
        }
        to.stackEntryName = nextEntryName(fragmentTag);
        transaction.addToBackStack(to.stackEntryName);
        commit(fragmentManager, transaction);
    }

    /**
     * Removes the top page and shows the one below; a result the popped page set (also in its
     * invisible callbacks, which run first) goes to the page that started it.
     */
    static void pop(FragmentManager fragmentManager) {
        if (fragmentManager.isStateSaved() || fragmentManager.getBackStackEntryCount() == 0) {
            return;
        }
        SupportFragment top = getTopFragment(fragmentManager);
        if (top != null) {
            top.dispatchLeave();
        }
        popBackStack(fragmentManager, null, 0);
        if (top != null) {
            top.deliverResult(fragmentManager);
        }
    }

    /**
     * Pops every page above the page of this class; with includeTarget that page too. Nothing
     * happens when no such page is on the stack.
     */
    static void popTo(FragmentManager fragmentManager, Class<?> targetClass, boolean includeTarget) {
        if (fragmentManager.isStateSaved()) {
            return;
        }
        SupportFragment target = (SupportFragment) findFragment(fragmentManager, targetClass);
        if (target == null || target.stackEntryName == null) {
            return;
        }
        SupportFragment top = getTopFragment(fragmentManager);
        if (top != null && (top != target || includeTarget)) {
            top.dispatchLeave();
        }
        popBackStack(fragmentManager, target.stackEntryName,
            includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /**
     * Pops every page above the first (root) page of the stack.
     */
    static void popToRoot(FragmentManager fragmentManager) {
        if (fragmentManager.isStateSaved() || fragmentManager.getBackStackEntryCount() <= 1) {
            return;
        }
        SupportFragment top = getTopFragment(fragmentManager);
        if (top != null) {
            top.dispatchLeave();
        }
        popBackStack(fragmentManager, fragmentManager.getBackStackEntryAt(0).getName(), 0);
    }

    private static String nextEntryName(String tag) {
        entryNumber++;
        return tag + "#" + entryNumber;
    }

    private static void popBackStack(FragmentManager fragmentManager, String name, int flags) {
        try {
            fragmentManager.popBackStackImmediate(name, flags);
        } catch (IllegalStateException e) {
            // The manager is in the middle of its own transaction: the pop runs after it.
            fragmentManager.popBackStack(name, flags);
        }
    }

    private static void commit(FragmentManager fragmentManager, FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // The manager is in the middle of its own transaction: this one runs after it.
        }
    }
}
