/*
 * Abstract data-binding base that exposes the layout's WebView as a non-null field for subclasses
 * built from inflated views.
 */
package com.huawei.cbg.phoenix.phoenixoauth.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PhxOauthBaseBinding extends ViewDataBinding {
    @NonNull
    public final WebView webView;

    protected PhxOauthBaseBinding(Object obj, View view, WebView webView) {
        // Zero tells ViewDataBinding that this binding observes no local fields.
        super(obj, view, 0);
        this.webView = webView;
    }
}
