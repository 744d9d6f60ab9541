/*
 * Stand-in for the HMS RestClient SubmitAdapter (maker SDK, not served by any registry): turns a
 * Submit into the type a service method returns.
 */
package com.huawei.hms.framework.network.restclient;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface SubmitAdapter<R, T> {
    /**
     * The type the response body is converted to.
     */
    Type responseType();

    T adapt(Submit<R> submit);

    /**
     * Gives an adapter for the return types it handles, null for the others.
     */
    abstract class Factory {
        public abstract SubmitAdapter<?, ?> get(Type returnType, Annotation[] annotations, RestClient restClient);
    }
}
