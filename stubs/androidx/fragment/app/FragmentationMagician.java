/*
 * Stand-in for the Fragmentation library's helper in the androidx fragment package (the maker's
 * repackaged build of YoKeyword's Fragmentation): FragmentationMagician reads the fragments a
 * FragmentManager holds.
 */
package androidx.fragment.app;

import java.util.List;

/**
 * Access to a FragmentManager's fragments.
 */
public final class FragmentationMagician {

    private FragmentationMagician() {
    }

    /**
     * The fragments the manager holds, in the order they were added.
     */
    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }
}
