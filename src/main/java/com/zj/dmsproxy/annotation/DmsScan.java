package com.zj.dmsproxy.annotation;

import com.zj.baseproxy.annotation.Scan;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

/**
 * @Description Dms扫描注解
 **/
@Scan
@Documented
@Target(ElementType.TYPE)
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DmsScan {
    /**
     * 扫描的包路径
     * @return
     */
    @AliasFor(annotation = Scan.class,attribute = "value")
    String value() default "";

    /**
     * dms信息在配置文件中的key
     * @return
     */
    String infoName();


    /**
     * 该dms类型配置中的地址
     * @return
     */
    String url() default "dms";
}
