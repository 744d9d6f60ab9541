package com.huawei.hwebgappstore.model.entity;

/**
 * 启动页配置实体类: the splash entry of the app settings (class to open, local image, image URL,
 * time shown in milliseconds).
 */
public class SplashSettingEntity {
    private String className;
    private String imgSrc;
    private String imgUrl;
    private long time;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
