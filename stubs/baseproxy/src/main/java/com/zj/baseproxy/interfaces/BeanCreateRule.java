/* 替身(stand-in)：作者独立的 com.zj.baseproxy 库在此无法获得，此文件只按 dmsproxy 的调用写成 */
package com.zj.baseproxy.interfaces;

/**
 * @Description 代理bean的创建规则，由使用方提供
 **/
public interface BeanCreateRule {
    /**
     * 创建接口的实例
     * @param clazz 被扫描到的接口
     * @return 接口的实例
     */
    <T> T create(Class<T> clazz);
}
