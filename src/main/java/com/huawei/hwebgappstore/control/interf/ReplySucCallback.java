/*
 * Callback reporting a successful reply with the nickname and parent id.
 */
package com.huawei.hwebgappstore.control.interf;

public interface ReplySucCallback {
    void replyCallback(String nickName, int parentId);
}
