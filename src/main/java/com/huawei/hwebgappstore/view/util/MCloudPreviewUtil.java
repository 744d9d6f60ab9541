/*
 * Gets a catalog item's preview into its own folder under the sd-card download root and reports
 * the outcome through the one static MCloudPreviewPath listener, with flag 0 plus a path or flag 1
 * plus an empty path. downPreview reuses an already unpacked html folder when the listener is set;
 * otherwise it starts an EDM download. The shared callback reads the static downPath when it
 * fires, so it resolves files against the folder of the most recent downPreview call.
 */
package com.huawei.hwebgappstore.view.util;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MCloudPreviewUtil {

	private static MCloudPreviewPath mCloudPreviewPath;
	private static String downPath;
	private static String rootPath = SCTApplication.sdCardPath
			+ "/EBG/download/dataPreview";

	public static void downPreview(EcatalogBean catalogBean) {
		// For example, a file ID of 42 gives rootPath + "/42", and the unpacked preview is looked
		// for in rootPath + "/42/html".
		downPath = rootPath + File.separator + catalogBean.getFileID();
		File file = new File(downPath + File.separator + "html");

		if (file.exists() && file.listFiles().length > 0
				&& mCloudPreviewPath != null) {
			String path = getHtml(file.listFiles());
			// Keeps the part of the path from /Android/data/ onward and prefixes it with /sdcard.
			// For example, "/storage/emulated/0/Android/data/app/x.html" becomes
			// "/sdcard/Android/data/app/x.html".
			path = path.substring(path.indexOf("/Android/data/"));
			path = "/sdcard" + path;
			mCloudPreviewPath.getPreviewPath(path, 0);
		} else {
			Map<String, String> params = new HashMap<String, String>(15);
			params.put("folderPath", downPath);
			params.put("tokenUrl", Utils.getEDMTokenUrl());
			params.put("docId", catalogBean.getPreDocId());
			// The callback below finishes this download, and the listener hears nothing until
			// onSuccess or onFailure runs.
			MCloudMultiDownload.download(params, callback);
		}
	}

	private static EDMCallback callback = new EDMCallback() {

		@Override
		public void onSuccess(EDMResult arg0) {
			Log.e("down =" + arg0.toString());
			String fileName = arg0.fileName;
			String filePath = downPath + File.separator + fileName;
			disposeFile(filePath, fileName);
		}

		@Override
		public void onProgress(int arg0) {
			Log.e("down =" + arg0);
		}

		@Override
		public void onFailure(int arg0, String arg1) {
			Log.e("down =" + arg0 + " message=" + arg1);
			notifyNoPreview();
		}
	};

	/**
	 * A zip is unpacked next to itself and reported with flag 0 when unZipFile returns 0; any
	 * other file, or a failed unpack, is reported as an empty path with flag 1.
	 */
	private static void disposeFile(String path, String fileName) {
		File tFile = new File(path);
		try {
			// This is a substring test, so any name containing ".zip" is treated as an archive.
			if (fileName.contains(".zip")) {
				int i = ZipUtils.unZipFile(tFile.getAbsolutePath(),
						tFile.getParent(), true);

				// After a successful unpack, only the html subfolder is checked. If that folder is
				// missing or empty, control falls through to the flag-1 report.
				if (i == 0 && mCloudPreviewPath != null) {
					File file = new File(downPath + File.separator + "html");
					if (file.exists() && file.listFiles().length > 0) {
						String filepath = getHtml(file.listFiles());
						filepath = filepath.substring(filepath.indexOf("/Android/data/"));
						filepath = "/sdcard" + filepath;
						mCloudPreviewPath.getPreviewPath(filepath, 0);
						return;
					}
				}
				notifyNoPreview();

			} else {
				notifyNoPreview();
			}

		} catch (Exception e) {
			Log.d("LEO  disposeFile() EXCEPTION " + e.getMessage());
			notifyNoPreview();
		}
	}

	private static void notifyNoPreview() {
		if (mCloudPreviewPath != null) {
			mCloudPreviewPath.getPreviewPath("", 1);
		}
	}

	/**
	 * Returns the first entry whose absolute path contains ".html" anywhere, otherwise the first
	 * entry. File.listFiles gives no ordering guarantee.
	 */
	private static String getHtml(File[] listFiles) {
		for (File file : listFiles) {
			if (file.getAbsolutePath().contains(".html")) {
				return file.getAbsolutePath();
			}
		}
		// Callers check that the array is non-empty before calling, so index 0 exists here.
		return listFiles[0].getAbsolutePath();
	}

	/**
	 * Flag 0 carries a preview path, flag 1 means no preview is available.
	 */
	public static interface MCloudPreviewPath {
		public void getPreviewPath(String path, int falg);
	}

	public static void setMCloudPreviewPath(MCloudPreviewPath previewPath) {
		mCloudPreviewPath = previewPath;
	}
}
