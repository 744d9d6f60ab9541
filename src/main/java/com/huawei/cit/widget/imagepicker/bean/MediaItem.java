/*
 * Carries one picked media file's details, its own fields plus the name, path, size, dimensions,
 * MIME type, add time and selection flag it writes for ImageItem, between Android components as a
 * Parcelable. Two items are equal when they share orgPath, ignoring case, and addTime.
 */
package com.huawei.cit.widget.imagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem extends ImageItem {
    private static final long serialVersionUID = -711633072858906263L;

    private boolean isShowHead;                 // 是否显示头部列表
    private String bucketDisplayName;     // 来源文件夹名
    private float latitude;
    private float longitude;                    // 相片属性
    private long duration;                      // 时长
    private int type;                           // 类型
    private String thumbnail;                   // 缩略图路径
    private String compressPath;                // 图片压缩后路径
    private String orgPath;                     // 原始路径
    private boolean compressed;                 // 是否是压缩过的
    /**
     * Android rebuilds a MediaItem from a Parcel through this public static CREATOR field;
     * newArray only allocates the array.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public MediaItem() {
    }

    public MediaItem(Parcel in) {
        // Reads must follow writeToParcel's order exactly: a Parcel carries no field names, so a
        // field added in one method but not at the same position in the other shifts every later
        // value.
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        addTime = in.readLong();
        // Each boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        isSelected = in.readByte() != 0;
        isShowHead = in.readByte() != 0;
        compressed = in.readByte() != 0;
        bucketDisplayName = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        duration = in.readLong();
        type = in.readInt();
        thumbnail = in.readString();
        compressPath = in.readString();
        orgPath = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(addTime);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isShowHead ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeString(bucketDisplayName);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeLong(this.duration);
        dest.writeInt(this.type);
        dest.writeString(this.thumbnail);
        dest.writeString(this.compressPath);
        dest.writeString(this.orgPath);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaItem) {

            // Two items match on orgPath ignoring case plus addTime; a null orgPath matches only
            // another null orgPath.
            return (orgPath == null ? ((MediaItem) obj).orgPath == null
                    : orgPath.equalsIgnoreCase(((MediaItem) obj).orgPath)) && addTime == ((MediaItem) obj).addTime;
        }
        // Any object that is not a MediaItem is compared by ImageItem's equals instead.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "MediaItem{" +
                "isShowHead=" + isShowHead +
                ", bucketDisplayName='" + bucketDisplayName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", duration=" + duration +
                ", type=" + type +
                ", thumbnail='" + thumbnail + '\'' +
                ", compressPath='" + compressPath + '\'' +
                ", compressed=" + compressed +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", mimeType='" + mimeType + '\'' +
                ", addTime=" + addTime +
                ", isSelected=" + isSelected +
                '}';
    }
}
