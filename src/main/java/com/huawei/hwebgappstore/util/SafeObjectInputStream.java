package com.huawei.hwebgappstore.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 重写 java 安全提示并可以白名单内容。 <br/>
 */
public final class SafeObjectInputStream extends ObjectInputStream {

    /**
     * A class is accepted if its name starts with any of these strings.
     */
    private String[] allowedPrefixes = {"com.huawei.hwebgapp", "java.util", "java.lang"};

    /**
     * throws SecurityException 、 IOException.<br/>
     *
     * @throws SecurityException throws.
     * @throws IOException throws.
     */
    public SafeObjectInputStream() throws SecurityException, IOException {
    }

    /**
     * 构造方法。
     *
     * @param input 输入
     *
     * @throws IOException throws.
     */
    public SafeObjectInputStream(InputStream input) throws IOException {
        super(input);
    }

    /**
     * Called for every class descriptor in the stream before an instance is built. Throwing aborts
     * readObject.
     */
    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!isAllowed(desc)) {
            throw new ClassNotFoundException(desc.getName() + " not find");
        }

        return super.resolveClass(desc);
    }

    /**
     * Array descriptors such as "[Ljava.lang.String;" are checked by their element class name.
     */
    private boolean isAllowed(ObjectStreamClass desc) {
        boolean allowed = false;
        String name = desc.getName().replaceFirst("^\\[+L(.*);$", "$1");

        for (String preifx : allowedPrefixes) {
            if (name.startsWith(preifx)) {
                allowed = true;
                break;
            }
        }

        return allowed;
    }
}
