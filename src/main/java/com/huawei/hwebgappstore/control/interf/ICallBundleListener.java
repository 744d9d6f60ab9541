/*
 * Callback that passes a Bundle of values to its implementer.
 */
package com.huawei.hwebgappstore.control.interf;

import android.os.Bundle;

public interface ICallBundleListener {

    void callBundle(Bundle bundle);
}
