/*
 * Wraps an Android Dialog built from one inflated layout with a title, content text, and OK and
 * cancel buttons. Callers construct it with an Activity, then call createDialog to build the
 * window and look up the child views, then use the setters and showDialog. Most setters,
 * dismissDialog and isDialogShowing dereference fields that only createDialog fills, so calling
 * them earlier throws NullPointerException. The dialog is as wide as the screen minus what
 * DensityUtil2 gives for 72dp, and its height wraps the content.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.BtnClickLayout;

public class BaseDialog {

    private Dialog dialog;
    private View contentView;
    private Activity activity;
    /**
     * Read only inside createDialog, and no setter is shown, so every dialog built here closes on
     * an outside touch.
     */
    private boolean cancelOnTouchOutside = true;

    private View bottomView;
    private View titleView;
    private TextView titleTv;
    private TextView okTv;
    private TextView cancelTv;
    private TextView contentTv;
    private LinearLayout contentLayout;
    private ImageView image;
    private ProgressBar progressBar;
    private BtnClickLayout cancelLayout;

    public BaseDialog(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("InflateParams")
    public void createDialog() {
        dialog = new Dialog(activity, R.style.dialog);
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_base, null);
        findViews();
        int width = DensityUtil2.getScreenSize(activity)[0] - DensityUtil2.dp2px(activity, 72f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, params);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * Caches every child view once. A missing id leaves its field null. An id bound to a different
     * view type makes the cast throw ClassCastException.
     */
    public void findViews() {
        bottomView = contentView.findViewById(R.id.dialog_bottom);
        titleView = contentView.findViewById(R.id.dialog_title);
        titleTv = (TextView) contentView.findViewById(R.id.dialog_title_text);
        okTv = (TextView) contentView.findViewById(R.id.dialog_ok);
        cancelTv = (TextView) contentView.findViewById(R.id.dialog_cancle);
        contentTv = (TextView) contentView.findViewById(R.id.dialog_content);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.dialog_content_layout);
        image = (ImageView) contentView.findViewById(R.id.dialog_image);
        progressBar = (ProgressBar) contentView.findViewById(R.id.dialog_progras);
        cancelLayout = (BtnClickLayout) contentView.findViewById(R.id.bcl_cancle);
    }

    /**
     * The colour always comes from one fixed resource. size goes to setTextSize(float), which
     * treats it as scaled sp units.
     */
    public void setTitle(String content, int style, int size) {
        titleTv.setText(content);
        titleTv.setTextColor(activity.getResources().getColor(R.color.base_dialog_text));
        titleTv.setTextSize(size);
    }


    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setOkButton(String ok, View.OnClickListener listener) {
        okTv.setText(ok);
        okTv.setOnClickListener(listener);
    }

    public void setCancelButton(String cancel, View.OnClickListener listener) {
        cancelTv.setText(cancel);
        cancelTv.setOnClickListener(listener);
    }

    /**
     * The null check makes a call before createDialog a no-op. The isShowing check avoids showing
     * a dialog that is already visible.
     */
    public void showDialog() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Dialog.cancel also dismisses the dialog, so a listener set through
     * setBaseDialogDismissListener fires here too.
     */
    public void dismissDialog() {
        dialog.cancel();
    }

    public boolean isDialogShowing() {
        if (dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Ignored if createDialog has not run yet, so register after creating the dialog.
     */
    public void setBaseDialogDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (null != dialog) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    public void hideCancelButton() {
        // Hides the whole cancel container rather than only its text view.
        cancelLayout.setVisibility(View.GONE);
    }
}
