/*
 * Stand-in for the HMS RestClient annotation @QueryMap (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.annotate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Each entry of the map argument is added as a query parameter.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryMap {
}
