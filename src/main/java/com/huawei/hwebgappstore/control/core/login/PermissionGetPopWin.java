/*
 * Shows a full-screen popup, inflated from popwin_permission_get, with agree and disagree buttons.
 * initData must run first, because it creates the popup window that showPop, dismiss,
 * setDissmissListener and destory use. Pressing agree passes the stored type and 0 to the optional
 * listener and then closes the popup. Pressing disagree, or tapping the layout behind the buttons,
 * only closes it.
 */
package com.huawei.hwebgappstore.control.core.login;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.interf.VoiceResultListener;
import com.huawei.hwebgappstore.view.BasePopupWindow;

public class PermissionGetPopWin {
    private BasePopupWindow privacyPopupWin;
    private View privacyPopupWindow;
    private RelativeLayout rlLayout;
    private Button agreeBtn;
    private Button disagreeBtn;
    private int type;
    private Context context;
    private VoiceResultListener voiceResultListener;

    public PermissionGetPopWin(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void initData() {
        // initView must come first, since initListener attaches handlers to the buttons and layout
        // that initView finds.
        initView();
        initListener();
    }

    private void initView() {
        privacyPopupWindow = LayoutInflater.from(context).inflate(R.layout.popwin_permission_get, null);
        rlLayout = (RelativeLayout) privacyPopupWindow.findViewById(R.id.rl_privacy_layout);
        agreeBtn = (Button) privacyPopupWindow.findViewById(R.id.privacy_agree);
        disagreeBtn = (Button) privacyPopupWindow.findViewById(R.id.privacy_disagree);

        // The context must be an Activity, or this cast throws ClassCastException.
        privacyPopupWin = new BasePopupWindow((Activity) context, privacyPopupWindow, false);
        privacyPopupWin.adjustSoftInput();
    }

    private void initListener() {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is optional; the popup closes whether or not one was set.
                if (voiceResultListener != null) {
                    voiceResultListener.voiceResultOnClick(type, 0);
                }
                dismiss();
            }
        });

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Taps on this layout outside the buttons also dismiss the popup.
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (privacyPopupWin != null) {
            privacyPopupWin.dismissPopup();
        }
    }


    public void showPop(View view) {
        // This does nothing until initData has created the window; both sizes are MATCH_PARENT, so
        // the popup covers the full width and height.
        if (privacyPopupWin != null) {
            privacyPopupWin.showDropDownOffset(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, view, Gravity.LEFT, 0);
        }
    }

    public void setDissmissListener(BasePopupWindow.OnDissmissListener listener) {
        // There is no null check here, so this call needs initData to have run first.
        privacyPopupWin.setOnDissmissListener(listener);
    }

    public void destory() {
        // This uses setDissmissListener, so it has the same initData precondition.
        setDissmissListener(null);
        context = null;
    }

    public void setVoiceResultListener(VoiceResultListener voiceResultListener) {
        this.voiceResultListener = voiceResultListener;
    }
}
