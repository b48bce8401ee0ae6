/* 替身(stand-in)：作者独立的 com.zj.baseproxy 库在此无法获得，此文件只按 dmsproxy 的调用写成 */
package com.zj.baseproxy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 标记需要生成代理bean的接口注解，被它注解的注解（如@DmsScan）所标注的接口会被扫描
 **/
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Scan {
    /**
     * 扫描的包路径
     * @return
     */
    String value() default "";
}
