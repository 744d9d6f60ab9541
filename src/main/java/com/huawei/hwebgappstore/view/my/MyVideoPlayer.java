/*
 * A FrameLayout that wraps a VideoView with a poster image, a central start/pause button, a
 * loading spinner and a bottom control bar. The control bar holds played time, a seek bar, total
 * time, and full-screen and mute buttons, and it slides away on its own. While the bar is hidden,
 * a thin progress strip and a mute shortcut take its place. The constructor inflates the layout,
 * wires listeners, and builds the slide animations and Handler runnables; after that, work happens
 * in Handler callbacks, MediaPlayer callbacks and click handlers. Callers set a URI and a
 * HomePageHotNewsBean, then play, pause, seek, suspend and resume, and the playback position is
 * written back into the bean so a later setBean can resume from it. Full screen moves the inflated
 * root view into the activity's content view and back, and mute toggling drives the system music
 * stream and posts a VolumeChangeEvent on EventBus.
 */
package com.huawei.hwebgappstore.view.my;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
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

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.VolumeChangeEvent;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MyVideoPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * 进度更新频率,单位:ms
     */
    private int progressIntervalMs = 500;

    /**
     * 底部控制条滑入滑出动画时间,单位:ms
     */
    private int slideDurationMs = 400;

    /**
     * 隐藏底部进度条时长 ,单位:ms
     */
    private int hideDelayMs = 2000;
    /**
     * seekBar隐藏动画时间
     */
    private int hideAnimDurationMs = 1000;

    /**
     * 视频主根布局
     */
    private RelativeLayout rootView;
    /**
     * 视频图片Iamgeview
     */
    private ImageView videoImage;
    /**
     * 视频图片上面的黑色mask
     */
    private View videoImageMask;
    /**
     * 视频中间开始按钮
     */
    private ImageView startButton;
    /**
     * 视频播放前的加载中动画
     */
    private ProgressBar loadingBar;
    /**
     * 视频播放控件
     */
    private VideoView videoView;
    /**
     * 底部控制条
     */
    private LinearLayout bottomBar;
    /**
     * 底部已播放时间
     */
    private TextView playedTimeText;
    /**
     * 底部视频总时长
     */
    private TextView maxDurationText;
    /**
     * 底部时间进度条
     */
    private SeekBar seekBar;
    /**
     * 底部全屏状态
     */
    private ImageView fullScreenButton;
    /**
     * 底部音量按钮图标
     */
    private ImageView muteImage;

    /**
     * 视频总时长
     */
    private int maxDuration;
    /**
     * 当前视频播放到的位置
     */
    private int currentPosition;
    /**
     * seekBar当前进度
     */
    private int seekProgress;
    /**
     * 底部进度条出现的动画效果
     */
    private Animation showBottomBarAnim;
    /**
     * 底部进度条隐藏的动画效果
     */
    private Animation hideBottomBarAnim;

    /**
     * Played-count and duration badges; reset shows them and startPlayback and pause hide them, so
     * they appear only before the first play after a reset.
     */
    private LinearLayout playedCountLayout;
    private LinearLayout durationLayout;

    /**
     * 已播放的色块
     */
    private ProgressBar smallProgressBar;
    /**
     * 音量静音按钮
     */
    private ImageView muteButton;

    /**
     * Corner radius of the outer card, saved when entering full screen (where the radius is set to
     * 0) and written back on exit.
     */
    private float savedCornerRadius;
    /**
     * The layout params the XML gave the video and poster, captured once in initState and
     * reapplied when leaving full screen.
     */
    private RelativeLayout.LayoutParams videoViewParams;
    private RelativeLayout.LayoutParams imageViewParams;
    /**
     * decorParams and fullScreenVideoParams are created on the first switch to full screen and
     * reused on every later switch.
     */
    private RelativeLayout.LayoutParams decorParams;
    private RelativeLayout.LayoutParams fullScreenVideoParams;
    /**
     * 视频文件的URI
     */
    private Uri videoUri;
    /**
     * 外层卡片对象
     */
    private CardView cardView;
    /**
     * 首页新闻视频的bean对象
     */
    private HomePageHotNewsBean newsBean;
    /**
     * VideoPlay的关键操作Handler对象
     */
    private Handler handler;
    /**
     * 播放进度更新的runnable对象
     */
    private Runnable progressRunnable;
    /**
     * 底部进度条隐藏的runnable对象
     */
    private Runnable bottomBarHideRunnable;


    private Context context;
    /**
     * Chooses the bottom margin in updateBottomMargin and whether the hide animation brings back
     * the thin strip and mute shortcut (only when false).
     */
    private boolean isFullScreen;
    /**
     * 视频画面是否已经开始渲染
     */
    private boolean renderStarted = false;
    /**
     * 播放是否结束
     */
    private boolean playbackEnded;
    //用于标记再次播放时需要恢复并跳转到记录的位置
    private boolean pendingResume = false;
    /**
     * 标记当前是否处于播放状态，暂停时为false
     */
    private boolean pausedByUser;
    /**
     * Shows the play count given to setPlayedCounts; reportPlayCount updates only the bean's
     * count, not this text.
     */
    private TextView playedCountText;
    /**
     * Created in initState and used only by reportPlayCount.
     */
    private BrowseRecordReporter browserActionUploader;
    private boolean controlsEnabled = true;
    private TextView totalTimeText;

    /**
     * The activity's content view, looked up on the first full-screen toggle; the rootView is
     * added to it while in full screen.
     */
    private ViewGroup decorContent;

    /**
     * Told about start-button clicks before the player itself starts or pauses.
     */
    private StartBtnClickListener playClickListener;
    private VideoStateListener fullScreenListener;

    /**
     * 视频比例计算参数
     */
    private final int aspectWidth = 16;
    /**
     * With aspectWidth this sets the full-screen video height to width × 9 / 16.
     */
    private final int aspectHeight = 9;
    /**
     * 视频margin的dp像素值，用于动态设置不通模式下margin值
     */
    private final int smallMarginDp = 4;
    /**
     * Bottom margin of the control bar when windowed; smallMarginDp is used in full screen.
     */
    private final int largeMarginDp = 32;
    /**
     * After its delay, hides the mute shortcut when the music stream is audible and leaves it
     * shown when muted.
     */
    private Runnable volumeHideRunnable;
    private Runnable durationRunnable;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because every later step reads views it inflates; initAnimations
     * reads the bar's declared height as its slide distance, and initState reads the layout params
     * that full screen later swaps out.
     */
    public MyVideoPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 初始化视图状态
        initView(context, attrs, defStyleAttr);
        // 初始化事件监听器
        bindListeners();

        initAnimations();
        // 初始化各Runnable
        initRunnables();

        initState();

    }

    /**
     * 初始化不会变化的参数状态
     */
    private void initState() {
        // formatTime returns "00:00" for 0, so both time labels start at "00:00".
        currentPosition = 0;
        maxDuration = 0;
        playedTimeText.setText(formatTime(currentPosition));
        maxDurationText.setText(formatTime(maxDuration));

        // Captured here, before any full-screen switch replaces them, so toggleFullScreen can
        // restore the windowed layout.
        imageViewParams = (RelativeLayout.LayoutParams) videoImage.getLayoutParams();
        videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

        browserActionUploader = new BrowseRecordReporter(context);
    }


    private void initRunnables() {
        // A Handler made without a Looper argument binds to the looper of the thread that
        // constructs the view, so every runnable posted to it runs on that thread.
        handler = new Handler();
        // 底部拖动条跳动更新
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the live position, pushes it through updateProgress with fromUser false,
                // then re-posts itself; it keeps ticking until pause removes it, and startPlayback
                // is what posts it first.
                float position = videoView.getCurrentPosition();
                updateProgress(false, position);
                handler.postDelayed(progressRunnable, progressIntervalMs);
            }
        };
        // 底部进度条隐藏Runnable
        bottomBarHideRunnable = new Runnable() {
            @Override
            public void run() {
                // Only starts the slide when the bar is showing; the animation's end listener is
                // what sets the bar GONE.
                if (bottomBar.getVisibility() == VISIBLE) {
                    bottomBar.startAnimation(hideBottomBarAnim);
                }
            }
        };
        //用于获取视频文件的总时长
        durationRunnable = new Runnable() {
            @Override
            public void run() {
                // Opens the video in a separate MediaPlayer just to read its duration; prepare()
                // is synchronous, so this blocks whichever thread runs it, and the labels are
                // updated through runOnUiThread on the MainActivityHome context.
                MediaPlayer mediaPlayer = new MediaPlayer();

                try {
                    mediaPlayer.setDataSource(videoUri + "");
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }

                final int duration = mediaPlayer.getDuration();
                LogUtil2.logError("zq duration->" + duration);

                ((MainActivityHome) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil2.logError("zq setMAXduration->" + duration);
                        maxDurationText.setText(formatTime(duration));
                        totalTimeText.setText(formatTime(duration));
                    }
                });

            }
        };

        initVolumeRunnable();
    }

    private void initVolumeRunnable() {
        volumeHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (muteButton != null) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        boolean isMute;
                        // API 23 and later can query the mute flag directly; older releases treat
                        // volume 0 as muted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
                        } else {
                            isMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
                        }
                        //判断静音的条件是静音或者音量为0
                        isMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0 ? true : isMute;
                        if (isMute) {
                            // When muted, the shortcut is shown only alongside the thin strip,
                            // which means only while the control bar is hidden.
                            if (smallProgressBar.getVisibility() == View.VISIBLE) {
                                muteButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            muteButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
    }


    /**
     * 初始化各种动画
     */
    private void initAnimations() {
        // 底部导航条显示
        showBottomBarAnim = new TranslateAnimation(0, 0, bottomBar.getLayoutParams().height, 0);
        // The show animation starts with the bar pushed down by its own declared height and slides
        // it up into place over slideDurationMs.
        showBottomBarAnim.setDuration(slideDurationMs);//底部上升的时间
        showBottomBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Making the bar visible here lets a hidden bar slide in, and the thin strip and
                // mute shortcut are hidden at the same time so the two sets of controls never show
                // together.
                bottomBar.setVisibility(VISIBLE);
                updateVolumeIcon();

                LogUtil2.logError("zq, mBottomBarView VISIBLE->initAnimation");

                smallProgressBar.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
            }

            // Once the bar has slid in, a fresh hide timer starts, so it leaves hideDelayMs after
            // it finishes appearing.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 隐藏底部导航条的任务再次启动
                scheduleHideBottomBar();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 底部导航条隐藏
        hideBottomBarAnim = new TranslateAnimation(0, 0, 0, bottomBar.getLayoutParams().height);
        // The hide animation slides the bar down by its declared height over hideAnimDurationMs.
        hideBottomBarAnim.setDuration(hideAnimDurationMs);//底部下沉时间
        hideBottomBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The central button goes away together with the bar.
                startButton.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil2.logError("zq, mBottomBarView GONE->hideBottomBarAnim");
                bottomBar.setVisibility(GONE);

                // Only when windowed does the thin strip and mute shortcut return, and
                // volumeHideRunnable is re-armed so an unmuted shortcut disappears again after 3
                // seconds.
                if (!isFullScreen) {
                    smallProgressBar.setVisibility(View.VISIBLE);
                    muteButton.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(volumeHideRunnable);
                    handler.postDelayed(volumeHideRunnable, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 绑定各种点击事件监听器
     */
    private void bindListeners() {
        // 播放进度条的拖动事件监听器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * 进度变化时的回调 查看进度的textview现实进度时间
             * @param seekBar SeekBar对象
             * @param progress SeekBar当前的进度
             * @param fromUser 是否来自用户的操作,和视频播放自动进度更新进行区分
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps seek-bar progress to milliseconds, for example progress 25 of max 100 on a
                // 200000 ms video gives 50000. fromUser is not checked, so setProgress calls from
                // updateProgress also land here; passing true keeps updateProgress from writing
                // back to the seek bar.
                if (videoView != null) {
                    //seekTo毫秒为单位
                    int seekTime = (int) (progress * 1.0f / seekBar.getMax() * videoView.getDuration());
                    // 刷新进度显示
                    updateProgress(true, seekTime);
                }
            }

            /**
             * 开始触摸的回调
             * @param seekBar SeekBar对象
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging cancels the hide timer so the bar stays up while the thumb moves.
                handler.removeCallbacks(bottomBarHideRunnable);
                //拖动进度条时若正在播放则先暂停
                if (pausedByUser) {
                    // pause() clears the flag, and it is flipped back to true right away so
                    // onStopTrackingTouch knows to restart playback.
                    pause();
                    pausedByUser = !pausedByUser;
                }
            }

            /**
             * 停止触摸的回调
             * @param seekBar SeekBar对象
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek uses the final thumb position, and only non-negative times are applied.
                if (videoView != null) {
                    // 通过给定的进度来计算视频播放时长
                    int seekTime = (int) (seekBar.getProgress() * 1.0f / seekBar.getMax() * videoView.getDuration());
                    if (seekTime >= 0) {
                        videoView.seekTo(seekTime);
                    }
                }
                // 隐藏底部进度条任务开启
                scheduleHideBottomBar();
                // Resumes only if playback was running when the drag started, or had been
                // requested before it.
                if (pausedByUser) {
                    startPlayback(false);
                }
            }
        });
        // Taps on the root or video toggle the control bar through onClick; the info and buffering
        // listeners are attached later, in onPrepared.
        rootView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        startButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        muteImage.setOnClickListener(this);
        muteButton.setOnClickListener(this);
    }

    /**
     * 将自定义属性子View添加到视图之内
     */
    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Inflated with no parent and added at the end; this same rootView instance later moves
        // between this layout and the activity content view.
        rootView = (RelativeLayout) (LinearLayout.inflate(context, R.layout.video_view_player, null));

        videoImage = (ImageView) rootView.findViewById(R.id.video_image);
        videoImageMask = rootView.findViewById(R.id.video_image_mask);
        startButton = (ImageView) rootView.findViewById(R.id.video_start);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.video_loading_bar);
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.video_bottom_view);
        playedTimeText = (TextView) bottomBar.findViewById(R.id.video_time_played);
        seekBar = (SeekBar) bottomBar.findViewById(R.id.video_play_progress);
        maxDurationText = (TextView) bottomBar.findViewById(R.id.video_max_duration);
        fullScreenButton = (ImageView) bottomBar.findViewById(R.id.video_full_screen_status);
        muteImage = (ImageView) bottomBar.findViewById(R.id.mute_img);
        muteButton = (ImageView) rootView.findViewById(R.id.mute_btn);

        smallProgressBar = (ProgressBar) rootView.findViewById(R.id.a_small_progress);
        playedCountLayout = (LinearLayout) rootView.findViewById(R.id.ll_played_number);
        playedCountText = (TextView) rootView.findViewById(R.id.tv_num_of_has_played);
        durationLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_duration);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_video_play_timelong);

        // rootView is the only child this layout adds, and toggleFullScreen removes and re-adds
        // it.
        addView(rootView);
    }


    /**
     * 设置视频url
     *
     * @param uri 视频url对应的Uri类型地址
     */
    public void setVideoURI(Uri uri) {
        // Compares references, so a different Uri instance for the same address still triggers
        // reset; passing the current instance keeps progress state.
        if (uri != videoUri) {
            reset();
        }
        videoUri = uri;
        videoView.setVideoURI(uri);

        // Shows maxDuration, which setBean may already have filled from the bean; reset does not
        // clear it.
        maxDurationText.setText(formatTime(maxDuration));
        totalTimeText.setText(formatTime(maxDuration));
    }

    /**
     * A null or empty path clears the URI, so play, pause and seekTo then return early.
     */
    public void setVideoPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            setVideoURI(Uri.parse(url));
        } else {
            videoUri = null;
            reset();
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }


    /**
     * 设置外层卡片对象
     *
     * @param cardView 外层卡片对象
     */
    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    public void setPlayedCounts(String playedCounts) {
        playedCountText.setText(playedCounts);
    }


    /**
     * Clears any earlier pending resume; a bean with a saved position arms pendingResume so the
     * next startPlayback seeks there. A non-numeric duration string makes Integer.parseInt throw,
     * and a saved position of 0 leaves currentPosition as it was.
     */
    public void setBean(HomePageHotNewsBean newsBean) {
        this.newsBean = newsBean;
        pendingResume = false;
        if (!TextUtils.isEmpty(newsBean.gtMaxDuring())) {
            maxDuration = Integer.parseInt(newsBean.gtMaxDuring());
        }

        if (newsBean.gtLastCurrentPosition() != 0) {
            pendingResume = true;
            currentPosition = newsBean.gtLastCurrentPosition();
        }
    }

    /**
     * Integer division truncates, so 1999 ms reports 1 second.
     */
    public int getCurrentSeconds() {
        return currentPosition / 1000;
    }


    /**
     * 根据当前音量刷新静音图标
     */
    public void updateVolumeIcon() {

        // Uses the same mute test as volumeHideRunnable; the "open" drawables stand for the muted
        // state, matching toggleMute.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            boolean isMute;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            } else {
                isMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
            }

            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (isMute || streamVolume <= 0) {
                muteImage.setImageResource(R.drawable.mute_img_open);
                muteButton.setImageResource(R.drawable.mute_btn_open);

            } else {
                muteImage.setImageResource(R.drawable.mute_img_close);
                muteButton.setImageResource(R.drawable.mute_btn_close);
            }
            // Every icon refresh re-arms the 3-second shortcut hide.
            handler.removeCallbacks(volumeHideRunnable);
            handler.postDelayed(volumeHideRunnable, 3000);
        }
    }

    /**
     * Converts seconds to milliseconds, for example 5 becomes 5000, and also stores it as
     * currentPosition for later resumes; with no URI it does nothing.
     */
    public void seekTo(int seconds) {
        if (videoUri != null) {
            currentPosition = seconds * 1000;
            videoView.seekTo(currentPosition);
        }

    }

    public ImageView getVideoImg() {
        return videoImage;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void play() {
        startPlayback(false);
    }

    /**
     * fromResume is true only when called from resume(), which skips hiding the poster. Does
     * nothing when already playing.
     */
    private void startPlayback(boolean fromResume) {
        if (videoUri == null) {
            return;
        }
        if (!videoView.isPlaying()) {
            // 如果播放到尾部了 需要重新播放
            if (playbackEnded) {
                playbackEnded = false;
                videoView.resume();
            }

            // Before the first frame the spinner replaces the start button, the play is reported
            // once, and onInfo later hides the poster when rendering begins.
            if (!renderStarted) {
                //若视频尚未加载，其默认状态为gone，为标准竖屏时，video_small_progress处layout会移动，显示异常。
                videoView.setVisibility(VISIBLE);
                loadingBar.setVisibility(VISIBLE);
                startButton.setVisibility(GONE);

                //开始播放视频埋点
                reportPlayCount();
            } else if (!fromResume) {
                videoImage.setVisibility(View.GONE);
                videoImageMask.setVisibility(View.GONE);
            }
            // The flag means playback has been requested: set here, cleared by pause, and read by
            // onInfo and onClick to decide between playing and pausing.
            pausedByUser = true;
            startButton.setImageResource(R.drawable.video_pause);
            // A visible bar gets a fresh hide timer, so it slides away hideDelayMs after playback
            // starts.
            if (bottomBar.getVisibility() == VISIBLE) {
                handler.removeCallbacks(bottomBarHideRunnable);
                handler.postDelayed(bottomBarHideRunnable, hideDelayMs);
            }
            durationLayout.setVisibility(View.GONE);
            playedCountLayout.setVisibility(View.GONE);

            // A saved position is applied once, then cleared, so later starts continue from
            // wherever playback is.
            if (pendingResume) {
                pendingResume = false;
                videoView.resume();
                videoView.seekTo(currentPosition);
            }

            postPlayEvent();

            videoView.start();
            // Starts the progress ticks, which keep going until pause removes them.
            handler.post(progressRunnable);

        }
    }

    /**
     * Casts the context, so this view must live in a MainActivityHome; when that activity has a
     * scroll layout, a sticky ItemState with position 6 is posted and the layout's animations are
     * paused.
     */
    private void postPlayEvent() {
        //post ItemState对象到EventBus中
        if (((MainActivityHome) context).getScrollLayout() != null) {
            ItemState itemState = new ItemState();
            itemState.setPosition(6);
            EventBus.getDefault().postSticky(itemState);
            ((MainActivityHome) context).getScrollLayout().pauseAnimations();
        }
    }

    /**
     * 上报播放记录并累加播放次数
     */
    private void reportPlayCount() {
        // Records the document with codes 69 and 2, then stores the next play count in the bean:
        // "12" becomes "13", while an empty count is stored as "0". A non-numeric count makes
        // parseInt throw.
        if (newsBean != null) {
            DataInfo info = new DataInfo();
            info.setDocName(newsBean.gtDocName());
            info.setDocTitle(newsBean.gtDocTitle());
            info.setDocPath(newsBean.gtDocPath());
            browserActionUploader.recordDataInfo(info, 69, 2);
            int playedCounts = TextUtils.isEmpty(newsBean.gtPlayCounts())
                    ? 0 : Integer.parseInt(newsBean.gtPlayCounts()) + 1;
            newsBean.stPlayCounts(playedCounts + "");

            LogUtil2.logError("zqmUplodaBrowserAction->>" + playedCounts + "<<-");
        }
    }


    /**
     * 暂停当前VideoView
     */
    public void pause() {
        // Stops the progress ticks and cancels the hide timer, so the bar shown here stays up
        // until the next interaction; the poster and mask return over the paused frame.
        if (videoUri == null) {
            return;
        }
        handler.removeCallbacks(progressRunnable);
        pausedByUser = false;
        // 如果加载动画再显示那么取消显示
        if (loadingBar.getVisibility() == VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
        handler.removeCallbacks(bottomBarHideRunnable);
        startButton.setVisibility(VISIBLE);

        LogUtil2.logError("zq, mBottomBarView VISIBLE->pause");
        bottomBar.setVisibility(VISIBLE);

        durationLayout.setVisibility(View.GONE);
        playedCountLayout.setVisibility(View.GONE);


        smallProgressBar.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
        startButton.setImageResource(R.drawable.video_start);
        videoImage.setVisibility(View.VISIBLE);
        videoImageMask.setVisibility(View.VISIBLE);

        videoView.pause();
    }

    /**
     * 重置播放器
     */
    public void reset() {
        // Returns the overlay to its pre-play look and clears the progress flags; it does not stop
        // the VideoView or clear maxDuration or the seek bar.
        playedCountLayout.setVisibility(VISIBLE);
        durationLayout.setVisibility(VISIBLE);

        LogUtil2.logError("zq, mBottomBarView GONE->resumeView");
        bottomBar.setVisibility(GONE);

        smallProgressBar.setProgress(0);
        totalTimeText.setText(formatTime(0));
        playbackEnded = false;
        renderStarted = false;
        currentPosition = 0;
    }

    /**
     * 恢复当前VideoView
     */
    public void resume() {
        // Reopens the video and seeks to the last known position; playback restarts only if it was
        // requested before the pause.
        videoView.resume();
        videoView.seekTo(currentPosition);
        if (pausedByUser) {
            startPlayback(true);
        }
    }

    /**
     * When playing, pause() clears the request flag and it is set back to true, so a following
     * resume() restarts playback. VideoView.suspend() releases the player, which resume() later
     * reopens.
     */
    public void suspendPlayback() {
        if (videoView.isPlaying()) {
            pause();
            pausedByUser = true;
        }

        videoImage.setVisibility(View.VISIBLE);
        videoImageMask.setVisibility(View.VISIBLE);
        videoView.suspend();
    }


    /**
     * 格式化时间
     *
     * @param time 传入的时间数值单位为ms,如果大于0且小于24小时则进行格式化
     */
    private String formatTime(int time) {
        // Values of zero or less, and values of 24 hours or more, show "00:00". For example, 65000
        // ms gives "01:05", and 3725000 ms is 3725 s, which gives "1:02:05".
        if (time <= 0 || time >= 24 * 3600 * 1000) {
            return "00:00";
        }

        int totalSeconds = time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    /**
     * 更新当前播放进度
     *
     * @param fromUser true为滑动SeekBar触发否则是视频播放进度更新触发
     * @param progress 新的播放进度
     */
    private void updateProgress(boolean fromUser, float progress) {
        // On a tick, the position is scaled to the seek bar: 30000 ms of a 120000 ms video with
        // max 100 gives 25. On a drag, seekProgress keeps its last tick value, so the thin strip
        // does not follow the thumb.
        if (!fromUser) {
            seekProgress = (int) (progress / videoView.getDuration() * seekBar.getMax());
            // After playback ends, ticks no longer move the seek bar.
            if (!playbackEnded) {
                seekBar.setProgress(seekProgress);
            }
        }
        smallProgressBar.setProgress(seekProgress);
        currentPosition = (int) progress;
        // Writes the position into the bean, which setBean reads back as the resume point;
        // newsBean must be set before the first progress update.
        newsBean.stLastCurrentPosition(currentPosition);
        playedTimeText.setText(formatTime((int) progress));

    }

    /**
     * 显示底部进度条
     */
    public void showBottomBar() {
        // The animation's start listener makes the bar visible, and the start button is shown only
        // when the spinner is not.
        bottomBar.startAnimation(showBottomBarAnim);
        if (loadingBar.getVisibility() != View.VISIBLE) {
            startButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 安排隐藏底部进度条的任务
     */
    private void scheduleHideBottomBar() {
        // Removing before posting keeps a single hide pending, and a hidden bar needs no timer.
        if (bottomBar.getVisibility() == VISIBLE) {
            handler.removeCallbacks(bottomBarHideRunnable);
            handler.postDelayed(bottomBarHideRunnable, hideDelayMs);
        }
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The info and buffering listeners are attached to the MediaPlayer on each prepare, after
        // the VideoView has built it.
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }


    /**
     * videoView视频缓冲数据的更新回调
     *
     * @param mediaPlayer 媒体播放器
     * @param percent     已经缓冲到的位置
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // percent (0 to 100) goes straight into the secondary progress, so it lines up with the
        // seek bar when its max is 100.
        seekBar.setSecondaryProgress(percent);
    }


    /**
     * 视频播放完成时调用
     *
     * @param mediaPlayer 媒体播放器
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Shows the paused controls and zeroes the bean's saved position so a later setBean does
        // not resume near the end; playbackEnded makes the next start reopen the video.
        pause();
        newsBean.stLastCurrentPosition(0);

        playbackEnded = true;
    }


    /**
     * 视频播放过程中异常的回调
     *
     * @param mediaPlayer 媒体播放器
     * @param what        What错误的类型
     * @param extra       Extra提供了关于错误的额外信息的可选的整数代码
     * @return 是否指定OnCompletionListener来调用，以了解播放已经完成
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        // Stops the player and marks playback ended, so a later play reopens the video; returning
        // true reports the error as handled, so MediaPlayer does not also call onCompletion.
        pause();
        videoView.stopPlayback();
        playbackEnded = true;
        return true;
    }

    /**
     * 视频开始渲染视频画面时回调
     *
     * @param mediaPlayer 媒体播放器
     * @param what        what一般都是特别关注开始播放的回调
     * @param extra       Extra提供了关于更多关于信息的可选的整数代码
     * @return 是否需要继续接收其他的回调
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

        // The spinner follows buffering start and end, and the start button is hidden while
        // buffering.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingBar.setVisibility(VISIBLE);
            startButton.setVisibility(GONE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingBar.setVisibility(GONE);//bufferEnd时已经显示主画面，显示两个progressbar，故撤销该progressbar

        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // The first rendered frame gives the real duration, shows the video in place of the
            // poster and records that rendering started.
            updateDuration();

            renderStarted = true;

            videoImage.setVisibility(View.GONE);
            videoImageMask.setVisibility(View.GONE);
            loadingBar.setVisibility(GONE);

            // If playback was no longer requested by the time the first frame arrives, it is
            // paused at once.
            if (!pausedByUser) {
                pause();
            }
            return true;
        }
        return false;
    }

    /**
     * 统计视频总时长
     */
    private void updateDuration() {
        // Stores the real duration and refreshes both duration labels from it.
        maxDuration = videoView.getDuration();
        maxDurationText.setText(formatTime(videoView.getDuration()));
        totalTimeText.setText(formatTime(videoView.getDuration()));
    }

    /**
     * 各种控件的点击事件触发
     */
    @Override
    public void onClick(View view) {
        // The root case applies only when the inflated root view has the video_root_view id, since
        // rootView is registered as a click source.
        switch (view.getId()) {
            case R.id.video_root_view:
            case R.id.video_view:
                if (videoUri == null) {
                    break;
                }
                // The first tap slides the bar in, and later taps while it shows only push back
                // its hide timer.
                if (bottomBar.getVisibility() != VISIBLE) {
                    showBottomBar();
                } else {
                    handler.removeCallbacks(bottomBarHideRunnable);
                    handler.postDelayed(bottomBarHideRunnable, hideDelayMs);
                }
                break;
            case R.id.video_start:
                // Acts as play only when the video is neither playing nor requested; otherwise it
                // pauses. The listener is told before the action.
                if (!videoView.isPlaying() && !pausedByUser) {
                    if (videoUri == null) {
                        break;
                    }
                    if (playClickListener != null) {
                        playClickListener.onPlayClicked(this, newsBean);
                    }
                    startPlayback(false);
                } else {
                    if (playClickListener != null) {
                        playClickListener.onPauseClicked(this, newsBean);
                    }
                    pause();
                }
                break;
            case R.id.video_full_screen_status:
                toggleFullScreen();
                break;
            case R.id.mute_img:
            case R.id.mute_btn:
                toggleMute();
                break;
            default:
                break;
        }
    }

    /**
     * 静音/开启响应事件
     */
    private void toggleMute() {

        // Reads the mute state the same way as updateVolumeIcon, then flips it.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            boolean isMute;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            } else {
                isMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
            }

            VolumeChangeEvent mVolumeChangeEvent = new VolumeChangeEvent();
            if (isMute) {
                muteImage.setImageResource(R.drawable.mute_img_close);
                muteButton.setImageResource(R.drawable.mute_btn_close);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_UNMUTE, 0);

                // If unmuting leaves volume 0, it is raised to a third of max: max 15 gives 5.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                    //音量设为最大音量的三分之一
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3,
                            AudioManager.FLAG_SHOW_UI);
                }

                // The event carries 1 after unmuting and 0 after muting.
                mVolumeChangeEvent.setVolume(1);
            } else {
                muteImage.setImageResource(R.drawable.mute_img_open);
                muteButton.setImageResource(R.drawable.mute_btn_open);

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_MUTE, 0);

                mVolumeChangeEvent.setVolume(0);
            }
            EventBus.getDefault().post(mVolumeChangeEvent);
        }

    }

    /**
     * 切换全屏或窗口状态
     */
    private void toggleFullScreen() {
        // Casts the context to Activity, which full screen needs to reach the window's content
        // view.
        if (decorContent == null) {
            decorContent = ((Activity) context).getWindow()
                    .getDecorView().findViewById(android.R.id.content);
        }
        // Playback is suspended before the root view moves and resumed at the end, so the switch
        // restarts from currentPosition.
        suspendPlayback();

        if (!isFullScreen) {
            if (cardView != null) {
                savedCornerRadius = cardView.getRadius();
                cardView.setRadius(0);
            }
            // The same rootView is taken out of this layout and put into the content view, filling
            // it on all four sides.
            removeView(rootView);

            if (decorParams == null) {
                decorParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                decorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                decorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                decorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                decorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            if (fullScreenVideoParams == null) {
                // Height follows the 16:9 ratio of the screen width, for example 1080 px wide
                // gives 607 px, centered vertically.
                int[] resolution = getFullScreenSize();
                fullScreenVideoParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        resolution[1]);
                fullScreenVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            videoImage.setLayoutParams(fullScreenVideoParams);
            videoView.setLayoutParams(fullScreenVideoParams);

            // The bottom margin is updated while isFullScreen is still false, so entering full
            // screen applies the windowed margin.
            decorContent.addView(rootView, decorParams);
            //调整底部控制条的margin
            updateBottomMargin();


            isFullScreen = true;
            fullScreenButton.setImageResource(R.drawable.exit_full_video_play);

            //全屏时隐藏底部的静音图标
            muteImage.setVisibility(GONE);

        } else {
            if (cardView != null) {
                cardView.setRadius(savedCornerRadius);
            }
            // The view goes back into this layout with the params saved in initState; isFullScreen
            // is still true here, so updateBottomMargin applies the full-screen margin.
            decorContent.removeView(rootView);
            videoImage.setLayoutParams(imageViewParams);
            videoView.setLayoutParams(videoViewParams);
            updateBottomMargin();
            addView(rootView);

            isFullScreen = false;
            fullScreenButton.setImageResource(R.drawable.enter_full_video_play);

            //半屏时，显示底部的静音图标
            muteImage.setVisibility(VISIBLE);

        }


        // Reopens the video at currentPosition and restarts it when playback was requested before
        // the switch.
        resume();

        // The listener receives the new state after the view has moved.
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(isFullScreen, this);
        }
    }

    /**
     * Uses 4 dp when isFullScreen is true and 32 dp otherwise, converted to pixels for the current
     * density.
     */
    private void updateBottomMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        if (isFullScreen) {
            params.bottomMargin = DensityUtil2.dp2px(context, smallMarginDp);
        } else {
            params.bottomMargin = DensityUtil2.dp2px(context, largeMarginDp);
        }
        bottomBar.setLayoutParams(params);
    }

    /**
     * 获取全屏之后的分辨率
     *
     * @return 数组长度为2，索引0是宽度,索引1是高度
     */
    private int[] getFullScreenSize() {
        // Width is the display width in pixels, for example 720 px gives a height of 405 px.
        int[] resolution = new int[2];
        resolution[0] = context.getResources().getDisplayMetrics().widthPixels;
        resolution[1] = resolution[0] * aspectHeight / aspectWidth;
        return resolution;
    }

    /**
     * Does nothing when already windowed, so it is safe to call unconditionally.
     */
    public void exitFullScreen() {
        if (!isFullScreen) {
            return;
        }
        toggleFullScreen();
    }


    /**
     * Callbacks from the central button: onPlayClicked before starting, and onPauseClicked before
     * pausing.
     */
    public interface StartBtnClickListener {
        void onPlayClicked(View videoPlayer, HomePageHotNewsBean newsBean);

        void onPauseClicked(View videoPlayer, HomePageHotNewsBean newsBean);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void stOnStartBtnCilckListener(StartBtnClickListener listener) {
        playClickListener = listener;
    }


    /**
     * When the window stops being visible, playback is suspended and pendingResume is armed so the
     * next start seeks back to currentPosition; becoming visible again starts nothing by itself.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (videoView == null) {
            return;
        }

        if (visibility != View.VISIBLE) {
            suspendPlayback();
            pendingResume = true;
        }
    }

    /**
     * 设置全屏状态改变的监听器
     *
     * @param listener 全屏状态监听器
     */
    public void setFullScreenListener(VideoStateListener listener) {
        // Replaces any earlier listener; it is called at the end of each toggleFullScreen.
        fullScreenListener = listener;
    }


    /**
     * Receives the new full-screen state and this player view after each switch.
     */
    public interface VideoStateListener {
        void onFullScreenChanged(boolean isFullScreen, View view);
    }

}
