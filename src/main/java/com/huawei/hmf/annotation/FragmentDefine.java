package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fragment的URI注解。
 * Fragment必须继承Service接口。
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentDefine {
    /**
     * Fragment的URI，默认值为空，会读取类名默认作为URI
     * @return <em>Fragment</em>URI
     */
    String alias() default "";

    /**
     * Fragment可协议化，默认值为空，表示不可协议化
     * @return <em>Fragment</em>协议
     */
    Class<?> protocol() default Void.class;
}
