/*
 * Holds the main-screen and splash settings, each created by its getter on first access, so the
 * getters never return null. A setter given null makes the next get create a fresh empty object,
 * discarding nothing else.
 */
package com.huawei.hwebgappstore.model.entity;

/**
 * Settings of app start up and main
 *
 */


public class AppSettingEntity<T> {
    private MainSettingEntity<CommonUseModle> mainSettingEntity;
    private SplashSettingEntity splashSettingEntity;

    public MainSettingEntity<CommonUseModle> getMainSettingEntity() {
        if (mainSettingEntity == null)
            mainSettingEntity = new MainSettingEntity<CommonUseModle>();
        return mainSettingEntity;
    }

    public SplashSettingEntity getSplashSettingEntity() {
        if (splashSettingEntity == null)
            splashSettingEntity = new SplashSettingEntity();
        return splashSettingEntity;
    }

    public void setMainSettingEntity(MainSettingEntity<CommonUseModle> mainSettingEntity) {
        this.mainSettingEntity = mainSettingEntity;
    }

    public void setSplashSettingEntity(SplashSettingEntity splashSettingEntity) {
        this.splashSettingEntity = splashSettingEntity;
    }

}
