/*
 * One row of the trace table for a single traced SDK call, mapped by greenDAO. The fields are
 * filled through the full constructor, as MCloudManager.trace does, or through the setters.
 */
package com.huawei.his.mcloud.core.internal.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * One traced SDK call: which SDK and method ran, how long it took and when; stored in TRACE_INFO.
 */
@Entity
public class TraceInfo {

    /**
     * Pass null for a new row so the database assigns the next id; the entity then carries it.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * Marked NotNull, so the generated column is NOT NULL, like the other annotated text fields.
     */
    @NotNull
    private String sdkName;

    @NotNull
    private String sdkVersion;

    @NotNull
    private String className;

    @NotNull
    private String methodName;

    /**
     * Primitive, so the column is never null, and an untimed call stores 0.
     */
    private long costTime;

    /**
     * Text in the form yyyy-MM-dd HH:mm:ss.SSS, as MCloudManager writes it. Its fixed width makes
     * text order match time order.
     */
    @NotNull
    private String recordAt;

    /**
     * The only nullable text column; it stays null for calls recorded without a message.
     */
    private String msg;

    /**
     * Takes every column in order, with id first.
     */
    public TraceInfo(Long id, String sdkName, String sdkVersion, String className, String methodName,
                     long costTime, String recordAt, String msg) {
        this.id = id;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.className = className;
        this.methodName = methodName;
        this.costTime = costTime;
        this.recordAt = recordAt;
        this.msg = msg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getRecordAt() {
        return recordAt;
    }

    public void setRecordAt(String recordAt) {
        this.recordAt = recordAt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
