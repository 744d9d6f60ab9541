/*
 * Runs one background thread that downloads a single Task at a time from its URL into its file
 * path, and reports the outcome to the task's Handler. startDownload marks any running task
 * stopped, leaves the new task in cacheTask and wakes the thread. run then moves that task into
 * currentTask, streams it to disk in 1 MB chunks and checks the stop flag after each chunk. A
 * stopped download has its file deleted, a finished one sends what 9527 with the path, and any
 * exception sends what 9528.
 */
package com.huawei.hwebgappstore.model;

import android.os.Message;

import com.huawei.hwebgappstore.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class VideoThread extends Thread {
    /**
     * Task handed over by startDownload and not yet picked up; a newer call replaces it, so only
     * the latest pending task is kept.
     */
    private Task cacheTask;

    /**
     * Task the loop is downloading; it is taken from cacheTask under the monitor and reset to null
     * once its download ends, whatever the outcome.
     */
    private Task currentTask;

    private static VideoThread videoThread;

    private VideoThread() {
    }

    private VideoThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    private VideoThread(Runnable runnable) {
        super(runnable);
    }

    private VideoThread(String name) {
        super(name);
    }

    private VideoThread(ThreadGroup group, Runnable runnable, String name,
            long stackSize) {
        super(group, runnable, name, stackSize);
    }

    private VideoThread(ThreadGroup group, Runnable runnable, String name) {
        super(group, runnable, name);
    }

    private VideoThread(ThreadGroup group, Runnable runnable) {
        super(group, runnable);
    }

    private VideoThread(ThreadGroup group, String name) {
        super(group, name);
    }

    /**
     * The thread is created and started on the first call only; later calls return the same
     * running thread.
     */
    public static VideoThread getInstance() {
        if (videoThread == null) {
            videoThread = new VideoThread();
            videoThread.start();
        }
        return videoThread;
    }

    @Override
    public void run() {
        while (true) {
            // The monitor is held for the whole download and released only inside wait(), which is
            // why startDownload sets the stop flag before it tries to lock.
            synchronized (this) {
                // A pending task whose stop flag is already set is not taken and stays in
                // cacheTask.
                if (cacheTask != null && !cacheTask.isStop()) {
                    currentTask = cacheTask;
                    cacheTask = null;
                }
                if (currentTask != null) {
                    File file = new File(currentTask.getFilePath());
                    InputStream is = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // createNewFile returns false when the file already exists, which is only
                        // logged, and the FileOutputStream below then overwrites it. If the file
                        // cannot be created, the IOException goes to the catch and 9528 is sent.
                        boolean isCreated = file.createNewFile();
                        if (!isCreated) {
                            Log.d("创建文件失败");
                        }
                        // The whole URL is form-encoded, then spaces, colons, slashes, query
                        // separators and existing percent escapes are turned back so scheme, path
                        // and query survive while other characters are percent-encoded.
                        URL url = new URL(
                                URLEncoder
                                        .encode(currentTask.getUrl(), "utf-8")
                                        .replaceAll("\\+", "%20")
                                        .replaceAll("%3A", ":")
                                        .replaceAll("%2F", "/")
                                        .replaceAll("%3F", "?")
                                        .replaceAll("%3D", "=")
                                        .replaceAll("%26", "&")
                                        .replaceAll("%25", "%"));
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        // Connect and read use the same timeout so a stalled stream ends the task.
                        conn.setConnectTimeout(3 * 1000);
                        conn.setReadTimeout(3 * 1000);
                        is = conn.getInputStream();
                        fileOutputStream = new FileOutputStream(file);
                        byte[] bytes = new byte[1024 * 1024];
                        int c;
                        while ((c = is.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, c);
                            // Stop is checked only after a chunk is written, so a stop request
                            // takes effect after at most one more read of up to 1 MB.
                            if (currentTask.isStop()) {
                                break;
                            }
                        }
                        is.close();
                        fileOutputStream.close();
                        // A stopped task leaves a partial file, so the file is deleted and no
                        // message is sent.
                        if (currentTask.isStop()) {
                            boolean isdeleted = file.delete();
                            if (!isdeleted) {
                                Log.d("删除文件失败");
                            }
                        } else {
                            Message msg = new Message();
                            msg.obj = currentTask.getFilePath();
                            msg.what = 9527;
                            if (currentTask != null
                                    && currentTask.getHandler() != null) {
                                currentTask.getHandler().sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(e.getMessage());
                        Message msg = new Message();
                        msg.what = 9528;
                        if (currentTask != null
                                && currentTask.getHandler() != null) {
                            currentTask.getHandler().sendMessage(msg);
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                Log.d(e.getMessage());
                            }
                        }
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                Log.d(e.getMessage());
                            }
                        }
                    }
                    currentTask = null;
                }

                try {
                    // Waits for the notifyAll in startDownload; an interrupt or a spurious wake-up
                    // just loops and, with nothing pending, waits again.
                    wait();
                } catch (InterruptedException e) {
                    Log.d(e.getMessage());
                }
            }
        }
    }

    /**
     * Stops the running task outside the lock so the loop leaves its read loop, deletes the
     * partial file and reaches wait(). Only then can this method take the monitor, store the task
     * and wake the loop.
     */
    public void startDownload(Task task) {
        if (currentTask != null) {
            try {
                currentTask.setStop(true);
            } catch (Exception e) {
                Log.d(e.getMessage());
            }
        }
        synchronized (this) {
            cacheTask = task;
            notifyAll();
        }
    }

    /**
     * Drops the pending task and stops the running one without locking or notifying; the loop
     * keeps waiting until the next startDownload.
     */
    public void clearAll() {
        cacheTask = null;
        if (currentTask != null) {
            try {
                currentTask.setStop(true);
            } catch (Exception e) {
                Log.d(e.getMessage());
            }
        }
    }
}
