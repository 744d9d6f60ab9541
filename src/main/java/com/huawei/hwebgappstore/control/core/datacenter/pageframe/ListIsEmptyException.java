/*
 * A checked exception for an empty list, printed as a fixed message.
 */
package com.huawei.hwebgappstore.control.core.datacenter.pageframe;

public class ListIsEmptyException extends Exception {
	@Override
	public String toString() {
		return "list is empty";
	}
}
