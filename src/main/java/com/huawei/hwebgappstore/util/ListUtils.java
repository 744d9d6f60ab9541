/*
 * Static list helpers: an emptiness test that treats null and size zero alike, and a deep copy
 * made by serializing the whole list to a byte array with ObjectOutputStream and reading it back
 * through SafeObjectInputStream.
 */
package com.huawei.hwebgappstore.util;

import com.huawei.hae.mcloud.bundle.base.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ListUtils {
	public static <V> boolean isEmpty(List<V> list){
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 通过序列化深拷贝列表
	 *
	 * @param src
	 */
	@SuppressWarnings({ "unchecked", "resource" })
	public static <V> List<V> deepCopy(List<V> src) {
		// If serializing or reading fails, this empty list is returned, so callers get no
		// exception and cannot tell a failed copy from an empty source.
		List<V> dest = new ArrayList<V>(15);
		ByteArrayOutputStream byteOut = null;
		ObjectOutputStream out = null;
		ByteArrayInputStream byteIn = null;
		SafeObjectInputStream in = null;
		try {
			byteOut = new ByteArrayOutputStream();
			out = new ObjectOutputStream(byteOut);
			out.writeObject(src);
			byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			in = new SafeObjectInputStream(byteIn);
			dest = (List<V>) in.readObject();
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		} finally {
			IOUtils.close(in, byteIn, out, byteOut);
		}
		return dest;
	}

}
