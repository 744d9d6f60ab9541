/*
 * Builds a dynamic proxy for a protocol interface from values kept as JSON text by property name.
 * Decoding code calls put for each entry, and get then makes the proxy. Each getter call maps the
 * method name to a property and parses the stored JSON into the method's generic return type. When
 * nothing is stored, the getter falls back to a default value.
 */
package com.huawei.hmf.services.ui.internal;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for a protocol given as an interface: collects the values decoded for it (JSON text by
 * name) and makes an object of the interface whose getters return them (getX/isX/x read "x").
 */
public class PojoGenerator {

    private static final Gson GSON = new Gson();

    private final Class<?> protocol;
    private final Map<String, String> values = new HashMap<>();

    PojoGenerator(Class<?> protocol) {
        this.protocol = protocol;
    }

    public void put(String name, String json) {
        values.put(name, json);
    }

    Object get() {
        return Proxy.newProxyInstance(protocol.getClassLoader(), new Class<?>[]{protocol}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object methods are answered here: toString shows the interface name and the
                // stored values, hashCode is identity-based, and equals holds only for the same
                // proxy.
                if (method.getDeclaringClass() == Object.class) {
                    return "toString".equals(method.getName()) ? protocol.getName() + values
                            : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy)
                            : proxy == args[0];
                }
                String json = values.get(propertyName(method.getName()));
                return json == null ? defaultValue(method.getReturnType())
                        : GSON.fromJson(json, method.getGenericReturnType());
            }
        });
    }

    /**
     * For example, getUserName and isUserName both give userName; a bare get or is, and names such
     * as size, are returned as they are.
     */
    private static String propertyName(String methodName) {
        String name = methodName;
        if (name.startsWith("get") && name.length() > 3) {
            name = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2) {
            name = name.substring(2);
        } else {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Object defaultValue(Class<?> type) {
        // A missing value cannot be null for a primitive return type, so boolean gets false and
        // char gets the zero char.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        // The other numeric primitives get zero by parsing "0" into that type.
        return GSON.fromJson("0", type);
    }
}
