/*
 * A FrameLayout that plays one video inline, with a cover image, loading spinner, start/pause
 * button, a bottom control bar (seek bar, elapsed and total time, full-screen toggle) and a thin
 * progress bar shown while that bar is hidden. The constructor inflates the layout, wires
 * listeners, builds the slide animations and Handler runnables, then resets the time texts.
 * Playback runs through startPlayback, pausePlayback, suspendPlayback and resumePlayback, which
 * share the playing, paused, rendered and pendingSeek flags. One Handler reposts progressUpdater
 * while playing and posts hideBottomBarTask to auto-hide the bar. Full screen moves the inflated
 * layout between this view and the activity's content view.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.event.PlayerEvent;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.view.util.ActionReporter;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MyVideoPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    /**
     * Aspect ratio for getFullScreenSize: the full-screen height is the screen width * 9 / 16.
     */
    private final int aspectWidth = 16;
    private final int aspectHeight = 9;
    /**
     * Bottom margins in dp that updateBottomMargin applies to the control bar.
     */
    private final int smallBottomMargin = 4;
    private final int fullBottomMargin = 32;
    private Context context;
    private RelativeLayout rootLayout;
    private View videoImageMask;
    private LinearLayout playedCountLayout;
    private TextView playedCountText;
    private LinearLayout durationLayout;
    private TextView durationText;
    private ImageView videoImage;
    private ImageView videoStart;
    private ProgressBar loadingBar;
    private VideoView videoView;
    private LinearLayout bottomBar;
    private TextView playedTimeText;
    private SeekBar progressSeekBar;
    private ProgressBar smallProgress;
    private TextView maxDurationText;
    private ImageView fullScreenIcon;

    /**
     * Set after completion or an error and cleared by startPlayback, which then calls
     * videoView.resume() to reopen the player before starting.
     */
    private boolean paused;
    /**
     * The intended play state rather than the player's state: suspendPlayback sets it back to true
     * after pausing, so resumePlayback knows to restart.
     */
    private boolean playing;
    private boolean fullScreen;
    /**
     * Becomes true when onInfo sees the first rendered frame; until then startPlayback shows the
     * loading spinner and reports a play action.
     */
    private boolean rendered = false;
    /**
     * When true, the next startPlayback seeks to currentPosition. It is set by setBean for a saved
     * position and when the window stops being visible.
     */
    private boolean pendingSeek = false;
    private boolean showControls = true;

    /**
     * Playback position scaled to the seek bar's max, shared by the seek bar and the thin progress
     * bar.
     */
    private int scaledProgress;
    /**
     * Position in milliseconds; getCurrentTime converts it to whole seconds.
     */
    private int currentPosition;
    private int duration;
    private int progressIntervalMs = 500;
    private int showAnimDuration = 400;
    private int hideDelayMs = 2000;
    private int hideAnimDuration = 1000;

    private Handler handler;
    private Animation showBottomBarAnim;
    private Animation hideBottomBarAnim;
    private Runnable progressUpdater;
    private Runnable hideBottomBarTask;
    /**
     * Corner radius of the enclosing card, saved on entering full screen and restored on exit.
     */
    private float cardRadius;
    private CardView cardView;
    private ViewGroup contentView;
    private HomePageHotNewsBean bean;
    private ActionReporter reporter;

    private Uri videoUri;
    /**
     * The full-screen params are created on first use and reused. The original ones are captured
     * in initState so that leaving full screen restores the inline layout.
     */
    private RelativeLayout.LayoutParams fullScreenContainerParams;
    private RelativeLayout.LayoutParams fullScreenVideoParams;
    private RelativeLayout.LayoutParams originalImageParams;
    private RelativeLayout.LayoutParams originalVideoParams;

    /**
     * Fired when the start button begins playback, just before startPlayback runs.
     */
    public interface StartClickListener {
        void onStartClick(View v);
    }

    /**
     * Notified after each full-screen toggle with the new state and this player.
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean isFullScreen, View videoPlayerView);
    }

    private FullScreenListener fullScreenListener;
    private StartClickListener startClickListener;

    public MyVideoPlayer(Context context) {
        this(context,null);
    }

    public MyVideoPlayer(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * The order matters: initAnimations reads the bottom bar's layout height, so it needs
     * initViews first. initState captures the original layout params before any full-screen toggle
     * can replace them.
     */
    public MyVideoPlayer(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        initViews(context,attrs,defStyleAttr);
        setListeners();
        initAnimations();
        initRunnables();
        initState();
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated without a parent so that rootLayout can be detached and re-added to the
        // activity's content view for full screen.
        rootLayout = (RelativeLayout) LinearLayout.inflate(context, R.layout.video_view_player, null);
        videoImage = (ImageView) rootLayout.findViewById(R.id.video_image);
        videoImageMask = rootLayout.findViewById(R.id.video_image_mask);
        videoStart = (ImageView) rootLayout.findViewById(R.id.video_start);
        loadingBar = (ProgressBar) rootLayout.findViewById(R.id.video_loading_bar);
        videoView = (VideoView) rootLayout.findViewById(R.id.video_view);
        bottomBar = (LinearLayout) rootLayout.findViewById(R.id.video_bottom_view);
        playedTimeText = (TextView) bottomBar.findViewById(R.id.video_time_played);
        progressSeekBar = (SeekBar) bottomBar.findViewById(R.id.video_play_progress);
        maxDurationText = (TextView) bottomBar.findViewById(R.id.video_max_duration);
        fullScreenIcon = (ImageView) bottomBar.findViewById(R.id.video_full_screen_status);
        smallProgress = (ProgressBar) rootLayout.findViewById(R.id.a_small_progress);
        playedCountLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_played_number);
        playedCountText = (TextView) rootLayout.findViewById(R.id.tv_num_of_has_played);
        durationLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_video_duration);
        durationText = (TextView) rootLayout.findViewById(R.id.tv_video_play_timelong);
        addView(rootLayout);
    }

    private void setListeners() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (videoView != null) {
                    // Converts seek bar progress to milliseconds, e.g. progress 250 of max 1000 on
                    // a 120000 ms video gives 30000. Passing true refreshes only the texts and the
                    // thin bar, so the seek bar is not written back.
                    int position = (int) (progress * 1f / seekBar.getMax() * videoView.getDuration());
                    updateProgress(true, position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending auto-hide so the bar stays up while dragging. pausePlayback
                // clears playing, and the flip sets it back to true so onStopTrackingTouch knows
                // to restart.
                handler.removeCallbacks(hideBottomBarTask);
                if (playing) {
                    //暂停且不释放
                    pausePlayback();
                    playing = !playing;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null) {
                    int position = (int) (1f * seekBar.getProgress() / seekBar.getMax() * videoView.getDuration());
                    // The seek happens only on release. A negative position, as when the duration
                    // is still unknown, is skipped.
                    if (position >= 0) {
                        videoView.seekTo(position);
                    }
                }
                // Re-arms the auto-hide and restarts playback if the drag interrupted it.
                postHideBottomBar();
                if (playing) startPlayback(false);
            }
        });
        // Taps on the root or on the video surface go to onClick, which shows the bar or restarts
        // its hide countdown.
        rootLayout.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoStart.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
    }

    private void initRunnables() {
        handler = new Handler();
        // Reschedules itself every progressIntervalMs until pausePlayback removes it. Each run
        // pushes the current position through updateProgress.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                float position = videoView.getCurrentPosition();
                updateProgress(false, position);
                handler.postDelayed(progressUpdater, progressIntervalMs);
            }
        };

        hideBottomBarTask = new Runnable() {
            @Override
            public void run() {
                bottomBar.startAnimation(hideBottomBarAnim);
            }
        };

        // Prepares a separate MediaPlayer synchronously to read the duration, so it has to run off
        // the UI thread. The texts are then set through the activity, which must be a
        // MainActivity.
        loadDurationTask = new Runnable() {
            @Override
            public void run() {
                final MediaPlayer mp = new MediaPlayer();

                try {
                    mp.setDataSource(String.valueOf(videoUri));
                    mp.prepare();
                } catch (IOException e) {
                    LogUtil.print(e.getMessage());
                }

                final int duration = mp.getDuration();
                LogUtil.print("yx duration->"+duration);
                ((MainActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.print("yx setMAXduration->"+duration);
                        maxDurationText.setText(formatTime(duration));
                        durationText.setText(formatTime(duration));
                    }
                });
            }
        };
    }

    /**
     * A position and duration of 0 make formatTime show "00:00".
     */
    private void initState() {
        currentPosition = 0;
        duration = 0;
        playedTimeText.setText(formatTime(currentPosition));
        maxDurationText.setText(formatTime(duration));
        originalImageParams = (RelativeLayout.LayoutParams) videoImage.getLayoutParams();
        originalVideoParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        reporter = new ActionReporter(context);
    }

    private void initAnimations() {
        //创建底部播放控制条出现动画
        showBottomBarAnim = new TranslateAnimation(0, 0, bottomBar.getLayoutParams().height, 0);
        showBottomBarAnim.setDuration(showAnimDuration);
        showBottomBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bar becomes visible as the slide starts, and the thin bar is hidden while
                // the full controls show. onAnimationEnd then arms the auto-hide, so the bar hides
                // hideDelayMs after it appears.
                bottomBar.setVisibility(VISIBLE);
                LogUtil.print("yx, mBottomBarView VISIBLE->initAnimation");
                smallProgress.setVisibility(GONE);
            }

            public void onAnimationEnd(Animation animation) {
                postHideBottomBar();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        //创建底部播放控制条消失动画
        hideBottomBarAnim = new TranslateAnimation(0, 0, 0, bottomBar.getLayoutParams().height);
        hideBottomBarAnim.setDuration(hideAnimDuration);
        hideBottomBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                videoStart.setVisibility(View.GONE);
            }

            // A TranslateAnimation moves only the drawing, so the bar is set to GONE at the end.
            // The thin progress bar returns only in inline mode.
            public void onAnimationEnd(Animation animation) {
                LogUtil.print("yx, mBottomBarView GONE->hideBottomBarAnim");
                bottomBar.setVisibility(GONE);
                if (!fullScreen) {
                    smallProgress.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Context must be an Activity. The player is suspended before rootLayout changes parent and
     * resumed afterwards, which reopens it and seeks to currentPosition. The listener is told
     * last.
     */
    private void toggleFullScreen() {
        if (contentView == null) {
            contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        suspendPlayback();
        if (!fullScreen) {
            if (cardView != null) {
                // The card corners are squared for full screen, and the old radius is kept for the
                // way back.
                cardRadius = cardView.getRadius();
                cardView.setRadius(0);
            }
            removeView(rootLayout);
            if (fullScreenContainerParams == null) {
                fullScreenContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                fullScreenContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fullScreenContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                fullScreenContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                fullScreenContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            if (fullScreenVideoParams == null) {
                // e.g. a 1080 px wide screen gives 1080 * 9 / 16 = 607 px, centred. It is computed
                // once, so a later rotation reuses the first size.
                int[] fullScreenSize = getFullScreenSize();
                fullScreenVideoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, fullScreenSize[1]);
                fullScreenVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            videoImage.setLayoutParams(fullScreenVideoParams);
            videoView.setLayoutParams(fullScreenVideoParams);
            contentView.addView(rootLayout, fullScreenContainerParams);
            // Runs before fullScreen is flipped, so updateBottomMargin sees the old state here and
            // on the way back.
            updateBottomMargin();
            fullScreen = true;
            fullScreenIcon.setImageResource(R.drawable.exit_full_video_play);
        } else {
            if (cardView != null) {
                cardView.setRadius(cardRadius);
            }
            contentView.removeView(rootLayout);
            videoImage.setLayoutParams(originalImageParams);
            videoView.setLayoutParams(originalVideoParams);
            updateBottomMargin();
            addView(rootLayout);
            fullScreen = false;
            fullScreenIcon.setImageResource(R.drawable.enter_full_video_play);
        }
        resumePlayback();
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(fullScreen,this);
        }
    }

    /**
     * Picks the margin from fullScreen as it stands at the call: true gives 4 dp, false gives 32
     * dp, each converted to pixels.
     */
    private void updateBottomMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        if (fullScreen) {
            params.bottomMargin = DensityUtil.dipToPx(context, smallBottomMargin);
        } else {
            params.bottomMargin = DensityUtil.dipToPx(context, fullBottomMargin);
        }
        bottomBar.setLayoutParams(params);
    }

    private int[] getFullScreenSize() {
        int[] size = new int[2];
        size[0] = context.getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic, so the height is truncated.
        size[1] = size[0] * aspectHeight / aspectWidth;
        return size;
    }

    /**
     * Does nothing when already inline, so it can be called unconditionally.
     */
    public void exitFullScreen() {
        if (fullScreen) {
            toggleFullScreen();
        }
    }

    /**
     * Takes the real duration from the VideoView once frames render. This replaces any value that
     * setBean parsed from the bean.
     */
    private void updateDuration() {
        duration = videoView.getDuration();
        maxDurationText.setText(formatTime(videoView.getDuration()));
        durationText.setText(formatTime(videoView.getDuration()));
    }

    /**
     * e.g. 30000 ms of a 120000 ms video with a seek bar max of 1000 gives 250. Seek bar calls
     * keep the last timer value for the thin bar. While paused, the seek bar is not moved. The
     * bean must already be set, since the position is written into it.
     */
    private void updateProgress(boolean fromSeekBar, float position) {
        if (!fromSeekBar) {
            scaledProgress = (int) (position / videoView.getDuration() * progressSeekBar.getMax());
            if (!paused) progressSeekBar.setProgress(scaledProgress);
        }
        smallProgress.setProgress(scaledProgress);
        currentPosition = (int)position;
        bean.setPlayedSeconds(currentPosition);
        playedTimeText.setText(formatTime((int) position));
    }

    private void showBottomBar() {
        bottomBar.startAnimation(showBottomBarAnim);
        // The start button shows only when the loading spinner is not up.
        if (loadingBar.getVisibility() != VISIBLE) videoStart.setVisibility(View.VISIBLE);
    }

    /**
     * Callers that need a fresh delay remove the pending task first, as onClick does.
     */
    private void postHideBottomBar() {
        handler.postDelayed(hideBottomBarTask, hideDelayMs);
    }

    /**
     * Restores the pre-play overlay of duration and play count and hides the controls. Clearing
     * rendered makes the next start show the spinner and report a play again.
     */
    private void resetPlayback() {
        //visibility 改成显示
        durationLayout.setVisibility(View.VISIBLE);
        playedCountLayout.setVisibility(View.VISIBLE);

        LogUtil.print("yx, mBottomBarView GONE->resumeView");
        bottomBar.setVisibility(GONE);
        smallProgress.setProgress(0);
        durationText.setText(formatTime(0));
        paused = false;
        rendered = false;
        currentPosition = 0;
    }

    private Runnable loadDurationTask;

    public void setVideoURI(Uri videoUri) {
        // Uri references are compared by identity, so an equal but new Uri object, such as each
        // one from Uri.parse in setVideoPath, still resets the view.
        if (videoUri != this.videoUri) {
            resetPlayback();
        }
        this.videoUri = videoUri;
        videoView.setVideoURI(videoUri);
        // Shows the duration field, which setBean may already have filled from the bean.
        maxDurationText.setText(formatTime(duration));
        durationText.setText(formatTime(duration));
    }

    public void setVideoPath(String videoPath) {
        if(!TextUtils.isEmpty(videoPath)){
            setVideoURI(Uri.parse(videoPath));
        }else{
            // Clearing the Uri turns start, pause, seek and taps into no-ops, since those paths
            // check videoUri first.
            videoUri = null;
            resetPlayback();
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    public void setPlayedCounts(String playedCounts) {
        playedCountText.setText(playedCounts);
    }

    /**
     * The bean must not be null. Its duration string is parsed as an int, which throws on
     * non-numeric text. A non-zero saved value is used as milliseconds for the next start's seek,
     * because updateProgress stores milliseconds there.
     */
    public void setBean(HomePageHotNewsBean bean) {
        this.bean = bean;
        pendingSeek = false;
        if (!TextUtils.isEmpty(this.bean.getDurationStr())) {
            duration = Integer.parseInt(this.bean.getDurationStr());
        }
        if (this.bean.getPlayedSeconds() != 0) {
            pendingSeek = true;
            currentPosition = this.bean.getPlayedSeconds();
        }
    }

    public int getCurrentTime(){
        // Truncates, e.g. 90500 ms gives 90.
        return currentPosition/1000;
    }

    public void seekToSeconds(int seconds){
        if(videoUri != null){
            // e.g. 90 seconds becomes seekTo(90000). Nothing happens when no video is set.
            currentPosition = seconds*1000;
            videoView.seekTo(currentPosition);
        }
    }

    public ImageView getVideoImg() {
        return videoImage;
    }



    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    public void play() {
        startPlayback(false);
    }

    /**
     * Does nothing without a Uri or while already playing. fromResume is true only from
     * resumePlayback; in that case a rendered video keeps its cover image up.
     */
    private void startPlayback(boolean fromResume) {
        if (videoUri != null && !videoView.isPlaying()) {
            if (paused) {
                paused = false;
                videoView.resume();
            }

            // On the first start the VideoView and spinner show, but the cover stays until onInfo
            // reports the first frame.
            if (!rendered) {
                videoView.setVisibility(View.VISIBLE);

                loadingBar.setVisibility(View.VISIBLE);
                videoStart.setVisibility(View.GONE);
               uploadPlayAction();
            } else if (!fromResume) {
                videoImage.setVisibility(View.GONE);
                videoImageMask.setVisibility(GONE);
            }
            playing = true;
            videoStart.setImageResource(R.drawable.video_pause);
            // If the bar is showing, it is scheduled to hide after hideDelayMs.
            if (bottomBar.getVisibility() == VISIBLE) {
                handler.postDelayed(hideBottomBarTask, hideDelayMs);
            }
            durationLayout.setVisibility(View.GONE);
            playedCountLayout.setVisibility(View.GONE);
            // A saved position from setBean or a hidden window is applied once, by reopening the
            // player and seeking before start.
            if (pendingSeek) {
                pendingSeek = false;
                videoView.resume();
                videoView.seekTo(currentPosition);
            }

            // The activity must be a MainActivity. After this, the progress timer begins its
            // self-repeating updates.
            sendPlayEvent();
            videoView.start();
            handler.post(progressUpdater);
        }
    }

    private void sendPlayEvent() {
        // The sticky event and the onPlayStarted call happen only while the activity has a flow
        // layout.
        if (((MainActivity)context).getFlowLayout() != null){
            PlayerEvent playerEvent = new PlayerEvent();
            playerEvent.setType(6);
            EventBus.getDefault().postSticky(playerEvent);
            ((MainActivity)context).getFlowLayout().onPlayStarted();
        }
    }

    /**
     * Reports the action, then bumps the bean's local play count, e.g. "12" becomes "13". An empty
     * count is stored as "0", and non-numeric text throws.
     */
    private void uploadPlayAction() {
        if (bean != null){
            DataInfo dataInfo = new DataInfo();
            dataInfo.setDocName(bean.getDocName());
            dataInfo.setDocTitle(bean.getDocTitle());
            dataInfo.setDocPath(bean.getDocPath());
            reporter.reportAction(dataInfo,69,2);//上传
            int resultNumberOfPlay = 0;
            if (TextUtils.isEmpty(bean.getPlayCount())){
                resultNumberOfPlay = 0;
            }else {
                resultNumberOfPlay = Integer.parseInt(bean.getPlayCount())+1;
            }
            bean.setPlayCount(resultNumberOfPlay+"");
            LogUtil.print("yxmUplodaBrowserAction->>"+resultNumberOfPlay+"<<-");
        }
    }

    /**
     * Stops the progress timer and cancels the auto-hide, so the bar stays visible. It also shows
     * the cover, mask and start icon. onInfo calls this to freeze on the first frame when the user
     * has not asked to play.
     */
    public void pausePlayback() {
        if (videoUri != null) {
            handler.removeCallbacks(progressUpdater);
            playing = false;

            if (loadingBar.getVisibility() == VISIBLE) {
                loadingBar.setVisibility(GONE);
            }
            handler.removeCallbacks(hideBottomBarTask);
            videoStart.setVisibility(View.VISIBLE);
            LogUtil.print("yx, mBottomBarView VISIBLE->pause");
            bottomBar.setVisibility(VISIBLE);

            //visibility 改成隐藏
            durationLayout.setVisibility(View.GONE);
            playedCountLayout.setVisibility(View.GONE);

            smallProgress.setVisibility(View.GONE);
            videoStart.setImageResource(R.drawable.video_start);
            videoImage.setVisibility(VISIBLE);
            videoImageMask.setVisibility(View.VISIBLE);
            videoView.pause();
        }
    }
    /**
     * Input is in milliseconds. Values of 0 or less, or of 24 hours or more, give "00:00". e.g.
     * 65000 gives "01:05", and 3725000 gives 3725 s, which is "1:02:05".
     */
    private String formatTime(int time) {
        String timeStr;
        if (time > 0 && time < 24 * 60 * 60 * 1000) {
            time = time / 1000;
            int seconds = time % 60;
            int minutes = (time / 60) % 60;
            int hours = time / 3600;
            StringBuilder sb = new StringBuilder();
            Formatter formatter = new Formatter(sb, Locale.getDefault());
            timeStr = hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
        } else {
            timeStr = "00:00";
        }
        return timeStr;
    }

    /**
     * VideoView only forwards prepared, completion and error events here, so the info and
     * buffering listeners are added on the MediaPlayer once it is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The spinner shows while buffering. On the first rendered frame the duration is refreshed
        // and the cover hidden, and the method returns true to mark the event handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingBar.setVisibility(View.VISIBLE);
            videoStart.setVisibility(View.GONE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingBar.setVisibility(View.GONE);
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            updateDuration();
            rendered = true;
            videoImage.setVisibility(View.GONE);
            videoImageMask.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            if (!playing) pausePlayback();
            return true;
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        // The percentage from MediaPlayer is written directly as the seek bar's secondary
        // progress.
        progressSeekBar.setSecondaryProgress(i);
    }

    /**
     * Clears the saved position in the bean. Setting paused makes the next start reopen the player
     * first. currentPosition keeps its last value.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        pausePlayback();
        bean.setPlayedSeconds(0);
        paused = true;
    }

    @Override
    public void onClick(View v) {
        // The start button pauses if either the player or the playing flag says it is playing;
        // otherwise it notifies the listener and starts.
        switch (v.getId()) {
            case R.id.video_start: {
                if (videoView.isPlaying() || playing) {
                    pausePlayback();
                } else {
                    if(videoUri != null){
                        if (startClickListener != null) {
                            startClickListener.onStartClick(this);
                        }
                        startPlayback(false);
                    }
                }
                break;
            }
            case R.id.video_root_view:
            case R.id.video_view: {
                if (videoUri != null) {
                    // A tap shows a hidden bar; on a visible bar it restarts the hide countdown
                    // from the full hideDelayMs.
                    if (bottomBar.getVisibility() != VISIBLE) {
                        showBottomBar();
                    } else {
                        handler.removeCallbacks(hideBottomBarTask);
                        handler.postDelayed(hideBottomBarTask, hideDelayMs);
                    }
                }
                break;
            }
            case R.id.video_full_screen_status: {
                toggleFullScreen();
                break;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion. paused makes the next start reopen the player.
        videoView.stopPlayback();
        paused = true;
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (videoView != null) {
            // When the window is no longer visible, the player is suspended and the next start
            // will seek back to currentPosition.
            if (visibility != View.VISIBLE) {
                suspendPlayback();
                pendingSeek = true;
            }
        }
    }

    /**
     * Reopens a suspended player at currentPosition. It restarts playback only if playing was
     * intended, passing true so the cover stays.
     */
    public void resumePlayback() {
        videoView.resume();
        videoView.seekTo(currentPosition);
        if (playing) startPlayback(true);
    }

    public void suspendPlayback() {
        // A playing video is paused, but playing is set back to true so resumePlayback restarts
        // it. The cover is shown before the player is suspended.
        if (videoView.isPlaying()) {
            pausePlayback();
            playing = true;
        }
        videoImage.setVisibility(VISIBLE);
        videoImageMask.setVisibility(View.VISIBLE);
        videoView.suspend();
    }

    public void setOnStartBtnCilckListener(StartClickListener listener) {
        startClickListener = listener;
    }

    public void setFullScreenChangeListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

}
