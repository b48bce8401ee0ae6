/*
 * Acts as the Byte Buddy delegation target for the DmsBaseMapper methods of generated proxies.
 * Each method receives the proxy itself through @This and reads its DmsInfo, plus its type class
 * for get(String), through the IGetter accessors. It then forwards the call to a DmsProxyImpl.
 */
package com.zj.dmsproxy.interfaces.impl;

import com.alibaba.fastjson.JSONObject;
import com.zj.dmsproxy.entity.Page;
import com.zj.dmsproxy.interfaces.DmsBaseMapper;
import com.zj.dmsproxy.interfaces.DmsProxy;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.bytebuddy.implementation.bind.annotation.This;

/**
 * @Description 具体的实现方法
 **/
public class DmsBaseMapperImpl {
    /**
     * DmsProxyImpl has no instance fields, so sharing this one object across all calls shares only
     * the request logic.
     */
    private final DmsProxy dmsProxy=new DmsProxyImpl();

    public JSONObject getJson(String json, @This DmsBaseMapper<?> baseCustom){
        return dmsProxy.getJsonData(baseCustom.getDmsInfo(), json);
    }

    /**
     * The element type comes from the proxy's typeClz field, which is Object when the generic
     * argument could not be resolved.
     */
    public <T> Page<List<T>> get(String json,@This DmsBaseMapper<T> baseCustom){
        return dmsProxy.getData(baseCustom.getTypeClz(), baseCustom.getDmsInfo(),json);
    }

    /**
     * The total returned by DmsProxy.foreach is discarded here because this method returns void.
     */
    public void foreach(String json,Consumer<JSONObject> consumer,@This DmsBaseMapper<?> baseCustom){
        dmsProxy.foreach(baseCustom.getDmsInfo(), json, consumer);
    }

    public <T>Page<List<T>> map(String json, Function<JSONObject,T> func, @This DmsBaseMapper<?> baseCustom){
        return dmsProxy.map(baseCustom.getDmsInfo(), json, func);
    }

    /**
     * Unlike get(String), the caller chooses the element type, so the proxy's typeClz is ignored.
     */
    public <T>Page<List<T>> get(String json,Class<T> clz,@This DmsBaseMapper<?> baseCustom){
        return dmsProxy.getData(clz,baseCustom.getDmsInfo(),json);
    }
}
