/*
 * A background service that plays a list of audio sources with MediaPlayer, steered by ItemState
 * messages over EventBus and reporting back the same way. The integer in an ItemState's position
 * selects the action. trackControl receives commands such as play (5), pause (6), stop (9), change
 * track (7 and 8), seek (4), set list (11) and set resume flag (12). The service posts duration
 * (1), progress (2), buffering (3) and started (10). The playlist must be set before a track is
 * prepared. Playback begins in onPrepared, which also starts the progress timer. Completion
 * advances to the next track and wraps to the first.
 */
package com.huawei.hwebgappstore.control.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ICTPlayTrackService extends Service {

    /**
     * Created lazily by setupPlayer on the first play command; null before that and again after
     * onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * A new timer and task pair is made for each prepared or resumed track, because a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Index into playlist of the current track.
     */
    private int trackIndex;
    private List<String> playlist;
    /**
     * Duration in ms of the current track, read when it is prepared; it turns buffering
     * percentages into milliseconds.
     */
    private int duration;
    /**
     * Set by play and track commands, cleared by pause; the timer task posts progress only while
     * it is true.
     */
    private boolean playing = false;
    /**
     * Set by command 12 and reset to true by each play command; a focus loss asks for a pause only
     * while both flags are true.
     */
    private boolean resumeAllowed = true;
    private AudioManager audioManager;
    private ItemState trackEvent;

    /**
     * Only a permanent AUDIOFOCUS_LOSS is acted on; other focus changes fall to default and are
     * ignored.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (playing && resumeAllowed) {
                        // Ask the player to pause when another app takes the audio focus
                        ItemState pauseBarMsg = new ItemState();
                        pauseBarMsg.setPosition(6);
                        // This service is itself subscribed to sticky ItemState, so trackControl
                        // also gets this message as case 6, pauses, and removes the sticky event.
                        EventBus.getDefault().postSticky(pauseBarMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void postDuration() {
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
            trackEvent = new ItemState();
            // Code 1 carries the duration in count and the track index in status.
            trackEvent.setPosition(1);
            trackEvent.setCount(duration);
            trackEvent.setStatus(trackIndex);
            EventBus.getDefault().post(trackEvent);
        }
    }

    private void postBuffering(int i) {
        trackEvent = new ItemState();
        trackEvent.setPosition(3);
        // Example: duration 200000 ms and 25 percent buffered give count 50000.
        trackEvent.setCount(duration * i / 100);
        EventBus.getDefault().post(trackEvent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android 8 and above the service runs in the foreground with a notification on channel
        // "43". The channel is created first with the app name as its label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //普通notification适配
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("43", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, "43").build();
            startForeground(2, notification);

        }
        trackEvent = new ItemState();
        trackEvent.setPosition(10);
        EventBus.getDefault().post(trackEvent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The service unregisters before teardown so no command reaches a player being released.
        // The timers are cancelled before the player is nulled so polling stops.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != audioManager) {
            audioManager.abandonAudioFocus(focusListener);
        }
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (null != progressTask) {
            progressTask.cancel();
            progressTask = null;
        }
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void postProgress() {
        if (mediaPlayer != null) {
            int position = 0;
            try {
                // getCurrentPosition throws IllegalStateException while the player is reset or
                // idle, for example on a tick during a track change; position then stays 0.
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                LogUtil2.logWithTag("MOTO", "IllegalStateException : " + e.toString());
            }
            trackEvent = new ItemState();
            // Code 2 carries the position in count, the duration in status and the track index in
            // tag.
            trackEvent.setPosition(2);
            trackEvent.setCount(position);
            trackEvent.setStatus(duration);
            trackEvent.setTag(trackIndex);
            EventBus.getDefault().post(trackEvent);
        }
    }

    private void setupPlayer() {
        mediaPlayer = new MediaPlayer();
        // Listeners are attached before prepareAsync so the first onPrepared is not missed.
        setupListeners();
        prepareTrack(trackIndex);
    }

    private void setupListeners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs for every prepared track, so each track starts itself and gets a fresh
                // timer.
                postDuration();
                mediaPlayer.start();
                startProgressTimer();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                postBuffering(percent);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != mediaPlayer) {
                    trackIndex = trackIndex + 1;
                    // Example: with 3 tracks, finishing index 2 gives 3, which wraps to 0.
                    if (trackIndex == playlist.size()) {
                        trackIndex = 0;
                    }
                    mediaPlayer.reset();
                    playTrack(trackIndex);
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        });
    }

    private void startPlayback() {
        // On the first play the player is only created and prepared; sound starts in onPrepared.
        if (mediaPlayer == null) {
            setupPlayer();
            return;
        }
        // On resume after a pause, the player keeps its position, so start continues from there
        // and a new timer replaces the cancelled one.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startProgressTimer();
        }
    }

    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (playing) {
                    postProgress();
                }
            }
        };
        // The first tick comes after 100 ms and then every 500 ms, on the Timer's own thread.
        progressTimer.schedule(progressTask, 100, 500);
    }

    private void pausePlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            cancelProgressTimer();
        }
    }

    /**
     * The timer exists once the first track is prepared; before that there is nothing to cancel.
     */
    private void cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTask.cancel();
        }
    }

    /**
     * The new index is stored even without a player. With a player, the track is re-prepared and
     * starts by itself in onPrepared.
     */
    private void resetToTrack(int index) {
        trackIndex = index;
        if (null != mediaPlayer) {
            cancelProgressTimer();
            mediaPlayer.reset();
            prepareTrack(index);
        }
    }

    private void playTrack(int index) {
        trackIndex = index;
        if (null != mediaPlayer) {
            cancelProgressTimer();
            mediaPlayer.reset();
            prepareTrack(index);
        }
    }

    private void seekTo(int time) {
        if (null != mediaPlayer) {
            // Time is in milliseconds within the current track.
            mediaPlayer.seekTo(time);
        }
    }

    private void prepareTrack(int index) {
        try {
            // An index at or past the list's end is skipped, leaving the player idle with no
            // timer.
            if (index < playlist.size()) {
                mediaPlayer.setDataSource(playlist.get(index));
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            LogUtil2.logWithTag("MOTO", e.getMessage());
        }
    }

    /**
     * Sticky delivery means a command posted before this service registered still arrives at
     * registration in onCreate. Most cases remove their event so it is not replayed; case 12 keeps
     * it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void trackControl(ItemState bar) {
        switch (bar.getPosition()) {
            case 5:
                requestAudioFocus();
                playing = true;
                resumeAllowed = true;
                loadTracks(bar);
                break;
            case 6:
                playing = false;
                pausePlayback();
                EventBus.getDefault().removeStickyEvent(bar);
                break;
            case 9:
                stopSelf();
                EventBus.getDefault().removeStickyEvent(bar);
                break;
            case 7:
                playing = true;
                resetToTrack(bar.getCount());
                EventBus.getDefault().removeStickyEvent(bar);
                break;
            case 8:
                playing = true;
                playTrack(bar.getCount());
                EventBus.getDefault().removeStickyEvent(bar);
                break;
            case 4:
                seekTo(bar.getCount());
                EventBus.getDefault().removeStickyEvent(bar);
                break;
            case 12:
                // A count of 1 allows the focus-loss pause; any other value blocks it.
                resumeAllowed = bar.getCount() == 1;
                break;
            case 11:
                playing = true;
                // Replaces the list only; the index and the player are left as they are.
                playlist = (ArrayList<String>) bar.getTag();
                EventBus.getDefault().removeStickyEvent(bar);
                break;
            default:
                break;
        }
    }

    private boolean sameTracks(List<String> a, List<String> b) {
        String[] newList = a.toArray(new String[0]);
        String[] list = b.toArray(new String[0]);
        // Lists match when they hold equal strings in the same order.
        return Arrays.equals(newList, list);
    }

    /**
     * With no list loaded, the incoming list and index are adopted and playback starts. With the
     * same list and index and a status other than 1, playback resumes. Otherwise, including status
     * 1, the track is restarted from the beginning.
     */
    private void loadTracks(ItemState bar) {
        if (null == playlist || playlist.size() == 0) {
            playlist = (ArrayList<String>) bar.getTag();
            trackIndex = bar.getCount();
            startPlayback();
        } else {
            if (sameTracks(playlist, (ArrayList<String>) bar.getTag()) && trackIndex == bar.getCount() && 1 != bar.getStatus()) {
                startPlayback();
            } else {
                playlist = (ArrayList<String>) bar.getTag();
                trackIndex = bar.getCount();
                playTrack(trackIndex);
            }
        }
        EventBus.getDefault().removeStickyEvent(bar);
    }

    private void requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Focus is requested on every play command, and the result is not checked.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
