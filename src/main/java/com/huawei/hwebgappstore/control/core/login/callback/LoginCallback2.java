/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package com.huawei.hwebgappstore.control.core.login.callback;

public interface LoginCallback2 {
}
