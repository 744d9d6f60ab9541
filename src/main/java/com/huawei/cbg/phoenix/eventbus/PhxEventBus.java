package com.huawei.cbg.phoenix.eventbus;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.cbg.phoenix.PxLiveDataUtils;
import com.huawei.cbg.phoenix.modules.IPhxEventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Event bus on LiveData: one LiveData per event class, so observers of a class get its events on
 * the main thread while they are active.
 */
public class PhxEventBus implements IPhxEventBus {
    private final Map<Class<?>, MutableLiveData<?>> channels = new HashMap<>();

    public PhxEventBus(Context context) {
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> MutableLiveData<Event<T>> channel(Class<?> classType) {
        MutableLiveData<?> liveData = channels.get(classType);
        if (liveData == null) {
            liveData = new MutableLiveData<Event<T>>();
            channels.put(classType, liveData);
        }
        return (MutableLiveData<Event<T>>) liveData;
    }

    @Override
    public <T> LiveData<Event<T>> on(Class<? extends Event<T>> classType) {
        return channel(classType);
    }

    /**
     * Delivered at once on the main thread, posted to it from any other thread.
     */
    @Override
    public <T> void send(Event<T> e) {
        if (e == null) {
            return;
        }
        PxLiveDataUtils.setValue(this.<T>channel(e.getClass()), e);
    }
}
