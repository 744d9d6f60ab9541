/*
 * Reports music-stream volume changes to one listener by registering a broadcast receiver for the
 * system volume-changed action. register must be called before any change is reported. unregister
 * stops reporting and drops the listener. The receiver reaches the monitor only through a weak
 * reference.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

//监听声音变化

public class VolumeChangeMonitor {
    private Context context;
    private AudioManager audioManager;
    private boolean registered = false;
    private VolumeListener listener;
    private VolumeReceiver receiver;

    public VolumeChangeMonitor(Context context) {
        this.context = context;
        // The audio service comes from the application context, while receiver registration below
        // uses the given context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    // 声音变化后系统会发广播，因此通过监听广播的方式来监听声音变化
    private static class VolumeReceiver extends BroadcastReceiver {
        //避免内存泄漏
        private WeakReference<VolumeChangeMonitor> mMonitorWeakReference;

        public VolumeReceiver(VolumeChangeMonitor monitor) {
            mMonitorWeakReference = new WeakReference<>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only volume broadcasts for STREAM_MUSIC pass; other stream types, and a missing
            // stream extra read as -1, are ignored.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())
                    && (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                            == AudioManager.STREAM_MUSIC)) {
                VolumeChangeMonitor monitor = mMonitorWeakReference.get();
                if (monitor != null) {
                    VolumeListener volumeListener = monitor.getListener();
                    if (volumeListener != null) {
                        int v = monitor.getCurrentVolume();
                        // -1 from getCurrentVolume means there is no audio manager, so no callback
                        // is made.
                        if (v >= 0) {
                            volumeListener.onVolumeChanged(v);
                        }
                    }
                }
            }
        }
    }

    public int getCurrentVolume() {
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    public VolumeListener getListener() {
        return listener;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public void register() {
        // Each call creates a fresh receiver and marks the monitor as registered.
        receiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister() {
        // Skipped when register was never called. If unregisterReceiver throws, the flag stays
        // true and the listener is kept.
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                listener = null;
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
