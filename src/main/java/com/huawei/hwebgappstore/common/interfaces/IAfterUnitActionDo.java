/*
 * doAfter takes an untyped Object, so each receiver must cast the result itself.
 */
package com.huawei.hwebgappstore.common.interfaces;

/**
 * 
 * 对于一般的单元动作，提供函数单元动作完成后的回调,方便同步和异步
 */
public interface IAfterUnitActionDo {

    public void doAfter(Object arg);
}
