/*
 * Stand-in for the HMS RestClient annotation @Query (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.annotate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The argument is added as the named query parameter (null adds nothing).
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Query {
    String value();
}
