/*
 * Empty marker that makes entities Serializable and usable as MidDataDao types.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

public interface BaseDomain extends Serializable{
}
