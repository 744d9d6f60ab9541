/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): VideoPlayerController, the layer over the
 * picture with the cover image, a top bar (title, play count) and a bottom bar (previous,
 * play/pause, next, mute, full screen). It tells its listeners of play, pause, end and display
 * mode.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnCompletedListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnPlayOrPauseListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnPlayerTypeListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnVideoPlayControllerHideOrShowListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.PlayerEventListener;
import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * The controls of a {@link VideoPlayer}.
 */
public class VideoPlayerController extends FrameLayout implements View.OnClickListener {

    /** How long the bars and the mute hint stay in sight. */
    private static final int HIDE_DELAY_MILLIS = 3000;

    /** The mute hint in the middle of the picture. */
    protected ImageView muteImage;

    /** The mute button in the bottom bar. */
    protected ImageView muteButton;

    /** Runs the controller's timers. */
    protected Handler handler;

    /** Hides the mute hint. */
    protected Runnable hideMuteImageRunnable;

    /** The name of the video's document. */
    protected String docName;

    protected VideoPlayer videoPlayer;

    private final ImageView coverImage;
    private final LinearLayout topBar;
    private final TextView titleView;
    private final TextView playCountView;
    private final LinearLayout bottomBar;
    private final TextView previousButton;
    private final TextView playButton;
    private final TextView nextButton;
    private final TextView fullScreenButton;

    private boolean topVisible = true;
    private boolean hideMuteButton = false;
    private boolean bottomNormalShow = true;
    private int canPreOrNext = -1;
    private boolean clickFullButton = false;
    private boolean needHideBottomFirst = false;
    private boolean barsShown = false;
    private boolean startRecorded = false;

    private OnCompletedListener completedListener;
    private OnPlayOrPauseListener playOrPauseListener;
    private OnPlayerTypeListener playerTypeListener;
    private OnVideoPlayControllerHideOrShowListener hideOrShowListener;

    private final Runnable hideBarsRunnable = new Runnable() {
        @Override
        public void run() {
            setBarsVisible(false);
        }
    };

    public VideoPlayerController(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        hideMuteImageRunnable = new Runnable() {
            @Override
            public void run() {
                muteImage.setVisibility(GONE);
            }
        };

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        muteImage = new ImageView(context);
        muteImage.setVisibility(GONE);
        addView(muteImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        titleView = addText(topBar, "");
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        playCountView = addText(topBar, "");
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        previousButton = addText(bottomBar, "Previous");
        playButton = addText(bottomBar, "Play");
        nextButton = addText(bottomBar, "Next");
        muteButton = new ImageView(context);
        bottomBar.addView(muteButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        fullScreenButton = addText(bottomBar, "Full screen");
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        setOnClickListener(this);
        reset();
    }

    private TextView addText(LinearLayout bar, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 8, 12, 8);
        bar.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Called by the player the controller is laid over. */
    public void setVideoPlayer(VideoPlayer player) {
        videoPlayer = player;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setPlayCount(String playCount) {
        playCountView.setText(playCount);
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    /** The cover image shown while the video does not play. */
    public ImageView imageView() {
        return coverImage;
    }

    public void setTopVisibility(boolean visible) {
        topVisible = visible;
    }

    /** Applies the bar settings to the views. */
    public void initViews() {
        topBar.setVisibility(barsShown && topVisible ? VISIBLE : GONE);
        bottomBar.setVisibility(barsShown && (bottomNormalShow || isPlayerFullScreen()) ? VISIBLE : GONE);
        previousButton.setVisibility(canPreOrNext == 0 || canPreOrNext == 1 ? VISIBLE : GONE);
        nextButton.setVisibility(canPreOrNext == 0 || canPreOrNext == 2 ? VISIBLE : GONE);
        fullScreenButton.setText(isPlayerFullScreen() ? "Exit full screen" : "Full screen");
    }

    public void setbHideMuteBtn(boolean hide) {
        hideMuteButton = hide;
    }

    /** Applies the mute button setting. */
    public void updateMuteButton() {
        muteButton.setVisibility(hideMuteButton ? GONE : VISIBLE);
    }

    /** Whether the bottom bar shows while the player is not full screen. */
    public void setBottomNormalShow(boolean show) {
        bottomNormalShow = show;
        initViews();
    }

    /**
     * Which of previous/next the bottom bar offers: 0 both, 1 previous, 2 next, -1 neither.
     */
    public void setCanPreOrNext(int canPreOrNext) {
        this.canPreOrNext = canPreOrNext;
        initViews();
    }

    /** Marks that full screen was chosen with the button (true) or left to the sensor (false). */
    public void setbClickFullBtn(boolean clicked) {
        clickFullButton = clicked;
    }

    /** Whether full screen was chosen with the button. */
    public boolean isFullScreen() {
        return clickFullButton;
    }

    public boolean isFullScreenState() {
        return clickFullButton;
    }

    /** Whether the bars stay hidden when the next video starts. */
    public void setmNeedHideBottomFirst(boolean hideFirst) {
        needHideBottomFirst = hideFirst;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnPlayOrPauseListener(OnPlayOrPauseListener listener) {
        playOrPauseListener = listener;
    }

    public void setOnPlayerTypeListener(OnPlayerTypeListener listener) {
        playerTypeListener = listener;
    }

    public void setOnVideoPlayControllerHideOrShowListener(OnVideoPlayControllerHideOrShowListener listener) {
        hideOrShowListener = listener;
    }

    /**
     * The mute button was tapped: the mute hint shows for a moment. A subclass switches the sound.
     */
    protected void onMuteClick() {
        muteImage.setVisibility(VISIBLE);
        handler.removeCallbacks(hideMuteImageRunnable);
        handler.postDelayed(hideMuteImageRunnable, HIDE_DELAY_MILLIS);
    }

    /**
     * A video started playing; a subclass records the view.
     */
    public void onVideoStarted(Context context) {
    }

    /** Back to the look before playing: cover in sight, bars hidden. */
    public void reset() {
        startRecorded = false;
        coverImage.setVisibility(VISIBLE);
        playButton.setText("Play");
        handler.removeCallbacks(hideBarsRunnable);
        setBarsVisible(false);
    }

    public void resetPlayer() {
        reset();
    }

    /**
     * Called by the player when its state changes.
     */
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoPlayer.STATE_PLAYING:
                coverImage.setVisibility(GONE);
                playButton.setText("Pause");
                if (needHideBottomFirst) {
                    needHideBottomFirst = false;
                    setBarsVisible(false);
                } else {
                    showBarsForAWhile();
                }
                if (!startRecorded) {
                    startRecorded = true;
                    onVideoStarted(getContext());
                }
                notifyPlaying(true);
                if (playOrPauseListener instanceof PlayerEventListener) {
                    ((PlayerEventListener) playOrPauseListener).onPlayerStart();
                }
                break;
            case VideoPlayer.STATE_PAUSED:
                playButton.setText("Play");
                handler.removeCallbacks(hideBarsRunnable);
                setBarsVisible(true);
                notifyPlaying(false);
                if (playOrPauseListener instanceof PlayerEventListener) {
                    ((PlayerEventListener) playOrPauseListener).onPlayerPause();
                }
                break;
            case VideoPlayer.STATE_COMPLETED:
                coverImage.setVisibility(VISIBLE);
                playButton.setText("Play");
                notifyPlaying(false);
                if (playOrPauseListener instanceof PlayerEventListener) {
                    ((PlayerEventListener) playOrPauseListener).onPlayerComplete();
                }
                if (completedListener != null) {
                    completedListener.onAutoNext();
                }
                break;
            case VideoPlayer.STATE_ERROR:
                playButton.setText("Retry");
                setBarsVisible(true);
                break;
            default:
                break;
        }
    }

    private void notifyPlaying(boolean playing) {
        if (playOrPauseListener != null) {
            playOrPauseListener.onPlayPause(playing, videoPlayer);
        }
    }

    /**
     * Called by the player when it goes full screen or back.
     */
    public void onPlayModeChanged(int playMode) {
        initViews();
        if (playMode == VideoPlayer.MODE_FULL_SCREEN) {
            if (playerTypeListener != null) {
                playerTypeListener.onScrollShow();
            }
        } else {
            if (playerTypeListener != null) {
                playerTypeListener.onScrollHide();
            }
        }
    }

    private boolean isPlayerFullScreen() {
        return videoPlayer != null && videoPlayer.isFullScreen();
    }

    private void setBarsVisible(boolean visible) {
        barsShown = visible;
        initViews();
        if (hideOrShowListener != null) {
            hideOrShowListener.onVisibilityChanged(visible);
        }
    }

    private void showBarsForAWhile() {
        setBarsVisible(true);
        handler.removeCallbacks(hideBarsRunnable);
        handler.postDelayed(hideBarsRunnable, HIDE_DELAY_MILLIS);
    }

    @Override
    public void onClick(View view) {
        if (videoPlayer == null) {
            return;
        }
        if (view == playButton) {
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            } else {
                videoPlayer.restart();
            }
        } else if (view == previousButton) {
            if (completedListener != null) {
                completedListener.onPreviousVideo();
            }
        } else if (view == nextButton) {
            if (completedListener != null) {
                completedListener.onNextVideo();
            }
        } else if (view == muteButton) {
            onMuteClick();
        } else if (view == fullScreenButton) {
            clickFullButton = true;
            if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
            } else {
                videoPlayer.enterFullScreen();
            }
        } else if (view == this) {
            if (videoPlayer.isIdle()) {
                videoPlayer.start();
            } else if (barsShown) {
                handler.removeCallbacks(hideBarsRunnable);
                setBarsVisible(false);
            } else {
                showBarsForAWhile();
            }
        }
    }
}
