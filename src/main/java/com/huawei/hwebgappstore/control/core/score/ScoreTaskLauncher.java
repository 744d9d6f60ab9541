/*
 * Starts a UserScoreTask for the given operation type through PresenterLauncher, but only when
 * cached common data exists and its first number value is 1.
 */
package com.huawei.hwebgappstore.control.core.score;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.HashMap;

public class ScoreTaskLauncher {

    public static void launch(Context context, ObjectCallback callback, int type) {
        PresenterLauncher launcher = new PresenterLauncher(context);
        CommonData commonData = SCTApplication.loadCommonData();
        // If the check fails the method returns without touching the callback, so the caller gets
        // no result at all.
        if (commonData == null || commonData.getValueNum1() != 1) {
            return;
        }
        launcher.launch(new UserScoreTask(type), callback, new HashMap<String, Object>(15));
    }
}
