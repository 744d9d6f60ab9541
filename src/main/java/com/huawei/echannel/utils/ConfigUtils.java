/*
 * Reads settings from a bundled properties asset and from key-value preferences through
 * PreferencesUtils, finds and creates the app's business directory on storage, and builds a share
 * link for the current environment. The environment code stored under Constants.LOGIN_ENV_CODE,
 * which defaults to ENV_SIT, picks the base link in getShareUrl. AppPackUtils joins its image
 * paths onto the directory returned by getAppSystemDir.
 */
package com.huawei.echannel.utils;

import android.content.Context;
import android.os.Environment;

import com.huawei.echannel.utils.log.LogUtils;
import com.huawei.hae.mcloud.bundle.base.common.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 配置文件处理工具;系统目录获取工具;<br>
 * 1、Properties 工具处理 <br>
 * 2、SharedPreferences 工具处理<br>
 * 3、系统目录相关操作处理
 *
 */
public class ConfigUtils {

  //系统目录-日志目录
  public static final String APP_LOG_DIR="/HuaweiSystem/OrderVisibility/";

  //系统目录-业务目录
  public static final String APP_BUSINESS_DIR="/Huawei/HuaweiIT/OrderVisibility/";

  /**
   * 正式环境标记 release
   */
  public static final String ENV_RELEASE = "release";


  /**
   * 此常量定义应用开发时基本地址。SIT环境
   * */
  public static final String ENV_SIT = "sit";

  /**
   * 此常量定义应用开发UPT基本地址。UAT环境
   * */
  public static final String ENV_UAT="uat";


  /**
   * 解析 Properties Values
   *
   * @param context
   * @param key
   * @param defValue
   *
   * @return
   */
  public static String getValues(Context context, String key, String defValue) {

    // Starts as the default, so an I/O failure returns defValue unchanged.
    String values = defValue;

    Properties properties = new Properties();

    InputStream in = null;

    // The asset is opened and parsed again on every call; nothing is cached between lookups.
    try {
      in = context.getResources().getAssets().open("mycontainer.properties");

      properties.load(in);

      // A key that is absent from the file also yields defValue.
      values = properties.getProperty(key, defValue);

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The stream is null when open itself failed, so only a stream that was opened gets closed;
      // a close failure is only logged, and the value already read is still returned.
      if (in != null) {
        // 关闭
        try {
          in.close();
        } catch (IOException e) {
          LogUtils.logError("IOException", e);
        }
      }
    }

    return values;
  }

  /**
   * SharedPerferences Get,Callback
   *
   * @param keyStr
   * @param defaultString
   * @param callBack
   */
  public static void getCommonValue(Callback<String> callBack, String keyStr, String defaultString) {
    // The callback runs synchronously on the calling thread before this method returns; with a
    // null callback the value is read and then dropped.
    String resultStr = PreferencesUtils.getString(keyStr, defaultString);

    if (callBack != null) {
      callBack.onSuccess(resultStr);
    }

  }


  /**
   * 获取通用信息
   *
   * @param keyString
   * @param defValue
   *
   * @return
   */
  public static String getCommentValue(String keyString, String defValue) {
    return PreferencesUtils.getString(keyString, defValue);
  }

  /**
   * 设置通用信息
   *
   * @param keyString
   * @param valueString
   *
   * @return
   */
  public static boolean setCommentValue(String keyString, String valueString) {
    PreferencesUtils.putValue(keyString, valueString);
    // Returns true unconditionally, whatever the write did; removeCommentValue follows the same
    // pattern.
    return true;
  }

  /**
   * 删除通用信息
   *
   * @param keyString
   *
   * @return
   */
  public static boolean removeCommentValue(String keyString) {
    PreferencesUtils.remove(keyString);
    return true;
  }

  /**
   * 获取程序的核心目录
   * @return
   */
  public static String getAppSystemDir(){

    LogUtils.logTest("test","---------------------->>>getAppSystemDir<<<----------------------------");

    String systemDir="";
    // Uses the external storage root when it is mounted, otherwise the plugin application's cache
    // directory.
    if (FileUtils.isExternalStorageMounted()) {
      systemDir = Environment.getExternalStorageDirectory().getAbsolutePath();

      LogUtils.logTest("test","---------------------->>>External dir:"+systemDir);
      LogUtils.logTest("test","---------------------->>>External data dir:"+ Environment.getDataDirectory().getAbsolutePath());

    } else {
      File cacheFile= ContainerBundleUtils.getPluginApplication().getCacheDir();
      systemDir=cacheFile.getAbsolutePath();

      LogUtils.logTest("test","---------------------->>>Cache data dir:"+systemDir);

    }
      // APP_BUSINESS_DIR ends with a slash, but File normalizes the trailing separator away, so
      // the returned path has no trailing slash.
      systemDir=systemDir+APP_BUSINESS_DIR;
      File systemDirFile = new File(systemDir);

      // Also runs when the path exists but is not a directory; mkdirs creates any missing parent
      // folders as well.
      if(!systemDirFile.exists()||!systemDirFile.isDirectory()){

          systemDirFile.mkdirs();
      }
      LogUtils.logTest("test","---------------->>>>App System path:"+systemDirFile.getAbsolutePath());

    return  systemDirFile.getAbsolutePath();
  }


  /**
   * Get share url
   * @param shareParams
   *        queryMap Parameter
   * @return
   */

  public static String getShareUrl(Map<String, String> shareParams){

    String envs = getCommentValue(Constants.LOGIN_ENV_CODE, ENV_SIT);
    String titleUrl;
    // Unlike AppPackUtils.getEnvUrl, this comparison ignores case, so "PRO" or "Sit" select their
    // own links; any other code gets the third link.
    if("pro".equalsIgnoreCase(envs)){
      titleUrl="http://app.corp.example/prmmobilemanage/public/orderSee/welcome.html";

    } else if (ENV_SIT.equalsIgnoreCase(envs)) {
      titleUrl="http://w3m-alpha.corp.example/m/uniportal/service/MEAPRESTFreeServlet?service=ebg_mobile_manage&public/orderSee/welcome.html";
    }else{
      titleUrl="http://w3m-beta.corp.example/mcloud/umag/FreeProxyForText/prmovmanage/public/orderSee/welcome.html";
    }
    StringBuffer shareBuf=new StringBuffer(titleUrl);
    // A null or empty map leaves the base link unchanged, with no "?" added.
    if( shareParams != null && shareParams.size() > 0) {
      Iterator<Map.Entry<String,String>> entries=shareParams.entrySet().iterator();
      shareBuf.append("?");
      while (entries.hasNext()){
        Map.Entry<String,String> entry= entries.next();
        shareBuf.append(entry.getKey()+"="+entry.getValue()+"&");
      }
      // Drops the trailing "&" the loop leaves: {a=1, b=2} gives "?a=1&b=2", in the map's
      // iteration order.
      shareBuf.delete(shareBuf.length() - 1, shareBuf.length());
    }
    return shareBuf.toString();
  }
}
