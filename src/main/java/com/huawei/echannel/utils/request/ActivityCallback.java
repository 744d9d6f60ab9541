/*
 * Base TaskCallback that ties a request's lifecycle to a screen: it shows and hides BasicActivity
 * loading indicators and turns numeric error codes into Toast messages. The Context is held
 * through a WeakReference, so a pending request does not keep the Activity reachable, and each
 * method checks it again before use.
 */
package com.huawei.echannel.utils.request;

import android.content.Context;

import com.huawei.echannel.utils.ContextUtils;
import com.huawei.echannel.utils.R;
import com.huawei.echannel.utils.logging.LogUtils;
import com.huawei.echannel.utils.ui.BasicActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityCallback<T> implements TaskCallback<T> {
    protected WeakReference<Context> contextRef;

    private int messageResId;

    public ActivityCallback(Context context, int messageResId) {
        contextRef = new WeakReference<>(context);
        this.messageResId = messageResId;
    }

    @Override
    public void onStart() {
        Context context = contextRef.get();
        if (context instanceof BasicActivity) {
            // Integer.MAX_VALUE selects the default loading view instead of a message resource.
            if (Integer.MAX_VALUE == messageResId) {
                ((BasicActivity) context).showDefaultLoading();
            } else {
                ((BasicActivity) context).showLoading(messageResId);
            }
        }
    }

    @Override
    public void onFinish() {
        Context context = contextRef.get();
        if (context instanceof BasicActivity) {
            ((BasicActivity) context).hideLoading();
        }
    }

    @Override
    public boolean onError(Throwable ex, int errorCode) {
        Context context = contextRef.get();
        // If ContextUtils reports the Context gone or finishing, this returns false and shows
        // nothing.
        if (ContextUtils.isFinishing(context)) {
            return false;
        }
        // Codes follow RequestTask: 1 means no network, 3 means the reply could not be parsed, and
        // 4 means any other request failure; 2 shows a generic request error. Returns true only
        // when a Toast was shown.
        switch (errorCode) {
            case 1:
                LogUtils.showToastRes(context, R.string.ulib_exception_no_network);
                return true;
            case 4:
                LogUtils.showToastRes(context, R.string.ulib_exception_server_busy);
                return true;
            case 3:
                LogUtils.showToastRes(context, R.string.ulib_exception_server_abnormal);
                return true;
            case 2:
                LogUtils.showToastRes(context, R.string.ulib_request_error);
                return true;
            default:
                break;
        }
        return false;
    }
}
