/*
 * Sets MutableLiveData values from any thread: on the main thread the value is set directly,
 * elsewhere a PostValueTask carrying it is posted to a shared main-looper Handler. Because each
 * value gets its own task, every posted value reaches setValue in posting order, rather than only
 * the latest one as with LiveData.postValue.
 */
package com.huawei.cbg.phoenix;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

public class PxLiveDataUtils {
  /**
   * Created lazily under the class lock; volatile so other threads see the handler once it is
   * built.
   */
  private static volatile Handler sMainHandler;

  public static <T> void postSetValue(MutableLiveData<T> liveData, T value) {
    synchronized (PxLiveDataUtils.class) {
      if (sMainHandler == null) {
        sMainHandler = new Handler(Looper.getMainLooper());
      }
    }
    sMainHandler.post(PostValueTask.create(liveData, value));
  }

  /**
   * setValue in worker thread
   * if thread is main thread than directly call setValue()
   * else post setValue() to the main handler
   */
  public static <T> void setValue(MutableLiveData<T> liveData, T value) {
    if (liveData == null) {
      return;
    }
    // Compares the current thread with the main looper's thread to choose between a direct set and
    // a posted one.
    boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
    if (isMainThread) {
      liveData.setValue(value);
    }
    else {
      PxLiveDataUtils.postSetValue(liveData, value);
    }
  }

  static final class PostValueTask<T> implements Runnable {
    private final MutableLiveData<T> liveData;
    private final T                  value;

    private PostValueTask(@NonNull MutableLiveData<T> liveData, T value) {
      this.liveData = liveData;
      this.value = value;
    }

    public static <T> PostValueTask<T> create(@NonNull MutableLiveData<T> liveData, T value) {
      return new PostValueTask<>(liveData, value);
    }

    @Override
    public final void run() {
      // Runs on the main thread through the handler, as setValue requires.
      liveData.setValue(value);
    }
  }

}
