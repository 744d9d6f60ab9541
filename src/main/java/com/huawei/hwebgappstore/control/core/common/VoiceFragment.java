/*
 * Runs a page where the user records speech or types text and turns the result into navigation. A
 * microphone tap passes a RECORD_AUDIO request, then toggleRecording starts an AudioRecorder on a
 * background executor; its decibel callbacks drive the animator through messageHandler and keep
 * pushing back a 2-second silence timer that calls stopRecording. Recordings of at least one
 * second are uploaded for recognition, and the recognized string, like typed text, goes to
 * handleInputText, which opens a matching common-use module or searches and shows
 * VoiceResultFragment. The flags isRecording and isRecordingStopped, requestManager, silenceTimer
 * and updateState's numbered states link these steps.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.common.SpeechListLoader;
import com.huawei.hwebgappstore.model.core.common.VoiceFileUploader;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.AudioRecorder;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.DecibelListener;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.WaveView;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.voice.VoiceAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice input page.
 * - This class handles both voice recording and text input through
 *   a single-input interface in the app.
 * - Several views (voice animation area, text hint, microphone button,
 *   keyboard button, text input field) toggle visibility depending on
 *   the current state (input/record).
 * - Timer-based silence detection stops recording when silence is detected.
 * - AudioRecorder is used to capture microphone input and send to server
 *   (VoiceFileUploader).
 * - After recognition, input text can match either:
 *   - A commonly used link (CommonUseModle)
 *   - A search intent (contains keywords like "搜索" or "查询")
 * - If matching a common link -> open corresponding fragment.
 * - If contains search keywords -> extract the text after the keyword -> SpeechList search
 *   -> show VoiceResultFragment.
 * - Otherwise the whole text is searched.
 */
public class VoiceFragment extends BaseSwipeBackFragment implements View.OnClickListener,
        LoginCallback2, DecibelListener, PermissionRequest.PermissionCallback {

    private Context activityContext;
    private View rootView;
    private View backView;
    private VoiceAnimator voiceAnimator;
    private TextView stateTextView;
    private TextView resultTextView;
    private RelativeLayout bottomLayout;
    private ImageView microphoneView;
    private WaveView waveView;
    private ImageView keyboardView;
    private ImageView questionView;
    private RelativeLayout inputLayout;
    private ClearEditText inputEditText;
    private Button sendButton;
    private LinearLayout guideLayout;
    private InputMethodManager inputMethodManager;
    /**
     * Volatile because the executor runnable in initAudioRecorder and the decibel callback read
     * it; true from stopRecording or onDestroy until the next startRecording.
     */
    private volatile boolean isRecordingStopped;
    /**
     * Set by startRecording and kept true through recognition and search; it is cleared in their
     * result and error paths, and it blocks the keyboard, guide and send actions meanwhile.
     */
    private boolean isRecording;
    private PresenterLauncher requestManager;
    private VoiceFileUploader recognizeTask;
    private AudioRecorder audioRecorder;
    /**
     * Created eagerly, replaced in scheduleSilenceStop and set to null by toggleRecording and
     * onDestroy; a null value tells an already posted silence task to do nothing.
     */
    private Timer silenceTimer = new Timer();
    /**
     * Holds the start time while recording and is overwritten with the elapsed duration in
     * stopRecording.
     */
    private long recordStartTime = 0;
    /**
     * Together with isKeyboardShown, tracks keyboard visibility for globalLayoutListener so each
     * show or hide is handled once.
     */
    private boolean isKeyboardClosed = true;
    private boolean isKeyboardShown = false;
    /**
     * Visible height measured in initData and treated as the height with no keyboard open.
     */
    private int initialHeight = 0;
    /**
     * Loaded in initData and searched by findCommonUse for titles contained in the input text.
     */
    private List<CommonUseModle> commonUseList;
    /**
     * Bound to the thread that creates the fragment; recognition results and silence-timer expiry
     * are posted here so they update views on that looper.
     */
    private Handler mainHandler = new Handler();
    /**
     * Every keyword is two characters long, which handleInputText relies on when cutting the text
     * after a match.
     */
    private static final List<String> searchKeywords = Arrays.asList("搜索", "查询", "检索", "筛选");
    /**
     * Module waiting for login; set by messageHandler before the privacy popup and opened in
     * loginCallback.
     */
    private CommonUseModle pendingModel;

    /**
     * Context received when Fragment is attached.
     * @param context Context object set in the Fragment
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Kept for the toasts and privacy popups shown by the login checks.
        activityContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and then wrapped by attachToSwipeBack, which is what the
        // fragment returns as its view.
        rootView = inflater.inflate(R.layout.voice_fragment, null);
        return attachToSwipeBack(rootView);
    }

    /**
     * Looks up every view used later by the state, click and keyboard logic, so it must run before
     * initListener and updateState dereference these fields. The entry animations start right away
     * on the result text, guide and bottom bar.
     */
    @Override
    public void initView() {
        backView = rootView.findViewById(R.id.back);
        voiceAnimator = (VoiceAnimator) rootView.findViewById(R.id.voice_animator);
        resultTextView = (TextView) rootView.findViewById(R.id.voice_result_tv);
        stateTextView = (TextView) rootView.findViewById(R.id.voice_state_tv);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.voice_bottom_rl);
        microphoneView = (ImageView) rootView.findViewById(R.id.voice_microphone_iv);
        waveView = (WaveView) rootView.findViewById(R.id.voice_microphone_wv);
        keyboardView = (ImageView) rootView.findViewById(R.id.voice_keyboard_iv);
        questionView = (ImageView) rootView.findViewById(R.id.voice_question_iv);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.voice_input_rl);
        inputEditText = (ClearEditText) rootView.findViewById(R.id.voice_et);
        sendButton = (Button) rootView.findViewById(R.id.voice_send);
        guideLayout = (LinearLayout) rootView.findViewById(R.id.voice_guide_ll);

        playTextAnimation(resultTextView);
        playTextAnimation(guideLayout);
        playButtonAnimation(bottomLayout);

    }

    @Override
    public void initData() {
        // Must be measured before the keyboard opens, since globalLayoutListener treats any
        // smaller visible height as the keyboard being shown.
        initialHeight = DensityUtil2.getVisibleHeight(getFragmentActivity());
        CommonUseDataLoader commonUseDataLoader = new CommonUseDataLoader(getFragmentActivity());
        // Loaded for the current language index; findCommonUse calls size on this list, so
        // initData must run before any input is handled.
        commonUseList = commonUseDataLoader.loadHomeVoiceModleList(SCTApplication.getLanguageIndex());
        inputMethodManager = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * Registers the keyboard-detection layout listener on backView, which onDestroyView removes
     * again, and routes the five clickable views to onClick.
     */
    @Override
    public void initListener() {
        backView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        backView.setOnClickListener(this);
        keyboardView.setOnClickListener(this);
        questionView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        microphoneView.setOnClickListener(this);

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME send action is handled; returning false for other actions leaves
                // them to the editor's default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    final String text = inputEditText.getText().toString();
                    boolean isLogin = ViewUtil.isLoginRequired();
                    // Empty text is consumed silently, while one visible character after trimming
                    // shows a length toast; for example " a " trims to "a" of length 1 and is
                    // rejected.
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    if (inputEditText.getText().toString().trim().length() <= 1) {
                        ToastUtil.showToast(getFragmentActivity(), R.string.search_title_cant_length, true);
                        return true;
                    }
                    // When login is required the search is deferred into the popup's callback,
                    // using the text captured above; the field is cleared and the keyboard hidden
                    // only when that callback runs.
                    if (isLogin && !TextUtils.isEmpty(text)) {
                        ToastUtil.showToast(activityContext, R.string.is_login, true);
                        PrivacyPopupHelper.getInstance().showPrivacyPopup(activityContext, new LoginCallback2() {
                            @Override
                            public void loginCallback(int resultCode, Object data) {
                                //恢复状态
                                updateState(3, textView.getText().toString());
                                //搜索
                                handleInputText(text);
                                //隐藏键盘
                                inputEditText.setText("");
                                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                            }
                        }, 0);

                        return true;
                    }
                    // Restore state
                    updateState(3, textView.getText().toString());
                    // The untrimmed field text is searched, then the field is cleared and the
                    // keyboard hidden, which lets globalLayoutListener bring the bottom bar back
                    // once the visible height returns to its initial value.
                    handleInputText(inputEditText.getText().toString());
                    inputEditText.setText("");
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Start recording.
     * Steps:
     * - Mark that recording has started
     * - Initialize animation
     * - Record press time
     * - Update state to start
     * - Initialize audio recorder
     * - Start wave view
     * - Schedule silence timer
     */
    private void startRecording() {
        // Must be cleared before initAudioRecorder, because the background runnable only calls
        // start when this flag is false.
        isRecordingStopped = false;
        isRecording = true;
        voiceAnimator.restartThread();
        microphoneView.setBackgroundResource(R.drawable.microphone_pressed);
        // Start time; stopRecording later replaces this value with the elapsed duration.
        recordStartTime = System.currentTimeMillis();
        updateState(1, "");
        initAudioRecorder();
        waveView.setVisibility(View.VISIBLE);
        waveView.setFill(false);
        waveView.setImageRadius(DensityUtil2.dip2px(getFragmentActivity(), 16));
        waveView.setMaxRadius(DensityUtil2.dip2px(getFragmentActivity(), 44));
        waveView.start();
        // Scheduled last so that, if no sample rises above the decibel threshold, recording stops
        // 2000 ms after this point.
        scheduleSilenceStop();
    }
    /**
     * Stop recording.
     * Logic:
     * - Stop the audio recorder
     * - If recording time < 1000ms -> treat as invalid
     * - Otherwise update state to end and begin speech recognition
     * - Stop wave view
     */
    private void stopRecording() {
        // Set first so onDecibelChanged drops further samples and toggleRecording ignores taps
        // while isRecording is still true during recognition.
        isRecordingStopped = true;
        microphoneView.setBackgroundResource(R.drawable.microphone_normal);
        // Turns the start time into elapsed milliseconds; for example a start of 10000 and a
        // current time of 10600 give 600, which is under 1000 and takes the error branch.
        recordStartTime = System.currentTimeMillis() - recordStartTime;
        if (1000L > recordStartTime) {
            updateState(5, getFragmentActivity().getResources().getString(R.string.voice_error_identify));
            // audioRecorder is assigned on the executor thread and can still be null if stop comes
            // before the recorder was built.
            if (audioRecorder != null) {
                audioRecorder.stop();
            }
            // Only this short branch clears isRecording; in the other branch it stays true until
            // the recognition or search callback resets it.
            isRecording = false;
        } else {
            updateState(2, "");
            if (audioRecorder != null) {
                audioRecorder.stop();
            }
            recognizeVoice();
        }
        waveView.setVisibility(View.GONE);
        waveView.stop();
    }
    /**
     * Button click listener logic described.
     * @param v View user clicked on
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getSupportActivity().goBack();
                break;
            case R.id.voice_keyboard_iv:
                // Keyboard input is blocked while a recording or its recognition is in progress.
                if (isRecording) {
                    return;
                }
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
                inputLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(inputEditText, 0);
                break;
            case R.id.voice_microphone_iv:
                // Each microphone tap goes through a RECORD_AUDIO request with code 0; only
                // onPermissionsGranted goes on to toggleRecording, so the same tap both starts and
                // stops recording.
                PermissionRequest.with(this)
                        .requestCode(0)
                        .permissions(new String[]{Manifest.permission.RECORD_AUDIO})
                        .request();
                break;
            case R.id.voice_question_iv:
                // The guide page is also blocked while recording; opening it casts the host
                // activity to MainActivityHome.
                if (isRecording) {
                    return;
                }
                ((MainActivityHome) getFragmentActivity()).addFragment(new VoiceGuideFragment(), "VoiceGuideFragment");
                break;
            case R.id.voice_send:
                sendTypedText();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the send button with the same emptiness and length checks as the IME send action,
     * plus a guard against sending while recording. When login is required the search runs only
     * inside the privacy popup's callback, using the text captured before the popup was shown.
     */
    private void sendTypedText() {
        if (isRecording) {
            return;
        }
        if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            return;
        }
        if (inputEditText.getText().toString().trim().length() <= 1) {
            ToastUtil.showToast(getFragmentActivity(), R.string.search_title_cant_length, true);
            return;
        }
        boolean isLogin = ViewUtil.isLoginRequired();
        final String text = inputEditText.getText().toString();
        if (isLogin) {
            ToastUtil.showToast(activityContext, R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(activityContext, new LoginCallback2() {
                @Override
                public void loginCallback(int arg1, Object arg2) {
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    updateState(3, inputEditText.getText().toString());
                    handleInputText(text);
                    inputEditText.setText("");
                }
            }, 0);
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        updateState(3, inputEditText.getText().toString());
        handleInputText(text);
        inputEditText.setText("");
    }

    /**
     * Toggle recording state.
     * Logic:
     * - If login is required, prompt for it and skip
     * - If already stopped and still recording, do nothing
     * - If recording:
     *      - Cancel silence timer
     *      - Stop recording
     * - If not recording:
     *      - Start recording
     *      - Notify scroll layout
     */
    private void toggleRecording() {
        boolean isCanRecorder = ViewUtil.isLoginRequired();
        if (isCanRecorder) {
            ToastUtil.showToast(activityContext, R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(activityContext, new LoginCallback2() {
                @Override
                public void loginCallback(int arg1, Object arg2) {

                }
            }, 0);
            return;
        }
        // Both flags true means recording has ended and recognition or search is still pending, so
        // taps are ignored until a callback clears isRecording.
        if (isRecordingStopped && isRecording) {
            return;
        }
        if (isRecording) {
            // Nulling silenceTimer makes any silence task already posted to mainHandler return
            // early instead of calling stopRecording a second time.
            if (null != silenceTimer) {
                silenceTimer.cancel();
                silenceTimer.purge();
                silenceTimer = null;
            }
            stopRecording();
        } else {
            startRecording();
            // The sticky ItemState with status 6 and the scroll layout toggle happen only when the
            // host activity has a scroll layout.
            if (((MainActivityHome) getFragmentActivity()).getScrollLayout() != null) {
                final ItemState itemState = new ItemState();
                itemState.setStatus(6);
                EventBus.getDefault().postSticky(itemState);
                ((MainActivityHome) getFragmentActivity()).getScrollLayout().toggleExpand();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new launcher is made on each resume; onDestroy stops and nulls it, and recognizeVoice
        // and searchOnline return early while it is null.
        requestManager = new PresenterLauncher(getFragmentActivity());
        // Each resume resets the page to the begin prompt with the guide visible.
        updateState(0, "");
        ((MainActivityHome) getFragmentActivity()).setFragmentLocked(false);
        // ADJUST_RESIZE lets the window shrink with the keyboard so globalLayoutListener sees a
        // smaller visible height; onPause switches back to ADJUST_PAN.
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    // States: 0 begin, 1 recording, 2 end, 3 result, 4 no result, 5 error, 6 text input
    private void updateState(int state, String result) {
        // result is read only by states 3, 4 and 5; states 0, 1 and 6 are drawn inline, and any
        // other value leaves the views unchanged.
        switch (state){
            case 0:
                resultTextView.setText(getFragmentActivity().getResources().getString(R.string.voice_begin));
                resultTextView.setTextColor(getResources().getColor(R.color.home_menu_text_select));
                stateTextView.setVisibility(View.GONE);
                guideLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                resultTextView.setText(getFragmentActivity().getResources().getString(R.string.voice_start));
                resultTextView.setTextColor(getResources().getColor(R.color.home_menu_text_select));
                stateTextView.setVisibility(View.GONE);
                guideLayout.setVisibility(View.GONE);
                break;
            case 6:
                resultTextView.setText(getFragmentActivity().getResources().getString(R.string.voice_input));
                resultTextView.setTextColor(getResources().getColor(R.color.home_menu_text_select));
                stateTextView.setVisibility(View.GONE);
                guideLayout.setVisibility(View.GONE);
                break;
            case 2:
                showEndState();
                break;
            case 3:
                showResult(result);
                break;
            case 4:
                showNoResult(result);
                break;
            case 5:
                showErrorState(result);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the end prompt and posts message 2 so the animator runs its loop animation while
     * recognition is pending.
     */
    private void showEndState() {
        resultTextView.setText(getFragmentActivity().getResources().getString(R.string.voice_end));
        resultTextView.setTextColor(getResources().getColor(R.color.home_menu_text_select));
        stateTextView.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);

        Message message = new Message();
        message.what = 2;
        messageHandler.sendMessage(message);
    }

    /**
     * Shows the recognized or typed text in red under the result label and posts message 3 to stop
     * the animator.
     */
    private void showResult(String result) {
        resultTextView.setText(result);
        resultTextView.setTextColor(getResources().getColor(R.color.voice_red));
        stateTextView.setText(getFragmentActivity().getResources().getString(R.string.voice_result));
        stateTextView.setVisibility(View.VISIBLE);
        guideLayout.setVisibility(View.GONE);


        Message message = new Message();
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    /**
     * Like showResult but in the normal colour and without the state label; it also stops the
     * animator.
     */
    private void showNoResult(String result) {
        resultTextView.setText(result);
        resultTextView.setTextColor(getResources().getColor(R.color.home_menu_text_select));
        stateTextView.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);


        Message message = new Message();
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    /**
     * Shows the given message under the detection-error label and stops the animator.
     */
    private void showErrorState(String result) {
        resultTextView.setText(result);
        resultTextView.setTextColor(getResources().getColor(R.color.home_menu_text_select));
        stateTextView.setText(getFragmentActivity().getResources().getString(R.string.voice_error_detect));
        stateTextView.setVisibility(View.VISIBLE);
        guideLayout.setVisibility(View.GONE);


        Message message = new Message();
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    /**
     * Uploads the recording for recognition and passes a non-empty string result to
     * handleInputText. With no network it shows the no-result state and ends the recording cycle
     * before any upload.
     */
    private void recognizeVoice() {
        if (!NetworkUtils2.isNetworkAvailable(getFragmentActivity())) {
            updateState(4, getFragmentActivity().getResources().getString(R.string.setting_network_bad));
            isRecording = false;
            return;
        }
        if (requestManager == null) {
            return;
        }
        recognizeTask = new VoiceFileUploader();
        // The map handed to launch carries the activity under "context" and, when a recorder
        // exists, its WAV file under "file".
        Map<String, Object> params = new HashMap<>(15);
        params.put("context", getFragmentActivity());
        if (audioRecorder != null) {
            params.put("file", audioRecorder.getWavFile());
        }
        requestManager.launch(recognizeTask, new ObjectCallback() {
            @Override
            public void onObject(final Object result) {
                // The result is handled through mainHandler, so the view updates below run on that
                // handler's looper whatever thread delivers the callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any other result, such as null, a non-string or an empty string, is
                        // shown as a recognition error and ends the recording cycle.
                        if (result instanceof String && !((String)result).isEmpty()) {
                            try {
                                String text = (String) result;
                                handleInputText(text);
                            } catch (Exception e) {
                                LogUtil2.logError(e.getMessage());
                            }
                        } else {
                            updateState(5, getFragmentActivity().getResources().getString(R.string.voice_error_identify));
                            isRecording = false;
                        }
                    }
                });
            }
        }, params);
    }

    // Process text input: if it contains the title of a commonly used item, open that item;
    // otherwise, if it contains a search keyword, filter and search the text after the keyword;
    // if neither matches, filter and search the whole text.
    private void handleInputText(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // A single-character result, for example "a", is shown as no result along with the length
        // toast.
        if (result.length() <= 1) {
            isRecording = false;
            updateState(4, result);
            ToastUtil.showToast(getFragmentActivity(), R.string.search_title_cant_length, true);
            return ;
        }
        // Both lookups run first, but a common-use match wins even when the text also contains a
        // keyword.
        CommonUseModle model = findCommonUse(result);
        int keywordIndex = indexOfKeyword(result, searchKeywords);
        if (null != model) {
            isRecording = false;
            updateState(3, model.getTitle());
            // Opening the module is deferred through messageHandler; isRecording is cleared here
            // because no search callback will follow.
            postCommonUse(model);
        } else if (-1 != keywordIndex) {
            // All keywords are two characters, so skipping two past the match lands right after
            // the keyword; for example "请搜索 5G!" matches at index 1, takes " 5G!" from index 3,
            // and the filter then drops "!".
            int keywordLen = 2;
            String subStr = result.substring(keywordIndex + keywordLen).replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5\u3000| |\u00A0]", "");
            if (!(StringUtil.isEmpty(subStr))) {
                updateState(3, subStr);
                searchOnline(subStr);
            } else {
                // A keyword with nothing searchable after it is treated as a recognition error.
                isRecording = false;
                updateState(5, getFragmentActivity().getResources().getString(R.string.voice_error_identify));
            }
        } else {
            // With no match and no keyword the whole text is filtered the same way; isRecording
            // stays set until the search callback clears it.
            String realResult = result.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5\u3000| |\u00A0]", "");
            updateState(3, realResult);
            searchOnline(realResult);
        }
    }

    // Find the first commonly used item whose title the text contains, or null if none
    private CommonUseModle findCommonUse(String result) {
        // Matching is by substring containment in list order, so when two titles occur in the text
        // the earlier list entry is returned.
        int listSize = commonUseList.size();
        for (int i = 0; i < listSize; i++) {
            if (result.contains(commonUseList.get(i).getTitle())) {
                return commonUseList.get(i);
            }
        }
        return null;
    }

    /**
     * what keeps its default of 0, so messageHandler takes its default branch for this message and
     * opens the model.
     */
    private void postCommonUse(CommonUseModle model) {
        Message message = new Message();
        message.obj = model;
        messageHandler.sendMessage(message);
    }

    // Callback method after login completes
    @Override
    public void loginCallback(int arg1, Object arg2) {
        // Reached after the privacy popup shown by messageHandler for a protected module; it opens
        // pendingModel the same way the handler's default branch does, adding the title to the
        // fragment's arguments.
        BaseSwipeBackFragment fragment = FragmentFactory.createFragment(pendingModel.getId(), new Object[]{getFragmentActivity()});
        if (null != fragment) {
            Bundle bundle = fragment.getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putString("title", pendingModel.getTitle());
            fragment.setArguments(bundle);
            ((MainActivityHome) getFragmentActivity()).addFragment(fragment,
                    fragment.getTag());
        } else {
            updateState(5, getFragmentActivity().getResources().getString(R.string.voice_error_identify));
        }
    }

    // Check if the text contains the keyword hot words and return the first keyword position
    private int indexOfKeyword(String originString, List<String> keyToList) {
        // Keywords are tried in list order, not by position in the text: for "查询搜索" the first
        // entry "搜索" matches at index 2 even though "查询" starts at 0.
        if (ListUtils.isEmpty(keyToList)) {
            return -1;
        }
        int listSize = keyToList.size();
        for (int i = 0; i < listSize; i++) {
            if (-1 != originString.indexOf(keyToList.get(i))) {
                return originString.indexOf(keyToList.get(i));
            }
        }
        return -1;
    }

    /**
     * The recorder is created on the shared executor with this fragment as its DecibelListener,
     * and is published in audioRecorder before the stop-flag check so stopRecording and onDestroy
     * can reach it.
     */
    private void initAudioRecorder() {
        //start record
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AudioRecorder recorder = new AudioRecorder(getFragmentActivity(), VoiceFragment.this);
                    audioRecorder = recorder;
                    // start blocks until stop, so a recording stopped before the recorder was
                    // ready is not started at all.
                    if (!isRecordingStopped) {
                        recorder.start();
                    }
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }

    //onlineSearch
    private void searchOnline(final String tag) {
        // Once the loader calls back, VoiceResultFragment opens with the search text unless the
        // result signals a network failure, in which case the no-result state is shown.
        if (requestManager == null) {
            return;
        }
        SpeechListLoader task = new SpeechListLoader(getFragmentActivity(), tag);
        // The map is passed empty; the search text reaches the loader through its constructor.
        HashMap<String, Object> params = new HashMap<>(15);

        requestManager.launch(task, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                List result = new ArrayList<>(15);
                // error is true for a null result or for a TimeoutError or NetworkError; any other
                // Throwable is not an error, is not cast, and so opens the result page with an
                // empty list.
                boolean error = (object == null || object instanceof Throwable)
                        ? (object == null) || (object instanceof TimeoutError || object instanceof NetworkError)
                        : false;
                if (error) {
                    updateState(4, getFragmentActivity().getResources().getString(R.string.setting_network_bad));
                    isRecording = false;
                    return;
                }
                if (!(object instanceof Throwable)) {
                    try {
                        // A non-List object makes this cast throw, which is logged and leaves
                        // result as the empty list.
                        result = (List) object;
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
                // Records the search text before navigating to the result page.
                BrowseRecordReporter.getInstance(getFragmentActivity()).recordSearch(70, tag);
                ((MainActivityHome) getFragmentActivity()).addFragment(new VoiceResultFragment(tag, result),
                        "VoiceResultFragment");
                // Ends the recording cycle that a voice search left open.
                isRecording = false;
            }
        }, params);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivityHome) getFragmentActivity()).setFragmentLocked(true);
        // Hides the keyboard and restores ADJUST_PAN, undoing the soft-input mode set in onResume.
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is destroyed, pairing with the registration in initListener.
        backView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so a recorder runnable that has not started yet skips start and late decibel
        // callbacks are ignored.
        isRecordingStopped = true;
        if (null != recognizeTask) {
            recognizeTask.cancel();
        }
        if (null != requestManager) {
            requestManager.stop();
        }
        // With the launcher gone, later recognizeVoice or searchOnline calls return early.
        requestManager = null;
        // Nulling the timer makes a silence task already posted to mainHandler return before
        // stopRecording.
        if (null != silenceTimer) {
            silenceTimer.cancel();
            silenceTimer.purge();
            silenceTimer = null;
        }
        if (null != messageHandler) {
            // Drops queued animator and module-opening messages so none runs after destruction.
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (null != audioRecorder) {
            // Stopping the recorder ends its blocking start on the executor thread.
            audioRecorder.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionRequest for the request made in onClick.
        PermissionRequest.with(this).handleRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * Callback method for back pressed behavior
     * @return True if back was handled, false otherwise
     */
    @Override
    public boolean onBackKeyPressed() {
        finishFragment();
        return true;
    }

    /**
     * Callback for decibel change during recording.
     * Logic:
     * - Convert decibel to a normalized value and update animation
     * - If decibel > 35dB, schedule silence stop timer
     * @param db Decibel value sent from the recorder
     */
    @Override
    public void onDecibelChanged(double db) {
        // Samples arriving after stop are dropped so the animator and silence timer are left
        // alone.
        if (isRecordingStopped) {
            return;
        }
        Message message = new Message();
        message.what = 1;
        // Maps the level to the animator value: 39 dB gives (39 - 33) / 3 = 2.0, 33 dB gives 0.0,
        // and levels below 33 give negative values.
        message.obj = (db - 33) / 3;
        messageHandler.sendMessage(message);
        // Each sample above 35 dB restarts the 2000 ms countdown, so recording stops 2 seconds
        // after the last loud sample; exactly 35 does not count.
        if (35 < db) {
            scheduleSilenceStop();
        }
    }
    /**
     * Schedule silence timeout to stop recording.
     * Logic:
     * - Create timer if null
     * - Cancel and recreate timer if already exists
     * - Schedule TimerTask that triggers stopRecording on mainHandler
     */
    private void scheduleSilenceStop() {
        // A cancelled Timer cannot accept new tasks, so the old one is discarded and replaced
        // rather than reused.
        if (null == silenceTimer) {
            silenceTimer = new Timer();
        } else {
            silenceTimer.cancel();
            silenceTimer = null;
            silenceTimer = new Timer();
        }
        silenceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Returns early when toggleRecording or onDestroy cleared the timer after
                        // this task was posted.
                        if (null == silenceTimer) {
                            return;
                        }
                        stopRecording();
                    }
                });
            }
        }, 2000);
    }


    /**
     * Runs on the looper of the thread that creates the fragment. Message 1 carries the decibel
     * value, 2 starts the loop animation, 3 stops animating, and every other code, including 0
     * from postCommonUse, is read as a module to open.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the boxed double computed in onDecibelChanged.
                    double value = (double) msg.obj;
                    voiceAnimator.setValue((float) value);
                    break;
                case 2:
                    voiceAnimator.startLoopAnimation();
                    break;
                case 3:
                    voiceAnimator.setAnimating(false);
                    break;
                default:
                    final CommonUseModle model = (CommonUseModle) msg.obj;
                    // Modules with ids 11, 22, 25 and 26 need a user token; without one the model
                    // is kept in pendingModel and the popup gets this fragment as callback, so
                    // loginCallback opens it later.
                    if (StringUtil.isEmpty(SCTApplication.getInstance().getUserToken()) && (model.getId() == 11 ||
                            model.getId() == 22 || model.getId() == 25 ||
                            model.getId() == 26)) {
                        pendingModel = model;
                        PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), VoiceFragment.this, 1);
                    } else {
                        BaseSwipeBackFragment moduleFragment = FragmentFactory.createFragment(model.getId(), new Object[]{getFragmentActivity()});
                        if (null != moduleFragment) {
                            // Existing arguments are kept and only the title is added.
                            Bundle bundle = moduleFragment.getArguments();
                            if (null == bundle) {
                                bundle = new Bundle();
                            }
                            bundle.putString("title", model.getTitle());
                            moduleFragment.setArguments(bundle);
                            ((MainActivityHome) getFragmentActivity()).addFragment(moduleFragment,
                                    moduleFragment.getTag());
                        } else {
                            // An id the factory cannot map is shown as a no-result state.
                            updateState(4, getFragmentActivity().getResources().getString(R.string.voice_error_identify));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Detects the soft keyboard by comparing the visible height with initialHeight from initData;
     * for example 1920 initially and 1200 now give 720, which counts as the keyboard being shown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The check is posted so it runs after the current layout callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int heightDifference = (initialHeight - DensityUtil2.getVisibleHeight(getFragmentActivity()));
                    // The two flags make each transition fire once, since layout passes repeat
                    // while the keyboard stays open or closed.
                    if (heightDifference > 0 && isKeyboardClosed) {
                        isKeyboardClosed = !isKeyboardClosed;
                        isKeyboardShown = true;
                        inputLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    // Only an exact return to initialHeight counts as closed; then the bottom bar
                    // comes back and the typed text is discarded.
                    if (heightDifference == 0 && isKeyboardShown) {
                        isKeyboardShown = false;
                        isKeyboardClosed = true;
                        inputLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        inputEditText.setText("");
                    }

                }
            });
        }
    };

    /**
     * Loads a fresh Animator from the resource on each call, so every target gets its own
     * instance.
     */
    private void playTextAnimation(View textView) {
        Animator animator = AnimatorInflater.loadAnimator(getFragmentActivity(), R.anim.voice_text_anim);
        animator.setTarget(textView);
        animator.start();
    }

    private void playButtonAnimation(View buttonView) {
        // Same as playTextAnimation, using the button animation resource.
        Animator animator = AnimatorInflater.loadAnimator(getFragmentActivity(), R.anim.voice_button_anim);
        animator.setTarget(buttonView);
        animator.start();
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... perms) {
        // Stores the granted result under "banAudio" before starting or stopping recording.
        PreferenceUtil.putBoolean(getFragmentActivity(), "banAudio", true);
        toggleRecording();
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... perms) {
        // A denial is stored under the same key and leaves the page.
        PreferenceUtil.putBoolean(getFragmentActivity(), "banAudio", false);
        getSupportActivity().goBack();
    }
}
