package com.huawei.hwebgappstore.control.core.message.view;

import android.content.Context;

/**
 * The text header of the chat page's refresh layout (pull down for earlier messages): the refresh
 * library's classic header.
 */
public class ClassicsHeader extends com.scwang.smartrefresh.layout.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }
}
