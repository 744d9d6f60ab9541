/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): VideoPlayer, a view that plays a video URL
 * with android.media.MediaPlayer on a TextureView, with a controller laid over it. Only one player
 * plays at a time (VideoPlayerManager); full screen moves the picture into the activity's content
 * view in landscape.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import com.huawei.org.yczbj.ycvideoplayerlib.utils.VideoPlayerUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays one video URL.
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    /**
     * The library's player also has a small floating-window mode; this stub knows only normal and
     * full screen.
     */
    public static final int MODE_FULL_SCREEN = 11;

    /** Where each URL was left, so that playing it again can go on from there. */
    private static final Map<String, Integer> LAST_POSITIONS = new HashMap<>();

    private final FrameLayout container;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private VideoPlayerController controller;

    private String url;
    private Map<String, String> headers;
    /**
     * Nothing in this stub reads the field, while the library's player chooses its decoder from
     * this type when it creates its media player.
     */
    private int playerType = 111;
    private boolean continueFromLastPosition = true;
    private int currentState = STATE_IDLE;
    private int currentMode = MODE_NORMAL;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the video URL and the request headers (may be null).
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    /** The decoder kind the caller asks for; this player always uses MediaPlayer. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /** Whether playing goes on from where this URL was left. */
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    /**
     * Lays the controller over the picture.
     */
    public void setController(VideoPlayerController videoController) {
        if (controller != null) {
            container.removeView(controller);
        }
        controller = videoController;
        controller.reset();
        controller.setVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoPlayerController getController() {
        return controller;
    }

    /**
     * Starts playing from the idle state; this player becomes the current one.
     */
    public void start() {
        if (currentState == STATE_IDLE) {
            VideoPlayerManager.getInstance().setCurrentVideoPlayer(this);
            addTextureView();
            openMediaPlayer();
        }
    }

    /**
     * Plays again: a paused player goes on, an ended or failed one starts over, an idle one
     * starts.
     */
    public void restart() {
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
            mediaPlayer.reset();
            openMediaPlayer();
        } else if (currentState == STATE_IDLE) {
            start();
        }
    }

    public void resume() {
        restart();
    }

    public void pause() {
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            savePosition();
            setState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            savePosition();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    /**
     * Stops and frees the media player; the player goes back to idle and to its place in the
     * layout.
     */
    public void release() {
        savePosition();
        if (currentMode == MODE_FULL_SCREEN) {
            exitFullScreen();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        currentState = STATE_IDLE;
        setKeepScreenOn(false);
        if (controller != null) {
            controller.reset();
        }
        VideoPlayerManager.getInstance().clearCurrentVideoPlayer(this);
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return currentState == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isError() {
        return currentState == STATE_ERROR;
    }

    public boolean isFullScreen() {
        return currentMode == MODE_FULL_SCREEN;
    }

    /** Full screen while the screen is still upright. */
    public boolean isPortraitFullScreen() {
        return isFullScreen()
            && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Whether a loaded video could go full screen now. */
    public boolean canEnterFullScreen() {
        return currentMode == MODE_NORMAL && (currentState == STATE_PLAYING || currentState == STATE_PAUSED
            || currentState == STATE_BUFFERING_PLAYING || currentState == STATE_BUFFERING_PAUSED);
    }

    /**
     * Shows the picture over the whole activity, in landscape.
     */
    public void enterFullScreen() {
        Activity activity = VideoPlayerUtils.scanForActivity(getContext());
        if (currentMode == MODE_FULL_SCREEN || activity == null) {
            return;
        }
        // This stub only turns the activity to landscape and moves the picture; the library also
        // hides the action bar and makes the window full screen, and shows them again on exit.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        removeView(container);
        contentView.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    /**
     * Puts the picture back in its place, upright. Returns true when it was full screen.
     */
    public boolean exitFullScreen() {
        Activity activity = VideoPlayerUtils.scanForActivity(getContext());
        if (currentMode != MODE_FULL_SCREEN || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    /** Back to the normal display mode; returns true when the mode changed. */
    public boolean restoreNormal() {
        return exitFullScreen();
    }

    private void setMode(int mode) {
        currentMode = mode;
        if (controller != null) {
            controller.onPlayModeChanged(mode);
        }
    }

    private void setState(int state) {
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    private void addTextureView() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private void openMediaPlayer() {
        if (TextUtils.isEmpty(url)) {
            setState(STATE_ERROR);
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setState(STATE_PREPARED);
                    mp.start();
                    Integer position = LAST_POSITIONS.get(url);
                    if (continueFromLastPosition && position != null && position > 0) {
                        mp.seekTo(position);
                    }
                    // This stub reports playing as soon as preparation ends; the library's player
                    // waits for the info event that the first video frame was rendered before it
                    // does.
                    setState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LAST_POSITIONS.remove(url);
                    setKeepScreenOn(false);
                    setState(STATE_COMPLETED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setState(STATE_ERROR);
                    return true;
                }
            });
            // No buffering-update or video-size listener is registered here, whereas the library
            // also keeps the buffered percentage and fits its texture view to the video's size.
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    onMediaInfo(what);
                    return true;
                }
            });
        }
        setKeepScreenOn(true);
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR);
        }
    }

    private void onMediaInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (currentState == STATE_PLAYING) {
                setState(STATE_BUFFERING_PLAYING);
            } else if (currentState == STATE_PAUSED) {
                setState(STATE_BUFFERING_PAUSED);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (currentState == STATE_BUFFERING_PLAYING) {
                setState(STATE_PLAYING);
            } else if (currentState == STATE_BUFFERING_PAUSED) {
                setState(STATE_PAUSED);
            }
        }
    }

    private void savePosition() {
        if (mediaPlayer != null && url != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSED
            || currentState == STATE_BUFFERING_PLAYING || currentState == STATE_BUFFERING_PAUSED)) {
            // Positions stay in the static map only while the process lives; the library saves
            // them in SharedPreferences, so they outlast a restart.
            LAST_POSITIONS.put(url, mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The texture is kept across full screen moves; release() frees it.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
