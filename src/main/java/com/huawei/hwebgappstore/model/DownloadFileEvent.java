/*
 * Mutable holder describing a file download by count, current, speed, filename, url and type.
 * Nothing in the class checks or relates these values, and toString gives a one-line form for
 * logging.
 */
package com.huawei.hwebgappstore.model;

public class DownloadFileEvent {
    private int count;
    private int current;
    private int speed;
    private String filename;
    private String url;

    private int type;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Renders every field and quotes the two strings. For example, an event with only count 3 set
     * prints DownloadFileEvent{count=3, current=0, speed=0, filename='null', url='null', type=0}.
     */
    @Override
    public String toString() {
        return "DownloadFileEvent{" +
                "count=" + count +
                ", current=" + current +
                ", speed=" + speed +
                ", filename='" + filename + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                '}';
    }
}
