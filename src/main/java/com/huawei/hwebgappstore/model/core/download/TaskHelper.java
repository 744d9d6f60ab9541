/*
 * Pauses and resumes a CommonTask through its status code and one shared lock: pause moves status
 * 0 to 1 without locking, resume sets status 0 and signals the task's condition under the lock,
 * and checkStatus blocks a worker while status is 1.
 */
package com.huawei.hwebgappstore.model.core.download;

import com.huawei.hwebgappstore.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskHelper {

    private ReentrantLock taskLock = new ReentrantLock();

    public TaskHelper() {
    }

    public Lock getTaskLock() {
        return this.taskLock;
    }

    public void pause(CommonTask controldTask) {
        // 运行中(0) -> 暂停(1)
        if (null != controldTask && controldTask.getTaskStatus() == 0) {
            // Only a running task (0) becomes paused; other statuses stay unchanged.
            controldTask.setTaskStatus(1);
        }
    }

    public void resume(CommonTask controldTask) {
        //判断控制的任务是否为空
        if (null != controldTask) {
            try {
                taskLock.lock();
                controldTask.setTaskStatus(0);
                controldTask.getTaskCondition().signal();
                Log.v("cmc taskHelper signal resume");
            } catch (Exception e) {
                Log.v(e.getMessage());
            } finally {
                taskLock.unlock();
            }
        }
    }

    /**
     * Returns at once unless status is 1, and waits only if the caller already holds taskLock,
     * rechecking status after each wake-up.
     */
    public void checkStatus(CommonTask controldTask) throws Exception {

        //判断任务是否为暂停
        if (controldTask.getTaskStatus() == 1) {
            //是否上锁
            while (taskLock.isHeldByCurrentThread() && controldTask.getTaskStatus() == 1) {
                //互斥的条件
                controldTask.getTaskCondition().await();
            }
        }
        else {
            Log.v("cmc else TaskHelper checkStatus task tag"
                    + "  : " + controldTask.getTaskTag() + "  task status : " + controldTask.getTaskStatus());
        }
    }
}
