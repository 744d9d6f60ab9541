/*
 * Checked exception for an empty page list; toString gives a fixed message.
 */
package com.huawei.hwebgappstore.control.core.data_center.page_frame;

public class ListIsEmptyException extends Exception{
	@Override
	public String toString() {
		return "list is empty";
	}
}
