package com.huawei.hwebgappstore.control.core.data_center.listeners;

/**
 * Fired after a drag has moved a folder and saved the new order.
 */
public interface FolderMovedListener {
	/**
	 * <text>当收藏页的文件夹被拖动</text>
	 * <text>A Collection Folder Item Moved</text>
	 */
	public void onFolderMoved();

}
