/*
 * Contract for passing string events between mini apps: observers register and unregister, and an
 * event can go to one observer, to all of them, or to all but one.
 */
package com.huawei.cbg.phoenix.modules;

/**
 * Event bus between mini apps.
 */
public interface IPhxMiniEvents extends IPhxModule {

    interface Observer {
        void onEvent(String event);
    }

    void observe(Observer observer);

    void removeObserver(Observer observer);

    void sendToMiniApp(Observer observer, String event);

    void sendToMiniApps(String event);

    void sendToMiniAppsExclude(Observer excludeObserver, String event);

}
