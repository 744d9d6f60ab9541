/*
 * Keeps a copy-on-write list of mini app observers, refusing nulls and repeats. It delivers a
 * string event to one given observer, or to every registered observer except an optional one. Each
 * observer is called on the sending thread.
 */
package com.huawei.cbg.phoenix.eventbus;

import android.content.Context;

import com.huawei.cbg.phoenix.modules.IPhxMiniEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers string events to the registered mini app observers on the sender's thread.
 */
public class PhxMiniEvents implements IPhxMiniEvents {
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public PhxMiniEvents(Context context) {
    }

    @Override
    public void observe(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void sendToMiniApp(Observer observer, String event) {
        if (observer != null) {
            // The observer does not need to be registered to receive the event.
            observer.onEvent(event);
        }
    }

    @Override
    public void sendToMiniApps(String event) {
        sendToMiniAppsExclude(null, event);
    }

    @Override
    public void sendToMiniAppsExclude(Observer excludeObserver, String event) {
        // Iterates a snapshot, so an observer added or removed inside onEvent does not change this
        // round.
        for (Observer observer : observers) {
            // Compares by identity, and a null exclude skips nobody because the list never holds
            // null.
            if (observer != excludeObserver) {
                observer.onEvent(event);
            }
        }
    }
}
