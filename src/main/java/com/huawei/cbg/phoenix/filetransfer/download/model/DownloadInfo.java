/*
 * Carries a download task's id, file name, URL and save path as a Parcelable, so Android can pass
 * it between components. CREATOR rebuilds instances through the private Parcel constructor, which
 * must read the fields in exactly the order writeToParcel writes them.
 */
package com.huawei.cbg.phoenix.filetransfer.download.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    public String taskId;
    public String savePath;

    public String fileName;

    public String url;

    public DownloadInfo() {

    }

    /**
     * Reads taskId, fileName, url, savePath in that order, which differs from the field
     * declaration order; a new field has to be added at the same position here and in
     * writeToParcel.
     */
    private DownloadInfo(Parcel source) {
        taskId = source.readString();
        fileName = source.readString();
        url = source.readString();
        savePath = source.readString();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public String toString() {
        return "DownloadInfo{taskId=" + taskId
                + ", savePath=" + savePath
                + ", fileName=" + fileName
                + ", url=" + url
                + "}";
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(taskId);
        parcel.writeString(fileName);
        parcel.writeString(url);
        parcel.writeString(savePath);
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
