/*
 * Builds the path of the hidden .fragment folder under the app's external Downloads files
 * directory, and creates that folder.
 */
package com.huawei.unistart.fragment_jar;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SCTFragmentFileUtil {
	private static final String DIR = ".fragment";

	/**
	 * mkdir creates only one level, so the Downloads directory is made first and the .fragment
	 * folder inside it second; a folder that already exists is left as it is.
	 */
	public static void makeFragmentDirs(Context context) {
		String spath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		String sctpath = getFragmentDir(context);
		File file = new File(spath);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(sctpath);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	public static String getFragmentDir(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + DIR;
	}

}
