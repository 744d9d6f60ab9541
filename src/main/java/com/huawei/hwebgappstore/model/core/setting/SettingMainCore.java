/*
 * Clears and measures app caches on disk. clearCacheFolder and clearWebViewCache remove trees
 * through the recursive deleteFile, while removeFile walks a path, skipping protected names, and
 * adds sizes into the shared filedata field, which the String overload resets before each run.
 */
package com.huawei.hwebgappstore.model.core.setting;

import android.annotation.TargetApi;
import android.content.Context;

import com.huawei.hwebgappstore.util.Log;

import java.io.File;

public class SettingMainCore {

	private final String TAG = SettingMainCore.class.getSimpleName();
	private final int GET_FILE_DATA = 1;
	private final int GET_REMOVE_FILE_DATA = 2;
	/**
	 * Running byte total shared by removeFile calls; calling the File overload directly adds to
	 * the previous total.
	 */
	private long filedata;
	private Context context;

	public SettingMainCore(Context context) {
		this.context = context;
	}

	@TargetApi(9)
	public long clearCacheFolder(File dir) {
		if (dir == null) {
			return 0;
		}
		// The size is taken before deletion so the caller gets the bytes that existed; a plain
		// file is measured but not deleted.
		long size = getTotalSizeOfFilesInDir(dir);
		if (dir.isDirectory()) {
			try {
				deleteFile(dir);
			} catch (Exception e) {
				Log.d(e.getMessage());
			}
		}
		return size;
	}

	private long getTotalSizeOfFilesInDir(final File file) {
		long size = 0;
		if (file.isFile()) {
			size = file.length();
		} else {
			File[] children = file.listFiles();
			// An unreadable or non-existent directory counts as 0 bytes.
			if (children == null)
				return 0;
			for (File child : children) {
				size += getTotalSizeOfFilesInDir(child);
			}
		}
		return size;
	}

	public void clearWebViewCache() {
		try {

			/*
			 * 删除 WebView 数据库
			 */
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");

		} catch (Exception e) {
			Log.d(e.getMessage());
		}
		File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + "sct_web");
		android.util.Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
		android.util.Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}

		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}

	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory; failures are only logged.
	 */
	private void deleteFile(File file) {
		android.util.Log.e(TAG, "delete file path=" + file.getAbsolutePath());

		if (file.exists()) {
			if (file.isFile()) {
				boolean isdeleted = file.delete();
				if (!isdeleted) {
					Log.d("删除文件失败");
				}
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
			}
			boolean fileOperateSuccess = file.delete();
			if (!fileOperateSuccess) {
				Log.e("file delete failed");
			}
		} else {
			android.util.Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
		}
	}

	public long removeFile(String path, int mark) {
		filedata = 0;
		return removeFile(new File(path), mark);
	}

	public long removeFile(File path, int mark) {
		// A path whose text contains any of these names, including a bare lib anywhere in it, is
		// left alone and adds nothing.
		if (path.getPath().indexOf("app_sct_db") < 0 && path.getPath().indexOf("shared_prefs") < 0
				&& path.getPath().indexOf("lib") < 0 && path.getPath().indexOf("ResPack.rs") < 0
				&& path.getPath().indexOf("emmsg.db") < 0 && path.getPath().indexOf("app_temp_bundle") < 0
				&& path.getPath().indexOf("app_bundles") < 0) {
			if (path.isDirectory()) {

				File[] child = path.listFiles();
				if (child == null || child.length == 0) {
					return filedata;
				}

				for (int i = 0; i < child.length; i++) {

					// Both marks recurse and add the child's length, read after the recursive call
					// returns.
					if (mark == GET_REMOVE_FILE_DATA) {
						removeFile(child[i], mark);
						filedata += child[i].length();
					} else if (mark == GET_FILE_DATA) {
						removeFile(child[i], mark);
						filedata += child[i].length();
					}

				}

			} else {

				// Only mark 1 deletes regular files; mark 2 just totals sizes.
				if (mark == GET_FILE_DATA) {
					boolean isdeleted = path.delete();
					if (!isdeleted) {
						Log.d("删除文件失败");
					}
					Log.d("removing file " + path.getPath());
				}

			}
		}
		return filedata;
	}

}
