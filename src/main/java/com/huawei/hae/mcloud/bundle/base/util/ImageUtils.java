/*
 * Encodes the bytes of a file or of a byte array as Base64 text; the byte-array form is also
 * URL-encoded for use in a request.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageUtils {
	private static final String TAG = "ImageUtils";

	public static String image2Base64EncodeString(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		String base64Value = null;
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			// An empty path returns null before any file is opened. Otherwise the buffer is sized
			// from available() and filled by a single read call, and any exception leaves the
			// result null.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			base64Value = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			MLog.p(TAG, e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					MLog.p(TAG, e.getMessage());
				}
			}
		}

		return base64Value;
	}
	
	public static String byte2Base64EncodeString(byte[] data) {
		try {
			String base64Value = Base64.encodeToString(data, Base64.DEFAULT);
			// Base64.DEFAULT inserts line breaks, which URL encoding turns into escapes along with
			// '+', '/' and '='.
			return URLEncoder.encode(base64Value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			MLog.w(TAG + "encryptionParam", e.getMessage(), e);
		}

		return "";
	}
}
