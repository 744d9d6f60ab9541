/*
 * Carries a fragment's protocol object and an injection binding registry in one Bundle. The
 * sending side builds it from a registry, calls setProtocol, and hands toBundle onward; the
 * receiving side wraps that Bundle and calls getProtocol, which decodes the protocol fields and
 * the nested registry, then injects into the protocol.
 */
package com.huawei.hmf.services.ui.internal;

import android.os.Bundle;

import com.huawei.hmf.annotation.FragmentDefine;
import com.huawei.hmf.services.codec.MessageCodec;
import com.huawei.hmf.services.inject.InjectBindingRegistry;
import com.huawei.hmf.services.inject.ModuleInjection;

public class FragmentData {
    private InjectBindingRegistry mInjectBindingRegistry;
    private Bundle mBundle;

    public FragmentData(InjectBindingRegistry injectBindingRegistry) {
        this(new Bundle());
        this.mInjectBindingRegistry = injectBindingRegistry;
    }

    public FragmentData(Bundle bundle) {
        this.mBundle = bundle;
    }

    public void setProtocol(Object protocol) {
        MessageCodec codec = new MessageCodec();
        if (protocol != null) {
            codec.encode(protocol, mBundle);
        }
        // The registry goes in even when protocol is null, under the key inject reads back.
        mBundle.putBundle("com.huawei.hmf.services.inject.InjectBindingRegistry", codec.encode(mInjectBindingRegistry, new Bundle()));
    }

    public <T> T getProtocol(FragmentDefine fragmentDefine) {
        Object protocol;
        // Interfaces decode into a PojoGenerator whose get yields the result; other classes need a
        // no-arg constructor, or null is returned.
        if (fragmentDefine.protocol().isInterface()) {
            protocol = new PojoGenerator(fragmentDefine.protocol());
        } else {
            try {
                protocol = fragmentDefine.protocol().newInstance();
            } catch (Exception e) {
                return null;
            }
        }

        new MessageCodec().decode(mBundle, protocol);

        Object injected = inject(protocol);
        if (injected instanceof PojoGenerator) {
            return (T) ((PojoGenerator) injected).get();
        } else {
            return (T) injected;
        }
    }

    private Object inject(Object protocol) {
        Bundle bundle = mBundle.getBundle("com.huawei.hmf.services.inject.InjectBindingRegistry");
        // Overwrites the stored registry with the decoded one.
        mInjectBindingRegistry = new MessageCodec().decode(bundle, new InjectBindingRegistry());
        ModuleInjection moduleInjection = new ModuleInjection(mInjectBindingRegistry);
        return moduleInjection.inject(protocol);
    }

    public Bundle toBundle() {
        return mBundle;
    }
}
