/*
 * Keeps the list of download tasks and routes control calls to them under the list's monitor.
 * addTask lists a task only when prepareTask returns false and no listed task has the same URL. In
 * both cases it hands the task to SerialTaskExecutor when its status (valueNum4) is 0. cancelTask,
 * retryTask and removeTask act only on tasks already in the list, and subclasses supply
 * prepareTask.
 */
package com.huawei.hwebgappstore.model.core.download;

import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.SerialTaskExecutor;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class DownloadQueue<T extends DownloadTask2> {

    /**
     * Shared list guarded by its own monitor; every method that reads or changes it synchronizes
     * on it.
     */
    protected final List<T> tasks = new ArrayList<>(15);

    public DownloadQueue(int capacity) {
    }

    public void addTask(T task) throws Exception {
        // prepareTask runs before the list lock is taken; a true result means the task may still
        // be executed but is never added to the list.
        boolean prepareTask = prepareTask(task);
        synchronized (tasks) {
            // A task whose URL matches an already listed task is not added again, so two tasks for
            // the same URL leave one entry.
            if (onFileName(task.getUrl()) != null || prepareTask) {
                // Only status 0 leads to execution; a task with any other status is left alone.
                if (task.getData().getValueNum4() == 0)
                    SerialTaskExecutor.getInstance().execute(task);
            } else {
                tasks.add(task);
                if (task.getData().getValueNum4() == 0) {
                    SerialTaskExecutor.getInstance().execute(task);
                }
            }
        }
    }

    public abstract boolean prepareTask(DownloadTask2 task) throws Exception;

    /**
     * Linear scan that returns the first listed task whose getUrl equals tag, or null when tag is
     * null or nothing matches; the monitor is re-entrant, so addTask can call this while already
     * holding the list.
     */
    private T onFileName(String tag) {
        synchronized (tasks) {
            boolean find = false;
            int index = 0;
            if (tag != null) {
                int size = tasks.size();
                for (int i = 0; i < size; i++) {
                    String itemTag = tasks.get(i).getUrl();

                    if (itemTag != null && itemTag.equals(tag)) {
                        find = true;
                        index = i;
                        break;
                    }
                }
            }
            return find ? tasks.get(index) : null;
        }
    }

    public void cancelTask(DownloadTask2 task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                // Shuts down the executor returned by SerialTaskExecutor.getExecutor, then posts a
                // sticky type-3 event named by valueSTR1 and calls submit on the task.
                if (SerialTaskExecutor.getExecutor() != null) {
                    SerialTaskExecutor.getExecutor().shutdown();
                }
                DownloadFileEvent p = new DownloadFileEvent();
                p.setFilename(task.getData().getValueSTR1());
                p.setType(3);
                EventBus.getDefault().postSticky(p);
                task.submit();
            }
        }
    }

    public void retryTask(DownloadTask2 task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                task.retry();
            }
        }
    }

    public void removeTask(DownloadTask2 task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                tasks.remove(task);
            }
        }

    }

    /**
     * Synchronized on both the queue and the list; callers get whatever ViewUtil.copyList returns
     * for the current contents.
     */
    public final synchronized List<T> getTasks() {
        synchronized (tasks) {
            return ViewUtil.copyList(tasks);
        }
    }
}
