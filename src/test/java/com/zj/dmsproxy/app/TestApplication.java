package com.zj.dmsproxy.app;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * @Description 测试用的宿主应用
 **/
@SpringBootApplication
public class TestApplication {
}
