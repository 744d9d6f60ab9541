package com.huawei.hwebgappstore.model;

import android.os.Handler;

/**
 * One download handed to VideoThread: the address to fetch, the file to write and the handler told
 * of the result (9527 with the file path, 9528 on failure). The stop flag is set from the caller's
 * thread and read by the download thread.
 */
public class Task {
    private final String url;
    private final String filePath;
    private final Handler handler;
    private volatile boolean stop;

    public Task(String url, String filePath, Handler handler) {
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
