/*
 * Declares an empty interface with no methods or constants.
 */
package com.huawei.cbg.phoenix.log;

public interface PxLogMarker {
}
