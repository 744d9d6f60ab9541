package com.huawei.hwebgappstore.control.core.dealer.view;

import android.content.Context;

/**
 * The text header of the list screens' refresh layouts: the refresh library's classic header.
 */
public class ClassicsHeader extends com.scwang.smartrefresh.layout.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }
}
