package com.zj.dmsproxy.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.zj.dmsproxy.entity.Page;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Generated proxies route these methods to DmsBaseMapperImpl. Dto is the row type used by
 * get(String); it is read from the interface's generic argument, or is Object if absent.
 */
public interface DmsBaseMapper<Dto> extends IGetter<Dto> {
    /**
     * 根据接口获取JSONObject
     * @param json（每次调用请修改type和content）
     * @return JSONObject
     */
    JSONObject getJson(String json);

    /**
     * 根据接口获取接口数据
     * @param json（每次调用请修改type和content）
     * @return List数据，Long总数量
     */
    Page<List<Dto>> get(String json);

    /**
     * 数据映射
     * @param json
     * @param func
     * @return
     * @param <T>
     */
    <T> Page<List<T>> map(String json, Function<JSONObject,T> func);

    /**
     * 遍历数据
     * @param json
     * @param consumer
     */
    void foreach(String json, Consumer<JSONObject> consumer);

    /**
     * 获取对应泛型JavaBean的List
     * @param json
     * @param clz
     * @param <T>
     * @return
     */
    <T> Page<List<T>> get(String json,Class<T> clz);
}
