/*
 * Contract for a runnable download tracked by DownloadQueue: submit and retry control it, while
 * status and data expose its CommonData record.
 */
package com.huawei.hwebgappstore.model.core.download;

import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.concurrent.locks.Condition;

public interface DownloadTask2 extends Runnable{

    void submit();

    void retry();

    int getStatus();

    void setStatus(int status);

    Condition getCondition();

    String getUrl();

    CommonData getData();

}
