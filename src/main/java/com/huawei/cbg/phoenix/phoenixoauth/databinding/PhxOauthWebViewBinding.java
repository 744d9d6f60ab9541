/*
 * Data binding for the OAuth WebView layout with no variables: it maps the root ConstraintLayout
 * and the WebView into slots and keeps a dirty flag used only for the initial rebind.
 */
package com.huawei.cbg.phoenix.phoenixoauth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.cbg.phoenix.phoenixoauth.R;

public final class PhxOauthWebViewBinding extends PhxOauthBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        // Only the WebView has an id to map, and it goes to slot 1; slot 0 is filled with the root
        // view.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.phxOauthWebview, 1);
    }

    public PhxOauthWebViewBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Two slots are allocated: index 0 for the root layout and index 1 for the WebView.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 2, includedLayouts, viewsWithIds));
    }

    private PhxOauthWebViewBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (WebView) bindings[1]);
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on it.
        rootLayout.setTag(null);
        setRootTag(view);
        // Sets the dirty flag to 1 and requests a rebind; executeBindings then puts it back to 0,
        // since there is nothing to bind.
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int i, @Nullable Object obj) {
        // Any variable id is accepted without being stored.
        return true;
    }

    @Override
    protected final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }
}
