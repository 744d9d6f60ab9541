package com.huawei.cbg.phoenix.share;

public enum  PxShareEnum {

    //文本
    text,
    //图片
    image,
    //音乐
    music,
    //视频
    vedio,
    //网页
    web,
    //小程序(目前只有微信有)
    miniprogram,
}
