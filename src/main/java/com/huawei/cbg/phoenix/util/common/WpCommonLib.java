/*
 * Process-wide singleton that keeps build settings and base URLs, which init stores once. It also
 * keeps flags the app can change later and a list of open activities. Callers register activities
 * with addActivity and removeActivity, and removeAllActivity finishes all of them. Getters return
 * null or false until init or the matching setter has run.
 */
package com.huawei.cbg.phoenix.util.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;

import java.util.ArrayList;
import java.util.List;

public class WpCommonLib {
  private static final String PRO = "pro";
  private static final String TAG = "WpCommonLib";
  private String baseUrlCN;
  private String baseUrlEN;
  private boolean isChinaLocation;
  private String buildType;
  private String flavor;
  private String versionCode;
  private String applicationId;
  private String magBaseUrl;
  private boolean isSDCardFirst = false;
  /**
   * Volatile so that the double-checked lock in getInstance never hands out a half-built object to
   * another thread.
   */
  private volatile static WpCommonLib instance;
  private Context context;
  /**
   * A plain ArrayList with no locking; each entry stays referenced until removeActivity takes it
   * out.
   */
  private List<Activity> activities = new ArrayList<>();

  public static WpCommonLib getInstance() {
    if (instance == null) {
      synchronized (WpCommonLib.class) {
        if (instance == null) {
          instance = new WpCommonLib();
        }
      }
    }
    return instance;
  }

  public void addActivity(Activity activity) {
    // Duplicates are not checked, so adding the same activity twice keeps two entries.
    activities.add(activity);
  }


  public List<Activity> getActivities() {
    return activities;
  }

  public String getApplicationId() {
    return applicationId;
  }

  /**
   * true returns baseUrlCN and false returns baseUrlEN.
   */
  public String getBaseUrl(boolean isCN) {
    if (isCN) {
      return baseUrlCN;
    }
    return baseUrlEN;
  }

  public String getBaseUrlCN() {
    return baseUrlCN;
  }

  public String getBaseUrlEN() {
    return baseUrlEN;
  }

  public String getBuildType() {
    return buildType;
  }

  public Context getContext() {
    return context;
  }

  public String getMagBaseUrl() {
    return magBaseUrl;
  }

  public String getProductFlavor() {
    return flavor;
  }

  /**
   * @return baseUrlCN, with its first "workplace" replaced by replaceStr when the flavor is
   *     "pro" and replaceStr is not empty
   */

  public String getStoreBaseUrl(String replaceStr) {
    // URL rewriting only applies to the "pro" flavor with a non-empty replacement; otherwise
    // baseUrlCN is returned unchanged.
    if(TextUtils.isEmpty(replaceStr) || !PRO.equals(flavor)){
      return baseUrlCN;
    }
    // replaceFirst treats "workplace" as a regex and replaceStr as a replacement string, so "$" or
    // "\" in replaceStr are interpreted rather than copied.
    return baseUrlCN.replaceFirst("workplace",replaceStr);
  }

  public String getVersionCode() {
    return versionCode;
  }

  /**
   * buildName is stored as versionCode; nothing here checks for null or repeated calls, so a later
   * call overwrites every value.
   */
  public void init(Context context, String flavor, String buildType, String buildName,
      String applicationId, String url_cn, String url_en) {
    this.context = context;
    this.buildType = buildType;
    this.flavor = flavor;
    this.versionCode = buildName;
    this.applicationId = applicationId;
    this.baseUrlCN = url_cn;
    this.baseUrlEN = url_en;
  }




  public boolean isChinaLocation() {
    return isChinaLocation;
  }

  public boolean isProFlavor() {
    if (PRO.equals(flavor))
      return true;
    return false;
  }

  public boolean isSDCardFirst() {
    return isSDCardFirst;
  }

  public void removeActivity(Activity activity) {
    try {
      activities.remove(activity);
    } catch (Exception e) {
      PhX.log().e(TAG, e.getMessage());
    }
  }

  /**
   * Calls finish() on every non-null entry but leaves them all in the list; entries leave only
   * through removeActivity.
   */
  public void removeAllActivity() {
    try {
      for (Activity activity : activities) {
        if (activity != null) {
          activity.finish();
        }
      }
    } catch (Exception e) {
      PhX.log().e(TAG, e.getMessage());
    }
  }

  public void setChinaLocation(boolean isChinaLocation) {
    this.isChinaLocation = isChinaLocation;
  }

  public void setMagBaseUrl(String magBaseUrl) {
    this.magBaseUrl = magBaseUrl;
  }

  public void setSDCardFirst(boolean SDCardFirst) {
    isSDCardFirst = SDCardFirst;
  }
}
