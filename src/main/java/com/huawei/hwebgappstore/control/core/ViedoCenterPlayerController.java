/*
 * Video player controller that switches the system music stream between muted and unmuted. A tap
 * on the mute button updates both mute icons, changes the stream, and posts a VolumeChangeEvent to
 * the default EventBus with 1 for unmuted or 0 for muted, before calling the superclass.
 * setVolumeMute sets only the icons and restarts a 3-second timer for hiding the mute image.
 * onVideoStarted records a browse entry for the current docName.
 */
package com.huawei.hwebgappstore.control.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.VolumeChangeEvent;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Title: ViedoCenterPlayerController.java</p>
 * @Description:视频中心控制
 */
public class ViedoCenterPlayerController extends VideoPlayerController {

    public ViedoCenterPlayerController(Context context) {
        super(context);
    }

    @Override
    protected void onMuteClick() {
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // When the audio service is unavailable, only the superclass handling runs and no event is
        // posted.
        if (null != mAudioManager) {
            boolean isOpenMute = false;
            // From Android M the stream's mute flag is read directly; on older versions a volume
            // of zero counts as muted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                isOpenMute = mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            } else {
                isOpenMute = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
            }
            VolumeChangeEvent volumeChangeEvent = new VolumeChangeEvent();
            if (isOpenMute) {
                // The "close" drawables stand for the unmuted state and the "open" ones for muted,
                // the same mapping setVolumeMute uses.
                muteImage.setImageResource(R.drawable.mute_img_close);
                muteButton.setImageResource(R.drawable.mute_btn_close);
                // The ADJUST_UNMUTE direction unmutes the stream; if the volume is still zero
                // afterwards, it is set to a third of the maximum, for example 15 / 3 = 5.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                    int value = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI);
                }
                volumeChangeEvent.setVolume(1);
            } else {
                muteImage.setImageResource(R.drawable.mute_img_open);
                muteButton.setImageResource(R.drawable.mute_btn_open);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                volumeChangeEvent.setVolume(0);
            }
            EventBus.getDefault().post(volumeChangeEvent);
        }
        // The superclass runs after the stream change and the event, whether or not the audio
        // service was available.
        super.onMuteClick();
    }

    public void setVolumeMute(boolean isMute) {
        // Both icons show "open" when isMute is true and "close" otherwise, which matches what
        // onMuteClick shows after muting and unmuting.
        muteImage.setImageResource(isMute ? R.drawable.mute_img_open : R.drawable.mute_img_close);
        muteButton.setImageResource(!isMute ? R.drawable.mute_btn_close : R.drawable.mute_btn_open);

        // Removing the pending callback first means repeated calls restart the 3000 ms delay
        // instead of queuing several hides.
        handler.removeCallbacks(hideMuteImageRunnable);
        handler.postDelayed(hideMuteImageRunnable, 3000);
    }

    @Override
    public void onVideoStarted(Context context) {
        // Nothing is recorded when the context is null or docName is empty.
        if (context == null || TextUtils.isEmpty(docName)) {
            return;
        }
        BrowseRecordReporter.getInstance(context)
                .recordSource(docName, 9, 2, "");
    }
}
