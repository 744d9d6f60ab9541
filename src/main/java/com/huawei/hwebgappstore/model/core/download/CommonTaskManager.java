/*
 * Keeps the shared list of download tasks and starts, pauses, resumes and removes them. Every
 * access to the list is synchronized on the list itself. addTask calls the subclass hook
 * preAddTask first, outside the lock. Under the lock it lists the task only when no listed task
 * has the same tag and the hook returned false. It then starts the task on DownloadThreadManager
 * when getValueNum4() is 0. Pausing shuts down the download pool, posts a sticky
 * DownloadFileEvent, and then pauses the task.
 */
package com.huawei.hwebgappstore.model.core.download;

import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.DownloadThreadManager;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
*@Description:CommonTaskManager 
*/
public abstract class CommonTaskManager<T extends CommonTask> {
	/**
	 * The lock for all list access; checkContainTask's tag check keeps at most one listed task per
	 * non-null tag.
	 */
	protected final List<T> loadTask=new ArrayList<T>(15);
	//maxTaskSize 当前未使用
	public CommonTaskManager(int maxTaskSize) {
		super();
	}
	//线程在进行添加之前，需要进行一些前置操作
	public abstract boolean preAddTask(CommonTask task) throws Exception;
	/**
	*@return void
	*@brief 添加新的下载任务
	*@Description:addTask
	*/
	public void addTask(T task) throws Exception{

		Log.v("task before preAddTask : " + task.getDbData());
		// preAddTask may change the task's CommonData, as the before and after logs show, and a
		// true result keeps the task off the list.
		boolean isFinished = preAddTask(task);
		Log.v("task after preAddTask : " + task.getDbData());
		synchronized(loadTask)
		{
			//如果下载列表中没有相同任务，且未下载完成，则继续下载
			if(checkContainTask(task.getTaskTag())==null && !isFinished)
			{	
				//我们在这里添加新的任务。
				loadTask.add(task);
				// 当dm_is_download=0时进入  下载暂停时同样不执行
				if(task.getDbData().getValueNum4()==0)
				{
				    Log.e("start to download");
				    DownloadThreadManager.getInstance().startThread(task);
				}
			}
			else if(task.getDbData().getValueNum4()==0)
			{
			    // A task that is not listed, because its tag was already present or preAddTask
			    // returned true, still starts when getValueNum4() is 0. For example, if tag "a" is
			    // listed and a new task with tag "a" and value 0 arrives, the new task runs but is
			    // not added.
			    Log.e("start to download else");
			    DownloadThreadManager.getInstance().startThread(task);
			}
		}
		
	}
   /**
    * @param taskTag 任务标示
    * 在当前的线程队列中检查是否包含相同的后台线程
    */
	private T checkContainTask(String taskTag) {
		int i;
		synchronized(loadTask){
			boolean isContain = false;
			// A null taskTag skips the loop, so the result is null, and listed tasks with null
			// tags never match.
			for(i = 0; taskTag!=null && i < loadTask.size(); i++){
				String tmpTaskTag = loadTask.get(i).getTaskTag();
				if(tmpTaskTag!=null && tmpTaskTag.equals(taskTag))
				{
					isContain = true;
					break;
				}
			}
			// After the break, i indexes the matching task.
			return isContain ? loadTask.get(i) : null;

		}
	}
	/**
	*@return void
	*@brief 暂停一个正在下载的任务
	*@Description:pauseTask
	*/
	public void pauseTask(CommonTask task){
		synchronized(loadTask){
			if(loadTask.contains(task)){
	            // 线程池管理下载，暂停时关闭所有线程
                if(DownloadThreadManager.getPool()!=null)
                    DownloadThreadManager.getPool().shutdown();
                Log.e("pause task");
                DownloadFileEvent event=new DownloadFileEvent();
                event.setFilename(task.getDbData().getValueSTR1());
                event.setType(3);
                // Posting it sticky means subscribers that register later still receive the latest
                // pause event.
                EventBus.getDefault().postSticky(event);
				task.pauseTask();
			}
		}
	}
	/**
	*@return void
	*@Description:resumeTask
	*/
	public void resumeTask(CommonTask task){
		synchronized(loadTask){
			if(loadTask.contains(task)){
				task.resumeTask();
			}
		}
	}
	/**
	*@return void
	*@brief 删除队列中任务，该任务需要在下载完成之后才能调用
	*@Description:removeTask
	*/
	public void removeTask(CommonTask task){
		synchronized(loadTask){
			if(loadTask.contains(task)){
				loadTask.remove(task);
			}
		}
	}
	/**
	*@return List<T>
	*@brief 获取当前的下载队列
	*@Description:getDownloadList
	*/
	public final synchronized List<T> getDownloadList(){
		synchronized(loadTask){
			// The live list is returned, and the lock is released on return, so callers must
			// synchronize on it themselves while iterating.
			return loadTask;
		}
	}
	
}
