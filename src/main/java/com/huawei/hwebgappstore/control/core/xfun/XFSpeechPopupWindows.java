/*
 * Shows a full-screen, focusable speech-input popup whose microphone image and prompt text change
 * with a numeric state, and hands the collected text to a ResultCallback when it closes. The
 * constructor inflates the layout, captures the speaking image's original size, enters NORMAL and
 * wires the click listeners, in that order. changeState is the one place that restyles the views.
 * Reaching RESULT dismisses the window; onDismiss then reports speechResult, clears the stored
 * partial results and resets to NORMAL, so the same instance can be shown again.
 */
package com.huawei.hwebgappstore.control.core.xfun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class XFSpeechPopupWindows extends PopupWindow implements OnClickListener, OnDismissListener {

    /**
     * State codes accepted by changeState; any other value reaches the default branch and leaves
     * the views untouched.
     */
    private static final int NORMAL = 1;
    private static final int SPEAKING = 2;
    private static final int RECOGNITION = 3;
    private static final int RESULT = 4;
    private static final int ERROR = 5;

    private View mRootView;
    private Context mContext;
    private ImageView mXfSpeakingIv;
    private ImageView mXfSpeechIv;
    private ImageView mSpeakMic;
    private TextView mSpeakStateTv;
    private LayoutParams mXfSpeakingIvLp;

    /**
     * Original size of the speaking image, read once from its layout params, so the RECOGNITION
     * state can restore it.
     */
    private int mHeight, mWidth;

    /**
     * Insertion-ordered map, so iterating it yields entries in the order they were put; it is
     * cleared on every dismissal.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String speechResult = "";
    private ResultCallback mCallback;

    public XFSpeechPopupWindows(Context context, ResultCallback callback) {
        super(context);
        this.mContext = context;
        // The callback is invoked unconditionally in onDismiss, so it must not be null.
        this.mCallback = callback;

        // initView must run first, because iniData reads layout params and changeState restyles
        // views that exist only after inflation.
        initView();
        iniData();
        initListener();
    }

    private void initListener() {
        mSpeakMic.setOnClickListener(this);
        mXfSpeechIv.setOnClickListener(this);
    }

    private void iniData() {
        mXfSpeakingIvLp = getLayoutParams(mXfSpeakingIv);
        mHeight = mXfSpeakingIvLp.height;
        mWidth = mXfSpeakingIvLp.width;
        changeState(NORMAL);
    }

    @SuppressLint("InflateParams") private void initView() {
        mRootView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.input_popup_window_layout, null);

        mXfSpeakingIv = (ImageView)mRootView.findViewById(R.id.xf_speaking_iv);
        mXfSpeechIv = (ImageView)mRootView.findViewById(R.id.xf_speech_iv);
        mSpeakStateTv = (TextView)mRootView.findViewById(R.id.speak_state);
        mSpeakMic = (ImageView)mRootView.findViewById(R.id.xf_speak_mic);
        setContentView(mRootView);
        setAnimationStyle(R.style.AnimationPreview);
        // MATCH_PARENT in both directions plus focusable makes the popup cover the screen and take
        // key input, and the translucent black ColorDrawable dims what lies beneath.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(this);
    }

    @Override public void onClick(View v) {

    }

    @Override public void onDismiss() {
        // Delivers whatever speechResult holds, then resets it and the partial map so the next
        // session starts empty.
        mCallback.onResult(speechResult);
        speechResult = "";
        mIatResults.clear();
        changeState(NORMAL);
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view must sit inside a RelativeLayout or the
     * cast throws ClassCastException.
     */
    private static LayoutParams getLayoutParams(View view) {
        return (LayoutParams)view.getLayoutParams();
    }

    private void changeState(int state) {

        switch (state) {
            case NORMAL:
                mXfSpeechIv.setBackgroundResource(R.drawable.xf_not_speech_bg);
                mSpeakStateTv.setText(R.string.press_microphone);
                mSpeakStateTv.setTextColor(mContext.getResources().getColor(R.color.xf_not_speaking_state_color));
                break;

            case SPEAKING:
                mXfSpeechIv.setBackgroundResource(R.drawable.xf_speech_bg);
                mSpeakStateTv.setText(R.string.speaking);
                mSpeakStateTv.setTextColor(mContext.getResources().getColor(R.color.xf_speaking_state_color));
                break;

            case RECOGNITION:
                mXfSpeechIv.setBackgroundResource(R.drawable.xf_speech_bg);
                mSpeakStateTv.setText(R.string.xfei_recognition_waiting);
                mSpeakStateTv.setTextColor(mContext.getResources().getColor(R.color.xf_speaking_state_color));
                // Writes back the size saved in iniData, undoing any resizing of the speaking
                // image, and requests a redraw.
                mXfSpeakingIvLp.height = mHeight;
                mXfSpeakingIvLp.width = mWidth;
                mXfSpeakingIv.setLayoutParams(mXfSpeakingIvLp);
                mXfSpeakingIv.postInvalidate();
                break;

            case RESULT:
                mXfSpeechIv.setBackgroundResource(R.drawable.xf_not_speech_bg);
                mSpeakStateTv.setText(R.string.press_microphone);
                mSpeakStateTv.setTextColor(mContext.getResources().getColor(R.color.xf_not_speaking_state_color));
                // dismiss() triggers onDismiss, which sends the result to the callback and calls
                // changeState(NORMAL) again.
                dismiss();
                break;

            case ERROR:
                mXfSpeechIv.setBackgroundResource(R.drawable.xf_not_speech_bg);
                mSpeakStateTv.setTextColor(mContext.getResources().getColor(R.color.xf_not_speaking_state_color));
                break;
            default:
                break;
        }
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
