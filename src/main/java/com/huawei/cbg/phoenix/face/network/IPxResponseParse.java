/*
 * Turns response text into an object of a runtime Type; parse may throw any Throwable.
 */
package com.huawei.cbg.phoenix.face.network;

import java.lang.reflect.Type;

/**
 * Json字符串转换成实体类
 */
public interface IPxResponseParse {
    Object parse(String json, Type clazz) throws Throwable;
}
