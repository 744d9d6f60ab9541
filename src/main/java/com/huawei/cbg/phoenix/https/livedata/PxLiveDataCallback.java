/*
 * Feeds REST results into a MutableLiveData through PxLiveDataUtils.setValue: the result on
 * success, and null on any error, which PxHttpObserver then reports through onError.
 */
package com.huawei.cbg.phoenix.https.livedata;

import androidx.lifecycle.MutableLiveData;

import com.huawei.cbg.phoenix.PxLiveDataUtils;
import com.huawei.cbg.phoenix.face.network.IPxRestClientCb;

public final class PxLiveDataCallback<ResultBean> implements IPxRestClientCb<ResultBean> {

    private MutableLiveData<ResultBean> liveData;

    public PxLiveDataCallback(MutableLiveData<ResultBean> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onResult(ResultBean resultResponse, Throwable error) {
        if (null != liveData) {
            if (error == null) {
                PxLiveDataUtils.setValue(liveData, resultResponse);
                return;
            }
            // A successful null result also arrives as null, so observers cannot tell it from a
            // failure; with a null liveData every result is dropped.
            PxLiveDataUtils.setValue(liveData, null);
        }
    }
}
