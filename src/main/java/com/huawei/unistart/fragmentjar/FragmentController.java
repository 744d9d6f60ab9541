/*
 * Routes a host activity's fragment stack operations: it reports the current fragment, pops with a
 * one-shot skip flag and a pop callback, and serves as the fragments' FragmentViewListener. Added
 * views go into the activity's content layout, and removals are skipped once no pushed tags
 * remain.
 */
package com.huawei.unistart.fragmentjar;

import android.graphics.Color;
import android.view.View;

import com.huawei.unistart.fragmentjar.callback.FragmentPopCallback;

import java.util.List;

/**
 * Utility for manage fragment stack
 */
public class FragmentController implements FragmentViewListener {
    private SCTFragmentActivity activity;
    private View currentView;
    private FragmentStack stack;
    private FragmentPopCallback backListener;
    private boolean ignoreBack = false;

    public FragmentController(SCTFragmentActivity activity) {
        this.activity = activity;
        stack = new FragmentStack();
    }

    public SCTFragment getCurrentFragment() {
        // Size is the root plus the pushed fragments. With a root and two pushed fragments the
        // size is 3 and the top pushed one is returned; with only the root the root is returned;
        // with nothing, null.
        return stack.size() > 1 ? stack.getTopFragment() : stack.size() == 1 ? stack.getRootFragment() : null;
    }

    public int getFragmentCount() {
        return stack.size();
    }

    public boolean popFragment() {
        // A set ignoreBack swallows exactly one pop: the flag is cleared and false is returned
        // without touching the stack.
        if (ignoreBack) {
            ignoreBack = false;
            return false;
        }

        boolean pop = stack.popFragment();
        if (pop) {
            if (backListener != null) {
                backListener.onFragmentPopped(pop);
            }
        }
        return pop;
    }

    /**
     * Returns true without popping when the current fragment intercepts back. The caller
     * treats that as handled.
     */
    public boolean handleBackPress() {
        // With no current fragment this condition also fails, so an empty stack yields true as
        // well.
        if (getCurrentFragment() != null && !getCurrentFragment().isInterceptingBack()) {
            return popFragment();
        }
        return true;
    }

    public void reset() {
        stack.clear();
        // Neither step runs lifecycle methods on the dropped fragments.
        stack.setRootFragment(null);
    }

    @Override
    public void addView(String tag, View rootView, boolean isFirstAdd) {
        // A view with no background gets white, so it covers the views stacked beneath it in the
        // content layout.
        if (rootView.getBackground() == null) {
            rootView.setBackgroundColor(Color.WHITE);
        }

        this.currentView = rootView;
        // Later calls only update currentView, so the view is put into the layout once.
        if (isFirstAdd) {
            activity.addCurrentView(currentView);
        }
    }

    @Override
    public void removeView(String fragmentTag, View rootView) {
        // Only remove while fragments are on the stack
        List<String> tags = stack.getTags();
        // Popping the last pushed fragment empties tags before its destroy step, so that view
        // leaves the layout only through performStop.
        if (tags.size() == 0) {
            return;
        }

        activity.getContentLayout().removeView(rootView);
    }
}
