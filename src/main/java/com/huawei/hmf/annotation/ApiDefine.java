package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <em>HMFRouter</em>给Protocol建立别名。
 * Protocol必须继承Service接口
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDefine {
    /**
     * 定义Protocol，必须继承Service接口。
     * @return Protocol类
     */
    Class<?> uri();

    /**
     * 定义别名，默认值为空，会读取uri的默认别名。
     * @return 别名
     */
    String alias() default "";
}
