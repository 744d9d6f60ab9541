/*
 * Callback receiving the current text of an edit field when it changes.
 */
package com.huawei.hwebgappstore.control.interf;

public interface IEditOnTextChanged {

    void onTextChanged(String content);
}
