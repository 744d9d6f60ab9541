/*
 * Stand-in for the HMS RestClient annotation @Field (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.annotate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The argument is sent as the named form field (in the query for GET).
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Field {
    String value();
}
