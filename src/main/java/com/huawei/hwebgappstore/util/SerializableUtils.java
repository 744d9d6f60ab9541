/*
 * Deep-copies a serializable object by writing it to an in-memory byte array and reading a fresh
 * object graph back through SafeObjectInputStream.
 */
package com.huawei.hwebgappstore.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 深度复制类
 *
 */
public class SerializableUtils {
    //对象复制
    public static <T extends Serializable> T deepCopy(T src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream outputStream = new ObjectOutputStream(byteOutputStream);
        // Every object reachable from src must be serializable; otherwise writeObject throws
        // NotSerializableException, an IOException that passes to the caller.
        outputStream.writeObject(src);
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteOutputStream.toByteArray());
        SafeObjectInputStream inputStream = new SafeObjectInputStream(byteInputStream);
        T dest = (T) inputStream.readObject();
        return dest;
    }
}
