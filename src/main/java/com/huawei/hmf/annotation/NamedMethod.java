package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>标注自定义方法名，作为方法切面<em>MethodUri</em>。</p>
 * <p>
 * 默认情况下，方法切面<em>MethodUri</em>的计算规则如下：<br/>
 * & = $protocol@$method.name(:$args[0].paramType)(,$args[n].paramType)
 * </p>
 * <pre>
 * 例如：有个接口
 * {@link com.huawei.hmf.annotation.Service}
 * interface IBusiness {
 *
 * &nbsp;&nbsp;{@link com.huawei.hmf.annotation.Type}(Int.class)
 * &nbsp;&nbsp;{@link com.huawei.hmf.annotation.Async}
 * &nbsp;&nbsp;int business(int a, String b);
 *
 * &nbsp;&nbsp;{@link com.huawei.hmf.annotation.NamedMethod}("eat")
 * &nbsp;&nbsp;boolean doEat(Food food);
 *
 * }
 *
 * <b>1. 对于方法<em>IBusiness#business(int, String)</em>：</b>
 *    全限定名为<em>com.example.video.IBusiness</em>，
 *    方法签名为<em>int business(int, String)</em>
 *    方法切面为<em>com.example.video.IBusiness@business:int:java.lang.String</em>
 *
 * <b>2. 对于方法<em>IBusiness#doEat(Food)</em>：</b>
 *    全限定名为<em>com.example.video.IBusiness</em>，
 *    方法签名为<em>boolean doEat(Food)</em>
 *    方法切面为<em>com.example.video.IBusiness@eat:com.example.video.Food</em>
 * </pre>
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NamedMethod
{
    /**
     * 方法切面<em>MethodUri</em>的Path部分
     * @return <em>MethodUri</em>Path
     */
    String value();
}
