/*
 * Opens another app through a nested deep link. The name and code are Base64-encoded into the
 * query of an inner activity URI. That whole URI is then URL-encoded and carried as the uri
 * parameter of an outer link. The intent is limited to the target package. An encoding failure is
 * only logged, and a missing target app shows a toast.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class WelinkLauncher {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * 通过外部链接打开welink主页
     *
     * @param userName 名字
     * @param userCode 工号
     */
    public static void openWelink(Context context, String userName, String userCode) {
        Intent intent = new Intent();
        try {
            // NO_WRAP and NO_PADDING give a single line without a trailing '=', so "ab" encodes to
            // "YWI" instead of "YWI=".
            userName = Base64.encodeToString(userName.getBytes("UTF-8"), Base64.NO_WRAP | Base64.NO_PADDING);
            userCode = Base64.encodeToString(userCode.getBytes("UTF-8"), Base64.NO_WRAP | Base64.NO_PADDING);
            StringBuffer sb = new StringBuffer();

            sb.append("userName=").append(userName);
            sb.append("&employeeId=").append(userCode);
            sb.append("&Type=0");
            String parame = sb.toString();
            sb.setLength(0);

            sb.append("activity://com.huawei.works.im/ReceiveThirdActivity?").append(parame);
            // Encoding the inner URI keeps its '?', '&' and '=' inside one parameter value of the
            // outer link.
            String uri = URLEncoder.encode(sb.toString(), "UTF-8");
            sb.setLength(0);

            sb.append("welink://com.huawei.works?uri=").append(uri);
            intent.setData(Uri.parse(sb.toString()));

            // 指定接收intent的应用
            intent.setPackage("com.huawei.works");
            // The new-task flag lets the call start the activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("src", 203);
            intent.putExtra("target", 103);

            context.startActivity(intent);
        } catch (UnsupportedEncodingException ex) {
            LogUtil2.logError(ex.getMessage());
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, R.string.no_installed_welink);
        }
    }
}
