/*
 * Worker thread that reads the activity's data off the main thread and posts it to the activity's
 * uiHandler.
 */
package com.huawei.hwebgappstore.common;

import android.os.Handler;
import android.os.Message;

/* 子线程 */
class BaseActivityClosure extends Thread {

  /**
   * Must be set before start(), because run dereferences it.
   */
  BaseActivity activity;
  @Override
  public void run() {
    // 消息对象只是封装了获取的结果，如果需要在子线程中由UI线程的handler对象设置数据，需要使用
    // 消息对象收集数据并发送给主线程
    Message msg = new Message();
    msg.obj = activity.dataProvider.getData();
    ((Handler) activity.uiHandler).sendMessage(msg);
  }
}
