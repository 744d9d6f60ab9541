/*
 * Holds a remote configuration as one JSON object and answers typed lookups from it, falling back
 * to the caller's default when a key is absent or has the wrong type. setConfigParams swaps in a
 * whole new object only when the string parses. getInterceptor hands out a single
 * RemoteConfigInterceptor built with this manager, so it shares the same configuration state.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.remoteconfig;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.BasePlugin;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.PluginInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote configuration parse system
 */
public class RemoteConfigManager implements BasePlugin {
  private static final String TAG = "RemoteConfigManager";
  /**
   * Starts empty, so every getter returns its default until a config is set.
   */
  private JSONObject configObj = new JSONObject();
  private RemoteConfigInterceptor remoteConfigInterceptor;

  /**
   * Set a new parameters
   * @param configParams a String parameter to set
   * @return true set success false failure
   */
  public boolean setConfigParams(String configParams) {
    // Empty or null input leaves the current configuration untouched.
    if (TextUtils.isEmpty(configParams)) {
      return false;
    } else {
      try {
        // Replaces rather than merges, so keys missing from the new string are dropped; if parsing
        // throws, the old object stays in place.
        this.configObj = new JSONObject(configParams);
        return true;
      } catch (JSONException jsone) {
        Logger.w(TAG, "call method setConfigParams occur JSONException");
      }
      return false;
    }
  }

  /**
   * Lazily creates the interceptor bound to this manager
   * @return  Return a interceptor to operator the configuration information
   */
  @Override
  public PluginInterceptor getInterceptor() {
    // Created on the first call and reused after that.
    if (remoteConfigInterceptor == null) {
      remoteConfigInterceptor = new RemoteConfigInterceptor(this);
    }
    return remoteConfigInterceptor;
  }

  public int getInt(String key, int defaultValue) {
    int result = defaultValue;
    try {
      if (this.configObj.has(key)) {
        // org.json coerces numbers and numeric strings, so a stored 5.7 or "5" yields 5, while a
        // value like "abc" throws and gives the default.
        result = this.configObj.getInt(key);
      }
    } catch (JSONException e) {
      return defaultValue;
    }
    return result;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    boolean result = defaultValue;
    try {
      if (this.configObj.has(key)) {
        // Accepts booleans or the strings "true"/"false" ignoring case; anything else falls back
        // to the default.
        result = this.configObj.getBoolean(key);
      }
    } catch (JSONException e) {
      return defaultValue;
    }
    return result;
  }

  public double getDouble(String key, double defaultValue) {
    double result = defaultValue;
    try {
      if (this.configObj.has(key)) {
        result = this.configObj.getDouble(key);
      }
    } catch (JSONException e) {
      return defaultValue;
    }
    return result;
  }

  public long getLong(String key, long defaultValue) {
    long result = defaultValue;
    try {
      if (this.configObj.has(key)) {
        result = this.configObj.getLong(key);
      }
    } catch (JSONException e) {
      return defaultValue;
    }
    return result;
  }

  public String getString(String key, String defaultValue) {
    String result = defaultValue;
    try {
      if (this.configObj.has(key)) {
        // Non-string values are converted, so a stored 3 comes back as "3".
        result = this.configObj.getString(key);
      }
    } catch (JSONException e) {
      return defaultValue;
    }
    return result;
  }
}
