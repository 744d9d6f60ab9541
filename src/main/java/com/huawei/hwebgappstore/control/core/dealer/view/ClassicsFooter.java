package com.huawei.hwebgappstore.control.core.dealer.view;

import android.content.Context;

/**
 * The text footer of the list screens' refresh layouts: the refresh library's classic footer.
 */
public class ClassicsFooter extends com.scwang.smartrefresh.layout.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
