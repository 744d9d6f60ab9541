/*
 * Shows a panel with a file name and buttons to close, open the download center or open the file,
 * as a separate window added through the activity's WindowManager, sliding in from the left and
 * sliding out before removal. show() must receive a MainActivityHome, since sizing, the window
 * manager and the fragment switch all cast the context to it. popupView doubles as the shown
 * state: non-null while the panel is attached, null otherwise.
 */
package com.huawei.hwebgappstore.control.core.download;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;

/**
 * 悬浮窗口实现
 */
public class DownloadPopup implements View.OnClickListener {
    private WindowManager windowManager;
    private View popupView;
    private TextView openFileButton;
    private TextView jumpDownloadButton;
    private TextView fileNameText;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private ImageView closeButton;
    private Context context;

    private void showPopup(final Context context, String fileName, int pos) {
        popupView = LayoutInflater.from(context).inflate(R.layout.detail_download_bottom_pop, null);
        fileNameText = (TextView) popupView.findViewById(R.id.file_name);
        fileNameText.setText(fileName);
        closeButton = (ImageView) popupView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        jumpDownloadButton = (TextView) popupView.findViewById(R.id.jump_download_center_btn);
        openFileButton = (TextView) popupView.findViewById(R.id.open_file_btn);
        jumpDownloadButton.setOnClickListener(this);
        openFileButton.setOnClickListener(this);
        // Width is four fifths of the screen width and height is 70 dp; on a 1080-pixel-wide
        // screen the width is 864 pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtil2.getScreenSize((MainActivityHome) context)[0] * 4 / 5,
                DensityUtil2.dp2px(context, 70)); // 弹框宽度占屏幕4/5
        popupView.setLayoutParams(layoutParams);
        popupView.setClickable(true);
        windowManager = ((MainActivityHome) context).getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.NO_GRAVITY;
        // Starts one full screen width to the left, off screen, matching the start value of the
        // show animation.
        params.x = -DensityUtil2.getScreenSize((MainActivityHome) context)[0];
        // Half the screen height minus 127 dp plus pos; on a 1920-pixel-tall screen at density 3
        // that is 960 - 381 + pos = 579 + pos pixels.
        params.y = DensityUtil2.getScreenSize((MainActivityHome) context)[1] / 2
                - DensityUtil2.dp2px(context, (float) 127)
                + pos;
        params.width = DensityUtil2.getScreenSize((MainActivityHome) context)[0] * 4 / 5;
        params.height = DensityUtil2.dp2px(context, (float) 70);
        windowManager.addView(popupView, params);
        // Must run after popupView is assigned, because both animators target that view.
        createAnimators(); // 封装动画对象
    }

    // 分别创建滑入滑出的动画对象
    private void createAnimators() {
        //屏幕左边外   手机屏幕坐标系 左上角 是（0，0）起始
        showAnimator = ObjectAnimator.ofFloat(popupView, "x", -DensityUtil2.getScreenSize((MainActivityHome) context)[0], 0);
        // Given one value, ofFloat takes the current x as the start, so the panel slides to minus
        // four fifths of the screen width, its own width, ending just off the left edge.
        hideAnimator = ObjectAnimator.ofFloat(popupView, "x", DensityUtil2.getScreenSize((MainActivityHome) context)[0] * -1.0F * 4.0F / 5.0F);
    }

    // 开始弹出的动画
    private void startShowAnimation(Context context) {
        showAnimator.setDuration(200);
        showAnimator.start();
    }

    public void show(final Context mContext, final String fileName, final int pos) {
        // Set first, because createAnimators and onClick read this field rather than a parameter.
        this.context = mContext;
        if (popupView == null) {
            showPopup(mContext, fileName, pos);
            startShowAnimation(mContext);
        } else {
            // A panel already shown is removed at once, without sliding out, and the new one is
            // built 100 ms later on a Handler tied to the calling thread's Looper; during that
            // delay popupView is null, so dismiss() does nothing.
            windowManager.removeView(popupView);
            popupView = null;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPopup(mContext, fileName, pos);
                    startShowAnimation(mContext);
                }
            }, 100);

        }
    }

    public void dismiss() {
        if (popupView == null) {
            return;
        }
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Runs when the slide-out finishes; clearing both fields puts the object back in
                // its hidden state, so the next show() builds a fresh window.
                if (popupView != null && windowManager != null) windowManager.removeViewImmediate(popupView);
                popupView = null;
                windowManager = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        hideAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Each button first starts the slide-out and then acts; fileNameText stays readable
        // afterwards because dismiss clears only popupView and windowManager.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.jump_download_center_btn:
                dismiss();
                ((MainActivityHome) context)
                        .showFragment(new DownloadCenterNewFragment(true), "DownloadCenterNewFragment");
                break;
            case R.id.open_file_btn:
                dismiss();
                // The path joins MainActivityHome.downloadPath with the name shown in the panel;
                // openFile is called whether or not the file exists, and only the existing case
                // logs the path.
                String filePath = MainActivityHome.downloadPath + File.separator + fileNameText.getText();
                boolean exist = ViewUtil.fileExists(filePath);
                if (exist) {
                    LogUtil2.logError("DEV_filePath=" + filePath);
                    ViewUtil.openFile(context, new File(filePath));
                } else {
                    ViewUtil.openFile(context, (new File(filePath)));
                }
                break;
        }
    }
}
