/*
 * Calls a TBMethod with string arguments, converting each string to the matching parameter type
 * first; the generic parameter types are fetched once and then reused.
 */
package com.huawei.hmf.orb.tbis;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public class TBMethodInvoker {

    private final TBMethod mMethod;

    private Type[] mParam;

    public TBMethodInvoker(TBMethod method){
        this.mMethod = method;
    }

    public Object invoke(Object self, String... param) throws InvocationTargetException, IllegalAccessException {

        Type[] types = getParameterTypes();
        // param must be no longer than the parameter list, since each string is matched by
        // position to types.
        Object[] args = new Object[param.length];

        for (int i = 0; i < param.length; ++i) {
            args[i] = parseArgument(types[i], param[i]);
        }

        return this.mMethod.invoke(self, args);
    }

    private Type[] getParameterTypes(){
        if (mParam == null) {
            mParam = mMethod.getGenericParameterTypes();
        }
        return mParam;
    }

    private static Object parseArgument(Type type, String param) {

        // Only String and primitive int, long, double, float and boolean are parsed here, e.g.
        // "42" for an int parameter becomes 42; boxed types such as Integer, and every other type,
        // go to the text codec.
        if (type == String.class) {
            return param;

        } else if (type == int.class) {
            return Integer.valueOf(param);

        } else if (type == long.class) {
            return Long.valueOf(param);

        } else if (type == double.class) {
            return Double.valueOf(param);

        } else if (type == float.class) {
            return Float.valueOf(param);

        } else if (type == boolean.class) {
            return Boolean.valueOf(param);
        }

        return TextCodecFactory.create().toObject(param, type);
    }
}
