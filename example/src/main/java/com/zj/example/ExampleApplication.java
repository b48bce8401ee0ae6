/*
 * Starts a Spring Boot application whose CommandLineRunner runs once after the context is ready.
 * It calls each method of the injected UserMapper with one JSON request string. Returned objects
 * are printed as fastjson text.
 */
package com.zj.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * @Description 宿主应用示例：调用mapper的每个方法一次并打印结果
 **/
@SpringBootApplication
public class ExampleApplication {
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public CommandLineRunner runner(UserMapper userMapper) {
        return args -> {
            // The same request body goes to every data call, while getTypeClz and getDmsInfo take
            // no request.
            String json = "{\"type\":\"user\",\"content\":{}}";
            System.out.println("getJson: " + userMapper.getJson(json));
            System.out.println("get: " + JSON.toJSONString(userMapper.get(json)));
            System.out.println("get(json, clz): " + JSON.toJSONString(userMapper.get(json, JSONObject.class)));
            System.out.println("map: " + JSON.toJSONString(userMapper.map(json, row -> row.getString("name"))));
            // Printing happens inside the callback, one line per visited row.
            userMapper.foreach(json, row -> System.out.println("foreach: " + row));
            System.out.println("getTypeClz: " + userMapper.getTypeClz());
            System.out.println("getDmsInfo: " + JSON.toJSONString(userMapper.getDmsInfo()));
        };
    }
}
