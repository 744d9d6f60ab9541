/*
 * Stand-in for the androidx data-binding runtime (androidx.databinding:databinding-runtime, not
 * served by a registry): 
 * DataBinderMapper, which makes the binding object of an inflated layout.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Makes the binding of a layout from its inflated root view.
 */
public abstract class DataBinderMapper {

    /**
     * The binding of the layout whose root is view, or null when this mapper does not know the
     * layout.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The binding of a layout with several root views (a merge layout), or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout id of a root view tag such as "layout/name_0", or 0. */
    public abstract int getLayoutId(String tag);

    /** The name of a binding variable id. */
    public abstract String convertBrIdToString(int id);

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
