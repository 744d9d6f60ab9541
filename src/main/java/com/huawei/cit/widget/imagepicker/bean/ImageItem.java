package com.huawei.cit.widget.imagepicker.bean;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * A picture picked from the device: its file and what the media store tells about it.
 */
public abstract class ImageItem implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    protected String name;          // 图片的名字
    protected String path;          // 图片的路径
    protected long size;            // 图片的大小
    protected int width;            // 图片的宽度
    protected int height;           // 图片的高度
    protected String mimeType;      // 图片的类型
    protected long addTime;         // 图片的创建时间
    protected boolean isSelected;   // 是否被选中
}
