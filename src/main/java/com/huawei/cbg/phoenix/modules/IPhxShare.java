/*
 * Share module contract that shows and hides a share dialog for given share data and registers an
 * app id with WeChat.
 */
package com.huawei.cbg.phoenix.modules;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.huawei.cbg.phoenix.share.PxShareData;

public interface IPhxShare extends IPhxModule {

    void showShareDialog(FragmentActivity activity, PxShareData pxShareData);

    void hideShareDialog();

    void registerToWechat(Context context,String appId);

}
