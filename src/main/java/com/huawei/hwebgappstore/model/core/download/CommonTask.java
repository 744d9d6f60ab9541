/*
 * Defines a Runnable download task for CommonTaskManager. Each task has a unique tag that the
 * manager uses to find duplicates, a CommonData record that it keeps in the database, a status
 * drawn from the constants below, and a Condition used while it waits. It also offers hooks to
 * pause and resume.
 */
package com.huawei.hwebgappstore.model.core.download;

import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.concurrent.locks.Condition;

/**
 * The status constants are the values that getTaskStatus returns and setTaskStatus accepts.
 */
public interface CommonTask extends Runnable {
	//线程中各种结束状态
	public static final int IS_DOWNLOADING=0;//正在下载
	public static final int IS_PAUSED=1;//暂停
	public static final int DOWNLOAD_FINISH=2;//下载完成
	public static final int IS_WAITING=3;//等待
	public static final int TASK_EXCEPTION=4;//异常
	public static final int TASK_NORMAL=5;//任务正常返回
	public static final int TASK_DBACTION=6;//任务中断但是数据库更新成功
	
	//获取相应的DO实例，CommonTask会更新相应的数据库
	public CommonData getDbData();
	//获取相应的唯一标示，CommonTaskManager中每一个任务的唯一标示
	public String getTaskTag(); 
	//获取当前任务的状态（正在下载，等待，暂停等等）
	public int getTaskStatus();
	//设置当前任务的状态
	public void setTaskStatus(int status);
	//获取当前任务的等待状态的condition实例
	public Condition getTaskCondition();
	//线性执行当前任务
	public void wastTimeAction() throws Exception;
	//执行当前任务之前，检查等待队列中是否存在相同当前任务
	public void preWaitAction(CommonTask task);
	//暂停任务
	public void pauseTask();
	//继续任务
	public void resumeTask();
}
