/*
 * Stand-in for the androidx data-binding runtime (androidx.databinding:databinding-runtime, not
 * served by a registry): 
 * DataBindingUtil, which inflates a data-bound layout and hands back its binding through the app's
 * mapper.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets and binds data-bound layouts.
 */
public class DataBindingUtil {

    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();

    private static DataBindingComponent defaultComponent = null;

    private DataBindingUtil() {
    }

    /**
     * Sets the layout as the activity's content and returns its binding.
     */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(contentView, 0, layoutId);
    }

    /**
     * The binding of the layout whose root is the given view.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        return (T) MAPPER.getDataBinder(defaultComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindToAddedViews(ViewGroup parent, int startChildren, int layoutId) {
        int childrenAdded = parent.getChildCount() - startChildren;
        if (childrenAdded == 1) {
            return bind(parent.getChildAt(startChildren), layoutId);
        }
        View[] children = new View[childrenAdded];
        for (int i = 0; i < childrenAdded; i++) {
            children[i] = parent.getChildAt(startChildren + i);
        }
        return (T) MAPPER.getDataBinder(defaultComponent, children, layoutId);
    }
}
