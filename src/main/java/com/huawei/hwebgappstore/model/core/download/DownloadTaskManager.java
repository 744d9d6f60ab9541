/*
 * Keeps a single shared queue of file downloads and stores each task's CommonData record through
 * the DAO. New tasks are inserted as running (ValueNum4 0) or queued (3), progress and completion
 * are written back, and when a task finishes the next queued one is started. A connectivity
 * receiver, registered on the first prepareTask call, pauses every task when the network is lost
 * or changes type. Finished records are also matched against the files actually present in the
 * download directory.
 */
package com.huawei.hwebgappstore.model.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class DownloadTaskManager extends DownloadQueue<FileDownloadTask>
		implements FileDownloadTask.FileNameCallback, TaskListener {

	/**
	 * Created by prepareDownloadDir and read by getLocalFileNames, so both work on the same folder
	 * under the application cache path.
	 */
	private static final String downloadDir = SCTApplication.cacheDirPath + "/EBG/download";

	private NetworkReceiver networkReceiver = null;

	/**
	 * When true, onTaskComplete still saves and removes the finished task but does not start a
	 * queued one; set through setSuspended.
	 */
	private boolean suspended = false;

	/**
	 * The first broadcast with an active network only records its type, so that event is never
	 * treated as a switch.
	 */
	private boolean firstNetworkEvent = true;

	/**
	 * True when a pause comes from a network type change, which suppresses the failure toast in
	 * stopAllTasks; false when the network is gone.
	 */
	private boolean networkSwitched = false;

	private static CommonDataDao dao;

	private static DownloadTaskManager instance;
	private static Context context;
	private static String networkType = "WIFI";
	private static String lastNetworkType = "";

	private DownloadTaskManager() {
		super(5);
		// Reads the static context, so it only works after getInstance has stored the application.
		dao = new CommonDataDao(DatabaseManager.getInstance(context));
	}

	// singleton
	public synchronized static DownloadTaskManager getInstance(SCTApplication application) {
		// The first application passed in is kept, and later calls do not replace it.
		if(null == context) {
			context = application;
		}
		if(null == dao) {
			dao = new CommonDataDao(DatabaseManager.getInstance(application));
		}
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	public FileDownloadTask createTask(CommonData data) {
		return new FileDownloadTask(this, data, null);
	}

	public FileDownloadTask createTaskWithCallback(CommonData data, FileDownloadTask.FileNameCallback callback) {
		return new FileDownloadTask(this, data, callback);
	}

	@Override
	public boolean prepareTask(DownloadTask2 task) throws Exception {
		// The receiver and the directory are set up lazily here; the returned flag comes straight
		// from submitTask.
		prepareDownloadDir();
		return submitTask(task);
	}

	private void prepareDownloadDir() throws Exception {
		if (networkReceiver == null) {
			networkReceiver = new NetworkReceiver();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(networkReceiver, mFilter);
		}
		File file = new File(downloadDir);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				LogUtil2.logInfo("error");
			}
		}
	}

	private boolean submitTask(DownloadTask2 task) {
		final CommonDataDao dao = this.dao;
		boolean waiting = false;

		// No unfinished record is stored for this URL (ValueSTR2), so the download starts fresh
		// with zeroed counters and a new inserted record.
		if (dao.getUnfinishedDownLoads(task.getData().getValueSTR2(),
				0, 3).size() <= 0) {
			task.getData().setValueNum1(0);
			task.getData().setValueNum2(0);
			boolean isRunning = false;
			// Only one task runs at a time: if any queued task has ValueNum4 0, the new one is
			// stored as 3. For example, a queue holding one running task makes a second task wait.
			for (int tmp = 0; tmp < getTasks().size(); tmp++) {
				if (getTasks().get(tmp).getData().getValueNum4() == 0) { // running
					isRunning = true;
					break;
				}
			}

			if (isRunning) {
				task.getData().setValueNum4(3); // to be queued
			} else {
				task.getData().setValueNum4(0); // running
			}

			task.getData().setValueNum3(0);
			// Type 3 is the same type passed to every other DAO query in this class, so these
			// records show up in the finished, unfinished and delete lookups.
			task.getData().setType(3);
			dao.insert(task.getData());
			waiting = false;
		} else {
			// recreate the task and resume
			if (task.getData().getValueNum4() != 2) {
				task.getData().setValueNum2(0);
				dao.updateOneDown(task.getData());
			} else {
				waiting = true;
			}
		}
		return waiting;
	}

	@Override
	public void onTaskProgress(DownloadTask2 task) {
		if (task != null) {
			final CommonData data = ((FileDownloadTask) task).getData();
			// Every progress callback writes the whole record to the database.
			dao.updateOneDown(data);
		}
	}

	@Override
	public void onTaskStateChanged(DownloadTask2 task, int status) {
		if (task != null) {
			switch (status) {
			// Only status 2 is acted on; all other states are ignored here.
			case 2:
				resolveLoadException(task);
				break;
			default:
			}
		}
	}

	/**
	 * Only acts for a task still in the queue; ValueNum5 is cleared and saved before retryTask so
	 * the stored record matches the resumed state even if resuming throws.
	 */
	private void resolveLoadException(DownloadTask2 task) {
		final FileDownloadTask fileTask = (FileDownloadTask) task;
		int index = getTasks().indexOf(task);
		if (index != -1) {
			LogUtil2.logInfo("cmc resolveLoadException  index != -1");
			task.getData().setValueNum5(0);
			LogUtil2.logError("resumeTask 3");
			dao.updateOneDown(task.getData());
			try {
				retryTask(fileTask);
			} catch (Exception e) {
				LogUtil2.logInfo(e.getMessage());
			}
		}
	}

	@Override
	public void onTaskComplete(DownloadTask2 task) {
		// The completion path runs only when the task reports status 2.
		if (task != null && 
				((FileDownloadTask) task).getStatus() 
				== 2) {
			dao.updateOneDown(task.getData());
			if (! suspended) {
				// Runs before removeTask because downloadNext finds the finished task's position
				// in the list by its file name (ValueSTR1).
				downloadNext(task);
			}
			removeTask(task);
		}
	}

	/**
	 * Looks first for a queued task (ValueNum4 3) after the finished one, then wraps to the start.
	 * With tasks [X(3), A, Y(3)] and A done, Y is started; with [X(3), A], X is started. If no
	 * task matches the file name, nothing starts.
	 */
	private void downloadNext(DownloadTask2 task) {
		for (int index = 0; index < getTasks().size(); index++) {
			CommonData data = task.getData();
			if (data.getValueSTR1().equals(getTasks().get(index).getData().getValueSTR1())) {
				boolean tmp = false;
				for (int j = index + 1, size = getTasks().size(); j < size; j++) {
					if (getTasks().get(j).getData().getValueNum4() == 3) {
						// The chosen task is marked running with ValueNum2 reset before retryTask
						// is called.
						getTasks().get(j).getData().setValueNum4(0);// running
						getTasks().get(j).getData().setValueNum5(1);
						getTasks().get(j).getData().setValueNum2(0);
						retryTask(getTasks().get(j)); 
						LogUtil2.logError("DownloadTaskManager downloadNext update");
						tmp = true;
						break;
					}
				}
				// 如果tmp为false，那么继续取第一个
				if (!tmp) {
					for (int n = 0; n < index; n++) {
						if (getTasks().get(n).getData().getValueNum4() == 3) {
							getTasks().get(n).getData().setValueNum4(0);
							getTasks().get(n).getData().setValueNum5(1);
							getTasks().get(n).getData().setValueNum2(0);
							retryTask(getTasks().get(n));
							LogUtil2.logError("DownloadTaskManager downloadNext update");
							return;
						}
					}
				}
				return;
			}
		}
	}

	/**
	 * The toast appears at most once, on the first pass of the loop, and only when the network was
	 * lost rather than switched; an empty list shows nothing.
	 */
	private void stopAllTasks(Context context) {
		int size;
		if (getTasks() != null) {
			size = getTasks().size();
			for (int i = 0; i < size; i++) {
				if (i == 0 && !networkSwitched) {
					ToastUtil.showToast(context, R.string.download_failture_toast, true);
				}
				pauseAllTasks();
			}
			LogUtil2.logInfo("end downloadManager-->size:" + size);
		}
	}

	/**
	 * Handlers are notified only after every task has been through pauseTask, and only if at least
	 * one non-null task exists.
	 */
	private void pauseAllTasks() {
		boolean needSendMsg = false;
		for (FileDownloadTask task : getTasks()) {
			if (task != null) {
				needSendMsg = true;
				pauseTask(task);
			}
		}
		if (needSendMsg)
			sendPauseMessages();
	}

	public void pauseTask(FileDownloadTask task) {
		// Only a running task (ValueNum4 0) is cancelled, and setting ValueNum5 to 1 stops the
		// same task from being cancelled twice.
		if (task.getData() != null && task.getData().getValueNum5() != 1
				&& task.getData().getValueNum4() == 0) {
			task.getData().setValueNum5(1);
			cancelTask(task);
			LogUtil2.logInfo("cmc pause");
		} else {
			LogUtil2.logInfo("cmc alreadypause");
		}
	}

	private void sendPauseMessages() {
		for (FileDownloadTask fileDownloadTask : getTasks()) {
			if (fileDownloadTask != null && fileDownloadTask.getData() != null
					&& fileDownloadTask.getData().getHandler() != null) {
				Message msg = new Message();
				// Message 3 is sent to every task whose data carries a handler, whether or not
				// that task was actually cancelled.
				msg.what = 3;
				fileDownloadTask.getData().getHandler().sendMessage(msg);
			}
		}
	}

	@Override
	public void onFileName(String filename) {
		DownloadFileEvent event = new DownloadFileEvent();
		event.setFilename(filename);
		// Posted as sticky so subscribers that register later still receive the most recent file
		// name.
		event.setType(6);
		EventBus.getDefault().postSticky(event);
	}

	public void resetUnfinishedTasks() {
		// Every stored record that is not finished is set to ValueNum4 1 and saved, so nothing is
		// left marked running or queued.
		List<CommonData> unfinished = dao.getUnFinishDownloadTask(3,
				2);
		for (CommonData temp : unfinished) {
			temp.setValueNum4(1);
			dao.updateOneDown(temp);
		}
	}

	/**
	 * delete task from queue and delete download info from database.
	 * 
	 * @param task
	 */
	public void deleteTask(DownloadTask2 task) {
		// ValueNum9 is set on the shared data before removal; the stored record is then deleted by
		// type, URL and ValueNum3.
		task.getData().setValueNum9(1);
		removeTask(task);

		dao.deleteByUrlAndThreadId(
				3,
				task.getData().getValueSTR2(),
				task.getData().getValueNum3());
	}
	

	/**
	 * get task by index
	 * 
	 * @param index
	 */
	public FileDownloadTask getTask(int index) {
		// Locks the task list while reading it; an index at or past the end returns null.
		synchronized (getTasks()) {
			return (index < getTasks().size()) ? getTasks()
					.get(index) : null;
		}
	}

	/**
	 * @return 2 if finished, 1 if an unfinished download exists, otherwise 0
	 */
	public int checkDownloadStatus(BaseDomain object,
			List<CommonData> useableList) {
		// A match in the given list counts as finished without a database query; the file name is
		// copied over and a missing doc type is derived from it.
		DataInfo dataInfo = (DataInfo) object;
		for (CommonData d : useableList) {
			if (dataInfo.getDocPath().equals(d.getValueSTR2())) {
				String downFilename = d.getValueSTR1();
				dataInfo.setDownFileName(downFilename);
				if (!TextUtils.isEmpty(downFilename)
						&& null == dataInfo.getDocType()) {
					dataInfo.setDocType(ViewUtil.getDocType(downFilename));
				}
				return 2;
			}
		}
		if (hasUnfinishedDownload(dataInfo)) {
			return 1;
		}
		return 0;
	}

	private boolean hasUnfinishedDownload(DataInfo dataInfo) {
		List<CommonData> downLoads = dao.getDownLoadByUrl(
				dataInfo.getDocPath(), 3);
		// Only the first stored record for the path is checked; anything but 2 counts as
		// unfinished.
		return (downLoads.size() > 0 && downLoads.get(0).getValueNum4() != 2);
	}

	/**
	 * A finished record is kept only if its file name (ValueSTR1) is still in the download
	 * directory, so records whose files were deleted are dropped.
	 */
	public List<CommonData> getDownloadedTasks() {
		List<CommonData> tasks = new ArrayList<CommonData>(15);
		List<CommonData> finished = getFinishedTasks();

		List<String> localFiles = getLocalFileNames();
		for (CommonData task : finished) {
			if (localFiles.contains(task.getValueSTR1())) {
				tasks.add(task);
			}
		}

		return tasks;
	}

	private List<CommonData> getFinishedTasks() {
		return dao.getFinishDownloadTask(3, 2);
	}

	private List<String> getLocalFileNames() {
		List<String> files = listDownloadFiles(downloadDir);
		List<String> tempFiles = new ArrayList<String>(15);

		for (String file : files) {
			// Files ending in ".hw" are excluded from the local file names.
			if (file.endsWith(".hw")) {
				tempFiles.add(file);
			}
		}

		files.removeAll(tempFiles);
		return files;
	}

	/**
	 * Returns plain file names, newest first; if the directory is missing it is created and an
	 * empty list is returned.
	 */
	public List<String> listDownloadFiles(String path) {
		List<String> list = new ArrayList<String>(15);
		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				// newest first
				Arrays.sort(files, new Comparator() {
					@Override
					public int compare(Object arg0, Object arg1) {
						return compareByLastModified((File) arg0, (File) arg1);
					}

					public int compareByLastModified(File file1, File file2) {
						// A larger lastModified sorts earlier, which puts the newest files first.
						if (file1.lastModified() < file2.lastModified()) {
							return 1;
						}
						if (file1.lastModified() > file2.lastModified()) {
							return -1;
						}
						return 0;
					}
				});
				for (File childFile : files) {
					if (!childFile.isDirectory()) {
						list.add(childFile.getName());
					}
				}
			}
		} else {
			if (!file.mkdirs()) {
				LogUtil2.logInfo("error");
			}
		}

		return list;
	}

	/**
	 * Marks every queued task's record with ValueNum4 1 and saves it; no download is restarted
	 * here.
	 */
	public void resumeAllTasks() {
		for (DownloadTask2 task : getTasks()) {
			task.getData().setValueNum4(1);
			dao.updateOneDown(task.getData());
		}
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/**
	 * A linear scan that returns true at the first task whose ValueSTR2 equals the URL.
	 */
	public boolean containsUrl(String url) {
		CommonData data;
		for (FileDownloadTask task : getTasks()) {
			data = task.getData();
			if (data != null && data.getValueSTR2().equals(url)) {
				return true;
			}
		}
		return false;
	}

	private class NetworkReceiver extends BroadcastReceiver {
		private NetworkInfo activeNetwork;
		private ConnectivityManager connectivityManager;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) DownloadTaskManager.context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = connectivityManager.getActiveNetworkInfo();
				if (firstNetworkEvent && activeNetwork != null) {
					networkType = activeNetwork.getTypeName();
					lastNetworkType = networkType;
					firstNetworkEvent = false;
				}

				if (activeNetwork != null && activeNetwork.isAvailable()) {
					String displayName = activeNetwork.getTypeName();
					networkType = activeNetwork.getTypeName();
					// A type change, compared without case, pauses everything without a toast;
					// reconnecting on the same type pauses nothing.
					if (!lastNetworkType.equalsIgnoreCase(networkType)) {
						networkSwitched = true;
						stopAllTasks(context);
					}
					lastNetworkType = networkType;
					LogUtil2.logInfo(displayName);
				} else {
					// No active or usable network pauses every task and shows the failure toast.
					networkSwitched = false;
					stopAllTasks(context);
				}
			}

		}
	}
}
