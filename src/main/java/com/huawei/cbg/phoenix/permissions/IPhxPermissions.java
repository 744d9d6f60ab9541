package com.huawei.cbg.phoenix.permissions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.huawei.cbg.phoenix.modules.IPhxModule;

import java.util.List;

@Keep
public interface IPhxPermissions extends IPhxModule {
    /**
     * 自定义设置界面
     */
    void getAppDetailSettingIntent(Context context);

    /**
     * 权限检查结果
     */
    interface PermissionResult {
        /**
         * 申请的权限全部同意
         */
        void grantedAll();

        /**
         * 未同意的权限
         *
         * @param denied 未同意的权限
         */
        void refused(List<String> denied);

        /**
         * 勾选不再询问时，检测权限为拒绝；即从系统设置中打开权限设置页
         *
         * @param permissions 勾选不再询问的权限
         */
        void closedForeverByUser(List<String> permissions);
    }

    /**
     * 发起权限检查
     *
     * @param activity 当前的activity
     * @param listener 权限检查结果回调
     * @param permission 待检查的权限
     */
    void checkAndRequestPermissions(Activity activity, PermissionResult listener, String... permission);

    /**
     * 检测一个权限
     *
     * @param context context
     * @param permission 待检测权限
     * @return true-->已获得权限；false-->未获得
     */
    boolean checkOnePermission(Activity context, String permission);
}
