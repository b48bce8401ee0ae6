/*
 * Posts a JSON body to DmsInfo.getRealUrl, checks the response status, and returns the response's
 * data object in several shapes. requestDms is the step they all share. It returns the data
 * object, or null when data is absent or total is 0. Each public method turns that null into an
 * empty result. Otherwise the methods read the "list" array and "total" count from data and then
 * convert, map or visit each element.
 */
package com.zj.dmsproxy.interfaces.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zj.dmsproxy.entity.DmsInfo;
import com.zj.dmsproxy.entity.Page;
import com.zj.dmsproxy.exception.DmsProxyException;
import com.zj.dmsproxy.interfaces.DmsProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

public class DmsProxyImpl implements DmsProxy {
    /**
     * The response status is compared case-insensitively with this value; any other value,
     * including a missing status, throws DmsProxyException.
     */
    private static final String SUCCESS="1";
    @Override
    public <T> Page<List<T>> getData(Class<T> clazz,DmsInfo dmsInfo, String json) {
        JSONObject jsonObject;
        // A null from requestDms means no data or a total of 0, and it yields an empty list with
        // total 0.
        if(Objects.isNull(jsonObject=requestDms(dmsInfo, json))){
            return Page.setPageData(Collections.emptyList(),0L);
        }
        //获取列表信息
        JSONArray jsonArray = getDataList(jsonObject);
        //获取总数
        Long total = getTotal(jsonObject);
        //封装为对象
        List<T> responseList = jsonArray.toJavaList(clazz);
        // Total can be null when the data object has no "total" key, for example after an empty
        // response body.
        return Page.setPageData(responseList,total);
    }

    @Override
    public JSONObject getJsonData(DmsInfo dmsInfo, String json) {
        JSONObject jsonObject;
        if(Objects.isNull(jsonObject=requestDms(dmsInfo, json))){
            // An empty JSONObject is returned rather than null.
            return new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public<T> Page<List<T>> map(DmsInfo dmsInfo, String json, Function<JSONObject, T> func) {
        JSONObject jsonObject;
        if(Objects.isNull(jsonObject=requestDms(dmsInfo, json))){
            return Page.setPageData(Collections.emptyList(),0L);
        }
        //获取列表信息
        JSONArray jsonArray = getDataList(jsonObject);
        //获取总数
        Long total = getTotal(jsonObject);
        List<T> resultList=new ArrayList<>();
        // func is called once per element in array order; results keep that order, and a null
        // result is added as is.
        for(int i=0;i<jsonArray.size();++i){
            JSONObject object=jsonArray.getJSONObject(i);
            T result=func.apply(object);
            resultList.add(result);
        }
        return Page.setPageData(resultList,total);
    }

    @Override
    public Long foreach(DmsInfo dmsInfo, String json, Consumer<JSONObject> func) {
        JSONObject jsonObject;
        if(Objects.isNull(jsonObject=requestDms(dmsInfo,json))){
            // The return value is the server's total, not the number of elements visited, and it
            // is 0 when requestDms returned null.
            return 0L;
        }
        //获取列表信息
        JSONArray jsonArray = getDataList(jsonObject);
        //获取总数
        Long total = getTotal(jsonObject);
        for(int i=0;i<jsonArray.size();++i){
            JSONObject object=jsonArray.getJSONObject(i);
            func.accept(object);
        }
        return total;
    }

    /**
     * 请求接口
     * @param dmsInfo
     * @param json
     * @return
     */
    private JSONObject requestDms(DmsInfo dmsInfo,String json){
        // This is a blocking Hutool POST with the caller's JSON string as the body.
        String responseJson = HttpRequest.post(dmsInfo.getRealUrl()).body(json).execute().body();
        //检查dms是否请求成功
        JSONObject jsonObject;
        if(Objects.isNull(jsonObject=checkStatusIsSuccess(responseJson))){
            return null;
        }
        //获取列表信息
        JSONArray jsonArray = getDataList(jsonObject);
        //获取总数
        Long total = getTotal(jsonObject);
        //数量为0的情况直接返回
        if(Objects.nonNull(total)&& total==0){
            return null;
        }
        // A missing or empty list is replaced by an empty array so callers can iterate or convert
        // it without a null check.
        if(Objects.isNull(jsonArray)||jsonArray.isEmpty()){
            jsonObject.put("list",new JSONArray());
        }
        return jsonObject;
    }

    /**
     * 检测dms调用是否成功，成功则返回data数据,失败则抛出带错误信息的异常
     * @param json
     * @return
     */
    private JSONObject checkStatusIsSuccess(String json){
        // An empty body counts as an empty data object rather than an error, so getData on an
        // empty body returns an empty list with total null.
        if(StringUtils.isEmpty(json)){
            return new JSONObject();
        }
        JSONObject jsonObject = JSONObject.parseObject(json);
        String status = jsonObject.getString("status");
        if(!SUCCESS.equalsIgnoreCase(status)){
            throw new DmsProxyException("dms调用错误："+jsonObject.getString("message"));
        }
        // This is null when the response has no "data" object, which requestDms turns into an
        // empty result.
        return jsonObject.getJSONObject("data");
    }

    /**
     * 获取列表信息
     * @param jsonObject
     * @return
     */
    private JSONArray getDataList(JSONObject jsonObject){
        return jsonObject.getJSONArray("list");
    }

    /**
     * 获取列表总数
     * @param jsonObject
     * @return
     */
    private Long getTotal(JSONObject jsonObject){
        // Returns null when the "total" key is absent.
        return jsonObject.getLong("total");
    }
}
