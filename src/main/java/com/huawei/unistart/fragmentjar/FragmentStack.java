/*
 * Keeps the root fragment apart from the pushed ones, which sit in a tag-keyed map with their
 * order in a tag list whose index 0 is the top. Popping drives the lifecycle: the removed fragment
 * is paused, stopped and destroyed, then the fragment beneath is resumed or given the result, and
 * finally restarted.
 */
package com.huawei.unistart.fragmentjar;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the root fragment and the stack of pushed fragments.
 */
public class FragmentStack {
    private SCTFragment rootFragment;
    private Map<String, SCTFragment> fragments = new HashMap<String, SCTFragment>(5);
    private List<String> tags = new ArrayList<String>(5);

    /**
     * This is the live list, so a caller's changes show up in the stack.
     */
    public List<String> getTags() {
        return tags;
    }

    public int size() {
        // Without a root the size is 0 whatever the map holds; a root plus three pushed fragments
        // gives 4.
        return rootFragment == null ? 0 : fragments.size() + 1;
    }

    public SCTFragment getRootFragment() {
        return rootFragment;
    }

    public void setRootFragment(SCTFragment rootFragment) {
        if (rootFragment != null) {
            this.rootFragment = rootFragment;
            // The root is created with its own arguments as its saved state.
            this.rootFragment.performCreate(rootFragment.getArguments());
        } else {
            this.rootFragment = null;
        }
    }

    public SCTFragment getTopFragment() {
        return tags.size() > 0 ? fragments.get(tags.get(0)) : null;
    }

    public boolean popFragment() {
        if (tags.size() > 1) {
            // After this removal the former second entry is at index 0 and becomes the new top.
            String currentTag = tags.remove(0);
            String formerTag = tags.get(0);

            SCTFragment fowordFragment = fragments.remove(currentTag);
            SCTFragment rearFragment = fragments.get(formerTag);

            fowordFragment.performPause();
            fowordFragment.performStop();
            fowordFragment.performDestroy();

            // The result is read after performDestroy, which leaves resultCode and resultData in
            // place. When data is present, onResult replaces performResume.
            if (fowordFragment.getResultData() != null) {
                Log.e("Philia", "fowordFragment.onBackResume()");
                rearFragment.onResult(fowordFragment.getResultCode(), fowordFragment.getResultData());
            } else {
                Log.e("Philia", "fowordFragment.ON_RESUME()");
                rearFragment.performResume();
            }

            rearFragment.performRestart();
            return true;
        } else if (tags.size() == 1 && rootFragment != null) {
            String currentTag = tags.remove(0);
            SCTFragment fowordFragment = fragments.remove(currentTag);

            fowordFragment.performPause();
            fowordFragment.performStop();
            fowordFragment.performDestroy();

            if (fowordFragment.getResultData() != null) {
                rootFragment.onResult(fowordFragment.getResultCode(), fowordFragment.getResultData());
            } else {
                rootFragment.performResume();
            }

            rootFragment.performRestart();
            return true;
        }
        // False when there are no tags, or one tag but no root.
        return false;
    }

    public void clear() {
        // The root is kept and no lifecycle methods run.
        fragments.clear();
        tags.clear();
    }
}
