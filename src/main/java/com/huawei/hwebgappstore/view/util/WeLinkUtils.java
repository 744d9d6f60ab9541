/*
 * Opens a one-to-one chat in an external messaging app by launching an Intent whose data is a
 * nested deep link. toSingleChat Base64-encodes the user name and employee id. It builds an inner
 * activity URI carrying them with Type=0, URL-encodes that whole URI and places it in the uri
 * parameter of an outer scheme URI. It then adds the fixed src and target extras.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeLinkUtils {

    /** 
     * 由APP分发给三方应用的intent参数，参数意义：APP的入口
     */  
    private final static int PARAM_DISTRIBUTE_SRC_THIRD_APP = 203;  
  
    /** 
     * 由APP分发给三方应用的intent参数，参数意义：APP要跳转的模块
     */  
    private final static int PARAM_DISTRIBUTE_TARGET_THIRD_APP = 103;  
    public static final String charsetName = "UTF-8";
    /**
     * Encodes without padding or line breaks, so the values fit in a query string; e.g. "ab"
     * encodes to "YWI" instead of "YWI=".
     */
    public static final int flags = Base64.NO_PADDING | Base64.NO_WRAP; 
    
    /**
     * <跳转到welink聊天界面>
     * @param context Context
     * @param userName String 用户wlaccount
     * @param employeeId String 用户employeeid
     */
    public static void toSingleChat(Context context, String userName, String employeeId) {
        Intent accessIntent = new Intent();
        try {
            String userName64 = Base64.encodeToString(userName.getBytes(charsetName), flags);
            String employeeId64 = Base64.encodeToString(employeeId.getBytes(charsetName), flags);
            StringBuffer str = new StringBuffer();
            str.append("userName=").append(userName64);
            str.append("&employeeId=").append(employeeId64);
            str.append("&Type=0");
            String str_params = str.toString();
            str.setLength(0);
            str.append("activity://com.huawei.works.im/ReceiveThirdActivity?");
            str.append(str_params);
            // Encoding the complete inner URI escapes its ':', '/', '?', '&' and '=' so it travels
            // as a single parameter value of the outer URI.
            String uri = URLEncoder.encode(str.toString(), "UTF-8");
            str.setLength(0);
            str.append("welink://com.huawei.works?uri=");
            str.append(uri);
            Uri data = Uri.parse(str.toString());
            accessIntent.setData(data);
            // NEW_TASK lets a non-activity Context start the activity; CLEAR_TOP removes
            // activities above an existing instance of the target.
            accessIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  
                        | Intent.FLAG_ACTIVITY_NEW_TASK);  
            accessIntent.putExtra("src",  
                        PARAM_DISTRIBUTE_SRC_THIRD_APP);  
            accessIntent.putExtra("target",  
                        PARAM_DISTRIBUTE_TARGET_THIRD_APP);  
                context.startActivity(accessIntent);
        } catch (UnsupportedEncodingException e) {
            Log.e(e.getMessage());
        } catch (ActivityNotFoundException e) {
            // No installed app handles the link, so the user is told the messaging app is not
            // installed.
            ToastUtils.show(context, R.string.no_installed_welink);
        }
    }
}
