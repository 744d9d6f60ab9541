/*
 * Event bus contract: send posts an event, and on returns LiveData that observers watch for events
 * of a given class.
 */
package com.huawei.cbg.phoenix.modules;

import androidx.lifecycle.LiveData;

public interface IPhxEventBus extends IPhxModule {
    interface Event<T> {
        T getData();
    }

    <T> LiveData<Event<T>> on(Class<? extends Event<T>> classType);

    <T> void send(Event<T> e);
}
