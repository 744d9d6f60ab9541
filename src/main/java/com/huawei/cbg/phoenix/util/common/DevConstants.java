/*
 * Fixed build-time switches plus an empty hook for password auto-fill.
 */
package com.huawei.cbg.phoenix.util.common;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class DevConstants {

  /**
   * Every flag here is a compile-time constant, so Java inlines its value into the classes that
   * read it, and changing one only takes effect once those classes are recompiled.
   */
  public static final boolean OPEN_SERVICE_BUNDLE = true;

  public static final boolean OPEN_OVERSEAS_BUNDLE = false;

  public static final boolean OPEN_VMALL_BUNDLE = true;

  public static final boolean IS_UPDATE_FORM_WELINK = false;
  /** Test bind*/
  public static final boolean CHECK_BIND = false;
  /** Check update*/
  public static final boolean CHECK_UPDATE = false;
  /** Open tingyun flag*/
  public static final boolean IS_OPEN_TING_YUN = true;

  /**
   * Holds no state, so creating an instance has no effect.
   */
  public DevConstants() {
  }

  /**
   * Password auto-fill is disabled; this method does nothing.
   */
  public static void enableAutoFillPW(View mLg_pw, View mLg_ver_code, Context context,
      EditText mEd_pw, EditText editText) {
  }
}
