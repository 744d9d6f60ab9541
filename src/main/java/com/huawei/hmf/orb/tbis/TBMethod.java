/*
 * Wraps a reflected Method so a module call by name can read the parameter types and then invoke
 * it.
 */
package com.huawei.hmf.orb.tbis;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * A method a module exposes to calls by name.
 */
final class TBMethod {

    private final Method method;

    TBMethod(Method method) {
        this.method = method;
    }

    Type[] getGenericParameterTypes() {
        return method.getGenericParameterTypes();
    }

    Object invoke(Object self, Object[] args) throws InvocationTargetException, IllegalAccessException {
        // An exception thrown by the target comes back wrapped in InvocationTargetException. For a
        // static method, self is ignored.
        return method.invoke(self, args);
    }
}
