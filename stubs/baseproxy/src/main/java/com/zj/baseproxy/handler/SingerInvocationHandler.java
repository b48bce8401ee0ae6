/* 替身(stand-in)：作者独立的 com.zj.baseproxy 库在此无法获得，此文件只按 dmsproxy 的调用写成 */
package com.zj.baseproxy.handler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * @Description 处理代理类中没有具体实现的方法
 **/
public class SingerInvocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        throw new UnsupportedOperationException("没有实现的方法：" + method);
    }
}
