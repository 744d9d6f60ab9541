/*
 * Hides the title bar and makes the window fullscreen, then adds the activity to the application's
 * activities list until it is destroyed. Each call to setContentView with a layout id runs the
 * subclass hooks initView, initData and initListener, in that order. A handler created on the main
 * thread passes each message's object to dataProvider.setData; BaseActivityClosure builds such
 * messages from dataProvider.getData on a worker thread.
 */
package com.huawei.hwebgappstore.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback2.DataHolder;
import com.huawei.hwebgappstore.common.interfaces.MidActivity;

/**
 * <p>
 * FileName: BaseActivity.java
 * </p>
 * <p>
 * Description: Activity的基类.
 * </p>
 */
public abstract class BaseActivity<T extends Activity> extends MidActivity<Activity> {

  protected SCTParentApplication application;
  DataHolder dataProvider;

  /**
   * Built in onCreate, so it is bound to the main thread's looper and its messages are handled
   * there.
   */
  UiHandler uiHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // 隐藏应用程序标题栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // 设置窗口为全屏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // 创建主线程中的Handler
    uiHandler = new UiHandler();
    // 将对象转换为全局对象的父类
    application = (SCTParentApplication) this.getApplication();
    // Paired with the removal in onDestroy, so the shared list holds this activity only while it
    // is alive.
    application.activities.add(this);

  }

  @Override
  public void setContentView(int layoutId) {
    // The hooks run after inflation so initView can look up views; calling setContentView again
    // runs all three hooks again.
    super.setContentView(layoutId);
    // 初始化当前Activity的布局资源，包括View对象的实例化
    this.initView();
    // 加载Activity的相关数据
    this.initData();
    // 设置数据适配器等Adapter，监听器等
    this.initListener();

  }

  @Override
  protected void onDestroy() {
    application.activities.remove(this);
    super.onDestroy();
  }

  public abstract void initView();

  public abstract void initData();

  public abstract void initListener();

  /* 主线程中的Handler对象 */
  @SuppressLint("HandlerLeak")
  private class UiHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Object object = msg.obj;
      // Runs on the main thread, which lets setData touch views with a value that was fetched off
      // that thread.
      dataProvider.setData(object);
    }

  }

}
