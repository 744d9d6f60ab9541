/*
 * Declares a class with no fields or methods, only the implicit constructor.
 */
package com.huawei.hwebgappstore.model.entity;

public class CompareProductInfo {

}
