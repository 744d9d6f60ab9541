/*
 * Combines the success and failure callbacks with Progress reporting in one listener type.
 */
package com.huawei.cbg.phoenix.callback;

import com.huawei.cbg.phoenix.filetransfer.network.callback.Progress;

public interface ProgressCallback<T> extends Callback<T>, Progress {}
