/*
 * Lets a chat input window be told to show or hide the keyboard.
 */
package com.huawei.hwebgappstore.control.core.chat;

public interface InputWindowKeyListener {

    void showKeyboard();

    void hideKeyboard();
}
