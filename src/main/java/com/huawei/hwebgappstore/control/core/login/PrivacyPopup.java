/*
 * Wraps a BasePopupWindow that shows an agree/disagree privacy prompt. The constructor stores a
 * context, which must be an Activity, and a caller-chosen position. show() inflates the view,
 * creates the window and wires the buttons, so it has to come before showAt (which does nothing
 * until then) and before setDissmissListener (which uses the window directly). Agreeing reports
 * (position, 0) to the optional result listener and closes the popup; disagreeing or tapping the
 * privacy layout only closes it.
 */
package com.huawei.hwebgappstore.control.core.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.TwoIntCallback;
import com.huawei.hwebgappstore.view.BasePopupWindow;

public class PrivacyPopup {

    private Context context;
    private View contentView;
    private RelativeLayout privacyLayout;
    private Button agreeButton;
    private Button disagreeButton;
    private BasePopupWindow popupWindow;
    private TwoIntCallback resultListener;
    /**
     * Not used for anything except being echoed back as the first argument of the result callback.
     */
    private int position;

    public PrivacyPopup(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    public void show() {
        // Each call inflates a new view and creates a new window, replacing the earlier references
        // without dismissing the earlier window.
        initPopup();
        bindClickListeners();
    }

    private void initPopup() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popwin_permission_get, null);
        privacyLayout = contentView.findViewById(R.id.rl_privacy_layout);
        agreeButton = contentView.findViewById(R.id.privacy_agree);
        disagreeButton = contentView.findViewById(R.id.privacy_disagree);
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException when show() is called.
        popupWindow = new BasePopupWindow((Activity) context, contentView, false);
    }

    private void bindClickListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, agreeing only closes the popup.
                if (resultListener != null) {
                    // The second argument is always 0, so the listener can only tell which
                    // position was agreed to, not a choice value.
                    resultListener.onChanged(position, 0);
                }
                dismiss();
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping the surrounding layout counts as a dismissal with no result, the same as the
        // disagree button.
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        // Before show() has created the window there is nothing to close, so the call does
        // nothing.
        if (popupWindow != null) {
            popupWindow.dismissPopup();
        }
    }

    public void showAt(View v) {
        if (popupWindow != null) {
            popupWindow.showDropDownOffset(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v, 3, 0);
        }
    }

    public void setDissmissListener(BasePopupWindow.PopupDismissListener listener) {
        popupWindow.setOnDissmissListener(listener);
    }

    public void setResultListener(TwoIntCallback listener) {
        // The field is read when a click happens, so the listener can be set either before or
        // after show().
        this.resultListener = listener;
    }
}
