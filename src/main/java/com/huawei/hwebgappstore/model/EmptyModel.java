/*
 * Class with no fields or methods; its instances carry no data.
 */
package com.huawei.hwebgappstore.model;

public class EmptyModel {
}
