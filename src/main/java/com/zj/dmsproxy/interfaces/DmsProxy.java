package com.zj.dmsproxy.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.zj.dmsproxy.entity.DmsInfo;
import com.zj.dmsproxy.entity.Page;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Each call posts json to the info's real URL. A non-success status throws DmsProxyException;
 * missing data or a total of 0 gives an empty result, not null.
 */
public interface DmsProxy {
    /**
     * 根据接口获取指定数据
     * @param clazz 泛型类class
     * @param json （每次调用请修改type和content）
     * @return List数据，Long总数量
     */
    <T> Page<List<T>> getData(Class<T> clazz,DmsInfo info, String json);

    /**
     * 根据接口获取JSONObject数据
     * @param json （每次调用请修改type和content）
     * @return JSONObject
     */
    JSONObject getJsonData(DmsInfo info, String json);

    /**
     * 根据接口获取接口数据
     * @param json（每次调用请修改type和content）
     * @param func 对数据处理,只对容器中的数据进行操作
     * @return 处理后的List数据
     */
    <T> Page<List<T>> map(DmsInfo info, String json, Function<JSONObject,T> func);

    /**
     * 遍历所有数据
     * @param json
     * @param func
     */
    Long foreach(DmsInfo info,String json,Consumer<JSONObject> func);
}
