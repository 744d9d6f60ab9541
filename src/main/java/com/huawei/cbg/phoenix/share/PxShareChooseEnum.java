package com.huawei.cbg.phoenix.share;

public enum  PxShareChooseEnum {
    //微信 好友
    wx_session,
    //微信 朋友圈
    wx_timeline,
    //微信 收藏
    wx_favorite,
    //QQ 好友
    qq_friends,
    //QQ 空间
    qq_qzone,
    //QQ 收藏
    qq_favorite,
}
