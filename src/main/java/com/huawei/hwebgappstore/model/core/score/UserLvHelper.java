/*
 * Maps a user grade to a level badge drawable: both methods build a name such as jf_lv3_pic and
 * look it up in the app's own package, getting 0 when no such drawable exists.
 */
package com.huawei.hwebgappstore.model.core.score;

import android.content.Context;

import com.huawei.hwebgappstore.model.entity.score.UserInfo;

public class UserLvHelper {

    public int getlvImage(Context context,UserInfo userInfo) {
        String imgName = "jf_lv" + userInfo.gtGrade() + "_pic";
        int image = context.getResources().getIdentifier(imgName, "drawable", "com.huawei.hwebgappstore");
        return image;
    }

    public int getLv(Context context,String lvId) {
        String imgName = "jf_lv" + lvId + "_pic";
        int image = context.getResources().getIdentifier(imgName, "drawable", "com.huawei.hwebgappstore");
        return image;
    }
}
