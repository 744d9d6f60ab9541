/*
 * Stand-in for the androidx data-binding runtime (androidx.databinding:databinding-runtime, not
 * served by a registry): 
 * ViewDataBinding, the base of the generated binding classes. mapBindings walks the inflated
 * layout and puts each bound view in its slot: the root (tag "layout/<name>_<n>"), views tagged
 * "binding_<n>", and views whose id the binding lists.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A binding of one inflated layout: its views as fields, and its variables written into them.
 */
public abstract class ViewDataBinding {

    private final View root;
    private final DataBindingComponent bindingComponent;
    private boolean rebindPending = false;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            rebindPending = false;
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = (DataBindingComponent) bindingComponent;
        this.root = root;
    }

    /** Writes the changed variables into the views. */
    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Marks every variable changed and schedules a rebind. */
    public abstract void invalidateAll();

    /** Sets a layout variable; returns false when the layout has no variable of this id. */
    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Runs the pending bindings now. */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Schedules {@link #executePendingBindings()} on the root view's thread. */
    protected void requestRebind() {
        if (!rebindPending) {
            rebindPending = true;
            root.post(rebindRunnable);
        }
    }

    /** Marks the root view as bound by this binding. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /** The layouts included with their own binding; none are used. */
    protected static class IncludedLayouts {
    }

    /**
     * The views of the layout under root, in their binding slots (numBindings of them): slot n
     * holds the root when its tag is "layout/<name>_<n>", a view tagged "binding_<n>", or a view
     * whose id viewsWithIds maps to n.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
        IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = parseIndex(tag, tag.lastIndexOf('_') + 1);
        } else if (tag != null && tag.startsWith("binding_")) {
            index = parseIndex(tag, "binding_".length());
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** The number at tag[start..], or -1 when there is none. */
    private static int parseIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
