package com.huawei.echannel.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialogs of the order screens.
 */
public class DialogFactory {

    /**
     * A spinner, with a message below it when one is given, shown while a request runs. It cannot
     * be cancelled by the user; the request dismisses it.
     */
    public static class LoadingDialog extends Dialog {

        public LoadingDialog(Context context) {
            this(context, 0);
        }

        public LoadingDialog(Context context, int messageResId) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.addView(new ProgressBar(context));
            if (messageResId != 0) {
                TextView message = new TextView(context);
                message.setText(messageResId);
                content.addView(message);
            }
            setContentView(content);
        }
    }
}
