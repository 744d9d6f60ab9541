package com.huawei.appgallery.base.loggerkit;

public final class R {
    private R() {}
}
